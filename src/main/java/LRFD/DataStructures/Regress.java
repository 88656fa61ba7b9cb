/*
 * Holds a linear model, an intercept a plus one coefficient per predictor in b, with fit
 * statistics and optional interval and residual arrays, and evaluates it for a predictor vector.
 * Each constructor first runs init, which sizes b to m, zeroes a and clears the interval arrays,
 * so any values meant to stay must be set after it.
 */
package LRFD.DataStructures;

public class Regress {
	
	int n; //elems q
	int m; //b[]
	double[] b;
	double a;
	public double alpha = 0.05; //by default
	
	public Double r2Value;
	public Double fValue;
	public Double pValue;
	public Double s2Value;
	
	
	double[] bIntDown;
	double[] bIntUp;
	
	double[] r;
	double[] rIntDown;
	double[] rIntUp;

	public Regress() {
		
	}

	public Regress(Double r2Value, Double fValue, Double pValue, Double s2Value, int n, int m) {
		
		init(0.05, r2Value, fValue, pValue, s2Value, n, m);
		
	}	

	public Regress(Double r2Value, Double fValue, Double pValue, Double s2Value, int n, int m, double[] b, double a) throws Exception {
		
		init(0.05, r2Value, fValue, pValue, s2Value, n, m);
		setB(b);
		setA(a);
		
	}	
	
	public Regress(Double r2Value, Double fValue, Double pValue, Double s2Value, int n, int m, double[] b, double a,
			double[] bIntDown, double[] bIntUp, double[] r, double[] rIntDown, double[] rIntUp) throws Exception {
		
		init(0.05, r2Value, fValue, pValue, s2Value, n, m);
		
		setB(b);
		setA(a);
		
		// These are assigned after init because init resets them to null.
		this.bIntDown = bIntDown;
		this.bIntUp = bIntUp;
		
		this.r = r;
		this.rIntDown = rIntDown;
		this.rIntUp = rIntUp;

	}

	private void init(double alpha, Double r2Value, Double fValue, Double pValue, Double s2Value, int n, int m) {

		this.n = n;
		this.m = m;
		
		b = new double[this.m];
		
		this.r2Value = r2Value;
		this.pValue = pValue;
		this.fValue = fValue;
		this.s2Value = s2Value;

		a = 0;
		this.alpha = alpha;
		
		bIntDown = null;
		bIntUp = null;

		r = null;
		rIntDown = null;
		rIntUp = null;

	}

	public void setA(double a) {
		this.a = a;
	}

	public double getA() {
		return a;
	}

	public void setB(double[] b) throws Exception {
		this.b = b;
	}

	public double getB(int i) throws Exception {
		return b[i];
	}

	public void setB(int i, double b) throws Exception {
		this.b[i] = b;
	}

	public void setM(int m) {
		this.m = m;
	}

	public int getM() {
		return m;
	}

	public void setN(int n) {
		this.n = n;
	}

	public int getN() {
		return n;
	}

	/**
	 * Returns a plus the sum of b[i]*x[i], so a=1, b={2,3} and x={4,5} give 1+8+15=24. The loop
	 * reads m entries of b, so b must hold at least m values.
	 */
	public double calc(double[] x) throws Exception {
		
		if(x.length != m)
			throw new Exception("ERROR! x.length != m");
		
		double ret = a;
		
		for(int i=0; i<m; i++)
			ret += b[i] * x[i];
		
		return ret;
		
	}

}
