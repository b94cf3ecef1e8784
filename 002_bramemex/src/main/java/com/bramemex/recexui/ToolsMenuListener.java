/*
 * Each time the Tools menu opens, sets its enabled state. With no connection, the log analysis
 * item and the submenu are both disabled; otherwise the submenu is enabled and the log analysis
 * item follows isRollFwdEnabled.
 */
package com.bramemex.recexui;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

class ToolsMenuListener implements MenuListener {

    private final JMenuItem laMenuItem;
    private final JMenu orSubMenu;
    private final RecoveryWizard.RecoveryExpertMenuBar menuBar;

    ToolsMenuListener(RecoveryWizard.RecoveryExpertMenuBar menuBar, JMenuItem laMenuItem, JMenu orSubMenu) {
        this.menuBar = menuBar;
        this.laMenuItem = laMenuItem;
        this.orSubMenu = orSubMenu;
    }

    public void menuCanceled(MenuEvent e) {
    }

    public void menuDeselected(MenuEvent e) {
    } // end of menuDeselected

    public void menuSelected(MenuEvent e) {

        if (menuBar.wizard.recoveryParameters.getConnection() == null) {
            laMenuItem.setEnabled(false);
            orSubMenu.setEnabled(false);
        } else {
            // Log analysis is offered only when the recovery parameters report roll-forward
            // enabled, even though a connection exists.
            if (menuBar.wizard.recoveryParameters.isRollFwdEnabled()) {
                laMenuItem.setEnabled(true);
            } else {
                laMenuItem.setEnabled(false);
            }
            orSubMenu.setEnabled(true);
        }
    } // end of menuSelected

} // end of MenuListener
