/*
 * Smooths each species range at several radii and appends the smoothed polygon vertices to one CSV
 * per radius. As in the rasterizing step, species come from a shapefile and are shared among
 * cluster tasks. Each included range is simplified once and then smoothed for every radius in
 * rgdRadii. The file names, taxon_radius_SMOOTH_task.csv, carry the radius that the perimeter and
 * area step reads back.
 */
package edu.renvedex.IUCN.SmoothRanges;

import edu.renvedex.base.ClusterIterator;
import edu.renvedex.base.Polygon;
import edu.renvedex.base.SimplifyPolygon;
import edu.renvedex.base.SmoothPolygon;
import edu.renvedex.io.Arguments;
import edu.renvedex.io.FileIO;
import edu.renvedex.ranges.GeographicRange;

import java.util.ArrayList;

public class Main {
	public final static int RND_SEED = 5678;
	public static void main(String[] rgsArgs){
		
		// Initialize variables
		SmoothPolygon smt1 = null;
		
		// Get input arguments and cluster parameters
		Arguments arg1 = new Arguments(rgsArgs);
		ClusterIterator itr1 = new ClusterIterator(arg1.getValueInt("iTaskID"), arg1.getValueInt("iTotalTasks"));
		Double[] rgdRadii = arg1.getValueDoubleArray("rgdRadii");
		
		// Create output files
		for(int i=0; i<rgdRadii.length; i++){
			FileIO.writeFile("SPECIES,POLYGON,X,Y", arg1.getValueString("sDirOut") + "/" + arg1.getValueString("sTaxon") + "_" + rgdRadii[i] + "_SMOOTH_" + arg1.getValueInt("iTaskID") + ".csv", 0, false);
		}
		
		// Set default parameters
		double dStep = 0.25; // step for identifying the minimum distance to ranges in degrees
		
		// Get polygon string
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
				lstPolygonString = rng1.getNextRange();
				continue;
			}
			
			// Skip heavy duty species
			if(sSpecies.equals("Calidris minutilla") || sSpecies.equals("Steganopus tricolor") || sSpecies.equals("Melomys rubicola")){
				lstPolygonString = rng1.getNextRange();
				continue;
			}
			
			// Get polygon from vertices
			Polygon ply1 = new Polygon(lstPolygonString, 1234, false); lstPolygonString = null;
			
			// Simplify polygon
			ply1 = SimplifyPolygon.simplifyPolygon(ply1, 20, false);
			
			// Radii are handled in the order given. The first SmoothPolygon starts with no
			// distance map, and each later one receives the previous one's mapMinimumDistance, so
			// the order of rgdRadii decides which map each step is handed.
			for(int i=0; i<rgdRadii.length; i++){
				
				if(i==0) smt1 = new SmoothPolygon(rgdRadii[i], dStep, ply1, null);
				else smt1 = new SmoothPolygon(rgdRadii[i], dStep, ply1, smt1.mapMinimumDistance);
				
				smt1.findSmoothedPolygon(false, "winding");
				// The final true argument appends, so all species of one task collect in a single
				// file per radius. For example, taxon MAMMALS, radius 0.5 and task 3 write to
				// MAMMALS_0.5_SMOOTH_3.csv.
				FileIO.writeFile(smt1.getSmoothedPolygon().formatForPrinting(sSpecies), arg1.getValueString("sDirOut") + "/" + arg1.getValueString("sTaxon") + "_" + rgdRadii[i] + "_SMOOTH_" + arg1.getValueInt("iTaskID") + ".csv", "", 0, true);
				
			}
			
			// Load next species
			lstPolygonString = rng1.getNextRange();
			
		}
		
		
		System.out.println("Done.");
		
	}
}
