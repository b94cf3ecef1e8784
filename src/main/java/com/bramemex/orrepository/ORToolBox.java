package com.bramemex.orrepository;

import com.bramemex.db2.Bind;
import com.bramemex.db2.DB2Info;
import com.bramemex.db2.Logger;
import com.bramemex.db2.RecoveryParameters;
import com.bramemex.db2.Tablespace;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Static helpers that build SQL over the DB2 catalog and over the ARY_ repository tables, whose
 * rows carry ALTER_TIME1 and VERSION_END_TIME validity columns. A Statement passed in by a caller
 * is never closed here; only result sets and prepared statements created from it are.
 */
public class ORToolBox {
    /**
     * These are the selector codes for findAlterTime's alterTimeHist. ALTER_TIME1 and ALTER_TIME2
     * say which end of a version the given timestamp matches exactly. IN_BETWEEN picks the version
     * valid at that timestamp. NONE_PASSED_IN picks the latest version and ignores the timestamp.
     */
    public static final int ALTER_TIME1 = 1;

    public static final int ALTER_TIME2 = 2;

    public static final int IN_BETWEEN = 3;

    public static final int NONE_PASSED_IN = 4;

    public static final boolean SPECIFY_TSTAMP = true;

    public static final boolean NO_TSTAMP = false;

    /**
     * GET THE DB2INSTPROF VALUE from the command-line db2set command. The value
     * is parsed and the DB2INSTPROF profile is returned
     * 
     * @return The globally set DB2INSTPROF value
     */
    public static String findDB2INSTPROF() {
        String instProfile = null;
        Process p = null;
        BufferedReader stdinput = null;
        InputStream input = null;
        InputStreamReader inputReader = null;
        String line = null, valueName = null;
        try {
            p = Runtime.getRuntime().exec("db2set");
        } catch (IOException e1) {
            Logger.getRootLogger().error(
                    Messages.getMessage("ORToolBox.Could_not_run_db2set_2"),
                    e1);
        }
        if (p == null)
            return instProfile;

        input = p.getInputStream();
        inputReader = new InputStreamReader(input);
        stdinput = new BufferedReader(inputReader);

        try {
            while ((line = stdinput.readLine()) != null) {
                StringTokenizer valueTokens = new StringTokenizer(line, "=");
                valueName = valueTokens.nextToken();
                if (valueName.equals("DB2INSTPROF"))
                    instProfile = valueTokens.nextToken();
            }
            return instProfile;
        } catch (IOException ioe) {
            Logger.getRootLogger().error(
                    Messages
                            .getMessage("ORToolBox.Could_not_read_output_from_db2set_5"),
                    ioe);
        } finally {
            try {
                stdinput.close();
            } catch (IOException e) {
                Logger.getRootLogger().error(
                        Messages
                                .getMessage("ORToolBox.Could_not_read_output_from_db2set_5"),
                        e);
            }
            p.destroy();
        }
        return instProfile;
    }

    /**
     * GET AN ARRAY OF DISTINCT VERSIONS OF DB2 OBJECTS BASED ON THE PASSED INT
     * tableType subject to the other parameters passed in. It has the option of
     * doing the lookup in SYSTOOLS or in SYSCAT
     * 
     * @param tableType
     *            : The type of object looked up ie. table, tablespace, etc.
     * @param conn
     *            : Connection to the db
     * @param instances
     *            : String array of values of those getUniques for this
     *            objectType elements represent the actual values of the object
     *            that we want to look it up for
     * @param tokenName
     *            : The name of the tokens corresponding to the parameter
     *            'instances'
     * @param historical
     *            : This tells whether we want the lookup done in SYSTOOLS or
     *            in SYSCAT.
     * @return A list of String arrays where the elements of the array are
     *         uniques of db2 objects found in the database that match the items
     *         passed in by 'instances'
     */
    public static List getDBObjectList(int tableType, Connection conn,
            String[] instances, String[] tokenName, boolean historical)
            throws SQLException {
        String uniques = ObjectRestore.getUniques(tableType);
        PreparedStatement stmt = null;
        ResultSet objectResults = null;
        StringBuffer query = null;
        int numRows = 0;
        int j = 0;
        boolean containWildChar = false;
        List vArray = null;
        StringTokenizer st = new StringTokenizer(uniques, ",");
        // st is only counted here and never advanced, so st.countTokens() still gives the number
        // of unique columns in the de-duplication loop at the end.
        int attributeSize = st.countTokens(); //this determines the dimension of the arrays.
        query = new StringBuffer("SELECT DISTINCT ");
        query.append(uniques);
        // These types carry one extra creation-time column after the uniques; for example, two
        // uniques give an attributeSize of 3.
        if (tableType == 15
                || tableType == 36
                || tableType == 29) {
            attributeSize++;
            query.append(",CREATE_TIME");
        } else if (tableType == 41) {
            attributeSize++;
            query.append(",CREATEDTS");
        }

        // The repository table is ARY_ followed by the same object name that the catalog uses.
        if (historical)
            query.append(" FROM SYSTOOLS.ARY_");
        else {
            if (tableType != 41)
                query.append(" FROM SYSCAT.");
            else
                query.append(" FROM SYSIBM.");
        }

        String objectName = ObjectRestore.getSyscatObject(tableType);
        query.append(objectName);

        // tokenName[i] is the column for instances[i], so tokenName must be at least as long as
        // instances. With no instances there is no WHERE and every object is listed.
        for (int i = 0; i < instances.length; i++) {
            if (i == 0) {
                query.append(" WHERE ");
            } else {
                query.append(" AND ");
            }

            query.append(tokenName[i]);
            // '*' is taken as the user wildcard and becomes SQL '%'. The caller's array element is
            // overwritten with the replaced text.
            instances[i] = instances[i].replace('*', '%');
            // Any '%' or '_' switches the test to LIKE. A name that merely contains '_' is
            // therefore matched as a pattern too, with '_' standing for any one character.
            for (int index = 0; index < instances[i].length(); index++) {
                if (instances[i].charAt(index) == '%'
                        || instances[i].charAt(index) == '_') {
                    containWildChar = true;
                    break;
                }
            }
            if (containWildChar)
                query.append(" LIKE ?");
            else
                query.append(" = ?");
            // Reset so that each instance chooses LIKE or = on its own.
            containWildChar = false;
        }
        // Sorting by the uniques and then by creation time puts all rows of one object next to
        // each other, oldest first. The de-duplication below depends on that order.
        query.append(" ORDER BY ").append(uniques);
        if (tableType == 15
                || tableType == 36
                || tableType == 29)
            query.append(",CREATE_TIME");
        else if (tableType == 41)
            query.append(",CREATEDTS");
        String sqlQuery = query.toString();
        String[][] queryResults = null;

        try {
            stmt = conn.prepareStatement(sqlQuery);
            setParameters(stmt, instances);
            objectResults = stmt.executeQuery();
            // Rows are counted on a first run and read on a second run of the same statement,
            // because the array is sized before it is filled. Re-executing the statement closes
            // the first ResultSet.
            while (objectResults.next()) {
                numRows++; //we first take count
            }

            // vArray stays null when nothing matches, and null is returned then.
            if (numRows > 0)
                vArray = new ArrayList<String[]>();
            // One extra column after attributeSize holds the localized Yes or No dropped flag.
            queryResults = new String[numRows][attributeSize + 1];
            objectResults = stmt.executeQuery();
            while (objectResults.next()) {
                for (int i = 0; i < attributeSize; i++) {
                    queryResults[j][i] = objectResults.getString(i + 1).trim();
                }

                //Now check whether the object is a dropped one and record the
                //answer in the last column
                if (DB2Info.isDropped(conn, queryResults[j], uniques, tableType,
                        objectName))
                    queryResults[j][attributeSize] = Messages
                            .getMessage("ORToolBox.Yes");
                else
                    queryResults[j][attributeSize] = Messages
                            .getMessage("ORToolBox.No");
                j++;
            }
        } finally {
            cleanUpStatic(objectResults, stmt);
        }

        //Now make sure we are showing each instance only once
        for (int x = 0; x < queryResults.length; x++) {
            boolean isDuplicate = true;
            String[] nextArray = queryResults[x];
            if (x < (queryResults.length - 1)) {
                String[] compArray = queryResults[x + 1];

                for (int i = 0; i < st.countTokens(); i++) {
                    if (!nextArray[i].equals(compArray[i])) {
                        isDuplicate = false;
                        break;
                    }
                }

            }
            else {
                isDuplicate = false;
            }
            //Add only the last row of each run of rows with equal uniques
            if (!isDuplicate)
                vArray.add(nextArray);
        }

        return vArray;
    }

    /**
     * This method finds the versions of an object identified by the passed in
     * unique values. If a time is given, only the version valid at that time
     * is returned.
     * 
     * @param tableType
     *            int denoting the type of db2 object we are finding the
     *            versions of
     * @param conn
     *            Connection to the db
     * @param uniqueValues
     *            String array denoting the actual values of the uniques of
     *            this object type eg. this would be the name of the object
     * @param chosenTime
     *            String form of a Timestamp at which the version must be valid,
     *            or null for all versions
     * @param restMetadata
     *            tells whether the lookup is done in SYSTOOLS (with
     *            ALTER_TIME1 and VERSION_END_TIME) or in the catalog
     * 
     * @return String [][] one row per version found; the last two columns
     *         hold ALTER_TIME1 and VERSION_END_TIME, or null when not read
     *         from SYSTOOLS.
     */
    public static String[][] getVersionList(int tableType, Connection conn,
            String[] uniqueValues, String chosenTime, boolean restMetadata)
            throws SQLException {
        PreparedStatement stmt = null;
        List<String> params = new ArrayList<String>();
        ResultSet rs = null;
        int i = 0, m = 0;
        int numRows = 0;
        String[][] result = null;
        String uniques = ObjectRestore.getUniques(tableType);
        StringBuffer query = new StringBuffer("SELECT ").append(uniques);

        StringTokenizer st = new StringTokenizer(uniques, ",");
        // Two columns are reserved for ALTER_TIME1 and VERSION_END_TIME. This count is taken
        // before the WHERE loop advances st. For example, two uniques give 4, or 6 for type 1.
        int attrType = st.countTokens() + 2;

        if (tableType == 1) {
            //we need to add the tbspace name and create time columns.
            //There could be multiple instances of the same tablespace name
            //found in SYSTOOLS, so create_time is read for differentiating purposes
            query.append(",TBSPACE,CREATE_TIME");
            // For type 1 a row then reads uniques, TBSPACE, CREATE_TIME and, last, the two time
            // columns.
            attrType++;
            attrType++;
        }

        // Only the SYSTOOLS lookup selects the two time columns. The catalog form selects attrType
        // - 2 columns and leaves the last two null.
        if (restMetadata)
            query.append(",ALTER_TIME1,VERSION_END_TIME FROM SYSTOOLS.ARY_");
        else if (tableType == 41)
            query.append(" FROM SYSIBM.");
        else
            query.append(" FROM SYSCAT.");

        // This WHERE is what allows makeTimestampComparisonBuf to start its text with AND.
        query.append(ObjectRestore.getSyscatObject(tableType)).append(" WHERE ");
        if (tableType != 41) {
            for (i = 0; i < uniqueValues.length; i++) {
                // uniqueValues must hold one value for each unique column, in the same order.
                query.append(st.nextToken()).append(" = ?");
                params.add(uniqueValues[i]);

                if (st.hasMoreTokens())
                    query.append(" AND ");
            }
        } else {
            //We know that ROUTINES
            //have the element ROUTINESCHEMA, ROUTINENAME
            //Now is there a third? That is, was the specific name provided?
            query.append(" ROUTINESCHEMA = ? AND ROUTINENAME = ?");
            // uniqueValues needs at least three elements here. A null third element leaves
            // SPECIFICNAME out, so every specific name of the routine matches.
            params.add(uniqueValues[0]);
            params.add(uniqueValues[1]);
            if (uniqueValues[2] != null) {
                query.append(" AND SPECIFICNAME = ?");
                params.add(uniqueValues[2]);
            }
        }

        String sqlQuery = null;

        //This means that we're looking for the latest version before a certain
        //time.
        if (chosenTime != null) {
            // chosenTime must be in JDBC escape form yyyy-mm-dd hh:mm:ss[.f...]; otherwise
            // Timestamp.valueOf throws IllegalArgumentException.
            Timestamp myTime = Timestamp.valueOf(chosenTime);
            // The appended test names ALTER_TIME1 and VERSION_END_TIME, which are the version
            // columns of the SYSTOOLS ARY_ tables.
            query = makeTimestampComparisonBuf(myTime, query);
        }

        sqlQuery = query.toString();
        try {
            stmt = conn.prepareStatement(sqlQuery);
            setParameters(stmt, params.toArray(new String[params.size()]));
            rs = stmt.executeQuery();
            //count is here because arrays must be declared first before population
            while (rs.next())
                //we first take count
                numRows++;
            // There is one row per version, in database order, since no ORDER BY is given.
            result = new String[numRows][attrType];
            rs = stmt.executeQuery();
            while (rs.next()) {
                if (restMetadata)
                {
                    for (int j = 0; j < attrType; j++)
                        result[m][j] = rs.getString(j + 1);
                } else {
                    for (int k = 0; k < attrType - 2; k++) {
                        result[m][k] = rs.getString(k + 1);
                        result[m][attrType - 2] = null;
                        result[m][attrType - 1] = null;
                    }
                }
                m++;
            }

        } finally {
            cleanUpStatic(rs, stmt);
        }
        query = null;
        rs = null;
        stmt = null;
        return result;
    } //end getVersionList

    /**
     * This method finds the tables corresponding to the passed in tablespace
     * name.
     * 
     * @param name
     *            the tablespace name that owns all the tables that we're
     *            looking for
     * @param alterTimeHist
     *            the time at which the table versions must be valid when
     *            reading the restore history
     * @param conn
     *            the Connection we're using
     * @param useRESTOREHISTORY
     *            tells us if we are acting on the rest metadata repository
     *            directly or from the restore history.
     * @return the List of tables belonging to the tablespace
     */
    public static List findDepTables(String name, Timestamp alterTimeHist,
            Connection conn, boolean useRESTOREHISTORY) throws SQLException {
        ResultSet rs = null;
        StringBuffer query = null;
        List result = null;
        PreparedStatement stmt = null;
        query = new StringBuffer("SELECT TABSCHEMA,TABNAME FROM");
        // From the repository, only table versions valid at alterTimeHist are listed, and a null
        // time adds no condition. The catalog form ignores alterTimeHist.
        if (useRESTOREHISTORY) {
            query.append(" SYSTOOLS.ARY_TABLES");
            query.append(" WHERE TBSPACE = ?");
            query = makeTimestampComparisonBuf(alterTimeHist, query);
        } else {
            query.append(" SYSCAT.TABLES");
            query.append(" WHERE TBSPACE = ?");
        }
        String sqlQuery = query.toString();

        try {
            stmt = conn.prepareStatement(sqlQuery);
            setParameters(stmt, name);
            rs = stmt.executeQuery();
            while (rs.next()) {
                if (result == null)
                    result = new ArrayList<String[]>(); //stays null if there are no associated tables
                String[] namePair = new String[2];
                namePair[0] = rs.getString(1);
                namePair[1] = rs.getString(2);
                result.add(namePair);
            }
            return result;
        } finally {
            cleanUp(rs, stmt);
        }
    } //end findDepTables

    /**
     * This method finds and returns all tablespaces that currently exist in
     * the database catalog.
     * 
     * @param conn
     *            the Connection we're using
     * @return the List of tablespaces, or null if none was found
     */
    public static List findDepTablespaces(Connection conn) throws SQLException {
        ResultSet rs = null;

        List tablespaceResult = null;
        Statement stmt = null;
        StringBuffer query = new StringBuffer(
                "SELECT TBSPACE FROM SYSCAT.TABLESPACES");
        String sqlQuery = query.toString();

        try {

            stmt = conn.createStatement();
            rs = stmt.executeQuery(sqlQuery);
            while (rs.next()) {
                if (tablespaceResult == null)
                    tablespaceResult = new ArrayList<Tablespace>();
                tablespaceResult.add(new Tablespace(rs.getString(1)));
            }
        } finally {
            cleanUp(rs, stmt);
        }
        return tablespaceResult;
    }

    /**
     * This method runs the passed-in query, restricted to the versions valid
     * at the passed-in time, and returns all rows with their values trimmed.
     * The number of columns is derived from the comma-separated select list.
     * 
     * @param query
     *            the base query
     * @param stmt
     *            the Statement used to run the query
     * @param myTime
     *            the time at which the versions must be valid, or null
     * 
     * @return String[][] the rows found.
     */
    public static String[][] findDB2Info(StringBuffer query, Statement stmt,
            Timestamp myTime) throws SQLException {
        ResultSet rs = null;
        String[][] result = null;
        int numRows = 0, numCols = 0, m = 0;
        // The time test is appended to the caller's own buffer and starts with AND, so query must
        // already end inside a WHERE clause.
        String sqlQuery = makeTimestampComparisonBuf(myTime, query).toString();
        // The column count is the number of comma-separated pieces in the whole SQL text, because
        // the loop stops early only on a piece that is exactly the word FROM. For example, "SELECT
        // A,B FROM T WHERE X = 1" splits into "SELECT A" and "B FROM T WHERE X = 1", which gives
        // 2. The count therefore matches the select list only while the text after it holds no
        // commas.
        StringTokenizer t = new StringTokenizer(sqlQuery, ",");
        String stop = "";
        String next = "";
        while (t.hasMoreTokens() && (!stop.equals("FROM"))) {
            next = t.nextToken();
            stop = next;
            numCols++;
        }
        try {
            // stmt belongs to the caller. Executing it, here and on the second run, closes any
            // ResultSet the caller still had open on it.
            rs = stmt.executeQuery(sqlQuery);
            while (rs.next())
                //we first take count
                numRows++;

            result = new String[numRows][numCols];
            rs = stmt.executeQuery(sqlQuery);

            while (rs.next()) {

                for (int j = 0; j < numCols; j++) {
                    result[m][j] = rs.getString(j + 1);
                    if (result[m][j] != null)
                        result[m][j] = result[m][j].trim();
                }
                m++;

            }

        } finally {
            // Only the result set is closed; the caller's stmt stays open.
            cleanUpStatic(rs);
        }
        return result;
    } //end findDB2Info

    /**
     * This method tells whether a particular table or tablespace has been
     * altered during a specified time range. tbspace is null when one needs
     * information about all tablespaces and tables.
     * 
     * @param firstTimestamp
     * @param secondTimestamp
     * @param tbspace
     * @param conn
     * @return boolean representing whether the table definition changed during
     *         the specified period
     */
    public static boolean tableOrTablespaceAlteredInRange(
            String firstTimestamp, String secondTimestamp, String tbspace,
            Connection conn) throws SQLException {
        boolean definitionChanged = false;
        Timestamp tsmp1 = null;
        Timestamp tsmp2 = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        String tableQuery = null;
        Timestamp min = null;
        Timestamp max = null;
        // firstTimestamp must not be null and must be in Timestamp.valueOf form. A null
        // secondTimestamp leaves the range open toward later times.
        tsmp1 = Timestamp.valueOf(firstTimestamp);
        if (secondTimestamp == null)
            tsmp2 = null;
        else
            tsmp2 = Timestamp.valueOf(secondTimestamp);

        String tableSchema = new ObjectRestore().getRepTabSchema();
        StringBuffer queryBuf = new StringBuffer("SELECT ");
        queryBuf.append("ALTER_TIME1,ALTER_TIME2 FROM ");
        queryBuf.append(tableSchema);
        // With no tablespace, every tablespace version is checked here and every table version in
        // a second query below. With a tablespace, only the table versions in that tablespace are
        // checked.
        if (tbspace == null) {
            queryBuf.append(".ARY_TABLESPACES ");
            StringBuffer tabbuf = new StringBuffer(
                    "SELECT ALTER_TIME1,ALTER_TIME2 FROM ");
            tabbuf.append(tableSchema).append(".ARY_TABLES");
            tableQuery = tabbuf.toString();
        } else {
            queryBuf.append(".ARY_TABLES WHERE ");
            queryBuf.append("TBSPACE = ?");
        }
        String query = queryBuf.toString();
        try {
            stmt = conn.prepareStatement(query);
            if (tbspace != null)
                stmt.setString(1, tbspace);
            rs = stmt.executeQuery();
            while (rs.next()) {
                min = rs.getTimestamp(1);
                // Each version's end is derived from ALTER_TIME2 through ARY_TTIMES, which costs
                // one extra query per row. A null end means the version is still open.
                max = getVersionEndTimeFromAlterTime2(rs.getString(2), conn);
                // With an open range (tsmp2 null), a version that started or ended after tsmp1
                // counts. With a closed range, a start or end strictly between tsmp1 and tsmp2
                // counts, so a change exactly at either bound is not seen. For example, with 10:00
                // to 12:00, a version from 09:00 ending at 11:00 counts through its end.
                if (tsmp2 == null) { //ie. need to know of change after tsmp1
                    if (min.after(tsmp1))
                        definitionChanged = true;
                    else if (max != null) {
                        if (max.after(tsmp1))
                            definitionChanged = true;
                    }
                } else {
                    //the 1st AND is here because of the case in which the entire range is
                    //within one of the validity intervals
                    if (min.after(tsmp1) && min.before(tsmp2))
                        definitionChanged = true;
                    else if (max != null) {
                        if ((max.after(tsmp1)) && (max.before(tsmp2)))
                            definitionChanged = true;
                    }
                }
            }
            if (tbspace == null) {
                // The first statement is closed before its variables are reused for the table
                // query.
                cleanUp(rs, stmt);
                // This repeats the same tests for table versions. The flag is only ever set, never
                // cleared, so one hit anywhere gives true.
                stmt = conn.prepareStatement(tableQuery);
                rs = stmt.executeQuery();
                while (rs.next()) {
                    min = rs.getTimestamp(1);
                    max = getVersionEndTimeFromAlterTime2(rs.getString(2), conn);
                    if (tsmp2 == null) {
                        if (min.after(tsmp1))
                            definitionChanged = true;
                        else if (max != null) {
                            if (max.after(tsmp1))
                                definitionChanged = true;
                        }
                    } else {
                        //the 1st AND is here because of the case in which the entire range is
                        //within one of the validity intervals
                        if (min.after(tsmp1) && min.before(tsmp2))
                            definitionChanged = true;
                        else if (max != null) {
                            if ((max.after(tsmp1)) && (max.before(tsmp2)))
                                definitionChanged = true;
                        }
                    }
                }
            }
        } finally {
            cleanUp(rs, stmt);
        }
        query = null;
        rs = null;
        stmt = null;

        return definitionChanged;
    }

    /**
     * This returns true if an alteration of the definition of the passed in
     * table occurred.
     * 
     * @param origTimeStamp
     *            the time after which a version end counts as an alteration
     * @param tabschema
     *            schema of the table
     * @param tabname
     *            name of the table
     * @param conn
     *            the Connection we're using
     * @return boolean representing whether the table definition changed after
     *         origTimeStamp
     */
    public static boolean tableAlteredInRange(Date origTimeStamp,
            String tabschema, String tabname, Connection conn)
            throws SQLException {
        boolean definitionChanged = false;
        ResultSet rs = null;
        PreparedStatement stmt = null;
        Timestamp max = null;
        Timestamp latestAlterTime = null;
        // The Date is turned into a Timestamp at millisecond precision.
        latestAlterTime = new Timestamp(origTimeStamp.getTime());

        String tableSchema = new ObjectRestore().getRepTabSchema();
        StringBuffer queryBuf = new StringBuffer("SELECT VERSION_END_TIME FROM ");

        queryBuf.append(tableSchema).append(".ARY_TABLES WHERE ");
        queryBuf.append("TABSCHEMA = ? AND ");
        queryBuf.append("TABNAME = ?");
        String query = queryBuf.toString();
        try {
            stmt = conn.prepareStatement(query);
            setParameters(stmt, tabschema, tabname);
            rs = stmt.executeQuery();
            while (rs.next()) {
                max = rs.getTimestamp(1);
                // Open versions, those with a null VERSION_END_TIME, are skipped. The result is
                // true once any version of the table ended strictly after origTimeStamp.
                if (max == null)
                    continue;
                if (max.after(latestAlterTime))
                    definitionChanged = true;
            }
        } finally {
            cleanUp(rs, stmt);
        }
        rs = null;
        stmt = null;
        return definitionChanged;
    } //end tableAlteredInRange

    /**
     * This method finds the version_end_time of a particular object, ie. the
     * first diffjob_time in ARY_TTIMES after the passed in alter_time2.
     * 
     * @param altertime2
     *            The alter_time2 of the object
     * @param conn
     *            the Connection we're using
     * @return Timestamp representing the version_end time, or null if none
     */
    public static Timestamp getVersionEndTimeFromAlterTime2(String altertime2,
            Connection conn) throws SQLException {
        //NEED TO FIND THE VERSION_END_TIME
        PreparedStatement stmt = null;
        ResultSet rs = null;
        StringBuffer buf = new StringBuffer(
                "select diffjob_time from SYSTOOLS.ARY_TTIMES where ");
        // Only strictly later job times qualify, and ascending order makes the first row the
        // earliest of them.
        buf.append("diffjob_time > ?");
        buf.append(" order by diffjob_time");
        String query = buf.toString();
        Timestamp buffer = null;
        int count = 0;
        try {
            stmt = conn.prepareStatement(query);
            // altertime2 is bound as a string, so it must be text that DB2 accepts in a timestamp
            // comparison.
            setParameters(stmt, altertime2);
            rs = stmt.executeQuery();
            if (rs.next()) {
                count++;
            }
            // The time is read only when a row exists; otherwise null is returned.
            if (count > 0)
                buffer = rs.getTimestamp(1);
        } finally {
            cleanUp(rs, stmt);
        }
        rs = null;
        stmt = null;
        query = null;
        return buffer;
    }

    /**
     * Used for cleanup purposes
     * 
     * @param rs
     *            ResultSet object that needs to be closed
     * @return nothing
     */
    public static void cleanUpStatic(ResultSet rs) throws SQLException {

        if (rs != null) {
            rs.close();
            // Setting the parameter to null changes only this method's copy; the caller's variable
            // still refers to the closed object.
            rs = null;
        }
    }

    /**
     * Used for cleanup purposes. Either parameter may be null
     * 
     * @param rs
     *            The ResultSet object that needs to be closed
     * @param stmt
     *            The Statement should be closed
     * @return nothing
     */
    public static void cleanUp(ResultSet rs, Statement stmt)
            throws SQLException {

        // The result set is closed before the statement. If rs.close throws, the exception
        // propagates and stmt is not closed.
        if (rs != null) {
            rs.close();
            rs = null;
        }

        if (stmt != null) {
            stmt.close();
            stmt = null;
        }
    }

    /**
     * Used for cleanup purposes
     * 
     * @param stmt
     *            Statement that needs to be closed
     * @param pst
     *            Prepared Statement that needs to be closed
     * @return nothing
     */
    public static void cleanUp(Statement stmt, PreparedStatement pst)
            throws SQLException {

        if (stmt != null) {
            stmt.close();
            stmt = null;
        }

        if (pst != null) {
            pst.close();
            pst = null;
        }
    }

    /**
     * Used for cleanup purposes
     * 
     * @param stmt
     *            Statement object That needs to be closed
     * @return nothing
     */
    public static void cleanUp(Statement stmt) throws SQLException {

        if (stmt != null) {
            stmt.close();
            stmt = null;
        }
    }

    /**
     * Used for cleanup purposes.
     */
    public static void cleanUpStatic(Statement pst) throws SQLException {

        if (pst != null) {
            pst.close();
            pst = null;
        }
    }

    /**
     * Used for cleanup purposes
     * 
     * @param rs
     *            ResultSet object That needs to be closed
     * @param pst
     *            Statement object That needs to be closed
     * @return nothing
     */
    public static void cleanUpStatic(ResultSet rs, Statement pst)
            throws SQLException {

        // The statement is closed first. Closing a Statement also closes its current ResultSet,
        // and closing a ResultSet that is already closed does nothing.
        if (pst != null) {
            pst.close();
            pst = null;
        }
        if (rs != null) {
            rs.close();
            rs = null;
        }
    }

    /**
     * for closing the result set object.
     */
    public static void cleanUp(ResultSet rs) throws SQLException {

        if (rs != null) {
            rs.close();
            rs = null;
        }
    }

    /**
     * for closing the prepared statement object.
     */
    public static void cleanUp(PreparedStatement pst) throws SQLException {

        if (pst != null) {
            pst.close();
            pst = null;
        }
    }

    /**
     * For closing the connection object
     */
    public static void closeConnection(Connection conn) throws SQLException {

        if (conn != null) {
            conn.close();
            conn = null;
        }
    }

    /**
     * Finds the alter_time1 or alter_time2 of an object in the restore plus
     * metadata tables, depending on which time was passed in.
     * 
     * @param alterTimeHist
     *            one of ALTER_TIME1, ALTER_TIME2, IN_BETWEEN or NONE_PASSED_IN
     *            telling how myTimestamp is to be used
     * @param criteria
     *            comma-separated column names identifying the object ie. if
     *            checking for a table we could pass in elements like
     *            tabschema, tabname to uniquely identify it.
     * @param instances
     *            String array denoting the actual values of those columns
     *            passed in by the argument above eg. this would be the name of
     *            the object
     * @param myTimestamp
     *            This is the specific timestamp to compare with; unused for
     *            NONE_PASSED_IN, where the most recent version is wanted.
     * @param tableSuffix
     *            This is the name of the object in the restore plus metadata
     *            tables that we are targeting. eg. suppose one is looking for
     *            tablespace definitions, you can pass in the suffix
     *            "TABLESPACES" and the method will query ARY_TABLESPACES.
     * @param myStatement
     *            This is the Statement used in the creation of the result set
     *            var for retrieving info
     * 
     * @return Timestamp alter_time1 for ALTER_TIME2, IN_BETWEEN and
     *         NONE_PASSED_IN, otherwise alter_time2; null if not found
     */
    public static Timestamp findAlterTime(int alterTimeHist, String criteria,
            String[] instances, Timestamp myTimestamp, String tableSuffix,
            Statement myStatement) throws SQLException {
        ResultSet rs = null;
        PreparedStatement pst = null;
        List<String> params = new ArrayList<String>();
        Timestamp versionEndTime = null;
        StringBuffer buffer = null;
        String sqlQuery = null;
        String tableSchema = new ObjectRestore().getRepTabSchema();
        StringTokenizer criteriaTokens = new StringTokenizer(criteria, ",");

        // The column returned is the other end of the version: a given ALTER_TIME2, a point in
        // time, or no time gives back ALTER_TIME1, and a given ALTER_TIME1 gives back ALTER_TIME2.
        // A code outside the four constants takes the ALTER_TIME2 select here and the most-recent
        // branch below.
        if ((alterTimeHist == ORToolBox.ALTER_TIME2)
                || (alterTimeHist == ORToolBox.IN_BETWEEN)
                || (alterTimeHist == ORToolBox.NONE_PASSED_IN)) {
            buffer = new StringBuffer("SELECT ALTER_TIME1 FROM ").append(
                    tableSchema);
        } else {
            buffer = new StringBuffer("SELECT ALTER_TIME2 FROM ").append(
                    tableSchema);
        }

        buffer.append(".ARY_").append(tableSuffix).append(" WHERE ");
        // instances[i] pairs with the i-th column name in criteria, so criteria must hold at least
        // instances.length names.
        for (int i = 0; i < instances.length; i++) {

            buffer.append(criteriaTokens.nextToken()).append(" = ?");
            params.add(instances[i]);
            if (i != instances.length - 1)
                buffer.append(" AND ");
        }

        if (alterTimeHist == ORToolBox.ALTER_TIME2) {
            // The timestamp is written into the SQL as Timestamp.toString text, not bound, so
            // params still matches the markers one for one.
            buffer.append(" AND ALTER_TIME2 = '").append(myTimestamp).append(
                    "'");
        } else if (alterTimeHist == ORToolBox.ALTER_TIME1) {
            buffer.append(" AND ALTER_TIME1 = '").append(myTimestamp).append(
                    "'");
        }

        else if (alterTimeHist == ORToolBox.IN_BETWEEN) {
            buffer = makeTimestampComparisonBuf(myTimestamp, buffer);
        } else {
            //We want the most recent (it was not passed in)
            buffer.append(" AND ALTER_TIME1 >= ALL (SELECT ALTER_TIME1 FROM ");
            buffer.append(tableSchema).append(".ARY_").append(tableSuffix)
                    .append(" WHERE ");
            // Here every criteria column is used, so instances needs one value for each column,
            // not just as many as the outer loop consumed.
            StringTokenizer st = new StringTokenizer(criteria, ",");
            int i = 0;
            while (st.hasMoreTokens()) {
                buffer.append(st.nextToken()).append(" = ?");
                params.add(instances[i]);
                if (st.countTokens() > 0)
                    buffer.append(" AND ");
                i++;
            }

            buffer.append(")");
        }

        sqlQuery = buffer.toString();

        try {

            // The statement is prepared on myStatement's connection. myStatement itself is never
            // closed here.
            pst = myStatement.getConnection().prepareStatement(sqlQuery);
            setParameters(pst, params.toArray(new String[params.size()]));
            rs = pst.executeQuery();

            // Only the first row is read; null is returned when nothing matches.
            if (rs.next()) {
                versionEndTime = rs.getTimestamp(1);
            }
        } finally {
            cleanUp(rs, pst);
        }
        rs = null;
        myStatement = null;
        return versionEndTime;
    } //end findAlterTime

    /**
     * This returns the actual number of uniques associated with the passed in
     * integer.
     * 
     * @param tableType
     *            This is the integer constant referring to particular db2
     *            object (eg. table, tablespace)
     * 
     * @return int the number of uniques as they appear in SYSCAT.
     */
    public static int findNumUniques(int tableType) {
        //need to find number of uniques used
        String sysObject = ObjectRestore.getUniques(tableType);
        // A list of N comma-separated names gives N; for example, "A,B" gives 2.
        StringTokenizer st = new StringTokenizer(sysObject, ",");
        return st.countTokens();

    }

    /**
     * This finds the latest ALTER_TIME1 for a particular object (ie.
     * table, tablespace) from the ARY tables in the restore plus metadata.
     * 
     * @param conn
     *            the Connection we're using
     * @param objectName
     *            the name of the object in question
     * @param objectType
     *            the kind of object, eg. "table", "tablespace", "index"
     * @return Timestamp of the max of any given Alter_time1 for the particular
     *         object
     */
    public Timestamp findTestTimestamp(Connection conn, String objectName,
            String objectType) throws SQLException {
        ResultSet rs = null;
        Timestamp altertime = null;
        Timestamp testTimestamp = null;
        PreparedStatement stmt = null;
        String restoreSchema = new ObjectRestore().getRepTabSchema();
        // The search starts at the epoch, so with no matching rows Timestamp(0) is returned rather
        // than null.
        altertime = new Timestamp(0);

        String columnname = null; // used temporarily to hold names of columns
        // to be used in queries
        String prefix = null;
        // objectType is matched case-sensitively against these keys. Only one name column is
        // tested, so versions of same-named objects in every schema count together.
        if (objectType.equals("table")) {
            columnname = "TABNAME";
            prefix = "TABLES";
        } else if (objectType.equals("tablespace")) {
            columnname = "TBSPACE";
            prefix = "TABLESPACES";
        } else if (objectType.equals("index")) {
            columnname = "INDNAME";
            prefix = "INDEXES";
        } else if (objectType.equals("trigger")) {
            columnname = "TRIGNAME";
            prefix = "TRIGGERS";
        } else if (objectType.equals("pkg")) {
            columnname = "PKGNAME";
            prefix = "PACKAGES";
        } else if (objectType.equals("sp")) {
            columnname = "PROCNAME";
            prefix = "PROCEDURES";
        } else if (objectType.equals("type")) {
            columnname = "TYPENAME";
            prefix = "DATATYPES";
        } else if (objectType.equals("bufpool")) {
            columnname = "BPNAME";
            prefix = "BUFFERPOOLS";
        } else if (objectType.equals("evmon")) {
            columnname = "EVMONNAME";
            prefix = "EVENTMONITORS";
        } else if (objectType.equals("func")) {
            columnname = "SPECIFICNAME";
            prefix = "FUNCTIONS";
        }

        StringBuffer queryBuf = null;
        String query = null;

        try {
            queryBuf = new StringBuffer("SELECT ALTER_TIME1 FROM ").append(
                    restoreSchema);
            queryBuf.append(".ARY_").append(prefix);
            queryBuf.append(" WHERE ").append(columnname).append(" = ?");
            query = queryBuf.toString();

            rs = null;
            stmt = conn.prepareStatement(query);
            setParameters(stmt, objectName);
            rs = stmt.executeQuery();
            while (rs.next()) {
                Timestamp currentTimestamp = rs.getTimestamp(1);
                // Only a strictly later time replaces the current one, so the maximum is kept.
                if (currentTimestamp.after(altertime))
                    altertime = currentTimestamp;

            }

            testTimestamp = altertime;

        } finally {
            cleanUp(rs, stmt);
        }
        rs = null;
        stmt = null;
        return testTimestamp;
    } //end findTestTimestamp

    /**
     * This finds all tablespaces in the DB2 catalog whose names start with
     * the passed in name followed by "_SMS".
     * 
     * @param conn
     *            the Connection we're using
     */
    public static String[] findLikeTbspacesInDB2Catalog(Connection conn,
            Statement stmt, String ora_objectName) throws SQLException {
        ResultSet rs = null;
        int i = 0;
        int numRows = 0;
        StringBuffer buf = new StringBuffer(
                "SELECT TBSPACE FROM SYSCAT.TABLESPACES WHERE ");
        buf.append("TBSPACE LIKE ?");
        String query = buf.toString();
        String tbspaces[] = null;
        PreparedStatement pst = null;
        try {
            pst = stmt.getConnection().prepareStatement(query);
            // The pattern is the name followed by "_SMS%", in which '_' matches any one character
            // and '%' any remainder. For example, ABC gives ABC_SMS%.
            setParameters(pst, ora_objectName + "_SMS%");
            rs = pst.executeQuery();
            while (rs.next())
                numRows++;
            // The array is sized from the count pass, so it is empty, not null, when nothing
            // matches.
            tbspaces = new String[numRows];
            rs = pst.executeQuery();
            while (rs.next()) {
                tbspaces[i] = rs.getString(1);
                i++;
            }
        } finally {
            cleanUp(rs, pst); // the externally-created stmt object is left open
        }
        query = null;
        rs = null;
        return tbspaces;
    } //end findLikeTbspacesInDB2Catalog

    /**
     * This finds the node number of the IBMCATGROUP node group.
     * 
     * @param conn
     *            the Connection we're using
     * @return the node number found, or 0 if none.
     */
    public static int findCatalogNodeNumber(Connection conn)
            throws SQLException {
        int catalog_node = 0;
        String sql = new String(
                "SELECT NODENUM FROM SYSCAT.NODEGROUPDEF WHERE NGNAME = 'IBMCATGROUP'");
        ResultSet rs = null;
        Statement stmt = null;
        try {
            stmt = conn.createStatement();
            rs = stmt.executeQuery(sql);

            // Only the first NODENUM is taken. 0 is returned both for node 0 and when no row
            // exists.
            if (rs.next()) {
                catalog_node = rs.getInt(1);
            } //finished with checking for catalog_node's partition num
        } finally {
            cleanUp(rs, stmt);
        }
        rs = null;
        stmt = null;
        return catalog_node;
    } // end findCatalogNodeNumber

    /**
     * Finds all packages that would have to be rebound if an ALTER TABLE with
     * VR point in time is performed.
     * 
     * @param recoverParameters
     *            RecoveryParameters object passed in from the class that uses this
     * @param analyzeTimestamp
     *            the point in time used for the analysis
     * @param objectsUsed
     *            the objects used for the recovery
     * @param conn
     *            Connection to use for the appropriate database.
     * @return A Vector of Bind objects (rebind versions of the packages
     *         that would have to be rebound if a VR to that time was
     *         performed on the passed in objects.
     * @throws SQLException
     */
    public static Vector getDependentPackages(
            RecoveryParameters recoverParameters, Timestamp analyzeTimestamp,
            PartialVRUpdateObjects objectsUsed, Connection conn)
            throws SQLException {
        Statement stmt = null;
        // The repository schema is fixed to SYSTOOLS here.
        String repSchema = "SYSTOOLS";
        Bind[] bindBuild = null;
        String[][] dependentTables = null;
        Dependencies deps = null;

        stmt = conn.createStatement();
        try {

        deps = new Dependencies(conn, repSchema, stmt, null, objectsUsed);
        Vector packages = new Vector();
        // Object type TABLESPACE collects the packages of every dependent table of the selected recovery
        // path's version. TABLE collects those of one table. Any other type gives an empty
        // Vector.
        if (recoverParameters.getObjectType() == RecoveryParameters.TABLESPACE) { //database: packages of
            // all dependent tables

            dependentTables = deps.findDependentTableProps(
                    recoverParameters.getSelectedRecoveryPath()
                            .getVersion()[1], analyzeTimestamp);
            for (int i = 0; i < (dependentTables.length); i++) {
                // Column 0 of a row fills the owner position and column 1 the table position, as
                // getOwner and getTable do below.
                bindBuild = deps.makeDependentPackages(
                        dependentTables[i][0], dependentTables[i][1],
                        analyzeTimestamp, recoverParameters);
                for (int k = 0; k < bindBuild.length; k++) {
                    packages.add(bindBuild[k]);
                }
            }
        } else if (recoverParameters.getObjectType() == RecoveryParameters.TABLE) { //get packages
            // for that table
            bindBuild = deps.makeDependentPackages(
                    recoverParameters.getOwner(), recoverParameters
                            .getTable(), analyzeTimestamp,
                    recoverParameters);
            for (int k = 0; k < bindBuild.length; k++) {
                packages.add(bindBuild[k]);
            }
        }

        return packages;
        } finally {
            cleanUp(stmt);
        }
    }// end getDependentPackages

    /**
     * This indicates whether a tablespace exists in the DB2 catalog.
     * 
     * @param conn
     *            Connection that we want the test performed on
     * @param stmt
     *            Statement object to use for this task
     * @param tbspaceName
     *            name of tablespace that we want to know if it exists in the
     *            database
     * @return boolean reflecting whether the tablespace exists in DB2 catalog.
     */
    public static boolean tbspaceExistsInDB2Catalog(Connection conn,
            Statement stmt, String tbspaceName) throws SQLException {
        ResultSet rs = null;
        boolean tbspaceKnown = false;
        int numRows = 0;
        StringBuffer buf = new StringBuffer(
                "SELECT COUNT(*) FROM SYSCAT.TABLESPACES WHERE ");
        buf.append("TBSPACE = ?");
        String query = buf.toString();
        PreparedStatement pst = null;
        try {
            pst = stmt.getConnection().prepareStatement(query);
            setParameters(pst, tbspaceName);
            rs = pst.executeQuery();
            if (rs.next())
                numRows = rs.getInt(1);

            // Exactly one matching row gives true; a count of 0 gives false.
            if (numRows == 1)
                tbspaceKnown = true;
        } finally {
            cleanUp(rs, pst);
        }
        query = null;
        rs = null;
        return tbspaceKnown;
    }

    /**
     * This is used to compare timestamps for finding related tables. It
     * restricts the query to versions whose ALTER_TIME1 is not after the
     * timestamp and whose VERSION_END_TIME is not before it (or is null).
     * 
     * @param myTimestamp
     *            Timestamp that needs to be looked up; nothing is appended if
     *            null
     * @param referenceQuery
     *            StringBuffer denoting the base query. The comparison is
     *            appended to this query
     * @return the passed in StringBuffer
     */
    public static StringBuffer makeTimestampComparisonBuf(
            Timestamp myTimestamp, StringBuffer referenceQuery) {
        // The same buffer is appended to and returned, so the caller's buffer changes as well.
        StringBuffer result = referenceQuery;
        if (myTimestamp != null) {
            // The text starts with AND, so the base query must already have a WHERE condition. A
            // version matches when it started at or before the time and has not ended before it.
            // Both ends are inclusive and an open version always matches; for example, a version
            // from 10:00 to 12:00 matches 10:00, 11:00 and 12:00 but not 12:01. The timestamp is
            // written in as Timestamp.toString text, yyyy-mm-dd hh:mm:ss.fffffffff.
            result.append(" AND (BIGINT( ALTER_TIME1) <= BIGINT( TIMESTAMP( '");
            result.append(myTimestamp).append("')))");
            result.append(" AND ((VERSION_END_TIME >= '").append(myTimestamp);
            result.append("') OR (VERSION_END_TIME IS NULL)) ");
        }

        return result;
    }

    /**
     * This method finds the version_end_time of a particular object, ie. the
     * first diffjob_time in SYSTOOLS.ARY_TTIMES after the passed in time.
     * 
     * @param tsmpA
     *            Timestamp corresponding to the alter_time1 or version_end of
     *            an object
     * @param stmt
     *            the Statement used to run the query
     * @return Timestamp representing the version_end time, or null if none
     */
    public static Timestamp findVersionEndTime(Timestamp tsmpA, Statement stmt)
            throws SQLException {
        //NEED TO FIND THE VERSION_END_TIME

        Statement stmtA = null;
        ResultSet rs = null;
        StringBuffer buf = new StringBuffer(
                "select diffjob_time from SYSTOOLS.ARY_TTIMES where ");
        // The timestamp is embedded as Timestamp.toString text rather than bound.
        buf.append("diffjob_time > '").append(tsmpA);
        buf.append("' order by diffjob_time");
        String query = buf.toString();
        Timestamp buffer = null;
        int count = 0;
        try {
            stmtA = stmt;
            // This runs on the caller's statement, which closes any ResultSet the caller had open
            // on it. Only the new result set is closed below.
            rs = stmtA.executeQuery(query);
            if (rs.next()) {
                count++;
            }
            if (count > 0)
                buffer = rs.getTimestamp(1);
        } finally {
            cleanUp(rs);
        }
        rs = null;
        stmtA = null;
        query = null;
        return buffer;
    }

    /**
     * This finds the most recent vr update in SYSTOOLS.ARY_TTIMES based on the
     * passed-in connection object.
     * 
     * @param conn
     *            the Connection we're using
     * @return String representing the most recent vr update
     */
    public static String findLastVRUpdate(Connection conn) throws SQLException {
        ResultSet rs = null;
        Statement stmt = null;
        String buffer = null;
        StringBuffer buf = new StringBuffer(
                "select max(diffjob_time) from SYSTOOLS.ARY_TTIMES");

        try {
            stmt = conn.createStatement();
            // MAX always returns one row, holding null when ARY_TTIMES is empty, so null is
            // returned then. The value comes back in the driver's string form.
            rs = stmt.executeQuery(buf.toString());
            if (rs.next())
                buffer = rs.getString(1);
        } finally {
            cleanUp(rs, stmt);
        }
        stmt = null;
        rs = null;
        return buffer;
    }

    /**
     * This checks whether the particular object definition is present in
     * the ARY_ table of the repository.
     * 
     * @param conn
     *            the active connection we're using
     * @param altertime1
     *            the time at which the version must be valid
     * @param repositoryObject
     *            suffix of the ARY_ table to look in
     * @param schemaName
     *            schema of the repository tables
     * @param criteria
     *            comma-separated column names identifying the object
     * @param instances
     *            values of those columns
     * @param isTable
     *            tells whether the timestamp comparison is applied
     * @return boolean telling whether the object info is in the repository
     */
    public boolean objectExistsInRepository(Connection conn,
            Timestamp altertime1, String repositoryObject, String schemaName,
            String criteria, String[] instances, boolean isTable)
            throws SQLException {
        boolean tableFoundInOReP = false;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        StringBuffer queryBuf = null;
        List<String> params = new ArrayList<String>();
        String query = null;
        int tokenCounter = 0;
        StringTokenizer st = null;
        tokenCounter = 0;
        st = new StringTokenizer(criteria, ",");

        queryBuf = new StringBuffer("SELECT COUNT(*) FROM ").append(
                schemaName);
        queryBuf.append(".ARY_").append(repositoryObject).append(" WHERE ");

        // instances[k] pairs with the k-th criteria column, so instances needs one value for each
        // column.
        while (st.hasMoreTokens()) {
            queryBuf.append(st.nextToken()).append(" = ?");
            params.add(instances[tokenCounter]);
            if (st.countTokens() > 0)
                queryBuf.append(" AND ");
            tokenCounter++;
        }
        // The time test is added only when isTable is set, and even then a null altertime1 adds
        // nothing.
        if (isTable)
            queryBuf = ORToolBox.makeTimestampComparisonBuf(altertime1,
                    queryBuf);

        query = queryBuf.toString();

        try {
            stmt = conn.prepareStatement(query);
            setParameters(stmt, params.toArray(new String[params.size()]));
            rs = stmt.executeQuery();
            int count = 0;
            // COUNT(*) always returns exactly one row, so the result of next() is not checked.
            rs.next();
            count = rs.getInt(1);
            if (count >= 1)
                tableFoundInOReP = true;
        } finally {
            cleanUp(rs, stmt);
        }
        rs = null;
        stmt = null;
        return tableFoundInOReP;

    } //end objectExistsInRepository

    /**
     * This does the task of creating a db2 connection for the database indicated
     * by dbName. (Necessary in order to do the info lookup)
     */
    public static Connection startConnection(String dbName, String user,
            String password) throws SQLException, Exception {

        //step 1: load the driver
        if (!DB2Info.loadDbDriver())
            throw new Exception(DB2Info.getDriverMessage());
        return DB2Info.getConnection(dbName, user, password);

    } //end startConnection

    /**
     * This determines whether the db2 v8 or not.
     * 
     * @param connToUse
     * @return boolean telling whether a database is version 8 of db2
     */
    public static boolean usingDB2V8(Connection connToUse) throws SQLException {
        boolean usingV8 = false;
        ResultSet rs = null;
        Statement stmt = null;
        // The only test is whether SYSCAT.TABLESPACES has a column named DBPGNAME; exactly one
        // such column gives true.
        String query = new String(
                "SELECT COUNT(*) FROM SYSCAT.COLUMNS WHERE TABSCHEMA = 'SYSCAT' AND TABNAME = 'TABLESPACES' AND COLNAME = 'DBPGNAME'");
        try {
            stmt = connToUse.createStatement();
            rs = stmt.executeQuery(query);
            int result = 0;
            if (rs.next()) {
                result = rs.getInt(1);
            }
            if (result == 1)
                usingV8 = true;
        } finally {

            cleanUp(rs, stmt);
            stmt = null;
        }

        rs = null;
        stmt = null;
        return usingV8;
    }

    /**
     * This returns specific names given the routineName and routineSchema
     * 
     * @param connToUse
     * @param tabschema
     * @param routinename
     * @return List of Strings
     */
    public static List findSpecNames(Connection connToUse,
            String tabschema, String routinename) throws SQLException {
        ResultSet rs = null;
        PreparedStatement stmt = null;
        StringBuffer query = new StringBuffer(
                "SELECT SPECIFICNAME FROM SYSTOOLS.ARY_SYSROUTINES WHERE ");
        query.append("ROUTINESCHEMA = ? AND ROUTINENAME = ?");
        // An empty list, not null, is returned when nothing matches. There is no DISTINCT and no
        // time filter, so a name appears once for each stored version row.
        List specNames = new ArrayList<String>();
        try {

            stmt = connToUse.prepareStatement(query.toString());
            setParameters(stmt, tabschema, routinename);
            rs = stmt.executeQuery();

            while (rs.next())
                specNames.add(rs.getString(1));
        } finally {
            cleanUp(rs, stmt);
            stmt = null;
        }
        return specNames;
    }

    /**
     * This returns the routine name given the specific name
     * 
     * @param connToUse
     * @param specName
     * @return the routine name, or null if not found
     */
    public static String findProcName(Connection connToUse, String specName)
            throws SQLException {
        ResultSet rs = null;
        PreparedStatement stmt = null;
        StringBuffer query = new StringBuffer(
                "SELECT ROUTINENAME FROM SYSTOOLS.ARY_SYSROUTINES WHERE SPECIFICNAME = ?");
        String procName = null;
        try {
            stmt = connToUse.prepareStatement(query.toString());
            setParameters(stmt, specName);
            rs = stmt.executeQuery();
            // Only the first matching row is read; null is returned when none matches.
            if (rs.next())
                procName = rs.getString(1);
        } finally {
            cleanUp(rs, stmt);
            stmt = null;
        }
        return procName;
    }

    /**
     * This returns the current schema when schema was null
     * 
     * @param connToUse
     * @return current schema
     * @throws SQLException
     */
    public static String findCurrentSchema(Connection connToUse)
            throws SQLException {
        ResultSet rs = null;
        Statement stmt = null;
        String query = new String("SELECT CURRENT SCHEMA FROM SYSIBM.SYSDUMMY1");
        String currentSchema = null;

        try {
            stmt = connToUse.createStatement();
            rs = stmt.executeQuery(query);
            if (rs.next())
                currentSchema = rs.getString(1).trim();
        } finally {
            cleanUp(rs, stmt);
        }
        rs = null;
        stmt = null;
        return currentSchema;
    }

    /**
     * This tells whether any table in the tablespace keeps its indexes or
     * long data in another tablespace.
     * 
     * @param connToUse
     * @param tbspaceName
     * @param logRecTimestamp
     * @return true if an index or long tablespace differs from tbspaceName
     * @throws SQLException
     */
    public static boolean tbspaceIsLongIndex(Connection connToUse,
            String tbspaceName, Timestamp logRecTimestamp) throws SQLException {
        ResultSet rs = null;
        PreparedStatement stmt = null;
        boolean isLargeTabOrIdx = false;
        // The name is upper-cased once, so the bound value and both equals tests below use the
        // same text.
        tbspaceName = tbspaceName.toUpperCase();
        StringBuffer tempQuery = new StringBuffer(
                "SELECT INDEX_TBSPACE, LONG_TBSPACE FROM SYSTOOLS.ARY_TABLES ");
        tempQuery.append("WHERE TBSPACE = ?");
        // A null logRecTimestamp adds no condition, so every stored version of the tables is
        // checked.
        String query = (makeTimestampComparisonBuf(logRecTimestamp, tempQuery))
                .toString();
        try {
            stmt = connToUse.prepareStatement(query);
            setParameters(stmt, tbspaceName);
            rs = stmt.executeQuery();
            // The first row whose index or long tablespace is set and differs from tbspaceName
            // ends the search with true. Null columns count as not set. Returning inside try still
            // runs the finally block.
            while (rs.next()) {
                if ((rs.getString(1) != null)
                        && !(rs.getString(1).equals(tbspaceName))) {
                    isLargeTabOrIdx = true;
                    return isLargeTabOrIdx;
                }
                if ((rs.getString(2) != null)
                        && !(rs.getString(2).equals(tbspaceName))) {
                    isLargeTabOrIdx = true;
                    return isLargeTabOrIdx;
                }
            }
        } finally {
            cleanUp(rs, stmt);
        }
        rs = null;
        stmt = null;
        return isLargeTabOrIdx;
    }

    /**
     * This finds out if any of the tables in the passed in list has a column
     * of a user-defined type.
     * 
     * @param connToUse
     * @param restoreSchema
     * @param altertime
     * @param pairs
     *            list of String arrays holding tabschema and tabname
     * @return true if at least one table has a user-defined type column
     */
    public static boolean hasUDTColumn(Connection connToUse,
            String restoreSchema, Timestamp altertime, List pairs)
            throws SQLException {
        // Both a null list and an empty list give false.
        if (pairs == null)
            return false;

        boolean hasUDT = false;
        boolean[] arrayOfResults = null;
        arrayOfResults = new boolean[pairs.size()];
        String[] pair = null;

        //for each specified table. We will check "if it has a UDT"
        //The results are stored inside an array

        for (int i = 0; i < pairs.size(); i++) {
            // Each element must be a String[] with the schema at 0 and the name at 1. Element 1 of
            // getColRestrictions is the user-type flag. Every table is queried even after an
            // earlier one has matched.
            pair = (String[]) pairs.get(i);
            arrayOfResults[i] = getColRestrictions(connToUse, pair[0], pair[1],
                    altertime)[1];

        }

        //if at least one of the elements of the array equals true, then there
        //is a user defined type.
        for (int i = 0; i < arrayOfResults.length; i++) {
            if (arrayOfResults[i]) {
                hasUDT = true;
                break;
            }
        }
        return hasUDT;
    }

    /**
     * This tells whether the column specified by: tabschema, tabname, colname
     * is a user-defined type.
     */
    public static boolean isUDTColumn(Connection connToUse, String tabSchema,
            String tabName, String colName) throws SQLException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        boolean isUserType = false;
        StringBuffer query = new StringBuffer(
                "SELECT TYPESCHEMA FROM SYSCAT.COLUMNS WHERE TABSCHEMA = ?");
        query.append(" AND TABNAME = ?");
        query.append(" AND COLNAME = ?");
        try {
            stmt = connToUse.prepareStatement(query.toString());
            setParameters(stmt, tabSchema, tabName, colName);
            rs = stmt.executeQuery();
            while (rs.next()) {
                if (!rs.getString(1).trim().equals("SYSIBM")) {
                    //non-system schema means a user defined type
                    isUserType = true;
                }
            }
        } finally
        {
            cleanUp(rs, stmt);
        }
        return isUserType;
    }

    /**
     * Returns the trimmed SOURCENAME of the data type named by the column's type schema and type
     * name, or null when none is found. If several rows match, the last one wins.
     */
    public static String getCastFunction(Connection connToUse,
            String tabSchema, String tabName, Column colInstance)
            throws SQLException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        StringBuffer query = new StringBuffer(
                "SELECT SOURCENAME FROM SYSCAT.DATATYPES WHERE TYPESCHEMA = ?");
        query.append(" AND TYPENAME = ?");
        String returnCol = null;
        try {
            stmt = connToUse.prepareStatement(query.toString());
            setParameters(stmt, colInstance.getTypeSchema(),
                    colInstance.getTypeName());
            rs = stmt.executeQuery();
            while (rs.next())
                returnCol = rs.getString(1).trim();
        } finally {
            cleanUp(rs, stmt);
        }
        return returnCol;
    }

    /**
     * This returns two elements for the columns of the table matching the
     * passed-in tabSchema and tabName: element 0 tells if any column is a
     * generated column (GENERATED = 'A') while element 1 tells whether any
     * column is a user-defined type, ie. its TYPESCHEMA is not SYSIBM.
     */
    public static boolean[] getColRestrictions(Connection connToUse,
            String tabSchema, String tabName, Timestamp altertime)
            throws SQLException {
        ResultSet rs = null;
        PreparedStatement stmt = null;
        boolean[] result = new boolean[2];
        result[0] = false;
        result[1] = false;
        StringBuffer teQuery = new StringBuffer(
                "SELECT GENERATED,TYPESCHEMA FROM");
        // With a time, the versioned ARY_COLUMNS rows valid at that time are read. Without one,
        // the catalog is read and makeTimestampComparisonBuf appends nothing, so the catalog query
        // never names the version columns.
        if (altertime != null)
            teQuery.append(" SYSTOOLS.ARY_COLUMNS");
        else
            teQuery.append(" SYSCAT.COLUMNS");

        teQuery.append(" WHERE TABSCHEMA = ?");
        teQuery.append(" AND TABNAME = ?");

        StringBuffer query = makeTimestampComparisonBuf(altertime, teQuery);

        try {
            stmt = connToUse.prepareStatement(query.toString());
            setParameters(stmt, tabSchema, tabName);
            rs = stmt.executeQuery();
            // The flags are only ever set, so each reports whether any column of the table has the
            // property.
            while (rs.next()) {
                if (rs.getString(1).trim().equals("A")) {
                    //colName is found generated column. This means it cannot
                    // be used in a LOAD
                    result[0] = true;
                }
                if (!rs.getString(2).trim().equals("SYSIBM")) {
                    //non-system schema means a user defined type
                    result[1] = true;
                }
            }
        } finally {
            cleanUp(rs, stmt);
            stmt = null;
        }
        rs = null;
        stmt = null;
        return result;
    }

    /**
     * This returns whether a particular table is value-compressed.
     * 
     * @param connToUse
     *            Conn to be used to do the work of this method
     * @param schemaName
     *            schema of the table
     * @param tableName
     *            name of table
     * @param tableDate
     *            time of the table version, or null to use the catalog
     * @return boolean telling whether a table is value-compressed
     */
    public static boolean hasValueCompression(Connection connToUse,
            String schemaName, String tableName, Timestamp tableDate)
            throws SQLException {
        ResultSet rs = null;
        PreparedStatement stmt = null;
        boolean tableIsValueCompressed = false;
        StringBuffer queryBuf = new StringBuffer("SELECT COMPRESSION FROM ");
        if (tableDate != null)
            queryBuf.append("SYSTOOLS.ARY_TABLES");
        else
            queryBuf.append("SYSCAT.TABLES");

        queryBuf.append(" WHERE TABSCHEMA = ?");
        queryBuf.append(" AND TABNAME = ?");
        // Only rows with TYPE 'T' are considered.
        queryBuf.append(" AND TYPE = 'T'");
        String query = (makeTimestampComparisonBuf(tableDate,
                queryBuf)).toString();

        try {
            stmt = connToUse.prepareStatement(query);
            setParameters(stmt, schemaName, tableName);
            rs = stmt.executeQuery();
            // Only the first matching row is read. No row, or a value other than "V", gives false.
            if (rs.next()) {
                String result = rs.getString(1);
                if (result.equals("V"))
                    tableIsValueCompressed = true;
            }
        } finally {
            cleanUp(rs, stmt);
            stmt = null;
        }
        rs = null;
        stmt = null;

        return tableIsValueCompressed;
    }

    /**
     * This returns the specific name of a stored procedure if it is unique,
     * otherwise null
     */
    public static String storedProcUnique(String schemaName, String tableName,
            Connection conn, Timestamp restoreTimestamp) throws SQLException {
        ResultSet rs = null;
        int count = 0;
        PreparedStatement stmt = null;
        String result = null;
        String temp = null;
        // DISTINCT makes several versions sharing one specific name count once. tableName is bound
        // as ROUTINENAME.
        StringBuffer queryBuf = new StringBuffer(
                "SELECT DISTINCT SPECIFICNAME FROM SYSTOOLS.ARY_SYSROUTINES WHERE ROUTINESCHEMA = ?");
        queryBuf.append(" AND ROUTINENAME = ?");
        queryBuf = makeTimestampComparisonBuf(restoreTimestamp, queryBuf);

        try {

            stmt = conn.prepareStatement(queryBuf.toString());
            setParameters(stmt, schemaName, tableName);
            rs = stmt.executeQuery();
            while (rs.next()) {
                count++;
                temp = rs.getString(1);
            }

            // Exactly one name is returned; no names, or several, give null.
            if (count == 1)
                result = temp;
            return result;
        } finally {
            // Close failures are logged, not thrown, so they never replace the returned value or
            // an exception raised by the query.
            if (rs != null) {
                try {
                    rs.close();
                    rs = null;
                } catch (SQLException e) {
                    Logger.getRootLogger().error(
                            Messages.getMessage("DB2Info.closeResultsetError"),
                            e);
                }
            }
            if (stmt != null) {
                try {
                    stmt.close();
                    stmt = null;
                } catch (SQLException e) {
                    Logger.getRootLogger().error(
                            Messages.getMessage("DB2Info.closeStatementError"),
                            e);
                }
            }
        }
    } //end storedProcUnique()

    /**
     * Binds the passed in values, in order, to the parameter markers of the
     * prepared statement.
     */
    private static void setParameters(PreparedStatement pst, String... values)
            throws SQLException {
        // Markers are 1-based, so values[0] binds to marker 1. values must match the markers in
        // both number and order.
        for (int i = 0; i < values.length; i++)
            pst.setString(i + 1, values[i]);
    }

} //end class
