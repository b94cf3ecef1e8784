/*
 * Shows a navigable summary of analyzed log activity and lets the user drill down from totals to
 * transactions, then to row-level details and generated SQL. While the navigator is being built,
 * the change records in the work directory's csnames storage are tallied into partition-group,
 * tablespace, table and grand totals, which the section tree and summary table display. Choosing a
 * summary row opens a modal transaction dialog built from the same storage. Creating details
 * configures the shared LogAnalyzer from an options form and runs it on a LogAnalyzerThread, which
 * reads the csdetail storage and the SQL file and posts progress and results back to the event
 * thread through invokeLater. After a run, new selections in the transaction table rebuild the
 * detail tabs from those cached results without analyzing again.
 */
package com.bramemex.db2laui;

import com.bramemex.db2.CLIConnection;
import com.bramemex.db2.HistoryFile;
import com.bramemex.db2.LogAnalyzer;
import com.bramemex.db2.Logger;
import com.bramemex.util.io.Storage;
import com.bramemex.util.misc.Application;
import com.bramemex.util.misc.Configuration;
import com.bramemex.util.misc.StringUtil;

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
import java.awt.event.MouseAdapter;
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
import javax.swing.JTextField;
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
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/** 
 *  The Log Report Navigator displays information on a report tree node, such
 *  as a table name, or transaction information.
 *  
 */

public class LogReportNavigator extends JDialog implements TreeSelectionListener,
                                                           MouseListener,
                                                           WindowListener,
                                                           KeyListener,
                                                           ActionListener,
                                                           ListSelectionListener
{
	private LogAnalyzer la;
	/**
	 * Worker for the current details run. runDetailsReport will not start another while it is
	 * alive, and the Cancel button interrupts it.
	 */
	private LogAnalyzerThread logAnalyzerThread = null;
	private DB2LA objDB2LA;
	/**
	 * Switches the cursor while the pointer is over the Cancel button during a run. It is attached
	 * when a run starts and removed by either completion callback.
	 */
	private CancelMouseAdapter cancelMouseAdapter;

	/**
	 * Record currently being tallied by createSummaryReport. updateTotals reads its fields, so it
	 * must be set before each call.
	 */
	private String strRecord[] = null;
	/**
	 * Maps a partition group name to an int[3] of update, insert and delete counts. The tablespace
	 * and table maps below use the same layout; the table key is owner.table.
	 */
	private Hashtable hashNodeGroups = new Hashtable();
	private Hashtable hashTablespaces = new Hashtable();
	private Hashtable hashTables = new Hashtable();
	/**
	 * Scratch reference reused by updateTotals and getReportTable for the counts array being
	 * changed or read.
	 */
	private int iTotals[] ;
	/**
	 * Update, insert and delete counts across all change records, in the same index order as
	 * strGrandTotals.
	 */
	private int iGrandTotals[] = { 0, 0, 0 };
	private String strGrandTotals[] = { Messages.getString("LogReportNavigator.updatesLabel"),  //$NON-NLS-1$
										Messages.getString("LogReportNavigator.insertsLabel"),  //$NON-NLS-1$
										Messages.getString("LogReportNavigator.deletesLabel")  //$NON-NLS-1$
									  };

	private String strSummaryPage;
	private String strTransactionsPage;

	// vector of TransactionDetails objects
	private Vector vctTransactionDetails = new Vector();
	// hashtable of TransactionSql objects
	private Hashtable hashSqlDetails = new Hashtable();

	private boolean bShowingDetails = false;
	/**
	 * Record count of csnames from the latest transaction summary. The worker uses it as the
	 * maximum of its first progress bar.
	 */
	private int numNameStorageRecs;

	private JTree treeReportSections;
	/**
	 * Summary table on the right of the split pane. Its model is replaced each time a tree section
	 * is chosen.
	 */
	private JTable tableReportSummary;

	/**
	 * Label of the chosen tree section. createTransactionSummary compares it with the localized
	 * labels to decide how records are filtered.
	 */
	private String strReportSection;
	/**
	 * First-column value of the row selected in the summary table, used by the View Transactions
	 * action.
	 */
	private String transactionSummaryFilter;

	/**
	 * Modal transaction dialog, rebuilt by every createTransactionSummary call. The details tabs,
	 * the progress bar and the SQL buttons live in it.
	 */
	private JDialog dlgTransactions;
	private JPanel panelTransactions;
	private JTable tableTransactions;
	private JTable tableDetails;
	/**
	 * Created once and emptied on each rebuild, so that only one tabbed pane sits in
	 * panelTransactions.
	 */
	private JTabbedPane detailsTabbedPane;
	/**
	 * Recreated with each SQL tab. Run, Copy and Save all read its current text.
	 */
	private JTextArea txtSql;
	private JButton btnRunSql;
	private JButton btnCopySql;
	private JButton btnSaveSql;
	private JButton btnSelectURID;
	private JButton btnCancel;
	private JButton btnCreateDetails;
    private JButton btnViewTxns;

	private JLabel lblStatus = new JLabel(" "); //$NON-NLS-1$
    private JProgressBar progressBar = new JProgressBar();
    private JRadioButton radioNoSql;
    private JRadioButton radioYesSql;
	private JRadioButton radioLoadSql;
    private JRadioButton radioUndoSql;
    private JRadioButton radioRedoSql;
    private JCheckBox chkDisplaySql;
	private JLabel lblCommitScope;
	private JTextField txtCommitScope;
    private JButton btnSaveSqlAs;
    private JLabel lblSqlFileName;
    private JTextField txtSqlFileName;
	private JCheckBox chkGenDDL;
    private boolean forURID;

	private static String DB2LA_EXE = Application.INSTALL_DIR + File.separator +
	                                  "bin" + File.separator + "db2la"; //$NON-NLS-1$ //$NON-NLS-2$

    private JButton btnColFilters;
	private ColumnFiltersDlg colFiltersDlg;
    private JButton btnBackupLocations;
	private BackupLocationsDlg backupLocationsDlg;
	/**
	 * Backup directories kept across runs. The first opening of the locations dialog loads them
	 * from the history file, and every run passes them all to the LogAnalyzer.
	 */
	private Set backupLocations = new HashSet();
	/**
	 * Column filter chosen in the filters dialog. It is reset to null at the start of every
	 * runDetailsReport, so a filter applies only to the run it was set for.
	 */
	private String columnName;
	private String columnValue;
	private DB2LADialog db2laDialog;
	/**
	 * Absolute work directory, resolved once by getWorkPath and cached here.
	 */
	private String workPath;

/*******************************************************************************
 * Constructor
 *******************************************************************************/
    public LogReportNavigator(LogAnalyzer la, DB2LA objDB2LAParam, boolean bDisplayHeader, DB2LAFrame objParentFrame)
    {
		// Builds a modal dialog owned by the frame. setupDB2LA ends with setVisible(true), so this
		// constructor returns only after the user closes the navigator.
		super(objParentFrame, Messages.getString("LogReportNavigator.logAnalysisReportTitle"), true); //$NON-NLS-1$

		// save the log analyzer
		this.la = la;

		// save off the db2la object
		objDB2LA = objDB2LAParam;

		// setup the GUI's components
		setupDB2LA(bDisplayHeader, objDB2LAParam);
	}
	
/*******************************************************************************
 * Constructor
 *******************************************************************************/
    public LogReportNavigator(LogAnalyzer la, DB2LA objDB2LAParam, boolean bDisplayHeader, DB2LADialog objParentFrame)
    {
		// Unlike the frame constructor, what gets built here depends on the DB2LA type. For a type
		// other than 1 or 2 only the empty dialog shell exists.
		super(objParentFrame, Messages.getString("LogReportNavigator.logAnalysisReportTitle"), true); //$NON-NLS-1$

		// save the log analyzer
		this.la = la;

		// save off the db2la object
		objDB2LA = objDB2LAParam;
		// Type 2 builds the tree and a Close button but never shows this dialog itself. It goes
		// straight to a transaction summary for the object passed in, and the caller reaches that
		// dialog through getDlgTransactions.
		if (objDB2LA.getDB2LAType() == 2)
		{
			this.db2laDialog = objParentFrame;

			// create resuablable tree and table components
			createTree();
			createSplitPane();

			// add a close button and handle window closing
			addButton(createButtonPanel(getContentPane()), Messages.getString("LogReportNavigator.closeButtonLabel"), "Close"); //$NON-NLS-1$ //$NON-NLS-2$
			addWindowListener(this);
			addKeyListener(this);

			init2();

			// setup the parms for getting the transaction report filtered
			// by the tablename or tablespace selected in Health Center, and display it
			String action = objDB2LAParam.getLblObjectOwner().getText();
			String tableName = objDB2LAParam.getLblObjectName().getText();
			String filter = null;

			// Object type 1 filters on owner.table under Tables, 0 filters on the object name
			// under Table Spaces, and -1 shows Totals with a null filter. The type 2 paths of
			// createTransactionSummary accept a null filter because they skip the action-letter
			// step.
			switch(objDB2LAParam.getObjectType())
			{
			case 1:
				filter = new StringBuffer().append(action).append( "." ).append( tableName ).toString(); //$NON-NLS-1$
				strReportSection = Messages.getString("LogReportNavigator.tablesLabel"); //$NON-NLS-1$
				break;

			case 0:
				filter = tableName;
				strReportSection = Messages.getString("LogReportNavigator.tableSpacesLabel"); //$NON-NLS-1$
				break;

			case -1:
				strReportSection = Messages.getString("LogReportNavigator.totalsLabel"); //$NON-NLS-1$
			  	break;

		  	}

			createTransactionSummary(filter);
		}
		else if (objDB2LA.getDB2LAType() == 1)
		{
			setupDB2LA(bDisplayHeader, objDB2LAParam);
		}

 }

/*******************************************************************************
 * getDlgTransactions
 *******************************************************************************/
	public JDialog getDlgTransactions()
	{
		// Lets the type 2 caller show the transaction dialog, which createTransactionSummary
		// leaves hidden for that type.
		return dlgTransactions;

	}

/*******************************************************************************
 * init2
 *******************************************************************************/
	private void init2()
	{
    //  show the filter options used for this report
        // if this is the Health Center version, don't display filters
        if (objDB2LA.getDB2LAType() != 2)
        {
		    // createFilterList returns twelve slots, null where a filter is unused, and
		    // createDescriptionPanel lays them out in columns.
		    String[] astrFilterList = createFilterList();

		    getContentPane().add(createDescriptionPanel(astrFilterList), BorderLayout.NORTH);
        }

        // register with the db2la object and load the summary totals
		objDB2LA.setLogReportNavigator(this);
        // Tallies csnames into the group, tablespace, table and grand totals that the tree
        // sections display. This must happen before any section is chosen, or the section tables
        // come out empty.
        createSummaryReport();
	}

/*******************************************************************************
 * setupDB2LA
 *******************************************************************************/
	private void setupDB2LA(boolean bDisplayHeader, DB2LA objDB2LAParam)
	{
		setTitle(Messages.getString("LogReportNavigator.generalReportTitle")); //$NON-NLS-1$

		getContentPane().setLayout(new BorderLayout(5, 5));

		setSize(640, 480);

		// The summary table must exist before createSplitPane runs, because that method wraps it
		// in the right-hand scroll pane.
		tableReportSummary = new JTable();
		tableReportSummary.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		tableReportSummary.addMouseListener(this);
		// Single selection keeps transactionSummaryFilter tied to exactly one row.
		tableReportSummary.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		// create resuablable tree and table components
		createTree();
		createSplitPane();

		// add a close button and handle window closing
		JPanel panel = createButtonPanel(getContentPane());
		// View Transactions stays disabled until the selection listener below sees a row selected.
		btnViewTxns = addButton(panel, Messages.getString("LogReportNavigator.viewTxnsButtonLabel"), "ViewTxns"); //$NON-NLS-1$ //$NON-NLS-2$
		btnViewTxns.setEnabled(false);
		btnViewTxns.setMnemonic(Messages.getChar("LogReportNavigator.viewTxnsButtonMnemonic")); //$NON-NLS-1$

		addButton(panel, Messages.getString("LogReportNavigator.closeButtonLabel"), "Close") //$NON-NLS-1$ //$NON-NLS-2$
			.setMnemonic(Messages.getChar("LogReportNavigator.closeButtonMnemonic")); //$NON-NLS-1$
		addWindowListener(this);
		addKeyListener(this);

		// Stores the first column of the selected row for the View Transactions action. Examples
		// are a tablespace name or, under Totals, the Updates label.
		tableReportSummary.getSelectionModel().addListSelectionListener(new ListSelectionListener()
			{
				public void valueChanged(ListSelectionEvent e)
				{
					// Ignore extra messages.
					if (e.getValueIsAdjusting())
					{
						return;
					}

					ListSelectionModel lsm = (ListSelectionModel)e.getSource();

					if (lsm.isSelectionEmpty())
					{
						btnViewTxns.setEnabled(false);
					}
					else
					{
						btnViewTxns.setEnabled(true);

						// Find out which indexes are selected.
						int minIndex = lsm.getMinSelectionIndex();

						transactionSummaryFilter = (String)tableReportSummary.getValueAt(minIndex, 0);
					}
				}
			});

	//  show the filter options used for this report
        init2();


		// center the window
		DB2LA.centerWindow(this);

         // show the window
		setVisible(true);
	}

/*******************************************************************************
* createTree - creates the tree on the left side of the splitpane
*******************************************************************************/
    private void createTree()
    {   
		// create the root node
		DefaultMutableTreeNode objRootNode = new DefaultMutableTreeNode(Messages.getString("LogReportNavigator.reportSectionsTitle")); //$NON-NLS-1$

		// create the branches
		DefaultMutableTreeNode objTotalNode = new DefaultMutableTreeNode(Messages.getString("LogReportNavigator.totalsLabel")); //$NON-NLS-1$
		DefaultMutableTreeNode objPartitionGroupNode = new DefaultMutableTreeNode(Messages.getString("LogReportNavigator.partitionGroupsLabel")); //$NON-NLS-1$
		DefaultMutableTreeNode objTablespacesNode = new DefaultMutableTreeNode(Messages.getString("LogReportNavigator.tableSpacesLabel")); //$NON-NLS-1$
		DefaultMutableTreeNode objTablesNode = new DefaultMutableTreeNode(Messages.getString("LogReportNavigator.tablesLabel")); //$NON-NLS-1$

		// The user object is the localized label, which valueChanged reads back as the section
		// name. The labels must match the ones compared in getReportTable and
		// createTransactionSummary.
		objTotalNode.setUserObject(Messages.getString("LogReportNavigator.totalsLabel")); //$NON-NLS-1$
		objRootNode.add(objTotalNode);

		objPartitionGroupNode.setUserObject(Messages.getString("LogReportNavigator.partitionGroupsLabel")); //$NON-NLS-1$
		objRootNode.add(objPartitionGroupNode);

		objTablespacesNode.setUserObject(Messages.getString("LogReportNavigator.tableSpacesLabel")); //$NON-NLS-1$
		objRootNode.add(objTablespacesNode);

		objTablesNode.setUserObject(Messages.getString("LogReportNavigator.tablesLabel")); //$NON-NLS-1$
		objRootNode.add(objTablesNode);

		DefaultTreeModel objHistoryFileTreeModel = new DefaultTreeModel(objRootNode);

		// Selecting a node in this tree swaps the summary table's model through
		// valueChanged(TreeSelectionEvent).
		treeReportSections = new JTree(objHistoryFileTreeModel);

		treeReportSections.addTreeSelectionListener(this);

    }

	public JTable getTableTransactions()
	{
		return tableTransactions;
	}

/*******************************************************************************
* actionPerformed
*******************************************************************************/
    public void actionPerformed(ActionEvent objEvent)
    {
        // Dispatches on the command strings set through addButton and setActionCommand. A string
        // that matches none of the branches below is ignored.
        String strAction = objEvent.getActionCommand();

        if (strAction.equals("Close")) //$NON-NLS-1$
        {
            // setup the window to be invisible and then dispose of all windows components
            setVisible(false);
            dispose();
        }
        else
		if (strAction.equals("ViewTxns")) //$NON-NLS-1$
        {
			// Opens the transaction dialog for the row last selected in the summary table.
			createTransactionSummary(transactionSummaryFilter);
        }
        else
		if (strAction.equals("CloseTran")) //$NON-NLS-1$
        {
			// Interrupting first asks the worker and the LogAnalyzer to stop before the dialog is
			// disposed.
			stopDetailsThread();
            dlgTransactions.setVisible(false);
            dlgTransactions.dispose();
        }
        else
		if (strAction.equals("CreateDetails")) //$NON-NLS-1$
        {
            // update the details
			runDetailsReport(getTableTransactions().getSelectedRow());
        }
        else
		if (strAction.equals("RunSQL")) //$NON-NLS-1$
        {
            // run the generated SQL
			runSQL();
        }
        else
		if (strAction.equals("CopySQL")) //$NON-NLS-1$
        {
            // copy the SQL output to the clipboard
			copySQL();
        }
        else
		if (strAction.equals("SaveSQL")) //$NON-NLS-1$
        {
            // save the SQL found to a file
			saveSQL();
        }
        else
		if (strAction.equals("Select URID")) //$NON-NLS-1$
        {
			// Select URID needs exactly one row. A selected row index of -1 means none is
			// selected.
			if (tableTransactions.getSelectedRow() == -1)
			{
				JOptionPane.showMessageDialog(this,
											  Messages.getString("LogReportNavigator.noSelectedRowError"), //$NON-NLS-1$
											  Messages.getString("LogReportNavigator.uridFinderTitle"), //$NON-NLS-1$
											  JOptionPane.INFORMATION_MESSAGE);
			}
			else
			if (tableTransactions.getSelectedRowCount() > 1)
			{
				JOptionPane.showMessageDialog(this,
											  Messages.getString("LogReportNavigator.uridSelectionError"), //$NON-NLS-1$
							    			  Messages.getString("LogReportNavigator.uridFinderTitle"), //$NON-NLS-1$
							    			  JOptionPane.INFORMATION_MESSAGE);
			}
			else
			{
	        	// Flags the choice on the owning dialog and hides that dialog, which returns
	        	// control to whoever showed it modally. The chosen row stays readable through
	        	// getTableTransactions.
	        	db2laDialog.setSelectURIDPressed(true);
	        	db2laDialog.setVisible(false);
			}
        }
		else
		if (strAction.equals("ColFilters"))
		{
			showColFiltersDlg();
		}
		else
		if (strAction.equals("BackupLocations"))
		{
			showBackupLocationsDlg();
		}
        else
		if (strAction.equals("YesSql")) //$NON-NLS-1$
        {
            // Generate SQL enables every SQL option. DDL generation is offered only while Redo is
            // chosen.
            radioUndoSql.setEnabled(true);
            radioRedoSql.setEnabled(true);
            chkDisplaySql.setEnabled(true);
            txtCommitScope.setEnabled(true);
            lblCommitScope.setEnabled(true);
            lblSqlFileName.setEnabled(true);
            txtSqlFileName.setEnabled(true);
            btnSaveSqlAs.setEnabled(true);
			if (radioRedoSql.isSelected())
			{
				chkGenDDL.setEnabled(true);
			}
			// Keeps the file extension in step with the output kind by replacing the last three
			// characters. For example, latgen.csv becomes latgen.sql.
			if (txtSqlFileName.getText().endsWith(".csv"))
			{
				StringBuffer sb = new StringBuffer(txtSqlFileName.getText());
				sb.replace(sb.length()-3,sb.length(),"sql");
				txtSqlFileName.setText(sb.toString());
			}
		}
		else
		if (strAction.equals("LoadSql"))
		{
			// Load output uses the undo or redo choice and a file name, but neither the display
			// check box nor the commit scope.
			radioUndoSql.setEnabled(true);
			radioRedoSql.setEnabled(true);
			chkDisplaySql.setEnabled(false);
			txtCommitScope.setEnabled(false);
			lblCommitScope.setEnabled(false);
			lblSqlFileName.setEnabled(true);
			txtSqlFileName.setEnabled(true);
			btnSaveSqlAs.setEnabled(true);
			if (radioRedoSql.isSelected())
			{
				chkGenDDL.setEnabled(true);
			}
			// The reverse swap of the extension: latgen.sql becomes latgen.csv.
			if (txtSqlFileName.getText().endsWith(".sql"))
			{
				StringBuffer sb = new StringBuffer(txtSqlFileName.getText());
				sb.replace(sb.length()-3,sb.length(),"csv");
				txtSqlFileName.setText(sb.toString());
			}
		}
		else
		if (strAction.equals("NoSql")) //$NON-NLS-1$
        {
            // No SQL disables every dependent control. Their values are kept for a later switch
            // back.
            radioUndoSql.setEnabled(false);
            radioRedoSql.setEnabled(false);
            chkDisplaySql.setEnabled(false);
            chkGenDDL.setEnabled(false);
            txtCommitScope.setEnabled(false);
            lblCommitScope.setEnabled(false);
            lblSqlFileName.setEnabled(false);
            txtSqlFileName.setEnabled(false);
            btnSaveSqlAs.setEnabled(false);
		}
		else
		if (strAction.equals("Undo")) //$NON-NLS-1$
		{
		    // DDL generation applies only to redo SQL.
		    chkGenDDL.setEnabled(false);
		}
		else
		if (strAction.equals("Redo")) //$NON-NLS-1$
		{
		    chkGenDDL.setEnabled(true);
		}
		else
		if (strAction.equals("SaveAs")) //$NON-NLS-1$
		{
			// The chooser starts at the current file name, and only an approved choice changes it.
			JFileChooser chooser = new JFileChooser();
			chooser.setSelectedFile(new File(txtSqlFileName.getText()));
			int returnVal = chooser.showSaveDialog(this);
			if (returnVal == JFileChooser.APPROVE_OPTION)
			{
				txtSqlFileName.setText(chooser.getSelectedFile().getPath());
			}
		}
    }

/*******************************************************************************
 * runSQL
 *******************************************************************************/
	private boolean runSQL()
	{
		// Asks for confirmation first. Only the first option, OK, returns 0 and lets the SQL run.
		Object[] messageArray = { Messages.getString("LogReportNavigator.runSQLLabel") };
		Object[] optionArray = new Object[2];
		optionArray[0] = Messages.getString("LogReportNavigator.okButtonLabel"); //$NON-NLS-1$
		optionArray[1] = Messages.getString("LogReportNavigator.cancelButtonLabel"); //$NON-NLS-1$

		if (JOptionPane.showOptionDialog(dlgTransactions,
			  						     messageArray,
										 Messages.getString("LogReportNavigator.runSQLTitle"), //$NON-NLS-1$
										 JOptionPane.DEFAULT_OPTION,
										 JOptionPane.QUESTION_MESSAGE,
									 	 null,
										 optionArray,
										 optionArray[0]) !=
	      	0)

		{
			return false;  // User pressed cancel or closed the dialog
		}

		com.bramemex.util.sql.RunSql objRunSql;
		int iSqlStmtExecuted = 0;

		objRunSql = new com.bramemex.util.sql.RunSql();
		objRunSql.setSqlConnection(objDB2LA.getConnection());

		// The text is split on newlines by StringUtil and handed to RunSql, which runs it on the
		// DB2LA connection.
		objRunSql.setSql(StringUtil.splitString("\n", txtSql.getText())); //$NON-NLS-1$
		objRunSql.executeSql(true, true);
		iSqlStmtExecuted += objRunSql.getStatementsExecuted();
		// The connection reference is cleared from RunSql once execution has finished.
		objRunSql.setSqlConnection(null);

		// Reports how many statements RunSql says it executed.
		JOptionPane.showConfirmDialog(dlgTransactions,
									  Messages.getMessage("LogReportNavigator.sqlStatementsProcessedLabel", //$NON-NLS-1$
									  new Integer(iSqlStmtExecuted)),
									  Messages.getString("LogReportNavigator.runSQLTitle"), //$NON-NLS-1$
									  JOptionPane.DEFAULT_OPTION);
		return true;
	}

/*******************************************************************************
 * copySQL
 *******************************************************************************/
 	private boolean copySQL()
    {
    	try
    	{
        	// Get the AWT system clipboard
            Clipboard objClipboard = getToolkit().getSystemClipboard();
            // The same StringSelection serves both as the clipboard contents and as the clipboard
            // owner.
            StringSelection objStringSelection = new StringSelection(txtSql.getText());

            // Set the Clipboard contents to the selected output
        	objClipboard.setContents(objStringSelection, objStringSelection);

        	JOptionPane.showConfirmDialog(dlgTransactions,
        			  					  Messages.getString("LogReportNavigator.sqlCopiedLabel"),
						    			  Messages.getString("LogReportNavigator.copySQLTitle"),
						    			  JOptionPane.DEFAULT_OPTION);
        	return true;
    	}
    	catch (Exception objException)
    	{
    		// Any failure is logged and reported to the caller as false; no message is shown to
    		// the user.
    		Logger.getRootLogger().error(Messages.getString("LogReportNavigator.sqlCopyError"), objException); //$NON-NLS-1$
    		return false;
    	}
	}

/*******************************************************************************
 * saveSQL
 *******************************************************************************/
 	private boolean saveSQL()
    {
		JFileChooser objFileChooser = new JFileChooser();

		FileWriter objFileWriter = null;
		FileReader objFileReader = null;
		BufferedReader objBufferedReader = null;

		String strNewContents = new String("");
		String strFilename = null;
		String strFileContents = null;
		String strReadLine = null;
		String strLineSeparator = System.getProperty("line.separator");

		// Cancelling the chooser writes nothing but still returns true.
		int returnVal = objFileChooser.showSaveDialog(this);

		if(returnVal == JFileChooser.APPROVE_OPTION)
        {
       		strFilename = objFileChooser.getSelectedFile().getPath();

        	try
        	{
				// concat the contents of the txtSql field with line separators
				for (StringTokenizer strkLines = new StringTokenizer(txtSql.getText(), "\n");strkLines.hasMoreTokens();)
				{
					// StringTokenizer skips empty tokens, so blank lines vanish. For example, the
					// text a, blank line, b is written as a and b, each followed by the platform
					// line separator.
					strReadLine = strkLines.nextToken();
					strNewContents += strReadLine + strLineSeparator;
				}

				// FileWriter replaces any existing file at the chosen path.
				objFileWriter = new FileWriter(strFilename);
				objFileWriter.write(strNewContents);
				objFileWriter.close();

        	}
        	catch (IOException objIOException)
        	{
        		// The I/O error is printed to standard output and also shown to the user in a
        		// dialog.
        		System.out.println(Messages.getMessage("LogReportNavigator.ioError" , objIOException.getMessage())); //$NON-NLS-1$
        		JOptionPane.showMessageDialog(dlgTransactions,
        									  Messages.getMessage("LogReportNavigator.ioError" , objIOException.getMessage()), //$NON-NLS-1$
        									  Messages.getString("LogReportNavigator.logAnalysisErrorTitle"), //$NON-NLS-1$
        									  JOptionPane.ERROR_MESSAGE);
                return false;
        	}
        	finally
        	{
        		if (objFileWriter != null)
        		{
        			try
        			{
        				objFileWriter.close();
        			}
        			catch (IOException objCloseException)
        			{
        				// nothing more can be done here
        			}
        		}
        		objFileWriter = null;
            	objFileReader = null;
                objBufferedReader = null;
        	}
		}

    	return true;
    }

/*******************************************************************************
* runDetailsReport
*******************************************************************************/
    private void runDetailsReport(int row)
	{
		// a run still in progress shares la and the SQL map, so no second one starts
		if (logAnalyzerThread != null && logAnalyzerThread.isAlive())
		{
			return;
		}

		// allow several rows to be selected
		tableTransactions.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

		// select the row the details are created for
		tableTransactions.setRowSelectionInterval(row, row);

		// A new filters dialog per run, together with the reset values below, means a column
		// filter chosen for an earlier run is not reused.
		colFiltersDlg = null;
		colFiltersDlg = new ColumnFiltersDlg(dlgTransactions);

		columnName = null;
		columnValue = null;

        // Builds the options form. The output panel stacks the SQL-kind row, the redo/undo row,
        // the commit-scope row, the check boxes and the file row, each indented by rigid areas.
        JPanel panelOutputOptions = new JPanel();
		panelOutputOptions.setLayout(new BoxLayout(panelOutputOptions, BoxLayout.Y_AXIS));
        panelOutputOptions.setBorder(new TitledBorder(Messages.getString("LogReportNavigator.outputOptionsTitle"))); //$NON-NLS-1$

		JPanel panelSubOptions1 = new JPanel();
		panelSubOptions1.setLayout(new BoxLayout(panelSubOptions1, BoxLayout.Y_AXIS));

		JPanel panelSubOptions2 = new JPanel();
		panelSubOptions2.setLayout(new BoxLayout(panelSubOptions2, BoxLayout.X_AXIS));

 		JPanel panelSubOptions3 = new JPanel();
		panelSubOptions3.setLayout(new BoxLayout(panelSubOptions3, BoxLayout.X_AXIS));

		JPanel panelSubOptions4 = new JPanel();
		panelSubOptions4.setLayout(new BoxLayout(panelSubOptions4, BoxLayout.Y_AXIS));

		JPanel panelSubOptions5 = new JPanel();
		panelSubOptions5.setLayout(new BoxLayout(panelSubOptions5, BoxLayout.X_AXIS));

		JPanel panelSubOptions6 = new JPanel();
		panelSubOptions6.setLayout(new BoxLayout(panelSubOptions6, BoxLayout.X_AXIS));

		JPanel panelSubOptions7 = new JPanel();
		panelSubOptions7.setLayout(new BoxLayout(panelSubOptions7, BoxLayout.X_AXIS));

        radioNoSql = new JRadioButton(Messages.getString("LogReportNavigator.noSQLLabel"), true); //$NON-NLS-1$
        radioNoSql.setActionCommand("NoSql"); //$NON-NLS-1$

        radioYesSql = new JRadioButton(Messages.getString("LogReportNavigator.generateSQLLabel"), false); //$NON-NLS-1$
        radioYesSql.setActionCommand("YesSql"); //$NON-NLS-1$

		radioLoadSql = new JRadioButton(Messages.getString("LogReportNavigator.generateLoadLabel"), false);
		radioLoadSql.setActionCommand("LoadSql");

		radioUndoSql = new JRadioButton(Messages.getString("LogReportNavigator.undoSQLLabel"), false); //$NON-NLS-1$
		radioUndoSql.setActionCommand("Undo"); //$NON-NLS-1$
		radioUndoSql.setEnabled(false);

		radioRedoSql = new JRadioButton(Messages.getString("LogReportNavigator.redoSQLLabel"), true); //$NON-NLS-1$
		radioRedoSql.setActionCommand("Redo"); //$NON-NLS-1$
		radioRedoSql.setEnabled(false);

        radioNoSql.addActionListener(this);
        radioYesSql.addActionListener(this);
        radioLoadSql.addActionListener(this);
        radioUndoSql.addActionListener(this);
        radioRedoSql.addActionListener(this);

		// No, Generate and Load form one exclusive group, and Redo and Undo form another. Their
		// action commands reach actionPerformed, which enables the dependent controls.
		ButtonGroup groupSqlType = new ButtonGroup();
		groupSqlType.add(radioNoSql);
		groupSqlType.add(radioYesSql);
		groupSqlType.add(radioLoadSql);

        ButtonGroup groupRedoUndo = new ButtonGroup();
        groupRedoUndo.add(radioUndoSql);
        groupRedoUndo.add(radioRedoSql);

		chkDisplaySql = new JCheckBox(Messages.getString("LogReportNavigator.displaySQLLabel"), true); //$NON-NLS-1$
		chkDisplaySql.setEnabled(false);

        lblSqlFileName = new JLabel(Messages.getString("LogReportNavigator.sqlFileNameLabel")); //$NON-NLS-1$
        lblSqlFileName.setEnabled(false);

        txtSqlFileName = new JTextField();
        // Default output file in the work directory. Choosing Load swaps its extension to csv.
        txtSqlFileName.setText(getWorkPath() + File.separator + "latgen.sql"); //$NON-NLS-1$
        txtSqlFileName.setEnabled(false);

        btnSaveSqlAs = new JButton("..."); //$NON-NLS-1$
        btnSaveSqlAs.setActionCommand("SaveAs"); //$NON-NLS-1$
        btnSaveSqlAs.setEnabled(false);
        btnSaveSqlAs.addActionListener(this);

		JLabel lblColFilters = new JLabel(Messages.getString("LogReportNavigator.setColumnFiltersLabel"));
        JLabel lblBackupLocations = new JLabel(Messages.getString("LogReportNavigator.setBackupLocationsLabel"));
        btnColFilters = new JButton("...");
        btnColFilters.setActionCommand("ColFilters");
        btnColFilters.addActionListener(this);
		btnBackupLocations = new JButton("...");
		btnBackupLocations.setActionCommand("BackupLocations");
        btnBackupLocations.addActionListener(this);

		// The commit-scope text is parsed only after OK is pressed; see the fallback below.
		txtCommitScope = new JTextField("1");
		txtCommitScope.setEnabled(false);
        lblCommitScope = new JLabel(Messages.getString("LogReportNavigator.commitScopeLabel")); //$NON-NLS-1$
		lblCommitScope.setEnabled(false);

		panelSubOptions1.add(radioNoSql);
		panelSubOptions1.add(radioYesSql);
		panelSubOptions1.add(radioLoadSql);
		panelSubOptions1.add(Box.createHorizontalGlue());
		panelSubOptions5.add(Box.createRigidArea(new Dimension(10,0)));
		panelSubOptions5.add(panelSubOptions1);

		panelSubOptions2.add(Box.createRigidArea(new Dimension(30,0)));
		panelSubOptions2.add(radioRedoSql);
		panelSubOptions2.add(radioUndoSql);
		panelSubOptions2.add(Box.createHorizontalGlue());

		panelSubOptions3.add(Box.createRigidArea(new Dimension(30,0)));
		panelSubOptions3.add(lblCommitScope);
		panelSubOptions3.add(txtCommitScope);
		panelSubOptions3.add(Box.createRigidArea(new Dimension(10,0)));

		chkGenDDL = new JCheckBox(Messages.getString("LogReportNavigator.GenDDL"), true); //$NON-NLS-1$
		chkGenDDL.setEnabled(false);

		panelSubOptions4.add(chkGenDDL);
		panelSubOptions4.add(chkDisplaySql);
		panelSubOptions4.add(lblSqlFileName);
		panelSubOptions4.add(Box.createHorizontalGlue());
		panelSubOptions6.add(Box.createRigidArea(new Dimension(30,0)));
		panelSubOptions6.add(panelSubOptions4);

		panelSubOptions7.add(Box.createRigidArea(new Dimension(30,0)));
		panelSubOptions7.add(txtSqlFileName);
        panelSubOptions7.add(btnSaveSqlAs);
        panelSubOptions7.add(Box.createRigidArea(new Dimension(10,0)));

		panelOutputOptions.add(panelSubOptions5);
		panelOutputOptions.add(panelSubOptions2);
		panelOutputOptions.add(panelSubOptions3);
		panelOutputOptions.add(panelSubOptions6);
		panelOutputOptions.add(Box.createRigidArea(new java.awt.Dimension(0,5)));
		panelOutputOptions.add(panelSubOptions7);

		panelOutputOptions.add(Box.createRigidArea(new java.awt.Dimension(0,10)));

		JPanel panelColFilters = new JPanel();
		JPanel panelSubColFilters = new JPanel();
		JPanel panelSubColFilters2 = new JPanel();

		panelColFilters.add(lblColFilters);
		panelColFilters.add(btnColFilters);
		panelColFilters.add(new JLabel("     "));
		panelColFilters.add(lblBackupLocations);
		panelColFilters.add(btnBackupLocations);

		JPanel panelPerf = new JPanel();
		panelPerf.setLayout(new BoxLayout(panelPerf, BoxLayout.Y_AXIS));
		panelPerf.add(Box.createRigidArea(new Dimension(20, 0)));
		panelPerf.setBorder(new TitledBorder(Messages.getString("LogReportNavigator.performanceOptionsTitle")));

		JCheckBox optBackups = new JCheckBox(Messages.getString("LogReportNavigator.noBackupsLabel"), false);
		JCheckBox optPages = new JCheckBox(Messages.getString("LogReportNavigator.noDatabasePagesLabel"), false);

		panelPerf.add(optPages);
		panelPerf.add(optBackups);
		panelPerf.add(Box.createRigidArea(new java.awt.Dimension(0,5)));

        // The form shows the output options, the performance options, the filter buttons and a
        // spacer, in that order.
        Object[] oaryParms = new Object[4];
        oaryParms[0] = panelOutputOptions;
		oaryParms[1] = panelPerf;
		oaryParms[2] = panelColFilters;
		oaryParms[3] = "  ";

        Object[] oaryOptions = new Object[2];
        oaryOptions[0] = Messages.getString("LogReportNavigator.okButtonLabel"); //$NON-NLS-1$
        oaryOptions[1] = Messages.getString("LogReportNavigator.cancelButtonLabel"); //$NON-NLS-1$

	    boolean foundFile = false;

		// Shows the form again until the output file can be created, or until no file is needed
		// because No SQL is selected. Cancel or closing the form leaves without touching the
		// LogAnalyzer.
		while (!foundFile)
		{
        	if (JOptionPane.showOptionDialog(dlgTransactions,
        			  					 	 oaryParms,
											 Messages.getString("LogReportNavigator.createTransactionDetailsTitle"), //$NON-NLS-1$
											 JOptionPane.DEFAULT_OPTION,
											 JOptionPane.QUESTION_MESSAGE,
									 	 	 null,
										 	 oaryOptions,
										 	 oaryOptions[0]) !=
	      		0)

			{
				return;  // User pressed cancel or closed the dialog
			}

	    	if (radioNoSql.isSelected())
	    	{
	    		foundFile = true;
	    	}
	    	else
	    	{
	    		File sqlFile = new File(txtSqlFileName.getText());

	    		try
	    		{
	    			// createNewFile returns false without throwing when the file already exists,
	    			// which still counts as found. Only an IOException, such as for a missing
	    			// directory, keeps the loop going.
	    			sqlFile.createNewFile();
	    			foundFile = true;
	    		}
	    		catch(java.io.IOException sqlfe)
	    		{
	    			JOptionPane.showMessageDialog(dlgTransactions,
				    							  Messages.getMessage("ARY1003E", sqlfe.getMessage()),
        										  Messages.getString("LogReportNavigator.logAnalysisErrorTitle"),
        										  JOptionPane.ERROR_MESSAGE);
	    		}
	    	}
		}

		// Detail mode is switched on, and the column filter is set or cleared on every run, so an
		// earlier run's filter does not carry over.
		la.setDetail(true);

		if (columnName != null && columnValue != null)
		{
			la.setColumnFilter(columnName, columnValue);
		}
		else
		{
			la.setColumnFilter(null, null);
		}

		// Every saved backup location is added to the LogAnalyzer on every run.
		if (!backupLocations.isEmpty())
		{
			Iterator iter = backupLocations.iterator();

			while (iter.hasNext())
			{
				la.addBackupBasePath((String)iter.next());
			}
		}

		// No SQL turns CSV, undo and redo off. Generate keeps CSV off and passes the file and the
		// DDL choice. Load turns CSV on and passes the file.
		if (radioNoSql.isSelected())
        {
		    la.setCSVOutput(false);
            la.setUndo(false);
            la.setRedo(false);

		}
		else
		if (radioYesSql.isSelected())
        {
		    la.setCSVOutput(false);
            la.setUndo(radioUndoSql.isSelected());
            la.setRedo(radioRedoSql.isSelected());
            la.setSQLFile(txtSqlFileName.getText());
            la.setDDLGeneration(chkGenDDL.isSelected());  // part of redo code enable/disable
		}
		else
		if (radioLoadSql.isSelected())
		{
			la.setCSVOutput(true);
			la.setUndo(radioUndoSql.isSelected());
			la.setRedo(radioRedoSql.isSelected());
			la.setSQLFile(txtSqlFileName.getText());
		}

		// The two performance check boxes are read only after OK, so their state at that moment is
		// what the run uses.
		la.setNeverAccessBackups(optBackups.isSelected());
		la.setNeverAccessPageFiles(optPages.isSelected());

		// fall back to a commit scope of 1 for negative or invalid input
		int commitScope;

		try
		{
			// Worked values: " 20 " gives 20, "-5" and "abc" give 1, and "0" stays 0, since only
			// negatives are replaced.
			commitScope = Integer.parseInt(txtCommitScope.getText().trim());

			if(commitScope < 0)
			{
				commitScope = 1;
			}
		}
		catch(java.lang.NumberFormatException nfe)
		{
			commitScope = 1;
		}

		la.setCommitScope(commitScope);
		// Logs the LogAnalyzer's string form at info level, which records the options chosen for
		// this run.
		Logger.getRootLogger().info(la);
		// The analysis runs off the event thread. The wait cursor set below stays until
		// logAnalyzerFinished or logAnalyzerException restores it.
		logAnalyzerThread = new LogAnalyzerThread(this, objDB2LA.getCLIConnection(), la);
		logAnalyzerThread.start();
		cancelMouseAdapter = new CancelMouseAdapter(this);
		// Added per run and removed by either completion callback, so repeated runs do not stack
		// listeners.
		btnCancel.addMouseListener(cancelMouseAdapter);
		dlgTransactions.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
   }

/*******************************************************************************
* showColFiltersDlg
*******************************************************************************/
	public void showColFiltersDlg()
	{
		// colFiltersDlg is created in runDetailsReport, so this must come after it. The fields are
		// read only when the dialog reports acceptance; the column name is trimmed and
		// upper-cased, the value only trimmed.
		if(colFiltersDlg.showDialog(btnColFilters.getLocationOnScreen()))
		{
			columnName = colFiltersDlg.getTxtColumnName().getText().trim().toUpperCase();
			columnValue = colFiltersDlg.getTxtColumnValue().getText().trim();
		}
	}

/*******************************************************************************
* showBackupLocationsDlg
*******************************************************************************/

	public void showBackupLocationsDlg()
	{
		// The dialog is created once; on later openings its list is cleared before being refilled.
		if(backupLocationsDlg == null)
		{
			backupLocationsDlg = new BackupLocationsDlg(dlgTransactions);
		}
		else
		{
			backupLocationsDlg.clearListDirs();
		}

		// An empty set triggers a lookup through HistoryFile on the CLI connection. If that fails
		// with SQLException, the dialog opens with an empty list.
		if(backupLocations.isEmpty())
		{
			try
			{
		    	backupLocations = HistoryFile.getBackupDiskLocations(objDB2LA.getCLIConnection());
		    	backupLocationsDlg.setListDirs(backupLocations);
			}
			catch (SQLException sqle)
			{
				// QUIETLY HANDLED
			}
		}
		else
		{
	    	backupLocationsDlg.setListDirs(backupLocations);
		}

		// Only an accepted dialog replaces the stored set.
		if(backupLocationsDlg.showDialog(btnBackupLocations.getLocationOnScreen()))
		{
			backupLocations = backupLocationsDlg.getListDirs();
		}
	}

	public void initializeProgressBar(int maximum, String progressString)
	{
		// Called from the worker thread, so the values are copied into finals and applied on the
		// event thread through invokeLater.
		final int recordCount = maximum;
		final String label = progressString;
       	SwingUtilities.invokeLater(new Runnable() {
           public void run() {
              progressBar.setVisible(true);
              progressBar.setMinimum(0);
              progressBar.setMaximum(recordCount);
			  progressBar.setValue(0);
			  progressBar.setString(label);
			  progressBar.setStringPainted(true);
           }
          });
	}

	public void incrementProgressBar()
	{
       	SwingUtilities.invokeLater(new Runnable() {
	           public void run() {
		          // Reads and writes the value on the event thread, so increments queued by the
		          // worker are applied one after another without lost updates.
		          progressBar.setValue(progressBar.getValue() + 1);
	           }
          });
	}

	protected void logAnalyzerFinished(Vector transactionDetails)
	{
       	SwingUtilities.invokeLater(new Runnable() {
	           public void run() {
					// Storing the vector here, on the event thread, is what lets later selections
					// handled in valueChanged find the details.
					vctTransactionDetails = transactionDetails;
					progressBar.setVisible(false);
					String[] asURID = new String[1];
					String[] asLSN = new String[1];
					String[] asAction = new String[1];
					String[] asOwner = new String[1];
					String[] asTableName = new String[1];

					int index = tableTransactions.getSelectedRow();

					// With no selection, row 0 is selected, so the table must hold at least one
					// row at this point.
					if (index == -1)
					{
						tableTransactions.setRowSelectionInterval(0, 0);
						index = 0;
					}

					// convertColumnIndexToView maps model columns 0, 6, 7, 8 and 9 to their
					// current view positions. The URID, LSN, action, owner and table values are
					// therefore read correctly even if columns were dragged.
					asURID[0] = (String)tableTransactions.getValueAt(index, tableTransactions.convertColumnIndexToView(0));
					asLSN[0] = (String)tableTransactions.getValueAt(index, tableTransactions.convertColumnIndexToView(6));
					asAction[0] = (String)tableTransactions.getValueAt(index, tableTransactions.convertColumnIndexToView(7));
					asOwner[0] = (String)tableTransactions.getValueAt(index, tableTransactions.convertColumnIndexToView(8));
					asTableName[0] = (String)tableTransactions.getValueAt(index, tableTransactions.convertColumnIndexToView(9));

					createDetailsReportTables(asURID, asLSN, asAction, asOwner, asTableName);
					btnCancel.removeMouseListener(cancelMouseAdapter);
					// Details now exist, so Create Details is hidden. From here on, new selections
					// rebuild the tabs from the cached details.
					btnCreateDetails.setVisible(false);
					dlgTransactions.setCursor(Cursor.getDefaultCursor());
	           }
          });
	}

	protected void logAnalyzerException(final LogAnalyzer la, final Exception ex)
	{
		SwingUtilities.invokeLater(new Runnable() {
			public void run()
			{
				// Clears partial results so the table handlers treat details as absent, and a
				// double click can start a new run.
				vctTransactionDetails.removeAllElements();
				hashSqlDetails.clear();
				Logger.getRootLogger().error(la, ex);
				// The message is shown in a wrapped, read-only text area styled like a label, so
				// long analyzer messages fit in the dialog.
				JTextArea textAreaDetails = new JTextArea(ex.getMessage(), 3, 80);
				textAreaDetails.setLineWrap(true);
				textAreaDetails.setWrapStyleWord(true);
				textAreaDetails.setEditable(false);
				textAreaDetails.setBackground((Color)UIManager.get("Label.background"));
				textAreaDetails.setForeground((Color)UIManager.get("Label.foreground"));
				textAreaDetails.setFont((Font)UIManager.get("Label.font"));
				JOptionPane.showMessageDialog(dlgTransactions,
											  new JScrollPane(textAreaDetails),
											  Messages.getString("LogReportNavigator.logAnalysisErrorTitle"),
					    					  JOptionPane.ERROR_MESSAGE);
				progressBar.setVisible(false);
				btnCancel.removeMouseListener(cancelMouseAdapter);
				dlgTransactions.setCursor(Cursor.getDefaultCursor());
			}
		});
	}

    private void stopDetailsThread()
    {
		// Does nothing when no run was ever started. For a thread that has already ended,
		// interrupt still calls the LogAnalyzer's cancel.
		if (logAnalyzerThread != null)
		{
        	logAnalyzerThread.interrupt();
		}        
    }

/*******************************************************************************
 * method: createDetailsReportTables
 * desc: create all tables with details information and add them to the 
 *       tabbed panel.
 *******************************************************************************/
	private void createDetailsReportTables(String[] asURID, String[] asLSN, String[] asAction, String[] asOwner,
											String[] asTableName)
	{
		dlgTransactions.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		// Rows from the same table end up in one inner vector, which gives one tab per table name.
		Vector vctVctDetailsTable = findVectorsForDetailsTabs(asURID, asLSN, asAction, asOwner,
																				   asTableName);
		int size = vctVctDetailsTable.size();
		JScrollPane scrollPaneDetails = null;
		JTable tableDetails = null;
		DetailsTableModel objectTable = null;
		Vector vctDetails = null;

		// alternate message shown when no details table is created
		JTextArea textAreaDetails = new JTextArea(Messages.getString("LogReportNavigator.unableToRecoverDataDetailsLabel"), 14, 80);

		// Reusing one tabbed pane, and removing it from the panel before re-adding it, keeps a
		// single details area below the transaction table across repeated selections.
		if (detailsTabbedPane == null)
		{
			detailsTabbedPane = new JTabbedPane();
		}
		else
		{
			detailsTabbedPane.removeAll();
			panelTransactions.remove(detailsTabbedPane);
		}

		for (int i = 0; i < size; i++)
		{
			vctDetails = (Vector)vctVctDetailsTable.get(i);
			String strTableName = (String)vctDetails.get(1);

			// A null model means no matching detail had column names, so that tab shows the
			// unable-to-recover text instead.
			if ( ((DetailsTableModel)vctDetails.get(3)) != null)
			{
				scrollPaneDetails = (JScrollPane)vctDetails.get(2);
				scrollPaneDetails.getViewport().setBackground(Color.white);

				// The flag is TRUE when some matching record lacked columns while others had them.
				// The tab then puts a note above the table.
				if (!vctDetails.get(0).equals("TRUE"))
				{

					detailsTabbedPane.add(strTableName + Messages.getString("LogReportNavigator.detailsLabel"),
										  scrollPaneDetails);
				}
				else
				{
					JLabel noMessage = new JLabel(Messages.getString("LogReportNavigator.noDetailsLabel"));
					JPanel panel = new JPanel();
					panel.setBackground(Color.white);
					panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
					panel.add(noMessage);
					panel.add(scrollPaneDetails);
					detailsTabbedPane.add(strTableName + Messages.getString("LogReportNavigator.detailsLabel"),
										  panel);
				}
			}
			else
			{
				textAreaDetails = new JTextArea(Messages.getString("LogReportNavigator.unableToRecoverDataDetailsLabel"), 14, 80);
				detailsTabbedPane.add(strTableName + Messages.getString("LogReportNavigator.detailsLabel"),
									  textAreaDetails);
			}
		}

		// if generating sql statements and need to show them, then create
		// a tab for the sql.
		if ((la.generateRedoSQL() || la.generateUndoSQL())
			 && (chkDisplaySql.isSelected()) && !la.isCSVOutput())
		{
			// The SQL tab is added only when redo or undo SQL was generated, display was ticked
			// and output is not CSV. loadDetailsSql fills hashSqlDetails under the same
			// conditions.
			JPanel panelDetails = new JPanel();
			txtSql = new JTextArea("", 20, 80);
			JScrollPane scrollPaneSQL = new JScrollPane();
			scrollPaneSQL.getViewport().setBackground(Color.white);
			scrollPaneSQL.getViewport().add(txtSql);

			// The tab is labeled Undo when undo SQL was generated, otherwise Redo.
			if (la.generateUndoSQL())
			{
				detailsTabbedPane.add(Messages.getString("LogReportNavigator.undoSQLLabel"), scrollPaneSQL); //$NON-NLS-1$
			}
			else
			{
				detailsTabbedPane.add(Messages.getString("LogReportNavigator.redoSQLLabel"), scrollPaneSQL); //$NON-NLS-1$
			}
		}

		// The tabbed pane goes below the transaction table in the vertical box.
		panelTransactions.add(detailsTabbedPane);

		// if generating sql, then collect all the detail sql found in hashtable and display it.
		if ((la.generateRedoSQL() || la.generateUndoSQL())
			 && (chkDisplaySql.isSelected()) && !la.isCSVOutput())
		{
			// SQL is looked up for each selected row by the URID followed by the quoted owner and
			// table. For example, URID X, owner A and table T give X"A"."T". This must match the
			// key format loadDetailsSql builds.
			TransactionSql objDetailsSql = null;
			StringBuffer sbSql = new StringBuffer(256);

			for (int i = 0; i < asURID.length; i++)
			{
				objDetailsSql = (TransactionSql)hashSqlDetails.get(asURID[i] + "\"" +
					            asOwner[i] + "\".\"" + asTableName[i] + "\"");

				if (objDetailsSql != null)
				{
					sbSql.append(objDetailsSql.getSqlStatements());
				}
			}

			if (sbSql.length() > 0)
			{
				txtSql.setText(sbSql.toString());
				// Type 2 never creates the Run, Copy and Save buttons, so their visibility is
				// changed only for other types.
				if (objDB2LA.getDB2LAType() != 2)
				{
					btnRunSql.setVisible(true);
					btnCopySql.setVisible(true);
					btnSaveSql.setVisible(true);
				}
			}
			else
			{
				txtSql.setText(Messages.getString("LogReportNavigator.noSQLFoundLabel")); //$NON-NLS-1$
				if (objDB2LA.getDB2LAType() != 2)
				{
					btnRunSql.setVisible(false);
					btnCopySql.setVisible(false);
					btnSaveSql.setVisible(false);
				}
			}
			// Scrolls the SQL text back to its start.
			txtSql.setCaretPosition(0);
		}
		dlgTransactions.setCursor(Cursor.getDefaultCursor());
	}

/*******************************************************************************
 * method: findVectorsForDetailsTabs
 * desc: group the selected rows by table name; each inner vector holds a
 *		 no-details flag, the table name, a scroll pane and the table model.
 *******************************************************************************/
	private Vector findVectorsForDetailsTabs(String[] asURID, String[] asLSN, String[] asAction, 
											String[] asOwner, String[] asTableName)
	{
		int index = 0;
		Vector vctInnerVector = new Vector();
		Vector vctDetails = null;

		DetailsTableModel objectTable = null;
		DetailsTableModel objectTable2 = null;

		String strTableName = null;

		// For each selected row, an inner vector with the same table name is searched for
		// linearly. Owners are not compared, so same-named tables of different owners share one
		// tab.
		for (int i = 0; i < asTableName.length; i++)
		{
			boolean bFound = false;

			for (index = 0; index < vctInnerVector.size(); index++)
			{
				vctDetails = (Vector)vctInnerVector.get(index);
				strTableName = (String)vctDetails.get(1);

				if (asTableName[i].equals(strTableName))
				{
					bFound = true;
					objectTable = (DetailsTableModel)vctDetails.get(3);

		            // The existing model is extended in place. A model can first appear here when
		            // earlier rows for this table found no columns, and only then is a scroll pane
		            // created for it.
		            objectTable2 = alterTableModelForDetailsTable(asURID[i], asLSN[i], asAction[i], asOwner[i],
															  	asTableName[i], objectTable, vctDetails);

					JScrollPane scrollPaneDetails = (JScrollPane)vctDetails.get(2);

					if ((objectTable2 != null) && (scrollPaneDetails == null))
					{
						JTable tableDetails1 = new JTable();
						tableDetails1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
						tableDetails1.setModel(objectTable2);
						com.bramemex.util.table.TableUtils.setPreferredCellSizes(tableDetails1,
																						true,
																						false,
																						false);

						JScrollPane scrollPaneDetails2 = new JScrollPane(tableDetails1);
						vctDetails.set(2, scrollPaneDetails2);
					}

					vctDetails.set(3, objectTable2);
					vctInnerVector.set(index, vctDetails);
					break;
				}

			}

			if (!bFound)
			{
				// The new inner vector starts with an empty flag so that
				// alterTableModelForDetailsTable can set index 0 to TRUE. The other three slots
				// are appended after that call.
				vctDetails = new Vector(4);
				vctDetails.add(new String(""));
				objectTable2 = null;

				objectTable2 = alterTableModelForDetailsTable(asURID[i], asLSN[i], asAction[i], asOwner[i],
												  	 asTableName[i], objectTable2, vctDetails);

				JScrollPane scrollPaneDetails2 = null;

				if (objectTable2 != null)
				{
					JTable tableDetails1 = new JTable();
					tableDetails1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
					tableDetails1.setModel(objectTable2);
					com.bramemex.util.table.TableUtils.setPreferredCellSizes(tableDetails1, true, false, false);
					scrollPaneDetails2 = new JScrollPane(tableDetails1);
				}

				vctDetails.add(asTableName[i]);
				vctDetails.add(scrollPaneDetails2);
				vctDetails.add(objectTable2);
				vctInnerVector.add(vctDetails);
			}

			// Cleared so that a model from one row never carries into the next.
			objectTable = null;
			objectTable2 = null;
		}

		return vctInnerVector;
	}

/*******************************************************************************
 * method: alterTableModelForDetailsTable
 * desc: add the post and pre change rows of the matching transaction details
 *		 to the table model, or flag the details vector when no columns exist.
 *******************************************************************************/
	private DetailsTableModel alterTableModelForDetailsTable(String strURID, String strLSN, String strAction, String strOwner, String strTableName, DetailsTableModel objectTable, Vector vctDetails)
	{
		TransactionDetails objDetailsOnePage = null;
		String strTransParms[] = null;

		// Scans every loaded detail and matches on transaction-info slots 3 to 7. loadDetails
		// fills these with the header's URID and the header's first four fields.
		for (int i = 0; i < vctTransactionDetails.size(); i++)
		{
			objDetailsOnePage = (TransactionDetails)vctTransactionDetails.elementAt(i);
			strTransParms = objDetailsOnePage.getTransactionInfo();

			if (strTransParms[3].equals(strURID) &&
				strTransParms[4].equals(strLSN) &&
				strTransParms[5].equals(strAction) &&
				strTransParms[6].equals(strOwner) &&
				strTransParms[7].equals(strTableName))
			{
		//									 Table column names
				String[] strColumnNames = objDetailsOnePage.getColumnNames();

				if (strColumnNames != null)
				{
					if (objectTable == null)
					{
						// The model takes its columns from the first matching detail only.
						objectTable = new DetailsTableModel(strColumnNames);
					}

					// Each match adds two rows, post-change first. One selected update with one
					// matching detail therefore shows its new values above its old ones.
					objectTable.addRow(objDetailsOnePage.getPostColumnValues());
					objectTable.addRow(objDetailsOnePage.getPreColumnValues());
				}
				else
				{
					// Marks the tab so it shows the no-details note.
					vctDetails.set(0, new String("TRUE"));
				}
			}
		}

		return objectTable;
	}

/*******************************************************************************
* windowClosing
*******************************************************************************/
    public void windowClosing(WindowEvent objEvent)
    {
        // setup the window to be invisible and then dispose of all windows components
        setVisible(false);
        dispose();
    }

/*******************************************************************************
* windowClosed
*******************************************************************************/
    public void windowClosed(WindowEvent objEvent)
	{
	}

/*******************************************************************************
* windowDeiconified
*******************************************************************************/
    public void windowDeiconified(WindowEvent objEvent)
	{
	}

/*******************************************************************************
* windowIconified
*******************************************************************************/
    public void windowIconified(WindowEvent objEvent)
	{
	}

/*******************************************************************************
* windowOpened
*******************************************************************************/
    public void windowOpened(WindowEvent objEvent)
	{
	}

/*******************************************************************************
* windowActivated
*******************************************************************************/
    public void windowActivated(WindowEvent objEvent)
	{
	}

/*******************************************************************************
* windowDeactivated
*******************************************************************************/
    public void windowDeactivated(WindowEvent objEvent)
	{
	}

/*******************************************************************************
* keyTyped
*******************************************************************************/
	public void keyTyped(KeyEvent objEvent)
	{
	}

/*******************************************************************************
 * keyReleased
 *******************************************************************************/
	public void keyReleased(KeyEvent objEvent)
	{
	}

/*******************************************************************************
 * keyPressed
 *******************************************************************************/
	public void keyPressed(KeyEvent objEvent)
	{
		// Escape closes the navigator like the Close button. Only key events delivered to this
		// dialog itself arrive here.
		if (objEvent.getKeyCode() == KeyEvent.VK_ESCAPE)
        {
            // setup the window to be invisible and then dispose of all windows components
            setVisible(false);
            dispose();
        }
	}

    // double click runs the details report or opens the transaction summary
    public void mouseClicked(MouseEvent objMouseEvent)
    {
		// This listener is registered on both the summary table and the transaction table, so the
		// model's type tells which one was clicked.
		JTable objTable = (JTable)objMouseEvent.getSource();

		if (objTable.getModel() instanceof TransactionTableModel)
		{
			// Double-clicking a transaction starts a run only while no details are loaded.
			// Afterwards, selection alone refreshes the tabs.
			if (vctTransactionDetails.size() == 0)
			{
				if (objMouseEvent.getClickCount() == 2)
				{
					runDetailsReport(objTable.getSelectedRow());
				}

				return;
			}
		}
		else
		if (objTable.getModel() instanceof LogReportTableModel)
		{
			int row;
			int col;

			if (objMouseEvent.getClickCount() == 2)
			{
				row = objTable.getSelectedRow();
				col = objTable.getSelectedColumn();

				// Opens transactions for the first column of the clicked row, the same value View
				// Transactions uses.
				createTransactionSummary((String)objTable.getValueAt(row,0));
			}
		}
    }

	public void mouseEntered(MouseEvent objMouseEvent)
	{
	}

	public void mouseExited(MouseEvent objMouseEvent)
	{
	}
	public void mousePressed(MouseEvent objMouseEvent)
	{
	}
	public void mouseReleased(MouseEvent objMouseEvent)
	{
	}

/*******************************************************************************
 * valueChanged is called when someone selects a different transaction row.
 *******************************************************************************/
	public void valueChanged(ListSelectionEvent objListSelectionEvent)
	{
		// Ignore extra messages.
		if (objListSelectionEvent.getValueIsAdjusting())
		{
			return;
		}

		ListSelectionModel lsm = (ListSelectionModel)objListSelectionEvent.getSource();

		if (!lsm.isSelectionEmpty())
		{
			// Create Details is enabled whenever a row is selected.
			if (tableTransactions.getSelectedRow() > -1)
			{
				btnCreateDetails.setEnabled(true);
			}
			else
			{
				btnCreateDetails.setEnabled(false);
			}

			// Before any run there is nothing to show, so only the button state changes.
			if (vctTransactionDetails.size() == 0)
			{
				return;
			}

			// After a run the table allows multiple intervals, so every selected row contributes
			// one entry to each of the parallel arrays below.
			int[] aiIndexes = tableTransactions.getSelectedRows();

			int iNumOfSelectedItems = aiIndexes.length;
			String[] asURID = new String[iNumOfSelectedItems];
			String[] asLSN = new String[iNumOfSelectedItems];
			String[] asAction = new String[iNumOfSelectedItems];
			String[] asOwner = new String[iNumOfSelectedItems];
			String[] asTableName = new String[iNumOfSelectedItems];

			for (int i = 0; i < iNumOfSelectedItems; i++)
			{
				asURID[i] = (String)tableTransactions.getValueAt(aiIndexes[i], tableTransactions.convertColumnIndexToView(0));
				asLSN[i] = (String)tableTransactions.getValueAt(aiIndexes[i], tableTransactions.convertColumnIndexToView(6));
				asAction[i] = (String)tableTransactions.getValueAt(aiIndexes[i], tableTransactions.convertColumnIndexToView(7));
				asOwner[i] = (String)tableTransactions.getValueAt(aiIndexes[i], tableTransactions.convertColumnIndexToView(8));
				asTableName[i] = (String)tableTransactions.getValueAt(aiIndexes[i], tableTransactions.convertColumnIndexToView(9));
			}

			createDetailsReportTables(asURID, asLSN, asAction, asOwner, asTableName);
		}
	}

	public void valueChanged(TreeSelectionEvent objEvent)
    {
        Object objectReportTable[][];

        try
        {
            // The node's user object is the section label set in createTree. A user object that is
            // not a String causes the ClassCastException handled below, leaving an empty table.
            strReportSection = (String)((DefaultMutableTreeNode)objEvent.getPath().getLastPathComponent()).getUserObject();

            if (strReportSection.equals(Messages.getString("LogReportNavigator.reportSectionsLabel"))) //$NON-NLS-1$
            {
                tableReportSummary.setModel(new DefaultTableModel());
            }
            else
            {
                // Builds the section's rows from the totals maps, then sizes the cells to their
                // content.
                objectReportTable = getReportTable(strReportSection);
                tableReportSummary.setModel(new LogReportTableModel(strReportSection,objectReportTable));
                com.bramemex.util.table.TableUtils.setPreferredCellSizes(tableReportSummary,
																			   true,
																			   false,
																			   false);
            }
        }
        catch (ClassCastException objClassCastException)
        {
            tableReportSummary.setModel(new DefaultTableModel());

            return;
        }
    }

/*******************************************************************************
* createSplitPane - creates the split pane to place the tree and table on it
*******************************************************************************/
	private void createSplitPane()
    {
        JSplitPane objSplitPane = new JSplitPane();

		objSplitPane.setBackground(Color.white);

        objSplitPane.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
        objSplitPane.setOneTouchExpandable(false);

        // Both constructors call this after createTree. The right side wraps whatever
        // tableReportSummary holds at that moment.
        objSplitPane.setLeftComponent(new JScrollPane(treeReportSections));

        objSplitPane.setRightComponent(new JScrollPane(tableReportSummary));
		((JScrollPane)objSplitPane.getRightComponent()).getViewport().setBackground(Color.white);

        getContentPane().add(objSplitPane, BorderLayout.CENTER);
    }

/*******************************************************************************
* createButtonPanel - creates a panel for the close button
*******************************************************************************/
	private JPanel createButtonPanel(Container objContainer)
    {
        JPanel panelButtons = new JPanel();

        panelButtons.setLayout(new BoxLayout(panelButtons, BoxLayout.X_AXIS));
		panelButtons.add(Box.createRigidArea(new Dimension(0, 30)));
		// lblStatus and progressBar are single components, and a Swing component has only one
		// parent. Each call therefore moves them into the newest panel, which is how the progress
		// bar ends up in the transaction dialog.
		panelButtons.add(lblStatus);
        panelButtons.add(progressBar);
        // Hidden until initializeProgressBar shows it.
        progressBar.setVisible(false);
        // Glue pushes the buttons that addButton adds later toward the right end.
        panelButtons.add(Box.createHorizontalGlue());

        objContainer.add(panelButtons, BorderLayout.SOUTH);

		return panelButtons;
    }

/*******************************************************************************
* addButton - add a button to the parent component with the label and the actions
*******************************************************************************/
	private JButton addButton(JPanel objPanel, String strLabel, String strAction)
    {
        JButton buttonTemp = new JButton(strLabel);

        buttonTemp.setActionCommand(strAction);
        buttonTemp.addActionListener(this);
        // Each button routes its command string to actionPerformed and is followed by a 5-pixel
        // gap.
        objPanel.add(buttonTemp);
        objPanel.add(Box.createRigidArea(new Dimension(5, 0)));

		return buttonTemp;
    }

/*******************************************************************************
* createDescriptionPanel
*******************************************************************************/
	private JPanel createDescriptionPanel(String[] astrFilter)
    {
        JPanel panelDescription = new JPanel();

		JPanel[] panelPanel =
		{
		  new JPanel(),
		  new JPanel(),
		  new JPanel(),
		  new JPanel()
		};

		panelDescription.setLayout(new BoxLayout(panelDescription, BoxLayout.X_AXIS));
		panelDescription.setBorder(new TitledBorder(Messages.getString("LogReportNavigator.generalReportFiltersTitle"))); //$NON-NLS-1$

        // loop through only valid values
        int k = 0;
        int l = 0;  // number of lines in this column

			// Column 0 holds the database and the dates. Later filters fill columns 1 to 3, three
			// per column. At most nine optional entries exist (3 to 11), so every label lands in a
			// column up to 3 and four panels are enough.
			panelPanel[k].setLayout(new BoxLayout(panelPanel[k], BoxLayout.Y_AXIS));
			panelPanel[k + 1].setLayout(new BoxLayout(panelPanel[k + 1], BoxLayout.Y_AXIS));
			panelPanel[k + 2].setLayout(new BoxLayout(panelPanel[k + 2], BoxLayout.Y_AXIS));
			panelPanel[k + 3].setLayout(new BoxLayout(panelPanel[k + 3], BoxLayout.Y_AXIS));

		// database
		JLabel lblDesc = new JLabel(astrFilter[0]);
		// The database label is always present, because createFilterList always fills slot 0.
		panelPanel[k].add(lblDesc);
		panelPanel[k].add(Box.createRigidArea(new Dimension(0, 5)));

		// start date
		if (astrFilter[1] != null)
		{
			lblDesc = new JLabel(astrFilter[1]);
			panelPanel[k].add(lblDesc);
			panelPanel[k].add(Box.createRigidArea(new Dimension(0, 5)));
		}

		// end date
		if (astrFilter[2] != null)
		{
			lblDesc = new JLabel(astrFilter[2]);
			panelPanel[k].add(lblDesc);
			panelPanel[k].add(Box.createRigidArea(new Dimension(0, 5)));
		}

		// Moves to column 1 for the optional filters. Each label raises l, and the third label in
		// a column moves k on. Example: with showing, tablespace, owner and table set, column 1
		// gets the first three and column 2 gets the table name.
		k += 1;

		// showing
		if (astrFilter[3] != null)
		{
			lblDesc = new JLabel(astrFilter[3]);
			panelPanel[k].add(lblDesc);
			panelPanel[k].add(Box.createRigidArea(new Dimension(0, 5)));
			l += 1;
			if (l >= 3)
			{
				k += 1;
				l = 0;
			}
		}

		// tablespace
		if (astrFilter[4] != null)
		{
			lblDesc = new JLabel(astrFilter[4]);
			panelPanel[k].add(lblDesc);
			panelPanel[k].add(Box.createRigidArea(new Dimension(0, 5)));
			l += 1;
			if (l >= 3)
			{
				k += 1;
				l = 0;
			}
		}

		// table owner
		if (astrFilter[5] != null)
		{
			lblDesc = new JLabel(astrFilter[5]);
			panelPanel[k].add(lblDesc);
			panelPanel[k].add(Box.createRigidArea(new Dimension(0, 5)));
			l += 1;
			if (l >= 3)
			{
				k += 1;
				l = 0;
			}
		}

		// table name
		if (astrFilter[6] != null)
		{
			lblDesc = new JLabel(astrFilter[6]);
			panelPanel[k].add(lblDesc);
			panelPanel[k].add(Box.createRigidArea(new Dimension(0, 5)));
			l += 1;
			if (l >= 3)
			{
				k += 1;
				l = 0;
			}
		}

		// user id
		if (astrFilter[7] != null)
		{
			lblDesc = new JLabel(astrFilter[7]);
			panelPanel[k].add(lblDesc);
			panelPanel[k].add(Box.createRigidArea(new Dimension(0, 5)));
			l += 1;
			if (l >= 3)
			{
				k += 1;
				l = 0;
			}
		}

		// partition group
		if (astrFilter[8] != null)
		{
			lblDesc = new JLabel(astrFilter[8]);
			panelPanel[k].add(lblDesc);
			panelPanel[k].add(Box.createRigidArea(new Dimension(0, 5)));
			l += 1;
			if (l >= 3)
			{
				k += 1;
				l = 0;
			}
		}

		// boolean on including catalog table activity
		if (astrFilter[9] != null)
		{
			lblDesc = new JLabel(astrFilter[9]);
			panelPanel[k].add(lblDesc);
			panelPanel[k].add(Box.createRigidArea(new Dimension(0, 5)));
			l += 1;
			if (l >= 3)
			{
				k += 1;
				l = 0;
			}
		}

		// urid
		if (astrFilter[10] != null)
		{
			lblDesc = new JLabel(astrFilter[10]);
			panelPanel[k].add(lblDesc);
			panelPanel[k].add(Box.createRigidArea(new Dimension(0, 5)));
			l += 1;
			if (l >= 3)
			{
				k += 1;
				l = 0;
			}
		}

		// lsn
		if (astrFilter[11] != null)
		{
			lblDesc = new JLabel(astrFilter[11]);
			panelPanel[k].add(lblDesc);
			panelPanel[k].add(Box.createRigidArea(new Dimension(0, 5)));
			l += 1;
			if (l >= 3)
			{
				k += 1;
				l = 0;
			}
		}

		// Glue at the bottom of each column keeps its labels top-aligned.
		panelPanel[0].add(Box.createVerticalGlue());
		panelPanel[1].add(Box.createVerticalGlue());
		panelPanel[2].add(Box.createVerticalGlue());
		panelPanel[3].add(Box.createVerticalGlue());

        panelDescription.add(panelPanel[0]);
        panelDescription.add(Box.createRigidArea(new Dimension(20, 0)));
        panelDescription.add(panelPanel[1]);
		panelDescription.add(Box.createRigidArea(new Dimension(20, 0)));
		panelDescription.add(panelPanel[2]);
		panelDescription.add(Box.createRigidArea(new Dimension(20, 0)));
		panelDescription.add(panelPanel[3]);

		return panelDescription;
    }

/*******************************************************************************
* createFilterList - create the list of filters based on the fields that were
*                    not blank
*******************************************************************************/
	private String[] createFilterList()
    {
		// Slot layout: 0 database, 1 start, 2 end, 3 action, 4 tablespace, 5 owner, 6 table, 7
		// user id, 8 partition group, 9 catalog note, 10 URID, 11 LSN. Null means the filter is
		// unused.
		String astrFilter[] = new String[12];  // increase this as the number of filters increase!!  // UR or LSN
		String strValue = null;

	// database
		astrFilter[0] = Messages.getMessage("LogReportNavigator.databaseLabel", objDB2LA.getDatabase()); //$NON-NLS-1$

	// date range
		if (objDB2LA.getDateRangeUsed())
		{
			// Every slot after the database is filled only when getDateRangeUsed is true;
			// otherwise the panel shows the database alone. Slot 8 is never set here;
			// createTransactionSummary fills it when a partition group is chosen.
			if (objDB2LA.getStartDate().length() > 0)
			{
				astrFilter[1] = Messages.getMessage("LogReportNavigator.startLabel", objDB2LA.getStartDate(), objDB2LA.getStartTime()); //$NON-NLS-1$
			}

			if (objDB2LA.getEndDate().length() > 0)
			{
				astrFilter[2] = Messages.getMessage("LogReportNavigator.endLabel", objDB2LA.getEndDate(), objDB2LA.getEndTime()); //$NON-NLS-1$
			}

		// action type
			astrFilter[3] = Messages.getMessage("LogReportNavigator.actionLabel2", objDB2LA.getAction()); //$NON-NLS-1$

		// tableSpace type
			strValue = objDB2LA.getTablespace();

			if (strValue != null && strValue.length() > 0)
			{
				astrFilter[4] = Messages.getMessage("LogReportNavigator.tableSpaceLabel", strValue); //$NON-NLS-1$
			}

		// table owner
			strValue = objDB2LA.getTableOwner();

			if (strValue != null && strValue.length() > 0)
			{
				astrFilter[5] = Messages.getMessage("LogReportNavigator.tableOwnerLabel", strValue); //$NON-NLS-1$
			}

		// table name
			strValue = objDB2LA.getTableName();

			if (strValue != null && strValue.length() > 0)
			{
				astrFilter[6] = Messages.getMessage("LogReportNavigator.tableNameLabel", strValue); //$NON-NLS-1$
			}

		// user id
			strValue = objDB2LA.getUserId();

			if (strValue != null && strValue.length() > 0)
			{
				astrFilter[7] = Messages.getMessage("LogReportNavigator.authidLabel", strValue); //$NON-NLS-1$
			}

		// boolean catalog table
			if (! objDB2LA.getCatalogIncluded())
			{
				// The catalog note is left out for type 2.
				if (objDB2LA.getDB2LAType() != 2)
				{
					astrFilter[9] = Messages.getString("LogReportNavigator.ignoreCatalogTablesLabel"); //$NON-NLS-1$
				}
			}

		// URID
			strValue = objDB2LA.getURID();

			if (strValue != null && strValue.length() > 0)
			{
				astrFilter[10] = Messages.getMessage("LogReportNavigator.uridLabel", strValue);
			}

		// LSN
			strValue = objDB2LA.getLSN();

			if (strValue != null && strValue.length() > 0)
			{
				astrFilter[11] = Messages.getMessage("LogReportNavigator.lsnLabel", strValue);
			}

		}

		return astrFilter;
    }

/*******************************************************************************
* createSummaryReport
*******************************************************************************/
    public void createSummaryReport()
    {
        Storage objStrSrg = null;
        
        try
        {
			// Opens the csnames storage in the work directory. An open failure is reported in a
			// message box and nothing is tallied.
			String strNameStorageFileName = getWorkPath() + File.separator + "csnames"; //$NON-NLS-1$
			objStrSrg = new Storage(strNameStorageFileName);
		}
		catch (Exception objException)
		{
            MessageBox objMsgBox = new MessageBox();
            objMsgBox.askOkay(objMsgBox.formatMessage(Messages.getMessage("LogReportNavigator.logFileOpenError", objException.getMessage()))); //$NON-NLS-1$

			return;
		}

		try
		{
        // loop through each record in the names storage figuring out what occurred where
			for (int i = 0; i < objStrSrg.getNumberRecords(); i++)
			{
				strRecord = objStrSrg.readStrings(i);

			// tally the update, insert and delete records
				if (strRecord[0].equals("N")) //$NON-NLS-1$
				{
					if (strRecord[5].equals("U")) //$NON-NLS-1$
					{
						updateTotals(0);
					}
					else
					if (strRecord[5].equals("I")) //$NON-NLS-1$
					{
						updateTotals(1);
					}
					else
					if (strRecord[5].equals("D")) //$NON-NLS-1$
					{
						updateTotals(2);
					}
				}
			}

			objStrSrg.close();
		}
		catch (Exception objException)
		{
            MessageBox objMsgBox = new MessageBox();
            objMsgBox.askOkay(objMsgBox.formatMessage(Messages.getMessage("LogReportNavigator.logFileReadError", objException.getMessage()))); //$NON-NLS-1$
            // On a read error the storage is closed quietly, and the totals counted so far stay in
            // the maps.
            closeQuietly(objStrSrg);
		}

    }

/*******************************************************************************
* createTransactionSummary
*******************************************************************************/
    public void createTransactionSummary(String strSectionHeading)
    {
        Storage objStrSrg = null;
        
        try
        {
			String strNameStorageFileName = getWorkPath() + File.separator + "csnames"; //$NON-NLS-1$
			objStrSrg = new Storage(strNameStorageFileName);
		}
		catch (Exception objException)
		{
            MessageBox objMsgBox = new MessageBox();
            objMsgBox.askOkay(objMsgBox.formatMessage(Messages.getMessage("LogReportNavigator.logFileOpenError", objException.getMessage()))); //$NON-NLS-1$

			return;
		}

		Vector vectorTransactions = new Vector();
		// The record count is kept for the worker's first progress bar.
		numNameStorageRecs = (int)objStrSrg.getNumberRecords();
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		// Type 2 parents the dialog on the owning DB2LADialog; other types parent it on the
		// navigator's frame.
		if (objDB2LA.getDB2LAType() == 2)
		{
        	dlgTransactions = new JDialog(db2laDialog,
           		 						  Messages.getString("LogReportNavigator.transactionReportTitle"), //$NON-NLS-1$
                						  true);
		}
		else
		{
        	dlgTransactions = new JDialog(JOptionPane.getFrameForComponent(this),
           		 						  Messages.getString("LogReportNavigator.transactionReportTitle"), //$NON-NLS-1$
                						  true);
		}

		dlgTransactions.getContentPane().setLayout(new BorderLayout(0, 0));
		panelTransactions = new JPanel();
		panelTransactions.setLayout(new BoxLayout(panelTransactions, BoxLayout.Y_AXIS));
		tableTransactions = new JTable();
		tableTransactions.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		tableTransactions.addMouseListener(this);
		JScrollPane scrollPaneTransactions = new JScrollPane(tableTransactions);
		scrollPaneTransactions.getViewport().setBackground(Color.white);

		// Single selection until a details run switches the table to multiple intervals.
		tableTransactions.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// This navigator's valueChanged rebuilds the detail tabs from the selection.
		tableTransactions.getSelectionModel().addListSelectionListener(this);
		panelTransactions.add(scrollPaneTransactions);
		panelTransactions.add(Box.createVerticalGlue());
		dlgTransactions.getContentPane().add(panelTransactions, BorderLayout.CENTER);

    	// A fresh filter list is built for each dialog. The slot that matches the chosen section
    	// is then overwritten with the section's value.
    	String[] astrFilterList = createFilterList();

    	if (strReportSection.equals(Messages.getString("LogReportNavigator.totalsLabel")) && objDB2LA.getDB2LAType() != 2) //$NON-NLS-1$
    	{
			// Filter index 3 is the action entry, and this appends the single action being shown.
			// Without the filtered report it is unset, and the action alone is shown.
			if (astrFilterList[3] == null)
			{
				astrFilterList[3] = Messages.getMessage("LogReportNavigator.actionLabel2", strSectionHeading); //$NON-NLS-1$
			}
			else
			{
				astrFilterList[3] += Messages.getMessage("LogReportNavigator.onlyLabel", strSectionHeading);  // add on only I, U, or D
			}

			// Only the chosen action is shown by the LogAnalyzer, and any heading other than the
			// Updates or Inserts labels selects deletes. The object filters are cleared so the
			// totals cover every object.
			if(strSectionHeading.equals(Messages.getString("LogReportNavigator.updatesLabel"))) //$NON-NLS-1$
			{
				la.setShowUpdate(true);
				la.setShowInsert(false);
				la.setShowDelete(false);
			}
			else
			if (strSectionHeading.equals(Messages.getString("LogReportNavigator.insertsLabel"))) //$NON-NLS-1$
			{
				la.setShowInsert(true);
				la.setShowUpdate(false);
				la.setShowDelete(false);
			}
			else
			{
				la.setShowDelete(true);
				la.setShowInsert(false);
				la.setShowUpdate(false);
			}

			la.setNodegroup(null);
			la.setTablespace(null);
			la.setTableowner(null);
			la.setTablename(null);
    	}
		else
    	if (strReportSection.equals(Messages.getString("LogReportNavigator.partitionGroupsLabel"))) //$NON-NLS-1$
    	{
			astrFilterList[8] = Messages.getMessage("LogReportNavigator.partitionGroupFilterLabel", strSectionHeading); //$NON-NLS-1$

			// Narrows the LogAnalyzer to the chosen group and restores the action flags from
			// DB2LA, undoing any narrowing left by an earlier Totals choice.
			la.setNodegroup(strSectionHeading);
			la.setTablespace(null);
			la.setTableowner(null);
			la.setTablename(null);
			resetInsertUpdateDeleteInfo();
    	}
		else
		if (strReportSection.equals(Messages.getString("LogReportNavigator.tableSpacesLabel"))) //$NON-NLS-1$
    	{
			astrFilterList[4] = Messages.getMessage("LogReportNavigator.tableSpaceLabel", strSectionHeading); //$NON-NLS-1$

			la.setTablespace(strSectionHeading);
			la.setNodegroup(null);
			la.setTableowner(null);
			la.setTablename(null);
			resetInsertUpdateDeleteInfo();
    	}
    	else
    	if (strReportSection.equals(Messages.getString("LogReportNavigator.tablesLabel"))) //$NON-NLS-1$
    	{
    		// The first dot splits the owner from the table. For example, SALES.ORDERS gives owner
    		// SALES and table ORDERS; any later dot stays in the table name.
    		int iPeriod = strSectionHeading.indexOf(".");  //$NON-NLS-1$

    		// just in case there is no owner on the table
    		if (iPeriod == -1)
    		{
    			// Without a dot, the raw heading is shown as the table entry.
    			astrFilterList[6] = strSectionHeading;
    		}
    		else
	    	{
				String tableOwner = strSectionHeading.substring(0, iPeriod);
				String tableName = strSectionHeading.substring(iPeriod+1);

				astrFilterList[5] = Messages.getMessage("LogReportNavigator.tableOwnerLabel", tableOwner); //$NON-NLS-1$
				astrFilterList[6] = Messages.getMessage("LogReportNavigator.tableNameLabel", tableName); //$NON-NLS-1$

				la.setTablename(tableOwner, tableName);
				la.setNodegroup(null);
				la.setTablespace(null);
	    	}

			resetInsertUpdateDeleteInfo();
    	}

        dlgTransactions.getContentPane().add(createDescriptionPanel(astrFilterList), BorderLayout.NORTH);

        JPanel panelPanel = createButtonPanel(dlgTransactions.getContentPane());

		// Type 2 gets an OK button that selects a URID. Other types get Copy, Run and Save SQL,
		// which stay hidden until an SQL tab has text.
		if (objDB2LA.getDB2LAType() == 2)
		{
			// create the select ur id button
			btnSelectURID = addButton(panelPanel, Messages.getString("LogReportNavigator.okButtonLabel"), "Select URID"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		else
		{
            btnCopySql = addButton(panelPanel, Messages.getString("LogReportNavigator.copyButtonLabel"), "CopySQL"); //$NON-NLS-1$ //$NON-NLS-2$
            btnRunSql = addButton(panelPanel, Messages.getString("LogReportNavigator.runSQLButtonLabel"), "RunSQL"); //$NON-NLS-1$ //$NON-NLS-2$
            btnSaveSql = addButton(panelPanel, Messages.getString("LogReportNavigator.saveSQLButtonLabel"), "SaveSQL"); //$NON-NLS-1$ //$NON-NLS-2$

			btnCopySql.setVisible(false);
			btnRunSql.setVisible(false);
			btnSaveSql.setVisible(false);
		}

		btnCreateDetails = addButton(panelPanel, Messages.getString("LogReportNavigator.createDetailsButtonLabel"), "CreateDetails"); //$NON-NLS-1$ //$NON-NLS-2$
		btnCreateDetails.setEnabled(false);
		btnCreateDetails.setMnemonic(Messages.getChar("LogReportNavigator.createDetailsButtonMnemonic")); //$NON-NLS-1$

		// Cancel's command closes the transaction dialog and interrupts any running analysis.
		btnCancel = addButton(panelPanel, Messages.getString("LogReportNavigator.cancelButtonLabel"), "CloseTran"); //$NON-NLS-1$ //$NON-NLS-2$
		btnCancel.setMnemonic(Messages.getChar("LogReportNavigator.cancelButtonMnemonic")); //$NON-NLS-1$

        dlgTransactions.setSize(760, 480);

		TransactionTableModel tableTransactionsModel = new TransactionTableModel();
		tableTransactions.setModel(tableTransactionsModel);

		// render every cell with the transaction row renderer
		tableTransactions.setDefaultRenderer(Object.class, new TransactionTableRowRenderer());

    	// Matching depends on the localized label's first letter equalling the record's action
    	// code; for example, the Updates label must start with U.
    	if (strReportSection.equals(Messages.getString("LogReportNavigator.totalsLabel")) && objDB2LA.getDB2LAType() != 2) //$NON-NLS-1$
    	{
    		// convert section heading to initial character of I, U, or D
    		strSectionHeading = strSectionHeading.substring(0, 1);
    	}

		try
		{
            // Walks csnames in order. N records that match the section are gathered per table by
            // saveTransaction, and each following M record turns the gathered entries into table
            // rows and then empties the list.
            for (int i = 0; i < objStrSrg.getNumberRecords(); i++)
			{
				String[] astrRecord = objStrSrg.readStrings(i);

   				if (astrRecord[0].equals("N")) //$NON-NLS-1$
				{
					if (strReportSection.equals(Messages.getString("LogReportNavigator.totalsLabel"))) //$NON-NLS-1$
					{
						// Type 2 keeps every N record under Totals, whatever its action.
						if (objDB2LA.getDB2LAType() == 2)
						{
							saveTransaction(vectorTransactions, astrRecord);
						}
						else
						if (astrRecord[5].equals(strSectionHeading))
						{
							saveTransaction(vectorTransactions, astrRecord);
						}
					}
					else
					if (strReportSection.equals(Messages.getString("LogReportNavigator.partitionGroupsLabel"))) //$NON-NLS-1$
					{
						if (astrRecord[1].equals(strSectionHeading))
						{
							saveTransaction(vectorTransactions, astrRecord);
						}
					}
					else
					if (strReportSection.equals(Messages.getString("LogReportNavigator.tableSpacesLabel"))) //$NON-NLS-1$
					{
						if (astrRecord[2].equals(strSectionHeading))
						{
							saveTransaction(vectorTransactions, astrRecord);
						}
					}
					else
					if (strReportSection.equals(Messages.getString("LogReportNavigator.tablesLabel"))) //$NON-NLS-1$
					{
						// Tables match on owner and name joined by a dot, the same key
						// updateTotals uses.
						if ((astrRecord[3] + "." + astrRecord[4]).equals(strSectionHeading)) //$NON-NLS-1$
						{
							saveTransaction(vectorTransactions, astrRecord);
						}
					}
				}
				else
				if (astrRecord[0].equals("M") && vectorTransactions.size() > 0) //$NON-NLS-1$
				{
					// Field 5 of an M record is P for partial; any other value is shown as
					// complete.
					if (astrRecord[5].equals("P")) //$NON-NLS-1$
					{
						astrRecord[5] = Messages.getString("LogReportNavigator.partialLabel"); //$NON-NLS-1$
					}
					else
					{
						astrRecord[5] = Messages.getString("LogReportNavigator.completeLabel"); //$NON-NLS-1$
					}

					for (int k = 0; k < vectorTransactions.size(); k++)
					{
						TransactionInfo tran = (TransactionInfo)vectorTransactions.elementAt(k);
						// Every gathered table entry becomes a row that shares the M record's
						// fields 1 to 6, passed in the order addRow takes them.
						tableTransactionsModel.addRow(astrRecord[1], astrRecord[6], astrRecord[2], astrRecord[3], astrRecord[5], astrRecord[4], tran);
					}

					vectorTransactions.removeAllElements();
				}
			}

            objStrSrg.close();

		}
        catch (Exception objException)
        {
            MessageBox objMsgBox = new MessageBox();
            objMsgBox.askOkay(objMsgBox.formatMessage(Messages.getMessage("LogReportNavigator.logFileReadError2", objException.getMessage()))); //$NON-NLS-1$
            closeQuietly(objStrSrg);
        }

		// Sets a preferred column width of 60, then sizes the cells to their content.
		com.bramemex.util.table.TableUtils.setPreferredColumnWidth(tableTransactions,60);
		com.bramemex.util.table.TableUtils.setPreferredCellSizes(tableTransactions,true,false,false);

		// Clearing the details and SQL means a new summary starts with no details, so a double
		// click or Create Details starts a fresh run.
		vctTransactionDetails.removeAllElements();
		hashSqlDetails.clear();
		tableDetails = null;
        setCursor(Cursor.getDefaultCursor());
		DB2LA.centerWindow(dlgTransactions);

		// setVisible on the modal dialog blocks until the dialog is closed. Type 2 leaves showing
		// it to the caller.
		if (objDB2LA.getDB2LAType() != 2)
		{
			dlgTransactions.setVisible(true);
		}
	}

	public void resetInsertUpdateDeleteInfo()
	{
		// Restores the action flags chosen in DB2LA after a Totals selection narrowed them to one
		// action.
		la.setShowInsert(objDB2LA.getShowInserts());
		la.setShowUpdate(objDB2LA.getShowUpdates());
		la.setShowDelete(objDB2LA.getShowDeletes());
	}

	/**
	 * Closes a storage, ignoring any failure to close it.
	 */
	private static void closeQuietly(Storage objStrSrg)
	{
		try
		{
			objStrSrg.close();
		}
		catch (Exception objException)
		{
			// nothing more can be done here
		}
	}

	private void saveTransaction(Vector vectorTransactions, String[] asTransactionRecord)
		{
			// merge records for the same table into one entry with update, insert and delete counts
 			boolean bFound = false;
			TransactionInfo tranEntry;
			String[] asTranData;

			for (int i = 0; i < vectorTransactions.size(); i++)
			{
				tranEntry = (TransactionInfo)vectorTransactions.elementAt(i);
				asTranData = tranEntry.getTranData();

				if (asTranData[1].equals(asTransactionRecord[1]) &&
					asTranData[2].equals(asTransactionRecord[2]) &&
					asTranData[3].equals(asTransactionRecord[3]) &&
					asTranData[4].equals(asTransactionRecord[4]) )  // apply changes to same table
				{
					if (asTransactionRecord[5].equals("U"))
					{
						tranEntry.setUpdates(tranEntry.getUpdates() + 1);
					}
					else
					if (asTransactionRecord[5].equals("I"))
					{
						tranEntry.setInserts(tranEntry.getInserts() + 1);
					}
					else
					if (asTransactionRecord[5].equals("D"))
					{
						tranEntry.setDeletes(tranEntry.getDeletes() + 1);
					}

					vectorTransactions.setElementAt(tranEntry, i);
					bFound = true;
					break;
				}
			}

			if (!bFound)
			{
				tranEntry = new TransactionInfo();
				tranEntry.setTranData(asTransactionRecord);

				if (asTransactionRecord[5].equals("U"))
				{
					tranEntry.setUpdates(1);
				    tranEntry.setInserts(0);
				    tranEntry.setDeletes(0);
				}
				else
				if (asTransactionRecord[5].equals("I"))
				{
					tranEntry.setUpdates(0);
					tranEntry.setInserts(1);
					tranEntry.setDeletes(0);
				}
				else
				if (asTransactionRecord[5].equals("D"))
				{
					tranEntry.setUpdates(0);
					tranEntry.setInserts(0);
				    tranEntry.setDeletes(1);
				}

				vectorTransactions.addElement(tranEntry);
			}
	}

/*******************************************************************************
* updateTotals
*******************************************************************************/
    public void updateTotals(int iField)
    {
		iTotals = (int[])hashNodeGroups.get(strRecord[1]);
		if (iTotals == null)
		{
		    // A key seen for the first time starts with three zero counters.
		    iTotals = new int[3];

		    iTotals[0] = 0;
            iTotals[1] = 0;
            iTotals[2] = 0;
        }

		// update node group total
		iTotals[iField] += 1;
		hashNodeGroups.put(strRecord[1], iTotals);

		// update tablespace total
		iTotals = (int[])hashTablespaces.get(strRecord[2]);
		if (iTotals == null)
		{
		    iTotals = new int[3];

		    iTotals[0] = 0;
            iTotals[1] = 0;
            iTotals[2] = 0;
        }

		iTotals[iField] += 1;
		hashTablespaces.put(strRecord[2], iTotals);

		// update table total
		// owner plus table name
		iTotals = (int[])hashTables.get(strRecord[3] + "." + strRecord[4]); //$NON-NLS-1$

		if (iTotals == null)
		{
		    iTotals = new int[3];

		    iTotals[0] = 0;
            iTotals[1] = 0;
            iTotals[2] = 0;
        }

		iTotals[iField] += 1;
		hashTables.put(strRecord[3] + "." + strRecord[4], iTotals); //$NON-NLS-1$

		// update grand total
		iGrandTotals[iField] += 1;
    }

/*******************************************************************************
* getReportTable
*******************************************************************************/
    private Object[][] getReportTable(String strReportSection)
    {
        int numberRecords;
		Object[][] algnReportTable;
        Enumeration objEnumeration;
        int i = 0;

    // grand total
		if (strReportSection.equals(Messages.getString("LogReportNavigator.totalsLabel"))) //$NON-NLS-1$
    	{
			// Totals returns three rows, each a label and a count. The other sections return the
			// name plus update, insert and delete columns.
			algnReportTable = new Object[3][2];

			algnReportTable[0][0] = Messages.getString("LogReportNavigator.updatesLabel"); //$NON-NLS-1$
			algnReportTable[0][1] = new Integer(iGrandTotals[0]);

			algnReportTable[1][0] = Messages.getString("LogReportNavigator.insertsLabel"); //$NON-NLS-1$
			algnReportTable[1][1] = new Integer(iGrandTotals[1]);

			algnReportTable[2][0] = Messages.getString("LogReportNavigator.deletesLabel"); //$NON-NLS-1$
			algnReportTable[2][1] = new Integer(iGrandTotals[2]);

			return algnReportTable;
    	}
    	else
    // node groups
		if (strReportSection.equals(Messages.getString("LogReportNavigator.partitionGroupsLabel"))) //$NON-NLS-1$
    	{
    		numberRecords = hashNodeGroups.size();

    		if (numberRecords != 0)
    		{
    			algnReportTable = new Object[numberRecords][4];

				// Hashtable enumeration order is unspecified, so the rows are not sorted.
				objEnumeration = hashNodeGroups.keys();

				while (objEnumeration.hasMoreElements())
				{
				// group name
					algnReportTable[i][0] = (String)objEnumeration.nextElement();

					iTotals = (int[])hashNodeGroups.get(algnReportTable[i][0]);

					algnReportTable[i][1] = new Integer(iTotals[0]);
					algnReportTable[i][2] = new Integer(iTotals[1]);
					algnReportTable[i][3] = new Integer(iTotals[2]);

					i++;
				}

				return algnReportTable;
    		}
    	}
    	else
    // tablespace
		if (strReportSection.equals(Messages.getString("LogReportNavigator.tableSpacesLabel"))) //$NON-NLS-1$
    	{
    		numberRecords = hashTablespaces.size();

    		if (numberRecords != 0)
    		{
    			algnReportTable = new Object[numberRecords][4];

				objEnumeration = hashTablespaces.keys();

				while (objEnumeration.hasMoreElements())
				{
				// tablespace name
					algnReportTable[i][0] = (String)objEnumeration.nextElement();
					iTotals = (int[])hashTablespaces.get(algnReportTable[i][0]);

					algnReportTable[i][1] = new Integer(iTotals[0]);
					algnReportTable[i][2] = new Integer(iTotals[1]);
					algnReportTable[i][3] = new Integer(iTotals[2]);

					i++;
				}

				return algnReportTable;
    		}
    	}
    	else
    // table
		if (strReportSection.equals(Messages.getString("LogReportNavigator.tablesLabel"))) //$NON-NLS-1$
    	{
    		numberRecords = hashTables.size();

    		if (numberRecords != 0)
    		{
    			algnReportTable = new Object[numberRecords][4];

				objEnumeration = hashTables.keys();

				while (objEnumeration.hasMoreElements())
				{
				// table owner and/or table name
					algnReportTable[i][0] = (String)objEnumeration.nextElement();
					iTotals = (int[])hashTables.get(algnReportTable[i][0]);

					algnReportTable[i][1] = new Integer(iTotals[0]);
					algnReportTable[i][2] = new Integer(iTotals[1]);
					algnReportTable[i][3] = new Integer(iTotals[2]);

					i++;
				}

				return algnReportTable;
    		}
    	}

		// An empty map, or a section label that matches none of the four, yields one placeholder
		// row with an empty name and zero counts.
		algnReportTable = new Object[1][4];

		algnReportTable[0][0] = ""; //$NON-NLS-1$
		algnReportTable[0][1] = new Integer(0);
		algnReportTable[0][2] = new Integer(0);
		algnReportTable[0][3] = new Integer(0);

		return algnReportTable;
    }

	private String getWorkPath()
	{
		// Resolved once and cached. The configuration comes from the current CLIConnection when
		// there is one, otherwise from the application. The work.path property falls back to its
		// literal default and is made absolute against the process's working directory.
		if (workPath == null)
		{
			Configuration config;
			CLIConnection conn = CLIConnection.getCurrent();

			if (conn != null)
			{
				config = conn.getConfiguration();
			}
			else
			{
				config = Application.getInstance().getConfiguration();
			}

			String val = config.getProperty("work.path", "{DATA_DIR}");
			File dir = new File(val);
			workPath = dir.getAbsolutePath();
		}

		return workPath;
	}

	/**
	 * Runs one detailed analysis off the event thread. It hands progress and results back through
	 * the navigator's methods that use invokeLater.
	 */
	static class LogAnalyzerThread extends Thread
	{
		private LogAnalyzer la;
		/**
		 * Details read from csdetail and handed to logAnalyzerFinished.
		 */
		private Vector transactionDetails;
		private CLIConnection cliConn;
		private final LogReportNavigator navigator;

	    public LogAnalyzerThread(LogReportNavigator navigator, CLIConnection cliConn, LogAnalyzer la)
		{
			this.navigator = navigator;
			this.cliConn = cliConn;
			this.la = la;
		}

		public void run()
		{
			try
			{
				navigator.dlgTransactions.setTitle(Messages.getString("LogReportNavigator.detailedReportTitle"));
				navigator.initializeProgressBar(navigator.numNameStorageRecs,
					            			    Messages.getString("LogReportNavigator.creatingDetailsLabel"));
				navigator.incrementProgressBar();
				// The analysis runs before loadDetails and loadDetailsSql read csdetail and the
				// SQL file named on the LogAnalyzer.
				la.runAnalysis(cliConn);
  				loadDetails();
				loadDetailsSql();
				navigator.logAnalyzerFinished(transactionDetails);
			}
			catch (Exception ex)
			{
				// Any exception, including an unknown action found by loadDetails, goes to
				// logAnalyzerException, which clears the partial results.
				navigator.logAnalyzerException(la, ex);
			}
		}

		public void interrupt()
		{
			// Besides setting the flag that the loading loops poll, this asks the LogAnalyzer to
			// cancel. A failure there is logged as a warning, not thrown.
			super.interrupt();
			try
			{
				la.cancel();
			}
			catch(Exception e)
			{
				Logger.getRootLogger().warn(e);
			}
		}

  		private void loadDetails() throws Exception
  		{
			// Reads the csdetail storage in the work directory. The finally block closes it even
			// when the loop is interrupted or fails.
			String strNameStorageFileName = navigator.getWorkPath() + File.separator + "csdetail"; //$NON-NLS-1$
  			Storage objStrSrg = new Storage(strNameStorageFileName);
  			try
  			{
  			objStrSrg.iterator();

      		String[] strColumnNames;
      		TransactionDetails objDetailsOnePage;

			// Each detail takes seven records: header, column names, three skipped records,
			// pre-change and post-change. Hence the bar maximum of count/7; for example, 70
			// records give 10 steps.
			transactionDetails = new Vector(((int)objStrSrg.getNumberRecords())/6);
			navigator.initializeProgressBar((int)(objStrSrg.getNumberRecords())/7,
											Messages.getString("LogReportNavigator.loadingDetailsLabel"));
			int counter = 0;
 			String[] tmp, strTransParms;
			String newURID;
			String newLSN;

			while (counter < objStrSrg.getNumberRecords())
			{
				// An interrupt returns early with an empty vector. run then carries on with
				// loadDetailsSql and the finish callback.
				if (Thread.interrupted())
				{
					transactionDetails.removeAllElements();
					return;
				}

				objDetailsOnePage = new TransactionDetails();
				tmp = objStrSrg.readStrings(counter++);

				// Fields 7 and 8 of the header hold the URID and LSN shown in the post-change row.
				newURID = tmp[7];
				newLSN = tmp[8];
				strTransParms = new String[8];

				String op;

				// The first letter of field 4 picks the operation; any other letter aborts the run
				// with an exception.
				switch (tmp[4].charAt(0))
				{
				case 'U':
				{
					op = "UPDATE";
					break;
				}
				case 'I':
				{
					op = "INSERT";
					break;
				}
				case 'D':
				{
					op = "DELETE";
					break;
				}
				default:
				{
					throw new Exception(Messages.getMessage("LogReportNavigator.unknownActionError",
							                                tmp[4]));
				}
				}

				// strTransParms gets the operation in slot 0, header fields 5 to 7 in slots 1 to
				// 3, and fields 0 to 3 in slots 4 to 7. alterTableModelForDetailsTable matches on
				// slots 3 to 7.
				System.arraycopy(tmp, 5, strTransParms, 1, 3);
				strTransParms[0] = op;
				System.arraycopy(tmp, 0, strTransParms, 4, 4);
				objDetailsOnePage.setTransactionInfo(strTransParms);

				tmp = objStrSrg.readStrings(counter++);  // column names
				if (tmp != null)
				{
					// Four leading columns are added for URID, LSN, action and row status, so a
					// table with 5 columns shows 9.
					strColumnNames = new String[tmp.length+4];
					strColumnNames[0] = "URID";
					strColumnNames[1] = "LSN";
					strColumnNames[2] = Messages.getString("LogReportNavigator.actionLabel");
					strColumnNames[3] = Messages.getString("LogReportNavigator.rowStatusLabel");
					System.arraycopy(tmp, 0, strColumnNames, 4, tmp.length);
					counter += 3;  // skip the next three records
				}
				else
				{
					// Without column names, the three following records and the pre and post
					// records are all skipped, so the seven-record step is kept.
					counter += 3;  // skip the next three records
					counter += 2;  // skip the pre and post change records
					strColumnNames = null;	 // no columns found!!!!
				}

				objDetailsOnePage.setColumnNames(strColumnNames);

				if (strColumnNames != null)
				{
					String column[] = new String[strColumnNames.length];
					column[0] = " ";
					column[1] = " ";
					column[2] = " ";
					column[3] = Messages.getString("LogReportNavigator.preChangeLabel");
					// Inserts have no before image, so the pre record is skipped and its cells are
					// filled with dashes.
					if (op.charAt(0) == 'I')
					{
						counter++;  // bypass
						Arrays.fill(column, 4, column.length, "-");
					}
					else
					{
						tmp = objStrSrg.readStrings(counter++);
						// Copies every field of the value record except the last, starting at
						// column 4.
						System.arraycopy(tmp, 0, column, 4, tmp.length-1);
					}
					objDetailsOnePage.setPreColumnValues(column);

					column = new String[strColumnNames.length];
					column[0] = newURID;
					column[1] = newLSN;
					column[2] = op;
					column[3] = Messages.getString("LogReportNavigator.postChangeLabel");
					// Deletes have no after image, so the post record is skipped and its cells are
					// filled with dashes.
					if (op.charAt(0) == 'D')
					{
						counter++;  // bypass
						Arrays.fill(column, 4, column.length, "-");
					}
					else
					{
						tmp = objStrSrg.readStrings(counter++);
						System.arraycopy(tmp, 0, column, 4, tmp.length-1);
					}
					objDetailsOnePage.setPostColumnValues(column);
				}

				// A detail is added even without column names, so that
				// alterTableModelForDetailsTable can flag its tab.
				transactionDetails.addElement(objDetailsOnePage);
				navigator.incrementProgressBar();
			}
  			}
  			finally
  			{
  				closeQuietly(objStrSrg);
  			}
		}

		private void loadDetailsSql()
		{
			// only load the SQL when undo or redo SQL was generated
			if (!la.generateRedoSQL() && !la.generateUndoSQL())
			{
				return;
			}

			// make sure the user wants to see the SQL
			if (!navigator.chkDisplaySql.isSelected())
			{
				return;
			}

			// if csv output was selected, don't bother loading sql
			if (la.isCSVOutput())
			{
				return;
			}

			// Blocks in the SQL file start with a comment line beginning with -- UNDO or -- REDO,
			// depending on which SQL was generated.
			String undoRedo = "-- " + (la.generateUndoSQL() ? "UNDO" : "REDO");
			// The bar counts one step per header line, up to the number of loaded details.
			navigator.initializeProgressBar(transactionDetails.size(),
				 Messages.getString("LogReportNavigator.loadingSQLLabel"));
			BufferedReader sqlFileBuffer;

			try
			{
         		sqlFileBuffer = new BufferedReader(new FileReader(la.getSQLFile()));
			}
			catch (FileNotFoundException ex)
			{
				Logger.getRootLogger().error(Messages.getMessage("LogReportNavigator.sqlFileOpenError",
                                       la.getSQLFile().getAbsolutePath()),
							       ex);
				return;
			}

			String line, key = "";
			String[] parts;
			TransactionSql detailsSql;
        	StringBuffer textBuff = new StringBuffer(256);

			try
			{
				// Cleared before reading, so only this run's SQL is cached. The map is filled on
				// this thread and read on the event thread after logAnalyzerFinished.
				navigator.hashSqlDetails.clear();

	        	while ((line = sqlFileBuffer.readLine()) != null)
	        	{
					if (Thread.interrupted())
					{
						navigator.hashSqlDetails.clear();
						return;
					}

        			if (line.startsWith(undoRedo))
        			{
						// if this isn't the first time through the loop, then
						// first save off the sql
						if (key.length() > 0)
						{
							// Each header closes the previous block. Its text, header line
							// included, is appended to the TransactionSql under the previous key,
							// so several blocks with one key accumulate.
							detailsSql = (TransactionSql)navigator.hashSqlDetails.get(key);

							if (detailsSql == null)
							{
						    	detailsSql = new TransactionSql();
							}

							detailsSql.addSqlStatement(textBuff.toString());
							navigator.hashSqlDetails.put(key, detailsSql);
							textBuff = new StringBuffer(256);
						}

						// the word URID is at position 5 or 6 of the comment line
						parts = StringUtil.splitString(" ", StringUtil.rTrim(line));
	        			// The key joins the token after URID with token 3, or with token 4 when
	        			// URID sits one place later. If neither position holds URID, the previous
	        			// key stays.
	        			if (parts[5].equals("URID"))
	        			{
		        			key = parts[6] + parts[3];
	        			}
	        			else
	        			if (parts[6].equals("URID"))
	        			{
		        			key = parts[7] + parts[4];
	        			}

						navigator.incrementProgressBar();
        			}

	        		// Lines before the first header stay in the buffer and become part of the
	        		// first block.
	        		textBuff.append(line);
					textBuff.append("\n");
	        	}

				// must still save off the sql found in the last go around
				if (key.length() > 0)
				{
					// The last block has no following header, so it is saved after the loop.
					detailsSql = (TransactionSql)navigator.hashSqlDetails.get(key);

					if (detailsSql == null)
					{
				    	detailsSql = new TransactionSql();
					}

					detailsSql.addSqlStatement(textBuff.toString());
					navigator.hashSqlDetails.put(key, detailsSql);
				}

				sqlFileBuffer.close();
			}
			catch (IOException ex)
			{
				Logger.getRootLogger().error(Messages.getMessage("LogReportNavigator.sqlFileReadError",
					                                   la.getSQLFile().getAbsolutePath()),
							  	               ex);
			}
			finally
			{
				try
				{
					// Closing again in finally also covers a read error; a second close of a
					// BufferedReader has no effect.
					sqlFileBuffer.close();
				}
				catch (IOException exClose)
				{
					// nothing more can be done here
				}
			}
		}
	}

	/**
	 * Shows the normal cursor while the pointer is over Cancel and the wait cursor elsewhere in
	 * the transaction dialog, so Cancel still looks clickable during a run.
	 */
	static class CancelMouseAdapter extends MouseAdapter
	{
		private final LogReportNavigator navigator;

		CancelMouseAdapter(LogReportNavigator navigator)
		{
			this.navigator = navigator;
		}

		public void mouseEntered(MouseEvent objMouseEvent)
		{
			navigator.dlgTransactions.setCursor(Cursor.getDefaultCursor());
		}

		public void mouseExited(MouseEvent objMouseEvent)
		{
			navigator.dlgTransactions.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		}
	}
}
