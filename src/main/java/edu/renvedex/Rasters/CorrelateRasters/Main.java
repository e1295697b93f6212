package edu.renvedex.Rasters.CorrelateRasters;

import edu.renvedex.base.SphericalGeometry;
import edu.renvedex.base.Time;
import edu.renvedex.io.Arguments;
import edu.renvedex.io.FileIO;
import edu.renvedex.io.NetcdfIO;
import edu.renvedex.rasters.CdfIterator;

import java.util.ArrayList;

public class Main {

    public static void main(String[] rgsArgs) {
        //STAGE 1: SETUP AND RUN VARIABLES
        
        //Read in arguments from input file
        Arguments arguments = new Arguments(rgsArgs);      
        /*Arguments:
          sRaster1Path: path to first averaged raster
          sRaster2Path: path to second averaged raster
          sOutputPath: path to output file (csv)
        */
        
        
        //STAGE 2: CALCULATE VALUES

        NetcdfIO cdfRaster1 = new NetcdfIO(arguments.getValueString("sRaster1Path"),"reading");
        NetcdfIO cdfRaster2 = new NetcdfIO(arguments.getValueString("sRaster2Path"),"reading");
        
        ArrayList<String> lstOut = new ArrayList<String>();
        
        // Header names the two value columns after the raster file names, so rows follow the order
        // Latitude, Longitude, Date, CellArea, raster 1 value, raster 2 value.
        lstOut.add("Latitude"+","+"Longitude"+","+"Date"+","+"CellArea"+","+FileIO.getFileName(cdfRaster1.getPath())+","+FileIO.getFileName(cdfRaster2.getPath()));
        
        SphericalGeometry sphere = new SphericalGeometry();
        
        //Get times of first raster
        ArrayList<Time> lstTimes = cdfRaster1.getTimeValues();
        
          //Loop: All lat and long
          CdfIterator cellIterator = new CdfIterator(0,lstTimes.get(0),cdfRaster1);
          // Cells are enumerated at the first time of raster 1; an empty time list fails here on
          // get(0).
          while(cellIterator.hasNext()){
            cellIterator.next();
            
            //loop: all time values of first raster
            for(int i=0;i<lstTimes.size();i++){
              // Depth is fixed at 0.0 for both rasters.
              double dValue1 = cdfRaster1.readValue(cellIterator.dLat, cellIterator.dLon, 0.0, lstTimes.get(i));
              if(dValue1 != cdfRaster1.dNullValue){
                // Raster 2 is read at the same time; one without a time axis gives its only value.
                double dValue2 = cdfRaster2.readValue(cellIterator.dLat, cellIterator.dLon, 0.0, lstTimes.get(i));
                if(dValue2 != cdfRaster2.dNullValue){
                  // Cell area uses raster 1's resolution for both the latitude and longitude
                  // extent; a row is written only when neither raster holds its null value.
                  lstOut.add(cellIterator.dLat+","+cellIterator.dLon+","+lstTimes.get(i).toString()+","+sphere.findAreaCell(cellIterator.dLat, cellIterator.dLon, cdfRaster1.dResolution, cdfRaster1.dResolution)+","+dValue1+","+dValue2);
                }
              }
            }
          }
        //OUTPUT RESULTS
        FileIO.writeFile(lstOut,arguments.getValueString("sOutputPath"),0,false);
        
        System.out.println("Done.");
    }
}
