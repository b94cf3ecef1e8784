/*
 * Each time the versioning menu opens, toggles the create and update repository items from the two
 * existence flags in db2info. CreateRepositoryAction sets those flags, and exactly one of the two
 * items ends up enabled.
 */
package com.bramemex.recexui;

import javax.swing.JMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

class VersioningMenuListener implements MenuListener {

    private final JMenuItem repMenuItem;
    private final JMenuItem updateRepMenuItem;
    private final RecoveryWizard.RecoveryExpertMenuBar menuBar;

    VersioningMenuListener(RecoveryWizard.RecoveryExpertMenuBar menuBar, JMenuItem repMenuItem, JMenuItem updateRepMenuItem) {
        this.menuBar = menuBar;
        this.repMenuItem = repMenuItem;
        this.updateRepMenuItem = updateRepMenuItem;
    }

    public void menuCanceled(MenuEvent e) {
    }

    public void menuDeselected(MenuEvent e) {
    } // end of menuDeselected

    public void menuSelected(MenuEvent e) {
        // Update is offered only when both flags are true; if either is false, create is offered
        // instead.
        if (menuBar.wizard.db2info.getRTablespacesExists() && menuBar.wizard.db2info.getRTablesExists()) {
            repMenuItem.setEnabled(false);
            updateRepMenuItem.setEnabled(true);
        } else {
            repMenuItem.setEnabled(true);
            updateRepMenuItem.setEnabled(false);
        }
    } // end of menuSelected

} // end of MenuListener
