/*
 * Stand-in for the native side of com.bramemex.db2.ReApi, working on the
 * stand-in instance. The log catalog is the database's log of row changes
 * (RowLog): the log files it names, the tables each holds changes of, and
 * the times of its transactions.
 */
package db2stub;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ReApiNative {

    private ReApiNative() {
    }

    /** The first and last log files of the log and the time of its last change (yyyyMMddHHmmss); "" when none. */
    static String[] getLogCatalogInfo(String storagePath, String database, int partitionId) throws SQLException {
        String[] info = { "", "", "" };
        List changes = RowLog.read(database);
        if (!changes.isEmpty()) {
            RowLog.Change last = (RowLog.Change) changes.get(changes.size() - 1);
            info[0] = ((RowLog.Change) changes.get(0)).logFile;
            info[1] = last.logFile;
            info[2] = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(last.time));
        }
        return info;
    }

    /**
     * The log files holding changes of the table space (or of one table of it), each as
     * "file;time of its last change (yyyy-MM-dd-HH.mm.ss);number of changes". The callers pass the time range
     * (yyyy-MM-dd-HH.mm.ss, null for open) in the two strings after the ids.
     */
    static String[] getLogFilesByTablespace(String storagePath, String database, int tablespaceId, String startTime,
            String endTime) throws SQLException {
        return getLogFilesByTable(storagePath, database, tablespaceId, -1, startTime, endTime);
    }

    static String[] getLogFilesByTable(String storagePath, String database, int tablespaceId, int tableId,
            String startTime, String endTime) throws SQLException {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH.mm.ss");
        Map files = new LinkedHashMap();
        List changes = RowLog.read(database);
        for (int i = 0; i < changes.size(); i++) {
            RowLog.Change c = (RowLog.Change) changes.get(i);
            String time = format.format(new Date(c.time));
            if ((tablespaceId == -1 || c.tablespaceId == tablespaceId) && (tableId == -1 || c.tableId == tableId)
                    && (startTime == null || time.compareTo(startTime) >= 0)
                    && (endTime == null || time.compareTo(endTime) <= 0)) {
                String[] range = (String[]) files.get(c.logFile);
                if (range == null) {
                    files.put(c.logFile, range = new String[] { time, "0" });
                }
                range[0] = time;
                range[1] = String.valueOf(Integer.parseInt(range[1]) + 1);
            }
        }
        String[] result = new String[files.size()];
        int i = 0;
        for (Iterator it = files.entrySet().iterator(); it.hasNext(); i++) {
            Map.Entry e = (Map.Entry) it.next();
            String[] range = (String[]) e.getValue();
            result[i] = e.getKey() + ";" + range[0] + ";" + range[1];
        }
        return result;
    }

    /** The time of the transaction's last change as C's ctime gives it (Www Mmm dd hh:mm:ss yyyy); null if unknown. */
    static String getURIDTimestamp(String storagePath, String database, String urid, int partitionId)
            throws SQLException {
        String result = null;
        List changes = RowLog.read(database);
        for (int i = 0; i < changes.size(); i++) {
            RowLog.Change c = (RowLog.Change) changes.get(i);
            if (c.urid.equalsIgnoreCase(urid.trim())) {
                result = new SimpleDateFormat("EEE MMM dd HH:mm:ss yyyy", java.util.Locale.US).format(new Date(c.time));
            }
        }
        return result;
    }
}
