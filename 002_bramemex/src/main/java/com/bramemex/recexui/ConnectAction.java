/*
 * Runs the connect command on the shared connection dialog. It sets the dialog's title and button,
 * closes any open connection, then shows the dialog repeatedly until the user cancels or a
 * connection succeeds. A successful attempt stores the connection, credentials and node number in
 * the wizard's recovery parameters. If the user cancels after an earlier connection was closed,
 * those stored values are used to reconnect. Afterwards it sets the wizard's change flags and
 * refreshes the tabs.
 */
package com.bramemex.recexui;

import com.bramemex.db2.DB2Info;

import java.awt.Cursor;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.SQLException;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

class ConnectAction implements ActionListener {

    private final RecoveryWizard.RecoveryExpertMenuBar menuBar;

    ConnectAction(RecoveryWizard.RecoveryExpertMenuBar menuBar) {
        this.menuBar = menuBar;
    }

    public void actionPerformed(ActionEvent e) {

        // The dialog's components are reached by position, so these index paths depend on the
        // layout of the connection dialog; changing that layout breaks the casts here.
        menuBar.wizard.conbox.setTitle("Connect to database " + menuBar.wizard.recoveryParameters.getDbAlias());
        ((JButton) ((JPanel) ((JPanel) menuBar.wizard.conbox.getContentPane().getComponent(1)).getComponent(0)).getComponent(0)).setText("Connect");
        ((JButton) ((JPanel) ((JPanel) menuBar.wizard.conbox.getContentPane().getComponent(1)).getComponent(0)).getComponent(0)).setMnemonic(KeyEvent.VK_C);

        // The Connect button starts enabled only when neither the text field in row 2 nor the one
        // in row 4 of the first panel is blank after trimming.
        if ((((JTextField) ((JPanel) ((JPanel) menuBar.wizard.conbox.getContentPane().getComponent(0)).getComponent(2)).getComponent(1)).getText().trim().equals("")) || (((JTextField) ((JPanel) ((JPanel) menuBar.wizard.conbox.getContentPane().getComponent(0)).getComponent(4)).getComponent(1)).getText().trim().equals(""))) {
            ((JButton) ((JPanel) ((JPanel) menuBar.wizard.conbox.getContentPane().getComponent(1)).getComponent(0)).getComponent(0)).setEnabled(false);
        } else {
            ((JButton) ((JPanel) ((JPanel) menuBar.wizard.conbox.getContentPane().getComponent(1)).getComponent(0)).getComponent(0)).setEnabled(true);
        }

        // The node panel is enabled only when the wizard reports more than one node.
        menuBar.wizard.conbox.enableNodePanel(menuBar.wizard.numNodes > 1);

        menuBar.wizard.frameRecoveryWizard.setCursor(Cursor.getPredefinedCursor(Frame.WAIT_CURSOR));

        // connFlg records that a connection was open before this action, so the restore step after
        // the loop can bring it back if the user cancels.
        boolean connFlg = false;
        try {
            if (menuBar.wizard.recoveryParameters.getConnection() != null) {
                connFlg = true;
                DB2Info.closeConnection(menuBar.wizard.recoveryParameters.getConnection());
                menuBar.wizard.recoveryParameters.setConnection(null);
            }
        } catch (SQLException ee) {
            menuBar.wizard.frameRecoveryWizard.setCursor(Cursor.getDefaultCursor());
            JOptionPane.showMessageDialog(menuBar.wizard.frameRecoveryWizard, ee.getMessage(), "Database Connection Error", javax.swing.JOptionPane.ERROR_MESSAGE);
            return;
        } // end of catch


        // Each pass shows the dialog. A cancel leaves the loop, a failed connect reports the SQL
        // error and shows the dialog again, and a success stores the result and leaves.
        while (true) {
            menuBar.wizard.conbox.setVisible(true);
            if (!menuBar.wizard.conbox.getConnectPressed()) {
                menuBar.wizard.frameRecoveryWizard.setCursor(Cursor.getDefaultCursor());
                break;
            } else {

                menuBar.wizard.frameRecoveryWizard.setCursor(Cursor.getPredefinedCursor(Frame.WAIT_CURSOR));

                Connection con = null;
                try {
                    con = menuBar.wizard.db2info.getConnection(
                            menuBar.wizard.recoveryParameters.getDbAlias(),
                            menuBar.wizard.conbox.getNodeNumber(),
                            menuBar.wizard.conbox.getUsername(),
                            menuBar.wizard.conbox.getPassword());

                    // The credentials and node are saved only after getConnection returns, so a
                    // failed attempt never overwrites the values that the restore step below
                    // reuses.
                    menuBar.wizard.recoveryParameters.setConnection(con);
                    menuBar.wizard.recoveryParameters.setUsername(menuBar.wizard.conbox.getUsername());
                    menuBar.wizard.recoveryParameters.setPassword(menuBar.wizard.conbox.getPassword());
                    menuBar.wizard.recoveryParameters.setNodeNumber(menuBar.wizard.conbox.getNodeNumber());
                    menuBar.wizard.frameRecoveryWizard.setCursor(Cursor.getDefaultCursor());
                    break;
                } catch (SQLException ee) {
                    menuBar.wizard.frameRecoveryWizard.setCursor(Cursor.getDefaultCursor());
                    JOptionPane.showMessageDialog(menuBar.wizard.frameRecoveryWizard, ee.getMessage(), "Database Connection Error", javax.swing.JOptionPane.ERROR_MESSAGE);
                }
            }
        }

        // A null connection together with connFlg means the user cancelled after the old
        // connection was closed, so the saved alias, node and credentials are used to reconnect; a
        // failure here is reported and the connection stays null.
        if ((menuBar.wizard.recoveryParameters.getConnection() == null) && connFlg) {
            try {
                menuBar.wizard.recoveryParameters.setConnection(menuBar.wizard.db2info.getConnection(
                        menuBar.wizard.recoveryParameters.getDbAlias(),
                        menuBar.wizard.recoveryParameters.getNodeNumber(),
                        menuBar.wizard.recoveryParameters.getUsername(),
                        menuBar.wizard.recoveryParameters.getPassword()));

            } catch (SQLException ee) {
                JOptionPane.showMessageDialog(menuBar.wizard.frameRecoveryWizard, ee.getMessage(), "Database Connection Error", javax.swing.JOptionPane.ERROR_MESSAGE);
            } // end of try-catch
        }

        // These flags and the info panel update run whether or not a connection was made.
        menuBar.wizard.objectChanged = true;
        menuBar.wizard.conSinceLastLP2 = true;
        menuBar.wizard.infopanel.setDatabase(menuBar.wizard.recoveryParameters.getDbAlias());
        ((RecoveryWizard.ContentPanel) ((RecoveryWizard.TabPanel) menuBar.wizard.recoveryPane.getSelectedComponent()).getComponent(1)).updateDirScrollPane();
        // The content panel of the tab that was selected is refreshed first, then the pane
        // switches to the first tab.
        menuBar.wizard.recoveryPane.setSelectedIndex(0);
    } // end of actionPerformed
}
