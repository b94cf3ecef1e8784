/*
 * Stand-in for the native side of com.bramemex.db2.DB2Info (DB2's
 * administrative API), working on the stand-in instance.
 */
package db2stub;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.InetAddress;
import java.sql.SQLException;
import java.sql.Timestamp;

public final class DB2InfoNative {

    private DB2InfoNative() {
    }

    static boolean init(String installDirectory) {
        return Instance.home().isDirectory();
    }

    /** Appends the message to the instance's administration notification log, db2dump/<instance>.nfy. */
    static void adminMsgWrite(int msgType, int msgId, String source, String text) throws SQLException {
        File log = new File(new File(Instance.home(), "db2dump"), Instance.name() + ".nfy");
        try {
            FileWriter out = new FileWriter(log, true);
            try {
                out.write(new Timestamp(System.currentTimeMillis()) + " " + msgType + " " + msgId + " "
                        + source + ": " + text + "\n");
            } finally {
                out.close();
            }
        } catch (IOException e) {
            throw new SQLException(e.toString(), "58031", -1);
        }
    }

    static String n_getDB2SystemName() throws SQLException {
        try {
            return InetAddress.getLocalHost().getHostName();
        } catch (IOException e) {
            throw new SQLException(e.toString(), "58031", -1);
        }
    }

    /**
     * For each backup image of the current context's database, named by its start time
     * (yyyy-mm-dd-hh.mm.ss), whether it holds the table of this table id in the table space of this id.
     */
    static boolean[] isTableInBackupImages(String[] images, int tableId, int tablespaceId) throws SQLException {
        String alias = CLIConnectionNative.current().alias;
        boolean[] found = new boolean[images.length];
        for (int i = 0; i < images.length; i++) {
            File image = Image.taken(alias, images[i].replaceAll("[^0-9]", ""));
            found[i] = Image.table(image, String.valueOf(tablespaceId), String.valueOf(tableId)) != null;
        }
        return found;
    }

    /** Nothing of a stand-in database stays active, so there is nothing to stop. */
    static boolean deactivateDatabase(String alias, String user, String password) throws SQLException {
        Instance.existingDatabaseDir(alias);
        return true;
    }
}
