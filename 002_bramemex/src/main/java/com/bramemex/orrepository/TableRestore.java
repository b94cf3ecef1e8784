/*
 * Rebuilds the DDL that recreates one DB2 table as it stood at a recovery point, reading column,
 * constraint, hierarchy and table space rows from repository tables under the schema that
 * objectRestore supplies. makeTable is the entry point: it resolves the second alter time and the
 * repository schema, reads the table row, optionally gets table space DDL from TablespaceRestore,
 * then sends ordinary tables to makeTableStr and typed tables to makeTypedTableStr. Both end in
 * findAllDDL, which appends grants, dependent indexes and views. The lookup methods run
 * parameterized queries, many filtered by recoveryTimestamp, and return parallel arrays in COLNO
 * order. The add* and specify* methods append SQL fragments to one StringBuffer and share the
 * commaNeeded field to place separators; when partialVRUpdateObjects is set, several lookups also
 * record each object they read into it.
 */
package com.bramemex.orrepository;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.StringTokenizer;

/**
 * An instance holds one table's identity and its recovery point. makeTable must run before the
 * other query methods, because it sets repTabSchema, alterTime2 and tableVersionEndTime, which
 * every repository query or dependent lookup reads.
 */
public class TableRestore
{
   /**
    * Stores the table identity and recovery point without querying the repository. It registers
    * the schema/name pair with partialVRUpdateObjects when one is given, and probes the connection
    * for DB2 V8. A failed probe only prints a message and leaves usingDB2V8 false.
    */
   public TableRestore
      (String tabSchema,
       String tabName,
       Timestamp alterTime1,
       Timestamp recoveryTimestamp,
       Connection con,
       PartialVRUpdateObjects partialVRUpdateObjects,
       String dbAlias)
   {
      super();
      this.tabSchema = tabSchema;
      this.tabName = tabName;
      this.alterTime1 = alterTime1;
      this.con = con;
      this.recoveryTimestamp = recoveryTimestamp;
      this.partialVRUpdateObjects = partialVRUpdateObjects;
      if (this.partialVRUpdateObjects != null)
      {
         String [] pieces;
         pieces = new String [2];
         pieces[0] = tabSchema;
         pieces[1] = tabName;
         this.partialVRUpdateObjects.addObject(0,
                                               pieces);
      }
      this.dbAlias = dbAlias;

      try
         {
            usingDB2V8 = ORToolBox.usingDB2V8(this.con);
         }
      catch (SQLException e)
         {
            System.out.println("Error determining if using DB2V8");
         }
   }

   //private variables
   private ObjectRestore objectRestore = new ObjectRestore();
   private String tabSchema = null;
   private String tabName = null;
   private Timestamp alterTime1 = null;
   private Connection con = null;
   /**
    * Set by makeTable from ORToolBox.findAlterTime. addRootCharacteristics, addSubCharacteristics
    * and makeSumTableStr pass it on, so they depend on makeTable having run first.
    */
   private Timestamp alterTime2 = null;
   /**
    * Separator flag shared by the typed-table builders. addRootCharacteristics clears it, each
    * add*Options call that writes a clause sets it, and the next clause or constraint group
    * prepends a comma only when it is true.
    */
   boolean commaNeeded;
   /**
    * Schema of the repository tables. It is null until makeTable reads it from objectRestore, and
    * every repository query concatenates it into its FROM clause.
    */
   private String repTabSchema = null;
   private String newTablespaceName = null;
   /**
    * Parsed in makeTable from the table row's VERSION_END_TIME, and left null when that value is
    * null. findTbspaceInfo uses it to pick the table space version when no recoveryTimestamp is
    * set, and it is passed to Dependencies and TabauthRestore.
    */
   private Timestamp tableVersionEndTime;

   private Timestamp recoveryTimestamp; //Timestamp of recovered table
   /**
    * Four rows of constraint names (foreign key, check, primary key, unique), filled by
    * makeTableStr. findAllDDL hands them to the dependent-index lookup.
    */
   private String [][] constraintNames;

   /* Set to the DB2 alias that is being worked on */
   private String dbAlias;

   /**
    * Optional collector. When it is null, every lookup skips its recording step.
    */
   private PartialVRUpdateObjects partialVRUpdateObjects;

   private boolean usingDB2V8;


   /**
    * Appends one "column WITH OPTIONS ..." clause for a non-reference column of a typed table,
    * using the typed-table layout: [3] nulls, [6] default, [2] type, [7] logged, [8] compact, [9]
    * datalink features, and colInts[0] inline length. For example, CLOB column C1 with NULLS 'N',
    * LOGGED 'Y', COMPACT 'N' and inline length 0 yields "C1 WITH OPTIONS NOT NULL LOGGED NOT
    * COMPACT". The separator is ", " when commaNeeded is already set, and the method always sets
    * the flag afterwards.
    */
   public StringBuffer addNonRefOptions(String [][] colStrs,
                                        int [][] colInts,
                                        StringBuffer str,
                                        int i)
   {
      char [] propChars = null;

      if (commaNeeded)
         {
            str.append(", ");
         }
      str.append(colStrs[1][i]);
      str.append(" WITH OPTIONS");
      if (colStrs[3][i].equals("N"))
         {
            str.append(" NOT NULL");
         }
      if (colStrs[6][i] != null)
         {
            str.append(" WITH DEFAULT ").append(colStrs[6][i]);
         }
      // LOGGED and COMPACT are written in one form or the other only for LOB columns; any value
      // other than 'Y' produces the NOT form.
      if ((colStrs[2][i].equals("BLOB")) || (colStrs[2][i].equals("CLOB")))
         {
            if (colStrs[7][i].equals("Y"))
               {
                  str.append(" LOGGED");
               }
            else
               {
                  str.append(" NOT LOGGED");
               }
            if (colStrs[8][i].equals("Y"))
               {
                  str.append(" COMPACT");
               }
            else
               {
                  str.append(" NOT COMPACT");
               }
         }
      // DATALINK uses mode 'U', which leaves out the "(200)" length that makeTableStr's 'T' mode
      // adds. The feature string must be long enough for the indices specifyDatalinkOptions reads.
      if (colStrs[2][i].equals("DATALINK"))
         {
            propChars = colStrs[9][i].toCharArray();
            str = specifyDatalinkOptions(str,propChars,'U');
         }
      // Zero means no inline length was recorded, so the clause is skipped.
      if (colInts[0][i] != 0)
         {
            str.append(" INLINE LENGTH ").append(colInts[0][i]);
         }
      commaNeeded = true;
      return str;
   }

   /**
    * Appends options for a REFERENCE column of a typed table. On a root table, a column whose
    * SPECIAL_PROPS starts with 'Y' becomes "REF IS c USER GENERATED, c WITH OPTIONS NOT NULL".
    * Otherwise a clause is written only when the column is NOT NULL or has a scope table; for
    * example, NULLS 'N' with scope S.T gives "c WITH OPTIONS NOT NULL SCOPE S.T". A column needing
    * neither writes nothing and leaves commaNeeded unchanged.
    */
   public StringBuffer addReferenceOptions(String [][] colStrs,
                                           StringBuffer str,
                                           int i,
                                           boolean rootTable)
   {
      char [] propChars = null;

      // colStrs[0][i] is converted for every column, so it must be non-null. Its first character
      // is inspected only on a root table.
      propChars = colStrs[0][i].toCharArray();
      if ((rootTable) && (propChars[0] == 'Y'))
         {
            if (commaNeeded)
               {
                  str.append(",");
               }
            str.append("REF IS ").append(colStrs[1][i]);
            str.append(" USER GENERATED, ");
            str.append(colStrs[1][i]);
            str.append(" WITH OPTIONS NOT NULL");
            commaNeeded = true;
         }
      else
         {
            // The scope test looks only at SCOPE_TABNAME; SCOPE_TABSCHEMA is just copied into the
            // clause as the qualifier.
            if (colStrs[3][i].equals("N") || (colStrs[5][i] != null))
               {
                  if (commaNeeded)
                     {
                        str.append(",");
                     }
                  str.append(colStrs[1][i]);
                  str.append(" WITH OPTIONS");
                  if (colStrs[3][i].equals("N"))
                     {
                        str.append(" NOT NULL");
                     }
                  if (colStrs[5][i] != null)
                     {
                        str.append(" SCOPE ").append(colStrs[4][i]).append(".");
                        str.append(colStrs[5][i]);
                     }
                  commaNeeded = true;
               }
         }
      return str;
   }

   /**
    * Completes a root typed-table statement. It gathers the four constraint kinds with the same
    * lookup chain makeTableStr uses and names the hierarchy table found by TABLEID. It then writes
    * " HIERARCHY h (" followed by column options, foreign keys, checks, the primary key, unique
    * constraints and the closing parenthesis. The lookups must run in the listed order, because
    * each step sizes its arrays from the result before it. If nothing needs a clause, the result
    * ends in " ()".
    */
   public StringBuffer addRootCharacteristics(String tabSchema,
                                              String tabName,
                                              Timestamp alterTime1,
                                              StringBuffer tableStr,
                                              String [] visibleTabColStrs,
                                              String [][] colStrs,
                                              int [][]colInts,
                                              int numCols,
                                              Statement st)
      throws SQLException
     {
        int [] numConstraints = null;
        String [][] checkInfo = null;
        String [][] refInfo = null;
        String [][][] conColNames = null;
        int [][] numConColCols = null;
        String [][] conNamesBad = null;                // constraintNames
        
        // Reset so that the first clause inside the parentheses gets no leading comma.
        commaNeeded = false;

        //Steps:
        //1) Find number of constraints of each type
        numConstraints = findNumConstraints(tabSchema,
                                            tabName,
                                            con,
                                            alterTime1,
                                            alterTime2,
                                            st);
        //2) Find names of constraints
        conNamesBad = findConstraintNames(tabSchema,
                                          tabName,
                                          con,
                                          numConstraints,
                                          alterTime1,
                                          alterTime2,
                                          st);
        //3) Find number of columns in each constraint
        numConColCols = findNumConstraintCols(tabSchema,
                                              tabName,
                                              con,
                                              alterTime1,
                                              alterTime2,
                                              numConstraints,
                                              conNamesBad,
                                              st);
        
        //4) Find names of columns in each constraint
        conColNames = findConColNames(tabSchema,
                                      tabName,
                                      con,
                                      alterTime1,
                                      alterTime2,
                                      numConstraints,
                                      conNamesBad,
                                      numConColCols,
                                      st);

        //Check constraints

        checkInfo = findCheckInfo(con,
                                  tabSchema,
                                  tabName,
                                  numConstraints,
                                  alterTime2,
                                  st);

        refInfo = findReferenceInfo(con,
                                    tabSchema,
                                    tabName,
                                    alterTime2,
                                    numConstraints,
                                    st);
        // Here visibleTabColStrs is the findTypedTableStrInfo result, so index 2 holds TABLEID.
        String superTabName = findHierarchyTable(con, visibleTabColStrs[2],
             alterTime1, st);

        // Written before the opening parenthesis that encloses the column options and constraints.
        tableStr.append(" HIERARCHY "). append(superTabName);

        tableStr.append(" (");

        // Only REFERENCE columns and columns that are NOT NULL, have a default, or are LOB or
        // DATALINK get a clause; every other column is left out of the list.
        for (int i = 0; i < numCols; i++)
          {
             /* Take reference column as-is and only "if necessary" handle everything else
              */

             if (colStrs[2][i].equals("REFERENCE"))
               {
                  tableStr = addReferenceOptions(colStrs, tableStr, i, true);
               }
             else if ((colStrs[3][i].equals("N")) ||
                      (colStrs[6][i] != null) ||
                      (colStrs[2][i].equals("BLOB")) ||
                      (colStrs[2][i].equals("CLOB")) ||
                      (colStrs[2][i].equals("DATALINK")))
               {
                  tableStr = addNonRefOptions(colStrs, colInts, tableStr, i);
               }        
          } /* for each column */

        //Specify foreign key (referential) constraints
        if (numConstraints[0] > 0)
           {
              // Each constraint group prepends a comma only if something was already written, then
              // sets commaNeeded so the next group does the same.
              if (commaNeeded) tableStr.append(",");
              tableStr = specifyForeignKeys(tableStr, numConstraints[0], refInfo);
              commaNeeded = true;
           }

        //Specify check constraints

        if (numConstraints[1] > 0)
           {
              if (commaNeeded) tableStr.append(",");
              tableStr = specifyCheckConstraints(tableStr, numConstraints[1], checkInfo);
              commaNeeded = true;
           }

        //Specify primary key constraints

        if (numConstraints[2] > 0)
           {
              if (commaNeeded) tableStr.append(",");
              tableStr = specifyPrimaryKey(conNamesBad, numConColCols, conColNames, tableStr);
              commaNeeded = true;
           }

        //Specify unique constraints

        if (numConstraints[3] > 0)
           {
              if (commaNeeded) tableStr.append(",");
              tableStr = specifyUniqueConstraints(tableStr, numConstraints[3], conNamesBad, numConColCols, conColNames);
              commaNeeded = true;
           }
        //Complete table creation

        tableStr.append(")");
        return tableStr;
     }

   /**
    * Completes a subtable statement as " UNDER schema.super INHERIT SELECT PRIVILEGES (...)". The
    * super table name comes from the hierarchy rows. Only columns returned by findNonInheritedCols
    * get option clauses, and only foreign key and check constraints are added; primary and unique
    * keys are not written here.
    */
   public StringBuffer addSubCharacteristics(String tabSchema,
                                             String tabName,
                                             Timestamp alterTime1,
                                             StringBuffer tableStr,
                                             String [] visibleTabColStrs,
                                             String [][] colStrs,
                                             int [][]colInts,
                                             int numCols,
                                             Statement st)
      throws SQLException
     {
        String superTabName = null;
        String [] nonInheritedCols = null;
        int [] numConstraints = null;
        String [][] checkInfo = null;
        String [][] refInfo = null;

        superTabName = findSuperTable(tabSchema, tabName, alterTime1, st);
        nonInheritedCols = findNonInheritedCols(st);

        numConstraints = findNumConstraints(tabSchema,
                                            tabName,
                                            con,
                                            alterTime1,
                                            alterTime2,
                                            st);

        //Check constraints

        checkInfo = findCheckInfo(con,
                                  tabSchema,
                                  tabName,
                                  numConstraints,
                                  alterTime2,
                                  st);

        refInfo = findReferenceInfo(con,
                                    tabSchema,
                                    tabName,
                                    alterTime2,
                                    numConstraints,
                                    st);
        // The super table is qualified with this table's own schema.
        tableStr.append(" UNDER ");
        tableStr.append(tabSchema).append(".");
        tableStr.append(superTabName).append(" INHERIT SELECT PRIVILEGES (");
        // The outer loop keeps COLNO order. For example, with columns A, B, C and non-inherited
        // names [C], only C is tested for options.
        for (int i = 0; i < numCols; i++)
          {
             for (int j = 0; j < nonInheritedCols.length; j++)
               {
                  if (colStrs[1][i].equals(nonInheritedCols[j]))
                    {
                       if (colStrs[2][i].equals("REFERENCE"))
                        {
                           tableStr = addReferenceOptions(colStrs, tableStr, i, false);
                        }
                       else if ((colStrs[3][i].equals("N")) ||
                                (colStrs[6][i] != null) ||
                                (colStrs[2][i].equals("BLOB")) ||
                                (colStrs[2][i].equals("CLOB")) ||
                                (colStrs[2][i].equals("DATALINK")))
                        {
                           tableStr = addNonRefOptions(colStrs, colInts, tableStr, i);
                        }
                    }
               }
          }

        //Specify foreign key (referential) constraints
        if (numConstraints[0] > 0)
           {
              if (commaNeeded) tableStr.append(",");
              tableStr = specifyForeignKeys(tableStr, numConstraints[0], refInfo);
              commaNeeded = true;
           }

        //Specify check constraints

        if (numConstraints[1] > 0)
           {
              if (commaNeeded) tableStr.append(",");
              tableStr = specifyCheckConstraints(tableStr, numConstraints[1], checkInfo);
              commaNeeded = true;
           }

        tableStr.append(")");
        return tableStr;
     }

   /**
    * Assembles the final statement list in execution order: the optional table space DDL, the
    * table or summary table statement, its grants from TabauthRestore, then dependent index and
    * view statements from Dependencies. Counts are taken first so the array is allocated once at
    * its exact size. With a table space string, 2 grants, 3 indexes and 1 view the array has 8
    * entries: [0] table space, [1] table, [2..3] grants, [4..6] indexes, [7] view. Without the
    * table space string it has 7 entries, starting with the table.
    */
   public String [] findAllDDL
      (Timestamp alterTime2,
       String tabSchema,
       String tabName,
       String tableStr,
       Statement st,
       String [] visibleTabColStrs,
       String newTablespName,
       String tableSpaceStr)
    throws SQLException
  {
    String [] constraintInfo = null;
    String [] finalResults = null;
    int index;
    String [][] indNames = null;
    String [] tmpResults = null;
    int totalInd;
    int totalViews;
    Dependencies dependentItems = null;
    String [][] views = null;
    TabauthRestore tauthorities = null;

    //Find all index statements
    totalInd = 0;
    totalViews = 0;
    // Both helpers need repTabSchema and tableVersionEndTime, so makeTable must have set them.
    dependentItems = new Dependencies(con,
                                      repTabSchema,
                                      st,
                                      tableVersionEndTime,
                                      partialVRUpdateObjects);

    tauthorities = new TabauthRestore(con,
                                      repTabSchema,
                                      recoveryTimestamp,
                                      tableVersionEndTime,
                                      partialVRUpdateObjects);

    // Passes the constraintNames field that makeTableStr fills, together with alterTime2 and the
    // recovery point.
    indNames = dependentItems.makeDependentIndexes(tabSchema,
                                                   tabName,
                                                   alterTime2,
                                                   recoveryTimestamp,
                                                   constraintNames);
      
    // indNames is jagged and each row may hold several statements, so the total counts every inner
    // element.
    for (int i = 0; i < indNames.length; i++)
      {
         totalInd = totalInd + indNames[i].length;
      }

    tmpResults = tauthorities.makeTablePrivileges(tabSchema, tabName,
         alterTime2);
    int tauth = tmpResults.length;

    views = dependentItems.makeDependentViews(tabSchema, tabName,
         recoveryTimestamp);

    for (int i = 0; i < views.length; i++)
      {
         totalViews = totalViews + views[i].length;
      }

    // index marks the slot that holds the table statement: 0 when it stands alone, 1 when the
    // table space statement comes first.
    index = 0;
      //Set results to the table string (plus the table space string (if it
      // exists)).

    if (tableSpaceStr == null)
      {
         constraintInfo = new String [1 + tauth + totalInd + totalViews];
         constraintInfo[0] = tableStr;
      }
    else
      {
         constraintInfo = new String [2 + tauth + totalInd + totalViews];
         constraintInfo[0] = tableSpaceStr;
         constraintInfo[1] = tableStr;

         index = 1;
      }

      //Include all grants after the table has been created
    for (int i = 0; i < tmpResults.length; i++)
      {
         // Grants start in the slot right after the table statement.
         constraintInfo[i + index + 1] = tmpResults[i];
      }

    // Moves past the table statement and all grants. For example, with a table space string and 2
    // grants, index becomes 1 + 2 + 1 = 4.
    index = index + tauth + 1;

    // Indexes and then views are copied flat, in row order, advancing index by one per statement.
    // The totals summed earlier make the last write land on the final slot.
    for (int i = 0; i < indNames.length; i++)
      {
         for (int j = 0; j < indNames[i].length; j++)
           {
              constraintInfo[index] = indNames[i][j];
              index++;
           }

      }

    for (int i = 0; i < views.length; i++)
      {
         for (int j = 0; j < views[i].length; j++)
           {
              constraintInfo[index] = views[i][j];
              index++;
           }
      }

    finalResults = constraintInfo;

    return finalResults;
  }

   /**
    * Returns one [name, text] row for each check constraint of the table at the recovery point.
    * The array is sized from numConstraints[1], which findNumConstraints counts from ARY_TABCONST
    * rows of type 'K', and it is filled from ARY_CHECKS. An extra row would throw
    * ArrayIndexOutOfBoundsException, so both tables must agree for the same point in time. With
    * recording on, each check also records [name, schema, table, definer].
    */
   public String [][] findCheckInfo(Connection con,
                                    String tabSchema,
                                    String tabName,
                                    int [] numConstraints,
                                    Timestamp alterTime2,
                                    Statement st)
      throws SQLException
     {
        String [][] checkInfo = null;
        StringBuffer str = null;
        ResultSet rs = null;
        String temp = null;
        int numed = 0;
        String [] partialVRUpdateObjectInfo = null;
        String definer = null;
        PreparedStatement ps = null;

        try
          {
             //Check constraints

             checkInfo = new String [numConstraints[1]][2];
             str = new StringBuffer("SELECT CONSTNAME,TEXT,DEFINER");
             str.append(" FROM ").append(repTabSchema);
             str.append(".ARY_CHECKS WHERE TABSCHEMA = ?");
             str.append(" AND TABNAME = ?");

             // Adds the recovery-time predicate and returns the buffer to continue with.
             str = ORToolBox.makeTimestampComparisonBuf(recoveryTimestamp, str);

             temp = str.toString();
             ps = prepareQuery(st.getConnection(), temp, new String [] {tabSchema, tabName});
             rs = ps.executeQuery();

             numed = 0;
             // numed advances once per row, so the ARY_CHECKS row order becomes the order in which
             // specifyCheckConstraints writes the checks.
             while (rs.next())
               {
                  checkInfo[numed][0] = rs.getString(1);
                  checkInfo[numed][1] = rs.getString(2);

                             //For partial VR
                  definer = rs.getString(3);
                  if (partialVRUpdateObjects != null)
                    {
                       partialVRUpdateObjectInfo = new String [4];
                       partialVRUpdateObjectInfo[0] = checkInfo[numed][0];
                       partialVRUpdateObjectInfo[1] = tabSchema;
                       partialVRUpdateObjectInfo[2] = tabName;
                       partialVRUpdateObjectInfo[3] = definer;
                       partialVRUpdateObjects.addObject(6,
                                                        partialVRUpdateObjectInfo);
                    }
                             //Done with partial VR stuff
                  numed++;
               }
          }
        finally
          {
             ORToolBox.cleanUp(rs);
             ORToolBox.cleanUp(ps);
          }
        return checkInfo;
     }

   /**
    * Returns five parallel rows indexed by column position in COLNO order: [0] LENGTH, [1] SCALE,
    * [2] CODEPAGE, [3] PARTKEYSEQ, [4] INLINE_LENGTH. Each row has numCols slots from findNumCols,
    * so the query must return no more rows than that; slots without a row stay 0.
    */
   public int [][] findColumnIntInfo(String tabSchema,
                                     String tabName,
                                     Connection con,
                                     int numCols,
                                     Timestamp alterTime1,
                                     Timestamp alterTime2,
                                     Statement st)
      throws SQLException
     {
        int [][] colInts = null;
        String temp = null;
        StringBuffer str = null;
        ResultSet rs2 = null;
        int numed = 0;
        PreparedStatement ps = null;

        try
          {
             colInts = new int [5][];

             for (int i = 0; i < colInts.length; i++)
               {
                  colInts[i] = new int [numCols];
               }

             str = new StringBuffer("SELECT LENGTH,SCALE,CODEPAGE,PARTKEYSEQ,INLINE_LENGTH ");
             str.append("FROM ").append(repTabSchema).append(".ARY_COLUMNS ");
             str.append("WHERE TABSCHEMA = ?");
             str.append(" AND TABNAME = ?");

             str = ORToolBox.makeTimestampComparisonBuf(recoveryTimestamp, str);
             // COLNO ordering keeps position i aligned with the same column in findColumnStrInfo's
             // result.
             str.append(" ORDER BY COLNO");
             temp = str.toString();
             ps = prepareQuery(st.getConnection(), temp, new String [] {tabSchema, tabName});
             rs2 = ps.executeQuery();
             numed = 0;
             while (rs2.next())
               {
                  colInts[0][numed] = rs2.getInt(1);
                  colInts[1][numed] = rs2.getInt(2);
                  colInts[2][numed] = rs2.getInt(3);
                  colInts[3][numed] = rs2.getInt(4);
                  colInts[4][numed] = rs2.getInt(5);
                  numed++;
               }            // while (rs2.next())

          }                                                  // try
        finally
          {
             ORToolBox.cleanUp(rs2);
             ORToolBox.cleanUp(ps);
          }
        return colInts;
     }

   /**
    * Returns fifteen parallel rows in COLNO order that follow the SELECT list: [0] COLNAME, [1]
    * TYPENAME, [2] NULLS, [3] DEFAULT, [4] LOGGED, [5] COMPACT, [6] REMARKS, [7] DL_FEATURES, [8]
    * and [9] target type schema and name, [10] IDENTITY, [11] GENERATED, [12] TEXT, [13] and [14]
    * scope schema and name. makeTableStr reads these indices directly, so reordering the SELECT
    * list means changing it as well. With recording on, each column name is also recorded.
    */
   public String [][] findColumnStrInfo(String tabSchema,
                                        String tabName,
                                        Connection con,
                                        int numCols,
                                        Timestamp alterTime1,
                                        Timestamp alterTime2,
                                        Statement st)
      throws SQLException
     {
        String [] partialVRUpdateObjectInfo = null;
        int numed = 0;
        ResultSet rs2 = null;
        PreparedStatement ps = null;
        String temp = null;
        StringBuffer str = null;
        String [][] colStrs = null;

        try
          {
             str = new StringBuffer("SELECT COLNAME,TYPENAME,NULLS,DEFAULT,LOGGED,");
             str.append("COMPACT,REMARKS,DL_FEATURES,TARGET_TYPESCHEMA,TARGET_TYPENAME,");
             str.append("IDENTITY,GENERATED,TEXT,SCOPE_TABSCHEMA,SCOPE_TABNAME ");
             str.append("FROM ").append(repTabSchema);
             str.append(".ARY_COLUMNS WHERE TABSCHEMA = ?");
             str.append(" AND TABNAME = ?");

             str = ORToolBox.makeTimestampComparisonBuf(recoveryTimestamp, str);
             str.append(" ORDER BY COLNO");

             temp = str.toString();
             colStrs = new String [15][];
             for (int i = 0; i < colStrs.length; i++)
               {
                  colStrs[i] = new String [numCols];
               }

             ps = prepareQuery(st.getConnection(), temp, new String [] {tabSchema, tabName});
             rs2 = ps.executeQuery();

             numed = 0;
             while (rs2.next())
               {
                  colStrs[0][numed] = rs2.getString(1);

                             //For partial VR
                  if (partialVRUpdateObjects != null)
                    {
                       partialVRUpdateObjectInfo = new String [3];
                       partialVRUpdateObjectInfo[0] = tabSchema;
                       partialVRUpdateObjectInfo[1] = tabName;
                       partialVRUpdateObjectInfo[2] = colStrs[0][numed];
                       partialVRUpdateObjects.addObject(2,
                                                        partialVRUpdateObjectInfo);
                    }
                             //Done with partial VR stuff
                  colStrs[1][numed] = rs2.getString(2);
                  colStrs[2][numed] = rs2.getString(3);
                  colStrs[3][numed] = rs2.getString(4);
                  colStrs[4][numed] = rs2.getString(5);
                  colStrs[5][numed] = rs2.getString(6);
                  colStrs[6][numed] = rs2.getString(7);
                  colStrs[7][numed] = rs2.getString(8);
                  colStrs[8][numed] = rs2.getString(9);
                  colStrs[9][numed] = rs2.getString(10);
                  colStrs[10][numed] = rs2.getString(11);
                  colStrs[11][numed] = rs2.getString(12);
                  colStrs[12][numed] = rs2.getString(13);
                  colStrs[13][numed] = rs2.getString(14);
                  colStrs[14][numed] = rs2.getString(15);
                  numed++;
               }            // while (rs2.next())

          }                                                  // try
        finally
          {
             ORToolBox.cleanUp(rs2);
             ORToolBox.cleanUp(ps);
          }
        return colStrs;
     }

   /**
    * Fills in the ordered key column names for each constraint from ARY_KEYCOLUSE. The jagged
    * result has the shape [kind][constraint][column] taken from numConstraints and numConColCols,
    * so it must follow findNumConstraintCols with the same names. numed2 tracks the next free slot
    * of each constraint. Rows arrive in COLSEQ order, so a primary key PK1 with COLSEQ 1 = A and 2
    * = B ends as conColNames[2][0] = {A, B}.
    */
   public String [][][] findConColNames(String tabSchema,
                                        String tabName,
                                        Connection con,
                                        Timestamp alterTime1,
                                        Timestamp alterTime2,
                                        int [] numConstraints,
                                        String [][] conNamesBad,
                                        int [][] numConColCols,
                                        Statement st)
      throws SQLException
     {
        ResultSet rs = null;
        StringBuffer str = null;
        String temp = null;
        String [][][] conColNames = null;
        int [][] numed2 = null;        // Number of columns found so far for each constraint
        PreparedStatement ps = null;

        //Find names of columns in the constraint

        numed2 = new int [4][];
        for (int i = 0; i < numed2.length; i++)
          {
             numed2[i] = new int [numConstraints[i]];
          }

        for (int i = 0; i < numed2.length; i++)
          {
             for (int j = 0; j < numed2[i].length; j++)
               {
                  numed2[i][j] = 0;
               }
          }
        conColNames = new String [4][][];
        for (int i = 0; i < conColNames.length; i++)
          {
             conColNames[i] = new String [numConstraints[i]][];
          }

        for (int i = 0; i < conColNames.length; i++)
          {
             for (int j = 0; j < conColNames[i].length; j++)
               {
                  conColNames[i][j] = new String [numConColCols[i][j]];
               }
          }

        try
          {
             str = new StringBuffer("SELECT CONSTNAME,COLNAME FROM ");
             str.append(repTabSchema).append(".ARY_KEYCOLUSE WHERE TABSCHEMA = ?");
             str.append(" AND TABNAME = ?");
             str = ORToolBox.makeTimestampComparisonBuf(recoveryTimestamp, str);
             str.append(" ORDER BY COLSEQ");
             temp = str.toString();
             ps = prepareQuery(st.getConnection(), temp, new String [] {tabSchema, tabName});
             rs = ps.executeQuery();
             while (rs.next())
               {
                  temp = rs.getString(1);

                  for (int i = 0; i < conNamesBad.length; i++)
                    {
                       for (int j = 0; j < conNamesBad[i].length; j++)
                         {
                            // A name listed under two kinds is filled in both places, the same way
                            // findNumConstraintCols counted it.
                            if (temp.equals(conNamesBad[i][j]))
                              {
                                 conColNames[i][j][numed2[i][j]] = rs.getString(2);

                                             //For partial VR
                                 if (partialVRUpdateObjects != null)
                                   {
                                      String [] partialVRUpdateObjectInfo =
                                      { temp, tabSchema, tabName,
                                        conColNames[i] [j] [numed2[i] [j] ] };
                                      partialVRUpdateObjects.addObject(3,
                                                                       partialVRUpdateObjectInfo);
                                   }
                                             //Done with partial VR stuff

                                 numed2[i][j]++;

                              }
                         }
                    }
               }            // while (rs.next())

          }                                                  // try
        finally
          {
             ORToolBox.cleanUp(rs);
             ORToolBox.cleanUp(ps);
          }
        return conColNames;
     }

   /**
    * Returns [name, ENFORCED, ENABLEQUERYOPT] for the constraints of one TYPE code, sized by the
    * caller's count. It binds the tabSchema and tabName fields, so it always serves the table this
    * object was built for.
    */
   public String [][] findConstraintInfo(int numConstraints,
                                         String type,
                                         Statement st)
      throws SQLException
     {
        ResultSet rs = null;
        StringBuffer str = null;
        String temp = null;
        String [][] conNames = null;
        int numed2;
        PreparedStatement ps = null;

        try
          {
             conNames = new String [numConstraints][3];
             numed2 = 0;
             str = new StringBuffer("SELECT CONSTNAME, ENFORCED, ENABLEQUERYOPT FROM ");
             str.append(repTabSchema).append(".ARY_TABCONST WHERE TABSCHEMA = ?");
             str.append(" AND TABNAME = ?");
             str.append(" AND TYPE = ?");
             str = ORToolBox.makeTimestampComparisonBuf(recoveryTimestamp, str);
             temp = str.toString();
             ps = prepareQuery(st.getConnection(), temp,
                               new String [] {tabSchema, tabName, type});
             rs = ps.executeQuery();
             numed2 = 0;
             while (rs.next())
               {
                  conNames[numed2][0] = rs.getString(1);
                  conNames[numed2][1] = rs.getString(2);
                  conNames[numed2][2] = rs.getString(3);
                  numed2++;
               }

          }                                                  // try
        finally
          {
             ORToolBox.cleanUp(rs);
             ORToolBox.cleanUp(ps);
          }
        return conNames;
     }

   /**
    * Splits ARY_TABCONST rows into four name lists by TYPE: 'F' foreign key, 'K' check, 'P'
    * primary key and 'U' unique, each with its own fill counter. The sizes come from
    * findNumConstraints, which runs the same filtered query, so the counts match.
    */
   public String [][] findConstraintNames(String tabSchema,
                                          String tabName,
                                          Connection con,
                                          int [] numConstraints,
                                          Timestamp alterTime1,
                                          Timestamp alterTime2,
                                          Statement st)
      throws SQLException
     {
        String [][] conNames = null;
        int numed;
        int numed2;
        int numed3;
        ResultSet rs = null;
        StringBuffer str = null;
        String temp = null;
        String [] partialVRUpdateObjectInfo = null;
        PreparedStatement ps = null;
        numed2 = 0;
        numed3 = 0;

        try
          {
             conNames = new String [4][];
             numed = 0;

             conNames [0] = new String [numConstraints [0] ];
             conNames [1] = new String [numConstraints [1] ];
             conNames [2] = new String [numConstraints [2] ];
             conNames [3] = new String [numConstraints [3] ];

             //Find the names of the constraints and store them in conNames
             str = new StringBuffer("SELECT TYPE,CONSTNAME,DEFINER FROM ");
             str.append(repTabSchema).append(".ARY_TABCONST WHERE TABSCHEMA = ?");
             str.append(" AND TABNAME = ?");
             str = ORToolBox.makeTimestampComparisonBuf(recoveryTimestamp, str);
             temp = str.toString();
             ps = prepareQuery(st.getConnection(), temp, new String [] {tabSchema, tabName});
             rs = ps.executeQuery();
             numed = 0;
             while (rs.next())
               {
                  if (rs.getString(1).equals("F"))
                    {
                       conNames [0] [numed] = rs.getString(2);
                       numed++;                              // F = foreign key
                    }
                  else if (rs.getString(1).equals("K"))
                    {
                       conNames [1] [numed2] = rs.getString(2);
                       numed2++;               // K = check constraint
                    }
                  else if (rs.getString(1).equals("P"))
                    {
                       // Slot 0 is the only primary key entry, and specifyPrimaryKey reads it
                       // there.
                       conNames [2] [0] = rs.getString(2);
                    }                            // P = primary key
                  else if (rs.getString(1).equals("U"))
                    {
                       conNames [3] [numed3] = rs.getString(2);
                       numed3++;                              // U = unique key
                    }

                             //For partial VR
                  if (partialVRUpdateObjects != null)
                    {
                       partialVRUpdateObjectInfo = new String [4];
                       partialVRUpdateObjectInfo[0] = rs.getString(2);
                       partialVRUpdateObjectInfo[1] = tabSchema;
                       partialVRUpdateObjectInfo[2] = tabName;
                                    //Need the definer (the next field)
                       partialVRUpdateObjectInfo[3] = rs.getString(3);
                       partialVRUpdateObjects.addObject(4,
                                                        partialVRUpdateObjectInfo);
                    }
                             //Done with partial VR stuff

               }            // while (rs.next())

          }                                                  // try
        finally
          {
             ORToolBox.cleanUp(rs);
             ORToolBox.cleanUp(ps);
          }
        return conNames;
     }

   /**
    * Looks up the name of the TYPE 'H' table that shares the given TABLEID at alterTime;
    * addRootCharacteristics writes this name in the HIERARCHY clause. The timestamp is embedded as
    * quoted Timestamp.toString text rather than bound. The cursor is advanced once and read, so a
    * matching row must exist.
    */
   public String findHierarchyTable(Connection con,
                                    String it,
                                    Timestamp alterTime,
                                    Statement st) throws SQLException
     {
        String hierarchyName = null;
        ResultSet rs = null;
        StringBuffer str = null;
        String temp = null;
        PreparedStatement ps = null;

        try
        {
            str = new StringBuffer("SELECT TABNAME FROM ");
            str.append(repTabSchema).append(".ARY_TABLES WHERE TABLEID = ?");
            str.append(" AND TYPE = 'H'");
            str.append(" AND ALTER_TIME1 = '").append(alterTime).append("'");

            temp = str.toString();
            ps = prepareQuery(st.getConnection(), temp, new String [] {it});
            rs = ps.executeQuery();
            rs.next();
            hierarchyName = rs.getString(1);
        }
        finally
        {
            ORToolBox.cleanUp(rs);
            ORToolBox.cleanUp(ps);
        }
        return hierarchyName;
    }

   /**
    * Lists the COLNAME of rows whose TABNAME equals SOURCE_TABNAME, for the tabSchema and tabName
    * fields at the recovery point. The query runs twice: once to count the rows and size the
    * array, then again to fill it. Under JDBC, re-executing a PreparedStatement closes its
    * previous ResultSet, and the fill loop relies on both runs returning the same rows.
    */
   public String[] findNonInheritedCols(Statement st)
    throws SQLException
    {
       String [] nonInheritedCols = null;
       int numed = 0;
       int numed2 = 0;
       StringBuffer str = null;
       ResultSet rs = null;
       PreparedStatement ps = null;

       try
         {
            str = new StringBuffer("SELECT COLNAME ");
            str.append("FROM ").append(repTabSchema).append(
                 ".ARY_COLUMNS WHERE TABNAME = SOURCE_TABNAME ");
            str.append("AND TABSCHEMA = ?").append(
                 " AND TABNAME = ?");
            str = ORToolBox.makeTimestampComparisonBuf(recoveryTimestamp, str);
            str.append(" ORDER BY COLNO");
            String temp = str.toString();
            ps = prepareQuery(st.getConnection(), temp, new String [] {tabSchema, tabName});
            rs = ps.executeQuery();
            numed2 = 0;
            while (rs.next())
              {
                 numed2++;
              }

            nonInheritedCols = new String [numed2];
            rs = ps.executeQuery();

            numed = 0;
            while (rs.next())
              {
                 nonInheritedCols[numed] = rs.getString(1);
                 numed++;
              }

         }
       finally
         {
            ORToolBox.cleanUp(rs);
            ORToolBox.cleanUp(ps);
         }
       return nonInheritedCols;
    }

   /**
    * Returns the largest COLCOUNT among the matching ARY_TABLES rows, or 0 when none match; 0
    * gives empty column arrays and an empty column list. This count sizes every column array, so
    * it bounds how many rows the column queries may return.
    */
   public int findNumCols(String tabSchema,
                          String tabName,
                          Connection con,
                          Timestamp alterTime1,
                          Statement st)
      throws SQLException
     {
        int numCols = 0;
        ResultSet rs = null;
        StringBuffer str = null;
        String temp = null;
        PreparedStatement ps = null;
        try
          {
             str = new StringBuffer("SELECT COLCOUNT FROM ").append(repTabSchema);
             str.append(".ARY_TABLES WHERE TABSCHEMA = ?");
             str.append(" AND TABNAME = ?");
             // alterTime1 is embedded as quoted Timestamp.toString text, so it must match the
             // stored ALTER_TIME1 exactly.
             str.append(" AND ALTER_TIME1 = '").append(alterTime1).append("'");
             temp = str.toString();
             ps = prepareQuery(st.getConnection(), temp, new String [] {tabSchema, tabName});
             rs = ps.executeQuery();
             while (rs.next())
               {
                  if (rs.getInt(1) > numCols)
                     numCols = rs.getInt(1) ;

               }
          }
        finally
         {
            ORToolBox.cleanUp(rs);
            ORToolBox.cleanUp(ps);
         }

        return numCols;
     }

   /**
    * Counts key columns per constraint: each ARY_KEYCOLUSE row for the table adds one to every
    * [kind][index] whose name equals its CONSTNAME. For example, unique constraint U1 at
    * conNamesBad[3][0] with three key-column rows gives numConColCols[3][0] = 3. These counts size
    * the arrays in findConColNames and bound the loops in specifyPrimaryKey and
    * specifyUniqueConstraints.
    */
   public int[][] findNumConstraintCols(String tabSchema,
                                        String tabName,
                                        Connection con,
                                        Timestamp alterTime1,
                                        Timestamp alterTime2,
                                        int [] numConstraints,
                                        String [][] conNamesBad,
                                        Statement st)
    throws SQLException
    {
       ResultSet rs = null;
       StringBuffer str = null;
       String temp = null;
       int [][] numConColCols = null;
       PreparedStatement ps = null;


       //Find number of columns in each constraint

       numConColCols = new int [4][];
       for (int i = 0; i < numConColCols.length; i++)
         {
            numConColCols[i] = new int [numConstraints[i]];
         }

       for (int i = 0; i < numConColCols.length; i++)
         {
            for (int j = 0; j < numConColCols[i].length; j++)
              {
                 numConColCols[i][j] = 0;
              }
         }
       try
         {
            //Find Names and number of columns for all 4 types of constraints



            str = new StringBuffer("SELECT CONSTNAME FROM ");
            str.append(repTabSchema).append(".ARY_KEYCOLUSE WHERE TABSCHEMA = ?");
            str.append(" AND TABNAME = ?");
            str = ORToolBox.makeTimestampComparisonBuf(recoveryTimestamp, str);
            temp = str.toString();
            ps = prepareQuery(st.getConnection(), temp, new String [] {tabSchema, tabName});
            rs = ps.executeQuery();

            while (rs.next())
              {
                 for (int i = 0; i < conNamesBad.length; i++)
                   {
                      for (int j = 0; j < conNamesBad[i].length; j++)
                        {
                           temp = rs.getString(1);
                           if (temp.equals(conNamesBad[i][j]))
                             {
                                numConColCols[i][j] = numConColCols[i][j] + 1;
                             }
                        }
                   }
              }

         }
       finally
         {
            ORToolBox.cleanUp(rs);
            ORToolBox.cleanUp(ps);
         }
       return numConColCols;
    }

   /**
    * Counts the table's ARY_TABCONST rows by TYPE into four slots: [0] 'F', [1] 'K', [2] 'P', [3]
    * 'U'; other codes are ignored. Every constraint array in this class is sized from these
    * counts, and conNamesBad, numConColCols and conColNames use the same slot order.
    */
   public int[] findNumConstraints(String tabSchema,
                                   String tabName,
                                   Connection con,
                                   Timestamp alterTime1,
                                   Timestamp alterTime2,
                                   Statement st)
      throws SQLException
     {
        ResultSet rs = null;
        StringBuffer str = null;
        String temp = null;
        int [] numConstraints = null;
        PreparedStatement ps = null;

        numConstraints = new int [4];
        try
          {
             for (int i = 0; i < numConstraints.length; i++)
               {
                  numConstraints[i] = 0;
               }

             str = new StringBuffer("SELECT TYPE FROM ").append(repTabSchema);
             str.append(".ARY_TABCONST WHERE TABSCHEMA = ?");
             str.append(" AND TABNAME = ?");

             str = ORToolBox.makeTimestampComparisonBuf(recoveryTimestamp, str);
             temp = str.toString();
             ps = prepareQuery(st.getConnection(), temp, new String [] {tabSchema, tabName});
             rs = ps.executeQuery();
             while (rs.next())
               {
                  if (rs.getString(1).equals("F"))
                    {
                       numConstraints[0]++;
                    }
                  else if (rs.getString(1).equals("K"))
                    {
                       numConstraints[1]++;         // CHECK
                    }
                  else if (rs.getString(1).equals("P"))
                    {
                       numConstraints[2]++;         // PRIMARY KEY
                    }
                  else if (rs.getString(1).equals("U"))
                    {
                       numConstraints[3]++;               // UNIQUE KEY
                    }
               }            // while (rs.next())

          }                                                  // try

        finally
          {
             ORToolBox.cleanUp(rs);
             ORToolBox.cleanUp(ps);
          }
        return numConstraints;
     }

   /**
    * Returns one row per foreign key in the layout specifyForeignKeys reads: [0] name, [1] and [2]
    * referenced schema and table, [3] delete rule, [4] update rule, [5] foreign key column list,
    * [6] referenced column list. It is sized by numConstraints[0], so ARY_REFERENCES must hold no
    * more rows than there are 'F' rows at the same point.
    */
   public String [][] findReferenceInfo(Connection con,
                                        String tabSchema,
                                        String tabName,
                                        Timestamp alterTime2,
                                        int [] numConstraints,
                                        Statement st)
      throws SQLException
     {
        ResultSet rs = null;
        StringBuffer str = null;
        String temp = null;
        String [][] refInfo = null;
        String [] partialVRUpdateObjectInfo = null;
        String definer = null;
        int numed = 0;
        PreparedStatement ps = null;

        try
          {
             refInfo = new String [numConstraints[0]][7];
             str = new StringBuffer("SELECT CONSTNAME,REFTABSCHEMA,REFTABNAME,");
             str.append("DELETERULE,UPDATERULE,FK_COLNAMES,PK_COLNAMES,DEFINER FROM ");
             str.append(repTabSchema).append(".ARY_REFERENCES WHERE TABSCHEMA = ?");
             str.append(" AND TABNAME = ?");
             str = ORToolBox.makeTimestampComparisonBuf(recoveryTimestamp, str);
             temp = str.toString();
             ps = prepareQuery(st.getConnection(), temp, new String [] {tabSchema, tabName});
             rs = ps.executeQuery();
             numed = 0;
             while (rs.next())
               {
                  refInfo[numed][0] = rs.getString(1);
                  refInfo[numed][1] = rs.getString(2);
                  refInfo[numed][2] = rs.getString(3);
                  refInfo[numed][3] = rs.getString(4);
                  refInfo[numed][4] = rs.getString(5);
                  refInfo[numed][5] = rs.getString(6);
                  refInfo[numed][6] = rs.getString(7);

                             //For partial VR
                  definer = rs.getString(8);
                  if (partialVRUpdateObjects != null)
                    {
                       partialVRUpdateObjectInfo = new String [4];
                       partialVRUpdateObjectInfo[0] = refInfo[numed][0];
                       partialVRUpdateObjectInfo[1] = tabSchema;
                       partialVRUpdateObjectInfo[2] = tabName;
                       partialVRUpdateObjectInfo[3] = definer;
                       partialVRUpdateObjects.addObject(5,
                                                        partialVRUpdateObjectInfo);
                    }
                             //Done with partial VR stuff
                  numed++;
               }
          }
        finally
          {
             ORToolBox.cleanUp(rs);
             ORToolBox.cleanUp(ps);
          }
        return refInfo;
     }

   /**
    * Returns SUPER_NAME from the first ARY_HIERARCHIES row in which this table is the subtable, or
    * null when no row matches. The recorded entry reads METATYPE, SUB_SCHEMA and SUB_NAME from the
    * cursor's current row.
    */
   public String findSuperTable(String tabSchema,
                                String tabName,
                                Timestamp alterTime1,
                                Statement st)
    throws SQLException
    {
       ResultSet rs = null;
       String temp = null;
       StringBuffer str = null;
       String superTabName = null;
       String [] partialVRUpdateObjectInfo = null;
       PreparedStatement ps = null;

       try
         {
            str = new StringBuffer("SELECT SUPER_NAME,METATYPE,SUB_SCHEMA,SUB_NAME FROM ");
            str.append(repTabSchema).append(".ARY_HIERARCHIES WHERE ");
            str.append("SUB_SCHEMA = ?").append(
                 " AND SUB_NAME = ?");
            str = ORToolBox.makeTimestampComparisonBuf(recoveryTimestamp, str);
            temp = str.toString();

            ps = prepareQuery(st.getConnection(), temp, new String [] {tabSchema, tabName});
            rs = ps.executeQuery();
            if (rs.next()) superTabName = rs.getString(1);

            //For partial VR
            if (partialVRUpdateObjects != null)
              {
                 partialVRUpdateObjectInfo = new String [3];
                 partialVRUpdateObjectInfo[0] = rs.getString(2);
                 partialVRUpdateObjectInfo[1] = rs.getString(3);
                 partialVRUpdateObjectInfo[2] = rs.getString(4);
                 partialVRUpdateObjects.addObject(8,
                                                  partialVRUpdateObjectInfo);
              }
            //Done with partial VR stuff

         }
       finally
         {
            ORToolBox.cleanUp(rs);
            ORToolBox.cleanUp(ps);
         }
       return superTabName;
    }

   /**
    * Reads the single ARY_TABLES row for the table at alterTime1 into seven strings, labelled
    * below. makeTable uses [0] to choose the ordinary or typed path, [2] as the table space
    * identifier and [6] as the version end time; makeTableStr reads [1] through [5]. The cursor is
    * advanced once and read, so a matching row must exist.
    */
   public String [] findTableStrInfo(String tabSchema,
                                     String tabName,
                                     Connection con,
                                     Timestamp alterTime1,
                                     Statement st)
      throws SQLException
     {
        ResultSet rs = null;
        StringBuffer str = null;
        String temp = null;
        String [] visibleTabStrs = null;
        PreparedStatement ps = null;


        try
          {
             visibleTabStrs = new String [7];
             str = new StringBuffer("SELECT TYPE,DATACAPTURE,TBSPACE,INDEX_TBSPACE,");
             str.append("LONG_TBSPACE,LOG_ATTRIBUTE,VERSION_END_TIME");
             str.append(" FROM ").append(repTabSchema).append(".ARY_TABLES ");
             str.append("WHERE TABSCHEMA = ?").append(
                  " AND TABNAME = ?");
             str.append(" AND ALTER_TIME1 = '").append(
                  alterTime1).append("'");
             temp = str.toString();
             ps = prepareQuery(st.getConnection(), temp, new String [] {tabSchema, tabName});
             rs = ps.executeQuery();
             rs.next();
             visibleTabStrs[0] = rs.getString(1);         //Type
             visibleTabStrs[1] = rs.getString(2);         //DataCapture
             visibleTabStrs[2] = rs.getString(3);         //Main TableSpace
             visibleTabStrs[3] = rs.getString(4);         //Index TableSpace
             visibleTabStrs[4] = rs.getString(5);         //Long TableSpace
             visibleTabStrs[5] = rs.getString(6);         //Log Attribute
             visibleTabStrs[6] = rs.getString(7);         //Version end time
          }
        finally
          {
             ORToolBox.cleanUp(rs);
             ORToolBox.cleanUp(ps);
          }
        return visibleTabStrs;
     }

   /**
    * Typed-table counterpart of findColumnIntInfo with a single row: INLINE_LENGTH per column in
    * COLNO order, which addNonRefOptions reads as colInts[0].
    */
   public int[][] findTypedTabColIntInfo(String tabSchema,
                                         String tabName,
                                         Connection con,
                                         int numCols,
                                         Timestamp alterTime1,
                                         Timestamp alterTime2,
                                         Statement st)
    throws SQLException
    {
        int[][] colInts = null;
        String temp = null;
        StringBuffer str = null;
        ResultSet rs2 = null;
        int numed = 0;
        PreparedStatement ps = null;

        try
          {
             colInts = new int [1][];
             for (int i = 0; i < colInts.length; i++)
               {
                  colInts[i] = new int [numCols];
               }
             str = new StringBuffer("SELECT ");
             str.append("INLINE_LENGTH FROM ").append(repTabSchema);
             str.append(".ARY_COLUMNS WHERE TABSCHEMA = ?");
             str.append(" AND TABNAME = ?");
             str = ORToolBox.makeTimestampComparisonBuf(recoveryTimestamp, str);
             str.append(" ORDER BY COLNO");
             temp = str.toString();
             ps = prepareQuery(st.getConnection(), temp, new String [] {tabSchema, tabName});
             rs2 = ps.executeQuery();
             numed = 0;
             while (rs2.next())
               {
                  colInts[0][numed] = rs2.getInt(1);
                  numed++;
               }            // while (rs2.next())

          }                                                  // try
        finally
          {
             ORToolBox.cleanUp(rs2);
             ORToolBox.cleanUp(ps);
          }
        return colInts;
     }

   /**
    * Typed-table column layout with ten rows in COLNO order: [0] SPECIAL_PROPS, [1] COLNAME, [2]
    * TYPENAME, [3] NULLS, [4] and [5] scope schema and name, [6] DEFAULT, [7] LOGGED, [8] COMPACT,
    * [9] DL_FEATURES. These indices differ from findColumnStrInfo, and addReferenceOptions and
    * addNonRefOptions depend on this order.
    */
   public String [][] findTypedTabColStrInfo(String tabSchema,
                                             String tabName,
                                             Connection con,
                                             int numCols,
                                             Timestamp alterTime1,
                                             Timestamp alterTime2,
                                             Statement st)
    throws SQLException
    {
        int numed = 0;
        ResultSet rs2 = null;
        String temp = null;
        StringBuffer str = null;
        String [][] colStrs = null;
        PreparedStatement ps = null;


        try
          {
             str = new StringBuffer("SELECT SPECIAL_PROPS,COLNAME,TYPENAME,NULLS,");
             str.append("SCOPE_TABSCHEMA,SCOPE_TABNAME,DEFAULT,LOGGED,COMPACT,DL_FEATURES ");
             str.append("FROM ").append(repTabSchema).append(".ARY_COLUMNS WHERE TABSCHEMA = ?");
             str.append(" AND TABNAME = ?");
             str = ORToolBox.makeTimestampComparisonBuf(recoveryTimestamp, str);
             str.append(" ORDER BY COLNO");

             temp = str.toString();
             colStrs = new String [10][];
             for (int i = 0; i < colStrs.length; i++)
               {
                  colStrs[i] = new String [numCols];
               }
             ps = prepareQuery(st.getConnection(), temp, new String [] {tabSchema, tabName});
             rs2 = ps.executeQuery();
             numed = 0;
             while (rs2.next())
               {
                  colStrs[0][numed] = rs2.getString(1);
                  colStrs[1][numed] = rs2.getString(2);
                  colStrs[2][numed] = rs2.getString(3);
                  colStrs[3][numed] = rs2.getString(4);
                  colStrs[4][numed] = rs2.getString(5);
                  colStrs[5][numed] = rs2.getString(6);
                  colStrs[6][numed] = rs2.getString(7);
                  colStrs[7][numed] = rs2.getString(8);
                  colStrs[8][numed] = rs2.getString(9);
                  colStrs[9][numed] = rs2.getString(10);
                  numed++;
               }            // while (rs2.next())

          }                                                  // try
        finally
          {
             ORToolBox.cleanUp(rs2);
             ORToolBox.cleanUp(ps);
          }
        return colStrs;
    }

   /**
    * Returns [ROWTYPESCHEMA, ROWTYPENAME, TABLEID] for the table at alterTime1; the entries stay
    * null when no row matches. Unlike the other lookups, it prepares on the con argument instead
    * of the statement's connection.
    */
   public String[] findTypedTableStrInfo(String tabSchema,
                                         String tabName,
                                         Connection con,
                                         Timestamp alterTime1,
                                         Statement st)
    throws SQLException
    {
        PreparedStatement ps = null;
        ResultSet rs = null;
        StringBuffer str = null;
        String temp = null;
        String [] visibleTabStrs = null;
        
        try
          {
             visibleTabStrs = new String [3];
             str = new StringBuffer("SELECT ROWTYPESCHEMA,ROWTYPENAME,TABLEID ");
             str.append("FROM ").append(repTabSchema).append(".ARY_TABLES ");
             str.append("WHERE TABSCHEMA = ?").append(
                  " AND TABNAME = ?");
             str.append(" AND ALTER_TIME1 = '").append(
                  alterTime1).append("'");

             temp = str.toString();
             ps = prepareQuery(con, temp, new String [] {tabSchema, tabName});
             rs = ps.executeQuery();
             if (rs.next())
             {
                 visibleTabStrs[0] = rs.getString(1);         //Rowtypeschema
                 visibleTabStrs[1] = rs.getString(2);         //Rowtypename
                 visibleTabStrs[2] = rs.getString(3);         //Tableid (necessary
                                                              //when root table is
                                                              //needed)
			}
          }
        finally
          {
             ORToolBox.cleanUp(rs);
             ORToolBox.cleanUp(ps);
          }
        return visibleTabStrs;
     }

    /**
     * True when the newTablespaceName field is set; getNewTablespaceName returns that same field.
     */
    public boolean getSmsWillBeCreated()
    {
        return (newTablespaceName != null);
    }

    public String getNewTablespaceName()
    {
        return newTablespaceName;
    }

   /**
    * Treats the table as a root unless ARY_HIERARCHIES holds a METATYPE 'U' row naming it as the
    * subtable at the recovery point. For example, a count of 0 keeps true and a count of 2 gives
    * false.
    */
   public boolean isRootTable(String tabSchema,
                              String tabName,
                              Timestamp alterTime1, Statement st)
    throws SQLException
    {
        boolean rootTable = true;
        String temp = null;
        StringBuffer str = null;
        ResultSet rs = null;
        PreparedStatement ps = null;

        try
          {
             str = new StringBuffer("SELECT COUNT(*) FROM ").append(repTabSchema);
             str.append(".ARY_HIERARCHIES WHERE ");
             str.append("SUB_NAME = ?").append(
                  " AND SUB_SCHEMA = ?");
             str.append(" AND METATYPE = 'U'");
             str = ORToolBox.makeTimestampComparisonBuf(recoveryTimestamp, str);
             temp = str.toString();
             // Values are bound in placeholder order, name before schema, to match SUB_NAME and
             // then SUB_SCHEMA in the WHERE clause.
             ps = prepareQuery(st.getConnection(), temp, new String [] {tabName, tabSchema});
             rs = ps.executeQuery();
             if (rs.next())
             {
			    if (rs.getInt(1) > 0) rootTable = false;
           	}
          }
        finally
          {
             ORToolBox.cleanUp(rs);
             ORToolBox.cleanUp(ps);
          }

        return rootTable;
    }

   /**
    * Takes the statement text of a view-defined summary table from the live SYSCAT.VIEWS catalog
    * rather than the repository. It then adds grants, indexes and views through findAllDDL, using
    * the alterTime2 field. If no catalog row matches, tableStr stays null and that null becomes
    * the table entry.
    */
   public String [] makeSumTableStr(String tabSchema,
                                    String tabName,
                                    Connection con,
                                    Statement st,
                                    String [] visibleTabColStrs,
                                    String newTablespName,
                                    String tableSpaceStr)
      throws SQLException
     {
        String [] sumTableInfo = null;
        ResultSet rs = null;
        String temp = null;
        String tableStr = null;
        StringBuffer str = null;
        PreparedStatement ps = null;

        try
          {
             str = new StringBuffer("SELECT TEXT FROM SYSCAT.VIEWS WHERE ");
             str.append("VIEWSCHEMA = ? AND ");
             str.append("VIEWNAME = ?");

             temp = str.toString();
             ps = prepareQuery(st.getConnection(), temp, new String [] {tabSchema, tabName});
             rs = ps.executeQuery();
             if (rs.next())
                tableStr = rs.getString(1);
          }
        finally
          {
             ORToolBox.cleanUp(rs);
             ORToolBox.cleanUp(ps);
          }
        sumTableInfo = findAllDDL(alterTime2, tabSchema, tabName, tableStr, st, 
                                  visibleTabColStrs, newTablespName, tableSpaceStr);
        return sumTableInfo;
     }

   /**
    * Builds the DDL for the table, optionally preceded by the DDL for its table space.
    */
    public String[] makeTable(boolean makeTableSpace, String newTablespName)
      throws SQLException
     {
        String uniqueId;
        String [] finalResults = null;
        String tableSpaceStr = null;
        Statement st = null;

        String [] tabInfo = null;

        String [] tableSpaceInfo = null;

        // getUniques(0) supplies the key that findAlterTime uses together with the schema/name
        // pair.
        uniqueId = objectRestore.getUniques(0);
        String [] caseNames = new String [2];

        caseNames[0] = tabSchema;
        caseNames[1] = tabName;

        try
          {
             // One statement serves all lookups and is closed in finally; the query helpers
             // prepare their own statements on its connection.
             st = con.createStatement();

             //Find the second alter time of the table
             alterTime2 = ORToolBox.findAlterTime(
                  1,
                  uniqueId,
                  caseNames,
                  alterTime1,
                  "TABLES",
                  st);

             //Find the repository table schema
             repTabSchema = objectRestore.getRepTabSchema();
             // repTabSchema must be set before this first repository query, because every lookup
             // concatenates it into its FROM clause.
             tabInfo = findTableStrInfo(tabSchema, tabName, con, alterTime1, st);

            //Retrieve the version end time of the table, used when looking up
            //the table space and dependent objects
             if (tabInfo[6] != null)
                tableVersionEndTime = Timestamp.valueOf(tabInfo[6]);

             //Finds table space information
             tableSpaceInfo = findTbspaceInfo(tabInfo[2], st);

             //Recreate the table space if requested and no new table space name was given
             if (makeTableSpace && newTablespName == null)
               {
                 // Reached only when recreation is requested and no replacement name was supplied.
                 // A supplied name is used as-is, and no table space DDL is produced for it.
                 TablespaceRestore tSpace = null;
                 String tablespaceId = tabInfo[2];
                 String tablespaceName = tableSpaceInfo[1];
                 Timestamp tablespaceVersionEndTime = null;
                 
                 // Stored timestamps must be in the JDBC format yyyy-mm-dd hh:mm:ss[.f...], or
                 // Timestamp.valueOf throws IllegalArgumentException; a null end time is passed on
                 // as null.
                 if (tableSpaceInfo[3] != null)
                     tablespaceVersionEndTime = Timestamp.valueOf(tableSpaceInfo[3]);

                 tSpace = new TablespaceRestore(tablespaceName,
                                                tablespaceId ,
                                                Timestamp.valueOf(tableSpaceInfo[2]),
                                                con,
                                                recoveryTimestamp,
                                                tablespaceVersionEndTime,
                                                partialVRUpdateObjects,
                                                dbAlias);
                 // Only the first statement from makeTablespace is kept as the table space DDL.
                 tableSpaceStr = (tSpace.makeTablespace(makeTableSpace, false))[0];
                 newTablespName = tSpace.getNewTablespaceName();
                 // When TablespaceRestore reports no new name, its statement is dropped so that
                 // findAllDDL does not put a table space statement first. newTablespName is then
                 // null, so the table keeps its recorded table space clauses.
                 if (tSpace.getNewTablespaceName() == null)
                    tableSpaceStr = null;

               }

             // TYPE 'T' goes to makeTableStr and 'U' to makeTypedTableStr; any other TYPE returns
             // null.
             if (tabInfo[0].equals("T"))
               {

                   finalResults = makeTableStr(tabSchema,
                                               tabName,
                                               con,
                                               alterTime1,
                                               tabInfo ,
                                               st,
                                               alterTime2,
                                               newTablespName,
                                               tableSpaceStr,
                                               tableSpaceInfo);
               }
             else if (tabInfo[0].equals("U"))
               {
                   finalResults = makeTypedTableStr(con,
                                                    tabSchema,
                                                    tabName,
                                                    alterTime1,
                                                    st,
                                                    alterTime2,
                                                    newTablespName,
                                                    tableSpaceStr,
                                                    tableSpaceInfo,
                                                    tabInfo);
               }

         }
        finally
          {
             ORToolBox.cleanUp(st);
          }
        return finalResults;
     }

   /**
    * Builds a plain CREATE TABLE from repository rows. It reads the column count, then column
    * strings and numbers, then the constraint chain (counts, names, key-column counts, key-column
    * names, references, checks), each step sized by the one before. The statement lists each
    * column with its type, length, options and scope, then foreign keys, checks, the primary key
    * and unique constraints. Data capture, table space, partitioning key and logging clauses
    * follow, and findAllDDL then adds grants, indexes and views.
    */
   public String [] makeTableStr(String tabSchema,
                                 String tabName,
                                 Connection con,
                                 Timestamp alterTime1,
                                 String [] visibleTabColStrs,
                                 Statement st,
                                 Timestamp alterTime2,
                                 String newTablespName,
                                 String tableSpaceStr,
                                 String [] tableSpaceInfo)
      throws SQLException
     {
        char [] propChars = null;
        int [] numConstraints = null;
        String [][] conNamesBad = null;
        String [][] checkInfo = null;
        String [][] refInfo = null;
        String [][][] conColNames = null;
        int [][] numConColCols = null;
        int numCols = 0;

        // numCols sizes every column array below. All the column queries order by COLNO, so index
        // i refers to the same column in each array.
        numCols = findNumCols(tabSchema, tabName, con, alterTime1, st);

        String [][] colStrs = findColumnStrInfo(tabSchema, tabName, con, numCols,
                                                alterTime1, alterTime2, st);
        int [][] colInts = findColumnIntInfo(tabSchema, tabName, con, numCols,
                                             alterTime1, alterTime2, st);

        //Find all constraint information stored in recovery catalog tables

        numConstraints = findNumConstraints(tabSchema, tabName, con, alterTime1,
                                            alterTime2, st);
        // Also kept in the field so that findAllDDL can pass the names to the dependent-index
        // lookup.
        constraintNames = findConstraintNames(tabSchema, tabName, con, numConstraints,
                                              alterTime1, alterTime2, st);
        conNamesBad = constraintNames;
        numConColCols = findNumConstraintCols(tabSchema, tabName, con, alterTime1,
                                              alterTime2, numConstraints,
                                              conNamesBad, st);
        conColNames = findConColNames(tabSchema, tabName, con, alterTime1, alterTime2,
                                      numConstraints, conNamesBad, numConColCols, st);

        refInfo = findReferenceInfo(con, tabSchema, tabName, alterTime2, numConstraints,
                                    st);
        checkInfo = findCheckInfo(con, tabSchema, tabName, numConstraints, alterTime2,
                                  st);
        //Construct the CREATE TABLE statement
        //(Draw information from the MetaData Catalog Tables)

        StringBuffer tableStr = new StringBuffer("CREATE TABLE ");
        tableStr.append(tabSchema).append(".").append(tabName).append(" (");

        for (int i = 0; i < numCols; i++)
           {
              // A comma goes before every column except the first.
              if (i != 0) tableStr.append(",");
              tableStr.append(colStrs[0][i]);

              //Don't append the type name if the type is "REFERENCE" - the
              //target type is appended below instead
              if (!colStrs[1][i].equals("REFERENCE"))
                 {
                    tableStr.append(" ").append(colStrs[1][i]);
                 }

              //Append precision (if necessary)

              if ((colStrs[1][i].equals("VARCHAR")) ||
                  (colStrs[1][i].equals("CHARACTER")) ||
                  (colStrs[1][i].equals("GRAPHIC")) ||
                  (colStrs[1][i].equals("VARGRAPHIC")) ||
                  (colStrs[1][i].equals("BLOB")) ||
                  (colStrs[1][i].equals("CLOB")) ||
                  (colStrs[1][i].equals("DBCLOB")) ||
                  (colStrs[1][i].equals("FLOAT"))
                  )
                 {
                    // A single length from LENGTH; for example, VARCHAR with LENGTH 40 gives
                    // "VARCHAR(40)".
                    tableStr.append("(");
                    tableStr.append(colInts[0][i]).append(")");
                 }
              else if (colStrs[1][i].equals("DECIMAL"))
                 {
                    // DECIMAL takes precision and scale; for example, LENGTH 10 and SCALE 2 give
                    // "DECIMAL(10,2)".
                    tableStr.append("(");
                    tableStr.append(colInts[0][i]).append(",");
                    tableStr.append(colInts[1][i]).append(")");
                 }
              else if (colStrs[1][i].equals("DATALINK"))
               {
                  // Mode 'T' adds "(200)" after the type name, before the link options.
                  propChars = colStrs[7][i].toCharArray();
                  tableStr = specifyDatalinkOptions(tableStr,
                                                    propChars,
                                                    'T');
               }
              else if (colStrs[1][i].equals("REFERENCE"))
                 {
                    // The REFERENCE type name was skipped above, so this yields, for example, "C
                    // REF(S.T)" from the target type schema and name.
                    tableStr.append(" REF(").append(colStrs[8][i]).append(".");
                    tableStr.append(colStrs[9][i]).append(")");
                 }

              if ((colStrs[1][i].equals("CHARACTER")) ||
                  (colStrs[1][i].equals("VARCHAR")) ||
                  (colStrs[1][i].equals("LONG VARCHAR"))
                  )
                 {
                    // A character column with CODEPAGE 0 is written as FOR BIT DATA.
                    if (colInts[2][i] == 0)
                       {
                          tableStr.append(" FOR BIT DATA");
                       }
                 }
             // Only the non-default forms are written: NOT LOGGED for 'N' and COMPACT for 'Y'.
             if (colStrs[4][i].equals("N"))
                   tableStr.append(" NOT LOGGED");

             if (colStrs[5][i].equals("Y"))
               {
                  tableStr.append(" COMPACT");
               }

             if (colStrs[2][i].equals("N"))
                   tableStr.append(" NOT NULL");

             // Scope is written when SCOPE_TABNAME is present, qualified by SCOPE_TABSCHEMA.
             if (colStrs[14][i] != null)
               {
                  tableStr.append(" SCOPE ").append(colStrs[13][i]).append(".");
                  tableStr.append(colStrs[14][i]);
               }

             // The DEFAULT value is appended exactly as stored.
             if (colStrs[3][i] != null)
                   tableStr.append(" WITH DEFAULT ").append(colStrs[3][i]);

             if (colInts[4][i] != 0)
               {
                  tableStr.append(" INLINE LENGTH ").append(colInts[4][i]);
               }

           }                                                  // for (int i=0; i < numCols; i++

        //The columns always precede the constraints, so a comma is always needed
        if (numConstraints[0] > 0)
           {
              tableStr.append(",");
              tableStr = specifyForeignKeys(tableStr, numConstraints[0],
                                            refInfo);
           }

        // Groups follow the order foreign key, check, primary key, unique. Each helper separates
        // its own entries, so only one comma is added between groups.
        if (numConstraints[1] > 0)
           {
              tableStr.append(",");
              tableStr = specifyCheckConstraints(tableStr, numConstraints[1],
                                                 checkInfo);
           }
        if (numConstraints[2] > 0)
           {
              tableStr.append(",");
              tableStr = specifyPrimaryKey(conNamesBad, numConColCols,
                                           conColNames, tableStr);
           }

        if (numConstraints[3] > 0)
           {
              tableStr.append(",");
              tableStr = specifyUniqueConstraints(tableStr, numConstraints[3],
                                                  conNamesBad, numConColCols,
                                                  conColNames);
           }

        tableStr.append(")");

        // DATACAPTURE 'N' gives DATA CAPTURE NONE, 'Y' or 'L' gives DATA CAPTURE CHANGES, and any
        // other value adds nothing.
        if (visibleTabColStrs[1].equals("N"))
          {
             tableStr.append(" DATA CAPTURE NONE");
          }
        else if ((visibleTabColStrs[1].equals("Y")) ||
                 (visibleTabColStrs[1].equals("L")))
          {
             tableStr.append(" DATA CAPTURE CHANGES");
          }

        // A new table space name replaces all three table space clauses. Otherwise the recorded
        // main table space is used, plus the index and long table spaces when present.
        if (newTablespName != null)
           tableStr.append(" IN ").append(newTablespName);
        else
          {
             tableStr.append(" IN ").append(visibleTabColStrs[2]);
             if (visibleTabColStrs[3] != null)
                   tableStr.append(" INDEX IN ").append(visibleTabColStrs[3]);
             if (visibleTabColStrs[4] != null)
                   tableStr.append(" LONG IN ").append(visibleTabColStrs[4]);
          }

        boolean hashing;
        int numHashCols = 0;
        hashing = false;


        // Every column with a nonzero PARTKEYSEQ joins the partitioning key. numHashCols counts
        // them so that the second loop can leave out the trailing comma.
        for (int i = 0; i < numCols; i++)
          {
             if (colInts[3][i] != 0)
               {
                  hashing = true;
                  numHashCols++;
               }
          }
        if (hashing)
          {
            tableStr.append(" PARTITIONING KEY(");
            // Key columns are listed in column order, not PARTKEYSEQ order. With columns A, B, C
            // having PARTKEYSEQ 0, 2, 1, the result is " PARTITIONING KEY(B,C) USING HASHING".
            for (int i = 0; i < numCols; i++)
              {
               if (colInts[3][i] != 0)
                 {
                   tableStr.append(colStrs[0][i]);
                   numHashCols--;
                   if (numHashCols != 0) tableStr.append(",");
                 }
              }
            tableStr.append(") USING HASHING");
          }

        // LOG_ATTRIBUTE "1" adds NOT LOGGED INITIALLY.
        if (visibleTabColStrs[5].equals("1"))
          {
             tableStr.append(" NOT LOGGED INITIALLY");
          }

        return findAllDDL(alterTime2, tabSchema, tabName, tableStr.toString(),
                          st, tableSpaceInfo, visibleTabColStrs[2],
                          tableSpaceStr);
   }

   /**
    * Builds "CREATE TABLE s.t OF rowschema.rowtype". It hands the rest to addRootCharacteristics
    * when isRootTable finds no supertable row, and to addSubCharacteristics otherwise. Column data
    * comes from the typed-table lookups, whose index layout the add* helpers expect. No table
    * space clause is appended here, and findAllDDL then adds grants, indexes and views.
    */
   public String [] makeTypedTableStr(Connection con,
                                      String tabSchema,
                                      String tabName,
                                      Timestamp alterTime1,
                                      Statement st,
                                      Timestamp alterTime2,
                                      String newTablespName,
                                      String tableSpaceStr,
                                      String [] tableSpaceInfo,
                                      String [] tabInfo)
      throws SQLException
     {

        int numCols;

        // numCols from the same COLCOUNT lookup sizes the typed column arrays.
        numCols = findNumCols(tabSchema, tabName, con, alterTime1, st);

        String [][] tabCols = findTypedTabColStrInfo(tabSchema, tabName, con,
             numCols, alterTime1, alterTime2, st);
        int [][] colInts = findTypedTabColIntInfo(tabSchema, tabName, con, numCols,
                                                  alterTime1, alterTime2, st);
        StringBuffer tableStr = null;
        String [] visibleTabStrs = null;
        boolean rootTable = false;
        String [] finalResults = null;

        // TABLEID at index 2 is what addRootCharacteristics uses to find the hierarchy table.
        visibleTabStrs = findTypedTableStrInfo(tabSchema, tabName, con, alterTime1, st);

        //Construct the CREATE TABLE statement

        rootTable = isRootTable(tabSchema, tabName, alterTime1, st);
        // The row type comes from indices 0 and 1 of findTypedTableStrInfo's result.
        tableStr = new StringBuffer("CREATE TABLE ").append(tabSchema).append(".");
        tableStr.append(tabName).append(" OF ").append(visibleTabStrs[0]).append(".");
        tableStr.append(visibleTabStrs[1]);

        if (rootTable)
          {
             tableStr = addRootCharacteristics(tabSchema,
                                               tabName,
                                               alterTime1,
                                               tableStr,
                                               visibleTabStrs,
                                               tabCols,
                                               colInts,
                                               numCols,
                                               st);

          }
        else
          {
             tableStr = addSubCharacteristics(tabSchema,
                                              tabName,
                                              alterTime1,
                                              tableStr,
                                              visibleTabStrs,
                                              tabCols,
                                              colInts,
                                              numCols,
                                              st);
          }

        finalResults = findAllDDL(alterTime2, tabSchema, tabName, tableStr.toString(),
                                  st, tableSpaceInfo, tabInfo[2], tableSpaceStr);
        return finalResults;
    }

   /**
    * Returns [TBSPACETYPE, DEFINER, ALTER_TIME1, VERSION_END_TIME] for one table space version,
    * chosen by whichever time is known. With a recovery timestamp it takes the version that began
    * at or before that time and ended at or after it, or has not ended. Without one, it takes the
    * version spanning the table's version end time. Otherwise it takes only the version whose end
    * time is null. Times are embedded as quoted text, and the first row is read, so one must
    * exist.
    */
   public String [] findTbspaceInfo(String tablespaceName, Statement st)
      throws SQLException
     {

        String [] tableInfo = null;
        ResultSet tableSpaceInfo = null;
        StringBuffer str = null;
        String temp = null;
        PreparedStatement ps = null;

        try
          {
             tableInfo = new String [4];

              //Retrieve the table space version valid at the recovery time,
              //at the table version end time, or the current version
              str = new StringBuffer("SELECT TBSPACETYPE,DEFINER,ALTER_TIME1,VERSION_END_TIME FROM ");
              str.append(repTabSchema).append(".ARY_TABLESPACES WHERE TBSPACE = ?");
              if (recoveryTimestamp != null)
                {
                   str.append(" AND ALTER_TIME1 <= '").append(recoveryTimestamp).append("'");
                   str.append(" AND ((VERSION_END_TIME >= '");
                   str.append(recoveryTimestamp).append("') OR (VERSION_END_TIME IS NULL))");
                } else if (tableVersionEndTime != null){
                   str.append(" AND ALTER_TIME1 <= '").append(tableVersionEndTime).append("'");
                   str.append(" AND VERSION_END_TIME >= '");
                   str.append(tableVersionEndTime).append("'");
                } else {
                   str.append(" AND VERSION_END_TIME IS NULL");
              }
              
                temp = str.toString();

              ps = prepareQuery(st.getConnection(), temp, new String [] {tablespaceName});
              tableSpaceInfo = ps.executeQuery();

              tableSpaceInfo.next();
              tableInfo[0] = tableSpaceInfo.getString(1);
              tableInfo[1] = tableSpaceInfo.getString(2);
              tableInfo[2] = tableSpaceInfo.getString(3);
              tableInfo[3] = tableSpaceInfo.getString(4);

          }
        finally
          {
             ORToolBox.cleanUp(tableSpaceInfo);
             ORToolBox.cleanUp(ps);
          }
        return tableInfo;
     }

   /**
    * Writes "CONSTRAINT n CHECK(text)" for the first numConstraints rows of checkInfo, separated
    * by commas with none after the last. For example, two checks give "CONSTRAINT C1 CHECK(X >
    * 0),CONSTRAINT C2 CHECK(Y < 9)". The caller supplies the comma before the group.
    */
   public StringBuffer specifyCheckConstraints(StringBuffer str,
                                               int numConstraints,
                                               String [][] checkInfo)
     {

        for (int i = 0; i < numConstraints; i++)
          {
             str.append("CONSTRAINT ").append(checkInfo[i][0]).append(" CHECK(");
             str.append(checkInfo[i][1]).append(")");
             if (i != numConstraints - 1) str.append(",");

          }
        return str;
     }

   /**
    * Turns DL_FEATURES characters into DATALINK options. Mode 'T' first adds "(200)". Index 1 'N'
    * gives NO LINK CONTROL and ends there; otherwise FILE LINK CONTROL INTEGRITY ALL is followed
    * by read permission from index 3, write permission from index 4, recovery from index 5 and the
    * unlink action from index 6. An index 6 value other than 'R' or 'D' adds no ON UNLINK clause,
    * and the array must reach index 6 unless index 1 is 'N'.
    */
   public StringBuffer specifyDatalinkOptions(StringBuffer str,
                                              char [] propChars,
                                              char type)
     {

        if (type == 'T') str.append("(200)");
        str.append(" LINKTYPE URL");
        if (propChars[1] == 'N')
          {
             str.append(" NO LINK CONTROL");
          }
        else
          {
             str.append(" FILE LINK CONTROL INTEGRITY ALL");
             if (propChars[3] == 'F')
               {
                  str.append(" READ PERMISSION FS");
               }
             else
                   str.append(" READ PERMISSION DB");

             if (propChars[4] == 'F')
               {
                  str.append(" WRITE PERMISSION FS");
               }
             else
                   str.append(" WRITE PERMISSION BLOCKED");

             if (propChars[5] == 'Y')
               {
                  str.append(" RECOVERY YES");
               }
             else
                   str.append(" RECOVERY NO");

             if (propChars[6] == 'R')
               {
                  str.append(" ON UNLINK RESTORE");
               }
             else
               if (propChars[6] == 'D')
                   str.append(" ON UNLINK DELETE");
          }

        return str;
     }

   /**
    * Writes each foreign key as "CONSTRAINT n FOREIGN KEY (cols) REFERENCES s.t (cols) ON DELETE
    * rule ON UPDATE rule". Delete codes A, C, N and R map to NO ACTION, CASCADE, SET NULL and
    * RESTRICT, and update codes A and R map to NO ACTION and RESTRICT. An unknown code writes no
    * rule word after its keyword.
    */
   public StringBuffer specifyForeignKeys(StringBuffer str,
                                          int numConstraints,
                                          String [][] refInfo)
     {
        StringTokenizer st2 = null;        //Foreign key column names
        StringTokenizer st3 = null;        //Referenced key column names

        for (int i = 0; i < numConstraints; i++)
          {
             str.append("CONSTRAINT ").append(refInfo[i][0]);
             str.append(" FOREIGN KEY (");
             // The repository stores each column list separated by whitespace; StringTokenizer's
             // default delimiters split it, and the loop rejoins the parts with commas, so "A B"
             // becomes "A,B".
             st2 = new StringTokenizer(refInfo[i][5]);
             while (st2.hasMoreTokens())
               {
                  str.append(st2.nextToken());

                  // countTokens reports the tokens still left, so no comma follows the last one.
                  if (st2.countTokens() > 0) str.append(",");
               }
             str.append(") REFERENCES ").append(refInfo[i][1]).append(".");
             str.append(refInfo[i][2]).append(" (");
             st3 = new StringTokenizer(refInfo[i][6]);

             while (st3.hasMoreTokens())
               {
                  str.append(st3.nextToken());

                  if (st3.countTokens() > 0) str.append(",");
               }
             str.append(") ON DELETE ");

             if (refInfo[i][3].equals("A"))
               {
                  str.append("NO ACTION ");
               }
             else if (refInfo[i][3].equals("C"))
               {
                  str.append("CASCADE ");
               }
             else if (refInfo[i][3].equals("N"))
               {
                  str.append("SET NULL ");
               }
             else if (refInfo[i][3].equals("R"))
               {
                  str.append("RESTRICT ");
               }

             str.append("ON UPDATE ");

             if (refInfo[i][4].equals("A"))
               {
                  str.append("NO ACTION");
               }
             else if (refInfo[i][4].equals("R"))
               {
                  str.append("RESTRICT");
               }

             // Entries are separated by commas, with none after the last.
             if (i != numConstraints - 1) str.append(",");

          }

        return str;
     }

   /**
    * Writes the single primary key from slot [2][0] of the name, count and column arrays; for
    * example, PK1 with columns A and B gives "CONSTRAINT PK1 PRIMARY KEY (A,B)".
    */
   public StringBuffer specifyPrimaryKey(String [][] conNamesBad,
                                         int [][] numConColCols,
                                         String [][][] conColNames,
                                         StringBuffer str)
     {
        str.append("CONSTRAINT ").append(conNamesBad[2][0]);
        str.append(" PRIMARY KEY (");
        for (int x = 0; x < numConColCols[2][0]; x++)
          {
             str.append(conColNames[2][0][x]);
             if (x != numConColCols[2][0] - 1) str.append(",");
          }
        str.append(")");
        return str;
     }

   /**
    * Writes each unique constraint i as "CONSTRAINT n UNIQUE (cols)" from slot [3][i] of the name,
    * count and column arrays. Both constraints and columns are separated by commas, with none
    * after the last.
    */
   public StringBuffer specifyUniqueConstraints(StringBuffer str,
                                                int numConstraints,
                                                String [][] conNamesBad,
                                                int [][] numConColCols,
                                                String [][][] conColNames)
     {
        for (int i = 0; i < numConstraints; i++)
          {
             str.append("CONSTRAINT ").append(conNamesBad[3][i]);
             str.append(" UNIQUE (");

             for (int x = 0; x < numConColCols[3][i]; x++)
               {
                  str.append(conColNames[3][i][x]);
                  if (x != numConColCols[3][i] - 1) str.append(",");
               }
             str.append(")");
             if (i != numConstraints - 1) str.append(",");

          }                                                  // for (int i=0; i < numConstraints; i++

        return str;
     }                                                       // specifyUniqueConstraints()

   /**
    * Runs one fixed query on SYSCAT.COLUMNS through the given statement, moves to its first row
    * and reads the TEXT value without keeping it. Only the result set is closed; the statement
    * remains the caller's to close.
    */
   public void trySyscatStatements(Connection con, Statement st)
      throws SQLException
     {

        ResultSet rs1 = null;
        String sqlStatement1 = null;
        StringBuffer str = null;

        str = new StringBuffer("SELECT TEXT FROM SYSCAT.COLUMNS WHERE TABNAME = 'BOB5'");
        sqlStatement1 = str.toString();
        try
          {
             rs1 = st.executeQuery(sqlStatement1);
             rs1.next();
             rs1.getString(1);
          }
        finally
          {
             ORToolBox.cleanUp(rs1);
          }
     }

   /**
    * Prepares sql and binds values as strings to placeholders 1 through n in array order, so
    * {schema, name} fills the first placeholder with schema and the second with name. Callers
    * close the returned statement with ORToolBox.cleanUp in their finally blocks.
    */
   private static PreparedStatement prepareQuery(Connection con,
                                                 String sql,
                                                 String [] values)
      throws SQLException
     {
        PreparedStatement ps = con.prepareStatement(sql);
        for (int i = 0; i < values.length; i++)
          {
             ps.setString(i + 1, values[i]);
          }
        return ps;
     }

}
