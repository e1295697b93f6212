package edu.renvedex.Rasters.SummarizeAcrossTime;

import edu.renvedex.base.Time;
import edu.renvedex.io.Arguments;
import edu.renvedex.io.NetcdfIO;
import edu.renvedex.rasters.RasterMask;

import java.util.ArrayList;

import org.joda.time.DateTime;

public class Main {
    public static void main(String[] args) {

        Arguments arguments = new Arguments(args);

        RasterMask mask = new RasterMask(
                // path for overlying raster describing desired spatial extent
                arguments.getValueString("sRasterMaskPath")
        );

        NetcdfIO cdfReader = new NetcdfIO(
                // raster data
                arguments.getValueString("sRasterPath"),
                "reading"
        );

        RastersSummary rasters = new RastersSummary(
                // type of summarization to be performed (minimum, maximum, mean)
                arguments.getValueString("sSummaryType"),

                // mask for overlying raster describing desired spatial extent
                mask,

                // raster data
                cdfReader
        );

        // Desired ending time for which summarization will be performed
        ArrayList<Time> lstTimes = new ArrayList<Time>();
        // Each end date becomes one output time step, so the output time axis has exactly as many
        // entries as rgsEndDates, in the order given.
        for (int i=0; i<arguments.getValueStringArray("rgsEndDates").length; i++) {
            lstTimes.add(new Time(arguments.getValueStringArray("rgsEndDates")[i]));
        }

        NetcdfIO cdfWriter = new NetcdfIO(
                // output path
                arguments.getValueString("sOutputPath"),
                "writing"
        );
        // The writer must be initialized with the full list of output times before any grid is
        // written, because writeGrid below looks up its slot by one of these same Time objects.
        cdfWriter.initializeWriter(
                // resolution of raster to be written
                0.5,

                // mask of raster to be written
                mask,

                // variable missing value
                "na",

                // attribute representing variable description
                null,

                // units for time variable
                "days since 1970-01-01",

                // calendar for time variable
                "gregorian",

                // array of Time classes
                lstTimes,

                // variable name
                rasters.cdf1.getVariableName() + "_" + arguments.getValueString("sVariableSuffix"),

                // units for the variable
                rasters.cdf1.getUnits()
        );

        // summarize for each desired ending time
        for (int i=0; i<arguments.getValueStringArray("rgsEndDates").length; i++) {
            System.out.println("Analyzing time " + (i+1) + " of " + arguments.getValueStringArray("rgsEndDates").length + "...");

            // retrieve times to be examined, along with the ending time for which a summary is desired
            ArrayList<Time> timesToAnalyze = loadTimes(
                    // ending time for which summary is desired
                    new Time(arguments.getValueStringArray("rgsEndDates")[i]),

                    // duration in months to examine (i.e., from desired ending time minus this duration will
                    // be considered the count of months over which a summarization is performed at the ending time
                    arguments.getValueInt("iTimePeriodMonths")
            );

            // summarize across time
            rasters.summarizeTimes(timesToAnalyze);

            // write results to output
            cdfWriter.writeGrid(rasters.rgdSummary, 0.0, lstTimes.get(i));
        }

        // close writer
        cdfWriter.closeWriter();

        System.out.println("Done.");
    }

    /***
     * Define the series of times to consider for the summarization, relative to the ending time
     * @param timEnd - Ending time at which a summarization will be calculated
     * @param iDurationMonths - Duration of months (looking back) to consider
     * @return - List of the Time classes to consider
     */
    private static ArrayList<Time> loadTimes(Time timEnd, int iDurationMonths) {

        ArrayList<Time> times = new ArrayList<Time>();

        for (int i=0; i<iDurationMonths; i++) {
            DateTime dateTime = timEnd.dtm1.minusMonths(i);
            times.add(new Time(dateTime));
        }

        return times;
    }
}
