package com.bramemex.recexui;
import com.bramemex.db2.DB2Info;
import com.bramemex.db2.RecoveryParameters;
import com.bramemex.util.misc.DateUtil;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Wizard frame. prepareRecovery rebuilds the summary panel from recoveryParameters, choosing rows
 * by object type, path type and follow-up action code.
 */
public class RecoveryWizard extends JFrame {
    private ButtonPanel buttonPanel;
    /**
     * Defaults to false. While false, no backup or backup pending lines appear after a
     * point-in-time roll forward.
     */
    private boolean backupNeeded;
    /**
     * false turns off double buffering for this panel.
     */
    private JPanel summarypanel = new JPanel(false);
    private JTextArea jtaStatus;

    /**
     * Every summary line is read from this object, so it must hold the selected recovery path
     * before prepareRecovery runs.
     */
    RecoveryParameters recoveryParameters = new RecoveryParameters();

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
            case -1:
                switch (recoveryParameters.getSelectedRecoveryPath().getPathType())
                    {
                    case 0:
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
                        if (recoveryParameters.getSelectedRecoveryPath().getFollowupAction() == 1)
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
                        else if (recoveryParameters.getSelectedRecoveryPath().getFollowupAction() == 2)
                            { // undo SQL from the logs chosen
                            Object ret = null;
                            // The undo label depends on whether the R table spaces exist; without
                            // them the warning variant is added. Table path types 0 and 1 check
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
                        else if (recoveryParameters.getSelectedRecoveryPath().getFollowupAction() == 3)
                            { // roll forward, then undo SQL
                            // In the combined action the two timestamps have different roles. The
                            // roll forward target comes from the path's getRollFwdTimestamp, while
                            // getRestoreTimestamp is the point the UNDO SQL runs to. Action 1
                            // instead rolls forward to getRestoreTimestamp.
                            addRllFwdLbl(recoveryParameters.getSelectedRecoveryPath().getRollFwdTimestamp());
                            Object ret = null;
                            if (DB2Info.getRTablespacesExists() == false)
                                {
                                String start = DateUtil.parseTimestamp(recoveryParameters.getRestoreTimestamp(), 4);
                                String message = Messages.getMessage("RecoveryWizard.UNDO_SQL_to__452", start);
                                summarypanel.add(new JLabel(message));
                                }
                            else
                                {
                                String start = DateUtil.parseTimestamp(recoveryParameters.getRestoreTimestamp(), 4);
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
                        // For path type 0 this line depends only on doLeaveRollFwdPending,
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
                    case 4:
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
                // For a database, path types other than 0 and 4 add nothing; the status area is
                // still added at the end.
                break;
            // ----------------------------------------------------------------------------
            case 0: // table space scenarios
                switch (recoveryParameters.getSelectedRecoveryPath().getPathType())
                    {
                    case 0:
                        if (recoveryParameters.doOfflineRestore())
                            {
                            // Arguments in order: table space, database alias, current partition
                            // number boxed as an Integer, and the path's start timestamp in format
                            // mode 4. getCLIConnection() must be non-null.
                            labeltext.append(Messages.getMessage("RecoveryWizard.Restore_offline_table_space__471",
                                recoveryParameters.getTablespace(),
                                recoveryParameters.getDbAlias(),
                                new Integer(recoveryParameters.getCLIConnection().getCurrentPartitionNumber()),
                                DateUtil.parseTimestamp(recoveryParameters.getSelectedRecoveryPath().getStartTimestamp(), 4)));
                            }
                        else
                            {
                            labeltext.append(Messages.getMessage("RecoveryWizard.Restore_online_table_space__472",
                                recoveryParameters.getTablespace(),
                                recoveryParameters.getDbAlias(),
                                new Integer(recoveryParameters.getCLIConnection().getCurrentPartitionNumber()),
                                DateUtil.parseTimestamp(recoveryParameters.getSelectedRecoveryPath().getStartTimestamp(), 4)));
                            }
                        summarypanel.add(new JLabel(labeltext.toString()));
                        // Same rule as for a database: only a volume image flagged "Y" adds
                        // element 8.
                        if (backupImage[9].equals("V") && backupImage[10].equals("Y"))
                            {
                            summarypanel.add(new JLabel(backupImage[8]));
                            }
                        if (recoveryParameters.getSelectedRecoveryPath().getFollowupAction() == 1)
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
                        else if (recoveryParameters.getSelectedRecoveryPath().getFollowupAction() == 2)
                            {
                            // The boolean given to createUndoSummary and createRedoSummary follows
                            // the path type. It is false for path types 0 and 6, which use
                            // follow-up codes 2 and 8. It is true for path types 1 and 7, which
                            // use codes 4 and 5; path types 1 and 3 pair those same codes with the
                            // MM labels.
                            createUndoSummary(false);
                            }
                        else if (recoveryParameters.getSelectedRecoveryPath().getFollowupAction() == 8)
                            {
                            createRedoSummary(false);
                            }
                        else if (recoveryParameters.getSelectedRecoveryPath().getFollowupAction() == 3)
                            { // roll forward, then undo SQL
                            addRllFwdLbl(recoveryParameters.getSelectedRecoveryPath().getRollFwdTimestamp());
                            // see if we also need to show a status
                            boolean processok = true;
                            if (backupNeeded)
                                {
                                if (recoveryParameters.getSelectedRecoveryPath().getBackup() == null)
                                    {
                                    // Action 1 names the table space from getTablespace(), but the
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
                                    String start = DateUtil.parseTimestamp(recoveryParameters.getRestoreTimestamp(), 4);
                                    message = Messages.getMessage("RecoveryWizard.UNDO_SQL_to__806", start);
                                    summarypanel.add(new JLabel(message));
                                    }
                                else
                                    {
                                    String start = DateUtil.parseTimestamp(recoveryParameters.getRestoreTimestamp(), 4);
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
                    case 1:
                        if (recoveryParameters.doOfflineRestore())
                            {
                            labeltext.append(Messages.getMessage("RecoveryWizard.Restore_offline_table_space__471",
                                recoveryParameters.getTablespace(),
                                recoveryParameters.getDbAlias(),
                                new Integer(recoveryParameters.getCLIConnection().getCurrentPartitionNumber()),
                                DateUtil.parseTimestamp(recoveryParameters.getSelectedRecoveryPath().getStartTimestamp(), 4)));
                            }
                        else
                            {
                            labeltext.append(Messages.getMessage("RecoveryWizard.Restore_online_table_space__472",
                                recoveryParameters.getTablespace(),
                                recoveryParameters.getDbAlias(),
                                new Integer(recoveryParameters.getCLIConnection().getCurrentPartitionNumber()),
                                DateUtil.parseTimestamp(recoveryParameters.getSelectedRecoveryPath().getStartTimestamp(), 4)));
                            }
                        summarypanel.add(new JLabel(labeltext.toString()));
                        if (recoveryParameters.getSelectedRecoveryPath().getFollowupAction() == 1)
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
                        else if (recoveryParameters.getSelectedRecoveryPath().getFollowupAction() == 4)
                            {
                            createRedoSummary(true);
                            }
                        else if (recoveryParameters.getSelectedRecoveryPath().getFollowupAction() == 5)
                            {
                            createUndoSummary(true);
                            }
                        else if (recoveryParameters.getSelectedRecoveryPath().getFollowupAction() == 6)
                            { // roll forward, then redo SQL to a timestamp
                            addRllFwdLbl(recoveryParameters.getSelectedRecoveryPath().getRollFwdTimestamp());
                            boolean processok = true;
                            if (backupNeeded)
                                {
                                if (recoveryParameters.getSelectedRecoveryPath().getBackup() == null)
                                    {
                                    // Action 3 in path type 0 shows the inline 487 warning, while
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
                                summarypanel.add(new JLabel(Messages.getMessage("RecoveryWizard.REDO_SQL_to__796", DateUtil.parseTimestamp(recoveryParameters.getRestoreTimestamp(), 4))));
                                addCommitScopeLbl();
                                }
                            }
                        // ------------------------
                        else if (recoveryParameters.getSelectedRecoveryPath().getFollowupAction() == 7)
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
                    case 2:
                        // Table space path types 2 and 3 always start with the VR label. The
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
                        if (recoveryParameters.getSelectedRecoveryPath().getFollowupAction() == 8)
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
                        if (recoveryParameters.getSelectedRecoveryPath().getFollowupAction() == 2)
                            {
                            addUndoLogLbl();
                            addCommitScopeLbl();
                            }
                        // Unlike path types 0 and 1, the pending line here also needs a backup
                        // image on the path.
                        if (recoveryParameters.doLeaveRollFwdPending() && (recoveryParameters.getSelectedRecoveryPath().getBackupImage() != null))
                            {
                            summarypanel.add(new JLabel(Messages.getMessage("RecoveryWizard.Leave_in_roll-forward_pending_state_460")));
                            }
                        summarypanel.add(new JLabel(" "));
                        break;
                    // -----------------------------------------------------------------------------
                    case 3:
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
                        if (recoveryParameters.getSelectedRecoveryPath().getFollowupAction() == 4)
                            {
                            addRedoMMLbl();
                            addCommitScopeLbl();
                            }
                        if (recoveryParameters.getSelectedRecoveryPath().getFollowupAction() == 5)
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
                    case 4:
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
                    case 5:
                        // the label is built but not added to the panel
                        new JLabel(Messages.getMessage("RecoveryWizard.Restore_tablespace__597", recoveryParameters.getTablespace()));
                        addUndoFromLbl(labeltext);
                        summarypanel.add(new JLabel(Messages.getMessage("RecoveryWizard.Use_the_minilogs_611")));
                        addCommitScopeLbl();
                        summarypanel.add(new JLabel(" "));
                        break;
                    // ----------------------------------------------------------------------------
                    case 6:
                        // NSU paths: type 6 pairs with codes 8 and 2, and type 7 with codes 4 and
                        // 5. Any other code adds only the NSU text and the blank row.
                        createNSUSummary(labeltext);
                        if (recoveryParameters.getSelectedRecoveryPath().getFollowupAction() == 8)
                            {
                            createRedoSummary(false);
                            }
                        else if (recoveryParameters.getSelectedRecoveryPath().getFollowupAction() == 2)
                            {
                            createUndoSummary(false);
                            }
                        summarypanel.add(new JLabel(" "));
                        break;
                    // ----------------------------------------------------------------------------
                    case 7:
                        createNSUSummary(labeltext);
                        if (recoveryParameters.getSelectedRecoveryPath().getFollowupAction() == 4)
                            {
                            createRedoSummary(true);
                            }
                        else if (recoveryParameters.getSelectedRecoveryPath().getFollowupAction() == 5)
                            {
                            createUndoSummary(true);
                            }
                        summarypanel.add(new JLabel(" "));
                        break;
                    } // end table space scenarios
                // ----------------------------------------------------------------------------
                break;

            case 1: // table scenarios
                switch (recoveryParameters.getSelectedRecoveryPath().getPathType())
                    {
                    case 0:
                        if (recoveryParameters.doOfflineRestore())
                            {
                            addOfflineTblLbl(labeltext);
                            }
                        else
                            {
                            addOnlineTblLbl(labeltext);
                            }
                        if (recoveryParameters.getSelectedRecoveryPath().getFollowupAction() == 1)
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
                                        // label used by table path type 1.
                                        summarypanel.add(new JLabel(Messages.getMessage("RecoveryWizard.Backup_tablespace__484", recoveryParameters.getSelectedRecoveryPath().getVersion()[2].trim())));
                                        }
                                    }
                                }
                            }
                        else if (recoveryParameters.getSelectedRecoveryPath().getFollowupAction() == 2)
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
                        else if (recoveryParameters.getSelectedRecoveryPath().getFollowupAction() == 3)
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
                    case 1:
                        if (recoveryParameters.doOfflineRestore())
                            {
                            addOfflineTblLbl(labeltext);
                            }
                        else
                            {
                            addOnlineTblLbl(labeltext);
                            }
                        if (recoveryParameters.getSelectedRecoveryPath().getFollowupAction() == 1)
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
                        else if (recoveryParameters.getSelectedRecoveryPath().getFollowupAction() == 4)
                            {
                            addRedoMMLbl();
                            addCommitScopeLbl();
                            }
                        else if (recoveryParameters.getSelectedRecoveryPath().getFollowupAction() == 5)
                            {
                            // Only undo, code 5, chooses between the warning and plain MM labels;
                            // redo, code 4, always uses addRedoMMLbl.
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
                        else if (recoveryParameters.getSelectedRecoveryPath().getFollowupAction() == 6)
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
                        else if (recoveryParameters.getSelectedRecoveryPath().getFollowupAction() == 7)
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
                    case 2:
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
                            // a backup, not on backupNeeded; table path type 3 also requires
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
                            if (recoveryParameters.getSelectedRecoveryPath().getFollowupAction() == 8)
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
                            if (recoveryParameters.getSelectedRecoveryPath().getFollowupAction() == 2)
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
                    case 3:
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
                        // Same rule as table path type 2: a pending backup suppresses the redo and
                        // undo lines, and a load copy never gets the pending label.
                        if ((backupNeeded == true)
                                && (recoveryParameters.getSelectedRecoveryPath().getBackup() == null)
                                && (recoveryParameters.getSelectedRecoveryPath().isLoadCopy() == false))
                            {
                            addTBBkpPendLbl(recoveryParameters.getSelectedRecoveryPath().getVersion()[2].trim());
                            }
                        else
                            {
                            if (recoveryParameters.getSelectedRecoveryPath().getFollowupAction() == 4)
                                {
                                addRedoMMLbl();
                                addCommitScopeLbl();
                                }
                            if (recoveryParameters.getSelectedRecoveryPath().getFollowupAction() == 5)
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
                    case 4:
                        JLabel ta = new JLabel(Messages.getMessage("RecoveryWizard.Restore_table__769", recoveryParameters.getOwner(), recoveryParameters.getTable()));
                        summarypanel.add(ta);
                        addUndoFromLbl(labeltext);
                        summarypanel.add(new JLabel(Messages.getMessage("RecoveryWizard.Use_the_DB2_logs_465")));
                        addCommitScopeLbl();
                        // without R tablespaces, warn that alters during the period may make this fail
                        if (DB2Info.getRTablespacesExists() == true)
                            {
                            // Table path type 4 checks getRTablespacesExists, as the database and
                            // table space branches do.
                            summarypanel.add(new JLabel(" "));
                            }
                        else
                            {
                            summarypanel.add(new JLabel(Messages.getMessage("RecoveryWizard.(Warning__This_may_fail_if_there_were_alters_during_the_period_over_which_the_SQL_is_to_be_applied.)_470")));
                            }
                        break;
                    // *********************************************************************
                    case 5:
                        // Like path type 4, but the minilogs are the source and there is no R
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
            case 29:
            // Object types 29 and 41 share the schema text. Types not listed in this switch add no
            // summary lines, only the status area.
            case 41:
                createSchemaText(labeltext);
                break;
            // ----------------------------------------------------------------------------
            case 7:
            // These four object types share the VR object text.
            case 15:
            case 33:
            case 36:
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
}
