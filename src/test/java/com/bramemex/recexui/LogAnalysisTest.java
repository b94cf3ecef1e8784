/*
 * Builds a small change history in database LADB, then runs the log analyzer over it and checks
 * what it reports. Some tests drive the Swing frame, navigator and dialogs; others call
 * LogAnalyzer directly. The checks cover the totals, the transaction list, the details, the undo
 * and redo SQL and its replay. Each test starts from the changes made in changes() and finds
 * widgets by the text that la() resolves. close() disposes every window, restores user.home and
 * removes the csnames and csdetail files from the data directory. One test runs the frame in a
 * child JVM through FrameRun and reads the totals it prints.
 */
package com.bramemex.recexui;

import static com.bramemex.recexui.WizardTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import com.bramemex.db2.CLIConnection;
import com.bramemex.db2.DB2Info;
import com.bramemex.db2.LogAnalyzer;
import com.bramemex.db2.RecoveryParameters;
import com.bramemex.util.io.Storage;
import com.bramemex.db2laui.DB2LAFrame;

/**
 * The log analyzer (jobs L1-L4) on changes made through the stand-in driver: the report, the
 * transactions, their details and the undo SQL that puts the rows back.
 */
@Timeout(180)
class LogAnalysisTest {

	/**
	 * A fresh directory for each test; it becomes user.home, so dblajava.ini and the undo and redo
	 * files land here.
	 */
	@TempDir
	Path home;

	/**
	 * The user.home in force before the test, put back in close() so later tests see it again.
	 */
	private String savedHome;
	private DB2LAFrame frame;
	/**
	 * A relative path, resolved against the working directory.
	 */
	private File work = new File("data");
	/**
	 * Checked when the test instance is built, so close() deletes the directory only when this
	 * test created it.
	 */
	private boolean workExisted = work.exists();

	/**
	 * Widgets and dialogs are found by their displayed text, so each label is fetched with the
	 * same key the UI uses instead of being written out.
	 */
	static String la(String key) {
		return com.bramemex.db2laui.Messages.getString(key);
	}

	@BeforeEach
	void changes() throws Exception {
		// user.home is switched before anything else runs and is restored in close().
		savedHome = System.getProperty("user.home");
		System.setProperty("user.home", home.toString());
		db2stub.Instance.createDatabase("LADB");
		// The driver has to load before sql() can open any connection.
		assertTrue(DB2Info.loadDbDriver());
		// Autocommitted, so the two ITEMS rows form one logged change of two inserts.
		sql(true, "CREATE TABLE APP.ITEMS (ID INTEGER NOT NULL PRIMARY KEY, NAME VARCHAR(20))",
				"CREATE TABLE APP.NOTES (ID INTEGER, TEXT VARCHAR(40))",
				"INSERT INTO APP.ITEMS VALUES (1, 'one'), (2, 'two')");
		// One transaction: the update and the NOTES insert commit together. The doubled quote
		// stores it's and later checks that generated SQL escapes it again.
		sql(false, "UPDATE APP.ITEMS SET NAME = 'uno' WHERE ID = 1", "INSERT INTO APP.NOTES VALUES (1, 'it''s')", "COMMIT");
		// Rolled back, so the analyzer must not count this delete anywhere; the totals below stay
		// at one delete.
		sql(false, "DELETE FROM APP.ITEMS", "ROLLBACK");
		// After this, ITEMS holds only (1, 'uno') and NOTES holds (1, 'it''s'): 1 update, 3
		// inserts and 1 delete in all.
		sql(true, "DELETE FROM APP.ITEMS WHERE ID = 2");
	}

	@AfterEach
	void close() throws Exception {
		// Disposing on the event thread closes the frame and any dialog a failing test left open.
		onEdt(() -> {
			for (Window w : Window.getWindows()) {
				w.dispose();
			}
		});
		System.setProperty("user.home", savedHome);
		// Removes the report files the analyzer leaves in the data directory, so a later test
		// never reads records from this one.
		for (String name : new String[] {"csnames.mlg", "csnames.mlx", "csdetail.mlg", "csdetail.mlx"}) {
			new File(work, name).delete();
		}
		if (!workExisted) {
			work.delete();
		}
	}

	/** Runs the statements on a connection of LADB; with autocommit, or as one transaction ended by the last. */
	static void sql(boolean autocommit, String... statements) throws Exception {
		// Connects as tester; the transaction report later shows this user as TESTER.
		Connection con = DB2Info.getConnection("LADB", "tester", "pw");
		try {
			// With autocommit off, statements build up until a COMMIT or ROLLBACK entry in the
			// list ends the transaction.
			con.setAutoCommit(autocommit);
			Statement stmt = con.createStatement();
			for (String s : statements) {
				// COMMIT and ROLLBACK must match exactly; they go through the Connection API and
				// are not executed as statements.
				if (s.equals("COMMIT")) {
					con.commit();
				} else if (s.equals("ROLLBACK")) {
					con.rollback();
				} else {
					stmt.execute(s);
				}
			}
		} finally {
			// Closed even when a statement fails, so a broken setup does not leave a connection
			// open.
			con.close();
		}
	}

	/**
	 * Current ITEMS rows as "id name" in ID order; for example, ["1 uno"] right after the setup.
	 */
	static List<String> items() throws Exception {
		List<String> rows = new ArrayList<String>();
		Connection con = DB2Info.getConnection("LADB", null, null);
		try {
			ResultSet rs = con.createStatement().executeQuery("SELECT ID, NAME FROM APP.ITEMS ORDER BY ID");
			while (rs.next()) {
				rows.add(rs.getInt(1) + " " + rs.getString(2));
			}
		} finally {
			con.close();
		}
		return rows;
	}

	/**
	 * An empty database name writes "Database=" with no value, which the no-database test relies
	 * on.
	 */
	private DB2LAFrame openFrame(String database) throws Exception {
		Files.write(home.resolve("dblajava.ini"), ("Database=" + database + "\n").getBytes());
		// Built on the event thread.
		frame = onEdt(() -> new DB2LAFrame());
		frame.setShutdownJvmOnExit(false);
		return frame;
	}

	/** The rows of the summary table for the tree's section at this row. */
	private static List<String> section(Dialog nav, int row) throws Exception {
		// Each navigator holds one tree and one summary table, so the first match of each is the
		// one needed.
		JTree tree = find(nav, JTree.class, t -> true);
		JTable table = find(nav, JTable.class, t -> true);
		// The tree row is selected and the table read in the same event-thread task, so the rows
		// belong to that section. Row 1 is the totals, 2 the partition groups, 3 the table spaces
		// and 4 the tables.
		return onEdt(() -> {
			tree.setSelectionRow(row);
			List<String> rows = new ArrayList<String>();
			for (int r = 0; r < table.getRowCount(); r++) {
				StringBuffer b = new StringBuffer();
				for (int c = 0; c < table.getColumnCount(); c++) {
					b.append(c > 0 ? " " : "").append(table.getValueAt(r, c));
				}
				rows.add(b.toString());
			}
			return rows;
		});
	}

	@Test
	void frameFindsShowsAndUndoesTheChanges() throws Exception {
		openFrame("LADB");
		press(frame, la("ButtonBarPanel.okButtonLabel"));
		Dialog nav = dialog(la("LogReportNavigator.generalReportTitle"));
		// totals, then counts per table space and per table (updates, inserts, deletes)
		assertEquals(Arrays.asList(la("LogReportNavigator.updatesLabel") + " 1", la("LogReportNavigator.insertsLabel") + " 3",
				la("LogReportNavigator.deletesLabel") + " 1"), section(nav, 1));
		// All five changes fall in one partition group and one table space, so both rows read 1
		// update, 3 inserts, 1 delete.
		assertEquals(Arrays.asList("IBMDEFAULTGROUP 1 3 1"), section(nav, 2));
		assertEquals(Arrays.asList("USERSPACE1 1 3 1"), section(nav, 3));
		List<String> tables = section(nav, 4);
		// Sorted before comparing, so the check does not depend on the order in which the tables
		// are listed.
		assertEquals(Arrays.asList("APP.ITEMS 1 2 1", "APP.NOTES 0 1 0"), tables.stream().sorted().collect(java.util.stream.Collectors.toList()));
		JTable summary = find(nav, JTable.class, t -> true);
		// The index comes from the unsorted list, which is the order the table shows.
		onEdt(() -> summary.setRowSelectionInterval(tables.indexOf("APP.ITEMS 1 2 1"), tables.indexOf("APP.ITEMS 1 2 1")));
		press(nav, la("LogReportNavigator.viewTxnsButtonLabel"));
		Dialog txns = dialog(la("LogReportNavigator.transactionReportTitle"));
		JTable transactions = find(txns, JTable.class, t -> true);
		// the three committed transactions on APP.ITEMS, newest first, by the user who made them; the rolled back one is not logged
		List<String> rows = onEdt(() -> {
			List<String> r = new ArrayList<String>();
			for (int i = 0; i < transactions.getRowCount(); i++) {
				// Columns 4 and 5 are the status and the user. Columns 10 to 12 are joined with no
				// space, so "100" is 1 update, 0 inserts and 0 deletes on APP.ITEMS.
				r.add(transactions.getValueAt(i, 4) + " " + transactions.getValueAt(i, 5) + " " + transactions.getValueAt(i, 10)
						+ transactions.getValueAt(i, 11) + transactions.getValueAt(i, 12));
			}
			return r;
		});
		String complete = la("LogReportNavigator.completeLabel");
		// Newest first: the delete (001), the update whose NOTES insert does not count here (100),
		// then the two inserts (020).
		assertEquals(Arrays.asList(complete + " TESTER 001", complete + " TESTER 100", complete + " TESTER 020"), rows);
		// details of the update with its undo SQL
		onEdt(() -> transactions.setRowSelectionInterval(1, 1));
		press(txns, la("LogReportNavigator.createDetailsButtonLabel"));
		Dialog options = dialog(la("LogReportNavigator.createTransactionDetailsTitle"));
		File sqlFile = home.resolve("undo.sql").toFile();
		onEdt(() -> {
			button(options, la("LogReportNavigator.generateSQLLabel")).doClick();
			button(options, la("LogReportNavigator.undoSQLLabel")).doClick();
			// The field whose default path ends in latgen.sql is pointed at a file in home.
			find(options, JTextField.class, f -> f.getText().endsWith("latgen.sql")).setText(sqlFile.getPath());
		});
		press(options, la("LogReportNavigator.okButtonLabel"));
		// The details are produced asynchronously; the test waits until some text area holds undo
		// SQL.
		waitUntil("undo SQL", () -> !all(txns, JTextArea.class, a -> a.getText().startsWith("-- UNDO")).isEmpty());
		// The details table is the one that is not the transaction list.
		JTable details = find(txns, JTable.class, t -> t != transactions);
		// The last column reads 'uno' in the first detail row and 'one' in the second, the values
		// after and before the update.
		assertEquals("uno", onEdt(() -> details.getValueAt(0, details.getColumnCount() - 1)));
		assertEquals("one", onEdt(() -> details.getValueAt(1, details.getColumnCount() - 1)));
		// the undo SQL of all three, run: the table is empty again, as it was made
		onEdt(() -> transactions.setRowSelectionInterval(0, 2));
		String undo = find(txns, JTextArea.class, a -> a.getText().startsWith("-- UNDO")).getText();
		// The undo of the update sets every column and matches every current column value in its
		// WHERE clause, then commits.
		assertTrue(undo.contains("UPDATE \"APP\".\"ITEMS\" SET \"ID\" = 1, \"NAME\" = 'one' WHERE \"ID\" = 1 AND \"NAME\" = 'uno';\nCOMMIT;"), undo);
		press(txns, la("LogReportNavigator.runSQLButtonLabel"));
		Dialog confirm = dialog(la("LogReportNavigator.runSQLTitle"));
		press(confirm, la("LogReportNavigator.okButtonLabel"));
		closed(confirm);
		Dialog done = dialog(la("LogReportNavigator.runSQLTitle"));
		assertTrue(labels(done).contains(com.bramemex.db2laui.Messages.getMessage("LogReportNavigator.sqlStatementsProcessedLabel", 8)), labels(done).toString());
		press(done, "OK");
		// Undoing the delete restores row 2, undoing the update restores 'one', and undoing the
		// inserts removes rows 1 and 2. The result is the empty table the setup created.
		assertEquals(Arrays.asList(), items());
	}

	@Test
	void transactionsOfASummaryRowNameItInTheirFilters() throws Exception {
		openFrame("LADB");
		// Turns on the complete report before Start is pressed.
		onEdt(() -> button(frame, la("DB2LA.completeReportLabel")).doClick());
		press(frame, la("ButtonBarPanel.okButtonLabel"));
		Dialog nav = dialog(la("LogReportNavigator.generalReportTitle"));
		JTable summary = find(nav, JTable.class, t -> true);
		// the updates of the totals, with no action filter set; then a partition group's
		String[] rows = {"LogReportNavigator.totalsLabel", "LogReportNavigator.partitionGroupsLabel"};
		String[] shown = {com.bramemex.db2laui.Messages.getMessage("LogReportNavigator.actionLabel2", la("LogReportNavigator.updatesLabel")),
				com.bramemex.db2laui.Messages.getMessage("LogReportNavigator.partitionGroupFilterLabel", "IBMDEFAULTGROUP")};
		// Pass 0 selects the totals section and pass 1 the partition groups. Each time the first
		// summary row is opened and its filter label is checked.
		for (int i = 0; i < rows.length; i++) {
			section(nav, i + 1);
			onEdt(() -> summary.setRowSelectionInterval(0, 0));
			press(nav, la("LogReportNavigator.viewTxnsButtonLabel"));
			Dialog txns = dialog(la("LogReportNavigator.transactionReportTitle"));
			assertTrue(labels(txns).contains(shown[i]), la(rows[i]) + ": " + labels(txns));
			// The test waits for the dialog to close, so the next pass's lookup by the same title
			// finds the new dialog.
			press(txns, la("LogReportNavigator.cancelButtonLabel"));
			closed(txns);
		}
	}

	@Test
	void frameStartedByItsMainReadsTheLogFilesChosen() throws Exception {
		// a backup, then one change in the next log file
		db2stub.Db2.main(new String[] {"backup", "database", "LADB", "to", home.toString()});
		sql(true, "INSERT INTO APP.NOTES VALUES (3, 'next')");
		Files.write(home.resolve("dblajava.ini"), "Database=LADB\n".getBytes());
		// in a JVM of its own, where nothing loads the driver for the frame
		Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
				System.getProperty("java.class.path"), "-Duser.home=" + home, "-Djava.library.path="
				+ System.getProperty("java.library.path"), FrameRun.class.getName()).redirectErrorStream(true).start();
		// Output, with stderr merged, is read in full before waitFor, so the child never blocks on
		// a full pipe.
		String out = new String(p.getInputStream().readAllBytes());
		// A nonzero exit shows the child's output in the failure message.
		assertEquals(0, p.waitFor(), out);
		// every log file, then the active log only
		String u = la("LogReportNavigator.updatesLabel"), i = la("LogReportNavigator.insertsLabel"), d = la("LogReportNavigator.deletesLabel");
		// Every log file gives the setup's 1/3/1 plus the new insert; the active log alone gives
		// 0/1/0.
		assertTrue(out.contains("[" + u + " 1, " + i + " 4, " + d + " 1]\n[" + u + " 0, " + i + " 1, " + d + " 0]"), out);
	}

	/** DB2LAFrame's main; Start on every log file, then on "Active logs only"; the totals of each report. */
	static final class FrameRun {
		/**
		 * Exits 0 only after both runs succeed; any Throwable prints its trace and exits 2, which
		 * fails the parent's check.
		 */
		public static void main(String[] args) {
			try {
				DB2LAFrame.main(args);
				// main is expected to show the frame; if none exists, get() throws and the run
				// exits 2.
				Window frame = Arrays.stream(Window.getWindows()).filter(w -> w instanceof DB2LAFrame).findFirst().get();
				for (int run = 0; run < 2; run++) {
					press(frame, la("ButtonBarPanel.okButtonLabel"));
					Dialog nav = dialog(la("LogReportNavigator.generalReportTitle"));
					System.out.println(section(nav, 1));
					press(nav, la("LogReportNavigator.closeButtonLabel"));
					closed(nav);
					// Switches to active logs only for the second run; the click after the second
					// run has no effect on the output.
					onEdt(() -> button(frame, la("LogFileAccessPanel.activeLogsOnlyLabel")).doClick());
				}
				// The open Swing windows would keep the JVM alive, so the run ends itself.
				System.exit(0);
			} catch (Throwable e) {
				e.printStackTrace();
				System.exit(2);
			}
		}
	}

	@Test
	void frameWithoutADatabaseAsksForOne() throws Exception {
		// The ini names no database, so Start should only show the error.
		openFrame("");
		press(frame, la("ButtonBarPanel.okButtonLabel"));
		Dialog message = dialog(la("DB2LA.logAnalysisTitle"));
		assertTrue(labels(message).contains(la("DB2LA.databaseRequiredError")), labels(message).toString());
	}

	@Test
	void wizardMenuAndUridFinderAnalyseTheLog() throws Exception {
		db2stub.Config.setDatabase("LADB", "LOGRETAIN", "1");
		RecoveryWizard wizard = openWizard();
		try {
			onEdt(() -> wizard.getDBStatusPanel().getDBChoose().setSelectedItem("LADB"));
			// Choosing the alias connects in the background; the menu is used only once a CLI
			// connection exists.
			waitUntil("connection", () -> wizard.getRecoveryParameters().getCLIConnection() != null);
			choose(wizard.getJMenuBar(), Messages.getMessage("RecoveryExpertMenuBar.Tools_5"),
					Messages.getMessage("RecoveryExpertMenuBar.Log_Analysis_6"));
			Dialog dlg = dialog(la("DB2LA.logAnalysisToolTitle"));
			press(dlg, la("ButtonBarPanel.okButtonLabel"));
			Dialog nav = dialog(la("LogReportNavigator.generalReportTitle"));
			// Entry 1 of the totals section is the inserts row: 3 from the setup.
			assertEquals(la("LogReportNavigator.insertsLabel") + " 3", section(nav, 1).get(1));
			press(nav, la("LogReportNavigator.closeButtonLabel"));
			closed(nav);
			press(dlg, la("ButtonBarPanel.closeButtonLabel"));
			closed(dlg);
			// Start was pressed: the database tab shows the log catalog
			waitUntil("log catalog", () -> !all(wizard, javax.swing.JLabel.class, l -> "S0000000.LOG".equals(l.getText())).isEmpty());

			// the point-in-time dialog's URID finder, for the table APP.ITEMS
			RecoveryParameters rp = wizard.getRecoveryParameters();
			com.bramemex.db2laui.DB2LADialog finder = onEdt(() -> new com.bramemex.db2laui.DB2LADialog(new javax.swing.JDialog(wizard),
					"LADB", null, null, 1, "APP", "ITEMS", new String[0], false, 0, rp.getConnection(), rp.getCLIConnection()));
			// Shown through later so the test thread stays free to press the dialog's buttons.
			later(() -> finder.setVisible(true));
			press(dialog(la("DB2LA.uridFinderTitle")), la("ButtonBarPanel.okButtonLabel"));
			Dialog txns = dialog(la("LogReportNavigator.transactionReportTitle"));
			JTable transactions = find(txns, JTable.class, t -> true);
			// Three transactions touch APP.ITEMS; the rolled-back delete is not among them.
			assertEquals(3, (int) onEdt(() -> transactions.getRowCount()));
			onEdt(() -> transactions.setRowSelectionInterval(1, 1));
			// The URID is in column 0 of the chosen row.
			String urid = onEdt(() -> (String) transactions.getValueAt(1, 0));
			press(txns, la("LogReportNavigator.okButtonLabel"));
			// The finder must both record the press and be hidden before its URID is read.
			waitUntil("URID chosen", () -> finder.getSelectURIDPressed() && !finder.isShowing());
			assertEquals(urid, onEdt(() -> finder.getURID()));
			assertTrue(onEdt(() -> finder.getURIDDate(urid)).matches("\\d{4}-\\d\\d-\\d\\d"));
			assertTrue(onEdt(() -> finder.getURIDTime(urid)).matches("\\d\\d:\\d\\d:\\d\\d"));
		} finally {
			WizardTestSupport.close(wizard);
		}
	}

	/** Runs the analysis as the log analyzer does; the csnames records a report wrote. */
	private static List<String[]> run(LogAnalyzer la) throws Exception {
		// Each run opens its own CLI connection.
		CLIConnection conn = new CLIConnection("LADB", null, null);
		conn.connect();
		la.runAnalysis(conn);
		// A detail run writes no csnames records, so it returns null.
		if (la.isDetail()) {
			return null;
		}
		// work.path from the connection's configuration, or the literal "{DATA_DIR}" when it is
		// unset.
		String work = conn.getConfiguration().getProperty("work.path", "{DATA_DIR}");
		Storage names = new Storage(new File(work, "csnames").getAbsolutePath());
		List<String[]> records = new ArrayList<String[]>();
		// Records are read in index order, the order the report wrote them.
		for (int i = 0; i < names.getNumberRecords(); i++) {
			records.add(names.readStrings(i));
		}
		// Closed after reading, so later runs can rewrite csnames.
		names.close();
		return records;
	}

	private static String statuses(List<String[]> records) {
		StringBuffer b = new StringBuffer();
		for (String[] r : records) {
			// Change records ("N") add their letter with no space; any other record adds r[5] and
			// a space. N/I, N/U then a transaction record C give "IUC ".
			b.append(r[0].equals("N") ? r[5] : r[5] + " ");
		}
		// trim drops the space after the last transaction; an empty report gives "".
		return b.toString().trim();
	}

	@Test
	void reportRulesPartialTransactionsAndEmptyRanges() throws Exception {
		// one transaction whose changes straddle a time: from that time on it is partial
		Connection con = DB2Info.getConnection("LADB", null, null);
		// One open transaction across two statements, so its changes share one URID.
		con.setAutoCommit(false);
		con.createStatement().execute("INSERT INTO APP.NOTES VALUES (2, 'early')");
		// The sleeps put more than a second between each change and middle.
		Thread.sleep(1100);
		java.util.Date middle = new java.util.Date();
		Thread.sleep(1100);
		con.createStatement().execute("UPDATE APP.NOTES SET TEXT = 'late' WHERE ID = 2");
		con.commit();
		con.close();
		// per transaction, newest first, its changes, then C complete or P partial
		assertEquals("IUC DC UIC IIC", statuses(run(new LogAnalyzer())));
		LogAnalyzer from = new LogAnalyzer();
		from.setBeginTimestamp(middle);
		// From middle on, only the late update is seen, so its transaction is partial.
		assertEquals("UP", statuses(run(from)));
		// the actions and table filters
		LogAnalyzer inserts = new LogAnalyzer();
		inserts.setShowUpdate(false);
		inserts.setShowDelete(false);
		inserts.setTablename("APP", "NOTES");
		// Only inserts into NOTES: the early insert and the setup's note, one per transaction.
		assertEquals("IC IC", statuses(run(inserts)));
		// the table space filter: the changes of a table in a table space of its own
		sql(true, "CREATE TABLESPACE MEMOSPACE MANAGED BY SYSTEM USING ('memospace')",
				"CREATE TABLE APP.MEMOS (ID INTEGER) IN MEMOSPACE", "INSERT INTO APP.MEMOS VALUES (1)");
		LogAnalyzer space = new LogAnalyzer();
		space.setTablespace("MEMOSPACE");
		// Only the MEMOS insert is in MEMOSPACE.
		assertEquals("IC", statuses(run(space)));
		// a time range with no changes: an empty report
		LogAnalyzer before = new LogAnalyzer();
		// The end is an hour before now, before every change, so the report is empty.
		before.setEndTimestamp(new java.util.Date(System.currentTimeMillis() - 3600000));
		assertEquals("", statuses(run(before)));
		// a commit scope of 0 is refused and the scope kept; a cancel with no run is harmless
		IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> before.setCommitScope(0));
		assertTrue(e.getMessage().startsWith("ARY1110E"), e.getMessage());
		// The refused 0 leaves the scope at 1.
		assertEquals(1, before.getCommitScope());
		// Cancelling before any run must not stop a later run from working.
		before.cancel();
		assertEquals("", statuses(run(before)));
	}

	@Test
	void sqlFileHasABlockPerChangeWithItsUridAndCommitsPerScope() throws Exception {
		File redo = home.resolve("redo.sql").toFile();
		LogAnalyzer la = new LogAnalyzer();
		la.setRedo(true);
		la.setCommitScope(2);
		la.setSQLFile(redo);
		// A plain run first gives the URIDs from csnames; run(la) then writes the redo file.
		List<String[]> names = run(new LogAnalyzer());
		run(la);
		List<String> urids = new ArrayList<String>();
		for (String[] r : names) {
			if (r[0].equals("M")) {
				// Inserting at index 0 turns the newest-first records into log order, so
				// urids.get(0) is the oldest transaction.
				urids.add(0, r[1]);
			}
		}
		List<String> lines = Files.readAllLines(redo.toPath());
		List<String> headers = new ArrayList<String>();
		for (String line : lines) {
			if (line.startsWith("-- REDO")) {
				// Header fields split on spaces: parts[2] is the action, parts[3] the table,
				// parts[5] the word URID and parts[6] its value.
				String[] parts = line.split(" ");
				assertEquals("URID", parts[5]);
				headers.add(parts[6] + " " + parts[2] + " " + parts[3]);
			}
		}
		// a block a change, in log order, each under its transaction's URID
		assertEquals(Arrays.asList(urids.get(0) + " INSERT \"APP\".\"ITEMS\"", urids.get(0) + " INSERT \"APP\".\"ITEMS\"",
				urids.get(1) + " UPDATE \"APP\".\"ITEMS\"", urids.get(1) + " INSERT \"APP\".\"NOTES\"",
				urids.get(2) + " DELETE \"APP\".\"ITEMS\""), headers);
		// three transactions, two a commit
		assertEquals(Arrays.asList(lines.get(8), lines.get(lines.size() - 1)), Arrays.asList("COMMIT;", "COMMIT;"));
		// Three transactions with a scope of 2 give one commit after the second transaction and
		// one at the end.
		assertEquals(2, lines.stream().filter(l -> l.equals("COMMIT;")).count());
		// The stored it's comes back with its quote doubled.
		assertTrue(lines.contains("INSERT INTO \"APP\".\"NOTES\" (\"ID\", \"TEXT\") VALUES (1, 'it''s');"), lines.toString());
		// redone on a copy of the tables emptied, the rows are those of the end of the log
		sql(true, "DELETE FROM APP.ITEMS", "DELETE FROM APP.NOTES");
		com.bramemex.util.sql.RunSql run = new com.bramemex.util.sql.RunSql();
		Connection con = DB2Info.getConnection("LADB", null, null);
		run.setSqlConnection(con);
		run.setSql(lines.toArray(new String[0]));
		// Executes every line of the redo file on this connection.
		assertTrue(run.executeSql(false, true));
		con.close();
		// The two inserts, the update to 'uno' and the delete of row 2 leave only row 1.
		assertEquals(Arrays.asList("1 uno"), items());
	}
}
