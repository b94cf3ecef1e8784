package com.bramemex.db2;

import java.io.Serializable;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Used to perform a database or tablespace backup.
 * <p>
 * When {@link #backup()} throws an {@link SQLWarning}, the backup
 * stays active. It can then be continued by calling {@link #backup()}
 * again, the device can be marked for termination with
 * {@link #terminateDevice()}, or the backup can be stopped with
 * {@link #terminate()}.
 *
 * @see #backup()
 */
public class Backup implements Serializable
{
    /**
     * The library must be loaded before the native callBackup can run.
     */
    static
    {
	System.loadLibrary("db2jni");
    }

    private static final int BACKUP_TYPE_DATABASE = 0;
    private static final int BACKUP_TYPE_TABLESPACE = 3;

    /**
     * The high nibble holds incremental or delta, and the low nibble holds database or tablespace.
     * Delta 0x30 contains the incremental bit 0x10, so a tablespace delta backup is 0x33.
     */
    private static final int BACKUP_TYPE_INCREMENTAL = 0x10;
    private static final int BACKUP_TYPE_DELTA = 0x30;

    private static final int BACKUP_TYPE_MASK = 0xF;
    private static final int BACKUP_TYPE_INCREMENTAL_MASK = 0xF0;

    private static final int BACKUP_START = 0;
    private static final int BACKUP_CONTINUE = 1;
    private static final int BACKUP_TERMINATE = 2;
    private static final int BACKUP_NOINTERRUPT = 3;
    private static final int BACKUP_DEVICE_TERMINATE = 9;

    // Media types
    private static final byte SQL_TSM = 65;
    private static final byte SQL_LOCAL = 76;
    private static final byte SQL_OTHER = 79;
    private static final byte SQL_XBSA = 88;


    private String database;
    private String user;
    private String password;
    /**
     * Defaults: 2 buffers of 1024, parallelism 1, offline database backup.
     */
    private int numBuffers = 2;
    private int bufferSize = 1024;
    private int parallelism = 1;
    private boolean online = false;
    private int type = BACKUP_TYPE_DATABASE;

    private boolean prompting = true;
    private List tablespaces = new ArrayList();
    private byte mediaType = SQL_LOCAL; // DEFAULT
    private int mediaSessions = 1; // DEFAULT
    private List mediaTargets = new ArrayList();
    private byte vendorOptions[];

    // No backup in progress.
    private int callerAction = BACKUP_TERMINATE;

    /**
     * Creates a new Backup object, used to backup a database.
     *
     * @param dbName	name of the database.
     */
    public Backup(String dbName)
    {
	database = dbName;
    }

    /**
     * Creates a new Backup object; the database is the one of the
     * connection given to {@link #backup(CLIConnection)}.
     */
    public Backup()
    {
    }

    /**
     * The name of the database to backup.
     */
    public String getDatabase()
    {
	return database;
    }

    /**
     * Returns the buffer size used when backing up a database.
     *
     * @return the buffer size.
     */
    public int getBufferSize()
    {
	return bufferSize;
    }

    /**
     * Sets the buffer size used when backing up a database.
     * The size must be 0 or at least 8.
     *
     * @param   buffersize	the buffer size.
     */
    public void setBufferSize(int buffersize)
    {
	// Accepts 0 or any size of 8 or more; 1 through 7 and negatives are rejected.
	if (buffersize < 8 && buffersize != 0)
	    throw new IllegalArgumentException("backup buffer size must be greater than 8");
	bufferSize = buffersize;
    }

    /**
     * Indicates whether a database backup, or a
     * tablespace backup is to be performed.
     * By default, a database backup is performed.
     *
     * @return boolean	true if the backup a database, false otherwise.
     * @see #addTablespace(String)
     */
    public boolean isDatabase()
    {
	return (type & BACKUP_TYPE_MASK) == BACKUP_TYPE_DATABASE;
    }

    /**
     * Indicates whether a tablespace backup will be performed.
     * @return false if a database backup is being performed.
     */
    public boolean isTablespace()
    {
	return (type & BACKUP_TYPE_MASK) == BACKUP_TYPE_TABLESPACE;
    }

    /**
     * Indicates an incremental (cumulative) Backup will be performed.
     */
    public boolean isIncremental()
    {
	// The whole high nibble must equal 0x10, so a delta backup (0x30) is not reported as
	// incremental.
	return (type & BACKUP_TYPE_INCREMENTAL_MASK) == BACKUP_TYPE_INCREMENTAL;
    }
    /**
     * Indicates whether an incremental (cumulative) Backup will be performed.
     *
     * @param incremental   true forces an incremental backup, false reverts to default.
     */
    public void setIncremental(boolean incremental)
    {
	if (incremental)
	{
	    // Clears both high-nibble bits first so incremental and delta stay exclusive. Recursion
	    // stops because only the true branch calls the other setter, and it passes false.
	    setDelta(false);
	    type |= BACKUP_TYPE_INCREMENTAL;
	}
	else if (isIncremental())
	    type &= ~BACKUP_TYPE_INCREMENTAL;
    }

    /** Indicates whether a delta Backup will be performed. */
    public boolean isDelta()
    {
	return (type & BACKUP_TYPE_INCREMENTAL_MASK) == BACKUP_TYPE_DELTA;
    }
    /** Sets whether a delta Backup will be performed. */
    public void setDelta(boolean delta)
    {
	if (delta)
	{
	    // This clears 0x10, and the OR below sets it again as part of 0x30.
	    setIncremental(false);
	    type |= BACKUP_TYPE_DELTA;
	}
	else
	    type &= ~BACKUP_TYPE_DELTA;
    }

    /**
     * Indicates whether an online backup of either the database
     * or a tablespace is being performed.
     * By default, an offline backup is performed.
     *
     * @return boolean	true if an online backup false otherwise.
     */
    public boolean isOnline()
    {
	return online;
    }
    /**
     * Sets whether to do an online backup.
     *
     * @param isOnline	true if an online backup is needed, false otherwise.
     */
    public void setOnline(boolean isOnline)
    {
	this.online = isOnline;
    }

    /**
     * Indicates whether you will be prompted during the backup.
     * By default, prompting is on.
     *
     * @return boolean	true if you will be prompted, otherwise false.
     */
    public boolean isPrompting()
    {
	return prompting;
    }

    /**
     * Sets whether you will be prompted during the backup.
     *
     * @param prompting 	true you will be prompted, otherwise false.
     */
    public void setPrompting(boolean prompting)
    {
	this.prompting = prompting;
    }

    /**
     * The number of buffers that will be used during the backup operation.
     * Default: 2.
     *
     * @return	the number of buffers used during the backup operation.
     * @see #setNumBuffers(int)
     */
    public int getNumBuffers()
    {
	return numBuffers;
    }

    /**
     * Sets the number of buffers to be used during the backup operation.
     *
     * @param numBuffers	the number of buffers to be used during the backup.
     * @see #getNumBuffers()
     */
    public void setNumBuffers(int numBuffers)
    {
	this.numBuffers = numBuffers;
    }

    /**
     * Returns A {@link List} of tablespace names.
     * The returned list is NOT a copy.
     *
     * @return	the list containing names of tablespace.
     */
    public List getTablespaces()
    {
	return tablespaces;
    }

    /**
     * Adds the specified tablespace name and switches to
     * a tablespace backup.
     *
     * @param tsname   valid tablespace name.
     */
    public void addTablespace(String tsname)
    {
	// Null or empty names throw. A duplicate name is ignored without changing the type.
	if (tsname != null && tsname.length() != 0)
	{
	    if (!tablespaces.contains(tsname))
	    {
		tablespaces.add(tsname);
		// Turn on the tablespace bits,
		// leave other bits unchanged.
		type &= ~BACKUP_TYPE_DATABASE;
		// BACKUP_TYPE_DATABASE is 0, so this sets the low nibble to tablespace and keeps the
		// incremental bits. Example: 0x10 becomes 0x13.
		type |= BACKUP_TYPE_TABLESPACE;
	    }
	}
	else
	    throw new IllegalArgumentException("missing tablespace name");
    }

    /**
     * Add a list of tablespaces to backup when performing
     * a tablespace backup.
     *
     * @param tsnames  list of tablespace names.
     * @see  #addTablespace(String)
     */
    public void addTablespaces(List tsnames)
    {
	// Names are added one at a time, so an invalid entry throws after earlier names were already
	// added.
	for(Iterator names = tsnames.iterator(); names.hasNext(); )
	{
	    addTablespace((String)names.next());
	}
    }

    /** Returns the type of media used to store the backup image. */
    public byte getMediaType()
    {
	return mediaType;
    }

    private void setMediaType(byte type)
    {
	// Only a change of media type resets sessions, targets and options. Repeating the same type
	// keeps them, so local targets accumulate.
	if (type != mediaType)
	{
	    mediaSessions = 1; // DEFAULT
	    mediaTargets.clear();
	    vendorOptions = null;
	}
	mediaType = type;
    }

    /**
     * Returns the number of sessions used during the backup.
     *
     * @return the number of sessions used in the backup operation.
     * @see #setOtherMediaTarget(String, int, byte[])
     * @see #setTSMMediaTarget(int)
     * @see #setXBSAMediaTarget(int)
     */
    public int getMediaSessions()
    {
	return mediaSessions;
    }

    /** Returns the vendor options specified for the media target. */
    public byte[] getVendorOptions()
    {
	return vendorOptions;
    }

    /**
     * Set other media as backup destination.
     *
     * @param libraryName	name of the library used to interact with media.
     * @param sessions		number of concurrent sessions used.
     * @param options		media specific options.
     */
    public void setOtherMediaTarget(String libraryName, int sessions, byte[] options)
    {
	setMediaType(SQL_OTHER);
	mediaSessions = sessions;
	mediaTargets.clear();
	mediaTargets.add(libraryName);
	vendorOptions = options;
    }

    /**
     * Set TSM as backup destination.
     *
     * @param sessions  number of concurrent sessions to use.
     */
    public void setTSMMediaTarget(int sessions)
    {
	setMediaType(SQL_TSM);
	mediaSessions = sessions;
    }

    /**
     * Sets XBSA backup target.
     *
     * @param sessions  number of concurrent sessions.
     */
    public void setXBSAMediaTarget(int sessions)
    {
	setMediaType(SQL_XBSA);
	mediaSessions = sessions;
    }

    /** Returns list of backup target files or devices. */
    public List getLocalMediaTargets()
    {
	return mediaTargets;
    }

    /**
     * Adds a local backup target, either a file or a device.
     * Switches the media type to local media.
     *
     * @param filename  valid disk file name, or a device.
     */
    public void addLocalMediaTarget(String filename)
    {
	setMediaType(SQL_LOCAL);
	if (!mediaTargets.contains(filename))
	    mediaTargets.add(filename);
    }

    /**
     * Adds local backup targets, either files or devices.
     *
     * @param list  list containing valid disk file names, or devices.
     * @see #addLocalMediaTarget(String)
     */
    public void addAllLocalMediaTargets(List list)
    {
	for(Iterator names = list.iterator(); names.hasNext(); )
	{
	    addLocalMediaTarget((String)names.next());
	}
    }

    /**
     * The name of the user used for the backup.
     *
     * @return the user name.
     */
    public String getUser()
    {
	return user;
    }
    /**
     * Sets the user name.
     *
     * @param user	the user name.
     */
    public void setUser(String user)
    {
	this.user = user;
    }

    /**
     * The password of the user.
     */
    public String getPassword()
    {
	return this.password;
    }

    /**
     * Sets the password of the user.
     * @param password	the password of the user.
     */
    public void setPassword(String password)
    {
	this.password = password;
    }

    /**
     * The parallelism of the backup.
     *
     * @return  the parallelism.
     */
    public int getParallelism()
    {
	return parallelism;
    }
    /**
     * Sets the parallelism of the backup.
     * @param   parallelism - a integer value greater than zero.
     */
    public void setParallelism(int parallelism)
    {
	if (parallelism < 1)
	    throw new IllegalArgumentException("parallelism must be greater than or equal to 1.");
	this.parallelism = parallelism;
    }

    /**
     * Indicates whether a backup is in progress, that is, it was
     * interrupted by an {@link SQLWarning} and is waiting to be
     * continued, or its device was marked for termination.
     *
     * @return  true if {@link #backup()} continues a backup, false otherwise.
     */
    public boolean isActive()
    {
	// True only between a warning and the next completed backup(), or between a warning and
	// terminate().
	return callerAction == BACKUP_CONTINUE || callerAction == BACKUP_DEVICE_TERMINATE;
    }

    /**
     * Performs the backup.
     * If an {@link SQLWarning} is thrown, the backup stays active and
     * can be continued by calling this method again, or stopped with
     * {@link #terminate()}. Any other {@link SQLException} ends the backup.
     */
    public void backup()
    throws SQLException
    {
	// Start a new backup, with or without prompting.
	if (callerAction == BACKUP_TERMINATE)
	{
	    // On a new backup the action depends on prompting. During an active backup the stored
	    // CONTINUE or DEVICE_TERMINATE action is passed unchanged.
	    callerAction = prompting ? BACKUP_START : BACKUP_NOINTERRUPT;
	}

	try
	{
	    callBackup(database, user, password, numBuffers, bufferSize, parallelism, online, type, tablespaces, mediaType, mediaSessions, mediaTargets, vendorOptions, callerAction);
	    // Finished.
	    callerAction = BACKUP_TERMINATE;
	}
	catch (SQLWarning sqle)
	{
	    // SQLWarning extends SQLException, so it must be caught first. Otherwise a warning would
	    // end the backup instead of leaving it resumable.
	    callerAction = BACKUP_CONTINUE;
	    throw sqle;
	}
	catch (SQLException sqle)
	{
	    callerAction = BACKUP_TERMINATE;
	    throw sqle;
	}
    }

    /**
     * Performs the backup of the database of the connection.
     *
     * @see #backup()
     */
    public void backup(CLIConnection conn)
    throws SQLException
    {
	database = conn.getDatabaseAlias();
	backup();
    }

    /**
     * Marks the device of an interrupted backup for termination;
     * this is passed on with the next call of {@link #backup()}.
     *
     * @throws IllegalStateException if no backup is in progress.
     */
    public void terminateDevice()
    throws SQLException
    {
	// Valid only right after a warning. A second call throws because the state is already
	// DEVICE_TERMINATE. No native call is made until backup() runs.
	if (callerAction != BACKUP_CONTINUE)
	    throw new IllegalStateException("backup not in progress");
	callerAction = BACKUP_DEVICE_TERMINATE;
    }

    /**
     * Stops a backup in progress. Does nothing if no backup
     * is in progress.
     *
     * @see #backup()
     * @see #terminateDevice()
     */
    public void terminate()
    throws SQLException
    {
	if (callerAction == BACKUP_TERMINATE)
	    return;

	// The state is reset before the native call, so the object is inactive even if the call
	// throws.
	callerAction = BACKUP_TERMINATE;
	callBackup(database, user, password, numBuffers, bufferSize, parallelism, online, type, tablespaces, mediaType, mediaSessions, mediaTargets, vendorOptions, callerAction);
    }

    /**
     * Stops a backup in progress of the database of the connection.
     *
     * @see #terminate()
     */
    public void terminate(CLIConnection conn)
    throws SQLException
    {
	database = conn.getDatabaseAlias();
	terminate();
    }

    /**
     * Return a string description of the backup parameters,
     * as the equivalent <b>BACKUP DATABASE</b> command.
     */
    public String getDescription()
    {
	StringBuffer sb = new StringBuffer("BACKUP DATABASE ");
	sb.append(database);
	if (user != null)
	{
	    sb.append(" USER ");
	    sb.append(user);
	}
	if (!tablespaces.isEmpty())
	{
	    sb.append(" TABLESPACE");
	    Iterator ti = tablespaces.iterator();
	    // Calling next() is safe here because the list was checked to be non-empty.
	    sb.append(" (").append(ti.next());
	    while(ti.hasNext())
		sb.append(",").append(ti.next());
	    sb.append(")");
	}
	// The two cases exclude each other because each tests the whole high nibble.
	if (isIncremental())
	    sb.append(" INCREMENTAL");
	else if (isDelta())
	    sb.append(" INCREMENTAL DELTA");

	if (online)
	    sb.append(" ONLINE");
	switch(mediaType)
	{
	  case SQL_LOCAL:
	    if (!mediaTargets.isEmpty())
	    {
		sb.append(" TO ");
		Iterator md = mediaTargets.iterator();
		// The TO clause is written only when at least one local target exists.
		sb.append(md.next());
		while(md.hasNext())
		    sb.append(", ").append(md.next());
	    }
	    break;
	  case SQL_OTHER:
	    // setOtherMediaTarget always adds a library name, so index 0 exists for this media type.
	    sb.append(" LOAD ").append(mediaTargets.get(0));
	    sb.append(" OPEN ").append(mediaSessions);
	    sb.append(" SESSIONS");
	    break;
	  case SQL_TSM:
	    sb.append(" USE TSM OPEN ").append(mediaSessions);
	    sb.append(" SESSIONS");
	    break;
	  case SQL_XBSA:
	    sb.append(" USE XBSA OPEN ").append(mediaSessions);
	    sb.append(" SESSIONS");
	    break;
	}
	sb.append(" WITH ").append(numBuffers).append(" BUFFERS");
	sb.append(" BUFFER ").append(bufferSize);
	sb.append(" PARALLELISM ").append(parallelism);
	if (!prompting)
	    sb.append(" WITHOUT PROMPTING");
	return sb.toString();
    }

    private native void callBackup(String database, String user, String password, int numBuffers, int bufferSize, int parallelism, boolean online, int type, List tablespaces, byte mediaType, int mediaSessions, List mediaTargets, byte vendorOptions[], int callerAction)
    throws SQLException;
}
