package edu.renvedex.base;

/** A polygon edge, straight in latitude and longitude. */
public class Edge {

	/**
	 * Degrees. getRings joins two edges into one ring only when one's end equals the next's start
	 * exactly.
	 */
	public double dLatStart;
	public double dLatEnd;
	public double dLonStart;
	public double dLonEnd;

	public Edge(double dLatStart, double dLatEnd, double dLonStart, double dLonEnd) {
		this.dLatStart = dLatStart;
		this.dLatEnd = dLatEnd;
		this.dLonStart = dLonStart;
		this.dLonEnd = dLonEnd;
	}
}
