package edu.renvedex.rasters;

import java.util.TreeMap;

/** Tool for making a map that is much lower resolution than the original resolution, with some 
 * measurements accumulated into them. */
public class MapAtCoarseGrain 
{
	/* === INTERNAL VARIABLES === */
	private TreeMap<Double, Integer> mapLat;
	private TreeMap<Double, Integer> mapLon;
	private double[][] rgdMap;
	public String sVarName;
	
	/* === CONSTRUCTORS === */
	/** Create this thing. */
	public MapAtCoarseGrain(double dResolution, String sVarName)
	{
		// Initialize
		this.sVarName = sVarName;
		this.mapLat = new TreeMap<Double, Integer>();
		this.mapLon = new TreeMap<Double, Integer>();
		
		// Build latitudes in bins, at the correct dResolution
		int iRow = -1;
		// Keys are bin centres; with a resolution of 1 the latitudes are 89.5, 88.5, ..., -89.5,
		// with row 0 in the north.
		double dLat = 90 - dResolution / 2.0;
		while(true)
		{
			iRow++;
			this.mapLat.put(dLat, iRow);
			dLat -= dResolution;
			// The check comes after the put, so the last centre kept is the first one that is not
			// below -90.
			if(dLat < -90.0) break;
		}
		
		// Build longitudes in bins, at the correct dResolution
		int iCol = -1;
		double dLon = -180 + dResolution / 2.0;
		while(true)
		{
			iCol++;
			this.mapLon.put(dLon, iCol);
			dLon += dResolution;
			// Longitude bins run west to east from -180 + resolution/2, with column 0 in the west.
			if(dLon > 180.0) break;
		}
		
		// Create the map
		this.rgdMap = new double[iRow + 1][iCol + 1];
		for(int i = 0; i < this.rgdMap.length; i++)
		{
			for(int j = 0; j < this.rgdMap[0].length; j++)
			{
				this.rgdMap[i][j] = -9999;
			}
		}
	}
	
	/* === PUBLIC METHODS === */
	/** Add a 2D rectangle to the matrix. */
	public void addRectangle(double[] rgdRectangle, double dValue)
	{
		// Figure out the rows and colums to delimit on
		// Rectangle structure is dLatMax, dLatMin, dLonMin, dLonMax		
		double dLat = this.mapLat.floorKey(rgdRectangle[0]);
		int iRowMin = this.mapLat.get(dLat);
		dLat = this.mapLat.ceilingKey(rgdRectangle[1]);
		int iRowMax = this.mapLat.get(dLat);
		
		double dLon = this.mapLon.ceilingKey(rgdRectangle[2]);
		int iColMin = this.mapLon.get(dLon);
		dLon = this.mapLon.floorKey(rgdRectangle[3]);
		int iColMax = this.mapLon.get(dLon);
		
		// Add the value only to cells that are still empty
		for(int i = iRowMin; i <= iRowMax; i++)
		{
			for(int j = iColMin; j <= iColMax; j++)
			{
				// The first rectangle to cover a cell wins, so the order of calls decides
				// overlaps.
				if(this.rgdMap[i][j] == -9999)
				{
					this.rgdMap[i][j] = dValue;
				}
			}
		}
	}
	
	/** Get the map. */
	public double[][] getMap()
	{
		// Clean up the map. Every non-positive value is converted to a tiny positive value and
		// -9999 is kept
		for(int i = 0; i < this.rgdMap.length; i++)
		{
			for(int j = 0; j < this.rgdMap[0].length; j++)
			{
				// Non-positive data is clamped to a tiny positive value while -9999 stays as
				// no-data; this changes the stored map in place.
				if(this.rgdMap[i][j] <= 0.0 && this.rgdMap[i][j] != -9999)
				{
					this.rgdMap[i][j]= 0.00000000001;
				}
			}
		}	
		
		// Return
		return this.rgdMap;
	}
}
