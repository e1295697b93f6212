/*
 * Reads the input CSV, finds the column whose header equals sInputHeader, and adds that column's
 * values to the end of each row of the output CSV, then rewrites the output file in place. If the
 * output file does not exist yet, a one-cell-per-row table sized to the input is used instead.
 * Rows are paired by position, so both tables need the same row count.
 */
package edu.renvedex.AppendCSVColumn;

import edu.renvedex.io.Arguments;
import edu.renvedex.io.FileIO;

/**
 * Append values to a CSV file
 *
 */
public class Main{

     public static void main(String rgsArgs[]) {
        int i;
        String rgsData[][];
        String rgsDataAppend[][];
        Arguments argsMain = new Arguments(rgsArgs);

        //Step 1: Save data as string
        rgsData = FileIO.readFile(argsMain.getValueString("sInputPath"),",");
        
        //Step 2: Get String array we need to append
        int iOutputColumn;
        if (FileIO.checkFileExistence(argsMain.getValueString("sOutputPath"))){
        	rgsDataAppend = FileIO.readFile(argsMain.getValueString("sOutputPath"),",");
        	// Appending ",value" to the last cell makes each row gain one column once rows are
        	// written back with a comma delimiter.
        	iOutputColumn = rgsDataAppend[0].length - 1;
        }else{
        	rgsDataAppend = new String[rgsData.length][1];
        	iOutputColumn = 0;
        }
        
        //Step 3: Get value we want
        int iColumn = -9999;
        // Only the first header that matches is used.
        for (i=0;i<rgsData[0].length;i++){
        	if (rgsData[0][i].equals(argsMain.getValueString("sInputHeader"))){
        		iColumn = i;
        		break;
        	}
        }
        
        //Step 4: Append contents
        if (rgsDataAppend.length != rgsData.length){
        	// Nothing is written when the row counts differ.
        	System.out.println("ERROR: File of different lengths. Exiting.");
        	return;
        }
        
        for (i=0;i<rgsDataAppend.length;i++){
        	rgsDataAppend[i][iOutputColumn] = rgsDataAppend[i][iOutputColumn] + "," + rgsData[i][iColumn];
        }
        
        FileIO.writeFile(rgsDataAppend, argsMain.getValueString("sOutputPath"), ",", 0, false);
        System.out.println("Done.");
    }
}
