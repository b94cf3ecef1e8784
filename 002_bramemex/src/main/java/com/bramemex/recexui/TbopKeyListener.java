/*
 * Checks the table field as owner.tablename on every key event and passes the result to
 * enablePastObjSel. All three callbacks run the same check, so the state follows the text on
 * press, type and release.
 */
package com.bramemex.recexui;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.StringTokenizer;

import javax.swing.JTabbedPane;

class TbopKeyListener implements KeyListener {

    private final RecoveryWizard.ContentPanel contentPanel;
    private final JTabbedPane recoveryPanel;

    TbopKeyListener(RecoveryWizard.ContentPanel cp, JTabbedPane rp) {
        contentPanel = cp;
        recoveryPanel = rp;
    }

    public void keyTyped(KeyEvent e) {
        // StringTokenizer drops empty tokens, so "a..b" and ".a.b" both give two tokens and pass,
        // while "a.b.c" gives three and "ab" gives one, and both fail.
        StringTokenizer st = 
            new StringTokenizer(contentPanel.wizard.tbopText.getText().trim(), ".");
        if (st.countTokens() == 2) {
            String owner = st.nextToken().trim();
            String tablename = st.nextToken().trim();
            // The blank check catches input such as "a. .", which tokenizes to "a" and a single
            // space and would otherwise count as two parts.
            if (!owner.equals("") && !tablename.equals("")) {
                contentPanel.wizard.enablePastObjSel(recoveryPanel, true);
            } else {
                contentPanel.wizard.enablePastObjSel(recoveryPanel, false);
            }
        } else {
            contentPanel.wizard.enablePastObjSel(recoveryPanel, false);
        }
    }

    /**
     * Swing notifies key listeners before the field applies the keystroke, so this and keyTyped
     * see the old text; keyReleased settles the final state.
     */
    public void keyPressed(KeyEvent e) {
        StringTokenizer st = 
            new StringTokenizer(contentPanel.wizard.tbopText.getText().trim(), ".");
        if (st.countTokens() == 2) {
            String owner = st.nextToken().trim();
            String tablename = st.nextToken().trim();
            if (!owner.equals("") && !tablename.equals("")) {
                contentPanel.wizard.enablePastObjSel(recoveryPanel, true);
            } else {
                contentPanel.wizard.enablePastObjSel(recoveryPanel, false);
            }
        } else {
            contentPanel.wizard.enablePastObjSel(recoveryPanel, false);
        }
    }

    public void keyReleased(KeyEvent e) {
        StringTokenizer st = 
            new StringTokenizer(contentPanel.wizard.tbopText.getText().trim(), ".");
        if (st.countTokens() == 2) {
            String owner = st.nextToken().trim();
            String tablename = st.nextToken().trim();
            if (!owner.equals("") && !tablename.equals("")) {
                contentPanel.wizard.enablePastObjSel(recoveryPanel, true);
            } else {
                contentPanel.wizard.enablePastObjSel(recoveryPanel, false);
            }
        } else {
            contentPanel.wizard.enablePastObjSel(recoveryPanel, false);
        }
    }

}
