/*
 * Switches the database input to the other-database combo box. It enables otherdbComboBox5 and
 * nodeLabel5, and disables the typed-name field, its label and nodeChoose5. It then enables tab 5
 * and its button without checking anything. EnterDbEnableAction does the reverse swap and gates
 * tab 5 on the typed name and the list.
 */
package com.bramemex.recexui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

class OtherDbEnableAction implements ActionListener {
    private final RecoveryWizard.ContentPanel panel;
    /**
     * Field for typing a database name, disabled here because the combo box takes over.
     */
    private final JTextField enterdbText;
    private final JLabel innodeLabel;
    /**
     * Tab 5 is enabled on this pane, and tab 4 holds the button.
     */
    private final JTabbedPane recoveryPanel;

    OtherDbEnableAction(RecoveryWizard.ContentPanel panel, JTextField textField, JLabel label, JTabbedPane tabbedPane) {
        this.panel = panel;
        enterdbText = textField;
        innodeLabel = label;
        recoveryPanel = tabbedPane;
    }

    public void actionPerformed(ActionEvent e) {
        panel.this$0.otherdbComboBox5.setEnabled(true);
        panel.this$0.nodeLabel5.setEnabled(true);
        enterdbText.setEnabled(false);
        innodeLabel.setEnabled(false);
        // The node chooser is enabled along with the typed name in EnterDbEnableAction, so it goes
        // off with it here.
        panel.this$0.nodeChoose5.setEnabled(false);

        // Tab 5 and the button under tab 4 end up enabled whichever way the list-size test goes.
        if (panel.this$0.dbdirListModel.getSize() == 0 || panel.this$0.dbdirListModel.getSize() == 1 && panel.this$0.dbdirListModel.getElementAt(0).toString().trim().length() < 19) {
            // The button is reached by fixed indexes (tab 4, then child 2, 0, 1), so changing that
            // panel layout breaks the cast.
            recoveryPanel.setEnabledAt(5, true);
            ((JButton) ((JPanel) ((JPanel) ((JPanel) recoveryPanel.getComponentAt(4)).getComponent(2)).getComponent(0)).getComponent(1)).setEnabled(true);
        } else {
            recoveryPanel.setEnabledAt(5, true);
            ((JButton) ((JPanel) ((JPanel) ((JPanel) recoveryPanel.getComponentAt(4)).getComponent(2)).getComponent(0)).getComponent(1)).setEnabled(true);
        }
    }
}
