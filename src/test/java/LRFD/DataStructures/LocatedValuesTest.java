/*
 * Checks geographic points carrying one or two float values, with and without a date, and a list
 * of dated points searched by date and coordinates. Float coordinates are degrees, while the int
 * constructor of DateDataGeoPoint takes minutes, so 90 becomes 1.5.
 */
package LRFD.DataStructures;

import static LRFD.Common.CommonTest.date;
import static org.junit.Assert.*;

import org.junit.Test;

public class LocatedValuesTest{
	@Test
	public void pointsAndDatedLists() throws Exception{
		DataGeoPoint deg = new DataGeoPoint(55.5f, 37.25f, 3f);
		// Without a second value the point prints NaN.
		assertEquals("55.5;37.25;3.0;NaN", deg.toString());
		DateDataGeoPoint min = new DateDataGeoPoint(date(2000, 1, 1), 31, 90, 3f, -4f);
		assertEquals(31.0, min.GeoPoint.point.getLatMin(), 0);
		assertEquals(1.5, min.GeoPoint.point.lon, 0);
		assertEquals("2000-01-01 00:00:00;" + 31 / 60. + ";1.5;3.0;-4.0", min.toString());
		// clon gives an independent copy.
		DataGeoPoint copy = deg.clon();
		copy.value1 = 7f;
		assertEquals(3f, deg.value1, 0);

		DateDataGeoPointArr arr = new DateDataGeoPointArr();
		arr.add(new DateDataGeoPoint(date(2000, 1, 1), 55.5f, 37.25f, 3f, -4f));
		arr.add(new DateDataGeoPoint(date(2000, 1, 1), 50f, 30f, -2f));
		arr.add(new DateDataGeoPoint(date(2000, 1, 2), 55.5f, 37.25f, 1f));
		arr.add(new DateDataGeoPoint(date(2000, 1, 3), 55.5f, 37.25f, 6f));
		// The modulus of (3, -4) is 5; a lone -2 gives 2.
		assertEquals(5.0, arr.getMod(0), 1e-12);
		assertEquals(2.0, arr.getMod(1), 0);
		assertEquals(1f, arr.getDataLatLon(date(2000, 1, 2), 55.5, 37.25).value1, 0);
		// No point exists at that location on that date.
		assertNull(arr.getDataLatLon(date(2000, 1, 2), 50, 30));
		// Gathers every date at one location into a new list, so removing from it leaves arr's
		// four points.
		DateDataGeoPointArr atPoint = arr.getDateDataLatLon(55.5, 37.25);
		assertEquals(3, atPoint.size());
		assertEquals(date(2000, 1, 3), atPoint.get(2).date);
		atPoint.remove(0);
		assertEquals(4, arr.size());
	}
}
