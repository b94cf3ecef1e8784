/*
 * Modal AWT dialog for picking a date: a month choice and a read-only year field with step buttons
 * sit above a CalendarPanel, and the chosen year, month and day are kept in that panel. showDialog
 * resets the result, packs, places the dialog, rebuilds the calendar and then blocks in
 * setVisible(true) until a handler hides it. Only the OK button makes it return true; Cancel,
 * Escape and closing the window return false. setYear must be given a number before the year
 * buttons or showDialog are used, because the year handlers parse the text field and would throw
 * NumberFormatException on empty text.
 */
package com.bramemex.util.ui;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Point;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JDialog;

/**
 * This class is used to choose a date from a calendar.
 * 
 */
public class DlgCalendar extends Dialog
	implements
		WindowListener,
		KeyListener,
		ActionListener,
		ItemListener {
	
	private TextField txtYear = new TextField();
	private Button btnYearMinus = new Button("<<");
	private Button btnYearPlus = new Button(">>");
	private Label lblSpace = new Label(" ");
	private Choice choMonth = new Choice();
	private Panel datePanel = new Panel();
	private CalendarPanel calendarPanel = new CalendarPanel();
	private Button btnOk = new Button("  OK  ");
	private Button btnCancel = new Button("Cancel");
	private Panel btnPanel = new Panel();
	/**
	 * Result read by showDialog after the modal wait ends; only the OK branch of actionPerformed
	 * sets it true.
	 */
	private boolean bReturn = false;
		
	/**
	 * Constructor for DlgCalendar.
	 * 
	 */
	public DlgCalendar(Frame parent) {
		super(parent, "Calendar", true);
		init();
	}
	
	public DlgCalendar(JDialog parent) {
		super(parent, "Calendar", true);
		init();
	}
	
	/**
	 * Because the dialog is modal, setVisible(true) does not return until it is hidden, so bReturn
	 * already holds the user's choice when returned.
	 */
	public boolean showDialog(Point p) {
		bReturn = false;
		pack();
		setLocation(p.x, p.y);
		// Rebuilt before showing so the grid matches whatever year, month and day were set since
		// the last display.
		calendarPanel.buildCalendar();
		setVisible(true);
		return bReturn;
	}

	// WindowListener methods
	/* (non-Javadoc)
	 * @see java.awt.event.WindowListener#windowActivated(java.awt.event.WindowEvent)
	 */
	public void windowActivated(WindowEvent event) {
	}
	
	/* (non-Javadoc)
	 * @see java.awt.event.WindowListener#windowClosed(java.awt.event.WindowEvent)
	 */
	public void windowClosed(WindowEvent event) {
	}
	
	/* (non-Javadoc)
	 * @see java.awt.event.WindowListener#windowClosing(java.awt.event.WindowEvent)
	 */
	public void windowClosing(WindowEvent event) {
		// Closing the window is treated the same as Cancel.
		bReturn = false;
		setVisible(false);
		dispose();
	}
	
	/* (non-Javadoc)
	 * @see java.awt.event.WindowListener#windowDeactivated(java.awt.event.WindowEvent)
	 */
	public void windowDeactivated(WindowEvent event) {
		// do nothing
	}
	
	/* (non-Javadoc)
	 * @see java.awt.event.WindowListener#windowDeiconified(java.awt.event.WindowEvent)
	 */
	public void windowDeiconified(WindowEvent event) {
	}
	
	/* (non-Javadoc)
	 * @see java.awt.event.WindowListener#windowIconified(java.awt.event.WindowEvent)
	 */
	public void windowIconified(WindowEvent event) {
	}
	
	/* (non-Javadoc)
	 * @see java.awt.event.WindowListener#windowOpened(java.awt.event.WindowEvent)
	 */
	public void windowOpened(WindowEvent event) {
		// do nothing
	}
	
	// KeyListener methods
	/* (non-Javadoc)
	 * @see java.awt.event.KeyListener#keyPressed(java.awt.event.KeyEvent)
	 */
	public void keyPressed(KeyEvent event) {
		// Escape hides without touching bReturn, which showDialog reset to false, so the caller
		// sees a cancel.
		if (event.getKeyCode() == KeyEvent.VK_ESCAPE) {
			setVisible(false);
			dispose();
		}
	}
	
	/* (non-Javadoc)
	 * @see java.awt.event.KeyListener#keyReleased(java.awt.event.KeyEvent)
	 */
	public void keyReleased(KeyEvent event) {
	}
	
	/* (non-Javadoc)
	 * @see java.awt.event.KeyListener#keyTyped(java.awt.event.KeyEvent)
	 */
	public void keyTyped(KeyEvent event) {
	}
	
	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent event) {
		String action = event.getActionCommand();
		// The year buttons have no explicit action command, so their labels ">>" and "<<" are what
		// arrive here; renaming a label would break this match.
		if (action.equals(">>")) {
			String tmpYear = getYear().trim();
			// Example: year text "2023" becomes "2024", which setYear writes back and passes to
			// the panel.
			setYear(Integer.toString(Integer.parseInt(tmpYear) + 1));
			// The day is parsed and re-set so it passes through as a plain integer string, for
			// example "07" becomes "7", before the grid is rebuilt for the new year.
			setDay(Integer.toString(Integer.parseInt(getDay().trim())));
			calendarPanel.buildCalendar();
		} else if (action.equals("<<")) {
			String tmpYear = getYear().trim();
			setYear(Integer.toString(Integer.parseInt(tmpYear) - 1));
			setDay(Integer.toString(Integer.parseInt(getDay().trim())));
			calendarPanel.buildCalendar();
		} else if (action.equals("OK")) {
			bReturn = true;
			setVisible(false);
			dispose();
		} else if (action.equals("Cancel")) {
			bReturn = false;
			setVisible(false);
			dispose();
		}
	}
	
	public void init() {
		// Add WindowListener so can respond to user close requests
		addWindowListener(this);
		addKeyListener(this);

		setLayout(new BorderLayout());

		// add month items
		choMonth.addItem("January");
		choMonth.addItem("February");
		choMonth.addItem("March");
		choMonth.addItem("April");
		choMonth.addItem("May");
		choMonth.addItem("June");
		choMonth.addItem("July");
		choMonth.addItem("August");
		// Only the index of this item is used, by getMonth and itemStateChanged, so the trailing
		// spaces never reach the month value.
		choMonth.addItem("September       ");
		choMonth.addItem("October");
		choMonth.addItem("November");
		choMonth.addItem("December");
		// create text field for year
		txtYear.setEditable(false);
		txtYear.setBackground(Color.white);
		// set default panels
		datePanel.add(choMonth);
		datePanel.add(lblSpace);
		datePanel.add(btnYearMinus);
		datePanel.add(txtYear);
		datePanel.add(btnYearPlus);
		add("North", datePanel);
		// Needed because the button label is padded with spaces, while actionPerformed compares
		// the command with exactly "OK".
		btnOk.setActionCommand("OK");
		btnPanel.add(btnOk);
		btnPanel.add(btnCancel);
		add("South", btnPanel);
		add("Center", calendarPanel);
		add("East", new Label(" "));
		add("West", new Label(" "));
		//register listeners
		btnOk.addActionListener(this);
		btnCancel.addActionListener(this);
		btnYearMinus.addActionListener(this);
		btnYearPlus.addActionListener(this);			
		choMonth.addItemListener(this);
		// Key events go to the focused child, so each one passes Escape on to keyPressed.
		choMonth.addKeyListener(this);
		txtYear.addKeyListener(this);
		btnYearMinus.addKeyListener(this);
		btnYearPlus.addKeyListener(this);
		btnOk.addKeyListener(this);
		btnCancel.addKeyListener(this);
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ItemListener#itemStateChanged(java.awt.event.ItemEvent)
	 */
	public void itemStateChanged(ItemEvent event) {
		// The zero-based choice index (January is 0, December is 11) is passed straight to the
		// panel, matching setMonth and getMonth.
		calendarPanel.setMonth(choMonth.getSelectedIndex());
		setDay(Integer.toString(Integer.parseInt(getDay().trim())));
		calendarPanel.buildCalendar();
	}
	
	public void setYear(String year) {
		txtYear.setText(year);
		// The text is stored before parsing, so a non-numeric year leaves the field changed and
		// then throws NumberFormatException.
		calendarPanel.setYear(Integer.parseInt(year.trim()));
	}
	
	public String getYear() {
		return txtYear.getText();
	}

	public void setMonth(int month) {
		choMonth.select(month);
		calendarPanel.setMonth(month);
	}
	
	public int getMonth() {
		return choMonth.getSelectedIndex();
	}
	
	public void setDay(String day) {
		calendarPanel.setDay(day);
	}
	
	public String getDay() {
		return calendarPanel.getDay();
	}
}
