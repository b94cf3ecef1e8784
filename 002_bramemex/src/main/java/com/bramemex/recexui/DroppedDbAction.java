/*
 * Switches the wizard between recovering a live database and recovering a dropped database named
 * by hand, depending on the state of the checkbox. Checking it closes any connection and clears
 * the credentials, the roll-forward setting and the log directories. It then marks the parameters
 * as dropped and enables only the tabs that fit what has been typed as the alias. Unchecking it
 * only disables the dropped-alias widgets and tabs 4 and 5; the dropped flag is cleared later,
 * when DbSelectionAction connects successfully.
 */
package com.bramemex.recexui;

import com.bramemex.db2.DB2Info;
import com.bramemex.db2.Logger;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

class DroppedDbAction implements ActionListener {
	private final RecoveryWizard.ContentPanel panel;

	private final JCheckBox droppedDbCheckbox;

	private final JTabbedPane recoveryPanel;

	DroppedDbAction(RecoveryWizard.ContentPanel panel, JCheckBox jcheckbox, JTabbedPane jtabbedpane) {
		this.panel = panel;
		droppedDbCheckbox = jcheckbox;
		recoveryPanel = jtabbedpane;
	}

	public void actionPerformed(ActionEvent ae) {
		if (droppedDbCheckbox.isSelected()) {
			panel.wizard.infopanel.setDatabase(null);
			((JLabel) panel.wizard.infopanel.getDroppedDbAliasPanel().getComponent(0)).setEnabled(true);
			((JTextField) panel.wizard.infopanel.getDroppedDbAliasPanel().getComponent(1)).setEnabled(true);
			// A failure to close the connection is only logged, and the switch to dropped mode
			// goes ahead.
			try {
				if (panel.wizard.recoveryParameters.getConnection() != null) {
					DB2Info info = panel.wizard.db2info;
					DB2Info.closeConnection(panel.wizard.recoveryParameters.getConnection());
					panel.wizard.recoveryParameters.setConnection(null);
				} 
			} 
			catch(SQLException sqlex2) {
				Logger.getRootLogger().error("Error closing connection", sqlex2);
			} 
			panel.wizard.recoveryParameters.setDbAlias("");
			panel.wizard.recoveryParameters.setDatabaseDropped(true);
			panel.wizard.recoveryParameters.setUsername(null);
			panel.wizard.recoveryParameters.setPassword(null);
			panel.wizard.recoveryParameters.setRollFwdEnabled(false);
			panel.wizard.recoveryParameters.setLogFileDirs(null);
			panel.updateDirScrollPane();
			panel.browsebutton.setEnabled(false);
			panel.removebutton.setEnabled(false);
			recoveryPanel.setEnabledAt(1, false);
			recoveryPanel.setEnabledAt(2, false);
			recoveryPanel.setEnabledAt(3, false);
			recoveryPanel.setEnabledAt(5, false);
			// With a blank alias field, tab 4 and the tab-0 button stay disabled. Otherwise the
			// trimmed, upper-cased text becomes the alias, so " sample " becomes "SAMPLE".
			if (((JTextField) panel.wizard.infopanel.getDroppedDbAliasPanel().getComponent(1)).getText().trim().equals(
					"")) {
				recoveryPanel.setEnabledAt(4, false);
				((JButton) ((JPanel) ((JPanel) ((JPanel) recoveryPanel.getComponentAt(0)).getComponent(2))
						.getComponent(0)).getComponent(1)).setEnabled(false);
				panel.wizard.setTitle("DB2 Recovery Expert");
			} else {
				recoveryPanel.setEnabledAt(4, true);
				((JButton) ((JPanel) ((JPanel) ((JPanel) recoveryPanel.getComponentAt(0)).getComponent(2))
						.getComponent(0)).getComponent(1)).setEnabled(true);
				panel.wizard.recoveryParameters.setDbAlias(((JTextField) panel.wizard.infopanel.getDroppedDbAliasPanel()
						.getComponent(1)).getText().trim().toUpperCase());
				panel.wizard.setTitle(new StringBuffer().append("DB2 Recovery Expert - Database ").append(
						panel.wizard.recoveryParameters.getDbAlias()).toString());
			} 
			// Reset the database chooser while keeping the dropped database alias
			String droppedAlias = panel.wizard.recoveryParameters.getDbAlias();
			// The alias is cleared before index 0 is selected so that, if the change reaches
			// DbSelectionAction, its index-0 branch finds an empty alias and does not reselect a
			// database. The dropped alias is put back afterwards.
			panel.wizard.recoveryParameters.setDbAlias("");
			panel.wizard.dbChoose.setSelectedIndex(0);
			panel.wizard.recoveryParameters.setDbAlias(droppedAlias);
		} else {
			((JLabel) panel.wizard.infopanel.getDroppedDbAliasPanel().getComponent(0)).setEnabled(false);
			((JTextField) panel.wizard.infopanel.getDroppedDbAliasPanel().getComponent(1)).setEnabled(false);
			recoveryPanel.setEnabledAt(4, false);
			recoveryPanel.setEnabledAt(5, false);
			((JButton) ((JPanel) ((JPanel) ((JPanel) recoveryPanel.getComponentAt(0)).getComponent(2)).getComponent(0))
					.getComponent(1)).setEnabled(false);
		} 
	}
}
