package com.bramemex.util.misc;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Date utilities
 * 
 */
public class DateUtil {

	/** Locale default format */
	public static final int DEFAULT = 0;
	/** Date format: yyyy-MM-dd */
	public static final int ISO = 1;
	/** Date format: yyyy/MM/dd HH:mm:ss */
	public static final int MINI_LOG = 2;
	/** Date format: yyyy-MM-dd-HH.mm.ss */
	public static final int DB2_LOG = 3;
	/** Date format: yyyyMMddHHmmss */
	public static final int FOURTEEN_DIGIT = 4;
	/** Date format: yyyy-MM-dd-HH.mm.ss.SSSSSS */
	public static final int ROLLFORWARD = 5;

	// Utility date- and time-formats
	private static final DateFormat defaultDate = DateFormat.getDateInstance();
	/**
	 * These formatters are shared statics and are not thread-safe. Every method locks them before
	 * use.
	 */
	private static final SimpleDateFormat isoDate = new SimpleDateFormat("yyyy-MM-dd");
	private static final DateFormat defaultTime = DateFormat.getTimeInstance();
	/**
	 * ISO means "HH.mm.ss" for times and "yyyy-MM-dd HH.mm.ss" for timestamps, not only
	 * yyyy-MM-dd.
	 */
	private static final SimpleDateFormat isoTime = new SimpleDateFormat("HH.mm.ss");
	private static final DateFormat defaultTimestamp = DateFormat.getDateTimeInstance();
	private static final SimpleDateFormat isoTimestamp = new SimpleDateFormat("yyyy-MM-dd HH.mm.ss");
	private static final SimpleDateFormat db2LogTimestamp = new SimpleDateFormat("yyyy-MM-dd-HH.mm.ss");
	private static final SimpleDateFormat miniLogTimestamp = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
	private static final SimpleDateFormat fourteenDigitTimestamp = new SimpleDateFormat("yyyyMMddHHmmss");
	/**
	 * DB2 writes the fraction as six digits, microseconds, and a Date holds milliseconds: 250 ms
	 * formats as 250000. parseTimestamp drops the last three digits and reads the rest with
	 * rollfwdParseTimestamp.
	 */
	private static final SimpleDateFormat rollfwdTimestamp = new SimpleDateFormat("yyyy-MM-dd-HH.mm.ss.SSS'000'");
	private static final SimpleDateFormat rollfwdParseTimestamp = new SimpleDateFormat("yyyy-MM-dd-HH.mm.ss.SSS");

	/**
	 * Static helpers only; no instances.
	 */
	private DateUtil() {
	}

	/**
	 * Parse a date in default defaultFormat
	 */
	public static Date parseDate(String s) {
		return parseDate(s, DEFAULT);
	}

	/**
	 * Parse a date in the specified format
	 * 
	 * @param s
	 *            the date as a string
	 * @param format
	 *            the format of the date
	 * @return the date, or null if format was incorrect
	 */
	public static synchronized Date parseDate(String s, int format) {
		try {
			switch (format) {
			case DEFAULT:
				return (defaultDate.parse(s));
			case ISO:
				return (isoDate.parse(s));
			default:
				// Only DEFAULT and ISO are valid for dates. Other constants throw, since only
				// ParseException is caught.
				throw new IllegalArgumentException("invalid format " + format);
			}
		} catch (ParseException e) {
			// Unparseable text returns null rather than throwing. DateFormat.parse(String) may
			// also succeed on a prefix and ignore trailing text.
			return null;
		}
	}

	/**
	 * Format a date in default defaultFormat
	 * 
	 * @param date
	 *            the date to format
	 * @return the resulting date as a string
	 */
	public static String formatDate(Date date) {
		return formatDate(date, DEFAULT);
	}

	/**
	 * Returns the date as a string in one of the two defaultFormats
	 * 
	 * @param date
	 *            the date to be formatted
	 * @param format
	 *            the format to use
	 * @return the date as a string in the requested format
	 */
	public static synchronized String formatDate(Date date, int format) {
		switch (format) {
		case DEFAULT:
			return (defaultDate.format(date));
		case ISO:
			return (isoDate.format(date));
		default:
			throw new IllegalArgumentException("invalid format " + format);
		}
	}

	/**
	 * Parse a time in default defaultFormat
	 * 
	 * @param s
	 *            the date as a string
	 * @return the date, or null if format was incorrect
	 */
	public static Date parseTime(String s) {
		return parseTime(s, DEFAULT);
	}

	/**
	 * Parse a time in the specified format
	 * 
	 * @param s
	 *            the date as a string
	 * @param format
	 *            the format of the date
	 * @return the date, or null if format was incorrect
	 */
	public static synchronized Date parseTime(String s, int format) {
		try {
			switch (format) {
			case DEFAULT:
				return (defaultTime.parse(s));
			case ISO:
				return (isoTime.parse(s));
			default:
				// Like dates, times accept only DEFAULT and ISO.
				throw new IllegalArgumentException("invalid format " + format);
			}
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * Returns the time as a string in the default defaultFormat
	 * 
	 * @param date
	 *            the date to be formatted
	 * @return the time as a string in the default format
	 */
	public static String formatTime(Date date) {
		return formatTime(date, DEFAULT);
	}

	/**
	 * Returns the time as a string in one of the two defaultFormats
	 * 
	 * @param date
	 *            the date to be formatted
	 * @param format
	 *            the format to use
	 * @return the time as a string in the requested format
	 */
	public static synchronized String formatTime(Date date, int format) {
		switch (format) {
		case DEFAULT:
			return (defaultTime.format(date));
		case ISO:
			return (isoTime.format(date));
		default:
			throw new IllegalArgumentException("invalid format " + format);
		}
	}

	/**
	 * Parse a timestamp in default defaultFormat
	 * 
	 * @param s
	 *            the date as a string
	 * @return the date, or null if format was incorrect
	 */
	public static Date parseTimestamp(String s) {
		return parseTimestamp(s, DEFAULT);
	}

	/**
	 * Parse a timestamp in the specified format and the default time zone
	 * 
	 * @param s
	 *            the date as a string
	 * @param format
	 *            the format of the date
	 * @return the date, or null if format was incorrect
	 */
	public static Date parseTimestamp(String s, int format) {
		return parseTimestamp(s, format, TimeZone.getDefault());
	}

	/**
	 * Parse a timestamp in the specified format an time zone
	 * 
	 * @param s
	 *            the date as a string
	 * @param format
	 *            the format of the date
	 * @param tz
	 *            the time zone to use
	 * @return the date, or null if format was incorrect
	 */
	public static Date parseTimestamp(String s, int format, TimeZone tz) {
		DateFormat df = null;
		switch (format) {
		case DEFAULT:
			df = defaultTimestamp;
			break;
		case ISO:
			df = isoTimestamp;
			break;
		case MINI_LOG:
			df = miniLogTimestamp;
			break;
		case DB2_LOG:
			df = db2LogTimestamp;
			break;
		case FOURTEEN_DIGIT:
			df = fourteenDigitTimestamp;
			break;
		case ROLLFORWARD:
			df = rollfwdParseTimestamp;
			s = s.substring(0, s.length() - 3);
			break;
		default:
			throw new IllegalArgumentException("invalid format " + format);
		}

		// Setting the zone and parsing must happen as one step under the lock. Every use sets the
		// zone first, so a zone left by an earlier call never carries over.
		synchronized (df) {
			try {
				df.setTimeZone(tz);
				return (df.parse(s));
			} catch (ParseException e) {
				return null;
			}
		}
	}

	/**
	 * Returns the timestamp as a string in the default defaultFormat and default time zone
	 * 
	 * @param date
	 *            the date to be formatted
	 * @return the time as a string in the default format
	 */
	public static String formatTimestamp(Date date) {
		return formatTimestamp(date, DEFAULT);
	}

	/**
	 * Returns the timestamp as a string in one of the supported formats
	 * 
	 * @param date
	 *            the date to be formatted
	 * @param format
	 *            the format to use
	 * @return the time as a string in the requested format and default time zone
	 */
	public static String formatTimestamp(Date date, int format) {
		return formatTimestamp(date, format, TimeZone.getDefault());
	}

	/**
	 * Returns the timestamp as a string in one of the supported formats and time zone
	 * 
	 * @param date
	 *            the date to be formatted
	 * @param format
	 *            the format to use
	 * @param tz
	 *            the time zone to use
	 * @return the time as a string in the requested format and time zone
	 */
	public static String formatTimestamp(Date date, int format, TimeZone tz) {
		DateFormat df = null;
		switch (format) {
		case DEFAULT:
			df = defaultTimestamp;
			break;
		case ISO:
			df = isoTimestamp;
			break;
		case MINI_LOG:
			df = miniLogTimestamp;
			break;
		case DB2_LOG:
			df = db2LogTimestamp;
			break;
		case FOURTEEN_DIGIT:
			df = fourteenDigitTimestamp;
			break;
		case ROLLFORWARD:
			df = rollfwdTimestamp;
			break;
		default:
			throw new IllegalArgumentException("invalid format " + format);
		}

		// Same lock-and-set pairing as parsing, so concurrent calls with different zones do not
		// mix.
		synchronized (df) {
			df.setTimeZone(tz);
			return (df.format(date));
		}
	}

	/**
	 * Helper to convert a Date to a time_t number
	 * 
	 * @param date
	 *            the date to convert
	 * @return the time_t value corresponding to the date, or zero if date is null
	 */
	public static int convertToTime_t(Date date) {
		// Seconds since the epoch, truncated toward zero: 1500 ms gives 1 and -1500 ms gives -1.
		// The int cast keeps only the low 32 bits of larger values.
		return date == null ? 0 : (int) (date.getTime() / 1000);
	}

	/**
	 * Helper to convert a time_t value to a date
	 * 
	 * @param time_t
	 *            the time_t value to convert
	 * @return the resulting date
	 */
	public static Date convertToDate(int time_t) {
		// Multiplying by 1000L uses long arithmetic, so 2147483647 becomes 2147483647000 ms
		// without wrapping.
		return new Date(time_t * 1000L);
	}

}
