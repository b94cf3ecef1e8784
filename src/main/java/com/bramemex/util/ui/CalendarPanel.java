package com.bramemex.util.ui;

import com.bramemex.util.Messages;

import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Calendar;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * CalendarPanel is a panel that displays a 7 x 7 grid showing the days of the
 * month for the given year and month. The dimension 7 is chosen because there
 * are 7 days a week and the months can extend from the beginning of the week
 * (Sunday) to the end of the week (Saturday). The first row is the weekday row
 * and it contains the days Sunday through Saturday (or the days of the week as
 * specified by the locale). JLabels are used for the cells, and clickng on
 * these cells will cause the day to be highlighted.
 */
class CalendarPanel extends JPanel implements MouseListener {
	private JLabel[] lblCell, lblDay;
	private int iYear, iMonth, iDaysInMonth;
	private String strDay;
	private Calendar calendar;

	public CalendarPanel() {
		// Row one holds the weekday names. The other six rows give 42 day cells, enough for any
		// month.
		super.setLayout(new GridLayout(7, 7, 0, 0));
		calendar = Calendar.getInstance();
		// the first day of the week (this varies for some locales)
		int iCurrentDay = calendar.getFirstDayOfWeek() - 1;
		lblDay = new JLabel[7];
		lblDay[0] = new JLabel(Messages.getMessage("CalendarPanel.sunLabel"),
				JLabel.CENTER);
		lblDay[1] = new JLabel(Messages.getMessage("CalendarPanel.monLabel"),
				JLabel.CENTER);
		lblDay[2] = new JLabel(Messages.getMessage("CalendarPanel.tueLabel"),
				JLabel.CENTER);
		lblDay[3] = new JLabel(Messages.getMessage("CalendarPanel.wedLabel"),
				JLabel.CENTER);
		lblDay[4] = new JLabel(Messages.getMessage("CalendarPanel.thuLabel"),
				JLabel.CENTER);
		lblDay[5] = new JLabel(Messages.getMessage("CalendarPanel.friLabel"),
				JLabel.CENTER);
		lblDay[6] = new JLabel(Messages.getMessage("CalendarPanel.satLabel"),
				JLabel.CENTER);

		// Add day-of-week labels
		for (int i = 0; i < 7; i++) {
			super.add(lblDay[iCurrentDay]);
			iCurrentDay++;
			if (iCurrentDay > 6) {
				iCurrentDay = 0;
			}
		}

		lblCell = new JLabel[42];
		for (int i = 0; i < 42; i++) {
			lblCell[i] = new JLabel("", JLabel.CENTER);
			super.add(lblCell[i]);
			lblCell[i].addMouseListener(this);
		}
	}

	public void buildCalendar() {
		// Day 0 rolls back to the last day of the previous month, so DAY_OF_WEEK below is the
		// weekday before the 1st.
		calendar.set(iYear, iMonth, 0);

		for (int i = 0; i < 42; i++) {
			lblCell[i].setText("");
			lblCell[i].setForeground(Color.black);
			lblCell[i].setOpaque(false);
		}

		int iCurrentDay = calendar.get(Calendar.DAY_OF_WEEK);
		int iFirstDayOfWeek = calendar.getFirstDayOfWeek();

		// This is the column of the 1st. Take March 2024 with Sunday first: 29 February is
		// Thursday (5), so iStartDay = 5 - 0 = 5, and the 1st lands under Friday.
		int iStartDay = iCurrentDay - (iFirstDayOfWeek - 1);

		// With a later first day of the week the difference can go negative, and adding 7 wraps it
		// back into the row.
		if (iStartDay < 0) {
			iStartDay = iStartDay + 7;
		}
		lblCell[iStartDay].setText("1");

		// strDay must be set to a number before this runs, or the checks below throw.
		iDaysInMonth = CalendarPanel.findIDaysInMonth(iYear, iMonth);

		/*
		 * If day = 1, highlight the first day of the month. Otherwise, if day
		 * > DaysInMonth, highlight the last day of the month.
		 */
		if (strDay.equals("1")) {
			lblCell[iStartDay].setOpaque(true);
			lblCell[iStartDay].setBackground(Color.lightGray.darker());
			lblCell[iStartDay].setForeground(Color.white);
		} else if (Integer.parseInt(strDay.trim()) > iDaysInMonth) {
			// Clamping makes the loop below highlight the last day instead, e.g. day 31 in April
			// becomes 30.
			strDay = Integer.toString(iDaysInMonth);
		}

		for (int i = iStartDay + 1, j = 2; j <= iDaysInMonth; i++, j++) {
			lblCell[i % 42].setText(String.valueOf(j));

			if (lblCell[i % 42].getText().equals(strDay)) {
				lblCell[i % 42].setOpaque(true);
				lblCell[i % 42].setBackground(Color.lightGray.darker());
				lblCell[i % 42].setForeground(Color.white);
			}
		}

		repaint();
	}

	/**
	 * iMonth is zero-based like Calendar (0 = January). Leap years are divisible by 4, except
	 * centuries not divisible by 400: 1900 gives 28 and 2000 gives 29. A month outside 0-11
	 * returns 0.
	 */
	public static int findIDaysInMonth(int iYear, int iMonth) {
		int iDaysInMonth = 0;
		switch (iMonth) {
		case 0:
			iDaysInMonth = 31;
			break;
		case 1:
			iDaysInMonth = 28;
			if (iYear % 4 == 0) {
				iDaysInMonth = 29;
				if ((iYear % 100 == 0) && (iYear % 400 != 0)) {
					iDaysInMonth = 28;
				}
			}
			break;
		case 2:
			iDaysInMonth = 31;
			break;
		case 3:
			iDaysInMonth = 30;
			break;
		case 4:
			iDaysInMonth = 31;
			break;
		case 5:
			iDaysInMonth = 30;
			break;
		case 6:
			iDaysInMonth = 31;
			break;
		case 7:
			iDaysInMonth = 31;
			break;
		case 8:
			iDaysInMonth = 30;
			break;
		case 9:
			iDaysInMonth = 31;
			break;
		case 10:
			iDaysInMonth = 30;
			break;
		case 11:
			iDaysInMonth = 31;
			break;
		}
		return iDaysInMonth;
	}

	public void mouseClicked(MouseEvent me) {
	}

	public void mouseEntered(MouseEvent me) {
	}

	public void mouseExited(MouseEvent me) {
	}

	/**
	 * Only non-empty day cells react. The clicked day becomes strDay, so a later buildCalendar
	 * keeps it highlighted.
	 */
	public void mousePressed(MouseEvent me) {
		if (!(me.getComponent() instanceof JLabel))
			return;
		if (((JLabel) me.getComponent()).getText().equals(""))
			return;

		// If a label is already highlighted, unhighlight it.
		for (int i = 0; i < 42; i++) {
			// Backgrounds are left as they are, because turning opacity off is enough to hide
			// them.
			lblCell[i].setOpaque(false);
			lblCell[i].setForeground(Color.black);
		}
		me.getComponent().requestFocus();
		((JLabel) me.getComponent()).setOpaque(true);
		me.getComponent().setBackground(Color.lightGray.darker());
		me.getComponent().setForeground(Color.white);
		strDay = ((JLabel) me.getComponent()).getText();
	}

	public void mouseReleased(MouseEvent me) {
	}

	public void setYear(int iYear) {
		this.iYear = iYear;
	}

	public int getYear() {
		return iYear;
	}

	public void setMonth(int iMonth) {
		this.iMonth = iMonth;
	}

	public int getMonth() {
		return iMonth;
	}

	public void setDay(String strDay) {
		// drop any leading zero
		if ((strDay.charAt(0) == '0')) {
			strDay = strDay.substring(1, 2);
		}
		this.strDay = strDay;
	}

	public String getDay() {
		return strDay;
	}

}
