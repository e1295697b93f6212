/*
 * Measures each species range read from a shapefile and writes its area and its diameter to two
 * CSV files. GeographicRange yields one range's coordinates per call along with the current
 * species, and ClusterIterator decides whether this task handles that species. Each kept range
 * becomes a Polygon, which is simplified before it is measured. Rows collect in memory, and both
 * files are written only after the last range, so a run that stops early writes neither file.
 */
package edu.renvedex.IUCN.UnsmoothedRangeAreaDiameter;

import edu.renvedex.base.ClusterIterator;
import edu.renvedex.base.Polygon;
import edu.renvedex.base.SimplifyPolygon;
import edu.renvedex.io.Arguments;
import edu.renvedex.io.FileIO;
import edu.renvedex.ranges.GeographicRange;

import java.util.ArrayList;

public class Main {
	
	public static final int RND_SEED = 5678;

	public static void main(String[] rgsArgs) {
		Arguments args = new Arguments(rgsArgs);	
		
		ClusterIterator itr1 = new ClusterIterator(args.getValueInt("iTaskID"), args.getValueInt("iTotalTasks"));
				
		GeographicRange geogRange = new GeographicRange(args.getValueString("sPathShapefile"));
		
		ArrayList<String[]> rgsAllCoords = geogRange.getNextRange();
		
		ArrayList<String> lstAreas = new ArrayList<String>();
		ArrayList<String> lstDiams = new ArrayList<String>();
		
		lstAreas.add("SPECIES,AREA");
		lstDiams.add("SPECIES,DIAMETER");
				
		// A null from getNextRange ends the loop, so each skip path must fetch the next range
		// itself or the same species would repeat forever.
		while (rgsAllCoords != null) {
			String sSp = geogRange.getCurrentSpecies();
			itr1.next();
			
			System.out.println("Analyzing species " + itr1.iIteration + " (" + sSp + ")...");
			
			if (!itr1.bInclude) {
				System.out.println("[Skipped]");
				rgsAllCoords = geogRange.getNextRange();
				continue;
			}
			
			// These three species get no row in either output file.
			if (sSp.equals("Calidris minutilla") || sSp.equals("Steganopus tricolor") || sSp.equals("Melomys rubicola")) {
				rgsAllCoords = geogRange.getNextRange();
				continue;
			}
						
			Polygon polyRange = new Polygon(rgsAllCoords, 1234, false);
			// The raw coordinates are dropped once the polygon is built, so only the polygon is
			// referenced while it is simplified and measured.
			rgsAllCoords = null;
			
			polyRange = SimplifyPolygon.simplifyPolygon(polyRange, 20.0, false);
			
			System.out.println(polyRange.getEdgeCount() + " edges...");
			
			double dArea = polyRange.findAreaMonteCarlo(polyRange.getBounds(), "winding");
			lstAreas.add(sSp + "," + dArea);
			double dDiam = polyRange.findDiameter();
			lstDiams.add(sSp + "," + dDiam);
			
			rgsAllCoords = geogRange.getNextRange();
		}
		
		FileIO.writeFile(lstAreas, args.getValueString("sOutputAreaPath"), 0, false);
		FileIO.writeFile(lstDiams, args.getValueString("sOutputDiameterPath"), 0, false);
		
		System.out.println("Done."); 
	}
}
