package edu.renvedex.io;

import edu.renvedex.base.Time;
import edu.renvedex.rasters.PointOnLand;

/*=============================================================================
 * The NetcdfIO_LocationAdjusted class is used to read variable values from a
 * raster in which variably spaced cells are used at the edges of land masses. 
 *
 * ptl1: The class that can be used to determine whether a point is on land or
 * not.
 * sRasterLocation: The location, terrestrial/marine/global, from which the
 * raster collected its values.
 *============================================================================*/
public class NetcdfIO_LocationAdjusted extends NetcdfIO {

    /********************/
    /* GENERAL MODIFIED */
    /********************/
	public PointOnLand ptl1;
    /**
     * Stays null if the file name is absent from the coverage table, and readValue then throws on
     * the equals call.
     */
    public String sRasterLocation;
	
    /*******************/
    /* UNIQUE METHODS  */
    /*******************/
    
    // Constructor.
    public NetcdfIO_LocationAdjusted(String sNetCDFPath, String sMode, PointOnLand ptl1) {
    	
    	// Initialize class data using super constructor.
    	super(sNetCDFPath, sMode);
    	
    	// Save an instance of the PointOnLand class.
        this.ptl1 = ptl1;
        
        // Constants.
    	double dTerrestrialThreshold = 0.88;
    	// Column 1 of the coverage row is compared with the terrestrial threshold and column 2
    	// with the marine threshold.
    	double dMarineThreshold = 0.95;
    	
    	// Initialize the locations array that contains information about which pixels fall
    	// on the land, in the sea, or cross between.
    	String sFile = FileIO.getFileName(sNetCDFPath);
    	// The coverage table is read from RasterCoverage.csv in the same directory as the NetCDF
    	// file.
    	String[][] rgsCoverage = FileIO.readFile(FileIO.getFileDirectory(sNetCDFPath) + "/RasterCoverage.csv", ",");
    	
    	// Initialize the raster location based on the file name and entries in the coverage array.
    	for (int i = 1; i < rgsCoverage.length; i++) {  // Start at 1 to exclude headers.
    		
    		// Find the file name in the coverage array.
    		if (rgsCoverage[i][0].equals(sFile)) {

    			// Initialize the raster location based on the cell coverage statistics.
    			if (Double.parseDouble(rgsCoverage[i][1]) >= dTerrestrialThreshold) {
    				// Meeting both thresholds marks the raster as global, so its values are used
    				// everywhere.
    				if (Double.parseDouble(rgsCoverage[i][2]) >= dMarineThreshold) {
    					this.sRasterLocation = "global";
    				} else {
    					this.sRasterLocation = "terrestrial";
    				}
    			} else {
    				if (Double.parseDouble(rgsCoverage[i][2]) >= dMarineThreshold) {
    					this.sRasterLocation = "marine";
    				} else {
    					// Meeting neither threshold gives "none", and readValue then returns -9999
    					// for every point.
    					this.sRasterLocation = "none";
    				}
    			}

    			// Once found, exit loop.
    			break;
    		}
    	}
    }
    
	// Gets the value of the given variable at the specified point.  This method
    // supersedes the NetcdfIO version in order to account for the edges of land masses where variably sized cells are used.
	@Override
    public double readValue(double dLat, double dLon, double dVert, Time tim1) {

		// Get the value for the given variable at the given point.
		double dValue = super.readValue(dLat, dLon, dVert, tim1);
	
		// If the raster contains value across the globe for the point, return the value found.
    	if (this.sRasterLocation.equals("global")) {

    		return dValue;
    		
    	} else {
    		
    		// Find if the point is located on land or not.
    		boolean bOnLand = this.ptl1.isOnLand(dLat, dLon);
    		
    		// If the raster contains terrestrial data only, return the value found if the point is on land, else return 0.
    		if (this.sRasterLocation.equals("terrestrial")) {
    			if (bOnLand) {
    				return dValue;
    			} else {
    				// Outside the raster's domain the value is 0 rather than a no-data marker.
    				return 0.;
    			}
    		
    		// If the raster contains marine data only, return the value found if the point is marine, else return 0.
    		} else if (this.sRasterLocation.equals("marine")) {
    			if (bOnLand) {
    				return 0.;
    			} else {
    				return dValue;
    			}
    			
    		// If the raster contains no data, return no data value.
    		} else {
    			// This no-data marker differs from the NODATA_VALUE used by NetcdfIO_WOA.
    			return -9999.;
    		}
    	}
    }
}
