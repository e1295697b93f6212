package edu.renvedex.rasters;

import edu.renvedex.base.ArrayOperations;
import edu.renvedex.base.Time;
import edu.renvedex.io.NetcdfIO;

import java.util.Arrays;
import java.util.Iterator;

/**
 * Travels through the values in a netcdf raster file located at a certain depth and time in a specific order from north to south and
 * from west to east.
 */
public class CdfIterator implements Iterator 
{
	public NetcdfIO cdf1;
	public int iRow; 
	public int iCol; 
	public double dLat; 
	public double dLon; 
	public double dVert; 
	public Time tim1;
	public double[] rgdLatitude;
	public double[] rgdLongitude;
	public double dValue;	
	public int iCounter;
	
	/** Create the new instance and prime it to grab values at depth dVert and time tim1,
	 * starting before the north-western most cell. */
	public CdfIterator(double dVert, Time tim1, NetcdfIO cdf1)
	{
		this.tim1 = tim1; 
		this.dVert = dVert;
		this.rgdLatitude = ArrayOperations.convertHashSetToArray(cdf1.mapLat.keySet());
		Arrays.sort(this.rgdLatitude);
		this.rgdLongitude = ArrayOperations.convertHashSetToArray(cdf1.mapLon.keySet());
		Arrays.sort(this.rgdLongitude);
		this.iRow=0; 
		// Column -1 makes the first next() land on cell (0,0), the north-western cell.
		this.iCol=-1;
		this.cdf1 = cdf1;
		this.iCounter=-1;
	}
	@Override
	public boolean hasNext() 
	{
		// This is false only once the south-eastern cell has been read, so a one-cell grid yields
		// nothing.
		if((iRow==this.rgdLatitude.length-1) && (iCol == this.rgdLongitude.length-1))
		{
			return false;
		}
		return true;
	}

	@Override
	public Object next() 
	{
		this.iCol++;
		
		// Wrapping the column past the last longitude moves to the next row, so one call always
		// advances exactly one cell, west to east.
		if(this.iCol==this.rgdLongitude.length)
		{
			this.iCol=0;
			this.iRow++;
		}
		
		// Latitudes are sorted ascending, so counting iRow back from the end of the array walks
		// from north to south.
		this.dLat = this.rgdLatitude[this.rgdLatitude.length-this.iRow-1];
		this.dLon = this.rgdLongitude[iCol];
		this.dValue = cdf1.readValue(this.dLat, this.dLon, this.dVert, this.tim1);
		this.iCounter++;
		return this.iCounter;
	}

	@Override
	public void remove() 
	{
		return;
	}
	
	public void updateProgress()
	{
		if(this.iCol==0)
		{
			System.out.println("Analyzing latitude " + this.dLat + "...");
		}
	}
}
