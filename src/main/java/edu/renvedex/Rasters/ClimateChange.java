package edu.renvedex.rasters;

import edu.renvedex.base.ElementaryMathOperations;
import edu.renvedex.base.Time;

import java.util.ArrayList;
import java.util.HashMap;

/** Sets up two time ranges and mines them for climate change. */
public class ClimateChange 
{
	/* === INTERNAL VARIABLES === */
    public Time timBaselineStart;
    public Time timBaselineEnd;
    public Time timTestStart;
    public Time timTestEnd;
    public HashMap<String, Double> mapValues;
    public ArrayList<Double> lstBaselineValues;
    public ArrayList<Double> lstTestValues;
    
    /** Simple constructor. */
    public ClimateChange(Time timBaselineStart, Time timBaselineEnd,
    		             Time timTestStart, Time timTestEnd)
    {
    	// Round these time intervals so that the start is always the first day of the month
    	// and the end is always the last day of the month
		this.timBaselineStart = new Time(timBaselineStart.dtm1.dayOfMonth().withMinimumValue());
		// The end is moved to the last day of its month so the whole month stays inside the
		// window.
		this.timBaselineEnd = new Time(timBaselineEnd.dtm1.dayOfMonth().withMaximumValue());
		this.timTestStart = new Time(timTestStart.dtm1.dayOfMonth().withMinimumValue());
		this.timTestEnd = new Time(timTestEnd.dtm1.dayOfMonth().withMaximumValue());
		
		// Set up value lists
    	this.mapValues = new HashMap<String, Double>();
    	this.lstBaselineValues = new ArrayList<Double>();
    	this.lstTestValues = new ArrayList<Double>();
    }
    
    /** Register a new data point which will be classified either as baseline or test
     * and then automatically inserted into the correct list. */
    public void addRecord(Time tim1, double dValue)
    {
    	// First figure out the classification of this record
    	String sClassification = this.classifyRecord(tim1);
    	// Records outside both windows are dropped and never appear in mapValues.
    	if(sClassification.equals("none")) return;
    	
    	// Insert the value in the list of all values so that the user can pull it out later on at any time
    	this.mapValues.put(tim1.toString(), dValue);
    	    	
    	// Insert the value in the correct values list
    	if(sClassification.equals("baseline"))
    	{
    		this.lstBaselineValues.add(dValue);
    	}
    	else if(sClassification.equals("test"))
    	{
    		this.lstTestValues.add(dValue);
    	}
    }
    
    /** Locate climate change along some specific statistic. */
    public double measureClimateChange(String sStatistic)
    {
    	// -9999 is returned for any statistic name that is not recognized.
    	double dOut = -9999.0;    	
    	if(sStatistic.equals("RecordHighsCount"))
        {
    		dOut = 0;
    		// A test value has to strictly exceed the baseline maximum, so ties are not counted as
    		// record highs.
    		double dMaxBaseline = ElementaryMathOperations.calculateMaximum(this.lstBaselineValues);
        	for(int i = 0; i < this.lstTestValues.size(); i++)
        	{
        		if(this.lstTestValues.get(i) > dMaxBaseline)
        		{
        			dOut += 1;
        		}
        	}
        	return dOut;
    	}       
        else if(sStatistic.equals("DifferenceBetweenMedians"))
    	{            
    		dOut = ElementaryMathOperations.calculateMedian(this.lstTestValues) - ElementaryMathOperations.calculateMedian(this.lstBaselineValues);            
    	}        
        else if(sStatistic.equals("DifferenceBetweenMeans"))
    	{            
    		dOut = ElementaryMathOperations.calculateMean(this.lstTestValues) - ElementaryMathOperations.calculateMean(this.lstBaselineValues);            
    	}            
        else if(sStatistic.equals("HighZScoreCount"))
    	{
    		dOut = 0;
    		double dStDevBaseline = ElementaryMathOperations.calculateStDev(this.lstBaselineValues);
        	double dMeanBaseline = ElementaryMathOperations.calculateMean(this.lstBaselineValues);
        	for(int i = 0; i < this.lstTestValues.size(); i++)
        	{
        		// A zero baseline deviation counts nothing rather than dividing by zero; the
        		// threshold is two deviations, so with mean 10 and deviation 2 only values above
        		// 14 count.
        		if(dStDevBaseline > 0 && (this.lstTestValues.get(i) - dMeanBaseline) / dStDevBaseline > 2.0)
        		{
        			dOut += 1;
        		}
        	}
        	return dOut;
    	}            
        else if(sStatistic.equals("LowZScoreCount"))
    	{
    		dOut = 0;
    		double dStDevBaseline = ElementaryMathOperations.calculateStDev(this.lstBaselineValues);
        	double dMeanBaseline = ElementaryMathOperations.calculateMean(this.lstBaselineValues);
        	for(int i = 0; i < this.lstTestValues.size(); i++)
        	{
        		// This mirrors the high count: with mean 10 and deviation 2, only values below 6
        		// count.
        		if(dStDevBaseline > 0 && (this.lstTestValues.get(i) - dMeanBaseline) / dStDevBaseline < -2.0)
        		{
        			dOut += 1;
        		}
        	}
        	return dOut;
    	}            
       else if(sStatistic.equals("HighAbsZScoreCount"))
    	{
    		dOut = 0;
    		double dStDevBaseline = ElementaryMathOperations.calculateStDev(this.lstBaselineValues);
        	double dMeanBaseline = ElementaryMathOperations.calculateMean(this.lstBaselineValues);
        	for(int i = 0; i < this.lstTestValues.size(); i++)
        	{
        		// This counts both tails, so it is the sum of the high and low z-score counts.
        		if(dStDevBaseline > 0 && Math.abs(this.lstTestValues.get(i) - dMeanBaseline) / dStDevBaseline > 2.0)
        		{
        			dOut += 1;
        		}
        	}
        	return dOut;
    	}            
      	return dOut;
    }
    
    /* HELPER FUNCTIONS */
    /** Figures out what a record lies within. */
    private String classifyRecord(Time tim1)
    {
    	// The baseline is checked first, so a time inside both windows counts as baseline only.
    	if(!tim1.dtm1.isBefore(this.timBaselineStart.dtm1) && !tim1.dtm1.isAfter(this.timBaselineEnd.dtm1))
    	{
    		return "baseline";
    	}
    	if(!tim1.dtm1.isBefore(this.timTestStart.dtm1) && !tim1.dtm1.isAfter(this.timTestEnd.dtm1))
    	{
    		return "test";
    	}
    	return "none";
    }
}
