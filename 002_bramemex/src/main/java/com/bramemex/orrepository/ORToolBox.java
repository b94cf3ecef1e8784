package com.bramemex.orrepository;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.StringTokenizer;

/**
 * Class with static methods for performing various operations.
 *
 */
public class ORToolBox {

    /**
     * Constant passed in to findAlterTime to indicate that the caller
     * wants the entry whose ALTER_TIME1 column matches the specified
     * timestamp.
     *
     */
    public static final int ALTER_TIME1 = 1;

    /**
     * Constant passed in to several methods to indicate that the caller
     * wants to look at the value for the ALTER_TIME2 column of the
     * repository table. This can be used, for example, in the findAlterTime
     * methods to corresponding entry or entries in the specified repository
     * table's ALTER_TIME2 column.
     *
     */
    public static final int ALTER_TIME2 = 2;

    /**
     * This constant is to be used by callers of the findAlterTime method.
     * If it used, the alter time is being find is for a point in time
     * that is between the values found in ALTER_TIME1 and ALTER_TIME2
     * for the specified entry.
     *
     */
    public static final int IN_BETWEEN = 3;

    /**
     * Use of this constant indicates the caller has no preference as to
     * which method should be used to retrieve the alter time in the find
     * alter time methods.
     *
     */
    public static final int NONE_PASSED_IN = 4;

    /**
     * The client is implying that a timestamp will be specified
     * in the comparison being performed.
     *
     */
    public static final boolean SPECIFY_TSTAMP = true;

    /**
     * The client is implying that NO timestamp will be added to the
     * SQL query being constructed.
     *
     */
    public static final boolean NO_TSTAMP = false;

    /**
     * Doubles single quotes so the value can be placed inside an SQL string
     * literal.
     */
    private static String escapeQuotes(String value) {
        if (value == null)
            return null;
        // Each single quote becomes two, so A'B is written as A''B and the literal stays closed. A
        // null value is returned unchanged, and StringBuffer.append writes it as the text null.
        return value.replace("'", "''");
    }

    /**
     * Method to determine whether or not any tables or a specific tablespace was
     * altered in the specified time range.  If no tablespace name is specified, a
     * search is performed over the tablespaces and the tables in the repository
     * in the specified time range.  If a tablespace is specified, only the tables
     * in the specified tablespace are searched for.
     *
     * @param fromTime The starting timestamp in the time range to search over.
     *
     * @param toTime The ending timestamp in the time range to search over.
     *
     * @param tbspace The tablespace name to search over for any tables that
     *        were added, dropped or altered in the specified time range.  If
     *        no tablespace name is passed in, then all of the tablespaces and
     *        tables in the repository are searched on.
     *
     * @param connection A valid database connection.
     *
     * @return true if an entry was altered in the specified time range.
     *
     * @exception SQLException Base class for all SQL exceptions.
     *
     */
    public static boolean
    tableOrTablespaceAlteredInRange(String fromTime, String toTime,
                                    String tbspace, Connection connection)
        throws SQLException
    {
        boolean tableAltered = false;
        Timestamp alterTime1 = null;
        Timestamp alterTime2 = null;
        String tableAlterTime1Sql = null;
        Timestamp fromTmstamp = null;
        Timestamp toTmstamp = null;
        ResultSet resultSet = null;
        Statement statement = null;
        Timestamp endTime = null;
        String sqlStmt = null;

        //-------------------------------------------------------------------
        //Convert the input timestamps to Tiemstamp objects.
        //-------------------------------------------------------------------
        fromTmstamp = Timestamp.valueOf(fromTime);
        // fromTime is required and must be in the JDBC form yyyy-mm-dd hh:mm:ss[.f...], or
        // Timestamp.valueOf throws IllegalArgumentException. toTime may be null.
        if (toTime == null)
           toTmstamp = null;
        else
           toTmstamp = Timestamp.valueOf(toTime);

        //-------------------------------------------------------------------
        //Prepare to build the SQL statement for finding alter time1 and
        //alter time2 values for all objects in the specified repository
        //table.
        //-------------------------------------------------------------------
        ObjectRestore objRestore = new ObjectRestore();
        String repositorySchema = objRestore.getRepTabSchema();
        StringBuffer buf = new StringBuffer("SELECT ");
        buf.append("ALTER_TIME1,ALTER_TIME2 FROM ").append(repositorySchema);

        // With no tablespace, both the tablespaces table and the whole tables table are scanned.
        // With one, only rows of the tables table whose TBSPACE equals it are scanned.
        if (tbspace == null) {
           //----------------------------------------------------------------
           //The data should be retrieved from the TABLESPACE repository table.
           //----------------------------------------------------------------
           buf.append(".ARY_TABLESPACES ");

           //----------------------------------------------------------------
           //If we'll be searching over the tables repository table later on,
           //then we will grab the SQL statement that we'll use for that now.
           //----------------------------------------------------------------
           StringBuffer tableSqlBuf = new StringBuffer("SELECT ALTER_TIME1,");
           tableSqlBuf.append("ALTER_TIME2 FROM ").append(repositorySchema);
           tableSqlBuf.append(".ARY_TABLES");
           tableAlterTime1Sql = tableSqlBuf.toString();
        }else {
           //----------------------------------------------------------------
           //Search only the tables in the database repository that are in
           //the specified tablespace.
           //----------------------------------------------------------------
           buf.append(".ARY_TABLES WHERE ");
           buf.append("TBSPACE = '").append(escapeQuotes(tbspace)).append("'");
        }

        sqlStmt = buf.toString();

        try
        {
           //----------------------------------------------------------------
           //Now issue the query and look at the results to see if any entry
           //is between the specified time values.  If no tablespace was
           //specified, then there is separate set of SQL statements to
           //execute to look for changes in repository tables in ranges.
           //----------------------------------------------------------------
           statement = connection.createStatement();

           resultSet = statement.executeQuery(sqlStmt);

           // The flag is only ever set, never cleared, and the loop does not stop early. Every row
           // is read, and one match is enough for a true result.
           while (resultSet.next())
           {
              alterTime1 = resultSet.getTimestamp(1);
              String alterTimeStr = resultSet.getString(2);
              // The second column is read as text and passed on. The value compared below is
              // therefore the earliest diffjob_time after the row's ALTER_TIME2, not the
              // ALTER_TIME2 column itself. Each row costs one extra query, run on its own
              // statement over the same connection.
              alterTime2 = getVersionEndTimeFromAlterTime2(alterTimeStr,
                                               connection);

              // A null toTime leaves the range open at the top, so any time after fromTime counts.
              if (toTmstamp == null) {
                 if (alterTime1.after(fromTmstamp))
                    tableAltered = true;
                 else if ((alterTime2 != null) && (alterTime2.after(fromTmstamp)))
                    tableAltered = true;
              }else {
                 // Both bounds are exclusive, so a time equal to fromTime or toTime does not
                 // count. A row matches if either its ALTER_TIME1 or its derived end time lies
                 // strictly inside the range.
                 if (alterTime1.after(fromTmstamp) && (alterTime1.before(toTmstamp)))
                    tableAltered = true;
                 else if ((alterTime2 != null) && (alterTime2.after(fromTmstamp) && (alterTime2.before(toTmstamp))))
                    tableAltered = true;
              }

           }

           if (tbspace == null) {
              //-------------------------------------------------------------
              //Since no table space name was specified as a search with the
              //method, we also need to look at the ARY_TABLES repository
              //table for any entries (table objects) that were added or
              //dropped in the specified time range.  So we need to add that
              //code here.
              //-------------------------------------------------------------
              resultSet = statement.executeQuery(tableAlterTime1Sql);

              while (resultSet.next()) {
                 alterTime1 = resultSet.getTimestamp(1);
                 String alterTimeStr = resultSet.getString(2);
                 alterTime2 = getVersionEndTimeFromAlterTime2(alterTimeStr,
                                               connection);

                 if (toTmstamp == null) {
                     if (alterTime1.after(fromTmstamp))
                        tableAltered = true;
                     else if ((alterTime2 != null) && (alterTime2.after(fromTmstamp)))
                        tableAltered = true;
                 }else {
                     if (alterTime1.after(fromTmstamp) && (alterTime1.before(toTmstamp)))
                        tableAltered = true;
                     else if ((alterTime2 != null) && (alterTime2.after(fromTmstamp) && (alterTime2.before(toTmstamp))))
                        tableAltered = true;
                 }
              }
           }
        }
        finally
        {
           if (resultSet != null)
               resultSet.close();
           resultSet = null;

           if (statement != null)
              statement.close();
           statement = null;
        }

        return tableAltered;
    }

    /**
     * Method to retrieve the version end time for a particular alter time value.
     * Forms the string "select diffjob_time from SYSTOOLS.ARY_TTIMES where
     * diffjob_time > @alter_time1 order by diffjob_time" and returns the first
     * value in the result set.  If no entries are found, then null is returned.
     */
     public static Timestamp getVersionEndTimeFromAlterTime2(
       String alterTime1Str, Connection connection) throws SQLException
     {
         Statement statement = null;
         ResultSet resultSet = null;
         int numRows = 0;
         Timestamp retVal = null;

         // Ascending order plus reading only the first row yields the earliest diffjob_time
         // strictly later than the given value. Null is returned when none is later. The value is
         // placed in a quoted literal, so it must be text the database can compare with a
         // timestamp. A null argument is written as the text null.
         String sqlStatement = new StringBuffer().append("select diffjob_time from ")
            .append("SYSTOOLS.ARY_TTIMES where diffjob_time > ")
            .append('\'').append(escapeQuotes(alterTime1Str)).append('\'').append(" order by ")
            .append("diffjob_time").toString();

         try
         {
            statement = connection.createStatement();

            resultSet = statement.executeQuery(sqlStatement);

            if (resultSet.next())
                numRows++;

            if (numRows > 0)
               retVal = resultSet.getTimestamp(1);
         }
         finally
         {
            if (resultSet != null)
                resultSet.close();
            resultSet = null;

            if (statement != null)
                statement.close();
            statement = null;
         }

         return retVal;
     }

    /**
     * Performs standard cleanup tasks for any SQL Statement and
     * ResultSet objects that may be passed in.  Objects are closed
     * in the reverse of their construction order:  resultSet, then
     * statement.
     *
     * @param resultSet The SQL ResultSet object to be cleaned up.
     *
     * @param statement The SQL Statement object to be cleaned up.
     *
     * @exception SQLException Base class for all SQL exceptions.
     *
     */
    public static void cleanUp(ResultSet resultSet, Statement statement)
        throws SQLException
    {
        if (resultSet != null)
            resultSet.close();
        // Setting the parameter to null changes only this method's copy of the reference; the
        // caller's variable still points at the closed object.
        resultSet = null;

        if (statement != null)
            statement.close();
        statement = null;
    }

    /**
     * Performs standard cleanup tasks for any PreparedStatement and Statement
     * objects that may be passed in.
     *
     * @param statement The SQL Statement object to be cleaned up.
     *
     * @param preparedStatement The SQL PreparedStatement object to be cleaned up.
     *
     * @exception SQLException Base class for all SQL exceptions.
     *
     */
    public static void cleanUp(Statement statement,
                               PreparedStatement preparedStatement)
        throws SQLException
    {
        if (statement != null)
            statement.close();
        statement = null;

        if (preparedStatement != null)
            preparedStatement.close();
        preparedStatement = null;
    }

    /**
     * Performs standard cleanup tasks for any Statement objects that may be
     * passed in.
     *
     * @param statement The SQL Statement object to be cleaned up.
     *
     * @exception SQLException Base class for all SQL exceptions.
     *
     */
    public static void cleanUp(Statement statement) throws SQLException {
        if (statement != null)
            statement.close();
        statement = null;
    }

    /**
     * Performs standard cleanup tasks for any ResultSet objects that may be
     * passed in.
     *
     * @param resultSet The SQL ResultSet object to be cleaned up.
     *
     * @exception SQLException Base class for all SQL exceptions.
     *
     */
    public static void cleanUp(ResultSet resultSet) throws SQLException {
        if (resultSet != null)
            resultSet.close();
        resultSet = null;
    }

    /**
     * Performs standard cleanup tasks for any PreparedStatement objects that may be
     * passed in.
     *
     * @param preparedStatement The SQL PreparedStatement object to be cleaned up.
     *
     * @exception SQLException Base class for all SQL exceptions.
     *
     */
    public static void cleanUp(PreparedStatement preparedStatement) throws SQLException {
        if (preparedStatement != null)
            preparedStatement.close();
        preparedStatement = null;
    }

    /**
     * Closes the passed in database connection.
     *
     * @param connection A database connection.
     *
     * @exception SQLException Base class for all SQL exceptions.
     *
     */
    public static void closeConnection(Connection connection)
        throws SQLException
    {
        if (connection != null)
            connection.close();
        // As in cleanUp, the null assignment affects only the local copy.
        connection = null;
    }

    /**
     * Method to retrieve the alter time for a particular entry in a repository
     * table.  With ALTER_TIME1 or ALTER_TIME2 the entry whose corresponding column
     * matches the specified timestamp is looked up; ALTER_TIME2 is returned for
     * ALTER_TIME1 and ALTER_TIME1 otherwise.  With IN_BETWEEN the entry whose
     * ALTER_TIME1 and ALTER_TIME2 values enclose the timestamp is looked up.  If
     * no preference is passed in, the entry with the greatest ALTER_TIME1 value
     * for the specified key is looked up.
     *
     * @param howToRetrieve An integer value indicating how the caller wants
     *        to retrieve the alter time from the repository.  Possible values
     *        are: ALTER_TIME1, ALTER_TIME2, IN_BETWEEN, NONE_PASSED_IN.
     *
     * @param uniqueKey A String list of comma-delimited column names that form
     *        the unique combination for the particular repository table.
     *
     * @param uniqueFields The values for the key columns, in the same order as
     *        the column names appear in uniqueKey.
     *
     * @param currentIndex The timestamp to compare the alter time columns with;
     *        not used if no preference is passed in.
     *
     * @param tableName The name of the repository to be searched for the
     *        alter time.
     *
     * @param statement The database statement to use for the query.
     *
     * @return a valid timestamp if an entry was found or null if no entry
     * was found in the specified repository table that matches the
     * parameters passed in.
     *
     * @exception SQLException Base class for all SQL exceptions.
     */
    public static Timestamp findAlterTime(int howToRetrieve, String uniqueKey,
                                          String[] uniqueFields,
                                          Timestamp currentIndex,
                                          String tableName,
                                          Statement statement)
        throws SQLException
    {
        ResultSet resultSet = null;
        Timestamp retVal = null;
        String sqlStmt = null;
        Connection con = null;
        PreparedStatement pStatement = null;
        int counter = 0;
        ObjectRestore objRestore = new ObjectRestore();
        String repositorySchema = objRestore.getRepTabSchema();
        StringTokenizer tokenizer = new StringTokenizer(uniqueKey, ",");

        //---------------------------------------------------------------
        //Construct the query based on whether or not the caller is asking
        //for the alter time for the current row or previous row.  Set up the
        //query to retrieve the desired column value (either ALTER_TIME1 or
        //ALTER_TIME2).
        //---------------------------------------------------------------
        StringBuffer buf = null;
        if ((howToRetrieve == ALTER_TIME2) || (howToRetrieve == IN_BETWEEN) ||
            (howToRetrieve == NONE_PASSED_IN))
            buf = new StringBuffer("SELECT ALTER_TIME1 FROM ").append(repositorySchema);
        else
            buf = new StringBuffer("SELECT ALTER_TIME2 FROM ").append(repositorySchema);
        // tableName follows the ARY_ prefix, so passing TABLES targets the ARY_TABLES table in the
        // repository schema.
        buf.append(".ARY_").append(tableName).append(" WHERE ");

        //----------------------------------------------------------------
        //Add the values to the where clause based on the uniqueFields
        //values that were passed in to the method.
        //----------------------------------------------------------------
        for (int i = 0; i < uniqueFields.length; i++) {
             // Every key term ends with " AND ", and the mode-specific condition below completes
             // it. uniqueKey must name at least as many columns as uniqueFields holds, or
             // nextToken throws NoSuchElementException. Example: key TABSCHEMA,TABNAME with values
             // S and T gives TABSCHEMA = 'S' AND TABNAME = 'T' AND followed by the time condition.
             buf.append(tokenizer.nextToken()).append(" = '").append(escapeQuotes(uniqueFields[i]));
             buf.append("' AND ");
        }

        // currentIndex is written through Timestamp.toString as yyyy-mm-dd hh:mm:ss.fffffffff. A
        // null is written as the text null, so it must be set for the first three modes.
        if (howToRetrieve == ALTER_TIME2)
           buf.append("ALTER_TIME2 = '").append(currentIndex).append("'");
        else if (howToRetrieve == ALTER_TIME1)
           buf.append("ALTER_TIME1 = '").append(currentIndex).append("'");
        else if (howToRetrieve == IN_BETWEEN) {
           // Both IN_BETWEEN bounds are inclusive, unlike the range test in
           // tableOrTablespaceAlteredInRange.
           buf.append("ALTER_TIME1 <= '").append(currentIndex);
           buf.append("' AND ALTER_TIME2 >= '").append(currentIndex).append("'");
        }else {
           //------------------------------------------------------------------
           //The caller has no preference as to which way the method should
           //go about retrieving the alter time.
           //------------------------------------------------------------------
           buf.append("ALTER_TIME1 >= ALL ");
           //------------------------------------------------------------------
           //Add the subquery that will select the ALTER_TIME1 column.
           //------------------------------------------------------------------
           buf.append("(SELECT ALTER_TIME1 FROM ").append(repositorySchema);
           // Comparing with >= ALL over the rows of the same key picks the row or rows with the
           // greatest ALTER_TIME1 for that key. currentIndex plays no part in this mode.
           buf.append(".ARY_").append(tableName).append(" WHERE ");

           //----------------------------------------------------------------
           //Add the values to the where clause based on the uniqueFields
           //values that were passed in to the method.
           //----------------------------------------------------------------
           StringTokenizer tok = new StringTokenizer(uniqueKey, ",");
           int j = 0;
           // This loop runs over the key names, so uniqueFields needs at least as many entries as
           // uniqueKey has columns. Because countTokens is checked after nextToken, AND appears
           // only between terms.
           while (tok.hasMoreTokens())
           {
               buf.append(tok.nextToken()).append(" = '").append(escapeQuotes(uniqueFields[j]));
               buf.append("'");

               if (tok.countTokens() > 0)
                  buf.append(" AND ");
               j++;
           }

           buf.append(")");
        }

        sqlStmt = buf.toString();

        try {
            //--------------------------------------------------------------
            //Execute the query to retrieve the alter time for the specified
            //row in the repository.
            //--------------------------------------------------------------
            resultSet = statement.executeQuery(sqlStmt);

            // Only the first row is read. If several rows match, which value is returned depends
            // on the database's row order.
            if (resultSet.next())
                retVal = resultSet.getTimestamp(1);

            return retVal;
        }finally {
            // The Statement belongs to the caller and stays open; only the result set is closed.
            cleanUp(resultSet);
        }
    }

    /**
     * This method will return the number of unique values that will ultimately be
     * used to construct a where clause to find the desired alter time in a
     * specific repository table.
     *
     * @param objectType The type of object being processed: table, tablespace or
     *        index.
     *
     * @return An integer corresponding to the number of unique columns in the
     *        database index/constraint for a table, tablspce or index object,
     *        respectively.
     */
    public static int findNumUniques(int objectType)
    {
        int numUniques = 0;
        ObjectRestore objRestore = new ObjectRestore();
        String uniques = objRestore.getUniques(objectType);

        // Names are separated by commas and empty pieces are not counted. For example, A,B,C gives
        // 3 and A,,B gives 2.
        StringTokenizer tokenizer = new StringTokenizer(uniques, ",");

        return tokenizer.countTokens();
    }

    /**
     * Method to retrieve the latest ALTER_TIME1 value recorded in the
     * repository for the specified object.
     *
     * @param connection A valid database connection.
     *
     * @param objName The name of the object to look up.
     *
     * @param objectType The type of object whose alter time value is to be
     *        located in the repository and returned: table, tablespace or
     *        index.
     *
     * @return The latest alter time found, or a timestamp of 0 if no entry
     *         was found.
     */
    public Timestamp findTestTimestamp(Connection connection, String objName,
                                       String objectType)
         throws SQLException
    {
        Statement statement = null;
        ResultSet resultSet = null;
        // Starting at epoch zero makes the result the latest ALTER_TIME1 among the matching rows.
        // When there are none, the result is Timestamp(0).
        Timestamp retVal = new Timestamp(0L);

        ObjectRestore objRestore = new ObjectRestore();
        String repositorySchema = objRestore.getRepTabSchema();

        String sqlStmt = null, alterTableName = null,
               objName1 = null, objName2 = null;

        // objectType must be exactly table, tablespace or index. Any other value leaves both names
        // null, and StringBuffer writes them as the text null.
        if (objectType.equals("table")) {
           objName1 = "TABNAME";
           alterTableName = "TABLES";
        }else if (objectType.equals("tablespace")) {
           objName1 = "TBSPACE";
           alterTableName = "TABLESPACES";
        }else if (objectType.equals("index")) {
           objName1 = "INDNAME";
           alterTableName = "INDEXES";
        }

        StringBuffer buf = new StringBuffer("SELECT ALTER_TIME1 ");
        buf.append("FROM ").append(repositorySchema);

        //--------------------------------------------------
        //Retrieve the ALTER_TIME1 entry for the requested
        //object from the appropriate repository table.
        //--------------------------------------------------
        buf.append(".ARY_").append(alterTableName);
        buf.append(" WHERE ").append(objName1).append(" = '").append(escapeQuotes(objName));
        buf.append("'");

        sqlStmt = buf.toString();

        try
        {
           statement = connection.createStatement();

           resultSet = statement.executeQuery(sqlStmt);

           while (resultSet.next()) {
              Timestamp tmpStmp = resultSet.getTimestamp(1);
              if (tmpStmp.after(retVal))
                 retVal = tmpStmp;
           }
        }finally
        {
           cleanUp(resultSet, statement);
        }

        return retVal;
    }

    /**
     * Returns the tablespaces in the DB2 catalog whose names match the
     * specified prefix followed by "_SMS".
     *
     * @param connection the databbase connection to use
     *
     * @param statement The database statement to use for the query.
     *
     * @param cassKsPrefix The prefix to be prepended to the "_SMS" pattern.
     *
     * @return a String array containing the DB2 tablespace names found by
     *        the query.
     *
     * @exception SQLException if a database access error occurs while trying
     *        to retrieve the DB2 tablespaces.
     */
    public static String[] findLikeTbspacesInDB2Catalog(Connection connection,
                                                        Statement statement,
                                    String cassKsPrefix) throws SQLException
    {
        ResultSet resultSet = null;
        String[] tbspaceArray = null;
        int tbspaceCount = 0, counter = 0;

        StringBuffer sqlBuf = new StringBuffer("SELECT TBSPACE FROM ")
                        .append("SYSCAT.TABLESPACES WHERE ");
        sqlBuf.append("TBSPACE LIKE '").append(String.valueOf(escapeQuotes(cassKsPrefix)).replace("!", "!!"));
        // The underscore before SMS is escaped with !, so prefix AB gives 'AB!_SMS%' ESCAPE '!',
        // which matches AB_SMS1 but not ABXSMS1. A ! in the prefix is doubled. Any % or _ inside
        // the prefix still acts as a wildcard.
        sqlBuf.append("!_SMS%' ESCAPE '!'");

        //--------------------------------------------------------------------
        //Execute the query over the tablespaces in the DB2 catalog.
        //--------------------------------------------------------------------
        String sqlStatement = sqlBuf.toString();
        try
        {
              //--------------------------------------------------------------------
              //First, count the number of entries we'll go through so we can create
              //the String array to return to the caller.
              //--------------------------------------------------------------------
              resultSet = statement.executeQuery(sqlStatement);

              // The first pass only counts rows so the array can be sized. No match gives a
              // zero-length array, not null.
              while (resultSet.next())
                  tbspaceCount++;

              tbspaceArray = new String[tbspaceCount];

              //--------------------------------------------------------------------
              //Insert the tablespace names into the array to be returned to the
              //caller.
              //--------------------------------------------------------------------
              resultSet = statement.executeQuery(sqlStatement);

              // The fill pass reruns the same query; re-executing on the Statement closes the
              // counting result set. The array length comes from the first pass.
              while (resultSet.next())
              {
                  tbspaceArray[counter] = resultSet.getString(1);
                  counter++;
              }
         }finally {
             cleanUp(resultSet);
         }

         return tbspaceArray;
    }

    /**
     * This method returns the number of the node in the IBMCATGROUP node
     * group, which holds the catalog information.
     *
     * @param connection the database connection the utility program is to
     *        use.
     *
     * @return an integer value corresponding to the catalog node number.
     *
     * @exception SQLException if a database access error occurs while trying
     *        to find the catalog node number.
     */
    public static int findCatalogNodeNumber(Connection connection) throws SQLException
    {
        int nodeNumber = 0;
        String sqlStatement = new String("SELECT NODENUM FROM SYSCAT.NODEGROUPDEF WHERE NGNAME = 'IBMCATGROUP'");
        ResultSet resultSet = null;
        Statement statement = null;

        try
        {
           statement = connection.createStatement();

           resultSet = statement.executeQuery(sqlStatement);

           // Only the first row is read, and 0 is returned when IBMCATGROUP has no row.
           if (resultSet.next())
              nodeNumber = resultSet.getInt(1);
        }finally
        {
            ORToolBox.cleanUp(resultSet, statement);
        }

        return nodeNumber;
    }

    /**
     * This method is used to check for a given tablespace in the
     * DB2 catalog.
     *
     * @param connection the databbase connection to use
     *
     * @param statement The database statement to use for the query.
     *
     * @param tbspace The name of the tablespace to look for.
     *
     * @return a boolean indicating whether or not the specified tablespace
     *         does exist in the DB2 catalog.
     *
     * @exception SQLException if a database access error occurs while trying
     *        to look up the tablespace.
     */
    public static boolean tbspaceExistsInDB2Catalog(Connection connection,
                                                    Statement statement,
                                    String tbspace) throws SQLException
    {
         ResultSet resultSet = null;
         boolean tbspaceExists = false;
         int tbspaceCount = 0, counter = 0;

         StringBuffer sqlBuf = new StringBuffer("SELECT COUNT(*) FROM ")
                            .append("SYSCAT.TABLESPACES WHERE ");
         sqlBuf.append("TBSPACE = '").append(escapeQuotes(tbspace));
         sqlBuf.append("'");

         try
         {
            //--------------------------------------------------------------------
            //Issue the query and see how many entries are retrieved.
            //--------------------------------------------------------------------
            String sqlStatement = sqlBuf.toString();
            resultSet = statement.executeQuery(sqlStatement);

            if (resultSet.next())
                tbspaceCount = resultSet.getInt(1);

            // Only a count of exactly one is reported as existing. The caller's Statement is left
            // open.
            if (tbspaceCount == 1)
               tbspaceExists = true;
        }finally {
            cleanUp(resultSet);
        }

        return tbspaceExists;
    }

    /**
     * This method adds a condition to the passed in SQL so that only entries
     * whose ALTER_TIME1 is less than or equal to the specified timestamp and
     * whose VERSION_END_TIME is NULL or not earlier than the specified
     * timestamp fall in the scope.  Nothing is added if the timestamp is null.
     *
     * @param timestamp The timestamp value whose begin and end times are to be
     *        compared against.
     *
     * @param sqlBuf A StringBuffer object to which the condition clause will be
     *        added.
     */
    public static StringBuffer makeTimestampComparisonBuf(Timestamp timestamp,
                                                          StringBuffer sqlBuf)
    {
        if (timestamp != null) {
            // The added text starts with AND, so sqlBuf must already hold a WHERE clause with at
            // least one condition. The buffer is changed in place and the same object is returned.
            // Example: "... WHERE TABNAME = 'T'" gains " AND ALTER_TIME1 <= '<ts>' AND
            // ((VERSION_END_TIME >= '<ts>') OR (VERSION_END_TIME IS NULL)) ".
            sqlBuf.append(" AND ALTER_TIME1 <= '").append(timestamp).append("'");
            // The end-time bound is inclusive, and a NULL end time counts as open-ended.
            sqlBuf.append(" AND ((VERSION_END_TIME >= '").append(timestamp);
            sqlBuf.append("') OR (VERSION_END_TIME IS NULL)) ");
        }

        return sqlBuf;
    }

    /**
     * Method to retrieve the version end time for a particular version begin time.
     *
     * @param versionBegin The time when the version being sought was created.
     *
     * @param statement The database statement to use to retrieve the version
     *        end time.
     *
     * @return The timestamp corresponding to the end time for a particular
     *         begin time.
     *
     * @exception SQLException if a database access error occurs
     */
    public static Timestamp findVersionEndTime(Timestamp versionBegin,
                                               Statement statement)
        throws SQLException
    {
        Timestamp versionEnd = null;
        String sqlStatement = null;
        int valsFound = 0;
        ResultSet resultSet = null;

        //-------------------------------------------------------------------
        //Form the SQL statement to use for retrieving the version end time
        //for the specified version begin time.
        //-------------------------------------------------------------------
        StringBuffer buffer = new StringBuffer("select diffjob_time ");
        buffer.append("from SYSTOOLS.ARY_TTIMES where ");
        // This is the same lookup as getVersionEndTimeFromAlterTime2, but the begin time is
        // written through Timestamp.toString and the caller's Statement is used and left open.
        buffer.append("diffjob_time > '").append(versionBegin).append("'");
        buffer.append(" order by diffjob_time");
        sqlStatement = buffer.toString();

        try
        {
             resultSet = statement.executeQuery(sqlStatement);

             if (resultSet.next())
                 valsFound++;

             if (valsFound > 0)
                 versionEnd = resultSet.getTimestamp(1);
        }finally {
             cleanUp(resultSet);
        }

        return versionEnd;
    }

    /**
     * Method to use to see if an object already exists in the repository.  A boolean
     * value is returned depending on what is found in the database source.
     *
     * @param connection A valid database connection.
     *
     * @param locateTime The current locate time.
     *
     * @param objectType The name suffix of the repository table to search.
     *
     * @param repositorySchema The schema name for the repository being used.
     *
     * @param keyString A String list of comma-delimited column names that form
     *        the unique combination for the particular repository table.
     *
     * @param keyVals The values for the key columns, in the same order as the
     *        column names appear in keyString.
     *
     * @param useOrigAlterTime2 A boolean value indicating whether or not the
     *        entry must also be valid at the specified locate time.
     *
     * @return A boolean value indicating if the object already exists in the
     *         repository for the supplied parameter values.
     *
     * @exception SQLException If a database access error occurs.
     */
    public boolean objectExistsInRepository(Connection connection,
                                            Timestamp locateTime,
                                            String objectType,
                                            String repositorySchema,
                                            String keyString,
                                            String[] keyVals,
                                            boolean useOrigAlterTime2)
      throws SQLException
    {
      Statement statement = null;
      ResultSet resultSet = null;
      boolean objExists = false;
      int idx = 0, numRows = 0;

      StringTokenizer tokenizer = new StringTokenizer(keyString, ",");
      StringBuffer sqlBuf = new StringBuffer("SELECT COUNT(*) FROM ")
                          .append(repositorySchema);
      sqlBuf.append(".ARY_");
      sqlBuf.append(objectType).append(" WHERE ");

      // keyVals needs one entry per column in keyString, in the same order. AND goes only between
      // terms because countTokens is checked after nextToken.
      while (tokenizer.hasMoreTokens())
      {
         sqlBuf.append(tokenizer.nextToken()).append(" = '").append(escapeQuotes(keyVals[idx]));
         sqlBuf.append("'");

         if (tokenizer.countTokens() > 0)
            sqlBuf.append(" AND ");

         idx++;
      }

      //-------------------------------------------------------------------
      //Restrict the search to entries that are valid at the locate time.
      //-------------------------------------------------------------------
      if (useOrigAlterTime2)
      {
         // Both ends of the validity window are inclusive.
         sqlBuf.append(" AND ALTER_TIME1 <= '").append(locateTime);
         sqlBuf.append("' AND ALTER_TIME2 >= '").append(locateTime).append("'");
      }

      String sqlStmt = sqlBuf.toString();

      try
      {
         statement = connection.createStatement();

         resultSet = statement.executeQuery(sqlStmt);

         // COUNT(*) returns one row, and any count of one or more means the object exists.
         while (resultSet.next())
            numRows = resultSet.getInt(1);

         if (numRows >= 1)
            objExists = true;
      }finally {
         cleanUp(resultSet, statement);
      }

      return objExists;
    }

    /**
     * Method to get a database connection to be used by the utility program for
     * all of its metadata and SQL statement execution work.
     *
     * @param dbName The name of the database being requested; e.g., SAMPLE
     *
     * @param user The user ID with which we are going to attempt to connect to the
     *        passed in database name with.
     *
     * @param password The password associated with the user ID specified.
     *
     * @return A database connection to the requested database.
     *
     * @exception SQLException If a database access error occurs while attempting
     * to obtain a database connection.
     * @exception Exception If an exception occurs while trying to set up the JDBC
     * driver for which a database connection is being sought for.
     */
    public static Connection startConnection(String dbName, String user, String password)
                 throws SQLException, Exception
    {
      Connection conn = null;
      String url = new StringBuffer("jdbc:db2:").append(dbName).toString();

      // Loading the DB2 driver class by name lets it register with DriverManager. If the class is
      // absent, ClassNotFoundException is raised, which is why the method declares Exception. With
      // dbName SAMPLE the URL is jdbc:db2:SAMPLE.
      Class.forName("COM.ibm.db2.jdbc.app.DB2Driver");
      conn = DriverManager.getConnection(url, user, password);

      return conn;
    }

    /**
     * Method to determine whether or not the utility program is being used
     * against a DB2 V8 database or not.  Assumption made here is that the input
     * connection is valid.
     *
     * @param connection A valid database connection to the source database.
     *
     * @return true if the SYSCAT.TABLESPACES catalog view has a DBPGNAME
     *         column, false otherwise.
     *
     * @exception SQLException if any database access errors occur.
     */
    public static boolean usingDB2V8(Connection connection)
                 throws SQLException
    {
       boolean usingDB2V8 = false;
       ResultSet resultSet = null;
       Statement statement = null;

       String sqlStatement = new String("SELECT COUNT(*) FROM SYSCAT.COLUMNS WHERE TABSCHEMA = 'SYSCAT' AND TABNAME = 'TABLESPACES' AND COLNAME = 'DBPGNAME'");
       int dbpgNameExists = 0;

       try
       {
          statement = connection.createStatement();
          resultSet = statement.executeQuery(sqlStatement);

          while (resultSet.next()) {
              dbpgNameExists = resultSet.getInt(1);
          }

          // The count is the number of catalog rows for a DBPGNAME column of SYSCAT.TABLESPACES,
          // and exactly one means the column is present.
          if (dbpgNameExists == 1)
             usingDB2V8 = true;
       }finally {
          cleanUp(resultSet, statement);
          statement = null;
       }

       return usingDB2V8;
    }
}
