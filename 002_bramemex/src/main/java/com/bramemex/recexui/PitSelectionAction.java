/*
 * Opens the point-in-time selection dialog and copies the timestamp the user picked back into the
 * wizard's timestamp panel. If the dialog reports that its log-start action was pressed, it also
 * refreshes the log catalog labels and records the last catalog update time. The dialog is created
 * on the first click and kept in the wizard's pitSelDlg field for reuse. Its OK and log-start
 * flags are read right after setVisible returns.
 */
package com.bramemex.recexui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

class PitSelectionAction implements ActionListener {

    private final RecoveryWizard.ContentPanel contentPanel;
    private final JTabbedPane recoveryPanel;

    PitSelectionAction(RecoveryWizard.ContentPanel cp, JTabbedPane rp) {
        contentPanel = cp;
        recoveryPanel = rp;
    }

    public void actionPerformed(ActionEvent ae) {
        String alias = contentPanel.wizard.recoveryParameters.getDbAlias();
        // Read on every click, but it reaches the dialog only when the dialog is first built; the
        // log catalog query below always uses the current value.
        String reHomeDir = contentPanel.wizard.getConfigurationValue(alias, "sysstorage.path");

        if (contentPanel.wizard.pitSelDlg == null) {
                contentPanel.wizard.pitSelDlg = new PITSelectionDialog(contentPanel.wizard.recoveryWizard,
                    contentPanel.wizard.recoveryParameters, contentPanel.wizard.objectversions,
                    contentPanel.wizard.db2info, contentPanel.wizard.reApi, reHomeDir);
        }

        // Seeds the dialog with the panel's current values joined as the date, a space, then
        // hour:minute:second, for example the date text followed by " 09:05:30".
        contentPanel.wizard.pitSelDlg.setDefaultTimestamp(contentPanel.wizard.timestampSelPanel.getDate()
            + " " + contentPanel.wizard.timestampSelPanel.getHour() + ":"
            + contentPanel.wizard.timestampSelPanel.getMinute() + ":"
            + contentPanel.wizard.timestampSelPanel.getSecond());
        // Clears the log-start flag before showing, so a press left over from an earlier opening
        // is not acted on again below.
        contentPanel.wizard.pitSelDlg.resetLAStartPressed();
        contentPanel.wizard.pitSelDlg.setVisible(true);
        if(contentPanel.wizard.pitSelDlg.getOkPressed()) {
            // The dialog signals two special choices through its date text. "end of logs" fills
            // the panel with the current local time, "previous text" leaves the panel untouched,
            // and any other value is taken as a date with a time in HH:MM:SS layout.
            if(contentPanel.wizard.pitSelDlg.getDate().equals("end of logs")) {
                String dateMonthString = "";
                String dateDayString = "";
                String hourString = "";
                String minString = "";
                String secString = "";
                Calendar cal = Calendar.getInstance();

                // Builds year/MM/DD with month and day padded to two digits; Calendar months start
                // at 0, hence the +1, so a MONTH value of 8 becomes "09".
                dateMonthString += cal.get(Calendar.YEAR) + "/";
                if ((cal.get(Calendar.MONTH) + 1) < 10) {
                    dateMonthString += "0";
                }
                dateMonthString += Integer.toString(cal.get(Calendar.MONTH) + 1) + "/";
                if (cal.get(Calendar.DAY_OF_MONTH) < 10) {
                    dateMonthString += "0";
                }
                dateDayString = dateMonthString + cal.get(Calendar.DAY_OF_MONTH);

                // Hour, minute and second are each padded the same way, so 7 becomes "07".
                if (cal.get(Calendar.HOUR_OF_DAY) < 10) {
                    hourString += "0";
                }
                hourString += cal.get(Calendar.HOUR_OF_DAY);
                if (cal.get(Calendar.MINUTE) < 10) {
                    minString += "0";
                }
                minString += cal.get(Calendar.MINUTE);
                if (cal.get(Calendar.SECOND) < 10) {
                    secString += "0";
                }
                secString += cal.get(Calendar.SECOND);

                contentPanel.wizard.timestampSelPanel.setDate(dateDayString);
                contentPanel.wizard.timestampSelPanel.setHour(hourString);
                contentPanel.wizard.timestampSelPanel.setMinute(minString);
                contentPanel.wizard.timestampSelPanel.setSecond(secString);
            } else if(!contentPanel.wizard.pitSelDlg.getDate().equals("previous text")) {
                contentPanel.wizard.timestampSelPanel.setDate(contentPanel.wizard.pitSelDlg.getDate());
                // Slices the time at fixed positions 0-2, 3-5 and 6-8, so it must be at least 8
                // characters in HH:MM:SS layout; "14:03:09" gives 14, 03 and 09.
                contentPanel.wizard.timestampSelPanel.setHour(contentPanel.wizard.pitSelDlg.getTime().substring(0,2));
                contentPanel.wizard.timestampSelPanel.setMinute(contentPanel.wizard.pitSelDlg.getTime().substring(3,5));
                contentPanel.wizard.timestampSelPanel.setSecond(contentPanel.wizard.pitSelDlg.getTime().substring(6,8));
            }
            // Any OK press, including both special choices, enables tabs 3 to 5 and the button
            // inside tab 2, without the date validity check the key listener applies.
            recoveryPanel.setEnabledAt(3, true);
            recoveryPanel.setEnabledAt(4, true);
            recoveryPanel.setEnabledAt(5, true);
            JButton next = 
                ((JButton)((JPanel)((JPanel)((JPanel)recoveryPanel.getComponentAt(2)).getComponent(2))
                    .getComponent(0)).getComponent(1));
            next.setEnabled(true);
        }

        // This sits outside the OK branch, so a log-start run inside the dialog updates the labels
        // even when the dialog is cancelled.
        if(contentPanel.wizard.pitSelDlg.getLAStartPressed()) {
            // The result must hold at least three entries. Index 0 goes to the flog label, index 1
            // to the llog label, and index 2 to the lu label and the timestamp parse below.
            String[] luResults = contentPanel.wizard.reApi.getLogCatalogInfo(reHomeDir, 
                contentPanel.wizard.recoveryParameters.getDbAlias(), 
                contentPanel.wizard.recoveryParameters.getNodeNumber());
            contentPanel.wizard.infopanel.setFlogLabel(luResults[0]);
            contentPanel.wizard.infopanel.setLlogLabel(luResults[1]);
            // A blank first entry clears the lu label instead of showing index 2.
            if (luResults[0].trim().equals("")) {
                contentPanel.wizard.infopanel.setLuLabel("");
            } else {
                contentPanel.wizard.infopanel.setLuLabel(luResults[2]);
            }

            // A value shorter than 19 characters cannot hold the fixed fields parsed below. In
            // that case only the flag is set, and any earlier lastCatalogUpdateTimestamp is kept.
            if (luResults[2].length() < 19) {
                contentPanel.wizard.lavrRunSinceLastLP3 = true;
                return;
            }
            String month;
            // Parses by fixed positions matching the layout of Date.toString: characters 4-7 hold
            // an English month abbreviation, 8-10 the day, 11-19 the HH:MM:SS time, and the last
            // four the year.
            String monthName = luResults[2].substring(4, 7);
            if (monthName.equals("Jan")) {
                month = "01";
            } else if (monthName.equals("Feb")) {
                month = "02";
            } else if (monthName.equals("Mar")) {
                month = "03";
            } else if (monthName.equals("Apr")) {
                month = "04";
            } else if (monthName.equals("May")) {
                month = "05";
            } else if (monthName.equals("Jun")) {
                month = "06";
            } else if (monthName.equals("Jul")) {
                month = "07";
            } else if (monthName.equals("Aug")) {
                month = "08";
            } else if (monthName.equals("Sep")) {
                month = "09";
            } else if (monthName.equals("Oct")) {
                month = "10";
            } else if (monthName.equals("Nov")) {
                month = "11";
            } else {
                month = "12";
            }
            String day = luResults[2].substring(8, 10);
            String time = luResults[2].substring(11, 19);
            String year = luResults[2].substring(luResults[2].length() - 4, luResults[2].length());
            if (day.length() < 2) {
                day = "0" + day;
            }
            // Stored as year/MM/DD HH:MM:SS, the same layout the end-of-logs branch writes into
            // the panel.
            contentPanel.wizard.lastCatalogUpdateTimestamp = year + "/" + month + "/" + day + 
                " " + time;
            contentPanel.wizard.lavrRunSinceLastLP3 = true;
        }
    }

}
