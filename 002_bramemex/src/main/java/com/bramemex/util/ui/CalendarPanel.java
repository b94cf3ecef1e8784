package com.bramemex.util.ui;

import java.awt.Color;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Calendar;

/**
 * A panel showing a month grid of selectable days.
 */

class CalendarPanel extends Panel implements MouseListener {
	private Label[]		lblCell;
	private Label[]		lblDay;
	private int			iYear;
	private int			iMonth;
	private String		strDay;
	private Calendar	calendar;

	private int			iDaysInMonth;

	/**
	 * Constructs a Calendar Panel with a row of weekday headers followed by
	 * 42 day cells.
	 */
	public CalendarPanel() {
		// One header row plus six week rows. Six rows of 7 give 42 cells, enough for a 31-day
		// month starting in the last column (6 + 31 = 37).
		setLayout(new GridLayout(7, 7, 0, 0));
		lblDay = new Label[7];
		lblDay[0] = new Label("Sun", Label.CENTER);
		lblDay[1] = new Label("Mon", Label.CENTER);
		lblDay[2] = new Label("Tue", Label.CENTER);
		lblDay[3] = new Label("Wed", Label.CENTER);
		lblDay[4] = new Label("Thu", Label.CENTER);
		lblDay[5] = new Label("Fri", Label.CENTER);
		lblDay[6] = new Label("Sat", Label.CENTER);
		for (int i = 0; i < 7; i++) {
			add(lblDay[i]);
		}
		lblCell = new Label[42];
		for (int i = 0; i < 42; i++) {
			lblCell[i] = new Label("", Label.CENTER);
			add(lblCell[i]);
			lblCell[i].addMouseListener(this);
		}
		calendar = Calendar.getInstance();
	}

	/**
	 * Build a new month calendar for the specified year and month.
	 */
	public void buildCalendar() {
		/*
		 * Day 0 selects the last day of the previous month, so the day of
		 * week read below is the one just before the 1st of this month.
		 */
		calendar.set(iYear, iMonth, 0);
		for (int i = 0; i < 42; i++) {
			lblCell[i].setText("");
			lblCell[i].setBackground(Color.lightGray);
			lblCell[i].setForeground(Color.black);
		}

		// Calculate which day of week (cell) the 1st of month occurs on
		int j = 0;
		// The weekday read is that of the day before the 1st, so the 1st goes one column later. A
		// Wednesday last day puts the 1st in cell 4, and Saturday wraps to cell 0.
		switch (calendar.get(Calendar.DAY_OF_WEEK)) {
		case Calendar.SUNDAY:
			lblCell[1].setText("1");
			j = 1;
			break;
		case Calendar.MONDAY:
			lblCell[2].setText("1");
			j = 2;
			break;
		case Calendar.TUESDAY:
			lblCell[3].setText("1");
			j = 3;
			break;
		case Calendar.WEDNESDAY:
			lblCell[4].setText("1");
			j = 4;
			break;
		case Calendar.THURSDAY:
			lblCell[5].setText("1");
			j = 5;
			break;
		case Calendar.FRIDAY:
			lblCell[6].setText("1");
			j = 6;
			break;
		case Calendar.SATURDAY:
			lblCell[0].setText("1");
			j = 0;
			break;
		}

		// Calculate how many days in this month
		iDaysInMonth = findIDaysInMonth(iYear, iMonth);

		// Check day label to ensure valid and set foreground and background
		if (strDay.equals("1")) {
			lblCell[j].setBackground(Color.lightGray.darker());
			lblCell[j].setForeground(Color.white);
		} else if (Integer.parseInt(strDay.trim()) > iDaysInMonth) {
			strDay = Integer.toString(iDaysInMonth);
		}

		int index = j + 1;

		// Fill in day labels for this month with day after "1"
		// Set foreground and background color of day label to proper values
		for (int i = 2; i <= iDaysInMonth; i++) {
			// The highest index reached is 6 + 30 = 36, so the modulo never wraps.
			lblCell[index % 42].setText(String.valueOf(i));
			if (lblCell[index % 42].getText().equals(strDay)) {
				lblCell[index % 42].setBackground(Color.lightGray.darker());
				lblCell[index % 42].setForeground(Color.white);
			}
			index++;
		}
		repaint();
	}

	/**
	 * Calculate the number of days in a specific month.
	 *
	 * @param year the year
	 * @param month the month
	 *
	 * @return the number of days in the month
	 */
	public static int findIDaysInMonth(int year, int month) {
		// month uses the zero-based Calendar constants; any other value returns 0. February
		// follows the leap rules: 2000 gives 29, 1900 gives 28.
		int iLeap = 0;
		switch (month) {
		case Calendar.JANUARY:
			iLeap = 31;
			break;
		case Calendar.FEBRUARY:
			iLeap = 28;
			if (year % 4 == 0) {
				iLeap = 29;
				if (year % 100 == 0 && year % 400 != 0) {
					iLeap = 28;
				}
			}
			break;
		case Calendar.MARCH:
			iLeap = 31;
			break;
		case Calendar.APRIL:
			iLeap = 30;
			break;
		case Calendar.MAY:
			iLeap = 31;
			break;
		case Calendar.JUNE:
			iLeap = 30;
			break;
		case Calendar.JULY:
			iLeap = 31;
			break;
		case Calendar.AUGUST:
			iLeap = 31;
			break;
		case Calendar.SEPTEMBER:
			iLeap = 30;
			break;
		case Calendar.OCTOBER:
			iLeap = 31;
			break;
		case Calendar.NOVEMBER:
			iLeap = 30;
			break;
		case Calendar.DECEMBER:
			iLeap = 31;
			break;
		}
		return iLeap;
	}

	/**
	 * Required empty method for MouseListener.
	 *
	 * @param e a MouseEvent
	 */
	public void mouseClicked(MouseEvent e) { }

	/**
	 * Required empty method for MouseListener.
	 *
	 * @param e a MouseEvent
	 */
	public void mouseEntered(MouseEvent e) { }

	/**
	 * Required empty method for MouseListener.
	 *
	 * @param e a MouseEvent
	 */
	public void mouseExited(MouseEvent e) { }

	/**
	 * Select and highlight the pressed day cell.
	 *
	 * @param e a MouseEvent
	 */
	public void mousePressed(MouseEvent e) {
		if (!(e.getComponent() instanceof Label)) {
			return;
		}
		// Blank cells outside the month cannot be selected.
		if (((Label) e.getComponent()).getText().equals("")) {
			return;
		}
		for (int i = 0; i < 42; i++) {
			lblCell[i].setBackground(Color.lightGray);
			lblCell[i].setForeground(Color.black);
		}
		e.getComponent().requestFocus();
		e.getComponent().setBackground(Color.lightGray.darker());
		e.getComponent().setForeground(Color.white);
		// The selection is the label text, so it has no leading zero.
		strDay = ((Label) e.getComponent()).getText();
	}

	/**
	 * Required empty method for MouseListener.
	 *
	 * @param e a MouseEvent
	 */
	public void mouseReleased(MouseEvent e) { }

	/**
	 * Set the year for the calendar.
	 *
	 * @param iYear the current year
	 */
	public void setYear(int iYear) {
		this.iYear = iYear;
	}

	/**
	 * Get the year of the calendar.
	 *
	 * @return the current year
	 */
	public int getYear() {
		return iYear;
	}

	/**
	 * Set the month for the calendar.
	 *
	 * @param iMonth the current month
	 */
	public void setMonth(int iMonth) {
		this.iMonth = iMonth;
	}

	/**
	 * Get the month of the calendar.
	 *
	 * @return the current month
	 */
	public int getMonth() {
		return iMonth;
	}

	/**
	 * Set the day for the calendar.
	 *
	 * @param strDay The current day to highlight when the calendar is rebuilt.
	 */
	public void setDay(String strDay) {
		// A leading zero is dropped so the value matches cell text: "07" becomes "7". Only the
		// character after the zero is kept.
		if (strDay.charAt(0) == '0') {
			strDay = strDay.substring(1, 2);
		}
		this.strDay = strDay;
	}

	/**
	 * Get the day of the calendar.
	 *
	 * @return the current day
	 */
	public String getDay() {
		return strDay;
	}
}
