/*
 * Stand-in for the native side of com.bramemex.db2.Tablespace (DB2's table
 * space queries), working on the stand-in database of the current context: the
 * table spaces of its tablespaces.csv, the containers of its containers.csv
 * (see Catalog).
 */
package db2stub;

import com.bramemex.db2.Tablespace;
import com.bramemex.db2.TablespaceContainer;

import java.io.File;
import java.lang.reflect.Constructor;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.h2.tools.Csv;

public final class TablespaceNative {

    private static final int QUERY_RESTORE = 1;

    private TablespaceNative() {
    }

    static boolean init() {
        return true;
    }

    static Tablespace queryTablespace(int tid) throws Exception {
        List found = query("TBSPACEID = " + tid);
        if (found.isEmpty()) {
            throw new SQLException("SQL0294N The table space " + tid + " does not exist.", "42839", -294);
        }
        return (Tablespace) found.get(0);
    }

    /** All table spaces, or for a restore the database managed ones. */
    static List queryTablespaces(int flag) throws Exception {
        return query(flag == QUERY_RESTORE ? "TBSPACETYPE = 'D'" : "1 = 1");
    }

    static void getContainers(Tablespace self, int tid, List containers) throws Exception {
        Constructor make = TablespaceContainer.class.getDeclaredConstructor(new Class[] { Short.TYPE,
                Integer.TYPE, Tablespace.class, String.class, Boolean.TYPE, Integer.TYPE, Integer.TYPE,
                Integer.TYPE, Boolean.TYPE });
        make.setAccessible(true);
        File dir = Instance.existingDatabaseDir(CLIConnectionNative.current().alias);
        ResultSet rs = new Csv().read(new File(dir, "containers.csv").getPath(), null, "UTF-8");
        try {
            int id = 0;
            while (rs.next()) {
                if (Integer.parseInt(rs.getString("TBSPACEID").trim()) != tid) {
                    continue;
                }
                String name = rs.getString("CONT_NAME");
                String type = rs.getString("CONT_TYPE").trim();
                int pages = Integer.parseInt(rs.getString("NUM_PAGES").trim());
                TablespaceContainer container = (TablespaceContainer) make.newInstance(new Object[] {
                        new Short((short) 0), new Integer(id++), self, name,
                        Boolean.valueOf(new File(name).getAbsolutePath().startsWith(dir.getAbsolutePath())),
                        new Integer(type.equals("P") ? TablespaceContainer.SQLB_CONT_PATH
                                : type.equals("D") ? TablespaceContainer.SQLB_CONT_DISK
                                : TablespaceContainer.SQLB_CONT_FILE),
                        new Integer(pages), new Integer(pages), Boolean.valueOf(new File(name).exists()) });
                containers.add(container);
            }
        } finally {
            rs.close();
        }
    }

    private static List query(String where) throws Exception {
        Constructor make = Tablespace.class.getDeclaredConstructor(new Class[] { String.class, Integer.TYPE,
                Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE,
                Integer.TYPE, String.class });
        make.setAccessible(true);
        String alias = CLIConnectionNative.current().alias;
        List result = new ArrayList();
        Connection con = Catalog.connect(alias);
        try {
            PreparedStatement stmt = con.prepareStatement("SELECT TBSPACE, TBSPACEID, TBSPACETYPE, DATATYPE,"
                    + " PAGESIZE, EXTENTSIZE, PREFETCHSIZE FROM SYSCAT.TABLESPACES WHERE " + where
                    + " ORDER BY TBSPACEID");
            ResultSet rs = stmt.executeQuery();
            while (rs.next()) {
                int id = rs.getInt(2);
                int pages = pages(alias, id);
                String data = rs.getString(4).trim();
                int flags = (rs.getString(3).trim().equals("D") ? 0x02 : 0x01)
                        | (data.equals("L") ? 0x20 : data.equals("T") ? 0x10 : data.equals("U") ? 0x40 : 0x00);
                result.add(make.newInstance(new Object[] { rs.getString(1).trim(), new Integer(id),
                        new Integer(flags), new Integer(0), new Integer(pages), new Integer(pages),
                        new Integer(rs.getInt(5)), new Integer(rs.getInt(6)), new Integer(rs.getInt(7)), null }));
            }
            rs.close();
            stmt.close();
        } finally {
            con.close();
        }
        return result;
    }

    /** The names of the database's table spaces that hold data, the temporary ones left out. */
    static List names(String alias) throws SQLException {
        List names = new ArrayList();
        Connection con = Catalog.connect(alias);
        try {
            ResultSet rs = con.createStatement().executeQuery(
                    "SELECT TBSPACE FROM SYSCAT.TABLESPACES WHERE DATATYPE <> 'T' ORDER BY TBSPACEID");
            while (rs.next()) {
                names.add(rs.getString(1).trim());
            }
        } finally {
            con.close();
        }
        return names;
    }

    /** The pages of a table space's containers. */
    private static int pages(String alias, int tid) throws SQLException {
        ResultSet rs = new Csv().read(new File(Instance.existingDatabaseDir(alias), "containers.csv").getPath(), null, "UTF-8");
        int pages = 0;
        while (rs.next()) {
            if (Integer.parseInt(rs.getString("TBSPACEID").trim()) == tid) {
                pages += Integer.parseInt(rs.getString("NUM_PAGES").trim());
            }
        }
        rs.close();
        return pages;
    }
}
