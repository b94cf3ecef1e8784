package com.bramemex.recexui;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Class of the button panel at the bottom of the DB2 Recovery Expert.
 * 
 * This panel consists of three buttons: Back, Next and Finish. Back and Next move between the tabs, based on
 * the type of object being recovered and whether or not the database has been dropped. Finish is handled by
 * the RunNowListener.
 */
public class ButtonPanel extends JPanel
{
	/**
	 * These three fields are read by the listeners when a button is clicked, not when it is
	 * created, so each listener acts on whatever button the field holds at that time.
	 */
	private JButton backbutton;
	private JButton nextbutton;
	private JButton finishbutton;

	/**
	 * Creates the Back button, Next button, and Finish button. Each button has its own action listener based
	 * on what to do on click.
	 * 
	 * Back: In a dropped database recovery on tab 4, or on tab 3 when the object is not the starting point,
	 * go straight back to the first tab. Else just move back one tab.
	 * 
	 * Next: In a dropped database recovery on the first tab, skip straight to tab 4; when the object is not
	 * the starting point, skip straight to tab 3. Else Next moves ahead one tab and is disabled once it leaves
	 * tab 4.
	 * 
	 * Finish: Just call the RunNowListener.
	 * 
	 * @param recWiz
	 *            The Recovery Wizard of which this panel is a part
	 */
	public ButtonPanel(final RecoveryWizard recWiz)
	{
		final ImageIcon backicon = new ImageIcon(getClass().getResource("/left.gif")); //$NON-NLS-1$
		final ImageIcon nexticon = new ImageIcon(getClass().getResource("/right.gif")); //$NON-NLS-1$

		// The inner panel is not double-buffered. It lays the three buttons out in a row and is
		// placed at East so they sit at the right edge.
		Container buttonpanel = new JPanel(false);

		backbutton = new JButton(Messages.getMessage("ButtonPanel.backButtonLabel"), backicon); //$NON-NLS-1$
		backbutton.setVerticalTextPosition(SwingConstants.CENTER);
		backbutton.setHorizontalTextPosition(SwingConstants.RIGHT);
		backbutton.setMnemonic(Messages.getChar("ButtonPanel.backButtonMnemonic")); //$NON-NLS-1$
		backbutton.setEnabled(false);
		backbutton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				int selected = recWiz.getTabbedPane().getSelectedIndex();
				// Going back always leaves a tab ahead, so Next is re-enabled on every Back.
				nextbutton.setEnabled(true);
				if (selected == 0)
					backbutton.setEnabled(false);

				// This mirrors Next, which jumps from tab 0 to tab 4 for a dropped database, so
				// Back returns to tab 0 from tab 4.
				if (recWiz.getRecoveryParameters().isDatabaseDropped() && selected == 4)
				{
					recWiz.getTabbedPane().setSelectedIndex(0);
				}
				// Object is not the starting point: the tabs between the first one and tab 3 are skipped
				else if (selected == 3 && !recWiz.isStartingPointObject())
					recWiz.getTabbedPane().setSelectedIndex(0);
				else
					recWiz.getTabbedPane().setSelectedIndex(selected - 1);
			}
		});

		nextbutton = new JButton(Messages.getMessage("ButtonPanel.nextButtonLabel"), nexticon); //$NON-NLS-1$
		nextbutton.setVerticalTextPosition(SwingConstants.CENTER);
		nextbutton.setHorizontalTextPosition(SwingConstants.LEFT);
		nextbutton.setMnemonic(Messages.getChar("ButtonPanel.nextButtonMnemonic")); //$NON-NLS-1$
		nextbutton.setEnabled(false);
		nextbutton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				int selected = recWiz.getTabbedPane().getSelectedIndex();
				// Moving forward always leaves a tab behind, so Back is enabled.
				backbutton.setEnabled(true);
				if (recWiz.getRecoveryParameters().isDatabaseDropped() && selected == 0)
				{
					recWiz.getTabbedPane().setSelectedIndex(4);
				}
				// Object is not the starting point: the tabs between the first one and tab 3 are skipped
				else if (selected == 0 && !recWiz.isStartingPointObject())
					recWiz.getTabbedPane().setSelectedIndex(3);
				else
				{
					recWiz.getTabbedPane().setSelectedIndex(selected + 1);
					// selected is the index before the move, so Next is disabled once it has moved
					// from tab 4 to tab 5.
					if (selected == 4)
						nextbutton.setEnabled(false);
				}
			}
		});

		// Finish has no icon and starts disabled; enableDisableButtons turns it on.
		finishbutton = new JButton(Messages.getMessage("ButtonPanel.runNowButtonLabel")); //$NON-NLS-1$
		finishbutton.setMnemonic(Messages.getChar("ButtonPanel.finishButtonMnemonic")); //$NON-NLS-1$
		finishbutton.setEnabled(false);
		finishbutton.addActionListener(new RunNowListener(recWiz));

		setLayout(new BorderLayout(0, 1));
		buttonpanel.setLayout(new FlowLayout());
		buttonpanel.add(backbutton);
		buttonpanel.add(nextbutton);
		buttonpanel.add(finishbutton);
		add(buttonpanel, "East"); //$NON-NLS-1$
	}

	/**
	 * The three characters stand for the Back, Next and Finish buttons; a '-' disables the button, any other
	 * character enables it.
	 */
	public void enableDisableButtons(String initState)
	{
		// initState must be at least three characters long, or charAt throws
		// StringIndexOutOfBoundsException. For example, "-X-" enables only Next.
		if (initState.charAt(0) != '-')
			backbutton.setEnabled(true);
		else
			backbutton.setEnabled(false);

		if (initState.charAt(1) != '-')
			nextbutton.setEnabled(true);
		else
			nextbutton.setEnabled(false);

		if (initState.charAt(2) != '-')
			finishbutton.setEnabled(true);
		else
			finishbutton.setEnabled(false);
	}

	/**
	 * Disables all the buttons at the bottom.
	 */
	public void disableAllButtons()
	{
		backbutton.setEnabled(false);
		nextbutton.setEnabled(false);
		finishbutton.setEnabled(false);
	}

	/*
	 * Getters and Setters
	 */
	public JButton getBackbutton()
	{
		return backbutton;
	}

	public JButton getFinishbutton()
	{
		return finishbutton;
	}

	public JButton getNextbutton()
	{
		return nextbutton;
	}

	/**
	 * A button set here is not added to the panel. The listeners then enable and disable the new
	 * object instead of the one on screen.
	 */
	public void setBackbutton(JButton backbutton)
	{
		this.backbutton = backbutton;
	}

	public void setFinishbutton(JButton finishbutton)
	{
		this.finishbutton = finishbutton;
	}

	public void setNextbutton(JButton nextbutton)
	{
		this.nextbutton = nextbutton;
	}

}
