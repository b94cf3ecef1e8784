/*
 * Shows a modal dialog in which the user picks the point in time a recovery goes to: the default
 * entry, the end of the logs, a quiesce point from the history file, a URID found through a
 * log-analysis dialog, a row of the versions table, or a backup image. The constructor does nearly
 * all the work. It builds the radio buttons, fills the quiesce combo box and the version and image
 * tables from the database, and wires listeners that swap the centre scroll pane and enable the
 * matching input. The OK listener turns the choice into a date, a time and a compact timestamp
 * string and sets okPressed, and callers read these through the getters once the dialog is hidden.
 * ComboBoxRenderer reads the dialog's qVector and recoveryParameters to mark the quiesce points
 * that belong to the object being recovered.
 */
package com.bramemex.recexui;

import com.bramemex.db2.DB2Info;
import com.bramemex.db2.HistoryFile;
import com.bramemex.db2.HistoryFileEntry;
import com.bramemex.db2.Logger;
import com.bramemex.db2.ReApi;
import com.bramemex.db2.RecoveryParameters;
import com.bramemex.db2laui.DB2LADialog;
import com.bramemex.util.ui.DateTime;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.sql.SQLException;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;

/**
 * Dialog for selecting the point in time to recover to.
 **/

public class PITSelectionDialog extends JDialog {

	/**
	 * Has no label until setDefaultTimestamp supplies one; pressing OK with this choice leaves
	 * okPressed false, although the dialog still closes.
	 */
	private JRadioButton defaultRbtn;
	private JRadioButton eolRbtn;
	private JRadioButton qpRbtn;
	private JRadioButton uridRbtn;
	private JRadioButton tableRbtn;
	private JRadioButton objImgTableRbtn;
	/**
	 * Items are quiesce timestamps formatted yyyy/MM/dd hh:mm:ss, added in the same order as the
	 * rows of qVector.
	 */
	private JComboBox qpComboBox;
	/**
	 * Set when a history entry fails the date or time check; it triggers a single warning once the
	 * dialog is laid out.
	 */
	private boolean showQuiesceWarning;
	/**
	 * The look-and-feel selection background of a JTable, reused by the renderer so that selected
	 * combo items are coloured like a selected table row.
	 */
	private Color defaultSelectionColor;
	/**
	 * Each element is a String[4] of timestamp, table qualifier, table name and tablespace; the
	 * renderer finds rows by matching the timestamp string exactly.
	 */
	private Vector qVector;
	private JTextField uridText;
	private JButton uridBtn;

	/**
	 * Versions table, or for object type DATABASE the backup-image table; it is shown when
	 * tableRbtn is chosen and read by the OK listener.
	 */
	private JTable table;
	/**
	 * Backup-image table for TABLESPACE, TABLE and other non-DATABASE types; it stays null for
	 * DATABASE, where its button is hidden.
	 */
	private JTable objImgTable;
	/**
	 * Put in the scroll pane for every choice that has no table to show.
	 */
	private JLabel blankPanel;
	private JScrollPane scrollPane;

	private JButton okBtn;
	private JButton cancelBtn;

	/**
	 * The OK listener fills these as yyyy/MM/dd, hh:mm:ss and yyyyMMddhhmmss, or with the
	 * end-of-logs message text in all three; Cancel does not clear them, so values from an earlier
	 * OK remain.
	 */
	private String date;
	private String time;
	private String timestamp;
	/**
	 * True only after OK with a choice that produced a point in time; both Cancel and the default
	 * choice set it false.
	 */
	private boolean okPressed;
	/**
	 * Created on the first "..." click and then kept, so later clicks reopen the same finder with
	 * the arguments it was first given.
	 */
	private DB2LADialog uridFinder;
	/**
	 * Copied from the finder each time it closes; the caller reads it through getLAStartPressed
	 * and clears it with resetLAStartPressed.
	 */
	private boolean laStartPressed;
        private RecoveryParameters recoveryParameters;
	/**
	 * Supplies the JTable builders for version rows and image rows.
	 */
	private RecoveryAssets recoveryAssets = new RecoveryAssets();

	/**
	 * The versions rows are read with column 2 as a table name and their last three columns as
	 * timestamps for the range checks; db2Info supplies tablespaces and backup images.
	 */
	public PITSelectionDialog( RecoveryWizard wizard, RecoveryParameters recoveryParameters, String[][] versions, DB2Info db2Info )
	{
		// Modal with the wizard as owner, so setVisible(true) blocks the caller until OK or Cancel
		// hides the dialog.
		super( wizard, true );
		this.setTitle( Messages.getMessage( "PITSelectionDialog.Select_a_point_in_time_to_recover_to_1" ) );
		this.recoveryParameters = recoveryParameters;
		// The anonymous listeners below need the dialog as a parent component, and inside them
		// "this" refers to the listener.
		final PITSelectionDialog pitSelDlg = this;

		getContentPane().setLayout( new BorderLayout() );

		JPanel panel = new JPanel( false );
		panel.setLayout( new BoxLayout( panel, BoxLayout.Y_AXIS ) );

		defaultRbtn = new JRadioButton();
		eolRbtn = new JRadioButton( Messages.getMessage( "PITSelectionDialog.Current_Timestamp_2" ) );
		qpRbtn = new JRadioButton( Messages.getMessage( "PITSelectionDialog.Quiesce_point_3" ) );
		uridRbtn = new JRadioButton( "URID" );
		tableRbtn = new JRadioButton( Messages.getMessage( "PITSelectionDialog.Versions_5" ) );
		objImgTableRbtn = new JRadioButton( Messages.getMessage( "PITSelectionDialog.Backup_Images_6" ) );

		// The default RP
		JPanel panel1 = new JPanel( false );
		panel1.setLayout( new BoxLayout( panel1, BoxLayout.X_AXIS ) );
		panel1.add( defaultRbtn );
		// The wide blank label takes up the rest of the X-axis box, which keeps the radio button
		// at its left edge.
		panel1.add( new JLabel(
				"                                                                                                                                                                                                                            " ) );

		// The current RP
		JPanel panel2 = new JPanel( false );
		panel2.setLayout( new BoxLayout( panel2, BoxLayout.X_AXIS ) );
		panel2.add( eolRbtn );
		panel2.add( new JLabel(
				"                                                                                                                                                                                                                            " ) );

		// The QuiescePoint RP
		table = new JTable();
		// A throwaway table is created only to read its selection colour, and it is dropped again
		// before the real table is built.
		defaultSelectionColor = table.getSelectionBackground();
		table = null;
		JPanel panel3 = new JPanel( false );
		panel3.setLayout( new BoxLayout( panel3, BoxLayout.X_AXIS ) );
		qpComboBox = new JComboBox();

		// The renderer needs the dialog itself to reach qVector, recoveryParameters and the
		// selection colour.
		ComboBoxRenderer renderer = new ComboBoxRenderer( this );
		qpComboBox.setRenderer( renderer );

		JPanel panel3a = new JPanel( false );
		panel3a.setLayout( new GridLayout( 1, 3 ) );
		panel3a.add( qpComboBox );
		panel3a.add( new JPanel( false ) );
		panel3a.add( new JPanel( false ) );
		// Stays disabled until the quiesce radio button's listener enables it.
		qpComboBox.setEnabled( false );

		panel3.add( qpRbtn );
		panel3.add( new JLabel( "    " ) );
		panel3.add( panel3a );

		showQuiesceWarning = false;

		// The URID RP
		JPanel panel4 = new JPanel( false );
		panel4.setLayout( new BoxLayout( panel4, BoxLayout.X_AXIS ) );
		uridText = new JTextField();
		JPanel panel4a = new JPanel( false );
		panel4a.setLayout( new GridLayout( 1, 3 ) );

		JPanel panel4b = new JPanel( false );
		panel4b.setLayout( new BoxLayout( panel4b, BoxLayout.X_AXIS ) );
		uridBtn = new JButton( "..." );
		panel4b.add( uridText );
		panel4b.add( uridBtn );

		panel4a.add( panel4b );
		panel4a.add( new JPanel( false ) );
		panel4a.add( new JPanel( false ) );

		// The URID field and finder button are enabled only by the URID radio button's listener.
		uridText.setEnabled( false );
		uridBtn.setEnabled( false );

		panel4.add( uridRbtn );
		panel4.add( new JLabel( "                   " ) );
		panel4.add( panel4a );
		// Without roll-forward, neither the end of logs nor a URID can be chosen.
		if( !recoveryParameters.isRollFwdEnabled() )
		{
			eolRbtn.setEnabled( false );
			uridRbtn.setEnabled( false );
			uridText.setEnabled( false );
			uridBtn.setEnabled( false );
		}

		// The Versions Table
		JPanel panel5 = new JPanel( false );
		panel5.setLayout( new BoxLayout( panel5, BoxLayout.X_AXIS ) );
		panel5.add( tableRbtn );
		panel5.add( new JLabel( "          " ) );
		panel5.add( objImgTableRbtn );
		panel5.add( new JLabel(
				"                                                                                                                                                                                                                  " ) );

		// For DATABASE, tableRbtn already lists the backup images (see showDbBackups), so
		// the separate image button is hidden.
		if( recoveryParameters.getObjectType() == RecoveryParameters.DATABASE )
			objImgTableRbtn.setVisible( false );

		// Group the radio buttons
		ButtonGroup bgroup = new ButtonGroup();
		bgroup.add( defaultRbtn );
		bgroup.add( eolRbtn );
		bgroup.add( qpRbtn );
		bgroup.add( uridRbtn );
		bgroup.add( tableRbtn );
		bgroup.add( objImgTableRbtn );
		// Selecting the default programmatically does not fire its listener, so the scroll pane
		// starts out with no view at all.
		defaultRbtn.setSelected( true );

		List entries = null;
		try
		{
			// If the query fails, the error is logged, entries stays null, and the branch below
			// disables the quiesce option.
			entries = HistoryFile.getEntries( recoveryParameters.getCLIConnection(), (short)0, (byte)81, "" );
		}
		catch( SQLException sqle )
		{
			Logger.getRootLogger().error( Messages.getMessage( "PITSelectionDialog.Error_getting_entries_from_history_file_15" ), sqle );
		}

		qVector = new Vector( );
		if( ( entries != null )
		 && ( entries.size() != 0 ) )
		{
			qpRbtn.setEnabled( true );
			for( int i = 0; i < entries.size(); i++ )
			{
				// The start timestamp's string is cut at fixed positions: the month abbreviation
				// at 4-6, the day at 8-9, the time at 11-18 and the year in the last four
				// characters.
				String dateTime = ( (HistoryFileEntry)entries.get(i) ).getStartTimestamp().toString();
				String month = dateTime.substring( 4, 7 );
				String monthNumber;
				// Any abbreviation that matches none of the eleven names maps to "12".
				if( month.equals( "Jan" ) )
					monthNumber = "01";
				else if( month.equals( "Feb" ) )
					monthNumber = "02";
				else if( month.equals( "Mar" ) )
					monthNumber = "03";
				else if( month.equals( "Apr" ) )
					monthNumber = "04";
				else if( month.equals( "May" ) )
					monthNumber = "05";
				else if( month.equals( "Jun" ) )
					monthNumber = "06";
				else if( month.equals( "Jul" ) )
					monthNumber = "07";
				else if( month.equals( "Aug" ) )
					monthNumber = "08";
				else if( month.equals( "Sep" ) )
					monthNumber = "09";
				else if( month.equals( "Oct" ) )
					monthNumber = "10";
				else if( month.equals( "Nov" ) )
					monthNumber = "11";
				else
					monthNumber = "12";
				
				String day = dateTime.substring( 8, 10 );
				String timestamp = dateTime.substring( 11, 19 );
				String year = dateTime.substring( dateTime.length() - 4, dateTime.length() );

				/*
				 * Test the Date Format
				 */
				DateTime dt = new DateTime();
				// DateTime receives the rebuilt yyyy/MM/dd date, and a non-negative getDateFormat
				// result is taken to mean the date was accepted.
				dt.setDateFormat( year + "/" + monthNumber + "/" + day );
				int intDf = dt.getDateFormat();
							
				/*
				 * Test the Time Format
				 */
				int timeOK = 0;
				// The time passes only if positions 2 and 5 hold colons, as in hh:mm:ss.
				if( ( timestamp.charAt( 2 ) == ':' )
				 && ( timestamp.charAt( 5 ) == ':' ) )
				timeOK = 1;
					
				// An entry that fails either check is left out of both qVector and the combo box,
				// and only the warning flag records it.
				if( ( intDf >= 0 )
				 && ( timeOK != 0 ) )
				{
					// The parts are rejoined as yyyy/MM/dd hh:mm:ss, and that same string serves
					// as the combo item and as the qVector key the renderer looks up.
					dateTime = year + "/" + monthNumber + "/" + day + " " + timestamp ;
					String qdate = ( (HistoryFileEntry)entries.get(i) ).getTableQualifier().trim();
					String qtable = ( (HistoryFileEntry)entries.get(i) ).getTableName().trim();
					// The tablespace is looked up with the entry's qualifier, its table name and
					// the rebuilt timestamp.
					String qtablespace = ( db2Info.getTablespaceByTable( recoveryParameters.getConnection(), qdate, qtable, dateTime ) ).trim();
					String[] q = {dateTime, qdate, qtable, qtablespace};
					qVector.addElement( q );
					qpComboBox.addItem( dateTime );
				}
				else
					showQuiesceWarning = true;
			}
		}
		else
		{
			// With no entries, a blank placeholder item keeps the combo box at a usable width; the
			// renderer does not star it because its trimmed text is empty.
			qpComboBox.addItem( "                                      " );
			qpRbtn.setSelected( false );
			qpRbtn.setEnabled( false );
			qpComboBox.setEnabled( false );
		}

		// When entries existed but every one failed the checks, the combo box is empty and the
		// option is disabled here.
		if( qpComboBox.getItemCount() > 0 )
			qpComboBox.setSelectedIndex( 0 );
		else
			qpRbtn.setEnabled( false );

		panel.add( panel1 );
		panel.add( new JLabel( " " ) ); // create a blank space
		panel.add( panel2 );
		panel.add( new JLabel( " " ) ); // create a blank space
		panel.add( panel3 );
		panel.add( new JLabel( " " ) ); // create a blank space
		panel.add( panel4 );
		panel.add( new JLabel( " " ) ); // create a blank space
		panel.add( panel5 );

		JPanel p = new JPanel( false );
		p.setLayout( new BorderLayout() );
		p.add( new JPanel( false ), BorderLayout.NORTH );
		p.add( panel, BorderLayout.CENTER );
		p.add( new JPanel( false ), BorderLayout.SOUTH );
		p.setBorder( BorderFactory.createEmptyBorder( 0, 5, 0, 5 ) );

		// The radio panel sits at the top, the table scroll pane is added at the centre below, and
		// the buttons go at the bottom.
		getContentPane().add( p, BorderLayout.NORTH );
		// set the content of tableRbtn
           	if( recoveryParameters.getObjectType() == RecoveryParameters.DATABASE )
			showDbBackups( db2Info );
		else
		{
			// create version table
			table = recoveryAssets.getVerTable( versions, recoveryParameters.getObjectType() );
			// get image data set
			String[][] imageData;
			int rowCount = 0;
			
	                // For a tablespace, images are requested by tablespace name with 0 as the
	                // numeric argument; a blank first cell means there are none, and rowCount then
	                // stays 0.
	                if ( recoveryParameters.getObjectType() == RecoveryParameters.TABLESPACE )
	                {
	                        imageData = db2Info.getBackupImages( recoveryParameters.getConnection(),
	                        		recoveryParameters.getCLIConnection(),
	                        		recoveryParameters.getTablespace(),
	                        		null,
	                        		null,
	                        		0,
					recoveryParameters.getGDBAPI() );
						
	                        if ( !imageData[0][0].trim().equals( "" ) )
	                                        rowCount = imageData.length;
		                // create the image table
	                	objImgTable = recoveryAssets.getImageTable( imageData, rowCount );
	                	// The first row is selected up front so that an OK on this option has a
	                	// row to read.
	                	objImgTable.setRowSelectionInterval( 0, 0 );
			
	                	if ( rowCount == 0 )
					objImgTableRbtn.setEnabled( false );
	                }
	                else if ( recoveryParameters.getObjectType() == RecoveryParameters.TABLE )
	                {
	                	// The array is sized for the worst case, where every versions row names a
	                	// different table.
	                	String[] tab = new String[versions.length];
	                	int numTabs = 0;
	                	String tempTab = "";
	                	// determine number of tables
	                	for ( int j = 0; j < versions.length; j++ )
	                	{
	                		// A name is added only when it differs from the row before, so
	                		// duplicates collapse only when they are adjacent; for example A, A, B
	                		// gives 2 names, but A, B, A gives 3.
	                		if ( !versions[j][2].equals( tempTab ) )
	                		{
	                  			tab[numTabs] = versions[j][2];
	                  			tempTab = tab[numTabs];
	                  			numTabs++;
	                  		}
	                   	}
	                   	
	                   	 // create single dimension image data set
	                   	Vector vectorTemp = new Vector();
				String[][] tempData = null;
	                   	for ( int z = 0; z < numTabs; z++ )
	                   	{
	                   		// Backup images are fetched once for each collected table name; the
	                   		// owner and table being recovered are passed as well.
	                   		tempData = db2Info.getTableBackupImages( recoveryParameters.getConnection(), recoveryParameters.getCLIConnection(), recoveryParameters.getOwner(), recoveryParameters.getTable(), tab[z], "", "" );
				
	                   		// With a single name, that call's result is used directly. With
	                   		// several, rows are merged and any row whose trimmed column 3 repeats
	                   		// one already kept is dropped, so the earliest table's row wins.
	                   		if ( numTabs > 1 )
	                   		{
	                   			if ( !tempData[0][0].trim().equals( "" ) )
	                   			{			
	                   				for ( int y = 0; y < tempData.length; y++ )
	                   				{
	                   					boolean exists = false;
	                   					for ( int x = 0; x < vectorTemp.size(); x++ )
	                   					{
	                   						String[] temp = (String[]) vectorTemp.get( x );
	                   						if ( tempData[y][3].trim().equals( temp[3].trim() ) )
	                   						{
	                   							exists = true;
	                   							break;
	                   						}
	                   					}
	                   					if ( !exists )
	                   						vectorTemp.addElement( tempData[y] );
	                   				}
	                   			}
	                   		}
	                   	}
	                   	// Merged rows replace tempData only when at least one was kept; otherwise
	                   	// tempData still holds the last call's result.
	                   	if ( vectorTemp.size() > 0 )
	                   	{
	                   		tempData = new String[vectorTemp.size()][8];
	                   		for ( int g = 0; g < vectorTemp.size(); g++ )
	                   		{
	                   			tempData[g] = (String[]) vectorTemp.get( g );
	                   		}
	                   	}
	                   	
	                  	Vector vectorTemp2 = new Vector();
	                  	
	                  	boolean[] inRange = null;
	                   	// tempData is null when no table names were found, and a blank first cell
	                   	// means there are no images, so both cases skip filtering.
	                   	if ( ( tempData != null ) && ( !tempData[0][0].trim().equals( "" ) ) )
	                        {
					inRange = new boolean[tempData.length];
	                        	for ( int n = 0; n < tempData.length; n++ )
	                        	{		
					// Columns 3 and 4 of an image row are its start and end times.
					String st = tempData[n][3].trim();
	                            		String et = tempData[n][4].trim();
					inRange[n] = false;
					for ( int m = 0; m < versions.length; m++ )
					{
						// Version times are cut to 19 characters and have '-' replaced by '/', so
						// String.compareTo orders them like the yyyy/MM/dd hh:mm:ss image times; a
						// null last column means the version has no end.
						String svt = versions[m][versions[m].length - 3].substring( 0, 19 ).replace( '-', '/' );
						String evt = null;
						if ( versions[m][versions[m].length - 1] != null )
							evt = versions[m][versions[m].length - 1].substring( 0, 19 ).replace( '-', '/' );
					
						// An image is in range of a version when it starts strictly after the
						// version's start and, if the version has an end, ends strictly before it.
						// inRange[n] is true if any version matches.
						if ( m == 0 )
						{
							if ( ( st.compareTo( svt ) > 0 ) &&
	                                			    ( ( evt == null )
						 || ( et.compareTo( evt ) < 0 ) ) )
								inRange[n] = true;
							}
	else
	{
		// For a later version whose second-to-last column equals the previous version's, that
		// column replaces the third-to-last one as the lower bound.
		if ( ( versions[m][versions[m].length - 2] != null ) && ( versions[m][versions[m].length - 2].trim().equals( versions[m - 1][versions[m].length - 2].trim() ) ) )
		{
			if ( ( st.compareTo( versions[m][versions[m].length - 2].substring( 0, 19 ).replace( '-', '/' ) ) > 0 ) &&
	                                			    ( ( evt == null )
						 || ( et.compareTo( evt ) < 0 ) ) )
								inRange[n] = true;
		}
		else
		{
			if ( ( st.compareTo( svt ) > 0 ) &&
	                                			    ( ( evt == null )
						 || ( et.compareTo( evt ) < 0 ) ) )
								inRange[n] = true;
			}
		}
                                    		}
	                        	}
				// Matching rows are kept in their original order.
				for ( int n = 0; n < tempData.length; n++ )
					if ( inRange[n] )
						vectorTemp2.addElement( tempData[n] );
	                   		// With no matches, the table becomes one row of eight empty strings,
	                   		// the same no-images shape the other queries return, so rowCount stays
	                   		// 0 below.
	                   		if ( vectorTemp2.size() == 0 )
	                   		{
	                   			tempData = new String[1][8];
	                   			for ( int c = 0; c < 8; c++ )
	                   			{
	                   				tempData[0][c] = "";
	                   			}
	                   		}
	                	else if ( vectorTemp2.size() != tempData.length )
	                	{
	                		// Only a partial match rebuilds the array; if every row matched,
	                		// tempData is kept as it is.
	                		tempData = new String[vectorTemp2.size()][8];
	                		for ( int c = 0; c < vectorTemp2.size(); c++ )
	                		{
	                			tempData[c] = (String[]) vectorTemp2.get( c );
	                		}
	                	}
				inRange = null;
	                	}
	                	// Only a non-empty result builds objImgTable; otherwise it stays null and
	                	// the image button is disabled just below.
	                	if ( ( tempData != null ) && ( !tempData[0][0].trim().equals( "" ) ) )
	                	{
	                		rowCount = tempData.length;
		                	// create image table
		                	objImgTable = recoveryAssets.getImageTable( tempData, rowCount );
		                	objImgTable.setRowSelectionInterval( 0, 0 );
		                }
	
				if ( rowCount == 0 )
					objImgTableRbtn.setEnabled( false );

	                }
	                else
	                {
				// For other object types, images are requested with null names and -1 as the
				// numeric argument, and the same blank-first-cell rule applies.
				imageData = db2Info.getBackupImages( recoveryParameters.getConnection(), recoveryParameters.getCLIConnection(), null, null, null, -1, recoveryParameters.getGDBAPI() );
				
	                        if ( !imageData[0][0].trim().equals( "" ) )
	                                rowCount = imageData.length;
		
	                	// create the image table
	                	objImgTable = recoveryAssets.getImageTable( imageData, rowCount );
	                	// A row is selected only when images exist.
	                	if ( rowCount > 0 )
	                		objImgTable.setRowSelectionInterval( 0, 0 );
			
	                	if ( rowCount == 0 )
				objImgTableRbtn.setEnabled( false );

	                }
		}
		
		blankPanel = new JLabel( " " );
		scrollPane = new JScrollPane();
		// Both scroll bars are shown whichever view the radio listeners place in the pane.
		scrollPane.setVerticalScrollBarPolicy( JScrollPane.VERTICAL_SCROLLBAR_ALWAYS );
		scrollPane.setHorizontalScrollBarPolicy( JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS );
		scrollPane.getViewport().setBackground( Color.white );
		// The first row of the versions or DATABASE image table is preselected so that OK on
		// tableRbtn reads a defined row.
		table.setRowSelectionInterval( 0, 0 );
		scrollPane.setBorder( BorderFactory.createEmptyBorder( 0, 5, 5, 5 ) );

		getContentPane().add( scrollPane, BorderLayout.CENTER );

		JPanel panelSouth = new JPanel( false );
		panelSouth.setLayout( new FlowLayout() );

		okBtn = new JButton( Messages.getMessage( "PITSelectionDialog.__OK___67" ) );
		cancelBtn = new JButton( Messages.getMessage( "PITSelectionDialog.Cancel_68" ) );

		panelSouth.add( okBtn );
		panelSouth.add( cancelBtn );

		JPanel panelHelp = new JPanel( false );
		panelHelp.setLayout( new BorderLayout() );
		panelHelp.add( panelSouth, BorderLayout.EAST );
		panelHelp.setBorder( BorderFactory.createEmptyBorder( 0, 5, 0, 5 ) );
		getContentPane().add( panelHelp, BorderLayout.SOUTH );

		setSize( 700, 450 );
		RecoveryWizard.centerWindow( this );
		// The warning appears after sizing and centring, before the constructor returns.
		if( showQuiesceWarning )
			JOptionPane.showMessageDialog( this,
					Messages.getMessage( "PITSelectionDialog.There_are_one_or_more_Quiesce_points_that_exist_but_that_have_returned_invalid_dates__69" ),
					Messages.getMessage( "PITSelectionDialog.Recovery_Expert_71" ),
					JOptionPane.WARNING_MESSAGE );

		uridBtn.addActionListener( new java.awt.event.ActionListener()
		{
			public void actionPerformed( ActionEvent event )
			{
				// The finder is built once, with object-specific arguments: DATABASE passes nulls,
				// TABLESPACE passes the definer and tablespace, and other types pass the owner and
				// table.
				if( uridFinder == null )
				{
					if( recoveryParameters.getObjectType() == RecoveryParameters.DATABASE )
						uridFinder = new DB2LADialog( pitSelDlg,
								recoveryParameters.getDbAlias(),
								recoveryParameters.getUsername(),
								recoveryParameters.getPassword(),
								recoveryParameters.getObjectType(),
								null,
								null,
								recoveryParameters.getLogFileDirs(),
								false,
								recoveryParameters.getNodeNumber(),
								recoveryParameters.getConnection(),
								recoveryParameters.getCLIConnection() );
					else if( recoveryParameters.getObjectType() == RecoveryParameters.TABLESPACE )
						uridFinder = new DB2LADialog( pitSelDlg,
								recoveryParameters.getDbAlias(),
								recoveryParameters.getUsername(),
								recoveryParameters.getPassword(),
								recoveryParameters.getObjectType(),
								recoveryParameters.getDefiner(),
								recoveryParameters.getTablespace(),
								recoveryParameters.getLogFileDirs(),
								false,
								recoveryParameters.getNodeNumber(),
								recoveryParameters.getConnection(),
								recoveryParameters.getCLIConnection() );
					else
						uridFinder = new DB2LADialog( pitSelDlg,
								recoveryParameters.getDbAlias(),
								recoveryParameters.getUsername(),
								recoveryParameters.getPassword(),
								recoveryParameters.getObjectType(),
								recoveryParameters.getOwner(),
								recoveryParameters.getTable(),
								recoveryParameters.getLogFileDirs(),
								false,
								recoveryParameters.getNodeNumber(),
								recoveryParameters.getConnection(),
								recoveryParameters.getCLIConnection() );
				}
				uridFinder.setVisible( true );
				// The URID field is overwritten only when the finder reports that select URID was
				// pressed; otherwise the user's own text stays.
				if( uridFinder.getSelectURIDPressed() )
				{
					String urid = uridFinder.getURID();
					uridText.setText( urid );
				}
				laStartPressed = uridFinder.getStartPressed();
			}
		} );

		// Each radio listener enables only the inputs of its own choice and swaps the scroll-pane
		// view, so at most one input area is ever active.
		defaultRbtn.addActionListener( new java.awt.event.ActionListener()
		{
			public void actionPerformed( java.awt.event.ActionEvent event )
			{
				qpComboBox.setEnabled( false );
				uridText.setEnabled( false );
				uridBtn.setEnabled( false );
				scrollPane.setViewportView( blankPanel );
			}
		} );
		eolRbtn.addActionListener( new java.awt.event.ActionListener()
		{
			public void actionPerformed( java.awt.event.ActionEvent event )
			{
				qpComboBox.setEnabled( false );
				uridText.setEnabled( false );
				uridBtn.setEnabled( false );
				scrollPane.setViewportView( blankPanel );
			}
		} );
		qpRbtn.addActionListener( new java.awt.event.ActionListener()
		{
			public void actionPerformed( java.awt.event.ActionEvent event )
			{
				qpComboBox.setEnabled( true );
				uridText.setEnabled( false );
				uridBtn.setEnabled( false );
				scrollPane.setViewportView( blankPanel );
			}
		} );
		uridRbtn.addActionListener( new java.awt.event.ActionListener()
		{
			public void actionPerformed( java.awt.event.ActionEvent event )
			{
				qpComboBox.setEnabled( false );
				uridText.setEnabled( true );
				uridBtn.setEnabled( true );
				scrollPane.setViewportView( blankPanel );
			}
		} );
		// Shows the versions table, or for DATABASE the backup-image table built by showDbBackups.
		tableRbtn.addActionListener( new java.awt.event.ActionListener()
		{
			public void actionPerformed( java.awt.event.ActionEvent event )
			{
				qpComboBox.setEnabled( false );
				uridText.setEnabled( false );
				uridBtn.setEnabled( false );
				scrollPane.setViewportView( table );
			}
		} );
		// Shows the object's backup-image table.
		objImgTableRbtn.addActionListener( new java.awt.event.ActionListener()
		{
			public void actionPerformed( java.awt.event.ActionEvent event )
			{
				qpComboBox.setEnabled( false );
				uridText.setEnabled( false );
				uridBtn.setEnabled( false );
				scrollPane.setViewportView( objImgTable );
			}
		} );
		// Each branch checks isEnabled as well as isSelected, so only a usable choice produces a
		// point in time.
		okBtn.addActionListener( new java.awt.event.ActionListener()
		{
			public void actionPerformed( java.awt.event.ActionEvent event )
			{
				boolean close = true;
				if( ( defaultRbtn.isSelected() )
				 && ( defaultRbtn.isEnabled() ) )
						okPressed = false;
				else if( ( eolRbtn.isSelected() )
				 && ( eolRbtn.isEnabled() ) )
				{
					// End of logs is recorded as the same message text in all three fields, and
					// callers tell it apart from a real time by that text.
					date = Messages.getMessage( "PITSelectionDialog.end_of_logs_72" );
									time = Messages.getMessage( "PITSelectionDialog.end_of_logs_72" );
									timestamp =  Messages.getMessage( "PITSelectionDialog.end_of_logs_72" );
									okPressed = true;
								}
				else if( ( qpRbtn.isSelected() )
				 && ( qpRbtn.isEnabled() ) )
								{
									// The combo item has the form yyyy/MM/dd hh:mm:ss, and the
									// timestamp drops the separators to give yyyyMMddhhmmss, 14
									// digits long.
									date = qpComboBox.getSelectedItem().toString().substring( 0, 10 );
									time = qpComboBox.getSelectedItem().toString().substring( 11, 19 );
									timestamp = date.substring( 0, 4 ) + date.substring( 5, 7 ) + date.substring( 8, 10 ) + time.substring( 0, 2 ) + time.substring( 3, 5 ) + time.substring( 6, 8 );
									okPressed = true;
								}
				else if( ( uridRbtn.isSelected() )
				 && ( uridRbtn.isEnabled() ) )
								{
					// The finder's date is used when it recognises the typed URID; otherwise, or
					// when the finder was never opened, the URID is resolved through
					// setURIDInfoMetaInformer.
					if( uridFinder != null )
									{
						date = uridFinder.getURIDDate( uridText.getText() );
										if( date != null )
										{
											time = uridFinder.getURIDTime( uridText.getText() );
											timestamp = date.substring( 0, 4 ) + date.substring( 5, 7 ) + date.substring( 8, 10 ) + time.substring( 0, 2 ) + time.substring( 3, 5 ) + time.substring( 6, 8 );
										}
										else
											close = setURIDInfoMetaInformer();
									}
									else
										close = setURIDInfoMetaInformer();
									// A failed lookup leaves close false, so the dialog stays open
									// and shows the message instead.
									if( close )
										okPressed = true;
									else
									{
										okPressed = false;
										JOptionPane.showMessageDialog( pitSelDlg,
											Messages.getMessage( "PITSelectionDialog.The_URID_could_not_be_found.__Please_use_the_URID_finder._75" ),
											Messages.getMessage( "PITSelectionDialog.Recovery_Expert_71" ),
											JOptionPane.INFORMATION_MESSAGE );
									}
								}
				else if( ( tableRbtn.isSelected() )
				 && ( tableRbtn.isEnabled() ) )
				{
					if( recoveryParameters.getObjectType() == RecoveryParameters.DATABASE )
					{
						// Model column 4 holds the image time, and convertColumnIndexToView maps
						// it to its current view position so that the right cell is read even if
						// the user reorders columns.
						date = table.getValueAt( table.getSelectedRow(), table.convertColumnIndexToView( 4 ) ).toString().substring( 0, 10 );
						time = table.getValueAt( table.getSelectedRow(), table.convertColumnIndexToView( 4 ) ).toString().substring( 11, 19 );
						timestamp = date.substring( 0, 4 ) + date.substring( 5, 7 ) + date.substring( 8, 10 ) + time.substring( 0, 2 ) + time.substring( 3, 5 ) + time.substring( 6, 8 );
				}
					else
					{
						// The last column of a version row is its end time; a null or blank end is
						// recorded as the end of logs.
						Object obj = table.getValueAt( table.getSelectedRow(), table.convertColumnIndexToView( table.getColumnCount() - 1 ) );
						String maybeBlank = "";
						if( obj != null )
							maybeBlank = obj.toString();
						if( maybeBlank.trim().equals( "" ) )
						{
							date = Messages.getMessage( "PITSelectionDialog.end_of_logs_72" );
							time = Messages.getMessage( "PITSelectionDialog.end_of_logs_72" );
							timestamp = Messages.getMessage( "PITSelectionDialog.end_of_logs_72" );
						}
						else
						{
							// '-' is turned into '/' so that the date matches the yyyy/MM/dd form
							// the other branches produce.
							date = maybeBlank.substring( 0, 10 ).replace( '-', '/' );
							time = maybeBlank.substring( 11, 19 );
							timestamp = date.substring( 0, 4 ) + date.substring( 5, 7 ) + date.substring( 8, 10 ) + time.substring( 0, 2 ) + time.substring( 3, 5 ) + time.substring( 6, 8 );
						}
					}
					okPressed = true;
				}
				else if( ( objImgTableRbtn.isSelected() )
				 && ( objImgTableRbtn.isEnabled() ) )
				{
					// Reads the image time from model column 4, in the same way as the DATABASE
					// branch above.
					date = objImgTable.getValueAt( objImgTable.getSelectedRow(), objImgTable.convertColumnIndexToView( 4 ) ).toString().substring( 0, 10 );
					time = objImgTable.getValueAt( objImgTable.getSelectedRow(), objImgTable.convertColumnIndexToView( 4 ) ).toString().substring( 11, 19 );
					timestamp = date.substring( 0, 4 ) + date.substring( 5, 7 ) + date.substring( 8, 10 ) + time.substring( 0, 2 ) + time.substring( 3, 5 ) + time.substring( 6, 8 );
					okPressed = true;
				}
				else
					okPressed = false;
				// close is false only after a failed URID lookup; every other path hides the
				// dialog.
				if( close )
					setVisible( false );
			}
		} );
		cancelBtn.addActionListener( new java.awt.event.ActionListener()
		{
			public void actionPerformed( java.awt.event.ActionEvent event )
			{
				// Leaves date, time and timestamp untouched and only marks that no point was
				// chosen.
				okPressed = false;
				setVisible( false );
			}
		} );

	}

	/**
	 * Used for object type DATABASE. The versions table is replaced by the list of backup images, and
	 * the button is disabled when none exist.
	 */
	private void showDbBackups( DB2Info db2Info )
	{
		// Relabels the versions button so that for DATABASE it lists the backup images; the
		// blank-first-cell rule decides the row count, and the button is disabled when there are
		// none.
		tableRbtn.setText( Messages.getMessage( "PITSelectionDialog.Backup_Images_82" ) );
		String[][] imageData = db2Info.getBackupImages( recoveryParameters.getConnection(), recoveryParameters.getCLIConnection(),
				null, null, null, -1, recoveryParameters.getGDBAPI() );
		int rowCount = 0;
		if( !imageData[0][0].trim().equals( "" ) )
			rowCount = imageData.length;
		table = recoveryAssets.getImageTable( imageData, rowCount );
		if( rowCount == 0 )
			tableRbtn.setEnabled( false );
	}

	public boolean setURIDInfoMetaInformer( )
	{
		boolean retValue = false;
		// The returned string is cut at fixed positions: the month abbreviation at 4-6, the day at
		// 8-9 (which may start with a space), the time at 11-18 and the year at 20-23.
		String ts = ReApi.getURIDTimestamp( recoveryParameters.getCLIConnection(), uridText.getText() );
		String month = ts.substring( 4, 7 );
		String monthNumber;
		// As in the constructor, any unmatched abbreviation becomes "12".
		if( month.equals( "Jan" ) )
			monthNumber = "01";
		else if( month.equals( "Feb" ) )
			monthNumber = "02";
		else if( month.equals( "Mar" ) )
			monthNumber = "03";
		else if( month.equals( "Apr" ) )
			monthNumber = "04";
		else if( month.equals( "May" ) )
			monthNumber = "05";
		else if( month.equals( "Jun" ) )
			monthNumber = "06";
		else if( month.equals( "Jul" ) )
			monthNumber = "07";
		else if( month.equals( "Aug" ) )
			monthNumber = "08";
		else if( month.equals( "Sep" ) )
			monthNumber = "09";
		else if( month.equals( "Oct" ) )
			monthNumber = "10";
		else if( month.equals( "Nov" ) )
			monthNumber = "11";
		else
			monthNumber = "12";

		String year = ts.substring( 20, 24 );
		String day = ts.substring( 8, 10 ).trim();

		// A single-digit day, trimmed from a leading space, is padded with a 0 to keep the date at
		// two-digit fields.
		if( day.length() < 2 )
			day = "0" + day;

		date = year + "/" + monthNumber + "/" + day;
		time = ts.substring( 11, 19 );

		// Builds the 14-digit yyyyMMddhhmmss form that the OK listener uses for the other choices.
		timestamp = year + monthNumber + day + time.substring( 0, 2 ) + time.substring( 3, 5 ) + time.substring( 6, 8 );

		// Equal-length digit strings compare lexicographically in time order. A result earlier
		// than this threshold counts as not found: the three fields are set to the literal text
		// and false is returned.
		if( timestamp.compareTo( "19700102000000" ) < 0 )
		{
			date = "previous text";
			time = "previous text";
			timestamp = "previous text";
		}
		else
			retValue = true;

		return retValue;
	}

	/**
	 * Returns null until an OK choice has set it.
	 */
	public String getTimestamp( )
	{
		return timestamp;
	}

	public String getDate( )
	{
		return date;
	}

	public String getTime( )
	{
		return time;
	}

	/**
	 * Callers check this before trusting getDate, getTime or getTimestamp.
	 */
	public boolean getOkPressed( )
	{
		return okPressed;
	}

	/**
	 * Clears the flag that the URID button's listener copies from the finder.
	 */
	public void resetLAStartPressed( )
	{
		laStartPressed = false;
	}

	public boolean getLAStartPressed( )
	{
		return laStartPressed;
	}

	/**
	 * Sets the label of the default radio button, which is created without text.
	 */
	public void setDefaultTimestamp( String text )
	{
		defaultRbtn.setText( text );
	}

	/**
	 * Renders the quiesce combo box entries from the dialog's qVector and recovery parameters,
	 * marking those that belong to the object being recovered.
	 */
	public static class ComboBoxRenderer extends JLabel implements
			ListCellRenderer
	{
		private final PITSelectionDialog dialog;

		public ComboBoxRenderer( PITSelectionDialog dialog )
		{
			this.dialog = dialog;
			// Must be opaque for the background colours set below to be painted.
			setOpaque( true );
		}

		/*
		 * Renders a quiesce point, marking with '*' and highlighting those that belong to the object being recovered.
		 */
		public Component getListCellRendererComponent( JList list, Object value, int index, boolean isSelected, boolean cellHasFocus )
		{
			// Marks quiesce points that belong to the object being recovered with '*' and blue
			// text (yellow when selected). For object type DATABASE every real entry is marked.
			if( value == null )
				value = "";
			// The text is reset on every call, because one label instance renders every row of the
			// list.
			setText( value.toString() );
			// For DATABASE, every item whose trimmed text is longer than one character is starred
			// and coloured, so only the blank placeholder stays plain.
			if( dialog.recoveryParameters.getObjectType() != RecoveryParameters.DATABASE )
			{
				if( dialog.recoveryParameters.getObjectType() == RecoveryParameters.TABLESPACE )
				{
					String tablespaceName = "";
					// Scans all of qVector without stopping, so when two quiesce points share a
					// timestamp string the last one decides.
					for( int i = 0; i < dialog.qVector.size(); i++ )
					{
						String[] q = (String[] )dialog.qVector.get( i );
						if( q[0].equals( value.toString() ) )
						{
							tablespaceName = q[3] ;
						}
					}
					// Highlights the entry only when the tablespace stored with it equals the
					// tablespace being recovered.
					if( tablespaceName.equals( dialog.recoveryParameters.getTablespace() ) )
					{
						// The star is added only to real timestamps, never to the blank
						// placeholder.
						if( getText().trim().length() > 1 )
							setText( getText().concat( "*" ) );
						if( isSelected )
						{
							// A selected matching item gets the table selection background with
							// yellow text, and an unselected one gets blue text on white.
							setBackground( dialog.defaultSelectionColor );
							setForeground( Color.yellow );
						}
						else
						{
							setBackground( Color.white );
							setForeground( Color.blue );
						}
					}
					else
					{
						// Non-matching items use the ordinary colours, white text when selected
						// and black otherwise.
						if( isSelected )
						{
							setBackground( dialog.defaultSelectionColor );
							setForeground( Color.white );
						}
						else
						{
							setBackground( Color.white );
							setForeground( Color.black );
						}
					}
				}
				else
				{
					String owner = "";
					String table = "";

					// For TABLE and the other non-tablespace types, the stored qualifier and table
					// name are taken from the last qVector row with this timestamp.
					for( int i = 0; i < dialog.qVector.size(); i++ )
					{
						String[] q = (String[] )dialog.qVector.get( i );
						if( q[0].equals( value.toString() ) )
						{
							owner = q[1] ;
							table = q[2] ;
						}
					}
					// Both the qualifier and the table name must equal the recovery owner and
					// table for the item to be marked.
					if( ( owner.equals( dialog.recoveryParameters.getOwner() ) )
					 && ( table.equals( dialog.recoveryParameters.getTable() ) ) )
					{
						if( getText().trim().length() > 1 )
							setText( getText().concat( "*" ) );
						if( isSelected )
						{
							setBackground( dialog.defaultSelectionColor );
							setForeground( Color.yellow );
						}
						else
						{
							setBackground( Color.white );
							setForeground( Color.blue );
						}
					}
					else
					{
						if( isSelected )
						{
							setBackground( dialog.defaultSelectionColor );
							setForeground( Color.white );
						}
						else
						{
							setBackground( Color.white );
							setForeground( Color.black );
						}
					}
				}
			}
			else
			{
				// The same rule as for the other types: the star is added only to non-blank text.
				if( getText().trim().length() > 1 )
					setText( getText().concat( "*" ) );
				if( isSelected )
				{
					setBackground( dialog.defaultSelectionColor );
					setForeground( Color.yellow );
				}
				else
				{
					setBackground( Color.white );
					setForeground( Color.blue );
				}
			}
			return this;
		}
	}
}
