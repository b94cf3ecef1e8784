/*
 * Stand-in for the native side of com.bramemex.db2.UIDirectorUtility, working
 * on the stand-in instance.
 */
package db2stub;

public final class UIDirectorUtilityNative {

    private UIDirectorUtilityNative() {
    }

    static void init() {
    }
}
