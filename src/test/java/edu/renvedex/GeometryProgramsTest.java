/*
 * Runs the Geography, GeospatialStatistics and IUCN range programs on small inputs. It also drives
 * the spatial distance, weight and statistics classes and SphericalCap directly. The inputs are
 * two polygons in the shapefile-as-text format and a line of points. Expected values are worked
 * out from a sphere of radius 6371 km. A degree of arc is therefore about 111.195 km.
 */
package edu.renvedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import edu.renvedex.GeospatialStatistics.GeospatialData;
import edu.renvedex.GeospatialStatistics.GeospatialStatistics;
import edu.renvedex.GeospatialStatistics.SpatialDistancesMatrix;
import edu.renvedex.GeospatialStatistics.SpatialWeightsMatrix;
import edu.renvedex.base.SphericalCap;
import edu.renvedex.base.Time;

import org.junit.Test;

public class GeometryProgramsTest extends ProgramTest {

	// A 10 degree square, and a square with a 4 degree hole
	static final String RANGES = "SPECIES,POLYGON,X,Y\n"
			+ "Alpha beta,1,0,0\nAlpha beta,1,10,0\nAlpha beta,1,10,10\nAlpha beta,1,0,10\nAlpha beta,1,0,0\n"
			+ "Gamma delta,1,20,-10\nGamma delta,1,30,-10\nGamma delta,1,30,0\nGamma delta,1,20,0\n"
			+ "Gamma delta,2,23,-7\nGamma delta,2,23,-3\nGamma delta,2,27,-3\nGamma delta,2,27,-7\n";
	// Area of the 10 degree square: R^2 * 10 degrees * sin(10 degrees)
	static final double SQUARE_AREA = 6371.0 * 6371.0 * Math.toRadians(10) * Math.sin(Math.toRadians(10));

	/**
	 * Returns what Geography printed to standard output.
	 */
	private String geography(String... rgsArgs) throws Exception {
		return run(() -> edu.renvedex.Geography.Main.main(rgsArgs));
	}

	@Test
	public void geographyMeasuresDistancesAndLooksUpLocations() throws Exception {
		// One degree of longitude on the equator is 6371 * pi / 180 = 111.195 km.
		assertEquals(111.195, Double.parseDouble(geography("sFunction=distance", "dLatitude1=0", "dLongitude1=0", "dLatitude2=0", "dLongitude2=1")), 0.001);
		String sRanges = write("ranges.shp.txt", RANGES);
		// (-5,25) falls inside Gamma delta's hole and (50,50) outside both ranges, so both get
		// -9999.
		geography("sFunction=lookuplocation", "rgdLatitudes=5,-5,-5,50", "rgdLongitudes=5,21,25,50", "sShapefilePath=" + sRanges, "sOutputPath=" + path("loc.csv"));
		assertEquals("Latitude,Longitude,Location\n5.0,5.0,Alpha beta\n-5.0,21.0,Gamma delta\n-5.0,25.0,-9999\n50.0,50.0,-9999\n", read("loc.csv"));
		// The point (0,12) lies 2 degrees east of the square's edge at longitude 10, the nearest
		// coast line.
		geography("sFunction=distancefromcoast", "rgdLatitudes=0", "rgdLongitudes=12", "sCoastShapefilePath=" + sRanges, "sOutputPath=" + path("coast.csv"));
		assertEquals(2 * 111.195, Double.parseDouble(read("coast.csv").split("\n")[1].split(",")[2]), 0.01);
		// a failure prints the error value alone
		assertEquals("NA\n", geography("sFunction=lookuplocation", "sErrorValue=NA"));
	}

	/**
	 * Prepends arguments shared by every run to the given ones, so later entries such as
	 * rgdMaxDistances=50 come after the shared value. Returns the output lines.
	 */
	private String[] statistics(String sData, String... rgsArgs) throws Exception {
		String sIn = write("points.csv", sData);
		String[] rgsCommon = {"sDataPath=" + sIn, "iTaskID=1", "iTotalTasks=1", "rgdMinDistances=0", "rgdMaxDistances=500", "rgdMinDirections=0",
				"rgdMaxDirections=360", "rgdMinTimeDifferences=0", "rgdMaxTimeDifferences=6", "rgsValueHeadings=Value", "sOutputPath=" + path("out.csv")};
		String[] rgsAll = new String[rgsCommon.length + rgsArgs.length];
		System.arraycopy(rgsCommon, 0, rgsAll, 0, rgsCommon.length);
		System.arraycopy(rgsArgs, 0, rgsAll, rgsCommon.length, rgsArgs.length);
		run(() -> edu.renvedex.GeospatialStatistics.Main.main(rgsAll));
		return read("out.csv").split("\n");
	}

	@Test
	public void geospatialStatisticsFindsMoransIAndTheScatterPlot() throws Exception {
		// Values rise northwards along a line of points 1 degree apart
		StringBuilder sbl1 = new StringBuilder("Latitude,Longitude,Group,Day,Month,Year,Value\n");
		// Twelve points run from latitude 0 to 11 at longitude 0 with value i*i. The groups
		// alternate A, B.
		for (int i=0; i<12; i++) {
			sbl1.append(i + ",0," + (i % 2 == 0 ? "A" : "B") + ",15,6,2000," + (i * i) + "\n");
		}
		String[] rgsOut = statistics(sbl1.toString(), "sMode=latitude-longitude", "sCategoryHeading=none", "sWeight=inverse", "sAnalysis=MoransI");
		assertEquals(1, rgsOut.length);
		// The leading fields echo the variable and the distance, direction and time bins, and
		// field 7 is the index.
		assertTrue(rgsOut[0].startsWith("Value,0.0,500.0,0.0,360.0,0.0,6.0,"));
		assertTrue(Double.parseDouble(rgsOut[0].split(",")[7]) > 0.5);
		// within 500 km each point has the points up to four steps away as neighbours
		assertTrue(rgsOut[0].endsWith(",76,1.0"));

		rgsOut = statistics(sbl1.toString(), "sMode=latitude-longitude", "sCategoryHeading=Group", "rgsVariables=A,B", "sWeight=binary", "sAnalysis=MoransI");
		// bivariate: only pairs across the two groups, one or three steps apart, are neighbours
		assertTrue(rgsOut[0].endsWith(",40,1.0"));
		assertTrue(Double.parseDouble(rgsOut[0].split(",")[7]) > 0);

		// no pair lies within 50 km, so there is no index and no significance
		rgsOut = statistics(sbl1.toString(), "sMode=latitude-longitude", "sCategoryHeading=none", "sWeight=inverse", "sAnalysis=MoransI", "rgdMaxDistances=50");
		// Adjacent points are about 111 km apart, more than 50.
		assertTrue(rgsOut[0].endsWith(",NaN,NaN,NS,0,0.0"));

		// In euclidean mode the coordinate headings are Y and X. MoranScatter writes a header and
		// one line per point, so 1 + 12 = 13 lines.
		rgsOut = statistics(sbl1.toString().replace("Latitude,Longitude", "Y,X"), "sMode=euclidean", "sCategoryHeading=none", "sWeight=binary", "sAnalysis=MoranScatter");
		assertEquals("Value,SpatiallyLaggedValue", rgsOut[0]);
		assertEquals(13, rgsOut.length);
	}

	@Test
	public void weightsFollowCompassBearingsEachWayAndTheVariogramIsHalved() throws Exception {
		// three points 1 apart on a north-south line, the middle one first; values 0, 2 and -2
		GeospatialData gsd1 = new GeospatialData();
		gsd1.sMode = "euclidean";
		// Point 0 is (0,0), point 1 is (0,1) and point 2 is (0,-1). Each value is twice Y.
		for (double dY : new double[] {0, 1, -1}) {
			gsd1.lstX.add(0.0);
			gsd1.lstY.add(dY);
			gsd1.lstValues.add(2 * dY);
			gsd1.lstTimes.add(new Time("2000-6-15"));
		}
		gsd1.dMinDistance = 0;
		gsd1.dMaxDistance = 1.5;
		gsd1.dMinTimeDifference = 0;
		gsd1.dMaxTimeDifference = 6;
		// neighbours only to the north
		gsd1.dMinDirection = 350;
		// The direction window wraps through 0, so only bearings from 350 to 10 degrees count.
		gsd1.dMaxDirection = 10;
		SpatialDistancesMatrix spd1 = new SpatialDistancesMatrix(gsd1, true);
		// Bearings are compass bearings from the first point to the second: 0 is north and 180 is
		// south.
		assertEquals(0, spd1.getDirection(0, 1), 1e-9);
		assertEquals(180, spd1.getDirection(0, 2), 1e-9);
		SpatialWeightsMatrix spw1 = new SpatialWeightsMatrix(spd1, gsd1, "binary");
		spw1.printSpatialWeightMatrixGWT(path("w.gwt"));
		// 0 to 1 and 2 to 0 are the only northward pairs within 1.5. Points 2 and 1 lie 2 apart,
		// and point 1 has nothing to its north.
		assertEquals("0 3 NA ROW\n0 1 1.0000000000\n2 0 1.0000000000\n", read("w.gwt"));
		// squared differences 4, 4 and 16: a semivariance of 4 in each bin
		assertEquals("4.0", new GeospatialStatistics(spw1, gsd1).calculateVariogram(2).get(1).split(",")[1]);
	}

	@Test
	public void smoothRangesWritesOneFileOfSmoothedOutlinesPerRadius() throws Exception {
		String sRanges = write("ranges.shp.txt", RANGES);
		// The output folder is created beforehand.
		tmp.newFolder("out");
		run(() -> edu.renvedex.IUCN.SmoothRanges.Main.main(new String[] {"iTaskID=1", "iTotalTasks=1", "rgdRadii=100,300", "sDirOut=" + path("out"),
				"sTaxon=Mammals", "sPathShapefile=" + sRanges}));
		// Output files are named taxon_radius_SMOOTH_task.
		String sSmooth = read("out/Mammals_100.0_SMOOTH_1.csv");
		assertTrue(sSmooth.startsWith("SPECIES,POLYGON,X,Y\nAlpha beta,1,"));
		// the square's south-west corner is rounded off on the 0.25 degree grid
		assertTrue(sSmooth.contains("Alpha beta,1,-1.0,-0.25\n"));
		// The sharp corner (-1,-1) is not kept.
		assertFalse(sSmooth.contains("Alpha beta,1,-1.0,-1.0\n"));
		// the hole of Gamma delta stays open at 100 km and closes at 300 km
		assertTrue(sSmooth.contains("Gamma delta,2,"));
		assertFalse(read("out/Mammals_300.0_SMOOTH_1.csv").contains("Gamma delta,2,"));

		run(() -> edu.renvedex.IUCN.SmoothedRangeAreaPerimeter.Main.main(new String[] {"sPathSmoothedRanges=" + path("out/Mammals_100.0_SMOOTH_1.csv")}));
		String[] rgsOut = read("out/Mammals_100.0_SMOOTH_1_PerimeterArea.csv").split("\n");
		assertEquals("SPECIES,SMOOTHED_RANGE_PERIMETER,SMOOTHED_RANGE_AREA", rgsOut[0]);
		for (String s : rgsOut) {
			if (s.startsWith("Alpha beta,")) {
				// 100 km out all round, give or take the 0.25 degree grid: a band along 4 x 1100 km of sides
				double dArea = Double.parseDouble(s.split(",")[2]);
				assertTrue(dArea > SQUARE_AREA + 4 * 1100 * 100 && dArea < SQUARE_AREA + 4 * 1100 * 130);
				// Four sides of about 1100 km, plus corner arcs that add up to a full circle of
				// radius 100 km, within 300 km.
				assertEquals(4 * 1100 + 2 * Math.PI * 100, Double.parseDouble(s.split(",")[1]), 300);
			}
		}
	}

	@Test
	public void unsmoothedRangeAreaDiameterWritesAreasAndDiameters() throws Exception {
		String sRanges = write("ranges.shp.txt", RANGES);
		run(() -> edu.renvedex.IUCN.UnsmoothedRangeAreaDiameter.Main.main(new String[] {"iTaskID=1", "iTotalTasks=1", "sPathShapefile=" + sRanges,
				"sOutputAreaPath=" + path("a.area"), "sOutputDiameterPath=" + path("d.diam")}));
		String[] rgsArea = read("a.area").split("\n");
		assertEquals("SPECIES,AREA", rgsArea[0]);
		// The area must be within 1 km² of the square's exact spherical area.
		assertEquals(SQUARE_AREA, Double.parseDouble(rgsArea[1].split(",")[1]), 1);
		// the hole is left out
		double dHole = 6371.0 * 6371.0 * Math.toRadians(4) * (Math.sin(Math.toRadians(7)) - Math.sin(Math.toRadians(3)));
		// The tolerance is 2 percent of the square's area.
		assertEquals(SQUARE_AREA - dHole, Double.parseDouble(rgsArea[2].split(",")[1]), 0.02 * SQUARE_AREA);
		String[] rgsDiameter = read("d.diam").split("\n");
		assertEquals("Alpha beta", rgsDiameter[1].split(",")[0]);
		// This is the great-circle distance between opposite corners (0,0) and (10,10):
		// arccos(cos²10°) ≈ 14.106°, times 111.195 km, is about 1568.5 km.
		assertEquals(1568.5, Double.parseDouble(rgsDiameter[1].split(",")[1]), 0.1);
	}

	@Test
	public void sphericalCapsIntersectWhenCloserThanTheirRadii() {
		// The centres are 1 degree, 111.195 km, apart. The radii 100+12 = 112 reach across, and
		// 100+11 = 111 falls short.
		SphericalCap spc1 = new SphericalCap(0, 0, 100);
		assertTrue(spc1.intersects(new SphericalCap(0, 1, 12)));
		assertFalse(spc1.intersects(new SphericalCap(0, 1, 11)));
		// small caps are nearly flat discs
		assertEquals(Math.PI * 100 * 100, spc1.findArea(), 1);
		// The perimeter must be within 0.1 km of a flat circle's.
		assertEquals(2 * Math.PI * 100, spc1.findPerimeter(), 0.1);
	}
}
