package edu.renvedex.rasters;

import edu.renvedex.base.ElementaryMathOperations;
import edu.renvedex.base.Polygon;
import edu.renvedex.base.SphericalGeometry;
import edu.renvedex.base.Time;
import edu.renvedex.io.NetcdfIO;

import java.util.ArrayList;

/** Operations on whole rasters. */
public class RasterOperations {

	/**
	 * A header row LATITUDE,LONGITUDE,CELL_AREA,VALUE, then a row per cell of the raster's own grid
	 * in CdfIterator's order; -9999 where the raster holds no data.
	 */
	public static String[][] flattenRaster(NetcdfIO cdf1, Time tim1, double dVert) {
		SphericalGeometry sph1 = new SphericalGeometry();
		ArrayList<String[]> lstOut = new ArrayList<String[]>();
		lstOut.add(new String[] {"LATITUDE", "LONGITUDE", "CELL_AREA", "VALUE"});
		CdfIterator itr1 = new CdfIterator(dVert, tim1, cdf1);
		while (itr1.hasNext()) {
			itr1.next();
			double dValue = (itr1.dValue == cdf1.dNullValue) ? -9999 : itr1.dValue;
			lstOut.add(new String[] {Double.toString(itr1.dLat), Double.toString(itr1.dLon),
					Double.toString(sph1.findAreaCell(itr1.dLat, itr1.dLon, cdf1.dResolution, cdf1.dResolution)), Double.toString(dValue)});
		}
		return lstOut.toArray(new String[lstOut.size()][]);
	}

	// Values of the global 0.5 degree grid, -9999 where the raster holds no data
	private static double[][] readGlobalGrid(NetcdfIO cdf1, Time tim1, double dVert) {
		double[][] rgdOut = new double[360][720];
		RasterIterator itr1 = new RasterIterator(dVert, tim1, null);
		while (itr1.hasNext()) {
			itr1.next();
			double dValue = cdf1.readValue(itr1.dLat, itr1.dLon, dVert, tim1);
			// A stored value of exactly -9999 reads the same as no data, here and in every caller
			// that tests for -9999.
			rgdOut[itr1.iRow][itr1.iCol] = (dValue == cdf1.dNullValue) ? -9999 : dValue;
		}
		return rgdOut;
	}

	/**
	 * For each cell of the global 0.5 degree grid where both rasters hold a value, the Pearson
	 * correlation of the two rasters over the cells within dRadius km where both hold values;
	 * -9999 where either holds none or fewer than iMinimumCells such cells are found.
	 */
	public static double[][] findLocalCorrelationRaster(NetcdfIO cdf1, NetcdfIO cdf2, double dRadius, int iMinimumCells, Time tim1, double dVert) {
		SphericalGeometry sph1 = new SphericalGeometry();
		double[][] rgd1 = readGlobalGrid(cdf1, tim1, dVert);
		double[][] rgd2 = readGlobalGrid(cdf2, tim1, dVert);
		double[][] rgdOut = new double[360][720];
		// Rows within the radius
		int iRowReach = (int) Math.ceil(Math.toDegrees(dRadius / SphericalGeometry.EARTH_RADIUS) / 0.5);
		for (int i=0; i<360; i++) {
			double dLat = 89.75 - 0.5 * i;
			for (int j=0; j<720; j++) {
				rgdOut[i][j] = -9999;
				if (rgd1[i][j] == -9999 || rgd2[i][j] == -9999) {
					continue;
				}
				double dLon = -179.75 + 0.5 * j;
				ArrayList<Double> lst1 = new ArrayList<Double>();
				ArrayList<Double> lst2 = new ArrayList<Double>();
				for (int k=Math.max(0, i - iRowReach); k<=Math.min(359, i + iRowReach); k++) {
					double dLatK = 89.75 - 0.5 * k;
					// Columns within the radius at the nearer of the two latitudes, across the date line
					double dCos = Math.cos(Math.toRadians(Math.min(89.75, Math.min(Math.abs(dLat), Math.abs(dLatK)))));
					// Capped at 360 columns each way, which is the whole circle of longitude.
					int iColReach = (int) Math.min(360, Math.ceil(iRowReach / dCos));
					// The second bound stops the walk after 720 columns, so no column is visited
					// twice when the reach wraps the globe.
					for (int l=j-iColReach; l<=j+iColReach && l<j-iColReach+720; l++) {
						// l is never below j - 360, so adding 720 once is enough; column -3
						// becomes 717.
						int lCol = (l + 720) % 720;
						// Only this distance test decides membership; the row and column reach
						// just bound the search.
						if (rgd1[k][lCol] != -9999 && rgd2[k][lCol] != -9999 && sph1.findDistance(dLat, dLon, dLatK, -179.75 + 0.5 * lCol) <= dRadius) {
							lst1.add(rgd1[k][lCol]);
							lst2.add(rgd2[k][lCol]);
						}
					}
				}
				// The centre cell is always among those found when dRadius is not negative, since
				// its distance to itself is 0.
				if (lst1.size() >= iMinimumCells) {
					rgdOut[i][j] = ElementaryMathOperations.calculatePearsonCorrelation(lst1, lst2);
				}
			}
		}
		return rgdOut;
	}

	// Raster 2 is masked by raster 1: cdfValues' value where cdfMask holds a value, -9999 elsewhere
	public static double[][] maskRaster(NetcdfIO cdfValues, NetcdfIO cdfMask, double dVert, Time tim1) {
		double[][] rgdValues = readGlobalGrid(cdfValues, tim1, dVert);
		double[][] rgdMask = readGlobalGrid(cdfMask, tim1, dVert);
		for (int i=0; i<360; i++) {
			for (int j=0; j<720; j++) {
				if (rgdMask[i][j] == -9999) {
					rgdValues[i][j] = -9999;
				}
			}
		}
		return rgdValues;
	}

	/**
	 * "polygon id,longitude,latitude" rows of the outlines, along cell edges, of the regions of the
	 * raster's cells (first time step, level 0) whose value is at least dLevel; one id per ring.
	 */
	public static ArrayList<String> findLevelSet(NetcdfIO cdf1, double dLevel) {
		// Latitudes in descending order, so that row 0 lies north as outlineCells expects.
		Double[] rgdLat = cdf1.mapLat.descendingKeySet().toArray(new Double[0]);
		Double[] rgdLon = cdf1.mapLon.keySet().toArray(new Double[0]);
		boolean[][] rgbCells = new boolean[rgdLat.length][rgdLon.length];
		for (int i=0; i<rgdLat.length; i++) {
			for (int j=0; j<rgdLon.length; j++) {
				double dValue = cdf1.readValue(rgdLat[i], rgdLon[j], 0, null);
				rgbCells[i][j] = dValue != cdf1.dNullValue && dValue >= dLevel;
			}
		}
		// Longitude spacing is taken from the first two columns; with a single column it falls
		// back to dResolution.
		double dLonResolution = (rgdLon.length > 1) ? rgdLon[1] - rgdLon[0] : cdf1.dResolution;
		// The grid's north-west corner lies half a cell north and west of the first cell centre.
		Polygon ply1 = Polygon.outlineCells(rgbCells, rgdLat[0] + cdf1.dResolution / 2, rgdLon[0] - dLonResolution / 2,
				cdf1.dResolution, dLonResolution, 1234);
		ArrayList<String> lstOut = new ArrayList<String>();
		ArrayList<ArrayList<double[]>> lstRings = ply1.getRings();
		for (int i=0; i<lstRings.size(); i++) {
			for (double[] rgd : lstRings.get(i)) {
				// Written as id, longitude, latitude, the row layout that the Polygon constructor
				// reads back.
				lstOut.add((i + 1) + "," + rgd[1] + "," + rgd[0]);
			}
		}
		return lstOut;
	}
}
