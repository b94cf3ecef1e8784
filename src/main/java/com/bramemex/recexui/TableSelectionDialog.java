/*
 * Modal table picker that retrieves tables whose owner and name match two filter fields through
 * DB2Info, shows them in a JTable, and returns the chosen row's owner and name. The constructor
 * only builds the dialog; the caller must make it visible, and then read getOkPressed,
 * getTableOwner and getTablename after it is hidden. Each Retrieve rebuilds the table and stores
 * it in the table field, which the OK and Show Related handlers read. OK starts disabled and is
 * enabled only by a retrieval that returns at least one table. Show Related opens a GroupViewer
 * for the selected table.
 */
package com.bramemex.recexui;

import com.bramemex.db2.DB2Info;

import java.awt.BorderLayout;
import java.awt.Color;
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
import javax.swing.ScrollPaneConstants;

/**
 * Dialog for table selection on a database.
 * 
 */
public class TableSelectionDialog extends JDialog {

  private JTextField filter1;

  private JTextField filter2;

  private JLabel label1, label2;

  /**
   * Owner of the selected row, set only by the OK handler; object2 holds the table name in the
   * same way.
   */
  private String object1;

  private String object2;

  private JTable table;

  private JScrollPane scrollPane;

  private JButton retrieveBtn;

  private JButton okBtn;

  private JButton cancelBtn;

  private JButton showrelBtn;

  private boolean okPressed;

  /**
   * Builds every JTable shown here from a String[][] of rows.
   */
  private RecoveryAssets recoveryAssets = new RecoveryAssets();

  /**
   * Dialog for table selection on a database.
   * 
   * @param parent parent of component
   * @param mainFrame main frame
   * @param con connection
   * @param db2Alias db2 alias
   * @param db2Info db2 info class
   * @param usingGrouper using grouper?
   */
  public TableSelectionDialog(RecoveryWizard parent, final JFrame mainFrame,
      final Connection con, final String db2Alias, final DB2Info db2Info,
      final boolean usingGrouper) {
    // Modal to the wizard, so showing it blocks the caller until OK or Cancel hides it.
    super(parent, true);

    setTitle(Messages.getMessage("TableSelectionDialog.Select_a_table_to_recover_1")); //$NON-NLS-1$

    getContentPane().setLayout(new BorderLayout());

    final JPanel fieldsPanel = new JPanel(false);
    fieldsPanel.setLayout(new BoxLayout(fieldsPanel, BoxLayout.X_AXIS));

    filter1 = new JTextField();
    filter2 = new JTextField();
    retrieveBtn = new JButton(Messages.getMessage("TableSelectionDialog.Retrieve_2")); //$NON-NLS-1$
    retrieveBtn.setMnemonic(Messages.getChar("TableSelectionDialog.retrieveButtonMnemonic")); //$NON-NLS-1$

    label1 = new JLabel(Messages.getMessage("TableSelectionDialog.Enter_a_table_owner____3")); //$NON-NLS-1$
    label2 = new JLabel(Messages.getMessage("TableSelectionDialog.____Enter_a_table_name____4")); //$NON-NLS-1$

    fieldsPanel.add(label1);
    fieldsPanel.add(filter1);
    fieldsPanel.add(label2);
    fieldsPanel.add(filter2);
    fieldsPanel.add(new JLabel("       ")); //$NON-NLS-1$
    fieldsPanel.add(retrieveBtn);

    final JPanel fieldsPanel2 = new JPanel(false);
    fieldsPanel2.setLayout(new BorderLayout());
    fieldsPanel2.add(new JPanel(false), BorderLayout.NORTH);
    fieldsPanel2.add(fieldsPanel, BorderLayout.CENTER);
    fieldsPanel2.add(new JPanel(false), BorderLayout.SOUTH);
    fieldsPanel2.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));

    getContentPane().add(fieldsPanel2, BorderLayout.NORTH);

    // A single blank row gives the initial table its columns before any retrieval.
    final String[][] emptyArr = { { "", "", "", "", "", "", "", "", "", "" } }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$

    table = recoveryAssets.getTbTable(emptyArr);
    scrollPane = new JScrollPane(table);

    scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
    scrollPane.getViewport().setBackground(Color.white);
    scrollPane.setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 5));    
    getContentPane().add(scrollPane, BorderLayout.CENTER);

    final JPanel bottomRightPanel = new JPanel(false);
    bottomRightPanel.setLayout(new FlowLayout());

    okBtn = new JButton(Messages.getMessage("TableSelectionDialog.OK_16")); //$NON-NLS-1$
    okBtn.setMnemonic(Messages.getChar("TableSelectionDialog.okButtonMnemonic")); //$NON-NLS-1$
    // Disabled until a retrieval returns real rows, so OK cannot read the placeholder row.
    okBtn.setEnabled(false);
    cancelBtn = new JButton(Messages.getMessage("TableSelectionDialog.Cancel_17")); //$NON-NLS-1$
    cancelBtn.setMnemonic(Messages.getChar("TableSelectionDialog.cancelButtonMnemonic")); //$NON-NLS-1$

    bottomRightPanel.add(okBtn);
    bottomRightPanel.add(cancelBtn);

    final JPanel bottomLeftPanel = new JPanel(false);
    bottomLeftPanel.setLayout(new FlowLayout());

    showrelBtn = new JButton(Messages.getMessage("TableSelectionDialog.Show_Related_18")); //$NON-NLS-1$
    showrelBtn.setMnemonic(Messages.getChar("TableSelectionDialog.showRelatedButtonMnemonic")); //$NON-NLS-1$
    showrelBtn.setEnabled(false);
    bottomLeftPanel.add(showrelBtn);

    final JPanel bottompanel = new JPanel(false);
    bottompanel.setLayout(new BorderLayout());
    bottompanel.add(bottomRightPanel, BorderLayout.EAST);
    bottompanel.add(bottomLeftPanel, BorderLayout.WEST);

    bottompanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
    getContentPane().add(bottompanel, BorderLayout.SOUTH);

    setSize(700, 450);

    RecoveryWizard.centerWindow(this);

    retrieveBtn.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {

        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        // Filters are upper-cased and a blank filter becomes the wildcard "%"; for example, owner
        // blank and name "emp" queries owner "%" and name "EMP".
        String query_owner = filter1.getText().toUpperCase();
        String query_table = filter2.getText().toUpperCase();

        if (query_owner.trim().equals("")) { //$NON-NLS-1$
          query_owner = "%"; //$NON-NLS-1$
        }
        if (query_table.trim().equals("")) { //$NON-NLS-1$
          query_table = "%"; //$NON-NLS-1$
        }

        // Each returned row must have at least eight columns, since only the first eight are
        // copied.
        final String[][] tables = db2Info.getTableList(con, query_owner.trim(), query_table
            .trim(), null, true);

        final Vector tableVector = new Vector();
        String previousTableOwner = ""; //$NON-NLS-1$
        String previousTableName = ""; //$NON-NLS-1$
        int count = 0;
        String[] elem;

        // Walk the rows backwards, skipping consecutive duplicate owner/name rows

        for (int i = tables.length - 1; i >= 0; i--) {

          elem = new String[8];

          for (int j = 0; j < 8; j++) {

            elem[j] = tables[i][j];

          }

          // Only adjacent rows with the same owner and name collapse, and the last row of each run
          // survives. For example, A.T1(x), A.T1(y), B.T2 gives the vector B.T2, A.T1(y).
          if (!(elem[0].equals(previousTableOwner) && elem[1].equals(previousTableName))) {

            tableVector.addElement(elem);
            count++;
            previousTableOwner = elem[0];
            previousTableName = elem[1];

          }

        }

        String[][] realtables;

        if (count == 0) {

          // An empty result becomes one row of empty strings, so the row selection below has a row
          // 0 and the empty owner cell marks "no results".
          realtables = new String[1][8];

          for (int i = 0; i < 8; i++) {

            realtables[0][i] = ""; //$NON-NLS-1$

          }

        } else {

          realtables = new String[count][8];

          for (int i = 0; i < count; i++) {

            for (int j = 0; j < 8; j++) {

              // Writes the vector back in reverse, restoring query order: with count 2, vector
              // element 0 goes to row 1 and element 1 to row 0.
              realtables[count - 1 - i][j] = ((String[]) tableVector.elementAt(i))[j];

            }

          }

        }

        // Replaces the field, so later OK and Show Related clicks read this new table.
        table = recoveryAssets.getTbTable(realtables);
        scrollPane.setViewportView(table);
        table.setRowSelectionInterval(0, 0);

        // Picks the message from DB2Info's error if it has one, otherwise a generic "no tables"
        // text, and disables OK and Show Related.
        if (realtables[0][0].equals("")) { //$NON-NLS-1$

            String errormessage;
            String errortitle;
            
            if (db2Info.getErrorMessage() == null){
            	
            	errormessage=Messages.getMessage("TableSelectionDialog.No_tables_were_returned.__Make_changes_to_the_filters_and_try_again._27"); //$NON-NLS-1$
            	errortitle=Messages.getMessage("TableSelectionDialog.No_Tables_Match_Request_28"); //$NON-NLS-1$
            
            }else{
            	
            	errormessage = db2Info.getErrorMessage();
            	errortitle=Messages.getMessage("TableSelectionDialog.Error_Processing_Request_29"); //$NON-NLS-1$
            	
            }
            
    		JOptionPane.showMessageDialog(mainFrame,
    				errormessage,
    				errortitle,
    				JOptionPane.WARNING_MESSAGE);
    		
       		okBtn.setEnabled(false);
       		showrelBtn.setEnabled(false);
         
        } else {

       		okBtn.setEnabled(true);
       		// Show Related is enabled only when the dialog was opened with usingGrouper.
       		if (usingGrouper) {
       		  showrelBtn.setEnabled(true);
       		}else{
           		showrelBtn.setEnabled(false);
       		}

        }

        getContentPane().validate();

        setCursor(Cursor.getDefaultCursor());

        // The repository warning appears only when rows were found and DB2Info reports that the
        // repository table is absent. It is shown after the cursor is restored.
        if(!DB2Info.getRTablesExists() && !realtables[0][0].equals("") ){
        	
       		String message = Messages.getMessage("TableSelectionDialog.Recovery_Expert_will_only"); //$NON-NLS-1$
	   	
	        JOptionPane.showMessageDialog(mainFrame, message, 
	        		Messages.getMessage("TableSelectionDialog.Table_Repository_Not_Found_36"), JOptionPane.WARNING_MESSAGE); //$NON-NLS-1$
       	
       }

      }

    });

    // -----------------------------------
    // OK Button Handling
    // 
    okBtn.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {

        if (table.getSelectedRow() < 0) {
          return;
        }
        // Model columns 0 and 1 hold owner and name; converting them to view indexes keeps the
        // reads right even if the user drags columns.
        object1 = table.getValueAt(table.getSelectedRow(), table
            .convertColumnIndexToView(0)).toString();
        object2 = table.getValueAt(table.getSelectedRow(), table
            .convertColumnIndexToView(1)).toString();
        okPressed = true;
        // Hides without disposing, ending the modal block and leaving the selection readable.
        setVisible(false);

      }

    });

    // -------------------------------------------------
    // cancelBtn Button Handling
    //
    cancelBtn.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {

        okPressed = false;
        setVisible(false);

      }

    });

    //-------------------------------------------------
    //  "Show Related" Button Handling
    //
    showrelBtn.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {

        if (table.getSelectedRow() < 0) {
          return;
        }
        String tableOwner = table.getValueAt(table.getSelectedRow(), table
            .convertColumnIndexToView(0)).toString();
        String tableName = table.getValueAt(table.getSelectedRow(), table
            .convertColumnIndexToView(1)).toString();

        // Opened on the selected table with the dialog's own connection and alias.
        new GroupViewer(mainFrame, con, db2Alias, 1,
            tableOwner, tableName, true);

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
