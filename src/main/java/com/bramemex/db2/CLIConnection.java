/*
 * Manages a native DB2 connection handle created from a database name, partition number, user and
 * password, and tracks which wrapper is current. The constructor obtains the handle from n_init,
 * stores it in a static synchronized map keyed by that handle as a weak reference registered on a
 * reference queue, and records the wrapper as the calling thread's active connection in a
 * ThreadLocal. getCurrent maps the native current context back to a live wrapper, falls back to
 * the thread's active connection, and drains the queue to prune entries of collected wrappers.
 * Most queries are native methods on the handle, and finalize unregisters the wrapper and
 * terminates the handle.
 */
package com.bramemex.db2;

import com.bramemex.util.misc.Application;
import com.bramemex.util.misc.Configuration;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.sql.SQLException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Wrapper for DB2State Block
 */
public class CLIConnection
{
    /**
     * Delegates to the four-argument constructor with a partition number of -1.
     */
    public CLIConnection(String db, String usr, String pw) throws SQLException
    {
        this (db, (short)-1, usr, pw);
    }

    public CLIConnection(String db, short dbPartitionNum, String usr,
                         String pw) throws SQLException
    {
        super();

        // A null, empty or all-whitespace name is rejected before any native state exists, so
        // nothing is registered; for example "  " trims to length 0 and throws.
        if (db == null || db.trim().length() == 0)
            throw new IllegalArgumentException(Messages.getString("CLIConnection.0"));

        // If n_init throws SQLException, the constructor ends here and neither the map nor the
        // ThreadLocal is touched.
        peer = n_init(db, dbPartitionNum, usr, pw);

        // add connection to list of weak references
        peers.put(new Long(peer), new WeakReference(this, connRefQueue));

        // set active connection to current context
        activeConn.set(this);
    }

    /**
     * Resolution order: a live wrapper registered for the native current context wins and also
     * becomes this thread's active connection; otherwise the thread's last active connection is
     * returned, which may be null. Any exception, including SQLException from n_getCurrent, makes
     * the method return null.
     */
    public static CLIConnection getCurrent()
    {
        try
        {
            CLIConnection conn = null;
            long ctx;

            // call native method to get current context
            ctx = n_getCurrent();

            // check if current context is valid and has a connection associated with it
            if (ctx != 0)
            {
                Long key = new Long(ctx);

                if (peers.containsKey(key))
                {
                    WeakReference wr = (WeakReference)peers.get(key);

                    // The handle is known but its wrapper has been collected, so the stale entry
                    // is dropped and the ThreadLocal fallback below decides the result.
                    if (wr.get() == null)
                    {
                        // remove collected objects from cache
                        peers.remove(key);
                    }
                    else
                    {
                        conn = (CLIConnection)wr.get();

                        // set active connection to current context
                        activeConn.set(conn);
                    }
                }
            }

            // check if we've found valid connection
            if (conn == null)
            {
                // restore active connection associated with the current thread
                conn = (CLIConnection)activeConn.get();
            }

            // initialize to null before use
            Reference ref = null;

            // remove collected weak references
            while ((ref = connRefQueue.poll()) != null)
            {
                // Each polled reference has been cleared by the collector; removing it from the
                // values view deletes its map entry, and since WeakReference keeps identity
                // equality only that exact reference matches.
                peers.values().remove(ref);
            }

            return conn;
        }
        catch (Exception ex)
        {
            return null;
        }
    }

    /**
     * The ThreadLocal is updated only after n_setCurrent returns, so a failed switch leaves this
     * thread's active connection unchanged.
     */
    public void setCurrent() throws SQLException
    {
        // call native method to activate current context
        n_setCurrent();

        // set active connection to current context
        activeConn.set(this);
    }

    /**
     * Native errors are swallowed, which lets callers such as HistoryFile call this in a finally
     * block without replacing an earlier exception.
     */
    public void detachFromContext()
    {
        try
        {
            n_detachFromContext();
        }
        catch (SQLException ex)
        {
            // fail silently
        }
    }

    public native String getDatabaseAlias();

    public native String getDatabase();

    public static native String getDefaultInstance();

    public static native String getRegistry(String name);

    public native String getInstance();

    public native String getNodeName();

    public native short getCatalogPartitionNumber();

    public native short getCurrentPartitionNumber();

    public native short getPartitionCount();

    public native boolean isPartitioned();

    public native void setPartitionNumber(int partnum);

    public native boolean isCatalogPartition();

    public native String getUser();

    public native void attach() throws SQLException;

    public native AttachInfo queryAttach() throws SQLException;

    public native void detach() throws SQLException;

    public native boolean isAttached();

    public native void connect() throws SQLException;

    public native boolean isConnected();

    public native boolean isRemote();

    public native String getInstancePath();

    public native String getDatabasePath();

    /**
     * The char code selects which configuration value is read, in the same char form as the
     * SQLF_DBTN_ constants below.
     */
    public native int getConfigInteger(char code) throws SQLException;

    public native String getConfigString(char code) throws SQLException;

    public boolean getConfigBoolean(char code) throws SQLException
    {
        // Only exactly 1 maps to true; 0, 2 or any other value gives false, so a stored 2 such as
        // SQLF_ROLLFWD_TABLESPACE reads as false.
        return getConfigInteger(code) == 1;
    }

    public native int getInstanceConfigInteger(char code) throws SQLException;

    public native String getInstanceConfigString(char code) throws SQLException;

    /**
     * Same rule as getConfigBoolean, applied to the instance-level integer.
     */
    public boolean getInstanceConfigBoolean(char code) throws SQLException
    {
        return getInstanceConfigInteger(code) == 1;
    }

    public Configuration getConfiguration()
    {
        // Looks up application configuration under the DB2INSTANCE key qualified by this
        // connection's node name, so the result follows getNodeName.
        return Application.getInstance().getConfiguration("DB2INSTANCE", getNodeName());
    }

    public native void disconnect() throws SQLException;

    /**
     * Runs when the collector reclaims this wrapper: the map entry is removed before n_term
     * releases the native state, and peer is set to 0 afterwards.
     */
    protected void finalize() throws Throwable
    {
        // cleanup tracked connection
        peers.remove(new Long(peer));

        n_term();

        peer = 0;
        super.finalize();
    }

    /**
     * Returns the native handle kept in peer, which also serves as this wrapper's key in the
     * static map.
     */
    private native long n_init(String db, short dbPartitionNum, String usr,
                               String pw) throws SQLException;
    private native void n_term();

    /**
     * Static because it reads the native current context, not this handle; getCurrent treats a
     * return of 0 as no context.
     */
    private static native long n_getCurrent() throws SQLException;
    private native void n_setCurrent() throws SQLException;
    private native void n_detachFromContext() throws SQLException;

    private static native boolean init();

    /**
     * Calling DB2Info.isInitialized() first forces that class's static initialization to finish
     * before this class's native init runs.
     */
    static
    {
        DB2Info.isInitialized();
        init();
    }

    /**
     * Enable and disable setting values; SQLF_ENABLE is 1, the only value getConfigBoolean reports
     * as true.
     */
    public static final int SQLF_DISABLE         = 0;
    public static final int SQLF_ENABLE          = 1;
    public static final int SQLF_ROLLFWD_TABLESPACE = 2;

    public static final int SQLF_LOGRETAIN_DISABLE  = 0;
    public static final int SQLF_LOGRETAIN_RECOVERY = 1;
    public static final int SQLF_LOGRETAIN_CAPTURE  = 2;

    /**
     * Only the numeric char value of these codes matters; for example SQLF_DBTN_LOG_RETAIN is the
     * char with value 23.
     */
    public static final char SQLF_DBTN_BACKUP_PENDING  = 'p';
    public static final char SQLF_DBTN_RESTORE_PENDING = '\u01f7';
    public static final char SQLF_DBTN_ROLLFWD_PENDING = 'q';
    public static final char SQLF_DBTN_LOG_RETAIN      = 23;
    public static final char SQLF_DBTN_USER_EXIT       = 24;
    public static final char SQLF_DBTN_LOGPATH         = 'g';
    public static final char SQLF_DBTN_TRACKMOD        = '\u02bf';
    public static final char SQLF_DBTN_LOGARCHMETH1    = '\u0336';
    public static final char SQLF_DBTN_LOGARCHMETH2    = '\u0337';
    public static final char SQLF_DBTN_LOGARCHOPT1     = '\u0338';
    public static final char SQLF_DBTN_LOGARCHOPT2     = '\u0339';
    public static final char SQLF_DBTN_VENDOROPT       = '\u033d';

    /* Key value defines */
    public static final char SQLF_KTN_DIAGLEVEL = (char)64;
    public static final char SQLF_KTN_DIAGPATH  = (char)65;
    public static final char SQLF_KTN_NODETYPE  = (char)100;

    /* Node type values - returned by SQLF_KTN_NODETYPE configuration */
    public static final char SQLF_NT_STANDALONE   = (char)0;
    public static final char SQLF_NT_SERVER       = (char)1;
    public static final char SQLF_NT_REQUESTER    = (char)2;
    public static final char SQLF_NT_STAND_REQ    = (char)3;
    public static final char SQLF_NT_MPP          = (char)4;
    public static final char SQLF_NT_SATELLITE    = (char)5;
    public static final char SQLF_NT_DCE          = (char)6;

    // native handle of this connection
    private long peer = 0;

    // a map of weak references to active connections
    private static Map peers = Collections.synchronizedMap(new HashMap());

    // thread local to associate active connection with each thread
    private static ThreadLocal activeConn = new ThreadLocal();

    // a queue of weak references to active connections
    private static ReferenceQueue connRefQueue = new ReferenceQueue();
}
