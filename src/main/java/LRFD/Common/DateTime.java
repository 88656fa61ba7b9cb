package LRFD.Common;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Dates and periods of a year. Time ids: 56 day, 55 five-day period (pentad, 73 a year, the last
 * running to 31 December), 58 ten-day period (decade, three a month: days 1-10, 11-20, 21 to the
 * end) and Calendar.MONTH. Every Calendar made here comes from Calendar.getInstance(), in the
 * default time zone.
 */
public class DateTime{
	public static final int DAY = 56, PENTAD = 55, DECADE = 58;
	public static final String patternDefault = "yyyy-MM-dd HH:mm:ss";

	/** @return number of the period of timeId in its year, from 1 */
	public static int getTimeNum(int timeId, Calendar date) throws Exception{
		switch(timeId){
		case DAY: return date.get(Calendar.DAY_OF_YEAR);
		case PENTAD: return Math.min((date.get(Calendar.DAY_OF_YEAR) - 1) / 5 + 1, 73);
		case DECADE: return date.get(Calendar.MONTH) * 3 + Math.min((date.get(Calendar.DAY_OF_MONTH) - 1) / 10, 2) + 1;
		case Calendar.MONTH: return date.get(Calendar.MONTH) + 1;
		}
		throw new Exception("Unknown timeId = " + timeId);
	}
	public static int getTimeNumMax(int timeId) throws Exception{
		switch(timeId){
		case DAY: return 366;
		case PENTAD: return 73;
		case DECADE: return 36;
		case Calendar.MONTH: return 12;
		}
		throw new Exception("Unknown timeId = " + timeId);
	}
	/** @return year the period of date belongs to */
	public static int getTimeYear(int timeId, Calendar date) throws Exception{
		getTimeNumMax(timeId);
		return date.get(Calendar.YEAR);
	}
	/** @return 00:00 of the first day of the period timeNum of timeId in year */
	public static Calendar getCalendarStart(int year, int timeId, int timeNum) throws Exception{
		Calendar ret = Calendar.getInstance();
		ret.clear();
		// a lenient Calendar turns a day past the month's end into a later month
		switch(timeId){
		case DAY: ret.set(year, Calendar.JANUARY, timeNum); break;
		case PENTAD: ret.set(year, Calendar.JANUARY, (timeNum - 1) * 5 + 1); break;
		case DECADE: ret.set(year, (timeNum - 1) / 3, (timeNum - 1) % 3 * 10 + 1); break;
		case Calendar.MONTH: ret.set(year, timeNum - 1, 1); break;
		default: throw new Exception("Unknown timeId = " + timeId);
		}
		return ret;
	}
	/**
	 * @return a new Calendar n periods of timeId away from date: days and months as Calendar.add
	 * does, pentads and decades the start of that period; date is left unchanged
	 */
	public static Calendar add(int timeId, int n, Calendar date) throws Exception{
		Calendar ret = getCalendar(date.getTimeInMillis());
		switch(timeId){
		case DAY: ret.add(Calendar.DAY_OF_YEAR, n); return ret;
		case Calendar.MONTH: ret.add(Calendar.MONTH, n); return ret;
		}
		int timeNumMax = getTimeNumMax(timeId);
		int k = getTimeYear(timeId, ret) * timeNumMax + getTimeNum(timeId, ret) - 1 + n;
		return getCalendarStart(Math.floorDiv(k, timeNumMax), timeId, Math.floorMod(k, timeNumMax) + 1);
	}
	public static Calendar getCalendar(long timeInMillis){
		Calendar ret = Calendar.getInstance();
		ret.setTimeInMillis(timeInMillis);
		return ret;
	}
	public static String toString(Calendar date){
		return toString(date, null);
	}
	/** @param pattern of SimpleDateFormat, null for patternDefault; in the default time zone */
	public static String toString(Calendar date, String pattern){
		return new SimpleDateFormat(pattern == null ? patternDefault : pattern).format(date.getTime());
	}
	/** Reads a date written by toString(Calendar) */
	public static Calendar parce(String s) throws Exception{
		SimpleDateFormat sdf = new SimpleDateFormat(patternDefault);
		sdf.setLenient(false);
		ParsePosition pos = new ParsePosition(0);
		Date date = sdf.parse(s, pos);
		if(date == null || pos.getIndex() != s.length()) throw new Exception("Not a date of "+patternDefault+": "+s);
		return getCalendar(date.getTime());
	}
	/** @return date is 1 April 1981 in a zone whose clock moved forward that day */
	public static boolean isDate19810401(Calendar date){
		long ms = date.getTimeInMillis();
		return date.get(Calendar.YEAR) == 1981 && date.get(Calendar.MONTH) == Calendar.APRIL
				&& date.get(Calendar.DAY_OF_MONTH) == 1
				&& date.getTimeZone().getOffset(ms) > date.getTimeZone().getOffset(ms - 24 * 3600 * 1000L);
	}
}
