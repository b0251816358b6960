package unnamed;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Utility class for time operations.
 */

public final class TimeUtil 
{
	/** Time offset in seconds. */
	private static long timeOffset = 0;

	/**
	 * Sets the time offset in seconds that will be added to epoch calculations.
	 */
	public static void setTimeOffset(long seconds)
	{
		// Shared by all callers. It is added only when currentSeconds is called with
		// enableTimeOffset set to true.
		TimeUtil.timeOffset = seconds;
	}
	
	/**
	 * Returns time in format HH:MM
	 */
	private static String formatClock(Calendar cal)
	{
		String hour = String.valueOf(cal.get(Calendar.HOUR_OF_DAY));
		String minute = String.valueOf(cal.get(Calendar.MINUTE));
		// Pads to two digits, so 9:05 becomes "09:05". HOUR_OF_DAY runs from 0 to 23, so the
		// result runs from "00:00" to "23:59".
		if (hour.length() == 1) hour = "0" + hour;
		if (minute.length() == 1) minute = "0" + minute;
		return hour + ":" + minute;
	}

	/**
	 * Returns date in format DD-MM-YYYY
	 */
	private static String formatDate(Calendar cal)
	{
		// Calendar.MONTH is zero-based
		String month = String.valueOf(cal.get(Calendar.MONTH) + 1);
		if (month.length() == 1) month = "0" + month;
		String day = String.valueOf(cal.get(Calendar.DAY_OF_MONTH));
		if (day.length() == 1) day = "0" + day;
		String year = String.valueOf(cal.get(Calendar.YEAR));
		return day + "-" + month + "-" + year;
	}

	/**
	 * Returns the current time in seconds since epoch
	 */
	public static long currentSeconds(boolean enableTimeOffset)
	{
		long epochMillis = new Date().getTime();
		// Integer division drops the milliseconds, so 1500 ms gives 1 s.
		long epoch = epochMillis / 1000;
		if (enableTimeOffset)
		{
			epoch = epoch + timeOffset;
		}
		return epoch;
	}

	/**
	 * Returns a time from seconds since epoch
	 */
	public static String formatClockAt(long epoch)
	{
		Date date = new Date(epoch * 1000);
		// A fixed GMT+1 zone with no daylight saving time. Every method here uses the same zone,
		// so their results agree.
		TimeZone timeZone = TimeZone.getTimeZone("GMT+1");
		Calendar calendar = Calendar.getInstance(timeZone);
		calendar.setTime(date);
		return formatClock(calendar);
	}

	/**
	 * Returns a date from seconds since epoch
	 */
	public static String formatDateAt(long epoch)
	{
		Date date = new Date(epoch * 1000);
		TimeZone timeZone = TimeZone.getTimeZone("GMT+1");
		Calendar calendar = Calendar.getInstance(timeZone);
		calendar.setTime(date);
		return formatDate(calendar);
	}

	/**
	 * Returns the seconds since the current day started to now
	 */
	public static long currentSecondsOfDay()
	{
		TimeZone timeZone = TimeZone.getTimeZone("GMT+1");
		Calendar calendar = Calendar.getInstance(timeZone);
		long hour = calendar.get(Calendar.HOUR_OF_DAY);
		long minute = calendar.get(Calendar.MINUTE);
		long second = calendar.get(Calendar.SECOND);
		// For example, 13:05:07 gives 13*3600 + 5*60 + 7 = 47107.
		long secondsOfDay = hour * 3600 + minute * 60 + second;
		return secondsOfDay;
	}

	/**
	 * Calculates the seconds since the day started to the given time on that same day
	 */
	public static long secondsOfDayAt(long epoch)
	{
		Date date = new Date(epoch * 1000);
		TimeZone timeZone = TimeZone.getTimeZone("GMT+1");
		Calendar calendar = Calendar.getInstance(timeZone);
		calendar.setTime(date);
		long hour = calendar.get(Calendar.HOUR_OF_DAY);
		long minute = calendar.get(Calendar.MINUTE);
		long second = calendar.get(Calendar.SECOND);
		long secondsOfDay = hour * 3600 + minute * 60 + second;
		return secondsOfDay;
	}
	
	/**
	 * Returns value rounded to lower multiple of minInterval
	 */
	public static long roundDown(long value, long minInterval)
	{
		// Division truncates toward zero, so roundDown(125, 60) = 120 but roundDown(-125, 60) =
		// -120. A minInterval of 0 throws ArithmeticException.
		return minInterval * (value / minInterval);
	}

	/**
	 * Returns the epoch corresponding to now but with the given seconds since its day start
	 */
	public static long timeOfDayToEpoch(long currentSecondsOfDay, boolean enableTimeOffset)
	{
		long epoch = currentSeconds(enableTimeOffset);
		Date date = new Date(epoch * 1000);
		TimeZone timeZone = TimeZone.getTimeZone("GMT+1");
		Calendar calendar = Calendar.getInstance(timeZone);
		calendar.setTime(date);
		// Splits the seconds into fields, so 47107 gives 13 h, 5 min and 7 s. Calendar is lenient
		// by default, so a value of 86400 or more rolls over into the next day.
		int hour = (int)(currentSecondsOfDay / 3600);
		int minute = (int)((currentSecondsOfDay - (hour * 3600)) / 60);
		int second = (int)(currentSecondsOfDay - (hour * 3600) - (minute * 60));
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, minute);
		calendar.set(Calendar.SECOND, second);
		// Keeps today's date, shifted by the offset if it is enabled. The milliseconds left over
		// from now are dropped by the division.
		epoch = (calendar.getTime().getTime() / 1000);
		return epoch;
	}
}
