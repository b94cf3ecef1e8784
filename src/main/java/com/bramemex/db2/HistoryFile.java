/*
 * Reads the DB2 recovery history through a native loader and turns the records into Java objects.
 * Each query makes the given connection current, calls loadEntries with a list type, an operation,
 * an optional 14-digit start timestamp and an object prefix, and detaches in a finally block. The
 * native side fills the passed list through the processEntry, addBackupImage and addBackupLocation
 * callbacks. The lower time bound is only handed to the native loader as a string, while the upper
 * bound is applied in Java afterwards by dropping entries whose end timestamp is later.
 */
package com.bramemex.db2;

import com.bramemex.util.misc.DateUtil;

import java.sql.SQLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class HistoryFile
{

    /**
     * Overload with no time bounds.
     */
    public static List getEntries(CLIConnection conn, short listType, byte operation, String objectPrefix) throws SQLException
    {
        return getEntries(conn, listType, operation, objectPrefix, null, null);
    }

    public static List getEntries(CLIConnection conn, short listType, byte operation, String objectPrefix, Date fromTS, Date toTS) throws SQLException
    {
        List result = new ArrayList();

        String fromTimestamp = null;
        // Only the lower bound travels to native code, formatted as 14 digits; toTS is applied
        // after loading.
        if (fromTS != null)
        {
            fromTimestamp = com.bramemex.util.misc.DateUtil.formatTimestamp(fromTS, com.bramemex.util.misc.DateUtil.FOURTEEN_DIGIT);
        }

        try
        {
            // loadEntries takes no connection, so conn must be made current before the load.
            conn.setCurrent();
            loadEntries(listType, operation, fromTimestamp, objectPrefix, result);
        }
        finally
        {
            // Runs even if setCurrent or the load throws; detachFromContext swallows its own
            // errors, so the original exception still propagates.
            conn.detachFromContext();
        }

        if (toTS != null)
        {
            for (Iterator it = result.iterator(); it.hasNext();)
            {
                HistoryFileEntry hfentry = (HistoryFileEntry)it.next();

                // Entries ending strictly after toTS are dropped and one ending exactly at toTS
                // stays; every element must be a HistoryFileEntry for the cast to work.
                if (hfentry.getEndTimestamp().compareTo(toTS) > 0)
                {
                    it.remove();
                }
            }
        }

        return result;
    }

    public static BackupImage getBackupImage(CLIConnection conn, Date timestamp) throws SQLException
    {
        // Delegates with a null object prefix.
        return getBackupImage(conn, null, timestamp);
    }

    public static BackupImage getBackupImage(CLIConnection conn, String objectPrefix, Date timestamp) throws SQLException
    {
        BackupImage result = null;

        // Loads images from timestamp onward with no upper bound.
        List backups = getBackupImages(conn, objectPrefix, timestamp, null);

        if (backups.size() != 0)
        {
            result = (BackupImage)backups.get(0);

            // Only the first image is examined: it must start exactly at the requested Date,
            // otherwise null is returned, and an empty list also gives null.
            if (!result.getStartTimestamp().equals(timestamp))
            {
                result = null;
            }
        }

        return result;
    }

    public static List getBackupImages(CLIConnection conn, String objectPrefix) throws SQLException
    {
        return getBackupImages(conn, objectPrefix, null, null);
    }

    /**
     * Same flow as getEntries, but with the list type and operation fixed to backups.
     */
    public static List getBackupImages(CLIConnection conn, String objectPrefix, Date fromTS, Date toTS) throws SQLException
    {
        List result = new ArrayList();
        String fromTimestamp = null;

        if (fromTS != null)
        {
            fromTimestamp = DateUtil.formatTimestamp(fromTS, DateUtil.FOURTEEN_DIGIT);
        }

        try
        {
            conn.setCurrent();
            loadEntries(DB2HISTORY_LIST_BACKUP, DB2HISTORY_OP_BACKUP, fromTimestamp, objectPrefix, result);
        }
        finally
        {
            conn.detachFromContext();
        }

        if (toTS != null)
        {
            for (Iterator it = result.iterator(); it.hasNext();)
            {
                BackupImage bkimg = (BackupImage)it.next();

                // Images ending strictly after toTS are removed; an equal end time is kept.
                if (bkimg.getEndTimestamp().compareTo(toTS) > 0)
                {
                    it.remove();
                }
            }
        }

        return result;
    }

    /**
     * Collects locations from every backup image with media type 68; the HashSet merges a location
     * shared by several images, and the set is empty when none qualify.
     */
    public static Set getBackupDiskLocations(CLIConnection conn) throws SQLException
    {
        Set locations = new HashSet();

        for (Iterator it = getBackupImages(conn, null, null, null).iterator(); it.hasNext();)
        {
            BackupImage backup = (BackupImage)it.next();

            if (backup.getMediaType() == 68)
            {
                locations.addAll(backup.getLocations());
            }
        }

        return locations;
    }

    /**
     * Fills result through the callbacks below; it declares no checked exception, unlike the
     * public methods that call it.
     */
    private static native void loadEntries(short listType, byte operation, String fromTimestamp, String objectPrefix, List result);

    // called from native code for each history entry
    private static void processEntry(List result,
                                                String startLSN,
                                                String endTS,
                                                String startTS,
                                                String firstLogPath,
                                                String lastLogPath,
                                                String objectPart,
                                                String tablespaceList,
                                                String comment,
                                                String eid,
                                                String caller,
                                                String deviceLocations,
                                                SQLException cause,
                                                List tableSpaces,
                                                byte id,
                                                byte opType,
                                                byte gran,
                                                byte granStatus,
                                                byte sqlCode) throws ParseException
    {

        // Without a start string the start timestamp stays null; a ParseException from either
        // parse propagates to the native caller.
        Date startTimestamp = null;
        if (startTS != null)
        {
            startTimestamp = DateUtil.parseTimestamp(startTS, DateUtil.FOURTEEN_DIGIT);
        }

        Date endTimestamp = null;
        String sequence = null;
        // Example: a 17-character end string yields its first 14 characters as the end time and
        // its last 3 as sequence, while a 14-character string leaves sequence null.
        if (endTS != null && endTS.length() >= 14)
        {
            endTimestamp = DateUtil.parseTimestamp(endTS.substring(0, 14), DateUtil.FOURTEEN_DIGIT);
            if (endTS.length() == 17)
            {
                sequence = endTS.substring(14);
            }
        }
        else
        {
            // A null or shorter end string falls back to the start time, which may itself be null.
            endTimestamp = startTimestamp;
        }

        HistoryFileEntry entry = new HistoryFileEntry(startLSN,
                                                      endTimestamp,
                                                      sequence,
                                                      startTimestamp,
                                                      firstLogPath,
                                                      lastLogPath,
                                                      objectPart,
                                                      tablespaceList,
                                                      comment,
                                                      eid,
                                                      caller,
                                                      deviceLocations,
                                                      cause,
                                                      tableSpaces,
                                                      id,
                                                      opType,
                                                      gran,
                                                      granStatus,
                                                      sqlCode);
        result.add(entry);
    }

    // called from native code for each backup image
    private static
    void addBackupImage(List result,
                                              String endLSN,
                                              String location,
                                              short mediaType,
                                              short deviceType,
                                              String start,
                                              String endTS,
                                              String firstLogPath,
                                              String lastLogPath,
                                              String startLSN,
                                              List locations,
                                              byte gran,
                                              byte gran2,
                                              byte gran3,
                                              byte gran4,
                                              String region) throws ParseException, SQLException
    {
        // start is cut to 14 characters, so a shorter string throws
        // StringIndexOutOfBoundsException, while endTS is handed to the parser whole.
        Date timestamp = DateUtil.parseTimestamp(start.substring(0, 14), DateUtil.FOURTEEN_DIGIT);
        Date endTimestamp = DateUtil.parseTimestamp(endTS, DateUtil.FOURTEEN_DIGIT);

        try
        {
            // The constructor receives gran4 before gran2 and gran3, so the order here differs
            // from this method's parameter order.
            BackupImage backup = new BackupImage(endLSN,
                                                 location,
                                                 mediaType,
                                                 deviceType,
                                                 gran,
                                                 timestamp,
                                                 endTimestamp,
                                                 gran4,
                                                 gran2,
                                                 gran3,
                                                 startLSN,
                                                 locations,
                                                 region,
                                                 firstLogPath,
                                                 lastLogPath);

            result.add(backup);
        }
        catch (IllegalArgumentException ex)
        {
            // A rejected image is logged and skipped, and the native load carries on with the next
            // record.
            Logger.getRootLogger().warn(ex.getMessage());
        }
    }

    // called from native code to add a location to an already loaded backup image
    private static
    void addBackupLocation(List result,
                                                 String timestamp,
                                                 String location) throws ParseException, IllegalStateException
    {
        // Matches by start time only, against images already added by addBackupImage during the
        // same load; the first match receives the location.
        Date tstamp = DateUtil.parseTimestamp(timestamp.substring(0, 14), DateUtil.FOURTEEN_DIGIT);
        boolean found = false;
        BackupImage backup;
        for (Iterator it = result.iterator(); it.hasNext();)
        {
            backup = (BackupImage)it.next();

            if (backup.getStartTimestamp().equals(tstamp))
            {
                backup.addLocation(location);
                found = true;
                break;
            }
        }

        if (!found)
        {
            // Thrown back to the native caller when no loaded image has that start time.
            throw new IllegalStateException("backup image not found");
        }
    }

    private static native boolean init();

    /**
     * Only static methods are used; no instances exist.
     */
    private HistoryFile() { }

    static
    {
        // Forces DB2Info's static initialization before the native init of this class.
        DB2Info.isInitialized();
        init();
    }

    /**
     * Values passed as listType to select which history list is loaded.
     */
    public static final short DB2HISTORY_LIST_HISTORY           = 0;
    public static final short DB2HISTORY_LIST_BACKUP            = 1;
    public static final short DB2HISTORY_LIST_ROLLFORWARD       = 2;
    public static final short DB2HISTORY_LIST_RUNSTATS          = 3;
    public static final short DB2HISTORY_LIST_REORG             = 4;
    public static final short DB2HISTORY_LIST_ALT_TABLESPACE    = 5;
    public static final short DB2HISTORY_LIST_DROPPED_TABLE     = 6;
    public static final short DB2HISTORY_LIST_LOAD              = 7;
    public static final short DB2HISTORY_LIST_REN_TABLESPACE    = 8;
    public static final short DB2HISTORY_LIST_CRT_TABLESPACE    = 9;

    /**
     * Values passed as the operation filter; getBackupImages always uses DB2HISTORY_OP_BACKUP.
     */
    public static final byte DB2HISTORY_OP_ALL = 0;
    public static final byte DB2HISTORY_OP_BACKUP = 66;    //SQLU_BACKUP_TYPE
    public static final byte DB2HISTORY_OP_RESTORE = 82;    //SQLU_RESTORE_TYPE

}
