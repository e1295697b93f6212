/*
 * Runs each raster program through its main on generated inputs, then checks single cells or CSV
 * lines of what it writes. band and lambdas give input values by position, and small writes a
 * regional grid through Field4. read opens an output for one lookup and closes it again, so checks
 * can probe any file once the program has finished.
 */
package edu.renvedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import edu.renvedex.base.Time;
import edu.renvedex.io.NetcdfIO;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class RasterProgramsTest extends ProgramTest {

	static final String[] DATES = {"2000-1-15", "2000-2-15", "2000-3-15"};

	// Whole degrees of latitude between 60 S and 60 N, no data elsewhere
	static double band(double dLat, double dLon) {
		// Math.round gives the nearest degree, so 30.25 yields 30 and -59.75 yields -60.
		return Math.abs(dLat) < 60 ? Math.round(dLat) : -9999;
	}

	/**
	 * The reader is closed before returning, so each lookup opens the file afresh; a null date
	 * stays a null Time.
	 */
	static double read(String sPath, double dLat, double dLon, double dVert, String sDate) {
		NetcdfIO cdf1 = new NetcdfIO(sPath, "reading");
		double dValue = cdf1.readValue(dLat, dLon, dVert, sDate == null ? null : new Time(sDate));
		cdf1.closeReader();
		return dValue;
	}

	public interface Field4 {
		double value(int iTime, double dVert, double dLat, double dLon);
	}

	// 1 degree cells from 10 N to 10 S and 0 to 20 E, at levels 0 and 10 and three dates
	protected String small(String sName, Field4 fld) {
		// Row i is latitude 10 - i and column j is longitude j, so rgd[0][0] is 10 N, 0 E. Each
		// date gets both levels, six grids in all.
		ArrayList<Time> lstTimes = new ArrayList<Time>();
		for (String s : DATES) {
			lstTimes.add(new Time(s));
		}
		ArrayList<Double> lstVert = new ArrayList<Double>(Arrays.asList(0.0, 10.0));
		NetcdfIO cdf1 = new NetcdfIO(path(sName), "writing");
		cdf1.initializeWriter(1.0, new double[] {10, -10, 0, 20}, "meters", lstVert, "days since 1970-01-01", "gregorian", lstTimes, "var", "C");
		for (int t=0; t<3; t++) {
			for (double dVert : lstVert) {
				double[][] rgd = new double[21][21];
				for (int i=0; i<21; i++) {
					for (int j=0; j<21; j++) {
						rgd[i][j] = fld.value(t, dVert, 10 - i, j);
					}
				}
				cdf1.writeGrid(rgd, dVert, lstTimes.get(t));
			}
		}
		cdf1.closeWriter();
		return path(sName);
	}

	/**
	 * Half-degree cells from 180 W, 90 S put row 0 at 89.75 N and column j at -179.75 + 0.5 j;
	 * columns below 360 hold 1 and the rest hold 2. The non-numeric token at row 0, column 1 is
	 * expected to read -9999. The second run is expected to turn cells of 1 into 0 and keep cells
	 * of 2, so 0.25 E, in column 360, stays 2.
	 */
	@Test
	public void asciiGridToNetCDFConvertsAndFiltersTheGrid() throws Exception {
		StringBuilder sbl1 = new StringBuilder("ncols 720\nnrows 360\nxllcorner -180\nyllcorner -90\ncellsize 0.5\n");
		for (int i=0; i<360; i++) {
			for (int j=0; j<720; j++) {
				// the second line starts with a space
				sbl1.append((i == 1 && j == 0) ? " " : "").append((i == 0 && j == 1) ? "x" : (j < 360 ? "1" : "2")).append(j < 719 ? " " : "\n");
			}
		}
		String sAscii = write("grid.asc", sbl1.toString());
		run(() -> edu.renvedex.Rasters.AsciiGridToNetCDF.Main.main(new String[] {"sAsciiPath=" + sAscii, "dFilterValue=-9999", "sVarName=v",
				"sVarUnits=NA", "sOutputPath=" + path("all.nc")}));
		assertEquals(1, read(path("all.nc"), 89.75, -179.75, 0, null), 0);
		assertEquals(-9999, read(path("all.nc"), 89.75, -179.25, 0, null), 0);
		assertEquals(2, read(path("all.nc"), -89.75, 179.75, 0, null), 0);
		assertEquals(1, read(path("all.nc"), 89.25, -179.75, 0, null), 0);
		assertEquals(2, read(path("all.nc"), 89.25, 179.75, 0, null), 0);
		run(() -> edu.renvedex.Rasters.AsciiGridToNetCDF.Main.main(new String[] {"sAsciiPath=" + sAscii, "dFilterValue=2", "dNoPassFilterValue=0",
				"sVarName=v", "sVarUnits=NA", "sOutputPath=" + path("two.nc")}));
		assertEquals(0, read(path("two.nc"), 89.75, -179.75, 0, null), 0);
		assertEquals(2, read(path("two.nc"), 0.25, 0.25, 0, null), 0);
	}

	/**
	 * The second raster is 2b + 1 wherever band gives b, so the difference is b + 1: band gives 30
	 * at 30.25 N, and the difference is 31. The output holds only timOutput, so a read at another
	 * date gives -9999.
	 */
	@Test
	public void findDifferenceSubtractsTheFirstRasterFromTheSecond() throws Exception {
		String s1 = global("a.nc", RasterProgramsTest::band);
		String s2 = global("b.nc", (dLat, dLon) -> band(dLat, dLon) == -9999 ? -9999 : 2 * band(dLat, dLon) + 1);
		run(() -> edu.renvedex.Rasters.FindDifference.Main.main(new String[] {"sRaster1Path=" + s1, "sRaster2Path=" + s2, "tim1=2000-1-15",
				"tim2=2000-1-15", "timOutput=2000-6-15", "sOutputPath=" + path("d.nc")}));
		assertEquals(31, read(path("d.nc"), 30.25, 10.25, 0, "2000-6-15"), 0);
		assertEquals(-9999, read(path("d.nc"), 70.25, 10.25, 0, "2000-6-15"), 0);
		assertEquals(-9999, read(path("d.nc"), 30.25, 10.25, 0, "2000-7-15"), 0);
	}

	/**
	 * Masking cells are 0 west of 10 E, so 3 E is masked while 13 E keeps 100 t + level +
	 * latitude, for example 115 at t = 1, level 10 and 5 N.
	 */
	@Test
	public void maskRasterByValueMasksEveryLevelAndTime() throws Exception {
		String sRaster = small("r.nc", (t, dVert, dLat, dLon) -> 100 * t + dVert + dLat);
		String sMask = small("m.nc", (t, dVert, dLat, dLon) -> dLon < 10 ? 0 : 1);
		run(() -> edu.renvedex.Rasters.MaskRasterByValue.Main.main(new String[] {"sRasterPath=" + sRaster, "sMaskingRasterPath=" + sMask,
				"dMaskValue=0", "sOutputPath=" + path("out.nc")}));
		for (int t=0; t<3; t++) {
			assertEquals(-9999, read(path("out.nc"), 5, 3, 10, DATES[t]), 0);
			assertEquals(100 * t + 10 + 5, read(path("out.nc"), 5, 13, 10, DATES[t]), 0);
			assertEquals(100 * t - 5, read(path("out.nc"), -5, 13, 0, DATES[t]), 0);
		}
	}

	/**
	 * A hemisphere of radius 6371 has area 2 pi r squared, so value 1 fills half the total and its
	 * cumulative fraction, column 4, is 0.5. In the second run the classes 0 to 2 and 2 to 4 are
	 * labelled by their midpoints, 1 and 3. The band from 30 S to the equator is half a
	 * hemisphere, since sin 30 degrees is 0.5. All of it holds value 2 and is expected under label
	 * 1.
	 */
	@Test
	public void histogramAddsUpTheAreaOfEachValue() throws Exception {
		String sRaster = global("h.nc", (dLat, dLon) -> dLat > 0 ? 1 : 2);
		run(() -> edu.renvedex.Rasters.Histogram.Main.main(new String[] {"sRasterPath=" + sRaster, "timDate=2000-1-15", "sOutputPath=" + path("h.csv")}));
		String[] rgs = read("h.csv").split("\n");
		assertEquals("Value,Area,FractionTotalArea,Cumulative_Area,Cumulative_FractionTotalArea,Date", rgs[0]);
		double dHemisphere = 2 * Math.PI * 6371 * 6371;
		assertEquals(dHemisphere, Double.parseDouble(rgs[1].split(",")[1]), 1);
		assertEquals(0.5, Double.parseDouble(rgs[1].split(",")[4]), 1e-9);
		assertTrue(rgs[1].startsWith("1.0,") && rgs[1].endsWith(",2000-1-15"));
		assertTrue(rgs[2].startsWith("2.0,") && rgs[2].endsWith(",1.0,2000-1-15"));

		run(() -> edu.renvedex.Rasters.Histogram.Main.main(new String[] {"sRasterPath=" + sRaster, "timDate=2000-1-15", "iClasses=2", "dMinValue=0",
				"dMaxValue=4", "dMinLatitude=-30", "dMaxLatitude=0", "sOutputPath=" + path("c.csv")}));
		rgs = read("c.csv").split("\n");
		assertTrue(rgs[1].startsWith("1.0,") && rgs[1].contains(",1.0,"));
		assertEquals(dHemisphere / 2, Double.parseDouble(rgs[1].split(",")[1]), 1);
		assertTrue(rgs[2].startsWith("3.0,0.0,"));
	}

	/**
	 * Without the cell at 0 N, 0 E, each of the 3 dates gives 440 rows. Rows go cell by cell with
	 * the dates inside, so row 2 is 10 N, 0 E at the second date, pairing t = 1 with band 10. In
	 * the second run, row 3 is the third date, where 10 t + 5 gives 25.
	 */
	@Test
	public void correlateRastersPairsEveryTimeOfTheFirstRaster() throws Exception {
		String s1 = small("a.nc", (t, dVert, dLat, dLon) -> (dLat == 0 && dLon == 0) ? -9999 : t);
		String s2 = global("b.nc", RasterProgramsTest::band);
		run(() -> edu.renvedex.Rasters.CorrelateRasters.Main.main(new String[] {"sRaster1Path=" + s1, "sRaster2Path=" + s2, "sOutputPath=" + path("c.csv")}));
		String[] rgs = read("c.csv").split("\n");
		assertEquals("Latitude,Longitude,Date,CellArea,a.nc,b.nc", rgs[0]);
		assertEquals(1 + 3 * (21 * 21 - 1), rgs.length);
		assertTrue(rgs[2].startsWith("10.0,0.0,2000-2-15,"));
		assertTrue(rgs[2].endsWith(",1.0,10.0"));
		// a second raster with the same times is read at each of them
		String s3 = small("t.nc", (t, dVert, dLat, dLon) -> 10 * t + 5);
		run(() -> edu.renvedex.Rasters.CorrelateRasters.Main.main(new String[] {"sRaster1Path=" + s1, "sRaster2Path=" + s3, "sOutputPath=" + path("t.csv")}));
		assertTrue(read("t.csv").split("\n")[3].endsWith(",2.0,25.0"));
	}

	/**
	 * Rows follow file name order, so band.nc comes first. Land is the eastern half, and band has
	 * data only from 60 S to 60 N, whose share of the sphere is sin 60 degrees, about 0.866.
	 */
	@Test
	public void coverageWritesTheShareOfLandAndSeaWithData() throws Exception {
		global("rasters/full.nc", (dLat, dLon) -> 1);
		global("rasters/band.nc", RasterProgramsTest::band);
		String sLand = global("land.nc", (dLat, dLon) -> dLon > 0 ? 1 : -9999);
		run(() -> edu.renvedex.Rasters.Coverage.Main.main(new String[] {"sRasterDir=" + path("rasters"), "sLandRasterPath=" + sLand, "dDepth=0", "dMonth=1"}));
		String[] rgs = read("rasters/RasterCoverage.csv").split("\n");
		assertEquals("RASTER,AREA_NON_ERROR_TERRESTRIAL,AREA_NON_ERROR_MARINE", rgs[0]);
		assertEquals(Math.sin(Math.toRadians(60)), Double.parseDouble(rgs[1].split(",")[1]), 1e-9);
		assertEquals("full.nc,1.0,1.0", rgs[2]);
	}

	/**
	 * Data ids count cells row by row from the north-west corner, id = 720 row + column. So 0.25
	 * N, 0.25 E, in row 179 and column 360, has id 129240, and v1 at the first cell is 89.75 -
	 * 179.75 = -90. The fake scores id and -id are expected back at each cell of pc1Anmean and
	 * pc2Anmean, with -9999 in the row left out.
	 */
	@Test
	public void createPrincipalComponentRastersWritesTheRInputAndReadsItsScores() throws Exception {
		global("rasters/full.nc", (dLat, dLon) -> dLat + dLon);
		global("rasters/land.nc", (dLat, dLon) -> dLon > 0 ? 7 : -9999);
		String sLand = global("land.nc", (dLat, dLon) -> dLon > 0 ? 1 : 0);
		run(() -> edu.renvedex.Rasters.Coverage.Main.main(new String[] {"sRasterDir=" + path("rasters"), "sLandRasterPath=" + sLand, "dDepth=0", "dMonth=1"}));
		tmp.newFolder("pca");
		run(() -> edu.renvedex.Rasters.CreatePrincipalComponentRasters.Main.main(new String[] {"sMode=rscript", "sRasterDir=" + path("rasters"),
				"rgsRasters=full.nc,land.nc", "iComponents=2", "sOutDir=" + path("pca"), "sLandRasterPath=" + sLand}));
		assertEquals("LONG_NAME,SHORT_NAME\nfull,v1\nland,v2\n", read("pca/CreatePrincipalComponentsRasters.names"));
		assertTrue(read("pca/CreatePrincipalComponentsRasters.r").contains("prc1=princomp(~v1+v2,data=data1)"));
		String[] rgsData = read("pca/CreatePrincipalComponentsRasters.data").split("\n");
		assertEquals("ID,Latitude,Longitude,v1,v2", rgsData[0]);
		// the row at 89.75 S is left out; the raster of land values reads 0 at sea
		assertEquals(1 + 359 * 720, rgsData.length);
		assertEquals("0,89.75,-179.75,-90.0,0.0", rgsData[1]);
		assertEquals("360,89.75,0.25,90.0,7.0", rgsData[361]);

		// Scores as R prints them: a header, then a row label and the scores; here the cell ids
		StringBuilder sbl1 = new StringBuilder("      Comp.1   Comp.2\n");
		// The row label is the data row's position; the id in its first column supplies both
		// scores.
		for (int i=1; i<rgsData.length; i++) {
			String sId = rgsData[i].split(",")[0];
			sbl1.append(i + "  " + sId + "  -" + sId + "\n");
		}
		write("pca/CreatePrincipalComponentsRasters.outr", sbl1.toString());
		run(() -> edu.renvedex.Rasters.CreatePrincipalComponentRasters.Main.main(new String[] {"sMode=rasters", "sOutDir=" + path("pca")}));
		assertEquals(179 * 720 + 360, read(path("pca/pc1Anmean.nc"), 0.25, 0.25, 0, null), 0);
		assertEquals(-(179 * 720 + 360), read(path("pca/pc2Anmean.nc"), 0.25, 0.25, 0, null), 0);
		assertEquals(-9999, read(path("pca/pc1Anmean.nc"), -89.75, 0.25, 0, null), 0);
	}
}
