/*
 * Writes small global rasters, range boxes and station files, then runs the mask, time-summary,
 * station-coverage, shape-to-raster and diversity programs on them. It reads the NetCDF outputs
 * back cell by cell. The expected numbers follow from the simple formulas used to fill the inputs.
 * For example, the monthly raster holds month plus latitude, so a summary over months can be read
 * off directly.
 */
package edu.renvedex;

import static org.junit.Assert.assertEquals;

import edu.renvedex.base.Time;
import edu.renvedex.io.NetcdfIO;
import edu.renvedex.rasters.RasterMask;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class MaskProgramsTest extends ProgramTest {

	// 10.25 to 11.75 N and 20.25 to 22.75 E, as a raster and as a range file
	private String maskRaster() {
		return global("mask.nc", (dLat, dLon) -> (dLat > 10 && dLat < 12 && dLon > 20 && dLon < 23) ? 1 : -9999);
	}

	private String maskRange() throws Exception {
		// The box's four corners match the raster mask's extent.
		return write("box.shp.txt", "SPECIES,POLYGON,X,Y\nBox,1,20,10\nBox,1,23,10\nBox,1,23,12\nBox,1,20,12\n");
	}

	// Global raster of month + latitude on the 15th of January to April 2000
	private String monthly() {
		ArrayList<Time> lstTimes = new ArrayList<Time>();
		for (int m=1; m<=4; m++) {
			lstTimes.add(new Time("2000-" + m + "-15"));
		}
		NetcdfIO cdf1 = new NetcdfIO(path("monthly.nc"), "writing");
		// The grid is 0.5 degrees with no mask, and the four mid-month times go into the file's
		// time axis.
		cdf1.initializeWriter(0.5, (RasterMask) null, null, null, "days since 1970-01-01", "gregorian", lstTimes, "temp", "C");
		for (int t=0; t<4; t++) {
			double[][] rgd = new double[360][720];
			for (int i=0; i<360; i++) {
				// Row i has latitude 89.75 - 0.5*i, so every cell holds month number plus its
				// latitude.
				Arrays.fill(rgd[i], t + 1 + 89.75 - 0.5 * i);
			}
			// Row 157 and column 400 are the cell at 11.25 N, 20.25 E.
			rgd[157][400] = -9999;
			cdf1.writeGrid(rgd, 0, lstTimes.get(t));
		}
		cdf1.closeWriter();
		return path("monthly.nc");
	}

	@Test
	public void maskRasterKeepsTheMaskExtentAtEveryTime() throws Exception {
		String sRaster = monthly();
		for (String sMask : new String[] {maskRaster(), maskRange()}) {
			// Both mask forms must give the same output.
			run(() -> edu.renvedex.Rasters.MaskRaster.Main.main(new String[] {"sMaskPath=" + sMask, "sRasterPath=" + sRaster, "sOutputPath=" + path("out.nc")}));
			NetcdfIO cdf1 = new NetcdfIO(path("out.nc"), "reading");
			// Bounds read as north, south, west, east.
			assertEquals("[11.75, 10.25, 20.25, 22.75]", Arrays.toString(cdf1.getBounds()));
			assertEquals("[2000-1-15, 2000-2-15, 2000-3-15, 2000-4-15]", cdf1.getTimeValues().toString());
			// March is month 3, so the value is 3 plus the latitude.
			assertEquals(3 + 10.25, cdf1.readValue(10.25, 20.25, 0, new Time("2000-3-15")), 0);
			assertEquals(4 + 11.75, cdf1.readValue(11.75, 22.75, 0, new Time("2000-4-15")), 0);
			cdf1.closeReader();
		}
	}

	@Test
	public void summarizeAcrossTimeSummarizesTheMonthsBeforeEachEndDate() throws Exception {
		String sRaster = monthly();
		String sMask = maskRaster();
		double[] rgdExpected = {2, 4, 3};
		String[] rgsTypes = {"minimum", "maximum", "mean"};
		for (int k=0; k<3; k++) {
			String sType = rgsTypes[k];
			run(() -> edu.renvedex.Rasters.SummarizeAcrossTime.Main.main(new String[] {"sRasterMaskPath=" + sMask, "sRasterPath=" + sRaster,
					"sSummaryType=" + sType, "rgsEndDates=2000-4-15,2000-2-15", "iTimePeriodMonths=3", "sVariableSuffix=" + sType, "sOutputPath=" + path(sType + ".nc")}));
			NetcdfIO cdf1 = new NetcdfIO(path(sType + ".nc"), "reading");
			// The variable name gains the suffix after an underscore.
			assertEquals("temp_" + sType, cdf1.getVariableName());
			assertEquals(rgdExpected[k] + 10.25, cdf1.readValue(10.25, 20.25, 0, new Time("2000-4-15")), 0);
			// December 1999 is missing from the raster
			assertEquals(k == 1 ? 12.25 : (k == 0 ? 11.25 : 11.75), cdf1.readValue(10.25, 20.25, 0, new Time("2000-2-15")), 0);
			// a cell without data at any time
			assertEquals(-9999, cdf1.readValue(11.25, 20.25, 0, new Time("2000-4-15")), 0);
			cdf1.closeReader();
		}
	}

	// A 70-character header line, then a line per year: the year and twelve 5-character months
	private static String station(int iLat, int iLon, int iFirst, int iLast, int iMissingYear) {
		// The header holds the fields before STATION, and spaces pad it to 70 characters so that
		// the first and last years end the line.
		String sHead = "1 " + iLat + " " + iLon + " 100 STATION";
		String sTail = " " + iFirst + " " + iLast;
		StringBuilder sbl1 = new StringBuilder(sHead + " ".repeat(70 - sHead.length() - sTail.length()) + sTail + "\n");
		for (int y=iFirst; y<=iLast; y++) {
			sbl1.append(y);
			for (int m=1; m<=12; m++) {
				// Each month's value is its number, and January of the missing year is -9999.
				sbl1.append(String.format("%5d", (y == iMissingYear && m == 1) ? -9999 : m));
			}
			sbl1.append("\n");
		}
		return sbl1.toString();
	}

	@Test
	public void stationCoverageCountsStationsWithinTheRadius() throws Exception {
		String sStations = write("stations.txt", station(1000, 2000, 1901, 1903, 1902) + station(1050, 2050, 1902, 1903, 0));
		String sMask = maskRaster();
		// A mask path of -9999 means no mask, so the output covers the whole globe.
		for (String sMaskPath : new String[] {sMask, "-9999"}) {
			run(() -> edu.renvedex.Rasters.CRU.StationCoverage.Main.main(new String[] {"sObservationDataPath=" + sStations, "sRasterMaskPath=" + sMaskPath,
					"dRadius=100", "sOutputPath=" + path("out.nc")}));
			NetcdfIO cdf1 = new NetcdfIO(path("out.nc"), "reading");
			assertEquals(sMaskPath.equals("-9999") ? "[89.75, -89.75, -179.75, 179.75]" : "[11.75, 10.25, 20.25, 22.75]", Arrays.toString(cdf1.getBounds()));
			assertEquals("number_of_observation_stations_within_100km", cdf1.getVariableName());
			assertEquals(112, cdf1.getTimeValues().size());
			assertEquals(1, cdf1.readValue(10.25, 20.25, 0, new Time("1901-1-15")), 0);
			// January 1902 is missing at the first station
			assertEquals(1, cdf1.readValue(10.25, 20.25, 0, new Time("1902-1-15")), 0);
			assertEquals(2, cdf1.readValue(10.25, 20.25, 0, new Time("1903-1-15")), 0);
			// 1904 is after the last year of both stations.
			assertEquals(-9999, cdf1.readValue(10.25, 20.25, 0, new Time("1904-1-15")), 0);
			assertEquals(-9999, cdf1.readValue(11.75, 22.75, 0, new Time("1903-1-15")), 0);
			cdf1.closeReader();
		}
		// The last run was unmasked, so a cell at 9.25 N, outside the mask, is read.
		assertEquals(1, RasterProgramsTest.read(path("out.nc"), 9.25, 20.25, 0, "1901-1-15"), 0);
	}

	@Test
	public void shapeToRasterAndDiversityMapsCountSpeciesAndTheirEvenness() throws Exception {
		// A third square, Omega psi, spans 5 to 15 and overlaps Alpha beta's square over 5 to 10.
		String sRanges = write("ranges.shp.txt", GeometryProgramsTest.RANGES + "Omega psi,1,5,5\nOmega psi,1,15,5\nOmega psi,1,15,15\nOmega psi,1,5,15\n");
		tmp.newFolder("rasters");
		// task 2 of 2 takes the second species
		run(() -> edu.renvedex.IUCN.ShapeToRaster.Main.main(new String[] {"sPathShapefile=" + sRanges, "sOutputDir=" + path("rasters"), "iTaskID=2", "iTotalTasks=2"}));
		// Only the second species' raster has been written.
		assertEquals("[Gamma_delta.Range.nc]", Arrays.toString(new File(path("rasters")).list()));
		run(() -> edu.renvedex.IUCN.ShapeToRaster.Main.main(new String[] {"sPathShapefile=" + sRanges, "sOutputDir=" + path("rasters"), "iTaskID=1", "iTotalTasks=2"}));
		assertEquals(1, RasterProgramsTest.read(path("rasters/Alpha_beta.Range.nc"), 9.75, 0.25, 0, null), 0);
		// The point lies in Gamma delta's hole.
		assertEquals(0, RasterProgramsTest.read(path("rasters/Gamma_delta.Range.nc"), -5.25, 25.25, 0, null), 0);

		tmp.newFolder("areas");
		tmp.newFolder("diameters");
		run(() -> edu.renvedex.IUCN.UnsmoothedRangeAreaDiameter.Main.main(new String[] {"iTaskID=1", "iTotalTasks=1", "sPathShapefile=" + sRanges,
				"sOutputAreaPath=" + path("areas/m.area"), "sOutputDiameterPath=" + path("diameters/m.diam")}));
		String[] rgsAreas = read("areas/m.area").split("\n");
		double dAlpha = Double.parseDouble(rgsAreas[1].split(",")[1]);
		// Area rows follow the species order, so rows 1 and 3 are Alpha beta and Omega psi.
		double dOmega = Double.parseDouble(rgsAreas[3].split(",")[1]);
		String[] rgsCommon = {"sRastersDir=" + path("rasters"), "sAreasDir=" + path("areas"), "sDiametersDir=" + path("diameters"),
				"sOutputEvennessPath=" + path("even.nc"), "sOutputRichnessPath=" + path("rich.nc")};
		diversity(rgsCommon, "sPantheriaPath=-9999");
		// (7.25,7.25) lies in both squares, (-5.25,21.25) only in Gamma delta and (50.25,21.25) in
		// none.
		assertEquals(2, RasterProgramsTest.read(path("rich.nc"), 7.25, 7.25, 0, null), 0);
		assertEquals(1, RasterProgramsTest.read(path("rich.nc"), -5.25, 21.25, 0, null), 0);
		assertEquals(0, RasterProgramsTest.read(path("rich.nc"), 50.25, 21.25, 0, null), 0);
		// Shannon entropy of the two species' shares of the summed range area
		double pAlpha = dAlpha / (dAlpha + dOmega);
		assertEquals(-pAlpha * Math.log(pAlpha) - (1 - pAlpha) * Math.log(1 - pAlpha), RasterProgramsTest.read(path("even.nc"), 7.25, 7.25, 0, null), 1e-9);
		// (2.25,2.25) lies only in Alpha beta, and a single share gives entropy 0.
		assertEquals(0, RasterProgramsTest.read(path("even.nc"), 2.25, 2.25, 0, null), 1e-9);
		// With no species present, evenness is -9999 while richness is 0.
		assertEquals(-9999, RasterProgramsTest.read(path("even.nc"), 50.25, 21.25, 0, null), 0);

		write("taxonomy/mammals.csv", "Species,Class,Order,Family\nAlpha beta,Mammalia,Rodentia,Muridae\nOmega psi,Mammalia,Primates,Hominidae\n");
		// Only Primates are kept, so Omega psi alone counts.
		diversity(rgsCommon, "sPantheriaPath=-9999", "lstIncludedOrders=Primates", "sTaxonomyDir=" + path("taxonomy"));
		assertEquals(1, RasterProgramsTest.read(path("rich.nc"), 7.25, 7.25, 0, null), 0);
		assertEquals(0, RasterProgramsTest.read(path("rich.nc"), 2.25, 2.25, 0, null), 0);

		// Only Alpha beta has ActivityCycle 1. Gamma delta's -999.00 matches no value.
		String sPantheria = write("pantheria.txt", "Order\tFamily\tGenus\tSpecies\tBinomial\tActivityCycle\n"
				+ "R\tM\tAlpha\tbeta\tAlpha beta\t1\nP\tH\tOmega\tpsi\tOmega psi\t3\nP\tH\tGamma\tdelta\tGamma delta\t-999.00\n");
		diversity(rgsCommon, "sPantheriaPath=" + sPantheria, "sPantheriaTrait=ActivityCycle", "sPantheriaTraitValue=1");
		assertEquals(1, RasterProgramsTest.read(path("rich.nc"), 7.25, 7.25, 0, null), 0);
		assertEquals(1, RasterProgramsTest.read(path("rich.nc"), 2.25, 2.25, 0, null), 0);
		// (12.25,12.25) lies only in Omega psi, whose trait value is 3.
		assertEquals(0, RasterProgramsTest.read(path("rich.nc"), 12.25, 12.25, 0, null), 0);
	}

	private void diversity(String[] rgsCommon, String... rgsArgs) throws Exception {
		// Copies the shared arguments and appends the extra ones before running DiversityMaps.
		String[] rgsAll = Arrays.copyOf(rgsCommon, rgsCommon.length + rgsArgs.length);
		System.arraycopy(rgsArgs, 0, rgsAll, rgsCommon.length, rgsArgs.length);
		run(() -> edu.renvedex.IUCN.DiversityMaps.Main.main(rgsAll));
	}
}
