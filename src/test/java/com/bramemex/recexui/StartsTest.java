/*
 * Starts the program's small entry points and checks what each one shows or prints. Starts that
 * read standard input, print their result or end the JVM run in a child JVM through java, which
 * returns the exit value and the merged output. The package restore dialog, the object restore
 * browser and the remote process stream run inside the test JVM. CalendarRun wraps the calendar's
 * main with a thread that plays the user. The object restore test restores user.home in a finally
 * block and resets, at its end, the static repository flag it sets.
 */
package com.bramemex.recexui;

import static com.bramemex.recexui.WizardTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Button;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.rmi.Naming;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import com.bramemex.orui.DateTimePanel;
import com.bramemex.orui.ObjectNamePanel;
import com.bramemex.orui.TestORUI;
import com.bramemex.util.rmi.RMIProcess;
import com.bramemex.util.rmi.RMIProcessImpl;

/**
 * The small starts (jobs W12 and M1-M6), each run as its user runs it: the ones that end the
 * program in a process of their own.
 */
@Timeout(120)
class StartsTest {

	/**
	 * A fresh temporary directory per test, given to child JVMs as user.home and holding their
	 * output file.
	 */
	@TempDir
	Path home;

	/** Runs the class's main in a new JVM with the input on its standard input; its exit value and output. */
	private Object[] java(boolean library, String input, String... args) throws Exception {
		// The child uses the same java binary and class path as the test JVM, so test classes such
		// as CalendarRun can be its main class.
		List<String> command = new ArrayList<String>(Arrays.asList(
				new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp", System.getProperty("java.class.path"),
				"-Duser.home=" + home));
		// Only when library is true does the child get the native library path; the licence test
		// also runs once without it to see that failure.
		if (library) {
			command.add("-Djava.library.path=" + System.getProperty("java.library.path"));
		}
		command.addAll(Arrays.asList(args));
		// Output and error both go to out.txt, which each call overwrites.
		File out = home.resolve("out.txt").toFile();
		Process p = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(out).start();
		try {
			// Closing standard input after writing gives the child an end of input, so a reader of
			// it stops instead of waiting.
			p.getOutputStream().write(input.getBytes(StandardCharsets.UTF_8));
			p.getOutputStream().close();
			// A child still running after 60 seconds fails the test, and destroyForcibly in
			// finally ends it either way.
			assertTrue(p.waitFor(60, TimeUnit.SECONDS), "still running");
			// Index 0 is the exit value as an Integer; index 1 is all output decoded as UTF-8.
			return new Object[] {Integer.valueOf(p.exitValue()), new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8)};
		} finally {
			p.destroyForcibly();
		}
	}

	@Test
	void launcherRunsNoClassBehindTheRefusedLicence() throws Exception {
		// db2stub.Jvm32 is started with the wizard and nodes classes as its arguments. With the
		// native library present, it must exit with 1 and print message ARY1400E first.
		Object[] run = java(true, "", "db2stub.Jvm32", "com.bramemex.recexui.RecoveryWizard", "com.bramemex.db2.Db2nodesCfg");
		assertEquals(1, run[0]);
		assertTrue(((String) run[1]).startsWith(Messages.getMessage("ARY1400E",
				"No license for this product is available.")), (String) run[1]);
		// without the native library the licence can't even be asked
		run = java(false, "", "db2stub.Jvm32", "com.bramemex.recexui.RecoveryWizard", "com.bramemex.db2.Db2nodesCfg");
		assertEquals(1, run[0]);
		assertTrue(((String) run[1]).startsWith(Messages.getMessage("ARY1402E")), (String) run[1]);
	}

	@Test
	void packageRestoreDialogOpensAndCloses() throws Exception {
		// main runs on a thread of its own so this thread can find the dialog it shows and press
		// Cancel. The join waits up to 15 seconds, and main must have returned by then.
		Thread main = new Thread(() -> com.bramemex.recexui.PackageRestoreDlg.main(new String[0]));
		main.start();
		Dialog dialog = dialog(Messages.getMessage("PackageRestoreDlg.Choose_package_bind_files_1"));
		press(dialog, Messages.getMessage("PackageRestoreDlg.Cancel_8"));
		main.join(WAIT_MS);
		assertFalse(main.isAlive());
	}

	@Test
	void calendarReportsTheDateChosen() throws Exception {
		// Exit 0 means the calendar's main ended normally; a failure in the helper thread exits
		// with 2, and its stack trace appears in the message.
		Object[] run = java(true, "", CalendarRun.class.getName());
		assertEquals(0, run[0], (String) run[1]);
		// the calendar opens on 18 September 2005; a year on, then OK
		assertTrue(((String) run[1]).contains("Selected date: Mon Sep 18 00:00:00"), (String) run[1]);
		assertTrue(((String) run[1]).contains("Selected year: 2006"), (String) run[1]);
	}

	/** DlgCalendar's main, with a user who moves a year on and presses OK. */
	static final class CalendarRun {
		public static void main(String[] args) throws Exception {
			new Thread(() -> {
				try {
					Dialog calendar = dialog(com.bramemex.util.Messages.getMessage("calendar.title"));
					// The ">>" button moves the year on by one, from 2005 to 2006.
					onEdt(() -> button(calendar, ">>").doClick());
					// OK is an AWT Button, which has no doClick, so an ActionEvent is dispatched
					// to it on the event thread instead.
					Button ok = find(calendar, Button.class, b -> b.getLabel().equals(
							com.bramemex.util.Messages.getMessage("DlgCalendar.okButtonLabel")));
					onEdt(() -> ok.dispatchEvent(new ActionEvent(ok, ActionEvent.ACTION_PERFORMED, ok.getLabel())));
				} catch (Exception e) {
					e.printStackTrace();
					System.exit(2);
				}
			}).start();
			// The calendar's own main runs on the main thread while the helper thread plays the
			// user.
			com.bramemex.util.ui.DlgCalendar.main(args);
		}
	}

	@Test
	void maskedInputReadsTheLineTyped() throws Exception {
		// The line goes in as standard input, and the output must end with the echoed line.
		Object[] run = java(true, "secret\n", "com.bramemex.util.io.MaskedInput");
		assertEquals(0, run[0]);
		assertTrue(((String) run[1]).endsWith("The password entered is: secret\n"), (String) run[1]);
		// input that ends without a line end
		run = java(true, "secret", "com.bramemex.util.io.MaskedInput");
		assertEquals(0, run[0]);
		assertTrue(((String) run[1]).contains("The password entered is: secret\n"), (String) run[1]);
	}

	@Test
	void nodesConfigurationCountsThePartitions() throws Exception {
		Files.createDirectories(home.resolve("sqllib"));
		// Three lines, one per partition, go into sqllib/db2nodes.cfg under the child's user.home,
		// so the trimmed output must be 3.
		Files.write(home.resolve("sqllib/db2nodes.cfg"), "0 host1 0\n1 host1 1\n2 host2 0\n".getBytes());
		Object[] run = java(true, "", "com.bramemex.db2.Db2nodesCfg");
		assertEquals("3", ((String) run[1]).trim());
	}

	@Test
	void objectRestoreBrowserListsTablesAndTableSpaces() throws Exception {
		// The browser runs in the test JVM, so user.home is switched here and put back in finally.
		String saved = System.getProperty("user.home");
		System.setProperty("user.home", home.toString());
		try {
			// the database it opens, made as a user makes it
			db2stub.Db2.main(new String[] {"create", "database", "FOO1"});
			assertTrue(com.bramemex.db2.DB2Info.loadDbDriver());
			java.sql.Connection con = com.bramemex.db2.DB2Info.getConnection("FOO1", null, null);
			con.createStatement().execute("CREATE TABLE HR.EMP (ID INTEGER)");
			con.createStatement().execute("CREATE TABLE HR.DEPT (ID INTEGER)");
			// as in a program of its own, which has seen no versioning repository
			com.bramemex.db2.DB2Info.setRTablesExists(con);
			com.bramemex.db2.DB2Info.setRTablespacesExists(con);
			con.close();
			// TestORUI.main is queued on the event thread; its frame is then waited for by its
			// title.
			later(() -> TestORUI.main(new String[0]));
			Window frame = window("Object Restore");
			// The name field is the text field whose grandparent is an ObjectNamePanel. The same
			// predicate finds the new field after the type changes.
			java.util.function.Predicate<JTextField> nameField = f -> f.getParent() != null && f.getParent().getParent() instanceof ObjectNamePanel;
			JTextField name = find(frame, JTextField.class, nameField);
			// Lower-case "hr" still lists the HR tables, with DEPT then EMP in column 1.
			onEdt(() -> name.setText("hr"));
			onEdt(() -> button(frame, "Retrieve").doClick());
			JTable table = find(frame, JTable.class, t -> t.isShowing());
			List<Object> rows = onEdt(() -> column(table, 1));
			assertEquals(Arrays.asList("DEPT", "EMP"), rows);
			// The first combo box with more than one item is taken as the object type selector.
			JComboBox type = find(frame, JComboBox.class, c -> c.getItemCount() > 1);
			onEdt(() -> type.setSelectedItem("Tablespace"));
			onEdt(() -> button(frame, "Retrieve").doClick());
			JTable spaces = find(frame, JTable.class, t -> t.isShowing());
			// Table spaces come in column 0, and only the two named ones must be among them.
			assertTrue(onEdt(() -> column(spaces, 0)).containsAll(Arrays.asList("SYSCATSPACE", "USERSPACE1")));
			// with a repository, the tables as they stood at the time chosen: tomorrow
			Class.forName("CreateVersionRepository").getMethod("main", String[].class)
					.invoke(null, (Object) new String[] {"-d", "FOO1", "-u", "db2admin", "-p", "secret"});
			// The repository is made by CreateVersionRepository's main, reached by reflection
			// because a class in the unnamed package can't be imported from a named package. The
			// static flag is then set to true, where setRTablesExists(con) had set it from the
			// database before.
			com.bramemex.db2.DB2Info.setRTablesExists(true);
			onEdt(() -> type.setSelectedItem("Table"));
			// the name fields are made anew for the type chosen
			JTextField schema = find(frame, JTextField.class, nameField);
			onEdt(() -> schema.setText("hr"));
			JTextField date = find(frame, JTextField.class, f -> javax.swing.SwingUtilities.getAncestorOfClass(DateTimePanel.class, f) != null);
			// The chosen time is now plus 86400000 ms, one day, formatted as DateUtil.MINI_LOG.
			onEdt(() -> date.setText(com.bramemex.util.misc.DateUtil.formatDate(new java.util.Date(System.currentTimeMillis() + 86400000L),
					com.bramemex.util.misc.DateUtil.MINI_LOG)));
			onEdt(() -> button(frame, "Retrieve").doClick());
			JTable versions = find(frame, JTable.class, t -> t.isShowing());
			assertEquals(Arrays.asList("DEPT", "EMP"), onEdt(() -> column(versions, 1)));
			// Puts the static flag back to false after the check.
			com.bramemex.db2.DB2Info.setRTablesExists(false);
			onEdt(() -> frame.dispose());
		} finally {
			System.setProperty("user.home", saved);
		}
	}

	/** The showing window with this title, waited for. */
	private static Window window(String title) throws Exception {
		// Each poll scans all windows and keeps the last showing Frame with the title; dialogs are
		// never matched.
		Window[] found = new Window[1];
		waitUntil("window " + title, () -> {
			for (Window w : Window.getWindows()) {
				if (w.isShowing() && w instanceof java.awt.Frame && title.equals(((java.awt.Frame) w).getTitle())) {
					found[0] = w;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	/**
	 * Reads one column in view row order; callers run it on the event thread.
	 */
	private static List<Object> column(JTable table, int column) {
		List<Object> values = new ArrayList<Object>();
		for (int row = 0; row < table.getRowCount(); row++) {
			values.add(table.getValueAt(row, column));
		}
		return values;
	}

	@Test
	void processOutputIsServedAsARemoteStream() throws Exception {
		int port;
		// A free port is found by binding port 0 and closing the socket, and the registry is then
		// created on that port.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		Registry registry = LocateRegistry.createRegistry(port);
		// The process prints "served" and exits with 3, the two values checked through the remote
		// interface.
		Process process = new ProcessBuilder("sh", "-c", "echo served; exit 3").start();
		String name = "//localhost:" + port + "/process";
		RMIProcessImpl.registerToRegistry(name, new RMIProcessImpl(0, process), false);
		try {
			RMIProcess remote = (RMIProcess) Naming.lookup(name);
			InputStream out = remote.getInputStream();
			ByteArrayOutputStream read = new ByteArrayOutputStream();
			// The 4-byte buffer makes the 7 bytes of "served" and its newline take at least two
			// remote reads; the loop ends when read returns -1.
			byte[] buffer = new byte[4];
			for (int n = out.read(buffer, 0, buffer.length); n >= 0; n = out.read(buffer, 0, buffer.length)) {
				read.write(buffer, 0, n);
			}
			out.close();
			assertEquals("served\n", read.toString("UTF-8"));
			assertEquals(3, remote.waitFor());
		} finally {
			// Forced unexporting ends the registry even with calls in progress.
			java.rmi.server.UnicastRemoteObject.unexportObject(registry, true);
		}
	}
}
