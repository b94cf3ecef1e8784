package com.bramemex.db2laui;

import javax.swing.JOptionPane;

/**
 * A modal message box for the log analyzer's errors.
 */
public class MessageBox {
	/** Longest line formatMessage leaves unbroken. */
	private static final int LINE_LENGTH = 70;

	public MessageBox() {
	}

	/**
	 * Breaks the message into lines of at most LINE_LENGTH characters at the
	 * spaces; a longer word stands on a line of its own.
	 */
	public String formatMessage(String strMessage) {
		if (strMessage == null) {
			return "";
		}
		StringBuffer text = new StringBuffer();
		int lineLength = 0;
		String[] words = strMessage.split(" ");
		for (int i = 0; i < words.length; i++) {
			if (lineLength > 0 && lineLength + 1 + words[i].length() > LINE_LENGTH) {
				text.append('\n');
				lineLength = 0;
			} else if (i > 0) {
				text.append(' ');
				lineLength++;
			}
			text.append(words[i]);
			lineLength += words[i].length();
			int newline = words[i].lastIndexOf('\n');
			if (newline >= 0) {
				lineLength = words[i].length() - newline - 1;
			}
		}
		return text.toString();
	}

	/**
	 * Shows the message and waits for OK.
	 */
	public void askOkay(String strMessage) {
		JOptionPane.showMessageDialog(null, strMessage, Messages.getString("DB2LA.logAnalysisTitle"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
	}
}
