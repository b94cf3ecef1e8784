package com.bramemex.recexui;

import com.bramemex.db2.Backup;
import com.bramemex.db2.BackupImage;
import com.bramemex.db2.CLIConnection;
import com.bramemex.db2.DB2Info;
import com.bramemex.db2.Grouper;
import com.bramemex.db2.HistoryFile;
import com.bramemex.db2.HistoryFileEntry;
import com.bramemex.db2.Logger;
import com.bramemex.db2.LumLicense;
import com.bramemex.db2.MiniLog;
import com.bramemex.db2.MiniLogSet;
import com.bramemex.db2.ReApi;
import com.bramemex.db2.RecoveryParameters;
import com.bramemex.db2.RecoveryPath;
import com.bramemex.db2.Tablespace;
import com.bramemex.orrepository.ORToolBox;
import com.bramemex.util.misc.DateUtil;
import com.bramemex.util.misc.Launcher;
import com.bramemex.util.misc.StringUtil;
import com.bramemex.util.ui.DateTime;
import com.bramemex.util.ui.SplashScreen;
import com.ibm.db2.tools.recoveryexpert.nsu.api.GDBAPI;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;
import javax.swing.AbstractButton;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Multi-tab Swing frame for the recovery wizard. The choices made on each panel are collected in
 * recoveryParameters, which later panels and the LeavePanel methods read back.
 */
public class RecoveryWizard extends JFrame {

	private RecoveryWizard recoveryWizard;

	private JFrame frameRecoveryWizard; // hold reference to the parent frame
										// for the wizard

	/**
	 * The number of nodes in case of a multi node
	 * environment.
	 */
	private int numNodes;

	private RecoveryExpertMenuBar recexMenuBar;
	private String prevConDB, prevTitle;
	private boolean resetWizard = true; // true means we're either launching the
										// wizard or have
										// done it again after cancellation
	private String thisdate = "", thishour = "", thismin = "", thissec = "";
	private ConnectionBox conbox;
    /**node chosen for a target database that is entered by hand*/
    private JComboBox nodeChoose;
	private JLabel nodeLabel;

	private ButtonPanel buttonPanel;

	// object->version, which version was selected
	private String[][] objectversions = { { "", "", "", "", "", "", "", "", "",
			"" } };

	private boolean objectChanged; // true if the user has chosen to recover to
									// a
									// different object
    /**the stored value of the previous object type*/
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

    /**
     * Database alias at the last rebuild; a different alias forces a new rebuild.
     */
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
    /**
     * -1 until panel 3 is first left, then 0 for point-in-time or 1 for the other button.
     */
    int prevSelectedRbtn = -1;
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
    /**
     * This is the index of the tab last recorded as left. It decides which leave handler runs on
     * the next change.
     */
    private int                        prevtab       = 0;

	private boolean leaveRollFwdPend;
	private Backup backup;
    /**
     * Defaults to false. While false, no backup or backup pending lines appear after a
     * point-in-time roll forward.
     */
    private boolean backupNeeded;
	/**
	 * Eight slots for path details, initially all null.
	 */
	private RecoveryPathDetails[] recPathDetails = { null, null, null, null,
			null, null, null, null };
    /**
     * Set whenever the tablespace selection changes.
     */
    private boolean getNewContainers = true;

    /**
     * false turns off double buffering for this panel.
     */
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

			if (recoveryParameters.getObjectType() == RecoveryParameters.DATABASE) {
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
				if (recoveryParameters.getObjectType() == RecoveryParameters.TABLESPACE) {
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
				startDate = DateUtil.parseTimestamp(startTime, DateUtil.FOURTEEN_DIGIT);
			else
				startDate = DateUtil.parseTimestamp(startTime, DateUtil.DB2_LOG);

			if (endTime != null) {
				if (endTime.length() == 14)
					endDate = DateUtil.parseTimestamp(endTime, DateUtil.FOURTEEN_DIGIT);
				else
					endDate = DateUtil.parseTimestamp(endTime, DateUtil.DB2_LOG);
			}

			try {
				int numRecords = 0;
				CLIConnection cliConnection = recoveryParameters.getCLIConnection();
				// TABLESPACE counts operations for every table in the table space. Any other
				// type counts only the named table within the table space.
				if (recoveryParameters.getObjectType() == RecoveryParameters.TABLESPACE)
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
			if (prevdb.equals(recoveryParameters.getDbAlias()) && prevdbdropped == true && resetWizard == false){
				objectChanged = false;
			}else {
				recoveryParameters.setObjectType(RecoveryParameters.DATABASE);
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
				defaultRP.setPathType(RecoveryPath.BIRESTORE_RFWDLOGUNDO);
				defaultRP
						.setFollowupAction(RecoveryPath.NO_FOLLOWUP);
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
			if ((!prevdb.equals(recoveryParameters.getDbAlias()) || prevdbdropped || objectChanged || resetWizard)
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

    /**
     * Stores the object chosen on the object selection panel and prepares the point in time panel.
     */
    public void LeavePanel2(JTabbedPane tabbedPane, ObjectSelectionPanel contentpanel2, PathPanel cp4){

	Object customObj = null;
	String temp;
	
	if (recoveryParameters.getObjectType() == RecoveryParameters.DATABASE){
		// DATABASE means no object was chosen, so only the target database is recorded. The
		// selection counts as unchanged only if the previous pass was also DATABASE on the same
		// connection.
		if (prevObjectType == RecoveryParameters.DATABASE && !conSinceLastLP2){
			objectChanged = false;
		} else {
			objectChanged = true;
		}				
		
		if (objectChanged){   
			// Object names from an earlier selection must not carry over to a whole-database
			// recovery.
			recoveryParameters.setDefiner(null);
			recoveryParameters.setTablespace(null);
			recoveryParameters.setOwner(null);
			recoveryParameters.setTable(null);
		}
		
		if (contentpanel2.getSamedbRbtn().isSelected()){
			// A null target means recovering into the same database.
			recoveryParameters.setTargetDb(null, null);
		}
		else if (contentpanel2.getChoosedbRbtn().isSelected()) {
			temp = contentpanel2.getOtherdbComboBox().getSelectedItem().toString();   
			recoveryParameters.setTargetDb(temp, DB2Info.getNodename(temp).trim()); 
		}
		else {
			temp=contentpanel2.getEnterdbText().getText().toUpperCase();
			recoveryParameters.setTargetDb(temp, nodeChoose.getSelectedItem().toString());   						
		}							
		
		// setGDBAPI runs again when the alias differs from prevdb, or when the previous database
		// was dropped.
		if (!prevdb.equals(recoveryParameters.getDbAlias()) || this.prevdbdropped){
			recoveryParameters.setGDBAPI();
		}
		
	} else if (recoveryParameters.getObjectType() == RecoveryParameters.TABLESPACE) {
		String[] temp2 = {contentpanel2.getSelectedObjPanel().getTxtField().getText().toUpperCase()};
		
		//must set these first as want to change the definer and tablespace if they have changed
		recoveryParameters.setUniqueValues(temp2);		
		
		String definer="";
		String tablespace=temp2[0];

        //balance the quotes
        if (definer.startsWith("\"") && !definer.endsWith("\"")){
            StringBuffer buff = new StringBuffer(definer);
            buff.append('\"');
            definer=StringUtil.convertToAppropriateCase(buff.toString());
        } else {
            definer=StringUtil.convertToAppropriateCase(definer);
        }

        // A name ending in a quote but not starting with one gets a leading quote before case
        // conversion, so ABC" becomes "ABC".
        if (tablespace.endsWith("\"") && !tablespace.startsWith("\"")){
            StringBuffer buff = new StringBuffer(tablespace);
            buff.insert(0,'\"');
            tablespace=StringUtil.convertToAppropriateCase(buff.toString());
        } else {
            tablespace=StringUtil.convertToAppropriateCase(tablespace);
        }
		
		
		// Stored names are compared only when the previous pass was also a tablespace and no new
		// connection was made. Otherwise the selection always counts as changed.
		if ((prevObjectType == RecoveryParameters.TABLESPACE) && !conSinceLastLP2){
		    try{
    			// compareTo throws NullPointerException when a stored value is null. The catch
    			// below treats that as a change.
    			if (definer.compareTo(recoveryParameters.getDefiner())==0 && tablespace.compareTo(recoveryParameters.getTablespace())==0){
    				objectChanged = false;
    			} else {
    				objectChanged = true;
    			}
		    } catch (NullPointerException npe) {
		        //no stored values counts as a change
				objectChanged=true;
			}
			} else {
				objectChanged=true;
			}				
		if (objectChanged){ 
			recoveryParameters.setDefiner(definer);
			recoveryParameters.setTablespace(tablespace);
			recoveryParameters.setOwner(null);
			recoveryParameters.setTable(null);
			// A new tablespace needs its containers read again.
			getNewContainers =true;
		}
		
		// For a dropped object, the Eol button is disabled.
		if (db2info.isDropped(recoveryParameters.getConnection(),0,recoveryParameters.getTablespace(),null)){
			contentpanel3.getEolRbtn().setEnabled(false);
		} else {
			contentpanel3.getEolRbtn().setEnabled(true);
		}		
	} else if (recoveryParameters.getObjectType() == RecoveryParameters.TABLE) {
		// The text must hold OWNER.TABLE. With no dot, nextToken throws NoSuchElementException.
		// Tokens after the second are ignored, and a dot inside a quoted name also splits it.
		StringTokenizer st = new StringTokenizer(contentpanel2.getSelectedObjPanel().getTxtField().getText().toUpperCase().trim(),".");
		String owner = st.nextToken();
		String table = st.nextToken();
		String[] temp2 = new String[] {owner,table};
		//must set these first as want to change the definer and tablespace if they have changed
		recoveryParameters.setUniqueValues(temp2);
		
        // Here it is the other way round: a leading quote with no closing quote gets one appended.
        if (owner.startsWith("\"") && !owner.endsWith("\"")){
            StringBuffer buff = new StringBuffer(owner);
            buff.append('\"');
            owner=StringUtil.convertToAppropriateCase(buff.toString());
        } else {
            owner=StringUtil.convertToAppropriateCase(owner);
        }

        if (table.endsWith("\"") && !table.startsWith("\"")){
            StringBuffer buff = new StringBuffer(table);
            buff.insert(0,'\"');
            table=StringUtil.convertToAppropriateCase(buff.toString());
        } else {
            //dont want to whack any quotes in here
            table=StringUtil.convertToAppropriateCase(table);
        }
				
		if ((prevObjectType == RecoveryParameters.TABLE) && !conSinceLastLP2){
		    try{
    			if (owner.compareTo(recoveryParameters.getOwner())==0 && table.compareTo(recoveryParameters.getTable())==0){
    				objectChanged = false;
    			} else {
    				objectChanged = true;
    			}
		    } catch (NullPointerException npe) {
		        objectChanged=true;
			}
			} else {
				objectChanged=true;
			}				
		if (objectChanged){
			recoveryParameters.setDefiner(null);
			recoveryParameters.setTablespace(null);
			recoveryParameters.setOwner(owner);
			recoveryParameters.setTable(table);
		}
		
		if (db2info.isDropped(recoveryParameters.getConnection(),1,recoveryParameters.getOwner(),recoveryParameters.getTable())){
			contentpanel3.getEolRbtn().setEnabled(false);
		} else {
			contentpanel3.getEolRbtn().setEnabled(true);
		}
	} else if (recoveryParameters.getObjectType() == RecoveryParameters.DATATYPES) {
		// Unlike TABLE and STOREDPROC, this text is not upper-cased.
		StringTokenizer st = new StringTokenizer(contentpanel2.getSelectedObjPanel().getTxtField().getText().trim(),".");
		String owner = st.nextToken();
		String table = st.nextToken();
		String[] temp2 = new String[] {owner,table};
		//must set these first as want to change the definer and tablespace if they have changed
		recoveryParameters.setUniqueValues(temp2);
		
		//always treated as a new object
		objectChanged=true;
		recoveryParameters.setDefiner(null);
		recoveryParameters.setTablespace(null);
		recoveryParameters.setOwner(null);
		recoveryParameters.setTable(null);
	} else if (recoveryParameters.getObjectType() == RecoveryParameters.STOREDPROC) {
		StringTokenizer st = new StringTokenizer(contentpanel2.getSelectedObjPanel().getTxtField().getText().trim().toUpperCase(),".");
		String owner = st.nextToken();
		String table = st.nextToken();
		String[] temp2 = new String[] {owner,table,null};
		//must set these first as want to change the definer and tablespace if they have changed
		recoveryParameters.setUniqueValues(temp2);
		
		//always treated as a new object
		objectChanged=true;
		recoveryParameters.setDefiner(null);
		recoveryParameters.setTablespace(null);
		recoveryParameters.setOwner(null);
		recoveryParameters.setTable(null);
	} else {
		String[] temp2 = new String[]{contentpanel2.getSelectedObjPanel().getTxtField().getText().toUpperCase()};
		//must set these first as want to change the definer and tablespace if they have changed
		recoveryParameters.setUniqueValues(temp2);
		
		//always treated as a new object
		objectChanged=true;
		recoveryParameters.setDefiner(null);
		recoveryParameters.setTablespace(null);
		recoveryParameters.setOwner(null);
		recoveryParameters.setTable(null);
	}
		
	
	
	//now get the list of versions from the repository
	if (recoveryParameters.getObjectType() != RecoveryParameters.DATABASE){
		try {
			if (recoveryParameters.getUniqueValues()!=null){
				objectversions = ORToolBox.getVersionList(recoveryParameters.getObjectType(),recoveryParameters.getConnection(),recoveryParameters.getUniqueValues(),null,DB2Info.getRTablespacesExists());
			} else {
				objectversions =null;
			}
		} catch (SQLException e){
			// On SQLException the error is logged and objectversions is cleared, so the check
			// below sends the user back to the object selection tab.
			objectversions = null;
			Logger.getRootLogger().error(Messages.getMessage("RecoveryWizard.Error_retrieving_object_versions._81"),e);
		}						    	
	}
	
	//if an object was selected and the version array is null/empty then we have a problem!
	if (recoveryParameters.getObjectType() != RecoveryParameters.DATABASE &&  (objectversions==null || objectversions.length==0)){
		// This sends the user back to the object selection tab. prevObjectType and conSinceLastLP2
		// are left unchanged, so the next attempt compares against the older selection.
		tabbedPane.setSelectedIndex(1);
		String error="";		
		
		if (DB2Info.getRTablespacesExists()){
			error = Messages.getMessage("RecoveryWizard.The__82")
                   + Messages.getMessage("RecoveryWizard.If_it_exists_in_the_catalog")
                   + Messages.getMessage("RecoveryWizard.Otherwise,_select_another_object");
		} else {
			error = Messages.getMessage("RecoveryWizard.The_versioning_repository_does_not_exist,_and_the__85")
                   + Messages.getMessage("RecoveryWizard.Please_select_another_object_before_continuing._87");
		}
		JOptionPane.showMessageDialog(frameRecoveryWizard,error,Messages.getMessage("RecoveryWizard.Recovery_Expert_88"),JOptionPane.WARNING_MESSAGE);
	} else {			
	
		// The type is recorded only once a version list was found.
		prevObjectType = recoveryParameters.getObjectType();
	
		//otherwise default the point in time to the system date and time
		if (objectChanged || conSinceLastLP2){		
			String date="",hour="",minute="",second="";
			Calendar cal = Calendar.getInstance();
			
			//get date
			date=cal.get(Calendar.YEAR) + "/";
			// Calendar.MONTH is zero-based, hence the +1. Each part is zero-padded to two digits,
			// so month 3, day 5, hour 9 give "/03/05" and "09".
			if (cal.get(Calendar.MONTH)+1 <10){
				date = date + "0";
			}
			date = date + Integer.toString(cal.get(Calendar.MONTH)+1) + "/";
			if (cal.get(Calendar.DAY_OF_MONTH) < 10){
				date = date + "0";
			}
			date = date + cal.get(Calendar.DAY_OF_MONTH);
			
			//get time
			if (cal.get(Calendar.HOUR_OF_DAY) < 10){
				hour = hour + "0";
			}
			hour = hour + cal.get(Calendar.HOUR_OF_DAY);
			
			if (cal.get(Calendar.MINUTE) < 10){
				minute = minute + "0";
			}
			minute = minute + cal.get(Calendar.MINUTE);
			
			if (cal.get(Calendar.SECOND) < 10){
				second = second + "0";
			}
			second = second + cal.get(Calendar.SECOND);
			
			//put these in the time and date on LP3 of the wizard
			contentpanel3.getPitRBtn().setSelected(true);
			contentpanel3.getTimestampSelPanel().getDateText().setEnabled(true);
			contentpanel3.getTimestampSelPanel().getHourChoose().setEnabled(true);
			contentpanel3.getTimestampSelPanel().getMinChoose().setEnabled(true);
			contentpanel3.getTimestampSelPanel().getSecChoose().setEnabled(true);
			contentpanel3.getPitBtn().setEnabled(true);
			
			contentpanel3.getTimestampSelPanel().setDate(date);
			contentpanel3.getTimestampSelPanel().setHour(hour);
			contentpanel3.getTimestampSelPanel().setMinute(minute);
			contentpanel3.getTimestampSelPanel().setSecond(second);
			
			// This drops any point in time chosen earlier through the dialog, so the fresh default
			// takes effect.
			contentpanel3.setPitSelDlg(null);
		
		    //update the list of sets in the Grouper
			if (recoveryParameters.isUsingGrouper()){
				// Set names are looked up only for tablespaces and tables.
				if (recoveryParameters.getObjectType() == RecoveryParameters.TABLESPACE){ 
					recoveryParameters.setSetNames(Grouper.getSetNames(recoveryParameters.getConnection(),0,null,recoveryParameters.getTablespace()));
				} else if (recoveryParameters.getObjectType() == RecoveryParameters.TABLE){
					recoveryParameters.setSetNames(Grouper.getSetNames(recoveryParameters.getConnection(),1,recoveryParameters.getOwner(),recoveryParameters.getTable()));
				}
			}
		}			
		
		// This is reached only on success, so a failed leave keeps forcing a refresh next time.
		conSinceLastLP2=false;
		
		// If the user jumped past the point in time panel, its leave logic must run as well.
		if (tabbedPane.getSelectedIndex()>2){
			LeavePanel3(tabbedPane,cp4);
		}
	}		
}

	/**
	 * @return the time in seconds between the two timestamps
	 */
	public long getElapsedTimeForBackup(String timestamp1, String timestamp2){
		long secs1=0,secs2=0;
		
		//convert UTC to a standard java date
		Date date1 = DateUtil.parseTimestamp(timestamp1,DateUtil.FOURTEEN_DIGIT);
		// Despite the names, getTime gives milliseconds. The division below truncates toward zero,
		// so 90500 ms gives 90. The result is negative if timestamp2 is earlier.
		secs1 = date1.getTime();
		
		//get end date
		Date date2 = DateUtil.parseTimestamp(timestamp2,DateUtil.FOURTEEN_DIGIT);
		secs2 = date2.getTime();
		
		return ((secs2-secs1)/1000);/*in seconds*/
	}

	/**
	 * @return the sum of the third column of the backups, or -1 if the first entry has none
	 */
    public long getNumRecs(String[][] backups){
		int storeddivid=-1;
		
		// Only the first row decides: an empty third column gives -1. Otherwise every row must
		// hold an integer there, or parseInt throws NumberFormatException.
		if (!backups[0][2].equals("")){
			storeddivid=0;
			
			for (int i=0; i<backups.length; i++){
				storeddivid+=Integer.parseInt(backups[i][2]);
			}
		}
		
    	// This gives the same long as a widening cast, e.g. 1234 becomes 1234L.
    	return Long.parseLong(Integer.toString(storeddivid));
    }

	
	/**
	 * @return the correct title for the appropriate situation
	 */
	private String getObjSelectionTitle(CLIConnection con){
		Object customObj = null;
		
		// The partition number is shown only for a multi-node database on an attached connection.
		if (numNodes >1 && con != null &&con.isAttached()){
			customObj = Messages.getMessage("RecoveryWizard.DB2_Recovery_Expert_102", recoveryParameters.getDbAlias(),new Integer(con.getCurrentPartitionNumber())); 
		} else {
			customObj = Messages.getMessage("RecoveryWizard.DB2_Recovery_Expert_103", recoveryParameters.getDbAlias()); 
		}
		
		return (String) customObj;
	}

	/**
	 * This function will suitably update the title with the appropriate values.
	 * 
	 * @param panelNo the number of the panel to change
	 */
	public void setTheTitle(int panelNo){	
		String title = null;
		Object customObj = null;
		String[] uvalues = recoveryParameters.getUniqueValues();
		CLIConnection con = CLIConnection.getCurrent();
		
		switch (panelNo){		
			case 0:
				title= Messages.getMessage("RecoveryWizard.DB2_Recovery_Expert_101");
				break;
				
			case 1:
				title = getObjSelectionTitle(con);
				break;
				
			case 2:
				//must update the title straight away!	
				if (numNodes >1 && con != null &&con.isAttached()){
					// Types 1, 41 and 29 have two-part names (uvalues[0], uvalues[1]). Types 0, 7,
					// 33, 15 and 36 use only uvalues[0], which assumes uvalues is non-null.
					if (recoveryParameters.getObjectType() == RecoveryParameters.TABLE || recoveryParameters.getObjectType() == RecoveryParameters.STOREDPROC || recoveryParameters.getObjectType() == RecoveryParameters.DATATYPES){ 
						if (uvalues!=null){
							customObj = Messages.getMessage("RecoveryWizard.DB2_Recovery_Expert_104", recoveryParameters.getDbAlias(),new Integer(con.getCurrentPartitionNumber()),contentpanel2.getSelectedObjPanel().getObjType(), uvalues[0],uvalues[1]); 
						} else {
							// With no unique values yet, the object selection title is used
							// instead.
							title = getObjSelectionTitle(con);
						}
					} else if (recoveryParameters.getObjectType() == RecoveryParameters.TABLESPACE || recoveryParameters.getObjectType() == RecoveryParameters.BUFFERPOOLS || recoveryParameters.getObjectType() == RecoveryParameters.EVENTMONITORS || recoveryParameters.getObjectType() == RecoveryParameters.NODEGROUPS || recoveryParameters.getObjectType() == RecoveryParameters.SCHEMATA){
						customObj = Messages.getMessage("RecoveryWizard.DB2_Recovery_Expert_105", recoveryParameters.getDbAlias(),new Integer(con.getCurrentPartitionNumber()),contentpanel2.getSelectedObjPanel().getObjType(), uvalues[0]);
					} else if (recoveryParameters.getObjectType() == RecoveryParameters.DATABASE){
						if (recoveryParameters.getTargetDb() != null){
							customObj = Messages.getMessage("RecoveryWizard.DB2_Recovery_Expert_106", recoveryParameters.getDbAlias(),new Integer(con.getCurrentPartitionNumber()),recoveryParameters.getTargetDb()); 
						} else {
							customObj = Messages.getMessage("RecoveryWizard.DB2_Recovery_Expert_102", recoveryParameters.getDbAlias(),new Integer(con.getCurrentPartitionNumber())); 
						}
					}
				} else {
					if (recoveryParameters.getObjectType() == RecoveryParameters.TABLE || recoveryParameters.getObjectType() == RecoveryParameters.STOREDPROC || recoveryParameters.getObjectType() == RecoveryParameters.DATATYPES){ 
						if (uvalues!=null){
							customObj = Messages.getMessage("RecoveryWizard.DB2_Recovery_Expert_107", recoveryParameters.getDbAlias(),contentpanel2.getSelectedObjPanel().getObjType(), uvalues[0],uvalues[1]); 
						} else {
							title = getObjSelectionTitle(con);
						}
					} else if (recoveryParameters.getObjectType() == RecoveryParameters.TABLESPACE || recoveryParameters.getObjectType() == RecoveryParameters.BUFFERPOOLS || recoveryParameters.getObjectType() == RecoveryParameters.EVENTMONITORS || recoveryParameters.getObjectType() == RecoveryParameters.NODEGROUPS || recoveryParameters.getObjectType() == RecoveryParameters.SCHEMATA){
						customObj = Messages.getMessage("RecoveryWizard.DB2_Recovery_Expert_108", recoveryParameters.getDbAlias(),contentpanel2.getSelectedObjPanel().getObjType(), uvalues[0]);
					} else if (recoveryParameters.getObjectType() == RecoveryParameters.DATABASE){
						if (recoveryParameters.getTargetDb() != null){
							customObj = Messages.getMessage("RecoveryWizard.DB2_Recovery_Expert_109", recoveryParameters.getDbAlias(),recoveryParameters.getTargetDb()); 
						} else {
							customObj = Messages.getMessage("RecoveryWizard.DB2_Recovery_Expert_103", recoveryParameters.getDbAlias()); 
						}
					}
				}	
				
				// A title set by the fallback wins. Otherwise customObj is used, which stays null
				// for object types not listed above.
				if (title==null){
					title= (String) customObj;
				} 
				break;
				
			// Panels 3 to 5 share the point in time title.
			case 3:
				title = setPITTitle(uvalues,con);
				break;
				
			case 4:
				title = setPITTitle(uvalues,con);
				break;
				
			case 5:
				title = setPITTitle(uvalues,con);
				break;
		}
		
		// A panelNo outside 0 to 5 passes null here.
		setTitle(title);	
	}

    
    // The title can change depending on the object selected.
    private String setPITTitle(String[] recoveryInfo, CLIConnection cliConnection){
        // Returns null when the object type is none of the listed codes. The partition number
        // appears only when there are several nodes and the connection is attached. Argument order
        // differs between message keys, so each list must match its own message's placeholders.
        // Only TABLE, STOREDPROC and DATATYPES read recoveryInfo[1], and DATABASE reads neither entry.
        String title = null;
        if (numNodes > 1 && cliConnection != null && cliConnection.isAttached()){
            if (recoveryParameters.getObjectType() == RecoveryParameters.TABLE || 
                    recoveryParameters.getObjectType() == RecoveryParameters.STOREDPROC || 
                    recoveryParameters.getObjectType() == RecoveryParameters.DATATYPES){
                if (!recoveryParameters.doToEndOfLogs()){
                    title = Messages.getMessage("RecoveryWizard.DB2_Recovery_Expert_110", recoveryParameters.getDbAlias(), new Integer(cliConnection.getCurrentPartitionNumber()), 
                            (contentpanel2.getSelectedObjPanel()).getObjType(), recoveryInfo[0], recoveryInfo[1], DateUtil.parseTimestamp(recoveryParameters.getRestoreTimestamp(), DateUtil.FOURTEEN_DIGIT));
                }
                else {
                    title = Messages.getMessage("RecoveryWizard.DB2_Recovery_Expert_111", recoveryParameters.getDbAlias(), new Integer(cliConnection.getCurrentPartitionNumber()), 
                            (contentpanel2.getSelectedObjPanel()).getObjType(), recoveryInfo[0], recoveryInfo[1]);
                }
            }
            else if (recoveryParameters.getObjectType() == RecoveryParameters.TABLESPACE || 
                    recoveryParameters.getObjectType() == RecoveryParameters.BUFFERPOOLS || 
                    recoveryParameters.getObjectType() == RecoveryParameters.EVENTMONITORS || 	
                    recoveryParameters.getObjectType() == RecoveryParameters.NODEGROUPS || 
                    recoveryParameters.getObjectType() == RecoveryParameters.SCHEMATA){
                if (!recoveryParameters.doToEndOfLogs()){
                    title = Messages.getMessage("RecoveryWizard.DB2_Recovery_Expert_112", recoveryParameters.getDbAlias(), (contentpanel2.getSelectedObjPanel()).getObjType(), recoveryInfo[0], new Integer(cliConnection.getCurrentPartitionNumber()), DateUtil.parseTimestamp(recoveryParameters.getRestoreTimestamp(), DateUtil.FOURTEEN_DIGIT));
                }
                else {
                    title = Messages.getMessage("RecoveryWizard.DB2_Recovery_Expert_113", recoveryParameters.getDbAlias(), new Integer(cliConnection.getCurrentPartitionNumber()), (contentpanel2.getSelectedObjPanel()).getObjType(), recoveryInfo[0]);
                }
            }
            else if(recoveryParameters.getObjectType() == RecoveryParameters.DATABASE){
                if(recoveryParameters.getTargetDb() != null){
                    if(!recoveryParameters.doToEndOfLogs()){
                        title = Messages.getMessage("RecoveryWizard.DB2_Recovery_Expert_114", recoveryParameters.getDbAlias(), recoveryParameters.getTargetDb(), new Integer(cliConnection.getCurrentPartitionNumber()), DateUtil.parseTimestamp(recoveryParameters.getRestoreTimestamp(), DateUtil.FOURTEEN_DIGIT));
                    }
                    else {
                        title = Messages.getMessage("RecoveryWizard.DB2_Recovery_Expert_115", recoveryParameters.getDbAlias(), new Integer(cliConnection.getCurrentPartitionNumber()), recoveryParameters.getTargetDb());
                    }
                }
                else{
                    if(!recoveryParameters.doToEndOfLogs()){
                        // The restore timestamp must be non-null here. An empty value means no
                        // stop time was chosen, so the message without a timestamp is used.
                        if(!recoveryParameters.getRestoreTimestamp().equals(""))
                        	title = Messages.getMessage("RecoveryWizard.DB2_Recovery_Expert_122",recoveryParameters.getDbAlias(),new Integer(cliConnection.getCurrentPartitionNumber()),DateUtil.parseTimestamp(recoveryParameters.getRestoreTimestamp(),DateUtil.FOURTEEN_DIGIT));
                        else
                        	title = Messages.getMessage("RecoveryWizard.DB2_Recovery_Expert_102", recoveryParameters.getDbAlias(), new Integer(cliConnection.getCurrentPartitionNumber()));
                    }
                    else {
                        title = Messages.getMessage("RecoveryWizard.DB2_Recovery_Expert_123", recoveryParameters.getDbAlias(), new Integer(cliConnection.getCurrentPartitionNumber()));
                    }
                }
            }
        }
        else {
            if (recoveryParameters.getObjectType() == RecoveryParameters.TABLE || 
                    recoveryParameters.getObjectType() == RecoveryParameters.STOREDPROC || 
                    recoveryParameters.getObjectType() == RecoveryParameters.DATATYPES){
                if (!recoveryParameters.doToEndOfLogs()){
                    title = Messages.getMessage("RecoveryWizard.DB2_Recovery_Expert_116", recoveryParameters.getDbAlias(), (contentpanel2.getSelectedObjPanel()).getObjType(), recoveryInfo[0], recoveryInfo[1], DateUtil.parseTimestamp(recoveryParameters.getRestoreTimestamp(), DateUtil.FOURTEEN_DIGIT));
                }
                else {
                    title = Messages.getMessage("RecoveryWizard.DB2_Recovery_Expert_117", recoveryParameters.getDbAlias(), (contentpanel2.getSelectedObjPanel()).getObjType(), recoveryInfo[0], recoveryInfo[1]);
                }
            }
            else if (recoveryParameters.getObjectType() == RecoveryParameters.TABLESPACE || 
                    recoveryParameters.getObjectType() == RecoveryParameters.BUFFERPOOLS || 
                    recoveryParameters.getObjectType() == RecoveryParameters.EVENTMONITORS || 
                    recoveryParameters.getObjectType() == RecoveryParameters.NODEGROUPS || 
                    recoveryParameters.getObjectType() == RecoveryParameters.SCHEMATA){
                if (!recoveryParameters.doToEndOfLogs()){
                    title = Messages.getMessage("RecoveryWizard.DB2_Recovery_Expert_118", recoveryParameters.getDbAlias(), (contentpanel2.getSelectedObjPanel()).getObjType(), recoveryInfo[0], DateUtil.parseTimestamp(recoveryParameters.getRestoreTimestamp(), DateUtil.FOURTEEN_DIGIT));
                }
                else {
                    title = Messages.getMessage("RecoveryWizard.DB2_Recovery_Expert_119", recoveryParameters.getDbAlias(), (contentpanel2.getSelectedObjPanel()).getObjType(), recoveryInfo[0]);
                }
            }
            else if(recoveryParameters.getObjectType() == RecoveryParameters.DATABASE){
                if(recoveryParameters.getTargetDb() != null){
                    if(!recoveryParameters.doToEndOfLogs()){
                        title = Messages.getMessage("RecoveryWizard.DB2_Recovery_Expert_120", recoveryParameters.getDbAlias(), DateUtil.parseTimestamp(recoveryParameters.getRestoreTimestamp(), DateUtil.FOURTEEN_DIGIT), recoveryParameters.getTargetDb());
                    }
                    else {
                        title = Messages.getMessage("RecoveryWizard.DB2_Recovery_Expert_121", recoveryParameters.getDbAlias(), recoveryParameters.getTargetDb());
                    }
                }
                else {
                    if(!recoveryParameters.doToEndOfLogs()){
                    	if(!recoveryParameters.getRestoreTimestamp().equals(""))
                    		title = Messages.getMessage("RecoveryWizard.DB2_Recovery_Expert_125", recoveryParameters.getDbAlias(), DateUtil.parseTimestamp(recoveryParameters.getRestoreTimestamp(),DateUtil.FOURTEEN_DIGIT));
                    	else
                    		title = Messages.getMessage("RecoveryWizard.DB2_Recovery_Expert_103",recoveryParameters.getDbAlias());
                    }
                    else {
                        title = Messages.getMessage("RecoveryWizard.DB2_Recovery_Expert_124",recoveryParameters.getDbAlias());
                    }
                }
            }
        }
        return title;
    }

    
    /* Sums the numbers of operations; -1 when the first entry is empty. */
    // This method expects a String array of num recs.
    public long getNumOps(String[] numRecs){
    	
    	// -1 marks "no count" when the first entry is empty, and numRecs must hold at least one
    	// element. Entries that are not numbers are skipped, so {"3","x","4"} gives 7.
    	int numOperations = -1;
    	
    	if(!numRecs[0].equals("")){
    		numOperations = 0;
    	
    		for(int count=0;count<numRecs.length;count++){
    			try{
    				numOperations += Integer.parseInt(numRecs[count]);
    			}
    			catch(NumberFormatException nfe){}
    		}
    	}
    	
    	// The sum is an int, so the result always lies within int range.
    	return Long.parseLong(Integer.toString(numOperations));
    }

    
    public boolean isActivityDuringBackup(int logStart, int logEnd, String[] backupImage) {
        
        // Checks if it was an offline backup.
        if (backupImage[2].trim().endsWith(Messages.getMessage("RecoveryWizard.Offline_111"))){
            return false; 
        }
        // Check if we've got the last catalog update time.
        if (getLastCatalogUpdate() != null){
            // Both sides are compared as strings, so the catalog time must be formatted to the
            // same fixed-width layout as backupImage[4]. A catalog update at or before the image
            // end is treated as activity without reading the logs.
            if (DateUtil.formatTimestamp(getLastCatalogUpdate(), DateUtil.MINI_LOG ).compareTo(backupImage[4]) <= 0 ){
                /* Assume there is activity. */
                warnOnlineBackup = true;
                return true;
            } 
            else { 
                /* See if there is any activity. */
                String[][] logAnalysis = getLogFilesFromLogAnalysis(logStart, logEnd, backupImage[3].trim().replace('/', '-').replace(' ', '-').replace(':', '.'), 
                        backupImage[4].trim().replace('/', '-').replace(' ', '-').replace(':', '.'));
                // An empty third column in the first row means the analysis found no log activity
                // in the backup window.
                if (logAnalysis[0][2].trim().equals("")){
                    return false;
                }
                return true;
            }
        }
        else {
            warnOnlineBackup = true;
            return true;
        }
    }

    /**
     * True when any history-file backup image for the alias has the same start timestamp after
     * trimming. A history-file SQLException is logged and treated as no match.
     */
    public boolean isTablespaceInBackup(String tablespaceName, String alias, String backupTimestamp) {

    	List backupImages = null;
    	try{
    		backupImages = HistoryFile.getBackupImages(recoveryParameters.getCLIConnection(), alias);
    	}
    	catch(SQLException sqle){
    		Logger.getRootLogger().error(Messages.getMessage("RecoveryWizard.Error_getting_backup_images_from_history_file_113"),sqle);
    	}
    	BackupImage bkupImage = null;
        if(backupImages != null){
        	for(int count=0;count<backupImages.size();count++){
        		bkupImage = (BackupImage) backupImages.get(count);
        		if(backupTimestamp.trim().equals(bkupImage.getStartTimestampAsString().trim())){
                    return true;
        		}
        	}
        }
        
    	return false;
    }

    
    /**
     * Builds rows of [start, end] timestamps in JIS form. Restore timestamps and history entries
     * are interleaved in end-time order. The result always has at least one row, and a single row
     * of two empty strings means nothing was found.
     */
    private String[][] getRecoveryStopTimes(){
    	
        CLIConnection cliConnection = recoveryParameters.getCLIConnection();
    	String[][] backupTimestamps = DB2Info.getRestoreTimestamps(cliConnection);
    	HistoryFileEntry entry = null;
    	String forwards = null;
    	List listForwards = new ArrayList();
    	List listBackups = new ArrayList();
    	List stopEntries = new ArrayList();
    	
    	try{
    		// TABLE filters history entries by owner.table and TABLESPACE by tablespace name. Any
    		// other code passes null to both lookups.
    		switch (recoveryParameters.getObjectType()){
    			case RecoveryParameters.TABLE:
    				forwards = new StringBuffer().append(recoveryParameters.getOwner()).append(".").append(recoveryParameters.getTable()).toString();
    				break;
    			case RecoveryParameters.TABLESPACE:
    				forwards = recoveryParameters.getTablespace();
    				break;
    			default :
    				forwards = null;
    				break;
    		}
    		listForwards = HistoryFile.getEntries(cliConnection, (short) 7, (byte) 76, forwards);
    		listBackups = HistoryFile.getEntries(cliConnection, (short) 4, (byte) 71, forwards);
    		
    		// Merge both entry lists by end timestamp, skipping failed entries.
    		int i = 0, j = 0;
    		// Both lists are taken to be in end-timestamp order already. On equal end times the
    		// entry from listForwards goes first, and entries that carry an SQLException are left
    		// out.
    		while(i<listForwards.size() && j<listBackups.size()){
    			if((((HistoryFileEntry) listForwards.get(i)).getEndTimestamp().compareTo(((HistoryFileEntry) listBackups.get(j)).getEndTimestamp())) <= 0){
    				if(((HistoryFileEntry) listForwards.get(i)).getSQLException() == null){
    					entry = (HistoryFileEntry) listForwards.get(i);
    					stopEntries.add(entry);
    				}
    				i++;
    			}
    			else {
    				if(((HistoryFileEntry) listBackups.get(j)).getSQLException() == null){
    					entry = (HistoryFileEntry) listBackups.get(j);
    					stopEntries.add(entry);
    				}
    				j++;
    			}
    		}
    		for(int k=i;k<listForwards.size();k++){
    			if(((HistoryFileEntry) listForwards.get(k)).getSQLException() == null){
    				entry = (HistoryFileEntry) listForwards.get(k);
    				stopEntries.add(entry);
    			}
    		}
    		for(int k=j;k<listBackups.size();k++){
    			if(((HistoryFileEntry) listBackups.get(k)).getSQLException() == null){
    				entry = (HistoryFileEntry) listBackups.get(k);
    				stopEntries.add(entry);
    			}
    		}
    	}
    	catch(SQLException sqle){}
    	catch(NullPointerException npe){}
    	
    	String[][] recoveryStopTimes = null;
    	// An empty first cell is how getRestoreTimestamps reports no restore points, so only the
    	// history entries are sized in.
    	if(backupTimestamps[0][0].equals("")){
    		recoveryStopTimes = new String[stopEntries.size()][2];
    	}
    	else {
    		recoveryStopTimes = new String[backupTimestamps.length+stopEntries.size()][2];
    	}
    	int backups = 0, forils = 0, k = 0;
    	if(!backupTimestamps[0][0].equals("")){
    		// Restore rows are compared on column 1 against each entry's end time converted to
    		// JIS. On equal times the restore row comes first.
    		while(backups < backupTimestamps.length && forils < stopEntries.size()){
    			if(backupTimestamps[backups][1].compareTo(DB2Info.englishToJISTimestamp(((HistoryFileEntry) stopEntries.get(forils)).getEndTimestamp().toString())) <= 0){
    				recoveryStopTimes[k][0] = backupTimestamps[backups][0];
    				recoveryStopTimes[k][1] = backupTimestamps[backups][1];
    				backups++;
    			}
    			else {
    				recoveryStopTimes[k][1] = DB2Info.englishToJISTimestamp(((HistoryFileEntry) stopEntries.get(forils)).getEndTimestamp().toString());
    				// An entry without a start timestamp uses its end timestamp for both columns.
    				// The tail loop below does the same.
    				if(((HistoryFileEntry) stopEntries.get(forils)).getStartTimestamp() == null){
    					recoveryStopTimes[k][0] = recoveryStopTimes[k][1];
    				}
    				else {
    					recoveryStopTimes[k][0] = DB2Info.englishToJISTimestamp(((HistoryFileEntry) stopEntries.get(forils)).getStartTimestamp().toString());
    				}
    				forils++;
    			}
    			k++;
    		}
    	
    		for(int count=backups;count<backupTimestamps.length;count++){
    			recoveryStopTimes[k][0] = backupTimestamps[count][0];
    			recoveryStopTimes[k][1] = backupTimestamps[count][1];
    			k++;
    		}
    	}
    	for(int count=forils;count<stopEntries.size();count++){
    		recoveryStopTimes[k][1] = DB2Info.englishToJISTimestamp(((HistoryFileEntry) stopEntries.get(count)).getEndTimestamp().toString());
			if(((HistoryFileEntry) stopEntries.get(count)).getStartTimestamp() == null){
				recoveryStopTimes[k][0] = recoveryStopTimes[k][1];
			}
			else {
				recoveryStopTimes[k][0] = DB2Info.englishToJISTimestamp(((HistoryFileEntry) stopEntries.get(count)).getStartTimestamp().toString());
			}
			k++;
    	}
    	
    	if(recoveryStopTimes.length == 0){
    		recoveryStopTimes = new String[1][2];
    		recoveryStopTimes[0][0] = "";
    		recoveryStopTimes[0][1] = "";
    	}
    	
    	return recoveryStopTimes;
    }

    
    /* Seconds between the path's start timestamp and the restore timestamp. */
    public long getElapsedTimeForRecovery(RecoveryPath recoveryPath){
        // Seconds from the path's start timestamp to the restore timestamp. For example, a start
        // at 10:00:00 and a restore at 10:05:30 give 330. The result is negative if the restore
        // time is earlier. Paths with type above 1 always return 0.
        Date startTime = null;
        
        // Path types above 1 count as zero.
        if(recoveryPath.getPathType() <= 1){
            startTime = DateUtil.parseTimestamp(recoveryPath.getStartTimestamp(), DateUtil.FOURTEEN_DIGIT);
            return ((DateUtil.parseTimestamp(recoveryParameters.getRestoreTimestamp(),DateUtil.FOURTEEN_DIGIT).getTime() - startTime.getTime())/1000);
        }
        else {
            return 0L;
        }
    }

    
    
    /**
     * Only images whose column 9 is "D" add to the running cost sum and image count returned in
     * counts[0] and counts[1]. Those totals later feed setActionAvgCost. The other types get fixed
     * costs here, and setActionAvgCost overwrites the costs for "V" and "F".
     */
    private long[] setBackupActionCosts(long oldCount, long vols, RecoveryPath recoveryPath, int node, int multiNodeIndex){
        long[] counts = new long[2];
        if (recoveryPath.getBackupImage()[9].equals("D")){
            // The cost is the backup's elapsed seconds times 20, divided by multiNodeIndex when a
            // node is given. For example, 90 s gives 1800, or 600 across 3 nodes. multiNodeIndex
            // must be non-zero when node is not -1.
            if (node == -1){
                recoveryPath.setActionCost((getElapsedTimeForBackup(recoveryPath.getStartTimestamp(), recoveryPath.getImageEndTimestamp()) * 20));
            }
            else {
                recoveryPath.setActionCost((getElapsedTimeForBackup(recoveryPath.getStartTimestamp(), recoveryPath.getImageEndTimestamp()) * 20)/ multiNodeIndex);
            }
            oldCount += recoveryPath.getActionCost();
            vols++;	    
        }
        else if (recoveryPath.getBackupImage()[9].equals("V")){
            /*A dummy value*/
            if (recoveryPath.getBackupImage()[10].equals("Y")){
                recoveryPath.setActionCost(2250);
            }
            else {
                recoveryPath.setActionCost(250);
            }
        }
        else {
            /*This number will be replaced later with an average over these values*/
            if (recoveryPath.getBackupImage()[10].equals("Y")){
                    recoveryPath.setActionCost(2750);
            }
            else {
                    recoveryPath.setActionCost(750);
            }
        }
        recoveryPath.setTotalCost();
        counts[0] = oldCount;
        counts[1] = vols;
        return counts;
    }

    
    /**
     * When numRecoveries is 0 nothing changes, and the fixed costs from setBackupActionCosts
     * remain. Division runs left to right in integers. For example, actionCost 1801 over 2 gives
     * 450 for "V" and 1350 for "F", plus 2000 each when column 10 is "Y". Other image types keep
     * their cost.
     */
    private void setActionAvgCost(long actionCost, long numRecoveries, List recoveryPaths, int node){
        if (numRecoveries > 0){
            for(int count2=0;count2<recoveryPaths.size();count2++){
                if (((RecoveryPath) recoveryPaths.get(count2)).getBackupImage()[9].equals("V")){
                    long averageCost = actionCost / numRecoveries / 2;
                    if (((RecoveryPath) recoveryPaths.get(count2)).getBackupImage()[10].equals("Y")){
                            averageCost += 2000;
                    }
                    ((RecoveryPath) recoveryPaths.get(count2)).setActionCost(averageCost);
                    ((RecoveryPath) recoveryPaths.get(count2)).setTotalCost();
                }
                else if (((RecoveryPath) recoveryPaths.get(count2)).getBackupImage()[9].equals("F")){
                    long averageCost = actionCost / numRecoveries / 2 * 3;
                    if (((RecoveryPath) recoveryPaths.get(count2)).getBackupImage()[10].equals("Y")){
                        averageCost += 2000;
                    }
                    ((RecoveryPath) recoveryPaths.get(count2)).setActionCost(averageCost);
                    ((RecoveryPath) recoveryPaths.get(count2)).setTotalCost();
                }
                // The lowest cost in slot 0 is tracked only when node is -1. Equal costs are
                // settled by the shorter elapsed recovery time. The displayed index in slot 0 must
                // already be a valid index into recoveryPaths.
                if (node == -1 && 
                                ( ((RecoveryPath) recoveryPaths.get(count2)).getTotalCost() < recoveryParameters.getLowestCost(0) ||
                                  (((RecoveryPath) recoveryPaths.get(count2)).getTotalCost() ==  recoveryParameters.getLowestCost(0) &&
                                    getElapsedTimeForRecovery((RecoveryPath) recoveryPaths.get(count2)) < getElapsedTimeForRecovery((RecoveryPath) recoveryPaths.get(recoveryParameters.getDisplayedRecoveryPathIndex(0))))) ){
                    recoveryParameters.setLowestCost(0,((RecoveryPath) recoveryPaths.get(count2)).getTotalCost());
                    recoveryParameters.setDisplayedRecoveryPathIndex(0, count2);
                }
            }    
        }
    }

    
    /**
     * The returned counter goes up once for every NSU image, whether or not matching restore info
     * was found.
     */
    private int setRestoreInfo(RecoveryPath recoveryPath, List restoreInfo,int nsuIndex){
        if(!(recoveryPath.getBackupImage()[6].equals(Messages.getMessage("RecoveryWizard.nsuBackup")))){
            recoveryPath.setRestoreInfo(null);
        }
        else {
            for(int count=0;count<restoreInfo.size();count++){
                // Only the first 19 characters of the backup time are compared, with '-' turned
                // into '/', against column 3 of the image. The first match wins.
                if(((GDBAPI.RestoreInfo) restoreInfo.get(count)).getBackupHistory().getBackupTime().toString().substring(0,19).replace('-', '/').equals(recoveryPath.getBackupImage()[3])){
                    recoveryPath.setRestoreInfo((GDBAPI.RestoreInfo) restoreInfo.get(count));
                    break;
                }
            }
            nsuIndex++;
        }
        return nsuIndex;
    }

    
    private boolean dbHasUDTColumn(List dependentTablespaces, String alias){
        
        List tables = null, depTables = null;
        Timestamp pit = null;
        
        // Dependent tablespaces need to be determined on the pit.
        pit = RecoveryTask.findRecoveryTimestamp(alias, recoveryParameters.getRestoreTimestamp());
        // If no dependent tablespaces are set, find them.
        if (dependentTablespaces == null){
            try{
                dependentTablespaces = ORToolBox.findDepTablespaces(recoveryParameters.getConnection());
            }
            catch(SQLException sqle){
                Logger.getRootLogger().error(Messages.getMessage("RecoveryWizard.Error_finding_VR_info"), sqle);
            }
        }
        
        if (dependentTablespaces != null){
        
            for(int count=0;count<dependentTablespaces.size();count++){
                // Find the dependent tables for each tablespace at the pit
                String tablespace = ((Tablespace) dependentTablespaces.get(count)).getName();
                
                try{
                    depTables = ORToolBox.findDepTables(tablespace, pit, recoveryParameters.getConnection(), DB2Info.getRTablesExists());
                }
                catch(SQLException sqle){
                    Logger.getRootLogger().error(Messages.getMessage("RecoveryWizard.Error_finding_VR_info"),sqle);
                }
                if (depTables != null){
                    if (tables == null){
                        tables = new ArrayList();
                    }
                    for (int count2=0; count2<depTables.size();count2++){
                        tables.add(depTables.get(count2));
                    }
                }
            }
        }
        
        // tables stays null when no dependent tables were found, and hasUDTColumn receives null in
        // that case.
        return hasUDTColumn(tables, pit);

    }

    
    private boolean setupUNDOFollowUp(String objectSchema, RecoveryPath firstOldestCost){
        
        boolean warnUndoRecreate = false;
        // No roll-forward is planned for this path. The logs span from the restore timestamp back
        // to the image start.
        firstOldestCost.setRollForwardLogFiles(null);
        /*Get log files*/
        firstOldestCost.setLogFiles(getLogFilesFromLogAnalysis(-1, -1, recoveryParameters.getRestoreTimestamp(), firstOldestCost.getStartTimestamp() ));
        /* The follow up is to UNDO the changes using the DB2 logs; its cost is the number of log records. */
        firstOldestCost.setFollowupAction(RecoveryPath.LOGUNDO_ONLY);
        firstOldestCost.setFollowupCost(getNumRecs(firstOldestCost.getLogFiles()));
        // A negative record count means it is unknown and is costed as 0.
        if (firstOldestCost.getFollowupCost()<0){
            firstOldestCost.setFollowupCost(0);
        }
        // An image whose column 0 ends in "*" gets the NSU labels, with column 9 "V" selecting the
        // volume-level text.
        if (firstOldestCost.getBackupImage()[0].endsWith("*")){
            if (firstOldestCost.getBackupImage()[9].equals("V")){
                    firstOldestCost.setRadioButtonLabel(Messages.getMessage("RecoveryWizard.Restore_volume_level_from_an_NSU_backup_image_and_UNDO_using_the_DB2_logs_154"));
            }
            else {
                    firstOldestCost.setRadioButtonLabel(Messages.getMessage("RecoveryWizard.Restore_file_level_from_an_NSU_backup_image_and_UNDO_using_the_DB2_logs_155"));
            }
        }
        else {
            firstOldestCost.setRadioButtonLabel(Messages.getMessage("RecoveryWizard.Restore_from_a_backup_image_and_UNDO_using_the_DB2_logs_156"));
        }
        /*Check whether the table or tablespace was altered since the image start.*/
        String timestamp = firstOldestCost.getStartDate().replace('/','-')+" "+firstOldestCost.getStartTime();
        try{
            // Without both catalog history tables the alteration cannot be checked, so a re-create
            // warning is always raised. An SQLException is logged and yields no warning.
            if(DB2Info.getRTablespacesExists() && DB2Info.getRTablesExists()){
                    warnUndoRecreate = ORToolBox.tableOrTablespaceAlteredInRange(objectSchema, timestamp, null, recoveryParameters.getConnection());
            }
            else {
                    warnUndoRecreate = true;
            }
        }
        catch(SQLException sqle){
            Logger.getRootLogger().error(Messages.getMessage("RecoveryWizard.Error_finding_if_table_or_tablespace_was_altered_158"),sqle);
        }
        return warnUndoRecreate;
    }

    
    private boolean setupOnlineRfwdUNDO(RecoveryPath firstOldestCost, String objectSchema){
        
        boolean warnUndoRecreate = false;
        firstOldestCost.setRollForwardLogFiles(getLogFilesFromHistoryFile(firstOldestCost.getStartTimestamp()));
        // logAnalysis2 covers the span of the online backup itself. The stored log files cover the
        // span from the restore timestamp to the image end.
        String[][] logAnalysis2 = getLogFilesFromLogAnalysis(-1, -1, firstOldestCost.getStartTimestamp(), firstOldestCost.getImageEndTimestamp());
        firstOldestCost.setLogFiles(getLogFilesFromLogAnalysis(-1, -1, recoveryParameters.getRestoreTimestamp(), firstOldestCost.getImageEndTimestamp()));
        /* Roll forward to the end time of the online backup, then UNDO. */
        firstOldestCost.setFollowupAction(RecoveryPath.RFWD_LOGUNDO);
        firstOldestCost.setRollFwdTimestamp(firstOldestCost.getImageEndTimestamp());
        long numRecs = getNumRecs(logAnalysis2);
        // When the count for the backup span is unknown, 5 stands in for it. Otherwise half of it
        // is used. For example, 40 records in the backup and 12 to undo give a cost of 20 + 12 =
        // 32.
        if (numRecs<0){
            /*unknown number*/
            firstOldestCost.setFollowupCost(5+ getNumRecs(firstOldestCost.getLogFiles()));
        }
        else {
            firstOldestCost.setFollowupCost(numRecs/2 + getNumRecs(firstOldestCost.getLogFiles()));
        }
        if (firstOldestCost.getBackupImage()[0].endsWith("*")){
            if (firstOldestCost.getBackupImage()[9].equals("V")){
                    firstOldestCost.setRadioButtonLabel(Messages.getMessage("RecoveryWizard.Restore_volume_level_from_an_NSU_backup_image;_roll_forward_to_the_end_time_of_the_online_backup_and_then_UNDO_using_the_DB2_logs_171"));
            }
            else {
                    firstOldestCost.setRadioButtonLabel(Messages.getMessage("RecoveryWizard.Restore_file_level_from_an_NSU_backup_image;_roll_forward_to_the_end_time_of_the_online_backup_and_then_UNDO_using_the_DB2_logs_172"));
            }
        }
        else {
            firstOldestCost.setRadioButtonLabel(Messages.getMessage("RecoveryWizard.Restore_from_a_backup_image;_roll_forward_to_the_end_time_of_the_online_backup_and_then_UNDO_using_the_DB2_logs_173"));
        }
        /*Check whether the table or tablespace was altered since the image end.*/
        String timestamp = firstOldestCost.getImageEndDate().replace('/','-')+" "+firstOldestCost.getImageEndTime();
		try{
		    // This applies the same rule as the UNDO-only path, but the alteration is checked from
		    // the image end time rather than the image start.
		    if(DB2Info.getRTablespacesExists() && DB2Info.getRTablesExists()){
		            warnUndoRecreate = ORToolBox.tableOrTablespaceAlteredInRange(objectSchema, timestamp, null, recoveryParameters.getConnection());
		    }
		    else {
		            warnUndoRecreate = true;
		    }
		}
		catch(SQLException sqle){
		    Logger.getRootLogger().error(Messages.getMessage("RecoveryWizard.Error_finding_if_table_or_tablespace_was_altered_158"),sqle);
		}

        return warnUndoRecreate;
    }

    // PANEL 3 - Define date/time to which to recover

    public void LeavePanel3(JTabbedPane tabbedpane, PathPanel contentpanel4) {

        // Set when a path was dropped because roll forward is not supported on a multi-node database
        boolean multiNodeRollFwdSkipped = false;
        // Runs each time panel 3 is left. It may rebuild the candidate recovery paths and the path
        // panel, then raises inventory warnings and handles a jump past tab 3. Reset on every
        // leave.
        warnOnlineBackup = false;

        // Used only when the point-in-time button is selected; the other button replaces it with
        // the current time.
        String ts = contentpanel3.getTimestampSelPanel().getTimestamp();

        // Without a starting-point object, the point in time always counts as changed, so paths
        // are rebuilt on every leave.
        if (startingPointObject) {

            // Related objects are looked up again on every leave, before the change test, for
            // tablespaces and tables only.
            if (recoveryParameters.isUsingGrouper()) {

                // Find related objects using Grouper

                if (recoveryParameters.getObjectType() == RecoveryParameters.TABLESPACE) {

                    recoveryParameters.setRelatedObjects(
                            Grouper.getRelatedTablespaces(recoveryParameters.getConnection(), recoveryParameters.getTablespace()));
                } else if (recoveryParameters.getObjectType() == RecoveryParameters.TABLE) {

                    recoveryParameters.setRelatedObjects(
                            Grouper.getRelatedTables(recoveryParameters.getConnection(), recoveryParameters.getOwner(), recoveryParameters.getTable()));
                }
            }

            if (contentpanel3.getPitRBtn().isSelected()) {
                // Switching from the other radio button to point-in-time always counts as a
                // change, even if the timestamp text matches the stored one.
                if (prevSelectedRbtn == 1) {
                    pitChanged = true;
                    recoveryParameters.setRestoreTimestamp(ts);
                } else {
                    // Both stamps are compact digit strings, so equal text means the same point in
                    // time.
                    if (ts.compareTo(recoveryParameters.getRestoreTimestamp()) != 0) {
                        pitChanged = true;
                        recoveryParameters.setRestoreTimestamp(ts);
                    } else {
                        pitChanged = false;
                    }
                }
            } else {
                // The current time is captured only on the first leave after switching away from
                // point-in-time (previous value 0 or -1). Leaving again without switching keeps
                // the earlier stamp and reports no change.
                if (prevSelectedRbtn != 1) {
                    pitChanged = true;
                    // Recover to the current time
                    Calendar now = Calendar.getInstance();
                    // Builds the current time as 14 digits in yyyyMMddHHmmss form, zero-padding
                    // each field below 10. For example, month 3 becomes "03" and hour 9 becomes
                    // "09". The result must match the compact form of the restore timestamp for
                    // the string comparisons below.
                    ts = Integer.toString(now.get(Calendar.YEAR));
                    if (now.get(Calendar.MONTH) + 1 < 10) {
                        ts += "0";
                    }
                    ts += Integer.toString(now.get(Calendar.MONTH) + 1);
                    if (now.get(Calendar.DAY_OF_MONTH) < 10) {
                        ts += "0";
                    }
                    ts += now.get(Calendar.DAY_OF_MONTH);
                    if (now.get(Calendar.HOUR_OF_DAY) < 10) {
                        ts += "0";
                    }
                    ts += now.get(Calendar.HOUR_OF_DAY);
                    if (now.get(Calendar.MINUTE) < 10) {
                        ts += "0";
                    }
                    ts += now.get(Calendar.MINUTE);
                    if (now.get(Calendar.SECOND) < 10) {
                        ts += "0";
                    }
                    ts += now.get(Calendar.SECOND);
                    recoveryParameters.setRestoreTimestamp(ts);
                } else {
                    pitChanged = false;
                }
            }
        } else {
            // Forces the rebuild test at the rebuild condition below to pass.
            pitChanged = true;
        }

        // Slashes in the restore date become dashes. This string is the point-in-time argument for
        // the alter checks and the UNDO follow-up setup below.
        String formats = recoveryParameters.getRestoreDate().replace('/', '-') + " " + recoveryParameters.getRestoreTime();
        // This must run after the comparisons above, because they read the value left by the
        // previous leave. 0 means point-in-time was selected and 1 means the other button; the
        // initial -1 means the panel has not been left yet.
        if (contentpanel3.getPitRBtn().isSelected()) {
            prevSelectedRbtn = 0;
        } else {
            prevSelectedRbtn = 1;
        }

        // Remember "to end of logs" flag

        recoveryParameters.setToEndOfLogs(contentpanel3.getEolRbtn().isSelected());

        // Now check if the point in time conflicts with a stop in a recovery plan.

        String PITcompare = recoveryParameters.getRestoreDate() + " " + recoveryParameters.getRestoreTime();
        // Each row holds a stop: column 0 is read as the next stop and column 1 as an earlier
        // stop.
        String[][] stoptimes = getRecoveryStopTimes();
        String prevStopTime = "";
        int prevIndex = -1;
        String nextStopDate = "";
        int nextIndex = stoptimes.length;
        boolean laterStopFound = false;

        // Column 1 is compared as plain text with PITcompare, so both must use the same
        // fixed-width layout. laterStopFound later blocks the tablespace and table UNDO options.
        for (int err = 0; err < stoptimes.length; err++) {
            if (stoptimes[err][1].trim().compareTo(PITcompare) > 0) {
                laterStopFound = true;
                break;
            }
        }
        // A blank first cell marks an empty stop list. nextIndex -1 then lets every backup image
        // through the window test below. stoptimes must still hold at least one row, because row 0
        // is read unconditionally.
        if (stoptimes[0][0].equals("")) {
            nextIndex = -1;
        } else {
            // Assumes the stops are sorted ascending by column 1. prevIndex ends on the last stop
            // strictly before the point in time, and the loop stops at the first stop that is not
            // earlier.
            for (int err = 0; err < stoptimes.length; err++) {
                if (stoptimes[err][1].trim().compareTo(PITcompare) < 0) {
                    prevStopTime = stoptimes[err][1].trim();
                    prevIndex = err;
                } else {
                    break;
                }
            }
            // The next stop is the row after prevIndex. This is row 0 when no stop is earlier.
            // When every stop is earlier, nextIndex stays at stoptimes.length and nextStopDate
            // stays "". The previous stop is read from column 1, the next one from column 0.
            if (prevIndex < stoptimes.length - 1) {
                nextStopDate = stoptimes[prevIndex + 1][0];
                nextIndex = prevIndex + 1;
            }
        }

        // Paths are rebuilt only when the database, the object, the point in time or the analysis
        // flag changed. Otherwise the earlier paths and panel are kept, and only the button
        // enabling, the warnings and the tab handling after this block run again.
        if (!recoveryParameters.getDbAlias().equals(prevdb3) || recoverDBChanged == true || objectChanged == true
                || pitChanged == true || lavrRunSinceLastLP3 == true) {
            // Consumed here so that an analysis run forces exactly one rebuild.
            lavrRunSinceLastLP3 = false;
            // Dropped so the related-object view is recreated for the new paths.
            groupViewer = null;
            prevdb3 = recoveryParameters.getDbAlias();

            // Eight slots, one per row of the path panel. displayedRecoveryPathIndex(slot) indexes
            // recoveryPaths, and -1 means the slot is empty. lowestCost(slot) -1 means no cost has
            // been recorded yet.
            for (int err = 0; err < 8; err++) {
                recoveryParameters.setDisplayedRecoveryPathIndex(err, -1);
                recoveryParameters.setLowestCost(err, -1L);
                recPathDetails[err] = null;
            }

            numPathTypes = 0;
            int onlineBackupsTaken = 0;
            long prevActionCost = 0L, prevFollowupCost = 0L;

            /* Setup recovery options */

            if (recoveryParameters.getObjectType() == RecoveryParameters.DATABASE) {

                // "Database" recovery options

                List recoveryPaths = new ArrayList();
                // Set per image below and consulted by the UNDO branches for that image.
                boolean hasUDTCol = false;

                // A blank first cell is the no-images signal. The full list is fetched again below
                // with the same arguments.
                if (!db2info.getBackupImages(recoveryParameters.getConnection(),
                        recoveryParameters.getCLIConnection(), null, null, null, -1,
                        recoveryParameters.getGDBAPI())[0][0].trim().equals("")) {

                    String[][] dbBackupImages = db2info.getBackupImages(recoveryParameters.getConnection(),
                            recoveryParameters.getCLIConnection(), null, null, null, -1,
                            recoveryParameters.getGDBAPI());
                    // Entries are consumed as they are matched to NSU images below, so each
                    // restore info is attached to at most one path.
                    List restoreInfoArray = db2info.getRestoreInfoList();
                    int nsuImageCount = 0;

                    for (int img = 0; img < dbBackupImages.length; img++) {

                        boolean usable = true;
                        // NSU images are used only when okForNSUBkp allows them.
                        if (dbBackupImages[img][6].equals(Messages.getMessage("RecoveryWizard.nsuBackup"))) {
                            usable = okForNSUBkp();
                        }

                        // Only consider backup images that lie between the surrounding recovery stop times
                        if (usable && (prevStopTime.compareTo(dbBackupImages[img][3].trim()) < 0
                                && nextStopDate.compareTo(dbBackupImages[img][4].trim()) > 0
                                || prevIndex == -1 && nextStopDate.compareTo(dbBackupImages[img][4].trim()) > 0
                                || prevStopTime.compareTo(dbBackupImages[img][3].trim()) < 0
                                && nextIndex == stoptimes.length || nextIndex == -1)) {

                            // Reached only for images that pass the stop-time window above. &&
                            // binds tighter than ||, so an image qualifies in any of four cases:
                            // it starts after the previous stop and ends before the next one;
                            // there is no earlier stop and it ends before the next one; it starts
                            // after the previous stop and no stop follows; or there are no stops
                            // at all. The third case exists because nextStopDate is "" when no
                            // stop follows, and "".compareTo(x) > 0 is never true.
                            RecoveryPath recoverPath = new RecoveryPath();
                            recoverPath.setPathType(RecoveryPath.BIRESTORE_RFWDLOGUNDO);
                            recoverPath.setVersion(null);
                            recoverPath.setVrRestore(false);
                            recoverPath.setBackupImage(dbBackupImages[img]);
                            String biStart = dbBackupImages[img][3];
                            String biEnd = dbBackupImages[img][4];
                            // Keeps only the digits of a 19-character stamp. The separators at
                            // positions 4, 7, 10, 13 and 16 are dropped, leaving a 14-digit
                            // yyyyMMddHHmmss form that compares as text against the restore
                            // timestamp. A shorter value throws StringIndexOutOfBoundsException.
                            recoverPath.setStartTimestamp(biStart.substring(0, 4) +
                                    biStart.substring(5, 7) +
                                    biStart.substring(8, 10) +
                                    biStart.substring(11, 13) +
                                    biStart.substring(14, 16) +
                                    biStart.substring(17, 19));
                            recoverPath.setImageEndTimestamp(biEnd.substring(0, 4) +
                                    biEnd.substring(5, 7) +
                                    biEnd.substring(8, 10) +
                                    biEnd.substring(11, 13) +
                                    biEnd.substring(14, 16) +
                                    biEnd.substring(17, 19));

                            // Get the tablespace list depending on if this is an NSU backup image

                            try {

                                // An image name ending in "*" takes the NSU tablespace lookup;
                                // other images are read from the history file.
                                if (recoverPath.getBackupImage()[0].endsWith("*")) {

                                    recoverPath.setTablespaceList(
                                            db2info.getTablespacesInNSUBackupImage(
                                            recoveryParameters.getDbAlias(),
                                            recoveryParameters.getGDBAPI(),
                                            recoverPath.getStartTimestamp()), db2info, recoveryParameters.getConnection(),
                                            recoverPath.getStartTimestamp());
                                    // hasUDTCol is declared outside the image loop. If this lookup
                                    // throws, it keeps the previous image's value, which is false
                                    // for the first image.
                                    hasUDTCol = dbHasUDTColumn(ORToolBox.findDepTablespaces(recoveryParameters.getConnection()), recoverPath.getStartTimestamp());

                                } else {

                                    recoverPath.setTablespaceList(HistoryFile.getBackupImage(recoveryParameters.getCLIConnection(),
                                            DateUtil.parseTimestamp(recoverPath.getStartTimestamp(), DateUtil.FOURTEEN_DIGIT)).getTablespaces(), db2info, recoveryParameters.getConnection(),
                                            recoverPath.getStartTimestamp());
                                    hasUDTCol = dbHasUDTColumn(recoverPath.getTablespaces(), recoverPath.getStartTimestamp());
                                }
                            } catch (SQLException sq) {

                                // Could not find out which tablespaces were in the backup image.
                                recoverPath.setTablespaceList(null, null, null, null);
                            }

                            boolean udtBlocked = false;
                            boolean invalidPath = false;
                            boolean rollFwdDisabled = false;

                            // Offline images are recognised by the localized "Offline" suffix in
                            // column 2. When the image ends before the point in time, it is rolled
                            // forward. When it starts after the point in time, an UNDO follow-up
                            // is built. When the point in time lies inside the image, the restore
                            // needs no follow-up.
                            if (dbBackupImages[img][2].trim().
                                    endsWith(Messages.getMessage("RecoveryWizard.Offline_111"))) {

                                // If backup is within recovery window, roll forward from the backup.
                                // Otherwise, UNDO from the backup.

                                if (recoverPath.getImageEndTimestamp().compareTo(recoveryParameters.getRestoreTimestamp()) < 0) {

                                    recoverPath.setRollForwardLogFiles(
                                            getLogFilesFromHistoryFile(
                                            recoverPath.getStartTimestamp()));

                                    String[][] tmpLogs =
                                            getLogFilesFromLogAnalysis(-1, -1,
                                            recoverPath.getStartTimestamp(),
                                            recoveryParameters.getRestoreTimestamp());

                                    recoverPath.setLogFiles(null);
                                    recoverPath.setFollowupAction(RecoveryPath.RFWD_ONLY);
                                    // Follow-up cost is half the log records between image start
                                    // and point in time, rounded down. Example: 1000 records give
                                    // 500 and 7 give 3. A negative count means unknown and costs a
                                    // flat 5.
                                    long numRecs = getNumRecs(tmpLogs);

                                    if (numRecs < 0L) {
                                        recoverPath.setFollowupCost(5L);
                                    } else {
                                        recoverPath.setFollowupCost(numRecs / 2L);
                                    }

                                    if (recoverPath.getBackupImage()[0].endsWith("*")) {

                                        // Column 9 "V" selects the volume-level label; anything
                                        // else selects the file-level label.
                                        if (recoverPath.getBackupImage()[9].equals("V")) {

                                            recoverPath.setRadioButtonLabel(
                                                    Messages.getMessage("RecoveryWizard.Restore_volume_level_from_an_NSU_backup_image_and_roll_forward_149"));
                                        } else {

                                            recoverPath.setRadioButtonLabel(
                                                    Messages.getMessage("RecoveryWizard.Restore_file_level_from_an_NSU_backup_image_and_roll_forward_150"));
                                        }
                                    } else {

                                        recoverPath.setRadioButtonLabel(
                                                Messages.getMessage("RecoveryWizard.Restore_from_a_backup_image_and_roll_forward_151"));
                                    }

                                    // Paths needing roll forward are built but not added when roll
                                    // forward is disabled.
                                    rollFwdDisabled = !recoveryParameters.isRollFwdEnabled();
                                } else if (recoverPath.getStartTimestamp().compareTo(recoveryParameters.getRestoreTimestamp()) > 0) {

                                    if (!hasUDTCol) {

                                        // Returns true when the UNDO follow-up cannot be built.
                                        invalidPath = setupUNDOFollowUp(formats, recoverPath);
                                        rollFwdDisabled = !recoveryParameters.isRollFwdEnabled();
                                    } else {

                                        udtBlocked = true;
                                        // One warning per blocked image, so several images can
                                        // show several dialogs.
                                        JOptionPane.showMessageDialog(frameRecoveryWizard, Messages.getMessage("RecoveryWizard.udt_data_restrict_database"), Messages.getMessage("RecoveryWizard.Recovery_Expert_88"), JOptionPane.WARNING_MESSAGE);
                                    }
                                } else {

                                    /* The restore point lies inside the backup image */
                                    recoverPath.setRollForwardLogFiles(null);
                                    recoverPath.setLogFiles(null);
                                    // The restore alone reaches the point in time, so the
                                    // follow-up costs 0.
                                    recoverPath.setFollowupAction(RecoveryPath.NO_FOLLOWUP);
                                    recoverPath.setFollowupCost(0L);

                                    if (recoverPath.getBackupImage()[0].endsWith("*")) {

                                        if (recoverPath.getBackupImage()[9].equals("V")) {

                                            recoverPath.setRadioButtonLabel(
                                                    Messages.getMessage("RecoveryWizard.Restore_volume_level_from_an_NSU_backup_image_161"));
                                        } else {

                                            recoverPath.setRadioButtonLabel(
                                                    Messages.getMessage("RecoveryWizard.Restore_file_level_from_an_NSU_backup_image_162"));
                                        }
                                    } else {

                                        recoverPath.setRadioButtonLabel(Messages.getMessage("RecoveryWizard.Restore_from_a_backup_image_163"));
                                    }
                                }
                            } else {
                                // For online images an image ending exactly at the point in time
                                // still rolls forward (<=, where offline images use <). There is
                                // no restore-only case here: every other online image gets an UNDO
                                // follow-up.
                                if (recoverPath.getImageEndTimestamp().compareTo(recoveryParameters.getRestoreTimestamp()) <= 0) {
                                    recoverPath.setRollForwardLogFiles(getLogFilesFromHistoryFile(recoverPath.getStartTimestamp()));
                                    String[][] tmpLogs = getLogFilesFromLogAnalysis(-1, -1, recoverPath.getStartTimestamp(), recoveryParameters.getRestoreTimestamp());
                                    recoverPath.setLogFiles(null);
                                    recoverPath.setFollowupAction(RecoveryPath.RFWD_ONLY);
                                    long numRecs = getNumRecs(tmpLogs);
                                    if (numRecs < 0L) {
                                        recoverPath.setFollowupCost(5L);
                                    } else {
                                        recoverPath.setFollowupCost(numRecs / 2L);
                                    }
                                    if (recoverPath.getBackupImage()[0].endsWith("*")) {
                                        if (recoverPath.getBackupImage()[9].equals("V")) {
                                            recoverPath.setRadioButtonLabel(Messages.getMessage("RecoveryWizard.Restore_volume_level_from_an_NSU_backup_image_and_roll_forward_149"));
                                        } else {
                                            recoverPath.setRadioButtonLabel(Messages.getMessage("RecoveryWizard.Restore_file_level_from_an_NSU_backup_image_and_roll_forward_150"));
                                        }
                                    } else {
                                        recoverPath.setRadioButtonLabel(Messages.getMessage("RecoveryWizard.Restore_from_a_backup_image_and_roll_forward_151"));
                                    }
                                    rollFwdDisabled = !recoveryParameters.isRollFwdEnabled();
                                } else if (!hasUDTCol) {
                                    // Returns true when the online roll-forward-then-UNDO path
                                    // cannot be built.
                                    invalidPath = setupOnlineRfwdUNDO(recoverPath, formats);
                                    rollFwdDisabled = !recoveryParameters.isRollFwdEnabled();
                                } else {
                                    udtBlocked = true;
                                    JOptionPane.showMessageDialog(frameRecoveryWizard, Messages.getMessage("RecoveryWizard.udt_data_restrict_database"), Messages.getMessage("RecoveryWizard.Recovery_Expert_88"), JOptionPane.WARNING_MESSAGE);
                                }
                            }
                            recoverPath.setMinilogs(null);
                            // Returns the new running totals as action cost then follow-up cost.
                            // setActionAvgCost uses them once all images are done.
                            long[] costs = setBackupActionCosts(prevActionCost, prevFollowupCost, recoverPath, -1, -1);
                            prevActionCost = costs[0];
                            prevFollowupCost = costs[1];

                            // Attach the matching NSU restore information

                            if (recoverPath.getBackupImage()[6].equals(Messages.getMessage("RecoveryWizard.nsuBackup"))) {

                                for (int ddd = 0; ddd < restoreInfoArray.size(); ddd++) {
                                    // The restore info is matched by backup time.
                                    // Timestamp.toString gives "yyyy-mm-dd hh:mm:ss.f..."; the
                                    // first 19 characters drop the fraction, and dashes become
                                    // slashes to match the text in column 3. The match must be
                                    // exact, separators included.
                                    if (((GDBAPI.RestoreInfo) restoreInfoArray.get(
                                            ddd)).getBackupHistory().getBackupTime().toString().substring(0, 19).replace('-', '/').equals(recoverPath.getBackupImage()[3])) {

                                        recoverPath.setRestoreInfo(
                                                (GDBAPI.RestoreInfo) restoreInfoArray.get(ddd));
                                        // Removing the matched entry keeps two images with the
                                        // same start time from sharing one restore info. It is
                                        // also why the loop breaks right away, since the list
                                        // indices shift.
                                        restoreInfoArray.remove(ddd);
                                        break;
                                    }
                                }

                                // Counted whether or not a restore info matched.
                                nsuImageCount++;

                            } else {

                                recoverPath.setRestoreInfo(null);
                            }

                            // A path is kept only with non-negative costs and when it is not
                            // invalid, not blocked by roll-forward being disabled, and not blocked
                            // by UDT columns. Rejected paths are built but never added.
                            if (recoverPath.getActionCost() >= 0L && recoverPath.getFollowupCost() >= 0L
                                    && !invalidPath && !rollFwdDisabled && !udtBlocked) {
                                // On a multi-node database, non-NSU paths with follow-up RFWD_ONLY or RFWD_LOGUNDO
                                // are dropped rather than added. The flag later selects the
                                // per-node instructions on the empty-path panel.
                                if (numNodes > 1 && !recoverPath.getBackupImage()[6].equals(Messages.getMessage("RecoveryWizard.nsuBackup")) && (recoverPath.getFollowupAction() == RecoveryPath.RFWD_ONLY || recoverPath.getFollowupAction() == RecoveryPath.RFWD_LOGUNDO)) {
                                    multiNodeRollFwdSkipped = true;
                                } else {
                                    // Tie-break on equal cost: the path with the shorter elapsed
                                    // recovery time wins. recoveryPaths.get is reached only when
                                    // lowestCost(0) is already non-negative, because ||
                                    // short-circuits, so the stored index is valid there.
                                    if (recoveryParameters.getLowestCost(0) < 0L || recoverPath.getTotalCost() < recoveryParameters.getLowestCost(0) || recoverPath.getTotalCost() == recoveryParameters.getLowestCost(0) && getElapsedTimeForRecovery(recoverPath) < getElapsedTimeForRecovery((RecoveryPath) recoveryPaths.get(recoveryParameters.getDisplayedRecoveryPathIndex(0)))) {
                                        recoveryParameters.setLowestCost(0, recoverPath.getTotalCost());
                                        // The index is recorded before the add, so
                                        // recoveryPaths.size() equals the index the path is about
                                        // to get. Moving the add above this line would point the
                                        // slot at the wrong element.
                                        recoveryParameters.setDisplayedRecoveryPathIndex(0, recoveryPaths.size());
                                    }
                                    recoveryPaths.add(recoverPath);
                                }
                            }
                            recoverPath = null;
                        }
                    }

                    /* Average the action and follow-up costs */
                    setActionAvgCost(prevActionCost, prevFollowupCost, recoveryPaths, -1);
                }

                /* GENERATE UNDO OPTION */

                boolean altered = true;
                try {
                    // altered starts true. Without both repository catalogs, or when the check
                    // throws, the database UNDO option is not offered.
                    if (DB2Info.getRTablespacesExists() && DB2Info.getRTablesExists()) {
                        altered = ORToolBox.tableOrTablespaceAlteredInRange(formats, null, null, recoveryParameters.getConnection());
                    }
                } catch (SQLException sq) {

                    Logger.getRootLogger().error(Messages.getMessage("RecoveryWizard.Error_finding_if_table_or_tablespace_was_altered_158")
                            , sq);
                }

                // Null arguments ask about the database as a whole.
                boolean dbHasUDT = dbHasUDTColumn(null, null);

                // The database UNDO is offered only when recovering in place: no target database,
                // or a target equal to this alias and node. It also requires no end-of-logs
                // recovery, no alter in range, no UDT columns, and roll forward enabled.
                if ((recoveryParameters.getTargetDb() == null || recoveryParameters.getTargetDb() != null
                        && recoveryParameters.getTargetDb().equals(recoveryParameters.getDbAlias())
                        && recoveryParameters.getTargetDbNode().equals(recoveryParameters.getNode()))
                        && !recoveryParameters.doToEndOfLogs() && !altered && !dbHasUDT
                        && recoveryParameters.isRollFwdEnabled()) {
                    RecoveryPath recoverPath = new RecoveryPath();
                    recoverPath.setPathType(RecoveryPath.LOGUNDO);
                    recoverPath.setVersion(null);
                    recoverPath.setVrRestore(false);
                    recoverPath.setBackupImage(null);

                    // Start from the current time

                    String h1 = "";
                    String m1 = "";
                    String s1 = "";

                    Calendar cdate = Calendar.getInstance();

                    String d1 = cdate.get(Calendar.YEAR) + "/";
                    if (cdate.get(Calendar.MONTH) + 1 < 10) {
                        d1 = d1 + "0";
                    }
                    d1 = d1 + Integer.toString(cdate.get(Calendar.MONTH) + 1) + "/";
                    if (cdate.get(Calendar.DAY_OF_MONTH) < 10) {
                        d1 = d1 + "0";
                    }
                    d1 = d1 + cdate.get(Calendar.DAY_OF_MONTH);

                    if (cdate.get(Calendar.HOUR_OF_DAY) < 10) {
                        h1 = h1 + "0";
                    }
                    h1 = h1 + cdate.get(Calendar.HOUR_OF_DAY);

                    if (cdate.get(Calendar.MINUTE) < 10) {
                        m1 = m1 + "0";
                    }
                    m1 = m1 + cdate.get(Calendar.MINUTE);

                    if (cdate.get(Calendar.SECOND) < 10) {
                        s1 = s1 + "0";
                    }
                    s1 = s1 + cdate.get(Calendar.SECOND);

                    // Strips the slashes from d1. Offsets 0-4, 5-7 and 8-10 pick the year, month
                    // and day, giving the same 14-digit form as the other stamps.
                    recoverPath.setStartTimestamp(
                            d1.substring(0, 4) + d1.substring(5, 7) +
                            d1.substring(8, 10) + h1 + m1 + s1);
                    recoverPath.setTablespaceList(null, null, null, null);
                    recoverPath.setImageEndTimestamp(null);
                    recoverPath.setRollForwardLogFiles(null);
                    // The UNDO runs from the point in time up to now, so the logs are analysed
                    // over that span.
                    recoverPath.setLogFiles(getLogFilesFromLogAnalysis(-1, -1,
                            recoveryParameters.getRestoreTimestamp(), recoverPath.getStartTimestamp()));
                    recoverPath.setMinilogs(null);
                    recoverPath.setFollowupAction(RecoveryPath.NO_FOLLOWUP);

                    /* The cost is the number of log records required for the UNDO */

                    recoverPath.setActionCost(getNumRecs(recoverPath.getLogFiles()));
                    // An unknown record count still leaves UNDO feasible. Setting the cost to 0
                    // keeps the path in the list rather than dropping it.
                    if (recoverPath.getActionCost() < 0L) {
                        recoverPath.setActionCost(0L);
                    }
                    recoverPath.setFollowupCost(0L);
                    recoverPath.setRadioButtonLabel(Messages.getMessage("RecoveryWizard.UNDO_SQL_using_the_DB2_logs_189"));
                    recoverPath.setTotalCost();
                    if (recoverPath.getActionCost() >= 0L && recoverPath.getFollowupCost() >= 0L) {
                        // There is only one UNDO candidate, so slot 4 is written without a cost
                        // comparison.
                        recoveryParameters.setLowestCost(4, recoverPath.getTotalCost());
                        recoveryParameters.setDisplayedRecoveryPathIndex(4, recoveryPaths.size());
                        recoveryPaths.add(recoverPath);
                    }
                    recoverPath = null;
                }

                /* Save the recovery path data in the RecoveryParameters data structure */

                recoveryParameters.setLowestOverallCost(-1L);
                // Strict < means equal costs keep the lower slot. This choice is redone after the
                // panel is built, with the hidden slot excluded.
                for (int cnt = 0; cnt < 8; cnt++) {
                    if (recoveryParameters.getDisplayedRecoveryPathIndex(cnt) >= 0
                            && (recoveryParameters.getLowestOverallCost() < 0L
                            || recoveryParameters.getLowestCost(cnt) < recoveryParameters.getLowestOverallCost())) {
                        recoveryParameters.setLowestOverallCost(recoveryParameters.getLowestCost(cnt));
                        recoveryParameters.setSelectedRecoveryPathIndex(recoveryParameters.getDisplayedRecoveryPathIndex(cnt));
                    }
                }
                // Saved even when empty; the no-path panel then follows.
                recoveryParameters.setRecoveryPaths(recoveryPaths);

            } else if (recoveryParameters.getObjectType() == RecoveryParameters.TABLESPACE) {

                // "Tablespace version" recovery option

                int restoreInfoIndex = 0;
                List recoveryPaths = new ArrayList();
                boolean longIndex = false;
                List depTables = null;
                boolean hasUDTCol = false;
                boolean udtBlocked = false;

                // GET TABLESPACE VERSIONS

                String[][] tablespaceVersions = db2info.getTablespaceList(
                        recoveryParameters.getConnection(),
                        recoveryParameters.getTablespace(),
                        null,
                        recoveryParameters.getRestoreTimestamp(),
                        false);

                boolean tsWithinRange = true;
                String currentYmdts = recoveryParameters.getRestoreDate().replace('/', '-') + " " +
                        recoveryParameters.getRestoreTime();

                // Columns 8 and 9 are the version's valid-from and valid-to times, compared as
                // text against currentYmdts. An empty column 9 means open-ended. An empty column 8
                // never fails this test, because any non-empty string is greater than "".
                if (currentYmdts.compareTo(tablespaceVersions[0][8]) < 0) {
                    tsWithinRange = false;
                } else if (currentYmdts.compareTo(tablespaceVersions[0][9]) > 0 &&
                        !tablespaceVersions[0][9].trim().equals("")) {

                    tsWithinRange = false;
                }

                // Blanking the row makes the column 0 test below fail, so no tablespace path is
                // built and an empty list is saved.
                if (!tsWithinRange) {
                    // null out all version info
                    for (int newVer = 0; newVer < 10; newVer++) {
                        tablespaceVersions[0][newVer] = "";
                    }
                }

                // Column 0 blank means no version exists at the point in time.
                if (!tablespaceVersions[0][0].equals("")) {

                    /* We have a valid tablespace version to consider for recovery */
                    String[] tablespaceVersion =
                            new String[10];
                    for (int newVer = 0; newVer < 10; newVer++) {
                        tablespaceVersion[newVer] = tablespaceVersions[0][newVer];
                    }
                    // Column 2 becomes the definer used later in the recovery.
                    recoveryParameters.setDefiner(tablespaceVersion[2].trim());
                    // altTab1 starts true. Without the R-table catalog, or when the check throws,
                    // the tablespace counts as altered.
                    boolean altTab1 = true;

                    try {

                        if (DB2Info.getRTablesExists()) {

                            altTab1 = ORToolBox.tableOrTablespaceAlteredInRange(
                                    formats, null, recoveryParameters.getTablespace(),
                                    recoveryParameters.getConnection());
                        }
                    } catch (SQLException sq) {

                        Logger.getRootLogger().error(Messages.getMessage(
                                "RecoveryWizard.Error_finding_if_table_or_tablespace_was_altered_158")
                                , sq);
                    }
                    String validFromTS;
                    // An empty valid-from or valid-to stays empty. Otherwise it is reduced to 14
                    // digits and used to bound the backup images to this version's lifetime.
                    if (tablespaceVersion[8].trim().equals("")) {
                        validFromTS = "";
                    } else {
                        validFromTS = tablespaceVersion[8].substring(0, 4) +
                                tablespaceVersion[8].substring(5, 7) +
                                tablespaceVersion[8].substring(8, 10) +
                                tablespaceVersion[8].substring(11, 13) +
                                tablespaceVersion[8].substring(14, 16) +
                                tablespaceVersion[8].substring(17, 19);
                    }
                    String validTS;
                    if (tablespaceVersion[9].trim().equals("")) {
                        validTS = "";
                    } else {
                        validTS = tablespaceVersion[9].substring(0, 4) +
                                tablespaceVersion[9].substring(5, 7) +
                                tablespaceVersion[9].substring(8, 10) +
                                tablespaceVersion[9].substring(11, 13) +
                                tablespaceVersion[9].substring(14, 16) +
                                tablespaceVersion[9].substring(17, 19);
                    }

                    // get the creation timestamp for the tablespace
                    String tsCreateTime =
                            db2info.getCurrentTablespaceObjectCreateTime(
                            recoveryParameters.getConnection(),
                            tablespaceVersion[0], tablespaceVersion[3]);

                    /* Get the tablespace backup images */

                    String[][] tablespaceBackupImages =
                            db2info.getBackupImages(
                            recoveryParameters.getConnection(),
                            recoveryParameters.getCLIConnection(),
                            recoveryParameters.getTablespace(),
                            validFromTS, validTS, 0,
                            recoveryParameters.getGDBAPI());

                    // setRestoreInfo walks this list with a cursor index. Both the base path and
                    // its minilog twin advance the cursor, and the index carries over from one
                    // image to the next.
                    List restoreInfoArray = db2info.getRestoreInfoList();

                    // If no usable backup images are found, recover from the versioning repository
                    boolean vrable = true;

                    if (!tablespaceBackupImages[0][0].trim().equals("")) {

                        // Computed once and shared by every image of this tablespace.
                        String minRecoveryTime = findMinRecoveryTime();

                        for (int img = 0; img < tablespaceBackupImages.length; img++) {

                            // Same stop-time window as the database branch: && binds tighter than
                            // ||, and nextIndex -1 admits every image.
                            if (prevStopTime.compareTo(tablespaceBackupImages[img][3].trim()) < 0
                                    && nextStopDate.compareTo(tablespaceBackupImages[img][4].trim()) > 0
                                    || prevIndex == -1 && nextStopDate.compareTo(tablespaceBackupImages[img][4].trim()) > 0
                                    || prevStopTime.compareTo(tablespaceBackupImages[img][3].trim()) < 0
                                    && nextIndex == stoptimes.length || nextIndex == -1) {

                                String biStart = tablespaceBackupImages[img][3];
                                String biEnd = tablespaceBackupImages[img][4];
                                String newStart = biStart.substring(0, 4) +
                                        biStart.substring(5, 7) +
                                        biStart.substring(8, 10) +
                                        biStart.substring(11, 13) +
                                        biStart.substring(14, 16) +
                                        biStart.substring(17, 19);
                                String newEnd = biEnd.substring(0, 4) +
                                        biEnd.substring(5, 7) +
                                        biEnd.substring(8, 10) +
                                        biEnd.substring(11, 13) +
                                        biEnd.substring(14, 16) +
                                        biEnd.substring(17, 19);

                                // longIndex, depTables and hasUDTCol are declared outside the
                                // loop. When these lookups throw, they keep the previous image's
                                // values, and depTables stays null if the first image fails.
                                try {
                                    Timestamp recTS = RecoveryTask.findRecoveryTimestamp(newStart,
                                            recoveryParameters.getRestoreTimestamp());
                                    longIndex = ORToolBox.tbspaceIsLongIndex(recoveryParameters.getConnection(),
                                            recoveryParameters.getTablespace(), recTS);
                                    depTables = ORToolBox.findDepTables(recoveryParameters.getTablespace(),
                                            recTS, recoveryParameters.getConnection(),
                                            DB2Info.getRTablesExists());
                                    hasUDTCol = hasUDTColumn(depTables, recTS);
                                } catch (SQLException sq) {
                                    Logger.getRootLogger().error(Messages.getMessage("RecoveryWizard.Error_finding_VR_info")
                                            , sq);
                                }

                                // The image is treated as belonging to the current tablespace when
                                // the tablespace was created before the image start, and either it
                                // was not altered or the R-tablespace catalog is missing.
                                // tsCreateTime is compared with the 14-digit newStart, so it must
                                // be in the same compact form.
                                if (tsCreateTime != null && tsCreateTime.compareTo(newStart) < 0
                                        && (!altTab1 || !DB2Info.getRTablespacesExists())) {

                                    // The backup image belongs to the current tablespace: build the DB2 log path

                                    vrable = false;
                                    // NSU images go to path type NSURESTORE_LOGREDOUNDO and slot 6; others go to BIRESTORE_RFWDLOGUNDO
                                    // and slot 0.
                                    boolean nsu = tablespaceBackupImages[img][6].equals(Messages.getMessage("RecoveryWizard.nsuBackup"));
                                    RecoveryPath recoverPath = new RecoveryPath();
                                    if (nsu) {
                                        recoverPath.setPathType(RecoveryPath.NSURESTORE_LOGREDOUNDO);
                                    } else {
                                        recoverPath.setPathType(RecoveryPath.BIRESTORE_RFWDLOGUNDO);
                                    }
                                    recoverPath.setVrRestore(false);
                                    recoverPath.setVersion(tablespaceVersion);
                                    recoverPath.setBackupImage(tablespaceBackupImages[img]);
                                    recoverPath.setStartTimestamp(newStart);
                                    recoverPath.setImageEndTimestamp(newEnd);
                                    List tbspList = new ArrayList();
                                    tbspList.add(recoveryParameters.getTablespace());
                                    recoverPath.setTablespaceList(tbspList, db2info, recoveryParameters.getConnection(),
                                            recoverPath.getStartTimestamp());
                                    // The returned cursor is the start for the minilog twin of
                                    // this same image.
                                    int nextRestoreInfoIndex = setRestoreInfo(recoverPath, restoreInfoArray, restoreInfoIndex);

                                    // Online non-NSU backups must be rolled forward at least to the image end time
                                    String rollFwdEndTs;
                                    if (!tablespaceBackupImages[img][2].trim().endsWith(Messages.getMessage("RecoveryWizard.Offline_111"))
                                            && !nsu) {
                                        if (recoverPath.getImageEndTimestamp().compareTo(minRecoveryTime) > 0) {
                                            rollFwdEndTs = recoverPath.getImageEndTimestamp();
                                        } else {
                                            rollFwdEndTs = minRecoveryTime;
                                        }
                                    } else {
                                        rollFwdEndTs = minRecoveryTime;
                                    }

                                    boolean rollFwdDisabled = false;
                                    // Decision tree for the base path. If the roll-forward target
                                    // is at or before the point in time and also at or before the
                                    // image start, the point in time is placed against the image:
                                    // before it, after it, or inside it. If the target lies after
                                    // the start, a plain roll forward to the point in time is
                                    // built. If the target is after the point in time, the path
                                    // rolls forward to the target and then undoes back.
                                    if (rollFwdEndTs.compareTo(recoveryParameters.getRestoreTimestamp()) <= 0) {
                                        if (rollFwdEndTs.compareTo(recoverPath.getStartTimestamp()) <= 0) {
                                            // Point in time before the image start. NSU images
                                            // undo from the logs without rolling forward. Other
                                            // images roll forward to the image end first and then
                                            // undo back to the point in time.
                                            if (recoveryParameters.getRestoreTimestamp().compareTo(recoverPath.getStartTimestamp()) < 0) {
                                                // NSU: UNDO from the logs between image end and
                                                // point in time, with no roll forward. An unknown
                                                // record count clears the log list and costs 0.
                                                if (nsu) {
                                                    if (!hasUDTCol) {
                                                        recoverPath.setLogFiles(getLogFilesFromLogAnalysis(Integer.parseInt(tablespaceVersion[1]),
                                                                -1, recoverPath.getImageEndTimestamp(),
                                                                recoveryParameters.getRestoreTimestamp()));
                                                        recoverPath.setFollowupAction(RecoveryPath.LOGUNDO_ONLY);
                                                        recoverPath.setFollowupCost(getNumRecs(recoverPath.getLogFiles()));
                                                        if (recoverPath.getFollowupCost() < 0L) {
                                                            recoverPath.setLogFiles(null);
                                                            recoverPath.setFollowupCost(0L);
                                                        }
                                                        rollFwdDisabled = !recoveryParameters.isRollFwdEnabled();
                                                        recoverPath.setRadioButtonLabel(Messages.getMessage("RecoveryWizard.Restore_from_a_NSU_backup_image_and_UNDO_SQL_using_the_DB2_logs_202"));
                                                    } else {
                                                        udtBlocked = true;
                                                        JOptionPane.showMessageDialog(frameRecoveryWizard, Messages.getMessage("RecoveryWizard.udt_data_restrict_tablespace"), Messages.getMessage("RecoveryWizard.Recovery_Expert_88"), JOptionPane.WARNING_MESSAGE);
                                                    }
                                                } else if (!hasUDTCol) {
                                                    recoverPath.setRollForwardLogFiles(getLogFilesFromHistoryFile(recoverPath.getStartTimestamp()));
                                                    String[][] tmpLogs = getLogFilesFromLogAnalysis(Integer.parseInt(tablespaceVersion[1]),
                                                            -1, recoverPath.getStartTimestamp(),
                                                            recoverPath.getImageEndTimestamp());
                                                    recoverPath.setLogFiles(getLogFilesFromLogAnalysis(Integer.parseInt(tablespaceVersion[1]),
                                                            -1, recoveryParameters.getRestoreTimestamp(),
                                                            recoverPath.getImageEndTimestamp()));
                                                    // The roll forward stops at the image end, and the
                                                    // UNDO then covers the span from the point in time
                                                    // to that end. The cost is half the roll-forward log
                                                    // records plus the UNDO record count. When the
                                                    // roll-forward count is unknown, a flat 5 stands in
                                                    // for the first half.
                                                    recoverPath.setFollowupAction(RecoveryPath.RFWD_LOGUNDO);
                                                    recoverPath.setRollFwdTimestamp(recoverPath.getImageEndTimestamp());
                                                    long numRecs = getNumRecs(tmpLogs);
                                                    if (numRecs < 0L) {
                                                        recoverPath.setFollowupCost(5L + getNumRecs(recoverPath.getLogFiles()));
                                                    } else {
                                                        recoverPath.setFollowupCost(numRecs / 2L + getNumRecs(recoverPath.getLogFiles()));
                                                    }
                                                    recoverPath.setRadioButtonLabel(Messages.getMessage("RecoveryWizard.Restore_from_a_backup_image;_roll_forward_to_the_backup_image_end_time_and_then_UNDO_using_the_DB2_logs_203"));
                                                    rollFwdDisabled = !recoveryParameters.isRollFwdEnabled();
                                                } else {
                                                    udtBlocked = true;
                                                    JOptionPane.showMessageDialog(frameRecoveryWizard, Messages.getMessage("RecoveryWizard.udt_data_restrict_tablespace"), Messages.getMessage("RecoveryWizard.Recovery_Expert_88"), JOptionPane.WARNING_MESSAGE);
                                                }
                                            } else if (recoveryParameters.getRestoreTimestamp().compareTo(recoverPath.getImageEndTimestamp()) > 0) {
                                                if (nsu) {
                                                    if (!hasUDTCol) {
                                                        recoverPath.setLogFiles(getLogFilesFromLogAnalysis(Integer.parseInt(tablespaceVersion[1]),
                                                                -1, recoverPath.getImageEndTimestamp(),
                                                                recoveryParameters.getRestoreTimestamp()));
                                                        recoverPath.setFollowupAction(RecoveryPath.LOGREDO_ONLY);
                                                        recoverPath.setFollowupCost(getNumRecs(recoverPath.getLogFiles()));
                                                        if (recoverPath.getFollowupCost() < 0L) {
                                                            recoverPath.setLogFiles(null);
                                                            recoverPath.setFollowupCost(0L);
                                                        }
                                                        rollFwdDisabled = !recoveryParameters.isRollFwdEnabled();
                                                        recoverPath.setRadioButtonLabel(Messages.getMessage("RecoveryWizard.Restore_from_a_NSU_backup_image_and_REDO_SQL_using_the_DB2_logs_205"));
                                                    } else {
                                                        udtBlocked = true;
                                                        JOptionPane.showMessageDialog(frameRecoveryWizard, Messages.getMessage("RecoveryWizard.udt_data_restrict_tablespace"), Messages.getMessage("RecoveryWizard.Recovery_Expert_88"), JOptionPane.WARNING_MESSAGE);
                                                    }
                                                } else {
                                                    recoverPath.setRollForwardLogFiles(getLogFilesFromHistoryFile(recoverPath.getStartTimestamp()));
                                                    String[][] tmpLogs = getLogFilesFromLogAnalysis(Integer.parseInt(tablespaceVersion[1]),
                                                            -1, recoverPath.getImageEndTimestamp(),
                                                            recoveryParameters.getRestoreTimestamp());
                                                    recoverPath.setFollowupAction(RecoveryPath.RFWD_ONLY);
                                                    recoverPath.setLogFiles(null);
                                                    long numRecs = getNumRecs(tmpLogs);
                                                    if (numRecs < 0L) {
                                                        recoverPath.setFollowupCost(5L);
                                                    } else {
                                                        recoverPath.setFollowupCost(numRecs / 2L);
                                                    }
                                                    recoverPath.setRadioButtonLabel(Messages.getMessage("RecoveryWizard.Restore_from_a_backup_image_and_roll_forward_151"));
                                                    rollFwdDisabled = !recoveryParameters.isRollFwdEnabled();
                                                }
                                            } else {
                                                // The point in time lies inside the image. NSU
                                                // images need no follow-up. Other images roll
                                                // forward only to the image end.
                                                recoverPath.setLogFiles(null);
                                                rollFwdDisabled = !recoveryParameters.isRollFwdEnabled();
                                                if (nsu) {
                                                    recoverPath.setFollowupAction(RecoveryPath.NO_FOLLOWUP);
                                                    recoverPath.setRadioButtonLabel(Messages.getMessage("RecoveryWizard.Restore_from_a_NSU_backup_image_208"));
                                                    recoverPath.setFollowupCost(0L);
                                                } else {
                                                    recoverPath.setRollForwardLogFiles(getLogFilesFromHistoryFile(recoverPath.getStartTimestamp()));
                                                    String[][] tmpLogs = getLogFilesFromLogAnalysis(Integer.parseInt(tablespaceVersion[1]),
                                                            -1, recoverPath.getStartTimestamp(),
                                                            recoverPath.getImageEndTimestamp());
                                                    recoverPath.setFollowupAction(RecoveryPath.RFWD_ONLY);
                                                    recoverPath.setRollFwdTimestamp(recoverPath.getImageEndTimestamp());
                                                    long numRecs = getNumRecs(tmpLogs);
                                                    if (numRecs < 0L) {
                                                        recoverPath.setFollowupCost(5L);
                                                    } else {
                                                        recoverPath.setFollowupCost(numRecs / 2L);
                                                    }
                                                    recoverPath.setRadioButtonLabel(Messages.getMessage("RecoveryWizard.Restore_from_a_backup_image_and_roll_forward_151"));
                                                }
                                            }
                                        } else {
                                            // The roll-forward target is after the image start but
                                            // not after the point in time, so a plain roll forward
                                            // to the point in time covers it.
                                            recoverPath.setRollForwardLogFiles(getLogFilesFromHistoryFile(recoverPath.getStartTimestamp()));
                                            String[][] tmpLogs = getLogFilesFromLogAnalysis(Integer.parseInt(tablespaceVersion[1]),
                                                    -1, recoverPath.getStartTimestamp(),
                                                    recoveryParameters.getRestoreTimestamp());
                                            recoverPath.setLogFiles(null);
                                            recoverPath.setFollowupAction(RecoveryPath.RFWD_ONLY);
                                            long numRecs = getNumRecs(tmpLogs);
                                            if (numRecs < 0L) {
                                                recoverPath.setFollowupCost(5L);
                                            } else {
                                                recoverPath.setFollowupCost(numRecs / 2L);
                                            }
                                            recoverPath.setRadioButtonLabel(Messages.getMessage("RecoveryWizard.Restore_from_a_backup_image_and_roll_forward_151"));
                                            rollFwdDisabled = !recoveryParameters.isRollFwdEnabled();
                                        }
                                    } else if (!hasUDTCol) {
                                        // The roll-forward target lies after the point in time.
                                        // The path rolls forward to rollFwdEndTs and then undoes
                                        // from there back to the point in time. Both log lists use
                                        // the same end stamp, so they meet at the target.
                                        recoverPath.setRollForwardLogFiles(getLogFilesFromHistoryFile(recoverPath.getStartTimestamp()));
                                        String[][] tmpLogs = getLogFilesFromLogAnalysis(Integer.parseInt(tablespaceVersion[1]),
                                                -1, recoverPath.getStartTimestamp(), rollFwdEndTs);
                                        recoverPath.setLogFiles(getLogFilesFromLogAnalysis(Integer.parseInt(tablespaceVersion[1]), -1,
                                                recoveryParameters.getRestoreTimestamp(), rollFwdEndTs));
                                        recoverPath.setFollowupAction(RecoveryPath.RFWD_LOGUNDO);
                                        recoverPath.setRollFwdTimestamp(rollFwdEndTs);
                                        long numRecs = getNumRecs(tmpLogs);
                                        if (numRecs < 0L) {
                                            recoverPath.setFollowupCost(5L + getNumRecs(recoverPath.getLogFiles()));
                                        } else {
                                            recoverPath.setFollowupCost(numRecs / 2L + getNumRecs(recoverPath.getLogFiles()));
                                        }
                                        recoverPath.setRadioButtonLabel(Messages.getMessage("RecoveryWizard.Restore_from_a_backup_image;_roll_forward_to_the_minimum_recovery_time_and_then_UNDO_using_the_DB2_logs_211"));
                                        rollFwdDisabled = !recoveryParameters.isRollFwdEnabled();
                                    } else {
                                        udtBlocked = true;
                                        JOptionPane.showMessageDialog(frameRecoveryWizard, Messages.getMessage("RecoveryWizard.udt_data_restrict_tablespace"), Messages.getMessage("RecoveryWizard.Recovery_Expert_88"), JOptionPane.WARNING_MESSAGE);
                                    }
                                    recoverPath.setMinilogs(null);

                                    // Number of tablespaces in the backup image
                                    int tsNumber = 1;
                                    if (tablespaceBackupImages[img][0].substring(0, 1).equals("")) {
                                        tsNumber = Integer.parseInt(tablespaceBackupImages[img][5]);
                                    }
                                    if (tsNumber == 0) {
                                        tsNumber = 1;
                                    }
                                    // The running totals are carried on to the minilog twin and to
                                    // the next image.
                                    long[] costs = setBackupActionCosts(prevActionCost, prevFollowupCost, recoverPath, 0, tsNumber);
                                    prevActionCost = costs[0];
                                    prevFollowupCost = costs[1];
                                    if (recoverPath.getActionCost() >= 0L && recoverPath.getFollowupCost() >= 0L) {
                                        boolean alteredSinceRollFwd = false;
                                        // For roll-then-UNDO paths, any alter between the
                                        // roll-forward target and the point in time drops the
                                        // path. Without the R-table catalog an alter is assumed.
                                        // If the check throws, the flag stays false and the path
                                        // is kept.
                                        if (recoverPath.getFollowupAction() == RecoveryPath.RFWD_LOGUNDO) {
                                            // rollFwdEndTs is in compact form; DateTime reformats
                                            // it before the range check.
                                            DateTime rollFwdDT = new DateTime();
                                            rollFwdDT.setTimestamp(rollFwdEndTs, 3);
                                            String rollFwdTS = rollFwdDT.getTimestamp(0);
                                            try {
                                                if (DB2Info.getRTablesExists()) {
                                                    alteredSinceRollFwd = ORToolBox.tableOrTablespaceAlteredInRange(formats,
                                                            rollFwdTS, recoveryParameters.getTablespace(),
                                                            recoveryParameters.getConnection());
                                                } else {
                                                    alteredSinceRollFwd = true;
                                                }
                                            } catch (SQLException sq) {
                                                Logger.getRootLogger().error(Messages.getMessage("RecoveryWizard.Error_finding_if_table_or_tablespace_was_altered_158")
                                                        , sq);
                                            }
                                        }
                                        if (!udtBlocked && !alteredSinceRollFwd && !rollFwdDisabled) {
                                            // The multi-node drop here has no NSU exception,
                                            // unlike the database branch.
                                            if (numNodes > 1 && (recoverPath.getFollowupAction() == RecoveryPath.RFWD_ONLY
                                                    || recoverPath.getFollowupAction() == RecoveryPath.RFWD_LOGUNDO)) {
                                                multiNodeRollFwdSkipped = true;
                                            } else if (recoverPath.getVersion()[6].toUpperCase().charAt(0) == 'N'
                                                    || !recoveryParameters.doToEndOfLogs()) {
                                                // Column 6 must start with N, or end-of-logs
                                                // recovery must be off. toUpperCase().charAt(0)
                                                // throws on an empty column 6.
                                                if (nsu) {
                                                    if (recoveryParameters.getLowestCost(6) < 0L
                                                            || recoverPath.getTotalCost() < recoveryParameters.getLowestCost(6)) {
                                                        recoveryParameters.setLowestCost(6, recoverPath.getTotalCost());
                                                        recoveryParameters.setDisplayedRecoveryPathIndex(6, recoveryPaths.size());
                                                    }
                                                } else if (recoveryParameters.getLowestCost(0) < 0L
                                                        || recoverPath.getTotalCost() < recoveryParameters.getLowestCost(0)) {
                                                    recoveryParameters.setLowestCost(0, recoverPath.getTotalCost());
                                                    recoveryParameters.setDisplayedRecoveryPathIndex(0, recoveryPaths.size());
                                                }
                                                // Strict < keeps the first of equal-cost paths.
                                                // Every accepted path is added, not only the
                                                // cheapest, so the "..." dialog can offer the
                                                // others.
                                                recoveryPaths.add(recoverPath);
                                            }
                                        }
                                    }
                                    // Clearing the reference ensures the minilog twin below cannot
                                    // reuse this object.
                                    recoverPath = null;

                                    // Same backup image, followed up using the minilogs

                                    boolean minilogRollFwdDisabled = false;
                                    boolean minilogPathValid = true;
                                    // The twin uses the same image with a minilog follow-up: path
                                    // type NSURESTORE_MLOGREDOUNDO and slot 7 for NSU, BIRESTORE_MLOGREDOUNDO and slot 1 for
                                    // others.
                                    RecoveryPath minilogPath = new RecoveryPath();
                                    if (nsu) {
                                        minilogPath.setPathType(RecoveryPath.NSURESTORE_MLOGREDOUNDO);
                                    } else {
                                        minilogPath.setPathType(RecoveryPath.BIRESTORE_MLOGREDOUNDO);
                                    }
                                    minilogPath.setVrRestore(false);
                                    minilogPath.setVersion(tablespaceVersion);
                                    minilogPath.setBackupImage(tablespaceBackupImages[img]);
                                    minilogPath.setStartTimestamp(newStart);
                                    minilogPath.setImageEndTimestamp(newEnd);
                                    List tbspList2 = new ArrayList();
                                    tbspList2.add(recoveryParameters.getTablespace());
                                    minilogPath.setTablespaceList(tbspList2, db2info, recoveryParameters.getConnection(),
                                            minilogPath.getStartTimestamp());
                                    minilogPath.setLogFiles(null);
                                    restoreInfoIndex = setRestoreInfo(minilogPath, restoreInfoArray, nextRestoreInfoIndex);
                                    // Mirrors the base path's decision tree, but uses minilogs
                                    // where that tree uses log analysis.
                                    if (rollFwdEndTs.compareTo(recoveryParameters.getRestoreTimestamp()) <= 0) {
                                        if (rollFwdEndTs.compareTo(minilogPath.getStartTimestamp()) <= 0) {
                                            if (recoveryParameters.getRestoreTimestamp().compareTo(minilogPath.getStartTimestamp()) < 0) {
                                                if (nsu) {
                                                    if (!hasUDTCol) {
                                                        String[][] minilogs = getMinilogs(tablespaceVersion[0], null,
                                                                recoveryParameters.getRestoreTimestamp(),
                                                                minilogPath.getImageEndTimestamp());
                                                        // Column 2 of each minilog row holds the name that
                                                        // is kept.
                                                        String[] minilogNames = new String[minilogs.length];
                                                        for (int m = 0; m < minilogs.length; m++) {
                                                            minilogNames[m] = minilogs[m][2];
                                                        }
                                                        minilogPath.setMinilogs(minilogNames);
                                                        // The NSU UNDO from minilogs costs a fixed 5 plus
                                                        // the minilog operation count.
                                                        minilogPath.setFollowupAction(RecoveryPath.MLOGUNDO_ONLY);
                                                        minilogPath.setFollowupCost(5L + getNumOps(minilogPath.getMinilogs()));
                                                        minilogRollFwdDisabled = !recoveryParameters.isRollFwdEnabled();
                                                        minilogPath.setRadioButtonLabel(Messages.getMessage("RecoveryWizard.Restore_from_a_NSU_backup_image_and_UNDO_using_the_minilogs_217"));
                                                    } else {
                                                        udtBlocked = true;
                                                        JOptionPane.showMessageDialog(frameRecoveryWizard, Messages.getMessage("RecoveryWizard.udt_data_restrict_tablespace"), Messages.getMessage("RecoveryWizard.Recovery_Expert_88"), JOptionPane.WARNING_MESSAGE);
                                                    }
                                                } else if (!hasUDTCol) {
                                                    minilogPath.setRollForwardLogFiles(getLogFilesFromHistoryFile(minilogPath.getStartTimestamp()));
                                                    String[][] tmpLogs = getLogFilesFromLogAnalysis(Integer.parseInt(tablespaceVersion[1]),
                                                            -1, minilogPath.getStartTimestamp(),
                                                            minilogPath.getImageEndTimestamp());
                                                    String[][] minilogs = getMinilogs(tablespaceVersion[0], null,
                                                            recoveryParameters.getRestoreTimestamp(),
                                                            minilogPath.getImageEndTimestamp());
                                                    String[] minilogNames = new String[minilogs.length];
                                                    for (int m = 0; m < minilogs.length; m++) {
                                                        minilogNames[m] = minilogs[m][2];
                                                    }
                                                    minilogPath.setMinilogs(minilogNames);
                                                    // The roll forward stops at the image end, and the
                                                    // minilogs then undo back to the point in time.
                                                    // Coverage is therefore checked from the image end
                                                    // (RFWD_MLOGUNDO).
                                                    minilogPath.setFollowupAction(RecoveryPath.RFWD_MLOGUNDO);
                                                    minilogPath.setRollFwdTimestamp(minilogPath.getImageEndTimestamp());
                                                    long numRecs = getNumRecs(tmpLogs);
                                                    if (numRecs < 0L) {
                                                        minilogPath.setFollowupCost(5L + getNumOps(minilogPath.getMinilogs()));
                                                    } else {
                                                        minilogPath.setFollowupCost(numRecs / 2L + getNumOps(minilogPath.getMinilogs()));
                                                    }
                                                    minilogPath.setRadioButtonLabel(Messages.getMessage("RecoveryWizard.Restore_from_a_backup_image;_roll_forward_to_the_image_end_time_and_then_UNDO_using_the_minilogs_218"));
                                                    minilogRollFwdDisabled = !recoveryParameters.isRollFwdEnabled();
                                                } else {
                                                    udtBlocked = true;
                                                    JOptionPane.showMessageDialog(frameRecoveryWizard, Messages.getMessage("RecoveryWizard.udt_data_restrict_tablespace"), Messages.getMessage("RecoveryWizard.Recovery_Expert_88"), JOptionPane.WARNING_MESSAGE);
                                                }
                                            } else if (recoveryParameters.getRestoreTimestamp().compareTo(minilogPath.getImageEndTimestamp()) > 0) {
                                                if (nsu) {
                                                    if (!hasUDTCol) {
                                                        String[][] minilogs = getMinilogs(tablespaceVersion[0], null,
                                                                recoveryParameters.getRestoreTimestamp(),
                                                                minilogPath.getImageEndTimestamp());
                                                        String[] minilogNames = new String[minilogs.length];
                                                        for (int m = 0; m < minilogs.length; m++) {
                                                            minilogNames[m] = minilogs[m][2];
                                                        }
                                                        minilogPath.setMinilogs(minilogNames);
                                                        // NSU REDO from minilogs costs a fixed 5 plus the
                                                        // operation count.
                                                        minilogPath.setFollowupAction(RecoveryPath.MLOGREDO_ONLY);
                                                        minilogPath.setFollowupCost(5L + getNumOps(minilogPath.getMinilogs()));
                                                        minilogRollFwdDisabled = !recoveryParameters.isRollFwdEnabled();
                                                        minilogPath.setRadioButtonLabel(Messages.getMessage("RecoveryWizard.Restore_from_a_NSU_backup_image_and_REDO_using_the_minilogs_220"));
                                                    } else {
                                                        udtBlocked = true;
                                                        JOptionPane.showMessageDialog(frameRecoveryWizard, Messages.getMessage("RecoveryWizard.udt_data_restrict_tablespace"), Messages.getMessage("RecoveryWizard.Recovery_Expert_88"), JOptionPane.WARNING_MESSAGE);
                                                    }
                                                } else {
                                                    minilogPath.setRollForwardLogFiles(getLogFilesFromHistoryFile(minilogPath.getStartTimestamp()));
                                                    String[][] tmpLogs = getLogFilesFromLogAnalysis(Integer.parseInt(tablespaceVersion[1]),
                                                            -1, minilogPath.getImageEndTimestamp(),
                                                            recoveryParameters.getRestoreTimestamp());
                                                    minilogPath.setMinilogs(null);
                                                    minilogPath.setFollowupAction(RecoveryPath.RFWD_ONLY);
                                                    long numRecs = getNumRecs(tmpLogs);
                                                    if (numRecs < 0L) {
                                                        minilogPath.setFollowupCost(5L);
                                                    } else {
                                                        minilogPath.setFollowupCost(numRecs / 2L);
                                                    }
                                                    minilogPath.setRadioButtonLabel(Messages.getMessage("RecoveryWizard.Restore_from_a_backup_image_and_roll_forward_151"));
                                                    minilogRollFwdDisabled = !recoveryParameters.isRollFwdEnabled();
                                                }
                                            } else if (!nsu) {
                                                minilogPath.setMinilogs(null);
                                                minilogRollFwdDisabled = !recoveryParameters.isRollFwdEnabled();
                                                minilogPath.setRollForwardLogFiles(getLogFilesFromHistoryFile(minilogPath.getStartTimestamp()));
                                                String[][] tmpLogs = getLogFilesFromLogAnalysis(Integer.parseInt(tablespaceVersion[1]),
                                                        -1, minilogPath.getStartTimestamp(),
                                                        minilogPath.getImageEndTimestamp());
                                                minilogPath.setFollowupAction(RecoveryPath.RFWD_ONLY);
                                                minilogPath.setRollFwdTimestamp(minilogPath.getImageEndTimestamp());
                                                long numRecs = getNumRecs(tmpLogs);
                                                if (numRecs < 0L) {
                                                    minilogPath.setFollowupCost(5L);
                                                } else {
                                                    minilogPath.setFollowupCost(numRecs / 2L);
                                                }
                                                minilogPath.setRadioButtonLabel(Messages.getMessage("RecoveryWizard.Restore_from_a_backup_image_and_roll_forward_151"));
                                            } else {
                                                // NSU with the point in time inside the image adds
                                                // nothing here, since the base NSU path already
                                                // restores with no follow-up.
                                                minilogPathValid = false;
                                            }
                                        } else {
                                            minilogPath.setRollForwardLogFiles(getLogFilesFromHistoryFile(minilogPath.getStartTimestamp()));
                                            String[][] tmpLogs = getLogFilesFromLogAnalysis(Integer.parseInt(tablespaceVersion[1]),
                                                    -1, minilogPath.getStartTimestamp(),
                                                    recoveryParameters.getRestoreTimestamp());
                                            minilogPath.setMinilogs(null);
                                            minilogPath.setFollowupAction(RecoveryPath.RFWD_ONLY);
                                            long numRecs = getNumRecs(tmpLogs);
                                            if (numRecs < 0L) {
                                                minilogPath.setFollowupCost(5L);
                                            } else {
                                                minilogPath.setFollowupCost(numRecs / 2L);
                                            }
                                            minilogPath.setRadioButtonLabel(Messages.getMessage("RecoveryWizard.Restore_from_a_backup_image_and_roll_forward_151"));
                                            minilogRollFwdDisabled = !recoveryParameters.isRollFwdEnabled();
                                        }
                                    } else if (rollFwdEndTs.compareTo(recoveryParameters.getRestoreTimestamp()) > 0) {
                                        // The roll-forward target is after the point in time: roll
                                        // forward to it, then undo with minilogs between the point
                                        // in time and the target.
                                        if (!hasUDTCol) {
                                            minilogPath.setRollForwardLogFiles(getLogFilesFromHistoryFile(minilogPath.getStartTimestamp()));
                                            String[][] tmpLogs = getLogFilesFromLogAnalysis(Integer.parseInt(tablespaceVersion[1]),
                                                    -1, minilogPath.getStartTimestamp(), rollFwdEndTs);
                                            String[][] minilogs = getMinilogs(tablespaceVersion[0], null,
                                                    recoveryParameters.getRestoreTimestamp(), rollFwdEndTs);
                                            String[] minilogNames = new String[minilogs.length];
                                            for (int m = 0; m < minilogs.length; m++) {
                                                minilogNames[m] = minilogs[m][2];
                                            }
                                            minilogPath.setMinilogs(minilogNames);
                                            minilogPath.setFollowupAction(RecoveryPath.RFWD_MLOGUNDO);
                                            minilogPath.setRollFwdTimestamp(rollFwdEndTs);
                                            long numRecs = getNumRecs(tmpLogs);
                                            if (numRecs < 0L) {
                                                minilogPath.setFollowupCost(5L + getNumOps(minilogPath.getMinilogs()));
                                            } else {
                                                minilogPath.setFollowupCost(numRecs / 2L + getNumOps(minilogPath.getMinilogs()));
                                            }
                                            minilogPath.setRadioButtonLabel(Messages.getMessage("RecoveryWizard.Restore_from_a_backup_image;_roll_forward_to_the_minimum_recovery_time_and_then_UNDO_using_the_minilogs_225"));
                                            minilogRollFwdDisabled = !recoveryParameters.isRollFwdEnabled();
                                        } else {
                                            udtBlocked = true;
                                            JOptionPane.showMessageDialog(frameRecoveryWizard, Messages.getMessage("RecoveryWizard.udt_data_restrict_tablespace"), Messages.getMessage("RecoveryWizard.Recovery_Expert_88"), JOptionPane.WARNING_MESSAGE);
                                        }
                                    }

                                    // Minilog paths need minilogs covering the whole range to be replayed
                                    String[] simpleCoverageRange = getSimpleCoverageRange(minilogPath);
                                    boolean hasCoverage = true;
                                    // A null coverage range is replaced by blanks and hasCoverage
                                    // is cleared. Any minilog follow-up (action 4 or more) is then
                                    // rejected.
                                    if (simpleCoverageRange == null) {
                                        simpleCoverageRange = new String[2];
                                        simpleCoverageRange[0] = "";
                                        simpleCoverageRange[1] = "";
                                        hasCoverage = false;
                                    }
                                    String coverageStart;
                                    // For RFWD_MLOGREDO and RFWD_MLOGUNDO the data is first rolled forward to the
                                    // image end, so minilog coverage only needs to start there.
                                    // All other actions need coverage from the image start.
                                    if (minilogPath.getFollowupAction() != RecoveryPath.RFWD_MLOGREDO && minilogPath.getFollowupAction() != RecoveryPath.RFWD_MLOGUNDO) {
                                        coverageStart = minilogPath.getStartTimestamp();
                                    } else {
                                        coverageStart = minilogPath.getImageEndTimestamp();
                                    }
                                    String rangeLow = coverageStart;
                                    String rangeHigh = recoveryParameters.getRestoreTimestamp();
                                    // The range is put in ascending order, because the point in
                                    // time can lie on either side of coverageStart.
                                    if (rangeHigh.compareTo(rangeLow) < 0) {
                                        rangeLow = recoveryParameters.getRestoreTimestamp();
                                        rangeHigh = coverageStart;
                                    }
                                    // Coverage index 0 is read as the first covered stamp and
                                    // index 1 as the last. Example: coverage 0900-1800 with a
                                    // needed range of 1000-1700 passes, but a needed range of
                                    // 0800-1700 fails. Actions below 4 use no minilogs and are
                                    // never rejected here.
                                    if ((!hasCoverage || simpleCoverageRange[0].compareTo(rangeLow) > 0
                                            || simpleCoverageRange[1].compareTo(rangeHigh) < 0)
                                            && minilogPath.getFollowupAction() >= 4) {
                                        minilogPathValid = false;
                                    }
                                    if (minilogPathValid) {
                                        // tsNumber is reused from the base path of this image.
                                        long[] costs1 = setBackupActionCosts(prevActionCost, prevFollowupCost, minilogPath, 0, tsNumber);
                                        prevActionCost = costs1[0];
                                        prevFollowupCost = costs1[1];
                                        int tsNumber2 = 1;
                                        if (tablespaceBackupImages[img][0].substring(0, 1).equals("")) {
                                            tsNumber2 = Integer.parseInt(tablespaceBackupImages[img][5]);
                                        }
                                        if (tsNumber2 == 0) {
                                            int unusedTsNumber = 1;
                                        }
                                        if (minilogPath.getActionCost() >= 0L && minilogPath.getFollowupCost() >= 0L) {
                                            boolean alteredSinceRollFwd = false;
                                            // Same alter check as the base path, applied to the
                                            // minilog roll-then-UNDO (RFWD_MLOGUNDO).
                                            if (minilogPath.getFollowupAction() == RecoveryPath.RFWD_MLOGUNDO) {
                                                DateTime rollFwdDT = new DateTime();
                                                rollFwdDT.setTimestamp(rollFwdEndTs, 3);
                                                String rollFwdTS = rollFwdDT.getTimestamp(0);
                                                try {
                                                    if (DB2Info.getRTablesExists()) {
                                                        alteredSinceRollFwd = ORToolBox.tableOrTablespaceAlteredInRange(formats,
                                                                rollFwdTS, recoveryParameters.getTablespace(),
                                                                recoveryParameters.getConnection());
                                                    } else {
                                                        alteredSinceRollFwd = true;
                                                    }
                                                } catch (SQLException sq) {
                                                    Logger.getRootLogger().error(Messages.getMessage("RecoveryWizard.Error_finding_if_table_or_tablespace_was_altered_158")
                                                            , sq);
                                                }
                                            }
                                            if (!udtBlocked && !alteredSinceRollFwd && !minilogRollFwdDisabled) {
                                                // On multiple nodes every minilog path that rolls
                                                // forward (RFWD_ONLY, RFWD_MLOGREDO and RFWD_MLOGUNDO) is dropped.
                                                if (numNodes > 1 && (minilogPath.getFollowupAction() == RecoveryPath.RFWD_ONLY
                                                        || minilogPath.getFollowupAction() == RecoveryPath.RFWD_MLOGUNDO
                                                        || minilogPath.getFollowupAction() == RecoveryPath.RFWD_MLOGREDO)) {
                                                    multiNodeRollFwdSkipped = true;
                                                } else if (minilogPath.getVersion()[6].toUpperCase().charAt(0) == 'N'
                                                        || !recoveryParameters.doToEndOfLogs()) {
                                                    if (nsu) {
                                                        if (recoveryParameters.getLowestCost(7) < 0L
                                                                || minilogPath.getTotalCost() < recoveryParameters.getLowestCost(7)) {
                                                            recoveryParameters.setLowestCost(7, minilogPath.getTotalCost());
                                                            recoveryParameters.setDisplayedRecoveryPathIndex(7, recoveryPaths.size());
                                                        }
                                                    } else if (recoveryParameters.getLowestCost(1) < 0L
                                                            || minilogPath.getTotalCost() < recoveryParameters.getLowestCost(1)) {
                                                        recoveryParameters.setLowestCost(1, minilogPath.getTotalCost());
                                                        recoveryParameters.setDisplayedRecoveryPathIndex(1, recoveryPaths.size());
                                                    }
                                                    recoveryPaths.add(minilogPath);
                                                }
                                            }
                                        }
                                    }
                                    // Averaging runs once per image in this branch, not once after
                                    // the loop.
                                    minilogPath = null;

                                    /* Average the action and follow-up costs */
                                    setActionAvgCost(prevActionCost, prevFollowupCost, recoveryPaths, 0);
                                } else {
                                    // Marks the repository restore as unavailable when no version
                                    // info exists.
                                    if (tablespaceVersion.length == 1 && tablespaceVersion[0].equals("") || tablespaceVersion.length == 0) {
                                        vrable = false;
                                    }
                                    // With UDT columns, a point in time outside the image span
                                    // blocks the path and shows a warning (message type 2 is
                                    // JOptionPane.WARNING_MESSAGE).
                                    if (hasUDTCol && (newEnd.compareTo(recoveryParameters.getRestoreTimestamp()) < 0
                                            || newStart.compareTo(recoveryParameters.getRestoreTimestamp()) > 0)) {
                                        udtBlocked = true;
                                        JOptionPane.showMessageDialog(frameRecoveryWizard, Messages.getMessage("RecoveryWizard.udt_data_restrict_tablespace"), Messages.getMessage("RecoveryWizard.Recovery_Expert_88"), JOptionPane.WARNING_MESSAGE);
                                    } else {

                                        /* Restore from the repository and get the data from the backup image */

                                        if (!longIndex && depTables != null && DB2Info.getRTablespacesExists()
                                                && isTablespaceInBackup(recoveryParameters.getDbAlias(),
                                                recoveryParameters.getTablespace(), newStart)
                                                && !isActivityDuringBackup(Integer.parseInt(tablespaceVersion[1]), -1,
                                                tablespaceBackupImages[img]) && tablespaceBackupImages[img][2].trim()
                                                .startsWith(Messages.getMessage("RecoveryWizard.Full_233"))
                                                && !udtBlocked && (altTab1 || tablespaceVersion[6].trim()
                                                .equals(Messages.getMessage("RecoveryWizard.Yes_234"))
                                                || !tablespaceVersion[9].trim().equals(""))) {
                                            // A repository restore that takes its data from this
                                            // image replaces the plain repository option.
                                            vrable = false;
                                            boolean rollFwdDisabled = false;
                                            RecoveryPath recoverPath = new RecoveryPath();
                                            recoverPath.setPathType(RecoveryPath.VRRESTORE_LOGREDOUNDO);
                                            recoverPath.setVrRestore(true);
                                            recoverPath.setVersion(tablespaceVersion);
                                            recoverPath.setBackupImage(tablespaceBackupImages[img]);
                                            recoverPath.setStartTimestamp(newStart);
                                            recoverPath.setImageEndTimestamp(newEnd);
                                            recoverPath.setTablespaceList(null, null, null, null);
                                            recoverPath.setRollForwardLogFiles(null);
                                            // If the image ends before the point in time, the log
                                            // analysis redoes from the image end (LOGREDO_ONLY). If it
                                            // starts after, the analysis undoes from the point in
                                            // time to the image start (LOGUNDO_ONLY). Otherwise there
                                            // is no follow-up.
                                            if (recoverPath.getImageEndTimestamp().compareTo(recoveryParameters.getRestoreTimestamp()) < 0) {
                                                recoverPath.setLogFiles(getLogFilesFromLogAnalysis(Integer.parseInt(tablespaceVersion[1]),
                                                        -1, recoverPath.getImageEndTimestamp(),
                                                        recoveryParameters.getRestoreTimestamp()));
                                                recoverPath.setFollowupAction(RecoveryPath.LOGREDO_ONLY);
                                                recoverPath.setFollowupCost(getNumRecs(recoverPath.getLogFiles()));
                                                if (recoverPath.getFollowupCost() < 0L) {
                                                    recoverPath.setLogFiles(null);
                                                    recoverPath.setFollowupCost(0L);
                                                }
                                                recoverPath.setRadioButtonLabel(Messages.getMessage("RecoveryWizard.Restore_from_the_repository_and_get_data_from_a_backup_image;_REDO_SQL_using_the_DB2_logs_236"));
                                                rollFwdDisabled = !recoveryParameters.isRollFwdEnabled();
                                            } else if (recoverPath.getStartTimestamp().compareTo(recoveryParameters.getRestoreTimestamp()) > 0) {
                                                recoverPath.setLogFiles(getLogFilesFromLogAnalysis(Integer.parseInt(tablespaceVersion[1]),
                                                        -1, recoveryParameters.getRestoreTimestamp(),
                                                        recoverPath.getStartTimestamp()));
                                                recoverPath.setFollowupAction(RecoveryPath.LOGUNDO_ONLY);
                                                recoverPath.setFollowupCost(getNumRecs(recoverPath.getLogFiles()));
                                                if (recoverPath.getFollowupCost() < 0L) {
                                                    recoverPath.setLogFiles(null);
                                                    recoverPath.setFollowupCost(0L);
                                                }
                                                recoverPath.setRadioButtonLabel(Messages.getMessage("RecoveryWizard.Restore_from_the_repository_and_get_data_from_a_backup_image;_UNDO_SQL_using_the_DB2_logs_237"));
                                                rollFwdDisabled = !recoveryParameters.isRollFwdEnabled();
                                            } else {
                                                recoverPath.setLogFiles(null);
                                                recoverPath.setFollowupAction(RecoveryPath.NO_FOLLOWUP);
                                                recoverPath.setFollowupCost(0L);
                                                recoverPath.setRadioButtonLabel(Messages.getMessage("RecoveryWizard.Restore_from_the_repository_and_get_data_from_a_backup_image_238"));
                                            }
                                            recoverPath.setMinilogs(null);
                                            int tsNumber = 1;
                                            if (tablespaceBackupImages[img][0].substring(0, 1).equals("")) {
                                                tsNumber = Integer.parseInt(tablespaceBackupImages[img][5]);
                                            }
                                            // tsNumber is a divisor in the cost below, so zero is
                                            // raised to 1.
                                            if (tsNumber == 0) {
                                                tsNumber = 1;
                                            }
                                            // Fixed 25 plus elapsed backup time times 20, divided
                                            // by the number of tablespaces in the image. Example:
                                            // elapsed 30 and 4 tablespaces give 25 + 600 / 4 =
                                            // 175. Multiplying before dividing keeps precision: 30
                                            // / 4 * 20 would give 140 in integer math instead of
                                            // 150.
                                            recoverPath.setActionCost(25L
                                                    + getElapsedTimeForBackup(recoverPath.getStartTimestamp(),
                                                    recoverPath.getImageEndTimestamp()) * 20L / tsNumber);
                                            recoverPath.setTotalCost();
                                            if (recoverPath.getActionCost() >= 0L && recoverPath.getFollowupCost() >= 0L) {
                                                boolean alteredSinceStart = false;
                                                // An UNDO back from the image start is invalid if
                                                // the tablespace was altered between that start and
                                                // the point in time. Without the R-table catalog an
                                                // alter is assumed.
                                                if (recoverPath.getFollowupAction() == RecoveryPath.LOGUNDO_ONLY) {
                                                    // Built in the same dash-separated layout as
                                                    // formats.
                                                    String startTS = recoverPath.getStartDate().replace('/', '-') + " " + recoverPath.getStartTime();
                                                    try {
                                                        if (DB2Info.getRTablesExists()) {
                                                            alteredSinceStart = ORToolBox.tableOrTablespaceAlteredInRange(formats,
                                                                    startTS, recoveryParameters.getTablespace(),
                                                                    recoveryParameters.getConnection());
                                                        } else {
                                                            alteredSinceStart = true;
                                                        }
                                                    } catch (SQLException sq) {
                                                        Logger.getRootLogger().error(Messages.getMessage("RecoveryWizard.Error_finding_if_table_or_tablespace_was_altered_158")
                                                                , sq);
                                                    }
                                                }
                                                if (!alteredSinceStart && !rollFwdDisabled && (recoverPath.getVersion()[6].toUpperCase()
                                                        .charAt(0) == 'N' || !recoveryParameters.doToEndOfLogs())) {
                                                    // Slot 2 keeps the cheapest; ties keep the first.
                                                    if (recoveryParameters.getLowestCost(2) < 0L
                                                            || recoverPath.getTotalCost() < recoveryParameters.getLowestCost(2)) {
                                                        recoveryParameters.setLowestCost(2, recoverPath.getTotalCost());
                                                        recoveryParameters.setDisplayedRecoveryPathIndex(2, recoveryPaths.size());
                                                    }
                                                    recoveryPaths.add(recoverPath);
                                                }
                                            }
                                            recoverPath = null;

                                            // Same backup image, followed up using the minilogs

                                            boolean minilogRollFwdDisabled = false;
                                            // The repository twin follows up with minilogs: REDO
                                            // from the image end (4), UNDO from the point in time
                                            // to the start (5), or none.
                                            RecoveryPath minilogPath = new RecoveryPath();
                                            minilogPath.setPathType(RecoveryPath.VRRESTORE_MLOGREDOUNDO);
                                            minilogPath.setVrRestore(true);
                                            minilogPath.setVersion(tablespaceVersion);
                                            minilogPath.setBackupImage(tablespaceBackupImages[img]);
                                            minilogPath.setStartTimestamp(newStart);
                                            minilogPath.setImageEndTimestamp(newEnd);
                                            minilogPath.setRollForwardLogFiles(null);
                                            minilogPath.setLogFiles(null);
                                            // An unknown operation count clears the minilog list
                                            // and costs 0.
                                            if (minilogPath.getImageEndTimestamp().compareTo(recoveryParameters.getRestoreTimestamp()) < 0) {
                                                String[][] minilogs = getMinilogs(tablespaceVersion[0], null,
                                                        minilogPath.getImageEndTimestamp(),
                                                        recoveryParameters.getRestoreTimestamp());
                                                String[] minilogNames = new String[minilogs.length];
                                                for (int m = 0; m < minilogs.length; m++) {
                                                    minilogNames[m] = minilogs[m][2];
                                                }
                                                minilogPath.setMinilogs(minilogNames);
                                                minilogPath.setFollowupAction(RecoveryPath.MLOGREDO_ONLY);
                                                minilogPath.setFollowupCost(getNumOps(minilogPath.getMinilogs()));
                                                if (minilogPath.getFollowupCost() < 0L) {
                                                    minilogPath.setMinilogs(null);
                                                    minilogPath.setFollowupCost(0L);
                                                }
                                                minilogPath.setRadioButtonLabel(Messages.getMessage("RecoveryWizard.Restore_from_the_repository_and_get_data_from_a_backup_image;_REDO_SQL_using_the_minilogs_242"));
                                                minilogRollFwdDisabled = !recoveryParameters.isRollFwdEnabled();
                                            } else if (minilogPath.getStartTimestamp().compareTo(recoveryParameters.getRestoreTimestamp()) > 0) {
                                                String[][] minilogs = getMinilogs(tablespaceVersion[0], null,
                                                        recoveryParameters.getRestoreTimestamp(),
                                                        minilogPath.getStartTimestamp());
                                                String[] minilogNames = new String[minilogs.length];
                                                for (int m = 0; m < minilogs.length; m++) {
                                                    minilogNames[m] = minilogs[m][2];
                                                }
                                                minilogPath.setMinilogs(minilogNames);
                                                minilogPath.setFollowupAction(RecoveryPath.MLOGUNDO_ONLY);
                                                minilogPath.setFollowupCost(getNumOps(minilogPath.getMinilogs()));
                                                if (minilogPath.getFollowupCost() < 0L) {
                                                    minilogPath.setMinilogs(null);
                                                    minilogPath.setFollowupCost(0L);
                                                }
                                                minilogPath.setRadioButtonLabel(Messages.getMessage("RecoveryWizard.Restore_from_the_repository_and_get_data_from_a_backup_image;_UNDO_SQL_using_the_minilogs_243"));
                                                minilogRollFwdDisabled = !recoveryParameters.isRollFwdEnabled();
                                            } else {
                                                minilogPath.setMinilogs(null);
                                                minilogPath.setFollowupAction(RecoveryPath.NO_FOLLOWUP);
                                                minilogPath.setFollowupCost(0L);
                                                minilogPath.setRadioButtonLabel(Messages.getMessage("RecoveryWizard.Restore_from_the_repository_and_get_data_from_a_backup_image_238"));
                                            }
                                            String[] simpleCoverageRange = getSimpleCoverageRange(minilogPath);
                                            boolean hasCoverage = true;
                                            if (simpleCoverageRange == null) {
                                                simpleCoverageRange = new String[2];
                                                simpleCoverageRange[0] = "";
                                                simpleCoverageRange[1] = "";
                                                hasCoverage = false;
                                            }
                                            String coverageStart;
                                            if (minilogPath.getFollowupAction() != RecoveryPath.RFWD_MLOGREDO && minilogPath.getFollowupAction() != RecoveryPath.RFWD_MLOGUNDO) {
                                                coverageStart = minilogPath.getStartTimestamp();
                                            } else {
                                                coverageStart = minilogPath.getImageEndTimestamp();
                                            }
                                            String rangeLow = coverageStart;
                                            String rangeHigh = recoveryParameters.getRestoreTimestamp();
                                            if (rangeHigh.compareTo(rangeLow) < 0) {
                                                rangeLow = recoveryParameters.getRestoreTimestamp();
                                                rangeHigh = coverageStart;
                                            }
                                            boolean minilogPathValid = true;
                                            if ((!hasCoverage || simpleCoverageRange[0].compareTo(rangeLow) > 0
                                                    || simpleCoverageRange[1].compareTo(rangeHigh) < 0)
                                                    && minilogPath.getFollowupAction() >= 4) {
                                                minilogPathValid = false;
                                            }
                                            if (minilogPathValid) {
                                                int tsNumber2 = 1;
                                                if (tablespaceBackupImages[img][0].substring(0, 1).equals("")) {
                                                    tsNumber2 = Integer.parseInt(tablespaceBackupImages[img][5]);
                                                }
                                                if (tsNumber2 == 0) {
                                                    tsNumber2 = 1;
                                                }
                                                minilogPath.setActionCost(25L
                                                        + getElapsedTimeForBackup(minilogPath.getStartTimestamp(),
                                                        minilogPath.getImageEndTimestamp()) * 20L / tsNumber2);
                                                minilogPath.setTotalCost();
                                                if (minilogPath.getActionCost() >= 0L && minilogPath.getFollowupCost() >= 0L) {
                                                    boolean alteredSinceStart = false;
                                                    // Same alter rule as the log-based UNDO (LOGUNDO_ONLY),
                                                    // applied to the minilog UNDO (MLOGUNDO_ONLY).
                                                    if (minilogPath.getFollowupAction() == RecoveryPath.MLOGUNDO_ONLY) {
                                                        String startTS = minilogPath.getStartDate().replace('/', '-') + " " + minilogPath.getStartTime();
                                                        try {
                                                            if (DB2Info.getRTablesExists()) {
                                                                alteredSinceStart = ORToolBox.tableOrTablespaceAlteredInRange(formats,
                                                                        startTS, recoveryParameters.getTablespace(),
                                                                        recoveryParameters.getConnection());
                                                            } else {
                                                                alteredSinceStart = true;
                                                            }
                                                        } catch (SQLException sq) {
                                                            Logger.getRootLogger().error(Messages.getMessage("RecoveryWizard.Error_finding_if_table_or_tablespace_was_altered_158")
                                                                    , sq);
                                                        }
                                                    }
                                                    if (!alteredSinceStart && !minilogRollFwdDisabled && (minilogPath.getVersion()[6].toUpperCase()
                                                            .charAt(0) == 'N' || !recoveryParameters.doToEndOfLogs())) {
                                                        if (recoveryParameters.getLowestCost(3) < 0L
                                                                || minilogPath.getTotalCost() < recoveryParameters.getLowestCost(3)) {
                                                            recoveryParameters.setLowestCost(3, minilogPath.getTotalCost());
                                                            recoveryParameters.setDisplayedRecoveryPathIndex(3, recoveryPaths.size());
                                                        }
                                                        recoveryPaths.add(minilogPath);
                                                    }
                                                }
                                            }
                                            minilogPath = null;
                                        }
                                        // Without the R-tablespace catalog the plain repository
                                        // option is never offered.
                                        if (!DB2Info.getRTablespacesExists()) {
                                            vrable = false;
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // Fallback: when no backup path landed in slots 0 to 3, the plain repository
                    // restore is allowed again.
                    if (!vrable && recoveryParameters.getDisplayedRecoveryPathIndex(0) < 0
                            && recoveryParameters.getDisplayedRecoveryPathIndex(1) < 0
                            && recoveryParameters.getDisplayedRecoveryPathIndex(2) < 0
                            && recoveryParameters.getDisplayedRecoveryPathIndex(3) < 0 && tablespaceVersion[0].trim() != ""
                            && DB2Info.getRTablespacesExists()) {
                        vrable = true;
                    }

                    /* GENERATE START-FROM-VERSION OPTIONS */

                    if (vrable && DB2Info.getRTablespacesExists() &&
                            (altTab1 || tablespaceVersion[6].trim().equals(Messages.getMessage("RecoveryWizard.1")) || !tablespaceVersion[9].trim().equals(""))) {
                        // The plain repository option needs altTab1, or the localized value in
                        // column 6, or a version with an end time.
                        RecoveryPath recoverPath =
                                new RecoveryPath();

                        recoverPath.setPathType(RecoveryPath.VRRESTORE_LOGREDOUNDO);
                        recoverPath.setVrRestore(true);
                        recoverPath.setVersion(tablespaceVersion);
                        recoverPath.setBackupImage(null);
                        recoverPath.setRollForwardLogFiles(null);
                        recoverPath.setLogFiles(null);
                        recoverPath.setMinilogs(null);

                        /* Set start timestamp */
                        if (tablespaceVersion[9].trim().equals("")) {
                            /* No specific end time means repository to now */

                            String h1 = "";
                            String m1 = "";
                            String s1 = "";

                            // An open-ended version starts from now, in the same 14-digit form.
                            Calendar cdate = Calendar.getInstance();

                            String d1 = cdate.get(Calendar.YEAR) + "/";
                            if (cdate.get(Calendar.MONTH) + 1 < 10) {
                                d1 = d1 + "0";
                            }
                            d1 = d1 + Integer.toString(cdate.get(Calendar.MONTH) + 1) + "/";
                            if (cdate.get(Calendar.DAY_OF_MONTH) < 10) {
                                d1 = d1 + "0";
                            }
                            d1 = d1 + cdate.get(Calendar.DAY_OF_MONTH);

                            if (cdate.get(Calendar.HOUR_OF_DAY) < 10) {
                                h1 = h1 + "0";
                            }
                            h1 = h1 + cdate.get(Calendar.HOUR_OF_DAY);

                            if (cdate.get(Calendar.MINUTE) < 10) {
                                m1 = m1 + "0";
                            }
                            m1 = m1 + cdate.get(Calendar.MINUTE);

                            if (cdate.get(Calendar.SECOND) < 10) {
                                s1 = s1 + "0";
                            }
                            s1 = s1 + cdate.get(Calendar.SECOND);

                            recoverPath.setStartTimestamp(
                                    d1.substring(0, 4) + d1.substring(5, 7) +
                                    d1.substring(8, 10) + h1 + m1 + s1);
                        } else {
                            // Characters 0-10 hold the date and 11-19 the time of the version end;
                            // both are compacted to 14 digits.
                            String d1 = tablespaceVersion[9].substring(0, 10);
                            String h1 = tablespaceVersion[9].substring(11, 19);
                            recoverPath.setStartTimestamp(
                                    d1.substring(0, 4) + d1.substring(5, 7) +
                                    d1.substring(8, 10) + h1.substring(0, 2) + h1.substring(3, 5) +
                                    h1.substring(6, 8));
                        }

                        /* No tablespace list required */
                        recoverPath.setTablespaceList(null, null, null, null);

                        /* Set image end timestamp */
                        recoverPath.setImageEndTimestamp(null);

                        /* No follow-up action */
                        recoverPath.setFollowupAction(RecoveryPath.NO_FOLLOWUP);
                        // A repository restore without a backup has a fixed action cost of 25 and
                        // no follow-up.
                        recoverPath.setActionCost(25L);

                        /* No follow-up costs */
                        recoverPath.setFollowupCost(0L);
                        // The warning does not stop the path from being added below.
                        if (longIndex) {

                            String mssge = Messages.getMessage("RecoveryWizard.Data_recovery_is_not_possible_because_this_tablespace_contained_a_table_with_indexes_or_long_data_in_another_tablespace._265");
                            JOptionPane.showMessageDialog(frameRecoveryWizard, mssge, Messages.getMessage("RecoveryWizard.Recovery_Expert_88"), JOptionPane.WARNING_MESSAGE);

                        }
                        recoverPath.setRadioButtonLabel(
                                Messages.getMessage("RecoveryWizard.Restore_from_the_versioning_repository_267"));

                        /* Set the total cost of this path */

                        recoverPath.setTotalCost();

                        /* Make sure the cost has been set */
                        if (recoverPath.getActionCost() >= 0L &&
                                recoverPath.getFollowupCost() >= 0L && (recoverPath.getVersion()[6].toUpperCase().charAt(0) == 'N' || !recoveryParameters.doToEndOfLogs())) {

                            // Slot 2 is overwritten regardless of cost, replacing any backup-based
                            // entry stored there earlier.
                            recoveryParameters.setLowestCost(2, recoverPath.getTotalCost());
                            recoveryParameters.setDisplayedRecoveryPathIndex(2, recoveryPaths.size());
                            recoveryPaths.add(recoverPath);
                        }
                        recoverPath = null;
                    }

                    /* GENERATE UNDO OPTION */

                    try {
                        // The UDT check is redone for the current dependents (null timestamp). If
                        // it throws, the last per-image value stays.
                        hasUDTCol = hasUDTColumn(ORToolBox.findDepTables(recoveryParameters.getTablespace(), null,
                                recoveryParameters.getConnection(), false), null);
                    } catch (SQLException sq) {
                        Logger.getRootLogger().error(Messages.getMessage("RecoveryWizard.Error_finding_VR_info"), sq);
                    }

                    // UNDO needs all of the following: no stop after the point in time, no UDT
                    // columns, column 6 not equal to the localized Yes, an open-ended version, no
                    // end-of-logs recovery, either no alter or no R-table catalog, and roll
                    // forward enabled.
                    if (!laterStopFound && !hasUDTCol && !tablespaceVersion[6].trim().equals(Messages.getMessage("RecoveryWizard.Yes_234"))
                            && tablespaceVersion[9].trim().equals("") && !recoveryParameters.doToEndOfLogs()
                            && (!altTab1 || !DB2Info.getRTablesExists()) && recoveryParameters.isRollFwdEnabled()) {
                        RecoveryPath recoverPath =
                                new RecoveryPath();
                        recoverPath.setPathType(RecoveryPath.LOGUNDO);
                        recoverPath.setVrRestore(false);
                        recoverPath.setVersion(tablespaceVersion);
                        recoverPath.setBackupImage(null);

                        // Start from the current time

                        String h1 = "";
                        String m1 = "";
                        String s1 = "";

                        Calendar cdate = Calendar.getInstance();

                        String d1 = cdate.get(Calendar.YEAR) + "/";
                        if (cdate.get(Calendar.MONTH) + 1 < 10) {
                            d1 = d1 + "0";
                        }
                        d1 = d1 + Integer.toString(cdate.get(Calendar.MONTH) + 1) + "/";
                        if (cdate.get(Calendar.DAY_OF_MONTH) < 10) {
                            d1 = d1 + "0";
                        }
                        d1 = d1 + cdate.get(Calendar.DAY_OF_MONTH);

                        if (cdate.get(Calendar.HOUR_OF_DAY) < 10) {
                            h1 = h1 + "0";
                        }
                        h1 = h1 + cdate.get(Calendar.HOUR_OF_DAY);

                        if (cdate.get(Calendar.MINUTE) < 10) {
                            m1 = m1 + "0";
                        }
                        m1 = m1 + cdate.get(Calendar.MINUTE);

                        if (cdate.get(Calendar.SECOND) < 10) {
                            s1 = s1 + "0";
                        }
                        s1 = s1 + cdate.get(Calendar.SECOND);

                        recoverPath.setStartTimestamp(
                                d1.substring(0, 4) + d1.substring(5, 7) +
                                d1.substring(8, 10) + h1 + m1 + s1);

                        // No tablespace list required
                        recoverPath.setTablespaceList(null, null, null, null);

                        // Set image end timestamp
                        recoverPath.setImageEndTimestamp(null);
                        recoverPath.setRollForwardLogFiles(null);

                        // Column 1 must parse as an int; otherwise NumberFormatException ends the
                        // method.
                        recoverPath.setLogFiles(getLogFilesFromLogAnalysis(Integer.parseInt(tablespaceVersion[1]), -1,
                                recoveryParameters.getRestoreTimestamp(), recoverPath.getStartTimestamp()));

                        recoverPath.setMinilogs(null);

                        recoverPath.setFollowupAction(RecoveryPath.NO_FOLLOWUP);

                        /* Estimate the cost (which will be the number of log records
                        required for the UNDO,which is obtained as a list of analysed
                        log file entries). */

                        recoverPath.setActionCost(getNumRecs(recoverPath.getLogFiles()));

                        /* If the number of log records is not known, then a UNDO is still
                        feasible but will not be recommended. Set the cost low so that it
                        is always considered. */

                        if (recoverPath.getActionCost() < 0L) {
                            recoverPath.setActionCost(0L);
                        }
                        recoverPath.setFollowupCost(0L);
                        recoverPath.setRadioButtonLabel(Messages.getMessage("RecoveryWizard.UNDO_SQL_using_the_DB2_logs_189"));
                        recoverPath.setTotalCost();
                        if (recoverPath.getActionCost() >= 0L &&
                                recoverPath.getFollowupCost() >= 0L) {
                            // Single UNDO candidate; slot 4 is written without comparison.
                            recoveryParameters.setLowestCost(4, recoverPath.getTotalCost());
                            recoveryParameters.setDisplayedRecoveryPathIndex(4, recoveryPaths.size());
                            recoveryPaths.add(recoverPath);
                        }
                        recoverPath = null;
                    }

                    /* Find the cheapest of the displayed paths */

                    recoveryParameters.setLowestOverallCost(-1L);
                    // Strict < keeps the lower slot on ties.
                    for (int cnt = 0; cnt < 8; cnt++) {
                        if (recoveryParameters.getDisplayedRecoveryPathIndex(cnt) >= 0) {
                            if (recoveryParameters.getLowestOverallCost() < 0L || recoveryParameters.getLowestCost(cnt) < recoveryParameters.getLowestOverallCost()) {
                                recoveryParameters.setLowestOverallCost(recoveryParameters.getLowestCost(cnt));
                                recoveryParameters.setSelectedRecoveryPathIndex(recoveryParameters.getDisplayedRecoveryPathIndex(cnt));
                            }
                        }
                    }
                }

                /* Save the recovery path data in the RecoveryParameters data structure */

                recoveryParameters.setRecoveryPaths(recoveryPaths);

            } else if (recoveryParameters.getObjectType() == RecoveryParameters.TABLE) {

                // "Table version" recovery option

                List recoveryPaths = new ArrayList();

                // GET TABLE VERSIONS

                String[][] tableVersions = db2info.getTableList(recoveryParameters.getConnection(),
                        recoveryParameters.getOwner(),
                        recoveryParameters.getTable(),
                        recoveryParameters.getRestoreTimestamp(), false);

                boolean tsWithinRange = true;
                String currentYmdts = recoveryParameters.getRestoreDate().replace('/', '-') + " " + recoveryParameters.getRestoreTime();

                // Same valid-from and valid-to range test as the tablespace branch.
                if (currentYmdts.compareTo(tableVersions[0][8]) < 0) {
                    tsWithinRange = false;
                } else if (currentYmdts.compareTo(tableVersions[0][9]) > 0 && !tableVersions[0][9].trim().equals("")) {
                    tsWithinRange = false;
                }

                if (!tsWithinRange) {

                    // null out all version info
                    for (int newVer = 0; newVer < 10; newVer++) {
                        tableVersions[0][newVer] = "";
                    }
                }

                if (!tableVersions[0][0].equals("")) {

                    /* We have a valid table version to consider for recovery */

                    String[] tableVersion = new String[10];
                    for (int newVer = 0; newVer < 10; newVer++) {
                        tableVersion[newVer] = tableVersions[0][newVer];
                    }

                    // The image query is bounded by the version's columns 8 and 9.
                    String[][] tableBackupImages =
                            db2info.getTableBackupImages(
                            recoveryParameters.getConnection(),
                            recoveryParameters.getCLIConnection(),
                            recoveryParameters.getOwner(),
                            recoveryParameters.getTable(),
                            tableVersion[2],
                            tableVersion[8],
                            tableVersion[9]);

                    boolean udtCols1 = false;
                    boolean udtRestrict = false;
                    boolean vrable = true;
                    boolean udtBlocked = false;
                    // Unlike the tablespace branch, altTab1 starts false here. A failed check
                    // leaves the table counted as unaltered.
                    boolean altTab1 = false;

                    if (!tableBackupImages[0][0].trim().equals("")) {

                        for (int img = 0; img < tableBackupImages.length; img++) {

                            if (prevStopTime.compareTo(tableBackupImages[img][3].trim()) < 0
                                    && nextStopDate.compareTo(tableBackupImages[img][4].trim()) > 0
                                    || prevIndex == -1 && nextStopDate.compareTo(tableBackupImages[img][4].trim()) > 0
                                    || prevStopTime.compareTo(tableBackupImages[img][3].trim()) < 0
                                    && nextIndex == stoptimes.length || nextIndex == -1) {

                                String biStart = tableBackupImages[img][3];
                                String biEnd = tableBackupImages[img][4];
                                String newEnd = biEnd.substring(0, 4) +
                                        biEnd.substring(5, 7) +
                                        biEnd.substring(8, 10) +
                                        biEnd.substring(11, 13) +
                                        biEnd.substring(14, 16) +
                                        biEnd.substring(17, 19);
                                String newStart = biStart.substring(0, 4) +
                                        biStart.substring(5, 7) +
                                        biStart.substring(8, 10) +
                                        biStart.substring(11, 13) +
                                        biStart.substring(14, 16) +
                                        biStart.substring(17, 19);

                                try {

                                    Timestamp recTS = RecoveryTask.findRecoveryTimestamp(newStart,
                                            recoveryParameters.getRestoreTimestamp());

                                    // Without the R-table catalog, the column restrictions are
                                    // asked for with a null timestamp.
                                    if (!DB2Info.getRTablesExists()) {
                                        recTS = null;
                                    }

                                    boolean[] colRestr = ORToolBox.getColRestrictions(
                                            recoveryParameters.getConnection(),
                                            recoveryParameters.getOwner(),
                                            recoveryParameters.getTable(),
                                            recTS);

                                    // Element 0 flags UDT columns and element 1 flags UDT data
                                    // restrictions.
                                    udtCols1 = colRestr[0];
                                    udtRestrict = colRestr[1];
                                    altTab1 = ORToolBox.tableAlteredInRange(
                                            DateUtil.parseTimestamp(newEnd, DateUtil.FOURTEEN_DIGIT),
                                            recoveryParameters.getOwner(),
                                            recoveryParameters.getTable(),
                                            recoveryParameters.getConnection());

                                } catch (SQLException sq) {

                                    Logger.getRootLogger().error(Messages.getMessage("RecoveryWizard.Error_finding_VR_info")
                                            , sq);
                                }
                                // udtBlocked is never reset inside the loop, so once one image
                                // blocks, every later image in this loop is skipped too.
                                if (udtRestrict && (newEnd.compareTo(recoveryParameters.getRestoreTimestamp()) < 0 || newStart.compareTo(recoveryParameters.getRestoreTimestamp()) > 0)) {

                                    udtBlocked = true;
                                    String mssge = Messages.getMessage("RecoveryWizard.udt_data_restrict");
                                    JOptionPane.showMessageDialog(frameRecoveryWizard, mssge, Messages.getMessage("RecoveryWizard.Recovery_Expert_88"), JOptionPane.WARNING_MESSAGE);

                                }

                                // Column 3 and 4 integers are parsed below, so those columns must
                                // be numeric.
                                if (tableVersion.length == 1 && tableVersion[0].equals("") || tableVersion.length == 0) {

                                    // Could not obtain table info
                                    vrable = false;
                                } else {

                                    /* Generate backup recovery options */

                                    if ((!udtCols1 || numNodes <= 1) && !udtBlocked && DB2Info.getRTablesExists()
                                            && !isActivityDuringBackup(Integer.parseInt(tableVersion[4]),
                                            Integer.parseInt(tableVersion[3]), tableBackupImages[img])
                                            && tableBackupImages[img][2].trim().startsWith(Messages.getMessage("RecoveryWizard.Full_233"))) {
                                        // A backup-based path replaces the plain repository
                                        // option.
                                        vrable = false;
                                        RecoveryPath recoverPath = new RecoveryPath();
                                        recoverPath.setPathType(RecoveryPath.VRRESTORE_LOGREDOUNDO);
                                        recoverPath.setVersion(tableVersion);
                                        recoverPath.setBackupImage(tableBackupImages[img]);
                                        recoverPath.setStartTimestamp(newStart);
                                        // The data comes straight from the image only when column
                                        // 6 is not the localized Yes and the table was not altered
                                        // since the image end. Otherwise the repository is
                                        // restored as well.
                                        if (!tableVersion[6].trim().equals(Messages.getMessage("RecoveryWizard.Yes_234")) && !altTab1) {
                                            recoverPath.setVrRestore(false);
                                        } else {
                                            recoverPath.setVrRestore(true);
                                        }
                                        recoverPath.setImageEndTimestamp(newEnd);
                                        recoverPath.setTablespaceList(null, null, null, null);
                                        recoverPath.setRollForwardLogFiles(null);
                                        // Returns true when the log follow-up cannot be built;
                                        // such a path is not added.
                                        boolean invalidLogPath = setupTableDB2LogPaths(recoverPath, tableVersion, udtRestrict);
                                        recoverPath.setMinilogs(null);
                                        String imageTbspName = null;
                                        // For a tablespace-level image, column 5 names the
                                        // tablespace whose tables are counted.
                                        if (recoverPath.getBackupImage()[0].trim().equals(Messages.getMessage("RecoveryWizard.Tablespace_290"))) {
                                            imageTbspName = recoverPath.getBackupImage()[5].trim();
                                        }
                                        int tsNumber = db2info.findNumTablesForBackupImage(recoveryParameters.getConnection(), recoverPath.getBackupImage()[3], imageTbspName);
                                        // tsNumber divides the action cost below and the minilog
                                        // cost further down, so zero is raised to 1.
                                        if (tsNumber == 0) {
                                            tsNumber = 1;
                                        }
                                        // Backup time times 20, divided by the number of tables in
                                        // the image. A repository restore adds 25 more. Example:
                                        // elapsed 12 and 3 tables give 80, or 105 with the
                                        // repository.
                                        long actionCost = getElapsedTimeForBackup(recoverPath.getStartTimestamp(),
                                                recoverPath.getImageEndTimestamp()) * 20L / tsNumber;
                                        if (recoverPath.isVrRestore()) {
                                            actionCost += 25L;
                                        }
                                        recoverPath.setActionCost(actionCost);
                                        recoverPath.setTotalCost();
                                        if (recoverPath.getActionCost() >= 0L && recoverPath.getFollowupCost() >= 0L && !invalidLogPath
                                                && (recoverPath.getVersion()[6].toUpperCase().charAt(0) == 'N' || !recoveryParameters.doToEndOfLogs())) {
                                            // Slot 2 keeps the cheapest backup path; ties keep the
                                            // first.
                                            if (recoveryParameters.getLowestCost(2) < 0L
                                                    || recoverPath.getTotalCost() < recoveryParameters.getLowestCost(2)) {
                                                recoveryParameters.setLowestCost(2, recoverPath.getTotalCost());
                                                recoveryParameters.setDisplayedRecoveryPathIndex(2, recoveryPaths.size());
                                            }
                                            recoveryPaths.add(recoverPath);
                                        }
                                        recoverPath = null;

                                        // Same backup image, followed up using the minilogs

                                        boolean minilogRollFwdDisabled = false;
                                        RecoveryPath minilogPath = new RecoveryPath();
                                        minilogPath.setPathType(RecoveryPath.VRRESTORE_MLOGREDOUNDO);
                                        if (!tableVersion[6].trim().equals(Messages.getMessage("RecoveryWizard.Yes_234")) && !altTab1) {
                                            minilogPath.setVrRestore(false);
                                        } else {
                                            minilogPath.setVrRestore(true);
                                        }
                                        minilogPath.setVersion(tableVersion);
                                        minilogPath.setBackupImage(tableBackupImages[img]);
                                        minilogPath.setStartTimestamp(newStart);
                                        minilogPath.setImageEndTimestamp(newEnd);
                                        minilogPath.setRollForwardLogFiles(null);
                                        minilogPath.setLogFiles(null);
                                        if (minilogPath.getImageEndTimestamp().compareTo(recoveryParameters.getRestoreTimestamp()) < 0) {
                                            // Table minilogs are requested with version columns 1
                                            // and 0.
                                            String[][] minilogs = getMinilogs(tableVersion[1], tableVersion[0],
                                                    minilogPath.getImageEndTimestamp(),
                                                    recoveryParameters.getRestoreTimestamp());
                                            String[] minilogNames = new String[minilogs.length];
                                            for (int m = 0; m < minilogs.length; m++) {
                                                minilogNames[m] = minilogs[m][2];
                                            }
                                            minilogPath.setMinilogs(minilogNames);
                                            minilogPath.setFollowupAction(RecoveryPath.MLOGREDO_ONLY);
                                            minilogPath.setFollowupCost(getNumOps(minilogPath.getMinilogs()));
                                            if (minilogPath.getFollowupCost() < 0L) {
                                                minilogPath.setMinilogs(null);
                                                minilogPath.setFollowupCost(0L);
                                            }
                                            if (minilogPath.isVrRestore()) {
                                                minilogPath.setRadioButtonLabel(Messages.getMessage("RecoveryWizard.Restore_from_the_repository_and_get_data_from_a_backup_image;_REDO_SQL_using_the_minilogs_242"));
                                            } else {
                                                minilogPath.setRadioButtonLabel(Messages.getMessage("RecoveryWizard.Recover_data_from_a_backup_image_and_REDO_SQL_using_the_minilogs_293"));
                                            }
                                            minilogRollFwdDisabled = !recoveryParameters.isRollFwdEnabled();
                                        } else if (minilogPath.getStartTimestamp().compareTo(recoveryParameters.getRestoreTimestamp()) > 0) {
                                            String[][] minilogs = getMinilogs(tableVersion[1], tableVersion[0],
                                                    recoveryParameters.getRestoreTimestamp(),
                                                    minilogPath.getStartTimestamp());
                                            String[] minilogNames = new String[minilogs.length];
                                            for (int m = 0; m < minilogs.length; m++) {
                                                minilogNames[m] = minilogs[m][2];
                                            }
                                            minilogPath.setMinilogs(minilogNames);
                                            minilogPath.setFollowupAction(RecoveryPath.MLOGUNDO_ONLY);
                                            minilogPath.setFollowupCost(getNumOps(minilogPath.getMinilogs()));
                                            if (minilogPath.getFollowupCost() < 0L) {
                                                minilogPath.setMinilogs(null);
                                                minilogPath.setFollowupCost(0L);
                                            }
                                            if (minilogPath.isVrRestore()) {
                                                minilogPath.setRadioButtonLabel(Messages.getMessage("RecoveryWizard.Restore_from_the_repository_and_get_data_from_a_backup_image;_UNDO_SQL_using_the_minilogs_243"));
                                            } else {
                                                minilogPath.setRadioButtonLabel(Messages.getMessage("RecoveryWizard.Recover_data_from_a_backup_image_and_UNDO_SQL_using_the_minilogs"));
                                            }
                                            minilogRollFwdDisabled = !recoveryParameters.isRollFwdEnabled();
                                        } else {
                                            minilogPath.setMinilogs(null);
                                            minilogPath.setFollowupAction(RecoveryPath.NO_FOLLOWUP);
                                            minilogPath.setFollowupCost(0L);
                                            if (minilogPath.isVrRestore()) {
                                                minilogPath.setRadioButtonLabel(Messages.getMessage("RecoveryWizard.Restore_from_the_repository_and_get_data_from_a_backup_image_238"));
                                            } else {
                                                minilogPath.setRadioButtonLabel(Messages.getMessage("RecoveryWizard.Recover_data_from_a_backup_image"));
                                            }
                                        }
                                        String[] simpleCoverageRange = getSimpleCoverageRange(minilogPath);
                                        boolean hasCoverage = true;
                                        if (simpleCoverageRange == null) {
                                            simpleCoverageRange = new String[2];
                                            simpleCoverageRange[0] = "";
                                            simpleCoverageRange[1] = "";
                                            hasCoverage = false;
                                        }
                                        String coverageStart;
                                        if (minilogPath.getFollowupAction() != RecoveryPath.RFWD_MLOGREDO && minilogPath.getFollowupAction() != RecoveryPath.RFWD_MLOGUNDO) {
                                            coverageStart = minilogPath.getStartTimestamp();
                                        } else {
                                            coverageStart = minilogPath.getImageEndTimestamp();
                                        }
                                        String rangeLow = coverageStart;
                                        String rangeHigh = recoveryParameters.getRestoreTimestamp();
                                        if (rangeHigh.compareTo(rangeLow) < 0) {
                                            rangeLow = recoveryParameters.getRestoreTimestamp();
                                            rangeHigh = coverageStart;
                                        }
                                        boolean minilogPathValid = true;
                                        if ((!hasCoverage || simpleCoverageRange[0].compareTo(rangeLow) > 0
                                                || simpleCoverageRange[1].compareTo(rangeHigh) < 0)
                                                && minilogPath.getFollowupAction() >= 4) {
                                            minilogPathValid = false;
                                        }
                                        if (minilogPathValid) {
                                            // The same table count divides the minilog twin's
                                            // cost.
                                            long minilogActionCost = getElapsedTimeForBackup(minilogPath.getStartTimestamp(),
                                                    minilogPath.getImageEndTimestamp()) * 20L / tsNumber;
                                            if (minilogPath.isVrRestore()) {
                                                minilogActionCost += 25L;
                                            }
                                            minilogPath.setActionCost(minilogActionCost);
                                            minilogPath.setTotalCost();
                                            if (minilogPath.getActionCost() >= 0L && minilogPath.getFollowupCost() >= 0L
                                                    && !minilogRollFwdDisabled && (minilogPath.getVersion()[6].toUpperCase()
                                                    .charAt(0) == 'N' || !recoveryParameters.doToEndOfLogs())) {
                                                if (recoveryParameters.getLowestCost(3) < 0L
                                                        || minilogPath.getTotalCost() < recoveryParameters.getLowestCost(3)) {
                                                    recoveryParameters.setLowestCost(3, minilogPath.getTotalCost());
                                                    recoveryParameters.setDisplayedRecoveryPathIndex(3, recoveryPaths.size());
                                                }
                                                recoveryPaths.add(minilogPath);
                                            }
                                        }
                                        minilogPath = null;
                                    }
                                    // Without the R-table catalog no repository option is offered.
                                    if (!DB2Info.getRTablesExists()) {
                                        vrable = false;
                                    }
                                }
                            }
                        }
                        // Runs once after all images, using the UDT flag of the last image
                        // checked.
                        showTblNoDataMsg(udtCols1);
                    }

                    // Fallback as in the tablespace branch: with slots 0 to 3 empty, the
                    // repository restore is allowed again.
                    if (!vrable && recoveryParameters.getDisplayedRecoveryPathIndex(0) < 0
                            && recoveryParameters.getDisplayedRecoveryPathIndex(1) < 0
                            && recoveryParameters.getDisplayedRecoveryPathIndex(2) < 0
                            && recoveryParameters.getDisplayedRecoveryPathIndex(3) < 0 && tableVersion[0].trim() != ""
                            && DB2Info.getRTablesExists()) {
                        vrable = true;
                    }

                    /* GENERATE START-FROM-VERSION OPTIONS */

                    if (vrable && DB2Info.getRTablesExists() && (tableVersion[6].trim()
                            .equals(Messages.getMessage("RecoveryWizard.Yes_234")) || !tableVersion[9].trim().equals(""))) {
                        // Needs the localized Yes in column 6 or a version with an end time.
                        RecoveryPath recoverPath =
                                new RecoveryPath();

                        recoverPath.setPathType(RecoveryPath.VRRESTORE_LOGREDOUNDO);
                        recoverPath.setVersion(tableVersion);
                        recoverPath.setBackupImage(null);
                        recoverPath.setRollForwardLogFiles(null);
                        recoverPath.setLogFiles(null);
                        recoverPath.setMinilogs(null);

                        /* Set start timestamp */
                        if (tableVersion[9].trim().equals("")) {
                            /* No specific end time means repository to now */

                            String h1 = "";
                            String m1 = "";
                            String s1 = "";

                            Calendar cdate = Calendar.getInstance();

                            String d1 = cdate.get(Calendar.YEAR) + "/";
                            if (cdate.get(Calendar.MONTH) + 1 < 10) {
                                d1 = d1 + "0";
                            }
                            d1 = d1 + Integer.toString(cdate.get(Calendar.MONTH) + 1) + "/";
                            if (cdate.get(Calendar.DAY_OF_MONTH) < 10) {
                                d1 = d1 + "0";
                            }
                            d1 = d1 + cdate.get(Calendar.DAY_OF_MONTH);

                            if (cdate.get(Calendar.HOUR_OF_DAY) < 10) {
                                h1 = h1 + "0";
                            }
                            h1 = h1 + cdate.get(Calendar.HOUR_OF_DAY);

                            if (cdate.get(Calendar.MINUTE) < 10) {
                                m1 = m1 + "0";
                            }
                            m1 = m1 + cdate.get(Calendar.MINUTE);

                            if (cdate.get(Calendar.SECOND) < 10) {
                                s1 = s1 + "0";
                            }
                            s1 = s1 + cdate.get(Calendar.SECOND);

                            recoverPath.setStartTimestamp(
                                    d1.substring(0, 4) + d1.substring(5, 7) +
                                    d1.substring(8, 10) + h1 + m1 + s1);
                        } else {
                            String d1 = tableVersion[9].substring(0, 10);
                            String h1 = tableVersion[9].substring(11, 19);
                            recoverPath.setStartTimestamp(
                                    d1.substring(0, 4) + d1.substring(5, 7) +
                                    d1.substring(8, 10) + h1.substring(0, 2) + h1.substring(3, 5) +
                                    h1.substring(6, 8));
                        }

                        /* No tablespace list required */
                        recoverPath.setTablespaceList(null, null, null, null);

                        /* Set image end timestamp */
                        recoverPath.setImageEndTimestamp(null);

                        /* No follow-up action */
                        recoverPath.setFollowupAction(RecoveryPath.NO_FOLLOWUP);
                        recoverPath.setActionCost(25L);

                        /* No follow-up costs */
                        recoverPath.setFollowupCost(0L);
                        recoverPath.setRadioButtonLabel(
                                Messages.getMessage("RecoveryWizard.Restore_from_the_versioning_repository_267"));

                        /* Set the total cost of this path */
                        recoverPath.setTotalCost();

                        /* Make sure the cost has been set */
                        if (recoverPath.getActionCost() >= 0L &&
                                recoverPath.getFollowupCost() >= 0L && (recoverPath.getVersion()[6].toUpperCase().charAt(0) == 'N' || !recoveryParameters.doToEndOfLogs())) {

                            recoveryParameters.setLowestCost(2, recoverPath.getTotalCost());
                            recoveryParameters.setDisplayedRecoveryPathIndex(2, recoveryPaths.size());
                            recoveryPaths.add(recoverPath);
                        }
                        recoverPath = null;
                    }

                    /* GENERATE UNDO OPTION */

                    try {
                        // Rechecked for current columns (null timestamp). If this throws, the last
                        // per-image value stays.
                        udtRestrict = ORToolBox.getColRestrictions(
                                recoveryParameters.getConnection(),
                                recoveryParameters.getOwner(),
                                recoveryParameters.getTable(),
                                null)[1];
                    } catch (SQLException sq) {

                        Logger.getRootLogger().error(Messages.getMessage("RecoveryWizard.Error_finding_VR_info")
                                , sq);
                    }

                    // UNDO needs column 6 not equal to the localized Yes, an open-ended version,
                    // no end-of-logs recovery, roll forward enabled, no later stop and no UDT
                    // restriction.
                    if (!tableVersion[6].trim().equals(Messages.getMessage("RecoveryWizard.Yes_234")) &&
                            tableVersion[9].trim().equals("") && !recoveryParameters.doToEndOfLogs() &&
                            recoveryParameters.isRollFwdEnabled() && !laterStopFound && !udtRestrict) {
                        RecoveryPath recoverPath =
                                new RecoveryPath();
                        recoverPath.setPathType(RecoveryPath.LOGUNDO);
                        recoverPath.setVersion(tableVersion);
                        recoverPath.setBackupImage(null);

                        // Start from the current time

                        String h1 = "";
                        String m1 = "";
                        String s1 = "";

                        Calendar cdate = Calendar.getInstance();

                        String d1 = cdate.get(Calendar.YEAR) + "/";
                        if (cdate.get(Calendar.MONTH) + 1 < 10) {
                            d1 = d1 + "0";
                        }
                        d1 = d1 + Integer.toString(cdate.get(Calendar.MONTH) + 1) + "/";
                        if (cdate.get(Calendar.DAY_OF_MONTH) < 10) {
                            d1 = d1 + "0";
                        }
                        d1 = d1 + cdate.get(Calendar.DAY_OF_MONTH);

                        if (cdate.get(Calendar.HOUR_OF_DAY) < 10) {
                            h1 = h1 + "0";
                        }
                        h1 = h1 + cdate.get(Calendar.HOUR_OF_DAY);

                        if (cdate.get(Calendar.MINUTE) < 10) {
                            m1 = m1 + "0";
                        }
                        m1 = m1 + cdate.get(Calendar.MINUTE);

                        if (cdate.get(Calendar.SECOND) < 10) {
                            s1 = s1 + "0";
                        }
                        s1 = s1 + cdate.get(Calendar.SECOND);

                        recoverPath.setStartTimestamp(
                                d1.substring(0, 4) + d1.substring(5, 7) +
                                d1.substring(8, 10) + h1 + m1 + s1);

                        // No tablespace list required
                        recoverPath.setTablespaceList(null, null, null, null);

                        // Set image end timestamp
                        recoverPath.setImageEndTimestamp(null);
                        recoverPath.setRollForwardLogFiles(null);

                        // Table log analysis is keyed by version columns 4 and 3.
                        recoverPath.setLogFiles(getLogFilesFromLogAnalysis(Integer.parseInt(tableVersion[4]),
                                Integer.parseInt(tableVersion[3]),
                                recoveryParameters.getRestoreTimestamp(),
                                recoverPath.getStartTimestamp()));

                        recoverPath.setMinilogs(null);

                        recoverPath.setFollowupAction(RecoveryPath.NO_FOLLOWUP);

                        /* Estimate the cost (which will be the number of log records
                        required for the UNDO,which is obtained as a list of analysed
                        log file entries). */

                        recoverPath.setActionCost(getNumRecs(recoverPath.getLogFiles()));

                        /* If the number of log records is not known, then a UNDO is still
                        feasible but will not be recommended. Set the cost low so that it
                        is always considered. */

                        if (recoverPath.getActionCost() < 0L) {
                            recoverPath.setActionCost(0L);
                        }
                        recoverPath.setFollowupCost(0L);

                        recoverPath.setRadioButtonLabel(Messages.getMessage("RecoveryWizard.UNDO_SQL_using_the_DB2_logs_189"));

                        recoverPath.setTotalCost();
                        if (recoverPath.getActionCost() >= 0L &&
                                recoverPath.getFollowupCost() >= 0L) {
                            recoveryParameters.setLowestCost(4, recoverPath.getTotalCost());
                            recoveryParameters.setDisplayedRecoveryPathIndex(4, recoveryPaths.size());
                            recoveryPaths.add(recoverPath);
                        }
                        recoverPath = null;
                    }

                    /* Find the cheapest of the displayed paths */

                    recoveryParameters.setLowestOverallCost(-1L);
                    // Strict < keeps the lower slot on ties.
                    for (int cnt = 0; cnt < 8; cnt++) {
                        if (recoveryParameters.getDisplayedRecoveryPathIndex(cnt) >= 0) {
                            if (recoveryParameters.getLowestOverallCost() < 0L || recoveryParameters.getLowestCost(cnt) < recoveryParameters.getLowestOverallCost()) {
                                recoveryParameters.setLowestOverallCost(recoveryParameters.getLowestCost(cnt));
                                recoveryParameters.setSelectedRecoveryPathIndex(recoveryParameters.getDisplayedRecoveryPathIndex(cnt));
                            }
                        }
                    }
                }

                /* Save the recovery path data in the RecoveryParameters data structure */

                recoveryParameters.setRecoveryPaths(recoveryPaths);

            } else {

                // Any other object type builds its paths elsewhere, with the same formats string.
                createRecoveryPath(formats);
            }

            // Build the path selection panel

            // Index of a path type hidden because it duplicates its neighbour
            int hiddenPathType = -1;
            contentpanel4.removeAll();
            // Always eight buttons and labels after a rebuild, whether or not the slot is shown.
            // The listeners and the enabling after this block index them by slot.
            pathButtons = new JButton[8];
            pathCostLabels = new JLabel[8];
            ButtonGroup pgroups = new ButtonGroup();

            for (int labelsAT = 0; labelsAT < 8; labelsAT++) {

                pathButtons[labelsAT] = new JButton("...");
                pathButtons[labelsAT].setEnabled(false);
                pathCostLabels[labelsAT] = new JLabel();
                // Radio buttons, "..." buttons and cost labels all share the slot index.
                if (recoveryParameters.getDisplayedRecoveryPathIndex(labelsAT) >= 0) {
                    boolean duplicate = false;
                    // A slot whose label text matches an earlier shown slot is not displayed.
                    for (int cnt = 0; cnt < labelsAT; cnt++) {
                        if (recoveryParameters.getDisplayedRecoveryPathIndex(cnt) >= 0 && recoveryParameters.getDisplayedRecoveryPath(cnt).getRadioButtonLabel().trim().equals(recoveryParameters.getDisplayedRecoveryPath(labelsAT).getRadioButtonLabel().trim())) {
                            duplicate = true;
                            break;
                        }
                    }

                    try {
                        // Slot 2 is hidden when slot 3 holds a path of the same type, and slot 3
                        // when slot 2 does. An exception from the neighbour lookup leaves the slot
                        // counted as not a duplicate.
                        if (!duplicate && labelsAT == 2 && recoveryParameters.getDisplayedRecoveryPath(labelsAT).getPathType() == recoveryParameters.getDisplayedRecoveryPath(labelsAT + 1).getPathType()) {
                            duplicate = true;
                            hiddenPathType = labelsAT;
                        }
                    } catch (Exception e) {
                    }

                    try {
                        if (!duplicate && labelsAT == 3 && recoveryParameters.getDisplayedRecoveryPath(labelsAT).getPathType() == recoveryParameters.getDisplayedRecoveryPath(labelsAT - 1).getPathType()) {
                            duplicate = true;
                            hiddenPathType = labelsAT;
                        }
                    } catch (Exception e) {
                    }

                    if (!duplicate) {

                        JPanel panel = new JPanel(false);
                        panel.setLayout(new BorderLayout());
                        JPanel subpanel = new JPanel(false);
                        subpanel.setLayout(
                                new BoxLayout(subpanel, BoxLayout.X_AXIS));

                        contentpanel4.setPathText(recoveryParameters.getDisplayedRecoveryPath(labelsAT).getRadioButtonLabel(), labelsAT);

                        subpanel.add(contentpanel4.getPathRadioButtons()[labelsAT]);
                        // Shows the total cost padded with spaces beside the label.
                        pathCostLabels[labelsAT] = new JLabel(
                                "    (" + recoveryParameters.getDisplayedRecoveryPath(labelsAT).getTotalCost() + ")    ");
                        subpanel.add(pathCostLabels[labelsAT]);
                        subpanel.add(pathButtons[labelsAT]);
                        panel.add(subpanel, BorderLayout.NORTH);
                        contentpanel4.add(panel);
                        contentpanel4.add(new JLabel(" "));
                        pgroups.add(contentpanel4.getPathRadioButtons()[labelsAT]);
                        // Counts the rows actually shown; zero leads to the no-path panel below.
                        numPathTypes++;
                    }
                }
            }

            // Select the cheapest displayed path

            recoveryParameters.setLowestOverallCost(-1L);
            // Reselects the cheapest shown slot, skipping the slot recorded as hidden. Each
            // improvement selects its radio button, so the last one set stays selected.
            for (int cnt = 0; cnt < 8; cnt++) {
                if (recoveryParameters.getDisplayedRecoveryPathIndex(cnt) >= 0 && cnt != hiddenPathType
                        && (recoveryParameters.getLowestOverallCost() < 0L || recoveryParameters.getLowestCost(cnt) < recoveryParameters.getLowestOverallCost())) {
                    recoveryParameters.setLowestOverallCost(recoveryParameters.getLowestCost(cnt));
                    recoveryParameters.setSelectedRecoveryPathIndex(recoveryParameters.getDisplayedRecoveryPathIndex(cnt));
                    contentpanel4.getPathRadioButtons()[cnt].setSelected(true);
                    contentpanel4.getPathRadioButtons()[cnt].requestFocus();
                }
            }

            // Prefer a non-repository path if one is available
            if (contentpanel4.getPathRadioButtons()[2].isSelected() || contentpanel4.getPathRadioButtons()[3].isSelected()) {

                // If a slot 2 or 3 path was picked, the cheapest of slots 0, 4, 1 and 5 that has a
                // cost is chosen instead, even when it costs more. Strict < means ties keep the
                // slot checked first. Example: slot 0 at 40, slot 4 at 40 and slot 1 at 30 give
                // slot 1.
                int preferred = -1;
                if (recoveryParameters.getLowestCost(0) >= 0L) {
                    preferred = 0;
                }

                if (recoveryParameters.getLowestCost(4) >= 0L) {
                    if (preferred < 0 ||
                            recoveryParameters.getLowestCost(4) < recoveryParameters.getLowestCost(preferred)) {
                        preferred = 4;
                    }
                }

                if (recoveryParameters.getLowestCost(1) >= 0L) {
                    if (preferred < 0 ||
                            recoveryParameters.getLowestCost(1) < recoveryParameters.getLowestCost(preferred)) {
                        preferred = 1;
                    }
                }

                if (recoveryParameters.getLowestCost(5) >= 0L) {
                    if (preferred < 0 ||
                            recoveryParameters.getLowestCost(5) < recoveryParameters.getLowestCost(preferred)) {
                        preferred = 5;
                    }
                }

                if (preferred >= 0) {
                    contentpanel4.getPathRadioButtons()[preferred].setSelected(true);
                    contentpanel4.getPathRadioButtons()[preferred].requestFocus();
                    recoveryParameters.setSelectedRecoveryPathIndex(recoveryParameters.getDisplayedRecoveryPathIndex(preferred));
                }
            }

            if (numPathTypes != 0) {

                // Pads the list to five rows so short lists keep their layout; with five or more
                // rows nothing is added.
                for (int cnt = 0; cnt < 5 - numPathTypes; cnt++) {

                    contentpanel4.add(new JPanel(false));
                    contentpanel4.add(new JLabel(" "));
                }
                // Only non-database recovery gets the view-relations buttons.
                if (recoveryParameters.getObjectType() == RecoveryParameters.DATABASE) {
                    contentpanel4.add(new JPanel(false));
                } else {

                    contentpanel4.add(viewRelsButtonPanel);
                }
                contentpanel4.add(new JLabel(" "));

                // The next two tabs are usable only when at least one path is shown.
                tabbedpane.setEnabledAt(4, true);
                tabbedpane.setEnabledAt(5, true);
            } else {

                JPanel panel = new JPanel(false);
                panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
                panel.add(new JLabel(
                        Messages.getMessage("RecoveryWizard.There_are_no_available_paths_for_the_requested_recovery._336")));

                // Partial recovery by tablespace is offered only for a database on a single node.
                if (recoveryParameters.getObjectType() == RecoveryParameters.DATABASE &&
                        numNodes <= 1) {

                    JPanel panel2 = new JPanel(false);
                    panel2.setLayout(
                            new BoxLayout(panel2, BoxLayout.Y_AXIS));
                    panel2.add(new JLabel(" "));
                    panel2.add(new JLabel(
                            Messages.getMessage("RecoveryWizard.However,_it_may_still_be_possible_to_partially_recover_the_database._338")));
                    panel2.add(new JLabel(
                            Messages.getMessage("RecoveryWizard.You_can_do_this_by_using_Recovery_Expert_to_attempt_to_recover_each_of_the_following_tablespaces__339")));

                    panel2.add(new JLabel(" "));
                    // The restore date keeps its slashes here, unlike formats.
                    String[] dbTablespaces = db2info.findTablespacesForDatabase(
                            recoveryParameters.getConnection(),
                            recoveryParameters.getRestoreDate() + " " +
                            recoveryParameters.getRestoreTime());

                    JPanel panel3 = new JPanel(false);
                    // The tablespace list sits in the second of four columns.
                    panel3.setLayout(new GridLayout(1, 4));

                    JPanel panel4 = new JPanel(false);
                    panel4.setLayout(new BoxLayout(panel4, BoxLayout.Y_AXIS));

                    for (int cnt = 0; cnt < dbTablespaces.length; cnt++) {
                        panel4.add(new JLabel(dbTablespaces[cnt]));
                    }

                    JScrollPane jsp = new JScrollPane(panel4);
                    panel3.add(new JPanel(false));
                    panel3.add(jsp);
                    panel3.add(new JPanel(false));
                    panel3.add(new JPanel(false));
                    panel2.add(panel3);
                    panel2.add(new JLabel(" "));
                    panel2.add(new JLabel(
                            Messages.getMessage("RecoveryWizard.to__343", DateUtil.parseTimestamp(recoveryParameters.getRestoreTimestamp(), DateUtil.FOURTEEN_DIGIT))));
                    panel.add(panel2);
                } else if (multiNodeRollFwdSkipped) {

                    // Shown when paths were dropped only because roll forward is not supported
                    // across nodes.
                    JPanel panel2 = new JPanel(false);
                    panel2.setLayout(
                            new BoxLayout(panel2, BoxLayout.Y_AXIS));
                    panel2.add(
                            new JLabel(Messages.getMessage("RecoveryWizard.However,_it_may_still_be_possible")));
                    panel2.add(new JLabel(
                            Messages.getMessage("RecoveryWizard.Roll_forward_operates")));
                    panel2.add(new JLabel(
                            Messages.getMessage("RecoveryWizard.Therefore,_any_such_paths")));
                    panel2.add(new JLabel(
                            Messages.getMessage("RecoveryWizard.On_each_node")));
                    panel2.add(new JLabel(
                            Messages.getMessage("RecoveryWizard.Generate_REDO", DateUtil.parseTimestamp(recoveryParameters.getRestoreTimestamp(), DateUtil.FOURTEEN_DIGIT))));
                    panel2.add(new JLabel(
                            Messages.getMessage("RecoveryWizard.Ensure_that")));
                    panel2.add(new JLabel(
                            Messages.getMessage("RecoveryWizard.Then,_press_the_Advanced_button")));
                    panel2.add(new JLabel(
                            Messages.getMessage("RecoveryWizard.Make_sure_that")));
                    panel2.add(new JLabel(Messages.getMessage("RecoveryWizard.If_it_does_not")));
                    panel2.add(new JLabel(
                            Messages.getMessage("RecoveryWizard.Continue_the_recovery_using_the_backup_image")));
                    panel2.add(new JLabel(Messages.getMessage("RecoveryWizard.After_repeating")));
                    panel2.add(new JLabel(Messages.getMessage("RecoveryWizard.Provided_that_all_of_the_assets")));
                    panel.add(panel2);
                }

                contentpanel4.add(panel);

                tabbedpane.setEnabledAt(4, false);
                tabbedpane.setEnabledAt(5, false);
            }

            if (onlineBackupsTaken != 0) {
                String mssge = Messages.getMessage("RecoveryWizard.Online_backups_taken_since");
                JOptionPane.showMessageDialog(frameRecoveryWizard, mssge, Messages.getMessage("RecoveryWizard.Recovery_Expert_88"), JOptionPane.WARNING_MESSAGE);
            }

            // The object is now handled; the point-in-time flag is worked out again on every
            // leave.
            objectChanged = false;

            for (int pathIdx = 0; pathIdx < 8; pathIdx++) {
                // Copied to a final local so the listeners below can capture it.
                final int index = pathIdx;
                if (recoveryParameters.getDisplayedRecoveryPathIndex(index) >= 0) {

                    // The "..." button lets the user pick another path of the same type
                    pathButtons[index].addActionListener(
                            new ActionListener() {

                                public void actionPerformed(ActionEvent e) {

                                    // The choice is read right after the dialog is constructed.
                                    // Only the slot's displayed index, the selection and the row
                                    // text change; lowestCost for the slot is left as it was.
                                    recPathDetails[index] = new RecoveryPathDetails(frameRecoveryWizard, recoveryParameters, db2info, index);
                                    if (recPathDetails[index].getSelectButtonPressed()) {

                                        int newPathIndex = recPathDetails[index].getNewPathIndex();
                                        recoveryParameters.setDisplayedRecoveryPathIndex(index, newPathIndex);
                                        recoveryParameters.setSelectedRecoveryPathIndex(newPathIndex);
                                        contentpanel4.getPathRadioButtons()[index].setText(recoveryParameters.getDisplayedRecoveryPath(index).getRadioButtonLabel());
                                        pathCostLabels[index].setText("    (" + recoveryParameters.getDisplayedRecoveryPath(index).getTotalCost() + ")    ");
                                    }
                                }
                            });

                    // Only the button of the selected path is enabled
                    contentpanel4.getPathRadioButtons()[index].addActionListener(
                            new ActionListener() {

                                public void actionPerformed(ActionEvent e) {

                                    // Only the "..." button of the clicked slot is enabled.
                                    for (int cnt = 0; cnt < 8; cnt++) {
                                        if (cnt == index) {
                                            pathButtons[cnt].setEnabled(true);
                                        } else {
                                            pathButtons[cnt].setEnabled(false);
                                        }
                                    }
                                }
                            });
                }
            }
        }

        if (recoveryParameters.getNumRecoveryPaths() > 0) {
            // The path type is used as the slot index. This holds because each slot above is
            // filled only with paths of the same type number.
            pathButtons[recoveryParameters.getSelectedRecoveryPath().getPathType()].setEnabled(true);
        } else {
            // No paths means the wizard cannot go past this panel.
            buttonPanel.getNextbutton().setEnabled(false);
        }

        // Warn if the archive log inventory may be out of date

        String failureTimestamp = thisdate.substring(0, 4) + thisdate.substring(5, 7) + thisdate.substring(8, 10) + thishour + thismin + thissec;

        // Stays "" when no catalog update time is known. "" compares as earlier than any stamp, so
        // the warnings below always fire in that case.
        String lastCatalogUpdate = "";

        if (getLastCatalogUpdate() != null) {
            lastCatalogUpdate = DateUtil.formatTimestamp(getLastCatalogUpdate(), DateUtil.FOURTEEN_DIGIT);
        }

        boolean warned = false;

        // Without an UNDO path in slot 4, only paths of type BIRESTORE_RFWDLOGUNDO or VRRESTORE_LOGREDOUNDO are checked.
        if (recoveryParameters.getDisplayedRecoveryPathIndex(4) < 0) {
            for (int err = 0; err < recoveryParameters.getNumRecoveryPaths(); err++) {
                if (recoveryParameters.getRecoveryPath(err).getPathType() == RecoveryPath.BIRESTORE_RFWDLOGUNDO ||
                        recoveryParameters.getRecoveryPath(err).getPathType() == RecoveryPath.VRRESTORE_LOGREDOUNDO) {

                    // For roll-then-UNDO paths (RFWD_LOGUNDO) the logs must reach the image end; other
                    // paths are measured from their start.
                    String pathEndTs;
                    if (recoveryParameters.getRecoveryPath(err).getFollowupAction() == RecoveryPath.RFWD_LOGUNDO) {
                        pathEndTs = recoveryParameters.getRecoveryPath(err).getImageEndTimestamp();
                    } else {
                        pathEndTs = recoveryParameters.getRecoveryPath(err).getStartTimestamp();
                    }

                    // Warns when the log inventory was last updated no later than the point in
                    // time or the path end, and the path has a follow-up.
                    if ((lastCatalogUpdate.compareTo(recoveryParameters.getRestoreTimestamp()) <= 0 || lastCatalogUpdate.compareTo(pathEndTs) <= 0)
                            && recoveryParameters.getRecoveryPath(err).getFollowupAction() >= 1) {
                        // Follow-ups other than 1 and 8 warn immediately. Actions 1 and 8 warn
                        // only if the inventory is also not later than the failure time. Either
                        // way at most one dialog is shown.
                        if (recoveryParameters.getRecoveryPath(err).getFollowupAction() != RecoveryPath.RFWD_ONLY &&
                                recoveryParameters.getRecoveryPath(err).getFollowupAction() != RecoveryPath.LOGREDO_ONLY) {
                            warned = true;
                            String mssge;
                            if (warnOnlineBackup) {
                                mssge = Messages.getMessage("RecoveryWizard.The_Archive_Log_Inventory");
                            } else {
                                mssge = Messages.getMessage("RecoveryWizard.The_Archive_Log_Inventory_Data_may");
                            }
                            JOptionPane.showMessageDialog(recoveryWizard, mssge, Messages.getMessage("RecoveryWizard.Recovery_Expert_88"), JOptionPane.WARNING_MESSAGE);
                            break;
                        }
                        if (lastCatalogUpdate.compareTo(failureTimestamp) <= 0) {
                            warned = true;
                            String mssge;
                            if (warnOnlineBackup) {
                                mssge = Messages.getMessage("RecoveryWizard.The_Archive_Log_Inventory");
                            } else {
                                mssge = Messages.getMessage("RecoveryWizard.The_Archive_Log_Inventory_Data_may");
                            }
                            JOptionPane.showMessageDialog(recoveryWizard, mssge, Messages.getMessage("RecoveryWizard.Recovery_Expert_88"), JOptionPane.WARNING_MESSAGE);
                            break;
                        }
                    }
                }
            }
        } else if (lastCatalogUpdate.compareTo(recoveryParameters.getRestoreTimestamp()) <= 0 ||
                lastCatalogUpdate.compareTo(failureTimestamp) <= 0) {
            // With an UNDO path present, the inventory must be newer than both the point in time
            // and the failure time.
            warned = true;
            String mssge;
            if (warnOnlineBackup) {
                mssge = Messages.getMessage("RecoveryWizard.The_Archive_Log_Inventory");
            } else {
                mssge = Messages.getMessage("RecoveryWizard.The_Archive_Log_Inventory_Data_may");
            }
            JOptionPane.showMessageDialog(recoveryWizard, mssge, Messages.getMessage("RecoveryWizard.Recovery_Expert_88"), JOptionPane.WARNING_MESSAGE);
        }

        // Makes sure the online-backup message is shown once even when no inventory warning fired.
        if (warnOnlineBackup && !warned) {
            String mssge = Messages.getMessage("RecoveryWizard.The_Archive_Log_Inventory");
            JOptionPane.showMessageDialog(recoveryWizard, mssge, Messages.getMessage("RecoveryWizard.Recovery_Expert_88"), JOptionPane.WARNING_MESSAGE);
        }

        // When the user is jumping past panel 3: with no paths, return to panel 3; otherwise run
        // panel 4's leave handling directly.
        if (tabbedpane.getSelectedIndex() > 3) {
            if (numPathTypes == 0) {
                tabbedpane.setSelectedIndex(3);
            } else {
                contentpanel5.LeavePanel4(tabbedpane);
            }
        }
    }

	/**
	 * This function displays message informing the user
	 * that there is no data recorded on a node.
	 */
	private void showTblNoDataMsg(boolean warning) {
		// Nothing is shown on a single-node system, even when warning is true.
		if (warning) {
			if (numNodes > 1) {
				String msg ;

				msg = Messages.getMessage("RecoveryWizard.201");
				JOptionPane.showMessageDialog(frameRecoveryWizard,
						msg,
						Messages.getMessage("RecoveryWizard.Recovery_Expert_88"),
						JOptionPane.WARNING_MESSAGE);
			}
		}
	}

	/**
	 * @param udtInfo
	 * @param ts
	 * @return true if the tablespace has a UDT column
	 */
	private boolean hasUDTColumn(List udtInfo, Timestamp ts) {
		boolean ret = false;
		try {
		   // A failed lookup is logged and reported as false, the same as having no UDT column.
		   ret = ORToolBox.hasUDTColumn (recoveryParameters.getConnection(), recoveryParameters.getTablespace(), ts, udtInfo);
		}
		catch (SQLException e) {
			Logger.getRootLogger().error(Messages.getMessage("RecoveryWizard.Error_finding_udt_info"), e);
		}
		return ret;
	}

	private boolean okForNSUBkp() {
		boolean retVal = true;
		String node = (String)contentpanel2.getNodeChoose().getSelectedItem();
		String gnode = DB2Info.getNodename(recoveryParameters.getDbAlias()).trim();
		// Returns false when the choose-database option is selected. It also returns false when
		// the entered name or the selected node differs from the alias or its catalogued node
		// name. Only the entered text is trimmed before comparing.
		if (contentpanel2.getChoosedbRbtn().isSelected() ||
			(contentpanel2.getEnterdbRbtn().isSelected() &&
			 (!contentpanel2.getEnterdbText().getText().trim().equals(recoveryParameters.getDbAlias()) ||
			   !node.equals(gnode)))) {
			retVal = false;
		}
		return retVal;
	}

	/*
	 * Builds the single recovery path that restores from the versioning repository.
	 */
	private void createRecoveryPath(String rpLabel) {
		List recPaths = new ArrayList();
		String[][] verRows = null;

		int objectType = recoveryParameters.getObjectType();
		try {
			verRows = ORToolBox.getVersionList(objectType,
					recoveryParameters.getConnection(),
					recoveryParameters.getUniqueValues(),
					rpLabel,
					DB2Info.getRTablespacesExists());
		}
		catch (SQLException e) {
			// The exception itself is not logged. verRows stays null, so no path is built.
			Logger.getRootLogger().error(Messages.getMessage("RecoveryWizard.error_retrieving_object_version_415"));
		}

		if (verRows != null && verRows.length > 0) {
			RecoveryPath recPath1 = new RecoveryPath();

			recPath1.setPathType(RecoveryPath.VRRESTORE_LOGREDOUNDO);

				recPath1.setVersion(verRows[0]);
				Timestamp imageTS = null;
				Timestamp startTS = null;
				// The second-to-last column of the first version row holds the image timestamp.
				// Characters 0-3, 5-6 and 8-9 and then 11-12, 14-15 and 17-18 are joined into a
				// 14-digit yyyyMMddHHmmss string. This throws if that column is shorter than 19
				// characters.
				String imgD = verRows[0][verRows[0].length - 2].substring(0, 10);
				String imgT = verRows[0][verRows[0].length - 2].substring(11, 19);
				String imgRepository = imgD.substring(0, 4) + imgD.substring(5, 7)
						+ imgD.substring(8, 10) + imgT.substring(0, 2) + imgT.substring(3, 5)
						+ imgT.substring(6, 8);
				recPath1.setStartTimestamp(imgRepository);
				recPath1.setTablespaceList (null, null, null, null);
				recPath1.setImageEndTimestamp (null);
				recPath1.setFollowupAction (0);
				recPath1.setActionCost (25);
				recPath1.setFollowupCost (0);
				recPath1.setRadioButtonLabel(Messages.getMessage("RecoveryWizard.Restore_from_the_versioning_repository_416"));
				recPath1.setTotalCost ();
				recoveryParameters.setLowestCost (2, recPath1.getTotalCost());
				// The versioning path is the first entry, so slot 2 displays index 0.
				recoveryParameters.setDisplayedRecoveryPathIndex (2, recPaths.size());
				recPaths.add(recPath1);
			RecoveryPath recPath2 = null;
			recoveryParameters.setLowestOverallCost (-1);
			// Picks the cheapest of the 8 path-type slots. Slots with a negative displayed index
			// are skipped. A lowest overall cost of -1 means unset, so the first displayed slot
			// always wins at first. Because the comparison is strict, a tie keeps the earlier
			// slot.
			for (int i = 0; i < 8; i++) {
				if (recoveryParameters.getDisplayedRecoveryPathIndex(i) >= 0) {
					if (recoveryParameters.getLowestOverallCost () < 0 ||
					    recoveryParameters.getLowestCost (i) < recoveryParameters.getLowestOverallCost()) {
						recoveryParameters.setLowestOverallCost(recoveryParameters.getLowestCost (i));
						recoveryParameters.setSelectedRecoveryPathIndex(recoveryParameters.getDisplayedRecoveryPathIndex (i));
					}
				}
			}
		}
			// This runs even when no version rows came back or the query failed. An empty list
			// then replaces any earlier paths.
			recoveryParameters.setRecoveryPaths(recPaths);
	}

	/*
	* A private function to handle all the DB2 repository related path information
	*/
	private boolean setupTableDB2LogPaths(RecoveryPath recPath2, String[] rpVerArray, boolean bInVrRp)
	{
		boolean rollFwdUsed = false;
		// Image ends before the restore time, so logs from the image end to the restore time are
		// redone (LOGREDO_ONLY). If the path starts after the restore time, logs from the restore time
		// to the start are undone (LOGUNDO_ONLY). Otherwise the image already matches and no logs are
		// needed.
		if (recPath2.getImageEndTimestamp().compareTo(recoveryParameters.getRestoreTimestamp()) < 0) {
			// Elements 4 and 3 of the version array must parse as integers. A
			// NumberFormatException reaches the caller.
			recPath2.setLogFiles(getLogFilesFromLogAnalysis(Integer.parseInt(rpVerArray[4]), Integer.parseInt(rpVerArray[3]),
								recPath2.getImageEndTimestamp(), recoveryParameters.getRestoreTimestamp()));
			recPath2.setFollowupAction (8);
			recPath2.setFollowupCost (getNumRecs(recPath2.getLogFiles()));
			// A negative record count drops the log files and counts the follow-up as free.
			if (recPath2.getFollowupCost() < 0) {
				recPath2.setLogFiles(null);
				recPath2.setFollowupCost(0);
			}
			if(recPath2.isVrRestore()){
				recPath2.setRadioButtonLabel(Messages.getMessage("RecoveryWizard.Restore_from_the_repository_and_get_data_from_a_backup_image;_REDO_SQL_using_the_DB2_logs_236"));
			}
			else{
				recPath2.setRadioButtonLabel(Messages.getMessage("RecoveryWizard.Recover_data_from_a_backup_image_and_REDO_SQL_using_the_DB2_logs_418"));
			}
			// True only when log processing is needed and roll forward is not enabled.
			rollFwdUsed = ! recoveryParameters.isRollFwdEnabled();
		}
		else if (recPath2.getStartTimestamp().compareTo(recoveryParameters.getRestoreTimestamp()) > 0) {
			recPath2.setLogFiles(getLogFilesFromLogAnalysis(Integer.parseInt(rpVerArray[4]), Integer.parseInt(rpVerArray[3]),
								recoveryParameters.getRestoreTimestamp(), recPath2.getStartTimestamp()));
			recPath2.setFollowupAction (2);
			recPath2.setFollowupCost (getNumRecs(recPath2.getLogFiles()));
			if (recPath2.getFollowupCost() < 0) {
				recPath2.setLogFiles(null);
				recPath2.setFollowupCost(0);
			}
			if(recPath2.isVrRestore())
				recPath2.setRadioButtonLabel(Messages.getMessage("RecoveryWizard.Restore_from_the_repository_and_get_data_from_a_backup_image;_UNDO_SQL_using_the_DB2_logs_237"));
			else
				recPath2.setRadioButtonLabel(Messages.getMessage("RecoveryWizard.Recover_data_from_a_backup_image_and_UNDO_SQL_using_the_DB2_logs"));
			rollFwdUsed = ! recoveryParameters.isRollFwdEnabled();
		}
		else {
			recPath2.setLogFiles(null);
			recPath2.setFollowupAction (0);
			recPath2.setFollowupCost (0);
			if(recPath2.isVrRestore())
				recPath2.setRadioButtonLabel(Messages.getMessage("RecoveryWizard.Restore_from_the_repository_and_get_data_from_a_backup_image_420"));
			else
				recPath2.setRadioButtonLabel(Messages.getMessage("RecoveryWizard.Recover_data_from_a_backup_image"));
		}
		return rollFwdUsed;
	}

	/*
	 * Function to find out if the version trying to restore from repository is the latest version.
	 * @return true: version is latest  false: else
	 */
	public boolean isLatestVRVersion(Connection conn, String versionTS) throws SQLException {
		boolean ret = false;
        Statement stmt = null;
		ResultSet rs = null;
		String sql = null;
		String ts = null;

		sql = "select max(alter_time1) from systools.ary_tables";

		try {
			stmt = conn.createStatement();
			rs = stmt.executeQuery(sql);
			// Only the first row is read. The version matches only if its text is exactly equal to
			// the stored timestamp string.
			while(rs.next()) {
			  ts = rs.getString(1); //timestamp of the time when the last version is inserted
              if(null != ts && ts.equals(versionTS))
                  ret =true;
              break;
			}
		} finally {
            // Resources are released even when the query throws. The SQLException still reaches
            // the caller.
            ORToolBox.cleanUp(rs, stmt);
		}
		return ret;
	}

	/**
	 * @return String
	 */
	private String findMinRecoveryTime() {
		// Stays empty when the tablespace is not found, has no minimum recovery time, or the
		// lookup fails.
		String minRecoveryTS = "";
		try {
			Tablespace tspace = Tablespace.getTablespace(recoveryParameters.getTablespace(), recoveryParameters.getConnection(), recoveryParameters.getCLIConnection());
			if (tspace != null && tspace.getMinimumRecoveryTimestamp() != null) {
				minRecoveryTS = DateUtil.formatTimestamp(tspace.getMinimumRecoveryTimestamp(),DateUtil.FOURTEEN_DIGIT);
			}
		}
		catch(SQLException e) {
			String msg = null;
			Object args[] = new Object[1];
			args[0] = recoveryParameters.getTablespace();
			msg = MessageFormat.format(Messages.getMessage("RecoveryWizard.errorMRT"), args);
			Logger.getRootLogger().error(msg, e);
		}
		return minRecoveryTS;
	}

	
	/**
	 * This will log the Summary text label's text
	 * when selected to Summary panel.
	 */
	public void logSummaryText(){
		// Only direct JLabel children are logged, one per line in panel order. Labels inside
		// nested panels are left out.
		Component comSummary[]= summarypanel.getComponents();
		StringBuffer summarytext= new StringBuffer();
		for(int i=0;i<comSummary.length;i++){
			if(comSummary[i] instanceof JLabel){
				summarytext.append(((JLabel)comSummary[i]).getText());
				summarytext.append("\n");
			}
		}
		Logger.getRootLogger().info(summarytext.toString());
	}

	/**
	 * Find just the range, don't construct text because text depends on whther we are looking at back,tx,forw
	 * @param recPath2
	 * @return String[2] - index 0 earliest,
	 */
	public String[] getSimpleCoverageRange(RecoveryPath recPath2) {
		// Stays null for other object types, when no mini logs exist, or when the lookup fails.
		String[] ret = null;
		List minilogs = null;
		CLIConnection cliconn = recoveryParameters.getCLIConnection();
		if (recoveryParameters.getObjectType() == RecoveryParameters.TABLESPACE) {
			try {
				minilogs = MiniLogSet.getMiniLogsByTablespace(cliconn,
						recPath2.getVersion()[3],
						recoveryParameters.getTablespace(),
						Integer.parseInt(recPath2.getVersion()[1]),
						null, null);
			} catch (NumberFormatException e) {
				Logger.getRootLogger().error(MessageFormat
						.format(Messages.getMessage("RecoveryWizard.invalidTID"),
								new Object[] { recPath2.getVersion()[1] }),
						e);
				return ret;
			} catch (Exception e) {
				Logger
						.getRootLogger()
						.error(
								Messages.getMessage("RecoveryWizard.errorReadingMiniLogCatalog"),
								e);
				return ret;
			}
			// Narrows to the span every mini log covers: the latest begin and the earliest end. If
			// the logs do not overlap, index 0 can be later than index 1.
			if (!minilogs.isEmpty()) {
				Iterator minilogIter = minilogs.iterator();
				MiniLog minilog = (MiniLog) minilogIter.next();
				Date earliest = minilog.getBeginCoverage();
				Date latest = minilog.getEndCoverage();
				while (minilogIter.hasNext()) {
					minilog = (MiniLog) minilogIter.next();
					if (minilog.getBeginCoverage().compareTo(earliest) > 0)
						earliest = minilog.getBeginCoverage();
					if (minilog.getEndCoverage().compareTo(latest) < 0)
						latest = minilog.getEndCoverage();
				}
				ret = new String[2];
				ret[0] =
					DateUtil.formatTimestamp(earliest,DateUtil.FOURTEEN_DIGIT);
				ret[1] = DateUtil.formatTimestamp(latest,DateUtil.FOURTEEN_DIGIT);
			}
		} else if (recoveryParameters.getObjectType() == RecoveryParameters.TABLE) {
			try {
				minilogs = MiniLogSet.getMiniLogsByTablename(cliconn,
						recoveryParameters.getOwner(),
						recoveryParameters.getTable(),
						Integer.parseInt(recPath2.getVersion()[4]),
						Integer.parseInt(recPath2.getVersion()[3]),
						null, null);
			} catch (NumberFormatException e) {
				Logger.getRootLogger().error(MessageFormat
						.format(Messages.getMessage("RecoveryWizard.invalidTID"),
								new Object[] { recPath2.getVersion()[1] }),
						e);
				return ret;
			} catch (Exception e) {
				Logger
						.getRootLogger()
						.error(
								Messages.getMessage("RecoveryWizard.errorReadingMiniLogCatalog"),
								e);
				return ret;
			}
			// For a table, only the first mini log's coverage is used.
			if (!minilogs.isEmpty()) {
				MiniLog minilog = (MiniLog) minilogs.get(0);
				ret = new String[2];
				ret[0] =
					DateUtil.formatTimestamp(minilog.getBeginCoverage(),DateUtil.FOURTEEN_DIGIT);
				ret[1] = DateUtil.formatTimestamp(minilog.getEndCoverage(),DateUtil.FOURTEEN_DIGIT);
			}
		}
		return ret;
	}

	private StringBuffer addDbBiRfwdSummary(StringBuffer buf, String key1, String key2, String key3, String key4){
		// key1 and key2 describe recovery in place, key3 and key4 recovery into a target database.
		// key2 and key4 are used when the database was dropped, so no start timestamp is shown.
		if (recoveryParameters.getTargetDb() == null) {
			if (!recoveryParameters.isDatabaseDropped()) {
				buf.append(Messages.getMessage(key1, recoveryParameters.getDbAlias(), new Integer(recoveryParameters.getCLIConnection().getCurrentPartitionNumber()), DateUtil.parseTimestamp(recoveryParameters.getSelectedRecoveryPath().getStartTimestamp(),DateUtil.FOURTEEN_DIGIT)));
			}
			else {
				buf.append(Messages.getMessage(key2, recoveryParameters.getDbAlias()));
			}
		}
		else {
			if (!recoveryParameters.isDatabaseDropped()) {
				buf.append(Messages.getMessage(key3, recoveryParameters.getDbAlias(), DateUtil.parseTimestamp(recoveryParameters.getSelectedRecoveryPath().getStartTimestamp(),DateUtil.FOURTEEN_DIGIT), recoveryParameters.getTargetDb().toUpperCase()));
			}
			else {
				buf.append(Messages.getMessage(key4, recoveryParameters.getDbAlias(), recoveryParameters.getTargetDb().toUpperCase()));
			}
		}
		return buf;
	}

    // Builds the summary panel shown before a recovery runs, choosing labels by
    // object type, recovery path type and follow-up action.
    public void prepareRecovery() {
        // Shared by the builder helpers. Only one case branch runs per call, so it is empty for
        // whichever helper first uses it.
        StringBuffer labeltext = new StringBuffer();

        // remove any existing components from the summary panel
        summarypanel.removeAll();
        // enable the Back and Finish buttons
        buttonPanel.getBackbutton().setEnabled(true);
        // Finish is enabled before any summary is built, even for object types that add no summary
        // lines. buttonPanel must already be set.
        buttonPanel.getFinishbutton().setEnabled(true);
        // backup image of the selected recovery path
        String[] backupImage = recoveryParameters.getSelectedRecoveryPath().getBackupImage();
        // build the summary text by object type
        switch (recoveryParameters.getObjectType())
            {
            // --------------------------------------------------------------------
            case RecoveryParameters.DATABASE:
                switch (recoveryParameters.getSelectedRecoveryPath().getPathType())
                    {
                    case RecoveryPath.BIRESTORE_RFWDLOGUNDO:
                        JLabel dtable;
                        // "D" gives the database restore text, chosen offline or online, and "V"
                        // the volume level text. Any other value, lowercase included, falls
                        // through to the file level text.
                        if (backupImage[9].equals("D"))
                            {
                            if (recoveryParameters.doOfflineRestore())
                                {
                                // Each variant passes four message keys, 428 to 431. The buffer
                                // returned is the one shown, so it must be assigned back.
                                labeltext = addDbBiRfwdSummary(labeltext, "RecoveryWizard.Restore_offline_database__428", "RecoveryWizard.Restore_offline_database__429", "RecoveryWizard.Restore_offline_database__430", "RecoveryWizard.Restore_offline_database__431");
                                }
                            else
                                {
                                labeltext = addDbBiRfwdSummary(labeltext, "RecoveryWizard.Restore_online_database__428", "RecoveryWizard.Restore_online_database__429", "RecoveryWizard.Restore_online_database__430", "RecoveryWizard.Restore_online_database__431");
                                }
                            }
                        else if (backupImage[9].equals("V"))
                            {
                            // volume level NSU restore
                            labeltext = addDbBiRfwdSummary(labeltext, "RecoveryWizard.NSU_Volume_Level_Restore_database__428", "RecoveryWizard.NSU_Volume_Level_Restore_database__429", "RecoveryWizard.NSU_Volume_Level_Restore_database__430", "RecoveryWizard.NSU_Volume_Level_Restore_database__431");
                            }
                        else
                            {
                            // file level NSU restore
                            labeltext = addDbBiRfwdSummary(labeltext, "RecoveryWizard.NSU_File_Level_Restore_database__428", "RecoveryWizard.NSU_File_Level_Restore_database__429", "RecoveryWizard.NSU_File_Level_Restore_database__430", "RecoveryWizard.NSU_File_Level_Restore_database__431");
                            }

                        // Built after all three branches so a single add covers each of them.
                        dtable = new JLabel(labeltext.toString());
                        summarypanel.add(dtable);
                        // extra line from the backup image for flagged volume level images
                        if (backupImage[9].equals("V") && backupImage[10].equals("Y"))
                            {
                            // Element 8 becomes its own row, placed directly under the restore
                            // line.
                            summarypanel.add(new JLabel(backupImage[8]));
                            }
                        // Follow-up codes as this method uses them: 1 roll forward, 2 undo SQL, 3
                        // roll forward then undo SQL. For a database restore, any other code adds
                        // no follow-up line.
                        if (recoveryParameters.getSelectedRecoveryPath().getFollowupAction() == RecoveryPath.RFWD_ONLY)
                            { // roll forward chosen
                            if (recoveryParameters.doToEndOfLogs())
                                {
                                summarypanel.add(new JLabel(Messages.getMessage("RecoveryWizard.Roll_forward_to_end_of_logs_439")));
                                }
                            else
                                {
                                addRllFwdLbl(recoveryParameters.getRestoreTimestamp());
                                }
                            }
                        else if (recoveryParameters.getSelectedRecoveryPath().getFollowupAction() == RecoveryPath.LOGUNDO_ONLY)
                            { // undo SQL from the logs chosen
                            Object ret = null;
                            // The undo label depends on whether the R table spaces exist; without
                            // them the warning variant is added. Table path types BIRESTORE_RFWDLOGUNDO and BIRESTORE_MLOGREDOUNDO check
                            // getRTablesExists instead.
                            if (DB2Info.getRTablespacesExists() == false)
                                {
                                addUndoLogWarnLbl();
                                }
                            else
                                {
                                addUndoLogLbl();
                                }
                            // Commit scope is an Integer and must be non-null here. A value of 1
                            // selects the single-statement message. Any other value, e.g. 50, is
                            // passed as the argument of message 448.
                            if (recoveryParameters.getCommitScope().equals(new Integer(1)))
                                {
                                summarypanel.add(new JLabel(Messages.getMessage("RecoveryWizard.Commit_after_every_SQL_statement_447")));
                                }
                            else
                                {
                                summarypanel.add(new JLabel(Messages.getMessage("RecoveryWizard.Commit_after_every__448", recoveryParameters.getCommitScope())));
                                }
                            }
                        else if (recoveryParameters.getSelectedRecoveryPath().getFollowupAction() == RecoveryPath.RFWD_LOGUNDO)
                            { // roll forward, then undo SQL
                            // In the combined action the two timestamps have different roles. The
                            // roll forward target comes from the path's getRollFwdTimestamp, while
                            // getRestoreTimestamp is the point the UNDO SQL runs to. RFWD_ONLY
                            // instead rolls forward to getRestoreTimestamp.
                            addRllFwdLbl(recoveryParameters.getSelectedRecoveryPath().getRollFwdTimestamp());
                            Object ret = null;
                            if (DB2Info.getRTablespacesExists() == false)
                                {
                                Date start = DateUtil.parseTimestamp(recoveryParameters.getRestoreTimestamp(), DateUtil.FOURTEEN_DIGIT);
                                String message = Messages.getMessage("RecoveryWizard.UNDO_SQL_to__452", start);
                                summarypanel.add(new JLabel(message));
                                }
                            else
                                {
                                Date start = DateUtil.parseTimestamp(recoveryParameters.getRestoreTimestamp(), DateUtil.FOURTEEN_DIGIT);
                                String message = Messages.getMessage("RecoveryWizard.UNDO_SQL_to__453", start);
                                summarypanel.add(new JLabel(message));
                                }
                            if (recoveryParameters.getCommitScope().equals(new Integer(1)))
                                {
                                summarypanel.add(new JLabel(Messages.getMessage("RecoveryWizard.Commit_after_every_SQL_statement_447")));
                                }
                            else
                                {
                                summarypanel.add(new JLabel(Messages.getMessage("RecoveryWizard.Commit_after_every__448", recoveryParameters.getCommitScope())));
                                }
                            }
                        // For BIRESTORE_RFWDLOGUNDO this line depends only on doLeaveRollFwdPending,
                        // whatever follow-up action was chosen.
                        if (recoveryParameters.doLeaveRollFwdPending())
                            {
                            summarypanel.add(new JLabel(Messages.getMessage("RecoveryWizard.Leave_in_roll-forward_pending_state_460")));
                            }
                        // Blank row closing the block, keeping it apart from the status area added
                        // at the end.
                        summarypanel.add(new JLabel(" "));
                        break;
                    // ----------------------------------------------------------------------------
                    case RecoveryPath.LOGUNDO:
                        // The database log path shows no restore line. It starts with the
                        // undo-from text and names the DB2 logs as the source.
                        addUndoFromLbl(labeltext);
                        summarypanel.add(new JLabel(Messages.getMessage("RecoveryWizard.Use_the_DB2_logs_465")));
                        if (recoveryParameters.getCommitScope().equals(new Integer(1)))
                            {
                            summarypanel.add(new JLabel(Messages.getMessage("RecoveryWizard.Commit_after_every_SQL_statement_447")));
                            }
                        else
                            {
                            summarypanel.add(new JLabel(Messages.getMessage("RecoveryWizard.Commit_after_every__448", recoveryParameters.getCommitScope())));
                            }
                        // without R tablespaces, warn that alters during the period may make this fail
                        if (DB2Info.getRTablespacesExists() == true)
                            {
                            // Exactly one row is added either way. The blank spacer is used when R
                            // table spaces exist; otherwise the warning takes the spacer's place
                            // at the end of the block.
                            summarypanel.add(new JLabel(" "));
                            }
                        else
                            {
                            summarypanel.add(new JLabel(Messages.getMessage("RecoveryWizard.(Warning__This_may_fail_if_there_were_alters_during_the_period_over_which_the_SQL_is_to_be_applied.)_470")));
                            }
                        break;
                    }
                // For a database, path types other than BIRESTORE_RFWDLOGUNDO and LOGUNDO add nothing; the status area is
                // still added at the end.
                break;
            // ----------------------------------------------------------------------------
            case RecoveryParameters.TABLESPACE:
                switch (recoveryParameters.getSelectedRecoveryPath().getPathType())
                    {
                    case RecoveryPath.BIRESTORE_RFWDLOGUNDO:
                        if (recoveryParameters.doOfflineRestore())
                            {
                            // Arguments in order: table space, database alias, current partition
                            // number boxed as an Integer, and the path's start timestamp in format
                            // mode 4. getCLIConnection() must be non-null.
                            labeltext.append(Messages.getMessage("RecoveryWizard.Restore_offline_table_space__471",
                                recoveryParameters.getTablespace(),
                                recoveryParameters.getDbAlias(),
                                new Integer(recoveryParameters.getCLIConnection().getCurrentPartitionNumber()),
                                DateUtil.parseTimestamp(recoveryParameters.getSelectedRecoveryPath().getStartTimestamp(), DateUtil.FOURTEEN_DIGIT)));
                            }
                        else
                            {
                            labeltext.append(Messages.getMessage("RecoveryWizard.Restore_online_table_space__472",
                                recoveryParameters.getTablespace(),
                                recoveryParameters.getDbAlias(),
                                new Integer(recoveryParameters.getCLIConnection().getCurrentPartitionNumber()),
                                DateUtil.parseTimestamp(recoveryParameters.getSelectedRecoveryPath().getStartTimestamp(), DateUtil.FOURTEEN_DIGIT)));
                            }
                        summarypanel.add(new JLabel(labeltext.toString()));
                        // Same rule as for a database: only a volume image flagged "Y" adds
                        // element 8.
                        if (backupImage[9].equals("V") && backupImage[10].equals("Y"))
                            {
                            summarypanel.add(new JLabel(backupImage[8]));
                            }
                        if (recoveryParameters.getSelectedRecoveryPath().getFollowupAction() == RecoveryPath.RFWD_ONLY)
                            {
                            if (recoveryParameters.doToEndOfLogs())
                                {
                                summarypanel.add(new JLabel(Messages.getMessage("RecoveryWizard.Roll_forward_to_end_of_logs_439")));
                                }
                            else
                                {
                                addRllFwdLbl(recoveryParameters.getRestoreTimestamp());
                                // The backup line is shown only for a roll forward to a timestamp,
                                // never for a roll forward to end of logs. With no backup on the
                                // path, a warning naming the table space replaces the
                                // online/offline label.
                                if (backupNeeded)
                                    {
                                    if (recoveryParameters.getSelectedRecoveryPath().getBackup() == null)
                                        {
                                        addTbsWarnLbl(recoveryParameters.getTablespace().trim());
                                        }
                                    else
                                        {
                                        addOnlineOfflineLbl(recoveryParameters.getTablespace().trim());
                                        }
                                    }
                                }
                            }
                        else if (recoveryParameters.getSelectedRecoveryPath().getFollowupAction() == RecoveryPath.LOGUNDO_ONLY)
                            {
                            // The boolean given to createUndoSummary and createRedoSummary follows
                            // the path type. It is false for path types BIRESTORE_RFWDLOGUNDO and
                            // NSURESTORE_LOGREDOUNDO, which use follow-up codes LOGUNDO_ONLY and
                            // LOGREDO_ONLY. It is true for path types BIRESTORE_MLOGREDOUNDO and
                            // NSURESTORE_MLOGREDOUNDO, which use codes MLOGREDO_ONLY and
                            // MLOGUNDO_ONLY; path types BIRESTORE_MLOGREDOUNDO and
                            // VRRESTORE_MLOGREDOUNDO pair those same codes with the MM labels.
                            createUndoSummary(false);
                            }
                        else if (recoveryParameters.getSelectedRecoveryPath().getFollowupAction() == RecoveryPath.LOGREDO_ONLY)
                            {
                            createRedoSummary(false);
                            }
                        else if (recoveryParameters.getSelectedRecoveryPath().getFollowupAction() == RecoveryPath.RFWD_LOGUNDO)
                            { // roll forward, then undo SQL
                            addRllFwdLbl(recoveryParameters.getSelectedRecoveryPath().getRollFwdTimestamp());
                            // see if we also need to show a status
                            boolean processok = true;
                            if (backupNeeded)
                                {
                                if (recoveryParameters.getSelectedRecoveryPath().getBackup() == null)
                                    {
                                    // RFWD_ONLY names the table space from getTablespace(), but the
                                    // combined actions take the name from element 2 of
                                    // getVersion(). That array must have at least three elements,
                                    // with element 2 non-null.
                                    summarypanel.add(new JLabel(Messages.getMessage("RecoveryWizard.Warning__Recovery_will_stop_at_this_point,_and_tablespace__487", recoveryParameters.getSelectedRecoveryPath().getVersion()[2].trim())));
                                    processok = false;
                                    } // backup is null
                                else
                                    {
                                    addOnlineOfflineLbl(recoveryParameters.getSelectedRecoveryPath().getVersion()[2].trim());
                                    } // backup not null
                                } // backup needed
                            if (processok)
                                {
                                Object ret = null;
                                String message;
                                if (DB2Info.getRTablespacesExists() == false)
                                    {
                                    Date start = DateUtil.parseTimestamp(recoveryParameters.getRestoreTimestamp(), DateUtil.FOURTEEN_DIGIT);
                                    message = Messages.getMessage("RecoveryWizard.UNDO_SQL_to__806", start);
                                    summarypanel.add(new JLabel(message));
                                    }
                                else
                                    {
                                    Date start = DateUtil.parseTimestamp(recoveryParameters.getRestoreTimestamp(), DateUtil.FOURTEEN_DIGIT);
                                    message = Messages.getMessage("RecoveryWizard.UNDO_SQL_to__807", start);
                                    summarypanel.add(new JLabel(message));
                                    }
                                addCommitScopeLbl();
                                }
                            }
                        if (recoveryParameters.doLeaveRollFwdPending())
                            {
                            summarypanel.add(new JLabel(Messages.getMessage("RecoveryWizard.Leave_in_roll-forward_pending_state_460")));
                            }
                        summarypanel.add(new JLabel(" "));
                        break;
                    // -----------------------------------------------------------------
                    case RecoveryPath.BIRESTORE_MLOGREDOUNDO:
                        if (recoveryParameters.doOfflineRestore())
                            {
                            labeltext.append(Messages.getMessage("RecoveryWizard.Restore_offline_table_space__471",
                                recoveryParameters.getTablespace(),
                                recoveryParameters.getDbAlias(),
                                new Integer(recoveryParameters.getCLIConnection().getCurrentPartitionNumber()),
                                DateUtil.parseTimestamp(recoveryParameters.getSelectedRecoveryPath().getStartTimestamp(), DateUtil.FOURTEEN_DIGIT)));
                            }
                        else
                            {
                            labeltext.append(Messages.getMessage("RecoveryWizard.Restore_online_table_space__472",
                                recoveryParameters.getTablespace(),
                                recoveryParameters.getDbAlias(),
                                new Integer(recoveryParameters.getCLIConnection().getCurrentPartitionNumber()),
                                DateUtil.parseTimestamp(recoveryParameters.getSelectedRecoveryPath().getStartTimestamp(), DateUtil.FOURTEEN_DIGIT)));
                            }
                        summarypanel.add(new JLabel(labeltext.toString()));
                        if (recoveryParameters.getSelectedRecoveryPath().getFollowupAction() == RecoveryPath.RFWD_ONLY)
                            { // roll forward chosen
                            if (recoveryParameters.doToEndOfLogs())
                                {
                                summarypanel.add(new JLabel(Messages.getMessage("RecoveryWizard.Roll_forward_to_end_of_logs_439")));
                                }
                            else
                                {
                                addRllFwdLbl(recoveryParameters.getRestoreTimestamp());
                                if (backupNeeded)
                                    {
                                    if (recoveryParameters.getSelectedRecoveryPath().getBackup() == null)
                                        {
                                        addTbsWarnLbl(recoveryParameters.getTablespace().trim());
                                        }
                                    else
                                        {
                                        addOnlineOfflineLbl(recoveryParameters.getTablespace().trim());
                                        }
                                    }
                                } // roll forward to specified timestamp
                            }
                        else if (recoveryParameters.getSelectedRecoveryPath().getFollowupAction() == RecoveryPath.MLOGREDO_ONLY)
                            {
                            createRedoSummary(true);
                            }
                        else if (recoveryParameters.getSelectedRecoveryPath().getFollowupAction() == RecoveryPath.MLOGUNDO_ONLY)
                            {
                            createUndoSummary(true);
                            }
                        else if (recoveryParameters.getSelectedRecoveryPath().getFollowupAction() == RecoveryPath.RFWD_MLOGREDO)
                            { // roll forward, then redo SQL to a timestamp
                            addRllFwdLbl(recoveryParameters.getSelectedRecoveryPath().getRollFwdTimestamp());
                            boolean processok = true;
                            if (backupNeeded)
                                {
                                if (recoveryParameters.getSelectedRecoveryPath().getBackup() == null)
                                    {
                                    // RFWD_LOGUNDO in path type BIRESTORE_RFWDLOGUNDO shows the inline 487 warning, while
                                    // this path uses addTBBkpPendLbl. Either way processok becomes
                                    // false and the redo lines are dropped.
                                    addTBBkpPendLbl(recoveryParameters.getSelectedRecoveryPath().getVersion()[2].trim());
                                    processok = false;
                                    }
                                else
                                    {
                                    addOnlineOfflineLbl(recoveryParameters.getSelectedRecoveryPath().getVersion()[2].trim());
                                    }
                                }
                            if (processok)
                                {
                                // Redo runs to getRestoreTimestamp, after the roll forward to the
                                // path's getRollFwdTimestamp.
                                summarypanel.add(new JLabel(Messages.getMessage("RecoveryWizard.REDO_SQL_to__796", DateUtil.parseTimestamp(recoveryParameters.getRestoreTimestamp(), DateUtil.FOURTEEN_DIGIT))));
                                addCommitScopeLbl();
                                }
                            }
                        // ------------------------
                        else if (recoveryParameters.getSelectedRecoveryPath().getFollowupAction() == RecoveryPath.RFWD_MLOGUNDO)
                            { // roll forward, then undo SQL to a timestamp
                            addRllFwdLbl(recoveryParameters.getSelectedRecoveryPath().getRollFwdTimestamp());
                            // see if we also need to show a status
                            boolean processok = true;
                            if (backupNeeded)
                                {
                                if (recoveryParameters.getSelectedRecoveryPath().getBackup() == null)
                                    {
                                    addTBBkpPendLbl(recoveryParameters.getSelectedRecoveryPath().getVersion()[2].trim());
                                    processok = false;
                                    }
                                else
                                    {
                                    addOnlineOfflineLbl(recoveryParameters.getSelectedRecoveryPath().getVersion()[2].trim());
                                    }
                                }
                            if (processok)
                                {
                                addUndoMM();
                                addCommitScopeLbl();
                                }
                            }
                        // ------------------------
                        if (recoveryParameters.doLeaveRollFwdPending())
                            {
                            summarypanel.add(new JLabel(Messages.getMessage("RecoveryWizard.Leave_in_roll-forward_pending_state_460")));
                            }
                        summarypanel.add(new JLabel(" "));
                        break;
                    // ---------------------------------------------------------------------------
                    case RecoveryPath.VRRESTORE_LOGREDOUNDO:
                        // Table space VRRESTORE path types always start with the VR label. The
                        // recover data and backup lines need a backup image, and a missing backup
                        // adds no warning.
                        addTbVRLbl();
                        if (recoveryParameters.getSelectedRecoveryPath().getBackupImage() != null)
                            {
                            addRcvrDataLbl(labeltext);
                            if (backupNeeded)
                                {
                                if (recoveryParameters.getSelectedRecoveryPath().getBackup() != null)
                                    {
                                    addOnlineOfflineLbl(recoveryParameters.getTablespace().trim());
                                    }
                                }
                            }
                        // These are separate ifs rather than else-if, but only one code is held,
                        // so at most one block runs.
                        if (recoveryParameters.getSelectedRecoveryPath().getFollowupAction() == RecoveryPath.LOGREDO_ONLY)
                            {
                            if (recoveryParameters.doToEndOfLogs())
                                {
                                summarypanel.add(new JLabel(Messages.getMessage("RecoveryWizard.REDO_SQL_to_end_of_logs_using_the_DB2_logs_556")));
                                }
                            else
                                {
                                addRedoLogLbl();
                                }
                            addCommitScopeLbl();
                            }
                        if (recoveryParameters.getSelectedRecoveryPath().getFollowupAction() == RecoveryPath.LOGUNDO_ONLY)
                            {
                            addUndoLogLbl();
                            addCommitScopeLbl();
                            }
                        // Unlike the BIRESTORE path types, the pending line here also needs a backup
                        // image on the path.
                        if (recoveryParameters.doLeaveRollFwdPending() && (recoveryParameters.getSelectedRecoveryPath().getBackupImage() != null))
                            {
                            summarypanel.add(new JLabel(Messages.getMessage("RecoveryWizard.Leave_in_roll-forward_pending_state_460")));
                            }
                        summarypanel.add(new JLabel(" "));
                        break;
                    // -----------------------------------------------------------------------------
                    case RecoveryPath.VRRESTORE_MLOGREDOUNDO:
                        addTbVRLbl();
                        if (recoveryParameters.getSelectedRecoveryPath().getBackupImage() != null)
                            {
                            addRcvrDataLbl(labeltext);
                            if (backupNeeded)
                                {
                                if (recoveryParameters.getSelectedRecoveryPath().getBackup() != null)
                                    {
                                    addOnlineOfflineLbl(recoveryParameters.getTablespace().trim());
                                    }
                                }
                            }
                        if (recoveryParameters.getSelectedRecoveryPath().getFollowupAction() == RecoveryPath.MLOGREDO_ONLY)
                            {
                            addRedoMMLbl();
                            addCommitScopeLbl();
                            }
                        if (recoveryParameters.getSelectedRecoveryPath().getFollowupAction() == RecoveryPath.MLOGUNDO_ONLY)
                            {
                            addUndoMMLbl();
                            addCommitScopeLbl();
                            }
                        if (recoveryParameters.doLeaveRollFwdPending() && (recoveryParameters.getSelectedRecoveryPath().getBackupImage() != null))
                            {
                            summarypanel.add(new JLabel(Messages.getMessage("RecoveryWizard.Leave_in_roll-forward_pending_state_460")));
                            }
                        summarypanel.add(new JLabel(" "));
                        break;
                    // ----------------------------------------------------------------------------
                    case RecoveryPath.LOGUNDO:
                        JLabel da = new JLabel(Messages.getMessage("RecoveryWizard.Restore_tablespace__597", recoveryParameters.getTablespace()));
                        summarypanel.add(da);
                        // recovery via the DB2 logs
                        addUndoFromLbl(labeltext);
                        summarypanel.add(new JLabel(Messages.getMessage("RecoveryWizard.Use_the_DB2_logs_465")));
                        addCommitScopeLbl();
                        // without R tablespaces, warn that alters during the period may make this fail
                        if (DB2Info.getRTablespacesExists() == true)
                            {
                            summarypanel.add(new JLabel(" "));
                            }
                        else
                            {
                            summarypanel.add(new JLabel(Messages.getMessage("RecoveryWizard.(Warning__This_may_fail_if_there_were_alters_during_the_period_over_which_the_SQL_is_to_be_applied.)_470")));
                            }
                        break;
                    // ----------------------------------------------------------------------------
                    case RecoveryPath.MLOGUNDO:
                        // the label is built but not added to the panel
                        new JLabel(Messages.getMessage("RecoveryWizard.Restore_tablespace__597", recoveryParameters.getTablespace()));
                        addUndoFromLbl(labeltext);
                        summarypanel.add(new JLabel(Messages.getMessage("RecoveryWizard.Use_the_minilogs_611")));
                        addCommitScopeLbl();
                        summarypanel.add(new JLabel(" "));
                        break;
                    // ----------------------------------------------------------------------------
                    case RecoveryPath.NSURESTORE_LOGREDOUNDO:
                        // NSU paths: NSURESTORE_LOGREDOUNDO pairs with codes LOGREDO_ONLY and LOGUNDO_ONLY, and
                        // NSURESTORE_MLOGREDOUNDO with codes MLOGREDO_ONLY and MLOGUNDO_ONLY. Any other code adds only the NSU text and the blank row.
                        createNSUSummary(labeltext);
                        if (recoveryParameters.getSelectedRecoveryPath().getFollowupAction() == RecoveryPath.LOGREDO_ONLY)
                            {
                            createRedoSummary(false);
                            }
                        else if (recoveryParameters.getSelectedRecoveryPath().getFollowupAction() == RecoveryPath.LOGUNDO_ONLY)
                            {
                            createUndoSummary(false);
                            }
                        summarypanel.add(new JLabel(" "));
                        break;
                    // ----------------------------------------------------------------------------
                    case RecoveryPath.NSURESTORE_MLOGREDOUNDO:
                        createNSUSummary(labeltext);
                        if (recoveryParameters.getSelectedRecoveryPath().getFollowupAction() == RecoveryPath.MLOGREDO_ONLY)
                            {
                            createRedoSummary(true);
                            }
                        else if (recoveryParameters.getSelectedRecoveryPath().getFollowupAction() == RecoveryPath.MLOGUNDO_ONLY)
                            {
                            createUndoSummary(true);
                            }
                        summarypanel.add(new JLabel(" "));
                        break;
                    } // end table space scenarios
                // ----------------------------------------------------------------------------
                break;

            case RecoveryParameters.TABLE:
                switch (recoveryParameters.getSelectedRecoveryPath().getPathType())
                    {
                    case RecoveryPath.BIRESTORE_RFWDLOGUNDO:
                        if (recoveryParameters.doOfflineRestore())
                            {
                            addOfflineTblLbl(labeltext);
                            }
                        else
                            {
                            addOnlineTblLbl(labeltext);
                            }
                        if (recoveryParameters.getSelectedRecoveryPath().getFollowupAction() == RecoveryPath.RFWD_ONLY)
                            { // roll forward chosen
                            if (recoveryParameters.doToEndOfLogs())
                                {
                                summarypanel.add(new JLabel(Messages.getMessage("RecoveryWizard.Roll_forward_to_end_of_logs_439")));
                                }
                            else
                                {
                                addRllFwdLbl(recoveryParameters.getRestoreTimestamp());
                                if (backupNeeded)
                                    {
                                    if (recoveryParameters.getSelectedRecoveryPath().getBackup() == null)
                                        {
                                        addTbsWarnLbl(recoveryParameters.getSelectedRecoveryPath().getVersion()[2].trim());
                                        }
                                    else
                                        {
                                        // With a backup present, this path adds the backup table
                                        // space message directly instead of the online/offline
                                        // label used by table path type BIRESTORE_MLOGREDOUNDO.
                                        summarypanel.add(new JLabel(Messages.getMessage("RecoveryWizard.Backup_tablespace__484", recoveryParameters.getSelectedRecoveryPath().getVersion()[2].trim())));
                                        }
                                    }
                                }
                            }
                        else if (recoveryParameters.getSelectedRecoveryPath().getFollowupAction() == RecoveryPath.LOGUNDO_ONLY)
                            {
                            // Table scenarios check R tables, not R table spaces, to choose the
                            // warning variant.
                            if (DB2Info.getRTablesExists() == false)
                                {
                                addUndoLogWarnLbl();
                                }
                            else
                                {
                                addUndoLogLbl();
                                }
                            addCommitScopeLbl();
                            }
                        else if (recoveryParameters.getSelectedRecoveryPath().getFollowupAction() == RecoveryPath.RFWD_LOGUNDO)
                            { // roll forward, then undo SQL
                            addRllFwdLbl(recoveryParameters.getSelectedRecoveryPath().getRollFwdTimestamp());
                            // see if we also need to display a status
                            boolean processok = true;
                            if (backupNeeded)
                                {
                                if (recoveryParameters.getSelectedRecoveryPath().getBackup() == null)
                                    {
                                    addTBBkpPendLbl(recoveryParameters.getSelectedRecoveryPath().getVersion()[2].trim());
                                    processok = false;
                                    }
                                else
                                    {
                                    addOnlineOfflineLbl(recoveryParameters.getSelectedRecoveryPath().getVersion()[2].trim());
                                    }
                                }
                            if (processok)
                                {
                                if (DB2Info.getRTablesExists() == false)
                                    {
                                    addUndoLogWarnLbl();
                                    }
                                else
                                    {
                                    addUndoLogLbl();
                                    }
                                addCommitScopeLbl();
                                }
                            }
                        if (recoveryParameters.doLeaveRollFwdPending())
                            {
                            summarypanel.add(new JLabel(Messages.getMessage("RecoveryWizard.Leave_in_roll-forward_pending_state_460")));
                            }
                        summarypanel.add(new JLabel(" "));
                        break; // table restore
                    //*********************************
                    case RecoveryPath.BIRESTORE_MLOGREDOUNDO:
                        if (recoveryParameters.doOfflineRestore())
                            {
                            addOfflineTblLbl(labeltext);
                            }
                        else
                            {
                            addOnlineTblLbl(labeltext);
                            }
                        if (recoveryParameters.getSelectedRecoveryPath().getFollowupAction() == RecoveryPath.RFWD_ONLY)
                            { // roll forward chosen
                            if (recoveryParameters.doToEndOfLogs())
                                {
                                summarypanel.add(new JLabel(Messages.getMessage("RecoveryWizard.Roll_forward_to_end_of_logs_439")));
                                }
                            else
                                {
                                addRllFwdLbl(recoveryParameters.getRestoreTimestamp());
                                if (backupNeeded)
                                    {
                                    if (recoveryParameters.getSelectedRecoveryPath().getBackup() == null)
                                        {
                                        addTbsWarnLbl(recoveryParameters.getSelectedRecoveryPath().getVersion()[2].trim());
                                        }
                                    else
                                        {
                                        addOnlineOfflineLbl(recoveryParameters.getSelectedRecoveryPath().getVersion()[2].trim());
                                        }
                                    }
                                }
                            }
                        else if (recoveryParameters.getSelectedRecoveryPath().getFollowupAction() == RecoveryPath.MLOGREDO_ONLY)
                            {
                            addRedoMMLbl();
                            addCommitScopeLbl();
                            }
                        else if (recoveryParameters.getSelectedRecoveryPath().getFollowupAction() == RecoveryPath.MLOGUNDO_ONLY)
                            {
                            // Only undo, MLOGUNDO_ONLY, chooses between the warning and plain MM labels;
                            // redo, MLOGREDO_ONLY, always uses addRedoMMLbl.
                            if (DB2Info.getRTablesExists() == false)
                                {
                                addUndoMMWarnLbl();
                                }
                            else
                                {
                                addUndoMMLbl();
                                }
                            addCommitScopeLbl();
                            }
                        else if (recoveryParameters.getSelectedRecoveryPath().getFollowupAction() == RecoveryPath.RFWD_MLOGREDO)
                            { // roll forward, then redo SQL
                            addRllFwdLbl(recoveryParameters.getSelectedRecoveryPath().getRollFwdTimestamp());
                            boolean processok = true;
                            if (backupNeeded)
                                {
                                if (recoveryParameters.getSelectedRecoveryPath().getBackup() == null)
                                    {
                                    addTBBkpPendLbl(recoveryParameters.getSelectedRecoveryPath().getVersion()[2].trim());
                                    processok = false;
                                    }
                                else
                                    {
                                    addOnlineOfflineLbl(recoveryParameters.getSelectedRecoveryPath().getVersion()[2].trim());
                                    }
                                }
                            if (processok)
                                {
                                addRedoMMLbl();
                                addCommitScopeLbl();
                                }
                            }
                        else if (recoveryParameters.getSelectedRecoveryPath().getFollowupAction() == RecoveryPath.RFWD_MLOGUNDO)
                            { // roll forward, then undo SQL
                            addRllFwdLbl(recoveryParameters.getSelectedRecoveryPath().getRollFwdTimestamp());
                            boolean processok = true;
                            if (backupNeeded)
                                {
                                if (recoveryParameters.getSelectedRecoveryPath().getBackup() == null)
                                    {
                                    addTBBkpPendLbl(recoveryParameters.getSelectedRecoveryPath().getVersion()[2].trim());
                                    processok = false;
                                    }
                                else
                                    {
                                    addOnlineOfflineLbl(recoveryParameters.getSelectedRecoveryPath().getVersion()[2].trim());
                                    }
                                }
                            if (processok)
                                {
                                if (DB2Info.getRTablesExists() == false)
                                    {
                                    addUndoMMWarnLbl();
                                    }
                                else
                                    {
                                    addUndoMMLbl();
                                    }
                                addCommitScopeLbl();
                                }
                            }
                        if (recoveryParameters.doLeaveRollFwdPending())
                            {
                            summarypanel.add(new JLabel(Messages.getMessage("RecoveryWizard.Leave_in_roll-forward_pending_state_460")));
                            }
                        summarypanel.add(new JLabel(" "));
                        break;
                    //*********************************
                    case RecoveryPath.VRRESTORE_LOGREDOUNDO:
                        // The VR restore line appears only for VR paths; the rest of the block is
                        // the same either way.
                        if (recoveryParameters.getSelectedRecoveryPath().isVrRestore())
                            {
                            addRestoreTblVRLbl();
                            }
                        if (recoveryParameters.getSelectedRecoveryPath().getBackupImage() != null)
                            {
                            addRcvrDataLbl(labeltext);
                            // Here the online/offline backup label depends only on the path having
                            // a backup, not on backupNeeded; table path type VRRESTORE_MLOGREDOUNDO also requires
                            // backupNeeded.
                            if (recoveryParameters.getSelectedRecoveryPath().getBackup() != null)
                                {
                                addOnlineOfflineLbl(recoveryParameters.getSelectedRecoveryPath().getVersion()[2].trim());
                                }
                            } // backup image not null
                        // A pending backup replaces the follow-up lines. When a backup is needed,
                        // the path has no backup and it is not a load copy, only the backup
                        // pending label is shown, with no redo or undo lines. A load copy path
                        // never gets the pending label and always shows its follow-up lines.
                        if ((backupNeeded == true)
                                && (recoveryParameters.getSelectedRecoveryPath().getBackup() == null)
                                && (recoveryParameters.getSelectedRecoveryPath().isLoadCopy() == false))
                            {
                            addTBBkpPendLbl(recoveryParameters.getSelectedRecoveryPath().getVersion()[2].trim());
                            }
                        else
                            { // backup pending not needed
                            if (recoveryParameters.getSelectedRecoveryPath().getFollowupAction() == RecoveryPath.LOGREDO_ONLY)
                                {
                                if (recoveryParameters.doToEndOfLogs())
                                    {
                                    summarypanel.add(new JLabel(Messages.getMessage("RecoveryWizard.REDO_SQL_to_end_of_logs_using_the_DB2_logs_556")));
                                    }
                                else
                                    {
                                    addRedoLogLbl();
                                    }
                                addCommitScopeLbl();
                                }
                            if (recoveryParameters.getSelectedRecoveryPath().getFollowupAction() == RecoveryPath.LOGUNDO_ONLY)
                                {
                                addUndoLogLbl();
                                addCommitScopeLbl();
                                }
                            }
                        if (recoveryParameters.doLeaveRollFwdPending() && (recoveryParameters.getSelectedRecoveryPath().getBackupImage() != null))
                            {
                            summarypanel.add(new JLabel(Messages.getMessage("RecoveryWizard.Leave_in_roll-forward_pending_state_460")));
                            }
                        summarypanel.add(new JLabel(" "));
                        break;
                    // ****************************************
                    case RecoveryPath.VRRESTORE_MLOGREDOUNDO:
                        if (recoveryParameters.getSelectedRecoveryPath().isVrRestore())
                            {
                            addRestoreTblVRLbl();
                            }
                        if (recoveryParameters.getSelectedRecoveryPath().getBackupImage() != null)
                            {
                            addRcvrDataLbl(labeltext);
                            if (backupNeeded)
                                {
                                if (recoveryParameters.getSelectedRecoveryPath().getBackup() != null)
                                    {
                                    addOnlineOfflineLbl(recoveryParameters.getSelectedRecoveryPath().getVersion()[2].trim());
                                    }
                                } // backup needed
                            } // backup image not null
                        // Same rule as table path type VRRESTORE_LOGREDOUNDO: a pending backup suppresses the redo and
                        // undo lines, and a load copy never gets the pending label.
                        if ((backupNeeded == true)
                                && (recoveryParameters.getSelectedRecoveryPath().getBackup() == null)
                                && (recoveryParameters.getSelectedRecoveryPath().isLoadCopy() == false))
                            {
                            addTBBkpPendLbl(recoveryParameters.getSelectedRecoveryPath().getVersion()[2].trim());
                            }
                        else
                            {
                            if (recoveryParameters.getSelectedRecoveryPath().getFollowupAction() == RecoveryPath.MLOGREDO_ONLY)
                                {
                                addRedoMMLbl();
                                addCommitScopeLbl();
                                }
                            if (recoveryParameters.getSelectedRecoveryPath().getFollowupAction() == RecoveryPath.MLOGUNDO_ONLY)
                                {
                                addUndoMMLbl();
                                addCommitScopeLbl();
                                }
                            }
                        if (recoveryParameters.doLeaveRollFwdPending() && (recoveryParameters.getSelectedRecoveryPath().getBackupImage() != null))
                            {
                            summarypanel.add(new JLabel(Messages.getMessage("RecoveryWizard.Leave_in_roll-forward_pending_state_460")));
                            }
                        summarypanel.add(new JLabel(" "));
                        break;
                    // ******************************************************************************
                    case RecoveryPath.LOGUNDO:
                        JLabel ta = new JLabel(Messages.getMessage("RecoveryWizard.Restore_table__769", recoveryParameters.getOwner(), recoveryParameters.getTable()));
                        summarypanel.add(ta);
                        addUndoFromLbl(labeltext);
                        summarypanel.add(new JLabel(Messages.getMessage("RecoveryWizard.Use_the_DB2_logs_465")));
                        addCommitScopeLbl();
                        // without R tablespaces, warn that alters during the period may make this fail
                        if (DB2Info.getRTablespacesExists() == true)
                            {
                            // Table path type LOGUNDO checks getRTablespacesExists, as the database and
                            // table space branches do.
                            summarypanel.add(new JLabel(" "));
                            }
                        else
                            {
                            summarypanel.add(new JLabel(Messages.getMessage("RecoveryWizard.(Warning__This_may_fail_if_there_were_alters_during_the_period_over_which_the_SQL_is_to_be_applied.)_470")));
                            }
                        break;
                    // *********************************************************************
                    case RecoveryPath.MLOGUNDO:
                        // Like LOGUNDO, but the minilogs are the source and there is no R
                        // table space check, so the blank row always closes the block.
                        JLabel to = new JLabel(Messages.getMessage("RecoveryWizard.Restore_table__769", recoveryParameters.getOwner(), recoveryParameters.getTable()));
                        summarypanel.add(to);
                        addUndoFromLbl(labeltext);
                        summarypanel.add(new JLabel(Messages.getMessage("RecoveryWizard.Use_the_minilogs_611")));
                        addCommitScopeLbl();
                        summarypanel.add(new JLabel(" "));
                        break;
                    }
                // ----------------------------------------------------------------------------
                break;
            // ----------------------------------------------------------------------------
            case RecoveryParameters.DATATYPES:
            // These two object types share the schema text. Types not listed in this switch add no
            // summary lines, only the status area.
            case RecoveryParameters.STOREDPROC:
                createSchemaText(labeltext);
                break;
            // ----------------------------------------------------------------------------
            case RecoveryParameters.BUFFERPOOLS:
            // These four object types share the VR object text.
            case RecoveryParameters.NODEGROUPS:
            case RecoveryParameters.EVENTMONITORS:
            case RecoveryParameters.SCHEMATA:
                createVRObjectText(labeltext);
                break;
            // ----------------------------------------------------------------------------
            }
        // add status to Summary
        jtaStatus.setText(null);
        // The status area is added last so it always sits below the summary rows. The same
        // jtaStatus is wrapped in a fresh JScrollPane on each call; the previous scroll pane was
        // dropped by removeAll above. jtaStatus must be non-null, and setText(null) empties any
        // text from an earlier call.
        summarypanel.add(new JScrollPane(jtaStatus));
    }

  

    
    /*
     *      The following methods to end of class
     *      are helper methods for Assign Change
     */

    /***********      Summary Page Methods   ***********/
    
    private void addUndoFromLbl( StringBuffer sb ) {
        sb.append( Messages.getMessage( "RecoveryWizard.UNDO_SQL_from__771", recoveryParameters.getDbAlias(), new Integer( recoveryParameters.getCLIConnection()
            .getCurrentPartitionNumber() ), DateUtil.parseTimestamp( recoveryParameters.getRestoreTimestamp(), DateUtil.FOURTEEN_DIGIT ) ) );
        // The label shows the whole buffer, including anything the caller appended before this
        // message.
        summarypanel.add( new JLabel( sb.toString() ) );
    }

    private void addRestoreTblVRLbl() {
        summarypanel.add( new JLabel( Messages.getMessage( "RecoveryWizard.Restore_table__714", recoveryParameters.getOwner(), recoveryParameters.getTable(), recoveryParameters.getDbAlias() ) ) );
    }

    private void addTbsWarnLbl( String tablespace ) {
        summarypanel.add( new JLabel( Messages.getMessage( "RecoveryWizard.Warning__Tablespace__480", tablespace ) ) );
    }

    private void addOfflineTblLbl( StringBuffer sb ) {
        sb.append( Messages.getMessage( "RecoveryWizard.Restore_offline_table__616", recoveryParameters.getOwner(), recoveryParameters.getTable(), recoveryParameters.getDbAlias(),
            new Integer( recoveryParameters.getCLIConnection().getCurrentPartitionNumber() ),
            DateUtil.parseTimestamp( recoveryParameters.getSelectedRecoveryPath().getStartTimestamp(), DateUtil.FOURTEEN_DIGIT ) ) );
        summarypanel.add( new JLabel( sb.toString() ) );
    }

    private void addOnlineTblLbl( StringBuffer sb ) {
        sb.append( Messages.getMessage( "RecoveryWizard.Restore_online_table__617", recoveryParameters.getOwner(), recoveryParameters.getTable(), recoveryParameters.getDbAlias(),
            new Integer( recoveryParameters.getCLIConnection().getCurrentPartitionNumber() ),
            DateUtil.parseTimestamp( recoveryParameters.getSelectedRecoveryPath().getStartTimestamp(), DateUtil.FOURTEEN_DIGIT ) ) );
        summarypanel.add( new JLabel( sb.toString() ) );
    }

    private void addRcvrDataLbl( StringBuffer sb ) {
        sb.append( Messages.getMessage( "RecoveryWizard.Recover_data_from_backup_image_-__551",
            DateUtil.parseTimestamp( recoveryParameters.getSelectedRecoveryPath().getStartTimestamp(), DateUtil.FOURTEEN_DIGIT ),
            recoveryParameters.getCLIConnection().getCurrentPartitionNumber() ) );
        summarypanel.add( new JLabel( sb.toString() ) );
    }

    private void addTbVRLbl() {
        summarypanel.add( new JLabel( Messages.getMessage( "RecoveryWizard.Restore_tablespace__548", recoveryParameters.getTablespace(), recoveryParameters.getDbAlias() ) ) );
    }

    private void addOnlineOfflineLbl( String tablespace ) {
        if ( recoveryParameters.getSelectedRecoveryPath().getBackup().isOnline() ) {
            summarypanel.add( new JLabel( Messages.getMessage( "RecoveryWizard.Backup_tablespace__484", tablespace ) ) );
        } else {
            summarypanel.add( new JLabel( Messages.getMessage( "RecoveryWizard.Backup_tablespace__485", tablespace ) ) );
        }
    }

    private void addTBBkpPendLbl( String tablespace ) {
        summarypanel.add( new JLabel( Messages.getMessage( "RecoveryWizard.Warning__Recovery_will_stop_at_this_point,_and_tablespace__487", tablespace ) ) );
    }

    private void addRllFwdLbl( String timestampStr ) {
        summarypanel.add( new JLabel( Messages.getMessage( "RecoveryWizard.Roll_forward_to__440", DateUtil.parseTimestamp( timestampStr, DateUtil.FOURTEEN_DIGIT ) ) ) );
    }

    private void addCommitScopeLbl() {
        // A scope of 1 gets its own message; any other value is passed into the count message.
        if ( recoveryParameters.getCommitScope().equals( new Integer( 1 ) ) ) {
            summarypanel.add( new JLabel( Messages.getMessage( "RecoveryWizard.Commit_after_every_SQL_statement_447" ) ) );
        } else {
            summarypanel.add( new JLabel( Messages.getMessage( "RecoveryWizard.Commit_after_every__448", recoveryParameters.getCommitScope() ) ) );
        }
    }

    
    private void createVRObjectText   ( StringBuffer sb ) {
        String[] uniqueValues = recoveryParameters.getUniqueValues();
        // uniqueValues must be non-null with at least one entry. Entering tab 1 resets it to null,
        // so it has to be filled again before the summary is built.
        sb.append( Messages.getMessage( "RecoveryWizard.Restore__790", contentpanel2.getSelectedObjPanel().getObjType(), uniqueValues[0], recoveryParameters.getDbAlias() ) );
        summarypanel.add( new JLabel( sb.toString() ) );
        // An empty label leaves a blank line after the object text.
        summarypanel.add( new JLabel( " " ) );
    }

    
    private void createSchemaText     (StringBuffer sb) {
        String[] uniqueValues = recoveryParameters.getUniqueValues();
        // This needs at least two unique values: index 0 and index 1.
        sb.append( Messages.getMessage( "RecoveryWizard.Restore__791", contentpanel2.getSelectedObjPanel().getObjType(), uniqueValues[0],
                         uniqueValues[1], recoveryParameters.getDbAlias() ) );
        summarypanel.add( new JLabel( sb.toString() ) );
        summarypanel.add( new JLabel( " " ) );
    }

    private void addRedoMMLbl() {
        summarypanel.add( new JLabel( Messages.getMessage( "RecoveryWizard.REDO_SQL_to__796", DateUtil.parseTimestamp( recoveryParameters.getRestoreTimestamp(), DateUtil.FOURTEEN_DIGIT ) ) ) );
    }

    
    private void addRedoLogLbl() {
        summarypanel.add( new JLabel( Messages.getMessage( "RecoveryWizard.REDO_SQL_to__797", DateUtil.parseTimestamp( recoveryParameters.getRestoreTimestamp(), DateUtil.FOURTEEN_DIGIT ) ) ) );
    }

    
    /**
     * The commit-scope line always follows the REDO line.
     */
    private void createRedoSummary  (boolean isMM ) {   
        if ( isMM ) {
            addRedoMMLbl(); 
        } else {
            addRedoLogLbl();
        }
        addCommitScopeLbl(); 
    }

    
    
    private void addUndoMMLbl() {
        summarypanel.add( new JLabel( Messages.getMessage( "RecoveryWizard.UNDO_SQL_to__805", DateUtil.parseTimestamp( recoveryParameters.getRestoreTimestamp(), DateUtil.FOURTEEN_DIGIT ) ) ) );
    }

    
    private void addUndoMMWarnLbl() {
        summarypanel.add( new JLabel( Messages.getMessage( "RecoveryWizard.UNDO_SQL_to__804", DateUtil.parseTimestamp( recoveryParameters.getRestoreTimestamp(), DateUtil.FOURTEEN_DIGIT ) ) ) );
    }

    
    private void addUndoLogLbl() {
        summarypanel.add( new JLabel( Messages.getMessage( "RecoveryWizard.UNDO_SQL_to__807", DateUtil.parseTimestamp( recoveryParameters.getRestoreTimestamp(), DateUtil.FOURTEEN_DIGIT ) ) ) );
    }

    private void addUndoLogWarnLbl() {
        summarypanel.add( new JLabel( Messages.getMessage( "RecoveryWizard.UNDO_SQL_to__806", DateUtil.parseTimestamp( recoveryParameters.getRestoreTimestamp(), DateUtil.FOURTEEN_DIGIT ) ) ) );
    }

    
    private void addUndoMM() {
            // Without the R tablespaces, the warning form of the UNDO message is shown.
            if ( !DB2Info.getRTablespacesExists() ) {
               addUndoMMWarnLbl(); 
            } else {
               addUndoMMLbl(); 
            }
    }

    
    private void addUndoLog() {
        if ( !DB2Info.getRTablespacesExists() ) {
            addUndoLogWarnLbl();
        } else {
            addUndoLogLbl();
        }
    }

    
    /**
     * The commit-scope line always follows the UNDO line.
     */
    private void createUndoSummary ( boolean isMM ) {
        if ( isMM ) {
            addUndoMM();
        } else {
            addUndoLog();
        }
        addCommitScopeLbl(); 
    }

   
    private void createNSUSummary ( StringBuffer sb ) {
        // The backup image array needs at least ten entries. Entry 9 equal to "V" picks the
        // volume-level message; any other value picks the file-level one.
        if ( recoveryParameters.getSelectedRecoveryPath().getBackupImage()[9].equals( "V" ) ) {
            sb.append( Messages.getMessage( "RecoveryWizard.NSU_Volume_Level_Restore_table_space__814", recoveryParameters.getTablespace(), recoveryParameters.getDbAlias(), new Integer(
                recoveryParameters.getCLIConnection().getCurrentPartitionNumber() ), DateUtil.parseTimestamp( recoveryParameters.getSelectedRecoveryPath()
                    .getStartTimestamp(), DateUtil.FOURTEEN_DIGIT ) ) );
        } else {
            sb.append( Messages.getMessage( "RecoveryWizard.NSU_File_Level_Restore_table_space__815", recoveryParameters.getTablespace(), recoveryParameters.getDbAlias(), new Integer(
                recoveryParameters.getCLIConnection().getCurrentPartitionNumber() ), DateUtil.parseTimestamp( recoveryParameters.getSelectedRecoveryPath()
                    .getStartTimestamp(), DateUtil.FOURTEEN_DIGIT ) ) );
        }
        summarypanel.add( new JLabel( sb.toString() ) );
    }

    

    
    /**
     * Handle actions done when tab changes
     * @param recoveryPanel 
     * @param cp2 
     * @param cp4 
     */
    public void AssignChangeAction ( final JTabbedPane recoveryPanel, final ObjectSelectionPanel cp2 , final PathPanel cp4 ) {        
        
        // Each call adds another listener, so calling this twice runs every step below twice per
        // tab change.
        recoveryPanel.addChangeListener( new ChangeListener() {

            public void stateChanged( ChangeEvent event ) {
                
                // When no tab is selected the index is -1, which falls into the final else branch.
                int tabChanged = recoveryPanel.getSelectedIndex();
                boolean updateTab = true;
                
                // Handle buttons
                if ( tabChanged == 0 ) {
                    // The alias and title are recorded each time tab 0 is selected.
                    prevConDB = recoveryParameters.getDbAlias();
                    prevTitle = RecoveryWizard.this.getTitle();
                    buttonPanel.getBackbutton().setEnabled( false );
                    buttonPanel.getNextbutton().setEnabled( true );
                } else if ( tabChanged == 1 ) {
                 // when reentering panel 2, ensure uniqueVals reset
                    recoveryParameters.setUniqueValues( null );
                    buttonPanel.getBackbutton().setEnabled( true );
                    buttonPanel.getNextbutton().setEnabled( true );
                    buttonPanel.getFinishbutton().setEnabled( false );
                } else if ( tabChanged == 3 ) {
                    buttonPanel.getBackbutton().setEnabled( true );
                    buttonPanel.getNextbutton().setEnabled( true );
                    
                    
                    // Focus goes to the selected path button; if none is selected, focus is not
                    // requested.
                    for ( int i = 0; i < cp4.getPathRadioButtons().length; i++ ) {
                        if ( cp4.getPathRadioButtons()[i].isSelected() ) {
                            cp4.getPathRadioButtons()[i].requestFocus();
                        }
                    }
                } else if ( tabChanged == 5 ) {
                    // Tab 5 is the last tab, so Next is disabled. Finish is left as it was on tabs
                    // 0, 3 and 5.
                    buttonPanel.getBackbutton().setEnabled( true );
                    buttonPanel.getNextbutton().setEnabled( false );
                } else {
                    buttonPanel.getBackbutton().setEnabled( true );
                    buttonPanel.getNextbutton().setEnabled( true );
                    buttonPanel.getFinishbutton().setEnabled( false );
                }
                
                /*
                 * When moving past the first three tabs and the object type is a stored procedure,
                 * resolve its unique value for the selected timestamp; if none is found,
                 * the user is asked to confirm the object.
                 */
                if ( prevtab <= 2 && tabChanged > 2  && recoveryParameters.getObjectType() == RecoveryParameters.STOREDPROC ) {
                    // handleStoredProc returns true only when no unique value was found and the
                    // user pressed OK in the confirm dialog. In every other case prevtab keeps its
                    // old value after this event.
                    updateTab = handleStoredProc( recoveryWizard, tabChanged );
                }
                
                // The switch uses the tab being left. Each leave handler runs only when moving
                // forward past that tab, so going back never re-runs it. Tab 0 has no such check
                // because any move away from it is forward.
                switch ( prevtab ) {
                    case 0:
                        LeavePanel1( recoveryPanel, cp2, cp4 );
                        break;
                    case 1:
                        if (tabChanged > 1) {
                            LeavePanel2( recoveryPanel, cp2, cp4 );
                        }
                        break;
                    case 2:
                        if (tabChanged > 2) {
                           LeavePanel3( recoveryPanel, cp4 );
                        }
                        break;
                    case 3:
                        if (tabChanged > 3) {
                            contentpanel5.LeavePanel4( recoveryPanel );
                        }
                        break;
                    case 4:
                        break;
                    default:
                        break;
                }
                
                // The summary tab runs LeavePanel5 and prepareRecovery every time it is entered,
                // whichever tab it is reached from.
                if ( tabChanged == 5 ) {
                    contentpanel5.LeavePanel5( recoveryPanel );
                    prepareRecovery();
                }
                
                // prevtab is updated only after the switch, because the switch needs the tab being
                // left. A leave step may have sent the user back to another tab: the one selected now
                // is recorded.
                tabChanged = recoveryPanel.getSelectedIndex();
                if ( updateTab ) {
                    prevtab = tabChanged;
                }
                
                setTheTitle( tabChanged );
            }
            
        } );    
        
    }

    
    /**
     * handleStoredProc-->
     * @param zw7 the wizard
     * @param tabChanged integer representing the tab panel
     * @return boolean telling whether to record the new tab as the previous one
     */
    private boolean  handleStoredProc( RecoveryWizard zw7 , int tabChanged ) {                 
        String uniqueVal = null;
        boolean justReturn = false;
        AbstractButton nextbutton = buttonPanel.getNextbutton(); 
        
        // The stored-procedure entry is read as OWNER.NAME after uppercasing. Text with no dot
        // makes nextToken throw NoSuchElementException. Anything after a second dot is ignored.
        DBObjectPanel dbPanel = zw7.getContentpanel2().getDbObjectPanels()[6];
        StringTokenizer st = new StringTokenizer( dbPanel.getTxtField().getText().toUpperCase(), "." );
        String owner = st.nextToken();
        String name = st.nextToken();
        zw7.getRecoveryParameters();
        try {
            // Timestamp.valueOf accepts only yyyy-[m]m-[d]d hh:mm:ss[.f...]. Any other text throws
            // IllegalArgumentException, which the catch below does not handle.
            Timestamp timestamp = Timestamp.valueOf( DateUtil.formatTimestamp( DateUtil.parseTimestamp( zw7.getContentpanel3().getTimestampSelPanel().getTimestamp(), DateUtil.FOURTEEN_DIGIT ), DateUtil.JDBC ) );
            uniqueVal = ORToolBox.storedProcUnique( owner, name, zw7.getRecoveryParameters().getConnection(), timestamp );
        } catch ( SQLException e2 ) {
            Logger.getRootLogger().error( Messages.getMessage( "ButtonPanel.1" ), e2 );
        }

        if ( uniqueVal == null ) {
            justReturn = launchObjectConfirm( zw7, tabChanged, dbPanel);            
        } else {
            // The order owner, name, unique value is the order the summary code reads by index.
            String[] uniqueVals = { owner, name, uniqueVal };
            recoveryWizard.getRecoveryParameters().setUniqueValues( uniqueVals );
            // On tab 4 Next is disabled here, as it is when the object is confirmed in the dialog.
            if ( tabChanged == 4 ) {
                nextbutton.setEnabled( false );
            }
        }
        return justReturn;
    }

    
    private boolean launchObjectConfirm( RecoveryWizard zw7, int tabChanged, DBObjectPanel dbPanel) {
        RecoveryParameters aRecoveryParameters = zw7.getRecoveryParameters();
        boolean justReturn = false;
        ObjectSelectionDlg objDlg = new ObjectSelectionDlg( zw7, aRecoveryParameters.getConnection(), aRecoveryParameters.getDbAlias(), aRecoveryParameters.isUsingGrouper(), dbPanel, false );
        objDlg.setVisible( true );
        if ( objDlg.getOkPressed() ) {
            justReturn = true;
            if ( tabChanged == 4 ) {
                buttonPanel.getNextbutton().setEnabled( false );
            }
        } else {
            // On cancel the wizard jumps back to tab 2. This fires stateChanged again before the
            // current call finishes. The nested call records prevtab as 2, and the outer call keeps
            // it.
            recoveryPane.setSelectedIndex( 2 );
        }
        objDlg = null;
        return justReturn;
    }

	public RecoveryWizard() {
		super(Messages.getMessage("RecoveryWizard.DB2_Recovery_Expert_101"));
//		Start a splash screen
		try {		
			SplashScreen sp = null;
			String imagename = Messages.getMessage("ary.welcome");
			if (!(Messages.getLocale().getLanguage().equals("")) && imagename.indexOf(Messages.getLocale().toString()) ==-1) {
				imagename = "/resources/" + Messages.getLocale() + imagename;				
			}
			URL url = RecoveryWizard.class.getResource(imagename);		
			ImageIcon icon = new ImageIcon(url);
			if (icon != null) {
				sp = new SplashScreen(icon, null, 5000);
			}
		} catch (NullPointerException e) {
			System.err.println(Messages.getMessage("RecoveryWizard.Splash_screen_image_not_found._821"));
		}
		
		String strWelcomeTab = "<html><b><font size=+1>"
				+ Messages.getMessage("RecoveryWizard.Confirm_the_state_and") + "</font>"
				+ "</b><p>" + Messages.getMessage("RecoveryWizard.This_wizard_will_help")
				+ Messages.getMessage("RecoveryWizard.It_will_restore_the_database") + Messages.getMessage("RecoveryWizard.Choose_the_database")
				+ "</p></html>";

		String strObjectTab = "<html><b><font size=+1>"
				+ Messages.getMessage("RecoveryWizard.Select_the_object_to") + "</font>"
				+ "</b><p>"
				+ Messages.getMessage("RecoveryWizard.Choose_the_type_of_object_that")
				+ "</p></html>";

		String strPitTab = "<html><b><font size=+1>"
				+ Messages.getMessage("RecoveryWizard.Select_the_point_in_time_to") + ""
				+ "</font></b><p>"
				+ Messages.getMessage("RecoveryWizard.Choose_a_point_in_time_to")
				+ "</p></html>";

		String strPathTab = "<html><b><font size=+1>"
				+ Messages.getMessage("RecoveryWizard.Select_the_desired_recovery_path") + ""
				+ "</font></b><p>"
				+ Messages.getMessage("RecoveryWizard.Select_the_path_that_you_would_like")
				+ Messages.getMessage("RecoveryWizard.The_overall_least_costly")
				+ Messages.getMessage("RecoveryWizard.Pressing_the_button") + "</p></html>";

		String strOptionsTab = "<html><b><font size=+1>"
				+ Messages.getMessage("RecoveryWizard.Specify_recovery_options") + ""
				+ "</font></b><p>"
				+ Messages.getMessage("RecoveryWizard.Below_are_the_remaining_options")
				+ Messages.getMessage("RecoveryWizard.Choose_the_appropriate_option") + "</p></html>";

		String strSummaryTab = "<html><b><font size=+1>"
				+ Messages.getMessage("RecoveryWizard.Review_the_actions_that") + "</font>"
				+ "</b>";

		String ButtonFlags1 = "-n-";
		String ButtonFlags2 = "bn-";
		String ButtonFlags3 = "bn-";
		String ButtonFlags4 = "bn-";
		String ButtonFlags5 = "bn-";
		String ButtonFlags6 = "b-f";

		Calendar cal = Calendar.getInstance();

		thisdate = cal.get(Calendar.YEAR) + "/";

		// Calendar.MONTH counts from 0, so one is added before padding; month index 2 becomes
		// "03".
		if (cal.get(Calendar.MONTH) + 1 < 10)
			thisdate = thisdate + "0";

		thisdate = thisdate + Integer.toString(cal.get(Calendar.MONTH) + 1) + "/";

		if (cal.get(Calendar.DAY_OF_MONTH) < 10)
			thisdate = thisdate + "0";

		thisdate = thisdate + cal.get(Calendar.DAY_OF_MONTH);

		// Each time field is padded to two digits; 9:05:03 gives thishour "09", thismin "05" and
		// thissec "03".
		if (cal.get(Calendar.HOUR_OF_DAY) < 10)
			thishour = thishour + "0";

		thishour = thishour + cal.get(Calendar.HOUR_OF_DAY);

		if (cal.get(Calendar.MINUTE) < 10)
			thismin = thismin + "0";

		thismin = thismin + cal.get(Calendar.MINUTE);

		if (cal.get(Calendar.SECOND) < 10)
			thissec = thissec + "0";

		thissec = thissec + cal.get(Calendar.SECOND);

		strChooseDB = DB2Info.getDBAliases();

		
		recoveryWizard = this;

		conbox = new ConnectionBox(recoveryWizard);

		nodeChoose = new JComboBox();

		JComboBox nodeChoose1 = new JComboBox();

		boolean alreadyAdded;

		// With exactly one alias the default instance is the only node; otherwise entry 0 is never
		// read, and an empty array leaves both node lists empty.
		if (strChooseDB.length != 1) {

			for (int i = 1; i < strChooseDB.length; i++) {

				// Node names are trimmed and added once, so aliases sharing a node give a single
				// entry. nodeChoose1 gets the same items as nodeChoose, and duplicates are only
				// checked against nodeChoose.
				String tempstr = DB2Info.getNodename(strChooseDB[i]).trim();

				alreadyAdded = false;
				for (int j = 0; j < nodeChoose.getItemCount(); j++) {

					if (nodeChoose.getItemAt(j).toString().equals(tempstr)) {

						alreadyAdded = true;
						break;
					}
				}

				if (!alreadyAdded) {
					nodeChoose.addItem(tempstr);
					nodeChoose1.addItem(tempstr);
				}

			}

		} else {

			nodeChoose.addItem(CLIConnection.getDefaultInstance());
			nodeChoose1.addItem(CLIConnection.getDefaultInstance());

		}

		jtaStatus = new JTextArea(14, 50);
		jtaStatus.setEditable(false);

		contentpanel1 = new DBStatusPanel(recoveryWizard);

		contentpanel2 = new ObjectSelectionPanel(recoveryPane, recoveryWizard);

		contentpanel3 = new PITPanel(recoveryPane, 'a', recoveryWizard);

		contentpanel4 = new PathPanel();

		contentpanel5 = new OptionsPanel(recoveryPane, recoveryWizard, nodeChoose1);

		contentpanel6 = new SummaryPanel(summarypanel);

		recoveryWizard.frameRecoveryWizard = recoveryWizard;

		recexMenuBar = new RecoveryExpertMenuBar(recoveryWizard);
		setJMenuBar(recexMenuBar);

		buttonPanel = new ButtonPanel(recoveryWizard);

		TabsPanel welcomePanel = new TabsPanel(1, -1, strWelcomeTab, ButtonFlags1,
				contentpanel1);

		TabsPanel objectPanel = new TabsPanel(2, -1, strObjectTab, ButtonFlags2,
				contentpanel2);

		TabsPanel pitPanel = new TabsPanel(3, -1, strPitTab, ButtonFlags3, contentpanel3);

		TabsPanel pathPanel = new TabsPanel(4, -1, strPathTab, ButtonFlags4, contentpanel4);

		TabsPanel optionsPanel2 = new TabsPanel(5, -1, strOptionsTab, ButtonFlags5,
				contentpanel5);

		TabsPanel summaryPanel = new TabsPanel(6, -1, strSummaryTab, ButtonFlags6,
				contentpanel6);

		JComponent scrollingWelcome = new JScrollPane(welcomePanel);
		scrollingWelcome.setBorder(new EmptyBorder(0, 0, 0, 0));
		
		// The preferred size sets the area the welcome scroll pane scrolls over.
		welcomePanel.setPreferredSize(new Dimension(760,480));

		recoveryPane.addTab(Messages.getMessage("RecoveryWizard.Database_Status_866"), scrollingWelcome);
		recoveryPane.addTab(Messages.getMessage("RecoveryWizard.Object_Selection_867"), objectPanel);
		recoveryPane.addTab(Messages.getMessage("RecoveryWizard.Point-in-time_Selection_868"), pitPanel);
		recoveryPane.addTab(Messages.getMessage("RecoveryWizard.Recovery_Path_869"), pathPanel);

		if(Messages.getLocale().getLanguage().equals(""))
			recoveryPane.addTab(Messages.getMessage("RecoveryWizard.Recovery_Options_870"), optionsPanel2);
		else {
			// Translated texts need more room, so the options tab scrolls
			JComponent scrollingOptions = new JScrollPane(optionsPanel2);
			scrollingOptions.setBorder(new EmptyBorder(0, 0, 0, 0));
			// A preferred width of 1160 is wider than the 800 pixel frame, so the options tab
			// scrolls sideways.
			optionsPanel2.setPreferredSize(new Dimension(1160,480));
			recoveryPane.addTab(Messages.getMessage("RecoveryWizard.Recovery_Options_870"), scrollingOptions);
		}
		recoveryPane.addTab(Messages.getMessage("RecoveryWizard.Summary_871"), summaryPanel);

		// Indexes follow the addTab order above, so only the database status tab can be reached at
		// start; inserting a tab shifts these indexes.
		recoveryPane.setEnabledAt(1, false);
		recoveryPane.setEnabledAt(2, false);
		recoveryPane.setEnabledAt(3, false);
		recoveryPane.setEnabledAt(4, false);
		recoveryPane.setEnabledAt(5, false);
		
		AssignChangeAction(recoveryPane, contentpanel2, contentpanel4);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(recoveryPane, BorderLayout.CENTER);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		// Closing the frame ends the whole program.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				System.exit(0);
			}
		});
		String strOS = System.getProperty("os.name");
		// AIX, and SUN systems where getJavaVersionNumber() returns 3, get a window 70 pixels
		// taller.
		if (strOS.toUpperCase().startsWith("AIX") || (strOS.toUpperCase().startsWith("SUN") && Launcher.getJavaVersionNumber() == 3))
		{
			setSize(800,720);
		}
		else 
		{
			setSize(800,650);
		}
		// The window is sized first so centring uses its final size, then shown.
		centerWindow(this);
		setIconImage(getImageResource(this.getClass(),"RecoveryExpert.gif"));
		setVisible(true);
	}

	/**
	 * Centers the specified Window on the desktop screen.
	 **/
	public static void centerWindow(Window w) {
		Toolkit tk = Toolkit.getDefaultToolkit();
		Dimension ss = tk.getScreenSize();
		// Make sure window will fit on this screen
		if (ss.width < w.getSize().width)
			w.setSize(ss.width, w.getSize().height);
		// The bottom 20 pixels of the screen are kept out of both the size limit and the centring.
		// A 1024x768 screen with an 800x720 window gives location (112, 14).
		if (ss.height - 20 < w.getSize().height)
			w.setSize(w.getSize().width, ss.height - 20);
		// Center window relative to screen
		w.setLocation((ss.width - w.getSize().width) / 2,
				(ss.height - 20 - w.getSize().height) / 2);
	}

	// Loads an image file from the root of the classpath through the given class;
	// returns null if it cannot be read.
	public static Image getImageResource(Class cls, String name) {
		Image image = null;
		InputStream is = null;
		try {
			// The leading slash makes the name absolute, so the file is looked up at the classpath
			// root, not in the class's package.
			name = "/" + name;
			is = cls.getResourceAsStream(name);
			image = Toolkit.getDefaultToolkit().createImage(is.readAllBytes());
		} catch (Exception e) {
			System.out.println(Messages.getMessage("RecoveryWizard.Cannot_load", name, cls.getName()));
			e.printStackTrace();
			Logger.getRootLogger().error(Messages.getMessage("RecoveryWizard.Error_getting_image_source_883"),e);
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
				}
			}
		}
		return image;
	}
 
	  
	  private static void chooseLookAndFeel()
	  {
		try
		{
		  // Use the native l&f
		  UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		}
		catch(ClassNotFoundException e)
		{
		  // The l&f class is not in the classpath
		  System.err.println(Messages.getMessage("RecoveryWizard.Class_not_found.__Using_default_look_and_feel._884"));
		}
		catch (UnsupportedLookAndFeelException exc)
		{
		  // The l&f is not supported on the current platform
		  System.err.println(Messages.getMessage("RecoveryWizard.Unsupported_look_and_feel.__Using_default._885"));
		}
		catch (Exception e)
		{
		  // any other exception thrown ..
		  System.err.println(Messages.getMessage("RecoveryWizard.There_was_an_exception___886",e.getMessage()));
		  System.err.println(Messages.getMessage("RecoveryWizard.Using_default_look_and_feel._887"));
		}
		catch(Error err) {
			// The wizard cannot start: report the error and quit
			System.err.println(Messages.getMessage("ARY1400E",err.getMessage()));
			try {
				ImageIcon icon = new ImageIcon(getImageResource(Class.forName("com.bramemex.recexui.RecoveryWizard"),"RecoveryExpert.gif"));
				JOptionPane.showMessageDialog(null ,Messages.getMessage("ARY1400E",err.getMessage()), Messages.getMessage("RecoveryWizard.Recovery_Expert_88"),JOptionPane.ERROR_MESSAGE,icon);
			} catch(Throwable t) {}
			System.exit(1);
		}
		
	  }

	  
	public static void main(String args[]) {
	
		int arch = 32;
		
		//Check JVM architecture first of all
		if (System.getProperties().containsKey("sun.arch.data.model"))
			arch = Integer.parseInt(System.getProperty("sun.arch.data.model"));
		else if (System.getProperties().containsKey("com.ibm.vm.bitmode"))
			arch = Integer.parseInt(System.getProperty("com.ibm.vm.bitmode"));
		// Only a 32-bit JVM may continue; anything else exits with status 1 after dumping the
		// system properties.
		if (arch!=32) {
			System.err.println(Messages.getMessage("ARY1400E","32bit JVM required"));
			printSystemProperties(System.err);
			System.exit(1);
		}
	
		RecoveryWizard recoveryExpert = null;
		// For a non-default locale the image name is prefixed with "/resources/" and the locale,
		// unless it already contains the locale string; for locale "de_DE" the lookup path becomes
		// "/resources/de_DE" followed by the message value.
		if (args.length != 0) {
			try {
		
			int nHasDays = LumLicense.validateLicense();
			// A result of -1 means no trial notice is shown; any other value, including 0, is
			// reported as days left.
			if (nHasDays != -1) {
				String strTrial = Messages.getMessage(
						"RecoveryWizard.Trial_will_expire_in__898",
						new Integer(nHasDays));
				System.out.println(strTrial);
			}
			
			// The driver must load before the named class runs; a failure exits with status 1.
			DB2Info.loadDbDriver();
			if (!DB2Info.isDriverLoaded()) {
				System.err.println(DB2Info.getDriverMessage());
				System.exit(1);
			}
	
				// Run the main() of the class named by the first argument with the remaining arguments
				Class c = Class.forName(args[0]);
				// getDeclaredMethod finds only a main declared in that class, not an inherited
				// one; invoking with a null target requires it to be static.
				Method m = c.getDeclaredMethod("main", new Class[] {args.getClass()});
				// The first argument names the class and is dropped; {"X", "a", "b"} passes {"a",
				// "b"}.
				String[] args2 = new String[args.length-1];
				System.arraycopy(args, 1, args2, 0, args2.length);
				m.invoke(null, new Object[] {args2});
				// Exit explicitly so the program ends even if threads started by the invoked main
				// are still running.
				System.exit(0); // exit when main() returns
			} catch (ClassNotFoundException e) {
				System.err.println(Messages.getMessage("ARY1405E",args[0]));
				System.exit(1);
			} catch (UnsatisfiedLinkError e) {
				System.err.println(Messages.getMessage("ARY1402E"));
				e.printStackTrace();
				printSystemProperties(System.err);
				System.exit(1);
			} catch (Throwable e) {
				System.err.println(Messages.getMessage("ARY1400E",e.getMessage()));
				e.printStackTrace();
				printSystemProperties(System.err);
				System.exit(1);
			}
		} else {
			try {
				// The look and feel is set before any Swing component is created, including the
				// license dialog, so every window uses it.
				chooseLookAndFeel();
				int nHasDays = LumLicense.validateLicense();
				if (nHasDays != -1) {
					String strTrial = Messages.getMessage(
							"RecoveryWizard.Trial_will_expire_in__898",
							new Integer(nHasDays));
					JOptionPane.showMessageDialog(
							null,
							strTrial,
							Messages.getMessage("RecoveryWizard.recoveryExpert"),
							JOptionPane.INFORMATION_MESSAGE);
				}
				DB2Info.loadDbDriver();
				if (!DB2Info.isDriverLoaded()) {
					JOptionPane.showMessageDialog(
							null,
							DB2Info.getDriverMessage(),
							Messages.getMessage("RecoveryWizard.recoveryExpert"),
							JOptionPane.ERROR_MESSAGE);
					System.exit(1);
				}
			recoveryExpert = new RecoveryWizard();
			} catch (UnsatisfiedLinkError e) {
				String msg = Messages.getMessage("ARY1402E");
				System.err.println(msg);
				e.printStackTrace();
				printSystemProperties(System.err);
				// The assignment to recoveryExpert is the last statement of the try, so it is
				// still null here and the dialog has no parent.
				JOptionPane.showMessageDialog(recoveryExpert, msg, Messages.getMessage("RecoveryWizard.recoveryExpert"), JOptionPane.ERROR_MESSAGE);
				System.exit(1);
			} catch (Throwable e) {
				String msg = Messages.getMessage("ARY1400E",e.getMessage());
				System.err.println(msg);
				e.printStackTrace();
				printSystemProperties(System.err);

				// If the image cannot be loaded, icon stays null and the dialog uses its default
				// error icon.
				ImageIcon icon = null;
				try {
					Class c = RecoveryWizard.class;
					icon = new ImageIcon(getImageResource(c,"RecoveryExpert.gif"));
				} catch (Exception e1) {}				
				JOptionPane.showMessageDialog(
					null, msg,
					Messages.getMessage("RecoveryWizard.recoveryExpert"),
					JOptionPane.ERROR_MESSAGE,icon);
				System.exit(1);
			}
		}
	}

	/**
	 * Writes every system property as key=value, used to diagnose startup failures.
	 */
	public static void printSystemProperties(PrintStream out) {
		for (Iterator i = System.getProperties().entrySet().iterator(); i.hasNext();) {
			Map.Entry e = (Map.Entry) i.next();
			out.print(e.getKey());
			out.print('=');
			out.println(e.getValue());
		}
	}

	public PathPanel getContentpanel4() {
		return contentpanel4;
	}

	public void setContentpanel4(PathPanel contentpanel4) {
		this.contentpanel4 = contentpanel4;
	}

	public boolean isObjectChanged() {
		return objectChanged;
	}

	public boolean isLeaveRollFwdPend() {
		return leaveRollFwdPend;
	}

	public void setLeaveRollFwdPend(boolean leaveRollFwdPend) {
		this.leaveRollFwdPend = leaveRollFwdPend;
	}

	public ButtonPanel getButtonPanel() {
		return buttonPanel;
	}

	public void setbuttonPanel(ButtonPanel buttonPanel) {
		this.buttonPanel = buttonPanel;
	}

	public String getSetToRecover() {
		return setToRecover;
	}

	public String getVersionToRecover() {
		return versionToRecover;
	}

	public OptionsPanel getContentpanel5() {
		return contentpanel5;
	}

	public void setContentpanel5(OptionsPanel contentpanel5) {
		this.contentpanel5 = contentpanel5;
	}

	public RecoveryTask getRecoveryTask() {
		return recoveryTask;
	}

	public boolean isResetWizard() {
		return resetWizard;
	}

	public void setRecoveryTask(RecoveryTask recoveryTask) {
		this.recoveryTask = recoveryTask;
	}

	public void setResetWizard(boolean resetWizard) {
		this.resetWizard = resetWizard;
	}

	public boolean isBackupNeeded() {
		return backupNeeded;
	}

	public JTextArea getJtaStatus() {
		return jtaStatus;
	}

	public void setBackupNeeded(boolean backupNeeded) {
		this.backupNeeded = backupNeeded;
	}

	public void setJtaStatus(JTextArea jtaStatus) {
		this.jtaStatus = jtaStatus;
	}

	public void setStrChooseDB(String[] strChooseDB) {
		this.strChooseDB = strChooseDB;
	}

	public DefaultListModel getLogDirListModel() {
		return logDirListModel;
	}

	public void setLogDirListModel(DefaultListModel logDirListModel) {
		this.logDirListModel = logDirListModel;
	}

	
	public GroupViewer getGroupViewer() {
		return groupViewer;
	}

	public void setGroupViewer(GroupViewer groupViewer) {
		this.groupViewer = groupViewer;
	}

	
	public RecoveryExpertMenuBar getRecexMenuBar() {
		return recexMenuBar;
	}


	public ObjectSelectionPanel getContentpanel2() {
		return contentpanel2;
	}

	public PITPanel getContentpanel3() {
		return contentpanel3;
	}

}
