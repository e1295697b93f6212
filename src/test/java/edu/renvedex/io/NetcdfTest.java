/*
 * Writes small NetCDF grids, then checks reads by position, level and date, the WOA reader's gap
 * filling and depth interpolation, monthly climatologies, and environmental turnover. Every grid
 * has 6 rows and 5 columns, so rgd[i][j] sits at 1.25 - 0.5 i N and 0.25 + 0.5 j E.
 */
package edu.renvedex.io;

import static org.junit.Assert.assertEquals;

import edu.renvedex.ProgramTest;
import edu.renvedex.base.Time;
import edu.renvedex.ranges.SamplingLocations;
import edu.renvedex.rasters.Climatology;
import edu.renvedex.rasters.EnvironmentalTurnover;

import java.util.ArrayList;
import java.util.Arrays;

import org.joda.time.DateTimeZone;
import org.junit.Test;

public class NetcdfTest extends ProgramTest {

	// 0.5 degree cells from 1.25 N to 1.25 S and 0.25 to 2.25 E, at the given levels and dates
	private String write(String sName, ArrayList<Double> lstVert, String[] rgsDates, double[][][][] rgdValues) {
		// With no levels, one grid per date is written at level 0, taken from rgdValues[t][0].
		ArrayList<Time> lstTimes = new ArrayList<Time>();
		for (String s : rgsDates) {
			lstTimes.add(new Time(s));
		}
		NetcdfIO cdf1 = new NetcdfIO(path(sName), "writing");
		cdf1.initializeWriter(0.5, new double[] {1.25, -1.25, 0.25, 2.25}, "m", lstVert, "hours since 1970-01-01 00:00:00", "gregorian", lstTimes, "v", "C");
		for (int t=0; t<lstTimes.size(); t++) {
			for (int k=0; k<Math.max(1, lstVert.size()); k++) {
				cdf1.writeGrid(rgdValues[t][k], lstVert.isEmpty() ? 0 : lstVert.get(k), lstTimes.get(t));
			}
		}
		cdf1.closeWriter();
		return path(sName);
	}

	private static double[][] fill(double dValue) {
		double[][] rgd = new double[6][5];
		for (double[] rgdRow : rgd) {
			Arrays.fill(rgdRow, dValue);
		}
		return rgd;
	}

	/**
	 * The file is written at UTC+14 and read at UTC-11, and its dates still read back unchanged.
	 * The point 1.1 N, 2.4 E falls in the cell at 1.25 N, 2.25 E, while 1.6 N lies past the grid's
	 * north edge at 1.5. The non-error map is keyed by latitude, one entry per row.
	 */
	@Test
	public void datesAndLevelsReadBackInAnyTimeZone() {
		DateTimeZone tzn1 = DateTimeZone.getDefault();
		try {
			DateTimeZone.setDefault(DateTimeZone.forID("Pacific/Kiritimati"));
			double[][] rgd = fill(1);
			rgd[0][4] = 5;
			String sPath = write("t.nc", new ArrayList<Double>(Arrays.asList(0.0, 50.0)), new String[] {"1999-12-31", "2000-1-1"},
					new double[][][][] {{rgd, fill(2)}, {fill(3), fill(4)}});
			DateTimeZone.setDefault(DateTimeZone.forID("Pacific/Pago_Pago"));
			NetcdfIO cdf1 = new NetcdfIO(sPath, "reading");
			assertEquals("[1999-12-31, 2000-1-1]", cdf1.getTimeValues().toString());
			assertEquals("[0.0, 50.0]", cdf1.getDimensionValues("vert").toString());
			assertEquals(5, cdf1.readValue(1.25, 2.25, 0, null), 0);
			assertEquals(5, cdf1.readValue(1.1, 2.4, 0, new Time("1999-12-31")), 0);
			assertEquals(4, cdf1.readValue(-1.25, 0.25, 50, new Time("2000-1-1")), 0);
			// outside the grid, and a level or date the file lacks
			assertEquals(-9999, cdf1.readValue(1.6, 2.25, 0, null), 0);
			assertEquals(-9999, cdf1.readValue(0.25, 0.25, 25, null), 0);
			assertEquals(-9999, cdf1.readValue(0.25, 0.25, 0, new Time("2000-1-2")), 0);
			cdf1.loadNonErrorGrid(0, null);
			assertEquals(6, cdf1.mapNonErrorGrid.size());
			assertEquals(5, cdf1.mapNonErrorGrid.get(1.25).get(2.25), 0);
		} finally {
			DateTimeZone.setDefault(tzn1);
		}
	}

	/**
	 * Depth 15 lies halfway between depth 10, filled to 5, and depth 20, which holds 9, giving 7.
	 * Depth 5 at another cell lies halfway between 1 and 5, giving 3.
	 */
	@Test
	public void woaReaderFillsGapsFromNeighboursAndInterpolatesDepths() {
		double[][] rgdGap = fill(5);
		rgdGap[2][2] = NetcdfIO_WOA.NODATA_VALUE;
		String sPath = write("woa.nc", new ArrayList<Double>(Arrays.asList(0.0, 10.0, 20.0)), new String[] {"2000-1-1"},
				new double[][][][] {{fill(1), rgdGap, fill(9)}});
		NetcdfIO_WOA cdf1 = new NetcdfIO_WOA(sPath, "reading", "v");
		// the cell at 0.25 N, 1.25 E lacks depth 10: its neighbours 50 km away give 5
		assertEquals(5, cdf1.readValue(0.25, 1.25, 10, null), 1e-9);
		assertEquals(7, cdf1.readValue(0.25, 1.25, 15, null), 1e-9);
		assertEquals(0, cdf1.dExtrapolationDistance, 0);
		assertEquals(3, cdf1.readValue(-0.75, 0.75, 5, null), 1e-9);
	}

	@Test
	public void climatologyAveragesInterpolatedValuesOverTheWindow() {
		String[] rgsDates = {"2000-1-15", "2000-2-15", "2000-3-15", "2000-4-15"};
		double[][][][] rgd = new double[4][1][][];
		for (int t=0; t<4; t++) {
			rgd[t][0] = fill(t + 1);
			// values rise eastwards by 1 a cell
			for (double[] rgdRow : rgd[t][0]) {
				for (int j=0; j<rgdRow.length; j++) {
					rgdRow[j] += j;
				}
			}
		}
		// Only clm2, at 1.0 N, 0.5 E, interpolates from this cell; clm1's neighbours lie at 0.75 N
		// and 0.25 N.
		rgd[3][0][0][0] = -9999;
		NetcdfIO cdf1 = new NetcdfIO(write("c.nc", new ArrayList<Double>(), rgsDates, rgd), "reading");
		// a quarter of the way from 0.75 E to 1.25 E: 0.25 more than the cell at 0.75 E
		Climatology clm1 = new Climatology(cdf1, 0.5, 0.875);
		// February to April: 2, 3 and 4, plus 1.25
		assertEquals(4.25, clm1.getClimatology(new Time("2000-4-15"), 2), 1e-9);
		// a neighbour without data leaves that month out
		Climatology clm2 = new Climatology(cdf1, 1.0, 0.5);
		// A window of 3 covers January to April, and April drops out. Midway between 0.25 E and
		// 0.75 E the values are t + 1.5, so January to March give 1.5, 2.5 and 3.5, with mean 2.5.
		assertEquals(2.5, clm2.getClimatology(new Time("2000-4-15"), 3), 1e-9);
	}

	/**
	 * Each sampling row pairs two points, latitude first. The first pair gives 10 at 0.75 N, 0.25
	 * E minus 20 at 0.25 N, so -10. The second gives 14 at 2.25 E minus 10, so 4. The third pair
	 * touches row 0, which has no data, so it is left out, and the mean absolute difference is (10
	 * + 4) / 2 = 7.
	 */
	@Test
	public void environmentalTurnoverAveragesDifferencesOfPairsWithData() {
		double[][] rgd = fill(0);
		for (int i=0; i<6; i++) {
			for (int j=0; j<5; j++) {
				rgd[i][j] = (i == 0) ? -9999 : 10 * i + j;
			}
		}
		NetcdfIO cdf1 = new NetcdfIO(write("e.nc", new ArrayList<Double>(), new String[] {"2000-1-1"}, new double[][][][] {{rgd}}), "reading");
		SamplingLocations slc1 = new SamplingLocations();
		slc1.rgdSamplingPoints = new double[][] {{0.75, 0.25, 0.25, 0.25}, {0.75, 2.25, 0.75, 0.25}, {1.25, 0.25, 0.25, 0.25}};
		EnvironmentalTurnover env1 = new EnvironmentalTurnover(slc1, cdf1);
		assertEquals("[-10.0, 4.0]", env1.lstDifferences.toString());
		assertEquals(7, env1.findMeanAbsoluteDifference(), 0);
	}
}
