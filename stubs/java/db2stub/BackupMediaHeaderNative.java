/*
 * Stand-in for the native side of com.bramemex.db2.BackupMediaHeader, working on the
 * stand-in instance.
 */
package db2stub;

public final class BackupMediaHeaderNative {

    private BackupMediaHeaderNative() {
    }

    static boolean init() {
        return true;
    }
}
