package com.bramemex.util.ui;

import static com.bramemex.util.ui.DateTimeFormats.*;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * This class is used for conversion of a Date object 
 * to any of the supported formats or vice-versa.
 * It is also used to convert to/from a time in a string to/from a Date object.
 *
 */
public class DateTime {

   /**
    * 'date': DateTime object's date object
    */	
   private Date date;

   /* Date formats */
   private DateFormat winDateFormat = DateFormat.getDateInstance();
   /**
    * All formatters keep the default lenient parsing, so out-of-range fields roll over:
    * "02/30/2020" read as USA becomes March 1, 2020.
    */
   private SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd");
   private SimpleDateFormat usaDateFormat = new SimpleDateFormat("MM/dd/yyyy");
   private SimpleDateFormat eurDateFormat = new SimpleDateFormat("dd.MM.yyyy");
   private SimpleDateFormat jisDateFormat = new SimpleDateFormat("yyyy/MM/dd");

   /* Time formats */
   private DateFormat winTimeFormat = DateFormat.getTimeInstance();
   /**
    * ISO and EUR times share the 24-hour pattern "HH.mm.ss". USA is 12-hour with a marker, so
    * 14:05 prints "02.05 PM" in an English locale.
    */
   private SimpleDateFormat isoTimeFormat = new SimpleDateFormat("HH.mm.ss");
   private SimpleDateFormat usaTimeFormat = new SimpleDateFormat("hh.mm a");
   private SimpleDateFormat eurTimeFormat = new SimpleDateFormat("HH.mm.ss");
   private SimpleDateFormat jisTimeFormat = new SimpleDateFormat("HH:mm:ss");
   
   /* Timestamp formats */
   private SimpleDateFormat javaStringFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");
   /**
    * Same pattern as jisTimestampFormat.
    */
   private SimpleDateFormat minilogFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
   private SimpleDateFormat db2logFormat = new SimpleDateFormat("yyyy-MM-dd-HH.mm.ss");
   /**
    * For 2020-03-04 05:06:07 this prints "20200304050607".
    */
   private SimpleDateFormat fourteenDigitFormat = new SimpleDateFormat("yyyyMMddHHmmss");
   private SimpleDateFormat eurTimestampFormat = new SimpleDateFormat("dd.MM.yyyy HH.mm.ss") ;
   private SimpleDateFormat isoTimestampFormat = new SimpleDateFormat("yyyy-MM-dd HH.mm.ss");
   private SimpleDateFormat jisTimestampFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
   private SimpleDateFormat usaTimestampFormat = new SimpleDateFormat("MM/dd/yyyy hh.mm a");
   
   /**
    * Set by setDateFormat for USA dates written with dashes, and cleared by
    * replaceDashesWithSlashes.
    */
   private boolean needToReplaceDashesWithSlashes;
   
   /**
    * Format code found by setDateFormat, or -1 when the string matches no known layout.
    */
   private int dateFormat;
   private int numMonthDigits;
   private int numDayDigits;
   /**
    * Scratch fields filled by the digitsValidFor* helpers and read by isValidMonth and isValidDay.
    * Every detection overwrites them, so one instance cannot check two strings at once.
    */
   private String strMonth;
   private String strDay;
   private String strYear;


   /**
    * Default DateTime constructor
    */
   public DateTime() {
      // Time formatters take the JVM default zone as read here. A later change of the default does
      // not reach this instance.
      winTimeFormat.setTimeZone(TimeZone.getDefault());
      isoTimeFormat.setTimeZone(TimeZone.getDefault());
      usaTimeFormat.setTimeZone(TimeZone.getDefault());
      eurTimeFormat.setTimeZone(TimeZone.getDefault());
      jisTimeFormat.setTimeZone(TimeZone.getDefault());
      date = new Date();
   }

   /**
    * Alternative DateTime constructor
    */
   public DateTime(Date presetDate) {
      winTimeFormat.setTimeZone(TimeZone.getDefault());
      isoTimeFormat.setTimeZone(TimeZone.getDefault());
      usaTimeFormat.setTimeZone(TimeZone.getDefault());
      eurTimeFormat.setTimeZone(TimeZone.getDefault());
      jisTimeFormat.setTimeZone(TimeZone.getDefault());
      // presetDate is held as given. While it is null, the getters return null because formatting
      // fails.
      date = presetDate;
   }

   /* === Methods for Date =================================================================== */ 
	
   /**
    * Set the date.
    * @param curDate  Date
    */
   public void setDate(Date curDate) {
      date = curDate;
   }

   /**
    * Parse the date from String object and using it set the date 
    * using the default USA date format.
    * @param dateString	String
    */
   public boolean setDate(String dateString) {
      return (setDate(dateString, USAFORMAT));
   }

   /**
    * Parse the date from String object and using it set the date
    * using the passed in format. 
    * @param dateString	String
    * @param dateFormat	int
    */
   public boolean setDate(String dateString, int dateFormat) {			 	
      // The parameter dateFormat hides the field of the same name. Only the passed code is used
      // here.
      boolean bReturv = false;
      // Null or empty input returns false and keeps the current date. A failed parse or an unknown
      // code does the same.
      if(dateString != null && dateString.length() != 0) {
         try {
            switch (dateFormat) {
               case ISOFORMAT : date = isoDateFormat.parse(dateString); bReturv = true; break;
               case USAFORMAT : date = usaDateFormat.parse(dateString); bReturv = true; break;
               case EURFORMAT : date = eurDateFormat.parse(dateString); bReturv = true; break;
               case JISFORMAT : date = jisDateFormat.parse(dateString); bReturv = true; break;
               case WINFORMAT : date = winDateFormat.parse(dateString); bReturv = true; break;
            }
         }
         catch (ParseException e) {}
         catch (NumberFormatException e) {}
      }
      return bReturv;
   }
	
   /**
    * Formats the Date object to a date String object 
    * using the default USA date format. 
    */
   public String getDate() {
      return (getDate(USAFORMAT));
   }

   /**
    * Formats the date provided to a String object 
    * using the passed in date format. 
    */
   public String getDate(int dateFormat) {
      // An unknown code or any formatting exception gives null.
      String returnStr = null;
      try {
         switch (dateFormat) {
            case ISOFORMAT : returnStr = isoDateFormat.format(date);break;
            case USAFORMAT : returnStr = usaDateFormat.format(date);break;
            case EURFORMAT : returnStr = eurDateFormat.format(date);break;
            case JISFORMAT : returnStr = jisDateFormat.format(date);break;
            case WINFORMAT : returnStr = winDateFormat.format(date);break;
         }
      }
      catch (Exception e) {returnStr = null;}
      return returnStr;
   }
   
   /**
    * Given an Date string using a string format of one of the 5 formats, 
    * convert to an Date string to another desired format.
    */
   public String convertStringToAnotherDateFormat(String dateString, int desiredFormat) {
      // dateString must not be null. The field dateFormat, set here, carries the detected format
      // into setDate.
      setDateFormat(dateString);
      // The USA pattern expects slashes, so "01-02-2020" becomes "01/02/2020" before parsing.
      if(needToReplaceDashesWithSlashes)
         dateString = replaceDashesWithSlashes(dateString);
      if(!setDate(dateString, dateFormat)) return null;
      return (getDate(desiredFormat));
   }

   /**
    * Given a string and based on its format it checks if the month
    * and day are valid.
    * @return true if the string is a valid date, false otherwise
    */
   public boolean isValidARYDate(String dateString) {
      // This check is strict because setDateFormat rejects out-of-range months and days first.
      // Lenient parsing alone would accept "02/30/2020".
      boolean bValidDate = false;
      setDateFormat(dateString);
      if(dateFormat != -1){
         if(needToReplaceDashesWithSlashes)
            dateString = replaceDashesWithSlashes(dateString);
         bValidDate = setDate(dateString, dateFormat);
      }
      return(bValidDate);
   }
   /* === Methods for Time =================================================================== */ 

	/**
	 * Parse the date from String object and using it set the time 
	 * using the default ISO time format.
	 * @param timeString  String
	 */
	public boolean setTime(String timeString) {     
		return(setTime(timeString, ISOFORMAT));
	}
	
	/**
	 * Parse the date from String object and using it set the time 
	 * using the passed in format. 
	 * @param timeString  String
	 * @param timeFormat  int
	 */
	public boolean setTime(String timeString, int timeFormat) {
	 	
		// A time-only pattern yields a Date on 1 January 1970 in the formatter's zone. Any date
		// part held before is lost.
		boolean bReturv = false;
		if(timeString != null && timeString.length() != 0) {
			try {
				switch (timeFormat) {
					case ISOFORMAT :date = isoTimeFormat.parse(timeString);bReturv = true;break;
					case USAFORMAT :date = usaTimeFormat.parse(timeString);bReturv = true;break;
					case EURFORMAT :date = eurTimeFormat.parse(timeString);bReturv = true;break;
					case JISFORMAT :date = jisTimeFormat.parse(timeString);bReturv = true;break;
					case WINFORMAT :date = winTimeFormat.parse(timeString);bReturv = true;break;
				}
			} catch (ParseException e) {}
		}
		return bReturv;
	}
	
	/**
	 * Formats the timeFormat String object set in the dateTime object to a String object 
	 * using the default ISO time format. 
	 */
	public String getTime() {
	   return (getTime(ISOFORMAT));
	}

	/**
	 * Formats the timeFormat String object set in the dateTime object to a String object 
	 * using the passed in time format. 
	 */
	public String getTime(int timeFormat) {
		String returnStr = null;
		try {
			switch (timeFormat) {
				case ISOFORMAT : returnStr = isoTimeFormat.format(date);break;
				case USAFORMAT : returnStr = usaTimeFormat.format(date);break;
				case EURFORMAT : returnStr = eurTimeFormat.format(date);break;
				case JISFORMAT : returnStr = jisTimeFormat.format(date);break;
				case WINFORMAT : returnStr = winTimeFormat.format(date);break;
			} 
		} catch (Exception e) {returnStr = null;}
		return returnStr;
	}
	
	/**
	 * Formats the date set in the dateTime object to a timestamp String object 
	 * using the passed in timestamp format. 
	 */
	public String getTimestamp(int timeFormat) {
		// Codes 0 to 7 are this method's own numbering, not the DateTimeFormats constants. For
		// 2020-03-04 05:06:07, code 2 gives "2020-03-04-05.06.07".
		String returnStr = null;
		try {
			switch (timeFormat) {
				// S prints milliseconds without padding, so 123 ms prints as ".123".
				case 0 : returnStr = javaStringFormat.format(date);break;
				case 1 : returnStr = minilogFormat.format(date);break;
				case 2 : returnStr = db2logFormat.format(date);break;
				case 3 : returnStr = fourteenDigitFormat.format(date);break;
				case 4 : returnStr = eurTimestampFormat.format(date);break;
				case 5 : returnStr = isoTimestampFormat.format(date);break;
				case 6 : returnStr = jisTimestampFormat.format(date);break;
				case 7 : returnStr = usaTimestampFormat.format(date);break;
			} 
		} catch (Exception e) {returnStr = null;}
		return returnStr;
	}
	
	/**
	 * Parse the date from String object and using it set the timestamp 
	 * using the passed in format. 
	 * @param timestamp  String
	 * @param timestampFormat  int
	 */
	public boolean setTimestamp(String timestamp, int timestampFormat) {
	  	// Uses the same codes as getTimestamp. Code 7 holds only hours and minutes, so seconds do
	  	// not survive a round trip.
	  	boolean returv = false;
		if(timestamp != null && timestamp.length() != 0) {
			try {
				switch (timestampFormat) {
					case 0 :date = javaStringFormat.parse(timestamp);returv = true;break;
					case 1 :date = minilogFormat.parse(timestamp);returv = true;break;
					case 2 :date = db2logFormat.parse(timestamp);returv = true;break;
					case 3 :date = fourteenDigitFormat.parse(timestamp);returv = true;break;
					case 4 :date = eurTimestampFormat.parse(timestamp) ;returv = true;break;
					case 5 :date = isoTimestampFormat.parse(timestamp);returv = true;break;
					case 6 :date = jisTimestampFormat.parse(timestamp);returv = true;break;
					case 7 :date = usaTimestampFormat.parse(timestamp);returv = true;break;
				}
			} catch (ParseException e) {}
		}
		return returv;
	}
	
	/**
	 * Takes a time string following various formats parses it by each format 
	 * to find which one is correct, and breaks it down to produce 
	 * a time string in Iso format.  If the time is not following any of the allowed formats 
	 * then null is returned. 
	 */
	public String getISOTime(String time) {
 	
		String returnStr = null;
		boolean validTime=false;
	
		// The first format that parses wins, and parsing is lenient, so this order decides how an
		// ambiguous string is read. Only one branch runs, so validTime ends true on any success.
		// ISO and EUR use the same pattern.
		if(setTime(time, ISOFORMAT)) validTime=!validTime;
		else if(setTime(time, USAFORMAT)) validTime=!validTime;
		else if(setTime(time, EURFORMAT)) validTime=!validTime;
		else if(setTime(time, WINFORMAT)) validTime=!validTime;
		else if(setTime(time, JISFORMAT)) validTime=!validTime;
			
		if(validTime) {	
			returnStr = getTime(ISOFORMAT);
		}
		return returnStr;
	}


	/**
	 * Takes a time string following the ISO/US/EUR/WIN/JIS formats parses it by each format 
	 * to find which one is correct, and breaks it down to produce 
	 * a time string in JIS format.  If the time is not following any of the allowed formats 
	 * then null is returned. 
	 */
	public String getJISTime(String time) {
	  	String returnStr = null;
		boolean validTime=false;
	
		// Same order as getISOTime, so both methods read a given string the same way.
		if(setTime(time, ISOFORMAT))  validTime=!validTime;
		else if(setTime(time, USAFORMAT)) validTime=!validTime;
		else if(setTime(time, EURFORMAT)) validTime=!validTime;
		else if(setTime(time, WINFORMAT)) validTime=!validTime;
		else if(setTime(time, JISFORMAT)) validTime=!validTime;
		//create the return string if the time is valid
		if(validTime) returnStr = getTime(JISFORMAT);
		return returnStr;
	}


	/**
	 * Takes a date string following the ISO/US/EUR/WIN/JIS formats parses it by each format 
	 * to find which one is correct, and breaks it down to produce 
	 * a date string in Iso format.  If the date is not following any of the allowed formats 
	 * then null is returned. 
	 */
	public String getISODate(String date) {
	  	String returnStr = null;
		boolean validDate=false;
	
		// Each failed attempt leaves date untouched. The first success sets it and ends the chain.
		if(setDate(date, ISOFORMAT)) validDate=!validDate;
		else if(!isYearFirstSlashDate(date) && setDate(date, USAFORMAT)) validDate=!validDate;
		else if(setDate(date, EURFORMAT)) validDate=!validDate;
		else if(setDate(date, WINFORMAT)) validDate=!validDate;
		else if(setDate(date, JISFORMAT)) validDate=!validDate;
			
		//create the return string if the date is valid
		if(validDate) {	returnStr = getDate(ISOFORMAT);}
		return returnStr;
	}

	/**
	 * Takes a date string following various formats parses it by each format 
	 * to find which one is correct, and breaks it down to produce 
	 * a date string in JIS format.  if the date is not following any of the allowed formats 
	 * then null is returned. 
	 */
	public String getJISDate(String date) {
	  
		String returnStr = null;
		boolean validDate=false;
		
		// Here JIS is tried before USA, unlike in getISODate, so the two methods may read the same
		// string differently.
		if(setDate(date, ISOFORMAT)) validDate=!validDate;
		else if(isYearFirstSlashDate(date) && setDate(date, JISFORMAT)) validDate=!validDate;
		else if(setDate(date, EURFORMAT)) validDate=!validDate;
		else if(setDate(date, WINFORMAT)) validDate=!validDate;
		else if(setDate(date, USAFORMAT)) validDate=!validDate;
			
		//create the return string if the date is valid
		if(validDate) {	returnStr = getDate(JISFORMAT);}
		return returnStr;
	}
	/**
	 * Sets the format used for the date string
	 */
	public void setDateFormat(String dateToVerifyString) {
		// Reset first, so a string matching no layout reports -1 with no stale dash flag. Only
		// separator positions are checked here. The other characters are checked only through
		// Integer.parseInt in the helpers. The string must not be null.
		dateFormat=-1;
		needToReplaceDashesWithSlashes = false;
		String treatedDate = dateToVerifyString;
		//for 10 digit format Date.ISOFORMAT,Date.JISFORMAT,Date.USAFORMAT,Date.EURFORMAT
		if(treatedDate.length() == 10) {
			if(treatedDate.charAt(4) == '-' && treatedDate.charAt(7) == '-') {
				if(digitsValidFor10DigitJisOrIso(treatedDate)){
					dateFormat = ISOFORMAT;
				}
			}
			else if(treatedDate.charAt(4) == '/' && treatedDate.charAt(7) == '/') {
				if(digitsValidFor10DigitJisOrIso(treatedDate)){
					dateFormat = JISFORMAT;
				}
			}
			else if(treatedDate.charAt(2) == '/' && treatedDate.charAt(5) == '/') {
				if(digitsValidFor10DigitUSA(treatedDate)){
					dateFormat = USAFORMAT;
				}
			}
			else if(treatedDate.charAt(2) == '-' && treatedDate.charAt(5) == '-') {
				if(digitsValidFor10DigitUSA(treatedDate)){
					dateFormat = USAFORMAT;
				}
				// A dashed USA date is parsed only after its dashes become slashes.
				needToReplaceDashesWithSlashes = true;
			}
			else if(treatedDate.charAt(2) == '.' && treatedDate.charAt(5) == '.') {
				if(digitsValidFor10DigitEUR(treatedDate)){
					dateFormat = EURFORMAT;
				}
			}
			//for 8 digit format Date.ISOFORMAT,Date.JISFORMAT,Date.USAFORMAT,Date.EURFORMAT
		} else if(treatedDate.length() == 8) {
			if(treatedDate.charAt(1) == '/' && treatedDate.charAt(3) == '/') {
				if(digitsValidFor8DigitUSA(treatedDate)){
					dateFormat = USAFORMAT;
				}
			}
			else if(treatedDate.charAt(1) == '-' && treatedDate.charAt(3) == '-') {
				if(digitsValidFor8DigitUSA(treatedDate)){
					dateFormat = USAFORMAT;
				}
				needToReplaceDashesWithSlashes = true;
			}
			else if(treatedDate.charAt(1) == '.' && treatedDate.charAt(3) == '.') {
				if(digitsValidFor8DigitEUR(treatedDate)){
					dateFormat = EURFORMAT;
				}
			}
			else if(treatedDate.charAt(4) == '-' && treatedDate.charAt(6) == '-') {
				if(digitsValidFor8DigitJisOrIso(treatedDate)){
					dateFormat = ISOFORMAT;
				}
			}
			else if(treatedDate.charAt(4) == '/' && treatedDate.charAt(6) == '/') {
				if(digitsValidFor8DigitJisOrIso(treatedDate)){
					dateFormat = JISFORMAT;
				}
			}
			//for 9 digit format Date.ISOFORMAT,Date.JISFORMAT,Date.USAFORMAT,Date.EURFORMAT
		} else if(treatedDate.length() == 9) {
			if(treatedDate.charAt(1) == '/' && treatedDate.charAt(4) == '/') {
				if(digitsValidFor9DigitUSA(treatedDate, true)){
					dateFormat = USAFORMAT;
				}
			}
			else if(treatedDate.charAt(1) == '-' && treatedDate.charAt(4) == '-') {
				if(digitsValidFor9DigitUSA(treatedDate, true)){
					dateFormat = USAFORMAT;
				}
				needToReplaceDashesWithSlashes = true;
			}
			else if(treatedDate.charAt(2) == '.' && treatedDate.charAt(4) == '.') {
				if(digitsValidFor9DigitEUR(treatedDate, true)){
					dateFormat = EURFORMAT;
				}
			}
	
			else if(treatedDate.charAt(4) == '-' && treatedDate.charAt(6) == '-') {
				if(digitsValidFor9DigitJisOrIso(treatedDate, true)){
					dateFormat = ISOFORMAT;
				}
			}
			else if(treatedDate.charAt(4) == '/' && treatedDate.charAt(6) == '/') {
				if(digitsValidFor9DigitJisOrIso(treatedDate, true)){
					dateFormat = JISFORMAT;
				}
			}
			else if(treatedDate.charAt(2) == '/' && treatedDate.charAt(4) == '/') {
				if(digitsValidFor9DigitUSA(treatedDate, false)){
					dateFormat = USAFORMAT;
				}
			}
			else if(treatedDate.charAt(2) == '-' && treatedDate.charAt(4) == '-') {
				if(digitsValidFor9DigitUSA(treatedDate, false)){
					dateFormat = USAFORMAT;
				}
				needToReplaceDashesWithSlashes = true;
			}
			else if(treatedDate.charAt(4) == '-' && treatedDate.charAt(7) == '-') {
				if(digitsValidFor9DigitJisOrIso(treatedDate, false)){
					dateFormat = ISOFORMAT;
				}
			}
			else if(treatedDate.charAt(4) == '/' && treatedDate.charAt(7) == '/') {
				if(digitsValidFor9DigitJisOrIso(treatedDate, false)){
					dateFormat = JISFORMAT;
				}
			}
			else if(treatedDate.charAt(1) == '.' && treatedDate.charAt(4) == '.') {
				if(digitsValidFor9DigitEUR(treatedDate, false)){
					dateFormat = EURFORMAT;
				}
			}
		}
	}
	
	/**
	 * Returns the format used for the date string (ISOFORMAT, USAFORMAT, etc.)
	 */  
	public int getDateFormat() {
		return dateFormat;	
	}
   
	/**
	 * Replaces the dashes in the date with slashes 
	 * so that the Java parse will be able to parse the date without error.
	 */
	public String replaceDashesWithSlashes(String date) {
		// Replaces every dash, not just the separators.
		String returnStr = date.replace('-', '/');
		 
		// Afterwards getNeedToReplaceDashesWithSlashes reports false.
		needToReplaceDashesWithSlashes=false;
	
		return returnStr;
	}

	/**
	 * @return True if the date string need to be changed from dash to slash format
	 */
	 public boolean getNeedToReplaceDashesWithSlashes() {
		 return needToReplaceDashesWithSlashes;
	 }

   ///////// private methods //////////////////

	/**
	 * Returns true if the date string starts with a four-digit year followed by a slash.
	 */
	private boolean isYearFirstSlashDate(String date) {
		return date != null && date.indexOf('/') == 4;
	}

	/**
	 * Returns true if date is a 10 digits EUR format
	 */
	private boolean digitsValidFor10DigitEUR(String date) {
		boolean isValid=false; 
		strDay = date.substring(0, 2);
		strMonth = date.substring(3, 5);
		strYear = date.substring(6, 10);
		if(isValidMonth() && isValidDay()){
			isValid = true;
		}
		return(isValid);
	}

	/**
	 * Returns true if date is a 10 digits USA format
	*/
	private boolean digitsValidFor10DigitUSA(String date) {
		boolean isValid=false;
	
		strMonth = date.substring(0, 2);
		strDay = date.substring(3, 5);
		strYear = date.substring(6, 10);
		if(isValidMonth() && isValidDay()){
				isValid = true;
		}	
		return(isValid);
	}

	/**
	 * Returns true if date is a 10 digits ISO or JIS format 
	 */
	private boolean digitsValidFor10DigitJisOrIso(String date) {
		boolean isValid=false; 
		strDay = date.substring(8, 10);
		strMonth = date.substring(5, 7);
		strYear = date.substring(0, 4);
		if(isValidMonth() && isValidDay()){
			isValid = true;
		}	
		return(isValid);
	}

	/**
	 * Returns true if date is an 8 digits EUR format
	 */
	private boolean digitsValidFor8DigitEUR(String date) {
		boolean isValid=false; 
	
		// Layout d.M.yyyy: day at 0, month at 2, year from 4.
		strDay = date.substring(0, 1);
		strMonth = date.substring(2, 3);
		strYear = date.substring(4, 8);
		if(isValidMonth() && isValidDay()){
			isValid = true;
		}	
		return(isValid);
	}

	/**
	 * Returns true if date is a 8 digits USA format
	 */
	private boolean digitsValidFor8DigitUSA(String date) {
		boolean isValid=false;
	
		// Layout M/d/yyyy: month at 0, day at 2, year from 4.
		strDay = date.substring(2, 3);
		strMonth = date.substring(0, 1);
		strYear = date.substring(4, 8);
			
		if(isValidMonth() && isValidDay()) {
			isValid = true;
		}	
		return(isValid);
	}

	/**
	 * Returns true if date is a 8 digits JIS or ISO format
	 */
	private boolean digitsValidFor8DigitJisOrIso(String date) {
		boolean isValid=false;
	
		// Layout yyyy-M-d: month at 5, day at 7.
		strDay = date.substring(7, 8);
		strMonth = date.substring(5, 6);
		strYear = date.substring(0, 4);
			
		if(isValidMonth() && isValidDay()){
			isValid = true;
		}		
		return(isValid);
	}

	/**
	 * Returns true if date is 9 digits consistent with ISO or JIS dates.
	 */
	private boolean digitsValidFor9DigitJisOrIso(String date, boolean dateFormat9Digit1) {
		// When the flag is true the layout is yyyy-M-dd. When false it is yyyy-MM-d.
		boolean isValid=false; 
			
		strYear = date.substring(0, 4);
	
		if(dateFormat9Digit1){
			strDay = date.substring(7, 9);
			strMonth = date.substring(5, 6);
		} else {
			strDay = date.substring(8, 9);
			strMonth = date.substring(5, 7);
		}
							
		if(isValidMonth() && isValidDay()) {
			isValid = true;
		}	
		return(isValid);
	}

	/**
	 * Returns true if date is 9 digits consistent with EUR dates.
	 */
	private boolean digitsValidFor9DigitEUR(String date, boolean dateFormat9Digit1) {
		boolean isValid=false; 		
		// When the flag is true the layout is dd.M.yyyy. When false it is d.MM.yyyy.
		strYear = date.substring(5, 9);
	
		if(dateFormat9Digit1){ 
			strDay = date.substring(0, 2);
			strMonth = date.substring(3, 4);				
		}else{
			strDay = date.substring(0, 1);							
			strMonth = date.substring(2, 4);
		}
				
		if(isValidMonth() && isValidDay()) {
			isValid = true;
		}	
		return(isValid);
	}

	/**
	 * Returns true if date is 9 digits consistent with USA dates.
	*/
	private boolean digitsValidFor9DigitUSA(String date, boolean dateFormat9Digit1) {
		boolean isValid=false;
	
		// When the flag is true the layout is M/dd/yyyy. When false it is MM/d/yyyy.
		strYear = date.substring(5, 9);
		if (dateFormat9Digit1) {
			strDay = date.substring(2, 4);
			strMonth = date.substring(0, 1);
		} else {
			strDay = date.substring(3, 4);
			strMonth = date.substring(0, 2);
		}	
		if (isValidMonth() && isValidDay()) {
			isValid = true;
		}	
		return(isValid);
	}

	/**
	 * @return true if strMonth is a legal month.
	 */
	private boolean isValidMonth () {
		boolean returv = false;
		try {
			// Accepts 1 to 12 only. A null or non-numeric strMonth gives false through
			// NumberFormatException.
			int monthInt = Integer.parseInt(strMonth);
			if(monthInt > 0 && monthInt < 13) {
				returv = true;
			}				
		}catch(NumberFormatException ex) {
			returv = false;
		}		
		return returv;
	}
	
	/**
	 * @return true if strDay is a legal day. Must be called after 
	 * verifying the strMonth
	 */
	private boolean isValidDay () {
		// Every caller reaches this only after isValidMonth passed, through its &&.
		boolean returv = false;
		int totalDaysInMonth = 0;
		try {
			int day = Integer.parseInt(strDay);
			int month = Integer.parseInt(strMonth);
			// The month is passed zero-based, so "03" becomes 2 for March.
			int currentMonth = month - 1;
			int year = Integer.parseInt(strYear);
			totalDaysInMonth = CalendarPanel.findIDaysInMonth(year, currentMonth);
			if(day > 0 && day <= totalDaysInMonth) {
				returv = true;
			}				
		}catch(NumberFormatException ex) {
			returv = false;
		}		
		return returv;
	}
	/**
	 * @return the number of digits in the day.
	 */
	public int getNumDayDigits() {
		return numDayDigits;
	}
   	
	/**
	 * @return the number of digits in the month
	 */
	public int getNumMonthDigits() {
		return this.numMonthDigits;
	}
   
   
}
