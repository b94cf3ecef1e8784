/*
 * Stand-in for the native side of com.bramemex.db2.ReApi, working on the
 * stand-in instance. The archive log catalog of a database partition is the
 * folder <storage path>/<DATABASE>/NODE<nnnn>, holding the catalogued log
 * files (S0000000.LOG ...); a database with no such folder has no catalog.
 */
package db2stub;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

public final class ReApiNative {

    private ReApiNative() {
    }

    /** The first and last catalogued log files and the catalog's last update (yyyyMMddHHmmss); "" when none. */
    static String[] getLogCatalogInfo(String storagePath, String database, int partitionId) {
        String[] info = { "", "", "" };
        File dir = new File(new File(storagePath, database.trim().toUpperCase()),
                "NODE" + new DecimalFormat("0000").format(partitionId));
        String[] logs = dir.list();
        if (logs == null) {
            return info;
        }
        Arrays.sort(logs);
        long updated = 0;
        for (int i = 0; i < logs.length; i++) {
            if (logs[i].toUpperCase().endsWith(".LOG")) {
                if (info[0].length() == 0) {
                    info[0] = logs[i];
                }
                info[1] = logs[i];
                updated = Math.max(updated, new File(dir, logs[i]).lastModified());
            }
        }
        if (updated > 0) {
            info[2] = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(updated));
        }
        return info;
    }
}
