package com.bramemex.recexui;

import com.bramemex.db2.RecoveryParameters;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JTabbedPane;

/**
 * Class used by the Dropped database tab to handle certain actions.
 * 
 * It manages the availability of the tabs and the title of the MainFrame depending on whether a dropped
 * database alias has been entered, to display 'Recovery Expert' rather than 'Recovery Expert for DB X'.
 */
public class DBAliasPanelListener implements KeyListener
{
	private JTabbedPane recoveryPanel;
	private DBInfoPanel infopanel;
	private RecoveryWizard recWiz;
	private RecoveryParameters recoveryParameters;

	/**
	 * Create a Dropped database alias listener
	 * 
	 * @param myPanel
	 *            JTabbedPane - Tabbed Pane for all the tabs
	 * @param infopanel
	 *            DBInfoPanel - Database information panel (upper left panel)
	 * @param recWiz
	 *            RecoveryWizard - The main application object
	 * @param recoveryParameters
	 *            RecoveryParameters - receives the entered database alias
	 */
	public DBAliasPanelListener(JTabbedPane myPanel, DBInfoPanel infopanel, RecoveryWizard recWiz,
			RecoveryParameters recoveryParameters)
	{
		this.recoveryPanel = myPanel;
		this.infopanel = infopanel;
		this.recWiz = recWiz;
		this.recoveryParameters = recoveryParameters;
	}

	/**
	 * Listens for someone typing a character into the dropped database alias text field. It manages tab
	 * availability, the Next button, the database alias and the main window title while someone is typing.
	 */
	public void keyTyped(KeyEvent e)
	{
		// Tab 5 is disabled on every key event while the alias is being edited. The three key
		// methods repeat the same logic.
		recoveryPanel.setEnabledAt(5, false);
		// A blank alias does not clear the stored alias; the last non-blank value stays in
		// recoveryParameters.
		if (infopanel.getDroppedDbAliasPanel().getDroppeddbAliasText().getText().trim().equals("")) //$NON-NLS-1$
		{
			recoveryPanel.setEnabledAt(4, false);
			recWiz.getButtonPanel().getNextbutton().setEnabled(false);
			recWiz.setTitle(Messages.getMessage("DBAliasPanelListener.recoveryExpertTitle"));
		}
		else
		{
			String desc = recWiz.getPartitionTitle();
			recoveryPanel.setEnabledAt(4, true);
			recWiz.getButtonPanel().getNextbutton().setEnabled(true);
			// The alias is stored trimmed and in upper case, so " sample " becomes "SAMPLE". The
			// title is the prefix, the alias and the partition title.
			recoveryParameters.setDbAlias(infopanel.getDroppedDbAliasPanel().getDroppeddbAliasText().getText()
					.trim().toUpperCase());
			recWiz.setTitle(Messages.getMessage("DBAliasPanelListener.recoveryExpertDatabaseTitle")
					+ recoveryParameters.getDbAlias() + desc);
		}
	}

	public void keyPressed(KeyEvent e)
	{
		recoveryPanel.setEnabledAt(5, false);
		if (infopanel.getDroppedDbAliasPanel().getDroppeddbAliasText().getText().trim().equals("")) //$NON-NLS-1$
		{
			recoveryPanel.setEnabledAt(4, false);
			recWiz.getButtonPanel().getNextbutton().setEnabled(false);
			recWiz.setTitle(Messages.getMessage("DBAliasPanelListener.recoveryExpertTitle"));
		}
		else
		{
			String desc = recWiz.getPartitionTitle();
			recoveryPanel.setEnabledAt(4, true);
			recWiz.getButtonPanel().getNextbutton().setEnabled(true);
			recoveryParameters.setDbAlias(infopanel.getDroppedDbAliasPanel().getDroppeddbAliasText().getText()
					.trim().toUpperCase());
			recWiz.setTitle(Messages.getMessage("DBAliasPanelListener.recoveryExpertDatabaseTitle")
					+ recoveryParameters.getDbAlias() + desc);
		}
	}

	public void keyReleased(KeyEvent e)
	{
		recoveryPanel.setEnabledAt(5, false);
		if (infopanel.getDroppedDbAliasPanel().getDroppeddbAliasText().getText().trim().equals("")) //$NON-NLS-1$
		{
			recoveryPanel.setEnabledAt(4, false);
			recWiz.getButtonPanel().getNextbutton().setEnabled(false);
			recWiz.setTitle(Messages.getMessage("DBAliasPanelListener.recoveryExpertTitle"));
		}
		else
		{
			String desc = recWiz.getPartitionTitle();
			recoveryPanel.setEnabledAt(4, true);
			recWiz.getButtonPanel().getNextbutton().setEnabled(true);
			recoveryParameters.setDbAlias(infopanel.getDroppedDbAliasPanel().getDroppeddbAliasText().getText()
					.trim().toUpperCase());
			recWiz.setTitle(Messages.getMessage("DBAliasPanelListener.recoveryExpertDatabaseTitle")
					+ recoveryParameters.getDbAlias() + desc);
		}
	}
}
