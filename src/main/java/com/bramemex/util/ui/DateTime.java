package com.bramemex.util.ui;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * The DateTime class provides methods for manipulating    
 * dates, times, and timestamps                            
 *  
 */
public class DateTime {
	// -----------------------------------------------------------------------------------------------
	// -----------------------------------------------------------------------------------------------
	// Attributes
	// *** Date formats ***
	private DateFormat winDateFormat = DateFormat.getDateInstance();	//e.g. 12/14/2000 or 14.12.2000
	/**
	 * SimpleDateFormat keeps parse state, and the methods below also write date and the scratch
	 * fields. One DateTime must therefore not be used by several threads at once.
	 */
	private SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd");
	private SimpleDateFormat usaDateFormat = new SimpleDateFormat("MM/dd/yyyy");
	private SimpleDateFormat eurDateFormat = new SimpleDateFormat("dd.MM.yyyy");
	private SimpleDateFormat jisDateFormat = new SimpleDateFormat("yyyy/MM/dd");

	// *** Time formats ***
	private DateFormat winTimeFormat = DateFormat.getTimeInstance();	//e.g. 06:44:11 or 6:44:11 PM
	/**
	 * The ISO and EUR time patterns are identical, so formats 0 and 2 give the same text.
	 */
	private SimpleDateFormat isoTimeFormat = new SimpleDateFormat("HH.mm.ss");
	private SimpleDateFormat usaTimeFormat = new SimpleDateFormat("hh.mm a");
	private SimpleDateFormat eurTimeFormat = new SimpleDateFormat("HH.mm.ss");
	private SimpleDateFormat jisTimeFormat = new SimpleDateFormat("HH:mm:ss");

	// *** Timestamp formats ***
	private SimpleDateFormat db2logFormat = new SimpleDateFormat("yyyy-MM-dd-HH.mm.ss");
	private SimpleDateFormat eurTimestampFormat = new SimpleDateFormat("dd.MM.yyyy HH.mm.ss");
	private SimpleDateFormat fourteenDigitFormat = new SimpleDateFormat("yyyyMMddHHmmss");
	private SimpleDateFormat isoTimestampFormat = new SimpleDateFormat("yyyy-MM-dd HH.mm.ss");
	private SimpleDateFormat javaStringFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");
	private SimpleDateFormat jisTimestampFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
	private SimpleDateFormat minilogFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
	private SimpleDateFormat usaTimestampFormat = new SimpleDateFormat("MM/dd/yyyy hh.mm a");

	/**
	 * Holds the code found by setDateFormat, or -1 when nothing matched. The dash flag below is
	 * set alongside it and cleared by replaceDashesWithSlashes.
	 */
	private int dateFormat;
	private int numDayDigits;
	private int numMonthDigits;
	private boolean needToReplaceDashesWithSlashes;
	private Date date;
	/**
	 * Scratch fields written by the digitsValidFor* helpers and read by isValidMonth and
	 * isValidDay.
	 */
	private String strYear;
	private String strMonth;
	private String strDay;

	// -----------------------------------------------------------------------------------------------
	// -----------------------------------------------------------------------------------------------
	// Constructors

	/**
	 * Constructs a <code>DateTime</code> object with the current system date and time
	 * 
	 */
	public DateTime() {
		// Only the time formats get their zone set here. The date and timestamp formats keep the
		// zone they were created with.
		winTimeFormat.setTimeZone(TimeZone.getDefault());
		isoTimeFormat.setTimeZone(TimeZone.getDefault());
		usaTimeFormat.setTimeZone(TimeZone.getDefault());
		eurTimeFormat.setTimeZone(TimeZone.getDefault());
		jisTimeFormat.setTimeZone(TimeZone.getDefault());

		date = new Date();
	}

	/**
	 * Constructs a <code>DateTime</code> object with the  given date value
	 * 
	 * @param date the date to pass to the <code>DateTime</code> object
	 */
	public DateTime(Date date) {
		winTimeFormat.setTimeZone(TimeZone.getDefault());
		isoTimeFormat.setTimeZone(TimeZone.getDefault());
		usaTimeFormat.setTimeZone(TimeZone.getDefault());
		eurTimeFormat.setTimeZone(TimeZone.getDefault());
		jisTimeFormat.setTimeZone(TimeZone.getDefault());

		// Stored by reference. A null date is accepted, and the getters then return null.
		this.date = date;
	}

	// -----------------------------------------------------------------------------------------------
	// -----------------------------------------------------------------------------------------------
	// Public methods

	/**
	 * <b>setDate()</b> sets the value of the date object
	 * 
	 * @param date <code>Date</code> value of the object
	 */
	public void setDate(Date date) {
		this.date = date;
	}

	/**
	 * <b>setDate()</b> sets the value of the date object
	 * @param strDate <code>String</code> value of the object. 
	 *		Format is <b>mm/dd/yyyy</b>
	 */
	public boolean setDate(String strDate) {
		return setDate(strDate, 1);
	}

	/**
	 * <b>setDate()</b> sets the value of the date object
	 * This functions takes one String to show the format it is in.
	 * @param strDate <code>String</code> date value to pass to the object
	 * @param format <code>int</code> date format to incoming value
	 */
	public boolean setDate(String strDate, int format) {
		// Returns false for null or empty input, an unknown format code, or a failed parse. The
		// stored date changes only on success.
		if ((strDate == null) || (strDate.length() == 0)) {
			return false;
		}

		try {
			switch (format) {
				case 0 :
					date = isoDateFormat.parse(strDate);
					return true;

				case 1 :
					date = usaDateFormat.parse(strDate);
					return true;

				case 2 :
					date = eurDateFormat.parse(strDate);
					return true;

				case 3 :
					date = jisDateFormat.parse(strDate);
					return true;

				case 4 :
					// Format 4 follows the default locale, so the same string can parse on one
					// machine and fail on another.
					date = winDateFormat.parse(strDate);
					return true;

				default :
					break;
			}

			return false;

		} catch (ParseException e) {
			return false;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * <b>getDate()</b> returns the value of the date object
	 * in the default USA Date format: [mm/dd/yyyy]
	 * 
	 * @return String returns the current value of this object
	 * Format is mm/dd/yyyy.
	 */
	public String getDate() {
		return getDate(1);
	}

	/**
	 * <b>getDateAsDateObject()</b> returns the value of this object
	 * as a java.util.Date Object
	 * 
	 * @return Date returns the current value of this object
	 */
	public Date getDateAsDateObject() {
		return date;
	}

	/**
	 * <b>getDate()</b> returns the value of the date object
	 * @param format display format requested.
	 * 		<ul>
	 *      <li><code>0</code> - ISO</li>
	 *      <li><code>1</code> - USA</li>
	 *      <li><code>2</code> - EUR</li>
	 *      <li><code>3</code> - JIS</li>
	 *      <li><code>4</code> - default locale format</li>
	 * </ul>
	 * @return String returns the current value of this object
	 */
	public String getDate(int format) {
		String strDate = null;

		// Returns null for an unknown format code, and also for a null date, because format throws
		// and the catch swallows it.
		try {
			switch (format) {
				case 0 :
					strDate = isoDateFormat.format(date);
					break;

				case 1 :
					strDate = usaDateFormat.format(date);
					break;

				case 2 :
					strDate = eurDateFormat.format(date);
					break;

				case 3 :
					strDate = jisDateFormat.format(date);
					break;

				case 4 :
					strDate = winDateFormat.format(date);
					break;

				default :
					break;
			}
		} catch (Exception e) {
			strDate = null;
		}

		return strDate;
	}

	/**
	 * Convert one date format style to another
	 * 
	 * @param strDate <code>String</code>	date format to be converted
	 * @param outputFormat <code>int</code>	   the format that the data is to be converted to
	 * @return String returns the current value of this object in converted form
	 */
	public String convertStringToAnotherDateFormat(String strDate, int outputFormat) {
		// Detection runs first because it also decides whether dashes must become slashes. For
		// example, 12-14-2000 is detected as USA, rewritten to 12/14/2000, parsed, and then
		// formatted as outputFormat.
		setDateFormat(strDate);

		if (needToReplaceDashesWithSlashes == true) {
			strDate = replaceDashesWithSlashes(strDate);
		}
		if (!setDate(strDate, dateFormat)) {
			return null;
		}
		return getDate(outputFormat);
	}

	/**
	 * Check for valid ARY date format
	 * 
	 * @return <code>boolean</code> if this value is a valid date format
	 * @param strDate <code>String</code>
	 */
	public boolean isValidARYDate(String strDate) {
		boolean validDateFlag = false;
		// setDateFormat throws on null, so strDate must not be null here. On success this also
		// replaces the stored date.
		setDateFormat(strDate);

		// -1 means no layout matched, and the string is rejected without parsing.
		if (dateFormat != -1) {
			if (needToReplaceDashesWithSlashes == true) {
				strDate = replaceDashesWithSlashes(strDate);
			}

			validDateFlag = setDate(strDate, dateFormat);
		}

		return validDateFlag;
	}

	/**
	 * <b>setTime()</b> sets the value of the time object
	 * 
	 * @param strTime the value to pass to the time object
	 * Format is hh.mm.ss
	 */
	public boolean setTime(String strTime) {
		return setTime(strTime, 0);
	}

	/**
	 * <b>setTime()</b> sets the value of the time object
	 * 
	 * @param strTime the value to pass to the time object
	 * @param format format supplied with the value
	 * <ul>
	 *      <li><code>0</code> - ISO</li>
	 *      <li><code>1</code> - USA</li>
	 *      <li><code>2</code> - EUR</li>
	 *      <li><code>3</code> - JIS</li>
	 *      <li><code>4</code> - default locale format</li>
	 * </ul>
	 */
	public boolean setTime(String strTime, int format) {

		if ((strTime == null) || (strTime.length() == 0)) {
			return false;
		}

		try {

			switch (format) {

				case 0 :
					// A time-only parse replaces the whole stored Date. Its date fields fall back
					// to the pattern defaults of 1 January 1970 in this format's zone.
					date = isoTimeFormat.parse(strTime);
					return true;

				case 1 :
					// usaTimeFormat is 12-hour with no seconds. In an English locale, "06.44 PM"
					// parses to 18:44:00, so seconds are lost on any round trip through format 1.
					date = usaTimeFormat.parse(strTime);
					return true;

				case 2 :
					date = eurTimeFormat.parse(strTime);
					return true;

				case 3 :
					date = jisTimeFormat.parse(strTime);
					return true;

				case 4 :
					date = winTimeFormat.parse(strTime);
					return true;

				default :
					break;
			}

		} catch (ParseException e) {
			return false;
		}

		return false;
	}

	/**
	 * <b>getTime()</b> returns the value of the Time object in the default ISO time format: [hh.mm.ss]
	 * @return String returns the current value of this object.
	 * defaults to ISO time format [HH.mm.ss]
	 */
	public String getTime() {
		return getTime(0);
	}

	/**
	 * <b>getTime()</b> returns the value of this object
	 * @param format display format requested.
	 * @return String returns the current value of this Object
	 */
	public String getTime(int format) {
		String strTime = null;

		try {
			switch (format) {

				case 0 :
					strTime = isoTimeFormat.format(date);
					break;

				case 1 :
					strTime = usaTimeFormat.format(date);
					break;

				case 2 :
					strTime = eurTimeFormat.format(date);
					break;

				case 3 :
					strTime = jisTimeFormat.format(date);
					break;

				case 4 :
					strTime = winTimeFormat.format(date);
					break;

				default :
					break;
			}
		} catch (Exception e) {
			strTime = null;
		}

		return strTime;
	}

	/**
	 * getTimestamp
	 * 
	 * @param format the requested Timestamp format
	 * <ul>                                            
	 *      <li><code>0</code> - yyyy-MM-dd HH:mm:ss.S</li>  
	 *      <li><code>1</code> - yyyy/MM/dd HH:mm:ss</li>    
	 *      <li><code>2</code> - yyyy-MM-dd-HH.mm.ss</li>    
	 *      <li><code>3</code> - yyyyMMddHHmmss</li>      
	 *      <li><code>4</code> - dd.MM.yyyy HH.mm.ss</li>    
	 *      <li><code>5</code> - yyyy-MM-dd HH.mm.ss</li>    
	 *      <li><code>6</code> - yyyy/MM/dd HH:mm:ss</li>    
	 *      <li><code>7</code> - MM/dd/yyyy hh.mm a</li>    
	 * </ul>
	 * @return String return the Timestamp
	 */
	public String getTimestamp(int format) {
		String timestamp = null;

		try {
			switch (format) {
				case 0 :
					// S prints milliseconds without padding: 7 ms gives "14:30:05.7" and 123 ms
					// gives "14:30:05.123".
					timestamp = javaStringFormat.format(date);
					break;

				case 1 :
					// Formats 1 and 6 use the same pattern and produce the same text.
					timestamp = minilogFormat.format(date);
					break;

				case 2 :
					timestamp = db2logFormat.format(date);
					break;

				case 3 :
					// For example, 14 Dec 2000 18:44:11 gives 20001214184411.
					timestamp = fourteenDigitFormat.format(date);
					break;

				case 4 :
					timestamp = eurTimestampFormat.format(date);
					break;

				case 5 :
					timestamp = isoTimestampFormat.format(date);
					break;

				case 6 :
					timestamp = jisTimestampFormat.format(date);
					break;

				case 7 :
					timestamp = usaTimestampFormat.format(date);
					break;

				default :
					break;
			}
		} catch (Exception e) {
			timestamp = null;
		}

		return timestamp;
	}

	/**
	 * setTimestamp
	 * 
	 * Set the Incoming Timestamp value
	 * @param timestamp the incoming Timestamp value
	 * @param format the incoming timestamps format
	 * <ul>                                            
	 *      <li><code>0</code> - yyyy-MM-dd HH:mm:ss.S</li>  
	 *      <li><code>1</code> - yyyy/MM/dd HH:mm:ss</li>    
	 *      <li><code>2</code> - yyyy-MM-dd-HH.mm.ss</li>    
	 *      <li><code>3</code> - yyyyMMddHHmmss</li>      
	 *      <li><code>4</code> - dd.MM.yyyy HH.mm.ss</li>    
	 *      <li><code>5</code> - yyyy-MM-dd HH.mm.ss</li>    
	 *      <li><code>6</code> - yyyy/MM/dd HH:mm:ss</li>
	 *      <li><code>7</code> - MM/dd/yyyy hh.mm a</li>    
	 * </ul>
	 */

	public boolean setTimestamp(String timestamp, int format) {

		if ((timestamp == null) || (timestamp.length() == 0)) {
			return false;
		}

		try {

			switch (format) {
				case 0 :
					date = javaStringFormat.parse(timestamp);
					return true;

				case 1 :
					date = minilogFormat.parse(timestamp);
					return true;

				case 2 :
					date = db2logFormat.parse(timestamp);
					return true;

				case 3 :
					date = fourteenDigitFormat.parse(timestamp);
					return true;

				case 4 :
					date = eurTimestampFormat.parse(timestamp);
					return true;

				case 5 :
					date = isoTimestampFormat.parse(timestamp);
					return true;

				case 6 :
					date = jisTimestampFormat.parse(timestamp);
					return true;

				case 7 :
					date = usaTimestampFormat.parse(timestamp);
					return true;

				default :
					break;
			}

		} catch (ParseException e) {
			return false;
		}

		return false;
	}

	/**
	 * getISOTime
	 * Parse the time in the ISO, USA, EUR, default locale or JIS time format
	 * and return it as ISO Time.
	 * @param strTime	the Time to be converted to ISO Time
	 * @return String 	Time in ISO format.
	 */
	public String getISOTime(String strTime) {
		// Each format is tried in turn and the first that parses wins. A failed try leaves date
		// unchanged, so the result comes only from the matching format.
		if (!setTime(strTime, 0) && !setTime(strTime, 1) && !setTime(strTime, 2) && !setTime(strTime, 4) && !setTime(strTime, 3)) {
			return null;
		}

		return getTime(0);
	}

	/**
	 * getJISTime
	 * Parse the time in the ISO, USA, EUR, default locale or JIS time format
	 * and return it as JIS Time.
	 *
	 * @param strTime	the Time to be converted to JIS Time
	 * @return String 	Time in JIS format.
	 */
	public String getJISTime(String strTime) {
		if (!setTime(strTime, 0) && !setTime(strTime, 1) && !setTime(strTime, 2) && !setTime(strTime, 4) && !setTime(strTime, 3)) {
			return null;
		}

		return getTime(3);
	}

	/**
	 * getISODate
	 * 
	 * Retrieve the Incoming Date in any format and convert and return it in
	 * ISO Format.
	 *
	 * @param strDate	the Date to be converted to ISO format
	 * @return String	the Date in ISO format.
	 */
	public String getISODate(String strDate) {
		// The first format that parses wins, so for an ambiguous string the order decides the
		// result.
		if (!setDate(strDate, 0) && (isYearFirstSlashDate(strDate) || !setDate(strDate, 1)) && !setDate(strDate, 2) && !setDate(strDate, 4) && !setDate(strDate, 3)) {
			return null;
		}

		return getDate(0);
	}

	/**
	 * getJISDate
	 * 
	 * Retrieve the Incoming Date in any format and convert and return it in
	 * JIS Format.
	 *
	 * @param strDate	the Date to be converted to JIS format
	 * @return String	the Date in JIS format.
	 */
	public String getJISDate(String strDate) {
		// The order here is ISO, JIS, EUR, locale, USA, unlike getISODate.
		if (!setDate(strDate, 0) && (!isYearFirstSlashDate(strDate) || !setDate(strDate, 3)) && !setDate(strDate, 2) && !setDate(strDate, 4) && !setDate(strDate, 1)) {
			return null;
		}

		return getDate(3);
	}

	/**
	 * setDateFormat
	 * 	This method determines and sets the format of the passed in date string.
	 *  No date format is specified.
	 *  sets 2 instance variables-- dateFormat and needToReplaceDashesWithSlashes;
	 *  dateFormat is -1 if no format matches.
	 *  
	 * @param strDate	    the date to get formatted
	 */
	public void setDateFormat(String strDate) {
		// Both fields are reset first, so a result from an earlier call never carries over to this
		// string.
		dateFormat = -1;
		needToReplaceDashesWithSlashes = false;

		final int dash = '-';
		final int slash = '/';
		final int dot = '.';

		// Only lengths 8, 9 and 10 are classified. Any other length, or any separator layout not
		// listed here, leaves dateFormat at -1. A null strDate throws, since length() is called
		// directly.
		if (strDate.length() == 10) {
			if ((strDate.charAt(4) == dash) && (strDate.charAt(7) == dash)) {
				if (digitsValidFor10DigitJisOrIso(strDate)) {
					dateFormat = 0;
				}
			}
			else if ((strDate.charAt(4) == slash) && (strDate.charAt(7) == slash)) {
				if (digitsValidFor10DigitJisOrIso(strDate)) {
					dateFormat = 3;
				}
			}
			else if ((strDate.charAt(2) == slash) && (strDate.charAt(5) == slash)) {
				if (digitsValidFor10DigitUSA(strDate)) {
					dateFormat = 1;
				}
			}
			else if ((strDate.charAt(2) == dash) && (strDate.charAt(5) == dash)) {
				// Month-first dates with dashes, e.g. 12-14-2000, are classed as USA (1) and
				// flagged, because usaDateFormat parses only slashes. Callers swap the dashes
				// before parsing.
				if (digitsValidFor10DigitUSA(strDate)) {
					dateFormat = 1;
				}
				// The flag follows the separator layout alone, and is set even when the digit
				// check above fails.
				needToReplaceDashesWithSlashes = true;
			}
			else if ((strDate.charAt(2) == dot) && (strDate.charAt(5) == dot)) {
				if (digitsValidFor10DigitEUR(strDate)) {
					dateFormat = 2;
				}
			}
		}
		else if (strDate.length() == 8) {
			// Eight characters means a single-digit month and day, e.g. 1/5/2000, 5.1.2000 or
			// 2000-1-5.
			if ((strDate.charAt(1) == slash) && (strDate.charAt(3) == slash)) {
				if (digitsValidFor8DigitUSA(strDate)) {
					dateFormat = 1;
				}
			}
			else if ((strDate.charAt(1) == dash) && (strDate.charAt(3) == dash)) {
				if (digitsValidFor8DigitUSA(strDate)) {
					dateFormat = 1;
				}
				needToReplaceDashesWithSlashes = true;
			}
			else if ((strDate.charAt(1) == dot) && (strDate.charAt(3) == dot)) {
				if (digitsValidFor8DigitEUR(strDate)) {
					dateFormat = 2;
				}
			}
			else if ((strDate.charAt(4) == dash) && (strDate.charAt(6) == dash)) {
				if (digitsValidFor8DigitJisOrIso(strDate)) {
					dateFormat = 0;
				}
			}
			else if ((strDate.charAt(4) == slash) && (strDate.charAt(6) == slash)) {
				if (digitsValidFor8DigitJisOrIso(strDate)) {
					dateFormat = 3;
				}
			}
		}
		else if (strDate.length() == 9) {
			// Nine characters means exactly one of month or day has a single digit. 1/15/2000 has
			// slashes at 1 and 4, and 12/5/2000 has them at 2 and 4. The boolean tells the helper
			// which part has two digits.
			if ((strDate.charAt(1) == slash) && (strDate.charAt(4) == slash)) {
				if (digitsValidFor9DigitUSA(strDate, true)) {
					dateFormat = 1;
				}
			}
			else if ((strDate.charAt(1) == dash) && (strDate.charAt(4) == dash)) {
				if (digitsValidFor9DigitUSA(strDate, true)) {
					dateFormat = 1;
				}
				needToReplaceDashesWithSlashes = true;
			}
			else if ((strDate.charAt(2) == dot) && (strDate.charAt(4) == dot)) {
				if (digitsValidFor9DigitEUR(strDate, true)) {
					dateFormat = 2;
				}
			}
			else if ((strDate.charAt(4) == dash) && (strDate.charAt(6) == dash)) {
				// Year-first nine-character dates: 2000-1-15 has dashes at 4 and 6 (two-digit
				// day), and 2000-12-5 has them at 4 and 7 (one-digit day).
				if (digitsValidFor9DigitJisOrIso(strDate, true)) {
					dateFormat = 0;
				}
			}
			else if ((strDate.charAt(4) == slash) && (strDate.charAt(6) == slash)) {
				if (digitsValidFor9DigitJisOrIso(strDate, true)) {
					dateFormat = 3;
				}
			}
			else if ((strDate.charAt(2) == slash) && (strDate.charAt(4) == slash)) {
				if (digitsValidFor9DigitUSA(strDate, false)) {
					dateFormat = 1;
				}
			}
			else if ((strDate.charAt(2) == dash) && (strDate.charAt(4) == dash)) {
				if (digitsValidFor9DigitUSA(strDate, false)) {
					dateFormat = 1;
				}
				needToReplaceDashesWithSlashes = true;
			}
			else if ((strDate.charAt(4) == dash) && (strDate.charAt(7) == dash)) {
				if (digitsValidFor9DigitJisOrIso(strDate, false)) {
					dateFormat = 0;
				}
			}
			else if ((strDate.charAt(4) == slash) && (strDate.charAt(7) == slash)) {
				if (digitsValidFor9DigitJisOrIso(strDate, false)) {
					dateFormat = 3;
				}
			}
			else if ((strDate.charAt(1) == dot) && (strDate.charAt(4) == dot)) {
				if (digitsValidFor9DigitEUR(strDate, false)) {
					dateFormat = 2;
				}
			}
		}
	}

	public int getDateFormat() {
		return dateFormat;
	}

	/**
	 * Replaces every dash in the string. It also clears the flag, so a later
	 * getNeedToReplaceDashesWithSlashes returns false.
	 */
	public String replaceDashesWithSlashes(String strDate) {
		String strDateWithSlashes = strDate.replace('-', '/');
		needToReplaceDashesWithSlashes = false; //reset the flag to false after this method is called
		return strDateWithSlashes;
	}

	public boolean getNeedToReplaceDashesWithSlashes() {
		return needToReplaceDashesWithSlashes;
	}

	/**
	 * Returns true if the date string starts with a four-digit year followed by a slash.
	 */
	private boolean isYearFirstSlashDate(String strDate) {
		return strDate != null && strDate.indexOf('/') == 4;
	}

	private boolean digitsValidFor10DigitEUR(String strDate) {
		int startDigit1;
		int endDigit1;
		int startDigit2;
		int endDigit2;
		int startDigit3;
		int endDigit3;
		boolean returnVal = false;

		startDigit1 = 0;
		endDigit1 = 2;
		startDigit2 = 3;
		endDigit2 = 5;
		startDigit3 = 6;
		endDigit3 = 10;
		// For dd.MM.yyyy, e.g. 14.12.2000: day is [0,2), month [3,5), year [6,10).
		strDay = strDate.substring(startDigit1, endDigit1);
		strMonth = strDate.substring(startDigit2, endDigit2);
		strYear = strDate.substring(startDigit3, endDigit3);

		// isValidMonth runs first and && short-circuits, so isValidDay only ever sees a month from
		// 1 to 12.
		if (isValidMonth() && isValidDay()) {
			returnVal = true;
		}

		return returnVal;
	}

	private boolean digitsValidFor10DigitUSA(String strDate) {
		int startDigit1;
		int endDigit1;
		int startDigit2;
		int endDigit2;
		int startDigit3;
		int endDigit3;
		boolean returnVal = false;

		startDigit1 = 0;
		endDigit1 = 2;
		startDigit2 = 3;
		endDigit2 = 5;
		startDigit3 = 6;
		endDigit3 = 10;
		// For MM/dd/yyyy, e.g. 12/14/2000: month is [0,2), day [3,5), year [6,10).
		strMonth = strDate.substring(startDigit1, endDigit1);
		strDay = strDate.substring(startDigit2, endDigit2);
		strYear = strDate.substring(startDigit3, endDigit3);

		if (isValidMonth() && isValidDay()) {
			returnVal = true;
		}

		return returnVal;
	}

	private boolean digitsValidFor10DigitJisOrIso(String strDate) {
		int startDigit1;
		int endDigit1;
		int startDigit2;
		int endDigit2;
		int startDigit3;
		int endDigit3;
		boolean returnVal = false;

		startDigit1 = 8;
		endDigit1 = 10;
		startDigit2 = 5;
		endDigit2 = 7;
		startDigit3 = 0;
		endDigit3 = 4;

		// For yyyy-MM-dd or yyyy/MM/dd, e.g. 2000-12-14: year is [0,4), month [5,7), day [8,10).
		strDay = strDate.substring(startDigit1, endDigit1);
		strMonth = strDate.substring(startDigit2, endDigit2);
		strYear = strDate.substring(startDigit3, endDigit3);

		if (isValidMonth() && isValidDay()) {
			returnVal = true;
		}

		return returnVal;
	}

	private boolean digitsValidFor8DigitEUR(String strDate) {
		int startDigit1;
		int endDigit1;
		int startDigit2;
		int endDigit2;
		int startDigit3;
		int endDigit3;
		boolean returnVal = false;

		startDigit1 = 0;
		endDigit1 = 1;
		startDigit2 = 2;
		endDigit2 = 3;
		startDigit3 = 4;
		endDigit3 = 8;
		// For d.M.yyyy, e.g. 5.1.2000: day is at 0, month at 2, year [4,8).
		strDay = strDate.substring(startDigit1, endDigit1);
		strMonth = strDate.substring(startDigit2, endDigit2);
		strYear = strDate.substring(startDigit3, endDigit3);

		if (isValidMonth() && isValidDay()) {
			returnVal = true;
		}

		return returnVal;
	}

	private boolean digitsValidFor8DigitUSA(String strDate) {
		int startDigit1;
		int endDigit1;
		int startDigit2;
		int endDigit2;
		int startDigit3;
		int endDigit3;
		boolean returnVal = false;

		startDigit1 = 2;
		endDigit1 = 3;
		startDigit2 = 0;
		endDigit2 = 1;
		startDigit3 = 4;
		endDigit3 = 8;

		// For M/d/yyyy, e.g. 1/5/2000: month is at 0, day at 2, year [4,8).
		strDay = strDate.substring(startDigit1, endDigit1);
		strMonth = strDate.substring(startDigit2, endDigit2);
		strYear = strDate.substring(startDigit3, endDigit3);

		if (isValidMonth() && isValidDay()) {
			returnVal = true;
		}

		return returnVal;
	}

	private boolean digitsValidFor8DigitJisOrIso(String strDate) {
		int startDigit1;
		int endDigit1;
		int startDigit2;
		int endDigit2;
		int startDigit3;
		int endDigit3;
		boolean returnVal = false;

		startDigit1 = 7;
		endDigit1 = 8;
		startDigit2 = 5;
		endDigit2 = 6;
		startDigit3 = 0;
		endDigit3 = 4;
		// For yyyy-M-d, e.g. 2000-1-5: year is [0,4), month at 5, day at 7.
		strDay = strDate.substring(startDigit1, endDigit1);
		strMonth = strDate.substring(startDigit2, endDigit2);
		strYear = strDate.substring(startDigit3, endDigit3);

		if (isValidMonth() && isValidDay()) {
			returnVal = true;
		}

		return returnVal;
	}

	private boolean digitsValidFor9DigitJisOrIso(String strDate, boolean dayHasTwoDigits) {
		int startDigit1;
		int endDigit1;
		int startDigit2;
		int endDigit2;
		int startDigit3;
		int endDigit3;
		boolean returnVal = false;

		startDigit1 = 0;
		endDigit1 = 4;
		startDigit3 = 7;
		endDigit3 = 9;
		startDigit2 = 5;
		endDigit2 = 6;
		strYear = strDate.substring(startDigit1, endDigit1);

		// True: 2000-1-15, with month at 5 and day [7,9). False: 2000-12-5, with month [5,7) and
		// day at 8.
		if (dayHasTwoDigits) {
			strDay = strDate.substring(startDigit3, endDigit3);
			strMonth = strDate.substring(startDigit2, endDigit2);
		}
		else {
			strDay = strDate.substring(8, 9);
			strMonth = strDate.substring(5, 7);
		}

		if (isValidMonth() && isValidDay()) {
			returnVal = true;
		}

		return returnVal;
	}

	private boolean digitsValidFor9DigitEUR(String strDate, boolean dayHasTwoDigits) {
		int startDigit1;
		int endDigit1;
		int startDigit2;
		int endDigit2;
		int startDigit3;
		int endDigit3;
		boolean returnVal = false;

		startDigit3 = 5;
		endDigit3 = 9;
		startDigit1 = 0;

		strYear = strDate.substring(startDigit3, endDigit3);

		// True: 15.1.2000, with day [0,2) and month at 3. False: 1.12.2000, with day at 0 and
		// month [2,4).
		if (dayHasTwoDigits) {
			startDigit2 = 3;
			endDigit2 = 4;
			endDigit1 = 2;
			strDay = strDate.substring(startDigit1, endDigit1);
			strMonth = strDate.substring(startDigit2, endDigit2);
		}
		else {
			startDigit2 = 2;
			endDigit2 = 4;
			endDigit1 = 1;
			strDay = strDate.substring(startDigit1, endDigit1);
			strMonth = strDate.substring(startDigit2, endDigit2);
		}

		if (isValidMonth() && isValidDay()) {
			returnVal = true;
		}

		return returnVal;
	}

	private boolean digitsValidFor9DigitUSA(String strDate, boolean dayHasTwoDigits) {
		int startDigit1;
		int endDigit1;
		int startDigit2;
		int endDigit2;
		int startDigit3;
		int endDigit3;
		boolean returnVal = false;

		startDigit3 = 5;
		endDigit3 = 9;
		startDigit1 = 0;

		strYear = strDate.substring(startDigit3, endDigit3);

		// True: 1/15/2000, with month at 0 and day [2,4). False: 12/5/2000, with month [0,2) and
		// day at 3.
		if (dayHasTwoDigits) {
			startDigit2 = 2;
			endDigit2 = 4;
			endDigit1 = 1;
			strDay = strDate.substring(startDigit2, endDigit2);
			strMonth = strDate.substring(startDigit1, endDigit1);
		}
		else {
			startDigit2 = 3;
			endDigit2 = 4;
			endDigit1 = 2;
			strDay = strDate.substring(startDigit2, endDigit2);
			strMonth = strDate.substring(startDigit1, endDigit1);
		}

		if (isValidMonth() && isValidDay()) {
			returnVal = true;
		}

		return returnVal;
	}

	/**
	 * Reads strMonth as set by the last digitsValidFor* call and is true only for 1 to 12. A
	 * non-numeric field gives false instead of throwing.
	 */
	private boolean isValidMonth() {
		int inMonth;
		boolean returnVal = false;

		try {
			inMonth = Integer.parseInt(strMonth);

			if ((inMonth > 0) && (inMonth < 13)) {
				returnVal = true;
			}
		} catch (NumberFormatException e) {
			returnVal = false;
		}

		return returnVal;
	}

	/**
	 * Reads strYear, strMonth and strDay as left by the last digitsValidFor* call, so all three
	 * must be set together before this runs. The day must lie between 1 and the count returned for
	 * that year and month.
	 */
	private boolean isValidDay() {
		int inMonth;
		int inYear;
		int inDay;
		int daysInMonth = 0;
		boolean returnVal = false;

		try {
			inDay = Integer.parseInt(strDay);
			inMonth = Integer.parseInt(strMonth) - 1; //CalendarPanel.findIDaysInMonth takes a zero-based month
			inYear = Integer.parseInt(strYear);

			daysInMonth = CalendarPanel.findIDaysInMonth(inYear, inMonth);

			if ((inDay > 0) && (inDay <= daysInMonth)) {
				returnVal = true;
			}
		} catch (NumberFormatException e) {
			returnVal = false;
		}

		return returnVal;
	}

	public int getNumDayDigits() {
		return numDayDigits;
	}

	public int getNumMonthDigits() {
		return numMonthDigits;
	}
}
