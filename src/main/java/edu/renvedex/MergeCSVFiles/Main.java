/*
 * Joins CSV files in one of two ways. With rgsDataPaths given, the files are placed side by side
 * as columns. Otherwise, the numbered per-task files of sDataPath are stacked into sDataPath
 * itself, and the arguments are logged.
 */
package edu.renvedex.MergeCSVFiles;

import edu.renvedex.io.Arguments;
import edu.renvedex.io.FileIO;

import java.util.ArrayList;

public class Main {
	public static void main(String[] rgsArgs) {
		Arguments args = new Arguments(rgsArgs);
		
		// Without rgsDataPaths the per-task files named by sDataPath are joined
		if (args.getValueStringArray("rgsDataPaths") == null) {
			mergeTaskFiles(rgsArgs);
			return;
		}
		
		ArrayList<String[][]> lstRawData = new ArrayList<String[][]>();
		
		for (int i = 0; i < args.getValueStringArray("rgsDataPaths").length; i++)
			lstRawData.add(FileIO.readFile(args.getValueStringArray("rgsDataPaths")[i], ","));
		
		int iHeight = 0;
		int iWidth = 0;
		
		// Height is the tallest file and width is the sum of each file's header width; a 3-row,
		// 2-column file plus a 5-row, 1-column file gives 5 rows by 3 columns.
		for (int i = 0; i < lstRawData.size(); i++) {
			if (lstRawData.get(i).length > iHeight)
				iHeight = lstRawData.get(i).length;
			
			iWidth += lstRawData.get(i)[0].length;
		}
		
		String[][] rgsData = new String[iHeight][iWidth];
		
		int iCount = 0;
		
		for (int j = 0; j < lstRawData.size(); j++) {
			for (int k = 0; k < lstRawData.get(j)[0].length; k++, iCount++) {
				for (int i = 0; i < lstRawData.get(j).length; i++)
					rgsData[i][iCount] = lstRawData.get(j)[i][k];
				
				// Rows past a shorter file's end are filled with "--"; in that example, rows 3 and
				// 4 of the first two columns hold "--".
				for (int i = lstRawData.get(j).length; i < rgsData.length; i++)
					rgsData[i][iCount] = "--";			
			}
		}
		
		FileIO.writeFile(rgsData, args.getValueString("sOutputPath"), ",", 0, false); 
		
		
		
		System.out.println("Done.");
	}
	
	public static void mergeTaskFiles(String[] rgsArgs) {
		Arguments args = new Arguments(rgsArgs);
		
		// Called before any task file is read. The file sDataPath_1 is then written to sDataPath,
		// and files 2 through iTotalTasks are added after it in task order.
		FileIO.checkAndWaitForCompletion(args.getValueString("sDataPath"), 1, args.getValueInt("iTotalTasks")); 
		
		String[][] sData;
		sData = FileIO.readFile(args.getValueString("sDataPath") + "_" + "1", ",");
		FileIO.writeFile(sData, args.getValueString("sDataPath"), ",", 0, false); 
		
		for (int i = 2; i <= args.getValueInt("iTotalTasks"); i++) {
			sData = FileIO.readFile(args.getValueString("sDataPath") + "_" + i, ",");
			FileIO.writeFile(sData, args.getValueString("sDataPath"), ",", 1, true); 
		}
		
		args.printArguments(args.getValueString("sLogPath"), true, "MergeCSVFiles"); 
		
		System.out.println("Done.");
	}
}
