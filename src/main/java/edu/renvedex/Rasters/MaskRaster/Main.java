/*
 * Cuts a raster down to the row and column window of a mask and copies each of its time steps. A
 * RasterIterator restricted by the mask visits cells, and the raster value at elevation 0 is read
 * for each one. Cells inside the window that the iterator skips stay -9999. The output uses the
 * mask as its bounds, one elevation of 0, and the reader's time values.
 */
package edu.renvedex.Rasters.MaskRaster;

import edu.renvedex.base.ArrayOperations;
import edu.renvedex.io.Arguments;
import edu.renvedex.io.NetcdfIO;
import edu.renvedex.rasters.RasterIterator;
import edu.renvedex.rasters.RasterMask;

import java.util.ArrayList;

public class Main {

	public static void main(String[] args) {

		Arguments arguments = new Arguments(args);

		RasterMask mask = new RasterMask(arguments.getValueString("sMaskPath"));
		NetcdfIO cdfReader = new NetcdfIO(arguments.getValueString("sRasterPath"), "reading");
			
		ArrayList<Double> lstElevations = new ArrayList<Double>();
		lstElevations.add(0.0);
		
		NetcdfIO cdfWriter = new NetcdfIO(arguments.getValueString("sOutputPath"), "writing");
		cdfWriter.initializeWriter(cdfReader.dResolution, mask, "meters", lstElevations, cdfReader.getTimeUnits(), "gregorian", cdfReader.getTimeValues(), cdfReader.getVariableName(),cdfReader.getUnits());
		
		// The iterator starts with null arguments and gets its extent only from
		// maskRasterIterator. It must be reset before each time step, or later steps would find it
		// exhausted.
		RasterIterator iterator = new RasterIterator(0.0,null,null);
		mask.maskRasterIterator(iterator);
	
		for (int i=0; i<cdfReader.getTimeValues().size(); i++) {
			
			iterator.reset();
			// The window is inclusive, so rows 10 to 14 give 5 rows. Pre-filling with -9999 leaves
			// unvisited cells as -9999.
			double[][] rgdGrid = ArrayOperations.createNewFilledArray(mask.iRowMax - mask.iRowMin + 1, mask.iColMax - mask.iColMin + 1,-9999);
			while (iterator.hasNext()) {
				
				iterator.next();
				// Subtracting the mask minimums shifts the indices to zero, so row iRowMin lands
				// in row 0.
				rgdGrid[iterator.iRow-mask.iRowMin][iterator.iCol-mask.iColMin] = cdfReader.readValue(iterator.dLat,iterator.dLon,0,cdfReader.getTimeValues().get(i));
			}
				
			cdfWriter.writeGrid(rgdGrid,0,cdfReader.getTimeValues().get(i));

		}
		
	
			
		cdfReader.closeReader();
		cdfWriter.closeWriter();
		System.out.println("Done.");
		
	}

	
	
}
