/*
 * Keeps tab 5 of recoveryPanel and a button nested in tab 4 enabled only while enterdbText holds
 * non-blank text and the wizard's dbdirListModel passes a size check. All three key handlers run
 * the same test and set both controls to the same state. They read the shared wizard state through
 * panel.this$0 at event time rather than caching it.
 */
package com.bramemex.recexui;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

/**
 * Rechecks the same rule as the typed-name option on every key event, keeping tab 5 and the button
 * in step with enterdbText.
 */
class TargetDbKeyListener implements KeyListener {
    private final RecoveryWizard.ContentPanel panel;
    private final JTextField enterdbText;
    private final JTabbedPane recoveryPanel;

    TargetDbKeyListener(RecoveryWizard.ContentPanel panel, JTextField textField, JTabbedPane tabbedPane) {
        this.panel = panel;
        enterdbText = textField;
        recoveryPanel = tabbedPane;
    }

    public void keyTyped(KeyEvent e) {
        // Since && binds before ||, the 19-character test applies only when the list has exactly
        // one entry. One entry of 18 trimmed characters disables both controls, while two entries
        // of any length enable them if the text is non-blank.
        if (enterdbText.getText().trim().equals("") || panel.this$0.dbdirListModel.getSize() == 0 || panel.this$0.dbdirListModel.getSize() == 1 && panel.this$0.dbdirListModel.getElementAt(0).toString().trim().length() < 19) {
            // The button is reached as child 1 of child 0 of child 2 of tab 4's panel, so changing
            // that layout makes these casts or indexes throw at runtime.
            recoveryPanel.setEnabledAt(5, false);
            ((JButton) ((JPanel) ((JPanel) ((JPanel) recoveryPanel.getComponentAt(4)).getComponent(2)).getComponent(0)).getComponent(1)).setEnabled(false);
        } else {
            recoveryPanel.setEnabledAt(5, true);
            ((JButton) ((JPanel) ((JPanel) ((JPanel) recoveryPanel.getComponentAt(4)).getComponent(2)).getComponent(0)).getComponent(1)).setEnabled(true);
        }
    }

    public void keyPressed(KeyEvent e) {
        if (enterdbText.getText().trim().equals("") || panel.this$0.dbdirListModel.getSize() == 0 || panel.this$0.dbdirListModel.getSize() == 1 && panel.this$0.dbdirListModel.getElementAt(0).toString().trim().length() < 19) {
            recoveryPanel.setEnabledAt(5, false);
            ((JButton) ((JPanel) ((JPanel) ((JPanel) recoveryPanel.getComponentAt(4)).getComponent(2)).getComponent(0)).getComponent(1)).setEnabled(false);
        } else {
            recoveryPanel.setEnabledAt(5, true);
            ((JButton) ((JPanel) ((JPanel) ((JPanel) recoveryPanel.getComponentAt(4)).getComponent(2)).getComponent(0)).getComponent(1)).setEnabled(true);
        }
    }

    /**
     * Listeners run before the field applies the key, so keyTyped and keyPressed see the text from
     * before the keystroke. Only keyReleased sees the updated text.
     */
    public void keyReleased(KeyEvent e) {
        // The state set here is the one that stands after the keystroke, since this handler runs
        // after keyPressed and keyTyped.
        if (enterdbText.getText().trim().equals("") || panel.this$0.dbdirListModel.getSize() == 0 || panel.this$0.dbdirListModel.getSize() == 1 && panel.this$0.dbdirListModel.getElementAt(0).toString().trim().length() < 19) {
            recoveryPanel.setEnabledAt(5, false);
            ((JButton) ((JPanel) ((JPanel) ((JPanel) recoveryPanel.getComponentAt(4)).getComponent(2)).getComponent(0)).getComponent(1)).setEnabled(false);
        } else {
            recoveryPanel.setEnabledAt(5, true);
            ((JButton) ((JPanel) ((JPanel) ((JPanel) recoveryPanel.getComponentAt(4)).getComponent(2)).getComponent(0)).getComponent(1)).setEnabled(true);
        }
    }
}
