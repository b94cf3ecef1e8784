/*
 * After the user confirms, re-runs ObjectRestore's diff jobs against the connected database to
 * update its repository. The ObjectRestore is cached in a field and rebuilt only when the database
 * name or credentials change, and it is always given the current connection before running. The
 * outcome is reported in a dialog, and failures are also logged.
 */
package com.bramemex.recexui;

import com.bramemex.db2.Logger;
import com.bramemex.orrepository.ObjectRestore;
import com.bramemex.util.misc.StringUtil;

import java.awt.Cursor;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

class UpdateRepositoryAction implements ActionListener {

    /**
     * This cache is separate from the one in CreateRepositoryAction, so each action builds its own
     * instance on first use.
     */
    ObjectRestore objectRestore;
    
    private final RecoveryWizard.RecoveryExpertMenuBar menuBar;
    
    UpdateRepositoryAction(RecoveryWizard.RecoveryExpertMenuBar menuBar) {
        this.menuBar = menuBar;
        objectRestore = null;
    }

    public void actionPerformed(ActionEvent e) {

        Object[] options = {"Update", "Cancel"};
        int updateRepo = JOptionPane.showOptionDialog(menuBar.wizard.frameRecoveryWizard,
                "Update the repository for database " + menuBar.wizard.recoveryParameters.getDbAlias(),
                "Update Versioning Repository",
                JOptionPane.DEFAULT_OPTION,
                JOptionPane.QUESTION_MESSAGE,
                null,
                options, options[0]);

        // With custom options, showOptionDialog returns the chosen index, so "Update" at index 0
        // matches YES_OPTION (0). Choosing "Cancel" (1) or closing the dialog (CLOSED_OPTION, -1)
        // does nothing.
        if (updateRepo == javax.swing.JOptionPane.YES_OPTION) {
            //update the repo
            menuBar.wizard.frameRecoveryWizard.setCursor(Cursor.getPredefinedCursor(Frame.WAIT_CURSOR));

            try {
                // A new instance is built when none is cached or when StringUtil.equalsOrBothNull
                // reports a difference in database name, username or password.
                if (objectRestore == null ||
                        !StringUtil.equalsOrBothNull(objectRestore.getDbName(), menuBar.wizard.recoveryParameters.getDbAlias()) ||
                        !StringUtil.equalsOrBothNull(objectRestore.getUsername(), menuBar.wizard.recoveryParameters.getUsername()) ||
                        !StringUtil.equalsOrBothNull(objectRestore.getPassword(), menuBar.wizard.recoveryParameters.getPassword())) {
                    objectRestore = new ObjectRestore(
                            menuBar.wizard.recoveryParameters.getConnection(),
                            menuBar.wizard.recoveryParameters.getDbAlias(),
                            menuBar.wizard.recoveryParameters.getUsername(),
                            menuBar.wizard.recoveryParameters.getPassword(),
                            null);
                }
                // The current connection is set even on a reused instance, because a reconnect
                // stores a new connection object in the parameters.
                objectRestore.setConnection(menuBar.wizard.recoveryParameters.getConnection());
                objectRestore.runDiffjobs(true, null);
                
                System.gc();

                menuBar.wizard.lavrRunSinceLastLP3 = true;
                // The cursor is restored before the result dialog appears, in both the success and
                // failure paths.
                menuBar.wizard.frameRecoveryWizard.setCursor(Cursor.getDefaultCursor());
                JOptionPane.showMessageDialog(menuBar.wizard.frameRecoveryWizard,
                        "The repository for " + menuBar.wizard.recoveryParameters.getDbAlias() + " has been updated.",
                        "Object Restore",
                        javax.swing.JOptionPane.INFORMATION_MESSAGE);
            } catch (Exception ex) {
                menuBar.wizard.frameRecoveryWizard.setCursor(Cursor.getDefaultCursor());
                JOptionPane.showMessageDialog(menuBar.wizard.frameRecoveryWizard,
                        "The repository for " + menuBar.wizard.recoveryParameters.getDbAlias() + " could not be updated.",
                        "Object Restore",
                        javax.swing.JOptionPane.WARNING_MESSAGE);
                Logger.getRootLogger().error("The repository for " + menuBar.wizard.recoveryParameters.getDbAlias() + " could not be updated.", ex);
            }
        }

    } 
}
