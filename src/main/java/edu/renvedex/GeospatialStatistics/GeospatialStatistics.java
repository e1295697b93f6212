package edu.renvedex.GeospatialStatistics;

import edu.renvedex.base.ElementaryMathOperations;
import edu.renvedex.base.RandomPermutations;

import java.util.ArrayList;
import java.util.HashMap;

public class GeospatialStatistics {
	public GeospatialData gsd1;
	public SpatialWeightsMatrix spw1;
	public double dObsMoransI;							//observed Moran's I index
	public double dEMoransI;							//expected Moran's I index
	public double dVarMoransI;							//variance of Moran's I index
	public double dZMoransI;							//standard Z-score for Moran's I index 
	public double dPValueMoransI;						//randomized nonparametric pseudosignificance test of shuffling values 
	public ArrayList<Double> lstZ;							//standardized values
	public String sSignficanceMoransI;					//"NS" if p > 0.05; else, p-value
	
	public GeospatialStatistics(SpatialWeightsMatrix spw1, GeospatialData gsd1) {
		this.gsd1 = gsd1;
		this.spw1 = spw1;
		
		// Must run here, because lstZ is filled only by this call and the scatter plot and
		// bivariate paths read it.
		this.loadStandardizedVariables();
	}
	
	//calculateMoransI: computes the bivariate or monovariate Moran's I depending on the weights matrix
	public void calculateMoransI(String[] rgsVariables, RandomPermutations per1) {
		// The bivariate path needs rgsVariables to hold at least two categories, X-axis first;
		// per1 is used only by the monovariate path.
		if (this.spw1.bBivariate) {
			this.calculateBivariateMoransI(rgsVariables[0], rgsVariables[1]);
		} else {
			this.calculateMonovariateMoransI(per1);
		}		
	}
	
	public ArrayList<String> calculateMoranScatterPlot(String[] rgsVariables) {
		if (this.spw1.bBivariate) {
			return this.calculateBivariateMoranScatterPlot(rgsVariables[0], rgsVariables[1]);
		} else {
			return this.calculateMonovariateMoranScatterPlot();
		}
	}
	
	//empirical semivariance for each distance class
	public ArrayList<String> calculateVariogram(double dCategories) {
		double[] rgd1 = this.spw1.spd1.findExtremeDistances();
		// The tolerance is the smallest pairwise distance plus 50; class centres run from the
		// first extreme plus half of it to the second extreme minus half of it.
		double dTolerance = this.spw1.spd1.findMinimumDistance() + 50;
		ArrayList<Double> lstDistances = ElementaryMathOperations.getSequence(rgd1[0] + (dTolerance/2), rgd1[1] - (dTolerance/2), dCategories);
		double[] rgdCounts = new double[lstDistances.size()]; 
		double[] rgdSqDiffs = new double[lstDistances.size()];
		for (int i = 1; i < this.gsd1.lstValues.size(); i++) {
			for (int j = 0; j < i; j++) {
				double dDistance = this.spw1.spd1.getDistance(i, j);
				// A pair is added to every class whose centre lies within dTolerance, so classes
				// can overlap and one pair can count in several.
				for (int k = 0; k < lstDistances.size(); k++) {
					// Each unordered pair is visited once (j < i); the sum is halved below.
					if (Math.abs(dDistance - lstDistances.get(k).doubleValue()) <= dTolerance) {
						rgdCounts[k]++;
						rgdSqDiffs[k] = rgdSqDiffs[k] + (this.gsd1.lstValues.get(i).doubleValue() - this.gsd1.lstValues.get(j).doubleValue()) * (this.gsd1.lstValues.get(i).doubleValue() - this.gsd1.lstValues.get(j).doubleValue());
					}
				}
			}
		}
		ArrayList<String> lstOut = new ArrayList<String>();
		lstOut.add("Distance,Semivariance");
		for (int i = 0; i < rgdCounts.length; i++) {
			// Empty classes print "--" instead of dividing by a zero count.
			if (rgdCounts[i] == 0) {
				lstOut.add(lstDistances.get(i) + ",--");
			} else {
				// Semivariance is the squared-difference sum over twice the pair count, e.g. two
				// pairs differing by 1 and 3 give (1+9)/(2*2) = 2.5.
				lstOut.add(lstDistances.get(i) + "," + (rgdSqDiffs[i]/(2*rgdCounts[i])));
			}
		}
		return lstOut;
	}
	
	//converts each value to a Z-score according to its category
	private void loadStandardizedVariables() {
		// Values are grouped by category; with no categories every value falls into one group, so
		// Z-scores use the overall mean and deviation.
		HashMap<String, ArrayList<Double>> map1 = new HashMap<String, ArrayList<Double>>();
		for (int i = 0; i < this.gsd1.lstValues.size(); i++) {
			String sCategory;
			// Categories come from the weights matrix's data and, when non-empty, must have an
			// entry for every value index.
			if (this.spw1.gsd1.lstCategories != null && this.spw1.gsd1.lstCategories.size() > 0) {
				sCategory = this.spw1.gsd1.lstCategories.get(i);
			} else {
				sCategory = "category0";
			}
			if (!map1.containsKey(sCategory)) {
				map1.put(sCategory, new ArrayList<Double>());
			}
			map1.get(sCategory).add(this.gsd1.lstValues.get(i));
		}
		HashMap<String, Double> mapMean = new HashMap<String, Double>();
		HashMap<String, Double> mapStdev = new HashMap<String, Double>();
		for (String s: map1.keySet()) {
			mapMean.put(s, ElementaryMathOperations.calculateMean(map1.get(s)));
			mapStdev.put(s, ElementaryMathOperations.calculateStDevP(map1.get(s)));
		}
		
		this.lstZ = new ArrayList<Double>();
		for (int i = 0; i < this.gsd1.lstValues.size(); i++) {
			String sCategory;
			if (this.spw1.gsd1.lstCategories != null && this.spw1.gsd1.lstCategories.size() > 0) {
				sCategory = this.spw1.gsd1.lstCategories.get(i);
			} else {
				sCategory = "category0";
			}
			double dMean = mapMean.get(sCategory).doubleValue();
			double dStDev = mapStdev.get(sCategory).doubleValue();
			// A zero deviation gives a non-finite Z; otherwise e.g. a value 5 in a category with
			// mean 3 and deviation 2 gets Z = 1.
			lstZ.add((this.gsd1.lstValues.get(i) - dMean) / dStDev);
		}
	}
	
	//calculates Moran's I across the whole dataset, with its expectation, variance and Z-score
	private void calculateMonovariateMoransI(RandomPermutations per1) {
		//variables for the calculations of I, E(I), and Var(I)
		double dMeanValue = ElementaryMathOperations.calculateMean(this.gsd1.lstValues);
		double dN = this.gsd1.lstValues.size();
		double dS[];
		double dSXY = 0;
		double dW, dW2, dWeight, dWeight2, d1, d2;
		
		//calculate the weight sums S0, S1, S2 and the cross-product sum
		dS = new double[3];
		// One pass over all ordered pairs builds S0 (sum of weights), S1 (sum of (w_ij + w_ji)^2),
		// S2 (sum over i of (row sum + column sum)^2) and the weighted cross product of deviations
		// from the mean.
		for (int i = 0; i < this.gsd1.lstValues.size(); i++) {
			d1 = this.gsd1.lstValues.get(i);
			dW = 0;
			dW2 = 0;
			for (int j = 0; j < this.gsd1.lstValues.size(); j++) {
				d2 = this.gsd1.lstValues.get(j);
				dWeight = this.spw1.getWeight(i, j);
				dWeight2 = this.spw1.getWeight(j, i);
				dS[0] += dWeight;
				dS[1] += Math.pow(dWeight+dWeight2, 2);
				dW += dWeight;
				dW2 += dWeight2;
				dSXY += dWeight * (d1-dMeanValue) * (d2-dMeanValue);
			}
			dS[2] += Math.pow(dW + dW2, 2);
		}
		// Halved because the double loop counts each unordered pair twice.
		dS[1] = 0.5*dS[1];
		// dA, dB, dC and dD combine below into the randomization variance Var(I) = (A - B) / C -
		// E(I)^2.
		double dD = dN * ElementaryMathOperations.calculateSumFourthPowers(this.gsd1.lstValues) / Math.pow(ElementaryMathOperations.calculateSumSquares(this.gsd1.lstValues),2);
		double dC = (dN-1)*(dN-2)*(dN-3)*Math.pow(dS[0], 2);
		double dB = dD * (dN*(dN-1)*dS[1] - 2*dN*dS[2] + 6*Math.pow(dS[0], 2));
		double dA = dN * ((Math.pow(dN, 2)-3*dN+3)*dS[1]-dN*dS[2]+3*Math.pow(dS[0], 2));
		
		//store derived values
		//E(I) = -1/(N-1)
		this.dEMoransI = -1 / (dN-1);
		//Var(I)
		this.dVarMoransI = ((dA - dB) / dC) - Math.pow(this.dEMoransI, 2);
		
		// For example n = 4, cross-product sum 2, S0 = 4 and sum of squares 8 give I = 4*2/(4*8) =
		// 0.25.
		this.dObsMoransI = (dN * dSXY) / (dS[0] * ElementaryMathOperations.calculateSumSquares(this.gsd1.lstValues));
		// The p-value compares permutations against dObsMoransI, so it must run after the line
		// above.
		this.calculateMoransIPValue(per1);
		//Z-score; missing (-9999) when the variance is not positive
		if (this.dVarMoransI > 0) {
			this.dZMoransI = (this.dObsMoransI - this.dEMoransI) / Math.sqrt(this.dVarMoransI);
		} else {
			this.dZMoransI = -9999;
		}
	}
	
	private void calculateMoransIPValue(RandomPermutations per1) {
		this.dPValueMoransI = 0;
		double dSumSquares = ElementaryMathOperations.calculateSumSquares(this.gsd1.lstValues);
		double dMeanValue = ElementaryMathOperations.calculateMean(this.gsd1.lstValues);
		// Counting stops once more than 5% of permutations reach the observed I; with 1000
		// permutations the 51st such one ends the loop.
		double dAlphaThreshold = 0.05 * per1.iTotalPermutations;
		for (int i = 0; i < per1.iTotalPermutations; i++) {
			if (this.calculateRandomizedMoransI(per1.getPermutation(i), dSumSquares, dMeanValue) >= this.dObsMoransI) {
				this.dPValueMoransI++;
			}
			if (this.dPValueMoransI > dAlphaThreshold) {
				this.dPValueMoransI = -9999;
				break;
			}
		}
		// -9999 marks the early exit; otherwise the count becomes a fraction, e.g. 12 of 1000
		// gives 0.012.
		if (this.dPValueMoransI == -9999) {
			this.sSignficanceMoransI = "NS";
		} else {
			this.dPValueMoransI = this.dPValueMoransI / per1.iTotalPermutations;
			this.sSignficanceMoransI = Double.toString(this.dPValueMoransI);
		}
	}
	
	private double calculateRandomizedMoransI(int[] rgiRandomizationOrder, double dSumSquares, double dMeanValue) {
		double dN = this.gsd1.lstValues.size();
		double dSXY = 0;
		double dS0 = 0;
		double dWeight, d1, d2;
		int iRandomStart, iRandomEnd;
		// Only nonzero weight cells are visited, with .y as row and .x as column; each end's value
		// comes from its permuted index, so the weights stay put while values are shuffled.
		for (int i = 0; i < this.spw1.lstNonzeroCoordinates.size(); i++) {
			dWeight = this.spw1.getWeight(this.spw1.lstNonzeroCoordinates.get(i).y, this.spw1.lstNonzeroCoordinates.get(i).x);
			iRandomStart = rgiRandomizationOrder[this.spw1.lstNonzeroCoordinates.get(i).y];
			d1 = this.gsd1.lstValues.get(iRandomStart);
			iRandomEnd = rgiRandomizationOrder[this.spw1.lstNonzeroCoordinates.get(i).x];
			d2 = this.gsd1.lstValues.get(iRandomEnd);
			dS0 += dWeight;
			dSXY += dWeight * (d1-dMeanValue) * (d2-dMeanValue);
		}
		// S0 here sums only the listed nonzero cells; the sum of squares and mean are passed in
		// because shuffling leaves them unchanged.
		return (dN * dSXY) / (dS0 * dSumSquares);
	}
	
	//calculates bivariate Moran's I between the standardized values of the X-Axis category (sXAxisVariable) and the
	//standardized values of the neighboring Y-Axis category (sYAxisVariable)
	private void calculateBivariateMoransI(String sXAxisVariable, String sYAxisVariable) {
		// This path computes only the observed index, so the expectation, variance and Z-score are
		// marked -9999.
		this.dEMoransI = -9999;
		this.dVarMoransI = -9999;
		this.dZMoransI = -9999;
		double dTotalWeight = 0;
		// The total covers every nonzero cell, not just those linking the two categories.
		for (int i = 0; i < this.spw1.lstNonzeroCoordinates.size(); i++) {
			dTotalWeight += this.spw1.getWeight(this.spw1.lstNonzeroCoordinates.get(i).y, this.spw1.lstNonzeroCoordinates.get(i).x);
		}
		double dOut = 0;
		for (int i = 0; i < this.spw1.lstNonzeroCoordinates.size(); i++) {
			int iRow = this.spw1.lstNonzeroCoordinates.get(i).y;
			int iCol = this.spw1.lstNonzeroCoordinates.get(i).x;
			// Only ordered pairs with the row in the X category and the column in the Y category
			// add z_i * z_j * w_ij.
			if (this.spw1.gsd1.lstCategories.get(iRow).equals(sXAxisVariable) && this.spw1.gsd1.lstCategories.get(iCol).equals(sYAxisVariable)) {
				dOut += this.lstZ.get(iRow) * this.lstZ.get(iCol) * this.spw1.getWeight(iRow, iCol);
			}
		}
		// With no weights the index is set to 0 instead of dividing by zero.
		if (dTotalWeight == 0) {
			this.dObsMoransI = 0;
		} else {
			this.dObsMoransI = dOut / dTotalWeight;
		}
	}
	
	private ArrayList<String> calculateMonovariateMoranScatterPlot() {
		ArrayList<String> lstOut = new ArrayList<String>();
		lstOut.add("Value,SpatiallyLaggedValue");
		double dW, dTotalWeight = 0;
		// The total weight S0 over all cells scales the lag below.
		for (int i = 0; i < this.gsd1.lstValues.size(); i++) {
			for (int j = 0; j < this.gsd1.lstValues.size(); j++) {
				dTotalWeight += this.spw1.getWeight(i, j);
			}
		}
		double dN = this.gsd1.lstValues.size(); 
		double dY;
		for (int i = 0; i < this.gsd1.lstValues.size(); i++) {
			dY = 0;
			for (int j = 0; j < this.gsd1.lstValues.size(); j++) {
				dW = this.spw1.getWeight(i, j);
				dY += this.lstZ.get(j) * dW;
			}
			// The weighted Z sum is divided by the mean row weight S0/n, e.g. S0 = 20 over 10
			// points divides it by 2.
			lstOut.add(lstZ.get(i) + "," + (dY / (dTotalWeight / dN)));
		}
		return lstOut;
	}
	
	//lists each standardized value of the X-Axis category (sXAxisVariable) with the spatially lagged standardized
	//values of the Y-Axis category (sYAxisVariable)
	private ArrayList<String> calculateBivariateMoranScatterPlot(String sXAxisVariable, String sYAxisVariable) {
		ArrayList<String> lstOut = new ArrayList<String>();
		lstOut.add("Value_" + sXAxisVariable + ",SpatiallyLaggedValue_" + sYAxisVariable);
		
		double dN = 0;
		// dN counts observations in the X category; it scales the lag together with the total
		// weight over all pairs.
		for (int i = 0; i < this.spw1.gsd1.lstCategories.size(); i++) {
			if (this.spw1.gsd1.lstCategories.get(i).equals(sXAxisVariable)) {
				dN++;
			}
		}
		
		//derive total weight
		double dW, dTotalWeight = 0;
		for (int i = 0; i < this.gsd1.lstValues.size(); i++) {
			for (int j = 0; j < this.gsd1.lstValues.size(); j++) {
				dW = this.spw1.getWeight(i, j);
				dTotalWeight += dW;
			}
		}
		
		double dY;
		for (int i = 0; i < this.gsd1.lstValues.size(); i++) {
			if (this.spw1.gsd1.lstCategories.get(i).equals(sXAxisVariable)) {
				dY = 0;
				for (int j = 0; j < this.gsd1.lstValues.size(); j++) {
					if (this.spw1.gsd1.lstCategories.get(j).equals(sYAxisVariable)) {
						dW = this.spw1.getWeight(i, j);
						dY = dY + lstZ.get(j) * dW;
					}
				}
				// The lag is multiplied by dN over the total weight, e.g. 5 X-category points and
				// total weight 10 halve it.
				lstOut.add(lstZ.get(i) + "," + (dY * (dN / dTotalWeight)));
			}
		}
		return lstOut;
	}
}
