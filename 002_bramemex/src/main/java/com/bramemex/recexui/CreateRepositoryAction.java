/*
 * Creates the repository for the connected database and then populates it. The result of runDDL
 * decides the path. On success, the existence flags in db2info are set, and an ObjectRestore
 * cached in a field across clicks runs its diff jobs to fill the repository. On failure, the
 * executed statement count chooses between two cases: reporting that nothing was created, which
 * also clears the flags, or reporting creation with errors.
 */
package com.bramemex.recexui;

import com.bramemex.db2.Logger;
import com.bramemex.orrepository.CreateRepository;
import com.bramemex.orrepository.ObjectRestore;

import java.awt.Cursor;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Objects;

import javax.swing.JOptionPane;

class CreateRepositoryAction implements ActionListener {

    /**
     * Reused between clicks while its database name, username and password still match the
     * recovery parameters; null until the first successful creation.
     */
    ObjectRestore objectRestore;
    
    private final RecoveryWizard.RecoveryExpertMenuBar menuBar;

    CreateRepositoryAction(RecoveryWizard.RecoveryExpertMenuBar menuBar) {
        this.menuBar = menuBar;
        objectRestore = null;
    }

    public void actionPerformed(ActionEvent e) {
       

        CreateRepository cRepo = new CreateRepository(menuBar.wizard.frameRecoveryWizard,
                menuBar.wizard.recoveryParameters.getConnection(),
                menuBar.wizard.recoveryParameters.getDbAlias());

        boolean createSuccess = false;
        try {
            // Any exception from runDDL is logged and handled like a failed run, because
            // createSuccess stays false.
            createSuccess = cRepo.runDDL();
        } catch (Exception exc) {
            Logger.getRootLogger().error("Error finding if table or tablespace was altered", exc);
        }

        if (createSuccess) {
            //the repository tables and tablespaces now exist
            menuBar.wizard.db2info.setRTablespacesExists(true);
            menuBar.wizard.db2info.setRTablesExists(true);

            //populate the repo
            menuBar.wizard.frameRecoveryWizard.setCursor(Cursor.getPredefinedCursor(Frame.WAIT_CURSOR));

            try {
                // Objects.equals treats two nulls as equal, so a cached instance built with a null
                // username or password is still reused when the parameters hold null too.
                if (objectRestore == null ||
                        !Objects.equals(objectRestore.getDbName(), menuBar.wizard.recoveryParameters.getDbAlias()) ||
                        !Objects.equals(objectRestore.getUsername(), menuBar.wizard.recoveryParameters.getUsername()) ||
                        !Objects.equals(objectRestore.getPassword(), menuBar.wizard.recoveryParameters.getPassword())) {
                    objectRestore = new ObjectRestore(
                            menuBar.wizard.recoveryParameters.getConnection(),
                            menuBar.wizard.recoveryParameters.getDbAlias(),
                            menuBar.wizard.recoveryParameters.getUsername(),
                            menuBar.wizard.recoveryParameters.getPassword(),
                            null);
                }
                // The connection is set even on a reused instance, because ConnectAction stores a
                // new connection object after a reconnect while the cached instance keeps the one
                // it was given.
                objectRestore.setConnection(menuBar.wizard.recoveryParameters.getConnection());
                objectRestore.runDiffjobs(true, null);

                System.gc();

                // Set only when population succeeds; a population failure leaves this flag alone
                // but keeps the existence flags true.
                menuBar.wizard.lavrRunSinceLastLP3 = true;
                JOptionPane.showMessageDialog(menuBar.wizard.frameRecoveryWizard,
                        "The repository for " + menuBar.wizard.recoveryParameters.getDbAlias() + " has been created and populated.",
                        "Recovery Expert",
                        javax.swing.JOptionPane.INFORMATION_MESSAGE);
            } catch (Exception ex) {
                JOptionPane.showMessageDialog(menuBar.wizard.frameRecoveryWizard,
                        "The repository for " + menuBar.wizard.recoveryParameters.getDbAlias() + " has been created but could not be populated.",
                        "Object Restore",
                        javax.swing.JOptionPane.WARNING_MESSAGE);
                Logger.getRootLogger().error("The repository for " + menuBar.wizard.recoveryParameters.getDbAlias() + " has been created but could not be populated.", ex);
            }

            // The wait cursor stays up while either message dialog is shown and is restored only
            // here.
            menuBar.wizard.frameRecoveryWizard.setCursor(Cursor.getDefaultCursor());

        } else {
            // Zero executed statements means nothing was created, so the existence flags are
            // cleared; any other count leaves them as they were.
            if (cRepo.getStatementsExecuted() == 0) {
                menuBar.wizard.db2info.setRTablespacesExists(false);
                menuBar.wizard.db2info.setRTablesExists(false);
                JOptionPane.showMessageDialog(menuBar.wizard.frameRecoveryWizard,                
                        "The repository for " + menuBar.wizard.recoveryParameters.getDbAlias() + " was not created.",
                        "Recovery Expert",
                        javax.swing.JOptionPane.INFORMATION_MESSAGE);
            } else {
                JOptionPane.showMessageDialog(menuBar.wizard.frameRecoveryWizard,
                        "The repository for " + menuBar.wizard.recoveryParameters.getDbAlias() + " has been created with errors.",
                        "Recovery Expert",
                        javax.swing.JOptionPane.INFORMATION_MESSAGE);
            }
        }

    } 
}
