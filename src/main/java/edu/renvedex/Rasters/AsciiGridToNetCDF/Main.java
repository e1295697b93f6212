/*
 * Converts a text grid into a 360 by 720 NetCDF raster, skipping the first five lines and, when a
 * filter value is given, keeping only cells equal to it and writing dNoPassFilterValue elsewhere.
 */
package edu.renvedex.Rasters.AsciiGridToNetCDF;

import edu.renvedex.io.Arguments;
import edu.renvedex.io.FileIO;
import edu.renvedex.io.NetcdfIO;

public class Main 
{
	public static void main(String[] args) 
	{
		Arguments arguments = new Arguments(args);
		String[][] rgsAsciiContents = FileIO.readFile(arguments.getValueString("sAsciiPath"),"fdsagadsfdsaf");
		double dFilterValue = arguments.getValueDouble("dFilterValue");
		double dNoPassFilterValue = arguments.getValueDouble("dNoPassFilterValue");
		// The grid is fixed at 360 rows by 720 columns; rows past 360 fail on indexing, and a row
		// of fewer than 720 tokens gets -9999 in its first columns.
		double[][] rgrdCells = new double[360][720];
		for (int iRowAt = 5; iRowAt < rgsAsciiContents.length; iRowAt++)
		{
			String[] rgsToken = rgsAsciiContents[iRowAt][0].split(" ");
			for (int iColAt = 0; iColAt < rgrdCells[0].length; iColAt++)
			{	
				try
				{
					// Tokens are read from the right end: with 722 tokens, column 0 reads token 2,
					// so extra leading tokens are dropped.
					double dValueAt = Double.parseDouble(rgsToken[iColAt + rgsToken.length - rgrdCells[0].length]);
					// A filter value of -9999 turns filtering off.
					if (dFilterValue != -9999)
					{
						if (dValueAt == dFilterValue)
							rgrdCells[iRowAt-5][iColAt] = dValueAt;
						else
							rgrdCells[iRowAt-5][iColAt] = dNoPassFilterValue;
					}
					else
						rgrdCells[iRowAt-5][iColAt] = dValueAt;
						
				}
				catch (Exception e)
				{
					// A token that does not parse also becomes -9999.
					rgrdCells[iRowAt-5][iColAt] = -9999;
				}
			}
		}
		
		NetcdfIO.writeNetCDF(rgrdCells, arguments.getValueString("sVarName"),arguments.getValueString("sVarUnits"),arguments.getValueString("sOutputPath"));
		
		System.out.println("Done.");
	}
}
