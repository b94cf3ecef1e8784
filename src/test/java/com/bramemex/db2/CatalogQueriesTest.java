/*
 * Tests DB2Info's catalog queries against a SAMPLE database that db2stub creates under a temporary
 * home directory. The class setup points user.home at the JUnit temporary directory, then creates
 * the database and loads the driver, so every test connects to that one instance. The teardown
 * puts the earlier home back. Each test opens its own connection and closes it in finally,
 * whatever the assertions do.
 */
package com.bramemex.db2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The catalog queries DB2Info makes, on a database of the stand-in instance. */
class CatalogQueriesTest {

    @TempDir
    static Path home;

    private static String savedHome;

    @BeforeAll
    static void createDatabase() throws Exception {
        // Kept so restoreHome can undo the change, because the property is JVM-wide.
        savedHome = System.getProperty("user.home");
        // Must come before createDatabase: the instance lives under user.home, and CoreCallsTest
        // shows its path is home/sqllib.
        System.setProperty("user.home", home.toString());
        db2stub.Instance.createDatabase("SAMPLE");
        // Asserted here, so a failed driver load stops the class at setup instead of showing up as
        // a connection error in each test.
        assertTrue(DB2Info.loadDbDriver());
    }

    @AfterAll
    static void restoreHome() {
        System.setProperty("user.home", savedHome);
    }

    @Test
    void tableListShowsCreatedTable() throws Exception {
        Connection con = DB2Info.getConnection("SAMPLE", "db2admin", "secret");
        try {
            Statement stmt = con.createStatement();
            stmt.execute("CREATE SCHEMA HR");
            stmt.execute("CREATE TABLE HR.EMPLOYEE (ID INTEGER NOT NULL PRIMARY KEY, NAME VARCHAR(40))");
            // Only HR tables with pattern "*". The assertions read column 1 as the table name,
            // column 2 as its table space and column 5 as the group.
            String[][] tables = new DB2Info().getTableList(con, "HR", "*", null, true);
            assertEquals(1, tables.length);
            assertEquals("EMPLOYEE", tables[0][1]);
            assertEquals("USERSPACE1", tables[0][2]);
            assertEquals("IBMDEFAULTGROUP", tables[0][5]);
            // The single-table lookup must agree with the table-space column of the list.
            assertEquals("USERSPACE1", new DB2Info().getTablespaceByTable(con, "HR", "EMPLOYEE", null));
        } finally {
            con.close();
        }
    }

    @Test
    void tablespaceListHasNewDatabaseDefaults() throws Exception {
        Connection con = DB2Info.getConnection("SAMPLE", "db2admin", "secret");
        try {
            String[][] spaces = new DB2Info().getTablespaceList(con, "*", "*", null, true);
            // A new database has exactly these three table spaces, in this order.
            assertEquals(3, spaces.length);
            assertEquals("SYSCATSPACE", spaces[0][0]);
            assertEquals("TEMPSPACE1", spaces[1][0]);
            assertEquals("USERSPACE1", spaces[2][0]);
            // The same id that CoreCallsTest reads through Tablespace.getId.
            assertEquals(2, new DB2Info().getTID(con, "USERSPACE1", null));
            // Only the length is checked, because the value is the current time.
            assertEquals(14, new DB2Info().getCurrent14digitTimestamp(con).length());
        } finally {
            con.close();
        }
    }

    @Test
    void unknownAliasFails() {
        // An alias that is not in the catalog throws with this error code; it does not return
        // null.
        SQLException e = assertThrows(SQLException.class,
                () -> DB2Info.getConnection("NOSUCHDB", "db2admin", "secret"));
        assertEquals(-1013, e.getErrorCode());
    }
}
