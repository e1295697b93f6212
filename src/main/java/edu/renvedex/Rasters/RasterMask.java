/*
 * Builds a raster mask by walking every cell a RasterIterator yields and keeping the valid ones. A
 * cell is valid when a NetCDF file holds a value other than -9999 there, or when it falls inside
 * one of the polygons read from a .shp.txt file. For each kept cell, its latitude, longitude, row
 * and column go into four parallel lists, and the bounds of the kept cells are tracked as it goes.
 * checkMask then tests any point against the polygons, and maskRasterIterator hands the lists and
 * minimum indices to another iterator.
 */
package edu.renvedex.rasters;

import edu.renvedex.base.Polygon;
import edu.renvedex.base.SphericalGeometry;
import edu.renvedex.io.NetcdfIO;
import edu.renvedex.ranges.GeographicRange;

import java.util.ArrayList;

public class RasterMask 
{
	// Tools
	private SphericalGeometry sphere = null;
	
	// Create
	public ArrayList<Polygon> lstPolygons = null;
	public ArrayList<Double> lstLatValid;
	public ArrayList<Double> lstLonValid;
	public ArrayList<Integer> lstRowValid;
	public ArrayList<Integer> lstColValid;
	
	// Extent
	public double dLatMin = 1e25;
	public double dLatMax = -1e25;
	public double dLonMin = 1e25;
	public double dLonMax = -1e25;
	public double dHeight = -9999;
	public double dWidth = -9999;

	public int iRowMin = 999999999;
	public int iRowMax = -999999999;
	public int iColMin = 999999999;
	public int iColMax = -999999999;
	public int iCols = -9999;
	public int iRows = -9999;

	// Initializes from either a NetCDF file or a polygon
	public RasterMask(String sRasterMaskPath)
	{
		// Variables
		GeographicRange range = null;
		NetcdfIO netcdf = null;		
	
		// Load
		if( sRasterMaskPath.endsWith(".nc") )
		{
			netcdf = new NetcdfIO(sRasterMaskPath, "reading");
		}
		else if( sRasterMaskPath.endsWith(".shp.txt") )
		{
			this.sphere = new SphericalGeometry();
			range = new GeographicRange(sRasterMaskPath);
			this.lstPolygons = new ArrayList<Polygon>();
			ArrayList<String[]> list = range.getNextRange();
			while( list != null)
			{
				this.lstPolygons.add(new Polygon(list, 1234, false));
				list = range.getNextRange();
			}
		}
		
		// Iterate
		RasterIterator iter = new RasterIterator(0.0, null, "");
		this.lstLatValid = new ArrayList<Double>();
		this.lstLonValid = new ArrayList<Double>();
		this.lstRowValid = new ArrayList<Integer>();
		this.lstColValid = new ArrayList<Integer>();
		while( iter.hasNext() )
		{
			iter.next();

			// From NetCDF
			if( netcdf != null )
			{
				if( netcdf.readValue(iter.dLat, iter.dLon, iter.dVert, iter.tim1) != -9999 )
				{
					this.lstLatValid.add(iter.dLat);
					this.lstLonValid.add(iter.dLon);
					this.lstRowValid.add(iter.iRow);
					this.lstColValid.add(iter.iCol);
					// The row of the highest latitude becomes iRowMin and the row of the lowest
					// becomes iRowMax; strict comparisons keep the first cell met on ties. For
					// example, cells at lat 10 row 5 and lat 12 row 3 give dLatMax 12 and iRowMin
					// 3.
					if( iter.dLat > this.dLatMax )
					{  
						this.dLatMax = iter.dLat;
						this.iRowMin = iter.iRow;       
					}
					if( iter.dLon > this.dLonMax )
					{
						this.dLonMax = iter.dLon;
						this.iColMax = iter.iCol;
					}
					if( iter.dLat < this.dLatMin )
					{
						this.dLatMin = iter.dLat;
						this.iRowMax = iter.iRow;
					}
					if( iter.dLon < this.dLonMin )
					{
						this.dLonMin = iter.dLon;
						this.iColMin = iter.iCol;
					}
				}
			}

			// From polygon
			else if( range != null )
			{
				for(int i=0; i<this.lstPolygons.size(); i++)
				{
					if( this.sphere.isPointPolygon(iter.dLat, iter.dLon, 
							                       this.lstPolygons.get(i), "winding") == 1)
					{
						this.lstLatValid.add(iter.dLat);
						this.lstLonValid.add(iter.dLon);
						this.lstRowValid.add(iter.iRow);
						this.lstColValid.add(iter.iCol);
						if( iter.dLat > this.dLatMax )
						{
							this.dLatMax = iter.dLat;
							this.iRowMin = iter.iRow;       
						}
						if( iter.dLon > this.dLonMax )
						{
							this.dLonMax = iter.dLon;
							this.iColMax = iter.iCol;
						}
						if( iter.dLat < this.dLatMin )
						{
							this.dLatMin = iter.dLat;
							this.iRowMax = iter.iRow;
						}
						if( iter.dLon < this.dLonMin )
						{
							this.dLonMin = iter.dLon;
							this.iColMin = iter.iCol;
						}
						// Stopping at the first containing polygon means a cell inside overlapping
						// polygons is recorded only once.
						break;
					}
				}
			}
		}
		if( netcdf != null )
			netcdf.closeReader();
		
		// Dimensions
		this.dHeight = this.dLatMax - this.dLatMin;
		this.dWidth = this.dLonMax - this.dLonMin;
		// This is an inclusive count: columns 4 through 9 give 6.
		this.iCols = this.iColMax - this.iColMin + 1;
		this.iRows = this.iRowMax - this.iRowMin + 1;
	}
	
	// Tells if a lat-lon is in
	public boolean checkMask(double dLat, double dLon)
	{
		// lstPolygons and sphere are only created for .shp.txt input, so this needs a mask built
		// from polygons.
		for(int i=0; i<this.lstPolygons.size(); i++)
		{
			if( this.sphere.isPointPolygon(dLat, dLon, 
					                       this.lstPolygons.get(i), "winding") == 1)
			{
				return true;
			}
		}
		return false;
	}
	
	// Masks an iterator
	public void maskRasterIterator(RasterIterator iter)
	{
		// The iterator gets references to this mask's lists, not copies, so later changes on
		// either side are seen by both.
		iter.lstColValid = this.lstColValid;
		iter.lstRowValid = this.lstRowValid;
		iter.lstLatValid = this.lstLatValid;
		iter.lstLonValid = this.lstLonValid;
		iter.iColMin = this.iColMin;
		iter.iRowMin = this.iRowMin;
	}
}
