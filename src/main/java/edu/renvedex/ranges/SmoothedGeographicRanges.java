/*
 * Builds a map from species name to range polygon by streaming the file through GeographicRange,
 * turning each species' consecutive rows into one Polygon until getNextRange returns null.
 */
package edu.renvedex.ranges;

import edu.renvedex.base.Polygon;
import edu.renvedex.io.Arguments;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The smoothed range of each species, read from the file named by sPathSmoothedRanges.
 */
public class SmoothedGeographicRanges {

	/**
	 * A species whose rows appear in two separate runs keeps only the polygon of the later run,
	 * since put replaces the earlier one.
	 */
	public HashMap<String, Polygon> mapSmoothedRange;

	public SmoothedGeographicRanges(Arguments arg1, boolean bVerbose) {
		mapSmoothedRange = new HashMap<String, Polygon>();
		GeographicRange rng1 = new GeographicRange(arg1.getValueString("sPathSmoothedRanges"));
		ArrayList<String[]> lstRows = rng1.getNextRange();
		while (lstRows != null) {
			if (bVerbose) {
				System.out.println("Loading range of " + rng1.getCurrentSpecies() + "...");
			}
			mapSmoothedRange.put(rng1.getCurrentSpecies(), new Polygon(lstRows, 1234, false));
			lstRows = rng1.getNextRange();
		}
	}
}
