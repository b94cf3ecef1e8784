/*
 * Shows, in a modal tabbed dialog, the assets of the displayed recovery path of one type:
 * repository version, backup images, roll forward logs, logs and minilogs. The constructor copies
 * version and backup image data into arrays. It then calls resetLogs to build the three log arrays
 * for newPathIndex and resetTabs to rebuild the log tabs from them. Selecting another backup image
 * row maps the row to a path index through its timestamp column and repeats resetLogs and
 * resetTabs. The constructor ends with setVisible(true), so it returns only after Select or Cancel
 * hides the dialog; the caller then reads getSelectButtonPressed and getNewPathIndex. For tables,
 * a button asks DB2Info whether the table is in the selected image.
 */
package com.bramemex.recexui;

import com.bramemex.db2.DB2Info;
import com.bramemex.db2.RecoveryParameters;
import com.bramemex.db2.RecoveryPath;
import com.bramemex.util.ui.RecoveryAssets;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Displays details about each recovery path such as versions, backup images and logs in the
 * form of tables and shows the data using the table model
 * 
 * 
 */
public class RecoveryPathDetails extends JDialog {

    /**
     * Holds one row per recovery path of the requested type, with the columns copied from each
     * path's backup image; it is null when the displayed path has no backup image.
     */
    private String[][] backupImagesArr;

    /**
     * Holds the roll forward logs of the path at newPathIndex, with column 1 replaced by the
     * overflow path; it is null when there are none or the first entry is blank.
     */
    private String[][] rfwdLogsArr;

    private String[][] logsArr;

    private String[][] logExtractsArr;

    /**
     * Select sets this to true and Cancel sets it to false.
     */
    private boolean selectButtonPressed;

    public RecoveryPathDetails(JFrame owner, final RecoveryParameters recoveryParameters, final DB2Info db2info,
            final int pathType) {
        super(owner, true);
        // Inner listeners use this reference as the parent of their message dialogs, because
        // inside them "this" is the listener.
        dlgRecPathDetails = this;

        // newPathIndex starts as the displayed path's index into all recovery paths and changes
        // only when a backup image row is selected.
        newPathIndex = recoveryParameters.getDisplayedRecoveryPathIndex(pathType);

        // Collect information for each of the tabs

        if (recoveryParameters.getDisplayedRecoveryPath(pathType).getPathType() == RecoveryPath.VRRESTORE_LOGREDOUNDO
                || recoveryParameters.getDisplayedRecoveryPath(pathType).getPathType() == RecoveryPath.VRRESTORE_MLOGREDOUNDO) {
            // Only these two path types get a Repository Version tab.
            showVersions = true;
        } else {
            showVersions = false;
        }

        // The single version row is built for every object type except DATABASE, even when its tab
        // is not shown; the confirm button later reads its columns 3 and 4.
        if (recoveryParameters.getObjectType() != RecoveryParameters.DATABASE) // Versions are not collected for object type DATABASE
        {
            versionsArr = new String[1][recoveryParameters.getDisplayedRecoveryPath(pathType).getVersion().length];

            for (int cnt = 0; cnt < versionsArr[0].length; cnt++)
                versionsArr[0][cnt] = recoveryParameters.getDisplayedRecoveryPath(pathType).getVersion()[cnt];
        } else
            versionsArr = null;

        if (recoveryParameters.getDisplayedRecoveryPath(pathType).getBackupImage() != null) {
            // Get the total number of paths of this type
            int fullRecPathCnt = 0;
            // A first pass counts the paths of this type so the array can be sized with one row
            // each.
            for (int cnt = 0; cnt < recoveryParameters.getNumRecoveryPaths(); cnt++) {
                if (recoveryParameters.getRecoveryPath(cnt).getPathType() == pathType)
                    fullRecPathCnt++;
            }

            // The column count comes from the displayed path's image, and each row copies that
            // many entries from its own path.
            backupImagesArr = new String[fullRecPathCnt][recoveryParameters.getDisplayedRecoveryPath(pathType)
                    .getBackupImage().length];
            int j = 0; // row of backupImagesArr
            for (int cnt = 0; cnt < recoveryParameters.getNumRecoveryPaths(); cnt++) {
                if (recoveryParameters.getRecoveryPath(cnt).getPathType() == pathType)
                {
                    // Get the index to select in the backup images
                    // table.

                    if (recoveryParameters.getDisplayedRecoveryPathIndex(pathType) == cnt) {
                        // displayedPath is a row number, not a path index; for example, with path
                        // types A, B, A and displayed index 2 for type A, the rows are paths 0 and
                        // 2, so displayedPath is 1.
                        displayedPath = j; // Get the row
                                           // to
                                           // select
                    }
                    for (int k = 0; k < backupImagesArr[0].length; k++) {
                        backupImagesArr[j][k] = recoveryParameters.getRecoveryPath(cnt).getBackupImage()[k];
                    }
                    j++; // goto next row
                }
            }

        } else
            backupImagesArr = null;

        // Builds the log arrays for the starting path before the tabs are created.
        resetLogs(recoveryParameters);

        // Repository version

        if (showVersions) {
            versionsScrollPane = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
                    JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);

            // The column layout of the version table depends on whether the object is a tablespace
            // or a table.
            if (recoveryParameters.getObjectType() == RecoveryParameters.TABLESPACE)
                versionsJTable = recAssets.getTsVerTable(versionsArr);
            else if (recoveryParameters.getObjectType() == RecoveryParameters.TABLE)
                versionsJTable = recAssets.getTbVerTable(versionsArr);

            versionsJTable.setRowSelectionAllowed(false);
            versionsJTable.setBackground(Color.white);

            // Add the scroll pane
            versionsScrollPane.setViewportView(versionsJTable);
            versionsScrollPane.getViewport().setBackground(Color.white);

            tabbedPane.addTab("Repository Version", versionsScrollPane);
        }

        // Tab 1 Full recovery images
        if (backupImagesArr != null) {
            backupImagesScrollPane = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
                    JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);

            backupImagesJTable = recAssets.getImageTable(backupImagesArr, 1);
            // The row of the displayed path is preselected, so the listener added below is not yet
            // attached when that selection is made.
            backupImagesJTable.setRowSelectionAllowed(true);

            // Select the row of the displayed path
            backupImagesJTable.setRowSelectionInterval(displayedPath, displayedPath);

            // Add the scroll pane
            backupImagesScrollPane.setViewportView(backupImagesJTable);
            backupImagesScrollPane.getViewport().setBackground(Color.white);

            tabbedPane.addTab("Backup Images", backupImagesScrollPane);

            // Add a listener to the backupImagesTable
            backupImagesJTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
                // Ignores adjusting events and cleared selections. It then takes the first path of
                // this type whose backup image column 3 equals the selected row's value and
                // rebuilds the log tabs; with no match, newPathIndex keeps its old value.
                public void valueChanged(ListSelectionEvent arg0) {
                    // Ignore extra messages.
                    if (arg0.getValueIsAdjusting())
                        return;
                    // Nothing to map when the selection is cleared.
                    if (backupImagesJTable.getSelectedRow() < 0)
                        return;

                    // Find the path of this type whose backup image
                    // timestamp equals the timestamp of the selected row

                    for (int cnt = 0; cnt < recoveryParameters.getNumRecoveryPaths(); cnt++) {

                        if (recoveryParameters.getRecoveryPath(cnt).getPathType() == pathType) {
                            // convertColumnIndexToView(3) finds model column 3 wherever the user
                            // has dragged it, because getValueAt takes a view column index.
                            if (recoveryParameters.getRecoveryPath(cnt).getBackupImage()[3].equals(backupImagesJTable
                                    .getValueAt(backupImagesJTable.getSelectedRow(), backupImagesJTable
                                            .convertColumnIndexToView(3)))) {
                                newPathIndex = cnt;
                                break;
                            }
                        }
                    }

                    // Now update the tables
                    resetLogs(recoveryParameters);
                    // The log arrays must be rebuilt before resetTabs, since resetTabs only reads
                    // them.
                    resetTabs(recoveryParameters.getObjectType());
                }
            });
        }

        // Reset the tabs for the first time

        resetTabs(recoveryParameters.getObjectType());

        // The dialog only hides, so the blocked constructor returns and the caller reads the flag
        // and the path index.
        selectButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                selectButtonPressed = true;
                setVisible(false);
            }
        });

        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                selectButtonPressed = false;
                setVisible(false);
            }
        });

        // Check whether the table is contained in the selected backup image
        checkbiButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                // Shows the wait cursor during the DB2Info query; both the success and the error
                // branch restore the default cursor.
                setCursor(Cursor.getPredefinedCursor(java.awt.Cursor.WAIT_CURSOR));
                String[] timestamps = new String[1];
                // Get the timestamps for the image
                String timestamp = backupImagesJTable.getValueAt(backupImagesJTable.getSelectedRow(), backupImagesJTable
                        .convertColumnIndexToView(3)).toString();
                // Reads characters 0-3, 5-6, 8-9, 11-12, 14-15 and 17-18 and ignores the
                // separators between them, so text of the form YYYY?MM?DD?hh?mm?ss becomes
                // YYYY-MM-DD-hh.mm.ss; this needs at least 19 characters.
                timestamps[0] = timestamp.substring(0, 4) + "-" + timestamp.substring(5, 7) + "-"
                        + timestamp.substring(8, 10) + "-" + timestamp.substring(11, 13) + "." + timestamp.substring(14, 16)
                        + "." + timestamp.substring(17, 19);

                // The two ids come from columns 4 and 3 of the single version row.
                int objId = Integer.parseInt(versionsArr[0][4]);
                int tabId = Integer.parseInt(versionsArr[0][3]);

                try {
                    // One flag is returned per timestamp passed in; only one is passed here, so
                    // index 0 is the answer.
                    boolean[] tableinbiImage = db2info.isTableInBackupImage(recoveryParameters.getDbAlias(), recoveryParameters
                            .getNodeNumber(), timestamps, objId, tabId);
                    setCursor(Cursor.getDefaultCursor());

                    if (tableinbiImage[0]) {
                        String msg = recoveryParameters.getOwner() + "." + recoveryParameters.getTable()
                                + " was found in the selected backup image.\n"
                                + "This recovery path can be used as shown.";
                        JOptionPane.showMessageDialog(dlgRecPathDetails, msg, "Recovery Expert",
                                JOptionPane.INFORMATION_MESSAGE);
                    } else {
                        String msg = recoveryParameters.getOwner() + "." + recoveryParameters.getTable()
                                + " was not found in the selected backup image.\n"
                                + "Please select another backup image from the list.";
                        JOptionPane.showMessageDialog(dlgRecPathDetails, msg, "Recovery Expert",
                                JOptionPane.WARNING_MESSAGE);
                    }
                } catch (Exception ex) {
                    setCursor(Cursor.getDefaultCursor());
                    JOptionPane.showMessageDialog(dlgRecPathDetails, ex.getMessage(), "Recovery Expert",
                            JOptionPane.ERROR_MESSAGE);
                }
            }
        });

        // Add the button panel
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 1));

        JPanel selectCancelPanel = new JPanel(false);
        selectCancelPanel.setLayout(new FlowLayout());
        // Select is offered only when there are backup images; otherwise an empty label takes its
        // place, so Cancel stays at the right.
        if (backupImagesArr != null)
            selectCancelPanel.add(selectButton);
        else
            selectCancelPanel.add(new JLabel()); // Adding right side

        selectCancelPanel.add(cancelButton);

        buttonPanel.setLayout(new BorderLayout());
        buttonPanel.add(selectCancelPanel, BorderLayout.EAST);

        // The confirm button appears only for TABLE objects that have backup images, because it
        // needs both the version ids and a selected image row.
        if (recoveryParameters.getObjectType() == RecoveryParameters.TABLE && backupImagesArr != null) {
            JPanel checkPanel = new JPanel(false);
            checkPanel.setLayout(new FlowLayout());
            checkPanel.add(checkbiButton);
            buttonPanel.add(checkPanel, BorderLayout.WEST);
        }

        // Add the container and show the page
        contentPane.setLayout(new BorderLayout());
        contentPane.add(tabbedPane, BorderLayout.CENTER);
        contentPane.add(buttonPanel, BorderLayout.SOUTH);

        this.setTitle("Recovery Assets");
        this.setSize(600, 300);
        // Because the dialog is modal, this call blocks until a button hides the dialog.
        RecoveryWizard.centerWindow(this);
        this.setVisible(true);
    }

    /**
     * Reads the path at newPathIndex. Each of the three arrays is null when its source is null or
     * its first entry is blank, and resetTabs then drops that tab.
     */
    public void resetLogs(RecoveryParameters recoveryParameters) {
        if (recoveryParameters.getRecoveryPath(newPathIndex).getRollForwardLogFiles() == null)
            rfwdLogsArr = null;
        else if (recoveryParameters.getRecoveryPath(newPathIndex).getRollForwardLogFiles()[0][0].trim().equals(""))
            rfwdLogsArr = null;
        else {
            // Every row's column 1 is set to the roll forward overflow path.
            rfwdLogsArr = recoveryParameters.getRecoveryPath(newPathIndex).getRollForwardLogFiles();

            // All logs would come to the overflow directory
            for (int d = 0; d < rfwdLogsArr.length; d++)
                rfwdLogsArr[d][1] = recoveryParameters.getRollFwdOverflowPath();
        }

        if (recoveryParameters.getRecoveryPath(newPathIndex).getLogFiles() == null)
            logsArr = null;
        else {
            if (recoveryParameters.getRecoveryPath(newPathIndex).getLogFiles()[0][0].trim().equals(""))
                logsArr = null;
            else
                logsArr = recoveryParameters.getRecoveryPath(newPathIndex).getLogFiles();
        }

        String objname = "";
        String creator = "";
        // Mini log extracts
        if (recoveryParameters.getRecoveryPath(newPathIndex).getMinilogs() == null)
            logExtractsArr = null;
        else {
            // Create a 2 d array with the owner at 0, the object name at 1 and the minilog at 2

            if (recoveryParameters.getRecoveryPath(newPathIndex).getMinilogs() != null) {
                // For tablespaces, columns 0 and 1 take the definer and the tablespace; for other
                // types, they take the owner and the table.
                if (recoveryParameters.getObjectType() == RecoveryParameters.TABLESPACE) {
                    objname = recoveryParameters.getDefiner();
                    creator = recoveryParameters.getTablespace();
                } else {
                    objname = recoveryParameters.getOwner();
                    creator = recoveryParameters.getTable();
                }
            }

            if (recoveryParameters.getRecoveryPath(newPathIndex).getMinilogs()[0].trim().equals(""))
                logExtractsArr = null;
            else {
                // For example, two minilogs for a table give the rows [owner, table, minilog0] and
                // [owner, table, minilog1].
                logExtractsArr = new String[recoveryParameters.getRecoveryPath(newPathIndex).getMinilogs().length][3];
                for (int cnt = 0; cnt < recoveryParameters.getRecoveryPath(newPathIndex).getMinilogs().length; cnt++) {
                    logExtractsArr[cnt][0] = objname;
                    logExtractsArr[cnt][1] = creator;
                    logExtractsArr[cnt][2] = recoveryParameters.getRecoveryPath(newPathIndex).getMinilogs()[cnt];
                }
            }
        }
    }

    /**
     * Finds the three log tabs by title and removes them, then re-adds those whose arrays are
     * non-null, after any versions or backup tab. The placeholder also uses the title "DB2 Logs",
     * so the next call removes it too.
     */
    public void resetTabs(int objectType) {
        // Get index of each of the tabs
        int rfwIndex = -1;
        int lIndex = -1;
        int mlIndex = -1;
        // The rest of the tabs can be purged and created here itself

        // Find the index of the tab and remove it
        for (int cnt1 = 0; cnt1 < tabbedPane.getTabCount(); cnt1++) {
            if (tabbedPane.getTitleAt(cnt1).equals("Roll Forward Logs")) {
                rfwIndex = cnt1;
            } else if (tabbedPane.getTitleAt(cnt1).equals("DB2 Logs")) {
                lIndex = cnt1;
            } else if (tabbedPane.getTitleAt(cnt1).equals("Minilogs")) {
                mlIndex = cnt1;
            }
        }

        // The tabs are added as roll forward, logs, minilogs, so removing the highest index first
        // keeps the others valid; with tabs at 2, 3 and 4, removing index 2 first would shift the
        // other two down.
        if (mlIndex >= 0)
            tabbedPane.removeTabAt(mlIndex);
        if (lIndex >= 0)
            tabbedPane.removeTabAt(lIndex);
        if (rfwIndex >= 0)
            tabbedPane.removeTabAt(rfwIndex);

        // Tab 2 Roll forward logs
        if (rfwdLogsArr != null) {
            rfwdLogsScrollPane = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
                    JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);

            rfwdLogsJTable = recAssets.getRollFwdLogTable(rfwdLogsArr);

            // Add the scroll pane
            rfwdLogsScrollPane.setViewportView(rfwdLogsJTable);
            rfwdLogsScrollPane.getViewport().setBackground(Color.white);

            tabbedPane.addTab("Roll Forward Logs", rfwdLogsScrollPane);
        }

        if (logsArr != null) {
            logsScrollPane = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
                    JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);

            logsJTable = recAssets.getLogTable(logsArr);

            // Add the scroll pane
            logsScrollPane.setViewportView(logsJTable);
            logsScrollPane.getViewport().setBackground(Color.white);

            tabbedPane.addTab("DB2 Logs", logsScrollPane);
        }

        if (logExtractsArr != null) {
            logExtractsScrollPane = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
                    JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);

            logExtractsJTable = recAssets.getMlogTable(logExtractsArr, objectType);

            // Add the scroll pane
            logExtractsScrollPane.setViewportView(logExtractsJTable);
            logExtractsScrollPane.getViewport().setBackground(Color.white);

            tabbedPane.addTab("Minilogs", logExtractsScrollPane);
        }

        // If there are no tabs, show an explanation instead
        if (tabbedPane.getTabCount() == 0) {
            // Create dummy panel
            JPanel dummypanel = new JPanel(false);
            dummypanel.setLayout(new BoxLayout(dummypanel, BoxLayout.Y_AXIS));

            dummypanel.add(new JLabel(" "));
            dummypanel.add(new JLabel(" "));
            dummypanel
                    .add(new JLabel(
                            "                    The cost is 0 and no logs are displayed because no transactions were found since the"));
            dummypanel
                    .add(new JLabel(
                            "                    point-in-time for recovery.  The reason for this could be that there are no transactions"));
            dummypanel
                    .add(new JLabel(
                            "                    or that the catalog logs are not up-to-date.  If there are no transactions, it is still safe"));
            dummypanel
                    .add(new JLabel("                    to proceed with the recovery, but no transactions will be applied."));
            dummypanel.add(new JLabel(" "));
            dummypanel.add(new JLabel(" "));
            tabbedPane.addTab("DB2 Logs", dummypanel);
        }
    }

    public boolean getSelectButtonPressed() {
        return selectButtonPressed;
    }

    /**
     * This value is updated whenever the selection changes, whichever button closes the dialog, so
     * callers check getSelectButtonPressed first.
     */
    public int getNewPathIndex() {
        return newPathIndex;
    }

    /**
     * Field initializers run before the constructor body, so the content pane, tabbed pane, panels
     * and buttons already exist when the constructor uses them.
     */
    JDialog dlgRecPathDetails;

    Container contentPane = getContentPane();

    JScrollPane versionsScrollPane = null;
    JScrollPane imagesScrollPane = null;
    JScrollPane backupImagesScrollPane = null;
    JScrollPane rfwdLogsScrollPane = null;
    JScrollPane logsScrollPane = null;
    JScrollPane logExtractsScrollPane = null;

    // Tables
    JTable versionsJTable = null;
    JTable imagesJTable = null;
    JTable backupImagesJTable = null;
    JTable rfwdLogsJTable = null;
    JTable logsJTable = null;
    JTable logExtractsJTable = null;

    /**
     * recAssets builds the JTables for the version, image, log and minilog arrays.
     */
    RecoveryAssets recAssets = new RecoveryAssets();

    JTabbedPane tabbedPane = new JTabbedPane();

    JPanel buttonPanel = new JPanel();
    JButton selectButton = new JButton("Select path");
    JButton cancelButton = new JButton("   Cancel  ");

    JButton checkbiButton = new JButton("Confirm table in backup");
    /**
     * Row in backupImagesArr of the displayed path, used for the initial selection.
     */
    int displayedPath;
    int newPathIndex;

    private boolean showVersions;
    /**
     * Single row of the displayed path's version data; it is null for DATABASE objects.
     */
    private String[][] versionsArr;
}
