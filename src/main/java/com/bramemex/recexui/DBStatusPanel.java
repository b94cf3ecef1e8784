package com.bramemex.recexui;

import com.bramemex.db2.CLIConnection;
import com.bramemex.db2.RecoveryParameters;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.sql.SQLException;

import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

//Class reperesenting the Database status Panel in the Recovery Wizard
public class DBStatusPanel extends JPanel {
	
	private JComboBox dbChoose;
	private JList logDirList = null;		
	private JScrollPane dirScrollPane = null;      						
	private JButton browsebutton = null;           	
	private JButton removebutton = null;           				
	private DefaultListModel logDirListModel = new DefaultListModel();
	private DBInfoPanel infopanel;
	private JCheckBox droppedDbCheckbox;
	
	private RecoveryParameters recoveryParameters;

	
	// Initialize a new DBStatus Panel
	public DBStatusPanel(RecoveryWizard recWiz){
		
		final int width = 550;
		final int height = 355;
		final Container container3,container1;
	
		setLayout(new BoxLayout(this,BoxLayout.Y_AXIS));
		//Combo box for selecting database
		dbChoose = new JComboBox(recWiz.getStrChooseDB());
		// Selected before the action listener is attached at the end of the constructor, so this
		// initial choice does not run DBChooseListener.
		dbChoose.setSelectedIndex(0);
        recoveryParameters = recWiz.getRecoveryParameters();
        JTabbedPane tabbedPane = recWiz.getTabbedPane();		
        droppedDbCheckbox = new JCheckBox(Messages.getMessage("DBStatusPanel.restoreDroppedDatabaseLabel"));
		//Panel for selecting log file directories
		JLabel dirLbl = new JLabel(Messages.getMessage("DBStatusPanel.logFileDirectoriesLabel"));
		//List to hold the log File directories
		logDirList = new JList(logDirListModel);
		// The wizard shares this same model instance, so every add or remove here is visible to
		// the wizard without copying.
		recWiz.setLogDirListModel(logDirListModel);
		logDirList.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
		dirScrollPane = new JScrollPane(logDirList);
		dirScrollPane.setPreferredSize(new Dimension(width,height));
		// Buttons to add and remove elements to Log file directories list
		browsebutton = new JButton(Messages.getMessage("DBStatusPanel.addButtonLabel"));
		browsebutton.setMnemonic(Messages.getChar("DBStatusPanel.addButtonMnemonic"));
		// Both buttons stay disabled until updateDirScrollPane finds a connection.
		browsebutton.setEnabled(false);
		removebutton = new JButton(Messages.getMessage("DBStatusPanel.removeButtonLabel"));
		removebutton.setMnemonic(Messages.getChar("DBStatusPanel.removeButtonMnemonic"));
		removebutton.setEnabled(false);
		container3 = new JPanel(false);
		container3.add(browsebutton);
		container3.add(removebutton);
		container1 = new JPanel(false);
		container1.setLayout(new BorderLayout());
		container1.add(dirScrollPane, BorderLayout.WEST);
		container1.add(container3, BorderLayout.CENTER);	  
		
		final JPanel container2 = new JPanel(false);
		container2.setLayout(new BorderLayout());
		container2.add(dirLbl,BorderLayout.NORTH);
		container2.add(container1,BorderLayout.CENTER);
		// The info panel gets the same checkbox and combo box instances that this panel wires
		// listeners to below.
		infopanel = new DBInfoPanel(droppedDbCheckbox, recWiz, dbChoose);
		add(infopanel);
		add(container2);
		dbChoose.addActionListener(new DBChooseListener(recWiz));
		droppedDbCheckbox.addActionListener(new DroppedDBListener(recWiz));
		// Listen for changes to database name field
		infopanel.getDroppedDbAliasPanel().getDroppeddbAliasText().addKeyListener(new DBAliasPanelListener(tabbedPane,infopanel,recWiz,recoveryParameters));
		// Enable the remove button when the selection in the list
		// of log file directories changes
		logDirList.addListSelectionListener(new ListSelectionListener(){
    		public void valueChanged(ListSelectionEvent e){
    			// Waits until the selection settles. The button is enabled only while a row is
    			// selected.
    			if (!e.getValueIsAdjusting()){    			
    				removebutton.setEnabled(!logDirList.isSelectionEmpty());
    			}
    		}
    		
    	});
		// Show a file open dialog to select a log file directory
		browsebutton.addActionListener(new ActionListener(){
    		public void actionPerformed(ActionEvent e){
    			String dirSelected= "";
				String prevDir = "";
				int idx = logDirList.getSelectedIndex();
				JFileChooser chooser = new JFileChooser();
				chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				
				if ((logDirListModel.isEmpty()) || logDirList.isSelectionEmpty())
					prevDir = "";
				else
					prevDir = logDirList.getSelectedValue().toString().trim();
				int prevDirLen = prevDir.length();
				// An empty entry, or one of three characters or fewer, starts the chooser in the
				// user's home directory. Longer entries start two characters shorter than the
				// selected entry.
				if(prevDirLen <=3){
					//Not a valid directory, so setting the prevDirname to home 
					//directory, if there is no previous entry.
					prevDir = System.getProperty("user.home") + File.separator;
				}
				else{
					//if User selects a directory then we need the parent directory.
					prevDir = prevDir.substring(0, prevDirLen - 2);
				}
				chooser.setCurrentDirectory(new File(prevDir));
				chooser.setDialogTitle(Messages.getMessage("DBStatusPanel.pathBrowserTitle"));
				chooser.setApproveButtonMnemonic(Messages.getChar("DBStatusPanel.browseApproveButtonMnemonic"));
			    if(chooser.showDialog(DBStatusPanel.this,Messages.getMessage("DBStatusPanel.okButtonLabel"))==JFileChooser.APPROVE_OPTION){
			    	dirSelected = chooser.getCurrentDirectory().getPath();
			    	if (chooser.getSelectedFile().getName().equals(null)){
			    		//Do Nothing
			    	}else{
			    		// A path that already ends in a separator gets no second separator.
			    		if (dirSelected.endsWith(File.separator)){
                            dirSelected = dirSelected + chooser.getSelectedFile().getName();
				    	}else{
				    		dirSelected = dirSelected + File.separator + chooser.getSelectedFile().getName();
				    	}
			    	}
			    	// Every stored entry ends with exactly one separator, whether or not the
			    	// chooser path had one.
			    	if (!dirSelected.substring(dirSelected.length() - 1, dirSelected.length()).equals(File.separator)){
			    	     dirSelected = dirSelected + File.separator;
			    	}
					// New entries go at the end. The previous selection, or the first row if there
					// was none, is reselected so Remove always has a target.
					logDirListModel.addElement(dirSelected);
					if(idx<0){
						logDirList.setSelectedIndex(0);
					}
					else{
						logDirList.setSelectedIndex(idx);
					}

					removebutton.setEnabled(true);
				}
			}
    	});
				
		removebutton.addActionListener(new ActionListener(){
    		public void actionPerformed(ActionEvent e){
    			int idx = logDirList.getSelectedIndex();
    			// Removing leaves the list empty, or selects the row that moved into this index.
    			// If the last row was removed, the new last row is selected. Example: three rows,
    			// remove index 2, size becomes 2, index 1 is selected.
    			logDirListModel.removeElementAt(idx);
    			if(logDirListModel.isEmpty()){
    		       	// With no rows left there is no selection, so Remove must be disabled before
    		       	// another click.
    		       	removebutton.setEnabled(false);
    			}else if(idx ==logDirListModel.getSize()){
    		       	logDirList.setSelectedIndex(idx-1);
    			}else{
    				logDirList.setSelectedIndex(idx);
    			}
    		}
    	});


	}
 
	
	//	Update the list of log file diectories 
     public void updateDirScrollPane(){
     	
     	String dirName;
		
		
		// setDirScrollPane can replace the pane with null; the list is then left untouched.
		if ( this.dirScrollPane == null) {
			return; 
		}
		
		// Cleared first so repeated calls do not pile up duplicate entries.
		this.logDirListModel.clear();
		this.removebutton.setEnabled(false);
		if ( this.recoveryParameters.getCLIConnection() != null){
			try{
			    
			    CLIConnection conn = this.recoveryParameters.getCLIConnection();
			    // Intialize DirName to configuration file value
			    dirName = conn.getConfigString('g');
			    // The value is recorded as the primary log directory for local and remote
			    // connections alike, but only listed for a local one.
			    if(conn.isRemote()==false){
			       //  do for local file
			       this.logDirListModel.addElement(dirName);
			       this.logDirList.setSelectedIndex(0);
       		       this.removebutton.setEnabled(true);
			    }
			    this.recoveryParameters.setPrimaryLogFileDir(dirName);
		    	this.browsebutton.setEnabled(true);
		    }catch(SQLException sqle){
		    	this.browsebutton.setEnabled(true);
		    	this.removebutton.setEnabled(false);
		    }
		}else{
			this.browsebutton.setEnabled(false);
			this.removebutton.setEnabled(false);
		}
	}	

	public JComboBox getDBChoose() {
		return dbChoose;
	}
	
	//	Retrieve the database information panel
	public DBInfoPanel getInfoPanel(){
		return infopanel;
	}

	
	public JCheckBox getDroppedDbCheckbox() {
		return droppedDbCheckbox;
	}
	
	public JButton getBrowseBtn(){
		return browsebutton;
	}
	
	public JButton getRemoveBtn(){
		return removebutton;
	}
	
	//	Retrieve the log file directory scroll pane
	public JScrollPane getDirScrollPane(){
		return dirScrollPane;
	}

	
	// Set the log file directory scroll pane
	public void setDirScrollPane(JScrollPane sp){
		dirScrollPane = sp;
	}
	
	
}
