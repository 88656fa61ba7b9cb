/*
 * Exercises DateValueArr, a list of DateValue entries that pair a Calendar with a nullable Double.
 * It covers building, reading, sorting, date search, trimming of missing ends, gap filling,
 * classing against a reference period and step diagnostics. Helpers make dates on the first of a
 * month or at an hour of 1 January 2000.
 */
package LRFD.DataStructures;

import static LRFD.Common.CommonTest.assertThrows;
import static LRFD.Common.CommonTest.date;
import static org.junit.Assert.*;

import LRFD.Common.CalendarSF;

import java.util.Calendar;
import java.util.TimeZone;
import java.util.Vector;

import org.junit.Test;

public class DateValueArrTest{
	static Calendar hour(int h){
		Calendar ret = date(2000, 1, 1);
		ret.set(Calendar.HOUR_OF_DAY, h);
		return ret;
	}
	static DateValueArr series(Calendar[] dates, Double... values) throws Exception{
		// The double[] constructor cannot hold null, so the values are set afterwards through
		// replace.
		DateValueArr ret = new DateValueArr(dates, new double[dates.length]);
		ret.replace(values);
		return ret;
	}
	static Calendar[] months(int year, int... months){
		Calendar[] ret = new Calendar[months.length];
		for(int i=0; i<ret.length; i++) ret[i] = date(year, months[i], 1);
		return ret;
	}

	@Test
	public void buildAndRead() throws Exception{
		Calendar[] dates = months(2000, 1, 2, 3);
		DateValueArr s = new DateValueArr(dates, new double[]{1, 2, 3});
		assertArrayEquals(new Double[]{1., 2., 3.}, s.getArrayOfData());
		assertArrayEquals(new double[]{1, 2, 3}, s.getArrayOfDatadoubleType(), 0);
		assertArrayEquals(new Double[]{2.}, s.getArrayOfDataByMonth(Calendar.FEBRUARY));
		assertArrayEquals(dates, s.getArrayOfDate());
		// The copy holds equal but distinct Calendar objects.
		Vector<Calendar> copy = s.cloneDate2Vector();
		assertEquals(dates[1], copy.get(1));
		assertNotSame(dates[1], copy.get(1));

		s.add(new DateValue(date(2000, 4, 1), null));
		s.replace(new Double[]{1., 2., null, 4.});
		// Swaps the whole entries, dates included, so April moves to the front and January to
		// index 3.
		s.replace(0, 3);
		assertEquals(date(2000, 4, 1), s.get(0).getDate());
		assertEquals(1.0, s.get(3).getValue(), 0);
		// After the swap the order is April, February, March, January; removing index 0 and
		// keeping two leaves February and March.
		s.remove(0);
		s.truncate(2);
		assertEquals("@size=2\n@num;@date;@data\n0;2000-02-01 00:00:00;2.0\n1;2000-03-01 00:00:00;null\n", s.toString());
		// The separator and pattern replace ";" and the default yyyy-MM-dd HH:mm:ss.
		assertEquals("@size=2\n@num|@date|@data\n0|200002|2.0\n1|200003|null\n", s.toString("|", "yyyyMM"));

		DateValue dv = new DateValue(date(2000, 1, 1), 2.5);
		DateValue dvCopy = dv.clone();
		// The clone copies its Calendar as well, so moving the copy's date leaves dv at 1 January.
		dvCopy.getDate().add(Calendar.DATE, 1);
		assertEquals("2000-01-01 00:00:00;2.5", dv.toString());
		assertEquals(2.5f, dvCopy.getValueF(), 0);
		// Dates and values must have equal lengths.
		assertThrows(() -> new DateValueArr(dates, new double[2]));
	}

	@Test
	public void sortAndFindDates() throws Exception{
		DateValueArr s = new DateValueArr(months(2000, 3, 1, 4, 2), new double[]{3, 1, 4, 2});
		assertEquals(1, s.getIndexOfMinDate(0));
		// The search starts at the given index, so from 2 it compares only April and February and
		// finds index 3.
		assertEquals(3, s.getIndexOfMinDate(2));
		assertEquals(2, s.getIndexOfMaxDate(0));
		s.sortByDate();
		assertArrayEquals(new double[]{1, 2, 3, 4}, s.getArrayOfDatadoubleType(), 0);
		assertEquals(1, (int)s.getIndexOf(date(2000, 2, 1)));
		// Exact lookup of a date without an entry gives null, while GE and LE give the neighbours
		// 2 and 1.
		assertNull(s.getIndexOf(date(2000, 2, 10)));
		assertEquals(2, (int)s.getIndexOfGE(date(2000, 2, 10)));
		assertEquals(1, (int)s.getIndexOfLE(date(2000, 2, 10)));
		assertNull(s.getIndexOfGE(date(2000, 5, 1)));
		assertNull(s.getIndexOfLE(date(1999, 5, 1)));
	}

	@Test
	public void truncateMissingEnds() throws Exception{
		DateValueArr s = series(months(2000, 1, 2, 3, 4, 5, 6), null, 1., 2., 3., 4., null);
		// The pair counts entries cut from the start and from the end; a second call with nothing
		// to cut returns null.
		assertArrayEquals(new int[]{1, 1}, s.TruncateStartEnd());
		assertArrayEquals(new Double[]{1., 2., 3., 4.}, s.getArrayOfData());
		assertNull(s.TruncateStartEnd());
	}

	@Test
	public void truncateNeedsTwoRealValuesAtEachEnd() throws Exception{
		DateValueArr s = series(months(2000, 1, 2, 3, 4, 5, 6), 1., null, 2., 3., null, 4.);
		// The leading 1 and trailing 4 each sit beside a null and are cut with it; a lone value
		// between nulls throws.
		assertArrayEquals(new int[]{2, 2}, s.TruncateStartEnd());
		assertArrayEquals(new Double[]{2., 3.}, s.getArrayOfData());
		assertThrows(() -> series(months(2000, 1, 2, 3), null, 1., null).TruncateStartEnd());
	}

	@Test
	public void fillDateGaps() throws Exception{
		DateValueArr s = new DateValueArr(new Calendar[]{hour(0), hour(1), hour(4)}, new double[]{0, 1, 4});
		// With a millisecond step, hours 2 and 3 are inserted with null values.
		assertEquals(2, s.fillDate(3600 * 1000L, true));
		assertArrayEquals(new Double[]{0., 1., null, null, 4.}, s.getArrayOfData());
		assertEquals(hour(2).getTimeInMillis(), s.get(2).getTimeInMillis());

		s = new DateValueArr(months(2000, 4, 1), new double[]{4, 1});
		// With a Calendar field step, the unsorted April and January come out in date order with
		// February and March inserted.
		assertEquals(2, s.fillDate(Calendar.MONTH, false));
		assertArrayEquals(new Double[]{1., null, null, 4.}, s.getArrayOfData());
		assertEquals(date(2000, 3, 1), s.get(2).getDate());

		s = new DateValueArr(months(2000, 1, 3), new double[]{1, 3});
		// The range end also adds April and May, and the inserted entries hold NaN rather than
		// null.
		assertEquals(3, s.fillDate(Calendar.MONTH, new CalendarSF(date(2000, 1, 1), date(2000, 5, 1)), true));
		assertArrayEquals(months(2000, 1, 2, 3, 4, 5), s.getArrayOfDate());
		assertArrayEquals(new Double[]{1., Double.NaN, 3., Double.NaN, Double.NaN}, s.getArrayOfData());
	}

	@Test
	public void fillDateRefusalsAndRemovals() throws Exception{
		Calendar utc = hour(1);
		utc.setTimeZone(TimeZone.getTimeZone("GMT+3"));
		// Duplicate dates, dates out of order and calendars in different zones are each refused.
		DateValueArr[] refused = {
				new DateValueArr(new Calendar[]{hour(0), hour(1), hour(1)}, new double[3]),
				new DateValueArr(new Calendar[]{hour(0), hour(2), hour(1)}, new double[3]),
				new DateValueArr(new Calendar[]{hour(0), utc}, new double[2])};
		for(DateValueArr s : refused){
			assertThrows(() -> s.fillDate(3600 * 1000L, true));
		}
		// complete series across 1 April 1981, when Moscow's clock jumped forward and UTC's did not
		TimeZone zone = TimeZone.getDefault();
		// The default zone changes inside the try, and finally restores it so that a failed
		// assertion cannot carry it into other tests.
		try{
			for(String id : new String[]{"UTC", "Europe/Moscow"}){
				TimeZone.setDefault(TimeZone.getTimeZone(id));
				Calendar[] days = new Calendar[6];
				for(int i=0; i<6; i++) days[i] = date(1981, 3, 29 + i);
				// Daily and monthly series without gaps need no inserts in either zone, hence 0.
				assertEquals(0, new DateValueArr(days, new double[6]).fillDate(Calendar.DAY_OF_MONTH, true));
				assertEquals(0, new DateValueArr(months(1981, 2, 3, 4, 5, 6, 7), new double[6]).fillDate(Calendar.MONTH, true));
			}
			assertThrows(() -> new DateValueArr(months(1981, 4, 6), new double[2]).fillDate(Calendar.MONTH, true));
		}finally{
			TimeZone.setDefault(zone);
		}
		// Dates two hours apart cannot be stepped by month.
		assertThrows(() -> new DateValueArr(new Calendar[]{hour(0), hour(2)}, new double[2]).fillDate(Calendar.MONTH, true));

		Calendar[] dates = {date(1999, 12, 1), date(2000, 2, 1)};
		DateValueArr kept = new DateValueArr(dates, new double[2]);
		DateValueArr cut = new DateValueArr(dates, new double[2]);
		CalendarSF range = new CalendarSF(date(2000, 1, 1), date(2000, 2, 1));
		// The range starts after December 1999. Without cutting, that date stays and January is
		// added (three entries); with cutting, only January and February remain.
		kept.fillDate(Calendar.MONTH, range, false);
		cut.fillDate(Calendar.MONTH, range, true);
		assertArrayEquals(months(2000, 1, 2), cut.getArrayOfDate());
		assertEquals(3, kept.size());
	}

	@Test
	public void truncateBoundsAndIntersect() throws Exception{
		DateValueArr s = new DateValueArr(months(2000, 1, 2, 3, 4), new double[]{1, 2, 3, 4});
		// For four entries, -1 and 5 throw and 4 keeps all.
		for(int n : new int[]{-1, 5}){
			assertThrows(() -> s.truncate(n));
		}
		s.truncate(4);
		assertEquals(4, s.size());

		DateValueArr with = new DateValueArr(months(2000, 2, 4), new double[]{20, 40});
		// The result keeps s's dates, taking with's values where dates match and null elsewhere.
		DateValueArr both = s.intersect(with);
		assertArrayEquals(s.getArrayOfDate(), both.getArrayOfDate());
		assertArrayEquals(new Double[]{null, 20., null, 40.}, both.getArrayOfData());
		assertNull(s.intersect(null));
	}

	@Test
	public void classAgainstClimatePeriod() throws Exception{
		DateValueArr s = new DateValueArr(months(2000, 1, 2, 3, 4, 5, 6), new double[]{1, 2, 3, 4, 5, 6});
		s.toDataClass(date(2000, 1, 1), date(2000, 6, 1), 364);
		// Values 1 to 6 have mean 3.5, and the bounds put 1 and 2 in class 1, 3 and 4 in class 2,
		// 5 and 6 in class 3.
		assertArrayEquals(new Double[]{1., 1., 2., 2., 3., 3.}, s.getArrayOfData());

		DateValueArr refPart = new DateValueArr(months(2000, 1, 2, 3), new double[]{1, 3, 9});
		refPart.add(new DateValue(date(2000, 4, 1), null));
		// Only January and February (1 and 3, mean 2) set the bounds, but March's 9 is classed
		// too; the null stays null.
		refPart.toDataClass(date(2000, 1, 1), date(2000, 2, 1), 364);
		assertArrayEquals(new Double[]{1., 3., 3., null}, refPart.getArrayOfData());
		assertThrows(() -> refPart.toDataClass(date(2000, 1, 1), date(2000, 2, 1), 368));
	}

	@Test
	public void seriesDiagnostics() throws Exception{
		Calendar[] dates = new Calendar[10];
		for(int i=0; i<10; i++) dates[i] = hour(i < 8 ? i : i + 1);
		DateValueArr s = series(dates, 1., null, null, 4., null, null, null, 7., 8., 9.);
		// Ten dates give nine steps, eight of one hour and one of two hours, reported with 80 and
		// 10.
		Vector<long[]> steps = s.getDateSteps();
		assertEquals(2, steps.size());
		assertArrayEquals(new long[]{3600 * 1000L, 80}, steps.get(0));
		assertArrayEquals(new long[]{7200 * 1000L, 10}, steps.get(1));
		// The longest run of nulls is at indexes 4 to 6.
		assertEquals(3, s.getMaxNullsQ());
	}
}
