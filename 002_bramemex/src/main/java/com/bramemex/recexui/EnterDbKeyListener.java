/*
 * Keeps the wizard's enablePastObjSel state in step with whether the given text field holds
 * anything besides whitespace. Each key event re-reads the field and passes true for non-blank
 * text and false for blank text.
 */
package com.bramemex.recexui;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JTabbedPane;
import javax.swing.JTextField;

class EnterDbKeyListener implements KeyListener {
    
    private final RecoveryWizard.ContentPanel contentPanel;
    private final JTextField enterdbText;
    private final JTabbedPane recoveryPanel;
    
    EnterDbKeyListener(RecoveryWizard.ContentPanel cp, JTextField t, JTabbedPane rp) {
        contentPanel = cp;
        enterdbText = t;
        recoveryPanel = rp;
    }
    
    /**
     * All three key callbacks run the same check. Swing notifies key listeners before the field
     * applies the keystroke, so keyTyped and keyPressed see the old text, and keyReleased settles
     * the final state.
     */
    public void keyTyped(KeyEvent e) {
        if (enterdbText.getText().trim().equals("")) {
            contentPanel.wizard.enablePastObjSel(recoveryPanel, false);
        } else {
            contentPanel.wizard.enablePastObjSel(recoveryPanel, true);
        }
    }

    public void keyPressed(KeyEvent e) {
        if (enterdbText.getText().trim().equals("")) {
            contentPanel.wizard.enablePastObjSel(recoveryPanel, false);
        } else {
            contentPanel.wizard.enablePastObjSel(recoveryPanel, true);
        }
    }

    public void keyReleased(KeyEvent e) {
        if (enterdbText.getText().trim().equals("")) {
            contentPanel.wizard.enablePastObjSel(recoveryPanel, false);
        } else {
            contentPanel.wizard.enablePastObjSel(recoveryPanel, true);
        }
    }
    
}
