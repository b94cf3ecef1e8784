/*
 * Ends the database session. It closes the connection, clears the alias and title, and resets the
 * database chooser and info panel. It then returns the tab pane to its first tab, with tabs 1 to 5
 * and one button on the first tab disabled.
 */
package com.bramemex.recexui;

import com.bramemex.db2.DB2Info;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

class DisconnectAction implements ActionListener {

    private final RecoveryWizard.RecoveryExpertMenuBar menuBar;

    DisconnectAction(RecoveryWizard.RecoveryExpertMenuBar menuBar) {
        this.menuBar = menuBar;
    }

    public void actionPerformed(ActionEvent e) {

        try {
            // A close error is shown, but the state below is still cleared, so the wizard's
            // parameters end with no connection either way.
            DB2Info.closeConnection(menuBar.wizard.recoveryParameters.getConnection());
        } catch (SQLException ee) {
            JOptionPane.showMessageDialog(menuBar.wizard.frameRecoveryWizard, ee.getMessage(), "Database Connection Error", javax.swing.JOptionPane.ERROR_MESSAGE);
        } // end of catch

        menuBar.wizard.recoveryParameters.setConnection(null);
        menuBar.wizard.recoveryParameters.setDbAlias("");
        menuBar.wizard.setTitle("DB2 Recovery Expert");

        // The chooser goes back to its first entry after the stored alias has been emptied.
        menuBar.wizard.dbChoose.setSelectedIndex(0);

        menuBar.wizard.infopanel.setDatabase(null);
        ((RecoveryWizard.ContentPanel) ((RecoveryWizard.TabPanel) menuBar.wizard.recoveryPane.getComponentAt(0)).getComponent(1)).updateDirScrollPane();
        // Tabs 1 to 5 are disabled here, so only the first tab stays selectable.
        menuBar.wizard.recoveryPane.setEnabledAt(1, false);
        menuBar.wizard.recoveryPane.setEnabledAt(2, false);
        menuBar.wizard.recoveryPane.setEnabledAt(3, false);
        menuBar.wizard.recoveryPane.setEnabledAt(4, false);
        menuBar.wizard.recoveryPane.setEnabledAt(5, false);

        ((JButton) ((JPanel) ((JPanel) ((JPanel) menuBar.wizard.recoveryPane.getComponentAt(0)).getComponent(2)).getComponent(0)).getComponent(1)).setEnabled(false);
        menuBar.wizard.recoveryPane.setSelectedIndex(0);
    } // end of actionPerformed 
}
