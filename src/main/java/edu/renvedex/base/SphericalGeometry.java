package edu.renvedex.base;

/**
 * Geometry on a sphere of radius 6371 km: distances in km, angles in degrees unless said.
 */
public class SphericalGeometry {

	public static final double EARTH_RADIUS = 6371.0;

	// Great-circle distance (haversine)
	public double findDistance(double dLat1, double dLon1, double dLat2, double dLon2) {
		// Haversine form. Points 1° of longitude apart on the equator give 2 * 6371 * asin(sin
		// 0.5°), about 111.19 km.
		double dSinLat = Math.sin(Math.toRadians(dLat2 - dLat1) / 2);
		double dSinLon = Math.sin(Math.toRadians(dLon2 - dLon1) / 2);
		double d = dSinLat * dSinLat + Math.cos(Math.toRadians(dLat1)) * Math.cos(Math.toRadians(dLat2)) * dSinLon * dSinLon;
		// Rounding can push sqrt(d) just above 1 for near-antipodal points, and asin would then
		// return NaN.
		return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(d)));
	}

	// Initial bearing from point 1 to point 2, 0 to 360 clockwise from north
	public double findInitialBearing360(double dLat1, double dLon1, double dLat2, double dLon2) {
		double dPhi1 = Math.toRadians(dLat1);
		double dPhi2 = Math.toRadians(dLat2);
		double dLambda = Math.toRadians(dLon2 - dLon1);
		double dBearing = Math.toDegrees(Math.atan2(Math.sin(dLambda) * Math.cos(dPhi2),
				Math.cos(dPhi1) * Math.sin(dPhi2) - Math.sin(dPhi1) * Math.cos(dPhi2) * Math.cos(dLambda)));
		// atan2 gives -180 to 180 degrees, so -90 becomes 270 here.
		return (dBearing + 360) % 360;
	}

	// Inclusive; a minimum above the maximum wraps through north
	public boolean checkBearingInRange(double dBearing, double dMin, double dMax) {
		if (dMin <= dMax) {
			return dMin <= dBearing && dBearing <= dMax;
		}
		// With min 350 and max 10, both 355 and 5 are accepted and 180 is rejected.
		return dBearing >= dMin || dBearing <= dMax;
	}

	// 1 inside the polygon under sRule ("even-odd" or "winding"), 0 outside
	public int isPointPolygon(double dLat, double dLon, Polygon ply1, String sRule) {
		return ply1.isInside(dLat, dLon, sRule) ? 1 : 0;
	}

	/**
	 * [0] the distance to the nearest point of the nearest edge, [1] 1 when the point is inside
	 * under sRule, else 0.
	 */
	public double[] findDistanceToPolygonBoundary(double dLat, double dLon, Polygon ply1, String sRule) {
		// An edge list with no edges returns Double.MAX_VALUE as the distance.
		double dMin = Double.MAX_VALUE;
		// Nearest point of each edge found in a local flat projection around the point
		double dScale = Math.cos(Math.toRadians(dLat));
		for (Edge edg1 : ply1.lstEdges) {
			double dX0 = (edg1.dLonStart - dLon) * dScale;
			double dY0 = edg1.dLatStart - dLat;
			double dX1 = (edg1.dLonEnd - dLon) * dScale;
			double dY1 = edg1.dLatEnd - dLat;
			double dLength2 = (dX1 - dX0) * (dX1 - dX0) + (dY1 - dY0) * (dY1 - dY0);
			// A zero-length edge has no direction, so its start point is used.
			double dT = (dLength2 == 0) ? 0 : -(dX0 * (dX1 - dX0) + dY0 * (dY1 - dY0)) / dLength2;
			// Clamping keeps the nearest point between the edge's two ends.
			dT = Math.max(0, Math.min(1, dT));
			double dDistance = findDistance(dLat, dLon, edg1.dLatStart + dT * (edg1.dLatEnd - edg1.dLatStart),
					edg1.dLonStart + dT * (edg1.dLonEnd - edg1.dLonStart));
			if (dDistance < dMin) {
				dMin = dDistance;
			}
		}
		return new double[] {dMin, isPointPolygon(dLat, dLon, ply1, sRule)};
	}

	// Area in km2 of the cell centred at dLat, dLon
	public double findAreaCell(double dLat, double dLon, double dLatResolution, double dLonResolution) {
		// Clamping at the poles keeps a cell that reaches past ±90 from counting extra area.
		double dNorth = Math.toRadians(Math.min(90, dLat + dLatResolution / 2));
		double dSouth = Math.toRadians(Math.max(-90, dLat - dLatResolution / 2));
		// The band area is R² Δλ (sin north − sin south). A 1° cell on the equator gives about
		// 12364 km².
		return EARTH_RADIUS * EARTH_RADIUS * Math.toRadians(dLonResolution) * (Math.sin(dNorth) - Math.sin(dSouth));
	}

	// Area of a spherical cap whose radius is a great-circle distance
	public double findCapArea(double dRadius) {
		// A radius of π R (the antipode) gives 4 π R², the whole sphere.
		return 2 * Math.PI * EARTH_RADIUS * EARTH_RADIUS * (1 - Math.cos(dRadius / EARTH_RADIUS));
	}

	public double findCapPerimeter(double dRadius) {
		// The circle's length peaks at a radius of π R / 2, about 10007 km, and falls to 0 at the
		// antipode.
		return 2 * Math.PI * EARTH_RADIUS * Math.sin(dRadius / EARTH_RADIUS);
	}

	// {lat, lon} reached from dLat, dLon along the bearing (radians) after dDistance
	public double[] findDestination(double dLat, double dLon, double dBearingRadians, double dDistance) {
		double dPhi1 = Math.toRadians(dLat);
		double dAngle = dDistance / EARTH_RADIUS;
		double dPhi2 = Math.asin(Math.sin(dPhi1) * Math.cos(dAngle) + Math.cos(dPhi1) * Math.sin(dAngle) * Math.cos(dBearingRadians));
		double dLambda2 = Math.toRadians(dLon) + Math.atan2(Math.sin(dBearingRadians) * Math.sin(dAngle) * Math.cos(dPhi1),
				Math.cos(dAngle) - Math.sin(dPhi1) * Math.sin(dPhi2));
		// This brings longitude into [-180, 180). For example, 190 becomes -170.
		double dLon2 = (Math.toDegrees(dLambda2) + 540) % 360 - 180;
		return new double[] {Math.toDegrees(dPhi2), dLon2};
	}
}
