/*
 * Centres one numeric column within categories. Each row's value has the mean of its category's
 * values subtracted, and the difference is appended as a new last column before the table is
 * written.
 */
package edu.renvedex.NormalizeDataByCategory;

import edu.renvedex.base.ElementaryMathOperations;
import edu.renvedex.io.Arguments;
import edu.renvedex.io.FileIO;

import java.util.ArrayList;
import java.util.HashMap;

public class Main {
	public static void main(String[] rgsArgs) {
		Arguments args = new Arguments(rgsArgs);
		
		String[][] sData = FileIO.readFile(args.getValueString("sDataPath"), ",");
		
		int iCatCol = args.getValueInt("iCategoryCol"); 
		int iDataCol = args.getValueInt("iDataCol"); 
		
		HashMap<String, ArrayList<Double>> hValues = new HashMap<String, ArrayList<Double>>(); 
		
		// Grouping starts at row index 0, so every row, the first included, must hold a number in
		// iDataCol.
		for (int i = 0; i < sData.length; i++) {
			if (!hValues.containsKey(sData[i][iCatCol]))
				hValues.put(sData[i][iCatCol], new ArrayList<Double>()); 
			
			hValues.get(sData[i][iCatCol]).add(Double.parseDouble(sData[i][iDataCol])); 
		}
		
		HashMap<String, Double> hAvgs = new HashMap<String, Double>(); 
		
		for (String key : hValues.keySet())
			hAvgs.put(key, ElementaryMathOperations.calculateMean(hValues.get(key))); 
		
		int iCol = sData[0].length - 1; 
		
		// For example, category values 2 and 4 give a mean of 3, so those rows get -1.0 and 1.0.
		for (int j = 0; j < sData.length; j++)
			sData[j][iCol] += "," + (Double.parseDouble(sData[j][iDataCol]) - hAvgs.get(sData[j][iCatCol])); 
		
		FileIO.writeFile(sData, args.getValueString("sOutputPath"), ",", 0, false); 
	}
}
