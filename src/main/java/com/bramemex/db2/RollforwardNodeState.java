package com.bramemex.db2;

import com.bramemex.util.misc.DateUtil;

import java.util.Date;
import java.util.TimeZone;

/**
 * Read-only status of one partition's rollforward. Every field is set once in the protected
 * constructor, so only this package or a subclass can create one.
 */
public class RollforwardNodeState
{
    /**
     * Any state code outside 0 to 7 is still kept, and getStateAsString reports it as unknown with
     * the number appended.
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
    private Date lastCommit;

    /**
     * Log names are stored as given, nulls included. A null commit timestamp leaves lastCommit
     * null. Otherwise it is parsed as UTC with DateUtil.ROLLFORWARD, the format Rollforward uses for
     * its stop timestamp.
     */
    protected RollforwardNodeState(int nodeNum, int state, String nextArchiveLog,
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
        {
            this.lastCommit = DateUtil.parseTimestamp(lastCommitTimestamp,
                                DateUtil.ROLLFORWARD,
                                TimeZone.getTimeZone("UTC"));
        }
    }

    /**
     * The node number of database partition.
     *
     * @return The node number of database partition.
     */
    public int getNodeNum()
    {
        return nodeNum;
    }

    /**
     * The rollforward state of the node. This is one of the following values:
     * <ul><li><code>RollforwardNodeState.NOT_AVAILABLE</code>:
     *         the node is not reachable for a rollforward state request.</li>
     * <li><code>RollforwardNodeState.NOT_PENDING</code>:
     *     rollforward is not pending on the node.</li>
     * <li><code>RollforwardNodeState.DATABASE_PENDING</code>:
     *     database rollforward is pending on the node.</li>
     * <li><code>RollforwardNodeState.TABLESPACE_PENDING</code>:
     *     table space rollforward is pending on the node.</li>
     * <li><code>RollforwardNodeState.DATABASE_IN_PROGRESS</code>:
     *     database rollforward is in progress on the node.</li>
     * <li><code>RollforwardNodeState.TABLESPACE_IN_PROGRESS</code>:
     *     table space rollforward is in progress on the node.</li>
     * <li><code>RollforwardNodeState.DATABASE_STOPPING</code>:
     *     database rollforward has been requested to stop on the node.</li>
     * <li><code>RollforwardNodeState.TABLESPACE_STOPPING</code>:
     *     table space rollforward has been requested to stop on the node.</li>
     * </ul>
     *
     * @return The rollforward state of the node.
     */
    public int getState()
    {
        return state;
    }

    /**
     * The rollforward state of the node in a string format. The state can be
     * one of the following values:
     * <ul><li><code>RollforwardNodeState.NOT_AVAILABLE</code>:
     *         the node is not reachable for a rollforward state request.</li>
     * <li><code>RollforwardNodeState.NOT_PENDING</code>:
     *     rollforward is not pending on the node.</li>
     * <li><code>RollforwardNodeState.DATABASE_PENDING</code>:
     *     database rollforward is pending on the node.</li>
     * <li><code>RollforwardNodeState.TABLESPACE_PENDING</code>:
     *     table space rollforward is pending on the node.</li>
     * <li><code>RollforwardNodeState.DATABASE_IN_PROGRESS</code>:
     *     database rollforward is in progress on the node.</li>
     * <li><code>RollforwardNodeState.TABLESPACE_IN_PROGRESS</code>:
     *     table space rollforward is in progress on the node.</li>
     * <li><code>RollforwardNodeState.DATABASE_STOPPING</code>:
     *     database rollforward has been requested to stop on the node.</li>
     * <li><code>RollforwardNodeState.TABLESPACE_STOPPING</code>:
     *     table space rollforward has been requested to stop on the node.</li>
     * </ul>
     *
     * @return The rollforward state of the node in a string format.
     */
    public String getStateAsString()
    {
        switch (state)
        {
            case NOT_AVAILABLE:
                return Messages.getString("RollforwardNodeState.notAvailableLabel");
            case NOT_PENDING:
                return Messages.getString("RollforwardNodeState.notPendingLabel");
            case DATABASE_PENDING:
                return Messages.getString("RollforwardNodeState.databasePendingLabel");
            case TABLESPACE_PENDING:
                return Messages.getString("RollforwardNodeState.tablespacePendingLabel");
            case DATABASE_IN_PROGRESS:
                return Messages.getString("RollforwardNodeState.databaseInProgressLabel");
            case TABLESPACE_IN_PROGRESS:
                return Messages.getString("RollforwardNodeState.tablespaceInProgressLabel");
            case DATABASE_STOPPING:
                return Messages.getString("RollforwardNodeState.databaseStoppingLabel");
            case TABLESPACE_STOPPING:
                return Messages.getString("RollforwardNodeState.tablespaceStoppingLabel");
            default:
                // An unknown code still gives text: the unknown label followed by the raw number,
                // so state 9 ends in "9".
                return Messages.getString("RollforwardNodeState.unknownStateLabel") + state;
        }
    }

    /**
     * The name of the next log required for rollforward recovery of the
     * node. This information is only returned if the state is
     * <code>DATABASE_IN_PROGRESS</code>, <code>TABLESPACE_IN_PROGRESS</code>,
     * <code>DATABASE_PENDING</code>,
     * <code>TABLESPACE_PENDING</code>, <code>DATABASE_STOPPING</code>, or
     * <code>TABLESPACE_STOPPING</code>.
     *
     * @return The name of the next log required for rollforward recovery of the
     *         node.
     */
    public String getNextArchiveLog()
    {
        return nextArchiveLog;
    }

    /**
     * The name of the first removable log file due to the previous point in
     * time rollforward operation of the node. This information is valid if the
     * <code>RollforwardNodeState.state</code> field is one of: <code>DATABASE_IN_PROGRESS</code>,
     * <code>TABLESPACE_IN_PROGRESS</code>, or <code>NOT_PENDING</code>.
     *
     * @return The name of the first removable log file due to the previous
     *         point in time rollforward operation of the node.
     */
    public String getFirstRemovableArchiveLog()
    {
        return firstRemovableArchiveLog;
    }

    /**
     * The name of the last removable log file due to the previous point in time
     * rollforward operation of the node. This information is valid if the
     * <code>RollforwardNodeState.state</code> field is one of: <code>DATABASE_IN_PROGRESS</code>,
     * <code>TABLESPACE_IN_PROGRESS</code>, or <code>NOT_PENDING</code>.
     *
     * @return The name of the last removable log file due to the previous
     *         point in time rollforward operation of the node.
     */
    public String getLastRemovableArchiveLog()
    {
        return lastRemovableArchiveLog;
    }

    /**
     * The timestamp of the last commit time if one is available, otherwise
     * <code>null</code>.
     *
     * @return The timestamp of the last commit time if one is available.
     */
    public Date getLastCommit()
    {
        return lastCommit;
    }
}
