/*
 * Stand-in for a DB2 database's SQL side and catalog, which can't be had here:
 * an H2 database in DB2 mode, <database folder>/sql, owned by the instance
 * (user Instance.name(), no password; DEFAULT is no keyword, as DB2 names a
 * catalog column so). create lays down the catalog from the
 * resource catalog.sql: SYSIBM.SYSDUMMY1 and the SYSCAT/SYSIBM views the
 * program reads, over H2's INFORMATION_SCHEMA for the objects H2 holds (tables,
 * views, aliases, columns, schemas, routines, distinct types) and over CSV
 * files in the database's folder for DB2-only objects. A person may read and
 * edit those files; the views read them at every query. Each starts with its
 * header line:
 *
 *   tablespaces.csv     TBSPACE, DEFINER, CREATE_TIME (yyyy-mm-dd hh:mm:ss.ffffff),
 *                       TBSPACEID, TBSPACETYPE (S system managed, D database managed),
 *                       DATATYPE (A any, T temporary), EXTENTSIZE, PREFETCHSIZE,
 *                       OVERHEAD, TRANSFERRATE, PAGESIZE, NGNAME (its partition group),
 *                       BUFFERPOOLID, DROP_RECOVERY (Y/N), REMARKS
 *   containers.csv      TBSPACEID, TBSPACE, CONT_NAME, CONT_TYPE (P path, F file,
 *                       D device), NUM_PAGES, PARTITION; no catalog view (DB2 has
 *                       none), the API stand-ins read it
 *   bufferpools.csv     BPNAME, BUFFERPOOLID, NGNAME (empty: all partitions), NPAGES, PAGESIZE
 *   partitiongroups.csv NGNAME, DEFINER, CREATE_TIME, REMARKS
 *   partitiongroupdef.csv NGNAME, NODENUM, IN_USE (Y/N): the partitions of each group
 *   eventmonitors.csv   EVMONNAME, DEFINER, TARGET_TYPE (F file, P pipe, T table), TARGET,
 *                       MAXFILES, MAXFILESIZE, BUFFERSIZE, IO_MODE (B/N), WRITE_MODE
 *                       (A append, R replace), AUTOSTART (Y/N), NODENUM, MONSCOPE (L/G), REMARKS
 *   jarcontents.csv     JARSCHEMA, JAR_ID, CLASS, CLASS_SOURCE
 *   routines.csv        ROUTINESCHEMA, ROUTINENAME, SPECIFICNAME, DEFINER, CREATEDTS, TEXT:
 *                       the SQL procedures (LANGUAGE SQL), which H2 can't run; SYSIBM.SYSROUTINES
 *                       shows them beside H2's own routines
 *   events.csv          EVMONNAME, TYPE (DEADLOCKS, DETAILDEADLOCKS, STATEMENTS ...), FILTER:
 *                       the events each event monitor records
 *   packages.csv        PKGSCHEMA, PKGNAME, BOUNDBY, ISOLATION, VALID (Y, N when a table it
 *                       uses was dropped), BINDFILE: the packages bound (see BindNative)
 *   packagedep.csv      PKGSCHEMA, PKGNAME, BSCHEMA, BNAME: the tables each package uses
 *   tabauth.csv         GRANTOR, GRANTEE, GRANTEETYPE (U user, G group), TABSCHEMA, TABNAME,
 *                       CONTROLAUTH, ALTERAUTH, DELETEAUTH, INDEXAUTH, INSERTAUTH, SELECTAUTH,
 *                       REFAUTH, UPDATEAUTH (Y, G with the grant option, N): the table privileges
 *
 * H2 keeps no creation time, table id nor table space: the hidden table
 * DB2STUB.OBJECTS holds them (the table space a CREATE TABLE ... IN names, none
 * for USERSPACE1), filled by sync when a connection opens and after each CREATE or
 * DROP sent through the stand-in driver, when sync also gives new tables the
 * trigger of the log of row changes (RowLog), which the catalog views don't show.
 */
package db2stub;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Properties;

public final class Catalog {

    private Catalog() {
    }

    static void create(String alias, File dir) throws SQLException {
        String now = new Timestamp(System.currentTimeMillis()).toString();
        String node = new File(dir, "NODE0000").getAbsolutePath() + File.separator;
        try {
            for (int i = 0; i < 3; i++) {
                new File(node + "SQLT000" + i + ".0").mkdirs();
            }
            write(dir, "tablespaces.csv", "TBSPACE,DEFINER,CREATE_TIME,TBSPACEID,TBSPACETYPE,DATATYPE,"
                    + "EXTENTSIZE,PREFETCHSIZE,OVERHEAD,TRANSFERRATE,PAGESIZE,NGNAME,BUFFERPOOLID,"
                    + "DROP_RECOVERY,REMARKS\n"
                    + "SYSCATSPACE,SYSIBM," + now + ",0,S,A,32,32,24.1,0.9,4096,IBMCATGROUP,1,N,\n"
                    + "TEMPSPACE1,SYSIBM," + now + ",1,S,T,32,32,24.1,0.9,4096,IBMTEMPGROUP,1,N,\n"
                    + "USERSPACE1,SYSIBM," + now + ",2,S,A,32,32,24.1,0.9,4096,IBMDEFAULTGROUP,1,N,\n");
            write(dir, "containers.csv", "TBSPACEID,TBSPACE,CONT_NAME,CONT_TYPE,NUM_PAGES,PARTITION\n"
                    + "0,SYSCATSPACE," + quote(node + "SQLT0000.0") + ",P,1,0\n"
                    + "1,TEMPSPACE1," + quote(node + "SQLT0001.0") + ",P,1,0\n"
                    + "2,USERSPACE1," + quote(node + "SQLT0002.0") + ",P,1,0\n");
            write(dir, "bufferpools.csv", "BPNAME,BUFFERPOOLID,NGNAME,NPAGES,PAGESIZE\n"
                    + "IBMDEFAULTBP,1,,250,4096\n");
            write(dir, "partitiongroups.csv", "NGNAME,DEFINER,CREATE_TIME,REMARKS\n"
                    + "IBMCATGROUP,SYSIBM," + now + ",\n"
                    + "IBMDEFAULTGROUP,SYSIBM," + now + ",\n"
                    + "IBMTEMPGROUP,SYSIBM," + now + ",\n");
            write(dir, "partitiongroupdef.csv", "NGNAME,NODENUM,IN_USE\n"
                    + "IBMCATGROUP,0,Y\nIBMDEFAULTGROUP,0,Y\nIBMTEMPGROUP,0,Y\n");
            write(dir, "eventmonitors.csv", "EVMONNAME,DEFINER,TARGET_TYPE,TARGET,MAXFILES,MAXFILESIZE,"
                    + "BUFFERSIZE,IO_MODE,WRITE_MODE,AUTOSTART,NODENUM,MONSCOPE,REMARKS\n");
            write(dir, "jarcontents.csv", "JARSCHEMA,JAR_ID,CLASS,CLASS_SOURCE\n");
            write(dir, "routines.csv", "ROUTINESCHEMA,ROUTINENAME,SPECIFICNAME,DEFINER,CREATEDTS,TEXT\n");
            write(dir, "events.csv", "EVMONNAME,TYPE,FILTER\n");
            write(dir, "packages.csv", "PKGSCHEMA,PKGNAME,BOUNDBY,ISOLATION,VALID,BINDFILE\n");
            write(dir, "packagedep.csv", "PKGSCHEMA,PKGNAME,BSCHEMA,BNAME\n");
            write(dir, "tabauth.csv", "GRANTOR,GRANTEE,GRANTEETYPE,TABSCHEMA,TABNAME,CONTROLAUTH,ALTERAUTH,"
                    + "DELETEAUTH,INDEXAUTH,INSERTAUTH,SELECTAUTH,REFAUTH,UPDATEAUTH\n");
        } catch (IOException e) {
            throw new SQLException(e.toString(), "58031", -1);
        }
        Connection con = open(dir, false);
        try {
            Statement stmt = con.createStatement();
            stmt.execute("CREATE SCHEMA \"" + owner() + "\"");
            String[] statements = readScript().split(";[ \t]*\r?\n");
            for (int i = 0; i < statements.length; i++) {
                if (statements[i].trim().length() > 0) {
                    stmt.execute(statements[i]);
                }
            }
            stmt.close();
            sync(con);
        } finally {
            con.close();
        }
    }

    /** A connection to the database of this alias; SQL1013N for an unknown alias. */
    public static Connection connect(String alias) throws SQLException {
        Connection con = open(Instance.existingDatabaseDir(alias), true);
        sync(con);
        return con;
    }

    /** Records the creation time and id of new objects, and forgets dropped ones. */
    public static void sync(Connection con) throws SQLException {
        sync(con, null);
    }

    /** As sync(con); new tables lie in the table space named (null: USERSPACE1). */
    public static void sync(Connection con, String tablespace) throws SQLException {
        Statement stmt = con.createStatement();
        try {
            PreparedStatement merge = con.prepareStatement("MERGE INTO DB2STUB.OBJECTS O USING DB2STUB.H2OBJECTS N"
                    + " ON O.KIND = N.KIND AND O.OBJSCHEMA = N.OBJSCHEMA AND O.OBJNAME = N.OBJNAME"
                    + " WHEN NOT MATCHED THEN INSERT VALUES (N.KIND, N.OBJSCHEMA, N.OBJNAME,"
                    + " NEXT VALUE FOR DB2STUB.OBJECTIDS, LOCALTIMESTAMP, CASE N.KIND WHEN 'T' THEN ? END)");
            merge.setString(1, tablespace);
            merge.executeUpdate();
            merge.close();
            stmt.executeUpdate("DELETE FROM DB2STUB.OBJECTS O WHERE NOT EXISTS (SELECT 1 FROM"
                    + " DB2STUB.H2OBJECTS N WHERE O.KIND = N.KIND AND O.OBJSCHEMA = N.OBJSCHEMA"
                    + " AND O.OBJNAME = N.OBJNAME)");
        } finally {
            stmt.close();
        }
        RowLog.install(con);
    }

    private static String owner() {
        return Instance.name().toUpperCase();
    }

    private static Connection open(File dir, boolean existing) throws SQLException {
        Properties props = new Properties();
        props.setProperty("user", owner());
        props.setProperty("password", "");
        String url = "jdbc:h2:" + new File(dir, "sql").getAbsolutePath()
                + ";MODE=DB2;DEFAULT_NULL_ORDERING=HIGH;NON_KEYWORDS=DEFAULT"
                + (existing ? ";IFEXISTS=TRUE;SCHEMA=" + owner() : "");
        return new org.h2.Driver().connect(url, props);
    }

    private static String readScript() throws SQLException {
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(
                    Catalog.class.getResourceAsStream("catalog.sql"), "UTF-8"));
            StringBuffer text = new StringBuffer();
            try {
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    if (!line.trim().startsWith("--")) {
                        text.append(line).append('\n');
                    }
                }
            } finally {
                in.close();
            }
            return text.toString();
        } catch (IOException e) {
            throw new SQLException(e.toString(), "58031", -1);
        }
    }

    static String quote(String value) {
        return "\"" + value.replaceAll("\"", "\"\"") + "\"";
    }

    private static void write(File dir, String name, String text) throws IOException {
        Instance.write(new File(dir, name), text);
    }
}
