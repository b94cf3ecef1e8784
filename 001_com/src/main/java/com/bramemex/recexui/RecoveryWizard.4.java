package com.bramemex.recexui;

import com.ibm.db2.tools.recoveryexpert.nsu.api.GDBAPI;
import com.bramemex.db2.DB2Info;
import com.bramemex.db2.Grouper;
import com.bramemex.db2.HistoryFile;
import com.bramemex.db2.Logger;
import com.bramemex.db2.RecoveryParameters;
import com.bramemex.db2.RecoveryPath;
import com.bramemex.orrepository.ORToolBox;
import com.bramemex.util.misc.DateUtil;
import com.bramemex.util.ui.DateTime;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;
import java.sql.Timestamp;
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
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

/**
 * Recovery wizard frame. Leaving panel 3 here turns the chosen point in time into ranked recovery
 * paths.
 */
public class RecoveryWizard extends JFrame {

    private RecoveryWizard recoveryWizard;
    private JFrame frameRecoveryWizard;
    private int numNodes;
    private String thisdate = "";
    private String thishour = "";
    private String thismin = "";
    private String thissec = "";

    private ButtonPanel buttonPanel;

    private boolean objectChanged,  pitChanged;
    /**
     * Number of path rows shown in the last rebuild.
     */
    private int numPathTypes = 0;
    private DB2Info db2info = new DB2Info();
    /**
     * Database alias at the last rebuild; a different alias forces a new rebuild.
     */
    String prevdb3 = "";
    /**
     * Set when analysis ran since panel 3 was last left, forcing one rebuild.
     */
    boolean lavrRunSinceLastLP3 = false;
    /**
     * -1 until panel 3 is first left, then 0 for point-in-time or 1 for the other button.
     */
    int prevSelectedRbtn = -1;
    boolean warnOnlineBackup;
    private boolean startingPointObject;
    JButton[] pathButtons;
    JLabel[] pathCostLabels;
    JPanel viewRelsButtonPanel = new JPanel(false);
    private GroupViewer groupViewer;
    /**
     * One details dialog per path slot; the eight entries match the eight rows of the path panel.
     */
    private RecoveryPathDetails[] recPathDetails = {null, null, null, null, null, null, null, null};
    RecoveryParameters recoveryParameters = new RecoveryParameters();
    private OptionsPanel contentpanel5;
    private PITPanel contentpanel3;
    private boolean recoverDBChanged;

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
            // tablespaces (type 0) and tables (type 1) only.
            if (recoveryParameters.isUsingGrouper()) {

                // Find related objects using Grouper

                if (recoveryParameters.getObjectType() == 0) {

                    recoveryParameters.setRelatedObjects(
                            Grouper.getRelatedTablespaces(recoveryParameters.getConnection(), recoveryParameters.getTablespace()));
                } else if (recoveryParameters.getObjectType() == 1) {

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

            if (recoveryParameters.getObjectType() == -1) {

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
                            recoverPath.setPathType(0);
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
                                            DateUtil.parseTimestamp(recoverPath.getStartTimestamp(), 4)).getTablespaces(), db2info, recoveryParameters.getConnection(),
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
                                    recoverPath.setFollowupAction(1);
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
                                        JOptionPane.showMessageDialog(frameRecoveryWizard, Messages.getMessage("RecoveryWizard.udt_data_restrict_database"), Messages.getMessage("RecoveryWizard.Recovery_Expert_88"), 2);
                                    }
                                } else {

                                    /* The restore point lies inside the backup image */
                                    recoverPath.setRollForwardLogFiles(null);
                                    recoverPath.setLogFiles(null);
                                    // The restore alone reaches the point in time, so the
                                    // follow-up costs 0.
                                    recoverPath.setFollowupAction(0);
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
                                    recoverPath.setFollowupAction(1);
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
                                    JOptionPane.showMessageDialog(frameRecoveryWizard, Messages.getMessage("RecoveryWizard.udt_data_restrict_database"), Messages.getMessage("RecoveryWizard.Recovery_Expert_88"), 2);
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
                                // On a multi-node database, non-NSU paths with follow-up 1 or 3
                                // are dropped rather than added. The flag later selects the
                                // per-node instructions on the empty-path panel.
                                if (numNodes > 1 && !recoverPath.getBackupImage()[6].equals(Messages.getMessage("RecoveryWizard.nsuBackup")) && (recoverPath.getFollowupAction() == 1 || recoverPath.getFollowupAction() == 3)) {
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
                    recoverPath.setPathType(4);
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
                    recoverPath.setFollowupAction(0);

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

            } else if (recoveryParameters.getObjectType() == 0) {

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
                                    // NSU images go to path type 6 and slot 6; others go to type 0
                                    // and slot 0.
                                    boolean nsu = tablespaceBackupImages[img][6].equals(Messages.getMessage("RecoveryWizard.nsuBackup"));
                                    RecoveryPath recoverPath = new RecoveryPath();
                                    if (nsu) {
                                        recoverPath.setPathType(6);
                                    } else {
                                        recoverPath.setPathType(0);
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
                                                        recoverPath.setFollowupAction(2);
                                                        recoverPath.setFollowupCost(getNumRecs(recoverPath.getLogFiles()));
                                                        if (recoverPath.getFollowupCost() < 0L) {
                                                            recoverPath.setLogFiles(null);
                                                            recoverPath.setFollowupCost(0L);
                                                        }
                                                        rollFwdDisabled = !recoveryParameters.isRollFwdEnabled();
                                                        recoverPath.setRadioButtonLabel(Messages.getMessage("RecoveryWizard.Restore_from_a_NSU_backup_image_and_UNDO_SQL_using_the_DB2_logs_202"));
                                                    } else {
                                                        udtBlocked = true;
                                                        JOptionPane.showMessageDialog(frameRecoveryWizard, Messages.getMessage("RecoveryWizard.udt_data_restrict_tablespace"), Messages.getMessage("RecoveryWizard.Recovery_Expert_88"), 2);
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
                                                    recoverPath.setFollowupAction(3);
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
                                                    JOptionPane.showMessageDialog(frameRecoveryWizard, Messages.getMessage("RecoveryWizard.udt_data_restrict_tablespace"), Messages.getMessage("RecoveryWizard.Recovery_Expert_88"), 2);
                                                }
                                            } else if (recoveryParameters.getRestoreTimestamp().compareTo(recoverPath.getImageEndTimestamp()) > 0) {
                                                if (nsu) {
                                                    if (!hasUDTCol) {
                                                        recoverPath.setLogFiles(getLogFilesFromLogAnalysis(Integer.parseInt(tablespaceVersion[1]),
                                                                -1, recoverPath.getImageEndTimestamp(),
                                                                recoveryParameters.getRestoreTimestamp()));
                                                        recoverPath.setFollowupAction(8);
                                                        recoverPath.setFollowupCost(getNumRecs(recoverPath.getLogFiles()));
                                                        if (recoverPath.getFollowupCost() < 0L) {
                                                            recoverPath.setLogFiles(null);
                                                            recoverPath.setFollowupCost(0L);
                                                        }
                                                        rollFwdDisabled = !recoveryParameters.isRollFwdEnabled();
                                                        recoverPath.setRadioButtonLabel(Messages.getMessage("RecoveryWizard.Restore_from_a_NSU_backup_image_and_REDO_SQL_using_the_DB2_logs_205"));
                                                    } else {
                                                        udtBlocked = true;
                                                        JOptionPane.showMessageDialog(frameRecoveryWizard, Messages.getMessage("RecoveryWizard.udt_data_restrict_tablespace"), Messages.getMessage("RecoveryWizard.Recovery_Expert_88"), 2);
                                                    }
                                                } else {
                                                    recoverPath.setRollForwardLogFiles(getLogFilesFromHistoryFile(recoverPath.getStartTimestamp()));
                                                    String[][] tmpLogs = getLogFilesFromLogAnalysis(Integer.parseInt(tablespaceVersion[1]),
                                                            -1, recoverPath.getImageEndTimestamp(),
                                                            recoveryParameters.getRestoreTimestamp());
                                                    recoverPath.setFollowupAction(1);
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
                                                    recoverPath.setFollowupAction(0);
                                                    recoverPath.setRadioButtonLabel(Messages.getMessage("RecoveryWizard.Restore_from_a_NSU_backup_image_208"));
                                                    recoverPath.setFollowupCost(0L);
                                                } else {
                                                    recoverPath.setRollForwardLogFiles(getLogFilesFromHistoryFile(recoverPath.getStartTimestamp()));
                                                    String[][] tmpLogs = getLogFilesFromLogAnalysis(Integer.parseInt(tablespaceVersion[1]),
                                                            -1, recoverPath.getStartTimestamp(),
                                                            recoverPath.getImageEndTimestamp());
                                                    recoverPath.setFollowupAction(1);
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
                                            recoverPath.setFollowupAction(1);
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
                                        recoverPath.setFollowupAction(3);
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
                                        JOptionPane.showMessageDialog(frameRecoveryWizard, Messages.getMessage("RecoveryWizard.udt_data_restrict_tablespace"), Messages.getMessage("RecoveryWizard.Recovery_Expert_88"), 2);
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
                                        if (recoverPath.getFollowupAction() == 3) {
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
                                            if (numNodes > 1 && (recoverPath.getFollowupAction() == 1
                                                    || recoverPath.getFollowupAction() == 3)) {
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
                                    // type 7 and slot 7 for NSU, type 1 and slot 1 for others.
                                    RecoveryPath minilogPath = new RecoveryPath();
                                    if (nsu) {
                                        minilogPath.setPathType(7);
                                    } else {
                                        minilogPath.setPathType(1);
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
                                                        minilogPath.setFollowupAction(5);
                                                        minilogPath.setFollowupCost(5L + getNumOps(minilogPath.getMinilogs()));
                                                        minilogRollFwdDisabled = !recoveryParameters.isRollFwdEnabled();
                                                        minilogPath.setRadioButtonLabel(Messages.getMessage("RecoveryWizard.Restore_from_a_NSU_backup_image_and_UNDO_using_the_minilogs_217"));
                                                    } else {
                                                        udtBlocked = true;
                                                        JOptionPane.showMessageDialog(frameRecoveryWizard, Messages.getMessage("RecoveryWizard.udt_data_restrict_tablespace"), Messages.getMessage("RecoveryWizard.Recovery_Expert_88"), 2);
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
                                                    // (action 7).
                                                    minilogPath.setFollowupAction(7);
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
                                                    JOptionPane.showMessageDialog(frameRecoveryWizard, Messages.getMessage("RecoveryWizard.udt_data_restrict_tablespace"), Messages.getMessage("RecoveryWizard.Recovery_Expert_88"), 2);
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
                                                        minilogPath.setFollowupAction(4);
                                                        minilogPath.setFollowupCost(5L + getNumOps(minilogPath.getMinilogs()));
                                                        minilogRollFwdDisabled = !recoveryParameters.isRollFwdEnabled();
                                                        minilogPath.setRadioButtonLabel(Messages.getMessage("RecoveryWizard.Restore_from_a_NSU_backup_image_and_REDO_using_the_minilogs_220"));
                                                    } else {
                                                        udtBlocked = true;
                                                        JOptionPane.showMessageDialog(frameRecoveryWizard, Messages.getMessage("RecoveryWizard.udt_data_restrict_tablespace"), Messages.getMessage("RecoveryWizard.Recovery_Expert_88"), 2);
                                                    }
                                                } else {
                                                    minilogPath.setRollForwardLogFiles(getLogFilesFromHistoryFile(minilogPath.getStartTimestamp()));
                                                    String[][] tmpLogs = getLogFilesFromLogAnalysis(Integer.parseInt(tablespaceVersion[1]),
                                                            -1, minilogPath.getImageEndTimestamp(),
                                                            recoveryParameters.getRestoreTimestamp());
                                                    minilogPath.setMinilogs(null);
                                                    minilogPath.setFollowupAction(1);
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
                                                minilogPath.setFollowupAction(1);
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
                                            minilogPath.setFollowupAction(1);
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
                                            minilogPath.setFollowupAction(7);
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
                                            JOptionPane.showMessageDialog(frameRecoveryWizard, Messages.getMessage("RecoveryWizard.udt_data_restrict_tablespace"), Messages.getMessage("RecoveryWizard.Recovery_Expert_88"), 2);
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
                                    // For actions 6 and 7 the data is first rolled forward to the
                                    // image end, so minilog coverage only needs to start there.
                                    // All other actions need coverage from the image start.
                                    if (minilogPath.getFollowupAction() != 6 && minilogPath.getFollowupAction() != 7) {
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
                                            // minilog roll-then-UNDO (action 7).
                                            if (minilogPath.getFollowupAction() == 7) {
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
                                                // forward (actions 1, 6 and 7) is dropped.
                                                if (numNodes > 1 && (minilogPath.getFollowupAction() == 1
                                                        || minilogPath.getFollowupAction() == 7
                                                        || minilogPath.getFollowupAction() == 6)) {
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
                                        JOptionPane.showMessageDialog(frameRecoveryWizard, Messages.getMessage("RecoveryWizard.udt_data_restrict_tablespace"), Messages.getMessage("RecoveryWizard.Recovery_Expert_88"), 2);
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
                                            recoverPath.setPathType(2);
                                            recoverPath.setVrRestore(true);
                                            recoverPath.setVersion(tablespaceVersion);
                                            recoverPath.setBackupImage(tablespaceBackupImages[img]);
                                            recoverPath.setStartTimestamp(newStart);
                                            recoverPath.setImageEndTimestamp(newEnd);
                                            recoverPath.setTablespaceList(null, null, null, null);
                                            recoverPath.setRollForwardLogFiles(null);
                                            // If the image ends before the point in time, the log
                                            // analysis redoes from the image end (action 8). If it
                                            // starts after, the analysis undoes from the point in
                                            // time to the image start (action 2). Otherwise there
                                            // is no follow-up.
                                            if (recoverPath.getImageEndTimestamp().compareTo(recoveryParameters.getRestoreTimestamp()) < 0) {
                                                recoverPath.setLogFiles(getLogFilesFromLogAnalysis(Integer.parseInt(tablespaceVersion[1]),
                                                        -1, recoverPath.getImageEndTimestamp(),
                                                        recoveryParameters.getRestoreTimestamp()));
                                                recoverPath.setFollowupAction(8);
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
                                                recoverPath.setFollowupAction(2);
                                                recoverPath.setFollowupCost(getNumRecs(recoverPath.getLogFiles()));
                                                if (recoverPath.getFollowupCost() < 0L) {
                                                    recoverPath.setLogFiles(null);
                                                    recoverPath.setFollowupCost(0L);
                                                }
                                                recoverPath.setRadioButtonLabel(Messages.getMessage("RecoveryWizard.Restore_from_the_repository_and_get_data_from_a_backup_image;_UNDO_SQL_using_the_DB2_logs_237"));
                                                rollFwdDisabled = !recoveryParameters.isRollFwdEnabled();
                                            } else {
                                                recoverPath.setLogFiles(null);
                                                recoverPath.setFollowupAction(0);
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
                                                if (recoverPath.getFollowupAction() == 2) {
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
                                            minilogPath.setPathType(3);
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
                                                minilogPath.setFollowupAction(4);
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
                                                minilogPath.setFollowupAction(5);
                                                minilogPath.setFollowupCost(getNumOps(minilogPath.getMinilogs()));
                                                if (minilogPath.getFollowupCost() < 0L) {
                                                    minilogPath.setMinilogs(null);
                                                    minilogPath.setFollowupCost(0L);
                                                }
                                                minilogPath.setRadioButtonLabel(Messages.getMessage("RecoveryWizard.Restore_from_the_repository_and_get_data_from_a_backup_image;_UNDO_SQL_using_the_minilogs_243"));
                                                minilogRollFwdDisabled = !recoveryParameters.isRollFwdEnabled();
                                            } else {
                                                minilogPath.setMinilogs(null);
                                                minilogPath.setFollowupAction(0);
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
                                            if (minilogPath.getFollowupAction() != 6 && minilogPath.getFollowupAction() != 7) {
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
                                                    // Same alter rule as the log-based UNDO (action 2),
                                                    // applied to the minilog UNDO (action 5).
                                                    if (minilogPath.getFollowupAction() == 5) {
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

                        recoverPath.setPathType(2);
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
                        recoverPath.setFollowupAction(0);
                        // A repository restore without a backup has a fixed action cost of 25 and
                        // no follow-up.
                        recoverPath.setActionCost(25L);

                        /* No follow-up costs */
                        recoverPath.setFollowupCost(0L);
                        // The warning does not stop the path from being added below.
                        if (longIndex) {

                            String mssge = Messages.getMessage("RecoveryWizard.Data_recovery_is_not_possible_because_this_tablespace_contained_a_table_with_indexes_or_long_data_in_another_tablespace._265");
                            JOptionPane.showMessageDialog(frameRecoveryWizard, mssge, Messages.getMessage("RecoveryWizard.Recovery_Expert_88"), 2);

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
                        recoverPath.setPathType(4);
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

                        recoverPath.setFollowupAction(0);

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

            } else if (recoveryParameters.getObjectType() == 1) {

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
                                            DateUtil.parseTimestamp(newEnd, 4),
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
                                    JOptionPane.showMessageDialog(frameRecoveryWizard, mssge, Messages.getMessage("RecoveryWizard.Recovery_Expert_88"), 2);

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
                                        recoverPath.setPathType(2);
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
                                        minilogPath.setPathType(3);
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
                                            minilogPath.setFollowupAction(4);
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
                                            minilogPath.setFollowupAction(5);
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
                                            minilogPath.setFollowupAction(0);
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
                                        if (minilogPath.getFollowupAction() != 6 && minilogPath.getFollowupAction() != 7) {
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

                        recoverPath.setPathType(2);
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
                        recoverPath.setFollowupAction(0);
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
                        recoverPath.setPathType(4);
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

                        recoverPath.setFollowupAction(0);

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
                if (recoveryParameters.getObjectType() == -1) {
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
                if (recoveryParameters.getObjectType() == -1 &&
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
                            Messages.getMessage("RecoveryWizard.to__343", DateUtil.parseTimestamp(recoveryParameters.getRestoreTimestamp(), 4))));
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
                            Messages.getMessage("RecoveryWizard.Generate_REDO", DateUtil.parseTimestamp(recoveryParameters.getRestoreTimestamp(), 4))));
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
                JOptionPane.showMessageDialog(frameRecoveryWizard, mssge, Messages.getMessage("RecoveryWizard.Recovery_Expert_88"), 2);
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
            lastCatalogUpdate = DateUtil.formatTimestamp(getLastCatalogUpdate(), 4);
        }

        boolean warned = false;

        // Without an UNDO path in slot 4, only paths of type 0 or 2 are checked.
        if (recoveryParameters.getDisplayedRecoveryPathIndex(4) < 0) {
            for (int err = 0; err < recoveryParameters.getNumRecoveryPaths(); err++) {
                if (recoveryParameters.getRecoveryPath(err).getPathType() == 0 ||
                        recoveryParameters.getRecoveryPath(err).getPathType() == 2) {

                    // For roll-then-UNDO paths (action 3) the logs must reach the image end; other
                    // paths are measured from their start.
                    String pathEndTs;
                    if (recoveryParameters.getRecoveryPath(err).getFollowupAction() == 3) {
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
                        if (recoveryParameters.getRecoveryPath(err).getFollowupAction() != 1 &&
                                recoveryParameters.getRecoveryPath(err).getFollowupAction() != 8) {
                            warned = true;
                            String mssge;
                            if (warnOnlineBackup) {
                                mssge = Messages.getMessage("RecoveryWizard.The_Archive_Log_Inventory");
                            } else {
                                mssge = Messages.getMessage("RecoveryWizard.The_Archive_Log_Inventory_Data_may");
                            }
                            JOptionPane.showMessageDialog(recoveryWizard, mssge, Messages.getMessage("RecoveryWizard.Recovery_Expert_88"), 2);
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
                            JOptionPane.showMessageDialog(recoveryWizard, mssge, Messages.getMessage("RecoveryWizard.Recovery_Expert_88"), 2);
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
            JOptionPane.showMessageDialog(recoveryWizard, mssge, Messages.getMessage("RecoveryWizard.Recovery_Expert_88"), 2);
        }

        // Makes sure the online-backup message is shown once even when no inventory warning fired.
        if (warnOnlineBackup && !warned) {
            String mssge = Messages.getMessage("RecoveryWizard.The_Archive_Log_Inventory");
            JOptionPane.showMessageDialog(recoveryWizard, mssge, Messages.getMessage("RecoveryWizard.Recovery_Expert_88"), 2);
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
}
