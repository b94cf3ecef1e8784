/*
 * Runs the creation or update of a versioning repository from a modal dialog with Run and Exit
 * buttons and a status text area. showDialog builds the UI, and for creation first lists the DDL
 * from CreateRepository; it then blocks until the dialog closes. Run hands a VRCreate or VRUpdate
 * runnable to the TaskRunner. The dialog is registered as a VRListener, and each callback is
 * pushed onto the Swing event thread to toggle the buttons, cursor and status text. A create event
 * of type 0 queues an update, so a creation is followed by an update.
 */
package com.bramemex.recexui;

import com.bramemex.db2.Logger;
import com.bramemex.db2.RecoveryParameters;
import com.bramemex.orrepository.CreateRepository;
import com.bramemex.orrepository.ObjectRestore;
import com.bramemex.orrepository.VREvent;
import com.bramemex.orrepository.VRListener;
import com.bramemex.util.misc.TaskRunner;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * This class creates a modal dialog to create or update the versioning repository
 */
public class VRModal extends JDialog implements VRListener {

	private TaskRunner taskRunner;
	private RecoveryParameters recParms;
	private ObjectRestore objRes;
	private int taskType;
	/**
	 * Values for taskType: VR_UPDATE runs the update, and VR_CREATE runs the create and then the
	 * update.
	 */
	public static final int VR_UPDATE = 0;
	public static final int VR_CREATE = 1;
	private JFrame parent;
	private JButton btnRun, btnExit;
	private JPanel btnPanel, statusPanel;
	private Container contentPane;
	private JTextArea jtaStatus;
	/**
	 * Holds this dialog so the inner Runnable classes can register it as a listener, because
	 * inside them this names the Runnable.
	 */
	private VRModal vrModalRef;
	private boolean isCreated;
	private CreateRepository createRep;
	/**
	 * Caret offset recorded after the DDL text is appended; create events move the caret back
	 * here.
	 */
	private int jtaCaret;
	private String lineSep;
	private boolean wasUpdatedOk = false;
	private DBInfoPanel infoPanel;

	public VRModal(TaskRunner taskRunner, RecoveryParameters recParms,
			int taskType, JFrame parent, DBInfoPanel infoPanel) {
		// Only stores state. The widgets are made in showDialog, which must run before Run or any
		// listener callback, since those use btnRun, btnExit and jtaStatus.
		super(parent, true);
		this.taskRunner = taskRunner;
		this.recParms = recParms;
		this.taskType = taskType;
		this.objRes = null;
		this.parent = parent;
		this.vrModalRef = this;
		this.lineSep = System.getProperty("line.separator");
		this.infoPanel = infoPanel;
	}

	public void updateActionPerformed(final VREvent event) {
		javax.swing.SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// Type 2 locks both buttons and shows the wait cursor. Type 0 restores the cursor,
				// marks the update successful and re-enables only Exit, so Run stays off after a
				// run. The message of every event is appended.
				if (event.getEventType() == 2) {
					btnRun.setEnabled(false);
					setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					btnExit.setEnabled(false);
				} else {
					if (event.getEventType() == 0) {
						setCursor(Cursor.getDefaultCursor());
						wasUpdatedOk = true;
						btnExit.setEnabled(true);
					}
				}
				jtaStatus.append(event.getMessage());
				jtaStatus.append(lineSep);
			}
		});
	}

	public void createActionPerformed(final VREvent event) {
		javax.swing.SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				if (event.getEventType() == 2) {
					btnRun.setEnabled(false);
					setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					btnExit.setEnabled(false);
				} else {
					// Events other than type 2 move the caret to the offset saved after the DDL,
					// then append the message and a blank line.
					jtaStatus.setCaretPosition(jtaCaret);
					jtaStatus.append(event.getMessage());
					jtaStatus.append(lineSep);
					jtaStatus.append(lineSep);
				}
			}
		});
		// once the repository is created, go on with the update
		if (event.getEventType() == 0) {
			VRUpdate update = new VRUpdate();
			taskRunner.addTask(update);
		}
	}

	/**
	 * Hands the work to taskRunner instead of running it here; progress comes back through the
	 * listener methods.
	 */
	public void execute() {
		if (taskType == VR_UPDATE) {
			VRUpdate update = new VRUpdate();
			taskRunner.addTask(update);
		} else {
			VRCreate create = new VRCreate();
			taskRunner.addTask(create);
		}
	}

	/**
	 * Return whether the repository has been created
	 */
	public boolean isCreated() {
		return isCreated;
	}

	/**
	 * Return whether the repository was updated OK
	 */
	public boolean wasUpdatedOk() {
		return wasUpdatedOk;
	}

	public void performExit() {
		this.setVisible(false);
		this.dispose();
	}

	public boolean showDialog() {

		// result is never changed, so showDialog returns true. setVisible(true) on this modal
		// dialog blocks until Exit hides it.
		boolean result = true;

		setTitle(Messages.getMessage("VRModal.Versioning_Repository_2"));
		contentPane = getContentPane();
		contentPane.setLayout(new BorderLayout());
		btnPanel = new JPanel();
		statusPanel = new JPanel(false);

		btnRun = new JButton(Messages.getMessage("VRModal.Run_3"));
		btnExit = new JButton(Messages.getMessage("VRModal.Exit_4"));

		btnRun.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				execute();
			}
		});

		btnExit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				performExit();
			}
		});

		btnPanel.add(btnRun);
		btnPanel.add(btnExit);

		jtaStatus = new JTextArea("", 17, 60);
		jtaStatus.setEditable(false);
		statusPanel.add(new JScrollPane(jtaStatus));

		if (taskType == VR_CREATE) {
			jtaStatus
					.append(Messages
							.getMessage("VRModal.Recovery_Expert_will_run_the_following_SQL_to_create_the__6"));
			jtaStatus.append(lineSep);
			jtaStatus.append(lineSep);
			// createRep is built only in this branch, and VRCreate relies on it, so a create run
			// needs showDialog to have taken this path.
			createRep = new CreateRepository(parent, recParms.getConnection(),
					recParms.getDbAlias());
			// If getCreateDDL fails, the failure is shown and logged, Run is disabled and jtaCaret stays 0.
			try {
				jtaStatus.append(createRep.getCreateDDL());
				jtaStatus.append(lineSep);
				// Saves the caret position after the DDL, then moves the caret to 0 so the text
				// area shows the DDL from its start.
				jtaCaret = jtaStatus.getCaretPosition();
				jtaStatus.setCaretPosition(0);
			} catch (Exception e) {
				jtaStatus.append(e.toString());
				jtaStatus.append(lineSep);
				btnRun.setEnabled(false);
				Logger.getRootLogger().error(e.toString(), e);
			}
		} else {
			jtaStatus
					.append(Messages
							.getMessage("VRModal.Click_Run_to_begin_updating_the_versioning_repository._8"));
			jtaStatus.append(lineSep);
			jtaStatus.append(lineSep);
		}

		contentPane.add(statusPanel, BorderLayout.NORTH);
		contentPane.add(btnPanel, BorderLayout.SOUTH);

		pack();
		RecoveryWizard.centerWindow(this);

		setVisible(true);

		return result;
	}

	class VRUpdate implements Runnable {
		public void run() {

			try {
				// The ObjectRestore is made once and reused by later updates, with fresh
				// connections taken from recParms. The dialog and infoPanel are added as listeners
				// on each run.
				if (objRes == null) {
					objRes = new ObjectRestore(recParms.getConnection(),
							recParms.getCLIConnection(), null);
				} else {
					objRes.setConnection(recParms.getConnection());
					objRes.setCLIConnection(recParms.getCLIConnection());
				}
				objRes.addListener(vrModalRef);
				objRes.addListener(infoPanel);
				objRes.runDiffjobs(true, null);
				System.gc();
			} catch (Exception e) {
				// On failure, the cursor and Exit are restored on the event thread so the user can
				// leave; Run is not re-enabled.
				javax.swing.SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						setCursor(Cursor.getDefaultCursor());
						btnExit.setEnabled(true);
						jtaStatus
								.append(Messages
										.getMessage(
												"VRModal.The_repository_for__12",
												recParms.getDbAlias()));
						jtaStatus.append(lineSep);
					}
				});
				Logger
						.getRootLogger()
						.error(
								Messages
										.getMessage(
												"VRModal.The_repository_for__12",
												recParms.getDbAlias()), e);
			}
		}
	}

	class VRCreate implements Runnable {
		public void run() {
			try {
				createRep.addListener(vrModalRef);
				// isCreated takes runDDL's result; a thrown exception leaves it unchanged.
				isCreated = createRep.runDDL();
			} catch (Exception e) {
				// Same recovery as in VRUpdate, but no status text is added.
				javax.swing.SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						setCursor(Cursor.getDefaultCursor());
						btnExit.setEnabled(true);
					}
				});
				Logger
						.getRootLogger()
						.error(
								Messages
										.getMessage("VRModal.Error_finding_if_table_or_tablespace_was_altered_9"),
								e);
			}
		}
	}

}
