/*
 * Reads a CSV table and saves it as a heat chart image. The first row holds the column labels and
 * the first column holds the row labels. Every other cell must parse as a double and becomes one
 * chart value, with low values drawn white and high values dark blue.
 */
package edu.renvedex.MakeHeatChart;

import edu.renvedex.io.Arguments;
import edu.renvedex.io.FileIO;

import java.awt.Color;
import java.io.File;
import java.io.IOException;

import org.tc33.jheatchart.HeatChart;

/*
 * Generates a "heat chart", or heat table, which uses colors to indicate data values.
 */

public class Main {
	public static void main(String[] rgsArgs) {
		Arguments args = new Arguments(rgsArgs);
		
		//READ IN THE DATA
		
		String[][] rgsInputMap = FileIO.readFile(args.getValueString("sDataPath"), ",");
		// The grid is one smaller than the file in each direction, so a 3-row by 4-column file
		// gives a 2 by 3 grid; every row is assumed to be as wide as the header.
		double[][] rgdMap = new double[rgsInputMap.length - 1][rgsInputMap[0].length - 1];
		String[] rgsRowNames = new String[rgsInputMap.length - 1];
		String[] rgsColNames = new String[rgsInputMap[0].length - 1];
		
		for (int r = 1; r < rgsInputMap.length; r++) {
			rgsRowNames[r - 1] = rgsInputMap[r][0] + "  ";
			
			for (int c = 1; c < rgsInputMap[0].length; c++) {
				rgdMap[r - 1][c - 1] = Double.parseDouble(rgsInputMap[r][c]);
						
				// Column labels are read from the header during the first data row's pass, so each
				// one is set exactly once.
				if (r == 1)
					rgsColNames[c - 1] = rgsInputMap[0][c] + "  ";
			}
		}
		
		HeatChart heatMap = new HeatChart(rgdMap);	
		heatMap.setXValues(rgsColNames);		
		heatMap.setYValues(rgsRowNames);
	   		
		heatMap.setAxisThickness(0);
		heatMap.setLowValueColour(Color.white);		
		heatMap.setHighValueColour(new Color(0.04f, 0.04f, 0.21f));
				
		//SAVE THE FILE
		
	    try {
			heatMap.saveToFile(new File(args.getValueString("sOutputPath")));
			
		} catch (IOException e) {
		    e.printStackTrace(); 
		}
		    
		System.out.println("Done."); 
	}

}
