/*
 * Stand-in for the 32-bit JVM the wizard was shipped for (its native library
 * was 32-bit; the stand-in one is built for the running JVM). AWT reads the
 * JVM's data model when its toolkit starts, so the toolkit is started first;
 * then the data model reads 32 and the main of the class named first runs with
 * the other arguments:
 *   java db2stub.Jvm32 com.bramemex.recexui.RecoveryWizard [ARGS...]
 */
package db2stub;

import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.lang.reflect.Method;

public final class Jvm32 {

    private Jvm32() {
    }

    public static void main(String[] args) throws Throwable {
        if (!GraphicsEnvironment.isHeadless()) {
            Toolkit.getDefaultToolkit();
        }
        System.setProperty("sun.arch.data.model", "32");
        String[] rest = new String[args.length - 1];
        System.arraycopy(args, 1, rest, 0, rest.length);
        Method main = Class.forName(args[0]).getMethod("main", new Class[] { String[].class });
        try {
            main.invoke(null, new Object[] { rest });
        } catch (java.lang.reflect.InvocationTargetException e) {
            throw e.getCause();
        }
    }
}
