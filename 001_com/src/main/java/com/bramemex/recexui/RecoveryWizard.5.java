package com.bramemex.recexui;

import com.bramemex.db2.CLIConnection;
import com.bramemex.db2.DB2Info;
import com.bramemex.db2.Logger;
import com.bramemex.db2.MiniLog;
import com.bramemex.db2.MiniLogSet;
import com.bramemex.db2.RecoveryParameters;
import com.bramemex.db2.RecoveryPath;
import com.bramemex.db2.Tablespace;
import com.bramemex.orrepository.ORToolBox;
import com.bramemex.util.misc.DateUtil;
import java.awt.Component;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 *
 * Table Recovery Wizard.
 *
 * @product     Recovery Expert
 *
 *
 */
public class RecoveryWizard extends JFrame {
	/**
	 * The variable to store the Frame Object.
	 */
	private JFrame frameRecoveryWizard;

	/**
	 * The number of nodes in case of a multi node
	 * environment.
	 */
	private int numNodes;

	/**
	 * The summary Panel.
	 */
	private JPanel summarypanel = new JPanel(false);

	/**
	 * The RecoveryParameter object.
	 */
	RecoveryParameters recoveryParameters = new RecoveryParameters();

	/**
	 * This is the Panel which is shown when we are
	 * for "Select Database" option.
	 */
	private ObjectSelectionPanel contentpanel2;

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

			recPath1.setPathType(2);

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
		// redone (action 8). If the path starts after the restore time, logs from the restore time
		// to the start are undone (action 2). Otherwise the image already matches and no logs are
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

		sql = "select_max(alter_time1)_from_systools.ary_tables";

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
				minRecoveryTS = DateUtil.formatTimestamp(tspace.getMinimumRecoveryTimestamp(),4);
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
		if (recoveryParameters.getObjectType() == 0) {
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
					DateUtil.formatTimestamp(earliest,4);
				ret[1] = DateUtil.formatTimestamp(latest,4);
			}
		} else if (recoveryParameters.getObjectType() == 1) {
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
					DateUtil.formatTimestamp(minilog.getBeginCoverage(),4);
				ret[1] = DateUtil.formatTimestamp(minilog.getEndCoverage(),4);
			}
		}
		return ret;
	}

	private StringBuffer addDbBiRfwdSummary(StringBuffer buf, String key1, String key2, String key3, String key4){
		// key1 and key2 describe recovery in place, key3 and key4 recovery into a target database.
		// key2 and key4 are used when the database was dropped, so no start timestamp is shown.
		if (recoveryParameters.getTargetDb() == null) {
			if (!recoveryParameters.isDatabaseDropped()) {
				buf.append(Messages.getMessage(key1, recoveryParameters.getDbAlias(), new Integer(recoveryParameters.getCLIConnection().getCurrentPartitionNumber()), DateUtil.parseTimestamp(recoveryParameters.getSelectedRecoveryPath().getStartTimestamp(),4)));
			}
			else {
				buf.append(Messages.getMessage(key2, recoveryParameters.getDbAlias()));
			}
		}
		else {
			if (!recoveryParameters.isDatabaseDropped()) {
				buf.append(Messages.getMessage(key3, recoveryParameters.getDbAlias(), DateUtil.parseTimestamp(recoveryParameters.getSelectedRecoveryPath().getStartTimestamp(),4), recoveryParameters.getTargetDb().toUpperCase()));
			}
			else {
				buf.append(Messages.getMessage(key4, recoveryParameters.getDbAlias(), recoveryParameters.getTargetDb().toUpperCase()));
			}
		}
		return buf;
	}

}
