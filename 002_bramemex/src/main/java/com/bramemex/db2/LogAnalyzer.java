/*
 * Holds the options for one native log analysis run on a DB2 database and hands them to the db2jni
 * library. The constructor reads the sysstorage and work paths from the configuration section for
 * the database's node. Callers then set filters, output and path options through the setters, and
 * call runAnalysis, which passes every field in a fixed order to callLogAnalysis under a lock
 * shared by all instances. toString builds the equivalent db2la command line from the same fields.
 * Undo and redo exclude each other, either one forces detail on, and relative SQL file names
 * resolve against the work path.
 */
package com.bramemex.db2;

import com.bramemex.util.misc.Application;
import com.bramemex.util.misc.Configuration;
import com.bramemex.util.misc.DateUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 *  Java wrapper for the JNI version of the LOGANALYSIS stored procedure.
 */
public class LogAnalyzer {

    //  Load the DB2 JNI library.
    static {
        // Runs when the class is initialized, so the native methods are bound before any instance
        // exists. If the library cannot be found, loadLibrary throws and class initialization
        // fails.
        System.loadLibrary("db2jni");
    }
    /**
     * Filled lazily in runAnalysis and then used as the monitor for every native analysis call.
     */
    static Class logAnalyzerClass;

    //  DB2 options
    private String database;
    /**
     * A value of -1 means no node was chosen: toString emits -O only for values of 0 or more, but
     * runAnalysis always passes the value through.
     */
    private int    nodeNumber = -1;
    private String user;
    private String password;

    //  Option flags
    private boolean showInsert = true;
    private boolean showUpdate = true;
    private boolean showDelete = true;

    private Date    beginTimestamp;
    private Date    endTimestamp;

    private String  authId;
    private String  nodegroup;
    private String  tablespace;
    private String  tableowner;
    private String  tablename;
    private String  transactionId;

    /**
     * Defaults to true, so toString emits -S unless a caller turns it off.
     */
    private boolean excludeSystemCatalog = true;
    private boolean ignoreSysstorage = false;

    private boolean detail;
    private boolean quickMode;

    private String  columnFilterName;
    private String  columnFilterValue;

    private boolean undo;
    private boolean redo;
    /**
     * Always at least 1, because setCommitScope rejects anything smaller.
     */
    private int     commitScope = 1;

    //  Paths and filenames
    private File    workPath;
    private File    sqlFilename;
    private String  sysstoragePath;
    /**
     * Each entry ends in File.separator and appears once, as enforced by addUserLogPath;
     * backupBasePaths follows the same rule.
     */
    private List    userLogPaths = new ArrayList();
    private List    backupBasePaths = new ArrayList();

    // Table and file id filters
    private int     tid  = -1;
    private int     fid  = -1;

    // Process options
    private boolean neverAccessBackups = false;
    private boolean neverAccessPageFiles = false;
    
    /**
     *  Instantiate a new LogAnalyzer.
     *
     *  @param  database       database name
     */
    public LogAnalyzer(String database) {
        this.database = database;

        // The node name selects which configuration section under "DB2INSTANCE" supplies the
        // sysstorage and work paths.
        String nodename = DB2Info.getNodename(database);
        Configuration config = Application.getInstance().getConfiguration("DB2INSTANCE", nodename);

        sysstoragePath = config.getProperty("sysstorage.path");
        // With no work.path property this falls back to ".", the JVM's current directory.
        String workPathName = config.getProperty("work.path", ".");
        if (workPathName != null) {
            workPath = new File(workPathName);
        }
    }

    public String getDatabase() {
        return database;
    }

    public String getSysstoragePath() {
        return sysstoragePath;
    }

    public String getWorkPath() {
        // Returns an absolute path, so a work path of "." run from /home/u gives "/home/u/.".
        return workPath.getAbsolutePath();
    }

    public int getNodeNumber() {
        return nodeNumber;
    }

    public void setNodeNumber(int nodeNumber) {
        this.nodeNumber = nodeNumber;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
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
        // Builds the action string from the three show flags in the fixed order i, u, d. With
        // showUpdate off this gives "id"; with all three off it gives "".
        StringBuffer sb = new StringBuffer();
        if (showInsert)
            sb.append('i');
        if (showUpdate)
            sb.append('u');
        if (showDelete)
            sb.append('d');
        return sb.toString();
    }

    public int getTid() {
        return tid;
    }

    public void setTid(int tid) {
        this.tid = tid;
    }

    public int getFid() {
        return fid;
    }

    public void setFid(int fid) {
        this.fid = fid;
    }
    public boolean isShowDelete() {
        return showDelete;
    }

    public void setShowDelete(boolean showDelete) {
        this.showDelete = showDelete;
    }

    public boolean isShowInsert() {
        return showInsert;
    }

    public void setShowInsert(boolean showInsert) {
        this.showInsert = showInsert;
    }

    public boolean isShowUpdate() {
        return showUpdate;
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

    public boolean isNeverAccessBackups() {
        return neverAccessBackups;
    }

    public boolean isNeverAccessPageFiles() {
        return neverAccessPageFiles;
    }

    public void setNeverAccessBackups(boolean neverAccessBackups) {
            this.neverAccessBackups = neverAccessBackups;
    }

    public void setNeverAccessPageFiles(boolean neverAccessPageFiles) {
            this.neverAccessPageFiles = neverAccessPageFiles;
    }
    public void setColumnFilter(String name, String value) {
        // Sets both name and value, or clears both. setColumnFilter("ID", null) clears the name
        // too, so toString never prints -C without its -E value.
        if (name == null || value == null) {
            columnFilterName = null;
            columnFilterValue = null;
        } else {
            columnFilterName = name;
            columnFilterValue = value;
        }
    }

    public boolean isQuickMode () {
        return quickMode;
    }

    public void setQuickMode(boolean quickMode) {
        this.quickMode = quickMode;
    }

    public boolean isDetail () {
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
        // Turning undo on forces detail on and redo off, so undo(true) after redo(true) leaves
        // undo true, redo false, detail true. Turning it off changes nothing else.
        if (undo) {
            detail = true;
            redo = false;
        }
    }

    public boolean generateRedoSQL() {
        return redo;
    }

    public void setRedo(boolean redo) {
        this.redo = redo;
        // Mirrors setUndo: redo on forces detail on and undo off.
        if (redo) {
            detail = true;
            undo = false;
        }
    }

    public String getSQLFilename() {
        return (sqlFilename != null ? sqlFilename.getAbsolutePath() : null);
    }

    public void setSQLFilename(String sqlFilename) {
        // Null clears the name. "out.sql" with a work path of /tmp/w becomes /tmp/w/out.sql, and
        // an absolute name is kept as given.
        if (sqlFilename == null) {
            this.sqlFilename = null;
        } else {
            this.sqlFilename = new File(sqlFilename);
            if (!this.sqlFilename.isAbsolute()) {
                this.sqlFilename = new File(workPath, sqlFilename);
            }
        }
    }

    public int getCommitScope() {
        return commitScope;
    }

    public void setCommitScope(int commitScope) {
        // A scope of 0 or less throws and leaves the current value unchanged.
        if (commitScope < 1) {
            throw new IllegalArgumentException("commit scope must be greater than or equal to 1: " + commitScope);
        } else {
            this.commitScope = commitScope;
        }
    }

    public String getUserLogPaths() {
        String ret = null;

        // Returns null for an empty list. Otherwise it joins the entries with ';', so ["/a/",
        // "/b/"] gives "/a/;/b/".
        if (!userLogPaths.isEmpty()) {
            Iterator iterator = userLogPaths.iterator();

            StringBuffer sb = new StringBuffer((String)iterator.next());
            while (iterator.hasNext()) {
                sb.append(';');
                sb.append((String)iterator.next());
            }
            ret = sb.toString();
        }
        return ret;
    }

    public void addUserLogPath(String userLogPath) {
        // Null and empty strings are ignored. "/logs" is stored as "/logs/", and adding "/logs/"
        // afterwards finds it already present.
        if (userLogPath != null && userLogPath.length() > 0) {
            if (!userLogPath.endsWith(File.separator)) {
                userLogPath = new StringBuffer().append(userLogPath).append(File.separator).toString();
            }
            if (!userLogPaths.contains(userLogPath)) {
                userLogPaths.add(userLogPath);
            }
        }
    }

    public void addUserLogPaths(List userLogPath) {
        // Each element is cast to String and normalized through addUserLogPath, so a non-String
        // element throws ClassCastException.
        for (Iterator itr = userLogPath.iterator(); itr.hasNext(); ) {
            addUserLogPath((String)itr.next());
        }
    }

    public void removeUserLogPath(String userLogPath) {
        // Matches the stored string exactly, so "/logs" does not remove "/logs/".
        userLogPaths.remove(userLogPath);
    }

    public void clearUserLogPaths()
    {
        userLogPaths.clear();
    }

    public String getBackupBasePaths() {
        String ret = null;

        // Same joining as getUserLogPaths: null when empty, otherwise ';'-separated.
        if (!backupBasePaths.isEmpty()) {
            Iterator iterator = backupBasePaths.iterator();

            StringBuffer sb = new StringBuffer((String)iterator.next());
            while (iterator.hasNext()) {
                sb.append(';');
                sb.append((String)iterator.next());
            }
            ret = sb.toString();
        }
        return ret;
    }

    public void addBackupBasePath(String backupBasePath) {
        // Same normalization and duplicate check as addUserLogPath.
        if (backupBasePath != null && backupBasePath.length() > 0) {
            if (!backupBasePath.endsWith(File.separator)) {
                backupBasePath = new StringBuffer().append(backupBasePath).append(File.separator).toString();
            }
            if (!backupBasePaths.contains(backupBasePath)) {
                backupBasePaths.add(backupBasePath);
            }
        }
    }

    public void addBackupBasePaths(List backupBasePath) {
        for (Iterator itr = backupBasePath.iterator(); itr.hasNext(); ) {
            addBackupBasePath((String)itr.next());
        }
    }

    public void removeBackupBasePath(String backupBasePath) {
        // Matches exactly, so pass the form ending in File.separator.
        backupBasePaths.remove(backupBasePath);
    }

    public void clearBackupBasePaths()
    {
        backupBasePaths.clear();
    }

    /**
     *  Execute the native JNI version of the LOGANALYSIS stored procedure.
     * 
     *  @throws Exception      if the native analysis fails
     */
    public void runAnalysis()
        throws Exception
    {

        // Serializes native analysis calls across all instances.
        synchronized (logAnalyzerClass == null ? (logAnalyzerClass = loadClass("com.bramemex.db2.LogAnalyzer")) : logAnalyzerClass) {
            // Arguments are matched by position to the native signature, so their order must
            // follow callLogAnalysis. Timestamps are converted to ints with
            // DateUtil.convertToTime_t, and empty path lists arrive as null strings.
            callLogAnalysis(
                database,
                nodeNumber,
                user,
                password,
                getActions(),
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
                commitScope,
                sysstoragePath,
                getWorkPath(),
                getSQLFilename(),
                getUserLogPaths(),
                getBackupBasePaths(),
                quickMode,
                tid,
                fid,
                neverAccessBackups,
                neverAccessPageFiles);
        }
    }

    /**
     *  Return a string representation of the db2la command used to analyze this table.
     */
    public String toString() {
        // Options are added only when set. The password is never written, and user only when
        // non-null.
        StringBuffer buf = new StringBuffer("db2la -d ");
        buf.append(database);

        if (nodeNumber >= 0) {
            buf.append(" -O ");
            buf.append(nodeNumber);
        }
        
        if (user != null) {
            buf.append(" -u ");
            buf.append(user);
        }

        if (beginTimestamp != null) {
            buf.append(" -b \"");
            buf.append(DateUtil.formatTimestamp(beginTimestamp, DateUtil.MINI_LOG));
            buf.append('\"');
        }
        if (endTimestamp != null) {
            buf.append(" -e \"");
            buf.append(DateUtil.formatTimestamp(endTimestamp, DateUtil.MINI_LOG));
            buf.append('\"');
        }

        if (authId != null) {
            buf.append(" -U ");
            buf.append(authId);
        }
        if (nodegroup != null) {
            buf.append(" -N ");
            buf.append(nodegroup);
        }
        if (tablespace != null) {
            buf.append(" -t ");
            buf.append(tablespace);
        }
        if (tableowner != null) {
            buf.append(" -o ");
            buf.append(tableowner);
        }
        if (tablename != null) {
            // A table name containing a space is quoted and passed with -l; a name without one
            // uses -n unquoted.
            if (tablename.indexOf(' ') == -1) {
                buf.append(" -n ");
                buf.append(tablename);
            } else {
                buf.append(" -l \"");
                buf.append(tablename);
                buf.append('\"');
            }
        }
        if (tid != -1) {
            buf.append(" -T ");
            buf.append(tid);
        }
        if (fid != -1) {
            buf.append(" -F ");
            buf.append(fid);
        }
        if (transactionId != null) {
            buf.append(" -R ");
            buf.append(transactionId);
        }

        if (excludeSystemCatalog) {
            buf.append(" -S");
        }
        if (ignoreSysstorage) {
            buf.append(" -A");
        }
        if (detail) {
            buf.append(" -D");
        }
        if (quickMode) {
            buf.append(" -Q");
        }
        if (columnFilterName != null) {
            buf.append(" -C ");
            buf.append(columnFilterName);
            buf.append(" -E \"");
            buf.append(columnFilterValue);
            buf.append('\"');
        }
        // Redo is checked first, but the setters keep redo and undo from both being true.
        if (redo) {
            buf.append(" -q r");
        } else if (undo) {
            buf.append(" -q u");
        }
        
        // The commit scope and SQL file are emitted only when SQL generation is requested.
        if (redo || undo) {
            buf.append(" -c ");
            buf.append(commitScope);
            if (sqlFilename != null) {
                buf.append(" -f \"");
                buf.append(sqlFilename.getAbsolutePath());
                buf.append('\"');
            }
        }

        //  Semicolon-separated list
        if (!userLogPaths.isEmpty()) {
            buf.append(" -L \"");
            buf.append(getUserLogPaths());
            buf.append('\"');
        }

        //  Semicolon-separated list
        if (!backupBasePaths.isEmpty()) {
            buf.append(" -B \"");
            buf.append(getBackupBasePaths());
            buf.append('\"');
        }

        // Appended in every case, so a null sysstorage path prints as "null".
        buf.append(" -s \"");
        buf.append(sysstoragePath);
        buf.append('\"');

        buf.append(" -w \"");
        buf.append(getWorkPath());
        buf.append('\"');

        // Each of these two flags is written with a trailing space.
        if (neverAccessBackups) {
            buf.append(" -K ");
        }
        if (neverAccessPageFiles) {
            buf.append(" -Y ");
        }
        
        return buf.toString();
    }

    /**
     *  Load a Java class by name.  This method is used
     *  only to load classes used by this class.
     *
     *  @param  className      the name of a Java class
     *
     *  @return the Class instance
     */
    static Class loadClass(String className) {
        try {
            // Wraps the checked ClassNotFoundException in an Error, so callers such as runAnalysis
            // need not declare it.
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     *  Cancel a running analysis.
     *
     *  @throws Exception      if there's a problem with DB2
     */
    public native void cancel()
        throws Exception;

    /**
     *  Perform log analysis.
     *
     *  @throws Exception      if there's a problem with DB2
     */
    private native void callLogAnalysis(
        String  database,
        int     node,
        String  user,
        String  password,
        String  action,
        int     begintime,
        int     endtime,
        String  authid,
        String  nodegroup,
        String  tablespace,
        String  tableschema,
        String  tablename,
        String  transactionId,
        boolean exclude,
        boolean ex_sysstor,
        boolean detail,
        String  column_name,
        String  column_val,
        boolean undoLogging,
        boolean redoLogging,
        int     cscope,
        String  sysstore,
        String  workdir,
        String  sqlfile,
        String  logpath,
        String  backuppath,
        boolean quickMode,
        int     tid,
        int     fid,
        boolean nolstabs,
        boolean nolcplist)
        throws Exception;
}
