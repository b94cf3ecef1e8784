/*
 * Keeps one lazily opened database connection and one reusable Statement, with autocommit turned
 * off, and runs queries, updates and whole scripts through them. connect() opens both only while
 * con is null. processQuery and every process overload call it first, so callers need not connect
 * themselves. disconnect() closes both and nulls them, so the next call reopens. Updates are
 * counted in stmtCount until clearStmtCount, and a bare "COMMIT" string commits instead of
 * executing. The BufferedReader overload splits script text into statements at trailing semicolons
 * and feeds each one to process(String).
 */
package com.bramemex.recexui;

import com.bramemex.db2.AttachInfo;
import com.bramemex.db2.DB2Info;
import com.bramemex.db2.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

class SQLProcessor {

    /**
     * Resolved once from the database name in the constructor; used only by attach().
     */
    private String node;
    private int nodeNumber;
    private String database;
    private String user;
    private String password;

    /**
     * con and stmt are created together in connect() and cleared together in disconnect(); stmt is
     * shared by every query and update.
     */
    private Connection con;
    private Statement stmt;
    /**
     * Counts executeUpdate calls since the last clearStmtCount; COMMIT strings are not counted.
     */
    private int stmtCount;


    /**
     * Constructor is used to define the connection strings for
     * DB2Info class.
     */
    SQLProcessor(String db, int nn, String u, String p)
    {
        database = db;
        nodeNumber = nn;
        user = u;
        password = p;

        // The node lookup happens here only, so attach() always targets the node of the database
        // given at construction.
        node = DB2Info.getNodename(database);
    }

    AttachInfo attach() throws SQLException
    {
        // Attaches by node and does not use or open con, so it works whether or not connect() has
        // run.
        return DB2Info.attachInstance(node, nodeNumber, user, password);
    }

    Connection getConnection() throws RecoveryTaskException
    {
        connect();
        return con;
    }

    Statement getStatement() throws RecoveryTaskException
    {
        // Does not call connect(), so this is null before the first connect or after disconnect().
        return stmt;
    }

    void connect() throws RecoveryTaskException
    {
        // Repeated calls reuse the open connection; after disconnect() the next call opens a fresh
        // one.
        if (con == null) {
            try {
                con = DB2Info.getConnection(database, nodeNumber, user, password);
                // With autocommit off, updates stay pending until a "COMMIT" passes through
                // process(String) or the caller commits on the returned connection.
                con.setAutoCommit(false);
                stmt = con.createStatement();
            } catch (SQLException e) {
                throw new RecoveryTaskException(e.getMessage(), e);
            }

        }
    }

    void disconnect() throws RecoveryTaskException
    {
        try {
            if (stmt != null) {
                stmt.close();
                // Nulling both fields lets connect() rebuild them later.
                stmt = null;
            }
            if (con != null) {
                DB2Info.closeConnection(con);
                con = null;
            }
        } catch (SQLException e) {
            throw new RecoveryTaskException(e.getMessage(), e);
        }

    }

    int getStmtCount()
    {
        return stmtCount;
    }

    void clearStmtCount()
    {
        stmtCount = 0;
    }


    /**
     * Process a SQL query.
     * The query is formatted into Java objects which are returned as a List<br>
     * of List.
     * @param query query to process
     * @return Query results, an empty list if no results
     */
    List processQuery(String query) throws RecoveryTaskException, SQLException
    {
        connect();
        ResultSet rs = null;
        List queryResults = new ArrayList();
        try {
            rs = stmt.executeQuery(query);
            ResultSetMetaData rsmd = rs.getMetaData();
            // JDBC columns are 1-based, so the loop runs i = 1..cols; a result of 2 rows by 3
            // columns yields two 3-element lists.
            int cols = rsmd.getColumnCount();

            while (rs.next()) {
                List rowResult = new ArrayList();
                for (int i = 1; i <= cols; i++) {
                    Object obj = rs.getObject(i);
                    rowResult.add(obj);
                }
                queryResults.add(rowResult);
            }
            return queryResults;
        } catch (SQLException e) {
            Logger.getRootLogger().error("Error executing SQL: " + query, e);
            // The SQL text is logged with the failure, then the original exception is rethrown
            // unchanged.
            throw e;
        } finally {
            // Closing in finally runs on success and failure alike; a close error is only logged
            // so it cannot replace the query's own exception.
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException e) {
                    Logger.getRootLogger().error("Exception during recovery", e);
                }
            }
        }
    }


    /**
     * Process a SQL statement.
     * @param s String with SQL statement to update database
     * @return number of rows changed or 0 if COMMIT
     */
    int process(String s) throws RecoveryTaskException, SQLException
    {
        connect();
        int cnt = 0;

        try {
            // Only the whole string COMMIT, in any case and with no semicolon or extra words,
            // commits; "commit" commits but "COMMIT WORK" goes to executeUpdate. A commit returns
            // 0 and leaves stmtCount unchanged.
            if (s.equalsIgnoreCase("COMMIT")) {
                con.commit();
            } else {
                cnt = stmt.executeUpdate(s);
                stmtCount++;
            }
            return cnt;
        } catch (SQLException e) {
            Logger.getRootLogger().error("Error executing SQL: " + s, e);
            throw e;
        }
    }

    int process(String[] s) throws RecoveryTaskException, SQLException
    {
        int cnt = 0;
        for (int i = 0; i < s.length; i++) {
            // Stops at the first failing statement; earlier ones stay executed but uncommitted
            // unless a COMMIT element came before.
            cnt += process(s[i]);
        }
        return cnt;
    }

    int process(BufferedReader br) throws RecoveryTaskException, SQLException, IOException
    {
        int cnt = 0;
        StringBuffer buf = new StringBuffer();
        String s;
        String line;

        while ((line = br.readLine()) != null) {
            s = line.trim();
            // Blank lines and lines starting with "--" are dropped whole; a "--" after code on the
            // same line is kept.
            if ((s.length() > 0) && !s.startsWith("--")) {
                buf.append(s);
                // A statement ends when a trimmed line ends with ';'. Lines are joined with one
                // space and the semicolon is stripped, so "UPDATE T" then "SET A=1;" runs "UPDATE
                // T SET A=1". Text after the last semicolon is never run.
                if (buf.charAt(buf.length()-1) == ';') {
                    buf.deleteCharAt(buf.length()-1);
                    cnt += process(buf.toString());
                    buf.setLength(0);
                } else {
                    buf.append(" ");
                }
            }
        }

        // Sum of the row counts from every executed statement, with COMMITs adding 0.
        return cnt;
    }


}
