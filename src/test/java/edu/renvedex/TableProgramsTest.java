/*
 * Runs the table and utility programs through their main methods and checks the CSV files they
 * write or the text run returns from them. TABLE is the shared input of three rows under the
 * header Name, Year, Value.
 */
package edu.renvedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TableProgramsTest extends ProgramTest {

	private static final String TABLE = "Name,Year,Value\nA,1999,3\nB,2001,5\nC,2005,7\n";

	@Test
	public void appendCSVColumnAddsTheColumnToTheOutput() throws Exception {
		String sIn = write("in.csv", TABLE);
		write("out.csv", "Id\n1\n2\n3\n");
		run(() -> edu.renvedex.AppendCSVColumn.Main.main(new String[] {"sInputPath=" + sIn, "sInputHeader=Value", "sOutputPath=" + path("out.csv")}));
		assertEquals("Id,Value\n1,3\n2,5\n3,7\n", read("out.csv"));
	}

	/**
	 * The header line c is numbered too, so c, x, y, x become 1, 2, 3, 2.
	 */
	@Test
	public void appendCategoricalIntegersNumbersCategoriesByFirstAppearance() throws Exception {
		String sIn = write("in.csv", "c\nx\ny\nx\n");
		assertEquals("1\n2\n3\n2\n", run(() -> edu.renvedex.AppendCategoricalIntegers.Main.main(new String[] {"sDataPath=" + sIn, "iCategoryColumn=0"})));
	}

	/**
	 * tim1 at timStart gives the start colour. One day into a two-day span gives each channel's
	 * midpoint: 50 from 0 and 100, and 10 from 20 and 0.
	 */
	@Test
	public void dateToColorValueInterpolatesEachChannel() throws Exception {
		String sOut = run(() -> edu.renvedex.DateToColorValue.Main.main(new String[] {"tim1=2000-1-1", "timStart=2000-1-1", "timEnd=2000-1-3",
				"rgdColorStart=0,10,20", "rgdColorEnd=100,10,0"}));
		assertEquals("0.0,10.0,20.0\n", sOut);
		sOut = run(() -> edu.renvedex.DateToColorValue.Main.main(new String[] {"tim1=2000-1-2", "timStart=2000-1-1", "timEnd=2000-1-3",
				"rgdColorStart=0,10,20", "rgdColorEnd=100,10,0"}));
		assertEquals("50.0,10.0,10.0\n", sOut);
	}

	/**
	 * trim drops the line break printed after the result.
	 */
	private String math(String... rgsArgs) throws Exception {
		return run(() -> edu.renvedex.ElementaryMath.Main.main(rgsArgs)).trim();
	}

	/**
	 * stdev of 1, 2, 3 is 1 because it divides by n - 1: the squared deviations sum to 2, and 2 /
	 * 2 = 1. count prints a whole number. The ranks of 1, 2, 3 are the reverse of those of 9, 5,
	 * 1, so the Spearman correlation is -1.
	 */
	@Test
	public void elementaryMathPrintsOnlyTheResult() throws Exception {
		assertEquals("2.5", math("sFunction=median", "rgd1=4,1,2,3"));
		assertEquals("1.0", math("sFunction=minimum", "rgd1=4,1,2,3"));
		assertEquals("2.5", math("sFunction=mean", "rgd1=4,1,2,3"));
		assertEquals("1.0", math("sFunction=stdev", "rgd1=1,2,3"));
		assertEquals("4", math("sFunction=count", "rgd1=4,1,2,3"));
		assertEquals("-1.0,0.0,1.0", math("sFunction=subtractmean", "rgd1=1,2,3"));
		assertEquals("-1.0", math("sFunction=spearmancorrelation", "rgd1=1,2,3", "rgd2=9,5,1"));
		// a missing value prints the error value and nothing else
		assertEquals("NA", math("sFunction=mean", "sErrorValue=NA"));
	}

	/**
	 * The filter writes year in lower case and still matches the Year column. A fails year>=2000
	 * and C fails Name!=C, leaving B.
	 */
	@Test
	public void filterDataKeepsRowsPassingEveryFilter() throws Exception {
		String sIn = write("in.csv", TABLE);
		run(() -> edu.renvedex.FilterData.Main.main(new String[] {"sDataPath=" + sIn, "rgsFilters=year>=2000,Name!=C", "sOutputPath=" + path("out.csv")}));
		assertEquals("Name,Year,Value\nB,2001,5\n", read("out.csv"));
	}

	/**
	 * Column indexes start at 0, and the search is case-sensitive, so year is not found.
	 */
	@Test
	public void findHeaderColumnPrintsTheIndexOrMinus9999() throws Exception {
		String sIn = write("in.csv", TABLE);
		assertEquals("1\n", run(() -> edu.renvedex.FindHeaderColumn.Main.main(new String[] {"sDataPath=" + sIn, "sSearchString=Year"})));
		assertEquals("-9999\n", run(() -> edu.renvedex.FindHeaderColumn.Main.main(new String[] {"sDataPath=" + sIn, "sSearchString=year"})));
	}

	/**
	 * Two classes over 0 to 10 are each 5 wide and labelled by their midpoints. Rows 0,0 and 1,1
	 * fall in 2.5, 2.5 with weights 1 + 2 = 3; row 9,2 gives 4 at 7.5, 2.5; and row 10,10 lands in
	 * the upper class with 3.
	 */
	@Test
	public void histogram2DSumsWeightsPerClassPair() throws Exception {
		String sIn = write("in.csv", "a,b,w\n0,0,1\n1,1,2\n10,10,3\n9,2,4\n");
		run(() -> edu.renvedex.Histogram2D.Main.main(new String[] {"sDataPath=" + sIn, "iDataCol1=0", "iDataCol2=1", "iWeightsCol=2",
				"iClasses=2", "sOutputPath=" + path("out.csv")}));
		assertEquals("a,b,Frequency\n2.5,2.5,3.0\n2.5,7.5,0.0\n7.5,2.5,4.0\n7.5,7.5,3.0\n", read("out.csv"));
	}

	/**
	 * The key headers differ from the files' headers only in case. B has no match and gets -9999,
	 * and Z, which matches nothing in the base, is expected in the printed output.
	 */
	@Test
	public void matchAndAppendDataAppendsMatchedValuesAndReportsTheRest() throws Exception {
		String sBase = write("base.csv", TABLE);
		String sAppend = write("append.csv", "KEY,Extra\nA,10\nC,30\nZ,99\n");
		String sOut = run(() -> edu.renvedex.MatchAndAppendData.Main.main(new String[] {"sBaseDataPath=" + sBase, "sAppendDataPath=" + sAppend,
				"sBaseKeyHeader=name", "sAppendKeyHeader=key", "sValueHeader=Extra", "sOutputPath=" + path("out.csv")}));
		assertEquals("Name,Year,Value,Extra\nA,1999,3,10\nB,2001,5,-9999\nC,2005,7,30\n", read("out.csv"));
		assertTrue(sOut.contains("Z,99"));
	}

	/**
	 * Columns are joined row by row, and rows beyond a shorter file are filled with --.
	 */
	@Test
	public void mergeCSVFilesJoinsColumnsAndPadsShortFiles() throws Exception {
		String s1 = write("a.csv", "x\n1\n2\n");
		String s2 = write("b.csv", "y,z\n3,4\n");
		run(() -> edu.renvedex.MergeCSVFiles.Main.main(new String[] {"rgsDataPaths=" + s1 + "," + s2, "sOutputPath=" + path("out.csv")}));
		assertEquals("x,y,z\n1,3,4\n2,--,--\n", read("out.csv"));
	}

	/**
	 * Each part_i with its .complete marker is merged into the data path, with the header written
	 * once and the rows in task order. The log holds the program name and then each argument on
	 * its own line.
	 */
	@Test
	public void mergeCSVFilesJoinsPerTaskFilesOnceTheyAreComplete() throws Exception {
		for (int i=1; i<=3; i++) {
			write("part_" + i, "h\n" + i + "\n");
			write("part_" + i + ".complete", "");
		}
		run(() -> edu.renvedex.MergeCSVFiles.Main.main(new String[] {"sDataPath=" + path("part"), "iTotalTasks=3", "sLogPath=" + path("log")}));
		assertEquals("h\n1\n2\n3\n", read("part"));
		assertEquals("MergeCSVFiles\nsDataPath=" + path("part") + "\niTotalTasks=3\nsLogPath=" + path("log") + "\n", read("log"));
	}

	/**
	 * There is no header. Category a has mean 3, giving -1 and 1, and b alone gives 0.
	 */
	@Test
	public void normalizeDataByCategorySubtractsTheCategoryMean() throws Exception {
		String sIn = write("in.csv", "a,2\na,4\nb,10\n");
		run(() -> edu.renvedex.NormalizeDataByCategory.Main.main(new String[] {"sDataPath=" + sIn, "iCategoryCol=0", "iDataCol=1", "sOutputPath=" + path("out.csv")}));
		assertEquals("a,2,-1.0\na,4,1.0\nb,10,0.0\n", read("out.csv"));
	}

	/**
	 * With bHeader the first line stays on top and 3 of the 6 data lines follow. Without it, 7
	 * lines are drawn from all 7.
	 */
	@Test
	public void randomLinesFromFileSamplesLinesKeepingTheHeaderFirst() throws Exception {
		String sIn = write("in.txt", "head\n1\n2\n3\n4\n5\n6\n");
		run(() -> edu.renvedex.RandomLinesFromFile.Main.main(new String[] {"sDataPath=" + sIn, "bHeader=true", "iSeed=7", "iRandomRows=3", "sOutputPath=" + path("h.txt")}));
		String[] rgs = read("h.txt").split("\n");
		assertEquals(4, rgs.length);
		assertEquals("head", rgs[0]);
		for (int i=1; i<4; i++) {
			assertTrue(rgs[i].matches("[1-6]"));
		}
		run(() -> edu.renvedex.RandomLinesFromFile.Main.main(new String[] {"sDataPath=" + sIn, "iSeed=7", "iRandomRows=7", "sOutputPath=" + path("n.txt")}));
		assertEquals(7, read("n.txt").split("\n").length);
	}

	/**
	 * The workspace is also the first comparison folder, so its two differing X.java files, under
	 * a and b, are copied and named after their parent folders. The differences file shows text
	 * from w2.
	 */
	@Test
	public void unifyWorkspacesCountsDiffsAndCopiesDifferingDuplicates() throws Exception {
		write("w 1/a/X.java", "class X {}\n");
		write("w 1/b/X.java", "class X { int i; }\n");
		write("w2/X.java", "class X { int j; }\n");
		// paths with spaces
		tmp.newFolder("out dir");
		String sOut = run(() -> edu.renvedex.UnifyWorkspaces.Main.main(new String[] {"sDirWorkspace=" + path("w 1"), "sDirComparison1=" + path("w 1"),
				"sDirComparison2=" + path("w2"), "sDirOutput=" + path("out dir")}));
		assertTrue(sOut.contains("X:2"));
		assertTrue(read("out dir/X.differences").contains("int j;"));
		assertEquals("class X {}\n", read("out dir/X.a.java"));
		assertEquals("class X { int i; }\n", read("out dir/X.b.java"));
	}

	/**
	 * The first call finds its marker at once. In the second, many_2.complete appears after 1.5 s,
	 * so a wait of at least 1 s shows the call did not return on the first marker alone. The
	 * timeout ends the test if the call never returns.
	 */
	@Test(timeout = 20000)
	public void waitForProcessCompletionReturnsOnceTheMarkersExist() throws Exception {
		write("one.complete", "");
		assertEquals("Done.\n", run(() -> edu.renvedex.WaitForProcessCompletion.Main.main(new String[] {"sFilePath=" + path("one")})));
		write("many_1.complete", "");
		new Thread(() -> {
			try {
				Thread.sleep(1500);
				write("many_2.complete", "");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}).start();
		long lStart = System.currentTimeMillis();
		run(() -> edu.renvedex.WaitForProcessCompletion.Main.main(new String[] {"sFilePath=" + path("many"), "iTotalFiles=2"}));
		assertTrue(System.currentTimeMillis() - lStart >= 1000);
	}
}
