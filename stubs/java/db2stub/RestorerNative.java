/*
 * Stand-in for the native side of com.bramemex.db2.Restorer (DB2's restore
 * API), working on the stand-in instance: the data of a stand-in image (see
 * Image) comes back into the target database, the database or the table spaces
 * are left rollforward pending as the restore asks, redirected containers are
 * recorded in containers.csv, and the restore's entry goes to the history file.
 * A redirected restore starts with the storage definition step, takes the
 * containers, and runs on the continue step.
 */
package db2stub;

import com.bramemex.db2.BackupImage;
import com.bramemex.db2.Restorer;
import com.bramemex.db2.TablespaceContainer;

import java.io.File;
import java.lang.reflect.Field;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.h2.tools.Csv;

public final class RestorerNative {

    private static final int CONTINUE = 1;
    private static final int TERMINATE = 2;
    private static final int DEVICE_TERMINATE = 9;
    private static final int PARM_CHECK_INIT_AND_WAIT = 10;
    private static final int PARM_CHECK = 11;
    private static final int STORDEF = 100;
    private static final int STORDEF_NOINTERRUPT = 101;

    /** The redirected restores waiting for their continue step: Restorer to its containers (Integer id to List). */
    private static final Map REDIRECTS = new HashMap();

    private RestorerNative() {
    }

    static boolean init() {
        return true;
    }

    static void callRestore(Restorer self, int callerAction) throws Exception {
        if (callerAction == TERMINATE || callerAction == DEVICE_TERMINATE) {
            REDIRECTS.remove(self);
            return;
        }
        // Only media type 76 gets past this point; every other type fails with SQL2071N. DB2
        // itself would load the TSM or vendor library for such media and restore through it.
        if (self.getMediaType() != 76) {
            throw new SQLException("SQL2071N An error occurred while accessing the shared library \""
                    + (self.getLocalMediaSources().isEmpty() ? "" : self.getLocalMediaSources().get(0))
                    + "\". Reason code: \"1\".", "58031", -2071);
        }
        String source = self.getSourceDatabase().trim().toUpperCase();
        String timestamp = (String) field(self, "strBackupTimestamp");
        BackupImage known = self.getBackupImage();
        File image = Image.find(self.getLocalMediaSources(), source,
                known == null ? Nodes.catalogPartition() : known.getPartition(),
                known == null ? Nodes.catalogPartition() : known.getCatalogPartition(), timestamp);
        Properties header = Image.header(image);
        String target = self.getTargetDatabase() == null ? source : self.getTargetDatabase().trim().toUpperCase();
        int level = self.getType() & 0xF;
        List spaces = null;
        if (level != Restorer.RESTORE_TYPE_DATABASE) {
            spaces = new ArrayList(self.getTablespaces());
            if (spaces.isEmpty()) {
                spaces.addAll(BackupNative.split(header.getProperty("TABLESPACES")));
            }
            if (!target.equals(source) || !Instance.exists(target)) {
                throw new SQLException("SQL2560N The target database is not identical to the source database for a"
                        + " restore from a table space level backup.", "58031", -2560);
            }
            if (!BackupNative.recoverable(Config.database(target))) {
                throw new SQLException("SQL2565N The option specified for restore is not allowed with the backup"
                        + " image supplied.", "58031", -2565);
            }
        } else if (header.getProperty("TYPE").equals("3")) {
            throw new SQLException("SQL2565N The option specified for restore is not allowed with the backup"
                    + " image supplied.", "58031", -2565);
        }
        if (callerAction == PARM_CHECK || callerAction == PARM_CHECK_INIT_AND_WAIT) {
            return;
        }
        if (callerAction == STORDEF || callerAction == STORDEF_NOINTERRUPT) {
            REDIRECTS.put(self, new HashMap());
            return;
        }
        Map redirects = callerAction == CONTINUE ? (Map) REDIRECTS.remove(self) : null;
        if (!Instance.exists(target)) {
            Instance.createDatabase(target);
        }
        Image.restore(image, target, spaces);
        if (redirects != null) {
            redirect(target, redirects);
        }
        boolean online = header.getProperty("MODE").equals("1");
        boolean pending = BackupNative.recoverable(Config.database(target))
                && (self.isRollforwardMode() || online || spaces != null);
        if (spaces == null) {
            Config.setDatabase(target, "RESTORE_PENDING", "0");
            Config.setDatabase(target, "ROLLFWD_PENDING", pending ? "1" : "0");
            Config.setDatabase(target, "ROLLFWD_TABLESPACES", "");
        } else {
            List waiting = BackupNative.split(Config.database(target).getProperty("ROLLFWD_TABLESPACES", ""));
            waiting.removeAll(spaces);
            waiting.addAll(spaces);
            Config.setDatabase(target, "ROLLFWD_TABLESPACES", BackupNative.join(waiting));
        }
        // a rollforward goes no earlier than the end of the backup, and replays the log after it
        Config.setDatabase(target, "ROLLFWD_MINIMUM", header.getProperty("END"));
        Config.setDatabase(target, "ROLLFWD_FROM_LSN", header.getProperty("LAST_LSN", "0"));
        Map entry = new HashMap();
        entry.put("OPERATION", "R");
        entry.put("OPTYPE", self.isOnline() ? "N" : "F");
        entry.put("OBJECT", spaces == null ? "D" : "P");
        entry.put("START", BackupNative.timestamp(new Date()) + "001");
        entry.put("FIRST_LOG", header.getProperty("FIRST_LOG"));
        entry.put("LAST_LOG", header.getProperty("FIRST_LOG"));
        entry.put("TABLESPACES", spaces == null ? BackupNative.split(header.getProperty("TABLESPACES")) : spaces);
        entry.put("DEVICE", "D");
        entry.put("LOCATION", image.getAbsolutePath());
        entry.put("COMMENT", "RESTORE " + source + " TAKEN AT " + timestamp);
        entry.put("STATUS", "A");
        History.append(target, entry);
    }

    /**
     * Takes the containers of a table space for a redirected restore; a container another table
     * space of the database uses is refused.
     */
    static void setTablespaceContainers(Restorer self, int tablespaceId, int options, List containers)
            throws Exception {
        Map redirects = (Map) REDIRECTS.get(self);
        if (redirects == null) {
            throw new SQLException("SQL1277W A redirected restore operation is being performed, but the storage"
                    + " definition step was not run.", "01000", 1277);
        }
        String alias = CLIConnectionNative.current().alias;
        ResultSet rs = new Csv().read(new File(Instance.existingDatabaseDir(alias), "containers.csv").getPath(), null,
                "UTF-8");
        try {
            while (rs.next()) {
                int owner = Integer.parseInt(rs.getString("TBSPACEID").trim());
                for (Iterator it = containers.iterator(); it.hasNext();) {
                    String name = ((TablespaceContainer) it.next()).getName();
                    if (owner != tablespaceId && sameFile(name, rs.getString("CONT_NAME"))) {
                        throw new SQLException("SQL0294N The container \"" + name + "\" is already in use.", "42730",
                                -294);
                    }
                }
            }
        } finally {
            rs.close();
        }
        redirects.put(new Integer(tablespaceId), new ArrayList(containers));
    }

    /** Writes the redirected containers of each table space into containers.csv; path containers are made. */
    private static void redirect(String alias, Map redirects) throws Exception {
        File file = new File(Instance.existingDatabaseDir(alias), "containers.csv");
        ResultSet rs = new Csv().read(file.getPath(), null, "UTF-8");
        StringBuffer text = new StringBuffer("TBSPACEID,TBSPACE,CONT_NAME,CONT_TYPE,NUM_PAGES,PARTITION\n");
        Map names = new HashMap();
        while (rs.next()) {
            Integer id = Integer.valueOf(rs.getString("TBSPACEID").trim());
            names.put(id, rs.getString("TBSPACE"));
            if (!redirects.containsKey(id)) {
                text.append(id).append(',').append(rs.getString("TBSPACE")).append(',')
                        .append(Catalog.quote(rs.getString("CONT_NAME"))).append(',').append(rs.getString("CONT_TYPE"))
                        .append(',').append(rs.getString("NUM_PAGES")).append(',').append(rs.getString("PARTITION"))
                        .append('\n');
            }
        }
        rs.close();
        for (Iterator it = redirects.entrySet().iterator(); it.hasNext();) {
            Map.Entry redirect = (Map.Entry) it.next();
            for (Iterator each = ((List) redirect.getValue()).iterator(); each.hasNext();) {
                TablespaceContainer container = (TablespaceContainer) each.next();
                String type = container.getType() == TablespaceContainer.SQLB_CONT_PATH ? "P"
                        : container.getType() == TablespaceContainer.SQLB_CONT_DISK ? "D" : "F";
                if (type.equals("P")) {
                    new File(container.getName()).mkdirs();
                }
                text.append(redirect.getKey()).append(',').append(names.get(redirect.getKey())).append(',')
                        .append(Catalog.quote(container.getName())).append(',').append(type).append(',')
                        .append(Math.max(container.getTotalPages(), 1)).append(',')
                        .append(Nodes.catalogPartition()).append('\n');
            }
        }
        Instance.write(file, text.toString());
    }

    private static boolean sameFile(String a, String b) {
        return new File(a).getAbsoluteFile().equals(new File(b).getAbsoluteFile());
    }

    static Object field(Object self, String name) throws Exception {
        Field field = self.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(self);
    }
}
