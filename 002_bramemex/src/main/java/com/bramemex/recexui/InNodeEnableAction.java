/*
 * Action that switches off the alternate-database inputs (the combo box, node label and chooser,
 * the entry field and its label). It then uses the shared dbdirListModel to decide whether tab 5
 * and the button inside tab 4 are enabled.
 */
package com.bramemex.recexui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

class InNodeEnableAction implements ActionListener {

    private final RecoveryWizard.ContentPanel contentPanel;
    private final JTextField enterdbText;
    private final JLabel inNodeLabel;
    private final JTabbedPane recoveryPanel;
    
    InNodeEnableAction(RecoveryWizard.ContentPanel cp, JTextField t, JLabel l, JTabbedPane rp) {
        contentPanel = cp;
        enterdbText = t;
        inNodeLabel = l;
        recoveryPanel = rp;
    }

    public void actionPerformed(ActionEvent e) {
        contentPanel.wizard.otherdbComboBox5.setEnabled(false);
        contentPanel.wizard.nodeLabel5.setEnabled(false);
        enterdbText.setEnabled(false);
        inNodeLabel.setEnabled(false);
        contentPanel.wizard.nodeChoose5.setEnabled(false);

        // A lone entry shorter than 19 characters does not count as a usable entry.
        if ((contentPanel.wizard.dbdirListModel.getSize() != 0) &&
            !((contentPanel.wizard.dbdirListModel.getSize() == 1) && 
                (contentPanel.wizard.dbdirListModel.getElementAt(0).toString().trim().length() < 19))) {
            recoveryPanel.setEnabledAt(5, true);
            // The button is found by position: component 1 of component 0 of component 2 of the
            // tab 4 panel, so any change to that layout breaks these casts.
            JButton next = 
                (JButton)((JPanel)((JPanel)((JPanel)recoveryPanel.getComponentAt(4)).getComponent(2))
                    .getComponent(0)).getComponent(1); // enable finish button
            next.setEnabled(true);
        } else {
            // The same position path is used here, so both branches always act on the same button.
            recoveryPanel.setEnabledAt(5, false);
            JButton next = 
                (JButton)((JPanel)((JPanel)((JPanel)recoveryPanel.getComponentAt(4)).getComponent(2))
                    .getComponent(0)).getComponent(1);
            next.setEnabled(false);
        }
    }

}
