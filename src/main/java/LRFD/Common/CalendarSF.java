package LRFD.Common;

import java.util.Calendar;

/**
 * A date range from begin to end, both included.
 */
public class CalendarSF{
	Calendar begin, end;

	public CalendarSF(Calendar begin, Calendar end){
		this.begin = begin;
		this.end = end;
	}
	/* a copy whose setBegin leaves src alone */
	public CalendarSF(CalendarSF src){
		this(src.begin, src.end);
	}
	public Calendar getBegin(){
		return begin;
	}
	public Calendar getEnd(){
		return end;
	}
	public void setBegin(Calendar begin){
		this.begin = begin;
	}
	/* begin <= date <= end, by instant */
	public boolean isBelong(Calendar date){
		long ms = date.getTimeInMillis();
		return ms >= begin.getTimeInMillis() && ms <= end.getTimeInMillis();
	}
}
