/*
 * Action that switches the timestamp panel's date, hour, minute and second inputs and pitBtn back
 * on. It then applies the same date gate as TimestampKeyListener, so the later steps match the
 * current date text from the moment the inputs are enabled, before any key is typed. A date that
 * DateTime.isValidARYDate accepts enables tabs 3, 4 and 5 and the button inside tab 2; any other
 * date disables all four.
 */
package com.bramemex.recexui;

import com.bramemex.util.ui.DateTime;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

class PitEnableAction implements ActionListener {

    private final RecoveryWizard.ContentPanel contentPanel;
    private final JTabbedPane recoveryPanel;
    
    PitEnableAction(RecoveryWizard.ContentPanel cp, JTabbedPane rp) {
        contentPanel = cp;
        recoveryPanel = rp;
    }

    public void actionPerformed(ActionEvent ae) {

        contentPanel.wizard.timestampSelPanel.getDateText().setEnabled(true);
        contentPanel.wizard.timestampSelPanel.getHourChoose().setEnabled(true);
        contentPanel.wizard.timestampSelPanel.getMinChoose().setEnabled(true);
        contentPanel.wizard.timestampSelPanel.getSecChoose().setEnabled(true);
        contentPanel.wizard.pitBtn.setEnabled(true);
        
        DateTime dateTime = new DateTime();

        //Verify the timestamp date
        String dateTxt = 
            contentPanel.wizard.timestampSelPanel.getDate();
        // Only the date text is checked; the hour, minute and second values have no effect on
        // whether the later tabs are reachable.
        if (dateTime.isValidARYDate(dateTxt)) { // in case the date is valid
            recoveryPanel.setEnabledAt(3, true);
            recoveryPanel.setEnabledAt(4, true);
            recoveryPanel.setEnabledAt(5, true);
            // The button is found by position inside the tab 2 panel; both branches use the
            // identical path.
            JButton next =
                ((JButton)((JPanel)((JPanel)((JPanel)recoveryPanel.getComponentAt(2)).getComponent(2))
                    .getComponent(0)).getComponent(1));
            next.setEnabled(true);
        } else { // in case the date is invalid
            recoveryPanel.setEnabledAt(3, false);
            recoveryPanel.setEnabledAt(4, false);
            recoveryPanel.setEnabledAt(5, false);
            JButton next =
                ((JButton)((JPanel)((JPanel)((JPanel)recoveryPanel.getComponentAt(2)).getComponent(2))
                    .getComponent(0)).getComponent(1));
            next.setEnabled(false);
        }
    }

}
