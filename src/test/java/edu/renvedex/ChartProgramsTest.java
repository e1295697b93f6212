/*
 * Runs the scatterplot program on a small CSV and checks the Python script it writes. It also
 * draws heat charts and checks them by counting pixels of exact colours in the saved PNG.
 * Temporary files and output capture come from ProgramTest.
 */
package edu.renvedex;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import edu.renvedex.io.DrawHeatChart;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;

public class ChartProgramsTest extends ProgramTest {

	/**
	 * Writes four columns and runs the scatterplot program with the given comma-separated column
	 * indices, then returns the script's text. The third data row puts -9999 in columns a and c.
	 */
	private String scatter(String sX, String sY) throws Exception {
		String sData = write("xy.csv", "a,b,c,d\n1,2,3,4\n2,3,5,1\n-9999,3,-9999,2\n");
		String sScript = path("plot.py");
		run(() -> edu.renvedex.MakeGraphs.Main.main(new String[] {"sGraphType=scatterplot", "sPythonScriptPath=" + sScript, "sDataPath=" + sData,
				"lstXColumns=" + sX, "lstYColumns=" + sY, "sXLabel=X", "sYLabel=Y", "dScale=1", "sXTickValues=-9999", "sYTickValues=-9999",
				"dLeftMargin=0", "lstLine=y_equals_x"}));
		return read("plot.py");
	}

	@Test
	public void makeGraphsWritesAScatterScriptWithOneColourPerSeries() throws Exception {
		// X indices 0,2,0 and Y indices 1,3,3 make three series: (a,b), (c,d) and (a,d).
		String sScript = scatter("0,2,0", "1,3,3");
		assertTrue(sScript.contains("c='black'"));
		assertTrue(sScript.contains("c='blue'"));
		assertTrue(sScript.contains("c='red'"));
		// No series may be written with an empty colour literal.
		assertFalse(sScript.contains("''"));
		assertTrue(sScript.contains("plt.savefig('" + path("plot.pdf") + "',format='pdf')"));
		// -9999 is masked and the y=x line spans the values from 1 to 5 only
		assertTrue(sScript.contains("missing_values='-9999', usemask=True)"));
		// The unmasked values run from 1 to 5, and the line reaches 0.2 beyond each end.
		assertTrue(sScript.contains("ax1.plot([0.8,5.2],[0.8,5.2],"));
		// one series is drawn hollow
		assertTrue(scatter("0", "1").contains("c='none'"));
	}

	/**
	 * The mask drops the alpha byte, so only exact red, green and blue matches count.
	 */
	private static int countPixels(String sPath, int iRGB) throws Exception {
		BufferedImage img1 = ImageIO.read(new File(sPath));
		int iCount = 0;
		for (int x=0; x<img1.getWidth(); x++) {
			for (int y=0; y<img1.getHeight(); y++) {
				if ((img1.getRGB(x, y) & 0xFFFFFF) == iRGB) {
					iCount++;
				}
			}
		}
		return iCount;
	}

	@Test
	public void makeHeatChartWritesThePicture() throws Exception {
		String sData = write("heat.csv", "Row,c1,c2\nr1,1,2\nr2,3,4\n");
		run(() -> edu.renvedex.MakeHeatChart.Main.main(new String[] {"sDataPath=" + sData, "sOutputPath=" + path("heat.png")}));
		// the lowest value is drawn white
		assertTrue(countPixels(path("heat.png"), 0xFFFFFF) > 0);
	}

	@Test
	public void drawHeatChartDrawsMissingCellsInTheErrorColour() throws Exception {
		// The -9999 cell stands for missing data.
		double[][] rgd = {{1, 2}, {-9999, 4}};
		new DrawHeatChart(rgd, new Object[] {"a", "b"}, new Object[] {"c", "d"}, "T", "X", "Y").PrintChart(path("chart.png"));
		// At least 375*375 = 140625 pixels must have the error colour, and the same holds below
		// for blue and red.
		assertTrue(countPixels(path("chart.png"), 0xDCDCDC) >= 375 * 375);
		// the colour scale runs from 1 to 4, not from -9999
		assertTrue(countPixels(path("chart.png"), 0x0000FF) >= 375 * 375);
		assertTrue(countPixels(path("chart.png"), 0xFF0000) >= 375 * 375);
	}
}
