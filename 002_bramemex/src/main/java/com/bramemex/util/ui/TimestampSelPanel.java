package com.bramemex.util.ui;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Date;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * <p> A GUI component for Timestamp selection in the run-time user interface 
 *     of the application </p>
 */
public class TimestampSelPanel extends JPanel {

	/** <code>dateChoose</code> is an editable combobox to choose a date */
	private JComboBox dateChoose;

	/** <code>entertimebox</code> is a checkbox that enables date and time entry */
	private JCheckBox entertimebox = new JCheckBox("Enter a date and time");

	/** <code>hourChoose</code> is a combobox to choose the hour */
	private JComboBox hourChoose;

	/** <code>colonlabel1</code> is for the colon between hour and minutes */
	private JLabel colonlabel1 = new JLabel("  :  ");

	/** <code>minChoose</code> is a combobox to choose the minutes */
	private JComboBox minChoose;

	/** <code>colonlabel2</code> is the colon between minutes and seconds */
	private JLabel colonlabel2 = new JLabel("  :  ");

	/** <code>secChoose</code> is a combobox to choose the seconds */
	private JComboBox secChoose;

	/** <code>datetext</code> is a text field to show the chosen date */
	private JTextField datetext;

	/** <code>calendarBtn</code> is button to start the calendar dialog */
	private JButton calendarBtn = new JButton("...");

	/**
	 * Returns null when strDate cannot be set as a date in form 1, otherwise that date written
	 * back in form 1.
	 */
	public String getUSADateForDropDown(DateTime dt, String strDate) {
		if (!dt.setDate(strDate, 1))
			return null;
		return dt.getDate(1);
	}

	public void showCalendar(JTextField tf, JButton btn) {
		Frame owner = new Frame();
		try {
		DlgCalendar dc = new DlgCalendar(owner);
		DateTime dt = new DateTime();

		// Figure out the initial date to start from
		String initialDate = getUSADateForDropDown(dt, tf.getText());
		//If it does not parse, set the date to today. 
		if (initialDate == null) {
			dt.setDate(new Date());
			initialDate = dt.getDate(1);
		}
		//Positions within the month/day/year string.
		String year = initialDate.substring(6, 10);
		// Assumes a ten-character MM/DD/YYYY layout: characters 0-1 are the month, 3-4 the day,
		// 6-9 the year.
		int month = Integer.parseInt(initialDate.substring(0, 2).trim());
		String day = initialDate.substring(3, 5);
		dc.setYear(year);
		// The calendar counts months from zero, so month 3 is passed as 2; the matching +1 is
		// applied when reading the result.
		dc.setMonth(month - 1);
		dc.setDay(day);
		// Only a confirmed dialog changes the text field, and the result is rewritten through
		// DateTime into form 1.
		if (dc.showDialog(btn.getLocationOnScreen())) {
			year = dc.getYear();
			String m = Integer.toString(dc.getMonth() + 1);
			day = dc.getDay();
			dt.setDate(m + "/" + day + "/" + year);
			tf.setText(dt.getDate(1));
		}
		} finally {
			owner.dispose();
		}
	}

	/** Creates a new TimestampSelPanel with a initial date and time */

	public TimestampSelPanel(String date, String hour, String min, String sec) {

		// Date Choice Pane
		String[] dateO = { "Choose date from calendar." };
		// The only list entry is a prompt; choosing it opens the calendar, see the listener below.
		dateChoose = new JComboBox(dateO);
		dateChoose.setEditable(true);
		JPanel dateChoicePane = new JPanel(false);
		dateChoicePane.setLayout(new BoxLayout(dateChoicePane, BoxLayout.X_AXIS));
		dateChoicePane.add(new JLabel("     "));
		dateChoicePane.add(dateChoose);
		dateChoicePane.add(new JLabel("     "));

		// Time Choice Pane
		JPanel timeChoicePane = new JPanel(false);
		timeChoicePane.setLayout(new BoxLayout(timeChoicePane, BoxLayout.X_AXIS));

		// Set initial time possibilities
		String[] hours = new String[24];
		String[] mins = new String[60];
		String[] secs = new String[60];
		// One loop fills all three lists, with hours taking only the first 24 values. Values below
		// 10 are zero-padded, e.g. 5 becomes "05", so initial times must use the same two-digit
		// text to be selected.
		for (int i = 0; i < 60; i++) {
			String p;
			if (i < 10) {
				p = ("0" + Integer.toString(i));
			} else
				p = Integer.toString(i);
			if (i < 24) {
				hours[i] = p;
			}
			mins[i] = p;
			secs[i] = p;
		}

		//Time selection
		hourChoose = new JComboBox(hours);
		minChoose = new JComboBox(mins);
		secChoose = new JComboBox(secs);
		timeChoicePane.add(new JLabel("     "));
		timeChoicePane.add(hourChoose);
		timeChoicePane.add(colonlabel1);
		timeChoicePane.add(minChoose);
		timeChoicePane.add(colonlabel2);
		timeChoicePane.add(secChoose);

		//Set initial dates
		dateChoose.setSelectedItem(date);
		hourChoose.setSelectedItem(hour);
		minChoose.setSelectedItem(min);
		secChoose.setSelectedItem(sec);

		//set enableness
		dateChoose.setEnabled(false);
		hourChoose.setEnabled(false);
		colonlabel1.setEnabled(false);
		minChoose.setEnabled(false);
		colonlabel2.setEnabled(false);
		secChoose.setEnabled(false);

		//Text field to show what has been selected
		datetext = new JTextField(date);

		//Checkbox pane
		entertimebox.setMnemonic(KeyEvent.VK_E);
		JPanel checkBoxPane = new JPanel(false);
		checkBoxPane.setLayout(new BorderLayout());
		checkBoxPane.add(datetext, BorderLayout.WEST);
		checkBoxPane.add(calendarBtn, BorderLayout.CENTER);
		checkBoxPane.add(entertimebox, BorderLayout.EAST);

		//box containing all the choosers
		JPanel spinnerPanel = new JPanel(false);
		spinnerPanel.setLayout(new BoxLayout(spinnerPanel, BoxLayout.X_AXIS));
		spinnerPanel.add(dateChoicePane);
		spinnerPanel.add(timeChoicePane);
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		add(checkBoxPane);
		add(spinnerPanel);

		// Enables or disables the choosers and colon labels together, following the checkbox
		// state.
		entertimebox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (entertimebox.isSelected()) {
					dateChoose.setEnabled(true);
					hourChoose.setEnabled(true);
					colonlabel1.setEnabled(true);
					minChoose.setEnabled(true);
					colonlabel2.setEnabled(true);
					secChoose.setEnabled(true);
				} else {
					dateChoose.setEnabled(false);
					hourChoose.setEnabled(false);
					colonlabel1.setEnabled(false);
					minChoose.setEnabled(false);
					colonlabel2.setEnabled(false);
					secChoose.setEnabled(false);
				}
			}
		});

		dateChoose.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				boolean doCalendar = false;
				// The prompt is swapped for the current text first, so the prompt is never copied
				// into the text field and the calendar starts from the current date.
				if (dateChoose.getSelectedItem().equals("Choose date from calendar.")) {
					doCalendar = true;
					// Kludge to ensure right choice sent to calendar
					dateChoose.setSelectedItem(datetext.getText());
				}
				datetext.setText(dateChoose.getSelectedItem().toString());
				if (doCalendar) {
					// The calendar opens through the button so its handler runs, which writes the
					// chosen date back into the combo box.
					calendarBtn.doClick();
				}
			}
		});

		calendarBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showCalendar(datetext, calendarBtn);
				// Keeps the combo box in step with the text field after the dialog, whether or not
				// a date was chosen.
				dateChoose.setSelectedItem(datetext.getText());
			}
		});
	}

    public JComboBox getDateChoose() {
        return dateChoose;
       
    }
    public JCheckBox getEnterTimeBox() {
        return entertimebox;
       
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

}
