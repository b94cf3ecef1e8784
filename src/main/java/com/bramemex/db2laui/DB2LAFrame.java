package com.bramemex.db2laui;

import com.bramemex.db2.DB2Info;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

/**
 * Container for Log Analysis Tool's Frame Implementation, the core UI
 * components are provided by db2la and extended by db2laframe and db2ladialog
 * when running with the full UI.
 *
 * <p> Private Variables:
 * <ul>
 * <li> db2la             db2laContainer
 * <li> ButtonBarPanel    buttonBarPanel
 * </ul>
 */
public class DB2LAFrame extends JFrame {

    /**
     *
     * @param args
     */
    public static void main(String[] args) {
        // A failure to set the system look and feel is reported and the default is kept. Only an
        // Error ends the program.
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (ClassNotFoundException e) {
            System.err.println(Messages.getString("DB2LAFrame.classNotFoundError"));
        } catch (UnsupportedLookAndFeelException e) {
            System.err.println(Messages.getString("DB2LAFrame.lookAndFeelError"));
        } catch (Exception e) {
            System.err.println(Messages.getMessage("DB2LAFrame.exceptionError", e.getMessage()));
            System.err.println(Messages.getString("DB2LAFrame.usingDefaultLookAndFeel"));
        } catch (Error err) {
            // an unrecoverable error occurred , let the user know and exit application
            System.err.println(Messages.getString("DB2LAFrame.unrecoverableError") + err.getMessage());

            try {
                // Showing the dialog may itself fail after an Error. That failure is ignored so
                // the exit with status 1 still happens.
                JOptionPane.showMessageDialog(null, Messages.getMessage("ARY1004E", err.getMessage()), Messages.getString("DB2LAFrame.logAnalysisTitle"),
                        JOptionPane.ERROR_MESSAGE);
            } catch (Throwable mex) {
            }
            System.exit(1);
        }

        // The JDBC driver must be loaded before Start connects to the database.
        DB2Info.loadDbDriver();

        // The constructor already makes the frame visible, so startApplication runs with the
        // window on screen.
        DB2LAFrame db2laFrame = new DB2LAFrame();
        db2laFrame.startApplication(args);
    }

    /**
     * Constructor
     */
    public DB2LAFrame() {

        // instantiate the tab panels
        db2laContainer = new DB2LA(this);
        logFileOptionsPanel = new LogFileOptionsPanel();
        logFileOptionsPanel.buildPanel();

        buttonBarPanel = new ButtonBarPanel();
        buttonBarPanel.buildPanel();

        // instantiate the tabbed pane and place instances of the tab panels in them
        JTabbedPane tabbedPane = new JTabbedPane();
        tabbedPane.addTab(Messages.getString("DB2LAFrame.reportTabLabel"), db2laContainer);
        tabbedPane.addTab(Messages.getString("DB2LAFrame.logFileOptionsLabel"), logFileOptionsPanel);

        // add the tabbed pane and bottom panel to the content pane for the frame
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(tabbedPane, BorderLayout.CENTER);
        getContentPane().add(buttonBarPanel, BorderLayout.SOUTH);

        // pass the button bar panel to the db2la container
        db2laContainer.setButtonBarPanel(buttonBarPanel);

        // control required to instruct the container to release all resources
        // and shutdown the java vm on exit
        db2laContainer.setShutdownJvmOnExit(true);

        // register window listener for exit check
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                // JFrame's default close operation applies after this listener returns.
                db2laContainer.performExit();
            }
        });

        // center and display the frame
        DB2LA.centerWindow(this);
        // Shown last, after the tabs, button bar and exit listener are in place.
        setVisible(true);
    }

    public void startApplication(String[] args) {
        int arg_count = args.length;

    }

    public List getUserLogPaths() {

        return logFileOptionsPanel.getUserLogPaths();
    }

    public String getLogFileSet() {

        return logFileOptionsPanel.getLogFileSet();
    }

    /**
     *
     * @param database
     */
    public void setDatabase(String database) {
        // The frame is already visible by now, so these setters take effect on a live window.
        db2laContainer.setDatabase(database);
    }

    /**
     *
     * @param pwd
     */
    public void setPasswordConnection(String pwd) {
        db2laContainer.setPasswordConnection(pwd);
    }

    /**
     *
     * @param userid
     */
    public void setUseridConnection(String userid) {
        db2laContainer.setUseridConnection(userid);
    }

    /**
     *
     * @param shutdownJVM
     */
    public void setShutdownJvmOnExit(boolean shutdownJVM) {
        db2laContainer.setShutdownJvmOnExit(shutdownJVM);
    }

    private LogFileOptionsPanel logFileOptionsPanel;
    private ButtonBarPanel buttonBarPanel;
    private LogReportNavigator navigator;
    DB2LA db2laContainer;
}
