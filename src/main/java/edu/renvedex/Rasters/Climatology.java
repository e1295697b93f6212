package edu.renvedex.rasters;

import edu.renvedex.base.ElementaryMathOperations;
import edu.renvedex.base.Time;
import edu.renvedex.io.NetcdfIO;
import edu.renvedex.sdm.SDMRasterData_Interpolated;

import java.util.ArrayList;
import java.util.HashMap;

/** Helps measure a climatology. */
public class Climatology 
{
	/* === INTERNAL VARIABLES
	 */
	/** Map from dates to values. */
	private HashMap<Time, Double> mapValue;
	
	/** Feed it a raster file, latitude and longitude and it creates a hashmap of dates. */
	public Climatology(NetcdfIO cdf1, double dLat, double dLon)
	{
		// Cycle through the time values of the netcdf file to add the data
    	SDMRasterData_Interpolated ras1 = new SDMRasterData_Interpolated(cdf1.getVariableName(), cdf1.getPath());
    	ArrayList<Time> lstTimes = cdf1.getTimeValues();
		
		this.mapValue = new HashMap<Time, Double>();
        for(int i = 0; i < lstTimes.size(); i++)
        {
        	// The value is read at vertical level 0.0 for each time in the file.
        	double dValue = ras1.findValueInterpolated(lstTimes.get(i), 0.0, dLat, dLon);
        	// Missing values (-9999) are skipped so they never enter the mean.
        	if(dValue != -9999)
        	{
        		this.mapValue.put(lstTimes.get(i), dValue);	
        	}
        }
	}
	
	/** Get the climatology for some window length of time. */
	public double getClimatology(Time timEnd, int iMonths)
	{
		// Calculate the time window
		Time timStart = new Time(timEnd.dtm1.minusMonths(iMonths));
		// The window runs from the first day of the month iMonths earlier to the last day of
		// timEnd's month; for example, an end in June with 3 months covers March 1 through June
		// 30.
		timEnd = new Time(timEnd.dtm1.dayOfMonth().withMaximumValue());
		timStart = new Time(timStart.dtm1.dayOfMonth().withMinimumValue());
		
		// Pull out the values that exist within the window.
		ArrayList<Double> lstValue = new ArrayList<Double>();
		for(Time tim : this.mapValue.keySet())
		{
			// Both window ends are inclusive.
			if(tim.dtm1.isAfter(timEnd.dtm1) || tim.dtm1.isBefore(timStart.dtm1))
			{
				continue;
			}
			lstValue.add(this.mapValue.get(tim));
		}
		
		// Now measure the mean
		return ElementaryMathOperations.calculateMean(lstValue);
	}
}
