/*
 * Turns a raster into level-set outlines, one level at a time from rgdLevels, and writes them all
 * to one CSV. RasterOperations.findLevelSet gives each level's lines. If dSimplifyDistance is
 * nonzero, the lines become a Polygon. It is tested for whether it covers the south pole and
 * simplified. Edges south of -89 are dropped, and two fixed edges are added if the pole was
 * covered. If dSimplifyDistance is zero, the lines are only prefixed with the level. At the end,
 * the arguments are logged to sLogPath.
 */
package edu.renvedex.Rasters.RasterToLevelSets;

import edu.renvedex.base.ArrayOperations;
import edu.renvedex.base.Edge;
import edu.renvedex.base.Polygon;
import edu.renvedex.base.SimplifyPolygon;
import edu.renvedex.base.SphericalGeometry;
import edu.renvedex.io.Arguments;
import edu.renvedex.io.FileIO;
import edu.renvedex.io.NetcdfIO;
import edu.renvedex.rasters.RasterOperations;

import java.util.ArrayList;

public class Main {

	public static void main(String[] args) {

		Arguments arguments = new Arguments(args);
		NetcdfIO raster = new NetcdfIO(arguments.getValueString("sRasterPath"), "reading");	
					
		ArrayList<String> lstOut = new ArrayList<String>();
		lstOut.add("LEVEL,POLYGON_ID,LONGITUDE,LATITUDE");			
	
		for (int k=0; k<arguments.getValueDoubleArray("rgdLevels").length; k++) {
			
			System.out.println("Analyzing level "+(k+1)+" of "+arguments.getValueDoubleArray("rgdLevels").length+"...");
			ArrayList<String> lstPolygon = RasterOperations.findLevelSet(raster, arguments.getValueDoubleArray("rgdLevels")[k]);
			
			if (arguments.getValueDouble("dSimplifyDistance")!=0.0) {
				
				// 1234 seeds the random sampling of the polygon.
				Polygon polygon = new Polygon(ArrayOperations.convertArrayListToMatrix(lstPolygon,3), 1234, false);
				SphericalGeometry sphere = new SphericalGeometry();
			
				boolean bSouthPole;
				
				// The pole test runs before simplification and edge removal, while the polygon
				// still has its full edge set near the pole.
				if (sphere.isPointPolygon(-89.0,0.0, polygon, "even-odd")==1) {				
					bSouthPole = true;
				}
				else {			
					bSouthPole = false;
				}
				
				
				polygon = SimplifyPolygon.simplifyPolygon(polygon, arguments.getValueDouble("dSimplifyDistance"), false);
				
				// The loop runs backwards so that removing an edge does not shift the indices
				// still to be visited.
				for (int i=polygon.lstEdges.size()-1; i>=0; i--) {
					// An edge is removed if either end lies south of -89.
					if (polygon.lstEdges.get(i).dLatStart<-89 || polygon.lstEdges.get(i).dLatEnd<-89) {
						polygon.lstEdges.remove(i);
					}
				}

			
				// The two added edges both use -89.75 for their first pair of arguments. Their
				// last pair covers -181 to 0 and 0 to 181.
				if (bSouthPole==true) {
					polygon.lstEdges.add(new Edge(-89.75,-89.75,-181,0));
					polygon.lstEdges.add(new Edge(-89.75,-89.75,0,181));
				}
			
				// The level's value is passed as the label on each printed line.
				String[][] lines = polygon.formatForPrinting(Double.toString(arguments.getValueDoubleArray("rgdLevels")[k]));
			
				for (int j=0; j<lines.length; j++) {
					lstOut.add(ArrayOperations.join(lines[j]));	
				}
			}
			else {
				// Without simplification the level's polygons are added as they are
				for (String sLine : lstPolygon) lstOut.add(arguments.getValueDoubleArray("rgdLevels")[k] + "," + sLine);
			}
		}
		
		FileIO.writeFile(lstOut, arguments.getValueString("sOutputPath"), 0, false);
	
		raster.closeReader();
		// The arguments are logged after the output file is written and the reader is closed.
		arguments.printArguments(arguments.getValueString("sLogPath"), false, "RasterToLevelSet");
		System.out.println("Done.");
		
	}

	
	
}
