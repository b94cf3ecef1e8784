package com.bramemex.recexui;

import com.bramemex.db2.DB2Info;
import com.bramemex.db2.Logger;
import com.bramemex.util.sql.RunSql;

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
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This class provides support for invoking the JDBC API.
 * It properly connects and disconnects from a specified database.
 * It also processes DB2 SQL, including processing script files that contain
 * parameter markers
 * 
 */
class SQLProcessor {	
	
	/**
	 * Kept so that connect() can open the connection later, on first use.
	 */
	private String database;
	private String user;
	private String password;
	
	/**
	 * con and stmt are set together by connect() and cleared by disconnect(); every call without
	 * parameters shares this one Statement.
	 */
	private Connection con;
	private Statement stmt;
	/**
	 * Counts only successful updates, not queries, COMMIT or failed statements.
	 */
	private int stmtCount;
	
	/**
	 * The constructor saves the database, user, and password settings.
	 * 
	 * @param database database name
	 * @param user user ID for connecting to the database
	 * @param password password for connecting to the database
	 */
	SQLProcessor(String database, String user, String password) {
		
		this.database = database;
		this.user = user;
		this.password = password;
		
	}
	
	/**
	 * This method returns the database connection.
	 * It will connect if the database is not already connected.
	 * 
	 * @return handle to a database connection
	 * @throws RecoveryTaskException if the database connection cannot be opened
	 */
	Connection getConnection() throws RecoveryTaskException {
		connect();
		return con;
	}
	
	/**
	 * This method returns the database statement.
	 * It will connect if the database is not already connected.
	 * 
	 * @return database session statement 
	 * @throws RecoveryTaskException if the database connection cannot be opened
	 */
	Statement getStatement() throws RecoveryTaskException {
		connect();
		return stmt;
	}
	
	
	/**
	 * This method connects to the database.
	 * 
	 * @throws RecoveryTaskException if the database connection cannot be opened
	 */
	void connect() throws RecoveryTaskException {
		
		// Once con is set, connect() does nothing, so a later call never reconnects.
		if (con == null) {
			try {
				if (!DB2Info.loadDbDriver())
					throw new RecoveryTaskException(DB2Info.getDriverMessage());
				con = DB2Info.getConnection(database, user, password);
				// With auto-commit off, nothing is kept until a COMMIT statement runs or
				// disconnect() commits.
				con.setAutoCommit(false);
				stmt = con.createStatement();
			} catch (SQLException se) {
				throw new RecoveryTaskException(se.getMessage(), se);
			}
			
		}
		
	}
	
	/**
	 * This method commits and disconnects from the database.
	 * 
	 * @throws RecoveryTaskException if the database connection cannot be closed
	 */
	void disconnect() throws RecoveryTaskException {
		try {
			// The statement is closed before the connection, and the connection commits before
			// closing.
			if (stmt != null) {
				stmt.close();
				stmt = null;
			}			
			if (con != null) {
				con.commit();
				con.close();
				con = null;
			}
		} catch (SQLException se) {
			throw new RecoveryTaskException(se.getMessage(), se);
		}	
	}
	
	/**
	 * Return the number of SQL statements successfully executed after the 
	 * last call to clearStmtCount() or since this object was created.
	 * 
	 * @return int number of successfully executed sql statements
	 */
	int getStmtCount() {
		return stmtCount;
	}
	
	/**
	 * Reset the count of SQL statements to zero.
	 */
	void clearStmtCount() {
		stmtCount = 0;
	}
	
	/**
	 * This method processes a query string. ("SELECT * from ...")
	 * 
	 * @param query the query to execute
	 * @return List a List of rows returned in query; if no rows, List will be empty
	 * @throws RecoveryTaskException 
	 * @throws SQLException 
	 */
	List processQuery(String query) throws RecoveryTaskException, SQLException {
		connect();
		
		ResultSet rs = null;
		List queryResults = new ArrayList();
		try {
			// The shared Statement is used here, so the rows are read in full before another call
			// can reuse it.
			rs = stmt.executeQuery(query);
			int columns = rs.getMetaData().getColumnCount();
			List row;
			while (rs.next() == true) {
				row = new ArrayList();
				// JDBC columns start at 1. No rows give an empty list, never null.
				for (int i = 1; i<=columns; i++)
					row.add(rs.getObject(i));
				
				queryResults.add(row);
			}		
		} catch (SQLException se) {			
			Logger.getRootLogger().error(Messages.getMessage("RecoveryTask.Error_executing_SQL___370", query), se);
			throw se;
		} finally {
			if (rs != null) try {
				rs.close();
			} catch (SQLException e) {
				Logger.getRootLogger().error(Messages.getMessage("RecoveryTask.Exception_during_recovery_8"), e);
			}
		}
		
		return queryResults;
		
	}
	
	/**
	 * This method processes a SQL string. (INSERT, DELETE, UPDATE or DDL)
	 * 
	 * @param sql the SQL string to process
	 * @return int the number of rows affected by the SQL statement
	 * @throws RecoveryTaskException
	 * @throws SQLException
	 */
	int process(String sql)
	throws RecoveryTaskException, SQLException {
		return process(sql, null, null);
	}
	
	/**
	 * This method processes a SQL string. (INSERT, DELETE, UPDATE or DDL)
	 * 
	 * @param sql the SQL string to process
	 * @param parameters a List of parameters to the SQL statement
	 * @param tmpFiles a List collecting the File objects used when executing a prepared statement
	 * @return int number of rows affected by the SQL statement
	 * @throws RecoveryTaskException
	 * @throws SQLException
	 */
	int process(String sql, List parameters, List tmpFiles)
	throws RecoveryTaskException, SQLException {
		
		connect();		
		int rowsUpdated = 0;
		List inputStreams = new ArrayList();
		
		try {
			
			// Only the exact word COMMIT, in any case, is handled here; it changes no rows and is
			// not counted.
			if (sql.equalsIgnoreCase("COMMIT")) {				
				con.commit();
			} else if (parameters == null || parameters.isEmpty()) {				
				rowsUpdated = stmt.executeUpdate(sql);
				stmtCount++;
			} else {
				PreparedStatement p = con.prepareStatement(sql);											
				try {
					setParameters(p, parameters, inputStreams, tmpFiles);								
					rowsUpdated += p.executeUpdate();
					stmtCount++;
				} finally {
					p.close();
				}
			}
		} catch (FileNotFoundException fnfe) {
			// a missing parameter file skips the statement
		} catch (SQLException se) {
			// Error -294 is not logged, but it is still thrown like any other.
			if (se.getErrorCode() != -294) {
				Logger.getRootLogger().error(Messages.getMessage("RecoveryTask.Error_executing_SQL___370", sql), se);
			} 
			throw se;
		} catch (UnsupportedEncodingException uee) {
			Logger.getRootLogger().error(Messages.getMessage("RecoveryTask.Error_executing_SQL___370", sql), uee);
		} finally {
			// Parameter streams stay open through executeUpdate and are closed only here.
			Iterator it = inputStreams.iterator();
			while (it.hasNext())
				try { ((FileInputStream) it.next()).close(); } catch (IOException ioe) {}
			inputStreams.clear();
			// The caller's list is emptied, so a parameter block applies only to the statement
			// that follows it.
			if (parameters != null)
				parameters.clear();
		}
		
		return rowsUpdated;
	}	
	
	/**
	 * This method processes a SQL string and ignores SQL error -3600.
	 * Throws RecoveryTaskException for any other SQL error.  
	 * 
	 * @param sql the SQL string to process
	 * @throws RecoveryTaskException
	 */
	void processIgnore(String sql) throws RecoveryTaskException {
		
		connect();
		
		try {
			stmt.executeUpdate(sql);
		} catch (SQLException se) {
			// Only -3600 is ignored; any other error becomes a RecoveryTaskException.
			if (se.getErrorCode() != -3600) {
				throw new RecoveryTaskException(Messages.getMessage("RecoveryTask.Error_setting_table_integrity_374"), se);
			}
		}
		
	}
	
	/**
	 * This method processes a list of SQL strings
	 * 
	 * @param list the list of SQL strings to process
	 * @return int number of rows affected by the list of SQL statements
	 * @throws RecoveryTaskException
	 * @throws SQLException
	 */
	int process(String list[])
	throws RecoveryTaskException, SQLException {
	
		int rowsUpdated = 0;
		
		// The first SQLException stops the rest of the list, and the earlier statements stay
		// uncommitted.
		for (int i=0; i<list.length; i++) {
			rowsUpdated += process(list[i]);
		}
		
		return rowsUpdated;
		
	}
	
	/**
	 * This method processes a SQL script in a readable stream (for prepared statements).
	 * 
	 * @param sqlFile the input stream containing the sql statements
	 * @param tmpFiles a list collecting the files referenced by the parameters
	 * @return int number of rows affected by the SQL statements
	 * @throws RecoveryTaskException
	 * @throws SQLException
	 * @throws IOException
	 */
	int process(BufferedReader sqlFile, List tmpFiles) 
	throws RecoveryTaskException, SQLException, IOException {
	
		int rowsUpdated = 0;
		StringBuffer sqlStmt = new StringBuffer();
		String line;
		boolean parameterBlock = false;
		List parameters = new ArrayList();
		
		// Lines are trimmed and blank ones skipped. A line starting with "--" is a comment, or a
		// parameter line inside a parameter block.
		while ((line = sqlFile.readLine()) != null) {
			
			line = line.trim();
			if (line.length() <= 0)
				continue;
			if (line.startsWith("--")) {
				// A new block discards any parameters left over from before.
				if (line.startsWith("-- BEGIN PARAMETERS")) {
					parameterBlock = true;
					parameters.clear();
				} else if (line.startsWith("-- END PARAMETERS")) {
					parameterBlock = false;
				} else if (parameterBlock && line.startsWith("--")) {
					parameters.add(line);
				}
			} else {
				sqlStmt.append(line);
				// A statement ends with a line whose last character is ';'. "INSERT INTO T" and
				// "VALUES (?);" become "INSERT INTO T VALUES (?)"; text without a final ';' at the
				// end of the file is never run.
				if (sqlStmt.charAt(sqlStmt.length() - 1) == ';') {
					sqlStmt.deleteCharAt(sqlStmt.length() - 1);
					rowsUpdated += process(sqlStmt.toString(), parameters, tmpFiles);
					sqlStmt.setLength(0);
				} else {
					sqlStmt.append(" ");
				}
			}
		}
		
		return rowsUpdated;

	}
	
	/**
	 * This method sets the parameter markers (?) in a PreparedStatement object
	 * to the specified values.
	 * 
	 * @param ps the PreparedStatement object
	 * @param parameters the list of parameters to set in the prepared statement
	 * @param inputStreams the list of input streams used to read parameters from external files
	 * @param tmpFiles the list collecting the files referenced by the parameters
	 * @throws SQLException
	 * @throws FileNotFoundException
	 * @throws UnsupportedEncodingException
	 */
	private void setParameters(PreparedStatement ps, List parameters, List inputStreams, List tmpFiles) 
	throws SQLException, FileNotFoundException, UnsupportedEncodingException {
		
		String token = null;
		String type = null;
		File tmpFile = null;
		FileInputStream fis = null;
		BufferedInputStream bis = null;
		InputStreamReader isr = null;
		BufferedReader br = null;
		int parmCount = 1;
		
		Iterator it = parameters.iterator();
		while (it.hasNext()) {
			
			token = (String) it.next();
			// A token reads "-- BFILE name": characters 3 to 7 give the type and everything from
			// index 9 on is the file name, so a token shorter than 9 characters throws.
			type = token.substring(3,8);			
			tmpFile = new File(token.substring(9));
			// Every file is recorded, even when its type binds no parameter.
			if (tmpFiles != null)
				tmpFiles.add(tmpFile);
			
			if (type.equals("BFILE")) {
				fis = new FileInputStream(tmpFile);
				inputStreams.add(fis);
				bis  = new BufferedInputStream(fis);
				// Markers are bound in list order; the file length is narrowed to int.
				ps.setBinaryStream(parmCount++, bis, (int) tmpFile.length());
			} else if (type.equals("UFILE")) {
				fis = new FileInputStream(tmpFile);
				inputStreams.add(fis);
				// UFILE contents are read as UTF-8.
				isr = new InputStreamReader(fis, "UTF-8");
				br = new BufferedReader(isr);
				int length;
				try {
					length = RunSql.countChars(tmpFile);
				} catch (IOException ioe) {
					throw new SQLException(ioe.getMessage());
				}
				ps.setCharacterStream(parmCount++, br, length);
			} 
		}
		
	}
	
}
