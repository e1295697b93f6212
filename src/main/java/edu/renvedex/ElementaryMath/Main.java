/*
 * Runs the single statistic named by sFunction on the number list rgd1 (plus rgd2 for Spearman
 * correlation) and prints the result to standard output. An unrecognised sFunction prints nothing.
 * Any exception thrown while reading the arguments or computing is caught and replaced by printing
 * sErrorValue, so a failure yields one line holding that value instead of a stack trace.
 */
package edu.renvedex.ElementaryMath;

import edu.renvedex.base.ArrayOperations;
import edu.renvedex.base.ElementaryMathOperations;
import edu.renvedex.io.Arguments;

import java.util.ArrayList;

/**
 * Perform elementary math functions on variables
 *
 */
public class Main{

     public static void main(String rgsArgs[]) {
        Arguments argsMain = new Arguments(rgsArgs);
        argsMain.bQuiet = true;
        Double rgdIndex[];
		ArrayList<Double> lstIndex;
		ArrayList<Double> lstMath;

		try{
	        //Step 1: Get value we're going to index/do math on
			if (argsMain.getValueString("sFunction").equals("median")){
		        lstIndex = ArrayOperations.convertArrayToArrayList(argsMain.getValueDoubleArray("rgd1"));
		        System.out.println(ElementaryMathOperations.calculateMedian(lstIndex));
			}else if (argsMain.getValueString("sFunction").equals("minimum")){
		        lstIndex = ArrayOperations.convertArrayToArrayList(argsMain.getValueDoubleArray("rgd1"));
		        System.out.println(ElementaryMathOperations.calculateMinimum(lstIndex));
		    }else if (argsMain.getValueString("sFunction").equals("mean")){
		        lstIndex = ArrayOperations.convertArrayToArrayList(argsMain.getValueDoubleArray("rgd1"));
		        System.out.println(ElementaryMathOperations.calculateMean(lstIndex));
		    }else if (argsMain.getValueString("sFunction").equals("stdev")){
		        lstIndex = ArrayOperations.convertArrayToArrayList(argsMain.getValueDoubleArray("rgd1"));
		        System.out.println(ElementaryMathOperations.calculateStDev(lstIndex));
		    }else if (argsMain.getValueString("sFunction").equals("count")){
		        // Count needs no list conversion; it prints the array length, so three values
		        // print 3.
		        rgdIndex = argsMain.getValueDoubleArray("rgd1");
		        System.out.println(rgdIndex.length);
		    }else if (argsMain.getValueString("sFunction").equals("subtractmean")){
		        lstIndex = ArrayOperations.convertArrayToArrayList(argsMain.getValueDoubleArray("rgd1"));
		        // The mean-subtracted list is turned back into a string so the whole series prints
		        // on one line.
		        System.out.println(ArrayOperations.convertArrayListToString(ElementaryMathOperations.subtractMean(lstIndex)));
		    }else if (argsMain.getValueString("sFunction").equals("spearmancorrelation")){
		        lstIndex = ArrayOperations.convertArrayToArrayList(argsMain.getValueDoubleArray("rgd1"));
		        lstMath = ArrayOperations.convertArrayToArrayList(argsMain.getValueDoubleArray("rgd2"));
				System.out.println(ElementaryMathOperations.calculateSpearmanCorrelation(lstIndex, lstMath));
			}
		}catch(Exception e){
			// The error value is itself read from the arguments here, so if that lookup throws,
			// the exception leaves main uncaught.
			System.out.println(argsMain.getValueString("sErrorValue"));
		}



    }
}
