/*
 * Computes mean, standard deviation, minimum, maximum and count over an inclusive range of a
 * Double array, skipping null and NaN entries. It then sorts a value into one of three classes
 * relative to that mean or deviation, with the scheme picked by an integer type id; unknown ids
 * throw.
 */
package LRFD.DataStructures;

import LRFD.Common.Stats;

public class Stat {

	public double avg, std;
	public double min, max;
	public double elemQ;
	
	public Stat(double avg, double std, double min, double max, double elemQ) {
		init(avg, std, min, max, elemQ);
	}
	
	public String toString() {
		return "avg=" + avg + ";std=" + std + ";min=" + min + ";max=" + max + ";elemQ=" + elemQ;
	}

	private void init(double avg, double std, double min, double max, double elemQ) {

		this.avg = avg;
		this.std = std;
		
		this.min = min;
		this.max = max;
		
		this.elemQ = elemQ;
		
	}

	public Stat(Double[] data) throws Exception {

		// The whole array is the range 0..length-1, so an empty array gives idxF -1 and throws.
		getStat(data, 0, data.length - 1);
		
	}

	public Stat(Double[] data, int idxS, int idxF) throws Exception {

		getStat(data, idxS, idxF);
		
	}

	private void getStat(Double[] data, int idxS, int idxF) throws Exception {
		
		if(idxS < 0 || idxF < 0)
			throw new Exception("idxS < 0 || idxF < 0");
		
		double sum = 0;
		double sum2 = 0;
		
		// NaN starting values let the first valid entry set both min and max.
		double min_ = Double.NaN;
		double max_ = Double.NaN;

		int elemQ_ = 0;
		
		for(int i=idxS; i<=idxF; i++) {
			
			Double d = data[i]; 
			
			if(d == null || d.isNaN()) 
				continue;
			
			sum += d;
			sum2 += (d * d);
			if(Double.isNaN(min_) || min_ > d)
				min_ = d;
			if(Double.isNaN(max_) || max_ < d)
				max_ = d;
						
			elemQ_++;
			
			
		}
		
		// Fewer than two valid values throw instead of yielding a deviation.
		if(elemQ_ < 2)
			throw new Exception("elemQ_ < 2");
		
		init(sum / elemQ_, Stats.getStd(sum, sum2, elemQ_), min_, max_, elemQ_);
		
	}

	public static int getClassClm(int classTypeId) throws Exception {

		switch(classTypeId) {
		
			case 364:
			case 368:
				return 2;
				
		}
		
		throw new Exception("switch(classTypeId)" + classTypeId);

	}

	public int getClass(double value, int classTypeId) throws Exception {

		switch(classTypeId) {
			
			case 364:
				// Type 364 uses the z-score: with avg 10 and std 5, value 14 gives 0.8, above
				// 0.67, so class 3.
				value = (value - avg) / std;
				if(value > 0.67)
					return 3;
				else if(value < - 0.67)
					return 1;
				else 
					return 2;
			
			case 368:
				// Type 368 uses the ratio to the mean: with avg 10, value 13 gives 1.3, above 1.2,
				// so class 3.
				value = value / avg;
				if(value > 1.2)
					return 3;
				else if(value < 0.8)
					return 1;
				else 
					return 2;
			
		}

		throw new Exception("switch(classTypeId)" + classTypeId);

	}

	public static int getClassesQ(int classTypeId) throws Exception {

		switch(classTypeId) {
		
			case 364:
			case 368:
				return 3;
				
		}
		
		throw new Exception("switch(classTypeId)" + classTypeId);

	}

}
