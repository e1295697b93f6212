package edu.renvedex.base;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Keeps the header row and the rows that pass a filter HEADER OPERATOR VALUE, e.g. Year>=2000 or
 * Country=Kenya; the operators are = != < <= > >=.
 */
public class FilterMatrix {

	private String[][] rgsMatrix;

	public FilterMatrix(String[][] rgsData, String sFilter) {
		// The header runs up to the first operator; two-character operators are tried first
		Matcher mat1 = Pattern.compile("^(.*?)(>=|<=|!=|=|<|>)(.*)$").matcher(sFilter);
		// A filter with no operator does not match, and group then throws IllegalStateException.
		mat1.matches();
		String sOperator = mat1.group(2);
		String sValue = mat1.group(3);
		int iCol = ArrayOperations.findColumnWithHeaderIgnoreCase(rgsData, mat1.group(1));

		ArrayList<String[]> lstRows = new ArrayList<String[]>();
		// The header row is always kept, so rgsData must hold at least that row.
		lstRows.add(rgsData[0]);
		for (int i=1; i<rgsData.length; i++) {
			if (checkOperator(compare(rgsData[i][iCol], sValue), sOperator)) {
				lstRows.add(rgsData[i]);
			}
		}
		rgsMatrix = lstRows.toArray(new String[lstRows.size()][]);
	}

	public String[][] getMatrix() {
		return rgsMatrix;
	}

	// Compared as numbers when both sides parse as numbers, else as text
	private static int compare(String sCell, String sValue) {
		try {
			// "10" and "9" compare as numbers, giving 10 > 9; as text "10" would come first.
			return Double.compare(Double.parseDouble(sCell), Double.parseDouble(sValue));
		} catch (NumberFormatException e) {
			return sCell.compareTo(sValue);
		}
	}

	private static boolean checkOperator(int iComparison, String sOperator) {
		if (sOperator.equals("=")) {
			return iComparison == 0;
		} else if (sOperator.equals("!=")) {
			return iComparison != 0;
		} else if (sOperator.equals("<")) {
			return iComparison < 0;
		} else if (sOperator.equals("<=")) {
			return iComparison <= 0;
		} else if (sOperator.equals(">")) {
			return iComparison > 0;
		}
		// Only ">=" reaches this point, as the pattern admits no other operator.
		return iComparison >= 0;
	}
}
