/*
 * Holds a numeric interval, swapping reversed constructor arguments so the start never exceeds the
 * end.
 */
package edu.renvedex.base;

public class Interval {
	public double dStartPoint;
	public double dEndPoint;
	public Interval(double dStartPoint,double dEndPoint) {
		if (dStartPoint < dEndPoint){
			this.dStartPoint = dStartPoint;
			this.dEndPoint = dEndPoint;	
		}
		else {
			this.dStartPoint = dEndPoint;
			this.dEndPoint = dStartPoint;
		}
	}
}
