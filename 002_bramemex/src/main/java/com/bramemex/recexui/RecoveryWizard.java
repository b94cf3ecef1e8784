/*
 * Holds the state of a Swing recovery wizard window and, in the code shown, wires the radio
 * buttons of its object-selection tab. Each object-type choice records a code in
 * recoveryParameters, enables the inputs that belong to it and disables the rest, and then calls
 * enablePastObjSel to open or close the later tabs based on what the user has entered. The
 * database-source choices (same, chosen, or typed-in name) toggle their own combo box, label and
 * text field in the same way. Every listener finds its controls by fixed child indices, so the
 * panels must be built with the children in exactly the order these casts expect.
 */
package com.bramemex.recexui;

import com.bramemex.db2.Backup;
import com.bramemex.db2.DB2Info;
import com.bramemex.db2.ReApi;
import com.bramemex.db2.RecoveryParameters;
import com.bramemex.util.ui.TimestampSelectionPanel;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class RecoveryWizard extends JFrame
{
	RecoveryWizard recoveryWizard;
	JFrame frameRecoveryWizard;
	int numNodes;
	String prevConDB;
	String prevTitle;
	private boolean resetWizard = true;
	private String thisdate = "";
	private String thishour = "";
	private String thismin = "";
	private String thissec = "";
	String[] strChooseDB = null;
	ConnectionBox conbox;
	JComboBox nodeChoose;
	JLabel nodeLabel;
	JComboBox nodeChoose5;
	JLabel nodeLabel5;
	private Color defaultSelectionColor;
	DBInfoPanel infopanel;
	/**
	 * Starts as a single row of ten empty strings.
	 */
	String[][] objectversions = {{"", "", "", "", "", "", "", "", "", ""}};
	boolean objectChanged;
	/**
	 * Begins at -1, the same value the db1Panel listener stores as the object type.
	 */
	private int prevObjectType = -1;
	private boolean pitChanged;
	private int numPathTypes = 0;
	TimestampSelectionPanel timestampSelPanel;
	JButton pitBtn;
	private JRadioButton pitRbtn;
	private JRadioButton eolRbtn;
	TbspSelectionDialog tbspSelDlg;
	TableSelectionDialog tbSelDlg;
	PITSelectionDialog pitSelDlg;
	DB2Info db2info = new DB2Info();
	ReApi reApi = new ReApi();

	String lastCatalogUpdateTimestamp;
	private Date lastCatalogUpdateAsDate;
	private Date approxDbCreateTime;
	DefaultListModel logDirListModel = new DefaultListModel();

	DefaultListModel dbdirListModel;

	JComboBox otherdbComboBox = new JComboBox();

	JComboBox otherdbComboBox5 = new JComboBox();

	JTextField tsopText;
	JTextField tbopText;
	String prevdb3 = "";
	boolean conSinceLastLP2 = true;
	boolean lavrRunSinceLastLP3 = false;
	int prevSelectedRbtn = -1;
	boolean warnOnlineBackup;
	List recoveryPaths;

	/**
	 * Six radio buttons, created eagerly, matching the six null slots of recPathDetails below.
	 */
	JRadioButton [] pathRadioButtons = new JRadioButton[] {
			new JRadioButton(), new JRadioButton(), new JRadioButton(),
			new JRadioButton(), new JRadioButton(), new JRadioButton()
	};

	JButton [] pathButtons;
	JLabel [] pathCostLabels;

	private String prevdb = new String();
	private boolean prevdbdropped = false;
	private int prevtab = 0;
	private String lastPathBackupTimestamp = "";
	private JPanel backupOptionsPanel = new JPanel(false);
	private JPanel scopeDbDirOptionsPanel = new JPanel(false);
	private JPanel redirectedRestoreOptionsPanel = new JPanel(false);

	private boolean leaveRollFwdPend;
	Backup backup;
	BackupUI backupUI;
	private boolean backupNeeded;

	private JPanel typepanel = new JPanel(false);
	private JPanel statepanel = new JPanel(false);
	private JPanel bufpanel = new JPanel(false);
	private JPanel contpanel = new JPanel(false);
	private JPanel redrstpanel = new JPanel(false);
	private JPanel scopepanel = new JPanel(false);
	private JPanel dbdirpanel = new JPanel(false);
	private JPanel dbnamepanel = new JPanel(false);
	private JPanel runbkppanel = new JPanel(false);
	private JPanel parallelismpanel = new JPanel(false);
	private RecoveryPathDetails[] recPathDetails = {null, null, null, null, null, null};

	boolean getNewContainers = true;

	private JPanel summarypanel = new JPanel(false);

	private JTextArea jtaStatus;

	JTabbedPane recoveryPane = new JTabbedPane();

	JComboBox dbChoose = null;

	/**
	 * The object-type listeners below write -1, 0 or 1 into this shared parameter object on each
	 * click.
	 */
	RecoveryParameters recoveryParameters = new RecoveryParameters();

	private RecoveryTask recoveryTask = null;

	/**
	 * Enables or disables tabs 2 through 5 as a group, plus one button inside tab 1. The pane must
	 * have at least six tabs, and tab 1 must hold the nested panel layout cast below; otherwise
	 * this throws a ClassCastException or an index exception.
	 */
	public void enablePastObjSel (JTabbedPane pane, boolean enable)
	{
		pane.setEnabledAt (2, enable);
		pane.setEnabledAt (3, enable);
		pane.setEnabledAt (4, enable);
		pane.setEnabledAt (5, enable);
		// The button is reached as child 1 of child 0 of child 2 of the tab-1 panel.
		JPanel objTypePanel = (JPanel) pane.getComponentAt (1);
		JPanel btnPanel = (JPanel) objTypePanel.getComponent (2);
		((JButton) ((JPanel)btnPanel.getComponent (0)).
		 getComponent (1)).setEnabled (enable);
	}

	/**
	 * Registers one ActionListener on each of six radio buttons. The parameters are final so that
	 * the anonymous listeners can capture them. Because Swing keeps every listener that is added,
	 * calling this twice on the same panels makes each click run both copies.
	 */
	public void AssignObjSelButtonAction (final JTabbedPane recoveryPanel,
										  final JPanel db1Panel,
										  final JPanel samedbPanel,
										  final JPanel choosedbPanel,
										  final JPanel enterdbPanel,
										  final JPanel tsopPanel,
										  final JPanel tbopPanel)
	{
		/* 1st entry is radiobox and second entry is jpanel */
		((JRadioButton) db1Panel.getComponent (0)).
		addActionListener (new ActionListener ()
		{
			// Choosing db1Panel turns off both object text fields and their buttons and re-enables
			// the three database-source radio buttons. It then restores the sub-controls of
			// whichever source is selected.
			public void actionPerformed (ActionEvent e)
			{
				// -1 marks the db1Panel choice, as opposed to 0 for the tsopPanel choice and 1 for
				// the tbopPanel choice.
				recoveryParameters.setObjectType (-1);
				tsopText.setEnabled (false);
				((JButton) tsopPanel.getComponent (2)).setEnabled (false);
				tbopText.setEnabled (false);
				((JButton) tbopPanel.getComponent (2)).setEnabled (false);
				((JRadioButton) samedbPanel.getComponent (1)).setEnabled (true);
				((JRadioButton) choosedbPanel.getComponent (1)).setEnabled (true);
				// Child 1 of enterdbPanel holds two panels: child 0 has the radio button and the
				// name text field, and child 1 has a label and a combo box.
				JPanel enterdb1Panel = ((JPanel)enterdbPanel.getComponent (1)); /* Second jpanel of enterdb 1 panel */
				JPanel enterdb2Panel = ((JPanel)enterdb1Panel.getComponent (0));
				((JRadioButton)enterdb2Panel.getComponent (0)).setEnabled (true);
				// Sources are checked in order: chosen database, then entered name, and otherwise
				// the same-database case, which opens the later tabs with no input check.
				if (((JRadioButton) choosedbPanel.getComponent (1)).isSelected()) {
					((JComboBox)((JPanel)choosedbPanel.getComponent (2)).
					 getComponent (0)).setEnabled (true);
					((JLabel)((JPanel)choosedbPanel.getComponent (2)).
					 getComponent (1)).setEnabled (true);
					enablePastObjSel (recoveryPanel, true);
				} else if (((JRadioButton)enterdb2Panel.getComponent (0)).isSelected()) {
					// This is the same panel as enterdb2Panel, since both are child 0 of
					// enterdb1Panel.
					JPanel enterdb3Panel = ((JPanel)enterdb1Panel.getComponent (0));
					((JTextField)enterdb3Panel.getComponent (1)).setEnabled (true);
					((JLabel)((JPanel)enterdb1Panel.getComponent (1)).
					 getComponent (0)).setEnabled (true);
					((JComboBox)((JPanel)enterdb1Panel.getComponent (1)).
					 getComponent (1)).setEnabled (true);
					// A name of only spaces trims to an empty string, so for example "  " keeps
					// tabs 2 to 5 closed until a name is typed.
					if (((JTextField)enterdb3Panel.
						 getComponent (1)).getText().trim().equals ("")) {
						enablePastObjSel (recoveryPanel, false);
					} else {
						enablePastObjSel (recoveryPanel, true);
					}
				} else {
					enablePastObjSel (recoveryPanel, true);
				}
			}
		});

		((JRadioButton) tsopPanel.getComponent (0)).
		addActionListener (new ActionListener ()
		{
			// The tablespace choice switches to code 0. It disables every database-source control
			// so that only the tablespace inputs can be used.
			public void actionPerformed (ActionEvent e)
			{
				recoveryParameters.setObjectType (0);
				/* Now enable the tablespace options */
				tsopText.setEnabled (true);
				((JButton)tsopPanel.getComponent (2)).setEnabled (true);

				/* Disable the table options */
				tbopText.setEnabled (false);
				((JButton)tbopPanel.getComponent (2)).setEnabled (false);

				/* Disable the db1 panel */
				((JRadioButton)samedbPanel.getComponent (1)).setEnabled (false);
				((JRadioButton)choosedbPanel.getComponent (1)).setEnabled (false);
				JPanel enterdb1Panel = ((JPanel)enterdbPanel.getComponent (1)); /* Second jpanel of enterdb 1 panel */
				JPanel enterdb2Panel = ((JPanel)enterdb1Panel.getComponent (0));
				((JRadioButton)enterdb2Panel.getComponent (0)).setEnabled (false);
				((JComboBox)((JPanel)choosedbPanel.getComponent (2)).
				 getComponent (0)).setEnabled (false);
				((JLabel)((JPanel)choosedbPanel.getComponent (2)).
				 getComponent (1)).setEnabled (false);
				JPanel enterdb3Panel = ((JPanel)enterdb1Panel.getComponent (0));
				((JTextField)enterdb3Panel.getComponent (1)).setEnabled (false);
				((JLabel)((JPanel)enterdb1Panel.getComponent (1)).
				 getComponent (0)).setEnabled (false);
				((JComboBox)((JPanel)enterdb1Panel.getComponent (1)).
				 getComponent (1)).setEnabled (false);

				// The later tabs open only if the tablespace field already holds non-blank text
				// when the button is clicked.
				if (tsopText.getText().trim().equals ("")) {
					enablePastObjSel (recoveryPanel, false);
				} else {
					enablePastObjSel (recoveryPanel, true);
				}
			}
		});

		((JRadioButton) tbopPanel.getComponent (0)).
		addActionListener (new ActionListener ()
		{
			// The table choice is handled like the tablespace one, with code 1, but it adds a
			// stricter check on the entered name.
			public void actionPerformed (ActionEvent e)
			{
				recoveryParameters.setObjectType (1);
				/* Disable the tablespace options */
				tsopText.setEnabled (false);
				((JButton)tsopPanel.getComponent (2)).setEnabled (false);

				/* Now enable the table options */
				tbopText.setEnabled (true);
				((JButton)tbopPanel.getComponent (2)).setEnabled (true);

				/* Disable the db1 panel */
				((JRadioButton)samedbPanel.getComponent (1)).setEnabled (false);
				((JRadioButton)choosedbPanel.getComponent (1)).setEnabled (false);
				JPanel enterdb1Panel = ((JPanel)enterdbPanel.getComponent (1)); /* Second jpanel of enterdb 1 panel */
				JPanel enterdb2Panel = ((JPanel)enterdb1Panel.getComponent (0));
				((JRadioButton)enterdb2Panel.getComponent (0)).setEnabled (false);
				((JComboBox)((JPanel)choosedbPanel.getComponent (2)).
				 getComponent (0)).setEnabled (false);
				((JLabel)((JPanel)choosedbPanel.getComponent (2)).
				 getComponent (1)).setEnabled (false);
				JPanel enterdb3Panel = ((JPanel)enterdb1Panel.getComponent (0));
				((JTextField)enterdb3Panel.getComponent (1)).setEnabled (false);
				((JLabel)((JPanel)enterdb1Panel.getComponent (1)).
				 getComponent (0)).setEnabled (false);
				((JComboBox)((JPanel)enterdb1Panel.getComponent (1)).
				 getComponent (1)).setEnabled (false);
				// The table text must split on "." into exactly two non-blank parts. For example,
				// "S.T" passes, while "T" gives one token and "A.B.C" gives three, so both fail.
				String tbspText = tbopText.getText().trim();
				// StringTokenizer skips empty tokens, so ".T" gives one token and "S..T" gives
				// two, which here passes as "S" and "T".
				StringTokenizer st = new StringTokenizer (tbspText, ".");
				if (st.countTokens() == 2) {
					String firstpart = st.nextToken().trim();
					String secondpart = st.nextToken().trim();
					// Catches parts that are only spaces. For example, "S. " splits into "S" and "
					// ", and the second part trims to empty, so the tabs stay closed.
					if (firstpart.equals("") || secondpart.equals("")) {
						enablePastObjSel (recoveryPanel, false);
					} else {
						enablePastObjSel (recoveryPanel, true);
					}
				} else {
					enablePastObjSel (recoveryPanel, false);
				}
			}
		});

		((JRadioButton) samedbPanel.getComponent (1)).
		addActionListener (new ActionListener ()
		{
			// Using the same database needs no further input, so the chooser and the name-entry
			// controls are turned off and the later tabs are opened without any check.
			public void actionPerformed (ActionEvent e)
			{
				((JComboBox)((JPanel)choosedbPanel.getComponent (2)).
				 getComponent (0)).setEnabled (false);
				((JLabel)((JPanel)choosedbPanel.getComponent (2)).
				 getComponent (1)).setEnabled (false);
				JPanel enterdb1Panel = ((JPanel)enterdbPanel.getComponent (1)); /* Second jpanel of enterdb 1 panel */
				JPanel enterdb3Panel = ((JPanel)enterdb1Panel.getComponent (0));
				((JTextField)enterdb3Panel.getComponent (1)).setEnabled (false);
				((JLabel)((JPanel)enterdb1Panel.getComponent (1)).
				 getComponent (0)).setEnabled (false);
				((JComboBox)((JPanel)enterdb1Panel.getComponent (1)).
				 getComponent (1)).setEnabled (false);
				enablePastObjSel (recoveryPanel, true);
			}
		});

		((JRadioButton) choosedbPanel.getComponent (1)).
		addActionListener (new ActionListener ()
		{
			// Choosing from the list enables its combo box and label and disables name entry. The
			// tabs are opened without checking whether an item is selected.
			public void actionPerformed (ActionEvent e)
			{
				((JComboBox)((JPanel)choosedbPanel.getComponent (2)).
				 getComponent (0)).setEnabled (true);
				((JLabel)((JPanel)choosedbPanel.getComponent (2)).
				 getComponent (1)).setEnabled (true);
				JPanel enterdb1Panel = ((JPanel)enterdbPanel.getComponent (1)); /* Second jpanel of enterdb 1 panel */
				JPanel enterdb3Panel = ((JPanel)enterdb1Panel.getComponent (0));
				((JTextField)enterdb3Panel.getComponent (1)).setEnabled (false);
				((JLabel)((JPanel)enterdb1Panel.getComponent (1)).
				 getComponent (0)).setEnabled (false);
				((JComboBox)((JPanel)enterdb1Panel.getComponent (1)).
				 getComponent (1)).setEnabled (false);
				enablePastObjSel (recoveryPanel, true);
			}
		});

		((JRadioButton)((JPanel)((JPanel)enterdbPanel.getComponent (1)).
						getComponent (0)).getComponent (0)).
		addActionListener (new ActionListener ()
		{
			// The name-entry radio button enables its text field, label and combo box and disables
			// the chooser. It opens the later tabs only if the name field is not blank at click
			// time.
			public void actionPerformed (ActionEvent e)
			{
				((JComboBox)((JPanel)choosedbPanel.getComponent (2)).
				 getComponent (0)).setEnabled (false);
				((JLabel)((JPanel)choosedbPanel.getComponent (2)).
				 getComponent (1)).setEnabled (false);
				JPanel enterdb1Panel = ((JPanel)enterdbPanel.getComponent (1)); /* Second jpanel of enterdb 1 panel */
				JPanel enterdb3Panel = ((JPanel)enterdb1Panel.getComponent (0));
				((JTextField)enterdb3Panel.getComponent (1)).setEnabled (true);
				((JLabel)((JPanel)enterdb1Panel.getComponent (1)).
				 getComponent (0)).setEnabled (true);
				((JComboBox)((JPanel)enterdb1Panel.getComponent (1)).
				 getComponent (1)).setEnabled (true);
				if (((JTextField)enterdb3Panel.getComponent (1)).
					 getText ().trim().equals ("")) {
					enablePastObjSel (recoveryPanel, false);
				} else {
					enablePastObjSel (recoveryPanel, true);
				}
			}
		});

	}
}
