package com.bramemex.db2;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Convenience class for assigning the values of one restore path.
 * A restore path defines the required restore actions to fully
 * restore a database from a backup image.
 * A path may be invalid because there may not be necessary log files.
 * 
 */
public class RecoveryPath {
	//Constants for path identification
	/** Restore from backup followed by ROLLFORWARD of log files and UNDO. */
	public static final int BIRESTORE_RFWDLOGUNDO  = 0;
	/** Restore from backup followed by REDO of MIRROR log files and UNDO. */
	public static final int BIRESTORE_MLOGREDOUNDO = 1;
	/** Version restore followed by REDO of log files and UNDO. */
	public static final int VRRESTORE_LOGREDOUNDO  = 2;
	/** Version restore followed by REDO of MIRROR log files and UNDO. */
	public static final int VRRESTORE_MLOGREDOUNDO = 3;
	/** No restore, just UNDO from log files. */
	public static final int LOGUNDO  = 4;
	/** No restore, just UNDO from MIRROR log files. */
	public static final int MLOGUNDO = 5;

	//Constants for followup action
	/** No followup action is required after RESTORE. */
	public static final int NO_FOLLOWUP    = 0;
	/** After RESTORE, ROLLFORWARD can be done (and is required). */
	public static final int RFWD_ONLY      = 1;
	/** After RESTORE, LOGUNDO can to be done (and is required). */
	public static final int LOGUNDO_ONLY   = 2;
	/** After RESTORE, ROLLFORWARD and LOGUNDO can be done (and is required). */
	public static final int RFWD_LOGUNDO   = 3;
	/** After RESTORE, MLOGREDO can to be done (and is required). */
	public static final int MLOGREDO_ONLY  = 4;
	/** After RESTORE, MLOGUNDO can to be done (and is required). */
	public static final int MLOGUNDO_ONLY  = 5;
	/** After RESTORE, ROLLFORWARD and MLOGREDO can be done (and is required). */
	public static final int RFWD_MLOGREDO  = 6;
	/** After RESTORE, ROLLFORWARD and MLOGUNDO can be done (and is required). */
	public static final int RFWD_MLOGUNDO  = 7;
	/** After RESTORE, LOGREDO can to be done (and is required). */
	public static final int LOGREDO_ONLY   = 8;
	
	/**
	 * Defaults to 0, the value of BIRESTORE_RFWDLOGUNDO, until setPathType is called.
	 */
	private int pathType;
	private String[] version; 
	private String[] backupImage;
	//Log file stuff
	private String[][] rollForwardLogFiles;
	private String[][] logFiles;

	private String[] minilogs;

	private String startTimestamp,startDate,startTime;
	private String imageEndTimestamp,imageEndDate,imageEndTime;
	private String rollFwdTimestamp,rollFwdDate,rollFwdTime;

	private List tablespaceList;

	private boolean redoContainerOps = false;

	/**
	 * Defaults to 0, the value of NO_FOLLOWUP, until setFollowupAction is called.
	 */
	private int followupAction;
	
	private long actionCost;
	private long followupCost;
	/**
	 * This does not track the other two costs; it changes only when setTotalCost() runs.
	 */
	private long totalCost;
	
	private Backup backup;
	private boolean doingNeededBackup;
	
	private String radioButtonLabel;
	
	/**
	 * Returns the type of this path (one of the path identification constants).
	 * @return type of this restore path
	 */
	public int getPathType() {

		return pathType; 
	}
	/**
	 * Set the type of this restore path.
	 * @param pathType type of restore path
	 */
	public void setPathType(int pathType) {

		this.pathType = pathType;
	}

	/**
	 * Returns the version timespamps of the start of the restore path.
	 * @return array of timestamps for version recovery path.
	 */
	public String[] getVersion() { 

		return version; 
	}
	/**
	 * Set the version timespamps of the start of the restore path.
	 * @param version array of timestamps for version recovery path.
	 */
	public void setVersion(String[] version) { 

		this.version = version; 
	}
	
	/**
	 * Returns the list of timestamps for backup images to be restored for this path.
	 * @return list of timestamps
	 */
	public String[] getBackupImage() { 

		return backupImage; 
	}
	/**
	 * Set the list of timestamps for backup images to be restored for this path.
	 * @param backupImage list of timestamps
	 */
	public void setBackupImage(String[] backupImage) { 

		this.backupImage = backupImage; 
	}

	/**
	 * Returns the log files to roll forward through;
	 * each entry holds the log file name in element 0.
	 * @return array of log file entries
	 */
	public String[][] getRollForwardLogFiles() { 

		return rollForwardLogFiles; 
	}
	/**
	 * Sets the log files to roll forward through;
	 * each entry holds the log file name in element 0.
	 * Entries whose log file name was already seen are dropped,
	 * and only elements 0 and 1 of each entry are kept.
	 * @param rollForwardLogFiles array of log file entries
	 */
	public void setRollForwardLogFiles(String[][] rollForwardLogFiles) { 

		// A null array is stored as null. Otherwise a new compacted array replaces the argument,
		// so the caller's array is never kept.
		if (rollForwardLogFiles != null) {
			
			boolean[] keep = new boolean[rollForwardLogFiles.length];
			
			// The first entry cannot duplicate an earlier one, so it is always kept.
			if (rollForwardLogFiles.length > 0) keep[0] = true;
			
			//check for dups
			int len = rollForwardLogFiles.length;
			// This quadratic scan keeps the first occurrence of each name and preserves order. For
			// names a, b, a, c, b, len becomes 5 - 2 = 3 and a, b, c are kept. Element 0 of every
			// entry after the first must be non-null, since equals is called on it.
			for (int i=1 ; i<rollForwardLogFiles.length ; ++i) {
				keep[i] = true;
				for (int j=0 ; j<i ; ++j) {
					if (rollForwardLogFiles[i][0].equals(rollForwardLogFiles[j][0])) {
						keep[i] = false;
						// The break that follows makes len drop only once per dropped entry,
						// however many earlier matches it has.
						--len;
						break;
					}
				}
			}
			
			String[][] tmp = rollForwardLogFiles;
			// Every kept row has exactly two elements. Input entries need at least two elements,
			// and anything past element 1 is discarded.
			rollForwardLogFiles = new String[len][2];
			
			// k counts the rows written and ends equal to len.
			int k = 0;
			for (int i=0 ; i<tmp.length ; ++i) {
				if (keep[i]) {
					rollForwardLogFiles[k][0] = tmp[i][0];
					rollForwardLogFiles[k][1] = tmp[i][1];
					++k;
				}
			}
		}
		this.rollForwardLogFiles = rollForwardLogFiles; 
	}
	
	/**
	 * Returns the log files for this path.
	 * @return array of log file entries
	 */
	public String[][] getLogFiles() { 

		return logFiles; 
	}
	
	/**
	 * Sets the log files for this path.
	 * @param logFiles array of log file entries
	 */
	public void setLogFiles(String[][] logFiles) { 

		this.logFiles = logFiles; 
	}
	
	//minilogs
	/**
	 * Returns an array of minilog fully-qualified names for this path.
	 * @return array of minilog names
	 */
	public String[] getMinilogs() { 

		return minilogs; 
	}
	/**
	 * Set an array of minilog fully-qualified names for this path.
	 * @param minilogs array of minilog names
	 */
	public void setMinilogs(String[] minilogs) { 

		this.minilogs = minilogs; 
	}
	
	//Start timestamp
	/**
	 * Returns the start time stamp for this path
	 * in the format used internally by DB2 (YYYYMMDDHHMMSS).
	 * This is the timestamp of the backup image at
	 * the beginning of the path.
	 * @return timestamp for beginning of path
	 */
	public String getStartTimestamp() { 

		return startTimestamp; 
	}
	/**
	 * Returns the start date for this path
	 * in the format YYYY/MM/DD.
	 * This is the date of the backup image at
	 * the beginning of the path.
	 * @return date for beginning of path
	 */
	public String getStartDate() { 

		return startDate; 
	}
	/**
	 * Returns the start time for this path
	 * in the format HH:MM:SS.
	 * This is the timestamp of the backup image at
	 * the beginning of the path.
	 * @return time for beginning of path
	 */
	public String getStartTime() { 

		return startTime; 
	}
	
	/**
	 * Set the start time stamp for this path
	 * in the format used internally by DB2 (YYYYMMDDHHMMSS).
	 * Also sets the date and time.
	 * This is the timestamp of the backup image at
	 * the beginning of the path.
	 * @param startTimestamp timestamp (YYYYMMDDHHMMSS) for beginning of path
	 */
	public void setStartTimestamp(String startTimestamp) {

		this.startTimestamp = startTimestamp;

		// Null or blank input clears the timestamp, date and time together, so the getters return
		// null rather than an empty string.
		if ((this.startTimestamp == null) || (this.startTimestamp.trim().length() == 0)) {
			this.startTimestamp = null;
			startDate = null;
			startTime = null;
		}
		else {
			// Slices come from the value as passed, not the trimmed one, and only characters 0 to
			// 13 are used. A non-blank value shorter than 14 characters throws
			// StringIndexOutOfBoundsException. For example, "12345678901234" gives "1234/56/78"
			// and "90:12:34".
			startDate = new StringBuffer().append(startTimestamp.substring(0,4)).append("/")
			.append(startTimestamp.substring(4,6)).append("/")
			.append(startTimestamp.substring(6,8)).toString();
			startTime = new StringBuffer().append(startTimestamp.substring(8,10)).append(":")
			.append(startTimestamp.substring(10,12)).append(":")
			.append(startTimestamp.substring(12,14)).toString();
		}
	}
	
	//End timestamp
	/**
	 * Returns the end time stamp for this path
	 * in the format used internally by DB2 (YYYYMMDDHHMMSS).
	 * This is the timestamp of the backup image at
	 * the end of the path (the actual restore).
	 * @return timestamp for end of path
	 */
	public String getImageEndTimestamp() { 
		return imageEndTimestamp; 
	}
	
	/**
	 * Returns the end date for this path
	 * in the format YYYY/MM/DD.
	 * This is the timestamp of the backup image at
	 * the end of the path (the actual restore).
	 * @return date for end of path
	 */
	public String getImageEndDate() { 
		return imageEndDate; 
	}
	
	/**
	 * Returns the end time for this path
	 * in the format HH:MM:SS.
	 * This is the timestamp of the backup image at
	 * the end of the path (the actual restore).
	 * @return time for end of path
	 */
	public String getImageEndTime() { 
		return imageEndTime; 
	}
	
	/**
	 * Set the end time stamp for this path
	 * in the format used internally by DB2 (YYYYMMDDHHMMSS).
	 * Also sets the date and time strings.
	 * This is the timestamp of the backup image at
	 * the end of the path (the backup image
	 * physically restored).
	 * @param imageEndTimestamp timestamp (YYYYMMDDHHMMSS) for end of path
	 */
	public void setImageEndTimestamp(String imageEndTimestamp) {
		this.imageEndTimestamp = imageEndTimestamp; 
		
		// This uses the same normalisation and slicing as setStartTimestamp: a blank value also
		// clears the end date and time.
		if ((this.imageEndTimestamp == null) || (this.imageEndTimestamp.trim().length() == 0)) {
			this.imageEndTimestamp = null;
			imageEndDate = null;
			imageEndTime = null;
		}
		else {
			imageEndDate = new StringBuffer().append(imageEndTimestamp.substring(0,4)).append("/")
			.append(imageEndTimestamp.substring(4,6)).append("/")
			.append(imageEndTimestamp.substring(6,8)).toString();
			imageEndTime = new StringBuffer().append(imageEndTimestamp.substring(8,10)).append(":")
			.append(imageEndTimestamp.substring(10,12)).append(":")
			.append(imageEndTimestamp.substring(12,14)).toString();
		}
	}
	
	//Rollforward timestamp
	/**
	 * Returns the rollforward time stamp for this path
	 * in the format used internally by DB2 (YYYYMMDDHHMMSS).
	 * This is the timestamp to rollforward to during the
	 * actual restore.  Note that it may be the same as
	 * <code>getImageEndTimestamp()</code>.
	 * @return timestamp to rollforward to
	 */
	public String getRollFwdTimestamp() {
		return rollFwdTimestamp;
	}
	
	/**
	 * Returns the rollforward date for this path
	 * in the format YYYY/MM/DD.
	 * @return rollforward date for path
	 */
	public String getRollFwdDate() { 
		return rollFwdDate; 
	}
	
	/**
	 * Returns the rollforward time for this path
	 * in the format HH:MM:SS.
	 * @return rollforward time for path
	 */
	public String getRollFwdTime() { 
		return rollFwdTime; 
	}
	
	/**
	 * Set the rollforward time stamp for this path
	 * in the format used internally by DB2 (YYYYMMDDHHMMSS).
	 * Also sets the date and time strings.
	 * @param rollFwdTimestamp timestamp (YYYYMMDDHHMMSS) to rollforward to
	 */
	public void setRollFwdTimestamp(String rollFwdTimestamp) {
		this.rollFwdTimestamp = rollFwdTimestamp; 
		
		// This uses the same normalisation and slicing as setStartTimestamp: a blank value also
		// clears the rollforward date and time.
		if ((this.rollFwdTimestamp == null) || (this.rollFwdTimestamp.trim().length() == 0)) {
			this.rollFwdTimestamp = null;
			rollFwdDate = null;
			rollFwdTime = null;
		}
		else {
			rollFwdDate = new StringBuffer().append(rollFwdTimestamp.substring(0,4)).append("/")
			.append(rollFwdTimestamp.substring(4,6)).append("/")
			.append(rollFwdTimestamp.substring(6,8)).toString();
			rollFwdTime = new StringBuffer().append(rollFwdTimestamp.substring(8,10)).append(":")
			.append(rollFwdTimestamp.substring(10,12)).append(":")
			.append(rollFwdTimestamp.substring(12,14)).toString();
		}
	}
	
	//tablespace list
	/**
	 * Returns the list of tablespaces in this path.
	 * @return list of tablespaces for this path
	 */
	public List getTablespaces() { 
		return tablespaceList;
	}
	
	/**
	 * Returns the specified tablespace object from this path.
	 * @param index index of tablespace
	 * @return Tablespace object at given index
	 */
	public Tablespace getTablespaceFromList(int index) {
		// The cast assumes the list holds Tablespace objects. The one-argument setTablespaceList
		// stores any list unchecked, and a list must have been set.
		return (Tablespace) tablespaceList.get(index);
	}
	
	/**
	 * Returns the number of tablespaces in this path.
	 * @return number of tablespaces for this path
	 */
	public int getNumTablespaces() {
		return tablespaceList.size();
	}
	
	/**
	 * Sets the list of tablespaces for this path.
	 * This method converts the list of tablespace names to
	 * <code>Tablespace</code> objects containing ts name, id, and containers. 
	 * @param rawList tablespace names, may be null
	 * @param db2Info DB2Info object used to look up tablespace ids
	 * @param conn connection to database
	 * @param database database alias
	 */
	public void setTablespaceList(List rawList, DB2Info db2Info, Connection conn, String database) {
		// A null rawList leaves tablespaceList null. After that, getNumTablespaces and
		// getTablespaceFromList cannot be used until a list is set.
		List tmpList = null;
		
		if (rawList != null) {
			tmpList = new ArrayList();
			String tablespace;
			Tablespace ts;
			for (int i=0 ; i<rawList.size() ; ++i) {
				tablespace = (String) rawList.get(i);
				// Each name costs one id lookup through conn, done in list order.
				ts = new Tablespace(tablespace, db2Info.getTID(conn, tablespace, database));
				try {
					// The returned value is discarded; the call is made only for its effect on ts.
					// The tablespace is added whether or not the call succeeds.
					ts.getContainers();
				} catch (SQLException e) 
				{
					//containers are loaded on a best-effort basis
				}
				tmpList.add(ts);
			}
		}
		// The list is assigned only after every name converts, so an exception from getTID leaves
		// the previous list in place.
		tablespaceList = tmpList;
	}

	/**
	 * Sets the list of tablespaces for this path.
	 * Unlike the other <code>setTablespaceList()</code> method, this method
	 * does <i>not</i> convert the list of tablespace names to
	 * <code>Tablespace</code> objects.
	 * 
	 * @param tablespaceList tablespace objects to be used in this path
	 */
	public void setTablespaceList(List tablespaceList) { 
		// The list is stored by reference without conversion, so later changes to the caller's
		// list show through.
		this.tablespaceList = tablespaceList; 
	}

	/**
	 * Indicates if this path contains any container commands,
	 * such as CREATE TABLESPACE, DROP TABLESPACE, and ALTER
	 * TABLSPACE.
	 * @return true if container operations redone
	 */
	public boolean doRedoContainerOps() { 
		return redoContainerOps; 
	}
	
	/**
	 * Set to true if this path contains any container commands,
	 * such as CREATE TABLESPACE, DROP TABLESPACE, and ALTER
	 * TABLESPACE.
	 * @param redoContainerOps true if container operations redone
	 */
	public void setRedoContainerOps(boolean redoContainerOps) { 
		this.redoContainerOps = redoContainerOps; 
	}

	/**
	 * Returns the action required after this path is restored
	 * (one of the followup action constants).
	 * @return action required after restoring this path
	 */
	public int getFollowupAction() {
		return followupAction;
	}
	
	/**
	 * Set the action required after this path is restored.
	 * @param followupAction action required after restoring this path
	 */
	public void setFollowupAction(int followupAction) {
		this.followupAction = followupAction;
	}

	/**
	 * Returns the action cost of this path.
	 * @return action cost
	 */
	public long getActionCost() {
		return actionCost;
	}
	
	/**
	 * Returns the follow-up cost of this path.
	 * @return follow-up cost
	 */
	public long getFollowupCost() {
		return followupCost;
	}
	
	/**
	 * Returns the total cost of this path, which is 
	 * the action cost plus the followup cost.
	 * @return total cost
	 */
	public long getTotalCost() {
		return totalCost;
	}
	
	/**
	 * Sets the action cost for this path.
	 * @param actionCost action cost
	 */
	public void setActionCost(long actionCost) {
		this.actionCost = actionCost;
	}
	/**
	 * Sets the follow-up cost for this path.
	 * @param followupCost follow-up cost
	 */
	public void setFollowupCost(long followupCost) {
		this.followupCost = followupCost;
	}
	
	/**
	 * Sets up the total cost of this path as the sum of the
	 * action and follow-up costs.
	 */
	public void setTotalCost() {
		// Call this after both cost setters. For example, action 30 plus followup 12 gives 42. The
		// long sum is not checked for overflow.
		this.totalCost = actionCost + followupCost;
	}

	/**
	 * Returns the backup object associated with this path.
	 * @return backup associated with this path
	 */
	public Backup getBackup() {
		return this.backup;
	}
	
	/**
	 * Sets the backup assoicated with this path.
	 * @param backup backup for this path
	 */
	public void setBackup(Backup backup) {
		this.backup = backup;
	}
	
	/**
	 * Indicates if this path requires the creation of a new backup image.
	 * @return true if new backup needed
	 */
	public boolean isDoingNeededBackup() {
		return this.doingNeededBackup;
	}
	
	/**
	 * Sets the value to true if this path requires the creation of a new backup image.
	 * @param doingNeededBackup true if this path requires a new backup
	 */
	public void setDoingNeededBackup(boolean doingNeededBackup) {
		this.doingNeededBackup = doingNeededBackup;
	}
	
	/**
	 * Returns the GUI radio button label for this path.
	 * @return label for this path in the GUI
	 */
	public String getRadioButtonLabel() {
		return radioButtonLabel;
	}
	
	/**
	 * Sets the GUI label for this path; this label appears next to radio buttons.
	 * @param radioButtonLabel label for this path
	 */
	public void setRadioButtonLabel(String radioButtonLabel) {
		this.radioButtonLabel = radioButtonLabel;
	}

}
