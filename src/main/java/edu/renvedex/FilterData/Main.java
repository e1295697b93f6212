package edu.renvedex.FilterData;

import edu.renvedex.base.FilterMatrix;
import edu.renvedex.io.Arguments;
import edu.renvedex.io.FileIO;

/**
 * Filter Data table based on user defined criteria
 */
public class Main{

     public static void main(String rgsArgs[]) {
        Arguments argsMain = new Arguments(rgsArgs);
        String rgsData[][];
        int i;
        String sFilters[];
        FilterMatrix flt1;

        //Step 1: Save data as string
        rgsData = FileIO.readFile(argsMain.getValueString("sDataPath"),",");

        //Step 2: Get Filters
        sFilters = argsMain.getValueStringArray("rgsFilters");

        //Step 3: Loop through filters
        for (i=0;i<sFilters.length;i++){
        	// Filters run in the given order, each applied to the output of the one before, so all
        	// must hold for a row to remain.
        	flt1 = new FilterMatrix(rgsData,sFilters[i]);
        	rgsData = flt1.getMatrix();
        }

        //Step 4: Output the file
        FileIO.writeFile(rgsData, argsMain.getValueString("sOutputPath"), ",",0, false);
        System.out.println("Done.");
    }
}
