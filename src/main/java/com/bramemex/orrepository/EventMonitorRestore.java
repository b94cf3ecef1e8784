/*
 * Rebuilds a DB2 CREATE EVENT MONITOR statement from repository history tables as of the recovery
 * timestamp. The constructor records the monitor in the partial restore store and opens a
 * statement that later queries reuse. makeEventMonitor calls makeEvMonStr, which reads event types
 * and filters from ARY_EVENTS and target settings from ARY_EVENTMONITORS, then appends clauses in
 * DDL order. For table targets, addTablesClause reads ARY_EVENTTABLES and, per table, its columns
 * and tablespace through two prepared statements, with getResults turning result sets into trimmed
 * string rows. Event types, tables and columns read are recorded in the store too.
 */
package com.bramemex.orrepository;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 *  This object represents a DB2 event monitor.
 */
public class EventMonitorRestore extends DB2Object 
{

  /**
   * Constructor
   *
   * @param name the name of the event monitor
   * @param ts the rbw time
   * @param connection the connection to the repository db
   * @param pvro storage for restore objects
   */
  public EventMonitorRestore(String name, Timestamp ts, 
			     Connection connection, PartialVRUpdateObjects pvro) throws SQLException {
    super (ts, connection, pvro, null, name, null);
    // When the inherited store is null, recording is skipped here and in all builders below.
    if(partialVRUpdateObjects != null) {
      String[] key = {name};
      partialVRUpdateObjects.addObject(33, key);
    }
    // This statement is reused by the findDB2Info calls in makeEvMonStr and addTablesClause, so
    // those must run after construction.
    stmt = connection.createStatement();
  }

  /**
   * Generates the sql to re-create the event monitor for the object
   * 
   * @return String[] an array containing sql statements to re-create the event monitor.
   * @throws SQLException
   */
  public String[] makeEventMonitor() throws SQLException
  {
    String sqls[] = new String[1];
    sqls[0] = makeEvMonStr();
    return sqls;
  }

  //doubles single quotes so the value can be used inside a sql string literal
  private static String escapeQuotes(String value) {
    // Example: O'Brien becomes O''Brien; null passes through and would be appended as the text
    // null.
    return value == null ? null : value.replace("'", "''");
  }

  private String makeEvMonStr() throws SQLException {
    //obtain rest of the info
    String sql = "SELECT TYPE,FILTER,ALTER_TIME1 FROM ";
    StringBuffer sb = new StringBuffer(sql);
    sb.append(repTabSchema);
    sb.append(".ARY_EVENTS WHERE EVMONNAME = '");
    sb.append(escapeQuotes(objectName)).append("'");
    // Rows come back as string arrays in selected column order, here type, filter, alter time, one
    // row per event type.
    String [][] results = 
      ORToolBox.findDB2Info(sb, stmt, recoveryTimestamp);

    String sql2 = "SELECT TARGET_TYPE,TARGET,MAXFILES,MAXFILESIZE,";
    StringBuffer sb2 = new StringBuffer(sql2);
    sb2.append("BUFFERSIZE,IO_MODE,WRITE_MODE,AUTOSTART,NODENUM,MONSCOPE,ALTER_TIME1 FROM ");
    sb2.append(repTabSchema);
    sb2.append(".ARY_EVENTMONITORS WHERE EVMONNAME = '");
    sb2.append(escapeQuotes(objectName)).append("'");
    String [][] results2 = 
      ORToolBox.findDB2Info(sb2, stmt, recoveryTimestamp);

    StringBuffer sb3 = new StringBuffer("CREATE EVENT MONITOR ");
    sb3.append("\"").append(objectName).append("\" FOR");
    // Example: rows (DEADLOCKS, null) and (STATEMENTS, APPL_NAME='x') give FOR DEADLOCKS,
    // STATEMENTS WHERE APPL_NAME='x', with the comma added only between entries.
    for (int i=0; i<=results.length - 1; i++) {
      if(partialVRUpdateObjects != null) {
        String[] Objkey = {objectName, results[i][0]};
        partialVRUpdateObjects.addObject(34, Objkey);
      }
      sb3.append(" ");
      // DETAILDEADLOCKS is stored as one type name but is written in its two-word DDL form.
      if(results[i][0].equals("DETAILDEADLOCKS")) 
        sb3.append("DEADLOCKS WITH DETAILS");
      else 
	sb3.append(results[i][0]);

      if (results[i][1] != null) 
        sb3.append(" WHERE ").append(results[i][1]);
      
      if (i != (results.length - 1))
        sb3.append(",");
    }
    sb3.append(" ");
    //append write to location
    sb3.append("WRITE TO");
    // Target type F writes file options, T delegates to the table clause, and any other value is
    // written as a pipe.
    if (results2[0][0].equals("F")) 
      {
	sb3.append(" FILE '").append(results2[0][1]);
	//append maxfile info 
	sb3.append("' MAXFILES ");
	// A null MAXFILES or MAXFILESIZE is written as NONE, meaning no limit.
	if (results2[0][2] == null) sb3.append("NONE");
	else sb3.append(results2[0][2]);
	sb3.append(" MAXFILESIZE ");
	if (results2[0][3] == null) sb3.append("NONE");
	else sb3.append(results2[0][3]);
	//append buffersize value and blocked or nonblocked
	if(results2[0][4] != null)
          sb3.append(" BUFFERSIZE ").append(results2[0][4]);
	if(results2[0][5].equals("B"))
          sb3.append(" BLOCKED");
	else
          sb3.append(" NONBLOCKED");
	if (results2[0][6].equals("A"))
          sb3.append(" APPEND");
	else
          sb3.append(" REPLACE");
      } else if(results2[0][0].equals("T")) 
	sb3 = addTablesClause(sb3);
      else 
	sb3.append(" PIPE '").append(results2[0][1]).append("'");
      
    // The start mode is appended for every target type, after the target clause.
    if (results2[0][7].equals("Y"))
      sb3.append(" AUTOSTART");
    else 
      sb3.append(" MANUALSTART");
    //append GLOBAL scope
    if(results2[0][9].equals("G")) {
      sb3.append(" ON NODE ").append(results2[0][8]);
      sb3.append(" GLOBAL");
    }

    return sb3.toString();
    
  }

  /**
   * Appends TABLE then, per event table, a group like STMT (TABLE S.T, INCLUDES (cols), IN tbsp,
   * PCTDEACTIVATE n, TRUNC), separated by commas.
   */
  private StringBuffer addTablesClause(StringBuffer sb) throws SQLException {
    sb.append(" TABLE ");

    //prepare statements 
    PreparedStatement pstmt = null;
    PreparedStatement pstmt2 = null;
    int i=0;
    String sql = "SELECT COLNAME,TYPENAME FROM ";
    StringBuffer sb2 = new StringBuffer(sql);
    sb2.append(repTabSchema);
    sb2.append(".ARY_COLUMNS WHERE TABSCHEMA = ? AND TABNAME = ?");
    // Both prepared queries get the same timestamp condition so columns and tablespaces match the
    // recovery point.
    StringBuffer sb2b = ORToolBox.makeTimestampComparisonBuf(recoveryTimestamp, sb2);
    // The finally block closes both prepared statements even when a query or append throws.
    try {
    pstmt = con.prepareStatement(sb2b.toString());

    sql = "SELECT TBSPACE FROM ";
    sb2 = new StringBuffer(sql);
    sb2.append(repTabSchema);
    sb2.append(".ARY_TABLES WHERE TABSCHEMA = ? AND TABNAME = ?");
    sb2b = ORToolBox.makeTimestampComparisonBuf(recoveryTimestamp, sb2);
    pstmt2 = con.prepareStatement(sb2b.toString());

    String sql3 = "SELECT TABSCHEMA,TABNAME,LOGICAL_GROUP,PCTDEACTIVATE FROM ";
    StringBuffer sb3 = new StringBuffer(sql3);
    sb3.append(repTabSchema);
    sb3.append(".ARY_EVENTTABLES WHERE EVMONNAME = '");
    sb3.append(escapeQuotes(objectName)).append("'");
    String [][] results =
      ORToolBox.findDB2Info(sb3, stmt, recoveryTimestamp);
     
    for(i=0;i<results.length;i++) {
      if(partialVRUpdateObjects != null) {
        String[] Objkey = {objectName, results[i][0], results[i][1]};
        partialVRUpdateObjects.addObject(40, Objkey);
      }

      sb.append(results[i][2]).append(" ");
      sb.append("(TABLE ").append(results[i][0]).append(".").append(results[i][1]);
      sb.append(", ");
      sb.append("INCLUDES (");
      pstmt.setString(1, results[i][0]);
      pstmt.setString(2, results[i][1]);

      // getResults yields null when the table has no column rows, leaving INCLUDES () empty.
      List l = getResults(pstmt, 2);
      boolean needTrunc = false;
      if(l != null) {
	// TRUNC is considered only for STMT and DLCONN groups, and only when a STMT_TEXT column is
	// VARCHAR.
	if(results[i][2].equals("STMT") || results[i][2].equals("DLCONN")) {
	  for(int j=0;j<l.size();j++) {
	    String[] str = (String[])l.get(j);
	    sb.append(str[0]);
	    if(j < l.size()-1)
              sb.append(",");
	    if(str[0].equals("STMT_TEXT") && str[1].equals("VARCHAR"))
	      needTrunc = true;

            if(partialVRUpdateObjects != null) {
              String[] Ocolkey = {results[i][0], results[i][1], str[0]};
              partialVRUpdateObjects.addObject(2, Ocolkey);
            }
          }
	} else {
	  for(int j=0;j<l.size();j++) {
	    String[] str = (String[])l.get(j);	    
	    sb.append(str[0]);
	    if(j < l.size()-1)
	      sb.append(",");

	    if(partialVRUpdateObjects != null) {
              String[] Ocolkey = {results[i][0], results[i][1], str[0]};
              partialVRUpdateObjects.addObject(2, Ocolkey);
            }
	  }
	}
      }
      sb.append(")");

      pstmt2.setString(1, results[i][0]);
      pstmt2.setString(2, results[i][1]);

      //get associated tablespace of table
      if(partialVRUpdateObjects != null) {
        String[] Ttablekey = {results[i][0], results[i][1]};
        partialVRUpdateObjects.addObject(1, Ttablekey);
      }

      l = getResults(pstmt2, 1);
      // The first row's tablespace is used; a null value leaves out the IN clause.
      String currTbsp = ((String[])l.get(0))[0];
      if(currTbsp != null)
        sb.append(", IN ").append(currTbsp);

      // PCTDEACTIVATE is written only when the stored value differs from 100.
      if(!results[i][3].equals("100"))
	sb.append(", PCTDEACTIVATE ").append(results[i][3]);

      if(needTrunc)
	sb.append(", TRUNC");
      
      sb.append(")");
      if (i < results.length -1) 
	sb.append(", ");
    }
    } finally {
      if (pstmt2 != null)
        pstmt2.close();
      if (pstmt != null)
        pstmt.close();
    }
    return sb;
  }

  /**
   * Returns rows of numCols trimmed strings, or null rather than an empty list when the query
   * yields no rows.
   */
  private List getResults(PreparedStatement pstmt, int numCols) throws SQLException {
    //execute query and gather results
    ResultSet rs = pstmt.executeQuery();
    List l2 = null;
    while(rs.next()) {
      if(l2 == null)
	l2 = new ArrayList();
      String[] str3 = new String[numCols];
      for(int j=0;j<numCols;j++) {
        String value = rs.getString(j+1);
        str3[j] = value == null ? null : value.trim();
      }
      l2.add(str3);
    }
    rs = null;
    return l2;
  }

}
