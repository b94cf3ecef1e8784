/*
 * Stand-in for the DB2 client's JDBC driver, which can't be had here: it takes
 * jdbc:db2:ALIAS, opens the alias's database of the stand-in instance
 * (db2stub.Catalog.connect, SQL1013N for an unknown alias) and hands the SQL on
 * to it. The user and password properties are not checked. DB2 syntax H2 does
 * not take is rewritten in translate; after a CREATE or DROP the catalog's
 * record of creation times is brought up to date.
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

public class DB2Driver implements Driver {

    private static final String PREFIX = "jdbc:db2:";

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
        Connection con = db2stub.Catalog.connect(url.substring(PREFIX.length()).trim());
        return (Connection) wrap(Connection.class, con, con, null, null);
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
        String[] parts = sql.split("'", -1);
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) {
                result.append('\'');
            }
            result.append(i % 2 == 1 ? parts[i]
                    : parts[i].replaceAll("(?i)\\bCURRENT\\s+SCHEMA\\b", "CURRENT_SCHEMA"));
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
            Object result;
            try {
                result = method.invoke(target, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            Class kind = method.getReturnType();
            if (target instanceof Connection && Statement.class.isAssignableFrom(kind)) {
                return wrap(kind, result, h2, proxy, sql);
            }
            if (target instanceof Statement && name.startsWith("execute") && changesCatalog(sql)) {
                db2stub.Catalog.sync(h2);
            }
            return result;
        }
    }

    private static Object wrap(Class type, Object target, Connection h2, Object connection, String sql) {
        return Proxy.newProxyInstance(DB2Driver.class.getClassLoader(), new Class[] {type},
                new Handler(target, h2, connection, sql));
    }
}
