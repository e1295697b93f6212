/*
 * Maps the time tim1 to a colour by placing it between timStart and timEnd and interpolating each
 * of three components between rgdColorStart and rgdColorEnd. The three results are printed as one
 * joined line.
 */
package edu.renvedex.DateToColorValue;

import edu.renvedex.base.ArrayOperations;
import edu.renvedex.base.Interpolation;
import edu.renvedex.io.Arguments;

/**
 * Convert a date to a color by linear interpolation between a start and end color
 *
 */
public class Main{

     public static void main(String rgsArgs[]) {
        Arguments argsMain = new Arguments(rgsArgs);

        //Step 1: Get times
        double dStartTime = argsMain.getValueTime("tim1").dtm1.getMillis();
        // All times become epoch milliseconds, so the interpolation works on plain doubles.
        double dEndStartTime = argsMain.getValueTime("timStart").dtm1.getMillis();
        double dEndEndTime = argsMain.getValueTime("timEnd").dtm1.getMillis();
        
        String[] rgsColor = new String[3];
        int i;
        for (i=0;i<3;i++){
        	rgsColor[i] = Double.toString(Interpolation.interpolateLinear(dStartTime, dEndStartTime, dEndEndTime, argsMain.getValueDoubleArray("rgdColorStart")[i], argsMain.getValueDoubleArray("rgdColorEnd")[i]));
        }
        System.out.println(ArrayOperations.join(rgsColor));
    }
}
