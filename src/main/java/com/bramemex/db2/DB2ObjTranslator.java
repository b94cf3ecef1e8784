/*
 * Builds a db2ox command line from a start time, parallel source and target arrays of short pairs,
 * and an optional target alias and partition. The source database, partition and user are not
 * stored here but read in toString from CLIConnection.getCurrent(), so the text depends on which
 * connection is current for the calling thread when it runs. createTranslationMap turns the pair
 * arrays into the -X argument, and subclasses store that result in translationMap before calling
 * their native operations.
 */
package com.bramemex.db2;

/**
 * This class implements functionality to generate an equivalent of db2ox
 * command-line utility arguments.
 */
public class DB2ObjTranslator
{

    public DB2ObjTranslator ( String sourceStartTime,
			      short[][] sourceTidFid,
			      short[][] targetTidFid,
			      String targetDatabaseAlias,
			      int targetPartition)
    {
	this.sourceTime = sourceStartTime;
	this.sourceTidFid = sourceTidFid;
	this.targetTidFid = targetTidFid;
	this.targetDatabaseAlias = targetDatabaseAlias;
	this.targetPartition = targetPartition;
    }

    public String toString()
    {
	CLIConnection conn = CLIConnection.getCurrent();
	StringBuffer sb = new StringBuffer();

	sb.append("db2ox -d ");
	sb.append(conn.getDatabaseAlias());

	// -O is added only for a partition number of 0 or more.
	if (conn.getCurrentPartitionNumber() >= 0) {
	    sb.append(" -O ").append(conn.getCurrentPartitionNumber());// partition source
	}
	if (conn.getUser() != null && conn.getUser().length() != 0) {
	    sb.append(" -u ").append(conn.getUser()); // user name source
	}
	// Options -r and -N are optional; a null alias or a negative targetPartition such as -1 leaves
	// them out.
	if (targetDatabaseAlias != null) {
	    sb.append(" -r ").append(targetDatabaseAlias);
	}
	if (targetPartition >= 0) {
	    sb.append(" -N ").append(targetPartition);// partition target
	}

	sb.append(" -b ").append(sourceTime);
	// Example: alias DBA, partition 0, empty user, null target alias, target partition -1, time T
	// and one pair {2,4} to {3,5} give "db2ox -d DBA -O 0 -b T -X 2:4-3:5 ".
	sb.append(" -X ").append(createTranslationMap());

	return sb.toString();
    }

    protected String sourceTime;
    protected short[][] sourceTidFid;
    protected short[][] targetTidFid;
    protected String targetDatabaseAlias;
    protected int targetPartition;
    protected String translationMap;

    /**
     * Row i of sourceTidFid is paired with row i of targetTidFid, so targetTidFid needs at least
     * as many rows and every row at least two entries; {{2,4}} and {{3,5}} give "2:4-3:5 " with a
     * trailing space. No rows yield null.
     */
    protected String createTranslationMap()
    {
	StringBuffer sb = new StringBuffer("");

	for (int i = 0; i < this.sourceTidFid.length; i++) {
	    sb.append(Short.toString(this.sourceTidFid[i][0])).append(":");
	    sb.append(Short.toString(this.sourceTidFid[i][1])).append("-");
	    sb.append(Short.toString(this.targetTidFid[i][0])).append(":");
	    sb.append(Short.toString(this.targetTidFid[i][1])).append(" ");
	}

	if (sb.length() > 0)
	    return sb.toString();

	return null;
    }
}
