package edu.renvedex.base;

import org.apache.commons.math.random.RandomDataImpl;

public class RandomPermutations {
	public int[][] rgiPermutations;
	public int iTotalPermutations;
	
	public RandomPermutations(int iTotalPermutations, int iNumberOfValuesToPermute){
		this.iTotalPermutations = iTotalPermutations;
		this.rgiPermutations = new int[iTotalPermutations][iNumberOfValuesToPermute];
		RandomDataImpl rnd1 = new RandomDataImpl();
		for (int i=0; i<iTotalPermutations; i++){
			// Each row is a full shuffle of 0..n-1, since all n values are drawn from n.
			rgiPermutations[i] = rnd1.nextPermutation(iNumberOfValuesToPermute, iNumberOfValuesToPermute);
		}
	}
	
	/**
	 * Returns the ith permutation of the original data
	 * @param iIndex
	 * @return null if the index is out or bounds, the iIndex'th permuted array otherwise
	 */
	public int[] getPermutation(int iIndex){
		// Only indexes past the end return null; a negative index throws.
		if (iIndex > this.rgiPermutations.length-1){ return null;}
		return this.rgiPermutations[iIndex];
	}
	
	
}
