/*
 * Compares two NetCDF rasters at one month and elevation. The global mode writes a CSV of every
 * cell where both rasters hold a value; the regional mode writes a local correlation raster and a
 * masked copy of raster 2. Both readers are closed after the analysis and the arguments are
 * logged.
 */
package edu.renvedex.Rasters.Congruence;

import edu.renvedex.base.Time;
import edu.renvedex.base.Time_Month;
import edu.renvedex.io.Arguments;
import edu.renvedex.io.FileIO;
import edu.renvedex.io.NetcdfIO;
import edu.renvedex.rasters.RasterOperations;

import java.util.ArrayList;

public class Main 
{
	public static void main(String[] args)
	{
		Arguments arguments = new Arguments(args);
		NetcdfIO rcdf1 = new NetcdfIO(arguments.getValueString("sRaster1Path"),"reading");
		NetcdfIO rcdf2 = new NetcdfIO(arguments.getValueString("sRaster2Path"),"reading");
	
		// Any other analysis type writes nothing but still closes the readers and logs the
		// arguments.
		if (arguments.getValueString("sAnalysisType").equals("global"))
			findGlobalCongruence(rcdf1,rcdf2,new Time_Month(arguments.getValueDouble("dMonth")),arguments.getValueDouble("dElevation"),arguments.getValueString("sOutputPath"));
		else if (arguments.getValueString("sAnalysisType").equals("regional"))
			findRegionalCongruence(rcdf1,rcdf2,new Time_Month(arguments.getValueDouble("dMonth")),arguments.getValueDouble("dElevation"),arguments.getValueString("sOutputPath"),arguments.getValueDouble("dRegionalRadius"));
		
		rcdf1.closeReader();
		rcdf2.closeReader();
		
		arguments.printArguments(arguments.getValueString("sLogPath"), false, "Utilities.Rasters.Congruence");
		System.out.println("Done.");
	}
	
	private static void findRegionalCongruence(NetcdfIO rcdf1, NetcdfIO rcdf2, Time timTime, double dElevation_m, String sOutputPath, double dRadius)
	{
		double[][] rgdOut = RasterOperations.findLocalCorrelationRaster(rcdf1, rcdf2, dRadius, 250, timTime, dElevation_m);
		NetcdfIO.writeNetCDF(rgdOut, "Correlation", "NA", sOutputPath);
		rgdOut =RasterOperations.maskRaster(rcdf2, rcdf1, dElevation_m, timTime);
		// The masked raster goes beside the output, named after raster 2; e.g. output /out/corr.nc
		// and raster 2 tmp.nc give /out/tmp.masked.nc.
		NetcdfIO.writeNetCDF(rgdOut, rcdf2.getVariableName(), rcdf2.getUnits(), FileIO.getFileDirectory(sOutputPath)+"/"+(FileIO.getFileName(rcdf2.getPath()).replace(".nc", ".masked.nc")));
	}
	
	private static void findGlobalCongruence(NetcdfIO rcdf1, NetcdfIO rcdf2, Time timTime, double dElevation_m, String sOutputPath)
	{
		String[][] rgsRaster1 = RasterOperations.flattenRaster(rcdf1, timTime, dElevation_m);
		String[][] rgsRaster2 = RasterOperations.flattenRaster(rcdf2, timTime, dElevation_m);
		ArrayList<String> lstOut = new ArrayList<String>();
		lstOut.add("LATITUDE,LONGITUDE,CELL_AREA,RASTER1_VALUE,RASTER2_VALUE");
		// Row 0 of the flattened tables is skipped; columns 0 to 3 are written as latitude,
		// longitude, cell area and value, and the two tables are paired by row index, so they must
		// list cells in the same order.
		for (int iRowAt = 1; iRowAt < rgsRaster1.length; iRowAt++)
			if ((Double.parseDouble(rgsRaster1[iRowAt][3]) != -9999) && (Double.parseDouble(rgsRaster2[iRowAt][3]) != -9999))
				lstOut.add(rgsRaster1[iRowAt][0]+","+rgsRaster1[iRowAt][1]+","+rgsRaster1[iRowAt][2]+","+rgsRaster1[iRowAt][3]+","+rgsRaster2[iRowAt][3]);
		FileIO.writeFile(lstOut,sOutputPath,0,false);
	}
}
