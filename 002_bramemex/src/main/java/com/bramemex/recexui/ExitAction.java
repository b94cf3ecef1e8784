/*
 * Menu exit handler that releases the wizard's stored database connection, if one is held, and
 * then ends the JVM.
 */
package com.bramemex.recexui;

import com.bramemex.db2.DB2Info;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;

class ExitAction implements ActionListener {

    private final RecoveryWizard.RecoveryExpertMenuBar menuBar;

    ExitAction(RecoveryWizard.RecoveryExpertMenuBar menuBar) {
        this.menuBar = menuBar;
    }

    /**
     * Exit action. A held connection is closed and cleared first.
     */
    public void actionPerformed(ActionEvent e) {

        try {
            if (menuBar.wizard.recoveryParameters.getConnection() != null) {
                DB2Info.closeConnection(menuBar.wizard.recoveryParameters.getConnection());
                // Clears the stored reference so it no longer points to a closed connection.
                menuBar.wizard.recoveryParameters.setConnection(null);
            }
        }
        catch (SQLException ee) {
        } // end of catch

        // Reached even when closing throws, because the catch above swallows the SQLException.
        System.exit(0);
    } // end of actionPerformed 
}
