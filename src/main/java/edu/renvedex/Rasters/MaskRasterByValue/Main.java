/*
 * Copies a raster across all its vertical levels and times, blanking cells by a second raster.
 * Wherever the masking raster equals dMaskValue at the same position, level and time, the output
 * cell becomes -9999; otherwise the raster's own value is kept. The output mirrors the input's
 * resolution, bounds, levels, times and units.
 */
package edu.renvedex.Rasters.MaskRasterByValue;

import edu.renvedex.base.ArrayOperations;
import edu.renvedex.base.Time;
import edu.renvedex.io.Arguments;
import edu.renvedex.io.NetcdfIO;
import edu.renvedex.rasters.CdfIterator;

public class Main {

	public static void main(String[] args) {

		Arguments arguments = new Arguments(args);
			
		double dMaskValue = arguments.getValueDouble("dMaskValue");
		
		NetcdfIO raster = new NetcdfIO(arguments.getValueString("sRasterPath"), "reading");
		NetcdfIO cdfMask = new NetcdfIO(arguments.getValueString("sMaskingRasterPath"), "reading");
		
		// Only rasters with both vertical and time dimensions are processed
		if (raster.getDimensionValues("vert").size()!=0 && raster.getDimensionValues("time").size()!=0) {
		
			NetcdfIO cdfWriter = new NetcdfIO(arguments.getValueString("sOutputPath"), "writing");
		
			cdfWriter.initializeWriter(raster.dResolution, raster.getBounds(), "meters", ArrayOperations.convertStringToDouble(raster.getDimensionValues("vert")), raster.getTimeUnits(), "gregorian",raster.getTimeValues(), raster.getVariableName(),raster.getUnits());
			
			for (int k=0; k<raster.getDimensionValues("vert").size(); k++) {
				
				for (int l=0; l<raster.getDimensionValues("time").size(); l++) {
					
						
					// The dimension values come back as strings, so they are parsed on every pass
					// and then used for the iterator, the mask read and the write.
					double dVert = Double.parseDouble(raster.getDimensionValues("vert").get(k));
					Time time = new Time(raster.getDimensionValues("time").get(l));
					// A new iterator is built for each level and time, so rgdOut matches that
					// slice's grid.
					CdfIterator iterator = new CdfIterator(dVert,time, raster);
					
					double[][] rgdOut = new double[iterator.rgdLatitude.length][iterator.rgdLongitude.length];
					
					while (iterator.hasNext()) {
						iterator.next();
						iterator.updateProgress();
						
						// The mask is read at the raster's own coordinates, level and time, so it
						// must be defined at those.
						double dValue = cdfMask.readValue(iterator.dLat, iterator.dLon, dVert, time);
					
						// This is an exact double comparison, so a mask value of 1.0000001 does
						// not match a dMaskValue of 1.
						if (dValue==dMaskValue) {
							rgdOut[iterator.iRow][iterator.iCol] = -9999;
						}
						else {
							rgdOut[iterator.iRow][iterator.iCol] = iterator.dValue;
						}
					}
					cdfWriter.writeGrid(rgdOut, dVert, time);
				}
			}
				
			cdfWriter.closeWriter();
		}
		
		cdfMask.closeReader();
		raster.closeReader();
		
		System.out.println("Done.");
		
	}

	
	
}
