/*
 * Modal dialog that lets the user filter tables by owner and name, fetches matches through
 * DB2Info.getTableList on the given connection, shows them without adjacent duplicates, and hands
 * back the owner and name of the chosen row. A caller builds it, shows it (which blocks while
 * modal), then reads getOkPressed and the two getters once OK or Cancel hides it. Retrieve swaps a
 * new JTable into the scroll pane each time, and OK is enabled only after a retrieve that returned
 * at least one row. Warnings go to the ORFrame window.
 */
package com.bramemex.recexui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.util.Vector;

import javax.swing.JDialog;

public class TableSelectionDialog extends JDialog {

	private javax.swing.JTextField filter1;
	private javax.swing.JTextField filter2;
	private javax.swing.JLabel label1;
	private javax.swing.JLabel label2;
	/**
	 * object1 gets the owner from model column 0 and object2 the name from model column 1 when OK
	 * is pressed; both stay null otherwise.
	 */
	private String object1;
	private String object2;
	private javax.swing.JTable table;
	private javax.swing.JScrollPane scrollPane;
	private javax.swing.JButton retrieveBtn;
	private javax.swing.JButton okBtn;
	private javax.swing.JButton cancelBtn;
	/**
	 * Set true only by OK and false by Cancel; closing from the window frame just hides the dialog
	 * and leaves the earlier value, false on a fresh dialog.
	 */
	private boolean okPressed;
	private com.bramemex.util.ui.RecoveryAssets recoveryAssets =
			new com.bramemex.util.ui.RecoveryAssets();

	public TableSelectionDialog(RecoveryWizard parent, javax.swing.JFrame
								ORFrame, final Connection con,
							   final com.bramemex.db2.DB2Info db2info) {

		// Modal, so the caller's setVisible(true) returns only after OK or Cancel hides the
		// dialog.
		super(parent, true);  //create a modal dialog
		setTitle("Select a table to recover");

//********** Filter Panel **********
		getContentPane().setLayout(new BorderLayout());
		javax.swing.JPanel p1 = new javax.swing.JPanel(false);
		p1.setLayout(new javax.swing.BoxLayout(p1, javax.swing.BoxLayout.X_AXIS));

		//create filters
		filter1 = new javax.swing.JTextField();
		filter2 = new javax.swing.JTextField();
		retrieveBtn = new javax.swing.JButton("Retrieve");
		retrieveBtn.setMnemonic(KeyEvent.VK_R);
		label1 = new javax.swing.JLabel("Enter a table owner:  ");
		label2 = new javax.swing.JLabel("    Enter a table name:  ");

		//place filters in panel
		p1.add(label1);
		p1.add(filter1);
		p1.add(label2);
		p1.add(filter2);
		p1.add(new javax.swing.JLabel("       "));
		p1.add(retrieveBtn);

		//add panel to dialog
		javax.swing.JPanel mainPanel = new javax.swing.JPanel(false);
		mainPanel.setLayout(new BorderLayout());
		mainPanel.add(new javax.swing.JPanel(false), BorderLayout.NORTH);
		mainPanel.add(p1, BorderLayout.CENTER);
		mainPanel.add(new javax.swing.JPanel(false), BorderLayout.SOUTH);
		mainPanel.setBorder(javax.swing.BorderFactory.createEmptyBorder(
				0, 5, 0, 5));
		getContentPane().add(mainPanel, BorderLayout.NORTH);

//********** Table **********
		//add table to panel
		String nodata[][] = {{"", "", "", "", "", "", "", "", "", ""}};
		table = recoveryAssets.getTbTable(nodata);
		scrollPane = new javax.swing.JScrollPane(table);
		scrollPane.setVerticalScrollBarPolicy(
				javax.swing.JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		scrollPane.getViewport().setBackground(Color.white);
		scrollPane.setBorder(javax.swing.BorderFactory.createEmptyBorder(
				0, 5, 5, 5));

		//add scrollpane with table to dialog
		getContentPane().add(scrollPane, BorderLayout.CENTER);

//********** OK/Cancel Buttons **********
		//create panel for dialog to contain buttons
		javax.swing.JPanel buttonPanel = new javax.swing.JPanel(false);
		buttonPanel.setLayout(new java.awt.FlowLayout());
		okBtn = new javax.swing.JButton("Ok");
		// Kept disabled until a retrieve fills the table, so the OK handler never reads the blank
		// placeholder.
		okBtn.setEnabled(false);
		cancelBtn = new javax.swing.JButton("Cancel");

		buttonPanel.add(okBtn);
		buttonPanel.add(cancelBtn);
		javax.swing.JPanel mainButtonPanel = new javax.swing.JPanel(false);
		mainButtonPanel.setLayout(new BorderLayout());
		mainButtonPanel.add(buttonPanel, BorderLayout.EAST);
		mainButtonPanel.setBorder(javax.swing.BorderFactory.createEmptyBorder(
				0, 5, 0, 5));
		getContentPane().add(mainButtonPanel, BorderLayout.SOUTH);

//********** Set dialog size and position **********
		setSize(700, 450);
		RecoveryWizard.centerWindow(this);

//********** Listeners **********
		//Retrieve button will populate table with results from query
		retrieveBtn.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				TableSelectionDialog.this.setCursor
						(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

				String fil1 = filter1.getText();
				// Filters are uppercased, and a blank field becomes "%" so it acts as a wildcard
				// instead of matching nothing.
				fil1 = fil1.toUpperCase();
				String fil2 = filter2.getText();
				fil2 = fil2.toUpperCase();

				//wildcard to handle empty filter entries
				if (fil1.trim().equals(""))
					fil1 = "%";
				if (fil2.trim().equals(""))
					fil2 = "%";

				// Trimming here keeps surrounding spaces out of the filter values passed to
				// getTableList.
				String rows[][] = db2info.getTableList(con, fil1.trim(),
						fil2.trim(), null, true);
				Vector data = new Vector();

				//we do not want to display duplicate values
				String lastTsName = "";
				String lastSrc = "";
				int finalCnt = 0;
				// Scans rows from last to first and keeps a row only when column 0 or column 1
				// differs from the last kept row, so only neighbouring duplicates are removed.
				// Rows A/X, A/X, B/X keep B/X and one A/X. Only the first 8 columns are copied.
				for (int i = rows.length - 1; i >= 0; i--) {
					String tmp[] = new String[8];
					for (int k = 0; k < 8; k++) {
						tmp[k] = rows[i][k];
					}
					if (tmp[0].equals(lastTsName) == false ||
							tmp[1].equals(lastSrc) == false) {
						data.addElement(tmp);
						finalCnt++;
						lastTsName = tmp[0];
						lastSrc = tmp[1];
					}
				}
				String finalRow[][];
				// An empty result still gets one blank row so setRowSelectionInterval(0, 0) and
				// the blank check below have a row to use.
				if (finalCnt == 0) {
					finalRow = new String[1][8];
					for (int j = 0; j < 8; j++)
						finalRow[0][j] = "";

				} else {
					finalRow = new String[finalCnt][8];
					for (int j = 0; j < finalCnt; j++) {
						for (int k = 0; k < 8; k++) {
							// data holds kept rows in reverse, so writing to finalCnt - 1 - j
							// restores query order; with finalCnt 3, data element 0 lands in row
							// 2.
							finalRow[finalCnt - 1 - j][k] = (String) (((String[]) data.
									elementAt(j))[k]);
						}
					}
				}

				// The field is reassigned so the OK handler reads this new table rather than the
				// replaced one.
				table = recoveryAssets.getTbTable(finalRow);
				scrollPane.setViewportView(table);
				// Preselects the first row so OK always has a selection to read.
				table.setRowSelectionInterval(0, 0);

				// A blank first cell means nothing came back; a non-null error message from
				// db2info tells a failed query apart from an empty match.
				if (finalRow[0][0].equals("")) {
					String str;
					String ttle;
					if (db2info.getErrorMessage() == null) {
						str = "No tables were returned.  Make changes to the " +
								"filters and try again.";
						ttle = "No Tables Match Request";
					} else {
						str = db2info.getErrorMessage();
						ttle = "Error Processing Request";
					}
					javax.swing.JOptionPane.showMessageDialog(ORFrame, str,
							ttle, javax.swing.JOptionPane.WARNING_MESSAGE);
					okBtn.setEnabled(false);
				} else {
					okBtn.setEnabled(true);
				}

				// Re-lays out the dialog after the viewport's table was swapped.
				getContentPane().validate();

				TableSelectionDialog.this.setCursor(
						Cursor.getDefaultCursor());

				// Shown only when rows were returned and db2info reports the repository flag as
				// false.
				if ((db2info.getRTablesExists() == false) &&
						(finalRow[0][0].equals("") == false)) {
					String sb = "Recovery Expert will only be able to restore currently existing tables.\n" +
							"The list that has been returned comes from the DB2 catalog.  If you would\n" +
							"like to restore dropped tables at a later date, please see the RE\n" +
							"documentation for instructions on how to create and periodically update\n" +
							"the versioning repository.";
					javax.swing.JOptionPane.showMessageDialog(ORFrame, sb,
							"Table Repository Not Found",
							javax.swing.JOptionPane.WARNING_MESSAGE);
				}
			}
		});

		//OK button will save data from table row selected and close dialog
		okBtn.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				// getValueAt takes a view column, and convertColumnIndexToView maps model column 0
				// to it, so dragging columns around does not change what is read.
				object1 = table.getValueAt(table.getSelectedRow(),
						table.convertColumnIndexToView(0)).toString();
				object2 = table.getValueAt(table.getSelectedRow(),
						table.convertColumnIndexToView(1)).toString();
				okPressed = true;
				// Hiding ends the modal wait in the caller, which then reads the getters.
				setVisible(false);
			}
		});

		//Cancel button will close the dialog without saving any data
		cancelBtn.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				// Leaves object1 and object2 as they were, so callers should check getOkPressed
				// first.
				okPressed = false;
				setVisible(false);
			}
		});


	}

	public String getTableOwner() {
		return object1;
	}

	public String getTablename() {
		return object2;
	}

	public boolean getOkPressed() {
		return okPressed;
	}
}
