package com.bramemex.recexui;

import com.bramemex.db2.DB2Info;
import com.bramemex.db2.Db2nodesCfg;
import com.bramemex.db2.Logger;
import com.bramemex.db2.ReApi;
import com.bramemex.db2.RecoveryParameters;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * @brief Class implementing Recovery UI
 */
public class RecoveryWizard extends JFrame {
	JFrame frameRecoveryWizard;

	int numNodes;

	private boolean resetWizard = true;

	String[] strChooseDB;
	ConnectionBox conbox;
	DBInfoPanel infopanel;
	DB2Info db2info = new DB2Info();
	ReApi reApi = new ReApi();

	private Date lastCatalogUpdateAsDate;
	private Date approxDbCreateTime;

	JComboBox otherdbComboBox5 = new JComboBox<>();

	private boolean backupNeeded;

	private JTextArea jtaStatus;

	JTabbedPane recoveryPane = new JTabbedPane();

	/** Global data structure for all of the recovery parameters */
	RecoveryParameters recoveryParameters = new RecoveryParameters();

	private RecoveryTask recoveryTask = null;

	/**
	 * Set notification actions on each of the wizard buttons
	 *
	 * @param panelNum
	 *            - number of the panel for which we are defining actions
	 * @param recoveryPanel
	 *            - tabbed pane holding the wizard panels
	 * @param currentPanel
	 *            - panel for which we are defining actions
	 * @param butPanel
	 *            - panel holding the Previous, Next and Run buttons
	 * @param prevPanel
	 *            - panel by going back
	 * @param nextPanel
	 *            - panel by going forward
	 */
	public void AssignButtonAction(final int panelNum, final JTabbedPane recoveryPanel, ContentPanel currentPanel, JPanel butPanel, final TabPanel prevPanel,
			final TabPanel nextPanel) {

		if (prevPanel != null) {
			// add actionListener for Previous buttons
			((JButton) butPanel.getComponent(0)).addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// With a dropped database, Previous on panel 5 jumps straight back to the
					// first tab, mirroring the Next jump from panel 1.
					if (recoveryParameters.isDatabaseDropped() && panelNum == 5){
						((JTabbedPane) getContentPane().getComponent(0)).setSelectedIndex(0);
					}else{
						((JTabbedPane) getContentPane().getComponent(0)).setSelectedComponent(prevPanel);
					}
				}
			});
		}

		if (nextPanel != null) {
			// add actionListener for the Next buttons
			((JButton) butPanel.getComponent(1)).addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// With a dropped database, Next on panel 1 skips to tab index 4, bypassing the
					// panels in between.
					if (recoveryParameters.isDatabaseDropped() && panelNum == 1){
						((JTabbedPane) getContentPane().getComponent(0)).setSelectedIndex(4);
					}else{
						((JTabbedPane) getContentPane().getComponent(0)).setSelectedComponent(nextPanel);
					}
				}
			});
		}

		((JButton) butPanel.getComponent(2)).addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				/*
				 * For path types 4 and above, the current time is used as the start timestamp
				 */
				if (recoveryParameters.getSelectedRecoveryPath().getPathType() >= 4) {
					String year = "", month = "", day = "", hour = "", minute = "", second = "";
					Calendar rightNow = Calendar.getInstance();
					String datetime = "";
					year = rightNow.get(Calendar.YEAR) + "/";
					// The month's leading zero is appended to the year string because month is
					// built as year plus the month number, not on its own.
					if (rightNow.get(Calendar.MONTH) + 1 < 10) 
						year += "0";
					month = year + Integer.toString(rightNow.get(Calendar.MONTH) + 1) + "/";
					if (rightNow.get(Calendar.DAY_OF_MONTH) < 10)
						month += "0";
					day = month + rightNow.get(Calendar.DAY_OF_MONTH);
					// Hour, minute and second each start empty and get a "0" prefix below 10, so
					// every part is exactly two digits.
					if (rightNow.get(Calendar.HOUR_OF_DAY) < 10)
						hour += "0";
					hour = hour + rightNow.get(Calendar.HOUR_OF_DAY);
					if (rightNow.get(Calendar.MINUTE) < 10)
						minute += "0";
					minute = minute + rightNow.get(Calendar.MINUTE);
					if (rightNow.get(Calendar.SECOND) < 10)
						second += "0";
					second = second + rightNow.get(Calendar.SECOND);

					// day holds "YYYY/MM/DD", so the substrings at offsets 0-4, 5-7 and 8-10 pick
					// out the digits, giving a 14-character "YYYYMMDDhhmmss" timestamp.
					datetime = day.substring(0, 4) + day.substring(5, 7) + day.substring(8, 10) + hour + minute + second;
					recoveryParameters.getSelectedRecoveryPath().setStartTimestamp(datetime);
				}

				if (recoveryParameters.isDatabaseDropped()) {
					int choice = JOptionPane.showConfirmDialog(frameRecoveryWizard, "The database will be restored to the default instance.\n" +
							"If you would like a different instance to be used, click\n" +
							"Yes to enter a username and password.  Otherwise,\n" +
							"click No to continue using the default instance.", "Recovery Expert", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
					if (choice == JOptionPane.YES_OPTION) {
						conbox.setTitle("Establish an instance attachment");	
						((JButton) ((JPanel) ((JPanel) conbox.getContentPane().getComponent(1)).getComponent(0)).getComponent(0)).setText("Attach");
						((JButton) ((JPanel) ((JPanel) conbox.getContentPane().getComponent(1)).getComponent(0)).getComponent(0)).setMnemonic('A');
						// The Attach button is enabled only when both text fields at rows 2 and 4
						// of the dialog hold non-blank text.
						if(((JTextField) ((JPanel) ((JPanel) conbox.getContentPane().getComponent(0)).getComponent(2)).getComponent(1)).getText().trim().equals("")||((JTextField) ((JPanel) ((JPanel) conbox.getContentPane().getComponent(0)).getComponent(4)).getComponent(1)).getText().trim().equals(""))
							((JButton) ((JPanel) ((JPanel) conbox.getContentPane().getComponent(1)).getComponent(0)).getComponent(0)).setEnabled(false);
						else 
							((JButton) ((JPanel) ((JPanel) conbox.getContentPane().getComponent(1)).getComponent(0)).getComponent(0)).setEnabled(true);
						numNodes = Db2nodesCfg.getNumNodes(recoveryParameters.getDbAlias());
						// The node panel is offered only for more than one node.
						conbox.enableNodePanel((numNodes > 1) ? true : false);
						conbox.setVisible(true);
						// The parameters change only if the dialog was confirmed; otherwise the
						// default instance settings stay as they were.
						if (conbox.getConnectPressed()) {
							recoveryParameters.setUsername(conbox.getUsername());
							recoveryParameters.setPassword(conbox.getPassword());
							recoveryParameters.setNodeNumber(conbox.getNodeNumber());
						}
					}
					
				}

				int i = JOptionPane.showConfirmDialog(frameRecoveryWizard, "Are you sure you want to Run Now?", "Recovery Expert", JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
				// Closing the dialog returns -1, which is also treated as cancel.
				if (i != JOptionPane.OK_OPTION) // anything but OK cancels the run
					return;

				// Disable tabs to prevent the user from changing the
				// options while Recovery is running
				recoveryPanel.setEnabledAt(0, false);
				recoveryPanel.setEnabledAt(1, false);
				recoveryPanel.setEnabledAt(2, false);
				recoveryPanel.setEnabledAt(3, false);
				recoveryPanel.setEnabledAt(4, false);
				((TabPanel)(recoveryPanel.getSelectedComponent())).disableAllButtons();
				
				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

				// When a backup is needed, the flag is true only if the selected path has a
				// backup; otherwise it is always true.
				if (backupNeeded)
					recoveryParameters.getSelectedRecoveryPath().setDoingNeededBackup(recoveryParameters.getSelectedRecoveryPath().getBackup() != null);
				else
					recoveryParameters.getSelectedRecoveryPath().setDoingNeededBackup(true);
				try {
					// Close any open connection before the recovery task starts
					if (!(null == recoveryParameters.getConnection())){
						DB2Info.closeConnection(recoveryParameters.getConnection());
						recoveryParameters.setConnection(null);
					}
					recoveryTask = new RecoveryTask(frameRecoveryWizard, jtaStatus, recoveryParameters);
					recoveryTask.setFinishCode(new Runnable() {
						public void run() {
							String dbAliasTmp;
							// The target database name is preferred over the alias when set.
							if (recoveryParameters.getTargetDb() == null)
								 dbAliasTmp = (String) recoveryParameters.getDbAlias().trim();
							else
								dbAliasTmp = recoveryParameters.getTargetDb().trim();
							recoveryParameters.setDbAlias("");
							// Reset the Wizard's GUI as if it is the first time the Wizard was run
							boolean isDbThere = true;
							// isDbThere stays true only when the alias is not already listed in
							// the first tab's combo box.
							int index=0;
							for(; index<((JComboBox)((JPanel)((JPanel)((JPanel)((JPanel)recoveryPanel.getComponentAt(0)).getComponent(1)).getComponent(0)).getComponent(0)).getComponent(1)).getItemCount(); index++)
								if (dbAliasTmp.equals(((JComboBox)((JPanel)((JPanel)((JPanel)((JPanel)recoveryPanel.getComponentAt(0)).getComponent(1)).getComponent(0)).getComponent(0)).getComponent(1)).getItemAt(index).toString().trim())){
									isDbThere = false;
									break;
								}
							// A new alias is added to both combo boxes and appended to
							// strChooseDB, which grows by one; for example 3 names become 4.
							if (isDbThere){
								((JComboBox)((JPanel)((JPanel)((JPanel)((JPanel)recoveryPanel.getComponentAt(0)).getComponent(1)).getComponent(0)).getComponent(0)).getComponent(1)).addItem(dbAliasTmp);
								((JComboBox)((JPanel)((JPanel)((JPanel)((JPanel)recoveryPanel.getComponentAt(0)).getComponent(1)).getComponent(0)).getComponent(0)).getComponent(1)).validate();
								otherdbComboBox5.addItem(dbAliasTmp);
								otherdbComboBox5.validate();
								String[] dbsFound = strChooseDB;
								strChooseDB = new String[dbsFound.length+1];
								for (int i1 = 0; i1 < dbsFound.length; i1++)
									strChooseDB[i1] = dbsFound[i1];
								strChooseDB[dbsFound.length] = dbAliasTmp;
								dbAliasTmp = null;
							}
							((JComboBox)((JPanel)((JPanel)((JPanel)((JPanel)recoveryPanel.getComponentAt(0)).getComponent(1)).getComponent(0)).getComponent(0)).getComponent(1)).setSelectedIndex(0);
							infopanel.setDatabase(null);
							((ContentPanel)((TabPanel)recoveryPane.getComponentAt(0)).getComponent(1)).updateDirScrollPane();
							((JLabel)((DBInfoPanel)((JPanel)((JPanel)recoveryPanel.getComponentAt(0)).getComponent(1)).getComponent(0)).getDroppedDbAliasPanel().getComponent(0)).setEnabled(false);
							((JTextField)((DBInfoPanel)((JPanel)((JPanel)recoveryPanel.getComponentAt(0)).getComponent(1)).getComponent(0)).getDroppedDbAliasPanel().getComponent(1)).setText("");
							((JTextField)((DBInfoPanel)((JPanel)((JPanel)recoveryPanel.getComponentAt(0)).getComponent(1)).getComponent(0)).getDroppedDbAliasPanel().getComponent(1)).setEnabled(false);
							// Only the first tab is re-enabled; tabs 1 to 4 stay disabled until
							// the wizard is driven again, and tab 5 is turned off.
							recoveryPanel.setEnabledAt(0, true);
							recoveryPanel.setEnabledAt(5, false);
							((JButton)((JPanel)((JPanel)((JPanel)recoveryPanel.getComponentAt(0)).getComponent(2)).getComponent(0)).getComponent(1)).setEnabled(false);
							recoveryParameters.setDbAlias("");
							setTitle("DB2 Recovery Expert");
							setCursor(Cursor.getDefaultCursor());
							resetWizard=true;
						}
					});
					recoveryTask.start();

				} catch (Exception exception) {
					setCursor(Cursor.getDefaultCursor());
					JOptionPane.showConfirmDialog(frameRecoveryWizard, exception.getMessage(), "Recovery Expert", JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE);
					Logger.getRootLogger().error( "Error in Recovery Task", exception );
					((JButton) ((JPanel) ((JPanel) ((JPanel) recoveryPanel.getComponentAt(5)).getComponent(2)).getComponent(0)).getComponent(0)).setEnabled(true);
				}
			}
		});
	}

	/**
	 * @brief Collects the log files recorded in the history file for a backup
	 *        image, paired with the rollforward overflow directory.
	 *
	 * @param imgTime - the backup image time to look up
	 * 
	 * @return logs[][] - a list of logs
	 */
	public String[][] getLogFilesFromHistoryFile(String imgTime) {
		// get logs required for this backup from DB
		String[][] logs = db2info.getLogFilesByImgTime();
		String overflowDir = recoveryParameters.getRollFwdOverflowPath();
		
		// A null overflow path becomes "" so every entry has a non-null directory.
		if (overflowDir ==null) overflowDir ="";	
		// endIndex ends up as the index of the first matching row, not the last one.
		int endIndex=-1, numLogs=0;
		// The rows for one image time are expected to be consecutive; the scan stops at the first
		// row after the matching run.
		for (int i = 0; i < logs.length; i++) {
			if (logs[i][0].equals(imgTime)) {
				if (endIndex < 0)
					endIndex = i;
				numLogs++;
			} else {
				if (endIndex >= 0)
					break;
			}
		}
		// No match yields one row of two empty strings rather than an empty array, so callers
		// always get at least one row.
		if (endIndex < 0) {
			String [][] retLogs = new String[1][2];
			retLogs[0][0] = "";
			retLogs[0][1] = "";
			return retLogs;
		}
		// Each matching row adds two entries, from columns 1 and 2, each paired with the overflow
		// directory; 3 matching rows give 6 entries.
		String [][] retLogs = new String[2*numLogs][2];
		for (int i = 0; i < numLogs; i++) {
			retLogs[i*2][0] = logs[endIndex+i][1];
			retLogs[i*2][1] = overflowDir;
			retLogs[i*2+1][0] = logs[endIndex+i][2];
			retLogs[i*2+1][1] = overflowDir;
		}
		return retLogs;
	}

	/**
	 * @brief Finds the log files for the given object and time range by log
	 *        analysis and splits each entry into its three values.
	 *
	 * @param tablespaceID - the tablespace id
	 * @param tableID - the table id, negative for the whole tablespace
	 * @param startTimeDT - start of the time range
	 * @param endTimeDT - end of the time range
	 * @return logs[][] - a list of logs
	 */
	public String[][] getLogFilesFromLogAnalysis(int tablespaceID, int tableID, String startTimeDT, String endTimeDT) {
		// Retrieve Storage Directory
		String sysstorage_path = getConfigurationValue(recoveryParameters.getDbAlias(), "sysstorage.path");
		
		String[] files = new String[0];
		
		boolean createTimeLogicall = true;
		
		// The comparison is made only when both dates are set.
		if(lastCatalogUpdateAsDate != null && approxDbCreateTime != null && lastCatalogUpdateAsDate.before(approxDbCreateTime)){
			createTimeLogicall = false;
		}
		
		// When the catalog was updated before the estimated creation time, no lookup is made and
		// the empty placeholder row is returned.
		if(createTimeLogicall){ // only look up log files when the catalog was not updated before the database was created
			
			// A 14-character "YYYYMMDDhhmmss" value is rewritten as "YYYY-MM-DD-hh.mm.ss"; other
			// lengths are passed on unchanged.
			if(startTimeDT.length()==14){
				startTimeDT = startTimeDT.substring(0,4)+"-"+startTimeDT.substring(4,6)+
								"-"+startTimeDT.substring(6,8)+"-"+startTimeDT.substring(8,10)+
								"."+startTimeDT.substring(10,12)+
								"."+startTimeDT.substring(12,14);
			}
			
			if(endTimeDT.length()==14){
				endTimeDT = endTimeDT.substring(0,4)+"-"+endTimeDT.substring(4,6)+
								"-"+endTimeDT.substring(6,8)+"-"+endTimeDT.substring(8,10)+
								"."+endTimeDT.substring(10,12)+
								"."+endTimeDT.substring(12,14);
			}
			
			// Swap the times if the end precedes the start
			if(endTimeDT.compareTo(startTimeDT)<0){
				String temp = startTimeDT;
				startTimeDT = endTimeDT;
				endTimeDT = temp;
			}
			
			// Object type -1 searches every tablespace from the catalog, overwriting the
			// tablespaceID argument on each pass.
			if (recoveryParameters.getObjectType()==RecoveryParameters.DATABASE) {
				Vector<String> vFiles = new Vector<String>();
				Vector tIIDs = db2info.getAllTids(recoveryParameters.getConnection());
				
				for(int i=0;i<tIIDs.size();i++){
					tablespaceID = Integer.parseInt(tIIDs.get(i).toString());
					
					String[] table_files = reApi.getLogFilesByTablespace(sysstorage_path, recoveryParameters.getDbAlias(),
							  												tablespaceID, startTimeDT, endTimeDT);
					// Duplicates are dropped and files are kept in the order they were first seen
					// across tablespaces.
					for (int j=0; j<table_files.length; j++) {
						boolean duplicate=false;
						for (int k=0; k<vFiles.size(); k++)
							if (table_files[j].equals(vFiles.get(k)))
								duplicate=true;
						if (!duplicate)
							vFiles.add(table_files[j]);
					}
				}
				
				files = new String[vFiles.size()];
				for (int j=0; j<vFiles.size(); j++)
					files[j] = vFiles.get(j);
				
			}else if (recoveryParameters.getObjectType() == RecoveryParameters.TABLESPACE) {
				files = reApi.getLogFilesByTablespace(sysstorage_path, recoveryParameters.getDbAlias(),
						  												tablespaceID, startTimeDT, endTimeDT);
			} else {
				// A negative table ID searches the whole tablespace instead of a single table.
				if (tableID < 0)
					files = reApi.getLogFilesByTablespace(sysstorage_path, recoveryParameters.getDbAlias(),
							  												tablespaceID, startTimeDT, endTimeDT);
				else
					files = reApi.getLogFilesByTable(sysstorage_path, recoveryParameters.getDbAlias(),
															tablespaceID, tableID, startTimeDT, endTimeDT);
			}
		}
		
		// An empty result becomes one row of three empty strings so callers always get at least
		// one row.
		if ( files.length == 0 ) {
			String[][] retLogs = new String[1][3];
			retLogs[0][0] = "";
			retLogs[0][1] = "";
			retLogs[0][2] = "";
			return retLogs;
		}
		
		String[][] logs = new String[files.length][3];
		
		for (int i=0; i<files.length; i++) {
			// Each entry must have at least three ';'-separated fields, or nextToken throws; any
			// extra fields are ignored.
			StringTokenizer st = new StringTokenizer(files[i], ";");
			logs[i][0] = st.nextToken().trim();
			logs[i][1] = st.nextToken().trim();
			logs[i][2] = st.nextToken().trim();
		}
		
		return logs;
	}
}
