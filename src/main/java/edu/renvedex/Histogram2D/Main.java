/*
 * Reads a comma-separated table, takes two value columns and a weight column from every row after
 * the header, and passes them with a class count to calculateHistogram2D. The nested map it
 * returns is flattened into one CSV line per pair of keys, under a header built from the two
 * original column names, and written to the output path.
 */
package edu.renvedex.Histogram2D;

import edu.renvedex.base.ElementaryMathOperations;
import edu.renvedex.io.Arguments;
import edu.renvedex.io.FileIO;

import java.util.ArrayList;
import java.util.TreeMap;

public class Main {
	public static void main(String[] rgsArgs){
		
		Arguments arg1 = new Arguments(rgsArgs);
	
		String[][] rgsData = FileIO.readFile(arg1.getValueString("sDataPath"), ",");
		
		ArrayList<Double> lstData1 = new ArrayList<Double>();
		ArrayList<Double> lstData2 = new ArrayList<Double>();
		ArrayList<Double> lstWeights = new ArrayList<Double>();
		// Row 0 holds the column names, so parsing starts at row 1, and the three lists stay
		// index-aligned with one entry per data row.
		for(int i=1; i<rgsData.length; i++){
			lstData1.add(Double.parseDouble(rgsData[i][arg1.getValueInt("iDataCol1")]));
			lstData2.add(Double.parseDouble(rgsData[i][arg1.getValueInt("iDataCol2")]));
			lstWeights.add(Double.parseDouble(rgsData[i][arg1.getValueInt("iWeightsCol")]));
		}
		
		TreeMap<Double, TreeMap<Double, Double>> mapFrequency = ElementaryMathOperations.calculateHistogram2D(lstData1, lstData2, lstWeights, arg1.getValueInt("iClasses"));
		
		// Prepare and output results
		ArrayList<String> lstOut = new ArrayList<String>();
		lstOut.add(rgsData[0][arg1.getValueInt("iDataCol1")] + "," + rgsData[0][arg1.getValueInt("iDataCol2")] + ",Frequency");
		// TreeMap iteration yields ascending keys, so output lines are sorted by the first key and
		// then by the second.
		for(double d1:mapFrequency.keySet()){
			for(double d2:mapFrequency.get(d1).keySet()){
				double dValue = mapFrequency.get(d1).get(d2);
				lstOut.add(d1 + "," + d2 + "," + dValue);
			}
		}
		
		FileIO.writeFile(lstOut, arg1.getValueString("sOutputPath"), 0, false);
		
		System.out.println("Done.");
		
	}
}
