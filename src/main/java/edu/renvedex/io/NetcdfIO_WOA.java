package edu.renvedex.io;

import edu.renvedex.base.Interpolation;
import edu.renvedex.base.SphericalGeometry;
import edu.renvedex.base.Time;

import java.io.IOException;
import java.util.EmptyStackException;
import java.util.TreeMap;

import ucar.nc2.NetcdfFile;

public class NetcdfIO_WOA extends NetcdfIO {

    /********************/
    /* GENERAL MODIFIED */
    /********************/
    
	public double dExtrapolationDistance;
	private SphericalGeometry sph1 = new SphericalGeometry();
	/**
	 * The exact sentinel the reader returns for missing cells, and the value this class returns
	 * when no data is found.
	 */
	public static final double NODATA_VALUE = 9.969209968386869E36;
	
    /*******************/
    /* UNIQUE METHODS  */
    /*******************/
 
    // Constructor.
    public NetcdfIO_WOA(String sPath, String sIOMode, String sVar) {
        
    	// Initialize variable path.
        this.sPath = sPath;

        // If reading,
        if (sIOMode.equals("reading")) {

            // Initialize vertical dimension variable.
            this.sVert = "depth";

            try {

                // Open NetCDF file.
                this.ncf1 = NetcdfFile.open(sPath);

                // Determine if NetCDF file has depth information.
                String[] rgsVars = this.getCDFVars();
                this.bVertTime = false;
                for (int j = 0; j < rgsVars.length; j++) {
                    if (rgsVars[j].equals("time") ||
                        rgsVars[j].equals("depth")) {
                        // Either a time or a depth variable sets the flag.
                        this.bVertTime = true;
                    }
                }
                
                // Call methods to initialize the NetCDF file parameters.
                this.initializeReader(sVar);

            } catch (IOException ioe) {
            	
            	System.out.println("ERROR: NetCDF_IO constructor.");
            }
        }
    }
    
    // Gets the value of the given variable at the specified point.  This method supersedes the NetcdfIO version in order to account for the fact that the
    // WOA climatologies include points for which there is no data despite the presence of data at nearly the same locations in the same depth zones.
    @Override
    public double readValue(double dLat, double dLon, double dVert, Time tim1) {

    	// Initialize values to be determined.
    	double dVertFloor = NODATA_VALUE;
    	double dVertCeiling = NODATA_VALUE;
    	double dValueFloor = NODATA_VALUE;
    	double dValueCeiling = NODATA_VALUE;

    	// Check for a value at every depth level.  Save the value at every depth level where it is found.
    	double dValue;
    	TreeMap<Double, Double> mapValue = new TreeMap<Double, Double>();
    	// Every depth level is read, so one call costs one read per level plus up to eight more
    	// for each empty level.
    	for (Double d : this.mapVert.keySet()) {
    		
    		// Attempt to find value for current depth level at the given location.
    		dValue = super.readValue(dLat, dLon, d, tim1);
    		if (dValue != NODATA_VALUE) {
    			
    			// If value found, save it for the depth level being checked.
    			mapValue.put(d, dValue);
    			
    		} else {

        		// If value not found, check for mean value within 50. kilometers for the depth level being checked.
    			dValue = this.findMeanWithinRadius(dLat, dLon, d, tim1, 50.);
    			// Gaps are filled by averaging eight neighbours 50 km away at the same depth.
    			if (dValue != NODATA_VALUE) {
    				
    				// If value found, save it for the depth level being checked.
        			mapValue.put(d, dValue);
    			}
    		}
    	}
    	
    	// If the tree map contains the exact desired key, return the associated value.
    	if (mapValue.containsKey(dVert)) {
    		
    		// Set extrapolation distance to 0. because known value is used.
    		this.dExtrapolationDistance = 0.;
    		
    		return mapValue.get(dVert);
    		
    	} else {

        	// If the tree map has fewer than 2 entries, return no data value.
    		if (mapValue.size() < 2) {
    			
    			// If the tree map has 1 entry, and that entry has the 0. key, return its value.
    			if (mapValue.size() == 1) {
    				// A single surface value is used for depths down to 10; for example, dVert 8
    				// returns the 0 value with distance 8.
    				if (mapValue.containsKey(0.) && dVert <= 10.) {
    					
    					// Set extrapolation distance as the depth gap between the surface level and the desired depth.
    					this.dExtrapolationDistance = Math.abs(dVert);
    					return mapValue.get(0.);
    					
    				// If the initial entry is not at the depth 0. level, or the desired depth is more than 10., return no data.
    				} else {
    					this.dExtrapolationDistance = NODATA_VALUE;
    					return NODATA_VALUE;
    				}
    				
    			// If no depth level data for the variable, return no data value.
    			} else {
    	    		this.dExtrapolationDistance = NODATA_VALUE;
    				return NODATA_VALUE;
    			}
    		}
    	
        	// Try to access immediately above for ceiling.
        	if (mapValue.ceilingKey(dVert) != null) {
        		dVertCeiling = mapValue.ceilingKey(dVert);
        		dValueCeiling = mapValue.get(dVertCeiling);
        	}
        		
        	// Try to access immediately below for floor.
        	if (mapValue.floorKey(dVert) != null) {
        		dVertFloor = mapValue.floorKey(dVert);
        		dValueFloor = mapValue.get(dVertFloor);
        	}

        	// Interpolate from below.
        	if (dVertFloor == NODATA_VALUE && dVertCeiling != NODATA_VALUE) {
        		dVertFloor = dVertCeiling;
        		dValueFloor = dValueCeiling;
        		dVertCeiling = mapValue.higherKey(dVertCeiling);
				dValueCeiling = mapValue.get(dVertCeiling);

			// Interpolate from above.
        	} else if (dVertFloor != NODATA_VALUE && dVertCeiling == NODATA_VALUE) {
        		dVertCeiling = dVertFloor;
        		dValueCeiling = dValueFloor;
        		dVertFloor = mapValue.lowerKey(dVertFloor);
				dValueFloor = mapValue.get(dVertFloor);
        		
				// Error Case.
			} else if (dVertFloor == NODATA_VALUE && dVertCeiling == NODATA_VALUE) {
				// This branch needs an empty map, which the size check above rules out.
				throw new EmptyStackException();
			}

			// Set the extrapolation distance value for the non-trivial case.
			if (dVertFloor <= dVert && dVert <= dVertCeiling) {
				this.dExtrapolationDistance = 0.;  // No extrapolation occurred because interpolation case.
			} else {
				// Gives the gap to the nearest used level, for example levels 100 and 200 with
				// dVert 50 give 50.
				this.dExtrapolationDistance = Math.min(Math.abs(dVert - dVertCeiling), Math.abs(dVert - dVertFloor));
			}

			// Interpolate between upper and lower depth values for the given variable at the given point and return the interpolated value.
			return Interpolation.interpolateLinear(dVert, dVertFloor, dVertCeiling, dValueFloor, dValueCeiling);
    	}
    }
    
    // Method for finding the mean value within a given radius of where no value is found for a given location.
    private double findMeanWithinRadius(double dLat, double dLon, double dVert, Time tim1, double dRadius) {

    	// Initialize local variables.
    	double dTotal = 0.;
    	double dCount = 0.;

    	// Move 0-360 coordinate degrees to -180/180 values.
    	double dLonAdjusted;
    	// findDestination is given longitudes in the -180 to 180 range, and results are shifted
    	// back into 0 to 360 before reading.
    	if (dLon > 180.) {
    		dLonAdjusted = dLon - 360.;
    	} else {
    		dLonAdjusted = dLon;
    	}
    	
    	// Sample points at eight bearings around the current location.
    	double[] rgd1;
    	double dValue;
    	// Bearings go 0 to 7π/4 in π/4 steps, for eight samples; the radius is in whatever unit
    	// SphericalGeometry uses, which is 50 km here.
    	for (double d = 0.; d < 2. * Math.PI; d += Math.PI / 4.) {
    		
    		// Find location corresponding to search parameters.
    		rgd1 = this.sph1.findDestination(dLat, dLonAdjusted, d, dRadius);

    		// Move any negative longitude degrees to interval 0-360.
        	if (rgd1[1] < 0.) {
        		dValue = super.readValue(rgd1[0], rgd1[1] + 360., dVert, tim1);
        	} else {
        		dValue = super.readValue(rgd1[0], rgd1[1], dVert, tim1);
        	}
			
			// If a valid value is found at current location, add it to total.
			if (dValue != NODATA_VALUE) {
				dTotal += dValue;
				dCount++;
			}
    	}
    	
    	// Return mean value or no data if no values found.
    	if (dCount == 0.) {
    		return NODATA_VALUE;
    	} else {
    		return dTotal / dCount;
    	}
    }
}
