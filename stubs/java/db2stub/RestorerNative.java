/*
 * Stand-in for the native side of com.bramemex.db2.Restorer, working on the
 * stand-in instance.
 */
package db2stub;

public final class RestorerNative {

    private RestorerNative() {
    }

    static boolean init() {
        return true;
    }
}
