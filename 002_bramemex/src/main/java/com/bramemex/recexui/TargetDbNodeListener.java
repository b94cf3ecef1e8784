/*
 * Shows the node of the database picked in otherdbComboBox5 in nodeLabel5, padded with spaces
 * after the name.
 */
package com.bramemex.recexui;

import com.bramemex.db2.DB2Info;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TargetDbNodeListener implements ActionListener {
    private final RecoveryWizard.ContentPanel panel;

    TargetDbNodeListener(RecoveryWizard.ContentPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        // With nothing selected the label keeps its previous text.
        if (panel.this$0.otherdbComboBox5.getSelectedItem() != null) {
            String nodename = DB2Info.getNodename(panel.this$0.otherdbComboBox5.getSelectedItem().toString());
            panel.this$0.nodeLabel5.setText("  in node " + nodename + " ");

            // pad the label for node names shorter than 8 characters
            for (int i = 0; i < 8 - nodename.length(); ++i) {
                // The text is read back on each pass, so each pass adds two spaces. Node "n1" gets
                // six passes and twelve spaces; names of eight or more characters get none.
                panel.this$0.nodeLabel5.setText(panel.this$0.nodeLabel5.getText() + "  ");
            }

        }
    }
}
