package com.bramemex.db2;

import com.bramemex.util.misc.DateUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 *  Logger is a minimal replacement for the subset of Apache Log4J methods
 *  called by the Recovery Expert library code.
 */
public class Logger {
    //  Logging levels
    public static final int FATAL = 1;
    /**
     * Lower numbers are more severe. A message is written when its level is at or below logLevel.
     * For example, WARN (3) writes FATAL, ERROR and WARN but not INFO.
     */
    public static final int ERROR = 2;
    public static final int WARN = 3;
    public static final int INFO = 4;

    //  Logging
    private static Logger root;
    /**
     * Cache of loggers by name. All access synchronizes on this map.
     */
    private static Map loggers = new HashMap();
    /**
     * Registered at most once, by the first non-Windows logger constructed. It closes the writers
     * of every cached logger.
     */
    private static LoggerShutdown shutdownHook;

    private String name;
    /**
     * Also the fallback when the diagnostic level cannot be read.
     */
    private int logLevel = WARN;
    private boolean windows = false;
    private String logFile;
    private PrintWriter writer;

    private StringWriter strWriter = null;

    /**
     *  Return the root Logger.
     *
     *  @return the root Logger
     */
    public static Logger getRootLogger() {
        return getLogger(DB2Info.getDefaultInstance());
    }

    /**
     *  Return a Logger by name.
     *
     *  @param  name           the Logger name
     *
     *  @return the named Logger (which is created it if it doesn't already exist)
     */
    public static Logger getLogger(String name) {
        // Lookup and creation happen under one lock, so a name never gets two Logger instances.
        synchronized (loggers) {
            Logger logger = (Logger)loggers.get(name);
            if (logger == null) {
                logger = new Logger(name);
                loggers.put(name, logger);
            }
            return logger;
        }
    }

    /**
     *  Instantiate a new Logger. On non-Windows systems the <b>db2recex.log</b> file
     *  is located in the "DIAGPATH" directory, or in sqllib/db2dump under the user's
     *  home directory if "DIAGPATH" isn't set.  On Windows messages go to the
     *  DB2 administration log.
     *
     *  @param  name           the Logger name
     */
    protected Logger(String name) {
        this.name = name;
        try {
            if (System.getProperty("os.name").toUpperCase().startsWith("WINDOWS")) {
                windows = true;
            } else {
                //  DIAGPATH
                String logPath = DB2Info.getConfigItemString(null, 'A');
                // Fallback path. For example, home "/home/u" gives
                // "/home/u/sqllib/db2dump/db2recex.log".
                if (logPath == null || logPath.length() == 0) {
                    String homeDir = System.getProperty("user.home", File.separator);
                    if (!homeDir.endsWith(File.separator)) {
                        homeDir = new StringBuffer().append(homeDir).append(File.separator).toString();
                    }
                    logPath = new StringBuffer()
                        .append(homeDir)
                        .append("sqllib")
                        .append(File.separator)
                        .append("db2dump")
                        .append(File.separator)
                        .toString();
                }
                // A configured path may lack a trailing separator, and the file name is appended
                // directly.
                if (!logPath.endsWith(File.separator)) {
                    logPath = new StringBuffer().append(logPath).append(File.separator).toString();
                }
                logFile = new StringBuffer().append(logPath).append("db2recex.log").toString();

                if (shutdownHook == null) {
                    shutdownHook = new LoggerShutdown(this);
                    Runtime.getRuntime().addShutdownHook(shutdownHook);
                }
            }

            //  DIAGLEVEL
            logLevel = DB2Info.getConfigItem(null, '@');
        } catch (SQLException e) {
            // Only reading configuration can fail here. In that case the level falls back to WARN.
            logLevel = WARN;
        }
    }

    /**
     *  Return the Logger name.
     *
     *  @return the Logger name
     */
    public String getName() {
        return name;
    }

    /**
     *  Return the current logging level.
     */
    public int getLevel() {
        return logLevel;
    }

    /**
     *  Set the current logging level.
     *
     *  @param  logLevel       the new logging level
     *
     *  @throws IllegalArgumentException if the level isn't supported
     */
    public void setLevel(int logLevel) {
        // Only FATAL through INFO (1 to 4) are accepted.
        if (logLevel < FATAL || logLevel > INFO) {
            throw new IllegalArgumentException(
                new StringBuffer().append("invalid log level: ").append(logLevel).toString());
        }
        this.logLevel = logLevel;
    }

    /**
     *  Format and log a message at the INFO level.
     *
     *  @param  msg            the message
     */
    public void info(Object msg) {
        log(INFO, msg, null);
    }

    /**
     *  Format and log a message and exception at the INFO level.
     *
     *  @param  msg            the message
     *  @param  e              the exception
     */
    public void info(Object msg, Throwable e) {
        log(INFO, msg, e);
    }

    /**
     *  Format and log a message at the WARN level.
     *
     *  @param  msg            the message
     */
    public void warn(Object msg) {
        log(WARN, msg, null);
    }

    /**
     *  Format and log a message and exception at the WARN level.
     *
     *  @param  msg            the message
     *  @param  e              the exception
     */
    public void warn(Object msg, Throwable e) {
        log(WARN, msg, e);
    }

    /**
     *  Format and log a message at the ERROR level.
     *
     *  @param  msg            the message
     */
    public void error(Object msg) {
        log(ERROR, msg, null);
    }

    /**
     *  Format and log a message and exception at the ERROR level.
     *
     *  @param  msg            the message
     *  @param  e              the exception
     */
    public void error(Object msg, Throwable e) {
        log(ERROR, msg, e);
    }

    /**
     *  Format and log a message at the FATAL level.
     *
     *  @param  msg            the message
     */
    public void fatal(Object msg) {
        log(FATAL, msg, null);
    }

    /**
     *  Format and log a message and exception at the FATAL level.
     *
     *  @param  msg            the message
     *  @param  e              the exception
     */
    public void fatal(Object msg, Throwable e) {
        log(FATAL, msg, e);
    }


    /**
     *  Logger unit testing.
     *
     *  @param  args           command-line arguments
     */
    public static void main(String[] args) {
        getRootLogger().error("test error");
        getRootLogger().warn("test error", new IllegalStateException("test exception"));
    }

    /**
     *  Format and log a message and optional exception at a specified logging level.
     *  If the Logger's level is set below the specified level then this method
     *  does nothing.  All logging ultimately passes through this method.
     *
     *  @param  level          the message logging level
     *  @param  msg            the message
     *  @param  e              the optional exception
     */
    private synchronized void log(int level, Object msg, Throwable e) {
        if (level > logLevel) {
            return;
        }
        try {
            // The writer is opened on the first message that passes the level filter, in append
            // mode. On Windows, text is buffered in memory and forwarded per message.
            if (writer == null) {
                if (windows) {
                    strWriter = new StringWriter();
                    writer = new PrintWriter(strWriter);
                } else {
                    if (logFile == null) {
                        throw new IOException("log file path is not set");
                    }
                    writer = new PrintWriter(new FileWriter(logFile, true));                    
                }
            }
        } catch (IOException ioe) {
            //  If the log file cannot be opened then use System.err instead
            //  and report the failure there.
            writer = new PrintWriter(System.err);
            // These calls reuse the System.err writer just assigned. The method is synchronized
            // and the lock is reentrant, so recursion on this thread does not block.
            error(new StringBuffer().append("Unable to open log file: ").append(logFile).toString());
            error(ioe);
        }

        // Once a writer has reported an error, later messages are dropped here.
        if (writer.checkError()) {
            return;
        }

        //  Format the message: timestamp, level, message
        writer.print(DateUtil.formatTimestamp(new Date(), DateUtil.DB2_LOG));
        writer.print("   ");
        // Level names are padded to five characters so the message column lines up.
        switch (level) {
            case FATAL:
                writer.print("FATAL");
                break;

            case ERROR:
                writer.print("ERROR");
                break;

            case WARN:
                writer.print("WARN ");
                break;

            case INFO:
                writer.print("INFO ");
                break;
        }
        writer.print("   ");
        writer.print(msg);
        if (e != null) {
            writer.println();
            e.printStackTrace(writer);
        }
        writer.println();

        // Each message is sent as one administration log entry. The buffer is then emptied so the
        // next entry does not repeat it.
        if (windows) {
            try {
                DB2Info.adminMsgWrite(level, 0, "DB2 Recovery Expert", strWriter.toString());
            } catch (SQLException sqle) {
                System.err.println(
                    new StringBuffer().
                    append("Error logging message: ").
                    append(strWriter)
                    .
                    toString());
                System.err.println(sqle);
            }
            strWriter.getBuffer().setLength(0);
        }

        // checkError also flushes the writer, so each message reaches the file before this method
        // returns.
        if (writer.checkError()) {
            System.err.println(new StringBuffer().append("Error writing to log file: ").append(logFile).toString());
        }
    }

    /**
     *  Close the log file when the task exits.
     */
    static class LoggerShutdown
        extends Thread {
        private final Logger logger;

        /**
         *  Instantiate a logger shutdown thread.
         *
         *  @param  logger         Log to be closed on exit
         */
        LoggerShutdown(Logger logger) {
            this.logger = logger;
        }

        /**
         *  Shutdown all the Loggers.
         */
        public void run() {
            // Holding the map lock keeps new loggers from being added while writers close.
            synchronized (loggers) {
                if (root != null) {
                    root.writer.close();
                }
                for (Iterator itr = loggers.values().iterator(); itr.hasNext();) {
                    Logger logger = (Logger)itr.next();
                    // The writer is null for loggers that never wrote a message.
                    if (logger.writer != null) {
                        logger.writer.close();
                    }
                }
            }
        }
    }
}
