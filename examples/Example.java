/*
 * Builds two monthly series for 2000 without March and joins them in a DataMatrix. It prints the
 * fillDate result, the average of the first column and the correlation of both columns over the
 * year. It then fills a 3 by 4 grid with node indices and prints the field average over a
 * one-degree square.
 */
import LRFD.Common.CalendarSF;
import LRFD.Common.DateTime;
import LRFD.Common.GeoPoint;
import LRFD.Common.GeoRectangle;
import LRFD.Common.Grid;
import LRFD.DataStructures.DataFieldGrid;
import LRFD.DataStructures.DataMatrix;
import LRFD.DataStructures.DateValueArr;

import java.util.Calendar;

public class Example{
	public static void main(String[] args) throws Exception{
		// two monthly series for 2000 with March missing
		Calendar[] dates = new Calendar[11];
		double[] a = new double[11], b = new double[11];
		// i counts the filled slots while month runs from 1 to 12, so skipping March leaves eleven
		// entries and dates[10] is December.
		for(int i=0, month=1; month<=12; month++){
			if(month == 3) continue;
			dates[i] = DateTime.getCalendarStart(2000, Calendar.MONTH, month);
			a[i] = month * month;
			b[i] = 2 * month + month % 2;
			i++;
		}
		DateValueArr seriesA = new DateValueArr(dates, a);
		System.out.println("dates filled in: " + seriesA.fillDate(Calendar.MONTH, true));

		DataMatrix table = new DataMatrix(seriesA, "a");
		table.addColumn(new DateValueArr(dates, b), "b", false);
		CalendarSF year = new CalendarSF(dates[0], dates[10]);
		System.out.println("average of a: " + table.getClimate(0, year)[0].value);
		System.out.println("correlation of a and b: " + table.getCrr(year, 0, 1)[0]);

		// a 3 x 4 grid at 60' steps from 50N 30E, valued by node index
		Grid grid = new Grid(50 * 60, 30 * 60, 60, 60, 3, 4);
		double[] values = new double[grid.getPointsQ()];
		for(int i=0; i<values.length; i++) values[i] = i;
		DataFieldGrid field = new DataFieldGrid(grid, values);
		// The nodes at 50N or 51N and 30E or 31E belong, which are indices 0, 1, 4 and 5.
		GeoRectangle rect = new GeoRectangle(new GeoPoint(51, 30), new GeoPoint(50, 31));
		System.out.println("field average over 50-51N 30-31E: " + field.avg(rect)[0]);
	}
}
