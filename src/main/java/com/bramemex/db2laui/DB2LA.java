/*
 * Builds and drives a panel for analysing DB2 logs, hosted by a frame, by a dialog, or by a dialog
 * acting as a URID finder for one fixed tablespace or table. Each constructor records its host and
 * calls initApp, which reads saved defaults from an ini properties file, places labels, fields and
 * check boxes at absolute coordinates, and registers listeners. setButtonBarPanel must be called
 * before any Start, Stop, mouse or status event arrives, because those handlers use the button
 * bar. On Start, runDb2la turns the filters into a LogAnalyzer, opens a CLI connection if none is
 * held, and runs the analysis on a LogAnalyzerThread, which reports back through
 * logAnalyzerFinished or logAnalyzerException on the event thread. performExit closes the host,
 * unregisters from UIDirectorUtility and writes the current settings back to the ini file.
 */
package com.bramemex.db2laui;

import com.bramemex.db2.CLIConnection;
import com.bramemex.db2.DB2Info;
import com.bramemex.db2.JNIUIEvent;
import com.bramemex.db2.JavaUIListener;
import com.bramemex.db2.LogAnalyzer;
import com.bramemex.db2.Logger;
import com.bramemex.db2.UIDirectorUtility;
import com.bramemex.util.misc.DateUtil;
import com.bramemex.util.misc.EclipseHelp;
import com.bramemex.util.misc.Launcher;
import com.bramemex.util.misc.StringUtil;
import com.bramemex.util.ui.DateTextField;
import com.bramemex.util.ui.DlgCalendar;
import com.bramemex.util.ui.TimeTextField;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.text.DateFormat;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.Random;
import java.util.StringTokenizer;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * The Java based DB2 Log Analysis Tool Core.
 */
public class DB2LA
    extends Container
    implements ActionListener, ItemListener, MouseListener, JavaUIListener {

	private static final String copyright_notice = "Licensed Materials - Property of Example Corp.5724-H93(c) Copyright Example Corp. 2002, 2005 All Rights Reserved. (c) Copyright Sample Software, Inc. 2002, 2005 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$

	/**
	 * Prefixed to every name passed to getImageResource, so image names resolve from the root of
	 * the class path rather than relative to the class's package.
	 */
	public static final String IMAGE_RESOURCE_PATH = "/"; //$NON-NLS-1$

	/**
	 * Object type codes for the URID finder constructor. Frame and dialog instances never set
	 * objectType, so it stays 0 (TABLESPACE), but they only read it inside URID finder branches.
	 */
	public static final int DATABASE      = -1;
	public static final int TABLESPACE    =  0;
	public static final int TABLE         =  1;

	/**
	 * Filled at the start of initApp; strOsName must be set before loadProperties runs, since
	 * isWindowsOs reads it to choose the ini file location.
	 */
	private String strJavaVersion;
	private String strOsName;
	
	/**
	 * When true, performExit ends the whole JVM with status 0 after saving settings.
	 */
	private boolean bShutdownJvmOnExit;

    /**
     * Filled from the ini file by loadProperties and written back in full by saveProperties. The
     * file is resolved once and then reused for the save.
     */
    private Properties dblaProperties = new Properties();
    private File dblaPropertiesFile;
    
    /**
     * Credentials used only when runDb2la has to open its own connection because no CLIConnection
     * has been supplied.
     */
    private String strUseridConnection;
    private String strPasswordConnection;
    
	private Connection sqlConnection;
	/**
	 * A null value here is what makes runDb2la connect on Start; once set, every later run reuses
	 * it.
	 */
	private CLIConnection cliConn;
	
    private JLabel lblStartDate = new JLabel(Messages.getString("DB2LA.startDateLabel"), SwingConstants.LEFT); //$NON-NLS-1$
    private JLabel lblStartTime = new JLabel(Messages.getString("DB2LA.startTimeLabel"), SwingConstants.LEFT); //$NON-NLS-1$
    private JLabel lblEndDate = new JLabel(Messages.getString("DB2LA.endDateLabel"), SwingConstants.LEFT); //$NON-NLS-1$
    private JLabel lblEndTime = new JLabel(Messages.getString("DB2LA.endTimeLabel"), SwingConstants.LEFT); //$NON-NLS-1$
    private JLabel lblDatabase = new JLabel(Messages.getString("DB2LA.databaseLabel"), SwingConstants.LEFT); //$NON-NLS-1$
    private JLabel lblNodegroup = new JLabel(Messages.getString("DB2LA.partitionGroupLabel"), SwingConstants.LEFT);	
    private JLabel lblUserId = new JLabel(Messages.getString("DB2LA.authidLabel"), SwingConstants.LEFT); //$NON-NLS-1$
    private JLabel lblTableOwner = new JLabel(Messages.getString("DB2LA.tableOwnerLabel"), SwingConstants.LEFT); //$NON-NLS-1$
    private JLabel lblTableName = new JLabel(Messages.getString("DB2LA.tableNameLabel"), SwingConstants.LEFT); //$NON-NLS-1$
    private JLabel lblTablespace = new JLabel(Messages.getString("DB2LA.tableSpaceNameLabel"), SwingConstants.LEFT); //$NON-NLS-1$
    private JLabel lblDefiner = new JLabel(Messages.getString("DB2LA.definerLabel"), SwingConstants.LEFT);
    private JLabel lblURID = new JLabel(Messages.getString("DB2LA.uridLabel"), SwingConstants.LEFT); //$NON-NLS-1$
    private JLabel lblLSN = new JLabel(Messages.getString("DB2LA.lsnLabel"), SwingConstants.LEFT); //$NON-NLS-1$

    /**
     * The two radios below share this group, so exactly one report mode is selected; filtered mode
     * is the initial choice.
     */
    private ButtonGroup groupReportMode = new ButtonGroup();    
    private JRadioButton radioFilter = new JRadioButton(Messages.getString("DB2LA.reportOptionsLabel"), true); //$NON-NLS-1$
    private JRadioButton radioComplete = new JRadioButton(Messages.getString("DB2LA.completeReportLabel"), false); //$NON-NLS-1$  
    
    /**
     * Created in initApp with non-lenient date and time formats, so they cannot be used before the
     * constructor finishes.
     */
    private DateTextField txtStartDate;
    private TimeTextField txtStartTime;
    private DateTextField txtEndDate;
    private TimeTextField txtEndTime;
    
    /**
     * Each "..." button opens the calendar for the date field beside it, routed through the
     * "StartDate" and "EndDate" action commands.
     */
    private JButton btnStartDate = new JButton("..."); //$NON-NLS-1$
    private JButton btnEndDate = new JButton("..."); //$NON-NLS-1$
    
    /**
     * initApp does not place this field, but itemStateChanged enables and disables it together
     * with the other filters.
     */
    private JTextField txtNodegroup = new JTextField();    
    private JTextField txtUserId = new JTextField();      
    private JTextField txtTableOwner = new JTextField();
    private JTextField txtTableName = new JTextField();
    private JTextField txtTablespace = new JTextField();
    private JTextField txtURID = new JTextField();
    private JTextField txtLSN = new JTextField();
    
    /**
     * Initial states only; loadProperties overrides the insert, update, delete and catalog boxes
     * with saved values. The archive box is never saved.
     */
    private JCheckBox chkShowUpdates = new JCheckBox(Messages.getString("DB2LA.showUpdatesLabel"), true); //$NON-NLS-1$
    private JCheckBox chkShowDeletes = new JCheckBox(Messages.getString("DB2LA.showDeletesLabel"), true); //$NON-NLS-1$
    private JCheckBox chkShowInserts = new JCheckBox(Messages.getString("DB2LA.showInsertsLabel"), true); //$NON-NLS-1$
    private JCheckBox chkCatalog = new JCheckBox(Messages.getString("DB2LA.catalogDataLabel"), false); //$NON-NLS-1$
    private JCheckBox chkScanArchives = new JCheckBox(Messages.getString("DB2LA.updateArchiveLogDataLabel"), false); //$NON-NLS-1$
  
    /**
     * Titled boxes drawn around each control group. Each is added after the controls it surrounds,
     * so it sits below them in the container's z-order.
     */
    private BorderFrame frameReportOptions = new BorderFrame();
    private BorderFrame frameDateTime = new BorderFrame();  
    private BorderFrame frameFilters = new BorderFrame();
    
    /**
     * Round-trips through the ini file under "BackupDirectory"; no control on this panel edits it.
     */
    private String strBackupDirectory;
    
    /**
     * Extra height added to text components when not running on Windows.
     */
    public static final int TXTADJUST = 7; //NT is set as a BASE
    public static final int BTNADJUST = 3;
    
    /**
     * The thread most recently started by runDb2la; stopDb2la interrupts it, which also cancels
     * its analyzer.
     */
    private Thread logAnalyzerThread;
    private String[] logFileDirs;
    private int nodeNumber;
    
    /**
     * Host mode, one of the three constants below; it decides the title, the layout branches, the
     * calendar parent, the exit path and whether the report navigator is modal.
     */
    private int db2laType;
	public static final int DB2LA_FRAME  = 0;
	public static final int DB2LA_DIALOG = 1;
	public static final int URID_FINDER  = 2;

	/**
	 * Shows the database name and is also the value getDatabase returns and runDb2la connects to.
	 */
	private JLabel lblDbValue = new JLabel(""); //$NON-NLS-1$
	/**
	 * Read-only displays of the owner and name of the fixed object in URID finder mode.
	 */
	private JLabel lblObjectOwner = new JLabel(""); //$NON-NLS-1$
	private JLabel lblObjectName = new JLabel("");  //$NON-NLS-1$

	private int objectType;

	private DB2LAFrame db2laFrame;
	private DB2LADialog db2laDialog;
	private LogReportNavigator logReportNavigator;
	
	/**
	 * Filter values used by the last run. In URID finder mode the constructor sets the table or
	 * tablespace pair and nothing replaces it. In the other modes runDb2la copies them from the
	 * text fields on each filtered Start, so they are null until then.
	 */
	private String tableName;
	private String tableOwner;
	private String tbspDefiner;
	private String tbspName;
	private String userID;
	private String URID;
	private String LSN;
	
	private ButtonBarPanel buttonBarPanel;

	/**
	 * Constructs a new Java-Based DB2 LogAnalysis Tool (Frame-based).
	 */
	public DB2LA(DB2LAFrame db2laFrame) {
		// Frame host: records the frame as the owner of title, size and calendar parent before
		// initApp lays out the panel.
		this.db2laFrame = db2laFrame;
		this.db2laType  = DB2LA_FRAME;
		initApp();
	}

	/**
	 * Constructs a new Java-Based DB2 LogAnalysis Tool (Dialog-based).
	 */
	public DB2LA(DB2LADialog db2laDialog) {
		// Dialog host: the dialog is also told when Start is pressed, and the report navigator
		// opens modally over it.
		this.db2laDialog = db2laDialog;
		this.db2laType   = DB2LA_DIALOG;
		initApp();
	}

	/**
	 * Constructs a new Java-Based DB2 LogAnalysis Tool (URID Finder Tool).
	 */
	public DB2LA(int objectType, String tbspDefiner, String tbspName, DB2LADialog db2laDialog) {
		// For TABLE the tbspDefiner argument is stored as the table owner and tbspName as the
		// table name. For DATABASE (-1) neither pair is stored, so the finder shows no object rows
		// and passes no object filter.
		this.objectType = objectType;
		
        if (this.objectType == TABLESPACE) {
            this.tbspDefiner = tbspDefiner;
            this.tbspName = tbspName;
        } else if (this.objectType == TABLE) {
            this.tableOwner = tbspDefiner;
            this.tableName = tbspName;
        }        
        
		this.db2laDialog = db2laDialog;		
		this.db2laType = URID_FINDER;
		initApp();
	}
	
	/**
	 * Draws the main user interface.
	 */
	public void initApp() {

		// System.getProperty can throw a SecurityException under a security manager; the fallback
		// keeps both strings non-null for isWindowsOs.
		try {
			strJavaVersion = System.getProperty("java.version"); //$NON-NLS-1$
			strOsName = System.getProperty("os.name"); //$NON-NLS-1$
		} catch (Exception e) {
			strJavaVersion = Messages.getString("DB2LA.unknownLabel"); //$NON-NLS-1$
			strOsName = Messages.getString("DB2LA.unknownLabel"); //$NON-NLS-1$
		}
		
		//Properties
		loadProperties();

		// loadProperties has already run above, so the saved defaults are in the controls before
		// they are placed.
		if (db2laType == URID_FINDER) {
			db2laDialog.setTitle(Messages.getString("DB2LA.uridFinderTitle")); //$NON-NLS-1$
		} else if (db2laType == DB2LA_FRAME) {
			db2laFrame.setTitle(Messages.getString("DB2LA.logAnalysisToolTitle")); //$NON-NLS-1$
		} else if (db2laType == DB2LA_DIALOG) {
			db2laDialog.setTitle(Messages.getString("DB2LA.logAnalysisToolTitle")); //$NON-NLS-1$
		}

		//Dimensions
		int frameWidth = 730;
		int frameHeight = 482;
		int labelWidth;
		int labelWidth2;
		int labelHeight;
		int textWidth;
		int textWidth2;
		int textHeight;
		int buttonWidth;
		int checkHeight;
		int checkWidth;
		int radioWidth;
		int horYSpace;
		int horXSpace;
		int verYSpace;
		int extWidth;
		
		// The URID finder host is 5 pixels narrower than the other two, 725 instead of 730.
		if (db2laType == URID_FINDER) {
			frameWidth = 725;
		}
		
		//JLabel width
		labelWidth = 120;
		labelWidth2 = 180;
		labelHeight = 22;

		//JText width
		textWidth = 150;
		textWidth2 = 200;
		textHeight = 22;

		//JButton width
		buttonWidth = 20;

		//Vertical space
		verYSpace = 25;

		//CheckBox width and height
		checkHeight = 20;
		checkWidth = 170;
		
		//RadioButton width
	    radioWidth = 230;

		//Horizontal and Vertical space
		horYSpace = 8;
		horXSpace = 10;
					
		//Extentions of the "Update archive logs" checkbox
		extWidth = 170;

		// Column origins, all on Windows metrics: x=20 is the left box edge, xd=20+120+10=150 the
		// left input column, xt=150+150+10=310 the right box edge, and xt2=310+180+10=500 the
		// right input column. y2=10 serves as the indent inside each box.
		int x = 20;
		int xd = x + labelWidth + horXSpace;
		int xt = xd + textWidth + horXSpace;
		int xt2 = xt + labelWidth2 + horXSpace; 
		int y1 = verYSpace;
		int yf = y1;
		int y2 = 10;

		// Non-Windows text heights grow from 22 to 29; buttons widen to 35 when Launcher reports
		// Java version 3.
		if (!isWindowsOs()) {
			//For UNIX any text components must be higher (height)
			textHeight += TXTADJUST;
			if (Launcher.getJavaVersionNumber() == 3) {
				//For UNIX any button components must be wider (width)
				buttonWidth = 35;
			}
		}

		//---------
		add(lblDatabase);
		lblDatabase.setLocation(x, y1);
		lblDatabase.setSize(labelWidth, labelHeight);		
		
        // The URID finder has no report-mode radios, so the database row is followed directly by
        // the date box; y1 moves up 2 pixels to 23.
        if (db2laType == URID_FINDER) {
            add(lblDbValue);
            lblDbValue.setLocation(xd, y1);
            lblDbValue.setSize(textWidth, textHeight);      
            
            y1 -= 2;
		} else {
            add(lblDbValue);
            lblDbValue.setLocation(xd, y1);
            lblDbValue.setSize(textWidth, textHeight);         
        	
			// Filtered mode: y1=25+22+16=63 becomes the top of the report-options box, and the
			// radios sit at y=87 and y=114.
			y1 += labelHeight + 2 * horYSpace;
    		yf = y1;

            y1 += 3 * horYSpace;
    		add(radioFilter);
    		radioFilter.setLocation(x + y2, y1);
    		radioFilter.setSize(radioWidth, checkHeight);
    		
    		// Both radios report to itemStateChanged, which looks only at radioComplete, so the
    		// deselect and select events of one click leave the same final state.
    		radioFilter.addItemListener(this);
    				
    		y1 += labelHeight + 5;
    		add(radioComplete);
    		radioComplete.setLocation(x + y2, y1);
    		radioComplete.setSize(radioWidth, checkHeight);      		
    		
    		radioComplete.addItemListener(this);
            
            groupReportMode.add(radioFilter);
            groupReportMode.add(radioComplete);
			
			add(frameReportOptions);
			frameReportOptions.setLocation(x, yf);
			// Box is 120+150+10=280 wide and 2*(20+8)+4*8=88 tall, enough for the two radio rows.
			frameReportOptions.setSize(textWidth + labelWidth + horXSpace, 2 * (checkHeight + horYSpace) + 4 * horYSpace);
			frameReportOptions.setTitle(Messages.getString("DB2LA.reportOptionsTitle")); //$NON-NLS-1$
			frameReportOptions.setVisible(true);    		
		}

		// The date box starts 48 pixels below the last control row and its first row sits 32
		// pixels further down. In frame or dialog mode that gives yf=114+48=162 and y1=194; in
		// URID mode it gives yf=71 and y1=103.
		yf = y1 + 6 * horYSpace;
		y1 = yf + 4 * horYSpace;
		
		add(lblStartDate);
		lblStartDate.setLocation(x + y2, y1);
		lblStartDate.setSize(labelWidth, labelHeight);

		// Non-lenient formats reject values such as a month of 13 instead of rolling them into the
		// next year.
		DateFormat dfShort = DateUtil.getDateFormat(DateUtil.MINI_LOG);
		dfShort.setLenient(false);
		DateFormat dfLong = DateUtil.getTimeFormat(DateUtil.MINI_LOG);
		dfLong.setLenient(false);

		txtStartDate = new DateTextField(dfShort);
		add(txtStartDate);
		txtStartDate.setLocation(xd, y1);
		// The field is 150-(20+20)=110 wide and the "..." button starts right after it at xd+110.
		// Field plus button end 20 pixels inside the input column, matching the box's right
		// padding.
		txtStartDate.setSize(textWidth - (y2 * 2 + buttonWidth), textHeight);

		add(btnStartDate);
		btnStartDate.setLocation(xd + textWidth - (y2 * 2 + buttonWidth), y1);
		btnStartDate.setSize(buttonWidth, textHeight);
		btnStartDate.setActionCommand("StartDate"); //$NON-NLS-1$

		// Rows in the date box are spaced labelHeight+horYSpace = 30 pixels apart.
		y1 += labelHeight + horYSpace;
		add(lblStartTime);
		lblStartTime.setLocation(x + y2, y1);
		lblStartTime.setSize(labelWidth, labelHeight);

		txtStartTime = new TimeTextField(dfLong);
		add(txtStartTime);
		txtStartTime.setLocation(xd, y1);
		txtStartTime.setSize(textWidth - (y2 * 2), textHeight);

		y1 += labelHeight + horYSpace;
		add(lblEndDate);
		lblEndDate.setLocation(x + y2, y1);
		lblEndDate.setSize(labelWidth, labelHeight);

		txtEndDate = new DateTextField(dfShort);
		add(txtEndDate);
		txtEndDate.setLocation(xd, y1);
		txtEndDate.setSize(textWidth - (y2 * 2 + buttonWidth), textHeight);

		add(btnEndDate);
		btnEndDate.setLocation(xd + textWidth - (y2 * 2 + buttonWidth), y1);
		btnEndDate.setSize(buttonWidth, textHeight);
		btnEndDate.setActionCommand("EndDate"); //$NON-NLS-1$

		y1 += labelHeight + horYSpace;
		add(lblEndTime);
		lblEndTime.setLocation(x + y2, y1);
		lblEndTime.setSize(labelWidth, labelHeight);

		txtEndTime = new TimeTextField(dfLong);
		add(txtEndTime);
		txtEndTime.setLocation(xd, y1);
		txtEndTime.setSize(textWidth - y2 * 2, textHeight);

		add(frameDateTime);
		frameDateTime.setLocation(x, yf);
		// Height 4*30+7*8-1=175 covers the four date and time rows plus title and padding.
		frameDateTime.setSize(textWidth + labelWidth + horXSpace, 4 * (labelHeight + horYSpace) + 7 * horYSpace - 1);
		frameDateTime.setTitle(Messages.getString("DB2LA.logDateTimeTitle")); //$NON-NLS-1$
		frameDateTime.setVisible(true);    		

		//---------
		y1 = verYSpace;
		
		add(chkScanArchives);
		chkScanArchives.setLocation(xt + y2, y1);
		// The archive box is 170+170=340 wide so its longer label is not clipped.
		chkScanArchives.setSize(checkWidth + extWidth, checkHeight);

		y1 += labelHeight + horYSpace;
        
        // Top of the filter box per mode. A URID finder for the whole database gives
        // yf=25+80-2=103 and first row y1=129; one for an object gives yf=71 and y1=89. Other
        // modes, with y1=55 from the previous row, give yf=63 and y1=87.
        if (db2laType == URID_FINDER) {
    		if (objectType == DATABASE) {
    			yf = verYSpace + 10 * horYSpace - 2;
    			y1 = verYSpace + 13 * horYSpace ;
    		} else {
    			yf = verYSpace + 6 * horYSpace - 2;
    			y1 = verYSpace + 8 * horYSpace;
    		}        
        } else {
        	yf = y1 + horYSpace;
        	
        	y1 = yf + 3 * horYSpace;
        }
		
		add(chkShowUpdates);
		chkShowUpdates.setLocation(xt + y2, y1);
		chkShowUpdates.setSize(checkWidth, checkHeight);

        // The URID finder stacks updates, deletes and inserts in one column. Other modes put
        // deletes in a second column at xt+10+170+10=500, level with the right input column.
        if (db2laType == URID_FINDER) {
			y1 += labelHeight + 5;
			
			add(chkShowDeletes);
			chkShowDeletes.setLocation(xt + y2, y1);
			chkShowDeletes.setSize(checkWidth, checkHeight);        	
        } else {
			add(chkShowDeletes);
			chkShowDeletes.setLocation(xt + y2 + checkWidth + horXSpace, y1);
			chkShowDeletes.setSize(checkWidth, checkHeight) ;       	
        }       

		y1 += labelHeight + 5;
		
		add(chkShowInserts);
		chkShowInserts.setLocation(xt + y2, y1);
		chkShowInserts.setSize(checkWidth, checkHeight);

        // Adds the row below inserts in URID mode only; the other modes use the inserts row for
        // the catalog box.
        if (db2laType == URID_FINDER) {
        	y1 += labelHeight + 5;
        }
        
		// Outside URID mode the object filters are editable text fields. In URID mode the fixed
		// object is shown in read-only labels, and a DATABASE finder shows neither pair.
		if (db2laType != URID_FINDER) {
			add(chkCatalog);
			chkCatalog.setLocation(xt + y2 + checkWidth + horXSpace, y1);
			chkCatalog.setSize(checkWidth, checkHeight);      
			
			// The gap after the check-box rows is 32 pixels, slightly larger than the 30-pixel
			// field spacing.
			y1 += labelHeight + 2 * 5;
			add(lblTablespace);
			lblTablespace.setLocation(xt + y2, y1);
			lblTablespace.setSize(labelWidth2, labelHeight);

			add(txtTablespace);
			txtTablespace.setLocation(xt2, y1);
			txtTablespace.setSize(textWidth2 - y2 * 2, textHeight);



			y1 += labelHeight + horYSpace;
			add(lblTableOwner);
			lblTableOwner.setLocation(xt + y2, y1);
			lblTableOwner.setSize(labelWidth2, labelHeight);

			add(txtTableOwner);
			txtTableOwner.setLocation(xt2, y1);
			txtTableOwner.setSize(textWidth2 - y2 * 2, textHeight);

			y1 += labelHeight + horYSpace;
			add(lblTableName);
			lblTableName.setLocation(xt + y2, y1);
			lblTableName.setSize(labelWidth2, labelHeight);

			add(txtTableName);
			txtTableName.setLocation(xt2, y1);
			txtTableName.setSize(textWidth2 - y2 * 2, textHeight);
		} else {
            // The same owner and name labels serve both object kinds; only their captions and the
            // stored values differ.
            if (objectType == TABLE) {
                add(lblTableOwner);
                lblTableOwner.setLocation(xt + y2, y1);
                lblTableOwner.setSize(labelWidth2, labelHeight);

                lblObjectOwner.setText(tableOwner);
                add(lblObjectOwner);
                lblObjectOwner.setLocation(xt2, y1);
                lblObjectOwner.setSize(textWidth2 - y2 * 2, textHeight);
            } else if (objectType == TABLESPACE) {
                add(lblDefiner);
                lblDefiner.setLocation(xt + y2, y1);
                lblDefiner.setSize(labelWidth2, labelHeight);

                lblObjectOwner.setText(tbspDefiner);
                add(lblObjectOwner);
                lblObjectOwner.setLocation(xt2, y1);
                lblObjectOwner.setSize(textWidth2 - y2 * 2, textHeight);
            }
            
			y1 += labelHeight + horYSpace;
            if (objectType == TABLE) {
                add(lblTableName);
                lblTableName.setLocation(xt + y2, y1);
                lblTableName.setSize(labelWidth2, labelHeight);
                
                lblObjectName.setText(tableName);
                add(lblObjectName);
                lblObjectName.setLocation(xt2, y1);
                lblObjectName.setSize(textWidth2 - y2 * 2, textHeight);
            } else if (objectType == TABLESPACE) {
                add(lblTablespace);
                lblTablespace.setLocation(xt + y2, y1);
                lblTablespace.setSize(labelWidth2, labelHeight);
                
                lblObjectName.setText(tbspName);
                add(lblObjectName);
                lblObjectName.setLocation(xt2, y1);
                lblObjectName.setSize(textWidth2 - y2 * 2, textHeight);
            }
		}

		// User id, URID and LSN filters exist only outside URID mode, which is why runDb2la reads
		// those fields only in that case.
		y1 += labelHeight + horYSpace;
        if (db2laType != URID_FINDER) {
    		add(lblUserId);
    		lblUserId.setLocation(xt + y2, y1);
    		lblUserId.setSize(labelWidth2, labelHeight);
    
    		add(txtUserId);
    		txtUserId.setLocation(xt2, y1);
    		txtUserId.setSize(textWidth2 - y2 * 2, textHeight);
    
    		y1 += labelHeight + horYSpace;
    		add(lblURID);
    		lblURID.setLocation(xt + y2, y1);
    		lblURID.setSize(labelWidth2, labelHeight);
    
    		add(txtURID);
    		txtURID.setLocation(xt2, y1);
    		txtURID.setSize(textWidth2 - y2 * 2, textHeight);
    		
			y1 += labelHeight + horYSpace;
			add(lblLSN);
			lblLSN.setLocation(xt + y2, y1);
			lblLSN.setSize(labelWidth2, labelHeight);
    
			add(txtLSN);
			txtLSN.setLocation(xt2, y1);
			txtLSN.setSize(textWidth2 - y2 * 2, textHeight);
        }

		add(frameFilters);
		// Filter box sizes: a DATABASE finder gets 280 by 4*30+24-1=143, an object finder 390 by
		// 120+56=176, and frame or dialog mode 390 by 7*30+64=274.
		frameFilters.setLocation(xt, yf);
        if (db2laType == URID_FINDER) {
    		if (objectType == DATABASE) {
    			frameFilters.setSize(textWidth + labelWidth + horXSpace, 
    					4 * (labelHeight + horYSpace) + 3 * horYSpace - 1);
    		} else {
    			frameFilters.setSize(textWidth2 + labelWidth2 + horXSpace, 
    					4 * (labelHeight + horYSpace) + 7 * horYSpace);
    		}
    	} else {
    		frameFilters.setSize(textWidth2 + labelWidth2 + horXSpace, 
    				7 * (labelHeight + horYSpace) + 8 * horYSpace);
    	}
        frameFilters.setTitle(Messages.getString("DB2LA.logFiltersTitle")); //$NON-NLS-1$
		frameFilters.setVisible(true);

        if (db2laType == URID_FINDER) {
    		if (objectType == DATABASE) {
    			y2 = yf + 4 * (labelHeight + horYSpace) + 4 * horYSpace;    	 
    		} else {
    			y2 = yf + 3 * (checkHeight + horYSpace) + 2 * (labelHeight + horYSpace) + 5 * horYSpace;
    		}
    	} else {
    		y2 = yf + 9 * (labelHeight + horYSpace) + horYSpace;
    	}

		// These calendar buttons report to actionPerformed through their "StartDate" and "EndDate"
		// commands.
		btnStartDate.addActionListener(this);
		btnEndDate.addActionListener(this);

	    //default parameters
	    UIDirectorUtility.addListener(this);

        // The UIDirectorUtility registration above is what delivers status and prompt events to
        // this object; performExit and finalize undo it. The defaults below cover today from
        // midnight up to the moment the panel was built, because dates and times are not saved in
        // the ini file.
        Date today = new Date();
	    txtStartDate.setDate(today);
	    txtEndDate.setDate(today);   
	    txtStartTime.setText("00:00:00"); //$NON-NLS-1$
	    txtEndTime.setTime(today);

		// The host is sized last, after every child has its bounds.
		if (db2laType == URID_FINDER) {
			db2laDialog.setSize(frameWidth, frameHeight);
		} else if (db2laType == DB2LA_FRAME) {
			db2laFrame.setSize(frameWidth, frameHeight);
		} else if (db2laType == DB2LA_DIALOG) {
			db2laDialog.setSize(frameWidth, frameHeight);
		}
	}

	/**
	 * Gets the image resource. 
	 * @param clazz the class whose classloader should load the image
	 * @param resource path name of the image to load
	 * @return the requested image
	 */
	public static Image getImageResource(Class clazz, String resource) {
		// Loads the whole resource into memory and lets the toolkit decode it. A missing resource
		// makes getResourceAsStream return null; the resulting exception, like any read failure,
		// is logged and the method returns null.
		try {
			resource = IMAGE_RESOURCE_PATH + resource;
			InputStream stream = clazz.getResourceAsStream(resource);
			try {
				return Toolkit.getDefaultToolkit().createImage(stream.readAllBytes());
			} finally {
				stream.close();
			}
		} catch (Exception e) {
			Logger.getRootLogger().error("getImageResource() - Cannot load '" + //$NON-NLS-1$
				resource + "' with class '" + clazz.getName() + "'.", e); //$NON-NLS-1$ //$NON-NLS-2$
			return null;
		}
	}

	/**
	 * Loads default parameters for the user interface.
	 */
    private boolean loadProperties() {
        // On Windows the ini file is resolved against the working directory, elsewhere against the
        // user's home directory. A missing file leaves every control at the defaults given below,
        // and any exception returns false, which initApp ignores.
        try {
            if (dblaPropertiesFile == null) {
                if (isWindowsOs()) {
                    dblaPropertiesFile = new File("dblajava.ini"); //$NON-NLS-1$
                } else {
                    dblaPropertiesFile = new File(System.getProperty("user.home") + System.getProperty("file.separator") + "dblajava.ini"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                }
            }

            if (dblaPropertiesFile.exists()) {
                FileInputStream fis = new FileInputStream(dblaPropertiesFile);
                dblaProperties.load(fis);
                fis.close();
            }
            
            // Both modes take the database name from the same key; it lands in the label that
            // getDatabase reads.
            if (db2laType == URID_FINDER) {
            	lblDbValue.setText(dblaProperties.getProperty("Database","")); //$NON-NLS-1$ //$NON-NLS-2$
            } else {
            	lblDbValue.setText(dblaProperties.getProperty("Database","")); //$NON-NLS-1$ //$NON-NLS-2$
            }
            setBackupDirectory(dblaProperties.getProperty("BackupDirectory","")); //$NON-NLS-1$ //$NON-NLS-2$

            // Boolean.valueOf yields true only for "true" in any case, so any other stored text
            // unchecks the box.
            chkShowInserts.setSelected(Boolean.valueOf(dblaProperties.getProperty("ShowInserts","true")).booleanValue()); //$NON-NLS-1$ //$NON-NLS-2$
            chkShowUpdates.setSelected(Boolean.valueOf(dblaProperties.getProperty("ShowUpdates","true")).booleanValue()); //$NON-NLS-1$ //$NON-NLS-2$
            chkShowDeletes.setSelected(Boolean.valueOf(dblaProperties.getProperty("ShowDeletes","true")).booleanValue()); //$NON-NLS-1$ //$NON-NLS-2$
            chkCatalog.setSelected(Boolean.valueOf(dblaProperties.getProperty("ShowCatalog", "false")).booleanValue());          
                                    
            // The text fields are filled even in URID mode, where they are never placed;
            // saveProperties then writes them back unchanged.
            txtTablespace.setText(dblaProperties.getProperty("Tablespace","")); //$NON-NLS-1$ //$NON-NLS-2$
            txtTableOwner.setText(dblaProperties.getProperty("TableOwner","")); //$NON-NLS-1$ //$NON-NLS-2$
            txtTableName.setText(dblaProperties.getProperty("TableName","")); //$NON-NLS-1$ //$NON-NLS-2$
            txtUserId.setText(dblaProperties.getProperty("UserId","")); //$NON-NLS-1$ //$NON-NLS-2$

            return true;
                
        } catch (Exception e) {
            return false;
        }

    }

	/**
	 * Saves current parameters to the configuration file, if possible.
	 */
    private void saveProperties() {
        // Every key is taken from the current controls, so the saved file mirrors the panel at
        // exit.
        try {
            dblaProperties.put("Database", getDatabase()); //$NON-NLS-1$
            dblaProperties.put("BackupDirectory", getBackupDirectory()); //$NON-NLS-1$

            dblaProperties.put("ShowInserts", (chkShowInserts.isSelected() ? "true" : "false"));  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            dblaProperties.put("ShowUpdates", (chkShowUpdates.isSelected() ? "true" : "false"));  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            dblaProperties.put("ShowDeletes", (chkShowDeletes.isSelected() ? "true" : "false"));  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            dblaProperties.put("ShowCatalog", (chkCatalog.isSelected() ? "true" : "false"));   //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            dblaProperties.put("Tablespace", txtTablespace.getText()); //$NON-NLS-1$
            dblaProperties.put("TableOwner", txtTableOwner.getText()); //$NON-NLS-1$
            dblaProperties.put("TableName", txtTableName.getText()); //$NON-NLS-1$
            dblaProperties.put("UserId", txtUserId.getText()); //$NON-NLS-1$

			// store rewrites the whole file, with the tool title as its header comment. A write
			// failure is only logged; the user sees no message.
			FileOutputStream fos = new FileOutputStream(dblaPropertiesFile);
            dblaProperties.store(fos, Messages.getString("DB2LA.logAnalysisToolTitle")); //$NON-NLS-1$
            fos.close();
        } catch (Exception e) {
            Logger.getRootLogger().error(Messages.getString("DB2LA.propertiesFileSaveError"), e); //$NON-NLS-1$
        }
    }
    
	/**
	 * Gets the java.version from the system properties.
	 * @return java.version from the system properties
	 */
	public String getJavaVersion() {
		return strJavaVersion;
	}

	/**
	 * Gets the os.name from the system properties.
	 * @return os.name from the system properties
	 */
	public String getOsName() {
		return strOsName;
	}

	/**
	 * Gets true if the program is running under MS Windows.
	 * @return true if Windows OS is detected, false otherwise
	 */
	public boolean isWindowsOs() {
		// Case-insensitive prefix test, so any os.name starting with "Windows" counts.
		return (strOsName.toUpperCase().startsWith("WINDOWS")); //$NON-NLS-1$
	}
    
	/**
	 * Invoked when an action occurs.
	 * @param e the ActionEvent to respond to
	 */
	public void actionPerformed(ActionEvent e) {
		// Dispatches on the action command. "Start", "Stop", "Help" and "Exit" arrive from the
		// button bar and the two date commands from the "..." buttons.
		String action = e.getActionCommand();
		if (action.equals("Start")) { //$NON-NLS-1$
		    if (isFieldsValid()) {
				//Verify data
				runDb2la();
		    }

            // Dialog hosts are told Start was pressed even when validation failed or runDb2la
            // returned early.
            if (db2laType != DB2LA_FRAME) {
				db2laDialog.setStartPressed(true);
            }
		} else if (action.equals("Stop")) { //$NON-NLS-1$
			stopDb2la();
		} else if (action.equals("Exit")) { //$NON-NLS-1$
			performExit();
		} else if (action.equals("Help")) { //$NON-NLS-1$
			performHelp();
		} else if (action.equals("StartDate")) { //$NON-NLS-1$
			// The calendar opens only when the field's current text is a valid date; otherwise the
			// user is told and the field is selected for retyping.
			if (txtStartDate.verify()) {
				showCalendar(txtStartDate, btnStartDate);
			} else {
				JOptionPane.showMessageDialog(this, Messages.getString("DB2LA.wrongDateError"), Messages.getString("DB2LA.logAnalysisTitle"), JOptionPane.INFORMATION_MESSAGE); //$NON-NLS-1$ //$NON-NLS-2$
				txtStartDate.requestFocus();
				txtStartDate.selectAll();
			}
		} else if (action.equals("EndDate")) { //$NON-NLS-1$
			if (txtEndDate.verify()) {
				showCalendar(txtEndDate, btnEndDate);
			} else {
				JOptionPane.showMessageDialog(this, Messages.getString("DB2LA.wrongDateError"), Messages.getString("DB2LA.logAnalysisTitle"), JOptionPane.INFORMATION_MESSAGE); //$NON-NLS-1$ //$NON-NLS-2$
				txtEndDate.requestFocus();
				txtEndDate.selectAll();
			}
		}
	}

	/**
	 * Perform some additional helper checks on entered values.
	 */
	private boolean isFieldsValid() {
		// Checks start date, end date, start time and end time in that order and stops at the
		// first failure, so the user sees at most one message per Start.
		boolean isValid = true;

		if (!txtStartDate.verify()) {
			isValid = false;
			JOptionPane.showMessageDialog(this, Messages.getString("DB2LA.wrongDateError"), Messages.getString("DB2LA.logAnalysisTitle"), JOptionPane.INFORMATION_MESSAGE); //$NON-NLS-1$ //$NON-NLS-2$
			txtStartDate.requestFocus();
			txtStartDate.selectAll();
		} else if (!txtEndDate.verify()) {
			isValid = false;
			JOptionPane.showMessageDialog(this, Messages.getString("DB2LA.wrongDateError"), Messages.getString("DB2LA.logAnalysisTitle"), JOptionPane.INFORMATION_MESSAGE); //$NON-NLS-1$ //$NON-NLS-2$
			txtEndDate.requestFocus();
			txtEndDate.selectAll();
		} else if (!txtStartTime.verify()) { 
			isValid = false;
			JOptionPane.showMessageDialog(this, Messages.getString("DB2LA.wrongTimeError"), Messages.getString("DB2LA.logAnalysisTitle"), JOptionPane.INFORMATION_MESSAGE); //$NON-NLS-1$ //$NON-NLS-2$
			txtStartTime.requestFocus();
			txtStartTime.selectAll();
		} else if (!txtEndTime.verify()) {
			isValid = false;
			JOptionPane.showMessageDialog(this, Messages.getString("DB2LA.wrongTimeError"), Messages.getString("DB2LA.logAnalysisTitle"), JOptionPane.INFORMATION_MESSAGE); //$NON-NLS-1$ //$NON-NLS-2$
			txtEndTime.requestFocus();
			txtEndTime.selectAll();
		}

		return isValid;
	}

    /**
	 * Invoked when an item's state changes.  This method handles
	 * user selections on radiobuttons.
	 * @param e the ItemEvent to respond to
	 */
	public void itemStateChanged(ItemEvent e) {
		// Complete-report mode disables every filter control, the archive box included; filtered
		// mode enables them all again. txtNodegroup and lblNodegroup are toggled too, though
		// initApp does not place them.
		if (radioComplete.isSelected()) {
			txtStartDate.setEnabled(false);
			txtStartTime.setEnabled(false);
			txtEndDate.setEnabled(false);
			txtEndTime.setEnabled(false);
			txtNodegroup.setEnabled(false);
			txtUserId.setEnabled(false);
			txtTableOwner.setEnabled(false);
			txtTableName.setEnabled(false);
			txtTablespace.setEnabled(false);
			txtURID.setEnabled(false);
			txtLSN.setEnabled(false);
			
			lblStartDate.setEnabled(false);
			lblStartTime.setEnabled(false);
			lblEndDate.setEnabled(false);
			lblEndTime.setEnabled(false);
			lblNodegroup.setEnabled(false);
			lblUserId.setEnabled(false);
			lblTableOwner.setEnabled(false);
			lblTableName.setEnabled(false);
			lblTablespace.setEnabled(false);
			lblURID.setEnabled(false);
			lblLSN.setEnabled(false);
			
			chkShowUpdates.setEnabled(false);
			chkShowDeletes.setEnabled(false);
			chkShowInserts.setEnabled(false);
			chkCatalog.setEnabled(false);
			chkScanArchives.setEnabled(false);
		} else {
			txtStartDate.setEnabled(true);
			txtStartTime.setEnabled(true);
			txtEndDate.setEnabled(true);
			txtEndTime.setEnabled(true);
			txtNodegroup.setEnabled(true);
			txtUserId.setEnabled(true);
			txtTableOwner.setEnabled(true);
			txtTableName.setEnabled(true);
			txtTablespace.setEnabled(true);
			txtURID.setEnabled(true);
			txtLSN.setEnabled(true);
			
			lblStartDate.setEnabled(true);
			lblStartTime.setEnabled(true);
			lblEndDate.setEnabled(true);
			lblEndTime.setEnabled(true);
			lblNodegroup.setEnabled(true);
			lblUserId.setEnabled(true);
			lblTableOwner.setEnabled(true);
			lblTableName.setEnabled(true);
			lblTablespace.setEnabled(true);
			lblURID.setEnabled(true);
			lblLSN.setEnabled(true);
			
			chkShowUpdates.setEnabled(true);
			chkShowDeletes.setEnabled(true);
			chkShowInserts.setEnabled(true);
			chkCatalog.setEnabled(true);
			chkScanArchives.setEnabled(true);
		}
	}

	/**
	 * Invoked when the mouse button has been clicked (pressed
	 * and released) on a component.
	 * @param e the MouseEvent to respond to
	 */
	public void mouseClicked(MouseEvent e) {
	}

	/**
	 * Invoked when a mouse button has been pressed on a component.
	 * @param e the MouseEvent to respond to
	 */
	public void mousePressed(MouseEvent e) {
	}

	/**
	 * Invoked when a mouse button has been released on a component.
	 * @param e the MouseEvent to respond to
	 */
	public void mouseReleased(MouseEvent e) {
	}

	/**
	 * Invoked when the mouse enters a component.
	 * @param e the MouseEvent to respond to
	 */
	public void mouseEntered(MouseEvent e) {
		// Registered only on the Stop button. While an analysis runs Stop is enabled and the panel
		// shows a wait cursor; entering the button restores the normal cursor so it looks
		// clickable.
		if (buttonBarPanel.getBtnStop().isEnabled()) {
        	setCursor(Cursor.getDefaultCursor());
		}
	}

	/**
	 * Invoked when the mouse exits a component.
	 * @param e the MouseEvent to respond to
	 */
	public void mouseExited(MouseEvent e) {
    	// Leaving the Stop button during a run puts the wait cursor back.
    	if (buttonBarPanel.getBtnStop().isEnabled()) {
    	    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    	}
	}
	
	/**
	 * Receive notification of a prompt event.
	 * @param evt an event describing the prompt event
	 */
	public short prompt(JNIUIEvent evt) {
		// Prompts are never shown; every prompt event is answered with 0.
		return 0;
	}

	/**
	 * Receive notification of a status event.
	 * @param evt an event describing the status event
	 */
	public void status(JNIUIEvent evt) {
		// The message "DB2DetLogReport" advances the report navigator's progress bar, so a
		// navigator must exist by then. Any other message is treated as a file name and cut to its
		// last 12 characters, for example "/db2/log/S0000123.LOG" becomes "S0000123.LOG".
		String strFilename = evt.getMessage();
        if (strFilename.equals("DB2DetLogReport")){ //$NON-NLS-1$
        	logReportNavigator.incrementProgressBar();
        } else {
        	if (strFilename.length() > 12) {
        		strFilename = strFilename.substring (strFilename.length() - 12);				
        	}
			buttonBarPanel.getLblStatus().setText(Messages.getMessage("DB2LA.processingLogFileLabel",strFilename)); //$NON-NLS-1$
		}
	}
		
	/**
	 * Hides and disposes the corresponding dialog or frame, removes all listeners
	 * and saves the current parameters.
	 */
	public void performExit() {
		// Frame and dialog hosts drop their references after dispose; the URID finder keeps its
		// dialog reference.
		if (db2laType == URID_FINDER) {
			db2laDialog.setVisible(false);
			db2laDialog.dispose();
		} else if (db2laType == DB2LA_FRAME) {
			db2laFrame.setVisible(false);
			db2laFrame.dispose();
			db2laFrame = null;
		} else if (db2laType == DB2LA_DIALOG) {
			db2laDialog.setVisible(false);
			db2laDialog.dispose();
			db2laDialog = null;
		}

		//Remove all listeners
		UIDirectorUtility.removeListener(this);
		
		//Save parameters to dblajava.ini
		saveProperties();

		//Now check whether to halt jvm
		if (getShutdownJvmOnExit()) {
			// Settings are saved before this point because System.exit ends the JVM at once.
			System.exit(0);
		}
	}
	
	/**
	 * Displays the help.
	 */
	private void performHelp() {
        // The wait cursor covers the help launch, and both paths restore the default cursor.
        try {
			this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			EclipseHelp.displayHelpCommand("amaclai0");
			this.setCursor(Cursor.getDefaultCursor());
        } catch (Exception e) {
            this.setCursor(Cursor.getDefaultCursor());
			JOptionPane.showMessageDialog(this, Messages.getString("ARY1001E"), Messages.getString("DB2LA.logAnalysisTitle"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$ //$NON-NLS-2$
            Logger.getRootLogger().error(Messages.getString("ARY1001E"), e); //$NON-NLS-1$
        }
	}

	/**
	 * Shows the calendar dialog box.
	 * @param dtfDate the DateTextField input component to use
	 * @param _btnSource the JButton invoking the calendar
	 */
	public void showCalendar (DateTextField dtfDate, JButton _btnSource) {
		// The calendar's parent window follows the host type. All three host types are handled, so
		// dlgCalendar is set before use.
		DlgCalendar dlgCalendar = null;
		switch (this.db2laType) {
			case DB2LA.DB2LA_FRAME: {
				dlgCalendar = new DlgCalendar(db2laFrame);
				break;
			}
			case DB2LA.DB2LA_DIALOG: {
				dlgCalendar = new DlgCalendar(db2laDialog);
				break;
			}
			case DB2LA.URID_FINDER:{
				dlgCalendar = new DlgCalendar(db2laDialog);
			}
		}
		// The calendar opens on the field's date when it parses and on today otherwise.
		if (dtfDate.verify()) {
			dlgCalendar.setDate(dtfDate.getDate());
		} else {
			dlgCalendar.setDate(new Date());
		}

		// The field changes only when showDialog returns true; otherwise the typed date stays. The
		// dialog is placed at the button's screen position, so the button must be showing.
		if (dlgCalendar.showDialog(_btnSource.getLocationOnScreen())) {
			dtfDate.setDate(dlgCalendar.getDate());
		}
	}

	/*
	 * @return Returns the bShutdownJvmOnExit.
	 */
	public boolean getShutdownJvmOnExit() {
		return bShutdownJvmOnExit;
	}

	/**
	 * @param shutdownJvmOnExit The bShutdownJvmOnExit to set.
	 */
	public void setShutdownJvmOnExit(boolean shutdownJvmOnExit) {
		bShutdownJvmOnExit = shutdownJvmOnExit;
	}
	
	/**
	 * @return Returns true if the filtered report option is selected.
	 */
	public boolean getDateRangeUsed() {
		// True in filtered mode, false when the complete report is chosen.
		return radioFilter.isSelected();
	}
	
	/**
	 * @return Returns the database name.
	 */
	public String getDatabase() {
		return lblDbValue.getText();
	}
	
	/**
	 * @param strJdbcDriver The database name to set.
	 */
	public void setDatabase(String strJdbcDriver) {
		// Start is enabled only while a non-empty database name is shown, so the button bar must
		// already be set.
		lblDbValue.setText(strJdbcDriver);		
		if (lblDbValue.getText().length() > 0){
			buttonBarPanel.getBtnStart().setEnabled(true);	
		} else {
			buttonBarPanel.getBtnStart().setEnabled(false);
		}	

		
	}

	/**
	 * @return Return the strUseridConnection.
	 */
	public String getUseridConnection() {
		return strUseridConnection;
	}
	
	/**
	 * @param strUseridConnection The strUseridConnection to set.
	 */
	public void setUseridConnection(String strUseridConnection) {
		this.strUseridConnection = strUseridConnection;
	}
	
	/**
	 * @return Return the strPasswordConnection.
	 */
	public String getPasswordConnection() {
		return strPasswordConnection;
	}
	
	/**
	 * @param strPassword The strPasswordConnection to set.
	 */
	public void setPasswordConnection(String strPassword) {
		strPasswordConnection = strPassword;
	}
	
	/*
	 * @param strLogFileDirs
	 */
	public void setLogFileDirs(String[] strLogFileDirs) {
		this.logFileDirs = strLogFileDirs;
	}

    /**
     * @return Returns the nodeNumber.
     */
    public int getNodeNumber() {
        return nodeNumber;
    }
    /**
     * @param nodeNumber The nodeNumber to set.
     */
    public void setNodeNumber(int nodeNumber) {
        this.nodeNumber = nodeNumber;
    }
	
	/**
	 * Stores the JDBC connection; runDb2la sets it itself when it connects.
	 */
	public void setConnection(Connection uConnection) {
		this.sqlConnection = uConnection;
	}
	
	public Connection getConnection() {
		return sqlConnection;
	}
	
	/**
	 * Supplying a connection here makes runDb2la skip its own connect step and reuse this one.
	 */
	public void setCLIConnection(CLIConnection uConnection) {
		this.cliConn = uConnection;
	}
	
	public CLIConnection getCLIConnection() {
		return cliConn;
	}

	/**
	 * Sets buttonBar to display start,stop..etc buttons
	 * @param buttonBarPanel
	 */
	public void setButtonBarPanel(ButtonBarPanel buttonBarPanel) {
		// Wires this panel as listener on the bar's buttons. Calling it again on the same bar
		// registers the listeners a second time, so each click would be handled twice.
		this.buttonBarPanel = buttonBarPanel;
		// add button listeners
		addButtonListeners();
	}

	/**
	 * set listeners to the buttons that exist in buttonBarPannel
	 */
	private void addButtonListeners() {
		buttonBarPanel.getBtnStart().addActionListener(this);
		buttonBarPanel.getBtnStop().addActionListener(this);
		buttonBarPanel.getBtnHelp().addActionListener(this);
		buttonBarPanel.getBtnExit().addActionListener(this);
		// The mouse listener goes only on Stop, for the cursor switching in mouseEntered and
		// mouseExited.
		buttonBarPanel.getBtnStop().addMouseListener(this);
	}
	
	public ButtonBarPanel getButtonBarPanel(){
		return this.buttonBarPanel;
	}

	/**
	 * @return Returns the backupDirectory.
	 */
	public String getBackupDirectory() {
		return strBackupDirectory;
	}
	
	/**
	 * @param backupDirectory The backupDirectory to set.
	 */
	public void setBackupDirectory(String backupDirectory) {
		strBackupDirectory = backupDirectory;
	}
	
	/**
	 * @return Returns StartDate
	 */
	public String getStartDate() {
		// The live, trimmed field text, not the padded time runDb2la builds.
		return txtStartDate.getText().trim();
	}

	/**
	 * @return Returns StartTime
	 */
	public String getStartTime() {
		return txtStartTime.getText().trim();
	}	
    
	/**
	 * @return Returns EndDate
	 */	
	public String getEndDate() {
		return txtEndDate.getText().trim();
	}
	
	/**
	 * @return Returns EndTime
	 */	
	public String getEndTime() {
		return txtEndTime.getText().trim();
	}

	/**
	 * @return Returns Action
	 */	
	public String getAction() {
		// Joins the checked operations in the fixed order inserts, updates, deletes with ", ".
		// Inserts plus deletes gives the two labels joined by ", ", and nothing checked gives an
		// empty string.
		String action = ""; //$NON-NLS-1$
		if (chkShowInserts.isSelected()) {
			action += Messages.getString("DB2LA.insertsLabel"); //$NON-NLS-1$
		} 
		if (chkShowUpdates.isSelected()) {
			if (action.length() > 0) {
				action += ", "; //$NON-NLS-1$
			}
			action += Messages.getString("DB2LA.updates.Label"); //$NON-NLS-1$
		}
		if (chkShowDeletes.isSelected()) {
			if (action.length() > 0) {
				action += ", "; //$NON-NLS-1$
			}
			action += Messages.getString("DB2LA.deletesLabel"); //$NON-NLS-1$
		}
		return action;
	}

	/**
	 * @return Returns ShowInserts
	 */		
	public boolean getShowInserts() {
		return chkShowInserts.isSelected();
	}
	
	/**
	 * @return Returns ShowUpdates
	 */		
	public boolean getShowUpdates() {
		return chkShowUpdates.isSelected();
	}
	
	/**
	 * @return Returns ShowDeletes
	 */		
	public boolean getShowDeletes() {
		return chkShowDeletes.isSelected();
	}
	
	/**
	 * @return Returns CatalogIncluded
	 */		
	public boolean getCatalogIncluded() {
		return chkCatalog.isSelected();
	}
	
	/**
	 * @return Returns ScanArchives
	 */
	public boolean getScanArchives() {
		return chkScanArchives.isSelected();
	}
	
	/**
	 * @param bValue Enables or disables the ScanArchives check box
	 */		
	public void enableScanArchives(boolean bValue) {
		chkScanArchives.setEnabled(bValue);
	}
	
	/**
	 * @return TableSpace
	 */
	public String getTablespace() {
		// Returns the snapshot used by the last run, not the live field. It is null before the
		// first filtered Start in frame or dialog mode, while getUserId below reads the live
		// field.
		return tbspName;
	}
	
	/**
	 * @return TableOwner
	 */	
	public String getTableOwner() {
		return tableOwner;
	}
	
	/**
	 * @return TableName
	 */		
	public String getTableName() {
		return tableName;
	}
	
	/**
	 * @return UserId
	 */		
	public String getUserId() {
		return txtUserId.getText().trim();
	}
	
	/**
	 * @return URID
	 */
	public String getURID() {
		// Snapshot from the last filtered run; stays null in URID mode, which has no URID field.
		return URID;
	}
	
	/**
	 * @return LSN
	 */
	public String getLSN() {
		return LSN;
	}
		
	public JLabel getLblObjectOwner() {
		return lblObjectOwner;
	}
	
	public JLabel getLblObjectName() {
		return lblObjectName;
	}
	
    public int getDB2LAType() {
        return db2laType;
    }

    public int getObjectType(){
    	return objectType;
    }
    
	/**
	 * Set by logAnalyzerFinished after each successful run; status events use it to advance the
	 * progress bar.
	 */
	public LogReportNavigator getLogReportNavigator() {
		return logReportNavigator;
	}
	
	public void setLogReportNavigator(LogReportNavigator navigator) {
		logReportNavigator = navigator;
	}
	
    private List getUserLogPaths() {
        // The frame and the dialog each hand on the choices of their Log File Options tab.
        if (this.db2laType != DB2LA_FRAME) {
            return db2laDialog.getUserLogPaths();
        } else {
            return db2laFrame.getUserLogPaths();
        }
    }

    private String getLogFileSet() {
        // Like getUserLogPaths, any non-frame host, URID finder included, answers through the
        // dialog.
        if (this.db2laType != DB2LA_FRAME) {
            return db2laDialog.getLogFileSet();
        } else {
            return db2laFrame.getLogFileSet();
        }
    }
    /**
     * Stop processing button
     */
    private void stopDb2la() {
        // Does nothing before the first Start. Otherwise the overridden interrupt also asks the
        // running analyzer to cancel.
        if (logAnalyzerThread != null) {
            logAnalyzerThread.interrupt();
        }
    }

    private void runDb2la() {
        // The database comes from the label, so a name set through setDatabase or the ini file is
        // what gets analysed.
        String strDatabaseName = lblDbValue.getText().trim();
        String strNewLine = null;
        String strWrongTime = Messages.getString("DB2LA.wrongTimeError"); //$NON-NLS-1$
    
    	if (strDatabaseName == null || strDatabaseName.length() == 0) {
    		JOptionPane.showMessageDialog(this, Messages.getString("DB2LA.databaseRequiredError"), Messages.getString("DB2LA.logAnalysisTitle"), JOptionPane.INFORMATION_MESSAGE); //$NON-NLS-1$ //$NON-NLS-2$
    	} else {
    		LogAnalyzer la = new LogAnalyzer();

    		// Both log-path getters are called twice, once to test for null and once to pass on,
    		// so they are expected to return the same value each time.
    		if (getUserLogPaths() != null) {
    			la.addUserLogPaths(getUserLogPaths());
    		}

    		if (getLogFileSet() != null) {
    			la.setLogFileSet(getLogFileSet());
    		}

    		// Report will dependent on this filters
    		if (!radioComplete.isSelected()) {
                // Filtered mode needs at least one operation type checked; otherwise the user is
                // told and nothing runs. Complete mode skips this whole block, leaving the
                // analyzer's own defaults for operations, catalog and archives.
                if (chkShowInserts.isSelected() || chkShowUpdates.isSelected() || chkShowDeletes.isSelected()) {
                    // An empty start date sets no begin timestamp, leaving the range open at the
                    // start.
                    if (txtStartDate.getText().trim().length() != 0) {
                        String strStartTime = null;
                        //If no times defined set it to 00:00:00
                        if (txtStartTime.getText().trim().length() == 0) {
                            // An empty start time becomes midnight and is written back into the
                            // field so the user sees what was used.
                            txtStartTime.setText("00:00:00"); //$NON-NLS-1$;
                            strStartTime = "00:00:00"; //$NON-NLS-1$
                        } else {
                            StringBuffer sb = null;
                            //Check the time
                            strStartTime = txtStartTime.getText().trim();
                            // Missing parts are padded: "9:30" becomes "9:30:00" and "9" becomes
                            // "9:00:00". Text with three parts is left as typed.
                            StringTokenizer st = new StringTokenizer(strStartTime, ":"); //$NON-NLS-1$
                            if(st.countTokens() == 2) {
                                sb = new StringBuffer(strStartTime);
                                sb.append(":00"); //$NON-NLS-1$
                                strStartTime = sb.toString();
                            } else if(st.countTokens() == 1){
                                sb = new StringBuffer(strStartTime);
                                sb.append(":00:00"); //$NON-NLS-1$
                                strStartTime = sb.toString();
                            }
                            sb = null;
                        }
                        // Date and padded time are joined with a space and parsed with the same
                        // MINI_LOG pattern the fields use.
                        java.util.Date beginTs = DateUtil.parseTimestamp(txtStartDate.getText().trim()+" "+strStartTime, DateUtil.MINI_LOG); //$NON-NLS-1$
                        la.setBeginTimestamp(beginTs);
                    }
                    
                    if (txtEndDate.getText().trim().length() != 0) {
                        String strEndTime = null;
                        //If no times defined set it to 11:59:59 pm
                        if (txtEndTime.getText().trim().length() == 0) {
                            // An empty end time becomes 23:59:59, so an end date alone covers that
                            // whole day.
                            txtEndTime.setText("23:59:59");  //$NON-NLS-1$
                            strEndTime = "23:59:59"; //$NON-NLS-1$
                        } else {
                            StringBuffer sb = null;
                            //Check the times
                            strEndTime = txtEndTime.getText().trim();
                            StringTokenizer st = new StringTokenizer(strEndTime, ":"); //$NON-NLS-1$
                            if(st.countTokens() == 2) {
                                sb = new StringBuffer(strEndTime);
                                sb.append(":00"); //$NON-NLS-1$
                                strEndTime = sb.toString();
                            } else if(st.countTokens() == 1){
                                sb = new StringBuffer(strEndTime);
                                sb.append(":00:00"); //$NON-NLS-1$
                                strEndTime = sb.toString();
                            }
                            sb = null;
                        }
                        java.util.Date endTs = DateUtil.parseTimestamp(txtEndDate.getText().trim()+" "+strEndTime, DateUtil.MINI_LOG); //$NON-NLS-1$
                        // The check runs only when both ends are set. With the same date, 10:00:00
                        // to 09:00:00 is rejected, while equal timestamps pass because before is
                        // strict.
                        if (la.getBeginTimestamp() != null && endTs != null) {
                            if(endTs.before(la.getBeginTimestamp())) {
    							JOptionPane.showMessageDialog(this, Messages.getString("DB2LA.dateTimeError"), Messages.getString("DB2LA.logAnalysisTitle"), JOptionPane.INFORMATION_MESSAGE); //$NON-NLS-1$ //$NON-NLS-2$
                                return;
                            }
                        }
                        la.setEndTimestamp(endTs);
                        endTs = null;
                    }
                    
                    la.setShowInsert(chkShowInserts.isSelected());
                    la.setShowUpdate(chkShowUpdates.isSelected());
                    la.setShowDelete(chkShowDeletes.isSelected());
                    
					// An unchecked catalog box asks the analyzer to exclude system catalog
					// activity.
					if (chkCatalog.isSelected()) {
						la.setExcludeSystemCatalog(false);
					} else {
						la.setExcludeSystemCatalog(true);
					}
					
					// An unchecked archive box sets the analyzer to ignore sysstorage.
					if (chkScanArchives.isSelected()) {
						la.setIgnoreSysstorage(false);
					} else {
						la.setIgnoreSysstorage(true);
					}
                } else {
                    JOptionPane.showMessageDialog(this, Messages.getString("DB2LA.actionRequiredError"), Messages.getString("DB2LA.logAnalysisTitle"), JOptionPane.INFORMATION_MESSAGE);
                    chkShowUpdates.requestFocus();
                    return;
                }
                // Outside URID mode the object filters are re-read on each Start and
                // case-converted. The user id is copied as typed, without case conversion. URID
                // mode keeps the values from its constructor.
                if (db2laType != URID_FINDER) {
                    tbspName = txtTablespace.getText();
                    tbspName = StringUtil.convertToAppropriateCase(tbspName);
                    tableOwner = txtTableOwner.getText();
                    tableOwner = StringUtil.convertToAppropriateCase(tableOwner);
                    tableName = txtTableName.getText();
                    tableName = StringUtil.convertToAppropriateCase(tableName);
                    userID = txtUserId.getText();
                    URID = txtURID.getText();
                    URID = StringUtil.convertToAppropriateCase(URID);
                    LSN = txtLSN.getText();
                    LSN = StringUtil.convertToAppropriateCase(LSN);     
                }
                // Null or empty values are not passed on, so a blank field means no filter on that
                // column.
                if (tbspName != null && tbspName.length() > 0) {
                    la.setTablespace(tbspName);
                }
                if (tableOwner != null && tableOwner.length() > 0) {
                    la.setTableowner(tableOwner);
                }
                if (tableName != null && tableName.length() > 0) {
                    la.setTablename(tableName);
                }
                if (userID != null && userID.length() > 0) {
                    la.setAuthId(userID);
                }
                if (URID != null && URID.length() > 0) {
                    la.setTransactionId(URID);
                }
                if (LSN != null && LSN.length() > 0) {
                    la.setLSN(LSN);
                }
    		}
            // Started on its own, the frame has no connection yet: it connects on the first Start.
            if (getCLIConnection() == null) {
                // The CLI connection is recorded last, so it is kept only when both it and the
                // JDBC connection opened. On any failure the error is shown, nothing runs, and the
                // next Start tries again.
                try {
                    CLIConnection conn = new CLIConnection(strDatabaseName, strUseridConnection, strPasswordConnection);
                    conn.connect();
                    setConnection(DB2Info.getConnection(strDatabaseName, strUseridConnection, strPasswordConnection));
                    setCLIConnection(conn);
                } catch (Exception e) {
                    JOptionPane.showMessageDialog(this, e.getMessage(), Messages.getString("DB2LA.logAnalysisTitle"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
                    return;
                }
            }
    		// Logs the analyzer's own string form, so the chosen filters appear in the log before
    		// the run.
    		Logger.getRootLogger().info(la);
            // Start is disabled before the thread starts and Stop enabled after; both are reset by
            // the completion callbacks.
            logAnalyzerThread = new LogAnalyzerThread(this, getCLIConnection(), la);
            buttonBarPanel.getBtnStart().setEnabled(false);
            this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            buttonBarPanel.getLblStatus().setText(Messages.getString("DB2LA.retrievingLogFilesLabel")); //$NON-NLS-1$
            logAnalyzerThread.start();
            buttonBarPanel.getBtnStop().setEnabled(true);
    	}
	}

    /**
     * Thread to run LogAnalyzer
     */
    static class LogAnalyzerThread extends Thread {
        /**
         * Panel that receives the completion or error callback; the thread itself never touches
         * Swing components.
         */
        private final DB2LA owner;
        private LogAnalyzer la;
        private CLIConnection cliConn;
        
        /**
         * Create new LogAnalyzer thread
         * @param owner
         */
        public LogAnalyzerThread(DB2LA owner, CLIConnection cliConn, LogAnalyzer la) {
            this.owner = owner;
            this.cliConn = cliConn;
            this.la = la;
        }
        
        /**
         * Runs off the event thread. Success goes to logAnalyzerFinished and any exception to
         * logAnalyzerException, so exactly one callback fires per run.
         */
        public void run() {
            try {
                // Running LogAnalize processing
                la.runAnalysis(cliConn);
                owner.logAnalyzerFinished(la);
            } catch (Exception e) {
              owner.logAnalyzerException(la, e);
            }
        }
        
        /**
         * Sets the interrupt flag first, then asks the analyzer to cancel; a failing cancel is
         * only logged as a warning.
         */
        public void interrupt() {
            super.interrupt();
            try {
                la.cancel();
            } catch (Exception e) {
                Logger.getRootLogger().warn(e);
            }
        }
    }
    
    /**
     * This method are called from LogAnalize Threads after finishing LogAnalyzer processing.
     * @param la
     */
    protected void logAnalyzerFinished(final LogAnalyzer la) {
        // Called on the worker thread, so all UI work is handed to the event thread. A frame host
        // gets a modeless navigator; dialog hosts get a modal one, and in URID mode its
        // transactions dialog is shown.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                buttonBarPanel.getLblStatus().setText(""); //$NON-NLS-1$
                 if (db2laFrame != null) {
                    logReportNavigator = new LogReportNavigator(la, DB2LA.this, false, db2laFrame); //MODELESS dialog
                 } else {
					logReportNavigator = new LogReportNavigator(la, DB2LA.this,  true, db2laDialog); //MODAL dialog
					if (db2laType == URID_FINDER) {
						logReportNavigator.getDlgTransactions().setVisible(true);
					}   
                 } 
                // Buttons and cursor are reset only after the navigator has been created.
                buttonBarPanel.getBtnStart().setEnabled(true);
                buttonBarPanel.getBtnStop().setEnabled(false);
                setCursor(Cursor.getDefaultCursor());
            }
        });
    }
    
    /**
     * This method are called from LogAnalize Threads if any errors occured.
     * @param la
     * @param e
     */
    protected void logAnalyzerException(final LogAnalyzer la, final Exception e) {
        // Also marshals to the event thread. The error dialog has no parent, so it is centred on
        // the screen rather than on the host.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                Logger.getRootLogger().error(la, e);
                JOptionPane.showMessageDialog(null, e.getMessage(), Messages.getString("DB2LA.logAnalysisTitle"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
                buttonBarPanel.getBtnStart().setEnabled(true);
                buttonBarPanel.getBtnStop().setEnabled(false);
                setCursor(Cursor.getDefaultCursor());
                buttonBarPanel.getLblStatus().setText(""); //$NON-NLS-1$
            }
        });
    }
    
    
    /**
     * Centers a window on the host display.  If needed resizes the window so that
     * it will fit on the screen.  Does not take into account screen taskbars!
     * @param window the Window component to center
     */
    public static void centerWindow(Window window) {
        // Shrinks the window to fit, keeping 20 pixels of height spare, then centres it. On a
        // 1024x768 screen a 730x482 window is left at its size and placed at ((1024-730)/2,
        // (748-482)/2) = (147, 133).
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

		if (screenSize.width < window.getSize().width) {
			window.setSize(screenSize.width, window.getSize().height);
		}

		if (screenSize.height - 20 < window.getSize().height) {
			window.setSize(window.getSize().width, screenSize.height - 20);
		}

		window.setLocation((screenSize.width - window.getSize().width) / 2,
				(screenSize.height - 20 - window.getSize().height) / 2);
	}

	/**
	* Forces a component to be a specified minimum size.  Resizes the component if needed.
	*/
	public static void enforceMinimumSize(Component component, int width, int height) {
		// Each dimension is raised independently and never reduced: a 100x300 component with
		// minimum 200x200 becomes 200x300.
		if (component.getSize().width < width) {
			component.setSize(width, component.getSize().height);
		}

		if (component.getSize().height < height) {
			component.setSize(component.getSize().width, height);
		}
	}

    /**
     * Creates a new temporary file in a location.
     *
     * @param suffix the suffix to append at the end of the temp file.
     * @param location a file or folder of which temp file to assign it location
     * @return a temporary file object
     */
    public static File getTempFile(String suffix, File location) {
        // A file location uses its parent folder and a folder uses itself. A null or non-existent
        // location leaves the prefix empty, so the name resolves against the working directory.
        String directory = "";
        String fileName = "";
        try {
            if (location != null) {
                if (location.isFile()) {
                    directory = location.getParent() + File.separator;
                } else if (location.isDirectory()) {
                    directory = location.getPath() + File.separator;
                }
            }

            Random random = new Random();
            File file = null;
            // New names are drawn until one does not exist yet.
            do {
                // A seven digit number between 1000000 and 9999999
                int number = (random.nextInt() & 0x7FFFFFFF) % 9000000 + 1000000;

                fileName = directory + "~" + Integer.toString(number); //$NON-NLS-1$
                if (suffix != null && suffix.length() > 0) {
                    fileName = fileName + "." + suffix; //$NON-NLS-1$
                }
                file = new File(fileName);
            } while (file.exists());

            // Creates the file empty on disk, so the caller receives a file that already exists.
            FileOutputStream fos = new FileOutputStream(file);
            fos.close();

            return file;
        } catch (IOException e) {
            MessageBox box = new MessageBox();
            box.askOkay(box.formatMessage(Messages.getMessage("DB2LA.tempFileError", e.getMessage()))); //$NON-NLS-1$
            return null;
        }
    }


	/**
	 * When no longer needed remove listener from the DirectorUtility.
	 */
    protected void finalize() throws Throwable {
		//Remove all listeners
		UIDirectorUtility.removeListener(this);
		// Runs when the collector finalizes the panel; it repeats the unregistration performExit
		// does, then lets the superclass finalizer run.
		super.finalize();
    }
}
