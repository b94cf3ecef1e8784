/*
 * Builds a modal dialog that collects a user name, a password and an optional partition number,
 * then hides itself and leaves the results in fields for the caller to read. Key listeners on the
 * user and password fields enable Connect only while both hold non-blank text. Connect parses and
 * range-checks the partition number, and Cancel only clears the flag. After the dialog hides, the
 * caller checks getConnectPressed before using the getters. enableNodePanel shows or hides the
 * partition row and resizes the dialog, and getNodeNumber reports -1 while that row is hidden.
 */
package com.bramemex.recexui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Modal dialog asking for the user name, password and partition number
 * used to connect.
 *
 */
public class ConnectionBox extends JDialog
{
	private String username;
	private String password;
	/**
	 * Holds -1 until Connect stores a partition number in 0..999; text that is missing, out of
	 * range or not a number also leaves -1.
	 */
	private int nodeNum = -1;
	/**
	 * Only Connect sets this to true and Cancel resets it; closing the window any other way leaves
	 * it at its previous value.
	 */
	private boolean connectPressed = false;
	/**
	 * nodepanel and emptypanel are always shown or hidden together by enableNodePanel.
	 */
	private JPanel nodepanel;
	private JPanel emptypanel;
	public ConnectionBox(RecoveryWizard parent)
	{
		// Because the dialog is modal, a later setVisible(true) blocks the caller until Connect or
		// Cancel hides it.
		super(parent, true);
		getContentPane().setLayout(new BorderLayout());
		
		//Create Section at the top
		JPanel upperPanel = new JPanel(false);
		JPanel usernamepanel = new JPanel(false);
		usernamepanel.setLayout(new BoxLayout(usernamepanel,BoxLayout.X_AXIS)); 
		JPanel passwordpanel = new JPanel(false);
		passwordpanel.setLayout(new BoxLayout(passwordpanel,BoxLayout.X_AXIS)); 
		nodepanel = new JPanel(false);
		nodepanel.setLayout(new BoxLayout(nodepanel,BoxLayout.X_AXIS)); 
		upperPanel.setLayout(new BoxLayout(upperPanel,BoxLayout.Y_AXIS));
		JLabel usrlbl = new JLabel("   Username   ");
		final JTextField usertext = new JTextField();
		final JLabel pwdlbl= new JLabel("   Password    ");
		final JPasswordField pwdtext = new JPasswordField();
		final JLabel nodelbl = new JLabel("   Partition #    ");
		final JTextField nodetext = new JTextField();
		
		usernamepanel.add(usrlbl);
		usernamepanel.add(usertext);
		usernamepanel.add(usertext);
		usernamepanel.add(new JLabel("    "));
		
		passwordpanel.add(pwdlbl);
		passwordpanel.add(pwdtext);
		passwordpanel.add(new JLabel("    "));

		
		nodepanel.add(nodelbl);
		nodepanel.add(nodetext);
		nodepanel.add(new JLabel("    "));
		
		// The empty panels act as vertical spacers between the rows in the Y_AXIS BoxLayout.
		upperPanel.add(new JPanel(false));
		upperPanel.add(new JPanel(false));
		upperPanel.add(usernamepanel);
		upperPanel.add(new JPanel(false));
		upperPanel.add(passwordpanel);
		upperPanel.add(new JPanel(false));
		//Add node panel below and assign to central panel
		upperPanel.add(nodepanel);
		// The spacer below the partition row is hidden along with it, so the shorter dialog keeps
		// no blank gap.
		emptypanel = new JPanel(false);
		upperPanel.add(emptypanel);
		//Create section at the bottom
		JButton okbutton = new JButton("Connect");
		// Connect stays disabled until a key listener sees both user name and password non-blank.
		okbutton.setEnabled(false);
		JButton cancelbutton = new JButton("Cancel");
		// Mnemonics
		okbutton.setMnemonic (KeyEvent.VK_C);
		cancelbutton.setMnemonic (KeyEvent.VK_N);
		JPanel buttonPanel = new JPanel(false);
		buttonPanel.setLayout(new FlowLayout());
		buttonPanel.add(okbutton);
		buttonPanel.add(cancelbutton);
		
		JPanel bottomPanel = new JPanel(false);
		bottomPanel.setLayout(new BorderLayout());
		bottomPanel.add(buttonPanel,BorderLayout.EAST);
		
		//Now add the panels in the contentPane
		this.getContentPane().add(upperPanel,BorderLayout.CENTER);
		this.getContentPane().add(bottomPanel,BorderLayout.SOUTH);
		// Enter triggers Connect only while the key listeners have left it enabled.
		getRootPane().setDefaultButton(okbutton);
		
		// Uses the same size that enableNodePanel(true) restores when the partition row is
		// visible.
		this.setSize(275,175);
		this.setLocationRelativeTo(parent);
		this.setVisible(false);
		
//		 Add an event listener for the connection tex boxes
        final JButton connectbutton = okbutton;
		// Re-checks both fields on every key event; keyReleased runs after the edit is applied to
		// the text, so it decides the final button state.
		usertext.addKeyListener(new KeyListener()
                {
		          public void keyTyped(KeyEvent ke)
		             {
		               // A user name made only of spaces counts as blank and keeps Connect
		               // disabled.
		               if(usertext.getText().trim().equals(""))
		                 connectbutton.setEnabled(false);
		               else if(pwdtext.getText().trim().equals(""))
                         connectbutton.setEnabled(false);
		               else 
		            	 connectbutton.setEnabled(true);
		             }
		         
		          public void keyPressed(KeyEvent ke){
		             if(usertext.getText().trim().equals(""))
			               connectbutton.setEnabled(false);
			               else if(pwdtext.getText().trim().equals(""))
	                         connectbutton.setEnabled(false);
			               else 
			            	 connectbutton.setEnabled(true);

		          }
		              
		          public void keyReleased(KeyEvent ke) 
		             {
		         	 if(usertext.getText().trim().equals(""))
		               connectbutton.setEnabled(false);
		               else if(pwdtext.getText().trim().equals(""))
                           connectbutton.setEnabled(false);
		               else 
		            	   connectbutton.setEnabled(true);
		             }
                });
		
		// Applies the same rule from the password field, testing the password first; either order
		// gives the same result.
		pwdtext.addKeyListener(new KeyListener()
                {
		          public void keyTyped(KeyEvent ke)
		             {
		               if(pwdtext.getText().trim().equals(""))
		                 connectbutton.setEnabled(false);
		               else if(usertext.getText().trim().equals(""))
                         connectbutton.setEnabled(false);
		               else 
		            	 connectbutton.setEnabled(true);
		             }
		         
		          public void keyPressed(KeyEvent ke){
		             if(pwdtext.getText().trim().equals(""))
			               connectbutton.setEnabled(false);
			               else if(usertext.getText().trim().equals(""))
	                         connectbutton.setEnabled(false);
			               else 
			            	 connectbutton.setEnabled(true);

		          }
		              
		          public void keyReleased(KeyEvent ke) 
		             {
		         	 if(pwdtext.getText().trim().equals(""))
		               connectbutton.setEnabled(false);
		               else if(usertext.getText().trim().equals(""))
                           connectbutton.setEnabled(false);
		               else 
		            	   connectbutton.setEnabled(true);
		             }
                });
		
		//Adding a listener to connectbutton       
		okbutton.addActionListener( new ActionListener()
		{
			public void actionPerformed(ActionEvent ae)
			{
				username = usertext.getText().toString().trim();
				// The password is stored untrimmed, although a password made only of spaces never
				// enables Connect.
				password = pwdtext.getText().toString();
				try
				{
				  // For example, " 7 " gives 7 and "1000" gives -1, while empty text or "abc"
				  // throws NumberFormatException and also gives -1.
				  nodeNum = Integer.parseInt(nodetext.getText().trim());
				  if (nodeNum > 999 || nodeNum <0)
					  nodeNum = -1;
				}catch(NumberFormatException ex)
				{
					nodeNum = -1;
				}
				// The flag is set before hiding so that the blocked caller sees true when
				// setVisible returns.
				connectPressed = true;
				setVisible(false);
			}
			
		});
		
		cancelbutton.addActionListener( new ActionListener()
		{
			public void actionPerformed(ActionEvent ae)
			{
				connectPressed = false;
				setVisible(false);
			}
			
		});
		
		
	}
	
	/**
	 * Enable or Disable Node Panel
	 * @param enabled true to show the partition panel
	 */
	
	public void enableNodePanel(boolean enabled)
	{
		// The height drops by 25 pixels (175 to 150) when the partition row and its spacer are
		// hidden.
		if(enabled)
		{
			nodepanel.setVisible(true);
			emptypanel.setVisible(true);
			setSize(275,175);
		}
		else
		{ 
			nodepanel.setVisible(false);
			emptypanel.setVisible(false);
			setSize(275,150);
		}
	}
	
	/**
	 * Check status of nodepanel
	 * @return true if the node panel is visible
	 */
	public boolean isNodePanelEnabled()
	{
		return nodepanel.isVisible();
	}
	
	public String getUsername()
	{
		return username;
	}
	public String getPassword()
	{
		return password;
	}
	/**
	 * Reports -1 while the row is hidden, even if Connect parsed a valid number earlier.
	 */
	public int getNodeNumber()
	{
		// If node panel is visible only then return nodenumber.
		if (nodepanel.isVisible())
			return nodeNum;
		return -1;
	}
	public JPanel getNodePanel()
	{
		return nodepanel;
	}
	public JPanel getEmptyPanel()
	{
		return emptypanel;
	}
	
	public boolean getConnectPressed()
	{
		return connectPressed;
	}

}
