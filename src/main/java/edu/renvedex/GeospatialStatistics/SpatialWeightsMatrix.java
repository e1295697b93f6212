package edu.renvedex.GeospatialStatistics;

import edu.renvedex.base.SphericalGeometry;
import edu.renvedex.io.FileIO;

import java.awt.Point;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Weights are products of distance, direction and time factors. Row sums come from unnormalised
 * weights, and getWeight divides by them to row-standardise.
 */
public class SpatialWeightsMatrix {
	
	public GeospatialData gsd1;
	
	private SphericalGeometry geometry;

//So we can allow bivariate spatial measurements
	
	public boolean bBivariate;

//Sums of the row...so we can do row-standardization.  Ignore NaN when summing these
	
	protected double[] rgdRowSums;
	
//weighting function used
	
	public String sWeight;
	
//For effective size purposes
	
	public int iNonzeroWeights;
	
//Fraction of the samples with at least 1 neighbor

	public double dFractionWithNeighbors;
	
//If we can store distances/bearings or find them each time
	
	public SpatialDistancesMatrix spd1;
	
//List of integer coordinates where nonzero weights occur (not row-standardized).  Take advantage of sparse
//	nature of this matrix.  Include nodes with nonzero sums only

	public ArrayList<Point> lstNonzeroCoordinates;
	
//Storage
	
	private HashMap<Integer,HashMap<Integer,Double>> mapWeight = null;
	
//Constructor
	
	public SpatialWeightsMatrix(SpatialDistancesMatrix distanceMatrix, GeospatialData geoData, String sWeight){
						
		this.spd1 = distanceMatrix;
		this.gsd1 = geoData;
		this.sWeight = sWeight;
		
		geometry = new SphericalGeometry();
		
//set up reference categories

		bBivariate = false;
		// Bivariate is set when any category differs from the first one. Pairs in the same
		// category then get weight 0.
		if (gsd1.lstCategories != null && gsd1.lstCategories.size() > 0)
		for (int i=1;i<gsd1.lstCategories.size();i++)
		{
			if (gsd1.lstCategories.get(i).equals(gsd1.lstCategories.get(0))==false) { bBivariate = true; break; }
		}//end computing reference categories
		
		initializeWeightsMatrix();
		
//Do this after we find the non-zero coordinates
		
		mapWeight = new HashMap<Integer,HashMap<Integer,Double>>();
				
	}//end constructor
	
//Get the row-standardized weight
	
	public double getWeight(int iElement1, int iElement2){

		// A row with no neighbours returns 0, which avoids dividing by zero.
		if (rgdRowSums[iElement1] == 0) return 0;
		
		if (spd1.bSaveDistances == false) return calculateWeight(spd1.getDistance(iElement1, iElement2),
				spd1.getDirection(iElement1, iElement2),findTimeDifference(iElement1,iElement2),
				iElement1, iElement2)/rgdRowSums[iElement1];
		
		// The cache is used only when distances are saved. It is filled lazily, one row map per
		// first use of iElement1.
		if (mapWeight.containsKey(iElement1) == false) mapWeight.put(iElement1, new HashMap<Integer,Double>());
		else if (mapWeight.get(iElement1).containsKey(iElement2)) return mapWeight.get(iElement1).get(iElement2);

		double dWeight = calculateWeight(spd1.getDistance(iElement1, iElement2),
				spd1.getDirection(iElement1, iElement2),findTimeDifference(iElement1,iElement2),
				iElement1, iElement2)/rgdRowSums[iElement1];
		
		mapWeight.get(iElement1).put(iElement2, dWeight);
		
		return dWeight;
		
	}//end get weight
	
//Output in gwt format
	
	public void printSpatialWeightMatrixGWT(String sOutputPath){
		
		ArrayList<String> lstOut = new ArrayList<String>();
		String sLine;
		
		double dWeight;
		
		// Header line: 0, case count, NA, ROW.
		lstOut.add(0 + " " + spd1.gsd1.lstY.size() + " NA " + "ROW");
		
		for (int i=0;i<spd1.gsd1.lstY.size();i++){
			
			// Only the upper triangle is visited, and each pair is written in both orders with
			// its own row-standardised weight, as weights need not be symmetric.
			for (int j=i+1;j<spd1.gsd1.lstY.size();j++){
	
				dWeight = getWeight(i,j);					
				
				if (dWeight > 0){
					sLine = i + " " + j + " " + String.format("%.10f", dWeight);
					lstOut.add(sLine);
				}
				dWeight = getWeight(j,i);
				if (dWeight > 0){
					sLine = j + " " + i + " " + String.format("%.10f", dWeight);
					lstOut.add(sLine);
				}
				
			}//end for j element
		}//end for i element
		
		FileIO.writeFile(lstOut,sOutputPath,0,false);
		
		
	}//end print spatial weight matrix GWT
	
	public void printSpatialWeightMatrixCSV(String sOutputPath){
		
		String[][] rgsOut = new String[spd1.gsd1.lstY.size()][spd1.gsd1.lstY.size()]; 
		
		for (int i=0;i<spd1.gsd1.lstY.size();i++){
			for (int j=0;j<spd1.gsd1.lstY.size();j++){
				
				rgsOut[i][j] = Double.toString(getWeight(i,j));
			
			}//end for j element
		}//end for i element
		
		FileIO.writeFile(rgsOut, sOutputPath, ",", 0, false);
		
	}//end print spatial weight matrix CSV
	
//Method to check that the matrix makes sense.
	
	public boolean validateMatrix(){
		
		double dWeight;
		double dRowSum;
		double dDistance;
		
		for (int i=0;i<spd1.gsd1.lstY.size();i++){
			
			dRowSum = 0;
			
			for (int j=0;j<spd1.gsd1.lstY.size();j++){
	
				dWeight = getWeight(i,j);
				dRowSum = dRowSum + dWeight;
				dDistance = spd1.getDistance(i, j);
				
				// Any nonzero weight outside the distance bounds fails validation. A row must sum
				// to 1 within 1e-8 unless the whole row is 0.
				if (dDistance < gsd1.dMinDistance || dDistance > gsd1.dMaxDistance){
					if (dWeight != 0){
						System.out.println("validateMatrix: non-zero weight outside of bounds.");
						return false;
					}
				}else if (dWeight > 0 && bBivariate
						&& gsd1.lstCategories.get(i).equals(gsd1.lstCategories.get(j)) ) 
				{
					System.out.println("validateMatrix: bivariate mode but same non-zero distance within categories");
					return false;	
				}
			
			}//end for j element
			
			if (dRowSum != 0 && Math.abs(dRowSum-1) > 0.00000001){
				System.out.println("validateMatrix: row sum not equal to 1");
				return false;
			}
			
		}//end for i element
		
		return true;
		
	}//end validate matrix
	
//We may be supplying a different data set from the one that we use to find the distances/directions.  Initialize distances and directions matrices before calling this method
	
	private void initializeWeightsMatrix(){
			
		double dDistance,dDirection,dTimeDifference;
		
		rgdRowSums = new double[spd1.gsd1.lstY.size()];
	
		iNonzeroWeights = 0;
		dFractionWithNeighbors = 0;
		lstNonzeroCoordinates = new ArrayList<Point>();
		
		for (int i=0;i<spd1.gsd1.lstY.size();i++){
			
			for (int j=0;j<spd1.gsd1.lstY.size();j++){
				
				dDistance = spd1.getDistance(i, j);
				dDirection = spd1.getDirection(i,j);
		
				dTimeDifference = findTimeDifference(i,j);
				
				double dWeight = calculateWeight(dDistance,dDirection,dTimeDifference,i,j);
				
				if (dWeight > 0){
				
					rgdRowSums[i] = rgdRowSums[i] + dWeight;
					iNonzeroWeights++;
					// Point stores (column, row), so x is j and y is i.
					lstNonzeroCoordinates.add( new Point(j,i) );
					
				}//end nonzero weight
				
			}//end for j element
		
			if (rgdRowSums[i] > 0) dFractionWithNeighbors++;
			
		}//end for i element
		
	// Counts rows with a positive sum, then divides by the number of cases. An empty data set
	// gives 0/0 = NaN.
	dFractionWithNeighbors = dFractionWithNeighbors/rgdRowSums.length;
		
	}//end calculate row sums
	
//Product of the distance, direction and time weights
	
	private double calculateWeight(double dDistance, double dDirection, double dTimeDifference,
			int iElement1, int iElement2){
		
		return calculateWeightDistance(dDistance,iElement1,iElement2)
		* calculateWeightDirection(dDirection,iElement1,iElement2)
		* calculateWeightTime(dTimeDifference,iElement1,iElement2);
		
	}//end computing initial weight
	
	private double calculateWeightDistance(double dDistance, int iElement1, int iElement2){
		
		// Self pairs, out-of-range distances and same-category pairs in bivariate mode give 0.
		// Inverse weight uses d+1, so distance 0 gives 1 and distance 3 gives 0.25.
		if (iElement1 == iElement2 || (dDistance < gsd1.dMinDistance) || (dDistance > gsd1.dMaxDistance) ||
				(bBivariate && gsd1.lstCategories.get(iElement1).equals(gsd1.lstCategories.get(iElement2)))
				)
		{
			return 0;
		}
		
		if (sWeight.equals("inverse")){
			
			return 1/(dDistance+1);
			
		}else if (sWeight.equals("binary")) return 1;
		
		// An unknown weight name gives -9999. That product is not > 0, so it is left out of the
		// row sums.
		return -9999;
		
		
	}//end compute weight distance
	
	private double calculateWeightDirection(double dDirection, int iElement1, int iElement2){
		
		// The -9999 self bearing passes only when the direction range covers the full 0 to 360.
		if (iElement1 == iElement2 ||
				(dDirection==-9999 && (gsd1.dMinDirection > 0 || gsd1.dMaxDirection < 360)) ||
				geometry.checkBearingInRange(dDirection, gsd1.dMinDirection, gsd1.dMaxDirection)==false
				|| (bBivariate && gsd1.lstCategories.get(iElement1).equals(gsd1.lstCategories.get(iElement2)))){
			
			return 0;
		}
		
		return 1;
		
	}//end compute weight direction
	
	private double calculateWeightTime(double dTimeDifference, int iElement1, int iElement2){
		
		if (iElement1 == iElement2 || dTimeDifference < gsd1.dMinTimeDifference ||
				dTimeDifference > gsd1.dMaxTimeDifference
				|| (bBivariate && gsd1.lstCategories.get(iElement1).equals(gsd1.lstCategories.get(iElement2)))
				)
		{
			return 0;
		}
		
		return 1;
		
	}//end compute weight time
	
	private double findTimeDifference(int iElement1, int iElement2){
		
//circular difference in months of the year, from 0 to 6
		
		double dMonth1 = gsd1.lstTimes.get(iElement1).dtm1.getMonthOfYear();
		
		double dMonth2 = gsd1.lstTimes.get(iElement2).dtm1.getMonthOfYear();
		
		// Circular month gap: months 1 and 11 give -10, then 2; months 11 and 2 give 9, then 3.
		// The result is always between 0 and 6.
		double dOut = dMonth1-dMonth2;
		if (dOut < 0) dOut = dOut + 12;
		if (dOut > 6) dOut = 12-dOut; 
		return dOut;
		
	}//end find time difference

	
}//end spatial weights matrix
