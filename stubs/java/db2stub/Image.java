/*
 * Stand-in for a DB2 backup image, which can't be had here: a folder at
 * <target>/<DATABASE>.<0 database, 3 table space>/<instance>/NODE<nnnn>/CATN<nnnn>/<yyyyMMddHHmmss>.001,
 * the layout the history's locations and com.bramemex.db2.BackupImage read,
 * holding plain files a person can read:
 *   header.properties  the media header (see BackupMediaHeaderNative)
 *   data.sql           the database's SQL side as H2's SCRIPT writes it; for a
 *                      table space image, the tables of its table spaces only
 *   tables.csv         the tables it holds: TBSPACEID, TABLEID, TABSCHEMA, TABNAME, TBSPACE
 *   *.csv              a database image: copies of the database's CSV files (see Catalog)
 */
package db2stub;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.h2.tools.Csv;

public final class Image {

    static final String HEADER = "header.properties";

    private static final String TABLES = "SELECT TBSPACEID, TABLEID, TABSCHEMA, TABNAME, TBSPACE FROM SYSCAT.TABLES"
            + " WHERE TYPE = 'T' AND TABSCHEMA NOT IN ('SYSIBM', 'SYSCAT', 'DB2STUB', 'INFORMATION_SCHEMA')";

    private Image() {
    }

    /** The image's folder under a backup target. */
    static File folder(File target, String database, boolean tablespaceLevel, short partition, short catalogPartition,
            String timestamp) {
        DecimalFormat four = new DecimalFormat("0000");
        return new File(target, database.toUpperCase() + "." + (tablespaceLevel ? "3" : "0") + File.separator
                + Instance.name() + File.separator + "NODE" + four.format(partition) + File.separator + "CATN"
                + four.format(catalogPartition) + File.separator + timestamp + ".001");
    }

    /**
     * Writes the image of the database of this alias: its data (all of it, or the tables of the
     * table spaces named), the list of its tables, and the header.
     */
    static void write(String alias, File image, List tablespaces, Properties header) throws SQLException {
        File dir = Instance.existingDatabaseDir(alias);
        image.mkdirs();
        Connection con = Catalog.connect(alias);
        try {
            Statement stmt = con.createStatement();
            ResultSet rs = stmt.executeQuery(TABLES + " ORDER BY TBSPACEID, TABLEID");
            StringBuffer tables = new StringBuffer("TBSPACEID,TABLEID,TABSCHEMA,TABNAME,TBSPACE\n");
            StringBuffer names = new StringBuffer();
            while (rs.next()) {
                if (tablespaces == null || tablespaces.contains(rs.getString(5).trim())) {
                    tables.append(rs.getInt(1)).append(',').append(rs.getInt(2)).append(',').append(rs.getString(3))
                            .append(',').append(rs.getString(4)).append(',').append(rs.getString(5).trim()).append('\n');
                    names.append(names.length() == 0 ? "" : ", ").append('"').append(rs.getString(3)).append("\".\"")
                            .append(rs.getString(4)).append('"');
                }
            }
            rs.close();
            Instance.write(new File(image, "tables.csv"), tables.toString());
            if (tablespaces == null || names.length() > 0) {
                PreparedStatement script = con.prepareStatement("SCRIPT TO ?" + (tablespaces == null ? "" : " TABLE " + names));
                script.setString(1, new File(image, "data.sql").getAbsolutePath());
                script.execute();
                script.close();
            } else {
                Instance.write(new File(image, "data.sql"), "");
            }
            stmt.close();
            if (tablespaces == null) {
                File[] files = dir.listFiles();
                for (int i = 0; i < files.length; i++) {
                    if (files[i].getName().endsWith(".csv")) {
                        copy(files[i], new File(image, files[i].getName()));
                    }
                }
            }
            Instance.store(new File(image, HEADER), header, "backup image header");
        } catch (IOException e) {
            throw new SQLException(e.toString(), "58031", -1);
        } finally {
            con.close();
        }
    }

    /**
     * The image of this database and start time (yyyyMMddHHmmss) under one of the locations: a
     * backup target, or the image's own folder.
     */
    static File find(List locations, String database, short partition, short catalogPartition, String timestamp)
            throws SQLException {
        for (Iterator it = locations.iterator(); it.hasNext();) {
            File location = new File((String) it.next());
            if (location.getName().equals(timestamp + ".001") && new File(location, HEADER).isFile()) {
                return location;
            }
            for (int level = 0; level < 2; level++) {
                File image = folder(location, database, level == 1, partition, catalogPartition, timestamp);
                if (new File(image, HEADER).isFile()) {
                    return image;
                }
            }
        }
        throw new SQLException("SQL2542N No match for a database image file was found based on the source"
                + " database alias \"" + database + "\" and timestamp \"" + timestamp + "\" provided.", "58031", -2542);
    }

    /** The image of the backup of this database that started at this time (yyyyMMddHHmmss), found through its history. */
    static File taken(String alias, String start) throws SQLException {
        for (Iterator it = History.read(History.file(alias)).iterator(); it.hasNext();) {
            Map entry = (Map) it.next();
            if (History.value(entry, "OPERATION").equals("B") && History.value(entry, "START").startsWith(start)) {
                return find(History.values(entry, "LOCATION"), alias, Nodes.catalogPartition(), Nodes.catalogPartition(),
                        start);
            }
        }
        throw new SQLException("SQL2542N No match for a database image file was found based on the source"
                + " database alias \"" + alias + "\" and timestamp \"" + start + "\" provided.", "58031", -2542);
    }

    /** A private in-memory copy of the image's data, for reading its rows. */
    static Connection open(File image) throws SQLException {
        Connection copy = new org.h2.Driver().connect("jdbc:h2:mem:;MODE=DB2;DEFAULT_NULL_ORDERING=HIGH;NON_KEYWORDS=DEFAULT",
                new Properties());
        PreparedStatement run = copy.prepareStatement("RUNSCRIPT FROM ?");
        run.setString(1, new File(image, "data.sql").getAbsolutePath());
        run.execute();
        run.close();
        return copy;
    }

    static Properties header(File image) throws SQLException {
        try {
            return Instance.load(new File(image, HEADER));
        } catch (IOException e) {
            throw new SQLException(e.toString(), "58031", -1);
        }
    }

    /** The tables the image holds: each a String[] of TBSPACEID, TABLEID, TABSCHEMA, TABNAME, TBSPACE. */
    static List tables(File image) throws SQLException {
        List result = new ArrayList();
        ResultSet rs = new Csv().read(new File(image, "tables.csv").getPath(), null, "UTF-8");
        while (rs.next()) {
            String[] row = new String[5];
            for (int i = 0; i < row.length; i++) {
                row[i] = rs.getString(i + 1);
            }
            result.add(row);
        }
        rs.close();
        return result;
    }

    /**
     * Brings the image's data back into the database of this alias: all of it for a database
     * restore (tablespaces null), else the rows of the tables of the table spaces named.
     */
    static void restore(File image, String alias, List tablespaces) throws SQLException {
        File dir = Instance.existingDatabaseDir(alias);
        Connection con = Catalog.connect(alias);
        try {
            Statement stmt = con.createStatement();
            if (tablespaces == null) {
                ResultSet others = stmt.executeQuery("SELECT COUNT(*) FROM INFORMATION_SCHEMA.SESSIONS"
                        + " WHERE SESSION_ID <> SESSION_ID()");
                others.next();
                if (others.getInt(1) > 0) {
                    throw new SQLException("SQL1035N The database is currently in use.", "57019", -1035);
                }
                File[] files = image.listFiles();
                for (int i = 0; i < files.length; i++) {
                    if (files[i].getName().endsWith(".csv") && !files[i].getName().equals("tables.csv")) {
                        copy(files[i], new File(dir, files[i].getName()));
                    }
                }
                stmt.execute("DROP ALL OBJECTS");
                PreparedStatement run = con.prepareStatement("RUNSCRIPT FROM ?");
                run.setString(1, new File(image, "data.sql").getAbsolutePath());
                run.execute();
                run.close();
                stmt.execute("SET SCHEMA \"" + Instance.name().toUpperCase() + "\"");
                Catalog.sync(con);
            } else {
                restoreTables(image, con, tablespaces);
            }
            stmt.close();
        } catch (IOException e) {
            throw new SQLException(e.toString(), "58031", -1);
        } finally {
            con.close();
        }
    }

    /** Replaces the rows of each table of the table spaces with the image's rows, read from a private copy. */
    private static void restoreTables(File image, Connection con, List tablespaces) throws SQLException {
        Connection copy = open(image);
        try {
            for (Iterator it = tables(image).iterator(); it.hasNext();) {
                String[] table = (String[]) it.next();
                if (!tablespaces.contains(table[4])) {
                    continue;
                }
                String name = "\"" + table[2] + "\".\"" + table[3] + "\"";
                copyRows(copy, name, con, name);
            }
        } finally {
            copy.close();
        }
    }

    /** Replaces the rows of the target table of the connection with those of the source table of the copy. */
    static void copyRows(Connection copy, String source, Connection con, String target) throws SQLException {
        Statement rows = copy.createStatement();
        ResultSet rs = rows.executeQuery("SELECT * FROM " + source);
        con.createStatement().executeUpdate("DELETE FROM " + target);
        insertRows(rs, con, target);
        rs.close();
        rows.close();
    }

    /** Inserts the rows of the result into the target table of the connection, as they are; how many. */
    static int insertRows(ResultSet rs, Connection con, String target) throws SQLException {
        int columns = rs.getMetaData().getColumnCount();
        StringBuffer marks = new StringBuffer("?");
        for (int i = 1; i < columns; i++) {
            marks.append(", ?");
        }
        PreparedStatement insert = con.prepareStatement("INSERT INTO " + target + " OVERRIDING SYSTEM VALUE VALUES ("
                + marks + ")");
        int count = 0;
        while (rs.next()) {
            for (int i = 1; i <= columns; i++) {
                insert.setObject(i, rs.getObject(i));
            }
            count += insert.executeUpdate();
        }
        insert.close();
        return count;
    }

    /** The table of these table space and table ids the image holds (as in tables), null when it holds none. */
    static String[] table(File image, String tablespaceId, String tableId) throws SQLException {
        for (Iterator it = tables(image).iterator(); it.hasNext();) {
            String[] table = (String[]) it.next();
            if (table[0].equals(tablespaceId) && table[1].equals(tableId)) {
                return table;
            }
        }
        return null;
    }

    private static void copy(File from, File to) throws IOException {
        InputStream in = new FileInputStream(from);
        try {
            OutputStream out = new FileOutputStream(to);
            try {
                byte[] buffer = new byte[8192];
                for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }
}
