/*
 * Exercises the wizard's File and Help menus, with a new wizard per test opened in @BeforeEach and
 * closed in @AfterEach. Tests connect by choosing an alias in the status panel's combo box. They
 * use choose to click menu items and dialog to find the modal windows those open. Exit runs in a
 * child JVM through ExitRun because it ends the program. The help tests change the db2tools system
 * property, and restoreHome puts it back.
 */
package com.bramemex.recexui;

import static com.bramemex.recexui.WizardTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Dialog;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.JComboBox;
import javax.swing.JMenuBar;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import com.bramemex.db2.RecoveryParameters;
import com.bramemex.util.misc.EclipseHelp;

/**
 * The wizard's File and Help menus (job W11), chosen in the wizard's own frame behind the licence
 * check: Connect, Disconnect, Exit, Help, About.
 */
@Timeout(90)
class WizardMenuTest {
	@TempDir
	static Path home;
	private static String userHome;
	/**
	 * user.home and db2tools as they were before the class ran, put back in restoreHome.
	 */
	private static String db2tools;

	private RecoveryWizard wizard;

	@BeforeAll
	static void createDatabases() throws Exception {
		userHome = System.getProperty("user.home");
		db2tools = System.getProperty("db2tools");
		System.setProperty("user.home", home.toString());
		db2stub.Instance.createDatabase("MENUS");
		// MENUS serves the in-process tests. LEAVE is used only by the Exit test's child JVM,
		// which is given this same home.
		db2stub.Instance.createDatabase("LEAVE");
	}

	@AfterAll
	static void restoreHome() {
		System.setProperty("user.home", userHome);
		// System.setProperty rejects a null value, so a property that was unset is cleared
		// instead.
		if (db2tools == null) {
			System.clearProperty("db2tools");
		} else {
			System.setProperty("db2tools", db2tools);
		}
	}

	@BeforeEach
	void open() throws Exception {
		wizard = openWizard();
	}

	@AfterEach
	void close() throws Exception {
		WizardTestSupport.close(wizard);
	}

	private JMenuBar menus() {
		return wizard.getJMenuBar();
	}

	private static String text(String key) {
		return Messages.getMessage("RecoveryExpertMenuBar." + key);
	}

	private void connectTo(String alias) throws Exception {
		RecoveryParameters rp = wizard.getRecoveryParameters();
		JComboBox combo = wizard.getDBStatusPanel().getDBChoose();
		later(() -> combo.setSelectedItem(alias));
		// The selection is queued with later; the wait holds until a CLI connection exists and its
		// alias is the one chosen.
		waitUntil("connection to " + alias, () -> rp.getCLIConnection() != null && rp.getDbAlias().equals(alias));
	}

	@Test
	void connectAsksForUserAndPasswordAndReconnects() throws Exception {
		connectTo("MENUS");
		choose(menus(), text("File_1"), text("Connect_2"));
		Dialog box = dialog(Messages.getMessage("ConnectionBox.connectTitle", "MENUS"));
		String connect = Messages.getMessage("ConnectionBox.connectButtonLabel");
		// With both fields still empty, Connect starts disabled.
		assertFalse(onEdt(() -> button(box, connect).isEnabled()), "Connect without user and password");
		// The visible text fields are taken in order: user first, then password.
		List<JTextField> fields = onEdt(() -> all(box, JTextField.class, f -> f.isVisible()));
		// type sets the text and sends the key release the box's key listeners receive.
		type(fields.get(0), "db2admin");
		type(fields.get(1), "secret");
		press(box, connect);
		closed(box);

		RecoveryParameters rp = wizard.getRecoveryParameters();
		// The reconnect happens after the box closes, so it is waited for.
		waitUntil("reconnected", () -> rp.getConnection() != null);
		assertEquals("db2admin", rp.getUsername());
		assertEquals("MENUS", rp.getCLIConnection().getDatabaseAlias());
		// The title becomes the database title text followed by the alias.
		assertEquals(text("DB2_Recovery_Expert_-_Database__16") + "MENUS", onEdt(() -> wizard.getTitle()));
	}

	@Test
	void cancellingConnectKeepsTheConnection() throws Exception {
		connectTo("MENUS");
		choose(menus(), text("File_1"), text("Connect_2"));
		Dialog box = dialog(Messages.getMessage("ConnectionBox.connectTitle", "MENUS"));
		// Cancel must leave the wizard connected to the same alias.
		press(box, Messages.getMessage("ConnectionBox.cancelButtonLabel"));
		closed(box);

		RecoveryParameters rp = wizard.getRecoveryParameters();
		waitUntil("connection back", () -> rp.getConnection() != null);
		assertEquals("MENUS", rp.getDbAlias());
	}

	@Test
	void disconnectLeavesTheWizardWithoutADatabase() throws Exception {
		// Before any connection, Connect and Disconnect are both disabled; connecting enables
		// Connect.
		assertFalse(menuItem(menus(), text("File_1"), text("Connect_2")).isEnabled());
		assertFalse(menuItem(menus(), text("File_1"), text("Disconnect_3")).isEnabled());
		connectTo("MENUS");
		assertTrue(menuItem(menus(), text("File_1"), text("Connect_2")).isEnabled());

		choose(menus(), text("File_1"), text("Disconnect_3"));
		RecoveryParameters rp = wizard.getRecoveryParameters();
		// After Disconnect the wizard is back in its unconnected state: empty alias, plain title,
		// first combo entry, no log directories, and the object tab and Next disabled.
		waitUntil("disconnected", () -> rp.getConnection() == null);
		assertEquals("", rp.getDbAlias());
		assertEquals(text("DB2_Recovery_Expert_20"), onEdt(() -> wizard.getTitle()));
		assertEquals(0, (int) onEdt(() -> wizard.getDBStatusPanel().getDBChoose().getSelectedIndex()));
		assertEquals(0, (int) onEdt(() -> wizard.getLogDirListModel().size()));
		assertFalse(onEdt(() -> wizard.getTabbedPane().isEnabledAt(1)), "object tab");
		assertFalse(onEdt(() -> wizard.getButtonPanel().getNextbutton().isEnabled()));
		assertFalse(menuItem(menus(), text("File_1"), text("Disconnect_3")).isEnabled());
	}

	/** The wizard in a process of its own, since Exit ends the program. */
	@Test
	void exitEndsTheProgram(@TempDir Path dir) throws Exception {
		File out = dir.resolve("exit.out").toFile();
		// The child uses this JVM's java, class path and library path, and the class's temporary
		// home, where LEAVE was created.
		Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
				System.getProperty("java.class.path"), "-Djava.library.path=" + System.getProperty("java.library.path"),
				"-Duser.home=" + home, ExitRun.class.getName(), "LEAVE").redirectErrorStream(true).redirectOutput(out).start();
		try {
			assertTrue(p.waitFor(60, TimeUnit.SECONDS), "still running");
			// Exit 0 comes only from the wizard's Exit. ExitRun's own exits are 2 (no connection)
			// and 3 (still running after 30 seconds), and the output is shown on failure.
			assertEquals(0, p.exitValue(), new String(Files.readAllBytes(out.toPath())));
		} finally {
			p.destroyForcibly();
		}
	}

	/** Opens the wizard, connects to the database named, and chooses File > Exit. */
	static final class ExitRun {
		public static void main(String[] args) throws Exception {
			RecoveryWizard w = openWizard();
			JComboBox combo = w.getDBStatusPanel().getDBChoose();
			// onEdt waits until the selection has been handled, so the connection can be checked
			// on the next line.
			onEdt(() -> combo.setSelectedItem(args[0]));
			if (w.getRecoveryParameters().getConnection() == null) {
				System.exit(2);
			}
			choose(w.getJMenuBar(), text("File_1"), text("Exit_4"));
			// If File > Exit has not ended the JVM within 30 seconds, exit 3 marks the failure.
			Thread.sleep(30000);
			System.exit(3);
		}
	}

	@Test
	void aboutShowsTheTitleAndVersion() throws Exception {
		choose(menus(), text("Help_12"), text("About_Recovery_Expert_14"));
		Dialog about = dialog(Messages.getMessage("AboutBox.aboutTitle"));
		List<String> shown = labels(about);
		// The About box must show the product title and version label texts among its labels.
		assertTrue(shown.contains(Messages.getMessage("AboutBox.productTitle")), shown.toString());
		assertTrue(shown.contains(Messages.getMessage("AboutBox.versionLabel")), shown.toString());
		press(about, Messages.getMessage("AboutBox.okButtonLabel"));
		closed(about);
	}

	@Test
	void helpWithoutAnEclipseInstallSaysItCannotShowHelp() throws Exception {
		// With db2tools unset, Help shows a warning titled with the product text instead of the
		// help.
		System.clearProperty("db2tools");
		choose(menus(), text("Help_12"), text("Recovery_Expert_Help_13"));
		Dialog warning = dialog(text("Recovery_Expert_53"));
		assertTrue(labels(warning).contains(text("Unable_to_display_help._57")), labels(warning).toString());
		press(warning, "OK");
		closed(warning);
	}

	@Test
	void helpFailsOnEachMissingPartOfTheEclipseInstall(@TempDir Path tools) throws Exception {
		System.clearProperty("db2tools");
		// The help command fails three ways. No db2tools property gives ARY1217E, and a path that
		// does not exist gives ARY1218E naming it. An existing folder without the help install
		// fails with IOException when the command is started.
		Exception e = assertThrows(Exception.class, () -> EclipseHelp.displayHelpCommand());
		assertEquals(com.bramemex.util.Messages.getMessage("ARY1217E"), e.getMessage());

		File missing = new File(tools.toFile(), "missing");
		System.setProperty("db2tools", missing.getPath());
		e = assertThrows(Exception.class, () -> EclipseHelp.displayHelpCommand());
		assertEquals(com.bramemex.util.Messages.getMessage("ARY1218E", missing.getPath()), e.getMessage());

		// a folder without the Eclipse help install: its help command can't be started
		System.setProperty("db2tools", tools.toString());
		assertThrows(IOException.class, () -> EclipseHelp.displayHelpCommand());
	}
}
