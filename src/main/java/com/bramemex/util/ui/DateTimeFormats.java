/*
 * Integer codes that choose ISO, USA, EUR, JIS or WIN patterns in DateTime's format switches.
 */
package com.bramemex.util.ui;

/**
* Specifies the various date formats.
*/
public interface DateTimeFormats {
      
	public static final int ISOFORMAT = 0;
	public static final int USAFORMAT = 1;
	public static final int EURFORMAT = 2;
	public static final int JISFORMAT = 3;
	public static final int WINFORMAT = 4;
}
