package LRFD.Common;

/**
 * A latitude/longitude rectangle: north_west holds the larger latitude and the smaller longitude,
 * south_east the smaller latitude and the larger longitude. Bounds belong to it.
 */
public class GeoRectangle{
	/* degrees a coordinate may lie past a bound and still belong, for coordinates passed as float */
	static final double EPS_GRAD = 1e-5;
	public GeoPoint north_west, south_east;

	public GeoRectangle(GeoPoint north_west, GeoPoint south_east){
		this.north_west = north_west;
		this.south_east = south_east;
	}
	/* lat, lon in degrees */
	public boolean isPointBelong(double lat, double lon){
		return lat <= north_west.lat + EPS_GRAD && lat >= south_east.lat - EPS_GRAD
				&& lon >= north_west.lon - EPS_GRAD && lon <= south_east.lon + EPS_GRAD;
	}
	/* latMin & lonMin in minutes */
	public boolean isPointBelong(int latMin, int lonMin){
		return isPointBelong(latMin/60., lonMin/60.);
	}
}
