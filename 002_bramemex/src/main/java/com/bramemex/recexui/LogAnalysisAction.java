/*
 * Opens the log analysis dialog with the current connection settings. If the user started it,
 * reads log catalog info to fill the info panel and builds lastCatalogUpdateTimestamp in
 * year/month/day time form. lavrRunSinceLastLP3 is set whenever start was pressed, even when no
 * timestamp could be built.
 */
package com.bramemex.recexui;

import com.bramemex.db2laui.DB2LADialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LogAnalysisAction implements ActionListener {

    private final RecoveryWizard.RecoveryExpertMenuBar menuBar;

    LogAnalysisAction(RecoveryWizard.RecoveryExpertMenuBar menuBar) {
        this.menuBar = menuBar;
    }

    public void actionPerformed(ActionEvent e) {

        // The log directory list is copied into the parameters before the dialog is built, so
        // getLogFileDirs passes the current list.
        menuBar.wizard.recoveryParameters.setLogFileDirs(menuBar.wizard.logDirListModel);

        DB2LADialog ladialog = new DB2LADialog(menuBar.wizard.recoveryWizard,
                menuBar.wizard.recoveryParameters.getDbAlias(),
                menuBar.wizard.recoveryParameters.getUsername(),
                menuBar.wizard.recoveryParameters.getPassword(),
                menuBar.wizard.recoveryParameters.getLogFileDirs(),
                false,
                menuBar.wizard.recoveryParameters.getNodeNumber(),
                menuBar.wizard.recoveryParameters.getConnection());

        if (ladialog.getStartPressed()) {

            // The sysstorage.path setting for the current alias is passed to getLogCatalogInfo;
            // the array is then read at indexes 0 to 2, so it must hold at least three entries.
            String sysPath = menuBar.wizard.getConfigurationValue(menuBar.wizard.recoveryParameters.getDbAlias(), "sysstorage.path");
            String[] logInfo = menuBar.wizard.reApi.getLogCatalogInfo(sysPath, menuBar.wizard.recoveryParameters.getDbAlias(), menuBar.wizard.recoveryParameters.getNodeNumber());

            menuBar.wizard.infopanel.setFlogLabel(logInfo[0]); //first log
            menuBar.wizard.infopanel.setLlogLabel(logInfo[1]); //last log
            // The last update label is blanked when the first log entry is blank, even if index 2
            // holds text.
            if (logInfo[0].trim().equals("")) {
                menuBar.wizard.infopanel.setLuLabel("");   //last catalog update
            } else {
                menuBar.wizard.infopanel.setLuLabel(logInfo[2]);   //last catalog update
            }

            // A value shorter than 19 characters cannot supply the time at offsets 11 to 18, so
            // the timestamp keeps its previous value while the flag is still set.
            if (logInfo[2].length() < 19) {
                menuBar.wizard.lavrRunSinceLastLP3 = true;
                return;
            }
            // logInfo[2] is read at fixed offsets: month name at 4-6, day at 8-9, time at 11-18,
            // and the year as the last four characters.
            String month = logInfo[2].substring(4, 7);
            // Any abbreviation not matched below, including "Dec", leaves monthNum at 12.
            int monthNum = 12;
            if (month.equals("Jan")) {
                monthNum = 1;
            } else if (month.equals("Feb")) {
                monthNum = 2;
            } else if (month.equals("Mar")) {
                monthNum = 3;
            } else if (month.equals("Apr")) {
                monthNum = 4;
            } else if (month.equals("May")) {
                monthNum = 5;
            } else if (month.equals("Jun")) {
                monthNum = 6;
            } else if (month.equals("Jul")) {
                monthNum = 7;
            } else if (month.equals("Aug")) {
                monthNum = 8;
            } else if (month.equals("Sep")) {
                monthNum = 9;
            } else if (month.equals("Oct")) {
                monthNum = 10;
            } else if (month.equals("Nov")) {
                monthNum = 11;
            }
            String tmpMonth = String.valueOf(monthNum);
            // For example "Mar" gives 3, padded to "03", while "Oct" gives 10 and stays "10".
            if (monthNum < 10) {
                tmpMonth = "0" + tmpMonth;
            }
            
            String date = logInfo[2].substring(8, 10);
            String time = logInfo[2].substring(11, 19);
            // The year is taken from the end of the string, so it does not depend on what lies
            // between the time and the year.
            String year = logInfo[2].substring(logInfo[2].length() - 4, logInfo[2].length());

            if (date.length() < 2) {
                date = "0" + date;
            }

            menuBar.wizard.lastCatalogUpdateTimestamp = year + "/" + tmpMonth + "/" + date + " " + time;

            menuBar.wizard.lavrRunSinceLastLP3 = true;
        }
    }
}
