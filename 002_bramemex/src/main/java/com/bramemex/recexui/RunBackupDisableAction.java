/*
 * Greys out the run-backup checkbox and its button, and RunBackupEnableAction turns them back on.
 */
package com.bramemex.recexui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;

class RunBackupDisableAction implements ActionListener {
    private final RecoveryWizard.ContentPanel panel;
    private final JCheckBox runbkpCheckBox;
    private final JButton runbkpBtn;

    RunBackupDisableAction(RecoveryWizard.ContentPanel panel, JCheckBox checkBox, JButton button) {
        this.panel = panel;
        runbkpCheckBox = checkBox;
        runbkpBtn = button;
    }

    /**
     * Disables the run-backup checkbox and button but leaves the checkbox's selection as it was.
     */
    public void actionPerformed(ActionEvent e) {
        runbkpCheckBox.setEnabled(false);
        // The selected path's backup is not touched, so a backup attached while checked stays
        // attached.
        runbkpBtn.setEnabled(false);
    }
}
