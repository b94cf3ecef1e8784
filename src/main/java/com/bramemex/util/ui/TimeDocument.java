package com.bramemex.util.ui;

import com.bramemex.util.misc.DateUtil;

import java.text.DateFormat;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Text document for time details
 *
 * This class provides a simple way for strict input of time.  It is a
 * simple class which overwrites certain methods in PlainDocument which allow
 * for insertion and deletion. It checks valid stings and returns.
 */
public class TimeDocument extends PlainDocument 
{
    /**
     * Main constructor for TimeDocument.
     */
	public TimeDocument()
	{
	}	

	/**
	 * Inserts the string into an empty document, otherwise overwrites the
	 * character at the position if the result is still a valid time.
	 * 
	 * @param position the placement of the replacement
	 * @param str the string to be added
	 * @param attrs the set of attributes to be applied to the string
	 * @exception BadLocationException the given location in the model is not a valid
	 * position
	 */
    public void insertString(int position, String str, AttributeSet attrs)
		throws BadLocationException 
    {
		String s = null;
    	
		// A null string is ignored.
		if (str == null)
		{
			return;
		}
    	
		String text = getText(0, getLength());
    	
		// Only an empty document takes text unchecked; that is how the initial time gets in.
		if (!text.equals(""))
		{		
			s = text.substring(0, text.indexOf(':'));
			int min = Integer.parseInt(s);

			if (position == 0 && (min % 10 >= 4) && (min % 10 <= 9) && (str.equals("2")))
			{
				super.remove( position,     2 );				
				super.insertString(0, "20", null); 
				return;
			} 	

			// Typing overwrites the character at position and is kept only if the result still
			// parses as a DateFormat.MEDIUM time. E.g. "10:30:00" with "2" at position 1 becomes
			// "12:30:00". At the end of the text nothing is accepted, so the text cannot grow.
			if (position < getLength() && (DateUtil.parseTime(text.substring(0, position) + str+text.substring(position + 1), DateFormat.MEDIUM) != null))
			{
				// super.remove is called because this class's own remove does nothing.
				super.remove( position, 1 );				
                super.insertString(position, str, attrs); 
				return;
			}
		}
		else
		{
			 super.insertString(position, str, attrs); 
		}
	}

	/**
	 * Removal is ignored so the time keeps its length.
	 * 
	 * @param x the offset from the beginning
	 * @param y the number of characters to remove
	 * @exception BadLocationException never thrown
	 */
    public void remove(final int x, final int y) throws BadLocationException 
    {
    }
}
