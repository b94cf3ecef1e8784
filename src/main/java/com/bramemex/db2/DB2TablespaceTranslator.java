/*
 * Runs a tablespace restore through ReApi using the inherited start time, pair mapping and target
 * settings.
 */
package com.bramemex.db2;

/**
 * This class implements functionality to generate an equivalent of db2ox
 * command-line utility arguments.
 */
public class DB2TablespaceTranslator extends DB2ObjTranslator
{
    public DB2TablespaceTranslator ( String sourceStartTime,
			      short[][] tidFid,
			      short[][] targetTidFid,
			      String targetDatabaseAlias,
			      int targetPartition)
    {
	super(sourceStartTime, tidFid, targetTidFid, targetDatabaseAlias, targetPartition);
    }

    public void restoreTablespaceData(CLIConnection conn) throws Exception
    {
	// Rebuilds the map and makes conn current first because ReApi is given no connection.
	this.translationMap = createTranslationMap();
	conn.setCurrent();
	ReApi.restoreTablespaceData(sourceTime, translationMap, targetDatabaseAlias, targetPartition);
    }
}
