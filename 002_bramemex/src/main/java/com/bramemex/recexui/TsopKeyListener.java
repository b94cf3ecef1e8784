/*
 * Keeps enablePastObjSel in step with whether the wizard's tsopText holds anything besides
 * whitespace, rechecking on every key event.
 */
package com.bramemex.recexui;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JTabbedPane;

class TsopKeyListener implements KeyListener {

    private final RecoveryWizard.ContentPanel contentPanel;
    private final JTabbedPane recoveryPanel;
    
    TsopKeyListener(RecoveryWizard.ContentPanel cp, JTabbedPane rp) {
        contentPanel = cp;
        recoveryPanel = rp;
    }

    /**
     * All three callbacks share the check because Swing notifies key listeners before the field
     * applies the keystroke. keyTyped and keyPressed see the old text, and keyReleased settles the
     * final state.
     */
    public void keyTyped(KeyEvent e) {
        if (contentPanel.wizard.tsopText.getText().trim().equals("")) {
            contentPanel.wizard.enablePastObjSel(recoveryPanel, false);
        } else {
            contentPanel.wizard.enablePastObjSel(recoveryPanel, true);
        }
    }

    public void keyPressed(KeyEvent e) {
        if (contentPanel.wizard.tsopText.getText().trim().equals("")) {
            contentPanel.wizard.enablePastObjSel(recoveryPanel, false);
        } else {
            contentPanel.wizard.enablePastObjSel(recoveryPanel, true);
        }
    }

    public void keyReleased(KeyEvent e) {
        if (contentPanel.wizard.tsopText.getText().trim().equals("")) {
            contentPanel.wizard.enablePastObjSel(recoveryPanel, false);
        } else {
            contentPanel.wizard.enablePastObjSel(recoveryPanel, true);
        }
    }
    
}
