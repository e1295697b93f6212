/*
 * Builds a CSV histogram of total surface area per raster value at one date. Each non-error cell's
 * spherical area is added to the entry for its value. The cells can be limited to a latitude band,
 * and the areas can be grouped into iClasses bins. Cumulative areas then give each row its area,
 * fraction of total area, cumulative area and cumulative fraction.
 */
package edu.renvedex.Rasters.Histogram;

import edu.renvedex.base.ElementaryMathOperations;
import edu.renvedex.base.SphericalGeometry;
import edu.renvedex.base.Time;
import edu.renvedex.io.Arguments;
import edu.renvedex.io.FileIO;
import edu.renvedex.io.NetcdfIO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeMap;

public class Main {

	/** Write a Histogram file for a netcdf raster. */
	public static void main(String[] args) {
		Arguments arguments = new Arguments(args);
		NetcdfIO raster = new NetcdfIO(arguments.getValueString("sRasterPath"), "reading");	
		ArrayList<String> lstOut = new ArrayList<String>();
		lstOut.add("Value,Area,FractionTotalArea,Cumulative_Area,Cumulative_FractionTotalArea,Date");
		SphericalGeometry sphere = new SphericalGeometry();
		
		Time time = arguments.getValueTime("timDate");
		// The loops below read raster.mapNonErrorGrid, so this call must come before them.
		raster.loadNonErrorGrid(0.0, time);	
		// A TreeMap keeps the values in ascending order, and calculateCumulants and lastKey rely
		// on that order.
		TreeMap<Double,Double> mapTotalArea = new TreeMap<Double, Double>(); 
		
		for (double dLat: raster.mapNonErrorGrid.keySet()) {
			
			for (double dLon: raster.mapNonErrorGrid.get(dLat).keySet()) {
				
				// Ensure we are within the prescribed bounds; note that this is inclusive
				if (arguments.getValueDouble("dMinLatitude")!=-9999 && arguments.getValueDouble("dMaxLatitude")!=-9999) {
					if (dLat < arguments.getValueDouble("dMinLatitude") || dLat > arguments.getValueDouble("dMaxLatitude")) {						 
						continue;	
					}
				}
			
				double dValue = raster.readValue(dLat, dLon, 0.0, time);
				if (!mapTotalArea.containsKey(dValue)) {
					mapTotalArea.put(dValue, 0.0);
				}
				
				double dTotalArea = mapTotalArea.get(dValue);		
				// The resolution is passed for both cell sizes, so cells are assumed square in
				// degrees.
				dTotalArea+=sphere.findAreaCell(dLat, dLon, raster.dResolution, raster.dResolution);
				mapTotalArea.put(dValue, dTotalArea);		
			}
		}

		// When iClasses is given, the per-value map is replaced by the binned map, bounded by
		// dMinValue and dMaxValue.
		if (arguments.getValueInt("iClasses")!=-9999) {
			mapTotalArea = ElementaryMathOperations.calculateHistogram(mapTotalArea, arguments.getValueInt("iClasses"),arguments.getValueDouble("dMinValue"),arguments.getValueDouble("dMaxValue"));
		}
		
		HashMap<Double,Double> mapCumulativeArea = calculateCumulants(mapTotalArea);
				
		// The cumulative area at the largest value equals the sum of all areas. For example, areas
		// 2, 3 and 5 give cumulants 2, 5 and 10, a total of 10, and fractions 0.2, 0.3 and 0.5. If
		// no cell passes the filter, lastKey throws NoSuchElementException.
		double dTotalArea = mapCumulativeArea.get(mapTotalArea.lastKey());
		
		for (double dValue: mapTotalArea.keySet()) {
			lstOut.add(dValue+","+mapTotalArea.get(dValue)+","+(mapTotalArea.get(dValue)/dTotalArea)+","+mapCumulativeArea.get(dValue)+","+(mapCumulativeArea.get(dValue)/dTotalArea)+","+time.toString());		
		}
		
		FileIO.writeFile(lstOut, arguments.getValueString("sOutputPath"), 0, false);
		raster.closeReader();
		
		System.out.println("Done.");
		
	}
		
	/**
	 * Returns a running sum of area up to and including each value, taken in the TreeMap's
	 * ascending key order. The result is a HashMap, so callers look values up by key rather than
	 * rely on its order.
	 */
	private static HashMap<Double, Double> calculateCumulants(TreeMap<Double, Double> mapTotalArea) {
		double dTotalArea = 0.0;
		HashMap<Double,Double> mapOut = new HashMap<Double, Double>();

		// Accumulate areas in ascending order of value
		for (double dValue: mapTotalArea.keySet()) {
			dTotalArea+=mapTotalArea.get(dValue);
			mapOut.put(dValue, dTotalArea);
		}

		
		return mapOut;
	}
	
}
