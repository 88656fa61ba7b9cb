package LRFD.Common;

/**
 * Statistics from sums of values.
 */
public class Stats{
	/**
	 * Population standard deviation from the sum and the sum of squares of elemQ values.
	 * @return null if elemQ < 1
	 */
	public static Double getStd(double sum, double sum2, int elemQ){
		if(elemQ < 1) return null;
		return Math.sqrt(Math.max(0, sum2 - sum * sum / elemQ) / elemQ);
	}
	/**
	 * Sample standard deviation (divided by elemQ - 1).
	 * @return null if elemQ < 2
	 */
	public static Double getStdNm1(double sum, double sum2, int elemQ){
		if(elemQ < 2) return null;
		return Math.sqrt(Math.max(0, sum2 - sum * sum / elemQ) / (elemQ - 1));
	}
	/**
	 * Pearson's correlation coefficient from the sums of X, Y, XY, X^2, Y^2 of elemQ pairs.
	 */
	public static double getCrr(double sumX, double sumY, double sumXY, double sumX2, double sumY2, int elemQ){
		return (elemQ * sumXY - sumX * sumY)
				/ Math.sqrt((elemQ * sumX2 - sumX * sumX) * (elemQ * sumY2 - sumY * sumY));
	}
}
