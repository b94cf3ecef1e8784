/*
 * Reacts to the dropped-database checkbox by switching the wizard between two modes. When the box
 * is checked, the alias text field on the info panel becomes the only way to name the database:
 * the connection and credentials are cleared, the log directory list is reset, and most tabs are
 * disabled. When it is unchecked, the alias widgets are disabled again, along with the Next button
 * and tabs 4 and 5.
 */
package com.bramemex.recexui;

import com.bramemex.db2.RecoveryParameters;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

// Class which describes what happens when droppedDBcheckbox is toggled

public class DroppedDBListener implements ActionListener {
	private RecoveryWizard recWiz;
	
	public DroppedDBListener(RecoveryWizard recWiz){
		this.recWiz = recWiz;
	}
	public void actionPerformed(ActionEvent e) {
		
		final DBInfoPanel infoPanel = recWiz.getDBStatusPanel().getInfoPanel();
		RecoveryParameters recoveryParameters = recWiz.getRecoveryParameters();
		JTabbedPane tabbedPane = recWiz.getTabbedPane();
		// If the checkbox is selected, then perform all functionality to disable the gui for generic database selection
		// to be displayed for reapplying dropped database
		if(recWiz.getDBStatusPanel().getDroppedDbCheckbox().isSelected()){
			// The components are read by index, so they rely on DroppedDBPanel adding its label
			// first and its text field second.
			infoPanel.setDatabase(null);
			((JLabel)infoPanel.getDroppedDbAliasPanel().getComponent(0)).setEnabled(true);
			((JTextField)infoPanel.getDroppedDbAliasPanel().getComponent(1)).setEnabled(true);
			recoveryParameters.closeConnection();
			recoveryParameters.setDbAlias("");
			recoveryParameters.setDatabaseDropped(true);
			recoveryParameters.setUsername(null);
			recoveryParameters.setPassword(null);
			recoveryParameters.setRollFwdEnabled(false);
			recoveryParameters.setLogFileDirs(null);
			// The Add and Remove buttons are disabled explicitly after the list is refreshed,
			// whatever state the refresh left them in.
			recWiz.getDBStatusPanel().updateDirScrollPane();
			recWiz.getDBStatusPanel().getBrowseBtn().setEnabled(false);
			recWiz.getDBStatusPanel().getRemoveBtn().setEnabled(false);
			tabbedPane.setEnabledAt(1, false);
			tabbedPane.setEnabledAt(2, false);
			tabbedPane.setEnabledAt(3, false);
			tabbedPane.setEnabledAt(5, false);
			// A blank or whitespace-only alias keeps tab 4 and the Next button disabled. Otherwise
			// the trimmed, upper-cased alias is stored and shown in the title, so " mydb " becomes
			// MYDB.
			if(((JTextField)infoPanel.getDroppedDbAliasPanel().getComponent(1)).getText().trim().equals("")){
				tabbedPane.setEnabledAt(4, false);
				recWiz.getButtonPanel().getNextbutton().setEnabled(false);
				recWiz.setTitle(Messages.getMessage("DroppedDBListener.recoveryExpertTitle"));
			}
			else{
				String partTitle = recWiz.getPartitionTitle();
				tabbedPane.setEnabledAt(4, true);
				recWiz.getButtonPanel().getNextbutton().setEnabled(true);
				recoveryParameters.setDbAlias(((JTextField)infoPanel.getDroppedDbAliasPanel().getComponent(1)).getText().trim().toUpperCase());
				recWiz.setTitle(Messages.getMessage("DroppedDBListener.recoveryExpertDatabaseTitle") + recoveryParameters.getDbAlias() + partTitle);
				
			}	
			
			// The alias is blanked while the combo box is reset to its first entry and then
			// restored. Code reached through the combo box's listener during the reset therefore
			// sees an empty alias.
			String dbAlias = recoveryParameters.getDbAlias();
			recoveryParameters.setDbAlias("");
			recWiz.getDBStatusPanel().getDBChoose().setSelectedIndex(0);
			recoveryParameters.setDbAlias(dbAlias);
			
		}
		// Basically disable the dropped Database GUI (checkbox not selected)
		else{
			((JLabel)infoPanel.getDroppedDbAliasPanel().getComponent(0)).setEnabled(false);
			((JTextField)infoPanel.getDroppedDbAliasPanel().getComponent(1)).setEnabled(false);
			// Disable options until needed Database Alias selected
			tabbedPane.setEnabledAt(4, false);
			// Tabs 1 to 3 are left in whatever state they were in.
			tabbedPane.setEnabledAt(5, false);
			recWiz.getButtonPanel().getNextbutton().setEnabled(false);
			
		}
	}

}
