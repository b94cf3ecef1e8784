/*
 * Builds an AboutBox owned by the wizard's main frame each time the action fires; the new instance
 * is not kept in any field.
 */
package com.bramemex.recexui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AboutAction implements ActionListener {

    private final RecoveryWizard.RecoveryExpertMenuBar menuBar;

    AboutAction(RecoveryWizard.RecoveryExpertMenuBar menuBar) {
        this.menuBar = menuBar;
    }

    public void actionPerformed(ActionEvent e) {
        AboutBox abox = new AboutBox(menuBar.wizard.frameRecoveryWizard);

    } 
}
