/*
 * Handles a click on the recovery wizard's Run Now button. It stamps a start time on log-undo
 * paths, can collect DB2 credentials when the database was dropped, and asks for confirmation. On
 * OK it locks the tabs and buttons and starts a RecoveryTask thread. The task is handed a finish
 * Runnable that adds the recovered alias to the database choosers. The Runnable then either walks
 * the user through recovering related objects, reopening a connection and re-enabling tabs, or
 * resets the wizard to its first tab. The click handler and the Runnable share state only through
 * the RecoveryWizard, its RecoveryParameters and the final locals the Runnable captures.
 */
package com.bramemex.recexui;

import com.bramemex.db2.DB2Info;
import com.bramemex.db2.Db2nodesCfg;
import com.bramemex.db2.Logger;
import com.bramemex.db2.RecoveryParameters;
import com.bramemex.db2.RecoveryPath;
import com.bramemex.util.misc.DateUtil;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * Listens for the user clicking the "Run Now" button
 */
public class RunNowListener implements ActionListener {
    /**
     * The wizard whose state and Swing components this listener reads and changes; each click
     * fetches every value from it again rather than caching it here.
     */
    private RecoveryWizard recWiz;

    public RunNowListener(RecoveryWizard recWiz) {
        this.recWiz = recWiz;
    }

    /**
     * Nothing is started unless the final OK/Cancel dialog returns OK_OPTION; the restore prompt
     * and connection box before it only fill in credentials.
     */
    @Override
    public void actionPerformed(ActionEvent evt) {
        final RecoveryParameters recoveryParameters = recWiz.getRecoveryParameters();
        final ConnectionBox conBox = recWiz.getConBox();
        final JTabbedPane recoveryPanel = recWiz.getTabbedPane();
        // These locals are final so the anonymous finish Runnable can capture them; strChooseDB is
        // the array as it stood at click time, and the Runnable extends that snapshot, not any
        // array set on the wizard later.
        final String[] strChooseDB = recWiz.getStrChooseDB();
        final DB2Info db2info = recWiz.getDB2Info();
        final JFrame frameRecoveryWizard = recWiz.getFrameRecWiz();

        int option;
        final String stRestore = Messages.getMessage("RunNowListener.The_database_will_be_restored");
        String stGeneral = Messages.getMessage("RunNowListener.Recovery_Expert_16");

        // Only the LOGUNDO and MLOGUNDO path types get a start timestamp, and it is the moment of the click, in
        // DateUtil.FOURTEEN_DIGIT.
        if (recoveryParameters.getSelectedRecoveryPath().getPathType() == RecoveryPath.LOGUNDO ||
                recoveryParameters.getSelectedRecoveryPath().getPathType() == RecoveryPath.MLOGUNDO) {
            // Set the start time to the current time
            Date startTime = new Date();
            String startTimestamp = DateUtil.formatTimestamp(startTime, DateUtil.FOURTEEN_DIGIT);
            recoveryParameters.getSelectedRecoveryPath().setStartTimestamp(startTimestamp);
        }

        /*
         * If the user wants to restore a database, get their DB2 credentials
         */
        if (recoveryParameters.isDatabaseDropped() &&
                JOptionPane.showConfirmDialog(frameRecoveryWizard, stRestore, stGeneral, JOptionPane.YES_NO_OPTION,
                        JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION) {

            // The node count is read from the db2nodes configuration for the chosen alias and kept
            // on the wizard, so the connection box gets a true flag only when more than one node
            // is configured.
            recWiz.setNumNodes(Db2nodesCfg.getNumNodes(recoveryParameters.getDbAlias()));

            // Credentials and node number are copied only when showAttach returns true; otherwise
            // the parameters keep whatever username, password and node they already had.
            if (conBox.showAttach(recWiz.getNumNodes() > 1)) {
                recoveryParameters.setUsername(conBox.getUsername());
                recoveryParameters.setPassword(conBox.getPassword());
                recoveryParameters.setNodeNumber(conBox.getNodeNumber());
            }
        }

        // The confirmation starts as a question and is switched to a warning below when the
        // selected backup image carries the flag.
        int type = JOptionPane.QUESTION_MESSAGE;
        String str = Messages.getMessage("RunNowListener.Are_you_sure_you_want_to_Run_Now__21");

		// Warn the user when the selected backup image is flagged in column 10
		String[] backupImage = recoveryParameters.getSelectedRecoveryPath().getBackupImage();
		// The length check guards index 10, so a null image or one with 10 or fewer entries gets
		// no caution; an 11-entry image with "Y" at index 10 puts the caution text on its own line
		// above the usual question.
		if ( (backupImage != null) && (backupImage.length > 10) && (backupImage[10].equals("Y")) ) {
			
			// Concatenate msgs.
			str =  Messages.getMessage("RecoveryWizard.FastBackupOverwriteCaution") + "\n" + str;
			
			type = JOptionPane.WARNING_MESSAGE;
		}

        // OK_CANCEL_OPTION with the type chosen above; only OK_OPTION proceeds, and closing the
        // dialog counts as not OK.
        option = JOptionPane.showConfirmDialog(frameRecoveryWizard, str,
                Messages.getMessage("RunNowListener.Recovery_Expert_16"),
                JOptionPane.OK_CANCEL_OPTION, type);

        // Cancel or closing the dialog ends here, but the start timestamp and any credentials set
        // above are kept.
        if (option == JOptionPane.OK_OPTION) {

            // Disable tabs 0 to 4 until recovery is done
            recoveryPanel.setEnabledAt(0, false);
            recoveryPanel.setEnabledAt(1, false);
            recoveryPanel.setEnabledAt(2, false);
            recoveryPanel.setEnabledAt(3, false);
            recoveryPanel.setEnabledAt(4, false);
            // Buttons are disabled and a wait cursor shown; the cursor is put back only in the
            // Runnable's end branches or in the catch block below.
            recWiz.getButtonPanel().disableAllButtons();
            recWiz.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

            // When the wizard reports a backup is needed and the path is not a load copy, the flag
            // is true only if the path has a backup; in every other case it is true. Example:
            // backup needed, not a load copy, getBackup() null gives false.
            if (recWiz.isBackupNeeded() && !recoveryParameters.getSelectedRecoveryPath().isLoadCopy()) {
                recoveryParameters.getSelectedRecoveryPath().setDoingNeededBackup(
                        (recoveryParameters.getSelectedRecoveryPath().getBackup() != null));
            } else {
                recoveryParameters.getSelectedRecoveryPath().setDoingNeededBackup(true);
            }

            // The summary is logged before the outer connection is closed and the task is built.
            recWiz.logSummaryText();

            // The try covers closing the connection, creating the task, installing the finish code
            // and starting the thread, so any Exception from these lands in the catch that
            // restores the cursor and a button.
            try {
                // Close the outer connection
                recoveryParameters.closeConnection();

                // The task is stored on the wizard so the finish code and the start call below
                // reach the same object; it is later cast to Thread to start it, so the cast fails
                // if the task is not a Thread.
                recWiz.setRecoveryTask(new RecoveryTask(frameRecoveryWizard, recWiz.getJtaStatus(), recoveryParameters));

                // The finish code runs with the captured final locals and the wizard's state at
                // that moment, not at click time.
                recWiz.getRecoveryTask().setFinishCode(new Runnable() {
                    @Override
                    public void run() {
                        // The alias is the target database when one is set, else the source alias,
                        // trimmed either way so it compares with the trimmed combo entries.
                        String alias = null;

                        if (recoveryParameters.getTargetDb() == null) {
                            alias = recoveryParameters.getDbAlias().trim();
                        } else {
                            alias = recoveryParameters.getTargetDb().trim();
                        }

                        //Don't add if the selected db is already in the combo box
                        boolean aliasFound = true;
                        // aliasFound starts true and is set false on a match, so after the loop
                        // true means the alias is not listed yet and must be added.
                        int itemCount = recWiz.getDBStatusPanel().getDBChoose().getItemCount();

                        for (int i = 0; i < itemCount; i++) {

                            // Entries are trimmed before comparing, so a combo item " SAMPLE "
                            // matches the alias "SAMPLE" and is not added twice.
                            String comboAlias = recWiz.getDBStatusPanel().getDBChoose().getItemAt(i).toString().trim();

                            if (alias.equals(comboAlias)) {
                                aliasFound = false;
                                break;
                            }
                        }

                        if (aliasFound) {
                            // The alias goes into both the status panel's chooser and the
                            // other-database combo on content panel 5, keeping the two lists
                            // alike.
                            recWiz.getDBStatusPanel().getDBChoose().addItem(alias);
                            recWiz.getDBStatusPanel().getDBChoose().validate();

                            recWiz.getContentpanel5().getOtherdbComboBox5().addItem(alias);
                            recWiz.getContentpanel5().getOtherdbComboBox5().validate();

                            //add the new db to strChooseDB's array
                            String newChooseDB[] = new String[strChooseDB.length + 1];
                            //Copy the existing entries of strChooseDB

                            for (int i = 0; i < strChooseDB.length; i++) {
                                newChooseDB[i] = strChooseDB[i];
                            }

                            //the recently added database goes last in the array
                            newChooseDB[newChooseDB.length - 1] = alias;
                            // The copy is one entry longer with the alias last; for example three
                            // existing names give a four-entry array with the alias at index 3.
                            recWiz.setStrChooseDB(newChooseDB);

                            newChooseDB = null;
                        }

                        // getRelated decides whether the related-object loop below runs at all.
                        boolean getRelated = false;

                        // Related recovery is offered only for non-database object types whose
                        // related list is present and not empty.
                        if (recoveryParameters.getObjectType() != RecoveryParameters.DATABASE && recoveryParameters.getRelatedObjects() != null &&
                                recoveryParameters.getRelatedObjects().size() != 0) {
                            // For a starting-point object the user is asked first, and getRelated
                            // is set only if they answer Yes and then press OK in SetVersionDlg,
                            // which also records the set and version. The starting-point flag is
                            // cleared whatever the answer, so later finishes go straight to
                            // getRelated = true.
                            if (recWiz.isStartingPointObject()) {
                                String msg = Messages.getMessage("RunNowListener.Would_you_like_to_recover_related_objects__23");

                                if (JOptionPane.showConfirmDialog(frameRecoveryWizard, msg,
                                        Messages.getMessage("RunNowListener.Recovery_Expert_16"),
                                        JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION) {
                                    SetVersionDlg dlg = new SetVersionDlg(recWiz, recoveryParameters, db2info);
                                    if (dlg.isOkPressed()) {
                                        getRelated = true;
                                        recWiz.setSetToRecover(dlg.getSetToRecover());
                                        recWiz.setVersionToRecover(dlg.getVersionToRecover());
                                    }
                                    dlg = null;
                                }
                                recWiz.setStartingPointObject(false);
                            } else {
                                getRelated = true;
                            }
                        }

                        // resetWiz is set when related recovery is declined, not offered or ends
                        // without a Yes, and sends the wizard back to its first tab.
                        boolean resetWiz = false;

                        if (getRelated) {
                            String objectName = null;
                            String message = null;
                            boolean done = false;

                            // Repeats until the user answers Yes or the related list is empty; the
                            // list is emptied explicitly below when no entry matches.
                            while (!done && recoveryParameters.getRelatedObjects().size() > 0) {
                                objectName = null;

                                // Entries are String arrays: index 0 set, 1 version, 2 table space
                                // or schema, 3 table. With a chosen set the first entry matching
                                // both set and version is used, otherwise entry 0; for a table
                                // {"S1","V1","ADM","ORDERS"} gives "ADM.ORDERS".
                                if (recWiz.getSetToRecover() != null) {
                                    for (int i = 0; i < recoveryParameters.getRelatedObjects().size(); i++) {
                                        if (((String[]) recoveryParameters.getRelatedObjects().get(i))[0].equals(recWiz.getSetToRecover()) &&
                                                ((String[]) recoveryParameters.getRelatedObjects().get(i))[1].equals(recWiz.getVersionToRecover())) {

                                            if (recoveryParameters.getObjectType() == RecoveryParameters.TABLESPACE) {
                                                // Get the Tablespace name
                                                objectName = ((String[]) recoveryParameters.getRelatedObjects().get(i))[2];
                                            } else {
                                                // Get the schema name and table name
                                                objectName = ((String[]) recoveryParameters.getRelatedObjects().get(i))[2] + "." + ((String[]) recoveryParameters.getRelatedObjects().get(i))[3];
                                            }

                                            break;
                                        }
                                    }
                                } else {
                                    if (recoveryParameters.getObjectType() == RecoveryParameters.TABLESPACE) {
                                        // Get the Tablespace name
                                        objectName = ((String[]) recoveryParameters.getRelatedObjects().get(0))[2];
                                    } else {
                                        // Get the schema name and table name
                                        objectName = ((String[]) recoveryParameters.getRelatedObjects().get(0))[2] + "." + ((String[]) recoveryParameters.getRelatedObjects().get(0))[3];
                                    }
                                }

                                // With no matching entry the list is cleared so the while
                                // condition fails; done stays false and the wizard is reset
                                // afterwards.
                                if (objectName == null) {
                                    // no related object matched the chosen set
                                    done = false;
                                    // clear the list to get out of the loop
                                    while (recoveryParameters.getRelatedObjects().size() > 0) {
                                        recoveryParameters.getRelatedObjects().remove(0);
                                    }

                                    continue;
                                }

                                // The question is built only for TABLESPACE and TABLE objects; for
                                // any other type message keeps its earlier value.
                                if (recoveryParameters.getObjectType() == RecoveryParameters.TABLESPACE) {
                                    // Ask about the table space
                                    message = Messages.getMessage("RunNowListener.Would_you_like_to_recover_table_space_27", objectName);
                                } else if (recoveryParameters.getObjectType() == RecoveryParameters.TABLE) {
                                    // Ask about the table
                                    message = Messages.getMessage("RunNowListener.Would_you_like_to_recover_table_27", objectName);
                                }

                                int answer = JOptionPane.showConfirmDialog(frameRecoveryWizard, message,
                                        Messages.getMessage("RunNowListener.Recovery_Expert_16"), JOptionPane.YES_NO_OPTION,
                                        JOptionPane.QUESTION_MESSAGE);

                                // The related recovery is prepared whether the user answered Yes
                                // or No, and on No the next pass works on whatever related list
                                // this call leaves.
                                recoveryParameters.prepareRelatedObjectRecovery(recWiz.isStartingPointObject(),
                                        recWiz.getSetToRecover(), recWiz.getVersionToRecover());

                                if (answer == JOptionPane.YES_OPTION) {
                                    done = true;
                                } else {
                                    done = false;
                                }
                            }

                            // On Yes the wizard is set up for the related object instead of being
                            // reset.
                            if (done) {
                                // Re-enable tabs for the related object recovery
                                recoveryPanel.setEnabledAt(0, true);
                                recoveryPanel.setEnabledAt(3, true);
                                recoveryPanel.setEnabledAt(4, true);

                                // Reopen the connection to DB2 if it is closed
                                try {
                                    // The connection is reopened only when it is null, using the
                                    // stored alias, node number and credentials; on SQLException
                                    // the error is shown and the Runnable returns before the tab
                                    // refresh, title, cursor and reset flag below.
                                    if (recoveryParameters.getConnection() == null) {
                                        recoveryParameters.openConnection(recoveryParameters.getDbAlias(),
                                                recoveryParameters.getNodeNumber(), recoveryParameters.getUsername(), recoveryParameters.getPassword());
                                    }
                                } catch (SQLException sqle) {
                                    JOptionPane.showMessageDialog(frameRecoveryWizard, sqle.getMessage(),
                                            Messages.getMessage("SQLExceptionTitle"), JOptionPane.ERROR_MESSAGE);
                                    return;
                                }

                                // Switch tabs to refresh them for the related object
                                recoveryPanel.setSelectedIndex(2);
                                recoveryPanel.setSelectedIndex(3);

                                // Counts the related entries still to do: all of them when no set
                                // was chosen, otherwise only those matching the set and version.
                                int numRelatedToDo = 0;

                                for (int i = 0; i < recoveryParameters.getRelatedObjects().size(); i++) {
                                    // If a set was chosen, only count the related objects for this set/version
                                    if (recWiz.getSetToRecover() == null ||
                                            (((String[]) recoveryParameters.getRelatedObjects().get(i))[0].equals(recWiz.getSetToRecover()) &&
                                            ((String[]) recoveryParameters.getRelatedObjects().get(i))[1].equals(recWiz.getVersionToRecover()))) {

                                        numRelatedToDo += 1;
                                    }
                                }

                                // Outside a starting-point run, while the prepared object yields
                                // no recovery paths, the next related object is prepared and the
                                // tabs refreshed, at most numRelatedToDo times. Example: three
                                // matching entries where the first two give zero paths stop after
                                // the third prepare, or earlier once paths appear.
                                if (!recWiz.isStartingPointObject() && numRelatedToDo > 0) {
                                    while (recoveryParameters.getNumRecoveryPaths() == 0 && numRelatedToDo > 0) {

                                        recoveryParameters.prepareRelatedObjectRecovery(recWiz.isStartingPointObject(),
                                                recWiz.getSetToRecover(), recWiz.getVersionToRecover());

                                        numRelatedToDo -= 1;

                                        recoveryPanel.setSelectedIndex(2);
                                        recoveryPanel.setSelectedIndex(3);
                                    }
                                }

                                // Cleared so later finishes treat objects as related ones and skip
                                // the starting-point question.
                                recWiz.setStartingPointObject(false);

                                // A point-in-time title shows the restore timestamp parsed with
                                // DateUtil.FOURTEEN_DIGIT; an end-of-logs title omits it. TABLESPACE names the table
                                // space, TABLE the owner and table; other types keep the current
                                // title.
                                if (recoveryParameters.getObjectType() == RecoveryParameters.TABLESPACE) {
                                    if (!recoveryParameters.doToEndOfLogs()) {
                                        recWiz.setTitle(Messages.getMessage("RunNowListener.DB2_Recovery_Expert_-_Database__35",
                                                recoveryParameters.getDbAlias(),
                                                DateUtil.parseTimestamp(recoveryParameters.getRestoreTimestamp(), DateUtil.FOURTEEN_DIGIT), recoveryParameters.getTablespace()));
                                    } else {
                                        recWiz.setTitle(Messages.getMessage("RunNowListener.DB2_Recovery_Expert_-_Database__34",
                                                recoveryParameters.getDbAlias(), recoveryParameters.getTablespace()));
                                    }
                                } else if (recoveryParameters.getObjectType() == RecoveryParameters.TABLE) {
                                    if (!recoveryParameters.doToEndOfLogs()) {
                                        recWiz.setTitle(Messages.getMessage("RunNowListener.DB2_Recovery_Expert_-_Database__36",
                                                recoveryParameters.getDbAlias(), recoveryParameters.getOwner(), recoveryParameters.getTable(),
                                                DateUtil.parseTimestamp(recoveryParameters.getRestoreTimestamp(), DateUtil.FOURTEEN_DIGIT)));
                                    } else {
                                        recWiz.setTitle(Messages.getMessage("RunNowListener.DB2_Recovery_Expert_-_Database__37",
                                                recoveryParameters.getDbAlias(), recoveryParameters.getOwner(), recoveryParameters.getTable()));
                                    }
                                }

                                // The related-object branch ends with a normal cursor and the
                                // reset flag false.
                                recWiz.setCursor(Cursor.getDefaultCursor());
                                recWiz.setResetWizard(false);
                            } else {
                                resetWiz = true;
                            }
                        } else {
                            resetWiz = true;
                        }

                        // Runs when related recovery was not offered, was declined, or ended
                        // without a Yes.
                        if (resetWiz) {
                            // If user selected Related, but there aren't any related objects
                            // to include in the plan, display a message and reset the wizard
                            if (getRelated && !recoveryParameters.relatedObjectsFound()) {
                                // Shown only when the user opted into related objects but
                                // relatedObjectsFound reports none.
                                String message = Messages.getMessage("RunNowListener.There_are_no_related_objects_in_the_chosen_set._40");

                                JOptionPane.showMessageDialog(frameRecoveryWizard, message,
                                        Messages.getMessage("RunNowListener.Recovery_Expert_16"), JOptionPane.INFORMATION_MESSAGE);
                            }

                            // Reset the wizard & set the title
                            recoveryParameters.setDbAlias("");
                            // The reset blanks the alias and selects the first chooser entry,
                            // clears the info panel and dropped-database box, enables tab 0,
                            // disables tab 5, restores the generic title and cursor, and sets the
                            // reset flag true.
                            recWiz.getDBStatusPanel().getDBChoose().setSelectedIndex(0);
                            recWiz.getDBStatusPanel().getInfoPanel().reset();
                            recWiz.getDBStatusPanel().updateDirScrollPane();
                            recWiz.getDBStatusPanel().getInfoPanel().getDroppedDbCheckbox().setSelected(false);
                            recoveryPanel.setEnabledAt(0, true);
                            recoveryPanel.setEnabledAt(5, false);
                            recWiz.setTitle(Messages.getMessage("RunNowListener.DB2_Recovery_Expert_43"));
                            recWiz.setCursor(Cursor.getDefaultCursor());
                            recWiz.setResetWizard(true);
                        }
                    }
                });

                ((Thread) recWiz.getRecoveryTask()).start();
            } catch (Exception e) {
                // Reset busy cursor
                recWiz.setCursor(Cursor.getDefaultCursor());
                // Display message and re-enable the button
                JOptionPane.showConfirmDialog(frameRecoveryWizard, e.getMessage(),
                        Messages.getMessage("RunNowListener.Recovery_Expert_16"),
                        JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE);
                // After the error dialog is closed the failure is logged with the exception, and
                // then the button reached through tab 5's nested panels (component 2, then 0, then
                // 0) is re-enabled; any change to that panel layout makes these casts throw.
                Logger.getRootLogger().error(Messages.getMessage("RunNowListener.Error_in_Recovery_Task_45"), e);
                ((JButton) ((JPanel) ((JPanel) ((JPanel) recoveryPanel.getComponentAt(5)).
                        getComponent(2)).getComponent(0)).getComponent(0)).setEnabled(true);
            }
        }
    }
}
