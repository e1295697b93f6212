/*
 * Reads a tab-separated table into a map keyed by species (column 4) and the row-0 column header,
 * holding each cell's text.
 */
package edu.renvedex.base;

import edu.renvedex.io.FileIO;

import java.util.HashMap;

public class PantheriaData {
	/**
	 * This class holds the pantheria data with keys defined as <Species>,<Trait> (eg. Aaastus,MaxLongv)
	 */
	public HashMap<String,String> mapTraitValue;
	public PantheriaData(String sPantheriaPath) {
		String[][] rgsData = FileIO.readFile(sPantheriaPath,"\t");
		mapTraitValue = new HashMap<String,String>(6000);
		for (int i=1; i<rgsData.length; i++){
			String sSpecies = rgsData[i][4];
			for (int j=0; j<rgsData[0].length;j++){
				// Columns 2 to 4 are skipped; cells starting with -999, such as -999.5, are stored
				// as -9999.
				if ((j != 2) && (j != 3) && (j != 4)){
				if (rgsData[i][j].startsWith("-999")){
					mapTraitValue.put(sSpecies + "," + rgsData[0][j], "-9999");
				}
				else {
					mapTraitValue.put(sSpecies + "," + rgsData[0][j], rgsData[i][j]);
				}
				}
			}
		}
	}
}
