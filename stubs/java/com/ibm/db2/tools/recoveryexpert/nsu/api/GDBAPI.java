/*
 * Stand-in for the vendor's fast backup API (GDBAPI), which can't be had here.
 * Only the members the program calls, working on the stand-in's fast backups
 * of the instance's databases (see db2stub.FastBackup): the databases of a fast
 * backup lie on one volume. A fast (volume-level) restore brings the whole
 * backup back, overwriting each of its databases; it is open when the restore
 * asks for all of the backup, or when forced. A copy (file-level) restore brings
 * back only the databases, or the tables of the table spaces, asked for; a table
 * space is copied into its database as it stands, so that database must exist.
 */
package com.ibm.db2.tools.recoveryexpert.nsu.api;

import db2stub.FastBackup;
import db2stub.Instance;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

public class GDBAPI {

    private GDBAPI() {
    }

    /** The API of the fast backup server on this system; the stand-in serves the local machine only. */
    public static GDBAPI getInstance(String systemName, String user, String password) throws GDBException {
        try {
            if (systemName != null && systemName.trim().equalsIgnoreCase(FastBackup.systemName())) {
                return new GDBAPI();
            }
        } catch (Exception e) {
            throw new GDBException(e.getMessage(), e);
        }
        throw new GDBException("No fast backup server on " + systemName);
    }

    /** The backups holding the database and each of the table spaces (when given), oldest first. */
    public BackupHistory[] getBackupHistories(String node, String database, String[] tablespaces) throws GDBException {
        List result = new ArrayList();
        BackupHistory[] all = getBackupHistories(node, new String[] {database});
        for (int i = 0; i < all.length; i++) {
            if (tablespaces == null || all[i].tablespaces(database.trim().toUpperCase()).containsAll(Arrays.asList(tablespaces))) {
                result.add(all[i]);
            }
        }
        return (BackupHistory[]) result.toArray(new BackupHistory[result.size()]);
    }

    /** The backups holding any of the databases, oldest first; none for another node than the instance. */
    public BackupHistory[] getBackupHistories(String node, String[] databases) throws GDBException {
        List result = new ArrayList();
        if (node != null && !node.trim().equalsIgnoreCase(FastBackup.node())) {
            return new BackupHistory[0];
        }
        try {
            for (Iterator it = FastBackup.backups().iterator(); it.hasNext();) {
                Properties backup = (Properties) it.next();
                List held = FastBackup.databases(backup);
                for (int i = 0; i < databases.length; i++) {
                    if (held.contains(databases[i].trim().toUpperCase())) {
                        result.add(new BackupHistory(backup));
                        break;
                    }
                }
            }
        } catch (Exception e) {
            throw new GDBException(e.getMessage(), e);
        }
        return (BackupHistory[]) result.toArray(new BackupHistory[result.size()]);
    }

    /**
     * What restoring these databases, or these of their table spaces (all of the databases' when
     * null), from the backup brings back, overwrites and needs stopped.
     */
    public RestoreInfo createRestoreInfo(BackupHistory history, Database[] databases, Tablespace[] tablespaces)
            throws GDBException {
        return new RestoreInfo(history, databases, tablespaces);
    }

    /** Restores as the information says, reporting each database restored and the end to the callback. */
    public void doRestore(RestoreInfo info, RestoreCallback callback) throws GDBException {
        Timestamp start = new Timestamp(System.currentTimeMillis());
        try {
            Database[] databases = info.fast() ? info.history.getDatabases() : info.databases;
            for (int i = 0; i < databases.length; i++) {
                String name = databases[i].getDatabaseName();
                List spaces = null;
                if (!info.fast() && !info.wholeDatabases) {
                    spaces = new ArrayList();
                    for (int j = 0; j < info.tablespaces.length; j++) {
                        if (info.tablespaces[j].getDatabaseName().equals(name)) {
                            spaces.add(info.tablespaces[j].getTablespaceName());
                        }
                    }
                }
                FastBackup.restore(info.history.backup, name, spaces);
                callback.statusChanged(info, start, new RestoreStatus(null, false));
            }
        } catch (Exception e) {
            callback.statusChanged(info, start, new RestoreStatus(new GDBException(e.getMessage(), e), false));
            return;
        }
        callback.statusChanged(info, start, new RestoreStatus(null, true));
    }

    public static class Database {
        private String name;
        RestoreInfo info;

        Database(String name, RestoreInfo info) {
            this.name = name;
            this.info = info;
        }

        public String getDatabaseName() {
            return name;
        }

        public boolean isRestorable() {
            return canFastRestore() || canCopyRestore();
        }

        public boolean canFastRestore() {
            return info != null && info.fast();
        }

        public boolean canCopyRestore() {
            return info != null;
        }
    }

    public static class Tablespace extends Database {
        private String tablespaceName;

        Tablespace(String databaseName, String tablespaceName, RestoreInfo info) {
            super(databaseName, info);
            this.tablespaceName = tablespaceName;
        }

        public String getTablespaceName() {
            return tablespaceName;
        }

        public boolean canCopyRestore() {
            return info != null && Instance.exists(getDatabaseName());
        }
    }

    public static class BackupHistory {
        private Properties backup;
        private Database[] databases;
        private Tablespace[] tablespaces;

        BackupHistory(Properties backup) throws Exception {
            this.backup = backup;
            List names = FastBackup.databases(backup);
            List spaces = new ArrayList();
            databases = new Database[names.size()];
            for (int i = 0; i < databases.length; i++) {
                databases[i] = new Database((String) names.get(i), null);
                for (Iterator it = FastBackup.tablespaces(backup, databases[i].getDatabaseName()).iterator(); it.hasNext();) {
                    spaces.add(new Tablespace(databases[i].getDatabaseName(), (String) it.next(), null));
                }
            }
            tablespaces = (Tablespace[]) spaces.toArray(new Tablespace[spaces.size()]);
        }

        /** The names of the table spaces of a database of the backup. */
        List tablespaces(String database) {
            List names = new ArrayList();
            for (int i = 0; i < tablespaces.length; i++) {
                if (tablespaces[i].getDatabaseName().equals(database)) {
                    names.add(tablespaces[i].getTablespaceName());
                }
            }
            return names;
        }

        private Timestamp time(String name) {
            try {
                return new Timestamp(new SimpleDateFormat("yyyyMMddHHmmss").parse(backup.getProperty(name)).getTime());
            } catch (ParseException e) {
                throw new IllegalStateException(e.toString());
            }
        }

        public Timestamp getBackupTime() {
            return time("START");
        }

        public Timestamp getExecutedTime() {
            return time("END");
        }

        public boolean isOfflineBackuped() {
            return backup.getProperty("MODE", "0").equals("0");
        }

        public Tablespace[] getTablespaces() {
            return tablespaces;
        }

        public String getBackupName() {
            return backup.getProperty("NAME");
        }

        public String getDescription() {
            return backup.getProperty("DESCRIPTION");
        }

        public Database[] getDatabases() {
            return databases;
        }
    }

    public static class RestoreInfo {
        private BackupHistory history;
        private Database[] databases;
        private Tablespace[] tablespaces;
        private boolean wholeDatabases;
        private boolean forced;

        RestoreInfo(BackupHistory history, Database[] databases, Tablespace[] tablespaces) throws GDBException {
            this.history = history;
            List held = Arrays.asList(names(history.getDatabases()));
            this.databases = new Database[databases == null ? 0 : databases.length];
            List spaces = new ArrayList();
            for (int i = 0; i < this.databases.length; i++) {
                String name = databases[i].getDatabaseName().trim().toUpperCase();
                if (!held.contains(name)) {
                    throw new GDBException("The database " + name + " is not in the backup " + history.getBackupName());
                }
                this.databases[i] = new Database(name, this);
                for (Iterator it = history.tablespaces(name).iterator(); it.hasNext();) {
                    spaces.add(new Tablespace(name, (String) it.next(), this));
                }
            }
            wholeDatabases = tablespaces == null;
            if (!wholeDatabases) {
                spaces.clear();
                for (int i = 0; i < tablespaces.length; i++) {
                    String name = tablespaces[i].getDatabaseName().trim().toUpperCase();
                    if (!history.tablespaces(name).contains(tablespaces[i].getTablespaceName())) {
                        throw new GDBException("The table space " + tablespaces[i].getTablespaceName() + " of "
                                + name + " is not in the backup " + history.getBackupName());
                    }
                    spaces.add(new Tablespace(name, tablespaces[i].getTablespaceName(), this));
                }
            }
            this.tablespaces = (Tablespace[]) spaces.toArray(new Tablespace[spaces.size()]);
        }

        private static String[] names(Database[] databases) {
            String[] names = new String[databases.length];
            for (int i = 0; i < names.length; i++) {
                names[i] = databases[i].getDatabaseName();
            }
            return names;
        }

        /** Whether the restore is volume-level: forced, or asking for all of the backup. */
        boolean fast() {
            return forced || Arrays.asList(names(databases)).containsAll(Arrays.asList(names(history.getDatabases())))
                    && (wholeDatabases || tablespaces.length == history.getTablespaces().length);
        }

        public void forceFastRestore() {
            forced = true;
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

        /** A volume-level restore overwrites all of the backup, a copy what it restores. */
        public Database[] getOverwrittenDatabases() {
            return fast() ? overwritten(history.getDatabases(), databases, new Database[history.getDatabases().length])
                    : databases;
        }

        public Tablespace[] getOverwrittenTablespaces() {
            return fast() ? (Tablespace[]) overwritten(history.getTablespaces(), tablespaces,
                    new Tablespace[history.getTablespaces().length]) : tablespaces;
        }

        /** Each of all, or the one of asked with its name. */
        private static Database[] overwritten(Database[] all, Database[] asked, Database[] result) {
            for (int i = 0; i < all.length; i++) {
                result[i] = all[i];
                for (int j = 0; j < asked.length; j++) {
                    if (key(asked[j]).equals(key(all[i]))) {
                        result[i] = asked[j];
                    }
                }
            }
            return result;
        }

        private static String key(Database object) {
            return object instanceof Tablespace ? object.getDatabaseName() + "." + ((Tablespace) object).getTablespaceName()
                    : object.getDatabaseName();
        }

        /** The overwritten databases the instance holds: they are stopped before the restore. */
        public Database[] getNeedToStopDatabases() {
            Database[] overwritten = getOverwrittenDatabases();
            List running = new ArrayList();
            for (int i = 0; i < overwritten.length; i++) {
                if (Instance.exists(overwritten[i].getDatabaseName())) {
                    running.add(overwritten[i]);
                }
            }
            return (Database[]) running.toArray(new Database[running.size()]);
        }
    }

    public static class RestoreStatus {
        private GDBException exception;
        private boolean finished;

        RestoreStatus(GDBException exception, boolean finished) {
            this.exception = exception;
            this.finished = finished;
        }

        public GDBException getException() {
            return exception;
        }

        public boolean isFinished() {
            return finished;
        }

        public boolean isFailed() {
            return exception != null;
        }
    }

    public interface RestoreCallback {
        void statusChanged(RestoreInfo info, Timestamp startTime, RestoreStatus status);
    }
}
