package edu.renvedex.base;

import edu.renvedex.io.FileIO;

import java.awt.Color;
import java.util.TreeMap;

//	-----------------------------------------------------------------------------
//	Class declaration
//	-----------------------------------------------------------------------------

public class ColorPalette {

//	-----------------------------------------------------------------------------
//	Member variables
//	-----------------------------------------------------------------------------
	
	public TreeMap<Double, Color> mapColor;
	
//	-----------------------------------------------------------------------------
//	Constructor - w/file path
//	-----------------------------------------------------------------------------
	
	public ColorPalette(String sPalettePath) {
	
		// Start outside any expected range so the first parsed value sets both min and max.
		double dMin = 1e21;
		double dMax = -1e21;
		
		//  Read the palette file
		String[][] rows = FileIO.readFile(sPalettePath, "fdsaesdsdfsd");
		
		//  Parse the file to find the min and max
		for(int i = 0; i < rows.length; i++) {
		
			//  Skip comment lines
			if(rows[i][0].startsWith("#")) {
				continue;
			}
			
			//  Get rid of multiple spaces between tokens
			rows[i][0] = rows[i][0].trim().replaceAll(" +", " ");
			
			//  Split into a list of tokens
			String[] cols = rows[i][0].split(" ");
			
			//  If it is tab-delimited, split it again
			if(cols.length < 8) { 
				// A line with fewer than eight space-separated tokens is treated as tab-delimited.
				cols = rows[i][0].split("\t"); 
			}
			
			// Lines with too few columns or with unparseable numbers are skipped silently by the
			// empty catch.
			try {
			
				//  Update the min and max from the two values on the line
				for(int j = 0; j < 8; j+= 4) {
					// Columns 0 and 4 hold the two values on a line, each followed by three 0..255
					// color components.
					double dValue = Double.parseDouble(cols[j]);
					if(dValue < dMin) {
						dMin = dValue;
					}
					if(dValue > dMax) {
						dMax = dValue;
					}
				}
			}
			catch(Exception e) {
			}
		}
		
		//  Set the range
		double dRange = dMax - dMin;
		
		//  Create a mapping between 0 and 1 and colors
		mapColor = new TreeMap<Double, Color>();
		
		//  Parse the file to read the first 8 columns
		for(int i = 0; i < rows.length; i++) {
		
			//  Skip comment lines
			if(rows[i][0].startsWith("#")) {
				continue;
			}
			
			//  Split into a list of tokens
			String[] cols = rows[i][0].split(" ");
			
			//  If it is tab-delimited, split it again
			if(cols.length < 8) { 
				// Uses the line as it was cleaned in the first pass, because rows was updated in
				// place there.
				cols = rows[i][0].split("\t"); 
			}
			
			try {
			
				//  Store the value and color
				for(int j = 0; j < 8; j+= 4) {
					double dValue = Double.parseDouble(cols[j]);
					// Maps each value into 0..1 relative to the file's min and max; e.g. with min
					// -2 and max 6, a value of 2 becomes 0.5. If every value is equal, dRange is
					// zero and the key comes out as NaN.
					dValue = (dValue - dMin) / dRange;
					// The first color read for a repeated value wins; later lines with the same
					// value are ignored.
					if(!mapColor.containsKey(dValue)) {
						mapColor.put(dValue, new Color((float)(Float.parseFloat(cols[j+1]) / 255.0), 
												       (float)(Float.parseFloat(cols[j+2]) / 255.0), 
												       (float)(Float.parseFloat(cols[j+3]) / 255.0)));
					}
				}
			}
			catch(Exception e) {
			}
		}
	}
	
//	-----------------------------------------------------------------------------
//	reversePalette
//	-----------------------------------------------------------------------------
	
	public void reversePalette() {
	
		//  Create a new map
		TreeMap<Double, Color> map1 = new TreeMap<Double, Color>();
		
		//  Move the colors
		for(Double d : mapColor.keySet()) {
			// Keys stay in 0..1, so mirroring them keeps the order the reverse of the original.
			map1.put(1.0 - d, mapColor.get(d));
		}
		
		//  Assign the map
		mapColor = map1;
	}
	
//	-----------------------------------------------------------------------------
//	centerPaletteOnZero
//	-----------------------------------------------------------------------------
	
	public void centerPaletteOnZero() {
	
		//  Create a new map
		TreeMap<Double, Color> map1 = new TreeMap<Double, Color>();

		//  Rescale the keys from 0..1 to -1..1
		for(Double d : mapColor.keySet()) {
			// Maps 0 to -1, 0.5 to 0 and 1 to 1.
			map1.put(2.0 * d - 1, mapColor.get(d));
		}
		
		//  Assign the map
		mapColor = map1;
	}

//	-----------------------------------------------------------------------------
//	findColor
//	-----------------------------------------------------------------------------
	
	public Color findColor(double dValue) {
	
		//  See if the exact value is in the map
		if(mapColor.containsKey(dValue)) {
			return mapColor.get(dValue);
		}
	
		//  Values beyond the end stops take the end colors
		if(dValue < mapColor.firstKey()) return mapColor.firstEntry().getValue();
		if(dValue > mapColor.lastKey()) return mapColor.lastEntry().getValue();
		
		//  Find the floor and ceiling
		double dLB = mapColor.floorKey(dValue);
		double dUB = mapColor.ceilingKey(dValue);
		// Interpolates each channel in 0..1 between the neighbouring stops; e.g. 0.25 between
		// stops at 0 and 0.5 gives the midpoint.
		double dRed = Interpolation.interpolateLinear(dValue, dLB, dUB, mapColor.get(dLB).getRed() / 255.0, mapColor.get(dUB).getRed() / 255.0);
		double dGreen = Interpolation.interpolateLinear(dValue, dLB, dUB, mapColor.get(dLB).getGreen() / 255.0, mapColor.get(dUB).getGreen() / 255.0);
		double dBlue = Interpolation.interpolateLinear(dValue, dLB, dUB, mapColor.get(dLB).getBlue() / 255.0, mapColor.get(dUB).getBlue() / 255.0);
		
		//  Return the interpolated color
		return new Color((float)dRed, (float)dGreen, (float)dBlue);
	}
}
