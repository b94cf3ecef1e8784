package com.bramemex.util.ui;

import com.bramemex.util.misc.DateUtil;

import java.text.DateFormat;
import java.util.StringTokenizer;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A specialized plain document for a date field that will only
 * allow valid date characters to be inserted.
 */
public class DateDocument extends PlainDocument {

	public DateDocument() {
	}

	/**
	 * remove (int, int) method overrides an inherited method
	 * from PlainDocument. This method will not allow the deletion of individual
	 * characters of the entire date string or individual portions of it.
	 * @param offset the begin offset
	 */
	public void remove(int offset, int length) throws BadLocationException {
	}

	/**
	 * insertString (int, String, AttributeSet) method overrides an inherited method
	 * from PlainDocument. This method will validate the date entered. A
	 * StringTokenizer is used to read the second field of the current date,
	 * and the resulting date is checked with DateUtil before it is accepted.
	 * 
	 * @param offset
	 *           the begin offset
	 * @param str
	 *           the string to insert
	 * @param attributes
	 *           the paragraph attributes
	 */
	public void insertString(int offset, String str, AttributeSet attributes)
			throws BadLocationException {
		// Return if str is null
		if (str == null) {
			return;
		}

		// An empty document takes the first string as is. After that, input overwrites one
		// character instead of inserting, since remove ignores all deletions.
		String strAll = getText(0, getLength());
		if (!strAll.equals("")) {
			int iDay = 0;
			int iDayOfMonth = 0;

			// Only text with exactly three "/"-separated fields sets iDay, from the second field.
			// The third field sets iDayOfMonth. A non-numeric field throws
			// NumberFormatException out of this method.
			StringTokenizer st = new StringTokenizer(strAll,"/");
			if (st.countTokens() == 3) {
				st.nextToken();
				iDay = Integer.parseInt(st.nextToken());
				iDayOfMonth = Integer.parseInt(st.nextToken());
			}

			// These shortcuts replace two characters at offset 5 or 8 without the DateUtil check
			// and without the given attributes.
			if (offset == 5 && iDay > 2 && iDay < 10 && str.equals("1")) {
				/*
				 * iDay is greater than 2 but less than 10. The user has pressed
				 * "1". The day must then be "10" so change the value in the
				 * document, remove the previous character, and insert the new
				 * day ("10").
				 */
				super.remove(offset, 2);
				super.insertString(5, "10", null);
			} else if (offset == 5 && iDay == 10 && str.equals("0")) {

				/*
				 * iDay is 10 and the user has entered "0". The day is "01" so
				 * change the value in the document, remove the previous
				 * character, and insert the new day ("01").
				 */
				super.remove(offset, 2);
				super.insertString(5, "01", null);
			} else if (offset == 8 && iDay != 2 && str.equals("3")) {

				/*
				 * iDay is not "2" (February) and the user has entered "3". The
				 * day must be "30" so change the value in the document, remove
				 * the previous character, and insert the new day ("30").
				 */
				super.remove(offset, 2);
				super.insertString(8, "30", null);
			} else if (offset == 8
					&& (iDayOfMonth == 10 || iDayOfMonth == 20 || iDayOfMonth == 30)
					&& str.equals("0")) {
				/*
				 * iDayOfMonth is "10", "20" or "30" and the user has entered "0". The
				 * day must be "01" so change the value in the document, remove
				 * the previous character, and insert the new day ("01").
				 */
				super.remove(offset, 2);
				super.insertString(8, "01", null);
			} else if (offset < getLength() && DateUtil.parseDate(new StringBuffer(strAll.substring(0, offset)).append(str).append(strAll.substring(offset + 1)).toString(), DateFormat.MEDIUM) != null) {
			/*
			 * The new date is valid; remove the old character and insert the string
			 * 'str' at 'offset' location in the document.
			 */
				super.remove(offset, 1);
				super.insertString(offset, str, attributes);
			}
		} else {
			super.insertString(offset, str, attributes);
		}
	}
}
