package com.bramemex.db2;

import com.bramemex.util.misc.DateUtil;

import java.sql.SQLException;

/**
 * Holds the options for one DB2 rollforward, runs it through the native library and renders the
 * options as ROLLFORWARD DATABASE command text.
 */
public class Rollforward implements java.io.Serializable
{
    public static final int ROLLFORWARD_START = 0x01;
    public static final int ROLLFORWARD_COMPLETE = 0x02;
    public static final int ROLLFORWARD_START_AND_COMPLETE = 0x03;
    public static final int ROLLFORWARD_QUERY = 0x04;
    public static final int ROLLFORWARD_CANCEL = 0x08;
    /**
     * The codes from 0x0A up share bits with the single-bit codes above, so compare an action for
     * equality rather than testing it with a mask. 0x03 is START and COMPLETE together.
     */
    public static final int ROLLFORWARD_PARM_CHECK = 0x0A;
    public static final int ROLLFORWARD_LOADREC_CONTINUE = 0x0B;
    public static final int ROLLFORWARD_LOADREC_TERMINATE = 0x0C;
    public static final int ROLLFORWARD_LOADREC_DEVICE_TERMINATE = 0x0D;

    private String database;
    private boolean online = false;
    private String applicationId;
    private java.util.List tablespaces = new java.util.ArrayList();
    private String user;
    private String password;
    private java.util.Date stopTimestamp;
    /**
     * Kept in step with stopTimestamp only by setStopTimestamp. getDescription reads this string,
     * not the Date.
     */
    private String stopTimestampUTC;
    private String overflowLogpath;
    private java.util.Set nodes = new java.util.HashSet();
    private String droppedTableId;
    private String exportDirectory;


    /**
     * The native library must be loaded before init() can run. Both happen once, when the class is
     * first used, and the result of init() is ignored.
     */
    static
    {
        System.loadLibrary("db2jni");
        init();
    }


    public Rollforward(String database)
    {
        this.database = database;
    }


    public String getDatabase()
    {
        return database;
    }


    public boolean isOnline()
    {
        return online;
    }

    public void setOnline(boolean online)
    {
        this.online = online;
    }


    public String getApplicationId()
    {
        return applicationId;
    }


    /**
     * Returns the list of tablespaces being rolled forward.
     * This list contains strings (tablespace names) instead of Tablespace objects.
     * <p>An empty list means that all tablespaces are rolled forward.
     */
    public java.util.List getTablespaces()
    {
        // Returns the internal list itself, so changes made by the caller alter this rollforward.
        return tablespaces;
    }


    /**
     * Adds the name of a tablespace to be rolled forward.
     *
     * @param tablespace  the name of a tablespace to be rolled forward
     */
    public void addTablespace(String tablespace)
    {
        tablespaces.add(tablespace);
    }


    /**
     * Adds a list of tablespaces to be rolled forward. The list contains strings (tablespace names).
     *
     * @param tablespaces  a list of tablespace names
     */
    public void addTablespaces(java.util.List tablespaces)
    {
        // Duplicates are kept, and each one appears again in the TABLESPACE clause.
        this.tablespaces.addAll(tablespaces);
    }


    public String getUser()
    {
        return user;
    }

    public void setUser(String user)
    {
        this.user = user;
    }


    public String getPassword()
    {
        return password;
    }

    public void setPassword(String password)
    {
        this.password = password;
    }


    public java.util.Date getStopTimestamp()
    {
        return stopTimestamp;
    }

    /**
     * Sets the timestamp up to which a rollforward should be performed.
     * The timestamp is also kept as a string formatted in UTC.
     *
     * @param stopTimestamp  the point in time to which the database should be rolled forward, or null for end of logs
     */
    public void setStopTimestamp(java.util.Date stopTimestamp)
    {
        this.stopTimestamp = stopTimestamp;

        if (stopTimestamp != null)
        {
            // Formatted in UTC whatever the default time zone is. A null date clears the string,
            // which makes getDescription write TO END OF LOGS.
            this.stopTimestampUTC = DateUtil.formatTimestamp(stopTimestamp, DateUtil.ROLLFORWARD, java.util.TimeZone.getTimeZone("UTC"));
        }
        else
            this.stopTimestampUTC = null;
    }


    public String getOverflowLogpath()
    {
        return overflowLogpath;
    }

    public void setOverflowLogpath(String overflowLogpath)
    {
        this.overflowLogpath = overflowLogpath;
    }


    /**
     * Returns the set of nodes that are to be included in the rollforward operation.
     * This set contains Integer objects. An empty set indicates that all nodes should be rolled forward.
     */
    public java.util.Set getNodes()
    {
        // Returns the internal set itself, so changes made by the caller alter this rollforward.
        return nodes;
    }


    public void addNode(int nodeNum)
    {
        // Boxed so the set holds Integer objects. Adding the same node twice leaves one entry.
        nodes.add(new Integer(nodeNum));
    }


    /**
     * Adds a collection of nodes to the set of nodes that are to be included in the rollforward operation.
     * The contents of the supplied collection must be of the type Integer.
     */
    public void addNodes(java.util.Set nodeSet)
    {
        nodes.addAll(nodeSet);
    }


    public String getDroppedTableId()
    {
        return droppedTableId;
    }

    public void setDroppedTableId(String droppedTableId)
    {
        this.droppedTableId = droppedTableId;
    }


    public String getExportDirectory()
    {
        return exportDirectory;
    }

    public void setExportDirectory(String exportDirectory)
    {
        this.exportDirectory = exportDirectory;
    }


    /**
     * Runs the rollforward through the native DB2 library.
     *
     * @param action     one of the ROLLFORWARD_ action constants
     * @return the list returned by the native call
     */
    public java.util.List rollforward(int action) throws SQLException
    {
        // The action is passed to the native call unchecked.
        return callRollforward(action);
    }


    /**
     * Builds the command text, for example "ROLLFORWARD DATABASE SAMPLE TO END OF LOGS ON NODES
     * (0, 1)". The password is never included.
     */
    public String getDescription()
    {
        StringBuffer description = new StringBuffer("ROLLFORWARD DATABASE ");

        description.append(database);

        if (user != null)
        {
            description.append(" USER ");
            description.append(user);
        }

        if (stopTimestampUTC == null)
            description.append(" TO END OF LOGS");
        else
        {
            description.append(" TO ");
            description.append(stopTimestampUTC);
        }

        if (!nodes.isEmpty())
        {
            description.append(" ON NODES (");

            // Nodes come out in HashSet iteration order, not in the order they were added.
            java.util.Iterator list = nodes.iterator();
            // The first element is written without a separator. next() cannot fail because the set
            // was checked as non-empty.
            description.append(list.next());

            while (list.hasNext())
            {
                description.append(", ");
                description.append(list.next());
            }

            description.append(")");
        }

        if (!tablespaces.isEmpty())
        {
            description.append(" TABLESPACE (");

            java.util.Iterator list = tablespaces.iterator();
            description.append(list.next());

            while (list.hasNext())
            {
                description.append(", ");
                description.append(list.next());
            }

            description.append(")");

            // ONLINE is written only together with a tablespace list. Without tablespaces the
            // online flag does not show in the text.
            if (online)
                description.append(" ONLINE");
        }

        if (overflowLogpath != null)
        {
            description.append(" OVERFLOW LOG PATH (");
            description.append(overflowLogpath);
            description.append(")");
        }

        if (droppedTableId != null)
        {
            description.append(" RECOVER DROPPED TABLE ");
            description.append(droppedTableId);
            // The export directory is written only as part of the dropped-table clause, inside
            // double quotes.
            if (exportDirectory != null)
            {
                description.append(" TO \"");
                description.append(exportDirectory);
                description.append("\"");
            }
        }

        return description.toString();
    }


    private static native boolean init();
    private native java.util.List callRollforward(int action) throws SQLException;
}
