/*
 * Stand-in for the DB2 client's JDBC driver, which can't be had here: it takes
 * jdbc:db2:ALIAS, opens the alias's database of the stand-in instance
 * (db2stub.Catalog.connect, SQL1013N for an unknown alias) and hands the SQL on
 * to it. The user and password properties are not checked. DB2 syntax H2 does
 * not take is rewritten in translate; the DDL of objects H2 does not hold goes
 * to db2stub.Ddl; after a CREATE or DROP the catalog's record of creation times
 * is brought up to date, with the table space a CREATE TABLE names. The rows a
 * statement changes are caught while it runs and written to the database's log
 * of row changes (db2stub.RowLog) when they are committed.
 */
package COM.ibm.db2.jdbc.app;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.Properties;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DB2Driver implements Driver {

    private static final String PREFIX = "jdbc:db2:";

    private static final Pattern IDENTITY_OPTIONS = Pattern.compile("(?i)AS\\s+IDENTITY\\s*\\(([^)]*)\\)");

    /** The table space a translated CREATE TABLE names. */
    private static final Pattern TABLE_SPACE = Pattern.compile("(?is)^\\s*CREATE\\s+TABLE\\b.*/\\* IN ([\\w$#@]+) \\*/");

    private static final Pattern IMPLICIT_SCHEMA = Pattern.compile(
            "(?is)^\\s*CREATE\\s+(?:UNIQUE\\s+)?(?:TABLE|VIEW|INDEX|SYNONYM|DOMAIN)\\s+\"?([\\w$#@]+)\"?\\s*\\.");

    static {
        try {
            DriverManager.registerDriver(new DB2Driver());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url)) {
            return null;
        }
        String alias = url.substring(PREFIX.length()).trim();
        Connection con = db2stub.Catalog.connect(alias);
        String user = info == null ? null : info.getProperty("user");
        Handler handler = new Handler(con, con, null, null);
        handler.alias = alias.toUpperCase();
        handler.user = (user == null || user.length() == 0 ? System.getProperty("user.name") : user).toUpperCase();
        handler.pending = new java.util.ArrayList();
        return (Connection) Proxy.newProxyInstance(DB2Driver.class.getClassLoader(), new Class[] {Connection.class},
                handler);
    }

    public boolean acceptsURL(String url) {
        return url != null && url.toLowerCase().startsWith(PREFIX);
    }

    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        return new DriverPropertyInfo[0];
    }

    public int getMajorVersion() {
        return 1;
    }

    public int getMinorVersion() {
        return 0;
    }

    public boolean jdbcCompliant() {
        return false;
    }

    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }

    /** DB2 syntax the program sends that H2 does not take, outside string literals. */
    static String translate(String sql) {
        if (sql == null) {
            return null;
        }
        // BIGINT of a timestamp is its yyyymmddhhmmss number: it orders as the timestamp to the second
        sql = sql.replaceAll("(?i)\\bBIGINT\\(\\s*(TIMESTAMP\\(\\s*'[^']*'\\s*\\)|[\\w.]+)\\s*\\)", "DATE_TRUNC(SECOND, $1)");
        sql = sql.replaceAll("(?i)\\bTIMESTAMP\\(\\s*('[^']*')\\s*\\)", "CAST($1 AS TIMESTAMP)");
        String upper = sql.trim().toUpperCase();
        if (upper.startsWith("SET PATH") || upper.startsWith("SET CURRENT PATH") || upper.startsWith("SET INTEGRITY")) {
            // H2 has no function path, and it checks constraints as rows go in, so no table is
            // left check pending: a statement that changes nothing
            return "SET SCHEMA CURRENT_SCHEMA";
        }
        if (upper.startsWith("CREATE TABLE") && sql.lastIndexOf(')') > 0) {
            // the storage clauses after the column list
            sql = sql.replaceAll("(?is)\\s*PARTITIONING\\s+KEY\\s*\\([^)]*\\)(\\s*USING\\s+HASHING)?", "");
            int end = sql.lastIndexOf(')') + 1;
            String tail = sql.substring(end).replaceAll("(?i)\\b(?:INDEX|LONG)\\s+IN\\s+\"?[\\w$#@]+\"?", "")
                    // the table's own table space, in a comment H2 passes over, goes to the catalog (TABLE_SPACE)
                    .replaceAll("(?i)\\bIN\\s+\"?([\\w$#@]+)\"?", "/* IN $1 */")
                    .replaceAll("(?i)\\bDATA\\s+CAPTURE\\s+\\w+|\\bVALUE\\s+COMPRESSION\\b"
                    + "|\\bNOT\\s+LOGGED\\s+INITIALLY\\b", "");
            sql = sql.substring(0, end) + tail;
        }
        if (upper.matches("(?s)CREATE\\s+(UNIQUE\\s+)?INDEX\\b.*")) {
            // the storage clauses after the column list
            int end = sql.lastIndexOf(')') + 1;
            sql = sql.substring(0, end) + sql.substring(end).replaceAll("(?i)\\bPCTFREE\\s+-?\\d+|\\bMINPCTUSED\\s+\\d+"
                    + "|\\b(?:ALLOW|DISALLOW)\\s+REVERSE\\s+SCANS\\b|\\bCLUSTER\\b", "");
        }
        // an identity column's options: H2 takes them without commas and keeps no order
        Matcher identity = IDENTITY_OPTIONS.matcher(sql);
        StringBuffer options = new StringBuffer();
        while (identity.find()) {
            identity.appendReplacement(options, Matcher.quoteReplacement("AS IDENTITY (" + identity.group(1)
                    .replaceAll(",", " ").replaceAll("(?i)\\b(?:NO\\s+)?ORDER\\b", "") + ")"));
        }
        sql = identity.appendTail(options).toString();
        if (upper.matches("(?s)DROP\\s+TABLE\\s+[^\\s]+")) {
            // DB2 drops a table its views depend on (they become inoperative); H2 refuses unless told
            sql = sql.trim() + " CASCADE";
        }
        sql = sql.replaceAll("(?is)^\\s*CREATE\\s+ALIAS\\b", "CREATE SYNONYM")
                .replaceAll("(?is)^\\s*CREATE\\s+DISTINCT\\s+TYPE\\s+(.*?)\\s+WITH\\s+COMPARISONS\\s*$", "CREATE DOMAIN $1");
        String[] parts = sql.split("'", -1);
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) {
                result.append('\'');
            }
            result.append(i % 2 == 1 ? parts[i]
                    : parts[i].replaceAll("(?i)\\bCURRENT\\s+SCHEMA\\b", "CURRENT_SCHEMA")
                    .replaceAll("(?i)\\bWITH\\s+DEFAULT\\b", "DEFAULT")
                    // the column ORDER (of SEQUENCES)
                    .replaceAll("(?i)(?<![\"\\w])ORDER\\b(?!\\s+BY)", "\"ORDER\""));
        }
        return result.toString();
    }

    private static boolean changesCatalog(String sql) {
        String s = sql == null ? "" : sql.trim().toUpperCase();
        return s.startsWith("CREATE") || s.startsWith("DROP");
    }

    /**
     * A connection or statement handed on to H2: SQL arguments are translated, the
     * statements a connection makes are wrapped too, and their getConnection gives the
     * wrapped connection.
     */
    private static class Handler implements InvocationHandler {
        private final Object target;
        private final Connection h2;
        private final Object connection;
        private final String prepared;
        /** The connection's database and user, and its rows changed since its last commit. */
        String alias;
        String user;
        java.util.List pending;

        Handler(Object target, Connection h2, Object connection, String prepared) {
            this.target = target;
            this.h2 = h2;
            this.connection = connection;
            this.prepared = prepared;
        }

        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            String name = method.getName();
            String sql = prepared;
            if (args != null && args.length > 0 && args[0] instanceof String
                    && (name.startsWith("prepare") || name.startsWith("execute")
                    || name.equals("addBatch") || name.equals("nativeSQL"))) {
                args[0] = translate((String) args[0]);
                sql = (String) args[0];
            }
            if (target instanceof Statement && name.equals("getConnection")) {
                return connection;
            }
            Matcher implicit = IMPLICIT_SCHEMA.matcher(sql == null ? "" : sql);
            if (target instanceof Statement && name.startsWith("execute") && implicit.find()) {
                // DB2 creates the schema of a new object implicitly
                Statement stmt = h2.createStatement();
                stmt.execute("CREATE SCHEMA IF NOT EXISTS \"" + implicit.group(1).toUpperCase() + "\"");
                stmt.close();
            }
            if (target instanceof Statement && name.startsWith("execute") && db2stub.Ddl.handles(sql)) {
                db2stub.Ddl.run(h2, sql);
                Class kind = method.getReturnType();
                return kind == Boolean.TYPE ? (Object) Boolean.FALSE : kind == Long.TYPE ? (Object) new Long(0)
                        : kind == Integer.TYPE ? (Object) new Integer(0) : null;
            }
            Object result;
            boolean executes = target instanceof Statement && name.startsWith("execute");
            int caught = pending.size();
            try {
                if (executes) {
                    db2stub.RowLog.catchRows(pending);
                }
                result = method.invoke(target, args);
            } catch (InvocationTargetException e) {
                // the statement's changes are undone
                pending.subList(caught, pending.size()).clear();
                throw e.getCause();
            } finally {
                db2stub.RowLog.catchRows(null);
            }
            String ends = executes && sql != null ? sql.trim().toUpperCase() : "";
            if (executes ? h2.getAutoCommit() || ends.startsWith("COMMIT") : target instanceof Connection
                    && (name.equals("commit") || name.equals("setAutoCommit") && Boolean.TRUE.equals(args[0]))) {
                db2stub.RowLog.commit(alias, user, pending);
            } else if (ends.startsWith("ROLLBACK") || target instanceof Connection && (name.equals("rollback")
                    || name.equals("close"))) {
                pending.clear();
            }
            Class kind = method.getReturnType();
            if (target instanceof Connection && Statement.class.isAssignableFrom(kind)) {
                Handler statement = new Handler(result, h2, proxy, sql);
                statement.alias = alias;
                statement.user = user;
                statement.pending = pending;
                return Proxy.newProxyInstance(DB2Driver.class.getClassLoader(), new Class[] {kind}, statement);
            }
            if (target instanceof Statement && name.startsWith("execute") && changesCatalog(sql)) {
                Matcher space = TABLE_SPACE.matcher(sql);
                db2stub.Catalog.sync(h2, space.find() ? space.group(1).toUpperCase() : null);
                if (sql.trim().toUpperCase().startsWith("DROP")) {
                    db2stub.Ddl.droppedTables(h2);
                }
            }
            return result;
        }
    }
}
