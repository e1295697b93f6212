/*
 * Takes the difference between two rasters, cell by cell. It walks raster1's grid at elevation 0
 * and time tim1, and reads raster2 at the same latitude and longitude at time tim2. Each output
 * cell gets raster2 minus raster1, or -9999 where either input holds its null value. The output
 * file copies raster1's resolution, bounds, vertical values and units, and holds the single time
 * timOutput.
 */
package edu.renvedex.Rasters.FindDifference;

import edu.renvedex.base.ArrayOperations;
import edu.renvedex.base.Time;
import edu.renvedex.io.Arguments;
import edu.renvedex.io.NetcdfIO;
import edu.renvedex.rasters.CdfIterator;

import java.util.ArrayList;

public class Main {

	public static void main(String[] args) {

		Arguments arguments = new Arguments(args);

		NetcdfIO raster1 = new NetcdfIO(arguments.getValueString("sRaster1Path"), "reading");
		NetcdfIO raster2 = new NetcdfIO(arguments.getValueString("sRaster2Path"), "reading");

		ArrayList<Time> lstOutputTimes = new ArrayList<Time>();
		lstOutputTimes.add(arguments.getValueTime("timOutput"));
		
	
		
		NetcdfIO cdfWriter = new NetcdfIO(arguments.getValueString("sOutputPath"), "writing");
		// The output is given only lstOutputTimes, so it has one time slot: the one that writeGrid
		// fills later.
		cdfWriter.initializeWriter(raster1.dResolution, raster1.getBounds(), "meters", ArrayOperations.convertStringToDouble(raster1.getDimensionValues("vert")), raster1.getTimeUnits(), "gregorian", lstOutputTimes, raster1.getVariableName(),raster1.getUnits());
				
		Time time1 = arguments.getValueTime("tim1");
		Time time2 = arguments.getValueTime("tim2");
				
		CdfIterator iterator = new CdfIterator(0.0,time1, raster1);
		
		// The grid is sized from the iterator's latitude and longitude arrays, which iRow and iCol
		// index into.
		double[][] rgdOut = new double[iterator.rgdLatitude.length][iterator.rgdLongitude.length];
		
		while (iterator.hasNext()) {
			iterator.next();
			iterator.updateProgress();
			
			// A null cell in raster1 is written as -9999 without reading raster2 at all.
			if (iterator.dValue==raster1.dNullValue) {
				rgdOut[iterator.iRow][iterator.iCol] = -9999;
			}
			else {
			
				double value2 = raster2.readValue(iterator.dLat,iterator.dLon,0,time2);
			
				if (value2!=raster2.dNullValue) {
					// Raster1 is subtracted, so a value of 5 in raster2 and 3 in raster1 gives 2.
					double dValue = value2 - iterator.dValue;
					rgdOut[iterator.iRow][iterator.iCol] = dValue;				
				}
				else {
					rgdOut[iterator.iRow][iterator.iCol] = -9999;				
				}
			}
		}
		
		// The grid is written once, after every cell has been visited.
		cdfWriter.writeGrid(rgdOut, 0, arguments.getValueTime("timOutput"));
		cdfWriter.closeWriter();
		raster1.closeReader();
		raster2.closeReader();
		
		System.out.println("Done.");
		
	}
}
