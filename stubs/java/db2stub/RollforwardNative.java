/*
 * Stand-in for the native side of com.bramemex.db2.Rollforward, working on the
 * stand-in instance.
 */
package db2stub;

public final class RollforwardNative {

    private RollforwardNative() {
    }

    static boolean init() {
        return true;
    }
}
