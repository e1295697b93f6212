/*
 * Turns each species range in a shapefile into a raster of the proportion of area occupied and
 * writes one NetCDF file per species. Ranges are read one at a time and shared among cluster tasks
 * through ClusterIterator. Each included range is built into a polygon, simplified, rasterized
 * with the winding rule and saved as Genus_species.Range.nc, the naming that the diversity-map
 * step reverses.
 */
package edu.renvedex.IUCN.ShapeToRaster;

import edu.renvedex.base.ClusterIterator;
import edu.renvedex.base.Polygon;
import edu.renvedex.base.SimplifyPolygon;
import edu.renvedex.io.Arguments;
import edu.renvedex.io.NetcdfIO;
import edu.renvedex.ranges.GeographicRange;

import java.util.ArrayList;

public class Main {
	
	public static void main(String[] rgsArgs){
		
		Arguments arg1 = new Arguments(rgsArgs);
		
		ClusterIterator itr1 = new ClusterIterator(arg1.getValueInt("iTaskID"), arg1.getValueInt("iTotalTasks"));
		
		GeographicRange rng1 = new GeographicRange(arg1.getValueString("sPathShapefile"));
		
		ArrayList<String[]> lstPolygonString = rng1.getNextRange();
		while(lstPolygonString != null){
			
			// Get species
			String sSpecies = rng1.getCurrentSpecies();
			
			// Manage clusters
			itr1.next();
			System.out.println("Analyzing species " + itr1.iIteration + " (" + sSpecies + ")...");
			if(!itr1.bInclude){
				System.out.println("[Skipped]");
				// Every early continue must load the next range first, or the loop would process
				// the same species forever.
				lstPolygonString = rng1.getNextRange();
				continue;
			}
			
			// Skip heavy duty species
			if(sSpecies.equals("Calidris minutilla") || sSpecies.equals("Steganopus tricolor")){
				lstPolygonString = rng1.getNextRange();
				continue;
			}
			
			// Get polygon from vertices
			Polygon ply1 = new Polygon(lstPolygonString, 1234, false); lstPolygonString = null;
			
			// Simplify polygon
			ply1 = SimplifyPolygon.simplifyPolygon(ply1, 20, false);
			
			// Convert polygon to raster and write results
			NetcdfIO.writeNetCDF(ply1.converToRaster("winding"), "Proportion_Of_Area_Occupied", "NA", arg1.getValueString("sOutputDir") + "/" + sSpecies.replace(" ", "_") + ".Range.nc");
			
			// Load next species
			lstPolygonString = rng1.getNextRange();
			
		}
		
		System.out.println("Done.");
		
	}
}
