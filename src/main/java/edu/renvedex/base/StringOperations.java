/*
 * Collapses each run of whitespace, including tabs and newlines, into a single space.
 */
package edu.renvedex.base;

public class StringOperations {

	public static String removeDuplicateSpaces(String sInput) {

		return sInput.replaceAll("\\s+", " ");

	}

}
