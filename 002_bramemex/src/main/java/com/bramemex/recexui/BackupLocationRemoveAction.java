/*
 * Removes the selected path from the wizard's shared dbdirListModel, then picks a new selection
 * and sets the enabled state of the remove button, tab 5 and the button in tab 4's panel.
 * BackupLocationAddAction appends to the same model, and both handlers apply a 19-character length
 * test to its entries.
 */
package com.bramemex.recexui;

import com.bramemex.db2.RecoveryPath;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * Remove handler: drops the selected entry and fixes the selection and enabled state.
 */
class BackupLocationRemoveAction implements ActionListener {
    private final RecoveryWizard.ContentPanel panel;
    private final JList dbdirlist;
    private final JButton dbdirremBtn;
    private final JTabbedPane recoveryPanel;

    BackupLocationRemoveAction(RecoveryWizard.ContentPanel panel, JList list, JButton button, JTabbedPane tabbedPane) {
        this.panel = panel;
        dbdirlist = list;
        dbdirremBtn = button;
        recoveryPanel = tabbedPane;
    }

    public void actionPerformed(ActionEvent e) {
        int i = dbdirlist.getSelectedIndex();
        panel.this$0.dbdirListModel.removeElementAt(i);
        // With the list now empty or down to one short entry, tab 5 and its button are disabled
        // unless the path type is 4.
        if (panel.this$0.dbdirListModel.getSize() == 0 || panel.this$0.dbdirListModel.getSize() == 1 && panel.this$0.dbdirListModel.getElementAt(0).toString().trim().length() < 19) {
            if (panel.this$0.dbdirListModel.getSize() == 0) {
                dbdirremBtn.setEnabled(false);
            } else {
                // A single remaining short entry is still selected, so the list keeps a visible
                // selection.
                dbdirlist.setSelectedIndex(0);
            }

            if (panel.this$0.recoveryParameters.getSelectedRecoveryPath().getPathType() != RecoveryPath.LOGUNDO) {
                recoveryPanel.setEnabledAt(5, false);
                ((JButton) ((JPanel) ((JPanel) ((JPanel) recoveryPanel.getComponentAt(4)).getComponent(2)).getComponent(0)).getComponent(1)).setEnabled(false);
            }
        } else if (i == panel.this$0.dbdirListModel.getSize()) {
            // Removing the last entry leaves i equal to the new size, so the selection steps back:
            // with 3 entries, removing index 2 selects index 1.
            dbdirlist.setSelectedIndex(i - 1);
        } else {
            // Otherwise index i now holds the entry that followed the removed one.
            dbdirlist.setSelectedIndex(i);
        }

    }
}
