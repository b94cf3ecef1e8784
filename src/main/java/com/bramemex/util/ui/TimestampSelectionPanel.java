/*
 * Builds a Swing panel for entering a date as text, with a button that opens a calendar dialog,
 * plus a time of day chosen through hour, minute and second combos of two-digit strings. Values
 * can be set and read as separate strings. setDateTime fills every control from a Date, and
 * getTimestamp joins the converted date with the three time fields. setEnabled switches the text
 * field, button and combos together. The frame passed to the constructor owns the calendar dialog.
 */
package com.bramemex.util.ui;

import com.bramemex.util.misc.DateUtil;

import java.awt.Dimension;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class TimestampSelectionPanel extends JPanel {

    private JFrame parent;
    private JComboBox hourChoose;
    private JLabel colonlabel1;
    private JComboBox minChoose;
    private JLabel colonlabel2;
    private JComboBox secChoose;
    private JTextField datetext;
    private JButton calendarBtn;

    public TimestampSelectionPanel(JFrame parent, String initDate, String initHour, String initMinute, String initSecond) {
        this.parent = parent;
        this.colonlabel1 = new JLabel("  :  ");
        this.colonlabel2 = new JLabel("  :  ");
        this.calendarBtn = new JButton("...");

        // JPanel's default FlowLayout arranges the time controls; unlike the date holder, no
        // BoxLayout is set here.
        JPanel panel;
        {
            JPanel timePanel = new JPanel(false);
            panel = timePanel;
        }

        {
            String[] hourItems = new String[24];
            String[] minItems = new String[60];
            String[] secItems = new String[60];

            {
                // Builds the sixty zero-padded labels once, e.g. 5 becomes "05". The hour and
                // minute lists copy the first 24 and 60 of them, which works because all three
                // lists share the same padding.
                for (int i = 0; i < 60; i++) {
                    secItems[i] = (new StringBuffer()).append(i >= 10 ? "" : "0")
                            .append(i).toString();
                }

                System.arraycopy(secItems, 0, hourItems, 0, hourItems.length);
                System.arraycopy(secItems, 0, minItems, 0, minItems.length);
            }

            hourChoose = new JComboBox(hourItems);
            hourChoose.setPreferredSize(new Dimension(hourChoose.getPreferredSize().width
                    + 2, hourChoose.getPreferredSize().height));

            minChoose = new JComboBox(minItems);
            minChoose.setPreferredSize(new Dimension(minChoose.getPreferredSize().width
                    + 2, minChoose.getPreferredSize().height));

            secChoose = new JComboBox(secItems);
            secChoose.setPreferredSize(new Dimension(secChoose.getPreferredSize().width
                    + 2, secChoose.getPreferredSize().height));

            {
                panel.add(new JLabel("     "));
                panel.add(hourChoose);
                panel.add(colonlabel1);
                panel.add(minChoose);
                panel.add(colonlabel2);
                panel.add(secChoose);
            }

        }

        // fill values
        hourChoose.setSelectedItem(initHour);
        minChoose.setSelectedItem(initMinute);
        secChoose.setSelectedItem(initSecond);

        this.datetext = new JTextField(initDate);

        JPanel dateHolderPanel = new JPanel(false);
        {
            dateHolderPanel.setLayout(new BoxLayout(dateHolderPanel, BoxLayout.X_AXIS));
            dateHolderPanel.add(datetext);
            dateHolderPanel.add(calendarBtn);
        }

        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        add(dateHolderPanel);
        add(panel);
        calendarBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                showCalendar(datetext, calendarBtn);
            }
        });
    }

    /**
     * Only the child controls are switched; the panel's own enabled property and the colon labels
     * are not touched.
     */
    public void setEnabled(boolean enable) {
        if (enable) {
            datetext.setEnabled(true);
            calendarBtn.setEnabled(true);
            hourChoose.setEnabled(true);
            minChoose.setEnabled(true);
            secChoose.setEnabled(true);
        } else {
            // take care of the enable states
            datetext.setEnabled(false);
            calendarBtn.setEnabled(false);
            hourChoose.setEnabled(false);
            minChoose.setEnabled(false);
            secChoose.setEnabled(false);
        }
    }

    public JComboBox getHourChoose() {
        return hourChoose;
    }

    public JLabel getColonLabel1() {
        return colonlabel1;
    }

    public JComboBox getMinChoose() {
        return minChoose;
    }

    public JLabel getColonLabel2() {
        return colonlabel2;
    }

    public JComboBox getSecChoose() {
        return secChoose;
    }

    public JTextField getDateText() {
        return datetext;
    }

    public JButton getCalendarBtn() {
        return calendarBtn;
    }

    /**
     * Trimmed so that leading or trailing spaces in the field do not reach the date conversion in
     * getTimestamp.
     */
    public String getDate() {
        return datetext.getText().trim();
    }

    public void setDate(String date) {
        datetext.setText(date);
    }

    public String getHour() {
        return (String) hourChoose.getSelectedItem();
    }

    public void setHour(String hour) {
        hourChoose.setSelectedItem(hour);
    }

    public String getMinute() {
        return (String) minChoose.getSelectedItem();
    }

    public void setMinute(String minute) {
        minChoose.setSelectedItem(minute);
    }

    public String getSecond() {
        return (String) secChoose.getSelectedItem();
    }

    public void setSecond(String second) {
        secChoose.setSelectedItem(second);
    }

    /**
     * Reads the fields through a GregorianCalendar in the default time zone, where HOUR_OF_DAY
     * runs from 0 to 23 to match the hour list. A null Date makes setTime throw
     * NullPointerException.
     */
    public void setDateTime(Date dateTime) {
        Calendar tmpCalendar = new GregorianCalendar();
        tmpCalendar.setTime(dateTime);
        datetext.setText(DateUtil.formatDate(dateTime, DateUtil.MINI_LOG));
        // the combo box items are zero-padded to two digits
        hourChoose.setSelectedItem((new StringBuffer()).append(tmpCalendar.get(Calendar.HOUR_OF_DAY) < 10 ? "0" : "").append(tmpCalendar.get(Calendar.HOUR_OF_DAY)).toString());
        // Uses the same padding as the hour, e.g. minute 4 becomes "04", which matches a list
        // entry so the selection actually changes.
        minChoose.setSelectedItem((new StringBuffer()).append(tmpCalendar.get(Calendar.MINUTE) < 10 ? "0" : "").append(tmpCalendar.get(Calendar.MINUTE)).toString());
        secChoose.setSelectedItem((new StringBuffer()).append(tmpCalendar.get(Calendar.SECOND) < 10 ? "0" : "").append(tmpCalendar.get(Calendar.SECOND)).toString());
    }

    public String getTimestamp() {
        DateTime tmpDateTime = new DateTime();
        // A null conversion result makes the whole timestamp null.
        String dt = tmpDateTime.convertStringToAnotherDateFormat(getDate(), 1);
        if (dt == null) {
            return null;
        }
        // Reorders the converted string by position: characters 6 to 9 first, then 0 to 1, then 3
        // to 4, followed by the two-digit hour, minute and second. A ten-character converted date
        // gives fourteen characters in all, and a result shorter than ten makes substring throw
        // StringIndexOutOfBoundsException.
        String timestamp = (new StringBuffer()).append(dt.substring(6, 10)).append(dt.substring(0, 2)).append(dt.substring(3, 5)).append(getHour()).append(getMinute()).append(getSecond()).toString();
        return timestamp;
    }

    /**
     * This method calls the DlgCalendar to do the calendar stuff.
     *
     * @param textField the JTextField that will contain the date
     * @param parentComponent the button the calendar dialog is positioned at
     */
    private void showCalendar(JTextField textField, JButton parentComponent) {

        // The frame given to the constructor owns the dialog, and it is not disposed here.
        DlgCalendar calendar = new DlgCalendar(parent);
        DateTime dateTime = new DateTime();
        // The boolean result is not checked; the date read on the next line comes from whatever
        // state this call leaves in dateTime.
        dateTime.isValidARYDate(textField.getText());
        calendar.setDate(dateTime.getDateAsDateObject());
        // Needs the button to be showing on screen; the field is rewritten only when showDialog
        // returns true.
        if (calendar.showDialog(parentComponent.getLocationOnScreen())) {
            dateTime.setDate(calendar.getDate());
            textField.setText(dateTime.getDate(3));
        }
    }
}
