/*
 * Writes six recovery history records for SAMPLE through db2stub.History. It then checks how
 * HistoryFile parses them into BackupImage and HistoryFileEntry objects and filters them by list
 * type, operation, table space or table. It also checks how DB2Info turns the restores that
 * succeeded into timestamp rows. Setup runs once per class, and both tests only read the records,
 * so their order does not matter. ts turns a fourteen-digit string into the Date the getters are
 * compared with.
 */
package com.bramemex.db2;

import static org.junit.jupiter.api.Assertions.*;

import com.bramemex.util.misc.DateUtil;

import java.nio.file.Path;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The recovery history file, written by the stand-in's writer and read through the program's
 * HistoryFile as the wizard's jobs read it.
 */
class HistoryFileTest {
	@TempDir
	static Path home;
	private static String userHome;

	@BeforeAll
	static void writeHistory() throws Exception {
		userHome = System.getProperty("user.home");
		System.setProperty("user.home", home.toString());
		db2stub.Instance.createDatabase("SAMPLE");
		// written out of time order: the list comes back in start time order
		append(new String[][] { { "OPERATION", "L" }, { "OPTYPE", "I" }, { "OBJECT", "T" },
				{ "START", "20240108120000" }, { "END", "20240108120100" }, { "TABLE", "ADMIN.SALES" },
				{ "TABLESPACES", "TBSP1" }, { "DEVICE", "S" }, { "LOCATION", "/data/sales.ixf" }, { "STATUS", "A" } });
		// The full database backup. Its two locations go in as a list (see append). Its start has
		// three more digits after the fourteen time digits, which HistoryFile splits off as the
		// sequence number "001".
		append(new String[][] { { "OPERATION", "B" }, { "OPTYPE", "F" }, { "OBJECT", "D" },
				{ "START", "20240105103000001" }, { "END", "20240105103512" }, { "FIRST_LOG", "S0000000.LOG" },
				{ "LAST_LOG", "S0000001.LOG" }, { "TABLESPACES", "SYSCATSPACE, USERSPACE1, TBSP1" }, { "DEVICE", "D" },
				{ "STATUS", "A" }, { "COMMENT", "weekly" } }, Arrays.asList("/backups/disk1", "/backups/disk2"));
		// The second backup image: TBSP1 alone, which the test reads as online.
		append(new String[][] { { "OPERATION", "B" }, { "OPTYPE", "N" }, { "OBJECT", "P" },
				{ "START", "20240106090000001" }, { "END", "20240106090200" }, { "TABLESPACES", "TBSP1" },
				{ "DEVICE", "D" }, { "LOCATION", "/backups/disk1" }, { "STATUS", "A" } });
		// A failed restore. Its SQLCODE becomes the entry's SQLException, and getRestoreTimestamps
		// leaves it out.
		append(new String[][] { { "OPERATION", "R" }, { "OPTYPE", "F" }, { "OBJECT", "D" },
				{ "START", "20240107070000" }, { "END", "20240107070100" }, { "SQLCODE", "-2036" },
				{ "SQLSTATE", "58031" }, { "LOCATION", "/backups/gone" } });
		// The restore that succeeded; it has no SQLCODE.
		append(new String[][] { { "OPERATION", "R" }, { "OPTYPE", "F" }, { "OBJECT", "D" },
				{ "START", "20240107080000" }, { "END", "20240107081000" }, { "LOCATION", "/backups/disk1" } });
		// The only record that DB2HISTORY_LIST_ROLLFORWARD returns.
		append(new String[][] { { "OPERATION", "F" }, { "OPTYPE", "E" }, { "OBJECT", "D" },
				{ "START", "20240107081500" }, { "END", "20240107082000" }, { "FIRST_LOG", "S0000001.LOG" },
				{ "LAST_LOG", "S0000003.LOG" } });
	}

	/**
	 * A record with at most one LOCATION string.
	 */
	private static void append(String[][] fields) throws SQLException {
		append(fields, null);
	}

	/**
	 * Builds the map that History.append takes, with each pair as a key and value; for a repeated
	 * key the later value wins. A non-null list replaces any LOCATION string, so one record can
	 * name several devices.
	 */
	private static void append(String[][] fields, List locations) throws SQLException {
		Map map = new HashMap();
		for (int i = 0; i < fields.length; i++) {
			map.put(fields[i][0], fields[i][1]);
		}
		if (locations != null) {
			map.put("LOCATION", locations);
		}
		db2stub.History.append("SAMPLE", map);
	}

	@AfterAll
	static void restoreHome() {
		System.setProperty("user.home", userHome);
	}

	/**
	 * Parses the fourteen-digit strings the records use. Every comparison uses the same format
	 * code, so expected and actual Dates match.
	 */
	private static Date ts(String fourteenDigits) {
		return DateUtil.parseTimestamp(fourteenDigits, 4);
	}

	@Test
	void listsBackupImages() throws Exception {
		CLIConnection conn = new CLIConnection("SAMPLE", null, null);
		conn.connect();

		// A null table space asks for every image. The load, the restores and the rollforward are
		// not images, so two remain.
		List images = HistoryFile.getBackupImages(conn, null);
		assertEquals(2, images.size());
		BackupImage db = (BackupImage) images.get(0);
		assertTrue(db.isDatabase());
		assertTrue(db.isOffline());
		assertTrue(db.isActive());
		assertEquals("SAMPLE", db.getDatabase());
		// The start time drops its sequence digits.
		assertEquals(ts("20240105103000"), db.getStartTimestamp());
		assertEquals(ts("20240105103512"), db.getEndTimestamp());
		assertEquals(Arrays.asList("/backups/disk1", "/backups/disk2"), db.getLocations());
		// Two media sessions, one for each location.
		assertEquals(2, db.getMediaSessions());
		assertEquals(BackupImage.MEDIA_TYPE_DISK, db.getMediaType());
		assertEquals(Arrays.asList("SYSCATSPACE", "USERSPACE1", "TBSP1"), db.getTablespaces());
		assertEquals("S0000000.LOG", db.getFirstLogFileId());
		assertEquals("S0000001.LOG", db.getLastLogFileId());
		assertEquals("weekly", db.getComment());
		BackupImage tbsp = (BackupImage) images.get(1);
		assertTrue(tbsp.isTablespace());
		assertTrue(tbsp.isOnline());
		assertEquals(ts("20240106090000"), tbsp.getStartTimestamp());
		assertEquals(Arrays.asList("TBSP1"), tbsp.getTablespaces());

		// a table space's images: the database images holding it, and its own
		assertEquals(2, HistoryFile.getBackupImages(conn, "TBSP1").size());
		// USERSPACE1 is named only in the database backup's table-space list, so only that image
		// matches.
		assertEquals(Arrays.asList(db), HistoryFile.getBackupImages(conn, "USERSPACE1"));
		// Looks up an image by table space and exact start time.
		assertEquals(ts("20240106090000"), HistoryFile.getBackupImage(conn, "TBSP1", ts("20240106090000")).getStartTimestamp());
		// A time at which no backup started gives null, not the nearest image.
		assertNull(HistoryFile.getBackupImage(conn, ts("20240105120000")));
		// The locations are gathered into a set, so /backups/disk1, which both backups name,
		// appears once.
		assertEquals(new HashSet(Arrays.asList("/backups/disk1", "/backups/disk2")), HistoryFile.getBackupDiskLocations(conn));
		conn.disconnect();
	}

	@Test
	void listsHistoryEntries() throws Exception {
		CLIConnection conn = new CLIConnection("SAMPLE", null, null);
		conn.connect();

		// LIST_HISTORY with OP_ALL returns all six records, including the failed restore and the
		// load.
		List all = HistoryFile.getEntries(conn, HistoryFile.DB2HISTORY_LIST_HISTORY, HistoryFile.DB2HISTORY_OP_ALL, null);
		assertEquals(6, all.size());
		StringBuffer operations = new StringBuffer();
		for (int i = 0; i < all.size(); i++) {
			operations.append((char) ((HistoryFileEntry) all.get(i)).getOperation());
		}
		// B, B, R, R, F, L: one operation letter per record, in start order.
		assertEquals("BBRRFL", operations.toString());
		HistoryFileEntry backup = (HistoryFileEntry) all.get(0);
		assertEquals(ts("20240105103000"), backup.getStartTimestamp());
		// The three digits that follow the fourteen time digits of the start.
		assertEquals("001", backup.getSequenceNumber());
		assertEquals(ts("20240105103512"), backup.getEndTimestamp());
		assertEquals(HistoryFileEntry.GRANULARITY_DB, backup.getObject());
		// getLocation gives the first of the two locations.
		assertEquals("/backups/disk1", backup.getLocation());
		HistoryFileEntry failed = (HistoryFileEntry) all.get(2);
		// The failed restore is third by start; its SQLCODE comes back as the exception's error
		// code.
		assertEquals(-2036, failed.getSQLException().getErrorCode());

		// Only the record written with OPERATION F matches.
		List rollforwards = HistoryFile.getEntries(conn, HistoryFile.DB2HISTORY_LIST_ROLLFORWARD, HistoryFile.DB2HISTORY_OP_ALL, null);
		assertEquals(1, rollforwards.size());
		HistoryFileEntry rollforward = (HistoryFileEntry) rollforwards.get(0);
		assertEquals(HistoryFileEntry.OPTYPE_EOL, rollforward.getOpType());
		assertEquals(ts("20240107082000"), rollforward.getEndTimestamp());
		// No SQLCODE was written, so there is no exception.
		assertNull(rollforward.getSQLException());

		// as the point-in-time tab reads loads of a table
		List loads = HistoryFile.getEntries(conn, HistoryFile.DB2HISTORY_LIST_LOAD, HistoryFileEntry.OPERATION_LOAD, "ADMIN.SALES");
		// The table given as qualifier.name matches the load's TABLE field.
		assertEquals(1, loads.size());
		HistoryFileEntry load = (HistoryFileEntry) loads.get(0);
		// The TABLE field is split at the dot into qualifier and name.
		assertEquals("ADMIN", load.getTableQualifier());
		assertEquals("SALES", load.getTableName());
		assertEquals(HistoryFileEntry.OPTYPE_INSERT, load.getOpType());
		assertEquals(Arrays.asList("TBSP1"), load.getTablespaces());
		// A table with no load gives an empty list, not null.
		assertTrue(HistoryFile.getEntries(conn, HistoryFile.DB2HISTORY_LIST_LOAD, HistoryFileEntry.OPERATION_LOAD, "ADMIN.OTHER").isEmpty());

		// the restores that succeeded, from the backup list
		String[][] restores = DB2Info.getRestoreTimestamps(conn);
		// Only the restore that succeeded remains.
		assertEquals(1, restores.length);
		// Column 0 is that restore's start time in format 6.
		assertEquals(DateUtil.formatTimestamp(ts("20240107080000"), 6), restores[0][0]);
		conn.disconnect();
	}
}
