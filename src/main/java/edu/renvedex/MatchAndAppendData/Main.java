/*
 * Adds one column to a base CSV by looking up each row's key in a second CSV and writing the
 * matching value, then prints the append rows that matched nothing. The key and value columns are
 * found by header name, ignoring case.
 */
package edu.renvedex.MatchAndAppendData;

import edu.renvedex.base.ArrayOperations;
import edu.renvedex.io.Arguments;
import edu.renvedex.io.FileIO;

import java.util.HashMap;
import java.util.HashSet;

/*
 * Matches a row in the base data with the same key string in the append data, and adds the appropriate value from the append data
 * to the end of the row in the base data.
 */

public class Main {

	public static void main(String[] rgsArgs) {
		Arguments args = new Arguments(rgsArgs);
		
		String[][] base = FileIO.readFile(args.getValueString("sBaseDataPath"), ",");
		String[][] rgsAppend = FileIO.readFile(args.getValueString("sAppendDataPath"), ",");
		
		int iBaseKeyColumn = ArrayOperations.findColumnWithHeaderIgnoreCase(base, args.getValueString("sBaseKeyHeader"));
		int iAppendKeyColumn = ArrayOperations.findColumnWithHeaderIgnoreCase(rgsAppend, args.getValueString("sAppendKeyHeader"));
		int iAppendValColumn = ArrayOperations.findColumnWithHeaderIgnoreCase(rgsAppend, args.getValueString("sValueHeader"));
		
		HashMap<String, String> mapValues = new HashMap<String, String>();
		HashSet<String> hsKeys = new HashSet<String>();
		
		// If a key repeats in the append data, the value from its last row is kept.
		for (int i = 1; i < rgsAppend.length; i++) {
			mapValues.put(rgsAppend[i][iAppendKeyColumn], rgsAppend[i][iAppendValColumn]);
			hsKeys.add(rgsAppend[i][iAppendKeyColumn]);
		}
		
		// The new value is joined onto the text of the last cell with a leading comma, so once the
		// row is written with comma separators it appears as an extra column.
		int iCol = base[0].length - 1;
		
		base[0][iCol] += "," + args.getValueString("sValueHeader"); 
				
		for (int i = 1; i < base.length; i++) {
			// Unmatched base rows get -9999. Matched keys are removed from hsKeys, so the keys
			// left at the end are those that no base row used.
			if (!mapValues.containsKey(base[i][iBaseKeyColumn]))
				base[i][iCol] += ",-9999";
			else {
				base[i][iCol] += "," + mapValues.get(base[i][iBaseKeyColumn]);
				hsKeys.remove(base[i][iBaseKeyColumn]);
			}
		}
		
		FileIO.writeFile(base, args.getValueString("sOutputPath"), ",", 0, false); 
		
		if (hsKeys.size() > 0) {
			System.out.println("The following keys and values were not appended:"); 
			
			for (String s : hsKeys)
				System.out.println(s + "," + mapValues.get(s));	
		}
	}

}
