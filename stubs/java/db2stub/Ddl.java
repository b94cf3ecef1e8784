/*
 * Stand-in for DB2's DDL of the objects H2 does not hold: CREATE and DROP of
 * partition groups (NODEGROUP), buffer pools, table spaces, event monitors and
 * SQL procedures (whose bodies H2 can't run), and GRANT and REVOKE of table
 * privileges to any user, group or PUBLIC, are recorded in the CSV files of
 * the database's folder (see Catalog), so the catalog views show them. The stand-in JDBC driver hands these statements here
 * instead of to H2.
 */
package db2stub;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.h2.tools.Csv;

/**
 * Each change rereads and rewrites a whole CSV file, and DB2's checks are kept only in part: a
 * duplicate name on CREATE, an unknown procedure on DROP and an unknown table privilege.
 */
public final class Ddl {

    private static final Pattern STATEMENT = Pattern.compile(
            "(?is)\\s*(CREATE|DROP)\\s+(?:(?:REGULAR|LONG|SYSTEM\\s+TEMPORARY|USER\\s+TEMPORARY)\\s+)?"
            + "(NODEGROUP|DATABASE\\s+PARTITION\\s+GROUP|BUFFERPOOL|TABLESPACE|EVENT\\s+MONITOR)\\s+\"?([\\w$#@]+)\"?(.*)");

    /** CREATE PROCEDURE without an EXTERNAL clause, DROP [SPECIFIC] PROCEDURE: group 3 is the name. */
    private static final Pattern PROCEDURE = Pattern.compile(
            "(?is)\\s*(CREATE|DROP)\\s+(SPECIFIC\\s+)?PROCEDURE\\s+((?:\"?[\\w$#@]+\"?\\s*\\.\\s*)?\"?[\\w$#@]+\"?)(.*)");

    /** GRANT or REVOKE of table privileges: group 1 the verb, 2 the privileges, 3 the table, 4 the grantees. */
    private static final Pattern TABLE_GRANT = Pattern.compile(
            "(?is)\\s*(GRANT|REVOKE)\\s+(.+?)\\s+ON\\s+(?:TABLE\\s+)?(?!(?:DATABASE|SCHEMA|INDEX|PACKAGE|PROCEDURE"
            + "|FUNCTION|SPECIFIC|SEQUENCE|TABLESPACE|SERVER|NICKNAME)\\b)((?:\"?[\\w$#@]+\"?\\s*\\.\\s*)?\"?[\\w$#@]+\"?)"
            + "\\s+(?:TO|FROM)\\s+(.+?)\\s*(?:BY\\s+ALL\\s*)?");

    /** The privilege columns of tabauth.csv, after GRANTOR, GRANTEE, GRANTEETYPE, TABSCHEMA, TABNAME. */
    private static final String[] PRIVILEGES = { "CONTROL", "ALTER", "DELETE", "INDEX", "INSERT", "SELECT",
            "REFERENCES", "UPDATE" };

    private Ddl() {
    }

    /** Whether the statement is one of these DDL statements. */
    public static boolean handles(String sql) {
        if (sql == null) {
            return false;
        }
        Matcher m = PROCEDURE.matcher(sql);
        if (m.matches()) {
            return m.group(1).equalsIgnoreCase("DROP") || !m.group(4).toUpperCase().matches("(?s).*\\bEXTERNAL\\b.*");
        }
        return STATEMENT.matcher(sql).matches() || TABLE_GRANT.matcher(sql).matches();
    }

    /** Records the statement in the CSV files of the connection's database. */
    public static void run(Connection h2, String sql) throws SQLException {
        if (PROCEDURE.matcher(sql).matches()) {
            procedure(h2, sql);
            return;
        }
        if (TABLE_GRANT.matcher(sql).matches()) {
            grant(h2, sql);
            return;
        }
        Matcher m = STATEMENT.matcher(sql);
        m.matches();
        boolean create = m.group(1).equalsIgnoreCase("CREATE");
        String kind = m.group(2).toUpperCase().replaceAll("\\s+", " ");
        String name = m.group(3).toUpperCase();
        String rest = m.group(4);
        // A DROP of a partition group, buffer pool, table space or event monitor that no row
        // records leaves the files as they are and raises nothing, unlike DB2, which fails with
        // SQL0204N.
        File dir = folder(h2);
        String now = new Timestamp(System.currentTimeMillis()).toString();
        String owner = Instance.name().toUpperCase();
        try {
            if (kind.equals("NODEGROUP") || kind.equals("DATABASE PARTITION GROUP")) {
                remove(dir, "partitiongroups.csv", "NGNAME", name, create);
                remove(dir, "partitiongroupdef.csv", "NGNAME", name, false);
                if (create) {
                    append(dir, "partitiongroups.csv", new String[] {name, owner, now, ""});
                    Matcher nodes = Pattern.compile("(?i)\\(([\\d\\s,]+)\\)").matcher(rest);
                    String[] numbers = nodes.find() ? nodes.group(1).split(",") : new String[] {"0"};
                    for (int i = 0; i < numbers.length; i++) {
                        append(dir, "partitiongroupdef.csv", new String[] {name, numbers[i].trim(), "Y"});
                    }
                }
            } else if (kind.equals("BUFFERPOOL")) {
                remove(dir, "bufferpools.csv", "BPNAME", name, create);
                if (create) {
                    append(dir, "bufferpools.csv", new String[] {name,
                            Integer.toString(nextId(dir, "bufferpools.csv", "BUFFERPOOLID")),
                            word(rest, "(?:DATABASE\\s+PARTITION\\s+GROUP|NODEGROUP)", ""),
                            word(rest, "SIZE", "1000"), word(rest, "PAGESIZE", "4096")});
                }
            } else if (kind.equals("TABLESPACE")) {
                String id = create ? Integer.toString(nextId(dir, "tablespaces.csv", "TBSPACEID")) : null;
                remove(dir, "tablespaces.csv", "TBSPACE", name, create);
                // Only the catalog rows of the table space go; DB2 also drops every object defined
                // in the table space.
                remove(dir, "containers.csv", "TBSPACE", name, false);
                if (create) {
                    String head = sql.substring(0, m.start(2)).toUpperCase();
                    String data = head.indexOf("LONG") >= 0 ? "L" : head.indexOf("SYSTEM") >= 0 ? "T"
                            : head.indexOf("USER") >= 0 ? "U" : "A";
                    boolean sms = rest.toUpperCase().indexOf("MANAGED BY SYSTEM") >= 0;
                    append(dir, "tablespaces.csv", new String[] {name, owner, now, id, sms ? "S" : "D", data,
                            word(rest, "EXTENTSIZE", "32"), word(rest, "PREFETCHSIZE", "32"),
                            word(rest, "OVERHEAD", "24.1"), word(rest, "TRANSFERRATE", "0.9"),
                            word(rest, "PAGESIZE", "4096"),
                            word(rest, "(?:IN\\s+NODEGROUP|IN\\s+DATABASE\\s+PARTITION\\s+GROUP)", "IBMDEFAULTGROUP"),
                            bufferpoolId(dir, word(rest, "BUFFERPOOL", "IBMDEFAULTBP")),
                            rest.toUpperCase().matches("(?s).*DROPPED\\s+TABLE\\s+RECOVERY\\s+ON.*") ? "Y" : "N", ""});
                    // USING ('path', ...) or USING (FILE 'name' pages, ...) [ON NODE (n)]
                    Matcher cont = Pattern.compile("(?i)(?:(PATH|FILE|DEVICE|DISK)\\s+)?'([^']*)'\\s*(\\d+)?").matcher(rest);
                    Matcher node = Pattern.compile("(?i)ON\\s+(?:NODE|DBPARTITIONNUM)\\s*\\(\\s*(\\d+)").matcher(rest);
                    String partition = node.find() ? node.group(1) : "0";
                    while (cont.find()) {
                        String type = cont.group(1) == null ? "P" : cont.group(1).substring(0, 1).toUpperCase();
                        String path = cont.group(2);
                        if (!new File(path).isAbsolute()) {
                            path = new File(new File(dir, "NODE0000"), path).getAbsolutePath();
                        }
                        if (type.equals("P")) {
                            new File(path).mkdirs();
                        }
                        append(dir, "containers.csv", new String[] {id, name, path, type,
                                cont.group(3) == null ? "1" : cont.group(3), partition});
                    }
                }
            } else {
                remove(dir, "eventmonitors.csv", "EVMONNAME", name, create);
                remove(dir, "events.csv", "EVMONNAME", name, false);
                if (create) {
                    // FOR type [WHERE filter], ... WRITE TO
                    Matcher events = Pattern.compile("(?is)^\\s*FOR\\s+(.*?)\\s+WRITE\\s+TO").matcher(rest);
                    String[] types = events.find() ? events.group(1).split(",") : new String[0];
                    for (int i = 0; i < types.length; i++) {
                        String[] typeAndFilter = types[i].trim().split("(?i)\\s+WHERE\\s+", 2);
                        String type = typeAndFilter[0].trim().toUpperCase().replaceAll("\\s+", " ");
                        append(dir, "events.csv", new String[] {name,
                                type.equals("DEADLOCKS WITH DETAILS") ? "DETAILDEADLOCKS" : type,
                                typeAndFilter.length > 1 ? typeAndFilter[1].trim() : ""});
                    }
                    String target = word(rest, "WRITE\\s+TO\\s+(?:FILE|PIPE|TABLE)", "");
                    Matcher quoted = Pattern.compile("(?i)WRITE\\s+TO\\s+(FILE|PIPE|TABLE)\\s*'?([^'\\s]*)").matcher(rest);
                    String type = "F";
                    if (quoted.find()) {
                        type = quoted.group(1).substring(0, 1).toUpperCase();
                        target = quoted.group(2);
                    }
                    String upper = rest.toUpperCase();
                    append(dir, "eventmonitors.csv", new String[] {name, owner, type, target,
                            numberOrEmpty(word(rest, "MAXFILES", "")), numberOrEmpty(word(rest, "MAXFILESIZE", "")),
                            word(rest, "BUFFERSIZE", "4"), upper.indexOf("NONBLOCKED") >= 0 ? "N" : "B",
                            upper.indexOf("REPLACE") >= 0 ? "R" : "A", upper.indexOf("AUTOSTART") >= 0 ? "Y" : "N",
                            word(rest, "ON\\s+NODE", "0"), upper.indexOf("GLOBAL") >= 0 ? "G" : "L", ""});
                }
            }
        } catch (IOException e) {
            throw new SQLException(e.toString(), "58031", -1);
        }
    }

    /**
     * An SQL procedure: CREATE records its name, specific name (the SPECIFIC clause, or one made
     * from the time as DB2 does) and whole text; DROP PROCEDURE removes every procedure of the
     * name, DROP SPECIFIC PROCEDURE the one of the specific name.
     */
    private static void procedure(Connection h2, String sql) throws SQLException {
        Matcher m = PROCEDURE.matcher(sql);
        m.matches();
        String[] qualified = m.group(3).replaceAll("[\"\\s]", "").toUpperCase().split("\\.");
        String schema = qualified.length > 1 ? qualified[0] : currentSchema(h2);
        String name = qualified[qualified.length - 1];
        File dir = folder(h2);
        try {
            List rows = read(dir, "routines.csv");
            if (m.group(1).equalsIgnoreCase("CREATE")) {
                String specific = word(m.group(4), "SPECIFIC", null);
                if (specific == null) {
                    specific = "SQL" + new java.text.SimpleDateFormat("yyMMddHHmmssSSS").format(new java.util.Date());
                }
                for (int i = 1; i < rows.size(); i++) {
                    String[] row = (String[]) rows.get(i);
                    if (row[0].equals(schema) && row[2].equalsIgnoreCase(specific)) {
                        throw new SQLException("SQL0601N The name of the object to be created is identical to the"
                                + " existing name \"" + specific + "\".", "42710", -601);
                    }
                }
                // The text is stored without being parsed or compiled, so a body DB2 would reject
                // for its syntax is still recorded.
                rows.add(new String[] {schema, name, specific.toUpperCase(), Instance.name().toUpperCase(),
                        new Timestamp(System.currentTimeMillis()).toString(), sql.trim()});
            } else {
                int column = m.group(2) == null ? 1 : 2;
                int before = rows.size();
                for (int i = rows.size() - 1; i > 0; i--) {
                    String[] row = (String[]) rows.get(i);
                    if (row[0].equals(schema) && row[column].equals(name)) {
                        rows.remove(i);
                    }
                }
                if (rows.size() == before) {
                    throw new SQLException("SQL0204N \"" + schema + "." + name + "\" is an undefined name.",
                            "42704", -204);
                }
            }
            write(dir, "routines.csv", rows);
        } catch (IOException e) {
            throw new SQLException(e.toString(), "58031", -1);
        }
    }

    /**
     * Records a grant or revoke of table privileges in tabauth.csv: a row a grantee and table, each
     * privilege Y, G (with the grant option) or N; a row with none left goes.
     */
    private static void grant(Connection h2, String sql) throws SQLException {
        Matcher m = TABLE_GRANT.matcher(sql);
        m.matches();
        boolean grant = m.group(1).equalsIgnoreCase("GRANT");
        String[] qualified = m.group(3).replaceAll("[\"\\s]", "").toUpperCase().split("\\.");
        String schema = qualified.length > 1 ? qualified[0] : currentSchema(h2);
        String table = qualified[qualified.length - 1];
        String value = grant && m.group(4).toUpperCase().matches("(?s).*\\bWITH\\s+GRANT\\s+OPTION\\b.*") ? "G" : "Y";
        // A column list such as UPDATE (C1) is dropped, so the privilege is recorded for the whole
        // table; DB2 records column privileges apart, in SYSCAT.COLAUTH.
        String privileges = m.group(2).toUpperCase().replaceAll("\\([^)]*\\)", "");
        List named = new ArrayList();
        String[] parts = privileges.split(",");
        for (int i = 0; i < parts.length; i++) {
            String privilege = parts[i].trim().split("\\s+")[0];
            if (privilege.equals("ALL")) {
                named.addAll(java.util.Arrays.asList(PRIVILEGES).subList(1, PRIVILEGES.length));
            } else if (java.util.Arrays.asList(PRIVILEGES).contains(privilege)) {
                named.add(privilege);
            } else {
                throw new SQLException("SQL0104N An unexpected token \"" + privilege + "\" was found.", "42601", -104);
            }
        }
        File dir = folder(h2);
        try {
            // The table is not looked up, so a grant on a table that does not exist is recorded;
            // DB2 fails with SQL0204N.
            List rows = read(dir, "tabauth.csv");
            String[] grantees = m.group(4).replaceAll("(?is)\\bWITH\\s+GRANT\\s+OPTION\\b", "").split(",");
            for (int i = 0; i < grantees.length; i++) {
                String[] words = grantees[i].trim().toUpperCase().replaceAll("\"", "").split("\\s+");
                String type = words[0].equals("GROUP") ? "G" : "U";
                String grantee = words[words.length - 1];
                String[] row = null;
                for (int r = 1; r < rows.size() && row == null; r++) {
                    String[] each = (String[]) rows.get(r);
                    if (each[1].equals(grantee) && each[2].equals(type) && each[3].equals(schema) && each[4].equals(table)) {
                        row = each;
                    }
                }
                if (row == null) {
                    // GRANTOR is always the instance name, whereas DB2 records the authorization
                    // ID that issued the GRANT.
                    row = new String[] { Instance.name().toUpperCase(), grantee, type, schema, table, "N", "N", "N", "N",
                            "N", "N", "N", "N" };
                    rows.add(row);
                }
                for (int p = 0; p < PRIVILEGES.length; p++) {
                    if (named.contains(PRIVILEGES[p])) {
                        // Revoking a privilege the grantee does not hold just leaves it N, where
                        // DB2 fails with SQL0556N.
                        row[5 + p] = grant ? value : "N";
                    }
                }
                boolean any = false;
                for (int p = 5; p < row.length; p++) {
                    any |= !row[p].equals("N");
                }
                if (!any) {
                    rows.remove(row);
                }
            }
            write(dir, "tabauth.csv", rows);
        } catch (IOException e) {
            throw new SQLException(e.toString(), "58031", -1);
        }
    }

    /**
     * As DB2 does when a table is dropped: its privileges go, and the packages that use it are
     * marked invalid until they are bound again.
     */
    public static void droppedTables(Connection h2) throws SQLException {
        File dir = folder(h2);
        try {
            PreparedStatement exists = h2.prepareStatement(
                    "SELECT 1 FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA = ? AND TABLE_NAME = ?");
            if (new File(dir, "tabauth.csv").exists()) {
                List rows = read(dir, "tabauth.csv");
                List kept = new ArrayList();
                kept.add(rows.get(0));
                for (int r = 1; r < rows.size(); r++) {
                    String[] row = (String[]) rows.get(r);
                    if (exists(exists, row[3], row[4])) {
                        kept.add(row);
                    }
                }
                if (kept.size() < rows.size()) {
                    write(dir, "tabauth.csv", kept);
                }
            }
            if (new File(dir, "packagedep.csv").exists()) {
                List packages = read(dir, "packages.csv");
                List uses = read(dir, "packagedep.csv");
                boolean changed = false;
                for (int u = 1; u < uses.size(); u++) {
                    String[] use = (String[]) uses.get(u);
                    for (int p = 1; p < packages.size() && !exists(exists, use[2], use[3]); p++) {
                        String[] row = (String[]) packages.get(p);
                        if (row[0].equals(use[0]) && row[1].equals(use[1]) && !row[4].equals("N")) {
                            row[4] = "N";
                            changed = true;
                        }
                    }
                }
                if (changed) {
                    write(dir, "packages.csv", packages);
                }
            }
            exists.close();
        } catch (IOException e) {
            throw new SQLException(e.toString(), "58031", -1);
        }
    }

    private static boolean exists(PreparedStatement exists, String schema, String table) throws SQLException {
        exists.setString(1, schema);
        exists.setString(2, table);
        ResultSet rs = exists.executeQuery();
        try {
            return rs.next();
        } finally {
            rs.close();
        }
    }

    private static String currentSchema(Connection h2) throws SQLException {
        Statement stmt = h2.createStatement();
        try {
            ResultSet rs = stmt.executeQuery("SELECT CURRENT_SCHEMA");
            rs.next();
            return rs.getString(1);
        } finally {
            stmt.close();
        }
    }

    static File folder(Connection h2) throws SQLException {
        Statement stmt = h2.createStatement();
        try {
            ResultSet rs = stmt.executeQuery("SELECT DATABASE_PATH()");
            rs.next();
            return new File(rs.getString(1)).getParentFile();
        } finally {
            stmt.close();
        }
    }

    /** The value after a keyword, unquoted, or the default. */
    private static String word(String text, String keyword, String otherwise) {
        Matcher m = Pattern.compile("(?i)\\b" + keyword + "\\s+\"?([\\w.$#@]+)\"?").matcher(text);
        return m.find() ? m.group(1) : otherwise;
    }

    private static String numberOrEmpty(String value) {
        return value.matches("\\d+") ? value : "";
    }

    private static String bufferpoolId(File dir, String bpname) throws IOException {
        List rows = read(dir, "bufferpools.csv");
        for (int i = 1; i < rows.size(); i++) {
            String[] row = (String[]) rows.get(i);
            if (row[0].equalsIgnoreCase(bpname)) {
                return row[1];
            }
        }
        // A buffer pool name with no row falls back to id 1 instead of failing with SQL0204N as
        // DB2 does.
        return "1";
    }

    private static int nextId(File dir, String file, String column) throws IOException {
        List rows = read(dir, file);
        int index = java.util.Arrays.asList((String[]) rows.get(0)).indexOf(column);
        int max = 0;
        for (int i = 1; i < rows.size(); i++) {
            max = Math.max(max, Integer.parseInt(((String[]) rows.get(i))[index].trim()));
        }
        return max + 1;
    }

    /** Removes the rows of the object; a CREATE of an object that exists fails as in DB2. */
    private static void remove(File dir, String file, String column, String name, boolean create)
            throws IOException, SQLException {
        List rows = read(dir, file);
        int index = java.util.Arrays.asList((String[]) rows.get(0)).indexOf(column);
        List kept = new ArrayList();
        for (int i = 0; i < rows.size(); i++) {
            String[] row = (String[]) rows.get(i);
            if (i > 0 && row[index].equalsIgnoreCase(name)) {
                if (create) {
                    throw new SQLException("SQL0601N The name of the object to be created is identical to the"
                            + " existing name \"" + name + "\".", "42710", -601);
                }
                continue;
            }
            kept.add(row);
        }
        write(dir, file, kept);
    }

    private static void append(File dir, String file, String[] row) throws IOException {
        List rows = read(dir, file);
        rows.add(row);
        write(dir, file, rows);
    }

    static List read(File dir, String file) throws IOException {
        List rows = new ArrayList();
        Reader in = new FileReader(new File(dir, file));
        try {
            ResultSet rs = new Csv().read(in, null);
            int n = rs.getMetaData().getColumnCount();
            String[] head = new String[n];
            for (int i = 0; i < n; i++) {
                head[i] = rs.getMetaData().getColumnLabel(i + 1);
            }
            rows.add(head);
            while (rs.next()) {
                String[] row = new String[n];
                for (int i = 0; i < n; i++) {
                    row[i] = rs.getString(i + 1) == null ? "" : rs.getString(i + 1);
                }
                rows.add(row);
            }
        } catch (SQLException e) {
            throw new IOException(e.toString());
        } finally {
            in.close();
        }
        return rows;
    }

    static void write(File dir, String file, List rows) throws IOException {
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < rows.size(); i++) {
            String[] row = (String[]) rows.get(i);
            for (int j = 0; j < row.length; j++) {
                if (j > 0) {
                    text.append(',');
                }
                boolean quote = row[j].indexOf(',') >= 0 || row[j].indexOf('"') >= 0 || row[j].indexOf('/') >= 0
                        || row[j].indexOf('\n') >= 0;
                text.append(quote ? "\"" + row[j].replaceAll("\"", "\"\"") + "\"" : row[j]);
            }
            text.append('\n');
        }
        Instance.write(new File(dir, file), text.toString());
    }
}
