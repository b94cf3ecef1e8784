package com.bramemex.recexui;

import java.text.MessageFormat;
import java.util.Date;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * This class is providing properties for multi-language support. 
 */

public class Messages
{
	private static final String BUNDLE_NAME = "com.bramemex.recexui.recexui"; 
	/**
	 * The bundle is loaded once, at class initialization, for the default locale. If no bundle is
	 * found, getBundle throws and the class fails to initialize, so every later use of Messages
	 * fails too.
	 */
	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	/**
	 * All members are static; the private constructor prevents instances.
	 */
	private Messages() 
	{
		// Default construction not allowed
	}	
	
	/**
	 * Return the current locale
	 * @return Locale
	 */
	public static Locale getLocale()
	{
		// This is the locale of the bundle actually found, which can differ from the default
		// locale when lookup falls back to a more general bundle.
		return RESOURCE_BUNDLE.getLocale();
	}
		
	/**
	 * Look up the message and format variables (a String, a Date and a String) into it.  
	 * @param key a key into the message resource bundle
	 * @param var1 first substitution variable, a string
	 * @param var2 second substitution variable, a Date
	 * @param var3 third substitution variable, a String
	 * @return String
	 */
	public static String getMessage(String key, 
									String var1, 
									Date   var2, 
									String var3) 
	{
		Object[] vars = {var1, var2, var3};
		// Placeholders {0} to {2} take var1 to var3 in that order. MessageFormat.format uses the
		// default format locale rather than the bundle's locale, and a null argument is written as
		// "null".
		return (MessageFormat.format(getMessage(key), vars));
	}
	
	/**
	 * Look up the message and format variables (3 Strings and a Date) into it.  
	 * @param key a key into the message resource bundle
	 * @param var1 first substitution variable, a string
	 * @param var2 second substitution variable, a String
	 * @param var3 third substitution variable, a String
	 * @param var4 fourth substitution variable, a Date
	 * @return String
	 */
	public static String getMessage(String key, 
									String var1, 
									String var2, 
									String var3, 
									Date   var4) 
	{
		Object[] vars = {var1, var2, var3, var4};
		// A plain {n} placeholder formats a Date with the short date and short time styles of the
		// default locale.
		return (MessageFormat.format(getMessage(key), vars));
	}
		
	/**
	 * Look up the message and format variables (2 Dates, an Integer and a String) into it.  
	 * @param key a key into the message resource bundle
	 * @param var1 first substitution variable, a Date
	 * @param var2 second substitution variable, a Date
	 * @param var3 third substitution variable, an Integer
	 * @param var4 fourth substitution variable, a String
	 * @return String
	 */
	public static String getMessage(String key, 
									Date   var1, 
									Date   var2, 
									Integer var3, 
									String var4) 
	{
		Object[] vars = {var1, var2, var3, var4};
		return (MessageFormat.format(getMessage(key), vars));
	}
		
	
	/**
	 * Look up the message and format variables (2 Dates, an Integer and 2 Strings) into it.  
	 * @param key a key into the message resource bundle
	 * @param var1 first substitution variable, a Date
	 * @param var2 second substitution variable, a Date
	 * @param var3 third substitution variable, an Integer
	 * @param var4 fourth substitution variable, a String
	 * @param var5 fifth substitution variable, a String
	 * @return String
	 */
	public static String getMessage(String key, 
									Date   var1, 
									Date   var2, 
									Integer var3, 
									String var4,
									String var5) 
	{
		Object[] vars = {var1, var2, var3, var4, var5};
		// Arguments past those the pattern references are ignored, and placeholders beyond var5
		// stay as written.
		return (MessageFormat.format(getMessage(key), vars));
	}
		
	
	
	/**
	 * Look up the message and format variables (a String and a Date) into it.  
	 * @param key a key into the message resource bundle
	 * @param var1 first substitution variable, a string
	 * @param var2 second substitution variable, a Date
	 * @return String
	 */
	public static String getMessage(String key, 
									String var1, 
									Date   var2) 
	{
		Object[] vars = {var1, var2};
		return (MessageFormat.format(getMessage(key), vars));
	}
	
	/**
	 * Look up the message and format variables (a String, an Integer and a Date ) into it.  
	 * @param key a key into the message resource bundle
	 * @param var1 first substitution variable, a string
	 * @param var2 second substitution variable, an Integer
	 * @param var3 third substitution variable, a Date
	 * @return String
	 */
	public static String getMessage(String key, 
									String var1, 
									Integer   var2,
									Date var3) 
	{
		Object[] vars = {var1, var2, var3};
		return (MessageFormat.format(getMessage(key), vars));
	}
	
	/**
	 * Look up the message and format variables (2 Strings and 2 Integers) into it.  
	 * @param key a key into the message resource bundle
	 * @param var1 first substitution variable, a  String
	 * @param var2 second substitution variable, a String
	 * @param var3 third substitution variable, an Integer
	 * @param var4 fourth substitution variable, an Integer
	 * @return String
	 */
	public static String getMessage(String key, 
									String var1, 
									String   var2,
									Integer  var3,
									Integer  var4) 
	{
		// A plain {n} placeholder formats an Integer with the default number format, so 12345
		// becomes "12,345" under an English locale.
		Object[] vars = {var1, var2, var3, var4};
		return (MessageFormat.format(getMessage(key), vars));
	}
	
	/**
	 * Look up the message and format variables (a String, an Integer and 3 Strings) into it.  
	 * @param key a key into the message resource bundle
	 * @param var1 first substitution variable, a  String
	 * @param var2 second substitution variable, an Integer
	 * @param var3 third substitution variable, a String
	 * @param var4 fourth substitution variable, a String
	 * @param var5 fifth substitution variable, a String
	 * @return String
	 */
	public static String getMessage(String key, 
									String var1, 
									Integer   var2,
									String   var3,
									String   var4,
									String   var5) 
	{
		Object[] vars = {var1, var2, var3, var4, var5};
		return (MessageFormat.format(getMessage(key), vars));
	}
	
	/**
	 * Look up the message and format variables (a String, an Integer, 3 Strings and a Date) into it.  
	 * @param key a key into the message resource bundle
	 * @param var1 first substitution variable, a  String
	 * @param var2 second substitution variable, an Integer
	 * @param var3 third substitution variable, a String
	 * @param var4 fourth substitution variable, a String
	 * @param var5 fifth substitution variable, a String
	 * @param var6 sixth substitution variable, a date
	 * @return String
	 */
	public static String getMessage(String key, 
									String var1, 
									Integer   var2,
									String   var3,
									String   var4,
									String   var5,
									Date    var6) 
	{
		Object[] vars = {var1, var2, var3, var4, var5, var6};
		return (MessageFormat.format(getMessage(key), vars));
	}
	
	

	/**
	 * Look up the message and format variables (4 Strings and a Date) into it.  
	 * @param key a key into the message resource bundle
	 * @param var1 first substitution variable, a string
	 * @param var2 second substitution variable, a String
	 * @param var3 third substitution variable, a String
	 * @param var4 fourth substitution variable, a String
	 * @param var5 fifth substitution variable, a Date
	 * @return String
	 */
	public static String getMessage(String key, 
									String var1, 
									String   var2,
									String    var3,
									String    var4,
									Date    var5) 
	{
		Object[] vars = {var1, var2, var3, var4, var5};
		return (MessageFormat.format(getMessage(key), vars));
	}
	
	
	/**
	 * Look up the message and format variables (2 Strings) into it.  
	 * @param key a key into the message resource bundle
	 * @param var1 first substitution variable
	 * @param var2 second substitution variable
	 * @return String
	 */
	public static String getMessage(String key, String var1, String var2) 
	{
		Object[] vars = {var1, var2};
		// In formatted texts a single quote starts a quoted section, so an apostrophe must be
		// written as two quotes. getMessage(key) alone returns the text unformatted, with both
		// quotes left in.
		return (MessageFormat.format(getMessage(key), vars));
	}
	
	/**
	 * Look up the message and format variables (3 Strings) into it.  
	 * @param key a key into the message resource bundle
	 * @param var1 first substitution variable
	 * @param var2 second substitution variable
	 * @param var3 third substitution variable
	 * @return String
	 */
	public static String getMessage(String key, String var1, String var2, String var3) 
	{
		Object[] vars = {var1, var2, var3};
		return (MessageFormat.format(getMessage(key), vars));
	}
	
	/**
	 * Look up the message and format variables (4 Strings) into it.  
	 * @param key a key into the message resource bundle
	 * @param var1 first substitution variable
	 * @param var2 second substitution variable
	 * @param var3 third substitution variable
	 * @param var4 fourth substitution variable
	 * @return String
	 */
	public static String getMessage(String key, String var1, String var2, String var3, String var4) 
	{
		Object[] vars = {var1, var2, var3, var4};
		return (MessageFormat.format(getMessage(key), vars));
	}

	/**
	 * Look up the message and format variables(a String and an Integer) into it.  
	 * @param key a key into the message resource bundle
	 * @param var1 first substitution variable
	 * @param var2 second substitution variable
	 * @return String
	 */
	public static String getMessage(String key, 
			                        String var1, 
			                        Integer var2) 
	{
		Object[] vars = {var1, var2};
		return (MessageFormat.format(getMessage(key), vars));
	}

	/**
	 * Look up the message and format variables(a String, an Integer and a String) into it.  
	 * @param key a key into the message resource bundle
	 * @param var1 first substitution variable
	 * @param var2 second substitution variable
	 * @param var3 third substitution variable
	 * @return String
	 */
	public static String getMessage(String key, 
			                        String var1, 
			                        Integer var2,
			                        String var3) 
	{
		Object[] vars = {var1, var2, var3};
		return (MessageFormat.format(getMessage(key), vars));
	}

	/**
	 * Look up the message and format variables(a String, an Integer and 2 Strings) into it.  
	 * @param key a key into the message resource bundle
	 * @param var1 first substitution variable
	 * @param var2 second substitution variable
	 * @param var3 third substitution variable
	 * @param var4 fourth substitution variable
	 * @return String
	 */
	public static String getMessage(String key, 
			                        String var1, 
			                        Integer  var2,
			                        String var3,
			                        String var4) 
	{
		Object[] vars = {var1, var2, var3, var4};
		return (MessageFormat.format(getMessage(key), vars));
	}
	
	/**
	 * Look up the message and format variables (a String) into it.  
	 * @param key a key into the message resource bundle
	 * @param var1 first substitution variable
	 * @return String
	 */
	public static String getMessage(String key, String var1) 
	{
		Object[] vars = {var1};
		// A missing key yields a pattern without placeholders, so the arguments are silently
		// dropped.
		return (MessageFormat.format(getMessage(key), vars));
	}

	/**
	 * Look up the message and format variables (a Date) into it.  
	 * @param key a key into the message resource bundle
	 * @param var1 first substitution variable
	 * @return String
	 */
	public static String getMessage(String key, Date var1) 
	{
		Object[] vars = {var1};
		return (MessageFormat.format(getMessage(key), vars));
	}

	/**
	 * Look up the message and format variables (an Integer) into it.  
	 * @param key a key into the message resource bundle
	 * @param var1 first substitution variable
	 * @return String
	 */
	public static String getMessage(String key, Integer var1) 
	{
		Object[] vars = {var1};
		return (MessageFormat.format(getMessage(key), vars));
	}

	
	/**
	 * Look up the message and format variables (two Strings, an Integer and a Date) into it.  
	 * @param key a key into the message resource bundle
	 * @param var1 first substitution variable
	 * @param var2 second substitution variable
	 * @param var3 third substitution variable
	 * @param var4 fourth substitution variable
	 * @return String
	 */
	public static String getMessage(String key, String var1, String var2, Integer var3, Date var4) 
	{
		Object[] vars = {var1, var2, var3, var4};
		return (MessageFormat.format(getMessage(key), vars));
	}

	/**
	 * Look up the message and format variables (three Strings, an Integer and a Date) into it.  
	 * @param key a key into the message resource bundle
	 * @param var1 first substitution variable
	 * @param var2 second substitution variable
	 * @param var3 third substitution variable
	 * @param var4 fourth substitution variable
	 * @param var5 fifth substitution variable
	 * @return String
	 */
	public static String getMessage(String key, String var1, String var2, String var3, Integer var4, Date var5) 
	{
		Object[] vars = {var1, var2, var3, var4, var5};
		return (MessageFormat.format(getMessage(key), vars));
	}
	

	/**
	 * Look up the message and format variables (a Date and a short) into it.  
	 *
	 * @param key a key into the message resource bundle
	 * @param var1 first substitution variable
	 * @param var2 second substitution variable
	 * @return String
	 */
	public static String getMessage(String key, Date var1, short var2) 
	{
		// The short is widened to int and boxed, so (short)7 is passed as Integer 7 rather than as
		// a Short.
		Object[] vars = {var1, (Integer)(int) var2};
		return (MessageFormat.format(getMessage(key), vars));
	}
	/**
	 * Lookup the given key in the RESOURCE_BUNDLE, and return it.
	 * If the key is not found, return the key as a String enclosed
	 * in exclamation points.
	 * @param key a key into the message resource bundle
	 * @return String
	 */
	public static String getMessage(String key) 
	{
		// A null key throws NullPointerException from startsWith, and that exception is not caught
		// here.
		try 
		{
			// Keys starting with "ARY" are returned with the key in front. A key "ARYX001" with
			// the text "Done" returns "ARYX001 Done". The formatted overloads pass this whole
			// string on to MessageFormat.
			if (key.startsWith("ARY")) {
				return (key + " " + RESOURCE_BUNDLE.getString(key));
			} else {
				return (RESOURCE_BUNDLE.getString(key));
			}
		} 
		catch (MissingResourceException e) 
		{
			// This is string concatenation only because key is a String; two char operands on
			// their own would add as ints. A missing key comes back as its own name between
			// exclamation points.
			return ('!' + key + '!');
		}
	}
	
	public static char getChar(String key) 
	{
		try 
		{
			// Only the first character is used, as for a mnemonic. An empty value throws
			// IndexOutOfBoundsException and also yields '!'.
			return (RESOURCE_BUNDLE.getString(key).charAt(0));
		}
		catch (IndexOutOfBoundsException  e) 
		{
			return ('!');
		}
		catch (MissingResourceException e) 
		{
			return ('!');
		}
	}
}
