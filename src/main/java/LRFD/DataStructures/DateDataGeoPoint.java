/*
 * Attaches a Calendar date to a DataGeoPoint, building the point from the same argument forms that
 * DataGeoPoint accepts. toString joins the date text and the point text with a semicolon.
 */
package LRFD.DataStructures;

import LRFD.Common.DateTime;

import java.util.Calendar;

public class DateDataGeoPoint{
	public DataGeoPoint 	GeoPoint;
	public Calendar 			date;

	/**
	 * Keeps the given date and point as references, not copies.
	 */
	public DateDataGeoPoint(Calendar date, DataGeoPoint geoPoint){
		GeoPoint = geoPoint;
		this.date = date;
	}
	public DateDataGeoPoint(Calendar date, float lat, float lon, float value1) throws Exception{
		GeoPoint = new DataGeoPoint(lat, lon, value1);
		this.date = date;
	}
	public DateDataGeoPoint(Calendar date, float lat, float lon, float value1, float value2) throws Exception{
		GeoPoint = new DataGeoPoint(lat, lon, value1, value2);
		this.date = date;
	}
	/* latMin & lonMin - в минутах! */
	public DateDataGeoPoint(Calendar date, int latMin, int lonMin, float value1, float value2) throws Exception{
		// Delegates to the package-private minutes constructor, which divides each angle by 60.
		GeoPoint = new DataGeoPoint(latMin, lonMin, value1, value2);
		this.date = date;
	}
	public String toString(){
		return DateTime.toString(date)+";"+GeoPoint.toString();
	}
}
