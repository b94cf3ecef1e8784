/*
 * Reads DB2 catalog, history-table and backup data and turns it into string tables for display. A
 * static block loads the native library, and static flags set by the Connection overloads of
 * setRTablespacesExists and setRTablesExists decide whether version queries read the
 * SYSTOOLS.ARY_* history tables or the current syscat views, so those setters should run before
 * the list, id and type queries. getBackupImages can merge backup-history rows with GDBAPI backups
 * and leaves per-row log and time data in instance fields, and the GDBAPI helpers refill
 * restoreInfoList, so the getters report the most recent call. Timestamps pass between a 14-digit
 * form and JDBC text.
 */
package com.bramemex.db2;

import com.ibm.db2.tools.recoveryexpert.nsu.api.GDBAPI;
import com.ibm.db2.tools.recoveryexpert.nsu.api.GDBException;
import com.bramemex.util.misc.Application;
import com.bramemex.util.misc.DateUtil;
import com.bramemex.util.ui.DateTime;
import com.bramemex.util.ui.TableSorter;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

public class DB2Info {
	/**
	 * Set once the static block below has finished; it records that the block ran to its end, not
	 * the boolean that init returned.
	 */
	private static boolean initialized = false;

	static {
		// The native library has to be loaded before init or any other native method is called; if
		// loading throws, class initialization fails and no DB2Info member can be used.
		System.loadLibrary("db2jni");
		init(Application.getInstallDirectory());
		initialized = true;
	}

	/**
	 * Shared by every caller in the JVM: once either driver class has loaded, loadDbDriver returns
	 * at once without trying again.
	 */
	private static boolean driverLoaded = false;
	/**
	 * Holds the load-failure text only when both driver class names fail; a later successful load
	 * does not clear it.
	 */
	private static String strDriverMessage;
	/**
	 * True only when setRTablespacesExists(Connection) found SYSTOOLS.ARY_TABLESPACES with its
	 * ORVRTS row, or when set directly; it switches tablespace queries from syscat to the history
	 * table.
	 */
	private static boolean rtablespacesExists = false;
	/**
	 * Same switch for table queries, set by setRTablesExists; when true, table lookups read
	 * SYSTOOLS.ARY_TABLES versions instead of SYSCAT.TABLES.
	 */
	private static boolean rtablesExists = false;
	/**
	 * One row per backup-history row built by getBackupImages: 14-digit start time, first log file
	 * id, last log file id; a single row of blanks when there were no entries.
	 */
	private String[][] logFiles;
	/**
	 * Parallel to logFiles: the 14-digit end time and then the 14-digit start time of each history
	 * backup image.
	 */
	private String[][] startTimes;
	/**
	 * Last exception message from getTablespaceList or getTableList; each of those calls resets it
	 * to null first, so it describes only the latest call.
	 */
	private String strErrorMsg;
	/**
	 * RestoreInfo objects for the GDBAPI backups accepted by the latest NSU helper call, each
	 * inserted at the front, so the list runs in reverse order of acceptance; null until a helper
	 * has run.
	 */
	private List restoreInfoList;

	public static native void adminMsgWrite(int msgType, int msgId, String msgSource, String msgText) throws SQLException;

	/**
	 * Reached only through isTableInBackupImage, which makes the CLI connection current before the
	 * call and detaches it afterwards.
	 */
	private static native boolean[] isTableInBackupImages(String[] atableName, int backupImageData, int logRecordData) throws SQLException, Exception;
	public static native boolean deactivateDatabase(String pcAlias, String pcUserId, String pcPassword) throws SQLException;

	/**
	 * Called once, from the static block, with the application install directory.
	 */
	private static native boolean init(String installDirectory);

	public static boolean isInitialized() {
		return initialized;
	}

	/**
	 * Loads the database driver(jar).
	 * 
	 * @return true if the driver was successfully loaded
	 */
	public static boolean loadDbDriver() {
		// A previous success short-circuits; after a failure the driver load is tried again on the
		// next call.
		if (DB2Info.isDriverLoaded()) {
			return DB2Info.isDriverLoaded(); //no need to load again
		}
		
		DB2Info.setDriverLoaded(false);
		try {
			// The legacy app driver class is tried first; only a ClassNotFoundException for it
			// leads on to the jcc class below.
			Class.forName("COM.ibm.db2.jdbc.app.DB2Driver"); //$NON-NLS-1$
			DB2Info.setDriverLoaded(true);
		} catch (ClassNotFoundException cnf1E) {
			try {
				Class.forName("com.ibm.db2.jcc.DB2Driver");
				DB2Info.setDriverLoaded(true);
			} catch (ClassNotFoundException cnf2E) {
				// When both classes are missing, the logged and stored messages carry the first
				// exception's message, not the second's.
				Logger.getRootLogger().error(
					Messages.getMessage("DB2Info.driverLoadError", cnf1E.getMessage()),
					cnf1E);
				DB2Info.setDriverMessage(
					Messages.getMessage("DB2Info.driverLoadError", cnf1E.getMessage()));
			}
		} 
		return DB2Info.isDriverLoaded();
	}
	
	/**
	 * @return Returns the driverLoaded.
	 */
	public static boolean isDriverLoaded() {
		return driverLoaded;
	}
	/**
	 * @param pDriverLoaded The driverLoaded to set.
	 */
	private static void setDriverLoaded(boolean pDriverLoaded) {
		DB2Info.driverLoaded = pDriverLoaded;
	}
	
	/**
	 * @return Returns the strDriverMessage.
	 */
	public static String getDriverMessage() {
		return strDriverMessage;
	}
	/**
	 * @param pStrDriverMessage The strDriverMessage to set.
	 */
	private static void setDriverMessage(String pStrDriverMessage) {
		strDriverMessage = pStrDriverMessage;
	}

	/**
	 * Gets a Connection object.
	 * 
	 * @param pDbAlias the database alias
	 * @param pUser the user name
	 * @param pPassword the password for the specified user
	 * @return a connection if successful
	 * @throws SQLException
	 */
	public static Connection getConnection(final String pDbAlias,
		final String pUser, final String pPassword) throws SQLException 
	{
		// A null user or password is left out of the properties entirely, so neither is ever
		// passed to the driver as an empty or null value.
		final Properties properties = new Properties();
		if (pUser != null) {
			properties.put("user", pUser);
		}
		if (pPassword != null) {
			properties.put("password", pPassword);
		}
		// Asks the DB2 driver to fetch the full message text from the server when an
		// SQLException's getMessage is called.
		properties.put("retrieveMessagesFromServerOnGetMessage", "true"); //$NON-NLS-1$ //$NON-NLS-2$
		// The URL is the alias appended to jdbc:db2:, e.g. alias SAMPLE gives jdbc:db2:SAMPLE; an
		// SQLException from the driver goes to the caller.
		return DriverManager.getConnection(
				new StringBuffer().append("jdbc:db2:").append(
						pDbAlias).toString(), properties);
	}

	/**
	 * Reduces a DB2 or JDBC timestamp string to its 14 date and time digits, the key form used
	 * across this class.
	 */
	private String get14digitTimestamp(String aTimestamp) {
		char[] cTS;

		// Null or empty input yields an empty string instead of throwing.
		if (aTimestamp == null || aTimestamp.equals(""))
			return ""; //$NON-NLS-1$

		// A 14-character value is taken as already reduced and returned untouched.
		if (aTimestamp.length() == 14)
			return aTimestamp;

		// Other inputs need at least 19 characters with one separator after each field, or an
		// ArrayIndexOutOfBoundsException follows; e.g. 2004-05-12-13.45.30.123456 and 2004-05-12
		// 13:45:30.0 both give 20040512134530, the fraction being dropped.
		cTS = aTimestamp.toCharArray();
		//keep only the digits of the date and time parts, dropping the separators
		char[] retChar = { cTS[0], cTS[1], cTS[2], cTS[3], cTS[5], cTS[6],
				cTS[8], cTS[9], cTS[11], cTS[12], cTS[14], cTS[15], cTS[17],
				cTS[18] };

		return new String(retChar);
	}
	
	/**
	 * Asks the server for its current timestamp through sysibm.sysdummy1 and returns it in
	 * 14-digit form.
	 */
	public String getCurrent14digitTimestamp(final Connection connection) {
		Statement stmt = null;
		ResultSet rs = null;
		String query = "select current timestamp from sysibm.sysdummy1"; //$NON-NLS-1$
		String sTS = null;

		try {
			stmt = connection.createStatement();
			rs = stmt.executeQuery(query);
			rs.next();
			sTS = rs.getString(1);
		} catch (SQLException se) {
			// The error is only logged; sTS stays null and the method returns an empty string
			// instead of throwing.
			Logger.getRootLogger().error(Messages.getString("DB2Info.timestampQueryError"), se); //$NON-NLS-1$
		} finally {
			// The result set is closed before its statement, and each close failure is logged
			// without affecting the returned value.
			if (rs != null) {
				try {
					rs.close();
					rs = null;
				} catch (SQLException rne) {
					Logger.getRootLogger().error(
						Messages.getString("DB2Info.closeResultsetError"),
						rne);
				}
			}

			if (stmt != null) {
				try {
					stmt.close();
					stmt = null;
				} catch (SQLException rne) {
					Logger.getRootLogger().error(
						Messages.getString("DB2Info.closeStatementError"),
						rne);
				}
			}
		}
		return get14digitTimestamp(sTS);
	}

	/**
	 * Inverse of get14digitTimestamp: turns 14 digits into the yyyy-MM-dd HH:mm:ss text that
	 * Timestamp.valueOf accepts, e.g. 20040512134530 becomes 2004-05-12 13:45:30.
	 */
	private String getDB2Timestamp(String gui14digitTS) {
		String jdbcTS;
		// Input of any other length is returned as is, so a value already in JDBC form passes
		// straight through; a null argument throws a NullPointerException here.
		if (gui14digitTS.length() == 14) {
			jdbcTS = new StringBuffer().append(
											gui14digitTS.substring(0, 4)).append(
											"-").append( //$NON-NLS-1$
													gui14digitTS
															.substring(4, 6))
											.append(
													"-").append( //$NON-NLS-1$
													gui14digitTS
															.substring(6, 8))
											.append(" ").append( //$NON-NLS-1$
													gui14digitTS
															.substring(8, 10))
											.append(":").append( //$NON-NLS-1$
													gui14digitTS
															.substring(10, 12))
											.append(":").append( //$NON-NLS-1$
													gui14digitTS
															.substring(12, 14))
											.toString();
		} else {
			jdbcTS = gui14digitTS;
		}
		return jdbcTS;
	}
	
	/**
	 * Returns the very array passed in, so any change through the result changes the caller's
	 * array.
	 */
	public String[] arrayCopy(String [] a) {
		return a;
	}

	/**
	 * Builds a new table with the rows in opposite order; getTableBackupImages returns all its
	 * results through this.
	 */
	private String[][] reverseArray(String[][] sourceArray) {
		int numRows = sourceArray.length;
		// Every target row has exactly ten columns, so source rows need at least ten, and the
		// eleventh column of rows from getBackupImages is dropped.
		String[][] targetArray = new String[numRows][10];

		// With three rows, target row 0 receives source row 2, row 1 keeps row 1, and row 2
		// receives row 0.
		for (int i = 0; i < numRows; i++) {
			//copy the rows in reverse order
			targetArray[i][0] = sourceArray[numRows - 1 - i][0];
			targetArray[i][1] = sourceArray[numRows - 1 - i][1];
			targetArray[i][2] = sourceArray[numRows - 1 - i][2];
			targetArray[i][3] = sourceArray[numRows - 1 - i][3];
			targetArray[i][4] = sourceArray[numRows - 1 - i][4];
			targetArray[i][5] = sourceArray[numRows - 1 - i][5];
			targetArray[i][6] = sourceArray[numRows - 1 - i][6];
			targetArray[i][7] = sourceArray[numRows - 1 - i][7];
			targetArray[i][8] = sourceArray[numRows - 1 - i][8];
			targetArray[i][9] = sourceArray[numRows - 1 - i][9];
		}

		return targetArray;
	}

	/**
	 * Looks up the specific name of a routine in SYSTOOLS.ARY_SYSROUTINES by schema and routine
	 * name.
	 */
	public static String getSpecificName(final String spec, final String name, final Connection connection) throws SQLException {
		Statement stmt = null;
		ResultSet rs = null;
		String result = null;

		final StringBuffer sql = new StringBuffer("SELECT SPECIFICNAME "); //$NON-NLS-1$
		sql.append("FROM SYSTOOLS.ARY_SYSROUTINES "); //$NON-NLS-1$
		sql.append("WHERE ROUTINESCHEMA = '"); //$NON-NLS-1$
		// Quotes in both values are doubled by escapeLiteral so they stay inside the string
		// literals.
		sql.append(escapeLiteral(spec)).append("' "); //$NON-NLS-1$
		sql.append("AND ROUTINENAME = '"); //$NON-NLS-1$
		sql.append(escapeLiteral(name)).append("'"); //$NON-NLS-1$

		// Unlike most query methods here there is no catch: an SQLException reaches the caller
		// after the finally block has closed the result set and statement.
		try {
			stmt = connection.createStatement();
			rs = stmt.executeQuery(sql.toString());

			// Only the first matching row is read; with no match the result is null.
			if (rs.next()) {
				result = rs.getString(1);
			}
		} finally {
			if (rs != null) {
				try {
					rs.close();
					rs = null;
				} catch (SQLException rne) {
					Logger.getRootLogger().error(
						Messages.getString("DB2Info.closeResultsetError"),
						rne);
				}
			}

			if (stmt != null) {
				try {
					stmt.close();
					stmt = null;
				} catch (SQLException rne) {
					Logger.getRootLogger().error(
						Messages.getString("DB2Info.closeStatementError"),
						rne);
				}
			}
		}

		return result;
	}

	/**
	 * Collects start and end times of history-file entries selected with the literal arguments
	 * passed to getEntries, as pairs of JDBC-format text.
	 */
	public static String[][] getRestoreTimestamps(
			final CLIConnection connection) {
		String[] timestamps = null;
		final List timestampList = new ArrayList();
		try {
			final List entries = HistoryFile
					.getEntries(
							connection,
							(short) 1,
							(byte) 82,
							null);
			final Iterator entriesItr = entries.iterator();
			while (entriesItr.hasNext()) {
				final HistoryFileEntry entry = (HistoryFileEntry) entriesItr
						.next();
				// Entries carrying their own SQLException are skipped instead of failing the whole
				// list.
				if (entry.getSQLException() == null) {
					timestamps = new String[2];
					timestamps[0] = DateUtil.formatTimestamp(entry
							.getStartTimestamp(),
							DateUtil.JDBC);
					timestamps[1] = DateUtil.formatTimestamp(entry
							.getEndTimestamp(),
							DateUtil.JDBC);
					timestampList.add(timestamps);
				}
			}
		} catch (SQLException sqle) {
			Logger.getRootLogger().error(Messages.getString("DB2Info.7"), sqle);
		}
		// When nothing usable was read, including after a logged read error, one row of two empty
		// strings is returned, so callers always get at least one row.
		if (timestampList.isEmpty()) {
			timestamps = new String[2];
			Arrays.fill(timestamps, ""); //$NON-NLS-1$
			timestampList.add(timestamps);
		}
		return ((String[][]) timestampList.toArray(new String[timestampList
				.size()][2]));
	}
	
	/**
	 * Any exception from the native lookup, checked or unchecked, is logged and turned into a null
	 * return.
	 */
	public static String getDB2SystemName() {
		try {
			return n_getDB2SystemName();
		} catch (Exception e) {
			Logger.getRootLogger().error(Messages.getString("DB2Info.listAdminNodeError"), e); //$NON-NLS-1$
			return null;
		}
	}

	private static native String n_getDB2SystemName() throws SQLException,
			Exception;

	/*
	 * Converts English format timestamp into the JIS equivalent ie.
	 * Wed_Apr_28_21:28:07_1999 becomes 1999/04/28 21:28:07
	 */
	public static String englishToJISTimestamp(String aStr) {
		// Fixed offsets are read: month at 4..7, day at 8..10, time at 11..19 and the year as the
		// last four characters, so each separator may be any single character.
		String month = aStr.substring(4, 7);
		// Matching is exact and case-sensitive; text not among the first eleven abbreviations,
		// including a lower-case or misspelt one, falls through to 12.
		if (month.equals("Jan"))
			month = "01";
		else if (month.equals("Feb")) {
			month = "02";
		} else if (month.equals("Mar"))
			month = "03";
		else if (month.equals("Apr"))
			month = "04";
		else if (month.equals("May"))
			month = "05";
		else if (month.equals("Jun"))
			month = "06";
		else if (month.equals("Jul"))
			month = "07";
		else if (month.equals("Aug"))
			month = "08";
		else if (month.equals("Sep"))
			month = "09";
		else if (month.equals("Oct"))
			month = "10";
		else if (month.equals("Nov"))
			month = "11";
		else
			month = "12";
		String date = aStr.substring(8, 10);

		String time = aStr.substring(11, 19);
		String year = aStr.substring(aStr.length() - 4, aStr.length());

		String retTS = new StringBuffer().append(
												year).append("/") //$NON-NLS-1$
												.append(
														month).append("/") //$NON-NLS-1$
												.append(
														date).append(" ") //$NON-NLS-1$
												.append(time).toString();
		return retTS;
	}

	/**
	 * Lists GDBAPI backups of database db that can restore tablespace tbspace, as eleven-column
	 * rows shaped like the history rows of getBackupImages, and refills restoreInfoList in step.
	 */
	private List getNSUTbspaceBackups(String db, GDBAPI api, Connection connection, String tbspace) {
		List dbnames = new ArrayList();
		dbnames.add(db);
		String[] details = null;
		String[] tbspaces = {tbspace};
		String hasOtherTbspaces = "N";
		String fastOrLogicCopy = null;
		GDBAPI.BackupHistory[] histories = null;
		
		try {
			// A null api leaves histories null, so the method returns an empty list; the GDBAPI
			// call asks for histories of the node of db, db itself and this one tablespace.
			if (api != null) {
				//get all backups from NSU using api for db
				histories = api.getBackupHistories(getNodename(db), db, tbspaces);
			}
		} catch (GDBException e) {
			Logger.getRootLogger().warn(Messages.getString("DB2Info.nsuTablespaceBackupListError"), e);
		}
		List displayBackupList = new ArrayList();
		// restoreInfoList is replaced before the null check below, so it becomes empty even when
		// no histories were read.
		restoreInfoList = new ArrayList();
		// Backups at or before this approximate creation time are skipped; if that lookup fails it
		// returns the current time, which skips every backup taken before the call.
		Date dbCreated = getApproximateDbCreateTime(connection);
		//iterate over backups of this database with tablespace backup, if any
		if (histories == null) return displayBackupList;
		for (int i = 0; i < histories.length; i++) {
			Date backupTS = histories[i].getBackupTime();
			Timestamp executedTS = histories[i].getExecutedTime();
			if (backupTS.after(dbCreated)) {
				String backupType = Messages.getString("DB2Info.nsuOnlineBackupLabel");
				if (histories[i].isOfflineBackuped()) {
					backupType = Messages.getString("DB2Info.nsuOfflineBackupLabel");
				}
				String name = histories[i].getBackupName();
				GDBAPI.Tablespace[] restoreTablespaces = new GDBAPI.Tablespace[1];
				GDBAPI.RestoreInfo restoreInfo = null;
				try {
				// Restore info covers all databases of the history; fast restore is forced before
				// the restorable tablespaces are read, and a GDBException skips only this history.
				restoreInfo = api.createRestoreInfo(histories[i],histories[i].getDatabases(), null);
				restoreInfo.forceFastRestore();
				restoreTablespaces = restoreInfo.getRestoreTablespaces();
				} catch (GDBException e) {
					Logger.getRootLogger().warn(Messages.getString("DB2Info.nsuTablespaceBackupListError"), e);
					continue;
				}
				boolean restorable = false;
				// Reset for each history so a Y found for one backup does not carry into the next
				// row.
				hasOtherTbspaces = "N";
				String supported = Messages.getString("DB2Info.nsuFileLevelRestoreLabel");
				// Only the entry for the target tablespace, and only when it is restorable,
				// decides the row; the loop stops after the target.
				for(int j = 0; j < restoreTablespaces.length; j++) {
					if (restoreTablespaces[j].getTablespaceName().equals(tbspace) && restoreTablespaces[j].isRestorable()) {
						GDBAPI.Tablespace[] overwrittenTspaces = restoreInfo.getOverwrittenTablespaces();
						// If the restore would also overwrite any other tablespace, the row is
						// marked Y, volume level and V, whatever the fast or copy abilities of the
						// target.
						for (int k = 0; k < overwrittenTspaces.length; k++) {
							if(!overwrittenTspaces[k].getTablespaceName().equals(tbspace)) {
								hasOtherTbspaces = "Y";
								supported = Messages.getString("DB2Info.nsuVolumeLevelRestoreLabel");
								restorable = true;
								fastOrLogicCopy = "V";
							}
						}
						// With nothing else overwritten, fast restore wins over copy restore: V
						// for volume level, F for file level; if neither is possible the backup is
						// left out.
						if (hasOtherTbspaces.equals("N") && restoreTablespaces[j].canFastRestore()) {
							supported = Messages.getString("DB2Info.nsuVolumeLevelRestoreLabel");
							restorable = true;
							fastOrLogicCopy = "V";
						} else if (hasOtherTbspaces.equals("N") && restoreTablespaces[j].canCopyRestore()) {
							supported = Messages.getString("DB2Info.nsuFileLevelRestoreLabel");
							restorable = true;
							fastOrLogicCopy = "F";
						}
						//found target tablespace in restore tablespaces
						break;
					}
				}
				if (restorable) {
					String backupTSStr = DateUtil.formatTimestamp(
							backupTS,
							DateUtil.MINI_LOG);
					String executedTSStr = DateUtil.formatTimestamp(
							executedTS,
							DateUtil.MINI_LOG);
					// Column layout: 0 and 1 fixed labels, 2 online or offline, 3 backup time, 4
					// executed time, 5 count of tablespaces in the backup, 6 source label, 7
					// backup name, 8 restore level, 9 V or F, 10 Y or N.
					details = new String[] {
							Messages.getString("DB2Info.2"),
							Messages.getString("DB2Info.3"),
							backupType,
							backupTSStr,
							executedTSStr,
							Integer.toString(histories[i].getTablespaces()
									.length),
							Messages.getString("DB2Info.nsuBackup"),
							Messages.getMessage("DB2Info.nsuBackupName", name),supported, fastOrLogicCopy, hasOtherTbspaces};
					displayBackupList.add(details);
					// Each accepted backup adds one display row and one RestoreInfo.
					restoreInfoList.add(0, restoreInfo);
				}
			}
		}
		
		// The rows are copied into a 2D array for TableSorter; details still holds the last
		// accepted row, so every row is taken as eleven columns wide.
		if (displayBackupList.size() > 0) {
			String[][] tmpArray = new String[displayBackupList.size()][details.length];
			for (int i = 0; i < displayBackupList.size(); i++) {
				for (int j = 0; j < details.length; j++) {
					tmpArray[i][j] = ((String[])displayBackupList.get(i))[j];
				}
			}
			// tidxs starts as the identity permutation 0..n-1 and is handed to the sorter along
			// with the rows.
			int[] tidxs = new int[tmpArray.length];
			for (int i=0; i<tmpArray.length; i++) {
				tidxs[i] = i;
			}
			//sort by backup time
			TableSorter.sortByString(tmpArray, tidxs, 0, tmpArray.length-1, 3);
			displayBackupList.clear();
			for (int i = 0; i < tmpArray.length; i++) {
				String[] tmpBackup = new String[details.length];
				for (int j = 0; j < details.length; j++) {
					tmpBackup[j] = tmpArray[i][j];
				}
				displayBackupList.add(tmpBackup);
			}
			return displayBackupList;
		}
		
		return displayBackupList;
	}
	/**
	 * Lists GDBAPI backups from which the whole database db can be restored, in the same
	 * eleven-column layout, and refills restoreInfoList.
	 */
	private List getNSUBackupImageList(String db, GDBAPI api, Connection connection) {
		List dbnames = new ArrayList();
		dbnames.add(db);
		String[] dbnameArray = {db};
		String fastOrLogicCopy = null;
		String hasOtherTbspaces = "N";
		String[] details = null;
		GDBAPI.BackupHistory[] histories = null;

		// A null api surfaces as the NullPointerException caught below, which logs a warning
		// without the exception; either failure leaves histories null.
		try {
			//get all backups from NSU using api for db
			histories = api.getBackupHistories(getNodename(db), dbnameArray);
		} catch (NullPointerException npe) {
			Logger.getRootLogger().warn(Messages.getString("DB2Info.nsuBackupListError"));
		} catch (GDBException e) {
			Logger.getRootLogger().warn(Messages.getString("DB2Info.nsuBackupListError"), e);
		}
		List displayBackupList = new ArrayList();
		// Returning here keeps restoreInfoList from the previous call, unlike the tablespace
		// variant, which clears it first.
		if (histories == null) return displayBackupList;
		restoreInfoList = new ArrayList();
		Date dbCreated = getApproximateDbCreateTime(connection);
		for (int i = 0; i < histories.length; i++) {
			Date backupTS = histories[i].getBackupTime();
			Timestamp executedTS = histories[i].getExecutedTime();
			if (backupTS.after(dbCreated)) {
				String backupType = Messages.getString("DB2Info.nsuOnlineBackupLabel");
				if (histories[i].isOfflineBackuped()) {
					backupType = Messages.getString("DB2Info.nsuOfflineBackupLabel");
				}
				String name = histories[i].getBackupName();
				GDBAPI.Database[] restoreDatabases = new GDBAPI.Database[1];
				GDBAPI.RestoreInfo restoreInfo = null;
				try {
				restoreInfo = api.createRestoreInfo(histories[i],histories[i].getDatabases(), null);
				restoreDatabases = restoreInfo.getRestoreDatabases();
				} catch (GDBException e) {
					Logger.getRootLogger().warn(Messages.getString("DB2Info.nsuBackupListError"), e);
					continue;
				}
				restoreDatabases = restoreInfo.getRestoreDatabases();
				boolean restorable = false;
				String supported = "";
				// Only the target database, and only if restorable, decides the level: fast
				// restore gives volume level and V, otherwise copy restore gives file level and F;
				// with neither the backup is left out.
				for(int j = 0; j < restoreDatabases.length; j++) {
					if (restoreDatabases[j].getDatabaseName().equals(db) && restoreDatabases[j].isRestorable()) {
						if (restoreDatabases[j].canFastRestore()) {
							supported = Messages.getString("DB2Info.nsuVolumeLevelRestoreLabel");
							restorable = true;
							fastOrLogicCopy = "V";
						} else if (restoreDatabases[j].canCopyRestore()) {
							supported = Messages.getString("DB2Info.nsuFileLevelRestoreLabel");
							restorable = true;
							fastOrLogicCopy = "F";
						}
						//found target database in restore databases
						break;
					}
				}
				// Other databases the restore would overwrite are counted by trimmed name; e.g.
				// two others give a count of 2, which is passed to the message that replaces the
				// level text, and column 10 becomes Y.
				if (restorable) {
					//check overwritten databases
					GDBAPI.Database[] overwrittenDatabases = restoreInfo.getOverwrittenDatabases();
					int overwrittenCount = 0;
					hasOtherTbspaces = "N";
					for (int k = 0; k < overwrittenDatabases.length; k++) {
						if(!overwrittenDatabases[k].getDatabaseName().trim().equals(db)) {
							overwrittenCount++;
						}
					}
					if (overwrittenCount > 0) {
						supported = Messages.getMessage(Messages.getString("DB2Info.14"), supported, new Integer(overwrittenCount));
						hasOtherTbspaces = "Y";
					}
					String backupTSStr = DateUtil.formatTimestamp(
							backupTS,
							DateUtil.MINI_LOG);
					String executedTSStr = DateUtil.formatTimestamp(
							executedTS,
							DateUtil.MINI_LOG);
					details = new String[] {
							Messages.getString("DB2Info.6"),
							Messages.getString("DB2Info.8"),
							backupType,
							backupTSStr,
							executedTSStr,
							Integer.toString(histories[i].getTablespaces()
									.length),
							Messages.getString("DB2Info.nsuBackup"),
							Messages.getMessage("DB2Info.nsuBackupName", name),supported, fastOrLogicCopy, hasOtherTbspaces};
					displayBackupList.add(details);
					restoreInfoList.add(0, restoreInfo);
				}
			}
		}
		
		// Same copy, sort by column 3 and rebuild as in getNSUTbspaceBackups.
		if (displayBackupList.size() > 0) {
			String[][] tmpArray = new String[displayBackupList.size()][details.length];
			for (int i = 0; i < displayBackupList.size(); i++) {
				for (int j = 0; j < details.length; j++) {
					tmpArray[i][j] = ((String[])displayBackupList.get(i))[j];
				}
			}
			int[] tidxs = new int[tmpArray.length];
			for (int i=0; i<tmpArray.length; i++) {
				tidxs[i] = i;
			}
			//sort by backup time
			TableSorter.sortByString(tmpArray, tidxs, 0, tmpArray.length-1, 3);
			displayBackupList.clear();
			for (int i = 0; i < tmpArray.length; i++) {
				String[] tmpBackup = new String[details.length];
				for (int j = 0; j < tmpBackup.length; j++) {
					tmpBackup[j] = tmpArray[i][j];
				}
				displayBackupList.add(tmpBackup);
			}
			return displayBackupList;
		}		
		return displayBackupList;
	}
	
	/**
	 * Returns the names of tablespaces restorable from the GDBAPI backup of db taken at the given
	 * time.
	 */
	public List getTablespacesInNSUBackupImage(String db, GDBAPI api, String timestamp) {
		String[] dbnameArray = {db};
		GDBAPI.BackupHistory[] histories = null;
		
		try {
			//get all backups from NSU using api for db
			histories = api.getBackupHistories(getNodename(db), dbnameArray);
		} catch (GDBException e) {
			Logger.getRootLogger().warn(Messages.getString("DB2Info.nsuTablespaceListError"), e);
		}
		List restorableTablespaceList = new ArrayList();
		if (histories == null) return restorableTablespaceList;
		for (int i = 0; i < histories.length; i++) {
			// The backup time's string form is cut to 19 characters and its dashes turned into
			// slashes before an exact match, so a time printed as 2004-05-12 13:45:30.0 matches
			// only 2004/05/12 13:45:30.
			if (histories[i].getBackupTime().toString().substring(0,19).replace('-', '/').equals(timestamp)) {
				GDBAPI.RestoreInfo restoreInfo = null;
				try {
				restoreInfo = api.createRestoreInfo(histories[i],histories[i].getDatabases(), null);
				restoreInfo.getRestoreDatabases();
				} catch (GDBException e) {
					Logger.getRootLogger().warn(Messages.getString("DB2Info.nsuTablespaceListError"), e);
					continue;
				}
				GDBAPI.Database[] restoreDatabases = restoreInfo.getRestoreDatabases();
				boolean dbExist = false;
				for(int j = 0; j < restoreDatabases.length; j++) {
					if (restoreDatabases[j].getDatabaseName().equals(db)) {
						//target database exists in image, collect its restorable tablespaces
						dbExist = true;
						break;
					}
				}
				// If db is not among the restore databases that history adds nothing; names from
				// every matching history are appended in turn, so two backups with the same time
				// yield their names twice.
				if (dbExist) {
					GDBAPI.Tablespace[] restoreTspaces = restoreInfo.getRestoreTablespaces();
					for (int j = 0; j < restoreTspaces.length; j++) {
						restorableTablespaceList.add(restoreTspaces[j].getTablespaceName());
					}
				}
			}
		}
		return restorableTablespaceList;
	}
	
	/**
	 * Null until a GDBAPI helper has run; afterwards the list from the latest helper call, which
	 * getBackupImages triggers when pFilterData is -1 or 0.
	 */
	public List getRestoreInfoList() {
		return restoreInfoList;
	}
	/**
	 * @param pFilterData -1 adds the NSU database backups, 0 adds the NSU tablespace backups
	 */
	public String[][] getBackupImages(Connection connection,
			CLIConnection rhf, String pTabspaceName, String pStart, String pEnd, int pFilterData, GDBAPI pNSUAPI) {
		// Builds eleven-column rows of backup images from the recovery history file between pStart
		// and pEnd, optionally merged with GDBAPI rows, and fills logFiles and startTimes for the
		// history rows.
		String[][] cmlBackupEntries = null;
		int dataCount = 11;
		List bkupEntries = null; 
		Date startTS = null;
		// Bounds are parsed as 14-digit timestamps; a null bound stays null and is handed to
		// HistoryFile.getBackupImages as such.
		if (pStart != null) {
			startTS = DateUtil.parseTimestamp(pStart, DateUtil.FOURTEEN_DIGIT);
		}
		Date endTS = null;
		if (pEnd != null) {
			endTS = DateUtil.parseTimestamp(pEnd, DateUtil.FOURTEEN_DIGIT);
		}

		try {
			bkupEntries = HistoryFile.getBackupImages(rhf, pTabspaceName, startTS, endTS);
		} catch (SQLException e) {
			Logger.getRootLogger().error(Messages.getString("DB2Info.errorReadingRHF"), e);
		}

		// No entries, or a logged read error, gives one all-blank row in each of the three tables,
		// so each table has at least one row.
		if (bkupEntries == null || bkupEntries.isEmpty()) {
			cmlBackupEntries = new String[1][dataCount];
			Arrays.fill(cmlBackupEntries[0], ""); //$NON-NLS-1$
			logFiles = new String[1][3];
			Arrays.fill(logFiles[0], ""); //$NON-NLS-1$
			startTimes = new String[1][2];
			Arrays.fill(startTimes[0], ""); //$NON-NLS-1$
		} else {
			cmlBackupEntries = new String[bkupEntries.size()][dataCount];
			logFiles = new String[bkupEntries.size()][3];
			startTimes = new String[bkupEntries.size()][2];
			Iterator bkupEntryItr = bkupEntries.iterator();
			int i = 0;
			while (bkupEntryItr.hasNext()) {
			    BackupImage entry = (BackupImage) bkupEntryItr.next();
				// Columns: 0 database or tablespace label, 1 fixed label, 2 mode, 3 start and 4
				// end time, 5 tablespace count or name, 6 media type, 7 locations, 8 source label,
				// 9 D, 10 N.
				String imgType = (entry.isDatabase()) ? Messages.getString("DB2Info.0") : Messages.getString("DB2Info.1"); //$NON-NLS-1$ //$NON-NLS-2$
			    cmlBackupEntries[i][0] = imgType;
			    cmlBackupEntries[i][1] = Messages.getString("DB2Info.4");
			    cmlBackupEntries[i][2] = entry.getMode();
		        cmlBackupEntries[i][3] = DateUtil.formatTimestamp(
		        		entry.getStartTimestamp(),
		                DateUtil.MINI_LOG);
			    cmlBackupEntries[i][4] = DateUtil.formatTimestamp(
			    		entry.getEndTimestamp(),
		                DateUtil.MINI_LOG);
			    // For a database image column 5 is the number of tablespaces; for a tablespace
			    // image it is the requested name or, when none was given, the entry's first
			    // tablespace.
			    if (entry.isDatabase()) {
			    	//DB backup and not Tablespace backup
			    	cmlBackupEntries[i][5] = new StringBuffer().append(entry.getTablespaces().size()).toString();
			    } else {
			    	//Tablespace backup
			    	if (pTabspaceName != null) {
			    		cmlBackupEntries[i][5] = pTabspaceName;
			    	} else {
			    		cmlBackupEntries[i][5] = new StringBuffer().append(entry.getTablespaces().get(0)).toString();
			    	}
			    }
			    cmlBackupEntries[i][6] = entry.getMediaTypeAsString();
			    // Locations are joined with space, semicolon, space, e.g. /bk1 and /bk2 give /bk1
			    // ; /bk2; an entry with no locations leaves column 7 null.
			    Iterator locationItr = entry.getLocations().iterator();
			    while (locationItr.hasNext()) {
			        if (cmlBackupEntries[i][7] == null) {
			        	String loc = locationItr.next().toString();
			            cmlBackupEntries[i][7] = loc;
			        } else {
			            //separate multiple locations
			        	cmlBackupEntries[i][7] =  new StringBuffer().append(
			                    cmlBackupEntries[i][7]).append(" ; ").toString();  //$NON-NLS-1$
			        	cmlBackupEntries[i][7] =  new StringBuffer().append(
			                    cmlBackupEntries[i][7]).append(locationItr.next().toString()).toString();
			        }
			    }

				cmlBackupEntries[i][8] = Messages.getString("DB2Info.5");
				cmlBackupEntries[i][9] = "D";
				cmlBackupEntries[i][10] = "N";
			    
			    // logFiles and startTimes share row index i with the history rows and are built
			    // before any merging below.
			    logFiles[i][0] = DateUtil.formatTimestamp(entry.getStartTimestamp(),
		                DateUtil.FOURTEEN_DIGIT);
			    logFiles[i][1] = entry.getFirstLogFileId();
			    logFiles[i][2] = entry.getLastLogFileId();
			    startTimes[i][0] = DateUtil.formatTimestamp(entry.getEndTimestamp(),
		                DateUtil.FOURTEEN_DIGIT);
			    startTimes[i][1] = DateUtil.formatTimestamp(entry.getStartTimestamp(),
		                DateUtil.FOURTEEN_DIGIT);

			    i++;
			}
		}
		// -1 appends the GDBAPI database backups and 0 the GDBAPI backups of pTabspaceName, then
		// all rows are sorted with BackupImageComparator; any other value returns the history rows
		// only.
		if (pFilterData == -1) {
			//combine CML and NSU backups together for DB backup
			ArrayList data = new ArrayList(Arrays.asList(cmlBackupEntries));
			// The GDBAPI helpers use the CLI connection's alias as the database name and the JDBC
			// connection for the creation-time lookup.
			data.addAll(getNSUBackupImageList(rhf.getDatabaseAlias(), pNSUAPI, connection));
			Collections.sort(data, new BackupImageComparator());
			cmlBackupEntries = (String[][]) data.toArray(new String[data.size()][dataCount]);
		} else if (pFilterData == 0) {
			ArrayList data = new ArrayList(Arrays.asList(cmlBackupEntries));
			data.addAll(getNSUTbspaceBackups(rhf.getDatabaseAlias(), pNSUAPI, connection, pTabspaceName));
			Collections.sort(data, new BackupImageComparator());
			cmlBackupEntries = (String[][]) data.toArray(new String[data.size()][dataCount]);
		}
		return (cmlBackupEntries);
	}
	
	/**
	 * Returns the history backup images that start before pEndTimeStamp, in reverse of
	 * getBackupImages' order, as ten-column rows.
	 */
	public String[][] getTableBackupImages(
			Connection jdbcConnection,
			CLIConnection rhf, String ptabSchema, String ptabName, String pTabspaceName, String pStartTimestamp,
			String pEndTimeStamp) {
		// Both bounds are reduced to 14 digits; pEndTimeStamp must be non-null, and an empty end
		// means no upper filter.
		String startTimestamp14Dit = get14digitTimestamp(pStartTimestamp);
		String endTimestamp14Dit = null;
		String[][] allBackupImages = null;

		if (!pEndTimeStamp.equals(""))
			endTimestamp14Dit = get14digitTimestamp(pEndTimeStamp);

		// Filter value 1 and a null api mean no GDBAPI rows are added.
		allBackupImages = getBackupImages(jdbcConnection,
				rhf, pTabspaceName, startTimestamp14Dit,
				endTimestamp14Dit,
				1,
				null);

		final int dataCount = 10;
		// The all-blank placeholder row or an empty end time skips filtering; the rows are only
		// reversed.
		if (allBackupImages.length == 1 && allBackupImages[0][0].equals(""))
			return reverseArray(allBackupImages);
		else if (pEndTimeStamp.equals(""))
			return reverseArray(allBackupImages);

		//Marker array for to be displayed rows
		boolean[] cmlToBeRetained = new boolean[allBackupImages.length];
		for (int i = 0; i < allBackupImages.length; i++) {
			// Column 3 is read as digits at fixed positions with one separator between fields,
			// e.g. 2004/05/12 13:45:30 becomes 20040512134530.
			String backupStartTS = new StringBuffer()
											.append(
													allBackupImages[i][3]
															.substring(0, 4))
											.append(
													allBackupImages[i][3]
															.substring(5, 7))
											.append(
													allBackupImages[i][3]
															.substring(8, 10))
											.append(
													allBackupImages[i][3]
															.substring(11, 13))
											.append(
													allBackupImages[i][3]
															.substring(14, 16))
											.append(
													allBackupImages[i][3]
															.substring(17, 19))
											.toString();

			cmlToBeRetained[i] = false;

			// A row is kept only if its start is strictly earlier than the end: with end
			// 20040601000000 the example row is kept, while a start equal to the end is dropped.
			if (Long.parseLong(endTimestamp14Dit) > Long.parseLong(backupStartTS))
				cmlToBeRetained[i] = true;

		}

		// currRow counts kept rows by subtracting one for each dropped row.
		int currRow = allBackupImages.length;
		for (int i = 0; i < allBackupImages.length; i++) {
			if (!cmlToBeRetained[i])
				currRow--;

		}

		String[][] selectedElements = null;

		// When every row was dropped, one blank row of ten columns is returned instead of an empty
		// table.
		if (currRow == 0) {
			selectedElements = new String[1][dataCount];
			for (int i = 0; i < dataCount; i++)
				selectedElements[0][i] = ""; //$NON-NLS-1$
		} else {
			selectedElements = new String[currRow][dataCount];
			int insertRow = 0;
			for (int i = 0; i < allBackupImages.length; i++) {
				if (cmlToBeRetained[i]) {
					for (int j = 0; j < dataCount; j++)
						selectedElements[insertRow][j] = allBackupImages[i][j];
					insertRow++;
				}

			}

		}
		// Kept rows keep their relative order until this reversal.
		return reverseArray(selectedElements);
	}
	
	/**
	 * Returns the choose-database label first, then every catalogued alias in directory order, so
	 * the array is one longer than the directory.
	 */
	public static String[] getDBAliases() {
		final String chooseDBLabel = Messages.getString("DB2Info.chooseDatabaseLabel"); //$NON-NLS-1$

		String[] dbAliases = null;
		int i = 0;

		List cmlDBEntries = null;
		
		try {
			cmlDBEntries = DatabaseDirectoryEntry.getDatabases();
		} catch (SQLException sqle) {
			Logger.getRootLogger().error(Messages.getString("DB2Info.databaseListError"), sqle); //$NON-NLS-1$
			// A directory read failure returns null, not a label-only array.
			return null;
		}

		Iterator entryItr = cmlDBEntries.iterator();
		dbAliases = new String[cmlDBEntries.size() + 1];
		dbAliases[i] = chooseDBLabel;
		i++;
		while (entryItr.hasNext()) {
			DatabaseDirectoryEntry entry = (DatabaseDirectoryEntry) entryItr
					.next();
			dbAliases[i] = entry.getAlias();
			i++;
		}

		return dbAliases;
	}
	
	/**
	 * Finds the node of the catalogued database whose alias equals the trimmed name; the
	 * comparison is case-sensitive and the last matching entry wins because the scan never stops
	 * early.
	 */
	public static String getNodename(String pDBName) {
		List cmlDBEntries = null;
		
		try {
			cmlDBEntries = DatabaseDirectoryEntry.getDatabases();
		} catch (SQLException sqle) {
			Logger.getRootLogger().error(Messages.getString("DB2Info.databaseListError"), sqle); //$NON-NLS-1$
			return null;
		}

		Iterator entryItr = cmlDBEntries.iterator();
		String node = null;
		int i=1;
		// pDBName must be non-null; only the argument is trimmed, never the directory aliases.
		pDBName = pDBName.trim();
		while (entryItr.hasNext()) {
			DatabaseDirectoryEntry entry = (DatabaseDirectoryEntry) entryItr.next();
			if (entry.getAlias().equals(pDBName)) {
				node = entry.getNode();
			}
			i++;
		}

		// An uncatalogued name falls back to CLIConnection's default instance; a directory read
		// error has already returned null before this.
		if (node == null) {
			node = CLIConnection.getDefaultInstance();
		}
		return node;
	}
	
	/**
	 * @param jdbcDBConnection
	 * @return a Date value or the current date on failure
	 */
	public static Date getApproximateDbCreateTime(Connection jdbcDBConnection) {
		// The creation time of SYSCATSPACE stands in for the database creation time.
		Statement stmt = null;
		Date retDate = null;
		ResultSet rs = null;
		String query;
		
		query = "select create_time from syscat.tablespaces where tbspace = 'SYSCATSPACE'"; //$NON-NLS-1$

		try {
			stmt = jdbcDBConnection.createStatement();
			
			rs = stmt.executeQuery(query);
			
			if (rs.next()) {
				retDate = rs.getTimestamp("create_time");
			}

		} catch (SQLException se) {
			Logger.getRootLogger().error(Messages.getString("DB2Info.databaseCreateTimeQueryError"), se); //$NON-NLS-1$
		} finally {
			if (rs != null) {
				try {
					rs.close();
					rs = null;
				} catch (SQLException rne) {
					Logger.getRootLogger().error(Messages.getString("DB2Info.closeResultsetError"), rne); //$NON-NLS-1$
				}
			}

			if (stmt != null) {
				try {
					stmt.close();
					stmt = null;
				} catch (SQLException rne) {
					Logger.getRootLogger().error(Messages.getString("DB2Info.closeStatementError"), rne); //$NON-NLS-1$
				}
			}
		}
		// No row or a query failure yields the current time, so callers never receive null.
		if (retDate == null) {
			retDate = new Date();
		}
		
		return retDate;
	}

	/**
	 * @param jdbcConnection
	 * @param objType
	 *            0=tablespace, 1=table
	 * @param name the tablespace name, or the table schema
	 * @param definer the tablespace definer, or the table name
	 * @return true if no matching catalog entry exists
	 */
	public boolean isDropped(Connection jdbcConnection, int objType, String name, String definer) {
		// objType 0 checks syscat.tablespaces by name and, when definer is non-null, by definer;
		// every other value checks syscat.tables with name as the schema and definer as the table
		// name.
		Statement stmt = null;
		ResultSet rs = null;
		String query;
		int i = 0;
		boolean dropped = false;

		try {
			stmt = jdbcConnection.createStatement();

			if (objType == 0) {
				if (definer == null) {
					query = new StringBuffer(
							"select 'x' from syscat.tablespaces where tbspace = '").append(escapeLiteral(name)).append("'").toString(); //$NON-NLS-1$
				} else {
					query = new StringBuffer(
							"select 'x' from syscat.tablespaces where tbspace = '").append(escapeLiteral(name)).append("' and definer = '").append(escapeLiteral(definer)).append("'").toString(); //$NON-NLS-1$
				}
			} else {
				query = new StringBuffer(
				"select 'x' from syscat.tables where tabschema = '").append(escapeLiteral(name)).append("' and tabname = '").append(escapeLiteral(definer)).append("'").toString(); //$NON-NLS-1$
			}
			
			rs = stmt.executeQuery(query);
			// Any number of matching rows counts as present; only zero rows returns true.
			while (rs.next()) {
				i++;
			}
			if (i == 0) {
				dropped = true;
			}
		} catch (SQLException se) {
			// A query failure is logged and reported as not dropped, since dropped is still false.
			Logger.getRootLogger().error(Messages.getMessage("DB2Info.droppedStatusQueryError", name, definer), se); //$NON-NLS-1$
		} finally {
			if (rs != null) {
				try {
					rs.close();
					rs = null;
				} catch (SQLException rne) {
					Logger.getRootLogger().error(Messages.getString("DB2Info.closeResultsetError"), rne); //$NON-NLS-1$
				}
			}

			if (stmt != null) {
				try {
					stmt.close();
					stmt = null;
				} catch (SQLException rne) {
					Logger.getRootLogger().error(Messages.getString("DB2Info.closeStatementError"), rne); //$NON-NLS-1$
				}
			}
		}
		return dropped;
	}

	/**
	 * Generic existence check: each comma-separated column in aSysCatColName is paired by position
	 * with aColValues, so aColValues needs at least as many entries as there are columns.
	 */
	public static boolean isDropped(Connection jdbcConnection,
			String[] aColValues,
			String aSysCatColName, int objType, String sysCatViewName) {
		Statement stmt = null;
		ResultSet rs = null;
		int i = 0, j = 0;
		boolean dropped = false;

		try {
			stmt = jdbcConnection.createStatement();

			StringBuffer sBuffer = new StringBuffer("select 'x' from"); //$NON-NLS-1$

			// objType 41 reads the view from the sysibm schema; every other value reads it from
			// syscat.
			if (objType != 41)
				sBuffer.append(" syscat.");
			else
				sBuffer.append(" sysibm.");

			sBuffer.append(sysCatViewName);
			sBuffer.append(" where ");
			// Column and view names go into the SQL as given and only the values are escaped; e.g.
			// columns TABSCHEMA,TABNAME with values A and B on view TABLES give select 'x' from
			// syscat.TABLES where TABSCHEMA = 'A' AND TABNAME = 'B'.
			StringTokenizer st = new StringTokenizer(aSysCatColName, ",");
			while (st.hasMoreTokens()) {
				sBuffer.append(st.nextToken()).append(" = '").append(escapeLiteral(aColValues[i])).append("'");
				if (st.hasMoreTokens())
					sBuffer.append(" AND ");
				i++;
			}

			rs = stmt.executeQuery(sBuffer.toString());

			while (rs.next()) {
				j++;
			}
			// As in the instance overload, zero rows means dropped and a query error means false.
			if (j == 0) {
				dropped = true;
			}
		} catch (SQLException se) {
			Logger.getRootLogger().error(
				Messages.getString("DB2Info.droppedStatusQueryError2"),
				se); //$NON-NLS-1$
		} finally {
			if (rs != null) {
				try {
					rs.close();
					rs = null;
				} catch (SQLException rne) {
					Logger.getRootLogger().error(
						Messages.getString("DB2Info.closeResultsetError"),
						rne); //$NON-NLS-1$
				} 
			}

			if (stmt != null) {
				try {
					stmt.close();
					stmt = null;
				} catch (SQLException rne) {
					Logger.getRootLogger().error(
						Messages.getString("DB2Info.closeStatementError"),
						rne); //$NON-NLS-1$
				} 
			}
		}
		return dropped;
	}
	/**
	 * get all the tablespace ids present
	 * 
	 * @param jdbcConnection
	 * @return
	 */
	public Vector getAllTids(Connection jdbcConnection) {
		// Returns distinct tablespace ids as Integer objects; on error the ids gathered so far are
		// returned.
		Statement stmt = null;
		ResultSet rs = null;
		String query;
		Vector tids = new Vector();

		try {
			stmt = jdbcConnection.createStatement();
			// The history table is read only when rtablespacesExists was set beforehand; otherwise
			// the current catalog is read.
			if (DB2Info.getRTablespacesExists()) {
				query = new StringBuffer(
				"select distinct tbspaceid from SYSTOOLS.ARY_TABLESPACES").toString(); //$NON-NLS-1$ 
				rs = stmt.executeQuery(query);
			} else {
				query = new StringBuffer(
				"select distinct tbspaceid from SYSCAT.TABLESPACES").toString(); //$NON-NLS-1$
				rs = stmt.executeQuery(query);
			}

			while (rs.next()) {
				int tid = rs.getInt("tbspaceid"); //$NON-NLS-1$
				tids.addElement(new Integer(tid));
			}

		} catch (SQLException se) {
			Logger.getRootLogger().error(Messages.getString("DB2Info.tablespaceIdsQueryError"), se); //$NON-NLS-1$ 
		} finally {
			if (rs != null) {
				try {
					rs.close();
					rs = null;
				} catch (SQLException rne) {
					Logger.getRootLogger().error(
						Messages.getString("DB2Info.closeResultsetError"),
						rne); //$NON-NLS-1$
				}
			}

			if (stmt != null) {
				try {
					stmt.close();
					stmt = null;
				} catch (SQLException rne) {
					Logger.getRootLogger().error(
						Messages.getString("DB2Info.closeStatementError"),
						rne); //$NON-NLS-1$
				}
			}
		}

		return tids;
	}

	/**
	 * Returns the tablespace a table lived in at the given time, or its current one when no
	 * history table exists; an empty string means none was found.
	 */
	public String getTablespaceByTable(Connection jdbcConnection, String tabSchema, 
		String tabName, String timestamp)
	{
		Statement stmt = null;
		ResultSet rs = null;
		String tspaceName = ""; //$NON-NLS-1$

		try {

			stmt = jdbcConnection.createStatement();
			// rtablesExists chooses the versioned lookup; on the catalog path timestamp plays no
			// part.
			if (DB2Info.getRTablesExists()) {
				rs = stmt.executeQuery(
					new StringBuffer("select tbspace, alter_time1 from ") //$NON-NLS-1$
					.append("SYSTOOLS.ARY_TABLES") //$NON-NLS-1$
					.append(" where tabschema = '").append(escapeLiteral(tabSchema)) //$NON-NLS-1$
					.append("' and tabname = '").append(escapeLiteral(tabName)).append("'") //$NON-NLS-1$ //$NON-NLS-2$
					.append(" order by alter_time1") //$NON-NLS-1$
					.toString()); 
				
				// Versions are read in alter_time1 order; each one, converted to yyyy/MM/dd
				// HH:mm:ss, is compared as text with timestamp, which must use that same form for
				// the text order to follow time.
				while (rs.next()) {
					String sAlterTime1 = rs.getString("alter_time1"); //$NON-NLS-1$
					sAlterTime1 = new StringBuffer().append(sAlterTime1.substring(0, 4))
						.append("/").append(sAlterTime1.substring(5, 7)) //$NON-NLS-1$
						.append("/").append(sAlterTime1.substring(8, 10)) //$NON-NLS-1$
						.append(" ").append(sAlterTime1.substring(11, 19)) //$NON-NLS-1$
						.toString();
					int iCompAlterTime1 = sAlterTime1.compareTo(timestamp);
					// The first version altered at or after timestamp stops the scan, so the
					// result is the last earlier version's tablespace; e.g. versions from
					// 2004/01/01 in TS1 and 2004/06/01 in TS2 give TS1 for 2004/03/01 and an empty
					// string for 2003/12/31.
					if (iCompAlterTime1 >= 0) {
						break;
					}				
					tspaceName = rs.getString("tbspace"); //$NON-NLS-1$					
				}
			} else {
				rs = stmt.executeQuery(
					new StringBuffer("select tbspace from ") //$NON-NLS-1$
					.append("SYSCAT.TABLES") //$NON-NLS-1$
					.append(" where tabschema = '") //$NON-NLS-1$
					.append(escapeLiteral(tabSchema))
					.append("' and tabname = '") //$NON-NLS-1$
					.append(escapeLiteral(tabName))
					.append("'") //$NON-NLS-1$
					.toString());
			
				// Only the first catalog row is used.
				if (rs.next()) {
					tspaceName = rs.getString("tbspace"); //$NON-NLS-1$
				}
			}
	} catch (SQLException sqle) {
			Logger.getRootLogger().error(
				Messages.getMessage("DB2Info.tablespaceQueryError2",
					tabSchema, tabName), sqle); //$NON-NLS-1$
		} finally {
			if (rs != null) {
				try {
					rs.close();
					rs = null;
				} catch (SQLException sqle) {
					Logger.getRootLogger().error(
						Messages.getString("DB2Info.closeResultsetError"),
						sqle); //$NON-NLS-1$
				}
			}
			
			if (stmt != null) {
				try {
					stmt.close();
					stmt = null;
				} catch (SQLException sqle) {
					Logger.getRootLogger().error(
						Messages.getString("DB2Info.closeStatementError"),
						sqle); //$NON-NLS-1$
				}
			}
		}
		return tspaceName;
	}

	/**
	 * 
	 * @param jdbcConnection
	 * @param tspaceName
	 * @return the create timestamp for the selected tablespace
	 */
	public String getCurrentTablespaceObjectCreateTime(
		Connection jdbcConnection, String tspaceName, String ngName) {
		// Both tablespace name and nodegroup must match; the first row's create time is returned
		// in 14-digit form, and no row or an error returns null.
		Statement stmt = null;
		ResultSet rs = null;
		String query;
		String sCTS = null;

		query = new StringBuffer(
		"select create_time from ").append("syscat.tablespaces").append(" where tbspace = '").append(escapeLiteral(tspaceName)).append("'").append(" and ngname = '").append(escapeLiteral(ngName)).append("'").toString(); //$NON-NLS-1$

		try {
			stmt = jdbcConnection.createStatement();

			rs = stmt.executeQuery(query);

			if (rs.next()) {
				// The value is trimmed before reduction, so a trimmed value of exactly 14
				// characters comes back unchanged.
				sCTS = rs.getString("create_time").trim(); //$NON-NLS-1$
				sCTS = get14digitTimestamp(sCTS);
			}

		} catch (SQLException se) {
			Logger.getRootLogger().error(
				Messages.getMessage("DB2Info.tablespaceCreateTimeQueryError",tspaceName),
				se); //$NON-NLS-1$
		} finally {
			if (rs != null) {
				try {
					rs.close();
					rs = null;
				} catch (SQLException rne) {
					Logger.getRootLogger().error(
						Messages.getString("DB2Info.closeResultsetError"),
						rne); //$NON-NLS-1$
				} 
			}

			if (stmt != null) {
				try {
					stmt.close();
					stmt = null;
				} catch (SQLException rne) {
					Logger.getRootLogger().error(
						Messages.getString("DB2Info.closeStatementError"),
						rne); //$NON-NLS-1$
				} 
			}
		}
		return sCTS;
	}
	
	public int findNumTablesForBackupImage(
			Connection jdbcConnection,
			String backupImgTimestamp, 
			String tabspaceName)
	{		
		// Counts tables of type T, U or H, optionally limited to one tablespace.
		ResultSet rs = null;
		final StringBuffer query = new StringBuffer("SELECT COUNT(*) FROM");
		int numRows = 0;
		DateTime dateTime = new DateTime();
		Statement stmt = null;

		String sql = null;
		if (DB2Info.getRTablesExists()) {
			//systools
			dateTime.setTimestamp(backupImgTimestamp,1);
			String dbTimestamp = dateTime.getTimestamp(2);
			// A table version counts when the backup time falls within its ALTER_TIME1 to
			// ALTER_TIME2 range, both ends included.
			query.append(
					" SYSTOOLS.ARY_TABLES").append(" WHERE ALTER_TIME1 <= '").append(
							dbTimestamp).append("' AND ALTER_TIME2 >= '").append(
									dbTimestamp).append("'").append(" AND (TYPE = 'T' OR ");
			query.append("TYPE = 'U' OR ").append("TYPE = 'H')");
			if (tabspaceName != null) {
				query.append(" AND TBSPACE = '").append(escapeLiteral(tabspaceName)).append("'");
			}
			sql = query.toString(); 
		} else {
			//catalog
			query.append(" SYSCAT.TABLES").append(" WHERE (TYPE = 'T' OR ").append(
					"TYPE = 'U' OR ").append("TYPE = 'H')");
			// Without the history table the count covers current catalog tables and the backup
			// time plays no part.
			if (tabspaceName != null) {
				query.append(" AND TBSPACE = '").append(escapeLiteral(tabspaceName)).append("'");
			}
			sql = query.toString();
		}


		// COUNT(*) returns one row; a failure prints the stack trace and returns 0, and the
		// finally block closes both objects through cleanUp.
		try {
		stmt = jdbcConnection.createStatement();
		rs = stmt.executeQuery(sql);
		rs.next();
		numRows = rs.getInt(1);
		return numRows;
		} catch (SQLException e) {
			e.printStackTrace();
			return numRows;
		} finally {
			cleanUp(stmt, rs);
		}
	}

	/**
	 * Returns the trimmed names of tablespaces that had a version valid at the backup time, or
	 * current ones when no history applies.
	 */
	public String[] findTablespacesForDatabase(Connection jdbcConnection, String backupImgTimestamp) {
		String[] numTables = null;
		int numRows = 0, i=0;
		ResultSet rs = null;
		String sql = null;
		final StringBuffer query = new StringBuffer("SELECT TBSPACE FROM "); //$NON-NLS-1$
		DateTime dateTime = new DateTime();
		Statement stmt = null;
		
		dateTime.setTimestamp(backupImgTimestamp, 1);
		String dbTimestamp = dateTime.getTimestamp(2);
		try {
			if (DB2Info.getRTablespacesExists()) {
				//systools, versions valid at the timestamp
				query.append("SYSTOOLS.ARY_TABLESPACES WHERE ALTER_TIME1 <= '"); //$NON-NLS-1$
				query.append(dbTimestamp).append("' AND ALTER_TIME2 >= '").append( //$NON-NLS-1$
						dbTimestamp).append("'"); //$NON-NLS-1$
				sql = query.toString();
				
				stmt = jdbcConnection.createStatement();
				rs = stmt.executeQuery(sql);

				// The query is run once to count rows for sizing the array and then again on the
				// same statement to fill it.
				while (rs.next()) {
					numRows++;

				}
				// When no history version was valid at that time, the method falls back to the
				// current catalog tablespaces and returns them directly.
				if (numRows == 0) {
					query.setLength(0);
					query.append("SELECT TBSPACE FROM SYSCAT.TABLESPACES"); //$NON-NLS-1$
					sql = query.toString();
					cleanUp(stmt, rs);

					stmt = jdbcConnection.createStatement();
					rs = stmt.executeQuery(sql);
					while (rs.next()) {
						numRows++;
					}
					numTables = new String[numRows];
					rs = stmt.executeQuery(sql);
					while (rs.next()) {
						numTables[i] = rs.getString(1).trim();
						i++;
					}
					return numTables;
				}
				
				numTables = new String[numRows];
				rs = stmt.executeQuery(sql);
				while (rs.next()) {
					numTables[i] = rs.getString(1).trim();
					i++;
				}
			} else {
				//catalog
				sql = query.append("SYSCAT.TABLESPACES").toString(); //$NON-NLS-1$
				stmt = jdbcConnection.createStatement();
				rs = stmt.executeQuery(sql);
				while (rs.next()) {
					numRows++;
				}
				numTables = new String[numRows];
				rs = stmt.executeQuery(sql);
				while (rs.next()) {
					numTables[i] = rs.getString(1).trim();
					i++;
				}
			}
		} catch (SQLException e) {
			// On error whatever array was built so far, or null if none was allocated, is
			// returned.
			Logger.getRootLogger().error(
				Messages.getString("DB2Info.tablespaceTimeQueryError"),
				e); //$NON-NLS-1$
		} finally {
			cleanUp(stmt, rs);
		}

		return numTables;
	}

	/**
	 * Closes the result set before the statement and logs, instead of throwing, any close failure;
	 * either argument may be null.
	 */
	private void cleanUp(Statement stmt, ResultSet rs) {
		if (rs != null) {
			try {
				rs.close();
				rs = null;
			} catch (SQLException rne) {
				Logger.getRootLogger().error(
					Messages.getString("DB2Info.closeResultsetError"),
					rne); //$NON-NLS-1$
			} 
		}

		if (stmt != null) {
			try {
				stmt.close();
				stmt = null;
			} catch (SQLException rne) {
				Logger.getRootLogger().error(
					Messages.getString("DB2Info.closeStatementError"),
					rne); //$NON-NLS-1$
			} 
		}
	}

	/**
	 * Doubles single quotes so the value can be placed inside an SQL string literal.
	 */
	private static String escapeLiteral(String value) {
		// E.g. O'Brien becomes O''Brien; null comes back as null, which StringBuffer.append writes
		// as the text null, and percent and underscore are left alone, so they still act as LIKE
		// wildcards.
		if (value == null) {
			return null;
		}
		return value.replace("'", "''");
	}

	/**
	 * Returns the tablespace id valid at timestamp, or -1 when nothing is found or the query
	 * fails.
	 */
	public int getTID(Connection jdbcConnection, String pTabspaceName, String timestamp) {
		Statement stmt = null;
		ResultSet rs = null;
		String query;
		int tid = -1;
		
		if (DB2Info.getRTablespacesExists()) {
			// timestamp must be 14 digits or already in JDBC form, since Timestamp.valueOf runs
			// outside the try block and an unparsable value throws IllegalArgumentException to the
			// caller.
			Timestamp historicTS = Timestamp.valueOf(getDB2Timestamp(timestamp));
			query = new StringBuffer(
					"select distinct tbspaceid, alter_time1 from ").append("SYSTOOLS.ARY_TABLESPACES").append(" where tbspace like '").append(escapeLiteral(pTabspaceName)).append("' order by alter_time1").toString(); 

			try {
				stmt = jdbcConnection.createStatement();

				rs = stmt.executeQuery(query);
				Timestamp currAlterTime1 = null;
				boolean histRecFound = false;
				// Walking versions in alter_time1 order, each version not after historicTS
				// replaces tid; the first later version ends the walk and supplies tid only if no
				// earlier version existed. E.g. versions from January with id 3 and June with id 7
				// give 3 for March, 7 for December, and 3 for a time before January.
				while (rs.next()) {
					currAlterTime1 = rs.getTimestamp("alter_time1"); //$NON-NLS-1$
					boolean curCurRec = false;
					// A version altered exactly at historicTS is not after it, so it counts as
					// historical.
					if (currAlterTime1.after(historicTS)) {
						curCurRec = true;
					}
					
					//keep the last historical version
					if (curCurRec && histRecFound) {
						break;
					}

					tid = rs.getInt("tbspaceid"); //$NON-NLS-1$
					
					if (curCurRec) {
						break;
					} else {
						histRecFound = true;
					}
				} 

			} catch (Exception e) {
				Logger.getRootLogger().error(
					Messages.getMessage("DB2Info.tablespaceIdQueryError", pTabspaceName), e); //$NON-NLS-1$
			} finally {
				if (rs != null) {
					try {
						rs.close();
						rs = null;
					} catch (SQLException rne) {
						Logger.getRootLogger().error(
							Messages.getString("DB2Info.closeResultsetError"),
							rne); //$NON-NLS-1$
					}
				}

				if (stmt != null) {
					try {
						stmt.close();
						stmt = null;
					} catch (SQLException rne) {
						Logger.getRootLogger().error(
							Messages.getString("DB2Info.closeStatementError"),
							rne); //$NON-NLS-1$
					}
				}

			}
		} else {
			// Without the history table the first current catalog match is used; since LIKE is
			// used, wildcards in the name can match several tablespaces.
			query = new StringBuffer(
			"select tbspaceid from ").append("syscat.tablespaces").append(" where tbspace like '").append(escapeLiteral(pTabspaceName)).append("'").toString(); //$NON-NLS-1$

			try {
				stmt = jdbcConnection.createStatement();

				rs = stmt.executeQuery(query);
				if (rs.next()) {
					tid = rs.getInt("tbspaceid"); //$NON-NLS-1$
				}

			} catch (Exception se) {
				Logger.getRootLogger().error(
					Messages.getMessage("DB2Info.tablespaceIdQueryError", pTabspaceName), se); //$NON-NLS-1$
			} finally {
				if (rs != null) {
					try {
						rs.close();
						rs = null;
					} catch (SQLException rne) {
						Logger.getRootLogger().error(
							Messages.getString("DB2Info.closeResultsetError"),
							rne); //$NON-NLS-1$
					}
				}

				if (stmt != null) {
					try {
						stmt.close();
						stmt = null;
					} catch (SQLException rne) {
						Logger.getRootLogger().error(
							Messages.getString("DB2Info.closeStatementError"),
							rne); //$NON-NLS-1$
					}
				}

			}
		}
		return tid;
	}

	/**
	 * 
	 * @param jdbcConnection
	 * @param pTabspaceName
	 * @return 1=DMS, 0=SMS
	 */
	public int getTablespaceType(Connection jdbcConnection, String pTabspaceName, String timestamp) {
		// Same version walk as getTID, returning 0 when tbspacetype is S and 1 for any other code;
		// with no matching version or on error the result stays 0.
		Statement stmt = null;
		ResultSet rs = null;
		String query;
		int tspaceType = 0;
		
		if (DB2Info.getRTablespacesExists()) {
			Timestamp historicTS = Timestamp.valueOf(getDB2Timestamp(timestamp));
			query = new StringBuffer(
					"select distinct tbspacetype, alter_time1 from ").append("SYSTOOLS.ARY_TABLESPACES").append(" where tbspace like '").append(escapeLiteral(pTabspaceName)).append("' order by alter_time1").toString(); 

			try {
				stmt = jdbcConnection.createStatement();

				rs = stmt.executeQuery(query);
				Timestamp currAlterTime1 = null;
				boolean histRecFound = false;
				while (rs.next()) {
					currAlterTime1 = rs.getTimestamp("alter_time1"); //$NON-NLS-1$
					boolean curCurRec = false;
					if (currAlterTime1.after(historicTS)) {
						curCurRec = true;
					}
					
					//keep the last historical version
					if (curCurRec && histRecFound) {
						break;
					}

					if (rs.getString("tbspacetype").trim().equals("S")) {
						tspaceType = 0;
					} else {
						tspaceType = 1;
					}
					
					if (curCurRec) {
						break;
					} else {
						histRecFound = true;
					}
				} 

			} catch (Exception e) {
				Logger.getRootLogger().error(
					Messages.getMessage("DB2Info.tablespaceTypeQueryError", pTabspaceName), e); //$NON-NLS-1$
			} finally {
				if (rs != null) {
					try {
						rs.close();
						rs = null;
					} catch (SQLException rne) {
						Logger.getRootLogger().error(
							Messages.getString("DB2Info.closeResultsetError"),
							rne); //$NON-NLS-1$
					}
				}

				if (stmt != null) {
					try {
						stmt.close();
						stmt = null;
					} catch (SQLException rne) {
						Logger.getRootLogger().error(
							Messages.getString("DB2Info.closeResultsetError"),
							rne); //$NON-NLS-1$
					}
				}

			}
		} else {
			query = new StringBuffer(
			"select tbspacetype from ").append("syscat.tablespaces").append(" where tbspace like '").append(escapeLiteral(pTabspaceName)).append("'").toString(); //$NON-NLS-1$

			try {
				stmt = jdbcConnection.createStatement();

				rs = stmt.executeQuery(query);
				if (rs.next()) {
					if (rs.getString("tbspacetype").trim().equals("S")) {
						tspaceType = 0;
					} else {
						tspaceType = 1;
					}
				}

			} catch (Exception se) {
				Logger.getRootLogger().error(
					Messages.getMessage("DB2Info.tablespaceTypeQueryError", pTabspaceName), se); //$NON-NLS-1$
			} finally {
				if (rs != null) {
					try {
						rs.close();
						rs = null;
					} catch (SQLException rne) {
						Logger.getRootLogger().error(
							Messages.getString("DB2Info.closeResultsetError"),
							rne); //$NON-NLS-1$
					}
				}

				if (stmt != null) {
					try {
						stmt.close();
						stmt = null;
					} catch (SQLException rne) {
						Logger.getRootLogger().error(
							Messages.getString("DB2Info.closeStatementError"),
							rne); //$NON-NLS-1$
					}
				}

			}
		}
		return tspaceType;
	}
	
	/**
	 * Gets a list of tablespaces row by row (to handle attribute changes)
	 * 
	 * @param jdbcConnection the JDBC connection
	 * @param namePattern the object name match pattern
	 * @param definerPattern the object creator match pattern
	 * @param timestamp the timestamp for the most recent historical object
	 *  to be returned
	 * @param rts true to translate '*' wildcards and match the definer as a pattern
	 * @return an 2D array of database attribute details
	 */
	public String[][] getTablespaceList(Connection jdbcConnection, 
		String namePattern, String definerPattern, String timestamp, 
		boolean rts)
	{
		// Returns ten-column tablespace rows: name, id, definer, nodegroup, bufferpool id, drop
		// recovery, dropped label, create time, alter time and version end time.
		Statement stmt = null, stmtRS = null;
		ResultSet rs = null, rsRS = null;
		String query, queryRS;
		boolean trimMatch = false;
		int matchType = 1;
		
		//determine whether the definer is matched as a pattern
		if (rts) {
			// With rts, '*' becomes '%' in both patterns, and definerPattern must be non-null and
			// non-empty because its characters are examined.
			namePattern = new String(namePattern.replace('*', '%'));
			definerPattern = new String(definerPattern.replace('*', '%'));

			int matchStrLen = definerPattern.length();
			// A definer ending in % uses plain LIKE; one ending in _ or holding % or _ earlier
			// uses LIKE on rtrim of the columns; otherwise the definer is compared with =. E.g.
			// ADM* becomes ADM% with plain LIKE, while A_MIN gets the rtrim form.
			if (definerPattern.charAt(matchStrLen - 1) == '%') {
				matchType = 2;
			}
			else if (definerPattern.charAt(matchStrLen - 1) == '_') {
				trimMatch = true;
				matchType = 2;
			} else {
				for (int i = 0; i < matchStrLen - 1; i++) {
					if (definerPattern.charAt(i) == '%' || 
						definerPattern.charAt(i) == '_') 
					{
						trimMatch = true;
						matchType = 2;
						break;
					}
				}
			}
		}
		String[] createRestoreVersionsRow = null;
		java.util.Vector currentRows = new java.util.Vector();
		String currentRow[] = null, tabspaceName = null, definer = null;
	    strErrorMsg = null;
	    String[][] createRestoreVersions = null;
	    
		// Three sources: history with a timestamp gives one version per tablespace at that time,
		// history without a timestamp gives every version, and the catalog gives current
		// tablespaces only.
		if (DB2Info.getRTablespacesExists()) {
		    if (timestamp != null) {
				query = new StringBuffer(
				"select distinct tbspaceid, tbspace").toString();
		
				// historicTS is built outside any try block, so a timestamp that Timestamp.valueOf
				// rejects throws to the caller before any query runs.
				java.sql.Timestamp historicTS = Timestamp.valueOf(getDB2Timestamp(timestamp));
				
				// Definer is selected, and later used to narrow each version query, only when a
				// definer pattern was given.
				if (definerPattern != null) {
					query = new StringBuffer(
							"select distinct tbspaceid, tbspace, definer").toString(); //$NON-NLS-1$
				}
				
				query = new StringBuffer(query)
			    	.append(" from ").append("SYSTOOLS.ARY_TABLESPACES").toString(); //$NON-NLS-1$
		
				// matchType 1 with a null definer filters on name alone; matchType 2 is only
				// reached with rts, which requires a definer pattern.
				switch (matchType) {
				case 1:
					if (definerPattern != null) {
						query = new StringBuffer(query)
							.append(" where tbspace like '").append(escapeLiteral(namePattern)) //$NON-NLS-1$
							.append("' and definer = '").append(escapeLiteral(definerPattern)) //$NON-NLS-1$
							.append("'").toString(); //$NON-NLS-1$
					} else {
						query = new StringBuffer(query)
							.append(" where tbspace like '").append(escapeLiteral(namePattern)) //$NON-NLS-1$
							.append("'").toString(); //$NON-NLS-1$
					}
					break;
	
				case 2:
					if (trimMatch) {
						query = new StringBuffer(query)
							.append(" where rtrim(tbspace) like '").append(escapeLiteral(namePattern)) //$NON-NLS-1$
							.append("' and rtrim(definer) like '").append(escapeLiteral(definerPattern)) //$NON-NLS-1$
							.append("'").toString(); //$NON-NLS-1$
					} else {
						query = new StringBuffer(query)
							.append(" where tbspace like '").append(escapeLiteral(namePattern)) //$NON-NLS-1$
							.append("' and definer like '").append(escapeLiteral(definerPattern)) //$NON-NLS-1$
							.append("'").toString(); //$NON-NLS-1$
					}
	
						break;
				}
				
				if (definerPattern != null) {
					query = new StringBuffer(query).append(" order by tbspaceid, definer, tbspace").toString(); //$NON-NLS-1$
				} else {
					query = new StringBuffer(query).append(" order by tbspaceid, tbspace").toString(); //$NON-NLS-1$
				}
					
				try {
					stmt = jdbcConnection.createStatement();
		
					rs = stmt.executeQuery(query);
						
					// The version query is rebuilt for each tablespace named by the outer query
					// and run on its own statement while the outer result set stays open.
					queryRS = "select distinct tbspace, tbspaceid, definer, ngname, " + //$NON-NLS-1$
							"bufferpoolid, drop_recovery, create_time, " + //$NON-NLS-1$
							"alter_time1, version_end_time from SYSTOOLS.ARY_TABLESPACES"; //$NON-NLS-1$
									
					while (rs.next()) {
						tabspaceName = rs.getString("tbspace").trim(); //$NON-NLS-1$
						if (definerPattern != null) {
							definer = rs.getString("definer").trim(); //$NON-NLS-1$
						}						
						
						String versionQuery;
						if (definerPattern != null) {
							versionQuery = new StringBuffer(queryRS).append(" where tbspace = '") 
								.append(escapeLiteral(tabspaceName)).append("' and ") //$NON-NLS-1$
								.append("definer = '").append(escapeLiteral(definer)) //$NON-NLS-1$
								.append("'").toString(); //$NON-NLS-1$							
						} else {
							versionQuery = new StringBuffer(queryRS).append(" where tbspace = '") 
								.append(escapeLiteral(tabspaceName)).append("'").toString(); //$NON-NLS-1$
						}
						
						versionQuery = new StringBuffer(versionQuery).append(" order by alter_time1").toString(); //$NON-NLS-1$
												
						try {
							stmtRS = jdbcConnection.createStatement();
							rsRS = stmtRS.executeQuery(versionQuery);
							
							boolean histRecFound = false;
							// Same walk as getTID: the last version not after historicTS fills the
							// row, and if the first version is already later the row is blanked
							// and so never listed.
							while (rsRS.next()) {
								java.sql.Timestamp currAlterTime1 = 
									rsRS.getTimestamp("alter_time1");
								boolean curCurRec = false;
								if (currAlterTime1.after(historicTS)) {
									curCurRec = true;
								}
								
								//keep the last historical version
								if (curCurRec && histRecFound) {
									break;
								}
								
								createRestoreVersionsRow = new String[10];
								createRestoreVersionsRow[0] = rsRS.getString("tbspace").trim(); //$NON-NLS-1$
								createRestoreVersionsRow[1] = Integer.toString(rsRS.getInt("tbspaceid")).trim(); //$NON-NLS-1$
								createRestoreVersionsRow[2] = rsRS.getString("definer").trim(); //$NON-NLS-1$
								createRestoreVersionsRow[3] = rsRS.getString("ngname").trim(); //$NON-NLS-1$
								createRestoreVersionsRow[4] = Integer.toString(rsRS.getInt("bufferpoolid")).trim(); //$NON-NLS-1$
								createRestoreVersionsRow[5] = rsRS.getString("drop_recovery").trim(); //$NON-NLS-1$
								createRestoreVersionsRow[6] = Messages.getString("DB2Info.noLabel");
	
								createRestoreVersionsRow[7] = rsRS.getString("create_time").trim(); //$NON-NLS-1$
								createRestoreVersionsRow[8] = 
									currAlterTime1.toString().trim();
								// A null version_end_time becomes an empty string so every column
								// holds text.
								if (rsRS.getString("version_end_time") != null) {
									createRestoreVersionsRow[9] = rsRS.getString("version_end_time").trim(); //$NON-NLS-1$
								} else {
									createRestoreVersionsRow[9] = ""; //$NON-NLS-1$
								}
								
								//only a current version exists, so there is nothing to list
								if (curCurRec) {
									createRestoreVersionsRow = new String[10];
									createRestoreVersionsRow[0] = ""; //$NON-NLS-1$ // tablespace name
									createRestoreVersionsRow[1] = ""; //$NON-NLS-1$ // tablespace id
									createRestoreVersionsRow[2] = ""; //$NON-NLS-1$ // creator
									createRestoreVersionsRow[3] = ""; //$NON-NLS-1$ // nodegroup
									createRestoreVersionsRow[4] = ""; //$NON-NLS-1$ // bufferpool
									createRestoreVersionsRow[5] = ""; //$NON-NLS-1$ // drop recovery
									createRestoreVersionsRow[6] = ""; //$NON-NLS-1$ // dropped
									createRestoreVersionsRow[7] = ""; //$NON-NLS-1$ // create time
									createRestoreVersionsRow[8] = ""; //$NON-NLS-1$ // alter time
									createRestoreVersionsRow[9] = ""; //$NON-NLS-1$ // version end time
									break;
								}
								
								histRecFound = true;
							}
							
						} catch(Exception sqle2) {
							strErrorMsg = sqle2.getMessage();
							Logger.getRootLogger().error(
							   Messages.getString("DB2Info.tablespaceVersionListQueryError"),
							   sqle2);
						} finally {
							if (rsRS != null) {
								try {
									rsRS.close();
									rsRS = null;
								} catch (SQLException rne) {
									Logger.getRootLogger().error(
										Messages.getString("DB2Info.closeResultsetError"),
										rne); //$NON-NLS-1$
								} 
							}
						
							if (stmtRS != null) {
								try {
									stmtRS.close();
									stmtRS = null;
								} catch (SQLException rne) {
									Logger.getRootLogger().error(
										Messages.getString("DB2Info.closeStatementError"),
										rne); //$NON-NLS-1$
								} 
							}
						}
		
						// The yes label replaces no when the name is absent from
						// syscat.tablespaces; blank rows end with an empty label and are not
						// added.
						if (isDropped
							(jdbcConnection, 0, createRestoreVersionsRow[0], null)) 
						{
							createRestoreVersionsRow[6] = Messages.getString("DB2Info.yesLabel");
						}
						if (createRestoreVersionsRow[0].equals("")) {
							createRestoreVersionsRow[6] = "";
						}
						if (!createRestoreVersionsRow[0].equals("")) {
							currentRows.addElement(createRestoreVersionsRow);
						}
					}
				} catch (Exception se) {
				    	strErrorMsg = se.getMessage();
		                Logger.getRootLogger().error(
		 	                Messages.getString("DB2Info.tablespaceVersionListQueryError"),
		 	                se);
				} finally {
					if (rs != null) {
						try {
							rs.close();
							rs = null;
						} catch (SQLException rne) {
							Logger.getRootLogger().error(
								Messages.getString("DB2Info.closeResultsetError"),
								rne); //$NON-NLS-1$
						} 
					}
		
					if (stmt != null) {
						try {
							stmt.close();
							stmt = null;
						} catch (SQLException rne) {
							Logger.getRootLogger().error(
								Messages.getString("DB2Info.closeStatementError"),
								rne); //$NON-NLS-1$
						} 
					}
				}
		    } else {
				query = new StringBuffer(
				"select distinct tbspace, tbspaceid, definer, ngname, " + //$NON-NLS-1$
				"bufferpoolid, drop_recovery, " + //$NON-NLS-1$
					"create_time, alter_time1, version_end_time").toString(); //$NON-NLS-1$
		    	
				query = new StringBuffer(query)
			    	.append(" from ").append("SYSTOOLS.ARY_TABLESPACES").toString(); //$NON-NLS-1$
		
				switch (matchType) {
				case 1:
					if (definerPattern != null) {
						query = new StringBuffer(query)
							.append(" where tbspace like '").append(escapeLiteral(namePattern)) //$NON-NLS-1$
							.append("' and definer = '").append(escapeLiteral(definerPattern)) //$NON-NLS-1$
							.append("'").toString(); //$NON-NLS-1$
					} else {
						query = new StringBuffer(query)
							.append(" where tbspace like '").append(escapeLiteral(namePattern)) //$NON-NLS-1$
							.append("'").toString(); //$NON-NLS-1$
					}
					break;
	
				case 2:
					if (trimMatch) {
						query = new StringBuffer(query)
							.append(" where rtrim(tbspace) like '").append(escapeLiteral(namePattern)) //$NON-NLS-1$
							.append("' and rtrim(definer) like '").append(escapeLiteral(definerPattern)) //$NON-NLS-1$
							.append("'").toString(); //$NON-NLS-1$
					} else {
						query = new StringBuffer(query)
							.append(" where tbspace like '").append(escapeLiteral(namePattern)) //$NON-NLS-1$
							.append("' and definer like '").append(escapeLiteral(definerPattern)) //$NON-NLS-1$
							.append("'").toString(); //$NON-NLS-1$
					}
	
						break;
				}
				// Versions are ordered by id, definer and alter time, so the rows of one
				// tablespace are adjacent.
				query = new StringBuffer(query).append(" order by tbspaceid, definer, alter_time1, tbspace").toString(); //$NON-NLS-1$
				try {
					stmt = jdbcConnection.createStatement();
		
					rs = stmt.executeQuery(query);
			
					int currentRowCounter = 0;
					while (rs.next()) {
						currentRow = new String[10];
						currentRow[0] = rs.getString("tbspace").trim(); //$NON-NLS-1$
						currentRow[1] = Integer.toString(rs.getInt("tbspaceid")).trim(); //$NON-NLS-1$
						currentRow[2] = rs.getString("definer").trim(); //$NON-NLS-1$
						currentRow[3] = rs.getString("ngname").trim(); //$NON-NLS-1$
						currentRow[4] = Integer.toString(rs.getInt("bufferpoolid")).trim(); //$NON-NLS-1$
						currentRow[5] = rs.getString("drop_recovery").trim(); //$NON-NLS-1$
						currentRow[6] = Messages.getString("DB2Info.noLabel"); // need to set to yes //$NON-NLS-1$
		
						currentRow[7] = rs.getString("create_time").trim(); //$NON-NLS-1$
						currentRow[8] = rs.getString("alter_time1").trim(); //$NON-NLS-1$
						if (rs.getString("version_end_time") != null) {
							currentRow[9] = rs.getString("version_end_time").trim(); //$NON-NLS-1$
						} else {
							currentRow[9] = ""; //$NON-NLS-1$
						}
			
		                // A row with the same name as the previous row copies that row's dropped
		                // label instead of querying again; a new name triggers isDropped.
		                if (currentRowCounter > 0) {
		   					if (currentRow[0].equals(
		                		 ((String[]) 
		                		  currentRows.elementAt(
		                			  currentRowCounter - 1))[0])) 
		                	{
		   						currentRow[6] = ((String[])
		                    		 currentRows.elementAt(
		                    			 currentRowCounter - 1))[6];
		                	} else if (isDropped
		                			(jdbcConnection, 
		                			 0, currentRow[0], null)) 
		                	{
		                		currentRow[6] = Messages.getString("DB2Info.yesLabel");
		                	}
		                } else {
		                	if (isDropped
			                	(jdbcConnection, 
			                	0, currentRow[0], null)) 
		                	{
		                		currentRow[6] = Messages.getString("DB2Info.yesLabel");
		                	}
		                }
			                
		                currentRows.addElement(currentRow);
		                currentRowCounter++;
					}
				} catch (Exception se) {
				    	strErrorMsg = se.getMessage();
		                Logger.getRootLogger().error(
		 	                Messages.getString("DB2Info.tablespaceVersionListQueryError"),
		 	                se);
				} finally {
					if (rs != null) {
						try {
							rs.close();
							rs = null;
						} catch (SQLException rne) {
							Logger.getRootLogger().error(
								Messages.getString("DB2Info.closeResultsetError"),
								rne); //$NON-NLS-1$
						} 
					}
		
					if (stmt != null) {
						try {
							stmt.close();
							stmt = null;
						} catch (SQLException rne) {
							Logger.getRootLogger().error(
								Messages.getString("DB2Info.closeStatementError"),
								rne); //$NON-NLS-1$
						} 
					}
				}
		    }
		} else {
			query = new StringBuffer(
			"select tbspace, tbspaceid, definer, ngname, " + //$NON-NLS-1$
			"bufferpoolid, drop_recovery, " + //$NON-NLS-1$
				"create_time").toString(); //$NON-NLS-1$
	    	
			query = new StringBuffer(query)
				.append(" from ").append("syscat.tablespaces").toString();
	
			switch (matchType) {
			case 1:
				if (definerPattern != null) {
					query = new StringBuffer(query)
						.append(" where tbspace like '").append(escapeLiteral(namePattern)) //$NON-NLS-1$
						.append("' and definer = '").append(escapeLiteral(definerPattern)) //$NON-NLS-1$
						.append("'").toString(); //$NON-NLS-1$
				} else {
					query = new StringBuffer(query)
						.append(" where tbspace like '").append(escapeLiteral(namePattern)) //$NON-NLS-1$
						.append("'").toString(); //$NON-NLS-1$
				}
				break;
	
			case 2:
				if (trimMatch) {
					query = new StringBuffer(query)
						.append(" where rtrim(tbspace) like '").append(escapeLiteral(namePattern)) //$NON-NLS-1$
						.append("' and rtrim(definer) like '").append(escapeLiteral(definerPattern)) //$NON-NLS-1$
						.append("'").toString(); //$NON-NLS-1$
				} else {
					query = new StringBuffer(query)
						.append(" where tbspace like '").append(escapeLiteral(namePattern)) //$NON-NLS-1$
						.append("' and definer like '").append(escapeLiteral(definerPattern)) //$NON-NLS-1$
						.append("'").toString(); //$NON-NLS-1$
				}
	
					break;
			}
			query = new StringBuffer(query).append(" order by tbspaceid, definer, tbspace").toString(); //$NON-NLS-1$
			try {
				stmt = jdbcConnection.createStatement();
	
				rs = stmt.executeQuery(query);
		
				int currentRowCounter = 0;
				while (rs.next()) {
					currentRow = new String[10];
					currentRow[0] = rs.getString("tbspace").trim(); //$NON-NLS-1$
					currentRow[1] = Integer.toString(rs.getInt("tbspaceid")).trim(); //$NON-NLS-1$
					currentRow[2] = rs.getString("definer").trim(); //$NON-NLS-1$
					currentRow[3] = rs.getString("ngname").trim(); //$NON-NLS-1$
					currentRow[4] = Integer.toString(rs.getInt("bufferpoolid")).trim(); //$NON-NLS-1$
					currentRow[5] = rs.getString("drop_recovery").trim(); //$NON-NLS-1$
					currentRow[6] = Messages.getString("DB2Info.noLabel"); //$NON-NLS-1$
	
					currentRow[7] = rs.getString("create_time").trim(); //$NON-NLS-1$
					// The catalog has no version times, so the alter and end columns are empty.
					currentRow[8] = ""; //$NON-NLS-1$
					currentRow[9] = ""; //$NON-NLS-1$

			currentRows.addElement(currentRow);
			currentRowCounter++;
		}
			
			} catch (Exception se) {
			    	strErrorMsg = se.getMessage();
	                Logger.getRootLogger().error(
	 	                Messages.getString("DB2Info.tablespaceVersionListQueryError"),
	 	                se);
			} finally {

				if (rs != null) {
					try {
						rs.close();
						rs = null;
					} catch (SQLException rne) {
						Logger.getRootLogger().error(
							Messages.getString("DB2Info.closeResultsetError"),
							rne); //$NON-NLS-1$
					} 
				}

				if (stmt != null) {
					try {
						stmt.close();
						stmt = null;
					} catch (SQLException rne) {
						Logger.getRootLogger().error(
							Messages.getString("DB2Info.closeStatementError"),
							rne); //$NON-NLS-1$
					} 
				}
			}
		}    
		
		// An empty result is still returned as one row of ten empty strings.
		if (currentRows.isEmpty()) {
			createRestoreVersions = new String[1][10];
			for (int i=0; i<10; i++) {
				createRestoreVersions[0][i] = "";
			}
			return createRestoreVersions;
		} else {
			// Rows are copied column by column into a fresh array; every row in currentRows has
			// ten columns.
			createRestoreVersions = new String[currentRows.size()][10];
			for(int i = 0; i < currentRows.size(); i++) {
				createRestoreVersions[i][0] = 
					((String[])currentRows.elementAt(i))[0];
				createRestoreVersions[i][1] = 
					((String[])currentRows.elementAt(i))[1];
				createRestoreVersions[i][2] = 
					((String[])currentRows.elementAt(i))[2];
				createRestoreVersions[i][3] = 
					((String[])currentRows.elementAt(i))[3];
				createRestoreVersions[i][4] = 
					((String[])currentRows.elementAt(i))[4];
				createRestoreVersions[i][5] = 
					((String[])currentRows.elementAt(i))[5];
				createRestoreVersions[i][6] = 
					((String[])currentRows.elementAt(i))[6];
				createRestoreVersions[i][7] = 
					((String[])currentRows.elementAt(i))[7];
				createRestoreVersions[i][8] = 
					((String[])currentRows.elementAt(i))[8];
				createRestoreVersions[i][9] = 
					((String[])currentRows.elementAt(i))[9];
			}
			return createRestoreVersions;
		}  
	}

	/**
	 * Gets a list of tables row by row (to handle attribute changes)
	 * 
	 * @param jdbcConnection the JDBC connection
	 * @param schemaPattern the schema name match pattern
	 * @param namePattern the table name match pattern
	 * @param timestamp the timestamp for the most recent historical object
	 *  to be returned
	 * @param rts true to translate '*' wildcards and match the schema as a pattern
	 * @return an 2D array of table attribute details
	 */
	public String[][] getTableList(Connection jdbcConnection, 
		String schemaPattern, String namePattern, String timestamp, 
		boolean rts)
	{
		// Returns ten-column table rows: schema, name, tablespace, table id, tablespace id,
		// nodegroup, dropped label, create time, alter time and version end time.
		Statement stmt = null, stmtRS = null;
		ResultSet rs = null, rsRS = null;
		String query, queryRS;
				
		boolean trimMatch = false;
		int matchType = 1;
		
		//determine whether the schema is matched as a pattern
		if (rts) {
			// As in getTablespaceList, but the schema pattern decides the match type and must be
			// non-null and non-empty with rts; the table name is always matched with LIKE.
			schemaPattern = new String(schemaPattern.replace('*', '%'));
			namePattern = new String(namePattern.replace('*', '%'));

			int matchStrLen = schemaPattern.length();
			if (schemaPattern.charAt(matchStrLen - 1) == '%') {
				matchType = 2;
			}
			else if (schemaPattern.charAt(matchStrLen - 1) == '_') {
				trimMatch = true;
				matchType = 2;
			} else {
				for (int i = 0; i < matchStrLen - 1; i++) {
					if (schemaPattern.charAt(i) == '%' || 
						schemaPattern.charAt(i) == '_') 
					{
						trimMatch = true;
						matchType = 2;
						break;
					}
				}
			}
		}
	    String[] createRestoreVersionsRow = null, currentRow = null;
	    java.util.Vector currentRows = new java.util.Vector();
		String[][] createRestoreVersions = null;
		String tabSchema = null, tabName = null;
		strErrorMsg = null;
		
		if (DB2Info.getRTablesExists()) { 
			// A null timestamp lists every stored version instead of one per table.
			if (timestamp != null) {
				query = new StringBuffer(
				"select distinct tabschema, tabname").toString();
			
				// As in getTablespaceList, an unparsable timestamp throws here before any query
				// runs.
				java.sql.Timestamp historicTS = Timestamp.valueOf(getDB2Timestamp(timestamp));
				// Only types T, U, H and S are listed.
				query = new StringBuffer(query).append(" from ")
					.append("SYSTOOLS.ARY_TABLES")
					.append(" where (type = 'T' or type = 'U' or type = 'H' or type = 'S')").toString(); //$NON-NLS-1$
		
				switch (matchType) {
				// matchType 1 compares the schema with =; type 2 uses LIKE, on rtrim of the
				// columns when trimMatch is set.
				case 1:
					query = new StringBuffer(query)
							.append(" and (tabschema = '") //$NON-NLS-1$
							.append(escapeLiteral(schemaPattern)) 
							.append("' and tabname like '") //$NON-NLS-1$
							.append(escapeLiteral(namePattern)).append("')").toString(); //$NON-NLS-1$
					break;
	
				case 2:
					if (trimMatch) {
						query = new StringBuffer(query)
							.append(" and (rtrim(tabschema) like '") //$NON-NLS-1$
							.append(escapeLiteral(schemaPattern))
							.append("' and rtrim(tabname) like '") //$NON-NLS-1$
							.append(escapeLiteral(namePattern)).append("')").toString(); //$NON-NLS-1$
					} else {
						query = new StringBuffer(query)
							.append(" and (tabschema like '") //$NON-NLS-1$
							.append(escapeLiteral(schemaPattern))
							.append("' and tabname like '") //$NON-NLS-1$
							.append(escapeLiteral(namePattern)).append("')").toString(); //$NON-NLS-1$
					}
	
						break;
				}
				query = new StringBuffer(query).append(" order by tabschema, tabname").toString(); //$NON-NLS-1$
							
				try {
					stmt = jdbcConnection.createStatement();
		
					rs = stmt.executeQuery(query);
	
					// Each version comes from joining the table history with the tablespace
					// history on tbspaceid, which supplies the nodegroup.
					queryRS = new StringBuffer(
					"select distinct a.tabschema, a.tabname, a.tbspace, ") //$NON-NLS-1$
					.append("a.tableid, a.tbspaceid, b.ngname, ") //$NON-NLS-1$
					.append("a.create_time, a.alter_time1, ") //$NON-NLS-1$
					.append("a.version_end_time from ") //$NON-NLS-1$
					.append("SYSTOOLS.ARY_TABLES") //$NON-NLS-1$
					.append(" a, ") //$NON-NLS-1$
					.append("SYSTOOLS.ARY_TABLESPACES") //$NON-NLS-1$
					.append(" b where a.tbspaceid = b.tbspaceid and ") //$NON-NLS-1$
				    .append("(a.type = 'T' or a.type = 'U' or ") //$NON-NLS-1$
				    .append("a.type = 'H' or a.type = 'S')").toString(); //$NON-NLS-1$
			
					while (rs.next()) {
						tabSchema = rs.getString("tabschema").trim(); //$NON-NLS-1$
						tabName = rs.getString("tabname").trim(); //$NON-NLS-1$
						
						String versionQuery = new StringBuffer(queryRS).append(" and a.tabschema = '") //$NON-NLS-1$
							.append(escapeLiteral(tabSchema)).append("' and ") //$NON-NLS-1$
							.append("a.tabname = '") //$NON-NLS-1$
							.append(escapeLiteral(tabName)).append("'").toString(); //$NON-NLS-1$
						versionQuery = new StringBuffer(versionQuery).append(" order by a.alter_time1").toString(); //$NON-NLS-1$
												
						try {
							stmtRS = jdbcConnection.createStatement();
							rsRS = stmtRS.executeQuery(versionQuery);
							boolean histRecFound = false;
							// Version walk as in getTID: the last version not after historicTS is
							// kept, and a table whose first version is already later yields a
							// blank row that is not listed.
							while (rsRS.next()) {
								java.sql.Timestamp currAlterTime1 = 
									rsRS.getTimestamp("alter_time1");
								boolean curCurRec = false;
								if (currAlterTime1.after(historicTS)) {
									curCurRec = true;
								}
								
								//keep the last historical version
								if (curCurRec && histRecFound) {
									break;
								}
								
								createRestoreVersionsRow = new String[10];
								createRestoreVersionsRow[0] = 
									rsRS.getString("tabschema").trim();
								createRestoreVersionsRow[1] = 
									rsRS.getString("tabname").trim();
								createRestoreVersionsRow[2] = 
									rsRS.getString("tbspace").trim();
								createRestoreVersionsRow[3] = 
									Integer.toString(rsRS.getInt("tableid")).trim();
								createRestoreVersionsRow[4] = 
									Integer.toString(rsRS.getInt("tbspaceid")).trim();
								createRestoreVersionsRow[5] = 
									rsRS.getString("ngname").trim();
								createRestoreVersionsRow[6] = Messages.getString("DB2Info.noLabel");
	
								createRestoreVersionsRow[7] = 
									rsRS.getString("create_time").trim();
								createRestoreVersionsRow[8] = 
									currAlterTime1.toString().trim();
								if (rsRS.getString("version_end_time") != null) {
									createRestoreVersionsRow[9] = 
										rsRS.getString("version_end_time").trim();
								} else {
									createRestoreVersionsRow[9] = "";
								}
								
								//only a current version exists, so there is nothing to list
								if (curCurRec) {
									createRestoreVersionsRow = new String[10];
									createRestoreVersionsRow[0] = ""; // schema name
									createRestoreVersionsRow[1] = ""; // table name
									createRestoreVersionsRow[2] = ""; // table space name
									createRestoreVersionsRow[3] = ""; // table id
									createRestoreVersionsRow[4] = ""; // tablespace id
									createRestoreVersionsRow[5] = ""; // node group
									createRestoreVersionsRow[6] = ""; // dropped
									createRestoreVersionsRow[7] = ""; // create time
									createRestoreVersionsRow[8] = ""; // alter time
									createRestoreVersionsRow[9] = ""; // version end time
									break;
								}
								
								histRecFound = true;
							}
						}
						catch(Exception sqle2) {
							strErrorMsg = sqle2.getMessage();
							Logger.getRootLogger().error(
							Messages.getString("DB2Info.tableVersionListQueryError"),
							sqle2);
						}
						finally {
							if (rsRS != null) {
								try {
									rsRS.close();
									rsRS = null;
								} catch (SQLException rne) {
									Logger.getRootLogger().error(
										Messages.getString("DB2Info.closeResultsetError"),
										rne); //$NON-NLS-1$
								} 
							}
						
							if (stmtRS != null) {
								try {
									stmtRS.close();
									stmtRS = null;
								} catch (SQLException rne) {
									Logger.getRootLogger().error(
										Messages.getString("DB2Info.closeStatementError"),
										rne); //$NON-NLS-1$
								} 
							}
						}
								
						// Dropped is checked by schema and name against syscat.tables.
						if (isDropped
							(jdbcConnection, 1, createRestoreVersionsRow[0], 
							 createRestoreVersionsRow[1])) 
						{
							createRestoreVersionsRow[6] = Messages.getString("DB2Info.yesLabel");
						}
						if (createRestoreVersionsRow[0].equals("")) {
							createRestoreVersionsRow[6] = "";
						}
						if (!createRestoreVersionsRow[0].equals("")) {
							currentRows.addElement(createRestoreVersionsRow);
						}
			      }		
			   } catch (Exception se) {
			    	strErrorMsg = se.getMessage();
		           Logger.getRootLogger().error(
		 	           Messages.getString("DB2Info.tableVersionListQueryError"),
		 	           se);
			   } finally {
				if (rs != null) {
					try {
						rs.close();
						rs = null;
					} catch (SQLException rne) {
						Logger.getRootLogger().error(
							Messages.getString("DB2Info.closeResultsetError"),
							rne); //$NON-NLS-1$
					} 
				}
	
				if (stmt != null) {
					try {
						stmt.close();
						stmt = null;
					} catch (SQLException rne) {
						Logger.getRootLogger().error(
							Messages.getString("DB2Info.closeStatementError"),
							rne); //$NON-NLS-1$
					} 
				}
			   }
			} else {
				query = new StringBuffer(
				"select distinct a.tabschema, a.tabname, a.tbspace, ").append("a.tableid, a.tbspaceid, b.ngname, ").append("a.create_time, a.alter_time1, ").append("a.version_end_time").toString(); 
				query = new StringBuffer(query).append(" from ").append("SYSTOOLS.ARY_TABLES").append(" a, ").append("SYSTOOLS.ARY_TABLESPACES").append(" b").append(" where a.tbspaceid = b.tbspaceid and (a.type = 'T' or a.type = 'U' or a.type = 'H' or a.type = 'S')").toString(); 
				switch (matchType) {
				case 1:
					query = new StringBuffer(query)
						.append(" and (tabschema = '").append(escapeLiteral(schemaPattern)) //$NON-NLS-1$
							.append("' and tabname like '").append(escapeLiteral(namePattern)).append("')").toString(); //$NON-NLS-1$ //$NON-NLS-2$
					break;
	
				case 2:
					if (trimMatch) {
						query = new StringBuffer(query)
							.append(" and (rtrim(tabschema) like '").append(escapeLiteral(schemaPattern)) //$NON-NLS-1$
							.append("' and rtrim(tabname) like '").append(escapeLiteral(namePattern)).append("')").toString(); //$NON-NLS-1$ //$NON-NLS-2$
					} else {
						query = new StringBuffer(query)
							.append(" and (tabschema like '").append(escapeLiteral(schemaPattern)) //$NON-NLS-1$
							.append("' and tabname like '").append(escapeLiteral(namePattern)).append("')").toString(); //$NON-NLS-1$ //$NON-NLS-2$
					}
	
						break;
				}
				// Ordering by schema, name and alter time keeps all versions of one table
				// together.
				query = new StringBuffer(query).append(" order by a.tabschema, a.tabname, a.alter_time1").toString(); //$NON-NLS-1$
								
				try {
					stmt = jdbcConnection.createStatement();
		
					rs = stmt.executeQuery(query);
					
					int currentRowCounter = 0;
					while (rs.next()) {
						currentRow = new String[10];
						currentRow[0] = rs.getString("tabschema").trim(); //$NON-NLS-1$
						currentRow[1] = rs.getString("tabname").trim(); //$NON-NLS-1$
						currentRow[2] = rs.getString("tbspace").trim(); //$NON-NLS-1$
						currentRow[3] = Integer.toString(rs.getInt("tableid")).trim(); //$NON-NLS-1$
						currentRow[4] = Integer.toString(rs.getInt("tbspaceid")).trim(); //$NON-NLS-1$
						currentRow[5] = rs.getString("ngname").trim(); //$NON-NLS-1$
						currentRow[6] = Messages.getString("DB2Info.noLabel"); // need to set to yes //$NON-NLS-1$
						currentRow[7] = rs.getString("create_time").trim(); //$NON-NLS-1$
						currentRow[8] = rs.getString("alter_time1").trim(); //$NON-NLS-1$
						if (rs.getString("version_end_time") != null) {
							currentRow[9] = rs.getString("version_end_time").trim(); //$NON-NLS-1$
						} else {
							currentRow[9] = ""; //$NON-NLS-1$
						}
						
						// A row with the same schema and name as the previous row reuses its
						// dropped label; otherwise isDropped is queried.
						if (currentRowCounter > 0) {		
			                if (currentRow[0].equals(
			                   ((String[]) 
			                    currentRows.elementAt(currentRowCounter - 1))[0]) && 
			                    currentRow[1].equals(
			                     ((String[]) 
			                      currentRows.elementAt(currentRowCounter - 1))[1])) 
							{
			                	currentRow[6] = ((String[])
			                       	 currentRows.elementAt(
			                       	 currentRowCounter - 1))[6];
			                } else if (isDropped
		                			(jdbcConnection, 1, currentRow[0], 
		                			 currentRow[1])) 
		                	{
		                		currentRow[6] = Messages.getString("DB2Info.yesLabel");
		                	}
						} else {
		                	if (isDropped
		                		(jdbcConnection, 1, currentRow[0], 
		                		 currentRow[1])) 
		                	{
		                		currentRow[6] = Messages.getString("DB2Info.yesLabel");
		                	}
		                }
						currentRows.addElement(currentRow);
						currentRowCounter++;
					}
				} catch (Exception se) {
			    	strErrorMsg = se.getMessage();
		            Logger.getRootLogger().error(
		 	            Messages.getString("DB2Info.tableVersionListQueryError"),
		 	            se);
				} finally {
					if (rs != null) {
						try {
							rs.close();
							rs = null;
						} catch (SQLException rne) {
							Logger.getRootLogger().error(
								Messages.getString("DB2Info.closeResultsetError"),
								rne); //$NON-NLS-1$
						} 
					}
		
					if (stmt != null) {
						try {
							stmt.close();
							stmt = null;
						} catch (SQLException rne) {
							Logger.getRootLogger().error(
								Messages.getString("DB2Info.closeStatementError"),
								rne); //$NON-NLS-1$
						} 
					}
				}
			}
		} else {
			query = new StringBuffer(
			"select distinct a.tabschema, a.tabname, a.tbspace, ").append("a.tableid, a.tbspaceid, b.ngname, ").append("a.create_time").toString(); 
			// Current catalog tables joined to their tablespaces; the alter and end columns stay
			// empty.
			query = new StringBuffer(query).append(" from ").append("syscat.tables").append(" a, ").append("syscat.tablespaces").append(" b").append(" where a.tbspaceid = b.tbspaceid and (a.type = 'T' or a.type = 'U' or a.type = 'H' or a.type = 'S')").toString(); 
			switch (matchType) {
			case 1:
				query = new StringBuffer(query)
					.append(" and (tabschema = '").append(escapeLiteral(schemaPattern)) //$NON-NLS-1$
						.append("' and tabname like '").append(escapeLiteral(namePattern)).append("')").toString(); //$NON-NLS-1$ //$NON-NLS-2$
				break;

			case 2:
				if (trimMatch) {
					query = new StringBuffer(query)
						.append(" and (rtrim(tabschema) like '").append(escapeLiteral(schemaPattern)) //$NON-NLS-1$
						.append("' and rtrim(tabname) like '").append(escapeLiteral(namePattern)).append("')").toString(); //$NON-NLS-1$ //$NON-NLS-2$
				} else {
					query = new StringBuffer(query)
						.append(" and (tabschema like '").append(escapeLiteral(schemaPattern)) //$NON-NLS-1$
						.append("' and tabname like '").append(escapeLiteral(namePattern)).append("')").toString(); //$NON-NLS-1$ //$NON-NLS-2$
				}

					break;
			}
			query = new StringBuffer(query).append(" order by a.tabschema, a.tabname").toString(); //$NON-NLS-1$
							
			try {
				stmt = jdbcConnection.createStatement();
	
				rs = stmt.executeQuery(query);
				
				int currentRowCounter = 0;
				while (rs.next()) {
					currentRow = new String[10];
					currentRow[0] = rs.getString("tabschema").trim(); //$NON-NLS-1$
					currentRow[1] = rs.getString("tabname").trim(); //$NON-NLS-1$
					currentRow[2] = rs.getString("tbspace").trim(); //$NON-NLS-1$
					currentRow[3] = Integer.toString(rs.getInt("tableid")).trim(); //$NON-NLS-1$
					currentRow[4] = Integer.toString(rs.getInt("tbspaceid")).trim(); //$NON-NLS-1$
					currentRow[5] = rs.getString("ngname").trim(); //$NON-NLS-1$
					currentRow[6] = Messages.getString("DB2Info.noLabel"); //$NON-NLS-1$
					currentRow[7] = rs.getString("create_time").trim(); //$NON-NLS-1$
					currentRow[8] = ""; //$NON-NLS-1$
					currentRow[9] = ""; //$NON-NLS-1$
					
					currentRows.addElement(currentRow);
					currentRowCounter++;
				}
			} catch (Exception se) {
		            // On this path a failure is only logged, so strErrorMsg stays null.
		            Logger.getRootLogger().error(
		 	            Messages.getString("DB2Info.tableVersionListQueryError"),
		 	            se);
			} finally {
				if (rs != null) {
					try {
						rs.close();
						rs = null;
					} catch (SQLException rne) {
						Logger.getRootLogger().error(
							Messages.getString("DB2Info.closeResultsetError"),
							rne); //$NON-NLS-1$
					} 
				}
	
				if (stmt != null) {
					try {
						stmt.close();
						stmt = null;
					} catch (SQLException rne) {
						Logger.getRootLogger().error(
							Messages.getString("DB2Info.closeStatementError"),
							rne); //$NON-NLS-1$
					} 
				}
			}
		}
		
		// An empty result becomes one row of ten empty strings.
		if (currentRows.isEmpty()) {
			createRestoreVersions = new String[1][10];
			for (int i=0; i<10; i++) {
				createRestoreVersions[0][i] = "";
			}
			return createRestoreVersions;
		} else {
			createRestoreVersions = new String[currentRows.size()][10];
			for(int i = 0; i < currentRows.size(); i++) {
				createRestoreVersions[i][0] = 
					((String[])currentRows.elementAt(i))[0];
				createRestoreVersions[i][1] = 
					((String[])currentRows.elementAt(i))[1];
				createRestoreVersions[i][2] = 
					((String[])currentRows.elementAt(i))[2];
				createRestoreVersions[i][3] = 
					((String[])currentRows.elementAt(i))[3];
				createRestoreVersions[i][4] = 
					((String[])currentRows.elementAt(i))[4];
				createRestoreVersions[i][5] = 
					((String[])currentRows.elementAt(i))[5];
				createRestoreVersions[i][6] = 
					((String[])currentRows.elementAt(i))[6];
				createRestoreVersions[i][7] = 
					((String[])currentRows.elementAt(i))[7];
				createRestoreVersions[i][8] = 
					((String[])currentRows.elementAt(i))[8];
				createRestoreVersions[i][9] = 
					((String[])currentRows.elementAt(i))[9];
			}
		}  
		
	return createRestoreVersions;
	}
	
	/**
	 * Returns the message stored by the latest getTablespaceList or getTableList call, or null if
	 * that call hit no error.
	 */
	public String getErrorMessage() {
		return strErrorMsg;
	}
	/**
	 * @return
	 */
	public String[][] getLogFilesByImgTime() {
		// Rows line up with the history rows built by the latest getBackupImages call; null before
		// the first call.
		return logFiles;
	}

	public static boolean getRTablespacesExists() {
		return rtablespacesExists;
	}
	
	/**
	 * Sets the flag directly without consulting the database.
	 */
	public static void setRTablespacesExists(boolean rtExists) {
		rtablespacesExists = rtExists;
	}

	/**
	 * Sets rtablespacesExists true only when SYSTOOLS.ARY_TABLESPACES is catalogued and holds a
	 * row for tablespace ORVRTS.
	 */
	public static void setRTablespacesExists(Connection jdbcConnection) {
		Statement stmt = null;
		ResultSet rs = null;
		String query;

		query = new StringBuffer(
				"select 'X' from syscat.tables where tabschema = 'SYSTOOLS' and tabname = 'ARY_TABLESPACES'").toString(); //$NON-NLS-1$

		try {
			stmt = jdbcConnection.createStatement();

			rs = stmt.executeQuery(query);
			if (rs.next()) {
				rtablespacesExists = true;
			} else {
				rtablespacesExists = false;
			}
			
			if (rtablespacesExists) {
				// The first result set is closed before the same statement runs the second query.
				if (rs != null) {
					try {
						rs.close();
						rs = null;
					} catch (SQLException rne) {
						Logger.getRootLogger().error(
							Messages.getString("DB2Info.closeResultsetError"),
							rne); //$NON-NLS-1$
					}
				}
				rs = stmt.executeQuery(
					"select 'X' from systools.ary_tablespaces where tbspace = 'ORVRTS'"); //$NON-NLS-1$ 
				if (!rs.next()) {
					rtablespacesExists = false;
				}			
			}
		} catch (SQLException se) {
			// On error the flag keeps the last value assigned before the failure.
			Logger.getRootLogger().error(
				Messages.getString("DB2Info.vrExistQueryError"),
				se); //$NON-NLS-1$
		} finally {
			if (rs != null) {
				try {
					rs.close();
					rs = null;
				} catch (SQLException rne) {
					Logger.getRootLogger().error(
						Messages.getString("DB2Info.closeResultsetError"),
						rne); //$NON-NLS-1$
				} 
			}

			if (stmt != null) {
				try {
					stmt.close();
					stmt = null;
				} catch (SQLException rne) {
					Logger.getRootLogger().error(
						Messages.getString("DB2Info.closeStatementError"),
						rne); //$NON-NLS-1$
				} 
			}
		}
	}
	
	public static boolean getRTablesExists() {
		return rtablesExists;
	}
	
	public static void setRTablesExists(boolean rtExists) {
		rtablesExists = rtExists;
	}

	/**
	 * Sets rtablesExists true only when SYSTOOLS.ARY_TABLES is catalogued and holds a row whose
	 * tabname is ARY_TTIMES; failures are logged and leave the last value assigned.
	 */
	public static void setRTablesExists(Connection jdbcConnection) {
		Statement stmt = null;
		ResultSet rs = null;
		String query;

		query = new StringBuffer(
			"select 'X' from syscat.tables " + //$NON-NLS-1$
			"where tabschema = 'SYSTOOLS' and tabname = 'ARY_TABLES'") //$NON-NLS-1$
			.toString(); 

		try {
			stmt = jdbcConnection.createStatement();

			rs = stmt.executeQuery(query);
			if (rs.next()) {
				rtablesExists = true;
			} else {
				rtablesExists = false;
			}
			
			if (rtablesExists) {
				if (rs != null) {
					try {
						rs.close();
						rs = null;
					} catch (SQLException rne) {
						Logger.getRootLogger().error(
							Messages.getString("DB2Info.closeResultsetError"),
							rne); //$NON-NLS-1$
					}
				}
				rs = stmt.executeQuery(
					"select 'X' from systools.ary_tables where tabname = 'ARY_TTIMES'"); //$NON-NLS-1$ 
				if (!rs.next()) {
					rtablesExists = false;
				}			
			}
		} catch (SQLException se) {
			Logger.getRootLogger().error(
				Messages.getString("DB2Info.vrExistQueryError"),
				se); //$NON-NLS-1$
		} finally {
			if (rs != null) {
				try {
					rs.close();
					rs = null;
				} catch (SQLException rne) {
					Logger.getRootLogger().error(
						Messages.getString("DB2Info.closeResultsetError"),
						rne); //$NON-NLS-1$
				} 
			}

			if (stmt != null) {
				try {
					stmt.close();
					stmt = null;
				} catch (SQLException rne) {
					Logger.getRootLogger().error(
						Messages.getString("DB2Info.closeStatementError"),
						rne); //$NON-NLS-1$
				} 
			}
		}
	}
	
	/**
	 * @param tableName
	 * @param backupImageID
	 * @return for each table, whether it is present in the specified backup image
	 * @throws Exception
	 */
	public static boolean[] isTableInBackupImage(
		final CLIConnection connection, 
		final String[] tableName, 
		final int backupImageID,
		final int logRecordID) 
		throws SQLException, Exception
	{
		// The connection is made current before the native call and detached in finally, so the
		// context is released even when the native call throws.
		try {
			connection.setCurrent();
			return isTableInBackupImages(tableName, backupImageID, logRecordID);
		} finally {
			connection.detachFromContext();
		}
	}

	/**
	 * Reads distinct names from systools.ary_tablespaces regardless of rtablespacesExists; names
	 * are not trimmed and an error returns null.
	 */
	public static String[] getTablespaceNames(
		final Connection connection)
	{
		Statement stmt = null;
		ResultSet rs = null;
		final String query;
		String[] tblspcNames = null;
		
		query = new StringBuffer(
				"select distinct tbspace from systools.ary_tablespaces").toString();
		
		try {
			stmt = connection.createStatement();
			
			rs = stmt.executeQuery(query);
			
			final List tblspcNamesList = new ArrayList();
			while (rs.next()) {
				tblspcNamesList.add(rs.getString("tbspace"));
			}
			
			tblspcNames = new String[tblspcNamesList.size()];
			for (int i = 0; i < tblspcNamesList.size(); i++) {
				tblspcNames[i] = tblspcNamesList.get(i).toString();
			}
		} catch (SQLException se) {
			Logger.getRootLogger().error(
				Messages.getString("DB2Info.tablespaceListQueryError"),
				se); //$NON-NLS-1$
		} finally {
			if (rs != null) {
				try {
					rs.close();
					rs = null;
				} catch (SQLException rne) {
					Logger.getRootLogger().error(
						Messages.getString("DB2Info.closeResultsetError"),
						rne); //$NON-NLS-1$
				} 
			}

			if (stmt != null) {
				try {
					stmt.close();
					stmt = null;
				} catch (SQLException rne) {
					Logger.getRootLogger().error(
						Messages.getString("DB2Info.closeStatementError"),
						rne); //$NON-NLS-1$
				} 
			}
		}
		
		return tblspcNames;
	}
}
