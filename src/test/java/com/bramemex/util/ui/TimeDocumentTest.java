package com.bramemex.util.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** Typing into a time field that holds a time: a digit overwrites, an hour that can't follow a 2 becomes 20. */
class TimeDocumentTest {

	private static String typed(String time, int position, String digit) throws Exception {
		TimeDocument document = new TimeDocument();
		document.insertString(0, time, null);
		document.insertString(position, digit, null);
		return document.getText(0, document.getLength());
	}

	@Test
	void typingOverwritesTheTimeItHolds() throws Exception {
		assertEquals("12:30:00", typed("10:30:00", 1, "2"));
		assertEquals("20:30:00", typed("15:30:00", 0, "2"));
	}
}
