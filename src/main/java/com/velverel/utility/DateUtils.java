/*
 * Converts between java.util.Date values, epoch milliseconds and text, and measures the gap
 * between two stored timestamps. Most methods use the store pattern "yyyy-MM-dd hh:mm:ss a", a
 * 12-hour clock with an AM/PM marker, so text from convertDateTimeToString is what the parsing and
 * difference methods expect. Each call builds its own SimpleDateFormat in the default locale and
 * time zone. Failures are caught, printed and turned into a fallback value, except in
 * getEpochTimeOnly, which throws ParseException.
 */
package com.velverel.utility;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {
	
	public final static String FORMAT_DISPLAY_DATE_TIME = "dd MMM yyyy hh:mm:ss a";
	public final static String FORMAT_DISPLAY_DATE = "dd MMM yyyy";
	public final static String FORMAT_DISPLAY_TIME = "hh:mm:ss a";
	public final static String FORMAT_STORE_DATE_TIME = "yyyy-MM-dd hh:mm:ss a";
	public final static String FORMAT_STORE_DATE = "yyyy-MM-dd";
	public final static String FORMAT_STORE_TIME = "hh:mm:ss a";
	
	private static final String TAG = "DateUtils";
	public DateUtils() {
	}

	/**
	 * The returned Date carries the same milliseconds as longValue, and strDateFormat only shapes
	 * the debug log line; an invalid pattern throws IllegalArgumentException here because nothing
	 * catches it.
	 */
	public static Date convertLongToDate(long longValue, String strDateFormat) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(longValue);

		Date date = c.getTime();
		SimpleDateFormat dateFormat = new SimpleDateFormat(strDateFormat);
		Log.d(TAG, "dateFormat.format(date).." + dateFormat.format(date));
		return date;
	}

	// Function to convert date time into String format
	public static String convertDateTimeToString(Date date) {
		String strDate = "";
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a");
			strDate = sdf.format(date);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strDate;
	}

	// Function to convert string into date format
	public static Date convertStringToDateTime(String strDate) {
		// Stays null when strDate does not fit the store pattern, so callers must check for null.
		Date date = null;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a");
			date = sdf.parse(strDate);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return date;
	}

	// Function to convert date into string based on passed format
	public static String displayDateTimeToStringFormat(Date date, String displayFormat) {
		String strDateTime = null;
		try {
			// Inside the try, so an invalid displayFormat makes the constructor throw, which is
			// caught and leaves null as the result.
			SimpleDateFormat sdf = new SimpleDateFormat(displayFormat);
			strDateTime = sdf.format(date);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strDateTime;
	}

	// Function to convert string into date based on passed format
	public static Date margeDateTime(String strDate, String dateFormat) {
		// Keeps the calendar day from strDate and replaces its time of day with the current clock
		// time. Going through text at second precision drops the milliseconds of now, and null is
		// returned if either parse fails.
		Date date = null;
		try {
			SimpleDateFormat sdf1 = new SimpleDateFormat(dateFormat);
			Date convertDate = sdf1.parse(strDate);

			// Merge date with new time format
			SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
			String convertStrDate = sdf2.format(convertDate);

			// Merge passed date with current time
			SimpleDateFormat sdf3 = new SimpleDateFormat("hh:mm:ss a");
			String strTime = sdf3.format(new Date());
			System.out.println("Convert strTime : " + strTime);

			SimpleDateFormat sdf4 = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a");
			date = sdf4.parse(convertStrDate + " " + strTime);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return date;
	}

	// Function to convert string into time based on passed format
	public static Date margeTimeDate(String strDate, String timeFormat) {
		Date date = null;
		try {
			SimpleDateFormat sdf1 = new SimpleDateFormat(timeFormat);
			// Mirror of margeDateTime: only the time of day of strDate survives, joined to today's
			// date.
			Date convertDate = sdf1.parse(strDate);

			// Merge time with new date format
			SimpleDateFormat sdf2 = new SimpleDateFormat("hh:mm:ss a");
			String convertStrDate = sdf2.format(convertDate);

			// Merge passed time with current date
			SimpleDateFormat sdf3 = new SimpleDateFormat("yyyy-MM-dd");
			String strTime = sdf3.format(new Date());
			System.out.println("Convert strTime : " + strTime);

			// strTime holds the date part here, so it goes first
			SimpleDateFormat sdf4 = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a");
			date = sdf4.parse(strTime + " " + convertStrDate);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return date;
	}

	// Function to get date difference
	public static String getDateDifference(String startDate, String endDate) {
		String value = "1 secs";
		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a");
			Date d1 = format.parse(startDate);
			Date d2 = format.parse(endDate);
			// in milliseconds
			long diff = d2.getTime() - d1.getTime();
			// Each unit is the remainder within the next larger unit, while days are not reduced;
			// a gap of 12,600,000 ms gives 0 days, 3 hours, 30 minutes and 0 seconds.
			long diffSeconds = diff / 1000 % 60;
			long diffMinutes = diff / (60 * 1000) % 60;
			long diffHours = diff / (60 * 60 * 1000) % 24;
			long diffDays = diff / (24 * 60 * 60 * 1000);
			Log.d(TAG, diffDays + " days, ");
			Log.d(TAG, diffHours + " hours, ");
			Log.d(TAG, diffMinutes + " minutes, ");
			Log.d(TAG, diffSeconds + " seconds.");

			// Only the largest nonzero unit is reported, so 3 hours 30 minutes becomes "3 hours"
			// and 1 day 23 hours becomes "1 days"; a zero gap or a parse failure leaves the "1
			// secs" default.
			if (diffDays >= 1) {
				value = diffDays + " days";
			} else if (diffHours != 0 && diffHours < 24) {
				value = diffHours + " hours";
			} else if (diffMinutes != 0 && diffMinutes < 60) {
				value = diffMinutes + " mins";
			} else if (diffSeconds != 0 && diffSeconds < 60) {
				value = diffSeconds + " secs";
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}

	public static long getDateDiffInMinutes(String startDate, String endDate) {
		long diffMinutes = 0;
		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a");
			Date d1 = format.parse(startDate);
			Date d2 = format.parse(endDate);
			// in milliseconds
			long diff = d2.getTime() - d1.getTime();
			// Only the minutes within the hour are kept, so a 90-minute gap returns 30; 0 is
			// returned when either string fails to parse.
			diffMinutes = diff / (60 * 1000) % 60;
			Log.d(TAG, diffMinutes + " minutes, ");

		} catch (Exception e) {
			e.printStackTrace();
		}
		return diffMinutes;
	}
	
	/*
	 * Converts a date string in FORMAT_STORE_DATE_TIME into epoch time
	 * (milliseconds since midnight, January 1, 1970).
	 */
	public static long getEpochTimeOnly(String dateString) throws ParseException {

		SimpleDateFormat df1 = new SimpleDateFormat(FORMAT_STORE_DATE_TIME);

		// Unlike the other parsers, a mismatch propagates to the caller as ParseException; the
		// text is read in the default time zone.
		java.util.Date date = df1.parse(dateString);

		return date.getTime();

	}

}
