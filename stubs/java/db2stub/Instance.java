/*
 * Stand-in for a DB2 instance, which can't be had here: the folder
 * <user.home>/sqllib holds db2nodes.cfg, db2dump/, the instance configuration
 * and one folder per database alias under databases/. The databases' state is
 * kept in plain files there, written as operations run.
 */
package db2stub;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

public final class Instance {

    private Instance() {
    }

    /** The instance's name. */
    public static String name() {
        return System.getProperty("db2stub.instance", "DB2");
    }

    /** The instance path, <user.home>/sqllib. */
    public static File home() {
        return new File(System.getProperty("user.home"), "sqllib");
    }

    public static File databasesDir() {
        return new File(home(), "databases");
    }

    /** The folder of the database of this alias; the alias is case-insensitive, as in DB2. */
    public static File databaseDir(String alias) {
        return new File(databasesDir(), alias.trim().toUpperCase());
    }

    public static boolean exists(String alias) {
        return alias != null && alias.trim().length() > 0 && new File(databaseDir(alias), Config.FILE).isFile();
    }

    /** The folder of an existing database; SQL1013N for an unknown alias. */
    public static File existingDatabaseDir(String alias) throws SQLException {
        if (!exists(alias)) {
            throw new SQLException("SQL1013N The database alias name or database name \"" + alias
                    + "\" could not be found.", "42705", -1013);
        }
        return databaseDir(alias);
    }

    /** The aliases of the instance's databases, in name order. */
    public static List aliases() {
        String[] names = databasesDir().list();
        List result = new ArrayList();
        if (names != null) {
            Arrays.sort(names);
            for (int i = 0; i < names.length; i++) {
                if (exists(names[i])) {
                    result.add(names[i]);
                }
            }
        }
        return result;
    }

    /** Lays down the instance's own files when they are missing. */
    public static void ensureInstance() throws IOException {
        File home = home();
        new File(home, "db2dump").mkdirs();
        databasesDir().mkdirs();
        File nodes = new File(home, "db2nodes.cfg");
        if (!nodes.exists()) {
            write(nodes, "0 localhost 0\n");
        }
    }

    /** Creates the database of this alias with a new database's defaults. */
    public static void createDatabase(String alias) throws IOException, SQLException {
        ensureInstance();
        if (exists(alias)) {
            throw new SQLException("SQL1005N The database alias \"" + alias.toUpperCase()
                    + "\" already exists.", "58031", -1005);
        }
        File dir = databaseDir(alias);
        dir.mkdirs();
        Config.createDefaults(dir);
        Catalog.create(alias.trim().toUpperCase(), dir);
    }

    static Properties load(File file) throws IOException {
        Properties properties = new Properties();
        if (file.exists()) {
            InputStream in = new FileInputStream(file);
            try {
                properties.load(in);
            } finally {
                in.close();
            }
        }
        return properties;
    }

    static void store(File file, Properties properties, String comment) throws IOException {
        OutputStream out = new FileOutputStream(file);
        try {
            properties.store(out, comment);
        } finally {
            out.close();
        }
    }

    static void write(File file, String text) throws IOException {
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(text.getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }
}
