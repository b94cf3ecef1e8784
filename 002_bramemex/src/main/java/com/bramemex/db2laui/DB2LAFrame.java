/*
 * Provides a standalone AWT window that hosts the DB2LA panel, so the tool can run from main
 * without an owning dialog. The constructor wires window closing to DB2LA.performExit, adds the
 * panel with a null layout, then centers and shows the frame. The setters forward connection
 * settings to the panel.
 */
package com.bramemex.db2laui;

import java.awt.Color;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class DB2LAFrame extends Frame {
    DB2LA db2laContainer = new DB2LA(this);

    public DB2LAFrame() {
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent windowevent) {
                db2laContainer.performExit();
            }
        });
        // With a null layout, no layout manager positions the panel, so it keeps the bounds it was
        // given.
        setLayout(null);
        setBackground(Color.lightGray);
        add(db2laContainer);
        DB2LA.centerWindow(this);
        setVisible(true);
    }

    public static void main(String[] args) {
        DB2LAFrame db2la = new DB2LAFrame();
        db2la.startApplication(args);
    }

    public void startApplication(String[] strArgs) {
        int iArgs = strArgs.length;
    }

    public void setDatabase(String strDatabaseName) {
        db2laContainer.setDatabase(strDatabaseName);
    }

    public void setPasswordConnection(String passwordconnection) {
        db2laContainer.setPasswordConnection(passwordconnection);
    }

    public void setUseridConnection(String useridconnection) {
        db2laContainer.setUseridConnection(useridconnection);
    }

    public void setShutdownJvmOnExit(boolean bVal) {
        db2laContainer.setShutdownJvmOnExit(bVal);
    }
}
