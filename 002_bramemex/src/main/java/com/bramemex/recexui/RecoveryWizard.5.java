/*
 * Builds the recovery-path panel when the user leaves the point-in-time panel. The chosen point in
 * time, or the current time for end of logs, becomes a 14-digit restore timestamp, and the window
 * is retitled. When the alias, object or point in time changed, or a force flag is set, every
 * candidate recovery path for a database, tablespace or table is recomputed into one list in
 * recoveryParameters; six slots, indexed like path types, keep each type's cheapest list index and
 * cost, and the cheapest filled slot becomes the selected path. The panel is then rebuilt with a
 * radio button, cost label and details button per shown slot, later tabs are enabled only if a row
 * is shown, and warnings appear when the catalog stamp is not newer than the times the paths
 * depend on. Fields such as prevSelectedRbtn, prevdb3, objectChanged and lavrRunSinceLastLP3 carry
 * state between calls, and timestampSelPanel, both radio buttons, thisdate and
 * lastCatalogUpdateTimestamp must be set before the call.
 */
package com.bramemex.recexui;
import com.bramemex.db2.CLIConnection;
import com.bramemex.db2.DB2Info;
import com.bramemex.db2.HistoryFile;
import com.bramemex.db2.Logger;
import com.bramemex.db2.RecoveryParameters;
import com.bramemex.db2.RecoveryPath;
import com.bramemex.db2.Tablespace;
import com.bramemex.orrepository.ORToolBox;
import com.bramemex.util.misc.DateUtil;
import com.bramemex.util.ui.DateTime;
import com.bramemex.util.ui.TimestampSelectionPanel;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

public class RecoveryWizard extends JFrame
{
  /**
   * Parent window for the dialogs that warn about stale log archive meta data near the end of
   * LeavePanel3.
   */
  RecoveryWizard recoveryWizard;
  /**
   * Parent window for the RecoveryPathDetails dialogs opened by the details buttons and for the
   * warning about online backups.
   */
  JFrame frameRecoveryWizard;
  /**
   * Node or partition count; above 1, paths that roll forward are withheld and only set
   * multiNodePath, so the empty panel can explain the manual per-node procedure instead.
   */
  int numNodes;
  /**
   * thisdate, thishour, thismin and thissec are joined into thisStamp for the staleness warning;
   * thisdate is read at positions 0-4, 5-7 and 8-10, so it needs at least 10 characters when
   * LeavePanel3 runs, and only two-digit time parts keep thisStamp at 14 digits for the string
   * comparison with catalogStamp.
   */
  private String thisdate = "";
  private String thishour = "";
  private String thismin = "";
  private String thissec = "";

  /**
   * Set true by callers to force the path list to be rebuilt on the next LeavePanel3; the rebuild
   * clears it again after the listeners are wired.
   */
  boolean objectChanged = false;
  /**
   * True when this call's restore point differs from the previous call's, which forces the paths
   * to be recomputed.
   */
  private boolean pitChanged = false;
  /**
   * Number of radio-button rows actually shown on the rebuilt panel; zero disables tabs 4 and 5
   * and sends the user back to tab 3 if they jumped ahead.
   */
  private int numPathTypes = 0;
  /**
   * Supplies the date, hour, minute and second strings of a point-in-time restore.
   */
  TimestampSelectionPanel timestampSelPanel;
  /**
   * pitRbtn and eolRbtn are the point-in-time and end-of-logs choices; LeavePanel3 reads only
   * which one is selected.
   */
  private JRadioButton pitRbtn;
  private JRadioButton eolRbtn;
  /**
   * Queried for backup images, version rows, table counts, tablespace lists and whether the
   * repository tables exist.
   */
  DB2Info db2info = new DB2Info();
  /**
   * Read at positions 0-19 as a dashed timestamp and reduced to 14 digits, then compared as a
   * string with the restore time, image times and thisStamp to decide the staleness warning.
   */
  String lastCatalogUpdateTimestamp;
  /**
   * Database alias used by the last rebuild; a different alias on the next call forces the paths
   * to be recomputed.
   */
  String prevdb3 = "";
  /**
   * When true, forces one rebuild of the paths and is reset to false by that rebuild.
   */
  boolean lavrRunSinceLastLP3 = false;
  /**
   * Which radio button was selected when the last call ended: -1 before any call, 0 for point in
   * time, 1 for end of logs; the timestamp logic compares against it before updating it.
   */
  int prevSelectedRbtn = -1;

  /**
   * Chooses the longer warning texts, which add that paths with online images are not shown;
   * LeavePanel3 sets it to false on entry.
   */
  boolean warnOnlineBackup;
  /**
   * Six radio buttons, one per path slot, reused across rebuilds; only the rows actually shown are
   * added to the new ButtonGroup of each rebuild.
   */
  JRadioButton pathRadioButtons[] = { new JRadioButton(), new JRadioButton(), new JRadioButton(), new JRadioButton(), new JRadioButton(), new JRadioButton() };
  /**
   * Details buttons per slot, recreated disabled with the label "..." on each rebuild; clicking a
   * radio row enables only that row's button.
   */
  JButton pathButtons[];
  /**
   * Cost labels per slot, recreated on each rebuild and rewritten when a details dialog switches
   * the slot to another path.
   */
  JLabel pathCostLabels[];
  /**
   * Details dialog last opened for each slot; all six are set to null at the start of a rebuild.
   */
  private RecoveryPathDetails recPathDetails[] = {null, null, null, null, null, null};
  /**
   * Listener last added to each reused radio button; replaced on every rebuild.
   */
  private ActionListener pathRadioListeners[] = {null, null, null, null, null, null};
  /**
   * Shared recovery state: restore point, object, connection, credentials, the full path list, and
   * per slot the displayed list index and lowest cost.
   */
  RecoveryParameters recoveryParameters = new RecoveryParameters();


/**
 * Recomputes the restore point and, only when something changed, all recovery paths, then rebuilds
 * recoveryPathPanel and wires its listeners; optionsPanel is only passed on to LeavePanel4 when a
 * tab after index 3 is already selected. Swing updates and database queries both run on the
 * calling thread.
 */
public void LeavePanel3(JTabbedPane tabbedPane, ContentPanel recoveryPathPanel, ContentPanel optionsPanel)
{
  // Set when a roll-forward path is withheld because numNodes is above 1; it is only read to
  // choose the message of an empty panel.
  boolean multiNodePath = false;
  // Reset on each call so a value left by an earlier call cannot select the longer warning texts.
  warnOnlineBackup = false;

  String timeDate = timestampSelPanel.getDate();
  String timeHour = timestampSelPanel.getHour();
  String timeMin = timestampSelPanel.getMinute();
  String timeSec = timestampSelPanel.getSecond();
  DateTime newDateTime = new DateTime();
  // The converted date is sliced as month at 0-2, day at 3-5 and year at 6-10, giving year, month,
  // day, hour, minute, second; two-digit time parts such as "09" for hour 9 give the 14 digits the
  // string comparisons below rely on.
  String convertedDate = newDateTime.convertStringToAnotherDateFormat(timeDate, 1);
  String restoreTimestamp = new StringBuffer(convertedDate.substring(6,10))
                             .append(convertedDate.substring(0,2))
                             .append(convertedDate.substring(3,5))
                             .append(timeHour).append(timeMin).append(timeSec)
                             .toString();

  // Point in time: the new timestamp is stored and a rebuild forced when the previous call ended
  // on end of logs (1) or when the value differs from the stored one; an unchanged value keeps the
  // previous paths.
  if (pitRbtn.isSelected()) {
    if (prevSelectedRbtn == 1) {
      pitChanged = true;
      recoveryParameters.setRestoreTimestamp(restoreTimestamp);
    }
    else if (restoreTimestamp.compareTo(recoveryParameters.getRestoreTimestamp()) != 0) {
      pitChanged = true;
      recoveryParameters.setRestoreTimestamp(restoreTimestamp);
    }
    else {
      pitChanged = false;
    }
  }

  else {
    // End of logs: on the first call, or when switching from point in time, the current time
    // becomes the restore timestamp; staying on end of logs keeps the old value, so the paths are
    // not rebuilt just because time has passed.
    if (prevSelectedRbtn != 1) {
      pitChanged = true;
      Calendar now = Calendar.getInstance();
      String calNow = Integer.toString(now.get(Calendar.YEAR));
      // Calendar.MONTH counts from 0, hence the +1; each part below 10 gets a leading zero first,
      // so 9:05:03 in the morning ends in 090503 and the stamp stays 14 digits long.
      if (now.get(Calendar.MONTH)+1 < 10) calNow = new StringBuffer(calNow).append("0").toString();
      calNow = new StringBuffer(calNow).append(Integer.toString(now.get(Calendar.MONTH)+1)).toString();
      if (now.get(Calendar.DAY_OF_MONTH) < 10) calNow = new StringBuffer(calNow).append("0").toString();
      calNow = new StringBuffer(calNow).append(now.get(Calendar.DAY_OF_MONTH)).toString();
      if (now.get(Calendar.HOUR_OF_DAY) < 10) calNow = new StringBuffer(calNow).append("0").toString();
      calNow = new StringBuffer(calNow).append(now.get(Calendar.HOUR_OF_DAY)).toString();
      if (now.get(Calendar.MINUTE) < 10) calNow = new StringBuffer(calNow).append("0").toString();
      calNow = new StringBuffer(calNow).append(now.get(Calendar.MINUTE)).toString();
      if (now.get(Calendar.SECOND) < 10) calNow = new StringBuffer(calNow).append("0").toString();
      calNow = new StringBuffer(calNow).append(now.get(Calendar.SECOND)).toString();
      recoveryParameters.setRestoreTimestamp(calNow);
    }
    else {
      pitChanged = false;
    }
  }
  // Dashed form of the restore point, used as the start of every range passed to
  // tableOrTablespaceAlteredInRange below.
  String dashedRestoreStamp = new StringBuffer(recoveryParameters.getRestoreDate().replace('/', '-')).append(" ").append(recoveryParameters.getRestoreTime()).toString();

  // Recorded only after the comparisons above, which need the previous call's choice.
  if (pitRbtn.isSelected()) {
    prevSelectedRbtn = 0;
  }
  else {
    prevSelectedRbtn = 1;
  }

  // Set before any path is built, because doToEndOfLogs is read by the title and by several path
  // rules below.
  recoveryParameters.setToEndOfLogs(eolRbtn.isSelected());

  // Text used only in the window title.
  String recoveryStopTime = "end of logs";
  if (!recoveryParameters.doToEndOfLogs()) {
    recoveryStopTime = new StringBuffer(recoveryParameters.getRestoreDate()).append(" ").append(recoveryParameters.getRestoreTime()).toString();
  }

  // Compared as a string with column 1 of the stop-time rows, so both sides need one layout for
  // the ordering to be meaningful.
  String restoreStamp = new StringBuffer(recoveryParameters.getRestoreDate()).append(" ").append(recoveryParameters.getRestoreTime()).toString();
  String stopTimeStampsAndNodes[][] = getRecoveryStopTimes();
  String prevStopTimestamp = "";
  int prevStopTimeIndex = -1;
  String nextStopTimestamp = "";
  // A nextStopTimeIndex equal to the row count means no stop time follows the restore point; -1
  // means there are no stop times at all.
  int nextStopTimeIndex = stopTimeStampsAndNodes.length;
  // An empty first cell marks an empty stop-time result; then every backup image passes the window
  // filter below through its last clause.
  if (stopTimeStampsAndNodes[0][0].equals("")) {
    nextStopTimeIndex = -1;
  }
  else {
    // Walks the rows while column 1 is earlier than the restore point, so it relies on ascending
    // order; with rows at 01:00, 02:00 and 03:00 on the restore day and a restore at 02:30, prev
    // ends at index 1 and next at index 2.
    for (int i = 0; i < stopTimeStampsAndNodes.length && stopTimeStampsAndNodes[i][1].trim().compareTo(restoreStamp) < 0; i++) {
      prevStopTimestamp = stopTimeStampsAndNodes[i][1].trim();
      prevStopTimeIndex = i;
    }
    // If every row is earlier, prevStopTimeIndex is the last index and next keeps the row count
    // and its initial timestamp; otherwise next takes column 0 of the following row, not column 1.
    if (prevStopTimeIndex < stopTimeStampsAndNodes.length - 1) {
      nextStopTimestamp = stopTimeStampsAndNodes[prevStopTimeIndex + 1][0];
      nextStopTimeIndex = prevStopTimeIndex + 1;
    }
  }

  // The title names the database alias, the tablespace or table if any, and the stop time.
  if (recoveryParameters.getObjectType() == RecoveryParameters.DATABASE) {
    setTitle(new StringBuffer("DB2 Recovery Expert - Database ")
        .append(recoveryParameters.getDbAlias()).append(" to ").append(recoveryStopTime).toString());
    // A recovery into another target database adds that name to the title.
    if (recoveryParameters.getTargetDb() != null) {
      setTitle(new StringBuffer(getTitle()).append(" - Recover as ").append(recoveryParameters.getTargetDb()).toString());
    }
  }
  else if (recoveryParameters.getObjectType() == RecoveryParameters.TABLESPACE) {
    setTitle(new StringBuffer("DB2 Recovery Expert - Database ")
        .append(recoveryParameters.getDbAlias()).append(" - Tablespace ").append(recoveryParameters.getTablespace())
        .append(" to ").append(recoveryStopTime).toString());
  }
  else {
    setTitle(new StringBuffer("DB2 Recovery Expert - Database ")
          .append(recoveryParameters.getDbAlias()).append(" - Table ").append(recoveryParameters.getTable())
          .append(" to ").append(recoveryStopTime).toString());
  }

  // Paths are recomputed only on a new alias, object or point in time or a set force flag;
  // otherwise the earlier list and panel remain and execution jumps to the details button and the
  // warnings.
  if (!recoveryParameters.getDbAlias().equals(prevdb3) || objectChanged || pitChanged || lavrRunSinceLastLP3) {
    lavrRunSinceLastLP3 = false;
    prevdb3 = recoveryParameters.getDbAlias();

  // Get the available paths for this recovery
    for (int c = 0; c < 6; c++) {
      recoveryParameters.setDisplayedRecoveryPathIndex(c, -1);
      recoveryParameters.setLowestCost(c, -1L);
      recPathDetails[c] = null;
    }
    // Shown rows are counted again from zero for this rebuild.
    numPathTypes = 0;
    boolean imageWasOnline = false;
    if (recoveryParameters.getObjectType() == RecoveryParameters.DATABASE) {
      // Database: each qualifying backup image can add one slot-0 candidate, then one log-only
      // UNDO candidate may be added for slot 4.
      List pathVect = new ArrayList();
      // This first query, made with the restore timestamp, only tests whether its first cell holds
      // a value; the images themselves come from a second query with null in that argument.
      if (!db2info.getBackupImages(
          recoveryParameters.getConnection(),
          recoveryParameters.getDbAlias(),
          "",
          "",
          "",
          "",
          "",
          recoveryParameters.getRestoreTimestamp(),
          -1)[0][0].trim().equals("")) {
        String dbBackupImages[][] = db2info.getBackupImages(
            recoveryParameters.getConnection(),
            recoveryParameters.getDbAlias(),
            "",
            "",
            "",
            "",
            "",
            null,
            -1);
        for (int i = 0; i < dbBackupImages.length; i++) {
          // Keeps images lying between the stop times around the restore point. An empty string
          // compares lower than any non-empty one, so with no earlier stop the first clause still
          // tests the end, and with no later stop the comparison with next fails, which the third
          // clause covers by index.
          if ((prevStopTimestamp.compareTo(dbBackupImages[i][3].trim()) < 0 && nextStopTimestamp.compareTo(dbBackupImages[i][4].trim()) > 0) ||
              (prevStopTimeIndex == -1 && nextStopTimestamp.compareTo(dbBackupImages[i][4].trim()) > 0) ||
              (prevStopTimestamp.compareTo(dbBackupImages[i][3].trim()) < 0 && nextStopTimeIndex == stopTimeStampsAndNodes.length) ||
              (nextStopTimeIndex == -1)) {
            RecoveryPath path = new RecoveryPath();
            path.setPathType(RecoveryPath.BIRESTORE_RFWDLOGUNDO);
            path.setVersion(null);
            // Columns used from each image row: 2 holds the kind text tested for Offline, 3 the
            // start and 4 the end timestamp.
            path.setBackupImage(dbBackupImages[i]);
            String imageStartTimestamp = dbBackupImages[i][3];
            String imageEndTimestamp = dbBackupImages[i][4];

            // Takes year, month, day, hour, minute and second from fixed positions of a
            // 19-character stamp such as YYYY-MM-DD hh:mm:ss, giving 14 digits; the separators are
            // ignored and a shorter value throws StringIndexOutOfBoundsException.
            path.setStartTimestamp(new StringBuffer(imageStartTimestamp.substring(0, 4))
                                        .append(imageStartTimestamp.substring(5, 7))
                                        .append(imageStartTimestamp.substring(8, 10))
                                        .append(imageStartTimestamp.substring(11, 13))
                                        .append(imageStartTimestamp.substring(14, 16))
                                        .append(imageStartTimestamp.substring(17, 19))
                                        .toString());
            path.setImageEndTimestamp(new StringBuffer(imageEndTimestamp.substring(0, 4))
                                           .append(imageEndTimestamp.substring(5, 7))
                                           .append(imageEndTimestamp.substring(8, 10))
                                           .append(imageEndTimestamp.substring(11, 13))
                                           .append(imageEndTimestamp.substring(14, 16))
                                           .append(imageEndTimestamp.substring(17, 19))
                                           .toString());
            // The image's tablespace list comes from the history-file entry found by alias and
            // image start time.
            try {
              path.setTablespaceList(HistoryFile.getBackupImage(recoveryParameters.getDbAlias(), DateUtil.parseTimestamp(path.getStartTimestamp(), DateUtil.FOURTEEN_DIGIT)).getTablespaces(), db2info, recoveryParameters.getConnection(), path.getStartTimestamp());
            }
            catch (SQLException e) {
              // On a query failure the path gets no tablespace list but is still costed and may be
              // offered.
              path.setTablespaceList(null, null, null, null);
            }

            // Set only for online images that run past the restore point, when an alteration is
            // found between the restore point and the image end; it excludes the path.
            boolean tableOrTablespaceWasAltered = false;
            // True when the path needs log work but roll forward is disabled, which excludes it;
            // paths with no follow-up leave it false and are offered anyway.
            boolean tempBoolean = false;
            // Offline image, with three cases by where the restore timestamp falls. If the image
            // ended before it, the path rolls forward (RFWD_ONLY). If the image started after it,
            // the path restores and then UNDOes from the DB2 logs between the restore timestamp
            // and the image start (LOGUNDO_ONLY). If the restore timestamp is inside the image window,
            // it is a plain restore (NO_FOLLOWUP).
            if (dbBackupImages[i][2].trim().endsWith("Offline")) {
              if (path.getImageEndTimestamp().compareTo(recoveryParameters.getRestoreTimestamp()) < 0) {
                path.setRollForwardLogFiles(getLogFilesFromHistoryFile(path.getStartTimestamp()));
                String analysisLogFiles[][] = getLogFilesFromLogAnalysis(-1, -1, path.getStartTimestamp(), recoveryParameters.getRestoreTimestamp());
                // The roll-forward cost is half the counted records, so 401 records give 200 by
                // integer division; a negative count, meaning none could be counted, costs a fixed
                // 5.
                path.setLogFiles(null);
                path.setFollowupAction(RecoveryPath.RFWD_ONLY);
                long numRecs = getNumRecs(analysisLogFiles);
                if (numRecs < 0) {
                  path.setFollowupCost(5L);
                }
                else {
                  path.setFollowupCost(numRecs/2);
                }
                path.setRadioButtonLabel("Restore from a backup image and roll forward");
                tempBoolean = !recoveryParameters.isRollFwdEnabled();
              }
              else if (path.getStartTimestamp().compareTo(recoveryParameters.getRestoreTimestamp()) > 0)
              {
                path.setRollForwardLogFiles(null);
                // The UNDO range runs from the restore point to the image start; a negative record
                // count is clamped to 0 so the path still qualifies.
                path.setLogFiles(getLogFilesFromLogAnalysis(-1, -1, recoveryParameters.getRestoreTimestamp(), path.getStartTimestamp()));
                path.setFollowupAction(RecoveryPath.LOGUNDO_ONLY);
                path.setFollowupCost(getNumRecs(path.getLogFiles()));
                if (path.getFollowupCost() < 0) {
                  path.setFollowupCost(0L);
                }
                path.setRadioButtonLabel("Restore from a backup image and UNDO using the DB2 logs");
                tempBoolean = !recoveryParameters.isRollFwdEnabled();
              }
              else {
                path.setRollForwardLogFiles(null);
                path.setLogFiles(null);
                path.setFollowupAction(RecoveryPath.NO_FOLLOWUP);
                path.setFollowupCost(0L);
                path.setRadioButtonLabel("Restore from a backup image");
              }
            }
            else if (path.getImageEndTimestamp().compareTo(recoveryParameters.getRestoreTimestamp()) <= 0) {
              // Online image ending at or before the restore point: restore and roll forward as in
              // the offline case, records counted from the image start.
              path.setRollForwardLogFiles(getLogFilesFromHistoryFile(path.getStartTimestamp()));
              String analysisLogFiles[][] = getLogFilesFromLogAnalysis(-1, -1, path.getStartTimestamp(), recoveryParameters.getRestoreTimestamp());
              path.setLogFiles(null);
              path.setFollowupAction(RecoveryPath.RFWD_ONLY);
              long numRecs = getNumRecs(analysisLogFiles);
              if (numRecs < 0) {
                path.setFollowupCost(5L);
              }
              else {
                path.setFollowupCost(numRecs/2);
              }
              path.setRadioButtonLabel("Restore from a backup image and roll forward");
              tempBoolean = !recoveryParameters.isRollFwdEnabled();
            }
            else {
              // Online image that runs past the restore timestamp. The restore must roll forward
              // to the image end and then UNDO back to the restore timestamp (RFWD_LOGUNDO). The cost
              // is half the roll-forward records, or 5 if uncounted, plus the UNDO records: 400
              // and 30 give 230.
              path.setRollForwardLogFiles(getLogFilesFromHistoryFile(path.getStartTimestamp()));
              // Roll-forward records are counted from image start to image end, while the UNDO
              // records run from the restore point to the image end.
              String analysisLogFiles[][] = getLogFilesFromLogAnalysis(-1, -1, path.getStartTimestamp(), path.getImageEndTimestamp());
              path.setLogFiles(getLogFilesFromLogAnalysis(-1, -1, recoveryParameters.getRestoreTimestamp(), path.getImageEndTimestamp()));
              path.setFollowupAction(RecoveryPath.RFWD_LOGUNDO);
              // Roll forward stops at the image end, where the UNDO starts.
              path.setRollFwdTimestamp(path.getImageEndTimestamp());
              long numRecs = getNumRecs(analysisLogFiles);
              if (numRecs < 0) {
                path.setFollowupCost(5L + getNumRecs(path.getLogFiles()));
              }
              else {
                path.setFollowupCost((numRecs/2) + getNumRecs(path.getLogFiles()));
              }
              path.setRadioButtonLabel("Restore from a backup image; roll forward to the end time of the online backup and then UNDO using the DB2 logs");
              // Dashed image end, which closes the alteration range checked from the restore
              // point.
              String stopTimestamp = new StringBuffer(path.getImageEndDate().replace('/', '-')).append(" ").append(path.getImageEndTime()).toString();
              try {
                // Without both repository tables the alteration cannot be checked, so the path
                // counts as altered and is dropped; a failed query instead logs and leaves it
                // false, keeping the path.
                if (db2info.getRTablespacesExists() && db2info.getRTablesExists())
                  tableOrTablespaceWasAltered = ORToolBox.tableOrTablespaceAlteredInRange(dashedRestoreStamp, stopTimestamp, null, recoveryParameters.getConnection());
                else
                  tableOrTablespaceWasAltered = true;
              }
              catch (SQLException repException) {
                Logger.getRootLogger().error("Error finding if table or tablespace was altered", repException);
              }
              tempBoolean = !recoveryParameters.isRollFwdEnabled();
            }

            path.setMinilogs(null);

            // Action cost is the elapsed time from getElapsedTimeForBackup times 20, so an elapsed
            // value of 6 costs 120; a negative elapsed value gives a negative cost, which the test
            // below rejects.
            path.setActionCost(getElapsedTimeForBackup(path.getStartTimestamp(), path.getImageEndTimestamp()) * 20L);

            // Must follow both cost setters so the total is computed from their final values.
            path.setTotalCost();
            if (path.getActionCost() >= 0 && path.getFollowupCost() >= 0 && !tableOrTablespaceWasAltered && !tempBoolean) {
              // On more than one node, paths that roll forward (RFWD_ONLY and RFWD_LOGUNDO) are not offered.
              // multiNodePath only records that, so the empty-panel message can explain the manual
              // procedure.
              if (numNodes > 1 && (path.getFollowupAction() == RecoveryPath.RFWD_ONLY || path.getFollowupAction() == RecoveryPath.RFWD_LOGUNDO)) {
                multiNodePath = true;
              }
              else {
                // Slot 0 keeps the cheapest image path: the first one, then only a strictly lower
                // total, so ties keep the earlier image; the index stored is the list position the
                // path is about to take.
                if (recoveryParameters.getLowestCost(0) < 0 || path.getTotalCost() < recoveryParameters.getLowestCost(0)) {
                  recoveryParameters.setLowestCost(0, path.getTotalCost());
                  recoveryParameters.setDisplayedRecoveryPathIndex(0, pathVect.size());
                }
                // Every qualifying path goes into the list, not only the slot's cheapest one.
                pathVect.add(path);
              }
            }
          }
        }
      }

      // Starts true, so a missing repository table or a failed query leaves the log-only path out.
      boolean tableOrTablespaceWasAltered = true;
      try {
        if (db2info.getRTablespacesExists() && db2info.getRTablesExists())
          tableOrTablespaceWasAltered = ORToolBox.tableOrTablespaceAlteredInRange(dashedRestoreStamp, null, null, recoveryParameters.getConnection());
      }
      catch (SQLException repException) {
        Logger.getRootLogger().error("Error finding if table or tablespace was altered", repException);
      }

      // Log-only UNDO (LOGUNDO) is offered only for an in-place recovery with no target database,
      // to a point in time, with nothing altered since the restore point and roll forward enabled.
      if ((recoveryParameters.getTargetDb() == null) &&
           !recoveryParameters.doToEndOfLogs() && !tableOrTablespaceWasAltered &&
           recoveryParameters.isRollFwdEnabled()) {
        // Log-only UNDO path: no backup image is restored; it UNDOes from the restore point up to
        // the current time.
        RecoveryPath path = new RecoveryPath();
        path.setPathType(RecoveryPath.LOGUNDO);
        path.setVersion(null);
        path.setBackupImage(null);

        String currentTimeHour = "";
        String currentTimeMin = "";
        String currentTimeSec = "";
        // Builds a slashed year/month/day with zero padding and then slices it, so positions 5-7
        // and 8-10 must hold month and day; the time parts are padded to two digits in the same
        // way.
        Calendar now = Calendar.getInstance();
        String tempStamp = new StringBuffer()
                               .append(now.get(Calendar.YEAR))
                               .append("/")
                               .toString();
        if (now.get(Calendar.MONTH)+1 < 10)
          tempStamp = new StringBuffer(tempStamp).append("0").toString();
        tempStamp = new StringBuffer(tempStamp)
                           .append(Integer.toString(now.get(Calendar.MONTH)+1))
                           .append("/")
                           .toString();
        if (now.get(Calendar.DAY_OF_MONTH) < 10)
          tempStamp = new StringBuffer(tempStamp).append("0").toString();
        tempStamp = new StringBuffer(tempStamp)
                           .append(Integer.toString(now.get(Calendar.DAY_OF_MONTH)))
                           .toString();
        if (now.get(Calendar.HOUR_OF_DAY) < 10)
          currentTimeHour = new StringBuffer(currentTimeHour).append("0").toString();
        currentTimeHour = new StringBuffer(currentTimeHour)
                               .append(Integer.toString(now.get(Calendar.HOUR_OF_DAY)))
                               .toString();
        if (now.get(Calendar.MINUTE) < 10)
          currentTimeMin = new StringBuffer(currentTimeMin).append("0").toString();
        currentTimeMin = new StringBuffer(currentTimeMin)
                              .append(Integer.toString(now.get(Calendar.MINUTE)))
                              .toString();
        if (now.get(Calendar.SECOND) < 10)
          currentTimeSec = new StringBuffer(currentTimeSec).append("0").toString();
        currentTimeSec = new StringBuffer(currentTimeSec)
                              .append(Integer.toString(now.get(Calendar.SECOND)))
                              .toString();
        // The start of this path is the current time, which also ends the UNDO log range.
        path.setStartTimestamp(new StringBuffer(tempStamp.substring(0, 4))
                                    .append(tempStamp.substring(5, 7))
                                    .append(tempStamp.substring(8, 10))
                                    .append(currentTimeHour).append(currentTimeMin)
                                    .append(currentTimeSec).toString());
        path.setTablespaceList(null, null, null, null);
        path.setImageEndTimestamp(null);

        path.setRollForwardLogFiles(null);
        path.setLogFiles(getLogFilesFromLogAnalysis(-1, -1, recoveryParameters.getRestoreTimestamp(), path.getStartTimestamp()));
        path.setMinilogs(null);

        path.setFollowupAction(RecoveryPath.NO_FOLLOWUP);
        // Here the UNDO records are the action cost rather than a follow-up cost; a negative count
        // costs 0.
        path.setActionCost(getNumRecs(path.getLogFiles()));
        if (path.getActionCost() < 0) {
          path.setActionCost(0L);
        }
        path.setFollowupCost(0L);

        path.setRadioButtonLabel("UNDO SQL using the DB2 logs");
        path.setTotalCost();

        if (path.getActionCost() >= 0 && path.getFollowupCost() >= 0) {
          // Only one log-only path can exist, so slot 4 is set directly without comparing.
          recoveryParameters.setLowestCost(4, path.getTotalCost());
          recoveryParameters.setDisplayedRecoveryPathIndex(4, pathVect.size());
          pathVect.add(path);
        }
      }

      // Picks the selected path: the filled slot with the lowest cost, the lower slot winning
      // ties; slot 0 at 300 and slot 4 at 120 select slot 4's path.
      recoveryParameters.setLowestOverallCost(-1L);
      for (int i = 0; i < 6; i++) {
        if (recoveryParameters.getDisplayedRecoveryPathIndex(i) >= 0 && (recoveryParameters.getLowestOverallCost() < 0 || recoveryParameters.getLowestCost(i) < recoveryParameters.getLowestOverallCost())) {
          recoveryParameters.setLowestOverallCost(recoveryParameters.getLowestCost(i));
          recoveryParameters.setSelectedRecoveryPathIndex(recoveryParameters.getDisplayedRecoveryPathIndex(i));
        }
      }
      // Replaces the whole list, which may be empty, so the list indices saved in the slots refer
      // to this list.
      recoveryParameters.setRecoveryPaths(pathVect);
    }

    else if (recoveryParameters.getObjectType() == RecoveryParameters.TABLESPACE) {
      // Tablespace: candidate paths for slots 0 to 4 come from the first version row and the
      // backup images within its range.
      List pathVect = new ArrayList();
      // Version rows for the tablespace at the restore timestamp; only row 0 is used below.
      String tsVersions[][] = db2info.getTablespaceList(
          recoveryParameters.getConnection(),
          recoveryParameters.getTablespace(),
          null,
          recoveryParameters.getRestoreTimestamp(),
          false);
      boolean warnable = true;
      String dashedTimestamp = new StringBuffer(recoveryParameters.getRestoreDate().replace('/', '-')).append(" ").append(recoveryParameters.getRestoreTime()).toString();

      // Row 0 applies only if the restore point lies in its range: not before column 8 and, when
      // column 9 holds a value, not after it; otherwise the row is blanked and treated as no
      // version.
      if (dashedTimestamp.compareTo(tsVersions[0][8]) < 0) {
        warnable = false;
      }
      else if (dashedTimestamp.compareTo(tsVersions[0][9]) > 0 && !tsVersions[0][9].trim().equals("")) {
        warnable = false;
      }
      if (!warnable) {
        for (int i = 0; i < 10; i++) tsVersions[0][i] = "";
      }

      if (!tsVersions[0][0].equals("")) {  // Tablespace has been versioned
        // A copy of ten columns: 2 becomes the definer, 1 is parsed as the integer id for log
        // analysis, 0 and 3 name the object for minilogs and creation time, 6 is tested for Yes or
        // No, and 8 and 9 bound the range.
        String tsVersion[] = new String[10];
        for (int i = 0; i < 10; i++) {
          tsVersion[i] = tsVersions[0][i];
        }

        recoveryParameters.setDefiner(tsVersion[2].trim());
        // Starts true: without the repository table, or on a failed query, the tablespace counts
        // as altered, which blocks native restore paths whenever repository tablespace tables
        // exist.
        boolean tableOrTablespaceWasAltered = true;
        try {
          if (db2info.getRTablesExists())
            tableOrTablespaceWasAltered = ORToolBox.tableOrTablespaceAlteredInRange(dashedRestoreStamp, null, recoveryParameters.getTablespace(), recoveryParameters.getConnection());
        }
        catch (SQLException repException) {
          Logger.getRootLogger().error("Error finding if table or tablespace was altered", repException);
        }

        // Column 8 in 14-digit form for the image query, or empty when column 8 is blank.
        String minStamp;
        if(tsVersion[8].trim().equals(""))
          minStamp = "";
        else
          minStamp = new StringBuffer(tsVersion[8].substring(0, 4))
                         .append(tsVersion[8].substring(5, 7))
                         .append(tsVersion[8].substring(8, 10))
                         .append(tsVersion[8].substring(11, 13))
                         .append(tsVersion[8].substring(14, 16))
                         .append(tsVersion[8].substring(17, 19))
                         .toString();

        // Compared below with each image start; native restore paths are built only from images
        // started after this time.
        String currentTablespaceObjectCreateTime = db2info.getCurrentTablespaceObjectCreateTime(recoveryParameters.getConnection(), tsVersion[0], tsVersion[3]);
        String tsBackupImages[][] = db2info.getBackupImages(
            recoveryParameters.getConnection(),
            recoveryParameters.getDbAlias(),
            recoveryParameters.getTablespace(),
            recoveryParameters.getDefiner(),
            tsVersion[8],
            minStamp,
            tsVersion[9],
            "",
            0);

        // Cleared by a usable native image, a qualifying repository image, or missing repository
        // tablespace tables; if it stays true, a repository-only path is considered after the
        // loop.
        boolean useVersioningRepository = true;
        if (!tsBackupImages[0][0].trim().equals("")) {
          String minRecoveryTimestamp = "";
          // A separate connection is opened with the stored alias, node and credentials while the
          // minimum recovery time is looked up, then closed.
          CLIConnection remoteConn = null;
          try {
            remoteConn = new CLIConnection(
                recoveryParameters.getDbAlias(),
                recoveryParameters.getNodeNumber(),
                recoveryParameters.getUsername(),
                recoveryParameters.getPassword());
            remoteConn.connect();
            // Only when column 6 is "no", in any case, is a minimum recovery time read; otherwise
            // it stays empty.
            if (tsVersion[6].equalsIgnoreCase("no")){
                Tablespace tablespaceObject = Tablespace.getTablespace(Integer.parseInt(tsVersion[1]));
                if(tablespaceObject.getMinimumRecoveryTimestamp() != null){
                   minRecoveryTimestamp = DateUtil.formatTimestamp(tablespaceObject.getMinimumRecoveryTimestamp(), DateUtil.FOURTEEN_DIGIT);
                }
            }
          }
          catch (SQLException e) {
            // A failure is only logged as a warning; the images are then processed with no minimum
            // recovery time.
            Logger.getRootLogger().warn("Unable to query tablespace.", e);
          }
          finally {
            try{
                remoteConn.disconnect();
                remoteConn = null;
            }
            catch (SQLException e) {
            }
          }

          for (int j = 0; j < tsBackupImages.length; j++) {
            // Same stop-time window filter as for database images.
            if ((prevStopTimestamp.compareTo(tsBackupImages[j][3].trim()) < 0 && nextStopTimestamp.compareTo(tsBackupImages[j][4].trim()) > 0) ||
                (prevStopTimeIndex == -1 && nextStopTimestamp.compareTo(tsBackupImages[j][4].trim()) > 0) ||
                (prevStopTimestamp.compareTo(tsBackupImages[j][3].trim()) < 0 && nextStopTimeIndex == stopTimeStampsAndNodes.length) ||
                (nextStopTimeIndex == -1)) {
              String imageStartTimestamp = tsBackupImages[j][3];
              String imageEndTimestamp = tsBackupImages[j][4];
              // Image start in 14-digit form for the creation-time test and the history-file
              // check.
              String formattedStartTimestamp = new StringBuffer(imageStartTimestamp.substring(0, 4))
                                         .append(imageStartTimestamp.substring(5, 7))
                                         .append(imageStartTimestamp.substring(8, 10))
                                         .append(imageStartTimestamp.substring(11, 13))
                                         .append(imageStartTimestamp.substring(14, 16))
                                         .append(imageStartTimestamp.substring(17, 19))
                                         .toString();

              // Native restore paths (the BIRESTORE types) need an image started after the current
              // object's creation. They also need either no alteration since the restore point or
              // no repository tablespace table to consult.
              if (currentTablespaceObjectCreateTime != null && currentTablespaceObjectCreateTime.compareTo(formattedStartTimestamp) < 0 &&
                  (!tableOrTablespaceWasAltered || !db2info.getRTablespacesExists())) {
                // An image usable for a native restore disables the repository-only fallback.
                useVersioningRepository = false;

                boolean tempBoolean;
                boolean rollStartTimestamp;
                RecoveryPath path = new RecoveryPath();
                path.setPathType(RecoveryPath.BIRESTORE_RFWDLOGUNDO);
                path.setVersion(tsVersion);
                path.setBackupImage(tsBackupImages[j]);
                path.setStartTimestamp(new StringBuffer(imageStartTimestamp.substring(0, 4))
                                            .append(imageStartTimestamp.substring(5, 7))
                                            .append(imageStartTimestamp.substring(8, 10))
                                            .append(imageStartTimestamp.substring(11, 13))
                                            .append(imageStartTimestamp.substring(14, 16))
                                            .append(imageStartTimestamp.substring(17, 19))
                                            .toString());
                path.setImageEndTimestamp(new StringBuffer(imageEndTimestamp.substring(0, 4))
                                               .append(imageEndTimestamp.substring(5, 7))
                                               .append(imageEndTimestamp.substring(8, 10))
                                               .append(imageEndTimestamp.substring(11, 13))
                                               .append(imageEndTimestamp.substring(14, 16))
                                               .append(imageEndTimestamp.substring(17, 19))
                                               .toString());
                // The native restore covers only this one tablespace.
                List tablespaceNames = new ArrayList();
                tablespaceNames.add(recoveryParameters.getTablespace());
                path.setTablespaceList(tablespaceNames, db2info, recoveryParameters.getConnection(), path.getStartTimestamp());

                // Point up to which the tablespace has to be rolled forward
                String rollFwdTarget;
                // Offline images roll forward to the minimum recovery time; online ones to the
                // later of image end and that time, so with no minimum an online image uses its
                // own end.
                if (tsBackupImages[j][2].trim().endsWith("Offline")) {
                  rollFwdTarget = minRecoveryTimestamp;
                }
                else if (path.getImageEndTimestamp().compareTo(minRecoveryTimestamp) > 0) {
                  rollFwdTarget = path.getImageEndTimestamp();
                }
                else {
                  rollFwdTarget = minRecoveryTimestamp;
                }

                // Five cases for type 0. When the target is at or before both the restore point
                // and the image start, there are three sub-cases. A restore point before the image
                // rolls forward to the image end and then UNDOes (RFWD_LOGUNDO). A restore point after
                // the image end rolls forward (RFWD_ONLY). A restore point inside the image rolls
                // forward to the image end (RFWD_ONLY). When the target is after the image start
                // but not after the restore point, the path rolls forward from the image start to
                // the restore point. When the target is after the restore point, it rolls forward
                // to the target and UNDOes back (RFWD_LOGUNDO).
                if (rollFwdTarget.compareTo(recoveryParameters.getRestoreTimestamp()) <= 0) {
                  // Worked case on one day: an online image from 10:00 to 10:20 with no minimum
                  // gives target 10:20; a restore at 10:30 is not before it, and the target is
                  // after the image start, so the later branch rolls forward from 10:00 to 10:30.
                  if (rollFwdTarget.compareTo(path.getStartTimestamp()) <= 0) {
                    if (recoveryParameters.getRestoreTimestamp().compareTo(path.getStartTimestamp()) < 0) {
                      path.setRollForwardLogFiles(getLogFilesFromHistoryFile(path.getStartTimestamp()));
                      // Roll-forward records are counted from image start to image end and UNDO
                      // records from the restore point to the image end, both for this tablespace
                      // id.
                      String analysisLogFiles[][] = getLogFilesFromLogAnalysis(Integer.parseInt(tsVersion[1]), -1, path.getStartTimestamp(), path.getImageEndTimestamp());
                      path.setLogFiles(getLogFilesFromLogAnalysis(Integer.parseInt(tsVersion[1]), -1, recoveryParameters.getRestoreTimestamp(), path.getImageEndTimestamp()));
                      path.setFollowupAction(RecoveryPath.RFWD_LOGUNDO);
                      path.setRollFwdTimestamp(path.getImageEndTimestamp());
                      long numRecs = getNumRecs(analysisLogFiles);
                      if (numRecs < 0) {
                        path.setFollowupCost(5L + getNumRecs(path.getLogFiles()));
                      }
                      else {
                        path.setFollowupCost((numRecs/2) + getNumRecs(path.getLogFiles()));
                      }
                      path.setRadioButtonLabel("Restore from a backup image; roll forward to the backup image end time and then UNDO using the DB2 logs");
                      tempBoolean = !recoveryParameters.isRollFwdEnabled();
                    }
                    else if (recoveryParameters.getRestoreTimestamp().compareTo(path.getImageEndTimestamp()) > 0) {
                      path.setRollForwardLogFiles(getLogFilesFromHistoryFile(path.getStartTimestamp()));
                      // Records are counted from the image end here, not from the image start as
                      // in the other roll-forward branches.
                      String analysisLogFiles[][] = getLogFilesFromLogAnalysis(Integer.parseInt(tsVersion[1]), -1, path.getImageEndTimestamp(), recoveryParameters.getRestoreTimestamp());
                      path.setLogFiles(null);
                      path.setFollowupAction(RecoveryPath.RFWD_ONLY);
                      long numRecs = getNumRecs(analysisLogFiles);
                      if (numRecs < 0) {
                        path.setFollowupCost(5L);
                      }
                      else {
                        path.setFollowupCost(numRecs/2);
                      }
                      path.setRadioButtonLabel("Restore from a backup image and roll forward");
                      tempBoolean = !recoveryParameters.isRollFwdEnabled();
                    }
                    else {
                      path.setRollForwardLogFiles(getLogFilesFromHistoryFile(path.getStartTimestamp()));
                      String analysisLogFiles[][] = getLogFilesFromLogAnalysis(Integer.parseInt(tsVersion[1]), -1, path.getStartTimestamp(), path.getImageEndTimestamp());
                      path.setLogFiles(null);
                      path.setFollowupAction(RecoveryPath.RFWD_ONLY);
                      // Roll forward stops at the image end, which covers a restore point that
                      // falls inside the image window.
                      path.setRollFwdTimestamp(path.getImageEndTimestamp());
                      long numRecs = getNumRecs(analysisLogFiles);
                      if (numRecs < 0) {
                        path.setFollowupCost(5L);
                      }
                      else {
                        path.setFollowupCost(numRecs/2);
                      }
                      path.setRadioButtonLabel("Restore from a backup image and roll forward");
                      tempBoolean = !recoveryParameters.isRollFwdEnabled();
                    }
                  }
                  else {
                    path.setRollForwardLogFiles(getLogFilesFromHistoryFile(path.getStartTimestamp()));
                    String analysisLogFiles[][] = getLogFilesFromLogAnalysis(Integer.parseInt(tsVersion[1]), -1, path.getStartTimestamp(), recoveryParameters.getRestoreTimestamp());
                    path.setLogFiles(null);
                    path.setFollowupAction(RecoveryPath.RFWD_ONLY);
                    long numRecs = getNumRecs(analysisLogFiles);
                    if (numRecs < 0) {
                      path.setFollowupCost(5L);
                    }
                    else {
                      path.setFollowupCost(numRecs/2);
                    }
                    path.setRadioButtonLabel("Restore from a backup image and roll forward");
                    tempBoolean = !recoveryParameters.isRollFwdEnabled();
                  }
                }
                else {
                  path.setRollForwardLogFiles(getLogFilesFromHistoryFile(path.getStartTimestamp()));
                  // Target after the restore point: roll forward from image start to the target,
                  // then UNDO from the target back to the restore point.
                  String analysisLogFiles[][] = getLogFilesFromLogAnalysis(Integer.parseInt(tsVersion[1]), -1, path.getStartTimestamp(), rollFwdTarget);
                  path.setLogFiles(getLogFilesFromLogAnalysis(Integer.parseInt(tsVersion[1]), -1, recoveryParameters.getRestoreTimestamp(), rollFwdTarget));
                  path.setFollowupAction(RecoveryPath.RFWD_LOGUNDO);
                  path.setRollFwdTimestamp(rollFwdTarget);
                  long numRecs = getNumRecs(analysisLogFiles);
                  if (numRecs < 0) {
                    path.setFollowupCost(5L + getNumRecs(path.getLogFiles()));
                  }
                  else {
                    path.setFollowupCost((numRecs/2) + getNumRecs(path.getLogFiles()));
                  }
                  path.setRadioButtonLabel("Restore from a backup image; roll forward to the minimum recovery time and then UNDO using the DB2 logs");
                  tempBoolean = !recoveryParameters.isRollFwdEnabled();
                }
                path.setMinilogs(null);

                int numBackupImages = 1;
                // Images whose column 0 starts with D spread their elapsed time over the count in
                // column 5, with 0 counted as 1; elapsed 6 times 20 is 120, and a count of 4 gives
                // an action cost of 30.
                if (tsBackupImages[j][0].substring(0,1).equals("D")) numBackupImages = Integer.parseInt(tsBackupImages[j][5]);
                if (numBackupImages == 0) numBackupImages = 1;
                path.setActionCost((getElapsedTimeForBackup(path.getStartTimestamp(), path.getImageEndTimestamp()) * 20L) / numBackupImages);

                path.setTotalCost();
                if (path.getActionCost() >= 0 && path.getFollowupCost() >= 0) {
                  rollStartTimestamp = false;
                  // Only the UNDO follow-up checks for alterations between the restore point and
                  // the roll-forward target; without the repository table the path is dropped,
                  // while a failed query keeps it.
                  if (path.getFollowupAction() == RecoveryPath.RFWD_LOGUNDO) {
                    DateTime ts = new DateTime();
                    ts.setTimestamp(rollFwdTarget, 3);
                    String stopTimestamp = ts.getTimestamp(0);
                    try {
                      if (db2info.getRTablesExists())
                        rollStartTimestamp = ORToolBox.tableOrTablespaceAlteredInRange(dashedRestoreStamp, stopTimestamp, recoveryParameters.getTablespace(), recoveryParameters.getConnection());
                      else
                        rollStartTimestamp = true;
                    }
                    catch (SQLException repException) {
                      Logger.getRootLogger().error("Error finding if table or tablespace was altered", repException);
                    }
                  }
                  if (!rollStartTimestamp && !tempBoolean) {
                    if (numNodes > 1 && (path.getFollowupAction() == RecoveryPath.RFWD_ONLY || path.getFollowupAction() == RecoveryPath.RFWD_LOGUNDO)) {
                      multiNodePath = true;
                    }
                    else if (path.getVersion()[6].toUpperCase().charAt(0) == 'N' || !recoveryParameters.doToEndOfLogs()) {
                      // Slot 0 keeps the cheapest native log path, ties going to the earlier
                      // image.
                      if (recoveryParameters.getLowestCost(0) < 0 || path.getTotalCost() < recoveryParameters.getLowestCost(0)) {
                        recoveryParameters.setLowestCost(0, path.getTotalCost());
                        recoveryParameters.setDisplayedRecoveryPathIndex(0, pathVect.size());
                      }
                      pathVect.add(path);
                    }
                  }
                }

                // Type 1 uses the same image and roll-forward target, but UNDOes with minilogs
                // (RFWD_MLOGUNDO) instead of the DB2 logs. tempBoolean is reset because it still holds
                // the type 0 decision.
                tempBoolean = false;
                // Type 1 is built from the same image even when type 0 was dropped.
                RecoveryPath path1 = new RecoveryPath();
                path1.setPathType(RecoveryPath.BIRESTORE_MLOGREDOUNDO);
                path1.setVersion(tsVersion);
                path1.setBackupImage(tsBackupImages[j]);
                path1.setStartTimestamp(new StringBuffer(imageStartTimestamp.substring(0, 4))
                                            .append(imageStartTimestamp.substring(5, 7))
                                            .append(imageStartTimestamp.substring(8, 10))
                                            .append(imageStartTimestamp.substring(11, 13))
                                            .append(imageStartTimestamp.substring(14, 16))
                                            .append(imageStartTimestamp.substring(17, 19))
                                            .toString());
                path1.setImageEndTimestamp(new StringBuffer(imageEndTimestamp.substring(0, 4))
                                               .append(imageEndTimestamp.substring(5, 7))
                                               .append(imageEndTimestamp.substring(8, 10))
                                               .append(imageEndTimestamp.substring(11, 13))
                                               .append(imageEndTimestamp.substring(14, 16))
                                               .append(imageEndTimestamp.substring(17, 19))
                                               .toString());
                List tablespaceNames1 = new ArrayList();
                tablespaceNames1.add(recoveryParameters.getTablespace());
                path1.setTablespaceList(tablespaceNames1, db2info, recoveryParameters.getConnection(), path1.getStartTimestamp());
                // Type 1 never carries DB2 log files; its UNDO uses minilogs instead.
                path1.setLogFiles(null);

                if (rollFwdTarget.compareTo(recoveryParameters.getRestoreTimestamp()) <= 0) {
                  if (rollFwdTarget.compareTo(path1.getStartTimestamp()) <= 0) {
                    if (recoveryParameters.getRestoreTimestamp().compareTo(path1.getStartTimestamp()) < 0) {
                      path1.setRollForwardLogFiles(getLogFilesFromHistoryFile(path1.getStartTimestamp()));
                      String analysisLogFiles[][] = getLogFilesFromLogAnalysis(Integer.parseInt(tsVersion[1]), -1, path1.getStartTimestamp(), path1.getImageEndTimestamp());
                      // Minilogs for the object named by columns 0 and 3, from the restore point
                      // to the image end; column 2 of each returned row is the file name kept.
                      String tempMinilogs[][] = getMinilogs(tsVersion[0], tsVersion[3], recoveryParameters.getRestoreTimestamp(), path1.getImageEndTimestamp());
                      String minilogFiles[] = new String[tempMinilogs.length];
                      for (int m = 0; m < tempMinilogs.length; m++) {
                        minilogFiles[m] = tempMinilogs[m][2];
                      }
                      path1.setMinilogs(minilogFiles);
                      path1.setFollowupAction(RecoveryPath.RFWD_MLOGUNDO);
                      path1.setRollFwdTimestamp(path1.getImageEndTimestamp());
                      long numRecs = getNumRecs(analysisLogFiles);
                      if (numRecs < 0) {
                        // Cost is half the roll-forward records, or 5 if uncounted, plus the
                        // minilog operation count; 120 records and 15 operations give 75.
                        path1.setFollowupCost(5L + getNumOps(path1.getMinilogs()));
                      }
                      else {
                        path1.setFollowupCost((numRecs/2) + getNumOps(path1.getMinilogs()));
                      }
                      path1.setRadioButtonLabel("Restore from a backup image; roll forward to the image end time and then UNDO using the minilogs");
                      tempBoolean = !recoveryParameters.isRollFwdEnabled();
                    }
                    else if (recoveryParameters.getRestoreTimestamp().compareTo(path1.getImageEndTimestamp()) > 0) {
                      path1.setRollForwardLogFiles(getLogFilesFromHistoryFile(path1.getStartTimestamp()));
                      String analysisLogFiles[][] = getLogFilesFromLogAnalysis(Integer.parseInt(tsVersion[1]), -1, path1.getImageEndTimestamp(), recoveryParameters.getRestoreTimestamp());
                      path1.setMinilogs(null);
                      path1.setFollowupAction(RecoveryPath.RFWD_ONLY);
                      long numRecs = getNumRecs(analysisLogFiles);
                      if (numRecs < 0) {
                        path1.setFollowupCost(5L);
                      }
                      else {
                        path1.setFollowupCost(numRecs/2);
                      }
                      path1.setRadioButtonLabel("Restore from a backup image and roll forward");
                      tempBoolean = !recoveryParameters.isRollFwdEnabled();
                    }
                    else {
                      path1.setRollForwardLogFiles(getLogFilesFromHistoryFile(path1.getStartTimestamp()));
                      String analysisLogFiles[][] = getLogFilesFromLogAnalysis(Integer.parseInt(tsVersion[1]), -1, path1.getStartTimestamp(), path1.getImageEndTimestamp());
                      path1.setMinilogs(null);
                      path1.setFollowupAction(RecoveryPath.RFWD_ONLY);
                      path1.setRollFwdTimestamp(path1.getImageEndTimestamp());
                      long numRecs = getNumRecs(analysisLogFiles);
                      if (numRecs < 0) {
                        path1.setFollowupCost(5L);
                      }
                      else {
                        path1.setFollowupCost(numRecs/2);
                      }
                      path1.setRadioButtonLabel("Restore from a backup image and roll forward");
                      tempBoolean = !recoveryParameters.isRollFwdEnabled();
                    }
                  }
                  else {
                    path1.setRollForwardLogFiles(getLogFilesFromHistoryFile(path1.getStartTimestamp()));
                    String analysisLogFiles[][] = getLogFilesFromLogAnalysis(Integer.parseInt(tsVersion[1]), -1, path1.getStartTimestamp(), recoveryParameters.getRestoreTimestamp());
                    path1.setMinilogs(null);
                    path1.setFollowupAction(RecoveryPath.RFWD_ONLY);
                    long numRecs = getNumRecs(analysisLogFiles);
                    if (numRecs < 0) {
                      path1.setFollowupCost(5L);
                    }
                    else {
                      path1.setFollowupCost(numRecs/2);
                    }
                    path1.setRadioButtonLabel("Restore from a backup image and roll forward");
                    tempBoolean = !recoveryParameters.isRollFwdEnabled();
                  }
                }
                else if (rollFwdTarget.compareTo(recoveryParameters.getRestoreTimestamp()) > 0) {
                  path1.setRollForwardLogFiles(getLogFilesFromHistoryFile(path1.getStartTimestamp()));
                  String analysisLogFiles[][] = getLogFilesFromLogAnalysis(Integer.parseInt(tsVersion[1]), -1, path1.getStartTimestamp(), rollFwdTarget);
                  String tempMinilogs[][] = getMinilogs(tsVersion[0], tsVersion[3], recoveryParameters.getRestoreTimestamp(), rollFwdTarget);
                  String minilogFiles[] = new String[tempMinilogs.length];
                  for (int m = 0; m < tempMinilogs.length; m++) {
                    minilogFiles[m] = tempMinilogs[m][2];
                  }
                  path1.setMinilogs(minilogFiles);
                  path1.setFollowupAction(RecoveryPath.RFWD_MLOGUNDO);
                  path1.setRollFwdTimestamp(rollFwdTarget);
                  long numRecs = getNumRecs(analysisLogFiles);
                  if (numRecs < 0) {
                    path1.setFollowupCost(5L + getNumOps(path1.getMinilogs()));
                  }
                  else {
                    path1.setFollowupCost((numRecs/2) + getNumOps(path1.getMinilogs()));
                  }
                  path1.setRadioButtonLabel("Restore from a backup image; roll forward to the minimum recovery time and then UNDO using the minilogs");
                  tempBoolean = !recoveryParameters.isRollFwdEnabled();
                }

                // Range covered for path1 as a start and end pair; null means none was reported
                // and is replaced by empty strings with coverageReturned false.
                String coveredRangeExts[] = getSimpleCoverageRange(path1);
                boolean coverageReturned = true;
                if (coveredRangeExts == null) {
                  coveredRangeExts = new String[2];
                  coveredRangeExts[0] = "";
                  coveredRangeExts[1] = "";
                  coverageReturned = false;
                }

                // For minilog roll-forward follow-ups the needed range begins at the image end,
                // otherwise at the image start; the bounds are swapped if needed so the start
                // precedes the end.
                String supersetStart;
                if (path1.getFollowupAction() != RecoveryPath.RFWD_MLOGREDO && path1.getFollowupAction() != RecoveryPath.RFWD_MLOGUNDO) {
                  supersetStart = path1.getStartTimestamp();
                }
                else {
                  supersetStart = path1.getImageEndTimestamp();
                }
                String backupSupersetStart = supersetStart;
                String backupSupersetEnd = recoveryParameters.getRestoreTimestamp();
                if (backupSupersetEnd.compareTo(backupSupersetStart) < 0) {
                  backupSupersetStart = recoveryParameters.getRestoreTimestamp();
                  backupSupersetEnd = supersetStart;
                }
                boolean pathSelected = true;
                // Drops the path when coverage is missing or does not span the needed range, but
                // only for follow-up action values of 4 or above; a needed range of 10:20 to 10:30
                // with coverage starting at 10:25 fails.
                if ((!coverageReturned || coveredRangeExts[0].compareTo(backupSupersetStart) > 0 || coveredRangeExts[1].compareTo(backupSupersetEnd) < 0) &&
                    path1.getFollowupAction() >= 4) {
                  pathSelected = false;
                }

                if (pathSelected) {
                  // Same image-count division as for type 0.
                  numBackupImages = 1;
                  if (tsBackupImages[j][0].substring(0,1).equals("D")) numBackupImages = Integer.parseInt(tsBackupImages[j][5]);
                  if (numBackupImages == 0) numBackupImages = 1;
                  path1.setActionCost((getElapsedTimeForBackup(path1.getStartTimestamp(), path1.getImageEndTimestamp()) * 20L) / numBackupImages);

                  path1.setTotalCost();
                  if (path1.getActionCost() >= 0 && path1.getFollowupCost() >= 0) {
                    rollStartTimestamp = false;
                    // Same alteration check as type 0, here only for the minilog UNDO follow-up.
                    if (path1.getFollowupAction() == RecoveryPath.RFWD_MLOGUNDO) {
                      DateTime ts = new DateTime();
                      ts.setTimestamp(rollFwdTarget, 3);
                      String stopTimestamp = ts.getTimestamp(0);
                      try {
                        if (db2info.getRTablesExists())
                          rollStartTimestamp = ORToolBox.tableOrTablespaceAlteredInRange(dashedRestoreStamp, stopTimestamp, recoveryParameters.getTablespace(), recoveryParameters.getConnection());
                        else
                          rollStartTimestamp = true;
                      }
                      catch (SQLException repException) {
                        Logger.getRootLogger().error("Error finding if table or tablespace was altered", repException);
                      }
                    }
                    if (!rollStartTimestamp && !tempBoolean) {
                      // On several nodes the minilog roll-forward actions are withheld as well.
                      if (numNodes > 1 && (path1.getFollowupAction() == RecoveryPath.RFWD_ONLY ||
                                           path1.getFollowupAction() == RecoveryPath.RFWD_MLOGUNDO ||
                                           path1.getFollowupAction() == RecoveryPath.RFWD_MLOGREDO)) {
                        multiNodePath = true;
                      }
                      else if (path1.getVersion()[6].toUpperCase().charAt(0) == 'N' || !recoveryParameters.doToEndOfLogs()) {
                        // Slot 1 keeps the cheapest minilog path, ties going to the earlier image.
                        if (recoveryParameters.getLowestCost(1) < 0 || path1.getTotalCost() < recoveryParameters.getLowestCost(1)) {
                          recoveryParameters.setLowestCost(1, path1.getTotalCost());
                          recoveryParameters.setDisplayedRecoveryPathIndex(1, pathVect.size());
                        }
                        pathVect.add(path1);
                      }
                    }
                  }
                }
              }
              else if (tsVersion.length == 1 && tsVersion[0].equals("") || tsVersion.length == 0) {
                useVersioningRepository = false;
              }
              else {
                // Repository paths (the VRRESTORE types) have five requirements: the repository
                // tablespace tables, the tablespace present in this image, and no activity on it
                // during the backup. The image must also be Full. Finally, one of these must hold:
                // an alteration, column 6 "Yes", or a non-empty version end.
                if (db2info.getRTablespacesExists() && isTablespaceInBackup(recoveryParameters.getDbAlias(), recoveryParameters.getTablespace(), formattedStartTimestamp) &&
                    !isActivityDuringBackup(Integer.parseInt(tsVersion[1]), -1, tsBackupImages[j], imageWasOnline) &&
                    tsBackupImages[j][2].trim().startsWith("Full") &&
                    (tableOrTablespaceWasAltered || tsVersion[6].trim().equals("Yes") || !tsVersion[9].trim().equals("")))
                {
                  // Repository restores from this image: type 2 with DB2 logs and type 3 with
                  // minilogs, for slots 2 and 3.
                  useVersioningRepository = false;

                  boolean tempBoolean = false;
                  boolean rollStartTimestamp;
                  RecoveryPath path = new RecoveryPath();
                  path.setPathType(RecoveryPath.VRRESTORE_LOGREDOUNDO);
                  path.setVersion(tsVersion);
                  path.setBackupImage(tsBackupImages[j]);
                  path.setStartTimestamp(new StringBuffer(imageStartTimestamp.substring(0, 4))
                                              .append(imageStartTimestamp.substring(5, 7))
                                              .append(imageStartTimestamp.substring(8, 10))
                                              .append(imageStartTimestamp.substring(11, 13))
                                              .append(imageStartTimestamp.substring(14, 16))
                                              .append(imageStartTimestamp.substring(17, 19))
                                              .toString());
                  path.setImageEndTimestamp(new StringBuffer(imageEndTimestamp.substring(0, 4))
                                                 .append(imageEndTimestamp.substring(5, 7))
                                                 .append(imageEndTimestamp.substring(8, 10))
                                                 .append(imageEndTimestamp.substring(11, 13))
                                                 .append(imageEndTimestamp.substring(14, 16))
                                                 .append(imageEndTimestamp.substring(17, 19))
                                                 .toString());
                  path.setTablespaceList(null, null, null, null);
                  path.setRollForwardLogFiles(null);
                  // Type 2 follow-up has three cases. If the image ended before the restore point,
                  // it REDOes from the DB2 logs from the image end to the restore point
                  // (LOGREDO_ONLY). If the image started after it, it UNDOes from the restore point to the
                  // image start (LOGUNDO_ONLY). Otherwise there is no follow-up. An uncounted log
                  // range is dropped and costs 0, unlike roll forward, which falls back to 5.
                  if (path.getImageEndTimestamp().compareTo(recoveryParameters.getRestoreTimestamp()) < 0)
                  {  // Backup image stopped before point in time desired
                    // REDO records for this tablespace id from the image end to the restore point.
                    path.setLogFiles(getLogFilesFromLogAnalysis(Integer.parseInt(tsVersion[1]), -1, path.getImageEndTimestamp(), recoveryParameters.getRestoreTimestamp()));
                    path.setFollowupAction(RecoveryPath.LOGREDO_ONLY);
                    path.setFollowupCost(getNumRecs(path.getLogFiles()));
                    if (path.getFollowupCost() < 0) {
                      path.setLogFiles(null);
                      path.setFollowupCost(0L);
                    }
                    path.setRadioButtonLabel("Restore from the repository and get data from a backup image; REDO SQL using the DB2 logs");
                    tempBoolean = !recoveryParameters.isRollFwdEnabled();
                  }
                  else if (path.getStartTimestamp().compareTo(recoveryParameters.getRestoreTimestamp()) > 0) {
                    path.setLogFiles(getLogFilesFromLogAnalysis(Integer.parseInt(tsVersion[1]), -1, recoveryParameters.getRestoreTimestamp(), path.getStartTimestamp()));
                    path.setFollowupAction(RecoveryPath.LOGUNDO_ONLY);
                    path.setFollowupCost(getNumRecs(path.getLogFiles()));
                    if (path.getFollowupCost() < 0) {
                      path.setLogFiles(null);
                      path.setFollowupCost(0L);
                    }
                    path.setRadioButtonLabel("Restore from the repository and get data from a backup image; UNDO SQL using the DB2 logs");
                    tempBoolean = !recoveryParameters.isRollFwdEnabled();
                  }
                  else {
                    path.setLogFiles(null);
                    path.setFollowupAction(RecoveryPath.NO_FOLLOWUP);
                    path.setFollowupCost(0L);
                    path.setRadioButtonLabel("Restore from the repository and get data from a backup image");
                  }
                  path.setMinilogs(null);

                  int numBackupImages = 1;
                  if (tsBackupImages[j][0].substring(0,1).equals("D")) numBackupImages = Integer.parseInt(tsBackupImages[j][5]);
                  if (numBackupImages == 0) numBackupImages = 1;
                  // Repository restores add a fixed 25 to the scaled elapsed time; elapsed 6 with
                  // no division gives 25 + 120 = 145.
                  path.setActionCost(25L + (getElapsedTimeForBackup(path.getStartTimestamp(), path.getImageEndTimestamp()) * 20L) / numBackupImages);

                  path.setTotalCost();
                  if (path.getActionCost() >= 0 && path.getFollowupCost() >= 0) {
                    rollStartTimestamp = false;
                    // Only the UNDO case checks for alterations between the restore point and the
                    // image start; without the repository table the path is dropped.
                    if (path.getFollowupAction() == RecoveryPath.LOGUNDO_ONLY) {
                      String startStamp = new StringBuffer(path.getStartDate().replace('/', '-')).append(" ").append(path.getStartTime()).toString();
                      try {
                        if (db2info.getRTablesExists())
                          rollStartTimestamp = ORToolBox.tableOrTablespaceAlteredInRange(dashedRestoreStamp, startStamp, recoveryParameters.getTablespace(), recoveryParameters.getConnection());
                        else
                          rollStartTimestamp = true;
                      }
                      catch (SQLException repException) {
                        Logger.getRootLogger().error("Error finding if table or tablespace was altered", repException);
                      }
                    }
                    if (!rollStartTimestamp && !tempBoolean && (path.getVersion()[6].toUpperCase().charAt(0) == 'N' || !recoveryParameters.doToEndOfLogs())) {
                      // Slot 2 keeps the cheapest repository path with DB2 logs, ties going to the
                      // earlier image.
                      if (recoveryParameters.getLowestCost(2) < 0 || path.getTotalCost() < recoveryParameters.getLowestCost(2)) {
                        recoveryParameters.setLowestCost(2, path.getTotalCost());
                        recoveryParameters.setDisplayedRecoveryPathIndex(2, pathVect.size());
                      }
                      pathVect.add(path);
                    }
                  }

                  tempBoolean = false;
                  RecoveryPath path1 = new RecoveryPath();
                  path1.setPathType(RecoveryPath.VRRESTORE_MLOGREDOUNDO);
                  path1.setVersion(tsVersion);
                  path1.setBackupImage(tsBackupImages[j]);
                  path1.setStartTimestamp(new StringBuffer(imageStartTimestamp.substring(0, 4))
                                              .append(imageStartTimestamp.substring(5, 7))
                                              .append(imageStartTimestamp.substring(8, 10))
                                              .append(imageStartTimestamp.substring(11, 13))
                                              .append(imageStartTimestamp.substring(14, 16))
                                              .append(imageStartTimestamp.substring(17, 19))
                                              .toString());
                  path1.setImageEndTimestamp(new StringBuffer(imageEndTimestamp.substring(0, 4))
                                                 .append(imageEndTimestamp.substring(5, 7))
                                                 .append(imageEndTimestamp.substring(8, 10))
                                                 .append(imageEndTimestamp.substring(11, 13))
                                                 .append(imageEndTimestamp.substring(14, 16))
                                                 .append(imageEndTimestamp.substring(17, 19))
                                                 .toString());
                  path1.setRollForwardLogFiles(null);
                  path1.setLogFiles(null);

                  // Type 3 mirrors type 2 with minilogs. It REDOes (MLOGREDO_ONLY) from the image end
                  // to the restore point, or UNDOes (MLOGUNDO_ONLY) from the restore point to the image
                  // start. A negative operation count drops the minilogs and costs 0.
                  if (path1.getImageEndTimestamp().compareTo(recoveryParameters.getRestoreTimestamp()) < 0) {
                    // Minilogs for the object in columns 0 and 3, from the image end to the
                    // restore point.
                    String tempMinilogs[][] = getMinilogs(tsVersion[0], tsVersion[3], path1.getImageEndTimestamp(), recoveryParameters.getRestoreTimestamp());
                    String minilogFiles[] = new String[tempMinilogs.length];
                    for (int m = 0; m < tempMinilogs.length; m++) {
                      minilogFiles[m] = tempMinilogs[m][2];
                    }
                    path1.setMinilogs(minilogFiles);
                    path1.setFollowupAction(RecoveryPath.MLOGREDO_ONLY);
                    path1.setFollowupCost(getNumOps(path1.getMinilogs()));
                    if (path1.getFollowupCost() < 0) {
                      path1.setMinilogs(null);
                      path1.setFollowupCost(0L);
                    }
                    path1.setRadioButtonLabel("Restore from the repository and get data from a backup image; REDO SQL using the minilogs");
                    tempBoolean = !recoveryParameters.isRollFwdEnabled();
                  }
                  else if (path1.getStartTimestamp().compareTo(recoveryParameters.getRestoreTimestamp()) > 0) {  // Backup image started after point in time desired
                    String tempMinilogs[][] = getMinilogs(tsVersion[0], tsVersion[3], recoveryParameters.getRestoreTimestamp(), path1.getStartTimestamp());
                    String minilogFiles[] = new String[tempMinilogs.length];
                    for (int m = 0; m < tempMinilogs.length; m++) {
                      minilogFiles[m] = tempMinilogs[m][2];
                    }
                    path1.setMinilogs(minilogFiles);
                    path1.setFollowupAction(RecoveryPath.MLOGUNDO_ONLY);
                    path1.setFollowupCost(getNumOps(path1.getMinilogs()));
                    if (path1.getFollowupCost() < 0) {
                      path1.setMinilogs(null);
                      path1.setFollowupCost(0L);
                    }
                    path1.setRadioButtonLabel("Restore from the repository and get data from a backup image; UNDO SQL using the minilogs");
                    tempBoolean = !recoveryParameters.isRollFwdEnabled();
                  }
                  else {
                    path1.setMinilogs(null);
                    path1.setFollowupAction(RecoveryPath.NO_FOLLOWUP);
                    path1.setFollowupCost(0L);
                    path1.setRadioButtonLabel("Restore from the repository and get data from a backup image");
                  }

                  // Same coverage test as for type 1: a path whose follow-up action value is 4 or
                  // more is dropped when the minilogs do not cover the needed range.
                  String coveredRangeExts[] = getSimpleCoverageRange(path1);
                  boolean coverageReturned = true;
                  if (coveredRangeExts == null) {
                    coveredRangeExts = new String[2];
                    coveredRangeExts[0] = "";
                    coveredRangeExts[1] = "";
                    coverageReturned = false;
                  }

                  String supersetStart;
                  if (path1.getFollowupAction() != RecoveryPath.RFWD_MLOGREDO && path1.getFollowupAction() != RecoveryPath.RFWD_MLOGUNDO) {
                    supersetStart = path1.getStartTimestamp();
                  }
                  else {
                    supersetStart = path1.getImageEndTimestamp();
                  }
                  String backupSupersetStart = supersetStart;
                  String backupSupersetEnd = recoveryParameters.getRestoreTimestamp();
                  if (backupSupersetEnd.compareTo(backupSupersetStart) < 0) {
                    backupSupersetStart = recoveryParameters.getRestoreTimestamp();
                    backupSupersetEnd = supersetStart;
                  }
                  boolean pathSelected = true;
                  if ((!coverageReturned || coveredRangeExts[0].compareTo(backupSupersetStart) > 0 || coveredRangeExts[1].compareTo(backupSupersetEnd) < 0) &&
                      path1.getFollowupAction() >= 4) {
                    pathSelected = false;
                  }

                  if (pathSelected) {
                    numBackupImages = 1;
                    if (tsBackupImages[j][0].substring(0,1).equals("D")) numBackupImages = Integer.parseInt(tsBackupImages[j][5]);
                    if (numBackupImages == 0) numBackupImages = 1;
                    // Same fixed 25 plus scaled elapsed time as type 2.
                    path1.setActionCost(25L + (getElapsedTimeForBackup(path1.getStartTimestamp(), path1.getImageEndTimestamp()) * 20L) / numBackupImages);

                    path1.setTotalCost();
                    if (path1.getActionCost() >= 0 && path1.getFollowupCost() >= 0) {
                      rollStartTimestamp = false;
                      // Alteration check only for the minilog UNDO case, from the restore point to
                      // the image start.
                      if (path1.getFollowupAction() == RecoveryPath.MLOGUNDO_ONLY) {
                        String startStamp = new StringBuffer(path1.getStartDate().replace('/', '-')).append(" ").append(path1.getStartTime()).toString();
                        try {
                          if (db2info.getRTablesExists())
                            rollStartTimestamp = ORToolBox.tableOrTablespaceAlteredInRange(dashedRestoreStamp, startStamp, recoveryParameters.getTablespace(), recoveryParameters.getConnection());
                          else
                            rollStartTimestamp = true;
                        }
                        catch (SQLException repException) {
                          Logger.getRootLogger().error("Error finding if table or tablespace was altered", repException);
                        }
                      }
                      if (!rollStartTimestamp && !tempBoolean && (path1.getVersion()[6].toUpperCase().charAt(0) == 'N' || !recoveryParameters.doToEndOfLogs())) {
                        // Slot 3 keeps the cheapest repository path with minilogs.
                        if (recoveryParameters.getLowestCost(3) < 0 || path1.getTotalCost() < recoveryParameters.getLowestCost(3)) {
                          recoveryParameters.setLowestCost(3, path1.getTotalCost());
                          recoveryParameters.setDisplayedRecoveryPathIndex(3, pathVect.size());
                        }
                        pathVect.add(path1);
                      }
                    }
                  }
                }
                // Without repository tablespace tables no repository-only path can be built later,
                // so the fallback is turned off.
                if (!db2info.getRTablespacesExists()) {
                  useVersioningRepository = false;
                }
              }
            }
          }
        }

        // If the images left slots 0 to 3 empty but a version exists and the repository tables
        // exist, the repository-only restore is tried after all.
        if (!useVersioningRepository && recoveryParameters.getDisplayedRecoveryPathIndex(0) < 0 &&
            recoveryParameters.getDisplayedRecoveryPathIndex(1) < 0 &&
            recoveryParameters.getDisplayedRecoveryPathIndex(2) < 0 &&
            recoveryParameters.getDisplayedRecoveryPathIndex(3) < 0 &&
            tsVersion[0].trim() != "" && db2info.getRTablespacesExists()) {
          useVersioningRepository = true;
        }
        // The repository-only path needs the same sign of change as restores from images: an
        // alteration, column 6 "Yes", or a version end.
        if (useVersioningRepository && db2info.getRTablespacesExists() &&
            (tableOrTablespaceWasAltered || tsVersion[6].trim().equals("Yes") || !tsVersion[9].trim().equals(""))) {
          RecoveryPath path = new RecoveryPath();
          path.setPathType(RecoveryPath.VRRESTORE_LOGREDOUNDO);
          path.setVersion(tsVersion);
          path.setBackupImage(null);

          path.setRollForwardLogFiles(null);
          path.setLogFiles(null);

          path.setMinilogs(null);

          // The start is the current time when the version has no end; otherwise it is the version
          // end from column 9.
          if(tsVersion[9].trim().equals("")) {
             String currentTimeHour = "";
             String currentTimeMin = "";
             String currentTimeSec = "";

             Calendar now = Calendar.getInstance();

             String tempStamp = new StringBuffer()
                                    .append(now.get(Calendar.YEAR))
                                    .append("/")
                                    .toString();
             if (now.get(Calendar.MONTH)+1 < 10)
               tempStamp = new StringBuffer(tempStamp).append("0").toString();
             tempStamp = new StringBuffer(tempStamp)
                                .append(Integer.toString(now.get(Calendar.MONTH)+1))
                                .append("/")
                                .toString();
             if (now.get(Calendar.DAY_OF_MONTH) < 10)
               tempStamp = new StringBuffer(tempStamp).append("0").toString();
             tempStamp = new StringBuffer(tempStamp)
                                .append(Integer.toString(now.get(Calendar.DAY_OF_MONTH)))
                                .toString();
             if (now.get(Calendar.HOUR_OF_DAY) < 10)
               currentTimeHour = new StringBuffer(currentTimeHour).append("0").toString();
             currentTimeHour = new StringBuffer(currentTimeHour)
                                    .append(Integer.toString(now.get(Calendar.HOUR_OF_DAY)))
                                    .toString();
             if (now.get(Calendar.MINUTE) < 10)
               currentTimeMin = new StringBuffer(currentTimeMin).append("0").toString();
             currentTimeMin = new StringBuffer(currentTimeMin)
                                   .append(Integer.toString(now.get(Calendar.MINUTE)))
                                   .toString();
             if (now.get(Calendar.SECOND) < 10)
               currentTimeSec = new StringBuffer(currentTimeSec).append("0").toString();
             currentTimeSec = new StringBuffer(currentTimeSec)
                                   .append(Integer.toString(now.get(Calendar.SECOND)))
                                   .toString();
             path.setStartTimestamp(new StringBuffer(tempStamp.substring(0, 4))
                                      .append(tempStamp.substring(5, 7))
                                      .append(tempStamp.substring(8, 10))
                                      .append(currentTimeHour).append(currentTimeMin)
                                      .append(currentTimeSec).toString());
          } else {
             // Column 9 is split at positions 0-10 and 11-19 and its digits joined to 14
             // characters.
             String yearmmdd = tsVersion[9].substring(0, 10);
             String hhmmss = tsVersion[9].substring(11, 19);
             path.setStartTimestamp(new StringBuffer(yearmmdd.substring(0, 4))
                                    .append(yearmmdd.substring(5, 7))
                                    .append(yearmmdd.substring(8, 10))
                                    .append(hhmmss.substring(0, 2)).append(hhmmss.substring(3, 5))
                                    .append(hhmmss.substring(6, 8)).toString());
          }
          path.setTablespaceList(null, null, null, null);
          path.setImageEndTimestamp(null);

          path.setFollowupAction(RecoveryPath.NO_FOLLOWUP);
          // Fixed cost 25 with no image or log work; the path goes straight into slot 2, replacing
          // any entry there.
          path.setActionCost(25L);
          path.setFollowupCost(0L);

          path.setRadioButtonLabel("Restore from the versioning repository");
          path.setTotalCost();
          if (path.getActionCost() >= 0 && path.getFollowupCost() >= 0 &&
              (path.getVersion()[6].toUpperCase().charAt(0) == 'N' || !recoveryParameters.doToEndOfLogs())) {
            recoveryParameters.setLowestCost(2, path.getTotalCost());
            recoveryParameters.setDisplayedRecoveryPathIndex(2, pathVect.size());
            pathVect.add(path);
          }
        }
        // Log-only UNDO for the tablespace needs column 6 not "Yes", no version end, a
        // point-in-time target, no alteration or no repository table, and roll forward enabled.
        if (!tsVersion[6].trim().equals("Yes") && tsVersion[9].trim().equals("") && !recoveryParameters.doToEndOfLogs() &&
            (!tableOrTablespaceWasAltered || !db2info.getRTablesExists()) &&
            recoveryParameters.isRollFwdEnabled()) {
          RecoveryPath path = new RecoveryPath();
          path.setPathType(RecoveryPath.LOGUNDO);
          path.setVersion(tsVersion);
          path.setBackupImage(null);
          String currentTimeHour = "";
          String currentTimeMin = "";
          String currentTimeSec = "";

          Calendar now = Calendar.getInstance();

          String tempStamp = new StringBuffer()
                                 .append(now.get(Calendar.YEAR))
                                 .append("/")
                                 .toString();
          if (now.get(Calendar.MONTH)+1 < 10)
            tempStamp = new StringBuffer(tempStamp).append("0").toString();
          tempStamp = new StringBuffer(tempStamp)
                             .append(Integer.toString(now.get(Calendar.MONTH)+1))
                             .append("/")
                             .toString();
          if (now.get(Calendar.DAY_OF_MONTH) < 10)
            tempStamp = new StringBuffer(tempStamp).append("0").toString();
          tempStamp = new StringBuffer(tempStamp)
                             .append(Integer.toString(now.get(Calendar.DAY_OF_MONTH)))
                             .toString();
          if (now.get(Calendar.HOUR_OF_DAY) < 10)
            currentTimeHour = new StringBuffer(currentTimeHour).append("0").toString();
          currentTimeHour = new StringBuffer(currentTimeHour)
                                 .append(Integer.toString(now.get(Calendar.HOUR_OF_DAY)))
                                 .toString();
          if (now.get(Calendar.MINUTE) < 10)
            currentTimeMin = new StringBuffer(currentTimeMin).append("0").toString();
          currentTimeMin = new StringBuffer(currentTimeMin)
                                .append(Integer.toString(now.get(Calendar.MINUTE)))
                                .toString();
          if (now.get(Calendar.SECOND) < 10)
            currentTimeSec = new StringBuffer(currentTimeSec).append("0").toString();
          currentTimeSec = new StringBuffer(currentTimeSec)
                                .append(Integer.toString(now.get(Calendar.SECOND)))
                                .toString();
          path.setStartTimestamp(new StringBuffer(tempStamp.substring(0, 4))
                                      .append(tempStamp.substring(5, 7))
                                      .append(tempStamp.substring(8, 10))
                                      .append(currentTimeHour).append(currentTimeMin)
                                      .append(currentTimeSec).toString());
          path.setTablespaceList(null, null, null, null);
          path.setImageEndTimestamp(null);

          path.setRollForwardLogFiles(null);
          // UNDO records for this tablespace id from the restore point to now form the action
          // cost.
          path.setLogFiles(getLogFilesFromLogAnalysis(Integer.parseInt(tsVersion[1]), -1, recoveryParameters.getRestoreTimestamp(), path.getStartTimestamp()));
          path.setMinilogs(null);

          path.setFollowupAction(RecoveryPath.NO_FOLLOWUP);
          path.setActionCost(getNumRecs(path.getLogFiles()));
          if (path.getActionCost() < 0) {
            path.setActionCost(0L);
          }
          path.setFollowupCost(0L);

          path.setRadioButtonLabel("UNDO SQL using the DB2 logs");
          path.setTotalCost();

          if (path.getActionCost() >= 0 && path.getFollowupCost() >= 0) {
            // Only one log-only path exists, so slot 4 is set directly.
            recoveryParameters.setLowestCost(4, path.getTotalCost());
            recoveryParameters.setDisplayedRecoveryPathIndex(4, pathVect.size());
            pathVect.add(path);
          }
        }

        // Selected path as for the database: the lowest-cost filled slot, the lower slot on ties.
        recoveryParameters.setLowestOverallCost(-1L);
        for (int i = 0; i < 6; i++) {
          if (recoveryParameters.getDisplayedRecoveryPathIndex(i) >= 0 && (recoveryParameters.getLowestOverallCost() < 0 || recoveryParameters.getLowestCost(i) < recoveryParameters.getLowestOverallCost())) {
            recoveryParameters.setLowestOverallCost(recoveryParameters.getLowestCost(i));
            recoveryParameters.setSelectedRecoveryPathIndex(recoveryParameters.getDisplayedRecoveryPathIndex(i));
          }
        }
      }
      // The list is stored even when no version applied, which leaves it empty.
      recoveryParameters.setRecoveryPaths(pathVect);
    }

    else {
      // Table: only repository restores for slots 2 and 3, the repository-only fallback and
      // log-only UNDO are built; no native image restore is considered.
      List pathVect = new ArrayList();

      // Version rows for owner and table at the restore timestamp; row 0 goes through the same
      // range test as for tablespaces.
      String tabVersions[][] = db2info.getTableList(
          recoveryParameters.getConnection(),
          recoveryParameters.getOwner(),
          recoveryParameters.getTable(),
          recoveryParameters.getRestoreTimestamp(),
          false);

      boolean warnable = true;

      String dashedTimestamp = new StringBuffer(recoveryParameters.getRestoreDate().replace('/', '-')).append(" ").append(recoveryParameters.getRestoreTime()).toString();
      if (dashedTimestamp.compareTo(tabVersions[0][8]) < 0) {
        warnable = false;
      }
      else if (dashedTimestamp.compareTo(tabVersions[0][9]) > 0 && !tabVersions[0][9].trim().equals("")) {
        warnable = false;
      }
      if (!warnable) {
        for (int i = 0; i < 10; i++) {
          tabVersions[0][i] = "";
        }
      }

      if (!tabVersions[0][0].equals("")) {
        // For tables, columns 4 and 3 are parsed as the two ids for log analysis and the activity
        // check, 0 and 1 name the object for minilogs, and 2, 8 and 9 narrow the image query.
        String tabVersion[] = new String[10];
        for (int i = 0; i < 10; i++) {
          tabVersion[i] = tabVersions[0][i];
        }

        String tableBackupImages[][] = db2info.getTableBackupImages(
           recoveryParameters.getConnection(),
           recoveryParameters.getDbAlias(),
           recoveryParameters.getOwner(),
           recoveryParameters.getTable(),
           tabVersion[2],
           tabVersion[8],
           tabVersion[9]);

        boolean useVersioningRepository = true;
        if (!tableBackupImages[0][0].trim().equals("")) {
          for (int j = 0; j < tableBackupImages.length; j++) {
            // Same stop-time window filter as for database and tablespace images.
            if ((prevStopTimestamp.compareTo(tableBackupImages[j][3].trim()) < 0 && nextStopTimestamp.compareTo(tableBackupImages[j][4].trim()) > 0) ||
                (prevStopTimeIndex == -1 && nextStopTimestamp.compareTo(tableBackupImages[j][4].trim()) > 0) ||
                (prevStopTimestamp.compareTo(tableBackupImages[j][3].trim()) < 0 && nextStopTimeIndex == stopTimeStampsAndNodes.length) ||
                (nextStopTimeIndex == -1)) {
              String imageStartTimestamp = tableBackupImages[j][3];
              String imageEndTimestamp = tableBackupImages[j][4];
              if (tabVersion.length == 1 && tabVersion[0].equals("") || tabVersion.length == 0) {
                useVersioningRepository = false;
              }
              else {
                // A repository restore from this image needs the repository table, no activity
                // during the backup, a Full image and a version marked Yes or ended; an alteration
                // alone does not qualify, unlike for tablespaces.
                if (db2info.getRTablesExists() &&
                    !isActivityDuringBackup(Integer.parseInt(tabVersion[4]), Integer.parseInt(tabVersion[3]), tableBackupImages[j], imageWasOnline) &&
                    tableBackupImages[j][2].trim().startsWith("Full") &&
                    (tabVersion[6].trim().equals("Yes") || !tabVersion[9].trim().equals(""))) {
                  useVersioningRepository = false;

                  boolean tempBoolean = false;
                  RecoveryPath path = new RecoveryPath();
                  path.setPathType(RecoveryPath.VRRESTORE_LOGREDOUNDO);
                  path.setVersion(tabVersion);
                  path.setBackupImage(tableBackupImages[j]);
                  path.setStartTimestamp(new StringBuffer(imageStartTimestamp.substring(0, 4))
                                              .append(imageStartTimestamp.substring(5, 7))
                                              .append(imageStartTimestamp.substring(8, 10))
                                              .append(imageStartTimestamp.substring(11, 13))
                                              .append(imageStartTimestamp.substring(14, 16))
                                              .append(imageStartTimestamp.substring(17, 19))
                                              .toString());
                  path.setImageEndTimestamp(new StringBuffer(imageEndTimestamp.substring(0, 4))
                                                 .append(imageEndTimestamp.substring(5, 7))
                                                 .append(imageEndTimestamp.substring(8, 10))
                                                 .append(imageEndTimestamp.substring(11, 13))
                                                 .append(imageEndTimestamp.substring(14, 16))
                                                 .append(imageEndTimestamp.substring(17, 19))
                                                 .toString());
                  path.setTablespaceList(null, null, null, null);
                  path.setRollForwardLogFiles(null);
                  if (path.getImageEndTimestamp().compareTo(recoveryParameters.getRestoreTimestamp()) < 0) { // Backup image stopped before point in time desired
                    // REDO records for the table's two ids from the image end to the restore
                    // point.
                    path.setLogFiles(getLogFilesFromLogAnalysis(Integer.parseInt(tabVersion[4]), Integer.parseInt(tabVersion[3]), path.getImageEndTimestamp(), recoveryParameters.getRestoreTimestamp()));
                    path.setFollowupAction(RecoveryPath.LOGREDO_ONLY);
                    path.setFollowupCost(getNumRecs(path.getLogFiles()));
                    if (path.getFollowupCost() < 0) {
                      path.setLogFiles(null);
                      path.setFollowupCost(0L);
                    }
                    path.setRadioButtonLabel("Restore from the repository and get data from a backup image; REDO SQL using the DB2 logs");
                    tempBoolean = !recoveryParameters.isRollFwdEnabled();
                  }
                  else if (path.getStartTimestamp().compareTo(recoveryParameters.getRestoreTimestamp()) > 0) {
                    path.setLogFiles(getLogFilesFromLogAnalysis(Integer.parseInt(tabVersion[4]), Integer.parseInt(tabVersion[3]), recoveryParameters.getRestoreTimestamp(), path.getStartTimestamp()));
                    path.setFollowupAction(RecoveryPath.LOGUNDO_ONLY);
                    path.setFollowupCost(getNumRecs(path.getLogFiles()));
                    if (path.getFollowupCost() < 0) {
                      path.setLogFiles(null);
                      path.setFollowupCost(0L);
                    }
                    path.setRadioButtonLabel("Restore from the repository and get data from a backup image; UNDO SQL using the DB2 logs");
                    tempBoolean = !recoveryParameters.isRollFwdEnabled();
                  }
                  else {
                    path.setLogFiles(null);
                    path.setFollowupAction(RecoveryPath.NO_FOLLOWUP);
                    path.setFollowupCost(0L);
                    path.setRadioButtonLabel("Restore from the repository and get data from a backup image");
                  }

                  path.setMinilogs(null);

                  // When column 0 reads Tablespace, column 5 is passed as the tablespace for the
                  // table count; otherwise null is passed.
                  String backupTablespace = null;
                  if (path.getBackupImage()[0].trim().equals("Tablespace")) {
                    backupTablespace = path.getBackupImage()[5].trim();
                  }
                  // The scaled elapsed time is divided by the number of tables in the image found
                  // by its start, column 3, with 0 counted as 1; elapsed 6 and 3 tables give 25 +
                  // 40 = 65.
                  int numTablesForBackupImage = db2info.findNumTablesForBackupImage(recoveryParameters.getConnection(), path.getBackupImage()[3], backupTablespace);
                  if (numTablesForBackupImage == 0) {
                    numTablesForBackupImage = 1;
                  }
                  path.setActionCost(25L + ((getElapsedTimeForBackup(path.getStartTimestamp(), path.getImageEndTimestamp()) * 20L) / numTablesForBackupImage));

                  path.setTotalCost();
                  // Tables get no alteration check; roll forward must still be enabled when logs
                  // are needed.
                  if (path.getActionCost() >= 0 && path.getFollowupCost() >= 0 &&
                      !tempBoolean && (path.getVersion()[6].toUpperCase().charAt(0) == 'N' || !recoveryParameters.doToEndOfLogs())) {
                    if (recoveryParameters.getLowestCost(2) < 0 || path.getTotalCost() < recoveryParameters.getLowestCost(2)) {
                      recoveryParameters.setLowestCost(2, path.getTotalCost());
                      recoveryParameters.setDisplayedRecoveryPathIndex(2, pathVect.size());
                    }
                    pathVect.add(path);
                  }

                  tempBoolean = false;
                  RecoveryPath path1 = new RecoveryPath();
                  path1.setPathType(RecoveryPath.VRRESTORE_MLOGREDOUNDO);
                  path1.setVersion(tabVersion);
                  path1.setBackupImage(tableBackupImages[j]);
                  path1.setStartTimestamp(new StringBuffer(imageStartTimestamp.substring(0, 4))
                                              .append(imageStartTimestamp.substring(5, 7))
                                              .append(imageStartTimestamp.substring(8, 10))
                                              .append(imageStartTimestamp.substring(11, 13))
                                              .append(imageStartTimestamp.substring(14, 16))
                                              .append(imageStartTimestamp.substring(17, 19))
                                              .toString());
                  path1.setImageEndTimestamp(new StringBuffer(imageEndTimestamp.substring(0, 4))
                                                 .append(imageEndTimestamp.substring(5, 7))
                                                 .append(imageEndTimestamp.substring(8, 10))
                                                 .append(imageEndTimestamp.substring(11, 13))
                                                 .append(imageEndTimestamp.substring(14, 16))
                                                 .append(imageEndTimestamp.substring(17, 19))
                                                 .toString());
                  path1.setRollForwardLogFiles(null);
                  path1.setLogFiles(null);

                  if (path1.getImageEndTimestamp().compareTo(recoveryParameters.getRestoreTimestamp()) < 0) {
                    // Minilogs for the object named by columns 0 and 1, not 0 and 3 as for
                    // tablespaces.
                    String tempMinilogs[][] = getMinilogs(tabVersion[0], tabVersion[1], path1.getImageEndTimestamp(), recoveryParameters.getRestoreTimestamp());
                    String minilogFiles[] = new String[tempMinilogs.length];
                    for (int m = 0; m < tempMinilogs.length; m++) {
                      minilogFiles[m] = tempMinilogs[m][2];
                    }
                    path1.setMinilogs(minilogFiles);
                    path1.setFollowupAction(RecoveryPath.MLOGREDO_ONLY);
                    path1.setFollowupCost(getNumOps(path1.getMinilogs()));
                    if (path1.getFollowupCost() < 0) {
                      path1.setMinilogs(null);
                      path1.setFollowupCost(0L);
                    }
                    path1.setRadioButtonLabel("Restore from the repository and get data from a backup image; REDO SQL using the minilogs");
                    tempBoolean = !recoveryParameters.isRollFwdEnabled();
                  }
                  else if (path1.getStartTimestamp().compareTo(recoveryParameters.getRestoreTimestamp()) > 0) {
                    String tempMinilogs[][] = getMinilogs(tabVersion[0], tabVersion[1], recoveryParameters.getRestoreTimestamp(), path1.getStartTimestamp());
                    String minilogFiles[] = new String[tempMinilogs.length];
                    for (int m = 0; m < tempMinilogs.length; m++) {
                      minilogFiles[m] = tempMinilogs[m][2];
                    }
                    path1.setMinilogs(minilogFiles);
                    path1.setFollowupAction(RecoveryPath.MLOGUNDO_ONLY);
                    path1.setFollowupCost(getNumOps(path1.getMinilogs()));
                    if (path1.getFollowupCost() < 0) {
                      path1.setMinilogs(null);
                      path1.setFollowupCost(0L);
                    }
                    path1.setRadioButtonLabel("Restore from the repository and get data from a backup image; UNDO SQL using the minilogs");
                    tempBoolean = !recoveryParameters.isRollFwdEnabled();
                  }
                  else {
                    path1.setMinilogs(null);
                    path1.setFollowupAction(RecoveryPath.NO_FOLLOWUP);
                    path1.setFollowupCost(0L);
                    path1.setRadioButtonLabel("Restore from the repository and get data from a backup image");
                  }

                  // Same coverage test as the tablespace minilog paths.
                  String coveredRangeExts[] = getSimpleCoverageRange(path1);
                  boolean coverageReturned = true;
                  if (coveredRangeExts == null) {
                    coveredRangeExts = new String[2];
                    coveredRangeExts[0] = "";
                    coveredRangeExts[1] = "";
                    coverageReturned = false;
                  }

                  String supersetStart;
                  if (path1.getFollowupAction() != RecoveryPath.RFWD_MLOGREDO && path1.getFollowupAction() != RecoveryPath.RFWD_MLOGUNDO) {
                    supersetStart = path1.getStartTimestamp();
                  }
                  else {
                    supersetStart = path1.getImageEndTimestamp();
                  }
                  String backupSupersetStart = supersetStart;
                  String backupSupersetEnd = recoveryParameters.getRestoreTimestamp();
                  if (backupSupersetEnd.compareTo(backupSupersetStart) < 0) {
                    backupSupersetStart = recoveryParameters.getRestoreTimestamp();
                    backupSupersetEnd = supersetStart;
                  }
                  boolean pathSelected = true;
                  if ((!coverageReturned || coveredRangeExts[0].compareTo(backupSupersetStart) > 0 || coveredRangeExts[1].compareTo(backupSupersetEnd) < 0) &&
                      path1.getFollowupAction() >= 4) {
                    pathSelected = false;
                  }

                  if (pathSelected) {
                    // Reuses the table count from type 2 for the same image.
                    path1.setActionCost(25L + ((getElapsedTimeForBackup(path1.getStartTimestamp(), path1.getImageEndTimestamp()) * 20L) / numTablesForBackupImage));

                    path1.setTotalCost();
                    if (path1.getActionCost() >= 0 && path1.getFollowupCost() >= 0 &&
                        !tempBoolean && (path1.getVersion()[6].toUpperCase().charAt(0) == 'N' || !recoveryParameters.doToEndOfLogs())) {
                      if (recoveryParameters.getLowestCost(3) < 0 || path1.getTotalCost() < recoveryParameters.getLowestCost(3)) {
                        recoveryParameters.setLowestCost(3, path1.getTotalCost());
                        recoveryParameters.setDisplayedRecoveryPathIndex(3, pathVect.size());
                      }
                      pathVect.add(path1);
                    }
                  }
                }
                // Without the repository table no repository-only path can be built later, so the
                // fallback is turned off.
                if (!db2info.getRTablesExists()) {
                  useVersioningRepository = false;
                }
              }
            }
          }
        }

        // If the images left slots 0 to 3 empty but a version exists and the repository table
        // exists, the repository-only restore is tried after all.
        if (!useVersioningRepository && recoveryParameters.getDisplayedRecoveryPathIndex(0) < 0 &&
            recoveryParameters.getDisplayedRecoveryPathIndex(1) < 0 &&
            recoveryParameters.getDisplayedRecoveryPathIndex(2) < 0 &&
            recoveryParameters.getDisplayedRecoveryPathIndex(3) < 0 &&
            tabVersion[0].trim() != "" && db2info.getRTablesExists()) {
          useVersioningRepository = true;
        }
        // Only column 6 "Yes" or a version end qualifies the table's repository-only path.
        if (useVersioningRepository && db2info.getRTablesExists() &&
            (tabVersion[6].trim().equals("Yes") || !tabVersion[9].trim().equals(""))) {
          RecoveryPath path = new RecoveryPath();
          path.setPathType(RecoveryPath.VRRESTORE_LOGREDOUNDO);
          path.setVersion(tabVersion);
          path.setBackupImage(null);
          path.setRollForwardLogFiles(null);
          path.setLogFiles(null);
          path.setMinilogs(null);

          // The start is the current time without a version end, otherwise column 9 in 14-digit
          // form.
          if(tabVersion[9].trim().equals("")) {
             String currentTimeHour = "";
             String currentTimeMin = "";
             String currentTimeSec = "";

             Calendar now = Calendar.getInstance();

             String tempStamp = new StringBuffer()
                                    .append(now.get(Calendar.YEAR))
                                    .append("/")
                                    .toString();
             if (now.get(Calendar.MONTH)+1 < 10)
               tempStamp = new StringBuffer(tempStamp).append("0").toString();
             tempStamp = new StringBuffer(tempStamp)
                                .append(Integer.toString(now.get(Calendar.MONTH)+1))
                                .append("/")
                                .toString();
             if (now.get(Calendar.DAY_OF_MONTH) < 10)
               tempStamp = new StringBuffer(tempStamp).append("0").toString();
             tempStamp = new StringBuffer(tempStamp)
                                .append(Integer.toString(now.get(Calendar.DAY_OF_MONTH)))
                                .toString();
             if (now.get(Calendar.HOUR_OF_DAY) < 10)
               currentTimeHour = new StringBuffer(currentTimeHour).append("0").toString();
             currentTimeHour = new StringBuffer(currentTimeHour)
                                    .append(Integer.toString(now.get(Calendar.HOUR_OF_DAY)))
                                    .toString();
             if (now.get(Calendar.MINUTE) < 10)
               currentTimeMin = new StringBuffer(currentTimeMin).append("0").toString();
             currentTimeMin = new StringBuffer(currentTimeMin)
                                   .append(Integer.toString(now.get(Calendar.MINUTE)))
                                   .toString();
             if (now.get(Calendar.SECOND) < 10)
               currentTimeSec = new StringBuffer(currentTimeSec).append("0").toString();
             currentTimeSec = new StringBuffer(currentTimeSec)
                                   .append(Integer.toString(now.get(Calendar.SECOND)))
                                   .toString();
             path.setStartTimestamp(new StringBuffer(tempStamp.substring(0, 4))
                                        .append(tempStamp.substring(5, 7))
                                        .append(tempStamp.substring(8, 10))
                                        .append(currentTimeHour).append(currentTimeMin)
                                        .append(currentTimeSec).toString());
          } else {
             String yearmmdd = tabVersion[9].substring(0, 10);
             String hhmmss = tabVersion[9].substring(11, 19);
             path.setStartTimestamp(new StringBuffer(yearmmdd.substring(0, 4))
                                        .append(yearmmdd.substring(5, 7))
                                        .append(yearmmdd.substring(8, 10))
                                        .append(hhmmss.substring(0, 2)).append(hhmmss.substring(3, 5))
                                        .append(hhmmss.substring(6, 8)).toString());
          }
          path.setTablespaceList(null, null, null, null);
          path.setImageEndTimestamp(null);
          path.setFollowupAction(RecoveryPath.NO_FOLLOWUP);
          // Fixed cost 25, set directly into slot 2.
          path.setActionCost(25L);
          path.setFollowupCost(0L);
          path.setRadioButtonLabel("Restore from the versioning repository");
          path.setTotalCost();
          if (path.getActionCost() >= 0 && path.getFollowupCost() >= 0 &&
              (path.getVersion()[6].toUpperCase().charAt(0) == 'N' || !recoveryParameters.doToEndOfLogs())) {
            recoveryParameters.setLowestCost(2, path.getTotalCost());
            recoveryParameters.setDisplayedRecoveryPathIndex(2, pathVect.size());
            pathVect.add(path);
          }
        }
        // Log-only UNDO for a table: the same conditions as for tablespaces except that there is
        // no alteration test.
        if (!tabVersion[6].trim().equals("Yes") && tabVersion[9].trim().equals("") && !recoveryParameters.doToEndOfLogs() &&
              recoveryParameters.isRollFwdEnabled()) {
          RecoveryPath path = new RecoveryPath();
          path.setPathType(RecoveryPath.LOGUNDO);
          path.setVersion(tabVersion);
          path.setBackupImage(null);
          String currentTimeHour = "";
          String currentTimeMin = "";
          String currentTimeSec = "";

          Calendar now = Calendar.getInstance();

          String tempStamp = new StringBuffer()
                                 .append(now.get(Calendar.YEAR))
                                 .append("/")
                                 .toString();
          if (now.get(Calendar.MONTH)+1 < 10)
            tempStamp = new StringBuffer(tempStamp).append("0").toString();
          tempStamp = new StringBuffer(tempStamp)
                             .append(Integer.toString(now.get(Calendar.MONTH)+1))
                             .append("/")
                             .toString();
          if (now.get(Calendar.DAY_OF_MONTH) < 10)
            tempStamp = new StringBuffer(tempStamp).append("0").toString();
          tempStamp = new StringBuffer(tempStamp)
                             .append(Integer.toString(now.get(Calendar.DAY_OF_MONTH)))
                             .toString();
          if (now.get(Calendar.HOUR_OF_DAY) < 10)
            currentTimeHour = new StringBuffer(currentTimeHour).append("0").toString();
          currentTimeHour = new StringBuffer(currentTimeHour)
                                 .append(Integer.toString(now.get(Calendar.HOUR_OF_DAY)))
                                 .toString();
          if (now.get(Calendar.MINUTE) < 10)
            currentTimeMin = new StringBuffer(currentTimeMin).append("0").toString();
          currentTimeMin = new StringBuffer(currentTimeMin)
                                .append(Integer.toString(now.get(Calendar.MINUTE)))
                                .toString();
          if (now.get(Calendar.SECOND) < 10)
            currentTimeSec = new StringBuffer(currentTimeSec).append("0").toString();
          currentTimeSec = new StringBuffer(currentTimeSec)
                                .append(Integer.toString(now.get(Calendar.SECOND)))
                                .toString();
          path.setStartTimestamp(new StringBuffer(tempStamp.substring(0, 4))
                                      .append(tempStamp.substring(5, 7))
                                      .append(tempStamp.substring(8, 10))
                                      .append(currentTimeHour).append(currentTimeMin)
                                      .append(currentTimeSec).toString());
          path.setTablespaceList(null, null, null, null);
          path.setImageEndTimestamp(null);

          path.setRollForwardLogFiles(null);
          // UNDO records for the table's two ids from the restore point to now form the action
          // cost.
          path.setLogFiles(getLogFilesFromLogAnalysis(Integer.parseInt(tabVersion[4]), Integer.parseInt(tabVersion[3]), recoveryParameters.getRestoreTimestamp(), path.getStartTimestamp()));
          path.setMinilogs(null);

          path.setFollowupAction(RecoveryPath.NO_FOLLOWUP);
          path.setActionCost(getNumRecs(path.getLogFiles()));
          if (path.getActionCost() < 0) {
            path.setActionCost(0L);
          }
          path.setFollowupCost(0L);

          path.setRadioButtonLabel("UNDO SQL using the DB2 logs");
          path.setTotalCost();

          if (path.getActionCost() >= 0 && path.getFollowupCost() >= 0) {
            recoveryParameters.setLowestCost(4, path.getTotalCost());
            recoveryParameters.setDisplayedRecoveryPathIndex(4, pathVect.size());
            pathVect.add(path);
          }
        }

        // Selected path: the lowest-cost filled slot, the lower slot on ties.
        recoveryParameters.setLowestOverallCost(-1L);
        for (int i = 0; i < 6; i++) {
          if (recoveryParameters.getDisplayedRecoveryPathIndex(i) >= 0 && (recoveryParameters.getLowestOverallCost() < 0 || recoveryParameters.getLowestCost(i) < recoveryParameters.getLowestOverallCost())) {
            recoveryParameters.setLowestOverallCost(recoveryParameters.getLowestCost(i));
            recoveryParameters.setSelectedRecoveryPathIndex(recoveryParameters.getDisplayedRecoveryPathIndex(i));
          }
        }
      }
      // The list is stored even when no version applied, which leaves it empty.
      recoveryParameters.setRecoveryPaths(pathVect);
    }

    // Slot hidden by the repository-label rule below; it is skipped when the cheapest row is
    // preselected.
    int prevType = -1;
    // Panel contents are replaced on each rebuild; radio buttons are reused, while details buttons
    // and cost labels are new.
    recoveryPathPanel.removeAll();
    pathButtons = new JButton[6];
    pathCostLabels = new JLabel[6];
    // A new group per rebuild, so only this rebuild's shown rows exclude each other.
    ButtonGroup pathButtonGroup = new ButtonGroup();
    for (int i = 0; i < 6; i++) {
      // Every slot gets a disabled details button, shown or not, so the radio listeners and the
      // code after the rebuild can index all six.
      pathButtons[i] = new JButton("...");
      pathButtons[i].setEnabled(false);
      pathCostLabels[i] = new JLabel();
      if (recoveryParameters.getDisplayedRecoveryPathIndex(i) >= 0) {
        boolean duplicateLabel = false;
        // A slot whose trimmed label equals that of an earlier filled slot is not shown.
        for (int j = 0; j < i; j++) {
          if (recoveryParameters.getDisplayedRecoveryPathIndex(j) >= 0 &&
              recoveryParameters.getDisplayedRecoveryPath(j).getRadioButtonLabel().trim().equals(recoveryParameters.getDisplayedRecoveryPath(i).getRadioButtonLabel().trim())) {
            duplicateLabel = true;
            break;
          }
        }
        // A plain repository restore is not shown when the neighbouring path type offers the same restore with follow-up SQL
        try {
          // Compares slot 3's label with the first 61 characters, the length of that prefix; a
          // shorter label makes substring throw, and the empty catch then leaves the slot shown.
          if (!duplicateLabel && i == 2 &&
             (recoveryParameters.getDisplayedRecoveryPath(i).getRadioButtonLabel().trim().equals("Restore from the repository and get data from a backup image") &&
              recoveryParameters.getDisplayedRecoveryPath(i + 1).getRadioButtonLabel().substring(0,61).equals("Restore from the repository and get data from a backup image;"))) {
            duplicateLabel = true;
            prevType = i;
          }
        }
        catch (Exception e) {
        }
        try {
          // The mirror test for slot 3, checked against slot 2's label.
          if (!duplicateLabel && i == 3 &&
             (recoveryParameters.getDisplayedRecoveryPath(i).getRadioButtonLabel().trim().equals("Restore from the repository and get data from a backup image") &&
              recoveryParameters.getDisplayedRecoveryPath(i - 1).getRadioButtonLabel().substring(0,61).equals("Restore from the repository and get data from a backup image;"))) {
            duplicateLabel = true;
            prevType = i;
          }
        }
        catch (Exception e) {
        }
        if (!duplicateLabel) {
          Container temp1 = new JPanel(false);
          temp1.setLayout(new BorderLayout());
          Container temp2 = new JPanel(false);
          temp2.setLayout(new BoxLayout(temp2, BoxLayout.X_AXIS));

          // The row shows the label and total cost of the slot's cheapest path, for example "
          // (145)    ", followed by its details button.
          pathRadioButtons[i].setText(recoveryParameters.getDisplayedRecoveryPath(i).getRadioButtonLabel());
          temp2.add(pathRadioButtons[i]);
          pathCostLabels[i] = new JLabel(new StringBuffer("    (")
                                              .append(recoveryParameters.getDisplayedRecoveryPath(i).getTotalCost())
                                              .append(")    ")
                                              .toString());
          temp2.add(pathCostLabels[i]);
          temp2.add(pathButtons[i]);
          temp1.add(temp2, BorderLayout.NORTH);
          recoveryPathPanel.add(temp1);
          recoveryPathPanel.add(new JLabel(" "));
          pathButtonGroup.add(pathRadioButtons[i]);
          numPathTypes++;
        }
      }
    }

    // Preselects the cheapest shown slot other than prevType; each cheaper slot found is
    // setSelected in turn, so the group ends on the cheapest.
    recoveryParameters.setLowestOverallCost(-1L);
    for (int i = 0; i < 6; i++) {
      if (recoveryParameters.getDisplayedRecoveryPathIndex(i) >= 0 && i != prevType && (recoveryParameters.getLowestOverallCost() < 0 || recoveryParameters.getLowestCost(i) < recoveryParameters.getLowestOverallCost())) {
        recoveryParameters.setLowestOverallCost(recoveryParameters.getLowestCost(i));
        recoveryParameters.setSelectedRecoveryPathIndex(recoveryParameters.getDisplayedRecoveryPathIndex(i));
        pathRadioButtons[i].setSelected(true);
      }
    }

    // When a repository slot won, the cheapest of slots 0, 4, 1 and 5 with a cost is chosen
    // instead; a later slot replaces only on a strictly lower cost, so slot 0 at 300, slot 4 at
    // 300 and slot 1 at 250 give slot 1.
    if (pathRadioButtons[2].isSelected() || pathRadioButtons[3].isSelected()) {
      int c = -1;
      if (recoveryParameters.getLowestCost(0) >= 0) {
        c = 0;
      }

      if (recoveryParameters.getLowestCost(4) >= 0 && (c < 0 || recoveryParameters.getLowestCost(4) < recoveryParameters.getLowestCost(c))) {
        c = 4;
      }

      if (recoveryParameters.getLowestCost(1) >= 0 && (c < 0 || recoveryParameters.getLowestCost(1) < recoveryParameters.getLowestCost(c))) {
        c = 1;
      }

      if (recoveryParameters.getLowestCost(5) >= 0 && (c < 0 || recoveryParameters.getLowestCost(5) < recoveryParameters.getLowestCost(c))) {
        c = 5;
      }

      if (c >= 0) {
        pathRadioButtons[c].setSelected(true);
        recoveryParameters.setSelectedRecoveryPathIndex(recoveryParameters.getDisplayedRecoveryPathIndex(c));
      }
    }

    // No row is shown: the panel gets an explanation, and the later tabs are blocked.
    if (numPathTypes == 0) {
      Container temp1 = new JPanel(false);
      temp1.setLayout(new BoxLayout(temp1, BoxLayout.Y_AXIS));
      temp1.add(new JLabel("There are no available paths for the requested recovery."));
      // Single-node database: list the tablespaces at the restore point so each can be recovered
      // separately.
      if (recoveryParameters.getObjectType() == RecoveryParameters.DATABASE && numNodes <= 1) {
        Container temp2 = new JPanel(false);
        temp2.setLayout(new BoxLayout(temp2, BoxLayout.Y_AXIS));
        temp2.add(new JLabel(" "));
        temp2.add(new JLabel("However, it may still be possible to partially recover the database."));
        temp2.add(new JLabel("You can do this by using Recovery Expert to attempt to recover each of the following tablespaces:"));
        temp2.add(new JLabel(" "));
        // Tablespace names at the restore point, listed in a scroll pane in the second of four
        // grid columns.
        String tsdata[] = db2info.findTablespacesForDatabase(recoveryParameters.getConnection(), new StringBuffer(recoveryParameters.getRestoreDate()).append(" ").append(recoveryParameters.getRestoreTime()).toString());
        Container temp3 = new JPanel(false);
        temp3.setLayout(new GridLayout(1, 4));
        Container temp4 = new JPanel(false);
        temp4.setLayout(new BoxLayout(temp4, BoxLayout.Y_AXIS));
        for (int i = 0; i < tsdata.length; i++) {
          temp4.add(new JLabel(tsdata[i]));
        }
        JScrollPane temp5 = new JScrollPane(temp4);
        temp3.add(new JPanel(false));
        temp3.add(temp5);
        temp3.add(new JPanel(false));
        temp3.add(new JPanel(false));
        temp2.add(temp3);
        temp2.add(new JLabel(" "));
        temp2.add(new JLabel(new StringBuffer("to ").append(recoveryParameters.getRestoreDate()).append(" ").append(recoveryParameters.getRestoreTime()).append(".").toString()));
        temp1.add(temp2);
      }

      else if (multiNodePath) {
        // Multi-node case with withheld roll-forward paths: the manual per-node procedure is
        // printed instead.
        Container temp2 = new JPanel(false);
        temp2.setLayout(new BoxLayout(temp2, BoxLayout.Y_AXIS));
        temp2.add(new JLabel("However, it may still be possible to recover the database."));
        temp2.add(new JLabel(" "));
        temp2.add(new JLabel("Roll forward operates on more than a single node/partition on your database.  Therefore, any such paths have been eliminated, and a"));
        temp2.add(new JLabel("step-by-step process will be necessary.  On each node/partition, beginning with the catalog node, first use Log Analysis to generate"));
        temp2.add(new JLabel(new StringBuffer("and save REDO SQL starting at the end time of an offline backup image taken prior to ").append(recoveryParameters.getRestoreDate()).append(" ").append(recoveryParameters.getRestoreTime()).append(" and ending at ").toString()));
        temp2.add(new JLabel(new StringBuffer(recoveryParameters.getRestoreDate()).append(" ").append(recoveryParameters.getRestoreTime()).append(", ensuring that you use corresponding backup images on all nodes/partitions.  Then, press the Advanced button and").toString()));
        temp2.add(new JLabel("select a point in time by choosing the same backup image.  Make sure that the path that you select on the Recovery Path panel states only"));
        temp2.add(new JLabel("\"Restore from a backup image\".  If it does not, press the \"...\" button next to the path, and select the same backup once again.  Continue the"));
        temp2.add(new JLabel("recovery using the backup image.  After repeating this process on all nodes/partitions, run all of the saved REDO SQL from the catalog"));
        temp2.add(new JLabel("node.  Provided that all of the assets mentioned here are available, this process will result in the desired recovery."));
        temp1.add(temp2);
      }
      recoveryPathPanel.add(temp1);
      // Tab indices 4 and 5 and the component chain below assume tab 3 holds this nesting of
      // panels; another layout makes the casts or indices throw.
      tabbedPane.setEnabledAt(4, false);
      tabbedPane.setEnabledAt(5, false);
      ((JButton) ((JPanel) ((JPanel) ((JPanel) tabbedPane.getComponentAt(3)).getComponent(2)).getComponent(0)).getComponent(1)).setEnabled(false);
    }
    else {
      // At least one row is shown, so the later tabs and that button are enabled again.
      tabbedPane.setEnabledAt(4, true);
      tabbedPane.setEnabledAt(5, true);
      ((JButton) ((JPanel) ((JPanel) ((JPanel) tabbedPane.getComponentAt(3)).getComponent(2)).getComponent(0)).getComponent(1)).setEnabled(true);
    }

    if (imageWasOnline) {
      JOptionPane.showMessageDialog(frameRecoveryWizard, "Online backups taken since the last run of Log Analysis Tool are not available for the purposes of recovering data after restoring a tablespace or a table from the versioning repository.  In order to recover data from these backup images, run Log Analysis from the Tools menu and try again.", "Recovery Expert", JOptionPane.WARNING_MESSAGE);
    }

    // Cleared so the next call rebuilds only on a new change.
    objectChanged = false;

    // Listeners are attached for every filled slot, including rows hidden as duplicates.
    for (int i = 0; i < 6; i++) {
      // A final copy of i, needed by the anonymous listeners.
      final int k = i;
      if (recoveryParameters.getDisplayedRecoveryPathIndex(k) >= 0) {
        // Opens RecoveryPathDetails for slot k; if its select button was pressed, the slot's
        // displayed index, the selected path, radio label and cost label switch to the chosen
        // path. The buttons are new on each rebuild, so this listener is never stacked.
        pathButtons[k].addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
              recPathDetails[k] = new RecoveryPathDetails(frameRecoveryWizard, recoveryParameters, db2info, k);
              if (recPathDetails[k].getSelectButtonPressed()) {
                int newPathIndex = recPathDetails[k].getNewPathIndex();
                recoveryParameters.setDisplayedRecoveryPathIndex(k, newPathIndex);
                recoveryParameters.setSelectedRecoveryPathIndex(newPathIndex);
                pathRadioButtons[k].setLabel(recoveryParameters.getDisplayedRecoveryPath(k).getRadioButtonLabel());
                pathCostLabels[k].setText(new StringBuffer("    (")
                                               .append(recoveryParameters.getDisplayedRecoveryPath(k).getTotalCost())
                                               .append(")    ")
                                               .toString());
              }
            }
          });
        if (pathRadioListeners[k] != null) {
          pathRadioButtons[k].removeActionListener(pathRadioListeners[k]);
        }
        // Clicking a radio row enables only that slot's details button and disables the other
        // five.
        pathRadioListeners[k] = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
              for (int j = 0; j < 6; j++) {
                if (j == k) {
                  pathButtons[j].setEnabled(true);
                }
                else {
                  pathButtons[j].setEnabled(false);
                }
              }
            }
          };
        pathRadioButtons[k].addActionListener(pathRadioListeners[k]);
      }
    }
  }

  // Runs even without a rebuild: enables the details button indexed by the selected path's type,
  // so path types must lie between 0 and 5.
  if (recoveryParameters.getNumRecoveryPaths() > 0) {
    pathButtons[recoveryParameters.getSelectedRecoveryPath().getPathType()].setEnabled(true);
  }

  // Warn when the log archive meta data is older than what the offered paths rely on
  String thisStamp = new StringBuffer(thisdate.substring(0, 4)).append(thisdate.substring(5, 7))
                         .append(thisdate.substring(8, 10)).append(thishour).append(thismin).append(thissec).toString();
  // The 14-digit form of lastCatalogUpdateTimestamp, compared below as a string with other
  // 14-digit stamps.
  String catalogStamp = new StringBuffer(lastCatalogUpdateTimestamp.substring(0, 4))
                            .append(lastCatalogUpdateTimestamp.substring(5, 7))
                            .append(lastCatalogUpdateTimestamp.substring(8, 10))
                            .append(lastCatalogUpdateTimestamp.substring(11, 13))
                            .append(lastCatalogUpdateTimestamp.substring(14, 16))
                            .append(lastCatalogUpdateTimestamp.substring(17, 19)).toString();
  boolean warningShown = false;
  // Without a log-only UNDO slot, only BIRESTORE_RFWDLOGUNDO and VRRESTORE_LOGREDOUNDO paths with
  // a follow-up action value of 1 or more are checked.
  if (recoveryParameters.getDisplayedRecoveryPathIndex(4) < 0) {
    for (int i = 0; i < recoveryParameters.getNumRecoveryPaths(); i++) {
      if (recoveryParameters.getRecoveryPath(i).getPathType() == RecoveryPath.BIRESTORE_RFWDLOGUNDO || recoveryParameters.getRecoveryPath(i).getPathType() == RecoveryPath.VRRESTORE_LOGREDOUNDO) {
        String imageEndTimestamp;
        // For roll forward then UNDO, the image end is the reference time; otherwise the path
        // start.
        if (recoveryParameters.getRecoveryPath(i).getFollowupAction() == RecoveryPath.RFWD_LOGUNDO) {
          imageEndTimestamp = recoveryParameters.getRecoveryPath(i).getImageEndTimestamp();
        }
        else {
          imageEndTimestamp = recoveryParameters.getRecoveryPath(i).getStartTimestamp();
        }
        // Warns when the catalog stamp is not later than the restore point or the reference time.
        if ((catalogStamp.compareTo(recoveryParameters.getRestoreTimestamp()) <= 0 || catalogStamp.compareTo(imageEndTimestamp) <= 0) &&
            recoveryParameters.getRecoveryPath(i).getFollowupAction() >= 1) {
          // Follow-ups other than RFWD_ONLY and LOGREDO_ONLY get the firm message and end the
          // scan; those two fall through to the thisStamp test.
          if (recoveryParameters.getRecoveryPath(i).getFollowupAction() != RecoveryPath.RFWD_ONLY && recoveryParameters.getRecoveryPath(i).getFollowupAction() != RecoveryPath.LOGREDO_ONLY) {
            warningShown = true;
            String message;
            if (warnOnlineBackup) {
              message = "The log archive meta data is not up-to-date.  As a result, some or all of the recovery\npath costs presented could be inaccurate.  Furthermore, one or more possibly valid paths\ninvolving backup images taken online will not be displayed.  In order to ensure that the\ncosts are correct and that all paths are displayed, move back to the Point-in-time Selection\npanel, run Log Analysis from the Tools menu, and proceed once again to the Recovery Path panel.";
            }
            else {
              message = "The log archive meta data is not up-to-date.  As a result, some or all of the\nrecovery path costs presented could be inaccurate.  In order to ensure that the costs\nare correct, move back to the Point-in-time Selection panel, run Log Analysis from the\nTools menu, and proceed once again to the Recovery Path panel.";
            }
            JOptionPane.showMessageDialog(recoveryWizard, message, "Recovery Expert", JOptionPane.WARNING_MESSAGE);
            break;
          }
          // Otherwise a catalog stamp not later than thisStamp gives the softer message; either
          // way the loop shows at most one dialog.
          if (catalogStamp.compareTo(thisStamp) <= 0) {
            warningShown = true;
            String message;
            if (warnOnlineBackup) {
              message = "The log archive meta data is not up-to-date.  As a result, some or all of the recovery\npath costs presented could be inaccurate.  Furthermore, one or more possibly valid paths\ninvolving backup images taken online will not be displayed.  In order to ensure that the\ncosts are correct and that all paths are displayed, move back to the Point-in-time Selection\npanel, run Log Analysis from the Tools menu, and proceed once again to the Recovery Path panel.";
            }
            else {
              message = "The log archive meta data may not be up-to-date.  As a result, some or all of the\nrecovery path costs presented could be inaccurate.  In order to ensure that the costs\nare correct, move back to the Point-in-time Selection panel, run Log Analysis from\nthe Tools menu, and proceed once again to the Recovery Path panel.";
            }
            JOptionPane.showMessageDialog(recoveryWizard, message, "Recovery Expert", JOptionPane.WARNING_MESSAGE);
            break;
          }
        }
      }
    }
  }
  else if (catalogStamp.compareTo(recoveryParameters.getRestoreTimestamp()) <= 0 || catalogStamp.compareTo(thisStamp) <= 0) {
    // With a log-only UNDO slot, only the restore point and thisStamp are tested against the
    // catalog stamp.
    warningShown = true;
    String message;
    if (warnOnlineBackup) {
      message = "The log archive meta data is not up-to-date.  As a result, some or all of the recovery\npath costs presented could be inaccurate.  Furthermore, one or more possibly valid paths\ninvolving backup images taken online will not be displayed.  In order to ensure that the\ncosts are correct and that all paths are displayed, move back to the Point-in-time Selection\npanel, run Log Analysis from the Tools menu, and proceed once again to the Recovery Path panel.";
    }
    else {
      message = "The log archive meta data may not be up-to-date.  As a result, some or all of the\nrecovery path costs presented could be inaccurate.  In order to ensure that the costs\nare correct, move back to the Point-in-time Selection panel, run Log Analysis from the\nTools menu, and proceed once again to the Recovery Path panel.";
    }
    JOptionPane.showMessageDialog(recoveryWizard, message, "Recovery Expert", JOptionPane.WARNING_MESSAGE);
  }
  // The online-backup note is shown on its own only if no other warning appeared.
  if (warnOnlineBackup && !warningShown) {
    JOptionPane.showMessageDialog(recoveryWizard,
        "The log archive meta data is not up-to-date.  As a result, one or more possibly valid paths\ninvolving backup images taken online will not be displayed.  In order to ensure that all paths\nare displayed, move back to the Point-in-time Selection panel, run Log Analysis from the Tools\nmenu, and proceed once again to the Recovery Path panel.",
        "Recovery Expert", JOptionPane.WARNING_MESSAGE);
  }

  // If the user jumped past tab 3, go back to it when nothing can be recovered, or carry on
  // through LeavePanel4.
  if (tabbedPane.getSelectedIndex() > 3) {
    if (numPathTypes == 0) {
      tabbedPane.setSelectedIndex(3);
    }
    else {
      LeavePanel4(tabbedPane, optionsPanel);
    }
  }
}
}
