/*
 * Runs an array of SQL lines against one JDBC connection, with auto-commit switched off while the
 * connection is attached and put back when it is replaced or detached. Callers attach a
 * connection, set the lines, then call executeSql, which resets and then fills the row and
 * statement counters. Lines starting with "--" are skipped, except those between "-- BEGIN
 * PARAMETERS" and "-- END PARAMETERS", which name files bound to the next statement through a
 * PreparedStatement. Work is committed by a bare COMMIT statement or by commitSql.
 */
package com.bramemex.util.sql;

import com.bramemex.util.Messages;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * RunSql executes a series of sql statements.
 */
public class RunSql {
	private Connection sqlConnection;
	private Statement sqlStatement;
	private String[] strSql;
	private int iRowCount = 0;
	private int iStatementsExecuted = 0;
	private boolean bContinueOnError;
	private JFrame frameParent;
	/**
	 * Auto-commit setting the connection had when it was attached, written back to it when it is
	 * released.
	 */
	private boolean autoCommit;
	
	public RunSql() {}

	public void setFrameParent(JFrame frameParent) {
		this.frameParent = frameParent;
	}

	public void setSqlConnection(Connection sqlConnection) {
		// Releasing the old connection closes the shared Statement and zeroes the counters before
		// restoring its auto-commit; SQL errors there are ignored. Passing null only detaches.
		if (this.sqlConnection != null) {
			closeStatement();
			iRowCount = 0;
			iStatementsExecuted = 0;
			try {
				this.sqlConnection.setAutoCommit(autoCommit);
			} catch (SQLException sqle) {}
			this.sqlConnection = null;
		}
		if (sqlConnection == null) return;
		this.sqlConnection = sqlConnection;
		try {
			autoCommit = sqlConnection.getAutoCommit();
			// With auto-commit off, updates stay pending until a COMMIT line or commitSql.
			sqlConnection.setAutoCommit(false);
		} catch (SQLException sqle) {}
	}

	public Connection getSqlConnection() {
		return sqlConnection;
	}

	public void setSql(String[] strSql) {
		this.strSql = strSql;
		iRowCount = 0;
		iStatementsExecuted = 0;
	}

	public String[] getSql() {
		return strSql;
	}

	public void setContinueOnError(boolean bContinueOnError) {
		this.bContinueOnError = bContinueOnError;
	}

	public boolean getContinueOnError() {
		return bContinueOnError;
	}

	public int getRowCount() {
		return iRowCount;
	}

	public int getStatementsExecuted() {
		return iStatementsExecuted;
	}

	public boolean executeSql(boolean showDialog, boolean joinLines) {

		if (sqlConnection == null) return false;

		try {
			// The Statement is created once and reused by later calls until closeStatement or a
			// connection change clears it.
			if (sqlStatement == null) {
				sqlStatement = sqlConnection.createStatement();
			}
		} catch (SQLException sqle) {
			if (showDialog) {
				try {
					JOptionPane.showConfirmDialog(frameParent, sqle
							.getMessage(), Messages
							.getMessage("RunSql.optionPaneTitle"),
							JOptionPane.DEFAULT_OPTION,
							JOptionPane.ERROR_MESSAGE);
				} catch (Exception ex) {
					System.out.println(sqle.getMessage());
				}
			}
			return false;
		}

		// OK, we have something to execute
		boolean success = true;
		iRowCount = 0;
		iStatementsExecuted = 0;
		String line, statementText;
		StringBuffer buffer = new StringBuffer();
		PreparedStatement statement;
		int inParameters = 0;
		List parameters = new ArrayList();
		List streams;
		// strSql must be set first; a null array throws NullPointerException here, outside the
		// try.
		for (int i = 0; i < strSql.length; i++) {
			try {
				line = strSql[i].trim();
				if (line.length() > 0) {
					if (line.startsWith("--")) {
						//Check for parameters
						if (line.startsWith("-- BEGIN PARAMETERS")) {
							inParameters = 1;
							parameters.clear();
						} else if (line.startsWith("-- END PARAMETERS")) {
							inParameters = 0;
						}
						else if (inParameters != 0) {
							if (line.startsWith("--")) {
								parameters.add(line);
							}
						}
						//Skip comment lines
						continue;
					}
					buffer.append(line);
					// With joinLines, lines gather with a space between them until one ends in
					// ";", which is removed, so "UPDATE t" and "SET a=1;" become "UPDATE t SET
					// a=1". Without it, each line is its own statement with any semicolon kept.
					if (line.endsWith(";") || !joinLines) {
						if (joinLines) {
							buffer.deleteCharAt(buffer.length() - 1);
						}			
						statementText = buffer.toString();
						// Pending parameters make this statement prepared and bound; they are
						// cleared afterwards, so they apply to one statement only.
						if (!parameters.isEmpty()) {
							streams = new ArrayList();
							statement = null;
							try {
								statement =	sqlConnection.prepareStatement(buffer.toString());
								setParameters(statement, parameters, streams);
								iRowCount += statement.executeUpdate();
							} finally {
								// Closes the file streams setParameters opened, even when binding
								// or execution throws.
								Iterator iterator = streams.iterator();
								while (iterator.hasNext()) {
									try {
										((FileInputStream)iterator.next()).close();
									} catch (IOException ioe) {}
								}
								streams.clear();
								parameters.clear();
								if (statement != null) {
									statement.close();
								}
							}
						} else if  (statementText.equalsIgnoreCase("COMMIT")) {
							sqlConnection.commit();
						} else {
							iRowCount += sqlStatement.executeUpdate(statementText);
						}
						iStatementsExecuted++;
						buffer.setLength(0);
					} else {
						buffer.append(" ");
					}
				}
			} catch (Exception sqle) {
				if (showDialog) {
					try {
						JOptionPane.showConfirmDialog(frameParent,
								sqle.getMessage(), Messages
										.getMessage("RunSql.optionPaneTitle"),
								JOptionPane.DEFAULT_OPTION,
								JOptionPane.ERROR_MESSAGE);
					} catch (Exception ex) {
						System.out.println(sqle.getMessage());
					}
				} else {
					System.out.println(sqle.getMessage());
				}
				// The partial buffer is dropped so the next statement starts clean; without
				// continue-on-error the remaining lines are not run.
				buffer.setLength(0);
				success = false;
				if (!bContinueOnError) break;
			}
		}

		return success;
	}

	public void commitSql() {
		if (sqlConnection == null) return;
		try {
			sqlConnection.commit();
		} catch (SQLException sqle) {
			try {
				JOptionPane.showConfirmDialog(frameParent, sqle.getMessage(),
						Messages.getMessage("RunSql.optionPaneTitle"),
						JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE);
			} catch (Exception ex) {
				System.out.println(sqle.getMessage());
			}
		}
	}

	public void closeStatement() {
		if (sqlStatement != null) {
			try {
				sqlStatement.close();
				// The field is cleared only when close succeeds.
				sqlStatement = null;
			} catch (SQLException sqle) {
			}
		}
	}
	
	/**
	 * Each parameter line is read by fixed position: characters 3 to 7 give the type and
	 * everything from 9 the path, so "-- BFILE /tmp/a.bin" yields "BFILE" and "/tmp/a.bin". Lines
	 * shorter than 9 characters throw StringIndexOutOfBoundsException, and unknown types are
	 * skipped without using an index.
	 */
	private void setParameters(PreparedStatement statement, List parameters, List streams) throws SQLException, FileNotFoundException, UnsupportedEncodingException, IOException {
		int index = 1;
		String type;
		File file;
		for (Iterator iterator = parameters.iterator(); iterator.hasNext(); ) {
			String parameter = (String)iterator.next();
			type = parameter.substring(3, 8);
			file = new File(parameter.substring(9));
			if (type.equals("BFILE")) {
				FileInputStream stream = new FileInputStream(file); 
				streams.add(stream);
				BufferedInputStream bstream = new BufferedInputStream(stream);
				// The length given is the file size in bytes, cast to int.
				statement.setBinaryStream(index++, bstream, (int)file.length());
				continue;
			}
			if (type.equals("UFILE")) {
				FileInputStream stream = new FileInputStream(file);
				streams.add(stream);
				InputStreamReader reader = new InputStreamReader(stream, "UTF-8");
				BufferedReader breader = new BufferedReader(reader);
				// A character stream needs its length in characters, so the file is read once
				// beforehand; a file holding only "é" is 2 bytes but counts 1.
				statement.setCharacterStream(index++, breader, countChars(file));				
			}
			
		}		
	}

	/**
	 * The length in characters of a UTF-8 file, which is what setCharacterStream takes.
	 */
	public static int countChars(File file) throws IOException {
		InputStreamReader reader = new InputStreamReader(new FileInputStream(file), "UTF-8");
		try {
			int count = 0;
			char[] chars = new char[4096];
			int n;
			// Each read returns how many characters were decoded into the buffer, and those counts
			// are summed until end of stream.
			while ((n = reader.read(chars)) != -1) {
				count += n;
			}
			return count;
		} finally {
			reader.close();
		}
	}
}
