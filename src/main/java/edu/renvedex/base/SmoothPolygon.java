package edu.renvedex.base;

import java.util.HashMap;

/**
 * Smooths a polygon into the outline of the grid cells lying within dRadius km of it.
 */
public class SmoothPolygon {

	// Grid point "lat,lon" to the least distance in km from the point to the polygon, 0 inside
	public HashMap<String, Double> mapMinimumDistance;
	private double dRadius;
	private double dStep;
	private Polygon ply1;
	private Polygon plySmoothed = null;

	/**
	 * dStep is the grid's spacing in degrees; points already in mapMinimumDistance are not computed
	 * again.
	 */
	public SmoothPolygon(double dRadius, double dStep, Polygon ply1, HashMap<String, Double> mapMinimumDistance) {
		this.dRadius = dRadius;
		this.dStep = dStep;
		this.ply1 = ply1;
		this.mapMinimumDistance = (mapMinimumDistance == null) ? new HashMap<String, Double>() : mapMinimumDistance;
	}

	public void findSmoothedPolygon(boolean bVerbose, String sRule) {
		SphericalGeometry sph1 = new SphericalGeometry();

		// Grid cells of dStep degrees around the polygon, out to dRadius
		double[] rgdBounds = ply1.getBounds();
		// The radius as an arc in degrees, added on every side of the bounds.
		double dPadding = Math.toDegrees(dRadius / SphericalGeometry.EARTH_RADIUS);
		// Row n's north edge lies at n * dStep; rows are clamped at the poles.
		int iRowNorth = (int) Math.min(Math.ceil(90 / dStep), Math.ceil((rgdBounds[0] + dPadding) / dStep));
		int iRowSouth = (int) Math.max(Math.floor(-90 / dStep), Math.floor((rgdBounds[1] - dPadding) / dStep));
		// Capped at 89 degrees so the cosine stays well above 0; at 60 degrees the longitude
		// padding doubles.
		double dMaxLat = Math.min(89, Math.max(Math.abs(rgdBounds[0]), Math.abs(rgdBounds[1])) + dPadding);
		double dLonPadding = dPadding / Math.cos(Math.toRadians(dMaxLat));
		int iColWest = (int) Math.max(Math.floor(-180 / dStep), Math.floor((rgdBounds[2] - dLonPadding) / dStep));
		int iColEast = (int) Math.min(Math.ceil(180 / dStep), Math.ceil((rgdBounds[3] + dLonPadding) / dStep));

		boolean[][] rgbCells = new boolean[iRowNorth - iRowSouth][iColEast - iColWest];
		for (int i=0; i<rgbCells.length; i++) {
			if (bVerbose) {
				System.out.println("Analyzing row " + (i + 1) + " of " + rgbCells.length + "...");
			}
			// Cell centres: half a step inside the cell's north and west edges.
			double dLat = (iRowNorth - i - 0.5) * dStep;
			for (int j=0; j<rgbCells[0].length; j++) {
				double dLon = (iColWest + j + 0.5) * dStep;
				// Keys are built from the coordinates' text, so a shared map only matches points
				// of a grid with the same dStep.
				String sKey = dLat + "," + dLon;
				if (!mapMinimumDistance.containsKey(sKey)) {
					double[] rgd = sph1.findDistanceToPolygonBoundary(dLat, dLon, ply1, sRule);
					mapMinimumDistance.put(sKey, rgd[1] == 1 ? 0 : rgd[0]);
				}
				rgbCells[i][j] = mapMinimumDistance.get(sKey) <= dRadius;
			}
		}
		// The grid's north-west corner, in the same step units as the rows and columns.
		plySmoothed = Polygon.outlineCells(rgbCells, iRowNorth * dStep, iColWest * dStep, dStep, dStep, ply1.iRandomSeed);
	}

	public Polygon getSmoothedPolygon() {
		return plySmoothed;
	}
}
