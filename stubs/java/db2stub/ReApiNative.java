/*
 * Stand-in for the native side of com.bramemex.db2.ReApi, working on the
 * stand-in instance. The log catalog is the database's log of row changes
 * (RowLog): the log files it names, the tables each holds changes of, and
 * the times of its transactions.
 * A table's rows are taken from a stand-in backup image (see Image) into the
 * stand-in's export file, a CSV file with the column names in its first line,
 * and put into a table by import and load through SQL. The arguments are those
 * the program's callers pass (DB2TableTranslator, DB2TablespaceTranslator,
 * Import, Load).
 */
package db2stub;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.h2.tools.Csv;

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

    /**
     * Writes the rows each source table of the map ("tbspaceid:tableid-newtbspaceid:newtableid ...")
     * had in the backup image taken at the time (yyyyMMddHHmmss) to <folder>/[tbspaceid].[tableid].ixf.
     */
    static void extractTableData(String sourceTime, String format, String map, String folder, String targetAlias,
            int partition) throws Exception {
        File image = Image.taken(CLIConnectionNative.current().alias, sourceTime);
        new File(folder).mkdirs();
        Connection copy = Image.open(image);
        try {
            String[] pairs = map.trim().split("\\s+");
            for (int i = 0; i < pairs.length; i++) {
                String[] source = pairs[i].substring(0, pairs[i].indexOf('-')).split(":");
                PreparedStatement write = copy.prepareStatement("CALL CSVWRITE(?, ?, 'charset=UTF-8')");
                write.setString(1, new File(folder, "[" + source[0] + "].[" + source[1] + "].ixf").getPath());
                write.setString(2, "SELECT * FROM " + imageTable(image, source));
                write.execute();
                write.close();
            }
        } finally {
            copy.close();
        }
    }

    /**
     * Replaces the rows of each target table of the map with those its source table had in the
     * backup image taken at the time.
     */
    static void restoreTablespaceData(String sourceTime, String map, String targetAlias, int partition)
            throws Exception {
        String alias = targetAlias == null ? CLIConnectionNative.current().alias : targetAlias;
        File image = Image.taken(CLIConnectionNative.current().alias, sourceTime);
        Connection copy = Image.open(image);
        Connection con = Catalog.connect(alias);
        try {
            String[] pairs = map.trim().split("\\s+");
            for (int i = 0; i < pairs.length; i++) {
                String[] target = pairs[i].substring(pairs[i].indexOf('-') + 1).split(":");
                PreparedStatement find = con.prepareStatement("SELECT TABSCHEMA, TABNAME FROM SYSCAT.TABLES"
                        + " WHERE TBSPACEID = ? AND TABLEID = ?");
                find.setInt(1, Integer.parseInt(target[0]));
                find.setInt(2, Integer.parseInt(target[1]));
                ResultSet rs = find.executeQuery();
                if (!rs.next()) {
                    throw new SQLException("SQL0204N The table of table space id " + target[0] + " and table id "
                            + target[1] + " is an undefined name.", "42704", -204);
                }
                Image.copyRows(copy, imageTable(image, pairs[i].substring(0, pairs[i].indexOf('-')).split(":")), con,
                        "\"" + rs.getString(1) + "\".\"" + rs.getString(2) + "\"");
                find.close();
            }
        } finally {
            con.close();
            copy.close();
        }
    }

    /** The quoted name of the table of these table space and table ids in the image; SQL2561N when it holds none. */
    private static String imageTable(File image, String[] ids) throws SQLException {
        String[] table = Image.table(image, ids[0], ids[1]);
        if (table == null) {
            throw new SQLException("SQL2561N The backup image " + image.getName() + " holds no table of table space id "
                    + ids[0] + " and table id " + ids[1] + ".", "58031", -2561);
        }
        return "\"" + table[2] + "\".\"" + table[3] + "\"";
    }

    static void callImport(short callerAction, String table, String file, String messageFile, List lobPaths,
            boolean catalogNode, boolean generatedAlways, boolean identity, boolean generatedNonIdentity)
            throws SQLException {
        insert(table, Arrays.asList(new String[] { file }), messageFile);
    }

    /** A load: the rows go in as with an import, and the load's entry goes to the history file. */
    static void callLoad(short callerAction, String table, List files, String messageFile, String remoteMessages,
            List lobPaths, boolean generatedAlways, boolean identity, boolean generatedDefault, byte copyMediaType,
            int copyMediaSessions, List copyLocations, byte[] vendorOptions, boolean generatedNonIdentity)
            throws SQLException {
        String alias = insert(table, files, messageFile);
        Map entry = new HashMap();
        entry.put("OPERATION", "L");
        entry.put("OPTYPE", "I");
        entry.put("OBJECT", "T");
        entry.put("START", BackupNative.timestamp(new Date()) + "001");
        entry.put("TABLE", table.replaceAll("\"", ""));
        entry.put("DEVICE", "D");
        entry.put("LOCATION", files);
        entry.put("STATUS", "A");
        History.append(alias, entry);
    }

    /** Inserts the rows of the export files into the table of the current database; the message file tells how many. */
    private static String insert(String table, List files, String messageFile) throws SQLException {
        String alias = CLIConnectionNative.current().alias;
        Connection con = Catalog.connect(alias);
        int rows = 0;
        try {
            for (Iterator it = files.iterator(); it.hasNext();) {
                String file = (String) it.next();
                if (!new File(file).isFile()) {
                    throw new SQLException("SQL3025N A parameter specifying a filename or path is not valid: " + file
                            + ".", "58031", -3025);
                }
                ResultSet rs = new Csv().read(file, null, "UTF-8");
                rows += Image.insertRows(rs, con, table);
                rs.close();
            }
        } finally {
            con.close();
        }
        try {
            new File(messageFile).getParentFile().mkdirs();
            Instance.write(new File(messageFile), "SQL3110N The utility has completed processing. " + rows
                    + " rows were read from the input file.\nSQL3149N " + rows + " rows were processed from the input"
                    + " file. " + rows + " rows were successfully inserted into the table. 0 rows were rejected.\n");
        } catch (IOException e) {
            throw new SQLException(e.toString(), "58031", -1);
        }
        return alias;
    }
}
