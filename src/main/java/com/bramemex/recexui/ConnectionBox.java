/*
 * Modal dialog that collects a user name, a password and an optional partition number. The
 * constructor builds the form and its listeners once. showConnect or showAttach then relabel the
 * button, show or hide the partition row and set the button's initial state. Each then blocks in
 * setVisible(true) until Connect or Cancel hides the dialog, and returns whether Connect was
 * pressed. Callers then read getUsername, getPassword and getNodeNumber, which keep the values
 * from the last successful Connect until the next one.
 */
package com.bramemex.recexui;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

/**
 * Dialog class that allows users to enter their userid/password and connect to the desired database.
 */
public class ConnectionBox extends JDialog
{
	/**
	 * Set only when Connect succeeds, so these keep the last accepted entries through later
	 * cancels and shows.
	 */
	private String username;
	private String password;
	// -1 means no partition number was given
	private int nodeNum = -1;
	/**
	 * True only when the dialog was closed by Connect; reset to false at the start of each show.
	 */
	private boolean connectPressed = false;

	private JButton connectButton;

	private JTextField userText;
	private JPasswordField pwdText;
	private JLabel nodeLabel;
	private JTextField nodeText;

	public ConnectionBox(final RecoveryWizard recoveryWizard)
	{
		// The dialog is modal, so setVisible(true) in showConnect and showAttach blocks until a
		// button listener hides it.
		super(recoveryWizard, true);

		// Components
		String userLabel = Messages.getMessage("ConnectionBox.usernameLabel");
		JLabel usernameLabel = new JLabel(userLabel, SwingConstants.TRAILING);
		userText = new JTextField(15);

		String passLabel = Messages.getMessage("ConnectionBox.passwordLabel");
		JLabel passwordLabel = new JLabel(passLabel, SwingConstants.TRAILING);
		pwdText = new JPasswordField(15);

		String nodeLbl = Messages.getMessage("ConnectionBox.partitionLabel");
		nodeLabel = new JLabel(nodeLbl, SwingConstants.TRAILING);
		nodeText = new JTextField(3);

		String connect = Messages.getMessage("ConnectionBox.connectButtonLabel");
		connectButton = new JButton(connect);
		connectButton.setMnemonic(Messages.getChar("ConnectionBox.connectButtonMnemonic"));

		String cancel = Messages.getMessage("ConnectionBox.cancelButtonLabel");
		AbstractButton cancelButton = new JButton(cancel);
		cancelButton.setMnemonic(Messages.getChar("ConnectionBox.cancelButtonMnemonic"));

		// Layout
		JPanel pane = new JPanel();
		// Zero rows means rows are added as needed, and the two columns pair each label with its
		// field.
		pane.setLayout(new GridLayout(0, 2, 4, 4));
		pane.setBorder(new EmptyBorder(6, 3, 2, 3));
		pane.add(usernameLabel);
		pane.add(userText);
		pane.add(passwordLabel);
		pane.add(pwdText);
		pane.add(nodeLabel);
		pane.add(nodeText);

		Container buttons = new JPanel();
		buttons.add(connectButton);
		buttons.add(cancelButton);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(pane, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		// Pressing Enter fires Connect, but only while the key listeners keep it enabled.
		getRootPane().setDefaultButton(connectButton);
		setResizable(false);
		pack();
		setLocationRelativeTo(recoveryWizard);

		// Connect is enabled only while both the trimmed user name and the trimmed password are
		// non-empty; re-checking on typed, pressed and released keys keeps the button current
		// whichever event sees the final text.
		userText.addKeyListener(new KeyListener()
		{
			public void keyTyped(KeyEvent e)
			{
				if (userText.getText().trim().equals("")) //$NON-NLS-1$
					connectButton.setEnabled(false);
				else
				{
					if (pwdText.getText().trim().equals("")) //$NON-NLS-1$
						connectButton.setEnabled(false);
					else
						connectButton.setEnabled(true);
				}
			}

			public void keyPressed(KeyEvent e)
			{
				if (userText.getText().trim().equals("")) //$NON-NLS-1$
					connectButton.setEnabled(false);
				else
				{
					if (pwdText.getText().trim().equals("")) //$NON-NLS-1$
						connectButton.setEnabled(false);
					else
						connectButton.setEnabled(true);
				}
			}

			public void keyReleased(KeyEvent e)
			{
				if (userText.getText().trim().equals("")) //$NON-NLS-1$
					connectButton.setEnabled(false);
				else
				{
					if (pwdText.getText().trim().equals("")) //$NON-NLS-1$
						connectButton.setEnabled(false);
					else
						connectButton.setEnabled(true);
				}
			}
		});

		// Same rule from the password field; a password of only blanks keeps Connect disabled,
		// although the stored password is not trimmed.
		pwdText.addKeyListener(new KeyListener()
		{
			public void keyTyped(KeyEvent e)
			{
				if (pwdText.getText().trim().equals("")) //$NON-NLS-1$
					connectButton.setEnabled(false);
				else
				{
					if (userText.getText().trim().equals("")) //$NON-NLS-1$
						connectButton.setEnabled(false);
					else
						connectButton.setEnabled(true);
				}
			}

			public void keyPressed(KeyEvent e)
			{
				if (pwdText.getText().trim().equals("")) //$NON-NLS-1$
					connectButton.setEnabled(false);
				else
				{
					if (userText.getText().trim().equals("")) //$NON-NLS-1$
						connectButton.setEnabled(false);
					else
						connectButton.setEnabled(true);
				}
			}

			public void keyReleased(KeyEvent e)
			{
				if (pwdText.getText().trim().equals("")) //$NON-NLS-1$
					connectButton.setEnabled(false);
				else
				{
					if (userText.getText().trim().equals("")) //$NON-NLS-1$
						connectButton.setEnabled(false);
					else
						connectButton.setEnabled(true);
				}
			}
		});

		// Listeners for the buttons
		connectButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// The user name is trimmed, but the password is kept exactly as typed.
				username = userText.getText().toString().trim();
				password = pwdText.getText();
				try
				{
					// A blank partition field is recorded as -1, and so is a number outside 0 to
					// 999; for example "1200" gives -1, while "12" gives 12.
					String nodeNumText = nodeText.getText().trim();
					if (nodeNumText.length() > 0)
					{
						nodeNum = Integer.parseInt(nodeNumText.trim());
						if (nodeNum > 999 || nodeNum < 0) // only 0 to 999 are accepted
							nodeNum = -1;
					}
					else
						nodeNum = -1;
				}
				catch (NumberFormatException e2)
				{
					// A non-numeric entry such as "x1" keeps the dialog open with the field
					// selected, so connectPressed stays false and the caller stays blocked.
					JOptionPane.showMessageDialog(recoveryWizard, Messages.getMessage("ARY1406E"), //$NON-NLS-1$
							Messages.getMessage("ConnectionBox.connectTitle"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
					nodeText.selectAll();
					return;
				}
				connectPressed = true;
				// Hiding the modal dialog releases the blocked setVisible(true) call in the show
				// method.
				setVisible(false);
			}
		});
		cancelButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				connectPressed = false;
				setVisible(false);
			}
		});

	}

	public boolean showConnect(String desc, boolean dpf)
	{
		setTitle(Messages.getMessage("ConnectionBox.connectTitle", desc));
		// Reset before showing, so closing the window by any path other than Connect returns
		// false.
		connectPressed = false;
		// Restores the Connect label and mnemonic that showAttach may have replaced.
		connectButton.setText(Messages.getMessage("ConnectionBox.connectButtonLabel"));
		connectButton.setMnemonic(Messages.getChar("ConnectionBox.connectButtonMnemonic"));
		// The partition row appears only when dpf is true; while it is hidden, getNodeNumber
		// reports -1 whatever was parsed earlier.
		nodeLabel.setVisible(dpf);
		nodeText.setVisible(dpf);
		// Sets the starting state from text kept from the previous show, since the key listeners
		// react only to typing.
		if (!userText.getText().trim().equals("") && !pwdText.getText().trim().equals("")) //$NON-NLS-1$
			connectButton.setEnabled(true);
		else
			connectButton.setEnabled(false);
		setVisible(true);
		// Read after the modal dialog closes: true only if Connect passed the partition check.
		return connectPressed;
	}

	public boolean showAttach(boolean dpf)
	{
		// Same flow as showConnect, but with the attach title and label, which stay until
		// showConnect restores them.
		setTitle(Messages.getMessage("RunNowListener.Establish_an_instance_attachment_17"));
		connectPressed = false;
		connectButton.setText(Messages.getMessage("RunNowListener.Attach_18"));
		connectButton.setMnemonic(Messages.getChar("ConnectionBox.attachButtonMnemonic"));
		nodeLabel.setVisible(dpf);
		nodeText.setVisible(dpf);
		if (!userText.getText().trim().equals("") && !pwdText.getText().trim().equals("")) //$NON-NLS-1$
			connectButton.setEnabled(true);
		else
			connectButton.setEnabled(false);
		setVisible(true);
		return connectPressed;
	}

	/*
	 * Getters
	 */
	public String getUsername()
	{
		return username;
	}

	public String getPassword()
	{
		return password;
	}

	public int getNodeNumber()
	{
		// A hidden partition field means no partition was requested for this show, so a value left
		// from an earlier show is not returned.
		if (nodeText.isVisible())
			return nodeNum;

		return -1;
	}
}
