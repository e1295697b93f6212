/*
 * Reads one variable from a NetCDF file opened in the constructor and estimates its value at any
 * point by bilinear interpolation of the four surrounding cell centres. Points outside the grid,
 * or next to a cell without data, give -9999.
 */
package edu.renvedex.sdm;

import edu.renvedex.base.Time;
import edu.renvedex.io.NetcdfIO;

/** Reads a raster variable interpolated between cell centres. */
public class SDMRasterData_Interpolated {

	private NetcdfIO cdf1;

	public SDMRasterData_Interpolated(String sVar, String sPath) {
		cdf1 = new NetcdfIO(sPath, "reading");
		cdf1.initializeReader(sVar);
	}

	/**
	 * Bilinear interpolation between the four cell centres around the point; -9999 when any of
	 * them holds no data.
	 */
	public double findValueInterpolated(Time tim1, double dVert, double dLat, double dLon) {
		// floorKey and ceilingKey give the nearest centre coordinates at or below and at or above
		// the point. On a centre, both return the same key.
		Double dLat0 = cdf1.mapLat.floorKey(dLat);
		Double dLat1 = cdf1.mapLat.ceilingKey(dLat);
		Double dLon0 = cdf1.mapLon.floorKey(dLon);
		Double dLon1 = cdf1.mapLon.ceilingKey(dLon);
		if (dLat0 == null || dLat1 == null || dLon0 == null || dLon1 == null) {
			return -9999;
		}
		double[] rgd = {cdf1.readValue(dLat0, dLon0, dVert, tim1), cdf1.readValue(dLat0, dLon1, dVert, tim1),
				cdf1.readValue(dLat1, dLon0, dVert, tim1), cdf1.readValue(dLat1, dLon1, dVert, tim1)};
		for (double d : rgd) {
			if (d == cdf1.dNullValue || d == -9999) {
				return -9999;
			}
		}
		// When the point lies on a centre row or column, the two keys are equal, so the weight is
		// set to 0 and there is no division by zero.
		double dY = (dLat1.equals(dLat0)) ? 0 : (dLat - dLat0) / (dLat1 - dLat0);
		double dX = (dLon1.equals(dLon0)) ? 0 : (dLon - dLon0) / (dLon1 - dLon0);
		// For example, dY=0.25 and dX=0.5 with corners 0, 2, 4 and 6 give 0.75*1 + 0.25*5 = 2.
		return (1 - dY) * ((1 - dX) * rgd[0] + dX * rgd[1]) + dY * ((1 - dX) * rgd[2] + dX * rgd[3]);
	}
}
