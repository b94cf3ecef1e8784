/*
 * Two tests share one database created once for the class, with user.home pointed at a temporary
 * directory for the whole run. One calls arysql.main and checks both the licence message and that
 * its script created no table. The other drives SQLProcessor directly and reads its statement and
 * error counts and the line it reached. stderrOf captures what each run writes to standard error.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.LineNumberReader;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.ResultSet;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.bramemex.db2.DB2Info;

/**
 * arysql: refused at the licence check; behind it, SQLProcessor runs scripts on a stand-in database.
 */
class ArysqlTest {
	@TempDir
	static Path home;
	private static String userHome;

	@BeforeAll
	static void createDatabase() throws Exception {
		userHome = System.getProperty("user.home");
		// Set before the database and driver are set up, so anything resolved against user.home
		// during this class lands in the temporary directory; the old value is kept for
		// restoreHome.
		System.setProperty("user.home", home.toString());
		db2stub.Instance.createDatabase("SCRIPTS");
		DB2Info.loadDbDriver();
	}

	@AfterAll
	static void restoreHome() {
		System.setProperty("user.home", userHome);
	}

	private static String stderrOf(Runnable run) {
		PrintStream err = System.err;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Restored in finally, so a run that throws doesn't leave standard error redirected for
		// later tests; in that case the captured text is not returned.
		System.setErr(new PrintStream(out, true));
		try {
			run.run();
		} finally {
			System.setErr(err);
		}
		return out.toString();
	}

	@Test
	void startIsRefusedAtTheLicence() throws Exception {
		Path script = Files.writeString(home.resolve("refused.sql"), "CREATE TABLE REFUSED (A INT);\n");
		String err = stderrOf(() -> arysql.main(new String[] { "-d", "SCRIPTS", "-f", script.toString() }));
		assertTrue(err.contains("license"), err);
		try (Connection con = DB2Info.getConnection("SCRIPTS", null, null);
				ResultSet rs = con.getMetaData().getTables(null, null, "REFUSED", null)) {
			// No REFUSED table means the script never ran.
			assertFalse(rs.next());
		}
	}

	@Test
	void runsAScriptAndReportsTheFailingLine() throws Exception {
		Path blob = Files.write(home.resolve("photo.bin"), new byte[] { 1, 2, 3 });
		Path text = Files.writeString(home.resolve("note.txt"), "gr\u00fc\u00dfe");
		String script = "-- a table\n"
				+ "CREATE TABLE T1 (ID INT NOT NULL,\n  NAME VARCHAR(20), DATA BLOB, NOTE CLOB);\n"
				+ "INSERT INTO T1 (ID, NAME) VALUES (1, 'one');\n"
				+ "\n"
				+ "INSERT INTO NO_SUCH_TABLE VALUES (2);\n"
				+ "COMMIT;\n"
				+ "-- BEGIN PARAMETERS\n"
				+ "-- BFILE " + blob + "\n"
				+ "-- UFILE " + text + "\n"
				+ "-- END PARAMETERS\n"
				+ "INSERT INTO T1 (ID, DATA, NOTE) VALUES (3, ?, ?);\n"
				+ "UPDATE T1 SET NAME = 'x';\n";
		SQLProcessor processor = new SQLProcessor("SCRIPTS", null, null);
		String err = stderrOf(() -> {
			try {
				// Runnable can't throw checked exceptions, so any of them becomes a test failure
				// here.
				assertEquals(4, processor.process(new LineNumberReader(new StringReader(script))));
			} catch (Exception e) {
				fail(e);
			}
		});
		processor.disconnect();
		assertTrue(err.contains(com.bramemex.recexui.Messages.getMessage("ARY1411E", Integer.valueOf(6))), err);
		assertEquals(4, processor.getStmtCount());
		assertEquals(1, processor.getStmtErrors());
		try (Connection con = DB2Info.getConnection("SCRIPTS", null, null);
				ResultSet rs = con.createStatement().executeQuery("SELECT NOTE, LENGTH(DATA) FROM T1 WHERE ID = 3")) {
			assertTrue(rs.next());
			assertEquals("gr\u00fc\u00dfe", rs.getString(1));
			assertEquals(3, rs.getInt(2));
		}

		SQLProcessor stopping = new SQLProcessor("SCRIPTS", null, null);
		stopping.setStopOnError(true);
		assertThrows(Exception.class, () -> stopping.process(new LineNumberReader(new StringReader(
				"INSERT INTO T1 (ID) VALUES (4);\n\nDROP TABLE NO_SUCH_TABLE;\nINSERT INTO T1 (ID) VALUES (5);\n"))));
		assertEquals(3, stopping.getLineNumber());
		assertEquals(1, stopping.getStmtCount());
		stopping.disconnect();
	}
}
