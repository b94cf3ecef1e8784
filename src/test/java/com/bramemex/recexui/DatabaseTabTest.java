/*
 * Drives the wizard's Database Status tab through its Swing components. It uses SAMPLE and LOST,
 * made once per class, with CreateVersionRepository run against SAMPLE. Before each test SAMPLE's
 * configuration goes back to log retain on, user exit and archive method off and nothing pending,
 * and a fresh wizard opens; it is closed after. The helpers choose an alias through the combo box,
 * wait for the RecoveryParameters connection and read a value by the caption beside it. Component
 * reads and clicks run through onEdt. The table-driven tests change the configuration and refresh
 * the info panel directly, so one connection covers every combination.
 */
package com.bramemex.recexui;

import static com.bramemex.recexui.WizardTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Container;
import java.awt.Dialog;
import java.io.File;
import java.nio.file.Path;
import java.util.Arrays;

import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import com.bramemex.db2.CLIConnection;
import com.bramemex.db2.DB2Info;
import com.bramemex.db2.RecoveryParameters;

/**
 * The wizard's Database Status tab (job W2), driven in the wizard's own frame behind the licence
 * check: choose a database, read what the tab shows, add and remove log directories, restore a
 * dropped database; and the rules the tab rests on.
 */
@Timeout(90)
class DatabaseTabTest {
	/**
	 * Static, because the databases and the repository are made once for all tests.
	 */
	@TempDir
	static Path home;
	private static String userHome;

	private RecoveryWizard wizard;

	@BeforeAll
	static void createDatabases() throws Exception {
		userHome = System.getProperty("user.home");
		System.setProperty("user.home", home.toString());
		db2stub.Instance.createDatabase("SAMPLE");
		db2stub.Instance.createDatabase("LOST");
		DB2Info.loadDbDriver();
		// the repository's command, in the default package
		Class.forName("CreateVersionRepository").getMethod("main", String[].class)
				.invoke(null, (Object) new String[] { "-d", "SAMPLE", "-u", "db2admin", "-p", "secret" });
	}

	@AfterAll
	static void restoreHome() {
		System.setProperty("user.home", userHome);
	}

	@BeforeEach
	void open() throws Exception {
		// The databases last across tests, so every setting a test changes is reset here. The
		// first test expects rollforward enabled by this LOGRETAIN of 1.
		db2stub.Config.setDatabase("SAMPLE", "LOGRETAIN", "1");
		db2stub.Config.setDatabase("SAMPLE", "USEREXIT", "0");
		db2stub.Config.setDatabase("SAMPLE", "LOGARCHMETH1", "OFF");
		db2stub.Config.setDatabase("SAMPLE", "BACKUP_PENDING", "0");
		db2stub.Config.setDatabase("SAMPLE", "RESTORE_PENDING", "0");
		db2stub.Config.setDatabase("SAMPLE", "ROLLFWD_PENDING", "0");
		wizard = openWizard();
	}

	@AfterEach
	void close() throws Exception {
		WizardTestSupport.close(wizard);
	}

	private DBStatusPanel tab() {
		return wizard.getDBStatusPanel();
	}

	/** Chooses the alias in the Database combo box as a user does. */
	private void choose(String alias) {
		JComboBox combo = tab().getDBChoose();
		// Selected through later and not awaited; callers that need the connection use
		// chooseAndWait.
		later(() -> combo.setSelectedItem(alias));
	}

	private void chooseAndWait(String alias) throws Exception {
		RecoveryParameters rp = wizard.getRecoveryParameters();
		choose(alias);
		// Waits on RecoveryParameters, not the combo box, because the connection is made after the
		// selection. The alias check stops a connection to another database from ending the wait.
		waitUntil("connection to " + alias, () -> rp.getCLIConnection() != null && rp.getDbAlias().equals(alias));
	}

	/** The value the tab shows beside the caption of this bundle key. */
	private String shown(String captionKey) throws Exception {
		String caption = Messages.getMessage(captionKey);
		return onEdt(() -> {
			// The value is the next component after its caption in the same parent, so the info
			// panel must keep caption and value side by side.
			JLabel label = find(tab().getInfoPanel(), JLabel.class, l -> caption.equals(l.getText()));
			Container row = label.getParent();
			int i = Arrays.asList(row.getComponents()).indexOf(label);
			return ((JLabel) row.getComponent(i + 1)).getText();
		});
	}

	private Object[] logDirs() throws Exception {
		// A copy of the wizard's log directory model at this moment.
		return onEdt(() -> wizard.getLogDirListModel().toArray());
	}

	private boolean[] tabsEnabled() throws Exception {
		return onEdt(() -> {
			JTabbedPane tabs = wizard.getTabbedPane();
			// One flag per tab of the wizard, in tab order.
			boolean[] on = new boolean[tabs.getTabCount()];
			for (int i = 0; i < on.length; i++) {
				on[i] = tabs.isEnabledAt(i);
			}
			return on;
		});
	}

	@Test
	void choosingADatabaseConnectsAndShowsItsInformation() throws Exception {
		chooseAndWait("SAMPLE");

		assertEquals(Messages.getMessage("DatabaseTitle", "SAMPLE"), onEdt(() -> wizard.getTitle()));
		// With the @BeforeEach settings: available, log retain set for recovery, no user exit, so
		// rollforward shows yes.
		assertEquals(Messages.getMessage("DBInfoPanel.availableLabel"), shown("DBInfoPanel.databaseStateLabel"));
		assertEquals(Messages.getMessage("DBInfoPanel.recoveryLabel"), shown("DBInfoPanel.logRetainLabel"));
		assertEquals(Messages.getMessage("DBInfoPanel.noLabel"), shown("DBInfoPanel.userExitLabel"));
		assertEquals(Messages.getMessage("DBInfoPanel.yesLabel"), shown("DBInfoPanel.rollforwardRecoveryEnabledLabel"));
		// Only non-blank is checked; the value is when the repository made in setup was last
		// updated.
		assertFalse(shown("DBInfoPanel.Versioning_Repository_updated___1").trim().isEmpty(), "last repository update");
		CLIConnection conn = wizard.getRecoveryParameters().getCLIConnection();
		// On connecting, the list holds only the database's configured log path.
		assertEquals(Arrays.asList(conn.getConfigString(CLIConnection.SQLF_DBTN_LOGPATH)), Arrays.asList(logDirs()));
		assertTrue(onEdt(() -> tab().getBrowseBtn().isEnabled() && tab().getRemoveBtn().isEnabled()));
		// Once connected, every tab and Next are enabled.
		boolean[] on = tabsEnabled();
		for (int i = 0; i < on.length; i++) {
			assertTrue(on[i], "tab " + i);
		}
		assertTrue(onEdt(() -> wizard.getButtonPanel().getNextbutton().isEnabled()));
	}

	@Test
	void addsAndRemovesLogDirectories(@TempDir Path archive) throws Exception {
		chooseAndWait("SAMPLE");
		Object primary = logDirs()[0];
		File dir = new File(archive.toFile(), "archlogs");
		assertTrue(dir.mkdir());

		// Add opens a directory browser dialog with this bundle title.
		press(tab(), Messages.getMessage("DBStatusPanel.addButtonLabel"));
		Dialog browser = dialog(Messages.getMessage("DBStatusPanel.pathBrowserTitle"));
		onEdt(() -> {
			JFileChooser chooser = find(browser, JFileChooser.class, c -> true);
			chooser.setSelectedFile(dir);
			chooser.approveSelection();
		});
		closed(browser);
		// The chosen directory is added after the primary path, with a trailing separator.
		assertEquals(Arrays.asList(primary, dir.getPath() + File.separator), Arrays.asList(logDirs()));

		// Found by its model, so the list that shows the log directories is the one taken.
		JList list = onEdt(() -> find(tab(), JList.class, l -> l.getModel() == wizard.getLogDirListModel()));
		onEdt(() -> list.setSelectedIndex(1));
		onEdt(() -> tab().getRemoveBtn().doClick());
		// Removing the selected row 1 leaves only the primary path.
		assertEquals(Arrays.asList(primary), Arrays.asList(logDirs()));
		// the row deselected: nothing to remove
		onEdt(() -> list.clearSelection());
		assertFalse(onEdt(() -> tab().getRemoveBtn().isEnabled()), "Remove with no row selected");
		onEdt(() -> list.setSelectedIndex(0));
		// The primary path can be removed too; after that the list is empty and Remove is
		// disabled.
		onEdt(() -> tab().getRemoveBtn().doClick());
		assertEquals(0, logDirs().length);
		assertFalse(onEdt(() -> tab().getRemoveBtn().isEnabled()), "Remove with nothing left");
	}

	@Test
	void restoresADroppedDatabaseByItsAlias() throws Exception {
		chooseAndWait("SAMPLE");
		RecoveryParameters rp = wizard.getRecoveryParameters();
		// The dropped-database alias field stays disabled until the checkbox is ticked.
		JTextField alias = tab().getInfoPanel().getDroppedDbAliasPanel().getDroppeddbAliasText();
		assertFalse(onEdt(() -> alias.isEnabled()));

		// The checkbox drops the connection, sets the choice back to index 0 (the prompt), empties
		// the log directories and disables Next until an alias is typed.
		onEdt(() -> tab().getDroppedDbCheckbox().doClick());
		assertNull(rp.getConnection());
		assertTrue(rp.isDatabaseDropped());
		assertEquals(0, (int) onEdt(() -> tab().getDBChoose().getSelectedIndex()));
		assertTrue(onEdt(() -> alias.isEnabled()));
		assertEquals(0, logDirs().length);
		assertFalse(onEdt(() -> wizard.getButtonPanel().getNextbutton().isEnabled()));

		// Typed in lower case with spaces around it; the alias is stored trimmed and upper-cased.
		type(alias, " gone ");
		assertEquals("GONE", rp.getDbAlias());
		assertEquals(Messages.getMessage("DBAliasPanelListener.recoveryExpertDatabaseTitle") + "GONE", onEdt(() -> wizard.getTitle()));
		// Tab 4, the options tab, becomes enabled once an alias is set.
		assertTrue(tabsEnabled()[4], "options tab");
		assertTrue(onEdt(() -> wizard.getButtonPanel().getNextbutton().isEnabled()));

		// an empty alias is refused: the wizard stays on this tab
		type(alias, "   ");
		// A blank alias puts back the plain wizard title and disables the options tab and Next.
		assertEquals(Messages.getMessage("DBAliasPanelListener.recoveryExpertTitle"), onEdt(() -> wizard.getTitle()));
		assertFalse(tabsEnabled()[4], "options tab");
		assertFalse(onEdt(() -> wizard.getButtonPanel().getNextbutton().isEnabled()));
	}

	@Test
	void unknownAliasIsRefusedWithTheConnectionError() throws Exception {
		// Moving LOST's configuration file aside makes connecting to LOST fail with the error read
		// below.
		File cfg = new File(db2stub.Instance.databaseDir("LOST"), db2stub.Config.FILE);
		File away = new File(cfg.getPath() + ".away");
		assertTrue(cfg.renameTo(away));
		try {
			choose("LOST");
			// the first try, with no user, failed: the connection dialog asks for one
			Dialog box = dialog(Messages.getMessage("ConnectionBox.connectTitle", "LOST"));
			String connect = Messages.getMessage("ConnectionBox.connectButtonLabel");
			// Connect stays disabled until both user and password are typed.
			assertFalse(onEdt(() -> button(box, connect).isEnabled()), "Connect without user and password");
			// The visible text fields, user first and then password.
			java.util.List<JTextField> fields = onEdt(() -> all(box, JTextField.class, f -> f.isVisible()));
			type(fields.get(0), "db2admin");
			type(fields.get(1), "secret");
			assertTrue(onEdt(() -> button(box, connect).isEnabled()));
			press(box, connect);

			Dialog error = dialog(Messages.getMessage("SQLExceptionTitle"));
			// One of the error dialog's labels must begin with the message id; the failure text
			// prints all of them.
			assertTrue(labels(error).stream().anyMatch(t -> t != null && t.startsWith("SQL1013N")), labels(error).toString());
			press(error, "OK");
			// Closing the error reopens the connection dialog for another try.
			waitUntil("connection dialog again", () -> box.isShowing());
			press(box, Messages.getMessage("ConnectionBox.cancelButtonLabel"));

			// Cancel sets the choice back to the prompt at index 0 and leaves no connection.
			waitUntil("choice reset", () -> tab().getDBChoose().getSelectedIndex() == 0);
			assertNull(wizard.getRecoveryParameters().getConnection());
			assertEquals(Messages.getMessage("DBChooseListener.recoveryExpertTitle"), onEdt(() -> wizard.getTitle()));
			// The object tab, tab 1, and Next stay disabled.
			assertFalse(tabsEnabled()[1], "object tab");
			assertFalse(onEdt(() -> wizard.getButtonPanel().getNextbutton().isEnabled()));
		} finally {
			// Puts the file back even when an assertion fails, because LOST stays in the instance.
			away.renameTo(cfg);
		}
	}

	@Test
	void stateShowsTheDatabasesPendingStates() throws Exception {
		chooseAndWait("SAMPLE");
		// Each row sets the three pending flags and names the state label expected. Backup pending
		// wins over restore pending, which wins over rollforward pending, and a rollforward value
		// of 1 shows database-level while 2 shows table-space-level.
		String[][] cases = {
				// BACKUP_PENDING, RESTORE_PENDING, ROLLFWD_PENDING, shown
				{ "1", "1", "1", "DBInfoPanel.backupPendingLabel" },
				{ "0", "1", "1", "DBInfoPanel.restorePendingLabel" },
				{ "0", "0", "1", "DBInfoPanel.databaseRollforwardPendingLabel" },
				{ "0", "0", "2", "DBInfoPanel.tablespaceRollforwardPendingLabel" },
				{ "0", "0", "0", "DBInfoPanel.availableLabel" } };
		for (String[] c : cases) {
			db2stub.Config.setDatabase("SAMPLE", "BACKUP_PENDING", c[0]);
			db2stub.Config.setDatabase("SAMPLE", "RESTORE_PENDING", c[1]);
			db2stub.Config.setDatabase("SAMPLE", "ROLLFWD_PENDING", c[2]);
			// Reloads the panel from the connection so the new flags show.
			onEdt(() -> tab().getInfoPanel().setDatabase(wizard.getRecoveryParameters().getCLIConnection()));
			assertEquals(Messages.getMessage(c[3]), shown("DBInfoPanel.databaseStateLabel"), String.join(",", c));
		}
	}

	@Test
	void rollforwardIsEnabledByLogRetainUserExitOrAnArchiveMethod() throws Exception {
		chooseAndWait("SAMPLE");
		// LOGRETAIN 2 shows as capture but still enables rollforward. Each of the three settings
		// alone enables it, and with all three off it is disabled.
		String[][] cases = {
				// LOGRETAIN, USEREXIT, LOGARCHMETH1, log retain shown, user exit shown, rollforward
				{ "0", "0", "OFF", "DBInfoPanel.noLabel", "DBInfoPanel.noLabel", "DBInfoPanel.noLabel" },
				{ "2", "0", "OFF", "DBInfoPanel.captureLabel", "DBInfoPanel.noLabel", "DBInfoPanel.yesLabel" },
				{ "0", "1", "OFF", "DBInfoPanel.noLabel", "DBInfoPanel.yesLabel", "DBInfoPanel.yesLabel" },
				{ "0", "0", "DISK:/archive/", "DBInfoPanel.noLabel", "DBInfoPanel.noLabel", "DBInfoPanel.yesLabel" } };
		RecoveryParameters rp = wizard.getRecoveryParameters();
		for (String[] c : cases) {
			db2stub.Config.setDatabase("SAMPLE", "LOGRETAIN", c[0]);
			db2stub.Config.setDatabase("SAMPLE", "USEREXIT", c[1]);
			db2stub.Config.setDatabase("SAMPLE", "LOGARCHMETH1", c[2]);
			onEdt(() -> tab().getInfoPanel().setDatabase(rp.getCLIConnection()));
			String which = String.join(",", c);
			assertEquals(Messages.getMessage(c[3]), shown("DBInfoPanel.logRetainLabel"), which);
			assertEquals(Messages.getMessage(c[4]), shown("DBInfoPanel.userExitLabel"), which);
			assertEquals(Messages.getMessage(c[5]), shown("DBInfoPanel.rollforwardRecoveryEnabledLabel"), which);
			// RecoveryParameters.isRollFwdEnabled must agree with the rollforward value the panel
			// shows.
			assertEquals(c[5].equals("DBInfoPanel.yesLabel"), rp.isRollFwdEnabled(), which);
		}
	}
}
