/*
 * Builds the About dialog's two centred text rows and its OK button, then blocks in the
 * constructor until OK, Enter or the window's close control disposes it.
 */
package com.bramemex.recexui;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Modal About dialog of the Help menu: the product title, its version and an OK button.
 * The constructor shows the dialog and returns when it is closed.
 */
public class AboutBox extends JDialog
{
	public AboutBox(JFrame parent)
	{
		super(parent, Messages.getMessage("AboutBox.aboutTitle"), true);

		// Two rows in one column, 5 pixels apart; the empty border below pads the text from the
		// dialog's edges.
		JPanel textPanel = new JPanel(new GridLayout(2, 1, 0, 5));
		textPanel.setBorder(BorderFactory.createEmptyBorder(15, 30, 10, 30));
		textPanel.add(new JLabel(Messages.getMessage("AboutBox.productTitle"), SwingConstants.CENTER));
		textPanel.add(new JLabel(Messages.getMessage("AboutBox.versionLabel"), SwingConstants.CENTER));

		JButton okButton = new JButton(Messages.getMessage("AboutBox.okButtonLabel"));
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		JPanel buttonPanel = new JPanel();
		buttonPanel.add(okButton);

		getContentPane().add(textPanel, BorderLayout.CENTER);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		// Pressing Enter anywhere in the dialog fires OK.
		getRootPane().setDefaultButton(okButton);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setResizable(false);
		pack();
		setLocationRelativeTo(parent);
		// Must come last: on a modal dialog this call blocks, so sizing and placement have to be
		// done before it.
		setVisible(true);
	}
}
