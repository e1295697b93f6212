/*
 * Scans a directory of NetCDF rasters and writes one CSV row per raster with its non-error area
 * split into terrestrial and marine parts, using a land raster to classify points. Each raster is
 * opened, analysed, then closed before its row is built from mapAreaNonError, so memory holds one
 * reader at a time.
 */
package edu.renvedex.Rasters.Coverage;

import edu.renvedex.base.Time_Month;
import edu.renvedex.io.Arguments;
import edu.renvedex.io.FileIO;
import edu.renvedex.io.NetcdfIO;
import edu.renvedex.rasters.PointOnLand;
import edu.renvedex.rasters.RasterCoverage;

import java.util.ArrayList;

public class Main {
  public static void main(String args[]) {
    
    Arguments arguments = new Arguments(args);
    
    PointOnLand landPoint = new PointOnLand(arguments.getValueString("sLandRasterPath"));
    
    String[] rgsRasters = FileIO.getFileList(arguments.getValueString("sRasterDir"));
    
    ArrayList<String> lstOut = new ArrayList<String>();
    lstOut.add("RASTER,AREA_NON_ERROR_TERRESTRIAL,AREA_NON_ERROR_MARINE");
    for(int i=0;i<rgsRasters.length;i++){
      // The count includes non-NetCDF entries, so the progress total can exceed the number of rows
      // written.
      System.out.println("Analyzing raster "+(i+1)+" of "+rgsRasters.length+"...");
      // Entries not ending in ".nc" are skipped, including the CSV this program writes here on
      // earlier runs.
      if(rgsRasters[i].endsWith(".nc")){
        // The same depth and month from the arguments apply to every raster.
        RasterCoverage rstrCoverage = new RasterCoverage(new NetcdfIO(arguments.getValueString("sRasterDir")+"/"+rgsRasters[i],"reading"),arguments.getValueDouble("dDepth"),new Time_Month(arguments.getValueDouble("dMonth")));
        rstrCoverage.findProportionTerrestrialMarine(landPoint);
        rstrCoverage.closeNetCDF();
        //Save to file
        lstOut.add(rgsRasters[i]+","+rstrCoverage.mapAreaNonError.get("terrestrial")+","+rstrCoverage.mapAreaNonError.get("marine"));
      }
    }
    
    // The CSV goes into the scanned directory and is overwritten on each run.
    FileIO.writeFile(lstOut,arguments.getValueString("sRasterDir")+"/RasterCoverage.csv",0,false);
    
    //Output all parameters
    arguments.printArguments(arguments.getValueString("sLogPath"), false, "RasterCoverage");
    
    System.out.println("Done.");
  }
}
