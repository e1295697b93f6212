/*
 * Checks argument parsing, how FilterMatrix compares text and numbers, and how ClusterIterator
 * shares iterations among tasks.
 */
package edu.renvedex.base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import edu.renvedex.ProgramTest;
import edu.renvedex.io.Arguments;

import java.util.ArrayList;

import org.junit.Test;

public class RulesTest extends ProgramTest {

	/**
	 * Only the first = splits the name from the value, so the filters keep their own = signs. Each
	 * getter returns its default for an absent argument and prints one warning line, five in all;
	 * bQuiet silences them.
	 */
	@Test
	public void argumentsSplitAtTheFirstEqualsAndWarnOfAbsentOnes() throws Exception {
		Arguments arg1 = new Arguments(new String[] {"rgsFilters=Year>=2000,Name=A", "iCount=3"});
		assertArrayEquals(new String[] {"Year>=2000", "Name=A"}, arg1.getValueStringArray("rgsFilters"));
		String sOut = run(() -> {
			assertNull(arg1.getValueString("sAbsent"));
			assertEquals(-9999, arg1.getValueInt("iAbsent"));
			assertEquals(-9999, arg1.getValueDouble("dAbsent"), 0);
			assertFalse(arg1.getValueBoolean("bAbsent"));
			assertNull(arg1.getValueArrayList("lstAbsent"));
		});
		assertEquals(5, sOut.split("\n").length);
		assertTrue(sOut.contains("iAbsent"));
		// each absent argument is named once
		assertEquals("", run(() -> arg1.getValueInt("iAbsent")));
		arg1.bQuiet = true;
		assertEquals("", run(() -> arg1.getValueTime("timAbsent")));
	}

	/**
	 * The header row counts in each result, so filter("Name=z") has length 1.
	 */
	private static String[][] filter(String sFilter) {
		String[][] rgs = {{"Name", "Count"}, {"b", "9"}, {"a", "10"}, {"c", "x"}};
		return new FilterMatrix(rgs, sFilter).getMatrix();
	}

	/**
	 * count>9 keeps a, with 10, and c, since x ranks above 9 as text; Count<=9 keeps only b.
	 */
	@Test
	public void filterMatrixComparesNumbersAsNumbersAndTextAsText() {
		// 10 > 9 as numbers, though "10" < "9" as text; "x" is compared as text
		assertEquals(3, filter("count>9").length);
		assertEquals("a", filter("count>9")[1][0]);
		assertEquals(2, filter("Count<=9").length);
		assertEquals(3, filter("Name<c").length);
		assertEquals(3, filter("Name!=a").length);
		assertEquals(1, filter("Name=z").length);
	}

	/**
	 * With the arguments 2 and 3, the included iterations among the eight are 2, 5 and 8.
	 */
	@Test
	public void clusterIteratorGivesEachTaskEveryNthIteration() {
		ClusterIterator itr1 = new ClusterIterator(2, 3);
		ArrayList<Integer> lstOwned = new ArrayList<Integer>();
		for (int i=0; i<8; i++) {
			itr1.next();
			if (itr1.bInclude) {
				lstOwned.add(itr1.iIteration);
			}
		}
		assertEquals("[2, 5, 8]", lstOwned.toString());
	}
}
