package edu.renvedex.Rasters.SummarizeAcrossTime;

import edu.renvedex.base.ArrayOperations;
import edu.renvedex.base.Time;
import edu.renvedex.io.NetcdfIO;
import edu.renvedex.rasters.RasterIterator;
import edu.renvedex.rasters.RasterMask;

import java.util.ArrayList;

/**
 * Computes a per-cell minimum, maximum or mean over a set of times for the cells covered by the
 * mask; -9999.0 marks cells that never received a value.
 */
public class RastersSummary {
    public String sSummaryType;
    public RasterMask msk1;
    public NetcdfIO cdf1;
    public double[][] rgdSummary;
    private double[][] rgdCount;

    // class constructor
    public RastersSummary(String sSummaryType, RasterMask mask, NetcdfIO cdf) {
        this.sSummaryType = sSummaryType;
        this.msk1 = mask;
        this.cdf1 = cdf;
    }

    /***
     * Summarize one or more rasters across desired times
     * @param lstTimes - List of Time classes to analyze
     */
    public void summarizeTimes(ArrayList<Time> lstTimes) {

        RasterIterator iterator = new RasterIterator(
                // vertical level
                0.0,

                null,

                null
        );
        // The mask limits the iterator to the mask's extent, which is why the summary grid is
        // sized by the mask rows and columns.
        msk1.maskRasterIterator(iterator);

        // create a summary raster filled with missing values
        rgdSummary = ArrayOperations.createNewFilledArray(msk1.iRows, msk1.iCols, -9999.0);

        // create a count of values at each location for calculation of the mean
        rgdCount = new double[msk1.iRows][msk1.iCols];

        for (; iterator.hasNext();) {
            iterator.next();

            // calculate summary value for this location, for each time
            for (int i=0; i<lstTimes.size(); i++) {
                updateSummary(iterator, lstTimes.get(i));
            }
        }

        // summarize finally
        finalizeSummary();
    }

    /***
     * Update the summarization value at the point specified in the iterator
     * @param iterator - raster iterator
     * @param time - Time class to analyze for summarization
     */
    private void updateSummary(RasterIterator iterator, Time time) {

        // retrieve the value at this raster location and time
        double dValue = cdf1.readValue(iterator.dLat, iterator.dLon, iterator.dVert, time);

        // -9999.0 is treated as missing and skipped, so it never counts toward a minimum, maximum
        // or mean.
        if (dValue != -9999.0) {

            if (dValue > 10000) {
                System.out.println("HERE");
            }

            // determine row, column positions for the overlying summary raster
            int iRow = iterator.iRow - msk1.iRowMin;
            int iCol = iterator.iCol - msk1.iColMin;

            // calculate the summary value, depending on the method being used
            if (sSummaryType.equals("minimum")) {
                // A cell still holding -9999.0 has no value yet, so the first valid value is taken
                // as is. A real value of exactly -9999.0 cannot be told apart from this marker.
                if (rgdSummary[iRow][iCol] == -9999.0) {
                    rgdSummary[iRow][iCol] = dValue;
                }
                else {
                    if (dValue < rgdSummary[iRow][iCol]) {
                        rgdSummary[iRow][iCol] = dValue;
                    }
                }
            }
            else if (sSummaryType.equals("maximum")) {
                if (rgdSummary[iRow][iCol] == -9999.0) {
                    rgdSummary[iRow][iCol] = dValue;
                }
                else {
                    if (dValue > rgdSummary[iRow][iCol]) {
                        rgdSummary[iRow][iCol] = dValue;
                    }
                }
            }
            else if (sSummaryType.equals("mean")) {
                // The mean is kept as a running sum and count here and divided only in
                // finalizeSummary; e.g. values 2, 4 and 9 leave a sum of 15 and a count of 3.
                if (rgdSummary[iRow][iCol] == -9999.0) {
                    rgdSummary[iRow][iCol] = dValue;
                    rgdCount[iRow][iCol] = 1;
                }
                else {
                    rgdSummary[iRow][iCol] = rgdSummary[iRow][iCol] + dValue;
                    rgdCount[iRow][iCol] = rgdCount[iRow][iCol] + 1;
                }
            }
        }
    }

    /***
     * Finalize summarization (if it's the mean, then divide the summation by the count for each cell)
     */
    private void finalizeSummary() {
        // special treatment for mean
        if (sSummaryType.equals("mean")) {
            // Cells still at -9999.0 had no valid values and a count of zero, so they are skipped
            // to avoid dividing by zero. For minimum and maximum the grid is already final.
            for (int i=0; i<rgdSummary.length; i++) {
                for (int j=0; j<rgdSummary[0].length; j++) {
                    if (rgdSummary[i][j] != -9999.0) {
                        rgdSummary[i][j] = rgdSummary[i][j] / rgdCount[i][j];
                    }
                }
            }
        }
    }
}
