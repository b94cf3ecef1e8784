/*
 * Modal date picker built from three parts: a month combo box, a read-only year field with << and
 * >> buttons, and a CalendarPanel for the day, shown above OK and Cancel. The year and month are
 * held twice, once in these widgets and once in calendarPanel, and setYear and setMonth update
 * both copies; the day is held only in calendarPanel. A caller sets a date with setDate, then
 * calls showDialog, which blocks until the dialog is hidden, and on true reads the choice back
 * with getDate or the single getters. OK, Cancel, Escape and the window close button all hide and
 * dispose the dialog, but only OK makes showDialog return true.
 */
package com.bramemex.util.ui;

import com.bramemex.util.Messages;
import com.bramemex.util.misc.DateUtil;

import java.awt.Button;
import java.awt.Color;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;

/**
 * A simple calendar dialog.
 */

public class DlgCalendar extends JDialog implements WindowListener, KeyListener, ItemListener
{
	// variables
	private JTextField txtYear= new JTextField();
	private JButton btnYearMinus = new JButton("<<");
	private JButton btnYearPlus = new JButton(">>");	
    private JComboBox choMonth = new JComboBox();
    private JPanel datePanel = new JPanel();

    // calendar
	private CalendarPanel calendarPanel = new CalendarPanel();

    // button
    private Button btnOk = new Button(Messages.getMessage("DlgCalendar.okButtonLabel"));
    private Button btnCancel = new Button(Messages.getMessage("DlgCalendar.cancelButtonLabel"));
    private Panel btnPanel = new Panel();
    /**
     * Result of the current showDialog call; only the OK listener sets it to true.
     */
    private boolean bReturn = false;

    /**
     * Constructor of the dialog.
     */
    public DlgCalendar(Frame frame)
    {
        // The true flag makes the dialog modal, so setVisible(true) in showDialog does not return
        // until the dialog is hidden.
        super(frame, Messages.getMessage("calendar.title"), true);

        init();
    }

    /**
     * Constructor of the dialog.
     */
    public DlgCalendar(JDialog dialog)
    {
        super(dialog, Messages.getMessage("calendar.title"), true);

        init();
    }

    /** 
     * Sizes and places the dialog, shows it and returns whether OK was pressed.
     */
    public boolean showDialog(Point point)
    {       
        // Cleared first so that closing by Escape, which does not touch the flag, still reports
        // false.
        bReturn = false;
        pack();
        setLocation(point.x, point.y);
        // Builds the day grid from the year, month and day set beforehand through setDate or the
        // setters.
        calendarPanel.buildCalendar();
        // Blocks here until a listener hides the dialog; bReturn is read only after that.
        setVisible(true);
        return bReturn;
    }

    /**
     * Window Closing Event : close the dialog.
     */
    public void windowClosing(WindowEvent event)
    {
        bReturn = false;
        setVisible(false);
        dispose();
    }

    public void windowClosed(WindowEvent event){}
    public void windowDeiconified(WindowEvent event){}
    public void windowIconified(WindowEvent event){}
    public void windowOpened(WindowEvent event){}
    public void windowActivated(WindowEvent event){}
    public void windowDeactivated(WindowEvent event){}

    /**
     * KeyListener interface implementation.
     */
    public void keyTyped(KeyEvent event){}
    public void keyReleased(KeyEvent event){}

    /** 
     * KeyListener interface implementation
     */
    public void keyPressed(KeyEvent event)
    {
		// escape closes the dialog
		if (event.getKeyCode() == KeyEvent.VK_ESCAPE)
		{
            setVisible(false);  
    		dispose();			
		}
    }

    /**
     * Initialisiation of the dialog.
     */
    public void init()
    {
        // Lets windowClosing handle the title-bar close button.
        addWindowListener(this);
        // Escape closes the dialog wherever the focus is inside it.
        addKeyListener(this);
        // A root-pane binding reaches Swing components that have the focus; the key listeners on
        // the dialog and on the two AWT buttons also handle Escape.
        getRootPane().registerKeyboardAction(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                setVisible(false);
                dispose();
            }
        }, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
        btnOk.addKeyListener(this);
        btnCancel.addKeyListener(this);

		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.setBorder(new EmptyBorder(5,5,5,5));
		setContentPane(panel);

	    // generate combo-box of the month
		choMonth.addItem(Messages.getMessage("DlgCalendar.janLabel"));
		choMonth.addItem(Messages.getMessage("DlgCalendar.febLabel"));
		choMonth.addItem(Messages.getMessage("DlgCalendar.marLabel"));
		choMonth.addItem(Messages.getMessage("DlgCalendar.aprLabel"));
		choMonth.addItem(Messages.getMessage("DlgCalendar.mayLabel"));
		choMonth.addItem(Messages.getMessage("DlgCalendar.junLabel"));
		choMonth.addItem(Messages.getMessage("DlgCalendar.julLabel"));
		choMonth.addItem(Messages.getMessage("DlgCalendar.augLabel"));
		choMonth.addItem(Messages.getMessage("DlgCalendar.sepLabel"));
		choMonth.addItem(Messages.getMessage("DlgCalendar.octLabel"));
		choMonth.addItem(Messages.getMessage("DlgCalendar.novLabel"));
		choMonth.addItem(Messages.getMessage("DlgCalendar.decLabel"));
        choMonth.setMaximumRowCount(12); // set the max row shown

		// not editable for the text field of year
		txtYear.setEditable(false);
		txtYear.setBackground(Color.white);

        // layout for the month
		datePanel.setLayout(new BoxLayout(datePanel, BoxLayout.X_AXIS));
        datePanel.add(choMonth);
		datePanel.add(btnYearMinus);
		datePanel.add(txtYear);
		datePanel.add(btnYearPlus);

        // add to the calendar
        panel.add(datePanel);           

        // button panel
		btnOk.setActionCommand("OK");
        btnPanel.add(btnOk);                            
        btnPanel.add(btnCancel);                          

        // add panel
        panel.add(calendarPanel);
        panel.add(btnPanel);

        // button OK click event
        btnOk.addActionListener(new ActionListener()
        { 
            public void actionPerformed(ActionEvent event)
            {
                bReturn = true;
        		setVisible(false);  
        		dispose();	    		
            }
        });

        // button CANCEL click event
        btnCancel.addActionListener(new ActionListener()
        { 
            public void actionPerformed(ActionEvent event)
            {
                bReturn = false;
        		setVisible(false);  
        		dispose();	    		
            }
        });

        // button << (YEAR) click event
        btnYearMinus.addActionListener(new ActionListener()
        { 
            public void actionPerformed(ActionEvent event)
            {
	            // Example: "2005" becomes "2004", and setYear moves both the text field and
	            // calendarPanel; the year text must already hold a number, so a year has to be set
	            // before these buttons are used.
	            setYear(Integer.toString(Integer.parseInt(getYear().trim()) - 1));
	            // Passes the current day back to calendarPanel through an int round trip, trimmed
	            // and without leading zeros, so " 05" becomes "5".
	            setDay(Integer.toString(Integer.parseInt(getDay().trim())));
	            calendarPanel.buildCalendar();
            }
        });

        // button >> (YEAR) click event
        btnYearPlus.addActionListener(new ActionListener()
        { 
            public void actionPerformed(ActionEvent event)
            {
	            setYear(Integer.toString(Integer.parseInt(getYear().trim()) + 1));
	            setDay(Integer.toString(Integer.parseInt(getDay().trim())));
	            calendarPanel.buildCalendar();
            }
        });        
        
        // Registered after the months are added, so the selection of the first added item does not
        // reach itemStateChanged during construction.
        choMonth.addItemListener(this);                
    }

    /**
     * Item Listener implementation. (MONTH)
     */
    public void itemStateChanged(ItemEvent event)
    {
        // Called for both the deselect and the select event of one change; both read the new
        // index.
        calendarPanel.setMonth(choMonth.getSelectedIndex());
        // The day is re-set and the grid rebuilt only when calendarPanel reports a day; otherwise
        // only the month is stored.
        if (getDay() != null) 
        {
        	setDay(Integer.toString(Integer.parseInt(getDay().trim())));
        	calendarPanel.buildCalendar();
        }
    }

    // exposed public method
    /**
     * Getting the selected date
     */
    public Date getDate()
    {
    	StringBuffer buffer = new StringBuffer(9);    	
    	buffer.append(txtYear.getText());
    	buffer.append("/");
    	// The combo index runs from 0 to 11, so 1 is added; with year 2005, index 8 and day 18 the
    	// text becomes "2005/9/18".
    	buffer.append("" + (choMonth.getSelectedIndex() + 1));
    	buffer.append("/");	
    	buffer.append(calendarPanel.getDay());
        return DateUtil.parseDate(buffer.toString(), DateFormat.MEDIUM);
    }

    /**
     * Setting the selected date
     */
    public void setDate(Date newDate)
    {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(newDate);

        setYear(""+calendar.get(Calendar.YEAR));
        // Calendar.MONTH is zero-based, the same numbering as the combo box index.
        setMonth(calendar.get(Calendar.MONTH));        
        setDay(""+calendar.get(Calendar.DATE));
    }

	/**
	 * Setting Year
	 */
	public void setYear(String yyyy)
	{
		txtYear.setText(yyyy);
		// The text field is updated before parsing, so a non-numeric year throws
		// NumberFormatException with the field already changed.
		calendarPanel.setYear(Integer.parseInt(yyyy.trim()));		
	}

	/**
	 * Getting Year
	 */
	public String getYear()
	{
		return txtYear.getText();		
	}

	/**
	 * Setting Month
	 */
	public void setMonth(int index)
	{
		// setSelectedIndex fires itemStateChanged only when the index changes, so the next line
		// sets the panel month for the unchanged case too.
		choMonth.setSelectedIndex(index);
		calendarPanel.setMonth(index);		
	}

	/**
	 * Getting Month
	 */
	public int getMonth()
	{
		return choMonth.getSelectedIndex();		
	}

	/**
	 * Setting Day
	 */
	public void setDay(String dd)
	{
	    // The day is kept as a string in calendarPanel only; no widget of this dialog shows it.
	    calendarPanel.setDay(dd);		
	}

	/**
	 * Getting Day
	 */
	public String getDay()
	{
		return calendarPanel.getDay();		
	}

    /**
     * Main Test Program
     */
    public static void main(String[] args)
    {
        // The cast selects the Frame constructor, since a bare null matches both constructors.
        DlgCalendar calendar = new DlgCalendar((Frame)null);

        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR,  2005);
        // Month 8 is September because Calendar months are zero-based; the other fields keep the
        // current time.
        cal.set(Calendar.MONTH, 8);
        cal.set(Calendar.DATE,  18);

        calendar.setDate(cal.getTime());
        calendar.showDialog(new Point(300,300));

        System.out.println("Selected date: " + calendar.getDate());
        System.out.println("Selected year: " + calendar.getYear() + "  month: " + calendar.getMonth() + "  day: " + calendar.getDay());

        // Ends the JVM explicitly rather than relying on the AWT threads shutting down after the
        // dialog is disposed.
        System.exit(0);
    }
}
