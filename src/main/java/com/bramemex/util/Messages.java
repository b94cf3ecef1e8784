/*
 * Looks up localized text in one resource bundle loaded when the class initializes, and can fill
 * its placeholders with MessageFormat. Each formatting overload takes its pattern from the
 * single-key lookup, so a missing key gives the pattern !key!, which formats to itself.
 */
package com.bramemex.util;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Helper class for i18n aware Message handling
 */
public class Messages {
  private static final String BUNDLE_NAME = "com.bramemex.util.messages";
  private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

  private Messages() {
  }

  public static String getMessage(String key, String arg) {
    Object[] messageArguments = new Object[1];
    messageArguments[0] = arg;
    MessageFormat formatter = new MessageFormat("");
    formatter.applyPattern(getMessage(key));
    String output = formatter.format(messageArguments);
    return output;
  }
  
  public static String getMessage(String key, Integer intArg, Long longArg) {
    Object[] messageArguments = new Object[2];
    messageArguments[0] = intArg;
    messageArguments[1] = longArg;
    MessageFormat formatter = new MessageFormat("");
    formatter.applyPattern(getMessage(key));
    String output = formatter.format(messageArguments);
    return output;
  }
  
  public static String getMessage(String key, Integer intArg) {
    Object[] messageArguments = new Object[1];
    messageArguments[0] = intArg;
    MessageFormat formatter = new MessageFormat("");
    formatter.applyPattern(getMessage(key));
    String output = formatter.format(messageArguments);
    return output;
  }

  public static String getMessage(String key) {
    try {
    	// Keys starting with ARY come back prefixed with the key, e.g. ARY1200E yields "ARY1200E "
    	// followed by its text.
    	if ( key.startsWith("ARY") ) {
			return key + " " + RESOURCE_BUNDLE.getString(key);
		}
		else return RESOURCE_BUNDLE.getString(key);
	} catch (MissingResourceException e) {
		return '!' + key + '!'; //$NON-NLS-1$
	}
  }
  
  /**
   * Gives '!' both for a missing key and for an empty value, since charAt(0) on "" throws.
   */
  public static char getChar(String key) {
    try {
      return RESOURCE_BUNDLE.getString(key).charAt(0);
    } catch (IndexOutOfBoundsException e) {
      return '!';
    } catch (MissingResourceException e) {
      return '!';
    }
  }

}
