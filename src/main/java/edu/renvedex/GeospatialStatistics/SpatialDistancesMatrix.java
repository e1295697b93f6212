package edu.renvedex.GeospatialStatistics;

import edu.renvedex.base.SphericalGeometry;

import java.util.HashMap;

//	stores distances and bearings between all cases

public class SpatialDistancesMatrix {
	
	private SphericalGeometry geometry;
	
	public boolean bSaveDistances;
	public HashMap<Integer,HashMap<Integer,Double>> mapDistance = null;
	public HashMap<Integer,HashMap<Integer,Double>> mapDirection = null;
	public GeospatialData gsd1;
	
//Constructor
	
	public SpatialDistancesMatrix(GeospatialData geoData, boolean bSaveDistances){
		
		// geometry is created only for latitude-longitude mode and stays null otherwise; the
		// euclidean branches never touch it.
		if (geoData.sMode.equals("latitude-longitude")) geometry = new SphericalGeometry();
		
		this.bSaveDistances = bSaveDistances;

		this.gsd1 = geoData;
		
		// Both matrices read gsd1 and bSaveDistances, so these fields must be set before the two
		// initializers run.
		initializeDistanceMatrix();
		initializeDirectionMatrix();
		
	}//end constructor
	
//Find the distance/direction for pairs of elements
	
	public double getDistance(int iElement1, int iElement2){
		
		// Without stored maps the value is recomputed on each call; with them only the lower
		// triangle (row >= column) is held, so the indices are ordered before lookup.
		if (bSaveDistances == false) return findDistance(gsd1.lstX.get(iElement1),gsd1.lstY.get(iElement1),
				gsd1.lstX.get(iElement2),gsd1.lstY.get(iElement2));
		else{
			if (iElement1 >= iElement2) return mapDistance.get(iElement1).get(iElement2);
			else return mapDistance.get(iElement2).get(iElement1);
		}
	
	}//end find distance
	
	/**
	 * Returns -9999 for a case paired with itself, in both modes, so the stored 0-degree self
	 * bearing is never returned.
	 */
	public double getDirection(int iElement1, int iElement2){
		
		if (iElement1 == iElement2) return -9999;
		if (bSaveDistances == false) return findInitialBearing(gsd1.lstX.get(iElement1),gsd1.lstY.get(iElement1),
				gsd1.lstX.get(iElement2),gsd1.lstY.get(iElement2));
		else return mapDirection.get(iElement1).get(iElement2);
		
	}//end direction
	
	/**
	 * Scans each unordered pair once (j < i) and skips self pairs, whose distance is 0. With fewer
	 * than two cases the start value 1e21 is returned.
	 */
	public double findMinimumDistance(){
		
		double dMinDistance = 10*1e20;
		
		double dDistance;
		
		for (int i=1;i<gsd1.lstY.size();i++){
			for (int j=0;j<i;j++){
				
				dDistance = getDistance(i,j);
				if (dDistance < dMinDistance) dMinDistance = dDistance;
				
			}//end for j
		}//end for i
		
		return dMinDistance;
		
	}//end find minimum distance
	
	/**
	 * Element 0 is the smallest and element 1 the largest pairwise distance. With fewer than two
	 * cases they stay at 1e29 and -1e29.
	 */
	public double[] findExtremeDistances(){
		
		double[] rgdExtremes = new double[2];
		rgdExtremes[0] = 1*1e29;
		rgdExtremes[1] = -1*1e29;
		
		double dDistance;
		
		for (int i=1;i<gsd1.lstY.size();i++){
			for (int j=0;j<i;j++){
				
				dDistance = getDistance(i,j);
				if (dDistance < rgdExtremes[0]) rgdExtremes[0] = dDistance;
				if (dDistance > rgdExtremes[1]) rgdExtremes[1] = dDistance;
				
			}//end for j
		}//end for i
		
		return rgdExtremes;
		
	}//end find extreme distances
	
//Initialization
	
	private void initializeDistanceMatrix(){
		
		if (bSaveDistances == false) return;
		
		mapDistance = new HashMap<Integer,HashMap<Integer,Double>>();
		
		for (int i=0;i<gsd1.lstY.size();i++){
			
			mapDistance.put(i, new HashMap<Integer,Double>());
			
			// Fills only j <= i, which is the layout getDistance expects. Self distance is set to
			// 0 without calling findDistance.
			for (int j=0;j<=i;j++){
								
				if (i != j) mapDistance.get(i).put(j, findDistance(gsd1.lstX.get(i),gsd1.lstY.get(i),
						gsd1.lstX.get(j),gsd1.lstY.get(j)));
				else mapDistance.get(i).put(j, 0.0);
				
			
			}//end for j
		}//end for i
		
	}//end initialize distance matrix
	
	private void initializeDirectionMatrix(){
		
		if (bSaveDistances == false) return;
		
		mapDirection = new HashMap<Integer,HashMap<Integer,Double>>();
		
		for (int i=0;i<gsd1.lstY.size();i++){
			
			mapDirection.put(i, new HashMap<Integer,Double>());
			
			// Unlike distances, bearing is not symmetric, so the full square is stored.
			for (int j=0;j<gsd1.lstY.size();j++){
								
				mapDirection.get(i).put(j, findInitialBearing(gsd1.lstX.get(i),gsd1.lstY.get(i),
						gsd1.lstX.get(j),gsd1.lstY.get(j)));
				
			
			}//end for j
		}//end for i
		
	}//end initialize direction matrix
	
	private double findInitialBearing(double dXStart, double dYStart, double dXEnd, double dYEnd){
		
		if (gsd1.sMode.equals("latitude-longitude")) return geometry.findInitialBearing360(dYStart, dXStart, dYEnd, dXEnd);
		else if (gsd1.sMode.equals("euclidean")){
			
			//atan2 returns (-Pi,Pi)...; north is 0 and east 90 after the shift below
			double dBearing = Math.atan2(dYEnd-dYStart, dXStart-dXEnd);
			
			//radians to degrees
			dBearing = Math.toDegrees(dBearing);
			dBearing = dBearing - 90;
			if (dBearing < 0) dBearing = dBearing + 360;
			
			return dBearing;
			
		}
		
		// An unrecognised mode gives NaN, and NaN then fails every range comparison.
		return Double.NaN;
		
	}//end find initial bearing
	
	private double findDistance(double dX1, double dY1, double dX2, double dY2){
		
		// SphericalGeometry takes latitude first, so Y is passed before X.
		if (gsd1.sMode.equals("latitude-longitude")) return geometry.findDistance(dY1, dX1, dY2, dX2);
		else if (gsd1.sMode.equals("euclidean")) return Math.sqrt(Math.pow(dX2-dX1, 2)+Math.pow(dY2-dY1, 2));
		
		return Double.NaN;
			
	}//end find distance
	
}//end spatial distances matrix
