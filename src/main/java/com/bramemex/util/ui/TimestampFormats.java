package com.bramemex.util.ui;

/**
 * <p> Defines the format options for a timestamp </p>
 */
public interface TimestampFormats {

	/** The format that java Timestamp uses. */
	public static final int JAVASTRINGFORMAT = 0;

	/** A concise format. */
	public static final int MINILOGFORMAT = 1;

	/** The DB2Log format. */
	public static final int DB2LOGFORMAT = 2;

	/** 14 digit values. */
	public static final int FOURTEENDIGITFORMAT = 3;

	/** The format used in EUR timestamps. */
	public static final int EURTIMESTAMPFORMAT = 4;

	/** The format used in ISO timestamps. */
	public static final int ISOTIMESTAMPFORMAT = 5;

	/** The format used in JIS timestamps. */
	public static final int JISTIMESTAMPFORMAT = 6;

	/** The format used in USA timestamps. */
	public static final int USATIMESTAMPFORMAT = 7;
}
