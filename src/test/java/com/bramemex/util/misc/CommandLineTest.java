package com.bramemex.util.misc;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/**
 * The option rules every command-line start parses its arguments with.
 */
class CommandLineTest {
	private static final String OPTIONS = "d:t+sv";

	@Test
	void takesValuesOptionalValuesAndFlags() {
		CommandLine line = new CommandLine(new String[] { "-d", "SAMPLE", "-t", "-v" }, OPTIONS);
		assertEquals("SAMPLE", line.getValue("d"));
		assertEquals("", line.getValue("t"));
		assertEquals("", line.getValue("v"));
		assertFalse(line.containsKey("s"));
		assertEquals("20240101", new CommandLine(new String[] { "-t", "20240101" }, OPTIONS).getValue("t"));
		// an empty quoted value
		assertEquals("", new CommandLine(new String[] { "-t", "", "-v" }, OPTIONS).getValue("t"));
	}

	@Test
	void refusesBadArguments() {
		// unknown option, missing required value, required value taken for an option, value after a flag,
		// empty argument, empty required value
		String[][] bad = { { "-x" }, { "-d" }, { "-d", "-v" }, { "-v", "extra" }, { "-dv" }, { "" }, { "-d", "" } };
		for (int i = 0; i < bad.length; i++) {
			final String[] args = bad[i];
			assertThrows(IllegalArgumentException.class, () -> new CommandLine(args, OPTIONS), String.join(" ", args));
		}
	}
}
