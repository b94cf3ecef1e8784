package com.bramemex.util.misc;

import java.util.Iterator;
import java.util.List;

/**
 * The <code>StringUtil</code> class.
 */
public class StringUtil
{
  /**
   * Strip trailing spaces in strValue.
   */
  public static String rTrim(String strValue)
  {
    int iIndex = strValue.length();
    // Only the space character is stripped, not tabs; a string made only of spaces becomes empty.
    while (iIndex > 0 && strValue.charAt(iIndex-1) == ' ')
      strValue = strValue.substring(0, --iIndex);
    return strValue;
  }

  /**
   * Remove character from the input string.
   * @param strInput input string.
   * @param cCharToRemove character to be removed from the string.
   */
  public static String removeChar(String strInput, char cCharToRemove)
  {
    StringBuffer sbOutput = new StringBuffer(strInput.length());
    // The buffer starts at the full input length and is cut back to j kept characters; removing
    // '-' from "a-b-c" leaves j = 3 and "abc".
    sbOutput.setLength(strInput.length());
    char cChar;
    int i = 0;
    int j = 0;
    for (i=0; i<strInput.length(); i++)
    {
      cChar = strInput.charAt(i);
      if (cChar == cCharToRemove)
        continue;
      else
      {
          sbOutput.setCharAt(j++, cChar);
      }
    }
    sbOutput.setLength(j);
    return sbOutput.toString();
  }

  /**
   * Split a string into the tokens that are divided by a string token.
   * Consecutive or leading/trailing divide tokens yield empty tokens.
   */
  public static String[] splitString(String strDivideToken, String strStringToSplit)
  {
    int iCount = 0;
    // search start position
    int iStartPos = 0;
    // The divide token must be non-empty, or iStartPos never advances. The first pass only counts
    // dividers to size the array.
    int iDividePos = strStringToSplit.indexOf(strDivideToken, iStartPos);
    while ( (iDividePos != -1) && (iStartPos < strStringToSplit.length()) )
    {
      iCount++;
      iStartPos = iDividePos + strDivideToken.length();
      iDividePos = strStringToSplit.indexOf(strDivideToken, iStartPos);
    }
    String[] result = new String[iCount + 1];
    iCount = 0;
    // search start position
    iStartPos = 0;
    iDividePos = strStringToSplit.indexOf(strDivideToken, iStartPos);
    // A trailing divider yields an empty last token: "a,b," split on "," gives "a", "b" and "".
    while ( (iDividePos != -1) && (iStartPos < strStringToSplit.length()) )
    {
      String strToken = strStringToSplit.substring(iStartPos, iDividePos);
      result[iCount] = strToken;
      iStartPos = iDividePos + strDivideToken.length();
      iDividePos = strStringToSplit.indexOf(strDivideToken, iStartPos);
      iCount++;
    }
    result[iCount] = strStringToSplit.substring(iStartPos);
    return result;
  }

  /**
   * Split a string into the tokens that are divided by a single character
   * token; unused entries of strValue are set to empty strings.
   */
  public static void splitString(String strStringToSplit, char cDelimiter, String[] strValue)
  {
    int iLast = 0;
    int iIndex = 0;
    int i = 0;

    for (i =  0; i < strStringToSplit.length(); i++) 
    {
      if (strStringToSplit.charAt(i) == cDelimiter) 
      {
        // strValue needs room for the delimiter count plus one; "a b" split on ' ' into three
        // slots gives "a", "b" and "".
        strValue[iIndex++] = strStringToSplit.substring(iLast, i);
        iLast = i + 1;
      }
    }
    strValue[iIndex++] = strStringToSplit.substring(iLast, i);
    while (iIndex < strValue.length)
    {
      strValue[iIndex++] = "";
    }
  }

  /**
   * Join together a list of strings, optionally using a 
   * joiner string.
   * <P>Example:
   *
   * List list = {str1, str2, str3}
   * StringUtil.joinStrings(list, "_") -> "str1_str2_str3"
   *
   * </P>
   */
  public static String joinStrings(List list, String delimiter)
  {
    StringBuffer buffer = new StringBuffer(); 
    // A null or empty list gives an empty string; a null element throws at toString.
    if ( (list != null) && (!list.isEmpty()) )
    {
      Iterator iterator = list.iterator();
      buffer.append(iterator.next().toString()); 
      while(iterator.hasNext())
      {
        buffer.append(delimiter);
        buffer.append(iterator.next().toString());
      } 
    } 
    return buffer.toString();
  }

  /**
   * Convert all input string to uppercase except
   * anything in double quotes i.e "some String Value".
   */
  public static String convertToAppropriateCase(String input)
  {
    String output = null;
    input = input.trim();
    int stringLength = input.length();
    // Case is kept only when the whole trimmed input is quoted: "\"Ab c\"" gives "Ab c", while
    // "ab" gives "AB".
    if ( (stringLength > 1) && (input.startsWith("\"")) && (input.endsWith("\"")) )
    {
      output = input.substring(1, stringLength-1);
    }
    else
    {
      output = input.toUpperCase();
    }
    return output.trim();
  }
  
  /**
   * Returns whether or not the two strings are identical
   * or whether or not they both are null
   * <P>Example:
   * <B>" " , null  => false</B></BR>
   * <B>" ", " "    => true </B></BR>
   * <B>null, null  => true </B></BR>
   * <B>"abc, "def" => false</B></BR>
   * 
   * </P>
   */

  public static boolean equalsOrBothNull(String strFirstString, String strSecondString)
  {
    boolean result = false;
    if (strFirstString == null)
    {
      if (strSecondString == null)
      {
        result = true;
      }
    }
    else
    { // strFirstString is NOT null
      if ( (strSecondString != null)  &&  (strFirstString.equals(strSecondString)) )
      {
        result = true;
      }
    }
    return result;
  }
}
