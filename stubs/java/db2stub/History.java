/*
 * Stand-in for a DB2 database's recovery history file, which can't be had
 * here: the plain text file "history" in the database's folder
 * (<user.home>/sqllib/databases/<ALIAS>/history), written by the stand-in as
 * backups, restores, rollforwards ... run, and readable and editable by a
 * person.
 *
 * Format: one block of "NAME: value" lines per entry, a blank line between
 * entries; lines starting with '#' are comments. Entries are kept in the order
 * they were written; readers sort them by START. The fields (only OPERATION and
 * START are required):
 *   EID          the entry's id (the writer numbers entries 1, 2, ... when not given)
 *   OPERATION    one letter: A create table space, B backup, C load copy,
 *                D dropped table, F rollforward, G reorg, L load,
 *                N rename table space, O drop table space, Q quiesce,
 *                R restore, S runstats, T alter table space, U unload
 *   OPTYPE       one letter, read with the operation: backup F offline,
 *                N online, I/O incremental offline/online, D/E delta
 *                offline/online; quiesce S share, U update, X exclusive,
 *                Z reset; rollforward E end of logs, P point in time; load
 *                I insert, R replace; alter table space C add containers,
 *                R rebalance
 *   OBJECT       granularity: D database, P table space, T table
 *   START        start time, yyyyMMddHHmmss, optionally followed by a 3-digit
 *                sequence number (17 digits)
 *   END          end time, yyyyMMddHHmmss (the start time when absent)
 *   PARTITION    the partition the operation ran on (the catalog partition
 *                when absent)
 *   FIRST_LOG    first log file, e.g. S0000000.LOG
 *   LAST_LOG     last log file
 *   LAST_LSN     last log sequence number
 *   TABLE        the table concerned, QUALIFIER.NAME
 *   TABLESPACES  the table spaces concerned, comma-separated; may be repeated
 *   DEVICE       device or media type: D disk, K diskette, T tape, L local,
 *                A TSM, X XBSA, O other, C client, S server, P pipe,
 *                U user exit
 *   LOCATION     where the data is (backup target, load input ...); repeated
 *                once per location, the first is the main one
 *   COMMENT      free text
 *   SQLCODE      the SQL code the operation ended with (0 or absent: success)
 *   SQLSTATE     its SQL state
 *   STATUS       one letter: A active, I inactive, E expired, D deleted,
 *                N not committed
 *
 * Example:
 *   EID: 1
 *   OPERATION: B
 *   OPTYPE: F
 *   OBJECT: D
 *   START: 20240105103000001
 *   END: 20240105103512
 *   FIRST_LOG: S0000000.LOG
 *   LAST_LOG: S0000000.LOG
 *   TABLESPACES: SYSCATSPACE, USERSPACE1
 *   DEVICE: D
 *   LOCATION: /backups/disk1
 *   LOCATION: /backups/disk2
 *   STATUS: A
 */
package db2stub;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class History {

    public static final String FILE = "history";

    /** The field names, in the order the writer puts them. */
    static final List FIELDS = Arrays.asList(new String[] { "EID", "OPERATION", "OPTYPE", "OBJECT", "START",
            "END", "PARTITION", "FIRST_LOG", "LAST_LOG", "LAST_LSN", "TABLE", "TABLESPACES", "DEVICE",
            "LOCATION", "COMMENT", "SQLCODE", "SQLSTATE", "STATUS" });

    private History() {
    }

    /** The history file of an existing database; SQL1013N for an unknown alias. */
    static File file(String alias) throws SQLException {
        return new File(Instance.existingDatabaseDir(alias), FILE);
    }

    /**
     * The entries of the file, in file order: each a Map from field name to the
     * List of its values, one a line. No file: no entries.
     */
    static synchronized List read(File file) throws SQLException {
        List entries = new ArrayList();
        if (!file.exists()) {
            return entries;
        }
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
            try {
                Map entry = null;
                int number = 0;
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    number++;
                    String text = line.trim();
                    if (text.startsWith("#")) {
                        continue;
                    }
                    if (text.length() == 0) {
                        entry = null;
                        continue;
                    }
                    int colon = text.indexOf(':');
                    String name = colon < 0 ? "" : text.substring(0, colon).trim().toUpperCase();
                    if (!FIELDS.contains(name)) {
                        throw invalid(file, number, "\"" + text + "\" is not a NAME: value line of a known field");
                    }
                    if (entry == null) {
                        entry = new LinkedHashMap();
                        entry.put("#LINE", new Integer(number));
                        entries.add(entry);
                    }
                    List values = (List) entry.get(name);
                    if (values == null) {
                        values = new ArrayList();
                        entry.put(name, values);
                    }
                    values.add(text.substring(colon + 1).trim());
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new SQLException(e.toString(), "58031", -1);
        }
        for (Iterator it = entries.iterator(); it.hasNext();) {
            Map entry = (Map) it.next();
            int line = ((Integer) entry.get("#LINE")).intValue();
            String start = value(entry, "START");
            if (value(entry, "OPERATION") == null || value(entry, "OPERATION").length() != 1) {
                throw invalid(file, line, "the entry has no one-letter OPERATION");
            }
            if (start == null || !start.matches("\\d{14}(\\d{3})?")) {
                throw invalid(file, line, "the entry's START is not yyyyMMddHHmmss with an optional 3-digit sequence");
            }
        }
        return entries;
    }

    private static SQLException invalid(File file, int line, String why) {
        return new SQLException("The history file " + file + " is not valid at line " + line + ": " + why + ".",
                "58031", -1);
    }

    /** The first value of a field, null when the entry has none. */
    static String value(Map entry, String name) {
        List values = (List) entry.get(name);
        return values == null || values.isEmpty() ? null : (String) values.get(0);
    }

    /** All values of a field (LOCATION lines, or TABLESPACES names split at commas). */
    static List values(Map entry, String name) {
        List result = new ArrayList();
        List values = (List) entry.get(name);
        if (values != null) {
            for (Iterator it = values.iterator(); it.hasNext();) {
                String line = (String) it.next();
                String[] parts = name.equals("TABLESPACES") ? line.split(",") : new String[] { line };
                for (int i = 0; i < parts.length; i++) {
                    if (parts[i].trim().length() > 0) {
                        result.add(parts[i].trim());
                    }
                }
            }
        }
        return result;
    }

    /**
     * Appends an entry to the history file of the database of this alias. fields
     * maps field names (see the top of this file) to a value, or to a Collection
     * of values (LOCATION: one line each; TABLESPACES: one comma-separated line).
     * OPERATION and START are required; EID is numbered when not given.
     */
    public static synchronized void append(String alias, Map fields) throws SQLException {
        for (Iterator it = fields.keySet().iterator(); it.hasNext();) {
            Object name = it.next();
            if (!FIELDS.contains(name)) {
                throw new IllegalArgumentException("not a history field: " + name);
            }
        }
        Object operation = fields.get("OPERATION");
        Object start = fields.get("START");
        if (!(operation instanceof String) || ((String) operation).length() != 1) {
            throw new IllegalArgumentException("OPERATION must be one letter: " + operation);
        }
        if (!(start instanceof String) || !((String) start).matches("\\d{14}(\\d{3})?")) {
            throw new IllegalArgumentException("START must be yyyyMMddHHmmss with an optional 3-digit sequence: " + start);
        }
        File file = file(alias);
        List present = read(file);
        Map lines = new LinkedHashMap();
        for (Iterator it = FIELDS.iterator(); it.hasNext();) {
            String name = (String) it.next();
            Object value = fields.get(name);
            if (name.equals("EID") && value == null) {
                value = String.valueOf(present.size() + 1);
            }
            if (value instanceof Collection && name.equals("TABLESPACES")) {
                StringBuffer names = new StringBuffer();
                for (Iterator each = ((Collection) value).iterator(); each.hasNext();) {
                    names.append(names.length() == 0 ? "" : ", ").append(each.next());
                }
                value = names.toString();
            }
            if (value != null) {
                lines.put(name, value instanceof Collection ? new ArrayList((Collection) value)
                        : Arrays.asList(new Object[] { value }));
            }
        }
        StringBuffer text = new StringBuffer();
        if (!file.exists()) {
            text.append("# Recovery history of database ").append(alias.trim().toUpperCase())
                    .append(": one block of NAME: value lines per entry (see db2stub.History).\n");
        }
        text.append("\n");
        for (Iterator it = lines.entrySet().iterator(); it.hasNext();) {
            Map.Entry line = (Map.Entry) it.next();
            for (Iterator values = ((List) line.getValue()).iterator(); values.hasNext();) {
                String value = String.valueOf(values.next());
                if (value.indexOf('\n') >= 0 || value.indexOf('\r') >= 0) {
                    throw new IllegalArgumentException("a history value spans lines: " + line.getKey());
                }
                text.append(line.getKey()).append(": ").append(value).append("\n");
            }
        }
        try {
            OutputStream out = new FileOutputStream(file, true);
            try {
                out.write(text.toString().getBytes("UTF-8"));
            } finally {
                out.close();
            }
        } catch (IOException e) {
            throw new SQLException(e.toString(), "58031", -1);
        }
    }
}
