/*
 * Rebuilds the GRANT statements for one table from saved authority rows in the ARY_TABAUTH and
 * ARY_COLAUTH tables under repTabSchema, limiting rows with a time condition built from the
 * recovery timestamp and dropping rows granted by SYSIBM. makeTablePrivileges drives the work:
 * findTabauthInfo supplies table-level grantees and their privilege flags, findColauthGrantees
 * supplies grantees holding only column-level privileges, and findColauthInfo is called twice per
 * grantee for its REFERENCES and UPDATE column lists. specifyColumns and quoteIdentifier turn
 * these results into SQL text. When a PartialVRUpdateObjects is supplied, the two row-reading find
 * methods also report each row they read to it.
 */
package com.bramemex.orrepository;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;

public class TabauthRestore {

  /**
   * The single connection on which every query is prepared; the class closes its statements and
   * result sets but never this connection.
   */
  private Connection con;
  /**
   * Selector values for the type and privilegeType arguments: REFERENCE picks PRIVTYPE 'R' and the
   * REFERENCES keyword, while any other value picks 'U' and UPDATE.
   */
  private final int REFERENCE = 0;
  private final int UPDATE = 1;
  /**
   * This schema name is concatenated into the SQL text rather than bound, and it prefixes the
   * ARY_TABAUTH and ARY_COLAUTH table names.
   */
  private String repTabSchema;
  /**
   * Each of the three queries hands this to ORToolBox.makeTimestampComparisonBuf to add a time
   * condition to its WHERE clause.
   */
  private java.sql.Timestamp recoveryTimestamp;
  private java.sql.Timestamp tableVersionEndTime;
  /**
   * When non-null, findTabauthInfo and findColauthGrantees report every row they read to it; when
   * null they only return arrays.
   */
  private PartialVRUpdateObjects partialVRUpdateObjects;

// constructor, assigns private fields
  public TabauthRestore (Connection dbConnection, 
                  String repositoryTableSchema, 
                  java.sql.Timestamp recoverytime, 
                  java.sql.Timestamp tableEndTime, 
                  PartialVRUpdateObjects objects) {
    // No argument is checked, and passing null for objects turns off the row reporting in the find
    // methods.
    con = dbConnection;
    repTabSchema = repositoryTableSchema;
    recoveryTimestamp = recoverytime;
    tableVersionEndTime = tableEndTime;
    partialVRUpdateObjects = objects;
  }

//returns a table with the grantees and grantee types
//of column-level table authorities for a specific table
  public String[][] findColauthGrantees (String schema, 
                                  String tabname, 
                                  Timestamp altertime, 
                                  Statement stmt) 
                                  throws SQLException {

    ResultSet rs = null;
    String[][] colauths = null; 

    int i = 0;

    // The outer query reads column-level rows for the table at exactly altertime. The NOT IN
    // subquery drops any grantee and grantee type that also hold a table-level row, because the
    // statements built from findTabauthInfo already carry those grantees' column lists.
    StringBuffer grabColauthGrantees = new StringBuffer(
                "SELECT DISTINCT GRANTEE,GRANTEETYPE,GRANTOR,COLNAME,PRIVTYPE FROM ");
    grabColauthGrantees.append(repTabSchema).append(".ARY_COLAUTH ");
    grabColauthGrantees.append("WHERE TABSCHEMA = ?");
    grabColauthGrantees.append(" AND TABNAME = ? ");
    grabColauthGrantees.append("AND ALTER_TIME2 = ? ");
    grabColauthGrantees.append("AND GRANTOR != 'SYSIBM' ");
    grabColauthGrantees.append("AND (GRANTEE,GRANTEETYPE) NOT IN (");
    grabColauthGrantees.append("SELECT GRANTEE,GRANTEETYPE FROM ");
    grabColauthGrantees.append(repTabSchema).append(".ARY_TABAUTH WHERE ");
    grabColauthGrantees.append("TABSCHEMA = ? ");
    grabColauthGrantees.append("AND TABNAME = ?");

    // The time condition lands inside the subquery over ARY_TABAUTH, and the closing parenthesis
    // appended next ends that subquery, so the SYSIBM filter added there applies to the excluded
    // table-level rows.
    StringBuffer sb_timestamp = ORToolBox.makeTimestampComparisonBuf(
                recoveryTimestamp, grabColauthGrantees);

    //exclude authorities granted by SYSIBM
    sb_timestamp.append(" AND GRANTOR != 'SYSIBM')" ); 
    
    String finalGrabColauthGranteesString = sb_timestamp.toString();

    PreparedStatement ps = null;
    try {
      // Placeholders are bound in text order: schema, table and altertime for the outer query,
      // then schema and table again for the subquery.
      ps = con.prepareStatement(finalGrabColauthGranteesString);
      ps.setString(1, schema);
      ps.setString(2, tabname);
      ps.setTimestamp(3, altertime);
      ps.setString(4, schema);
      ps.setString(5, tabname);

      rs = ps.executeQuery();

      // Rows are counted in a first pass so the array can be sized exactly. The query is then run
      // again, which under JDBC closes the first result set, and the second run must return no
      // more rows than the first or the fill loop runs past the array.
      while (rs.next()) { // finds the number of rows in the result
        i++;
      }

      // set the number of rows in an array
      colauths = new String[i][5];

      //reset the result set
      rs = ps.executeQuery();

      // variable as a row marker
      i = 0;

      // store the data in an array
      while (rs.next()) {
        // Only the grantee is trimmed, because later steps compare it with PUBLIC, match it in
        // isRepeatedGrantee and quote it as an identifier; the other four values are kept as read.
        colauths[i][0] = rs.getString(1).trim(); //grantee
        colauths[i][1] = rs.getString(2); //grantee_type
        colauths[i][2] = rs.getString(3); //grantor
        colauths[i][3] = rs.getString(4); //colname
        colauths[i][4] = rs.getString(5); //privilege_type

        // Only populated during a partial recovery
        if (partialVRUpdateObjects != null) {
          // The reported item reorders the row as grantor, grantee, grantee type, schema, table,
          // column, privilege type, and is filed under code 12 rather than the code 11 used by
          // findTabauthInfo.
          String item[] = new String[7];
          item[0] = colauths[i][2]; //grantor
          item[1] = colauths[i][0]; //grantee
          item[2] = colauths[i][1]; //grantee type
          item[3] = schema;
          item[4] = tabname;
          item[5] = colauths[i][3]; //colname
          item[6] = colauths[i][4]; //privilege_type

          partialVRUpdateObjects.addObject(12, item);
        }

        i++;
      }

    } finally {
      ORToolBox.cleanUp(rs);
      ORToolBox.cleanUp(ps);
    }

    return colauths;
  }

//returns a table with the column names and grantable 
//values of all(REFS or UPDATE) privileges 
//given on a given table, to a given user of a certain type
//type: a REFERENCE or an UPDATE, with the value 0 or 1
  public String[][] findColauthInfo (String schema, 
                              String tabname, 
                              Timestamp altertime, 
                              String grantee, 
                              int type, 
                              String grantee_type, 
                              Statement stmt) 
                              throws SQLException {

    ResultSet rs = null;
    String finalFindColauthInfoString;
    String[][] results = null;
    int i = 0;
    int j = 0;

    StringBuffer findColauthInfo = new StringBuffer("SELECT COLNAME,GRANTABLE FROM ");
    findColauthInfo.append(repTabSchema).append(".ARY_COLAUTH ");
    findColauthInfo.append("WHERE TABSCHEMA = ?");
    findColauthInfo.append(" AND TABNAME = ?");

    // make up the timestamp comparison and append the string.
    StringBuffer sb_timestamp = ORToolBox.makeTimestampComparisonBuf(
                recoveryTimestamp, findColauthInfo);

    sb_timestamp.append(" AND GRANTOR != 'SYSIBM'");
    sb_timestamp.append(" AND GRANTEE = ? ");
    sb_timestamp.append("AND GRANTEETYPE = ? ");
    // Only the privilege letter is written into the SQL literal, and it is one of two fixed
    // values. For example, type REFERENCE for grantee APP1 of type U gives PRIVTYPE = 'R', with
    // parameters schema, table, APP1 and U.
    sb_timestamp.append("AND PRIVTYPE = '");

    if (type == REFERENCE) 
      sb_timestamp.append("R");
    else 
      sb_timestamp.append("U");

    // Ordering by COLNO makes the column list rendered by specifyColumns follow the table's column
    // order.
    sb_timestamp.append("' ORDER BY COLNO");

    finalFindColauthInfoString = sb_timestamp.toString();   

    PreparedStatement ps = null;
    try {

      // There are four placeholders: schema and table come before the time condition, and grantee
      // and grantee type come after it.
      ps = con.prepareStatement(finalFindColauthInfoString);
      ps.setString(1, schema);
      ps.setString(2, tabname);
      ps.setString(3, grantee);
      ps.setString(4, grantee_type);

      rs = ps.executeQuery();

      // This uses the same count-then-rerun pattern as findColauthGrantees. An empty result gives
      // a zero-length array, which makeTablePrivileges reads as no column-level privilege of this
      // kind.
      while (rs.next()) {
        // finds the number of rows in the result
        i++;
      } 

      results = new String[i][2];

      // reset the result set
      rs = ps.executeQuery();

      // store the data in an array
      while (rs.next()) {
        results[j][0] = rs.getString(1);
        results[j][1] = rs.getString(2);
        j++;
      } 

    } finally {
      ORToolBox.cleanUp(rs);
      ORToolBox.cleanUp(ps);
    } 

    return results;
  } 

//returns a table with the table privileges given on a 
//given table, where the grantees are either
//users or groups
  public String[][] findTabauthInfo (String schema, 
                              String tabname, 
                              java.sql.Timestamp altertime, 
                              Statement stmt) throws SQLException {

    ResultSet rs = null;
    String[][] results = null; 
    String finalFindTabauthInfoString;
    int i = 0;
    int j = 0;

    // Column positions in each returned row are fixed, and makeTablePrivileges depends on them: 0
    // is the grantee, 1 to 8 are the CONTROL, ALTER, DELETE, INDEX, INSERT, SELECT, REFERENCES and
    // UPDATE flags, 9 is the grantee type and 10 is the grantor.
    StringBuffer findTabauthInfo = new StringBuffer ("SELECT GRANTEE,CONTROLAUTH,");
    findTabauthInfo.append("ALTERAUTH,DELETEAUTH,INDEXAUTH,INSERTAUTH,");
    findTabauthInfo.append("SELECTAUTH,REFAUTH,UPDATEAUTH,GRANTEETYPE,GRANTOR ");
    findTabauthInfo.append("FROM ").append(repTabSchema).append(".ARY_TABAUTH ");
    findTabauthInfo.append("WHERE TABSCHEMA = ?");
    findTabauthInfo.append(" AND TABNAME = ?");

    StringBuffer sb_timestamp = ORToolBox.makeTimestampComparisonBuf(
                recoveryTimestamp, findTabauthInfo);

    //exclude authorities granted by SYSIBM
    sb_timestamp.append(" AND GRANTOR != 'SYSIBM'" ); 

    finalFindTabauthInfoString = sb_timestamp.toString();

    PreparedStatement ps = null;
    try {   

      // Only schema and table are bound, so rows are chosen by table, the recovery time comparison
      // and the SYSIBM filter.
      ps = con.prepareStatement(finalFindTabauthInfoString);
      ps.setString(1, schema);
      ps.setString(2, tabname);

      rs = ps.executeQuery();

      while (rs.next()) {
        // finds the number of rows in the result
        i++;
      } 

      results = new String[i][11];

      // reset the result set
      rs = ps.executeQuery();

      while (rs.next()) {
        // The grantee is trimmed for the same later comparisons and quoting as in
        // findColauthGrantees.
        results[j][0] = rs.getString(1).trim();
        results[j][1] = rs.getString(2);
        results[j][2] = rs.getString(3);
        results[j][3] = rs.getString(4);
        results[j][4] = rs.getString(5);
        results[j][5] = rs.getString(6);
        results[j][6] = rs.getString(7);
        results[j][7] = rs.getString(8);
        results[j][8] = rs.getString(9);
        results[j][9] = rs.getString(10);
        results[j][10] = rs.getString(11);

        // Only populated during a partial recovery
        if (partialVRUpdateObjects != null) {
          // The five-element item (grantor, grantee, grantee type, schema, table) is filed under
          // code 11 when recording is on.
          String item[] = new String[5];
          item[0] = results[j][10]; //grantor
          item[1] = results[j][0]; //grantee
          item[2] = results[j][9]; //grantee type
          item[3] = schema;
          item[4] = tabname;
          partialVRUpdateObjects.addObject(11, item);
        }
        j++;
      }

    } finally {
      ORToolBox.cleanUp(rs);
      ORToolBox.cleanUp(ps);
    } 

    return results; 
  } 

  /**
   * Returns the table-level statements first, one per tabauths row, then one statement per
   * distinct column-only grantee, in an array of exactly x+y entries.
   */
  public String[] makeTablePrivileges (String schema, 
                                String tabname, 
                                java.sql.Timestamp altertime) 
                                throws SQLException {
  
    Statement stmt = null;
    int i;
    int k = 0;
    int x = 0; 
    int y = 0;
    int z = 0;
    boolean referenceColAuth;
    boolean updateColAuth;
    boolean grantable;
    String[][] tabauths = null;
    String[][] colauths = null;
    String[][] referenceColAuthInfo = null;
    String[][] updateColAuthInfo = null;
    int referenceColAuthInfoLength;
    int updateColAuthInfoLength;
    String[] returnString;
    boolean[] bypass = new boolean[7]; //set bypass true if grantable

    try {
      // One Statement is created, passed to the find methods and closed in the finally block; the
      // queries themselves run on the find methods' own prepared statements.
      stmt = con.createStatement();

      tabauths = findTabauthInfo(schema, tabname, altertime, stmt);
      colauths = findColauthGrantees(schema, tabname, altertime, stmt);

      // x counts table-level grantees and y counts distinct column-only grantees. colauths holds
      // one row per column and privilege, so rows (APP1,U,C1,R), (APP1,U,C2,U) and (G1,G,C1,R)
      // give y = 2.
      x = tabauths.length;
      y = 0;
      for (k = 0; k < colauths.length; k++)
        if (!isRepeatedGrantee(colauths, k))
          y++;

      returnString = new String[x+y];

      i = 0;

      //Table Privileges
      while ( i < x )
      {
        referenceColAuth = false;
        updateColAuth = false;
        z = 0;
        grantable = false;

        referenceColAuthInfo = findColauthInfo(schema, tabname, altertime, 
                                        tabauths[i][0], REFERENCE,
                                        tabauths[i][9], stmt);

        updateColAuthInfo = findColauthInfo(schema, tabname, altertime,
                                        tabauths[i][0], UPDATE,
                                        tabauths[i][9], stmt);

        referenceColAuthInfoLength = referenceColAuthInfo.length;
        updateColAuthInfoLength = updateColAuthInfo.length;

        if (referenceColAuthInfoLength > 0)
           referenceColAuth = true;

        if (updateColAuthInfoLength > 0)
           updateColAuth = true;

        // Columns 2 to 8 map to bypass[0] to bypass[6]. A G flag means the privilege is held with
        // grant option, so it is granted even though it is not Y, and it also makes the whole
        // statement grantable; CONTROL in column 1 is only tested for Y.
        for (k=2; k<9; k++)
        {
           if ((tabauths[i][k].trim()).equals("G"))
           {
              bypass[k-2] = true;   //subtracting 2 because 
                                    //0th entry is grantee and 1st is controlauth
              grantable = true;
           }
           else
              bypass[k-2] = false;
        }

        // check if any column authorities are grantable
        //keep grantable true or set it to true
        for (k=0; k<referenceColAuthInfoLength; k++)
        {
           if ((referenceColAuthInfo[k][1].trim()).equals("G"))
              grantable = true;
        }

        for (k=0; k<updateColAuthInfoLength; k++)
        {
           if ((updateColAuthInfo[k][1].trim()).equals("G"))
              grantable = true;
        }

        // z counts the privileges already written so that each later one gets a leading comma; for
        // example, CONTROL and SELECT give GRANT CONTROL,SELECT.
        StringBuffer sb = new StringBuffer("GRANT ");

        if ((tabauths[i][1].trim()).equals("Y")) //controlauth
        {
          sb.append("CONTROL");
          z++;
        }

        if ((tabauths[i][2].trim()).equals("Y") || bypass[0]) //alterauth
        {
          if (z != 0)
            sb.append(",");
          sb.append("ALTER");
          z++;
        }

        if ((tabauths[i][3].trim()).equals("Y") || bypass[1]) //deletauth
        {
          if (z != 0)
            sb.append(",");
          sb.append("DELETE");
          z++;
        }

        if ((tabauths[i][4].trim()).equals("Y") || bypass[2]) //indexauth
        {
          if (z != 0)
            sb.append(",");
          sb.append("INDEX");
          z++;
        }

        if ((tabauths[i][5].trim()).equals("Y") || bypass[3]) //insertauth
        {
          if (z != 0)
            sb.append(",");
          sb.append("INSERT");
          z++;
        }

        if ((tabauths[i][6].trim()).equals("Y") || bypass[4]) //selectauth
        {
          if (z != 0)
            sb.append(",");
          sb.append("SELECT");
          z++;
        }

        //refauth
        if ((tabauths[i][7].trim()).equals("Y") || referenceColAuth || bypass[5]) 
         {
          if (z != 0)
            sb = sb.append(",");

          // REFERENCES is written when it is held at table level, with grant option or on any
          // column. When column rows exist, their column list is attached; for example, rows
          // [C1,N] and [C2,G] give REFERENCES("C1","C2") and set grantable.
          sb = specifyColumns(sb, referenceColAuthInfo, 
                        referenceColAuthInfoLength, referenceColAuth, REFERENCE);
          z++;
        }

        //updateauth
        if ((tabauths[i][8].trim()).equals("Y") || updateColAuth || bypass[6]) 
        {
          if (z != 0)
            sb = sb.append(",");

          // UPDATE is always the last privilege, so z is not advanced after it.
          sb = specifyColumns(sb, updateColAuthInfo, 
                        updateColAuthInfoLength, updateColAuth, UPDATE);
        }

        // Schema and table are quoted, so the names are used exactly as stored, including case.
        sb = sb.append(" ON ").append(quoteIdentifier(schema));
        sb = sb.append(".").append(quoteIdentifier(tabname));
        sb = sb.append(" TO ");

        //if it is a user
        if ((tabauths[i][9].trim()).equals("U"))
          sb.append("USER ");

        else if (!(tabauths[i][0].trim()).equals("PUBLIC"))
         { 
          //if it is a group and the grantee is not PUBLIC
          sb.append("GROUP ");
         }

        // Only a non-user grantee named PUBLIC is written bare as the keyword. Type G with grantee
        // PUBLIC gives TO PUBLIC, while type U with grantee PUBLIC gives TO USER "PUBLIC".
        if (!(tabauths[i][9].trim()).equals("U") 
            && (tabauths[i][0].trim()).equals("PUBLIC"))
          sb.append(tabauths[i][0]);
        else
          sb.append(quoteIdentifier(tabauths[i][0])); //grantee

        // The grant option is not set per privilege: a single G anywhere applies WITH GRANT OPTION
        // to every privilege listed in this statement.
        if (grantable) //true if any privilege or column authority is grantable
          sb.append(" WITH GRANT OPTION");

        returnString[i] = sb.toString();

        i++;
      }

      i = 0;
      // next starts after the x table-level statements. Skipping repeated grantees here matches
      // the y count above, so next ends at exactly x+y.
      int next = x;

      //Column Authorities
      while (i < colauths.length) 
      {
        if (isRepeatedGrantee(colauths, i)) {
          i++;
          continue;
        }
        z = 0;
        grantable = false;
        referenceColAuth = false;
        updateColAuth = false;

        // Column-only grantees get only REFERENCES and UPDATE, built from their own column rows,
        // with the same grant option and grantee rules as the table-level loop.
        referenceColAuthInfo = findColauthInfo(schema, tabname, altertime, 
                                        colauths[i][0], REFERENCE, 
                                        colauths[i][1], stmt);

        updateColAuthInfo = findColauthInfo(schema, tabname, altertime,
                                        colauths[i][0], UPDATE,
                                        colauths[i][1], stmt);

        referenceColAuthInfoLength = referenceColAuthInfo.length;
        updateColAuthInfoLength = updateColAuthInfo.length;

        if (referenceColAuthInfoLength > 0)
           referenceColAuth = true;

        if (updateColAuthInfoLength > 0)
           updateColAuth = true;

        // check if any column authorities are grantable
        for (k=0; k<referenceColAuthInfoLength; k++)
        {
           if ((referenceColAuthInfo[k][1].trim()).equals("G"))
              grantable = true;
        }

        for (k=0; k<updateColAuthInfoLength; k++)
        {
           if ((updateColAuthInfo[k][1].trim()).equals("G"))
              grantable = true;
        }

        StringBuffer sb = new StringBuffer("GRANT ");

        if (referenceColAuth) 
        {

          sb = specifyColumns(sb, referenceColAuthInfo, 
                        referenceColAuthInfoLength, referenceColAuth, REFERENCE);
          z++;
        }

        if (updateColAuth) 
        {
          if (z != 0)
            sb = sb.append(",");

          sb = specifyColumns(sb, updateColAuthInfo, 
                        updateColAuthInfoLength, updateColAuth, UPDATE);
        }

        sb = sb.append(" ON ").append(quoteIdentifier(schema));
        sb = sb.append(".").append(quoteIdentifier(tabname));
        sb = sb.append(" TO ");

        if ((colauths[i][1].trim()).equals("U"))
          sb = sb.append("USER ");

        else if (!(colauths[i][0].trim()).equals("PUBLIC")) 
        {
          //if grantee type is a group and the grantee is not PUBLIC
          sb = sb.append("GROUP ");
        }

        if (!(colauths[i][1].trim()).equals("U") 
            && (colauths[i][0].trim()).equals("PUBLIC"))
          sb.append(colauths[i][0]);
        else
          sb.append(quoteIdentifier(colauths[i][0]));

        if (grantable) {
          sb.append(" WITH GRANT OPTION");
        }

        returnString[next++] = sb.toString();

        i++;
      }

    } finally {
      // Only the shared Statement is closed here; each find method closes its own prepared
      // statement and result set.
      ORToolBox.cleanUp(stmt);
    } 

    return returnString;

  } 

  /**
   * Appends the keyword for privilegeType and, only when referenceColAuth is true, a parenthesized
   * list of the first referenceColAuthInfoLength column names. It serves UPDATE lists as well and
   * returns the same buffer it was given.
   */
  public StringBuffer specifyColumns (StringBuffer sb, 
                                String[][] referenceColAuthInfo, 
                                int referenceColAuthInfoLength, 
                                boolean referenceColAuth, 
                                int privilegeType) {
    int i;

    if (privilegeType == REFERENCE)
      sb = sb.append("REFERENCES");
    else
      sb = sb.append("UPDATE");

    if (referenceColAuth) {
      sb = sb.append("(");
      for (i = 0; i < referenceColAuthInfoLength; i++) {
        // Each name is quoted, and names are separated by commas with none after the last; columns
        // C1 and C2 give ("C1","C2").
        sb = sb.append(quoteIdentifier(referenceColAuthInfo[i][0]));
        if (i != referenceColAuthInfoLength - 1)
          sb = sb.append(",");
      }
      sb = sb.append(")");
    }

    return sb;
  } 

  /**
   * Wraps a name in double quotes and doubles any quote inside it, so my"tab becomes "my""tab";
   * String.valueOf turns a null name into the quoted text null.
   */
  private static String quoteIdentifier(String name) {
    return "\"" + String.valueOf(name).replace("\"", "\"\"") + "\"";
  }

  // True if an earlier row holds the same grantee and grantee type.
  private static boolean isRepeatedGrantee(String[][] colauths, int i) {
    // Scans only the rows before i, so the first occurrence of each grantee counts as new.
    // String.valueOf lets a null grantee type compare without throwing, while the grantee itself
    // must be non-null.
    for (int j = 0; j < i; j++) {
      if (colauths[j][0].equals(colauths[i][0])
          && String.valueOf(colauths[j][1]).equals(String.valueOf(colauths[i][1])))
        return true;
    }
    return false;
  }
}
