/*
 * Stand-in for the native side of com.bramemex.db2.HistoryFile (the DB2
 * administrative API's history file scan), working on the stand-in instance:
 * it reads the history file of the database of the calling thread's context
 * (see History for the file) and hands each selected entry to HistoryFile's
 * callbacks, as the native library did.
 */
package db2stub;

import com.bramemex.db2.HistoryFile;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class HistoryFileNative {

    /** The operations of each list type, DB2HISTORY_LIST_HISTORY (0, all) to DB2HISTORY_LIST_CRT_TABLESPACE (9). */
    private static final String[] LIST_OPERATIONS = { null, "BR", "F", "S", "G", "T", "D", "L", "N", "A" };

    private HistoryFileNative() {
    }

    static boolean init() {
        return true;
    }

    /**
     * Calls HistoryFile.addBackupImage (and addBackupLocation for each further
     * location) for the backup list of backups, HistoryFile.processEntry for the
     * rest; entries in start time order.
     */
    static void loadEntries(short listType, byte operation, String fromTimestamp, String objectPrefix, List result)
            throws Exception {
        if (listType < 0 || listType >= LIST_OPERATIONS.length) {
            throw new SQLException("SQL2032N The \"list type\" parameter is not valid.", "22023", -2032);
        }
        String alias = CLIConnectionNative.current().alias;
        List entries = History.read(History.file(alias));
        List selected = new ArrayList();
        for (Iterator it = entries.iterator(); it.hasNext();) {
            Map entry = (Map) it.next();
            char op = History.value(entry, "OPERATION").charAt(0);
            if ((LIST_OPERATIONS[listType] == null || LIST_OPERATIONS[listType].indexOf(op) >= 0)
                    && (operation == 0 || operation == op)
                    && (fromTimestamp == null || fromTimestamp.length() == 0
                        || History.value(entry, "START").substring(0, 14).compareTo(fromTimestamp) >= 0)
                    && concerns(entry, objectPrefix)) {
                selected.add(entry);
            }
        }
        Collections.sort(selected, new Comparator() {
            public int compare(Object a, Object b) {
                return History.value((Map) a, "START").compareTo(History.value((Map) b, "START"));
            }
        });
        boolean images = listType == HistoryFile.DB2HISTORY_LIST_BACKUP && operation == HistoryFile.DB2HISTORY_OP_BACKUP;
        for (Iterator it = selected.iterator(); it.hasNext();) {
            Map entry = (Map) it.next();
            if (images) {
                addBackupImage(alias, entry, result);
            } else {
                processEntry(alias, entry, result);
            }
        }
    }

    /** Whether the entry concerns a table space or table (QUALIFIER.NAME) whose name starts with the prefix. */
    private static boolean concerns(Map entry, String prefix) {
        if (prefix == null || prefix.length() == 0) {
            return true;
        }
        String table = History.value(entry, "TABLE");
        if (table != null && table.startsWith(prefix)) {
            return true;
        }
        for (Iterator it = History.values(entry, "TABLESPACES").iterator(); it.hasNext();) {
            if (((String) it.next()).startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    private static void addBackupImage(String alias, Map entry, List result) throws Exception {
        String start = History.value(entry, "START");
        List locations = History.values(entry, "LOCATION");
        int before = result.size();
        // the callback's arguments, as BackupImage reads them: instance, database,
        // catalog partition, partition, start, end, first log, last log, location,
        // table spaces, granularity, status, media type, mode, comment
        call("addBackupImage", new Object[] { result, CLIConnectionNative.getDefaultInstance(), alias,
                Short.valueOf(Nodes.catalogPartition()), Short.valueOf(partition(entry)), start, end(entry),
                History.value(entry, "FIRST_LOG"), History.value(entry, "LAST_LOG"),
                locations.isEmpty() ? null : locations.get(0), History.values(entry, "TABLESPACES"),
                letter(entry, "OBJECT"), letter(entry, "STATUS"), letter(entry, "DEVICE"), letter(entry, "OPTYPE"),
                History.value(entry, "COMMENT") });
        // an image HistoryFile rejected (and logged) takes no further locations
        if (result.size() > before) {
            for (int i = 1; i < locations.size(); i++) {
                call("addBackupLocation", new Object[] { result, start, locations.get(i) });
            }
        }
    }

    private static void processEntry(String alias, Map entry, List result) throws Exception {
        // a history record's table fields are blank, not absent, for entries about no table
        String table = History.value(entry, "TABLE");
        String qualifier = "";
        String name = "";
        if (table != null) {
            int dot = table.indexOf('.');
            qualifier = dot < 0 ? "" : table.substring(0, dot);
            name = table.substring(dot + 1);
        }
        List locations = History.values(entry, "LOCATION");
        // the callback's arguments, as HistoryFileEntry reads them: database, start
        // (with its sequence), end, first log, last log, id, table qualifier, table
        // name, location, comment, last LSN, error, table spaces, operation, object,
        // operation type, status, device type
        call("processEntry", new Object[] { result, alias, History.value(entry, "START"), end(entry),
                History.value(entry, "FIRST_LOG"), History.value(entry, "LAST_LOG"), History.value(entry, "EID"),
                qualifier, name, locations.isEmpty() ? null : locations.get(0), History.value(entry, "COMMENT"),
                History.value(entry, "LAST_LSN"), error(entry), History.values(entry, "TABLESPACES"),
                letter(entry, "OPERATION"), letter(entry, "OBJECT"), letter(entry, "OPTYPE"),
                letter(entry, "STATUS"), letter(entry, "DEVICE") });
    }

    /** The end time; the start time (without its sequence) when the entry has none. */
    private static String end(Map entry) {
        String end = History.value(entry, "END");
        return end == null || end.length() == 0 ? History.value(entry, "START").substring(0, 14) : end;
    }

    private static short partition(Map entry) {
        String partition = History.value(entry, "PARTITION");
        return partition == null ? Nodes.catalogPartition() : Short.parseShort(partition);
    }

    /** A one-letter field as its byte; blank when absent. */
    private static Byte letter(Map entry, String name) {
        String value = History.value(entry, name);
        return Byte.valueOf((byte) (value == null || value.length() == 0 ? ' ' : value.charAt(0)));
    }

    /** The SQL error an entry ended with; null for SQLCODE 0 or none. */
    private static SQLException error(Map entry) {
        String code = History.value(entry, "SQLCODE");
        if (code == null || Integer.parseInt(code) == 0) {
            return null;
        }
        int sqlcode = Integer.parseInt(code);
        return new SQLException("SQL" + Math.abs(sqlcode) + (sqlcode < 0 ? "N" : "W"),
                History.value(entry, "SQLSTATE"), sqlcode);
    }

    /** Calls HistoryFile's private static callback of this name; its own exception reaches the caller. */
    private static void call(String name, Object[] args) throws Exception {
        Method method = null;
        Method[] methods = HistoryFile.class.getDeclaredMethods();
        for (int i = 0; i < methods.length; i++) {
            if (methods[i].getName().equals(name)) {
                method = methods[i];
            }
        }
        method.setAccessible(true);
        try {
            method.invoke(null, args);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof Exception) {
                throw (Exception) cause;
            }
            throw (Error) cause;
        }
    }
}
