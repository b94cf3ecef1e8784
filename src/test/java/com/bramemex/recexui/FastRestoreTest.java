/*
 * Tests FastRestore, and the FastBackupRestore entry point in front of it, on a FASTDB database in
 * a new temporary home for each test. Each test starts from rows 1 and 2, a fast backup taken
 * through db2stub.FastBackup, then row 3 added and row 1 deleted. The rows that ids reads back
 * therefore show whether a restore ran: 2, 3 means untouched and 1, 2 means restored. run sets up
 * FastRestore the way the command line does, captures what process prints and returns it for
 * comparison with the bundle messages. The entry point runs in its own JVM so its exit status can
 * be checked.
 */
package com.bramemex.recexui;

import static com.bramemex.recexui.WizardTestSupport.sql;
import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import com.bramemex.db2.DB2Info;
import com.bramemex.util.misc.DateUtil;

/**
 * F1: FastBackupRestore stops at the licence check; behind it FastRestore, set up as main sets it
 * up, lists and restores a fast backup of a stand-in database taken before its rows changed.
 */
@Timeout(120)
class FastRestoreTest {
	/**
	 * Per instance, so each test gets its own home and its own FASTDB.
	 */
	@TempDir
	Path home;

	private String savedHome;
	/** The fast backup's time, as -b takes it. */
	private String image;

	@BeforeEach
	void fastBackup() throws Exception {
		savedHome = System.getProperty("user.home");
		System.setProperty("user.home", home.toString());
		db2stub.Instance.createDatabase("FASTDB");
		assertTrue(DB2Info.loadDbDriver());
		sql("FASTDB", "CREATE TABLE APP.ITEMS (ID INTEGER NOT NULL PRIMARY KEY)", "INSERT INTO APP.ITEMS VALUES (1), (2)");
		File backup = db2stub.FastBackup.take(new ArrayList());
		// The backup file is named by its time in yyyyMMddHHmmss. Formatting that time with format
		// 2 gives the form that -b accepts.
		image = DateUtil.formatTimestamp(new SimpleDateFormat("yyyyMMddHHmmss").parse(backup.getName()), 2);
		// Changes after the backup, so a restore shows as rows 1 and 2 again.
		sql("FASTDB", "INSERT INTO APP.ITEMS VALUES (3)", "DELETE FROM APP.ITEMS WHERE ID = 1");
	}

	@AfterEach
	void restoreHome() {
		System.setProperty("user.home", savedHome);
	}

	private static List<Integer> ids() throws Exception {
		List<Integer> ids = new ArrayList<Integer>();
		try (Connection con = DB2Info.getConnection("FASTDB", null, null);
				ResultSet rs = con.createStatement().executeQuery("SELECT ID FROM APP.ITEMS ORDER BY ID")) {
			while (rs.next()) {
				ids.add(rs.getInt(1));
			}
		}
		return ids;
	}

	/** FastRestore on FASTDB with -b, and -t, -T when given, as main sets it; what it printed. */
	private static String run(String backupImage, String tablespaces, boolean test) throws Exception {
		FastRestore restore = new FastRestore();
		restore.setDatabase("FASTDB");
		restore.setBackupImage(backupImage);
		if (tablespaces != null) {
			restore.setTablespaces(tablespaces);
		}
		restore.setTest(test);
		PrintStream out = System.out;
		ByteArrayOutputStream text = new ByteArrayOutputStream();
		// Autoflush, so all printed text is in the buffer when process returns. The finally block
		// puts System.out back even if process throws.
		System.setOut(new PrintStream(text, true));
		try {
			restore.process();
		} finally {
			System.setOut(out);
		}
		return text.toString();
	}

	@Test
	void startIsRefusedAtTheLicence() throws Exception {
		File out = home.resolve("run.out").toFile();
		// Passes on this JVM's class path, library path and home, so the child JVM reaches the
		// same database.
		Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
				System.getProperty("java.class.path"), "-Djava.library.path=" + System.getProperty("java.library.path"),
				"-Duser.home=" + home, FastBackupRestore.class.getName(), "-d", "FASTDB", "-b", image)
				.redirectErrorStream(true).redirectOutput(out).start();
		try {
			assertTrue(p.waitFor(60, TimeUnit.SECONDS), "still running");
			String text = new String(Files.readAllBytes(out.toPath()));
			assertEquals(1, p.exitValue(), text);
			// Exit status 1 and output that mentions the licence. The rows after it show nothing
			// was restored.
			assertTrue(text.contains("license"), text);
		} finally {
			// Kills the child JVM if it outlived the wait.
			p.destroyForcibly();
		}
		assertEquals(Arrays.asList(2, 3), ids());
	}

	@Test
	void listsAndRestoresAFastBackup() throws Exception {
		// LIST is a keyword for -b; each image prints as its time followed by FB.
		String list = run("LIST", null, false);
		assertTrue(list.contains(Messages.getMessage("FastRestore.Backup_images_for_database__3", "FASTDB")), list);
		assertTrue(list.contains("  " + image + " FB"), list);
		String restored = run(image, null, false);
		assertTrue(restored.contains(Messages.getMessage("FastRestore.Restoring__28", "FASTDB")), restored);
		assertTrue(restored.contains(Messages.getMessage("FastRestore.Fast_restore_completed._40")), restored);
		// The restored rows are the ones present at backup time.
		assertEquals(Arrays.asList(1, 2), ids());
	}

	@Test
	void optionsChooseWhatIsListedAndRestored() throws Exception {
		// A -b that is neither LIST nor a valid timestamp throws this message; it is not printed.
		IllegalArgumentException bad = assertThrows(IllegalArgumentException.class, () -> run("yesterday", null, false));
		assertEquals(Messages.getMessage("FastRestore.Invalid_backup_image_timestamp_format_71"), bad.getMessage());
		// -t: the backups holding the table space
		String list = run("list", "USERSPACE1", false);
		assertTrue(list.contains(Messages.getMessage("FastRestore.Backup_images_for_database__2", "FASTDB", "USERSPACE1")), list);
		assertTrue(list.contains("  " + image + " FB"), list);
		// Adding NOSPACE, which no backup holds, leaves no image, and the message repeats the
		// whole -t value.
		list = run("LIST", "USERSPACE1,NOSPACE", false);
		assertTrue(list.contains(Messages.getMessage("FastRestore.No_backup_images_found_for_database__1", "FASTDB",
				"USERSPACE1,NOSPACE")), list);
		// a time no backup was taken at
		String never = DateUtil.formatTimestamp(new SimpleDateFormat("yyyyMMdd").parse("20010101"), 2);
		// A well-formed time with no backup is reported in the output, not thrown.
		String missing = run(never, null, false);
		assertTrue(missing.contains(Messages.getMessage("FastRestore.Backup_image_taken_at__12", "FASTDB",
				DateUtil.parseTimestamp(never, 2))), missing);
		// -T: what would be restored and overwritten, and nothing restored
		String test = run(image, "USERSPACE1", true);
		assertTrue(test.contains(Messages.getMessage("FastRestore.Restoring__28", "FASTDB")), test);
		assertTrue(test.contains(Messages.getMessage("FastRestore.Restoring__34", "SYSCATSPACE, USERSPACE1")), test);
		assertTrue(test.contains(Messages.getMessage("FastRestore.Test_of_restore_completed._19")), test);
		// Test mode changed no rows.
		assertEquals(Arrays.asList(2, 3), ids());
	}

	@Test
	void aFailedRestoreIsReported() throws Exception {
		// another application is connected: the database can't be overwritten
		try (Connection other = DB2Info.getConnection("FASTDB", null, null)) {
			// With another connection open, the output has the bundle error and the SQL message id
			// but no completion line.
			String failed = run(image, null, false);
			assertTrue(failed.contains(Messages.getMessage("ARY1404E")), failed);
			assertTrue(failed.contains("SQL1035N"), failed);
			assertFalse(failed.contains(Messages.getMessage("FastRestore.Fast_restore_completed._40")), failed);
		}
		// Read after the other connection closes: the rows are unchanged.
		assertEquals(Arrays.asList(2, 3), ids());
	}
}
