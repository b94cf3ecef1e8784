/*
 * Gives a DB2 tool one entry point for instance attachment, JDBC connections, recovery-history
 * scans and point-in-time lookups of tablespace and table definitions. getConnection attaches
 * through the native library and connects. It then sets the static flags rtablesExists and
 * rtablespacesExists, which send later queries either to the SYSTOOLS.ARY_* version tables or to
 * the current SYSCAT catalog. History scans follow a native cursor: openHistFileScan, then one
 * getNextHistFileEntry per entry with getters reading that entry, then closeHistFileScan.
 * getBackupImages also fills logFiles and startTimes, which getLogFilesByImgTime and
 * getStartTimeByEndTime read afterwards; most query methods log failures and return defaults
 * instead of throwing.
 */
package com.bramemex.db2;

import com.bramemex.util.ui.DateTime;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class DB2Info {
    
    /**
     * Codes for the native config and client calls. getConfigItemBoolean treats only SQLF_ENABLE
     * as on. The char-typed keys match the key parameter of getConfigItem and getConfigItemString.
     */
    public static final int SQLF_DISABLE = 0x0000;
    public static final int SQLF_ENABLE = 0x0001;
    public static final int SQLF_ROLLFWD_TABLESPACE = 0x0002;
	public static final int SQLF_LOGRETAIN_DISABLE		= 0x0000;
	public static final int SQLF_LOGRETAIN_RECOVERY		= 0x0001;
	public static final int SQLF_LOGRETAIN_CAPTURE		= 0x0002;
	public static final char SQLF_DBTN_BACKUP_PENDING	= (char) 112;
	public static final char SQLF_DBTN_RESTORE_PENDING	= (char) 503;
	public static final char SQLF_DBTN_ROLLFWD_PENDING	= (char) 113;
	public static final char SQLF_DBTN_LOG_RETAIN  		= (char) 23;
	public static final char SQLF_DBTN_USER_EXIT		= (char) 24;
	public static final char SQLF_DBTN_LOGPATH			= (char) 103;
	public static final char SQLF_DBTN_TRACKMOD			= (char) 703;
    public static final char SQLF_KTN_DIAGLEVEL   		= (char) 64;
    public static final char SQLF_KTN_DIAGPATH    		= (char) 65;
	public static final char SQLF_KTN_NODETYPE			= (char) 100;
    public static final char SQLF_NT_STANDALONE   		= (char) 0x0000;
    public static final char SQLF_NT_SERVER       		= (char) 0x0001;
    public static final char SQLF_NT_REQUESTER    		= (char) 0x0002;
    public static final char SQLF_NT_STAND_REQ    		= (char) 0x0003;
    public static final char SQLF_NT_MPP          		= (char) 0x0004;
    public static final char SQLF_NT_SATELLITE    		= (char) 0x0005;
    public static final char SQLF_NT_DCE          		= (char) 0x0006;
	/**
	 * Client setting id that getConnection passes to setClient, with the node number as the value,
	 * before connecting to a specific node.
	 */
	public static final int SQL_CONNECT_NODE            = 7;
	

	/**
	 * Outcome of the last loadDbDriver call. strDriverMessage holds the reason when loading
	 * failed, and a later success does not clear it.
	 */
	private  boolean driverLoaded;
	private String strDriverMessage;
	/**
	 * Static, so every instance shares them. Each getConnection sets them from the catalog, and
	 * most query methods use them to choose between SYSTOOLS.ARY_TABLES / ARY_TABLESPACES and
	 * SYSCAT. The last connection opened decides for all instances.
	 */
	private static boolean rtablesExists;
	private static boolean rtablespacesExists;
	/**
	 * Filled only by getBackupImages, with one row per matching history entry taken before
	 * locations are merged; null until that method runs.
	 */
	private String[][] logFiles;
	private String[][] startTimes;

	/**
	 * Reset to null at the start of getTablespaceList and getTableList, and set to the exception
	 * message when one of their queries fails.
	 */
	private String strErrorMsg;
    
	/**
	 * Native cursor over the recovery history file. openHistFileScan returns the number of
	 * entries, each getNextHistFileEntry moves to the next one, and the getters below read the
	 * current entry. The callers here pass that same count to closeHistFileScan after their loop.
	 */
	public native int openHistFileScan(String alias, String object, String tst);
	public native void getNextHistFileEntry();
	public native boolean isSuccessful();
	public native boolean isBackup();
	public native boolean isRestore();
	public native String getObject();
	public native String getOperation();
	public native String getOpType();
	public native String getBackupType();
	public native String getTimestamp();
	public native int getNumTablespaces();
	public native String getTablespace();
	public native String getMediaType();
	public native String getLocation();
	public native String getComment();
	public native String getObjectPart();
	public native String getFirstLog();
	public native String getLastLog();
	public native void closeHistFileScan(int numEntries);
	public native boolean[] isTableInBackupImages(String alias, int index, String[] tableBackupImages, int start, int end)throws java.sql.SQLException, Exception;

	/**
	 * Returns an info string that attachInstance wraps in AttachInfo. A node number of -1 is what
	 * the overloads without a node pass.
	 */
	private static native String attach(String name, int nodeNum, String userID, String pwd) throws SQLException;
	public static native void detachInstance() throws SQLException;
	public static native void setClient(int clientID, int value) throws SQLException;
	private static native boolean init();
	static {
		System.loadLibrary("db2jni");
		init();
	}

	/**
	 * A null instance name stands for the default instance.
	 */
	private static final String defaultInstance = null;
	
	/**
	 * Null. getConnection and getNodename fall back to it as the instance name when the directory
	 * yields no node.
	 */
	public static String getDefaultInstance() {
		return defaultInstance;
	}

	public static native void adminMsgWrite(int reason, int msgCode, String msgText, String msgSource) throws SQLException;
	public static native int getConfigItem(String name, char key) throws SQLException;
	public static native String getConfigItemString(String name, char key) throws SQLException;
	/**
	 * Only an exact SQLF_ENABLE (1) gives true; 0, 2 or any other value gives false. Native errors
	 * propagate as SQLException.
	 */
	public static boolean getConfigItemBoolean(String name, char key) throws SQLException {
		int setting = getConfigItem(name, key);
		return setting == SQLF_ENABLE ? true : false;
	}
	
	/**
	 * Clears the flag first, so a failed retry leaves it false. Loading the driver class by name
	 * registers it with DriverManager, which getConnection relies on for jdbc:db2: URLs.
	 */
	public void loadDbDriver() {
	    setDriverLoaded(false);

	    try {
	        Class.forName("COM.ibm.db2.jdbc.app.DB2Driver");
	        setDriverLoaded(true);
	    } catch (ClassNotFoundException e) {
	        Logger.getRootLogger().error("Could not load database driver: " + "COM.ibm.db2.jdbc.app.DB2Driver", e);
	        setDriverMessage("Could not load database driver: " + e.getMessage());
	    }
	}
	
	/**
	 * -1 stands for no specific node; getConnection uses the same marker to skip setClient.
	 */
	public static AttachInfo attachInstance(String node, String userID, String pwd) throws SQLException {
		return attachInstance(node, -1, userID, pwd);
	}
	
	/**
	 * Any SQLException from the native attach reaches the caller unchanged; otherwise the info
	 * string is parsed into a new AttachInfo.
	 */
	public static AttachInfo attachInstance(String name, int node, String userID, String pwd) throws SQLException {
		String szInfo = attach(name, node, userID, pwd);
		AttachInfo ai = new AttachInfo(szInfo);
		return ai;
	}
	
    /**
     * Calls attach with a null name, node -1 and no credentials. Error code -1427 is mapped to a
     * null result and any other SQLException is rethrown, so null stands for that one code and not
     * for a general failure.
     */
    public static AttachInfo queryAttach() throws SQLException {
    	try {
    		return attachInstance(null, -1, null, null);
    	} catch (SQLException ex) {
    		if (ex.getErrorCode() == -1427) {
    			return null;
    		} else {
    			throw ex;
    		}
    	}
	}

	/**
	 * True when queryAttach returns an AttachInfo. Errors other than -1427 still throw from here.
	 */
	public static boolean isAttached() throws SQLException {
		return (queryAttach() != null);
	}
	
	public static Connection getConnection(String db, String usr, String pwd) throws SQLException {
		return getConnection(db, -1, usr, pwd);
	}

	/**
	 * Steps run in order. First the node name for the alias is looked up (null falls back to the
	 * default instance), then the instance is attached, then the node is set if one is given, then
	 * the connection is made. If setClient or the connect throws, the instance is detached and the
	 * original exception is rethrown; a detach failure is only logged. After a successful connect,
	 * both static version-table flags are refreshed from this connection.
	 */
	public static Connection getConnection(String db, int nodeNumber, String usr, String pwd) throws SQLException {
		Connection con = null;
		String name = getNodename(db);
		if (name == null) name = DB2Info.getDefaultInstance();
		DB2Info.attachInstance(name, nodeNumber, usr, pwd);
		try {
			// Only a real node number, not -1, sets SQL_CONNECT_NODE, so the JDBC connect below is
			// routed to that node.
			if (nodeNumber != -1) {
				DB2Info.setClient(SQL_CONNECT_NODE, nodeNumber);
			}
			con = DriverManager.getConnection("jdbc:db2:" + db, usr, pwd);
		} catch (SQLException sqle) {
			try {
				DB2Info.detachInstance();
			} catch (SQLException e) {
				Logger.getRootLogger().error("Could not detach instance", e);
			}
			throw sqle;
		}
		setRTablespacesExists(con);
		setRTablesExists(con);
		return con;
	}

	/**
	 * Order matters: commit, close, then detach. Each later step still runs if an earlier one
	 * fails, and the exception is rethrown after logging.
	 */
	public static void closeConnection(Connection con) throws SQLException {
		Connection connection = con;
		try {
			try {
				connection.commit();
			} finally {
				try {
					connection.close();
				} finally {
					DB2Info.detachInstance();
				}
			}
		} catch (SQLException sqle) {
			// If both commit and close fail, Java's finally rules let the later exception replace
			// the earlier one, so only the last failure is logged and rethrown.
			Logger.getRootLogger().error("Could not close connection", sqle);
			throw sqle;
		}
	}

	public boolean isDriverLoaded() {
		return driverLoaded;
	}

	public void setDriverLoaded(boolean driverLoaded) {
		this.driverLoaded = driverLoaded;
	}

	public String getDriverMessage() {
		return strDriverMessage;
	}
	
	public void setDriverMessage(String strMessage) {
		strDriverMessage = strMessage;
	}
	
	/**
	 * Null or empty input gives "", and a 14-character string is returned as is. Any other string
	 * is read at positions 0-3, 5-6, 8-9, 11-12, 14-15 and 17-18. So YYYY-MM-DD-hh.mm.ss and
	 * YYYY/MM/DD hh:mm:ss both become YYYYMMDDhhmmss, and fractional seconds after position 18 are
	 * dropped. A string of some other length shorter than 19 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public String get14digitTimestamp(String timestamp) {
		
		String val = "";
		if (timestamp != null && !timestamp.equals("")) {
			if (timestamp.length()==14) {
				val = timestamp;
			}
			else {
				char[] t = new char[timestamp.length()];
				char[] cval = new char[14];
			
				t = timestamp.toCharArray();
			
				cval[0] = t[0]; // first two of the year
				cval[1] = t[1];
				cval[2] = t[2]; // last two of the year
				cval[3] = t[3];
				cval[4] = t[5]; // month
				cval[5] = t[6];
				cval[6] = t[8]; // day
				cval[7] = t[9];
				cval[8] = t[11]; // hour
				cval[9] = t[12];
				cval[10] = t[14]; // minute
				cval[11] = t[15];
				cval[12] = t[17]; // second
				cval[13] = t[18];
							
				val = new String(cval); 
			}
		}
		return val;
	}

	/**
	 * Reads CURRENT TIMESTAMP from the one-row SYSIBM.SYSDUMMY1 table and converts it with
	 * get14digitTimestamp. If the query fails, ret stays null and the result is "" rather than an
	 * exception.
	 */
	public String getCurrent14digitTimestamp(Connection con) {
		String ret = null;
		Statement st = null;
		ResultSet rs = null;
		String sql_stmt = "select current timestamp from sysibm.sysdummy1";
		try {
			st = con.createStatement();
			rs = st.executeQuery(sql_stmt);	
			rs.next();
			ret  = rs.getString(1);
		} catch (SQLException e) {
			Logger.getRootLogger().error("Could not query current timestamp", e);
		} finally {
			if (rs != null) {
				try {
					rs.close();
					rs = null;
				} catch (SQLException e) {
					Logger.getRootLogger().error("Could not close result set", e);
				}
			}
				
			if (st != null) {
				try {
					st.close();
					st = null;
				} catch (SQLException e) {
					Logger.getRootLogger().error("Could not close statement", e);
				}
			}
		}	
		return get14digitTimestamp(ret);		
	}
		
	/**
	 * Reverses get14digitTimestamp for the 14-digit case: YYYYMMDDhhmmss becomes YYYY-MM-DD
	 * hh:mm:ss, the form Timestamp.valueOf accepts, which getTID, getTablespaceType and the list
	 * methods rely on. Any other length is returned unchanged, so for those callers it must
	 * already be in that form. Null throws NullPointerException.
	 */
	public String getDB2Timestamp(String timestamp) {
		String DB2timestamp = null;
		String year, month, day, hour, min, sec;
		String tmpTimestamp = timestamp;

		if (tmpTimestamp.length()==14) {
			year = tmpTimestamp.substring(0, 4);
			month = tmpTimestamp.substring(4, 6);
			day = tmpTimestamp.substring(6, 8);
			hour = tmpTimestamp.substring(8, 10);
			min = tmpTimestamp.substring(10, 12);
			sec = tmpTimestamp.substring(12, 14);
		
			DB2timestamp = year + "-" + month + "-" + day + " " + hour + ":" + min + ":" + sec;
		}
		else {
			DB2timestamp = tmpTimestamp;
		}
		
		return DB2timestamp;
	}

	/**
	 * Returns the same array reference it receives. Rows moved through temp and back into retArray
	 * are therefore shared, not duplicated.
	 */
	public String[] arrayCopy (String[] a) {
		String[] b;
		b=a;

		return b;
	}
	
	/**
	 * Builds a new array with the rows in reverse order; for example rows a0, a1, a2 become a2,
	 * a1, a0. Only the first eight columns are copied, so every input row needs at least eight
	 * entries, and any further columns are dropped.
	 */
	public String[][] reverseArray (String[][] a) {
		String[][] b;
		int size=a.length;
		b = new String[size][8];
		for (int i=0; i<size; i++) {
			b[i][0]=a[size-1-i][0];
			b[i][1]=a[size-1-i][1];
			b[i][2]=a[size-1-i][2];
			b[i][3]=a[size-1-i][3];
			b[i][4]=a[size-1-i][4];
			b[i][5]=a[size-1-i][5];
			b[i][6]=a[size-1-i][6];
			b[i][7]=a[size-1-i][7];
		}
		
		return b;
	}

	
	/**
	 * Keeps only successful restore entries from the history scan, in scan order. Each kept row
	 * holds the first 14 characters of the object part and the entry timestamp, both reformatted
	 * to YYYY/MM/DD hh:mm:ss.
	 */
	public String[][] getRestoreTimestamps(Connection con, String dbname) {
		int numEntries = 0;
		int i = 0;
		int j = 0;
		String[][] ts;
		String[][] retArray;

		String value;
				
		numEntries = openHistFileScan(dbname, null,null);
		ts = new String[numEntries][2];
		
		// j counts skipped entries, so i-j is the next free slot. For entries restore, backup,
		// restore, the first fills ts[0], the backup is skipped (j=1), and the third lands in
		// ts[2-1]=ts[1].
		for (i=0; i < numEntries; i++) {
			getNextHistFileEntry();

			if (isSuccessful() && isRestore()) {
			
				// Both values are cut as YYYYMMDDhhmmss; fewer than 14 characters throws
				// StringIndexOutOfBoundsException.
				value = getObjectPart().substring(0,14);
				String objTimestamps = value;
				String objtimestampSec = objTimestamps.substring(12, 14);
				String objtimestampMin = objTimestamps.substring(10, 12);
				String objtimestampHour = objTimestamps.substring(8, 10);
				String objtimestampDay = objTimestamps.substring(6, 8);
				String objtimestampMonth = objTimestamps.substring(4, 6);
				String objtimestampYear = objTimestamps.substring(0, 4);

				value = getTimestamp().trim();
				String Timestamps = value;
				String timestampSec = Timestamps.substring(12, 14);
				String timestampMin = Timestamps.substring(10, 12);
				String timestampHour = Timestamps.substring(8, 10);
				String timestampDay = Timestamps.substring(6, 8);
				String timestampMonth = Timestamps.substring(4, 6);
				String timestampYear = Timestamps.substring(0, 4);
				
				ts[i-j][0] = objtimestampYear + "/" + objtimestampMonth + "/" + objtimestampDay + " " + objtimestampHour + ":" + objtimestampMin + ":" + objtimestampSec;
				ts[i-j][1] = timestampYear + "/" + timestampMonth + "/" + timestampDay + " " + timestampHour + ":" + timestampMin + ":" + timestampSec;
			}
			else j++;
		}
		
		closeHistFileScan(numEntries);

		// No match yields one row of two empty strings instead of an empty array, so callers can
		// always index row 0.
		int imgs = numEntries-j;
		
		if (imgs==0) {
			retArray = new String[1][2];

			for (j=0; j<2; j++) {
				retArray[0][j] = "";
			}
		}
		else {
			retArray = new String[imgs][2];
			
			for (i=0; i < imgs; i++) {
				for (j=0; j<2; j++) {
					retArray[i][j] = ts[i][j];
				}
			}
		}
		
		return retArray;
	}
	
	/**
	 * Lists successful backup images from the recovery history as eight-column rows: object,
	 * operation, backup and operation type, image time, entry time, tablespace info, media type
	 * and location. Rows with the same image time are merged, and backupType then chooses the
	 * result. -1 keeps Database backups only and can pick one image by fuzzyText; 0 keeps images
	 * before endTS; any other value returns the rows unfiltered and unreversed. As a side effect,
	 * logFiles and startTimes are replaced.
	 */
	public String[][] getBackupImages(Connection con, String dbname, String objectName, String userName, 
										String inputTS, String inputLSN, String endTS, String fuzzyText, int backupType) {
		int numEntries = 0;
		int i = 0;
		int j = 0;
		String[][] bi;
		String[][] f;
		String[][] retArray;
		String[][] rev;
		
		String value;
				
		// objectName and inputLSN go straight to the native scan, which decides which entries it
		// returns; the loop below applies the remaining filters.
		numEntries = openHistFileScan(dbname, objectName, inputLSN);
		// Sized for every entry and compacted with the i-j slot index, as in getRestoreTimestamps.
		// f and rev collect what later becomes logFiles and startTimes.
		bi = new String[numEntries][8];
		f = new String[numEntries][3];
		rev = new String[numEntries][2];

		for (i=0; i < numEntries; i++) {
			getNextHistFileEntry();

			// backupType -1 accepts only entries whose object is Database; every other type
			// accepts any object.
			if (isSuccessful() && isBackup() && (backupType == -1 ? getObject().equals("Database") : true)) {
			
				value = getObjectPart().substring(0,14);
				String objTimestamps = value;
				String objtimestampSec = objTimestamps.substring(12, 14);
				String objtimestampMin = objTimestamps.substring(10, 12);
				String objtimestampHour = objTimestamps.substring(8, 10);
				String objtimestampDay = objTimestamps.substring(6, 8);
				String objtimestampMonth = objTimestamps.substring(4, 6);
				String objtimestampYear = objTimestamps.substring(0, 4);

				value = getTimestamp().trim();
				String Timestamps = value;
				String timestampSec = Timestamps.substring(12, 14);
				String timestampMin = Timestamps.substring(10, 12);
				String timestampHour = Timestamps.substring(8, 10);
				String timestampDay = Timestamps.substring(6, 8);
				String timestampMonth = Timestamps.substring(4, 6);
				String timestampYear = Timestamps.substring(0, 4);
				
				bi[i-j][0] = getObject();
		        bi[i-j][1] = getOperation();
		        bi[i-j][2] = getBackupType() + " " + getOpType();
		        bi[i-j][3] = objtimestampYear + "/" + objtimestampMonth + "/" + objtimestampDay + " " + objtimestampHour + ":" + objtimestampMin + ":" + objtimestampSec;
				bi[i-j][4] = timestampYear + "/" + timestampMonth + "/" + timestampDay + " " + timestampHour + ":" + timestampMin + ":" + timestampSec;
				
				// Column 5 depends on the object kind: a tablespace count for Database, the
				// tablespace name for Tablespace, otherwise empty.
				if (getObject().equals("Database")) {
					bi[i-j][5] = Integer.toString(getNumTablespaces());
				}
				else {
					if (getObject().equals("Tablespace")) {
						bi[i-j][5] = getTablespace();
					}
					else {
						bi[i-j][5] = "";
					}
				}
				
		        bi[i-j][6] = getMediaType();
		        bi[i-j][7] = getLocation();
				
				// f keeps the raw 14-digit image time with the first and last log. rev pairs the
				// trimmed entry timestamp with that image time for getStartTimeByEndTime.
				f[i-j][0] = objTimestamps;
				f[i-j][1] = getFirstLog();
				f[i-j][2] = getLastLog();
				
				rev[i-j][0] = Timestamps;
				rev[i-j][1] = getObjectPart().substring(0,14);
			}
			else j++;
		}
		
		closeHistFileScan(numEntries);

		int imgs = numEntries-j;
		
		// With no matching entry, all three outputs get one blank row, so later indexing of row 0
		// still works.
		if (imgs==0) {
			retArray = new String[1][8];
			logFiles = new String[1][3];
			startTimes = new String[1][2];

			for (j=0; j<8; j++) {
				retArray[0][j] = "";
			}
			logFiles[0][0] = "";
			logFiles[0][1] = "";
			logFiles[0][2] = "";
			startTimes[0][0] = "";
			startTimes[0][1] = "";
		}
		else {
			retArray = new String[imgs][8];
			logFiles = new String[imgs][3];
			startTimes = new String[imgs][2];
			
			for (i=0; i < imgs; i++) {
				for (j=0; j<8; j++) {
					retArray[i][j] = bi[i][j];
				}
				logFiles[i][0] = f[i][0];
				logFiles[i][1] = f[i][1];
				logFiles[i][2] = f[i][2];
				startTimes[i][0] = rev[i][0];
				startTimes[i][1] = rev[i][1];
			}
		}
		
		int imgCount = imgs;

		// Collapses runs of adjacent rows that share an image time (column 3) into the first row
		// of the run. Locations are joined with " ; " and the later rows' locations are blanked.
		// Example: three rows at one time with locations L1, L2, L3 give row 0 "L1 ; L2 ; L3",
		// blank rows 1 and 2, and imgCount reduced by 2. A row whose location is already blank is
		// never used as the head of a run.
		for(i=0; i<(imgs-1); i++) {
			if (!retArray[i][7].equals("")) {
				j=i+1;
				while (j<imgs && retArray[j][3].equals(retArray[i][3])) {
					retArray[i][7] = retArray[i][7] + " ; " + retArray[j][7];
					retArray[j][7] = "";
					j++;
					imgCount--;
				}
			}
		}
	
		// Compacts by keeping the rows whose location is still non-empty, in their original order.
		// logFiles and startTimes are not merged and keep one row per history entry.
		if (imgCount<imgs) {
			String [][] temp = new String[imgCount][8];
			j=0;
			
			for (i=0; i<imgs; i++) {
				if (!retArray[i][7].equals("")) {
					temp[j] = arrayCopy(retArray[i]);
					j++;
				}
			}
			retArray = new String[imgCount][8];
			for (i=0; i<imgCount; i++) {
				retArray[i] = arrayCopy(temp[i]);
			}
			temp = null;
		}
		
		if (backupType == -1) {	
			if (fuzzyText != null && imgCount > 1) { 
				String[][] fuzzy = new String[1][8];
				int index = -1;
				
				for (i=0; i<imgCount; i++) {
					// Rebuilds YYYYMMDDhhmmss from column 3's YYYY/MM/DD hh:mm:ss and compares it
					// as a string; for digit strings of equal length this orders like time. index
					// ends at the last row not later than fuzzyText; for example image times T1,
					// T2, T3 with fuzzyText between T2 and T3 give index 1. If every row is later,
					// index falls back to 0.
					if ((retArray[i][3].substring(0,4) + retArray[i][3].substring(5,7) + retArray[i][3].substring(8,10) + retArray[i][3].substring(11,13) + retArray[i][3].substring(14,16) + retArray[i][3].substring(17,19)).compareTo(fuzzyText) <= 0) {
						index = i;
					}
					
					if (i==(imgCount-1) && index==-1) {
						index = 0;
					}
				}
				
				for (j=0; j<8; j++) {
					fuzzy[0][j] = retArray[index][j];
				}
				
				// Only the chosen image is returned, as a single row.
				return reverseArray(fuzzy);
			}
			else {
				return reverseArray(retArray);
			}
		}
		else if (backupType == 0) {		
			// A blank placeholder row is returned as is, without the time filter.
			if (retArray.length==1 && retArray[0][0].equals("")) {
				return reverseArray(retArray);
			}
			else {
				// An empty endTS means no upper bound; a null endTS would throw here.
				if (endTS.equals("")) {
					return reverseArray(retArray);
				}
				else {
					// Keeps only images strictly before endTS, comparing both as longs, so an
					// image whose time equals endTS is excluded. If none qualify, the result is
					// one blank row.
					String newEndTS = get14digitTimestamp(endTS);
		
					boolean isOK[] = new boolean[retArray.length];

					for(int k=0; k < retArray.length; k++) {
						String compTS = retArray[k][3].substring(0,4) + retArray[k][3].substring(5,7) + retArray[k][3].substring(8,10) + retArray[k][3].substring(11,13) + retArray[k][3].substring(14,16) + retArray[k][3].substring(17,19);
						isOK[k] = false;

						if (Long.parseLong(newEndTS) > Long.parseLong(compTS)) {
							isOK[k] = true;
						}
					}

					int size = retArray.length;
					for(int k=0; k < retArray.length; k++) {
						if (isOK[k] == false) size = size - 1;
					}

					String[][] retArrayValidOnly;
				
					if (size==0) {
						retArrayValidOnly = new String[1][8];
						for (j=0; j<8; j++) {
							retArrayValidOnly[0][j] = "";
						}
					}
					else {
						retArrayValidOnly = new String[size][8];
						j=0;
						for (i=0; i<retArray.length; i++) {
							if (isOK[i] == true) {
								for (int k=0; k<8; k++) {
									retArrayValidOnly[j][k] = retArray[i][k];
								}
								j++;
							}
						}
					}

					return reverseArray(retArrayValidOnly);
				}
			}
		}
		else {
			// Other backup types return rows in history order. getTableBackupImages relies on this
			// for type 1 and reverses the rows after its own filtering.
			return retArray;
		}
	}

	/**
	 * Runs getBackupImages with type 1, passing schemaName as the object filter and inputTS,
	 * converted to 14 digits, in the inputLSN slot. The empty fuzzyText has no effect for this
	 * type, and logFiles and startTimes are replaced as a side effect. The same endTS filter as
	 * type 0 is then applied and the rows are reversed.
	 */
	public String[][] getTableBackupImages(Connection con, String dbname, String userName, String tableName, String schemaName, String inputTS, String endTS) {
		String[][] bi = getBackupImages(con, dbname, schemaName, "", inputTS, get14digitTimestamp(inputTS), endTS, "", 1);
	
		if (bi.length==1 && bi[0][0].equals("")) {
			return reverseArray(bi);
		}
		else {
			if (endTS.equals("")) {
				return reverseArray(bi);
			}
			else {
				String newEndTS = get14digitTimestamp(endTS);
	
				boolean isOK[] = new boolean[bi.length];

				for(int k=0; k < bi.length; k++) {
					String compTS = bi[k][3].substring(0,4) + bi[k][3].substring(5,7) + bi[k][3].substring(8,10) + bi[k][3].substring(11,13) + bi[k][3].substring(14,16) + bi[k][3].substring(17,19);
					isOK[k] = false;

					if (Long.parseLong(newEndTS) > Long.parseLong(compTS)) {
						isOK[k] = true;
					}
				}

				int size = bi.length;
				for(int k=0; k < bi.length; k++) {
					if (isOK[k] == false) size = size - 1;
				}

				String[][] retArrayValidOnly;
			
				if (size==0) {
					retArrayValidOnly = new String[1][8];
					for (int j=0; j<8; j++) {
						retArrayValidOnly[0][j] = "";
					}
				}
				else {
					retArrayValidOnly = new String[size][8];
					int j=0;
					for (int i=0; i<bi.length; i++) {
						if (isOK[i] == true) {
							for (int k=0; k<8; k++) {
								retArrayValidOnly[j][k] = bi[i][k];
							}
							j++;
						}
					}
				}

				return reverseArray(retArrayValidOnly);
			}
		}
}
					
	/**
	 * Slot 0 always holds the prompt text, and the aliases from the local database directory
	 * follow from slot 1, so the array is one longer than the directory. Returns null when the
	 * directory cannot be read.
	 */
	public static String[] getDBAliases() 
	{
		List dbInfoList;
		try {
			dbInfoList = DatabaseDirectoryEntry.getLocalDatabases();
		} catch (SQLException sqle) {
			Logger.getRootLogger().error("Could load database list", sqle);
			return null;
		}
		Iterator dbInfo = dbInfoList.iterator();
		String[] strAliases = new String[dbInfoList.size()+1];
		strAliases[0] = "Choose a database.";

		int i=1;
		while (dbInfo.hasNext()) {
			DatabaseDirectoryEntry entry = (DatabaseDirectoryEntry)dbInfo.next();
			strAliases[i] = entry.getAlias();
			i++;
		}		
			
		return strAliases;		
	}
	
	/**
	 * Trims the alias and scans the whole local directory without stopping, so the last matching
	 * entry's node wins. No match, or a null node, falls back to the default instance (null), and
	 * a directory read failure also returns null. A null alias throws NullPointerException.
	 */
	public static String getNodename(String alias) 
	{
		List dbInfoList;
		try {
			dbInfoList = DatabaseDirectoryEntry.getLocalDatabases();
		} catch (SQLException sqle) {
			Logger.getRootLogger().error("Could load database list", sqle);
			return null;
		}
		Iterator dbInfo = dbInfoList.iterator();
		String nodename = null;
		
		int i=1;
		String ali = alias.trim();
		
		while (dbInfo.hasNext()) {
			DatabaseDirectoryEntry entry = (DatabaseDirectoryEntry)dbInfo.next();
			
			if (entry.getAlias().equals(ali)) {
				nodename = entry.getNode();
			}			
			i++;
		}	
			
		if (nodename == null) nodename = getDefaultInstance();

		return nodename;		
	}
	
	/**
	 * Uses the create time of SYSCATSPACE as an estimate. The value is cut at positions 0-3, 5-6,
	 * 8-9, 11-12, 14-15 and 17-18 and passed to the Date constructor, which takes the year minus
	 * 1900 and a zero-based month. With no row or a query failure the current time is returned, so
	 * the result is never null.
	 */
	public Date getApproximateDbCreateTime(Connection con)
	{
		Statement st = null;
		ResultSet rs = null;
		String sql_stmt = "select create_time from syscat.tablespaces where tbspace = 'SYSCATSPACE'";
		Date date = null;
		try {
			st = con.createStatement();
			rs = st.executeQuery(sql_stmt);
            if (rs.next()) {
                String timestamp = rs.getString("create_time");
                String dtYear = timestamp.substring(0,4);
                String dtMonth = timestamp.substring(5,7);
                String dtDay = timestamp.substring(8,10);
                String dtHour = timestamp.substring(11,13);
                String dtMin = timestamp.substring(14,16);
                String dtSec = timestamp.substring(17,19);
                date = new Date(Integer.parseInt(dtYear)-1900, Integer.parseInt(dtMonth)-1, Integer.parseInt(dtDay), 
                                    Integer.parseInt(dtHour), Integer.parseInt(dtMin), Integer.parseInt(dtSec));
            }
		} catch (SQLException e) {
			Logger.getRootLogger().error("Could not query approximate database create time", e);
		} finally {
			if (rs != null) {
				try {
					rs.close();
					rs = null;
				} catch (SQLException e) {
					Logger.getRootLogger().error("Could close result set", e);
				}
			}
			
			if (st != null) {
				try {
					st.close();
					st = null;
				} catch (SQLException e) {
					Logger.getRootLogger().error("Could close statement", e);
				}
			}
		}
		if (date == null) date = new Date();
		return date;
	}
	
	/**
	 * type 0 checks SYSCAT.TABLESPACES by name, and also by definer when name2 is given. Any other
	 * type checks SYSCAT.TABLES with schema name1 and table name2. The result is true only when
	 * the query succeeds and finds no row; a query failure is logged and reported as not dropped.
	 */
	public boolean isDropped(Connection con, int type, String name1, String name2) 
	{
		Statement st = null;
		ResultSet rs = null;
		int i=0;
		boolean dropped = false;
		String sql_stmt = "";
		
		try {
			st = con.createStatement();
			if (type == 0) {
				if (name2 == null) {
					sql_stmt = "select 'x' from syscat.tablespaces where tbspace = '" + escapeLiteral(name1) + "'";
				}
				else {
					sql_stmt = "select 'x' from syscat.tablespaces where tbspace = '" + escapeLiteral(name1) + "' and definer = '" + escapeLiteral(name2) + "'";
				}
			}
			else {
				sql_stmt = "select 'x' from syscat.tables where tabschema = '" + escapeLiteral(name1) + "' and tabname = '" + escapeLiteral(name2) + "'";
			}

			rs = st.executeQuery(sql_stmt);

            while (rs.next()) {
               i++;
  			}
              
              if (i==0) dropped = true;
		} catch (SQLException e) {
			Logger.getRootLogger().error("Could not query dropped status of: " + name1 + "." + name2, e);
		} finally {
			if (rs != null) {
				try {
					rs.close();
					rs = null;
				} catch (SQLException e) {
					Logger.getRootLogger().error("Could close result set", e);
				}
			}
			
			if (st != null) {
				try {
					st.close();
					st = null;
				} catch (SQLException e) {
					Logger.getRootLogger().error("Could close statement", e);
				}
			}
		}
		
		return dropped;
	}
	
	
	/**
	 * Reads tablespace ids from the version table when rtablespacesExists is set, otherwise from
	 * the current catalog. On failure the Vector holds only the Integers read before the error.
	 */
	public Vector getAllTids(Connection con) {
		Statement st = null;
		ResultSet rs = null;
		String sql_stmt = null;
		Vector v = new Vector();
		Integer index;

		try {
			st = con.createStatement();
			if (rtablespacesExists) {
				sql_stmt = "select distinct tbspaceid from SYSTOOLS.ARY_TABLESPACES";
			}
			else {
				sql_stmt = "select distinct tbspaceid from SYSCAT.TABLESPACES";
			}
			rs = st.executeQuery(sql_stmt);			
			
			while (rs.next()) {
				index = new Integer(rs.getInt("tbspaceid"));
				v.addElement(index);
			}
		} catch (SQLException sqle) {
			Logger.getRootLogger().error("Could not query tablespace ids", sqle);
		} finally {
			if (rs != null) {
				try {
					rs.close();
					rs = null;
				} catch (SQLException sqle) {
					Logger.getRootLogger().error("Could close result set", sqle);
				}
			}
			
			if (st != null) {
				try {
					st.close();
					st = null;
				} catch (SQLException sqle) {
					Logger.getRootLogger().error("Could close statement", sqle);
				}
			}
		}
		
		return v;
	}
	
		/**
		 * Names come back untrimmed, as stored. On failure the list holds whatever was read before
		 * the error.
		 */
		public List getCurrentTablespaces(Connection con) {
		Statement st = null;
		ResultSet rs = null;
		String sql_stmt = null;
		List tsnames = new ArrayList();
		
		try {
			st = con.createStatement();
			sql_stmt = "select tbspace from SYSCAT.TABLESPACES";
			rs = st.executeQuery(sql_stmt);
			
			while (rs.next()) {
				tsnames.add(rs.getString("tbspace"));
			}
		} catch (SQLException sqle) {
			Logger.getRootLogger().error("Could query tablespaces", sqle);
		} finally {
			if (rs != null) {
				try {
					rs.close();
					rs = null;
				} catch (SQLException sqle) {
					Logger.getRootLogger().error("Could close result set", sqle);
				}
			}
			
			if (st != null) {
				try {
					st.close();
					st = null;
				} catch (SQLException sqle) {
					Logger.getRootLogger().error("Could close statement", sqle);
				}
			}
		}
		
		return tsnames;
	}

	/**
	 * With the version table, walks the table's versions in alter_time1 order and keeps the
	 * tablespace of the last version that started before atTime. Example: versions at A<B<C with
	 * atTime between B and C return B's tablespace, and atTime before A returns "". Without the
	 * version table, atTime is ignored and the current tablespace is returned.
	 */
	public String getTablespaceByTable(Connection con, String schemaName, String tableName, String atTime) {
		Statement st = null;
		ResultSet rs = null;
		String sql_stmt = null;
		String tsName = "";
				
		try {		
			st = con.createStatement();
			
			if (rtablesExists) {
				sql_stmt = "select tbspace, alter_time1 from SYSTOOLS.ARY_TABLES where tabschema = '" + escapeLiteral(schemaName) + "' and tabname = '" + escapeLiteral(tableName) + "' order by alter_time1";
				rs = st.executeQuery(sql_stmt);
									
				while (rs.next()) {
					String alterTime = rs.getString("alter_time1");
					// Reformats alter_time1 to YYYY/MM/DD hh:mm:ss so a plain string comparison
					// follows time order; atTime must therefore use that same form.
					String atDT = alterTime.substring(0, 4) + "/" + alterTime.substring(5, 7) + "/" + alterTime.substring(8, 10) + " " + alterTime.substring(11, 19);

					if (atDT.compareTo(atTime) >= 0) {
						break;
					}

					tsName = rs.getString("tbspace");
				}
			}
			else {
				sql_stmt = "select tbspace from SYSCAT.TABLES where tabschema = '" + escapeLiteral(schemaName) + "' and tabname = '" + escapeLiteral(tableName) + "'";
				rs = st.executeQuery(sql_stmt);				

				if (rs.next()) {
					tsName = rs.getString("tbspace");					
				}
			}
		} catch (SQLException sqle) {
			Logger.getRootLogger().error("Could query tablespaces for table: " + schemaName + "." + tableName, sqle);
		}
		finally {
			if (rs != null) {
				try {
					rs.close();
					rs = null;
				} catch (SQLException sqle) {
					Logger.getRootLogger().error("Could close result set", sqle);
				}
			}
			
			if (st != null) {
				try {
					st.close();
					st = null;
				} catch (SQLException sqle) {
					Logger.getRootLogger().error("Could close statement", sqle);
				}
			}
		}
		
		return tsName;
	}

	/**
	 * Returns the create time in 14-digit form, or null when no tablespace matches both name and
	 * nodegroup or the query fails.
	 */
	public String getCurrentTablespaceObjectCreateTime(Connection con, String tablespaceName, String nodegroupName) {
		Statement st = null;
		ResultSet rs = null;
		String sql_stmt = null;
		String createTime = null;
		
		try {
			st = con.createStatement();
			sql_stmt = "select create_time from syscat.tablespaces where tbspace = '" + escapeLiteral(tablespaceName) + "' and ngname = '" + escapeLiteral(nodegroupName) + "'";
			rs = st.executeQuery(sql_stmt);

            if (rs.next()) {
                createTime = get14digitTimestamp(rs.getString("create_time").trim());
            }            
		} catch (SQLException sqle) {
			Logger.getRootLogger().error("Could not query create time for tablespace: " + tablespaceName, sqle);
		} finally {
			if (rs != null) {
				try {
					rs.close();
					rs = null;
				} catch (SQLException sqle) {
					Logger.getRootLogger().error("Could close result set", sqle);
				}
			}
			
			if (st != null) {
				try {
					st.close();
					st = null;
				} catch (SQLException sqle) {
					Logger.getRootLogger().error("Could close statement", sqle);
				}
			}
		}
		
		return createTime;
	}
	
	/**
	 * With the version table, the time is first reformatted through DateTime. The method then
	 * counts table versions of type T, U or H whose alter_time1 to alter_time2 interval, both ends
	 * inclusive, contains that time. Without the version table it counts the current catalog
	 * tables of those types. A non-null entityName limits the count to that tablespace, and a
	 * query failure prints the stack trace and returns 0.
	 */
	public int findNumTablesForBackupImage(Connection con, String timeStampString, String entityName) {
		int numTables = 0;
		Statement st = null;
		ResultSet rs = null;
		String sql_stmt = null;
		DateTime dt = null;
		dt = new DateTime();
		
		try {
			if (rtablesExists) {
				dt.setTimestamp(timeStampString, 1);
				String newTime = dt.getTimestamp(2);
				StringBuffer sb = new StringBuffer("SELECT COUNT(*) FROM SYSTOOLS.ARY_TABLES WHERE ");
				sb.append("ALTER_TIME1 <= '").append(newTime).append("' AND ");
				sb.append("ALTER_TIME2 >= '").append(newTime).append("' AND ");
				sb.append("(TYPE = 'T' OR TYPE = 'U' OR TYPE = 'H')");
				if (entityName!=null) {
					sb.append(" AND TBSPACE = '").append(escapeLiteral(entityName)).append("'");
				}
				sql_stmt = sb.toString();				
			}
			else {
				StringBuffer sb = new StringBuffer("SELECT COUNT(*) FROM SYSCAT.TABLES WHERE");
				sb.append(" (TYPE = 'T' OR TYPE = 'U' OR TYPE = 'H')");
				if (entityName!=null) {
					sb.append(" AND TBSPACE = '").append(escapeLiteral(entityName)).append("'");
				}
				sql_stmt = sb.toString();
			}

			st = con.createStatement();
			rs = st.executeQuery(sql_stmt);
			rs.next();
			numTables = rs.getInt(1);
		} catch (SQLException err) {
			err.printStackTrace();
		} finally {
			dt = null;
			sql_stmt = null;
			cleanUp(st, rs);
		}
		return numTables;
	}

	/**
	 * Returns trimmed tablespace names valid at the given time, or null if a query fails. Each
	 * query runs twice: once to count rows for the array size, and again to fill the array.
	 */
	public String[] findTablespacesForDatabase(Connection con, String timeStampString) {
		Statement st = null;
		ResultSet rs = null;
		DateTime dt = null;
		String newTime = null;
		String[] value = null;
		String sql_stmt = null;
		int i = 0;
		int count = 0;
		dt = new DateTime();

		try {
			dt.setTimestamp(timeStampString, 1);
			newTime = dt.getTimestamp(2);

			if (!rtablespacesExists) {
				StringBuffer sb = new StringBuffer("SELECT TBSPACE FROM SYSCAT.TABLESPACES");
			
				sql_stmt = sb.toString();
				st = con.createStatement();
				rs = st.executeQuery(sql_stmt);
			
				while (rs.next()) {
					count++;
				}
			
				value = new String[count];
			
				// Running the query again on the same Statement closes the counting ResultSet, so
				// the second pass reads from the first row.
				rs = st.executeQuery(sql_stmt);
			
				while (rs.next()) {
					value[i] = rs.getString(1).trim();
					i++;
				}
			}
			else {			
				StringBuffer sb = new StringBuffer("SELECT TBSPACE FROM SYSTOOLS.ARY_TABLESPACES WHERE ");
				sb.append("ALTER_TIME1 <= '").append(newTime).append("' AND ");
				sb.append("ALTER_TIME2 >= '").append(newTime).append("'");
				sql_stmt = sb.toString();				
			
				st = con.createStatement();
				rs = st.executeQuery(sql_stmt);
							
				while (rs.next()) {
					count++;
				}
				
				// When no version is valid at that time, the version-table result is dropped and
				// the current catalog list is returned instead.
				if (count==0) {
					cleanUp(st, rs);
					sb = new StringBuffer("SELECT TBSPACE FROM SYSCAT.TABLESPACES");
				
					sql_stmt = sb.toString();
					st = con.createStatement();
					rs = st.executeQuery(sql_stmt);
				
					while (rs.next()) {
						count++;
					}
				
					value = new String[count];
				
					rs = st.executeQuery(sql_stmt);
				
					while (rs.next()) {
						value[i] = rs.getString(1).trim();
						i++;
					}
				}
				else {			
					value = new String[count];
				
					rs = st.executeQuery(sql_stmt);
				
					while (rs.next()) {
						value[i] = rs.getString(1).trim();
						i++;
					}
				}
			}
		} catch (SQLException e) {
			Logger.getRootLogger().error("Could not query tablespaces at time: " + timeStampString, e);
		} finally {
			dt = null;
			newTime = null;
			sql_stmt = null;
			cleanUp(st, rs);
		}
		return value;
	}
	
	/**
	 * Closes the result set before its statement and logs any failure. Setting the parameters to
	 * null only changes local copies, so callers keep their references.
	 */
	public void cleanUp(Statement st, ResultSet rs) {
		if (rs != null) {
			try {
				rs.close();
				rs = null;
			} catch (SQLException e) {
				Logger.getRootLogger().error("Could close result set", e);
			}
		}
			
		if (st != null) {
			try {
				st.close();
				st = null;
			} catch (SQLException e) {
				Logger.getRootLogger().error("Could close result set", e);
			}
		}
	}

	/**
	 * Doubles single quotes so the value can be embedded in an SQL string literal.
	 */
	private static String escapeLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	
	/**
	 * Returns the id of the tablespace version in effect at timestampString, or -1 when nothing
	 * matches or a query fails. The name is matched with LIKE, so % and _ in it act as wildcards.
	 * An unparsable timestamp makes Timestamp.valueOf throw IllegalArgumentException before the
	 * try, so it reaches the caller.
	 */
	public int getTID(Connection con, String tablespaceName, String timestampString) {
		int value = -1;
		Statement st = null;
		ResultSet rs = null;
		String sql_stmt = null;
		Timestamp ts = null;
		Timestamp alter_time;
		boolean after, previous;
		
		if (rtablespacesExists) {
			ts = Timestamp.valueOf(getDB2Timestamp(timestampString));

			sql_stmt =  "select distinct tbspaceid, alter_time1 from SYSTOOLS.ARY_TABLESPACES where " +
						"tbspace like '" +
						escapeLiteral(tablespaceName) +
						"' order by alter_time1";
						
			try {
				st = con.createStatement();
				rs = st.executeQuery(sql_stmt);
	
				after = false;
				previous = false;
				
				// Versions arrive in alter_time1 order, and each one that started at or before ts
				// overwrites value. The first later version stops the loop, but if even the first
				// version is later than ts, its id is taken because previous is still false.
				// Example: versions at A<B<C with ts between B and C end with B's id, and ts
				// before A gives A's id.
				while (rs.next() && (!after || !previous)) {
					alter_time = rs.getTimestamp("alter_time1");
										
					after = alter_time.after(ts);
					
					if (!after || !previous) {
						value = rs.getInt("tbspaceid");
						previous = true;
					}
					
					if (after) {
						break;
					}
				}
			} catch (Exception exc) {
				Logger.getRootLogger().error("Could not query id for tablespace: " + tablespaceName, exc);
			} finally {
				if (rs != null) {
					try {
						rs.close();
						rs = null;
					} catch (SQLException sqle) {
						Logger.getRootLogger().error("Could close result set", sqle);
					}
				}
				
				if (st != null) {
					try {
						st.close();
						st = null;
					} catch (SQLException sqle) {
						Logger.getRootLogger().error("Could close statement", sqle);
					}
				}
			}
		}
		else {
			// Without the version table, the first current catalog match is used and the timestamp
			// is ignored.
			sql_stmt =  "select tbspaceid from syscat.tablespaces where " +
						"tbspace like '" +
						escapeLiteral(tablespaceName) + "'";

			try {
				st = con.createStatement();
				rs = st.executeQuery(sql_stmt);
									
				if (rs.next()) {
					value = rs.getInt("tbspaceid");
				}
			} catch (Exception exc) {
				Logger.getRootLogger().error("Could not query id for tablespace: " + tablespaceName, exc);
			} finally {
				if (rs != null) {
					try {
						rs.close();
						rs = null;
					} catch (SQLException sqle) {
						Logger.getRootLogger().error("Could close result set", sqle);
					}
				}
				
				if (st != null) {
					try {
						st.close();
						st = null;
					} catch (SQLException sqle) {
						Logger.getRootLogger().error("Could close statement", sqle);
					}
				}
			}
		}
		
		return value;
	}

	/**
	 * Uses the same version walk as getTID but maps tbspacetype: "S" gives 0 and any other value
	 * gives 1. With no row or a failure the default 0 remains, which looks the same as an "S"
	 * result.
	 */
	public int getTablespaceType(Connection con, String tablespaceName, String timestampString) {
		int value = 0;
		Statement st = null;
		ResultSet rs = null;
		String sql_stmt = null;
		Timestamp ts = null;
		Timestamp alter_time;
		boolean after, previous;
		
		if (rtablespacesExists) {
			ts = Timestamp.valueOf(getDB2Timestamp(timestampString));
			
			sql_stmt =  "select distinct tbspacetype, alter_time1 from SYSTOOLS.ARY_TABLESPACES where " +
						"tbspace like '" +
						escapeLiteral(tablespaceName) +
						"' order by alter_time1";

			try {
				st = con.createStatement();
				rs = st.executeQuery(sql_stmt);
	
				after = false;
				previous = false;
	
				while (rs.next() && (!after || !previous)) {
					alter_time = rs.getTimestamp("alter_time1");
	
					after = alter_time.after(ts);
	
					if (!after || !previous) {
						String typeValue = rs.getString("tbspacetype").trim();
	
						if (typeValue.equals("S")) {
							value = 0;
						}
						else {
							value = 1;
						}
	
						previous = true;
					}
	
					if (after) {
						break;
					}
				}
			} catch (Exception exc) {
				Logger.getRootLogger().error("Could not query type for tablespace: " + tablespaceName, exc);
			} finally {
				if (rs != null) {
					try {
						rs.close();
						rs = null;
					} catch (SQLException sqle) {
						Logger.getRootLogger().error("Could close result set", sqle);
					}
				}
				
				if (st != null) {
					try {
						st.close();
						st = null;
					} catch (SQLException sqle) {
						Logger.getRootLogger().error("Could close result set", sqle);
					}
				}
			}
		}
		else {
			sql_stmt =  "select tbspacetype from syscat.tablespaces where " +
						"tbspace like '" +
						escapeLiteral(tablespaceName) + "'";

			try {
				st = con.createStatement();
				rs = st.executeQuery(sql_stmt);
									
				if (rs.next()) {
					String typeValue = rs.getString("tbspacetype").trim();
	
					if (typeValue.equals("S")) {
						value = 0;
					}
					else {
						value = 1;
					}
				}
			} catch (Exception exc) {
				Logger.getRootLogger().error("Could not query type for tablespace: " + tablespaceName, exc);
			} finally {
				if (rs != null) {
					try {
						rs.close();
						rs = null;
					} catch (SQLException sqle) {
						Logger.getRootLogger().error("Could close result set", sqle);
					}
				}
				
				if (st != null) {
					try {
						st.close();
						st = null;
					} catch (SQLException sqle) {
						Logger.getRootLogger().error("Could close statement", sqle);
					}
				}
			}
		}
		
		return value;
	}
	
	/**
	 * Builds ten-column rows: name, id, definer, nodegroup, bufferpool id, drop_recovery, dropped
	 * flag Yes/No, create time, alter_time1 and a diff-job time. With the version table and a
	 * timestamp, it gives the version in effect at that time for each distinct id and name (plus
	 * definer) found. With the version table and no timestamp it gives every version. Without the
	 * version table it gives the current catalog, with columns 8 and 9 blank. An empty result is
	 * one row of ten empty strings.
	 */
	public String[][] getTablespaceList(Connection con, String inputTS, String inputDEFINER, 
										String inputTIMESTAMP, boolean searchByPartialName) {
		Statement st = null;
		ResultSet rs = null;
		Statement st2 = null;
		ResultSet rs2 = null;
		String sql_stmt = null;
		String sql_stmt2 = null;
		StringBuffer sb = null;
		String[][] data = null;
		Timestamp ts = null;
		Timestamp alter_time;
		boolean after, previous;
		boolean islike = false;
		boolean need_trim = false;
		int i = 1;
		
		// With partial search, * becomes % in both inputs. Only inputDEFINER decides the match
		// mode. A trailing % uses plain LIKE. A trailing _, or a % or _ earlier in the string,
		// uses LIKE on rtrim'ed columns. Anything else compares definer by equality. Example: ADM*
		// becomes ADM% with plain LIKE, and A_MIN uses rtrim. inputDEFINER must be non-null and
		// non-empty here.
		if (searchByPartialName) {
			inputTS = new String(inputTS.replace('*', '%'));
			inputDEFINER = new String(inputDEFINER.replace('*', '%'));
			
			int len = inputDEFINER.length();
			
			if (inputDEFINER.charAt(len - 1) == '%') {
				islike = true;
			}
			else {
				if (inputDEFINER.charAt(len - 1) == '_') {
					islike = true;
					need_trim = true;
				}	
				else {
					sb = new StringBuffer(inputDEFINER);
					
					for (i = 0; i < len - 1; i++) {
						if (inputDEFINER.charAt(i) == '%' || inputDEFINER.charAt(i) == '_') {
							islike = true;
							need_trim = true;
							break;
						}
					}
				}
			}
		}
		
		sql_stmt2 = null;
		int numRowEntry = 0;
		String[] tmpRow = null;
		Vector v = new Vector();
		int j;
		strErrorMsg = null;

		if (rtablespacesExists) {
			if (inputTIMESTAMP != null) {
				ts = Timestamp.valueOf(getDB2Timestamp(inputTIMESTAMP));
			
				sql_stmt =  "select distinct tbspaceid, tbspace";

				if (inputDEFINER != null) {
					sql_stmt = sql_stmt + ", definer ";
				}
				sql_stmt = sql_stmt +
					" from SYSTOOLS.ARY_TABLESPACES";
				sb = new StringBuffer();

				// rtrim drops trailing blanks from stored values, so a pattern that does not end
				// in % can still match the whole value. The tablespace name always uses LIKE, even
				// when searchByPartialName is false.
				if (islike) {
					if (need_trim)
						sb.append(" where rtrim(tbspace) like '" + escapeLiteral(inputTS) + "' " +
							"and rtrim(definer) like '" + escapeLiteral(inputDEFINER) + "'");
					else
						sb.append(" where tbspace like '" + escapeLiteral(inputTS) + "' " +
							"and definer like '" + escapeLiteral(inputDEFINER) + "'");
				}
				else {
					if (inputDEFINER != null) {
						sb.append(" where tbspace like '" + escapeLiteral(inputTS) + "' " +
							"and definer = '" + escapeLiteral(inputDEFINER) + "'");
						}
					else {
						sb.append(" where tbspace like '" + escapeLiteral(inputTS) + "'");
					}
				}
				sql_stmt = sql_stmt + sb.toString();

				if (inputDEFINER != null) {
					sql_stmt = sql_stmt +
						" order by tbspaceid, definer, tbspace";
				}
				else {
					sql_stmt = sql_stmt +
						" order by tbspaceid, tbspace";
				}

				try {
					st = con.createStatement();
					rs = st.executeQuery(sql_stmt);
	
					// Per-name query of every version, ordered by alter_time1, used below to pick
					// the version in effect at ts.
					String sql_select2 =  "select distinct tbspace, tbspaceid, definer, ngname, bufferpoolid, drop_recovery, create_time, " + 
					"alter_time1, alter_time2 from SYSTOOLS.ARY_TABLESPACES";
					while (rs.next()) {
						String get_ts = rs.getString("tbspace").trim();
						String get_definer = null;

						if (inputDEFINER != null) {
							get_definer = rs.getString("definer").trim();
						}
			
						sb = new StringBuffer();
						if (inputDEFINER != null) {
							sb.append(" where tbspace = '" + escapeLiteral(get_ts) + "' and " +
								"definer = '" + escapeLiteral(get_definer) + "'");
						}
						else {
							sb.append(" where tbspace = '" + escapeLiteral(get_ts) + "'");
						}				
						sql_stmt2 = sql_select2 + sb.toString() +
							" order by alter_time1";
						try {
							st2 = con.createStatement();
							rs2 = st2.executeQuery(sql_stmt2);
							
							after = false;
							previous = false;
				
							// Same walk as getTID: keep the last version starting at or before ts.
							// If the first version already starts after ts, the row is blanked
							// below and then left out.
							while (rs2.next() && (!after || !previous)) {
								alter_time = rs2.getTimestamp("alter_time1");
								after = alter_time.after(ts);								
	
								if (!after || !previous) {
									tmpRow = new String[10];
									tmpRow[0] = rs2.getString("tbspace").trim();		             
									tmpRow[1] = Integer.toString(rs2.getInt("tbspaceid")).trim();		             
									tmpRow[2] = rs2.getString("definer").trim();		             
						   		tmpRow[3] = rs2.getString("ngname").trim();		             
						   		tmpRow[4] = Integer.toString(rs2.getInt("bufferpoolid")).trim();		             
						   		tmpRow[5] = rs2.getString("drop_recovery").trim();
						   		tmpRow[6] = "No";
						   		tmpRow[7] = rs2.getString("create_time").trim();
						   		tmpRow[8] = alter_time.toString().trim();
						         tmpRow[9] = rs2.getString("alter_time2").trim();
	
									previous = true;
								}
							
								if (after) {
									// Blanked only when the kept version is this later one, so
									// no version existed at ts.
									if (tmpRow[8].equals(alter_time.toString().trim())) {
										int k;
										tmpRow = new String[10];
										for (k=0; k<10; k++) {
											tmpRow[k] = "";
										}
									}
									break;
								}
							}
						} catch (Exception exc) {
							tmpRow = null;
							strErrorMsg = exc.getMessage();
							Logger.getRootLogger().error("Could not query tablespace version list", exc);
						} finally {
							if (rs2 != null) {
								try {
									rs2.close();
									rs2 = null;
								} catch (SQLException sqle) {
									Logger.getRootLogger().error("Could close result set", sqle);
								}
							}
							
							if (st2 != null) {
								try {
									st2.close();
									st2 = null;
								} catch (SQLException sqle) {
									Logger.getRootLogger().error("Could close statement", sqle);
								}
							}
						}
						
						// A failed inner query leaves tmpRow null, and the name is skipped.
						if (tmpRow == null) {
							continue;
						}

						// Dropped means no current SYSCAT.TABLESPACES row has this name; the
						// definer is not checked.
						if (isDropped(con, 0, tmpRow[0], null)) {
							tmpRow[6] = "Yes";
						}

						if (tmpRow[0].equals("")) {
							tmpRow[6] = "";
						}
						
						if (!tmpRow[0].equals("")) {
							v.addElement(tmpRow);
							numRowEntry++;
						}
					}
				} catch (Exception exc) {
					strErrorMsg = exc.getMessage();
					Logger.getRootLogger().error("Could not query tablespace version list", exc);
				} finally {
					if (rs != null) {
						try {
							rs.close();
							rs = null;
						} catch (SQLException sqle) {
							Logger.getRootLogger().error("Could close result set", sqle);
						}
					}
					
					if (st != null) {
						try {
							st.close();
							st = null;
						} catch (SQLException sqle) {
							Logger.getRootLogger().error("Could close statement", sqle);
						}
					}
				}
			}
			else {
				sql_stmt =  "select distinct tbspace, tbspaceid, definer, ngname, bufferpoolid, drop_recovery, create_time, " + 
					"alter_time1, alter_time2 from SYSTOOLS.ARY_TABLESPACES";			
				sb = new StringBuffer();

				if (islike) {
					if (need_trim)
						sb.append(" where rtrim(tbspace) like '" + escapeLiteral(inputTS) + "' " +
							"and rtrim(definer) like '" + escapeLiteral(inputDEFINER) + "'");
					else
						sb.append(" where tbspace like '" + escapeLiteral(inputTS) + "' " +
							"and definer like '" + escapeLiteral(inputDEFINER) + "'");
				}
				else {
					if (inputDEFINER != null) {
						sb.append(" where tbspace like '" + escapeLiteral(inputTS) + "' " +
							"and definer = '" + escapeLiteral(inputDEFINER) + "'");
						}
					else {
						sb.append(" where tbspace like '" + escapeLiteral(inputTS) + "'");
					}
				}
				sql_stmt = sql_stmt + sb.toString();

				sql_stmt = sql_stmt +
					" order by tbspaceid, definer, alter_time1, tbspace";

				try {
					st = con.createStatement();
					rs = st.executeQuery(sql_stmt);

					// Each version becomes a row. Rows are ordered by id, so consecutive rows with
					// the same name reuse the previous dropped flag, and isDropped runs only when
					// the name changes.
					while (rs.next()) {
						String[] tmpRow2 = new String[10];

						tmpRow2[0] = rs.getString("tbspace").trim();		             
						tmpRow2[1] = Integer.toString(rs.getInt("tbspaceid")).trim();		             
						tmpRow2[2] = rs.getString("definer").trim();		             
		   			tmpRow2[3] = rs.getString("ngname").trim();		             
		   			tmpRow2[4] = Integer.toString(rs.getInt("bufferpoolid")).trim();		             
		   			tmpRow2[5] = rs.getString("drop_recovery").trim();
		   			tmpRow2[6] = "No";
		   			tmpRow2[7] = rs.getString("create_time").trim();
		   			tmpRow2[8] = rs.getString("alter_time1").trim();
		         tmpRow2[9] = rs.getString("alter_time2").trim();
			
						if (numRowEntry > 0) 
						{                                     
							if (tmpRow2[0].equals((((String[])v.elementAt(numRowEntry-1))[0]))) {
								tmpRow2[6] = ((String[])v.elementAt(numRowEntry-1))[6];
							}
							else {
								if (isDropped(con, 0, tmpRow2[0], null)) {
									tmpRow2[6] = "Yes";
								}
							}
						}
						else {
							if (isDropped(con, 0, tmpRow2[0], null)) {
								tmpRow2[6] = "Yes";
							}
						}

						v.addElement(tmpRow2);
						numRowEntry++;
					}
				} catch (Exception exc) {
					strErrorMsg = exc.getMessage();
					Logger.getRootLogger().error("Could not query tablespace version list", exc);
				} finally {
					if (rs != null) {
						try {
							rs.close();
							rs = null;
						} catch (SQLException sqle) {
							Logger.getRootLogger().error("Could close result set", sqle);
						}
					}
					
					if (st != null) {
						try {
							st.close();
							st = null;
						} catch (SQLException sqle) {
							Logger.getRootLogger().error("Could close statement", sqle);
						}
					}
				}
			}

			// Column 9 becomes the first SYSTOOLS.ARY_TTIMES diffjob_time strictly after the
			// version's alter_time2, or "" when there is none or the query fails.
			if (v.isEmpty()) {
				data = new String[1][10];
				for (i=0; i<10; i++) {
					data[0][i] = "";
				}
			}
			else {
				int k = 0;
				data = new String[numRowEntry][10];
				String tmpDiffJob = "";
				String curEntry = null;
				
				for (j=0; j<numRowEntry; j++) {
					data[j][0] = ((String[])v.elementAt(j))[0];		             
					data[j][1] = ((String[])v.elementAt(j))[1];		             
					data[j][2] = ((String[])v.elementAt(j))[2];		             
					data[j][3] = ((String[])v.elementAt(j))[3];		             
					data[j][4] = ((String[])v.elementAt(j))[4];		             
					data[j][5] = ((String[])v.elementAt(j))[5];             
					data[j][6] = ((String[])v.elementAt(j))[6];
					data[j][7] = ((String[])v.elementAt(j))[7];
					data[j][8] = ((String[])v.elementAt(j))[8];
					curEntry = ((String[])v.elementAt(j))[9];

					// The lookup runs only when alter_time2 differs from the previous row's value;
					// otherwise that row's tmpDiffJob is reused. Example: alter_time2 values X, X,
					// Y run the query twice.
					if ((j==0) || (!curEntry.equals(((String[])v.elementAt(j-1))[9]))) {
						sql_stmt2 =  "select diffjob_time from SYSTOOLS.ARY_TTIMES where diffjob_time > '" +
							curEntry + "' order by " +
							"diffjob_time";						
						tmpDiffJob = "";
						
						try {
							st2 = con.createStatement();
							rs2 = st2.executeQuery(sql_stmt2);
							
					     k=0;

					      if (rs2.next()) {
       		               k++;
    	      		  }
      	        
     	         	if (k>0) {
	        	         tmpDiffJob = rs2.getString(1);
       	         }
						} 
						catch (SQLException exc) 
						{
							Logger.getRootLogger().error("Could not query diff job time", exc);
						} 
						finally
						{
							if (rs2 != null) {
								try {
									rs2.close();
									rs2 = null;
								} catch (SQLException sqle) {
									Logger.getRootLogger().error("Could close result set", sqle);
								}
							}
							
							if (st2 != null) {
								try {
									st2.close();
									st2 = null;
								} catch (SQLException sqle) {
									Logger.getRootLogger().error("Could close statement", sqle);
								}
							}
						}
					}

					data[j][9] = tmpDiffJob;
				}
			}
		}
		else {
	      // Current catalog only, so there are no versions and the alter-time and diff-job columns
	      // stay blank.
	      sql_stmt =  "select tbspace, tbspaceid, definer, ngname, bufferpoolid, drop_recovery, create_time from syscat.tablespaces";

			sb = new StringBuffer();
			
			if (islike) {
				if (need_trim)
					sb.append(" where rtrim(tbspace) like '" + escapeLiteral(inputTS) + "' " +
						"and rtrim(definer) like '" + escapeLiteral(inputDEFINER) + "'");
				else
					sb.append(" where tbspace like '" + escapeLiteral(inputTS) + "' " +
						"and definer like '" + escapeLiteral(inputDEFINER) + "'");
			}
			else {
				if (inputDEFINER != null) {
					sb.append(" where tbspace like '" + escapeLiteral(inputTS) + "' " +
						"and definer = '" + escapeLiteral(inputDEFINER) + "'");
				}
				else {
					sb.append(" where tbspace like '" + escapeLiteral(inputTS) + "'");
				}
			}
			sql_stmt = sql_stmt + sb.toString();
			sql_stmt = sql_stmt +
				" order by tbspaceid, definer, tbspace";
			try {
				st = con.createStatement();
				rs = st.executeQuery(sql_stmt);

				while (rs.next()) {
					String[] tmpRow2 = new String[10];

					tmpRow2[0] = rs.getString("tbspace").trim();		             
					tmpRow2[1] = Integer.toString(rs.getInt("tbspaceid")).trim();		             
					tmpRow2[2] = rs.getString("definer").trim();		             
	   			tmpRow2[3] = rs.getString("ngname").trim();		             
	   			tmpRow2[4] = Integer.toString(rs.getInt("bufferpoolid")).trim();		             
	   			tmpRow2[5] = rs.getString("drop_recovery").trim();
	   			tmpRow2[6] = "No";
	   			tmpRow2[7] = rs.getString("create_time").trim();
	   			tmpRow2[8] = "";
	         	tmpRow2[9] = "";

					v.addElement(tmpRow2);
					numRowEntry++;
				}
			} catch (Exception e) {
				strErrorMsg = e.getMessage();
				Logger.getRootLogger().error("Could not query tablespace version list", e);
			} finally {
				if (rs != null) {
					try {
						rs.close();
						rs = null;
					} catch (SQLException sqle) {
						Logger.getRootLogger().error("Could close result set", sqle);
					}
				}
				
				if (st != null) {
					try {
						st.close();
						st = null;
					} catch (SQLException sqle) {
						Logger.getRootLogger().error("Could close result set", sqle);
					}
				}
			}
			
			if (v.isEmpty()) {
				data = new String[1][10];
				for (i=0; i<10; i++) {
					data[0][i] = "";
				}
			}
			else {
				data = new String[numRowEntry][10];
	
				for (j=0; j<numRowEntry; j++) {
					data[j][0] = ((String[])v.elementAt(j))[0];		             
					data[j][1] = ((String[])v.elementAt(j))[1];		             
					data[j][2] = ((String[])v.elementAt(j))[2];		             
					data[j][3] = ((String[])v.elementAt(j))[3];		             
					data[j][4] = ((String[])v.elementAt(j))[4];		             
					data[j][5] = ((String[])v.elementAt(j))[5];             
					data[j][6] = ((String[])v.elementAt(j))[6];
					data[j][7] = ((String[])v.elementAt(j))[7];
					data[j][8] = ((String[])v.elementAt(j))[8];
					data[j][9] = ((String[])v.elementAt(j))[9];
				}
			}			
		}

		return data;
	}    

	/**
	 * Table counterpart of getTablespaceList with the same ten-column shape: schema, name,
	 * tablespace, table id, tablespace id, nodegroup, dropped flag, create time, alter_time1 and
	 * diff-job time. Only types T, U and H are listed. The nodegroup comes from joining the
	 * tablespace rows on tbspaceid.
	 */
	public String[][] getTableList(Connection con, String inputSchema, String inputTableName, 
										String inputTIMESTAMP, boolean searchByPartialName) {
		Statement st = null;
		ResultSet rs = null;
		Statement st2 = null;
		ResultSet rs2 = null;
		String sql_stmt = null;
		String sql_stmt2 = null;
		StringBuffer sb = null;
		String[][] data = null;
		Timestamp ts = null;
		Timestamp alter_time;
		boolean after, previous;
		boolean islike = false;
		boolean need_trim = false;
		int i = 1;
		
		// The match mode is decided from inputSchema only, with the same rules that
		// getTablespaceList applies to the definer. Without a wildcard the schema is compared by
		// equality, while the table name always uses LIKE.
		if (searchByPartialName) {
			inputTableName = new String(inputTableName.replace('*', '%'));
			inputSchema = new String(inputSchema.replace('*', '%'));
			
			int len = inputSchema.length();
			
			if (inputSchema.charAt(len - 1) == '%') {
				islike = true;
			}
			else {
				if (inputSchema.charAt(len - 1) == '_') {
					islike = true;
					need_trim = true;
				}	
				else {
					sb = new StringBuffer(inputSchema);
					
					for (i = 0; i < len - 1; i++) {
						if (inputSchema.charAt(i) == '%' || inputSchema.charAt(i) == '_') {
							islike = true;
							need_trim = true;
							break;
						}
					}
				}
			}
		}

		sql_stmt2 = null;
		int numRowEntry = 0;
		String[] tmpRow = null;
		Vector v = new Vector();
		int j;
		strErrorMsg = null;

 		if (rtablesExists) {
			if (inputTIMESTAMP != null) {
				ts = Timestamp.valueOf(getDB2Timestamp(inputTIMESTAMP));
			
				sql_stmt =  "select distinct tabschema, tabname" +
					" from SYSTOOLS.ARY_TABLES" +
					" where (type = 'T' or type = 'U' or type = 'H')";
				sb = new StringBuffer();

				if (islike) {
					if (need_trim)
						sb.append(" and (rtrim(tabschema) like '" + escapeLiteral(inputSchema) + "' " +
							"and rtrim(tabname) like '" + escapeLiteral(inputTableName) + "')");
					else
						sb.append(" and (tabschema like '" + escapeLiteral(inputSchema) + "' " +
							"and tabname like '" + escapeLiteral(inputTableName) + "')");
				}
				else {
					sb.append(" and (tabschema = '" + escapeLiteral(inputSchema) + "' " +
						"and tabname like '" + escapeLiteral(inputTableName) + "')");
				}
				sql_stmt = sql_stmt + sb.toString();
				sql_stmt = sql_stmt +
					" order by tabschema, tabname";
				try {
					st = con.createStatement();
					rs = st.executeQuery(sql_stmt);
				
					String sql_select2 =  "select distinct a.tabschema, a.tabname, a.tbspace, a.tableid, a.tbspaceid, b.ngname" +
						", a.create_time" +
						", a.alter_time1, a.alter_time2 from SYSTOOLS.ARY_TABLES a, SYSTOOLS.ARY_TABLESPACES b where " +
						"a.tbspaceid = b.tbspaceid and (a.type = 'T' or a.type = 'U' or a.type = 'H')";
					// For each distinct schema and table pair, its joined versions are walked in
					// alter_time1 order to pick the one in effect at ts, as in getTablespaceList.
					while (rs.next()) {
						String get_schema = rs.getString("tabschema").trim();
						String get_table = rs.getString("tabname").trim();
					
						sb = new StringBuffer();
						sb.append(" and a.tabschema = '" + escapeLiteral(get_schema) + "' and " +
							"a.tabname = '" + escapeLiteral(get_table) + "'");
						sql_stmt2 = sql_select2 + sb.toString() + " order by a.alter_time1";

						try {
							st2 = con.createStatement();			
							rs2 = st2.executeQuery(sql_stmt2);
							
							after = false;
							previous = false;

							while (rs2.next() && (!after || !previous)) {
								alter_time = rs2.getTimestamp("alter_time1");
								after = alter_time.after(ts);
							
								if (!after || !previous) {
									tmpRow = new String[10];
									tmpRow[0] = rs2.getString("tabschema").trim();		             
									tmpRow[1] = rs2.getString("tabname").trim();		             
									tmpRow[2] = rs2.getString("tbspace").trim();		             
									tmpRow[3] = Integer.toString(rs2.getInt("tableid")).trim();	             
									tmpRow[4] = Integer.toString(rs2.getInt("tbspaceid")).trim();		             
						   		tmpRow[5] = rs2.getString("ngname").trim();		             
						   		tmpRow[6] = "No";
						   		tmpRow[7] = rs2.getString("create_time").trim();
						   		tmpRow[8] = alter_time.toString().trim();
						         tmpRow[9] = rs2.getString("alter_time2").trim();
	
									previous = true;
								}
							
								if (after) {
									// Blanked only when the kept version is this later one, so
									// no version existed at ts.
									if (tmpRow[8].equals(alter_time.toString().trim())) {
										int k;
										tmpRow = new String[10];
										for (k=0; k<10; k++) {
											tmpRow[k] = "";
										}
									}
									break;
								}
							}						
						} catch (Exception exc) {
							tmpRow = null;
							strErrorMsg = exc.getMessage();
							Logger.getRootLogger().error("Could not query table version list", exc);
						} finally {
							if (rs2 != null) {
								try {
									rs2.close();
									rs2 = null;
								} catch (SQLException sqle) {
									Logger.getRootLogger().error("Could close result set", sqle);
								}
							}
							
							if (st2 != null) {
								try {
									st2.close();
									st2 = null;
								} catch (SQLException sqle) {
									Logger.getRootLogger().error("Could close statement", sqle);
								}
							}
						}
						
						if (tmpRow == null) {
							continue;
						}

						// Dropped here means no current SYSCAT.TABLES row exists for this schema
						// and name.
						if (isDropped(con, 1, tmpRow[0], tmpRow[1])) {
							tmpRow[6] = "Yes";
						}

						if (tmpRow[0].equals("")) {
							tmpRow[6] = "";
						}

						if (!tmpRow[0].equals("")) {
							v.addElement(tmpRow);
							numRowEntry++;
						}
					}
				} catch (Exception e) {
					strErrorMsg = e.getMessage();
					Logger.getRootLogger().error("Could not query table version list", e);
				} finally {
					if (rs != null) {
						try {
							rs.close();
							rs = null;
						} catch (SQLException sqle) {
							Logger.getRootLogger().error("Could close result set", sqle);
						}
					}
					
					if (st != null) {
						try {
							st.close();
							st = null;
						} catch (SQLException sqle) {
							Logger.getRootLogger().error("Could close statement", sqle);
						}
					}
				}
			}
			else {
				sql_stmt =  "select distinct a.tabschema, a.tabname, a.tbspace, a.tableid, a.tbspaceid, b.ngname" +
					", a.create_time" +
					", a.alter_time1, a.alter_time2 from SYSTOOLS.ARY_TABLES a, SYSTOOLS.ARY_TABLESPACES b where " +
					"a.tbspaceid = b.tbspaceid and (a.type = 'T' or a.type = 'U' or a.type = 'H')";
				sb = new StringBuffer();

				if (islike) {
					if (need_trim)
						sb.append(" and (rtrim(tabschema) like '" + escapeLiteral(inputSchema) + "' " +
							"and rtrim(tabname) like '" + escapeLiteral(inputTableName) + "')");
					else
						sb.append(" and (tabschema like '" + escapeLiteral(inputSchema) + "' " +
							"and tabname like '" + escapeLiteral(inputTableName) + "')");
				}
				else {
					sb.append(" and (tabschema = '" + escapeLiteral(inputSchema) + "' " +
						"and tabname like '" + escapeLiteral(inputTableName) + "')");
				}
				sql_stmt = sql_stmt + sb.toString();
				sql_stmt = sql_stmt +
					" order by a.tabschema, a.tabname, a.alter_time1";

				try {
					st = con.createStatement();
					rs = st.executeQuery(sql_stmt);

					while (rs.next()) {
						String[] tmpRow2 = new String[10];
						tmpRow2[0] = rs.getString("tabschema").trim();		             
						tmpRow2[1] = rs.getString("tabname").trim();		             
						tmpRow2[2] = rs.getString("tbspace").trim();		             
						tmpRow2[3] = Integer.toString(rs.getInt("tableid")).trim();		             
						tmpRow2[4] = Integer.toString(rs.getInt("tbspaceid")).trim();		             
			   			tmpRow2[5] = rs.getString("ngname").trim();		             
			   			tmpRow2[6] = "No";
			   			tmpRow2[7] = rs.getString("create_time").trim();
		   				tmpRow2[8] = rs.getString("alter_time1").trim();
		         	tmpRow2[9] = rs.getString("alter_time2").trim();

						// Consecutive rows for the same schema and table reuse the previous
						// dropped flag, so isDropped runs once per table.
						if (numRowEntry > 0) 
						{                                     
							if (tmpRow2[0].equals((((String[])v.elementAt(numRowEntry-1))[0])) && tmpRow2[1].equals((((String[])v.elementAt(numRowEntry-1))[1]))) {
								tmpRow2[6] = ((String[])v.elementAt(numRowEntry-1))[6];
							}
							else {
								if (isDropped(con, 1, tmpRow2[0], tmpRow2[1])) {
									tmpRow2[6] = "Yes";
								}
							}
						}
						else {
							if (isDropped(con, 1, tmpRow2[0], tmpRow2[1])) {
								tmpRow2[6] = "Yes";
							}
						}

						v.addElement(tmpRow2);
						numRowEntry++;
					}
				} catch (Exception e) {
					strErrorMsg = e.getMessage();
					Logger.getRootLogger().error("Could not query table version list", e);
				} finally {
					if (rs != null) {
						try {
							rs.close();
							rs = null;
						} catch (SQLException sqle) {
							Logger.getRootLogger().error("Could close result set", sqle);
						}
					}
					
					if (st != null) {
						try {
							st.close();
							st = null;
						} catch (SQLException sqle) {
							Logger.getRootLogger().error("Could close statement", sqle);
						}
					}
				}
			}
			
			if (v.isEmpty()) {
				data = new String[1][10];
				for (i=0; i<10; i++) {
					data[0][i] = "";
				}
			}
			else {
				int k = 0;
				data = new String[numRowEntry][10];
				String tmpDiffJob = "";
				String curEntry = null;
				for (j=0; j<numRowEntry; j++) {
					data[j][0] = ((String[])v.elementAt(j))[0];		             
					data[j][1] = ((String[])v.elementAt(j))[1];		             
					data[j][2] = ((String[])v.elementAt(j))[2];		             
					data[j][3] = ((String[])v.elementAt(j))[3];		             
					data[j][4] = ((String[])v.elementAt(j))[4];		             
					data[j][5] = ((String[])v.elementAt(j))[5];             
					data[j][6] = ((String[])v.elementAt(j))[6];
					data[j][7] = ((String[])v.elementAt(j))[7];
					data[j][8] = ((String[])v.elementAt(j))[8];
					curEntry = ((String[])v.elementAt(j))[9];

					// Same diff-job lookup as in getTablespaceList, run again only when
					// alter_time2 changes.
					if ((j==0) || (!curEntry.equals(((String[])v.elementAt(j-1))[9]))) {
						sql_stmt2 =  "select diffjob_time from SYSTOOLS.ARY_TTIMES where diffjob_time > '" +
							curEntry + "' order by " +
							"diffjob_time";
						tmpDiffJob = "";
						
						try {
							st2 = con.createStatement();
							rs2 = st2.executeQuery(sql_stmt2);
							
							k=0;

							if (rs2.next()) {
         		      		       k++;
    	      			 }
        	        
     	        		if (k>0) {
		                 tmpDiffJob = rs2.getString(1);
    	     		  }
						} 
						catch (SQLException exc) 
						{
							Logger.getRootLogger().error("Could not query diff job time", exc);
						} 
						finally
						{
							if (rs2 != null) {
								try {
									rs2.close();
									rs2 = null;
								} catch (SQLException sqle) {
									Logger.getRootLogger().error("Could close result set", sqle);
								}
							}
							
							if (st2 != null) {
								try {
									st2.close();
									st2 = null;
								} catch (SQLException sqle) {
									Logger.getRootLogger().error("Could close statement", sqle);
								}
							}
						}
					}

					data[j][9] = tmpDiffJob;
				}
			}
		}
		else {
			// Current catalog only. Failures in this branch are logged without setting
			// strErrorMsg.
			sql_stmt =  "select distinct a.tabschema, a.tabname, a.tbspace, a.tableid, a.tbspaceid, b.ngname" +
				", a.create_time" +
				" from syscat.tables a, syscat.tablespaces b where " +
				"a.tbspaceid = b.tbspaceid and (a.type = 'T' or a.type = 'U' or a.type = 'H')";
			sb = new StringBuffer();
			
			if (islike) {
				if (need_trim)
					sb.append(" and (rtrim(tabschema) like '" + escapeLiteral(inputSchema) + "' " +
						"and rtrim(tabname) like '" + escapeLiteral(inputTableName) + "')");
				else
					sb.append(" and (tabschema like '" + escapeLiteral(inputSchema) + "' " +
						"and tabname like '" + escapeLiteral(inputTableName) + "')");
			}
			else {
				sb.append(" and (tabschema = '" + escapeLiteral(inputSchema) + "' " +
					"and tabname like '" + escapeLiteral(inputTableName) + "')");
			}
			sql_stmt = sql_stmt + sb.toString();
			sql_stmt = sql_stmt +
				" order by a.tabschema, a.tabname";

			try {
				st = con.createStatement();
				rs = st.executeQuery(sql_stmt);

				while (rs.next()) {
					String[] tmpRow2 = new String[10];
					tmpRow2[0] = rs.getString("tabschema").trim();		             
					tmpRow2[1] = rs.getString("tabname").trim();		             
					tmpRow2[2] = rs.getString("tbspace").trim();		             
					tmpRow2[3] = Integer.toString(rs.getInt("tableid")).trim();		             
					tmpRow2[4] = Integer.toString(rs.getInt("tbspaceid")).trim();		             
			   		tmpRow2[5] = rs.getString("ngname").trim();		             
			   		tmpRow2[6] = "No";
			   		tmpRow2[7] = rs.getString("create_time").trim();
		   			tmpRow2[8] = "";
		         	tmpRow2[9] = "";

					v.addElement(tmpRow2);
					numRowEntry++;
				}
			} catch (Exception e) {
				Logger.getRootLogger().error("Could query table version list", e);
			} finally {
				if (rs != null) {
					try {
						rs.close();
						rs = null;
					} catch (SQLException sqle) {
						Logger.getRootLogger().error("Could close result set", sqle);
					}
				}
				
				if (st != null) {
					try {
						st.close();
						st = null;
					} catch (SQLException sqle) {
						Logger.getRootLogger().error("Could close statement", sqle);
					}
				}
			}
			
			if (v.isEmpty()) {
				data = new String[1][10];
				for (i=0; i<10; i++) {
					data[0][i] = "";
				}
			}
			else {
				data = new String[numRowEntry][10];
				for (j=0; j<numRowEntry; j++) {
					data[j][0] = ((String[])v.elementAt(j))[0];		             
					data[j][1] = ((String[])v.elementAt(j))[1];		             
					data[j][2] = ((String[])v.elementAt(j))[2];		             
					data[j][3] = ((String[])v.elementAt(j))[3];		             
					data[j][4] = ((String[])v.elementAt(j))[4];		             
					data[j][5] = ((String[])v.elementAt(j))[5];             
					data[j][6] = ((String[])v.elementAt(j))[6];
					data[j][7] = ((String[])v.elementAt(j))[7];
					data[j][8] = ((String[])v.elementAt(j))[8];
					data[j][9] = ((String[])v.elementAt(j))[9];
				}
			}			
		}

		return data;
	}
	
    /**
     * Message of the last failure in getTablespaceList or getTableList; null when the latest call
     * of either recorded none.
     */
    public String getErrorMessage() {
        return strErrorMsg;
    }
    
	/**
	 * Three columns per history entry from the last getBackupImages call: raw 14-digit image time,
	 * first log and last log. Null before any call.
	 */
	public String[][] getLogFilesByImgTime() {
		return logFiles;
	}
	
	/**
	 * Maps a trimmed history entry timestamp, as stored by getBackupImages, to that image's
	 * 14-digit time, and returns "" when nothing matches. Throws NullPointerException if
	 * getBackupImages has not run.
	 */
	public String getStartTimeByEndTime(String endTime) {
		String value = "";
		int i;
		
		for (i=0; i < startTimes.length; i++) {
			if (endTime.equals(startTimes[i][0])) {
				value = startTimes[i][1];
				break;
			}
		}
		
		return value;
	}
	
	/**
	 * Always returns one row of two empty strings.
	 */
	public String[][] getMinilogList() {
		String[][] data;
		
		data = new String[1][2];
		
		data[0][0] = "";
		data[0][1] = "";
		
		return data;
	}
	
	/**
	 * Instance accessors over the static flag, so a change made here applies to every instance
	 * until the next getConnection.
	 */
	public boolean getRTablespacesExists() {
		return rtablespacesExists;
	}
	
	public void setRTablespacesExists(boolean value) {
		rtablespacesExists = value;
	}
	
	/**
	 * Sets rtablespacesExists according to whether SYSTOOLS.ARY_TABLESPACES is listed in the
	 * catalog. If the query fails, the flag keeps its previous value.
	 */
	public static void setRTablespacesExists(Connection con) {
		Statement st = null;
		ResultSet rs = null;
		String sql_stmt =  "select 'X' from syscat.tables where tabschema = 'SYSTOOLS' and " +
								"tabname = 'ARY_TABLESPACES'";
		try {
			st = con.createStatement();
			rs = st.executeQuery(sql_stmt);
							
			if (rs.next()) { 
				rtablespacesExists = true;
			}
			else {
				rtablespacesExists = false;
			}
      } catch (SQLException sqle) {
			Logger.getRootLogger().error("Could not query existence of version repository", sqle);
		} finally {
			if (rs != null) {
				try {
					rs.close();
					rs = null;
				} catch (SQLException sqle) {
					Logger.getRootLogger().error("Could close result set", sqle);
				}
			}
			
			if (st != null) {
				try {
					st.close();
					st = null;
				} catch (SQLException sqle) {
					Logger.getRootLogger().error("Could close statement", sqle);
				}
			}
		}
	}
					
	public boolean getRTablesExists() {
		return rtablesExists;
	}
	
	public void setRTablesExists(boolean value) {
		rtablesExists = value;
	}

	/**
	 * Sets rtablesExists according to whether SYSTOOLS.ARY_TABLES is listed in the catalog. If the
	 * query fails, the flag keeps its previous value.
	 */
	public static void setRTablesExists(Connection con) {
	Statement st = null;
	ResultSet rs = null;
		String sql_stmt =  "select 'X' from syscat.tables where tabschema = 'SYSTOOLS' and " +
									"tabname = 'ARY_TABLES'";
		try {
			st = con.createStatement();
			rs = st.executeQuery(sql_stmt);
								
			if (rs.next()) { 
				rtablesExists = true;
			}
			else {
				rtablesExists = false;
			}
        } catch (SQLException sqle) {
				Logger.getRootLogger().error("Could not query existence of version repository", sqle);
			} finally {
				if (rs != null) {
					try {
						rs.close();
						rs = null;
					} catch (SQLException sqle) {
						Logger.getRootLogger().error("Could close result set", sqle);
					}
				}
				
				if (st != null) {
					try {
						st.close();
						st = null;
					} catch (SQLException sqle) {
						Logger.getRootLogger().error("Could close statement", sqle);
					}
				}
			}
		}
		
	/**
	 * Delegates to the native isTableInBackupImages, passing tid as its index argument.
	 */
	public boolean[] isTableInBackupImage(String alias, int tid, String[] tableBackupImages, int start, int end)throws java.sql.SQLException,Exception
	{
		return isTableInBackupImages(alias, tid, tableBackupImages, start, end);
	}
}
