/*
 * Offers three geographic operations chosen by sFunction. The first prints the SphericalGeometry
 * distance between two points. The other two read polygon ranges from a shapefile one at a time
 * through getNextRange until it returns null, test every point against each range, and write a CSV
 * (header row plus one line per point) to sOutputPath. Any exception prints sErrorValue instead.
 */
package edu.renvedex.Geography;

import edu.renvedex.base.ArrayOperations;
import edu.renvedex.base.Polygon;
import edu.renvedex.base.SphericalGeometry;
import edu.renvedex.io.Arguments;
import edu.renvedex.io.FileIO;
import edu.renvedex.ranges.GeographicRange;

import java.util.ArrayList;

/**
 * Perform geographic functions on coordinates
 *
 */
public class Main{

     public static void main(String rgsArgs[]) {
        Arguments argsMain = new Arguments(rgsArgs);
        argsMain.bQuiet = true;
        double dOut;
        SphericalGeometry sph1 = new SphericalGeometry();

		try{
			if (argsMain.getValueString("sFunction").equals("distance")){
				dOut = sph1.findDistance(argsMain.getValueDouble("dLatitude1"), argsMain.getValueDouble("dLongitude1"), argsMain.getValueDouble("dLatitude2"), argsMain.getValueDouble("dLongitude2"));
				System.out.println(dOut);
			}else if (argsMain.getValueString("sFunction").equals("lookuplocation")){
				String[][] rgsOut = lookupLocation(argsMain.getValueDoubleArray("rgdLatitudes"), argsMain.getValueDoubleArray("rgdLongitudes"), argsMain.getValueString("sShapefilePath"));
				// Each output row is a single cell already holding a comma-joined line, so writing
				// with a comma delimiter emits it unchanged.
				FileIO.writeFile(rgsOut, argsMain.getValueString("sOutputPath"), ",", 0, false);
			}else if (argsMain.getValueString("sFunction").equals("distancefromcoast")){
				String[][] rgsOut = lookupDistanceFromCoast(argsMain.getValueDoubleArray("rgdLatitudes"), argsMain.getValueDoubleArray("rgdLongitudes"), argsMain.getValueString("sCoastShapefilePath"));
				FileIO.writeFile(rgsOut, argsMain.getValueString("sOutputPath"), ",", 0, false);
			}
		}catch(Exception e){
			System.out.println(argsMain.getValueString("sErrorValue"));
		}
    }

	private static String[][] lookupDistanceFromCoast(
			Double[] rgdLatitudes, Double[] rgdLongitudes, String sShapefilePath) {
		// 1e26 marks "no distance yet" and sits above any real distance, so each polygon can only
		// lower a point's minimum.
		double[][] rgd = ArrayOperations.createNewFilledArray(rgdLatitudes.length, 1, 1e26);
		String[][] rgsOut = new String[rgdLatitudes.length + 1][1];
		rgsOut[0][0] = "Latitude,Longitude,DistanceFromCoast";
		GeographicRange rng1 = new GeographicRange(sShapefilePath);
		ArrayList<String[]> lstPolygonString;
		double dLat;
		double dLon;
		lstPolygonString = rng1.getNextRange();
		Polygon ply1;
		int i;
		SphericalGeometry sph1 = new SphericalGeometry();

		while (lstPolygonString != null){
			ply1 = new Polygon(lstPolygonString, 1234, false);

			//Loop through points
			for (i=0;i<rgdLatitudes.length;i++){
				dLat = rgdLatitudes[i];
				dLon = rgdLongitudes[i];
				// Only the first element of the returned array is used as the distance to this
				// polygon's boundary.
				double dDistance = sph1.findDistanceToPolygonBoundary(dLat, dLon, ply1, "even-odd")[0];
				if (dDistance < rgd[i][0]){
					rgd[i][0] = dDistance;
				}
			}

			//Get next
			lstPolygonString = rng1.getNextRange();
		}

		for (i=0;i<rgd.length;i++){
			// A point keeps the sentinel only if no polygon lowered it, for example when the
			// shapefile yields no ranges; such points are reported as -9999.
			if (rgd[i][0] == 1e26){
				rgsOut[i+1][0] = rgdLatitudes[i] + "," + rgdLongitudes[i] + ",-9999";
			}else{
				rgsOut[i+1][0] = rgdLatitudes[i] + "," + rgdLongitudes[i] + "," + rgd[i][0];
			}
		}
		return rgsOut;
	}

	private static String[][] lookupLocation(Double[] rgdLatitudes,
			Double[] rgdLongitudes, String sShapefilePath) {
		// Per-point found flag: 0 until some range contains the point, then 1, so the first
		// containing range wins and later overlapping ranges are ignored.
		double[] rgd = new double[rgdLatitudes.length];
		String[][] rgsOut = new String[rgdLatitudes.length + 1][1];
		rgsOut[0][0] = "Latitude,Longitude,Location";
		GeographicRange rng1 = new GeographicRange(sShapefilePath);
		ArrayList<String[]> lstPolygonString;
		double dLat;
		double dLon;
		lstPolygonString = rng1.getNextRange();
		Polygon ply1;
		String sLocation;
		int i;
		SphericalGeometry sph1 = new SphericalGeometry();

		while (lstPolygonString != null){
			// The name is read right after getNextRange, so it belongs to the polygon built on the
			// next line.
			sLocation = rng1.getCurrentSpecies();
			ply1 = new Polygon(lstPolygonString, 1234, false);

			//Loop through points
			for (i=0;i<rgdLatitudes.length;i++){
				dLat = rgdLatitudes[i];
				dLon = rgdLongitudes[i];
				// The flag is tested first, so && skips the costlier containment test for points
				// already placed.
				if (rgd[i] == 0 && sph1.isPointPolygon(dLat, dLon, ply1, "even-odd") == 1){
					rgsOut[i+1][0] = dLat + "," + dLon + "," + sLocation;
					rgd[i] = 1;
				}
			}

			//Get next
			lstPolygonString = rng1.getNextRange();
		}

		for (i=0;i<rgd.length;i++){
			if (rgd[i] == 0){
				// Points outside every range are filled only after all ranges are read, so every
				// data row is set before writing.
				rgsOut[i+1][0] = rgdLatitudes[i] + "," + rgdLongitudes[i] + ",-9999";
			}
		}
		return rgsOut;
	}



}
