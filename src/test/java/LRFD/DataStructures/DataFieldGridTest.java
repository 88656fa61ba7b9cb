/*
 * Tests DataFieldGrid on Grid layouts: building it from arrays, bytes and scattered points, region
 * sums and averages, in-place arithmetic, doAction results, distances, calls expected to throw,
 * and Data3DField. field() fills a grid from a formula of latitude and longitude in node order.
 * The same formula on NORTHWARD and SOUTHWARD therefore puts equal values at equal places in
 * opposite row order.
 */
package LRFD.DataStructures;

import static LRFD.Common.CommonTest.assertThrows;
import static org.junit.Assert.*;

import LRFD.Common.DataFieldXYZ;
import LRFD.Common.GeoPoint;
import LRFD.Common.GeoRectangle;
import LRFD.Common.Grid;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Vector;

import org.junit.Test;

public class DataFieldGridTest{
	/* 4 x 5 nodes: latitudes 50..53 north or south first, longitudes 30..34 */
	static final Grid NORTHWARD = new Grid(50 * 60, 30 * 60, 60, 60, 4, 5);
	static final Grid SOUTHWARD = new Grid(53 * 60, 30 * 60, -60, 60, 4, 5);
	/* latitudes 51, 52; longitudes 31..33 */
	static final GeoRectangle INNER = rect(52, 31, 51, 33);

	static GeoRectangle rect(double north, double west, double south, double east){
		return new GeoRectangle(new GeoPoint(north, west), new GeoPoint(south, east));
	}
	interface Formula{
		double at(double lat, double lon);
	}
	static DataFieldGrid field(Grid grid, Formula f) throws Exception{
		double[] data = new double[grid.getPointsQ()];
		Grid.GridIterator scan = new Grid.GridIterator(grid);
		scan.moveFirst();
		do{
			data[scan.getCurPointIdx()] = f.at(scan.getCurLatGrd(), scan.getCurLonGrd());
		}while(scan.moveNext());
		return new DataFieldGrid(grid, data);
	}
	/* node index of NORTHWARD */
	static DataFieldGrid indexField() throws Exception{
		// On NORTHWARD, row (lat - 50) times five columns plus column (lon - 30) is the node
		// index, so 51N 32E gives 7.
		return field(NORTHWARD, (lat, lon) -> (lat - 50) * 5 + lon - 30);
	}
	@Test
	public void buildAndConvert() throws Exception{
		DataFieldGrid f = indexField();
		// Indices 0 to 19 are exact in float, so the big-endian round trip must return them
		// unchanged.
		assertArrayEquals(f.getData(), new DataFieldGrid(NORTHWARD, f.getByteArray(), ByteOrder.BIG_ENDIAN).getData(), 0);
		ByteBuffer little = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN);
		little.putFloat(1.5f).putFloat(-2f);
		Grid two = new Grid(0, 0, 60, 60, 1, 2);
		assertArrayEquals(new double[]{1.5, -2}, new DataFieldGrid(two, little.array(), ByteOrder.LITTLE_ENDIAN).getData(), 0);
		assertArrayEquals(new double[]{1.5, -2}, new DataFieldGrid(two, new float[]{1.5f, -2f}).getData(), 0);

		// latitudes 50, 50°31'; longitudes 30, 31
		Grid minutes = new Grid(3000, 1800, 31, 60, 2, 2);
		Vector<DataGeoPoint> points = new Vector<DataGeoPoint>();
		// This point falls on node 3. The second point is given in degrees and lands on node 0,
		// and 3060' is not a latitude of the grid.
		points.add(new DataGeoPoint(3031, 1860, 1f, 2f));
		points.add(new DataGeoPoint(50f, 30f, 3f, 4f));
		points.add(new DataGeoPoint(3060, 1860, 5f, 6f));
		DataFieldGrid byValue2 = new DataFieldGrid(minutes, points, 2);
		// Taking each point's second value gives 4 at node 0 and 2 at node 3. Nodes that no point
		// reaches stay NaN, and the off-grid point is expected to be skipped rather than throw.
		assertArrayEquals(new double[]{4, Double.NaN, Double.NaN, 2}, byValue2.getData(), 0);
		assertEquals(2, byValue2.getNaNQ());
		// Built from the points themselves, node 3 is expected to hold the first value, 1.
		assertEquals(1.0, ((DataFieldGrid)DataFieldGrid.convertData(points, byValue2, minutes)).getValue(3), 0);
		assertSame(f, DataFieldGrid.convertData(f, byValue2, minutes));
		assertNull(DataFieldGrid.convertData(new Vector<String>(), byValue2, minutes));

		assertEquals(2, new DataFieldGrid(two).getNaNQ());
		assertArrayEquals(new double[]{7, 7}, new DataFieldGrid(two, 7.0).getData(), 0);
		double[] copy = f.cloneData();
		copy[0] = 99;
		assertEquals(0, f.getValue(0), 0);

		DataFieldXYZ xyz = f.getDataFieldXYZ(INNER);
		// INNER's six nodes come back row by row from 51N, with x as longitude, y as latitude and
		// z as the index value.
		assertArrayEquals(new double[]{31, 32, 33, 31, 32, 33}, xyz.x, 0);
		assertArrayEquals(new double[]{51, 51, 51, 52, 52, 52}, xyz.y, 0);
		assertArrayEquals(new double[]{6, 7, 8, 11, 12, 13}, xyz.z, 0);
		// A null rectangle takes all 20 nodes, unlike extract(null) below, which returns none.
		assertEquals(20, f.getDataFieldXYZ(null).z.length);
		DataFieldXYZ[] both = DataFieldGrid.getDataFieldXYZ(new DataFieldGrid[]{f, new DataFieldGrid(NORTHWARD, 1.0)}, INNER);
		assertArrayEquals(new double[]{1, 1, 1, 1, 1, 1}, both[1].z, 0);
		assertEquals("0.0;1.0;", new DataFieldGrid(two, new double[]{0, 1}).toString());
		assertEquals("pointsQ=2;grid=" + two, new DataFieldGrid(two, 1.0).toStringHeader());
	}

	@Test
	public void regionFigures() throws Exception{
		DataFieldGrid f = indexField();
		// Each result pairs the figure with the node count: 6+7+8+11+12+13 = 57 over 6 nodes, an
		// average of 9.5.
		assertArrayEquals(new Double[]{57.0, 6.0}, f.sum(INNER));
		assertArrayEquals(new Double[]{9.5, 6.0}, f.avg(INNER));
		assertEquals(f.avg(INNER)[1], f.getDataFieldXYZ(INNER).z.length, 0);
		// With NaN as the second bound, only values below 10 count, which are 6, 7 and 8.
		assertArrayEquals(new Double[]{21.0, 3.0}, f.sumIfLG(INNER, 10, Double.NaN));
		// Here only values above 10 count: 11, 12 and 13, which average 12.
		assertArrayEquals(new Double[]{12.0, 3.0}, f.avgIfLG(INNER, Double.NaN, 10));
		// Both bounds are strict, so only 7 lies between 6 and 8.
		assertArrayEquals(new Double[]{7.0, 1.0}, f.avgIfLG(INNER, 8, 6));
		// This rectangle holds no node, so the count is 0 and the average is NaN.
		GeoRectangle between = rect(51.5, 31.2, 51.2, 31.8);
		assertTrue(Double.isNaN(f.avg(between)[0]));
		assertEquals(0.0, f.sum(between)[1], 0);
		assertArrayEquals(new double[]{6, 7, 8, 11, 12, 13}, f.extract(INNER), 0);
		assertEquals(0, f.extract(null).length);
		assertEquals(190, f.sum(), 0);
		assertEquals(9.5, f.avg(), 0);

		DataFieldGrid part = f.extractDFG(INNER);
		// The part keeps the steps and starts at INNER's south-west node, 51N 31E, with two rows
		// and three columns.
		assertEquals(new Grid(51 * 60, 31 * 60, 60, 60, 2, 3), part.grid);
		assertArrayEquals(new double[]{6, 7, 8, 11, 12, 13}, part.getData(), 0);
		part = field(SOUTHWARD, (lat, lon) -> (lat - 50) * 5 + lon - 30).extractDFG(INNER);
		// From SOUTHWARD the 52N row comes first, so the two rows of values swap.
		assertArrayEquals(new double[]{11, 12, 13, 6, 7, 8}, part.getData(), 0);
		assertNull(f.extractDFG(rect(52, 29, 51, 31)));

		// the signs differ at latitudes 52 and 53, and longitude 30 is too small
		DataFieldGrid a = field(NORTHWARD, (lat, lon) -> lat > 51.5 ? -lon : lon);
		DataFieldGrid mask = new DataFieldGrid(NORTHWARD);
		DataFieldGrid.ifDiffCls(a, field(NORTHWARD, (lat, lon) -> lon), 30.5f, mask);
		// Two rows times four longitudes give a mask sum of 8.
		assertEquals(8, mask.sum(), 0);
		Double[] proc = mask.calcProcSfer(0, rect(53, 30, 50, 34));
		double cos52 = Math.cos(Math.toRadians(52)), cos53 = Math.cos(Math.toRadians(53));
		// The first figure weights the eight marked nodes by the cosine of their latitude. The
		// second weights all 20 nodes the same way, five to a row.
		assertEquals(4 * (cos52 + cos53), proc[0], 1e-12);
		assertEquals(5 * (Math.cos(Math.toRadians(50)) + Math.cos(Math.toRadians(51)) + cos52 + cos53), proc[1], 1e-12);
		assertEquals(proc[0] * 2, mask.calcProcSfer(60, rect(53, 30, 50, 34))[0], 1e-12);
		// 20' steps in float degrees reach the last row and column
		double rows = 0;
		// The rows lie at 50, 50°20', 50°40' and 51°, each with four nodes weighted by cos(lat) /
		// cos 50°.
		for(int k=0; k<4; k++) rows += 4 * Math.cos(Math.toRadians(50 + k / 3.)) / Math.cos(Math.toRadians(50));
		assertEquals(rows, field(new Grid(50 * 60, 30 * 60, 20, 20, 4, 4), (lat, lon) -> 1).calcProcSfer(50, rect(51, 30, 50, 31))[1], 1e-6);
	}

	@Test
	public void fieldArithmetic() throws Exception{
		Grid two = new Grid(0, 0, 60, 60, 1, 2);
		DataFieldGrid acc = new DataFieldGrid(two, new double[]{1, 2});
		DataFieldGrid[] fields = {new DataFieldGrid(two, new double[]{-1, 3}), new DataFieldGrid(two, new double[]{2, 4}),
				new DataFieldGrid(two, new double[]{0, -5})};
		acc.sum(fields[0]);
		acc.sum(fields, 1, 2);
		// {1, 2} plus {-1, 3} gives {0, 5}. The array call then adds fields 1 and 2, both ends
		// included, giving {2, 4}.
		assertArrayEquals(new double[]{2, 4}, acc.getData(), 0);
		DataFieldGrid sum2 = new DataFieldGrid(two, 0.0);
		for(DataFieldGrid f : fields) sum2.sum2(f);
		// The squares summed per node are 1 + 4 + 0 = 5 and 9 + 16 + 25 = 50.
		assertArrayEquals(new double[]{5, 50}, sum2.getData(), 0);
		DataFieldGrid sum = new DataFieldGrid(two, 0.0);
		sum.sum(fields, 0, 2);
		DataFieldGrid std = DataFieldGrid.getStd(sum, sum2, 3);
		// Node 0 has a sum of 1 over three fields, so (5 - 1/3) / 3 = 14/9 is the population
		// variance.
		assertEquals(Math.sqrt(14 / 9.), std.getValue(0), 1e-12);
		assertTrue(Double.isNaN(DataFieldGrid.getStd(sum, sum2, 0).getValue(1)));

		acc.devide(new DataFieldGrid(two, new double[]{4, -2}));
		assertArrayEquals(new double[]{0.5, -2}, acc.getData(), 0);
		acc.devide(0.5);
		acc.add(1);
		acc.multiply(3);
		acc.abs();
		// {0.5, -2} / 0.5 gives {1, -4}; adding 1 gives {2, -3}; times 3 gives {6, -9}; and abs
		// gives {6, 9}.
		assertArrayEquals(new double[]{6, 9}, acc.getData(), 0);
		acc.diff(fields[1]);
		assertArrayEquals(new double[]{4, 5}, acc.getData(), 0);
		assertArrayEquals(new double[]{-3, -1}, DataFieldGrid.diff(fields[0], fields[1]).getData(), 0);
		DataFieldGrid result = new DataFieldGrid(two);
		DataFieldGrid.diff(fields[1], fields[2], result);
		assertArrayEquals(new double[]{2, 9}, result.getData(), 0);

		DataFieldGrid count = new DataFieldGrid(two, 0.0);
		count.incGT0(fields[0]);
		count.incGT0(fields, 1, 1);
		count.incGT0(fields, 0, 1);
		assertArrayEquals(new double[]{1, 2}, count.getData(), 0);

		DataFieldGrid out = new DataFieldGrid(two);
		DataFieldGrid.ifDiffCls(fields[0], new DataFieldGrid(two, new double[]{4, -4}), 2f, out);
		// Node 0 stays 0 although -1 and 4 differ in sign, because |-1| is below 2. Node 1, with 3
		// against -4, is marked.
		assertArrayEquals(new double[]{0, 1}, out.getData(), 0);
		fields[2].toRealValue(new Value2Real(1, 2));
		assertArrayEquals(new double[]{2, -8}, fields[2].getData(), 0);
	}

	@Test
	public void gradientsAndLaplacian() throws Exception{
		GeoRectangle all = rect(53, 30, 50, 34);
		for(Grid grid : new Grid[]{NORTHWARD, SOUTHWARD}){
			// The plane 2·lat + 3·lon is expected to give 3 and 2, its longitude and latitude
			// coefficients, at all 20 nodes in either row order.
			Vector<DataGeoPoint> grd = (Vector<DataGeoPoint>)field(grid, (lat, lon) -> 2 * lat + 3 * lon).doAction(44, all);
			assertEquals(20, grd.size());
			for(DataGeoPoint p : grd){
				assertEquals(3, p.value1, 1e-4);
				assertEquals(2, p.value2, 1e-4);
			}
			// For lat² - lon², the two values are expected to equal -2·lon and 2·lat at INNER's
			// six nodes.
			grd = (Vector<DataGeoPoint>)field(grid, (lat, lon) -> lat * lat - lon * lon).doAction(44, INNER);
			assertEquals(6, grd.size());
			for(DataGeoPoint p : grd){
				assertEquals(-2 * p.point.lon, p.value1, 1e-3);
				assertEquals(2 * p.point.lat, p.value2, 1e-3);
			}
			// 2 + 4 = 6 is expected at the six interior nodes, which are exactly INNER's. Border
			// nodes lack a neighbour on some side and give NaN.
			Vector<DataGeoPoint> lap = (Vector<DataGeoPoint>)field(grid, (lat, lon) -> lat * lat + 2 * lon * lon).doAction(49, all);
			int inner = 0;
			for(DataGeoPoint p : lap){
				if(INNER.isPointBelong(p.point.lat, p.point.lon)){
					assertEquals(6, p.value1, 1e-6);
					inner++;
				}else assertTrue(Float.isNaN(p.value1));
			}
			assertEquals(6, inner);
		}
		DataFieldGrid f = indexField();
		assertArrayEquals(f.avg(INNER), (Double[])f.doAction(5, INNER));
	}

	@Test
	public void itiDifferencesAndDistance() throws Exception{
		// latitudes 30, 31; the field grows by 1 a degree of longitude and not with latitude
		Grid grid = new Grid(30 * 60, 0, 60, 60, 2, 3);
		DataFieldGrid f = field(grid, (lat, lon) -> lon);
		double l30 = 2 * 7.29e-5 * Math.sin(Math.toRadians(30)), l31 = 2 * 7.29e-5 * Math.sin(Math.toRadians(31));
		double[] iti = (double[])f.doAction(17, null);
		assertEquals(0, iti[0], 0);
		assertEquals((1 / l30 + 1 / l31) / 2, iti[2], 1e-6);
		assertEquals((1 / l30 / Math.cos(Math.toRadians(30)) + 1 / l31 / Math.cos(Math.toRadians(31))) / 2, iti[1], 1e-6);
		// The three entries are expected to equal calcITI for "M", "M+" and "Z", and an unknown
		// code gives NaN.
		assertEquals(iti[2], f.calcITI("M"), 0);
		assertEquals(iti[1], f.calcITI("M+"), 0);
		assertEquals(iti[0], f.calcITI("Z"), 0);
		assertTrue(Double.isNaN(f.calcITI("X")));
		f.setValue(Double.NaN, 0);
		// One NaN node turns the whole figure into NaN.
		assertTrue(Double.isNaN(f.calcITI("M")));

		// latitudes 52..55, longitudes 32..36: shares latitudes 52, 53 and longitudes 32..34 with NORTHWARD
		Grid other = new Grid(52 * 60, 32 * 60, 60, 60, 4, 5);
		DataFieldGrid f1 = indexField(), f2 = field(other, (lat, lon) -> lat + lon);
		for(int actionId : new int[]{40, 61, 62}){
			Vector<DataGeoPoint> diff = (Vector<DataGeoPoint>)f1.doAction(actionId, rect(60, 0, 0, 60), f2);
			assertEquals(6, diff.size());
			// The six shared nodes run from 52N 32E to 53N 34E. At the first, f1 holds 2 * 5 + 2 =
			// 12 and f2 holds 52 + 32 = 84; the float difference comes with a NaN second value.
			assertEquals("52.0;32.0;" + (12 - 84f) + ";NaN", diff.get(0).toString());
			assertEquals("53.0;34.0;" + (19 - 87f) + ";NaN", diff.get(5).toString());
		}
		assertEquals(1, ((Vector)f1.doAction(40, rect(52, 32, 52, 32), f2)).size());
		assertNull(f1.doAction(40, rect(51, 30, 50, 34), f2));

		double oneDegree = 6367442.76 * Math.PI / 180;
		assertEquals(oneDegree, f.distForEarth(50, 30, 51, 30), 1e-6);
		// 170E to 170W is 20 degrees across the 180th meridian, not 340.
		assertEquals(20 * oneDegree, f.distForEarth(0, 170, 0, -170), 1e-6);
		assertEquals(135 * oneDegree, f.distForEarth(0, 0, 0, 135), 1e-6);
	}

	@Test
	public void refusals() throws Exception{
		Grid two = new Grid(0, 0, 60, 60, 1, 2);
		Grid minutes = new Grid(3000, 1800, 31, 60, 2, 2);
		Vector<DataGeoPoint> offMinute = new Vector<DataGeoPoint>();
		// 50°50.5' is not a whole minute, so building a field from this point is expected to
		// throw.
		offMinute.add(new DataGeoPoint(50.5f / 60 + 50, 30f, 1f));
		// This point carries one value, so asking for value 3 below is expected to throw.
		Vector<DataGeoPoint> onNode = new Vector<DataGeoPoint>();
		onNode.add(new DataGeoPoint(50f, 30f, 1f));
		// narrow has only two rows and therefore no interior row, and unequalSteps has steps of
		// 60' and 30'.
		DataFieldGrid f = indexField(), small = new DataFieldGrid(two, 1.0), narrow = new DataFieldGrid(new Grid(0, 0, 60, 60, 2, 5), 1.0);
		DataFieldGrid unequalSteps = new DataFieldGrid(new Grid(0, 0, 60, 30, 3, 3), 1.0);
		assertThrows(() -> new DataFieldGrid(two, new double[3]),
				() -> new DataFieldGrid(two, new float[1]),
				() -> new DataFieldGrid(two, new byte[7], ByteOrder.BIG_ENDIAN),
				() -> new DataFieldGrid(null, new double[2]),
				() -> new DataFieldGrid(minutes, onNode, 3),
				() -> new DataFieldGrid(minutes, offMinute, 1),
				() -> f.devide(small),
				() -> f.incGT0(small),
				() -> f.diff(small),
				() -> DataFieldGrid.diff(f, f, small),
				() -> DataFieldGrid.getStd(f, small, 2),
				() -> DataFieldGrid.ifDiffCls(f, small, 1f, f),
				() -> DataFieldGrid.ifDiffCls(f, f, 1f, small),
				() -> DataFieldGrid.getDataFieldXYZ(new DataFieldGrid[]{f, small}, INNER),
				() -> narrow.doAction(49, INNER),
				() -> unequalSteps.doAction(49, INNER),
				() -> f.doAction(6, INNER),
				() -> f.doAction(41, INNER, f));
		// A single-row grid is expected to give null rather than throw.
		assertNull(new DataFieldGrid(new Grid(0, 0, 60, 60, 1, 5), 1.0).doAction(44, INNER));
		assertFalse(f.isCompatible(new DataFieldGrid(SOUTHWARD, 1.0)));
	}

	@Test
	public void threeDimensionalFields() throws Exception{
		// Each value is t + 10·row + column; for example, data[5][1][0] is 15.
		double[] lat = {52, 51, 50}, lon = {30, 31};
		double[][][] data = new double[12][3][2];
		for(int t=0; t<12; t++)
			for(int y=0; y<3; y++)
				for(int x=0; x<2; x++) data[t][y][x] = t + 10 * y + x;
		data[0][2][1] = 1e30;
		data[5][0][0] = 2e30;
		Data3DField months = new Data3DField(data, lat, lon);
		assertEquals(12, months.time.length);
		assertEquals(75, months.time[2], 0);
		Data3DField kept = months.copy();
		months.replaceToAVGifNecessary();
		// Row 2, column 1 of time 0 becomes the mean of the other five cells of that time step: 0,
		// 1, 10, 11 and 20.
		assertEquals((0 + 1 + 10 + 11 + 20) / 5., months.data[0][2][1], 1e-12);
		assertEquals((6 + 15 + 16 + 25 + 26) / 5., months.data[5][0][0], 1e-12);
		// The copy made before keeps the old value, so it does not share the data.
		assertEquals(1e30, kept.data[0][2][1], 0);

		Data3DField avg = months.getAverageByTimeorDepth();
		assertEquals(1, avg.data.length);
		// Row 1, column 0 holds t + 10 for t from 0 to 11, a mean of 5.5 + 10.
		assertEquals(5.5 + 10, avg.data[0][1][0], 1e-12);
		assertArrayEquals(avg.data[0], months.getAVGtime());

		months.InverseLatIfNecessary();
		assertArrayEquals(new double[]{50, 51, 52}, months.lat, 0);
		// After the flip, row 0 is the old row 2, so time 11 holds 11 + 20.
		assertEquals(20 + 11, months.data[11][0][0], 0);
		months.InverseLatIfNecessary();
		assertEquals(50, months.lat[0], 0);
		months.KelvinToCelsius();
		months.InverseData();
		// Row 0, column 0 of time 11 starts at 31, so after KelvinToCelsius and InverseData it is
		// expected to be 273.15 - 31.
		assertEquals(273.15 - 31, months.data[11][0][0], 1e-9);

		double[][][] twoData = new double[2][3][2];
		twoData[1][0][0] = 7;
		Data3DField two = new Data3DField(twoData, new double[]{52, 51, 50}, lon);
		assertNull(two.copy().time);
		two.InverseLatIfNecessary();
		assertEquals(7, two.data[1][2][0], 0);
		// The first array has two rows against three latitudes; the second has three columns
		// against two longitudes.
		for(double[][][] bad : new double[][][][]{new double[12][2][2], new double[12][3][3]}){
			assertThrows(() -> new Data3DField(bad, lat, lon));
		}
		assertThrows(() -> new Data3DField(new double[2][3][2], lat, lon, new double[3]));
	}
}
