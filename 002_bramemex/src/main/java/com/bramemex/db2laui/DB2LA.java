/*
 * Builds the AWT form that collects log-analysis settings, hands them to a LogAnalyzer running on
 * a background thread, and opens a LogReportNavigator when the run ends. One of three constructors
 * fixes the host window and mode: frame, dialog, or URID_FINDER with a preset tablespace or table.
 * initApp then reads the saved settings file, lays every component out at absolute pixel positions
 * and wires the listeners. Start calls runDb2la, which validates the fields, configures the
 * analyzer and starts LogAnalyzerThread. That thread reports back through logAnalyzerFinished or
 * logAnalyzerException, which re-enable Start on the event thread, and Exit writes the settings
 * back to the same file and may end the JVM.
 */
package com.bramemex.db2laui;

import com.bramemex.db2.LogAnalyzer;
import com.bramemex.db2.Logger;
import com.bramemex.util.misc.Application;
import com.bramemex.util.misc.BrowserLauncher;
import com.bramemex.util.misc.DateUtil;
import com.bramemex.util.misc.StringUtil;
import com.bramemex.util.ui.DateTime;
import com.bramemex.util.ui.DlgCalendar;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Label;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.util.Arrays;
import java.util.Date;
import java.util.Properties;
import java.util.Random;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * This program is the main user interface for the Log Analyzer.
 * <p>
 * The Log Analyzer reads database log data. This program allows you to apply filters to the
 * analysis. For example, you can apply a date filter to look for transactions which occurred
 * during a specific time period or you can exclude inserts from being produced at all.
 *
 */
public class DB2LA extends Container implements ActionListener, KeyListener, ItemListener, MouseListener {
    // Message Dialog box images (should match what's in com.bramemex.db2laui.MessageBox)
    /** Information message dialog box. */
    public static final String MB_INFORMATION = "info.gif";

    /** Question message dialog box. */
    public static final String MB_QUESTION = "question.gif";

    /** Stop message dialog box. */
    public static final String MB_STOP = "stop.gif";

    /** Exclamation message dialog box. */
    public static final String MB_EXCLAMATION = "exclam.gif";

    // Image Resource handling
    public static final String IMAGE_RESOURCE_PATH = "/";

    // External Navigator support
    public static final int DATABASE = -1;
    /**
     * Values for objectType, which only the URID_FINDER layout branches on. The frame and dialog
     * constructors leave objectType at 0, the TABLESPACE value, but those modes never test it, so
     * it has no effect there.
     */
    public static final int TABLESPACE = 0;
    public static final int TABLE = 1;

    // JVM/OS properties
    private String strJavaVersion;

	/**
	 * Filled first in initApp and read by isWindowsOs, which both loadProperties and the layout
	 * call, so it must be set before either of them runs.
	 */
	private String strOsName;

	// Program related properties
    private boolean bShutdownJvmOnExit;
    /**
     * Bundle from getResourceStrings. It supplies the window title and icon name in frame and
     * dialog modes, and it is null if the bundle could not be loaded.
     */
    private ResourceBundle resStrings;
    /**
     * Last-used settings, loaded by loadProperties and rewritten in full by saveProperties under
     * the same keys.
     */
    private Properties dblaProperties = new Properties();
    /**
     * Settings file path, chosen on the first load (working directory on Windows, home directory
     * otherwise) and reused unchanged by saveProperties.
     */
    private File dblaPropertiesFile;

    // Connection settings
    private String strUseridConnection;
    /**
     * Credentials are only stored here and copied onto each new LogAnalyzer in runDb2la.
     */
    private String strPasswordConnection;
    /**
     * Only stored and returned by the accessors; nothing shown in this class passes it to the
     * analysis.
     */
    private Connection sqlConnection;

    // GUI variables
    // Buttons
    private Button btnStart = new Button("Start");
    /**
     * Start, Stop, Help and Exit get no explicit action command, so actionPerformed matches them
     * by these labels; changing a label changes the command its handler expects.
     */
    private Button btnStop = new Button("Stop");
    private Button btnHelp = new Button("Help");
    private Button btnExit = new Button("Exit");

    // Labels
    private Label lblStartDate = new Label("Start Date:", Label.LEFT);
    private Label lblStartTime = new Label("Start Time:", Label.LEFT);
    private Label lblEndDate = new Label("End Date:", Label.LEFT);
    private Label lblEndTime = new Label("End Time:", Label.LEFT);
    private Label lblDatabase = new Label("Database:", Label.LEFT);
    private Label lblNodegroup = new Label("Partition Group Name:", Label.LEFT);
    private Label lblUserId = new Label("Authid:", Label.LEFT);
    private Label lblTableOwner = new Label("Table Owner:", Label.LEFT);
    private Label lblTableName = new Label("Table Name:", Label.LEFT);
    private Label lblTablespace = new Label("Tablespace Name:", Label.LEFT);
    private Label lblDefiner = new Label("Definer:", Label.LEFT);

    // Check boxes
    private CheckboxGroup	chkgReportMode = new CheckboxGroup();
    /**
     * Both radio boxes share chkgReportMode, so exactly one is selected. Selecting chkComplete
     * makes runDb2la skip every filter and makes itemStateChanged grey out the filter controls.
     */
    private Checkbox		chkFilter = new Checkbox("Specify report options", chkgReportMode, true);
    private Checkbox		chkComplete = new Checkbox("Run complete report", chkgReportMode, false);

    // Text fields
    private TextField txtStartDate = new TextField();
    private TextField txtStartTime = new TextField();
    private TextField txtEndDate = new TextField();
    private TextField txtEndTime = new TextField();
    /**
     * Both date buttons have the same "..." label, so initApp gives them the distinct commands
     * StartDate and EndDate for actionPerformed to tell apart.
     */
    private Button	btnStartDate = new Button("...");
    private Button	btnEndDate = new Button("...");
    private TextField txtDatabase = new TextField();
    private TextField txtNodegroup = new TextField();
    private TextField txtUserId = new TextField();
    private TextField txtTableOwner = new TextField();
    private TextField txtTableName = new TextField();
    private TextField txtTablespace = new TextField();

    // Check boxes
    private Checkbox chkShowUpdates = new Checkbox("Show UPDATEs", true);
    private Checkbox chkShowDeletes = new Checkbox("Show DELETEs", true);
    private Checkbox chkShowInserts = new Checkbox("Show INSERTs", true);
    private Checkbox chkCatalog = new Checkbox("Catalog Data", false);
    /**
     * Unlike the other action and catalog boxes, this state is neither read from nor written to
     * the settings file, so it starts checked on every launch. runDb2la passes it inverted to
     * setIgnoreSysstorage.
     */
    private Checkbox chkScanArchives = new Checkbox("Scan Archive Logs", true);

    // Box frames for grouping
    private BorderFrame frameReportOptions = new BorderFrame();
    private BorderFrame frameDateTime = new BorderFrame();
    private BorderFrame frameFilters = new BorderFrame();

    // Date/Time variables
    private DateTime dateTime;

    // Backup directory where log files are located
    private String strBackupDirectory;

    // Adjustments for Motif vs Windows
    public static final int TXTADJUST = 7;
    public static final int BTNADJUST = 3;

	/**
	 * Worker started by the latest Start. stopDb2la interrupts it, and LogAnalyzerThread.interrupt
	 * also cancels the analyzer.
	 */
	private Thread logAnalyzerThread;
	/**
	 * Extra log directories set by a caller; runDb2la passes them to the analyzer only when the
	 * array is non-empty.
	 */
	private String[] logFileDirs;
	private int nodeNumber;
	/**
	 * One of DB2LA_FRAME, DB2LA_DIALOG or URID_FINDER, set by the constructor before initApp runs.
	 * It selects the host window, the title, the layout branches and the exit behaviour.
	 */
	private int db2laType;
	public static final int DB2LA_FRAME = 0;
	public static final int DB2LA_DIALOG = 1;
	public static final int URID_FINDER = 2;
	/**
	 * Shows the saved database name in URID_FINDER mode, where txtDatabase is not added to the
	 * form.
	 */
	private Label lblDbValue = new Label("");
	/**
	 * Read-only values for the preset object in URID_FINDER mode, filled in initApp from the
	 * constructor arguments.
	 */
	private Label lblObjectOwner = new java.awt.Label("");
	private Label lblObjectName = new java.awt.Label("");
	private int objectType;
	/**
	 * Only one of these two host references is set, matching db2laType. logAnalyzerFinished tests
	 * db2laFrame for null to choose the navigator's parent.
	 */
	private DB2LAFrame db2laFrame;
	private DB2LADialog db2laDialog;
	/**
	 * Created on the event thread each time a run finishes; every completed run replaces it.
	 */
	private LogReportNavigator logReportNavigator;
	/**
	 * Filter values used by runDb2la. In URID_FINDER mode they come from the constructor;
	 * otherwise runDb2la overwrites them from the text fields on each filtered Start, so the
	 * getters return null before the first one.
	 */
	private String tableName;
	private String tableOwner;
	private String tbspDefiner;
	private String tbspName;
	private String userID;
    /**
     * Main constructor for the DB2LA GUI component.
     *
     * <p>Use Constructors:<br>
     *		<code>
     *		DB2LA db2la = new DB2LA(db2laFrame);
     *		DB2LA db2la = new DB2LA(db2laDialog);
     *		DB2LA db2la = new DB2LA(objectType, tableOwner, tableName, db2laDialog);
     *		DB2LA db2la = new DB2LA(objectType, tbspDefiner, tbspName, db2laDialog);
     *		</code>
     */

    public DB2LA(DB2LAFrame db2laFrame) {
        super();

        // The host and db2laType must be set before initApp, which branches on db2laType for the
        // title, the layout and the final sizing.
        this.db2laFrame = db2laFrame;
        this.db2laType = DB2LA_FRAME;

        // Initialize the rest of the application
        initApp();
    }
     /**
     * Main constructor for the DB2LA GUI component.
     *
     */

    public DB2LA(DB2LADialog db2laDialog) {
        super();

        this.db2laDialog = db2laDialog;
		this.db2laType = DB2LA_DIALOG;

        // Initialize the rest of the application
        initApp();
    }

	/**
	 * URID_FINDER constructor. For TABLESPACE the two strings are a definer and a tablespace name,
	 * for TABLE an owner and a table name, and for DATABASE both are ignored. The stored values
	 * become fixed labels in initApp and fixed filters in runDb2la.
	 */
	public DB2LA(int objectType, String tbspDefiner, String tbspName, DB2LADialog db2laDialog) {
		super();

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

		// Initialize the rest of the application
		initApp();
	}
    /**
     * This method initializes the user interface of the DB2LA GUI component.
     * <p>
     * The components are grouped by titled frames:
     * <ul>
     * <li>Report options (not in the URID finder)
     * <li>Log date/time range
     * <li>Filters for log data
     * </ul>
     * This method also initializes the following:
     * <ul>
     * <li>Properties where the database, backup directory location, filters, etc. are read and
     * stored. The properties file that DB2LA will look for will be "dblajava.ini" in the current
     * directory on Windows and in the user's home directory otherwise.
     * <li>OS and Java version information (which are for informational purposes only).
     * </ul>
     */
    public void initApp() {
        // Java and OS information for informational purposes
        try {
            // If reading the system properties throws, both values fall back to Unknown, which
            // isWindowsOs treats as non-Windows.
            this.strJavaVersion = System.getProperty("java.version");
            this.strOsName = System.getProperty("os.name");
        } catch (Exception ex) {
            this.strJavaVersion = "Unknown";
            this.strOsName = "Unknown";
        }

        // Load the properties to be used
        resStrings = getResourceStrings();

        // Load the properties file containing the last used settings
        loadProperties();
		// URID_FINDER uses a fixed title. The other modes read Title from the bundle, and the
		// frame also gets its icon through getImageResource.
		if (db2laType == URID_FINDER) {
			db2laDialog.setTitle("URID Finder");
		}
		else if (db2laType == DB2LA_FRAME) {
			db2laFrame.setTitle(resStrings.getString("Title"));

			// Set this frame's icon
			Image appIcon = DB2LA.getImageResource(this.getClass(), resStrings.getString("IconName"));
			db2laFrame.setIconImage(appIcon);
		} else if (db2laType == DB2LA_DIALOG) {
		    db2laDialog.setTitle(resStrings.getString("Title"));
		}


        // Setup the GUI
        this.dateTime = new DateTime();

		// Setup the frame
		int iWidth = 630;
		// Overall window size, applied to the host at the end of initApp. URID_FINDER is 615 by
		// 315 because it has no report-options group and shows fewer filters.
		int iHeight = 420;
		if (db2laType == URID_FINDER) {
			iHeight = 315;
			iWidth = 615;
		}

        // Row height for labels and, on Windows, text fields. A text row advances y by this plus
        // iCheckboxSpacing, which is 22 + 8 = 30 pixels.
        int iPreferredHeight = 22;

        int iLabelWidth = 70;
        int iLabelWideWidth = 125;
        int iLabelHeight = iPreferredHeight;
        int iLabelXStart = 20;

        int iTextWidth = 150;
        int iTextWideWidth = 200;
        int iTextHeight = iPreferredHeight;
        int iTextSpacing = 10;

        int iButtonWidth = 78;
        int iButtonHeight = 24;
        int iButtonSpacing = 10;


        int iDateButtonWidth = 20;
        int iCheckboxHeight = 20;
        int iCheckboxWidth = 175;
        int iCheckboxSpacing = 8;
        int iCheckboxIndent = 10;
        int iCheckboxVerticalSpacing = 5;

        int iGroupBoxVerticalSpacing = 30;

		// Calculate the "x" coordinates for each of the 3 columns
		int iDatabaseNameValueX_START = iLabelXStart + iLabelWidth + iTextSpacing;
		int iColumn2_START = iDatabaseNameValueX_START + iTextWidth + iTextSpacing;
		int iColumn2Value_START = iColumn2_START + iLabelWideWidth + iTextSpacing;

		// Calculate the start location for the action buttons so that they all fit in the dialog
		// centered
		int iXButtonPosition = (iWidth - ((iButtonWidth + iButtonSpacing) * 4)) / 2;

		// Top of the first row: 60 in the frame, 35 in the dialog and 25 in URID_FINDER.
		int iYStartPosition = 60;
		if (db2laType == URID_FINDER) {

			iYStartPosition = 25;
		} else if (db2laType == DB2LA_DIALOG) {

			iYStartPosition = 35;
		}
		int iYPosition = iYStartPosition;

        int iGroupBoxSection_IndentXOffset = 10;

        // On non-Windows hosts text fields grow by TXTADJUST, from 22 to 29 pixels, while labels
        // keep 22.
        if (!isWindowsOs()) {
            iTextHeight += TXTADJUST;
        }

        // Location of "Database Name" text field and label
        add(lblDatabase);
        lblDatabase.setLocation(iLabelXStart, iYPosition);
        lblDatabase.setSize(iLabelWidth, iLabelHeight);

		// Database selection
		if (db2laType == URID_FINDER) {
			add(lblDbValue);
			lblDbValue.setLocation(iDatabaseNameValueX_START, iYPosition);
			lblDbValue.setSize(iTextWidth, iTextHeight);
			iYPosition -= 2;

		} else {

			add(txtDatabase);
			txtDatabase.setLocation(iDatabaseNameValueX_START, iYPosition);
			txtDatabase.setSize(iTextWidth, iTextHeight);
			// From the frame's start of 60, y becomes 60 + 22 + 16 = 98, the top of the
			// report-options group. The radio boxes sit 24 pixels lower at 122, then at 122 + 27 =
			// 149.
			iYPosition += iPreferredHeight + 2 * iCheckboxSpacing;

			// Options for the completeness of the report
			int iRadio_START = iYPosition;
			iYPosition += 3 * iCheckboxSpacing;
			add(this.chkFilter);
			this.chkFilter.setLocation(iLabelXStart + iGroupBoxSection_IndentXOffset, iYPosition);
			this.chkFilter.setSize(iCheckboxWidth, iCheckboxHeight);
			this.chkFilter.addItemListener(this);
			iYPosition += iPreferredHeight + iCheckboxVerticalSpacing;

			add(this.chkComplete);
			this.chkComplete.setLocation(iLabelXStart + iGroupBoxSection_IndentXOffset, iYPosition);
			this.chkComplete.setSize(iCheckboxWidth, iCheckboxHeight);
			this.chkComplete.addItemListener(this);
			
			// Now draw the frame around all the components we just drew
			add(this.frameReportOptions);
			int iFrameGroupReportOptions_START = iRadio_START;
			this.frameReportOptions.setLocation(iLabelXStart, iFrameGroupReportOptions_START);
			// The group box is 230 by 2*(20+8) + 32 = 88 pixels, spanning 98 to 186 in the frame
			// layout.
			this.frameReportOptions.setSize(iTextWidth + iLabelWidth + iTextSpacing,
					2 * (iCheckboxHeight + iCheckboxSpacing) + 4 * iCheckboxSpacing);
			this.frameReportOptions.setTitle("Report options");
			this.frameReportOptions.setVisible(true);
		}

		// "Start" date field and text label
		int iFrameGroupDateTime_START = iYPosition + 6 * iCheckboxSpacing;
		iYPosition = iFrameGroupDateTime_START;
		iYPosition += 3 * iCheckboxSpacing;
		add(lblStartDate);
		lblStartDate.setLocation(iLabelXStart + iGroupBoxSection_IndentXOffset, iYPosition);
		lblStartDate.setSize(iLabelWidth, iLabelHeight);
		add(txtStartDate);
		txtStartDate.setLocation(iDatabaseNameValueX_START, iYPosition);
		// Date fields are narrowed to 150 - (20 + 20) = 110 pixels so the 20-pixel "..." button
		// fits to their right at x = 210. Time fields have no button and are 130 wide.
		txtStartDate.setSize(iTextWidth - (iCheckboxIndent * 2 + iDateButtonWidth),
				iTextHeight);
		add(btnStartDate);
		btnStartDate.setLocation(iDatabaseNameValueX_START
				+ iTextWidth - (iCheckboxIndent * 2
				+ iDateButtonWidth), iYPosition);

		btnStartDate.setSize(iDateButtonWidth, iTextHeight);
		btnStartDate.setActionCommand("StartDate");

		// "Start" time field and text label
		iYPosition += iPreferredHeight + iCheckboxSpacing;
		add(lblStartTime);
		lblStartTime.setLocation(iLabelXStart + iGroupBoxSection_IndentXOffset, iYPosition);
		lblStartTime.setSize(iLabelWidth, iLabelHeight);
		add(txtStartTime);
		txtStartTime.setLocation(iDatabaseNameValueX_START, iYPosition);
		txtStartTime.setSize(iTextWidth - (iCheckboxIndent * 2), iTextHeight);

		// "End" date field and text label
		iYPosition += iPreferredHeight + iCheckboxSpacing;
		add(lblEndDate);
		lblEndDate.setLocation(iLabelXStart + iGroupBoxSection_IndentXOffset, iYPosition);
		lblEndDate.setSize(iLabelWidth, iLabelHeight);
		add(txtEndDate);
		txtEndDate.setLocation(iDatabaseNameValueX_START, iYPosition);
		txtEndDate.setSize(iTextWidth - (iCheckboxIndent * 2 + iDateButtonWidth),
				iTextHeight);
		add(btnEndDate);
		btnEndDate.setLocation(iDatabaseNameValueX_START
				+ iTextWidth-(iCheckboxIndent * 2
				+ iDateButtonWidth), iYPosition);
		btnEndDate.setSize(iDateButtonWidth, iTextHeight);
		btnEndDate.setActionCommand("EndDate");

		// "End" time field and text label
		iYPosition += iPreferredHeight + iCheckboxSpacing;
		add(lblEndTime);
		lblEndTime.setLocation(iLabelXStart + iGroupBoxSection_IndentXOffset, iYPosition);
		lblEndTime.setSize(iLabelWidth, iLabelHeight);
		add(txtEndTime);
		txtEndTime.setLocation(iDatabaseNameValueX_START, iYPosition);
		txtEndTime.setSize(iTextWidth - (iCheckboxIndent * 2), iTextHeight);

		// Now draw the frame around all the components we just drew
		add(this.frameDateTime);
		this.frameDateTime.setLocation(iLabelXStart, iFrameGroupDateTime_START);
		// 230 wide and 4*(22+8) + 32 = 152 high, enough for the four date and time rows.
		this.frameDateTime.setSize(iTextWidth + iLabelWidth + iTextSpacing,
				4 * (iPreferredHeight + iCheckboxSpacing) + 4 * iCheckboxSpacing);
		this.frameDateTime.setTitle("Log date/time range");
		this.frameDateTime.setVisible(true);

		// Filtering options
		int iLogContentX_START = iColumn2_START;
		int iFrameGroupLogContent_START;
		int iYPositionFilters;
		// Outside URID_FINDER the filter group sits beside the top row (y 60 in the frame), with
		// its first check box 24 pixels lower. In URID_FINDER it starts at 23 + 80 = 103 for
		// DATABASE, or at 23 + 32 = 55 when an owner row and a name row are shown, with the first
		// box 26 pixels lower.
		if (db2laType == URID_FINDER) {
			if (objectType == DATABASE) {
				iFrameGroupLogContent_START = iYStartPosition - 2
						+ 10 * iCheckboxSpacing;
				iYPositionFilters = iYStartPosition + 13 * iCheckboxSpacing;

			} else {

				iFrameGroupLogContent_START = iYStartPosition - 2
						+ 4 * iCheckboxSpacing;
				iYPositionFilters = iYStartPosition + 7 * iCheckboxSpacing;
			}
		} else {
			iFrameGroupLogContent_START = iYStartPosition;
			iYPositionFilters = iYStartPosition + 3 * iCheckboxSpacing;
		}

   		add(this.chkShowUpdates);
		this.chkShowUpdates.setLocation(iLogContentX_START + iGroupBoxSection_IndentXOffset,
				iYPositionFilters);
		this.chkShowUpdates.setSize(iCheckboxWidth, iCheckboxHeight);
		// Check-box rows step 27 pixels (22 plus 5), while the text rows below step 30.
		iYPositionFilters += iPreferredHeight + iCheckboxVerticalSpacing;
		add(this.chkShowDeletes);
		this.chkShowDeletes.setLocation(iLogContentX_START + iGroupBoxSection_IndentXOffset,
				iYPositionFilters);
		this.chkShowDeletes.setSize(iCheckboxWidth, iCheckboxHeight);
		iYPositionFilters += iPreferredHeight + iCheckboxVerticalSpacing;
		add(this.chkShowInserts);
		this.chkShowInserts.setLocation(iLogContentX_START + iGroupBoxSection_IndentXOffset,
				iYPositionFilters);
		this.chkShowInserts.setSize(iCheckboxWidth, iCheckboxHeight);
		iYPositionFilters += iPreferredHeight + iCheckboxVerticalSpacing;
			
		// Outside URID_FINDER the user types the tablespace, owner and name filters. In
		// URID_FINDER the preset object appears as read-only labels instead, and the catalog and
		// archive options are not offered.
		if (db2laType != URID_FINDER) {
			add(this.chkCatalog);
			this.chkCatalog.setLocation(iLogContentX_START + iGroupBoxSection_IndentXOffset,
					iYPositionFilters);
			this.chkCatalog.setSize(iCheckboxWidth, iCheckboxHeight);
			iYPositionFilters += iPreferredHeight + iCheckboxVerticalSpacing;

			add(this.chkScanArchives);
			this.chkScanArchives.setLocation(iLogContentX_START + iGroupBoxSection_IndentXOffset,
					iYPositionFilters);
			this.chkScanArchives.setSize(iCheckboxWidth, iCheckboxHeight);
			iYPositionFilters += iPreferredHeight + iCheckboxSpacing;
			
			add(this.lblTablespace);
			this.lblTablespace.setLocation(iLogContentX_START + iGroupBoxSection_IndentXOffset,
					iYPositionFilters);
			this.lblTablespace.setSize(iLabelWideWidth, iLabelHeight);
			
			add(this.txtTablespace);
			this.txtTablespace.setLocation(iColumn2Value_START, iYPositionFilters);
			this.txtTablespace.setSize(iTextWideWidth - (iTextSpacing * 2),
					iTextHeight);
			iYPositionFilters += iPreferredHeight + iCheckboxSpacing;
			
			add(this.lblTableOwner);
			this.lblTableOwner.setLocation(iLogContentX_START + iGroupBoxSection_IndentXOffset,
					iYPositionFilters);
			this.lblTableOwner.setSize(iLabelWideWidth, iLabelHeight);
			
			add(this.txtTableOwner);
			this.txtTableOwner.setLocation(iColumn2Value_START, iYPositionFilters);
			this.txtTableOwner.setSize(iTextWideWidth - (iTextSpacing * 2),
					iTextHeight);
			iYPositionFilters += iPreferredHeight + iCheckboxSpacing;
			
			add(this.lblTableName);
			this.lblTableName.setLocation(iLogContentX_START + iGroupBoxSection_IndentXOffset,
					iYPositionFilters);
			this.lblTableName.setSize(iLabelWideWidth, iLabelHeight);
			
			add(this.txtTableName);
			this.txtTableName.setLocation(iColumn2Value_START, iYPositionFilters);
			this.txtTableName.setSize(iTextWideWidth - (iTextSpacing * 2),
					iTextHeight);
			iYPositionFilters += iPreferredHeight + iCheckboxSpacing;
		} else {

			// The same lblObjectOwner and lblObjectName serve both object kinds; only the caption
			// label differs (Table Owner or Definer, Table Name or Tablespace Name). DATABASE adds
			// neither row.
			if (objectType == TABLE) {

				add(this.lblTableOwner);
				this.lblTableOwner
						.setLocation(
								iLogContentX_START
										+ iGroupBoxSection_IndentXOffset,
								iYPositionFilters);
				this.lblTableOwner.setSize(iLabelWideWidth, iLabelHeight);
				this.lblObjectOwner.setText(tableOwner);
				add(this.lblObjectOwner);
				this.lblObjectOwner.setLocation(iColumn2Value_START,
						iYPositionFilters);
				this.lblObjectOwner.setSize(iTextWideWidth
						- (iTextSpacing * 2), iTextHeight);
				iYPositionFilters += iPreferredHeight + iCheckboxSpacing;

			} else if (objectType == TABLESPACE) {

				add(this.lblDefiner);
				this.lblDefiner.setLocation(iLogContentX_START
						+ iGroupBoxSection_IndentXOffset, iYPositionFilters);
				this.lblDefiner.setSize(iLabelWideWidth, iLabelHeight);
				this.lblObjectOwner.setText(tbspDefiner);
				add(this.lblObjectOwner);
				this.lblObjectOwner.setLocation(iColumn2Value_START,
						iYPositionFilters);
				this.lblObjectOwner.setSize(iTextWideWidth
						- (iTextSpacing * 2), iTextHeight);
				iYPositionFilters += iPreferredHeight + iCheckboxSpacing;
			}

			if (objectType == TABLE) {

				add(this.lblTableName);
				this.lblTableName.setLocation(iLogContentX_START
						+ iGroupBoxSection_IndentXOffset, iYPositionFilters);
				this.lblTableName.setSize(iLabelWideWidth, iLabelHeight);
				this.lblObjectName.setText(tableName);
				add(this.lblObjectName);
				this.lblObjectName.setLocation(iColumn2Value_START,
						iYPositionFilters);
				this.lblObjectName.setSize(iTextWideWidth - (iTextSpacing * 2),
						iTextHeight);
				iYPositionFilters += iPreferredHeight + iCheckboxSpacing;

			} else if (objectType == TABLESPACE) {

				add(this.lblTablespace);
				this.lblTablespace.setLocation(iLogContentX_START
						+ iGroupBoxSection_IndentXOffset, iYPositionFilters);
				this.lblTablespace.setSize(iLabelWideWidth, iLabelHeight);
				this.lblObjectName.setText(tbspName);
				add(this.lblObjectName);
				this.lblObjectName.setLocation(iColumn2Value_START,
						iYPositionFilters);
				this.lblObjectName.setSize(iTextWideWidth - (iTextSpacing * 2),
						iTextHeight);
				iYPositionFilters += iPreferredHeight + iCheckboxSpacing;
			}
		}

		if (db2laType != URID_FINDER) {

			add(this.lblUserId);
			this.lblUserId.setLocation(iLogContentX_START + iGroupBoxSection_IndentXOffset,
					iYPositionFilters);
			this.lblUserId.setSize(iLabelWideWidth, iLabelHeight);
			
			add(this.txtUserId);
			this.txtUserId.setLocation(iColumn2Value_START, iYPositionFilters);
			this.txtUserId.setSize(iTextWideWidth - (iTextSpacing * 2), iTextHeight);
			
		}

		// Now draw the frame around all the components we just drew
		add(this.frameFilters);
		this.frameFilters.setLocation(iLogContentX_START, iFrameGroupLogContent_START);
		// Filter group sizes: 230 by 120 for URID_FINDER on a database, 335 by 168 for a table or
		// tablespace, and 335 by 8*30 + 48 = 288 otherwise.
		if (db2laType == URID_FINDER) {
			if (objectType == DATABASE) {
				this.frameFilters.setSize(iTextWidth +
						iLabelWidth + iTextSpacing,
						4 * (iPreferredHeight + iCheckboxSpacing));

			} else {

				this.frameFilters.setSize(iTextWideWidth + iLabelWideWidth + iTextSpacing,
						4 * (iPreferredHeight + iCheckboxSpacing) + 6 * iCheckboxSpacing);
			}
		} else {

			this.frameFilters.setSize(iTextWideWidth + iLabelWideWidth + iTextSpacing,
					8 * (iPreferredHeight + iCheckboxSpacing) + 6 * iCheckboxSpacing);
		}
		this.frameFilters.setTitle("Filters for log data");
		this.frameFilters.setVisible(true);

		// Buttons for running
		int iButtons_START;
		// Button row y: 60 + 10*30 + 8 = 368 in the frame layout (343 in the dialog), 103 + 120 +
		// 16 = 239 for URID_FINDER on a database, and 55 + 84 + 60 + 48 = 247 for a table or
		// tablespace.
		if (db2laType == URID_FINDER) {
			if (objectType == DATABASE) {

				iButtons_START = iFrameGroupLogContent_START
						+ 4 * (iPreferredHeight + iCheckboxSpacing)
						+ 2 * iCheckboxSpacing;

			} else {

				iButtons_START = iFrameGroupLogContent_START
						+ 3 * (iCheckboxHeight + iCheckboxSpacing)
						+ 2 * (iPreferredHeight + iCheckboxSpacing)
						+ 6 * iCheckboxSpacing;
			}
		} else {
			iButtons_START = iFrameGroupLogContent_START
					+ 10 * (iPreferredHeight + iCheckboxSpacing)
					+ iCheckboxSpacing;
		}
		
		add(this.btnStart);
        this.btnStart.setLocation(iXButtonPosition, iButtons_START);
        this.btnStart.setSize(iButtonWidth, iButtonHeight);
		// Start is enabled only when txtDatabase has text. loadProperties filled that field in
		// frame and dialog modes, but in URID_FINDER the saved name went to lblDbValue, so Start
		// stays disabled until setDatabase supplies a name.
		if (txtDatabase.getText().length() > 0) {

			this.btnStart.setEnabled(true);

		} else {
			this.btnStart.setEnabled(false);
		}

        // Stop button
		iXButtonPosition += iButtonWidth + iButtonSpacing;
		add(this.btnStop);
        this.btnStop.setLocation(iXButtonPosition, iButtons_START);
        this.btnStop.setSize(iButtonWidth, iButtonHeight);
        this.btnStop.setEnabled(false);

        // Help button
        iXButtonPosition += iButtonWidth + iButtonSpacing;
        add(this.btnHelp);
        this.btnHelp.setLocation(iXButtonPosition, iButtons_START);
        this.btnHelp.setSize(iButtonWidth, iButtonHeight);

        // Exit button
        iXButtonPosition += iButtonWidth + iButtonSpacing;
        add(this.btnExit);
        this.btnExit.setLocation(iXButtonPosition, iButtons_START);
        this.btnExit.setSize(iButtonWidth, iButtonHeight);

        btnStart.addActionListener(this);
        btnStop.addActionListener(this);
        btnHelp.addActionListener(this);
        btnExit.addActionListener(this);
        btnStartDate.addActionListener(this);
        btnEndDate.addActionListener(this);
        txtDatabase.addKeyListener(this);
        // Stop also gets a mouse listener, so the wait cursor set during a run gives way while the
        // pointer is over Stop.
        btnStop.addMouseListener(this);
        // Get the starting dates and times for the fields
        Date dtCurrent = new Date();

        // Defaults cover today from midnight to the current time. getDate(3) is the same format
        // that showCalendar writes back into the date fields.
        this.dateTime.setDate(dtCurrent);
        String strCurrentDate = this.dateTime.getDate(3);
        String strCurrentTime = this.dateTime.getTime(3);

        txtStartDate.setText(strCurrentDate);
        txtEndDate.setText(strCurrentDate);
        txtStartTime.setText("00:00:00");
        txtEndTime.setText(strCurrentTime);
		if (db2laType == URID_FINDER) {
			db2laDialog.setSize(iWidth, iHeight);
		} else if (db2laType == DB2LA_FRAME) {

			db2laFrame.setSize(iWidth, iHeight);

		} else if (db2laType == DB2LA_DIALOG) {

			db2laDialog.setSize(iWidth, iHeight);
		}

        // The host sizes were applied just above; the grey background is set last, on this
        // container only.
        this.setBackground(Color.lightGray);
    }

    /**
     * Prefixes IMAGE_RESOURCE_PATH so the name is resolved from the class-path root rather than
     * from the caller's package. A missing resource makes getResourceAsStream return null and
     * readAllBytes fail; the catch logs the name and caller class, and null is returned, so
     * initApp may set a null icon.
     */
    public static Image getImageResource(Class caller, String name) {
        Image img = null;

        try {
            name = IMAGE_RESOURCE_PATH + name;
            InputStream is = caller.getResourceAsStream(name);
            try {
                img = Toolkit.getDefaultToolkit().createImage(is.readAllBytes());
            } finally {
                is.close();
            }
        } catch (Exception ex) {
            Logger.getRootLogger().error("getImageResource() - Cannot load '"
                        + name + "' with class '" + caller.getName() + "'.", ex);
        }

        return img;
    }
    /**
     * Returns the <code>ResourceBundle</code> for string resources.
     */
    public static ResourceBundle getResourceStrings() {
        // Returns null, after logging, when the bundle cannot be found. initApp and
        // formatResourceString call getString on the result directly.
        ResourceBundle resStrings = null;

        try {
			resStrings = ResourceBundle.getBundle("com.bramemex.db2laui.ResourceStrings");
        } catch (Exception ex) {
            Logger.getRootLogger().error("Cannot load resources", ex);
        }

        return resStrings;
    }

    /**
     * Attempts to load information about the user's last known DB2LA settings.
     */
    private boolean loadProperties() {
        // Any exception, including an unreadable file, is swallowed and reported only through the
        // return value, which initApp does not read. Controls set before the failure keep their
        // loaded values, and the rest keep their constructor defaults.
        boolean bSuccess = false;

        try {
            // The path is fixed on the first call only, using isWindowsOs, which is why initApp
            // sets strOsName beforehand.
            if (dblaPropertiesFile == null) {
                if (isWindowsOs()) {
                    dblaPropertiesFile = new File("dblajava.ini");
                } else {
					dblaPropertiesFile = new File(System.getProperty("user.home")
							+ System.getProperty("file.separator")
							+ "dblajava.ini");
				}
			}

			// A missing file is not an error: every getProperty below falls back to its default,
			// for example "true" for ShowInserts and "false" for ShowCatalog.
			if (dblaPropertiesFile.exists()) {
				FileInputStream fis = new FileInputStream(dblaPropertiesFile);

				dblaProperties.load(fis);
				fis.close();
			}

			// The saved database goes to whichever control the current mode shows. In URID_FINDER
			// the filter text fields below are still filled but are never added to the form.
			if (db2laType == URID_FINDER) {
				this.lblDbValue.setText(dblaProperties.getProperty("Database",
								""));
			} else {

				this.txtDatabase.setText(dblaProperties.getProperty("Database", ""));
			}
			setBackupDirectory(dblaProperties.getProperty("BackupDirectory", ""));
			// Boolean.valueOf yields true only for "true", ignoring case, so any other stored
			// value unchecks the box.
			this.chkShowInserts.setState(Boolean.valueOf(dblaProperties.getProperty("ShowInserts", "true")).booleanValue());
			this.chkShowUpdates.setState(Boolean.valueOf(dblaProperties.getProperty("ShowUpdates", "true")).booleanValue());
			this.chkShowDeletes.setState(Boolean.valueOf(dblaProperties.getProperty("ShowDeletes", "true")).booleanValue());
			this.chkCatalog.setState(Boolean.valueOf(dblaProperties.getProperty("ShowCatalog", "false")).booleanValue());
			this.txtTablespace.setText(dblaProperties.getProperty("Tablespace", ""));
			this.txtTableOwner.setText(dblaProperties.getProperty("TableOwner", ""));
			this.txtTableName.setText(dblaProperties.getProperty("TableName", ""));
			this.txtUserId.setText(dblaProperties.getProperty("UserId", ""));

			bSuccess = true;
		} catch (Exception ex) {

			bSuccess = false;
		}

        return bSuccess;
    }

    /**
     * Saves the last set of values entered by the user so they won't need to re-enter the data
     * again.
     */
    private void saveProperties() {
        // Writes the same keys that loadProperties reads, taking the database from txtDatabase and
        // the check boxes as "true" or "false". It writes to the dblaPropertiesFile chosen during
        // loading, uses the bundle's Title as the file header, and only logs failures.
        try {
            dblaProperties.put("Database", getDatabase());
            dblaProperties.put("BackupDirectory", getBackupDirectory());
			dblaProperties.put("ShowInserts", this.chkShowInserts.getState() ? "true" : "false");
			dblaProperties.put("ShowUpdates", this.chkShowUpdates.getState() ? "true" : "false");
			dblaProperties.put("ShowDeletes", this.chkShowDeletes.getState() ? "true" : "false");
			dblaProperties.put("ShowCatalog", this.chkCatalog.getState() ? "true" : "false");
			dblaProperties.put("Tablespace", this.txtTablespace.getText());
			dblaProperties.put("TableOwner", this.txtTableOwner.getText());
			dblaProperties.put("TableName", this.txtTableName.getText());
			dblaProperties.put("UserId", this.txtUserId.getText());
			FileOutputStream fos = new FileOutputStream(dblaPropertiesFile);

			dblaProperties.save(fos, getResourceStrings().getString("Title"));
			fos.close();
		} catch (Exception ex) {
			Logger.getRootLogger().error("Error saving properties file.", ex
					);
		}
	}

    /**
     * Returns the version of Java being used.
     */
    public String getJavaVersion() {
        return this.strJavaVersion;
    }
    /**
     * Returns the OS running Java.
     */
    public String getOsName() {
        return this.strOsName;
    }

    /**
     * Returns the <code>boolean</code> value if the OS is Windows.
     */
    public boolean isWindowsOs() {
        boolean bWindowsOS = false;

        // Case-insensitive prefix test on os.name; the Unknown fallback from initApp gives false.
        if (this.strOsName.toUpperCase().startsWith("WINDOWS")) {
            bWindowsOS = true;
        }

        return bWindowsOS;
    }

    /**
     * This method handles button events.
     */
	public void actionPerformed(ActionEvent e) {
		// Start, Stop, Exit and Help arrive with their button labels as commands. The two date
		// buttons use the StartDate and EndDate commands set in initApp.
		String strAction = e.getActionCommand();

		if (strAction.equals("Start")) {
			// Start analysis
			runDb2la();

			// Dialog hosts, in both DB2LA_DIALOG and URID_FINDER modes, are told Start was pressed
			// after runDb2la returns, even when a validation message stopped the run early.
			if (db2laType != DB2LA_FRAME) {

				db2laDialog.setStartPressed(true);
			}

		} else if (strAction.equals("Stop")) {
			// Stop analysis
			stopDb2la();

		} else if (strAction.equals("Exit")) {
			// Exit application
			performExit();
		} else if (strAction.equals("Help")) {
			// Display the help file using the default browser
			performHelp();
		} else if (strAction.equals("StartDate")) {
			// Shows the Start Date calendar
			showCalendar(txtStartDate, btnStartDate);
		} else if (strAction.equals("EndDate")) {
			// Shows the End Date calendar
			showCalendar(txtEndDate, btnEndDate);
		}
	}

	public void keyPressed(KeyEvent e) {
	}

	public void keyReleased(KeyEvent e) {
	}

	/**
	 * Recomputes Start's enabled state from txtDatabase on each typed key, using the same rule as
	 * initApp and setDatabase.
	 */
	public void keyTyped(KeyEvent e) {
		if (txtDatabase.getText().length() > 0) {

			btnStart.setEnabled(true);

		} else {

			btnStart.setEnabled(false);
		}
	}

	public void itemStateChanged(ItemEvent ie) {
		// Fires for either radio box, but the state of chkComplete alone decides. A complete
		// report greys every date, time and filter control, and the other choice re-enables them
		// all; runDb2la skips the same controls in complete mode.
		if (chkComplete.getState() == true) {
			txtStartDate.setEnabled(false);
			txtStartTime.setEnabled(false);
			txtEndDate.setEnabled(false);
			txtEndTime.setEnabled(false);
			txtNodegroup.setEnabled(false);
			txtUserId.setEnabled(false);
			txtTableOwner.setEnabled(false);
			txtTableName.setEnabled(false);
			txtTablespace.setEnabled(false);
			lblStartDate.setEnabled(false);
			lblStartTime.setEnabled(false);
			lblEndDate.setEnabled(false);
			lblEndTime.setEnabled(false);
			lblNodegroup.setEnabled(false);
			lblUserId.setEnabled(false);
			lblTableOwner.setEnabled(false);
			lblTableName.setEnabled(false);
			lblTablespace.setEnabled(false);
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
			lblStartDate.setEnabled(true);
			lblStartTime.setEnabled(true);
			lblEndDate.setEnabled(true);
			lblEndTime.setEnabled(true);
			lblNodegroup.setEnabled(true);
			lblUserId.setEnabled(true);
			lblTableOwner.setEnabled(true);
			lblTableName.setEnabled(true);
			lblTablespace.setEnabled(true);
			chkShowUpdates.setEnabled(true);
			chkShowDeletes.setEnabled(true);
			chkShowInserts.setEnabled(true);
			chkCatalog.setEnabled(true);
			chkScanArchives.setEnabled(true);
		}
	}

	public void mouseClicked(MouseEvent e) {
	}

	public void mousePressed(MouseEvent e) {
	}

	public void mouseReleased(MouseEvent e) {
	}

	/**
	 * Stop is enabled only from runDb2la until a finish or exception callback, so this cursor
	 * switching happens only during a run: default over Stop, wait cursor elsewhere.
	 */
	public void mouseEntered(MouseEvent e) {
		if (btnStop.isEnabled()) {

			setCursor(Cursor.getDefaultCursor());
		}
	}

	public void mouseExited(MouseEvent e) {
		if (btnStop.isEnabled()) {

			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		}
	}

    public void performExit() {
		// The host window is hidden and disposed first. The frame and dialog references are then
		// cleared, while URID_FINDER keeps its dialog reference. saveProperties runs afterwards
		// and reads the values straight from this container's own fields.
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

        // Implement what we need done to clean up
        saveProperties();

        // Only exit the JVM when requested
		if (getShutdownJvmOnExit()) {

			System.exit(0);
		}
	}

    private void performHelp() {
        try {
            // Opens the help page under the install directory's htmlhelp folder in the default
            // browser. The wait cursor is reset on both success and failure, and a failure is also
            // shown and logged.
            this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            String strHelpFile = "file:" + Application.getInstallDirectory() + "/htmlhelp/recexhelp.htm";
            BrowserLauncher.openURL(strHelpFile);
            this.setCursor(Cursor.getDefaultCursor());
        } catch (Exception ex) {
            this.setCursor(Cursor.getDefaultCursor());
            DB2LA.showMessage("Unable to Display Help.");
            Logger.getRootLogger().error("Unable to display help", ex);
        }
    }
    /**
     * Displays a calendar dialog and sets the date/time in the appropriate <code>TextField</code>.
     */
    public void showCalendar(TextField field, Button sender) {
        DlgCalendar dialog = null;

		// The calendar's parent follows the host window. The field text is converted with
		// getJISDate; when that returns null, today's date in getDate(3) format is used.
		// Characters 0 to 4, 5 to 7 and 8 to 10 are then taken as year, month and day, so the
		// converted string must have that layout.
		if (db2laType == URID_FINDER) {
			dialog = new DlgCalendar(db2laDialog);
		} else if (db2laType == DB2LA_FRAME) {

			dialog = new DlgCalendar(db2laFrame);

		} else if (db2laType == DB2LA_DIALOG) {

			dialog = new DlgCalendar(db2laDialog);
		}

        // Get the current selected date
        String strCurrentDateTime = dateTime.getJISDate(field.getText());
        String strYear = null;
        int iMonth = -1;
        String strDay = "";

        // Use system date if the date is not set by the user
        if (strCurrentDateTime == null) {
            Date dtCurrent = new Date();
            this.dateTime.setDate(dtCurrent);
			strCurrentDateTime = this.dateTime.getDate(3);
		}

        strYear = strCurrentDateTime.substring(0, 4);
        iMonth = Integer.parseInt(strCurrentDateTime.substring(5, 7).trim());
        strDay = strCurrentDateTime.substring(8, 10);

        dialog.setYear(strYear);
        // The calendar counts months from zero: a field month of 03 becomes 2 here, and getMonth()
        // + 1 turns it back into 3 below.
        dialog.setMonth(iMonth - 1);
        dialog.setDay(strDay);

        // When showDialog returns true, the chosen date is rebuilt as year-month-day without zero
        // padding, reparsed with format 0 and written back in getDate(3) format, so the field
        // keeps its usual format.
        if (dialog.showDialog(sender.getLocationOnScreen())) {
            String strNewDateTime =
                    dialog.getYear()
                            + "-" + Integer.toString(dialog.getMonth() + 1)
                            + "-" + dialog.getDay();

            this.dateTime.setDate(strNewDateTime, 0);
            field.setText(this.dateTime.getDate(3));
        }
    }

    public boolean getShutdownJvmOnExit() {
        return bShutdownJvmOnExit;
    }

    public void setShutdownJvmOnExit(boolean bValue) {
        bShutdownJvmOnExit = bValue;
    }

    /**
     * Returns the state of the "Specify report options" radio box: false whenever a complete
     * report is selected.
     */
    public boolean getDateRangeUsed() {
        return chkFilter.getState();
    }

    public String getDatabase() {
        return txtDatabase.getText();
    }

    /**
     * Also the way to supply a database in URID_FINDER, where loadProperties never fills
     * txtDatabase. It applies the same Start-enabling rule as keyTyped.
     */
    public void setDatabase(String strDatabase) {
        txtDatabase.setText(strDatabase);

		if (txtDatabase.getText().length() > 0) {
			btnStart.setEnabled(true);

		} else {

			btnStart.setEnabled(false);
		}
	}

    public String getUseridConnection() {
        return strUseridConnection;
    }

    public void setUseridConnection(String strUseridConnection) {
        this.strUseridConnection = strUseridConnection;
    }

    public String getPasswordConnection() {
        return strPasswordConnection;
    }

    public void setPasswordConnection(String strPasswordConnection) {
        this.strPasswordConnection = strPasswordConnection;
    }

    /**
     * Stored as given; runDb2la reads it on the next Start.
     */
    public void setLogFileDirs(String[] logFileDirs) {
		this.logFileDirs = logFileDirs;
	}

	public int getNodeNumber() {
		return nodeNumber;
	}

	public void setNodeNumber(int nodeNumber) {
		this.nodeNumber = nodeNumber;
	}

    public void setConnection(Connection sqlConnection) {
        this.sqlConnection = sqlConnection;
    }

    public Connection getConnection() {
        return this.sqlConnection;
    }

    /**
     * Loaded from the BackupDirectory key and saved back on exit; no control on this form edits
     * it.
     */
    public String getBackupDirectory() {
        return strBackupDirectory;
    }

    public void setBackupDirectory(String strBackupDirectory) {
        this.strBackupDirectory = strBackupDirectory;
    }

    public String getStartDate() {
        return txtStartDate.getText().trim();
    }

    public String getStartTime() {
        return txtStartTime.getText().trim();
    }

    public String getEndDate() {
        return txtEndDate.getText().trim();
    }

    public String getEndTime() {
        return txtEndTime.getText().trim();
    }

	/**
	 * Appends letters in the fixed order I, U, D for each checked box. For example, inserts and
	 * deletes give "ID", and no checked box gives the empty string. The boxes are read regardless
	 * of the report mode.
	 */
	public String getAction() {
		String action = "";

		if (this.chkShowInserts.getState()) {
			action += "I";
		}
		if (this.chkShowUpdates.getState()) {

			action += "U";
		}
		if (this.chkShowDeletes.getState()) {

			action += "D";
		}
		return action;
	}

	public boolean getCatalogIncluded() {
		return this.chkCatalog.getState();
	}

	/**
	 * Returns the box state directly, whereas runDb2la passes it inverted to setIgnoreSysstorage.
	 */
	public boolean getScanArchives() {
		return this.chkScanArchives.getState();
	}

	/**
	 * Returns the constructor value in URID_FINDER. In other modes it returns the value last
	 * copied by runDb2la from the text field after case conversion, and null before any filtered
	 * run.
	 */
	public String getTablespace() {
		return tbspName;
	}

	public String getTableOwner() {
		return tableOwner;
	}

	public String getTableName() {
		return tableName;
	}

	/**
	 * Unlike getTableName, this reads the text field live, trimmed and without case conversion.
	 */
	public String getUserId() {
		return this.txtUserId.getText().trim();
	}

	public java.awt.Label getLblObjectOwner() {
		return lblObjectOwner;
	}

	public java.awt.Label getLblObjectName() {
		return lblObjectName;
	}

	public int getDB2LAType() {
		return db2laType;
	}

	public int getObjectType() {
		return objectType;
	}

	public LogReportNavigator getLogReportNavigator() {
		return logReportNavigator;
	}

	/**
	 * The interrupt goes through LogAnalyzerThread.interrupt, which also cancels the analyzer.
	 * Start and Stop are reset only when the thread reports back through a callback.
	 */
	private void stopDb2la() {
		if (logAnalyzerThread != null) {
			logAnalyzerThread.interrupt();
		}
	}

	/**
	 * Validates and configures on the event thread, then returns right after starting the worker.
	 * Each failed check shows a message and returns before any thread exists, so Start stays
	 * enabled.
	 */
	private void runDb2la() {
		String strTemp = txtDatabase.getText().trim();

		Date startTimestamp = null;

		Date endTimestamp = null;

		String strTime = null;
		String strTimeErrorMsg = "The start and/or end time entered is incorrect.\nPlease enter a date and time in the format YYYY/MM/DD HH:MM:SS.";

		// The database name is the only required field, and it is read from txtDatabase in every
		// mode.
		if (strTemp == null || strTemp.length() == 0) {

			DB2LA.showMessage("Database name is required.");
			txtDatabase.requestFocus();
			return;
		}

		// A fresh analyzer is built for each Start. Node number, credentials and extra log paths
		// are applied in every mode, before any filter checks.
		LogAnalyzer logAnalyzer = new LogAnalyzer(strTemp);

		logAnalyzer.setNodeNumber(this.nodeNumber);

		logAnalyzer.setUser(this.strUseridConnection);
		logAnalyzer.setPassword(this.strPasswordConnection);

		if (this.logFileDirs != null) {

			if ((this.logFileDirs.length > 0)) {
				logAnalyzer.addUserLogPaths(
						Arrays.asList(this.logFileDirs));

			}
		}
		// Complete mode skips everything up to the thread start. The analyzer then has no time
		// range and no object filters, and keeps its own action defaults.
		if (chkComplete.getState() != true) {
			if (!this.chkShowInserts.getState()
					&& !this.chkShowUpdates.getState()
					&& !this.chkShowDeletes.getState()) {
				DB2LA.showMessage("At least one type of action is required.");
				this.chkShowUpdates.requestFocus();
				return;
			}

			// A start bound is applied only when the start date has text. Typed times are padded
			// to three parts: "14:30" has two tokens and becomes "14:30:00", "14" becomes
			// "14:00:00", and "14:30:15" is kept.
			if (txtStartDate.getText().trim().length() != 0) {
				if (txtStartTime.getText().trim().length() == 0) {

					txtStartTime.setText("00:00:00");
					strTime = null;

				} else {

					strTime = txtStartTime.getText().trim();
					StringTokenizer st = new StringTokenizer(strTime,
							":");

					if (st.countTokens() == 2) {
						strTime += ":00";

					} else if (st.countTokens() == 1) {

						strTime += ":00:00";
					}
					st = null;
				}

				// A null result means DateUtil could not read the string in MINI_LOG form, which
				// aborts the run with the time error message.
				startTimestamp = DateUtil.parseTimestamp(
						txtStartDate.getText().trim() + " " + strTime,
						DateUtil.MINI_LOG);

				if (startTimestamp == null) {
					JOptionPane.showMessageDialog(this,
							strTimeErrorMsg,
							"DB2 Log Analysis Tool",
							JOptionPane.INFORMATION_MESSAGE);
					return;
				}
				logAnalyzer.setBeginTimestamp(startTimestamp);
			}

			// The end bound works like the start bound, except that a blank end time is shown as
			// 23:59:59.
			if (txtEndDate.getText().trim().length() != 0) {
				if (txtEndTime.getText().trim().length() == 0) {

					txtEndTime.setText("23:59:59");
					strTime = null;

				} else {

					strTime = txtEndTime.getText().trim();
					StringTokenizer st = new StringTokenizer(strTime,
							":");

					if (st.countTokens() == 2) {
						strTime += ":00";

					} else if (st.countTokens() == 1) {

						strTime += ":00:00";
					}

					st = null;
				}

				endTimestamp = DateUtil
						.parseTimestamp(txtEndDate.getText()
								.trim() + " " + strTime,
								DateUtil.MINI_LOG);

				if (endTimestamp == null) {
					JOptionPane.showMessageDialog(this,
							strTimeErrorMsg,
							"DB2 Log Analysis Tool",
							JOptionPane.INFORMATION_MESSAGE);
					return;
				}

				// Checked only when both bounds are set. An end before the start aborts the run;
				// equal times pass, because before is strict.
				if (logAnalyzer.getBeginTimestamp() != null
						&& endTimestamp != null
						&& endTimestamp.before(logAnalyzer
								.getBeginTimestamp())) {
					JOptionPane.showMessageDialog(this,
							"The start date and time must be before the end date and time.",
							"Log Analysis",
							JOptionPane.INFORMATION_MESSAGE);
					return;
				}

				logAnalyzer.setEndTimestamp(endTimestamp);
			}

			// Start/end dates have been read/converted

			// Set action filters
			logAnalyzer.setShowInsert(chkShowInserts.getState());
			logAnalyzer.setShowUpdate(chkShowUpdates.getState());
			logAnalyzer.setShowDelete(chkShowDeletes.getState());

			// Both options are inverted: a checked catalog box means catalog rows are not
			// excluded, and a checked archive box sends false for ignoring system storage.
			logAnalyzer.setExcludeSystemCatalog(!this.chkCatalog.getState());
			logAnalyzer.setIgnoreSysstorage(this.chkScanArchives.getState() ? false : true);

			// Outside URID_FINDER the filter values are overwritten from the text boxes after case
			// conversion, which is why the getters reflect the last run. In URID_FINDER the
			// constructor's values stay and userID remains unset.
			if (this.db2laType != URID_FINDER) {

				this.tbspName = txtTablespace.getText();
				this.tbspName = StringUtil
						.convertToAppropriateCase(this.tbspName);
				this.tableOwner = txtTableOwner.getText();
				this.tableOwner = StringUtil
						.convertToAppropriateCase(this.tableOwner);
				this.tableName = txtTableName.getText();
				this.tableName = StringUtil
						.convertToAppropriateCase(this.tableName);
				this.userID = txtUserId.getText();
				this.userID = StringUtil
						.convertToAppropriateCase(this.userID);
			}

			// Each filter reaches the analyzer only when non-empty, so blank fields place no
			// restriction.
			if ((this.tbspName != null) && (this.tbspName.length() > 0)) {
				logAnalyzer.setTablespace(this.tbspName);
			}
			if ((this.tableOwner != null) && (this.tableOwner.length() > 0)) {
				logAnalyzer.setTableowner(this.tableOwner);
			}
			if ((this.tableName != null) && (this.tableName.length() > 0)) {
				logAnalyzer.setTablename(this.tableName);
			}
			if ((this.userID != null) && (this.userID.length() > 0)) {
				logAnalyzer.setAuthId(this.userID);
			}
		}
		// Run the log analyzer

		Logger.getRootLogger().info(logAnalyzer);

		// Start is disabled and the wait cursor set before the thread starts, and Stop is enabled
		// afterwards. The finish and exception callbacks restore all three.
		logAnalyzerThread = new LogAnalyzerThread(this, logAnalyzer);

		btnStart.setEnabled(false);
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		logAnalyzerThread.start();

		btnStop.setEnabled(true);
	}

    /**
     * This method is called when the analysis has been completed.
     *
     */
	protected void logAnalyzerFinished(final LogAnalyzer analyzer) {
		// Called on the worker thread; invokeLater moves navigator creation and the control resets
		// onto the event thread. A non-null db2laFrame selects the frame as parent with false;
		// otherwise the dialog is the parent with true. URID_FINDER also shows the navigator's
		// transactions dialog at once.
		javax.swing.SwingUtilities.invokeLater(new Runnable() {

			public void run() {
				// Start GUI database report navigator
				if (DB2LA.this.db2laFrame != null) {

					DB2LA.this.logReportNavigator = new LogReportNavigator(
							analyzer,
							DB2LA.this,
							false,
							DB2LA.this.db2laFrame);

				} else {
					logReportNavigator = new LogReportNavigator(analyzer,
							DB2LA.this, true, DB2LA.this.db2laDialog);

					if (db2laType == URID_FINDER) {

						logReportNavigator.getDlgTransactions()
								.setVisible(true);
					}
				}

				btnStart.setEnabled(true);
				btnStop.setEnabled(false);
				setCursor(Cursor.getDefaultCursor());

			}
		});
	}

    /**
     * This method is called when an error occurs during analysis.
     *
     */
	protected void logAnalyzerException(final LogAnalyzer analyzer,
			final Exception ex) {

		// Also called on the worker thread. On the event thread the error is logged and shown in a
		// scrolling stop-type box, then the controls are reset as after a normal finish.
		javax.swing.SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				Logger.getRootLogger().error(analyzer, ex);
				DB2LA.showMessage(ex.getMessage(), MB_STOP);

				btnStart.setEnabled(true);
				btnStop.setEnabled(false);
				setCursor(Cursor.getDefaultCursor());
			}
		});
	}

    /**
     * Displays the specified message in a message box.
     */
    public static void showMessage(String strMessage) {
        // Uses the information image without scroll text; askOkay shows the text after
        // formatMessage.
        MessageBox messageBox = new MessageBox();

        messageBox.useImageCanvas(DB2LA.MB_INFORMATION);
        messageBox.askOkay(messageBox.formatMessage(strMessage));
    }

    /**
     * Displays the specified message in a message box.
     */
    public static void showMessage(String strMessage, String strMsgType) {
        MessageBox messageBox = new MessageBox();

        // The caller chooses the image, normally one of the MB_ constants, and scroll text is
        // turned on, which suits long exception messages.
        messageBox.useImageCanvas(strMsgType);
        messageBox.setScrollText(true);
        messageBox.askOkay(messageBox.formatMessage(strMessage));
    }

    /**
     * Displays the specified object in the center of the screen.
     */
    public static void centerWindow(Window argument) {
        // Shrinks the window to fit the screen, less 20 pixels kept for a task bar, then centres
        // it. A 630 by 420 window on a 1024 by 768 screen moves to x = (1024 - 630) / 2 = 197 and
        // y = (768 - 20 - 420) / 2 = 164.
        Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();

        // Space reserved for the task bar
        int iTaskBarHeight = 20;

        // Shrink the window to fit on the screen
        if (dim.width < argument.getSize().width) {
			argument.setSize(dim.width, argument.getSize().height);
		}

        if (dim.height - iTaskBarHeight < argument.getSize().height) {
            argument.setSize(argument.getSize().width, dim.height
                    - iTaskBarHeight);
        }

        // Set the new location
        argument.setLocation(
                (dim.width - argument.getSize().width) / 2,
                (dim.height - iTaskBarHeight - argument.getSize().height) / 2);
    }

    /**
     * Enforces the minimum width and height for the specified <code>Component</code>.
     */
    public static void enforceMinimumSize(Component comp, int iWidth, int iHeight) {
        // Grows each dimension separately. A 500 by 300 component with a minimum of 630 by 420
        // becomes 630 by 300, then 630 by 420; a dimension already larger is left as is.
        if (comp.getSize().width < iWidth) {
            comp.setSize(iWidth, comp.getSize().height);
        }

        if (comp.getSize().height < iHeight) {
            comp.setSize(comp.getSize().width, iHeight);
        }
    }

    /**
     * Replaces %n variables in a string with the input array. The %n variables will be substituted
     * with the array relative to base zero. For example, if the specified string was "Hello %0
     * %1", the member array should have two entries in it. Inefficient memory use and processing
     * but helpful for formatting resource strings.
     */
    public static String formatResourceString(String strKey, String strArray[]) {
        // The key lookup sits outside the try, so a missing key or bundle propagates to the
        // caller. Each %n is replaced at its first occurrence only, in index order: "Hello %0 %1"
        // with {"World", "again"} gives "Hello World again". A null array or any later failure
        // returns the string as substituted so far.
        String strResult = (String)DB2LA.getResourceStrings().getString(strKey);

        try {
            for (int iCount = 0, iLength = strArray.length; iCount < iLength; iCount++) {
                // Replace the variable with the entry
                String strTarget = "%" + iCount;
                int iLocation = strResult.indexOf(strTarget);

                if (iLocation >= 0) {
                    strResult =
                            strResult.substring(0, iLocation)
                                    + strArray[iCount]
                                    + strResult.substring(iLocation + strTarget.length());
                }
            }
        } catch (Exception ex) {

        }

        // Return the result
        return strResult;
    }

    /**
     * Creates an empty temporary file with a random name, prefixed by the directory of the
     * specified file.
     */
    public static File getTempFile(String strExtension, File fileUserSelected) {
        // The directory prefix is the parent of an existing file or the path of an existing
        // directory. Otherwise it stays empty and the file lands in the working directory;
        // strFileSuffix is never changed from empty.
        File theFile = null;
        String strFilePrefix = "";
        String strFileSuffix = "";

        try {
            // Get the directory from the user selected file
            if (fileUserSelected != null) {
                if (fileUserSelected.isFile()) {
					strFilePrefix = fileUserSelected.getParent() + File.separator;
				} else if (fileUserSelected.isDirectory()) {
					strFilePrefix = fileUserSelected.getPath() + File.separator;
				}
			}

			// Keep generating names until one is not taken
			Random rndGen = new Random();
			FileOutputStream fos = null;
			do {
				// Create the request file
				String temp = "~" + Integer.toString((rndGen.nextInt() & 0x7FFFFFFF) % 9000000 + 1000000);
				theFile = new File(strFilePrefix + temp + strFileSuffix);
				if (strExtension != null && strExtension.length() > 0) {
					theFile = new File(theFile.getPath() + "." + strExtension);
				}
			} while (theFile.exists());

			// Opening and closing the stream leaves an empty file that takes the name. An
			// IOException shows a message box and makes the method return null.
			fos = new FileOutputStream(theFile);
			fos.close();

		} catch (IOException ex) {
            // Output message
            MessageBox messageBox = new MessageBox();
            messageBox.askOkay(messageBox.formatMessage("Error creating temporary file: " + ex.getMessage()));

            // Return null (no file created)
            theFile = null;
        }

        // Return the reply file
        return theFile;
    }

    /**
     * Thread for log analysis.
     */
     static class LogAnalyzerThread extends Thread {

		/**
		 * Holds the analyzer configured by runDb2la and the form to notify; the class is static,
		 * so the owner is passed in explicitly.
		 */
		private LogAnalyzer analyzer;
		private final DB2LA owner;

		public LogAnalyzerThread(DB2LA owner, LogAnalyzer analyzer) {
			this.owner = owner;
			this.analyzer = analyzer;
		}

		/**
		 * Begins the analysis.
		 */
		public void run() {

			// After a normal return the finish callback runs; any exception inside the try goes to
			// logAnalyzerException instead. Both callbacks defer their UI work to the event
			// thread.
			try {
				// Perform the run
				analyzer.runAnalysis();
				owner.logAnalyzerFinished(analyzer);
			} catch (Exception ex) {
				// Output message
				owner.logAnalyzerException(analyzer, ex);
			}
		}

		/**
		 * This method is called if the analysis is cancelled.
		 */
		public void interrupt() {
			// Overrides Thread.interrupt so that stopDb2la also cancels the analyzer. The
			// interrupt flag is set first, and a failure in cancel is only logged as a warning.
			super.interrupt();

			try {
				// Interrupt run
				analyzer.cancel();
			} catch (Exception ex) {
				Logger.getRootLogger().warn(ex);
			}
		}
	}
}
