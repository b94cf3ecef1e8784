/*
 * Stand-in for a DB2 database's log of row changes, which can't be had here:
 * the plain text file rowlog in the database's folder. The stand-in JDBC
 * driver appends each committed insert, update and delete to it; the log
 * analysis, the mini-log catalog and the log catalog queries read it. A change
 * is one line of tab-separated fields
 *
 *   log file (LOGHEAD of db.cfg when it was written), LSN, URID (12 hex digits),
 *   time (yyyy-MM-dd-HH.mm.ss.SSS), user, partition group, table space,
 *   table space id, owner, table, table id, action (INSERT, UPDATE, DELETE)
 *
 * followed by four lines each starting with a tab: COLUMNS, TYPES, BEFORE and
 * AFTER with one field a column (values: \N for null; \\, \t, \n escaped).
 * The rows are caught by an H2 trigger (RowLog$Trigger, one a table, made by
 * Catalog.sync) while a statement sent through the driver runs, and written at
 * its commit; a rollback drops them.
 */
package db2stub;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Rows changed by the trigger go to the list that the running thread set with catchRows. commit
 * numbers them with LSNs that follow the highest one in the file, gives all of one call a single
 * new URID, and appends them under a class-wide lock. It keeps each file's length and last
 * numbers, so it reads the file again only when the length has changed. read parses the file back
 * into Change objects and drops the before values of inserts and the after values of deletes.
 */
public final class RowLog {

    public static final String FILE = "rowlog";
    static final String TIME_FORMAT = "yyyy-MM-dd-HH.mm.ss.SSS";
    private static final String TRIGGER = "db2stub.RowLog$Trigger";
    private static final ThreadLocal PENDING = new ThreadLocal();
    /** Per log file: its length, last LSN and last URID when last written. */
    private static final Map LAST = new HashMap();

    /** One logged change. */
    public static final class Change {
        public String logFile, lsn, urid, user, group, tablespace, owner, table, action;
        public long time;
        public int tablespaceId, tableId;
        public String[] columns, types, before, after;

        public boolean numeric(int i) {
            return types[i].matches("(?i).*(INT|DEC|NUMERIC|REAL|DOUBLE|FLOAT|BOOLEAN).*");
        }

        public String literal(String[] values, int i) {
            if (values[i] == null) {
                return "NULL";
            }
            return numeric(i) ? values[i] : "'" + values[i].replaceAll("'", "''") + "'";
        }
    }

    private RowLog() {
    }

    /** Rows changed on this thread go to the list until end; null stops catching them. */
    public static void catchRows(List pending) {
        PENDING.set(pending);
    }

    /** Gives each base table of the database the trigger that catches its changed rows. */
    static void install(Connection con) throws SQLException {
        Statement stmt = con.createStatement();
        try {
            ResultSet rs = stmt.executeQuery("SELECT T.TABLE_SCHEMA, T.TABLE_NAME FROM INFORMATION_SCHEMA.TABLES T"
                    + " WHERE T.TABLE_TYPE = 'BASE TABLE' AND T.TABLE_SCHEMA NOT IN ('INFORMATION_SCHEMA', 'DB2STUB')"
                    + " AND NOT EXISTS (SELECT 1 FROM INFORMATION_SCHEMA.TRIGGERS G WHERE G.JAVA_CLASS = '" + TRIGGER
                    + "' AND G.EVENT_OBJECT_SCHEMA = T.TABLE_SCHEMA AND G.EVENT_OBJECT_TABLE = T.TABLE_NAME)");
            List tables = new ArrayList();
            while (rs.next()) {
                tables.add(new String[] { rs.getString(1), rs.getString(2) });
            }
            rs.close();
            for (int i = 0; i < tables.size(); i++) {
                String[] t = (String[]) tables.get(i);
                String schema = "\"" + t[0].replaceAll("\"", "\"\"") + "\"";
                stmt.execute("CREATE TRIGGER " + schema + ".\"" + ("ROWLOG$" + t[1]).replaceAll("\"", "\"\"")
                        + "\" AFTER INSERT, UPDATE, DELETE ON " + schema + ".\"" + t[1].replaceAll("\"", "\"\"")
                        + "\" FOR EACH ROW CALL '" + TRIGGER + "'");
            }
        } finally {
            stmt.close();
        }
    }

    /** The H2 trigger: a change of a row, kept while a statement sent through the driver runs. */
    public static final class Trigger implements org.h2.api.Trigger {
        private final Change table = new Change();

        public void init(Connection con, String schema, String name, String tableName, boolean before, int type)
                throws SQLException {
            table.owner = schema;
            table.table = tableName;
            List columns = new ArrayList();
            List types = new ArrayList();
            ResultSet rs = con.getMetaData().getColumns(null, schema, tableName, null);
            while (rs.next()) {
                columns.add(rs.getString("COLUMN_NAME"));
                types.add(rs.getString("TYPE_NAME"));
            }
            rs.close();
            table.columns = (String[]) columns.toArray(new String[columns.size()]);
            table.types = (String[]) types.toArray(new String[types.size()]);
            PreparedStatement ps = con.prepareStatement("SELECT T.TBSPACE, T.TBSPACEID, T.TABLEID, S.NGNAME"
                    + " FROM SYSCAT.TABLES T LEFT JOIN SYSCAT.TABLESPACES S ON S.TBSPACE = T.TBSPACE"
                    + " WHERE T.TABSCHEMA = ? AND T.TABNAME = ?");
            ps.setString(1, schema);
            ps.setString(2, tableName);
            rs = ps.executeQuery();
            if (rs.next()) {
                table.tablespace = rs.getString(1);
                table.tablespaceId = rs.getInt(2);
                table.tableId = rs.getInt(3);
                table.group = rs.getString(4);
            }
            ps.close();
        }

        public void fire(Connection con, Object[] oldRow, Object[] newRow) {
            List pending = (List) PENDING.get();
            if (pending == null) {
                return;
            }
            Change c = new Change();
            c.owner = table.owner;
            c.table = table.table;
            c.tablespace = table.tablespace;
            c.tablespaceId = table.tablespaceId;
            c.tableId = table.tableId;
            c.group = table.group;
            c.columns = table.columns;
            c.types = table.types;
            c.action = oldRow == null ? "INSERT" : newRow == null ? "DELETE" : "UPDATE";
            c.before = strings(oldRow);
            c.after = strings(newRow);
            c.time = System.currentTimeMillis();
            pending.add(c);
        }

        public void close() {
        }

        public void remove() {
        }
    }

    private static String[] strings(Object[] row) {
        if (row == null) {
            return null;
        }
        String[] values = new String[row.length];
        for (int i = 0; i < row.length; i++) {
            values[i] = row[i] == null ? null : row[i].toString();
        }
        return values;
    }

    /** Appends the committed changes of one transaction, by this user, to the database's log. */
    public static void commit(String alias, String user, List pending) throws SQLException {
        if (pending.isEmpty()) {
            return;
        }
        synchronized (RowLog.class) {
            File file = file(alias);
            long[] last = (long[]) LAST.get(file.getAbsolutePath());
            if (last == null || last[0] != file.length()) {
                List all = read(alias);
                last = new long[3];
                for (int i = 0; i < all.size(); i++) {
                    Change c = (Change) all.get(i);
                    last[1] = Math.max(last[1], Long.parseLong(c.lsn, 16));
                    last[2] = Math.max(last[2], Long.parseLong(c.urid, 16));
                }
            }
            long lsn = last[1];
            long urid = ++last[2];
            String logFile = Config.database(alias).getProperty("LOGHEAD", "S0000000.LOG");
            SimpleDateFormat format = new SimpleDateFormat(TIME_FORMAT);
            StringBuffer text = new StringBuffer();
            for (int i = 0; i < pending.size(); i++) {
                Change c = (Change) pending.get(i);
                text.append(logFile).append('\t').append(hex(++lsn)).append('\t').append(hex(urid))
                        .append('\t').append(format.format(new Date(c.time))).append('\t').append(user)
                        .append('\t').append(c.group).append('\t').append(c.tablespace).append('\t')
                        .append(c.tablespaceId).append('\t').append(c.owner).append('\t').append(c.table)
                        .append('\t').append(c.tableId).append('\t').append(c.action).append('\n');
                line(text, "COLUMNS", c.columns);
                line(text, "TYPES", c.types);
                line(text, "BEFORE", c.before);
                line(text, "AFTER", c.after);
            }
            try {
                Writer out = new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8");
                try {
                    out.write(text.toString());
                } finally {
                    out.close();
                }
                last[0] = file.length();
                last[1] = lsn;
                LAST.put(file.getAbsolutePath(), last);
            } catch (IOException e) {
                throw new SQLException(e.toString(), "58031", -1);
            }
        }
        pending.clear();
    }

    private static void line(StringBuffer text, String name, String[] values) {
        text.append('\t').append(name);
        for (int i = 0; values != null && i < values.length; i++) {
            text.append('\t').append(values[i] == null ? "\\N" : values[i].replaceAll("\\\\", "\\\\\\\\")
                    .replaceAll("\t", "\\\\t").replaceAll("\n", "\\\\n"));
        }
        text.append('\n');
    }

    static String hex(long n) {
        String digits = Long.toHexString(n).toUpperCase();
        return "000000000000".substring(digits.length()) + digits;
    }

    static File file(String alias) throws SQLException {
        return new File(Instance.existingDatabaseDir(alias), FILE);
    }

    /** The changes of the database's log, oldest first. */
    public static List read(String alias) throws SQLException {
        List changes = new ArrayList();
        File file = file(alias);
        if (!file.exists()) {
            return changes;
        }
        SimpleDateFormat format = new SimpleDateFormat(TIME_FORMAT);
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
            try {
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    if (line.length() == 0 || line.startsWith("#")) {
                        continue;
                    }
                    String[] f = line.split("\t", -1);
                    Change c = new Change();
                    c.logFile = f[0];
                    c.lsn = f[1];
                    c.urid = f[2];
                    c.time = format.parse(f[3]).getTime();
                    c.user = f[4];
                    c.group = f[5];
                    c.tablespace = f[6];
                    c.tablespaceId = Integer.parseInt(f[7]);
                    c.owner = f[8];
                    c.table = f[9];
                    c.tableId = Integer.parseInt(f[10]);
                    c.action = f[11];
                    c.columns = values(in.readLine());
                    c.types = values(in.readLine());
                    c.before = values(in.readLine());
                    c.after = values(in.readLine());
                    if (c.action.equals("INSERT")) {
                        c.before = null;
                    } else if (c.action.equals("DELETE")) {
                        c.after = null;
                    }
                    changes.add(c);
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new SQLException(e.toString(), "58031", -1);
        } catch (ParseException e) {
            throw new SQLException(e.toString(), "58031", -1);
        }
        return changes;
    }

    private static String[] values(String line) {
        String[] f = line.split("\t", -1);
        String[] values = new String[f.length - 2];
        for (int i = 0; i < values.length; i++) {
            String v = f[i + 2];
            if (v.equals("\\N")) {
                continue;
            }
            StringBuffer b = new StringBuffer();
            for (int k = 0; k < v.length(); k++) {
                char ch = v.charAt(k);
                if (ch == '\\' && k + 1 < v.length()) {
                    ch = v.charAt(++k);
                    ch = ch == 't' ? '\t' : ch == 'n' ? '\n' : ch;
                }
                b.append(ch);
            }
            values[i] = b.toString();
        }
        return values;
    }
}
