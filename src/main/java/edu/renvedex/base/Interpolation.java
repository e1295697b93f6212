package edu.renvedex.base;

public class Interpolation {

	// Value at dX on the line through (dX0, dY0) and (dX1, dY1)
	public static double interpolateLinear(double dX, double dX0, double dX1, double dY0, double dY1) {
		// dX 2 between (0, 10) and (4, 30) gives 20; dX outside dX0 to dX1 extrapolates along the
		// same line.
		return dY0 + (dX - dX0) * (dY1 - dY0) / (dX1 - dX0);
	}
}
