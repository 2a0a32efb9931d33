package prayertimes.namazramazan.wa9tusolat.utils;

import android.content.Context;
import android.text.format.DateFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import prayertimes.namazramazan.wa9tusolat.R;

/**
 * Functions to compute dates for Hijri and Gregorian calendar
 */
public class CalendarUtils {	
	/**
	 * Get Julian day number JDN for a given Gregorian calendar year, month, day
	 * 
	 * @param year Year
	 * @param month Month
	 * @param day Day
	 * @return Julian day number JDN
	 */
	public static long julianDayNumber(int year, int month, int day) {
		
		// January and February count as months 13 and 14 of the previous year, so the leap day
		// falls at the end of the year.
		long y = (month < 3) ? year - 1 : year;
		long m = (month < 3) ? month + 12 : month;
		long d = day;
		long a = y / 100;
		long b = a / 4;
		// Gregorian correction: for 2000 a is 20 and b is 5, which gives c of -13.
		long c = 2 - a + b;
		long e = (long)(365.25 * (y + 4716));
		long f = (long)(30.6001 * (m + 1));
		// Returns the integer day number for noon of that date; for 2000-01-01 the result is
		// 2451545.
		return c + d + e + f - 1524;
	}
	
	/**
	 * Transform a time float value in hours to a timestamp at the given date.
	 * 
	 * @param year Year date
	 * @param month Month date
	 * @param day Day date
	 * @param hours Time value in float
	 * @return Timestamp in UTC
	 */
	public static long toEpochMillisFromHours(int year, int month, int day, double hours) {
		// Fractions are truncated, not rounded: 12.5 hours becomes 12:30:00, and 5.9999 becomes
		// 5:59:59.
		int h = (int)hours;
		int m = (int)((hours - h) * 60.0);
		// Subtracting whole hours and minutes leaves the seconds fraction of the hour.
		int s = (int)((hours - h - m/60.0) * 3600.0);
		
		return toEpochMillis(year, month, day, h, m, s);
	}
	
	/**
	 * Transform a time in H:i:s to a timestamp at the given date.
	 * 
	 * @param year Year date
	 * @param month Month date
	 * @param day Day date
	 * @param hour Int hours
	 * @param min Int minutes
	 * @param sec Int seconds
	 * @return Timestamp in UTC
	 */
	public static long toEpochMillis(int year, int month, int day, int hour, int min, int sec) {
		long result = 0;
		
		try {
			// The +0000 zone makes the parse UTC, whatever the device time zone is.
			String sString = String.format(Locale.US, "%04d/%02d/%02d %02d:%02d:%02d +0000", year, month, day, hour, min, sec);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss z", Locale.US);
			Date date = sdf.parse(sString);
			result = date.getTime();
		} catch (ParseException e) {
		}
		
		return result;
	}
	
	/**
	 * Format timestamp to a 24hours or 12hours time format
	 * 
	 * @param ctx
	 * @param time
	 * @return Formated time
	 */
	public static String formatTime(Context ctx, long time) {
		String timeFormat = ctx.getString(DateFormat.is24HourFormat(ctx)
			? R.string.hour_format_24hours 
			: R.string.hour_format_12hours);
		
		return new SimpleDateFormat(timeFormat, Locale.getDefault()).format(time);
	}
	
	/**
	 * Convert Julian day number to Islamic calendar year, month, and date
	 * 
	 * @param julianDay Julian day number
	 * @return Array of Hijra year, month, and day
	 */
	public static int[] julianDayToHijriDate(long julianDay) {
		// Arithmetic Islamic calendar with 10631 days per 30-year cycle; the integer divisions
		// truncate toward zero.
		long y = (30 * julianDay - 58442554) / 10631;
		long d = julianDay - (10631 * y + 58442583) / 30;
		long m = (11 * d + 330) / 325;
		long D = d - (325 * m - 320) / 11 + 1;
		
		return new int[]{(int)y, (int)m, (int)D};
	}
	
	/**
	 * Get following date of the given date.
	 * 
	 * @param year Year
	 * @param month Month
	 * @param day Day
	 * @return Array of year, month, and day for next day
	 */
	public static int[] nextDate(int year, int month, int day) {
		// A leap year here is any year divisible by 4, without the century rule.
		if ((month == 1 || month == 3 || month == 5 || month == 7 || month == 8 || month == 10 || month == 12) && day < 31) {
			day ++;
		} else if (month == 2 && day < 29 && year % 4 == 0) {
			day ++;
		} else if (month == 2 && day < 28 && year % 4 != 0) {
			day ++;
		} else if ((month == 4 || month == 6 || month == 9 || month == 11) && day < 30) {
			day ++;
		} else {
			day = 1;
			
			if (month < 12) {
				month ++;
			} else {
				month = 1;
				year ++;
			}
		}
		
		return new int[]{year, month, day};
	}
	
	/**
	 * Convert timestamp to year, month, and day
	 * 
	 * @param timestamp UTC timestamp 
	 * @return Array of year, month, and day
	 */
	public static int[] millisToDate(long timestamp) {
		// Uses the device's default time zone, so the date follows local midnight.
		GregorianCalendar cal = new GregorianCalendar();
		cal.setTimeInMillis(timestamp);
		
		int day = cal.get(GregorianCalendar.DATE);
		int month = cal.get(GregorianCalendar.MONTH) + 1;
		int year = cal.get(GregorianCalendar.YEAR);
		
		return new int[]{year, month, day};
	}
	
	/**
	 * Get previous date of the given date.
	 * 
	 * @param year Year
	 * @param month Month
	 * @param day Day
	 * @return Array of year, month, and day for previous day
	 */
	public static int[] previousDate(int year, int month, int day) {
		int d, m, y;
		
		if (day > 1) {
			d = day - 1;
			m = month;
			y = year;
		} else {
			// The previous month of these months has 31 days; January wraps back to December of
			// the year before.
			if (month == 2 || month == 4 || month == 6 || month == 8 || month == 9 || month == 11) {
				d = 31;
				m = month - 1;
				y = year;
			} else if (month == 5 || month == 7 || month == 10 || month == 12) {
				d = 30;
				m = month - 1;
				y = year;
			} else if (month == 3) {
				m = month - 1;
				y = year;
				// The same divisible-by-4 leap rule as nextDate.
				d = (year % 4 == 0) ? 29 : 28;
			} else {
				m = 12;
				y = year - 1;
				d = 31;
			}
		}
		
		return new int[]{y, m, d};
	}
}
