/*
 * Drives the versioning repository commands through their main methods. It then checks the
 * repository tables under SYSTOOLS and the live catalog with plain SQL. Each test works in its own
 * database, so no test sees another's repository rows. The helpers build command lines, run
 * statements, flatten query results to text and capture console output. Several tests sleep past a
 * second boundary before taking a timestamp at one-second precision, so that the time falls
 * strictly between two repository snapshots.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.bramemex.db2.DB2Info;
import com.bramemex.orrepository.ObjectRestore;
import com.bramemex.orrepository.PartialVRUpdateObjects;
import com.bramemex.orrepository.VREvent;
import com.bramemex.orrepository.VRListener;

/**
 * The versioning repository commands (jobs R1-R4) as a user runs them, on stand-in databases.
 * None of them checks the licence.
 */
class VersionRepositoryTest {
	/**
	 * Static, so one directory serves every test of the class, both as user.home and as the place
	 * generated DDL files are written.
	 */
	@TempDir
	static Path home;
	private static String userHome;

	@BeforeAll
	static void setHome() throws Exception {
		userHome = System.getProperty("user.home");
		System.setProperty("user.home", home.toString());
		// Without the driver no connection opens, so failing here is clearer than failing in every
		// test.
		assertTrue(DB2Info.loadDbDriver());
	}

	@AfterAll
	static void restoreHome() {
		System.setProperty("user.home", userHome);
	}

	/**
	 * Puts the database and fixed credentials in front of the extra arguments: args("R3", "-t", t)
	 * gives eight elements, -d R3 -u db2admin -p secret -t t.
	 */
	private static String[] args(String db, String... more) {
		String[] all = new String[6 + more.length];
		System.arraycopy(new String[] {"-d", db, "-u", "db2admin", "-p", "secret"}, 0, all, 0, 6);
		System.arraycopy(more, 0, all, 6, more.length);
		return all;
	}

	/** A new database with a few objects, and its repository made by CreateVersionRepository. */
	private static void createWithRepository(String db) throws Exception {
		db2stub.Instance.createDatabase(db);
		run(db, "CREATE SCHEMA HR",
				"CREATE TABLE HR.DEPT (DEPTNO INTEGER NOT NULL PRIMARY KEY, DEPTNAME VARCHAR(40))",
				"CREATE TABLE HR.EMP (ID INTEGER NOT NULL PRIMARY KEY, NAME VARCHAR(40) NOT NULL,"
						+ " DEPTNO INTEGER, CONSTRAINT EMP_DEPT FOREIGN KEY (DEPTNO) REFERENCES HR.DEPT (DEPTNO))",
				"CREATE INDEX HR.EMP_NAME ON HR.EMP (NAME)",
				"CREATE VIEW HR.EMPVIEW AS SELECT ID, NAME FROM HR.EMP",
				"CREATE BUFFERPOOL BP8K SIZE 500 PAGESIZE 8192",
				"CREATE NODEGROUP NG1 ON NODES (0)",
				"CREATE TABLESPACE TS1 IN NODEGROUP NG1 PAGESIZE 8192 MANAGED BY SYSTEM USING ('ts1') BUFFERPOOL BP8K",
				"CREATE EVENT MONITOR EVM1 FOR DEADLOCKS WRITE TO FILE '/tmp/evm1' MAXFILES 3 MAXFILESIZE 100",
				"CREATE DISTINCT TYPE HR.MONEY AS DECIMAL(9,2) WITH COMPARISONS");
		// Runs after the objects exist, so the repository's first snapshot already holds them: EMP
		// with 3 columns, BP8K with 500 pages, TS1 with its container.
		CreateVersionRepository.main(args(db));
	}

	/**
	 * All statements share one Statement on one connection, closed in finally; the first that
	 * fails throws, and the rest are not run.
	 */
	static void run(String db, String... sql) throws Exception {
		Connection con = DB2Info.getConnection(db, "db2admin", "secret");
		try {
			Statement stmt = con.createStatement();
			for (int i = 0; i < sql.length; i++) {
				stmt.execute(sql[i]);
			}
		} finally {
			con.close();
		}
	}

	/**
	 * Flattens the result to text: the columns of a row are joined by commas, each row ends with a
	 * semicolon, and an SQL NULL shows as null. For example, one row HR, EMP gives "HR,EMP;", and
	 * no rows give "".
	 */
	static String query(String db, String sql) throws Exception {
		Connection con = DB2Info.getConnection(db, "db2admin", "secret");
		try {
			ResultSet rs = con.createStatement().executeQuery(sql);
			StringBuffer rows = new StringBuffer();
			while (rs.next()) {
				for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
					rows.append(i > 1 ? "," : "").append(rs.getString(i));
				}
				rows.append(";");
			}
			return rows.toString();
		} finally {
			con.close();
		}
	}

	/**
	 * Both streams go into one buffer, so checks don't depend on which stream a command writes a
	 * message to; both are restored in finally.
	 */
	private static String outputOf(Runnable run) {
		PrintStream out = System.out;
		PrintStream err = System.err;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true));
		System.setErr(new PrintStream(buffer, true));
		try {
			run.run();
		} finally {
			System.setOut(out);
			System.setErr(err);
		}
		return buffer.toString();
	}

	@Test
	void createVersionRepositoryRecordsTheCatalog() throws Exception {
		createWithRepository("R1");
		// One timing row after creation; the update test expects two, one per snapshot.
		assertEquals("1;", query("R1", "SELECT COUNT(*) FROM SYSTOOLS.ARY_TTIMES"));
		assertEquals("HR,EMP,T,3;", query("R1", "SELECT TABSCHEMA, TABNAME, TYPE, COLCOUNT FROM SYSTOOLS.ARY_TABLES"
				+ " WHERE TABNAME = 'EMP' AND VERSION_END_TIME IS NULL"));
		// The repository's own table space is recorded like any user object.
		assertEquals("ORVRTS;", query("R1", "SELECT TBSPACE FROM SYSTOOLS.ARY_TABLESPACES WHERE TBSPACE = 'ORVRTS'"));
		assertEquals("BP8K,500;", query("R1", "SELECT BPNAME, NPAGES FROM SYSTOOLS.ARY_BUFFERPOOLS WHERE BPNAME = 'BP8K'"));
		assertEquals("HR,EMP_NAME;", query("R1", "SELECT INDSCHEMA, INDNAME FROM SYSTOOLS.ARY_INDEXES WHERE INDNAME = 'EMP_NAME'"));
		// Only the end is compared, so any path in front of ts1 in the recorded name is accepted.
		assertTrue(query("R1", "SELECT CONT_NAME FROM SYSTOOLS.ARY_TCONTAINERS WHERE TBSPACE = 'TS1'").endsWith("ts1;"));
	}

	@Test
	void updateRepositoryRecordsAlteredAndDroppedObjects() throws Exception {
		createWithRepository("R2");
		// One altered and one dropped object between the two snapshots.
		run("R2", "ALTER TABLE HR.EMP ADD COLUMN EMAIL VARCHAR(60)", "DROP VIEW HR.EMPVIEW");
		UpdateRepository.main(args("R2"));
		assertEquals("2;", query("R2", "SELECT COUNT(*) FROM SYSTOOLS.ARY_TTIMES"));
		// the old version of the table ends, the new one (with 4 columns) begins
		assertEquals("3,Y;4,N;", query("R2", "SELECT COLCOUNT, CASE WHEN VERSION_END_TIME IS NULL THEN 'N' ELSE 'Y' END"
				+ " FROM SYSTOOLS.ARY_TABLES WHERE TABNAME = 'EMP' ORDER BY ALTER_TIME1"));
		// The added column gets an open version row of its own.
		assertEquals("1;", query("R2", "SELECT COUNT(*) FROM SYSTOOLS.ARY_COLUMNS WHERE TABNAME = 'EMP'"
				+ " AND COLNAME = 'EMAIL' AND VERSION_END_TIME IS NULL"));
		// A dropped view keeps its history as an ended version, and no open version remains, as
		// the next query checks.
		assertEquals("1;", query("R2", "SELECT COUNT(*) FROM SYSTOOLS.ARY_VIEWS WHERE VERSION_END_TIME IS NOT NULL"
				+ " AND VIEWNAME = 'EMPVIEW'"));
		assertEquals("0;", query("R2", "SELECT COUNT(*) FROM SYSTOOLS.ARY_VIEWS WHERE VERSION_END_TIME IS NULL"
				+ " AND VIEWNAME = 'EMPVIEW'"));
	}

	@Test
	void pruneRepositoryRemovesEndedVersions() throws Exception {
		createWithRepository("R3");
		run("R3", "DROP VIEW HR.EMPVIEW");
		UpdateRepository.main(args("R3"));
		// Waiting past a second makes the prune time, taken to the second, later than the end
		// times the update just wrote.
		Thread.sleep(1100);
		String time = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
		PruneRepository.main(args("R3", "-t", time));
		// Ended versions of every kind are gone, while the current version of EMP stays (one row),
		// so pruning removes history only.
		assertEquals("0;", query("R3", "SELECT COUNT(*) FROM SYSTOOLS.ARY_TABLES WHERE VERSION_END_TIME IS NOT NULL"));
		assertEquals("0;", query("R3", "SELECT COUNT(*) FROM SYSTOOLS.ARY_VIEWS WHERE VIEWNAME = 'EMPVIEW'"));
		assertEquals("1;", query("R3", "SELECT COUNT(*) FROM SYSTOOLS.ARY_TABLES WHERE TABNAME = 'EMP'"));
	}

	@Test
	void generateDdlRecreatesEachTypeAsItStood() throws Exception {
		createWithRepository("R4");
		// A schema and a procedure that exist only from the first update on, so the DDL generated
		// for the earlier time must still recreate them.
		run("R4", "CREATE SCHEMA OLDSCHEMA", "CREATE PROCEDURE HR.RAISE (IN PCT INTEGER) SPECIFIC RAISE_PCT"
				+ " LANGUAGE SQL UPDATE HR.EMP SET DEPTNO = DEPTNO + PCT");
		UpdateRepository.main(args("R4"));
		// The time falls strictly between the two updates, after the first snapshot and before the
		// ALTER, so EMP is generated with its three original columns.
		Thread.sleep(1100);
		String time = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
		Thread.sleep(1100);
		run("R4", "ALTER TABLE HR.EMP ADD COLUMN EMAIL VARCHAR(60)");
		UpdateRepository.main(args("R4"));
		File dir = home.resolve("ddl").toFile();
		dir.mkdirs();
		String[][] objects = {{"TABLE", "HR.EMP"}, {"BUFFERPOOL", "BP8K"}, {"NODEGROUP", "NG1"},
				{"TABLESPACE", "TS1"}, {"EVENTMONITOR", "EVM1"}, {"DATATYPE", "HR.MONEY"}, {"SCHEMA", "OLDSCHEMA"},
				{"PROCEDURE", "HR.RAISE"}};
		for (int i = 0; i < objects.length; i++) {
			// Writes one file per object into dir, named as the files array lists them, e.g.
			// HR.EMP gives HR_EMP.ddl.
			GenerateDDL.main(args("R4", "-o", objects[i][0], "-n", objects[i][1], "-t", time, "-f", dir.getPath()));
		}
		// drop them, then run the DDL written
		run("R4", "DROP VIEW HR.EMPVIEW", "DROP TABLE HR.EMP", "DROP TABLESPACE TS1", "DROP BUFFERPOOL BP8K", "DROP NODEGROUP NG1",
				"DROP EVENT MONITOR EVM1", "DROP DOMAIN HR.MONEY", "DROP SCHEMA OLDSCHEMA", "DROP PROCEDURE HR.RAISE");
		// Confirms the procedure is really gone before its DDL is run again.
		assertEquals("", query("R4", "SELECT SPECIFICNAME FROM SYSIBM.SYSROUTINES WHERE ROUTINENAME = 'RAISE'"));
		String[] files = {"HR_EMP", "BP8K", "NG1", "TS1", "EVM1", "HR_MONEY", "OLDSCHEMA", "RAISE"};
		for (int i = 0; i < files.length; i++) {
			String text = new String(Files.readAllBytes(new File(dir, files[i] + ".ddl").toPath()));
			// The generated statements are separated by an empty line; each piece runs as one
			// statement.
			String[] statements = text.trim().split("\\R\\R");
			if (files[i].equals("NG1")) {
				// the partition group's DDL re-creates its table space too, as TS1.ddl does
				statements = new String[] {statements[0]};
			}
			// Files run in the order of the array, so NG1 is back before TS1.ddl needs it, and
			// BP8K before both.
			run("R4", statements);
		}
		// EMAIL is absent because the DDL describes EMP as it stood at the chosen time; the index
		// comes back with the table.
		assertEquals("ID;NAME;DEPTNO;", query("R4", "SELECT COLNAME FROM SYSCAT.COLUMNS"
				+ " WHERE TABSCHEMA = 'HR' AND TABNAME = 'EMP' ORDER BY COLNO"));
		assertEquals("EMP_NAME;", query("R4", "SELECT INDNAME FROM SYSCAT.INDEXES WHERE INDNAME = 'EMP_NAME'"));
		assertEquals("500,8192;", query("R4", "SELECT NPAGES, PAGESIZE FROM SYSCAT.BUFFERPOOLS WHERE BPNAME = 'BP8K'"));
		assertEquals("0;", query("R4", "SELECT NODENUM FROM SYSCAT.NODEGROUPDEF WHERE NGNAME = 'NG1'"));
		assertEquals("NG1,8192;", query("R4", "SELECT NGNAME, PAGESIZE FROM SYSCAT.TABLESPACES WHERE TBSPACE = 'TS1'"));
		assertEquals("DEADLOCKS;", query("R4", "SELECT TYPE FROM SYSCAT.EVENTS WHERE EVMONNAME = 'EVM1'"));
		assertEquals("DECIMAL,9,2;", query("R4", "SELECT SOURCENAME, LENGTH, SCALE FROM SYSCAT.DATATYPES"
				+ " WHERE TYPENAME = 'MONEY'"));
		assertEquals("OLDSCHEMA;", query("R4", "SELECT SCHEMANAME FROM SYSCAT.SCHEMATA WHERE SCHEMANAME = 'OLDSCHEMA'"));
		assertEquals("HR,RAISE_PCT,SQL;", query("R4", "SELECT ROUTINESCHEMA, SPECIFICNAME, LANGUAGE FROM SYSIBM.SYSROUTINES"
				+ " WHERE ROUTINENAME = 'RAISE'"));
	}

	/** Generates the DDL of the objects as of now into a folder, drops them and runs it. */
	private static void generateDropAndRerun(String db, String[][] objects, String[] drops) throws Exception {
		// Waits so the time lies after the UpdateRepository the caller just ran and so covers its
		// snapshot.
		Thread.sleep(1100);
		String time = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
		File dir = home.resolve("ddl-" + db).toFile();
		dir.mkdirs();
		for (int i = 0; i < objects.length; i++) {
			GenerateDDL.main(args(db, "-o", objects[i][0], "-n", objects[i][1], "-t", time, "-f", dir.getPath()));
		}
		// Every drop runs before any file, so the caller lists dependents first.
		run(db, drops);
		for (int i = 0; i < objects.length; i++) {
			// The file name is the object name with dots turned to underscores, e.g. HR.NOTES
			// gives HR_NOTES.ddl.
			String text = new String(Files.readAllBytes(new File(dir, objects[i][1].replace('.', '_') + ".ddl").toPath()));
			run(db, text.trim().split("\\R\\R"));
		}
	}

	@Test
	void generateDdlRestoresRemarksHoldingQuotes() throws Exception {
		createWithRepository("R5");
		// Each remark holds a quote, doubled in these literals; the generated COMMENT statements
		// rerun only if the DDL writes that quote in a form SQL accepts, and the checks below then
		// see one quote again.
		run("R5", "CREATE TABLE HR.NOTES (ID INTEGER, BODY VARCHAR(40))", "COMMENT ON TABLE HR.NOTES IS 'Owner''s notes'",
				"COMMENT ON COLUMN HR.NOTES.BODY IS 'Note''s text'", "CREATE SCHEMA MISC",
				"COMMENT ON SCHEMA MISC IS 'Team''s schema'");
		UpdateRepository.main(args("R5"));
		generateDropAndRerun("R5", new String[][] {{"TABLE", "HR.NOTES"}, {"SCHEMA", "MISC"}},
				new String[] {"DROP TABLE HR.NOTES", "DROP SCHEMA MISC"});
		assertEquals("Owner's notes;", query("R5", "SELECT REMARKS FROM SYSCAT.TABLES WHERE TABNAME = 'NOTES'"));
		assertEquals("Note's text;", query("R5", "SELECT REMARKS FROM SYSCAT.COLUMNS WHERE TABNAME = 'NOTES'"
				+ " AND COLNAME = 'BODY'"));
		assertEquals("Team's schema;", query("R5", "SELECT REMARKS FROM SYSCAT.SCHEMATA WHERE SCHEMANAME = 'MISC'"));
	}

	@Test
	void generateDdlRecreatesDependentViewsOfDifferentVersions() throws Exception {
		createWithRepository("R6");
		// This view enters the repository with a later snapshot than EMPVIEW, so the two views
		// belong to different versions.
		run("R6", "CREATE VIEW HR.EMPNAMES AS SELECT NAME FROM HR.EMP");
		UpdateRepository.main(args("R6"));
		// Only the table is generated, yet both views must come back, so the table's DDL brings
		// along the views that depend on it.
		generateDropAndRerun("R6", new String[][] {{"TABLE", "HR.EMP"}},
				new String[] {"DROP VIEW HR.EMPVIEW", "DROP VIEW HR.EMPNAMES", "DROP TABLE HR.EMP"});
		assertEquals("EMPNAMES;EMPVIEW;", query("R6", "SELECT VIEWNAME FROM SYSCAT.VIEWS WHERE VIEWSCHEMA = 'HR'"
				+ " ORDER BY VIEWNAME"));
	}

	@Test
	void diffJobRulesAndPartialUpdate() throws Exception {
		createWithRepository("DIFF");
		// Four kinds of difference before any diff job: a new table, two altered tables and a
		// dropped view.
		run("DIFF", "CREATE TABLE HR.NEWTAB (A INTEGER)", "ALTER TABLE HR.DEPT ADD COLUMN CITY VARCHAR(20)",
				"ALTER TABLE HR.EMP ADD COLUMN EMAIL VARCHAR(60)", "DROP VIEW HR.EMPVIEW");
		Connection con = DB2Info.getConnection("DIFF", "db2admin", "secret");
		com.bramemex.db2.CLIConnection cliCon = new com.bramemex.db2.CLIConnection("DIFF", "db2admin", "secret");
		final StringBuffer events = new StringBuffer();
		try {
			// The CLI connection is attached before ObjectRestore is built on both connections.
			cliCon.attach();
			ObjectRestore or = new ObjectRestore(con, cliCon, null);
			or.addListener(new VRListener() {
				public void updateActionPerformed(VREvent e) {
					events.append(e.getEventType());
				}

				public void createActionPerformed(VREvent e) {
				}
			});
			// partial: only the objects of table HR.EMP (code 1) and its column EMAIL (code 2)
			PartialVRUpdateObjects partial = new PartialVRUpdateObjects();
			partial.addObject(1, new String[] {"HR", "EMP"});
			partial.addObject(2, new String[] {"HR", "EMP", "EMAIL"});
			// With false and a partial set, the listener gets no update event, and only EMP and
			// its EMAIL column are brought up to date; the checks after it show everything else
			// untouched.
			or.runDiffjobs(false, partial);
			assertEquals("", events.toString());
			assertEquals("3,Y;4,N;", query("DIFF", "SELECT COLCOUNT, CASE WHEN VERSION_END_TIME IS NULL THEN 'N'"
					+ " ELSE 'Y' END FROM SYSTOOLS.ARY_TABLES WHERE TABNAME = 'EMP' ORDER BY ALTER_TIME1"));
			assertEquals("1;", query("DIFF", "SELECT COUNT(*) FROM SYSTOOLS.ARY_COLUMNS WHERE COLNAME = 'EMAIL'"));
			// the objects left out are as they were
			assertEquals("0;", query("DIFF", "SELECT COUNT(*) FROM SYSTOOLS.ARY_TABLES WHERE TABNAME = 'NEWTAB'"));
			assertEquals("2,N;", query("DIFF", "SELECT COLCOUNT, CASE WHEN VERSION_END_TIME IS NULL THEN 'N'"
					+ " ELSE 'Y' END FROM SYSTOOLS.ARY_TABLES WHERE TABNAME = 'DEPT'"));
			assertEquals("1;", query("DIFF", "SELECT COUNT(*) FROM SYSTOOLS.ARY_VIEWS WHERE VERSION_END_TIME IS NULL"
					+ " AND VIEWNAME = 'EMPVIEW'"));

			// The current EMP version's two times, compared after the full run below.
			String before = query("DIFF", "SELECT ALTER_TIME1, ALTER_TIME2 FROM SYSTOOLS.ARY_TABLES WHERE TABNAME = 'EMP'"
					+ " AND VERSION_END_TIME IS NULL");
			// The full run, with no partial set, is expected to leave the text "20" from the
			// listener.
			or.runDiffjobs(true, null);
			assertEquals("20", events.toString());
			// new: one version from this job on
			assertEquals("1;", query("DIFF", "SELECT COUNT(*) FROM SYSTOOLS.ARY_TABLES WHERE TABNAME = 'NEWTAB'"
					+ " AND ALTER_TIME1 = ALTER_TIME2 AND VERSION_END_TIME IS NULL"));
			// changed: the old version ends, a new one begins
			assertEquals("2,Y;3,N;", query("DIFF", "SELECT COLCOUNT, CASE WHEN VERSION_END_TIME IS NULL THEN 'N'"
					+ " ELSE 'Y' END FROM SYSTOOLS.ARY_TABLES WHERE TABNAME = 'DEPT' ORDER BY ALTER_TIME1"));
			// unchanged: the same version, seen again
			String after = query("DIFF", "SELECT ALTER_TIME1, ALTER_TIME2 FROM SYSTOOLS.ARY_TABLES WHERE TABNAME = 'EMP'"
					+ " AND VERSION_END_TIME IS NULL");
			// EMP didn't change since the partial run, so its version keeps the first time while
			// the second moves on.
			assertEquals(before.split(",")[0], after.split(",")[0]);
			assertNotEquals(before, after);
			// dropped: its version ends
			assertEquals("0;", query("DIFF", "SELECT COUNT(*) FROM SYSTOOLS.ARY_VIEWS WHERE VERSION_END_TIME IS NULL"
					+ " AND VIEWNAME = 'EMPVIEW'"));
		} finally {
			// Both connections are closed even when an assertion fails.
			con.close();
			cliCon.disconnect();
		}
	}

	@Test
	void createReportsFailedRepositoryDdl() throws Exception {
		createWithRepository("R7");
		// the repository exists, so its DDL fails: no success, no diff job
		String out = outputOf(() -> CreateVersionRepository.main(args("R7")));
		assertTrue(out.contains("The versioning repository command failed"));
		assertFalse(out.contains("successfully created"));
		assertEquals("1;", query("R7", "SELECT COUNT(*) FROM SYSTOOLS.ARY_TTIMES"));
	}

	@Test
	void commandsRejectArgumentErrors() throws Exception {
		db2stub.Instance.createDatabase("ARGS");
		// Each command gets a bad command line: a repeated -d, an unknown -x, a repeated -t, an
		// object type the command doesn't take.
		assertTrue(outputOf(() -> CreateVersionRepository.main(new String[] {"-d", "ARGS", "-d", "ARGS"}))
				.contains("Usage: CreateVersionRepository"));
		assertTrue(outputOf(() -> UpdateRepository.main(new String[] {"-d", "ARGS", "-x", "1"}))
				.contains("Usage: UpdateRepository"));
		assertTrue(outputOf(() -> PruneRepository.main(new String[] {"-d", "ARGS", "-t", "1", "-t", "2"}))
				.contains("Usage: PruneRepository"));
		assertTrue(outputOf(() -> GenerateDDL.main(args("ARGS", "-o", "SEQUENCE", "-n", "X")))
				.contains("Usage: GenerateDDL"));
		// nothing was created
		assertEquals("", query("ARGS", "SELECT TABNAME FROM SYSCAT.TABLES WHERE TABSCHEMA = 'SYSTOOLS'"
				+ " AND TABNAME LIKE 'ARY%'"));
	}

	@Test
	void generateDdlLeavesOutPrivilegesGrantedBySysibm() throws Exception {
		db2stub.Instance.createDatabase("R9");
		run("R9", "CREATE SCHEMA HR", "CREATE TABLE HR.DEPT (DEPTNO INTEGER NOT NULL, DEPTNAME VARCHAR(40))");
		CreateVersionRepository.main(args("R9"));
		// privileges as the repository holds them for the version of the table: U1 holds SELECT,
		// and SYSIBM granted U1 and U2 column privileges
		String version = " ALTER_TIME1, ALTER_TIME2 FROM SYSTOOLS.ARY_TABLES WHERE TABNAME = 'DEPT'";
		// Joined with version, each insert ends "... SELECT 'SYSIBM', 'U1', ..., 'N', ALTER_TIME1,
		// ALTER_TIME2 FROM SYSTOOLS.ARY_TABLES WHERE TABNAME = 'DEPT'", copying the times of the
		// table's only version so the new rows belong to it.
		String colauth = "INSERT INTO SYSTOOLS.ARY_COLAUTH (GRANTOR, GRANTEE, GRANTEETYPE, TABSCHEMA, TABNAME, COLNAME,"
				+ " COLNO, PRIVTYPE, GRANTABLE, ALTER_TIME1, ALTER_TIME2) SELECT 'SYSIBM', ";
		run("R9", "INSERT INTO SYSTOOLS.ARY_TABAUTH (GRANTOR, GRANTEE, GRANTEETYPE, TABSCHEMA, TABNAME, CONTROLAUTH,"
				+ " ALTERAUTH, DELETEAUTH, INDEXAUTH, INSERTAUTH, SELECTAUTH, REFAUTH, UPDATEAUTH, ALTER_TIME1, ALTER_TIME2)"
				+ " SELECT 'DB2ADMIN', 'U1', 'U', 'HR', 'DEPT', 'N', 'N', 'N', 'N', 'N', 'Y', 'N', 'N'," + version,
				colauth + "'U1', 'U', 'HR', 'DEPT', 'DEPTNAME', 1, 'R', 'N'," + version,
				colauth + "'U2', 'U', 'HR', 'DEPT', 'DEPTNAME', 1, 'U', 'N'," + version);
		File file = home.resolve("R9.ddl").toFile();
		// Here -f names a file rather than a directory, and no -t is given.
		GenerateDDL.main(args("R9", "-o", "TABLE", "-n", "HR.DEPT", "-f", file.getPath()));
		String ddl = new String(Files.readAllBytes(file.toPath()));
		assertTrue(ddl.contains("GRANT SELECT ON "), ddl);
		// U1's table privilege from DB2ADMIN stays, while both column privileges with SYSIBM as
		// grantor are left out.
		assertFalse(ddl.contains("REFERENCES") || ddl.contains("U2"), ddl);
	}

	@Test
	void createGoesOnPastAStatementThatFails() throws Exception {
		db2stub.Instance.createDatabase("R8");
		// the node group is there already, so the first statement of the repository's DDL fails
		run("R8", "CREATE NODEGROUP ORVRNG ON NODES (0)");
		Connection con = DB2Info.getConnection("R8", "db2admin", "secret");
		try {
			com.bramemex.orrepository.CreateRepository create = new com.bramemex.orrepository.CreateRepository(null, con, "R8");
			// The DDL is built first and then run.
			create.getCreateDDL();
			// runDDL reports false after the first statement fails, yet the checks below show it
			// ran the rest: the ORVRTS table space exists, but no snapshot was taken.
			assertFalse(create.runDDL());
		} finally {
			con.close();
		}
		assertEquals("0;", query("R8", "SELECT COUNT(*) FROM SYSTOOLS.ARY_TTIMES"));
		assertEquals("ORVRTS;", query("R8", "SELECT TBSPACE FROM SYSCAT.TABLESPACES WHERE TBSPACE = 'ORVRTS'"));
	}
}
