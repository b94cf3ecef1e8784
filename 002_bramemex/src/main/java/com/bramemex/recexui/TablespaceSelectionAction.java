/*
 * Opens a new tablespace selection dialog on every click, using the wizard's connection and
 * DB2Info. On OK it puts the chosen tablespace into tsopText and calls enablePastObjSel with true.
 * The dialog is disposed whichever way it was closed.
 */
package com.bramemex.recexui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTabbedPane;

class TablespaceSelectionAction implements ActionListener {
    
    private final RecoveryWizard.ContentPanel contentPanel;
    private final JTabbedPane recoveryPanel;

    TablespaceSelectionAction(RecoveryWizard.ContentPanel cp, JTabbedPane rp) {
        contentPanel = cp;
        recoveryPanel = rp;
    }

    public void actionPerformed(ActionEvent ae) {
        // A new dialog is built each time, and tbspSelDlg still refers to it after disposal.
        contentPanel.wizard.tbspSelDlg = new TbspSelectionDialog(
            contentPanel.wizard.recoveryWizard, contentPanel.wizard.frameRecoveryWizard,
            contentPanel.wizard.recoveryParameters.getConnection(),
            contentPanel.wizard.db2info);
        contentPanel.wizard.tbspSelDlg.setVisible(true);
        
        // Cancel leaves tsopText and the step state unchanged.
        if(contentPanel.wizard.tbspSelDlg.getOkPressed()) {
            contentPanel.wizard.tsopText.setText(contentPanel.wizard.tbspSelDlg.getTablespace());
            contentPanel.wizard.enablePastObjSel(recoveryPanel, true);
        }
        contentPanel.wizard.tbspSelDlg.dispose();
    }

}
