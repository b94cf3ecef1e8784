/*
 * Stand-in for the native side of com.bramemex.db2.CLIConnection (the DB2
 * administrative API's contexts, attachments and connections), working on the
 * stand-in instance. A handle is a context: made by n_init and attached to the
 * calling thread, as n_setCurrent attaches it; n_getCurrent gives back the
 * handle attached to the thread, 0 when none is.
 */
package db2stub;

import com.bramemex.db2.CLIConnection;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public final class CLIConnectionNative {

    /** The state of one handle. */
    public static final class Handle {
        public final long id;
        public final String alias;
        public final String user;
        public short partition;
        boolean attached;
        boolean connected;

        Handle(long id, String alias, String user, short partition) {
            this.id = id;
            this.alias = alias;
            this.user = user;
            this.partition = partition;
        }
    }

    private static final Map HANDLES = new HashMap();
    private static final ThreadLocal CURRENT = new ThreadLocal();
    private static final String HANDLE_FIELD = "peer";
    private static long lastId = 0;

    private CLIConnectionNative() {
    }

    static boolean init() {
        return true;
    }

    static synchronized long n_init(CLIConnection self, String db, short partition, String user, String password) {
        Handle handle = new Handle(++lastId, db.trim().toUpperCase(), user,
                partition < 0 ? Nodes.catalogPartition() : partition);
        HANDLES.put(new Long(handle.id), handle);
        CURRENT.set(handle);
        return handle.id;
    }

    static synchronized void n_term(CLIConnection self) {
        Handle handle = handle(self);
        if (handle != null) {
            HANDLES.remove(new Long(handle.id));
        }
    }

    static long n_getCurrent() {
        Handle handle = (Handle) CURRENT.get();
        return handle == null ? 0 : handle.id;
    }

    static void n_setCurrent(CLIConnection self) throws SQLException {
        Handle handle = handle(self);
        if (handle == null) {
            throw new SQLException("SQL1445N The context is not valid.", "57019", -1445);
        }
        CURRENT.set(handle);
    }

    static void n_detachFromContext(CLIConnection self) {
        CURRENT.set(null);
    }

    /** The handle attached to the calling thread; SQL1024N when there is none. */
    public static Handle current() throws SQLException {
        Handle handle = (Handle) CURRENT.get();
        if (handle == null) {
            throw new SQLException("SQL1024N A database connection does not exist.", "08003", -1024);
        }
        return handle;
    }

    private static synchronized Handle handle(CLIConnection self) {
        try {
            java.lang.reflect.Field field = CLIConnection.class.getDeclaredField(HANDLE_FIELD);
            field.setAccessible(true);
            return (Handle) HANDLES.get(new Long(field.getLong(self)));
        } catch (Exception e) {
            throw new IllegalStateException(e.toString());
        }
    }

    private static Handle checked(CLIConnection self) throws SQLException {
        Handle handle = handle(self);
        if (handle == null) {
            throw new SQLException("SQL1445N The context is not valid.", "57019", -1445);
        }
        return handle;
    }

    static String getDatabaseAlias(CLIConnection self) throws SQLException {
        return checked(self).alias;
    }

    static String getDatabase(CLIConnection self) throws SQLException {
        return checked(self).alias;
    }

    static String getDefaultInstance() {
        String name = System.getenv("DB2INSTANCE");
        return name == null ? Instance.name() : name;
    }

    static String getRegistry(String name) {
        if (name.equals("DB2INSTPROF") || name.equals("DB2PATH")) {
            return Instance.home().getAbsolutePath();
        }
        return System.getenv(name);
    }

    static String getInstance(CLIConnection self) {
        return getDefaultInstance();
    }

    /** The node name of a local database, whose catalog entry names none. */
    static String getNodeName(CLIConnection self) {
        return null;
    }

    static short getCatalogPartitionNumber(CLIConnection self) {
        return Nodes.catalogPartition();
    }

    static short getCurrentPartitionNumber(CLIConnection self) throws SQLException {
        return checked(self).partition;
    }

    static short getPartitionCount(CLIConnection self) {
        return (short) Nodes.partitions().length;
    }

    static boolean isPartitioned(CLIConnection self) {
        return Nodes.partitions().length > 1;
    }

    static void setPartitionNumber(CLIConnection self, int partition) throws SQLException {
        checked(self).partition = (short) partition;
    }

    static boolean isCatalogPartition(CLIConnection self) throws SQLException {
        return checked(self).partition == Nodes.catalogPartition();
    }

    static String getUser(CLIConnection self) throws SQLException {
        return checked(self).user;
    }

    static void attach(CLIConnection self) throws SQLException {
        checked(self).attached = true;
    }

    static Object queryAttach(CLIConnection self) throws SQLException {
        Handle handle = checked(self);
        if (!handle.attached) {
            throw new SQLException("SQL1427N An instance attachment does not exist.", "08003", -1427);
        }
        // Server product, platform and code page are fixed in this attach information rather than
        // reported by the instance attached to.
        String sep = new String(new byte[] { -1 });
        String user = handle.user == null ? System.getProperty("user.name") : handle.user;
        String info = "1" + sep + "1208" + sep + user.toUpperCase() + sep + getDefaultInstance() + sep
                + "DB2/LINUX" + sep + "1" + sep + "1" + sep + handle.partition + sep + Nodes.partitions().length;
        try {
            java.lang.reflect.Constructor make = com.bramemex.db2.AttachInfo.class.getDeclaredConstructor(new Class[] { String.class });
            make.setAccessible(true);
            return make.newInstance(new Object[] { info });
        } catch (Exception e) {
            throw new IllegalStateException(e.toString());
        }
    }

    static void detach(CLIConnection self) throws SQLException {
        checked(self).attached = false;
    }

    static boolean isAttached(CLIConnection self) throws SQLException {
        return checked(self).attached;
    }

    /**
     * Connecting only checks that the database directory exists; no user or password is
     * authenticated here, as DB2 does on connect.
     */
    static void connect(CLIConnection self) throws SQLException {
        Handle handle = checked(self);
        Instance.existingDatabaseDir(handle.alias);
        handle.connected = true;
    }

    static boolean isConnected(CLIConnection self) throws SQLException {
        return checked(self).connected;
    }

    /**
     * Every database counts as local here, where DB2 reports a database cataloged at another node
     * as remote.
     */
    static boolean isRemote(CLIConnection self) {
        return false;
    }

    static String getInstancePath(CLIConnection self) {
        return Instance.home().getAbsolutePath();
    }

    static String getDatabasePath(CLIConnection self) throws SQLException {
        return Instance.existingDatabaseDir(checked(self).alias).getAbsolutePath();
    }

    static int getConfigInteger(CLIConnection self, char code) throws SQLException {
        return Config.intValue(Config.databaseValue(checked(self).alias, code));
    }

    static String getConfigString(CLIConnection self, char code) throws SQLException {
        return Config.databaseValue(checked(self).alias, code);
    }

    static int getInstanceConfigInteger(CLIConnection self, char code) throws SQLException {
        return Config.intValue(Config.instanceValue(code));
    }

    static String getInstanceConfigString(CLIConnection self, char code) throws SQLException {
        return Config.instanceValue(code);
    }

    static void disconnect(CLIConnection self) throws SQLException {
        checked(self).connected = false;
    }
}
