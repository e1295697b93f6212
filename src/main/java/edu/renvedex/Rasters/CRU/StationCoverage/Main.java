/*
 * Loads station records from a fixed-width text file, then for each time in the yearly sequence
 * builds a grid counting the stations within dRadius of each cell that have a value at that time,
 * and writes each grid as one time step of a NetCDF file. The writer must be initialised before
 * any writeGrid and closed after the last one. A mask, when given, limits both the cells visited
 * and the grid size.
 */
package edu.renvedex.Rasters.CRU.StationCoverage;

import edu.renvedex.base.ArrayOperations;
import edu.renvedex.base.SphericalGeometry;
import edu.renvedex.base.StringOperations;
import edu.renvedex.base.Time;
import edu.renvedex.io.Arguments;
import edu.renvedex.io.FileIO;
import edu.renvedex.io.NetcdfIO;
import edu.renvedex.rasters.RasterIterator;
import edu.renvedex.rasters.RasterMask;

import java.util.ArrayList;

/*
 * This module takes CRU data and creates a raster of the number of stations within a requested 
 * radius for each grid cell.  
 */
public class Main 
{
	public static void main(String[] args)
	{
		RasterMask rmMask = null;
		Arguments arguments = new Arguments(args);
		ArrayList<CRUStation> lstCRUStations = loadCRUStations(FileIO.readFile(arguments.getValueString("sObservationDataPath"),"dfhdsjka"));
		// The path -9999 means no mask.
		if (!arguments.getValueString("sRasterMaskPath").equals("-9999"))
			rmMask = new RasterMask(arguments.getValueString("sRasterMaskPath"));
		ArrayList<Time> lstTimes = Time.createYearsSequence(new Time("1901-1-15"), new Time("2012-1-15"));
		NetcdfIO rcdfOut = new NetcdfIO(arguments.getValueString("sOutputPath"), "writing");
		rcdfOut.initializeWriter(0.50, rmMask, "na", null, "days since 1970-01-01", "gregorian", lstTimes, "number_of_observation_stations_within_"+(int)arguments.getValueDouble("dRadius")+"km", "count");
		for(int iTimeAt = 0; iTimeAt < lstTimes.size(); iTimeAt++)
		{
			System.out.println("Analyzing time "+(iTimeAt+1)+" of "+lstTimes.size()+"...");
			double[][] rgdGridOut = loadGrid(lstTimes.get(iTimeAt), rmMask, lstCRUStations, arguments.getValueDouble("dRadius"));
			rcdfOut.writeGrid(rgdGridOut, 0, lstTimes.get(iTimeAt));
		}
		rcdfOut.closeWriter();
		System.out.println("Done.");
	}
	
	private static double[][] loadGrid(Time timAt, RasterMask rmMask, ArrayList<CRUStation> lstCRUStations, double dRadius)
	{
		SphericalGeometry sphFindDistance = new SphericalGeometry();
		RasterIterator rciGrid = new RasterIterator(0, null, null);
		if (rmMask != null)
			rmMask.maskRasterIterator(rciGrid);
		// With no mask the grid is the whole globe
		double[][] rgdOut = (rmMask == null) ? ArrayOperations.createNewFilledArray(360, 720, -9999) : ArrayOperations.createNewFilledArray(rmMask.iRows, rmMask.iCols, -9999);
		for(int iStationAt = 0; iStationAt < lstCRUStations.size(); iStationAt++)
		{
			if(lstCRUStations.get(iStationAt).checkIfObservationExists(timAt))
			{
				// The iterator is walked once for each station with a value at this time, so it is
				// reset each time.
				rciGrid.reset();
				while (rciGrid.hasNext())
				{
					rciGrid.next();
					if (sphFindDistance.findDistance(rciGrid.dLat, rciGrid.dLon, lstCRUStations.get(iStationAt).dLat, lstCRUStations.get(iStationAt).dLon) <= dRadius)
					{
						// Indices are offset by the iterator minimums so a masked grid is
						// addressed from its own corner; the first station in range turns -9999
						// into 1, so cells no station reaches stay -9999 rather than 0.
						if (rgdOut[rciGrid.iRow - rciGrid.iRowMin][rciGrid.iCol - rciGrid.iColMin]== -9999)
							rgdOut[rciGrid.iRow - rciGrid.iRowMin][rciGrid.iCol - rciGrid.iColMin] = 1;
						else 
							rgdOut[rciGrid.iRow - rciGrid.iRowMin][rciGrid.iCol - rciGrid.iColMin] += 1;	
					}
				}
			}
		}
		return(rgdOut);
	}
	
	/**
	 * Splits a fixed-width line into a 4-character year and twelve 5-character month fields; e.g.
	 * month 3 is characters 14 to 18.
	 */
	private static String[] loadTimeArray(String sLineAt)
	{
		String[]rgsOut = new String[13];
		rgsOut[0] = sLineAt.substring(0,4);
		for (int iMonAt = 1; iMonAt <= 12; iMonAt++)
			rgsOut[iMonAt] = sLineAt.substring(4+((iMonAt-1)*5),4+((iMonAt-1)*5)+5);
		return(rgsOut);
	}
	
	private static ArrayList<CRUStation> loadCRUStations(String[][] rgsDataTableIn)
	{
		CRUStation CRUAt = null;
		ArrayList<CRUStation> lstOut = new ArrayList<CRUStation>();
		for (int iLineAt = 0; iLineAt < rgsDataTableIn.length; iLineAt++)
		{
			// if start of new data block, store the previous station and create a new one
			if (rgsDataTableIn[iLineAt][0].length()==70)
			{
				if (CRUAt != null)
					lstOut.add(CRUAt);
				CRUAt = new CRUStation(); 
				String[] rgsLineAt = StringOperations.removeDuplicateSpaces(rgsDataTableIn[iLineAt][0]).split(" ");
				// Coordinates are given in hundredths of a degree, e.g. 5123 gives 51.23.
				CRUAt.dLat = Double.parseDouble(rgsLineAt[1])/100;
				CRUAt.dLon = Double.parseDouble(rgsLineAt[2])/100;
				// The last two tokens are the first and last year, so the record runs from 15
				// January of the first to 15 December of the last.
				CRUAt.timDateStart = new Time(rgsLineAt[rgsLineAt.length-2]+"-1-15");
				CRUAt.timDateEnd = new Time(rgsLineAt[rgsLineAt.length-1]+"-12-15");
			}
			// otherwise, unless the line starts with 6190-9999, record missing months for the current station
			else if (!(rgsDataTableIn[iLineAt][0].startsWith("6190-9999")))
			{
				String[] rgsLineAt = loadTimeArray(rgsDataTableIn[iLineAt][0]);
				for (int iMonAt = 1; iMonAt <= 12; iMonAt++)
					if (rgsLineAt[iMonAt].equals("-9999"))
						CRUAt.lstMissingDates.add((double) new Time(rgsLineAt[0]+"-"+iMonAt+"-15").dtm1.getMillis());
			}
			// No later header line stores the last station, so it is added at the final line.
			if (iLineAt == rgsDataTableIn.length - 1)
				lstOut.add(CRUAt);
		}
		return lstOut;
	}
}
