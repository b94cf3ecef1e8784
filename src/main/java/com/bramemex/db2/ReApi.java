package com.bramemex.db2;

import java.sql.SQLException;
import java.util.List;

/**
 * Contains various methods to import and export data.
 *
 */

public class ReApi {
    static {
        // Unlike MiniLogSet and NodeDirectoryEntry, this class calls no native init, only
        // DB2Info.isInitialized.
        DB2Info.isInitialized();
    }

    /** The connection to one partition that the container queries below use. */
    private CLIConnection partitionConnection;

    public ReApi() {
    }

    /** Connects to the database on one partition for getTablespaceContainerInfoNoConnect. */
    public void createConnection(String database, int partition, String user, String password) throws SQLException {
        partitionConnection = new CLIConnection(database, (short) partition, user, password);
        partitionConnection.connect();
    }

    public void disconnectConnection() throws SQLException {
        if (partitionConnection != null) {
            partitionConnection.disconnect();
            partitionConnection = null;
        }
    }

    /**
     * The containers of a table space on the connection's partition, four strings each: id, name,
     * type (PATH, FILE or DISK) and total pages.
     */
    public String[] getTablespaceContainerInfoNoConnect(int tablespaceId) throws SQLException {
        List containers = Tablespace.getTablespace(partitionConnection, tablespaceId).getContainers();
        String[] info = new String[containers.size() * 4];
        for (int i = 0; i < containers.size(); i++) {
            TablespaceContainer container = (TablespaceContainer) containers.get(i);
            info[i * 4] = Integer.toString(container.getId());
            info[i * 4 + 1] = container.getName();
            info[i * 4 + 2] = container.getTypeAsString();
            info[i * 4 + 3] = Integer.toString(container.getTotalPages());
        }
        return info;
    }

    /**
     * Package-private, so only classes in com.bramemex.db2 can call these natives directly.
     */
    static native void callImport(short impOpt, String StrDataFile, String strMsgsFile, String strAction, List conflictActionOptions,
            boolean boolNoTimeStamps, boolean boolCommitOnExit, boolean boolRestartOnConflict, boolean boolOverride)
                    throws SQLException;

    static native void callLoad(short impOpt, String StrDataFile, List conflictActionOptions, String conflictFile,
            String strAction, List columnList, boolean boolNoTimeStamps, boolean boolCommitOnExit,
            boolean boolRestartOnConflict, byte loadActionOption, int utilImpact, List columnsDefaultOnRP,
            byte[] dataTypeCheck, boolean isCheckPending) throws SQLException;

    static native void restoreTablespaceData(String dataFilePath, String schema, String tablespaceName, int tablespaceType)
            throws Exception;

    static native void extractTableData(String dataFilePath, String srcFilePath, String schemaName, String tableName,
            String whereClause, int limit) throws Exception;

    /**
     * Get log catalog information for the connection's database and current
     * partition.
     * 
     * @param connection - local connection. We will use the database name and
     *                   partition id.
     * @return String[] of catalog information, or null if an error occurred.
     */
    public static String[] getLogCatalogInfo(CLIConnection connection) {
        // Only SQLException is caught and logged, leaving result null. Other exceptions propagate,
        // but detachFromContext still runs.
        String[] result = null;
        try {
            // If sysstorage.path is not configured, the placeholder form {DATA_DIR}{/}sysstorage
            // is passed as it stands.
            String storagePath = connection.getConfiguration().getProperty("sysstorage.path",
                    "{DATA_DIR}{/}sysstorage");
            connection.setCurrent();
            // The partition number is read after setCurrent, while this connection is current.
            result = getLogCatalogInfo(storagePath, connection.getDatabase(), connection.getCurrentPartitionNumber());
        } catch (SQLException e) {
            Logger.getRootLogger().error(e);
        } finally {
            connection.detachFromContext();
        }
        return result;
    }

    private static native String[] getLogCatalogInfo(String storagePath, String database, int partitionId);

    /**
     * Get the transaction logs for a tablespace.
     * 
     * @param connection - CLIConnection to get database from.
     * @param tablespaceId - tablespace ID
     * @param schema
     * @param tablename
     * @return String[] of transaction log names associated with the tablespace,
     *         or null if an error occurred.
     */
    public static String[] getLogFilesByTablespace(CLIConnection connection, int tablespaceId, String schema,
            String tablename) {
        String[] result = null;
        try {
            String storagePath = connection.getConfiguration().getProperty("sysstorage.path",
                    "{DATA_DIR}{/}sysstorage");
            connection.setCurrent();
            // Unlike the catalog and URID lookups, no partition id is passed here.
            result = getLogFilesByTablespace(storagePath, connection.getDatabase(), tablespaceId, schema, tablename);
        } catch (SQLException e) {
            Logger.getRootLogger().error(e);
        } finally {
            connection.detachFromContext();
        }
        return result;
    }

    private static native String[] getLogFilesByTablespace(String storagePath, String database, int tablespaceId,
            String schema, String tablename);

    /**
     * Get the transaction logs for a table.
     * 
     * @param connection - CLIConnection to get database from.
     * @param tablespaceId - tablespace ID
     * @param tableId - table ID
     * @param schema
     * @param tablename
     * @return String[] of transaction log names associated with the table, or
     *         null if an error occurred.
     */
    public static String[] getLogFilesByTable(CLIConnection connection, int tablespaceId, int tableId, String schema,
            String tablename) {
        String[] result = null;
        try {
            String storagePath = connection.getConfiguration().getProperty("sysstorage.path",
                    "{DATA_DIR}{/}sysstorage");
            connection.setCurrent();
            // Same pattern as getLogFilesByTablespace, plus tableId to narrow the lookup to one
            // table.
            result = getLogFilesByTable(storagePath, connection.getDatabase(), tablespaceId, tableId, schema, tablename);
        } catch (SQLException e) {
            Logger.getRootLogger().error(e);
        } finally {
            connection.detachFromContext();
        }
        return result;
    }

    private static native String[] getLogFilesByTable(String storagePath, String database, int tablespaceId,
            int tableId, String schema, String tablename);

    /**
     * Get the timestamp for a URID on the current partition.
     * 
     * @param connection - local connection. We will use the database name and
     *                   partition id.
     * @param urid
     * @return - timestamp as a String, or null if an error occurred.
     */
    public static String getURIDTimestamp(CLIConnection connection, final String urid) {
        String result = null;
        try {
            String storagePath = connection.getConfiguration().getProperty("sysstorage.path",
                    "{DATA_DIR}{/}sysstorage");
            connection.setCurrent();
            // The urid is passed through unchanged. A null result means either an SQLException was
            // logged or the native call returned null.
            result = getURIDTimestamp(storagePath, connection.getDatabase(), urid,
                    connection.getCurrentPartitionNumber());
        } catch (SQLException e) {
            Logger.getRootLogger().error(e);
        } finally {
            connection.detachFromContext();
        }
        return result;
    }

    private static native String getURIDTimestamp(String storagePath, String database, final String urid,
            int partitionId);
}
