/*
 * Loads a file of smoothed ranges and writes, for each species, the perimeter and even-odd area of
 * its smoothed polygon to a CSV next to the input.
 */
package edu.renvedex.IUCN.SmoothedRangeAreaPerimeter;

import edu.renvedex.io.Arguments;
import edu.renvedex.io.FileIO;
import edu.renvedex.ranges.SmoothedGeographicRanges;

import java.util.ArrayList;

public class Main {
	public static void main(String[] rgsArgs){
		
		// Pre-process arguments
		Arguments arg1 = new Arguments(rgsArgs);
		// The radius is the second underscore-separated part of the file name, so
		// MAMMALS_0.5_SMOOTH_3.csv gives 0.5. This relies on a taxon name that contains no
		// underscore.
		arg1.updateArgument("dRadius", Double.parseDouble(FileIO.getFileName(arg1.getValueString("sPathSmoothedRanges")).split("_")[1]));
		
		// Get smoothed geographic ranges
		SmoothedGeographicRanges smr1 = new SmoothedGeographicRanges(arg1, false);
		
		// Prepare results
		ArrayList<String> lstOut = new ArrayList<String>();
		lstOut.add("SPECIES,SMOOTHED_RANGE_PERIMETER,SMOOTHED_RANGE_AREA");
		
		// Calculate smoothed range area and perimeter
		for(String sSpecies:smr1.mapSmoothedRange.keySet()){
			System.out.println("Finding perimeter and area of range of " + sSpecies + "...");
			lstOut.add(sSpecies + "," + smr1.mapSmoothedRange.get(sSpecies).findPerimeter(null) + "," + smr1.mapSmoothedRange.get(sSpecies).findAreaExact("even-odd"));
		}
		
		// Write output
		FileIO.writeFile(lstOut, arg1.getValueString("sPathSmoothedRanges").replace(".csv", "_PerimeterArea.csv"), 0, false);
		
		System.out.println("Done.");
		
		}
}
