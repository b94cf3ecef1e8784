package com.bramemex.recexui;

import com.bramemex.db2.Backup;
import com.bramemex.db2.CLIConnection;
import com.bramemex.db2.DB2Info;
import com.bramemex.db2.Logger;
import com.bramemex.db2.MiniLogSet;
import com.bramemex.db2.ReApi;
import com.bramemex.db2.RecoveryParameters;
import com.bramemex.db2.RecoveryPath;
import com.bramemex.util.misc.DateUtil;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;

/**
 * Multi-tab Swing frame for the recovery wizard. The choices made on each panel are collected in
 * recoveryParameters, which later panels and the LeavePanel methods read back.
 */
public class RecoveryWizard extends JFrame {

	private RecoveryWizard recoveryWizard;

	private JFrame frameRecoveryWizard; // hold reference to the parent frame
										// for the wizard

	private int numNodes;

	private RecoveryExpertMenuBar recexMenuBar;
	private String prevConDB, prevTitle;
	private boolean resetWizard = true; // true means we're either launching the
										// wizard or have
										// done it again after cancellation
	private String thisdate = "", thishour = "", thismin = "", thissec = "";
	private ConnectionBox conbox;
	private JComboBox nodeChoose;
	private JLabel nodeLabel;

	private ButtonPanel buttonPanel;

	// object->version, which version was selected
	private String[][] objectversions = { { "", "", "", "", "", "", "", "", "",
			"" } };

	private boolean objectChanged; // true if the user has chosen to recover to
									// a
									// different object
	private int prevObjectType = -1;
	private boolean pitChanged; // true if user chooses a new PIT
	private int numPathTypes = 0; // number of path types so far for this
									// recovery

	private DB2Info db2info = new DB2Info();
	private Date lastCatalogUpdate; // Last time catalog was updated
	private Date approxDbCreateTime; // approximate time of database creation

	private DefaultListModel logDirListModel = new DefaultListModel();

	JComboBox otherdbComboBox = new JComboBox();

	private String strOpTbsp;

	String prevdb3 = "";
	boolean conSinceLastLP2 = true; // track whether connection change took
									// place since
									// leaving panel
									// 2
	boolean lavrRunSinceLastLP3 = false; // track whether log analysis was
											// run
											// since
											// arriving on
											// panel 3
	int prevSelectedRbtn = -1; // track previously selected radio button
	boolean warnOnlineBackup;

	private boolean startingPointObject;
	private String setToRecover;
	private String versionToRecover;

	JButton[] pathButtons;
	JLabel[] pathCostLabels;
	JButton viewRelsButton = new JButton(Messages
			.getMessage("RecoveryWizard.View_Relationships_16"));
	JPanel viewRelsButtonPanel = new JPanel(false);
	private GroupViewer groupViewer = null;
	private String prevdb = new String();
	private boolean prevdbdropped = false;
	private int prevtab = 0;

	private boolean leaveRollFwdPend;
	private Backup backup;
	private boolean backupNeeded;
	/**
	 * Eight slots for path details, initially all null.
	 */
	private RecoveryPathDetails[] recPathDetails = { null, null, null, null,
			null, null, null, null };
	private boolean getNewContainers = true;

	private JPanel summarypanel = new JPanel(false);
	private JTextArea jtaStatus;

	private JTabbedPane recoveryPane = new JTabbedPane();
	RecoveryParameters recoveryParameters = new RecoveryParameters(); // hold
																		// all
																		// the
																		// parameters
																		// of
																		// the
																		// recovery
																		// in
																		// this
																		// object
	private RecoveryTask recoveryTask = null;
	private JPanel redirectedRestoreOptionsPanel = new JPanel(false);
	private DBStatusPanel contentpanel1;
	private ObjectSelectionPanel contentpanel2;
	private PathPanel contentpanel4;
	private OptionsPanel contentpanel5;
	private SummaryPanel contentpanel6;
	private PITPanel contentpanel3;
	private String[] strChooseDB;
	private boolean recoverDBChanged;

	/**
	 * @param recoverDBChanged
	 *            The recoverDBChanged to set.
	 */
	public void setRecoverDbChanged(boolean recoverDBChanged) {
		this.recoverDBChanged = recoverDBChanged;
	}

	/**
	 * @return Returns the lavrRunSinceLastLP3.
	 */
	public boolean isLavrRunSinceLastLP3() {
		return lavrRunSinceLastLP3;
	}

	public boolean isStartingPointObject() {
		return startingPointObject;
	}

	/**
	 * @param lavrRunSinceLastLP3
	 *            The lavrRunSinceLastLP3 to set.
	 */
	public void setLavrRunSinceLastLP3(boolean lavrRunSinceLastLP3) {
		this.lavrRunSinceLastLP3 = lavrRunSinceLastLP3;
	}

	public DBStatusPanel getDBStatusPanel() {
		return contentpanel1;
	}

	public PITPanel getPITPanel() {
		return contentpanel3;
	}

	public RecoveryParameters getRecoveryParameters() {
		return recoveryParameters;
	}

	public int getNumNodes() {
		return numNodes;
	}

	public void setNumNodes(int nodes) {
		numNodes = nodes;
	}

	public DB2Info getDB2Info() {
		return db2info;
	}

	public JTabbedPane getTabbedPane() {
		return this.recoveryPane;
	}

	public void setObjectChanged(boolean b) {
		objectChanged = b;
	}

	public void setStartingPointObject(boolean b) {
		startingPointObject = b;
	}

	public void setSetToRecover(String set) {
		setToRecover = set;
	}

	public void setVersionToRecover(String version) {
		versionToRecover = version;
	}

	public void setConSinceLastLP2(boolean b) {
		conSinceLastLP2 = b;
	}

	public void setBackup(Backup b) {
		backup = b;
	}

	public String getPrevConDB() {
		return prevConDB;
	}

	public String getPrevTitle() {
		return prevTitle;
	}

	public JComboBox getNodeChoose() {
		return nodeChoose;
	}

	public String[] getStrChooseDB(){
		return strChooseDB;
	}
	public JComboBox getOtherdbComboBox() {
		return otherdbComboBox;
	}

	public JLabel getNodeLabel() {
		return nodeLabel;
	}

	public void setNodeLabel(JLabel label) {
		nodeLabel = label;
	}

	public Date getLastCatalogUpdate() {
		return lastCatalogUpdate;
	}

	public void setLastCatalogUpdate(Date date) {
		lastCatalogUpdate = date;
	}

	public Date getApproxDBCreateTime() {
		return approxDbCreateTime;
	}

	public void setApproxDBCreateTime(Date date) {
		approxDbCreateTime = date;
	}

	public ConnectionBox getConBox() {
		return conbox;
	}

	public JFrame getFrameRecWiz() {
		return frameRecoveryWizard;
	}

	public String getThisDate() {
		return thisdate;
	}

	public String getThisHour() {
		return thishour;
	}

	public String getThisMin() {
		return thismin;
	}

	public String getThisSec() {
		return thissec;
	}

	public Backup getBackup() {
		return backup;
	}

	public String[][] getObjectVersions() {
		return objectversions;
	}

	public boolean isGetNewContainers() {
		return getNewContainers;
	}

	public void setGetNewContainers(boolean gnc) {
		getNewContainers = gnc;
	}

	/**
	 * Method to set the enabled state of the tabs after object selection and
	 * of the Next button
	 * 
	 * @param enabled
	 */
	public void enablePastObjSel(boolean enabled) {
		// Tabs 2 through 5 and the Next button are enabled or disabled together. This keeps the
		// later panels out of reach until object selection allows it.
		recoveryPane.setEnabledAt(2, enabled);
		recoveryPane.setEnabledAt(3, enabled);
		recoveryPane.setEnabledAt(4, enabled);
		recoveryPane.setEnabledAt(5, enabled);
		buttonPanel.getNextbutton().setEnabled(enabled);
	}

	/**
	 * Method to retrieve the log files of an image from the DB2 history file
	 * based on a timestamp.
	 * 
	 * @param imgTime
	 *            timestamp of image to search log files for
	 * @return array of log file name and overflow path pairs
	 */
	public String[][] getLogFilesFromHistoryFile(String imgTime) {
		// Column 0 of each row is the image timestamp. Columns 1 and 2 are the two log file names
		// that belong to that image.
		String[][] logFilesFromImgTimeArray = this.db2info
				.getLogFilesByImgTime();
		String logpathstr = recoveryParameters.getRollFwdOverflowPath();

		// A null overflow path is stored as "" so every output row has a non-null path.
		String rollFwdOverflowPath = (logpathstr == null) ? "" : logpathstr;
		String[][] logfilestats = null;
		int foundIndex = -1;
		int fileCount = 0;
		int numRows = logFilesFromImgTimeArray.length;

		// matching rows are contiguous; stop after the first run of matches
		for (int ii = 0; ii < numRows; ++ii) {
			if ((logFilesFromImgTimeArray[ii][0]).equals(imgTime)) {
				if (foundIndex < 0) {
					foundIndex = ii;
				}
				fileCount++;
			} else {
				if (foundIndex >= 0) {
					break;
				}
			}
		}

		if (foundIndex >= 0) {
			logfilestats = new String[fileCount * 2][2]; // 2 entries per file
			// Each matching row gives two output rows, one per log file, each paired with the
			// overflow path. For example, 3 matching rows give 6 rows.
			for (int ii = 0; ii < fileCount; ++ii) {
				logfilestats[ii * 2][0] = logFilesFromImgTimeArray[foundIndex
						+ ii][1];
				logfilestats[ii * 2][1] = rollFwdOverflowPath;
				logfilestats[ii * 2 + 1][0] = logFilesFromImgTimeArray[foundIndex
						+ ii][2];
				logfilestats[ii * 2 + 1][1] = rollFwdOverflowPath;
			}

		} else {
			// No match yields a single row of two empty strings.
			logfilestats = new String[1][2];
			logfilestats[0][0] = "";
			logfilestats[0][1] = "";
		}
		return logfilestats;
	}

	/**
	 * Method to retrieve the log files from DB2 log analysis by PIT.
	 * 
	 * @param fileID
	 * @param tableID
	 * @param startTime
	 * @param endTime
	 * @return array of log file Strings
	 */
	public String[][] getLogFilesFromLogAnalysis(int fileID, int tableID,
			String startTime, String endTime) {

		String[] logfiles = new String[0];
		// Without a catalog update, or with one older than the approximate database creation time,
		// there is no log analysis to query. The result is then one row of three empty strings.
		if (getLastCatalogUpdate() == null
				|| getLastCatalogUpdate().before(approxDbCreateTime)) {
			// logfiles has already been initialized; nothing better to do
		} else {
			// A 14-character start time "YYYYMMDDhhmmss" is rewritten as "YYYY-MM-DD-hh.mm.ss"
			// before it is passed to the log queries.
			if (startTime.length() == 14) {
				StringBuffer startstr = new StringBuffer();
				startstr.append(startTime.substring(0, 4));
				startstr.append("-");
				startstr.append(startTime.substring(4, 6));
				startstr.append("-");
				startstr.append(startTime.substring(6, 8));
				startstr.append("-");
				startstr.append(startTime.substring(8, 10));
				startstr.append(".");
				startstr.append(startTime.substring(10, 12));
				startstr.append(".");
				startstr.append(startTime.substring(12, 14));
				startTime = startstr.toString();
			}
			if (endTime.length() == 14) {
				StringBuffer endstr = new StringBuffer();
				endstr.append(endTime.substring(0, 4));
				endstr.append("-");
				endstr.append(endTime.substring(4, 6));
				endstr.append("-");
				endstr.append(endTime.substring(6, 8));
				endstr.append("-");
				endstr.append(endTime.substring(8, 10));
				endstr.append(".");
				endstr.append(endTime.substring(10, 12));
				endstr.append(".");
				endstr.append(endTime.substring(12, 14));
				endTime = endstr.toString();
			}
			// Check for start time after end time
			if (endTime.compareTo(startTime) < 0) {
				String temp = startTime;
				startTime = endTime;
				endTime = temp;
			}

			if (recoveryParameters.getObjectType() == -1) { // database
															// recovery
				Vector retval = new Vector();
				// For a whole database, every table space ID is queried. The log file lists are
				// merged into one list without duplicates, in order of first appearance.
				Vector goodTids = db2info.getAllTids(recoveryParameters
						.getConnection());
				for (int ii = 0; ii < goodTids.size(); ++ii) {
					int tableSpaceID = Integer.parseInt((goodTids
							.get(ii)).toString());
					String[] tablearray = ReApi.getLogFilesByTablespace(
							recoveryParameters.getCLIConnection(),
							tableSpaceID, startTime, endTime);
					for (int jj = 0; jj < tablearray.length; ++jj) {
						boolean dupl = false;
						for (int kk = 0; kk < retval.size(); ++kk) {
							if (tablearray[jj].equals(retval.get(kk))) {
								dupl = true;
							}
						}
						if (!dupl) { // don't put dupl elems in the vector
							retval.add(tablearray[jj]);
						}
					}
				}
				logfiles = new String[retval.size()];
				for (int ii = 0; ii < retval.size(); ++ii) {
					logfiles[ii] = (String) retval.get(ii);
				}
		} else { // for selected table space & table
				if (recoveryParameters.getObjectType() == 0) { // recover by tablespace
					// For a table space, fileID is used as the table space ID.
					logfiles = ReApi.getLogFilesByTablespace(recoveryParameters.getCLIConnection(),
							fileID, startTime, endTime);
				} else {
					String[] tablespacearray = null;
					// A negative tableID falls back to querying the whole table space given by
					// fileID.
					if (tableID >= 0) // table by table id
						tablespacearray = ReApi.getLogFilesByTable(recoveryParameters.getCLIConnection(),
									fileID, tableID, startTime, endTime);
					else { // table space by tablespace Id
						tablespacearray = ReApi.getLogFilesByTablespace(recoveryParameters.getCLIConnection(),
								fileID, startTime, endTime);
					}
					logfiles = tablespacearray;
				}			
		}
	}
		String[][] result;
		if (logfiles.length != 0) {
			result = new String[logfiles.length][3];
			for (int ii = 0; ii < logfiles.length; ++ii) {
				// Each entry must hold at least three ';'-separated fields. StringTokenizer throws
				// NoSuchElementException when fewer are present.
				StringTokenizer st = new StringTokenizer(logfiles[ii], ";");
				result[ii][0] = st.nextToken().trim(); // log
				result[ii][1] = st.nextToken().trim();
				result[ii][2] = st.nextToken().trim();
			}
		} else {
			// No log files yields one row of three empty strings, not an empty array, so callers
			// always get a row.
			result = new String[1][3];
			result[0][0] = "";
			result[0][1] = "";
			result[0][2] = "";
		}
		return result;
	}

	/**
	 * The partition title is shown only for multi-node instances with an attached current
	 * connection. Otherwise it is "".
	 */
	public String getPartitionTitle() {
		String result = "";
		if (numNodes > 1) {
			CLIConnection connection = CLIConnection.getCurrent();
			if (connection != null && connection.isAttached()) {
				int partition = connection.getCurrentPartitionNumber();
				Object[] messageArgs = { new Integer(partition) };
				result = MessageFormat.format(Messages
						.getMessage("RecoveryWizard.partitionTitle"),
						messageArgs);
			}
		}
		return result;
	}

	/**
	 * Returns -1 when there is a single node or no attached current connection.
	 */
	public int getPartitionNumber() {
		if (numNodes > 1) {
			CLIConnection connection = CLIConnection.getCurrent();
			if (connection != null && connection.isAttached()) {
				int partition = connection.getCurrentPartitionNumber();
				return partition;
			}
		}
		return -1;
	}

	/**
	 * Method to retrieve the number of operations against the DB2 table, or all
	 * tables within a given tablespace, from mini-log analysis.
	 * 
	 * @param tableSpace
	 *            name of the tablespace that contains table to search
	 * @param tableName
	 *            name of the table to search
	 * @param startTime
	 *            timestamp for use in retrieval of minilog operations by time
	 * @param endTime
	 *            timestamp for use in retrieval of minilog operations by time
	 * @return String[][] (number of operations)
	 */
	public String[][] getMinilogs(String tableSpace, String tableName,
			String startTime, String endTime) {
		// The result defaults to one row of three empty strings. It stays that way if the count
		// query throws, because the exception is only logged.
		String[][] result = new String[1][3];
		Arrays.fill(result[0], "");
		// Same "YYYYMMDDhhmmss" to "YYYY-MM-DD-hh.mm.ss" rewrite as in getLogFilesFromLogAnalysis.
		if (startTime.length() == 14) {
			StringBuffer startstr = new StringBuffer();
			startstr.append(startTime.substring(0, 4));
			startstr.append("-");
			startstr.append(startTime.substring(4, 6));
			startstr.append("-");
			startstr.append(startTime.substring(6, 8));
			startstr.append("-");
			startstr.append(startTime.substring(8, 10));
			startstr.append(".");
			startstr.append(startTime.substring(10, 12));
			startstr.append(".");
			startstr.append(startTime.substring(12, 14));
			startTime = startstr.toString();
		}
		if (endTime.length() == 14) {
			StringBuffer endstr = new StringBuffer();
			endstr.append(endTime.substring(0, 4));
			endstr.append("-");
			endstr.append(endTime.substring(4, 6));
			endstr.append("-");
			endstr.append(endTime.substring(6, 8));
			endstr.append("-");
			endstr.append(endTime.substring(8, 10));
			endstr.append(".");
			endstr.append(endTime.substring(10, 12));
			endstr.append(".");
			endstr.append(endTime.substring(12, 14));
			endTime = endstr.toString();
		}
		// Check for start time after end time
		if (endTime != null && endTime.compareTo(startTime) < 0) {
			String temp = startTime;
			startTime = endTime;
			endTime = temp;
		}
		if (startTime != null) {

			Date startDate = null;
			Date endDate = null;
			if (startTime.length() == 14)
				startDate = DateUtil.parseTimestamp(startTime, 4);
			else
				startDate = DateUtil.parseTimestamp(startTime, 3);

			if (endTime != null) {
				if (endTime.length() == 14)
					endDate = DateUtil.parseTimestamp(endTime, 4);
				else
					endDate = DateUtil.parseTimestamp(endTime, 3);
			}

			try {
				int numRecords = 0;
				CLIConnection cliConnection = recoveryParameters.getCLIConnection();
				// Object type 0 counts operations for every table in the table space. Any other
				// type counts only the named table within the table space.
				if (recoveryParameters.getObjectType() == 0) // Recover table space
					numRecords = MiniLogSet
							.getOperationCountByTablespace(cliConnection,
									tableSpace, startDate, endDate);
				else
					numRecords = MiniLogSet.getOperationCountByTablename(
							cliConnection, tableName, tableSpace, startDate,
							endDate);

				result[0][0] = tableName;
				result[0][1] = tableSpace;
				result[0][2] = Integer.toString(numRecords);
			} catch (Exception e) {
				Logger.getRootLogger().error(Messages.getMessage(
								Messages.getMessage("RecoveryWizard.0")), e);
			}
		}
		return result;
	}

	/**
	 * Method to handle the tasks left pending when leaving the first panel
	 *
	 */
	public void LeavePanel1(JTabbedPane jtprecovery,
			ObjectSelectionPanel cp2, PathPanel cp4) {

		// A dropped database can only be recovered as a whole. The object type is therefore forced
		// to -1 (database) and any table space, table, owner or definer chosen earlier is cleared.
		if (recoveryParameters.isDatabaseDropped()) {
			// reset to database recovery
			if (prevdb == recoveryParameters.getDbAlias() && prevdbdropped == true && resetWizard == false){
				objectChanged = false;
			}else {
				recoveryParameters.setObjectType(-1);
				recoveryParameters.setDefiner(null);
				recoveryParameters.setTablespace(null);
				recoveryParameters.setOwner(null);
				recoveryParameters.setTable(null);
				objectChanged = true;
				prevdb = recoveryParameters.getDbAlias();
				prevdbdropped = true;

				// reset recovery paths, start it with default
				List recpaths = new ArrayList();
				RecoveryPath defaultRP = new RecoveryPath();
				defaultRP.setPathType(0);
				defaultRP
						.setFollowupAction(0);
				recpaths.add(defaultRP);
				recoveryParameters.setRecoveryPaths(recpaths);
				recoveryParameters.setSelectedRecoveryPathIndex(0);
				getButtonPanel().getNextbutton().setEnabled(false);
			}
			contentpanel5.LeavePanel4(jtprecovery);
		} else {
			// Reset the object selection panel back to "same database" only when starting from an
			// object. The trigger is any of these: a different alias, a previously dropped
			// database, a changed object, or a fresh wizard.
			if ((prevdb != recoveryParameters.getDbAlias() || prevdbdropped || objectChanged || resetWizard)
					&& startingPointObject) {
				// reset the object selection panel to recovering the same database
				cp2.getDbopRBtn().setSelected(true);
				cp2.getSamedbRbtn().setText(
						Messages.getMessage(
								"RecoveryWizard.Recover_to__55",
								recoveryParameters.getDbAlias(),
								recoveryParameters
										.getNode()));
				cp2.getSamedbRbtn().setEnabled(true);
				cp2.getSamedbRbtn().setSelected(true);
				cp2.getChoosedbRbtn().setEnabled(true);
				cp2.getEnterdbRbtn().setEnabled(true);
				cp2.getOtherdbComboBox().setEnabled(false);
				cp2.getEnterdbText().setEnabled(false);
				cp2.getEnterdbText().setText("");
				cp2.getenterDBNodeLbl().setEnabled(false);
				cp2.getNodeChoose().setEnabled(false);
				DBObjectPanel[] dbObjPanel = cp2.getDBObjectPanel();
				for (int ii = 0; ii < dbObjPanel.length; ii++) {
					dbObjPanel[ii].getTxtField().setText("");
					dbObjPanel[ii].getTxtField().setEnabled(false);
					dbObjPanel[ii].getButton().setEnabled(false);
				}
				recoveryParameters.setDefiner(null);
				recoveryParameters.setTablespace(null);
				recoveryParameters.setOwner(null);
				recoveryParameters.setTable(null);
				// Coming back from a dropped database counts as an object change, even though the
				// reset below clears objectChanged.
				if (prevdbdropped)
					objectChanged = true;
				prevdb = recoveryParameters.getDbAlias();
				prevdbdropped = false;
				recoveryParameters.setGDBAPI();

				// reset the point in time to the current date and time
				if (jtprecovery.getSelectedIndex() > 1) {
					// mon holds the year/month prefix and day the full date. Fields are
					// zero-padded to two digits. For example, month index 2 and day 7 give
					// "/03/07", and hour 9 gives "09".
					String mon, day, hr, min, sec;
					mon = day = hr = min = sec = "";
					Calendar gc = Calendar.getInstance();
					StringBuffer monSB = new StringBuffer(mon);
					monSB.append(gc.get(Calendar.YEAR));
					monSB.append("/");
					mon = monSB.toString();
					if ((gc.get(Calendar.MONTH) + 1) < 10) {
						monSB = new StringBuffer(mon);
						monSB.append("0");
						mon = monSB.toString();
					}
					monSB = new StringBuffer(mon);
					monSB.append(Integer.toString(gc.get(Calendar.MONTH) + 1));
					monSB.append("/");
					mon = monSB.toString();
					if (gc.get(Calendar.DATE) < 10) {
						monSB = new StringBuffer(mon);
						monSB.append("0");
						mon = monSB.toString();
					}
					monSB = new StringBuffer(mon);
					monSB.append(gc.get(Calendar.DATE));
					day = monSB.toString();
					if (gc.get(Calendar.HOUR_OF_DAY) < 10) {
						hr = "0";
					}
					monSB = new StringBuffer(hr);
					monSB.append(gc.get(Calendar.HOUR_OF_DAY));
					hr = monSB.toString();
					if (gc.get(Calendar.MINUTE) < 10) {
						min = "0";
					}
					monSB = new StringBuffer(min);
					monSB.append(gc.get(Calendar.MINUTE));
					min = monSB.toString();
					if (gc.get(Calendar.SECOND) < 10) {
						sec = "0";
					}
					monSB = new StringBuffer(sec);
					monSB.append(gc.get(Calendar.SECOND));
					sec = monSB.toString();
					contentpanel3.getPitRBtn().setSelected(true);
					contentpanel3.getTimestampSelPanel().getDateText().setEnabled(true);
					contentpanel3.getTimestampSelPanel().getHourChoose().setEnabled(true);
					contentpanel3.getTimestampSelPanel().getMinChoose().setEnabled(true);
					contentpanel3.getTimestampSelPanel().getSecChoose().setEnabled(true);
					contentpanel3.getPitBtn().setEnabled(true);
					contentpanel3.getTimestampSelPanel().setDate(day);
					contentpanel3.getTimestampSelPanel().setHour(hr);
					contentpanel3.getTimestampSelPanel().setMinute(min);
					contentpanel3.getTimestampSelPanel().setSecond(sec);
					contentpanel3.setPitSelDlg(null);
				}
			}
			// Sets correctly the objectChanged variable to false now the
			// objects are now set in RecParms
			objectChanged = false;
			recoveryParameters.setLogFileDirs(logDirListModel);
			// Work pending for panel 3 is done here only when the target tab lies beyond it (index
			// above 2).
			if (jtprecovery.getSelectedIndex() > 2) {
				LeavePanel3(jtprecovery, cp4);
			}
		}

		// From here on, leaving panel 1 again is treated as a revisit, not a fresh start.
		resetWizard = false;
	}

}
