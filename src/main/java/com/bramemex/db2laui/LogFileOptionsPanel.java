/*
 * Stacks a log access panel above a log directory panel, each built by its own buildPanel, inside
 * a horizontally padded BoxLayout, and forwards path and log-set queries to them. buildPanel must
 * run before the forwarding methods, because initComponents creates both sub-panels there.
 */
package com.bramemex.db2laui;

import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;

public class LogFileOptionsPanel
    extends JPanel
{
    private LogFileDirPanel logFileDirPanel = null;
    private LogFileAccessPanel  logFileAccessPanel  = null;
    
    private JPanel borderPanel   = null;
    private JPanel mainPanel  = null;
    
    public LogFileOptionsPanel()
    {
        super();
    }

    private void initComponents ()
    {
        logFileDirPanel = new LogFileDirPanel();
        logFileAccessPanel  = new LogFileAccessPanel();

        borderPanel = new JPanel();
        mainPanel = new JPanel();
    }

    public JPanel buildPanel()
    {
        initComponents();
        
        mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
        mainPanel.add(Box.createVerticalStrut(10));
        // Each sub-panel's buildPanel returns the sub-panel itself, so the result is added
        // directly.
        mainPanel.add(logFileAccessPanel.buildPanel());
        mainPanel.add(Box.createVerticalStrut(10));
        mainPanel.add(logFileDirPanel.buildPanel());
        mainPanel.add(Box.createVerticalStrut(20));
        
        this.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        this.add(Box.createHorizontalStrut(20));
        this.add(mainPanel);
        this.add(Box.createHorizontalStrut(20));
        
        return this;
    }

    public void addUserLogPaths(List logPaths)
    {
        logFileDirPanel.addUserLogPaths(logPaths);
    }

    public List getUserLogPaths()
    {
        return logFileDirPanel.getUserLogPaths();
    }

    public String getLogFileSet()
    {
        return logFileAccessPanel.getLogFileSet();
    }
}
