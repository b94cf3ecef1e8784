/*
 * Stand-in for the native side of com.bramemex.db2.Backup (DB2's backup API),
 * working on the stand-in instance: a backup to local directories writes an
 * image (see Image) under each target and its entry in the database's history
 * file (see History). Other media can't be had here and are refused.
 */
package db2stub;

import com.bramemex.db2.Backup;

import java.io.File;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public final class BackupNative {

    private static final int TERMINATE = 2;
    private static final int DEVICE_TERMINATE = 9;
    private static final byte LOCAL = 76;

    private static String last;

    private BackupNative() {
    }

    static void callBackup(Backup self, String database, String user, String password, int numBuffers, int bufferSize,
            int parallelism, boolean online, int type, List tablespaces, byte mediaType, int mediaSessions,
            List mediaTargets, byte[] vendorOptions, int callerAction) throws Exception {
        if (callerAction == TERMINATE || callerAction == DEVICE_TERMINATE) {
            return;
        }
        // The number of buffers, parallelism, user, password and vendor options are ignored here;
        // only the buffer size reaches the image header.
        File dir = Instance.existingDatabaseDir(database);
        String alias = dir.getName();
        Properties cfg = Config.database(alias);
        if (!cfg.getProperty("ROLLFWD_PENDING", "0").equals("0") || !cfg.getProperty("RESTORE_PENDING", "0").equals("0")) {
            throw new SQLException("SQL1117N A connection to or activation of database \"" + alias
                    + "\" cannot be made because of ROLL-FORWARD PENDING.", "57019", -1117);
        }
        if ((online || !tablespaces.isEmpty()) && !recoverable(cfg)) {
            throw new SQLException("SQL2413N Online backup is not allowed because the database is not recoverable"
                    + " or a backup pending condition is in effect.", "55039", -2413);
        }
        if ((type & 0xF0) != 0 && Config.intValue(cfg.getProperty("TRACKMOD", "0")) == 0
                && !cfg.getProperty("TRACKMOD", "").equalsIgnoreCase("ON")) {
            throw new SQLException("SQL2426N The database has not been configured to allow the incremental backup"
                    + " operation. Reason code = \"1\".", "57019", -2426);
        }
        if (mediaType != LOCAL) {
            throw new SQLException("SQL2071N An error occurred while accessing the shared library \""
                    + (mediaTargets.isEmpty() ? "" : mediaTargets.get(0)) + "\". Reason code: \"1\".", "58031", -2071);
        }
        List targets = new ArrayList(mediaTargets);
        if (targets.isEmpty()) {
            targets.add(System.getProperty("user.dir"));
        }
        for (Iterator it = targets.iterator(); it.hasNext();) {
            if (!new File((String) it.next()).isDirectory()) {
                throw new SQLException("SQL2036N The path for the file or device \"" + targets + "\" is not valid.",
                        "58031", -2036);
            }
        }
        List spaces = tablespaces.isEmpty() ? null : new ArrayList(tablespaces);
        List known = TablespaceNative.names(alias);
        if (spaces != null && !known.containsAll(spaces)) {
            throw new SQLException("SQL2048N An error occurred while accessing object \"" + spaces
                    + "\". Reason code: \"1\".", "58031", -2048);
        }
        String start = timestamp();
        String firstLog = cfg.getProperty("LOGHEAD", "S0000000.LOG");
        Properties header = new Properties();
        header.setProperty("INSTANCE", Instance.name());
        header.setProperty("DATABASE", alias);
        // Every image is marked as taken on the catalog partition, whichever partition the caller
        // works on, where a real backup records the partition it ran on.
        header.setProperty("PARTITION", String.valueOf(Nodes.catalogPartition()));
        header.setProperty("CATALOG_PARTITION", String.valueOf(Nodes.catalogPartition()));
        header.setProperty("START", start);
        header.setProperty("MODE", online ? "1" : "0");
        header.setProperty("GRANULARITY", String.valueOf(type & 0xF0));
        header.setProperty("TYPE", String.valueOf(type & 0xF));
        header.setProperty("TABLESPACES", join(spaces == null ? known : spaces));
        header.setProperty("BUFFER_SIZE", String.valueOf(bufferSize * 4096L));
        header.setProperty("MEDIA_SESSIONS", String.valueOf(targets.size()));
        header.setProperty("LOG_PATH", cfg.getProperty("LOGPATH", ""));
        header.setProperty("FIRST_LOG", firstLog);
        // the last change the image holds: a rollforward replays the log from the next
        List changes = RowLog.read(alias);
        header.setProperty("LAST_LSN", changes.isEmpty() ? "0" : ((RowLog.Change) changes.get(changes.size() - 1)).lsn);
        header.setProperty("END", timestamp(new Date()));
        List locations = new ArrayList();
        for (Iterator it = targets.iterator(); it.hasNext();) {
            File image = Image.folder(new File((String) it.next()), alias, spaces != null, Nodes.catalogPartition(),
                    Nodes.catalogPartition(), start);
            Image.write(alias, image, spaces, header);
            locations.add(image.getAbsolutePath());
        }
        // the backup closes the active log file: the next changes go to the next one
        int head = Integer.parseInt(firstLog.substring(1, 8));
        Config.setDatabase(alias, "LOGHEAD", "S" + new java.text.DecimalFormat("0000000").format(head + 1) + ".LOG");
        Map entry = new HashMap();
        entry.put("OPERATION", "B");
        entry.put("OPTYPE", ((type & 0xF0) == 0x30 ? (online ? "E" : "D") : (type & 0xF0) == 0x10 ? (online ? "O" : "I")
                : (online ? "N" : "F")));
        entry.put("OBJECT", spaces == null ? "D" : "P");
        entry.put("START", start + "001");
        entry.put("END", header.getProperty("END"));
        entry.put("FIRST_LOG", firstLog);
        // FIRST_LOG and LAST_LOG are always the same file here, while an online DB2 backup can
        // span several log files.
        entry.put("LAST_LOG", firstLog);
        entry.put("TABLESPACES", spaces == null ? known : spaces);
        entry.put("DEVICE", "D");
        entry.put("LOCATION", locations);
        entry.put("STATUS", "A");
        History.append(alias, entry);
    }

    /** Whether the database keeps its logs for rollforward (log retain, user exit or an archive method). */
    static boolean recoverable(Properties cfg) {
        return Config.intValue(cfg.getProperty("LOGRETAIN", "0")) != 0
                || cfg.getProperty("LOGRETAIN", "").equalsIgnoreCase("RECOVERY")
                || Config.intValue(cfg.getProperty("USEREXIT", "0")) != 0
                || !cfg.getProperty("LOGARCHMETH1", "OFF").equalsIgnoreCase("OFF");
    }

    /** A new start time; two backups of one second would share it, so the second waits for the next. */
    static synchronized String timestamp() throws InterruptedException {
        String now = timestamp(new Date());
        while (now.equals(last)) {
            Thread.sleep(50);
            now = timestamp(new Date());
        }
        last = now;
        return now;
    }

    static String timestamp(Date date) {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(date);
    }

    /** The names of a comma-separated list. */
    static List split(String names) {
        List result = new ArrayList();
        String[] parts = names == null ? new String[0] : names.split(",");
        for (int i = 0; i < parts.length; i++) {
            if (parts[i].trim().length() > 0) {
                result.add(parts[i].trim());
            }
        }
        return result;
    }

    static String join(List names) {
        StringBuffer text = new StringBuffer();
        for (Iterator it = names.iterator(); it.hasNext();) {
            text.append(text.length() == 0 ? "" : ",").append(it.next());
        }
        return text.toString();
    }
}
