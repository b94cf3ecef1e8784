/*
 * Runs a command-line restore of a DB2 backup image through GDBAPI in one of two modes, chosen
 * when process() runs: listing a database's backup history, or restoring the image whose timestamp
 * was given. Callers set the options through the setters first; setBackupImage stores the text and
 * either turns on listing or parses the timestamp to match. A restore finds the image in the
 * history and builds a RestoreInfo. It then filters that info's databases and table spaces into
 * restorable and overwritten lists, prints them, and starts the restore with a callback that
 * reports status. Whether tablespaces is null decides between the whole-database path and the
 * table-space path throughout.
 */
package com.bramemex.recexui;

import com.ibm.db2.tools.recoveryexpert.nsu.api.GDBAPI;
import com.ibm.db2.tools.recoveryexpert.nsu.api.GDBAPI.BackupHistory;
import com.ibm.db2.tools.recoveryexpert.nsu.api.GDBAPI.Database;
import com.ibm.db2.tools.recoveryexpert.nsu.api.GDBAPI.RestoreCallback;
import com.ibm.db2.tools.recoveryexpert.nsu.api.GDBAPI.RestoreInfo;
import com.ibm.db2.tools.recoveryexpert.nsu.api.GDBAPI.Tablespace;
import com.ibm.db2.tools.recoveryexpert.nsu.api.GDBException;
import com.bramemex.db2.DB2Info;
import com.bramemex.util.misc.DateUtil;
import com.bramemex.util.misc.StringUtil;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Every option lives in a field set before process(), which reads the fields as they stand, so one
 * instance serves one run.
 */
public class FastRestore {
    /**
     * Created in process() and used by every later lookup and by the restore itself, so no private
     * method here can run before process().
     */
    private GDBAPI gdbapi;
    
    private String username;
    
    private String password;
    
    /**
     * Raw text passed to setBackupImage; list() overwrites it with each formatted history time,
     * and the restore messages parse it back with MINI_LOG.
     */
    private String backupImage;
    
    /**
     * Set only for a non-LIST backupImage; getBackupHistory compares history times against it
     * after dropping their fractional seconds.
     */
    private java.sql.Timestamp backupImageTimestamp;
    
    private boolean listBackupImages = false;
    
    private String database;
    
    /**
     * Appears in messages exactly as the caller gave it, while the split array is what reaches the
     * API.
     */
    private String tablespacesString;
    
    private String[] tablespaces;
    
    private boolean verbose = false;
    
    private boolean test = false;
    
    /**
     * Has two effects: forceFastRestore() is called on the created RestoreInfo, and the filter
     * methods keep every database or table space even when neither restore kind is possible.
     */
    private boolean forceFastRestore = false;
    
    public void process() throws GDBException {
        
        // The instance is built from the system name and the credentials before either mode, so
        // any GDBException it raises propagates before anything is printed.
        gdbapi = GDBAPI.getInstance(DB2Info.getDB2SystemName(), username, password);
        
        if (listBackupImages) {            
            list();
        } 
        else {
            restore();
        }
    }
    
    private void list() throws GDBException{
        // getBackupHistory searches under the same node, database and tablespaces arguments, so a
        // listed image is looked up the same way by a later restore.
        BackupHistory[] backupHistories = gdbapi.getBackupHistories(DB2Info.getNodename(database), 
                                                                    database, tablespaces);        
        Timestamp backupTime = null;
        
        StringBuffer strBuffer = new StringBuffer();
        // The header key depends on whether anything was found and on the table-space selection:
        // more than one name, a non-null array of one or fewer, or the database-only form when
        // tablespaces is null.
        if (backupHistories.length == 0) {
            if (tablespaces != null) {
                if (tablespaces.length > 1) {
                    strBuffer.append(Messages.getMessage("FastRestore.No_backup_images_found_for_database__1", database, tablespacesString));
                } else {
                    strBuffer.append(Messages.getMessage("FastRestore.No_backup_images_found_for_database__2", database, tablespacesString));
                }
            } else {
                strBuffer.append(Messages.getMessage("FastRestore.No_backup_images_found_for_database__3", database));
            }
        } else {
            if (tablespaces != null) {
                if (tablespaces.length > 1) {
                    strBuffer.append(Messages.getMessage("FastRestore.Backup_images_for_database__1", database, tablespacesString));
                } else {
                    strBuffer.append(Messages.getMessage("FastRestore.Backup_images_for_database__2", database, tablespacesString));
                }
            } else {
                strBuffer.append(Messages.getMessage("FastRestore.Backup_images_for_database__3", database));
            }
        }
        System.out.println(strBuffer.toString());
        // The header is printed even for an empty history, after which nothing more is listed.
        if (backupHistories.length == 0) {
            return;
        }
        for (int i = 0; i < backupHistories.length; i++) {
            // Writes each entry's formatted time into the backupImage field, so after listing the
            // field holds the last entry's time, in the same MINI_LOG format that setBackupImage
            // parses.
            backupImage = DateUtil.formatTimestamp(backupHistories[i].getBackupTime(), DateUtil.MINI_LOG);
            String backupName = backupHistories[i].getBackupName();
            String backupDescription = backupHistories[i].getDescription();
            // Without this, string concatenation would print the word null for a missing
            // description.
            if (backupDescription == null) {
                backupDescription = "";
            }        
            System.out.println("  " + backupImage + " " + backupName + "  " + backupDescription);       
        }
        
    }
    
    private void restore() throws GDBException, IllegalArgumentException {
        
        // Null when no history entry matches backupImageTimestamp, which leads to the not-found
        // message below rather than an exception; backupImage is parsed again only to show the
        // date in that message.
        BackupHistory backupHistory = getBackupHistory();
        
        StringBuffer strBuffer = new StringBuffer();
        
        if (backupHistory == null) {
            if (tablespaces != null) {
                if (tablespaces.length > 1) {
                    strBuffer.append(Messages.getMessage("FastRestore.Backup_image_taken_at__10", 
                                                         database, DateUtil.parseTimestamp(backupImage, DateUtil.MINI_LOG), tablespacesString)); 
                } else {
                    strBuffer.append(Messages.getMessage("FastRestore.Backup_image_taken_at__11", 
                                                         database, DateUtil.parseTimestamp(backupImage, DateUtil.MINI_LOG), tablespacesString)); 
                }
            } else {
                strBuffer.append(Messages.getMessage("FastRestore.Backup_image_taken_at__12", 
                                                     database, DateUtil.parseTimestamp(backupImage, DateUtil.MINI_LOG))); 
            }
            System.out.println(strBuffer.toString());
            return;
        }
        
        RestoreInfo restoreInfo = getRestoreInfo(backupHistory);
                
        // A null RestoreInfo is reported by throwing, unlike a missing image, which only prints.
        if (restoreInfo == null) {
            strBuffer.append(Messages.getMessage("FastRestore.Backup_image_taken_at__16", 
                                                 database, DateUtil.parseTimestamp(backupImage, DateUtil.MINI_LOG)));
            throw new IllegalArgumentException(strBuffer.toString());
        }
        
        // Overwritten lists are computed against the filtered restore lists, so a target that is
        // both restored and overwritten is shown only as restored.
        List restoreDatabaseList = getRestoreDatabaseList(restoreInfo);
        List overwrittenDatabaseList = getOverwrittenDatabaseList(restoreInfo, restoreDatabaseList);
        
        // Both print methods run before the test check, so a test run shows the same summary a
        // real run would.
        boolean canRestoreDatabase = printDatabaseRestoringInfo(restoreDatabaseList, overwrittenDatabaseList);
        
        List restoreTablespaceList = getRestoreTablespaceList(restoreInfo);
        List overwrittenTablespaceList = getOverwrittenTablespaceList(restoreInfo, restoreTablespaceList);
        
        boolean canRestoreTablespace = printTablespaceRestoringInfo(restoreTablespaceList, overwrittenTablespaceList);
        
        if (isTest()) {
            System.out.println(Messages.getMessage("FastRestore.Test_of_restore_completed._19"));
            return;
        }
        
        // Goes on only in database mode (tablespaces null) with a restorable database, or in
        // table-space mode with a restorable table space. For example, with tablespaces set and
        // canRestoreTablespace false, both negated clauses are true, so the run stops here even if
        // databases could be restored.
        if (!(canRestoreDatabase && tablespaces == null) && !(canRestoreTablespace && tablespaces != null)) {
            strBuffer.append(Messages.getMessage("FastRestore.Fast_restore_failed._20")); 
            System.out.println(strBuffer.toString());
            return;
        }
        
        // doRestore receives the whole RestoreInfo, not the filtered lists, which serve only the
        // summary and the decision above; progress and outcome are reported only through the
        // callback.
        RestoreCallback restoreCallback = this.createRestoreCallback();
        gdbapi.doRestore(restoreInfo, restoreCallback);
    }
    
    /**
     * Queries the history again instead of reusing list() output and returns the first entry whose
     * time, with nanoseconds set to zero, equals backupImageTimestamp; it returns null when the
     * history is empty or nothing matches.
     */
    private BackupHistory getBackupHistory() throws GDBException{
        
        BackupHistory[] backupHistories = gdbapi.getBackupHistories(DB2Info.getNodename(database), database, tablespaces);
                
        BackupHistory backupHistory = null;
        
        for (int i = 0; i < backupHistories.length; i++) {
            
            Timestamp backupTime = backupHistories[i].getBackupTime();
            
            // This changes the Timestamp object returned by getBackupTime in place, so a match
            // also needs backupImageTimestamp to carry no fractional seconds. Example: a history
            // time of 10:15:30.250 becomes 10:15:30.0 and matches a parsed 10:15:30.
            backupTime.setNanos(0);
            if (backupTime.equals(backupImageTimestamp)) {
                backupHistory = backupHistories[i];
                break;
            }                
        }        
        return backupHistory;
    }
    
    /**
     * Plans a restore of every database recorded in the image, applies the force flag before
     * anything is printed, and prints the verbose block from the finished RestoreInfo.
     */
    private RestoreInfo getRestoreInfo(BackupHistory backupHistory) throws GDBException {
        
        RestoreInfo restoreInfo = null;
        restoreInfo = gdbapi.createRestoreInfo(backupHistory, backupHistory.getDatabases(), null);
        if (this.forceFastRestore) {
            restoreInfo.forceFastRestore();
        }
        
        if (verbose) {
            printDebugInfo(backupHistory, restoreInfo);
        }
        return restoreInfo;
    }
    
    /**
     * Returns whether at least one database is restorable, printing a summary line when it is. The
     * unable message appears only in database mode, since table-space mode reports its own result.
     * Keys depend on whether the overwritten list is empty and on whether each list has one or
     * several entries; for example, two restored databases and one overwritten database select
     * Restoring__25.
     */
    private boolean printDatabaseRestoringInfo(List restoreDatabaseList, List overwrittenDatabaseList) {
        
        if (restoreDatabaseList == null || restoreDatabaseList.isEmpty()) {
            if (tablespaces == null) {
                System.out.println(Messages.getMessage("FastRestore.Unable_to_restore__21", database, DateUtil.parseTimestamp(backupImage, DateUtil.MINI_LOG)));
            }
            return false;
        }
        
        StringBuffer strBuffer = null;
        
        if (overwrittenDatabaseList != null && !overwrittenDatabaseList.isEmpty()) {
            if (overwrittenDatabaseList.size() > 1) {                    
                if (!restoreDatabaseList.isEmpty()) {
                    if (restoreDatabaseList.size() > 1) {
                        strBuffer = new StringBuffer(Messages.getMessage("FastRestore.Restoring__23", 
                                                                         getDatabaseListAsString(restoreDatabaseList), 
                                                                         getDatabaseListAsString(overwrittenDatabaseList)));
                    } else {
                        strBuffer = new StringBuffer(Messages.getMessage("FastRestore.Restoring__24", 
                                                                         getDatabaseListAsString(restoreDatabaseList), 
                                                                         getDatabaseListAsString(overwrittenDatabaseList)));
                    }
                }
            } 
            else {
                if (!restoreDatabaseList.isEmpty()) {
                    if (restoreDatabaseList.size() > 1) {
                        strBuffer = new StringBuffer(Messages.getMessage("FastRestore.Restoring__25", 
                                                                         getDatabaseListAsString(restoreDatabaseList), 
                                                                         getDatabaseListAsString(overwrittenDatabaseList)));
                    } else {
                        strBuffer = new StringBuffer(Messages.getMessage("FastRestore.Restoring__26", 
                                                                         getDatabaseListAsString(restoreDatabaseList), 
                                                                         getDatabaseListAsString(overwrittenDatabaseList)));
                    }
                }
            }
        } else {
            if (restoreDatabaseList.size() > 1) {
                strBuffer = new StringBuffer(Messages.getMessage("FastRestore.Restoring__27", getDatabaseListAsString(restoreDatabaseList)));
            } else {
                strBuffer = new StringBuffer(Messages.getMessage("FastRestore.Restoring__28", getDatabaseListAsString(restoreDatabaseList)));
            }
        }
        System.out.println(strBuffer.toString());
        return true;
    }
    
    /**
     * Prints nothing and returns false in database mode, so its result matters only when
     * tablespaces is set. Otherwise it mirrors printDatabaseRestoringInfo: it returns false with
     * the unable message, naming tablespacesString, when no table space qualifies. It returns true
     * after a summary line; for example, one restorable table space and none overwritten select
     * Restoring__35.
     */
    private boolean printTablespaceRestoringInfo(List restoreTablespaceList, List overwrittenTablespaceList) {
        
        if (tablespaces == null) {
            return false;
        }
        if (restoreTablespaceList == null || restoreTablespaceList.isEmpty()) {
            System.out.println(Messages.getMessage("FastRestore.Unable_to_restore__21", tablespacesString, DateUtil.parseTimestamp(backupImage, DateUtil.MINI_LOG)));            
            return false;
        }
        
        StringBuffer strBuffer = null;
        
        if (overwrittenTablespaceList != null && !overwrittenTablespaceList.isEmpty()) {
            if (overwrittenTablespaceList.size() > 1) {                    
                if (!restoreTablespaceList.isEmpty()) {
                    if (restoreTablespaceList.size() > 1) {
                        strBuffer = new StringBuffer(Messages.getMessage("FastRestore.Restoring__32", 
                                                                         getTablespaceListAsString(restoreTablespaceList), 
                                                                         getTablespaceListAsString(overwrittenTablespaceList)));
                    } else {
                        strBuffer = new StringBuffer(Messages.getMessage("FastRestore.Restoring__33", 
                                                                         getTablespaceListAsString(restoreTablespaceList), 
                                                                         getTablespaceListAsString(overwrittenTablespaceList)));
                    }
                }
            } 
            else {
                if (!restoreTablespaceList.isEmpty()) {
                    if (restoreTablespaceList.size() > 1) {
                        strBuffer = new StringBuffer(Messages.getMessage("FastRestore.Restoring__32", 
                                                                         getTablespaceListAsString(restoreTablespaceList), 
                                                                         getTablespaceListAsString(overwrittenTablespaceList)));
                    } else {
                        strBuffer = new StringBuffer(Messages.getMessage("FastRestore.Restoring__33", 
                            getTablespaceListAsString(restoreTablespaceList), 
                            getTablespaceListAsString(overwrittenTablespaceList)));
                    }
                }
            }
        } 
        else {
            if (restoreTablespaceList.size() > 1) {
                strBuffer = new StringBuffer(Messages.getMessage("FastRestore.Restoring__34", getTablespaceListAsString(restoreTablespaceList)));
            } else {
                strBuffer = new StringBuffer(Messages.getMessage("FastRestore.Restoring__35", getTablespaceListAsString(restoreTablespaceList)));
            }
        }
        System.out.println(strBuffer.toString());
        return true;
    }
    
    /**
     * Each status flag is checked on its own, so one status can print an exception line and also a
     * finished or a failed line.
     */
    private RestoreCallback createRestoreCallback() {
        
        return new GDBAPI.RestoreCallback() {
            
            public void statusChanged(GDBAPI.RestoreInfo info, Timestamp startTime, GDBAPI.RestoreStatus status) {
                                
                if (status.getException() != null) {
                    System.out.println(Messages.getMessage("ARY1403E", status.getException().toString()));
                }
                
                if (status.isFinished()) {
                    System.out.println(Messages.getMessage("FastRestore.Fast_restore_completed._40"));
                }

                if (status.isFailed()) {
                    System.out.println(Messages.getMessage("ARY1404E"));
                }
            }
        };
    }
    
    /**
     * Returns null when the info holds no databases and a possibly empty list otherwise; a
     * database is kept if it can fast-restore or copy-restore, or always under forceFastRestore.
     * Example: three databases, one with neither ability and no force flag, give a list of two.
     */
    private List getRestoreDatabaseList(RestoreInfo restoreInfo) {
        List list = new ArrayList();
        Database[] restoreDatabases = restoreInfo.getRestoreDatabases();
        if (restoreDatabases.length <= 0) {
            return null;
        }
        for(int i = 0; i < restoreDatabases.length; i++) {
            if(!restoreDatabases[i].canFastRestore() && !restoreDatabases[i].canCopyRestore() && !this.forceFastRestore) {
                continue;
            }
            list.add(restoreDatabases[i]);
        }    
        return list;
    }
    
    /**
     * Same filtering as getRestoreDatabaseList, written as a positive condition: null when there
     * are no table spaces, otherwise those able to fast- or copy-restore, or all of them under
     * force.
     */
    private List getRestoreTablespaceList(RestoreInfo restoreInfo) {
        List list = new ArrayList();
        Tablespace[] restoreTablespaces = restoreInfo.getRestoreTablespaces();
        if (restoreTablespaces.length <= 0) {
            return null;
        }
        for (int i = 0; i < restoreTablespaces.length; i++) {
            if (restoreTablespaces[i].canFastRestore() || 
                restoreTablespaces[i].canCopyRestore() || 
                this.forceFastRestore) {
                list.add(restoreTablespaces[i]);
            }
        }    
        return list;
    }  
    
    /**
     * Returns null when restoredList is null or the info reports no overwritten databases.
     * Otherwise it returns the overwritten ones not in restoredList, matched by the list's
     * contains. If every overwritten database is also being restored, the result is an empty list,
     * which both callers treat the same as null.
     */
    private List getOverwrittenDatabaseList(RestoreInfo restoreInfo, List restoredList) {
        if (restoredList == null) {
            return null;
        }
        List list = new ArrayList();
        Database[] overwrittenDatabases = restoreInfo.getOverwrittenDatabases();
        if (overwrittenDatabases.length <= 0) {
            return null;
        }
        for (int i = 0; i < overwrittenDatabases.length; i++) {
            if (!restoredList.contains(overwrittenDatabases[i])) {
                list.add(overwrittenDatabases[i]);
            }
        }    
        return list;
    }
    
    /**
     * Table-space counterpart of getOverwrittenDatabaseList, with the same null and empty results.
     */
    private List getOverwrittenTablespaceList(RestoreInfo restoreInfo, List restoredList) {
        if (restoredList == null) {
            return null;
        }
        List list = new ArrayList();
        Tablespace[] overwrittenTablespaces = restoreInfo.getOverwrittenTablespaces();
        if(overwrittenTablespaces.length <= 0) {
            return null;
        }
        for (int i = 0; i < overwrittenTablespaces.length; i++) {
            if (!restoredList.contains(overwrittenTablespaces[i])) {
                list.add(overwrittenTablespaces[i]);
            }
        }    
        return list;
    }
    
    /**
     * Runs only when verbose is set; the backup details come from the history entry, and the
     * restore and overwrite sections come from the RestoreInfo.
     */
    private void printDebugInfo(BackupHistory backupHistory, RestoreInfo restoreInfo) throws GDBException {
            
        System.out.println("-----------------------------------------------------------------------------------------");        
        System.out.println("Backup Name:           " + backupHistory.getBackupName());                
        System.out.println("Backup Description:    " + backupHistory.getDescription());
        System.out.println("Backup Time:           " + backupHistory.getBackupTime());
        System.out.println("Offline Backup:        " + backupHistory.isOfflineBackuped());
        System.out.println("Databases:             " + getDatabasesAsString(backupHistory.getDatabases()));
        System.out.println("Tablespaces:           " + getTablespacesAsString(backupHistory.getTablespaces()));
        
        printDatabaseRestoreInfo(restoreInfo);        
        printTablespaceRestoreInfo(restoreInfo);
        
        System.out.println("-----------------------------------------------------------------------------------------");        
        System.out.println(" ");
    }
        
    /**
     * Lists only the filtered restorable databases, each with one of four messages chosen by its
     * copy-restore and fast-restore abilities. It then warns once for each database that will be
     * overwritten but is not itself restored, and prints nothing at all when no database
     * qualifies.
     */
    private void printDatabaseRestoreInfo(RestoreInfo restoreInfo) {
        List restoredDatabaseNames = new ArrayList();
        List overwrittenDatabaseNames = new ArrayList();
        
        Database database = null;
        
        List restoreDatabaseList = getRestoreDatabaseList(restoreInfo);
        if (restoreDatabaseList == null || restoreDatabaseList.isEmpty()) {
            return;
        }        
        
        System.out.println(Messages.getMessage("FastRestore._nRestore_Database(s)_51"));
        
        Iterator it = restoreDatabaseList.iterator();
        while (it.hasNext()) {
            database = (Database)it.next();

            // For example, a database that can copy-restore but not fast-restore gets the _55
            // message.
            if (database.canCopyRestore()) {
                if (database.canFastRestore()) {
                    System.out.println(Messages.getMessage("FastRestore._(fast_restore_available_53", database.getDatabaseName()));    
                } else {
                    System.out.println(Messages.getMessage("FastRestore._(fast_restore_not_available_55", database.getDatabaseName()));                 
                }                        
            } else {
                if (database.canFastRestore()) {
                    System.out.println(Messages.getMessage("FastRestore._(fast_restore_available_54", database.getDatabaseName()));   
                } else {
                    System.out.println(Messages.getMessage("FastRestore._(fast_restore_not_available_56", database.getDatabaseName()));                   
                }
            }            
        }
        
        List overwrittenList = getOverwrittenDatabaseList(restoreInfo, restoreDatabaseList);
        // no overwritten databases yields null
        if (overwrittenList == null) {
            return;
        }
        it = overwrittenList.iterator();
        while (it.hasNext()) {
            System.out.println(Messages.getMessage("FastRestore.____***Warning,__57", ((Database)it.next()).getDatabaseName()));
        }        
    }
    
    /**
     * Unlike the database version, this works on the unfiltered table-space array, so table spaces
     * that cannot be restored are still listed with a not-available message. Overwritten table
     * spaces are matched by name alone, so one whose name equals any restored table space's name
     * gets no warning even if it belongs to another database.
     */
    private void printTablespaceRestoreInfo(RestoreInfo restoreInfo) {
        List restoredTablespaceNames = new ArrayList();
        List overwrittenTablespaceNames = new ArrayList();
        
        Tablespace[] restoreTablespaces = restoreInfo.getRestoreTablespaces();
        if (restoreTablespaces.length > 0) {
            System.out.println(Messages.getMessage("FastRestore._nRestore_Table_Space(s)_59"));
            for (int i = 0; i < restoreTablespaces.length; i++) {
                restoredTablespaceNames.add(restoreTablespaces[i].getTablespaceName());
                if (restoreTablespaces[i].canCopyRestore()) {
                    if (restoreTablespaces[i].canFastRestore()) {
                        System.out.println(Messages.getMessage("FastRestore._(fast_restore_available_62", restoreTablespaces[i].getTablespaceName(), restoreTablespaces[i].getDatabaseName()));  
                    } else {
                        System.out.println(Messages.getMessage("FastRestore._(fast_restore_not_available_63", restoreTablespaces[i].getTablespaceName(), restoreTablespaces[i].getDatabaseName()));  
                    }
                } else {
                    if (restoreTablespaces[i].canFastRestore()) {
                        System.out.println(Messages.getMessage("FastRestore._(fast_restore_available_64", restoreTablespaces[i].getTablespaceName(), restoreTablespaces[i].getDatabaseName()));  
                    } else {
                        System.out.println(Messages.getMessage("FastRestore._(fast_restore_not_available_65", restoreTablespaces[i].getTablespaceName(), restoreTablespaces[i].getDatabaseName()));  
                    }
                }
            }
                        
            Tablespace[] overwrittenTablespaces = restoreInfo.getOverwrittenTablespaces();
            if (overwrittenTablespaces.length > 0) {
                for (int i = 0; i < overwrittenTablespaces.length; i++) {
                    if (!restoredTablespaceNames.contains(overwrittenTablespaces[i].getTablespaceName())) {
                        overwrittenTablespaceNames.add(overwrittenTablespaces[i].getTablespaceName());
                    }
                }
            }            
            
            Iterator it = overwrittenTablespaceNames.iterator();
            while (it.hasNext()) {
                System.out.println(Messages.getMessage("FastRestore.____***Warning,__66", ((String)it.next())));
            }
            
        } else {
            return;
        }                
    }

    
    /**
     * Wraps the array as a fixed-size list view for the joiner; a null array makes Arrays.asList
     * throw NullPointerException.
     */
    private String getDatabasesAsString(Database[] databases) {        
        return getDatabaseListAsString(Arrays.asList(databases));        
    }
    
    /**
     * Joins database names with a comma and a space in list order; an empty list gives an empty
     * string, one entry gives just its name, and three entries A, B, C give A, B, C.
     */
    private String getDatabaseListAsString(List dbList) {
        StringBuffer strBuffer = new StringBuffer();
        if (!dbList.isEmpty()) {
            Iterator it = dbList.iterator();
            Database database = (Database)it.next();
            strBuffer.append(database.getDatabaseName());
            while(it.hasNext()) {
                strBuffer.append(", ");
                database = (Database)it.next();
                strBuffer.append(database.getDatabaseName());
            }
        }
        return strBuffer.toString();
    }
    
    
    private String getTablespacesAsString(Tablespace[] tablespaces) {        
        return getTablespaceListAsString(Arrays.asList(tablespaces));        
    }
    
    /**
     * Same joining as getDatabaseListAsString, but with table-space names.
     */
    private String getTablespaceListAsString(List tablespaceList) {
        StringBuffer strBuffer = new StringBuffer();
        if (!tablespaceList.isEmpty()) {
            Iterator it = tablespaceList.iterator();
            Tablespace tablespace = (Tablespace)it.next();
            strBuffer.append(tablespace.getTablespaceName());
            while(it.hasNext()) {
                strBuffer.append(", ");
                tablespace = (Tablespace)it.next();
                strBuffer.append(tablespace.getTablespaceName());
            }
        }
        return strBuffer.toString();
    }
    
    /**
     * Returns the text last given to setBackupImage, or after list() the formatted time of the
     * last listed entry.
     */
    public String getBackupImage() {
        return backupImage;
    }

    public java.sql.Timestamp getBackupImageTimestamp() {
        return backupImageTimestamp;
    }

    /**
     * "LIST" in any letter case switches to listing mode and leaves backupImageTimestamp unset.
     * Any other value must parse with DateUtil.MINI_LOG, or an IllegalArgumentException is thrown. A null
     * argument fails on the equalsIgnoreCase call.
     */
    public void setBackupImage(String backupImage) {
        this.backupImage = backupImage;
        if (backupImage.equalsIgnoreCase("LIST")) {
            setListBackupImages(true);
        } else {
            try {
                this.backupImageTimestamp = new Timestamp(DateUtil.parseTimestamp(backupImage, DateUtil.MINI_LOG).getTime());
            } catch(Exception e) {
                throw new IllegalArgumentException(Messages.getMessage("FastRestore.Invalid_backup_image_timestamp_format_71"));
            }
        }        
    }

    public String getDatabase() {
        return database;
    }

    public void setDatabase(String database) {
        this.database = database;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
    
    public String[] getTablespaces() {
        return tablespaces;
    }

    /**
     * tablespaces stays null until this is called, which keeps every other method in database
     * mode; the split parts go to the history query.
     */
    public void setTablespaces(String tablespacesStr) {
        this.tablespacesString = tablespacesStr;
        tablespaces = StringUtil.splitString(",", tablespacesStr);        
    }
    
    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public boolean isVerbose() {
        return verbose;
    }

    public void setVerbose(boolean verbose) {
        this.verbose = verbose;
    }
    
    public boolean isListBackupImages() {
        return listBackupImages;
    }

    /**
     * Also turned on by setBackupImage with LIST; process() checks it first and never restores in
     * listing mode.
     */
    public void setListBackupImages(boolean listBackupImages) {
        this.listBackupImages = listBackupImages;
    }

    public boolean isTest() {
        return test;
    }

    /**
     * In test mode, restore() prints the summaries and a completion message, then returns before
     * the restorability check and doRestore.
     */
    public void setTest(boolean test) {
        this.test = test;
    }

    public boolean isForceFastRestore() {
        return forceFastRestore;
    }

    /**
     * Must be set before process(), because getRestoreInfo and both filter methods read it during
     * the run.
     */
    public void setForceFastRestore(boolean forceFastRestore) {
        this.forceFastRestore = forceFastRestore;
    }
}
