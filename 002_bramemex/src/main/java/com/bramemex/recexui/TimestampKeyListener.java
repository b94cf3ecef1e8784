/*
 * Rechecks the timestamp panel's date text after each key release. Only when
 * DateTime.isValidARYDate accepts it are tabs 3, 4 and 5 and the button inside tab 2 enabled;
 * otherwise all four are disabled.
 */
package com.bramemex.recexui;

import com.bramemex.util.ui.DateTime;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

class TimestampKeyListener implements KeyListener {

    private final RecoveryWizard.ContentPanel contentPanel;
    private final JTabbedPane recoveryPanel;
    
    /**
     * One DateTime is created per listener and reused for every check.
     */
    DateTime dateTime;
    
    TimestampKeyListener(RecoveryWizard.ContentPanel cp, JTabbedPane rp) {
        contentPanel = cp;
        recoveryPanel = rp;
        dateTime = new DateTime();
    }

    /**
     * Press and type are ignored: Swing notifies key listeners before the field applies the
     * keystroke, so only the release sees the edited text.
     */
    public void keyTyped(KeyEvent e) {
    }

    public void keyPressed(KeyEvent e) {
    }

    public void keyReleased(KeyEvent e) {
         //Verify the timestamp date
        String dateTxt = contentPanel.wizard.timestampSelPanel.getDate();
        
        // Only the date is validated; hour, minute and second do not take part.
        if (dateTime.isValidARYDate(dateTxt)) { // if the date field is valid
            recoveryPanel.setEnabledAt(3, true);
            recoveryPanel.setEnabledAt(4, true);
            recoveryPanel.setEnabledAt(5, true);
            // The button is found by position inside the tab 2 panel, as in the point-in-time
            // actions.
            JButton next = 
                ((JButton)((JPanel)((JPanel)((JPanel)recoveryPanel.getComponentAt(2)).getComponent(2))
                    .getComponent(0)).getComponent(1));
            next.setEnabled(true);
        } else { // the date is invalid
            recoveryPanel.setEnabledAt(3, false);
            recoveryPanel.setEnabledAt(4, false);
            recoveryPanel.setEnabledAt(5, false); 
            JButton next = 
                ((JButton)((JPanel)((JPanel)((JPanel)recoveryPanel.getComponentAt(2)).getComponent(2))
                    .getComponent(0)).getComponent(1));
            next.setEnabled(false);
        }
    }
    
}
