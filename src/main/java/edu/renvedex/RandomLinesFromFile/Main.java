/*
 * Writes a seeded random sample of a text file's lines to a new file, with the first line kept in
 * front as a header when bHeader is set; the same seed and input give the same sample.
 */
package edu.renvedex.RandomLinesFromFile;

import edu.renvedex.io.Arguments;
import edu.renvedex.io.FileIO;

import java.util.ArrayList;

import org.apache.commons.math3.random.RandomDataGenerator;

public class Main 
{
	public static void main(String[] args) 
	{
		Arguments arguments = new Arguments(args);
		String[][] rgsContentsIn = FileIO.readFile(arguments.getValueString("sDataPath"),"jhfsudafhsui");
		
		ArrayList<String> lstContentsOut = new ArrayList<String>();
		if (arguments.getValueBoolean("bHeader"))
			lstContentsOut.add(rgsContentsIn[0][0]);
		
		RandomDataGenerator random = new RandomDataGenerator();
		random.reSeed(arguments.getValueInt("iSeed"));
		// A full permutation of 0..n-1, so each line is drawn at most once and every line can be
		// drawn.
		int[] rgiRandomOrdering = random.nextPermutation(rgsContentsIn.length, rgsContentsIn.length);
		for (int iRand = 0; iRand < rgiRandomOrdering.length; iRand++)
		{
			if (!arguments.getValueBoolean("bHeader") || (!(rgiRandomOrdering[iRand] == 0)))
			{
				lstContentsOut.add(rgsContentsIn[rgiRandomOrdering[iRand]][0]);
				// With a header the list already holds it, so the target is one more; e.g.
				// iRandomRows 3 stops at 4 lines.
				if ((arguments.getValueBoolean("bHeader")) && lstContentsOut.size() == (arguments.getValueInt("iRandomRows")+1))
					break;
				else if ((!arguments.getValueBoolean("bHeader")) && lstContentsOut.size() == (arguments.getValueInt("iRandomRows")))
					break;
			}
		}
		FileIO.writeFile(lstContentsOut, arguments.getValueString("sOutputPath"), 0, false);
		
		System.out.println("Done.");
	}
}
