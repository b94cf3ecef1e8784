package com.bramemex.db2;

import com.bramemex.util.misc.DateUtil;

/**
 * A RollforwardNodeState object holds information about the state of a database node during a rollforward.
 */
public class RollforwardNodeState
{
    /**
     * Values returned by getState. Any other value is shown by getStateAsString as "unknown state:
     * n".
     */
    public static final int NOT_AVAILABLE = 0;
    public static final int NOT_PENDING = 1;
    public static final int DATABASE_PENDING = 2;
    public static final int TABLESPACE_PENDING = 3;
    public static final int DATABASE_IN_PROGRESS = 4;
    public static final int TABLESPACE_IN_PROGRESS = 5;
    public static final int DATABASE_STOPPING = 6;
    public static final int TABLESPACE_STOPPING = 7;


    private int nodeNum;
    private int state;
    private String nextArchiveLog;
    private String firstRemovableArchiveLog;
    private String lastRemovableArchiveLog;
    private java.util.Date lastCommit;


    /**
     * The last commit time is parsed as a UTC string, using the same precision argument that
     * Rollforward uses to format its stop time. A null string leaves lastCommit null.
     */
    protected RollforwardNodeState(
            int nodeNum,
            int state,
            String nextArchiveLog,
            String firstRemovableArchiveLog,
            String lastRemovableArchiveLog,
            String lastCommitTimestamp)
    {
        this.nodeNum = nodeNum;
        this.state = state;
        this.nextArchiveLog = nextArchiveLog;
        this.firstRemovableArchiveLog = firstRemovableArchiveLog;
        this.lastRemovableArchiveLog = lastRemovableArchiveLog;

        if (lastCommitTimestamp != null)
            this.lastCommit = DateUtil.parseTimestamp(lastCommitTimestamp, DateUtil.ROLLFORWARD, java.util.TimeZone.getTimeZone("UTC"));
    }


    /**
     * Returns the identifier of the node this object contains state information for.
     */
    public int getNodeNum()
    {
        return nodeNum;
    }


    /**
     * Returns an integer identifying the state of the node.
     * 
     * @see #NOT_PENDING
     * @see #DATABASE_PENDING
     * @see #TABLESPACE_PENDING
     * @see #DATABASE_IN_PROGRESS
     * @see #TABLESPACE_IN_PROGRESS
     * @see #DATABASE_STOPPING
     * @see #TABLESPACE_STOPPING
     * @see #NOT_AVAILABLE
     */
    public int getState()
    {
        return state;
    }


    /**
     * Returns a string representing the state of the node.
     * 
     * @see #getState()
     */
    public String getStateAsString()
    {
        switch (state)
        {
        case NOT_AVAILABLE:
            return "not available";
        case NOT_PENDING:
            return "not pending";
        case DATABASE_PENDING:
            return "database pending";
        case TABLESPACE_PENDING:
            return "tablespace pending";
        case DATABASE_IN_PROGRESS:
            return "database in progress";
        case TABLESPACE_IN_PROGRESS:
            return "tablespace in progress";
        case DATABASE_STOPPING:
            return "database stopping";
        case TABLESPACE_STOPPING:
            return "tablespace stopping";
        default:
            // Kept as a fallback so a code added later still prints with its number rather than
            // failing.
            return "unknown state: " + state;
        }
    }


    /**
     * Returns the name of the next archive log file required for rollforward.
     */
    public String getNextArchiveLog()
    {
        return nextArchiveLog;
    }


    /**
     * Returns the name of the first archive log file that can be removed, the counterpart of
     * getLastRemovableArchiveLog.
     */
    public String getFirstRemovableArchiveLog()
    {
        return firstRemovableArchiveLog;
    }


    /**
     * Returns the name of the most recent archive log file that can be removed.
     */
    public String getLastRemovableArchiveLog()
    {
        return lastRemovableArchiveLog;
    }


    /**
     * Returns the timestamp (parsed as UTC) of the last committed transaction processed during the rollforward.
     * If no such timestamp was reported, <code>null</code> is returned.
     */
    public java.util.Date getLastCommit()
    {
        return lastCommit;
    }
}
