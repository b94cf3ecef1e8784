/*
 * Looks up localized text from one resource bundle, which is loaded once when the class
 * initializes, and fills MessageFormat placeholders such as {0} and {1}. Each getMessage overload
 * puts its values in an array and formats the text that getString returns, so a missing key shows
 * up as marked text rather than an exception.
 */
package com.bramemex.db2laui;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Localized UI message handler.
 */
public class Messages {
    private static final String BUNDLE_NAME = "com.bramemex.db2laui.db2laui";

    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle
            .getBundle(BUNDLE_NAME);

    private Messages() {
    }
    
    public static String getMessage(String key, Integer val) {
        Object[] arguments = {val};
        return MessageFormat.format(getString(key), arguments);
    }

    public static String getMessage(String key, String val) {
        Object[] arguments = {val};
        return MessageFormat.format(getString(key), arguments);
    }

    public static String getMessage(String key, String param1, String param2) {
        Object[] arguments = {param1, param2};
        return MessageFormat.format(getString(key), arguments);
    }

    public static String getString(String key) {
        try {
        	// Keys starting with ARY keep the key in front of their text. For example, key ARY1
        	// with text "x" gives "ARY1 x".
        	if (key.startsWith("ARY")) {
        		return key + " " + RESOURCE_BUNDLE.getString(key);
        	} else {
        		return RESOURCE_BUNDLE.getString(key);
        	}
        } catch (MissingResourceException e) {
            // A missing key is returned as !key!, so the gap is visible on screen.
            return '!' + key + '!';
        }
    }

    public static char getChar(String key) {
    	try {
        	return RESOURCE_BUNDLE.getString(key).charAt(0);
    }
    	catch (IndexOutOfBoundsException e) {
    		// An empty bundle value has no first character, so it falls back to '!' just as a
    		// missing key does.
    		return '!';
    	}
    	catch (MissingResourceException e) {
    		return '!';
    	}
    }
}
