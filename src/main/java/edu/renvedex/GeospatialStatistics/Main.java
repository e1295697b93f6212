package edu.renvedex.GeospatialStatistics;

import edu.renvedex.base.ArrayOperations;
import edu.renvedex.base.ClusterIterator;
import edu.renvedex.base.RandomPermutations;
import edu.renvedex.base.Time;
import edu.renvedex.io.Arguments;
import edu.renvedex.io.FileIO;

import java.util.ArrayList;
import java.util.HashMap;

public class Main {

	public static void main(String[] rgsArgs) {
		SpatialWeightsMatrix spw1 = null;
		ArrayList<String> lstOut = null;
		Arguments arg1 = new Arguments(rgsArgs);
		arg1.bQuiet = true;
		GeospatialData gsd1 = new GeospatialData();

		// Any other sMode leaves it null, and the equals call on it below then throws.
		if (arg1.getValueString("sMode").equals("latitude-longitude")) {
			gsd1.sMode = "latitude-longitude";
		} else if (arg1.getValueString("sMode").equals("euclidean")) {
			gsd1.sMode = "euclidean";
		}
		
		//read in data file (comma-delimited)
		String[][] rgsData = FileIO.readFile(arg1.getValueString("sDataPath"), ",");


		//find columns by header
		ArrayList<String> lstHeaders = new ArrayList<String>();
		if (gsd1.sMode.equals("latitude-longitude")) {
			lstHeaders.add("Latitude");
			lstHeaders.add("Longitude");
		} else if (gsd1.sMode.equals("euclidean")) {
			lstHeaders.add("Y");
			lstHeaders.add("X");
		}
		lstHeaders.add(arg1.getValueString("sCategoryHeading"));
		lstHeaders.add("Day");
		lstHeaders.add("Month");
		lstHeaders.add("Year");
		HashMap<String, Integer> mapCol = ArrayOperations.findColumnsWithHeadersIgnoreCase(rgsData, lstHeaders);
		if (gsd1.sMode.equals("latitude-longitude")) {
			// Latitude-longitude columns are aliased to Y and X so row reading below is identical
			// in both modes.
			mapCol.put("X", mapCol.get("Longitude"));
			mapCol.put("Y", mapCol.get("Latitude"));
		}
		mapCol.put("Category", mapCol.get(arg1.getValueString("sCategoryHeading")));
		
		//read data into objects
		for (int i = 1; i < rgsData.length; i++) {
			gsd1.lstY.add(Double.parseDouble(rgsData[i][mapCol.get("Y")]));
			gsd1.lstX.add(Double.parseDouble(rgsData[i][mapCol.get("X")]));
			// -9999 is taken as the signal that the category header was not found; the column is
			// then skipped.
			if (mapCol.get("Category") != -9999) {
				gsd1.lstCategories.add(rgsData[i][mapCol.get("Category")]);
			}
			// Dates are built as year-month-day strings from separate columns.
			gsd1.lstTimes.add(new Time(rgsData[i][mapCol.get("Year")]+"-"+rgsData[i][mapCol.get("Month")]+"-"+rgsData[i][mapCol.get("Day")]));
		}
		
		//derive a spatial distances (unweighted) matrix given this data
		SpatialDistancesMatrix spd1 = new SpatialDistancesMatrix(gsd1, true);
		
		//derive measures for each spatial weights item separately
		lstOut = new ArrayList<String>();
		ClusterIterator cit1 = new ClusterIterator(arg1.getValueInt("iTaskID"), arg1.getValueInt("iTotalTasks"));
		// Permutations cover the data rows, excluding the header, and are shared by all analyses
		// so each p-value uses the same 1000 shuffles.
		RandomPermutations per1 = new RandomPermutations(1000, rgsData.length-1);
		
		//iterate through each set of data
		for (int k = 0; k < arg1.getValueDoubleArray("rgdMinDistances").length; k++) {
			//prepare geospatial data limitations given current iteration
			gsd1.dMinDistance = arg1.getValueDoubleArray("rgdMinDistances")[k];
			gsd1.dMaxDistance = arg1.getValueDoubleArray("rgdMaxDistances")[k];
			gsd1.dMinDirection = arg1.getValueDoubleArray("rgdMinDirections")[k];
			gsd1.dMaxDirection = arg1.getValueDoubleArray("rgdMaxDirections")[k];
			gsd1.dMinTimeDifference = arg1.getValueDoubleArray("rgdMinTimeDifferences")[k];
			gsd1.dMaxTimeDifference = arg1.getValueDoubleArray("rgdMaxTimeDifferences")[k];

			//run Geospatial Statistics for each set of values
			for (int j = 0; j < arg1.getValueStringArray("rgsValueHeadings").length; j++) {
				System.out.println("Analyzing " + arg1.getValueStringArray("rgsValueHeadings")[j] + ", iteration " + (k+1) + " of " + arg1.getValueDoubleArray("rgdMinDistances").length + "...");
				// Advanced for every window and value pair so tasks split the work consistently
				// even when this task skips the pair.
				cit1.next();
				if (cit1.bInclude) {
					// A fresh list is needed because the weights and statistics objects read
					// gsd1.lstValues.
					gsd1.lstValues = new ArrayList<Double>();
					mapCol.put("Value", ArrayOperations.findColumnWithHeaderIgnoreCase(rgsData, arg1.getValueStringArray("rgsValueHeadings")[j]));
					for (int i = 1; i < rgsData.length; i++) {
						gsd1.lstValues.add(Double.parseDouble(rgsData[i][mapCol.get("Value")]));
					}
					
					//derive a spatial weights matrix given this data
					spw1 = new SpatialWeightsMatrix(spd1, gsd1, arg1.getValueString("sWeight"));

					//derive measure: Moran's I or Moran scatter plot
					GeospatialStatistics gsp1 = new GeospatialStatistics(spw1, gsd1);
					if (arg1.getValueString("sAnalysis").startsWith("MoransI")) {
						gsp1.calculateMoransI(arg1.getValueStringArray("rgsVariables"), per1);
						
						//reset results when the observed index is infinite or NaN (no neighbours)
						if (Double.isInfinite(gsp1.dObsMoransI) || Double.isNaN(gsp1.dObsMoransI)) {
							gsp1.dObsMoransI = Double.NaN;
							gsp1.dZMoransI = Double.NaN;
							gsp1.dPValueMoransI = Double.NaN;
							gsp1.sSignficanceMoransI = "NS";
						}						
						//output
						lstOut.add(arg1.getValueStringArray("rgsValueHeadings")[j] + "," + 
									gsd1.dMinDistance + "," + gsd1.dMaxDistance + "," + 
									gsd1.dMinDirection + "," + gsd1.dMaxDirection + "," + 
									gsd1.dMinTimeDifference + "," + gsd1.dMaxTimeDifference + "," + 
									gsp1.dObsMoransI + "," + gsp1.dZMoransI + "," + gsp1.sSignficanceMoransI + "," +
									gsp1.spw1.iNonzeroWeights + "," + gsp1.spw1.dFractionWithNeighbors);
					} else if (arg1.getValueString("sAnalysis").equals("MoranScatter")) {
						// Replaces the whole output with the scatter plot and leaves the value
						// loop; the window loop continues, so the last included pair's plot is
						// written. The skipped pairs still advance the iterator, as in other tasks.
						lstOut = gsp1.calculateMoranScatterPlot(arg1.getValueStringArray("rgsVariables"));
						for (int m = j + 1; m < arg1.getValueStringArray("rgsValueHeadings").length; m++) cit1.next();
						break;
					}
				}
			}
		}
		
		//write out file
		FileIO.writeFile(lstOut, arg1.getValueString("sOutputPath"), 0, false);
		
		System.out.println("Done");
	}
	
}
