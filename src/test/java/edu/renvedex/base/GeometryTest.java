/*
 * Checks polygon areas, point tests under the winding and even-odd fill rules, rasterising,
 * printing, simplifying and outlining, and the bearing and destination helpers of
 * SphericalGeometry. squares builds polygons from axis-aligned squares, so expected answers follow
 * from simple overlaps.
 */
package edu.renvedex.base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class GeometryTest {

	private final SphericalGeometry sph1 = new SphericalGeometry();

	// Rows {id, lon, lat} of counterclockwise squares {id, west, south, side}
	private static Polygon squares(double[]... rgdSquares) {
		// Each square adds four rows with its id, in the order south-west, south-east, north-east,
		// north-west.
		ArrayList<String[]> lstRows = new ArrayList<String[]>();
		for (double[] rgd : rgdSquares) {
			String sId = "" + rgd[0];
			lstRows.add(new String[] {sId, "" + rgd[1], "" + rgd[2]});
			lstRows.add(new String[] {sId, "" + (rgd[1] + rgd[3]), "" + rgd[2]});
			lstRows.add(new String[] {sId, "" + (rgd[1] + rgd[3]), "" + (rgd[2] + rgd[3])});
			lstRows.add(new String[] {sId, "" + rgd[1], "" + (rgd[2] + rgd[3])});
		}
		return new Polygon(lstRows, 1234, false);
	}

	/**
	 * The squares 0 to 4 and 2 to 6 overlap from 2 to 4, so the point 3, 3 lies in two rings:
	 * winding counts it inside, and even-odd counts it outside.
	 */
	@Test
	public void overlapsAndNestedRingsFollowTheFillRule() {
		Polygon ply1 = squares(new double[] {1, 0, 0, 4}, new double[] {2, 2, 2, 4});
		assertEquals(1, sph1.isPointPolygon(3, 3, ply1, "winding"));
		assertEquals(0, sph1.isPointPolygon(3, 3, ply1, "even-odd"));
		assertEquals(1, sph1.isPointPolygon(1, 1, ply1, "even-odd"));
		assertEquals(0, sph1.isPointPolygon(5, 1, ply1, "winding"));

		// a ring inside another and winding the same way is a hole only under even-odd
		Polygon plyNested = squares(new double[] {1, 0, 0, 4}, new double[] {2, 1, 1, 2});
		Polygon plyOuter = squares(new double[] {1, 0, 0, 4});
		Polygon plyInner = squares(new double[] {2, 1, 1, 2});
		assertEquals(plyOuter.findAreaExact("winding"), plyNested.findAreaExact("winding"), 1e-6);
		assertEquals(plyOuter.findAreaExact("even-odd") - plyInner.findAreaExact("even-odd"), plyNested.findAreaExact("even-odd"), 1e-6);
		assertEquals(sph1.findAreaCell(2, 2, 4, 4), plyOuter.findAreaExact("even-odd"), 1e-6);
		assertEquals(plyOuter.findAreaExact("winding"), plyOuter.findAreaMonteCarlo(new double[] {10, -10, -10, 10}, "winding"), 0.05 * plyOuter.findAreaExact("winding"));
	}

	/**
	 * Row 179, column 360 is the half-degree cell from 0 to 0.5 N and 0 to 0.5 E, so a strip from
	 * 0 to 0.25 E across it covers half. The one-degree square at 180 W, 89.5 N covers both
	 * half-degree cells it spans in row 0.
	 */
	@Test
	public void rasterHoldsTheProportionOfEachCellInside() {
		// a quarter degree wide strip across the cell at 0.25 N, 0.25 E
		double[][] rgd = squares(new double[] {1, 0, 0, 0.25}, new double[] {2, 0, 0.25, 0.25}).converToRaster("even-odd");
		assertEquals(0.5, rgd[179][360], 1e-9);
		assertEquals(0, rgd[179][359], 0);
		assertEquals(0, rgd[180][360], 0);
		rgd = squares(new double[] {1, -180, 89.5, 1}).converToRaster("winding");
		assertEquals(1, rgd[0][0], 1e-9);
		assertEquals(1, rgd[0][1], 1e-9);
	}

	/**
	 * Each row is headed by a ring number, not the square's id. Once the second edge is removed,
	 * the next edge starts at 1, 1 rather than 1, 0, and the added edge starts at 0, 5 rather than
	 * 0, 0, so rings 2 and 3 begin there. Each ring lists its first vertex and then each edge's
	 * end.
	 */
	@Test
	public void printingStartsANewRingWhereTheEdgesBreak() {
		Polygon ply1 = squares(new double[] {7, 0, 0, 1});
		assertArrayEquals(new String[] {"L,1,0.0,0.0", "L,1,1.0,0.0", "L,1,1.0,1.0", "L,1,0.0,1.0"}, flatten(ply1.formatForPrinting("L")));
		ply1.lstEdges.remove(1);
		ply1.lstEdges.add(new Edge(5, 5, 0, 1));
		assertArrayEquals(new String[] {"L,1,0.0,0.0", "L,1,1.0,0.0", "L,2,1.0,1.0", "L,2,0.0,1.0", "L,2,0.0,0.0", "L,3,0.0,5.0", "L,3,1.0,5.0"},
				flatten(ply1.formatForPrinting("L")));
	}

	/**
	 * Keeps the first cell of each printed row.
	 */
	private static String[] flatten(String[][] rgs) {
		return Arrays.stream(rgs).map(rgsRow -> rgsRow[0]).toArray(String[]::new);
	}

	/**
	 * The vertex 0.01 from the origin is dropped, leaving a triangle of three edges. The second
	 * ring, three vertices 0.01 apart, goes entirely, so the bounds are those of the first ring.
	 */
	@Test
	public void simplifyingDropsCloseVerticesAndRingsLeftTooSmall() {
		ArrayList<String[]> lstRows = new ArrayList<String[]>();
		for (String s : new String[] {"1,0,0", "1,0.01,0", "1,1,0", "1,1,1", "2,5,5", "2,5.01,5", "2,5,5.01"}) {
			lstRows.add(s.split(","));
		}
		Polygon ply1 = SimplifyPolygon.simplifyPolygon(new Polygon(lstRows, 1234, false), 10, false);
		assertEquals(3, ply1.getEdgeCount());
		assertArrayEquals(new double[] {1, 0, 0, 1}, ply1.getBounds(), 0);
	}

	/**
	 * The bearing from 0, 0 to 0, 1 is 90, so points are given latitude first. A range whose start
	 * exceeds its end wraps through 0 and takes 350 and 5, while the range 10 to 100 does not
	 * wrap. 111.195 km is one degree of arc at radius 6371, so moving 0.2 degrees east from 179.9
	 * crosses to -179.9.
	 */
	@Test
	public void bearingsAndDestinationsAgree() {
		assertEquals(90, sph1.findInitialBearing360(0, 0, 0, 1), 1e-9);
		assertEquals(270, sph1.findInitialBearing360(0, 1, 0, 0), 1e-9);
		assertTrue(sph1.checkBearingInRange(350, 300, 10));
		assertTrue(sph1.checkBearingInRange(5, 300, 10));
		assertFalse(sph1.checkBearingInRange(200, 300, 10));
		assertFalse(sph1.checkBearingInRange(200, 10, 100));
		double[] rgd = sph1.findDestination(0, 179.9, Math.PI / 2, 111.195 * 0.2);
		assertEquals(0, rgd[0], 1e-6);
		assertEquals(-179.9, rgd[1], 1e-4);
	}

	/**
	 * Cells that meet only at a corner stay two rings of four edges each. In the ring of eight
	 * cells the centre is a hole, so the area is the 3 by 3 block less the middle cell.
	 */
	@Test
	public void outlinesKeepCellsTouchingAtACornerApartAndHolesOpen() {
		boolean[][] rgb = {{true, false}, {false, true}};
		Polygon ply1 = Polygon.outlineCells(rgb, 10, 0, 1, 1, 1234);
		assertEquals(2, ply1.getRings().size());
		assertEquals(8, ply1.getEdgeCount());
		rgb = new boolean[][] {{true, true, true}, {true, false, true}, {true, true, true}};
		ply1 = Polygon.outlineCells(rgb, 3, 0, 1, 1, 1234);
		assertEquals(2, ply1.getRings().size());
		assertTrue(ply1.isInside(2.5, 0.5, "winding"));
		assertFalse(ply1.isInside(1.5, 1.5, "winding"));
		assertEquals(sph1.findAreaCell(1.5, 1.5, 3, 3) - sph1.findAreaCell(1.5, 1.5, 1, 1), ply1.findAreaExact("winding"), 1e-6);
	}
}
