package edu.renvedex.ranges;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Reads a range file with the header SPECIES,POLYGON,X,Y, one species' rows after another, as a
 * stream, one species at a time.
 */
public class GeographicRange {

	private BufferedReader bfr1;
	// The first row of the next species, read ahead
	private String[] rgsNextRow = null;
	private String sCurrentSpecies = null;

	public GeographicRange(String sPath) {
		try {
			bfr1 = new BufferedReader(new FileReader(sPath));
			// Skip the header
			bfr1.readLine();
			// Reading one row ahead is how getNextRange sees where a species ends.
			rgsNextRow = readRow();
		} catch (IOException e) {
			System.out.println("ERROR: could not read " + sPath + ".");
		}
	}

	private String[] readRow() throws IOException {
		String sLine = bfr1.readLine();
		while (sLine != null && sLine.trim().isEmpty()) {
			sLine = bfr1.readLine();
		}
		// Splitting on commas ignores quoting, and trailing empty fields are dropped, so each row
		// needs four non-empty leading fields.
		return (sLine == null) ? null : sLine.split(",");
	}

	/**
	 * The next species' rows as {POLYGON, X, Y}, null after the last.
	 */
	public ArrayList<String[]> getNextRange() {
		if (rgsNextRow == null) {
			return null;
		}
		sCurrentSpecies = rgsNextRow[0];
		ArrayList<String[]> lstOut = new ArrayList<String[]>();
		try {
			// A species' rows must be consecutive; a later block of the same species is returned
			// as a separate range.
			while (rgsNextRow != null && rgsNextRow[0].equals(sCurrentSpecies)) {
				lstOut.add(new String[] {rgsNextRow[1], rgsNextRow[2], rgsNextRow[3]});
				rgsNextRow = readRow();
			}
			if (rgsNextRow == null) {
				// The reader is closed only once the last row has been read.
				bfr1.close();
			}
		} catch (IOException e) {
			System.out.println("ERROR: could not read range file.");
			// After a read error, no further ranges are returned; the rows read so far still are.
			rgsNextRow = null;
		}
		return lstOut;
	}

	// Species of the rows last returned
	public String getCurrentSpecies() {
		return sCurrentSpecies;
	}
}
