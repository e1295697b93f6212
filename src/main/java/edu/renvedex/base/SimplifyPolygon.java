package edu.renvedex.base;

import java.util.ArrayList;

public class SimplifyPolygon {

	/**
	 * Within each ring, drops each vertex closer than dDistance km to the last vertex kept; a ring
	 * left with fewer than three vertices is dropped.
	 */
	public static Polygon simplifyPolygon(Polygon ply1, double dDistance, boolean bVerbose) {
		SphericalGeometry sph1 = new SphericalGeometry();
		ArrayList<ArrayList<double[]>> lstRings = new ArrayList<ArrayList<double[]>>();
		for (ArrayList<double[]> lstRing : ply1.getRings()) {
			ArrayList<double[]> lstKept = new ArrayList<double[]>();
			for (double[] rgd : lstRing) {
				// Measured from the last kept vertex, not the last one seen, so a slow drift is
				// kept once it strays dDistance from it.
				if (lstKept.isEmpty() || sph1.findDistance(lstKept.get(lstKept.size() - 1)[0], lstKept.get(lstKept.size() - 1)[1], rgd[0], rgd[1]) >= dDistance) {
					lstKept.add(rgd);
				}
			}
			// Fewer than three vertices enclose no area.
			if (lstKept.size() >= 3) {
				lstRings.add(lstKept);
			}
		}
		Polygon plyOut = new Polygon(lstRings, ply1.iRandomSeed);
		if (bVerbose) {
			System.out.println("Simplified " + ply1.getEdgeCount() + " edges to " + plyOut.getEdgeCount() + "...");
		}
		return plyOut;
	}
}
