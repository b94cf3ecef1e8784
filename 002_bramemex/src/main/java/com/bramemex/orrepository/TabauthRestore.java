/*
 * Builds GRANT statements that recreate the non-SYSIBM table and column privileges of one table
 * from the repository tables ARY_TABAUTH and ARY_COLAUTH. makeTablePrivileges opens one Statement
 * and passes it to every query: findTabauthInfo supplies the table-level grantees, and
 * findColauthGrantees, deduplicated by distinctGrantees, supplies grantees with column grants but
 * no table-level row. For each grantee it calls findColauthInfo twice, once for REFERENCE and once
 * for UPDATE, and specifyColumns turns those rows into column lists. When a PartialVRUpdateObjects
 * is supplied, every row read is also recorded under type 11 (table authority) or 12 (column
 * authority).
 */
package com.bramemex.orrepository;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 * If we are restoring a table then we need to put the TABAUTH records back and
 * this is the class that can do it.
 * 
 * 
 */
public class TabauthRestore {

    private Connection con;
    /**
     * Selectors for findColauthInfo and specifyColumns; both methods treat any value other than
     * REFERENCE as UPDATE.
     */
    private final int REFERENCE = 0;
    private final int UPDATE = 1;
    private String repTabSchema;
    /**
     * Appended to every privilege query through ORToolBox.makeTimestampComparisonBuf, so rows are
     * picked as of this time.
     */
    private Timestamp recoveryTimestamp;
    private Timestamp tableVersionEndTime;
    /**
     * May be null, in which case the find methods only return their arrays and record nothing.
     */
    private PartialVRUpdateObjects partialVRUpdateObjects;

    public TabauthRestore(Connection con, String repTabSchema, Timestamp recoveryTimestamp,
            Timestamp tableVersionEndTime, PartialVRUpdateObjects partialVRUpdateObjects) {
        this.con = con;
        this.repTabSchema = repTabSchema;
        this.recoveryTimestamp = recoveryTimestamp;
        this.tableVersionEndTime = tableVersionEndTime;
        this.partialVRUpdateObjects = partialVRUpdateObjects;
    }

    /**
     * Doubles single quotes so a value can be placed inside an SQL string
     * literal.
     */
    private static String quote(String value) {
        // Example: O'NEIL becomes O''NEIL. A null value stays null, and StringBuffer.append then
        // writes the text null into the query.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Keeps the first row for each grantee and grantee type pair.
     */
    private static String[][] distinctGrantees(String[][] rows) {
        // Keeps rows in input order and drops later rows for a pair already kept. For rows
        // (A,U,..,C1,R), (A,U,..,C2,U), (B,G,..) two rows remain, A and B. String.valueOf lets a
        // null grantee type compare equal to another null.
        List<String[]> kept = new ArrayList<String[]>();
        for (String[] row : rows) {
            boolean seen = false;
            for (String[] k : kept) {
                if (k[0].equals(row[0]) && String.valueOf(k[1]).equals(String.valueOf(row[1]))) {
                    seen = true;
                    break;
                }
            }
            if (!seen) {
                kept.add(row);
            }
        }
        return kept.toArray(new String[kept.size()][]);
    }

    /**
     * Returns one row per distinct grantee, grantee type, grantor, column and privilege, so one
     * grantee can appear several times; makeTablePrivileges therefore passes the result through
     * distinctGrantees.
     */
    public String[][] findColauthGrantees(String tabSchema, String tabName, Timestamp sysTstmp, Statement stmt)
            throws SQLException {
        String[][] retVal = null;
        ResultSet rs = null;
        int count = 0;
        int index = 0;

        // Finds column-level grants not made by SYSIBM, recorded at exactly sysTstmp, for grantees
        // who have no table-level grant from a grantor other than SYSIBM at the recovery time.
        // DISTINCT covers all five columns, so a grantee appears once per column and privilege type.
        StringBuffer selectStr = new StringBuffer("SELECT DISTINCT GRANTEE,"
                + "GRANTEETYPE,GRANTOR,COLNAME,PRIVTYPE FROM ");
        selectStr.append(repTabSchema).append(".ARY_COLAUTH WHERE TABSCHEMA = '");
        selectStr.append(quote(tabSchema)).append("' AND TABNAME = '").append(quote(tabName)).append("' ");
        selectStr.append("AND ALTER_TIME2 = '").append(sysTstmp).append("' ");
        selectStr.append("AND GRANTOR != 'SYSIBM' ");
        selectStr.append("AND (GRANTEE,GRANTEETYPE) NOT IN " + "(");
        selectStr.append("SELECT GRANTEE,GRANTEETYPE FROM ").append(repTabSchema);
        selectStr.append(".ARY_TABAUTH WHERE TABSCHEMA = '").append(quote(tabSchema));
        selectStr.append("' AND TABNAME = '").append(quote(tabName)).append("'");
        // The timestamp filter lands inside the NOT IN subquery, so the table-level exclusion uses
        // the recovery time while the outer rows use sysTstmp.
        selectStr = ORToolBox.makeTimestampComparisonBuf(recoveryTimestamp, selectStr);
        selectStr.append(" AND GRANTOR != 'SYSIBM')");

        try {
            // First pass only counts rows so the array can be sized, since ResultSet gives no row
            // count up front.
            rs = stmt.executeQuery(selectStr.toString());
            while (rs.next()) {
                count++;
            }
            // Columns: grantee, grantee type, grantor, column name, privilege type
            retVal = new String[count][5];

            // The query runs again to fill the array; the fill relies on this pass returning no
            // more rows than the count.
            rs = stmt.executeQuery(selectStr.toString());
            while (rs.next()) {
                // Trimmed so the grantee compares equal in distinctGrantees and against PUBLIC in
                // makeTablePrivileges.
                retVal[index][0] = rs.getString(1).trim();
                retVal[index][1] = rs.getString(2);
                retVal[index][2] = rs.getString(3);
                retVal[index][3] = rs.getString(4);
                retVal[index][4] = rs.getString(5);

                if (partialVRUpdateObjects != null) {
                    // Column-authority layout: grantor, grantee, grantee type, schema, table,
                    // column name, privilege type.
                    String[] acTemp = new String[7];

                    acTemp[0] = retVal[index][2];
                    acTemp[1] = retVal[index][0];
                    acTemp[2] = retVal[index][1];
                    acTemp[3] = tabSchema;
                    acTemp[4] = tabName;
                    acTemp[5] = retVal[index][3];
                    acTemp[6] = retVal[index][4];

                    // Push the object into a list to handle
                    // later.
                    partialVRUpdateObjects.addObject(12, acTemp);
                }
                index++;
            }
        } finally {
            ORToolBox.cleanUp(rs);
        }
        return retVal;
    }

    /**
     * Returns the column names and GRANTABLE flags, ordered by COLNO, for one grantee and
     * privilege; privType REFERENCE selects PRIVTYPE R, anything else U. An empty array means no
     * such column grants.
     */
    public String[][] findColauthInfo(String tabSchema, String tabName, Timestamp sysTstmp, String grantee,
            int privType, String granteeType, Statement stmt) throws SQLException {
        ResultSet rs = null;
        String[][] retVal = null;
        int count = 0;
        int index = 0;

        StringBuffer selectStr = new StringBuffer();

        selectStr.append("SELECT COLNAME,GRANTABLE FROM ").append(repTabSchema).append(
                ".ARY_COLAUTH WHERE TABSCHEMA = '");
        selectStr.append(quote(tabSchema)).append("' AND TABNAME = '").append(quote(tabName)).append("'");
        selectStr = ORToolBox.makeTimestampComparisonBuf(recoveryTimestamp, selectStr);
        selectStr.append(" AND GRANTOR != 'SYSIBM'");
        selectStr.append(" AND GRANTEE = '").append(quote(grantee)).append("' ");
        selectStr.append("AND GRANTEETYPE = '").append(quote(granteeType)).append("' ");
        selectStr.append("AND PRIVTYPE = '");
        // Any privType that is not REFERENCE queries update privileges.
        if (privType == REFERENCE) {
            selectStr.append("R");
        } else {
            selectStr.append("U");
        }
        selectStr.append("' ORDER BY COLNO");

        try {
            rs = stmt.executeQuery(selectStr.toString());
            while (rs.next()) {
                count++;
            }
            // Columns: column name, grantable
            retVal = new String[count][2];

            // Second pass fills the array sized by the counting pass.
            rs = stmt.executeQuery(selectStr.toString());
            while (rs.next()) {
                retVal[index][0] = rs.getString(1);
                retVal[index][1] = rs.getString(2);
                index++;
            }
        } finally {
            ORToolBox.cleanUp(rs);
        }

        return retVal;
    }

    /**
     * Returns one row per table-level grant: 0 grantee, 1 CONTROLAUTH, 2 to 8 ALTER, DELETE,
     * INDEX, INSERT, SELECT, REF and UPDATE authority, 9 grantee type, 10 grantor.
     */
    public String[][] findTabauthInfo(String tabSchema, String tabName, Timestamp sysTstmp, Statement stmt)
            throws SQLException {
        String[][] retVal = null;
        ResultSet rs = null;
        int count = 0;
        int index = 0;

        StringBuffer selectStr = new StringBuffer("SELECT GRANTEE,CONTROLAUTH,"
                + "ALTERAUTH,DELETEAUTH,");
        selectStr.append("INDEXAUTH,INSERTAUTH,SELECTAUTH,REFAUTH,UPDATEAUTH,");
        selectStr.append("GRANTEETYPE,GRANTOR FROM ");
        selectStr.append(repTabSchema).append(".ARY_TABAUTH ").append(
                "WHERE TABSCHEMA = '");
        selectStr.append(quote(tabSchema)).append("' AND TABNAME = '");
        selectStr.append(quote(tabName)).append("'");
        selectStr = ORToolBox.makeTimestampComparisonBuf(recoveryTimestamp, selectStr);
        selectStr.append(" AND GRANTOR != 'SYSIBM'");
        try {
            rs = stmt.executeQuery(selectStr.toString());
            while (rs.next()) {
                count++;
            }
            // Columns in the order of the SELECT list
            retVal = new String[count][11];

            rs = stmt.executeQuery(selectStr.toString());
            while (rs.next()) {
                // Grantee is trimmed for the same comparisons as in findColauthGrantees; the other
                // columns are kept as read.
                retVal[index][0] = rs.getString(1).trim();
                retVal[index][1] = rs.getString(2);
                retVal[index][2] = rs.getString(3);
                retVal[index][3] = rs.getString(4);
                retVal[index][4] = rs.getString(5);
                retVal[index][5] = rs.getString(6);
                retVal[index][6] = rs.getString(7);
                retVal[index][7] = rs.getString(8);
                retVal[index][8] = rs.getString(9);
                retVal[index][9] = rs.getString(10);
                retVal[index][10] = rs.getString(11);

                if (partialVRUpdateObjects != null) {
                    // Table-authority layout: grantor, grantee, grantee type, schema, table.
                    String[] acTemp = new String[5];

                    acTemp[0] = retVal[index][10];
                    acTemp[1] = retVal[index][0];
                    acTemp[2] = retVal[index][9];
                    acTemp[3] = tabSchema;
                    acTemp[4] = tabName;

                    // Push the object into a list to handle
                    // later.
                    partialVRUpdateObjects.addObject(11, acTemp);
                }

                index++;
            }
        } finally {
            ORToolBox.cleanUp(rs);
        }
        return retVal;
    }

    /**
     * Returns one GRANT per table-level row first, then one per column-only grantee at positions
     * offset by the table row count. Example: grantee JOE of type U with SELECTAUTH Y and update
     * column C1 yields GRANT SELECT,UPDATE(C1) ON S.T TO USER JOE.
     */
    public String[] makeTablePrivileges(String tabSchema, String tabName, Timestamp sysTstmp) throws SQLException {
        Statement stmt = null;
        String[][] retVals = null;
        String[][] retVals2 = null;
        String[] otherRetVals = null;
        String[][] colauthRefInfo = null;
        String[][] colauthUpdInfo = null;
        // Grant option flags for ALTER, DELETE, INDEX, INSERT, SELECT, REFERENCES, UPDATE
        boolean[] using = { false, false, false, false, false, false, false };
        int length = 0;
        int innerLength = 0;
        int index = 0;
        boolean found = false;
        boolean refCols = false;
        boolean updCols = false;
        boolean grantOption = false;

        try {
            stmt = con.createStatement();

            retVals = findTabauthInfo(tabSchema, tabName, sysTstmp, stmt);

            // Dedup is needed because each grantee would otherwise yield one GRANT per column and
            // privilege row.
            retVals2 = distinctGrantees(findColauthGrantees(tabSchema, tabName, sysTstmp, stmt));

            length = retVals.length;
            // index is reused: here it holds the column-only grantee count, and inside the loops
            // the number of update columns.
            index = retVals2.length;
            otherRetVals = new String[length + index];
            for (int i = 0; i < length; i++) {
                found = false;
                refCols = false;
                updCols = false;
                grantOption = false;

                // Both lookups use the grantee type from column 9 so a user and a group with the
                // same name are kept apart.
                colauthRefInfo = findColauthInfo(tabSchema, tabName, sysTstmp, retVals[i][0],
                        REFERENCE, retVals[i][9], stmt);

                colauthUpdInfo = findColauthInfo(tabSchema, tabName, sysTstmp, retVals[i][0],
                        UPDATE, retVals[i][9], stmt);

                innerLength = colauthRefInfo.length;
                index = colauthUpdInfo.length;

                StringBuffer buffery = null;
                if (innerLength > 0) {
                    refCols = true;
                }
                if (index > 0) {
                    updCols = true;
                }

                // Authority columns 2 to 8 map to using[0] to using[6]. A G value both forces that
                // privilege into the statement and sets WITH GRANT OPTION; for example ALTERAUTH G
                // gives ALTER plus the option even though it is not Y.
                for (int j = 2; j < 9; j++) {
                    if (retVals[i][j].equals("G")) {
                        using[j - 2] = true;
                        grantOption = true;
                    } else {
                        using[j - 2] = false;
                    }
                }

                // A grantable column grant also adds WITH GRANT OPTION to the whole statement.
                for (int j = 0; j < innerLength; j++) {
                    if (colauthRefInfo[j][1].equals("G")) {
                        grantOption = true;
                    }
                }

                for (int j = 0; j < index; j++) {
                    if (colauthUpdInfo[j][1].equals("G")) {
                        grantOption = true;
                    }
                }
                buffery = new StringBuffer("GRANT ");
                // CONTROL is only emitted for Y; found tracks whether the next privilege needs a
                // leading comma.
                if (retVals[i][1].equals("Y")) {
                    buffery.append("CONTROL");
                    found = true;
                }
                if (retVals[i][2].equals("Y")
                        || using[0]) {
                    if (found) {
                        buffery.append(",");
                    }
                    buffery.append("ALTER");
                    found = true;
                }
                if (retVals[i][3].equals("Y")
                        || using[1]) {
                    if (found) {
                        buffery.append(",");
                    }
                    buffery.append("DELETE");
                    found = true;
                }
                if (retVals[i][4].equals("Y")
                        || using[2]) {
                    if (found) {
                        buffery.append(",");
                    }
                    buffery.append("INDEX");
                    found = true;
                }
                if (retVals[i][5].equals("Y")
                        || using[3]) {
                    if (found) {
                        buffery.append(",");
                    }
                    buffery.append("INSERT");
                    found = true;
                }
                if (retVals[i][6].equals("Y")
                        || using[4]) {
                    if (found) {
                        buffery.append(",");
                    }
                    buffery.append("SELECT");
                    found = true;
                }
                // REFERENCES is emitted for table-level Y or G, or when column grants exist; with
                // columns it becomes REFERENCES(C1,C2), without them the bare keyword.
                if (retVals[i][7].equals("Y") || refCols
                        || using[5]) {
                    if (found) {
                        buffery.append(",");
                    }
                    buffery = specifyColumns(buffery, colauthRefInfo, innerLength, refCols, REFERENCE);
                    found = true;
                }
                if (retVals[i][8].equals("Y") || updCols
                        || using[6]) {
                    if (found) {
                        buffery.append(",");
                    }
                    // found is not set after UPDATE because no privilege follows it.
                    buffery = specifyColumns(buffery, colauthUpdInfo, index, updCols, UPDATE);
                }
                buffery.append(" ON ");
                buffery.append(tabSchema).append(".").append(tabName);
                buffery.append(" TO ");
                // Grantee type U gives TO USER name, the grantee PUBLIC gets no keyword, any other
                // grantee gets GROUP; for example DEVS of type G gives TO GROUP DEVS.
                if (retVals[i][9].equals("U")) {
                    buffery.append("USER ");
                } else if (!retVals[i][0].equals("PUBLIC")) {
                    buffery.append("GROUP ");
                }
                buffery.append(retVals[i][0]);
                if (grantOption == true) {
                    buffery.append(" WITH GRANT OPTION");
                }
                otherRetVals[i] = buffery.toString();
            }
            // Column-only grantees get just REFERENCES and UPDATE column lists, with the grant
            // option taken solely from the column GRANTABLE flags.
            for (int i = 0; i < retVals2.length; i++) {
                found = false;
                refCols = false;
                updCols = false;
                grantOption = false;

                colauthRefInfo = findColauthInfo(tabSchema, tabName, sysTstmp, retVals2[i][0],
                        REFERENCE, retVals2[i][1], stmt);

                colauthUpdInfo = findColauthInfo(tabSchema, tabName, sysTstmp, retVals2[i][0],
                        UPDATE, retVals2[i][1], stmt);

                innerLength = colauthRefInfo.length;
                index = colauthUpdInfo.length;

                StringBuffer buffery = null;
                if (innerLength > 0) {
                    refCols = true;
                }
                if (index > 0) {
                    updCols = true;
                }

                for (int j = 0; j < innerLength; j++) {
                    if (colauthRefInfo[j][1].equals("G")) {
                        grantOption = true;
                    }
                }

                for (int j = 0; j < index; j++) {
                    if (colauthUpdInfo[j][1].equals("G")) {
                        grantOption = true;
                    }
                }
                buffery = new StringBuffer("GRANT ");
                if (refCols) {
                    buffery = specifyColumns(buffery, colauthRefInfo, innerLength, refCols, REFERENCE);
                    found = true;
                }
                if (updCols) {
                    // The comma is only needed when a REFERENCES list was written first.
                    if (found) {
                        buffery.append(",");
                    }
                    buffery = specifyColumns(buffery, colauthUpdInfo, index, updCols, UPDATE);
                }
                buffery.append(" ON ");
                buffery.append(tabSchema).append(".").append(tabName);
                buffery.append(" TO ");
                if (retVals2[i][1].equals("U")) {
                    buffery.append("USER ");
                } else if (!retVals2[i][0].equals("PUBLIC")) {
                    buffery.append("GROUP ");
                }
                buffery.append(retVals2[i][0]);
                if (grantOption == true) {
                    buffery.append(" WITH GRANT OPTION");
                }
                // Offset by the table-level count so these statements follow the table-level ones
                // in the returned array.
                otherRetVals[i + length] = buffery.toString();
            }
        } finally {
            // Closes the shared Statement; each find method has already closed its own ResultSet.
            ORToolBox.cleanUp(stmt);
        }
        return otherRetVals;
    }

    /**
     * Appends REFERENCES or UPDATE to the given buffer and, when cols is true, the first length
     * column names from info[j][0] in parentheses. Example: info {{C1,N},{C2,G}}, length 2, UPDATE
     * gives UPDATE(C1,C2). Returns the same buffer it was given.
     */
    public StringBuffer specifyColumns(StringBuffer buffer, String[][] info, int length, boolean cols, int typeCols) {
        if (typeCols == REFERENCE) {
            buffer.append("REFERENCES");
        } else {
            buffer.append("UPDATE");
        }
        if (cols) {
            buffer.append("(");
            for (int j = 0; j < length; j++) {
                buffer.append(info[j][0]);
                if (j != length - 1) {
                    buffer.append(",");
                }
            }
            buffer.append(")");
        }
        return buffer;
    }
}
