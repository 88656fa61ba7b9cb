/*
 * Summarises a Float array into one MathVar holding a numeric result, an integer id marking which
 * statistic it is, and the count of values used. Every static builder skips null and NaN entries
 * and returns null when no usable value remains. Results can then be picked out by id from a row
 * or a grid of MathVar objects.
 */
package LRFD.DataStructures;

import LRFD.Common.Stats;

public class MathVar {

	public int mathVarId;
	public Double value;
	public int elemQ;
	public String orderBy;
	
	//static
	public static MathVar getMin(Float[] value) {

		// elemQ counts only entries that pass the null/NaN check, so {2.5, null, NaN, 1.0} gives
		// min 1.0 with elemQ 2.
		int elemQ = 0;
		double min = Double.MAX_VALUE;
		
		for(int i=0; i<value.length; i++) {
			
			if(value[i] == null || value[i].isNaN())
				continue;

			min = Math.min(min, value[i]);
			++elemQ;
			
		}
		
		if(elemQ < 1)
			return null;
			
		// The minimum is tagged with id 3; getMax uses 2, getAvg 1, getStd 4 and getStdNm1 83.
		return new MathVar(3, min, elemQ);
		
	}
	
	//static
	public static MathVar getMax(Float[] value) {

		int elemQ = 0;
		double max = -Double.MAX_VALUE;
		
		for(int i=0; i<value.length; i++) {
			
			if(value[i] == null || value[i].isNaN())
				continue;

			max = Math.max(max, value[i]);
			++elemQ;
			
		}

		if(elemQ < 1)
			return null;
			
		return new MathVar(2, max, elemQ);
		
	}
	
	//static
	public static MathVar getAvg(Float[] value) {
		
		double v = 0;
		int elemQ = 0;
		
		for(int i=0; i<value.length; i++) {
			
			if(value[i] == null || value[i].isNaN())
				continue;

			v += value[i];
			++elemQ;

		}
		
		if(elemQ < 1)
			return null;
		
		return new MathVar(1, v/elemQ, elemQ);
		
	}

	//static
	public static MathVar getStd(Float[] value) {

		double sum = 0;
		double sum2 = 0;
		int elemQ = 0;
		
		for(int i=0; i<value.length; i++) {
			
			if(value[i] == null || value[i].isNaN())
				continue;

			sum += value[i];
			// The square is computed in double precision before it is added to the double sum.
			sum2 += (double)value[i] * value[i];
			++elemQ;
			
		}
		
		System.out.println(String.format("%f.4", sum2));
		// The sums and count go to Stats.getStd, and a null from it becomes a null result here
		// instead of a MathVar.
		Double v = Stats.getStd(sum, sum2, elemQ);

		if(v == null)
			return null;
		else
			return new MathVar(4, v, elemQ);
		
	}

	//static
	public static MathVar getStdNm1(Float[] value) {

		double sum = 0;
		double sum2 = 0;
		int elemQ = 0;
		
		for(int i=0; i<value.length; i++) {
			
			if(value[i] == null || value[i].isNaN())
				continue;

			sum += value[i];
			sum2 += (double)value[i] * value[i];
			++elemQ;
			
		}
		
		System.out.println(String.format("%f.4", sum2));
		Double v = Stats.getStdNm1(sum, sum2, elemQ);

		if(v == null)
			return null;
		else
			return new MathVar(83, v, elemQ);
		
	}

	public MathVar(int mathVarId, Double value, int elemQ) {
		
		this.mathVarId = mathVarId;
		this.value = value;
		this.elemQ = elemQ;
		
	}
	
	public void setOrderBy(String orderBy) {
		this.orderBy = orderBy;
	}
	
	/**
	 * Returns the first element whose id matches, or null when the array is null or has no match.
	 */
	public static MathVar getMathVar(MathVar[] mathVar, int mathVarId) {
		
		if(mathVar != null)
			for(int i=0; i<mathVar.length; i++)
				if(mathVar[i].mathVarId ==  mathVarId)
					return mathVar[i];
		
		return null;
		
	}

	public static MathVar[] getMathVar(MathVar[][] mathVar, int mathVarId) {
		
		if(mathVar == null)
			return null;
		
		// There is one slot per row, in row order; rows without a match leave null in their slot.
		MathVar[] ret = new MathVar[mathVar.length];
		
		for(int i=0; i<ret.length; i++)
			ret[i] = getMathVar(mathVar[i], mathVarId);
		
		return ret;
		
	}

	public float getValueFloat() {
		return (float)(double)value;
	}
	
	public String toString() {
		return "" + mathVarId + "," + value + "," + elemQ + "," + orderBy;
	}
	
}
