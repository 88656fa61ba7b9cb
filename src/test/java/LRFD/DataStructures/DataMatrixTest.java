/*
 * Exercises DataMatrix, a table of Float cells with Calendar-dated rows and named columns. Most
 * tests start from table(): 36 monthly rows for 2000 to 2002, filled from the closed formula a(t),
 * so expected values can be written as a(t) calls or worked out by hand. Each test builds its own
 * matrix. The only shared pieces are the constant range ALL and the temporary folder that JUnit
 * creates anew for each test.
 */
package LRFD.DataStructures;

import static LRFD.Common.CommonTest.assertThrows;
import static LRFD.Common.CommonTest.date;
import static org.junit.Assert.*;

import LRFD.Common.CalendarSF;
import LRFD.Common.DateTime;

import java.io.File;
import java.util.Calendar;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DataMatrixTest{
	/**
	 * Covers all 36 monthly rows of table(), from January 2000 to December 2002 inclusive.
	 */
	static final CalendarSF ALL = new CalendarSF(date(2000, 1, 1), date(2002, 12, 1));

	/* month m of year 2000 + y, t = 12 * y + m - 1 */
	static float a(int t){
		// For example, t = 14 gives y = 1 and m = 3 (March 2001), so a = 30 + 1 + 1 = 32.
		int y = t / 12, m = t % 12 + 1;
		// Odd months add y squared, so March gives 30, 32, 36 across the years while February
		// gives 20, 21, 22.
		return 10 * m + y + (m % 2 == 1 ? y * y : 0);
	}
	/** Monthly rows of 2000-2002; a: 10 * month + y (+ y * y in odd months); b: a of the next month */
	static DataMatrix table() throws Exception{
		Vector<Calendar> dates = new Vector<Calendar>();
		for(int t=0; t<36; t++) dates.add(date(2000 + t / 12, t % 12 + 1, 1));
		DataMatrix ret = new DataMatrix(dates);
		ret.addColumn("a");
		ret.addColumn("b");
		for(int t=0; t<36; t++){
			ret.setData(t, 0, a(t));
			// The last row has no next month, so b of December 2002 is null, and any no-null query
			// over both columns drops row 35.
			ret.setData(t, 1, t < 35 ? a(t + 1) : null);
		}
		return ret;
	}
	/**
	 * Puts one value on each consecutive month from January 2000.
	 */
	static DateValueArr series(double... values) throws Exception{
		Calendar[] dates = new Calendar[values.length];
		for(int i=0; i<dates.length; i++) dates[i] = date(2000, i + 1, 1);
		return new DateValueArr(dates, values);
	}

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void buildAndFill() throws Exception{
		DataMatrix m = new DataMatrix(series(1, 2, 3), "x");
		// With false, the fourth value of y gets no row; the returned 3 and 4 match the row count
		// after each call.
		assertEquals(3, m.addColumn(series(10, 20, 30, 40), "y", false));
		assertEquals(4, m.addColumn(series(5, 6, 7, 8), "z", true));
		assertEquals(4, m.getRowCount());
		// Only z brought April in, so x has no value there.
		assertNull(m.getData(3, 0));
		assertEquals(8f, m.getData(date(2000, 4, 1), 2), 0);

		Vector<DateDataGeoPoint> points = new Vector<DateDataGeoPoint>();
		// The January point lands on an existing row, while the May point adds a fifth row because
		// the flag is true.
		points.add(new DateDataGeoPoint(date(2000, 1, 1), 50f, 30f, 3f, 4f));
		points.add(new DateDataGeoPoint(date(2000, 5, 1), 50f, 30f, 0f, -2f));
		String[] actions = {"value", "valueY", "valueMod", "valueRad"};
		for(String action : actions) m.addColumn(points, action, true, action);
		assertEquals(5, m.getRowCount());
		// For the point (3, 4) the action columns hold 3, 4, the modulus 5 and atan2(4, 3).
		assertArrayEquals(new Float[]{3f, 4f, 5f, (float)Math.atan2(4, 3)}, m.getDataRow(0).subList(3, 7).toArray());
		// May's point (0, -2) gives atan2(-2, 0) = -pi/2 in column 6.
		assertEquals((float)(-Math.PI / 2), m.getData(4, 6), 1e-6);

		Vector<Float> row = new Vector<Float>();
		for(int j=0; j<7; j++) row.add((float)j);
		// A full seven-cell row for June returns 5, the index that row takes.
		assertEquals(5, m.addRow(date(2000, 6, 1), row));
		assertTrue(m.setData(date(2000, 6, 1), 0, 9f));
		// setData by date reports false for a date that has no row, rather than adding one.
		assertFalse(m.setData(date(2000, 7, 1), 0, 9f));
		// Writes the series into column 1 by date and renames the column to y2.
		m.updateData(series(7, 8), 1, "y2");
		assertEquals("y2", m.getColumnName(1));
		assertEquals(8f, m.getData(1, 1), 0);

		DataMatrix newer = new DataMatrix(series(-1, -2), "x");
		newer.addColumn("w");
		// With false, newer's extra column w is tolerated and x is overwritten by date; with true
		// the same call throws.
		m.update(newer, false);
		assertEquals(-2f, m.getData(1, 0), 0);
		assertThrows(() -> m.update(newer, true));

		// Column 6 is valueRad and row 5 is June.
		m.removeColumn(6);
		m.removeRow(5);
		assertEquals("ColumnCount=6; RowCount=5", m.toStringHeader());
		assertTrue(m.isHasNull());
		// February to May have no point values, so only January survives.
		m.removeRowsWithNull();
		assertEquals(1, m.getRowCount());
		m.removeColumnsWithNull();
		assertEquals(6, m.getColumnCount());
		assertFalse(m.isHasNull());
		// Layout: a header, "\n\r", the column names after two tabs, then each row as a yyyyMMdd
		// HH:mm date followed by tab-separated cells, every line ending in "\n\r".
		assertEquals("ColumnCount=6; RowCount=1\n\r\t\tx\ty2\tz\tvalue\tvalueY\tvalueMod\n\r"
				+ "20000101 00:00\t-1.0\t7.0\t5.0\t3.0\t4.0\t5.0\n\r", m.toString());

		DataMatrix monthly = table();
		DataMatrix march = new DataMatrix();
		// Copies column 0 of the March rows within ALL into an empty matrix, creating its three
		// rows.
		march.addColumn(monthly, ALL, 0, Calendar.MONTH, 3, true);
		assertEquals(3, march.getRowCount());
		assertEquals(a(14), march.getData(date(2001, 3, 1), 0), 0);
	}

	@Test
	public void readFiltered() throws Exception{
		DataMatrix m = table();
		// Row 13 (February 2001) now lacks a, so the matrix holds two nulls, the other being b at
		// row 35.
		m.setData(13, 0, null);
		CalendarSF y2001 = new CalendarSF(date(2001, 1, 1), date(2001, 12, 1));
		// The indexes refer to the whole matrix, so 2001 starts at 12.
		int[] rows = m.getRowIndexes(y2001);
		assertEquals(12, rows.length);
		assertEquals(12, rows[0]);
		assertEquals(date(2001, 1, 1), m.getRowNames(y2001)[0]);
		assertEquals(36, m.getRowNames(null).length);
		assertEquals(date(2001, 3, 1), m.getRowNamesNoNull(y2001)[1]);
		// Row-level no-null checks look at every column, dropping rows 13 and 35; the column-0
		// variant below drops only row 13 within 2001.
		assertEquals(34, m.getRowNamesNoNull(ALL).length);
		assertEquals(11, m.getNoNullRowIndexes(0, y2001).size());

		// Keeps all 36 positions and leaves rows outside the range null, whereas the Double and
		// Int variants below return only the rows in range.
		Float[] column = m.getDataColumn(0, y2001);
		assertEquals(36, column.length);
		assertNull(column[0]);
		assertEquals(a(12), column[12], 0);
		assertArrayEquals(new Float[]{a(2), a(14), a(26)}, m.getDataColumn(0, ALL, Calendar.MONTH, 3));
		// Month 13 matches no row and yields null rather than an empty array.
		assertNull(m.getDataColumn(0, y2001, Calendar.MONTH, 13));
		assertEquals(12, m.getDataColumnDouble(0, y2001).length);
		assertNull(m.getDataColumnDouble(0, y2001)[1]);
		assertEquals((double)a(12), m.getDataColumnDouble(0, y2001)[0], 0);
		assertEquals((int)a(12), m.getDataColumnInt(0, new CalendarSF(date(2001, 1, 1), date(2001, 1, 1)))[0]);
		// Indexed [row][k], with k following the given column order, so [12][1] is column 0.
		Float[][] cells = m.getDataColumns(new int[]{1, 0}, y2001);
		assertNull(cells[0][0]);
		assertEquals(a(12), cells[12][1], 0);
		// A date without a row and a null cell both come back as null.
		cells = m.getDataColumns(0, new Calendar[]{date(2001, 2, 1), date(1999, 1, 1), date(2000, 1, 1)});
		assertArrayEquals(new Float[][]{{null}, {null}, {a(0)}}, cells);
		float[][] all = m.getDataAllColumns(new int[]{0}, y2001);
		// The primitive result shows row 13's null as NaN at position 1 of the 2001 rows.
		assertTrue(Float.isNaN(all[1][0]));
		assertEquals(11, m.getDataColumnsNoNull(y2001).length);
		// Rows 32 to 34 are the last three with no null in columns 0 and 1; row 35 is skipped for
		// its null b.
		float[][] last = m.getDataColumnsNoNullLastDateN(new int[]{0, 1}, ALL, 3);
		assertArrayEquals(new float[][]{{a(32), a(33)}, {a(33), a(34)}, {a(34), a(35)}}, last);
		assertEquals(date(2000, 1, 1), ALL.getBegin());
		// A null count, or one above the 34 available rows, returns them all.
		assertEquals(34, m.getDataColumnsNoNullLastDateN(new int[]{0, 1}, ALL, null).length);
		assertEquals(34, m.getDataColumnsNoNullLastDateN(new int[]{0, 1}, ALL, 40).length);
		// December 2, 2000 falls between rows 11 and 12: GE gives the later row and LE the earlier
		// one.
		assertEquals(12, (int)m.getRowIndexOfGE(date(2000, 12, 2)));
		assertEquals(11, (int)m.getRowIndexOfLE(date(2000, 12, 2)));
		assertNull(m.getRowIndexOfGE(date(2003, 1, 1)));

		DataMatrix march = m.getDataMatrix(Calendar.MONTH, 3);
		assertEquals(3, march.getRowCount());
		assertEquals(a(26), march.getData(2, 0), 0);
		assertEquals(3, m.getDataMatrix(58, 7).getRowCount());
		assertNull(m.getDataMatrix(58, 8));
	}

	@Test
	public void climateStatistics() throws Exception{
		DataMatrix m = table();
		// March: 30, 32, 36; March less February: 10, 11, 14; January less December: -108, -105
		double[][] expected = {{1, 98 / 3.}, {2, 36}, {3, 30}, {4, Math.sqrt(56 / 9.)}, {83, Math.sqrt(28 / 3.)},
				{82, 35 / 3.}, {81, Math.sqrt(13 / 3.)}};
		for(double[] e : expected){
			MathVar mv = m.getClimate(0, ALL, Calendar.MONTH, 3, (int)e[0]);
			assertEquals((int)e[0], mv.mathVarId);
			assertEquals(3, mv.elemQ);
			assertEquals(e[1], mv.value, 1e-5);
		}
		// A January difference needs the preceding December, which exists only for 2001 and 2002:
		// 12 - 120 = -108 and 16 - 121 = -105.
		MathVar january = m.getClimate(0, ALL, Calendar.MONTH, 1, 82);
		assertEquals(-106.5, january.value, 1e-5);
		assertEquals(2, january.elemQ);
		assertNull(m.getClimate(0, ALL, 58, 2, 82));
		// Restricting to 2001 and 2002 leaves the differences 11 and 14, whose mean is 12.5.
		assertEquals(12.5, m.getClimate(0, new CalendarSF(date(2001, 1, 1), date(2002, 12, 1)), Calendar.MONTH, 3, 82).value, 1e-5);
		// rows at period starts: 2001 begins after a 31-day month and a leap year
		for(int timeId : new int[]{58, 55}){
			Vector<Calendar> starts = new Vector<Calendar>();
			// The rows sit at consecutive period starts produced by DateTime.add, with k = 0, 1, 2
			// and so on, so every difference is 1 whatever the period's length.
			for(Calendar c = date(2000, 1, 1); c.get(Calendar.YEAR) < 2002; c = DateTime.add(timeId, 1, c)) starts.add(c);
			DataMatrix p = new DataMatrix(starts);
			p.addColumn("k");
			for(int t=0; t<starts.size(); t++) p.setData(t, 0, (float)t);
			assertEquals(1.0, p.getClimate(0, ALL, timeId, 1, 82).value, 0);
		}

		// Entries [0] and [1] carry the same mean and population deviation checked above.
		MathVar[] march = m.getClimate(0, ALL, Calendar.MONTH, 3);
		assertEquals(98 / 3., march[0].value, 1e-5);
		assertEquals(Math.sqrt(56 / 9.), march[1].value, 1e-5);
		MathVar[][] byMonth = m.getClimate(0, ALL, Calendar.MONTH);
		assertEquals(12, byMonth.length);
		assertEquals(march[0].value, byMonth[2][0].value);
		// April values 40, 41, 42 give a mean of 41, which is a(3) + 1.
		assertEquals(a(3) + 1, byMonth[3][0].value, 1e-5);
		assertNull(m.getClimate(0, ALL, 58)[1][0]);
		// Outer index follows the given column order, so [1] is column 0. January and February
		// 2000 give 10 and 20, with mean 15 and population deviation 5.
		MathVar[][] whole = m.getClimate(new int[]{1, 0}, new CalendarSF(date(2000, 1, 1), date(2000, 2, 1)));
		assertEquals(15.0, whole[1][0].value, 1e-5);
		assertEquals(5.0, whole[1][1].value, 1e-5);
		assertEquals(2, whole[0][0].elemQ);
		assertThrows(() -> m.getClimate(0, ALL, Calendar.MONTH, 3, 5));
	}

	@Test
	public void correlations() throws Exception{
		DataMatrix m = table();
		m.addColumn("c");
		// c is -2a except on every fourth row, leaving 27 paired rows with correlation -1.
		for(int t=0; t<36; t++) m.setData(t, 2, t % 4 == 0 ? null : -2 * a(t));
		double[] crr = m.getCrr(ALL, 0, 2);
		assertEquals(-1.0, crr[0], 1e-6);
		assertEquals(27, crr[1], 0);
		// Pairs column 0 with every other column: b has 35 non-null rows and c carries id 2.
		CrrYX crrYX = m.getCrrYX(ALL);
		assertEquals(2, crrYX.size());
		assertEquals(2, crrYX.getId(1));
		assertEquals(35, crrYX.getElemQ(0));
		// Orders by absolute correlation, largest first, and keeps each column's other rows with
		// it, as the hand-built four-row table shows.
		crrYX.sortCrr();
		assertEquals(2, crrYX.getId(0));
		assertEquals(-1.0, crrYX.getCrr(0), 1e-6);
		CrrYX sorted = new CrrYX(new double[][]{{0.5, -0.9, 0.1}, {10, 12, 11}, {1, 2, 3}, {0, 0, 0}});
		sorted.sortCrr();
		assertEquals("-0.9;0.5;0.1\n12.0;10.0;11.0\n2.0;1.0;3.0\n0.0;0.0;0.0\n", sorted.toString());

		// Y is column 0, X is columns 1 to 2, and lags run 0 to 2 over March rows. Lag k reads the
		// X value k rows back, so at row 14 b;1 is b of row 13 = a(14) and b;2 is b of row 12 =
		// a(13).
		DataMatrix lagged = DataMatrix.getDataMatrix(m, 0, 0, 1, 2, ALL, Calendar.MONTH, 3, 0, 2);
		assertArrayEquals(new String[]{"a", "b;0", "b;1", "b;2", "c;0", "c;1", "c;2"}, lagged.getColumnNames());
		assertEquals(3, lagged.getRowCount());
		assertEquals(a(14 - 2 + 1), lagged.getData(date(2001, 3, 1), 3), 0);
		assertEquals(a(14), lagged.getData(date(2001, 3, 1), 2), 0);

		// Entry [0][0][0] spans three March rows and [0][0][1] two January rows, since January
		// 2000 has no earlier row. At index 1, b one row back equals a, giving 1.0. Index 0 pairs
		// 40, 41, 42 with 30, 32, 36, which is not linear.
		CrrYX[][][] byLag = m.getCrrYX(ALL, 0, 0, 1, 2, Calendar.MONTH, new int[]{3, 1}, 0, 2);
		assertEquals(2, byLag[0].length);
		assertEquals(1.0, byLag[0][0][0].getCrr(1), 1e-6);
		assertEquals(3, byLag[0][0][0].getElemQ(1));
		assertEquals(3, byLag[0][0][0].getId(1));
		assertTrue(byLag[0][0][0].getCrr(0) < 0.99);
		assertEquals(1.0, byLag[0][0][1].getCrr(1), 1e-6);
		assertEquals(2, byLag[0][0][1].getElemQ(1));
	}

	@Test
	public void laggedTableArgumentChecks() throws Exception{
		DataMatrix m = table();
		m.addColumn("c");
		// Each row alters the accepted (0, 0, 1, 2, 0, 2): reversed Y range, reversed X range, Y
		// overlapping X, X past column 2, negative first lag, last lag below the first.
		int[][] bad = {{1, 0, 2, 2, 0, 0}, {0, 0, 2, 1, 0, 0}, {0, 1, 1, 2, 0, 0}, {0, 0, 1, 3, 0, 0},
				{0, 0, 1, 2, -1, 0}, {0, 0, 1, 2, 0, -1}};
		for(int[] b : bad){
			assertThrows(() -> DataMatrix.getDataMatrix(m, b[0], b[1], b[2], b[3], ALL, Calendar.MONTH, 3, b[4], b[5]));
		}
	}

	@Test
	public void standardiseAndRestore() throws Exception{
		DataMatrix m = table();
		CalendarSF y2000 = new CalendarSF(date(2000, 1, 1), date(2000, 12, 1));
		// Column a in 2000 is 10, 20 up to 120, with mean 65; afterwards those rows have mean 0
		// and deviation 1.
		Stat[] stat = m.standartiZeColumn(y2000);
		assertEquals(2, stat.length);
		assertEquals(65, stat[0].avg, 1e-9);
		assertEquals(0, m.getColumnStat(y2000)[0].avg, 1e-6);
		assertEquals(1, m.getColumnStat(y2000)[0].std, 1e-6);
		m.deStandartiZeColumn(stat);
		// Restoring with the same statistics brings every row back within float rounding.
		for(int t=0; t<36; t++) assertEquals(a(t), m.getData(t, 0), 1e-4);

		Stat[] statB = m.standartiZeColumn(new int[]{1}, y2000);
		// b in 2000 holds a(1) to a(12): 20 + 30 + ... + 120 = 770, plus a(12) = 12, giving 782 /
		// 12.
		assertEquals(782 / 12., statB[0].avg, 1e-5);
		assertEquals(a(0), m.getData(0, 0), 1e-4);
		m.deStandartiZeColumn(statB[0], 1);
		assertEquals(a(1), m.getData(0, 1), 1e-4);
		// A one-row range yields a null statistic, just as Stat refuses a single value.
		assertNull(m.getColumnStat(new int[]{0}, new CalendarSF(date(2000, 1, 1), date(2000, 1, 1)))[0]);
		// One statistic cannot serve two columns in either direction.
		assertThrows(() -> m.standartiZeColumns(new int[]{0, 1}, statB));
		assertThrows(() -> m.deStandartiZeColumn(statB));
	}

	@Test
	public void classes() throws Exception{
		DataMatrix m = table();
		// Bounds come from January and February 2000 (10 and 20), yet all 36 rows get a class: 10
		// falls in class 1 and 30 in class 3.
		Integer[] classes = m.getDataColumnClass(0, new CalendarSF(date(2000, 1, 1), date(2000, 2, 1)), 368);
		assertEquals(36, classes.length);
		assertEquals(Integer.valueOf(1), classes[0]);
		assertEquals(Integer.valueOf(3), classes[2]);

		m.setData(1, 1, null);
		// Each month is classed against its own values across the years, and a rises every year in
		// every month, giving classes 1, 2, 3 by year.
		m.toClassByColumns(ALL, 364, Calendar.MONTH);
		for(int t=0; t<36; t++) assertEquals(t / 12 + 1, m.getData(t, 0), 0);
		// February's b without 2000: 32, 36
		assertNull(m.getData(1, 1));
		// 32 lies below and 36 above the February mean of 34.
		assertEquals(1f, m.getData(13, 1), 0);
		assertEquals(3f, m.getData(25, 1), 0);
		// only the first decade of each month has rows
		DataMatrix byDecade = table();
		byDecade.setData(1, 1, null);
		byDecade.toClassByColumns(ALL, 364, 58);
		assertEquals(m.toString(), byDecade.toString());
	}

	@Test
	public void squareRootOfCells() throws Exception{
		DataMatrix m = new DataMatrix(series(9, 2, -1, 4), "x");
		m.setData(3, 0, null);
		// Takes square roots of the cells: -1 gives NaN, null stays null, and action 80 is
		// refused.
		m.doAction(81);
		assertArrayEquals(new Float[]{3f, (float)Math.sqrt(2), Float.NaN, null}, m.getDataColumn(0, null));
		assertThrows(() -> m.doAction(80));
	}

	@Test
	public void saveAndLoad() throws Exception{
		DataMatrix m = table();
		// The null checks that a missing cell survives the round trip; both the String and File
		// overloads are used.
		m.setData(5, 1, null);
		File file = folder.newFile();
		m.saveToFile(file.getPath());
		DataMatrix loaded = DataMatrix.loadFromFile(file);
		assertEquals(m.toString(), loaded.toString());
		assertEquals(m.rowHeaders, loaded.rowHeaders);
		loaded.saveToFile(file);
		assertEquals(m.toString(), DataMatrix.loadFromFile(file.getPath()).toString());
	}

	@Test
	public void refusals() throws Exception{
		DataMatrix m = new DataMatrix(series(1, 2), "x");
		// A duplicate name returns -1 for an empty column but throws when data comes with it.
		assertEquals(-1, m.addColumn("x"));
		assertThrows(() -> m.addColumn(series(1), "x", true));
		// A row date must be new, and a row's cell count must match the columns.
		assertThrows(() -> m.addRow(date(2000, 1, 1)));
		assertThrows(() -> m.addRow(date(2000, 3, 1), new Vector<Float>()));
		Vector<DateDataGeoPoint> points = new Vector<DateDataGeoPoint>();
		points.add(new DateDataGeoPoint(date(2000, 2, 1), 50f, 30f, 1f));
		points.add(new DateDataGeoPoint(date(2000, 3, 1), 50f, 30f, 1f));
		// March has no row and the flag forbids new rows, so the call throws. Column p remains,
		// holding February's 1, as the next lines check.
		assertThrows(() -> m.addColumn(points, "p", false, "value"));
		assertEquals(2, m.getRowCount());
		assertEquals(1f, m.getData(1, 1), 0);
		assertThrows(() -> new DataMatrix().addColumn(m, null, 0, null, 0, false));

		// isHasNull ignores NaN, yet removeRowsWithNull drops the NaN row and keeps February.
		m.setData(0, 1, Float.NaN);
		assertFalse(m.isHasNull());
		m.removeRowsWithNull();
		assertEquals(1, m.getRowCount());
		assertEquals(date(2000, 2, 1), m.rowHeaders.get(0));
	}
}
