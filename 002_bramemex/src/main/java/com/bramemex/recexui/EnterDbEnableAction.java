/*
 * Runs when the enter-db option is chosen: it disables otherdbComboBox5 and nodeLabel5, and
 * enables the text field, its label and nodeChoose5. It then enables or disables tab 5 and the
 * button reached through tab 4's nested panels, using the typed name and the shared location list.
 */
package com.bramemex.recexui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

class EnterDbEnableAction implements ActionListener {
    private final RecoveryWizard.ContentPanel panel;
    private final JTextField enterdbText;
    private final JLabel innodeLabel;
    private final JTabbedPane recoveryPanel;

    EnterDbEnableAction(RecoveryWizard.ContentPanel panel, JTextField textField, JLabel label, JTabbedPane tabbedPane) {
        this.panel = panel;
        enterdbText = textField;
        innodeLabel = label;
        recoveryPanel = tabbedPane;
    }

    public void actionPerformed(ActionEvent e) {
        panel.this$0.otherdbComboBox5.setEnabled(false);
        panel.this$0.nodeLabel5.setEnabled(false);
        enterdbText.setEnabled(true);
        innodeLabel.setEnabled(true);
        panel.this$0.nodeChoose5.setEnabled(true);

        // Disabled when the typed name is blank, when the list is empty, or when its only entry is
        // under 19 characters after trimming. For example, name "SAMPLE" with one 30-character
        // entry enables; the same name with one 10-character entry disables.
        if (enterdbText.getText().trim().equals("") || panel.this$0.dbdirListModel.getSize() == 0 || panel.this$0.dbdirListModel.getSize() == 1 && panel.this$0.dbdirListModel.getElementAt(0).toString().trim().length() < 19) {
            recoveryPanel.setEnabledAt(5, false);
            ((JButton) ((JPanel) ((JPanel) ((JPanel) recoveryPanel.getComponentAt(4)).getComponent(2)).getComponent(0)).getComponent(1)).setEnabled(false);
        } else {
            recoveryPanel.setEnabledAt(5, true);
            ((JButton) ((JPanel) ((JPanel) ((JPanel) recoveryPanel.getComponentAt(4)).getComponent(2)).getComponent(0)).getComponent(1)).setEnabled(true);
        }
    }
}
