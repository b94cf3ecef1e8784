package com.bramemex.recexui;

import com.ibm.db2.tools.recoveryexpert.nsu.api.GDBAPI;
import com.bramemex.db2.BackupImage;
import com.bramemex.db2.CLIConnection;
import com.bramemex.db2.DB2Info;
import com.bramemex.db2.HistoryFile;
import com.bramemex.db2.HistoryFileEntry;
import com.bramemex.db2.Logger;
import com.bramemex.db2.RecoveryParameters;
import com.bramemex.db2.RecoveryPath;
import com.bramemex.db2.Tablespace;
import com.bramemex.orrepository.ORToolBox;
import com.bramemex.util.misc.DateUtil;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import javax.swing.JFrame;

public class RecoveryWizard extends JFrame
{

    private int numNodes;
    boolean warnOnlineBackup;
    RecoveryParameters recoveryParameters = new RecoveryParameters();
    private ObjectSelectionPanel contentpanel2;
    
    // The title can change depending on the object selected.
    private String setPITTitle(String[] recoveryInfo, CLIConnection cliConnection){
        // Returns null when the object type is none of the listed codes. The partition number
        // appears only when there are several nodes and the connection is attached. Argument order
        // differs between message keys, so each list must match its own message's placeholders.
        // Only codes 1, 41 and 29 read recoveryInfo[1], and code -1 reads neither entry.
        String title = null;
        if (numNodes > 1 && cliConnection != null && cliConnection.isAttached()){
            if (recoveryParameters.getObjectType() == 1 || 
                    recoveryParameters.getObjectType() == 41 || 
                    recoveryParameters.getObjectType() == 29){
                if (!recoveryParameters.doToEndOfLogs()){
                    title = Messages.getMessage("RecoveryWizard.DB2_Recovery_Expert_110", recoveryParameters.getDbAlias(), new Integer(cliConnection.getCurrentPartitionNumber()), 
                            (contentpanel2.getSelectedObjPanel()).getObjType(), recoveryInfo[0], recoveryInfo[1], DateUtil.parseTimestamp(recoveryParameters.getRestoreTimestamp(), 4));
                }
                else {
                    title = Messages.getMessage("RecoveryWizard.DB2_Recovery_Expert_111", recoveryParameters.getDbAlias(), new Integer(cliConnection.getCurrentPartitionNumber()), 
                            (contentpanel2.getSelectedObjPanel()).getObjType(), recoveryInfo[0], recoveryInfo[1]);
                }
            }
            else if (recoveryParameters.getObjectType() == 0 || 
                    recoveryParameters.getObjectType() == 7 || 
                    recoveryParameters.getObjectType() == 33 || 	
                    recoveryParameters.getObjectType() == 15 || 
                    recoveryParameters.getObjectType() == 36){
                if (!recoveryParameters.doToEndOfLogs()){
                    title = Messages.getMessage("RecoveryWizard.DB2_Recovery_Expert_112", recoveryParameters.getDbAlias(), (contentpanel2.getSelectedObjPanel()).getObjType(), recoveryInfo[0], new Integer(cliConnection.getCurrentPartitionNumber()), DateUtil.parseTimestamp(recoveryParameters.getRestoreTimestamp(), 4));
                }
                else {
                    title = Messages.getMessage("RecoveryWizard.DB2_Recovery_Expert_113", recoveryParameters.getDbAlias(), new Integer(cliConnection.getCurrentPartitionNumber()), (contentpanel2.getSelectedObjPanel()).getObjType(), recoveryInfo[0]);
                }
            }
            else if(recoveryParameters.getObjectType() == -1){
                if(recoveryParameters.getTargetDb() != null){
                    if(!recoveryParameters.doToEndOfLogs()){
                        title = Messages.getMessage("RecoveryWizard.DB2_Recovery_Expert_114", recoveryParameters.getDbAlias(), recoveryParameters.getTargetDb(), new Integer(cliConnection.getCurrentPartitionNumber()), DateUtil.parseTimestamp(recoveryParameters.getRestoreTimestamp(), 4));
                    }
                    else {
                        title = Messages.getMessage("RecoveryWizard.DB2_Recovery_Expert_115", recoveryParameters.getDbAlias(), new Integer(cliConnection.getCurrentPartitionNumber()), recoveryParameters.getTargetDb());
                    }
                }
                else{
                    if(!recoveryParameters.doToEndOfLogs()){
                        // The restore timestamp must be non-null here. An empty value means no
                        // stop time was chosen, so the message without a timestamp is used.
                        if(!recoveryParameters.getRestoreTimestamp().equals(""))
                        	title = Messages.getMessage("RecoveryWizard.DB2_Recovery_Expert_122",recoveryParameters.getDbAlias(),new Integer(cliConnection.getCurrentPartitionNumber()),DateUtil.parseTimestamp(recoveryParameters.getRestoreTimestamp(),4));
                        else
                        	title = Messages.getMessage("RecoveryWizard.DB2_Recovery_Expert_102", recoveryParameters.getDbAlias(), new Integer(cliConnection.getCurrentPartitionNumber()));
                    }
                    else {
                        title = Messages.getMessage("RecoveryWizard.DB2_Recovery_Expert_123", recoveryParameters.getDbAlias(), new Integer(cliConnection.getCurrentPartitionNumber()));
                    }
                }
            }
        }
        else {
            if (recoveryParameters.getObjectType() == 1 || 
                    recoveryParameters.getObjectType() == 41 || 
                    recoveryParameters.getObjectType() == 29){
                if (!recoveryParameters.doToEndOfLogs()){
                    title = Messages.getMessage("RecoveryWizard.DB2_Recovery_Expert_116", recoveryParameters.getDbAlias(), (contentpanel2.getSelectedObjPanel()).getObjType(), recoveryInfo[0], recoveryInfo[1], DateUtil.parseTimestamp(recoveryParameters.getRestoreTimestamp(), 4));
                }
                else {
                    title = Messages.getMessage("RecoveryWizard.DB2_Recovery_Expert_117", recoveryParameters.getDbAlias(), (contentpanel2.getSelectedObjPanel()).getObjType(), recoveryInfo[0], recoveryInfo[1]);
                }
            }
            else if (recoveryParameters.getObjectType() == 0 || 
                    recoveryParameters.getObjectType() == 7 || 
                    recoveryParameters.getObjectType() == 33 || 
                    recoveryParameters.getObjectType() == 15 || 
                    recoveryParameters.getObjectType() == 36){
                if (!recoveryParameters.doToEndOfLogs()){
                    title = Messages.getMessage("RecoveryWizard.DB2_Recovery_Expert_118", recoveryParameters.getDbAlias(), (contentpanel2.getSelectedObjPanel()).getObjType(), recoveryInfo[0], DateUtil.parseTimestamp(recoveryParameters.getRestoreTimestamp(), 4));
                }
                else {
                    title = Messages.getMessage("RecoveryWizard.DB2_Recovery_Expert_119", recoveryParameters.getDbAlias(), (contentpanel2.getSelectedObjPanel()).getObjType(), recoveryInfo[0]);
                }
            }
            else if(recoveryParameters.getObjectType() == -1){
                if(recoveryParameters.getTargetDb() != null){
                    if(!recoveryParameters.doToEndOfLogs()){
                        title = Messages.getMessage("RecoveryWizard.DB2_Recovery_Expert_120", recoveryParameters.getDbAlias(), DateUtil.parseTimestamp(recoveryParameters.getRestoreTimestamp(), 4), recoveryParameters.getTargetDb());
                    }
                    else {
                        title = Messages.getMessage("RecoveryWizard.DB2_Recovery_Expert_121", recoveryParameters.getDbAlias(), recoveryParameters.getTargetDb());
                    }
                }
                else {
                    if(!recoveryParameters.doToEndOfLogs()){
                    	if(!recoveryParameters.getRestoreTimestamp().equals(""))
                    		title = Messages.getMessage("RecoveryWizard.DB2_Recovery_Expert_125", recoveryParameters.getDbAlias(), DateUtil.parseTimestamp(recoveryParameters.getRestoreTimestamp(),4));
                    	else
                    		title = Messages.getMessage("RecoveryWizard.DB2_Recovery_Expert_103",recoveryParameters.getDbAlias());
                    }
                    else {
                        title = Messages.getMessage("RecoveryWizard.DB2_Recovery_Expert_124",recoveryParameters.getDbAlias());
                    }
                }
            }
        }
        return title;
    }
    
    /* Sums the numbers of operations; -1 when the first entry is empty. */
    // This method expects a String array of num recs.
    public long getNumOps(String[] numRecs){
    	
    	// -1 marks "no count" when the first entry is empty, and numRecs must hold at least one
    	// element. Entries that are not numbers are skipped, so {"3","x","4"} gives 7.
    	int numOperations = -1;
    	
    	if(!numRecs[0].equals("")){
    		numOperations = 0;
    	
    		for(int count=0;count<numRecs.length;count++){
    			try{
    				numOperations += Integer.parseInt(numRecs[count]);
    			}
    			catch(NumberFormatException nfe){}
    		}
    	}
    	
    	// The sum is an int, so the result always lies within int range.
    	return Long.parseLong(Integer.toString(numOperations));
    }
    
    public boolean isActivityDuringBackup(int logStart, int logEnd, String[] backupImage) {
        
        // Checks if it was an offline backup.
        if (backupImage[2].trim().endsWith(Messages.getMessage("RecoveryWizard.Offline_111"))){
            return false; 
        }
        // Check if we've got the last catalog update time.
        if (getLastCatalogUpdate() != null){
            // Both sides are compared as strings, so the catalog time must be formatted to the
            // same fixed-width layout as backupImage[4]. A catalog update at or before the image
            // end is treated as activity without reading the logs.
            if (DateUtil.formatTimestamp(getLastCatalogUpdate(), 2 ).compareTo(backupImage[4]) <= 0 ){
                /* Assume there is activity. */
                warnOnlineBackup = true;
                return true;
            } 
            else { 
                /* See if there is any activity. */
                String[][] logAnalysis = getLogFilesFromLogAnalysis(logStart, logEnd, backupImage[3].trim().replace('/', '-').replace(' ', '-').replace(':', '.'), 
                        backupImage[4].trim().replace('/', '-').replace(' ', '-').replace(':', '.'));
                // An empty third column in the first row means the analysis found no log activity
                // in the backup window.
                if (logAnalysis[0][2].trim().equals("")){
                    return false;
                }
                return true;
            }
        }
        else {
            warnOnlineBackup = true;
            return true;
        }
    }

    /**
     * True when any history-file backup image for the alias has the same start timestamp after
     * trimming. A history-file SQLException is logged and treated as no match.
     */
    public boolean isTablespaceInBackup(String tablespaceName, String alias, String backupTimestamp) {

    	List backupImages = null;
    	try{
    		backupImages = HistoryFile.getBackupImages(recoveryParameters.getCLIConnection(), alias);
    	}
    	catch(SQLException sqle){
    		Logger.getRootLogger().error(Messages.getMessage("RecoveryWizard.Error_getting_backup_images_from_history_file_113"),sqle);
    	}
    	BackupImage bkupImage = null;
        if(backupImages != null){
        	for(int count=0;count<backupImages.size();count++){
        		bkupImage = (BackupImage) backupImages.get(count);
        		if(backupTimestamp.trim().equals(bkupImage.getStartTimestampAsString().trim())){
                    return true;
        		}
        	}
        }
        
    	return false;
    }
    
    /**
     * Builds rows of [start, end] timestamps in JIS form. Restore timestamps and history entries
     * are interleaved in end-time order. The result always has at least one row, and a single row
     * of two empty strings means nothing was found.
     */
    private String[][] getRecoveryStopTimes(){
    	
        CLIConnection cliConnection = recoveryParameters.getCLIConnection();
    	String[][] backupTimestamps = DB2Info.getRestoreTimestamps(cliConnection);
    	HistoryFileEntry entry = null;
    	String forwards = null;
    	List listForwards = new ArrayList();
    	List listBackups = new ArrayList();
    	List stopEntries = new ArrayList();
    	
    	try{
    		// Code 1 filters history entries by owner.table and code 0 by tablespace name. Any
    		// other code passes null to both lookups.
    		switch (recoveryParameters.getObjectType()){
    			case 1:
    				forwards = new StringBuffer().append(recoveryParameters.getOwner()).append(".").append(recoveryParameters.getTable()).toString();
    				break;
    			case 0:
    				forwards = recoveryParameters.getTablespace();
    				break;
    			default :
    				forwards = null;
    				break;
    		}
    		listForwards = HistoryFile.getEntries(cliConnection, (short) 7, (byte) 76, forwards);
    		listBackups = HistoryFile.getEntries(cliConnection, (short) 4, (byte) 71, forwards);
    		
    		// Merge both entry lists by end timestamp, skipping failed entries.
    		int i = 0, j = 0;
    		// Both lists are taken to be in end-timestamp order already. On equal end times the
    		// entry from listForwards goes first, and entries that carry an SQLException are left
    		// out.
    		while(i<listForwards.size() && j<listBackups.size()){
    			if((((HistoryFileEntry) listForwards.get(i)).getEndTimestamp().compareTo(((HistoryFileEntry) listBackups.get(j)).getEndTimestamp())) <= 0){
    				if(((HistoryFileEntry) listForwards.get(i)).getSQLException() == null){
    					entry = (HistoryFileEntry) listForwards.get(i);
    					stopEntries.add(entry);
    				}
    				i++;
    			}
    			else {
    				if(((HistoryFileEntry) listBackups.get(j)).getSQLException() == null){
    					entry = (HistoryFileEntry) listBackups.get(j);
    					stopEntries.add(entry);
    				}
    				j++;
    			}
    		}
    		for(int k=i;k<listForwards.size();k++){
    			if(((HistoryFileEntry) listForwards.get(k)).getSQLException() == null){
    				entry = (HistoryFileEntry) listForwards.get(k);
    				stopEntries.add(entry);
    			}
    		}
    		for(int k=j;k<listBackups.size();k++){
    			if(((HistoryFileEntry) listBackups.get(k)).getSQLException() == null){
    				entry = (HistoryFileEntry) listBackups.get(k);
    				stopEntries.add(entry);
    			}
    		}
    	}
    	catch(SQLException sqle){}
    	catch(NullPointerException npe){}
    	
    	String[][] recoveryStopTimes = null;
    	// An empty first cell is how getRestoreTimestamps reports no restore points, so only the
    	// history entries are sized in.
    	if(backupTimestamps[0][0].equals("")){
    		recoveryStopTimes = new String[stopEntries.size()][2];
    	}
    	else {
    		recoveryStopTimes = new String[backupTimestamps.length+stopEntries.size()][2];
    	}
    	int backups = 0, forils = 0, k = 0;
    	if(!backupTimestamps[0][0].equals("")){
    		// Restore rows are compared on column 1 against each entry's end time converted to
    		// JIS. On equal times the restore row comes first.
    		while(backups < backupTimestamps.length && forils < stopEntries.size()){
    			if(backupTimestamps[backups][1].compareTo(DB2Info.englishToJISTimestamp(((HistoryFileEntry) stopEntries.get(forils)).getEndTimestamp().toString())) <= 0){
    				recoveryStopTimes[k][0] = backupTimestamps[backups][0];
    				recoveryStopTimes[k][1] = backupTimestamps[backups][1];
    				backups++;
    			}
    			else {
    				recoveryStopTimes[k][1] = DB2Info.englishToJISTimestamp(((HistoryFileEntry) stopEntries.get(forils)).getEndTimestamp().toString());
    				// An entry without a start timestamp uses its end timestamp for both columns.
    				// The tail loop below does the same.
    				if(((HistoryFileEntry) stopEntries.get(forils)).getStartTimestamp() == null){
    					recoveryStopTimes[k][0] = recoveryStopTimes[k][1];
    				}
    				else {
    					recoveryStopTimes[k][0] = DB2Info.englishToJISTimestamp(((HistoryFileEntry) stopEntries.get(forils)).getStartTimestamp().toString());
    				}
    				forils++;
    			}
    			k++;
    		}
    	
    		for(int count=backups;count<backupTimestamps.length;count++){
    			recoveryStopTimes[k][0] = backupTimestamps[count][0];
    			recoveryStopTimes[k][1] = backupTimestamps[count][1];
    			k++;
    		}
    	}
    	for(int count=forils;count<stopEntries.size();count++){
    		recoveryStopTimes[k][1] = DB2Info.englishToJISTimestamp(((HistoryFileEntry) stopEntries.get(count)).getEndTimestamp().toString());
			if(((HistoryFileEntry) stopEntries.get(count)).getStartTimestamp() == null){
				recoveryStopTimes[k][0] = recoveryStopTimes[k][1];
			}
			else {
				recoveryStopTimes[k][0] = DB2Info.englishToJISTimestamp(((HistoryFileEntry) stopEntries.get(count)).getStartTimestamp().toString());
			}
			k++;
    	}
    	
    	if(recoveryStopTimes.length == 0){
    		recoveryStopTimes = new String[1][2];
    		recoveryStopTimes[0][0] = "";
    		recoveryStopTimes[0][1] = "";
    	}
    	
    	return recoveryStopTimes;
    }
    
    /* Seconds between the path's start timestamp and the restore timestamp. */
    public long getElapsedTimeForRecovery(RecoveryPath recoveryPath){
        // Seconds from the path's start timestamp to the restore timestamp. For example, a start
        // at 10:00:00 and a restore at 10:05:30 give 330. The result is negative if the restore
        // time is earlier. Paths with type above 1 always return 0.
        Date startTime = null;
        
        // Path types above 1 count as zero.
        if(recoveryPath.getPathType() <= 1){
            startTime = DateUtil.parseTimestamp(recoveryPath.getStartTimestamp(), 4);
            return ((DateUtil.parseTimestamp(recoveryParameters.getRestoreTimestamp(),4).getTime() - startTime.getTime())/1000);
        }
        else {
            return 0L;
        }
    }
    
    
    /**
     * Only images whose column 9 is "D" add to the running cost sum and image count returned in
     * counts[0] and counts[1]. Those totals later feed setActionAvgCost. The other types get fixed
     * costs here, and setActionAvgCost overwrites the costs for "V" and "F".
     */
    private long[] setBackupActionCosts(long oldCount, long vols, RecoveryPath recoveryPath, int node, int multiNodeIndex){
        long[] counts = new long[2];
        if (recoveryPath.getBackupImage()[9].equals("D")){
            // The cost is the backup's elapsed seconds times 20, divided by multiNodeIndex when a
            // node is given. For example, 90 s gives 1800, or 600 across 3 nodes. multiNodeIndex
            // must be non-zero when node is not -1.
            if (node == -1){
                recoveryPath.setActionCost((getElapsedTimeForBackup(recoveryPath.getStartTimestamp(), recoveryPath.getImageEndTimestamp()) * 20));
            }
            else {
                recoveryPath.setActionCost((getElapsedTimeForBackup(recoveryPath.getStartTimestamp(), recoveryPath.getImageEndTimestamp()) * 20)/ multiNodeIndex);
            }
            oldCount += recoveryPath.getActionCost();
            vols++;	    
        }
        else if (recoveryPath.getBackupImage()[9].equals("V")){
            /*A dummy value*/
            if (recoveryPath.getBackupImage()[10].equals("Y")){
                recoveryPath.setActionCost(2250);
            }
            else {
                recoveryPath.setActionCost(250);
            }
        }
        else {
            /*This number will be replaced later with an average over these values*/
            if (recoveryPath.getBackupImage()[10].equals("Y")){
                    recoveryPath.setActionCost(2750);
            }
            else {
                    recoveryPath.setActionCost(750);
            }
        }
        recoveryPath.setTotalCost();
        counts[0] = oldCount;
        counts[1] = vols;
        return counts;
    }
    
    /**
     * When numRecoveries is 0 nothing changes, and the fixed costs from setBackupActionCosts
     * remain. Division runs left to right in integers. For example, actionCost 1801 over 2 gives
     * 450 for "V" and 1350 for "F", plus 2000 each when column 10 is "Y". Other image types keep
     * their cost.
     */
    private void setActionAvgCost(long actionCost, long numRecoveries, List recoveryPaths, int node){
        if (numRecoveries > 0){
            for(int count2=0;count2<recoveryPaths.size();count2++){
                if (((RecoveryPath) recoveryPaths.get(count2)).getBackupImage()[9].equals("V")){
                    long averageCost = actionCost / numRecoveries / 2;
                    if (((RecoveryPath) recoveryPaths.get(count2)).getBackupImage()[10].equals("Y")){
                            averageCost += 2000;
                    }
                    ((RecoveryPath) recoveryPaths.get(count2)).setActionCost(averageCost);
                    ((RecoveryPath) recoveryPaths.get(count2)).setTotalCost();
                }
                else if (((RecoveryPath) recoveryPaths.get(count2)).getBackupImage()[9].equals("F")){
                    long averageCost = actionCost / numRecoveries / 2 * 3;
                    if (((RecoveryPath) recoveryPaths.get(count2)).getBackupImage()[10].equals("Y")){
                        averageCost += 2000;
                    }
                    ((RecoveryPath) recoveryPaths.get(count2)).setActionCost(averageCost);
                    ((RecoveryPath) recoveryPaths.get(count2)).setTotalCost();
                }
                // The lowest cost in slot 0 is tracked only when node is -1. Equal costs are
                // settled by the shorter elapsed recovery time. The displayed index in slot 0 must
                // already be a valid index into recoveryPaths.
                if (node == -1 && 
                                ( ((RecoveryPath) recoveryPaths.get(count2)).getTotalCost() < recoveryParameters.getLowestCost(0) ||
                                  (((RecoveryPath) recoveryPaths.get(count2)).getTotalCost() ==  recoveryParameters.getLowestCost(0) &&
                                    getElapsedTimeForRecovery((RecoveryPath) recoveryPaths.get(count2)) < getElapsedTimeForRecovery((RecoveryPath) recoveryPaths.get(recoveryParameters.getDisplayedRecoveryPathIndex(0))))) ){
                    recoveryParameters.setLowestCost(0,((RecoveryPath) recoveryPaths.get(count2)).getTotalCost());
                    recoveryParameters.setDisplayedRecoveryPathIndex(0, count2);
                }
            }    
        }
    }
    
    /**
     * The returned counter goes up once for every NSU image, whether or not matching restore info
     * was found.
     */
    private int setRestoreInfo(RecoveryPath recoveryPath, List restoreInfo,int nsuIndex){
        if(!(recoveryPath.getBackupImage()[6].equals(Messages.getMessage("RecoveryWizard.nsuBackup")))){
            recoveryPath.setRestoreInfo(null);
        }
        else {
            for(int count=0;count<restoreInfo.size();count++){
                // Only the first 19 characters of the backup time are compared, with '-' turned
                // into '/', against column 3 of the image. The first match wins.
                if(((GDBAPI.RestoreInfo) restoreInfo.get(count)).getBackupHistory().getBackupTime().toString().substring(0,19).replace('-', '/').equals(recoveryPath.getBackupImage()[3])){
                    recoveryPath.setRestoreInfo((GDBAPI.RestoreInfo) restoreInfo.get(count));
                    break;
                }
            }
            nsuIndex++;
        }
        return nsuIndex;
    }
    
    private boolean dbHasUDTColumn(List dependentTablespaces, String alias){
        
        List tables = null, depTables = null;
        Timestamp pit = null;
        
        // Dependent tablespaces need to be determined on the pit.
        pit = RecoveryTask.findRecoveryTimestamp(alias, recoveryParameters.getRestoreTimestamp());
        // If no dependent tablespaces are set, find them.
        if (dependentTablespaces == null){
            try{
                dependentTablespaces = ORToolBox.findDepTablespaces(recoveryParameters.getConnection());
            }
            catch(SQLException sqle){
                Logger.getRootLogger().error(Messages.getMessage("RecoveryWizard.Error_finding_VR_info"), sqle);
            }
        }
        
        if (dependentTablespaces != null){
        
            for(int count=0;count<dependentTablespaces.size();count++){
                // Find the dependent tables for each tablespace at the pit
                String tablespace = ((Tablespace) dependentTablespaces.get(count)).getName();
                
                try{
                    depTables = ORToolBox.findDepTables(tablespace, pit, recoveryParameters.getConnection(), DB2Info.getRTablesExists());
                }
                catch(SQLException sqle){
                    Logger.getRootLogger().error(Messages.getMessage("RecoveryWizard.Error_finding_VR_info"),sqle);
                }
                if (depTables != null){
                    if (tables == null){
                        tables = new ArrayList();
                    }
                    for (int count2=0; count2<depTables.size();count2++){
                        tables.add(depTables.get(count2));
                    }
                }
            }
        }
        
        // tables stays null when no dependent tables were found, and hasUDTColumn receives null in
        // that case.
        return hasUDTColumn(tables, pit);

    }
    
    private boolean setupUNDOFollowUp(String objectSchema, RecoveryPath firstOldestCost){
        
        boolean warnUndoRecreate = false;
        // No roll-forward is planned for this path. The logs span from the restore timestamp back
        // to the image start.
        firstOldestCost.setRollForwardLogFiles(null);
        /*Get log files*/
        firstOldestCost.setLogFiles(getLogFilesFromLogAnalysis(-1, -1, recoveryParameters.getRestoreTimestamp(), firstOldestCost.getStartTimestamp() ));
        /* The follow up is to UNDO the changes using the DB2 logs; its cost is the number of log records. */
        firstOldestCost.setFollowupAction(2);
        firstOldestCost.setFollowupCost(getNumRecs(firstOldestCost.getLogFiles()));
        // A negative record count means it is unknown and is costed as 0.
        if (firstOldestCost.getFollowupCost()<0){
            firstOldestCost.setFollowupCost(0);
        }
        // An image whose column 0 ends in "*" gets the NSU labels, with column 9 "V" selecting the
        // volume-level text.
        if (firstOldestCost.getBackupImage()[0].endsWith("*")){
            if (firstOldestCost.getBackupImage()[9].equals("V")){
                    firstOldestCost.setRadioButtonLabel(Messages.getMessage("RecoveryWizard.Restore_volume_level_from_an_NSU_backup_image_and_UNDO_using_the_DB2_logs_154"));
            }
            else {
                    firstOldestCost.setRadioButtonLabel(Messages.getMessage("RecoveryWizard.Restore_file_level_from_an_NSU_backup_image_and_UNDO_using_the_DB2_logs_155"));
            }
        }
        else {
            firstOldestCost.setRadioButtonLabel(Messages.getMessage("RecoveryWizard.Restore_from_a_backup_image_and_UNDO_using_the_DB2_logs_156"));
        }
        /*Check whether the table or tablespace was altered since the image start.*/
        String timestamp = firstOldestCost.getStartDate().replace('/','-')+" "+firstOldestCost.getStartTime();
        try{
            // Without both catalog history tables the alteration cannot be checked, so a re-create
            // warning is always raised. An SQLException is logged and yields no warning.
            if(DB2Info.getRTablespacesExists() && DB2Info.getRTablesExists()){
                    warnUndoRecreate = ORToolBox.tableOrTablespaceAlteredInRange(objectSchema, timestamp, null, recoveryParameters.getConnection());
            }
            else {
                    warnUndoRecreate = true;
            }
        }
        catch(SQLException sqle){
            Logger.getRootLogger().error(Messages.getMessage("RecoveryWizard.Error_finding_if_table_or_tablespace_was_altered_158"),sqle);
        }
        return warnUndoRecreate;
    }
    
    private boolean setupOnlineRfwdUNDO(RecoveryPath firstOldestCost, String objectSchema){
        
        boolean warnUndoRecreate = false;
        firstOldestCost.setRollForwardLogFiles(getLogFilesFromHistoryFile(firstOldestCost.getStartTimestamp()));
        // logAnalysis2 covers the span of the online backup itself. The stored log files cover the
        // span from the restore timestamp to the image end.
        String[][] logAnalysis2 = getLogFilesFromLogAnalysis(-1, -1, firstOldestCost.getStartTimestamp(), firstOldestCost.getImageEndTimestamp());
        firstOldestCost.setLogFiles(getLogFilesFromLogAnalysis(-1, -1, recoveryParameters.getRestoreTimestamp(), firstOldestCost.getImageEndTimestamp()));
        /* Roll forward to the end time of the online backup, then UNDO. */
        firstOldestCost.setFollowupAction(3);
        firstOldestCost.setRollFwdTimestamp(firstOldestCost.getImageEndTimestamp());
        long numRecs = getNumRecs(logAnalysis2);
        // When the count for the backup span is unknown, 5 stands in for it. Otherwise half of it
        // is used. For example, 40 records in the backup and 12 to undo give a cost of 20 + 12 =
        // 32.
        if (numRecs<0){
            /*unknown number*/
            firstOldestCost.setFollowupCost(5+ getNumRecs(firstOldestCost.getLogFiles()));
        }
        else {
            firstOldestCost.setFollowupCost(numRecs/2 + getNumRecs(firstOldestCost.getLogFiles()));
        }
        if (firstOldestCost.getBackupImage()[0].endsWith("*")){
            if (firstOldestCost.getBackupImage()[9].equals("V")){
                    firstOldestCost.setRadioButtonLabel(Messages.getMessage("RecoveryWizard.Restore_volume_level_from_an_NSU_backup_image;_roll_forward_to_the_end_time_of_the_online_backup_and_then_UNDO_using_the_DB2_logs_171"));
            }
            else {
                    firstOldestCost.setRadioButtonLabel(Messages.getMessage("RecoveryWizard.Restore_file_level_from_an_NSU_backup_image;_roll_forward_to_the_end_time_of_the_online_backup_and_then_UNDO_using_the_DB2_logs_172"));
            }
        }
        else {
            firstOldestCost.setRadioButtonLabel(Messages.getMessage("RecoveryWizard.Restore_from_a_backup_image;_roll_forward_to_the_end_time_of_the_online_backup_and_then_UNDO_using_the_DB2_logs_173"));
        }
        /*Check whether the table or tablespace was altered since the image end.*/
        String timestamp = firstOldestCost.getImageEndDate().replace('/','-')+" "+firstOldestCost.getImageEndTime();
		try{
		    // This applies the same rule as the UNDO-only path, but the alteration is checked from
		    // the image end time rather than the image start.
		    if(DB2Info.getRTablespacesExists() && DB2Info.getRTablesExists()){
		            warnUndoRecreate = ORToolBox.tableOrTablespaceAlteredInRange(objectSchema, timestamp, null, recoveryParameters.getConnection());
		    }
		    else {
		            warnUndoRecreate = true;
		    }
		}
		catch(SQLException sqle){
		    Logger.getRootLogger().error(Messages.getMessage("RecoveryWizard.Error_finding_if_table_or_tablespace_was_altered_158"),sqle);
		}

        return warnUndoRecreate;
    }
}
