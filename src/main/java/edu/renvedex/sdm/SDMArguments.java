package edu.renvedex.sdm;

import edu.renvedex.base.ArrayOperations;

import java.util.ArrayList;

/**
 * Arguments of the species distribution models; subclasses add their own.
 */
public class SDMArguments {

	public ArrayList<String> lstPredictorFiles;

	/**
	 * Names other than lstPredictorFiles are ignored here; subclasses override this to add their
	 * own.
	 */
	public void loadArgument(String sName, String sValue) {
		if (sName.equals("lstPredictorFiles")) {
			loadPredictorList(sValue);
		}
	}

	protected void loadPredictorList(String sValue) {
		lstPredictorFiles = ArrayOperations.convertArrayToArrayList(sValue.split(","));
	}
}
