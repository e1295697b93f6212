/*
 * Builds a scatter plot by passing the data path, column lists, labels and layout settings from
 * the command line to PythonMatplotlibInterface, then runs the Python script at sPythonScriptPath.
 */
package edu.renvedex.MakeGraphs;

import edu.renvedex.io.Arguments;
import edu.renvedex.io.PythonMatplotlibInterface;

public class Main {

	public static void main(String[] rgsArgs) {
		PythonMatplotlibInterface pmi = null; 
		
		Arguments args = new Arguments(rgsArgs);
		if (args.getValueString("sGraphType").equals("scatterplot")) {
			pmi = new PythonMatplotlibInterface(args.getValueString("sPythonScriptPath"));			
			pmi.makeScatterPlot(args.getValueString("sDataPath"),
					args.getValueArrayList("lstXColumns"), 
					args.getValueArrayList("lstYColumns"),
					args.getValueString("sXLabel"),
					args.getValueString("sYLabel"),
					args.getValueString("sTitle"), 
					args.getValueArrayList("lstLegend"),
					args.getValueArrayList("lstLine"),
					args.getValueArrayList("lstAspectRatio"), 
					args.getValueDouble("dScale"),
					args.getValueString("sXTickValues"), 
					args.getValueString("sYTickValues"),
					args.getValueDouble("dLeftMargin")); 
		}
		
		// Any exception from running the script is printed rather than rethrown, so Done is still
		// printed after a failed run.
		try {
			pmi.runPythonScript();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		System.out.println("Done.");
	}

}
