package edu.renvedex.base;

import org.joda.time.DateTime;

/*=============================================================================
 * A calendar boundary condition. This is used to control the temporal
 * progression of model runs.
 *
 * dtm1: The start time of the calendar condition.
 *============================================================================*/
public class Time_Month extends Time {

    /***********/
    /* METHODS */
    /***********/
	
    // Constructor with int time.
    public Time_Month(int iTime) {
    	// Month 1 gives January 15, 1970; the year is a fixed anchor.
    	convertToCalendar(iTime);
    }
    
    // Constructor with double time.
    public Time_Month(double dTime) {
    	convertToCalendar(dTime);
    }  
	
	// Sets Joda DateTime object using given time point.
    private void convertToCalendar(Object oTime) {
    	
    	// No data case.
    	if (oTime == null) {
    		this.dtm1 = null;
    	// Integer time point case.
    	} else if (oTime instanceof Integer) {
    		// A month outside 1 to 12 makes the Joda DateTime constructor throw instead of
    		// wrapping.
    		this.initializeCalendar((Integer)oTime);
    	// Double time point case.
    	} else if (oTime instanceof Double) {
    		// intValue truncates, so 6.9 becomes June rather than July.
    		this.initializeCalendar(((Double)oTime).intValue());
    	// Error case.
    	} else {
    		System.out.println("ERROR: Time data format not recognized.");
    		this.dtm1 = null;
    	}
    }
	
    // Sets calendar condition to given month.
    private void initializeCalendar(int iMonth) {
    	
    	// Initialize calendar object to mid month.
        this.dtm1 = new DateTime(1970, iMonth, 15, 0, 0);
    }
}
