/*
 * Holds the filter and output options for one log analysis request and hands them all at once to a
 * native routine. Callers set options through the setters and the path-list methods, then call
 * runAnalysis. runAnalysis makes the given connection current, converts the begin and end dates to
 * integer times, and joins each path list into one semicolon-separated string. It then calls the
 * native method while holding a lock on this class's Class object, so analyses run one at a time
 * across all instances. toString renders the same fields as a command line, using whichever
 * connection is current when it is called.
 */
package com.bramemex.db2;

import com.bramemex.util.misc.DateUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * The DB2LogAnalyzer class invokes the native 
 * DB2 LOG Analyzer support for analyzing 
 * DB2 LOG records.
 */
public 
class LogAnalyzer {
  
   /**
    * The three show flags pick which row actions are reported; getActions and toString map them to
    * the letters i, u and d, and all three start enabled.
    */
   private boolean showInsert = true;
   private boolean showUpdate = true;
   private boolean showDelete = true;
   /**
    * When either bound is null, toString leaves out the matching -b or -e option; runAnalysis
    * passes the value straight to DateUtil.convertToTime_t.
    */
   private Date beginTimestamp;
   private Date endTimestamp;
   private String authId;
   private String nodegroup;
   private String tablespace;
   private String tableowner;
   private String tablename;
   private String transactionId;
   private String LSN;
   /**
    * Starts true, so toString emits -S unless a caller turns it off.
    */
   private boolean excludeSystemCatalog = true;
   private boolean ignoreSysstorage = false;
   private boolean detail;
   private boolean quickMode;
   private String columnFilterName;
   private String columnFilterValue;
   /**
    * undo and redo are kept mutually exclusive by setUndo and setRedo, and switching either one on
    * also forces detail on.
    */
   private boolean undo;
   private boolean redo;
   private boolean csvOutput;
   /**
    * Always at least 1, because setCommitScope rejects anything smaller.
    */
   private int commitScope = 1;
   private File sqlFilename;
   /**
    * Raw lists of String; addUserLogPath and addBackupBasePath store each entry with a trailing
    * file separator and skip duplicates.
    */
   private List userLogPaths = new ArrayList();
   private List backupBasePaths = new ArrayList();
   /**
    * -1 marks tid and fid as unset, and toString then omits -T and -F.
    */
   private int tid = -1;
   private int fid = -1;
   private boolean neverAccessBackups = false;
   private boolean neverAccessPageFiles = false;
   private String logFileSet;
   private boolean genDDL = true;

   static {
      // Runs once when the class is initialized, before any native method on this class can be
      // called.
      DB2Info.isInitialized();
   }
  

   public String getNodegroup() {
      return nodegroup;
   }

   public void setNodegroup(String nodegroup) {
      this.nodegroup = nodegroup;
   }

   public String getTableowner() {
      return tableowner;
   }

   public void setTableowner(String tableowner) {
      this.tableowner = tableowner;
   }

   public String getActions() {
      // Letters always come out in the order i, u, d; for example insert and delete on with update
      // off gives "id", and all three off gives an empty string.
      StringBuffer actions = new StringBuffer();
      if (showInsert) actions.append("i");
      if (showUpdate) actions.append("u");
      if (showDelete) actions.append("d");
      return actions.toString();
   }

   public LogAnalyzer() {  
      // The static initializer performs the necessary
      // library loading and initialization
   }
   
   public int getTid() {
      return this.tid;
   }

   public void setTid(int tid) {
      this.tid = tid;
   }
   
   public int getFid() {
      return this.fid;
   }

   public void setFid(int fid) {
      this.fid = fid;
   }
   
   public boolean isShowDelete() {
      return this.showDelete;
   }
   
   public void setShowDelete(boolean showDelete) {
      this.showDelete = showDelete;
   }

   public boolean isShowInsert() {
      return this.showInsert;
   }
   
   public void setShowInsert(boolean showInsert) {
      this.showInsert = showInsert;
   }
   
   public boolean isShowUpdate() {
      return this.showUpdate;
   }
   
   public void setShowUpdate(boolean showUpdate) {
      this.showUpdate = showUpdate;
   }
   
   public Date getBeginTimestamp() {
      return beginTimestamp;
   }
   
   public void setBeginTimestamp(Date beginTimestamp) {
      this.beginTimestamp = beginTimestamp;
   }
   
   public Date getEndTimestamp() {
      return endTimestamp;
   }
   
   public void setEndTimestamp(Date endTimestamp) {
      this.endTimestamp = endTimestamp;
   }
   
   public String getTablename() {
      return tablename;
   }
   
   public void setTablename(String tablename) {
      this.tablename = tablename;
   }

   public void setTablename(String tableschema, String tablename) {
      // Qualifies the name with its schema, so ("SALES", "ORDERS") is stored as "SALES.ORDERS"; a
      // null schema stores the bare name.
      if (tableschema != null) {
         this.tablename = new StringBuffer().append(tableschema)
                                            .append(".")
                                            .append(tablename)
                                            .toString();
      } else {
         this.tablename = tablename;
      }
   }

   public String getTablespace() {
      return tablespace;
   }
   
   public void setTablespace(String tablespace) {
      this.tablespace = tablespace;
   }
   
   public String getTransactionId() {
      return transactionId;
   }
   
   public void setTransactionId(String transactionId) {
      this.transactionId = transactionId;
   }


   public String getLSN() {
      return LSN;
   }
   
   public void setLSN(String LSN) {
      this.LSN = LSN;
   }



   public boolean excludeSystemCatalog() {
      return excludeSystemCatalog;
   }

   public void setExcludeSystemCatalog(boolean excludeSystemCatalog) {
      this.excludeSystemCatalog = excludeSystemCatalog;
   }

   public boolean ignoreSysstorage() {
      return ignoreSysstorage;
   }

   public void setIgnoreSysstorage(boolean ignoreSysstorage) {
      this.ignoreSysstorage = ignoreSysstorage;
   }

   public String getAuthId() {
      return authId;
   }

   public void setAuthId(String authId) {
      this.authId = authId;
   }
   
   public String getColumnFilterName() {
      return columnFilterName;
   }
   
   public String getColumnFilterValue() {
      return columnFilterValue;
   }
   
   /**
     * Indicates whether sub-agents are requested to not access
     * backups. 
     */
   public boolean isNeverAccessBackups() {
      return neverAccessBackups;
   }

   /**
     * Indicates whether sub-agents are requested to not access
     * page files (containers, dropped table pages, etc.).
     */
   public boolean isNeverAccessPageFiles() {
      return neverAccessPageFiles;
   }

   public void setNeverAccessBackups(boolean neverAccessBackups) {
      this.neverAccessBackups = neverAccessBackups;
   }

   public void setNeverAccessPageFiles(boolean neverAccessPageFiles) {
      this.neverAccessPageFiles = neverAccessPageFiles;
   }

   public void setColumnFilter(String columnName, String columnValue) {
      // Name and value are set as a pair: if either is null, both are cleared, so toString never
      // writes a -C name without an -E value.
      if ((columnName == null) || (columnValue == null)) {
         this.columnFilterName = null;
         this.columnFilterValue = null;
      } else {
         this.columnFilterName = columnName;
         this.columnFilterValue = columnValue;
      }
   }
   
   public boolean isQuickMode() {
      return quickMode;
   }

   public void setQuickMode(boolean quickMode) {
      this.quickMode = quickMode;
   }
   
   public boolean isDetail() {
      return detail;
   }
   
   public void setDetail(boolean detail) {
      this.detail = detail;
   }

   public boolean generateUndoSQL() {
      return undo;
   }
   
   public void setUndo(boolean undo) {
      this.undo = undo;
      // Only switching undo on changes the other flags; setUndo(false) leaves detail and redo as
      // they were. For example, setRedo(true) followed by setUndo(true) ends with undo true and
      // redo false.
      if (undo) {
         this.detail = true;
         this.redo = false;
      }
   }

   public boolean generateRedoSQL() {
      return redo;
   }
   
   public void setRedo(boolean redo) {
      this.redo = redo;
      if (redo) {
         this.detail = true;
         this.undo = false;
      }
   }
  
   public boolean isCSVOutput() {
      return csvOutput;
   }
   
   public void setCSVOutput(boolean csvOutput) {
      this.csvOutput = csvOutput;
   }

   public File getSQLFile() {
      return this.sqlFilename;
   }
   
   public void setSQLFile(String filepath) {
      // A null path clears the setting; otherwise the path is wrapped in a File, and runAnalysis
      // and toString later resolve it to an absolute path.
      if (filepath == null) {
         this.sqlFilename = null;
      } else {
         this.sqlFilename = new File(filepath);
      }
   }
  
   public void setSQLFile(File sqlFilePath) {
      this.sqlFilename = sqlFilePath;
   }
  
   public int getCommitScope() {
      return this.commitScope;
   }
   
   public void setCommitScope(int commitScope) {
      // A value of 0 or less throws IllegalArgumentException with message ARY1110E and leaves the
      // previous scope in place.
      if (commitScope < 1) {
         throw new IllegalArgumentException(Messages.getMessage("ARY1110E", new Integer(commitScope)));
      } else {
         this.commitScope = commitScope;
      }
   }

   public boolean isDDLGeneration() {
      return genDDL;
   }
  
   public void setDDLGeneration(boolean genDDL) {
      this.genDDL = genDDL;
   }
  
   /**
     * Gets the specified path for locating user archive logs.
     * 
     * @return      the path name, or null if no user archive log 
     *              path is defined.
     */
   public String getUserLogPaths() {
      String userLogPath = null;
      // An empty list returns null rather than an empty string; otherwise entries are joined by
      // ';' in insertion order, so "/a/" and "/b/" become "/a/;/b/".
      if (!this.userLogPaths.isEmpty()) {
         Iterator iter = userLogPaths.iterator();
         StringBuffer buff = new StringBuffer((String)iter.next());
         while (iter.hasNext()) {
            buff.append(";").append((String)iter.next());
         }
         userLogPath = buff.toString();
      }
      return userLogPath;
   }
   
   /**
     * Adds the path for locating user archive logs.
     * 
     * @param path  the directory path name.
     */
   public void addUserLogPath(String path) {
      // Null or empty paths are ignored. The separator is appended before the duplicate check, so
      // "/logs" and "/logs/" count as the same entry.
      if ((path != null) && (path.length() > 0)) {
         if (!path.endsWith(File.separator)) {
            path += File.separator;
         }
         if (!this.userLogPaths.contains(path)) {
            this.userLogPaths.add(path);
         }
      }
   }
   
   /**
     * Adds the list of paths for locating user archive logs.
     * 
     * @param paths a list of directory path names.
     */
   public void addUserLogPaths(List paths) {
      // Each element is cast to String and passed to addUserLogPath, so a non-String element
      // throws ClassCastException partway through and leaves the earlier elements added.
      for (Iterator iter = paths.iterator(); iter.hasNext(); ) {
         addUserLogPath((String)iter.next());
      }
   }
   
   /**
     * Remove the specified for path from the list of paths for 
     * locating user archive logs.
     * 
     * @param path  the directory path name.
     */
   public void removeUserLogPath(String path) {
      // Matches by equals against the stored form, which ends in a separator, so removing "/logs"
      // does not remove a stored "/logs/".
      this.userLogPaths.remove(path);
   }
   
   /**
     * Removes all paths for locating user archive logs.
     */
   public void clearUserLogPaths() {
      this.userLogPaths.clear();
   }
   
   /**
     * Gets the specified backup base path for locating backup files.
     * 
     * @return      the path name, or null if no backup base
     *              path is defined.
     */
   public String getBackupBasePaths() {
      String bkupBasePath = null;
      // Same joining rule as getUserLogPaths: null when empty, otherwise ';'-separated in
      // insertion order.
      if (!this.backupBasePaths.isEmpty()) {
         Iterator iter = backupBasePaths.iterator();
         StringBuffer buff = new StringBuffer((String)iter.next());
         while (iter.hasNext()) {
            buff.append(";").append((String)iter.next());
         }
         bkupBasePath = buff.toString();
      }
      return bkupBasePath;
   }
   
   /**
     * Adds the backup base path for locating backup files.
     * 
     * @param path  the directory path name.
     */
   public void addBackupBasePath(String path) {
      // Same normalization and duplicate rule as addUserLogPath.
      if ((path != null) && (path.length() > 0)) {
         if (!path.endsWith(File.separator)) {
            path += File.separator;
         }
         if (!this.backupBasePaths.contains(path)) {
            this.backupBasePaths.add(path);
         }
      }
   }
   
   /**
     * Adds the list of backup base paths for locating backup files.
     * 
     * @param paths   a list of directory path names.
     */
   public void addBackupBasePaths(List paths) {
      for (Iterator iter = paths.iterator(); iter.hasNext(); ) {
         addBackupBasePath((String)iter.next());
      }
   }
   
   /**
     * Removes the specified backup base path from the list of base 
     * backup paths.
     * 
     * @param path  the directory path name.
     */
   public void removeBackupBasePath(String path) {
      // Like removeUserLogPath, this needs the exact stored form, including the trailing
      // separator.
      this.backupBasePaths.remove(path);
   }
   
   /**
     * Remove all paths for locating backup files.
     */
   public void clearBackupBasePaths() {
      this.backupBasePaths.clear();
   }

   /**
     * Indicates which FILE set the analysis will work on.  
     */
   public String getLogFileSet() 
   {
      return logFileSet;
   }

   /**
     * Sets the desired FILE set that the analysis will work on.  
     */
   public void setLogFileSet(String fileSet) {
      this.logFileSet = fileSet;
   }
  
   
   /**
     * Runs the LOG analysis for the specified database connection.
     */
   public void runAnalysis(CLIConnection conn) throws Exception
   {
      String sqlFile = null;
      // The native side receives an absolute path string, or null when no SQL file has been set.
      if (sqlFilename != null) {
         sqlFile = sqlFilename.getAbsolutePath();
      }

      try { 
         // The connection must be current before the native call, and the finally block detaches
         // it even when the call throws.
         conn.setCurrent();
         // On first use the Class object is looked up through classForName and cached in
         // logAnalyzerClass. The lock on that object makes concurrent runAnalysis calls, even on
         // different instances, run the native analysis one at a time.
         synchronized (LogAnalyzer.logAnalyzerClass == null
            ? (LogAnalyzer.logAnalyzerClass = classForName("com.bramemex.db2.LogAnalyzer"))
            : LogAnalyzer.logAnalyzerClass) {
	           // The argument order must match the native callLogAnalysis signature exactly; the
	           // path lists go in as single ';'-joined strings, or null when empty.
	           callLogAnalysis(getActions(), 
		         DateUtil.convertToTime_t(beginTimestamp), 
		         DateUtil.convertToTime_t(endTimestamp), 
		         authId, 
		         nodegroup,
		         tablespace,
		         tableowner,
		         tablename, 
		         transactionId, 
		         excludeSystemCatalog,
		         ignoreSysstorage,
		         detail,
		         columnFilterName,
		         columnFilterValue,
		         undo,
		         redo,
		         csvOutput,
		         commitScope,
		         sqlFile,
		         getUserLogPaths(),
		         getBackupBasePaths(),
		         quickMode,
		         tid,
		         fid,
		         neverAccessBackups,
		         neverAccessPageFiles,
		         logFileSet,
		         LSN,
		         genDDL);
         }
      } finally {
         conn.detachFromContext();
      }
   }
   
   /**
     * Returns a string representation of this log analysis request.  The
     * returned string may be executed as a command line to perform the
     * analysis.
     */
   public String toString() {
      // Reads the connection that is current at call time, which is not necessarily the one last
      // passed to runAnalysis.
      CLIConnection conn = CLIConnection.getCurrent();
      
      StringBuffer cmdBuff = new StringBuffer("db2la -d ");
      cmdBuff.append(conn.getDatabaseAlias());
      // The -O partition option is written only for a partition number of 0 or more.
      if (conn.getCurrentPartitionNumber() >= 0) {
         cmdBuff.append(" -O ").
         	 append(conn.getCurrentPartitionNumber());
      }
      
      // -u is written only for a non-empty user name.
      if ((conn.getUser() != null) && (conn.getUser().length() != 0)) {
         cmdBuff.append(" -u ").append(conn.getUser());
      }
      
      if (beginTimestamp != null){
         // Both timestamps are quoted because the MINI_LOG format is written as a single quoted
         // argument.
         cmdBuff.append(" -b \"").
            append(DateUtil.formatTimestamp(beginTimestamp, DateUtil.MINI_LOG)).
            append("\"");
      }
      if (endTimestamp != null){
         cmdBuff.append(" -e \"").
            append(DateUtil.formatTimestamp(endTimestamp, DateUtil.MINI_LOG)).
            append("\"");
      }
      if (authId != null){
         cmdBuff.append(" -U ");
         // The auth id is quoted only when it contains a space: ADMIN stays bare, while "DB ADMIN"
         // is wrapped in quotes.
         if (authId.indexOf(' ') == -1) {
            cmdBuff.append(authId);
         } else {
            cmdBuff.append("\"").append(authId).append("\"");
         }
      }
      if (nodegroup != null) {
         cmdBuff.append(" -N ").
    	 	append(nodegroup);
      }

      if (tablespace != null) {
         cmdBuff.append(" -t ").
    	 	append(tablespace);
      }

      if (tableowner != null) {
         cmdBuff.append(" -o ").
    	 	append(tableowner);
      }
      
      if (tablename != null){
         // The table name is always quoted, including a schema-qualified name built by the
         // two-argument setTablename.
         cmdBuff.append(" -l \"").
    	 	 append(tablename).
                 append("\"");
      }
      
      if (tid != -1){
         cmdBuff.append(" -T ").
    	 	 append(tid);
      }
      
      if (fid != -1){
         cmdBuff.append(" -F ").
    	 	 append(fid);
      }
      
      if (transactionId != null) {
         cmdBuff.append(" -R ").
             append(transactionId);
      }

      if (LSN != null) 
      {
         cmdBuff.append(" -m ").append(LSN);
      }

      if (excludeSystemCatalog){
         cmdBuff.append(" -S");
      }
      
      if (ignoreSysstorage){
              cmdBuff.append(" -A");
      }

      // -a is written only when at least one action is enabled, with the same i/u/d letters as
      // getActions.
      if ((isShowInsert() || isShowDelete() || isShowUpdate())) {
         cmdBuff.append(" -a ");
         if (isShowInsert()) cmdBuff.append("i");
         if (isShowUpdate()) cmdBuff.append("u");
         if (isShowDelete()) cmdBuff.append("d");
      }
      
      if (detail){
         cmdBuff.append(" -D");
      }

      if (quickMode){
         cmdBuff.append(" -Q");
      }

      if (columnFilterName != null){
         cmdBuff.append(" -C ").
    	         append(columnFilterName).
    	         append(" -E \"").
    	         append(columnFilterValue).
                 append("\"");
      }
  
      // Redo is tested first, but the setters allow only one of the two to be set. CSV output adds
      // a "d", so redo with CSV gives " -q rd".
      if (redo){
         cmdBuff.append(" -q r");
         if (csvOutput) cmdBuff.append("d");
      } else if (undo){
         cmdBuff.append(" -q u");
         if (csvOutput) cmdBuff.append("d");
      }

      // The commit scope and SQL file options are written only when undo or redo SQL is requested.
      if (redo || undo) {
         cmdBuff.append(" -c ").
  		 append(commitScope);
  
         if (sqlFilename != null){
            cmdBuff.append(" -f \"").append(sqlFilename.getAbsolutePath()).append("\"");
         }
      }

      // The joined path lists are quoted as one argument each, for example -L "/a/;/b/".
      if (!this.userLogPaths.isEmpty()) {
         cmdBuff.append(" -L \"").append(getUserLogPaths()).append("\"");
      }
      
      if (!this.backupBasePaths.isEmpty()) {
         cmdBuff.append(" -B \"").append(getBackupBasePaths()).append("\"");
      }
      
      // These two flags carry a trailing space, which adds only extra spacing to the command.
      if (neverAccessBackups) {
         cmdBuff.append(" -K ");
      }
      if (neverAccessPageFiles) {
         cmdBuff.append(" -Y ");
      }	

      // Regenerate the FILE option on the command
      if (logFileSet != null)
      {
         cmdBuff.append(" -P ").append(logFileSet);
      }
      
      return cmdBuff.toString();
   }
   
   /**
     * Allows long running log analyze operations to be signalled to
     * stop or cancel processing.
     */  
   public native void cancel() throws Exception;

   
   /**
     * Calls the native DB2 LOG Analyzer library for the
     * specified set of log analysis parameters.
     */
   private native void callLogAnalysis(final String actions, 
                                       final int lowerTimestamp,
                                       final int upperTimestamp,
                                       final String user,
                                       final String nodegroup,
                                       final String tablespace,
                                       final String tableowner,
                                       final String tablename,
                                       final String transactionId,
                                       final boolean excludeSystemCatalogTables,
                                       final boolean ignoreSystemStorage,
                                       final boolean detail,
                                       final String filter_column,
                                       final String filter_value,
                                       final boolean generateUndoSQL,
                                       final boolean generateRedoSQL,
                                       final boolean outputCSV,
                                       final int commitScope,
                                       final String sqlScriptFilename,
                                       final String userLogPath,
                                       final String bkupBasePath,
                                       final boolean quickMode,
                                       final int tid,
                                       final int fid,
                                       final boolean neverAccessBackups,
                                       final boolean neverAccessPageFiles,
                                       final String logFileSet,
                                       final String LSN,
                                       final boolean genDDL)
                                            throws Exception;
   
   /**
     * A loadClass implementation.
     */
   static Class logAnalyzerClass;
   /**
    * Turns the checked ClassNotFoundException into NoClassDefFoundError, so the lookup can sit
    * inside the synchronized expression in runAnalysis without a catch block.
    */
   static Class classForName(String className) {
      try {
         return Class.forName(className);
      } catch(ClassNotFoundException cnf) {
         throw new NoClassDefFoundError(cnf.getMessage());
      }
   }

}
