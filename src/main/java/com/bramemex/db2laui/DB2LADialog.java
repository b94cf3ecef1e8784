package com.bramemex.db2laui;

import com.bramemex.db2.CLIConnection;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.util.Arrays;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Modal dialog with the Report tab and the Log File Options tab above a shared button bar.
 */
public class DB2LADialog extends JDialog {

    /**
     * DB2LA Dialog constructor

     *
     * @param parent
     * @param database
     * @param userid
     * @param pwd
     * @param port
     * @param workDir
     * @param stylesheetDir
     * @param logPaths
     * @param jvmExit
     * @param partitionNum
     * @param toolConn
     * @param cliConnection
     */
    public DB2LADialog(JDialog parent, String database, String userid, String pwd,
            int port, String workDir, String stylesheetDir, String[] logPaths,
            boolean jvmExit, int partitionNum, Connection toolConn, CLIConnection cliConnection) {
        // Modal. This constructor does not show the dialog, so the caller must call setVisible.
        super(parent, true);

        db2laContainer = new DB2LA(port, workDir, stylesheetDir, this);
        init(database, pwd, userid, jvmExit, logPaths, partitionNum, toolConn, cliConnection);
    }

    /**
     * DB2LA Frame constructor

     *
     * @param parent
     * @param database
     * @param userid
     * @param pwd
     * @param logPaths
     * @param jvmExit
     * @param partitionNum
     * @param toolConn
     * @param cliConnection
     */
    public DB2LADialog(JFrame parent, String database, String userid, String pwd, String[] logPaths,
            boolean jvmExit, int partitionNum, Connection toolConn, CLIConnection cliConnection) {
        super(parent, true);

        db2laContainer = new DB2LA(this);
        init(database, pwd, userid, jvmExit, logPaths, partitionNum, toolConn, cliConnection);

        // The dialog is modal, so this call blocks and the constructor returns only after the
        // dialog is hidden.
        setVisible(true);
    }

    /**
     *
     * @param database
     * @param pwd
     * @param userid
     * @param jvmExit
     * @param logPaths
     * @param partitionNum
     * @param toolConn
     * @param cliConnection
     */
    private void init(String database, String pwd, String userid, boolean jvmExit,
            String[] logPaths, int partitionNum, Connection toolConn, CLIConnection cliConnection) {
        // instantiate the tab panels
        logFileOptionsPanel = new LogFileOptionsPanel();
        logFileOptionsPanel.buildPanel();
        // logPaths must not be null, or Arrays.asList throws NullPointerException.
        logFileOptionsPanel.addUserLogPaths(Arrays.asList(logPaths));

        buttonBarPanel = new ButtonBarPanel();
        buttonBarPanel.buildPanel();

        // Pressing Enter in the dialog triggers Start.
        getRootPane().setDefaultButton(buttonBarPanel.getBtnStart());

        // instantiate the tabbed pane and place instances of the tab panels in them
        JTabbedPane tabbedPane = new JTabbedPane();
        tabbedPane.addTab(Messages.getString("DB2LADialog.reportTabLabel"), db2laContainer);
        tabbedPane.addTab(Messages.getString("DB2LADialog.logFileOptionsTabLabel"), logFileOptionsPanel);

        tabbedPane.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                // Re-evaluated on every tab change. Scanning archives is enabled only while no log
                // file set is chosen.
                if (logFileOptionsPanel.getLogFileSet() == null) {
                    db2laContainer.enableScanArchives(true);
                } else {
                    db2laContainer.enableScanArchives(false);
                }
            }
        });

        // add the tabbed pane and bottom panel to the content pane for the dialog
        contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout());
        contentPane.add(tabbedPane, BorderLayout.CENTER);
        contentPane.add(buttonBarPanel, BorderLayout.SOUTH);

        // pass the button bar panel to the db2la container
        db2laContainer.setButtonBarPanel(buttonBarPanel);
        db2laContainer.setDatabase(database);
        db2laContainer.setPasswordConnection(pwd);
        db2laContainer.setUseridConnection(userid);
        db2laContainer.setShutdownJvmOnExit(jvmExit);
        db2laContainer.setLogFileDirs(logPaths);

        // assign the partition number of the current instance
        db2laContainer.setNodeNumber(partitionNum);

        // set the tool connection
        db2laContainer.setConnection(toolConn);
        db2laContainer.setCLIConnection(cliConnection);

        // register window listener for exit check
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                // Runs before the dialog's own default close operation.
                db2laContainer.performExit();
            }
        });

        // center the dialog
        DB2LA.centerWindow(this);
    }

    public List getUserLogPaths() {

        return logFileOptionsPanel.getUserLogPaths();
    }

    public String getLogFileSet() {

        return logFileOptionsPanel.getLogFileSet();
    }

    public boolean getStartPressed() {
        return startPressed;
    }

    /**
     *
     * @param b
     */
    public void setStartPressed(boolean b) {
        startPressed = b;
    }

    public boolean getSelectURIDPressed() {
        return selectURIDPressed;
    }

    public String getURID() {
        // The navigator is fetched again on each call rather than cached.
        navigator = db2laContainer.getLogReportNavigator();
        String urid;
        JTable tblTransactionTable =
                navigator.getTableTransactions();
        // A row must be selected, since getSelectedRow returns -1 otherwise. The row is a view
        // index, which is what the table's getValueAt takes.
        int row = tblTransactionTable.getSelectedRow();

        // convertColumnIndexToView keeps this reading model column 0 even after the user reorders
        // columns.
        urid = (String) tblTransactionTable.getValueAt(row,
                tblTransactionTable.convertColumnIndexToView(0));
        return urid;
    }

    /**
     *
     * @param URID
     */
    // get urid date
    public String getURIDDate(String URID) {
        navigator = db2laContainer.getLogReportNavigator();
        String date = null;
        String urid = null;

        if (navigator != null) {
            JTable tblTransactionTable =
                    navigator.getTableTransactions();

            // There is no break, so if several rows hold the same URID the last one's model column
            // 2 wins. Returns null when no row matches or there is no navigator.
            for (int i = 0; i < tblTransactionTable.getRowCount(); i++) {

                urid = (String) tblTransactionTable.getValueAt(i,
                        tblTransactionTable.convertColumnIndexToView(0));

                if (urid.equals(URID)) {
                    date = (String) tblTransactionTable.getValueAt(i,
                            tblTransactionTable.convertColumnIndexToView(2));
                }
            }
            return date;
        } else {
            return date;
        }
    }

    /**
     *
     * @param URID
     */
    public String getURIDTime(String URID) {
        navigator = db2laContainer.getLogReportNavigator();
        JTable tblTransactionTable =
                navigator.getTableTransactions();
        String time = null;
        String urid = null;

        // Same search as getURIDDate but reads model column 3. Returns null when no row matches.
        for (int i = 0; i < tblTransactionTable.getRowCount(); i++) {

            urid = (String) tblTransactionTable.getValueAt(i,
                    tblTransactionTable.convertColumnIndexToView(0));

            if (urid.equals(URID)) {
                time = (String) tblTransactionTable.getValueAt(i,
                        tblTransactionTable.convertColumnIndexToView(3));
            }
        }
        return time;
    }

    /**
     *
     * @param b
     */
    public void setSelectURIDPressed(boolean b) {
        selectURIDPressed = b;
    }

    // report tab holding the core Log Analysis Tool UI
    DB2LA db2laContainer;
    // content pane of the multi-tab interface
    private Container contentPane;
    // used to access the Report->Log Analysis Summary -> table
    private LogReportNavigator navigator;
    // select URID action being requested
    private boolean selectURIDPressed = false;
    // start button action being requested
    private boolean startPressed = false;
    // log file buffers and temporary storage
    private LogFileOptionsPanel logFileOptionsPanel;
    // button bar panel elements, ie., buttons and status label
    private ButtonBarPanel buttonBarPanel;
}
