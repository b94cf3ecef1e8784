/*
 * Drives a native restore of a database or some of its tablespaces from a backup image, and
 * renders the same settings as a RESTORE DATABASE command text. Setters fill in the options.
 * addTablespace and setOnline recompute the restore type from the image and the tablespace list,
 * and the media setters keep one media kind together with its sources. restore() runs a small
 * state machine held in callerAction: a start call, then an optional continue call that first
 * sends the queued container redirects. Each SQLException is rethrown with the object ready for
 * another restore(), terminateDevice() or terminate().
 */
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
 * Holds one restore's settings and its progress. callerAction, redirectIndex and lastException
 * carry state from one call to the next, so an instance is driven through restore and terminate in
 * sequence.
 */
public class Restorer implements Serializable
{
    /**
     * Restore type codes. setType ORs the INCREMENTAL and AUTOMATIC flags onto the database or
     * tablespace codes.
     */
    public static final int RESTORE_TYPE_DATABASE = 0;
    public static final int RESTORE_TYPE_ONLINE_TABLESPACE = 3;
    public static final int RESTORE_TYPE_TABLESPACE = 4;
    public static final int RESTORE_TYPE_HISTORY = 5;
    public static final int RESTORE_TYPE_INCREMENTAL = 0x10;
    public static final int RESTORE_TYPE_AUTOMATIC = 0x100;

    /**
     * Caller actions passed to callRestore. restore() picks among START, NOINTERRUPT, the two
     * STORDEF values, CONTINUE and DEVICE_TERMINATE, and terminate() passes TERMINATE.
     */
    private static final int RESTORE_START = 0;
    private static final int RESTORE_CONTINUE = 1;
    private static final int RESTORE_TERMINATE = 2;
    private static final int RESTORE_NOINTERRUPT = 3;
    private static final int RESTORE_DEVICE_TERMINATE = 9;
    private static final int RESTORE_PARM_CHECK_INIT_AND_WAIT = 10;
    private static final int RESTORE_PARM_CHECK = 11;
    private static final int RESTORE_TERMINATE_INCREMENTAL = 13;
    private static final int RESTORE_STORDEF = 100;
    private static final int RESTORE_STORDEF_NOINTERRUPT = 101;

    /**
     * Option values sent with each container redirect. getOptions maps replay true to 0 and replay
     * false to 1.
     */
    private static final int SQLB_SET_CONT_INIT_STATE = 0;
    private static final int SQLB_SET_CONT_FINAL_STATE = 1;

    /**
     * TERMINATE doubles as the idle state. A new object, a finished restore and a stopped one all
     * hold it, and restore() starts a new operation only from it.
     */
    private int callerAction = RESTORE_TERMINATE;
    private String database;
    private String node;
    private String targetDatabase;
    private BackupImage image;
    private String strBackupTimestamp;
    /**
     * Defaults are buffer size 1024, two buffers, parallelism 1, and rollforward and prompting on.
     * getDescription prints these, so an untouched object yields WITH 2 BUFFERS BUFFER 1024
     * PARALLELISM 1.
     */
    private int bufferSize = 1024;
    private boolean rollforwardMode = true;
    private boolean datalinkMode = true;
    private int type = RESTORE_TYPE_DATABASE;
    private boolean online = false;
    private boolean replaceExisting = false;
    private boolean prompting = true;
    private String applicationId;
    private String targetPath;
    private int numBuffers = 2;
    private String reportFile;
    private List tablespaces = new ArrayList();
    /**
     * Starts at 76, the value setLocalMediaSource uses, so an object built from a name and a
     * timestamp describes local directories until a media setter is called.
     */
    private byte mediaType = 76;
    private int mediaSessions = 1;
    /**
     * Holds the local directories for type 76, or the single library entry for type 79. It is
     * emptied whenever setMediaType switches kind.
     */
    private List mediaSources = new ArrayList();
    private String user;
    private String password;
    private byte[] vendorOptions;
    private int parallelism = 1;
    private List tablespaceContainers = new ArrayList();
    /**
     * Index of the next entry in tablespaceContainers to pass to the native layer. It is reset
     * only when a new restore starts, so redirects already sent are not sent again when restore()
     * is called again after an exception.
     */
    private int redirectIndex = 0;
    /**
     * Last exception thrown by a native restore call. Error code 2540 here makes restore() and
     * terminate() stop without another native call. It is cleared only when a new restore starts.
     */
    private SQLException lastException;

    /**
     * Runs once at class load, so init() has run before any instance calls callRestore or
     * setTablespaceContainers.
     */
    static
    {
        DB2Info.isInitialized();
        init();      // initialize JNI interface
    }

    /**
     * Copies the database name, media and timestamp from the image. The switch keys on the image's
     * media type code, and any value other than 65, 79 or 88 falls to the default branch, which
     * uses the image locations as local directories. setType then derives the starting type from
     * the image.
     */
    public Restorer(BackupImage image)
    {
        if (image == null)
        {
            throw new IllegalArgumentException(Messages.getString("ARY1121E"));
        }
        this.image = image;
        this.database = image.getDatabase();
        switch(image.getMediaType())
        {
            case 65:
                setTSMMediaSource(image.getMediaSessions());
                break;

            case 79:
                // Only the session count comes from the image. The library and the vendor options
                // stay null here.
                setOtherMediaSource(null, image.getMediaSessions(), null);
                break;

            case 88:
                setXBSAMediaSource(image.getMediaSessions());
                break;

            default:
                setLocalMediaSources(image.getLocations());
                break;
        }
        setType();
        // getDescription prints this after TAKEN AT. Both constructors use DateUtil.FOURTEEN_DIGIT.
        strBackupTimestamp = DateUtil.formatTimestamp(image.getStartTimestamp(), DateUtil.FOURTEEN_DIGIT);
    }

    /**
     * Without an image, media stays local with no directories, and type stays
     * RESTORE_TYPE_DATABASE until a tablespace is added. addTablespace then accepts any non-empty
     * name, since there is no image list to check it against.
     */
    public Restorer(String database, Date backupStartTimestamp)
    {
        this.database = database;
        strBackupTimestamp = DateUtil.formatTimestamp(backupStartTimestamp, DateUtil.FOURTEEN_DIGIT);
    }

    public BackupImage getBackupImage()
    {
        return image;
    }

    public String getSourceDatabase()
    {
        return database;
    }

    public void setSourceDatabase(String database)
    {
        this.database = database;
    }

    public String getTargetDatabase()
    {
        return targetDatabase;
    }

    public void setTargetDatabase(String targetDatabase)
    {
        // A blank or all-space name becomes null, so getDescription leaves out the INTO clause.
        if (targetDatabase != null && targetDatabase.trim().length() == 0)
        {
            targetDatabase = null;
        }
        this.targetDatabase = targetDatabase;
    }

    public int getBufferSize()
    {
        return bufferSize;
    }

    public void setBufferSize(int bufferSize)
    {
        // Zero is accepted as its own case, and any other value must be 8 or more. For example, 4
        // throws, while 0 and 8 pass.
        if (bufferSize < 8 && bufferSize != 0)
        {
            throw new IllegalArgumentException(Messages.getString("ARY1122E"));
        }
        this.bufferSize = bufferSize;
    }

    public boolean isRollforwardMode()
    {
        return rollforwardMode;
    }

    public void setRollforwardMode(boolean rollforwardMode)
    {
        this.rollforwardMode = rollforwardMode;
    }

    public boolean isDatalinkMode()
    {
        return datalinkMode;
    }

    public void setDatalinkMode(boolean datalinkMode)
    {
        this.datalinkMode = datalinkMode;
    }

    public int getType()
    {
        return type;
    }

    /**
     * With an image, a database image with no tablespaces gives DATABASE, and every other case
     * gives the online or offline tablespace code. Incremental or delta images add both flags: an
     * incremental database image gives 0 | 0x10 | 0x100 = 0x110 (272), and an online tablespace
     * one gives 3 | 0x10 | 0x100 = 0x113 (275). Without an image, no flags are added.
     */
    private void setType()
    {
        if (image == null)
        {
            if (tablespaces.isEmpty())
            {
                type = RESTORE_TYPE_DATABASE;
            }
            else
            {
                type = (online ? RESTORE_TYPE_ONLINE_TABLESPACE
                                             : RESTORE_TYPE_TABLESPACE);
            }
        }
        else if (image.isDatabase() && tablespaces.isEmpty())
        {
            type = RESTORE_TYPE_DATABASE;

            if (image.isIncremental() || image.isDelta())
            {
                type |= RESTORE_TYPE_INCREMENTAL;
                type |= RESTORE_TYPE_AUTOMATIC;
            }
        }
        else
        {
            type = (online ? RESTORE_TYPE_ONLINE_TABLESPACE
                                         : RESTORE_TYPE_TABLESPACE);
            if (image.isIncremental() || image.isDelta())
            {
                type |= RESTORE_TYPE_INCREMENTAL;
                type |= RESTORE_TYPE_AUTOMATIC;
            }
        }
    }

    public boolean isOnline()
    {
        return online;
    }

    /**
     * Online is refused for a whole-database image with an empty tablespace list, so callers must
     * add tablespaces first. Turning online off is always accepted. setType then switches between
     * the online and offline tablespace codes.
     */
    public void setOnline(boolean online)
    {
        if (online && image != null && image.isDatabase() && tablespaces.isEmpty())
        {
            throw new IllegalStateException(Messages.getString("ARY1123E"));
        }
        this.online = online;
        setType();
    }

    public boolean isReplaceExisting()
    {
        return replaceExisting;
    }

    public void setReplaceExisting(boolean replaceExisting)
    {
        this.replaceExisting = replaceExisting;
    }

    public boolean isPrompting()
    {
        return prompting;
    }

    public void setPrompting(boolean prompting)
    {
        this.prompting = prompting;
    }

    public String getApplicationId()
    {
        return applicationId;
    }

    public String getTargetPath()
    {
        return targetPath;
    }

    public void setTargetPath(String targetPath)
    {
        this.targetPath = targetPath;
    }

    public int getNumBuffers()
    {
        return numBuffers;
    }

    public void setNumBuffers(int numBuffers)
    {
        this.numBuffers = numBuffers;
    }

    public String getReportFile()
    {
        return reportFile;
    }

    public void setReportFile(String reportFile)
    {
        this.reportFile = reportFile;
    }

    /**
     * Returns the internal list itself. Names added through it skip the checks in addTablespace
     * and do not update type.
     */
    public List getTablespaces()
    {
        return tablespaces;
    }

    /**
     * A name must be non-empty and, when an image exists, one of the image's tablespaces.
     * Duplicates are not rejected. Adding the first name for a database image switches type from
     * DATABASE to a tablespace code.
     */
    public void addTablespace(String name)
    {
        if (name == null || name.length() == 0)
        {
            throw new IllegalArgumentException(Messages.getString("ARY1124E"));
        }
        if (image != null && !image.getTablespaces().contains(name))
        {
            throw new IllegalArgumentException(Messages.getMessage("ARY1125E", name));
        }
        tablespaces.add(name);
        setType();
    }

    /**
     * Adds the names in list order and stops at the first rejected one. Names added before it stay
     * in the list.
     */
    public void addTablespaces(List names)
    {
        Iterator iter = names.iterator();
        while (iter.hasNext())
        {
            addTablespace((String)iter.next());
        }
    }

    public byte getMediaType()
    {
        return mediaType;
    }

    /**
     * Sources and vendor options are dropped only when the kind changes. Switching from local
     * directories to type 65 empties the directory list, while setting the same kind again keeps
     * it.
     */
    private void setMediaType(byte mediaType)
    {
        if (mediaType != this.mediaType)    // reset mediaSources and vendorOptions
        {
            mediaSources.clear();
            vendorOptions = null;
        }
        this.mediaType = mediaType;
    }

    public int getMediaSessions()
    {
        return mediaSessions;
    }

    public byte[] getVendorOptions()
    {
        return vendorOptions;
    }

    /**
     * Repeated calls with this type replace the library rather than append another one.
     */
    public void setOtherMediaSource(String mediaLibrary, int mediaSessions, byte[] options)
    {
        setMediaType((byte) 79);
        this.mediaSessions = mediaSessions;
        mediaSources.clear();
        mediaSources.add(mediaLibrary);
        vendorOptions = options;
    }

    /**
     * When the kind is already 65, the sources are kept as they are. From any other kind,
     * setMediaType empties them.
     */
    public void setTSMMediaSource(int mediaSessions)
    {
        setMediaType((byte) 65);
        this.mediaSessions = mediaSessions;
    }

    public void setXBSAMediaSource(int mediaSessions)
    {
        setMediaType((byte) 88);
        this.mediaSessions = mediaSessions;
    }

    // the following returns the list of backup directories
    public List getLocalMediaSources()
    {
        // When the media type is 79, the list instead holds the single library name set by
        // setOtherMediaSource.
        return mediaSources;
    }

    public void setLocalMediaSource(String mediaSource)
    {
        setMediaType((byte) 76);
        mediaSources.clear();
        mediaSources.add(mediaSource);
    }

    /**
     * Copies the given entries into the internal list, so later changes to the caller's list do
     * not affect this object.
     */
    public void setLocalMediaSources(List mediaSources)
    {
        setMediaType((byte) 76);
        this.mediaSources.clear();
        this.mediaSources.addAll(mediaSources);
    }

    public String getUser()
    {
        return user;
    }

    public void setUser(String user)
    {
        this.user = user;
    }

    public String getPassword()
    {
        return password;
    }

    public void setPassword(String password)
    {
        this.password = password;
    }

    /**
     * Gets the parallelism. A value of 1 means a serial restore.
     */
    public int getParallelism()
    {
        return parallelism;
    }

    /**
     * Sets the parallelism. Pass in 1 for serial restore, or a larger number.
     *
     * @param  parallelism The new parallelism value, at least 1
     */
    public void setParallelism(int parallelism)
    {
        // Zero and negative values throw. There is no upper bound here.
        if (parallelism < 1)
        {
            throw new IllegalArgumentException(Messages.getString("ARY1106E"));
        }
        this.parallelism = parallelism;
    }

    /**
     * Adds the tablespace containers to a list to be used for redirection.
     *
     * @param  tablespace the tablespace whose containers are redirected
     * @param  replay whether container operations are replayed during rollforward
     */
    public void redirectTablespaceContainers(Tablespace tablespace, boolean replay)
    {
        // Redirects queue in call order and are sent during the continue step of restore(). One
        // added while a restore is active is still sent, because redirectIndex only moves forward.
        // Once the list is non-empty, the next start uses a STORDEF action and getDescription
        // prints REDIRECT.
        tablespaceContainers.add(new TablespaceContainerRedirect(tablespace, replay));
    }

    // Custom class for storing tablespace container redirects
    class TablespaceContainerRedirect
    {
        private Tablespace tablespace;
        private boolean replay = true;

        TablespaceContainerRedirect(Tablespace tablespace, boolean replay)
        {
            this.tablespace = tablespace;
            this.replay = replay;
        }
        Tablespace getTablespace()
        {
            return tablespace;
        }
        boolean replayContainerOperations()
        {
            return replay;
        }
        int getOptions()
        {
            return (replay ? SQLB_SET_CONT_INIT_STATE : SQLB_SET_CONT_FINAL_STATE);
        }
    }

    /**
     * True between a start step that left work pending and the step that finishes it, that is,
     * while another restore(), terminateDevice() or terminate() is expected.
     */
    public boolean isActive()
    {
        return (callerAction == RESTORE_CONTINUE || callerAction == RESTORE_DEVICE_TERMINATE);
    }

    /**
     * Loops until callerAction is TERMINATE again. From idle with no redirects, START or
     * NOINTERRUPT (chosen by prompting) finishes in one call. With redirects, a STORDEF action
     * leads to CONTINUE, which sends the pending redirects and calls again. Each failure sets the
     * next action before it is rethrown, so a later restore() resumes from CONTINUE or
     * DEVICE_TERMINATE, or starts over from TERMINATE.
     */
    public void restore(CLIConnection conn)
        throws SQLException
    {
        do
        {
            switch(callerAction)
            {
                case RESTORE_CONTINUE:
                case RESTORE_DEVICE_TERMINATE:
                    // Code 2540 from the previous call ends the operation here, returning normally
                    // without a native call.
                    if (lastException != null && lastException.getErrorCode() == 2540)
                    {
                        // Don't try to continue
                        callerAction = RESTORE_TERMINATE;
                        return;
                    }
                    try
                    {
                        if (!tablespaceContainers.isEmpty() && redirectIndex < tablespaceContainers.size())
                        {
                            // Set the containers of every redirect not yet applied
                            while (redirectIndex < tablespaceContainers.size())
                            {
                                // The index is advanced before the native call, so a redirect
                                // whose call throws counts as sent, and a later resume starts with
                                // the next one.
                                TablespaceContainerRedirect tcr = (TablespaceContainerRedirect)tablespaceContainers.get(redirectIndex++);
                                conn.setCurrent();
                                setTablespaceContainers(tcr.getTablespace().getId(),
                                                        tcr.getOptions(),
                                                        tcr.getTablespace().getContainers());
                            }
                        }
                        conn.setCurrent();
                        callRestore(callerAction);
                        // A successful continue or device-terminate call always completes the
                        // operation.
                        callerAction = RESTORE_TERMINATE;
                    }
                    catch (SQLException s)
                    {
                        lastException = s;
                        // The listed codes end the operation, so the next restore() starts over.
                        // Any other code leaves CONTINUE so that a retry resumes, and this
                        // includes warnings, since SQLWarning is an SQLException.
                        switch (s.getErrorCode())
                        {
                            case 2506:
                            case 2517:
                            case 2519:
                            case 2520:
                            case 2521:
                            case 2540:
                            case 2541:
                            case 2563:
                            case 2566:
                                callerAction = RESTORE_TERMINATE;
                                break;

                            default:
                                callerAction = RESTORE_CONTINUE;
                                break;
                        }
                        throw s;
                    }
                    finally
                    {
                        // Runs whether the native calls succeed or throw, pairing with the
                        // setCurrent calls above.
                        conn.detachFromContext();
                    }
                    break;

                case RESTORE_TERMINATE:
                    // Starting fresh: forget the previous error and resend every queued redirect
                    // from the first one.
                    lastException = null;
                    redirectIndex = 0;
                    if (!tablespaceContainers.isEmpty())
                    {
                        callerAction = prompting ? RESTORE_STORDEF : RESTORE_STORDEF_NOINTERRUPT;
                    }
                    else
                    {
                        callerAction = prompting ? RESTORE_START : RESTORE_NOINTERRUPT;
                    }
                    try
                    {
                        conn.setCurrent();
                        callRestore(callerAction);
                        // START and NOINTERRUPT finish in one call. The STORDEF actions only begin
                        // the restore, so the loop goes on to CONTINUE to send the redirects.
                        if (callerAction == RESTORE_START || callerAction == RESTORE_NOINTERRUPT)
                        {
                            callerAction = RESTORE_TERMINATE;
                        }
                        else
                        {
                            callerAction = RESTORE_CONTINUE;
                        }
                    }
                    catch (SQLWarning w)
                    {
                        lastException = w;
                        switch (w.getErrorCode())
                        {
                            case 2506:
                            case 2517:
                            case 2519:
                            case 2520:
                            case 2521:
                            case 2540:
                            case 2541:
                            case 2563:
                            case 2566:
                                callerAction = RESTORE_TERMINATE;
                                break;

                            default:
                                callerAction = RESTORE_CONTINUE;
                                break;
                        }
                        throw w;
                    }
                    catch (SQLException s)
                    {
                        callerAction = RESTORE_TERMINATE;
                        lastException = s;
                        throw s;
                    }
                    finally
                    {
                        conn.detachFromContext();
                    }
                    break;
            }
        } while (callerAction != RESTORE_TERMINATE);
    }

    /**
     * Allowed only while CONTINUE is pending, for example after a restore() that threw a code
     * outside the ending list. It makes no native call; the next restore() passes DEVICE_TERMINATE
     * in its place.
     */
    public void terminateDevice()
        throws SQLException
    {
        if (callerAction != RESTORE_CONTINUE)
        {
            throw new IllegalStateException(Messages.getString("ARY1126E"));
        }
        callerAction = RESTORE_DEVICE_TERMINATE;
    }

    /**
     * Does nothing when idle. Otherwise the state is set to TERMINATE before the native call, so
     * the object is idle again even if that call throws. After error 2540, no native call is made
     * at all.
     */
    public void terminate(CLIConnection conn)
        throws SQLException
    {
        if (callerAction == RESTORE_TERMINATE)
        {
            return;
        }
        callerAction = RESTORE_TERMINATE;
        if (lastException != null && lastException.getErrorCode() == 2540)
        {
            // Return without calling the native restore
            return;
        }
        try
        {
            conn.setCurrent();
            callRestore(callerAction);
        }
        finally
        {
            conn.detachFromContext();
        }
    }

    /**
     * Builds the command text from the current fields. For example, database MYDB after
     * setLocalMediaSource("/bk"), with all defaults, gives RESTORE DATABASE MYDB FROM /bk TAKEN AT
     * <timestamp> WITH 2 BUFFERS BUFFER 1024 PARALLELISM 1.
     */
    public String getDescription()
    {
        StringBuffer buf = new StringBuffer("RESTORE DATABASE ");
        buf.append(database);
        if (user != null)
        {
            buf.append(" USER ");
            buf.append(user);
        }
        // TABLESPACE appears for a tablespace image even when the name list is empty. Names are
        // joined by commas without spaces, as in (TS1,TS2).
        if ( (image != null && image.isTablespace()) || !tablespaces.isEmpty())
        {
            buf.append(" TABLESPACE");
        }
        if (!tablespaces.isEmpty())
        {
            Iterator iter = tablespaces.iterator();
            buf.append(" (");
            buf.append(iter.next());
            while (iter.hasNext())
            {
                buf.append(",");
                buf.append(iter.next());
            }
            buf.append(")");
        }
        if (online)
        {
            buf.append(" ONLINE");
        }
        if (image != null && (image.isIncremental() || image.isDelta()))
        {
            buf.append(" INCREMENTAL AUTOMATIC");
        }
        // No media clause is written for a type outside these four codes.
        switch (mediaType)
        {
            case 76:
                Iterator iter = mediaSources.iterator();
                if (iter.hasNext())
                {
                    buf.append(" FROM ");
                    buf.append(iter.next());
                }
                while (iter.hasNext())
                {
                    buf.append(", ");
                    buf.append(iter.next());
                }
                break;
            case 79:
                buf.append(" LOAD ");
                buf.append(mediaSources.get(0));
                buf.append(" OPEN ");
                buf.append(mediaSessions);
                buf.append(" SESSIONS");
                break;
            case 65:
                buf.append(" USE TSM OPEN ");
                buf.append(mediaSessions);
                buf.append(" SESSIONS");
                break;
            case 88:
                buf.append(" USE XBSA OPEN ");
                buf.append(mediaSessions);
                buf.append(" SESSIONS");
                break;
        }
        buf.append(" TAKEN AT ");
        buf.append(strBackupTimestamp);
        if (targetPath != null)
        {
            buf.append(" TO ");
            buf.append(targetPath);
        }
        // INTO is skipped when the target equals the source name. database must be non-null
        // whenever a target is set, since equals is called on it.
        if (targetDatabase != null && !database.equals(targetDatabase))
        {
            buf.append(" INTO ");
            buf.append(targetDatabase);
        }
        buf.append(" WITH ");
        buf.append(numBuffers);
        buf.append(" BUFFERS");
        buf.append(" BUFFER ");
        buf.append(bufferSize);
        // REPLACE EXISTING is printed only for whole-database restores, even when the flag is set
        // for a tablespace restore.
        if (replaceExisting &&
            (image == null || image.isDatabase()) &&
             tablespaces.isEmpty())
        {
            buf.append(" REPLACE EXISTING");
        }
        if (!tablespaceContainers.isEmpty())
        {
            buf.append(" REDIRECT");
        }
        buf.append(" PARALLELISM ");
        buf.append(parallelism);
        if (!rollforwardMode)
        {
            buf.append(" WITHOUT ROLLING FORWARD");
        }
        if (!prompting)
        {
            buf.append(" WITHOUT PROMPTING");
        }

        // Each redirect becomes its own line after a newline. The line names the tablespace id,
        // REPLAY or IGNORE from the replay flag, and the containers joined by commas.
        if (!tablespaceContainers.isEmpty())
        {
            Iterator redirects = tablespaceContainers.iterator();
            while (redirects.hasNext())
            {
                TablespaceContainerRedirect tcr = (TablespaceContainerRedirect)redirects.next();
                buf.append("\nSET TABLESPACE CONTAINERS FOR ");
                buf.append(tcr.getTablespace().getId());
                buf.append(tcr.replayContainerOperations() ? " REPLAY" : " IGNORE");
                buf.append(" ROLLFORWARD CONTAINER OPERATIONS USING (");
                Iterator iter;
                try
                {
                    iter = tcr.getTablespace().getContainers().iterator();
                }
                catch (SQLException s)
                {
                    Logger.getRootLogger().error(Messages.getString("Restorer.unexpectedException"), s);
                    buf.append(")");
                    continue;
                }
                buf.append(iter.next());
                while (iter.hasNext())
                {
                    buf.append(", ");
                    buf.append(iter.next());
                }
                buf.append(")");
            }
        }
        return buf.toString();
    }

    /**
     * callRestore is called once per step with the action chosen by restore() or terminate().
     * setTablespaceContainers sends one tablespace's containers together with the 0 or 1 option
     * from getOptions.
     */
    private static native boolean init();
    private native void callRestore(int callerAction)
        throws SQLException;
    private native void setTablespaceContainers(int tablespaceId, int options, List containers)
        throws SQLException;
}
