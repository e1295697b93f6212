package edu.renvedex.FindHeaderColumn;

import edu.renvedex.io.Arguments;
import edu.renvedex.io.FileIO;

/**
 * Look for a piece of text, and return the column that it exists as a string
 *
 * - Starts from column zero (the first column)
 * - Requires simple strings (like test), not CSV or tab delimited text
 * - Returns only the first matching column (-9999 if not found)
 *
 */
public class Main{

     public static void main(String rgsArgs[]) {
        int i;
        String rgsData[][];
        Arguments argsMain = new Arguments(rgsArgs);

        //Step 1: Save data as string
        rgsData = FileIO.readFile(argsMain.getValueString("sDataPath"),",");
        
        //Step 2: Find column
        for (i=0;i<rgsData[0].length;i++){
        	// Exact, case-sensitive match on the header row only; prints a zero-based index.
        	if (rgsData[0][i].equals(argsMain.getValueString("sSearchString"))){
        		System.out.println(i);
        		return;
        	}
        }
        
        System.out.println("-9999");
    }
}
