package LRFD.Common;

/**
 * Scattered field: point i at x[i], y[i] holds z[i].
 */
public class DataFieldXYZ{
	public double[] x, y, z;

	public DataFieldXYZ(int pointsQ){
		x = new double[pointsQ];
		y = new double[pointsQ];
		z = new double[pointsQ];
	}
}
