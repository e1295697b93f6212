package edu.renvedex.io;

import edu.renvedex.base.ArrayOperations;
import edu.renvedex.base.Time;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;

/**
 * Reads command-line arguments of the form name=value; a missing argument gives null, or -9999
 * for numbers.
 */
public class Arguments {

	// While false, asking for an absent argument prints a warning naming it, once
	public boolean bQuiet = false;
	private HashSet<String> setWarned = new HashSet<String>();

	// Argument values by name, in the order given
	private LinkedHashMap<String, String> mapValue;

	public Arguments(String[] rgsArgs) {
		mapValue = new LinkedHashMap<String, String>();
		for (int i=0; i<rgsArgs.length; i++) {
			// Split at the first '=' only, so values may hold '=' themselves
			int iSplit = rgsArgs[i].indexOf('=');
			// Arguments with no '=' or with an empty name are ignored. A repeated name keeps its
			// last value but its first position.
			if (iSplit > 0) {
				mapValue.put(rgsArgs[i].substring(0, iSplit), rgsArgs[i].substring(iSplit + 1));
			}
		}
	}

	public String getValueString(String sName) {
		if (!mapValue.containsKey(sName)) {
			if (!bQuiet && setWarned.add(sName)) {
				System.out.println("WARNING: argument " + sName + " not found.");
			}
			return null;
		}
		// The value may be an empty string, as in "name=".
		return mapValue.get(sName);
	}

	public int getValueInt(String sName) {
		String s = getValueString(sName);
		// Text that is not a number throws NumberFormatException, and so does an empty value.
		return (s == null) ? -9999 : Integer.parseInt(s);
	}

	public double getValueDouble(String sName) {
		String s = getValueString(sName);
		return (s == null) ? -9999 : Double.parseDouble(s);
	}

	public boolean getValueBoolean(String sName) {
		String s = getValueString(sName);
		// Any text other than "true" (case ignored) gives false.
		return (s == null) ? false : Boolean.parseBoolean(s);
	}

	public Time getValueTime(String sName) {
		String s = getValueString(sName);
		return (s == null) ? null : new Time(s);
	}

	public String[] getValueStringArray(String sName) {
		String s = getValueString(sName);
		// String.split drops trailing empty items, so "a,b,," gives two values.
		return (s == null) ? null : s.split(",");
	}

	public Double[] getValueDoubleArray(String sName) {
		String[] rgs = getValueStringArray(sName);
		if (rgs == null) {
			return null;
		}
		Double[] rgdOut = new Double[rgs.length];
		for (int i=0; i<rgs.length; i++) {
			rgdOut[i] = Double.parseDouble(rgs[i]);
		}
		return rgdOut;
	}

	public ArrayList<String> getValueArrayList(String sName) {
		String[] rgs = getValueStringArray(sName);
		return (rgs == null) ? null : ArrayOperations.convertArrayToArrayList(rgs);
	}

	public void updateArgument(String sName, Object oValue) {
		// A new name goes last in printArguments; an existing one keeps its place. A null value is
		// stored as "null".
		mapValue.put(sName, String.valueOf(oValue));
	}

	/**
	 * Writes the program name and each name=value to the log; nothing when sLogPath is null.
	 */
	public void printArguments(String sLogPath, boolean bAppend, String sProgramName) {
		if (sLogPath == null) {
			return;
		}
		ArrayList<String> lstOut = new ArrayList<String>();
		lstOut.add(sProgramName);
		for (String sName : mapValue.keySet()) {
			lstOut.add(sName + "=" + mapValue.get(sName));
		}
		FileIO.writeFile(lstOut, sLogPath, 0, bAppend);
	}
}
