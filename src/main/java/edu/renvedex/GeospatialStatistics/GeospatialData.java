/*
 * Holds one dataset of point observations as parallel lists sharing one index (times, categories,
 * coordinates, values), plus the current time, distance and direction window bounds, which stay
 * NaN until a caller sets them.
 */
package edu.renvedex.GeospatialStatistics;

import edu.renvedex.base.Time;

import java.util.ArrayList;

public class GeospatialData {
	public ArrayList<Time> lstTimes;
	public double dMinTimeDifference; 
	public double dMaxTimeDifference;
	public double dMinDistance; 
	public double dMaxDistance;
	public double dMinDirection; 
	public double dMaxDirection;
	public ArrayList<String> lstCategories;
	public ArrayList<Double> lstY;
	public ArrayList<Double> lstX;
	/**
	 * Each entry lines up by index with lstX, lstY, lstTimes and, when present, lstCategories.
	 */
	public ArrayList<Double> lstValues;
	public String sMode;								//"euclidean" or "latitude-longitude"
	
	public GeospatialData() {
		lstTimes = new ArrayList<Time>();
		dMinTimeDifference = Double.NaN; 
		dMaxTimeDifference = Double.NaN;
		dMinDistance = Double.NaN; 
		dMaxDistance = Double.NaN;
		dMinDirection = Double.NaN; 
		dMaxDirection = Double.NaN;
		lstCategories = new ArrayList<String>();
		lstY = new ArrayList<Double>();
		lstX = new ArrayList<Double>();
		lstValues = new ArrayList<Double>();
		sMode = null;
	}

}
