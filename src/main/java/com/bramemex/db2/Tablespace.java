package com.bramemex.db2;

import com.bramemex.util.misc.DateUtil;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

/**
 * Java interface representing a DB2 table space instance.
 */
public class Tablespace implements Serializable {
    //~ Static fields/initializers -------------------------------------------------------------
    public static final int UNKNOWN_TID = -1;
    private static final int QUERY_ALL = 0;
    private static final int QUERY_RESTORE = 1;
    private static final int SQLB_TBS_SMS = 0x01;
    private static final int SQLB_TBS_DMS = 0x02;
    /**
     * The four type bits lie in the upper nibble, so isTypeAny is true only when none of them is
     * set. For example, flags 0x02 is a DMS table space holding any data.
     */
    private static final int TYPE_MASK = 0xf0;
    private static final int SQLB_TBS_ANY = 0x00;
    private static final int SQLB_TBS_LONG = 0x20;
    private static final int SQLB_TBS_SYSTMP = 0x10;
    private static final int SQLB_TBS_USRTMP = 0x40;
    private static final int SQLB_NORMAL = 0x00;
    private static final int SQLB_QUIESCED_SHARE = 0x01;
    private static final int SQLB_QUIESCED_UPDATE = 0x02;
    private static final int SQLB_QUIESCED_EXCLUSIVE = 0x04;
    private static final int SQLB_LOAD_PENDING = 0x08;
    private static final int SQLB_DELETE_PENDING = 0x10;
    private static final int SQLB_BACKUP_PENDING = 0x20;
    private static final int SQLB_ROLLFORWARD_IN_PROGRESS = 0x40;
    private static final int SQLB_ROLLFORWARD_PENDING = 0x80;
    private static final int SQLB_RESTORE_PENDING = 0x100;
    private static final int SQLB_DISABLE_PENDING = 0x200;
    private static final int SQLB_REORG_IN_PROGRESS = 0x400;
    private static final int SQLB_BACKUP_IN_PROGRESS = 0x800;
    private static final int SQLB_STORDEF_PENDING = 0x1000;
    private static final int SQLB_RESTORE_IN_PROGRESS = 0x2000;
    private static final int SQLB_OFFLINE = 0x4000;
    private static final int SQLB_DROP_PENDING = 0x8000;
    private static final int SQLB_SUSPEND_WRITE = 0x10000;
    private static final int SQLB_STORDEF_ALLOWED = 0x02000000;
    private static final int SQLB_STORDEF_FINAL_VERSION = 0x04000000;
    private static final int SQLB_STORDEF_CHANGED = 0x08000000;
    private static final int SQLB_REBAL_IN_PROGRESS = 0x10000000;
    private static final int SQLB_PSTAT_DELETION = 0x20000000;
    private static final int SQLB_PSTAT_CREATION = 0x40000000;

    static {
        /* make sure that the DB2Info class has been loaded so that the native method library has 
         * been initialized */
        DB2Info.isInitialized();
        /* initialize this class */
        Tablespace.init();
    }

    //~ Instance fields ------------------------------------------------------------------------
    /* fields that describe the table space */
    private String name;
    /**
     * Until an ID is known, getContainers does not query the database.
     */
    private int id = UNKNOWN_TID;
    private int flags;
    private int state;
    private int totalPages;
    private int useablePages;
    private int pageSize;
    private int extentSize;
    private int prefetchSize;
    private Date minRecoveryTimestamp;
    /**
     * Never null. It holds both containers loaded from the database and ones added by callers.
     */
    private List containers = new ArrayList();

    //~ Constructors ---------------------------------------------------------------------------
    /**
     * Constructs a partially initialized <code>Tablespace</code> object associated with a 
     * specific table space ID.
     *
     * @param id - DB2 table space ID that can be used to query for additional table space 
     *                 information
     */
    public Tablespace(int id) {
        this.id = id;
    }

    /**
     * Constructs a partially initialized <code>Tablespace</code> object associated with a 
     * specific table space name.
     *
     * @param name - DB2 table space name
     */
    public Tablespace(String name) {
        this.name = name;
    }

    /**
     * Constructs a partially initialized <code>Tablespace</code> object associated with a 
     * specific table space name and ID.
     *
     * @param name - DB2 table space name
     * @param id   - DB2 table space ID
     */
    public Tablespace(String name, int id) {
        this.name = name;
        this.id = id;
    }

    /**
     * JNI support method used specifically for constructing instances of
     * <code>Tablespace</code> that are fully-allocated objects that hold the basic attributes of an
     * existing DB2 table space.
     *
     * @param name
     * @param id
     * @param flags
     * @param state
     * @param totalPages
     * @param useablePages
     * @param pageSize
     * @param extentSize
     * @param prefetchSize
     * @param minRecoveryTimestampText - minimum recovery timestamp as a string (UTC), or null
     */
    private Tablespace(String name, int id, int flags, int state, int totalPages,
                       int useablePages, int pageSize, int extentSize, int prefetchSize,
                       String minRecoveryTimestampText) {
        // Native code calls this constructor, so its parameter list must stay as it is.
        this.name = name;
        this.id = id;
        this.flags = flags;
        this.state = state;
        this.totalPages = totalPages;
        this.useablePages = useablePages;
        this.pageSize = pageSize;
        this.extentSize = extentSize;
        this.prefetchSize = prefetchSize;

        // Null text leaves the timestamp null, which the getter reports as "always available for
        // recovery". The text is parsed as UTC.
        if (minRecoveryTimestampText != null) {
            this.minRecoveryTimestamp = DateUtil.parseTimestamp(minRecoveryTimestampText,
                                                         DateUtil.DB2_LOG,
                                                         TimeZone.getTimeZone("UTC"));
        }
    }

    //~ Methods --------------------------------------------------------------------------------
    /* factory methods */
    /**
     * Gets the fully initialized table space for a specific ID.
     *
     * @param connection - connection that has been configured to the coordinator node
     * @param id
     * @return a fully initialized table space instance
     */
    public static Tablespace getTablespace(CLIConnection connection, int id) throws SQLException {
        try {
            // Native calls act on the connection made current here; the finally detaches it even
            // when the query throws, so the context is never left bound.
            connection.setCurrent();
            return queryTablespace(id);
        } finally {
            connection.detachFromContext();
        }
    }

    /**
     * Gets the fully initialized tablespace for a specific name.
     *
     * @param tablespaceName - table space name
     * @param connection - JDBC connection used to look up the table space ID
     * @param cliConnection - connection that has been configured to the coordinator node
     */
    public static Tablespace getTablespace(String tablespaceName,
                                           java.sql.Connection connection,
                                           CLIConnection cliConnection) throws SQLException {
        ResultSet rs = null;
        PreparedStatement stmt = null;
        int tid = UNKNOWN_TID;
        // An exact equality match on the name as given; only the first returned row is read.
        String sql = "SELECT TBSPACEID FROM SYSCAT.TABLESPACES WHERE TBSPACE = ?";

        try { /* user connection */
            stmt = connection.prepareStatement(sql);
            stmt.setString(1, tablespaceName);
            rs = stmt.executeQuery();
            // With no matching row, tid stays UNKNOWN_TID and the method returns null without
            // calling the native query.
            if (rs.next()) tid = rs.getInt(1);
        } finally {
            // Close failures are logged rather than thrown, so they never replace the lookup
            // result or an exception from the query itself.
            if (rs != null) {
                try {
                    rs.close();
                    rs = null;
                } catch (SQLException sqle) {
                    Logger.getRootLogger().error(Messages.getString("Tablespace" + ".closeResultSetError"),
                                                 sqle);
                }
            }
            if (stmt != null) {
                try {
                    stmt.close();
                    stmt = null;
                } catch (SQLException sqle) {
                    Logger.getRootLogger().error(Messages.getString("Tablespace" + ".closeStatementError"),
                                                 sqle);
                }
            }
        }
        // The native lookup runs only after the JDBC result set and statement are closed.
        Tablespace ts = null;
        if (tid != UNKNOWN_TID) {
            ts = Tablespace.getTablespace(cliConnection, tid);
        }
        return ts;
    }

    /**
     * Gets a list of all table spaces in the database.
     *
     * @param connection CLIConnection that has been configured to the coordinator node
     * @return list of all table spaces
     */
    public static List getTablespaces(CLIConnection connection) throws SQLException {
        try {
            connection.setCurrent();
            return queryTablespaces(QUERY_ALL);
        } finally {
            connection.detachFromContext();
        }
    }

    /**
     * Gets a list of all database-managed table spaces that must be included in a database-level
     * restore.
     *
     * @param connection CLIConnection that has been configured to the coordinator node
     * @return list of table spaces
     */
    static List getTablespacesForRestore(CLIConnection connection) throws SQLException {
        try {
            connection.setCurrent();
            return queryTablespaces(QUERY_RESTORE);
        } finally {
            connection.detachFromContext();
        }
    }

    /* string representation */
    /**
     * Returns a string representation of this <code>Tablespace</code>.
     *
     * @return string representing the <code>Tablespace</code>
     */
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("\nTablespace ID\t\t= ");
        buffer.append(id);
        buffer.append("\nName\t\t\t= ");
        buffer.append(name);
        buffer.append("\nType\t\t\t= ");
        buffer.append(isSMS() ? "System managed space" : "Database managed space");
        buffer.append("\nContents\t\t= ");
        // The checks run in order, and the last branch is taken when none of the first three
        // match.
        buffer.append(isTypeAny() ? "Any data"
                        : isTypeLong() ? "Long data"
                                       : isTypeSystemTemporary() ? "System temporary"
                                                                 : "User temporary");
        buffer.append("\nState\t\t\t= ");
        buffer.append(Integer.toHexString(state));
        buffer.append("\n  Detailed explanation:\n    ");
        buffer.append(getStateAsString());
        buffer.append("\nTotal pages\t\t= ");
        buffer.append(totalPages);
        buffer.append("\nUseable pages\t\t= ");
        buffer.append(useablePages);
        buffer.append("\nPage size (bytes)\t= ");
        buffer.append(pageSize);
        buffer.append("\nExtent size (pages)\t= ");
        buffer.append(extentSize);
        buffer.append("\nPrefetch size (pages)\t= ");
        buffer.append(prefetchSize);

        if (minRecoveryTimestamp != null) {
            // Unlike the other lines, this one starts with "\r\n".
            buffer.append("\r\nMinimum recovery time\t= ");
            buffer.append(DateUtil.formatTimestamp(minRecoveryTimestamp, DateUtil.DEFAULT));
        }
        return buffer.toString();
    }

    /* getters/setters */
    /**
     * Accesses the table space name.
     *
     * @return table space name
     */
    public String getName() {
        return name;
    }

    /**
     * Allows the table space name to be set for table spaces that are being created and do not 
     * have a ID.
     *
     * @param name - DB2 table space name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Accesses the table space ID.
     *
     * @return table space ID
     */
    public int getId() {
        return id;
    }

    /**
     * Allows the table space ID to be set.
     *
     * @param id the ID of the table space
     */
    public void setId(int id) {
        this.id = id;
    }

    /* flag access */
    /**
     * Indicates if the table space is a system managed space (SMS).
     *
     * @return true if the table space is an SMS type, otherwise false
     */
    public boolean isSMS() {
        return ((flags & SQLB_TBS_SMS) != 0);
    }

    /**
     * Indicates if the table space is a database managed space (DMS).
     *
     * @return true if the table space is a DMS type, otherwise false
     */
    public boolean isDMS() {
        return ((flags & SQLB_TBS_DMS) != 0);
    }

    /**
     * Indicates if the table space is a general purpose tablespace.
     *
     * @return true for general purpose tables spaces otherwise false
     */
    public boolean isTypeAny() {
        // This is the only type check that compares against zero through the mask. The others test
        // a single bit.
        return ((flags & TYPE_MASK) == SQLB_TBS_ANY);
    }

    /**
     * Indicates if the table space is a long tablespace.
     *
     * @return true for long table spaces otherwise false
     */
    public boolean isTypeLong() {
        return ((flags & SQLB_TBS_LONG) != 0);
    }

    /**
     * Indicates if the table space is a system temporary tablespace.
     *
     * @return true for system temporary table spaces otherwise false
     */
    public boolean isTypeSystemTemporary() {
        return ((flags & SQLB_TBS_SYSTMP) != 0);
    }

    /**
     * Indicates if the table space is a user temporary tablespace.
     *
     * @return true for user temporary table spaces otherwise false
     */
    public boolean isTypeUserTemporary() {
        return ((flags & SQLB_TBS_USRTMP) != 0);
    }

    /* state access */
    /**
     * Returns a string explanation of the table space state.
     *
     * @return string explanation of the table space state
     */
    public String getStateAsString() {
        // Zero means Normal. Otherwise each set bit adds its text in the fixed order below, joined
        // by ", ". For example, 0x28 gives "Load pending, Backup pending". A nonzero state with
        // only unnamed bits gives an empty string.
        if (state == SQLB_NORMAL) {
            return "Normal";
        } else {
            StringBuffer buffer = new StringBuffer();
            addStateString(buffer, SQLB_QUIESCED_SHARE, "Quiesced: SHARE");
            addStateString(buffer, SQLB_QUIESCED_UPDATE, "Quiesced: UPDATE");
            addStateString(buffer, SQLB_QUIESCED_EXCLUSIVE, "Quiesced EXCLUSIVE");
            addStateString(buffer, SQLB_LOAD_PENDING, "Load pending");
            addStateString(buffer, SQLB_DELETE_PENDING, "Delete pending");
            addStateString(buffer, SQLB_BACKUP_PENDING, "Backup pending");
            addStateString(buffer, SQLB_ROLLFORWARD_IN_PROGRESS, "Roll forward in progress");
            addStateString(buffer, SQLB_ROLLFORWARD_PENDING, "Roll forward pending");
            addStateString(buffer, SQLB_RESTORE_PENDING, "Restore pending");
            addStateString(buffer, SQLB_DISABLE_PENDING, "Disable pending");
            addStateString(buffer, SQLB_REORG_IN_PROGRESS, "Reorg in progress");
            addStateString(buffer, SQLB_BACKUP_IN_PROGRESS, "Backup in progress");
            addStateString(buffer, SQLB_STORDEF_PENDING, "Storage must be defined");
            addStateString(buffer, SQLB_RESTORE_IN_PROGRESS, "Restore in progress");
            addStateString(buffer, SQLB_OFFLINE, "Offline and not accessible");
            addStateString(buffer, SQLB_DROP_PENDING, "Drop pending");
            addStateString(buffer, SQLB_SUSPEND_WRITE, "Write suspended");
            addStateString(buffer, SQLB_STORDEF_ALLOWED, "Storage may be defined");
            addStateString(buffer, SQLB_STORDEF_FINAL_VERSION,
                           "Storage definition is in 'final' state");
            addStateString(buffer, SQLB_STORDEF_CHANGED,
                           "Storage definition was changed prior to rollforward");
            addStateString(buffer, SQLB_REBAL_IN_PROGRESS, "DMS rebalancer is active");
            addStateString(buffer, SQLB_PSTAT_DELETION, "Tablespace deletion in progress");
            addStateString(buffer, SQLB_PSTAT_CREATION, "Tablespace creation in progress");

            return buffer.toString();
        }
    }

    /**
     * Accesses the total number of pages in the table space.
     *
     * @return total number of pages
     */
    public int getTotalPages() {
        return totalPages;
    }

    /**
     * Accesses the total number of useable pages in the table space.
     *
     * @return total number of useable pages
     */
    public int getUsablePages() {
        return useablePages;
    }

    /**
     * Accesses the page size (bytes) of the table space.
     *
     * @return page size (bytes)
     */
    public int getPageSize() {
        return pageSize;
    }

    /**
     * Accesses the extent size (pages) of the table space.
     *
     * @return extent size (pages)
     */
    public int getExtentSize() {
        return extentSize;
    }

    /**
     * Accesses the prefetch size (pages) of the table space.
     *
     * @return prefetch size (pages)
     */
    public int getPrefetchSize() {
        return prefetchSize;
    }

    /**
     * Accesses the timestamp of how far a database restored from this table space can be rolled 
     * forward.
     *
     * @return timestamp for the minimum recovery time for the table space or null if it is always 
     *         available for recovery
     */
    public Date getMinimumRecoveryTimestamp() {
        return minRecoveryTimestamp;
    }

    /**
     * Gets the current list of containers for this tablespace after first initializing this list 
     * from the database.
     *
     * @return table space container list
     */
    public List getContainers() throws SQLException {
        // Loading is triggered by an empty list, not by a loaded flag. Any added container stops
        // the query, and removing every container makes the next call query again.
        if ((id != UNKNOWN_TID) && containers.isEmpty()) {
            try {
                // Uses the connection returned by CLIConnection.getCurrent() rather than a
                // parameter, so one must already be established.
                CLIConnection.getCurrent().setCurrent();
                // The native method fills the passed list in place.
                getContainers(id, containers);
            } finally {
                CLIConnection.getCurrent().detachFromContext();
            }
        }
        // An unmodifiable view: callers cannot change it, but they see later adds and removes.
        return Collections.unmodifiableList(containers);
    }

    /**
     * Gets the current list of containers for this object.
     *
     * @return current table space container list
     */
    public List getCurrentContainers() {
        return Collections.unmodifiableList(containers);
    }

    /**
     * Adds a container to the table space.
     *
     * @return true if addition succeeded, otherwise false.
     */
    public boolean addContainer(TablespaceContainer container) {
        // The back-reference is set only if the add succeeds. Removing a container does not clear
        // it.
        boolean result = containers.add(container);

        if (result) container.setTablespace(this);

        return result;
    }

    /**
     * Adds a list of containers to the table space.
     *
     * @param containers the <code>List</code> of containers
     * @return true if addition succeeded, otherwise false.
     */
    public boolean addContainers(List containers) {
        // Returns true if at least one container was added, and false for an empty list. An
        // element that is not a TablespaceContainer throws ClassCastException, and earlier
        // elements stay added.
        boolean result = false;
        for (Iterator iter = containers.iterator(); iter.hasNext();) {
            if (addContainer((TablespaceContainer) iter.next())) result = true;
        }
        return result;
    }

    /**
     * Removes a container from the table space.
     *
     * @param container container to remove
     * @return true if removal succeeded, otherwise false.
     */
    public boolean removeContainer(TablespaceContainer container) {
        return containers.remove(container);
    }

    /**
     * Removes all existing containers for this table space object.
     */
    public void removeAllContainers() {
        containers.clear();
    }

    private void addStateString(StringBuffer buffer, int bit, String text) {
        // The separator goes only between entries, so the result never starts with ", ".
        if ((state & bit) != 0) {
            if (buffer.length() > 0) buffer.append(", ");
            buffer.append(text);
        }
    }

    //~ Methods (native implementations) -------------------------------------------------------
    /* JNI implemenations */
    private static native boolean init();

    private static native Tablespace queryTablespace(int tid) throws SQLException;

    private static native List queryTablespaces(int flag) throws SQLException;

    private native void getContainers(int tid, List containerList) throws SQLException;

}
