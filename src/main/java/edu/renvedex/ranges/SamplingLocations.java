package edu.renvedex.ranges;

/** Pairs of sampling points, a row each: lat, lon, lat, lon. */
public class SamplingLocations {

	/**
	 * Null until assigned; this class never fills it.
	 */
	public double[][] rgdSamplingPoints;
}
