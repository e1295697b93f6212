/*
 * Loads per-species range areas and diameters from two directories: .area files fill mapArea and
 * .diam files fill mapDiameter, each row holding species in column 0 and the number in column 1.
 */
package edu.renvedex.ranges;

import edu.renvedex.io.FileIO;

import java.util.HashMap;

public class UnsmoothedGeographicRanges {
	public HashMap<String, Double> mapArea;
	public HashMap<String, Double> mapDiameter;
	
	public UnsmoothedGeographicRanges(String sAreasDir, String sDiametersDir) {
		String[] rgsFiles = FileIO.getFileList(sAreasDir);
		
		mapArea = new HashMap<String, Double>();
		
		//first value found for a species is kept
		for (int i=0; i < rgsFiles.length; i++) {
			if (rgsFiles[i].endsWith(".area")) {
				String[][] rgs1 = FileIO.readFile(sAreasDir + "/" + rgsFiles[i], ",");
				
				// Starts at row 1 to skip a header; a non-numeric value throws
				// NumberFormatException.
				for (int k=1; k < rgs1.length; k++) if (!mapArea.containsKey(rgs1[k][0])) mapArea.put(rgs1[k][0], Double.parseDouble(rgs1[k][1]));
			}
		}
		
		rgsFiles = FileIO.getFileList(sDiametersDir);
		
		mapDiameter = new HashMap<String, Double>();
		
		for (int i=0; i < rgsFiles.length; i++) {
			if (rgsFiles[i].endsWith(".diam")) {
				String[][] rgs1 = FileIO.readFile(sDiametersDir + "/" + rgsFiles[i], ",");
				
				// Same first-kept rule as areas; a species may have an area but no diameter, or
				// the reverse.
				for (int k=1; k < rgs1.length; k++) if (!mapDiameter.containsKey(rgs1[k][0])) mapDiameter.put(rgs1[k][0], Double.parseDouble(rgs1[k][1]));
			}
		}
	}
}
