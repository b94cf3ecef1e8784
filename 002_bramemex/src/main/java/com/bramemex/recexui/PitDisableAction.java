/*
 * Action that turns off the timestamp panel's date, hour, minute and second inputs and pitBtn. It
 * then enables tabs 3, 4 and 5 and the button inside tab 2 with no date check, so moving on no
 * longer depends on what the timestamp fields hold.
 */
package com.bramemex.recexui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

class PitDisableAction implements ActionListener {

    private final RecoveryWizard.ContentPanel contentPanel;
    private final JTabbedPane recoveryPanel;

    PitDisableAction(RecoveryWizard.ContentPanel cp, JTabbedPane rp) {
        contentPanel = cp;
        recoveryPanel = rp;
    }

    public void actionPerformed(ActionEvent ae) {
        contentPanel.wizard.timestampSelPanel.getDateText().setEnabled(false);
        contentPanel.wizard.timestampSelPanel.getHourChoose().setEnabled(false);
        contentPanel.wizard.timestampSelPanel.getMinChoose().setEnabled(false);
        contentPanel.wizard.timestampSelPanel.getSecChoose().setEnabled(false);
        contentPanel.wizard.pitBtn.setEnabled(false);

        // Unlike PitEnableAction and TimestampKeyListener, this enables the later tabs
        // unconditionally, even if the date text left in the panel is invalid.
        recoveryPanel.setEnabledAt(3, true);
        recoveryPanel.setEnabledAt(4, true);
        recoveryPanel.setEnabledAt(5, true);
        // The button is located as component 1 of component 0 of component 2 of the tab 2 panel,
        // the same path the timestamp listeners use.
        JButton next =
            (JButton)((JPanel)((JPanel)((JPanel)recoveryPanel.getComponentAt(2)).getComponent(2))
                .getComponent(0)).getComponent(1);
        next.setEnabled(true);
    }

}
