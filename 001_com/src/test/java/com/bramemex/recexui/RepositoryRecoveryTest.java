package com.bramemex.recexui;

import static com.bramemex.recexui.WizardTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import com.bramemex.db2.Backup;
import com.bramemex.db2.DB2Info;

/**
 * The wizard's repository path (jobs W3, W5, W7 for a table and the other kinds): objects dropped
 * after a backup and a repository update come back as the repository had them, a table with the
 * rows of the backup image.
 */
@Timeout(240)
class RepositoryRecoveryTest {

	private static final String[] LOGIN = {"-d", "REPDB", "-u", "db2admin", "-p", "secret"};

	@TempDir
	Path home;

	private String savedHome;
	private RecoveryWizard wizard;
	private Date imageTime;

	@BeforeEach
	void droppedAfterABackup() throws Exception {
		savedHome = System.getProperty("user.home");
		System.setProperty("user.home", home.toString());
		db2stub.Instance.createDatabase("REPDB");
		db2stub.Config.setDatabase("REPDB", "LOGRETAIN", "1");
		assertTrue(DB2Info.loadDbDriver());
		sql("CREATE TABLE APP.ITEMS (ID INTEGER NOT NULL PRIMARY KEY, NAME VARCHAR(20))",
				"CREATE INDEX APP.ITEMS_NAME ON APP.ITEMS (NAME)",
				"INSERT INTO APP.ITEMS VALUES (1, 'one'), (2, 'two')",
				"CREATE BUFFERPOOL BP8K SIZE 500 PAGESIZE 8192", "CREATE NODEGROUP NG1 ON NODES (0)",
				"CREATE EVENT MONITOR EVM1 FOR DEADLOCKS WRITE TO FILE '" + home.resolve("evm1") + "'",
				"CREATE SCHEMA HR", "CREATE DISTINCT TYPE HR.MONEY AS DECIMAL(9,2) WITH COMPARISONS",
				"CREATE PROCEDURE HR.NOTHING () LANGUAGE SQL BEGIN END");
		repository("CreateVersionRepository");
		// backup and repository times are whole seconds: the backup comes a second later
		Thread.sleep(1100);
		Backup backup = new Backup("REPDB");
		backup.addLocalMediaTarget(Files.createDirectories(home.resolve("backups")).toString());
		backup.setPrompting(false);
		backup.backup();
		String[] history = new String(Files.readAllBytes(home.resolve("sqllib/databases/REPDB/history"))).split("START: ");
		imageTime = new SimpleDateFormat("yyyyMMddHHmmss").parse(history[history.length - 1].substring(0, 14));
		Thread.sleep(1100);
		sql("INSERT INTO APP.ITEMS VALUES (3, 'three')", "DROP TABLE APP.ITEMS", "DROP BUFFERPOOL BP8K",
				"DROP NODEGROUP NG1", "DROP EVENT MONITOR EVM1", "DROP PROCEDURE HR.NOTHING", "DROP TYPE HR.MONEY",
				"DROP SCHEMA HR RESTRICT");
		repository("UpdateRepository");
	}

	@AfterEach
	void close() throws Exception {
		WizardTestSupport.close(wizard);
		System.setProperty("user.home", savedHome);
	}

	/** The repository command (default package) as a user runs it. */
	private static void repository(String command) throws Exception {
		Class.forName(command).getMethod("main", String[].class).invoke(null, (Object) LOGIN);
	}

	private static void sql(String... statements) throws Exception {
		Connection con = DB2Info.getConnection("REPDB", null, null);
		try {
			Statement stmt = con.createStatement();
			for (String s : statements) {
				stmt.execute(s);
			}
		} finally {
			con.close();
		}
	}

	/** The first column of the query's rows. */
	private static List<String> query(String sql) throws Exception {
		List<String> values = new ArrayList<String>();
		Connection con = DB2Info.getConnection("REPDB", null, null);
		try {
			ResultSet rs = con.createStatement().executeQuery(sql);
			while (rs.next()) {
				values.add(rs.getString(1).trim());
			}
		} finally {
			con.close();
		}
		return values;
	}

	/**
	 * Opens the wizard on the database, picks the object of this kind (the object tab's row index)
	 * in its chooser by the row's first columns, and goes to the paths tab for the time; the paths
	 * offered.
	 */
	private List<String> choose(int kind, String row, int columns, Date time) throws Exception {
		wizard = openWizard();
		onEdt(() -> wizard.getDBStatusPanel().getDBChoose().setSelectedItem("REPDB"));
		waitUntil("connection", () -> wizard.getRecoveryParameters().getCLIConnection() != null);
		goTo(wizard, 1);
		DBObjectPanel panel = wizard.getContentpanel2().getDBObjectPanel()[kind];
		onEdt(() -> panel.getRadioButton().doClick());
		later(() -> panel.getButton().doClick());
		ObjectSelectionDlg[] dialog = new ObjectSelectionDlg[1];
		waitUntil("the chooser", () -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof ObjectSelectionDlg && w.isShowing()) {
					dialog[0] = (ObjectSelectionDlg) w;
				}
			}
			return dialog[0] != null;
		});
		press(dialog[0], Messages.getMessage("ObjectSelectionDlg.Retrieve_5"));
		waitUntil("its rows", () -> dialog[0].getJTable().getRowCount() > 0);
		onEdt(() -> {
			for (int i = 0; i < dialog[0].getJTable().getRowCount(); i++) {
				StringBuffer shown = new StringBuffer();
				for (int c = 0; c < columns; c++) {
					shown.append(c > 0 ? "." : "").append(dialog[0].getJTable().getValueAt(i, c));
				}
				if (shown.toString().equals(row)) {
					dialog[0].getJTable().setRowSelectionInterval(i, i);
				}
			}
		});
		press(dialog[0], Messages.getMessage("ObjectSelectionDlg.OK_49"));
		closed(dialog[0]);
		goTo(wizard, 2);
		pointInTime(wizard, time);
		goTo(wizard, 3);
		return offered(wizard);
	}

	/** Options, summary and Run Now; the run's dialogs and status. */
	private List<String> run() throws Exception {
		goTo(wizard, 4);
		goTo(wizard, 5);
		List<String> run = runNow(wizard, null);
		WizardTestSupport.close(wizard);
		return run;
	}

	@Test
	void droppedTableComesBackWithItsRows() throws Exception {
		// the repository path, with the rows of the backup taken at the time
		List<String> offered = choose(1, "APP.ITEMS", 2, imageTime);
		assertEquals("2/0/" + new SimpleDateFormat("yyyyMMddHHmmss").format(imageTime), offered.get(0), offered.toString());
		List<String> run = run();
		assertTrue(run.contains(Messages.getMessage("RecoveryTask.Processing_completed")), run.toString());
		assertEquals(Arrays.asList("1", "2"), query("SELECT ID FROM APP.ITEMS ORDER BY ID"));
		assertTrue(query("SELECT INDNAME FROM SYSCAT.INDEXES WHERE TABNAME = 'ITEMS'").contains("ITEMS_NAME"));
	}

	@Test
	void eachOtherKindComesBackAsTheRepositoryHadIt() throws Exception {
		String[][] kinds = {{"2", "BP8K.Yes", "2"}, {"4", "NG1", "1"}, {"3", "EVM1.Yes", "2"}, {"5", "HR", "1"},
				{"7", "HR.MONEY", "2"}, {"6", "HR.NOTHING", "2"}};
		for (String[] kind : kinds) {
			assertEquals(1, choose(Integer.parseInt(kind[0]), kind[1], Integer.parseInt(kind[2]), imageTime).size(), kind[1]);
			List<String> run = run();
			assertTrue(run.contains(Messages.getMessage("RecoveryTask.Processing_completed")), kind[1] + ": " + run);
		}
		assertTrue(query("SELECT BPNAME FROM SYSCAT.BUFFERPOOLS").contains("BP8K"));
		assertTrue(query("SELECT NGNAME FROM SYSCAT.NODEGROUPS").contains("NG1"));
		assertTrue(query("SELECT EVMONNAME FROM SYSCAT.EVENTMONITORS").contains("EVM1"));
		assertTrue(query("SELECT SCHEMANAME FROM SYSCAT.SCHEMATA").contains("HR"));
		assertEquals(Arrays.asList("MONEY"), query("SELECT TYPENAME FROM SYSCAT.DATATYPES WHERE TYPESCHEMA = 'HR'"));
		assertEquals(Arrays.asList("NOTHING"), query("SELECT ROUTINENAME FROM SYSIBM.SYSROUTINES WHERE ROUTINESCHEMA = 'HR'"));
	}

	@Test
	void tableWithoutRowsInAnImageAndTimeWithoutVersion() throws Exception {
		// a table made after the backup: the image holds none of its rows
		sql("CREATE TABLE APP.LATE (ID INTEGER)", "INSERT INTO APP.LATE VALUES (1)");
		repository("UpdateRepository");
		Thread.sleep(1100);
		Date made = new Date();
		Thread.sleep(1100);
		sql("DROP TABLE APP.LATE");
		repository("UpdateRepository");
		// only the table's definition comes back: no image is offered for its rows
		assertEquals(1, choose(1, "APP.LATE", 2, made).size());
		assertNull(wizard.getRecoveryParameters().getSelectedRecoveryPath().getBackupImage());
		List<String> run = run();
		assertTrue(run.contains(Messages.getMessage("RecoveryTask.Processing_completed")), run.toString());
		assertEquals(Arrays.asList("0"), query("SELECT COUNT(*) FROM APP.LATE"));
		// a time before the repository knew the buffer pool: nothing to recover it from
		assertEquals(Arrays.asList(), choose(2, "BP8K.Yes", 2, new Date(imageTime.getTime() - 3600000)));
		assertTrue(labels(wizard.getTabbedPane()).contains(
				Messages.getMessage("RecoveryWizard.There_are_no_available_paths_for_the_requested_recovery._336")));
	}
}
