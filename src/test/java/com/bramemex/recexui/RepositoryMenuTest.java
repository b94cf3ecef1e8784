/*
 * Drives the wizard's Versioning Repository submenu end to end against a database made for this
 * class, then checks the repository tables with its own SQL. The single test connects by choosing
 * the alias, runs Create, alters the table, runs Update, waits over a second and cleans to the
 * current time. Each step relies on the state the previous one left. Menu items are reached
 * through repositoryItem, which opens the menus so their listeners run before enabled states are
 * read. Modal windows are opened with later and found from the test thread.
 */
package com.bramemex.recexui;

import static com.bramemex.recexui.WizardTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Window;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Date;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTextArea;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import com.bramemex.db2.DB2Info;
import com.bramemex.util.ui.TimestampSelectionPanel;

/**
 * Tools > Versioning Repository (job W9) in the wizard's own frame, behind the licence check:
 * create the repository, update it after a change, clean it to a point in time.
 */
@Timeout(120)
class RepositoryMenuTest {
	@TempDir
	static Path home;
	/**
	 * user.home points at the temporary directory for the whole class; the previous value is kept
	 * here and put back after all tests.
	 */
	private static String userHome;

	@BeforeAll
	static void createDatabase() throws Exception {
		userHome = System.getProperty("user.home");
		System.setProperty("user.home", home.toString());
		db2stub.Instance.createDatabase("VRMENU");
		// The driver must load before getConnection can open the alias; a false return fails the
		// setup.
		assertTrue(DB2Info.loadDbDriver());
		Connection con = DB2Info.getConnection("VRMENU", null, null);
		try {
			// HR.DEPT starts with two columns, so its first recorded version has COLCOUNT 2 and
			// the version after the ALTER has 3.
			con.createStatement().execute("CREATE TABLE HR.DEPT (DEPTNO INTEGER NOT NULL PRIMARY KEY, NAME VARCHAR(40))");
		} finally {
			con.close();
		}
	}

	@AfterAll
	static void restoreHome() {
		System.setProperty("user.home", userHome);
	}

	/**
	 * Returns each row as its column values joined by commas, with every row ended by a semicolon.
	 * For example, two one-column rows give "1;2;", and a SQL null is written as "null". Each call
	 * opens and closes a connection of its own.
	 */
	private static String query(String sql) throws Exception {
		Connection con = DB2Info.getConnection("VRMENU", null, null);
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

	/** Opens Tools > Versioning Repository as a user does and gives its item with this text. */
	private static JMenuItem repositoryItem(RecoveryWizard wizard, String item) throws Exception {
		// The Tools entry for the repository is itself a submenu, so menuItem gives it back as a
		// JMenu, and it must be enabled before its items are searched.
		JMenu sub = (JMenu) menuItem(wizard.getJMenuBar(), text("Tools_5"), text("Versioning_Repository_7"));
		assertTrue(sub.isEnabled());
		return onEdt(() -> {
			// Selecting and deselecting the submenu runs its menu listeners as a user's opening
			// would; null is returned where no item has the text.
			sub.setSelected(true);
			sub.setSelected(false);
			for (Component c : sub.getMenuComponents()) {
				if (item.equals(((JMenuItem) c).getText())) {
					return (JMenuItem) c;
				}
			}
			return null;
		});
	}

	private static String text(String key) {
		return Messages.getMessage("RecoveryExpertMenuBar." + key);
	}

	/** Chooses Create or Update, presses Run, waits for the end and presses Exit; gives the status text. */
	private static String runRepositoryDialog(RecoveryWizard wizard, String item) throws Exception {
		JMenuItem menuItem = repositoryItem(wizard, item);
		assertTrue(menuItem.isEnabled(), item);
		// The click is queued with later because the dialog it opens is modal and would block an
		// onEdt call.
		later(() -> menuItem.doClick());
		Dialog d = dialog(Messages.getMessage("VRModal.Versioning_Repository_2"));
		String run = Messages.getMessage("VRModal.Run_3");
		String exit = Messages.getMessage("VRModal.Exit_4");
		press(d, run);
		// The job has ended once Run is disabled and Exit is enabled; waitUntil fails after
		// WAIT_MS, 15 seconds.
		waitUntil("the repository job's end", () -> !button(d, run).isEnabled() && button(d, exit).isEnabled());
		// The first text area in the dialog holds the job's status, read before Exit closes the
		// dialog.
		String status = onEdt(() -> find(d, JTextArea.class, t -> true).getText());
		press(d, exit);
		closed(d);
		return status;
	}

	@Test
	void createUpdateAndCleanFromTheMenu() throws Exception {
		RecoveryWizard wizard = openWizard();
		try {
			later(() -> wizard.getDBStatusPanel().getDBChoose().setSelectedItem("VRMENU"));
			waitUntil("connection", () -> wizard.getRecoveryParameters().getConnection() != null);

			// no repository yet: only Create is offered
			assertFalse(repositoryItem(wizard, text("Update_9")).isEnabled());
			assertFalse(repositoryItem(wizard, text("Clean_10")).isEnabled());
			String status = runRepositoryDialog(wizard, text("Create_8"));
			assertTrue(status.contains("CREATE TABLE SYSTOOLS.ARY_TABLES"), status);
			// After Create, ARY_TTIMES holds one row and DEPT is recorded with its two columns.
			assertEquals("1;", query("SELECT COUNT(*) FROM SYSTOOLS.ARY_TTIMES"));
			assertEquals("2;", query("SELECT COLCOUNT FROM SYSTOOLS.ARY_TABLES WHERE TABNAME = 'DEPT'"));
			// Once the repository exists, Create is no longer offered.
			assertFalse(repositoryItem(wizard, text("Create_8")).isEnabled());

			// a change, then Update records its new version and ends the old one
			wizard.getRecoveryParameters().getConnection().createStatement()
					.execute("ALTER TABLE HR.DEPT ADD COLUMN CITY VARCHAR(20)");
			runRepositoryDialog(wizard, text("Update_9"));
			// Update adds a second ARY_TTIMES row. Ordered by ALTER_TIME1, the 2-column version
			// now has an end time and the 3-column one has none, giving "2,Y;3,N;".
			assertEquals("2;", query("SELECT COUNT(*) FROM SYSTOOLS.ARY_TTIMES"));
			assertEquals("2,Y;3,N;", query("SELECT COLCOUNT, CASE WHEN VERSION_END_TIME IS NULL THEN 'N' ELSE 'Y' END"
					+ " FROM SYSTOOLS.ARY_TABLES WHERE TABNAME = 'DEPT' ORDER BY ALTER_TIME1"));

			// Clean to a point in time after the update deletes the ended version only
			Thread.sleep(1100);
			Date now = new Date();
			JMenuItem clean = repositoryItem(wizard, text("Clean_10"));
			assertTrue(clean.isEnabled());
			later(() -> clean.doClick());
			Window pruner = window(VRPruner.class);
			onEdt(() -> find(pruner, TimestampSelectionPanel.class, p -> true).setDateTime(now));
			press(pruner, Messages.getMessage("VRPruner.Run_10"));
			String done = Messages.getMessage("VRPruner.The_versions_were_successfully_deleted._13");
			// The success message box has an empty title, and one of its labels must hold the
			// success text.
			Dialog message = dialog("");
			assertTrue(labels(message).contains(done), labels(message).toString());
			press(message, "OK");
			closed(message);
			press(pruner, Messages.getMessage("VRPruner.Close_11"));
			closed(pruner);
			// Only the current 3-column version with no end time is left.
			assertEquals("3,N;", query("SELECT COLCOUNT, CASE WHEN VERSION_END_TIME IS NULL THEN 'N' ELSE 'Y' END"
					+ " FROM SYSTOOLS.ARY_TABLES WHERE TABNAME = 'DEPT'"));
		} finally {
			close(wizard);
		}
	}

	/**
	 * Polls Window.getWindows until a showing instance of the type appears and returns the first
	 * one found; fails after 15 seconds.
	 */
	private static Window window(Class type) throws Exception {
		Window[] found = new Window[1];
		waitUntil(type.getSimpleName(), () -> {
			for (Window w : Window.getWindows()) {
				if (w.isShowing() && type.isInstance(w)) {
					found[0] = w;
					return true;
				}
			}
			return false;
		});
		return found[0];
	}
}
