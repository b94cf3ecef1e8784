/*
 * Stand-in for the native side of com.bramemex.db2.UIDirectorUtility (the UI
 * director that reports a running utility's progress), working on the
 * stand-in instance: it keeps the Java listeners registered with it and hands
 * them the status events of a running log analysis (status).
 */
package db2stub;

import com.bramemex.db2.JNIUIEvent;
import com.bramemex.db2.JavaUIListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class UIDirectorUtilityNative {

    private static final Map LISTENERS = new LinkedHashMap();
    private static long lastId = 0;

    private UIDirectorUtilityNative() {
    }

    static void init() {
    }

    static synchronized long addProxyListener(JavaUIListener listener) {
        LISTENERS.put(new Long(++lastId), listener);
        return lastId;
    }

    static synchronized void removeProxyListener(long proxyId) {
        LISTENERS.remove(new Long(proxyId));
    }

    /** Tells every listener the message; a listener's failure stops neither the others nor the caller. */
    static void status(String message) {
        List listeners;
        synchronized (UIDirectorUtilityNative.class) {
            listeners = new ArrayList(LISTENERS.values());
        }
        JNIUIEvent event = JNIUIEventNative.event(message);
        try {
            for (int i = 0; i < listeners.size(); i++) {
                try {
                    ((JavaUIListener) listeners.get(i)).status(event);
                } catch (RuntimeException e) {
                    // a listener with nothing to show it on
                }
            }
        } finally {
            JNIUIEventNative.release(event);
        }
    }
}
