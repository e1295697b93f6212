/*
 * Models a spherical cap by its center coordinates and radius, and hands distance, area and
 * perimeter calculations to a SphericalGeometry instance that each cap creates for itself. Area
 * and perimeter depend on the radius alone.
 */
package edu.renvedex.base;

public class SphericalCap {

	// center latitude
	public double dLatCenter;
	// center longitude
	public double dLonCenter;
	// cap radius
	public double dRadius;
	// geometry helper
	public SphericalGeometry sph1;

	public SphericalCap(double dLatCenter, double dLonCenter, double dRadius) {

		this.dLatCenter = dLatCenter;
		this.dLonCenter = dLonCenter;
		this.dRadius = dRadius;

		this.sph1 = new SphericalGeometry();

	}

	public boolean intersects(SphericalCap spc) {

		double distOfCenterPoints = this.sph1.findDistance(this.dLatCenter,
				this.dLonCenter, spc.dLatCenter, spc.dLonCenter);

		// The comparison is strict, so two caps that only touch (center distance equal to the sum
		// of the radii) are reported as not intersecting.
		if (distOfCenterPoints < (this.dRadius + spc.dRadius)) {
			return true;
		}
		else {
			return false;
		}

	}

	public double findArea() {

		return this.sph1.findCapArea(this.dRadius);

	}

	public double findPerimeter() {

		return this.sph1.findCapPerimeter(this.dRadius);

	}

}
