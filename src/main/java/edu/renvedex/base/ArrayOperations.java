package edu.renvedex.base;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Set;

public class ArrayOperations {

    /**
     * The order of the output follows the set's iteration order, so for a HashSet it is
     * unspecified.
     */
    public static double[] convertHashSetToArray(Set<Double> set) {
        double[] rgdOut = new double[set.size()];

        int iIndex = 0;

        for (double d : set) {
            rgdOut[iIndex] = d;
            iIndex++;
        }
        return rgdOut;
    }

    /**
     * Only row 0 is searched as the header row. The first column that matches wins, and -9999 is
     * returned when none matches.
     */
    public static int findColumnWithHeaderIgnoreCase(String[][] rgsData, String sHeaderSearch) {
        int iCol = -9999;

        for (int j=0; j<rgsData[0].length; j++) {
            if (rgsData[0][j].equalsIgnoreCase(sHeaderSearch)) {
                iCol = j;
                break;
            }
        }

        return iCol;
    }

    /**
     * Headers that are not found map to -9999. Search strings that repeat map to the same key
     * once.
     */
    public static HashMap<String, Integer> findColumnsWithHeadersIgnoreCase(String[][] rgsData, ArrayList<String> lstHeaderSearches) {
        HashMap<String, Integer> mapOut = new HashMap<String, Integer>();

        for (int i=0; i<lstHeaderSearches.size(); i++) {
            mapOut.put(lstHeaderSearches.get(i), findColumnWithHeaderIgnoreCase(rgsData, lstHeaderSearches.get(i)));
        }
        return mapOut;
    }

    /***
     * Create a two-dimensional double array filled with a particular value
     * @param iRows - number of rows in the array
     * @param iCols - number of columns in the array
     * @param dValue - value to use to populate the array
     * @return - filled array
     */
    public static double[][] createNewFilledArray(int iRows, int iCols, double dValue) {
        double[][] rgdOut = new double[iRows][iCols];

        for (int i=0; i<iRows; i++) {
            for (int j=0; j<iCols; j++) {
                rgdOut[i][j] = dValue;
            }
        }
        return rgdOut;
    }

    /***
     * Transpose a 2 dimensional array
     * @param rgsDataIn - Array to be transposed
     * @return - Transposed array
     */
    public static String[][] transpose(String[][] rgsDataIn) {
        // Assumes a rectangular array with at least one row; the row 0 length sets the width, e.g.
        // 2x3 becomes 3x2.
        String[][] rgsDataOut = new String[rgsDataIn[0].length][rgsDataIn.length];
        for (int i=0; i<rgsDataIn.length; i++) {
            for (int j=0; j<rgsDataIn[0].length; j++) {
                rgsDataOut[j][i] = rgsDataIn[i][j];
            }
        }
        return rgsDataOut;
    }

    public static ArrayList<String> convertArrayToArrayList(String[] rgs) {
        ArrayList<String> lstOut = new ArrayList<String>(rgs.length);
        for (int i=0; i<rgs.length; i++) {
            lstOut.add(rgs[i]);
        }
        return lstOut;
    }

    /***
     * Convert an array of doubles to an array list of doubles
     * @param rgs - Array of doubles
     * @return - ArrayList of doubles
     * @throws Exception
     */
    public static ArrayList<Double> convertArrayToArrayList(Double[] rgs) throws Exception {
        ArrayList<Double> lstOut = new ArrayList<Double>(rgs.length);
        for (int i=0; i<rgs.length; i++) {
            lstOut.add(rgs[i]);
        }
        return lstOut;
    }

    /***
     * Convert an array list of strings to an array list of doubles
     * @param lstIn - Array list of strings
     * @return - List of doubles
     */
    public static ArrayList<Double> convertStringToDouble(ArrayList<String> lstIn) {

        ArrayList<Double> lstOut = new ArrayList<Double>(lstIn.size());
        for (int i=0; i<lstIn.size(); i++) {
            lstOut.add(Double.parseDouble(lstIn.get(i)));
        }
        return lstOut;
    }

    /***
     * Convert a list of comma separated values to a matrix
     * @param lst - ArrayList of CSV to be converted to a matrix
     * @param iColumns - number of columns in the matrix
     * @return - String matrix defined by the CSV
     */
    public static String[][] convertArrayListToMatrix(ArrayList<String> lst, int iColumns) {
        // Rows that split into fewer than iColumns fields leave the remaining cells null. Rows
        // with more fields than iColumns throw ArrayIndexOutOfBoundsException. Trailing empty
        // fields are dropped by split.
        String[][] rgsDataOut = new String[lst.size()][iColumns];

        for (int i=0; i<lst.size(); i++) {
            String[] rgs = lst.get(i).split(",");
            for (int j=0; j<rgs.length; j++) {
                rgsDataOut[i][j] = rgs[j];
            }
        }
        return rgsDataOut;
    }

    /***
     * Convert an array list of strings to a comma separated string
     * @param lst - Array list of strings
     * @return - String consisting of concatenated string values separated by commas
     */
    public static String join(ArrayList<String> lst) {
        // An empty list gives an empty string. Values are not quoted, so a value that contains a
        // comma cannot be told apart from two values.
        StringBuilder sbldr = new StringBuilder();
        for (int i=0; i<lst.size(); i++) {
            if (i > 0) {
                sbldr.append(",");
            }
            sbldr.append(lst.get(i));
        }
        return sbldr.toString();
    }

    /***
     * Join an array of strings into a single string
     * @param rgsArray - Array of strings
     * @return - String with items concatenated by a comma
     */
    public static String join(String[] rgsArray) {
        StringBuilder sbldr = new StringBuilder();
        for (int i=0; i<rgsArray.length; i++) {
            if (i > 0) {
                sbldr.append(",");
            }
            sbldr.append(rgsArray[i]);
        }
        return sbldr.toString();
    }

    /***
     * Join an array of doubles into a single string
     * @param rgdArray - Array of doubles
     * @return - String with items concatenated by a comma
     */
    public static String join(Double[] rgdArray) {
        StringBuilder sbldr = new StringBuilder();
        for (int i=0; i<rgdArray.length; i++) {
            if (i > 0) {
                sbldr.append(",");
            }
            sbldr.append(rgdArray[i]);
        }
        return sbldr.toString();
    }

    /***
     * Convert an array list to a comma separated string
     * @param lst - The incoming array list
     * @return - A string of comma separated values
     */
    public static String convertArrayListToString(ArrayList<Double> lst) {

        StringBuilder sbldr = new StringBuilder();
        for (int i=0; i<lst.size(); i++) {
            if (i > 0) {
                sbldr.append(",");
            }
            sbldr.append(lst.get(i));
        }
        return sbldr.toString();
    }

    /***
     * Alphabetize a list of strings
     * @param lstStrings - list of strings to be sorted
     * @return - List of strings sorted alphabetically
     */
    public static ArrayList<String> sort(ArrayList<String> lstStrings) {
        // Sorts by natural String order, which is case-sensitive, so uppercase letters come before
        // lowercase. The input list is left unchanged.
        String[] rgs = new String[lstStrings.size()];
        for (int i=0; i<lstStrings.size(); i++) {
            rgs[i] = lstStrings.get(i);
        }

        Arrays.sort(rgs);

        ArrayList<String> lstOut = new ArrayList<String>();
        for (int i=0; i<rgs.length; i++) {
            lstOut.add(rgs[i]);
        }

        return lstOut;
    }

    public static ArrayList<Double> sortDouble(ArrayList<Double> lstDoubles) {
        // Unboxing throws NullPointerException when the list contains a null element.
        double[] rgd = new double[lstDoubles.size()];
        for (int i=0; i<lstDoubles.size(); i++) {
            rgd[i] = lstDoubles.get(i);
        }

        Arrays.sort(rgd);

        ArrayList<Double> lstOut = new ArrayList<Double>();
        for (int i=0; i<rgd.length; i++) {
            lstOut.add(rgd[i]);
        }

        return lstOut;
    }
}
