/*
 * Runs the program's wrappers over the native calls (database directory lists, CLIConnection and
 * its configuration reads, Tablespace queries, the licence check and the administration log)
 * against a SAMPLE database. That database is made once per class through db2stub's command-line
 * entry under a temporary user.home. All tests share the database. connectsAndReadsConfiguration
 * changes its LOGRETAIN and ROLLFWD_PENDING through db2stub.Config, and no test sets them back.
 */
package com.bramemex.db2;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Path;
import java.sql.SQLException;
import java.util.Arrays;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The core native calls, through the program's classes, on a stand-in instance.
 */
class CoreCallsTest {
	@TempDir
	static Path home;
	private static String userHome;

	@BeforeAll
	static void createDatabase() throws Exception {
		userHome = System.getProperty("user.home");
		System.setProperty("user.home", home.toString());
		// Made through the command-line main, as a user runs create database. The lower-case name
		// is stored as SAMPLE, as the alias list shows.
		db2stub.Db2.main(new String[] { "create", "database", "sample" });
		DB2Info.loadDbDriver();
	}

	@AfterAll
	static void restoreHome() {
		System.setProperty("user.home", userHome);
	}

	@Test
	void listsTheInstanceDatabases() throws Exception {
		// The first element is the localized prompt label and the aliases follow it, so index 0 is
		// never an alias.
		assertEquals(Arrays.asList(Messages.getString("DB2Info.chooseDatabaseLabel"), "SAMPLE"), Arrays.asList(DB2Info.getDBAliases()));
		assertEquals(1, DatabaseDirectoryEntry.getLocalDatabases().size());
		// No remote nodes are catalogued, so the list is empty rather than null.
		assertTrue(NodeDirectoryEntry.getNodes().isEmpty());
	}

	@Test
	void connectsAndReadsConfiguration() throws Exception {
		CLIConnection conn = new CLIConnection("sample", "db2admin", "pw");
		conn.connect();
		// The alias was given in lower case and comes back in upper case.
		assertEquals("SAMPLE", conn.getDatabaseAlias());
		// connect makes this connection the current one.
		assertSame(conn, CLIConnection.getCurrent());
		assertEquals(0, conn.getCurrentPartitionNumber());
		assertFalse(conn.isPartitioned());
		// The default log path lies inside the database directory.
		assertTrue(conn.getConfigString(CLIConnection.SQLF_DBTN_LOGPATH).startsWith(conn.getDatabasePath()));
		assertFalse(conn.getConfigBoolean(CLIConnection.SQLF_DBTN_LOG_RETAIN));

		// Set after connect and still seen by the next read, so configuration values are not
		// cached at connect.
		db2stub.Config.setDatabase("SAMPLE", "LOGRETAIN", "1");
		db2stub.Config.setDatabase("SAMPLE", "ROLLFWD_PENDING", "2");
		assertTrue(conn.getConfigBoolean(CLIConnection.SQLF_DBTN_LOG_RETAIN));
		// only the value 1 is "on"
		assertFalse(conn.getConfigBoolean(CLIConnection.SQLF_DBTN_ROLLFWD_PENDING));
		// The same field read as an integer gives the raw value, 2.
		assertEquals(2, conn.getConfigInteger(CLIConnection.SQLF_DBTN_ROLLFWD_PENDING));
		assertEquals(new File(home.toFile(), "sqllib").getAbsolutePath(), conn.getInstancePath());

		conn.disconnect();
	}

	@Test
	void queriesTableSpacesAndContainers() throws Exception {
		// Null user and password connect with no credentials.
		CLIConnection conn = new CLIConnection("SAMPLE", null, null);
		conn.connect();
		java.util.List spaces = Tablespace.getTablespaces(conn);
		assertEquals(3, spaces.size());
		// The list order is SYSCATSPACE, TEMPSPACE1, USERSPACE1, so index 1 is the temporary
		// space.
		Tablespace temp = (Tablespace) spaces.get(1);
		assertEquals("TEMPSPACE1", temp.getName());
		assertTrue(temp.isSMS() && temp.isTypeSystemTemporary());
		try (java.sql.Connection con = DB2Info.getConnection("SAMPLE", null, null)) {
			// Needs both the JDBC connection and the CLIConnection. For an unknown name it returns
			// null and does not throw, as checked below.
			Tablespace user = Tablespace.getTablespace("USERSPACE1", con, conn);
			assertEquals(2, user.getId());
			assertEquals(4096, user.getPageSize());
			TablespaceContainer container = (TablespaceContainer) user.getContainers().get(0);
			assertTrue(container.getName().startsWith(conn.getDatabasePath()));
			assertNull(Tablespace.getTablespace("NOSUCHSPACE", con, conn));
		}
	}

	@Test
	void refusesAnUnknownAliasAndTheLicence() {
		SQLException e = assertThrows(SQLException.class, () -> new CLIConnection("NOSUCHDB", null, null).connect());
		assertEquals(-1013, e.getErrorCode());
		// The constructor rejects a blank alias before any connect.
		assertThrows(IllegalArgumentException.class, () -> new CLIConnection(" ", null, null));
		// The licence check fails here, and any exception type passes.
		assertThrows(Exception.class, () -> LumLicense.validateLicense());
	}

	@Test
	void writesTheAdministrationLog() throws Exception {
		// The message is appended to the instance's .nfy file under sqllib/db2dump, which is read
		// back below.
		DB2Info.adminMsgWrite(1, 1408, "RecoveryTask", "recovery ended");
		File log = new File(new File(new File(home.toFile(), "sqllib"), "db2dump"), db2stub.Instance.name() + ".nfy");
		assertTrue(new String(java.nio.file.Files.readAllBytes(log.toPath())).contains("recovery ended"));
		assertNotNull(DB2Info.getDB2SystemName());
	}
}
