/*
 * Each time the File menu opens, sets the enabled state of the connect and disconnect items from
 * whether the recovery parameters hold a connection; cancel and deselect events do nothing.
 */
package com.bramemex.recexui;

import javax.swing.JMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

class FileMenuListener implements MenuListener {

    private final JMenuItem connectMenuItem;
    private final JMenuItem disconnectMenuItem;
    private final RecoveryWizard.RecoveryExpertMenuBar menuBar;

    FileMenuListener(RecoveryWizard.RecoveryExpertMenuBar menuBar, JMenuItem connectMenuItem, JMenuItem disconnectMenuItem) {
        this.menuBar = menuBar;
        this.connectMenuItem = connectMenuItem;
        this.disconnectMenuItem = disconnectMenuItem;
    }

    public void menuCanceled(MenuEvent e) {
    }

    public void menuDeselected(MenuEvent e) {
    } // end of menuDeselected


    public void menuSelected(MenuEvent e) {
        // Both items always share one state: disabled when there is no connection, enabled when
        // there is one.
        if (menuBar.wizard.recoveryParameters.getConnection() == null) {
            connectMenuItem.setEnabled(false);
            disconnectMenuItem.setEnabled(false);
        } else {
            connectMenuItem.setEnabled(true);
            disconnectMenuItem.setEnabled(true);
        }
    } // end of menuSelected

} // end of MenuListener
