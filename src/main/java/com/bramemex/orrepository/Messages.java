/*
 * Looks up message text in a resource bundle that is loaded once when the class is initialized,
 * and fills MessageFormat placeholders with one or two arguments. Keys that start with "ARY" get
 * the key itself put before the text. A missing key returns the key between exclamation marks
 * instead of throwing.
 */
package com.bramemex.orrepository;

import java.text.MessageFormat;
import java.util.Date;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {
	private static final String BUNDLE_NAME = "com.bramemex.orrepository.orrepository"; //$NON-NLS-1$

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle
			.getBundle(BUNDLE_NAME);

	private Messages() {
	}
	
	public static String getMessage(String key, Date arg) {
	    Object[] values = {arg};
	    return MessageFormat.format(getMessage(key), values);
	}
	
	public static String getMessage(String key, String arg) {
	    Object[] values = {arg};
	    return MessageFormat.format(getMessage(key), values);
	}
	
	/**
	 * arg1 fills placeholder {0} and arg2 fills {1} of the looked-up pattern.
	 */
	public static String getMessage(String key, String arg1, String arg2) {
	    Object[] values = {arg1, arg2};
	    return MessageFormat.format(getMessage(key), values);
	}
	
	public static String getMessage(String key) {		
		try {
		    //prefix messages with ARY* keys with the key itself
		    if (key.startsWith("ARY")) {
		        return key + " " + RESOURCE_BUNDLE.getString(key);
		    }
		    else {
			    return RESOURCE_BUNDLE.getString(key);
		    }
		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}		
	}
}
