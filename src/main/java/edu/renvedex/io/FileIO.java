package edu.renvedex.io;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Reads and writes delimited text files and looks after files and folders.
 */
public class FileIO {

	/**
	 * One row per line, split on the delimiter; a delimiter that never occurs keeps each whole line
	 * in column 0.
	 */
	public static String[][] readFile(String sPath, String sDelimiter) {
		List<String> lstLines;
		try {
			lstLines = Files.readAllLines(Paths.get(sPath));
		} catch (IOException e) {
			System.out.println("ERROR: could not read " + sPath + ".");
			// Callers get null, not an empty array, when the file cannot be read.
			return null;
		}
		String[][] rgsOut = new String[lstLines.size()][];
		for (int i=0; i<lstLines.size(); i++) {
			// Pattern.quote makes delimiters such as "|" or "." literal. The limit -1 keeps
			// trailing empty cells. An empty line gives one empty cell.
			rgsOut[i] = lstLines.get(i).split(Pattern.quote(sDelimiter), -1);
		}
		return rgsOut;
	}

	// Writes the rows from iStartRow on, cells joined by the delimiter
	public static void writeFile(String[][] rgsData, String sPath, String sDelimiter, int iStartRow, boolean bAppend) {
		ArrayList<String> lstLines = new ArrayList<String>();
		for (int i=0; i<rgsData.length; i++) {
			StringBuilder sbl1 = new StringBuilder();
			for (int j=0; j<rgsData[i].length; j++) {
				if (j > 0) {
					sbl1.append(sDelimiter);
				}
				// A null cell is written as the text "null".
				sbl1.append(rgsData[i][j]);
			}
			lstLines.add(sbl1.toString());
		}
		writeFile(lstLines, sPath, iStartRow, bAppend);
	}

	public static void writeFile(String sLine, String sPath, int iStartRow, boolean bAppend) {
		writeFile(new ArrayList<String>(Arrays.asList(sLine)), sPath, iStartRow, bAppend);
	}

	public static void writeFile(ArrayList<String> lstLines, String sPath, int iStartRow, boolean bAppend) {
		try (BufferedWriter bfw1 = new BufferedWriter(new FileWriter(sPath, bAppend))) {
			// Rows before iStartRow are skipped. When bAppend is false, the file is still created
			// or emptied even if no row follows.
			for (int i=iStartRow; i<lstLines.size(); i++) {
				bfw1.write(lstLines.get(i));
				bfw1.newLine();
			}
		} catch (IOException e) {
			System.out.println("ERROR: could not write " + sPath + ".");
		}
	}

	public static boolean checkFileExistence(String sPath) {
		return new File(sPath).exists();
	}

	// Names, not paths, of the entries in a folder, sorted
	public static String[] getFileList(String sDir) {
		String[] rgsFiles = new File(sDir).list();
		// File.list gives null for a path that is not a folder or cannot be read.
		if (rgsFiles == null) {
			return new String[0];
		}
		Arrays.sort(rgsFiles);
		return rgsFiles;
	}

	public static String getFileName(String sPath) {
		return new File(sPath).getName();
	}

	public static String getFileDirectory(String sPath) {
		return new File(sPath).getAbsoluteFile().getParent();
	}

	// Returns once sPath.complete exists
	public static void checkAndWaitForCompletion(String sPath) {
		// Polls once a second with no time limit. An interrupt returns before the marker file
		// exists.
		while (!checkFileExistence(sPath + ".complete")) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	// Returns once sPath_iFirst.complete through sPath_iLast.complete exist
	public static void checkAndWaitForCompletion(String sPath, int iFirst, int iLast) {
		// Markers are awaited in order; both ends are inclusive.
		for (int i=iFirst; i<=iLast; i++) {
			checkAndWaitForCompletion(sPath + "_" + i);
		}
	}

	// Paths of all files below sDir, at any depth, whose names end with sEnding
	public ArrayList<String> listAllFiles(String sDir, String sEnding) {
		ArrayList<String> lstOut = new ArrayList<String>();
		File[] rgfFiles = new File(sDir).listFiles();
		if (rgfFiles == null) {
			return lstOut;
		}
		// Sorting makes the depth-first order repeatable from run to run.
		Arrays.sort(rgfFiles);
		for (File fil1 : rgfFiles) {
			if (fil1.isDirectory()) {
				lstOut.addAll(listAllFiles(fil1.getPath(), sEnding));
			} else if (fil1.getName().endsWith(sEnding)) {
				lstOut.add(fil1.getPath());
			}
		}
		return lstOut;
	}

	public static boolean areFilesIdentical(String sPath1, String sPath2) {
		try {
			// Files.mismatch returns -1 only when the contents are equal. A file that cannot be
			// read counts as different.
			return Files.mismatch(Paths.get(sPath1), Paths.get(sPath2)) == -1;
		} catch (IOException e) {
			return false;
		}
	}
}
