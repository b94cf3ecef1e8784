/*
 * Formats localized messages from the com.bramemex.db2.db2jni resource bundle, which is loaded
 * once when the class initializes. Each getMessage overload wraps its arguments in an array that
 * MessageFormat fills into the {0} and {1} placeholders. getString prefixes keys that start with
 * ARY to their text, and returns the key wrapped in '!' instead of throwing when the key is
 * missing.
 */
package com.bramemex.db2;

import java.text.MessageFormat;
import java.util.Date;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * This class is used to manage/manipulate message text.
 */
public class Messages
{
  private static final String BUNDLE_NAME = "com.bramemex.db2.db2jni";

  private static final ResourceBundle RESOURCE_BUNDLE =
    ResourceBundle.getBundle(BUNDLE_NAME);

  private Messages()
  {
  }

  public static String getMessage(String key, String val, Integer lsn)
  {
    // val fills {0} and the second argument fills {1} in the bundle pattern.
    Object[] args = { val, lsn };

    return MessageFormat.format(getString(key), args);
  }

  public static String getMessage(String key, String val, String lobpath)
  {
    Object[] args = { val, lobpath };

    return MessageFormat.format(getString(key), args);
  }
  
  public static String getMessage(String key, String val)
  {
    Object[] args = { val };

    return MessageFormat.format(getString(key), args);
  }

  public static String getMessage(String key, Date date)
  {
    Object[] args = { date };

    return MessageFormat.format(getString(key), args);
  }

  public static String getMessage(String key, Integer val)
  {
    Object[] args = { val };

    return MessageFormat.format(getString(key), args);
  }

  public static String getString(String key)
  {
    try
    {
      // "ARY1110E" comes back as "ARY1110E " followed by its text, while a key like
      // "Logger.fatalLabel" returns only its text.
      if (key.startsWith("ARY"))
        return  key + " " + RESOURCE_BUNDLE.getString(key);
      else
        return RESOURCE_BUNDLE.getString(key);
    }
    catch (MissingResourceException e)
    {
      // A missing key such as "X" returns "!X!" instead of throwing.
      return '!' + key + '!';
    }
  }
}
