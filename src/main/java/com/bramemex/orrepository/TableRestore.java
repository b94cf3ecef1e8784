/*
 * Builds the SQL statements that recreate a table as it stood at a recovery timestamp, reading its
 * description from a repository schema of ARY_* tables. makeTable is the entry point: it reads the
 * table row and tablespace, then dispatches on the table type to makeTableStr (regular),
 * makeTypedTableStr (typed) or makeSumTableStr (summary). Each of these ends in findAllDDL, which
 * puts privileges, constraints, indexes, views, triggers, aliases, functions and comments into one
 * ordered array. The constraint helpers share state through the constraintNames field, so the
 * result of findConstraintNames must be stored there before findNumConstraintCols, findConColNames
 * and the specify methods run; addNonRefOptions and addReferenceOptions share the commaNeeded
 * flag. When a PartialVRUpdateObjects tracker is supplied, most lookups also register each object
 * they read with it under a numeric category.
 */
package com.bramemex.orrepository;

import com.bramemex.db2.Bind;
import com.bramemex.db2.RecoveryParameters;

import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * One instance serves one table version; makeTable also fills the flag, identity and LOB-size
 * fields that the accessors at the end report.
 */
public class TableRestore
{
  /**
   * Supplies the repository schema name that qualifies the ARY_* queries; it is read once in the
   * constructor.
   */
  private ObjectRestore oinstance = new ObjectRestore();

  private String  tabSchema       = null;
  private String  tabName         = null;
  /**
   * Version timestamp of the table's repository row; queries on ARY_TABLES compare ALTER_TIME1 to
   * it exactly, while most other lookups pass recoveryTimestamp to
   * ORToolBox.makeTimestampComparisonBuf instead.
   */
  private Timestamp alter_time1   = null;
  private Connection con          = null;
  /**
   * Filled by makeTable through ORToolBox.findAlterTime before any other query and handed to
   * makeTablePrivileges in findAllDDL; it stays null until makeTable runs.
   */
  private Timestamp alter_time2   = null;

  /**
   * Tells addNonRefOptions and addReferenceOptions whether an option entry has already been
   * written, so the next one is prefixed with a comma; addRootCharacteristics resets it to false
   * before its column loop.
   */
  boolean commaNeeded;

  /**
   * Schema holding the ARY_* repository tables; the static helpers use the literal SYSTOOLS schema
   * instead.
   */
  private String repTabSchema = null;
  /**
   * Set in makeTable from the VERSION_END_TIME of the table row when that value is present, and
   * passed to Dependencies and TabauthRestore in findAllDDL.
   */
  private Timestamp tableVersionEndTime;
  private Timestamp recoveryTimestamp;
  /**
   * Constraint names by kind: row 0 foreign keys, 1 checks, 2 the primary key, 3 unique
   * constraints. Callers store the result of findConstraintNames here; findNumConstraintCols,
   * findConColNames and the specify methods then read it.
   */
  private String[][] constraintNames;
  /**
   * Optional tracker; when non-null, lookups register what they read with it, keyed by a numeric
   * category.
   */
  private PartialVRUpdateObjects partialVRUpdateObjects;

  /**
   * Holds the last result of getDependentPackages.
   */
  private Bind[] bind;

  /**
   * Decides whether findTableStrInfo selects the extra compression, drop rule, clustered and alter
   * time columns, and whether makeTableStr and specifyCheckConstraints emit the clauses that
   * depend on them; it stays false when detection fails.
   */
  private boolean            usingDB2V8;
  private String             targetTablespace;

  private TablespaceRestore  tbspaceRest;

  /**
   * Set in makeTableStr when a column's GENERATED value is A; generatedDefault likewise for D.
   */
  private boolean            generatedAlways;
  private boolean            generatedDefault;
  /**
   * Set once makeTableStr meets a non-identity column that has generation text.
   */
  private boolean            genNonIdentity;
  private boolean            identity;
  private int                identityIncrement;
  private String             identityColName;
  private Column             idenCol;
  /**
   * Largest LENGTH among columns whose type name contains LOB, updated only in makeTableStr, so it
   * stays 0 for typed and summary tables.
   */
  private int                largestLOBColumnSize  = 0;
  private String[][]         depViews;
  /**
   * One of the Dependencies table kinds, chosen in makeTable and handed to the trigger and view
   * builders in findAllDDL.
   */
  private short tableType;

  public TableRestore(String tabSchema, String tabName, Timestamp alter_time1,
    Timestamp recoveryTimestamp,
    Connection con, PartialVRUpdateObjects partialVRUpdateObjects)
  {
    // Registers the table with the tracker under category 1 as {schema, name} and probes the
    // server version; a failed probe is only printed and leaves usingDB2V8 false.
    this.tabSchema = tabSchema;
    this.tabName   = tabName;
    this.alter_time1 = alter_time1;
    this.con = con;
    this.generatedAlways = false;
    this.generatedDefault = false;
    this.genNonIdentity   = false;
    this.identity = false;
    this.recoveryTimestamp = recoveryTimestamp;
    this.partialVRUpdateObjects = partialVRUpdateObjects;
    // repTabSchema must be known here, before any query method builds its FROM clause.
    this.repTabSchema = oinstance.getRepTabSchema();

    if (this.partialVRUpdateObjects != null)
    {
      String[] objects = new String[2];
      objects[0] = tabSchema;
      objects[1] = tabName;
      this.partialVRUpdateObjects.addObject(1, objects);
    }

    // Find out if we are using DB2 Version 8
    try
    {
      this.usingDB2V8 = ORToolBox.usingDB2V8(this.con);
    }
    catch (SQLException e1)
    {
      System.out.println("Error determining if using DB2V8");
    }
  }

  /**
   * Set by makeTable after falling back to the table's own tablespace, so it names the tablespace
   * used in the IN clause; null before makeTable runs.
   */
  public String getTargetTablespace()
  {
    return targetTablespace;
  }

  /**
   * TablespaceRestore built in makeTable for the table's tablespace; null before makeTable runs.
   */
  public TablespaceRestore getTbspaceRestore()
  {
      return tbspaceRest;
  }

  /**
   * Doubles each single quote so the value can sit inside a SQL string literal: O'Neil becomes
   * O''Neil. Null is returned as null and an empty string stays empty.
   */
  private static String escapeLiteral(String value)
  {
    if (value == null)
    {
      return null;
    }
    StringBuffer buf = new StringBuffer(value.length());
    for (int i = 0; i < value.length(); i++)
    {
      char c = value.charAt(i);
      buf.append(c);
      if (c == '\'')
      {
        buf.append('\'');
      }
    }
    return buf.toString();
  }

  /**
   * Appends one "column" WITH OPTIONS entry for a typed-table column, using the typed layout of
   * findTypedTabColStrInfo (1 name, 2 type, 3 nulls, 6 default, 7 logged, 8 compact, 9 datalink
   * features) and colInts[0] as inline length. LOB logging and compaction are written in both
   * directions, so a BLOB with LOGGED N and COMPACT Y gives NOT LOGGED COMPACT.
   */
  public StringBuffer addNonRefOptions(String[][] colInfo,
      int[][] colInts, StringBuffer buf, int a)
  {
      String dlStream = null;

      if (commaNeeded)
      {
          buf.append(", ");
      }

      buf.append("\"").append(colInfo[1][a]);
      buf.append("\" WITH OPTIONS");

      if (colInfo[3][a].equals("N"))
      {
          buf.append(" NOT NULL");
      }

      if (colInfo[6][a] != null)
      {
          buf.append(" WITH DEFAULT ").append(colInfo[6][a]);
      }

      if (colInfo[2][a].equals("BLOB") || colInfo[2][a].equals("CLOB"))
      {
        if (colInfo[7][a].equals("Y"))
        {
            buf.append(" LOGGED");
        }
        else
        {
            buf.append(" NOT LOGGED");
        }

        if (colInfo[8][a].equals("Y"))
        {
             buf.append(" COMPACT");
        }
        else
        {
            buf.append(" NOT COMPACT");
        }
      }

      // DATALINK options use the column-option form 'U', which leaves out the (200) length that
      // regular table columns get.
      if (colInfo[2][a].equals("DATALINK"))
      {
          dlStream = colInfo[9][a];
          char[] thisStream = dlStream.toCharArray();
          buf            = specifyDatalinkOptions(buf,thisStream, 'U');
      }

      // An inline length of zero means none and writes nothing.
      if (colInts[0][a] != 0)
      {
          buf.append(" INLINE LENGTH ").append(colInts[0][a]);
      }

      // Set after every entry, so the next entry from either option builder starts with a comma.
      commaNeeded = true;
      return buf;
  }
  /**
   * Writes the option entry for a REFERENCE column. For a root table whose SPECIAL_PROPS start
   * with Y, the column becomes the object identifier: REF IS "C" USER GENERATED, "C" WITH OPTIONS
   * NOT NULL. Otherwise an entry is written only for a NOT NULL or scoped column, so a nullable
   * unscoped reference adds nothing and leaves commaNeeded unchanged.
   */
  public StringBuffer addReferenceOptions(String[][] colInfo,
      StringBuffer buf, int a, boolean isRoot)
  {
      // SPECIAL_PROPS must be non-null and non-empty, since its first character is read.
      char[] thisStream = colInfo[0][a].toCharArray();

      if (isRoot && (thisStream[0] == 'Y'))
      {
          if (commaNeeded)
          {
              buf.append(",");
          }

          buf.append("REF IS \"").append(colInfo[1][a]);
          buf.append("\" USER GENERATED, \"");
          buf.append(colInfo[1][a]);
          buf.append("\" WITH OPTIONS NOT NULL");
          commaNeeded = true;
      }
      else if (colInfo[3][a].equals("N") || colInfo[5][a] != null)
      {
          if (commaNeeded)
          {
              buf.append(",");
          }

          buf.append("\"").append(colInfo[1][a]);
          buf.append("\" WITH OPTIONS");

          if (colInfo[3][a].equals("N"))
          {
              buf.append(" NOT NULL");
          }
          if (colInfo[5][a] !=  null)
          {
              // The scope names the target table as "scope schema"."scope table" from rows 4 and 5
              // of the typed layout.
              buf.append(" SCOPE \"").append(colInfo[4][a]).append("\".\"");
              buf.append(colInfo[5][a]).append("\"");
          }

          commaNeeded = true;
      }
      return buf;
  }

  /**
   * Appends the HIERARCHY clause of a root typed table, naming the hierarchy table found by
   * TABLEID (tabInfo[2] from findTypedTableStrInfo), followed by a parenthesised option list.
   * Non-reference columns are listed only when they are NOT NULL, have a default, or are BLOB,
   * CLOB or DATALINK; with none of these the list is empty, giving HIERARCHY "H" ().
   */
  public StringBuffer addRootCharacteristics(Timestamp alter_time1,
    StringBuffer buf, String[] tabInfo,
      String[][] colInfo, int[][] colInts, int numCols, Statement stmt)
    throws SQLException
  {
    String rootTable = null;
    // Reset so the first entry of this list gets no leading comma.
    commaNeeded      = false;

    rootTable = findHierarchyTable(con, tabInfo[2], alter_time1, stmt);

    buf.append(" HIERARCHY \"").append(rootTable);
    buf.append("\" (");

    for (int a = 0; a < numCols; a++)
    {
        if (colInfo[2][a].equals("REFERENCE"))
        {
            buf = addReferenceOptions(colInfo, buf, a, true);
        }
        else
        {
            if (colInfo[3][a].equals("N")    || colInfo[6][a] != null
                || colInfo[2][a].equals("BLOB")   || colInfo[2][a].equals("CLOB")
                || colInfo[2][a].equals("DATALINK"))
            {
                buf = addNonRefOptions(colInfo, colInts, buf, a);
            }
        }
    }

    buf.append(")");
    return buf;
  }

  /**
   * Appends UNDER "schema"."super" INHERIT SELECT PRIVILEGES and options for the columns the
   * subtable defines itself, taking the super table's schema to be this table's schema. Each
   * column is matched by name against the non-inherited list, so with that list holding only ADDR,
   * only the ADDR column can produce an option entry, under the same rules as
   * addRootCharacteristics.
   */
  public StringBuffer addSubCharacteristics(Timestamp alter_time1,
    StringBuffer buf, String[] tabInfo,
      String[][] colInfo, int[][] colInts, int numCols, Statement stmt)
    throws SQLException
  {
    String superTable       = null;
    String[] nonInheritCols = null;
    int[]    constraintCounts = null;
    String[][] checkInfo    = null;
    String[][] refInfo      = null;

    superTable       = this.findSuperTable(alter_time1, stmt);
    nonInheritCols  = this.findNonInheritedCols(stmt);
    // The counts size the arrays that findCheckInfo and findReferenceInfo fill; those lookups also
    // register each constraint with the tracker when one is set.
    constraintCounts  = findNumConstraints(con, alter_time1, stmt);
    checkInfo         = findCheckInfo(con, constraintCounts, stmt);
    refInfo           = findReferenceInfo(con, constraintCounts, stmt);

    buf.append(" UNDER \"").append(tabSchema).append("\".\"");
    buf.append(superTable).append("\"").append(" INHERIT SELECT PRIVILEGES (");

    for (int a = 0; a < numCols; a++)
    {
        for (int b = 0; b < nonInheritCols.length; b++)
        {
            if (colInfo[1][a].equals(nonInheritCols[b]))
            {
                if (colInfo[2][a].equals("REFERENCE"))
                {
                    buf = addReferenceOptions(colInfo, buf, a, false);
                }
                else
                {
                    if (colInfo[3][a].equals("N") || colInfo[6][a] != null
                    || colInfo[2][a].equals("BLOB")
                    || colInfo[2][a].equals("CLOB")
                        || colInfo[2][a].equals("DATALINK"))
                    {
                        buf = addNonRefOptions(colInfo, colInts, buf, a);
                    }
                }
            }
        }
    }

    buf.append(")");
    return buf;

  }

  //***********************************************************************
  //
  // Make a String that constitutes the entire table definition
  // including constraints and privileges.
  //
  // Also make strings for any dependent indexes, functions,
  // views, triggers, aliases and comments.
  //
  //***********************************************************************
  public String[] findAllDDL(String tableString, Statement stmt,
    String tbspaceString, List depViews, List constraints, String comment,
    String[][] colInfo, List genNonIdenCols)
    throws SQLException, IOException
  {
    String[] bigString               = null;
    String[][] indexStrings          = null;
    String[] privStrings             = null;
    List triggerStrings              = null;
    List viewStrings                 = null;
    int k                            = 0;
    List commentStrings              = null;
    String[] aliasStrings            = null;
    String[][] functionStrings       = null;

    int numConstraints               = 0;
    int numComments                  = 0;
    int numIndexStrings              = 0;
    int a                            = 0;
    int b                            = 0;
    int c                            = 0;
    int p                            = 0;
    int q                            = 0;
    int t                            = 0;
    int s                            = 0;
    int r                            = 0;
    int aliasLen                     = 0;
    int privLen                      = 0;

    // Comments are built first from the table remark and row 6 (REMARKS) of colInfo, so colInfo
    // must use the regular layout of findColumnStrInfo.
    commentStrings = createComments(comment, colInfo);

    // Both helpers receive tableVersionEndTime, and makeTablePrivileges below uses alter_time2, so
    // makeTable must have set both before this runs.
    Dependencies dep = new Dependencies(con, repTabSchema, stmt, tableVersionEndTime,
        partialVRUpdateObjects);
    TabauthRestore restoreTab = new TabauthRestore(con, repTabSchema, recoveryTimestamp,
      this.tableVersionEndTime, partialVRUpdateObjects);
    // Each element of indexStrings is the statement array of one index, so the statement total is
    // the sum of their lengths.
    indexStrings  = makeDependentIndexes(false, stmt);
    for (int i = 0; i < indexStrings.length; i++)
    {
        numIndexStrings += indexStrings[i].length;
    }

    privStrings   = restoreTab.makeTablePrivileges(tabSchema, tabName, alter_time2);
    privLen = privStrings.length;

    // Find the additional dependent objects.
    triggerStrings = dep.makeDependentTriggers(tabSchema,
                                               tabName, recoveryTimestamp,
                                               tableType,
                                               genNonIdenCols);

    // Trigger and view lists hold one String[] per object and may be null; here only their
    // statement totals are needed, to size the result.
    if (triggerStrings != null)
    {
        for (int i = 0; i < triggerStrings.size(); i++)
        {
           String[] thisTrig = (String[])triggerStrings.get(i);
           t += thisTrig.length;
        }
    }

    //  Find all dependent views
    viewStrings = dep.makeDependentViews(tabSchema, tabName,
                                         recoveryTimestamp, depViews,
                                         tableType, genNonIdenCols);

    if (viewStrings != null)
    {
        for (int i = 0; i < viewStrings.size(); i++)
        {
            String[] thisView = (String[])viewStrings.get(i);
            s += thisView.length;
        }
    }

    //  Find all dependent aliases
    aliasStrings   = dep.makeDependentAliases(tabSchema, tabName,
                                              this.recoveryTimestamp);
    // Aliases and functions are not null-checked, so those builders must return arrays, possibly
    // empty.
    aliasLen = aliasStrings.length;

    //  Find all dependent functions
    functionStrings = dep.makeDepFunctions(tabSchema, tabName,
                                           this.recoveryTimestamp,
                                             "T", true);
    for (int i = 0; i < functionStrings.length; i++)
    {
        r += functionStrings[i].length;
    }

    if (constraints != null)
    {
        numConstraints = constraints.size();
    }

    if (commentStrings != null)
    {
        numComments = commentStrings.size();
    }

    // The result is sized exactly. With a tablespace statement, two privileges, one constraint,
    // index arrays of lengths 2 and 1, one comment and nothing else, it holds 2+2+3+1+1 = 9
    // entries, and p starts at 4, the next free slot.
    if (tbspaceString != null)
    {
        bigString = new String[2 + privLen + numIndexStrings + s + t
                               + aliasLen + r + numConstraints + numComments];
        bigString[0] = tbspaceString;
        bigString[1] = tableString;

        for (int i = 0; i < privLen; i++)
        {
            bigString[i + 2] = privStrings[i];
        }
        p = 2 + privLen;
    }

    else
    {
        bigString = new String[1 + privLen + numIndexStrings + s + t + aliasLen
                               + r + numConstraints + numComments];
        bigString[0] = tableString;
        for (int i = 0; i < privLen; i++)
        {
            bigString[i + 1] = privStrings[i];
        }
        p = 1 + privLen;
    }

    // The remaining order is constraints, indexes, views, triggers, aliases, functions, comments;
    // in the example above slot 4 takes the constraint, slots 5 to 7 the index statements and slot
    // 8 the comment.
    if (constraints != null)
    {
        for (int i = 0; i < constraints.size(); i++)
        {
            bigString[p] = (String)constraints.get(i);
            p++;
        }
    }

    for (int i = 0; i < indexStrings.length; i++)
    {
        for (int j = 0; j < indexStrings[i].length; j++)
        {
            bigString[p] = indexStrings[i][j];
            p++;
        }
    }

    if (viewStrings != null)
    {
        for (int i = 0; i < viewStrings.size(); i++)
        {
            String[] thisView = (String[])viewStrings.get(i);
            for (int j = 0; j < thisView.length; j++)
            {
                bigString[p] = thisView[j];
                p++;
            }
        }
    }

    if (triggerStrings != null)
    {
        for (int i = 0; i < triggerStrings.size(); i++)
        {
            String[] thisTrig = (String[])triggerStrings.get(i);
            for (int j = 0; j < thisTrig.length; j++)
            {
                bigString[p] = thisTrig[j];
                p++;
            }
        }
    }

    for (int i = 0; i < aliasStrings.length; i++)
    {
        bigString[p] = aliasStrings[i];
        p++;
    }

    for (int i = 0; i < functionStrings.length; i++)
    {
        for (int j = 0; j < functionStrings[i].length; j++)
        {
            bigString[p] = functionStrings[i][j];
            p++;
        }
    }

    if (commentStrings != null)
    {
        for (int i = 0; i < commentStrings.size(); i++)
        {
            bigString[p] = (String)commentStrings.get(i);
            p++;
        }

    }
    // Element 0 is the tablespace statement only when tbspaceString was non-null; otherwise the
    // table statement comes first.
    return bigString;
  }

  /**
   * Returns null when there is neither a table remark nor a column remark; otherwise COMMENT ON
   * TABLE comes first, then one COMMENT ON COLUMN per column with a non-empty remark, in column
   * order. A remark of it's is written as 'it''s'.
   */
  private List createComments(String comment, String[][] colInfo)
  {
    List commentStrings = null;
    StringBuffer buf    = null;

    if (comment != null && comment.length() > 0)
    {
        commentStrings = new ArrayList();
        buf = new StringBuffer("COMMENT ON TABLE \"").append(tabSchema).
            append("\".\"").append(tabName);
        buf.append("\" IS '");
        buf.append(escapeLiteral(comment)).append("'");
        commentStrings.add(buf.toString());
    }

    // In the findColumnStrInfo layout, row 6 is REMARKS and row 0 the column name.
    for (int i = 0; i < colInfo[6].length; i++)
    {
        if (colInfo[6][i] != null && colInfo[6][i].length() > 0)
        {
            if (commentStrings == null)
            {
                commentStrings = new ArrayList();
            }
            buf = new StringBuffer("COMMENT ON COLUMN \"").
                append(tabSchema).append("\".\"");

            buf.append(tabName).append("\".\"");
            buf.append(colInfo[0][i]).append("\" IS '");
            buf.append(escapeLiteral(colInfo[6][i])).append("'");
            commentStrings.add(buf.toString());
        }
    }

    return commentStrings;
  }


  //***********************************************************************
  //
  // Find and return a String[][] of all non-referential check constraint
  // information (for constraints like "Address.City=NYC") associated
  // with this table.
  //
  //***********************************************************************


  public String[][] findCheckInfo(Connection con, int[] contstraintCounts,
          Statement stmt)
    throws SQLException
  {
    // Each row becomes {name, text, qualifier, function path}; DEFINER is read only for the
    // tracker.
    ResultSet rs  = null;
    String query  = null;
    StringBuffer buf = null;
    int x         = 0;
    StringBuffer q = null;

    // Sized by the K count from findNumConstraints; that count and this query must agree, since
    // extra rows would run past the array.
    String[][] checkInfo = new String[contstraintCounts[1]][4];

    //  This query gets all check constraint information.
    //  Reference constraints are stored in a separate table.

    buf = new StringBuffer(
      "SELECT CONSTNAME,TEXT,DEFINER,QUALIFIER,FUNC_PATH");

    buf.append(" FROM ").append(this.repTabSchema);
    buf.append(".ARY_CHECKS WHERE TABSCHEMA = '").append(escapeLiteral(this.tabSchema));
    buf.append("' AND TABNAME = '").append(escapeLiteral(this.tabName)).append("'");
    q = ORToolBox.makeTimestampComparisonBuf(this.recoveryTimestamp, buf);
    query = q.toString();

    try
    {
      rs = stmt.executeQuery(query);

      while(rs.next())
      {
        checkInfo[x][0] = rs.getString(1);
        checkInfo[x][1] = rs.getString(2);

        String definer = rs.getString(3);
        // QUALIFIER is trimmed because specifyCheckConstraints puts it into a SET SCHEMA
        // statement.
        checkInfo[x][2] = rs.getString(4).trim();
        checkInfo[x][3] = rs.getString(5);

        if (this.partialVRUpdateObjects != null)
        {
          String CHtable = checkInfo[x][0];
          String [] objects = new String[4];
          objects[0] = CHtable;
          objects[1] = tabSchema;
          objects[2] = tabName;
          objects[3] = definer;
          // Category 6 records {constraint, schema, table, definer}.
          this.partialVRUpdateObjects.addObject(6, objects);
        }
        x++;
      }
    }
    finally
    {
      ORToolBox.cleanUp(rs);
    }

    return checkInfo;
  }


  //***********************************************************************
  //
  // Find and return an int[][] of column integer data for a basic
  // (non-typed) table.
  // This array will be referenced repeatedly throughout when the table
  // definition is being created.
  //
  // The columns at each index match the other column information
  // String[][].
  //
  //***********************************************************************

  public int[][] findColumnIntInfo(Connection con, int numCols,
          Timestamp alter_time1, Statement stmt)
    throws SQLException
    {
    // Rows arrive in COLNO order, so index a matches the column index of findColumnStrInfo; result
    // rows are 0 LENGTH, 1 SCALE, 2 CODEPAGE, 3 PARTKEYSEQ, 4 INLINE_LENGTH.
    ResultSet rs     = null;
    int a            = 0;
    StringBuffer buf = null;
    StringBuffer q   = null;

    String query        = null;
    // Width comes from numCols (COLCOUNT), so the query must return no more rows than that.
    int[][] colIntInfo  = new int[5][];

    for (int j = 0; j < colIntInfo.length; j++)
    {
        colIntInfo[j] = new int[numCols];
    }

    buf = new StringBuffer("SELECT LENGTH,SCALE,CODEPAGE,PARTKEYSEQ,");
    buf.append("INLINE_LENGTH ");
    buf.append("FROM ").append(repTabSchema).append(".ARY_COLUMNS ");
    buf.append("WHERE TABSCHEMA = '").append(escapeLiteral(tabSchema)).
        append("' AND TABNAME = '");
    buf.append(escapeLiteral(tabName)).append("'");
    q = ORToolBox.makeTimestampComparisonBuf(recoveryTimestamp, buf);
    q.append(" ORDER BY COLNO");
    query = q.toString();

    try
    {
      rs = stmt.executeQuery(query);

      while (rs.next())
      {
        for (int i = 0; i < 5; i++)
        {
            colIntInfo[i][a] = rs.getInt(i + 1);
        }
        a++;
      }
    }
    finally
    {
      ORToolBox.cleanUp(rs);
    }

    return colIntInfo;
  }

  //***********************************************************************
  //
  // Find and return a String[][] of the full column definition for a
  // basic (non-typed) table.
  //
  //***********************************************************************

  public static String[][] findColumnStrInfo(String tabSchema,
    String tabName, Connection con, Timestamp recoveryTimestamp,
    PartialVRUpdateObjects partialVRUpdateObjects)
    throws SQLException
  {
    // Opens and closes its own Statement instead of taking one, and reads from the SYSTOOLS schema
    // directly.
    ResultSet rs           = null;
    int a                  = 0;
    StringBuffer buf       = null;
    StringBuffer q         = null;
    Statement  stmt1       = null;
    String query           = null;
    int pos = 0;

    buf = new StringBuffer("SELECT COLNAME,TYPENAME,NULLS,");
    buf.append("DEFAULT,LOGGED,");
    buf.append("COMPACT,REMARKS,DL_FEATURES,TARGET_TYPESCHEMA,");
    buf.append("TARGET_TYPENAME,");
    buf.append("IDENTITY,GENERATED,TEXT,SCOPE_TABSCHEMA,SCOPE_TABNAME,");
    buf.append("TYPESCHEMA,COMPRESS ");

    buf.append("FROM SYSTOOLS.ARY_COLUMNS WHERE TABSCHEMA = '");
    buf.append(escapeLiteral(tabSchema)).append("' AND TABNAME = '").append(escapeLiteral(tabName)).append("'");
    q = ORToolBox.makeTimestampComparisonBuf(recoveryTimestamp, buf);
    q.append(" ORDER BY COLNO");
    query = q.toString();

    // Seventeen rows, one per selected column in select order: 0 COLNAME, 1 TYPENAME, 2 NULLS, 3
    // DEFAULT, 4 LOGGED, 5 COMPACT, 6 REMARKS, 7 DL_FEATURES, 8 and 9 the reference target type,
    // 10 IDENTITY, 11 GENERATED, 12 TEXT, 13 and 14 the scope table, 15 TYPESCHEMA, 16 COMPRESS.
    String[][] colStrInfo  = new String[17][];

    try
    {
      stmt1 = con.createStatement();
      rs = stmt1.executeQuery(query);
      // The first pass only counts rows so every array can be sized exactly before the query runs
      // again; with no matching rows all 17 arrays are empty.
      while (rs.next())
      {
        a = a + 1;
      }

      rs = stmt1.executeQuery(query);

      for (int i = 0; i < colStrInfo.length; i++)
      {
        colStrInfo[i] = new String[a];
      }

      a = 0;
      while (rs.next())
      {
        // The row index is taken before ++pos, so row pos gets column pos + 1.
        pos = 0;
        // COLNAME is trimmed here, and TYPESCHEMA and COMPRESS at the end, because makeTableStr
        // compares those two with fixed values (SYSIBM and S).
        colStrInfo[pos][a]  = rs.getString(++pos).trim();

        if (partialVRUpdateObjects != null)
        {
          String colName = colStrInfo[0][a];
          String [] objects = new String[3];
          objects[0] = tabSchema;
          objects[1] = tabName;
          objects[2] = colName;
          // Category 2 records {schema, table, column}.
          partialVRUpdateObjects.addObject(2, objects);
        }

        colStrInfo[pos][a]  = rs.getString(++pos);
        colStrInfo[pos][a]  = rs.getString(++pos);
        colStrInfo[pos][a]  = rs.getString(++pos);
        colStrInfo[pos][a]  = rs.getString(++pos);
        colStrInfo[pos][a]  = rs.getString(++pos);
        colStrInfo[pos][a]  = rs.getString(++pos);
        colStrInfo[pos][a]  = rs.getString(++pos);
        colStrInfo[pos][a]  = rs.getString(++pos);
        colStrInfo[pos][a]  = rs.getString(++pos);
        colStrInfo[pos][a]  = rs.getString(++pos);
        colStrInfo[pos][a]  = rs.getString(++pos);
        colStrInfo[pos][a]  = rs.getString(++pos);
        colStrInfo[pos][a]  = rs.getString(++pos);
        colStrInfo[pos][a]  = rs.getString(++pos);
        colStrInfo[pos][a]  = rs.getString(++pos).trim();
        colStrInfo[pos][a]  = rs.getString(++pos).trim();

        a++;
      }
    }
    finally
    {
      ORToolBox.cleanUp(rs, stmt1);
    }

    return colStrInfo;
  }

  /**
   * Returns the first row of a SYSDEPENDENCIES lookup; callers use element 0 as the sequence name
   * and specifyIdentityClause also uses element 1. On DB2 V8 the table is matched as the dependent
   * object and BNAME, BSCHEMA are read; otherwise it is matched as the base object and DNAME,
   * ALTER_TIME1 are read. At least one row must exist, since element 0 of the result is taken.
   */
  public static String[] findSequenceName(Timestamp recoveryTimestamp,
          Statement stmt, Connection con, String tabSchema,
          String tabName)
    throws SQLException
    {
    StringBuffer buf   = null;
    String[][] seqBName = null;

      if (ORToolBox.usingDB2V8(con))
    {
        buf = new StringBuffer("SELECT BNAME,BSCHEMA FROM ");
        buf.append("SYSTOOLS.ARY_SYSDEPENDENCIES WHERE DSCHEMA = '");
        buf.append(escapeLiteral(tabSchema)).append("' AND DNAME = '");
        buf.append(escapeLiteral(tabName)).append("' AND DTYPE = 'T'");
    }
    else
    {
        buf = new StringBuffer("SELECT DNAME,ALTER_TIME1 FROM ");
        buf.append("SYSTOOLS.ARY_SYSDEPENDENCIES WHERE BSCHEMA = '");
        buf.append(escapeLiteral(tabSchema)).append("' AND BNAME = '");
        buf.append(escapeLiteral(tabName)).append("' AND BTYPE = 'T'");
    }

    seqBName = ORToolBox.findDB2Info(buf, stmt,
                recoveryTimestamp);
    return seqBName[0];
  }

  /**
   * Each row holds, as strings, 0 INCREMENT, 1 START, 2 CACHE, 3 MAXVALUE, 4 MINVALUE, 5 CYCLE, 6
   * ORDER, 7 ALTER_TIME1, 8 SEQID; matching is by sequence name alone, with recoveryTimestamp
   * handed to findDB2Info.
   */
  public static String[][] findSequenceInfo(String seqName, Statement stmt,
      Timestamp recoveryTimestamp)
    throws SQLException
  {
    StringBuffer buf  = null;

    buf = new StringBuffer("SELECT INCREMENT,START,CACHE,MAXVALUE,");
    buf.append("MINVALUE,CYCLE,ORDER,ALTER_TIME1,SEQID");

    buf.append(" FROM SYSTOOLS");

    buf.append(".ARY_SEQUENCES WHERE SEQNAME = '");
    buf.append(escapeLiteral(seqName)).append("'");

    return ORToolBox.findDB2Info(buf, stmt, recoveryTimestamp);
  }

  //***********************************************************************
  //
  // Find and return a String[][][] of the names of columns that
  // compose constraints associated with the table.
  //
  //***********************************************************************

  public String[][][] findConColNames(Connection con, Timestamp recoverytimestamp,
    int[] constraintCounts, int[][] numConstrCols, Statement stmt)
    throws SQLException
  {
    // Fills colNames[kind][constraint][] with column names, kinds ordered as in constraintNames.
    // Each key-column row is matched by name and written at that constraint's running counter;
    // ORDER BY COLSEQ keeps key order, so a primary key on B then A yields {B, A}. numConstrCols
    // must come from findNumConstraintCols for the same names, or the counters run past the
    // arrays.
    ResultSet rs        = null;
    String query        = null;
    int count           = 0;

    StringBuffer buf    = null;
    StringBuffer q      = null;
    int[][] counters    = new int[4][];

    for (int i = 0; i < counters.length; i++)
    {
        counters[i] = new int[constraintCounts[i]];
    }

    for (int i = 0; i < counters.length; i++)
    {
        for (int j = 0; j < counters[i].length; j++)
        {
            counters[i][j] = 0;
        }
    }

    // Here is where the String[][][] is constructed for the
    // referential, check, primary key and unique constraints.

    String[][][] colNames = new String[4][][];

    // Each constraint gets an array exactly as long as its column count from
    // findNumConstraintCols.
    for (int i = 0; i < colNames.length; i++)
    {
        colNames[i] = new String[constraintCounts[i]][];
    }

    for (int i = 0; i < colNames.length; i++)
    {
        for (int j = 0; j < colNames[i].length; j++)
        {
          colNames[i][j]= new String[numConstrCols[i][j]];
        }
    }

    buf = new StringBuffer("SELECT CONSTNAME,COLNAME FROM ");
    buf.append(this.repTabSchema).append(".ARY_KEYCOLUSE");
    buf.append(" WHERE TABSCHEMA = '").append(escapeLiteral(this.tabSchema));
    buf.append("' AND TABNAME = '").append(escapeLiteral(this.tabName)).append("'");
    q = ORToolBox.makeTimestampComparisonBuf(recoveryTimestamp, buf);
    q.append(" ORDER BY COLSEQ");
    query = q.toString();

    try
    {
      rs = stmt.executeQuery(query);

      while(rs.next())
      {
        String conName = rs.getString(1).trim();

        for (int i = 0; i < this.constraintNames.length; i++)
        {
            for (int j = 0; j < this.constraintNames[i].length; j++)
            {
                if (conName.equals(this.constraintNames[i][j]))
                {
                    colNames[i][j][counters[i][j]] = rs.getString(2);
                    if (this.partialVRUpdateObjects != null)
                    {
                      String colConst = this.constraintNames[i][j];
                      String bigString = colNames[i][j][counters[i][j]];
                      String[] objects = new String[4];
                      objects[0] = colConst;
                      objects[1] = tabSchema;
                      objects[2] = tabName;
                      objects[3] = bigString;
                      // Category 3 records {constraint, schema, table, column}.
                      this.partialVRUpdateObjects.addObject(3, objects);

                    }

                    counters[i][j] = counters[i][j] + 1;
                }
            }
        }
      }
    }
    finally
    {
      ORToolBox.cleanUp(rs);
    }
    return colNames;
  }

  //***********************************************************************
  //
  // Find and return a List of String[] with info on all constraints
  // on a table.
  //
  //***********************************************************************

  public List findConstraintInfo(Statement stmt)
    throws SQLException
  {
    // Returns one {name, ENFORCED, ENABLEQUERYOPT, REMARKS} array per constraint row in query
    // order, or an empty list; the specify methods scan it by name for enforcement flags and the
    // constraint comment.
    ResultSet rs               = null;
    String query               = null;
    List constIntInfo        = null;
    String[] constStringInfo     = null;
    StringBuffer buf           = null;
    StringBuffer q             = null;

    constIntInfo = new ArrayList();

    buf = new StringBuffer(
        "SELECT CONSTNAME, ENFORCED, ENABLEQUERYOPT, REMARKS FROM ");
    buf.append(this.repTabSchema).append(".ARY_TABCONST WHERE TABSCHEMA = '");
    buf.append(escapeLiteral(this.tabSchema)).append("' AND TABNAME = '").append(escapeLiteral(this.tabName)).append("'");
    q = ORToolBox.makeTimestampComparisonBuf(this.recoveryTimestamp, buf);
    query = q.toString();

    try
    {
      rs = stmt.executeQuery(query);

      while(rs.next())
      {
          constStringInfo = new String[4];
          constStringInfo[0]        =
              rs.getString(1);
          constStringInfo[1]         =
              rs.getString(2);
          constStringInfo[2]
              = rs.getString(3);
          constStringInfo[3]
              = rs.getString(4);
          constIntInfo.add(constStringInfo);
      }
    }
    finally
    {
      ORToolBox.cleanUp(rs);
    }
    return constIntInfo;
  }

  //***********************************************************************
  //
  // Find and return a String[] of the name of each individual constraint
  // of each type.
  //
  //***********************************************************************

  public String[][] findConstraintNames(Connection con, int[] counts,
    Timestamp alter_time1, Statement stmt)
    throws SQLException
  {
    ResultSet rs          = null;
    String query          = null;
    StringBuffer buf      = null;
    StringBuffer q        = null;


    // Sized from findNumConstraints, which reads the same rows, so each slot is filled once. Type
    // F goes to row 0, K to 1, P to 2 and U to 3; a primary key is written to slot 0 since a table
    // has at most one.
    String[][] constraintNames = new String[4][];

    constraintNames[0] = new String[counts[0]];
    constraintNames[1] = new String[counts[1]];
    constraintNames[2] = new String[counts[2]];
    constraintNames[3] = new String[counts[3]];

    int a              = 0;
    int b              = 0;
    int d              = 0;

    buf = new StringBuffer("SELECT TYPE,CONSTNAME,DEFINER FROM ");
    buf.append(this.repTabSchema).append(".ARY_TABCONST");
    buf.append(" WHERE TABSCHEMA = '").append(escapeLiteral(this.tabSchema));
    buf.append("' AND TABNAME = '").append(escapeLiteral(this.tabName)).append("'");
    q = ORToolBox.makeTimestampComparisonBuf(this.recoveryTimestamp, buf);
    query = q.toString();

    try
    {
      rs = stmt.executeQuery(query);

      while(rs.next())
      {
        String type = rs.getString(1).trim();
        String name = rs.getString(2).trim();

        if (type.equals("F"))
        {
            constraintNames[0][a] = name;
          a = a + 1;
        }

        else if (type.equals("K"))
        {
            constraintNames[1][b] = name;
            b = b + 1;
        }

        else if (type.equals("P"))
        {
            constraintNames[2][0] = name;
        }

        else if (type.equals("U"))
        {
            constraintNames[3][d]    = name;
            d++;
        }

        // Category 4 records {constraint, schema, table, definer} for every row, including types
        // that are not stored above.
        if (this.partialVRUpdateObjects != null)
        {
          String[] objects = new String[4];
          objects[0] = name;
          objects[1] = tabSchema;
          objects[2] = tabName;
          objects[3] = rs.getString(3);
          this.partialVRUpdateObjects.addObject(4, objects);
        }
      }
    }
    finally
    {
      ORToolBox.cleanUp(rs);
    }
    return constraintNames;
  }

  //***********************************************************************
  //
  // If this subtable is under a hierarchy rooted in another table,
  // find that table's name and return it.
  //
  //***********************************************************************

  public String findHierarchyTable(Connection con, String tableid,
    Timestamp alter_time1, Statement stmt)
    throws SQLException
  {
    // Looks up the type H row of ARY_TABLES with the given TABLEID at exactly alter_time1 and
    // returns its TABNAME; TABLEID goes in unquoted, as a number. The hierarchy table's schema and
    // name are registered under category 1.
    StringBuffer buf = null;
    String hierName  = null;
    ResultSet rs     = null;
    String query     = null;

    buf = new StringBuffer("SELECT TABNAME,TABSCHEMA FROM ").append(this.repTabSchema);
    buf.append(".ARY_TABLES WHERE TABLEID = ");
    buf.append(tableid).append(" AND TYPE = 'H'");
    buf.append(" AND ALTER_TIME1 = '").append(alter_time1).append("'");
    query = buf.toString();

    try
    {
      rs = stmt.executeQuery(query);
      rs.next();
      hierName = rs.getString(1);
      if (this.partialVRUpdateObjects != null)
      {
        String[] objects = new String[2];
        objects[0] = rs.getString(2);
        objects[1] = hierName;
        this.partialVRUpdateObjects.addObject(1, objects);
        }
    }

    finally
    {
      ORToolBox.cleanUp(rs);
    }
    return hierName;
  }

  public String[] findNonInheritedCols(Statement stmt)
    throws SQLException
  {
    // Two passes, count then fill, so the array length equals the number of locally defined
    // columns, in COLNO order.
    ResultSet rs             = null;
    String query             = null;
    StringBuffer buf         = null;
    String s                 = null;
    int a                    = 0;
    int b                    = 0;
    StringBuffer q           = null;

    // This query is based on the principle that if the source
    // table name is the same as the given table name,
    // the column is not inherited.

    buf = new StringBuffer("SELECT COLNAME ");
    buf.append("FROM ").append(this.repTabSchema);
    buf.append(".ARY_COLUMNS WHERE TABNAME = SOURCE_TABNAME ");

    buf.append("AND TABSCHEMA = '").append(escapeLiteral(this.tabSchema));
    buf.append("' AND TABNAME = '").append(escapeLiteral(this.tabName)).append("'");
    q = ORToolBox.makeTimestampComparisonBuf(this.recoveryTimestamp, buf);
    q.append(" ORDER BY COLNO");
    query = q.toString();

    try
    {
      rs = stmt.executeQuery(query);
      while (rs.next())
      {
          a = a + 1;
      }
      String[] nonInheritCols  = new String[a];
      rs = stmt.executeQuery(query);

      while (rs.next())
      {
        nonInheritCols[b] = rs.getString(1);
        b++;
      }

      return nonInheritCols;
    }
    finally
    {
      ORToolBox.cleanUp(rs);
    }
  }

  //***********************************************************************
  //
  // Find and return the number of columns in a table.
  //
  //***********************************************************************


  public int findNumCols(Connection con, Timestamp alter_time1, Statement stmt)
    throws SQLException
  {
    // Returns the largest COLCOUNT among rows at exactly alter_time1, or 0 when none match; 0
    // makes the column loops of the builders empty.
    ResultSet rs  = null;
    StringBuffer buf = null;
    String query     = null;
    int numCols      = 0;

    buf = new StringBuffer("SELECT COLCOUNT FROM ").append(this.repTabSchema);
    buf.append(".ARY_TABLES WHERE TABSCHEMA = '").append(escapeLiteral(this.tabSchema));
    buf.append("' AND TABNAME = '");
    buf.append(escapeLiteral(this.tabName)).append("'");
    buf.append(" AND ALTER_TIME1 = '").append(alter_time1).append("'");
    query = buf.toString();

    try
    {
      rs = stmt.executeQuery(query);

      while(rs.next())
      {
          if (rs.getInt(1) > numCols)
        {
          numCols = rs.getInt(1);
        }
      }
      return numCols;
    }
    finally
    {
      ORToolBox.cleanUp(rs);
    }
  }

  //***********************************************************************
  //
  // Find and return an int[][] with the number of columns associated
  // with each constraint.
  //
  //***********************************************************************

  public int[][] findNumConstraintCols(Connection con,
     Timestamp alter_time1, int[] counts, Statement stmt)
    throws SQLException
  {
    // Counts key-column rows per constraint, indexed like constraintNames, which must already be
    // stored; a constraint with no rows keeps 0, and a unique key on two columns gives
    // colCounters[3][j] = 2.
    ResultSet rs             = null;
    StringBuffer buf         = null;
    String query             = null;
    int[][] colCounters      = new int[4][];
    int ID                   = 0;
    int counter              = 0;

    StringBuffer q           = null;

    for (int i = 0; i < colCounters.length; i++)
    {
      colCounters[i] = new int[counts[i]];
    }

    for (int i = 0; i < colCounters.length; i++)
    {
      for (int j = 0; j < colCounters[i].length; j++)
      {
        colCounters[i][j] = 0;
      }
    }

    buf = new StringBuffer("SELECT CONSTNAME FROM ").append(this.repTabSchema);
    buf.append(".ARY_KEYCOLUSE WHERE TABSCHEMA = '");
    buf.append(escapeLiteral(this.tabSchema)).append("' AND TABNAME = '").append(escapeLiteral(this.tabName)).append("'");
    q = ORToolBox.makeTimestampComparisonBuf(this.recoveryTimestamp, buf);
    query = q.toString();
    try
    {
      rs = stmt.executeQuery(query);
      while (rs.next())
      {
        String conName = rs.getString(1).trim();

        for (int i = 0; i < this.constraintNames.length; i++)
        {
          for (int j = 0; j < this.constraintNames[i].length; j++)
          {
            if (rs.getString(1).trim().equals(this.constraintNames[i][j]))
            {
              colCounters[i][j] = colCounters[i][j] + 1;
            }

          }
        }

      }
      return colCounters;
    }

    finally
    {
      ORToolBox.cleanUp(rs);
     }
   }

  //***********************************************************************
  //
  // Find and return an int[] with the total number of each type
  // of constraint associated with the table.
  //
  //***********************************************************************
  public int[] findNumConstraints(Connection con,
                                  Timestamp alter_time1, Statement stmt)
    throws SQLException
  {
    // Tallies rows by TYPE into {F, K, P, U}; rows F, F, P, U give {2, 0, 1, 1}, and other types
    // are not counted. These counts size every constraint array built afterwards.
    ResultSet rs        = null;
    String query = null;
    int[] counters = new int[4];
    StringBuffer buf = null;
    StringBuffer q   = null;

    for (int i = 0; i < counters.length; i++)
    {
        counters[i] = 0;
    }

    buf = new StringBuffer("SELECT TYPE,CONSTNAME FROM ")
    .append(this.repTabSchema);
    buf.append(".ARY_TABCONST WHERE TABSCHEMA = '");
    buf.append(escapeLiteral(this.tabSchema)).append("' AND TABNAME = '").append(escapeLiteral(this.tabName)).append("'");
    q = ORToolBox.makeTimestampComparisonBuf(this.recoveryTimestamp, buf);
    query = q.toString();

    try
    {
      rs = stmt.executeQuery(query);
      while(rs.next())
      {
        String type = rs.getString(1).trim();
        String name = rs.getString(2).trim();

        if (type.equals("F"))
        {
            counters[0] = counters[0] + 1;
        }
        else if (type.equals("K"))
        counters[1] = counters[1] + 1;
        else if (type.equals("P"))
        counters[2] = counters[2] + 1;
        else if (type.equals("U"))
        counters[3] = counters[3] + 1;
      }

        return counters;
    }

    finally
    {
      ORToolBox.cleanUp(rs);
    }
  }

  //***********************************************************************
  //
  // Find and return a String[][] of constraint information
  // (for RI constraints)
  // associated with this table.
  //
  // [0] constraint name
  // [1] ref table schema
  // [2] ref table
  // [3] delete rule
  // [4] update rule
  // [5] fk columns
  // [6] pk columns
  //
  //***********************************************************************


  public String[][] findReferenceInfo(Connection con, int[] contstraintCounts,
          Statement stmt)
    throws SQLException
  {
    // Each row becomes {name, ref schema, ref table, delete rule, update rule, FK columns, PK
    // columns}; the two column lists stay single strings that specifyForeignKeys splits on
    // whitespace.
    ResultSet rs  = null;
    String query  = null;
    StringBuffer buf = null;
    int x         = 0;
    StringBuffer q = null;

    // Sized by the F count from findNumConstraints, which must match the rows of this query.
    String[][] refInfo = new String[contstraintCounts[0]][7];

    //  This query gets all reference constraint information.
    buf = new StringBuffer(
      "SELECT CONSTNAME,REFTABSCHEMA,REFTABNAME,");
      buf.append("DELETERULE,UPDATERULE,FK_COLNAMES,PK_COLNAMES,DEFINER FROM ");
      buf.append(repTabSchema);
      buf.append(".ARY_REFERENCES WHERE TABSCHEMA = '").append(escapeLiteral(tabSchema));
      buf.append("' AND TABNAME = '").append(escapeLiteral(tabName)).append("'");

    q = ORToolBox.makeTimestampComparisonBuf(recoveryTimestamp, buf);
    query = q.toString();

    try
    {
      rs = stmt.executeQuery(query);

      while(rs.next())
      {
        refInfo[x][0]         = rs.getString(1);
        refInfo[x][1]        = rs.getString(2);
        refInfo[x][2]          = rs.getString(3);
        refInfo[x][3]          = rs.getString(4);
        refInfo[x][4]          = rs.getString(5);
        refInfo[x][5]         = rs.getString(6);
        refInfo[x][6]         = rs.getString(7);

        String REtable = refInfo[x][0];

        String definer = rs.getString(8);
        if (this.partialVRUpdateObjects != null)
        {
          String [] objects = new String[4];
          objects[0] = REtable;
          objects[1] = tabSchema;
          objects[2] = tabName;
          objects[3] = definer;
          // Category 5 records {constraint, schema, table, definer}.
          this.partialVRUpdateObjects.addObject(5, objects);
        }
        x++;
      }

    }
    finally
    {
      ORToolBox.cleanUp(rs);
    }
    return refInfo;
  }

  //***********************************************************************
  //
  // If this table is a subtable under another table, find and return the
  // super-table name.
  //
  //***********************************************************************


  public String findSuperTable(Timestamp alter_time1, Statement stmt)
    throws SQLException
  {
    // superName stays null unless a hierarchy row names this table as subtable; the tracker
    // receives METATYPE and the sub schema and name under category 8.
    ResultSet rs     = null;
    String query     = null;
    StringBuffer buf = null;
    String superName = null;
    StringBuffer q   = null;

    buf = new StringBuffer("SELECT SUPER_NAME,METATYPE,SUB_SCHEMA,SUB_NAME");

    buf.append(" FROM ").append(this.repTabSchema);
    buf.append(".ARY_HIERARCHIES WHERE ");
    buf.append("SUB_SCHEMA = '").append(escapeLiteral(this.tabSchema)).append("'");
    buf.append(" AND SUB_NAME = '").append(escapeLiteral(this.tabName)).append("'");
    q = ORToolBox.makeTimestampComparisonBuf(this.recoveryTimestamp, buf);
    query = q.toString();

    try
    {
      rs = stmt.executeQuery(query);

      if (rs.next())
      {
          superName = rs.getString(1);
      }
      if (this.partialVRUpdateObjects != null)
      {
        String[] objects = new String[3];
        objects[0] = rs.getString(2);
        objects[1] = rs.getString(3);
        objects[2] = rs.getString(4);
        this.partialVRUpdateObjects.addObject(8, objects);
      }

    }

    finally
    {
      ORToolBox.cleanUp(rs);
    }

    return superName;
  }

  //***********************************************************************
  //
  // Find and return a String[] with table information.
  //
  //***********************************************************************

  public String[] findTableStrInfo(Connection con, Timestamp alter_time1,
    Statement stmt)
    throws SQLException
  {
    // Result row: 0 TYPE, 1 DATACAPTURE, 2 TBSPACE, 3 INDEX_TBSPACE, 4 LONG_TBSPACE, 5
    // LOG_ATTRIBUTE, 6 REMARKS, 7 VERSION_END_TIME.
    StringBuffer buf   = null;
    String query       = null;
    String[][] tabInfo = null;

      buf = new StringBuffer("SELECT TYPE,DATACAPTURE,TBSPACE,");
    buf.append("INDEX_TBSPACE,LONG_TBSPACE,LOG_ATTRIBUTE,REMARKS,");
    buf.append("VERSION_END_TIME");


    // On V8 the row gains 8 compression (N unless TYPE is T), 9 DROPRULE, 10 CLUSTERED, 11
    // ALTER_TIME1; makeTableStr reads 8 and 10 only when usingDB2V8 is set.
    if (usingDB2V8)
    {
    buf.append(",case when TYPE = 'T' then COMPRESSION else 'N' end,");
    buf.append("DROPRULE,CLUSTERED,ALTER_TIME1");
    }

    buf.append(" FROM ").append(this.repTabSchema).append(".ARY_TABLES ");
    buf.append("WHERE TABSCHEMA = '").append(escapeLiteral(this.tabSchema)).append("'");
    buf.append(" AND TABNAME = '").append(escapeLiteral(this.tabName)).append("'");


    // Only the first row is returned; alter_time1 goes to findDB2Info as its timestamp.
    tabInfo = ORToolBox.findDB2Info(buf, stmt, alter_time1);

    return tabInfo[0];
  }


  public int[][] findTypedTabColIntInfo(Connection con, int numCols,
    Timestamp alter_time1, Statement stmt)
    throws SQLException
  {
    // Reads only INLINE_LENGTH into row 0, in COLNO order, matching findTypedTabColStrInfo;
    // addNonRefOptions reads it as colInts[0].
    ResultSet rs      = null;
    int a             = 0;
    StringBuffer buf  = null;
    String query      = null;
    StringBuffer q    = null;

      int[][] colIntInfo = new int[1][];

      for (int j = 0; j < colIntInfo.length; j++)
    {
      colIntInfo[j]  = new int[numCols];
    }

    buf = new StringBuffer("SELECT ");
    buf.append("INLINE_LENGTH FROM ").append(this.repTabSchema);
    buf.append(".ARY_COLUMNS WHERE TABSCHEMA = '").append(escapeLiteral(this.tabSchema));
    buf.append("' AND TABNAME = '");
    buf.append(escapeLiteral(this.tabName)).append("'");
    q = ORToolBox.makeTimestampComparisonBuf(this.recoveryTimestamp, buf);
    q.append(" ORDER BY COLNO");
    query = q.toString();

    try
    {
      rs = stmt.executeQuery(query);

      while (rs.next())
    {
          colIntInfo[0][a] =  rs.getInt(1);
          a++;
        }
    return colIntInfo;

    }
    finally
    {
      ORToolBox.cleanUp(rs);
    }

  }

  public String[][] findTypedTabColStrInfo(Connection con, int numCols,
    Timestamp alter_time1, Statement stmt)
    throws SQLException
  {
    ResultSet rs           = null;
    int a                  = 0;
    StringBuffer buf       = null;
    String query           = null;
    StringBuffer q         = null;

    // Ten rows in the typed layout: 0 SPECIAL_PROPS, 1 COLNAME, 2 TYPENAME, 3 NULLS, 4 and 5
    // scope, 6 DEFAULT, 7 LOGGED, 8 COMPACT, 9 DL_FEATURES. This order differs from
    // findColumnStrInfo, so the two layouts cannot be swapped.
    String[][] colStrInfo  = new String[10][];

    for (int i = 0; i < colStrInfo.length; i++)
    {
       colStrInfo[i] = new String[numCols];
    }

    buf = new StringBuffer("SELECT SPECIAL_PROPS,COLNAME,TYPENAME,NULLS,");
    buf.append("SCOPE_TABSCHEMA,SCOPE_TABNAME,DEFAULT,LOGGED,COMPACT,");
    buf.append("DL_FEATURES ");
    buf.append("FROM ").append(this.repTabSchema).append(".ARY_COLUMNS ");
    buf.append("WHERE TABSCHEMA = '").append(escapeLiteral(this.tabSchema)).append("'");
    buf.append(" AND TABNAME = '").append(escapeLiteral(this.tabName)).append("'");
    q = ORToolBox.makeTimestampComparisonBuf(this.recoveryTimestamp, buf);
    q.append(" ORDER BY COLNO");
    query = q.toString();

    try
    {
      rs = stmt.executeQuery(query);

      while (rs.next())
    {
        colStrInfo[0][a]  =  rs.getString(1);
        colStrInfo[1][a]  =  rs.getString(2);
        colStrInfo[2][a]  =  rs.getString(3);
        colStrInfo[3][a]  =  rs.getString(4);
        colStrInfo[4][a]  =  rs.getString(5);
        colStrInfo[5][a]  =  rs.getString(6);
        colStrInfo[6][a]  =  rs.getString(7);
        colStrInfo[7][a]  =  rs.getString(8);
        colStrInfo[8][a]  =  rs.getString(9);
        colStrInfo[9][a]  =  rs.getString(10);

        if (this.partialVRUpdateObjects != null)
        {
          String[] objects = new String[3];
          objects[0] = this.tabSchema;
          objects[1] = this.tabName;
          objects[2] = colStrInfo[1][a];
          // Category 2 records {schema, table, column}, as findColumnStrInfo does.
          this.partialVRUpdateObjects.addObject(2, objects);
        }
        a++;
    }
    return colStrInfo;

    }
    finally
    {
      ORToolBox.cleanUp(rs);
    }
  }

  public String[] findTypedTableStrInfo(Connection con, Timestamp alter_time1,
    Statement stmt)
    throws SQLException
  {
    ResultSet rs        = null;
    StringBuffer buf    = null;
    String query = null;
    // Returns {ROWTYPESCHEMA, ROWTYPENAME, TABLEID, REMARKS} of the row at exactly alter_time1, or
    // four nulls when no row matches.
    String[] typedTabInfo  = new String[4];

    buf = new StringBuffer("SELECT ROWTYPESCHEMA,ROWTYPENAME,TABLEID,REMARKS ");
    buf.append("FROM ").append(this.repTabSchema).append(".ARY_TABLES ");
    buf.append("WHERE TABSCHEMA = '").append(escapeLiteral(this.tabSchema)).append("'");
    buf.append(" AND TABNAME = '").append(escapeLiteral(this.tabName));
    buf.append("' AND ALTER_TIME1 = '").append(alter_time1).append("'");
    query = buf.toString();

    try
    {
      rs = stmt.executeQuery(query);

      if (rs.next())
    {
      typedTabInfo[0] = rs.getString(1);
      typedTabInfo[1] = rs.getString(2);
      typedTabInfo[2] = rs.getString(3);
      typedTabInfo[3] = rs.getString(4);
    }

    }
    finally
    {
      ORToolBox.cleanUp(rs);
    }
    return typedTabInfo;
  }

  public Bind[]
    getDependentPackages(RecoveryParameters rparms) throws SQLException
  {
    // Uses its own Statement, closed afterwards, and a Dependencies built without a version end
    // time.
    Statement stmt = null;
    try
    {
      stmt = con.createStatement();
      Dependencies dep = new Dependencies(con, repTabSchema,
              stmt, null, partialVRUpdateObjects);
      bind = dep.makeDependentPackages(this.tabSchema, this.tabName,
              this.recoveryTimestamp, rparms);
    }
    finally
    {
      ORToolBox.cleanUp(stmt);
    }
    return bind;
  }

  public boolean isRootTable(Timestamp alter_time1, Statement stmt)
    throws SQLException
  {
    // The table counts as a subtable when some METATYPE U hierarchy row names it as SUB; a
    // positive count makes it non-root, and it stays root when the count query returns no row.
    boolean isRoot   = true;
    ResultSet rs     = null;
    StringBuffer buf = null;
    String query     = null;
    StringBuffer q   = null;

    buf = new StringBuffer("SELECT COUNT(*) FROM ").append(this.repTabSchema);
    buf.append(".ARY_HIERARCHIES WHERE ");
    buf.append("SUB_NAME = '").append(escapeLiteral(this.tabName)).append("'");
    buf.append(" AND SUB_SCHEMA = '").append(escapeLiteral(this.tabSchema)).append("'");
    buf.append(" AND METATYPE = 'U'");
    q = ORToolBox.makeTimestampComparisonBuf(this.recoveryTimestamp, buf);
    query = q.toString();
    try
    {
      rs = stmt.executeQuery(query);

      if (rs.next())
      {
        if (rs.getInt(1) > 0)
        {
          isRoot = false;
        }
        else
        {
          isRoot = true;
        }
      }
    }
    finally
    {
      ORToolBox.cleanUp(rs);
    }
    return isRoot;
  }

   public static int findIdentityIncrement(String tabSchema, String tabName,
     Timestamp recoveryTimestamp, Connection con)
    throws SQLException
  {
    // Resolves the sequence through findSequenceName and parses INCREMENT of the first sequence
    // row, with its own Statement; a non-integer value raises NumberFormatException.
    String[][] seqInfo     = null;
    String[] seqName       = null;
    int incrValue          = 0;

    Statement stmt = con.createStatement();
    try
    {
    seqName        = findSequenceName(recoveryTimestamp, stmt,
                       con, tabSchema, tabName);
    seqInfo        = findSequenceInfo(seqName[0], stmt, recoveryTimestamp);
    incrValue      = Integer.parseInt(seqInfo[0][0]);
    }
    finally
    {
    ORToolBox.cleanUp(stmt);
    }
    return incrValue;
  }

  public StringBuffer specifyIdentityClause(StringBuffer buf, Statement stmt)
    throws SQLException
  {
    // Appends AS IDENTITY (START WITH, INCREMENT BY, MINVALUE, MAXVALUE, cycle, cache and order
    // options) from the first sequence row and keeps the increment in identityIncrement, which
    // makeTableStr copies into the Column it builds.
    String[][] seqInfo   = null;
    String[] seqName     = null;

    seqName        = findSequenceName(this.recoveryTimestamp, stmt, con,
                     this.tabSchema, this.tabName);
    seqInfo        = findSequenceInfo(seqName[0], stmt,
                      this.recoveryTimestamp);

    if (this.partialVRUpdateObjects != null)
    {
      String [] objects = new String[4];
      objects[0] = seqName[0];
      objects[1] = seqName[1];
      objects[2] = tabSchema;
      objects[3] = tabName;
      // Category 38 records both values of the dependency row together with the table.
      this.partialVRUpdateObjects.addObject(38, objects);
    }

    // Record every sequence row; the clause itself uses the first one.
    for (int i = 0; i < seqInfo.length; i++)
    {
      if (this.partialVRUpdateObjects != null)
      {
        String [] objects = new String[1];
        objects[0] = seqInfo[i][8];
        this.partialVRUpdateObjects.addObject(37, objects);
      }
    }

    buf.append("AS IDENTITY (START WITH ").append(seqInfo[0][1]);
    buf.append(", INCREMENT BY ").append(seqInfo[0][0]);
    this.identityIncrement = Integer.parseInt(seqInfo[0][0]);

    buf.append(" ,MINVALUE ").append(seqInfo[0][4]);
    buf.append(" ,MAXVALUE ").append(seqInfo[0][3]);

    // CYCLE and ORDER are flags; anything other than Y is written in the NO form.
    if (seqInfo[0][5].equals("Y"))
    {
        buf.append(" ,CYCLE");
    }

    else
    {
        buf.append(" ,NO CYCLE");
    }

    // A CACHE value below 2 is written as NO CACHE: 0 or 1 gives NO CACHE, 20 gives CACHE 20.
    if (Integer.parseInt(seqInfo[0][2]) < 2)
    {
      buf.append(" ,NO CACHE");
    }

    else
    {
      buf.append(" ,CACHE ").append(seqInfo[0][2]);
    }

    if (seqInfo[0][6].equals("Y"))
    {
      buf.append(" ,ORDER");
    }

    else
    {
      buf.append(" ,NO ORDER");
    }

    buf.append(")");

    return buf;
  }

  public String[] makeSumTableStr(Statement stmt, String tbspaceString,
     List depViews, String[] tabInfo,
     List genNonIdenCols)
   throws SQLException, IOException
  {
    // The stored view TEXT of the same schema and name is used as the whole table statement; no
    // constraints are passed and tabInfo[6] is the table remark. summaryText stays null when no
    // view row exists.
    ResultSet rs      = null;
    StringBuffer buf  = null;
    String summaryText = null;
    StringBuffer q    = null;

    // Column info is read only for the column comments built in findAllDDL.
    String[][] colInfo  = findColumnStrInfo(this.tabSchema, this.tabName, this.con,
    this.recoveryTimestamp, partialVRUpdateObjects);

    buf = new StringBuffer("SELECT TEXT FROM SYSTOOLS.ARY_VIEWS ");
    buf.append("WHERE VIEWSCHEMA = '").append(escapeLiteral(tabSchema)).append("'");
    buf.append(" AND VIEWNAME = '").append(escapeLiteral(tabName)).append("'");
    q = ORToolBox.makeTimestampComparisonBuf(recoveryTimestamp, buf);

    try
    {
      rs = stmt.executeQuery(q.toString());
      if (rs.next())
      {
          summaryText = rs.getString(1).trim();

          if (this.partialVRUpdateObjects != null)
          {
            String [] objects = new String[2];
            objects[0] = tabSchema;
            objects[1] = tabName;
            // Category 17 records {schema, table}.
            this.partialVRUpdateObjects.addObject(17, objects);
          }
      }
    }
    finally
    {
      ORToolBox.cleanUp(rs);
    }

    String[] sumTabDef = findAllDDL(summaryText,  stmt, tbspaceString,
            depViews, null, tabInfo[6], colInfo, genNonIdenCols);

    return sumTabDef;
  }

  /**
   * Reads the table row, sets tableVersionEndTime, the target tablespace and the
   * TablespaceRestore, then builds the statements for TYPE T, U or S through the matching builder;
   * any other TYPE leaves the result null. A null targetTablespace falls back to the table's own
   * tablespace. The Statement opened here is shared by every lookup and closed at the end.
   */
  public String[] makeTable(boolean inputTablespace, String targetTablespace,
    boolean container, List tbspaceContainer,  List depViews, List generatedCols)
    throws SQLException, IOException
  {
    String[] tableString = null;

    Statement stmt = null;


    String[] tbspaceInfo  = null;
    String[] tabInfo      = null;
    StringBuffer buf      = null;
    StringBuffer q        = null;
    String tablespaceString = null;
    String tablename =  tabName;
    String tableSchema =  tabSchema;
    String criteria    = ObjectRestore.getUniques(1);
    // objectStrings holds {schema, name} for the findAlterTime lookup.
    String[] objectStrings = new String[2];
    objectStrings[0]       = tableSchema;
    objectStrings[1]       = tablename;

    // Replaced by an empty list when null, so every builder receives a list.
    if (generatedCols == null)
    {
        generatedCols  = new ArrayList();
    }

    try
    {
    stmt = con.createStatement();
      // Find alter_time2 before anything else and reuse it for every query.

      alter_time2 = ORToolBox.findAlterTime(1,
      criteria, objectStrings, alter_time1, "TABLES", stmt);

      tabInfo = findTableStrInfo(con, alter_time1, stmt);

      // tabInfo[7] is VERSION_END_TIME, parsed by Timestamp.valueOf.
      if (tabInfo[7] != null)
      {
          this.tableVersionEndTime = Timestamp.valueOf(tabInfo[7]);
      }

      if (targetTablespace == null)
      {
          targetTablespace = tabInfo[2];
      }
      // The tablespace is looked up under the table's own tablespace name, tabInfo[2], even when a
      // different target was given; the target only names the TablespaceRestore and the IN clause.
      tbspaceInfo    = findTbspaceInfo(tabInfo[2], stmt);
      Timestamp endTbspaceTime = null;

      if (tbspaceInfo[3] != null)
      {
          endTbspaceTime = Timestamp.valueOf(tbspaceInfo[3]);
      }
      // tbspaceInfo[2] is the tablespace ALTER_TIME1, [3] its VERSION_END_TIME and [4] its
      // TBSPACEID.
      tbspaceRest = new TablespaceRestore(targetTablespace, Timestamp.valueOf(tbspaceInfo[2]),
       con, recoveryTimestamp, endTbspaceTime, partialVRUpdateObjects, tabInfo[2]);
      tbspaceRest.findTBspaceStrInfo(tabInfo[2],
        Timestamp.valueOf(tbspaceInfo[2]), stmt);
      tbspaceRest.findNumContainers(Integer.parseInt(tbspaceInfo[4]), stmt, tabInfo[2]);

      // With container false, supplied containers are applied and CREATE TABLESPACE text is
      // produced only when the target is missing from the connected database; otherwise
      // tablespaceString stays null.
      if (!container)
      {
          // Find container info for the tbspace last
          if (tbspaceContainer != null)
      {
              tbspaceRest.setContainers(tbspaceContainer);
          }

          boolean targTbspExists = targetTbspaceExists(targetTablespace, this.con);

          if (!targTbspExists)
          {
              // Only the first statement returned by makeTablespace is kept.
              tablespaceString = tbspaceRest.makeTablespace(false)[0];
          }
          }
      // Stored after the fallback so getTargetTablespace reports the name actually used.
      this.targetTablespace = targetTablespace;

      if (tabInfo[0].equals("T"))
          {
          this.tableType = Dependencies.TABLE;
          tableString = makeTableStr(con, alter_time1, tabInfo, stmt,
                  targetTablespace, tablespaceString,
                  tbspaceInfo, depViews, generatedCols);
          }
      else if (tabInfo[0].equals("U"))
          {
          this.tableType = Dependencies.TYPED_TABLE;
          tableString = makeTypedTableStr(con, alter_time1, stmt,
                  targetTablespace,
                  tablespaceString, depViews,
                  generatedCols);
          }
      else if (tabInfo[0].equals("S"))
          {
          this.tableType = Dependencies.SUMMARY_TABLE;
          tableString = makeSumTableStr(stmt, tablespaceString, depViews, tabInfo,
                generatedCols);
          }
    }
    finally
    {
      ORToolBox.cleanUp(stmt);
    }

    return tableString;
  }

  public static boolean targetTbspaceExists(String targetTbspace, Connection con)
    throws SQLException
  {
    // Checks the live SYSCAT.TABLESPACES of the connection rather than the repository; true only
    // for a count of exactly 1.
    boolean targTbspExists = false;
    StringBuffer buf       = null;
    ResultSet rs           = null;
    String query           = null;
    Statement stmt         = null;


    buf  = new StringBuffer("SELECT COUNT(*) FROM SYSCAT.TABLESPACES");
    buf.append(" WHERE TBSPACE = '").append(escapeLiteral(targetTbspace)).append("'");
    query = buf.toString();

    try
    {
      stmt = con.createStatement();
      rs = stmt.executeQuery(query);

      if (rs.next())
    {
      if (rs.getInt(1) == 1)
      {
        targTbspExists = true;
      }

    }

    }
    finally
    {
      ORToolBox.cleanUp(rs, stmt);
    }

    return targTbspExists;
  }

  /**
   * Builds CREATE TABLE for a regular table. Counts size everything, and names must be stored in
   * constraintNames before column counts and column names are found. System-named primary and
   * unique keys go inside CREATE TABLE; other keys, foreign keys and checks become separate ALTER
   * TABLE statements that findAllDDL places after the privileges.
   */
  public String[] makeTableStr(Connection con, Timestamp alter_time1,
    String[] tabInfo, Statement stmt, String targetTbspace,
    String tbspaceString, String[] tbspaceInfo, List depViews,
  List genNonIden) throws SQLException, IOException
  {
    String[][] colInfo         = null;
    int[]  constraintCounts    = null;
    int[][] colIntInfo         = null;
    String[][] refInfo         = null;
    String[][] checkInfo       = null;
    StringBuffer buf           = null;
    String[] tableString       = null;
    String[][][] constraintColNames = null;
    List constraintStrings       = null;
    List constraintInfo          = null;
    // Collects columns with generation text during the column loop and filters check constraints
    // below; the genNonIden parameter is separate and goes unchanged to findAllDDL.
    List genNonIdenCols            = new ArrayList();

    boolean isPartTab       = false;
    int numCols             = 0;
    int numParts            = 0;
    int[][] constraintColCounts = null;

    // Find the number of columns in the table

    numCols = findNumCols(con, alter_time1, stmt);

    colInfo          = findColumnStrInfo(this.tabSchema, this.tabName,
                       con, this.recoveryTimestamp, partialVRUpdateObjects);
    colIntInfo       = findColumnIntInfo(con, numCols,
                       alter_time1, stmt);

    constraintCounts  = findNumConstraints(con, alter_time1, stmt);
    // Must be stored in the field before the next two calls, which read it.
    constraintNames  = findConstraintNames(con, constraintCounts, alter_time1, stmt);
    constraintColCounts = findNumConstraintCols(con, alter_time1,
    constraintCounts, stmt);
    constraintColNames = findConColNames(con, alter_time1, constraintCounts,
             constraintColCounts, stmt);

    refInfo           = findReferenceInfo(con, constraintCounts, stmt);
    checkInfo         = findCheckInfo(con, constraintCounts, stmt);
    constraintInfo    = findConstraintInfo(stmt);

    // Start constructing the CREATE TABLE string...
    // Using native case as specified in the repository.

    buf = new StringBuffer("CREATE TABLE \"").append(this.tabSchema.trim()).append("\".\"");
    buf.append(this.tabName).append("\" (");

    // One column per pass, separated by commas; colInfo and colIntInfo share the column index
    // because both are read in COLNO order.
    for (int j = 0; j < numCols; j++)
    {
      if (j != 0)
      {
          buf.append(",");
      }

      buf.append("\"").append(colInfo[0][j]).append("\"");

      // Types in schema SYSIBM are written bare and others as "schema"."type"; REFERENCE columns
      // get their REF clause further down instead.
      if (!colInfo[1][j].equals("REFERENCE"))
      {
          if (colInfo[15][j].equals("SYSIBM"))
          {
              buf.append(" ").append(colInfo[1][j]);
          }
          else
          {
              buf.append(" \"").append(colInfo[15][j]).append("\".\"").append(colInfo[1][j]).append("\"");
          }
      }

      // Length attribute for string, LOB and float types.
      if (colInfo[1][j].equals("VARCHAR") ||
          colInfo[1][j].equals("CHARACTER") ||
          colInfo[1][j].equals("GRAPHIC") ||
          colInfo[1][j].equals("VARGRAPHIC") ||
          colInfo[1][j].equals("BLOB") ||
          colInfo[1][j].equals("CLOB") ||
          colInfo[1][j].equals("DBCLOB") ||
          colInfo[1][j].equals("FLOAT"))
      {
          // A VARCHAR with LENGTH 20 gives VARCHAR(20).
          buf.append("(").append(colIntInfo[0][j]).append(")");
      }

      // The size check heads this else-if chain; a LOB column that does not raise the maximum
      // falls through to branches that match no LOB type.
      if (colInfo[1][j].indexOf("LOB") != -1 &&
              colIntInfo[0][j] > largestLOBColumnSize)
      {
          largestLOBColumnSize = colIntInfo[0][j];
      }

      else if (colInfo[1][j].equals("DECIMAL"))
      {
          // A DECIMAL with LENGTH 9 and SCALE 2 gives DECIMAL(9,2).
          buf.append("(").append(colIntInfo[0][j]).append(",");
          buf.append(colIntInfo[1][j]).append(")");
      }

      else if (colInfo[1][j].equals("DATALINK"))
      {
            String dlStream = colInfo[7][j];
            char[] thisStream = dlStream.toCharArray();
            // 'T' makes specifyDatalinkOptions add the (200) length used for table columns.
            buf            = specifyDatalinkOptions(buf,
                              thisStream, 'T');
      }

      else if (colInfo[1][j].equals("REFERENCE"))
      {
        buf.append(" REF(\"").append(colInfo[8][j]).append("\".\"");
        buf.append(colInfo[9][j]).append("\")");
      }

      // A character column with codepage zero holds bit data.
      if (colInfo[1][j].equals("CHARACTER") ||
          colInfo[1][j].equals("VARCHAR") ||
            colInfo[1][j].equals("LONG VARCHAR"))
      {
        // A CHARACTER column of length 10 with codepage 0 becomes CHARACTER(10) FOR BIT DATA.
        if (colIntInfo[2][j] == 0)
        {
            buf.append(" FOR BIT DATA");
        }
      }

        // Only the non-default forms are written here; unlike addNonRefOptions, LOGGED Y and
        // COMPACT N add nothing.
        if (colInfo[4][j].equals("N"))
    {
        buf.append(" NOT LOGGED");
    }

    if (colInfo[5][j].equals("Y"))
        {
              buf.append(" COMPACT");
        }

    if (colInfo[2][j].equals("N"))
    {
        buf.append(" NOT NULL");
    }

    if (colInfo[14][j] != null)
    {
        buf.append(" SCOPE \"").append(colInfo[13][j]).append("\".\"");
        buf.append(colInfo[14][j]).append("\"");
    }

    if (colInfo[3][j] != null)
    {
        buf.append(" WITH DEFAULT ").append(colInfo[3][j]);
    }

      // GENERATED A or D only writes the keyword; the identity clause or the generation text
      // follows.
      if (colInfo[11][j].equals("A"))
      {
           generatedAlways = true;
           buf.append(" GENERATED ALWAYS ");
      }

      else if (colInfo[11][j].equals("D"))
      {
      generatedDefault = true;
      buf.append(" GENERATED BY DEFAULT ");
      }

    if (colInfo[10][j].equals("Y"))
    {
      identity = true;
      // The sequence settings come from the repository, and the Column object keeps name, type,
      // schema and increment for getIdenCol.
      buf = specifyIdentityClause(buf, stmt);
      identityColName = colInfo[0][j];

      this.idenCol = new Column();
      idenCol.setIdentity(identity);
      idenCol.setName(identityColName);
      idenCol.setIdentityIncrement(identityIncrement);
      idenCol.setTypeName(colInfo[1][j]);
      idenCol.setTypeSchema(colInfo[15][j]);
    }

    else if (colInfo[12][j] != null)
    {
        // TEXT holds the generation expression and is appended directly after the GENERATED
        // keyword.
        buf.append(colInfo[12][j]);
        genNonIdenCols.add(colInfo[0][j]);
        genNonIdentity = true;
    }

    if (colIntInfo[4][j] != 0)
        {
            buf.append(" INLINE LENGTH ").append(colIntInfo[4][j]);
        }
        // COMPRESS S means system default compression.
        if (colInfo[16][j].equals("S"))
        {
            buf.append(" COMPRESS SYSTEM DEFAULT ");
        }
  } // End of column definition

  // Collects ALTER TABLE statements in order: foreign keys, checks, then named primary and unique
  // keys.
  constraintStrings = new ArrayList();

  // Start with the foreign keys

  if (constraintCounts[0] > 0)
  {
       List refStrings = specifyForeignKeys(refInfo, constraintInfo);

       for (int a = 0; a < refStrings.size(); a++)
       {
           constraintStrings.add(refStrings.get(a));
       }
  }

  // Now the check constraints


  if (constraintCounts[1] > 0)
  {
       List checkStrings = specifyCheckConstraints(checkInfo,
                              genNonIdenCols, stmt, constraintInfo);

      for (int b = 0; b < checkStrings.size(); b++)
      {
      constraintStrings.add(checkStrings.get(b));
      }
  }

   if (constraintCounts[2] > 0)
   {
       // A name starting with SQL and 18 characters long counts as system-generated and is written
       // inline after a comma, with unquoted column names; any other primary key becomes a named
       // ALTER TABLE statement.
       if (constraintNames[2][0].startsWith("SQL") && constraintNames[2][0].length() == 18)
       {
           buf.append(",");
           buf = specifyPrimaryKey(constraintNames,constraintColCounts, constraintColNames, buf);
       }

       else
       {
       List pkStrings = specifyPrimaryKey(constraintColCounts, constraintColNames, constraintInfo);

       for (int a = 0; a < pkStrings.size(); a++)
       {
           constraintStrings.add(pkStrings.get(a));
       }
       }
   }

   if (constraintCounts[3] > 0)
   {
       // Both overloads run: the first adds system-named unique keys inline, the second returns
       // ALTER TABLE statements for the rest, so each key is written once.
       buf = specifyUniqueConstraints(buf, constraintCounts[3], constraintNames,
               constraintColCounts,
     constraintColNames);

     List conStrings = specifyUniqueConstraints(constraintColCounts,
                        constraintColNames, constraintInfo);

     for (int a = 0; a < conStrings.size(); a++)
     {
       constraintStrings.add(conStrings.get(a));
     }
   }

    // Closes the column list; table options follow it.
    buf.append(")");

    // DB2 Version 8 specific features
    if (this.usingDB2V8 && tabInfo[10] != null && tabInfo[10].equals("Y"))
    {
        // Only on V8 with CLUSTERED Y do the dimension indexes become an ORGANIZE BY DIMENSIONS
        // clause.
        buf.append(recreateDimensionClause(stmt));
    }

    //DATA CAPTURE NONE or CHANGES

    if (tabInfo[1].equals("N"))
    {
      // DATACAPTURE N gives NONE, Y or L gives CHANGES, and any other value writes no clause.
      buf.append(" DATA CAPTURE NONE");
    }

    else if (tabInfo[1].equals("Y") || tabInfo[1].equals("L"))
    {
      buf.append(" DATA CAPTURE CHANGES");
    }

    //IN tablespacename

    buf.append(" IN \"").append(targetTbspace).append("\"");

    //INDEX IN tablespacename

    if (tabInfo[3] != null)
    {
        buf.append(" INDEX IN \"").append(tabInfo[3]).append("\"");
    }

    //LONG IN tablespacename

    if (tabInfo[4] != null)
    {
        buf.append(" LONG IN \"").append(tabInfo[4]).append("\"");
    }

    //PARTITIONING KEY(column-name,column-name...)
    //USING HASHING

    for (int k = 0; k < numCols; k++)
    {
        // Columns with a non-zero PARTKEYSEQ form the key in column order; with A and C marked,
        // numParts starts at 2, drops to 1 after A (comma written) and to 0 after C, giving
        // PARTITIONING KEY("A","C") USING HASHING.
        if (colIntInfo[3][k]  != 0)
    {
            isPartTab = true;
        numParts++;
    }
    }

    if (isPartTab)
    {
      buf.append(" PARTITIONING KEY(");

        for (int a = 0; a < numCols; a++)
    {
          if (colIntInfo[3][a]  != 0)
          {
            buf.append("\"").append(colInfo[0][a]).append("\"");
          numParts = numParts - 1;

          if (numParts != 0)
              {
            buf.append(",");
          }
          }
    }
      buf.append(") USING HASHING");
    }

    // tabInfo[8] exists only on V8; V marks value compression.
    if (this.usingDB2V8 && tabInfo[8].equals("V"))
    {
    buf.append(" VALUE COMPRESSION");
    }

    // LOG_ATTRIBUTE 1 maps to NOT LOGGED INITIALLY.
    if (tabInfo[5].equals("1"))
    {
      buf.append(" NOT LOGGED INITIALLY");
    }

   // tabInfo[6] is the table remark used for COMMENT ON TABLE.
   tableString = findAllDDL(buf.toString(), stmt, tbspaceString, depViews, constraintStrings,
                    tabInfo[6], colInfo, genNonIden);

   return tableString;
  }

  /**
   * Appends , UNIQUE (a,b) for each system-named unique key in row 3 (SQL prefix, 18 characters),
   * with unquoted column names; the List overload handles the other keys.
   */
  public StringBuffer specifyUniqueConstraints(StringBuffer buf, int numConstraints, String[][] constNames,
                          int[][] constraintColCounts,
                          String[][][] constraintColNames)
  {
    for(int j = 0; j< numConstraints; j++)
    {
      if (constNames[3][j].startsWith("SQL") && constNames[3][j].length() == 18)
      {
          buf.append(", UNIQUE (");
        for (int k = 0; k< constraintColCounts[3][j]; k++)
        {
          buf.append(constraintColNames[3][j][k]);
          if (k != (constraintColCounts[3][j] - 1))
            buf.append(",");
        }
        buf.append(")");

      }
    }

    return buf;
  }

  /**
   * Appends PRIMARY KEY (a,b) from the columns of the single primary key, unquoted; the caller
   * writes the separating comma first. Columns A and B give PRIMARY KEY (A,B).
   */
  public StringBuffer specifyPrimaryKey(String[][] constNames, int[][] constraintColCounts,
                                  String[][][] constraintColNames, StringBuffer buf)
  {
    buf.append(" PRIMARY KEY (");

    for (int i  = 0; i < constraintColCounts[2][0]; i ++)
    {
        buf.append(constraintColNames[2][0][i]);

        if (i!= (constraintColCounts[2][0] - 1))
        {
        buf.append(",");
        }
    }

    buf.append(")");

    return buf;
  }

  /**
   * Reads user-defined indexes of the table from ARY_INDEXES. With isDimension it returns {name,
   * schema} pairs of DIM indexes for recreateDimensionClause; otherwise it leaves out DIM, BLOK
   * and SYSIBM-schema indexes and returns each index's statement array from
   * IndexRestore.makeIndex. Both paths register each index under category 9.
   */
  public String[][] makeDependentIndexes(boolean isDimension, Statement stmt)
    throws SQLException
  {
      String[][] depIndexes  = null;
      ResultSet rs           = null;
      String query           = null;
      int numIndexes         = 0;
      int i                  = 0;
      int a                  = 0;
      StringBuffer buf       = null;
      StringBuffer q         = null;

      // Find the names/schemas of the user defined indexes
      // associated with this table.

      String criteria = ObjectRestore.getUniques(9);

      // Result columns 1 and 2 are read as index name and schema, column 3 as the index
      // ALTER_TIME1.
      buf = new StringBuffer("SELECT ").append(criteria);
      buf.append(",ALTER_TIME1 FROM ").append(this.repTabSchema).append(".ARY_INDEXES ");
      buf.append(" WHERE TABSCHEMA = '").append(escapeLiteral(this.tabSchema));
      buf.append("' AND TABNAME = '").append(escapeLiteral(this.tabName));
      buf.append("' AND USER_DEFINED = 1");
      q = ORToolBox.makeTimestampComparisonBuf(this.recoveryTimestamp, buf);

      if (isDimension)
      {
          q.append(" AND INDEXTYPE = 'DIM'");
      }
      else
      {
          q.append(" AND INDEXTYPE != 'DIM' AND INDEXTYPE != 'BLOK'");

          // Exclude indexes in the SYSIBM schema.
          q.append(" AND INDSCHEMA != 'SYSIBM'");
      }
      query = q.toString();

      try
    {
      rs = stmt.executeQuery(query);
      
      // The first pass only counts rows so the result can be sized before the query runs again.
      while (rs.next())
      {
        a = a + 1;
      }
      
      rs = stmt.executeQuery(query);
      
      if (isDimension)
      {
          depIndexes = new String[a][2];
          
          while (rs.next())
          {
              depIndexes[i][0] = rs.getString(1);
              depIndexes[i][1] = rs.getString(2);
              
              if (this.partialVRUpdateObjects != null)
              {
                  String idNames = depIndexes[i][0];
                  String idSchema = depIndexes[i][1];
                  String[] objects = new String[2];
                  objects[0] = idNames;
                  objects[1] = idSchema;
                  this.partialVRUpdateObjects.addObject(9, objects);
              }
              i++;
          }
      }
      else
      {
          depIndexes = new String[a][];
      
          while (rs.next())
          {
              String depName   = rs.getString(1);
              String depSchema = rs.getString(2);
              // Each index is rebuilt at its own version time rather than the table's.
              Timestamp alter_time1 = rs.getTimestamp(3);
              
              if (this.partialVRUpdateObjects != null)
              {
                  String idNames = depName;
                  String idSchema = depSchema;
                  String[] objects = new String[2];
                  objects[0] = idNames;
                  objects[1] = idSchema;
                  this.partialVRUpdateObjects.addObject(9, objects);
              }
              IndexRestore indRestore = new IndexRestore
              (depName, depSchema, alter_time1, this.con,
                  this.recoveryTimestamp, this.partialVRUpdateObjects);
              
              depIndexes[i] = indRestore.makeIndex();
              i++;
          }
      }
    }
    finally
    {
      ORToolBox.cleanUp(rs);
    }
    return depIndexes;
  }

  /**
   * Produces ORGANIZE BY DIMENSIONS with one parenthesised group per dimension index, taking row 0
   * of findIndColStrInfo as its column names; indexes on (A,B) and (C) give ORGANIZE BY DIMENSIONS
   * ((A,B),(C)), and with no dimension indexes the outer parentheses stay empty.
   */
  private String recreateDimensionClause(Statement stmt)
    throws SQLException
  {
    // Find all the dimensional indexes for this table.
    // And recreate the ORGANIZE BY DIMENSIONS clause.
    StringBuffer buf        = new StringBuffer(" ORGANIZE BY DIMENSIONS (");
    String[][] dimIndexes   = null;
    String[][] indexColInfo = null;
    String    indexName     = null;
    String    indexSchema   = null;
    IndexRestore indRestore = null;

    try
    {
      dimIndexes = makeDependentIndexes(true, stmt);
      
      for (int i = 0; i < dimIndexes.length; i++)
      {
          indexName   = dimIndexes[i][0];
          indexSchema = dimIndexes[i][1];
          indRestore  = new IndexRestore(indexName, indexSchema,
                            this.alter_time1, this.con,
                          this.recoveryTimestamp, this.partialVRUpdateObjects);
          indexColInfo = indRestore.findIndColStrInfo(stmt);
          buf.append("(");
          
          for (int j = 0; j < indexColInfo[0].length; j++)
          {
              buf.append(indexColInfo[0][j]);
              
              if (j != indexColInfo[0].length - 1)
              {
                  buf.append(",");
              }
          }
          
          buf.append(")");
          
          if (i != (dimIndexes.length - 1))
          {
              buf.append(",");
          }
      }
      buf.append(")");
      return buf.toString();
    }
    finally
    {
      ;
    }
  }

  /**
   * Builds CREATE TABLE ... OF "type" for a typed table. A root table gets a HIERARCHY clause plus
   * ALTER TABLE statements for its primary and unique keys; a subtable gets an UNDER clause and no
   * key statements. Foreign keys and checks are added for both, with no generated-column filtering
   * of checks. As in makeTableStr, constraintNames must be stored before column counts and names
   * are read.
   */
  public String[] makeTypedTableStr(Connection con, Timestamp alter_time1,
    Statement stmt, String targetTbspace, String tbspaceString, List depViews,
    List generatedCols)
    throws SQLException, IOException
    {
    StringBuffer buf                = null;
    String[] tableString            = null;
    String[][] colInfo              = null;
    int[][] colIntInfo              = null;
    String[] typedTabInfo           = null;
    int[] constraintCounts          = null;
    String[][][] constraintColNames = null;
    int[][] constraintColCounts     = null;
    int numCols                     = 0;
    String[][] checkInfo            = null;
    String[][] refInfo              = null;
    List constraintStrings          = new ArrayList();
    List constraintInfo             = null;

    numCols = findNumCols(con, alter_time1, stmt);
    colInfo         = findTypedTabColStrInfo(con, numCols, alter_time1, stmt);
    colIntInfo      = findTypedTabColIntInfo(con, numCols, alter_time1, stmt);
    constraintCounts  = findNumConstraints(con, alter_time1, stmt);
    constraintNames  = findConstraintNames(con, constraintCounts, alter_time1, stmt);
    constraintColCounts = findNumConstraintCols(con, alter_time1,
                          constraintCounts, stmt);
    constraintColNames = findConColNames(con, alter_time1, constraintCounts,
                           constraintColCounts, stmt);
    checkInfo         = findCheckInfo(con, constraintCounts, stmt);
    refInfo           = findReferenceInfo(con, constraintCounts, stmt);
    typedTabInfo      = findTypedTableStrInfo(con, alter_time1, stmt);
    constraintInfo    = findConstraintInfo(stmt);

    buf = new StringBuffer("CREATE TABLE \"").append(tabSchema).append("\".\"");
    buf.append(tabName).append("\" OF \"").append(typedTabInfo[0]).append("\".\"");
    buf.append(typedTabInfo[1]).append("\"");

    if (isRootTable(alter_time1, stmt))
    {
      buf = addRootCharacteristics(alter_time1, buf, typedTabInfo, colInfo,
        colIntInfo, numCols, stmt);

      if (constraintCounts[2] > 0)
      {
        // Here the primary key becomes an ALTER TABLE statement whatever its name, with no inline
        // form.
        List pkStrings = specifyPrimaryKey(constraintColCounts,
                    constraintColNames, constraintInfo);

      for (int k = 0; k < pkStrings.size(); k++)
      {
          constraintStrings.add(pkStrings.get(k));
      }
      }

      if (constraintCounts[3] > 0)
    {
      List conStrings = specifyUniqueConstraints(constraintColCounts,
             constraintColNames,
             constraintInfo);

      for (int k = 0; k < conStrings.size(); k++)
      {
          constraintStrings.add(conStrings.get(k));
      }
    }
    } // If root table

    // If this is a sub-table...

    else
    {
      buf = addSubCharacteristics(alter_time1, buf, typedTabInfo, colInfo,
        colIntInfo, numCols, stmt);
    }


    // Start with the foreign keys

    if (constraintCounts[0] > 0)
  {
       List refStrings = specifyForeignKeys(refInfo, constraintInfo);

       for (int k = 0; k < refStrings.size(); k++)
    {
       constraintStrings.add(refStrings.get(k));
    }
  }


    if (constraintCounts[1] > 0)
  {
       // A null list of generated columns keeps every check constraint.
       List checkStrings = specifyCheckConstraints(checkInfo, null, stmt, constraintInfo);

       for (int k = 0; k < checkStrings.size(); k++)
      {
      constraintStrings.add(checkStrings.get(k));
      }
  }

    // findAllDDL gets the regular 17-row column layout because createComments reads REMARKS at row
    // 6 and the name at row 0, where the typed layout has DEFAULT and SPECIAL_PROPS; the null
    // tracker keeps those columns from being registered again.
    tableString = findAllDDL(buf.toString(), stmt, tbspaceString, depViews,
                    constraintStrings, typedTabInfo[3],
                    findColumnStrInfo(tabSchema, tabName, con, recoveryTimestamp, null),
                    generatedCols);

    return tableString;
  }

  public String[] findTbspaceInfo(String targetTablespace, Statement stmt)
    throws SQLException
  {
    StringBuffer buf   = null;
    String query       = null;
    ResultSet rs       = null;
    // Returns {TBSPACETYPE, DEFINER, ALTER_TIME1, VERSION_END_TIME, TBSPACEID}, or five nulls when
    // no row matches; a match is registered under category 0.
    String[] tbspaceInfo = new String[5];
    StringBuffer q     = null;

    try
    {
        buf = new StringBuffer("SELECT TBSPACETYPE,DEFINER,");
        buf.append("ALTER_TIME1,VERSION_END_TIME,TBSPACEID FROM ").append(repTabSchema);
        buf.append(".ARY_TABLESPACES WHERE TBSPACE = '");
        buf.append(escapeLiteral(targetTablespace)).append("'");
        query = buf.toString();
        q = ORToolBox.makeTimestampComparisonBuf(this.recoveryTimestamp, buf);
        rs      = stmt.executeQuery(q.toString());
        if (rs.next())
    {
      tbspaceInfo[0] = rs.getString(1);
      tbspaceInfo[1] = rs.getString(2);
      tbspaceInfo[2] = rs.getString(3);
      tbspaceInfo[3] = rs.getString(4);
      tbspaceInfo[4] = rs.getString(5);

      if (this.partialVRUpdateObjects != null)
      {
        String[] objects = new String[1];
        objects[0] = targetTablespace;
        this.partialVRUpdateObjects.addObject(0, objects);
      }
    }
    }
    finally
    {
      ORToolBox.cleanUp(rs);
    }
    return tbspaceInfo;
  }

  public String[][] findCheckCols(Connection con, Statement stmt)
    throws SQLException
  {
    // Pairs each check constraint with a column it uses, one {constraint, column} per
    // ARY_COLCHECKS row, so a check on two columns appears twice; two passes size the array, and
    // category 39 records each pair.
    StringBuffer buf        = null;
    ResultSet rs            = null;
    String query            = null,q1 = null;
    int vectorLen           = 0;
    int b                   = 0;

    buf = new StringBuffer("SELECT CONSTNAME,COLNAME FROM ").append(this.repTabSchema);
    buf.append(".ARY_COLCHECKS WHERE TABSCHEMA = '");
    buf.append(escapeLiteral(this.tabSchema)).append("' AND TABNAME = '").append(escapeLiteral(this.tabName)).append("'");
    q1 = ORToolBox.makeTimestampComparisonBuf(this.recoveryTimestamp, buf).toString();

    try
    {
      rs = stmt.executeQuery(q1);

      while(rs.next())
      {
        vectorLen = vectorLen + 1;
      }

      String[][] colCheckInfo = new String[vectorLen][2];

      rs = stmt.executeQuery(q1);

      while(rs.next())
      {
        colCheckInfo[b][0] = rs.getString(1);
        colCheckInfo[b][1] = rs.getString(2);

        if (this.partialVRUpdateObjects != null)
        {
          String [] objects = new String[4];
          objects[0] = colCheckInfo[b][0];
          objects[1] = tabSchema;
          objects[2] = tabName;
          objects[3] = colCheckInfo[b][1];
          this.partialVRUpdateObjects.addObject(39, objects);
        }
        b++;
      }

      return colCheckInfo;
    }
    finally
    {
      ORToolBox.cleanUp(rs);
    }

  }

  /**
   * For each check, returns in order the CREATE statements of functions it depends on, SET SCHEMA
   * with its qualifier, SET PATH with its function path, the ALTER TABLE ... CHECK statement and
   * its comment. A check that references any column in genNonIdenCols is dropped: with TOTAL in
   * that list and a column-check row (CK1, TOTAL), CK1 produces nothing.
   */
  public List specifyCheckConstraints(String[][] checkInfo, List genNonIdenCols,
      Statement stmt, List constraintInfo)
    throws SQLException, IOException
  {
    String constName                   = null;
    String check                       = null;
    String qualifier                   = null;
    String funcPath                    = null;
    boolean include                    = true;
    String[] funcStr                   = null;
    List checkStrings                  = new ArrayList();
    // Both lookups run once per table, before the loop.
    List funcStrings                   = this.getCheckFunctions(stmt);
    String[][] checkCols               = this.findCheckCols(con, stmt);
    String remark                      = null;

    for (int a = 0; a < checkInfo.length; a++)
    {
        include = true;
        constName = checkInfo[a][0];
      check     = checkInfo[a][1];
      qualifier = checkInfo[a][2];
      funcPath  = checkInfo[a][3];

      if (genNonIdenCols != null)
        {
            //find the column name
            for (int b = 0; b < checkCols.length; b++)
            {
              if (checkCols[b][0].equals(constName))
              {
                // if the column name is contained in the array of gen non iden
                // columns
                for (int c = 0; c < genNonIdenCols.size(); c++)
                {
                  if (((String)genNonIdenCols.get(c)).equals(checkCols[b][1]))
                  {
                      include = false;
                      break;
                  }
                }
            }
           }
        }

        if (include)
        {
        if (funcStrings != null)
        {
        for (int b = 0; b < funcStrings.size(); b++)
        {
          funcStr = (String[])funcStrings.get(b);
          if (funcStr[0].equals(constName))
          {
            for (int d = 1; d < funcStr.length; d++)
            {
              checkStrings.add(funcStr[d]);
            }
          }
        }
        }

        if (qualifier != null && qualifier.length() > 0)
        {
        checkStrings.add(new StringBuffer("SET SCHEMA ").append(qualifier).toString());
        }

        if (funcPath != null && funcPath.length() > 0)
        {
        checkStrings.add(new StringBuffer("SET PATH ").append(funcPath).toString());
        }

        StringBuffer buf = new StringBuffer("ALTER TABLE \"").append(tabSchema).append("\".\"").append(tabName);
        buf.append("\" ADD CONSTRAINT \"").append(constName).append("\" CHECK(");
        buf.append(check).append(")");

        // Enforcement and query-optimization flags and the remark come from the matching
        // findConstraintInfo entry only on V8, so without V8 no constraint comment is written.
        if (this.usingDB2V8)
        {
          for (int d = 0; d < constraintInfo.size(); d++)
          {
            String[] constVect = (String[])constraintInfo.get(d);
            if (constVect[0].equals(checkInfo[a][0]))
            {
            if (constVect[1].equals("N"))
            {
              buf.append(" NOT ENFORCED");
            }

            if (constVect[2].equals("N"))
          {
            buf.append(" DISABLE QUERY OPTIMIZATION");
          }

          remark = constVect[3];
          break;
          }
          }
        }

        checkStrings.add(buf.toString());
      if (remark != null)
      {
           String comString = makeComment(remark, constName);
       checkStrings.add(comString);
      }
      } // if include
    }
    return checkStrings;
  }

  /**
   * Returns null when the table's checks depend on no functions; otherwise one String[] per
   * ARY_SYSCONSTDEP row with BTYPE F, holding the dependent constraint name at 0 and the
   * statements from FunctionRestore.makeFunction after it.
   */
  public List getCheckFunctions(Statement stmt)
    throws SQLException, IOException
  {
    String[][] funcInfo    = null;
    String[] funcStringInfo = null;
    List funcCreateInfo   = null;
    FunctionRestore funcHolder = null;
    StringBuffer buf       = null;
    StringBuffer q         = null;

    buf = new StringBuffer("SELECT BCREATOR,BNAME,DCONSTNAME FROM ").append(this.repTabSchema);
    buf.append(".ARY_SYSCONSTDEP WHERE DTBNAME = '");
    buf.append(escapeLiteral(this.tabName)).append("' AND DTBCREATOR = '").append(escapeLiteral(this.tabSchema));
    buf.append("' AND BTYPE = 'F'");
    funcInfo = ORToolBox.findDB2Info(buf, stmt, this.recoveryTimestamp);

    for (int i = 0; i < funcInfo.length; i++)
    {
      if (funcCreateInfo == null)
    {
        funcCreateInfo = new ArrayList();
    }

      funcHolder = new FunctionRestore(funcInfo[i][0], funcInfo[i][1],
                    this.recoveryTimestamp, this.con,
                    this.partialVRUpdateObjects);
      funcStringInfo = funcHolder.makeFunction();
      String[] funcStr = new String[1 + funcStringInfo.length];
      funcStr[0] = funcInfo[i][2];

      for (int a = 0; a < funcStringInfo.length; a++)
    {
          funcStr[a + 1] = funcStringInfo[a];
      }
      funcCreateInfo.add(funcStr);

    }
    return funcCreateInfo;
  }

  /**
   * Builds COMMENT ON CONSTRAINT "schema"."table"."name" IS 'remark', with quotes in the remark
   * doubled.
   */
  private String makeComment(String remark, String constName)
    throws SQLException
  {
    StringBuffer buf = null;

    try
    {
    buf = new StringBuffer("COMMENT ON CONSTRAINT \"").append(this.tabSchema);
    buf.append("\".\"").append(this.tabName);
    buf.append("\".\"").append(constName);
    buf.append("\" IS '").append(escapeLiteral(remark)).append("'");
    return buf.toString();
    }
    finally
    {
      ;
    }
  }

  /**
   * Turns the DL_FEATURES characters into DATALINK options. Position 1 being N gives NO LINK
   * CONTROL and nothing more; otherwise positions 3 to 6 choose read and write permission,
   * recovery and unlink behaviour, so the string then needs at least 7 characters. Positions 0 and
   * 2 are not read.
   */
  public StringBuffer specifyDatalinkOptions(StringBuffer buf,
                        char[] thisStream, char tOrC)
  {
      // Table columns get the default maximum length of 200.

      if (tOrC == 'T')
      {
          buf.append("(200)");
      }

      buf.append(" LINKTYPE URL");

      if (thisStream[1] == 'N')
      {
        buf.append(" NO LINK CONTROL");
      }

      else
      {
        buf.append(" FILE LINK CONTROL INTEGRITY");
        buf.append(" ALL");

        // read permission
        if (thisStream[3] == 'F')
        {
            buf.append(" READ PERMISSION FS");
        }
        else
        {
            buf.append(" READ PERMISSION DB");
        }

      // write permission
      if (thisStream[4] == 'F')
        {
            buf.append(" WRITE PERMISSION FS");
        }
        else
        {
            buf.append(" WRITE PERMISSION BLOCKED");
        }

        // recovery
        if (thisStream[5] == 'Y')
        {
            buf.append(" RECOVERY YES");
        }
        else
        {
            buf.append(" RECOVERY NO");
        }

        // on unlink
        if (thisStream[6] == 'R')
        {
            buf.append(" ON UNLINK RESTORE");
        }
        else if (thisStream[6] == 'D')
        {
            buf.append(" ON UNLINK DELETE");
        }

     }
     return buf;
  }

  /**
   * Returns one ALTER TABLE ... FOREIGN KEY statement per row of refInfo, each followed by its
   * COMMENT ON CONSTRAINT when the constraint info holds a remark.
   */
  public List specifyForeignKeys(String[][] refInfo, List constraintInfo)
    throws SQLException
  {
    int firstComma = 0;
    List refStrings = new ArrayList();
    StringTokenizer tokens = null;
    StringTokenizer tokens2 = null;
    StringBuffer buf        = null;

    for (int a = 0; a < refInfo.length; a++)
    {
      buf = new StringBuffer("ALTER TABLE \"").append(this.tabSchema);
      buf.append("\".\"").append(this.tabName);
      buf.append("\" ADD CONSTRAINT \"").append(refInfo[a][0]);

      buf.append("\" FOREIGN KEY (");
      // The column lists are space-separated; FK_COLNAMES of "A B" becomes ("A","B"), with a comma
      // while tokens remain.
      tokens = new StringTokenizer(refInfo[a][5]);

      while(tokens.hasMoreTokens())
    {
      buf.append("\"").append(tokens.nextToken()).append("\"");

        if (tokens.countTokens() > 0)
          buf.append(",");
    }

      buf.append(") REFERENCES \"").append(refInfo[a][1]);
      buf.append("\".\"").append(refInfo[a][2]).append("\" (");

      tokens2 = new StringTokenizer(refInfo[a][6]);

      while(tokens2.hasMoreTokens())
    {
      buf.append("\"").append(tokens2.nextToken()).append("\"");

    if (tokens2.countTokens() > 0)
          buf.append(",");
    }

      buf.append(") ON DELETE ");

      // Delete rules A, C, N, R map to NO ACTION, CASCADE, SET NULL, RESTRICT and update rules A,
      // R to NO ACTION, RESTRICT; any other code writes no rule after the keyword.
      if (refInfo[a][3].equals("A"))
    {
        buf.append("NO ACTION ");
    }
    else if (refInfo[a][3].equals("C"))
    {
        buf.append("CASCADE ");
    }
        else if (refInfo[a][3].equals("N"))
    {
        buf.append("SET NULL ");
    }
        else if (refInfo[a][3].equals("R"))
        {
          buf.append("RESTRICT ");
        }

        buf.append("ON UPDATE ");

      if (refInfo[a][4].equals("A"))
    {
        buf.append("NO ACTION");
    }

        else if (refInfo[a][4].equals("R"))
    {
        buf.append("RESTRICT");
    }
      refStrings.add(buf.toString());

      // Parse the constraint info until you find the
      // constraint name that matches this one, grab the comment value

      for (int b = 0; b < constraintInfo.size(); b++  )
      {
      String[] constVect = (String[])constraintInfo.get(b);

      // Only the first constraint info entry with the same name is used.
      if (constVect[0].equals(refInfo[a][0]))
      {
      String comment = constVect[3];

      if (comment != null)
      {
           String comString = makeComment(comment, refInfo[a][0]);
         refStrings.add(comString);
      }
        break;
      }
      }
    }
    return refStrings;
  }

  /**
   * Returns ALTER TABLE ... ADD CONSTRAINT "name" PRIMARY KEY ("A","B") for the key in
   * constraintNames[2][0], followed by its comment when the constraint info holds a remark.
   */
  public List specifyPrimaryKey(int[][] constraintColCounts,
                          String[][][] constraintColNames, List constraintInfo)
    throws SQLException
  {
    List refStrings = new ArrayList();

      StringBuffer buf = new StringBuffer("ALTER TABLE \"").append(this.tabSchema).append("\".\"");
    buf.append(this.tabName).append("\" ADD CONSTRAINT \"").append(constraintNames[2][0]).append("\" PRIMARY KEY (");

    for (int j = 0; j < constraintColCounts[2][0]; j++)
    {
        buf.append("\"").append(constraintColNames[2][0][j]).append("\"");

    if (j != (constraintColCounts[2][0] - 1))
      buf.append(",");
    }
    buf.append(")");

    refStrings.add(buf.toString());

      // Parse the constraint info until you find the
      // constraint name that matches this one, grab the comment value

      for (int b = 0; b < constraintInfo.size(); b++  )
      {
      String[] constVect = (String[])constraintInfo.get(b);

      if (constVect[0].equals(constraintNames[2][0]))
      {
          String comment = constVect[3];

          if (comment != null)
        {
                String comString = makeComment(comment, constraintNames[2][0]);

            refStrings.add(comString);
         }
        break;
      }
      }
    return refStrings;
  }

  /**
   * Returns an ALTER TABLE ... UNIQUE statement with quoted columns, and its comment when there is
   * a remark, for every unique key in constraintNames[3] without a system-generated name.
   */
  public List specifyUniqueConstraints(int[][] constraintColCounts,
                          String[][][] constraintColNames, List constraintInfo)
    throws SQLException
  {
    List refStrings = new ArrayList();

    for (int a = 0; a < this.constraintNames[3].length; a++)
    {
      // Constraints with system-generated names (SQL plus 18 characters)
      // are added inline in the CREATE TABLE statement instead.

      if (!(this.constraintNames[3][a].startsWith("SQL") && this.constraintNames[3][a].length() == 18))
    {
          StringBuffer buf = new StringBuffer("ALTER TABLE \"").append(this.tabSchema).append("\".\"");
          buf.append(this.tabName).append("\" ADD CONSTRAINT \"");
          buf.append(this.constraintNames[3][a]).append("\" UNIQUE (");
    for (int j = 0; j < constraintColCounts[3][a]; j++)
        {
          buf.append("\"").append(constraintColNames[3][a][j]).append("\"");

            if (j != (constraintColCounts[3][a] - 1))
          {
        buf.append(",");
          }
        }
    buf.append(")");
    refStrings.add(buf.toString());
    for (int b = 0; b < constraintInfo.size(); b++  )
      {
      String[] constVect = (String[])constraintInfo.get(b);

      if (constVect[0].equals(constraintNames[3][a]))
      {
          String comment = constVect[3];

          if (comment != null)
        {
                String comString = makeComment(comment, this.constraintNames[3][a]);
            refStrings.add(comString);
         }
        break;
      }
      }
    }
    }

    return refStrings;
  }

  public void trySyscatStatements(Connection con, Statement stmt)
    throws SQLException
  {
    ResultSet rs          = null;
    String query = null;
    String holder = null;

    query = new StringBuffer("SELECT TEXT FROM SYSCAT.COLUMNS WHERE TABNAME = 'BOB5'").toString();

        try
    {
        rs = stmt.executeQuery(query);
        rs.next();
          holder = rs.getString(1);
    }
    finally
        {
            ORToolBox.cleanUp(rs);
    }
  }

  /**
   * True after makeTableStr met a column with GENERATED A; the setter can overwrite it.
   */
  public boolean isGeneratedAlways()
{
    return generatedAlways;
}

  public boolean isIdentity()
{
    return identity;
}

  /**
   * Largest LOB LENGTH recorded by makeTableStr.
   */
  public int getLargestLOBColumnSize()
{
    return largestLOBColumnSize;
}

  public void setGeneratedAlways(boolean generatedAlways)
{
    this.generatedAlways = generatedAlways;
}

  public void setIdentity(boolean identity)
{
    this.identity = identity;
}

public boolean isGeneratedDefault() {
	return generatedDefault;
}

public void setGeneratedDefault(boolean generatedDefault) {
	this.generatedDefault = generatedDefault;
}

/**
 * True after makeTableStr met a non-identity column with generation text.
 */
public boolean isGenNonIdentity() {
	return genNonIdentity;
}


public String getIdentityColName() {
	return identityColName;
}

public void setIdentityColName(String identityColName) {
	this.identityColName = identityColName;
}

/**
 * Increment parsed in specifyIdentityClause; 0 until an identity column has been processed.
 */
public int getIdentityIncrement() {
	return identityIncrement;
}

public void setIdentityIncrement(int identityIncrement) {
	this.identityIncrement = identityIncrement;
}

public String[][] getDepViews() {
	return depViews;
}

/**
 * Set only by makeTableStr for an identity column, so it stays null for typed and summary tables
 * and for tables without one, unless set through the setter.
 */
public Column getIdenCol() {
	return idenCol;
}

public void setIdenCol(Column idenCol) {
	this.idenCol = idenCol;
}
}
