/*
 * Shows a modal dialog listing the assets of one recovery path group in tabs: repository versions,
 * backup images, roll-forward logs, DB2 logs and minilogs. The constructor builds the version and
 * backup image tables from RecoveryParameters. resetLogs then fills the log arrays for the path at
 * newPathIndex, and resetTabs rebuilds the three log tabs from those arrays. Choosing another
 * backup image row repeats both steps. Because the dialog is modal and is made visible last, the
 * constructor returns only once the dialog is hidden, and the caller then reads
 * getSelectButtonPressed and getNewPathIndex.
 */
package com.bramemex.recexui;

import com.bramemex.db2.DB2Info;
import com.bramemex.db2.RecoveryParameters;
import com.bramemex.db2.RecoveryPath;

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

public class RecoveryPathDetails extends JDialog {
    /**
     * Holds this dialog so the anonymous listeners can set its cursor and use it as the parent of
     * message boxes.
     */
    JDialog dlgRecPathDetails;
    Container contentPane = getContentPane();
  JScrollPane versionsScrollPane = null;
  JScrollPane imagesScrollPane = null;
  JScrollPane backupImagesScrollPane = null;
  JScrollPane rfwdLogsScrollPane = null;
  JScrollPane logsScrollPane = null;
  JScrollPane logExtractsScrollPane = null;
    JTable versionsJTable = null;
    JTable imagesJTable = null;
    JTable backupImagesJTable = null;
    JTable rfwdLogsJTable = null;
    JTable logsJTable = null;
    JTable logExtractsJTable = null;
  /**
   * Builds every JTable shown in the tabs from the string arrays below.
   */
  RecoveryAssets recAssets = new RecoveryAssets();
  JTabbedPane tabbedPane = new JTabbedPane();
  JPanel buttonPanel = new JPanel();
  JButton selectButton = new JButton(Messages.getMessage("RecoveryPathDetails.____OK______1"));
  JButton cancelButton = new JButton(Messages.getMessage("RecoveryPathDetails.___Cancel___2"));
    JButton checkbiButton = new JButton(Messages.getMessage("RecoveryPathDetails.Confirm_table_in_backup_3"));
    /**
     * Row of the backup image table that holds the path shown when the dialog opened; it stays 0
     * if no row of this path type is that path.
     */
    int displayedPath;
  /**
   * Index into all recovery paths (getRecoveryPath), not into the displayed ones; it starts at the
   * displayed path, changes when another backup image row is chosen, and is what resetLogs reads.
   */
  int newPathIndex;
  private boolean showVersions;
  private String versionsArr[][];
    private String backupImagesArr[][];
  private String rfwdLogsArr[][];
  private String logsArr[][];
    private String logExtractsArr[][];
    /**
     * Set true only by the OK button; Cancel sets it false, and hiding the dialog any other way
     * leaves it false.
     */
    private boolean selectButtonPressed;

    public RecoveryPathDetails(final JFrame parent,
                               final RecoveryParameters recoveryParameters,
                               final DB2Info db2Database,
                               final int index) {

        // Modal parent dialog, so the setVisible(true) at the end of the constructor blocks until
        // the dialog is hidden.
        super(parent, true);
        dlgRecPathDetails = this;
        newPathIndex = recoveryParameters.getDisplayedRecoveryPathIndex(index);

        // Initialize required variables
        if (recoveryParameters.getDisplayedRecoveryPath(index).getPathType() == RecoveryPath.VRRESTORE_LOGREDOUNDO || recoveryParameters.getDisplayedRecoveryPath(index).getPathType() == RecoveryPath.VRRESTORE_MLOGREDOUNDO) {
            // Only the VRRESTORE path types get the Repository Version tab.
            showVersions = true;
        } else {
            showVersions = false;
        } // end if-else

        // Non-database objects get the displayed path's version entries copied into a single row;
        // DATABASE gets no version data.
        if (recoveryParameters.getObjectType() != RecoveryParameters.DATABASE) {
            versionsArr = new String[1][recoveryParameters.getDisplayedRecoveryPath(index).getVersion().length];
      for (int j=0; j<versionsArr[0].length; j++) {
                versionsArr[0][j] = recoveryParameters.getDisplayedRecoveryPath(index).getVersion()[j];
      } // end for
        } else {
            versionsArr = null;
        } // end if-else

    if (recoveryParameters.getDisplayedRecoveryPath(index).getBackupImage() != null) {
      int i,j,k;

      i = 0;
      // Each path's type is compared with index, so index acts as a path type here; the table gets
      // one row per path of that type, e.g. types 1,2,1,1,2 with index 1 give 3 rows filled from
      // paths 0, 2 and 3.
      for (k=0; k<recoveryParameters.getNumRecoveryPaths(); k++) {
        if (recoveryParameters.getRecoveryPath(k).getPathType() == index) {
          i++;
        }
      }

      // The column count comes from the displayed path's backup image, and every row copies that
      // many entries from its own path.
      backupImagesArr = new String[i][recoveryParameters.getDisplayedRecoveryPath(index).getBackupImage().length];

      i = 0;
      for (k=0; k<recoveryParameters.getNumRecoveryPaths(); k++) {
        if (recoveryParameters.getRecoveryPath(k).getPathType() == index) {
          if (recoveryParameters.getDisplayedRecoveryPathIndex(index) == k) {
            // Remember the row of the currently displayed path
            displayedPath=i;
          }
          for (j=0; j<backupImagesArr[0].length; j++) {
            backupImagesArr[i][j] = recoveryParameters.getRecoveryPath(k).getBackupImage()[j];
          }
          i++;
        }
      }
      } else {
            backupImagesArr = null;
        } // end if-else

      // Must run before resetTabs below, which builds the log tabs only from the arrays filled
      // here.
      resetLogs(recoveryParameters);

    if (showVersions) {
      // Add repository object versions table
       versionsScrollPane = new JScrollPane
        (JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
         JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
      if (recoveryParameters.getObjectType() == RecoveryParameters.TABLESPACE) {
        versionsJTable = recAssets.getTsVerTable(versionsArr);
      } else if (recoveryParameters.getObjectType() == RecoveryParameters.TABLE) {
        versionsJTable = recAssets.getTbVerTable(versionsArr);
      } else {
        versionsJTable = recAssets.getVerTable(versionsArr, recoveryParameters.getObjectType());
      } // end if-else

          versionsJTable.setRowSelectionAllowed(false);
      versionsJTable.setBackground(Color.white);
      versionsScrollPane.setViewportView(versionsJTable);
      versionsScrollPane.getViewport().setBackground(Color.white);
      tabbedPane.addTab(Messages.getMessage("RecoveryPathDetails.Repository_Version_4"), versionsScrollPane);
    } // end if

        if (backupImagesArr != null) {
            // Get Backup Images Table
            backupImagesScrollPane = new JScrollPane
                    (JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                     JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
            backupImagesJTable = recAssets.getImageTable(backupImagesArr, 1);
            backupImagesJTable.setRowSelectionAllowed(true);
            // Selecting the displayed row before the listener is attached keeps this first
            // selection from rerunning resetLogs and resetTabs.
            backupImagesJTable.setRowSelectionInterval(displayedPath, displayedPath);
            backupImagesScrollPane.setViewportView(backupImagesJTable);
            backupImagesScrollPane.getViewport().setBackground(Color.white);
            tabbedPane.addTab(Messages.getMessage("RecoveryPathDetails.Backup_Images_5"), backupImagesScrollPane);

            backupImagesJTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
                public void valueChanged(ListSelectionEvent e) {
                    if (e.getValueIsAdjusting()) {
                        return;    // Mouse is still down
                    }
                    // Matches on backup image column 3, converting model column 3 to its view
                    // position so moved columns still compare the right cell; the first path of
                    // this type with an equal value wins. With no selected row the loop does not
                    // run and newPathIndex is unchanged.
                    for (int i=0; backupImagesJTable.getSelectedRow() >= 0 && i<recoveryParameters.getNumRecoveryPaths(); i++) {
                        if (recoveryParameters.getRecoveryPath(i).getPathType() == index &&
                                recoveryParameters.getRecoveryPath(i).getBackupImage()[3].equals(backupImagesJTable.getValueAt(backupImagesJTable.getSelectedRow(), backupImagesJTable.convertColumnIndexToView(3)))) {
                            newPathIndex = i;
                            break;
                        } // end if
                    } // end for

                    // The log tabs are rebuilt for the newly chosen path; the version and backup
                    // image tabs are left as they are.
                    resetLogs(recoveryParameters);
                    resetTabs(recoveryParameters.getObjectType());
                }
            });

        } // end if

    resetTabs(recoveryParameters.getObjectType());

    selectButton.addActionListener (
        new ActionListener() {
          public void actionPerformed(ActionEvent e) {
              // Hiding the modal dialog returns control to the code that created it, which then
              // reads this flag.
              selectButtonPressed = true;
            setVisible(false);
          }
        });
    cancelButton.addActionListener (
        new ActionListener() {
          public void actionPerformed(ActionEvent e) {
              selectButtonPressed = false;
            setVisible(false);
          }
        });
        checkbiButton.addActionListener (
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        // The wait cursor is reset on every path below, including the error path.
                        dlgRecPathDetails.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                        try {
                        String imageNames[] = new String[1];
                        // Any exception in the steps below, such as no selected row, a value
                        // shorter than 19 characters, or a non-numeric version entry, is reported
                        // by the catch block in an error dialog.
                        String startTime = backupImagesJTable.getValueAt(backupImagesJTable.getSelectedRow(), backupImagesJTable.convertColumnIndexToView(3)).toString();
                        // Keeps the characters at positions 0-3, 5-6, 8-9, 11-12, 14-15 and 17-18,
                        // skipping whatever sits at 4, 7, 10, 13 and 16; "YYYY-MM-DD hh:mm:ss"
                        // becomes "YYYY-MM-DD-hh.mm.ss".
                        imageNames[0] = startTime.substring(0, 4) + "-" + startTime.substring(5, 7) + "-" + startTime.substring(8, 10) +
                                "-" + startTime.substring(11, 13) + "." + startTime.substring(14, 16) + "." + startTime.substring(17, 19);
                        // Version row entries 4 and 3 are parsed as the timestamp index and
                        // partition index passed to the backup image check.
                        int timestampIndex = Integer.parseInt(versionsArr[0][4]);
                        int partitionIndex = Integer.parseInt(versionsArr[0][3]);
                            // One image name is passed in, so only the first element of the result
                            // is read.
                            boolean[] bool = DB2Info.isTableInBackupImage(recoveryParameters.getCLIConnection(),imageNames,timestampIndex,partitionIndex);
                            dlgRecPathDetails.setCursor(Cursor.getDefaultCursor());
                            // Found and not-found cases show the same owner and table in an
                            // information or a warning message.
                            if (bool[0]) {
                                String msg = Messages.getMessage("RecoveryPathDetails._was_found_in_the_selected_backup_image._n_12",recoveryParameters.getOwner(),recoveryParameters.getTable()) +
                                        Messages.getMessage("RecoveryPathDetails.This_recovery_path_can_be_used_as_shown._13");
                                JOptionPane.showMessageDialog(dlgRecPathDetails, msg,Messages.getMessage("RecoveryPathDetails.Recovery_Expert_14"), JOptionPane.INFORMATION_MESSAGE);
                            } else {
                                String msg = Messages.getMessage("RecoveryPathDetails._was_not_found_in_the_selected_backup_image._n_16",recoveryParameters.getOwner(),recoveryParameters.getTable()) +
                                        Messages.getMessage("RecoveryPathDetails.Please_select_another_backup_image_from_the_list._17");
                                JOptionPane.showMessageDialog(dlgRecPathDetails, msg,Messages.getMessage("RecoveryPathDetails.Recovery_Expert_14"), JOptionPane.WARNING_MESSAGE);
                            }
                        } catch (Exception ae) {
                            dlgRecPathDetails.setCursor(Cursor.getDefaultCursor());
                            JOptionPane.showMessageDialog(dlgRecPathDetails, ae.getMessage(),Messages.getMessage("RecoveryPathDetails.Recovery_Expert_14"), JOptionPane.ERROR_MESSAGE);
                        }
                    }
                });

    buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 1));
    JPanel okCancelPanel = new JPanel(false);
    okCancelPanel.setLayout(new FlowLayout());
        // Without backup images there is no path to choose, so no OK button is offered.
        if (backupImagesArr != null ) {
            okCancelPanel.add(selectButton);
        }
    else {
      // An empty label holds the place of the missing OK button in the flow layout.
      okCancelPanel.add(new JLabel());
    } // end if-else
    okCancelPanel.add(cancelButton);
    buttonPanel.setLayout(new BorderLayout());
    buttonPanel.add(okCancelPanel, BorderLayout.EAST);
        // Checking a table against a backup image is offered only for object type TABLE.
        if (recoveryParameters.getObjectType() == RecoveryParameters.TABLE && backupImagesArr != null) {
            JPanel okPanel = new JPanel(false);
            okPanel.setLayout(new FlowLayout());
            okPanel.add(checkbiButton);
            buttonPanel.add(okPanel, BorderLayout.WEST);
        } // end if

    contentPane.setLayout(new BorderLayout());
    contentPane.add(tabbedPane, BorderLayout.CENTER);
    contentPane.add(buttonPanel, BorderLayout.SOUTH);

    setTitle(Messages.getMessage("RecoveryPathDetails.Recovery_Assets_20"));
        setSize(900, 300);
        RecoveryWizard.centerWindow(this);

    // Must stay the last step: for a modal dialog this call blocks, so any setup placed after it
    // would run only once the dialog is hidden.
    setVisible(true);
  }

  public void resetLogs(RecoveryParameters recoveryParameters) {
    String qualXXX="";
    String tbspcTbl="";

    // A null array or a blank first cell both mean the path has no roll-forward logs, and the tab
    // is then dropped.
    if (recoveryParameters.getRecoveryPath(newPathIndex).getRollForwardLogFiles() == null) {
      rfwdLogsArr = null;
    } else if (!recoveryParameters.getRecoveryPath(newPathIndex).getRollForwardLogFiles()[0][0].trim().equals("")) {
      rfwdLogsArr = recoveryParameters.getRecoveryPath(newPathIndex).getRollForwardLogFiles();
      for (int i=0; i<rfwdLogsArr.length; i++) {
        // Column 1 of every row is overwritten with the roll-forward overflow path from the
        // parameters, whatever the path held there.
        rfwdLogsArr[i][1] = recoveryParameters.getRollFwdOverflowPath();
      } // end for
    } else {
      rfwdLogsArr = null;
    } // end if

    if (recoveryParameters.getRecoveryPath(newPathIndex).getLogFiles() == null) {
      logsArr = null;
    } else if (recoveryParameters.getRecoveryPath(newPathIndex).getLogFiles()[0][0].trim().equals("")) {
      logsArr = null;
    } else {
      logsArr = recoveryParameters.getRecoveryPath(newPathIndex).getLogFiles();
    } // end if-else

    // The qualifier and name are set only when minilogs exist; otherwise they stay empty and are
    // not used.
    if (recoveryParameters.getRecoveryPath(newPathIndex).getMinilogs() != null) {
      // TABLESPACE shows the definer and tablespace. Every other type shows the owner and
      // table.
      if (recoveryParameters.getObjectType() == RecoveryParameters.TABLESPACE) {
        qualXXX = recoveryParameters.getDefiner();
        tbspcTbl = recoveryParameters.getTablespace();
      } else {
        qualXXX = recoveryParameters.getOwner();
        tbspcTbl = recoveryParameters.getTable();
      } // end if
    } // end if

    if (recoveryParameters.getRecoveryPath(newPathIndex).getMinilogs() == null) {
      logExtractsArr = null;
        } else if (recoveryParameters.getRecoveryPath(newPathIndex).getMinilogs()[0].trim().equals("")) {
      logExtractsArr = null;
        } else {
      // Each row is qualifier, name, minilog; e.g. two minilogs for owner A and table T give rows
      // {A,T,m1} and {A,T,m2}.
      logExtractsArr = new String[recoveryParameters.getRecoveryPath(newPathIndex).getMinilogs().length][3];
      for (int i=0; i<recoveryParameters.getRecoveryPath(newPathIndex).getMinilogs().length; i++) {
        logExtractsArr[i][0] = qualXXX;
        logExtractsArr[i][1] = tbspcTbl;
        logExtractsArr[i][2] = recoveryParameters.getRecoveryPath(newPathIndex).getMinilogs()[i];
      } // end for

        } // end if-else
    } // end resetLogs

    public void resetTabs(int objectType) {
        int rollForwardLogsTabIndex = -1, logsTabIndex = -1, logExtractsTabIndex = -1;
        // Tabs are found by their localized title, so the titles used when adding tabs below must
        // match these lookups.
        for (int i=0; i<tabbedPane.getTabCount(); i++) {
            if (tabbedPane.getTitleAt(i).equals(Messages.getMessage("RecoveryPathDetails.Roll_Forward_Logs_26"))) {
                rollForwardLogsTabIndex = i;
            } else if (tabbedPane.getTitleAt(i).equals(Messages.getMessage("RecoveryPathDetails.DB2_Logs_27"))) {
                logsTabIndex = i;
            } else if (tabbedPane.getTitleAt(i).equals(Messages.getMessage("RecoveryPathDetails.Minilogs_28"))) {
                logExtractsTabIndex = i;
            } // end if
        } // end for

        // Removal goes from the last-added tab to the first, so removing one tab does not shift
        // the indices still to be removed, which were found before any removal.
        if (logExtractsTabIndex >= 0) {
            tabbedPane.removeTabAt(logExtractsTabIndex);
        } // end if
        if (logsTabIndex >= 0) {
            tabbedPane.removeTabAt(logsTabIndex);
        } // end if
        if (rollForwardLogsTabIndex >= 0) {
            tabbedPane.removeTabAt(rollForwardLogsTabIndex);
        } // end if

        // Add roll-forward logs table
        if (rfwdLogsArr != null) {
            // Get roll-forward logs table
            rfwdLogsScrollPane = new JScrollPane
                    (JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                     JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
            rfwdLogsJTable = recAssets.getRollFwdLogTable(rfwdLogsArr);
            rfwdLogsScrollPane.setViewportView(rfwdLogsJTable);
            rfwdLogsScrollPane.getViewport().setBackground(Color.white);
            tabbedPane.addTab(Messages.getMessage("RecoveryPathDetails.Roll_Forward_Logs_26"), rfwdLogsScrollPane);
        } // end if

        // Add DB2 logs table
        if (logsArr != null) {
            // Get DB2 logs table
            logsScrollPane = new JScrollPane
                    (JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                     JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
            logsJTable = recAssets.getLogTable(logsArr);
            logsScrollPane.setViewportView(logsJTable);
            logsScrollPane.getViewport().setBackground(Color.white);
            tabbedPane.addTab(Messages.getMessage("RecoveryPathDetails.DB2_Logs_27"), logsScrollPane);
        } // end if

        // Add log extracts table
        if (logExtractsArr != null) {
            // Get mlogs table
            logExtractsScrollPane = new JScrollPane
                    (JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                     JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
            logExtractsJTable = recAssets.getMlogTable(logExtractsArr, objectType);
            logExtractsScrollPane.setViewportView(logExtractsJTable);
            logExtractsScrollPane.getViewport().setBackground(Color.white);
            tabbedPane.addTab(Messages.getMessage("RecoveryPathDetails.Minilogs_28"), logExtractsScrollPane);
        } // end if

        // Reached only when no versions, backup images or logs exist at all. The message tab
        // reuses the DB2 logs title, so a later resetTabs removes it as the logs tab.
        if (tabbedPane.getTabCount() == 0) {
            JPanel messagePanel = new JPanel(false);
            messagePanel.setLayout(new BoxLayout(messagePanel, BoxLayout.Y_AXIS));
            messagePanel.add(new JLabel(" "));
            messagePanel.add(new JLabel(" "));
            messagePanel.add(new JLabel(Messages.getMessage("RecoveryPathDetails.The_cost_is_0")));
            messagePanel.add(new JLabel(Messages.getMessage("RecoveryPathDetails.The_reason_for_this")));
            messagePanel.add(new JLabel(Messages.getMessage("RecoveryPathDetails.If_there_are_no_transactions")));
            messagePanel.add(new JLabel(" "));
            messagePanel.add(new JLabel(" "));
            tabbedPane.addTab(Messages.getMessage("RecoveryPathDetails.DB2_Logs_27"), messagePanel);

        } // end if

  } // end resetTabs

  /**
   * This method returns true if the dialog's select button is pressed
   * or false if the dialog is cancelled or closed.
   *
   * @return True if the select button is pressed, false otherwise
   */
  public boolean getSelectButtonPressed() {
    return selectButtonPressed;
  } // end getSelectButtonPressed

  /**
   * This method returns the new recovery path selected from the Details dialog
   *
   * @return new selected path
   */
  public int getNewPathIndex() {
    // Holds the displayed path's index unless another backup image row was chosen; after Cancel it
    // may still hold the last chosen path.
    return newPathIndex;
  } // end getNewPathIndex
} // end RecoveryPathDetails
