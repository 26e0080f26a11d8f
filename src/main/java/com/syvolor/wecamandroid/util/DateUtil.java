/*
 * Turns epoch-millisecond times into fixed US-English texts and compares calendar days in the
 * device's default time zone. Each format call builds its own SimpleDateFormat, so no formatter is
 * shared across threads. getTimeDifference picks a relative label from the time elapsed since now.
 */
package com.syvolor.wecamandroid.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date texts of the profile and chat screens. All times are epoch milliseconds, shown in local
 * time.
 */
public class DateUtil {

	private static final long MINUTE = 60 * 1000L;
	private static final long HOUR = 60 * MINUTE;
	private static final long DAY = 24 * HOUR;

	/* Date of birth, e.g. "05 Mar 1990" */
	public static String convertLongToDate(long millis) {
		return new SimpleDateFormat("dd MMM yyyy", Locale.US).format(new Date(millis));
	}

	/* Chat section header for days before yesterday, e.g. "Monday, 05 Mar 2018" */
	public static String convertToChatDate(long millis) {
		return new SimpleDateFormat("EEEE, dd MMM yyyy", Locale.US).format(new Date(millis));
	}

	/* Time of a chat message, shown under it on tap (its day is the section header), e.g. "2:07 PM" */
	public static String getDateString(long millis) {
		return new SimpleDateFormat("h:mm a", Locale.US).format(new Date(millis));
	}

	/* true when both times fall on the same local calendar day */
	public static boolean isDatesEqual(long first, long second) {
		Calendar a = Calendar.getInstance();
		a.setTimeInMillis(first);
		Calendar b = Calendar.getInstance();
		b.setTimeInMillis(second);
		// Comparing year and day of year, not the gap in milliseconds, makes 23:59 and 00:01 of
		// the next day two different days.
		return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
				&& a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
	}

	/* Age of a chat message: "now", "5m", "3h", "2d", then the date */
	public static String getTimeDifference(long msgTime) {
		// A msgTime in the future makes diff negative, which is under MINUTE and reads "now".
		long diff = System.currentTimeMillis() - msgTime;
		if (diff < MINUTE)
			return "now";
		if (diff < HOUR)
			return diff / MINUTE + "m";
		// Division truncates: 90 minutes is 5,400,000 ms, which is under a DAY, so 5,400,000 /
		// 3,600,000 gives "1h".
		if (diff < DAY)
			return diff / HOUR + "h";
		if (diff < 7 * DAY)
			return diff / DAY + "d";
		return new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(new Date(msgTime));
	}
}
