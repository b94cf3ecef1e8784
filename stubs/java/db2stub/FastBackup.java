/*
 * Stand-in for the fast backup server's store, which can't be had here: a fast
 * backup is a snapshot of databases of the instance taken together, as if they
 * lay on one volume. Each is a folder <user.home>/sqllib/fastbackup/<yyyyMMddHHmmss>
 * holding plain files a person can read:
 *   backup.properties  NAME, START and END (yyyyMMddHHmmss), MODE (0 offline,
 *                      1 online), DATABASES (comma-separated) and, when a
 *                      person adds one, DESCRIPTION
 *   <ALIAS>/           a stand-in image of each database (see Image)
 * "db2stub.Db2 fastbackup [ALIAS ...]" takes one; the fast backup API stand-in
 * (GDBAPI) lists and restores them.
 */
package db2stub;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

public final class FastBackup {

    private static final String PROPERTIES = "backup.properties";

    private FastBackup() {
    }

    /** The system the server serves: this machine, under the name the instance gives it. */
    public static String systemName() throws SQLException {
        return DB2InfoNative.n_getDB2SystemName();
    }

    /** The instance's name, as the database directory gives it for a local database's node. */
    public static String node() {
        return CLIConnectionNative.getDefaultInstance();
    }

    public static File store() {
        return new File(Instance.home(), "fastbackup");
    }

    /** Takes a fast backup of these databases (all of the instance's when none); its folder. */
    public static File take(List aliases) throws IOException, SQLException, InterruptedException {
        List databases = aliases.isEmpty() ? Instance.aliases() : aliases;
        String start = BackupNative.timestamp();
        File backup = new File(store(), start);
        List names = new ArrayList();
        for (Iterator it = databases.iterator(); it.hasNext();) {
            String alias = Instance.existingDatabaseDir((String) it.next()).getName();
            names.add(alias);
            Properties header = new Properties();
            header.setProperty("DATABASE", alias);
            header.setProperty("START", start);
            header.setProperty("TABLESPACES", BackupNative.join(TablespaceNative.names(alias)));
            Image.write(alias, new File(backup, alias), null, header);
        }
        Properties properties = new Properties();
        properties.setProperty("NAME", "FB" + start);
        properties.setProperty("START", start);
        properties.setProperty("END", BackupNative.timestamp(new Date()));
        properties.setProperty("MODE", "0");
        properties.setProperty("DATABASES", BackupNative.join(names));
        Instance.store(new File(backup, PROPERTIES), properties, "fast backup");
        return backup;
    }

    /** The fast backups, oldest first: each its backup.properties. */
    public static List backups() throws IOException {
        List result = new ArrayList();
        String[] names = store().list();
        if (names != null) {
            Arrays.sort(names);
            for (int i = 0; i < names.length; i++) {
                File file = new File(new File(store(), names[i]), PROPERTIES);
                if (file.isFile()) {
                    result.add(Instance.load(file));
                }
            }
        }
        return result;
    }

    /** The databases a backup holds. */
    public static List databases(Properties backup) {
        return BackupNative.split(backup.getProperty("DATABASES"));
    }

    /** The table spaces of a database in a backup. */
    public static List tablespaces(Properties backup, String alias) throws SQLException {
        return BackupNative.split(Image.header(image(backup, alias)).getProperty("TABLESPACES"));
    }

    /**
     * Brings a database's data back from a backup: all of it (tablespaces null), else the tables of
     * the table spaces named. A database dropped since is made again.
     */
    public static void restore(Properties backup, String alias, List tablespaces) throws IOException, SQLException {
        File image = image(backup, alias);
        if (!new File(image, "data.sql").isFile()) {
            throw new SQLException("SQL2542N No match for a database image file was found based on the source"
                    + " database alias \"" + alias + "\" and timestamp \"" + backup.getProperty("START") + "\" provided.",
                    "58031", -2542);
        }
        if (!Instance.exists(alias)) {
            Instance.createDatabase(alias);
        }
        Image.restore(image, alias, tablespaces);
    }

    private static File image(Properties backup, String alias) {
        return new File(new File(store(), backup.getProperty("START")), alias.trim().toUpperCase());
    }
}
