/*
 * Pairs a GeoPoint with up to two float values, where an unset second value stays NaN. Coordinates
 * can be given in degrees or in whole minutes, and every constructor builds the GeoPoint, which
 * may throw.
 */
package LRFD.DataStructures;

import LRFD.Common.GeoPoint;

public class DataGeoPoint{
	public GeoPoint point;
	public  float value1 = Float.NaN, value2 = Float.NaN;

	public DataGeoPoint(float lat, float lon, float value1) throws Exception{
		point = new GeoPoint(lat, lon);
		this.value1 = value1;
	}
	public DataGeoPoint(float lat, float lon, float value1, float value2) throws Exception{
		init(lat, lon, value1, value2);
	}
	
	/* latMin & lonMin - в минутах! */
	DataGeoPoint(int latMin, int lonMin, float value1, float value2) throws Exception{
		// Minutes become degrees by dividing by 60.0, so 90 minutes becomes 1.5 degrees.
		init(latMin/60., lonMin/60., value1, value2);
	}
	void init(double lat, double lon, float value1, float value2) throws Exception{
		point = new GeoPoint(lat, lon);
		this.value1 = value1;
		this.value2 = value2;
	}
	
	public DataGeoPoint clon() throws Exception{
		return new DataGeoPoint((float)point.lat, (float)point.lon, value1, value2);
	}
	public String toString(){
		return point.toString()+";"+value1+";"+value2;
	}
}
