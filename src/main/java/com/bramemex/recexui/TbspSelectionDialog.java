/*
 * Shows a modal dialog where the user filters tablespaces by name and definer, lists the matches
 * in a table and picks one. The Retrieve handler queries through DB2Info, drops repeated
 * name/definer rows and rebuilds the table. OK and Show Related stay disabled until a retrieve
 * shows a non-empty list. OK copies the selected row's name and definer into fields and hides the
 * dialog, so the caller reads getOkPressed, getTablespace and getDefiner once the modal dialog
 * returns.
 */
package com.bramemex.recexui;

import com.bramemex.db2.DB2Info;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;

public class TbspSelectionDialog extends JDialog {

	private JTextField filter1;
	private JTextField filter2;

	private JLabel label1;
	private JLabel label2;

	/**
	 * Tablespace name and definer of the row chosen with OK. Both stay null until OK is pressed,
	 * and Cancel leaves values from an earlier OK in place.
	 */
	private String object1;
	private String object2;

	private JTable table;
	private JScrollPane scrollPane;

	private JButton retrieveBtn;
	private JButton okBtn;
	private JButton cancelBtn;
	private JButton showrelBtn;

	/**
	 * True only if the last close came from OK; Cancel resets it to false.
	 */
	private boolean okPressed;

	private RecoveryAssets recoveryAssets = new RecoveryAssets();

	public TbspSelectionDialog(RecoveryWizard parent, final JFrame ORFrame,
			final Connection con, final String dbAlias, final DB2Info db2info, boolean usingGrouper) {

		super(parent, true);

		setTitle(Messages.getMessage("TbspSelectionDialog.Select_a_tablespace_to_recover_1")); //$NON-NLS-1$

		getContentPane().setLayout(new BorderLayout());

		/*********** create top panel ***************************/

		JPanel northPan2 = new JPanel(false);
		northPan2.setLayout(new BoxLayout(northPan2, BoxLayout.X_AXIS));

		filter1 = new JTextField();
		filter2 = new JTextField();
		retrieveBtn = new JButton(Messages.getMessage("TbspSelectionDialog.Retrieve_2")); //$NON-NLS-1$
		retrieveBtn.setMnemonic(Messages.getChar("TbspSelectionDialog.retrieveButtonMnemonic")); //$NON-NLS-1$

		label1 = new JLabel(Messages.getMessage("TbspSelectionDialog.Enter_a_tablespace_name____3")); //$NON-NLS-1$
		label2 = new JLabel(Messages.getMessage("TbspSelectionDialog.____Enter_a_definer____4")); //$NON-NLS-1$

		northPan2.add(label1);
		northPan2.add(filter1);
		northPan2.add(label2);
		northPan2.add(filter2);
		northPan2.add(new JLabel("       ")); //$NON-NLS-1$
		northPan2.add(retrieveBtn);

		JPanel northPan3 = new JPanel(false);
		northPan3.setLayout(new BorderLayout());
		northPan3.add(new JPanel(false), BorderLayout.NORTH);
		northPan3.add(northPan2, BorderLayout.CENTER);
		northPan3.add(new JPanel(false), BorderLayout.SOUTH);
		northPan3.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));

		getContentPane().add(northPan3, BorderLayout.NORTH);

		/************ end top panel *************************/

		/************ create table panel ********************/

		String dummys[][] = { { "", "", "", "", "", "", "", "", "", "" } }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$

		// Placeholder table with one blank row, so the dialog has content before the first
		// retrieve. The Retrieve handler replaces this table object.
		table = recoveryAssets.getTsTable(dummys);

		scrollPane = new JScrollPane(table);
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		scrollPane.getViewport().setBackground(Color.white);
		scrollPane.setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 5));

		getContentPane().add(scrollPane, BorderLayout.CENTER);

		/********** end table panel ************************/

		/********** create bottom panel ********************/

		JPanel bottomPanel = new JPanel(false);
		bottomPanel.setLayout(new FlowLayout());

		okBtn = new JButton(Messages.getMessage("TbspSelectionDialog.OK_16")); //$NON-NLS-1$
		okBtn.setMnemonic(Messages.getChar("TbspSelectionDialog.okButtonMnemonic")); //$NON-NLS-1$
		// OK and Show Related are enabled only by a retrieve that returns at least one row, and
		// that retrieve also selects row 0 for their handlers to read.
		okBtn.setEnabled(false);
		cancelBtn = new JButton(Messages.getMessage("TbspSelectionDialog.Cancel_17")); //$NON-NLS-1$
		cancelBtn.setMnemonic(Messages.getChar("TbspSelectionDialog.cancelButtonMnemonic")); //$NON-NLS-1$

		bottomPanel.add(okBtn);
		bottomPanel.add(cancelBtn);

		JPanel southPanel = new JPanel(false);
		southPanel.setLayout(new FlowLayout());
		showrelBtn = new JButton(Messages.getMessage("TbspSelectionDialog.Show_Related_18")); //$NON-NLS-1$
		showrelBtn.setMnemonic(Messages.getChar("TbspSelectionDialog.showRelatedButtonMnemonic")); //$NON-NLS-1$
		showrelBtn.setEnabled(false);
		southPanel.add(showrelBtn);

		JPanel bottomPanel2 = new JPanel(false);
		bottomPanel2.setLayout(new BorderLayout());

		bottomPanel2.add(bottomPanel, BorderLayout.EAST);
		bottomPanel2.add(southPanel, BorderLayout.WEST);

		bottomPanel2.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));

		getContentPane().add(bottomPanel2, BorderLayout.SOUTH);
		/***********end bottom panel**************************/

		setSize(700, 450);

		RecoveryWizard.centerWindow(this); // centers the window


		/*****LISTENERS*************/
		retrieveBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e){

				// change cursor to hourglass in case of time consuming actions
				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

				// Filters are upper-cased before use. A blank or all-space filter is replaced by
				// %, and both values are trimmed when passed to the query.
				String tbspf = filter1.getText().toUpperCase();
				String ownerf = filter2.getText().toUpperCase();

				if (tbspf.trim().equals(""))
					tbspf = "%";
				if (ownerf.trim().equals(""))
					ownerf = "%";

				String results[][] = db2info.getTablespaceList(con, tbspf.trim(), ownerf.trim(), null, true);

				Vector vec = new Vector();

				int ii = 0;
				String tblSpcName = "";
				String objectDefiner = "";

				// Walks the rows from last to first and keeps a row only if its name (column 0) or
				// definer (column 2) differs from the last kept row. Only consecutive repeats are
				// dropped, the last row of each run in query order survives, and only the first 8
				// columns are copied. Example: rows (A,x,D1),(A,y,D1),(B,z,D1) give vec = [B,
				// A(y)] and ii = 2.
				for (int i = results.length - 1; i >= 0; i--) {

					String stmp[] = new String[8];

					for (int j = 0; j < 8; j++)
						stmp[j] = results[i][j];

					// skip a row whose name and definer repeat the previously added row
					if (!stmp[0].equals(tblSpcName) || !stmp[2].equals(objectDefiner)) {
						vec.addElement(stmp);
						ii++;
						tblSpcName = stmp[0];
						objectDefiner = stmp[2];
					}
				}

				String results2[][] = null;

				// With no kept rows, a single blank row stands in so the table still has a row 0
				// to select. Otherwise vec is copied back in reverse, which restores the query's
				// order: in the example, B lands at results2[1] and A(y) at results2[0].
				if (ii == 0) {
					results2 = new String[1][8];

					for (int j = 0; j < 8; j++)
						results2[0][j] = ""; //$NON-NLS-1$
				} else {

					results2 = new String[ii][8];

					for (int i = 0; i < ii; i++)
						for (int j = 0; j < 8; j++)
							results2[ii - 1 - i][j] = ((String[]) vec.elementAt(i))[j];
				}

				// A new table object replaces the old one as the scroll pane's view. The OK and
				// Show Related handlers read the table field, so they see this new table.
				table = recoveryAssets.getTsTable(results2);
				scrollPane.setViewportView(table);
				table.setRowSelectionInterval(0, 0);

				// An empty name in the first row marks the blank placeholder. The warning shows
				// DB2Info's error text when it has one, and otherwise a no-match message.
				if (results2[0][0].equals("")) { //$NON-NLS-1$

					String errMsg;
					String errTitle;

					if (db2info.getErrorMessage() == null) {
						errMsg = Messages.getMessage("TbspSelectionDialog.No_tablespaces_were_returned.__Make_changes_to_the_filters_and_try_again._27");

						errTitle = Messages.getMessage("TbspSelectionDialog.No_Tablespaces_Match_Request_28");
					} else {
						errMsg = db2info.getErrorMessage();

						errTitle = Messages.getMessage("TbspSelectionDialog.Error_Processing_Request_29");
					}

					JOptionPane.showMessageDialog(ORFrame, errMsg, errTitle, JOptionPane.WARNING_MESSAGE);

					okBtn.setEnabled(false);
					showrelBtn.setEnabled(false); // disable show related button in the case no tablespaces in the list are returned
				} else {

					okBtn.setEnabled(true);

					// Show Related is offered only when the dialog was built with usingGrouper
					// set.
					if (usingGrouper) {
						showrelBtn.setEnabled(true);
					} else {
						showrelBtn.setEnabled(false);
					}
				}

				getContentPane().validate();

				setCursor(Cursor.getDefaultCursor()); // restore the cursor

				// When DB2Info.getRTablespacesExists() is false and rows were returned, a second
				// warning follows after the list is shown and the cursor restored.
				if (!DB2Info.getRTablespacesExists()) {

					if (!results2[0][0].equals("")) { //$NON-NLS-1$

						String errMsg = Messages.getMessage("TbspSelectionDialog.Recovery_Expert_will_only");

						String errTitle = Messages.getMessage("TbspSelectionDialog.Tablespace_Repository_Not_Found_36");

						JOptionPane.showMessageDialog(ORFrame, errMsg, errTitle, JOptionPane.WARNING_MESSAGE);
					}
				}
			}
		});


		okBtn.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){

				// column 0 holds the tablespace name, column 2 the definer
				object1 = table.getValueAt(table.getSelectedRow(),table.convertColumnIndexToView(0)).toString();
				object2 = table.getValueAt(table.getSelectedRow(),table.convertColumnIndexToView(2)).toString();
				okPressed = true;
				setVisible(false);

			}
		});


		cancelBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				okPressed = false;
				setVisible(false);
			}
		});

		showrelBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Opens a GroupViewer for the selected tablespace name while this dialog stays
				// open.
				String tblSpace = table.getValueAt(table.getSelectedRow(),table.convertColumnIndexToView(0)).toString();
				new GroupViewer(ORFrame,con,dbAlias,0, null, tblSpace, true);
			}
		});
	}

	/*********************************************
	 * Public accessor methods to return information retrieved from dialog
	 */
	public String getTablespace() {

		return object1;
	}

	public String getDefiner() {

		return object2;
	}

	public boolean getOkPressed() {
		return okPressed;
	}
}
