/*
 * Lets the user prune the versioning repository of versions older than a chosen cutoff, in a modal
 * dialog. showDialog builds the layout, with two mutually exclusive radio buttons: a point-in-time
 * choice that enables a timestamp selection panel, and a first-full-backup choice that disables
 * it. On Run, the cutoff comes either from Prune.getFirstBkpTime over the CLI connection or from
 * getTimestamp reading the panel. ObjectRestore.prune then runs with that cutoff on the wizard's
 * JDBC connection. getTimestamp reads the panel that showDialog creates, so showDialog must run
 * first.
 */
package com.bramemex.recexui;

import com.bramemex.db2.Logger;
import com.bramemex.orrepository.ObjectRestore;
import com.bramemex.orrepository.Prune;
import com.bramemex.util.ui.TimestampSelectionPanel;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;
import java.sql.Timestamp;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class VRPruner extends JDialog {

	/**
	 * Stays null until showDialog creates it, so getTimestamp needs showDialog to have run first.
	 */
	private TimestampSelectionPanel timestampSelPanel;
	private RecoveryWizard recWiz;
	private Container contentPane;
	private JRadioButton pitRbtn;
	private JRadioButton firstBkpRbtn;

	/**
	 * Only stores the wizard and the content pane; every component is created later in showDialog.
	 */
	public VRPruner(JFrame parent, RecoveryWizard rw) {
		super(parent, true);
		this.recWiz = rw;
		contentPane = getContentPane();
	}

	/**
	 * Builds text such as "yyyy-mm-dd hh:mm:ss.000000000", turning '/' in the date into '-' as
	 * Timestamp.valueOf requires. Any other date shape makes valueOf throw
	 * IllegalArgumentException.
	 */
	public Timestamp getTimestamp() {

		Timestamp ts = null;
		StringBuffer sb = new StringBuffer();

		// Hour, minute and second are appended as the panel returns them, with no padding added
		// here.
		sb.append(timestampSelPanel.getDate().replace('/','-')).append(" ").append(timestampSelPanel.getHour());
		sb.append(":").append(timestampSelPanel.getMinute()).append(":");
		sb.append(timestampSelPanel.getSecond()).append(".000000000");

		ts = Timestamp.valueOf(sb.toString());

		return ts;

	}

	public void performExit() {
		this.setVisible(false);
		this.dispose();
	}

	/**
	 * Builds the whole layout on each call and then blocks until the dialog is hidden, since it is
	 * modal. Always returns true.
	 */
	public boolean showDialog() {

		boolean result = true;

		setTitle(Messages.getMessage("VRPruner.Versioning_Repository_6"));

		pitRbtn = new JRadioButton(Messages.getMessage("VRPruner.A_point-in-time_7"));
		firstBkpRbtn = new JRadioButton(Messages.getMessage("VRPruner.First_full_database_backup_8"));

		// The group keeps the two choices exclusive. Point-in-time starts selected, which matches
		// the timestamp panel starting enabled.
		ButtonGroup radioGroup = new ButtonGroup();
		radioGroup.add(pitRbtn);
		radioGroup.add(firstBkpRbtn);
		// point-in-time rbtn
		pitRbtn.setSelected(true);
		// timestamp panel
		timestampSelPanel = new TimestampSelectionPanel(recWiz, recWiz.getThisDate(), 
				recWiz.getThisHour(), recWiz.getThisMin(), recWiz.getThisSec());
		JPanel timestampRbtnPanel = new JPanel(false);
		// Toggling the radio buttons only enables or disables the timestamp panel; which cutoff to
		// use is read from firstBkpRbtn when Run is pressed.
		pitRbtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				timestampSelPanel.setEnabled(true);
			}
		});
		timestampRbtnPanel.setLayout(new BorderLayout());
		timestampRbtnPanel.add(pitRbtn, BorderLayout.WEST);
		
		JPanel jpTop = new JPanel(false);
		jpTop.setLayout(new BoxLayout(jpTop, BoxLayout.Y_AXIS));
		JPanel deleteLabelPanel = new JPanel(false);
		deleteLabelPanel.setLayout(new BorderLayout());
		deleteLabelPanel.add(new JLabel(Messages.getMessage("VRPruner.Delete_versions_prior_to__9")), BorderLayout.WEST);
		// The empty panels act as vertical spacers between rows of the Y_AXIS box.
		jpTop.add(new JPanel());
		jpTop.add(deleteLabelPanel);
		jpTop.add(new JPanel());
		jpTop.add(timestampRbtnPanel);
		jpTop.add(new JPanel());
		jpTop.add(timestampSelPanel);

		// first full backup timestamp panel
		firstBkpRbtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				timestampSelPanel.setEnabled(false);
			}
		});
		JPanel firstBkpTimestampPanel = new JPanel(false);
		firstBkpTimestampPanel.setLayout(new BorderLayout());
		firstBkpTimestampPanel.add(firstBkpRbtn, BorderLayout.WEST);
		
		JPanel buttonsPanel = new JPanel();
		final JButton runBtn = new JButton(Messages
				.getMessage("VRPruner.Run_10"));
		final JButton closeBtn = new JButton(Messages
				.getMessage("VRPruner.Close_11"));

		runBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The prune runs on the event thread, so Run is disabled for its duration and the
				// dialog does not respond until it finishes.
				runBtn.setEnabled(false);
				Timestamp pruneTime = null;
				// The first-backup cutoff is looked up over the CLI connection, while the prune at
				// 421 uses the JDBC connection.
				if (firstBkpRbtn.isSelected()) {
					pruneTime = Prune.getFirstBkpTime(recWiz.getRecoveryParameters().getCLIConnection());
				} else {
					pruneTime = getTimestamp();
				}
				try {
					// The cutoff and connection are passed straight to ObjectRestore.prune; no
					// check is made here on whether pruneTime is null.
					ObjectRestore.prune(pruneTime, recWiz.getRecoveryParameters().getConnection());
					JOptionPane
							.showMessageDialog(
									VRPruner.this,
									Messages
									.getMessage("VRPruner.The_versions_were_successfully_deleted._13"),
									"", JOptionPane.INFORMATION_MESSAGE);
				} catch (SQLException se) {
					// Only an SQLException is caught: it is logged with its stack trace and the
					// same message is shown in an error dialog.
					Logger
							.getRootLogger()
							.error(
									Messages
											.getMessage("VRPruner.Unable_to_clean_Versioning_Repository_12"),
									se);
					JOptionPane
							.showMessageDialog(
									VRPruner.this,
									Messages
									.getMessage("VRPruner.Unable_to_clean_Versioning_Repository_12"),
									"", JOptionPane.ERROR_MESSAGE);
				}
				// Reached after success or a caught SQLException, so Run is usable again for
				// another prune.
				runBtn.setEnabled(true);
			}
		});

		closeBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				performExit();
			}
		});

		buttonsPanel.add(runBtn);
		buttonsPanel.add(closeBtn);
		
		// Each section gets 5 pixels of empty space on its left and right and none above or below.
		jpTop.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
		firstBkpTimestampPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
		buttonsPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));

		// The timestamp section goes north, the first-backup choice in the center and the buttons
		// south.
		contentPane.add(jpTop, BorderLayout.NORTH);
		contentPane.add(firstBkpTimestampPanel, BorderLayout.CENTER);
		contentPane.add(buttonsPanel, BorderLayout.SOUTH);

		pack();
		RecoveryWizard.centerWindow(this);
		// Blocks here because the dialog is modal, until Close calls performExit.
		setVisible(true);

		return result;
	}

}
