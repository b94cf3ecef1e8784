/*
 * Enables the run-backup check box, and enables its button only when the box is already selected.
 * Nothing is disabled here, so an unselected box leaves the button in whatever state it had.
 */
package com.bramemex.recexui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;

class RunBackupEnableAction implements ActionListener {
    private final RecoveryWizard.ContentPanel panel;
    private final JCheckBox runbkpCheckBox;
    private final JButton runbkpBtn;

    RunBackupEnableAction(RecoveryWizard.ContentPanel panel, JCheckBox checkBox, JButton button) {
        this.panel = panel;
        runbkpCheckBox = checkBox;
        runbkpBtn = button;
    }

    public void actionPerformed(ActionEvent e) {
        runbkpCheckBox.setEnabled(true);
        if (runbkpCheckBox.isSelected()) {
            runbkpBtn.setEnabled(true);
        }

    }
}
