/*
 * Wraps the main DB2LA panel in a modal dialog so it can be opened from another window and report
 * back what the user chose. Both constructors build the DB2LA component and run init. init copies
 * the connection settings into the component, adds it to the content pane and centers the dialog.
 * The JFrame-owned constructor also shows the dialog, and because the dialog is modal it returns
 * only after the dialog is hidden. Afterwards a caller inspects the startPressed and
 * selectURIDPressed flags and the selected row that getURID reads.
 */
package com.bramemex.db2laui;

import java.awt.Color;
import java.awt.Container;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.Connection;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTable;

public class DB2LADialog extends JDialog {
    DB2LA db2laContainer;
    private Container         contentPane;
    private boolean selectURIDPressed = false;
    private boolean startPressed = false;
    private LogReportNavigator navigator;

    public DB2LADialog(JDialog owner, String database, String userid, String password,
            int portNumber, String dbName, String dbAlias, String logFileDirs[],
            boolean shutdownJvmOnExit, int nodeNumber) {
        super(owner, true);
        db2laContainer = new DB2LA(portNumber, dbName, dbAlias, this);
        // This path passes no Connection, so DB2LA receives null through setConnection.
        init(database, password, userid, shutdownJvmOnExit, logFileDirs, nodeNumber, null);
    }
    
    public DB2LADialog(JFrame owner, String database, String userid, String password,
            String logFileDirs[], boolean shutdownJvmOnExit, int nodeNumber, Connection connection) {
        super(owner, true);
        db2laContainer = new DB2LA(this);
        init(database,password,userid,shutdownJvmOnExit,logFileDirs,nodeNumber,connection);
        setVisible(true);
    }

    private void init(String database, String password, String userid, boolean shutdownJvmOnExit,
            String logFileDirs[], int nodeNumber, Connection connection) {
        db2laContainer.setDatabase(database);
        db2laContainer.setPasswordConnection(password);
        db2laContainer.setUseridConnection(userid);
        db2laContainer.setShutdownJvmOnExit(shutdownJvmOnExit);
        db2laContainer.setLogFileDirs(logFileDirs);
        db2laContainer.setNodeNumber(nodeNumber);
        db2laContainer.setConnection(connection);
        
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent windowevent) {
                // Closing the window is routed to DB2LA.performExit rather than handled here.
                db2laContainer.performExit();
            }
        });

        contentPane = getContentPane();
        contentPane.setBackground(Color.lightGray);
        contentPane.add(db2laContainer);
        DB2LA.centerWindow(this);
    }

    public boolean getStartPressed() {
        return startPressed;
    }

    public void setStartPressed(boolean startPressed) {
        this.startPressed = startPressed;
    }
    
    public boolean getSelectURIDPressed() {
        return this.selectURIDPressed;
    }
    
    public String getURID() {
        navigator = db2laContainer.getLogReportNavigator();
        JTable tableTransactions = navigator.getTableTransactions();
        // Model column 0 is converted to its view position, so the value is found even if the user
        // reordered the columns. A row must be selected, because getSelectedRow returns -1 when
        // none is.
        return (String) tableTransactions.getValueAt(tableTransactions.getSelectedRow(), tableTransactions.convertColumnIndexToView(0));
    }
    
    public void setSelectURIDPressed(boolean selectURIDPressed) {
        this.selectURIDPressed = selectURIDPressed;
    }
}
