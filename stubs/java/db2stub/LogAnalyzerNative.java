/*
 * Stand-in for the native side of com.bramemex.db2.LogAnalyzer (the log
 * analysis), working on the stand-in instance's log of row changes (RowLog).
 * callLogAnalysis picks the changes its filters let through and writes, in the
 * work path (work.path of the connection's configuration), the record files
 * util.io.Storage reads: csnames for a report (its transactions newest first,
 * the order their undo SQL runs, as the navigator joins the SQL of the ones
 * chosen; per transaction an N record a
 * change: N, partition group, table space, owner, table, U/I/D; then an M
 * record: M, URID, date, time, authid, C complete or P partial, LSN of its
 * first change), csdetail for a detail run (per change seven records: header
 * partition group, table space, owner, table, action, date, time, URID, LSN;
 * column names; column types; table space id and table id; log file; the row
 * before and after, each with its image letter B or A last). A transaction is
 * partial when some of its changes lie outside the time range. It writes the
 * redo or undo SQL, or the CSV load file, to the file given, and reports the
 * log files read, and each detail written, to the UI director's listeners.
 */
package db2stub;

import com.bramemex.db2.CLIConnection;
import com.bramemex.db2.LogAnalyzer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class LogAnalyzerNative {

    private static LogAnalyzer running;
    private static volatile boolean cancelled;

    private LogAnalyzerNative() {
    }

    static void cancel(LogAnalyzer self) {
        if (self == running) {
            cancelled = true;
        }
    }

    static void callLogAnalysis(LogAnalyzer self, String actions, int begin, int end, String authId, String nodegroup,
            String tablespace, String tableowner, String tablename, String urid, boolean excludeCatalog,
            boolean ignoreSysstorage, boolean detail, String columnName, String columnValue, boolean undo, boolean redo,
            boolean csv, int commitScope, String sqlFile, String userLogPaths, String backupPaths, boolean quick,
            int tid, int fid, boolean noBackups, boolean noPages, String logFileSet, String lsn, boolean genDDL)
            throws Exception {
        String alias = CLIConnectionNative.current().alias;
        running = self;
        cancelled = false;
        try {
            List all = RowLog.read(alias);
            String head = Config.database(alias).getProperty("LOGHEAD", "S0000000.LOG");
            List picked = new ArrayList();
            String logFile = null;
            for (int i = 0; i < all.size(); i++) {
                RowLog.Change c = (RowLog.Change) all.get(i);
                if (cancelled) {
                    throw new SQLException("SQL0952N Processing was cancelled due to an interrupt.", "57014", -952);
                }
                if (!c.logFile.equals(logFile)) {
                    logFile = c.logFile;
                    UIDirectorUtilityNative.status(logFile);
                }
                if (inTime(c, begin, end) && actions.indexOf(Character.toLowerCase(c.action.charAt(0))) >= 0
                        && matches(authId, c.user) && matches(nodegroup, c.group) && matches(tablespace, c.tablespace)
                        && matches(tableowner, c.owner) && matchesTable(tablename, c) && matches(urid, c.urid)
                        && matches(lsn, c.lsn) && !(excludeCatalog && "SYSCATSPACE".equals(c.tablespace))
                        && (tid == -1 || tid == c.tablespaceId) && (fid == -1 || fid == c.tableId)
                        && inLogSet(logFileSet, c.logFile, head) && hasValue(c, columnName, columnValue)) {
                    picked.add(c);
                }
            }
            File work = workPath();
            if (detail) {
                writeDetails(new File(work, "csdetail").getPath(), picked);
            } else {
                writeNames(new File(work, "csnames").getPath(), picked, all, begin, end);
            }
            if ((undo || redo) && sqlFile != null) {
                writeSql(new File(sqlFile), picked, undo, csv, commitScope);
            }
        } finally {
            running = null;
        }
    }

    static boolean inTime(RowLog.Change c, int begin, int end) {
        long seconds = c.time / 1000;
        return (begin == 0 || seconds >= begin) && (end == 0 || seconds <= end);
    }

    static boolean matches(String filter, String value) {
        return filter == null || filter.length() == 0 || filter.trim().equalsIgnoreCase(value);
    }

    /** A table given as OWNER.TABLE or as its name alone. */
    static boolean matchesTable(String name, RowLog.Change c) {
        return name == null || name.length() == 0 || name.equalsIgnoreCase(c.table)
                || name.equalsIgnoreCase(c.owner + "." + c.table);
    }

    private static boolean hasValue(RowLog.Change c, String column, String value) {
        if (column == null) {
            return true;
        }
        for (int i = 0; i < c.columns.length; i++) {
            if (c.columns[i].equalsIgnoreCase(column) && (c.before != null && value.equals(c.before[i])
                    || c.after != null && value.equals(c.after[i]))) {
                return true;
            }
        }
        return false;
    }

    /**
     * The log file set of the log file options: null all; A the active log (LOGHEAD); n[A] the
     * last n archived logs [and the active one]; [s]:[e|A] archived logs from s to e [and the
     * active one].
     */
    static boolean inLogSet(String set, String logFile, String head) {
        if (set == null) {
            return true;
        }
        int n = number(logFile);
        int active = number(head);
        boolean withActive = set.endsWith("A") && n == active;
        String range = set.endsWith("A") ? set.substring(0, set.length() - 1) : set;
        int colon = range.indexOf(':');
        if (colon < 0) {
            return withActive || range.length() > 0 && n < active && n >= active - Integer.parseInt(range);
        }
        int from = colon == 0 ? 0 : Integer.parseInt(range.substring(0, colon));
        int to = colon == range.length() - 1 ? active - 1 : Integer.parseInt(range.substring(colon + 1));
        return withActive || n < active && n >= from && n <= to;
    }

    private static int number(String logFile) {
        return Integer.parseInt(logFile.replaceAll("\\D", ""));
    }

    static File workPath() {
        String path = CLIConnection.getCurrent().getConfiguration().getProperty("work.path", "{DATA_DIR}");
        File dir = new File(new File(path).getAbsolutePath());
        dir.mkdirs();
        return dir;
    }

    /** The changes grouped by transaction, in the order their transactions start. */
    static Map transactions(List changes) {
        Map byUrid = new LinkedHashMap();
        for (int i = 0; i < changes.size(); i++) {
            RowLog.Change c = (RowLog.Change) changes.get(i);
            List tx = (List) byUrid.get(c.urid);
            if (tx == null) {
                byUrid.put(c.urid, tx = new ArrayList());
            }
            tx.add(c);
        }
        return byUrid;
    }

    private static void writeNames(String name, List picked, List all, int begin, int end) throws IOException {
        Map whole = transactions(all);
        List records = new ArrayList();
        List txs = new ArrayList(transactions(picked).values());
        Collections.reverse(txs);
        for (int t = 0; t < txs.size(); t++) {
            List tx = (List) txs.get(t);
            for (int i = 0; i < tx.size(); i++) {
                RowLog.Change c = (RowLog.Change) tx.get(i);
                records.add(new String[] { "N", c.group, c.tablespace, c.owner, c.table, c.action.substring(0, 1) });
            }
            RowLog.Change first = (RowLog.Change) tx.get(0);
            List everything = (List) whole.get(first.urid);
            String status = "C";
            for (int i = 0; i < everything.size(); i++) {
                if (!inTime((RowLog.Change) everything.get(i), begin, end)) {
                    status = "P";
                }
            }
            Date time = new Date(((RowLog.Change) everything.get(everything.size() - 1)).time);
            records.add(new String[] { "M", first.urid, new SimpleDateFormat("yyyy-MM-dd").format(time),
                    new SimpleDateFormat("HH:mm:ss").format(time), first.user, status, first.lsn });
        }
        write(name, records);
    }

    private static void writeDetails(String name, List picked) throws IOException {
        List records = new ArrayList();
        for (int i = 0; i < picked.size(); i++) {
            RowLog.Change c = (RowLog.Change) picked.get(i);
            Date time = new Date(c.time);
            records.add(new String[] { c.group, c.tablespace, c.owner, c.table, c.action.substring(0, 1),
                    new SimpleDateFormat("yyyy-MM-dd").format(time), new SimpleDateFormat("HH:mm:ss").format(time),
                    c.urid, c.lsn });
            records.add(c.columns);
            records.add(c.types);
            records.add(new String[] { String.valueOf(c.tablespaceId), String.valueOf(c.tableId) });
            records.add(new String[] { c.logFile });
            records.add(row(c.before, "B"));
            records.add(row(c.after, "A"));
            UIDirectorUtilityNative.status("DB2DetLogReport");
        }
        write(name, records);
    }

    private static String[] row(String[] values, String image) {
        if (values == null) {
            return null;
        }
        String[] row = new String[values.length + 1];
        for (int i = 0; i < values.length; i++) {
            row[i] = values[i] == null ? "NULL" : values[i];
        }
        row[values.length] = image;
        return row;
    }

    /** Record files as util.io.Storage reads them: name.mlg (version 0x201, UTF-8) and name.mlx. */
    static void write(String name, List records) throws IOException {
        String codepage = "UTF-8";
        int header = 24 + codepage.length();
        ByteArrayOutputStream blocks = new ByteArrayOutputStream();
        ByteArrayOutputStream index = new ByteArrayOutputStream();
        DataOutputStream idx = new DataOutputStream(index);
        int now = (int) (System.currentTimeMillis() / 1000);
        for (int r = 0; r < records.size(); r++) {
            String[] record = (String[]) records.get(r);
            ByteArrayOutputStream payload = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(payload);
            out.writeInt(now);
            out.writeInt(record == null ? 0 : record.length);
            for (int s = 0; record != null && s < record.length; s++) {
                byte[] bytes = (record[s] == null ? "" : record[s]).getBytes(codepage);
                out.writeInt(bytes.length);
                out.write(bytes);
            }
            idx.writeInt(header + blocks.size());
            DataOutputStream block = new DataOutputStream(blocks);
            block.writeInt(0);
            block.writeInt(payload.size());
            payload.writeTo(blocks);
        }
        FileOutputStream data = new FileOutputStream(name + ".mlg");
        try {
            DataOutputStream out = new DataOutputStream(data);
            out.writeInt(1);
            out.writeInt(0x201);
            out.writeInt(header);
            out.writeInt(header + blocks.size());
            out.writeInt(records.size());
            out.writeInt(codepage.length() + 1);
            out.write(codepage.getBytes("ASCII"));
            blocks.writeTo(out);
            out.flush();
        } finally {
            data.close();
        }
        FileOutputStream out = new FileOutputStream(name + ".mlx");
        try {
            index.writeTo(out);
        } finally {
            out.close();
        }
    }

    /**
     * The SQL that redoes or undoes the changes: a block a change, its header line
     * "-- REDO|UNDO action "OWNER"."TABLE" LSN:lsn URID urid" and its statement, and a COMMIT
     * after every commitScope transactions and at the end. Undo goes from the latest change back.
     * As CSV: a line a change, owner, table, action, URID and the row's values.
     */
    static void writeSql(File file, List changes, boolean undo, boolean csv, int commitScope) throws IOException {
        List txs = new ArrayList(transactions(changes).values());
        if (undo) {
            Collections.reverse(txs);
        }
        StringBuffer text = new StringBuffer();
        int done = 0;
        for (int t = 0; t < txs.size(); t++) {
            List tx = new ArrayList((List) txs.get(t));
            if (undo) {
                Collections.reverse(tx);
            }
            for (int i = 0; i < tx.size(); i++) {
                RowLog.Change c = (RowLog.Change) tx.get(i);
                String table = "\"" + c.owner + "\".\"" + c.table + "\"";
                if (csv) {
                    String[] values = undo ? (c.before != null ? c.before : c.after) : (c.after != null ? c.after : c.before);
                    text.append('"').append(c.owner).append("\",\"").append(c.table).append("\",\"")
                            .append(c.action.charAt(0)).append("\",\"").append(c.urid).append('"');
                    for (int k = 0; k < values.length; k++) {
                        text.append(',').append(values[k] == null ? "" : c.numeric(k) ? values[k]
                                : '"' + values[k].replaceAll("\"", "\"\"") + '"');
                    }
                    text.append('\n');
                    continue;
                }
                text.append("-- ").append(undo ? "UNDO " : "REDO ").append(c.action).append(' ').append(table)
                        .append(" LSN:").append(c.lsn).append(" URID ").append(c.urid).append('\n');
                String[] old = undo ? c.after : c.before;
                String[] now = undo ? c.before : c.after;
                if (old == null) {
                    text.append("INSERT INTO ").append(table).append(" (");
                    for (int k = 0; k < c.columns.length; k++) {
                        text.append(k > 0 ? ", \"" : "\"").append(c.columns[k]).append('"');
                    }
                    text.append(") VALUES (");
                    for (int k = 0; k < c.columns.length; k++) {
                        text.append(k > 0 ? ", " : "").append(c.literal(now, k));
                    }
                    text.append(");\n");
                } else {
                    if (now == null) {
                        text.append("DELETE FROM ").append(table);
                    } else {
                        text.append("UPDATE ").append(table).append(" SET ");
                        for (int k = 0; k < c.columns.length; k++) {
                            text.append(k > 0 ? ", \"" : "\"").append(c.columns[k]).append("\" = ").append(c.literal(now, k));
                        }
                    }
                    text.append(" WHERE ");
                    for (int k = 0; k < c.columns.length; k++) {
                        text.append(k > 0 ? " AND \"" : "\"").append(c.columns[k])
                                .append(old[k] == null ? "\" IS NULL" : "\" = " + c.literal(old, k));
                    }
                    text.append(";\n");
                }
            }
            if (!csv && (++done % Math.max(1, commitScope) == 0 || t == txs.size() - 1)) {
                text.append("COMMIT;\n");
            }
        }
        Writer out = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
        try {
            out.write(text.toString());
        } finally {
            out.close();
        }
    }
}
