package com.bramemex.db2;

import com.bramemex.util.misc.DateUtil;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

/**
 * Specifies the action to be taken during the rollforward operation and also
 * the options of the rollforward operation.
 * <p>
 * For information on how to interpret the results from the Rollforward
 * operation, refer to the <i>DB2 UDB Administrative API Reference</i> for
 * the <code>db2Rollforward</code> function.
 */
public class Rollforward implements Serializable
{
    public static final int ROLLFORWARD_START = 1;
    public static final int ROLLFORWARD_COMPLETE = 2;
    public static final int ROLLFORWARD_START_AND_COMPLETE = 3;
    public static final int ROLLFORWARD_QUERY = 4;
    public static final int ROLLFORWARD_CANCEL = 8;
    public static final int ROLLFORWARD_PARM_CHECK = 10;
    public static final int ROLLFORWARD_LOADREC_CONTINUE = 11;
    public static final int ROLLFORWARD_LOADREC_TERMINATE = 12;
    public static final int ROLLFORWARD_LOADREC_DEVICE_TERMINATE = 13;

    private boolean online = false;
    private String applicationId;
    private List tablespaces = new ArrayList();
    private Date stopTimestamp;
    /**
     * getDescription prints this string rather than stopTimestamp, and setStopTimestamp keeps the
     * two in step.
     */
    private String stopTimestampUTC;
    private String overflowLogpath;
    /**
     * Starts at 0, so getDescription writes ON NODE (0) unless setNode(-1) or setAllNodes(true) is
     * called.
     */
    private int node;
    private boolean allNodes;
    private String droppedTableId;
    private String exportDirectory;

    /**
     * Runs before any native method of this class can be called.
     */
    static
    {
        DB2Info.isInitialized();
        init();      // initialize JNI interface
    }

    /**
     * Checks whether the Rollforward operation is running while the database is
     * online. If <code>true</code>, enables users or applications to access the
     * table space being rolled forward immediately when the rollforward
     * operation enters the rollforward phase. The database remains online for
     * all operations. If <code>false</code>, the default, users or applications
     * cannot access the table space until the rollforward operation is
     * complete.
     *
     * @return <code>true</code> if the Rollforward operation while the database
     *         is online; <code>false</code> otherwise.
     */
    public boolean isOnline()
    {
        return online;
    }

    /**
     * Sets whether the Rollforward operation can run while the database is
     * online. If <code>true</code>, enables users or applications to access the
     * table space being rolled forward immediately when the rollforward
     * operation enters the rollforward phase. The database remains online for
     * all operations. If <code>false</code>, the default, users or applications
     * cannot access the table space until the rollforward operation is
     * complete.
     *
     * @param online Whether the Rollforward operation can run while the
     *               database is online.
     */
    public void setOnline(boolean online)
    {
        this.online = online;
    }

    /**
     * Gets the application ID of the Rollforward operation.
     *
     * @return The application ID.
     */
    public String getApplicationId()
    {
        return applicationId;
    }

    /**
     * Gets the list of table space names to restrict rollforward recovery to
     * these table spaces. Table space names are kept in a list of type
     * <code>String</code>.
     * <p>
     * If the list is empty, the rollforward operation is run for all the
     * database's table spaces.
     *
     * @return The list of table space names to restrict rollforward recovery
     *         to these table spaces.
     */
    public List getTablespaces()
    {
        return tablespaces;
    }

    /**
     * Adds a table space to the list of table space names. Table space names
     * are kept in a list of type <code>String</code>.
     * <p>
     * This is the same as calling <code>getTablespaces().add(tablespace)</code>.
     * All other list methods can always be called directly on the list returned
     * by <code>getTablespaces()</code>.
     *
     * @param tablespace The table space name.
     * @see Rollforward#getTablespaces
     */
    public void addTablespace(String tablespace)
    {
        // Names are not checked for null, empty or duplicate values. They appear in the
        // description as given.
        tablespaces.add(tablespace);
    }

    /**
     * Adds a set of table spaces to the list of table space names.
     * <p>
     * This is the same as calling <code>getTablespaces().addAll(tablespaces)</code>.
     * All other list methods can always be called directly on the list returned
     * by <code>getTablespaces()</code>.
     *
     * @param tablespaces The table space names.
     * @see Rollforward#getTablespaces
     */
    public void addTablespaces(List tablespaces)
    {
        this.tablespaces.addAll(tablespaces);
    }

    /**
     * Gets the stop timestamp. Specifies a point in time (UTC) beyond which
     * rollforward recovery does not progress. All log records with
     * timestamps up to and including the specified value are processed.
     * <p>
     * A <code>null</code> value means that there is no stop timestamp.
     * Rollforward recovery continues until either the end of logs (until it
     * reaches the current point in time) or a non-recoverable utility is
     * reached.
     * <p>
     * If a stop timestamp is specified, an <code>stopTimestampUTC</code> field
     * is also set. This field represents the same timestamp but in a string
     * format.
     *
     * @return The stop timestamp.
     */
    public Date getStopTimestamp()
    {
        return stopTimestamp;
    }

    /**
     * Sets the stop timestamp. Specifies a point in time (UTC) beyond which
     * rollforward recovery does not progress. All log records with
     * timestamps up to and including the specified value are processed.
     * <p>
     * Initially, this field is <code>null</code> which means that there is no
     * stop timestamp. Rollforward recovery continues until either the end of
     * logs (until it reaches the current point in time) or a non-recoverable
     * utility is reached.
     * <p>
     * If a stop timestamp is specified, an <code>stopTimestampUTC</code> field
     * is also set. This field represents the same timestamp but in a string
     * format.
     *
     * @param stopTimestamp The stop timestamp.
     */
    public void setStopTimestamp(Date stopTimestamp)
    {
        this.stopTimestamp = stopTimestamp;
        if (stopTimestamp != null)
        {
            // Formatted in UTC whatever the default time zone is.
            // RollforwardNodeState parses its last commit time with the same format.
            stopTimestampUTC = DateUtil.formatTimestamp(
                                    stopTimestamp, DateUtil.ROLLFORWARD,
                                    TimeZone.getTimeZone("UTC"));
        }
        else
        {
            stopTimestampUTC = null;
        }
    }

    /**
     * Gets the overflow log path to use during a rollforward operation. This
     * file path is used by DB2 to search for log files during rollforward
     * recovery. This overflow log path, if specified, temporarily overrides the
     * database configuration parameter <code>logpath</code>, <code>mirrollogpath</code>,
     * or <code>failarchpath</code>.
     * <p>
     * If not specified, a value of <code>null</code> causes all archived logs
     * to be retrieved from the archive path.
     *
     * @return The overflow log path.
     */
    public String getOverflowLogpath()
    {
        return overflowLogpath;
    }

    /**
     * Sets the overflow log path to use during a rollforward operation. This
     * file path is used by DB2 to search for log files during rollforward
     * recovery. This overflow log path, if specified, temporarily overrides the
     * database configuration parameter <code>logpath</code>, <code>mirrollogpath</code>,
     * or <code>failarchpath</code>.
     * <p>
     * If not specified, a value of <code>null</code> causes all archived logs
     * to be retrieved from the archive path.
     *
     * @param overflowLogpath The overflow log path.
     */
    public void setOverflowLogpath(String overflowLogpath)
    {
        this.overflowLogpath = overflowLogpath;
    }

    /**
     * Sets the rollforward operation to run on all nodes (partitioned database
     * environment only).
     *
     * @param allNodes <code>true</code> if the rollforward operation should run
     *                 on all nodes, <code>false</code> otherwise.
     */
    public void setAllNodes(boolean allNodes)
    {
        this.allNodes = allNodes;
    }

    /**
     * Whether the rollforward operation will run on all nodes (partitioned
     * database environment only).
     *
     * @return <code>true</code> if the rollforward operation will run on all
     *         nodes, <code>false</code> otherwise.
     */
    public boolean isAllNodes()
    {
        return allNodes;
    }

    /**
     * Gets the node number to rollforward to (partitioned database environment
     * only).
     *
     * @return The node number to rollforward to.
     */
    public int getNode()
    {
        return node;
    }

    /**
     * Sets the node number (partitioned database environment only).
     *
     * @param node The node number to rollforward to.
     */
    public void setNode(int node)
    {
        this.node = node;
    }

    /**
     * Gets the table id of the dropped table to restore.
     *
     * @return The table id to restore.
     */
    public String getDroppedTableId()
    {
        return droppedTableId;
    }

    /**
     * Sets the table id of the dropped table to restore.
     *
     * @param droppedTableId The table id to restore.
     */
    public void setDroppedTableId(String droppedTableId)
    {
        this.droppedTableId = droppedTableId;
    }

    /**
     * Gets the export directory.
     * The directory to export the data.
     *
     * @return The directory to export the data.
     */
    public String getExportDirectory()
    {
        return exportDirectory;
    }

    /**
     * Sets the export directory.
     * The directory to export the data.
     *
     * @param exportDirectory The directory to export the data.
     */
    public void setExportDirectory(String exportDirectory)
    {
        this.exportDirectory = exportDirectory;
    }

    /**
     * Executes the Rollforward procedure.
     *
     * @param conn The database connection.
     * @param callerAction Specifies the action to be taken during the
     *                     rollforward operation.
     * @return The list returned by the rollforward operation.
     * @throws SQLException if not successful.
     * @see #getDescription
     */
    public List rollforward(CLIConnection conn, int callerAction)
         throws SQLException
    {
        // Makes conn current for the native call and detaches it even when the call throws.
        try
        {
            conn.setCurrent();
            return callRollforward(callerAction);
        }
        finally
        {
            conn.detachFromContext();
        }
    }

    /**
     * Returns the SQL or DDL equivalent to the Rollforward object. This method
     * handles all the elements in the Rollforward object, except for the
     * <code>callerAction</code> parameter.
     * <p>
     * If the parameters of the Rollforward object have been changed since the
     * last call to <code>rollforward</code>, this method returns the current
     * rollforward parameters and not those used for the last <code>rollforward</code>
     * operation.
     *
     * @return The SQL or DDL equivalent to the Rollforward object.
     */
    public String getDescription()
    {
        // The alias and user come from the current CLIConnection, not from a connection passed in,
        // so the text depends on which connection is current at call time.
        CLIConnection cliConn = CLIConnection.getCurrent();
        StringBuffer buf = new StringBuffer("ROLLFORWARD DATABASE ");
        buf.append(cliConn.getDatabaseAlias());
        if (cliConn.getUser() != null && cliConn.getUser().length() != 0)
        {
            buf.append(" USER ");
            buf.append(cliConn.getUser());
        }
        if (stopTimestampUTC == null)
        {
            buf.append(" TO END OF LOGS");
        }
        else
        {
            buf.append(" TO ");
            buf.append(stopTimestampUTC);
        }
        // ON ALL DBPARTITIONNUMS takes precedence over the node number.
        if (allNodes)
        {
            buf.append(" ON ALL DBPARTITIONNUMS");
        }
        else if (node != -1)
        {
            buf.append(" ON NODE (").append(node).append(")");
        }
        if (!tablespaces.isEmpty())
        {
            buf.append(" TABLESPACE (");
            Iterator iter = tablespaces.iterator();
            buf.append(iter.next());
            while (iter.hasNext())
            {
                buf.append(", ");
                buf.append(iter.next());
            }
            buf.append(")");
            // ONLINE is written only together with a tablespace list. With an empty list the
            // online flag does not appear.
            if (online)
            {
                buf.append(" ONLINE");
            }
        }
        if (overflowLogpath != null)
        {
            buf.append(" OVERFLOW LOG PATH (");
            buf.append(overflowLogpath);
            buf.append(")");
        }
        // The export directory is written only with a dropped table id, and it is put in double
        // quotes.
        if (droppedTableId != null)
        {
            buf.append(" RECOVER DROPPED TABLE ");
            buf.append(droppedTableId);
            if (exportDirectory != null)
            {
                buf.append(" TO \"");
                buf.append(exportDirectory);
                buf.append("\"");
            }
        }
        return buf.toString();
    }

    /**
     * Initializes JNI support for Rollforward objects.
     */
    private static native boolean init();

    /**
     * Calls rollforward for a database.
     */
    private native List callRollforward(int callerAction)
        throws SQLException;
}
