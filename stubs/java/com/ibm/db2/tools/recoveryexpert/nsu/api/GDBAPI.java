/*
 * Stand-in for the vendor's fast backup API (GDBAPI), which can't be had here.
 * Only the members the program calls; at this stage no fast backup server is
 * reachable, so getInstance refuses.
 */
package com.ibm.db2.tools.recoveryexpert.nsu.api;

import java.sql.Timestamp;

public class GDBAPI {

    public static GDBAPI getInstance(String systemName, String user, String password) throws GDBException {
        throw new GDBException("No fast backup server on " + systemName);
    }

    public BackupHistory[] getBackupHistories(String node, String database, String[] tablespaces) throws GDBException {
        return new BackupHistory[0];
    }

    public BackupHistory[] getBackupHistories(String node, String[] databases) throws GDBException {
        return new BackupHistory[0];
    }

    public RestoreInfo createRestoreInfo(BackupHistory history, Database[] databases, Tablespace[] tablespaces) throws GDBException {
        return new RestoreInfo(history, databases, tablespaces);
    }

    public void doRestore(RestoreInfo info, RestoreCallback callback) throws GDBException {
        throw new GDBException("No fast backup server");
    }

    public static class Database {
        private String name;

        public Database(String name) {
            this.name = name;
        }

        public String getDatabaseName() {
            return name;
        }

        public boolean isRestorable() {
            return false;
        }

        public boolean canFastRestore() {
            return false;
        }

        public boolean canCopyRestore() {
            return false;
        }
    }

    public static class Tablespace extends Database {
        private String tablespaceName;

        public Tablespace(String databaseName, String tablespaceName) {
            super(databaseName);
            this.tablespaceName = tablespaceName;
        }

        public String getTablespaceName() {
            return tablespaceName;
        }
    }

    public static class BackupHistory {
        public Timestamp getBackupTime() {
            return null;
        }

        public Timestamp getExecutedTime() {
            return null;
        }

        public boolean isOfflineBackuped() {
            return false;
        }

        public Tablespace[] getTablespaces() {
            return new Tablespace[0];
        }

        public String getBackupName() {
            return null;
        }

        public String getDescription() {
            return null;
        }

        public Database[] getDatabases() {
            return new Database[0];
        }
    }

    public static class RestoreInfo {
        private BackupHistory history;
        private Database[] databases;
        private Tablespace[] tablespaces;

        RestoreInfo(BackupHistory history, Database[] databases, Tablespace[] tablespaces) {
            this.history = history;
            this.databases = databases == null ? new Database[0] : databases;
            this.tablespaces = tablespaces == null ? new Tablespace[0] : tablespaces;
        }

        public void forceFastRestore() {
        }

        public BackupHistory getBackupHistory() {
            return history;
        }

        public Database[] getRestoreDatabases() {
            return databases;
        }

        public Tablespace[] getRestoreTablespaces() {
            return tablespaces;
        }

        public Database[] getOverwrittenDatabases() {
            return new Database[0];
        }

        public Tablespace[] getOverwrittenTablespaces() {
            return new Tablespace[0];
        }

        public Database[] getNeedToStopDatabases() {
            return new Database[0];
        }
    }

    public static class RestoreStatus {
        public GDBException getException() {
            return null;
        }

        public boolean isFinished() {
            return true;
        }

        public boolean isFailed() {
            return false;
        }
    }

    public interface RestoreCallback {
        void statusChanged(RestoreInfo info, Timestamp startTime, RestoreStatus status);
    }
}
