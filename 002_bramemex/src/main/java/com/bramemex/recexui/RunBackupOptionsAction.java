/*
 * Shows the backup options UI and, when OK was pressed, builds a new Backup for the database alias
 * with the recovery username and password. It fills in the tablespaces, online mode, delta or
 * incremental type, buffers, parallelism and media target from the UI. The finished Backup is
 * attached to the selected recovery path and kept in panel.this$0.backup. The UI is hidden at the
 * end whether or not OK was pressed.
 */
package com.bramemex.recexui;

import com.bramemex.db2.Backup;
import com.bramemex.db2.RecoveryParameters;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

class RunBackupOptionsAction implements ActionListener {
    private final RecoveryWizard.ContentPanel panel;

    RunBackupOptionsAction(RecoveryWizard.ContentPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        panel.this$0.backupUI.setVisible(true);
        if (panel.this$0.backupUI.getOkPressed()) {
            // Each confirmed run replaces the previous Backup object rather than updating it.
            panel.this$0.backup = new Backup(panel.this$0.recoveryParameters.getDbAlias());
            panel.this$0.backup.setUser(panel.this$0.recoveryParameters.getUsername());
            panel.this$0.backup.setPassword(panel.this$0.recoveryParameters.getPassword());
            List tablespaceList = new ArrayList();
            // TABLESPACE adds the chosen tablespace and TABLE adds the trimmed third element of
            // the path's version array. Any other object type passes an empty list to
            // addTablespaces.
            if (panel.this$0.recoveryParameters.getObjectType() == RecoveryParameters.TABLESPACE) {
                tablespaceList.add(panel.this$0.recoveryParameters.getTablespace());
            } else if (panel.this$0.recoveryParameters.getObjectType() == RecoveryParameters.TABLE) {
                tablespaceList.add(panel.this$0.recoveryParameters.getSelectedRecoveryPath().getVersion()[2].trim());
            }

            panel.this$0.backup.addTablespaces(tablespaceList);
            panel.this$0.backup.setOnline(panel.this$0.backupUI.getOnline());
            // Both flags come from one getType_2 value, so at most one is true; any other type
            // leaves both false.
            panel.this$0.backup.setDelta(panel.this$0.backupUI.getType_2() == BackupUI.DELTA);
            panel.this$0.backup.setIncremental(panel.this$0.backupUI.getType_2() == BackupUI.INCREMENTAL);
            panel.this$0.backup.setNumBuffers(panel.this$0.backupUI.getBufferNum());
            panel.this$0.backup.setBufferSize(panel.this$0.backupUI.getBufferSize());
            panel.this$0.backup.setParallelism(panel.this$0.backupUI.getParallelism());
            // DIR_TAPES uses the local locations, TSM and VENDOR use the session count, and VENDOR
            // also uses the shared library. Any other media type falls through to XBSA.
            if (panel.this$0.backupUI.getMediaType() == BackupUI.DIR_TAPES) {
                panel.this$0.backup.addAllLocalMediaTargets(panel.this$0.backupUI.getLocations());
            } else if (panel.this$0.backupUI.getMediaType() == BackupUI.TSM) {
                panel.this$0.backup.setTSMMediaTarget(panel.this$0.backupUI.getMediaSessions());
            } else if (panel.this$0.backupUI.getMediaType() == BackupUI.VENDOR) {
                panel.this$0.backup.setOtherMediaTarget(panel.this$0.backupUI.getSharedLibrary(), panel.this$0.backupUI.getMediaSessions(), null);
            } else {
                panel.this$0.backup.setXBSAMediaTarget(panel.this$0.backupUI.getMediaSessions());
            }

            panel.this$0.recoveryParameters.getSelectedRecoveryPath().setBackup(panel.this$0.backup);
        }

        panel.this$0.backupUI.setVisible(false);
    }
}
