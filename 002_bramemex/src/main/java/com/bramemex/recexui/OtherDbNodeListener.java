/*
 * Shows the node of the database chosen in the wizard's otherdbComboBox. It looks the name up
 * through the shared DB2Info and writes it into nodeLabel, and does nothing while no item is
 * selected.
 */
package com.bramemex.recexui;

import com.bramemex.db2.DB2Info;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OtherDbNodeListener implements ActionListener {

    private final RecoveryWizard.ContentPanel contentPanel;
    
    OtherDbNodeListener(RecoveryWizard.ContentPanel cp) {
        contentPanel = cp;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        if (contentPanel.wizard.otherdbComboBox.getSelectedItem() != null) {
            DB2Info db2Info = contentPanel.wizard.db2info;
            String inNode = 
                db2Info.getNodename(
                    contentPanel.wizard.otherdbComboBox.getSelectedItem().toString());
            contentPanel.wizard.nodeLabel.setText("  in node " + 
                inNode + " ");
            
            // Pads the label with two spaces for each character the node name falls short of 8; a
            // 5-character name adds 3 pairs, and names of 8 or more characters add none.
            for (int i = 0; i < 8 - inNode.length(); i++) {
                contentPanel.wizard.nodeLabel.setText(
                    contentPanel.wizard.nodeLabel.getText() + "  ");
            }
        }
    }
    
}
