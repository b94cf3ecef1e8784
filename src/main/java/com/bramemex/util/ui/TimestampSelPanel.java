/*
 * Builds a Swing panel for picking a date and a time of day. On the left are a text field, a
 * calendar button and a check box; on the right are an editable date combo and hour, minute and
 * second combos. The check box enables or disables the date and time combos, which start disabled.
 * Two action listeners and the calendar dialog keep the date combo and the text field in sync: the
 * dialog's result goes into the text field and is then copied into the combo. The getters hand out
 * the live components, so callers read the selections directly.
 */
package com.bramemex.util.ui;

import com.bramemex.util.Messages;

import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class TimestampSelPanel extends javax.swing.JPanel {

    /**
     * Editable, so any date string can be typed or selected; its only list entry is the localized
     * prompt, and choosing it opens the calendar.
     */
    private JComboBox dateChoose;
    private JCheckBox entertimebox;
    private JComboBox hourChoose;
    private JLabel colonlabel1;
    private JComboBox minChoose;
    private JLabel colonlabel2;
    private JComboBox secChoose;
    /**
     * Mirror of the date shown in the combo, and both the source and the target of the calendar
     * dialog.
     */
    private JTextField datetext;
    private JButton calendarBtn;

    /**
     * This method calls the DlgCalendar to do the calendar stuff.
     *
     * @param textField the JTextField that will contain the date
     * @param parentComponent the button the calendar dialog is positioned at
     */
    public void showCalendar(JTextField textField, JButton parentComponent) {
        // A throwaway frame owns the dialog, and the finally block disposes it so its native
        // resources are released even if the dialog throws.
        Frame owner = new Frame();
        try {
        DlgCalendar calendar = new DlgCalendar(owner);
        DateTime dateTime = new DateTime();
        // The boolean result is not checked; the date read back on the next line comes from
        // whatever state this call leaves in dateTime.
        dateTime.isValidARYDate(textField.getText());
        calendar.setDate(dateTime.getDateAsDateObject());
        // The dialog opens at the button's screen position, which requires the button to be
        // showing. The field changes only when showDialog returns true, so a cancelled dialog
        // leaves the text as it was.
        if (calendar.showDialog(parentComponent.getLocationOnScreen())) {
            dateTime.setDate(calendar.getDate());
            textField.setText(dateTime.getDate(3));
        }
        } finally {
            owner.dispose();
        }
    }

    /**
     * Creates a new TimestampSelPanel
     *
     * @param initDate the initial date
     * @param initHour the initial hour
     * @param initMinute the initial minute
     * @param initSecond the initial second
     */
    public TimestampSelPanel(String initDate, String initHour, String initMinute, String initSecond) {
        entertimebox = new javax.swing.JCheckBox(Messages.getMessage("TimestampSelPanel.dateTimeLabel"));
        colonlabel1 = new javax.swing.JLabel("  :  ");
        colonlabel2 = new javax.swing.JLabel("  :  ");
        calendarBtn = new javax.swing.JButton("...");
        {
            // The date listener compares the selection with this entry by text, so both must use
            // the same message key.
            String[] items = {Messages.getMessage("TimestampSelPanel.chooseDateLabel")};

            dateChoose = new javax.swing.JComboBox(items);
            dateChoose.setEditable(true);
        }

        javax.swing.JPanel datePanel = new javax.swing.JPanel(false);
        {
            datePanel.setLayout(new javax.swing.BoxLayout(datePanel, javax.swing.BoxLayout.X_AXIS));
            datePanel.add(new javax.swing.JLabel("     "));
            datePanel.add(dateChoose);
            datePanel.add(new javax.swing.JLabel("     "));
        }

        javax.swing.JPanel panel;  // the time panel
        {
            javax.swing.JPanel panel1 = new javax.swing.JPanel(false);
            panel1.setLayout(new javax.swing.BoxLayout(panel1, javax.swing.BoxLayout.X_AXIS));
            panel = panel1;
        }

        {
            String[] hourItems = new String[24];
            String[] minItems = new String[60];
            String[] secItems = new String[60];

            // One pass builds all three lists with two-digit labels, e.g. i = 7 gives "07" and i =
            // 42 gives "42"; hours stop at index 23, so the hour list holds 00 to 23.
            for (int i = 0; i < 60; i++) {
                String slice;

                if (i < 10) {
                    slice = (new StringBuffer()).append("0").append(Integer.toString(i)).toString();
                } else {
                    slice = Integer.toString(i);
                }

                if (i < 24) {
                    hourItems[i] = slice;
                }

                minItems[i] = slice;
                secItems[i] = slice;
            }

            hourChoose = new javax.swing.JComboBox(hourItems);
            hourChoose.setPreferredSize(new Dimension(hourChoose.getPreferredSize().width
                    + 2, hourChoose.getPreferredSize().height));

            minChoose = new javax.swing.JComboBox(minItems);
            minChoose.setPreferredSize(new Dimension(minChoose.getPreferredSize().width
                    + 2, minChoose.getPreferredSize().height));

            secChoose = new javax.swing.JComboBox(secItems);
            secChoose.setPreferredSize(new Dimension(secChoose.getPreferredSize().width
                    + 2, secChoose.getPreferredSize().height));

            {
                panel.add(new javax.swing.JLabel("     "));
            }

            panel.add(hourChoose);
            panel.add(colonlabel1);
            panel.add(minChoose);
            panel.add(colonlabel2);
            panel.add(secChoose);
        }

        // fill values
        dateChoose.setSelectedItem(initDate);
        // The time combos are not editable, so a value missing from the list, such as an unpadded
        // "7", leaves the first entry "00" selected.
        hourChoose.setSelectedItem(initHour);
        minChoose.setSelectedItem(initMinute);
        secChoose.setSelectedItem(initSecond);

        // take care of the enable states
        dateChoose.setEnabled(false);
        hourChoose.setEnabled(false);
        colonlabel1.setEnabled(false);
        minChoose.setEnabled(false);
        colonlabel2.setEnabled(false);
        secChoose.setEnabled(false);

        // The text field starts with the same string the date combo was given, so both show the
        // same date before any listener runs.
        datetext = new javax.swing.JTextField(initDate);

        entertimebox.setMnemonic(Messages.getChar("TimestampSelPanel.timestampCheckBoxMnemonic"));
        javax.swing.JPanel dateHolderPanel = new javax.swing.JPanel(false);
        dateHolderPanel.setLayout(new java.awt.BorderLayout());
        dateHolderPanel.add(datetext, java.awt.BorderLayout.WEST);
        dateHolderPanel.add(calendarBtn, java.awt.BorderLayout.CENTER);
        dateHolderPanel.add(entertimebox, java.awt.BorderLayout.EAST);

        {
            // Wraps the time panel together with the date combo panel so both sit in one
            // horizontal row to the right of the text field and buttons.
            javax.swing.JPanel panel1 = new javax.swing.JPanel(false);
            panel1.setLayout(new javax.swing.BoxLayout(panel1, javax.swing.BoxLayout.X_AXIS));
            panel1.add(datePanel);
            panel1.add(panel);
            panel = panel1;
        }

        setLayout(new javax.swing.BoxLayout(this, javax.swing.BoxLayout.X_AXIS));
        add(dateHolderPanel);
        add(panel);

        // Enables or disables the date combo, the time combos and the colon labels together; the
        // text field and the calendar button are never affected.
        entertimebox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                if (entertimebox.isSelected()) {
                    dateChoose.setEnabled(true);
                    hourChoose.setEnabled(true);
                    colonlabel1.setEnabled(true);
                    minChoose.setEnabled(true);
                    colonlabel2.setEnabled(true);
                    secChoose.setEnabled(true);
                } else {
                    // take care of the enable states
                    dateChoose.setEnabled(false);
                    hourChoose.setEnabled(false);
                    colonlabel1.setEnabled(false);
                    minChoose.setEnabled(false);
                    colonlabel2.setEnabled(false);
                    secChoose.setEnabled(false);
                }
            }
        });

        dateChoose.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                boolean doclick = false;
                // Choosing the prompt entry puts the text field's date back into the combo, which
                // fires this listener again with that date. The button click further down then
                // opens the dialog.
                if (dateChoose.getSelectedItem().equals(Messages.getMessage("TimestampSelPanel.chooseDateLabel"))) {
                    doclick = true;
                    dateChoose.setSelectedItem(datetext.getText());
                }

                // Copies the combo's current value, typed or selected, into the text field.
                datetext.setText(dateChoose.getSelectedItem().toString()); //obj -> String

                if (doclick == true) {
                    calendarBtn.doClick();
                }
            }
        });

        calendarBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                // The new field text is pushed back into the combo after the dialog, which fires
                // the date listener and copies the text to the field again.
                showCalendar(datetext, calendarBtn);
                dateChoose.setSelectedItem(datetext.getText());
            }
        });

    }

    /**
     * The getters return the live components, so callers read selections and change state on the
     * shared instances.
     */
    public javax.swing.JComboBox getDateChoose() {
        return dateChoose;
    }

    public javax.swing.JCheckBox getEnterTimeBox() {
        return entertimebox;
    }

    public javax.swing.JComboBox getHourChoose() {
        return hourChoose;
    }

    public javax.swing.JLabel getColonLabel1() {
        return colonlabel1;
    }

    public javax.swing.JComboBox getMinChoose() {
        return minChoose;
    }

    public javax.swing.JLabel getColonLabel2() {
        return colonlabel2;
    }

    public javax.swing.JComboBox getSecChoose() {
        return secChoose;
    }

    public javax.swing.JTextField getDateText() {
        return datetext;
    }

    public javax.swing.JButton getCalendarBtn() {
        return calendarBtn;
    }
}
