package edu.renvedex.base;

import java.util.ArrayList;

import org.joda.time.DateTime;
import org.joda.time.Days;

public class Time {

	public DateTime dtm1 = null;

	public Time(String sTime) {

		this.convertToCalendar(sTime);

	}

	public Time(DateTime cal) {

		this.convertToCalendar(cal);

	}

	public Time(long lTime) {

		this.convertToCalendar(lTime);

	}

	public Time() {

	}

	// uses joda time builtin for calculation
	public static double findDaysBetweenDates(DateTime calStart,
			DateTime calEnd) {

		// Arguments are swapped, so the result is start minus end, negative when start is earlier.
		Days differenceOfDays = Days.daysBetween(calEnd, calStart);

		return differenceOfDays.getDays();
	}

	// handles the following inputs: mysql format, database format

	private void convertToCalendar(Object oInput) {

		// set default day to 15th of the month
		int intDay = 15;
		// Without a day field the 15th is used, and month and year fall back to 1 and 1970.
		int intMonth = 1;
		int intYear = 1970;

		if (oInput == null) {
			this.dtm1 = null;

		}

		else if (oInput instanceof DateTime) {
			this.dtm1 = (DateTime) oInput;

		}

		else if (oInput instanceof Long) {

			this.dtm1 = new DateTime((Long) oInput);

		}
		else if (oInput instanceof String) {
			// is in mysql format: 1999-01-01
			if (((String) oInput).contains("-")) {

				String[] rgsDate = ((String) oInput).split("-");

				for (int i = 0; i < rgsDate.length; i++) {

					// Strips ".0" so values such as "07.0" parse as integers; it removes every
					// occurrence in the text.
					rgsDate[i] = rgsDate[i].replace(".0", "");

				}
				// Expects year-month-day order; fewer than three dash-separated parts throws.
				intYear = Integer.parseInt(rgsDate[0]);
				intMonth = Integer.parseInt(rgsDate[1]);
				intDay = Integer.parseInt(rgsDate[2]);
			}
			// is in other format: month:07.0;year:2004.0
			else {

				String[] rgsDate = ((String) oInput).split(";");

				for (int i = 0; i < rgsDate.length; i++) {

					// Keys other than month, year and day are skipped; a pair with no ':' value
					// throws on parse.
					String[] rgsPair = rgsDate[i].split(":");

					for (int k = 0; k < rgsPair.length; k++) {

						rgsPair[k] = rgsPair[k].replace(".0", "");

					}

					if (rgsPair[0].equals("month")) {
						intMonth = Integer.parseInt(rgsPair[1]);
					}
					else if (rgsPair[0].equals("year")) {
						intYear = Integer.parseInt(rgsPair[1]);
					}
					else if (rgsPair[0].equals("day")) {
						intDay = Integer.parseInt(rgsPair[1]);
					}

				}

			}

			// Uses the default time zone, at midnight.
			this.dtm1 = new DateTime(intYear, intMonth, intDay, 00, 00);

		}
		else {
			System.out.println("ERROR: Time data format not recognized.");

			this.dtm1 = null;

		}

		return;

	}

	@Override
	public String toString() {

		StringBuilder sb = new StringBuilder();

		// Fields are not zero-padded, e.g. "2004-7-15"; throws if dtm1 is null.
		sb.append(this.dtm1.year().get() + "-");
		sb.append(this.dtm1.monthOfYear().get() + "-");
		sb.append(this.dtm1.dayOfMonth().get());

		return sb.toString();

	}

	// month boxcar of size extending back from input month
	public static ArrayList<Time> createMonthsSequence(Time tIn,
			int intNumMonthsBack) {

		DateTime dtm = tIn.dtm1;

		ArrayList<Time> lst = new ArrayList<Time>();

		// The first element is the input month itself, so a count of 3 gives that month and the
		// two before it, newest first; zero or a negative count gives an empty list.
		for (int i = 0; i < intNumMonthsBack; i++) {

			lst.add(new Time(dtm));
			dtm = dtm.minusMonths(1);

		}

		return lst;

	}

	// monthly steps from the start time up to and including the end time
	public static ArrayList<Time> createMonthsSequence(Time tIn, Time tOut) {

		double dblEndTimeMS = tOut.dtm1.getMillis();

		DateTime dtm = tIn.dtm1;

		ArrayList<Time> lst = new ArrayList<Time>();

		// The end is inclusive; an end before the start gives an empty list.
		while (dtm.getMillis() <= dblEndTimeMS) {

			lst.add(new Time(dtm));
			dtm = dtm.plusMonths(1);

		}

		return lst;

	}

	// yearly steps from the start time up to and including the end time
	public static ArrayList<Time> createYearsSequence(Time tIn, Time tOut) {

		double dblEndTimeMS = tOut.dtm1.getMillis();

		DateTime dtm = tIn.dtm1;

		ArrayList<Time> lst = new ArrayList<Time>();

		while (dtm.getMillis() <= dblEndTimeMS) {

			lst.add(new Time(dtm));
			dtm = dtm.plusYears(1);

		}

		return lst;

	}
}
