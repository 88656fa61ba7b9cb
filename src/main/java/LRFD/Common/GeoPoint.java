package LRFD.Common;

/**
 * A point on the Earth: latitude and longitude in degrees.
 */
public class GeoPoint{
	public double lat, lon;

	public GeoPoint(double lat, double lon){
		this.lat = lat;
		this.lon = lon;
	}
	public double getLatMin(){
		return grad2Min(lat);
	}
	public double getLonMin(){
		return grad2Min(lon);
	}
	/* Degrees to minutes; a result within 0.001' of a whole minute is that whole minute, so
	 * 31/60. (or a float of it) gives 31 back, not 31.000000000000004 */
	static double grad2Min(double grad){
		double min = grad * 60;
		double minWhole = Math.rint(min);
		return Math.abs(min - minWhole) < 1e-3 ? minWhole : min;
	}
	public String toString(){
		return lat+";"+lon;
	}
}
