/*
 * Pairs a Calendar date, which must not be null, with a Double value that may be null to mark a
 * missing reading.
 */
package LRFD.DataStructures;

import LRFD.Common.DateTime;

import java.util.Calendar;

public class DateValue{
	protected Calendar date;
	protected Double value;
	public DateValue(Calendar date, Double data) throws Exception {
		if(date==null) throw new Exception("date == null");
		this.date = date;
		this.value = data;
	}
	public Calendar getDate() {
		return date;
	}
	public long getTimeInMillis(){
		return date.getTimeInMillis();
	}
	public Float getValueF() {
		// Converts through the Double's string form and keeps null as null.
		return value == null ? null : Float.parseFloat(value.toString());
	}
	public Double getValue() {
		return value;
	}
	@Override
	public DateValue clone(){
		DateValue ret;
		try{
			ret = new DateValue((Calendar)date.clone(), value);
		}catch(Exception e){throw new InternalError();}
		return ret;
	}
	@Override
	public String toString(){
		return DateTime.toString(date)+";"+(value == null ? "null" : value.toString());
	}
}
