package com.bramemex.db2;

import com.bramemex.util.misc.DateUtil;

import java.io.Serializable;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Represents a restore operation.
 * 
 */
public class Restorer implements Serializable {

	/** Type for restore of entire database. */
	public static final int RESTORE_TYPE_DATABASE            = 0x0000;
	/** Type for restore of online tablespace. */
	public static final int RESTORE_TYPE_ONLINE_TABLESPACE   = 0x0003;
	/** Type for restore of tablespace. */
	public static final int RESTORE_TYPE_TABLESPACE          = 0x0004;
	/** Type for restore of backup history file. */
	public static final int RESTORE_TYPE_HISTORY             = 0x0005;
	/** 
	 * Type for incremental restore.
	 * @see #RESTORE_TYPE_AUTOMATIC.
	 */
	public static final int RESTORE_TYPE_INCREMENTAL         = 0x0010;
	/** 
	 * Type for automatic incremental restore.
	 * @see #RESTORE_TYPE_INCREMENTAL.
	 */
	public static final int RESTORE_TYPE_AUTOMATIC           = 0x0100;
	
	//Caller actions
	private static final int RESTORE_START                   = 0;
	private static final int RESTORE_CONTINUE                = 1;
	private static final int RESTORE_TERMINATE               = 2;
	private static final int RESTORE_NOINTERRUPT             = 3;
	private static final int RESTORE_DEVICE_TERMINATE        = 9;
	private static final int RESTORE_PARM_CHECK_INIT_AND_WAIT= 10;
	private static final int RESTORE_PARM_CHECK              = 11;
	private static final int RESTORE_TERMINATE_INCREMENTAL   = 13;
	private static final int RESTORE_STORDEF                 = 100;
	private static final int RESTORE_STORDEF_NOINTERRUPT     = 101;
	
	//Container set states
	private static final int SQLB_SET_CONT_INIT_STATE = 0;
	private static final int SQLB_SET_CONT_FINAL_STATE = 1;
		
	static {
		// The library is loaded once, at class initialisation. If it cannot be found,
		// UnsatisfiedLinkError is thrown and no Restorer can be created. The result of init() is
		// ignored.
		System.loadLibrary("db2jni");
		init();
	}
	
	/**
	 * RESTORE_TERMINATE doubles as the idle state. restore() treats it as "start a new restore"
	 * and loops until the state returns to it.
	 */
	private int callerAction = RESTORE_TERMINATE;

	private String database;
	private String node;
	
	private String targetDatabase;
	private String targetNode;
	
	private BackupImage image;
	private String strBackupTimestamp;
	
	private int    bufferSize       = 1024;
	private boolean rollforwardMode = true;
	private boolean datalinkMode    = true;
	
	private int type = RESTORE_TYPE_DATABASE;
	private boolean online  = false;
	private boolean prompting = true;
	private String applicationId;
	private String targetPath;
	private int    numBuffers = 2;
	private String reportFile;
	private List tablespaces = new ArrayList();
	
	//media type is 'L' (local) by default
	private byte      mediaType       = 76;
	private int       mediaSessions   = 1;
	private List mediaSources  = new ArrayList();
	
	private String user;
	private String password;
	
	private byte[] vendorOptions;
	
	private int parallelism = 1;
	
	private List tablespaceContainers = new ArrayList();
	
	/**
	 * This is the index of the next redirect to hand to native code. It is reset when a new
	 * restore starts, so each redirect is sent at most once per restore.
	 */
	private int redirectIndex = 0;
	
	class TablespaceContainerRedirect {
		private Tablespace tablespace;
		private boolean replay = true;
		
		TablespaceContainerRedirect(Tablespace tablespace, boolean replay) {
			this.tablespace = tablespace;
			this.replay = replay;
		}
		
		Tablespace getTablespace() {
			return tablespace;
		}
		
		boolean replayContainerOperations() {
			return replay;
		}
		
		/**
		 * The value goes to setTablespaceContainers: 0 when replaying and 1 otherwise. These match
		 * REPLAY and IGNORE in getDescription.
		 */
		int getOptions() {
			return 
				replay
				? 0
				: 1;
		}
	}

	/**
	 * Creates a new restore codepath with the specified backup image.
	 * @param image backup image to be restored
	 * @throws IllegalArgumentException if <code>image</code> is null
	 */
	public Restorer(BackupImage image) {
		if (image == null) {
			throw new IllegalArgumentException("backup image required");
		}
		// image must be set before setType() below, which reads it. tablespaces is still empty
		// here, so the type comes from the image alone.
		this.image = image;
		this.database = image.getDatabase();

		// The switch compares against chars. Any code other than 'A', 'O' or 'X' falls back to
		// local media from the image locations.
		switch(image.getMediaType()) {
		case 'A' : 
			setTSMMediaSource(image.getMediaSessions());
			break;
		case 'O' : 
			// Other-vendor media gets a null library name and no vendor options at this point.
			setOtherMediaSource(null, image.getMediaSessions(), null);
			break;
		case 'X' : 
			setXBSAMediaSource(image.getMediaSessions());
			break;
		default :
			setLocalMediaSources(image.getLocations());
			break;
		}

		setType();
		
		strBackupTimestamp = DateUtil.formatTimestamp(image.getStartTimestamp(), DateUtil.FOURTEEN_DIGIT);
	}
	
	/**
	 * Creates a new restore codepath with the specified database alias and backup time stamp.
	 * @param database database alias
	 * @param backupTimestamp backup time stamp
	 */
	public Restorer(String database, Date backupTimestamp) {
		// This constructor leaves image null and media local with no sources. The type stays
		// RESTORE_TYPE_DATABASE.
		this.database = database;
		this.strBackupTimestamp = DateUtil.formatTimestamp(backupTimestamp, DateUtil.FOURTEEN_DIGIT);
	}
	
	/**
	 * Returns the backup image to be restored.
	 * @return backup image
	 */
	public BackupImage getBackupImage() {
		return image;
	}
	
	/**
	 * Returns the source database alias.
	 * @return source database alias
	 */
	public String getSourceDatabase() {
		return database;
	}

	/**
	 * Leaves the source database alias unchanged.
	 */
	public void setSourceDatabase() {
		this.database = database;
	}
	
	/**
	 * Returns the target node of this restore.
	 * @return target node
	 */
	public String getTargetNode() {
		return targetNode;
	}

	/**
	 * Sets the target node for this restore.
	 * @param targetNode target node
	 */
	public void setTargetNode(String targetNode) {
		this.targetNode = targetNode;
	}
	
	/**
	 * Returns the target database alias of this restore; if null, then
	 * the target database is the same as the source database.
	 * @return target database
	 */
	public String getTargetDatabase() {
		return targetDatabase;
	}
	
	/**
	 * Sets the target database alias of this restore.
	 * @param targetDatabase target database
	 */
	public void setTargetDatabase(String targetDatabase) {
		// Blank names become null, so getTargetDatabase never returns an empty string.
		if (targetDatabase != null && targetDatabase.trim().length() == 0) {
			targetDatabase = null;
		}
		this.targetDatabase = targetDatabase;
		
		// Clearing the target also clears the node.
		if (this.targetDatabase == null) {
			this.targetNode = null;
		}
		else {
			String nodename = DB2Info.getNodename(this.targetDatabase);
			// A node set earlier is kept. Otherwise the catalog node name is used, falling back to
			// the default instance.
			if (this.targetNode == null) {
				this.targetNode = nodename != null ? nodename : DB2Info.getDefaultInstance();
			}
		}
	}
	
	/**
	 * Returns the buffer size used during this restore.
	 * @return buffer size (pages)
	 */
	public int getBufferSize() {
		return bufferSize;
	}
	
	/**
	 * Sets the buffer size for this restore.
	 * @param bufferSize buffer size (pages)
	 */
	public void setBufferSize(int bufferSize) {
		// 0 and every value from 8 up are accepted. Negatives and 1 through 7 throw.
		if (bufferSize < 8 && bufferSize != 0) {
			throw new IllegalArgumentException("restore buffer size must be greater than 8");
		}
		this.bufferSize = bufferSize;
	}
	
	/**
	 * Indicates whether the restored database will be placed in rollforward
	 * pending state.
	 * @return true if database will be placed in rollforward pending state
	 */
	public boolean isRollforwardMode() {
		return rollforwardMode;
	}
	
	/**
	 * Sets the rollforward mode for this restore.
	 * @param rollforwardMode true if database should be placed in rollforward pending state
	 */
	public void setRollforwardMode(boolean rollforwardMode) {
		this.rollforwardMode = rollforwardMode;
	}
	
	/**
	 * Indicates if DATALINKS are processed during this restore.
	 * @return true if DATALINKS processed; false if not
	 */
	public boolean isDatalinkMode() {
		return datalinkMode;
	}
	
	/**
	 * Sets state for DATALINK processing during this restore.
	 * @param datalinkMode true if DATALINKS processed; false if not
	 */
	public void setDatalinkMode(boolean datalinkMode) {
		this.datalinkMode = datalinkMode;
	}
	
	/**
	 * Returns the type of this restore, which may be one of
	 * <ul>
	 * <li><code>RESTORE_TYPE_DATABASE</code>
	 * <li><code>RESTORE_TYPE_ONLINE_TABLESPACE</code>
	 * <li><code>RESTORE_TYPE_TABLESPACE</code>
	 * </ul>
	 * as may be modified by <code>RESTORE_TYPE_INCREMENTAL</code>
	 * and <code>RESTORE_TYPE_AUTOMATIC</code>.
	 * <p>The type is set from the backup image (if any),
	 * the list of tablespaces and the online setting.
	 * @return type of restore
	 */
	public int getType() {
		return type;
	}
	
	//Set type from backup image (if any) and tablespace list;
	private void setType() {
		
		// The type is recomputed from scratch on each call, so old flag bits never linger. An
		// incremental image restored offline by tablespace gives 0x0004|0x0010|0x0100 = 0x0114; an
		// incremental database restore gives 0x0110.
		if (image == null) {
			if (tablespaces.isEmpty()) {
				this.type = RESTORE_TYPE_DATABASE;
			}
			else {
				this.type = (online ? RESTORE_TYPE_ONLINE_TABLESPACE : RESTORE_TYPE_TABLESPACE);
			}
		}
		else if (image.isDatabase() && tablespaces.isEmpty()) {
			this.type = RESTORE_TYPE_DATABASE;
			if (image.isIncremental() || image.isDelta()) {
				this.type |= RESTORE_TYPE_INCREMENTAL;
				this.type |= RESTORE_TYPE_AUTOMATIC;
			}
		}
		else {
			this.type = (online ? RESTORE_TYPE_ONLINE_TABLESPACE : RESTORE_TYPE_TABLESPACE);
			if (image.isIncremental() || image.isDelta()) {
				this.type |= RESTORE_TYPE_INCREMENTAL;
				this.type |= RESTORE_TYPE_AUTOMATIC;
			}
		}
		
	}
	
	/**
	 * Indicates if this is an ONLINE restore.
	 * A database restore can only be done offline.
	 * @return true if ONLINE restore
	 * @see #setType
	 */
	public boolean isOnline() {
		return online;
	}
	
	/**
	 * Sets ONLINE restore for this restore.
	 * Note that database restore must be
	 * done offline and this method
	 * will throw <code>IllegalStateException</code> if
	 * online is set for a database restore.
	 * @param online true if ONLINE restore
	 * @throws IllegalStateException if <code>online</code> is set and a database restore is performed
	 * @see #setType
	 */
	public void setOnline(boolean online) {
		// The check runs before assignment, so a rejected call leaves online and type unchanged.
		// With no image, online is accepted for any restore.
		if (online && image != null && image.isDatabase() && tablespaces.isEmpty()) {
			throw new IllegalStateException("Database restore must be performed offline.");
		}
		this.online = online;
		
		setType();
	}
	
	/**
	 * Indicates if this restore is prompting.
	 * @return true if prompting
	 */
	public boolean isPrompting() {
		return prompting;
	}
	
	/**
	 * Sets the prompting state for this restore.
	 * @param prompting true if prompting
	 */
	public void setPrompting(boolean prompting) {
		this.prompting = prompting;
	}
	
	/**
	 * Returns the application ID for this restore.
	 * @return application ID for this restore
	 */
	public String getApplicationId() {
		return applicationId;
	}
	
	/**
	 * Returns target path for this restore,
	 * or null if none was specified.
	 * @return target path for this restore
	 */
	public String getTargetPath() {
		return targetPath;
	}
	
	/**
	 * Sets the target path for this restore.
	 * @param targetPath target path for this restore.
	 */
	public void setTargetPath(String targetPath) {
		this.targetPath = targetPath;
	}
	
	/**
	 * Returns the number of restore buffers to allocate.
	 * @return number of restore buffers
	 */
	public int getNumBuffers() {
		return numBuffers;
	}

	/**
	 * Sets the number of restore buffers to allocate.
	 * @param numBuffers number of restore buffers
	 */
	public void setNumBuffers(int numBuffers) {
		this.numBuffers = numBuffers;
	}
	
	/**
	 * Returns the report file for this restore.
	 * 
	 * @return report file for this restore
	 */
	public String getReportFile() {
		return reportFile;
	}
	

	/**
	 * Sets the report file for this restore.
	 * 
	 * @param reportFile
	 *            name of report file
	 */
	public void setReportFile(String reportFile) {
		this.reportFile = reportFile;
	}
	
	/**
	 * Returns a list of names of tablespaces to be restored.
	 * @return list of tablespace names
	 */
	public List getTablespaces() {
		return tablespaces;
	}
	
	/**
	 * Adds a tablespace to the list of those to be restored.
	 * The tablespace must be in the specified backup image.
	 * @param tablespaceName name of tablespace to be restored
	 */
	public void addTablespace(String tablespaceName) {
		if (tablespaceName == null || tablespaceName.length() == 0) {
			throw new IllegalArgumentException("missing tablespace name");
		}

		// Membership is checked only when there is an image. Without one, any non-empty name is
		// accepted, and duplicates are never rejected.
		if (image != null) {
			if (!image.getTablespaces().contains(tablespaceName)) {
				throw new IllegalArgumentException(new StringBuffer()
						.append("Tablespace is not in backup image: ")
						.append(tablespaceName).toString());
			}
		}

		tablespaces.add(tablespaceName);

		// The type follows the list, so the first added name switches a database restore to a
		// tablespace type.
		setType();
	}
	
	/**
	 * Adds a list of tablespaces to be restored.
	 * @param tablespaces list of tablespaces names
	 * @see #addTablespace
	 */
	public void addTablespaces(List tablespaces) {
		// Names are added one at a time, so an invalid name throws after the earlier ones were
		// already added. A null list throws NullPointerException.
		Iterator iter = tablespaces.iterator();
		while (iter.hasNext()) {
			addTablespace((String)iter.next());
		}
	}

	/**
	 * Returns the type of media used for this restore:
	 * 'L' (local), 'A' (TSM), 'X' (XBSA) or 'O' (other).
	 * @return type of media
	 */
	public byte getMediaType() {
		return mediaType;
	}
	
	/**
	 * Sets the media type for this restore.
	 * Changing the type clears the media sources and vendor options.
	 */
	private void setMediaType(byte mediaType) {
		// Sources and options are dropped only on an actual change of type; repeating the same
		// type keeps them.
		if (mediaType != this.mediaType) {
			mediaSources.clear();
			vendorOptions = null;
		}
		this.mediaType = mediaType;
	}

	/**
	 * Returns the number of media sessions.
	 * @return number of media sessions
	 */
	public int getMediaSessions() {
		return mediaSessions;
	}
	
	/**
	 * Returns the vendor options.
	 * @return vendor options
	 */
	public byte[] getVendorOptions() {
		return vendorOptions;
	}
	
	/**
	 * Sets the media source for this restore to other vendor media
	 * under specified name with specfied number of sessions.
	 * @param mediaSource name of the vendor library
	 * @param mediaSessions number of media sessions
	 * @param options vendor options
	 */
	public void setOtherMediaSource(String mediaSource, int mediaSessions, byte[] options) {
		// 79 is 'O'. Repeated calls while already 'O' replace the source rather than append
		// another one.
		setMediaType((byte) 79);
		this.mediaSessions = mediaSessions;
		mediaSources.clear();
		mediaSources.add(mediaSource);
		vendorOptions = options;
	}
	
	/**
	 * Sets the media source for this restore to Tivoli Storage Manager 
	 * (using API) with specfied number of sessions.
	 * @param mediaSessions number of media sessions
	 */
	public void setTSMMediaSource(int mediaSessions) {
		// 65 is 'A'. Switching from another type empties the source list and the vendor options.
		setMediaType((byte) 65);
		this.mediaSessions = mediaSessions;
	}
	
	/**
	 * Sets the media source for this restore to XBSA
	 * with specfied number of sessions.
	 * @param mediaSessions number of media sessions
	 */
	public void setXBSAMediaSource(int mediaSessions) {
		// 88 is 'X'. Switching from another type empties the source list and the vendor options.
		setMediaType((byte) 88);
		this.mediaSessions = mediaSessions;
	}
	
	/**
	 * Returns the list of local media sources
	 * (directories or devices) from which to restore.
	 * @return list of media sources
	 */
	public List getLocalMediaSources() {
		return mediaSources;
	}
	
	/**
	 * Sets the local media source (directory or device)
	 * from which to restore.
	 * The media type is changed to local media.
	 * @param mediaSource
	 */
	public void setLocalMediaSource(String mediaSource) {
		setMediaType((byte) 76);
		mediaSources.clear();
		mediaSources.add(mediaSource);
	}

	/**
	 * Sets a list of local media sources (directory or devices)
	 * from which to restore.
	 * The media type is changed to local media.
	 * @param mediaSources
	 */
	public void setLocalMediaSources(List mediaSources) {
		setMediaType((byte) 76);
		this.mediaSources.clear();
		// Elements are copied into this restorer's own list, so later changes to the argument are
		// not seen.
		this.mediaSources.addAll(mediaSources);
	}
	
	/**
	 * Returns the user ID to be used 
	 * to connect to database being restored.
	 * @return user ID
	 */
	public String getUser() {
		return user;
	}
	
	/**
	 * Sets the user ID to be used 
	 * to connect to database being restored.
	 * @param user user ID
	 */
	public void setUser(String user) {
		this.user = user;
	}
	
	/**
	 * Returns the password to be used 
	 * to connect to database being restored.
	 * @return password
	 */
	public String getPassword() {
		return password;
	}
	
	/**
	 * Sets the password to be used 
	 * to connect to database being restored.
	 * @param password
	 */
	public void setPassword(String password) {
		this.password = password;
	}
	
	/**
	 * Returns the restore parallelism.
	 * @return parallelism
	 */
	public int getParallelism() {
		return parallelism;
	}
	
	/**
	 * Sets the parallelism used during the restore operation.
	 * @param parallelism
	 * @throws IllegalArgumentException if <code>parallelism</code> is less than one
	 */
	public void setParallelism(int parallelism) {
		if (parallelism < 1) {
			throw new IllegalArgumentException("parallelism must be "
					+ "greater than or equal to 1.");
		}
		this.parallelism = parallelism;
	}
	
	/**
	 * Redirects containers for the specified tablespace using
	 * the current set of containers for that tablespace.
	 * @param tablespace tablespace to be redirected
	 * @param replay true if container operations are replayed
	 */
	public void redirectTablespaceContainers(Tablespace tablespace, boolean replay) {
		// Redirects are queued in call order, and restore() sends them in that order. The
		// containers are read when sent, not now.
		tablespaceContainers.add(
				new TablespaceContainerRedirect(tablespace,replay));
	}
	
	/**
	 * Indicates if a restore is in progress.
	 * @return true if restore in progress
	 */
	public boolean isActive() {
		if (callerAction != RESTORE_CONTINUE && callerAction != RESTORE_DEVICE_TERMINATE) {
			return false;
		}
		return true;
	}
	
	/*
	 * Repeatedly calls codepath while not terminated.
	 */
	public void restore() throws SQLException {

		// Each pass makes one native restore call. The loop ends only when the state returns to
		// RESTORE_TERMINATE or an exception propagates.
		do {
			switch (callerAction) {
			case RESTORE_CONTINUE :
			case RESTORE_DEVICE_TERMINATE :
				// Pending redirects must reach native code before the continue call that follows a
				// storage-definition start.
				if (!tablespaceContainers.isEmpty() && redirectIndex < tablespaceContainers.size()) {
					while (redirectIndex < tablespaceContainers.size()) {
					// The index advances before the native call, so a redirect whose call throws
					// is not resent, and callerAction keeps its value.
					TablespaceContainerRedirect tcr =
						(TablespaceContainerRedirect)tablespaceContainers.get(redirectIndex++);
						setTablespaceContainers(tcr.getTablespace().getId(), tcr.getOptions(), tcr.getTablespace().getContainers());
					}
				}
				try {
					callRestore(callerAction);
					//Done; the terminate state ends the loop.
					callerAction = RESTORE_TERMINATE;
				}
				catch (SQLException sqle) {
					
					//These codes end the restore; any other error
					//leaves it resumable.
					switch (sqle.getErrorCode()) {
					case 2506: case 2517: case 2519:
					case 2520: case 2521: 
					case 2540: case 2541:
					case 2563: case 2566:
						callerAction = RESTORE_TERMINATE;
						break;
					default:
						callerAction = RESTORE_CONTINUE;
						break;
					}
					// The state is updated before rethrowing, so the caller can call restore()
					// again to resume or terminate() to end.
					throw sqle;
				}
				break;
			case RESTORE_TERMINATE :
				if (!tablespaceContainers.isEmpty()) {
					// With redirects, the restore starts in storage-definition mode and needs a
					// second pass to continue. Without them, one call completes it.
					redirectIndex = 0;
					callerAction = (prompting ? RESTORE_STORDEF : RESTORE_STORDEF_NOINTERRUPT);
				}
				else {
					callerAction = (prompting ? RESTORE_START : RESTORE_NOINTERRUPT);
				}
				try {
					callRestore(callerAction);
					if (callerAction == RESTORE_START || callerAction == RESTORE_NOINTERRUPT) {
						//Restore completed in one call; leave the loop.
						callerAction = RESTORE_TERMINATE;
					}
					else {
						callerAction = RESTORE_CONTINUE;
					}
				} catch (SQLWarning sqlw) {
					// SQLWarning extends SQLException, so this catch must stay ahead of the
					// general one. Keep this code list the same as the one above.
					switch (sqlw.getErrorCode()) {
					case 2506: case 2517: case 2519:
					case 2520: case 2521: 
					case 2540: case 2541:
					case 2563: case 2566: 
						callerAction = RESTORE_TERMINATE;
						break;
					default:
						callerAction = RESTORE_CONTINUE;
						break;
					}
					throw sqlw;
				} catch (SQLException sqle) {
					// Any other failure to start returns to idle, so the next restore() starts
					// over.
					callerAction = RESTORE_TERMINATE;
					throw sqle;
				}
				break;
			}
		} while (callerAction != RESTORE_TERMINATE);
	}
	
	/**
	 * During a restore, tells the current device to terminate before end of volume.
	 * The next call to <code>restore()</code> performs the device termination.
	 * If restore is not progress, throw an <code>IllegalStateException</code>.
	 * @throws SQLException
	 */
	public void terminateDevice() throws SQLException {
		if (callerAction != RESTORE_CONTINUE) {
			throw new IllegalStateException("restore not in progress");
		}
		
		// The next restore() sends this action down the same branch as a continue.
		callerAction = RESTORE_DEVICE_TERMINATE;
	}
	
	/**
	 * Terminates this codepath immediately.
	 * If not terminated, set action to <code>TERMINATE</code>
	 * and call underlying JNI method.
	 * @throws SQLException if underlying native code throws exception
	 */
	public void terminate() throws SQLException {
		//Already terminated; so just quietly return.
		if (callerAction == RESTORE_TERMINATE)
			return;
		
		// The state is set before the native call, so the object is idle even if callRestore
		// throws.
		callerAction = RESTORE_TERMINATE;
		callRestore(callerAction);
	}
	
	/**
	 * Gets a description of this restore, including
	 * database, tablespaces, backup image, options, 
	 * and container redirect list.  This is intended for user display;
	 * if programmatic access is required,
	 * then use the other methods to get this information.
	 * @return formatted string descrbing this restore's options
	 */
	public String getDescription() {
		StringBuffer sb = new StringBuffer("RESTORE DATABASE ");
		
		// The password is never written into the description.
		sb.append(database);
		if (user != null) {
			sb.append(" USER ");
			sb.append(user);
		}
		
		// This parses as (image present and a tablespace image) or tablespaces listed.
		if (image != null && image.isTablespace() || !tablespaces.isEmpty()) {
			sb.append(" TABLESPACE");
		}
		
		if (!tablespaces.isEmpty()) {
			Iterator iter = tablespaces.iterator();
			sb.append(" (");
			sb.append(iter.next());
			while (iter.hasNext()) {
				sb.append(",");
				sb.append(iter.next());
			}
			sb.append(")");
		}
		
		if (online) {
			sb.append(" ONLINE");
		}
		
		// This is based on the image, not on type, so a restorer built from a timestamp never
		// shows it.
		if (image != null && (image.isIncremental() || image.isDelta())) {
			sb.append(" INCREMENTAL AUTOMATIC");
		}
		
		// The byte is compared with char codes 76 'L', 65 'A', 79 'O' and 88 'X'. An unknown code
		// adds no media clause.
		switch(mediaType) {
			case 76 :
				Iterator iter = mediaSources.iterator();
				if (iter.hasNext()) {
					sb.append(" FROM ");
					sb.append(iter.next());
				}
				while (iter.hasNext()) {
					sb.append(", ");
					sb.append(iter.next());
				}
				break;
			case 65 :
				sb.append(" USE TSM OPEN ");
				sb.append(mediaSessions);
				sb.append(" SESSIONS");
				break;
			case 79 :
				sb.append(" LOAD ");
				sb.append(mediaSources.get(0));
				sb.append(" OPEN ");
				sb.append(mediaSessions);
				sb.append(" SESSIONS");
				break;
			case 88 :
				sb.append(" USE XBSA OPEN ");
				sb.append(mediaSessions);
				sb.append(" SESSIONS");
				break;
			default :
				break;
		}
		
		sb.append(" TAKEN AT ");
		sb.append(strBackupTimestamp);
		
		if (targetPath != null) {
			sb.append(" TO ");
			sb.append(targetPath);
		}
		
		// INTO appears only when the target differs from the source.
		if (targetDatabase != null && !database.equals(targetDatabase)) {
			sb.append(" INTO ");
			sb.append(targetDatabase);
		}
		
		sb.append(" WITH ");
		sb.append(numBuffers);
		sb.append(" BUFFERS");
		
		sb.append(" BUFFER ");
		sb.append(bufferSize);
		
		if (!tablespaceContainers.isEmpty()) {
			sb.append(" REDIRECT");
		}
		
		sb.append(" PARALLELISM ");
		sb.append(parallelism);
		
		if (!rollforwardMode) {
			sb.append(" WITHOUT ROLLING FORWARD");
		}
		if (!prompting) {
			sb.append(" WITHOUT PROMPTING");
		}
		
		//-------------------------------------------------
		//SET TABLESPACE CONTAINERS
		//-------------------------------------------------
		if (!tablespaceContainers.isEmpty()) {
			Iterator redirects = tablespaceContainers.iterator();

			while(redirects.hasNext()) {
				TablespaceContainerRedirect tcr = 
					(TablespaceContainerRedirect)redirects.next();

				sb.append("\nSET TABLESPACE CONTAINERS FOR ");
				// The tablespace is identified by its numeric id, not by its name.
				sb.append(tcr.getTablespace().getId());
				sb.append(tcr.replayContainerOperations() ? " REPLAY" : " IGNORE");
				sb.append(" ROLLFORWARD CONTAINER OPERATIONS USING (");
				
				Iterator containers = null;
				try {
					containers = tcr.getTablespace().getContainers().iterator();
				}
				catch (SQLException e) {
					// On failure the entry is closed with an empty list, and the remaining
					// redirects are still described.
					Logger.getRootLogger().error("unexpected exception",e);
					sb.append(")");
					continue;
				}
				sb.append(containers.next());
				while (containers.hasNext()) {
					sb.append(", ");
					sb.append(containers.next());
				}
				sb.append(")");
			}
		}
		
		return sb.toString();
	}

	//Initialization
	private static native boolean init();
	
	private native void callRestore(int action) throws SQLException;

	/**
	 * This takes the tablespace id, the options from getOptions (0 replay, 1 ignore) and the
	 * container list.
	 */
	private native void setTablespaceContainers(int tablespace, int options, List containers) throws SQLException;
}
