/*
 * Ties the run-backup button and the selected recovery path's backup to one checkbox. Checked
 * enables the button and attaches panel.backup, and unchecked disables it and stores null.
 */
package com.bramemex.recexui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;

class RunBackupCheckAction implements ActionListener {
    private final RecoveryWizard.ContentPanel panel;
    private final JCheckBox runbkpCheckBox;
    private final JButton runbkpBtn;

    RunBackupCheckAction(RecoveryWizard.ContentPanel panel, JCheckBox checkBox, JButton button) {
        this.panel = panel;
        runbkpCheckBox = checkBox;
        runbkpBtn = button;
    }

    /**
     * The checkbox decides whether the selected path carries panel.backup. Unchecking stores null,
     * and rechecking restores the last Backup built.
     */
    public void actionPerformed(ActionEvent e) {
        if (runbkpCheckBox.isSelected()) {
            runbkpBtn.setEnabled(true);
            // panel.backup is replaced each time OK is pressed in the backup options dialog, so
            // this attaches the latest one.
            panel.this$0.recoveryParameters
                    .getSelectedRecoveryPath()
                    .setBackup(panel.this$0.backup);
        } else {
            runbkpBtn.setEnabled(false);
            // getSelectedRecoveryPath must return a path, because a null would throw
            // NullPointerException here and above.
            panel.this$0.recoveryParameters
                    .getSelectedRecoveryPath()
                    .setBackup(null);
        }

    }
}
