/*
 * Opens the redirected-restore dialog for the selected recovery path and writes its answers back.
 * It collects the path's tablespaces, none when the database is dropped, and asks db2info for each
 * one's type, using the recovery connection and the path's start timestamp. It passes the list,
 * the types and a redo-container-ops flag to RedirectedRestoreDlg. On confirmation it stores the
 * returned tablespaces and flag on the same path.
 */
package com.bramemex.recexui;

import com.bramemex.db2.Tablespace;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

class RedirectedRestoreBrowseAction implements ActionListener {
    private final RecoveryWizard.ContentPanel panel;

    RedirectedRestoreBrowseAction(RecoveryWizard.ContentPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        List tsList;
        // A dropped database gives an empty list, so the types array has length zero and no type
        // lookups run.
        if (panel.this$0.recoveryParameters.isDatabaseDropped()) {
            tsList = new ArrayList();
        } else {
            tsList =
                    panel.this$0.recoveryParameters
                            .getSelectedRecoveryPath()
                            .getTablespaces();
        }
        int[] types = new int[tsList.size()];

        // types[i] belongs to tsList.get(i); the dialog receives both arrays index-aligned.
        for (int i = 0; i < tsList.size(); ++i) {
            types[i] =
                    panel.this$0.db2info.getTablespaceType(
                            panel.this$0.recoveryParameters
                                    .getConnection(),
                            ((Tablespace) tsList.get(i))
                                    .getName(),
                            panel.this$0.recoveryParameters
                                    .getSelectedRecoveryPath()
                                    .getStartTimestamp());
         }

        boolean redoContainerOps;
        // getNewContainers is consumed here and reset to false, so it forces redo only on this one
        // opening; later clicks use the flag stored on the path.
        if (panel.this$0.getNewContainers) {
            redoContainerOps = true;
            panel.this$0.getNewContainers = false;
        } else {
            redoContainerOps =
                    panel.this$0.recoveryParameters
                            .getSelectedRecoveryPath()
                            .doRedoContainerOps();
         }

        RedirectedRestoreDlg redoDlg =
                new RedirectedRestoreDlg(
                        panel.this$0.recoveryWizard,
                        tsList,
                        types,
                        redoContainerOps);
        // Only a confirmed dialog changes the path; otherwise its tablespace list and redo flag
        // stay as they were.
        if (redoDlg.showDialog()) {
            panel.this$0.recoveryParameters
                    .getSelectedRecoveryPath()
                    .setTablespaceList(redoDlg.getTablespaces());
            panel.this$0.recoveryParameters
                    .getSelectedRecoveryPath()
                    .setRedoContainerOps(redoDlg.getRedoContainerOps());
         }

        Object d = null;
    }
}
