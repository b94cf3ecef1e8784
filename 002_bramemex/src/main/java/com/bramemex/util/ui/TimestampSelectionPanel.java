/*
 * Builds a date-and-time picker: a text field for the date with a button that opens a calendar
 * dialog, followed by drop-downs for hour, minute and second. The constructor fills the drop-downs
 * with two-digit labels and selects the given starting values, and the getters and setters then
 * read or change those selections as strings. Pressing the button runs showCalendar, which starts
 * the dialog at the field's date or at today's date. If the dialog is confirmed, showCalendar
 * writes the chosen date back into the same field.
 */
package com.bramemex.util.ui;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class TimestampSelectionPanel extends JPanel {

    // the components
	private JComboBox hourChoose;
	private JLabel colonlabel1 = new JLabel("  :  ");
	private JComboBox minChoose;
	private JLabel colonlabel2 = new JLabel("  :  ");
	private JComboBox secChoose;
    private JTextField datetext;
    private JButton calendarBtn = new JButton("...");

    /**
     * Owner frame handed to each calendar dialog this panel opens.
     */
    private JFrame parent;

	/**
	 * Creates a new TimestampSelectionPanel.
	 */
	public TimestampSelectionPanel(JFrame parent, String date, String hour, String minute, String second) {

		this.parent = parent;
		
		Container timepanel = new JPanel(false);
		// One array of 60 labels serves all three lists; the hour list copies only its first 24
		// entries, so it runs from "00" to "23".
		int size = 24;
		String[] hours = new String[size];
		size = 60;
		String[] temp = new String[size];
		String[] mins = new String[size];
		String[] secs = new String[size];
		// two-digit labels "00" to "59"
		for(int i = 0; i < size; i++){
			// Pads single digits, so 7 becomes "07" while 42 stays "42"; values given to the
			// setters must use this same form.
			temp[i] = (i < 10 ? "0" : "") + i;
		}
		System.arraycopy(temp, 0, hours, 0, 24);
		System.arraycopy(temp, 0, mins, 0, 60);
		System.arraycopy(temp, 0, secs, 0, 60);

		hourChoose = new JComboBox(hours);
		minChoose = new JComboBox(mins);
		secChoose = new JComboBox(secs);
		
		timepanel.add(new JLabel("     "));
		timepanel.add(hourChoose);
		timepanel.add(colonlabel1);
		timepanel.add(minChoose);
		timepanel.add(colonlabel2);
		timepanel.add(secChoose);
		
		// These lists are not editable, so a value that is not one of the labels, such as "7"
		// rather than "07", leaves the default first entry "00" selected.
		hourChoose.setSelectedItem(hour);
		minChoose.setSelectedItem(minute);
		secChoose.setSelectedItem(second);
		// The date text is shown exactly as passed, seven columns wide, and is checked only when
		// the calendar opens.
		this.datetext = new JTextField(date, 7);
		Container datepanel = new JPanel(false);
		datepanel.setLayout(new BoxLayout(datepanel, BoxLayout.X_AXIS));
		datepanel.add(datetext);
		datepanel.add(calendarBtn);

		this.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		this.add(datepanel);
		this.add(timepanel);

        calendarBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                showCalendar(datetext, calendarBtn);
            }
        });

	}

	/**
	 * Getter for property hourChoose.
	 *
	 * @return Value of property hourChoose.
	 */
	public JComboBox getHourChoose() {

		return this.hourChoose;
	}



	/**
	 * Getter for property colonlabel1.
	 *
	 * @return Value of property colonlabel1.
	 */
	public JLabel getColonLabel1() {

		return this.colonlabel1;
	}



	/**
	 * Getter for property minChoose.
	 *
	 * @return Value of property minChoose.
	 */
	public JComboBox getMinChoose() {

		return this.minChoose;
	}



	/**
	 * Getter for property colonlabel2.
	 *
	 * @return Value of property colonlabel2.
	 */
	public JLabel getColonLabel2() {

		return this.colonlabel2;
	}



	/**
	 * Getter for property secChoose.
	 *
	 * @return Value of property secChoose.
	 */
	public JComboBox getSecChoose() {

		return this.secChoose;
	}

	
	public JTextField getDateText() {
		return this.datetext;
	}

 	public JButton getCalendarBtn() {
		return this.calendarBtn;
	}
   
   public String getDate() {
		// Surrounding spaces are trimmed here, but setDate stores its text unchanged.
		return this.datetext.getText().trim();
	}
	public void setDate(String date) {
		this.datetext.setText(date);
	}

 	public String getHour() {
		// Returns the selected label, for example "09", not a number.
		return (String)this.hourChoose.getSelectedItem();
	}
	public void setHour(String hour) {
		this.hourChoose.setSelectedItem(hour);
	}

 	public String getMinute() {
		return (String)this.minChoose.getSelectedItem();
	}
	public void setMinute(String minute) {
		this.minChoose.setSelectedItem(minute);
	}

 	public String getSecond() {
		return (String)this.secChoose.getSelectedItem();
	}
	public void setSecond(String second) {
		this.secChoose.setSelectedItem(second);
	}

   /**
    * Both the reading and the writing of the date go through DateTime format 1. The text finally
    * shown uses whatever format dt reports after setDate.
    */
   private void showCalendar(JTextField textField, JButton button) {

        DlgCalendar dc = new DlgCalendar(this.parent);
        DateTime dt = new DateTime();
        String d = textField.getText().trim();
        String sdate = "";
        String y = "";
        int m = 0;
        String day = "";
        Date datetemp = new Date();
        if (d == null) {
            dt.setDate(datetemp);
            sdate = dt.getDate(1);
        } else {
            // Text that isValidARYDate rejects falls back to today's date.
            if (dt.isValidARYDate(d)) {
                sdate = dt.convertStringToAnotherDateFormat(d, 1);
            } else {
                dt.setDate(datetemp);
                sdate = dt.getDate(1);
            }
        }
        // The slicing relies on format 1 putting the month at positions 0-2, the day at 3-5 and
        // the year at 6-10, separated by slashes. The month/day/year string built after the dialog
        // has the same layout. For example, a month part "03" is parsed to 3.
        y = sdate.substring(6,10);
        m = Integer.parseInt(sdate.substring(0,2).trim());
        day = sdate.substring(3,5);
        dc.setYear(y);
        // The code treats dialog months as zero-based: month 3 is passed as 2, and the +1 below
        // undoes the shift.
        dc.setMonth(m - 1);
        dc.setDay(day);
        // The dialog opens at the button's screen position; if showDialog returns false, the field
        // is left untouched.
        if (dc.showDialog(button.getLocationOnScreen())) {
            String syear = dc.getYear();
            String smonth = "";
            // Pads the month to two digits, so 2 from the dialog becomes 3 and then "03", while 11
            // becomes "12".
            int month2 = dc.getMonth() + 1;
            if (month2 < 10) {
                smonth = "0" + Integer.toString(month2);
            } else {
                smonth = Integer.toString(month2);
            }
            String sday1 = dc.getDay();
            // A non-numeric day makes parseInt throw; a day below 10 gets a leading zero.
            int tempday1 = Integer.parseInt(sday1);
            if (tempday1 < 10) {
                sday1 = "0" + sday1;
            }

            // Sets the GUI date to the date selected.
            dt.setDate(smonth + "/" + sday1 + "/" + syear, 1);
            int ptype = dt.getDateFormat();
			// When getDateFormat returns -1, the field falls back to format 3.
			if (ptype == -1) {
               ptype = 3;
			}
            textField.setText(dt.getDate(ptype));
        }
    }

}
