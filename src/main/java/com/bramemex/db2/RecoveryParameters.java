/*
 * Keeps the database connections and every user choice for a DB2 recovery in one mutable object.
 * openConnection opens a JDBC and a CLI connection together and records the alias and credentials
 * only once both are up; closeConnection commits and releases them. The remaining state is filled
 * in by setters: the restore point, the log and backup directories, the candidate recovery paths
 * with the eight displayed slots and the selected one, and a queue of related objects.
 * prepareRelatedObjectRecovery takes one entry from that queue per call and rewrites the current
 * target from it.
 */
package com.bramemex.db2;

import com.ibm.db2.tools.recoveryexpert.nsu.api.GDBAPI;
import com.ibm.db2.tools.recoveryexpert.nsu.api.GDBException;

import java.io.File;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultListModel;

/**
 * This class is used to store parameters which specify the database connection
 * and the recovery to perform.
 *  
 */

public class RecoveryParameters {
    
    // Object Types
    public static final int DATABASE = -1;
    /**
     * DATABASE and TCONTAINERS are negative, so they never collide with the standard object type
     * codes, which start at 0.
     */
    public static final int TCONTAINERS = -2;
    
    //Standard Object Types
    public static final int TABLESPACE = 0;
    public static final int TABLE = 1;
    public static final int COLUMN = 2;
    public static final int KEYCOLUSE = 3;
    public static final int TABCONST = 4;
    public static final int REFERENCES = 5;
    public static final int CHECKS = 6;
    public static final int BUFFERPOOLS = 7;
    public static final int HIERARCHIES = 8;
    public static final int INDEX = 9;
    public static final int INDEXCOLUSE = 10;
    public static final int TABAUTH = 11;
    public static final int COLAUTH = 12;
    public static final int TBSPACEAUTH = 13;
    public static final int DBAUTH = 14;
    public static final int NODEGROUPS = 15;

    public static final int SCHEMAAUTH = 16;
    public static final int VIEW = 17;
    public static final int INDEXAUTH = 18;
    public static final int VIEWDEP = 19;
    public static final int NODEGROUPDEF = 20;
    public static final int TRIGGER = 21;
    public static final int TRIGDEP = 22;
    public static final int PACKAGE = 23;
    public static final int PACKAGEAUTH = 24;
    public static final int PACKAGEDEP = 25;
    public static final int PROCPARMS = 26;
    public static final int SYSJARCONTENTS = 27;
    public static final int FUNCDEP = 28;
    public static final int DATATYPES = 29;
    public static final int ATTRIBUTES = 30;
    public static final int BUFFERPOOLNODES = 31;
    public static final int FUNCPARMS = 32;
    public static final int EVENTMONITORS = 33;
    public static final int EVENTS = 34;
    public static final int SYSTRANSFORMS = 35;
    public static final int SCHEMATA = 36;
    public static final int SYSSEQUENCES = 37;
    public static final int SYSDEPENDENCIES = 38;
    public static final int COLCHECKS = 39;
    public static final int EVENTTABLES = 40;
    public static final int SYSROUTINES = 41;
    /**
     * STOREDPROC and SYSROUTINES are both 41, so comparisons of objectType cannot tell them apart
     * and a switch cannot use both as case labels.
     */
    public static final int STOREDPROC = 41;
    public static final int SYSLIBRARYBINDFILES = 42;
    public static final int SYSCONSTDEP = 43;

    // Options for setting archival logging
    public static final int SQLF_DISABLE = 0;          // disable archival logging
    public static final int SQLF_ENABLE = 1;           // enable archival logging
    public static final int SQLF_ROLLFWD_TABLESPACE = 2;

    /**
     * The log-retain codes reuse the values 0 to 2 of the archival options above; they form a
     * separate set of codes.
     */
    public static final int SQLF_LOGRETAIN_DISABLE = 0;
    public static final int SQLF_LOGRETAIN_RECOVERY = 1;
    public static final int SQLF_LOGRETAIN_CAPTURE = 2;

    /**
     * jdbcConn and cliCon are opened together by openConnection and set back to null together by
     * closeConnection or a failed open.
     */
    private Connection jdbcConn;
    private CLIConnection cliCon;
    private String node;
    /**
     * dbAlias is also read by setBackupMediaSourceLocation to cut the alias out of backup paths,
     * so it has to be set before setBackupLocations is called.
     */
    private String dbAlias = "";
    private boolean databaseDropped;
    private String username;
    private String password;
    private boolean rollFwdEnabled;
    private int nodeNumber;
    private String primaryLogFileDir;
    private String rollFwdOverflowPath;
    private String[] logFileDirs; // primary log file 
                                  // directory and additional overflow 
                                  // directories specified by user 
    private String tablespace;
    private String definer;
    private String owner;
    private String table;
    /**
     * setRestoreTimestamp keeps these three fields consistent: after a call, either all three hold
     * values or all three are null.
     */
    private String restoreTimestamp = "";
    private String restoreDate = "";
    private String restoreTime = "";
    private boolean toEndOfLogs;
    private int sessions;
    private String vendorLibrary;
    private List recoveryPaths;
    /**
     * displayedRecoveryPathIndices and lowestCosts have a fixed length of 8, so slot numbers
     * outside 0 to 7 throw ArrayIndexOutOfBoundsException in their getters and setters.
     */
    private int[] displayedRecoveryPathIndices = new int[8]; // indices of displayed recovery 
                                                                // paths in recoveryPaths
        private long[] lowestCosts = new long[8]; // lowest costs for the current
                                                                // pages of recovery paths

        private int selectedRecoveryPathIndex; // index of selected recovery 
                                                                // path in recoveryPaths
        private long lowestOverallCost; // estimated cost of recovery path with 
                                                                // lowest recovery time
    private boolean offlineRestore;
    private boolean leaveRollFwdPending;
    /**
     * commitScope starts at 1 and setCommitScope puts 1 back when given null, so getCommitScope
     * never returns null.
     */
    private Integer commitScope = new Integer(1);
    
    private List backupLocations; // list of String's where a backup 
                                                    // image can be found
    private List backupMediaSourceLocation;//backupLocations minus the 
                                                               //dbAlias
    private Integer bufferNum;
    private Integer bufferSize;
    private Integer parallelism;
    private String targetDb; // target database for redirected restore
    private String targetDbNode; // target node for redirected restore
    private boolean redirectedRestore;
    private boolean packageRecovery;
    private Vector packageList; //package list and schema for package recovery
    private Vector bindList; 
    private String targetDbForTs; // target database for target tablespace

    private String targetTablespace;

    private boolean usingGrouper; // holds whether DB2 Log Grouper is used
    private List setNames; // holds set names from DB2 Log Grouper
    private List relatedObjects; // holds all related objects
    /**
     * Only prepareRelatedObjectRecovery sets this flag, and only to true; nothing in this class
     * clears it.
     */
    private boolean relatedObjectsFound = false; // holds whether related objects for object recovery is found

    private GDBAPI gdbapi;
    private List tbContainers;
    private int objectType;
    private String[] uniqueValues;
    private List recentBackupLocations;

    /**
     * @param tbContainers The tbContainers to set.
     */
    public void setTbContainers(List tbContainers) {
        // The caller's list is stored as is, so later changes the caller makes to it show through
        // getTbContainers.
        this.tbContainers = tbContainers;
    }

    /**
     * @return Returns the tbContainers.
     */
    public List getTbContainers() {
        return this.tbContainers;
    }

    /**
     * @return Returns the objectType.
     */
    public int getObjectType() {
        return objectType;
    }

    /**
     * @param objectType The objectType to set.
     */
    public void setObjectType(int objectType) {
        this.objectType = objectType;
    }

    /**
     * @return Returns the uniqueValues.
     */
    public String[] getUniqueValues() {
        return uniqueValues;
    }

    /**
     * @param uniqueValues The uniqueValues to set.
     */
    public void setUniqueValues(String[] uniqueValues) {
        // prepareRelatedObjectRecovery also replaces this array with the key of the object it
        // takes from the queue.
        this.uniqueValues = uniqueValues;
    }

    /**
     *
     * Sets the recentBackupLocations
     * @param recentBackupLocations the list of recentBackupLocations  
     */
    public void setRecentBackupLocations(List recentBackupLocations) {
        this.recentBackupLocations = recentBackupLocations;
    }
    
    /**
     *
     * Gets the recentBackupLocations
     * @return the list of recentBackupLocations  
     */
    public List getRecentBackupLocations() {
        return this.recentBackupLocations;
    }

    /**
     * Open connection to specified database.
     * 
     * @param dbAlias
     * @param nodeNumber
     * @param username
     * @param password
     * @throw SQLException
     */
    public void openConnection(String dbAlias, int nodeNumber, String username, 
    		String password) throws SQLException {
        // The JDBC connection is opened first and the CLI connection second; a failure in either
        // step lands in the catch below, which closes whatever was already opened.
        try {
	        jdbcConn = DB2Info.getConnection(dbAlias, username, password);
	        cliCon = new CLIConnection(dbAlias, (short)nodeNumber, username, password);
	        cliCon.connect();
	
	        // set local variables only after connection established
	        // (if error occurs, connection won't have to be closed)
	
	        this.dbAlias = dbAlias;
	        this.username = username;
	        this.password = password;
	        this.nodeNumber = nodeNumber;

		// Check to see if Rtable and Rtable spaces exist
			DB2Info.setRTablespacesExists(jdbcConn);
        	DB2Info.setRTablesExists(jdbcConn);
        } 
        catch(SQLException e) {
            // Errors while closing are swallowed, so the caller receives the original exception e
            // and not a later close failure.
            if (cliCon != null) {
                try {
                    cliCon.disconnect();
                } catch (SQLException e1) { }    
                cliCon = null;
            }    
            if (jdbcConn != null) {
                try {
                    jdbcConn.close();
                } catch (SQLException e1) { }    
                jdbcConn = null;
            }    
            throw e;
        }    
    } 
    /*
     * Get method for the connection. 
     * 
     */
    public Connection getConnection() {
        return jdbcConn;
    } 
    /*
     * Get method for the connection. 
     * 
     */
    public CLIConnection getCLIConnection() {
        return cliCon;
    } 
    /**
     * Close connection to database.
     */
    public void closeConnection() {
        // The commit runs before close so work done on the JDBC connection is not discarded; if
        // commit, close or disconnect fails, the catch closes whichever handle is still non-null,
        // so both fields end up null.
        try {
            if (jdbcConn != null) {
                jdbcConn.commit();
                jdbcConn.close();
                jdbcConn = null;
            } 
            if (cliCon != null) {
                cliCon.disconnect();
                cliCon = null;
            } 
        } 
        catch (SQLException e) {
            Logger.getRootLogger().error(
                Messages.getString("RecoveryParameters.1"), e);
           if (cliCon != null) {
                try {
		            cliCon.disconnect();
		        } catch (SQLException e1) { }    
                cliCon = null;
            }    
            if (jdbcConn != null) {
                try {
		            jdbcConn.close();
		        } catch (SQLException e1) { }    
                jdbcConn = null;
            }    
        } 
    }
    public String getNode() {
        return node;
    }
    
    public void setNode(String node) {
        this.node = node;
    }
    public String getDbAlias() {
        return dbAlias;
    } 

    public void setDbAlias(String dbAlias) {
        this.dbAlias = dbAlias;
    } 
    
    public boolean isDatabaseDropped() {
        return databaseDropped;
    }
    
    public void setDatabaseDropped(boolean databaseDropped) {
        this.databaseDropped = databaseDropped;
    }
    
    public String getUsername() {
        return username;
    } 

    public void setUsername(String username) {
        this.username = username;
    } 

    public String getPassword() {
        return password;
    } 

    public void setPassword(String password) {
        this.password = password;
    } 

    public boolean isRollFwdEnabled() {
        return rollFwdEnabled;
    } 

    public void setRollFwdEnabled(boolean rollFwdEnabled) {
        this.rollFwdEnabled = rollFwdEnabled;
    } 

    public String getPrimaryLogFileDir() {
        return primaryLogFileDir;
    } 

    public void setPrimaryLogFileDir(String primaryLogFileDir) {
        this.primaryLogFileDir = primaryLogFileDir;
    } 

    public int getNodeNumber() {
        return nodeNumber;
    } 

    public void setNodeNumber(int nodeNumber) {
        this.nodeNumber = nodeNumber;
    } 

    public String getRollFwdOverflowPath() {
        return rollFwdOverflowPath;
    } 

    public String[] getLogFileDirs() {
        return logFileDirs;
    } 

    /**
     * Each element is copied through toString. rollFwdOverflowPath becomes the first entry that
     * differs from primaryLogFileDir, so primaryLogFileDir must be set first. Example: primary
     * "/db/log" and a model of ["/db/log", "/ovf1", "/ovf2"] give all three in logFileDirs and
     * "/ovf1" as the overflow path. A null model leaves both fields null.
     */
    public void setLogFileDirs(DefaultListModel model) {
        // The field is reset first, so a model that holds only the primary directory leaves no
        // overflow path from an earlier call.
        rollFwdOverflowPath = null;
        if (model != null) {
            String[] dirs = new String[model.getSize()];
            boolean containsOverflow = false;
            for (int i = 0; i < model.getSize(); i++) {
                dirs[i] = model.getElementAt(i).toString();
                if (!dirs[i].equals(primaryLogFileDir) && !containsOverflow) {
                    rollFwdOverflowPath = dirs[i];
                    containsOverflow = true;
                } 
            } 
            logFileDirs = dirs;
        } 
        else {
            logFileDirs = null;
        } 
    } 

    public String getTablespace() {
        return tablespace;
    } 

    public void setTablespace(String tablespace) {
        this.tablespace = tablespace;
    } 
    
    public String getDefiner() {
        return definer;
    } 
    
    public void setDefiner(String definer) {
        this.definer = definer;
    } 
    
    public String getOwner() {
        return owner;
    } 
    
    public void setOwner(String owner) {
        this.owner = owner;
    } 
    
    
    public String getTable() {
        return table;
    } 
    
    public void setTable(String table) {
        this.table = table;
    } 

    public String getRestoreTimestamp() {
        return restoreTimestamp;
    } 
    
    public String getRestoreDate() {
        return restoreDate;
    } 
    
    public String getRestoreTime() {
        return restoreTime;
    } 



    /**
     * A non-blank value must have at least 14 characters laid out as year(4) month(2) day(2)
     * hour(2) minute(2) second(2). restoreDate is rebuilt as "YYYY/MM/DD" from characters 0 to 7
     * and restoreTime as "hh:mm:ss" from characters 8 to 13. A shorter non-blank string throws
     * StringIndexOutOfBoundsException from substring.
     */
    public void setRestoreTimestamp(String restoreTimestamp) {
        this.restoreTimestamp = restoreTimestamp;
        if (this.restoreTimestamp != null 
        		&& this.restoreTimestamp.trim().length() != 0) {
        		
            restoreDate = new StringBuffer().append(
                restoreTimestamp.substring(0, 4)).append("/")
                .append(restoreTimestamp.substring(4, 6)).append("/")
                .append(restoreTimestamp.substring(6, 8)).toString();
            restoreTime = new StringBuffer().append(
                restoreTimestamp.substring(8, 10)).append(":")
                .append(restoreTimestamp.substring(10, 12)).append(":")
                .append(restoreTimestamp.substring(12, 14)).toString();
        } 
        else {
            // Null or blank input is stored as null in all three fields, not as the empty strings
            // they were initialized to.
            this.restoreTimestamp = null;
            this.restoreDate = null;
            this.restoreTime = null;
        } 
    } 

    public boolean doToEndOfLogs() {
        return toEndOfLogs;
    } 

    public void setToEndOfLogs(boolean toEndOfLogs) {
        this.toEndOfLogs = toEndOfLogs;
    } 

    
    /**
     * recoveryPaths is null until setRecoveryPaths is called, so this method and addRecoveryPath
     * throw NullPointerException before then.
     */
    public int getNumRecoveryPaths() {
        return recoveryPaths.size();
    }


    public RecoveryPath getRecoveryPath(int index) {
        return (RecoveryPath)recoveryPaths.get(index);
    }


    /**
     * selectedRecoveryPathIndex is an index into the full recoveryPaths list, not one of the eight
     * displayed slots.
     */
    public RecoveryPath getSelectedRecoveryPath() {
        return getRecoveryPath(selectedRecoveryPathIndex);
    }


    public void addRecoveryPath(RecoveryPath rp) {
        recoveryPaths.add(rp);
    }


    public void setRecoveryPaths(List recoveryPaths) {
        this.recoveryPaths = recoveryPaths;
    }


    public int getDisplayedRecoveryPathIndex(int i) {
        return displayedRecoveryPathIndices[i];
    }


    /**
     * This is a two-step lookup: display slot i (0 to 7) gives an index into recoveryPaths, and
     * that index gives the path.
     */
    public RecoveryPath getDisplayedRecoveryPath(int i) {
        return getRecoveryPath(getDisplayedRecoveryPathIndex(i));
    }


    public void setDisplayedRecoveryPathIndex(int i, int index) {
        displayedRecoveryPathIndices[i] = index;
    }


    public long getLowestCost(int i) {
        return lowestCosts[i];
    }


    public void setLowestCost(int i, long cost) {
        lowestCosts[i] = cost;
    }


    public int getSelectedRecoveryPathIndex() {
        return selectedRecoveryPathIndex;
    }


    public void setSelectedRecoveryPathIndex(int selectedRecoveryPathIndex) {
        this.selectedRecoveryPathIndex = selectedRecoveryPathIndex;
    }


    public long getLowestOverallCost() {
        return lowestOverallCost;
    }


    public void setLowestOverallCost(long lowestOverallCost) {
        this.lowestOverallCost = lowestOverallCost;
    }

    
    public List getBackupLocations() {
        return backupLocations;
    }
    
    /**
     * backupMediaSourceLocation is rebuilt here from the current dbAlias, so changing dbAlias
     * afterwards does not update it.
     */
    public void setBackupLocations(List backupLocations) {
        this.backupLocations = backupLocations;
        setBackupMediaSourceLocation(backupLocations);
    }
  
	public List getBackupMediaSourceLocations() {
		return backupMediaSourceLocation;
	}

    /*
     * Sets the backup locations with the dbAlias part cut off.
     */
     

    private void setBackupMediaSourceLocation(List backupLocations) {
    	if(backupLocations != null) {
    		backupMediaSourceLocation = (List) new ArrayList();
    		for(int i=0; i< backupLocations.size(); i++) 
    		{
    			String backupMediaLocation = ((String)backupLocations.get(i)).trim();
    			int dbAliasStart = backupMediaLocation.indexOf(File.separator+dbAlias+".");
    			if (dbAliasStart != -1) {
    				backupMediaLocation = backupMediaLocation.substring(0, dbAliasStart);
    			}
    			backupMediaSourceLocation.add(backupMediaLocation);
    		}
    	} else {
    		backupMediaSourceLocation = null;
    	}
    }


    public boolean doOfflineRestore() {
        return offlineRestore;
    }
    
    public void setOfflineRestore(boolean offlineRestore) {
        this.offlineRestore = offlineRestore;
    }
     
    
    public boolean doLeaveRollFwdPending() {
        return leaveRollFwdPending;
    }

    public void setLeaveRollFwdPending(boolean leaveRollFwdPending) {
        this.leaveRollFwdPending = leaveRollFwdPending;
    }

    public Integer getCommitScope() {
        return commitScope;
    }

    public void setCommitScope(Integer commitScope) {
        this.commitScope = commitScope;
        // Null falls back to the default scope of 1.
        if (this.commitScope == null) {
            this.commitScope = new Integer(1);
        } 
    }

    public Integer getBufferNum() {
        return bufferNum;
    }

    public void setBufferNum(Integer bufferNum) {
        this.bufferNum = bufferNum;
    }

    public Integer getBufferSize() {
        return bufferSize;
    }

    public void setBufferSize(Integer bufferSize) {
        this.bufferSize = bufferSize;
    }

    public Integer getParallelism() {
        return parallelism;
    }

    public void setParallelism(Integer parallelism) {
        this.parallelism = parallelism;
    }

    public String getTargetDb() {
        return targetDb;
    }

    public String getTargetDbNode() {
        return targetDbNode;
    }

    /**
     * Blank strings are turned into null for both values, so readers only need to test for null.
     */
    public void setTargetDb(String targetDb, String targetDbNode) {
        if (targetDb != null && targetDb.trim().length() == 0) {
            targetDb = null;
        } 
        if (targetDbNode != null && targetDbNode.trim().length() == 0) {
            targetDbNode = null;
        } 
        this.targetDb = targetDb;
        this.targetDbNode = targetDbNode;
    }

    public boolean doRedirectedRestore() {
        return redirectedRestore;
    }

    public void setRedirectedRestore(boolean redirectedRestore) {
        this.redirectedRestore = redirectedRestore;
    }

	public boolean doPackageRecovery() {
		return packageRecovery;
	}
	
	public void setPackageRecovery(boolean packageRecovery) {
		this.packageRecovery = packageRecovery;
	}

	public Vector getPackageList() {
		return packageList;
	}
	public void setPackageList(Vector packageList) {
		this.packageList = packageList;
	}

	public Vector getBindList() {
		return bindList;
	}
	
	public void setBindList(Vector bindList) {
		this.bindList = bindList;
	}

    public String getTargetDbForTs() {
        return targetDbForTs;
    }

    public void setTargetDbForTs(String targetDbForTs) {
        this.targetDbForTs = targetDbForTs;
    }

    public String getTargetTablespace() {
        return targetTablespace;
    }

    public void setTargetTablespace(String targetTablespace) {
        this.targetTablespace = targetTablespace;
    }

    public boolean isUsingGrouper() {
        return usingGrouper;
    }

    public void setUsingGrouper(boolean usingGrouper) {
        this.usingGrouper = usingGrouper;
    }

    public List getSetNames() {
        return setNames;
    }

    public void setSetNames(List setNames) {
        this.setNames = setNames;
    }
    
    public List getRelatedObjects() {
        return this.relatedObjects;
    }

    public void setRelatedObjects(List relatedObjects) {
        this.relatedObjects = relatedObjects;
    }
    
    /**
     * relatedObjects is a queue of String[] entries. Elements 0 and 1 identify an entry; element
     * 2, or elements 2 and 3, name the object to recover. When initialTargetSchema is given,
     * entries are dropped from the front until one matches on schema and object; if none matches,
     * the list ends up empty. Then the head entry is consumed into the current target. Example:
     * [A,B],[S,T,X,Y] with target S,T and a non-tablespace type drops [A,B], sets owner X and
     * table Y, and leaves the list empty.
     */
    public void prepareRelatedObjectRecovery(boolean plainRecovery, String initialTargetSchema, 
                                             String initialTargetObject) {
        if (relatedObjects != null) {
            if (initialTargetSchema != null) {
                // The list is the one passed to setRelatedObjects and is changed in place, so the
                // caller's list shrinks as well.
                while (relatedObjects.size() > 0) {
                    if (((String[])relatedObjects.get(0))[0].equals(initialTargetSchema) && 
                        ((String[])relatedObjects.get(0))[1].equals(initialTargetObject)) {
                        setRelatedFound(true);
        
                        break;
                    }         
                    relatedObjects.remove(0);
                }
            }
            if (relatedObjects.size() > 0) {
                // objectType must be set before this call, because it decides whether element 2 is
                // read as a tablespace name or elements 2 and 3 as owner and table.
                if (objectType == TABLESPACE) {
                    tablespace = ((String[])relatedObjects.get(0))[2];
                    this.uniqueValues = new String[] {((String[])relatedObjects.get(0))[2]};
                } else { 
                    this.owner = ((String[])relatedObjects.get(0))[2];
                    this.table = ((String[])relatedObjects.get(0))[3];
                    this.uniqueValues = new String[] {((String[])relatedObjects.get(0))[2], ((String[])relatedObjects.get(0))[3]};
               }
                // One entry is consumed per call, so repeated calls step through the remaining
                // related objects in order.
                relatedObjects.remove(0);
            }
        }
            
        
    }

    /**
     * Private, so only the match inside prepareRelatedObjectRecovery can set the flag.
     */
    private void setRelatedFound(boolean relatedObjectsFound) {
        this.relatedObjectsFound = relatedObjectsFound;
    }    
    
    public boolean relatedObjectsFound() {
        return this.relatedObjectsFound;
    }
    
    public GDBAPI getGDBAPI() {
        return gdbapi;
    }

	/**
	 * Set Grouper API instance
	 */
	public void setGDBAPI() {
		try {
			gdbapi = GDBAPI.getInstance(DB2Info.getDB2SystemName(), username, password);         
		}catch (GDBException e) {
			Logger.getRootLogger().warn(e.toString());
		}
	}

    public int getSessions() {
		return sessions;
	}
	
	public String getVendorLibrary() {
		return vendorLibrary;
	}
	
	public void setSessions(int s) {
		sessions= s;
	}
	
	public void setVendorLibrary(String s ) {
		vendorLibrary=s;
	}
}
