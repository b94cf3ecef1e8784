/*
 * Stand-in for the native side of com.bramemex.db2.Context, working on the
 * stand-in instance.
 */
package db2stub;

public final class ContextNative {

    private ContextNative() {
    }

    static boolean init() {
        return true;
    }
}
