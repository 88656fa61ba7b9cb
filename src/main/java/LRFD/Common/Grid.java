package LRFD.Common;

import java.util.Arrays;

/**
 * A regular latitude/longitude grid in whole minutes: latQ rows from latFirstMin by latStepMin,
 * lonQ columns from lonFirstMin by lonStepMin (a step may be negative). Node i lies in row
 * i / getPointsX() and column i % getPointsX().
 */
public class Grid{
	/* minutes a coordinate may lie off a node and still be that node */
	static final double EPS_MIN = 1e-3;
	/* 0 - lat/lon grid */
	public int gridTypeId = 0;
	int latFirstMin, lonFirstMin, latStepMin, lonStepMin, latQ, lonQ;

	public Grid(int latFirstMin, int lonFirstMin, int latStepMin, int lonStepMin, int latQ, int lonQ){
		this.latFirstMin = latFirstMin;
		this.lonFirstMin = lonFirstMin;
		this.latStepMin = latStepMin;
		this.lonStepMin = lonStepMin;
		this.latQ = latQ;
		this.lonQ = lonQ;
	}
	public int getPointsX(){
		return lonQ;
	}
	public int getPointsY(){
		return latQ;
	}
	public int getPointsQ(){
		return latQ * lonQ;
	}
	/** Number of nodes that belong to rect, tested as the callers' GridIterator scans test them */
	public int getPointsQ(GeoRectangle rect){
		int pointsQ = 0;
		GridIterator scan = new GridIterator(this);
		do{
			if(rect.isPointBelong(scan.getCurLatGrd(), scan.getCurLonGrd())) pointsQ++;
		}while(scan.moveNext());
		return pointsQ;
	}
	public int getLatIdx(int pointIdx){
		return pointIdx / lonQ;
	}
	public int getLonIdx(int pointIdx){
		return pointIdx % lonQ;
	}
	public int getLatStepMin(){
		return latStepMin;
	}
	public int getLonStepMin(){
		return lonStepMin;
	}
	public float getLatStepGrad(){
		return latStepMin / 60f;
	}
	public float getLonStepGrad(){
		return lonStepMin / 60f;
	}
	double latMin(int latIdx){
		return latFirstMin + latIdx * latStepMin;
	}
	double lonMin(int lonIdx){
		return lonFirstMin + lonIdx * lonStepMin;
	}
	/**
	 * @return index of the node at latMin, lonMin (minutes), or -1 if there is none
	 */
	public int PointIdx(double latMin, double lonMin){
		int latIdx = axisIdx(latMin, latFirstMin, latStepMin, latQ);
		int lonIdx = axisIdx(lonMin, lonFirstMin, lonStepMin, lonQ);
		return latIdx < 0 || lonIdx < 0 ? -1 : latIdx * lonQ + lonIdx;
	}
	/* index of the node at min along one axis, or -1 */
	static int axisIdx(double min, int firstMin, int stepMin, int q){
		long idx = Math.round((min - firstMin) / stepMin);
		if(idx < 0 || idx >= q || Math.abs(firstMin + idx * stepMin - min) > EPS_MIN) return -1;
		return (int)idx;
	}
	/** rect lies within the extent of the grid */
	public boolean isInclude(GeoRectangle rect){
		double latA = latMin(0)/60., latB = latMin(latQ - 1)/60.;
		double lonA = lonMin(0)/60., lonB = lonMin(lonQ - 1)/60.;
		GeoRectangle extent = new GeoRectangle(new GeoPoint(Math.max(latA, latB), Math.min(lonA, lonB)),
				new GeoPoint(Math.min(latA, latB), Math.max(lonA, lonB)));
		return extent.isPointBelong(rect.north_west.lat, rect.north_west.lon)
				&& extent.isPointBelong(rect.south_east.lat, rect.south_east.lon);
	}
	/** The grid of the nodes of this grid that belong to rect, with the same steps */
	public Grid getGrid4Reg(GeoRectangle rect){
		int latS = 0, lonS = 0;
		while(latS < latQ && !rect.isPointBelong(latMin(latS)/60., rect.north_west.lon)) latS++;
		int latF = latS;
		while(latF < latQ && rect.isPointBelong(latMin(latF)/60., rect.north_west.lon)) latF++;
		while(lonS < lonQ && !rect.isPointBelong(rect.north_west.lat, lonMin(lonS)/60.)) lonS++;
		int lonF = lonS;
		while(lonF < lonQ && rect.isPointBelong(rect.north_west.lat, lonMin(lonF)/60.)) lonF++;
		return new Grid((int)latMin(latS), (int)lonMin(lonS), latStepMin, lonStepMin, latF - latS, lonF - lonS);
	}
	int[] key(){
		return new int[]{gridTypeId, latFirstMin, lonFirstMin, latStepMin, lonStepMin, latQ, lonQ};
	}
	@Override
	public boolean equals(Object o){
		return o instanceof Grid && Arrays.equals(key(), ((Grid)o).key());
	}
	@Override
	public int hashCode(){
		return Arrays.hashCode(key());
	}
	public String toString(){
		return "gridTypeId="+gridTypeId+";latFirstMin="+latFirstMin+";lonFirstMin="+lonFirstMin+
				";latStepMin="+latStepMin+";lonStepMin="+lonStepMin+";latQ="+latQ+";lonQ="+lonQ;
	}

	/** Visits every node of a grid in index order */
	public static class GridIterator{
		Grid grid;
		int pointIdx = 0;

		public GridIterator(Grid grid){
			this.grid = grid;
		}
		public void moveFirst(){
			pointIdx = 0;
		}
		/* false after the last node */
		public boolean moveNext(){
			if(pointIdx + 1 >= grid.getPointsQ()) return false;
			pointIdx++;
			return true;
		}
		public int getCurPointIdx(){
			return pointIdx;
		}
		public double getCurLatMin(){
			return grid.latMin(grid.getLatIdx(pointIdx));
		}
		public double getCurLonMin(){
			return grid.lonMin(grid.getLonIdx(pointIdx));
		}
		public double getCurLatGrd(){
			return getCurLatMin()/60.;
		}
		public double getCurLonGrd(){
			return getCurLonMin()/60.;
		}
	}
}
