/*
 * Tests the statistics records Stat and MathVar, the regression record Regress and the climate
 * record DataCCV with its inner _Probability. The statistics skip null and NaN entries; each
 * refusal is checked with assertThrows.
 */
package LRFD.DataStructures;

import static LRFD.Common.CommonTest.assertThrows;
import static LRFD.Common.CommonTest.date;
import static org.junit.Assert.*;

import java.util.HashMap;

import org.junit.Test;

public class RecordsTest{
	@Test
	public void statistics() throws Exception{
		// 2, 4, 4, 4, 5, 5, 7, 9 with gaps: mean 5, std 2
		Double[] data = {2., null, 4., 4., Double.NaN, 4., 5., 5., 7., 9.};
		// The eight valid values have mean 5, and the deviation divides by the count, giving 2.
		Stat stat = new Stat(data);
		assertEquals("avg=5.0;std=2.0;min=2.0;max=9.0;elemQ=8.0", stat.toString());
		// Indexes 6 to 9 inclusive hold 5, 5, 7, 9.
		Stat part = new Stat(data, 6, 9);
		assertEquals(6.5, part.avg, 0);
		assertEquals(4, part.elemQ, 0);
		// With mean 5 and deviation 2, code 364's middle class ends between 6.3 and 6.35 and
		// starts above 3.65; code 368's reaches 6 but not 6.05 and starts above 3.95.
		assertEquals(3, stat.getClass(6.35, 364));
		assertEquals(2, stat.getClass(6.3, 364));
		assertEquals(1, stat.getClass(3.65, 364));
		assertEquals(3, stat.getClass(6.05, 368));
		assertEquals(2, stat.getClass(6, 368));
		assertEquals(1, stat.getClass(3.95, 368));
		assertEquals(2, Stat.getClassClm(368));
		assertEquals(3, Stat.getClassesQ(364));

		Float[] values = {3f, null, -1f, Float.NaN, 4f, 2f};
		// Prints id, value, element count and order field; the values counted are 3, -1, 4, 2.
		assertEquals("3,-1.0,4,null", MathVar.getMin(values).toString());
		assertEquals(4.0, MathVar.getMax(values).value, 0);
		MathVar avg = MathVar.getAvg(values);
		avg.setOrderBy("date");
		assertEquals("1,2.0,4,date", avg.toString());
		// Mean 2 and squared deviations 1 + 9 + 4 + 0 = 14: 14 / 4 gives this deviation and 14 / 3
		// the n-1 one with id 83.
		assertEquals(Math.sqrt(3.5), MathVar.getStd(values).value, 1e-12);
		MathVar stdNm1 = MathVar.getStdNm1(values);
		assertEquals(83, stdNm1.mathVarId);
		assertEquals((float)Math.sqrt(14 / 3.), stdNm1.getValueFloat(), 0);
		// squares past 2^24 lose nothing
		assertEquals(Math.sqrt(2 / 3.), MathVar.getStd(new Float[]{4000.5f, 4001.5f, 4002.5f}).value, 1e-6);
		// Mean 5501.25 and squared deviations summing to 126.75; 126.75 / 3 = 42.25, whose root is
		// 6.5.
		assertEquals(6.5, MathVar.getStdNm1(new Float[]{5502f, 5498f, 5510f, 5495f}).value, 1e-6);

		MathVar[][] table = {{avg, stdNm1}, {stdNm1}, null};
		// Lookup by id returns the same object; a missing id or a null array gives null, and the
		// 2D form maps each row, a null row included.
		assertSame(stdNm1, MathVar.getMathVar(table[0], 83));
		assertNull(MathVar.getMathVar(table[1], 1));
		assertNull(MathVar.getMathVar((MathVar[])null, 1));
		assertArrayEquals(new MathVar[]{avg, null, null}, MathVar.getMathVar(table, 1));
		assertNull(MathVar.getMathVar((MathVar[][])null, 1));
	}

	@Test
	public void statisticsRefusals() throws Exception{
		Float[] empty = {null, Float.NaN};
		assertNull(MathVar.getMin(empty));
		assertNull(MathVar.getMax(empty));
		assertNull(MathVar.getAvg(empty));
		assertNull(MathVar.getStd(empty));
		// Fewer than two values give null.
		assertNull(MathVar.getStdNm1(new Float[]{1f}));
		Double[] one = {1., null, Double.NaN};
		Stat stat = new Stat(new Double[]{1., 3.});
		// Stat needs two valid values and a range inside the array, and unknown class codes throw.
		assertThrows(() -> new Stat(one),
				() -> new Stat(new Double[]{1., 2., 3.}, -1, 2),
				() -> new Stat(new Double[]{1., 2., 3.}, 0, 3),
				() -> stat.getClass(1, 365),
				() -> Stat.getClassClm(1),
				() -> Stat.getClassesQ(369));
	}

	@Test
	public void regression() throws Exception{
		Regress r = new Regress(0.9, 12.0, 0.01, 0.5, 20, 2, new double[]{2, 3}, 1);
		// Matches 1 plus the coefficients 2 and 3 applied to the inputs 1.5 and -2.
		assertEquals(1 + 2 * 1.5 - 3 * 2, r.calc(new double[]{1.5, -2}), 0);
		assertEquals(0.05, r.alpha, 0);
		// The input length must match the coefficients.
		assertThrows(() -> r.calc(new double[]{1}));
	}

	@Test
	public void climateRecords() throws Exception{
		DataCCV ccv = new DataCCV(1, 2, 3, null);
		// attrValue is usable straight after construction, and setAttrValue keeps the very map it
		// is given.
		ccv.attrValue.put("name", "flow");
		HashMap av = new HashMap();
		av.put("unit", "m3/s");
		ccv.setAttrValue(av);
		assertSame(av, ccv.attrValue);

		DataCCV._Probability p = ccv.new _Probability(30, date(1961, 1, 1), date(1990, 12, 31), 1.5, 0.9, 120.25);
		String text = p.toString();
		// The text is the class name followed by the fields, separated by ';', and the String
		// constructor parses it back to an equal text.
		assertEquals(DataCCV._Probability.class.getName() + ";30;1961-01-01 00:00:00;1990-12-31 00:00:00;1.5;0.9;120.25", text);
		DataCCV._Probability back = ccv.new _Probability(text);
		assertEquals(30, back.getElemQ());
		assertEquals(date(1961, 1, 1), back.getDateS());
		assertEquals(0.9, back.getProbLevel(), 0);
		assertEquals(1.5, back.getProbCoef(), 0);
		assertEquals(text, back.toString());

		for(double level : new double[]{-0.1, 1.1}){
			// A probability level outside 0 to 1 throws, as does text that does not begin with the
			// class name.
			assertThrows(() -> ccv.new _Probability(30, date(1961, 1, 1), date(1990, 12, 31), 1.5, level, 0));
		}
		assertThrows(() -> ccv.new _Probability(text.replace("_Probability", "Other")));
	}
}
