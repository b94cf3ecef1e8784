package com.bramemex.util.sql;

import java.awt.Cursor;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * The RunSql class is a general purpose SQL Statement processor.
 * The SQL statements are defined and the output of any possible errors
 * are defined by the client.  The RunSql class does not allow Query
 * statements such as SELECT...  Only statements like ALTER, CREATE,
 * and DELETE should be used.
 */
public class RunSql {
	// The SQL connection to use to execute the SQL statements.
	private Connection		sqlConnection;
	// The SQL Statement.
	private Statement		sqlStatement;
	// The SQL Statements to process.
	private String[]		strSql;
	// The number of records modified.
	private int				iRowCount				= 0;
	// The number of statements executed.
	private int				iStatementsExecuted		= 0;
	// Should continue on error?
	private boolean			bContinueOnError;
	// The Parent Frame
	private JFrame			frameParent;

	// The original connection's autocommit mode.
	private boolean			autoCommit;

	/**
	 * Set the parent frame used when showing dialogs.
	 *
	 * @param frameParent The parent frame.
	 */
	public void setFrameParent(JFrame frameParent) {
		this.frameParent = frameParent;
	}

	/**
	 * Set the connection to use.
	 *
	 * @param sqlConnection The sql connection.
	 */
	public void setSqlConnection(Connection sqlConnection) {
		// New connection was not set and previous connection was not null
		if (this.sqlConnection != null && sqlConnection == null) {
			// Clearing a connection also drops the cached statement and resets both counters, so
			// later counts start from zero.
			closeStatement();
			iRowCount = 0;
			iStatementsExecuted = 0;
			try {
				// Puts back the auto-commit mode saved when this connection was set; a failure
				// here is ignored and the connection is still released.
				this.sqlConnection.setAutoCommit(autoCommit);
			} catch (SQLException e) { }
			this.sqlConnection = null;
			return;
		}

		if (sqlConnection == null) {
			return;
		}
		if (this.sqlConnection != null && this.sqlConnection != sqlConnection) {
			setSqlConnection(null);
		}
		// Save the connection and set the connection to auto commit off
		this.sqlConnection = sqlConnection;
		try {
			// The original mode is saved before auto-commit is turned off, so updates from
			// executeSql stay pending until commitSql. If either call fails, the previously saved
			// mode is kept.
			autoCommit = sqlConnection.getAutoCommit();
			sqlConnection.setAutoCommit(false);
		} catch (SQLException e) { }
	}

	/**
	 * Get the configured SQL connection.
	 *
	 * @return The SQL Connection used to execute the SQL Statements.
	 */
	public Connection getSqlConnection() {
		return sqlConnection;
	}

	/**
	 * Set the SQL statements to process.
	 *
	 * @param strSql Array of SQL Statements.
	 */
	public void setSql(String[] strSql) {
		this.strSql = strSql;
		iRowCount = 0;
		iStatementsExecuted = 0;
	}

	/**
	 * Get the configured SQL statements to process.
	 *
	 * @return The SQL Statements to process.
	 */
	public String[] getSql() {
		return strSql;
	}

	/**
	 * Set whether or not to continue to process SQL Statements
	 * if a SQL error occurse.
	 *
	 * @param bContinueOnError True to continue on SQL error.
	 *							false to stop.
	 */
	public void setContinueOnError(boolean bContinueOnError) {
		this.bContinueOnError = bContinueOnError;
	}

	/**
	 * Get whether or not to continue to process SQL Statements
	 * if a SQL error occurse.
	 *
	 * @return The boolean value indicating whether or not to continue
	 *			on SQL error.
	 */
	public boolean getContinueOnError() {
		return bContinueOnError;
	}

	/**
	 * Get the number of records modified.
	 *
	 * @return The number of records modified.
	 */
	public int getRowCount() {
		return iRowCount;
	}

	/**
	 * Get the number of statements executed.
	 *
	 * @return The number of statements executed.
	 */
	public int getStatementsExecuted() {
		return iStatementsExecuted;
	}

	/**
	 * Execute the configured SQL statements.
	 *
	 * @return The result of processing the SQL Statements.
	 */
        public boolean executeSql(boolean showDialog) {
            if (sqlConnection == null) {
                return false;
            }

            // Create a SQL Statement if one has not been created.
            try {
                // The statement is reused across calls until closeStatement or a null connection
                // drops it.
                if (sqlStatement == null) {
                    sqlStatement = sqlConnection.createStatement();
                }
            } catch (SQLException e) {
                try {
                    JOptionPane.showConfirmDialog(frameParent, e.getMessage(),
                        "Recovery Expert",
                        JOptionPane.DEFAULT_OPTION,
                        JOptionPane.ERROR_MESSAGE);
                } catch (Exception e1) {
                    System.out.println(e.getMessage());
                }
                return false;
            }

            // Process the SQL statements
            boolean bStatus = true;
            // strSql must already be set through setSql.
            for (int i = 0; i < strSql.length; i++) {
                try {
                    // Both counters add to earlier runs until setSql or a null connection resets
                    // them. Only successful statements are counted: with three statements and the
                    // second failing under continue-on-error, two are counted.
                    iRowCount += sqlStatement.executeUpdate(strSql[i]);
                    iStatementsExecuted++;
                } catch (SQLException e) {
                    if (showDialog) {
                        try {
                            JOptionPane.showConfirmDialog(
                                frameParent, e.getMessage(), "Recovery Test",
                                JOptionPane.DEFAULT_OPTION,
                                JOptionPane.ERROR_MESSAGE);
                        } catch (Exception e1) {
                            System.out.println(e.getMessage());
                        }
                    } else {
                        System.out.println(e.getMessage());
                    }
                    bStatus = false;
                    // Remaining statements are skipped. Nothing is rolled back here, so earlier
                    // updates stay pending in the open transaction.
                    if (!bContinueOnError) {
                        break;
                    }
                }
            }

            // False if any statement failed, even when processing continued past the error.
            return bStatus;
	}

	/**
	 * Confirm the SQL Statements before execution.
	 *
	 * @param message The confirm message
	 *
	 * @return whether or not to execute the SQL Statements.
	 */
	public boolean executeSqlWithConfirm(String message) {
		String sep = System.getProperty("line.separator");
		JTextArea area = new JTextArea("", 20, 80);
		JScrollPane scroll = new JScrollPane();
		scroll.getViewport().add(area);
		area.setLineWrap(true);
		area.setWrapStyleWord(true);
		area.setEditable(false);
		String output = "";
		for (int i = 0; i < strSql.length; i++) {
			output += strSql[i] + sep + sep;
		}
		area.setText(output);
		area.setCaretPosition(0);
		Object[] options = { message, scroll };
		String[] buttons = { "OK", "Cancel" };
		// 0 is OK, 1 is Cancel, and closing the dialog gives -1, which the default branch handles.
		int option = JOptionPane.showOptionDialog(frameParent, options,
			"Recovery Expert",
			JOptionPane.DEFAULT_OPTION,
			JOptionPane.INFORMATION_MESSAGE, null,
			buttons, buttons[0]);

		boolean status;
		switch (option) {
		case 0:
			// frameParent must be set before the OK path, since the cursor is changed on it.
			frameParent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			status = executeSql(true);
			if (!status) {
				frameParent.setCursor(Cursor.getDefaultCursor());
			}
			break;
		case 1:
			status = false;
			break;
		default:
			status = false;
			break;
		}
		if (status) {
		    // Commits only when every statement succeeded; the wait cursor is then cleared after
		    // the commit.
		    commitSql();
		    frameParent.setCursor(Cursor.getDefaultCursor());
		}
		return status;
	}

	/**
	 * Commit the current set of SQL statements.
	 * 
	 */
	public void commitSql() {
		if (sqlConnection == null) {
			return;
		}
        try { 
        	sqlConnection.commit(); 
        } catch (SQLException e) {
			try {
				JOptionPane.showConfirmDialog(
					frameParent, e.getMessage(), "Recovery Expert",
					JOptionPane.DEFAULT_OPTION,
					JOptionPane.ERROR_MESSAGE);
			} catch (Exception e1) {
				System.out.println(e.getMessage());
			}
        }		
	}

	/**
	 * Close the SQL Statement.
	 */
	public void closeStatement() {
		if (sqlStatement != null) {
			try {
				sqlStatement.close();
				// If close throws, the field keeps the old statement.
				sqlStatement = null;
			} catch (SQLException e) { }
		}
	}
}
