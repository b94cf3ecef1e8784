/*
 * Checks that DateUtil turns one fixed instant into each DB2 timestamp form and parses each form
 * back to the same instant. It also checks the microsecond fraction, the null result for text it
 * cannot parse, and conversion to and from whole seconds since the epoch.
 */
package com.bramemex.util.misc;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.jupiter.api.Test;

/**
 * The timestamp forms DB2 writes and the program reads back.
 */
class DateUtilTest {
	/**
	 * Built in the JVM's default time zone, with milliseconds zero.
	 */
	private static final Date TIME = new GregorianCalendar(2024, Calendar.MARCH, 5, 14, 7, 9).getTime();

	@Test
	void formatsAndParsesEachTimestampForm() {
		assertEquals("2024-03-05-14.07.09", DateUtil.formatTimestamp(TIME, DateUtil.DB2_LOG));
		assertEquals("20240305140709", DateUtil.formatTimestamp(TIME, DateUtil.FOURTEEN_DIGIT));
		assertEquals("2024/03/05 14:07:09", DateUtil.formatTimestamp(TIME, DateUtil.MINI_LOG));
		assertEquals("2024-03-05 14.07.09", DateUtil.formatTimestamp(TIME, DateUtil.ISO));
		assertEquals(TIME, DateUtil.parseTimestamp("2024-03-05-14.07.09", DateUtil.DB2_LOG));
		assertEquals(TIME, DateUtil.parseTimestamp("20240305140709", DateUtil.FOURTEEN_DIGIT));
		assertEquals(TIME, DateUtil.parseTimestamp("2024-03-05 14:07:09", DateUtil.JDBC));
		assertEquals(TIME, DateUtil.parseTimestamp("2024-03-05-14.07.09.000000", DateUtil.ROLLFORWARD));
		// DB2's six fraction digits are microseconds
		Date quarter = new Date(TIME.getTime() + 250);
		assertEquals("2024-03-05-14.07.09.250000", DateUtil.formatTimestamp(quarter, DateUtil.ROLLFORWARD));
		assertEquals(quarter, DateUtil.parseTimestamp("2024-03-05-14.07.09.250000", DateUtil.ROLLFORWARD));
	}

	@Test
	void unparsableTimestampIsNull() {
		// Text that cannot be parsed gives null rather than an exception.
		assertNull(DateUtil.parseTimestamp("yesterday", DateUtil.DB2_LOG));
	}

	@Test
	void timeTRoundTripsInWholeSeconds() {
		// The 999 ms of 1500000000999 are dropped, not rounded up; a null date gives 0.
		assertEquals(1500000000, DateUtil.convertToTime_t(new Date(1500000000999L)));
		assertEquals(new Date(1500000000000L), DateUtil.convertToDate(1500000000));
		assertEquals(0, DateUtil.convertToTime_t(null));
	}
}
