/*
 * Reads the raster at both ends of each sampling pair and stores the signed and absolute value
 * differences. The mean of the absolute differences then gives a single turnover figure.
 */
package edu.renvedex.rasters;

import edu.renvedex.base.ElementaryMathOperations;
import edu.renvedex.io.NetcdfIO;
import edu.renvedex.ranges.SamplingLocations;

import java.util.ArrayList;

/** Measures environmental turnover. */
public class EnvironmentalTurnover 
{
    public ArrayList<Double> lstDifferences;
    public ArrayList<Double> lstAbsDifferences;
    
    /** Construct the differences array. */
    public EnvironmentalTurnover(SamplingLocations slc1, NetcdfIO cdf1)
    {
    	// Error check
    	if(slc1.rgdSamplingPoints[0].length != 4)
    	{
    		return;
    	}
    	
    	// Build the arrays
    	this.lstDifferences = new ArrayList<Double>();
    	this.lstAbsDifferences = new ArrayList<Double>();
    	
    	for(int i = 0; i < slc1.rgdSamplingPoints.length; i++)
    	{
    		// Each row holds two points as latitude, longitude, latitude, longitude; both ends are
    		// read at vertical level 0 with a null time.
    		double dValue1 = cdf1.readValue(slc1.rgdSamplingPoints[i][0], slc1.rgdSamplingPoints[i][1], 0, null);
    		double dValue2 = cdf1.readValue(slc1.rgdSamplingPoints[i][2], slc1.rgdSamplingPoints[i][3], 0, null);
    		// -9999 marks a missing value, so a pair missing either end goes into neither list,
    		// and the two lists stay the same length.
    		if(dValue1 == -9999 || dValue2 == -9999) continue;
    		this.lstDifferences.add(dValue1 - dValue2);
    		this.lstAbsDifferences.add(Math.abs(dValue1 - dValue2));
    	    
    	}
    }
        
    /** Mean absolute difference. */
    public double findMeanAbsoluteDifference()
    {
    	// With no usable pairs, the same -9999 marker is returned instead of a mean.
    	if(this.lstAbsDifferences.size() == 0)
    	{
    		return -9999;
    	}
    	else
    	{
    		return ElementaryMathOperations.calculateMean(this.lstAbsDifferences);
    	}
    }
}
