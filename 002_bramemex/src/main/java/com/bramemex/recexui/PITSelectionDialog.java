/*
 * Modal dialog where the user picks the point in time for a recovery: the default choice, current
 * timestamp (end of logs), a quiesce point read from the history file, a URID looked up in the
 * logs, the end of an object version, or a backup image timestamp. The constructor puts all radio
 * buttons in one group, fills the quiesce combo box and the version and image tables, and wires
 * listeners that enable the matching input and swap the table shown in the scroll pane. The OK
 * listener turns the chosen value into date, time and a 14-digit timestamp and hides the dialog.
 * Callers read the getters once the modal dialog returns.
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
import com.bramemex.util.ui.RecoveryAssets;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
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

public class PITSelectionDialog extends JDialog {
	private JRadioButton defaultRbtn;
	private JRadioButton eolRbtn;
	private JRadioButton qpRbtn;
	private JRadioButton uridRbtn;
	private JRadioButton tableRbtn;
	private JRadioButton objImgTableRbtn;
	private JComboBox qpComboBox;
	/**
	 * Set while loading quiesce points when an entry fails the date or time check; it triggers a
	 * single warning at the end of the constructor.
	 */
	private boolean showQuiesceWarning;
	/**
	 * Selection background of the look and feel, taken from a throwaway JTable so the combo
	 * renderer paints selected entries in the same colour as table selections.
	 */
	private Color defaultSelectionColor;
	/**
	 * One String[4] per valid quiesce point, {timestamp, schema, table, tablespace}, added in the
	 * same order as the combo items; the renderer searches it by timestamp text.
	 */
	private Vector qVector;
	private JTextField uridText;
	private JButton uridBtn;
	private JTable table;
	private JTable objImgTable;
	private JLabel blankPanel;
	private JScrollPane scrollPane;
	private JButton okBtn;
	private JButton cancelBtn;
	/**
	 * Results are set only by the OK listener. They hold "end of logs" for the current-timestamp
	 * choice, and "previous text" when a URID resolves to a time before the cutoff.
	 */
	private String date,time,timestamp;
	private boolean okPressed;
	/**
	 * Built on the first "..." click and reused until OK or Cancel sets it back to null.
	 */
	private DB2LADialog uridFinder;
	/**
	 * Copied from the log analysis dialog each time it closes; callers clear it with
	 * resetLAStartPressed.
	 */
	private boolean laStartPressed;
	private RecoveryParameters recoveryParameters;
	private RecoveryAssets recoveryAssets = new RecoveryAssets();

	//-------------------------------------------------------------------------------
	// Point in time selection dialog
	//-------------------------------------------------------------------------------	
	public PITSelectionDialog(RecoveryWizard parent, final RecoveryParameters recoveryParameters, String[][] rows, final DB2Info db2info, final ReApi reApi, final String sysstoragePath) {
		super(parent,true);
		setTitle("Select a point in time to recover to");

		this.recoveryParameters = recoveryParameters;
		
		// Inside the anonymous listeners "this" means the listener, so the dialog is captured here
		// for setVisible and for the finder's parent.
		final PITSelectionDialog pitSelDlg = this;
		
		getContentPane().setLayout(new BorderLayout());
		Container container = new JPanel(false);
		container.setLayout(new BoxLayout(container,BoxLayout.Y_AXIS));

		//Default radio button
		defaultRbtn = new JRadioButton();

		//End of logs radio button
		eolRbtn = new JRadioButton("Current Timestamp");

		//Quiesce points radio button
		qpRbtn = new JRadioButton("Quiesce point");

		//URID radio button
		uridRbtn = new JRadioButton("URID");

		//Table radio button
		tableRbtn = new JRadioButton("Versions");

		objImgTableRbtn = new JRadioButton("Backup Images");

		//Default panel
		Container defaultPanel = new JPanel(false);
		defaultPanel.setLayout(new BoxLayout(defaultPanel,BoxLayout.X_AXIS));
		defaultPanel.add(defaultRbtn);
		// The long blank label fills the rest of the row in the horizontal BoxLayout, so the radio
		// button stays at the left edge.
		defaultPanel.add(new JLabel("                                                                                                                                                                                                                            "));

		//End of logs panel
		Container eolPanel = new JPanel(false);
		eolPanel.setLayout(new BoxLayout(eolPanel,BoxLayout.X_AXIS));
		eolPanel.add(eolRbtn);
		eolPanel.add(new JLabel("                                                                                                                                                                                                                            "));

		// A temporary table is made only to read the default selection colour. It is then nulled
		// so the field can later hold the real version or image table.
		table = new JTable();
		defaultSelectionColor = table.getSelectionBackground();
		table = null;

		//Quiesce points panel
		Container qpPanel = new JPanel(false);
		qpPanel.setLayout(new BoxLayout(qpPanel,BoxLayout.X_AXIS));
		qpComboBox = new JComboBox();
		ComboBoxRenderer renderer = new ComboBoxRenderer(this);
		qpComboBox.setRenderer(renderer);
		Container qpComboPanel = new JPanel(false);
		// A three-column grid with two empty panels limits the combo box to one third of the row
		// width. The URID field below uses the same layout.
		qpComboPanel.setLayout(new GridLayout(1,3));
		qpComboPanel.add(qpComboBox);
		qpComboPanel.add(new JPanel(false));
		qpComboPanel.add(new JPanel(false));
		qpComboBox.setEnabled(false);
		qpPanel.add(qpRbtn);
		qpPanel.add(new JLabel("    "));
		qpPanel.add(qpComboPanel);

		showQuiesceWarning = false;

		//URID panel
		Container uridPanel = new JPanel(false);
		uridPanel.setLayout(new BoxLayout(uridPanel,BoxLayout.X_AXIS));

		uridText = new JTextField();
		Container uridTextPanel = new JPanel(false);
		uridTextPanel.setLayout(new GridLayout(1,3));
		
		Container text = new JPanel(false);
		text.setLayout(new BoxLayout(text, BoxLayout.X_AXIS));
		uridBtn = new JButton("...");
		text.add(uridText);
		text.add(uridBtn);
		uridTextPanel.add(text);
		uridTextPanel.add(new JPanel(false));
		uridTextPanel.add(new JPanel(false));
		uridText.setEnabled(false);
		uridBtn.setEnabled(false);
		uridPanel.add(uridRbtn);
		uridPanel.add(new JLabel("                   "));
		uridPanel.add(uridTextPanel);

		//If roll forward not enabled, disable the end of logs and URID options
		if(!recoveryParameters.isRollFwdEnabled()) {
			eolRbtn.setEnabled(false);
			uridRbtn.setEnabled(false);
			uridText.setEnabled(false);
			uridBtn.setEnabled(false);
		}

		//Table and object versions list panel
		Container tablePanel = new JPanel(false);
		tablePanel.setLayout(new BoxLayout(tablePanel,BoxLayout.X_AXIS));
		tablePanel.add(tableRbtn);
		tablePanel.add(new JLabel("          "));
		tablePanel.add(objImgTableRbtn);
		tablePanel.add(new JLabel("                                                                                                                                                                                                                  "));

		// For database recovery the "Versions" button is relabelled "Backup Images" further down
		// and shows the database images, so this second image button is hidden.
		if(recoveryParameters.getObjectType()==RecoveryParameters.DATABASE)
			objImgTableRbtn.setVisible(false);

		ButtonGroup radioButtonGroup = new ButtonGroup();
		radioButtonGroup.add(defaultRbtn);
		radioButtonGroup.add(eolRbtn);
		radioButtonGroup.add(qpRbtn);
		radioButtonGroup.add(uridRbtn);
		radioButtonGroup.add(tableRbtn);
		radioButtonGroup.add(objImgTableRbtn);		
		
		// Default is selected at start, and the scroll pane has no view until a radio button
		// listener sets one.
		defaultRbtn.setSelected(true);

		//Retrieve quiesce point list from history file
		List quiescePointList = null;
		try {
			// On SQLException the list stays null and the else branch below disables the quiesce
			// option.
			quiescePointList = HistoryFile.getEntries((short)0,'Q',recoveryParameters.getDbAlias(),"");
		}
		catch(SQLException e) {
			Logger.getRootLogger().error("Error getting entries from history file",e);
		}

		qVector = new Vector();

		//Check whether there are any entries in the history file, and if so enable the quiesce point
		//radio button and add the quiesce points to the combo box
		if(quiescePointList!=null && quiescePointList.size()!=0) {
			qpRbtn.setEnabled(true);
			for(int i=0; i<quiescePointList.size(); i++) {
				// The parsing assumes fixed positions in the timestamp text: a three-letter month
				// name at 4–6, a two-digit day at 8–9, HH:mm:ss at 11–18, and the year as the last
				// four characters. Together they build yyyy/MM/dd HH:mm:ss.
				String quiesceTime = ((HistoryFileEntry)quiescePointList.get(i)).getStartTimestamp().toString();

				String monthName = quiesceTime.substring(4,7);
				String month = null;

				// Any name not matched by the first eleven tests, including unexpected text,
				// becomes month "12".
				if(monthName.equals("Jan"))
					month="01";
				else if(monthName.equals("Feb"))
					month="02";
				else if(monthName.equals("Mar"))
					month="03";
				else if(monthName.equals("Apr"))
					month="04";
				else if(monthName.equals("May"))
					month="05";
				else if(monthName.equals("Jun"))
					month="06";
				else if(monthName.equals("Jul"))
					month="07";
				else if(monthName.equals("Aug"))
					month="08";
				else if(monthName.equals("Sep"))
					month="09";
				else if(monthName.equals("Oct"))
					month="10";
				else if(monthName.equals("Nov"))
					month="11";
				else
					month="12";

				String day = quiesceTime.substring(8,10);
				String time = quiesceTime.substring(11,19);
				String year = quiesceTime.substring(quiesceTime.length()-4,quiesceTime.length());

				DateTime dateTime = new DateTime();

				// A negative result from getDateFormat counts as an invalid date. The time check
				// below only tests for colons at positions 2 and 5.
				dateTime.setDateFormat(year+"/"+month+"/"+day);
				int dateFormat = dateTime.getDateFormat();
				int timeCheck = 0;
				if(time.charAt(2)==':' && time.charAt(5)==':')
					timeCheck=1;

				if(dateFormat>=0 && timeCheck==1) {
					String timestamp = year+"/"+month+"/"+day+" "+time;
					String schema = ((HistoryFileEntry)quiescePointList.get(i)).getTableQualifier().trim();
					String table = ((HistoryFileEntry)quiescePointList.get(i)).getTableName().trim();
					// The tablespace is looked up for each entry so the renderer can highlight
					// quiesce points that belong to the object being recovered.
					String tablespace = db2info.getTablespaceByTable(recoveryParameters.getConnection(),schema,table,timestamp).trim();

					String[] entry = {timestamp,schema,table,tablespace};
					qVector.addElement(entry);

					// The item text is exactly entry[0], which the renderer uses as the lookup
					// key. With duplicate timestamps, the last matching vector entry decides the
					// colour.
					qpComboBox.addItem(timestamp);
				}
				else
					showQuiesceWarning = true;
			}
		}
		else {
			// A blank placeholder keeps the combo box width when there are no quiesce points. It
			// is never selectable because the radio button is disabled.
			qpComboBox.addItem("                                      ");
			qpRbtn.setSelected(false);
			qpRbtn.setEnabled(false);
			qpComboBox.setEnabled(false);
		}

		// If entries existed but every one failed validation, the combo box is empty and the
		// quiesce option is disabled here.
		if (qpComboBox.getItemCount()>0)
			qpComboBox.setSelectedIndex(0);
		else
			qpRbtn.setEnabled(false);

		container.add(defaultPanel);
		container.add(new JLabel(" "));
		container.add(eolPanel);
		container.add(new JLabel(" "));
		container.add(qpPanel);
		container.add(new JLabel(" "));
		container.add(uridPanel);
		container.add(new JLabel(" "));
		container.add(tablePanel);

		JPanel topPanel = new JPanel(false);
		topPanel.setLayout(new BorderLayout());
		topPanel.add(new JPanel(false),BorderLayout.NORTH);
		topPanel.add(container,BorderLayout.CENTER);
		topPanel.add(new JPanel(false),BorderLayout.SOUTH);
		topPanel.setBorder(BorderFactory.createEmptyBorder(0,5,0,5));

		//add top panel to frame
		getContentPane().add(topPanel,BorderLayout.NORTH);
		
		// Table or tablespace recovery. Each version row is cut down to four columns: version,
		// name (input column 2 for tablespaces, otherwise column 1), start (column 8) and end
		// (column 9). The OK listener reads model column 3 as End.
		if(recoveryParameters.getObjectType()!=RecoveryParameters.DATABASE) {
			//Get specified columns from rows array
			String[][] newRows = new String[rows.length][4];
			for(int i=0; i<rows.length; i++) {
				newRows[i][0] = rows[i][0]; //Version number
				if(recoveryParameters.getObjectType()==RecoveryParameters.TABLESPACE) {
					newRows[i][1] = rows[i][2]; //Table name
				}
				else 
					newRows[i][1] = rows[i][1]; //Index or tablespace name
				newRows[i][2] = rows[i][8]; //Start
				newRows[i][3] = rows[i][9]; //End
			}

			table = recoveryAssets.getVerTable(newRows,recoveryParameters.getObjectType());

			String[][] objectImages = null;

			// Table recovery. Distinct table names are taken from column 2, but only a change from
			// the previous row counts, so a name appears once only if its rows are adjacent. Count
			// ends as the number of such runs.
			if(recoveryParameters.getObjectType()!=RecoveryParameters.TABLESPACE) {
				//Get the images for those relevant tables, ie those from the object version table
				String[] tableArray = new String[rows.length];
				String current = "";
				int count = 0;
				for(int i=0; i<rows.length; i++) {
					if(!rows[i][2].equals(current)) {
						tableArray[count] = rows[i][2];
						current = tableArray[count];
						count++;
					}
				}

				Vector v = new Vector();
				objectImages = null;

				// Images from each call are gathered into v only when there is more than one table
				// and the result is not blank. With a single table, objectImages keeps the result
				// of that one call.
				for(int i=0; i<count; i++) {
					objectImages = db2info.getTableBackupImages(recoveryParameters.getConnection(),recoveryParameters.getDbAlias(),recoveryParameters.getOwner(),recoveryParameters.getTable(),tableArray[i],"","");
					if(count>1 && !objectImages[0][0].trim().equals("")) {
						for(int j=0; j<objectImages.length; j++) {
							v.addElement(objectImages[j]);
						}
					}
				}

				// Combine all gathered images into one 8-column array. If v stayed empty,
				// objectImages still holds the last call's result.
				if(v.size()>0) {
					objectImages = new String[v.size()][8];
					for(int i=0; i<v.size(); i++)
						objectImages[i] = (String[])v.get(i);
				}

				Vector vec = null;

				// A blank first cell marks the "no images" result. An image is kept if, for at
				// least one version row, its start (column 3) is after the row start and its end
				// (column 4) is before the row end. A blank row end means no upper bound.
				if(!objectImages[0][0].trim().equals("")) {
					//Have to remove images that are not in the range of any object version.
					boolean[] boolArray = new boolean[objectImages.length];

					for(int i=0; i<objectImages.length; i++) {
						String startImage = objectImages[i][3].trim();
						String endImage = objectImages[i][4].trim();

						boolArray[i] = false;

						for(int j=0; j<rows.length; j++) {
							// Both sides are cut to the first 19 characters with '-' turned into
							// '/'. This gives fixed-width, zero-padded yyyy/MM/dd HH:mm:ss text,
							// so String.compareTo orders them by time.
							String start = rows[j][7].substring(0,19).replace('-','/');
							String end = null;
							if(!rows[j][9].trim().equals(""))
								end = rows[j][9].substring(0,19).replace('-','/');						

							if(j==0) {
								if(startImage.compareTo(start)>0 && (end==null || endImage.compareTo(end)<0)) {
									boolArray[i] = true;
								}
							}//first row						
							else {
								// When column 7 matches the previous row's column 7, the lower
								// bound comes from column 8 of the current row instead of column
								// 7.
								if(rows[j][7].trim().equals(rows[j-1][7].trim())) {
									//The current row is the same table as the previous row so must compare the image with the current row start time with the previous rows end time
									if(startImage.compareTo(rows[j][8].substring(0,19).replace('-','/'))>0 && (end==null || endImage.compareTo(end)<0)) {
										boolArray[i] = true;
									}
								}//If same table
								else {//Not the same table
									if(startImage.compareTo(start)>0 && (end==null || endImage.compareTo(end)<0)) {
										boolArray[i] = true;
									} 
								}									
							}//not first row

						}//for all rows of table to get the relevant object versions					
					}//for all images

					vec = new Vector();

					for(int i=0; i<objectImages.length; i++) {
						if(boolArray[i])
							vec.addElement(objectImages[i]);
					}

					// If no image passed, a single row of eight blanks is used, so the image table
					// gets logFlag 0 below and its radio button is disabled.
					if(vec.size()==0) {
						//set object image table to blank
						objectImages = new String[1][8];
						for(int i=0; i<8; i++)
							objectImages[0][i] = "";
					}//blank row
					else if(vec.size()!=objectImages.length) {
						objectImages = new String[vec.size()][8];
						for(int i=0; i<vec.size(); i++) {
							objectImages[i] = (String[])vec.get(i);
						}
					}

					vec = null;
				}
			}
			else {
				// Tablespace recovery lists backup images for the tablespace and its definer, with
				// no version filtering.
				objectImages = db2info.getBackupImages(recoveryParameters.getConnection(),recoveryParameters.getDbAlias(),recoveryParameters.getTablespace(),recoveryParameters.getDefiner(),"","","",null,0);
			}

			// logFlag is the number of real images, or 0 when the first cell is blank. Zero
			// disables the image option.
			int logFlag = 0;
			if(!objectImages[0][0].trim().equals(""))
				logFlag = objectImages.length;

			objImgTable = recoveryAssets.getImageTable(objectImages,logFlag);
			// The first row is preselected so getSelectedRow in the OK listener is never -1.
			objImgTable.setRowSelectionInterval(0,0);

			if(logFlag==0)
				objImgTableRbtn.setEnabled(false);
		}
		else {
			// Database recovery. The main table holds the database backup images, and the OK
			// listener reads model column 4 from it as the timestamp.
			tableRbtn.setText("Backup Images");

			//Get ordered list of backup images and fill table with them
			String[][] imageArray = db2info.getBackupImages(recoveryParameters.getConnection(),recoveryParameters.getDbAlias(),"","","","","",null,-1);

			int logFlag = 0;
			if(!imageArray[0][0].trim().equals(""))
				logFlag = imageArray.length;

			table = recoveryAssets.getImageTable(imageArray,logFlag);
			if(logFlag==0)
				tableRbtn.setEnabled(false);
		}

		// Shown in the scroll pane for every choice that needs no table.
		blankPanel = new JLabel(" ");
		
		//Table list panel
		scrollPane = new JScrollPane();
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		scrollPane.getViewport().setBackground(Color.white);

		// Preselect the first row for the same reason as the image table: the OK listener reads
		// the selected row without checking for -1.
		table.setRowSelectionInterval(0,0);
		scrollPane.setBorder(BorderFactory.createEmptyBorder(0,5,5,5));
		getContentPane().add(scrollPane,BorderLayout.CENTER);

		//Command button panel
		Container buttonPanel1 = new JPanel(false);
		buttonPanel1.setLayout(new FlowLayout());

		okBtn = new JButton("  Ok  ");
		cancelBtn = new JButton("Cancel");

		buttonPanel1.add(okBtn);	
		buttonPanel1.add(cancelBtn);

		JPanel buttonPanel = new JPanel(false);
		buttonPanel.setLayout(new BorderLayout());
		buttonPanel.add(buttonPanel1,BorderLayout.EAST);
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(0,5,0,5));

		getContentPane().add(buttonPanel,BorderLayout.SOUTH);

		setSize(700,450);
		RecoveryWizard.centerWindow(this);

		// The warning is shown from the constructor, so it appears before the dialog itself is
		// made visible.
		if(showQuiesceWarning)
			JOptionPane.showMessageDialog(this,"There are one or more Quiesce points that exist but that have returned invalid dates or times and cannot be displayed.","Recovery Expert",JOptionPane.WARNING_MESSAGE);

		//---------------------------------------------------------------------------
		// Find URID in log button
		//	
		uridBtn.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				// The finder is created once, with the owner and name that match the object type:
				// none for a database, definer and tablespace for a tablespace, owner and table
				// otherwise. Later clicks reuse it until OK or Cancel clears it.
				if(uridFinder==null) {
					if(recoveryParameters.getObjectType()==RecoveryParameters.DATABASE)
						uridFinder = new DB2LADialog(pitSelDlg,recoveryParameters.getDbAlias(),recoveryParameters.getUsername(),recoveryParameters.getPassword(),recoveryParameters.getObjectType(),null,null,recoveryParameters.getLogFileDirs(),false,recoveryParameters.getNodeNumber());
					else if(recoveryParameters.getObjectType()==RecoveryParameters.TABLESPACE)
						uridFinder = new DB2LADialog(pitSelDlg,recoveryParameters.getDbAlias(),recoveryParameters.getUsername(),recoveryParameters.getPassword(),recoveryParameters.getObjectType(),recoveryParameters.getDefiner(),recoveryParameters.getTablespace(),recoveryParameters.getLogFileDirs(),false,recoveryParameters.getNodeNumber());
					else //Table
						uridFinder = new DB2LADialog(pitSelDlg,recoveryParameters.getDbAlias(),recoveryParameters.getUsername(),recoveryParameters.getPassword(),recoveryParameters.getObjectType(),recoveryParameters.getOwner(),recoveryParameters.getTable(),recoveryParameters.getLogFileDirs(),false,recoveryParameters.getNodeNumber());
				}

				uridFinder.setVisible(true);
				// The text field changes only when a URID was chosen in the finder. The start flag
				// is copied whether or not one was chosen.
				if(uridFinder.getSelectURIDPressed()) {
					String currentURID = uridFinder.getURID();
					uridText.setText(currentURID);
				}//If URID selected, set the text field to display the selected URID

				laStartPressed = uridFinder.getStartPressed();

			}//actionPerformed
		});//uridBtn ActionListener

		//---------------------------------------------------------------------------
		// Default radio button
		//
		defaultRbtn.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				// Default and current timestamp need no input, so every input is disabled and the
				// blank label replaces any table.
				qpComboBox.setEnabled(false);
				uridText.setEnabled(false);	
				uridBtn.setEnabled(false);
				scrollPane.setViewportView(blankPanel);
			}//actionPerformed
		});//Default radio button

		//---------------------------------------------------------------------------
		// End of logs radio button
		//
		eolRbtn.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				qpComboBox.setEnabled(false);
				uridText.setEnabled(false);	
				uridBtn.setEnabled(false);
				scrollPane.setViewportView(blankPanel);
			}//actionPerformed
		});//End of logs radio button

		//---------------------------------------------------------------------------
		// Quiesce point radio button
		//
		qpRbtn.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				// Only the quiesce combo box is enabled; the URID inputs are disabled and no table
				// is shown.
				qpComboBox.setEnabled(true);
				uridText.setEnabled(false);	
				uridBtn.setEnabled(false);
				scrollPane.setViewportView(blankPanel);
			}//actionPerformed
		});//Quiesce point radio button

		//---------------------------------------------------------------------------
		// URID radio button
		//
		uridRbtn.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				qpComboBox.setEnabled(false);
				// The URID text field and its "..." button are enabled together; the combo box is
				// disabled and no table is shown.
				uridText.setEnabled(true);	
				uridBtn.setEnabled(true);
				scrollPane.setViewportView(blankPanel);
			}//actionPerformed
		});//URID radio button

		//---------------------------------------------------------------------------
		// Table radio button
		//
		tableRbtn.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				qpComboBox.setEnabled(false);
				uridText.setEnabled(false);	
				uridBtn.setEnabled(false);
				// Shows the version table, or the backup image table for database recovery, built
				// in the constructor.
				scrollPane.setViewportView(table);
			}//actionPerformed
		});//Table radio button
		
		//---------------------------------------------------------------------------
		// Object image radio button
		//
		objImgTableRbtn.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				qpComboBox.setEnabled(false);
				uridText.setEnabled(false);	
				uridBtn.setEnabled(false);
				scrollPane.setViewportView(objImgTable);
			}//actionPerformed
		});//Object image radio button		

		//---------------------------------------------------------------------------
		// Ok button
		// 
		okBtn.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e){
				// Default returns okPressed false, as Cancel does, and leaves date, time and
				// timestamp with their previous values.
				if(defaultRbtn.isSelected() && defaultRbtn.isEnabled()) {
					okPressed=false;
				}
				else if(eolRbtn.isSelected() && eolRbtn.isEnabled()) {
					date = "end of logs";
					time = "end of logs";
					timestamp = "end of logs";
					okPressed=true;
				}
				else if(qpRbtn.isSelected() && qpRbtn.isEnabled()) {
					// Combo text is yyyy/MM/dd HH:mm:ss. Date is the first 10 characters and time
					// is characters 11–18. The timestamp drops the slashes, space and colons, so
					// the pattern becomes yyyyMMddHHmmss (14 digits).
					date = qpComboBox.getSelectedItem().toString().substring(0,10);
					time = qpComboBox.getSelectedItem().toString().substring(11,19);
					timestamp = date.substring(0,4) + date.substring(5,7) + date.substring(8,10) + time.substring(0,2) + time.substring(3,5) + time.substring(6,8);
					okPressed=true;
				}
				else if(uridRbtn.isSelected() && uridRbtn.isEnabled()) {
					// The URID's timestamp text is read at fixed positions: month name 4–6, day
					// 8–9, time 11–18, year 20–23. A day written with a leading space is trimmed
					// and padded back to two digits.
					String tempTime = reApi.getURIDTimestamp(sysstoragePath,recoveryParameters.getDbAlias(),uridText.getText());
					String month = tempTime.substring(4,7);
					String tempMonth = null;

					if(month.equals("Jan"))
						tempMonth="01";
					else if(month.equals("Feb"))
						tempMonth="02";
					else if(month.equals("Mar"))
						tempMonth="03";
					else if(month.equals("Apr"))
						tempMonth="04";
					else if(month.equals("May"))
						tempMonth="05";
					else if(month.equals("Jun"))
						tempMonth="06";
					else if(month.equals("Jul"))
						tempMonth="07";
					else if(month.equals("Aug"))
						tempMonth="08";
					else if(month.equals("Sep"))
						tempMonth="09";
					else if(month.equals("Oct"))
						tempMonth="10";
					else if(month.equals("Nov"))
						tempMonth="11";
					else
						tempMonth="12";

					String tempYear = tempTime.substring(20,24);
					String tempDay = tempTime.substring(8,10).trim();
					if(tempDay.length()<2)//Add extra 0 if length of day is 1
						tempDay = "0" + tempDay;

					date = tempYear + "/" + tempMonth + "/" + tempDay;

					time = tempTime.substring(11,19);
					timestamp = tempYear + tempMonth + tempDay + time.substring(0,2) + time.substring(3,5) + time.substring(6,8);

					//If chosen timestamp is less than January 2 1970, then do not allow
					if(timestamp.compareTo("19700102000000")<0) {
						okPressed = false;
						date = "previous text";
						time = "previous text";
						timestamp = "previous text";
					}//If too early a timestamp
					else
						okPressed=true;

				}
				else if(tableRbtn.isSelected() && tableRbtn.isEnabled()) {
					// convertColumnIndexToView maps the model column to its current view position,
					// so the right column is read even if the user has dragged columns into a new
					// order.
					if(recoveryParameters.getObjectType()==RecoveryParameters.DATABASE) {
						//Full page recovery
						date = table.getValueAt(table.getSelectedRow(),table.convertColumnIndexToView(4)).toString().substring(0,10);
						time = table.getValueAt(table.getSelectedRow(),table.convertColumnIndexToView(4)).toString().substring(11,19);
						timestamp = date.substring(0,4) + date.substring(5,7) + date.substring(8,10) + time.substring(0,2) + time.substring(3,5) + time.substring(6,8);
					}//full page recovery
					else {
						String end = null;
						end = table.getValueAt(table.getSelectedRow(),table.convertColumnIndexToView(3)).toString();//End column

						// A version with a blank End is still open, so it maps to end of logs.
						// Otherwise the hyphenated date is changed to the slash form before the
						// 14-digit timestamp is built.
						if(end.trim().equals("")) {
							date = "end of logs";
							time = "end of logs";
							timestamp = "end of logs";
						}
						else {
							date = end.substring(0,10).replace('-','/');
							time = end.substring(11,19);
							timestamp = date.substring(0,4) + date.substring(5,7) + date.substring(8,10) + time.substring(0,2) + time.substring(3,5) + time.substring(6,8);
						}
					}
					okPressed=true;	
				}
				else if(objImgTableRbtn.isSelected() && objImgTableRbtn.isEnabled()) {
					// Reads the image timestamp from model column 4, the same column used for
					// database images above.
					date = objImgTable.getValueAt(objImgTable.getSelectedRow(),objImgTable.convertColumnIndexToView(4)).toString().substring(0,10);
					time = objImgTable.getValueAt(objImgTable.getSelectedRow(),objImgTable.convertColumnIndexToView(4)).toString().substring(11,19);
					timestamp = date.substring(0,4) + date.substring(5,7) + date.substring(8,10) + time.substring(0,2) + time.substring(3,5) + time.substring(6,8);
					okPressed=true;	
				}
				else 
					okPressed=false;
				
				// Dropping the finder means the next "..." click builds a new one. Hiding rather
				// than disposing lets the caller read the results after the modal call returns,
				// and lets the dialog be shown again.
				uridFinder = null;
				pitSelDlg.setVisible(false);				
			}//actionPerformed
		});//Ok button

		//---------------------------------------------------------------------------
		// Cancel button
		//	
		cancelBtn.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e){
				okPressed=false;
				uridFinder = null;
				pitSelDlg.setVisible(false);
			}//actionPerformed
		});//Cancel button

	}//Constructor


	public String getTimestamp() {
		return timestamp;
	}

	public String getDate() {
		return date;
	}

	public String getTime() {
		return time;
	}

	public boolean getOkPressed() {
		return okPressed;
	}

	/**
	 * Callers clear the flag after acting on it, because the finder only sets it again when it is
	 * next closed.
	 */
	public void resetLAStartPressed() {
		laStartPressed = false;
	}


	public boolean getLAStartPressed() {
		return laStartPressed;
	}
	
	/**
	 * The default radio button is created without text, so this label is its only text. setLabel
	 * is the older name for setText.
	 */
	public void setDefaultTimestamp(String s) {
		defaultRbtn.setLabel(s);
	}

	//-----------------------------------------------------------------------------
	// Class to implement the renderer for 'Select Quiesce point' combo box.
	//
	public static class ComboBoxRenderer extends JLabel 
	implements ListCellRenderer {

		/**
		 * Kept so the renderer can read the dialog's private qVector, recovery parameters and
		 * selection colour. A static nested class has that access only through an instance.
		 */
		private final PITSelectionDialog dialog;

		public ComboBoxRenderer(PITSelectionDialog dialog) {
			this.dialog = dialog;
			setOpaque(true);
		} 

     // Constructor sets the transparent to false 
     // for the JLabel to show the background 

		public Component getListCellRendererComponent(JList list, Object value, 
				int index, boolean isSelected, 
				boolean cellHasFocus) {
			// The value can be null, for example when nothing is selected, so it is rendered as
			// empty text.
			if(value==null)
				value = "";
			setText(value.toString());
			// For tablespace recovery, an entry is blue (yellow when selected) if its tablespace
			// is the one being recovered; other entries are black (white when selected). Selected
			// rows always use the table selection background.
			if(dialog.recoveryParameters.getObjectType()!=RecoveryParameters.DATABASE /*Table or tablespace level recovery*/) { 
				//Not full page recovery
				if(dialog.recoveryParameters.getObjectType()==RecoveryParameters.TABLESPACE) {
					//Tablespace recovery
					String tablespace = "";
					// The loop does not stop at a match, so the last entry with this timestamp
					// decides. If no entry matches, the empty tablespace leaves the item black.
					for(int i=0; i<dialog.qVector.size(); i++) {					
						if(((String[])dialog.qVector.get(i))[0].equals(value.toString())) {
							tablespace = ((String[])dialog.qVector.get(i))[3];
						}
					}//for
					
					if(tablespace.equals(dialog.recoveryParameters.getTablespace())) {
						if (isSelected) {
							setBackground(dialog.defaultSelectionColor);
							setForeground(Color.yellow);
						} else {
							setBackground(Color.white);
							setForeground(Color.blue);
						}
					}
					else {
						if (isSelected) {
							setBackground(dialog.defaultSelectionColor);
							setForeground(Color.white);
						} else {
							setBackground(Color.white);
							setForeground(Color.black);
						} 
					}
				}//tablespace recovery
				else {
					//Table recovery
					String schema = "";
					String table = "";

					for(int i=0; i<dialog.qVector.size(); i++) {					
						if(((String[])dialog.qVector.get(i))[0].equals(value.toString())) {
							schema = ((String[])dialog.qVector.get(i))[1];
							table = ((String[])dialog.qVector.get(i))[2];
						}
					}//for
					
					// For table recovery, an entry is highlighted only when both schema and table
					// equal the recovery owner and table.
					if(schema.equals(dialog.recoveryParameters.getOwner()) && table.equals(dialog.recoveryParameters.getTable())) {
						if (isSelected) {
							setBackground(dialog.defaultSelectionColor);
							setForeground(Color.yellow);
						} else {
							setBackground(Color.white);
							setForeground(Color.blue);
						}
					}
					else {
						if (isSelected) {
							setBackground(dialog.defaultSelectionColor);
							setForeground(Color.white);
						} else {
							setBackground(Color.white);
							setForeground(Color.black);
						} 
					}
				}//table recovery
			}// not full page recovery
			else { //full page recovery
				// For database recovery every quiesce point applies, so all entries use the
				// highlight colours.
				if (isSelected) {
					setBackground(dialog.defaultSelectionColor);
					setForeground(Color.yellow);
				} else {
					setBackground(Color.white);
					setForeground(Color.blue);
				} 
			}//full page recovery
			// The same label instance is set up again and returned for every cell, so each branch
			// must set both colours to avoid carrying over the previous cell's look.
			return this;
		} 
	} //internal class

}
