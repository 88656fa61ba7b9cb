/*
 * Converts between double, float and four-byte float arrays, fills and divides arrays in place,
 * and writes a 2D array as text with one line a row.
 */
package LRFD.Common;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Vector;

/**
 * Array helpers.
 */
public class Support{
	public static double[] float2double(float[] arr){
		double[] ret = new double[arr.length];
		for(int i=0; i<arr.length; i++) ret[i] = arr[i];
		return ret;
	}
	public static float[] double2float(double[] arr){
		float[] ret = new float[arr.length];
		for(int i=0; i<arr.length; i++) ret[i] = (float)arr[i];
		return ret;
	}
	/* four bytes a value, in the order bo */
	public static float[] byte2float(byte[] arr, ByteOrder bo){
		// Trailing bytes short of a whole float are dropped, so 7 bytes give one value.
		float[] ret = new float[arr.length / 4];
		// The order is set before asFloatBuffer because the view keeps the buffer's order from the
		// moment it is made.
		ByteBuffer.wrap(arr).order(bo).asFloatBuffer().get(ret);
		return ret;
	}
	/* four bytes a value, big-endian */
	public static byte[] float2byte(float[] arr){
		ByteBuffer ret = ByteBuffer.allocate(arr.length * 4);
		// A new ByteBuffer is big-endian, and the view writes through to its backing array, so
		// array() returns the bytes with no flip.
		ret.asFloatBuffer().put(arr);
		return ret.array();
	}
	public static void fillArrBy(double[] arr, double value){
		for(int i=0; i<arr.length; i++) arr[i] = value;
	}
	public static void fillArrBy(double[][] arr, double value){
		for(int i=0; i<arr.length; i++) fillArrBy(arr[i], value);
	}
	/**
	 * arr holds doubles, so this is not integer division, and a value of 0 turns entries into
	 * infinities or NaN.
	 */
	public static void devide(double[][] arr, int value){
		for(int i=0; i<arr.length; i++)
			for(int j=0; j<arr[i].length; j++) arr[i][j] /= value;
	}
	public static Float[] toFloatArr(Vector<Float> vec){
		return vec.toArray(new Float[vec.size()]);
	}
	/* one line a row, its values joined by splitter */
	public static String toString(double[][] arr, String splitter){
		StringBuilder ret = new StringBuilder();
		for(int i=0; i<arr.length; i++){
			for(int j=0; j<arr[i].length; j++) ret.append(j == 0 ? "" : splitter).append(arr[i][j]);
			ret.append("\n");
		}
		return ret.toString();
	}
}
