/*
 * Measures what share of land and of sea area has a value at every chosen time and depth of a
 * NetCDF dataset. The constructor fixes the time and depth lists. findProportionTerrestrialMarine
 * walks the iterator's cells, checks each one against those lists and stores the two ratios in
 * mapAreaNonError. closeNetCDF releases the reader, so call it last.
 */
package edu.renvedex.rasters;

import edu.renvedex.base.SphericalGeometry;
import edu.renvedex.base.Time;
import edu.renvedex.io.NetcdfIO;

import java.util.ArrayList;
import java.util.HashMap;

// uses non-error images to compute proportion covered
public class RasterCoverage 
{
  public NetcdfIO cdf1;
  public HashMap<String,Double> mapAreaNonError;
  public ArrayList<Time> lstTime; 
  public ArrayList<Double> lstDepth; 
  
  // null time=all time steps, -9999 depth=all depth steps
  public RasterCoverage(NetcdfIO netcdfIn, double dDepth, Time time)
  {
    cdf1 = netcdfIn;
    
    if(time==null)
    {
      ArrayList<String> lstTimeStr = cdf1.getDimensionValues("time");
      lstTime = new ArrayList<Time>();
      for(int nT=0;nT<lstTimeStr.size();nT++)
        lstTime.add(new Time(lstTimeStr.get(nT)));
    }
    else
    {
      lstTime = new ArrayList<Time>();
      lstTime.add(time);
    }
    
    // The exact -9999.0 sentinel selects every value of the "vert" dimension; any other value is
    // used as the only depth.
    if(dDepth==-9999.0)
    {
      ArrayList<String> lstDepthStr = cdf1.getDimensionValues("vert");
      lstDepth = new ArrayList<Double>();
      for(int nV=0;nV<lstDepthStr.size();nV++)
        lstDepth.add(Double.parseDouble(lstDepthStr.get(nV)));
    }
    else
    {
      lstDepth = new ArrayList<Double>();
      lstDepth.add(dDepth);
    }
    
    // Placeholders for an empty dimension (null time, depth 0.0) make the read loop below run at
    // least once per cell.
    if(lstTime.size()==0) lstTime.add(null);
    if(lstDepth.size()==0) lstDepth.add(0.0);
     
    mapAreaNonError = new HashMap<String,Double>();
  }
  
  
  // COMPUTE FRACTION OF NON-ERROR VALUES IN TERRESTRIAL AND MARINE ENVIRONMENTS
  public void findProportionTerrestrialMarine(PointOnLand pointOnLand)
  {
    int nT;
    int nV;
    boolean bMISSINGVALUE;
    
    SphericalGeometry sphere = new SphericalGeometry();
    
    RasterIterator itDegree = new RasterIterator(0.0, null, null);
    
    double dAreaTerrestrial = 0;
    double dAreaTerrestrialNonError = 0;
    double dAreaMarine = 0;
    double dAreaMarineNonError = 0;
    
    while(itDegree.hasNext())
    {  
      itDegree.next();
      double dCellArea = sphere.findAreaCell(itDegree.dLat, itDegree.dLon, 0.5, 0.5);
      
      // A cell counts as non-error only if no read at any time and depth returns -9999.0; the
      // first missing value ends both loops.
      bMISSINGVALUE = false;
      for(nT=0;nT<lstTime.size();nT++)
      {
        for(nV=0;nV<lstDepth.size();nV++)
        {
          double dValue = this.cdf1.readValue(itDegree.dLat, itDegree.dLon, lstDepth.get(nV), lstTime.get(nT));
          if(dValue==-9999.0)
          {
            bMISSINGVALUE = true;
            break;
          }
        }
        if(bMISSINGVALUE)
          break;
      }
        
      // Each cell's area goes to exactly one of the land or sea totals.
      if(pointOnLand.isOnLand(itDegree.dLat, itDegree.dLon))
      {
        dAreaTerrestrial += dCellArea;
        if(bMISSINGVALUE==false)
          dAreaTerrestrialNonError += dCellArea;
      }
      else
      {
        dAreaMarine += dCellArea;
        if(bMISSINGVALUE==false)
          dAreaMarineNonError += dCellArea;
      }
    }  
    
    // With a land total of 200 and a non-error area of 150, the ratio is 0.75; with no land cells
    // it is 0/0, which gives NaN.
    mapAreaNonError.put("terrestrial", dAreaTerrestrialNonError/dAreaTerrestrial);
    mapAreaNonError.put("marine", dAreaMarineNonError/dAreaMarine);
  }
  
  public void closeNetCDF()
  {
    // Call this only after findProportionTerrestrialMarine, because that method reads through
    // cdf1.
    this.cdf1.closeReader();
  }

}
