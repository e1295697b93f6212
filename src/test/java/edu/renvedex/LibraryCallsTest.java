/*
 * Calls library classes directly: the coarse grid map, the climate change windows, the R script
 * writer, the colour palette, the taxon lineage and the alpha diversity arguments. Each test
 * builds its object, feeds it a few values and checks the result against hand-worked numbers.
 */
package edu.renvedex;

import static org.junit.Assert.assertEquals;

import edu.renvedex.base.ColorPalette;
import edu.renvedex.base.Taxon;
import edu.renvedex.base.Time;
import edu.renvedex.io.RInterface;
import edu.renvedex.rasters.ClimateChange;
import edu.renvedex.rasters.MapAtCoarseGrain;
import edu.renvedex.sdm.SDMArguments_AlphaDiversity;

import java.awt.Color;
import java.util.HashMap;

import org.junit.Test;

/** The library calls that no program reaches. */
public class LibraryCallsTest extends ProgramTest {

	@Test
	public void coarseMapFillsTheCellsInsideEachRectangleOnce() {
		// A grain of 1.0 gives a 180 by 360 global grid.
		MapAtCoarseGrain map1 = new MapAtCoarseGrain(1.0, "v");
		// Bounds run {north, south, west, east}. This rectangle covers latitude 0 to 10 and
		// longitude 0 to 10: 100 cells.
		map1.addRectangle(new double[] {10, 0, 0, 10}, 5.0);
		// This rectangle also covers 100 cells, 25 of which overlap the first.
		map1.addRectangle(new double[] {5, -5, 5, 15}, -2.0);
		double[][] rgd = map1.getMap();
		assertEquals(180, rgd.length);
		assertEquals(360, rgd[0].length);
		int iFive = 0;
		int iTiny = 0;
		for (double[] rgdRow : rgd) {
			for (double d : rgdRow) {
				iFive += d == 5.0 ? 1 : 0;
				iTiny += d == 0.00000000001 ? 1 : 0;
			}
		}
		// the first rectangle keeps the 25 cells both cover; -2 is clamped
		assertEquals(100, iFive);
		assertEquals(75, iTiny);
		// Row 80 covers latitude 10 to 9 and column 180 covers longitude 0 to 1, so this is the
		// first rectangle's north-west cell.
		assertEquals(5.0, rgd[80][180], 0);
		assertEquals(5.0, rgd[89][189], 0);
		assertEquals(5.0, rgd[85][185], 0);
		// Row 94 and column 194 fall inside the second rectangle only.
		assertEquals(0.00000000001, rgd[94][194], 0);
		// These cells lie just north and just west of the first rectangle.
		assertEquals(-9999, rgd[79][180], 0);
		assertEquals(-9999, rgd[80][179], 0);
		// a rectangle reaching the poles and the date line fills the whole map
		MapAtCoarseGrain map2 = new MapAtCoarseGrain(1.0, "v");
		map2.addRectangle(new double[] {90, -90, -180, 180}, 1.0);
		assertEquals(1.0, map2.getMap()[0][0], 0);
		assertEquals(1.0, map2.getMap()[179][359], 0);
	}

	@Test
	public void climateChangeSortsRecordsIntoWholeMonthWindows() {
		// The arguments are the baseline start and end, then the test start and end.
		ClimateChange clc1 = new ClimateChange(new Time("2000-1-15"), new Time("2000-3-10"), new Time("2001-1-15"), new Time("2001-2-10"));
		// Records on the 1st and 31st are accepted, so the windows run over whole months.
		clc1.addRecord(new Time("2000-1-1"), 1);
		clc1.addRecord(new Time("2000-3-31"), 3);
		clc1.addRecord(new Time("2001-1-1"), 3);
		clc1.addRecord(new Time("2001-2-28"), 5);
		// A record in 2002 falls in neither window.
		clc1.addRecord(new Time("2002-6-15"), 99);
		assertEquals("[1.0, 3.0]", clc1.lstBaselineValues.toString());
		assertEquals("[3.0, 5.0]", clc1.lstTestValues.toString());
		// Only the four records inside a window are kept.
		assertEquals(4, clc1.mapValues.size());
		// a tie with the baseline maximum is no record high
		assertEquals(1, clc1.measureClimateChange("RecordHighsCount"), 0);
		// The means are 2 and 4.
		assertEquals(2, clc1.measureClimateChange("DifferenceBetweenMeans"), 1e-12);
		assertEquals(-9999, clc1.measureClimateChange("Unknown"), 0);
	}

	@Test
	public void rScriptHoldsTheCommandsInOrder() throws Exception {
		HashMap<String, String> mapAliases = new HashMap<String, String>();
		mapAliases.put("yield", "data1$Y");
		mapAliases.put("area", "data1$A");
		mapAliases.put("rain", "data1$R");
		mapAliases.put("temp", "data1$T");
		RInterface rin1 = new RInterface(path("model.R"));
		rin1.writeRComment("model");
		rin1.writeReadCSVCommand("data.csv");
		// The second argument becomes an offset term, and each alias is replaced by its column.
		rin1.writeLinearRegressionCommand("yield", "area", new String[] {"rain", "temp"}, mapAliases);
		rin1.writePrintHeaderCommand("Fit", "out.txt", false);
		rin1.printRScript();
		assertEquals("#model\n"
				+ "data1=read.csv(\"data.csv\",na.string=(\"-9999\"))\n"
				+ "lm1=lm(data1$Y~offset(data1$A)+data1$R+data1$T)\n"
				+ "write(\"Fit\",\"out.txt\",append=FALSE)\n"
				+ "write(\"---\",\"out.txt\",append=TRUE)\n", read("model.R"));
	}

	@Test
	public void paletteInterpolatesBetweenStopsScaledToZeroOne() throws Exception {
		// stops at 0, 5 and 10: black, red, white; the second line is tab-delimited
		ColorPalette pal1 = new ColorPalette(write("palette.txt", "# value r g b value r g b\n"
				+ "0  0 0 0   5 255 0 0\n"
				+ "5\t255\t0\t0\t10\t255\t255\t255\n"));
		// 0.75 of the range 0 to 10 is 7.5, halfway from red at 5 to white at 10: (255, 127.5,
		// 127.5), written as 128.
		assertEquals(new Color(255, 128, 128), pal1.findColor(0.75));
		// values beyond the ends take the end colours
		assertEquals(Color.BLACK, pal1.findColor(-0.5));
		assertEquals(Color.WHITE, pal1.findColor(1.5));
	}

	@Test
	public void taxonNamesTheLineageDownToARank() {
		Taxon tax1 = new Taxon("k__Animalia; p__Chordata; c__Mammalia; o__Carnivora; f__Felidae; s__catus");
		// Levels are joined down to the family, without the spaces after the semicolons.
		assertEquals("k__Animalia;p__Chordata;c__Mammalia;o__Carnivora;f__Felidae", tax1.getTaxonFull("family"));
		// There is no genus level in the string.
		assertEquals("-9999", tax1.getTaxonFull("genus"));
	}

	@Test
	public void alphaDiversityPredictorsAreNetcdfFiles() {
		SDMArguments_AlphaDiversity arg1 = new SDMArguments_AlphaDiversity();
		arg1.loadArgument("lstPredictorFiles", "tmp,prec");
		// Each predictor name gains the .nc suffix.
		assertEquals("[tmp.nc, prec.nc]", arg1.lstPredictorFiles.toString());
	}
}
