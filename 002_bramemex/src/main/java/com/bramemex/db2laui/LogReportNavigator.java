/*
 * Builds a modal report of row changes from an analysis work directory. It first reads the
 * "csnames" file once to count updates, inserts and deletes per partition group, tablespace and
 * table, and shows those counts for the section picked in a tree. Double-clicking a summary row
 * builds a second dialog listing the matching transactions. Double-clicking a transaction asks for
 * detail and SQL options, sets up the LogAnalyzer and runs it on a LogAnalyzerThread. That thread
 * reads "csdetail" and, if requested, the undo or redo SQL file, then hands its results back
 * through invokeLater to build per-table detail tabs and an SQL tab. The shared
 * vctTransactionDetails and hashSqlDetails are cleared each time a transaction list is built, and
 * an empty details vector is what allows a new analysis run.
 */
package com.bramemex.db2laui;

import com.bramemex.db2.HistoryFile;
import com.bramemex.db2.LogAnalyzer;
import com.bramemex.db2.Logger;
import com.bramemex.util.io.Storage;
import com.bramemex.util.misc.Application;
import com.bramemex.util.misc.StringUtil;
import com.bramemex.util.sql.RunSql;
import com.bramemex.util.table.TableUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class LogReportNavigator extends JDialog implements TreeSelectionListener, MouseListener,
WindowListener, KeyListener, ActionListener, ListSelectionListener {
    /**
     * Runs the analysis and the loading of its output files away from the event thread. The steps
     * in run must stay in this order: the analysis writes the files that loadDetails and
     * loadDetailsSql read, and the navigator callback is made last. Any exception from any step is
     * reported through logAnalyzerException instead of logAnalyzerFinished.
     */
    static class LogAnalyzerThread extends Thread {
        private LogAnalyzer la;
        /**
         * Built by loadDetails, one TransactionDetails per transaction. The navigator receives it
         * only in logAnalyzerFinished, and it is emptied if the thread is interrupted while
         * loading.
         */
        private Vector transactionDetails;
        private final LogReportNavigator navigator;

        public LogAnalyzerThread(LogReportNavigator navigator, LogAnalyzer la) {
            this.navigator = navigator;
            this.la = la;
        }
        public void run() {
            try {
                la.runAnalysis();
                loadDetails();
                loadDetailsSql();
                navigator.logAnalyzerFinished(transactionDetails);
            } catch (Exception e) {
                navigator.logAnalyzerException(la, e);
            }
        }
        /**
         * Sets the interrupt flag that the loading loops poll and also asks the analyzer to cancel
         * its own work. A failure to cancel is only logged, so calling interrupt never throws.
         */
        public void interrupt() {
            super.interrupt();
            try {
                la.cancel();
            } catch(Exception e) {
                Logger.getRootLogger().warn(e);
            }
        }
        /**
         * Each transaction takes seven consecutive records in "csdetail": the transaction info,
         * the column names, three header rows, the pre-change values and the post-change values. A
         * value row that the action makes empty (pre-change for an insert, post-change for a
         * delete) is skipped rather than read, and pos moves past it anyway so the next
         * transaction starts at the right record.
         */
        private void loadDetails() throws Exception {
            String name = la.getWorkPath() + File.separator + "csdetail";
            Storage storage = new Storage(name);
            try {
            storage.iterator();
            int pos = 0;
            String strHeading = "";

            //guess at an initial size
            transactionDetails = new Vector((int)storage.getNumberRecords()/6);

            // The maximum is twice the estimated transaction count, which leaves room for the
            // increments that loadDetailsSql adds afterwards. For example, 700 records give 700/6
            // = 116 estimated transactions and a maximum of 232. Any increments past the maximum
            // are clamped by the progress bar model.
            navigator.initializeProgressBar((int)(storage.getNumberRecords()/6L)*2);

            while (pos < storage.getNumberRecords()) {
                // Thread.interrupted clears the flag when it reads it. Returning normally here
                // means run still goes on to loadDetailsSql and then reports completion with the
                // emptied vector.
                if (Thread.interrupted()) {
                    transactionDetails.removeAllElements();
                    return;
                }
                TransactionDetails tRecord = new TransactionDetails();

                //read transaction info from file
                String[] strBefore = storage.readStrings(pos++);

                //set urid to be first column header
                String urid = strBefore[7];
                
                //copy the useful parts of transaction details over
                String[] strTransInfo = new String[8];
                // The transaction info is rebuilt as {action word, f5, f6, f7, f0, f1, f2, f3},
                // where fN is stored field N. Field 4, the action character, is replaced by the
                // word, and field 7 ends up at index 3. alterTableModelForDetailsTable relies on
                // this layout when it matches indexes 3 to 7 against the URID, LSN, owner, authid
                // and table name of a selected row.
                System.arraycopy(strBefore, 5, strTransInfo, 1, 3);

                //The back end data file contains a character representing 
                //  the action for the transaction in order to make the 
                //  table model happy, change the character to a word for 
                //  user display.
                String strAction = null;
                switch(strBefore[4].charAt(0)) {
                    case 'D': {
                        strAction = "DELETE";
                        break;
                    }
                    case 'I': {
                        strAction = "INSERT";
                        break;
                    }
                    case 'U': {
                        strAction = "UPDATE";
                        break;
                    }
                    default: {
                        throw new Exception("Unknown action: " + strBefore[4]);
                    }
                }
        
                //add action as element 0 under transaction info - this will be what 
                //is  displayed to the user in the header of the transaction row
                strTransInfo[0] = strAction;
                //copy the rest of the transaction info over
                System.arraycopy(strBefore, 0, strTransInfo, 4, 4);

                tRecord.setTransactionInfo(strTransInfo);

                //read column data from file
                String[] strColumnData = storage.readStrings(pos++);
                // Stays null when the column record is missing. In that case
                // alterTableModelForDetailsTable flags the table's tab as one whose data could not
                // be recovered.
                String[] strColumnNames = null;

                // When the column record is absent, the else branch still advances pos by five.
                // The read position then lands on the next transaction, exactly as it does in the
                // normal path.
                if (strColumnData != null) {
                    //number of columns for change data
                    int numCols = strColumnData.length;
                    // Three fixed columns come before the data columns. For example, four data
                    // columns give seven names: URID, ACTION, ROW STATUS and then the four column
                    // names.
                    strColumnNames = new String[numCols + 3];
                    strColumnNames[0] = "URID";
                    strColumnNames[1] = "ACTION";
                    strColumnNames[2] = "ROW STATUS";

                    //copy column names
                    System.arraycopy(strColumnData, 0, strColumnNames, 3, numCols);

                    //set headings for pre and post change rows
                    strHeading = "PRE-CHANGE";

                    //update pos to jump over the header rows
                    pos = pos + 3;

                    //preparing pre-change column values
                    String[] strBeforeColumnData = new String[3 + numCols];
                    //set column values for pre-change row
                    strBeforeColumnData[0] = " ";
                    // The URID and action are left blank on the pre-change row. They appear only
                    // on the post-change row, which is added to the table first.
                    strBeforeColumnData[1] = " ";
                    strBeforeColumnData[2] = strHeading;

                    //if the action is insert fill the pre-change row with 
                    //  dashes because there was no prior data
                    if (strAction.charAt(0) == 'I') {
                        //move position out to account for the blank pre-change row
                        pos++;
                        // An insert has no earlier values, so its pre-change slot is skipped and
                        // the row is shown as dashes.
                        Arrays.fill(strBeforeColumnData, 3, strBeforeColumnData.length, "-");
                    } else {
                        //read before column data from file and then set it up
                        String[] strBefore2 = storage.readStrings(pos++);
                        // Copies all but the last stored string. A value record with numCols + 1
                        // strings therefore fills the numCols value slots exactly.
                        System.arraycopy(strBefore2, 0, strBeforeColumnData, 3,
                                (strBefore2.length - 1));
                    }

                    //save before values to transaction info
                    tRecord.setPreColumnValues(strBeforeColumnData);

                    //prepare post-change data
                    //set post change heading info
                    strHeading = "POST-CHANGE";
                    String[] strPostColumnData = new String[3 + numCols];

                    //set post-change column values
                    strPostColumnData[0] = urid;
                    strPostColumnData[1] = strAction;
                    strPostColumnData[2] = strHeading;

                    //if the action is delete fill the post change row with
                    //  dashes because the after info has been deleted
                    if (strAction.charAt(0) == 'D') {
                        //add an extra 1 so the blank back end row is skipped
                        pos++;
                        // A delete has no later values, so its post-change slot is skipped and the
                        // row is shown as dashes.
                        Arrays.fill(strPostColumnData, 3, strPostColumnData.length, "-");
                    } else {
                        String[] strAfter = storage.readStrings(pos++);
                        // As for the pre-change row, the last stored string of the record is not
                        // copied.
                        System.arraycopy(strAfter, 0, strPostColumnData, 3, (strAfter.length - 1));
                    }
                    
                    tRecord.setPostColumnValues(strPostColumnData);
                } else {
                    //correct position to skip the header rows
                    pos = pos + 3;
                    //correct position to skip the pre values
                    pos++;
                    //correct position to skip the post values
                    pos++;
                }
                tRecord.setColumnNames(strColumnNames);
                transactionDetails.addElement(tRecord);

                navigator.incrementProgressBar();
            }
            } finally {
                // Closing in finally releases the file on every exit path, including the early
                // return on interruption and an unknown-action exception.
                storage.close();
            }
        }
        /**
         * Splits the undo or redo script into blocks keyed per transaction and table, and stores
         * them in the navigator's hashSqlDetails. Undo is read when both kinds are requested. Each
         * line starting with " -- " begins a new block. The text gathered since the previous
         * header is stored under the previous key, and blocks with a repeated key are appended to
         * the existing text.
         */
        private void loadDetailsSql() {
            // When no SQL was requested, the existing SQL map is left untouched.
            if (!la.generateRedoSQL() && !la.generateUndoSQL()) return;
            String strPath = la.getWorkPath();
            String strFile;
            //open the appropriate sql file
            if (la.generateUndoSQL()) {
                strFile = strPath + File.separator + "undo.sql";
            } else {
                strFile = strPath + File.separator + "redo.sql";
            }
            // A missing file is logged and SQL loading is skipped. The run still finishes normally
            // and shows no SQL for any transaction.
            BufferedReader input;
            try {
                input = new BufferedReader(new FileReader(strFile));
            } catch (FileNotFoundException e) {
                Logger.getRootLogger().error("Unable to open SQL file: " + strFile,e);
                return;
            }

            try {
                String strBuffer = "";
                String strTable = "";
                String strTmp = "";
                String urid = "";
                
                //hashtable to hold the sql details
                navigator.hashSqlDetails.clear();
        
                // Runs on the worker thread and writes straight into the navigator's Hashtable.
                // The event thread later reads that map in createDetailsReportTables.
                while ((strBuffer = input.readLine()) != null) {
                    if (Thread.interrupted()) {
                        navigator.hashSqlDetails.clear();
                        return;
                    }
                    
                    String strPrefix;
                    // Lines shorter than four characters get a prefix of four blanks, which never
                    // equals the header marker, so they are treated as plain SQL text.
                    if (strBuffer.length() < 4)
                        strPrefix = "    ";
                    else
                        strPrefix = strBuffer.substring(0,4);
                    if (strPrefix.equals(" -- ")) {
                        // The key is empty before the first header, so nothing is stored yet.
                        // Lines read before the first header are not discarded: they stay in
                        // strTmp and are stored with the first block.
                        if (urid.length()>0) {
                            //if there is an entry in the hashtable already then append
                            //  this string to it and update the hashtable
                            String strValue = (String)navigator.hashSqlDetails.get(urid);
                            if (strValue != null) {
                            	strValue = strValue + strTmp;
                            } else {
                                strValue = strTmp;
                            }

                            navigator.hashSqlDetails.put(urid, strValue);
                            strTmp = "";
                        }


                        // The header is right-trimmed and split on single spaces. The key is built
                        // from two of its tokens, and which two depends on how many tokens the
                        // header has.
                        String[] token = StringUtil.splitString(" ",StringUtil.rTrim(strBuffer));
                        // A header with more than eight tokens uses tokens 8 and 5; any shorter
                        // header uses tokens 7 and 4. The concatenation must equal the key that
                        // createDetailsReportTables builds as column 0 + column 6 + "." + column
                        // 7.
                        if (token.length > 8) {
                            urid = token[8] + token[5];
                        } else {
                            urid = token[7] + token[4];
                        }

                        // One tick per SQL block. This is the second half of the progress range
                        // reserved in loadDetails.
                        navigator.incrementProgressBar();
                    }
                    // The header line itself is appended after the key is chosen, so each stored
                    // block starts with its own header line. runSQL later skips those header
                    // lines.
                    strTmp = strTmp + strBuffer + "\n";
                }
        
                // Stores the block still pending when the file ends. Without this step, the SQL of
                // the last transaction in the file would be lost.
                if (urid.length()>0) {
                    String strValue = (String)navigator.hashSqlDetails.get(urid);
                    //if there is an entry already then append this string to it and
                    //  update the hashtable
                    if (strValue != null) {
                        strValue = strValue + strTmp;
                    } else {
                        strValue = strTmp;
                    }
                    
                    navigator.hashSqlDetails.put(urid, strValue);
                    strTmp = "";
                }
                input.close();
            }catch( IOException e) {
                Logger.getRootLogger().error("Unable to read SQL file: " + strFile,e);
                return;
            } finally {
                try {
                    input.close();
                } catch (IOException e) {
                    Logger.getRootLogger().warn(e);
                }
            }
        }

    }
	/**
	 * Analyzer shared by both dialogs. createTransactionSummary sets its section filters, and
	 * runDetailsReport sets its detail, SQL and backup options just before starting a run.
	 */
	private LogAnalyzer la;
	/**
	 * Null until the first detail run. mouseClicked checks isAlive so a second run is not started
	 * while one is in progress, and stopDetailsThread interrupts it.
	 */
	private LogAnalyzerThread logAnalyzerThread = null;
	private DB2LA objDB2LA;
	/**
	 * The current "csnames" record. createSummaryReport sets it before each call to updateTotals,
	 * which reads its fields directly.
	 */
	private String[] strRecord = null;
	/**
	 * Maps a partition group name to an int[3] of {updates, inserts, deletes}. The tablespace map
	 * uses the same layout, and the table map uses "owner.name" keys.
	 */
	private Hashtable hashNodeGroups = new Hashtable();
	private Hashtable hashTablespaces = new Hashtable();
	private Hashtable hashTables = new Hashtable();
	/**
	 * Scratch reference used by updateTotals and getReportTable. It points at whichever counter
	 * array was last looked up.
	 */
	private int[] iTotals;
	/**
	 * Overall counts in the order {updates, inserts, deletes}, shown by the Totals section.
	 */
	private int[] iGrandTotals = new int[3];
	private String[] strGrandTotals = { "Updates", "Inserts", "Deletes" };
	private String strSummaryPage, strTransactionsPage;
	/**
	 * Details published by logAnalyzerFinished. An empty vector means no details are loaded, which
	 * enables a double-click run and makes list selection changes do nothing.
	 */
	private Vector vctTransactionDetails = new Vector();
	/**
	 * Maps a key built as URID + authid + "." + table (the names of the transaction columns used)
	 * to the SQL text for that transaction on that table. It is filled by the worker thread and
	 * cleared whenever a new transaction list or an analysis error occurs.
	 */
	private Hashtable hashSqlDetails = new Hashtable();
	private boolean bShowingDetails = false;
	/**
	 * Pairs of option flags and values (-N, -t, -o, -n, -a) that describe the chosen section. The
	 * list is rebuilt on each call to createTransactionSummary.
	 */
	private Vector vctDetailReportFilters = new Vector();

	private JTree treeReportSections;
	private JTable tableReportSummary;
	/**
	 * The tree section the report is showing ("Totals", "Partition Groups", "Tablespaces" or
	 * "Tables"). createTransactionSummary uses it to decide how to filter the records.
	 */
	private String strReportSection;
	private JDialog dlgTransactions;
    private JPanel panelTransactions;
	private JTable tableTransactions;
	private JTable tableDetails;
	private JTabbedPane detailsTabbedPane;
	private JTextArea txtSql;
	private JButton btnRunSql, btnCopySql, btnSaveSql, btnSelectURID;
	private JLabel lblStatus = new JLabel(" ");
	/**
	 * A single progress bar that is added to every button panel. Because a Swing component has
	 * only one parent, it ends up in the most recently built panel.
	 */
	private JProgressBar progressBar = new JProgressBar();
    private boolean forURID;

    /**
     * The db2la executable path: the bin folder under the install directory.
     */
    private static String DB2LA_EXE = Application.INSTALL_DIR + File.separator + "bin" +
										    File.separator + "db2la";
    private JButton btnColFilters; 
    private ColumnFiltersDlg colFiltersDlg;
    private JButton btnBackupLocations;
    private BackupLocationsDlg backupLocationsDlg;
    /**
     * Backup directories, which start empty. The first opening of the backup locations dialog
     * fills them from the database history, and they are passed to the analyzer on every detail
     * run.
     */
    private Set backupLocations = new HashSet();
    /**
     * Column filter chosen in the column filter dialog. Both this and the value below are reset to
     * null at the start of each detail run, and the filter is applied only when both are set.
     */
    private String columnName;
    private String columnValue;
    private DB2LADialog db2laDialog;
    
	public JDialog getDlgTransactions() {
		return dlgTransactions;
	}
	
    /**
     * Used when the owner is the main frame. Because the dialog is modal, setupDB2LA's setVisible
     * call blocks until the report is closed.
     */
    public LogReportNavigator(
		LogAnalyzer la,
		DB2LA objDB2LA,
		boolean bShowPartitionGroups,
		DB2LAFrame parentFrame) {
			super(parentFrame, "Log Analysis Report", true);
			this.la = la;
			this.objDB2LA = objDB2LA;

			setupDB2LA(bShowPartitionGroups, objDB2LA);  
	}
	
    public LogReportNavigator(
			LogAnalyzer la,
			DB2LA objDB2LA,
			boolean bShowPartitionGroups,
			DB2LADialog parentDialog) {
				// Used when the owner is another dialog. Type 2 builds the report without showing
				// it and builds the transaction list for the object named in that dialog straight
				// away. Type 1 behaves like the frame constructor, and any other type builds
				// nothing.
				super(parentDialog, "Log Analysis Report", true);
				this.la = la;
				this.objDB2LA = objDB2LA;
				// type 2: opened from the URID finder dialog
				if(objDB2LA.getDB2LAType() == 2) {
					this.db2laDialog = parentDialog;
					// In this mode the summary table is never created, because setupDB2LA, which
					// creates it, is not called.
					createTree();
					createSplitPane();
					JPanel pnl = createButtonPanel(getContentPane());
					addButton(pnl, "Close","Close");
					addWindowListener(this);
					addKeyListener(this);
					try {
						UIManager.setLookAndFeel( UIManager.getSystemLookAndFeelClassName() );
						SwingUtilities.updateComponentTreeUI(this);
					} catch (Exception e) {
						Logger.getRootLogger().error("Error loading L&F",e);
					}
					init2();
					String strOwner = objDB2LA.getLblObjectOwner().getText();
					String strObject = objDB2LA.getLblObjectName().getText();
					String key = null;
					int iObjectType = objDB2LA.getObjectType();
					// Object type 1 selects a table by "owner.name", and type 0 selects a
					// tablespace by name. Type -1 selects Totals with a null key;
					// createTransactionSummary then keeps every transaction, because its
					// per-action Totals filter is skipped for type 2.
					if(iObjectType == 1) {
						key = strOwner + "." + strObject;
				        strReportSection = "Tables";
					}
					else {
						if(iObjectType == 0) {
							key = strObject;
	                        strReportSection = "Tablespaces";
						}
						else {
							if(iObjectType == -1) {
	                            strReportSection = "Totals";
							}
						}
					}
					// In type 2 this builds the transactions dialog but does not show it. The
					// owner dialog reads the chosen row through getTableTransactions.
					createTransactionSummary(key);
				}
				else {
					if(objDB2LA.getDB2LAType() == 1) {
						setupDB2LA(bShowPartitionGroups, objDB2LA);
					}
				}
	}
	/**
	 * The filter description panel is shown only outside type 2. The summary counts are always
	 * computed here, before any tree selection asks for them.
	 */
	private void init2() {
        if (objDB2LA.getDB2LAType() != 2)	{
			String[] strFilters = createFilterList();
			getContentPane().add(createDescriptionPanel(strFilters), BorderLayout.NORTH);
        }
		createSummaryReport();
	}

	/**
	 * The summary table must exist before createSplitPane wraps it. The look and feel is applied
	 * after all components are added so that they are restyled. setVisible comes last because it
	 * blocks on this modal dialog.
	 */
	private void setupDB2LA(boolean bShowPartitionGroups, DB2LA objDB2LA) {
		setTitle(DB2LA.getResourceStrings().getString("GeneralReportTitle"));
		getContentPane().setLayout(new BorderLayout (5, 5));
		setSize (640, 480);

		tableReportSummary = new JTable();
		tableReportSummary.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		tableReportSummary.addMouseListener(this);
		tableReportSummary.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        
		createTree();
		createSplitPane();

		JPanel pnl = createButtonPanel(getContentPane());
		addButton(pnl, "Close","Close");
		addWindowListener(this);
		addKeyListener(this);
		try {
			UIManager.setLookAndFeel( UIManager.getSystemLookAndFeelClassName() );
			SwingUtilities.updateComponentTreeUI(this);
		} catch (Exception e) {
			Logger.getRootLogger().error("Error loading L&F",e);
		}
		init2();
		DB2LA.centerWindow(this);
		setVisible(true);
	}

    /**
     * The node user objects are the exact section strings compared in the tree's valueChanged,
     * getReportTable and createTransactionSummary. Selecting the root shows an empty table.
     */
    private void createTree() {
        DefaultMutableTreeNode top =
            new DefaultMutableTreeNode("Report Sections");
        DefaultMutableTreeNode branch1 = new DefaultMutableTreeNode("Totals");
        DefaultMutableTreeNode branch2 = new DefaultMutableTreeNode("Partition Groups");
        DefaultMutableTreeNode branch3 = new DefaultMutableTreeNode("Tablespaces");
        DefaultMutableTreeNode branch4 = new DefaultMutableTreeNode("Tables");
        branch1.setUserObject("Totals");
        top.add(branch1);
        branch2.setUserObject("Partition Groups");
        top.add(branch2);
        branch3.setUserObject("Tablespaces");
        top.add(branch3);
        branch4.setUserObject("Tables");
        top.add(branch4);

        DefaultTreeModel treeModel = new DefaultTreeModel(top);
        treeReportSections = new JTree(treeModel);
        treeReportSections.addTreeSelectionListener(this);
    }
    
    public JTable getTableTransactions(){
    	return tableTransactions;
    }

	/**
	 * Dispatches on the action commands assigned in addButton and runDetailsReport. "CloseTran"
	 * interrupts any running analysis before the transactions dialog is disposed. "Select URID"
	 * accepts exactly one selected row: it marks the choice on the owner dialog and hides that
	 * dialog.
	 */
	public void actionPerformed(ActionEvent e) {
		String strLabel = e.getActionCommand();
		if (strLabel.equals("Close")) {
			setVisible(false);
			dispose();
		} else if (strLabel.equals("CloseTran")) {
			stopDetailsThread();
			dlgTransactions.setVisible(false);
			dlgTransactions.dispose();
        } else if (strLabel.equals("RunSQL")) {
        	runSQL();
        } else if (strLabel.equals("CopySQL")) {
            copySQL();
        } else if (strLabel.equals("SaveSQL")) {
        	saveSQL();
        } else if (strLabel.equals("Select URID")) {
        	if (tableTransactions.getSelectedRow() == -1)
        		JOptionPane.showMessageDialog(this, "You must select a row to proceed.", "URID finder", JOptionPane.INFORMATION_MESSAGE);
        	else if (tableTransactions.getSelectedRowCount() > 1)
        		JOptionPane.showMessageDialog(this, "You must select only one URID to proceed.", "URID finder", JOptionPane.INFORMATION_MESSAGE);
        	else {
        		db2laDialog.setSelectURIDPressed(true);
        		db2laDialog.setVisible(false);
        	}
        } else if (strLabel.equals("ColFilters")) {
        	showColFiltersDlg();
        }
        else if (strLabel.equals("BackupLocations")) {
        	showBackupLocationsDlg();
        }
	}
    
    /**
     * Executes the SQL tab's text one statement at a time on the report's connection. Lines
     * starting with " -- " are skipped. Other lines are trimmed and joined with spaces until a
     * line ends with ";". A line that is exactly "COMMIT;" commits instead of being executed.
     * Returns false only when the user does not pick OK.
     */
    private boolean runSQL() {
		RunSql rs = new RunSql();
		rs.setSqlConnection(objDB2LA.getConnection());
		int iResult, iNumStatements = 0;
		String strTmp = "";
		String[] strSql = new String[1];
		strSql[0] = "";
		String[] lines = StringUtil.splitString("\n", txtSql.getText());
		String strBuffer = "";

		Object [] arrMessage = new Object [1];
		arrMessage[0] = "Run the SQL for this transaction?";

		Object [] arrOptions = new Object [2];
		arrOptions[0] = "OK";
		arrOptions[1] = "Cancel";

		// The dialog returns the index of the chosen option. Cancel is index 1, equal to
		// NO_OPTION. Closing the window returns CLOSED_OPTION (-1), which is treated like
		// Cancel.
		iResult = JOptionPane.showOptionDialog	(dlgTransactions,
													arrMessage,
													"Run SQL",
													JOptionPane.DEFAULT_OPTION,
													JOptionPane.QUESTION_MESSAGE,
													null, arrOptions, arrOptions[0]);

   	   	// If the user has selected cancel then return
   	    if (iResult != 0) return false;

		// For example, the lines "UPDATE T", "SET C = 1;" and "COMMIT;" run one statement, "UPDATE
		// T SET C = 1; ", then commit and report 1 statement. Text after the last semicolon is
		// never run.
		Iterator iter = Arrays.asList(lines).iterator();
		while (iter.hasNext()) {
			strBuffer = iter.next().toString();
			if (!strBuffer.startsWith(" -- ")) {
				strBuffer = strBuffer.trim();
				if (strBuffer.endsWith(";")) {
					if (strBuffer.equals("COMMIT;")) {
						rs.commitSql();
					} else {
						strTmp = strTmp + strBuffer + " ";
						strSql[0] = strTmp;
						rs.setSql(strSql);
						rs.executeSql(true);
						strTmp = "";
						++iNumStatements;
					}
				} else {
					strTmp = strTmp + strBuffer + " ";
				}
			}
		}
		// The connection is detached from RunSql once every line has been processed.
		rs.setSqlConnection(null);
		JOptionPane.showConfirmDialog(dlgTransactions, iNumStatements + " SQL statements processed.",
					 "Run SQL", JOptionPane.DEFAULT_OPTION);
		return true;
    }
    
    /**
     * Copies the whole SQL tab, headers included, to the system clipboard. Any failure is logged
     * and returns false without a message to the user.
     */
    private boolean copySQL() {
	    try {
		    Clipboard clipboard = getToolkit().getSystemClipboard();
		    StringSelection ss = new StringSelection(txtSql.getText());
		    clipboard.setContents(ss,ss);
			JOptionPane.showConfirmDialog(dlgTransactions, " SQL copied to clipboard.",
					 								 	  			"Copy SQL", JOptionPane.DEFAULT_OPTION);
	    	return true;
	    } catch (Exception e) {
	    	Logger.getRootLogger().error("Error copying SQL to clipboard",e);
	    	return false;
	    }
    }
    /**
     * Writes the SQL tab text with platform line separators. StringTokenizer returns no empty
     * tokens, so blank lines are dropped. An IOException is printed and shown to the user, and the
     * method returns true either way.
     */
    private boolean saveSQL() {
        JFileChooser jFileChooser1 = new JFileChooser();
        String strTmp = null;
        FileWriter out = null;
        FileReader in = null;
        String strFile, strText = "";
        StringTokenizer st;
        File file1 = null;
        BufferedReader bufferedreader = null;
        String strSep = System.getProperty("line.separator");
        if (jFileChooser1.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
        	// Get the file selected by the user to save the SQL
        	strFile = jFileChooser1.getSelectedFile().getPath();
        	try {
                st = new StringTokenizer(txtSql.getText(), "\n");
                while (st.hasMoreTokens()) {
                    strTmp = st.nextToken();
                    strText = strText + strTmp + strSep;
                }
                // FileWriter replaces any existing file at the chosen path and writes in the
                // platform default encoding.
                out = new FileWriter(strFile);
                out.write(strText);
                strText = null;
                out.close();
                out = null;
            } catch (IOException e) {
                System.out.println("IO error: " + e);
                JOptionPane.showMessageDialog(dlgTransactions, "Unable to save SQL: " + e.getMessage(),
                        "Save SQL", JOptionPane.ERROR_MESSAGE);
            } finally {
                if (out != null) {
                    try { out.close(); } catch (IOException e) {}
                }
            	in = null; out = null; file1 = null; bufferedreader = null;
        	}
        }
    	return true;
    }

	/**
	 * Asks for the detail options and starts an analysis run for the double-clicked row. Selection
	 * is switched to multiple intervals so that, once details are loaded, several transactions can
	 * be shown together through valueChanged. A new column filter dialog is created and the filter
	 * cleared on every run, so filters do not carry over between runs.
	 */
	private void runDetailsReport(int selectedRow) {
		tableTransactions.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		tableTransactions.setRowSelectionInterval(selectedRow,selectedRow);
        
  	    colFiltersDlg = null;
  	    colFiltersDlg = new ColumnFiltersDlg(dlgTransactions);
        columnName = null;
        columnValue = null;
        
		JRadioButton jrbNoSQL = new JRadioButton("Do Not Generate SQL",true);
		JRadioButton jrbUndo = new JRadioButton("Generate Undo SQL",false);
		JRadioButton jrbRedo = new JRadioButton("Generate Redo SQL",false);
		ButtonGroup groupSqlGen = new ButtonGroup();
		groupSqlGen.add(jrbNoSQL);
        // Outside type 2 the undo option is neither grouped nor shown, so it stays unselected
        // there and only redo SQL can be requested.
        if (objDB2LA.getDB2LAType() != 2) groupSqlGen.add(jrbUndo);
		groupSqlGen.add(jrbRedo);
        
        JLabel jlblColFilters = new JLabel("Set column filters:   ");
        JLabel jlblBackupLocations = new JLabel("Set backup locations: ");
        btnColFilters = new JButton("...");
		btnColFilters.setActionCommand("ColFilters");
		btnColFilters.addActionListener(this);
        btnBackupLocations = new JButton("...");
        btnBackupLocations.setActionCommand("BackupLocations");
        btnBackupLocations.addActionListener(this);
        
        JPanel panelSqlGen = new JPanel();
        panelSqlGen.setLayout(new BoxLayout(panelSqlGen, BoxLayout.Y_AXIS));
		panelSqlGen.add(Box.createRigidArea(new Dimension(10, 0)));
        panelSqlGen.setBorder(new TitledBorder("SQL Generation"));
        panelSqlGen.add(jrbNoSQL);
        if (objDB2LA.getDB2LAType() != 2) panelSqlGen.add(jrbUndo);
		panelSqlGen.add(jrbRedo);
        
        JPanel panelColFilters = new JPanel();
        JPanel panelBackupLocations = new JPanel();
        JPanel panelFilters = new JPanel();
        panelFilters.add(jlblColFilters);
        panelFilters.add(btnColFilters);
        panelFilters.add(new JLabel("     "));
        panelFilters.add(jlblBackupLocations);
        panelFilters.add(btnBackupLocations);

        JPanel panelPerformance = new JPanel();
        panelPerformance.setLayout(new BoxLayout(panelPerformance, BoxLayout.Y_AXIS));
        panelPerformance.add(Box.createRigidArea(new Dimension(20, 0)));
        panelPerformance.setBorder(new TitledBorder("Detail and SQL generation performance options"));
        JCheckBox jckNoBackups = new JCheckBox("Do not use backup image for tables with data capture off", false);
        JCheckBox jckNoPages = new JCheckBox("Do not use database page files for tables with data capture off", false);
        panelPerformance.add(jckNoBackups);
        panelPerformance.add(jckNoPages);

        Object [] arrMessage = new Object [4];
		arrMessage[0] = panelSqlGen;
        arrMessage[1] = panelPerformance;
        arrMessage[2] = panelFilters;
		arrMessage[3] = "                                Create transaction details?";
		
		Object [] arrOptions = new Object [2];
		arrOptions[0] = "Ok";
		arrOptions[1] = "Cancel";

	   	int iResult = JOptionPane.showOptionDialog(dlgTransactions,
												   arrMessage,
												   "Create Details",
												   JOptionPane.DEFAULT_OPTION,
												   JOptionPane.QUESTION_MESSAGE,
												   null, arrOptions, arrOptions[0]);

	   	// If the user has selected cancel then return
   	    if (iResult == JOptionPane.NO_OPTION) return;

		// The analyzer is configured only after the options dialog returns. The radio buttons,
		// checkboxes and the filter fields set through the "..." buttons are read at this point.
		la.setDetail(true);
        
        if (columnName != null && columnValue != null) {
        	la.setColumnFilter(columnName, columnValue);
        } else {
        	la.setColumnFilter(null, null);
        }
        
        // Every stored location is passed on each run, whether it came from auto-detection or from
        // the user's edits.
        if (!backupLocations.isEmpty()) {
            Iterator iter = backupLocations.iterator();
            while (iter.hasNext()) {
                la.addBackupBasePath((String)iter.next());
            }
        }

		la.setUndo(jrbUndo.isSelected());
		la.setRedo(jrbRedo.isSelected());
        la.setNeverAccessBackups(jckNoBackups.isSelected());
        la.setNeverAccessPageFiles(jckNoPages.isSelected());
		
        Logger.getRootLogger().info(la);

		// The wait cursor set below is reset by logAnalyzerFinished or logAnalyzerException,
		// whichever the thread ends with.
		logAnalyzerThread = new LogAnalyzerThread(this, la);
		logAnalyzerThread.start();

		dlgTransactions.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	}

    /**
     * The column name is trimmed and upper-cased, while the value is only trimmed. The pair is
     * kept only when the dialog reports that it was accepted.
     */
    public void showColFiltersDlg() {
        // Use the column/value pair chosen in the dlg
        if(colFiltersDlg.showDialog(btnColFilters.getLocationOnScreen())){
            columnName = colFiltersDlg.getTxtColumnName().getText().trim().toUpperCase();
            columnValue = colFiltersDlg.getTxtColumnValue().getText().trim();
        }
    }
    
    /**
     * The dialog is created once and then reused with its list cleared. When no locations are
     * known yet, they are detected from the database history. A SQLException there is ignored,
     * which leaves the list empty. The edited list is kept only when the dialog is accepted.
     */
    public void showBackupLocationsDlg() {
        if (backupLocationsDlg == null) {
            backupLocationsDlg = new BackupLocationsDlg(dlgTransactions);
        } else {
            backupLocationsDlg.clearListDirs();
        }
        if (backupLocations.isEmpty()) {
            // Get the auto detected paths
            try {
                backupLocations = HistoryFile.getBackupDiskLocations(la.getDatabase());
                backupLocationsDlg.setListDirs(backupLocations);
            } catch (SQLException sqle) {}
        } else {
            backupLocationsDlg.setListDirs(backupLocations);
        }
        if (backupLocationsDlg.showDialog(btnBackupLocations.getLocationOnScreen())) {
            backupLocations = backupLocationsDlg.getListDirs();
        }

        
    }

	/**
	 * Called from the worker thread, so all changes to the bar are posted to the event thread. max
	 * is final so that the posted Runnable can capture it.
	 */
	public void initializeProgressBar(final int max) {
        SwingUtilities.invokeLater( new Runnable() {
            public void run() {
		  		progressBar.setVisible(true);
		  		progressBar.setMinimum(0);
				progressBar.setMaximum(max);
				progressBar.setValue(0);
				progressBar.setString("Creating details");
				progressBar.setStringPainted(true);
            }
        });
	}

	/**
	 * Each posted increment reads the bar's value when it runs. Increments are applied one by one
	 * in posting order, even when many are queued.
	 */
	public void incrementProgressBar() {
        SwingUtilities.invokeLater( new Runnable() {
            public void run() {
		  	  progressBar.setValue(progressBar.getValue() + 1);
            }
        });
    }


    /**
     * Publishes the worker's vector on the event thread, then shows the details of the currently
     * selected row, or of row 0 if nothing is selected. Model columns 0 and 4 to 7 are converted
     * to view indexes, so column reordering by the user does not change which values are read.
     */
    protected void logAnalyzerFinished(Vector transactionDetails) {
        final Vector copyInVector = transactionDetails;
        SwingUtilities.invokeLater( new Runnable() {
            public void run() {
                vctTransactionDetails = copyInVector;

                progressBar.setVisible(false);

                String[] arrCol0 = new String[1];
                String[] arrCol4 = new String[1];
                String[] arrCol5 = new String[1];
                String[] arrCol6 = new String[1];
                String[] arrCol7 = new String[1];

                int selectedRow = tableTransactions.getSelectedRow();
                //If no row is selected, just select the first one
                if(selectedRow == -1){
                    tableTransactions.setRowSelectionInterval(0,0);
                    selectedRow = 0;
                }
                arrCol0[0] = (String)tableTransactions.getValueAt(selectedRow, tableTransactions.convertColumnIndexToView(0));
                arrCol4[0] = (String)tableTransactions.getValueAt(selectedRow, tableTransactions.convertColumnIndexToView(4));
                arrCol5[0] = (String)tableTransactions.getValueAt(selectedRow, tableTransactions.convertColumnIndexToView(5));
                arrCol6[0] = (String)tableTransactions.getValueAt(selectedRow, tableTransactions.convertColumnIndexToView(6));
                arrCol7[0] = (String)tableTransactions.getValueAt(selectedRow, tableTransactions.convertColumnIndexToView(7));

                createDetailsReportTables(arrCol0,arrCol4,arrCol5,arrCol6,arrCol7);

                dlgTransactions.setCursor(Cursor.getDefaultCursor());
            }
        });
	}

    /**
     * Clears any published details and SQL, so a later double-click can start a new run. The
     * message goes in a read-only, label-styled text area so that long messages wrap inside a
     * scroll pane.
     */
    protected void logAnalyzerException(LogAnalyzer la, final Exception ex) {
        final LogAnalyzer copyInLa = la;
        SwingUtilities.invokeLater( new Runnable() {
            public void run() {
                vctTransactionDetails.removeAllElements();
                hashSqlDetails.clear();

                Logger.getRootLogger().error(copyInLa,ex);

                JTextArea label = new JTextArea(ex.getMessage(),3,80);
                label.setLineWrap(true);
                label.setWrapStyleWord(true);
                label.setEditable(false);
                label.setBackground((Color)UIManager.get("Label.background"));
                label.setForeground((Color)UIManager.get("Label.foreground"));
                label.setFont((Font)UIManager.get("Label.font"));

                JOptionPane.showMessageDialog(dlgTransactions,
                        new JScrollPane(label),
                        "Log Analysis Error",
                        JOptionPane.ERROR_MESSAGE);

                progressBar.setVisible(false);
                dlgTransactions.setCursor(Cursor.getDefaultCursor());
            }
        });
    }

	private void stopDetailsThread() {
			if (logAnalyzerThread != null)
				logAnalyzerThread.interrupt();
	}

	/**
	 * The five arrays run in parallel, with one entry per selected transaction row. The tabs from
	 * the previous call are replaced by one tab per table name, followed by an Undo SQL or Redo
	 * SQL tab when SQL was requested. The SQL of all selected rows is joined in row order.
	 */
	private void createDetailsReportTables(String[] arrCol0, String[] arrCol4, String[] arrCol5,
											String[] arrCol6, String[] arrCol7) {
		Vector vImage;
		DetailsTableModel tableModel = null;
		String strTabName, strSql;
		JScrollPane jspPane = null;
        
        Vector vctTabs = findVectorsForDetailsTabs(arrCol0,arrCol4,arrCol5,arrCol6,arrCol7);
        
        final int NUM_TABS = vctTabs.size();
        
        // temp text area to display on the no changes tabs
        JTextArea noChangesInfoTextArea = new JTextArea("UNABLE TO RECOVER DATA DETAILS",14,80);

        // The tabbed pane is reused. It is taken out of the panel here and added back below, so it
        // always sits after the transactions table.
        if (detailsTabbedPane == null)
            detailsTabbedPane = new JTabbedPane();
        else {
            detailsTabbedPane.removeAll();
            panelTransactions.remove(detailsTabbedPane);
        }

        // Each tab vector holds: [0] "TRUE" when some matching transaction had no column names;
        // [1] the table name; [2] a scroll pane, or null; [3] a DetailsTableModel, or null.
        for (int i = 0; i < NUM_TABS; i++) {
            vImage = (Vector)vctTabs.get(i);
            strTabName = (String)vImage.get(1);
            tableModel = (DetailsTableModel)vImage.get(3);
            // A null model means no loaded transaction matched this row with column data. The tab
            // then shows only a notice text area.
            if (tableModel != null) {
                jspPane = (JScrollPane)vImage.get(2);
                jspPane.getViewport().setBackground(Color.white);
			    // Tabs flagged "TRUE" show the table under a note instead of on their own.
			    if(!vImage.get(0).equals("TRUE"))
                    detailsTabbedPane.add(strTabName + " Details", jspPane);
			    else {
				    JLabel updateTabDesc = new JLabel("NOTE: UNABLE TO RECOVER DATA DETAILS FOR UPDATE TRANSACTIONS");
				    JPanel updateTab = new JPanel();
				    updateTab.setBackground(Color.white);
				    updateTab.setLayout(new BoxLayout(updateTab, BoxLayout.Y_AXIS));
				    updateTab.add(updateTabDesc);
				    updateTab.add(jspPane);
				    detailsTabbedPane.add(strTabName + " Details", updateTab);
			    }
            } else {
                noChangesInfoTextArea = new JTextArea("UNABLE TO RECOVER DATA DETAILS",14,80);
                detailsTabbedPane.add(strTabName + " Details", noChangesInfoTextArea);
            }
        }

        //An SQL tab needs to be added if they want redo or undo sql generated
			if(la.generateRedoSQL() || la.generateUndoSQL()) {
				//Begin SQL tab code
				JPanel sqlPanel = new JPanel();
				// A new text area is made on each call. runSQL, copySQL and saveSQL read whichever
				// area is current.
				txtSql = new JTextArea("", 20, 80);

				JScrollPane textPanel = new JScrollPane();
				textPanel.getViewport().setBackground(Color.white);
				textPanel.getViewport().add(txtSql);

				// add the SQL tab to the details tabs
				if (la.generateUndoSQL())
					detailsTabbedPane.add("Undo SQL",textPanel);
				else
					detailsTabbedPane.add("Redo SQL", textPanel);

				//end sql tab creation
			}

        panelTransactions.add(detailsTabbedPane);

        if (la.generateRedoSQL() || la.generateUndoSQL()) {
            strSql = null;

            // Builds each lookup key as column 0 + column 6 + "." + column 7. For example, values
            // "A", "B" and "C" give the key "AB.C". Rows with no stored SQL are skipped.
            for (int i = 0; i < arrCol0.length; i++) {
                String strPart = (String)hashSqlDetails
                        .get(arrCol0[i] + arrCol6[i] + "." + arrCol7[i]);
                if (strPart != null) {
                    strSql = (strSql == null) ? strPart : strSql + strPart;
                }
            }

			if (strSql != null) {
				txtSql.setText(strSql);
                
                // The Run, Copy and Save SQL buttons exist only outside type 2, where
                // createTransactionSummary creates them.
                if (objDB2LA.getDB2LAType() != 2) {
                    btnRunSql.setVisible(true);
                    btnCopySql.setVisible(true);
                    btnSaveSql.setVisible(true);
                }
			} else {
				txtSql.setText("No SQL found for this transaction.");
                
                if (objDB2LA.getDB2LAType() != 2) {
                    btnRunSql.setVisible(false);
                    btnCopySql.setVisible(false);
                    btnSaveSql.setVisible(false);
                }
			}
			// Setting the text would otherwise leave the caret, and so the view, at the end of the
			// script.
			txtSql.setCaretPosition(0);  //Scroll to the top.
		}
	}

    /**
     * Groups the selected rows by table name (column 7), one tab vector per name. For example,
     * rows for T1, T2 and T1 give two tabs, and the T1 model holds the rows of both T1
     * transactions.
     */
    private Vector findVectorsForDetailsTabs(String[] arrCol0, String[] arrCol4,
            String[] arrCol5, String[] arrCol6, String[] arrCol7) {
        int iNum = 0;
        boolean bFound;
        Vector vctTabs = new Vector();
        Vector vctCurrVector;
        String strCurrTableName;
        DetailsTableModel tableModel = null;
        JScrollPane jspPane = null;

        for (int i = 0; i < arrCol7.length; i++) {
            bFound = false;

            for (int j = 0; j < vctTabs.size(); j++) {
                vctCurrVector = (Vector)vctTabs.get(j);
                strCurrTableName = (String)vctCurrVector.get(1);

                if (arrCol7[i].equals(strCurrTableName)) {
                    bFound = true;
                    tableModel = (DetailsTableModel)vctCurrVector.get(3);
                    tableModel = alterTableModelForDetailsTable(arrCol0[i],
                            arrCol4[i], arrCol5[i], arrCol6[i], arrCol7[i], tableModel,
                            vctCurrVector);

                    jspPane = (JScrollPane)vctCurrVector.get(2);

                    // The first row for this table may have produced no model. The table and
                    // scroll pane are then created the first time a later row does produce one.
                    if (tableModel != null && jspPane == null) {
                        JTable table = new JTable();
                        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
                        table.setModel(tableModel);
                        TableUtils.setPreferredCellSizes(table, true, false,
                                false);
                        vctCurrVector.set(2, new JScrollPane(table));
                    }

                    // alter the model in the floor vector in this instance
                    vctCurrVector.set(3, tableModel);

                    //replace the vector inside this floor vector
                    vctTabs.set(j, vctCurrVector);

                    break;
                }
            }

            if (!bFound) {
                vctCurrVector = new Vector(4);
                // Slot 0 is filled before the call because alterTableModelForDetailsTable may set
                // index 0, which Vector.set allows only on an existing element.
                vctCurrVector.add(new String(""));
                tableModel = alterTableModelForDetailsTable(arrCol0[i],
                                        arrCol4[i], arrCol5[i], arrCol6[i], arrCol7[i],
                                        null, vctCurrVector);
                jspPane = null;
                if (tableModel != null) {
                                JTable table = new JTable();
                                table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
                                table.setModel(tableModel);
                                TableUtils.setPreferredCellSizes(table, true, false,
                                                false);
                                jspPane = new JScrollPane(table);
                            }
                            
                // The order of these adds fixes indexes 1, 2 and 3, which the code above reads by
                // position.
                vctCurrVector.add(arrCol7[i]);
                vctCurrVector.add(jspPane);
                vctCurrVector.add(tableModel);
                vctTabs.add(vctCurrVector);

            } //end if
        } //end for

        return vctTabs;
    }

	/**
	 * Scans every loaded transaction for those matching all five identifiers. Each match with
	 * column names adds its post-change row and then its pre-change row. The model is created from
	 * the first match's column names. A match without column names flags the tab vector instead.
	 * Returns null when no match had columns and no model was passed in.
	 */
	private DetailsTableModel alterTableModelForDetailsTable(String strURID,
																String strLSN,
																String strOwner,
																String strAuthid,
																String strTabName,
																DetailsTableModel tableModel,
																Vector vImage)
	{
		TransactionDetails tRecord;
		String[] strData;
		String[] strColNames;

		boolean bFound = false;
		int iNumVectors = vctTransactionDetails.size();
		for (int i = 0; i<iNumVectors; i++) {
		    tRecord = (TransactionDetails)vctTransactionDetails.elementAt(i);
		    strData = tRecord.getTransactionInfo();
		    // Indexes 3 to 7 are the fields that loadDetails placed in the transaction info.
		    if (strData[3].equals(strURID) &&
		    	strData[4].equals(strLSN) &&
		    	strData[5].equals(strOwner) &&
		    	strData[6].equals(strAuthid) &&
		    	strData[7].equals(strTabName)) {
			    strColNames = (String[])tRecord.getColumnNames();
			    if (strColNames != null) {
				    if (tableModel == null)
				    	tableModel = new DetailsTableModel(strColNames);
	    		    // The post-change row is added first because it carries the URID and action.
	    		    // The pre-change row below it has blanks in those columns.
	    		    tableModel.addRow((String[])tRecord.getPostColumnValues());
    			    tableModel.addRow((String[])tRecord.getPreColumnValues());
			    } else {
			    	vImage.set(0,new String("TRUE"));
			    }
			}
		}

	    return tableModel;
	}


	/**
	 * Closing the window disposes the dialog the same way as the Close button.
	 */
	public void windowClosing(WindowEvent we) {
		setVisible(false);
		dispose();
	}
	public void windowClosed(WindowEvent we) {}
	public void windowDeiconified(WindowEvent e) {}
	public void windowIconified(WindowEvent wv) {}
	public void windowOpened(WindowEvent wd) {}
	public void windowActivated(WindowEvent we) {}
	public void windowDeactivated(WindowEvent e) {}

	public void keyTyped(KeyEvent e) {}
	public void keyReleased(KeyEvent e) {}
	/**
	 * Escape closes the report, provided the dialog has key focus.
	 */
	public void keyPressed(KeyEvent ke) {
		if (ke.getKeyCode() == KeyEvent.VK_ESCAPE) {
			setVisible(false) ;
			dispose();
		}
	}
	/**
	 * Handles both the summary table and the transactions table, telling them apart by their model
	 * type.
	 */
	public void mouseClicked(MouseEvent me) {
		JTable srcTable = (JTable) me.getSource();

		TableModel tableModel = srcTable.getModel();
		if (tableModel instanceof TransactionTableModel) {
			// A double-click starts analysis only while no details are loaded and no run is in
			// progress. After a success, selection changes redraw the details instead.
			if (vctTransactionDetails.size() == 0
					&& (logAnalyzerThread == null || !logAnalyzerThread.isAlive()))
				if (me.getClickCount() == 2)
					runDetailsReport(srcTable.getSelectedRow());
				else { return; }
		} else if (tableModel instanceof LogReportTableModel) {
            // A double-click passes the row's first column, which is a name or "owner.name" or an
            // action label such as "Updates", as the selection for the current section.
            if (me.getClickCount() == 2) {
                int row = srcTable.getSelectedRow();
                int col = srcTable.getSelectedColumn();
                createTransactionSummary((String)srcTable.getValueAt(row,0));
            }
        }
	}
	public void mouseEntered(MouseEvent e) {}
	public void mouseExited(MouseEvent e) {}
	public void mousePressed(MouseEvent e) {}
    public void mouseReleased(MouseEvent e) {}

	/**
	 * Runs only after details are loaded. It gathers every selected row's identifying columns in
	 * view order and rebuilds the tabs for all of them together.
	 */
	public void valueChanged(ListSelectionEvent lse) {
		// If we are still in the middle of changing the selection, don't bother to
		// update any tables.  Wait until we get the final update on selection
		if (lse.getValueIsAdjusting()) return;
		
        ListSelectionModel lsm = (ListSelectionModel)lse.getSource();

        if (!lsm.isSelectionEmpty()) {

            // If we haven't populated the details vector yet then just return
            if (vctTransactionDetails.size() == 0) return;

            int[] iarrSelectedRows = tableTransactions.getSelectedRows();
            String[] sarrCol0, sarrCol4, sarrCol5, sarrCol6, sarrCol7;
            int selectedAmount = iarrSelectedRows.length;
            sarrCol0 = new String[selectedAmount];
            sarrCol4 = new String[selectedAmount];
            sarrCol5 = new String[selectedAmount];
            sarrCol6 = new String[selectedAmount];
            sarrCol7 = new String[selectedAmount];

            for(int i = 0; i < selectedAmount; i++) {
                sarrCol0[i] = (String)tableTransactions.getValueAt(
                                        iarrSelectedRows[i], 
                                        tableTransactions.convertColumnIndexToView(0));
                sarrCol4[i] = (String)tableTransactions.getValueAt(
                                        iarrSelectedRows[i], 
                                        tableTransactions.convertColumnIndexToView(4));
                sarrCol5[i] = (String)tableTransactions.getValueAt(
                                        iarrSelectedRows[i], 
                                        tableTransactions.convertColumnIndexToView(5));
                sarrCol6[i] = (String)tableTransactions.getValueAt(
                                        iarrSelectedRows[i], 
                                        tableTransactions.convertColumnIndexToView(6));
                sarrCol7[i] = (String)tableTransactions.getValueAt(
                                        iarrSelectedRows[i], 
                                        tableTransactions.convertColumnIndexToView(7));
            }            

			createDetailsReportTables(sarrCol0,sarrCol4,sarrCol5,sarrCol6,sarrCol7);
        }
	}

	/**
	 * The root node clears the summary table. Any other node builds its table from the counters. A
	 * user object that is not a String also falls back to an empty table.
	 */
	public void valueChanged(TreeSelectionEvent tse) {
		try {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode)
												 tse.getPath().getLastPathComponent();
			strReportSection = (String)node.getUserObject();
			if (strReportSection.equals("Report Sections")) {
				tableReportSummary.setModel(new DefaultTableModel());
			} else {
				Object[][] tableData = getReportTable(strReportSection);
				tableReportSummary.setModel(new LogReportTableModel(
											strReportSection, tableData));
				TableUtils.setPreferredCellSizes(tableReportSummary, true, false, false);
			}
		} catch (ClassCastException cce) {
			DefaultTableModel model = new DefaultTableModel();
			tableReportSummary.setModel(new DefaultTableModel());
		}
	}

	/**
	 * The section tree goes on the left and the summary table on the right, in the center of the
	 * content pane.
	 */
	private void createSplitPane() {
		JSplitPane splitPane = new JSplitPane();
		splitPane.setBackground(Color.white);
		splitPane.setOrientation(JSplitPane.HORIZONTAL_SPLIT);

		splitPane.setOneTouchExpandable(true);
		splitPane.setLeftComponent(new JScrollPane(treeReportSections));
		splitPane.setRightComponent(new JScrollPane(tableReportSummary));

		JScrollPane pnlTemp = (JScrollPane)splitPane.getRightComponent();
		pnlTemp.getViewport().setBackground(Color.white);

		getContentPane().add(splitPane, BorderLayout.CENTER);
	}

	/**
	 * Adds the shared status label and progress bar, and hides the bar until a run starts. Because
	 * a component has one parent, each call moves both into the newest panel. The bar the worker
	 * updates is therefore the one in the transactions dialog.
	 */
	private JPanel createButtonPanel(Container panel) {
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
		buttonPanel.add(Box.createRigidArea(new Dimension(0, 30)));
		buttonPanel.add(lblStatus);
		buttonPanel.add(progressBar);
		progressBar.setVisible(false);
		buttonPanel.add(Box.createHorizontalGlue());
		panel.add(buttonPanel, BorderLayout.SOUTH);
		return buttonPanel;
	}

	/**
	 * All buttons route to actionPerformed through their command string, so a new button needs a
	 * matching branch there.
	 */
	private JButton addButton(JPanel buttonPanel, String strButtonName,
	  	                           	 String strActionCommand) {
		JButton btn = new JButton(strButtonName);
		btn.setActionCommand(strActionCommand);
		btn.addActionListener(this);
		buttonPanel.add(btn);
		buttonPanel.add(Box.createRigidArea(new Dimension(5, 0)));
		return btn;
	}


	/**
	 * Lays out the filter labels in three vertical columns. strFilters needs ten entries with
	 * entry 0 non-null. Entries 0 to 2 fill the first column, and entries 3 to 9 fill the
	 * following columns three at a time, with any extra label placed in the last column.
	 */
	private JPanel createDescriptionPanel(String[] strFilters) {
		JPanel panelDescription = new JPanel();
		panelDescription.setLayout(new BoxLayout(panelDescription, BoxLayout.X_AXIS));
		panelDescription.setBorder(new TitledBorder("General Report Filters"));
		final int MAX_LABELS_PER_COL = 3;
		final int MAX_NUM_COLS = 3;


		// This *will* need to be changed if more columns are added
		JPanel[] arrJpanel = new JPanel[MAX_NUM_COLS];

		for(int a = 0; a < MAX_NUM_COLS; ++a)
		{
			arrJpanel[a] = new JPanel();
			arrJpanel[a].setLayout(new BoxLayout(arrJpanel[a], BoxLayout.Y_AXIS));
		}

		int iLabelCounter = 0;
		int iJPanelRefCounter = 0;
		JLabel lblTmp = null;

		lblTmp = new JLabel(strFilters[0]);
		arrJpanel[iJPanelRefCounter].add(lblTmp);
		arrJpanel[iJPanelRefCounter].add(Box.createRigidArea(new Dimension(0, 5)));

		if(strFilters[1] != null)
		{
			lblTmp = new JLabel(strFilters[1]);
			arrJpanel[iJPanelRefCounter].add(lblTmp);
			arrJpanel[iJPanelRefCounter].add(Box.createRigidArea(new Dimension(0, 5)));
		}
		if(strFilters[2] != null)
		{
			lblTmp = new JLabel(strFilters[2]);
			arrJpanel[iJPanelRefCounter].add(lblTmp);
			arrJpanel[iJPanelRefCounter].add(Box.createRigidArea(new Dimension(0, 5)));
		}
		
		//Start second "column" of labels
		++iJPanelRefCounter;
		iLabelCounter = 0;

		if(strFilters[3] != null)
		{
			lblTmp = new JLabel(strFilters[3]);
			arrJpanel[iJPanelRefCounter].add(lblTmp);
			arrJpanel[iJPanelRefCounter].add(Box.createRigidArea(new Dimension(0, 5)));
			++iLabelCounter;
			if(iLabelCounter >= MAX_LABELS_PER_COL)
			{
				++iJPanelRefCounter;
				iLabelCounter = 0;
			}
		}
		if(strFilters[4] != null)
		{
			lblTmp = new JLabel(strFilters[4]);
			arrJpanel[iJPanelRefCounter].add(lblTmp);
			arrJpanel[iJPanelRefCounter].add(Box.createRigidArea(new Dimension(0, 5)));
			++iLabelCounter;
			if(iLabelCounter >= MAX_LABELS_PER_COL)
			{
				++iJPanelRefCounter;
				iLabelCounter = 0;
			}
		}
		if(strFilters[5] != null)
		{
			lblTmp = new JLabel(strFilters[5]);
			arrJpanel[iJPanelRefCounter].add(lblTmp);
			arrJpanel[iJPanelRefCounter].add(Box.createRigidArea(new Dimension(0, 5)));
			++iLabelCounter;
			if(iLabelCounter >= MAX_LABELS_PER_COL)
			{
				++iJPanelRefCounter;
				iLabelCounter = 0;
			}
		}
		if(strFilters[6] != null)
		{
			lblTmp = new JLabel(strFilters[6]);
			arrJpanel[iJPanelRefCounter].add(lblTmp);
			arrJpanel[iJPanelRefCounter].add(Box.createRigidArea(new Dimension(0, 5)));
			++iLabelCounter;
			if(iLabelCounter >= MAX_LABELS_PER_COL)
			{
				++iJPanelRefCounter;
				iLabelCounter = 0;
			}
		}
		if(strFilters[7] != null)
		{
			lblTmp = new JLabel(strFilters[7]);
			arrJpanel[iJPanelRefCounter].add(lblTmp);
			arrJpanel[iJPanelRefCounter].add(Box.createRigidArea(new Dimension(0, 5)));
			++iLabelCounter;
			if(iLabelCounter >= MAX_LABELS_PER_COL)
			{
				++iJPanelRefCounter;
				iLabelCounter = 0;
			}
		}
		if(strFilters[8] != null)
		{
			lblTmp = new JLabel(strFilters[8]);
			arrJpanel[iJPanelRefCounter].add(lblTmp);
			arrJpanel[iJPanelRefCounter].add(Box.createRigidArea(new Dimension(0, 5)));
			++iLabelCounter;
			if(iLabelCounter >= MAX_LABELS_PER_COL)
			{
				++iJPanelRefCounter;
				iLabelCounter = 0;
			}
		}
		if(strFilters[9] != null)
		{
			// When entries 3 to 8 are all present, they fill columns 1 and 2 and push the column
			// index to 3. Entry 9 is then placed in column 2 as a fourth label.
			if(iJPanelRefCounter >= MAX_NUM_COLS)
				iJPanelRefCounter = MAX_NUM_COLS - 1;
			lblTmp = new JLabel(strFilters[9]);
			arrJpanel[iJPanelRefCounter].add(lblTmp);
			arrJpanel[iJPanelRefCounter].add(Box.createRigidArea(new Dimension(0, 5)));
			++iLabelCounter;
			if(iLabelCounter >= MAX_LABELS_PER_COL)
			{
				++iJPanelRefCounter;
				iLabelCounter = 0;
			}
		}

		for(int t = 0; t < MAX_NUM_COLS; ++t)
		{
			arrJpanel[t].add(Box.createVerticalGlue());
		}

		panelDescription.add(arrJpanel[0]);
		panelDescription.add(Box.createRigidArea(new Dimension(20, 0)));
		panelDescription.add(arrJpanel[1]);
		panelDescription.add(Box.createRigidArea(new Dimension(20, 0)));
		panelDescription.add(arrJpanel[2]);

		return panelDescription;
	}

	/**
	 * Entry indexes are fixed: 0 database, 1 start, 2 end, 3 action, 4 tablespace, 5 owner, 6
	 * table name, 7 authid, 8 partition group, 9 options. createTransactionSummary overwrites 3 to
	 * 6 and 8 by index. Only entry 0 is set unless a date range is used.
	 */
	private String[] createFilterList() {
		String[] strFilters = new String[10];
		StringTokenizer st;

		// Build a list of the filters selected by the user, displayed
		// in a design dependant upon the length of the list.
		strFilters[0] = "Database: " + objDB2LA.getDatabase();
		if (objDB2LA.getDateRangeUsed()) {
			if (objDB2LA.getStartDate().length() > 0)
				strFilters[1] = "Start: " + objDB2LA.getStartDate() + " " +
								objDB2LA.getStartTime();
			if (objDB2LA.getEndDate().length() > 0)
				strFilters[2] = "End: " + objDB2LA.getEndDate() + " " +
								objDB2LA.getEndTime();
			strFilters[3] = "Action: " + objDB2LA.getAction();
			String strTmp = objDB2LA.getTablespace();
			if (strTmp != null && strTmp.length() > 0) {
				strFilters[4] = "Tablespace: " + strTmp;
			}
			strTmp = objDB2LA.getTableOwner();
			if (strTmp != null && strTmp.length() > 0) {
				strFilters[5] = "Table Owner: " + strTmp;
			}
			strTmp = objDB2LA.getTableName();
			if (strTmp != null && strTmp.length() > 0) {
				strFilters[6] = "Table Name: " + strTmp;
			}
			strTmp = objDB2LA.getUserId();
			if (strTmp != null && strTmp.length() > 0) {
				strFilters[7] = "Authid: " + strTmp;
			}
            if (!objDB2LA.getCatalogIncluded() && 
                objDB2LA.getDB2LAType() != 2) {
                strFilters[9] = "Options: Ignore Catalog Tables";
            }
		}
		return strFilters;
	}

	public void createSummaryReport() {
		Storage sd = null;
		try {
			String strName = la.getWorkPath() + File.separator + "csnames";
			sd = new Storage(strName);
		} catch (Exception e) {
			MessageBox mb = new MessageBox();
			mb.askOkay(mb.formatMessage("createSummaryReport: Error opening log " +
			 		   "data file: " + e.getMessage()));
			return;
		}
		String strNodeGroup, strTablespace, strTable;
		try {
			for (int i=0; i<sd.getNumberRecords(); i++) {
				// strRecord must be set before updateTotals, which reads fields 1 to 4 from it.
				strRecord = (String[])sd.readStrings(i);
				if (strRecord[0].equals("N")) {
					if (strRecord[5].equals("U")) {
						updateTotals(0);
					} else if (strRecord[5].equals("I")) {
						updateTotals(1);
					} else if (strRecord[5].equals("D")) {
						updateTotals(2);
					}
				}
			}
			sd.close();
			sd = null;
		} catch (Exception e) {
			MessageBox mb = new MessageBox();
			mb.askOkay(mb.formatMessage("createSummaryReport: Error reading log " +
	 								   	"data file: " + e.getMessage()));
			try { sd.close(); } catch (Exception ex) {}
		}
	}


    /**
     * Builds a new transactions dialog for the chosen item and sets matching section filters on
     * the analyzer. It scans "csnames": "N" records that match the section are merged into pending
     * TransactionInfo entries, and each "M" record turns the pending entries into table rows,
     * using its own fields 1 to 4. Finally it clears the details state, so the first double-click
     * on a row starts a run.
     */
    public void createTransactionSummary(String selection) {
		TransactionInfo levelTran;
		boolean bUpdate = false, bInsert = false, bDelete = false, bFound;
		String[] strFields;
		Storage sd = null;
		try {
		    String strName = la.getWorkPath() + File.separator + "csnames";
		    sd = new Storage(strName);
		} catch (Exception e) {
		    MessageBox mb = new MessageBox();
		    mb.askOkay(mb.formatMessage("createTransactionSummary: Error opening log " +
		   	   "data file: " + e.getMessage()));
		    return;
		}

		String strAction, strUr, strTim, strCc, strOw;
		String strRowType, strAuthid;
		String strTabName, strBuffer;
		Vector vTransactions = new Vector();
		StringTokenizer st;
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		//When picking a URID, the dialog is owned by the URID finder dialog
        if(objDB2LA.getDB2LAType() == 2) {
        	// In type 2 the dialog is owned by the URID finder dialog, otherwise by this report's
        	// frame.
        	dlgTransactions= new JDialog(db2laDialog, DB2LA.getResourceStrings()
    				.getString("TransactionReportTitle"), true);
        }
        else {
        	dlgTransactions= new JDialog(JOptionPane.getFrameForComponent(this),
					                              DB2LA.getResourceStrings()
					                              .getString("TransactionReportTitle"), true);
        }
		dlgTransactions.getContentPane().setLayout(new BorderLayout (0, 0));
		panelTransactions = new JPanel();
		panelTransactions.setLayout(new BoxLayout(panelTransactions, BoxLayout.Y_AXIS));

  		tableTransactions = new JTable();
  		tableTransactions.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        tableTransactions.addMouseListener(this);
  		JScrollPane jscp = new JScrollPane(tableTransactions);
  		jscp.getViewport().setBackground(Color.white);
        tableTransactions.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        tableTransactions.getSelectionModel().addListSelectionListener(this);
  		panelTransactions.add(jscp);
  		panelTransactions.add(Box.createVerticalGlue());
  		dlgTransactions.getContentPane().add(panelTransactions, BorderLayout.CENTER);

  		String[] strFilters = createFilterList();

  		vctDetailReportFilters.removeAllElements();
		// For Totals, the selection is an action label. The analyzer shows only that action and
		// has no object filters. The other sections instead take their show flags from the user's
		// action filter.
		if (strReportSection.equals("Totals") && objDB2LA.getDB2LAType() != 2) {
			strFilters[3] = (strFilters[3] != null) ? strFilters[3] + " (" + selection + " only)"
					: "Action: " + selection;
			if (selection.equals("Updates")) {
				la.setShowUpdate(true);
                la.setShowInsert(false);
                la.setShowDelete(false);
            }
			else if (selection.equals("Inserts")) {
				la.setShowInsert(true);
                la.setShowUpdate(false);
                la.setShowDelete(false);
            }
			else  {
				la.setShowDelete(true);
                la.setShowInsert(false);
                la.setShowUpdate(false);
            }
            la.setNodegroup(null);
            la.setTablespace(null);
            la.setTableowner(null);
            la.setTablename(null);
		} else if (strReportSection.equals("Partition Groups")) {
			strFilters[8] = "Partition Group: " + selection;
			vctDetailReportFilters.addElement("-N");
			vctDetailReportFilters.addElement(selection);
            
            la.setNodegroup(selection);
            la.setTablespace(null);
            la.setTableowner(null);
            la.setTablename(null);
            resetInsertUpdateDeleteInfo();
		} else if (strReportSection.equals("Tablespaces")) {
			strFilters[4] = "Tablespace: " + selection;
			vctDetailReportFilters.addElement("-t");
			vctDetailReportFilters.addElement(selection);
            
            la.setTablespace(selection);
            la.setNodegroup(null);
            la.setTableowner(null);
            la.setTablename(null);
            resetInsertUpdateDeleteInfo();
		} else if (strReportSection.equals("Tables")) {
			// "owner.name" is split at the first period. A name with no period fills only the
			// table name entry, without its prefix, and leaves the analyzer's object filters as
			// they were.
			int iPeriod = selection.indexOf(".");

			if (iPeriod == -1) {
				strFilters[6] = selection;
			} else {
				String strOwner = selection.substring(0,iPeriod);
				String strName = selection.substring(iPeriod+1);
				strFilters[5] = "Table Owner: " + strOwner;
				strFilters[6] = "Table Name: " + strName;
				vctDetailReportFilters.addElement("-o");
				vctDetailReportFilters.addElement(strOwner);
				vctDetailReportFilters.addElement("-n");
				vctDetailReportFilters.addElement(strName);
                la.setTableowner(strOwner);
                la.setTablename(strName);
                la.setNodegroup(null);
                la.setTablespace(null);
			}
            resetInsertUpdateDeleteInfo();
		}
		dlgTransactions.getContentPane().add(createDescriptionPanel(strFilters), BorderLayout.NORTH);

		JPanel pnl = createButtonPanel(dlgTransactions.getContentPane());

        if(objDB2LA.getDB2LAType() == 2) {
        	btnSelectURID = addButton(pnl, "Select URID", "Select URID");
        }
        else {
        	btnCopySql = addButton(pnl, "Copy SQL", "CopySQL");
        	btnRunSql = addButton(pnl, "Run SQL", "RunSQL");
        	btnSaveSql = addButton(pnl, "Save SQL", "SaveSQL");
        	btnRunSql.setVisible(false);
        	btnCopySql.setVisible(false);
        	btnSaveSql.setVisible(false);
        }
		addButton(pnl, "Close","CloseTran");

  		dlgTransactions.setSize(750, 480);

		TransactionTableModel model = new TransactionTableModel();
		tableTransactions.setModel(model);

		if (strReportSection.equals("Totals") && objDB2LA.getDB2LAType() != 2) {
			// The label is cut to its first letter so it matches field 5 of the records. For
			// example, "Inserts" becomes "I", and the filter pair becomes "-a", "i".
			selection = selection.substring(0,1);
			vctDetailReportFilters.addElement("-a");
			vctDetailReportFilters.addElement(selection.toLowerCase());
		}

		Vector vTemp;
		try {
			for (int i=0; i<sd.getNumberRecords(); i++) {
				strFields = (String[])sd.readStrings(i);
				// "N" records carry one change each: field 1 partition group, 2 tablespace, 3
				// owner, 4 table, 5 action letter. "M" records close the group of changes gathered
				// since the previous "M".
				if (strFields[0].equals("N")) {
					if (strReportSection.equals("Totals")) {
						if(objDB2LA.getDB2LAType() == 2)
							saveTransaction(vTransactions, strFields);
						else
							if (strFields[5].equals(selection)) {
								saveTransaction(vTransactions, strFields);
							}
					} else if (strReportSection.equals("Partition Groups")) {
						if (strFields[1].equals(selection)) {
							saveTransaction(vTransactions, strFields);
						}
					} else if (strReportSection.equals("Tablespaces")) {
						if(strFields[2].equals(selection)) {
							saveTransaction(vTransactions, strFields);
						}
					} else if (strReportSection.equals("Tables")) {
						String tableName = strFields[3]+"."+strFields[4];
						if (tableName.equals(selection)) {
							saveTransaction(vTransactions, strFields);
						}
					}
				} else if (strFields[0].equals("M")) {
					// Each pending entry becomes one row. The pending list is then cleared, so
					// changes are never counted under two "M" records.
					if (vTransactions.size() > 0) {
						for (int j=0; j<vTransactions.size(); j++) {
							TransactionInfo info =
									(TransactionInfo)vTransactions.elementAt(j);
           		  			model.addRow(strFields[1], strFields[2], strFields[3],
				    			  	     strFields[4], info);
						}
						vTransactions.removeAllElements();
					}
				}
			}
			sd.close();
		} catch (Exception e) {
			MessageBox mb = new MessageBox();
			mb.askOkay(mb.formatMessage("createTransactionSummary: Error reading log " +
				   "data file: " + e.getMessage()));
			try { sd.close(); } catch (Exception ex) {}
		} finally {
			sd = null;
		}
		TableUtils.setPreferredColumnWidth(tableTransactions, 60);
		TableUtils.setPreferredCellSizes(tableTransactions, true, false, false);
		// Clearing the details here is what enables a new double-click run on the new list.
		vctTransactionDetails.removeAllElements();
		hashSqlDetails.clear();
		tableDetails = null;
        setCursor(Cursor.getDefaultCursor());
        DB2LA.centerWindow(dlgTransactions);
        // In type 2 the dialog is only built here. The owner decides when to use it.
        if(objDB2LA.getDB2LAType() != 2) dlgTransactions.setVisible(true);
    }

    // Set the insert/update/delete flags from the actions chosen in the filters
    public void resetInsertUpdateDeleteInfo() {
        // For example, an action of "ID" shows inserts and deletes but not updates. Other
        // characters are ignored, and an empty action shows nothing.
        String action = objDB2LA.getAction();

        boolean insert = false, update = false, delete = false;
        for (int i = 0; i < action.length(); i++) {
            if (action.charAt(i) == 'I') {
                insert = true;
            } else if (action.charAt(i) == 'U') {
                update = true;
            } else if (action.charAt(i) == 'D') {
                delete = true;
            }
        }
        la.setShowInsert(insert);
        la.setShowUpdate(update);
        la.setShowDelete(delete);
    }

 	/**
 	 * Merges a change into the pending entry with the same partition group, tablespace, owner and
 	 * table, raising the counter for its action. If there is no such entry, it adds a new one. For
 	 * example, two "U" records and one "D" for one table give a single entry with 2 updates and 1
 	 * delete.
 	 */
 	private void saveTransaction(Vector vTransactions, String[] strFields) {
 		boolean bFound = false;
 		TransactionInfo levelTran;
 		String[] strTranData;
		for (int j=0; j<vTransactions.size(); j++) {
 			levelTran = (TransactionInfo)vTransactions.elementAt(j);
 			strTranData = levelTran.getTranData();
 			if (strTranData[1].equals(strFields[1]) &&	    // Partition Group
 				strTranData[2].equals(strFields[2]) &&	// Tablespace
 				strTranData[3].equals(strFields[3]) &&	// Owner
 				strTranData[4].equals(strFields[4])) {	// Table
 				if (strFields[5].equals("U"))  			// Update
 					levelTran.setUpdates(levelTran.getUpdates()+1);
 				else if (strFields[5].equals("I"))     // Insert
 					levelTran.setInserts(levelTran.getInserts()+1);
 				else if (strFields[5].equals("D"))    // Delete
 					levelTran.setDeletes(levelTran.getDeletes()+1);

 				vTransactions.setElementAt(levelTran, j);
 				return;
 			}
 		}

		// If we got here, this is a transaction that we don't have yet, so
		// create a new transaction element in the vector.
 		levelTran = new TransactionInfo();
 		levelTran.setTranData(strFields);
		if (strFields[5].equals("U")){
 			levelTran.setUpdates(1);
 			levelTran.setInserts(0);
 			levelTran.setDeletes(0);
 		} else if (strFields[5].equals("I")) {
 			levelTran.setUpdates(0);
 			levelTran.setInserts(1);
 			levelTran.setDeletes(0);
 		} else if (strFields[5].equals("D")) {
 			levelTran.setUpdates(0);
 			levelTran.setInserts(0);
 			levelTran.setDeletes(1);
 		}
 		vTransactions.addElement(levelTran);
 	}



	/**
	 * Adds one to counter nNum (0 update, 1 insert, 2 delete) for the partition group, tablespace
	 * and "owner.name" table of strRecord, and to the grand total. The table key uses the same
	 * "owner.name" form that createTransactionSummary compares against.
	 */
	public void updateTotals(int nNum) {
	//  					 Update, Insert, Delete
		// Nodegroup totals
		iTotals = (int[])hashNodeGroups.get(strRecord[1]);
		if (iTotals == null) {
			iTotals = new int[3];
			iTotals[0] = 0; iTotals[1] = 0; iTotals[2] = 0;
		}
		++iTotals[nNum];
		hashNodeGroups.put(strRecord[1], iTotals);

		// Tablespace totals
		iTotals = (int[])hashTablespaces.get(strRecord[2]);
		if (iTotals == null) {
			iTotals = new int[3];
			iTotals[0] = 0; iTotals[1] = 0; iTotals[2] = 0;
		}
		++iTotals[nNum];
		hashTablespaces.put(strRecord[2], iTotals);

		// Table totals
		iTotals = (int[])hashTables.get(strRecord[3] + "." + strRecord[4]);
		if (iTotals == null) {
			iTotals = new int[3];
			iTotals[0] = 0; iTotals[1] = 0; iTotals[2] = 0;
		}
		++iTotals[nNum];
		hashTables.put(strRecord[3] + "." + strRecord[4], iTotals);

		// Totals by action
		++iGrandTotals[nNum];
	}
	/**
	 * Totals always returns three rows of label and count. Every other section returns one row per
	 * key with update, insert and delete counts, in Hashtable enumeration order. An empty map, or
	 * an unknown section, gives a single row with a blank name and zero counts.
	 */
	private Object[][] getReportTable(String strReportSection) {
		Object[][] tableData;
		Enumeration enumKeys;
		int iCounter = 0;

		if (strReportSection.equals("Totals")) {
			tableData = new Object[3][2];
			tableData[0][0] = "Updates";
			tableData[0][1] = new Integer(iGrandTotals[0]);
			tableData[1][0] = "Inserts";
			tableData[1][1] = new Integer(iGrandTotals[1]);
			tableData[2][0] = "Deletes";
			tableData[2][1] = new Integer(iGrandTotals[2]);
			return tableData;
		} else if (strReportSection.equals("Partition Groups")) {
			iCounter = 0;
			int iNumPartitionGroups = hashNodeGroups.size();
			if (iNumPartitionGroups != 0) {
				tableData = new Object[iNumPartitionGroups][4];
				enumKeys = hashNodeGroups.keys();
				while (enumKeys.hasMoreElements()) {
					tableData[iCounter][0] = (String)enumKeys.nextElement();
					iTotals = (int[])hashNodeGroups.get(tableData[iCounter][0]);
					tableData[iCounter][1] = new Integer(iTotals[0]);
					tableData[iCounter][2] = new Integer(iTotals[1]);
					tableData[iCounter][3] = new Integer(iTotals[2]);
					++iCounter;
				}
				return tableData;
			}
		} else if (strReportSection.equals("Tablespaces")) {
			iCounter = 0;
			int iNumTablespaces = hashTablespaces.size();
			if (iNumTablespaces != 0) {
				tableData = new Object[iNumTablespaces][4];
				enumKeys = hashTablespaces.keys();
			while (enumKeys.hasMoreElements()) {
					tableData[iCounter][0] = (String)enumKeys.nextElement();
					iTotals = (int[])hashTablespaces.get(tableData[iCounter][0]);
					tableData[iCounter][1] = new Integer(iTotals[0]);
					tableData[iCounter][2] = new Integer(iTotals[1]);
					tableData[iCounter][3] = new Integer(iTotals[2]);
					++iCounter;
				}
				return tableData;
			}
		} else if (strReportSection.equals("Tables")) {
			iCounter = 0;
			int iNumTables = hashTables.size();
			if (iNumTables != 0) {
				tableData = new Object[iNumTables][4];
				enumKeys = hashTables.keys();
				while (enumKeys.hasMoreElements()) {
					tableData[iCounter][0] = (String)enumKeys.nextElement();
					iTotals = (int[])hashTables.get(tableData[iCounter][0]);
					tableData[iCounter][1] = new Integer(iTotals[0]);
					tableData[iCounter][2] = new Integer(iTotals[1]);
					tableData[iCounter][3] = new Integer(iTotals[2]);
					++iCounter;
				}
				return tableData;
			}
		}
		Object[][] tableDataNull = new Object[1][4];
		Object[] tableDataRow = {"", new Integer(0), new Integer(0), new Integer(0)};
		tableDataNull[0] = tableDataRow;
		return tableDataNull;
	}
}
