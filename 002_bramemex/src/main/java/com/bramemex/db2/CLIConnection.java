package com.bramemex.db2;

import java.sql.SQLException;

/**
 *
 * A native CLI connection to a DB2 database.
 *
 */

public class CLIConnection {

	static {
		// The library must load before the native init() call. If loading fails,
		// UnsatisfiedLinkError leaves the class unusable.
		System.loadLibrary("db2jni");
		init();
	}

	private String database;
	private int nodeNumber;
	private String user;
	private String password;
	/**
	 * Only 0 means closed. No Java code in this class assigns it.
	 */
	private long peer = 0L;

	/**
	 * Creates a new <code>CLIConnection</code> to connect to a specific database.
	 *
	 * @param database the name of the database to connect to
	 * @param user the user with which to connect to the database
	 * @param password the user's password
	 *
	 */

	public CLIConnection(String database, String user, String password) {

		// -1 stands for "no node given", as getNodeNumber reports.
		this(database, -1, user, password);
	}

	/**
	 * Creates a new <code>CLIConnection</code> to connect to a specific database and node.
	 *
	 * @param database the name of the database to connect to
	 * @param node the node to connect through
	 * @param user the user with which to connect to the database
	 * @param password the user's password
	 *
	 */

	public CLIConnection(String database, int node, String user, String password) {

		// A blank or whitespace-only name is rejected. User and password may be null.
		if (database == null || database.trim().length() == 0) {
			throw new IllegalArgumentException("database required");
		}

		this.database = database;
		this.nodeNumber = node;
		this.user = user;
		this.password = password;
	}

	/**
	 * Returns the name of the database to connect to.
	 *
	 * @return the name of the database
	 */

	public String getDatabase() {

		return database;
	}

	/**
	 * Returns the node number to connect through, or <code>-1</code> if none was given.
	 *
	 * @return the node number
	 */

	public int getNodeNumber() {

		return nodeNumber;
	}

	/**
	 * Returns the user name to connect as.
	 *
	 * @return the user name
	 */

	public String getUser() {

		return user;
	}

	/**
	 * Opens a CLI connection to the specified database.
	 *
	 * @exception SQLException if a database error has occurred. Extract SQLException messages for detailed error information.
	 */

	public void connect() throws SQLException {

		connect(false);
	}

	/**
	 * Opens a CLI connection to the specified database.
	 *
	 * @exception SQLException if a database error has occurred. Extract SQLException messages for detailed error information.
	 */

	public void connect(boolean reset) throws SQLException {

		// Connecting twice throws instead of opening a second native connection.
		if (isConnected()) {
			throw new IllegalStateException("already connected");
		}

		cli_connect(reset);
	}

	/**
	 * Indicates whether this connection is currently open.
	 *
	 * @return <code>true</code> if this <code>CLIConnection</code> is open; otherwise <code>false</code>
	 */

	public boolean isConnected() {

		return peer != 0L;
	}

	/**
	 * Closes this connection.
	 *
	 * @exception SQLException if a database error has occurred. Extract SQLException messages for detailed error information
	 */

	public void disconnect() throws SQLException {

		// Closing an already closed connection does nothing.
		if (isConnected()) {
			cli_disconnect();
		}
	}

	public native void cli_connect(boolean reset) throws SQLException;

	private native void cli_disconnect() throws SQLException;

	private static native boolean init();
}
