/*
 * Builds the recovery wizard tab where the user picks either the whole database or one of eight
 * object kinds to recover, and, for a database, one of three recovery targets. The target combo
 * boxes and the node label are shared with the RecoveryWizard: the combo boxes are fetched from it
 * and the label is handed back to it. The radio-button listeners switch which target inputs are
 * enabled, call setRecoverDbChanged(true) and call the wizard's enablePastObjSel with false only
 * while a typed target name is blank. Each object kind lives in its own DBObjectPanel, and
 * ComboBoxRenderer highlights the node that matches the one stored in RecoveryParameters.
 */
package com.bramemex.recexui;

import com.bramemex.db2.DB2Info;
import com.bramemex.db2.RecoveryParameters;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.border.Border;

/**
 * The panel keeps no selection state of its own; the selection is read back from the radio
 * buttons, as in getSelectedObjPanel.
 */
public class ObjectSelectionPanel extends JPanel {

	/**
	 * The same RecoveryParameters object the wizard holds. The database option writes the object
	 * type into it, and the renderer reads its node.
	 */
	private RecoveryParameters recoveryParameters;

	/**
	 * Eight panels in a fixed order. Indices 0 and 1 go in the left column and 2 to 7 in the right
	 * one.
	 */
	private DBObjectPanel[] dbObjPanel;

	private JPanel panel2Outer;
	private JPanel panel2Left;
	private JPanel panel2Right;

	/**
	 * dbopRBtn shares a ButtonGroup with the object panels' radio buttons. The other three form a
	 * separate group, so the chosen target is kept while an object kind is selected.
	 */
	private JRadioButton dbopRBtn, samedbRbtn, choosedbRbtn, enterdbRbtn;
	private JTextField enterdbText;
	private JLabel enterDBNodeLbl;
	private JComboBox nodeChoose, otherdbComboBox;
	private JLabel chooseDBNodeLbl;

	private RecoveryWizard recWiz;

	/**
	 * The wizard must already supply its recovery parameters, node combo box and other-database
	 * combo box, because they are read here before any layout is built.
	 */
	public ObjectSelectionPanel(JTabbedPane pane,
			RecoveryWizard recno) {

		setLayout(new BorderLayout());

		recWiz = recno;

		recoveryParameters = recWiz.getRecoveryParameters();

		// The trailing spaces reserve width until the other-database listener writes a real node
		// name into this label.
		chooseDBNodeLbl = new JLabel(Messages
				.getMessage("ObjectSelectionPanel.in_node") + // $NON-NLS-1$
				"                             "); //$NON-NLS-1$

		recno.setNodeLabel(chooseDBNodeLbl);

		nodeChoose = recno.getNodeChoose();

		otherdbComboBox = recno.getOtherdbComboBox();

		final JPanel dbopDiv = new JPanel(false);
		dbopDiv.setLayout(new BoxLayout(dbopDiv, BoxLayout.Y_AXIS));

		dbopRBtn = new JRadioButton(Messages
				.getMessage("ObjectSelectionPanel.Database_2")); // $NON-NLS-1$
		dbopDiv.add(dbopRBtn);

		final JPanel samedbDiv = new JPanel(false);
		samedbDiv.setLayout(new BoxLayout(samedbDiv, BoxLayout.X_AXIS));

		// The label shows the alias that was current when the panel was built; it is not refreshed
		// later.
		samedbRbtn = new JRadioButton(Messages
				.getMessage("ObjectSelectionPanel.Recover_to") + // $NON-NLS-1$
				" " + recoveryParameters.getDbAlias()); // $NON-NLS-1$

		samedbDiv.add(new JLabel("      ")); //$NON-NLS-1$

		samedbDiv.add(samedbRbtn);

		final JPanel choosedbDiv = new JPanel(false);

		choosedbDiv.setLayout(new BoxLayout(choosedbDiv, BoxLayout.X_AXIS));

		choosedbRbtn = new JRadioButton(Messages
				.getMessage("ObjectSelectionPanel.Recover_to") + "  "); // $NON-NLS-1$ //$NON-NLS-2$

		final JPanel OtherdbModDiv = new JPanel(false);

		OtherdbModDiv.setLayout(new BoxLayout(OtherdbModDiv, BoxLayout.X_AXIS));

		OtherdbModDiv.add(otherdbComboBox);
		OtherdbModDiv.add(chooseDBNodeLbl);

		choosedbDiv.add(new JLabel("      ")); //$NON-NLS-1$

		choosedbDiv.add(choosedbRbtn);
		choosedbDiv.add(OtherdbModDiv);

		final JPanel enterdbDiv = new JPanel(false);

		enterdbDiv.setLayout(new BoxLayout(enterdbDiv, BoxLayout.X_AXIS));

		enterdbRbtn = new JRadioButton(Messages
				.getMessage("ObjectSelectionPanel.Recover_to") + "  "); //$NON-NLS-1$
		enterdbText = new JTextField();

		final JPanel enterdbModDiv = new JPanel(false);
		enterdbModDiv.setLayout(new BoxLayout(enterdbModDiv, BoxLayout.X_AXIS));

		enterdbModDiv.add(enterdbRbtn);
		enterdbModDiv.add(enterdbText);

		final JPanel enterNodeModDiv = new JPanel(false);

		enterNodeModDiv
				.setLayout(new BoxLayout(enterNodeModDiv, BoxLayout.X_AXIS));

		final JLabel oddLbl = new JLabel(Messages
				.getMessage("ObjectSelectionPanel.in_node") + "  "); // $NON-NLS-1$
		enterDBNodeLbl = new JLabel(Messages
				.getMessage("ObjectSelectionPanel.in_node") + "  "); // $NON-NLS-1$

		// The renderer is set only on the node combo box, not on otherdbComboBox.
		final ComboBoxRenderer renderer = new ComboBoxRenderer(this);

		nodeChoose.setRenderer(renderer);
		enterNodeModDiv.add(enterDBNodeLbl);
		enterNodeModDiv.add(nodeChoose);

		final JPanel enterAll = new JPanel(false);
		enterAll.setLayout(new GridLayout(1, 2));
		enterAll.add(enterdbModDiv);
		enterAll.add(enterNodeModDiv);

		enterdbDiv.add(new JLabel("      ")); //$NON-NLS-1$

		enterdbDiv.add(enterAll);

		final ButtonGroup dbbg = new ButtonGroup();
		dbbg.add(samedbRbtn);
		dbbg.add(choosedbRbtn);
		dbbg.add(enterdbRbtn);

		// The initial state matches what the same-database listener sets, so the inputs of the
		// other two targets start disabled.
		samedbRbtn.setSelected(true);
		otherdbComboBox.setEnabled(false);
		chooseDBNodeLbl.setEnabled(false);

		enterdbText.setEnabled(false);
		enterDBNodeLbl.setEnabled(false);
		nodeChoose.setEnabled(false);

		// Must equal the number of panels created below, because both the group loop and the
		// right-column loop are bounded by it.
		final int dbObjCount = 8;

		// second argument is the object type code of each panel
		dbObjPanel = new DBObjectPanel[dbObjCount];
		// The type codes do not follow the array index, so code that needs a panel's type must
		// read it from the panel and not from its position.
		dbObjPanel[0] = new DBObjectPanel(Messages
				.getMessage("ObjectSelectionPanel.Table_space_11"), // $NON-NLS-1$
				0, this, recno);
		dbObjPanel[1] = new DBObjectPanel(Messages
				.getMessage("ObjectSelectionPanel.Table_12"), // $NON-NLS-1$
				1, this, recno);
		dbObjPanel[2] = new DBObjectPanel(Messages
				.getMessage("ObjectSelectionPanel.Bufferpool_13"), // $NON-NLS-1$
				7, this, recno);
		dbObjPanel[3] = new DBObjectPanel(Messages
				.getMessage("ObjectSelectionPanel.Event_monitor_14"), // $NON-NLS-1$
				33, this, recno);
		dbObjPanel[4] = new DBObjectPanel(Messages
				.getMessage("ObjectSelectionPanel.Partition_group_15"), // $NON-NLS-1$
				15, this, recno);
		dbObjPanel[5] = new DBObjectPanel(Messages
				.getMessage("ObjectSelectionPanel.Schema_16"), // $NON-NLS-1$
				36, this, recno);
		dbObjPanel[6] = new DBObjectPanel(Messages
				.getMessage("ObjectSelectionPanel.Stored_procedure_17"), // $NON-NLS-1$
				41, this,
				recno);
		dbObjPanel[7] = new DBObjectPanel(Messages
				.getMessage("ObjectSelectionPanel.User_defined_type_18"), // $NON-NLS-1$
				29, this,
				recno);

		// A ButtonGroup lets at most one button be on, so the database option and the eight object
		// kinds exclude each other. None of them is selected at start.
		final ButtonGroup objectbg = new ButtonGroup();
		objectbg.add(dbopRBtn);
		for (short i = 0; i < dbObjCount; i++) {
			objectbg.add(dbObjPanel[i].getRadioButton());
		}

		panel2Outer = new JPanel(false);
		GridLayout bl = new GridLayout(1, 2);

		bl.setHgap(30);
		panel2Outer.setLayout(bl);

		panel2Left = new JPanel(false);
		// Seven rows hold the four database rows and two object panels, so one row stays empty;
		// the right column holds the six remaining panels.
		panel2Left.setLayout(new GridLayout(7, 1, 10, 15));

		panel2Left.add(dbopDiv);
		panel2Left.add(samedbDiv);

		panel2Left.add(choosedbDiv);
		panel2Left.add(enterdbDiv);
		for (short i = 0; i < 2; i++) {
			panel2Left.add(dbObjPanel[i]);
		}

		panel2Right = new JPanel(false);
		panel2Right.setLayout(new GridLayout(7, 1, 10, 15));

		panel2Right = new JPanel(false);
		panel2Right.setLayout(new GridLayout(7, 1, 10, 15));

		for (short i = 2; i < dbObjCount; i++) {
			panel2Right.add(dbObjPanel[i]);
		}

		panel2Outer.add(panel2Left);
		panel2Outer.add(panel2Right);

		add(panel2Outer, BorderLayout.NORTH);

		// Same-database needs no extra input, so the wizard is always told it may proceed.
		samedbRbtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				recno.setRecoverDbChanged(true);
				otherdbComboBox.setEnabled(false);
				enterDBNodeLbl.setEnabled(false);
				enterdbText.setEnabled(false);
				chooseDBNodeLbl.setEnabled(false);
				nodeChoose.setEnabled(false);
				recno.enablePastObjSel(true);
			}
		});

		// Only the combo box and its node label are enabled. Proceeding is allowed even if the
		// combo box has no selection.
		choosedbRbtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {

				recno.setRecoverDbChanged(true);
				otherdbComboBox.setEnabled(true);
				chooseDBNodeLbl.setEnabled(true);
				enterDBNodeLbl.setEnabled(false);
				enterdbText.setEnabled(false);
				nodeChoose.setEnabled(false);

				recno.enablePastObjSel(true);
			}
		});

		// Proceeding depends on the typed name after trimming. For example, a field holding only "
		// " trims to "" and gives false.
		enterdbRbtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {

				recno.setRecoverDbChanged(true);
				enterDBNodeLbl.setEnabled(true);
				enterdbText.setEnabled(true);
				nodeChoose.setEnabled(true);
				otherdbComboBox.setEnabled(false);
				chooseDBNodeLbl.setEnabled(false);

				if (enterdbText.getText().trim().equals("")) { //$NON-NLS-1$
					recno.enablePastObjSel(false);
				} else {
					recno.enablePastObjSel(true);

				}
			}
		});

		dbopRBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// Choosing the database option stores object type DATABASE and locks every object
				// panel's inputs. It then re-enables the target options and the controls of
				// whichever target is selected.
				recoveryParameters.setObjectType(RecoveryParameters.DATABASE);
				for (int i = 0; i < dbObjPanel.length; i++) {
					dbObjPanel[i].getTxtField().setEnabled(false);
					dbObjPanel[i].getButton().setEnabled(false);
				}
				samedbRbtn.setEnabled(true);
				choosedbRbtn.setEnabled(true);
				enterdbRbtn.setEnabled(true);
				if (choosedbRbtn.isSelected()) {
					otherdbComboBox.setEnabled(true);
					chooseDBNodeLbl.setEnabled(true);
					recno.enablePastObjSel(true);
				} else if (enterdbRbtn.isSelected()) {
					enterdbText.setEnabled(true);
					enterDBNodeLbl.setEnabled(true);
					nodeChoose.setEnabled(true);
					if (enterdbText.getText().trim().equals("")) { //$NON-NLS-1$
						recno.enablePastObjSel(false);

					} else {
						recno.enablePastObjSel(true);

					}
				} else {
					// Reached when the same-database target is selected; it needs no input, so
					// proceeding is allowed.
					recno.enablePastObjSel(true);
				}
			}
		});

		otherdbComboBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				// The null check skips events fired while the combo box has no selected item.
				if (otherdbComboBox.getSelectedItem() != null) {
					String db = otherdbComboBox.getSelectedItem().toString();
					String nodename = DB2Info.getNodename(db);
					chooseDBNodeLbl.setText(Messages
							.getMessage("ObjectSelectionPanel.in_node") + // $NON-NLS-1$
							" " + nodename + " "); // $NON-NLS-1$ //$NON-NLS-2$
					// pad the label so its width stays roughly constant
					for (int i = 0; i < 8 - nodename.length(); i++) {
						// Each pass adds two spaces for every character the node name is short of
						// eight. For example, "NODE1" has 5 characters, so 3 passes add 6 spaces;
						// names of 8 or more characters get none.
						chooseDBNodeLbl.setText(chooseDBNodeLbl.getText() + "  "); //$NON-NLS-1$
					}
				}
			}
		});

		// All three callbacks run the same blank check. Swing delivers keyTyped and keyPressed
		// before the field applies the keystroke, so keyReleased is the call that sees the updated
		// text.
		enterdbText.addKeyListener(new KeyListener() {
			public void keyTyped(KeyEvent e) {
				if (enterdbText.getText().trim().equals("")) { // $NON-NLS-1$
					recno.enablePastObjSel(false);

				} else {
					recno.enablePastObjSel(true);

				}
			}

			public void keyPressed(KeyEvent e) {
				if (enterdbText.getText().trim().equals("")) { // $NON-NLS-1$
					recno.enablePastObjSel(false);

				} else {
					recno.enablePastObjSel(true);

				}
			}

			public void keyReleased(KeyEvent e) {
				if (enterdbText.getText().trim().equals("")) { // $NON-NLS-1$
					recno.enablePastObjSel(false);

				} else {
					recno.enablePastObjSel(true);

				}
			}
		});

	}

	/**
	 * Greys out every target control but leaves dbopRBtn alone. The database listener later
	 * re-enables the three target buttons and the inputs of the selected target.
	 */
	public void disableDBControls() {
		samedbRbtn.setEnabled(false);
		choosedbRbtn.setEnabled(false);
		enterdbRbtn.setEnabled(false);
		otherdbComboBox.setEnabled(false);
		enterDBNodeLbl.setEnabled(false);
		enterdbText.setEnabled(false);
		chooseDBNodeLbl.setEnabled(false);
		nodeChoose.setEnabled(false);
	}

	/**
	 * Each panel disables its own inputs; the panel array itself is not changed.
	 */
	public void disableOtherPanels() {
		for (short i = 0; i < dbObjPanel.length; i++) {
			dbObjPanel[i].disableControls();
		}
	}

	public DBObjectPanel[] getDBObjectPanel() {
		return dbObjPanel;
	}

	/**
	 * Scans every panel and keeps the last one whose radio button is on. Because of the shared
	 * ButtonGroup there is at most one such panel. Returns null when the database option or
	 * nothing is selected.
	 */
	public DBObjectPanel getSelectedObjPanel() {
		DBObjectPanel dbObjPan = null;
		for (int i = 0; i < dbObjPanel.length; i++) {
			if (dbObjPanel[i].getRadioButton().isSelected()) {
				dbObjPan = dbObjPanel[i];

			}
		}

		return dbObjPan;
	}

	/**
	 * Renders node names in the node combo box, highlighting the node held in RecoveryParameters.
	 * The same label instance is reused for every cell.
	 */
	public static class ComboBoxRenderer extends JLabel implements
			ListCellRenderer {

		private Color defaultSelectionColor;
		private final ObjectSelectionPanel objectSelectionPanel;

		public ComboBoxRenderer(ObjectSelectionPanel objectSelectionPanel) {
			super();
			this.objectSelectionPanel = objectSelectionPanel;
			this.setOpaque(true);
		}

		public Component getListCellRendererComponent(JList list, Object value,
				int index, boolean isSelected, boolean cellHasFocus) {
			setText(value.toString());

			// A new JTable is built on each call only to read the look-and-feel selection
			// background colour.
			JTable table = new JTable();
			defaultSelectionColor = table.getSelectionBackground();
			Border b = null;

			// The node is compared as text, so the combo box items must render through toString()
			// to exactly the stored node value.
			if (value.toString().equals(
					objectSelectionPanel.recoveryParameters.getNode())) {
				if (isSelected) {
					// if the object is selected, then set the yellow color
					setBackground(defaultSelectionColor);
					setForeground(Color.yellow);
				} else {
					// if not selected, but is the node of the recovery
					// parameters, then make blue
					setBackground(Color.white);
					setForeground(Color.blue);
				}

			} else {
				if (isSelected) {
					// if selected but is something else, then make white
					setBackground(defaultSelectionColor);
					setForeground(Color.white);
				} else {
					// if not selected and is something else, then make black
					setBackground(Color.white);
					setForeground(Color.black);
				}

			}

			return (this);
		}
	}

	public JRadioButton getChoosedbRbtn() {
		return choosedbRbtn;
	}

	public JRadioButton getDbopRBtn() {
		return dbopRBtn;
	}

	public JRadioButton getEnterdbRbtn() {
		return enterdbRbtn;
	}

	public JTextField getEnterdbText() {
		return enterdbText;
	}

	public JLabel getenterDBNodeLbl() {
		return enterDBNodeLbl;
	}

	public JRadioButton getSamedbRbtn() {
		return samedbRbtn;
	}

	public void setChoosedbRbtn(JRadioButton choosedbRbtn) {
		this.choosedbRbtn = choosedbRbtn;
	}

	public void setDbopRBtn(JRadioButton dbopRBtn) {
		this.dbopRBtn = dbopRBtn;
	}

	public void setEnterdbRbtn(JRadioButton enterdbRbtn) {
		this.enterdbRbtn = enterdbRbtn;
	}

	public void setEnterdbText(JTextField enterdbText) {
		this.enterdbText = enterdbText;
	}

	public void setenterDBNodeLbl(JLabel enterDBNodeLbl) {
		this.enterDBNodeLbl = enterDBNodeLbl;
	}

	public void setSamedbRbtn(JRadioButton samedbRbtn) {
		this.samedbRbtn = samedbRbtn;
	}

	public JComboBox getNodeChoose() {
		return nodeChoose;
	}

	public JComboBox getOtherdbComboBox() {
		return otherdbComboBox;
	}

	public void setNodeChoose(JComboBox nodeChoose) {
		this.nodeChoose = nodeChoose;
	}

	public void setOtherdbComboBox(JComboBox otherdbComboBox) {
		this.otherdbComboBox = otherdbComboBox;
	}

	/**
	 * Returns the same array as getDBObjectPanel, not a copy.
	 */
	public DBObjectPanel[] getDbObjectPanels() {
		return dbObjPanel;
	}
}
