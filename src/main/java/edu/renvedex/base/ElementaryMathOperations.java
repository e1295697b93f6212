package edu.renvedex.base;

import java.util.ArrayList;
import java.util.TreeMap;

import org.apache.commons.math.stat.correlation.SpearmansCorrelation;
import org.apache.commons.math.stat.regression.SimpleRegression;

/*
 * This class provides a number of arithmetic operations on numerical arrays.
 */

public class ElementaryMathOperations {
	 
    /**
     * Builds an iClasses x iClasses weighted histogram keyed by bin midpoints. All three lists
     * must be the same length and non-empty; iClasses must be positive.
     */
    public static TreeMap<Double,TreeMap <Double,Double>> calculateHistogram2D(
    		ArrayList<Double> lstData1, 
    	    ArrayList<Double> lstData2, 
    	    ArrayList<Double> lstWeights, 
    	    int iClasses){
    	

    	
    	double dMin1 = calculateMinimum(lstData1);
    	double dMin2 = calculateMinimum(lstData2);
    	double dMax1 = calculateMaximum(lstData1);
    	double dMax2 = calculateMaximum(lstData2);
    	
    	
    	double dClassSize1= (dMax1-dMin1)/iClasses;
    	double dClassSize2= (dMax2-dMin2)/iClasses;
    	
    	//set up the histogram; fill with 0s
    	TreeMap<Double,TreeMap <Double,Double>> mapFrequency = new 
    			TreeMap<Double,TreeMap <Double,Double>>();    	
    	for(double dIndex1 =0; dIndex1<iClasses; dIndex1++) {
    		double dKey1 = dMin1+dIndex1*dClassSize1;
    		
    		mapFrequency.put(dKey1, new TreeMap <Double,Double>());
    		for(int  iIndex2= 0; iIndex2 < iClasses; iIndex2++) {
    			mapFrequency.get(dKey1).put(dMin2+iIndex2*dClassSize2,0.0);
    		}
    	}
    	
    	//now go through all weights
    	for(int i=0; i<lstData1.size(); i++) {
    		// floorKey returns the bin whose lower edge is at or below the value, so the maximum
    		// lands in the last bin rather than a bin past the end. If all values are equal the
    		// class size is 0 and every key collapses onto the minimum.
    		double dKey1 = mapFrequency.floorKey(lstData1.get(i));
    		double dKey2 = mapFrequency.get(dKey1).floorKey(lstData2.get(i));
    		
    		double dValue =mapFrequency.get(dKey1).get(dKey2);
    		dValue+=lstWeights.get(i);
    		
    		mapFrequency.get(dKey1).put(dKey2, dValue);
    		
    	}
    	
    	//set middle value range as keys
    	
    	TreeMap<Double,TreeMap <Double,Double>> mapOut = new 
    			TreeMap<Double,TreeMap <Double,Double>>();
 
    	
    	for (Double dEntryKey1: mapFrequency.keySet()) {
    		
    		// Shifts each lower edge by half a class to give the midpoint. With min 0, max 10 and
    		// 5 classes, edges 0,2,4,6,8 become keys 1,3,5,7,9.
    		double dKey1 = dEntryKey1+dClassSize1/2;
    		
    		mapOut.put(dKey1, new TreeMap <Double,Double>());
    		
    		for (Double dEntryKey2: mapFrequency.get(dEntryKey1).keySet()) {
    			
        		double dKey2 = dEntryKey2+dClassSize2/2;

    			mapOut.get(dKey1).put(dKey2, mapFrequency.get(dEntryKey1).get(dEntryKey2));

    		}
    		
    	}
    	return mapOut;
    	
    }

    
    		// (?) Be nice to have this return one array with frequencies and mid-values of bins. But that way,
    		// we limit tasks to certain bin sizes and ranges
    		// bin mid-values are important, not borders, to calculate means according to histogram
    		// if min or max == -9999, the range is calculated from data
    		
    public static TreeMap<Double,Double> calculateHistogram(
    		TreeMap <Double, Double> mapWeights,
    		int iClasses,
    		double dMinValue,
    		double dMaxValue){

    		//the keys of the TreeMap are iterated in ascending order
    		
      		
    		TreeMap<Double,Double> mapOut = new TreeMap<Double,Double> ();
    		
    		 //Values of the histgram are in the middle of the class range
    		double dClassWidth, dCurrentEnd,dCurrentMedian; 
    		    		
        	// -9999 in either bound is the sentinel for taking the range from the data; a real
        	// bound of exactly -9999 cannot be requested.
        	if (dMinValue != -9999 && dMaxValue != -9999) {
    			// these are set such that the first class contains the provided minimum...
    			dClassWidth = ((dMaxValue-dMinValue)/iClasses);
    			dCurrentEnd = dMinValue + dClassWidth;
    			dCurrentMedian = dMinValue + dClassWidth/2;
    		} else {
    			//... if not specified, then minimum is min of data
    			dClassWidth =(mapWeights.lastKey()-mapWeights.firstKey())/iClasses;
    			dCurrentEnd = mapWeights.firstKey()+dClassWidth;
    			dCurrentMedian = mapWeights.firstKey()+dClassWidth/2;
    		}
    		
    		double dWeight = 0;
    		
    		// Relies on TreeMap iterating keys in ascending order, so bins are filled left to
    		// right and each bin is closed only once.
    		for(Double dKey: mapWeights.keySet()) {
    			
    			// Keys outside the requested range are skipped entirely and add nothing to any
    			// bin.
    			if ((dMinValue != -9999 && dMaxValue != -9999) && 
    					(dKey<dMinValue || dMaxValue< dKey) ) {
    				//ignore values outside min-max
    				continue;
    			} else if(dKey<=dCurrentEnd) {
    				//as long as weights are within current range
    				//add to weights
    				dWeight += mapWeights.get(dKey); 
    			} else {
					//current range is used up
					//add range with weights to map
					mapOut.put(dCurrentMedian, dWeight);
					dWeight = 0;
					
					//first assume the next key is in the next range
					dCurrentEnd += dClassWidth;
					dCurrentMedian += dClassWidth;
					// Placeholder for the next bin; it is overwritten when that bin is later
					// closed with its accumulated weight.
					mapOut.put(dCurrentMedian,0.0);
					
					//keep doing this while the current key is not in the range;
					//adding missing bins with zero weight and creating ranges that
					// do not contain data
					while(dKey> dCurrentEnd) {
						dCurrentEnd += dClassWidth;
						dCurrentMedian += dClassWidth;
						mapOut.put(dCurrentMedian,0.0);
					}

					//stop while when current key is in current range
    				//now add weight of current key to fitting range of key
					dWeight +=mapWeights.get(dKey);
		    			
    			
    			}

    		}
    		
			// Flushes the weight of the last open bin, which the loop never writes on its own.
			mapOut.put(dCurrentMedian, dWeight);
        	if (dMinValue != -9999 && dMaxValue != -9999) {
    			
	        	// With fixed bounds, pads with zero bins up to the maximum; a bin is added only while
	        	// its midpoint lies below the maximum, so there are iClasses bins.
	        	while(dCurrentMedian+dClassWidth<dMaxValue) {
	    			dCurrentMedian += dClassWidth; //also still create remaining bins
					mapOut.put(dCurrentMedian,0.0);
	        	}
    		}

    		
    		return mapOut;
    		
    		}
    
	/*
	 * Provides an evenly spaces ArrayList of doubles.
	 */
	public static ArrayList<Double> getSequence(double dMin, double dMax, double dCount){
		ArrayList<Double> lstOut = new ArrayList<Double>();
		// dCount must be at least 2 so that both dMin and dMax are included. With min 0, max 1 and
		// count 5 the result is 0, 0.25, 0.5, 0.75, 1.
		double dStep = (dMax-dMin)/(dCount-1);
		for (int i=0; i<dCount; i++){
			lstOut.add(dMin + i*dStep);
		}
		return lstOut;
	}

	/*
	 * Rounds to a number of decimal places specified in the 2nd argument.
	 */
	public static double round(double dValue, double dPlaces){
		// dPlaces may be negative. round(1234, -2) gives 1200.
		double dScale = Math.pow(10, dPlaces);
		double dOut=dValue;
		dOut=dOut*dScale;
		dOut=Math.round(dOut);
		dOut=dOut/dScale;
		
		return dOut;
	}

	//This function could be turned in a distance function reading all corresponding values from two different arrays.
	public static double calculateBrayCurtis(ArrayList<Double> lstData1, 
			ArrayList<Double> lstData2){
		//Returns -9999 if denominator is 0
		//TODO:What should be returned if there is 0 distance??
		
		double dTotal1=calculateSum(lstData1);
		double dTotal2=calculateSum(lstData2);
		
		double dNumerator = 0;
		double dDenominator = 0 ;
		
		for (int i =0; i<lstData1.size(); i++) {
			dNumerator += Math.abs(lstData1.get(i)/dTotal1-
					lstData2.get(i)/dTotal2);
			
			dDenominator += lstData1.get(i)/dTotal1+
					lstData2.get(i)/dTotal2;
		}
		
		double dOut;
		
		// Returns -9999 when both lists sum to zero or give no positive proportions.
		if (dDenominator>0) {
			dOut = dNumerator/dDenominator;
		} else {
			dOut = -9999;
		}
		return dOut;
	}

	public static double calculateSum(ArrayList<Double> lstData){
		double dOut=0.0;
		for(int  i=0; i<lstData.size(); i++){
			dOut=dOut+lstData.get(i);
		}
		return dOut;
	}


	/*
	 * Uses the Pythagorean theorem to calculate the distance between two set of X
	 * and Y coordinates.
	 */
	
	public static double calculateEuclideanDistance(double dX1, double dX2, double dY1, double dY2 ){
		double dOut = ( (dX1-dX2)*(dX1-dX2)+(dY1-dY2)*(dY1-dY2) );
		dOut=Math.sqrt(dOut);
		return dOut;
	}
	
	public static double calculateMaximum(ArrayList<Double> lstData){
		// An empty list throws IndexOutOfBoundsException; no sentinel is returned.
		double dOutput = lstData.get(0);
		for (int i=1; i<lstData.size(); i++){
			if (lstData.get(i)>dOutput)	{
				dOutput = lstData.get(i);
			}
		}
		return dOutput;
	}


	public static double calculateMinimum(ArrayList<Double> lstData){
		double dOutput = lstData.get(0);
		for (int i=1; i<lstData.size(); i++){
			if (lstData.get(i)<dOutput)	{
				dOutput = lstData.get(i);
			}
		}
		return dOutput;
	}

	/**
	 * Returns the first index of the maximum, since ties use a strict comparison. An empty list
	 * throws.
	 */
	public static int calculateIndexOfMaximum (ArrayList<Double> lstData){
		double dMax = lstData.get(0);
		int iOut = 0;
		for (int i =1; i<lstData.size(); i++){
			//TO DO:What happens when several entries have same max value??
			if (lstData.get(i).doubleValue() > dMax) {
				dMax = lstData.get(i).doubleValue();
				iOut = i;
			}
		}
		return iOut;
	}


	public static double calculateR2(ArrayList<Double> lstPredicted,
			ArrayList<Double> lstObserved){
			double dSSError = 0;
			for (int i =0; i<lstPredicted.size(); i++){
				dSSError +=Math.pow((lstPredicted.get(i)-lstObserved.get(i)),2);
			}
		// calculateSumSquares of the observed values is the total sum of squares around their
		// mean. If all observed values are equal it is 0, and the result is infinite or NaN.
		return(1-dSSError/calculateSumSquares(lstObserved)); 
	}

	/*
	 *	Uses the sum of squares function to implement the equation for a correlation
	 *  coefficient. 
	 */
	public static double calculatePearsonCorrelation(ArrayList<Double> lstX, 
			ArrayList<Double> lstY){
		double dOut=0.0;
		// Covariance-type cross sums divided by the root of each variance sum. The n-1 factors
		// cancel, so unnormalized sums are enough.
		dOut=(calculateSumSquares(lstX, lstY)/
				(Math.sqrt(calculateSumSquares(lstX))*
						Math.sqrt(calculateSumSquares(lstY))));
		
		return dOut;
	}
	
	public static double calculateSpearmanCorrelation(ArrayList<Double> lstX, 
				ArrayList<Double> lstY){
		double[] rgdX = new double[lstX.size()];
		double[] rgdY = new double[lstY.size()];

		for (int i=0; i<rgdX.length; i++){
			rgdX[i]=lstX.get(i);
			rgdY[i]=lstY.get(i);
		}
		
		SpearmansCorrelation spearman = new SpearmansCorrelation();
		double dCorrelation = spearman.correlation(rgdX, rgdY);
		// NaN arises, for example, when one series is constant; it is reported as 0 correlation.
		if (Double.isNaN(dCorrelation)) {
			return 0;
		} else {
			return dCorrelation;
		}
	}
	 
	 
	 public static double calculateSlope(ArrayList<Double> lstX,
			 ArrayList<Double> lstY) {

	       double[][] data = new double[lstX.size()][2];
	       for (int i =0; i<lstX.size(); i++) {
	        	data[i][0] = lstX.get(i);
	        	data[i][1] = lstY.get(i);
	       }
	       SimpleRegression regression = new SimpleRegression();
	       regression.addData(data);

	        // With fewer than two points, or constant X, SimpleRegression returns NaN.
	        return regression.getSlope();
	 }

	/*
	 * Removes the arithmetic mean from all components of a One-Dimensional ArrayList.
	 */
	public static ArrayList<Double> subtractMean(ArrayList<Double> lstData){
		ArrayList<Double> lstOut = new ArrayList<Double> (lstData.size());
		double dMean;
		dMean=calculateMean(lstData);
		
		for (int i=0; i<lstData.size(); i++){
			lstOut.add(lstData.get(i)-dMean);
		}
		
		return lstOut;
	}

	
	public static double calculateWeightedMean(ArrayList<Double> lstData, 
			ArrayList<Double> lstWeights){
		//Returns -9999 if the weights do not sum to a positive value
	
		double dWeightedSum=0.0;
		double dSumWeights=0.0;
		for (int i=0; i<lstData.size(); i++){
			dWeightedSum += lstData.get(i)*lstWeights.get(i);
			dSumWeights += lstWeights.get(i);
		}
		
		if(dSumWeights>0) {
			return dWeightedSum/dSumWeights;
		} else {
			// Returns -9999 when the weights sum to zero or less, including on empty input.
			return -9999;
		}
		
	}


	/*
	 * This method loops through all components of an ArrayList, and adds them
	 * together. The result is divided by the number of components. If the
	 * ArrayList contains no elements, the method returns -9999.
	 */
	
	public static double calculateMean(ArrayList<Double>lstData){
		if(lstData.size() == 0 ) {
			return -9999;
		} else {
			
		double dSum = 0;
		for (int i =0; i<lstData.size(); i++) {
			dSum+=lstData.get(i);
		}
		return dSum/lstData.size();
		}
	}

	public static double calculateMedian(ArrayList<Double> lstData){
		if(lstData.size() == 0) {
			return -9999;
		} else {
			// The sorted list replaces the argument reference before indexing. Whether the
			// caller's list is reordered depends on ArrayOperations.sortDouble.
			lstData=ArrayOperations.sortDouble(lstData);
			if (lstData.size() % 2 == 1){
				// With size 5 this reads index 2.
				return lstData.get(lstData.size()/2);
			} else {
				// With size 4 this averages indices 1 and 2.
				return ( .5 * (lstData.get(lstData.size()/2) +
						lstData.get(lstData.size()/2 -1) ) );
			}
		}
	}

	
	// TODO Write test script
	
	public static double calculateStDev(ArrayList<Double> lstData){
		if (lstData.size()<2) {
			return -9999;
		} else {
		// Sample standard deviation with n-1, so at least two values are required.
		return (Math.sqrt( calculateSumSquares(lstData)/(lstData.size()-1.0)));
		}
	}
	
	//TODO Write test script
	public static double calculateStDevP(ArrayList<Double> lstData){
		if (lstData.size()<2) {
			return -9999;
		} else {
		// Population form divides by n but still rejects a single value with -9999.
		return Math.sqrt((calculateSumSquares(lstData)/(lstData.size())));
		}
	}

	public static double calculateStError(ArrayList<Double> lstData){
		if (lstData.size()<2) {
			return -9999;
		} else {
			//sample standard deviation (n-1) divided by the square root of n
			return (Math.sqrt( calculateSumSquares(lstData)/(lstData.size()-1.0)))/
			(Math.sqrt(lstData.size()) );
		}
	}
	
	public static double calculateSum2(ArrayList<Double> lstData){
		//sum of all elements to the power of 2
	double dOut=0.0;
	for (int i =0; i<lstData.size(); i++){
		dOut+=Math.pow(lstData.get(i), 2);
	}
		return dOut;
	}
	
	public static double calculateSum4(ArrayList<Double> lstData){
		//sum of all elemnts to the power of 4
		double dOut=0.0;
		for (int i=0; i<lstData.size(); i++) {
			dOut+=Math.pow(lstData.get(i), 4);
		}
		return dOut;
	}	

	//TODO:write test script
    public static double calculateSumFourthPowers(ArrayList<Double> lstData) {
	        // An empty list gives a mean of -9999, but the loop does not run, so the result is 0.
	        double dMean = calculateMean(lstData);
	        double dOut=0.0;
	        for (int i=0; i<lstData.size(); i++) {
	        	dOut += Math.pow((lstData.get(i)-dMean), 4);   
	        }
        
        return dOut;
    }
    
	/*
	 * Calculates the sum of squared deviations from the mean. It is used in
	 * correlation coefficients such as the Pearson Correlation Coefficient.
	 * Negative results from rounding errors are returned as 0.
	 */

    
	public static double calculateSumSquares(ArrayList<Double> lstData){

		double dCount = lstData.size();
		double dSumX = 0;
		double dSumXSquared = 0;
		
		for (int i=0; i<lstData.size(); i++){
			dSumX=dSumX+lstData.get(i);
			dSumXSquared=dSumXSquared + 
					lstData.get(i)*lstData.get(i);
		}
		
		// The one-pass formula sum(x²) - (sum x)²/n can go slightly negative from floating-point
		// cancellation; this clamps it to 0. An empty list divides 0 by 0, giving NaN.
		if(dSumXSquared<(dSumX*dSumX)/dCount){
			return 0.0;
		}else{
			return dSumXSquared - (dSumX*dSumX)/dCount;
		}
		
	}


	/*
	 * Calculates the sum of cross products of deviations from the means.
	 */
	public static double calculateSumSquares(ArrayList<Double> lstX, ArrayList<Double> lstY){
		
		double dCount = lstX.size();
		double dSumX=0.0;
		double dSumY=0.0;
		double dSumXY=0.0;
		
		for (int i=0; i<lstX.size(); i++){
			dSumX = dSumX +lstX.get(i);
			dSumY = dSumY +lstY.get(i);
			dSumXY = dSumXY +(lstX.get(i)*lstY.get(i));
		}

		// Same one-pass form for cross products; it is not clamped, since covariance may
		// legitimately be negative.
		return dSumXY-(dSumX*dSumY)/dCount;
		
		
	}

}
