/*
 * Sets bQuiet on the parsed arguments, calls one of two FileIO.checkAndWaitForCompletion overloads
 * chosen by iTotalFiles, and prints Done. once that call returns.
 */
package edu.renvedex.WaitForProcessCompletion;

import edu.renvedex.io.Arguments;
import edu.renvedex.io.FileIO;

public class Main {
    public static void main(String[] args) {

        Arguments arguments = new Arguments(args);
        arguments.bQuiet = true;

        // An iTotalFiles of -9999 selects the path-only call; any other count is passed along with
        // 1.
        if (arguments.getValueInt("iTotalFiles") != -9999) {
            FileIO.checkAndWaitForCompletion(
                    arguments.getValueString("sFilePath"),
                    1,
                    arguments.getValueInt("iTotalFiles")
            );
        }
        else {
            FileIO.checkAndWaitForCompletion(
                    arguments.getValueString("sFilePath")
            );
        }

        System.out.println("Done.");
    }
}
