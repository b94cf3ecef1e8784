package com.bramemex.util.misc;

import com.bramemex.util.Messages;

import java.io.File;
import java.io.IOException;

/**
 * On some versions of Windows (those created by Microsoft) Java needs a little
 * help to manage subprocesses. The 'Launcher' utility class will determine if
 * this 'help' is required and, if so, exec the requested application with the
 * help of the supplied helper application.
 * 
 */
public class Launcher
{
    /**
     * This is a fixed path under the install directory. exec puts it in front of the command
     * whenever useLauncher is true.
     */
    private final static String WINDOWS_LAUNCHER = Application.INSTALL_DIR +
    File.separator + "bin" + File.separator + "arylaunch.exe"; //$NON-NLS-1$

    /**
     * Launch the requested application under the guidance of the 'arylaunch'
     * program if necessary.
     * 
     * @param commandArray
     *            An array of Strings to pass directly to Runtime.exec().
     * @exception IOException
     *                If an I/O error occurs
     * @throws NullPointerException
     *                 If program is null
     */
    public static Process exec(String[] commandArray) throws IOException
    {
        Process process = null;

        if( useLauncher() )
        {
            String[] launcherArray = new String[commandArray.length + 1];
            launcherArray[0] = WINDOWS_LAUNCHER;
            System.arraycopy(commandArray, 0, launcherArray, 1,
            commandArray.length);

            // If the helper cannot be started, the error is printed and the command falls back to
            // a direct exec below.
            try
            {
                process = Runtime.getRuntime().exec(launcherArray);
            }
            catch( IOException ex )
            {
                System.out.println(Messages.getMessage("Launcher.launcherError", //$NON-NLS-1$
                ex.getMessage()));
            }
        }
        
        if( process == null )
        {
            process = Runtime.getRuntime().exec(commandArray);
        }

        return process;
    }

    /**
     * Launch the requested application under the guidance of the 'arylaunch'
     * program if necessary.
     * 
     * @param cmdline
     *            A String to pass directly to Runtime.exec().
     * @exception IOException
     *                If an I/O error occurs
     * @throws NullPointerException
     *                 If program is null
     */
    public static Process exec(String cmdline) throws IOException
    {
        if( !useLauncher() )
        {
            return Runtime.getRuntime().exec(cmdline);
        }
        
        // The whole command line becomes a single argument after the helper path.
        return exec(new String[] { cmdline });
    }

    /**
     * Returns boolean indicating whether or not to use the 'arylaunch'
     * application.
     * 
     * @return true or false 
     */
    private static boolean useLauncher()
    {
        String osName = (System.getProperty("os.name")).toUpperCase(); //$NON-NLS-1$

        // Only the first three letters of the upper-cased os.name are compared.
        if( !osName.substring(0, 3).equals("WIN") ) //$NON-NLS-1$
        {
            return false;
        }
        
        int javaVersion = getJavaVersionNumber();

        // The helper is used only for a marker count of 2 or 3. That means ThreadLocal loads but
        // CharSequence does not, which covers Java 1.2 and 1.3.
        if( (javaVersion != 2) &&
        (javaVersion != 3) )
        {
            return false;
        }

        return true;
    }

    /**
     * Indicates the version of Java currently in use. This is a pretty rough
     * measure: it counts how many of a series of marker classes can be loaded.
     * 
     * @return The version of Java currently in use.
     */
    public static int getJavaVersionNumber()
    {
        // Counting stops at the first class that fails to load. The result is the number of
        // leading markers present: 5 when ProcessBuilder loads, 3 when StrictMath loads but
        // CharSequence does not.
        int javaVersion = 0;

        try
        { // Check for the existence of classes new at different Java
            // levels.
            Class.forName("java.lang.Void");

            javaVersion++;
            Class.forName("java.lang.ThreadLocal");

            javaVersion++;
            Class.forName("java.lang.StrictMath");

            javaVersion++;
            Class.forName("java.lang.CharSequence");

            javaVersion++;
            Class.forName("java.lang.ProcessBuilder");

            javaVersion++;
        }

        catch( ClassNotFoundException e )
        {
        }

        return javaVersion;
    }
}
