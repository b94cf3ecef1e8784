/*
 * Stand-in for the native side of com.bramemex.db2.MiniLogSet, working on the
 * stand-in instance.
 */
package db2stub;

public final class MiniLogSetNative {

    private MiniLogSetNative() {
    }

    static boolean init() {
        return true;
    }
}
