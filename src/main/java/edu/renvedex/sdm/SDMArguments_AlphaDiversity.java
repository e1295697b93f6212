/*
 * Overrides predictor-list parsing so each comma-separated name gets .nc appended, so "a,b"
 * becomes a.nc and b.nc, while other arguments go to the parent's handling.
 */
package edu.renvedex.sdm;

import java.util.ArrayList;

public class SDMArguments_AlphaDiversity extends SDMArguments {
	
	@Override
	public void loadArgument(String sName, String sValue)
	{
		super.loadArgument(sName, sValue);
	}
	
	@Override
	protected void loadPredictorList(String sValue)
	{
		// Get data	  
		String[] rgsValue = sValue.split(",");
			
		ArrayList<String> lstValue = new ArrayList<String>(rgsValue.length);
		for(int i=0; i<rgsValue.length; i++)
			lstValue.add(rgsValue[i]+".nc");
		
		this.lstPredictorFiles = lstValue;
	}
}
