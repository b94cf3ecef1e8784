/*
 * Stand-in for the native side of com.bramemex.db2.DatabaseDirectoryEntry:
 * the system database directory of the stand-in instance, one indirect (local)
 * entry a database.
 */
package db2stub;

import com.bramemex.db2.DatabaseDirectoryEntry;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.List;

public final class DatabaseDirectoryEntryNative {

    private DatabaseDirectoryEntryNative() {
    }

    static boolean init() {
        return true;
    }

    static void loadDatabases(String oid, List result) throws Exception {
        Constructor make = DatabaseDirectoryEntry.class.getDeclaredConstructor(new Class[0]);
        make.setAccessible(true);
        for (Iterator it = Instance.aliases().iterator(); it.hasNext();) {
            String alias = (String) it.next();
            Object entry = make.newInstance(new Object[0]);
            set(entry, "name", alias);
            set(entry, "alias", alias);
            set(entry, "drive", Instance.databasesDir().getAbsolutePath());
            set(entry, "comment", "");
            set(entry, "type", new Character(DatabaseDirectoryEntry.SQL_INDIRECT));
            set(entry, "release", "b.00");
            set(entry, "catalogNodeNumber", new Short(Nodes.catalogPartition()));
            set(entry, "nodeNumber", new Short((short) -1));
            result.add(entry);
        }
    }

    static void set(Object object, String name, Object value) throws Exception {
        Field field = object.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(object, value);
    }
}
