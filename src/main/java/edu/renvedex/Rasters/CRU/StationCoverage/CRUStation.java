/*
 * Holds one station's position, record span and missing months, and answers whether the station
 * has a value for a given month.
 */
package edu.renvedex.Rasters.CRU.StationCoverage;

import edu.renvedex.base.Time;

import java.util.ArrayList;

public class CRUStation 
{
	public double dLat;
	public double dLon;
	public Time timDateStart; 
	public Time timDateEnd; 
	public ArrayList<Double> lstMissingDates; 
	
	public CRUStation()
	{
		dLat = -9999;
		dLon = -9999;
		timDateStart = null;
		timDateEnd = null;
		lstMissingDates = new ArrayList<Double>();
	}
	
	public boolean checkIfObservationExists(Time timDateCheck)
	{
		// Kept as double so the boxed value matches the Double entries in lstMissingDates; a boxed
		// long would never be equal to them.
		double dDateCheck = timDateCheck.dtm1.getMillis();
		if(timDateStart.dtm1.getMillis() > dDateCheck)
			return false;
		if(dDateCheck > timDateEnd.dtm1.getMillis())
			return false;
		if(timDateCheck.dtm1.getDayOfMonth() != 15)
			return false;
		if(lstMissingDates.contains(dDateCheck))
			return(false);
		return(true);
	}
}
