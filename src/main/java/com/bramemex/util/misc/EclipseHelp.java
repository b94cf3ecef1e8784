package com.bramemex.util.misc;

import com.bramemex.util.Messages;

import java.io.File;

import org.eclipse.help.standalone.Help;

/**
 * Help can be shown two independent ways: in-process through the Help API (displayHelp, startHelp,
 * shutdownHelp), or through a separate JVM started per command (the *Command methods). Each way
 * keeps its own started state.
 */
public class EclipseHelp
{
    private final static String HELP_URL = "/com.ibm.ama.doc/"; //$NON-NLS-1$

    private final static String HELP_EXT = ".html"; //$NON-NLS-1$

    private final static String ECLIPSE_DIR = "Eclipse301" + File.separator + "ibm_help"
    + File.separator + "eclipse"; //$NON-NLS-1$

    private final static String ECLIPSE_JRE = "Eclipse301" + File.separator + "ibm_help"
    + File.separator + "jre" + File.separator + "bin" + File.separator + "java"; //$NON-NLS-1$

    private final static String ECLIPSE_HELP_CLASSPATH = ECLIPSE_DIR +
    File.separator + "plugins" + //$NON-NLS-1$
    File.separator + "org.eclipse.help.base_3.0.1" + //$NON-NLS-1$
    File.separator + "helpbase.jar"; //$NON-NLS-1$

    private final static String ECLIPSE_HELP_MAIN =
    "org.eclipse.help.standalone.Help"; //$NON-NLS-1$

    private static Help eclipseHelp = null;

    private static boolean eclipseHelpStarted = false;

    private static String db2tools = null;

    /**
     * The 'EclipseHelp' class is a utility class with methods to display Asymetric 
     * Replication Help data using the Eclipse HelpSystem.
     * 
     */
    private EclipseHelp()
    {
    }

    /**
     * Displays help for Asymetric Replication.
     * 
     * @throws Exception
     */
    public static void displayHelp() throws Exception
    {
        displayHelp("rewelcome"); //$NON-NLS-1$
    }

    /**
     * Displays specified help topic for Asymetric Replication.
     * 
     * @param topic The help topic.
     * @throws Exception
     */
    public static void displayHelp(String topic) throws Exception
    {
        // The in-process help system is started lazily on first display.
        if( eclipseHelp == null )
        {
            startHelp();
        }

        // A topic of "rewelcome" becomes "/com.ibm.ama.doc/rewelcome.html".
        String helpURL = HELP_URL + topic + HELP_EXT;
        eclipseHelp.displayHelp(helpURL);
    }

    /**
     * Starts the Eclipse Help System.
     * 
     * @throws Exception
     */
    public static void startHelp() throws Exception
    {
        // The db2tools system property is read again on every start.
        String db2tools = System.getProperty("db2tools"); //$NON-NLS-1$
        String eclipsehome = db2tools + File.separator + ECLIPSE_DIR;
        String[] args = { "-eclipsehome", eclipsehome }; //$NON-NLS-1$
        eclipseHelp = new Help(args);
        eclipseHelp.start();
    }

    /**
     * Shuts down the Eclipse Help System.
     * 
     * @throws Exception
     */
    public static void shutdownHelp() throws Exception
    {
        if( eclipseHelp != null )
        {
            eclipseHelp.shutdown();
        }
    }

    /**
     * Displays help for Asymetric Replication.
     * 
     * @throws Exception
     */
    public static void displayHelpCommand() throws Exception
    {
        displayHelpCommand("rewelcome"); //$NON-NLS-1$
    }

    /**
     * Displays specified help topic for Asymetric Replication.
     * 
     * @param topic The help topic.
     * @throws Exception
     */
    public static void displayHelpCommand(String topic) throws Exception
    {
        if( !eclipseHelpStarted )
        {
            startHelpCommand();
        }

        String help = "displayHelp " + HELP_URL + topic + HELP_EXT; //$NON-NLS-1$
        runHelpCommand(help);
    }

    /**
     * Starts the Eclipse Help System using external command.
     * 
     * @throws Exception
     */
    public static void startHelpCommand() throws Exception
    {
        runHelpCommand("start"); //$NON-NLS-1$
        // The flag is set only after the start command launched without throwing, so a failed
        // start is tried again on the next display.
        eclipseHelpStarted = true;
    }

    /**
     * Shuts down the Eclipse Help System using external command.
     * 
     * @throws Exception
     */
    public static void shutdownHelpCommand() throws Exception
    {
        if( eclipseHelpStarted )
        {
            runHelpCommand("shutdown"); //$NON-NLS-1$
        }
        // The flag is cleared even when nothing was started, so the next displayHelpCommand always
        // issues a fresh start.
        eclipseHelpStarted = false;
    }

    /**
     * Calls the provided Eclipse Help command using external process.
     * 
     * @param options
     * @throws Exception
     */
    private static Process runHelpCommand(String options) throws Exception
    {
        String db2tools = System.getProperty("db2tools"); //$NON-NLS-1$
        String command = null;
        
        // The db2tools property must be set and name an existing directory. Both are checked
        // before any command is built.
        if( db2tools == null )
        {
            throw new Exception(Messages.getMessage("ARY1217E")); //$NON-NLS-1$
        }
        
        File dir = new File(db2tools);
        if( !dir.exists() )
        {
            throw new Exception(Messages.getMessage("ARY1218E", db2tools)); //$NON-NLS-1$
        }

        String osName = (System.getProperty("os.name")).toUpperCase(); //$NON-NLS-1$
        
        // On Windows every path is quoted so that directories containing spaces stay single
        // arguments, and the command goes through Launcher.
        if( osName.startsWith("WINDOWS") ) //$NON-NLS-1$
        {
            command = '\"' + db2tools + File.separator + ECLIPSE_JRE + '\"' +
            " -classpath " + '\"' + db2tools + File.separator +
            ECLIPSE_HELP_CLASSPATH + '\"' + " " + ECLIPSE_HELP_MAIN + " -command " +
            options + " -eclipsehome " + '\"' + db2tools + File.separator +
            ECLIPSE_DIR + '\"';
            
            return Launcher.exec(command);            
        }
        
        // Runtime.exec(String) splits this command on whitespace, so each unquoted path here must
        // be free of spaces.
        command = db2tools + File.separator + ECLIPSE_JRE + " -classpath " +
        db2tools + File.separator + ECLIPSE_HELP_CLASSPATH + " " +
        ECLIPSE_HELP_MAIN + " -command " + options + " -eclipsehome " +
        db2tools + File.separator + ECLIPSE_DIR;
        
        return Runtime.getRuntime().exec(command);
    }
}
