package com.bramemex.recexui;

import static com.bramemex.recexui.WizardTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Dialog;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JTable;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import com.bramemex.db2.Backup;
import com.bramemex.db2.DB2Info;
import com.bramemex.db2.RecoveryPath;
import com.bramemex.db2.RecoveryParameters;

/**
 * The wizard's point-in-time, paths, options and summary tabs (jobs W4-W7) on a stand-in database
 * with two backups and row changes before, between and after them, driven as a user does.
 */
@Timeout(180)
class RecoveryRunTest {

	private static final SimpleDateFormat SECONDS = new SimpleDateFormat("yyyyMMddHHmmss");

	@TempDir
	Path home;

	private String savedHome;
	private RecoveryWizard wizard;
	private File backups;
	private String[] images = new String[2];
	private Date between;

	@BeforeEach
	void twoBackups() throws Exception {
		savedHome = System.getProperty("user.home");
		System.setProperty("user.home", home.toString());
		db2stub.Instance.createDatabase("RECDB");
		// a recoverable database: its logs are kept for rollforward
		db2stub.Config.setDatabase("RECDB", "LOGRETAIN", "1");
		assertTrue(DB2Info.loadDbDriver());
		sql("RECDB", "CREATE TABLESPACE ITEMSPACE MANAGED BY SYSTEM USING ('itemspace')");
		// backup times are whole seconds: the first comes a second after the database's creation
		Thread.sleep(1100);
		backups = Files.createDirectories(home.resolve("backups")).toFile();
		// APP.ITEMS in a table space of its own, APP.NOTES in USERSPACE1
		sql("RECDB", "CREATE TABLE APP.ITEMS (ID INTEGER NOT NULL PRIMARY KEY, NAME VARCHAR(20)) IN ITEMSPACE",
				"CREATE TABLE APP.NOTES (ID INTEGER)", "INSERT INTO APP.ITEMS VALUES (1, 'one'), (2, 'two')");
		images[0] = backup();
		sql("RECDB", "INSERT INTO APP.ITEMS VALUES (3, 'three')");
		Thread.sleep(1100);
		between = new Date();
		Thread.sleep(1100);
		images[1] = backup();
		sql("RECDB", "INSERT INTO APP.ITEMS VALUES (4, 'four')", "DELETE FROM APP.ITEMS WHERE ID = 1",
				"INSERT INTO APP.NOTES VALUES (4)");
	}

	@AfterEach
	void close() throws Exception {
		WizardTestSupport.close(wizard);
		System.setProperty("user.home", savedHome);
	}

	/** A full offline backup to the backups folder, as the DB2 command does it; its start time. */
	private String backup() throws Exception {
		Backup backup = new Backup("RECDB");
		backup.addLocalMediaTarget(backups.getPath());
		backup.setPrompting(false);
		backup.backup();
		List<Map<String, String>> history = history();
		return history.get(history.size() - 1).get("START").substring(0, 14);
	}

	private static List<Integer> ids() throws Exception {
		return ids("ITEMS");
	}

	private static List<Integer> ids(String table) throws Exception {
		List<Integer> ids = new ArrayList<Integer>();
		Connection con = DB2Info.getConnection("RECDB", null, null);
		try {
			ResultSet rs = con.createStatement().executeQuery("SELECT ID FROM APP." + table + " ORDER BY ID");
			while (rs.next()) {
				ids.add(rs.getInt(1));
			}
		} finally {
			con.close();
		}
		return ids;
	}

	/** The database's history file, an entry a map of its first values. */
	private List<Map<String, String>> history() throws Exception {
		List<Map<String, String>> entries = new ArrayList<Map<String, String>>();
		Map<String, String> entry = null;
		for (String line : Files.readAllLines(home.resolve("sqllib/databases/RECDB/history"))) {
			if (line.trim().isEmpty() || line.startsWith("#")) {
				entry = null;
			} else {
				if (entry == null) {
					entries.add(entry = new LinkedHashMap<String, String>());
				}
				entry.putIfAbsent(line.substring(0, line.indexOf(':')), line.substring(line.indexOf(':') + 1).trim());
			}
		}
		return entries;
	}

	private String config(String name) throws Exception {
		return db2stub.Config.database("RECDB").getProperty(name);
	}

	private void open(boolean tablespace) throws Exception {
		wizard = openWizard();
		onEdt(() -> wizard.getDBStatusPanel().getDBChoose().setSelectedItem("RECDB"));
		waitUntil("connection", () -> wizard.getRecoveryParameters().getCLIConnection() != null);
		goTo(wizard, 1);
		if (tablespace) {
			DBObjectPanel kind = wizard.getContentpanel2().getDBObjectPanel()[0];
			onEdt(() -> kind.getRadioButton().doClick());
			type(kind.getTxtField(), "ITEMSPACE");
		}
		goTo(wizard, 2);
	}

	@Test
	void pointInTimeDialogListsTheHistoryAndSetsTheTime() throws Exception {
		Map<String, Object> quiesce = new HashMap<String, Object>();
		quiesce.put("OPERATION", "Q");
		quiesce.put("OPTYPE", "S");
		quiesce.put("OBJECT", "P");
		quiesce.put("START", SECONDS.format(between) + "001");
		quiesce.put("TABLE", "APP.ITEMS");
		quiesce.put("TABLESPACES", Arrays.asList("USERSPACE1"));
		db2stub.History.append("RECDB", quiesce);
		open(false);
		later(() -> wizard.getPITPanel().getPitBtn().doClick());
		Dialog pit = dialog(Messages.getMessage("PITSelectionDialog.Select_a_point_in_time_to_recover_to_1"));
		JComboBox quiescePoints = find(pit, JComboBox.class, c -> true);
		assertEquals(1, quiescePoints.getItemCount());
		assertTrue(quiescePoints.getItemAt(0).toString().startsWith(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(between)),
				quiescePoints.getItemAt(0).toString());
		onEdt(() -> button(pit, Messages.getMessage("PITSelectionDialog.Backup_Images_82")).doClick());
		JTable table = find(pit, JTable.class, t -> t.isShowing());
		// the backups, the latest first; the older one is chosen
		assertEquals(2, table.getRowCount());
		onEdt(() -> table.setRowSelectionInterval(1, 1));
		press(pit, Messages.getMessage("PITSelectionDialog.__OK___67"));
		closed(pit);
		assertEquals(images[0], onEdt(() -> wizard.getPITPanel().getTimestampSelPanel().getTimestamp()));
		goTo(wizard, 3);
		// the time is the end of the first image: restoring it is all it takes
		assertEquals(Arrays.asList("0/0/" + images[0]), offered(wizard));
	}

	@Test
	void pathsFollowTheImagesThatCoverTheTime() throws Exception {
		open(false);
		pointInTime(wizard, between);
		goTo(wizard, 3);
		// only the first image is older than the time: restore it, then roll forward to the time
		assertEquals(Arrays.asList("0/1/" + images[0]), offered(wizard));
		goTo(wizard, 2);
		onEdt(() -> wizard.getPITPanel().getEolRbtn().doClick());
		goTo(wizard, 3);
		// to the end of the logs both images serve; the one offered costs the least
		RecoveryParameters rp = wizard.getRecoveryParameters();
		assertEquals(2, rp.getNumRecoveryPaths());
		long offeredCost = rp.getDisplayedRecoveryPath(0).getTotalCost();
		for (int i = 0; i < rp.getNumRecoveryPaths(); i++) {
			assertTrue(offeredCost <= rp.getRecoveryPath(i).getTotalCost());
		}
		// the details dialog changes the choice to the other image
		String other = rp.getDisplayedRecoveryPath(0).getStartTimestamp().equals(images[0]) ? images[1] : images[0];
		chooseImage(other);
		assertEquals(other, rp.getSelectedRecoveryPath().getStartTimestamp());
	}

	/** Chooses the image-restore path of the image taken at this time in the paths tab's details dialog. */
	private void chooseImage(String start) throws Exception {
		AbstractButton details = find((java.awt.Container) wizard.getTabbedPane().getComponentAt(3), AbstractButton.class,
				b -> "...".equals(b.getText()) && b.isEnabled());
		later(details::doClick);
		Dialog dialog = dialog(Messages.getMessage("RecoveryPathDetails.Recovery_Assets_20"));
		JTable table = find(dialog, JTable.class, t -> t.getRowCount() > 1);
		String shown = start.substring(0, 4) + "/" + start.substring(4, 6) + "/" + start.substring(6, 8) + " "
				+ start.substring(8, 10) + ":" + start.substring(10, 12) + ":" + start.substring(12);
		onEdt(() -> {
			for (int row = 0; row < table.getRowCount(); row++) {
				if (table.getValueAt(row, table.convertColumnIndexToView(3)).toString().equals(shown)) {
					table.setRowSelectionInterval(row, row);
				}
			}
		});
		press(dialog, Messages.getMessage("RecoveryPathDetails.____OK______1"));
		closed(dialog);
	}

	/**
	 * Recovers the database, or APP.ITEMS's table space, to the time between the backups through the first
	 * image's path; the history entries of the restore and the rollforward.
	 */
	private List<Map<String, String>> recoverToBetween(boolean tablespace) throws Exception {
		open(tablespace);
		pointInTime(wizard, between);
		goTo(wizard, 3);
		assertTrue(offered(wizard).contains("0/1/" + images[0]), offered(wizard).toString());
		onEdt(() -> wizard.getContentpanel4().getPathRadioButtons()[0].doClick());
		goTo(wizard, 4);
		goTo(wizard, 5);
		List<String> run = runNow(wizard, null);
		assertTrue(run.contains(Messages.getMessage("RecoveryTask.Processing_completed")), run.toString());
		// the image's rows, and the change logged before the time: not those after it
		assertEquals(Arrays.asList(1, 2, 3), ids());
		return history().subList(2, 4);
	}

	@Test
	void recoversTheDatabaseToATimeBetweenItsBackups() throws Exception {
		List<Map<String, String>> done = recoverToBetween(false);
		Map<String, String> restore = done.get(0);
		Map<String, String> rollforward = done.get(1);
		assertEquals(Arrays.asList("R", "D"), Arrays.asList(restore.get("OPERATION"), restore.get("OBJECT")));
		assertTrue(restore.get("LOCATION").endsWith(images[0] + ".001"), restore.toString());
		assertEquals(Arrays.asList("F", "P", "D", SECONDS.format(between)), Arrays.asList(rollforward.get("OPERATION"),
				rollforward.get("OPTYPE"), rollforward.get("OBJECT"), rollforward.get("END")));
		assertEquals("0", config("ROLLFWD_PENDING"));
	}

	@Test
	void recoversATableSpaceToATimeBetweenTheBackups() throws Exception {
		List<Map<String, String>> done = recoverToBetween(true);
		Map<String, String> restore = done.get(0);
		Map<String, String> rollforward = done.get(1);
		assertEquals(Arrays.asList("R", "P", "ITEMSPACE"), Arrays.asList(restore.get("OPERATION"),
				restore.get("OBJECT"), restore.get("TABLESPACES")));
		assertEquals(Arrays.asList("F", "P", "ITEMSPACE", SECONDS.format(between)), Arrays.asList(
				rollforward.get("OPERATION"), rollforward.get("OBJECT"), rollforward.get("TABLESPACES"), rollforward.get("END")));
		assertEquals("", config("ROLLFWD_TABLESPACES"));
		// the table in USERSPACE1 keeps its row from after the time
		assertEquals(Arrays.asList(4), ids("NOTES"));
	}

	/** Redirects USERSPACE1 to the folder, through the options tab's redirected restore dialog. */
	private void redirect(File container) throws Exception {
		OptionsPanel options = wizard.getContentpanel5();
		onEdt(() -> button(options, Messages.getMessage("OptionsPanel.redirectTablespaceContainersLabel")).doClick());
		AbstractButton containers = find(options.getRedrstpanel(), AbstractButton.class, b -> "...".equals(b.getText()));
		later(containers::doClick);
		Dialog dialog = dialog(Messages.getMessage("RedirectedRestoreDlg.Redirect_tablespace_containers_1"));
		JTable spaces = find(dialog, JTable.class, t -> t.getColumnCount() == 1);
		onEdt(() -> {
			for (int row = 0; row < spaces.getRowCount(); row++) {
				if (spaces.getValueAt(row, 0).equals("USERSPACE1")) {
					spaces.setRowSelectionInterval(row, row);
				}
			}
		});
		JTable current = find(dialog, JTable.class, t -> t.getColumnCount() == 3 && t.isShowing());
		onEdt(() -> current.setRowSelectionInterval(0, 0));
		onEdt(() -> button(dialog, Messages.getMessage("RedirectedRestoreDlg._Remove__13")).doClick());
		press(dialog, Messages.getMessage("RedirectedRestoreDlg._____Add______12"));
		Dialog browser = dialog(Messages.getMessage("RedirectedRestoreDlg.Path_Browser_19"));
		JFileChooser chooser = find(browser, JFileChooser.class, c -> true);
		onEdt(() -> {
			chooser.setSelectedFile(container);
			chooser.approveSelection();
		});
		closed(browser);
		press(dialog, "  " + Messages.getMessage("RedirectedRestoreDlg.OK_20") + "  ");
		closed(dialog);
	}

	@Test
	void optionsTabChoicesReachTheRestore() throws Exception {
		// the repository a redirected restore brings up to date, in a third backup
		Class.forName("CreateVersionRepository").getMethod("main", String[].class).invoke(null,
				(Object) new String[] {"-d", "RECDB", "-u", "db2admin", "-p", "secret"});
		String third = backup();
		open(false);
		onEdt(() -> wizard.getPITPanel().getEolRbtn().doClick());
		goTo(wizard, 3);
		chooseImage(third);
		goTo(wizard, 4);
		OptionsPanel options = wizard.getContentpanel5();
		onEdt(() -> button(options, Messages.getMessage("OptionsPanel.leaveInRollforwardPendingStateText")).doClick());
		File moved = home.resolve("moved").toFile();
		redirect(moved);
		goTo(wizard, 5);
		List<String> run = runNow(wizard, null);
		assertTrue(run.contains(Messages.getMessage("RecoveryTask.Processing_completed")), run.toString());
		String status = run.get(run.size() - 1);
		assertTrue(status.contains(" REDIRECT "), status);
		List<Map<String, String>> history = history();
		// restored and left rollforward pending: no rollforward ran
		assertEquals(4, history.size());
		assertEquals("R", history.get(3).get("OPERATION"));
		assertTrue(history.get(3).get("LOCATION").endsWith(third + ".001"));
		assertEquals("1", config("ROLLFWD_PENDING"));
		String containers = new String(Files.readAllBytes(home.resolve("sqllib/databases/RECDB/containers.csv")));
		assertTrue(containers.contains(moved.getPath()), containers);
		assertTrue(moved.isDirectory());
	}

	@Test
	void aDeltaBackupAsTheBackupDialogSetsItStaysDelta() throws Exception {
		db2stub.Config.setDatabase("RECDB", "TRACKMOD", "ON");
		Backup backup = new Backup("RECDB");
		// the options tab's backup dialog sets delta, then incremental off
		backup.setDelta(true);
		backup.setIncremental(false);
		backup.addLocalMediaTarget(backups.getPath());
		backup.setPrompting(false);
		backup.backup();
		List<Map<String, String>> history = history();
		assertEquals("D", history.get(history.size() - 1).get("OPTYPE"));
	}

	@Test
	void refusedAndCancelledRecoveriesChangeNothing() throws Exception {
		// a time before the first backup: no image can serve it
		open(false);
		pointInTime(wizard, new Date(SECONDS.parse(images[0]).getTime() - 60000));
		goTo(wizard, 3);
		assertEquals(0, wizard.getRecoveryParameters().getNumRecoveryPaths());
		assertTrue(labels(wizard.getTabbedPane()).contains(
				Messages.getMessage("RecoveryWizard.There_are_no_available_paths_for_the_requested_recovery._336")));
		WizardTestSupport.close(wizard);

		// a container another table space uses
		open(false);
		pointInTime(wizard, between);
		goTo(wizard, 3);
		goTo(wizard, 4);
		redirect(home.resolve("sqllib/databases/RECDB/NODE0000/SQLT0000.0").toFile());
		goTo(wizard, 5);
		List<String> run = runNow(wizard, null);
		assertTrue(run.stream().anyMatch(m -> m != null && m.contains("SQL0294N")), run.toString());
		assertEquals(2, history().size());
		WizardTestSupport.close(wizard);

		// another application is connected: the restore waits; the user cancels it
		Connection other = DB2Info.getConnection("RECDB", null, null);
		try {
			open(false);
			pointInTime(wizard, between);
			goTo(wizard, 3);
			goTo(wizard, 4);
			goTo(wizard, 5);
			run = runNow(wizard, " in use");
			assertTrue(run.stream().anyMatch(m -> m != null && m.contains(" in use")), run.toString());
			assertEquals(2, history().size());
			assertEquals(Arrays.asList(2, 3, 4), ids());
		} finally {
			other.close();
		}
	}

	/** Recovers the database, or APP.ITEMS's table space, to the fast backup's time: the path offered in the slot, run. */
	private void recoverToFastBackup(boolean tablespace, String fast, int slot) throws Exception {
		sql("RECDB", "INSERT INTO APP.ITEMS VALUES (5, 'five')");
		open(tablespace);
		pointInTime(wizard, SECONDS.parse(fast));
		goTo(wizard, 3);
		// the fast backup holds the time: restoring it through the fast backup API is all it takes
		assertEquals(slot + "/0/" + fast, offered(wizard).get(tablespace ? offered(wizard).size() - 1 : 0));
		onEdt(() -> wizard.getContentpanel4().getPathRadioButtons()[slot].doClick());
		goTo(wizard, 4);
		goTo(wizard, 5);
		List<String> run = runNow(wizard, null);
		assertTrue(run.contains(Messages.getMessage("RecoveryTask.Processing_completed")), run.toString());
		assertTrue(run.get(run.size() - 1).contains(Messages.getMessage("RecoveryTask.Fast_restore_completed._324")),
				run.toString());
		assertEquals(Arrays.asList(2, 3, 4), ids());
		WizardTestSupport.close(wizard);
	}

	@Test
	void recoversFromAFastBackup() throws Exception {
		String fast = db2stub.FastBackup.take(new ArrayList<String>()).getName();
		recoverToFastBackup(false, fast, 0);
		recoverToFastBackup(true, fast, RecoveryPath.NSURESTORE_LOGREDOUNDO);
	}

	/** The log-undo path (W5/W7 with the log analysis): the changes after the time are undone by SQL. */
	@Test
	void undoesATableSpaceToATimeFromTheLog() throws Exception {
		open(true);
		pointInTime(wizard, between);
		goTo(wizard, 3);
		assertTrue(offered(wizard).stream().anyMatch(p -> p.startsWith(RecoveryPath.LOGUNDO + "/")), offered(wizard).toString());
		onEdt(() -> wizard.getContentpanel4().getPathRadioButtons()[RecoveryPath.LOGUNDO].doClick());
		goTo(wizard, 4);
		goTo(wizard, 5);
		List<String> run = runNow(wizard, null);
		assertTrue(run.contains(Messages.getMessage("RecoveryTask.Processing_completed")), run.toString());
		// the changes after the time are undone from the log, nothing is restored
		assertEquals(Arrays.asList(1, 2, 3), ids());
		assertEquals(2, history().size());
	}

	/** Path type 7: the fast backup restored, then the mini-log of the change after it redone. */
	@Test
	void recoversFromAFastBackupAndTheMiniLogAfterIt() throws Exception {
		// times are whole seconds: the fast backup, the change after it and the time each get their own
		Thread.sleep(1100);
		String fast = db2stub.FastBackup.take(new ArrayList<String>()).getName();
		Thread.sleep(1100);
		sql("RECDB", "INSERT INTO APP.ITEMS VALUES (5, 'five')");
		Thread.sleep(1100);
		Date after = new Date();
		Thread.sleep(1100);
		sql("RECDB", "INSERT INTO APP.ITEMS VALUES (6, 'six')");
		open(true);
		pointInTime(wizard, after);
		goTo(wizard, 3);
		assertTrue(offered(wizard).contains(RecoveryPath.NSURESTORE_MLOGREDOUNDO + "/" + RecoveryPath.MLOGREDO_ONLY + "/" + fast),
				offered(wizard).toString());
		onEdt(() -> wizard.getContentpanel4().getPathRadioButtons()[RecoveryPath.NSURESTORE_MLOGREDOUNDO].doClick());
		goTo(wizard, 4);
		goTo(wizard, 5);
		List<String> run = runNow(wizard, null);
		assertTrue(run.contains(Messages.getMessage("RecoveryTask.Processing_completed")), run.toString());
		assertEquals(Arrays.asList(2, 3, 4, 5), ids());
		// the status tells of the statement redone
		String status = run.get(run.size() - 1);
		assertTrue(status.contains(Messages.getMessage("RecoveryTask.stmt_count_2", Integer.valueOf(1))), status);
	}
}
