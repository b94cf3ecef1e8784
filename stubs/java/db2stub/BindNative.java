/*
 * Stand-in for the native side of com.bramemex.db2.Bind (DB2's bind API),
 * working on the database of the current context. The stand-in's bind file is
 * a plain text file of the SQL statements a package runs, each ended by ';';
 * the package is named after the file, as DB2 names it after its bind file, in
 * the collection given (else the binder's schema). Binding records the package
 * and the tables its statements use (packages.csv, packagedep.csv; see
 * Catalog), valid again, and writes the message file.
 */
package db2stub;

import com.bramemex.db2.Bind;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class BindNative {

    /** The tables a statement uses: the names after FROM, INTO, UPDATE and JOIN. */
    private static final Pattern TABLE = Pattern.compile(
            "(?i)\\b(?:FROM|INTO|UPDATE|JOIN)\\s+(\"?[\\w$#@]+\"?(?:\\s*\\.\\s*\"?[\\w$#@]+\"?)?)");

    private BindNative() {
    }

    static void callBind(Bind self, String isolation, String blocking, String insertBuf, String funcPath,
            int queryOpt, String explainLevel, String explainMode, String explainSnapshot, String sqlWarn,
            String degree, String validate, String dynamicRules, String sqlError, String format,
            String bindFileLocation, String owner, String qualifier, String msgFile, String collection)
            throws SQLException {
        CLIConnectionNative.Handle handle = CLIConnectionNative.current();
        String binder = handle.user == null || handle.user.length() == 0 ? Instance.name() : handle.user;
        // Only the collection, qualifier, isolation, bind file and message file reach the bind;
        // blocking, optimization, explain, owner, validate and the other options are ignored here,
        // unlike DB2's bind, which applies them to the package.
        bind(handle.alias, bindFileLocation, collection != null ? collection : binder, qualifier,
                isolation == null ? "CS" : isolation, binder, msgFile);
    }

    /** Binds the bind file's package into the database; the message file (when named) tells how it went. */
    public static void bind(String alias, String bindFile, String schema, String qualifier, String isolation,
            String binder, String messageFile) throws SQLException {
        File file = new File(bindFile);
        String name = file.getName().replaceAll("\\.[^.]*$", "").toUpperCase();
        schema = schema.toUpperCase();
        StringBuffer messages = new StringBuffer("LINE    MESSAGES FOR " + file.getName() + "\n"
                + "------  --------------------------------------------------------------------\n"
                + "        SQL0061W  The binder is in progress.\n");
        List tables = new ArrayList();
        SQLException failure = null;
        Connection con = Catalog.connect(alias);
        try {
            String text = new String(Files.readAllBytes(file.toPath()), "UTF-8");
            PreparedStatement exists = con.prepareStatement(
                    "SELECT 1 FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA = ? AND TABLE_NAME = ?");
            Matcher m = TABLE.matcher(text);
            while (m.find() && failure == null) {
                String[] parts = m.group(1).replaceAll("[\"\\s]", "").toUpperCase().split("\\.");
                String[] table = { parts.length > 1 ? parts[0] : (qualifier != null ? qualifier : schema).toUpperCase(),
                        parts[parts.length - 1] };
                exists.setString(1, table[0]);
                exists.setString(2, table[1]);
                ResultSet rs = exists.executeQuery();
                if (!rs.next()) {
                    messages.append("        SQL0204N  \"" + table[0] + "." + table[1] + "\" is an undefined name.\n");
                    failure = new SQLException("SQL0001N Binding or precompilation did not complete successfully.",
                            "42704", -1);
                } else if (!contains(tables, table)) {
                    tables.add(table);
                }
                rs.close();
            }
            exists.close();
            if (failure == null) {
                File dir = Instance.existingDatabaseDir(alias);
                List packages = Ddl.read(dir, "packages.csv");
                List uses = Ddl.read(dir, "packagedep.csv");
                remove(packages, schema, name);
                remove(uses, schema, name);
                packages.add(new String[] { schema, name, binder.toUpperCase(), isolation, "Y", file.getAbsolutePath() });
                for (int i = 0; i < tables.size(); i++) {
                    String[] table = (String[]) tables.get(i);
                    uses.add(new String[] { schema, name, table[0], table[1] });
                }
                Ddl.write(dir, "packages.csv", packages);
                Ddl.write(dir, "packagedep.csv", uses);
            }
        } catch (IOException e) {
            messages.append("        SQL0002N  The bind file name is not valid.\n");
            failure = new SQLException("SQL0001N Binding or precompilation did not complete successfully.", "58031", -1);
        } finally {
            con.close();
        }
        // The message file always reports zero warnings, and at most one error, since the scan
        // stops at the first undefined table.
        messages.append("        SQL0091N  Binding was ended with \"" + (failure == null ? 0 : 1)
                + "\" errors and \"0\" warnings.\n");
        if (messageFile != null) {
            try {
                Instance.write(new File(messageFile), messages.toString());
            } catch (IOException e) {
                throw new SQLException(e.toString(), "58031", -1);
            }
        }
        if (failure != null) {
            throw failure;
        }
    }

    private static boolean contains(List tables, String[] table) {
        for (int i = 0; i < tables.size(); i++) {
            String[] each = (String[]) tables.get(i);
            if (each[0].equals(table[0]) && each[1].equals(table[1])) {
                return true;
            }
        }
        return false;
    }

    private static void remove(List rows, String schema, String name) {
        for (int i = rows.size() - 1; i > 0; i--) {
            String[] row = (String[]) rows.get(i);
            if (row[0].equals(schema) && row[1].equals(name)) {
                rows.remove(i);
            }
        }
    }
}
