/*
 * Stand-in for the native side of com.bramemex.db2.Rollforward (DB2's
 * rollforward API), working on the database of the current context: a
 * rollforward to the end of the logs or to a time replays the changes of the
 * database's log of row changes (RowLog) that came after the restored image,
 * up to the stop time (for a table space rollforward, those of its tables),
 * ends the rollforward pending state a restore left (db.cfg: ROLLFWD_PENDING
 * for the database, ROLLFWD_TABLESPACES for table spaces) and writes its entry
 * in the history file.
 */
package db2stub;

import com.bramemex.db2.Rollforward;
import com.bramemex.db2.RollforwardNodeState;
import com.bramemex.util.misc.DateUtil;

import java.lang.reflect.Constructor;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;

/**
 * Reads the rollforward flags of the current database's configuration and checks that the
 * database, or every requested table space, is pending and that the stop time is not before
 * ROLLFWD_MINIMUM. By action, it then does one of three things: it cancels by restoring the
 * pending flags, it marks a start and records the stop time, or it replays the row log up to the
 * stop time, clears the pending flags and appends a history entry. Each call returns the
 * partition's state, rebuilt from the configuration.
 */
public final class RollforwardNative {

    private static final int START = 1;
    private static final int COMPLETE = 2;
    private static final int START_AND_COMPLETE = 3;
    private static final int CANCEL = 8;

    private RollforwardNative() {
    }

    static boolean init() {
        return true;
    }

    static List callRollforward(Rollforward self, int callerAction) throws Exception {
        String alias = CLIConnectionNative.current().alias;
        Properties cfg = Config.database(alias);
        boolean database = !cfg.getProperty("ROLLFWD_PENDING", "0").equals("0");
        List waiting = BackupNative.split(cfg.getProperty("ROLLFWD_TABLESPACES", ""));
        List spaces = self.getTablespaces().isEmpty() ? waiting : self.getTablespaces();
        boolean started = cfg.getProperty("ROLLFWD_STARTED", "0").equals("1");
        if (callerAction == START || callerAction == COMPLETE || callerAction == START_AND_COMPLETE
                || callerAction == CANCEL) {
            if (!database && (waiting.isEmpty() || !waiting.containsAll(spaces))) {
                throw new SQLException("SQL4970N Roll-forward recovery on database \"" + alias
                        + "\" cannot reach the specified stop point, because the database is not in roll-forward"
                        + " pending state.", "57019", -4970);
            }
            Date stop = self.getStopTimestamp() == null ? new Date() : self.getStopTimestamp();
            String minimum = cfg.getProperty("ROLLFWD_MINIMUM", "");
            if (callerAction != CANCEL && minimum.length() > 0 && BackupNative.timestamp(stop).compareTo(minimum) < 0) {
                throw new SQLException("SQL1275N The stoptime passed to roll-forward must be greater than or equal"
                        + " to \"" + minimum + "\", because database \"" + alias + "\" on node(s) \"0\" contains"
                        + " information later than the specified time.", "57019", -1275);
            }
            if (callerAction == CANCEL) {
                Config.setDatabase(alias, database ? "RESTORE_PENDING" : "ROLLFWD_TABLESPACES", database ? "1" : "");
                Config.setDatabase(alias, "ROLLFWD_PENDING", "0");
            } else if (callerAction == START) {
                Config.setDatabase(alias, "ROLLFWD_STARTED", "1");
                Config.setDatabase(alias, "ROLLFWD_STOP", BackupNative.timestamp(stop));
            } else {
                if (started && callerAction == COMPLETE && self.getStopTimestamp() == null) {
                    stop = DateUtil.parseTimestamp(cfg.getProperty("ROLLFWD_STOP"), DateUtil.FOURTEEN_DIGIT);
                }
                Config.setDatabase(alias, "ROLLFWD_STARTED", "0");
                replay(alias, Long.parseLong(cfg.getProperty("ROLLFWD_FROM_LSN", "0"), 16), stop.getTime(),
                        database ? null : spaces);
                if (database) {
                    Config.setDatabase(alias, "ROLLFWD_PENDING", "0");
                } else {
                    waiting.removeAll(spaces);
                    Config.setDatabase(alias, "ROLLFWD_TABLESPACES", BackupNative.join(waiting));
                }
                Map entry = new HashMap();
                entry.put("OPERATION", "F");
                entry.put("OPTYPE", self.getStopTimestamp() == null ? "E" : "P");
                entry.put("OBJECT", database ? "D" : "P");
                entry.put("START", BackupNative.timestamp(new Date()) + "001");
                entry.put("END", BackupNative.timestamp(stop));
                entry.put("FIRST_LOG", cfg.getProperty("LOGHEAD", "S0000000.LOG"));
                entry.put("LAST_LOG", cfg.getProperty("LOGHEAD", "S0000000.LOG"));
                if (!database) {
                    entry.put("TABLESPACES", spaces);
                }
                entry.put("STATUS", "A");
                History.append(alias, entry);
            }
            cfg = Config.database(alias);
        }
        return states(cfg);
    }

    /**
     * Applies the logged changes after this LSN up to the stop time, of the tables of the table
     * spaces when given, as the rows they changed.
     */
    private static void replay(String alias, long fromLsn, long stop, List spaces) throws SQLException {
        List changes = RowLog.read(alias);
        Connection con = Catalog.connect(alias);
        try {
            for (Iterator it = changes.iterator(); it.hasNext();) {
                RowLog.Change c = (RowLog.Change) it.next();
                // Each change is applied again as an SQL statement that finds its row by the
                // logged before values, unlike DB2 rollforward, which redoes its own log records.
                if (Long.parseLong(c.lsn, 16) <= fromLsn || c.time > stop
                        || spaces != null && !spaces.contains(c.tablespace)) {
                    continue;
                }
                String table = "\"" + c.owner + "\".\"" + c.table + "\"";
                StringBuffer set = new StringBuffer();
                StringBuffer where = new StringBuffer();
                StringBuffer marks = new StringBuffer();
                List values = new ArrayList();
                for (int i = 0; i < c.columns.length; i++) {
                    String column = "\"" + c.columns[i] + "\"";
                    set.append(i == 0 ? "" : ", ").append(column).append(" = ?");
                    marks.append(i == 0 ? "?" : ", ?");
                    where.append(i == 0 ? "" : " AND ").append(column).append(c.before == null || c.before[i] == null
                            ? " IS NULL" : " = ?");
                }
                String sql;
                if (c.action.equals("INSERT")) {
                    sql = "INSERT INTO " + table + " OVERRIDING SYSTEM VALUE VALUES (" + marks + ")";
                    values.addAll(Arrays.asList(c.after));
                } else {
                    sql = (c.action.equals("DELETE") ? "DELETE FROM " + table : "UPDATE " + table + " SET " + set)
                            + " WHERE " + where;
                    if (!c.action.equals("DELETE")) {
                        values.addAll(Arrays.asList(c.after));
                    }
                    for (int i = 0; i < c.before.length; i++) {
                        if (c.before[i] != null) {
                            values.add(c.before[i]);
                        }
                    }
                }
                PreparedStatement apply = con.prepareStatement(sql);
                for (int i = 0; i < values.size(); i++) {
                    apply.setString(i + 1, (String) values.get(i));
                }
                apply.executeUpdate();
                apply.close();
            }
        } finally {
            con.close();
        }
    }

    /** The rollforward state of the database's partition, as the database's configuration holds it now. */
    private static List states(Properties cfg) throws Exception {
        boolean database = !cfg.getProperty("ROLLFWD_PENDING", "0").equals("0");
        boolean spaces = cfg.getProperty("ROLLFWD_TABLESPACES", "").length() > 0;
        boolean started = cfg.getProperty("ROLLFWD_STARTED", "0").equals("1");
        int state = database ? (started ? RollforwardNodeState.DATABASE_IN_PROGRESS : RollforwardNodeState.DATABASE_PENDING)
                : spaces ? (started ? RollforwardNodeState.TABLESPACE_IN_PROGRESS : RollforwardNodeState.TABLESPACE_PENDING)
                : RollforwardNodeState.NOT_PENDING;
        String stop = cfg.getProperty("ROLLFWD_STOP", cfg.getProperty("ROLLFWD_MINIMUM", ""));
        Constructor make = RollforwardNodeState.class.getDeclaredConstructor(new Class[] { Integer.TYPE,
                Integer.TYPE, String.class, String.class, String.class, String.class });
        make.setAccessible(true);
        List result = new ArrayList();
        result.add(make.newInstance(new Object[] { new Integer(Nodes.catalogPartition()), new Integer(state),
                cfg.getProperty("LOGHEAD", "S0000000.LOG"), null, null, stop.length() == 0 ? null
                : DateUtil.formatTimestamp(DateUtil.parseTimestamp(stop, DateUtil.FOURTEEN_DIGIT),
                        DateUtil.ROLLFORWARD, TimeZone.getTimeZone("UTC")) }));
        return result;
    }
}
