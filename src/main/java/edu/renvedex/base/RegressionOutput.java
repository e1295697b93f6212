/*
 * Parses key:value pairs separated by semicolons into model, response and predictor fields; the
 * long-name map is only stored.
 */
package edu.renvedex.base;

import java.util.HashMap;

public class RegressionOutput {
public String sModel;
public String sResponse;
public String[] rgsPredictors;
public double dR2 = -9999;
public HashMap<String, String>  mapLongNames;
public RegressionOutput(){}
public RegressionOutput(String sRegressionOutput){
	loadData(sRegressionOutput);
}
public RegressionOutput(String sRegressionOutput, HashMap<String, String> mapLongNames){
	this.mapLongNames = mapLongNames;
	loadData(sRegressionOutput);
	
}
	private void loadData(String sRegressionOutput){
		// For example "model:lm;response:y;predictors:a,b" gives sModel lm, sResponse y and
		// predictors {a, b}; other keys are ignored.
		String[] rgs1 = sRegressionOutput.split(";");
		for (int i=0; i<rgs1.length; i++){
			String[] rgs2 = rgs1[i].split(":");
			if (rgs2[0].equals("model")){
				sModel = rgs2[1];
			}
			if (rgs2[0].equals("response")){
				sResponse = rgs2[1];
			}
			if (rgs2[0].equals("predictors")){
				rgsPredictors = rgs2[1].split(",");
			}
		}
}
}
