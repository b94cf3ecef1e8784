/*
 * Stand-in for the native side of com.bramemex.db2.MiniLogSet (the mini-log
 * catalog), working on the stand-in instance. Mini-logs are written by the log
 * analysis from the database's log of row changes, which the stand-in does not
 * keep yet: its catalog is empty and holds no operations.
 */
package db2stub;

import java.util.List;

public final class MiniLogSetNative {

    private MiniLogSetNative() {
    }

    static boolean init() {
        return true;
    }

    static void loadCatalog(String tablespaceSchema, String tablespaceName, int tablespaceId, String tableSchema,
            String tableName, int tableId, int start, int end, List list) throws Exception {
        CLIConnectionNative.current();
    }

    static int getOperationCount(String tablespaceSchema, String tablespaceName, int tablespaceId, String tableSchema,
            String tableName, int tableId, int start, int end) throws Exception {
        CLIConnectionNative.current();
        return 0;
    }
}
