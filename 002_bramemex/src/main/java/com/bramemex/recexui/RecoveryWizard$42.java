package com.bramemex.recexui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;

class RecoveryWizard$42 implements ActionListener {
    private final RecoveryWizard.ContentPanel panel;
    private final JCheckBox runbkpCheckBox;
    private final JButton runbkpBtn;

    RecoveryWizard$42(RecoveryWizard.ContentPanel panel, JCheckBox checkBox, JButton button) {
        this.panel = panel;
        runbkpCheckBox = checkBox;
        runbkpBtn = button;
    }

    /**
     * Disables the run-backup checkbox and button but leaves the checkbox's selection as it was.
     */
    public void actionPerformed(ActionEvent e) {
        runbkpCheckBox.setEnabled(false);
        runbkpBtn.setEnabled(false);
    }
}
