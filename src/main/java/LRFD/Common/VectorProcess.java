package LRFD.Common;

/**
 * A vector given by its components u (along X) and v (along Y).
 */
public class VectorProcess{
	public static double uv2Module(double u, double v){
		return Math.sqrt(u * u + v * v);
	}
	/* angle from the X axis, -PI..PI */
	public static double uv2Radians(double u, double v){
		return Math.atan2(v, u);
	}
}
