/*
 * Opens a new table selection dialog on every click, using the wizard's connection and DB2Info. On
 * OK it writes owner.tablename into tbopText and calls enablePastObjSel with true. The dialog is
 * disposed whichever way it was closed.
 */
package com.bramemex.recexui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTabbedPane;

class TableSelectionAction implements ActionListener {

    private final RecoveryWizard.ContentPanel contentPanel;
    private final JTabbedPane recoveryPanel;

    TableSelectionAction(RecoveryWizard.ContentPanel cp, JTabbedPane rp) {
        contentPanel = cp;
        recoveryPanel = rp;
    }

    public void actionPerformed(ActionEvent ae) {
        // A new dialog is built each time, unlike the cached point-in-time dialog, and tbSelDlg
        // still refers to it after disposal.
        contentPanel.wizard.tbSelDlg = new TableSelectionDialog(contentPanel.wizard.recoveryWizard,
            contentPanel.wizard.frameRecoveryWizard, contentPanel.wizard.recoveryParameters.getConnection(), 
            contentPanel.wizard.db2info);
        contentPanel.wizard.tbSelDlg.setVisible(true);
        
        // Cancel leaves tbopText and the step state unchanged.
        if (contentPanel.wizard.tbSelDlg.getOkPressed()) {
            contentPanel.wizard.tbopText.setText(contentPanel.wizard.tbSelDlg.getTableOwner() + 
                "." + contentPanel.wizard.tbSelDlg.getTablename());
            contentPanel.wizard.enablePastObjSel(recoveryPanel, true);
        }
        contentPanel.wizard.tbSelDlg.dispose();
    }

}
