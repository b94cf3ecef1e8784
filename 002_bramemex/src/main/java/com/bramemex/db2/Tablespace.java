/*
 * Represents a tablespace and its containers, reading their data through the db2jni native
 * library. The static getters return objects built by native queries, while the public
 * constructors make bare objects that hold only a name, an id, or both. The flags and state fields
 * are bit sets: the type tests and getStateAsString decode them, and toString turns them into a
 * report. One container list is filled lazily by the native side through getContainers, or by hand
 * through addContainer, which links each added container back to this tablespace.
 */
package com.bramemex.db2;

import com.bramemex.util.misc.DateUtil;

import java.sql.SQLException;

public class Tablespace implements java.io.Serializable
{
    /**
     * Sentinel for an unknown id. While id holds it, getContainers skips the native load, and
     * TablespaceContainer.getTid returns it for a container that has no tablespace.
     */
    public static final int UNKNOWN_TID = -1;

    /**
     * Selectors passed to queryTablespaces: getTablespaces passes QUERY_ALL and
     * getTablespacesForRestore passes QUERY_RESTORE.
     */
    private static final int QUERY_ALL = 0;
    private static final int QUERY_RESTORE = 1;

    /**
     * Bits of the flags word. The low bits mark the management kind, and TYPE_MASK covers the
     * contents bits, which isTypeAny compares as a whole while the other content tests check a
     * single bit each.
     */
    private static final int SQLB_TBS_SMS = 0x01;
    private static final int SQLB_TBS_DMS = 0x02;
    private static final int TYPE_MASK = 0xF0;
    private static final int SQLB_TBS_ANY = 0x00;
    private static final int SQLB_TBS_LONG = 0x20;
    private static final int SQLB_TBS_SYSTMP = 0x10;
    private static final int SQLB_TBS_USRTMP = 0x40;

    /**
     * Bits of the state word. Zero means normal, and any other value may have several bits set at
     * once.
     */
    private static final int SQLB_NORMAL = 0x00000000;
    private static final int SQLB_QUIESCED_SHARE = 0x00000001;
    private static final int SQLB_QUIESCED_UPDATE = 0x00000002;
    private static final int SQLB_QUIESCED_EXCLUSIVE = 0x00000004;
    private static final int SQLB_LOAD_PENDING = 0x00000008;
    private static final int SQLB_DELETE_PENDING = 0x00000010;
    private static final int SQLB_BACKUP_PENDING = 0x00000020;
    private static final int SQLB_ROLLFORWARD_IN_PROGRESS = 0x00000040;
    private static final int SQLB_ROLLFORWARD_PENDING = 0x00000080;
    private static final int SQLB_RESTORE_PENDING = 0x00000100;
    private static final int SQLB_DISABLE_PENDING = 0x00000200;
    private static final int SQLB_REORG_IN_PROGRESS = 0x00000400;
    private static final int SQLB_BACKUP_IN_PROGRESS = 0x00000800;
    private static final int SQLB_STORDEF_PENDING = 0x00001000;
    private static final int SQLB_RESTORE_IN_PROGRESS = 0x00002000;
    private static final int SQLB_OFFLINE = 0x00004000;
    private static final int SQLB_DROP_PENDING = 0x00008000;
    private static final int SQLB_SUSPEND_WRITE = 0x00010000;
    private static final int SQLB_STORDEF_ALLOWED = 0x02000000;
    private static final int SQLB_STORDEF_FINAL_VERSION = 0x04000000;
    private static final int SQLB_STORDEF_CHANGED = 0x08000000;
    private static final int SQLB_REBAL_IN_PROGRESS = 0x10000000;
    private static final int SQLB_PSTAT_DELETION = 0x20000000;
    private static final int SQLB_PSTAT_CREATION = 0x40000000;


    private String name;
    /**
     * Starts at UNKNOWN_TID, so an object built from a name alone never loads containers natively
     * until setId supplies an id.
     */
    private int id = UNKNOWN_TID;
    private int flags;
    private int state;
    private int totalPages;
    private int useablePages;
    private int pageSize;
    private int extentSize;
    private int prefetchSize;
    private java.util.Date minRecoveryTimestamp;
    private java.util.List containers = new java.util.ArrayList();


    /**
     * Loads db2jni and runs its init hook when the class is first initialized, before any native
     * method here can run; a missing library makes class initialization fail.
     */
    static
    {
        System.loadLibrary("db2jni");
        init();
    }


    public Tablespace(int id)
    {
        this.id = id;
    }


    public Tablespace(String name)
    {
        this.name = name;
    }


    public Tablespace(String name, int id)
    {
        this.name = name;
        this.id = id;
    }


    /**
     * Private and not called from the Java code shown. A non-null timestamp string is parsed with
     * the DateUtil.DB2_LOG pattern as UTC, and a null one leaves minRecoveryTimestamp null.
     */
    private Tablespace(
            String name,
            int id,
            int flags,
            int state,
            int totalPages,
            int useablePages,
            int pageSize,
            int extentSize,
            int prefetchSize,
            String timestamp)
    {
        this.name = name;
        this.id = id;
        this.flags = flags;
        this.state = state;
        this.totalPages = totalPages;
        this.useablePages = useablePages;
        this.pageSize = pageSize;
        this.extentSize = extentSize;
        this.prefetchSize = prefetchSize;

        if (timestamp != null)
            this.minRecoveryTimestamp = DateUtil.parseTimestamp(timestamp, DateUtil.DB2_LOG, java.util.TimeZone.getTimeZone("UTC"));
    }


    public static Tablespace getTablespace(int id) throws SQLException
    {
        return queryTablespace(id);
    }


    public static java.util.List getTablespaces() throws SQLException
    {
        return queryTablespaces(QUERY_ALL);
    }


    /**
     * Package-private, so only classes in com.bramemex.db2 can run the restore query.
     */
    static java.util.List getTablespacesForRestore() throws SQLException
    {
        return queryTablespaces(QUERY_RESTORE);
    }


    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }


    public int getId()
    {
        return id;
    }

   public void setId(int id)
   {
       this.id = id;
   }


   public boolean isSMS()
   {
       return (flags & SQLB_TBS_SMS) != 0;
   }


   /**
    * Tests its own bit independently of isSMS, so both, either or neither can be true for a given
    * flags word.
    */
   public boolean isDMS()
   {
       return (flags & SQLB_TBS_DMS) != 0;
   }


   /**
    * Requires every contents bit to be clear. For flags 0x22 the masked value is 0x20, so
    * isTypeAny is false while isTypeLong and isDMS are true.
    */
   public boolean isTypeAny()
   {
       return (flags & TYPE_MASK) == SQLB_TBS_ANY;
   }


   public boolean isTypeLong()
   {
       return (flags & SQLB_TBS_LONG) != 0;
   }


   public boolean isTypeSystemTemporary()
   {
       return (flags & SQLB_TBS_SYSTMP) != 0;
   }


   public boolean isTypeUserTemporary()
   {
       return (flags & SQLB_TBS_USRTMP) != 0;
   }


   /**
    * Returns "Normal" for a zero state. Otherwise it lists every known set bit, comma-separated in
    * the order below, so state 0xA0 gives "Backup pending, Roll forward pending". A state whose
    * only set bits are not listed here gives an empty string.
    */
   public String getStateAsString()
   {
       if (state == SQLB_NORMAL)
           return "Normal";

       StringBuffer stateInfo = new StringBuffer();

       addStateString(stateInfo, SQLB_QUIESCED_SHARE, "Quiesced: SHARE");
       addStateString(stateInfo, SQLB_QUIESCED_UPDATE, "Quiesced: UPDATE");
       addStateString(stateInfo, SQLB_QUIESCED_EXCLUSIVE, "Quiesced EXCLUSIVE");
       addStateString(stateInfo, SQLB_LOAD_PENDING, "Load pending");
       addStateString(stateInfo, SQLB_DELETE_PENDING, "Delete pending");
       addStateString(stateInfo, SQLB_BACKUP_PENDING, "Backup pending");
       addStateString(stateInfo, SQLB_ROLLFORWARD_IN_PROGRESS, "Roll forward in progress");
       addStateString(stateInfo, SQLB_ROLLFORWARD_PENDING, "Roll forward pending");
       addStateString(stateInfo, SQLB_RESTORE_PENDING, "Restore pending");
       addStateString(stateInfo, SQLB_DISABLE_PENDING, "Disable pending");
       addStateString(stateInfo, SQLB_REORG_IN_PROGRESS, "Reorg in progress");
       addStateString(stateInfo, SQLB_BACKUP_IN_PROGRESS, "Backup in progress");
       addStateString(stateInfo, SQLB_STORDEF_PENDING, "Storage must be defined");
       addStateString(stateInfo, SQLB_RESTORE_IN_PROGRESS, "Restore in progress");
       addStateString(stateInfo, SQLB_OFFLINE, "Offline and not accessible");
       addStateString(stateInfo, SQLB_DROP_PENDING, "Drop pending");
       addStateString(stateInfo, SQLB_SUSPEND_WRITE, "Write suspended");
       addStateString(stateInfo, SQLB_STORDEF_ALLOWED, "Storage may be defined");
       addStateString(stateInfo, SQLB_STORDEF_FINAL_VERSION, "Storage definition is in 'final' state");
       addStateString(stateInfo, SQLB_STORDEF_CHANGED, "Storage definition was changed prior to rollforward");
       addStateString(stateInfo, SQLB_REBAL_IN_PROGRESS, "DMS rebalancer is active");
       addStateString(stateInfo, SQLB_PSTAT_DELETION, "Tablespace deletion in progress");
       addStateString(stateInfo, SQLB_PSTAT_CREATION, "Tablespace creation in progress");

       return stateInfo.toString();
   }


   public int getTotalPages()
   {
       return totalPages;
   }


   public int getUsablePages()
   {
       return useablePages;
   }


   public int getPageSize()
   {
       return pageSize;
   }


   public int getExtentSize()
   {
       return extentSize;
   }


   public int getPrefetchSize()
   {
       return prefetchSize;
   }


   public java.util.Date getMinimumRecoveryTimestamp()
   {
       return minRecoveryTimestamp;
   }


   /**
    * Queries natively only when the id is known and the list is empty. Containers added by hand
    * before the first call therefore suppress the load, and a tablespace with no containers is
    * queried again on every call. The returned view cannot be changed, but it reflects later
    * additions and removals.
    */
   public java.util.List getContainers() throws SQLException
   {
       // Containers are loaded lazily from the native library on first access
       if ((id != UNKNOWN_TID) && containers.isEmpty())
           getContainers(id, containers);

       return java.util.Collections.unmodifiableList(containers);
   }


   /**
    * Returns the list as it stands, with no native call, so it cannot throw; it is empty until
    * containers have been loaded or added.
    */
   public java.util.List getCurrentContainers()
   {
       return java.util.Collections.unmodifiableList(containers);
   }


   /**
    * Sets the back-reference only after the add succeeds, so the container's getTid then reports
    * this tablespace's id.
    */
   public boolean addContainer(TablespaceContainer container)
   {
       boolean ok = containers.add(container);

       if (ok)
           container.setTablespace(this);

       return ok;
   }


   /**
    * Returns true if at least one container was added. A non-container element throws
    * ClassCastException, and the elements added before it stay in the list.
    */
   public boolean addContainers(java.util.List list)
   {
       boolean ok = false;

       for (java.util.Iterator iter = list.iterator(); iter.hasNext(); )
       {
           if (addContainer((TablespaceContainer)iter.next()))
               ok = true;
       }

       return ok;
   }


   public boolean removeContainer(TablespaceContainer container)
   {
       return containers.remove(container);
   }


   public void removeAllContainers()
   {
       containers.clear();
   }


   /**
    * Builds a tab-aligned, multi-line report. The type line tests only isSMS, so any other flags
    * print as database managed space. The contents line tries any, long and system temporary in
    * turn, then falls back to user temporary.
    */
   public String toString()
   {
       StringBuffer description = new StringBuffer();

       description.append("\nTablespace ID\t\t= ");
       description.append(id);
       description.append("\nName\t\t\t= ");
       description.append(name);
       description.append("\nType\t\t\t= ");
       description.append(isSMS() ? "System managed space" : "Database managed space");
       description.append("\nContents\t\t= ");
       description.append(isTypeAny() ? "Any data" : (isTypeLong() ? "Long data" : (isTypeSystemTemporary() ? "System temporary" : "User temporary")));
       description.append("\nState\t\t\t= ");
       description.append(Integer.toHexString(state));
       description.append("\n  Detailed explanation:\n    ");
       description.append(getStateAsString());
       description.append("\nTotal pages\t\t= ");
       description.append(totalPages);
       description.append("\nUseable pages\t\t= ");
       description.append(useablePages);
       description.append("\nPage size (bytes)\t= ");
       description.append(pageSize);
       description.append("\nExtent size (pages)\t= ");
       description.append(extentSize);
       description.append("\nPrefetch size (pages)\t= ");
       description.append(prefetchSize);

       if (minRecoveryTimestamp != null)
       {
           description.append("\nMinimum recovery time\t= ");
           description.append(DateUtil.formatTimestamp(minRecoveryTimestamp, DateUtil.DEFAULT));
       }

       return description.toString();
   }


   /**
    * Appends the description when any bit of mask is set in state, and puts a comma before it only
    * if text is already present.
    */
   private void addStateString(StringBuffer stateInfo, int mask, String description)
   {
       if ((state & mask) != 0)
       {
           if (stateInfo.length() > 0)
               stateInfo.append(", ");

           stateInfo.append(description);
       }
   }


   /**
    * Native entry points in db2jni; getContainers adds its results into the list passed to it.
    */
   private static native boolean init();
   private static native Tablespace queryTablespace(int id) throws SQLException;
   private static native java.util.List queryTablespaces(int queryType) throws SQLException;
   private native void getContainers(int tablespaceId, java.util.List containers) throws SQLException;
}
