/*
 * Runs a SQL script against a DB2 database over one connection that is opened on first use and has
 * autocommit turned off. process(LineNumberReader) joins script lines into statements that end in
 * ';'. It also collects comment lines found between "-- BEGIN PARAMETERS" and "-- END PARAMETERS"
 * markers, then passes each statement and the collected lines to process(String, List). That
 * method either commits, runs a plain update, or binds file contents as streams to a prepared
 * statement. The statement, row and error counters add up across calls until they are reset, and
 * disconnect commits before it closes.
 */
import com.bramemex.db2.DB2Info;
import com.bramemex.recexui.Messages;
import com.bramemex.util.sql.RunSql;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class SQLProcessor {
    private String database;

    private String user;

    private String password;

    private Connection con;

    private Statement stmt;

    /**
     * Counts statements that ran without error; a bare COMMIT is not counted.
     */
    private int stmtCount;

    private int rowsUpdated;

    /**
     * Incremented on every failure, including the one that is rethrown when stopOnError is set.
     */
    private int stmtErrors;

    /**
     * Script line on which the current statement began; it is reported in error messages and the
     * verbose summary.
     */
    private int currentLine;

    // define print options
    private boolean verbose = false;

    private boolean stopOnError = false;

    SQLProcessor(String database, String user, String password) {
	this.database = database;
	this.user = user;
	this.password = password;
    }

    public boolean isVerbose() {
	return verbose;
    }

    public void setVerbose(boolean verbose) {
	this.verbose = verbose;
    }

    public boolean isStopOnError() {
	return stopOnError;
    }

    public void setStopOnError(boolean stopOnError) {
	this.stopOnError = stopOnError;
    }

    void connect() throws Exception {
	// The connection and Statement are opened once and reused; later calls only reset autocommit.
	if (con == null) {
	    if (!DB2Info.loadDbDriver()) {
		throw new Exception(DB2Info.getDriverMessage());
	    }

	    con = DB2Info.getConnection(database, user, password);
	}

	con.setAutoCommit(false);
	if (stmt == null) {
	    stmt = con.createStatement();
	}
    }

    void disconnect() throws SQLException {
	if (stmt != null) {
	    stmt.close();
	    stmt = null;
	}
	if (con != null) {
	    // Autocommit is off, so this commit is what keeps work done since the last script COMMIT,
	    // even after a failed run.
	    con.commit();
	    con.close();
	    con = null;
	}
    }

    int getStmtCount() {
	return stmtCount;
    }

    public void resetStmtCount() {
	stmtCount = 0;
    }

    public int getRowsUpdated() {
	return rowsUpdated;
    }

    public void resetRowsUpdated() {
	rowsUpdated = 0;
    }

    public int getStmtErrors() {
	return stmtErrors;
    }

    public void resetStmtErrors() {
	stmtErrors = 0;
    }

    int getLineNumber() {
	return currentLine;
    }

    /**
     * Execute a single SQL statement after first connecting to the database.
     * 
     * @param sql SQL statement to execute
     * @param parameters a list of input parameters strings
     * @return number of rows updated
     */
    int process(String sql, List parameters) throws Exception {
	FileInputStream is;
	PreparedStatement ps = null;
	File file;
	int param;

	connect();

	ArrayList isList = new ArrayList();

	if (isVerbose()) {
	    System.out.println(sql);
	}

	try {
	    // The trailing ';' has already been removed, so a script line "commit;" arrives here as
	    // "commit" and commits rather than being sent as SQL.
	    if (sql.equalsIgnoreCase("COMMIT")) {
		con.commit();
	    } else if (parameters == null || parameters.isEmpty()) {
		rowsUpdated += stmt.executeUpdate(sql);
		stmtCount++;
	    } else {
		ps = con.prepareStatement(sql);

		param = 1;
		for (Iterator i = parameters.iterator(); i.hasNext();) {
		    String input = (String) i.next();
		    // The layout is fixed: for "-- BFILE /data/img.bin", substring(3,8) gives "BFILE" and
		    // substring(9) gives "/data/img.bin". A line shorter than 9 characters throws, and
		    // that counts as a statement error. Any type other than BFILE or UFILE is skipped
		    // without using a parameter index.
		    String type = input.substring(3, 8);
		    file = new File(input.substring(9));

		    if (type.equals("BFILE")) {
			is = new FileInputStream(file);
			// The streams must stay open until executeUpdate reads them, so they are only closed
			// in the finally block.
			isList.add(is);
			BufferedInputStream bis = new BufferedInputStream(is);
			ps.setBinaryStream(param++, bis, (int) file.length());
		    } else if (type.equals("UFILE")) {
			is = new FileInputStream(file);
			isList.add(is);
			InputStreamReader charStream = new InputStreamReader(
				is, "UTF-8");
			BufferedReader bf = new BufferedReader(charStream);
			// The length is given in characters from RunSql.countChars, because for UTF-8 text the
			// byte length from file.length() can differ.
			ps.setCharacterStream(param++, bf, RunSql.countChars(file));
		    }
		}

		rowsUpdated += ps.executeUpdate();
		stmtCount++;
		ps.close();
	    }
	} catch (Exception e) {
	    // With stopOnError the exception goes to the caller; otherwise the message and the
	    // statement's start line are printed and the script continues.
	    stmtErrors++;
	    if (stopOnError) {
		throw e;
	    }
	    System.err.println(e.getMessage());
	    String msg = Messages.getMessage("ARY1411E", new Integer(
		    getLineNumber()));
	    System.err.println(msg);
	} finally {
	    Iterator i = isList.iterator();
	    while (i.hasNext()) {
		try {
		    FileInputStream inputStream = (FileInputStream) i.next();
		    inputStream.close();
		} catch (IOException e) {
		}
	    }
	    isList.clear();
	    if (ps != null) {
		try {
		    ps.close();
		} catch (SQLException e) {
		}
	    }
	    // This is the same list process(LineNumberReader) reuses, so clearing it limits a
	    // parameter block to the next statement only.
	    if (parameters != null)
		parameters.clear();
	}

	// Returns the running total across all statements, not the count for this one.
	return rowsUpdated;
    }

    int process(LineNumberReader lnr) throws Exception {
	// Read the sql script and execute each valid statement found
	StringBuffer sql = new StringBuffer();
	String line;
	boolean isParameter = false;
	List parameters = new ArrayList();

	currentLine = 0;

	while ((line = lnr.readLine()) != null) {
	    // Trimming lets a ';' followed by trailing spaces still end a statement.
	    line = line.trim();

	    // ignore blank lines:
	    if (line.length() <= 0) {
		continue;
	    }

	    // ignore lines starting with comment character:
	    if (line.startsWith("--")) {
		// check for BEGIN PARAMETERS statement:
		if (line.startsWith("-- BEGIN PARAMETERS")) {
		    isParameter = true;
		    parameters.clear();
		    continue;
		}

		// check for END PARAMETERS statement:
		if (line.startsWith("-- END PARAMETERS")) {
		    isParameter = false;
		    continue;
		}

		// add lines while in parameters mode:
		if (isParameter && line.startsWith("--")) {
		    // Parameter lines keep their script order, which sets their JDBC parameter indexes
		    // starting from 1.
		    parameters.add(line);
		}

		continue;
	    }

	    if (sql.length() == 0) {
		// mark line number for line containing start of sql statement:
		currentLine = lnr.getLineNumber();
	    }

	    // For example "UPDATE t" then "SET a=1;" becomes "UPDATE t SET a=1". Text left without a
	    // closing ';' at end of file is never executed.
	    sql.append(line);

	    // trailing ";" implies end-of-statement; execute sql:
	    if (sql.charAt(sql.length() - 1) == ';') {
		// drop trailing ";"
		sql.deleteCharAt(sql.length() - 1);
		process(sql.toString(), parameters);
		sql.setLength(0);
	    } else
		// separate line fragments with a space character:
		sql.append(" ");
	}

	return rowsUpdated;
    }

}
