package edu.renvedex.base;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;
import java.util.TreeMap;

/**
 * Rings of edges that are straight in latitude and longitude. A ring is a run of edges each of
 * which begins where the one before it ended.
 */
public class Polygon {

	// Edges in ring order
	public ArrayList<Edge> lstEdges;
	// Seed of findAreaMonteCarlo, so a run repeats
	int iRandomSeed;
	private SphericalGeometry sph1 = new SphericalGeometry();

	/**
	 * Each row is {polygon id, longitude, latitude}; consecutive rows with the same id are one
	 * ring, closed back to its first vertex.
	 */
	public Polygon(ArrayList<String[]> lstRows, int iRandomSeed, boolean bVerbose) {
		this(lstRows.toArray(new String[lstRows.size()][]), iRandomSeed, bVerbose);
	}

	public Polygon(String[][] rgsRows, int iRandomSeed, boolean bVerbose) {
		this(new ArrayList<ArrayList<double[]>>(), iRandomSeed);
		ArrayList<double[]> lstRing = new ArrayList<double[]>();
		for (int i=0; i<rgsRows.length; i++) {
			// Stored as {lat, lon}, the reverse of the row's longitude, latitude order.
			lstRing.add(new double[] {Double.parseDouble(rgsRows[i][2]), Double.parseDouble(rgsRows[i][1])});
			// A ring ends wherever the id changes, so an id that appears again later starts a
			// further ring.
			if (i == rgsRows.length - 1 || !rgsRows[i + 1][0].equals(rgsRows[i][0])) {
				addRing(lstRing);
				lstRing = new ArrayList<double[]>();
			}
		}
	}

	// Rings of vertices {lat, lon}, each closed back to its first vertex
	public Polygon(ArrayList<ArrayList<double[]>> lstRings, int iRandomSeed) {
		this.iRandomSeed = iRandomSeed;
		lstEdges = new ArrayList<Edge>();
		for (ArrayList<double[]> lstRing : lstRings) {
			addRing(lstRing);
		}
	}

	private void addRing(ArrayList<double[]> lstRing) {
		// A last vertex repeating the first is not a vertex of its own
		int iVertices = lstRing.size();
		// A square given as five vertices, the last equal to the first, yields four edges and no
		// zero-length fifth.
		if (iVertices > 1 && Arrays.equals(lstRing.get(0), lstRing.get(iVertices - 1))) {
			iVertices--;
		}
		for (int i=0; i<iVertices; i++) {
			double[] rgd0 = lstRing.get(i);
			// The modulo links the last vertex back to the first; a one-vertex ring gives a single
			// edge from the vertex to itself.
			double[] rgd1 = lstRing.get((i + 1) % iVertices);
			lstEdges.add(new Edge(rgd0[0], rgd1[0], rgd0[1], rgd1[1]));
		}
	}

	/**
	 * Vertices {lat, lon} of each run of edges in which each edge begins where the one before it
	 * ended; a run that returns to its start does not repeat its first vertex.
	 */
	public ArrayList<ArrayList<double[]>> getRings() {
		ArrayList<ArrayList<double[]>> lstRings = new ArrayList<ArrayList<double[]>>();
		ArrayList<double[]> lstRing = null;
		for (int i=0; i<lstEdges.size(); i++) {
			Edge edg1 = lstEdges.get(i);
			// Rings split only where an edge does not start at the previous edge's end, so two
			// rings added one after the other merge if the second starts where the first ended.
			if (i == 0 || edg1.dLatStart != lstEdges.get(i - 1).dLatEnd || edg1.dLonStart != lstEdges.get(i - 1).dLonEnd) {
				closeRing(lstRing);
				lstRing = new ArrayList<double[]>();
				lstRings.add(lstRing);
				lstRing.add(new double[] {edg1.dLatStart, edg1.dLonStart});
			}
			lstRing.add(new double[] {edg1.dLatEnd, edg1.dLonEnd});
		}
		closeRing(lstRing);
		return lstRings;
	}

	private static void closeRing(ArrayList<double[]> lstRing) {
		if (lstRing != null && lstRing.size() > 1 && Arrays.equals(lstRing.get(0), lstRing.get(lstRing.size() - 1))) {
			lstRing.remove(lstRing.size() - 1);
		}
	}

	// {latMax, latMin, lonMin, lonMax}
	public double[] getBounds() {
		// Starts at opposite extremes; with no edges the bounds stay inverted and no point lies in
		// them.
		double[] rgdBounds = {-Double.MAX_VALUE, Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE};
		for (Edge edg1 : lstEdges) {
			rgdBounds[0] = Math.max(rgdBounds[0], Math.max(edg1.dLatStart, edg1.dLatEnd));
			rgdBounds[1] = Math.min(rgdBounds[1], Math.min(edg1.dLatStart, edg1.dLatEnd));
			rgdBounds[2] = Math.min(rgdBounds[2], Math.min(edg1.dLonStart, edg1.dLonEnd));
			rgdBounds[3] = Math.max(rgdBounds[3], Math.max(edg1.dLonStart, edg1.dLonEnd));
		}
		return rgdBounds;
	}

	public int getEdgeCount() {
		return lstEdges.size();
	}

	private static boolean checkInBounds(double dLat, double dLon, double[] rgdBounds) {
		return rgdBounds[1] <= dLat && dLat <= rgdBounds[0] && rgdBounds[2] <= dLon && dLon <= rgdBounds[3];
	}

	// Great-circle length in km of the edges, of those with both ends in the bounds unless null
	public double findPerimeter(double[] rgdBounds) {
		double dOut = 0;
		for (Edge edg1 : lstEdges) {
			if (rgdBounds == null || (checkInBounds(edg1.dLatStart, edg1.dLonStart, rgdBounds) && checkInBounds(edg1.dLatEnd, edg1.dLonEnd, rgdBounds))) {
				dOut += sph1.findDistance(edg1.dLatStart, edg1.dLonStart, edg1.dLatEnd, edg1.dLonEnd);
			}
		}
		return dOut;
	}

	/**
	 * {longitude, direction} of the edges crossing latitude dLat, sorted by longitude; direction is
	 * 1 for an edge going north and -1 going south.
	 */
	private static ArrayList<double[]> findCrossings(ArrayList<Edge> lstEdges, double dLat) {
		ArrayList<double[]> lstOut = new ArrayList<double[]>();
		for (Edge edg1 : lstEdges) {
			// Half-open in latitude, so a vertex on the line is counted once
			if ((edg1.dLatStart <= dLat && dLat < edg1.dLatEnd) || (edg1.dLatEnd <= dLat && dLat < edg1.dLatStart)) {
				// The edge from (lat 0, lon 10) to (lat 2, lon 14) crosses latitude 1 at longitude
				// 12.
				double dLon = edg1.dLonStart + (dLat - edg1.dLatStart) * (edg1.dLonEnd - edg1.dLonStart) / (edg1.dLatEnd - edg1.dLatStart);
				lstOut.add(new double[] {dLon, edg1.dLatEnd > edg1.dLatStart ? 1 : -1});
			}
		}
		// findInsideIntervals pairs neighbouring crossings and relies on this order.
		lstOut.sort((rgd1, rgd2) -> Double.compare(rgd1[0], rgd2[0]));
		return lstOut;
	}

	// Inside when the crossings east of the point number odd ("even-odd") or wind ("winding")
	private static boolean checkInside(int iCrossings, int iWinding, String sRule) {
		// Any rule other than "winding" is treated as "even-odd".
		return sRule.equals("winding") ? iWinding != 0 : iCrossings % 2 == 1;
	}

	private static boolean isInside(ArrayList<Edge> lstEdges, double dLat, double dLon, String sRule) {
		int iCrossings = 0;
		int iWinding = 0;
		for (double[] rgd : findCrossings(lstEdges, dLat)) {
			// Strictly east, so a point lying exactly on a crossing does not count it.
			if (rgd[0] > dLon) {
				iCrossings++;
				iWinding += (int) rgd[1];
			}
		}
		return checkInside(iCrossings, iWinding, sRule);
	}

	boolean isInside(double dLat, double dLon, String sRule) {
		return isInside(lstEdges, dLat, dLon, sRule);
	}

	/**
	 * Longitude intervals {west, east} along latitude dLat that lie inside under sRule.
	 */
	private ArrayList<double[]> findInsideIntervals(double dLat, String sRule) {
		ArrayList<double[]> lstCrossings = findCrossings(lstEdges, dLat);
		ArrayList<double[]> lstOut = new ArrayList<double[]>();
		// Walking east, each crossing passed leaves the ray east of the point
		int iCrossings = lstCrossings.size();
		int iWinding = 0;
		for (double[] rgd : lstCrossings) {
			iWinding += (int) rgd[1];
		}
		// Between crossings i and i + 1 the ray passes crossings i + 1 onward; nothing lies east
		// of the last one, so it opens no interval.
		for (int i=0; i<lstCrossings.size() - 1; i++) {
			iCrossings--;
			iWinding -= (int) lstCrossings.get(i)[1];
			if (checkInside(iCrossings, iWinding, sRule)) {
				lstOut.add(new double[] {lstCrossings.get(i)[0], lstCrossings.get(i + 1)[0]});
			}
		}
		return lstOut;
	}

	private ArrayList<ArrayList<Edge>> getRingEdges() {
		ArrayList<ArrayList<Edge>> lstOut = new ArrayList<ArrayList<Edge>>();
		for (ArrayList<double[]> lstRing : getRings()) {
			ArrayList<ArrayList<double[]>> lst1 = new ArrayList<ArrayList<double[]>>();
			lst1.add(lstRing);
			// Each ring is rebuilt alone so that isInside and findSignedArea can work on one ring
			// at a time.
			lstOut.add(new Polygon(lst1, iRandomSeed).lstEdges);
		}
		return lstOut;
	}

	// Signed area in km2 of a ring, positive when it runs counterclockwise
	private static double findSignedArea(ArrayList<Edge> lstRing) {
		double dOut = 0;
		for (Edge edg1 : lstRing) {
			double dPhi0 = Math.toRadians(edg1.dLatStart);
			double dPhi1 = Math.toRadians(edg1.dLatEnd);
			double dLambda = Math.toRadians(edg1.dLonEnd - edg1.dLonStart);
			// Green's theorem: the area is the integral of -sin(latitude) along the ring
			if (dPhi0 == dPhi1) {
				// The limit of the formula below as the two latitudes meet.
				dOut -= Math.sin(dPhi0) * dLambda;
			} else {
				// With latitude linear in longitude along the edge, the integral of sin over it is
				// dLambda (cos phi0 - cos phi1) / (phi1 - phi0).
				dOut -= dLambda * (Math.cos(dPhi0) - Math.cos(dPhi1)) / (dPhi1 - dPhi0);
			}
		}
		return dOut * SphericalGeometry.EARTH_RADIUS * SphericalGeometry.EARTH_RADIUS;
	}

	/**
	 * Area in km2 of the region the rings enclose under sRule; under "even-odd" a ring inside an
	 * odd number of others is a hole.
	 */
	public double findAreaExact(String sRule) {
		ArrayList<ArrayList<Edge>> lstRings = getRingEdges();
		double[] rgdArea = new double[lstRings.size()];
		for (int i=0; i<rgdArea.length; i++) {
			rgdArea[i] = findSignedArea(lstRings.get(i));
		}
		double dOut = 0;
		for (int i=0; i<rgdArea.length; i++) {
			Edge edg1 = lstRings.get(i).get(0);
			// Rings holding this one: how many and how they wind
			int iDepth = 0;
			int iWinding = 0;
			for (int k=0; k<rgdArea.length; k++) {
				// Nesting is judged from the first vertex of ring i alone.
				if (k != i && isInside(lstRings.get(k), edg1.dLatStart, edg1.dLonStart, "even-odd")) {
					iDepth++;
					iWinding += rgdArea[k] > 0 ? 1 : -1;
				}
			}
			// The ring adds its area where crossing it moves a point from outside to inside
			int iInside = checkInside(iDepth + 1, iWinding + (rgdArea[i] > 0 ? 1 : -1), sRule) ? 1 : 0;
			int iOutside = checkInside(iDepth, iWinding, sRule) ? 1 : 0;
			dOut += Math.abs(rgdArea[i]) * (iInside - iOutside);
		}
		return dOut;
	}

	/**
	 * Area in km2 estimated from points drawn uniformly over the sphere inside the bounds {latMax,
	 * latMin, lonMin, lonMax}: the fraction inside times the area of the bounds.
	 */
	public double findAreaMonteCarlo(double[] rgdBounds, String sRule) {
		// With 10000 points the fraction inside is known to about sqrt(f (1 - f) / 10000), at most
		// 0.5% of the bounds' area.
		int iPoints = 10000;
		// The same seed draws the same points, so a run gives the same estimate.
		Random rnd1 = new Random(iRandomSeed);
		double dSinNorth = Math.sin(Math.toRadians(rgdBounds[0]));
		double dSinSouth = Math.sin(Math.toRadians(rgdBounds[1]));
		int iInside = 0;
		for (int i=0; i<iPoints; i++) {
			// Uniform in the sine of latitude is uniform in area on the sphere.
			double dLat = Math.toDegrees(Math.asin(dSinSouth + rnd1.nextDouble() * (dSinNorth - dSinSouth)));
			double dLon = rgdBounds[2] + rnd1.nextDouble() * (rgdBounds[3] - rgdBounds[2]);
			if (isInside(dLat, dLon, sRule)) {
				iInside++;
			}
		}
		// The area of the band between two latitudes and two longitudes, R² Δλ (sin north - sin
		// south).
		double dBoundsArea = SphericalGeometry.EARTH_RADIUS * SphericalGeometry.EARTH_RADIUS
				* Math.toRadians(rgdBounds[3] - rgdBounds[2]) * (dSinNorth - dSinSouth);
		return dBoundsArea * iInside / iPoints;
	}

	// Greatest great-circle distance in km between two vertices
	public double findDiameter() {
		double dOut = 0;
		for (int i=0; i<lstEdges.size(); i++) {
			for (int j=i+1; j<lstEdges.size(); j++) {
				// The start vertices of the edges are all the vertices.
				dOut = Math.max(dOut, sph1.findDistance(lstEdges.get(i).dLatStart, lstEdges.get(i).dLonStart, lstEdges.get(j).dLatStart, lstEdges.get(j).dLonStart));
			}
		}
		return dOut;
	}

	/**
	 * The proportion of the area of each cell of the global 0.5 degree grid (row 0 at latitude
	 * 89.75, column 0 at longitude -179.75) inside the polygon, 0 outside.
	 */
	public double[][] converToRaster(String sRule) {
		double[][] rgdOut = new double[360][720];
		double[] rgdBounds = getBounds();
		// Each cell is measured along ten lines of latitude, weighted by their length
		int iLines = 10;
		for (int i=0; i<360; i++) {
			double dNorth = 90 - 0.5 * i;
			// Rows lying wholly north or south of the bounds are skipped and stay 0.
			if (dNorth - 0.5 > rgdBounds[0] || dNorth < rgdBounds[1]) {
				continue;
			}
			double dWeights = 0;
			for (int k=0; k<iLines; k++) {
				// Line k sits at the middle of the k-th tenth of the row; for row 0 the lines lie
				// at 89.975, 89.925, and so on.
				double dLat = dNorth - 0.5 * (k + 0.5) / iLines;
				double dWeight = Math.cos(Math.toRadians(dLat));
				dWeights += dWeight;
				for (double[] rgdInterval : findInsideIntervals(dLat, sRule)) {
					// Longitude -179.3 gives (0.7) / 0.5 = 1.4, column 1; columns are clamped to
					// 0..719.
					int jWest = Math.max(0, (int) Math.floor((rgdInterval[0] + 180) / 0.5));
					int jEast = Math.min(719, (int) Math.floor((rgdInterval[1] + 180) / 0.5));
					for (int j=jWest; j<=jEast; j++) {
						double dCellWest = -180 + 0.5 * j;
						double dOverlap = Math.min(rgdInterval[1], dCellWest + 0.5) - Math.max(rgdInterval[0], dCellWest);
						if (dOverlap > 0) {
							// Weighted by cos(latitude), the length of a degree of longitude along
							// that line relative to the equator.
							rgdOut[i][j] += dWeight * dOverlap / 0.5;
						}
					}
				}
			}
			for (int j=0; j<720; j++) {
				// A cell fully inside gains its full weight on every line, so it ends at exactly
				// 1.
				rgdOut[i][j] /= dWeights;
			}
		}
		return rgdOut;
	}

	/**
	 * One cell per row, "label,polygon id,longitude,latitude", a row per vertex, ring by ring.
	 */
	public String[][] formatForPrinting(String sLabel) {
		ArrayList<String[]> lstOut = new ArrayList<String[]>();
		ArrayList<ArrayList<double[]>> lstRings = getRings();
		for (int i=0; i<lstRings.size(); i++) {
			for (double[] rgd : lstRings.get(i)) {
				// The whole row is one comma-joined cell.
				lstOut.add(new String[] {sLabel + "," + (i + 1) + "," + rgd[1] + "," + rgd[0]});
			}
		}
		return lstOut.toArray(new String[lstOut.size()][]);
	}

	/**
	 * The outlines, along cell edges, of the cells marked true in a grid whose row 0 lies
	 * north; outer rings run counterclockwise and holes clockwise.
	 */
	public static Polygon outlineCells(boolean[][] rgbCells, double dLatNorth, double dLonWest, double dLatStep, double dLonStep, int iRandomSeed) {
		int iRows = rgbCells.length;
		// rgbCells needs at least one row, and every row is as long as row 0.
		int iCols = rgbCells[0].length;
		// Cell sides {row, col, row, col} between grid corners, with the marked cell on their left,
		// by start corner, so that rings start in the north-west
		TreeMap<Integer, ArrayList<int[]>> mapSides = new TreeMap<Integer, ArrayList<int[]>>();
		for (int i=0; i<iRows; i++) {
			for (int j=0; j<iCols; j++) {
				if (!rgbCells[i][j]) {
					continue;
				}
				if (i == iRows - 1 || !rgbCells[i + 1][j]) {
					addSide(mapSides, iCols, new int[] {i + 1, j, i + 1, j + 1});
				}
				if (j == iCols - 1 || !rgbCells[i][j + 1]) {
					addSide(mapSides, iCols, new int[] {i + 1, j + 1, i, j + 1});
				}
				if (i == 0 || !rgbCells[i - 1][j]) {
					addSide(mapSides, iCols, new int[] {i, j + 1, i, j});
				}
				if (j == 0 || !rgbCells[i][j - 1]) {
					addSide(mapSides, iCols, new int[] {i, j, i + 1, j});
				}
			}
		}

		ArrayList<ArrayList<double[]>> lstRings = new ArrayList<ArrayList<double[]>>();
		while (!mapSides.isEmpty()) {
			// The smallest key is the northernmost, then westernmost, start corner.
			int[] rgiSide = mapSides.values().iterator().next().get(0);
			ArrayList<int[]> lstCorners = new ArrayList<int[]>();
			while (true) {
				removeSide(mapSides, iCols, rgiSide);
				lstCorners.add(new int[] {rgiSide[0], rgiSide[1]});
				// Corner (row, col) has key row * (iCols + 1) + col; with iCols 4, corner (2, 3)
				// is 13.
				ArrayList<int[]> lstNext = mapSides.get(rgiSide[2] * (iCols + 1) + rgiSide[3]);
				// A ring ends on returning to its first corner, or when no side leaves the corner
				// reached.
				if (Arrays.equals(lstCorners.get(0), new int[] {rgiSide[2], rgiSide[3]}) || lstNext == null) {
					break;
				}
				// Where two sides leave a corner, turn left, so cells touching at a corner stay apart
				int[] rgiNext = lstNext.get(0);
				for (int[] rgi : lstNext) {
					// Tests whether rgi's direction is the current side's direction turned a
					// quarter turn.
					if (rgi[2] - rgi[0] == -(rgiSide[3] - rgiSide[1]) && rgi[3] - rgi[1] == rgiSide[2] - rgiSide[0]) {
						rgiNext = rgi;
					}
				}
				rgiSide = rgiNext;
			}
			// Only the corners where the outline turns are kept
			ArrayList<double[]> lstRing = new ArrayList<double[]>();
			for (int k=0; k<lstCorners.size(); k++) {
				int[] rgiPrevious = lstCorners.get((k + lstCorners.size() - 1) % lstCorners.size());
				int[] rgi = lstCorners.get(k);
				int[] rgiNext = lstCorners.get((k + 1) % lstCorners.size());
				if (rgiPrevious[0] != rgiNext[0] && rgiPrevious[1] != rgiNext[1]) {
					// Corner rows count southward from dLatNorth and columns eastward from
					// dLonWest.
					lstRing.add(new double[] {dLatNorth - rgi[0] * dLatStep, dLonWest + rgi[1] * dLonStep});
				}
			}
			lstRings.add(lstRing);
		}
		return new Polygon(lstRings, iRandomSeed);
	}

	private static void addSide(TreeMap<Integer, ArrayList<int[]>> mapSides, int iCols, int[] rgiSide) {
		mapSides.computeIfAbsent(rgiSide[0] * (iCols + 1) + rgiSide[1], k -> new ArrayList<int[]>()).add(rgiSide);
	}

	private static void removeSide(TreeMap<Integer, ArrayList<int[]>> mapSides, int iCols, int[] rgiSide) {
		int iKey = rgiSide[0] * (iCols + 1) + rgiSide[1];
		// ArrayList.remove matches arrays by identity, so this removes the very array stored by
		// addSide.
		mapSides.get(iKey).remove(rgiSide);
		if (mapSides.get(iKey).isEmpty()) {
			mapSides.remove(iKey);
		}
	}
}
