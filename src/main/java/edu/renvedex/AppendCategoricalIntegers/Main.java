package edu.renvedex.AppendCategoricalIntegers;

import edu.renvedex.io.Arguments;
import edu.renvedex.io.FileIO;

import java.util.HashMap;

/**
 * Assign categorical integers to the values of a CSV column and print them
 *
 */
public class Main{

     /**
      * Rows are numbered by first appearance of their category, starting at 1; the header row is
      * counted as a category too.
      */
     public static void main(String rgsArgs[]) {
        int i;
        String rgsData[][];
        Arguments argsMain = new Arguments(rgsArgs);

        //Step 1: Save data as string
        rgsData = FileIO.readFile(argsMain.getValueString("sDataPath"),",");
        HashMap<String, Integer> mapValue = new HashMap<String, Integer>();
        String sCategory;
        int iCounter = 0;
        
        for (i=0;i<rgsData.length;i++){
        	sCategory = rgsData[i][argsMain.getValueInt("iCategoryColumn")];
        	if (!mapValue.containsKey(sCategory)){
        		// Incremented before the put, so the first category gets 1: values A, B, A print
        		// 1, 2, 1.
        		iCounter++;
        		mapValue.put(sCategory, iCounter);
        	}
        	System.out.println(mapValue.get(sCategory));
        }
    }
}
