/*
 * Responds to a pick in the wizard's database chooser by connecting to that database and updating
 * the rest of the wizard to match. On a new choice it prepares the connection dialog, closes any
 * open connection, then tries to connect in a loop that reopens the dialog after each failure. A
 * successful connection is stored in recoveryParameters, clears the dropped-database mode,
 * rebuilds the node list and enables the later tabs. A failed one disables those tabs and resets
 * the chooser. Every pick other than index 0 also refills otherdbComboBox with the remaining
 * databases and pads the node label.
 */
package com.bramemex.recexui;

import com.bramemex.db2.DB2Info;
import com.bramemex.db2.Db2nodesCfg;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.SQLException;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

class DbSelectionAction implements ActionListener {
	private final JCheckBox droppedDbCheckbox;

	private final JTabbedPane recoveryPanel;

	private final RecoveryWizard.ContentPanel panel;

	DbSelectionAction(RecoveryWizard.ContentPanel panel, JTabbedPane jtabbedpane, JCheckBox jcheckbox) {
		this.panel = panel;
		recoveryPanel = jtabbedpane;
		droppedDbCheckbox = jcheckbox;
	}

	public void actionPerformed(ActionEvent ae) {
		// Index 0 is handled as "no database chosen"; the other indexes name databases.
		if (panel.wizard.dbChoose.getSelectedIndex() != 0) {
			String selectedDb = panel.wizard.dbChoose.getSelectedItem().toString();
			// A reconnect happens only when there is no connection or a different alias was
			// picked. Picking the database that is already connected skips to the other-database
			// refresh further down.
			if (panel.wizard.recoveryParameters.getConnection() == null
					|| !panel.wizard.recoveryParameters.getDbAlias().equals(selectedDb)) {
				panel.wizard.dbChoose.hidePopup();
				panel.wizard.conbox.setTitle(new StringBuffer().append("Connect to database ").append(selectedDb).toString());
				((JButton) ((JPanel) ((JPanel) panel.wizard.conbox.getContentPane().getComponent(1)).getComponent(0))
						.getComponent(0)).setText("Connect");
				((JButton) ((JPanel) ((JPanel) panel.wizard.conbox.getContentPane().getComponent(1)).getComponent(0))
						.getComponent(0)).setMnemonic('C');
				// The Connect button is enabled only when the text fields in rows 2 and 4 of the
				// dialog's first panel both hold non-blank text.
				if (((JTextField) ((JPanel) ((JPanel) panel.wizard.conbox.getContentPane().getComponent(0))
						.getComponent(2)).getComponent(1)).getText().trim().equals("")
						|| ((JTextField) ((JPanel) ((JPanel) panel.wizard.conbox.getContentPane().getComponent(0))
								.getComponent(4)).getComponent(1)).getText().trim().equals(""))
					((JButton) ((JPanel) ((JPanel) panel.wizard.conbox.getContentPane().getComponent(1))
							.getComponent(0)).getComponent(0)).setEnabled(false);
				else
					((JButton) ((JPanel) ((JPanel) panel.wizard.conbox.getContentPane().getComponent(1))
							.getComponent(0)).getComponent(0)).setEnabled(true);
				panel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				panel.wizard.numNodes = Db2nodesCfg.getNumNodes(selectedDb);
				// The node selector in the dialog is enabled only when the db2nodes configuration
				// reports more than one node for this database.
				panel.wizard.conbox.enableNodePanel(panel.wizard.numNodes > 1);
				try {
					// The old connection is closed before the new one is tried. If closing fails,
					// the error is shown, the chooser goes back to index 0 and the handler returns
					// without connecting.
					if (panel.wizard.recoveryParameters.getConnection() != null) {
						DB2Info info = panel.wizard.db2info;
						DB2Info.closeConnection(panel.wizard.recoveryParameters.getConnection());
						panel.wizard.recoveryParameters.setConnection(null);
					} 
				} 
				catch(SQLException sqlex) {
					panel.setCursor(Cursor.getDefaultCursor());
					JOptionPane.showMessageDialog(panel.wizard.frameRecoveryWizard, sqlex.getMessage(),
							"Database Connection Error", JOptionPane.ERROR_MESSAGE);
					panel.wizard.dbChoose.setSelectedIndex(0);
					return;
				} 
				// The alias stays empty until a connection succeeds. This keeps a later reset to
				// index 0 from reselecting the old alias through the branch at the end of this
				// method.
				panel.wizard.recoveryParameters.setDbAlias("");
				boolean firstAttempt = true;
				Connection con = null;
				// Keep asking for credentials until connected or the dialog is dismissed
				while (con == null) {
					panel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					try {
						DB2Info info = panel.wizard.db2info;
						con = DB2Info.getConnection(selectedDb, panel.wizard.conbox.getNodeNumber(),
								panel.wizard.conbox.getUsername(), panel.wizard.conbox.getPassword());
						panel.wizard.recoveryParameters.setDbAlias(selectedDb);
						panel.wizard.recoveryParameters.setConnection(con);
						panel.wizard.recoveryParameters.setUsername(panel.wizard.conbox.getUsername());
						panel.wizard.recoveryParameters.setPassword(panel.wizard.conbox.getPassword());
						panel.wizard.recoveryParameters.setNodeNumber(panel.wizard.conbox.getNodeNumber());
						panel.wizard.frameRecoveryWizard.setCursor(Cursor.getDefaultCursor());
						panel.setCursor(Cursor.getDefaultCursor());
					} 
					catch(SQLException connException) {
						panel.setCursor(Cursor.getDefaultCursor());
						if (!firstAttempt) {
							JOptionPane.showMessageDialog(panel.wizard.frameRecoveryWizard, connException.getMessage(),
									"Database Connection Error", JOptionPane.ERROR_MESSAGE);
						} 
						firstAttempt = false;
						panel.wizard.conbox.setVisible(true);
						if (!panel.wizard.conbox.getConnectPressed()) {
							break;
						} 
					} 
				}
				// con is still null only when the user gave up, so the wizard goes back to the
				// state where no database is chosen.
				if (con == null) {
					panel.wizard.infopanel.setDatabase(null);
					panel.updateDirScrollPane();
					recoveryPanel.setEnabledAt(1, false);
					recoveryPanel.setEnabledAt(2, false);
					recoveryPanel.setEnabledAt(3, false);
					recoveryPanel.setEnabledAt(4, false);
					recoveryPanel.setEnabledAt(5, false);
					((JButton) ((JPanel) ((JPanel) ((JPanel) recoveryPanel.getComponentAt(0)).getComponent(2))
							.getComponent(0)).getComponent(1)).setEnabled(false);
					panel.wizard.setTitle("DB2 Recovery Expert");
					panel.wizard.dbChoose.setSelectedIndex(0);
				} else {
					// On success the dropped-database mode is switched off. The checkbox, the flag
					// and the dropped-alias widgets are all cleared so that a live database and a
					// dropped alias are never active together.
					panel.wizard.objectChanged = true;
					panel.wizard.recoveryParameters.setConnection(con);
					panel.wizard.recoveryParameters.setDbAlias(selectedDb);
					droppedDbCheckbox.setSelected(false);
					panel.wizard.recoveryParameters.setDatabaseDropped(false);
					panel.wizard.conSinceLastLP2 = true;
					panel.wizard.backup = null;
					((JLabel) panel.wizard.infopanel.getDroppedDbAliasPanel().getComponent(0)).setEnabled(false);
					((JTextField) panel.wizard.infopanel.getDroppedDbAliasPanel().getComponent(1)).setEnabled(false);
					boolean newDatabase = false;
					// Reconnecting to the same database as prevConDB restores the previous title
					// instead of building a new one.
					if (!selectedDb.equals(panel.wizard.prevConDB))
						newDatabase = true;
					panel.wizard.recoveryParameters.setNode(DB2Info.getNodename(selectedDb).trim());
					panel.wizard.recoveryParameters.setDbAlias(selectedDb);
					panel.wizard.nodeChoose.removeAllItems();
					int nodeposition = 0;
					// Fill the node list with the distinct node names of all databases
					for (int i = 1; i < panel.wizard.strChooseDB.length; i++) {
						boolean found = false;
						String nodename = DB2Info.getNodename(panel.wizard.strChooseDB[i]).trim();
						for (int j = 0; j < panel.wizard.nodeChoose.getItemCount(); j++) {
							if (panel.wizard.nodeChoose.getItemAt(j).toString().equals(nodename)) {
								found = true;
								break;
							}
						}
						if (!found) {
							if (panel.wizard.recoveryParameters.getNode().equals(nodename)) {
								nodeposition = panel.wizard.nodeChoose.getItemCount();
							}
							panel.wizard.nodeChoose.addItem(nodename);
						}
					}
					panel.wizard.nodeChoose.setSelectedIndex(nodeposition);
					if (newDatabase) {
						panel.wizard.setTitle(new StringBuffer().append("DB2 Recovery Expert - Database ")
								.append(panel.wizard.recoveryParameters.getDbAlias()).toString());
					} else {
						panel.wizard.setTitle(panel.wizard.prevTitle);
					}
					panel.wizard.infopanel.setDatabase(panel.wizard.recoveryParameters.getDbAlias());
					panel.updateDirScrollPane();
					recoveryPanel.setEnabledAt(1, true);
					recoveryPanel.setEnabledAt(2, true);
					recoveryPanel.setEnabledAt(3, true);
					recoveryPanel.setEnabledAt(4, true);
					recoveryPanel.setEnabledAt(5, true);
					((JButton) ((JPanel) ((JPanel) ((JPanel) recoveryPanel.getComponentAt(0)).getComponent(2))
							.getComponent(0)).getComponent(1)).setEnabled(true);
					((JButton) ((JPanel) ((JPanel) ((JPanel) recoveryPanel.getComponentAt(1)).getComponent(2))
							.getComponent(0)).getComponent(1)).setEnabled(true);
				} 
			} 
			// This refresh runs for every nonzero pick, including a reselection of the connected
			// database. After a failed connect the alias is empty, so every database is listed.
			panel.wizard.otherdbComboBox.removeAllItems();
			for (int k = 1; k < panel.wizard.strChooseDB.length; k++) {
				if (!panel.wizard.strChooseDB[k].equals(panel.wizard.recoveryParameters.getDbAlias())) {
					panel.wizard.otherdbComboBox.addItem(panel.wizard.strChooseDB[k]);
				} 
			}
			try {
				DB2Info info = panel.wizard.db2info;
				// When otherdbComboBox is empty, getSelectedItem() returns null and toString()
				// throws the NullPointerException caught below.
				String node = DB2Info.getNodename(panel.wizard.otherdbComboBox.getSelectedItem().toString());
				panel.wizard.nodeLabel.setText(new StringBuffer().append("  in node ").append(node).append(" ")
						.toString());
				// The label is padded with two spaces for each character that the node name falls
				// short of 8. For node "N1" that is 6 repeats, or 12 extra spaces.
				for (int k1 = 0; k1 < 8 - node.length(); k1++) {
					panel.wizard.nodeLabel.setText(new StringBuffer().append(panel.wizard.nodeLabel.getText())
							.append("  ").toString());
				}
			} 
			catch(NullPointerException nulle) {
				// No other database available
				((JRadioButton) ((JPanel) ((JPanel) ((JPanel) ((JPanel) ((JPanel) recoveryPanel.getComponentAt(1))
						.getComponent(1)).getComponent(0)).getComponent(0)).getComponent(2)).getComponent(1))
						.setEnabled(false);
				return;
			} 
		} else if (!panel.wizard.recoveryParameters.getDbAlias().equals("")) {
			panel.wizard.dbChoose.setSelectedItem(panel.wizard.recoveryParameters.getDbAlias());
		} 
	}
}
