/*
 * Point-in-time choice panel: a TimestampSelPanel on the west, an initially empty label on the
 * east, and below them a quiesce-point check box with a combo box and a URID check box with a text
 * field. The time, quiesce and URID check boxes exclude each other: selecting one calls doClick on
 * whichever other is selected, and that click runs the other box's own listener, which disables
 * its field. The panel keeps no selection state of its own; callers read and change the choice
 * through the getters.
 */
package com.bramemex.util.ui;

import com.bramemex.util.Messages;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class PITSelectionPanel extends JPanel 
{
	
	private JCheckBox quiesceChkBox = new JCheckBox (Messages.getMessage("PITSelectionPanel.quiescePointLabel"));
	private JComboBox quiesceComboBox;	
	private JCheckBox uridChkBox = new JCheckBox(Messages.getMessage("PITSelectionPanel.uridLabel"));
	private JTextField uridText;	
	private JLabel rstlabel = new JLabel();
	private TimestampSelPanel timeSelPanel;
	
	public PITSelectionPanel(String[] quiesceNameArray, String sdateMQD, String stimeMQD, String sdateYQD, String stimeYQD)
	{
		timeSelPanel  = new TimestampSelPanel (sdateMQD, stimeMQD, sdateYQD, stimeYQD);
		quiesceComboBox = new JComboBox (quiesceNameArray);
		// The false argument turns off double buffering for these sub-panels.
		JPanel quiescePanel = new JPanel (false);
		quiescePanel.setLayout(new BoxLayout(quiescePanel,BoxLayout.X_AXIS));
		quiescePanel.add(quiesceChkBox);
		quiescePanel.add(quiesceComboBox);
		JPanel PITLogPanel = new JPanel (false);
		PITLogPanel.setLayout(new GridLayout(1,1));
		uridText = new JTextField();
		PITLogPanel.add(new JPanel (false));
		JPanel uridPanel = new JPanel (false);
		uridPanel.setLayout(new BoxLayout(uridPanel,BoxLayout.X_AXIS));
		uridPanel.add(uridChkBox);
		uridPanel.add(uridText);
		// The URID box starts disabled, so the user cannot pick it until a caller enables it
		// through getURIDChkBox.
		uridChkBox.setEnabled(false);
		JPanel quiesceURIDPanel = new JPanel (false);
		quiesceURIDPanel.setLayout(new BoxLayout (quiesceURIDPanel, BoxLayout.X_AXIS));
		quiesceURIDPanel.add(quiescePanel);
		// The blank labels act as fixed-width spacers in the horizontal BoxLayout.
		quiesceURIDPanel.add(new JLabel("             "));
		quiesceURIDPanel.add(uridPanel);
		quiesceURIDPanel.add(new JLabel("                                                                             "));
		// The combo box and text field stay disabled until their check box is selected.
		quiesceComboBox.setEnabled(false);
		uridText.setEnabled(false);
		this.setLayout(new BorderLayout());
		this.add(timeSelPanel, BorderLayout.WEST);
		this.add (rstlabel, BorderLayout.EAST);
		this.add(quiesceURIDPanel, BorderLayout.SOUTH);
		
		// the time, quiesce point and URID choices exclude each other
		timeSelPanel.getEnterTimeBox ().addActionListener (new ActionListener()
		{
			public void actionPerformed (ActionEvent evt)
			{
				// Acts only when the time box became selected; deselecting it leaves the other
				// boxes alone.
				if (timeSelPanel.getEnterTimeBox().isSelected())
				{
					if (quiesceChkBox.isSelected())
					{
						// doClick deselects the quiesce box and runs its listener, whose else
						// branch disables the combo box; the chain stops there.
						quiesceChkBox.doClick();
					}
					else if (uridChkBox.isSelected())
					{
						uridChkBox.doClick();
					}					
				}
			}
		});
		quiesceChkBox.addActionListener (new ActionListener()
		{
			public void actionPerformed (ActionEvent evt)
			{
				if (quiesceChkBox.isSelected())
				{
					quiesceComboBox.setEnabled(true);
					if (timeSelPanel.getEnterTimeBox().isSelected())
					{
						// Clicking the time box deselects it, and its listener does nothing on
						// deselection, so no further boxes change.
						timeSelPanel.getEnterTimeBox().doClick();
					}
					else if (uridChkBox.isSelected())
					{
						uridChkBox.doClick();
					}
				}
				else
				{
					quiesceComboBox.setEnabled(false);
				}
			}
		});
		uridChkBox.addActionListener (new ActionListener()
		{
			public void actionPerformed (ActionEvent evt)
			{
				if (uridChkBox.isSelected())
				{
					uridText.setEnabled(true);
					if (timeSelPanel.getEnterTimeBox().isSelected())
					{
						timeSelPanel.getEnterTimeBox().doClick();
					}
					else if (quiesceChkBox.isSelected())
					{
						quiesceChkBox.doClick();
					}
				}
				else
				{
					uridText.setEnabled(false);
				}
			}
		});
	}
	
	public TimestampSelPanel getTimestampSelectionPanel()
	{
		return timeSelPanel;	
	}
	
	public JCheckBox getQuiesceChkBox()
	{
		return quiesceChkBox;	
	}
	public JComboBox getQuiesceComboBox()
	{
		return quiesceComboBox;	
	}
	public JCheckBox getURIDChkBox()
	{
		return uridChkBox;	
	}
	
	public JTextField getURIDText()
	{
		return uridText;	
	}
	
	/**
	 * The east label is created empty; callers set its text through this getter.
	 */
	public JLabel getRestoreTimeLabel()
	{
		return rstlabel;
	}
}
