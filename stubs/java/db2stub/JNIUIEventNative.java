/*
 * Stand-in for the native side of com.bramemex.db2.JNIUIEvent: an event is a
 * handle to its message, given out while the UI director hands it on; it holds
 * no prompts.
 */
package db2stub;

import com.bramemex.db2.JNIUIEvent;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

public final class JNIUIEventNative {

    private static final Map MESSAGES = new HashMap();
    private static long lastPeer = 0;

    private JNIUIEventNative() {
    }

    static synchronized JNIUIEvent event(String message) {
        MESSAGES.put(new Long(++lastPeer), message);
        try {
            Constructor make = JNIUIEvent.class.getDeclaredConstructor(new Class[] { Long.TYPE });
            make.setAccessible(true);
            return (JNIUIEvent) make.newInstance(new Object[] { new Long(lastPeer) });
        } catch (Exception e) {
            throw new IllegalStateException(e.toString());
        }
    }

    static synchronized void release(JNIUIEvent event) {
        MESSAGES.remove(new Long(peer(event)));
    }

    private static long peer(JNIUIEvent event) {
        try {
            java.lang.reflect.Field field = JNIUIEvent.class.getDeclaredField("peer");
            field.setAccessible(true);
            return field.getLong(event);
        } catch (Exception e) {
            throw new IllegalStateException(e.toString());
        }
    }

    static synchronized String getMessage(JNIUIEvent self, long peer) {
        return (String) MESSAGES.get(new Long(peer));
    }

    static String getPrompt(JNIUIEvent self, long peer, int index) {
        throw new IndexOutOfBoundsException(String.valueOf(index));
    }

    static int getPromptCount(JNIUIEvent self, long peer) {
        return 0;
    }
}
