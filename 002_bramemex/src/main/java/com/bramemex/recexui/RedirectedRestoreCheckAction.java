/*
 * On each action event, reads redrstCheckBox and sets contBtn's enabled state to match.
 */
package com.bramemex.recexui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;

/**
 * The continue button is enabled exactly while redrstCheckBox is selected.
 */
class RedirectedRestoreCheckAction implements ActionListener {
    private final RecoveryWizard.ContentPanel panel;
    private final JCheckBox redrstCheckBox;
    private final JButton contBtn;

    RedirectedRestoreCheckAction(RecoveryWizard.ContentPanel panel, JCheckBox checkBox, JButton button) {
        this.panel = panel;
        redrstCheckBox = checkBox;
        contBtn = button;
    }

    public void actionPerformed(ActionEvent e) {
        // Reads the selection at event time. Only the button changes, and nothing is stored in the
        // recovery parameters.
        if (redrstCheckBox.isSelected()) {
            contBtn.setEnabled(true);
         } else {
            contBtn.setEnabled(false);
         }

    }
}
