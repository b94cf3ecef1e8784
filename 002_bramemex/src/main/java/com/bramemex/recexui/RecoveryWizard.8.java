/*
 * Builds the last page of a recovery wizard: prepareRecovery turns the choices already stored in
 * recoveryParameters into a column of JLabel lines in summarypanel, one line per step. The lines
 * cover the restore, then roll forward, REDO or UNDO of SQL, commit frequency, any backup step and
 * any warnings. The method first empties the panel and re-enables two buttons on tab 5 of the
 * given tabbed pane. It then picks its wording by two nested switches, first on the object type
 * (database, tablespace or table) and then on the selected recovery path's type. It also reads
 * db2info and the backupNeeded flag, and ends by appending the jtaStatus text area, cleared,
 * inside a scroll pane.
 */
package com.bramemex.recexui;

import com.bramemex.db2.DB2Info;
import com.bramemex.db2.RecoveryParameters;
import com.bramemex.db2.RecoveryPath;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;

/**
 * The wizard frame keeps its state in fields that earlier pages must fill before prepareRecovery
 * runs. prepareRecovery only reads recoveryParameters, db2info and backupNeeded. It writes only to
 * summarypanel, jtaStatus and two buttons of the tabbed pane it is given.
 */
public class RecoveryWizard extends JFrame {

    /**
     * prepareRecovery calls only getRTablespacesExists and getRTablesExists here. When the one it
     * checks returns false, an UNDO step gets a warning that it may fail if objects were altered;
     * REDO steps never check it.
     */
    DB2Info db2info = new DB2Info();
    /**
     * Has no initializer, so it is false until set elsewhere. When true, the roll-forward and
     * versioning-repository branches show either a backup line or a backup-pending warning,
     * depending on whether the selected path's getBackup() is null. In the combined branches, a
     * null backup also suppresses the later REDO/UNDO lines.
     */
    private boolean backupNeeded;
    /**
     * Built with JPanel(false), so it is not double-buffered and keeps JPanel's default
     * FlowLayout. prepareRecovery empties and refills it on every call, and the order of its add
     * calls is the order in which the user reads the steps.
     */
    private JPanel summarypanel = new JPanel(false);
    /**
     * Always the last component prepareRecovery puts into summarypanel. It is wrapped in a new
     * JScrollPane on every call and its text is cleared first.
     */
    private JTextArea jtaStatus;

    /**
     * Supplies everything the summary shows: object type, selected recovery path, alias, target
     * database, tablespace or table name, restore date and time, commit scope and option flags.
     * Every object-type branch calls getSelectedRecoveryPath().getPathType(), so a selected path
     * must exist before prepareRecovery runs for a database, tablespace or table.
     */
    RecoveryParameters recoveryParameters = new RecoveryParameters();

    /**
     * Re-enables the buttons on tab 5 and fills the summary panel with the recovery steps,
     * worded by object type and recovery path.
     */
    public void prepareRecovery(JTabbedPane tabpane) {
        // Emptying first matters because everything below only appends, so calling this twice
        // would otherwise stack a second summary under the first. The two cast chains that follow
        // walk from tab 5 to its third child, then to that child's first child, and enable that
        // panel's first and third components. If that tab's nesting or order changes, the casts
        // throw ClassCastException or the index lookups fail.
        summarypanel.removeAll();

        ((JButton) ((JPanel) ((JPanel) ((JPanel) tabpane.getComponentAt(5)).getComponent(2)).getComponent(
                0)).getComponent(0)).setEnabled(true);
        ((JButton) ((JPanel) ((JPanel) ((JPanel) tabpane.getComponentAt(5)).getComponent(2)).getComponent(
                0)).getComponent(2)).setEnabled(true);

        // Each object-type case ends with break, so there is no fall-through. An object type
        // matching none of the three cases adds no step labels, and the panel ends up holding only
        // the status area.
        switch (recoveryParameters.getObjectType()) {
        // Only two path types have wording for a whole database: restore followed by optional roll
        // forward or UNDO, and UNDO from the logs alone. Any other path type adds nothing for a
        // database.
        case RecoveryParameters.DATABASE: {
            // The path type decides the first line (how the data comes back). The path's follow-up
            // action then decides the lines after it.
            switch (recoveryParameters.getSelectedRecoveryPath().getPathType()) {
            case RecoveryPath.BIRESTORE_RFWDLOGUNDO: {
                // The wording defaults to online and switches to offline only when
                // doOfflineRestore() is true, so the first line reads either "Restore online
                // database ..." or "Restore offline database ...".
                String rstrtype = "online";
                if (recoveryParameters.doOfflineRestore()) {
                    rstrtype = "offline";
                }

                // First line: the restore command to run
                if (recoveryParameters.getTargetDb() == null) {
                    // With no target database, the restore goes back over the same alias. A
                    // dropped database gets no start date and time, so for alias SAMPLE the line
                    // is just "Restore online database SAMPLE".
                    if (recoveryParameters.isDatabaseDropped()) {
                        summarypanel.add(new JLabel("Restore " + rstrtype + " database "
                            + recoveryParameters.getDbAlias()));
                    } else {
                        // For a database that still exists, the line ends with the selected path's
                        // start date and start time, for example "Restore online database SAMPLE -
                        // <startDate> <startTime>".
                        summarypanel.add(new JLabel("Restore " + rstrtype + " database "
                            + recoveryParameters.getDbAlias() + " - "
                            + recoveryParameters.getSelectedRecoveryPath().getStartDate() + " "
                            + recoveryParameters.getSelectedRecoveryPath().getStartTime()));
                    }
                } else {
                    // A non-null target database is upper-cased before display. For a dropped
                    // SAMPLE with target copydb, the line reads "Restore online database SAMPLE -
                    // to database COPYDB", with no timestamp, just as for the untargeted dropped
                    // case.
                    if (recoveryParameters.isDatabaseDropped()) {
                        summarypanel.add(new JLabel("Restore " + rstrtype + " database "
                            + recoveryParameters.getDbAlias() + " - " + "to database "
                            + recoveryParameters.getTargetDb().toUpperCase()));
                    } else {
                        // Both pieces appear for an existing database with a target: the start
                        // date and time come first, then " - to database " and the upper-cased
                        // target.
                        summarypanel.add(new JLabel("Restore " + rstrtype + " database "
                            + recoveryParameters.getDbAlias() + " - "
                            + recoveryParameters.getSelectedRecoveryPath().getStartDate() + " "
                            + recoveryParameters.getSelectedRecoveryPath().getStartTime()
                            + " - to database " + recoveryParameters.getTargetDb().toUpperCase()));
                    }
                }
                // Second line: the recovery options

                if (recoveryParameters.getSelectedRecoveryPath().getFollowupAction()
                    == RecoveryPath.RFWD_ONLY) {
                    // RFWD_ONLY rolls either to the end of the logs or to the user's restore date
                    // and time, not to the path's own roll-forward date. Follow-up actions
                    // matching none of the three tests in this chain add no second line at all.
                    if (recoveryParameters.doToEndOfLogs()) {
                        summarypanel.add(new JLabel("Roll forward to end of logs"));
                    } else {
                        summarypanel.add(new JLabel("Roll forward to " + recoveryParameters.getRestoreDate()
                                + " " + recoveryParameters.getRestoreTime()));
                    }
                } else if (recoveryParameters.getSelectedRecoveryPath().getFollowupAction()
                    == RecoveryPath.LOGUNDO_ONLY) {
                    // The warning is appended to the same label text, so it shows on the UNDO line
                    // itself, after two spaces. It appears only when
                    // db2info.getRTablespacesExists() returns false.
                    String str = "UNDO SQL to " + recoveryParameters.getRestoreDate() + " "
                        + recoveryParameters.getRestoreTime() + " " + "using the DB2 logs";
                    if (!db2info.getRTablespacesExists()) {
                        str += "  (Warning: May fail if objects have been altered)";
                    }
                    summarypanel.add(new JLabel(str));
                    // getCommitScope() must not be null here, since equals is called on it. Only a
                    // value equal to Integer 1 gets the singular wording. Any other value is
                    // printed as is, so a scope of 500 gives "Commit after every 500 SQL
                    // statements".
                    if (recoveryParameters.getCommitScope().equals(Integer.valueOf(1))) {
                        summarypanel.add(new JLabel("Commit after every SQL statement"));
                    } else {
                        summarypanel.add(new JLabel("Commit after every "
                                + recoveryParameters.getCommitScope() + " SQL statements"));
                    }
                } else if (recoveryParameters.getSelectedRecoveryPath().getFollowupAction()
                    == RecoveryPath.RFWD_LOGUNDO) {
                    // RFWD_LOGUNDO first rolls forward to the path's own roll-forward date and
                    // time, then undoes SQL back to the user's restore date and time. The database
                    // branch shows no backup step between the two.
                    summarypanel.add(new JLabel("Roll forward to "
                            + recoveryParameters.getSelectedRecoveryPath().getRollFwdDate() + " "
                            + recoveryParameters.getSelectedRecoveryPath().getRollFwdTime()));
                    String str = "UNDO SQL to " + recoveryParameters.getRestoreDate() + " "
                        + recoveryParameters.getRestoreTime() + " " + "using the DB2 logs";
                    if (!db2info.getRTablespacesExists()) {
                        str += "  (Warning: May fail if objects have been altered)";
                    }
                    summarypanel.add(new JLabel(str));
                    if (recoveryParameters.getCommitScope().equals(Integer.valueOf(1))) {
                        summarypanel.add(new JLabel("Commit after every SQL statement"));
                    } else {
                        summarypanel.add(new JLabel("Commit after every "
                                + recoveryParameters.getCommitScope() + " SQL statements"));
                    }
                }
                // This line is added after whichever follow-up matched, or none, so it can appear
                // even when no second line was written.
                if (recoveryParameters.doLeaveRollFwdPending()) {
                    summarypanel.add(new JLabel("Leave in roll-forward pending state"));
                }
                // A one-space label acts as a blank spacer that separates the steps from the
                // status area below.
                summarypanel.add(new JLabel(" "));
                break;
            }
            // LOGUNDO has no restore line; the undo runs against the live database named by the
            // alias, back to the restore date and time. "Use the DB2 logs" is a separate label
            // here rather than part of the UNDO text.
            case RecoveryPath.LOGUNDO: {
                String str = "UNDO SQL from " + recoveryParameters.getDbAlias() + " to "
                    + recoveryParameters.getRestoreDate() + " " + recoveryParameters.getRestoreTime();
                summarypanel.add(new JLabel(str));
                summarypanel.add(new JLabel("Use the DB2 logs"));
                // The same commit-scope rule as above: a value equal to 1 is worded in the
                // singular, and a scope of 250 gives "Commit after every 250 SQL statements".
                if (recoveryParameters.getCommitScope().equals(Integer.valueOf(1))) {
                    summarypanel.add(new JLabel("Commit after every SQL statement"));
                } else {
                    summarypanel.add(new JLabel("Commit after every "
                            + recoveryParameters.getCommitScope() + " SQL statements"));
                }
                // Unlike the restore branches, the alter warning here is a label of its own that
                // takes the place of the blank spacer. Exactly one of the two labels is added.
                if (db2info.getRTablespacesExists()) {
                    summarypanel.add(new JLabel(" "));
                } else {
                    summarypanel.add(new JLabel("(Warning: This may fail if there were alters during the period over which the SQL is to be applied.)"));
                }
                break;
            }
            }
            // Leaves the outer switch, so database handling never falls into the tablespace case.
            break;
        }
        // A tablespace has six path types with wording: restore then DB2-log or minilog follow-up,
        // versioning-repository restore then DB2-log or minilog follow-up, and UNDO alone from
        // either log source.
        case RecoveryParameters.TABLESPACE: {
            switch (recoveryParameters.getSelectedRecoveryPath().getPathType()) {
            case RecoveryPath.BIRESTORE_RFWDLOGUNDO: {
                // The same online/offline choice as for a database. The restore line below names
                // the tablespace and its source alias, and always includes the path's start date
                // and time.
                String rstrtype = "online";
                if (recoveryParameters.doOfflineRestore()) {
                    rstrtype = "offline";
                }

                // First line: the restore command to run
                summarypanel.add(new JLabel("Restore " + rstrtype + " tablespace "
                        + recoveryParameters.getTablespace() + " from database "
                        + recoveryParameters.getDbAlias() + " - "
                        + recoveryParameters.getSelectedRecoveryPath().getStartDate() + " "
                        + recoveryParameters.getSelectedRecoveryPath().getStartTime()));

                // Second line: the recovery options

                if (recoveryParameters.getSelectedRecoveryPath().getFollowupAction()
                    == RecoveryPath.RFWD_ONLY) {
                    // For a tablespace, the backup question comes up only when rolling forward to
                    // a point in time. Rolling to the end of the logs adds no backup line or
                    // warning.
                    if (recoveryParameters.doToEndOfLogs()) {
                        summarypanel.add(new JLabel("Roll forward to end of logs"));
                    } else {
                        summarypanel.add(new JLabel("Roll forward to " + recoveryParameters.getRestoreDate()
                                + " " + recoveryParameters.getRestoreTime()));

                        // With backupNeeded set, a null getBackup() only warns that the tablespace
                        // stays in backup pending state. Otherwise a "Backup tablespace X online"
                        // line is added. The name comes from getTablespace() trimmed of
                        // surrounding blanks.
                        if (backupNeeded) {
                            if (recoveryParameters.getSelectedRecoveryPath().getBackup() == null) {
                                summarypanel.add(new JLabel("Warning: Tablespace "
                                        + recoveryParameters.getTablespace().trim() + " will be left in backup pending state"));
                            } else {
                                summarypanel.add(new JLabel("Backup tablespace "
                                        + recoveryParameters.getTablespace().trim() + " online"));
                            }
                        }
                    }
                } else if (recoveryParameters.getSelectedRecoveryPath().getFollowupAction()
                    == RecoveryPath.LOGUNDO_ONLY) {
                    // Same wording and alter-warning test as the database LOGUNDO_ONLY branch,
                    // again using getRTablespacesExists.
                    String str = "UNDO SQL to " + recoveryParameters.getRestoreDate() + " "
                        + recoveryParameters.getRestoreTime() + " " + "using the DB2 logs";
                    if (!db2info.getRTablespacesExists()) {
                        str += "  (Warning: May fail if objects have been altered)";
                    }
                    summarypanel.add(new JLabel(str));
                    if (recoveryParameters.getCommitScope().equals(Integer.valueOf(1))) {
                        summarypanel.add(new JLabel("Commit after every SQL statement"));
                    } else {
                        summarypanel.add(new JLabel("Commit after every "
                                + recoveryParameters.getCommitScope() + " SQL statements"));
                    }
                } else if (recoveryParameters.getSelectedRecoveryPath().getFollowupAction()
                    == RecoveryPath.RFWD_LOGUNDO) {
                    // From here on the tablespace name in backup lines comes from getVersion()[2]
                    // rather than getTablespace(). The array must have at least three elements
                    // whenever backupNeeded is true, or indexing throws
                    // ArrayIndexOutOfBoundsException.
                    summarypanel.add(new JLabel("Roll forward to "
                            + recoveryParameters.getSelectedRecoveryPath().getRollFwdDate() + " "
                            + recoveryParameters.getSelectedRecoveryPath().getRollFwdTime()));
                    // validcmds turns false only when a backup is needed but getBackup() is null.
                    // The warning then says recovery stops after the roll forward, and the UNDO
                    // and commit lines are left out to match.
                    boolean validcmds = true;
                    if (backupNeeded) {
                        if (recoveryParameters.getSelectedRecoveryPath().getBackup() == null) {
                            summarypanel.add(new JLabel("Warning: Recovery will stop at this point, and tablespace "
                                    + recoveryParameters.getSelectedRecoveryPath().getVersion()[2].trim()
                                    + " will be left in backup pending state"));
                            validcmds = false;
                        } else {
                            summarypanel.add(new JLabel("Backup tablespace "
                                    + recoveryParameters.getSelectedRecoveryPath().getVersion()[2].trim()
                                    + " online"));
                        }
                    }
                    // Reached with validcmds true when no backup is needed, or when one is needed
                    // and getBackup() is non-null; the backup line then comes before UNDO.
                    if (validcmds) {
                        String str = "UNDO SQL to " + recoveryParameters.getRestoreDate() + " "
                            + recoveryParameters.getRestoreTime() + " " + "using the DB2 logs";
                        if (!db2info.getRTablespacesExists()) {
                            str += "  (Warning: May fail if objects have been altered)";
                        }
                        summarypanel.add(new JLabel(str));
                        if (recoveryParameters.getCommitScope().equals(Integer.valueOf(1))) {
                            summarypanel.add(new JLabel("Commit after every SQL statement"));
                        } else {
                            summarypanel.add(new JLabel("Commit after every "
                                    + recoveryParameters.getCommitScope() + " SQL statements"));
                        }
                    }
                }
                // As in the database branch, the pending-state line follows every follow-up,
                // including the one cut short by a missing backup.
                if (recoveryParameters.doLeaveRollFwdPending()) {
                    summarypanel.add(new JLabel("Leave in roll-forward pending state"));
                }
                summarypanel.add(new JLabel(" "));
                break;
            }
            // Same restore line as the DB2-log variant. The follow-ups, though, are minilog REDO
            // and UNDO, alone or after a roll forward, plus plain roll forward.
            case RecoveryPath.BIRESTORE_MLOGREDOUNDO: {
                String rstrtype = "online";
                if (recoveryParameters.doOfflineRestore()) {
                    rstrtype = "offline";
                }

                // First line: the restore command to run
                summarypanel.add(new JLabel("Restore " + rstrtype + " tablespace "
                        + recoveryParameters.getTablespace() + " from database "
                        + recoveryParameters.getDbAlias() + " - "
                        + recoveryParameters.getSelectedRecoveryPath().getStartDate() + " "
                        + recoveryParameters.getSelectedRecoveryPath().getStartTime()));

                // Second line: the recovery options

                if (recoveryParameters.getSelectedRecoveryPath().getFollowupAction()
                    == RecoveryPath.RFWD_ONLY) {
                    // Identical to the tablespace RFWD_ONLY handling above: the backup line or
                    // warning applies only to a point-in-time roll forward and uses
                    // getTablespace().trim().
                    if (recoveryParameters.doToEndOfLogs()) {
                        summarypanel.add(new JLabel("Roll forward to end of logs"));
                    } else {
                        summarypanel.add(new JLabel("Roll forward to " + recoveryParameters.getRestoreDate()
                                + " " + recoveryParameters.getRestoreTime()));

                        if (backupNeeded) {
                            if (recoveryParameters.getSelectedRecoveryPath().getBackup() == null) {
                                summarypanel.add(new JLabel("Warning: Tablespace "
                                        + recoveryParameters.getTablespace().trim() + " will be left in backup pending state"));
                            } else {
                                summarypanel.add(new JLabel("Backup tablespace "
                                        + recoveryParameters.getTablespace().trim() + " online"));
                            }
                        }
                    }
                } else if (recoveryParameters.getSelectedRecoveryPath().getFollowupAction()
                    == RecoveryPath.MLOGREDO_ONLY) {
                    // REDO lines never carry the alter warning; only UNDO text checks db2info.
                    summarypanel.add(new JLabel("REDO SQL to " + recoveryParameters.getRestoreDate()
                            + " " + recoveryParameters.getRestoreTime() + " " + "using the minilogs"));
                    if (recoveryParameters.getCommitScope().equals(Integer.valueOf(1))) {
                        summarypanel.add(new JLabel("Commit after every SQL statement"));
                    } else {
                        summarypanel.add(new JLabel("Commit after every "
                                + recoveryParameters.getCommitScope() + " SQL statements"));
                    }
                } else if (recoveryParameters.getSelectedRecoveryPath().getFollowupAction()
                    == RecoveryPath.MLOGUNDO_ONLY) {
                    // Minilog UNDO keeps the alter warning on the same line, tested with
                    // getRTablespacesExists as for DB2-log UNDO.
                    String str = "UNDO SQL to " + recoveryParameters.getRestoreDate() + " "
                        + recoveryParameters.getRestoreTime() + " " + "using the minilogs";
                    if (!db2info.getRTablespacesExists()) {
                        str += "  (Warning: May fail if objects have been altered)";
                    }
                    summarypanel.add(new JLabel(str));
                    if (recoveryParameters.getCommitScope().equals(Integer.valueOf(1))) {
                        summarypanel.add(new JLabel("Commit after every SQL statement"));
                    } else {
                        summarypanel.add(new JLabel("Commit after every "
                                + recoveryParameters.getCommitScope() + " SQL statements"));
                    }
                } else if (recoveryParameters.getSelectedRecoveryPath().getFollowupAction()
                    == RecoveryPath.RFWD_MLOGREDO) {
                    // Roll forward to the path's own date and time, then possibly a backup step,
                    // then REDO from the minilogs up to the user's restore date and time.
                    summarypanel.add(new JLabel("Roll forward to "
                            + recoveryParameters.getSelectedRecoveryPath().getRollFwdDate() + " "
                            + recoveryParameters.getSelectedRecoveryPath().getRollFwdTime()));
                    // A missing backup when one is needed sets validcmds false. That drops the
                    // REDO and commit lines, so the summary ends after the roll forward and its
                    // warning.
                    boolean validcmds = true;
                    if (backupNeeded) {
                        if (recoveryParameters.getSelectedRecoveryPath().getBackup() == null) {
                            summarypanel.add(new JLabel("Warning: Recovery will stop at this point, and tablespace "
                                    + recoveryParameters.getSelectedRecoveryPath().getVersion()[2].trim()
                                    + " will be left in backup pending state"));
                            validcmds = false;
                        } else {
                            summarypanel.add(new JLabel("Backup tablespace "
                                    + recoveryParameters.getSelectedRecoveryPath().getVersion()[2].trim()
                                    + " online"));
                        }
                    }
                    // Only runs when no needed backup is missing; the minilog REDO line and its
                    // commit line come after any backup line.
                    if (validcmds) {
                        summarypanel.add(new JLabel("REDO SQL to " + recoveryParameters.getRestoreDate()
                                + " " + recoveryParameters.getRestoreTime() + " " + "using the minilogs"));
                        if (recoveryParameters.getCommitScope().equals(Integer.valueOf(1))) {
                            summarypanel.add(new JLabel("Commit after every SQL statement"));
                        } else {
                            summarypanel.add(new JLabel("Commit after every "
                                    + recoveryParameters.getCommitScope() + " SQL statements"));
                        }
                    }
                } else if (recoveryParameters.getSelectedRecoveryPath().getFollowupAction()
                    == RecoveryPath.RFWD_MLOGUNDO) {
                    // Same structure as RFWD_MLOGREDO, but the final step is minilog UNDO with the
                    // alter warning test.
                    summarypanel.add(new JLabel("Roll forward to "
                            + recoveryParameters.getSelectedRecoveryPath().getRollFwdDate() + " "
                            + recoveryParameters.getSelectedRecoveryPath().getRollFwdTime()));
                    // Same validcmds rule: a needed but missing backup hides the UNDO and commit
                    // lines.
                    boolean validcmds = true;
                    if (backupNeeded) {
                        if (recoveryParameters.getSelectedRecoveryPath().getBackup() == null) {
                            summarypanel.add(new JLabel("Warning: Recovery will stop at this point, and tablespace "
                                    + recoveryParameters.getSelectedRecoveryPath().getVersion()[2].trim()
                                    + " will be left in backup pending state"));
                            validcmds = false;
                        } else {
                            summarypanel.add(new JLabel("Backup tablespace "
                                    + recoveryParameters.getSelectedRecoveryPath().getVersion()[2].trim()
                                    + " online"));
                        }
                    }
                    if (validcmds) {
                        String str = "UNDO SQL to " + recoveryParameters.getRestoreDate() + " "
                            + recoveryParameters.getRestoreTime() + " " + "using the minilogs";
                        if (!db2info.getRTablespacesExists()) {
                            str += "  (Warning: May fail if objects have been altered)";
                        }
                        summarypanel.add(new JLabel(str));
                        if (recoveryParameters.getCommitScope().equals(Integer.valueOf(1))) {
                            summarypanel.add(new JLabel("Commit after every SQL statement"));
                        } else {
                            summarypanel.add(new JLabel("Commit after every "
                                    + recoveryParameters.getCommitScope() + " SQL statements"));
                        }
                    }
                }
                // Pending-state line and spacer close the minilog restore branch, as in the
                // DB2-log one.
                if (recoveryParameters.doLeaveRollFwdPending()) {
                    summarypanel.add(new JLabel("Leave in roll-forward pending state"));
                }
                summarypanel.add(new JLabel(" "));
                break;
            }
            // Versioning-repository restores have no online/offline wording and no alter warning
            // on their REDO/UNDO lines. They also take the tablespace name from getTablespace() in
            // every message.
            case RecoveryPath.VRRESTORE_LOGREDOUNDO: {
                summarypanel.add(new JLabel("Restore tablespace " + recoveryParameters.getTablespace()
                        + " in database " + recoveryParameters.getDbAlias()
                        + " from the versioning repository"));
                // A backup image is optional on this path. Only when getBackupImage() is non-null
                // does the summary add the recover-from-image line with the path's start date and
                // time. Only then can the backup line follow, when backupNeeded is set and
                // getBackup() is non-null.
                if (recoveryParameters.getSelectedRecoveryPath().getBackupImage() != null) {
                    summarypanel.add(new JLabel("Recover data from backup image - "
                            + recoveryParameters.getSelectedRecoveryPath().getStartDate() + " "
                            + recoveryParameters.getSelectedRecoveryPath().getStartTime()));
                    if (backupNeeded) {
                        if (recoveryParameters.getSelectedRecoveryPath().getBackup() != null) {
                            summarypanel.add(new JLabel("Backup tablespace "
                                    + recoveryParameters.getTablespace().trim() + " online"));
                        }
                    }
                }

                // This test ignores the backup image. With backupNeeded set and getBackup() null,
                // the stop warning replaces every REDO/UNDO and commit line, even if no
                // recover-from-image line was shown.
                if (backupNeeded && recoveryParameters.getSelectedRecoveryPath().getBackup() == null) {
                    summarypanel.add(new JLabel("Warning: Recovery will stop at this point, and tablespace "
                            + recoveryParameters.getTablespace().trim() + " will be left in backup pending state"));
                } else {
                    // LOGREDO_ONLY redoes SQL either to the end of the DB2 logs or to the user's
                    // restore date and time, followed by the commit-scope line.
                    if (recoveryParameters.getSelectedRecoveryPath().getFollowupAction()
                        == RecoveryPath.LOGREDO_ONLY) {
                        if (recoveryParameters.doToEndOfLogs()) {
                            summarypanel.add(new JLabel("REDO SQL to end of logs using the DB2 logs"));
                        } else {
                            summarypanel.add(new JLabel("REDO SQL to " + recoveryParameters.getRestoreDate()
                                    + " " + recoveryParameters.getRestoreTime() + " "
                                    + "using the DB2 logs"));
                        }
                        if (recoveryParameters.getCommitScope().equals(Integer.valueOf(1))) {
                            summarypanel.add(new JLabel("Commit after every SQL statement"));
                        } else {
                            summarypanel.add(new JLabel("Commit after every "
                                    + recoveryParameters.getCommitScope() + " SQL statements"));
                        }
                    }
                    // A separate if rather than an else-if, so the two follow-up tests are each
                    // made independently. This UNDO line gets no alter warning, unlike the
                    // backup-image restore paths.
                    if (recoveryParameters.getSelectedRecoveryPath().getFollowupAction()
                        == RecoveryPath.LOGUNDO_ONLY) {
                        summarypanel.add(new JLabel("UNDO SQL to " + recoveryParameters.getRestoreDate()
                                + " " + recoveryParameters.getRestoreTime() + " " + "using the DB2 logs"));
                        if (recoveryParameters.getCommitScope().equals(Integer.valueOf(1))) {
                            summarypanel.add(new JLabel("Commit after every SQL statement"));
                        } else {
                            summarypanel.add(new JLabel("Commit after every "
                                    + recoveryParameters.getCommitScope() + " SQL statements"));
                        }
                    }
                }
                // The pending-state line needs both the flag and a non-null backup image, so a
                // repository-only restore never shows it.
                if (recoveryParameters.doLeaveRollFwdPending()
                    && recoveryParameters.getSelectedRecoveryPath().getBackupImage() != null) {
                    summarypanel.add(new JLabel("Leave in roll-forward pending state"));
                }
                summarypanel.add(new JLabel(" "));

                break;
            }
            // Same layout as the DB2-log repository branch, with minilog REDO or UNDO instead and
            // no end-of-logs option.
            case RecoveryPath.VRRESTORE_MLOGREDOUNDO: {
                summarypanel.add(new JLabel("Restore tablespace " + recoveryParameters.getTablespace()
                        + " in database " + recoveryParameters.getDbAlias()
                        + " from the versioning repository"));
                if (recoveryParameters.getSelectedRecoveryPath().getBackupImage() != null) {
                    summarypanel.add(new JLabel("Recover data from backup image - "
                            + recoveryParameters.getSelectedRecoveryPath().getStartDate() + " "
                            + recoveryParameters.getSelectedRecoveryPath().getStartTime()));
                    if (backupNeeded) {
                        if (recoveryParameters.getSelectedRecoveryPath().getBackup() != null) {
                            summarypanel.add(new JLabel("Backup tablespace "
                                    + recoveryParameters.getTablespace().trim() + " online"));
                        }
                    }
                }

                // As before, a needed but missing backup replaces all later minilog REDO/UNDO
                // lines with the stop warning.
                if (backupNeeded && recoveryParameters.getSelectedRecoveryPath().getBackup() == null) {
                    summarypanel.add(new JLabel("Warning: Recovery will stop at this point, and tablespace "
                            + recoveryParameters.getTablespace().trim() + " will be left in backup pending state"));
                } else {
                    if (recoveryParameters.getSelectedRecoveryPath().getFollowupAction()
                        == RecoveryPath.MLOGREDO_ONLY) {
                        summarypanel.add(new JLabel("REDO SQL to " + recoveryParameters.getRestoreDate()
                                + " " + recoveryParameters.getRestoreTime() + " " + "using the minilogs"));
                        if (recoveryParameters.getCommitScope().equals(Integer.valueOf(1))) {
                            summarypanel.add(new JLabel("Commit after every SQL statement"));
                        } else {
                            summarypanel.add(new JLabel("Commit after every "
                                    + recoveryParameters.getCommitScope() + " SQL statements"));
                        }
                    }
                    if (recoveryParameters.getSelectedRecoveryPath().getFollowupAction()
                        == RecoveryPath.MLOGUNDO_ONLY) {
                        summarypanel.add(new JLabel("UNDO SQL to " + recoveryParameters.getRestoreDate()
                                + " " + recoveryParameters.getRestoreTime() + " " + "using the minilogs"));
                        if (recoveryParameters.getCommitScope().equals(Integer.valueOf(1))) {
                            summarypanel.add(new JLabel("Commit after every SQL statement"));
                        } else {
                            summarypanel.add(new JLabel("Commit after every "
                                    + recoveryParameters.getCommitScope() + " SQL statements"));
                        }
                    }
                }
                if (recoveryParameters.doLeaveRollFwdPending()
                    && recoveryParameters.getSelectedRecoveryPath().getBackupImage() != null) {
                    summarypanel.add(new JLabel("Leave in roll-forward pending state"));
                }
                summarypanel.add(new JLabel(" "));

                break;
            }
            // UNDO alone for a tablespace still opens with a "Restore tablespace X" header line
            // before the UNDO-from-alias line.
            case RecoveryPath.LOGUNDO: {
                JLabel header = new JLabel("Restore tablespace " + recoveryParameters.getTablespace());
                summarypanel.add(header);

                String str = "UNDO SQL from " + recoveryParameters.getDbAlias() + " to "
                    + recoveryParameters.getRestoreDate() + " " + recoveryParameters.getRestoreTime();
                summarypanel.add(new JLabel(str));
                summarypanel.add(new JLabel("Use the DB2 logs"));
                if (recoveryParameters.getCommitScope().equals(Integer.valueOf(1))) {
                    summarypanel.add(new JLabel("Commit after every SQL statement"));
                } else {
                    summarypanel.add(new JLabel("Commit after every "
                            + recoveryParameters.getCommitScope() + " SQL statements"));
                }
                // The alter warning replaces the spacer here as well, tested with
                // getRTablespacesExists.
                if (db2info.getRTablespacesExists()) {
                    summarypanel.add(new JLabel(" "));
                } else {
                    summarypanel.add(new JLabel("(Warning: This may fail if there were alters during the period over which the SQL is to be applied.)"));
                }
                break;
            }
            // Minilog UNDO alone: header, UNDO line, source line and commit line. There is no
            // alter test, so the spacer is always added.
            case RecoveryPath.MLOGUNDO: {
                JLabel header = new JLabel("Restore tablespace " + recoveryParameters.getTablespace());
                summarypanel.add(header);

                String str = "UNDO SQL from " + recoveryParameters.getDbAlias() + " to "
                    + recoveryParameters.getRestoreDate() + " " + recoveryParameters.getRestoreTime();
                summarypanel.add(new JLabel(str));
                summarypanel.add(new JLabel("Use the minilogs"));
                if (recoveryParameters.getCommitScope().equals(Integer.valueOf(1))) {
                    summarypanel.add(new JLabel("Commit after every SQL statement"));
                } else {
                    summarypanel.add(new JLabel("Commit after every "
                            + recoveryParameters.getCommitScope() + " SQL statements"));
                }
                summarypanel.add(new JLabel(" "));
                break;
            }
            }
            break;
        }
        // A table uses the same six path types as a tablespace, worded with getTable(). In every
        // branch, backup lines and pending warnings name the tablespace through
        // getVersion()[2].trim(), so that array needs at least three elements whenever a backup
        // message is built.
        case RecoveryParameters.TABLE: {
            switch (recoveryParameters.getSelectedRecoveryPath().getPathType()) {
            case RecoveryPath.BIRESTORE_RFWDLOGUNDO: {
                // Online unless doOfflineRestore() is true. The restore line names the table, the
                // source alias and the path's start date and time.
                String rstrtype = "online";
                if (recoveryParameters.doOfflineRestore()) {
                    rstrtype = "offline";
                }

                // First line: the restore command to run
                summarypanel.add(new JLabel("Restore " + rstrtype + " table "
                        + recoveryParameters.getTable() + " from database "
                        + recoveryParameters.getDbAlias() + " - "
                        + recoveryParameters.getSelectedRecoveryPath().getStartDate() + " "
                        + recoveryParameters.getSelectedRecoveryPath().getStartTime()));

                // Second line: the recovery options

                if (recoveryParameters.getSelectedRecoveryPath().getFollowupAction()
                    == RecoveryPath.RFWD_ONLY) {
                    // Point-in-time roll forward for a table may add the backup line or
                    // backup-pending warning. Rolling to the end of the logs adds neither.
                    if (recoveryParameters.doToEndOfLogs()) {
                        summarypanel.add(new JLabel("Roll forward to end of logs"));
                    } else {
                        summarypanel.add(new JLabel("Roll forward to " + recoveryParameters.getRestoreDate()
                                + " " + recoveryParameters.getRestoreTime()));
                        // Note that the name shown is the tablespace from getVersion()[2], not the
                        // table itself.
                        if (backupNeeded) {
                            if (recoveryParameters.getSelectedRecoveryPath().getBackup() == null) {
                                summarypanel.add(new JLabel("Warning: Tablespace "
                                        + recoveryParameters.getSelectedRecoveryPath().getVersion()[2].trim()
                                        + " will be left in backup pending state"));
                            } else {
                                summarypanel.add(new JLabel("Backup tablespace "
                                        + recoveryParameters.getSelectedRecoveryPath().getVersion()[2].trim()
                                        + " online"));
                            }
                        }
                    }
                } else if (recoveryParameters.getSelectedRecoveryPath().getFollowupAction()
                    == RecoveryPath.LOGUNDO_ONLY) {
                    String str = "UNDO SQL to " + recoveryParameters.getRestoreDate() + " "
                        + recoveryParameters.getRestoreTime() + " " + "using the DB2 logs";
                    // For tables the alter warning is driven by db2info.getRTablesExists() instead
                    // of getRTablespacesExists.
                    if (!db2info.getRTablesExists()) {
                        str += "  (Warning: May fail if objects have been altered)";
                    }
                    summarypanel.add(new JLabel(str));
                    if (recoveryParameters.getCommitScope().equals(Integer.valueOf(1))) {
                        summarypanel.add(new JLabel("Commit after every SQL statement"));
                    } else {
                        summarypanel.add(new JLabel("Commit after every "
                                + recoveryParameters.getCommitScope() + " SQL statements"));
                    }
                } else if (recoveryParameters.getSelectedRecoveryPath().getFollowupAction()
                    == RecoveryPath.RFWD_LOGUNDO) {
                    // Roll forward to the path's date and time; then, subject to the backup rule,
                    // UNDO to the user's restore date and time.
                    summarypanel.add(new JLabel("Roll forward to "
                            + recoveryParameters.getSelectedRecoveryPath().getRollFwdDate() + " "
                            + recoveryParameters.getSelectedRecoveryPath().getRollFwdTime()));
                    // validcmds false means the stop warning was shown, and the UNDO and commit
                    // lines are skipped.
                    boolean validcmds = true;
                    if (backupNeeded) {
                        if (recoveryParameters.getSelectedRecoveryPath().getBackup() == null) {
                            summarypanel.add(new JLabel("Warning: Recovery will stop at this point, and tablespace "
                                    + recoveryParameters.getSelectedRecoveryPath().getVersion()[2].trim()
                                    + " will be left in backup pending state"));
                            validcmds = false;
                        } else {
                            summarypanel.add(new JLabel("Backup tablespace "
                                    + recoveryParameters.getSelectedRecoveryPath().getVersion()[2].trim()
                                    + " online"));
                        }
                    }
                    if (validcmds) {
                        String str = "UNDO SQL to " + recoveryParameters.getRestoreDate() + " "
                            + recoveryParameters.getRestoreTime() + " " + "using the DB2 logs";
                        if (!db2info.getRTablesExists()) {
                            str += "  (Warning: May fail if objects have been altered)";
                        }
                        summarypanel.add(new JLabel(str));
                        if (recoveryParameters.getCommitScope().equals(Integer.valueOf(1))) {
                            summarypanel.add(new JLabel("Commit after every SQL statement"));
                        } else {
                            summarypanel.add(new JLabel("Commit after every "
                                    + recoveryParameters.getCommitScope() + " SQL statements"));
                        }
                    }
                }
                if (recoveryParameters.doLeaveRollFwdPending()) {
                    summarypanel.add(new JLabel("Leave in roll-forward pending state"));
                }
                summarypanel.add(new JLabel(" "));
                break;
            }
            // Table restore followed by minilog handling; the follow-up chain matches the
            // tablespace minilog branch.
            case RecoveryPath.BIRESTORE_MLOGREDOUNDO: {
                String rstrtype = "online";
                if (recoveryParameters.doOfflineRestore()) {
                    rstrtype = "offline";
                }

                // First line: the restore command to run
                summarypanel.add(new JLabel("Restore " + rstrtype + " table "
                        + recoveryParameters.getTable() + " from database "
                        + recoveryParameters.getDbAlias() + " - "
                        + recoveryParameters.getSelectedRecoveryPath().getStartDate() + " "
                        + recoveryParameters.getSelectedRecoveryPath().getStartTime()));

                // Second line: the recovery options

                if (recoveryParameters.getSelectedRecoveryPath().getFollowupAction()
                    == RecoveryPath.RFWD_ONLY) {
                    // Same point-in-time backup rule as the other table RFWD_ONLY branch, naming
                    // the tablespace from getVersion()[2].
                    if (recoveryParameters.doToEndOfLogs()) {
                        summarypanel.add(new JLabel("Roll forward to end of logs"));
                    } else {
                        summarypanel.add(new JLabel("Roll forward to " + recoveryParameters.getRestoreDate()
                                + " " + recoveryParameters.getRestoreTime()));
                        if (backupNeeded) {
                            if (recoveryParameters.getSelectedRecoveryPath().getBackup() == null) {
                                summarypanel.add(new JLabel("Warning: Tablespace "
                                        + recoveryParameters.getSelectedRecoveryPath().getVersion()[2].trim()
                                        + " will be left in backup pending state"));
                            } else {
                                summarypanel.add(new JLabel("Backup tablespace "
                                        + recoveryParameters.getSelectedRecoveryPath().getVersion()[2].trim()
                                        + " online"));
                            }
                        }
                    }
                } else if (recoveryParameters.getSelectedRecoveryPath().getFollowupAction()
                    == RecoveryPath.MLOGREDO_ONLY) {
                    // Minilog REDO for a table carries no alter warning.
                    summarypanel.add(new JLabel("REDO SQL to " + recoveryParameters.getRestoreDate()
                            + " " + recoveryParameters.getRestoreTime() + " " + "using the minilogs"));
                    if (recoveryParameters.getCommitScope().equals(Integer.valueOf(1))) {
                        summarypanel.add(new JLabel("Commit after every SQL statement"));
                    } else {
                        summarypanel.add(new JLabel("Commit after every "
                                + recoveryParameters.getCommitScope() + " SQL statements"));
                    }
                } else if (recoveryParameters.getSelectedRecoveryPath().getFollowupAction()
                    == RecoveryPath.MLOGUNDO_ONLY) {
                    // Minilog UNDO for a table tests getRTablesExists for the appended warning.
                    String str = "UNDO SQL to " + recoveryParameters.getRestoreDate() + " "
                        + recoveryParameters.getRestoreTime() + " " + "using the minilogs";
                    if (!db2info.getRTablesExists()) {
                        str += "  (Warning: May fail if objects have been altered)";
                    }
                    summarypanel.add(new JLabel(str));
                    if (recoveryParameters.getCommitScope().equals(Integer.valueOf(1))) {
                        summarypanel.add(new JLabel("Commit after every SQL statement"));
                    } else {
                        summarypanel.add(new JLabel("Commit after every "
                                + recoveryParameters.getCommitScope() + " SQL statements"));
                    }
                } else if (recoveryParameters.getSelectedRecoveryPath().getFollowupAction()
                    == RecoveryPath.RFWD_MLOGREDO) {
                    // Roll forward, optional backup, then minilog REDO, unless the backup is
                    // needed and missing.
                    summarypanel.add(new JLabel("Roll forward to "
                            + recoveryParameters.getSelectedRecoveryPath().getRollFwdDate() + " "
                            + recoveryParameters.getSelectedRecoveryPath().getRollFwdTime()));
                    boolean validcmds = true;
                    if (backupNeeded) {
                        if (recoveryParameters.getSelectedRecoveryPath().getBackup() == null) {
                            summarypanel.add(new JLabel("Warning: Recovery will stop at this point, and tablespace "
                                    + recoveryParameters.getSelectedRecoveryPath().getVersion()[2].trim()
                                    + " will be left in backup pending state"));
                            validcmds = false;
                        } else {
                            summarypanel.add(new JLabel("Backup tablespace "
                                    + recoveryParameters.getSelectedRecoveryPath().getVersion()[2].trim()
                                    + " online"));
                        }
                    }
                    if (validcmds) {
                        summarypanel.add(new JLabel("REDO SQL to " + recoveryParameters.getRestoreDate()
                                + " " + recoveryParameters.getRestoreTime() + " " + "using the minilogs"));
                        if (recoveryParameters.getCommitScope().equals(Integer.valueOf(1))) {
                            summarypanel.add(new JLabel("Commit after every SQL statement"));
                        } else {
                            summarypanel.add(new JLabel("Commit after every "
                                    + recoveryParameters.getCommitScope() + " SQL statements"));
                        }
                    }
                } else if (recoveryParameters.getSelectedRecoveryPath().getFollowupAction()
                    == RecoveryPath.RFWD_MLOGUNDO) {
                    // Roll forward, optional backup, then minilog UNDO with the getRTablesExists
                    // warning test, unless the backup is needed and missing.
                    summarypanel.add(new JLabel("Roll forward to "
                            + recoveryParameters.getSelectedRecoveryPath().getRollFwdDate() + " "
                            + recoveryParameters.getSelectedRecoveryPath().getRollFwdTime()));
                    boolean validcmds = true;
                    if (backupNeeded) {
                        if (recoveryParameters.getSelectedRecoveryPath().getBackup() == null) {
                            summarypanel.add(new JLabel("Warning: Recovery will stop at this point, and tablespace "
                                    + recoveryParameters.getSelectedRecoveryPath().getVersion()[2].trim()
                                    + " will be left in backup pending state"));
                            validcmds = false;
                        } else {
                            summarypanel.add(new JLabel("Backup tablespace "
                                    + recoveryParameters.getSelectedRecoveryPath().getVersion()[2].trim()
                                    + " online"));
                        }
                    }
                    if (validcmds) {
                        String str = "UNDO SQL to " + recoveryParameters.getRestoreDate() + " "
                            + recoveryParameters.getRestoreTime() + " " + "using the minilogs";
                        if (!db2info.getRTablesExists()) {
                            str += "  (Warning: May fail if objects have been altered)";
                        }
                        summarypanel.add(new JLabel(str));
                        if (recoveryParameters.getCommitScope().equals(Integer.valueOf(1))) {
                            summarypanel.add(new JLabel("Commit after every SQL statement"));
                        } else {
                            summarypanel.add(new JLabel("Commit after every "
                                    + recoveryParameters.getCommitScope() + " SQL statements"));
                        }
                    }
                }
                // The pending-state line and spacer close the branch whichever follow-up ran.
                if (recoveryParameters.doLeaveRollFwdPending()) {
                    summarypanel.add(new JLabel("Leave in roll-forward pending state"));
                }
                summarypanel.add(new JLabel(" "));
                break;
            }
            // Repository restore of a table: an optional recover-from-image step, then DB2-log
            // REDO or UNDO with no alter warning.
            case RecoveryPath.VRRESTORE_LOGREDOUNDO: {
                summarypanel.add(new JLabel("Restore table " + recoveryParameters.getTable()
                        + " in database " + recoveryParameters.getDbAlias()
                        + " from the versioning repository"));
                // The recover-from-image line, and any backup line, appear only when
                // getBackupImage() is non-null.
                if (recoveryParameters.getSelectedRecoveryPath().getBackupImage() != null) {
                    summarypanel.add(new JLabel("Recover data from backup image - "
                            + recoveryParameters.getSelectedRecoveryPath().getStartDate() + " "
                            + recoveryParameters.getSelectedRecoveryPath().getStartTime()));
                    if (backupNeeded) {
                        if (recoveryParameters.getSelectedRecoveryPath().getBackup() != null) {
                            summarypanel.add(new JLabel("Backup tablespace "
                                    + recoveryParameters.getSelectedRecoveryPath().getVersion()[2].trim()
                                    + " online"));
                        }
                    }
                }
                // Regardless of the backup image, a needed backup with getBackup() null ends the
                // summary with the stop warning instead of REDO/UNDO lines.
                if (backupNeeded && recoveryParameters.getSelectedRecoveryPath().getBackup() == null) {
                    summarypanel.add(new JLabel("Warning: Recovery will stop at this point, and tablespace "
                            + recoveryParameters.getSelectedRecoveryPath().getVersion()[2].trim()
                            + " will be left in backup pending state"));
                } else {
                    // REDO may run to the end of the DB2 logs or to the restore date and time.
                    if (recoveryParameters.getSelectedRecoveryPath().getFollowupAction()
                        == RecoveryPath.LOGREDO_ONLY) {
                        if (recoveryParameters.doToEndOfLogs()) {
                            summarypanel.add(new JLabel("REDO SQL to end of logs using the DB2 logs"));
                        } else {
                            summarypanel.add(new JLabel("REDO SQL to " + recoveryParameters.getRestoreDate()
                                    + " " + recoveryParameters.getRestoreTime() + " "
                                    + "using the DB2 logs"));
                        }
                        if (recoveryParameters.getCommitScope().equals(Integer.valueOf(1))) {
                            summarypanel.add(new JLabel("Commit after every SQL statement"));
                        } else {
                            summarypanel.add(new JLabel("Commit after every "
                                    + recoveryParameters.getCommitScope() + " SQL statements"));
                        }
                    }
                    // Tested separately from LOGREDO_ONLY; this UNDO line has no alter warning.
                    if (recoveryParameters.getSelectedRecoveryPath().getFollowupAction()
                        == RecoveryPath.LOGUNDO_ONLY) {
                        summarypanel.add(new JLabel("UNDO SQL to " + recoveryParameters.getRestoreDate()
                                + " " + recoveryParameters.getRestoreTime() + " " + "using the DB2 logs"));
                        if (recoveryParameters.getCommitScope().equals(Integer.valueOf(1))) {
                            summarypanel.add(new JLabel("Commit after every SQL statement"));
                        } else {
                            summarypanel.add(new JLabel("Commit after every "
                                    + recoveryParameters.getCommitScope() + " SQL statements"));
                        }
                    }
                }
                // As for tablespaces, the pending-state line needs a backup image as well as the
                // flag.
                if (recoveryParameters.doLeaveRollFwdPending()
                    && recoveryParameters.getSelectedRecoveryPath().getBackupImage() != null) {
                    summarypanel.add(new JLabel("Leave in roll-forward pending state"));
                }
                summarypanel.add(new JLabel(" "));

                break;
            }
            // Minilog counterpart of the repository restore for a table, with no end-of-logs REDO
            // option.
            case RecoveryPath.VRRESTORE_MLOGREDOUNDO: {
                summarypanel.add(new JLabel("Restore table " + recoveryParameters.getTable()
                        + " in database " + recoveryParameters.getDbAlias()
                        + " from the versioning repository"));
                if (recoveryParameters.getSelectedRecoveryPath().getBackupImage() != null) {
                    summarypanel.add(new JLabel("Recover data from backup image - "
                            + recoveryParameters.getSelectedRecoveryPath().getStartDate() + " "
                            + recoveryParameters.getSelectedRecoveryPath().getStartTime()));
                    if (backupNeeded) {
                        if (recoveryParameters.getSelectedRecoveryPath().getBackup() != null) {
                            summarypanel.add(new JLabel("Backup tablespace "
                                    + recoveryParameters.getSelectedRecoveryPath().getVersion()[2].trim()
                                    + " online"));
                        }
                    }
                }
                // The same stop rule: a needed but missing backup replaces the minilog REDO/UNDO
                // lines.
                if (backupNeeded && recoveryParameters.getSelectedRecoveryPath().getBackup() == null) {
                    summarypanel.add(new JLabel("Warning: Recovery will stop at this point, and tablespace "
                            + recoveryParameters.getSelectedRecoveryPath().getVersion()[2].trim()
                            + " will be left in backup pending state"));
                } else {
                    if (recoveryParameters.getSelectedRecoveryPath().getFollowupAction()
                        == RecoveryPath.MLOGREDO_ONLY) {
                        summarypanel.add(new JLabel("REDO SQL to " + recoveryParameters.getRestoreDate()
                                + " " + recoveryParameters.getRestoreTime() + " " + "using the minilogs"));
                        if (recoveryParameters.getCommitScope().equals(Integer.valueOf(1))) {
                            summarypanel.add(new JLabel("Commit after every SQL statement"));
                        } else {
                            summarypanel.add(new JLabel("Commit after every "
                                    + recoveryParameters.getCommitScope() + " SQL statements"));
                        }
                    }
                    if (recoveryParameters.getSelectedRecoveryPath().getFollowupAction()
                        == RecoveryPath.MLOGUNDO_ONLY) {
                        summarypanel.add(new JLabel("UNDO SQL to " + recoveryParameters.getRestoreDate()
                                + " " + recoveryParameters.getRestoreTime() + " " + "using the minilogs"));
                        if (recoveryParameters.getCommitScope().equals(Integer.valueOf(1))) {
                            summarypanel.add(new JLabel("Commit after every SQL statement"));
                        } else {
                            summarypanel.add(new JLabel("Commit after every "
                                    + recoveryParameters.getCommitScope() + " SQL statements"));
                        }
                    }
                }
                if (recoveryParameters.doLeaveRollFwdPending()
                    && recoveryParameters.getSelectedRecoveryPath().getBackupImage() != null) {
                    summarypanel.add(new JLabel("Leave in roll-forward pending state"));
                }
                summarypanel.add(new JLabel(" "));

                break;
            }
            // UNDO alone for a table opens with a "Restore table X" header, then the
            // UNDO-from-alias line, the source line and the commit line.
            case RecoveryPath.LOGUNDO: {
                JLabel header = new JLabel("Restore table " + recoveryParameters.getTable());
                summarypanel.add(header);

                String str = "UNDO SQL from " + recoveryParameters.getDbAlias() + " to "
                    + recoveryParameters.getRestoreDate() + " " + recoveryParameters.getRestoreTime();
                summarypanel.add(new JLabel(str));
                summarypanel.add(new JLabel("Use the DB2 logs"));
                if (recoveryParameters.getCommitScope().equals(Integer.valueOf(1))) {
                    summarypanel.add(new JLabel("Commit after every SQL statement"));
                } else {
                    summarypanel.add(new JLabel("Commit after every "
                            + recoveryParameters.getCommitScope() + " SQL statements"));
                }
                // Unlike the other table UNDO branches, the warning here is chosen with
                // getRTablespacesExists; the warning label or the spacer is added, never both.
                if (db2info.getRTablespacesExists()) {
                    summarypanel.add(new JLabel(" "));
                } else {
                    summarypanel.add(new JLabel("(Warning: This may fail if there were alters during the period over which the SQL is to be applied.)"));
                }
                break;
            }
            // Minilog UNDO alone for a table has no alter test and always ends with the spacer.
            case RecoveryPath.MLOGUNDO: {
                JLabel header = new JLabel("Restore table " + recoveryParameters.getTable());
                summarypanel.add(header);

                String str = "UNDO SQL from " + recoveryParameters.getDbAlias() + " to "
                    + recoveryParameters.getRestoreDate() + " " + recoveryParameters.getRestoreTime();
                summarypanel.add(new JLabel(str));
                summarypanel.add(new JLabel("Use the minilogs"));
                if (recoveryParameters.getCommitScope().equals(Integer.valueOf(1))) {
                    summarypanel.add(new JLabel("Commit after every SQL statement"));
                } else {
                    summarypanel.add(new JLabel("Commit after every "
                            + recoveryParameters.getCommitScope() + " SQL statements"));
                }
                summarypanel.add(new JLabel(" "));
                break;
            }
            }
            // Leaves the outer switch after the table branch; no case needs to fall through.
            break;
        }
        }

        // Passing null to setText empties the text area, so status text from an earlier run is not
        // shown beside the new summary.
        jtaStatus.setText(null);
        // Added after all step labels, so the status area always sits at the end of the panel. A
        // new scroll pane is created on each call, and the earlier one was discarded by removeAll.
        summarypanel.add(new JScrollPane(jtaStatus));
    }

}
