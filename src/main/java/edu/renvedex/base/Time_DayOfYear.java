package edu.renvedex.base;

import org.joda.time.DateTime;

/*=============================================================================
 * A calendar boundary condition. This is used to control the temporal
 * progression of model runs.
 *
 * dtm1: The start time of the calendar condition.
 *============================================================================*/
public class Time_DayOfYear extends Time {

    /***********/
    /* METHODS */
    /***********/
    
    // Constructor with int time.
    public Time_DayOfYear(int iTime) {
    	// Day 1 maps to January 1, 1970; only month and day carry meaning, since the year is a
    	// fixed anchor.
    	convertToCalendar(iTime);
    }
    
    // Constructor with double time.
    public Time_DayOfYear(double dTime) {
    	// The double is truncated toward zero, so 45.9 becomes day 45 (February 14).
    	convertToCalendar(dTime);
    }  
    
    // Sets Joda DateTime object using given time point.
    private void convertToCalendar(Object oTime) {
    	
    	// No data case.
    	if (oTime == null) {
    		this.dtm1 = null;
    	// Integer time point case.
    	} else if (oTime instanceof Integer) {
    		// Days past 365 roll into 1971 because plusDays does not wrap within the year.
    		this.initializeCalendar((Integer)oTime);
    	// Double time point case.
    	} else if (oTime instanceof Double) {
    		// intValue truncates, so 3.7 becomes 3 rather than 4.
    		this.initializeCalendar(((Double)oTime).intValue());
    	// Error case.
    	} else {
    		System.out.println("ERROR: Time data format not recognized.");
    		this.dtm1 = null;
    	}
    }
    
    // Sets calendar condition to given day of year.
    private void initializeCalendar(int iDay) {
       // Initialize calendar object to arbitrary year with Jan 1.
        this.dtm1 = new DateTime(1970, 1, 1, 0, 0);
        
        // Reset the new calendar object to given day.
        this.dtm1 = this.dtm1.plusDays(iDay - 1);
    }
}
