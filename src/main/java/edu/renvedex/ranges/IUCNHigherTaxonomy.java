/*
 * Builds lookups from species name to class, order and family by reading every .csv file in a
 * directory; the constructor does all the work and leaves the three public maps filled.
 */
package edu.renvedex.ranges;

import edu.renvedex.io.FileIO;

import java.util.HashMap;

public class IUCNHigherTaxonomy {
	public HashMap<String, String> mapClass;
	public HashMap<String, String> mapOrder;
	public HashMap<String, String> mapFamily;
	
	public IUCNHigherTaxonomy(String sTaxonomyDir) {
		String[] rgsFiles = FileIO.getFileList(sTaxonomyDir);
		
		mapClass = new HashMap<String, String>();
		mapOrder = new HashMap<String, String>();
		mapFamily = new HashMap<String, String>();
		
		for (int i=0; i < rgsFiles.length; i++) {
			if (rgsFiles[i].endsWith(".csv")) {
				String[][] rgsFile = FileIO.readFile(sTaxonomyDir + "/" + rgsFiles[i], ",");
				
				// -9999 marks a column not found; if any of the four headers is missing, the row
				// loop throws ArrayIndexOutOfBoundsException.
				int iSpeciesCol = -9999;
				int iClassCol = -9999;
				int iOrderCol = -9999;
				int iFamilyCol = -9999;
				
				//locating columns from the header row
				for (int j=0; j < rgsFile[0].length; j++) {
					if (rgsFile[0][j].equals("Species")) iSpeciesCol = j;
					else if (rgsFile[0][j].equals("Class")) iClassCol = j;
					else if (rgsFile[0][j].equals("Order")) iOrderCol = j;
					else if (rgsFile[0][j].equals("Family")) iFamilyCol = j;
				}
				
				// Row 0 is the header; a species repeated later, in any file, overwrites its
				// earlier entries.
				for (int k=1; k < rgsFile.length; k++) {
					mapClass.put(rgsFile[k][iSpeciesCol], rgsFile[k][iClassCol]);
					mapOrder.put(rgsFile[k][iSpeciesCol], rgsFile[k][iOrderCol]);
					mapFamily.put(rgsFile[k][iSpeciesCol], rgsFile[k][iFamilyCol]);
				}
			}
		}
	}
}
