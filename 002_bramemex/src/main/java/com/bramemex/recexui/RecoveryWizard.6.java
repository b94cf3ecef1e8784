/*
 * Rebuilds the recovery options page of a Swing wizard from the recovery path the user picked.
 * LeavePanel4 maps the chosen radio button to a path index in the shared RecoveryParameters. It
 * then derives five flags from the object type, path type and followup action, and uses them to
 * enable radio buttons, to create or drop a preconfigured Backup, and to lay out sub-panels into
 * the given ContentPanel. Controls are reached by fixed child positions, so the option panels and
 * the tab at index 4 must already hold that nested structure, and nodeChoose5, nodeLabel5 and
 * dbdirListModel must be assigned, before the method runs. The cached Backup, its path and the
 * last loaded backup timestamp carry over between calls so that repeated visits can reuse work.
 */
package com.bramemex.recexui;

import com.bramemex.db2.Backup;
import com.bramemex.db2.BackupImage;
import com.bramemex.db2.DB2Info;
import com.bramemex.db2.HistoryFile;
import com.bramemex.db2.Logger;
import com.bramemex.db2.RecoveryParameters;
import com.bramemex.db2.RecoveryPath;
import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

/**
 * The GUI frontend to the Recovery Wizard.
 * 
 */
public class RecoveryWizard extends JFrame
{    
    /**
     * Handed to each new BackupUI as its first argument.
     */
    RecoveryWizard recoveryWizard;
    JComboBox nodeChoose5;
    JLabel nodeLabel5;
    /**
     * When true on a dropped-database visit, the name, node, buffer and location controls are
     * reset to defaults; LeavePanel4 reads this flag but never clears it.
     */
    boolean objectChanged;
    /**
     * Backup locations shown in the list inside dbdirpanel; its size decides whether the button in
     * dbdirpanel, tab 5 and the button on tab 4 are enabled.
     */
    DefaultListModel dbdirListModel;
    JComboBox otherdbComboBox5 = new JComboBox();
    /**
     * One button per displayed path slot; slot i maps to a real path through
     * getDisplayedRecoveryPathIndex(i).
     */
    JRadioButton[] pathRadioButtons = new JRadioButton[] {
        new JRadioButton(),
        new JRadioButton(),
        new JRadioButton(),
        new JRadioButton(),
        new JRadioButton(),
        new JRadioButton(),
    };
    /**
     * Element 3 of the backup image whose locations were last loaded; reset to "" when the path
     * has no image, so the next image reloads its list.
     */
    private String lastPathBackupTimestamp = "";
    /**
     * Path the cached Backup was built for, compared by reference to decide whether the Backup
     * must be rebuilt.
     */
    private Object backupRecoveryPath;
    /**
     * The three row containers below are emptied and refilled on every call to LeavePanel4.
     */
    private JPanel backupOptionsPanel = new JPanel(false);
    private JPanel scopeDbDirOptionsPanel = new JPanel(false);
    private JPanel redirectedRestoreOptionsPanel = new JPanel(false);
    /**
     * Set only in the non-dropped, non-empty branch: true when backupOptionsPanel is shown, false
     * when a filler takes its place.
     */
    private boolean leaveRollFwdPend;
    Backup backup;
    BackupUI backupUI;
    /**
     * True while the selected path needs a backup before its restore, false otherwise.
     */
    private boolean backupNeeded;

    /**
     * Option panels whose children are looked up by index; LeavePanel4 only enables, fills and
     * places them.
     */
    private JPanel typepanel = new JPanel(false);
    private JPanel statepanel = new JPanel(false);
    private JPanel bufpanel = new JPanel(false);
    private JPanel redrstpanel = new JPanel(false);
    private JPanel scopepanel = new JPanel(false);
    private JPanel dbdirpanel = new JPanel(false);
    private JPanel dbnamepanel = new JPanel(false);
    private JPanel runbkppanel = new JPanel(false);

    /**
     * Shared state: the selected path, object type and connection details read throughout
     * LeavePanel4.
     */
    RecoveryParameters recoveryParameters = new RecoveryParameters();

	public void LeavePanel4(JTabbedPane tabbedPane,ContentPanel panel)
	{
		// For a dropped database the radio selection is not mapped, so the earlier selected path
		// stays in effect.
		if (!recoveryParameters.isDatabaseDropped())
        {
        	// map the selected displayed path to the recovery path index
        	for (int i=0;i<6;i++)
        	{
        		// Slots with a negative index have no path behind them; the first selected slot
        		// with a valid index wins, and if none matches the earlier selection is kept.
        		if (pathRadioButtons[i].isSelected() && recoveryParameters.getDisplayedRecoveryPathIndex(i) >= 0)
        		{
        			recoveryParameters.setSelectedRecoveryPathIndex(recoveryParameters.getDisplayedRecoveryPathIndex(i));
        			break;
        		}
        	}
        }
		
		
        // Each flag is 0 or 1: showBackup shows the backup options, scope the scope panel,
        // dbdirfile the location list, redirect the redirected restore panel, restore the
        // run-backup panel.
        int scope = 0, restore = 0, redirect = 0, dbdirfile = 0, showBackup = 0;

        if (recoveryParameters.getObjectType() == RecoveryParameters.DATABASE) {
        	if (recoveryParameters.getSelectedRecoveryPath().getPathType() == RecoveryPath.BIRESTORE_RFWDLOGUNDO)
        	{
            	((JRadioButton)((JPanel)typepanel.getComponent(0)).getComponent(0)).setEnabled(true);
        		((JRadioButton)((JPanel)typepanel.getComponent(0)).getComponent(1)).setEnabled(false);
    	    	((JRadioButton)((JPanel)typepanel.getComponent(0)).getComponent(0)).setSelected(true);
    	    	// The first state button is enabled only when roll-forward is on and the followup
    	    	// action is 0 or 1; the second is always enabled and selected.
    	    	if (recoveryParameters.isRollFwdEnabled()) {
    	    		if (recoveryParameters.getSelectedRecoveryPath().getFollowupAction() <= 1)
    		    		((JRadioButton)((JPanel)statepanel.getComponent(0)).getComponent(0)).setEnabled(true);
    	    		else
    	        		((JRadioButton)((JPanel)statepanel.getComponent(0)).getComponent(0)).setEnabled(false);  
    	    	} else
    	    		((JRadioButton)((JPanel)statepanel.getComponent(0)).getComponent(0)).setEnabled(false);
            	((JRadioButton)((JPanel)statepanel.getComponent(0)).getComponent(1)).setSelected(true);
            	((JRadioButton)((JPanel)statepanel.getComponent(0)).getComponent(1)).setEnabled(true);
	            showBackup = 1;
        		redirect = 1;
        		dbdirfile = 1;
        		
        		// Scope is offered from followup action 2 on, e.g. action 2 gives scope = 1,
        		// action 1 gives scope = 0.
        		if (recoveryParameters.getSelectedRecoveryPath().getFollowupAction() >= 2)
        			scope = 1;
        		else
        			scope = 0;
        	}
        	else
        	{
        		// Any other database path shows scope and location only.
        		showBackup = 0;
	        	scope = 1;
	        	redirect = 0;
	        	dbdirfile = 1;
        	}
        	// A database object never needs a prior backup, so no Backup is built for it.
        	restore = 0;
        } else {
        	if (recoveryParameters.getSelectedRecoveryPath().getPathType() <= 3)
        	{
        		// Without a backup image every flag stays 0, which later yields the no-options
        		// message.
        		if (recoveryParameters.getSelectedRecoveryPath().getBackupImage() == null) {
        			scope = 0;
            		redirect = 0;
            		dbdirfile = 0;
            		restore = 0;
            		showBackup = 0;
        		} else {
		    		((JRadioButton)((JPanel)typepanel.getComponent(0)).getComponent(0)).setEnabled(true);
		        	((JRadioButton)((JPanel)typepanel.getComponent(0)).getComponent(1)).setEnabled(true);
	            	((JRadioButton)((JPanel)typepanel.getComponent(0)).getComponent(0)).setSelected(true);
	            	// Same rule as the database branch: first state button only with roll-forward
	            	// on and followup action 0 or 1.
	            	if (recoveryParameters.isRollFwdEnabled() && recoveryParameters.getSelectedRecoveryPath().getFollowupAction() <= 1)
	            		((JRadioButton)((JPanel)statepanel.getComponent(0)).getComponent(0)).setEnabled(true);
	            	else
	            		((JRadioButton)((JPanel)statepanel.getComponent(0)).getComponent(0)).setEnabled(false);
	            	((JRadioButton)((JPanel)statepanel.getComponent(0)).getComponent(1)).setEnabled(true);
	            	((JRadioButton)((JPanel)statepanel.getComponent(0)).getComponent(1)).setSelected(true);
			    	// scope selection is offered only from followup action 2 on
			    	if (recoveryParameters.getSelectedRecoveryPath().getFollowupAction() < 2)
		        	{
	                	scope = 0;
	                	dbdirfile = 1;
		        	}
		        	else
		        	{
		        		scope = 1;
		        		dbdirfile = 1;
		        	}
			    	
			    	// Path types 0 and 1 show the backup options and redirect panels; types 2 and
			    	// 3 do not.
			    	if (recoveryParameters.getSelectedRecoveryPath().getPathType() <= 1)
			    		showBackup = 1;
			    	else
			    		showBackup = 0;
			    	
			    	if (recoveryParameters.getSelectedRecoveryPath().getPathType() <= 1)
			    		redirect = 1;
			    	else
			    		redirect = 0;
			    	
		            restore = 0;
		            // Both VRRESTORE path types always need a prior backup.
		            if ((recoveryParameters.getSelectedRecoveryPath().getPathType() == RecoveryPath.VRRESTORE_LOGREDOUNDO) ||
		            		(recoveryParameters.getSelectedRecoveryPath().getPathType() == RecoveryPath.VRRESTORE_MLOGREDOUNDO))
		            	restore = 1;
		            
		            // Types 0 and 1 also need one when rolling forward to a point other than end
		            // of logs with one of these four followup actions, e.g. type 1, RFWD_ONLY and
		            // doToEndOfLogs false gives restore = 1.
		            if (recoveryParameters.getSelectedRecoveryPath().getPathType() <= 1 &&
		            		!recoveryParameters.doToEndOfLogs() &&
			    	(recoveryParameters.getSelectedRecoveryPath().getFollowupAction() == RecoveryPath.RFWD_ONLY ||
			    	recoveryParameters.getSelectedRecoveryPath().getFollowupAction() == RecoveryPath.RFWD_LOGUNDO ||
			    			recoveryParameters.getSelectedRecoveryPath().getFollowupAction() == RecoveryPath.RFWD_MLOGUNDO ||
			    			recoveryParameters.getSelectedRecoveryPath().getFollowupAction() == RecoveryPath.RFWD_MLOGREDO))
			    		restore = 1;
			    	   
        		}
        	} else {        		
        		// Path types above 3 show scope and location only, with no backup options,
        		// redirect or restore.
        		scope = 1;
        		redirect = 0;
            	dbdirfile = 1;
            	restore = 0;
            	showBackup = 0;
            }
        }
        
        // A backup must run before the restore. The Backup is built when none exists or the
        // selected path has changed, and is otherwise reused on later visits as long as restore
        // stays needed. It is dropped only on a visit where restore is not needed.
        if (restore != 0) {
        	// A new Backup is built when none is cached or the selected path is a different object
        	// than the one it was built for; otherwise the cached one is kept.
        	if (backup == null || backupRecoveryPath != recoveryParameters.getSelectedRecoveryPath())	{          	 
	        	List backupImages = null;
				try {
					// The locations of the last image in the history list seed the backup targets;
					// if the lookup throws or returns nothing, the user's home directory with a
					// trailing separator is used.
					backupImages = HistoryFile.getBackupImages(recoveryParameters.getDbAlias(), null);
				} catch (SQLException e) {
					Logger.getRootLogger().error("Error getting backup images from history file", e);
				}
	    		List backupLocations;
	    		if (backupImages != null && backupImages.size() > 0)
		    		backupLocations = ((BackupImage)backupImages.get(backupImages.size() - 1)).getLocations();
		    	else {
		    		backupLocations = new ArrayList();
		    		backupLocations.add(System.getProperty("user.home") + File.separator);
		    	}
	    		
	        	String backupName = null;
	    		// Tablespace name for a tablespace, trimmed third version field for a table; stays
	    		// null for any other object type.
	    		if (recoveryParameters.getObjectType() == RecoveryParameters.TABLESPACE)
	    			backupName = recoveryParameters.getTablespace();
	    		else if (recoveryParameters.getObjectType() == RecoveryParameters.TABLE)
	    			backupName = recoveryParameters.getSelectedRecoveryPath().getVersion()[2].trim();
	    		
	    		// Stays false if the configuration lookup throws.
	    		boolean dpfs = false;
	        	try {
					dpfs = DB2Info.getConfigItemBoolean(recoveryParameters.getDbAlias(), '\u02bf');
				} catch (SQLException e2) {
				}
				
	    		// Each rebuild replaces the previous BackupUI as well as the Backup.
	    		backupUI = new BackupUI(recoveryWizard, recoveryParameters.getDbAlias(), recoveryParameters.getSelectedRecoveryPath().getPathType(),
	    				backupName, "", backupLocations, dpfs);
	    		backup = new Backup(recoveryParameters.getDbAlias());
	    		backup.setUser(recoveryParameters.getUsername());
	    		backup.setPassword(recoveryParameters.getPassword());
	    		// The same single name as backupName, so a table object is backed up under its
	    		// version field.
	    		List backupTables = new ArrayList();
	    		if (recoveryParameters.getObjectType() == RecoveryParameters.TABLESPACE)
	    			backupTables.add(recoveryParameters.getTablespace());
	    		else if (recoveryParameters.getObjectType() == RecoveryParameters.TABLE)
	    			backupTables.add(recoveryParameters.getSelectedRecoveryPath().getVersion()[2].trim());
	    		backup.addTablespaces(backupTables);
	    		// Offline backup for the two VRRESTORE path types, online for every other path.
	    		if (recoveryParameters.getSelectedRecoveryPath().getPathType() == RecoveryPath.VRRESTORE_LOGREDOUNDO ||
	    				recoveryParameters.getSelectedRecoveryPath().getPathType() == RecoveryPath.VRRESTORE_MLOGREDOUNDO)
	    			backup.setOnline(false);
	    		else
	    			backup.setOnline(true);
	    		// Full, non-incremental backup with 2 buffers of 1024 and parallelism 1, the same
	    		// numbers written into bufpanel for a changed dropped-database object.
	    		backup.setDelta(false);
	    		backup.setIncremental(false);
	    		backup.setNumBuffers(2);
	    		backup.setBufferSize(1024);
	    		backup.setParallelism(1);
	    		backup.addAllLocalMediaTargets(backupLocations);
	    		// Attaching the Backup to the path and remembering that path lets the next visit
	    		// reuse it.
	    		recoveryParameters.getSelectedRecoveryPath().setBackup(backup);        		
	    		backupRecoveryPath = recoveryParameters.getSelectedRecoveryPath();
    	 	}
        	backupNeeded = true;
	    }
    	else {
        	// Dropping the cache means that a later visit needing a restore builds a fresh Backup
        	// even for the same path.
        	backup = null;
        	recoveryParameters.getSelectedRecoveryPath().setBackup(null);
        	backupNeeded = false;
        }
        
    	// Emptying the containers first makes each visit start from a clean layout.
    	panel.removeAll();
    	scopeDbDirOptionsPanel.removeAll();
    	redirectedRestoreOptionsPanel.removeAll();
    	
    	// Default title; the dropped-database branch overrides it.
    	dbdirpanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder("Backup location"), BorderFactory.createEmptyBorder(5, 5, 5, 5)));

        // With every flag 0, only a message is shown, followed by two empty panels to fill the
        // remaining rows.
        if (showBackup == 0 &&
        		redirect == 0 &&
        		scope == 0 &&
        		dbdirfile == 0 &&
        		restore == 0) {
    		JLabel emptyPanel = new JLabel("There are no options to specify for the selected recovery path.  Click Next to move on to the Summary panel.");
    		panel.add(emptyPanel);
    		panel.add(new JPanel(false));
    		panel.add(new JPanel(false));
        } else {
	        // A dropped database always gets the same three rows: name plus location, backup
	        // options, and two fillers.
	        if (recoveryParameters.isDatabaseDropped() == true) {
	        	dbdirpanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder("Backup location and file name"), BorderFactory.createEmptyBorder(5, 5, 5, 5)));
	        	
	        	// Resets selections to recovering into the same alias, and disables the
	        	// other-database, node and location controls.
	        	if (objectChanged) {
	            	((JRadioButton)((JPanel)((JPanel)dbnamepanel.getComponent(0)).getComponent(0)).getComponent(0)).setText("Recover to " + recoveryParameters.getDbAlias() + " in node indicated by backup image");
	            	((JRadioButton)((JPanel)((JPanel)dbnamepanel.getComponent(0)).getComponent(0)).getComponent(0)).setSelected(true);
	            	otherdbComboBox5.setEnabled(false);
	            	nodeLabel5.setEnabled(false);
	            	((JTextField)((JPanel)((JPanel)((JPanel)((JPanel)dbnamepanel.getComponent(0)).getComponent(2)).getComponent(0)).getComponent(0)).getComponent(1)).setText("");
	            	((JTextField)((JPanel)((JPanel)((JPanel)((JPanel)dbnamepanel.getComponent(0)).getComponent(2)).getComponent(0)).getComponent(0)).getComponent(1)).setEnabled(false);
	            	((JLabel)((JPanel)((JPanel)((JPanel)((JPanel)dbnamepanel.getComponent(0)).getComponent(2)).getComponent(0)).getComponent(1)).getComponent(0)).setEnabled(false);
	            	nodeChoose5.setEnabled(false);
	            	((JTextField)((JPanel)((JPanel)bufpanel.getComponent(0)).getComponent(0)).getComponent(1)).setText("2");
	            	((JTextField)((JPanel)((JPanel)bufpanel.getComponent(0)).getComponent(1)).getComponent(1)).setText("1024");
	            	((JRadioButton)((JPanel)statepanel.getComponent(0)).getComponent(0)).setEnabled(false);
	            	// The location list is emptied and the button on tab 4 is disabled until
	            	// locations are supplied.
	            	dbdirListModel.removeAllElements();
	                ((JList)((JScrollPane)dbdirpanel.getComponent(0)).getViewport().getView()).setModel(dbdirListModel);
	            	((JButton)((JPanel)((JPanel)((JPanel)tabbedPane.getComponentAt(4)).getComponent(2)).getComponent(0)).getComponent(1)).setEnabled(false);
	    		}
		    	scopeDbDirOptionsPanel.add(dbnamepanel);
	        	scopeDbDirOptionsPanel.add(dbdirpanel);
	        	redirectedRestoreOptionsPanel.add(new JPanel(false));
	        	redirectedRestoreOptionsPanel.add(new JPanel(false));
	    		panel.add(scopeDbDirOptionsPanel);
	            panel.add(backupOptionsPanel);
	            panel.add(redirectedRestoreOptionsPanel);
	        } else {
        		if (showBackup != 0)
        			panel.add(backupOptionsPanel);        			
        		try {
        			// A path without a backup image starts with an empty list, and only LOGUNDO
        			// fills it from the disk locations in the history file.
        			if (recoveryParameters.getSelectedRecoveryPath().getBackupImage() == null) {
	        			if (dbdirfile != 0) {
	    	        		dbdirListModel.removeAllElements();
	    	        		lastPathBackupTimestamp = "";
	    	        		if (recoveryParameters.getSelectedRecoveryPath().getPathType() == RecoveryPath.LOGUNDO) {
	    	        			Set backupLocations = null;
	    	        			try {
									backupLocations = HistoryFile.getBackupDiskLocations(recoveryParameters.getDbAlias());
								} catch (SQLException e1) {
								}
	    	        			Object[] backupLocationsArray = backupLocations.toArray();
	    	        			for (int i = 0; i < backupLocationsArray.length; i++)
	    			                dbdirListModel.add(i, backupLocationsArray[i]);
	    	        		}
	    			        ((JList)((JScrollPane)dbdirpanel.getComponent(0)).getViewport().getView()).setModel(dbdirListModel);
	        			}
    	        	} else if (dbdirfile != 0) {
	    				// Locations are reloaded only when element 3 of the image differs from the
	    				// one last loaded; otherwise the list and its selection are left as the
	    				// user set them.
	    				if (recoveryParameters.getSelectedRecoveryPath().getBackupImage()[3] != lastPathBackupTimestamp) {
	    	        		dbdirListModel.removeAllElements();
	    	        		// Images whose element 6 is TSM, XBSA or Other list no disk paths;
	    	        		// otherwise element 7 is split on semicolons, e.g. "/bk1; /bk2" gives
	    	        		// "/bk1" and "/bk2".
	    	        		if (!recoveryParameters.getSelectedRecoveryPath().getBackupImage()[6].equals("TSM") &&
	    	        				!recoveryParameters.getSelectedRecoveryPath().getBackupImage()[6].equals("XBSA") &&
	    	        				!recoveryParameters.getSelectedRecoveryPath().getBackupImage()[6].equals("Other")) {
	    		        		StringTokenizer backupLocationTokenizer = new StringTokenizer(recoveryParameters.getSelectedRecoveryPath().getBackupImage()[7], ";");
	    		        		int numTokens = backupLocationTokenizer.countTokens();
	    		                for (int i = 0; i < numTokens; i++) {
	    		                	String backupLocation = backupLocationTokenizer.nextToken().trim();
	    		                	dbdirListModel.addElement(backupLocation);
	    		                }
	    	        		}
	    			        ((JList)((JScrollPane)dbdirpanel.getComponent(0)).getViewport().getView()).setModel(dbdirListModel);
	    			        ((JList)((JScrollPane)dbdirpanel.getComponent(0)).getViewport().getView()).setSelectedIndex(0);
	    			        lastPathBackupTimestamp = recoveryParameters.getSelectedRecoveryPath().getBackupImage()[3];
	        			}
	        		}
        		} catch (NullPointerException e) {
        			Logger.getRootLogger().error("List could be null", e);
        		}
        		
            	// First row: scope panel and location list, as their flags allow.
            	if (scope != 0) {
    	        	scopeDbDirOptionsPanel.add(scopepanel);
    	        	if (dbdirfile != 0)
    	        		scopeDbDirOptionsPanel.add(dbdirpanel);
            	} else if (dbdirfile != 0)
            		scopeDbDirOptionsPanel.add(dbdirpanel);

            	// If the first row holds fewer than two panels, redirect and run-backup are placed
            	// in it and the second row gets fillers, except when only redirect fits, which
            	// sends run-backup down.
            	if (scopeDbDirOptionsPanel.getComponentCount() < 2) {
            		if (scopeDbDirOptionsPanel.getComponentCount() == 0) {
	            		if (redirect != 0)
		    	        	scopeDbDirOptionsPanel.add(redrstpanel);
		    	        if (restore != 0)
		                    scopeDbDirOptionsPanel.add(runbkppanel);
	            		redirectedRestoreOptionsPanel.add(new JPanel(false));
	            		redirectedRestoreOptionsPanel.add(new JPanel(false));
	        		} else {
		    	        if (redirect != 0) {
		    	        	scopeDbDirOptionsPanel.add(redrstpanel);
		                    if (restore != 0) {
		    			    	redirectedRestoreOptionsPanel.add(runbkppanel);
		                    	redirectedRestoreOptionsPanel.add(new JPanel(false));
		                    } else {
		                    	redirectedRestoreOptionsPanel.add(new JPanel(false));
		                    	redirectedRestoreOptionsPanel.add(new JPanel(false));
		                    }
		                } else {
		                    if (restore != 0)
		                    	scopeDbDirOptionsPanel.add(runbkppanel);
		                    redirectedRestoreOptionsPanel.add(new JPanel(false));
		                    redirectedRestoreOptionsPanel.add(new JPanel(false));
		                }
		    	        // Pads a single-panel first row to two.
		    	        if (scopeDbDirOptionsPanel.getComponentCount() == 1)
		    	        	scopeDbDirOptionsPanel.add(new JPanel(false));
	        		}
            	} else {
            		// With a full first row, redirect and run-backup go to the second row, padded
            		// to two with fillers.
            		if (redirect != 0)
            			redirectedRestoreOptionsPanel.add(redrstpanel);
		            if (restore != 0)
	                	redirectedRestoreOptionsPanel.add(runbkppanel);
		            else
		            	redirectedRestoreOptionsPanel.add(new JPanel(false));
	            	if (redirectedRestoreOptionsPanel.getComponentCount() == 1)
	            		redirectedRestoreOptionsPanel.add(new JPanel(false));
            	}

        		panel.add(scopeDbDirOptionsPanel);
	            panel.add(redirectedRestoreOptionsPanel);
	            
	        	// Without backup options a filler takes the third row.
	        	leaveRollFwdPend = true;
	            if (showBackup == 0) {
	        		panel.add(new JPanel(false));
	        		leaveRollFwdPend = false;
            	}
	        }
	
	        // The button in dbdirpanel is usable only while the list has entries.
	        if (dbdirListModel.getSize() == 0)
	            ((JButton)((JPanel)((JPanel)dbdirpanel.getComponent(1)).getComponent(1)).getComponent(1)).setEnabled(false);
	        else
	            ((JButton)((JPanel)((JPanel)dbdirpanel.getComponent(1)).getComponent(1)).getComponent(1)).setEnabled(true);
        }
                
        // Tab 5 and the button on tab 4 follow the location list, for non-dropped databases only.
        if (recoveryParameters.isDatabaseDropped() == false) {
        	if (recoveryParameters.getSelectedRecoveryPath().getPathType() == RecoveryPath.LOGUNDO) {
	        	tabbedPane.setEnabledAt(5, true);
	        	((JButton)((JPanel)((JPanel)((JPanel)tabbedPane.getComponentAt(4)).getComponent(2)).getComponent(0)).getComponent(1)).setEnabled(true);
        	} else if (dbdirfile != 0 && dbdirListModel.getSize() == 0 &&
	            	!recoveryParameters.getSelectedRecoveryPath().getBackupImage()[6].equals("TSM") &&
        			!recoveryParameters.getSelectedRecoveryPath().getBackupImage()[6].equals("XBSA") &&
        			!recoveryParameters.getSelectedRecoveryPath().getBackupImage()[6].equals("Other")) {
                tabbedPane.setEnabledAt(5, false);
                ((JButton)((JPanel)((JPanel)((JPanel)tabbedPane.getComponentAt(4)).getComponent(2)).getComponent(0)).getComponent(1)).setEnabled(false);
	        } else {
	        	tabbedPane.setEnabledAt(5, true);
	        	((JButton)((JPanel)((JPanel)((JPanel)tabbedPane.getComponentAt(4)).getComponent(2)).getComponent(0)).getComponent(1)).setEnabled(true);
	        }
        }
        
    	// If the first state button is selected, the run-backup checkbox and button are disabled.
    	// Otherwise the checkbox is enabled and the button is enabled only while the checkbox is
    	// checked.
    	if (((JRadioButton)((JPanel)statepanel.getComponent(0)).getComponent(0)).isSelected()) {
    		((JCheckBox)((JPanel)runbkppanel.getComponent(0)).getComponent(0)).setEnabled(false);
    		((JButton)((JPanel)runbkppanel.getComponent(0)).getComponent(2)).setEnabled(false);
		} else {
    		((JCheckBox)((JPanel)runbkppanel.getComponent(0)).getComponent(0)).setEnabled(true);
    		if (((JCheckBox)((JPanel)runbkppanel.getComponent(0)).getComponent(0)).isSelected()) {
    			((JButton)((JPanel)runbkppanel.getComponent(0)).getComponent(2)).setEnabled(true);
    		}
		}
        
        // Re-lays out the rebuilt panel so the new children appear.
        panel.validate();		
	}
}
