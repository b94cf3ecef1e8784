/*
 * Shows a modal picker for one database object (tablespace, table, bufferpool, partition group,
 * event monitor, schema, stored procedure or user-defined type) and writes the chosen row into the
 * wizard's recovery parameters. The constructor uses the panel's numeric object type to choose a
 * title and two filters, each pairing a label with a catalog column. It then either shows the
 * filter pane with a Retrieve button or fills the table at once from the calling panel's
 * schema.name text. Each populate method replaces the shared table field and the scroll pane view,
 * and enables OK only when rows came back. The OK and Show Related handlers read the currently
 * selected row of that table. getOkPressed and getJTable expose the outcome once the dialog is
 * hidden.
 */
package com.bramemex.recexui;

import com.bramemex.db2.DB2Info;
import com.bramemex.db2.Logger;
import com.bramemex.orrepository.ORToolBox;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;


/**
 * This class creates and action a dialog box for the selection of different DB2 assets.
 * The dialog either offers filter fields and a retrieve button, or is populated
 * directly from the text of the calling object panel.
 */
public class ObjectSelectionDlg extends JDialog {
  /**
   * Always two entries, set by the type switch in the constructor; their catalog column names
   * become the condition columns in objectPopulate.
   */
  private ObjectSelectionFilter[] filter;
  /**
   * Replaced with a new table on every populate call; the listeners read it through
   * ObjectSelectionDlg.this.table, so they always see the latest one.
   */
  private JTable table;
  /**
   * Kept so the populate methods can swap in a new table with setViewportView instead of
   * rebuilding the layout.
   */
  private JScrollPane scrollPane;
  private JButton retrieveBtn, okBtn, cancelBtn, showrelBtn;
  /**
   * Set true only by OK with a row selected; Cancel sets it false.
   */
  private boolean okPressed;
  /**
   * Lets tablePopulate and tablespacePopulate enable Show Related after a non-empty result;
   * objectPopulate never enables it.
   */
  private boolean usingGrouper;
  private RecoveryAssets recoveryAssets = new RecoveryAssets();
  private final RecoveryWizard recWiz;
  /**
   * True shows the filter pane and waits for Retrieve; false queries immediately using the panel
   * text.
   */
  private boolean filterDlg;
  private String strObjType;
  /**
   * Object type code from the panel; the switch below handles 0, 1, 7, 15, 29, 33, 36 and 41, and
   * the OK handler copies values only for 0, 1 and 41.
   */
  private int iObjType;
  private DBObjectPanel dbObjPanel; 


  /**
   * Class constructor. Builds the filter pane, the object table and the buttons.
   *  -recoveryWizard: the owning recovery wizard
   *  -con: a connection to the database engine
   *  -dbAlias: the name of the connection
   *  -usingGrouper: whether the "Show Related" button may be enabled
   *  -dbObjPanel: the panel supplying the object type (and the object text when not a filter dialog)
   *  -filterDlg: true to show the filter pane, false to populate the table immediately
   */
  public ObjectSelectionDlg(final RecoveryWizard recoveryWizard, Connection con, String dbAlias, boolean usingGrouper, final DBObjectPanel dbObjPanel, boolean filterDlg) {
    // Passing true makes the dialog modal over the wizard.
    super(recoveryWizard, true);
    String title = null;
    final DB2Info db2info = recoveryWizard.getDB2Info();
    this.usingGrouper = usingGrouper;
    this.recWiz = recoveryWizard;
    this.dbObjPanel = dbObjPanel;
    this.strObjType = dbObjPanel.getObjType();
    this.iObjType  = dbObjPanel.getiObjType();
    this.filterDlg = filterDlg;

    getContentPane().setLayout(new BorderLayout());

    // The filter row is built for every type but is added to the content pane only when filterDlg
    // is true.
    Container filterPane = new JPanel(false);
    filterPane.setLayout(new BoxLayout(filterPane, BoxLayout.X_AXIS));
    filter = new ObjectSelectionFilter[2];
    
    retrieveBtn = new JButton(Messages.getMessage("ObjectSelectionDlg.Retrieve_5")); //$NON-NLS-1$
    retrieveBtn.setMnemonic(Messages.getChar("ObjectSelectionDlg.retrieveButtonMnemonic")); //$NON-NLS-1$

    // Each case sets a localized title and two filters; the second argument of each filter is the
    // catalog column that its text is matched against.
    switch (iObjType) {
      case 0: // tablespace
      title = Messages.getMessage("ObjectSelectionDlg.Select_tablespace"); //$NON-NLS-1$
      filter[0] = new ObjectSelectionFilter(Messages.getMessage("ObjectSelectionDlg.a_tablespace_name_10"), "TBSPACE"); //$NON-NLS-1$ //$NON-NLS-2$
      filter[1] = new ObjectSelectionFilter(Messages.getMessage("ObjectSelectionDlg.a_definer_12"), "DEFINER"); //$NON-NLS-1$ //$NON-NLS-2$
      break;
      case 1: // table
      title = Messages.getMessage("ObjectSelectionDlg.Select_table"); //$NON-NLS-1$
      filter[0] = new ObjectSelectionFilter(Messages.getMessage("ObjectSelectionDlg.a_table_owner_6"), "TABSCHEMA"); //$NON-NLS-1$ //$NON-NLS-2$
      filter[1] = new ObjectSelectionFilter(Messages.getMessage("ObjectSelectionDlg.a_table_name_8"), "TABNAME"); //$NON-NLS-1$ //$NON-NLS-2$
      break;
      case 7: // bufferpool
      title = Messages.getMessage("ObjectSelectionDlg.Select_bpool"); //$NON-NLS-1$
      filter[0] = new ObjectSelectionFilter(Messages.getMessage("ObjectSelectionDlg.a_bufferpool_name_14"), "BPNAME"); //$NON-NLS-1$ //$NON-NLS-2$
      filter[1] = new ObjectSelectionFilter(Messages.getMessage("ObjectSelectionDlg.a_partition_group_16"), "NGNAME"); //$NON-NLS-1$ //$NON-NLS-2$
      break;
      case 15: // partition group
      title = Messages.getMessage("ObjectSelectionDlg.Select_partgroup"); //$NON-NLS-1$
      filter[0] = new ObjectSelectionFilter(Messages.getMessage("ObjectSelectionDlg.a_definer_22"), "DEFINER"); //$NON-NLS-1$ //$NON-NLS-2$
      filter[1] = new ObjectSelectionFilter(Messages.getMessage("ObjectSelectionDlg.a_partition_group_name_24"), "NGNAME"); //$NON-NLS-1$ //$NON-NLS-2$
      break;
      case 33: // event monitor
      title = Messages.getMessage("ObjectSelectionDlg.Select_evmon"); //$NON-NLS-1$
      filter[0] = new ObjectSelectionFilter(Messages.getMessage("ObjectSelectionDlg.a_definer_18"), "DEFINER"); //$NON-NLS-1$ //$NON-NLS-2$
      filter[1] = new ObjectSelectionFilter(Messages.getMessage("ObjectSelectionDlg.an_event_monitor_name_20"), "EVMONNAME"); //$NON-NLS-1$ //$NON-NLS-2$
      break;
      case 36: // schema
      title = Messages.getMessage("ObjectSelectionDlg.Select_schema"); //$NON-NLS-1$
      filter[0] = new ObjectSelectionFilter(Messages.getMessage("ObjectSelectionDlg.a_definer_26"), "DEFINER"); //$NON-NLS-1$ //$NON-NLS-2$
      filter[1] = new ObjectSelectionFilter(Messages.getMessage("ObjectSelectionDlg.a_schema_name_28"), "SCHEMANAME"); //$NON-NLS-1$ //$NON-NLS-2$
      break;
      case 41: // stored procedure
      title = Messages.getMessage("ObjectSelectionDlg.Select_proc"); //$NON-NLS-1$
      filter[0] = new ObjectSelectionFilter(Messages.getMessage("ObjectSelectionDlg.a_stored_procedure_schema_30"), "ROUTINESCHEMA"); //$NON-NLS-1$ //$NON-NLS-2$
      filter[1] = new ObjectSelectionFilter(Messages.getMessage("ObjectSelectionDlg.a_stored_procedure_name_32"), "ROUTINENAME"); //$NON-NLS-1$ //$NON-NLS-2$
      break;
      case 29: // user defined type
      title = Messages.getMessage("ObjectSelectionDlg.Select_udt");
      filter[0] = new ObjectSelectionFilter(Messages.getMessage("ObjectSelectionDlg.a_type_schema_34"), "TYPESCHEMA"); //$NON-NLS-1$ //$NON-NLS-2$
      filter[1] = new ObjectSelectionFilter(Messages.getMessage("ObjectSelectionDlg.a_type_name_36"), "TYPENAME"); //$NON-NLS-1$ //$NON-NLS-2$
      break;
    }
    setTitle(title);

    for (int i=0; i<filter.length; i++) {
      filterPane.add(filter[i].getLabel());
      filterPane.add(filter[i].getTextField());
      // A blank label spaces each label and field pair from the next.
      filterPane.add(new JLabel("     ")); //$NON-NLS-1$
    }
    filterPane.add(retrieveBtn);

    JPanel paneFilter = new JPanel(false);
    paneFilter.setLayout(new BorderLayout());
    // Empty north and south panels pad the filter row vertically.
    paneFilter.add(new JPanel(false), BorderLayout.NORTH);
    paneFilter.add(filterPane, BorderLayout.CENTER);
    paneFilter.add(new JPanel(false), BorderLayout.SOUTH);
    paneFilter.setBorder(BorderFactory.createEmptyBorder(0,5,0,5));
    if (filterDlg) {
      getContentPane().add(paneFilter, BorderLayout.NORTH);
    }

    // One blank row lets the initial table render before any query; the populate methods also use
    // a blank first cell in row 0 as their signal for an empty result.
    String[][] data = {{"", "", "", "", "", "", "", "", "", ""}};

    // Tables and tablespaces get dedicated layouts. The handlers rely on their model column order:
    // for tables, owner is column 0 and name is column 1; for tablespaces, the name is column 0.
    if (iObjType == 1) {
      table = recoveryAssets.getTbTable(data);
    } else if (iObjType == 0) {
      table = recoveryAssets.getTsTable(data);
    } else {
      table = recoveryAssets.getObjSelectionTable(data, iObjType);
    }

    scrollPane = new JScrollPane(table);
    scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    scrollPane.getViewport().setBackground(Color.white);
    scrollPane.setBorder(BorderFactory.createEmptyBorder(0,5,5,5));
    getContentPane().add(scrollPane, BorderLayout.CENTER);

    //-------------------- BUTTONS --------------------
    //-------------------------------------------------
    Container buttonsPane = new JPanel(false);
    buttonsPane.setLayout(new FlowLayout());

    okBtn = new JButton(Messages.getMessage("ObjectSelectionDlg.OK_49")); //$NON-NLS-1$
    okBtn.setMnemonic(Messages.getChar("ObjectSelectionDlg.okButtonMnemonic")); //$NON-NLS-1$
    // OK stays disabled until a populate call yields rows.
    okBtn.setEnabled(false);
    cancelBtn = new JButton(Messages.getMessage("ObjectSelectionDlg.Cancel_50")); //$NON-NLS-1$
    cancelBtn.setMnemonic(Messages.getChar("ObjectSelectionDlg.cancelButtonMnemonic")); //$NON-NLS-1$

    buttonsPane.add(okBtn);
    buttonsPane.add(cancelBtn);


    Container optionsPane = new JPanel(false);
    optionsPane.setLayout(new FlowLayout());

    showrelBtn = new JButton(Messages.getMessage("ObjectSelectionDlg.Show_Related_51")); //$NON-NLS-1$
    showrelBtn.setMnemonic(Messages.getChar("ObjectSelectionDlg.showRelatedButtonMnemonic")); //$NON-NLS-1$
    // Show Related stays disabled until a table or tablespace retrieve succeeds with usingGrouper
    // set.
    showrelBtn.setEnabled(false);
    optionsPane.add(showrelBtn);

    JPanel pane = new JPanel(false);
    pane.setLayout(new BorderLayout());
    pane.add(buttonsPane, BorderLayout.EAST);
    pane.add(optionsPane, BorderLayout.WEST);
    pane.setBorder(BorderFactory.createEmptyBorder(0,5,0,5));
    getContentPane().add(pane, BorderLayout.SOUTH);

    // In the non-filter mode the query runs before sizing and before the listeners exist. An
    // SQLException skips the cursor reset in objectPopulate, so the catch restores the default
    // cursor itself.
    if (!filterDlg) {
      try {
        objectPopulate(db2info, con, recoveryWizard, strObjType, iObjType);
      } catch (SQLException ex) {
        setCursor(Cursor.getDefaultCursor());
        Logger.getRootLogger().error(Messages.getMessage("ObjectSelectionDlg.Error_retrieving_object_versions._52"),ex); //$NON-NLS-1$
        JOptionPane.showMessageDialog(recWiz.getFrameRecWiz(), ex.getMessage(), Messages.getMessage("ObjectSelectionDlg.Recovery_Expert_53"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
      }     
    }

    setSize(700,450);
    RecoveryWizard.centerWindow(this);

    //-------------------- ACTION LISTENERS --------------------
    //----------------------------------------------------------
    retrieveBtn.addActionListener(new ActionListener() {
      // Dispatches on type: tables (1) and tablespaces (0) have their own wildcard-based loaders,
      // and every other type goes through objectPopulate.
      public void actionPerformed(ActionEvent event) {
        try {
            if (iObjType == 1) {
              tablePopulate(db2info, con, recoveryWizard);
            }  else if (iObjType == 0) {
              tablespacePopulate(db2info, con, recoveryWizard);
            } else {
              objectPopulate(db2info, con, recoveryWizard, strObjType, iObjType);
            }                     
        } catch (SQLException ex) {
          // objectPopulate exits early on this exception with the wait cursor still set, so it is
          // reset here before the error is logged and shown.
          setCursor(Cursor.getDefaultCursor());
          Logger.getRootLogger().error(Messages.getMessage("ObjectSelectionDlg.Error_retrieving_object_versions._52"),ex); //$NON-NLS-1$
          JOptionPane.showMessageDialog(recWiz.getFrameRecWiz(), ex.getMessage(), Messages.getMessage("ObjectSelectionDlg.Recovery_Expert_53"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
        }
      }
    });

    okBtn.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        // A click with no row selected leaves the dialog open and the parameters untouched.
        if (ObjectSelectionDlg.this.table.getSelectedRow() < 0) {
          return;
        }
        if (iObjType == 1){
          // convertColumnIndexToView maps the model column to its current view position, so the
          // read stays correct if the user has dragged columns into another order.
          String table = ObjectSelectionDlg.this.table.getValueAt(ObjectSelectionDlg.this.table.getSelectedRow(), ObjectSelectionDlg.this.table.convertColumnIndexToView(1)).toString();
          String owner = ObjectSelectionDlg.this.table.getValueAt(ObjectSelectionDlg.this.table.getSelectedRow(), ObjectSelectionDlg.this.table.convertColumnIndexToView(0)).toString();
          recoveryWizard.getRecoveryParameters().setTable(table);
          recoveryWizard.getRecoveryParameters().setOwner(owner);
        } else if (iObjType == 0){
          String tablespace = ObjectSelectionDlg.this.table.getValueAt(ObjectSelectionDlg.this.table.getSelectedRow(), ObjectSelectionDlg.this.table.convertColumnIndexToView(0)).toString();
          recoveryWizard.getRecoveryParameters().setTablespace(tablespace);
        } else if(iObjType == 41) {
          String procSchema = ObjectSelectionDlg.this.table.getValueAt(ObjectSelectionDlg.this.table.getSelectedRow(), ObjectSelectionDlg.this.table.convertColumnIndexToView(0)).toString();
          String procName = ObjectSelectionDlg.this.table.getValueAt(ObjectSelectionDlg.this.table.getSelectedRow(), ObjectSelectionDlg.this.table.convertColumnIndexToView(1)).toString();
          String procDBName = ObjectSelectionDlg.this.table.getValueAt(ObjectSelectionDlg.this.table.getSelectedRow(), ObjectSelectionDlg.this.table.convertColumnIndexToView(2)).toString();
          // Procedures are stored as a three-value array: schema, name, then the value in the
          // third model column.
          recoveryWizard.getRecoveryParameters().setUniqueValues(new String[]{procSchema, procName, procDBName});
        }
        // Set for every type, including types other than 0, 1 and 41, for which no parameter is
        // written.
        okPressed = true;
        setVisible(false);
      }
    });
    cancelBtn.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        okPressed = false;
        setVisible(false);
      }
    });

    showrelBtn.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        if (ObjectSelectionDlg.this.table.getSelectedRow() < 0) {
          return;
        }
        // Type 1 opens the viewer for the owner and table in mode 1; any other type passes mode 0,
        // a null owner and the column-0 value as the tablespace name.
        if (iObjType == 1) {
          String table = ObjectSelectionDlg.this.table.getValueAt(ObjectSelectionDlg.this.table.getSelectedRow(), ObjectSelectionDlg.this.table.convertColumnIndexToView(1)).toString();
          String owner = ObjectSelectionDlg.this.table.getValueAt(ObjectSelectionDlg.this.table.getSelectedRow(), ObjectSelectionDlg.this.table.convertColumnIndexToView(0)).toString();
          new GroupViewer(recoveryWizard.getFrameRecWiz(), con, dbAlias, 1, owner, table, false);
        } else {
          String tablespace = ObjectSelectionDlg.this.table.getValueAt(ObjectSelectionDlg.this.table.getSelectedRow(), ObjectSelectionDlg.this.table.convertColumnIndexToView(0)).toString();
          new GroupViewer(recoveryWizard.getFrameRecWiz(), con, dbAlias, 0, null, tablespace, false);
        }
      }
    });
  } //end constructor


  /**
   * Retrieve a list of DB2 assets and populate the dialog box with the resulting
   * info and controls.
   */
  private void objectPopulate(DB2Info db2info, Connection con, RecoveryWizard recoveryWizard, String strObjType, int iObjType) throws SQLException {

    // Reset at the end of the method; an SQLException from the query leaves it set, which is why
    // both callers reset it in their catch blocks.
    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

    List dbObjectList = null;

    //get number of filters NOT left empty
    //Used to size array
    int iSize = 0;
    // Counts the non-empty filters to size the condition arrays. Example: owner filled and name
    // empty gives 1, and a procedure then adds 1 for 2.
    for (int iLoop = 0; iLoop < filter.length; iLoop++) {
      if ( !filter[iLoop].getTextField().getText().equals("") ) iSize++; //$NON-NLS-1$
    }
    int iCount = 0;
    
    //if dialog run Elsewhere then set size to 2 as it can be only Schema and Name
    if ( !filterDlg ) {
      iSize = 2;
    }

    // procedures get a third condition on the routine type
    if ( iObjType == 41 ) {
        iSize++;
    }

    String sqlOperators[]  = new String[iSize];
    String filterValues[]  = new String[iSize];

    // Creates an array with the search conditions to pass to the SQL
    if ( filterDlg ) {
      // Non-empty filters are uppercased and packed to the front of the arrays in filter order.
      // Example: only the second filter holds "emp", giving filterValues[0]="EMP" and
      // sqlOperators[0] set to that filter's column.
      for (int iLoop = 0; iLoop < filter.length; iLoop++) {
        if ( !filter[iLoop].getTextField().getText().equals("") ) { //$NON-NLS-1$
          filterValues[iCount] = filter[iLoop].getTextField().getText().toUpperCase();
          sqlOperators[iCount] = filter[iLoop].getSyscatColumn();
          iCount++;
        } // end if
      } // end for

      // added filter if the object type is a procedure
      if ( iObjType == 41 ) {
          // After the loop, iCount equals the number of non-empty filters, which is exactly the
          // extra slot reserved above.
          filterValues[iCount] = "P";
          sqlOperators[iCount] = "ROUTINETYPE";
      } // end if
    // Not a filter dialog: the schema and name come from the object panel text, separated by "."
    } else {
        // Example: "myschema.proc1" becomes "MYSCHEMA" and "PROC1". Tokens after the second are
        // ignored, and text without two tokens makes nextToken throw NoSuchElementException.
        StringTokenizer st = new StringTokenizer(dbObjPanel.getTxtField().getText().toUpperCase(), ".");
        
        filterValues[0] = st.nextToken();
        filterValues[1] = st.nextToken();
        
        // added filter if the object type is a procedure
        if ( iObjType == 41 ) {
            // Column names are assigned here only for procedures, together with the third
            // condition.
            sqlOperators[0] = "ROUTINESCHEMA";
            sqlOperators[1] = "ROUTINENAME";
            filterValues[2] = "P";
            sqlOperators[2] = "ROUTINETYPE";
        } // end if   
    } //end if

    // The value and column arrays are parallel, index for index; a null list leads to the warning
    // branch below.
    dbObjectList = ORToolBox.getDBObjectList(iObjType, con, filterValues, sqlOperators, DB2Info.getRTablesExists());
    String[][] result = null;

    // Now put the data retrieved in the table in a 2d String[]
    String[][] tempStrArray = null;

    
    if ( dbObjectList != null ) {
      // Each list element is one row, cast to String[].
      tempStrArray = new String[dbObjectList.size()][];
      for ( int i=0; i < dbObjectList.size(); i++) {
          tempStrArray[i] = (String[]) dbObjectList.get(i);
      }
      
      // A non-null list becomes a new table with its first row selected and OK enabled; Show
      // Related is not changed here.
      table = recoveryAssets.getObjSelectionTable(tempStrArray, iObjType);
      scrollPane.setViewportView(table);
      table.setRowSelectionInterval(0,0);
      okBtn.setEnabled(true);
    } else {
      String errMsg;
      String errTitleMsg;
      // With no error text recorded by db2info, a generic "none found" message is shown; otherwise
      // db2info's message is shown under an error title.
      if (db2info.getErrorMessage() == null) {
        errMsg = Messages.getMessage("ObjectSelectionDlg.No__56"); //$NON-NLS-1$
        errTitleMsg = Messages.getMessage("ObjectSelectionDlg.No__58"); //$NON-NLS-1$
      } else {
        errMsg = db2info.getErrorMessage();
        errTitleMsg = Messages.getMessage("ObjectSelectionDlg.Error_Processing_Request_60");
      }
      JOptionPane.showMessageDialog(this, errMsg, errTitleMsg, JOptionPane.WARNING_MESSAGE);
      okBtn.setEnabled(false);
      showrelBtn.setEnabled(false);
    } //end if
    // Re-lays out the content pane after the viewport has been swapped.
    getContentPane().validate();

    setCursor(Cursor.getDefaultCursor());

    // Runs after every query, with or without results, and checks the tablespaces flag whatever
    // the object type.
    if (!DB2Info.getRTablespacesExists()) {
      JOptionPane.showMessageDialog(this,
                                    Messages.getMessage("ObjectSelectionDlg.Recovery_Expert_will_only_be_able_to_restore_currently_existing__61"), //$NON-NLS-1$
                                    Messages.getMessage("ObjectSelectionDlg._Repository_Not_Found_68"), //$NON-NLS-1$
                                    JOptionPane.WARNING_MESSAGE);
    }
  } //end method


  /**
   * Removes procedures with the same Name and Schema
   */
  private List filterProcedures(List dbObjectList) {
      // Keeps the first row for each schema (column 0) and name (column 1) pair, preserving order.
      // Example: (S,P,a),(S,P,b),(S,Q,c) yields (S,P,a),(S,Q,c). Each candidate is compared with
      // every kept row.
      List outputList = new ArrayList();           
      Object temp = null;
      Object temp2 = null;
      boolean found = false;
      
      for (int i=0;i<dbObjectList.size();i++) {
          //retrieve PROC
          temp = dbObjectList.get(i);           
          String arrPROC[] = (String[]) temp;
          found = false; //reset to false for each PROC
          
          //determine if PROC is already present
          for (int j=0;j<outputList.size();j++) {
              temp2 = outputList.get(j);
              String arrOutputArray[] = (String[]) temp2;
              
              //if schema and name are the same then dont add
              if ( (arrOutputArray[0].equals(arrPROC[0]))
                    && (arrOutputArray[1].equals(arrPROC[1])) ) {
                  found = true;
                  break;
              } //end if
          } //end for
          
          if (found == false) {
              outputList.add(arrPROC);
          } //end if
      } //end for
      return outputList;
  }
  
  
  /**
   * Retrieve a list of tables and populate the dialog box with the resulting
   * info and controls.
   */
  private void tablePopulate(DB2Info db2info, Connection con, RecoveryWizard recoveryWizard) {
    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

    // Filters are uppercased and trimmed, and a blank filter becomes the % wildcard. Example:
    // owner "" becomes "%", and name " emp " becomes "EMP".
    String temp1 = filter[0].getTextField().getText().toUpperCase();
    String temp2 = filter[1].getTextField().getText().toUpperCase();
    if (temp1.trim().equals("")) temp1 = "%"; //$NON-NLS-1$ //$NON-NLS-2$
    if (temp2.trim().equals("")) temp2 = "%"; //$NON-NLS-1$ //$NON-NLS-2$
    // Only the first eight columns of each returned row are used below.
    String[][] data = db2info.getTableList(con, temp1.trim(), temp2.trim(), null, true);

    Vector vector = new Vector();
    String lastTabSchema = ""; //$NON-NLS-1$
    String lastTabName = ""; //$NON-NLS-1$
    int rows = 0;
    // Walks backward and keeps a row only when its schema or name differs from the last kept row,
    // so only adjacent duplicates collapse, and the last row of each run survives. Example: A.T
    // v1, A.T v2, B.U gives kept B.U, then A.T v2, with A.T v1 dropped.
    for (int i=data.length-1; i >= 0; i--) {
      String[] tempArray = new String[8];
      for (int j = 0; j<8; j++) {
        tempArray[j] = data[i][j];
      }
      if (!tempArray[0].equals(lastTabSchema) || !tempArray[1].equals(lastTabName)) {
        vector.addElement(tempArray);
        rows++;
        lastTabSchema = tempArray[0];
        lastTabName = tempArray[1];
      }
    }
    // With nothing kept, a single blank row is used, so row 0 can still be selected and the blank
    // first cell signals an empty result below.
    if (rows == 0) {
      data = new String[1][8];
      for (int i=0; i<8; i++) {
        data[0][i] = ""; //$NON-NLS-1$
      }
    } else {
      data = new String[rows][8];
      for (int i=0; i<rows; i++) {
        for (int j=0; j<8; j++) {
          // The vector holds rows in reverse order; writing element i to index rows-1-i restores
          // the query order. In the example this gives A.T v2, then B.U.
          data[rows-1-i][j]   = ((String[])vector.elementAt(i))[j];
        }
      }
    }

    table = recoveryAssets.getTbTable(data);
    scrollPane.setViewportView(table);
    table.setRowSelectionInterval(0,0);

    // On an empty result OK is disabled, and Show Related keeps whatever state it had before.
    if (data[0][0].equals("")) { //$NON-NLS-1$
      String errMsg;
      String errTitleMsg;
      if (db2info.getErrorMessage() == null) {
        errMsg = Messages.getMessage("ObjectSelectionDlg.No_tables_were_returned.__Make_changes_to_the_filters_and_try_again._77"); //$NON-NLS-1$
        errTitleMsg = Messages.getMessage("ObjectSelectionDlg.No_Tables_Match_Request_78"); //$NON-NLS-1$
      } else {
        errMsg = db2info.getErrorMessage();
        errTitleMsg = Messages.getMessage("ObjectSelectionDlg.Error_Processing_Request_79");
      }
      JOptionPane.showMessageDialog(recoveryWizard.getFrameRecWiz(), errMsg, errTitleMsg, JOptionPane.WARNING_MESSAGE);
      okBtn.setEnabled(false);
    } else {
      // Show Related follows usingGrouper only when rows exist.
      if (usingGrouper) {
        showrelBtn.setEnabled(true);
      } else {
        showrelBtn.setEnabled(false);
      }
      okBtn.setEnabled(true);
    }
    getContentPane().validate();

    setCursor(Cursor.getDefaultCursor());

    // The repository notice appears only when rows were found and the tables flag is false.
    if (!DB2Info.getRTablesExists() && !data[0][0].equals("")) { //$NON-NLS-1$
      String rexpErrMsg = Messages.getMessage("ObjectSelectionDlg.Recovery_Expert_will_only_be_able_to_restore_currently_existing_tables._n_81") //$NON-NLS-1$
                          + Messages.getMessage("ObjectSelectionDlg.The_list_that_has_been_returned_comes_from_the_DB2_catalog.__If_you_would_n_82") //$NON-NLS-1$
                          + Messages.getMessage("ObjectSelectionDlg.like_to_restore_dropped_tables_at_a_later_date,_please_see_the_RE_n_83"); //$NON-NLS-1$
      JOptionPane.showMessageDialog(recoveryWizard.getFrameRecWiz(), rexpErrMsg, Messages.getMessage("ObjectSelectionDlg.Repository_Not_Found_86"), JOptionPane.WARNING_MESSAGE); //$NON-NLS-1$
    }
  } //end method


  /**
   * Retrieve a list of tablespaces and populate the dialog box with the resulting
   * info and controls.
   */
  private void tablespacePopulate(DB2Info db2info, Connection con, RecoveryWizard recoveryWizard) {
    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

    // Uses the same wildcard and trim rules as tablePopulate.
    String temp1 = filter[0].getTextField().getText().toUpperCase();
    String temp2 = filter[1].getTextField().getText().toUpperCase();
    if (temp1.trim().equals("")) temp1 = "%"; //$NON-NLS-1$ //$NON-NLS-2$
    if (temp2.trim().equals("")) temp2 = "%"; //$NON-NLS-1$ //$NON-NLS-2$
    String[][] data = db2info.getTablespaceList(con, temp1.trim(), temp2.trim(), null, true);

    Vector vector = new Vector();
    String lastTsName = ""; //$NON-NLS-1$
    String lastTsType = ""; //$NON-NLS-1$
    int rows = 0;
    // Uses the same backward collapse of adjacent duplicates, but keyed on the name (column 0) and
    // the type (column 2).
    for (int i=data.length-1; i >= 0; i--) {
      String[] tempArray = new String[8];
      for (int j = 0; j<8; j++) {
        tempArray[j] = data[i][j];
      }
      if (!tempArray[0].equals(lastTsName) || !tempArray[2].equals(lastTsType)) {
        vector.addElement(tempArray);
        rows++;
        lastTsName = tempArray[0];
        lastTsType = tempArray[2];
      }
    }
    if (rows == 0) {
      data = new String[1][8];
      for (int i=0; i<8; i++) {
        data[0][i] = ""; //$NON-NLS-1$
      }
    } else {
      data = new String[rows][8];
      for (int i=0; i<rows; i++) {
        for (int j=0; j<8; j++) {
          // Reverses the vector back into query order, as in tablePopulate.
          data[rows-1-i][j]   = ((String[])vector.elementAt(i))[j];
        }
      }
    }

    table = recoveryAssets.getTsTable(data);
    scrollPane.setViewportView(table);
    table.setRowSelectionInterval(0,0);

    // A blank first cell means the padded empty result built above.
    if (data[0][0].equals("")) { //$NON-NLS-1$
      String errMsg;
      String errTitleMsg;
      if (db2info.getErrorMessage() == null) {
        errMsg = Messages.getMessage("ObjectSelectionDlg.No_tablespaces_were_returned.__Make_changes_to_the_filters_and_try_again._95"); //$NON-NLS-1$
        errTitleMsg = Messages.getMessage("ObjectSelectionDlg.No_Tablespaces_Match_Request_96"); //$NON-NLS-1$
      } else {
        errMsg = db2info.getErrorMessage();
        errTitleMsg = Messages.getMessage("ObjectSelectionDlg.Error_Processing_Request_97");
      }
      JOptionPane.showMessageDialog(recoveryWizard.getFrameRecWiz(), errMsg, errTitleMsg, JOptionPane.WARNING_MESSAGE);
      okBtn.setEnabled(false);
    } else {
      if (usingGrouper) {
        showrelBtn.setEnabled(true);
      } else {
        showrelBtn.setEnabled(false);
      }
      okBtn.setEnabled(true);
    }
    getContentPane().validate();

    setCursor(Cursor.getDefaultCursor());

    // Shown only for a non-empty result when the tablespaces flag is false.
    if (!DB2Info.getRTablespacesExists() && !data[0][0].equals("")) { //$NON-NLS-1$
      String rexpErrMsg = Messages.getMessage("ObjectSelectionDlg.Recovery_Expert_will_only_be_able_to_restore_currently_existing_tablespaces._n_99") //$NON-NLS-1$
                          + Messages.getMessage("ObjectSelectionDlg.The_list_that_has_been_returned_comes_from_the_DB2_catalog.__If_you_would_n_100") //$NON-NLS-1$
                          + Messages.getMessage("ObjectSelectionDlg.like_to_restore_dropped_tablespaces_at_a_later_date,_please_see_the_RE_n_101"); //$NON-NLS-1$
      JOptionPane.showMessageDialog(recoveryWizard.getFrameRecWiz(), rexpErrMsg, Messages.getMessage("ObjectSelectionDlg.Repository_Not_Found_86"), JOptionPane.WARNING_MESSAGE); //$NON-NLS-1$
    }
  } //end method


  /**
   * Returns the table built by the latest populate call, not the one created in the constructor,
   * once a retrieve has run.
   */
  public JTable getJTable() { return table; }
  /**
   * False until OK is pressed with a row selected, and false again after Cancel.
   */
  public boolean getOkPressed() { return okPressed; }


} // end class
