package edu.renvedex.rasters;

import edu.renvedex.io.NetcdfIO;

/** Tells land from sea with a land raster: land where it holds a value above 0. */
public class PointOnLand {

	private NetcdfIO cdf1;

	public PointOnLand(String sLandRasterPath) {
		cdf1 = new NetcdfIO(sLandRasterPath, "reading");
	}

	public boolean isOnLand(double dLat, double dLon) {
		double dValue = cdf1.readValue(dLat, dLon, 0, null);
		// A cell holding no data counts as sea, as does any value of 0 or below.
		return dValue != cdf1.dNullValue && dValue > 0;
	}
}
