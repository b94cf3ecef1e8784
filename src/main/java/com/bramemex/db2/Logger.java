/*
 * Keeps one Logger per name in a shared map, guarded by synchronizing on that map, and writes
 * timestamped, level-labelled messages. The constructor chooses the level and destination. It
 * reads them from the current connection's instance configuration; log.level or log.path in the
 * global configuration override these, and otherwise a default diagnostic directory is used. On
 * Windows, unless the global configuration overrides, each message is built in memory and sent
 * through DB2Info.adminMsgWrite instead of to a file. Writers open lazily on the first log call,
 * and a shutdown hook closes those in the map when the JVM exits.
 */
package com.bramemex.db2;

import com.bramemex.util.misc.Application;
import com.bramemex.util.misc.Configuration;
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
 * Provides a simple logging API for DB2 Log Analyzer client
 * applications and tools.  The Logger class is intended to 
 * operate similarly to the popular open source log4j and
 * commons-logging logging frameworks.
 */
public 
class Logger {

   /**
    * A lower number means more severe. A message is written when its level is at or below the
    * configured level, so WARN writes FATAL, ERROR and WARN and drops INFO.
    */
   public static final int FATAL = 1;
   public static final int ERROR = 2;
   public static final int WARN  = 3;
   public static final int INFO  = 4;
   
   private static Logger root;
   private static Map loggers = new HashMap();
   
   /**
     * Gets the roottLogger.
     */
   public static Logger getRootLogger() {
      // The root logger is simply the one keyed by the default instance name.
      return getLogger(CLIConnection.getDefaultInstance());
   }
   
   /**
     * Gets the named logger.
     */
   public static Logger getLogger(String name) {
      // Locking the map guarantees that each name maps to exactly one Logger; the first request
      // for a name constructs it.
      synchronized (loggers) {
         Logger logger = (Logger)loggers.get(name);
         if (logger == null) {
            logger = new Logger(name);
            loggers.put(name, logger);
         }
         return logger;
      }
   }

   private String name;
   /**
    * WARN is the default only until the constructor replaces it from configuration.
    */
   private int logLevel = WARN;
   private boolean useDB2DiagLog = false;
   private String logFile = null;
   private PrintWriter writer;
   /**
    * Set only in DB2 diagnostic-log mode, where it buffers one formatted message at a time.
    */
   private StringWriter strWriter = null;

   /**
     * Creates a new Logger object using the specified name.
     */
   protected Logger(String name) {
      this.name = name;
      
      // 1 = Windows, 0 = any other platform
      int plat = 0;
      // Windows starts in diagnostic-log mode; the global configuration check further down can
      // switch it back to file logging.
      if (System.getProperty("os.name").toUpperCase().startsWith("WINDOWS")) {
         plat = 1; 
         useDB2DiagLog = true;  // don't log to a special file on Windows
      }
    
      // Get the global configuration and configuration parameters
      
      Configuration globalConfig = null;
      String db2diaglogPath = null;
      CLIConnection current = CLIConnection.getCurrent();
      if (current != null) {
         globalConfig = current.getConfiguration();
         try {
            // Reads the level from the instance configuration; an SQLException keeps the defaults.
            // The diagnostic path is read only for a local instance.
            this.logLevel = current.getInstanceConfigInteger('@');
            if (!current.isRemote()) {
               db2diaglogPath = current.getInstanceConfigString('A');
            }
         } catch (SQLException sqle) {/* ignore */}
      }
      // Falls back to the application-wide configuration when no connection is current or the
      // connection has none.
      if (globalConfig == null) {
         globalConfig = Application.getInstance().getConfiguration();
      }
      
      // Logging parameters in the global configuration file override database config settings
      if ((globalConfig.getInteger("log.level", -1) != -1) ||
          (globalConfig.getProperty("log.path", null) != null)) {
         this.logLevel = globalConfig.getInteger("log.level", this.logLevel);
         db2diaglogPath = globalConfig.getProperty("log.path", db2diaglogPath);
         useDB2DiagLog = false;
      }
      
      // Use the default db2diag directory if necessary
      if ((db2diaglogPath == null) || (db2diaglogPath.trim().length() == 0)) {
         // Without a current local connection the path stays null, and log later writes to
         // System.err.
         if ((current != null) && !current.isRemote()) {
            // On Windows the directory is DB2INSTPROF, or DB2PATH when that is empty, plus the
            // instance name; elsewhere it is the instance path plus db2dump.
            if (plat != 0) {
               String db2prof = CLIConnection.getRegistry("DB2INSTPROF");
               if ((db2prof == null) || (db2prof.trim().length() == 0)) {
                  db2prof = CLIConnection.getRegistry("DB2PATH");
               }
               db2diaglogPath = db2prof + File.separator + current.getInstance();
            } else {   
               db2diaglogPath = current.getInstancePath() + File.separator + "db2dump";
            }
         }
      }
      
      // Construct the db2diag log filename
      if ((db2diaglogPath != null) && (db2diaglogPath.trim().length() != 0)) {
         // For example, "/home/inst/sqllib/db2dump" becomes
         // "/home/inst/sqllib/db2dump/db2recex.log".
         if (!db2diaglogPath.endsWith(File.separator)) {
            db2diaglogPath += File.separator;
         }
         logFile = db2diaglogPath + "db2recex.log";
      }

      // The hook field is static, so only the first Logger constructed registers it; its run
      // method then closes every writer in the map.
      if (shutdownHook == null) {
         shutdownHook = new LoggerShutdown(this);
         Runtime.getRuntime().addShutdownHook(shutdownHook);
      }
   }
   
   /**
     * Gets the name of the logger.
     */
   public String getName() {
      return this.name;
   }
   
   /**
     * Gets the logging level of the logger.
     */
   public int getLevel() {
      return this.logLevel;
   }
   
   /**
     * Sets the loggging level.  The specified level should be
     * one of: FATAL, ERROR, WARN, or INFO
     */
   public void setLevel(int logLevel) {
      // Accepts only 1 through 4 (FATAL to INFO); anything else throws IllegalArgumentException
      // with message ARY1109E.
      if ((logLevel < FATAL) || (logLevel > INFO)) {
         throw new IllegalArgumentException(Messages.getMessage("ARY1109E", new Integer(logLevel)));
      }
      this.logLevel = logLevel;
   }
   
   /**
     * Logs an informational message.
     */
   public void info(Object message) {
      log(INFO, message, null);
   }
   public void info(Object message, Throwable t) {
      log(INFO, message, t);
   }
   
   /**
     * Logs a warning message.
     */
   public void warn(Object message) {
      log(WARN, message, null);
   }
   public void warn(Object message, Throwable t) {
      log(WARN, message, t);
   }
   
   /**
     * Logs an error message.
     */
   public void error(Object message) {
      log(ERROR, message, null);
   }
   public void error(Object message, Throwable t) {
      log(ERROR, message, t);
   }
   
   /**
     * Logs a fatal message.
     */
   public void fatal(Object message) {
      log(FATAL, message, null);
   }
   public void fatal(Object message, Throwable t) {
      log(FATAL, message, t);
   }
   
   /**
    * Synchronized per instance so lines from concurrent callers do not interleave within one
    * logger's writer.
    */
   private synchronized void log(int level, Object message, Throwable t) {
      // check only the log level if db2diag logging is not enabled
      if ((useDB2DiagLog == false) && (level > this.logLevel)) {
         return;
      }
      
      try {
         if (writer == null) {
            if (useDB2DiagLog) {
               strWriter = new StringWriter();
               writer = new PrintWriter(strWriter);
            } else if (logFile != null) {
               // The file is opened in append mode, so earlier runs' entries are kept.
               writer = new PrintWriter(new FileWriter(logFile, true));
            } else {
               writer = new PrintWriter(System.err);
            }
         }
      } catch (IOException ioe) {
         // On an open failure output falls back to System.err. The nested error call finds the
         // writer already set, so it writes straight to stderr without trying the file again.
         writer = new PrintWriter(System.err);
         this.error(Messages.getMessage("Logger.logFileOpenError", logFile), ioe);
      }
      if (writer.checkError()) {
         return; // no luck
      }
      // Layout: timestamp, three spaces, level label, three spaces, message, then any stack trace
      // on the lines after.
      writer.print(DateUtil.formatTimestamp(new Date(), DateUtil.DB2_LOG));
      writer.print("   ");
      switch (level) {
         case FATAL:
            writer.print(Messages.getString("Logger.fatalLabel"));
            break;
        case ERROR:
            writer.print(Messages.getString("Logger.errorLabel"));
            break;
        case WARN:
            writer.print(Messages.getString("Logger.warnLabel"));
            break;
        case INFO:
            writer.print(Messages.getString("Logger.infoLabel"));
            break;
      }
      writer.print("   ");
      writer.print(message);
      if (t != null) {
         writer.println();
         t.printStackTrace(writer);
      }
      writer.println();
      
      // The buffered text is sent as one diagnostic entry, then the buffer is emptied so the next
      // message does not resend it.
      if (useDB2DiagLog) {
         try {
            DB2Info.adminMsgWrite(level, 0, Messages.getString("Logger.applicationTitle"), strWriter.toString());
         } catch (SQLException sqle) {
            System.err.println(Messages.getMessage("Logger.loggingMessageError", strWriter.toString()));
            System.err.println(sqle);
         }
         strWriter.getBuffer().setLength(0);
      }

      // A write failure is reported to System.err and does not throw to the caller.
      if (writer.checkError()) {
         System.err.println(Messages.getMessage("Logger.writingLogFileError", logFile));
      }
   }
   
   private static Logger.LoggerShutdown shutdownHook;
   /**
    * Closes every writer that was opened, holding the map lock so no logger is added while it
    * runs.
    */
   static class LoggerShutdown extends Thread {
      private final Logger owner;
      LoggerShutdown(Logger logger) {
         this.owner = logger;
      }
      public void run() {
         synchronized (loggers) {
            if (root != null) {
               root.writer.close();
            }
            for (Iterator iter = loggers.values().iterator(); iter.hasNext(); ) {
               Logger logger = (Logger)iter.next();
               if (logger.writer != null) {
                  logger.writer.close();
               }
            }
         }
      }
   }
}
