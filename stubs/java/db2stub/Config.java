/*
 * Stand-in for a DB2 database's and instance's configuration: plain
 * properties files, db.cfg in the database's folder and db2systm.cfg in the
 * instance's, each value under its parameter's name. The API asks for them by
 * token code; the codes the program uses are mapped here.
 */
package db2stub;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Values are read from and written to plain properties files, reread at each call; a token code
 * not mapped here throws SQL5130N, though DB2's configuration API knows many more parameters.
 */
public final class Config {

    public static final String FILE = "db.cfg";
    public static final String INSTANCE_FILE = "db2systm.cfg";

    private static final Map DATABASE_TOKENS = new HashMap();
    private static final Map INSTANCE_TOKENS = new HashMap();

    static {
        DATABASE_TOKENS.put(new Integer('p'), "BACKUP_PENDING");
        DATABASE_TOKENS.put(new Integer('\u01f7'), "RESTORE_PENDING");
        DATABASE_TOKENS.put(new Integer('q'), "ROLLFWD_PENDING");
        DATABASE_TOKENS.put(new Integer(23), "LOGRETAIN");
        DATABASE_TOKENS.put(new Integer(24), "USEREXIT");
        DATABASE_TOKENS.put(new Integer('g'), "LOGPATH");
        DATABASE_TOKENS.put(new Integer('\u02bf'), "TRACKMOD");
        DATABASE_TOKENS.put(new Integer('\u0336'), "LOGARCHMETH1");
        DATABASE_TOKENS.put(new Integer('\u0337'), "LOGARCHMETH2");
        DATABASE_TOKENS.put(new Integer('\u0338'), "LOGARCHOPT1");
        DATABASE_TOKENS.put(new Integer('\u0339'), "LOGARCHOPT2");
        DATABASE_TOKENS.put(new Integer('\u033d'), "VENDOROPT");
        INSTANCE_TOKENS.put(new Integer(64), "DIAGLEVEL");
        INSTANCE_TOKENS.put(new Integer(65), "DIAGPATH");
        INSTANCE_TOKENS.put(new Integer(100), "NODETYPE");
    }

    private Config() {
    }

    /** Writes a new database's configuration. */
    static void createDefaults(File dir) throws IOException {
        File logPath = new File(dir, "NODE0000" + File.separator + "SQLOGDIR");
        logPath.mkdirs();
        Properties cfg = new Properties();
        cfg.setProperty("BACKUP_PENDING", "0");
        cfg.setProperty("RESTORE_PENDING", "0");
        cfg.setProperty("ROLLFWD_PENDING", "0");
        cfg.setProperty("LOGRETAIN", "0");
        cfg.setProperty("USEREXIT", "0");
        cfg.setProperty("LOGPATH", logPath.getAbsolutePath() + File.separator);
        cfg.setProperty("TRACKMOD", "0");
        cfg.setProperty("LOGARCHMETH1", "OFF");
        cfg.setProperty("LOGARCHMETH2", "OFF");
        cfg.setProperty("LOGARCHOPT1", "");
        cfg.setProperty("LOGARCHOPT2", "");
        cfg.setProperty("VENDOROPT", "");
        Instance.store(new File(dir, FILE), cfg, "database configuration");
    }

    /** The database's configuration, as the file holds it now. */
    public static Properties database(String alias) throws SQLException {
        try {
            return Instance.load(new File(Instance.existingDatabaseDir(alias), FILE));
        } catch (IOException e) {
            throw new SQLException(e.toString(), "58031", -1);
        }
    }

    /**
     * Any name and value is stored without a check, whereas DB2 rejects an unknown parameter or a
     * value outside its range.
     */
    public static void setDatabase(String alias, String name, String value) throws SQLException {
        Properties cfg = database(alias);
        cfg.setProperty(name, value);
        try {
            Instance.store(new File(Instance.databaseDir(alias), FILE), cfg, "database configuration");
        } catch (IOException e) {
            throw new SQLException(e.toString(), "58031", -1);
        }
    }

    /** The instance's configuration, with its defaults for what the file doesn't set. */
    public static Properties instance() throws SQLException {
        Properties defaults = new Properties();
        defaults.setProperty("DIAGLEVEL", "3");
        defaults.setProperty("DIAGPATH", new File(Instance.home(), "db2dump").getAbsolutePath());
        defaults.setProperty("NODETYPE", "1");
        try {
            Properties cfg = new Properties(defaults);
            cfg.putAll(Instance.load(new File(Instance.home(), INSTANCE_FILE)));
            return cfg;
        } catch (IOException e) {
            throw new SQLException(e.toString(), "58031", -1);
        }
    }

    public static String databaseValue(String alias, char code) throws SQLException {
        return value(database(alias), DATABASE_TOKENS, code);
    }

    public static String instanceValue(char code) throws SQLException {
        return value(instance(), INSTANCE_TOKENS, code);
    }

    private static String value(Properties cfg, Map tokens, char code) throws SQLException {
        String name = (String) tokens.get(new Integer(code));
        String value = name == null ? null : cfg.getProperty(name);
        if (value == null) {
            throw new SQLException("SQL5130N The configuration parameter token " + (int) code
                    + " is not valid.", "22023", -5130);
        }
        return value;
    }

    /** An integer value; a text value such as OFF reads as 0. */
    public static int intValue(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
