/*
 * Backs a multi-tab Swing recovery wizard. It turns a chosen time range into minilog rows for one
 * table or tablespace, and it resets wizard state when the user leaves the first tab. Both methods
 * read and write the shared recoveryParameters, whose database alias and object type decide which
 * lookup or reset runs. LeavePanel1 compares the current alias with prevdb and prevdbdropped from
 * its own earlier runs, plus objectChanged and resetWizard, so it must run on every exit from the
 * first tab for this tracking to hold. Depending on the dropped flag and the selected tab index,
 * it then continues into LeavePanel4 or LeavePanel3.
 */
package com.bramemex.recexui;

import com.bramemex.db2.ReApi;
import com.bramemex.db2.RecoveryParameters;
import com.bramemex.db2.RecoveryPath;
import com.bramemex.util.ui.TimestampSelectionPanel;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

public class RecoveryWizard extends JFrame {
    /**
     * Starts true so the first LeavePanel1 call always takes a reset branch in both the dropped
     * and the live paths; LeavePanel1 clears it on exit.
     */
    private boolean resetWizard = true;
    /**
     * Set by LeavePanel1 when a dropped database is reset, and cleared at the end of its
     * live-database path.
     */
    boolean objectChanged;
    TimestampSelectionPanel timestampSelPanel;
    JButton pitBtn;
    private JRadioButton pitRbtn;
    PITSelectionDialog pitSelDlg;
    ReApi reApi = new ReApi();
    DefaultListModel logDirListModel = new DefaultListModel();
    JTextField tsopText;
    JTextField tbopText;
    /**
     * Alias recorded by the last LeavePanel1 reset; compared with the current alias through
     * Objects.equals to detect a database switch.
     */
    private String prevdb = new String();
    /**
     * Whether the database recorded in prevdb was marked dropped when it was recorded.
     */
    private boolean prevdbdropped = false;
    RecoveryParameters recoveryParameters = new RecoveryParameters();

    /* This method retrieves the minilogs for the
    selected table or the tablespace
    and returns a string array of minilogs. */
    public String[][] getMinilogs(String owner, String object, String starttime,
                                  String endtime) {

        String[] logs;
        String startTime = starttime;
        String endTime = endtime;

        String[][] minilogTable;

        // A 14-character time in yyyyMMddHHmmss form is rewritten as yyyy/MM/dd HH:mm:ss. A value
        // of any other length passes through unchanged, and null stays null.
        if (startTime != null && startTime.length() == 14) {
            startTime = startTime.substring(0, 4) + "/" +
                    startTime.substring(4, 6) + "/" +
                    startTime.substring(6, 8) + " " +
                    startTime.substring(8, 10) + ":" +
                    startTime.substring(10, 12) + ":" +
                    startTime.substring(12, 14);
        }
        if (endTime != null && endTime.length() == 14) {
            endTime = endTime.substring(0, 4) + "/" +
                    endTime.substring(4, 6) + "/" +
                    endTime.substring(6, 8) + " " +
                    endTime.substring(8, 10) + ":" +
                    endTime.substring(10, 12) + ":" +
                    endTime.substring(12, 14);
        }

        /* Swap start & end time if they were specified in the wrong order */
        if (endTime != null && startTime != null)
            if (endTime.compareTo(startTime) < 0) {
                String temp = startTime;

                startTime = endTime;
                endTime = temp;
            }

        /* Check for null startTime to keep the minilog list empty */
        if (startTime == null) {
            // A null start time yields one row of three empty strings, so callers always get at
            // least one row. A null end time alone does not take this branch and is passed on to
            // the lookup.
            minilogTable = new String[1][3];
            minilogTable[0][0] = "";
            minilogTable[0][1] = "";
            minilogTable[0][2] = "";
        } else {
            // Both directories come from configuration keyed by the current database alias.
            String minilogDir =
                    getConfigurationValue(recoveryParameters.getDbAlias(),
                            "minilogs.path");
            String locationDir =
                    getConfigurationValue(recoveryParameters.getDbAlias(),
                            "sysstorage.path");
            // Only the TABLESPACE object type uses the tablespace lookup; every other type,
            // DATABASE included, goes to the table lookup.
            if (recoveryParameters.getObjectType() == RecoveryParameters.TABLESPACE)
                logs = reApi.getMinilogsByTablespace(minilogDir, locationDir,
                        recoveryParameters.getDbAlias(), owner,
                        object, startTime,
                        endTime);
            else
                logs =
                        reApi.getMinilogsByTable(minilogDir,
                                locationDir,
                                recoveryParameters.getDbAlias(), owner,
                                object, startTime,
                                endTime);

            // An empty result gives the same single placeholder row as a null start time.
            if (logs.length == 0) {
                minilogTable = new String[1][3];
                minilogTable[0][0] = "";
                minilogTable[0][1] = "";
                minilogTable[0][2] = "";
            } else {
                // One row per log name, with the same owner and object repeated in the first two
                // columns.
                minilogTable = new String[logs.length][3];
                for (int i = 0; i < logs.length; i++) {
                    minilogTable[i][0] = owner;
                    minilogTable[i][1] = object;
                    minilogTable[i][2] = logs[i];
                }
            }
        }
        return minilogTable;
    }

    /**
     * Resets wizard state on leaving the first tab. A dropped database clears the object
     * selection, keeps a single recovery path and then calls LeavePanel4. A live database resets
     * the tablespace/table widgets when the target changed, may refresh the point-in-time fields,
     * then stores the log directories and calls LeavePanel3 if a later tab is selected.
     */
    public void LeavePanel1(JTabbedPane tabPane,
                            ContentPanel tablespaceTablePanel,
                            ContentPanel optionsPanel,
                            ContentPanel scriptPanel) {

        /* Reset all variables in the recovery parameters */
        if (recoveryParameters.isDatabaseDropped()) {
            /* if newdb is the same as prevdb and prevdb was dropped, leave panel 1*/
            if (Objects.equals(prevdb, recoveryParameters.getDbAlias()) && prevdbdropped && !resetWizard) {
                objectChanged = false;
            }
            /* reset all vars and skip panel 2 and panel 3*/
            else {
                // The object type is forced to DATABASE and every object field is nulled, so no
                // table or tablespace choice survives.
                recoveryParameters.setObjectType(RecoveryParameters.DATABASE);               // none
                recoveryParameters.setDefiner(null);
                recoveryParameters.setTablespace(null);
                recoveryParameters.setOwner(null);
                recoveryParameters.setTable(null);

                objectChanged = true;
                prevdb = recoveryParameters.getDbAlias();
                prevdbdropped = true;
                /* reset the recovery path list as well*/
                List recoveryPaths = new ArrayList<>();
                RecoveryPath rp = new RecoveryPath();
                rp.setPathType(RecoveryPath.BIRESTORE_RFWDLOGUNDO);
                rp.setFollowupAction(RecoveryPath.NO_FOLLOWUP);
                recoveryPaths.add(rp);
                recoveryParameters.setRecoveryPaths(recoveryPaths);
                recoveryParameters.setSelectedRecoveryPathIndex(0);
            }
            // Runs whether or not the reset above happened.
            LeavePanel4(tabPane, scriptPanel);
        } else {
            /* reset all vars */
            if (!Objects.equals(prevdb, recoveryParameters.getDbAlias()) || prevdbdropped ||
                    objectChanged || resetWizard) {
                /* leave panel 1 */
                /* reset everything in the recovery parameters to null and radio button selected to alltables */
                ((JRadioButton)((JPanel)((JPanel)((JPanel)tablespaceTablePanel.getComponent(0)).getComponent(0)).getComponent(0)).getComponent(0)).setSelected(true);
                ((JRadioButton)((JPanel)((JPanel)((JPanel)tablespaceTablePanel.getComponent(0)).getComponent(0)).getComponent(1)).getComponent(1)).setText("Recover to "+recoveryParameters.getDbAlias()+
                        " in node "+recoveryParameters.getNode());
                ((JRadioButton)((JPanel)((JPanel)((JPanel)tablespaceTablePanel.getComponent(0)).getComponent(0)).getComponent(1)).getComponent(1)).setEnabled(true);
                ((JRadioButton)((JPanel)((JPanel)((JPanel)tablespaceTablePanel.getComponent(0)).getComponent(0)).getComponent(1)).getComponent(1)).setSelected(true);
                ((JRadioButton)((JPanel)((JPanel)((JPanel)tablespaceTablePanel.getComponent(0)).getComponent(0)).getComponent(2)).getComponent(1)).setEnabled(true);
                ((JRadioButton)((JPanel)((JPanel)((JPanel)((JPanel)((JPanel)tablespaceTablePanel.getComponent(0)).getComponent(0)).getComponent(3)).getComponent(1)).getComponent(0)).getComponent(0)).setEnabled(true);
                /* restore label & combobox back to original */
                ((JComboBox)((JPanel)((JPanel)((JPanel)((JPanel)tablespaceTablePanel.getComponent(0)).getComponent(0)).getComponent(2)).getComponent(2)).getComponent(0)).setEnabled(false);
                ((JTextField)((JPanel)((JPanel)((JPanel)((JPanel)((JPanel)tablespaceTablePanel.getComponent(0)).getComponent(0)).getComponent(3)).getComponent(1)).getComponent(0)).getComponent(1)).setEnabled(false);
                ((JTextField)((JPanel)((JPanel)((JPanel)((JPanel)((JPanel)tablespaceTablePanel.getComponent(0)).getComponent(0)).getComponent(3)).getComponent(1)).getComponent(0)).getComponent(1)).setText("");
                ((JLabel)((JPanel)((JPanel)((JPanel)((JPanel)((JPanel)tablespaceTablePanel.getComponent(0)).getComponent(0)).getComponent(3)).getComponent(1)).getComponent(1)).getComponent(0)).setEnabled(false);
                ((JComboBox)((JPanel)((JPanel)((JPanel)((JPanel)((JPanel)tablespaceTablePanel.getComponent(0)).getComponent(0)).getComponent(3)).getComponent(1)).getComponent(1)).getComponent(1)).setEnabled(false);

                recoveryParameters.setObjectType(RecoveryParameters.DATABASE);
                /* reset tsopText */
                tsopText.setText("");
                tsopText.setEnabled(false);
                ((JButton)((JPanel)((JPanel)((JPanel)tablespaceTablePanel.getComponent(0)).getComponent(0)).getComponent(5)).getComponent(2)).setEnabled(false);
                /* reset tbopText */
                tbopText.setText("");
                tbopText.setEnabled(false);
                ((JButton)((JPanel)((JPanel)((JPanel)tablespaceTablePanel.getComponent(0)).getComponent(0)).getComponent(7)).getComponent(2)).setEnabled(false);
                // The object fields are nulled after the widgets are reset, so the parameters hold
                // no leftover table or tablespace.
                recoveryParameters.setDefiner(null);
                recoveryParameters.setTablespace(null);
                recoveryParameters.setOwner(null);
                recoveryParameters.setTable(null);

                if (prevdbdropped)
                    objectChanged = true;
                // The new alias is recorded as not dropped, so the next call skips the reset
                // unless something changes.
                prevdb = recoveryParameters.getDbAlias();
                prevdbdropped = false;
                /* leave panel 1 */

                // Reset the point-in-time selection to now if later panels have been visited
                if (tabPane.getSelectedIndex() > 1) {
                    String PITText;
                    String mon = "";
                    String hr = "";
                    String min = "";
                    String sec = "";
                    Calendar cal = Calendar.getInstance();
                    // Builds yyyy/MM/dd with zero padding. Calendar.MONTH counts from zero, so
                    // index 2 gives "03"; a day of 5 gives "05".
                    PITText = Integer.toString(cal.get(Calendar.YEAR)) + "/";
                    if ((cal.get(Calendar.MONTH) + 1) < 10)
                        PITText = PITText + "0";
                    PITText = PITText + Integer.toString(cal.get(Calendar.MONTH) + 1) + "/";
                    if (cal.get(Calendar.DATE) < 10)
                        PITText = PITText + "0";
                    PITText = PITText + cal.get(Calendar.DATE);
                    // Hour, minute and second are each padded to two digits, e.g. 7 becomes "07".
                    if (cal.get(Calendar.HOUR_OF_DAY) < 10)
                        hr = hr + "0";
                    hr = hr + cal.get(Calendar.HOUR_OF_DAY);
                    if (cal.get(Calendar.MINUTE) < 10)
                        min = min + "0";
                    min = min + cal.get(Calendar.MINUTE);
                    if (cal.get(Calendar.SECOND) < 10)
                        sec = sec + "0";
                    sec = sec + cal.get(Calendar.SECOND);

                    // The point-in-time radio button and its date, time and button controls are
                    // enabled before the new values are set.
                    pitRbtn.setSelected(true);
                    timestampSelPanel.getDateText().setEnabled(true);
                    timestampSelPanel.getHourChoose().setEnabled(true);
                    timestampSelPanel.getMinChoose().setEnabled(true);
                    timestampSelPanel.getSecChoose().setEnabled(true);
                    pitBtn.setEnabled(true);

                    timestampSelPanel.setDate(PITText);
                    timestampSelPanel.setHour(hr);
                    timestampSelPanel.setMinute(min);
                    timestampSelPanel.setSecond(sec);
                    // Drops the reference to the current PITSelectionDialog.
                    pitSelDlg = null;
                }
            }
            // Cleared on every exit through the live-database path, whether or not a reset
            // happened.
            objectChanged = false;
            // Every exit through this path hands the shared log directory list model to the
            // parameters.
            recoveryParameters.setLogFileDirs(logDirListModel);
            /* leave panel 2 and 3*/
            if (tabPane.getSelectedIndex() > 2)
                LeavePanel3(tabPane, optionsPanel, scriptPanel);
        }
        // Cleared so later calls reset only on the alias, dropped-flag and object-change
        // conditions.
        resetWizard = false;
    }

}
