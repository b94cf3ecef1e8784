/*
 * Modal dialog that lets the user pick a set and one of its versions for related-object recovery.
 * The constructor opens the connection in recPar if none is open, then loads versions of the
 * CATALOGWIDE group through Grouper. If CATALOGWIDE has none, it removes the first name from
 * recPar's set-name list and loads the versions of the new first set instead. The set combo's
 * listener reloads the version combo from Grouper whenever the set changes. Because
 * setVisible(true) at the end of the constructor blocks, callers read isOkPressed and the two
 * getters after the constructor returns.
 */
package com.bramemex.recexui;

import com.bramemex.db2.DB2Info;
import com.bramemex.db2.Grouper;
import com.bramemex.db2.RecoveryParameters;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;
import java.util.List;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Dialog showing all available set/versions for table recovery
 * 
 */
public class SetVersionDlg extends JDialog {

  /**
   * Filled only by the OK handler, from the set combo's selected item.
   */
  private String setToRecover;

  private String versionToRecover;

  private JComboBox setChoose;
  
  private JComboBox verChoose;

  /**
   * Stays false on Cancel, on closing the window, and when the first connection attempt fails.
   */
  private boolean okPressed = false;
  
  private JPanel emptyPanel;

  /**
   * Dialog showing all available set/versions for table recovery
   * 
   * @param parent parent of dialog
   * @param recPar recovery parameters
   * @param db2Info db2 info class
   */
  public SetVersionDlg(final JFrame parent, final RecoveryParameters recPar,
      DB2Info db2Info) {
    // Modal, so the setVisible(true) call at the end of the constructor blocks until OK or Cancel
    // hides the dialog.
    super(parent, true);

    setTitle(Messages
        .getMessage("SetVersionDlg.Set/Version_Selection_for_Related_Object_Recovery_1")); //$NON-NLS-1$

    getContentPane().setLayout(new BorderLayout());

    final JPanel optionPanel = new JPanel(false);
    optionPanel.setLayout(new BoxLayout(optionPanel, BoxLayout.Y_AXIS));

    final JPanel setPanel = new JPanel(false);
    setPanel.setLayout(new BoxLayout(setPanel, BoxLayout.X_AXIS));

    final JPanel verPanel = new JPanel(false);
    verPanel.setLayout(new BoxLayout(verPanel, BoxLayout.X_AXIS));

    try {
    	if(recPar.getConnection() == null ){
    		
    		recPar.openConnection(recPar.getDbAlias(),recPar.getNodeNumber(),
    				recPar.getUsername(),recPar.getPassword() );
    	}
        
      } catch (SQLException ex) {
 	   JOptionPane.showMessageDialog(parent, ex.getMessage(),
 			   Messages.getMessage("SQLExceptionTitle"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
 	   // Leaves before any widgets are built or the dialog is shown, so the caller gets okPressed
 	   // false and null selections.
 	   return;
     }
  
    //Show the versions of the CATALOGWIDE group if there are any
    List versions = Grouper.getVersionsOfSet(recPar.getConnection(), 
    		"CATALOGWIDE", recPar.getOwner(), recPar.getTable(), recPar.getTablespace()); //$NON-NLS-1$

    // if there are no versions in the catalogwide set, show the versions of
    // set[0] + remove set[0] from the list
    if (versions.size() == 0) {

      // Mutates the caller's shared set-name list, so the set combo built below starts with the
      // set whose versions were just loaded.
      recPar.getSetNames().remove(0);
      versions = Grouper.getVersionsOfSet(recPar.getConnection(), recPar.getSetNames()
          .get(0).toString(), recPar.getOwner(), recPar.getTable(), recPar.getTablespace());

    }

    final JLabel setLabel = new JLabel(
	Messages.getMessage("SetVersionDlg.___Set_Name____________3")); //$NON-NLS-1$
    setChoose = new JComboBox(new Vector(recPar.getSetNames()));

    final JLabel verLabel = new JLabel(
	Messages.getMessage("SetVersionDlg.___Version_Name____4")); //$NON-NLS-1$
    verChoose = new JComboBox();

    for (int i = 0; i < versions.size(); i++) {

      verChoose.addItem(versions.get(i));

    }

    setPanel.add(setLabel);
    setPanel.add(setChoose);
    setPanel.add(new JLabel("    ")); //$NON-NLS-1$

    verPanel.add(verLabel);
    verPanel.add(verChoose);
    verPanel.add(new JLabel("    ")); //$NON-NLS-1$

    // Runs before the set listener is attached, so it does not trigger a second Grouper query over
    // the versions already loaded.
    setChoose.setSelectedIndex(0);

    optionPanel.add(new JPanel(false));
    optionPanel.add(setPanel);
    optionPanel.add(new JPanel(false));
    optionPanel.add(verPanel);
    emptyPanel = new JPanel(false);
    optionPanel.add(emptyPanel);

    final JButton okBtn = new JButton(
	Messages.getMessage("SetVersionDlg.__OK___7")); //$NON-NLS-1$
    final JButton cancelBtn = new JButton(
	Messages.getMessage("SetVersionDlg.Cancel_8")); //$NON-NLS-1$
    
    okBtn.setMnemonic(Messages.getChar("SetVersionDlg.okButtonMnemonic")); //$NON-NLS-1$
    cancelBtn.setMnemonic(Messages.getChar("SetVersionDlg.cancelButtonMnemonic")); //$NON-NLS-1$

    final JPanel okcancelpanel = new JPanel(false);
    okcancelpanel.setLayout(new FlowLayout());
    okcancelpanel.add(okBtn);
    okcancelpanel.add(cancelBtn);

    final JPanel bottompanel = new JPanel(false);
    bottompanel.setLayout(new BorderLayout());
    bottompanel.add(okcancelpanel, BorderLayout.EAST);

    getContentPane().add(optionPanel, BorderLayout.CENTER);
    getContentPane().add(bottompanel, BorderLayout.SOUTH);

    getRootPane().setDefaultButton(okBtn);

    setChoose.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {

        // Clears the list first, so on a connection failure the version combo stays empty and OK
        // does nothing.
        verChoose.removeAllItems();
        
         try {
        	 if(recPar.getConnection() == null ){
         		
     		recPar.openConnection(recPar.getDbAlias(), recPar.getNodeNumber(),
     					recPar.getUsername(), recPar.getPassword());
        	 }
            
          } catch (SQLException ex) {
     	   JOptionPane.showMessageDialog(parent, ex.getMessage(),
     			   Messages.getMessage("SQLExceptionTitle"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
     	   return;
         }

        final List newVers = Grouper.getVersionsOfSet(recPar.getConnection(), setChoose
            .getSelectedItem().toString(), recPar.getOwner(), recPar.getTable(), recPar.getTablespace());

        for (int i = 0; i < newVers.size(); i++) {

          verChoose.addItem(newVers.get(i));

        }

      }

    });

    okBtn.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {

        // OK is ignored while no version is selected, for example after switching to a set that
        // has no versions, so the dialog stays open.
        if (verChoose.getSelectedItem() == null) {
          return;
        }
        setToRecover = setChoose.getSelectedItem().toString();
        versionToRecover = verChoose.getSelectedItem().toString();
        okPressed = true;
        
        // Hides rather than disposes the dialog, which releases the modal block while keeping the
        // chosen values readable.
        setVisible(false);
      }

    });

    cancelBtn.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {

        okPressed = false;
        setVisible(false);

      }

    });

    setSize(345, 175);

    //
    // Center within the parent frame
    //
    setLocationRelativeTo(parent);

    //
    // Set visible
    //
    setVisible(true);

  }

  public String getSetToRecover() {

    return setToRecover;

  }
  
  public String getVersionToRecover() {

    return versionToRecover;

  }

  public boolean isOkPressed() {

    return okPressed;

  }

}
