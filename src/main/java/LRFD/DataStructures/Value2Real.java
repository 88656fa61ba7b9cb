/*
 * Converts stored values to real ones with the linear map (value + add) * multiply.
 */
package LRFD.DataStructures;

public class Value2Real {

	double add;
	double multiply;

	public Value2Real(double add, double multiply) {
		
		this.add = add;
		this.multiply = multiply;
		
	}

	public double toRealValue(double value) {
		
		if(value == Double.NaN)
			return value;
		
		return (value + add) * multiply;
		
	}

	public double[] toRealValue(double[] value) {

		// The array overloads write results back into the given array and return that same array,
		// so the caller's data is changed.
		for(int i=0; i<value.length; i++)
			if(value[i] != Double.NaN)
				value[i] = (value[i] + add) * multiply;
			
		return value;

	}

	public float[] toRealValue(float[] value) {

		for(int i=0; i<value.length; i++)
			if(value[i] != Float.NaN)
				value[i] = (value[i] + (float)add) * (float)multiply;
			
		return value;

	}

}
