package com.bramemex.recexui;

import com.bramemex.db2.CLIConnection;
import com.bramemex.db2.DB2Info;
import com.bramemex.db2.Grouper;
import com.bramemex.db2.RecoveryParameters;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

/**
 * Implements the ActionListener for the Choose database combo box.
 * 
 * It attempts to connect to the database chosen, and if it succeeds, updates various parts of the RecExpert
 * appropriately. If no connection can be made, the tabs are disabled and "Choose database" is reset.
 * 
 */
public class DBChooseListener implements ActionListener
{
	private RecoveryWizard recWiz;

	public DBChooseListener(RecoveryWizard recWiz)
	{
		this.recWiz = recWiz;
	}

	public void actionPerformed(ActionEvent arg0)
	{
		// Get components
		JComboBox dbChoose = recWiz.getDBStatusPanel().getDBChoose();
		RecoveryParameters recoveryParameters = recWiz.getRecoveryParameters();
		ConnectionBox conBox = recWiz.getConBox();
		DBInfoPanel infoPanel = recWiz.getDBStatusPanel().getInfoPanel();
		recWiz.getNumNodes();
		recWiz.getDB2Info();
		JTabbedPane recoveryPanel = recWiz.getTabbedPane();
		JComboBox nodeChoose = recWiz.getNodeChoose();
		String[] strChooseDB = recWiz.getStrChooseDB();
		JComboBox otherdbComboBox = recWiz.getOtherdbComboBox();
		JLabel nodeLabel = recWiz.getNodeLabel();

		// Entry 0 is the "Choose database" placeholder. Picking it reselects the connected alias,
		// which re-enters this listener; that alias and connection already match, so no reconnect
		// happens.
		if (dbChoose.getSelectedIndex() == 0)
		{
			if (!recoveryParameters.getDbAlias().equals(""))
				dbChoose.setSelectedItem(recoveryParameters.getDbAlias());
			return;
		}

		String dbAlias = dbChoose.getSelectedItem().toString();

		// Try to use the same userid and password as before.
		if (recoveryParameters.getConnection() == null || !recoveryParameters.getDbAlias().equals(dbAlias))
		{
			dbChoose.hidePopup();

			recWiz.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

			// Closing first and clearing the alias means a cancelled attempt leaves neither a
			// connection nor a stale alias.
			recoveryParameters.closeConnection();
			recoveryParameters.setDbAlias("");
			boolean first = true;
			// The first pass reuses the dialog's last credentials, which are null before any
			// entry. The loop ends on success or when the dialog is cancelled.
			while (recoveryParameters.getConnection() == null)
			{
				recWiz.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				try
				{
					recoveryParameters.openConnection(dbAlias, conBox.getNodeNumber(), conBox.getUsername(),
							conBox.getPassword());
					recWiz.setCursor(Cursor.getDefaultCursor());
					break;
				}
				catch (SQLException e)
				{
					recWiz.setCursor(Cursor.getDefaultCursor());
					if (!first) // The first attempt only used the previous credentials and is not reported
						JOptionPane.showMessageDialog(recWiz, e.getMessage(), Messages
								.getMessage("SQLExceptionTitle"), JOptionPane.ERROR_MESSAGE);
					first = false;

					// The partition field is hidden here, so getNodeNumber gives -1 for the
					// retries.
					if (!conBox.showConnect(dbAlias, false))
						break;
				}
			}

			if (recoveryParameters.getConnection() == null)
			{ // Reset 'Choose database' to its first entry
				infoPanel.setDatabase(null);
				recWiz.getDBStatusPanel().updateDirScrollPane();
				recoveryPanel.setEnabledAt(1, false);
				recoveryPanel.setEnabledAt(2, false);
				recoveryPanel.setEnabledAt(3, false);
				recoveryPanel.setEnabledAt(4, false);
				recoveryPanel.setEnabledAt(5, false);
				recWiz.getButtonPanel().getNextbutton().setEnabled(false);
				recWiz.setTitle(Messages.getMessage("DBChooseListener.recoveryExpertTitle"));
				// This re-enters the listener at entry 0 with an empty alias, so it returns at
				// once.
				dbChoose.setSelectedIndex(0);
			}
			else
			{
				recWiz.setNumNodes(recoveryParameters.getCLIConnection().getPartitionCount());

				recWiz.setObjectChanged(true);
				recWiz.getDBStatusPanel().getDroppedDbCheckbox().setSelected(false);
				recoveryParameters.setDatabaseDropped(false);
				recoveryParameters.setUsingGrouper(Grouper.isUsingGrouper(recoveryParameters.getConnection()));
				recWiz.setStartingPointObject(true);
				recWiz.setSetToRecover(null);
				recWiz.setVersionToRecover(null);
				recWiz.setConSinceLastLP2(true);
				recWiz.setBackup(null);
				((JLabel) infoPanel.getDroppedDbAliasPanel().getComponent(0)).setEnabled(false);
				((JTextField) infoPanel.getDroppedDbAliasPanel().getComponent(1)).setEnabled(false);
				// The title names the database only if it differs from the previously connected one
				boolean dbChanged = false;
				if (!dbAlias.equals(recWiz.getPrevConDB()))
				{
					dbChanged = true;
				}
				recoveryParameters.setObjectType(RecoveryParameters.DATABASE);
				recoveryParameters.setNode(DB2Info.getNodename(dbAlias).trim());
				nodeChoose.removeAllItems();
				// Node names are collected from every catalog entry after the placeholder, without
				// duplicates. For example, nodes A, B, A, C give A, B, C, and a database on C sets
				// curid to 2. If no entry matches, curid stays 0.
				int curid = 0;
				for (int i = 1; i < strChooseDB.length; i++)
				{
					String node = DB2Info.getNodename(strChooseDB[i]).trim();
					boolean ex = false;
					for (int j = 0; j < nodeChoose.getItemCount(); j++)
					{
						if (nodeChoose.getItemAt(j).toString().equals(node))
						{
							ex = true;
							break;
						}
					}
					if (!ex)
					{
						if (recoveryParameters.getNode().equals(node))
							curid = nodeChoose.getItemCount();
						nodeChoose.addItem(node);
					}
				}
				nodeChoose.setSelectedIndex(curid);
				if (dbChanged)
				{
					CLIConnection connection = recoveryParameters.getCLIConnection();
					String title;
					if (connection.isPartitioned())
					{
						title = Messages.getMessage("PartitionedDatabaseTitle", connection.getDatabaseAlias(),
								new Integer(connection.getCurrentPartitionNumber()));
					}
					else
					{
						title = Messages.getMessage("DatabaseTitle", connection.getDatabaseAlias());
					}
					recWiz.setTitle(title);
				}
				else
					recWiz.setTitle(recWiz.getPrevTitle());// Set title back
				infoPanel.setDatabase(recoveryParameters.getCLIConnection());
				recWiz.getDBStatusPanel().updateDirScrollPane();
				// Only a local database enables the remaining tabs and the Next button
				if (!recoveryParameters.getCLIConnection().isRemote())
				{
					recoveryPanel.setEnabledAt(1, true);
					recoveryPanel.setEnabledAt(2, true);
					recoveryPanel.setEnabledAt(3, true);
					recoveryPanel.setEnabledAt(4, true);
					recoveryPanel.setEnabledAt(5, true);
					recWiz.getButtonPanel().getNextbutton().setEnabled(true);
				}
				else
				{
					recoveryPanel.setEnabledAt(1, false);
					recoveryPanel.setEnabledAt(2, false);
					recoveryPanel.setEnabledAt(3, false);
					recoveryPanel.setEnabledAt(4, false);
					recoveryPanel.setEnabledAt(5, false);
					recWiz.getButtonPanel().getNextbutton().setEnabled(false);
				}
			}
		}

		// Update Other databases combo box.
		otherdbComboBox.removeAllItems();
		for (int j = 1; j < strChooseDB.length; j++)
		{
			if (!strChooseDB[j].equals(recoveryParameters.getDbAlias()))
				otherdbComboBox.addItem(strChooseDB[j]);
		}

		// If Other databases is empty, getSelectedItem returns null and the NullPointerException
		// is caught below. The radio button is reached through fixed component indices on tab 1,
		// so reordering that panel breaks the casts.
		try
		{
			// Show the node name of the selected other database, padded for short names.
			String nodes = DB2Info.getNodename(otherdbComboBox.getSelectedItem().toString());
			nodeLabel.setText(Messages.getMessage("DBChooseListener.inNodeLabel", nodes));
			// Each character a node name falls short of 8 adds two spaces. For example, "NODE1"
			// adds six spaces.
			for (int i = 0; i < 8 - nodes.length(); i++)
			{
				nodeLabel.setText(nodeLabel.getText() + "  "); //$NON-NLS-1$
			}
		}
		catch (NullPointerException ex) // Occurs when there is no other database to select
		{
			// Disable the "Other databases" radio button
			((JRadioButton) ((JPanel) ((JPanel) ((JPanel) ((JPanel) ((JPanel) recoveryPanel
					.getComponentAt(1)).getComponent(1)).getComponent(0)).getComponent(0)).getComponent(2))
					.getComponent(1)).setEnabled(false);
		}
	}
}
