/*
 * Mutable holder for one candidate recovery path: a path type code, the backup images, log files
 * and minilogs it uses, three timestamps each split into a display date and time, a list of
 * tablespaces, a follow-up action code and costs. Most setters store what they are given.
 * setRollForwardLogFiles drops repeated log names, the timestamp setters derive the date and time
 * strings, and one setTablespaceList overload builds Tablespace objects through a DB2Info lookup.
 * totalCost is a stored sum, so setTotalCost has to be called after both cost setters.
 */
package com.bramemex.db2;

import com.ibm.db2.tools.recoveryexpert.nsu.api.GDBAPI;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class RecoveryPath {
	/**
	 * Path type codes 0 to 7 for pathType; NUM_PATH_TYPES is their count, 8.
	 */
	public static final int BIRESTORE_RFWDLOGUNDO = 0;
	public static final int BIRESTORE_MLOGREDOUNDO = 1;
	public static final int VRRESTORE_LOGREDOUNDO = 2;
	public static final int VRRESTORE_MLOGREDOUNDO = 3;

	public static final int LOGUNDO = 4;
	public static final int MLOGUNDO = 5;

	public static final int NSURESTORE_LOGREDOUNDO = 6;
	public static final int NSURESTORE_MLOGREDOUNDO = 7;

	public static final int NUM_PATH_TYPES = 8;

	/**
	 * Follow-up action codes 0 to 8 for followupAction.
	 */
	public static final int NO_FOLLOWUP = 0;
	public static final int RFWD_ONLY = 1;
	public static final int LOGUNDO_ONLY = 2;
	public static final int RFWD_LOGUNDO = 3;
	public static final int MLOGREDO_ONLY = 4;
	public static final int MLOGUNDO_ONLY = 5;
	public static final int RFWD_MLOGREDO = 6;
	public static final int RFWD_MLOGUNDO = 7;
	public static final int LOGREDO_ONLY = 8;

	/**
	 * Expected to hold one of the path type constants above; setPathType does not check the range.
	 */
	private int pathType;
	private String[] version;
	private String[] backupImage;
	/**
	 * Each row holds a log file name in column 0, which is used for duplicate detection, and a
	 * second value in column 1.
	 */
	private String[][] rollForwardLogFiles;
	private String[][] logFiles;
	private String[] minilogs;
	/**
	 * Set only through setStartTimestamp, which fills startDate and startTime at the same time;
	 * the date and time have no setters of their own.
	 */
	private String startTimestamp;
	private String startDate;
	private String startTime;
	private String imageEndTimestamp;
	private String imageEndDate;
	private String imageEndTime;
	private String rollFwdTimestamp;
	private String rollFwdDate;
	private String rollFwdTime;
	private List tablespaceList;
	private boolean redoContainerOps = false;
	private int followupAction;
	private long actionCost;
	private long followupCost;
	/**
	 * Holds actionCost + followupCost as of the last setTotalCost call, not the current costs.
	 */
	private long totalCost;
	private Backup backup;
	private boolean doingNeededBackup;
	private GDBAPI.RestoreInfo restoreInfo;
	private String radioButtonLabel;
	private boolean loadCopy = false;
	/**
	 * Defaults to true, unlike redoContainerOps and loadCopy, which default to false.
	 */
	private boolean vrRestore = true;

	public boolean isLoadCopy() {
		return loadCopy;
	}

	public void setLoadCopy(boolean loadCopy) {
		this.loadCopy = loadCopy;
	}

	public RecoveryPath() {
	}

	public int getPathType() {
		return pathType;
	}

	public void setPathType(int pathType) {
		this.pathType = pathType;
	}

	public String[] getVersion() {
		return version;
	}

	public void setVersion(String[] version) {
		this.version = version;
	}

	public String[] getBackupImage() {
		return backupImage;
	}

	public void setBackupImage(String[] backupImage) {
		this.backupImage = backupImage;
	}

	public String[][] getRollForwardLogFiles() {
		return rollForwardLogFiles;
	}

	/**
	 * Compares each row's name with every earlier row's name. A null or empty array is stored
	 * unchanged. Otherwise a new array replaces the caller's array, and any columns beyond the
	 * second are dropped. Column 0 of every row after the first must be non-null, because equals
	 * is called on it. Example: names a, b, a mark unique as true, true, false, so length drops
	 * from 3 to 2 and the result holds the a and b rows in their original order.
	 */
	public void setRollForwardLogFiles(String[][] rollForwardLogFiles) {
		// keep only the first entry for each log file name
		if (rollForwardLogFiles != null && rollForwardLogFiles.length > 0) {
			// Row 0 has no earlier row to match, so it is kept.
			boolean[] unique = new boolean[rollForwardLogFiles.length];
			unique[0] = true;
			int length = rollForwardLogFiles.length;
			int i, j;

			for (i = 1; i < rollForwardLogFiles.length; i++) {
				unique[i] = true;
				for (j = 0; j < i; j++)
					if (rollForwardLogFiles[i][0]
							.equals(rollForwardLogFiles[j][0])) {
						unique[i] = false;
						length--;
						break;
					}
			}
			// Keeps the input so the parameter can be rebound to the compacted copy, which the
			// final assignment then stores.
			String[][] original = rollForwardLogFiles;
			rollForwardLogFiles = new String[length][2];
			i = 0;
			for (j = 0; j < original.length; j++) {
				if (unique[j]) {
					rollForwardLogFiles[i][0] = original[j][0];
					rollForwardLogFiles[i][1] = original[j][1];
					i++;
				}
			}
		}
		this.rollForwardLogFiles = rollForwardLogFiles;
	}

	public String[][] getLogFiles() {
		return logFiles;
	}

	public void setLogFiles(String[][] logFiles) {
		this.logFiles = logFiles;
	}

	public String[] getMinilogs() {
		return minilogs;
	}

	public void setMinilogs(String[] minilogs) {
		this.minilogs = minilogs;
	}

	public String getStartTimestamp() {
		return startTimestamp;
	}

	public String getStartDate() {
		return startDate;
	}

	public String getStartTime() {
		return startTime;
	}

	/**
	 * A null or blank value clears all three fields. Otherwise the value must have at least 14
	 * characters or substring throws. For example, YYYYMMDDhhmmss gives YYYY/MM/DD and hh:mm:ss.
	 * The blank check trims the value, but the parsing does not, so leading spaces shift every
	 * field.
	 */
	public void setStartTimestamp(String startTimestamp) {
		this.startTimestamp = startTimestamp;
		if (this.startTimestamp == null
				|| this.startTimestamp.trim().length() == 0) {
			this.startTimestamp = null;
			startDate = null;
			startTime = null;
		} else {
			startDate = new StringBuffer()
					.append(startTimestamp.substring(0, 4)).append("/")
					.append(startTimestamp.substring(4, 6)).append("/")
					.append(startTimestamp.substring(6, 8)).toString();
			startTime = new StringBuffer()
					.append(startTimestamp.substring(8, 10)).append(":")
					.append(startTimestamp.substring(10, 12)).append(":")
					.append(startTimestamp.substring(12, 14)).toString();
		}
	}

	public String getImageEndTimestamp() {
		return imageEndTimestamp;
	}

	public String getImageEndDate() {
		return imageEndDate;
	}

	public String getImageEndTime() {
		return imageEndTime;
	}

	/**
	 * Splits the value into date and time in the same way as setStartTimestamp.
	 */
	public void setImageEndTimestamp(String imageEndTimestamp) {
		this.imageEndTimestamp = imageEndTimestamp;
		if (this.imageEndTimestamp == null
				|| this.imageEndTimestamp.trim().length() == 0) {
			this.imageEndTimestamp = null;
			imageEndDate = null;
			imageEndTime = null;
		} else {
			imageEndDate = new StringBuffer()
					.append(imageEndTimestamp.substring(0, 4)).append("/")
					.append(imageEndTimestamp.substring(4, 6)).append("/")
					.append(imageEndTimestamp.substring(6, 8)).toString();
			imageEndTime = new StringBuffer()
					.append(imageEndTimestamp.substring(8, 10)).append(":")
					.append(imageEndTimestamp.substring(10, 12)).append(":")
					.append(imageEndTimestamp.substring(12, 14)).toString();
		}
	}

	public String getRollFwdTimestamp() {
		return rollFwdTimestamp;
	}

	public String getRollFwdDate() {
		return rollFwdDate;
	}

	public String getRollFwdTime() {
		return rollFwdTime;
	}

	/**
	 * Splits the value into date and time in the same way as setStartTimestamp.
	 */
	public void setRollFwdTimestamp(String rollFwdTimestamp) {
		this.rollFwdTimestamp = rollFwdTimestamp;
		if (this.rollFwdTimestamp == null
				|| this.rollFwdTimestamp.trim().length() == 0) {
			this.rollFwdTimestamp = null;
			rollFwdDate = null;
			rollFwdTime = null;
		} else {
			rollFwdDate = new StringBuffer()
					.append(rollFwdTimestamp.substring(0, 4)).append("/")
					.append(rollFwdTimestamp.substring(4, 6)).append("/")
					.append(rollFwdTimestamp.substring(6, 8)).toString();
			rollFwdTime = new StringBuffer()
					.append(rollFwdTimestamp.substring(8, 10)).append(":")
					.append(rollFwdTimestamp.substring(10, 12)).append(":")
					.append(rollFwdTimestamp.substring(12, 14)).toString();
		}
	}

	public List getTablespaces() {
		return tablespaceList;
	}

	/**
	 * This method and getNumTablespaces need a non-null list; it stays null if it was never set or
	 * if setTablespaceList got null names.
	 */
	public Tablespace getTablespaceFromList(int index) {
		return (Tablespace) tablespaceList.get(index);
	}

	public int getNumTablespaces() {
		return tablespaceList.size();
	}

	/**
	 * Builds one Tablespace per name, with the ID from info.getTID for this connection and
	 * database. Null names leave the list null, and an empty list gives an empty result.
	 */
	public void setTablespaceList(List names, DB2Info info, Connection dbconnect,
			String dbName) {
		List result = null;

		if (names != null) {
			result = new ArrayList();
			for (int i = 0; i < names.size(); i++) {
				String name = (String) names.get(i);
				Tablespace tablespace = new Tablespace(
						name,
						info.getTID(dbconnect, name,
								dbName));
				// Called only for its effect on the Tablespace, since the return value is
				// discarded. An SQLException is ignored, and the tablespace is still added.
				try {
					tablespace.getContainers();
				} catch (SQLException e) {
				}
				result.add(tablespace);
			}
		}
		tablespaceList = result;
	}

	/**
	 * Stores the caller's list as given, without any lookup.
	 */
	public void setTablespaceList(List tablespaceList) {
		this.tablespaceList = tablespaceList;
	}

	public boolean doRedoContainerOps() {
		return redoContainerOps;
	}

	public void setRedoContainerOps(boolean redoContainerOps) {
		this.redoContainerOps = redoContainerOps;
	}

	public int getFollowupAction() {
		return followupAction;
	}

	public void setFollowupAction(int followupAction) {
		this.followupAction = followupAction;
	}

	public long getActionCost() {
		return actionCost;
	}

	public long getFollowupCost() {
		return followupCost;
	}

	public long getTotalCost() {
		return totalCost;
	}

	public void setActionCost(long actionCost) {
		this.actionCost = actionCost;
	}

	public void setFollowupCost(long followupCost) {
		this.followupCost = followupCost;
	}

	/**
	 * Call this after setActionCost and setFollowupCost. Later cost changes are not reflected
	 * until it runs again, and the long sum wraps on overflow.
	 */
	public void setTotalCost() {
		totalCost = actionCost + followupCost;
	}

	public Backup getBackup() {
		return backup;
	}

	public void setBackup(Backup backup) {
		this.backup = backup;
	}

	public boolean isDoingNeededBackup() {
		return doingNeededBackup;
	}

	public void setDoingNeededBackup(boolean doingNeededBackup) {
		this.doingNeededBackup = doingNeededBackup;
	}

	public GDBAPI.RestoreInfo getRestoreInfo() {
		return restoreInfo;
	}

	public void setRestoreInfo(GDBAPI.RestoreInfo restoreInfo) {
		this.restoreInfo = restoreInfo;
	}

	public String getRadioButtonLabel() {
		return radioButtonLabel;
	}

	public void setRadioButtonLabel(String radioButtonLabel) {
		this.radioButtonLabel = radioButtonLabel;
	}

	public boolean isVrRestore() {
		return vrRestore;
	}

	public void setVrRestore(boolean vrRestore) {
		this.vrRestore = vrRestore;
	}
}
