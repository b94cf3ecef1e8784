/*
 * Stand-in for the native side of com.bramemex.db2.MiniLogSet (the mini-log
 * catalog), working on the stand-in instance's log of row changes (RowLog): a
 * mini-log is the changes of one table within the times asked for, covering
 * them from its first change to its last; generateSQL writes the SQL that
 * redoes them, or undoes them, as the log analysis writes it.
 */
package db2stub;

import com.bramemex.db2.MiniLog;

import java.io.File;
import java.lang.reflect.Constructor;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MiniLogSetNative {

    private MiniLogSetNative() {
    }

    static boolean init() {
        return true;
    }

    /** The changes of the current connection's database that the filters let through; -1, null, 0: any. */
    private static List changes(String tablespaceName, int tablespaceId, String tableSchema, String tableName,
            int tableId, int start, int end) throws SQLException {
        List all = RowLog.read(CLIConnectionNative.current().alias);
        List picked = new ArrayList();
        for (int i = 0; i < all.size(); i++) {
            RowLog.Change c = (RowLog.Change) all.get(i);
            if (LogAnalyzerNative.inTime(c, start, end) && LogAnalyzerNative.matches(tablespaceName, c.tablespace)
                    && LogAnalyzerNative.matches(tableSchema, c.owner) && LogAnalyzerNative.matches(tableName, c.table)
                    && (tablespaceId == -1 || tablespaceId == c.tablespaceId) && (tableId == -1 || tableId == c.tableId)) {
                picked.add(c);
            }
        }
        return picked;
    }

    static void loadCatalog(String tablespaceSchema, String tablespaceName, int tablespaceId, String tableSchema,
            String tableName, int tableId, int start, int end, List list) throws Exception {
        String alias = CLIConnectionNative.current().alias;
        Map byTable = new LinkedHashMap();
        List picked = changes(tablespaceName, tablespaceId, tableSchema, tableName, tableId, start, end);
        for (int i = 0; i < picked.size(); i++) {
            RowLog.Change c = (RowLog.Change) picked.get(i);
            String key = c.tablespace + "\t" + c.owner + "\t" + c.table;
            List changes = (List) byTable.get(key);
            if (changes == null) {
                byTable.put(key, changes = new ArrayList());
            }
            changes.add(c);
        }
        Constructor make = MiniLog.class.getDeclaredConstructor(new Class[] { String.class, String.class, String.class,
                String.class, String.class, Integer.TYPE, Integer.TYPE, String.class, Integer.TYPE, String.class,
                Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE });
        make.setAccessible(true);
        List tables = new ArrayList(byTable.values());
        for (int t = 0; t < tables.size(); t++) {
            List changes = (List) tables.get(t);
            RowLog.Change first = (RowLog.Change) changes.get(0);
            RowLog.Change last = (RowLog.Change) changes.get(changes.size() - 1);
            int[] counts = new int[3];
            for (int i = 0; i < changes.size(); i++) {
                counts["IUD".indexOf(((RowLog.Change) changes.get(i)).action.charAt(0))]++;
            }
            Integer from = new Integer((int) (first.time / 1000));
            Integer to = new Integer((int) (last.time / 1000));
            list.add(make.newInstance(new Object[] { alias, first.group, first.tablespace, first.owner, first.table,
                    new Integer(first.tablespaceId), new Integer(first.tableId), first.urid, from, last.urid, to,
                    from, to, new Integer(LogAnalyzerNative.transactions(changes).size()), new Integer(counts[0]),
                    new Integer(counts[1]), new Integer(counts[2]) }));
        }
    }

    static int getOperationCount(String tablespaceSchema, String tablespaceName, int tablespaceId, String tableSchema,
            String tableName, int tableId, int start, int end) throws Exception {
        return changes(tablespaceName, tablespaceId, tableSchema, tableName, tableId, start, end).size();
    }

    static void generateSQL(String tablespaceSchema, String tablespaceName, String tableSchema, String tableName,
            int start, int end, String sqlFile, boolean undo, int commitScope) throws Exception {
        List changes = changes(tablespaceName, -1, tableSchema, tableName, -1, start, end);
        if (sqlFile != null) {
            LogAnalyzerNative.writeSql(new File(sqlFile), changes, undo, false, commitScope);
        }
    }
}
