/*
 * Runs the Congruence and RasterToLevelSets programs on global 0.5 degree rasters made by
 * ProgramTest.global and checks their CSV and NetCDF outputs. Congruence is run in global mode,
 * which pairs cell values, and in regional mode, which writes local correlations and a masked copy
 * of the second raster. RasterToLevelSets is run with and without simplification.
 */
package edu.renvedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import edu.renvedex.io.NetcdfIO;

import java.util.Arrays;

import org.junit.Test;

public class OperationProgramsTest extends ProgramTest {

	@Test
	public void congruencePairsValuesAndCorrelatesThemLocally() throws Exception {
		String s1 = global("one.nc", (dLat, dLon) -> (Math.abs(dLat) < 10 && Math.abs(dLon) < 10) ? dLat + dLon : -9999);
		// Raster 2 equals 1 - 2 * raster 1 wherever both have data, so any correlation is -1.
		String s2 = global("two.nc", (dLat, dLon) -> (Math.abs(dLat) < 12 && Math.abs(dLon) < 12) ? 1 - 2 * (dLat + dLon) : -9999);
		tmp.newFolder("out");
		run(() -> edu.renvedex.Rasters.Congruence.Main.main(new String[] {"sRaster1Path=" + s1, "sRaster2Path=" + s2, "sAnalysisType=global",
				"dMonth=1", "dElevation=0", "sOutputPath=" + path("out/global.csv")}));
		String[] rgs = read("out/global.csv").split("\n");
		assertEquals("LATITUDE,LONGITUDE,CELL_AREA,RASTER1_VALUE,RASTER2_VALUE", rgs[0]);
		// Both rasters have data only within 10 degrees of the origin, which is 40 by 40
		// half-degree cells.
		assertEquals(1 + 40 * 40, rgs.length);
		assertTrue(rgs[1].startsWith("9.75,-9.75,3046.42"));
		// At (9.75,-9.75) raster 1 gives 0 and raster 2 gives 1 - 0 = 1.
		assertTrue(rgs[1].endsWith(",0.0,1.0"));

		run(() -> edu.renvedex.Rasters.Congruence.Main.main(new String[] {"sRaster1Path=" + s1, "sRaster2Path=" + s2, "sAnalysisType=regional",
				"dMonth=1", "dElevation=0", "dRegionalRadius=600", "sOutputPath=" + path("out/correlation.nc"), "sLogPath=" + path("out/log")}));
		NetcdfIO cdf1 = new NetcdfIO(path("out/correlation.nc"), "reading");
		assertEquals("Correlation", cdf1.getVariableName());
		assertEquals(-1, cdf1.readValue(0.25, 0.25, 0, null), 1e-9);
		// near the corner fewer than 250 cells lie within 600 km
		assertEquals(-9999, cdf1.readValue(9.75, 9.75, 0, null), 0);
		// (20.25,0.25) is outside raster 1.
		assertEquals(-9999, cdf1.readValue(20.25, 0.25, 0, null), 0);
		// raster 2 masked by raster 1, beside the output
		NetcdfIO cdf2 = new NetcdfIO(path("out/two.masked.nc"), "reading");
		// 1 - 2 * (0.25 + 0.25) = 0.
		assertEquals(1 - 2 * 0.5, cdf2.readValue(0.25, 0.25, 0, null), 0);
		// Raster 2 has data at 11.25 N, but raster 1 does not.
		assertEquals(-9999, cdf2.readValue(11.25, 0.25, 0, null), 0);
		assertTrue(read("out/log").startsWith("Utilities.Rasters.Congruence\n"));
	}

	@Test
	public void rasterToLevelSetsWritesTheOutlinesOfEachLevel() throws Exception {
		// 5 south of 80 S and in a box, 10 in a smaller box inside it
		String sRaster = global("levels.nc", (dLat, dLon) -> dLat < -80 ? 5 : (dLat > 12 && dLat < 18 && dLon > 12 && dLon < 18) ? 10
				: (dLat > 10 && dLat < 20 && dLon > 10 && dLon < 20) ? 5 : 0);
		run(() -> edu.renvedex.Rasters.RasterToLevelSets.Main.main(new String[] {"sRasterPath=" + sRaster, "rgdLevels=5,10", "dSimplifyDistance=0",
				"sOutputPath=" + path("plain.csv")}));
		// Without simplification, outlines follow the cell edges. The box spans 10 to 20, the
		// polar band spans 80 S to the pole at every longitude, and the level-10 box spans 12 to
		// 18.
		assertEquals(Arrays.asList("LEVEL,POLYGON_ID,LONGITUDE,LATITUDE", "5.0,1,10.0,20.0", "5.0,1,10.0,10.0", "5.0,1,20.0,10.0", "5.0,1,20.0,20.0",
				"5.0,2,-180.0,-80.0", "5.0,2,-180.0,-90.0", "5.0,2,180.0,-90.0", "5.0,2,180.0,-80.0",
				"10.0,1,12.0,18.0", "10.0,1,12.0,12.0", "10.0,1,18.0,12.0", "10.0,1,18.0,18.0"), Arrays.asList(read("plain.csv").split("\n")));

		run(() -> edu.renvedex.Rasters.RasterToLevelSets.Main.main(new String[] {"sRasterPath=" + sRaster, "rgdLevels=5,10", "dSimplifyDistance=50",
				"sOutputPath=" + path("simple.csv")}));
		String sOut = read("simple.csv");
		assertTrue(sOut.startsWith("LEVEL,POLYGON_ID,LONGITUDE,LATITUDE\n5.0,1,10.0,20.0\n"));
		// the region holding the south pole is closed along 89.75 S instead of the pole
		assertTrue(sOut.contains("5.0,3,-181.0,-89.75\n5.0,3,0.0,-89.75\n5.0,3,181.0,-89.75\n"));
		assertFalse(sOut.contains(",-90.0"));
		// Level 10 keeps a single polygon.
		assertFalse(sOut.contains("10.0,2,"));
		assertTrue(sOut.endsWith("10.0,1,18.0,18.0\n"));
	}
}
