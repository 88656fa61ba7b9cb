/*
 * JUnit checks of the date periods, date text and ranges, grid node lookup and rectangles, and the
 * sum-based statistics. date() and assertThrows are public so that the DataStructures tests can
 * reuse them.
 */
package LRFD.Common;

import static org.junit.Assert.*;

import java.util.Calendar;

import org.junit.Test;

public class CommonTest{
	/**
	 * Months count from 1 here. clear() leaves the time at midnight with zero milliseconds, so two
	 * dates built here compare equal.
	 */
	public static Calendar date(int year, int month, int day){
		Calendar ret = Calendar.getInstance();
		ret.clear();
		ret.set(year, month - 1, day);
		return ret;
	}

	public interface Call{
		void run() throws Exception;
	}
	/**
	 * Each call must throw an Exception. A call that returns normally reaches fail(), which sits
	 * outside the try, so its AssertionError is not caught.
	 */
	public static void assertThrows(Call... calls){
		for(Call call : calls){
			try{
				call.run();
			}catch(Exception e){
				continue;
			}
			fail();
		}
	}

	@Test
	public void timeNumbersAndPeriodStarts() throws Exception{
		assertEquals(73, DateTime.getTimeNum(55, date(2001, 12, 31)));
		// 31 December 2000 is day 366, and (366 - 1) / 5 + 1 = 74 is capped at 73.
		assertEquals(73, DateTime.getTimeNum(55, date(2000, 12, 31)));
		assertEquals(72, DateTime.getTimeNum(55, date(2001, 12, 26)));
		// For day 31, (31 - 1) / 10 = 3 is capped at 2, so January 31 falls in decade 0 * 3 + 2 +
		// 1 = 3.
		assertEquals(3, DateTime.getTimeNum(58, date(2001, 1, 31)));
		assertEquals(5, DateTime.getTimeNum(58, date(2001, 2, 11)));
		assertEquals(366, DateTime.getTimeNum(56, date(2000, 12, 31)));
		assertEquals(12, DateTime.getTimeNum(Calendar.MONTH, date(2000, 12, 31)));
		assertEquals(date(2001, 12, 27), DateTime.getCalendarStart(2001, 55, 73));
		assertEquals(date(2001, 12, 21), DateTime.getCalendarStart(2001, 58, 36));
		assertEquals(date(2000, 12, 31), DateTime.getCalendarStart(2000, 56, 366));

		Calendar dec28 = date(2001, 12, 28);
		// Pentad 73 of 2001 plus one gives k = 2001 * 73 + 73 = 2002 * 73, which floorDiv and
		// floorMod turn into pentad 1 of 2002.
		assertEquals(date(2002, 1, 1), DateTime.add(55, 1, dec28));
		assertEquals(date(2001, 12, 28), dec28);
		// Decade 1 minus one gives k = 2001 * 36 - 1, which is decade 36 of 2000 and starts on 21
		// December.
		assertEquals(date(2000, 12, 21), DateTime.add(58, -1, date(2001, 1, 5)));
		assertEquals(date(2000, 2, 29), DateTime.add(Calendar.MONTH, -1, date(2000, 3, 29)));
		for(int timeId : new int[]{1, 57}){
			assertThrows(() -> DateTime.getTimeNum(timeId, dec28));
			assertThrows(() -> DateTime.add(timeId, 1, dec28));
		}
	}

	@Test
	public void datesAsTextAndRanges() throws Exception{
		Calendar c = date(1981, 4, 1);
		c.set(Calendar.HOUR_OF_DAY, 5);
		assertEquals("1981-04-01 05:00:00", DateTime.toString(c));
		assertEquals(c, DateTime.parce(DateTime.toString(c)));
		assertThrows(() -> DateTime.parce("1981-04-01 05:00:00;2"));

		CalendarSF sf = new CalendarSF(date(2000, 1, 1), date(2000, 12, 31));
		assertTrue(sf.isBelong(date(2000, 12, 31)));
		assertFalse(sf.isBelong(date(2001, 1, 1)));
		CalendarSF copy = new CalendarSF(sf);
		// setBegin replaces only the copy's reference, so sf keeps its own begin.
		copy.setBegin(date(2000, 6, 1));
		assertEquals(date(2000, 1, 1), sf.getBegin());
	}

	@Test
	public void gridNodesAndRectangles(){
		// latitudes 55, 54, 53; longitudes 30, 30.5, 31, 31.5
		Grid grid = new Grid(55 * 60, 30 * 60, -60, 30, 3, 4);
		// Latitude 54 is row 1 of the southward rows and longitude 31 is column 2, so the index is
		// 1 * 4 + 2 = 6.
		assertEquals(6, grid.PointIdx(54 * 60, 31 * 60));
		assertEquals(6, grid.PointIdx(54.00000001 * 60, 31 * 60));
		// 10' past 31E rounds to column 2, but it lies farther than EPS_MIN from that node.
		assertEquals(-1, grid.PointIdx(54 * 60, 31 * 60 + 10));
		assertEquals(-1, grid.PointIdx(56 * 60, 31 * 60));
		assertEquals(1, grid.getLatIdx(6));
		assertEquals(2, grid.getLonIdx(6));

		GeoRectangle rect = new GeoRectangle(new GeoPoint(55, 30.5), new GeoPoint(54, 31));
		assertTrue(rect.isPointBelong(55 * 60, 31 * 60));
		assertTrue(rect.isPointBelong(54.999999f, 30.5f));
		assertFalse(rect.isPointBelong(53.9, 30.7));
		assertEquals(4, grid.getPointsQ(rect));
		assertTrue(grid.isInclude(rect));
		assertFalse(grid.isInclude(new GeoRectangle(new GeoPoint(55, 29.5), new GeoPoint(54, 31))));
		// The scans find rows 55 and 54 and columns 30.5 and 31, so the part starts at 30°30' with
		// two rows and two columns.
		assertEquals(new Grid(55 * 60, 30 * 60 + 30, -60, 30, 2, 2), grid.getGrid4Reg(rect));
		assertNotEquals(new Grid(55 * 60, 30 * 60, 60, 30, 3, 4), grid);

		Grid.GridIterator scan = new Grid.GridIterator(grid);
		scan.moveFirst();
		for(int i = 0; i < 6; i++) assertTrue(scan.moveNext());
		assertEquals(54.0, scan.getCurLatGrd(), 0);
		assertEquals(31 * 60, scan.getCurLonMin(), 0);
		for(int i = 6; i < 11; i++) assertTrue(scan.moveNext());
		assertFalse(scan.moveNext());

		assertEquals(31.0, new GeoPoint(31 / 60., 0).getLatMin(), 0);
		assertEquals(30.5, new GeoPoint(30.5 / 60., 0).getLatMin(), 0);
	}

	@Test
	public void statisticsFromSums(){
		// 2, 4, 4, 4, 5, 5, 7, 9: mean 5, population std 2
		assertEquals(2.0, Stats.getStd(40, 232, 8), 1e-12);
		assertEquals(Math.sqrt(32 / 7.), Stats.getStdNm1(40, 232, 8), 1e-12);
		assertEquals(0.0, Stats.getStd(3, 9, 1), 0);
		assertNull(Stats.getStd(0, 0, 0));
		assertNull(Stats.getStdNm1(3, 9, 1));
		// (1,2), (2,4), (3,6) and (1,6), (2,4), (3,2)
		assertEquals(1.0, Stats.getCrr(6, 12, 28, 14, 56, 3), 1e-12);
		assertEquals(-1.0, Stats.getCrr(6, 12, 20, 14, 56, 3), 1e-12);
	}
}
