package com.bramemex.db2;

import com.bramemex.util.misc.DateUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Contains various methods to scan EUB minilog files.
 */
public class MiniLogSet {
    static {
        // Touches DB2Info before the native init() so that DB2Info's own static setup has already
        // run.
        DB2Info.isInitialized();
        init();
    }

    /**
     * Only static methods; instances are never created.
     */
    private MiniLogSet() {
    }

    /**
     * Get all minilogs for the date range supplied.
     * 
     * @param connection
     * @param startDate
     * @param endDate
     * @return - all minilogs for the date range supplied.
     * @throws Exception
     */
    public static List getMiniLogs(CLIConnection connection, Date startDate, Date endDate) throws Exception {
        List list = new ArrayList();
        // No tablespace or table filters: strings are null and ids are -1, so only the date range
        // applies.
        loadCatalog(connection, null, null, -1, null, null, -1, startDate, endDate, list);
        return list;
    }

    /**
     * 
     * @param connection
     * @param tablespaceSchema
     *            - may be null
     * @param tablespaceName
     *            - may be null
     * @param startDate
     * @param endDate
     * @return - minilogs for the date range supplied.
     * @throws Exception
     */
    public static List getMiniLogsByTablespace(CLIConnection connection, String tablespaceSchema,
            String tablespaceName, Date startDate, Date endDate) throws Exception {
        List list = new ArrayList();
        loadCatalog(connection, tablespaceSchema, tablespaceName, -1, null, null, -1, startDate, endDate, list);
        return list;
    }

    /**
     * 
     * @param connection
     * @param tablespaceSchema
     *            - may be null
     * @param tablespaceName
     *            - may be null
     * @param tablespaceId
     *            - may be -1
     * @param startDate
     * @param endDate
     * @return - minilogs for the date range supplied.
     * @throws Exception
     */
    public static List getMiniLogsByTablespace(CLIConnection connection, String tablespaceSchema,
            String tablespaceName, int tablespaceId, Date startDate, Date endDate) throws Exception {
        List list = new ArrayList();
        loadCatalog(connection, tablespaceSchema, tablespaceName, tablespaceId, null, null, -1, startDate, endDate,
                list);
        return list;
    }

    /**
     * As above but simply get the total count of operations.
     * 
     * @param connection
     * @param tablespace
     * @param startDate
     * @param endDate
     * @return - operation count.
     * @throws Exception
     */
    public static int getOperationCountByTablespace(CLIConnection connection, String tablespace, Date startDate,
            Date endDate) throws Exception {
        // The single tablespace argument is passed as the tablespace name, with a null schema.
        return getOperationCount(connection, null, tablespace, -1, null, null, -1, startDate, endDate);
    }

    /**
     * 
     * @param connection
     * @param tableSchema
     *            - may be null
     * @param tableName
     *            - may be null
     * @param startDate
     * @param endDate
     * @return - minilogs for the date range supplied.
     * @throws Exception
     */
    public static List getMiniLogsByTablename(CLIConnection connection, String tableSchema, String tableName,
            Date startDate, Date endDate) throws Exception {
        List list = new ArrayList();
        loadCatalog(connection, null, null, -1, tableSchema, tableName, -1, startDate, endDate, list);
        return list;
    }

    /**
     * 
     * @param connection
     * @param tableSchema
     *            - may be null
     * @param tableName
     *            - may be null
     * @param tablespaceId
     *            - may be -1
     * @param tableId
     *            - may be -1
     * @param startDate
     * @param endDate
     * @return - minilogs for the date range supplied.
     * @throws Exception
     */
    public static List getMiniLogsByTablename(CLIConnection connection, String tableSchema, String tableName,
            int tablespaceId, int tableId, Date startDate, Date endDate) throws Exception {
        List list = new ArrayList();
        loadCatalog(connection, null, null, tablespaceId, tableSchema, tableName, tableId, startDate, endDate, list);
        return list;
    }

    /**
     * As above but simply get the total count of operations.
     * 
     * @param connection
     * @param tableSchema
     * @param tableName
     * @param startDate
     * @param endDate
     * @return - operation count.
     * @throws Exception
     */
    public static int getOperationCountByTablename(CLIConnection connection, String tableSchema, String tableName,
            Date startDate, Date endDate) throws Exception {
        // Table schema and name only; both ids are -1.
        return getOperationCount(connection, null, null, -1, tableSchema, tableName, -1, startDate, endDate);
    }

    /**
     * 
     * @param connection
     * @param startDate
     * @param endDate
     * @param destFile
     * @param writeData
     * @param maxRecords
     * @return - the destination file passed in.
     * @throws Exception
     */
    public static File generateSQL(CLIConnection connection, Date startDate, Date endDate, final File destFile,
            boolean writeData, int maxRecords) throws Exception {
        // All four name filters are null, so only the date range restricts the output.
        return generateSQL(connection, startDate, endDate, null, null, null, null, destFile, writeData, maxRecords);
    }

    /**
     * 
     * @param connection
     * @param startDate
     * @param endDate
     * @param tablespaceSchema
     * @param tablespaceName
     * @param destFile
     * @param writeData
     * @param maxRecords
     * @return - the destination file passed in.
     * @throws Exception
     */
    public static File generateSQLForTablespace(CLIConnection connection, Date startDate, Date endDate,
            String tablespaceSchema, String tablespaceName, File destFile, boolean writeData, int maxRecords)
                    throws Exception {
        return generateSQL(connection, startDate, endDate, tablespaceSchema, tablespaceName, null, null, destFile,
                writeData, maxRecords);
    }

    /**
     * 
     * @param connection
     * @param startDate
     * @param endDate
     * @param tableSchema
     * @param tableName
     * @param destFile
     * @param writeData
     * @param maxRecords
     * @return - the destination file passed in.
     * @throws Exception
     */
    public static File generateSQLForTable(CLIConnection connection, Date startDate, Date endDate, String tableSchema,
            String tableName, File destFile, boolean writeData, int maxRecords) throws Exception {
        return generateSQL(connection, startDate, endDate, null, null, tableSchema, tableName, destFile, writeData,
                maxRecords);

    }

    /**
     * Shared body of the public generateSQL variants. A null schema or name is passed on
     * unchanged. A null destFile becomes a null path for the native call, and null is then
     * returned.
     */
    private static File generateSQL(CLIConnection connection, Date startDate, Date endDate,
            String tablespaceSchema, String tablespaceName, String tableSchema, String tableName, final File destFile,
            boolean writeData, int maxRecords) throws Exception {
        // Dates are converted to time_t ints before the connection is made current. If a
        // conversion throws, nothing has been attached yet.
        int start = DateUtil.convertToTime_t(startDate);
        int end = DateUtil.convertToTime_t(endDate);

        String fullFilePath = destFile == null ? null : destFile.getAbsolutePath();
        try {
            // The native call takes no connection argument, so it works against whatever was made
            // current here. The finally block always detaches, even when the native call throws.
            connection.setCurrent();
            // writeData maps to dumpData and maxRecords maps to limit.
            generateSQL(tablespaceSchema, tablespaceName, tableSchema, tableName, start, end, fullFilePath, writeData,
                    maxRecords);
        } finally {
            connection.detachFromContext();
        }
        return destFile;
    }

    /**
     * Shared body of every getMiniLogs variant. Null names and -1 ids leave that filter unset, as
     * the public javadoc allows.
     */
    private static void loadCatalog(CLIConnection connection, String tablespaceSchema, String tablespaceName,
            int tablespaceId, String tableSchema, String tableName, int tableId, Date startDate, Date endDate,
            List list) throws Exception {
        int start = DateUtil.convertToTime_t(startDate);
        int end = DateUtil.convertToTime_t(endDate);
        try {
            connection.setCurrent();
            // The native call adds results to the caller's list instead of returning a new one.
            // The public methods always pass a fresh empty list.
            loadCatalog(tablespaceSchema, tablespaceName, tablespaceId, tableSchema, tableName, tableId, start, end,
                    list);
        } finally {
            connection.detachFromContext();
        }
    }

    /**
     * Takes the same filters as loadCatalog but returns only a count. The finally block detaches
     * after the return value has been computed.
     */
    private static int getOperationCount(CLIConnection connection, String tablespaceSchema, String tablespaceName,
            int tablespaceId, String tableSchema, String tableName, int tableId, Date startDate, Date endDate)
                    throws Exception {
        int start = DateUtil.convertToTime_t(startDate);
        int end = DateUtil.convertToTime_t(endDate);
        try {
            connection.setCurrent();
            return getOperationCount(tablespaceSchema, tablespaceName, tablespaceId, tableSchema, tableName, tableId,
                    start, end);
        } finally {
            connection.detachFromContext();
        }
    }

    /**
     * Adds matching minilog entries to list; it does not clear list first.
     */
    private static native void loadCatalog(String tablespaceSchema, String tablespaceName, int tablespaceId,
            String tableSchema, String tableName, int tableId, int start, int end, List list) throws Exception;

    private static native int getOperationCount(String tablespaceSchema, String tablespaceName, int tablespaceId,
            String tableSchema, String tableName, int tableId, int start, int end) throws Exception;

    /**
     * strSQLFile may be null when no destination file was given.
     */
    private static native void generateSQL(String strTablespaceSchema, String strTablespaceName, String strTableSchema,
            String strTableName, int start, int end, String strSQLFile, boolean dumpData, int limit) throws Exception;

    private static native boolean init();
}
