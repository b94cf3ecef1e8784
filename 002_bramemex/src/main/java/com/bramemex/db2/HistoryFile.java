/*
 * Wraps a native library to read DB2 history file records and backup images into Java lists. Each
 * public query builds an empty list, turns an optional start date into a fourteen-digit timestamp
 * string for the native loader, and passes the list to the loader. Afterwards it drops items whose
 * end timestamp is later than an optional end date, then returns the same list. The private
 * builders turn raw timestamp strings and codes into HistoryFileEntry or BackupImage objects and
 * append them to a caller-supplied list; addBackupLocation relies on the matching image having
 * already been appended. The library is loaded and initialised once, when the class is first
 * initialised.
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

/**
 * <strong>Internal - do not use.</strong> Reads entries and backup images
 * from the DB2 history file through native code.
 */
public class HistoryFile
{
    /**
     * Selectors for the kind of history record wanted; getEntries passes its historyFileType
     * argument through to loadEntries unchanged.
     */
    public static final short DB2HISTORY_LIST_HISTORY = 0;

    public static final short DB2HISTORY_LIST_BACKUP = 1;

    public static final short DB2HISTORY_LIST_ROLLFORWARD = 2;

    public static final short DB2HISTORY_LIST_RUNSTATS = 3;

    public static final short DB2HISTORY_LIST_REORG = 4;

    public static final short DB2HISTORY_LIST_ALT_TABLESPACE = 5;

    public static final short DB2HISTORY_LIST_DROPPED_TABLE = 6;

    public static final short DB2HISTORY_LIST_LOAD = 7;

    public static final short DB2HISTORY_LIST_REN_TABLESPACE = 8;

    public static final short DB2HISTORY_LIST_CRT_TABLESPACE = 9;

    /**
     * Char value zero, the only operation filter defined here; getEntries hands its operation
     * argument to loadEntries unchanged.
     */
    public static final char DB2HISTORY_OP_ALL = 0;

    /**
     * Runs once on class initialisation: db2jni must be loaded before init or any other native
     * method can be bound, so the order of these two calls matters; a missing library fails class
     * initialisation.
     */
    static
    {
        System.loadLibrary("db2jni");
        HistoryFile.init();
    }

    /**
     * Private so the class is reached only through its static methods.
     */
    private HistoryFile()
    {
    }

    private static native boolean init();

    /**
     * The caller's list is the one later filtered and returned, so results arrive through it
     * rather than through a return value; startTimestampString is null when no start date was
     * given.
     */
    private static native void loadEntries(short listType, char operation,
        String databaseAlias, String objectName, String startTimestampString,
        List entries);

    /**
     * Takes the start timestamp before the object name, the reverse of loadEntries, so callers
     * must keep this argument order.
     */
    private static native void loadBackupImages(String databaseAlias,
        String startTimestampString, String objectName, List backupImages);

    /**
     * Internal - do not use.
     */
    public static List getEntries(short historyFileType, char operation,
        String databaseAlias, String objectName) throws SQLException
    {
        // Null start and end dates mean no date narrowing at all.
        return HistoryFile.getEntries(historyFileType, operation, databaseAlias,
            objectName, null, null);
    }

    /**
     * Internal - do not use.
     */
    public static List getEntries(short historyFileType, char operation,
        String databaseAlias, String objectName, Date startDate, Date endDate)
        throws SQLException
    {
        List entries = new ArrayList();
        String startDateString = null;

        // Only the start bound is handed to native code, as a fourteen-digit string; the end bound
        // is applied in Java below.
        if (startDate != null)
        {
            startDateString = DateUtil.formatTimestamp(startDate, DateUtil.FOURTEEN_DIGIT);
        }

        HistoryFile.loadEntries(historyFileType, operation, databaseAlias,
            objectName, startDateString, entries);

        if (endDate != null)
        {
            for (Iterator iterator = entries.iterator(); iterator.hasNext();)
            {
                HistoryFileEntry entry = (HistoryFileEntry)iterator.next();
                Date entryEndDate = entry.getEndTimestamp();
                // Entries ending strictly after endDate are removed; one ending exactly at endDate
                // is kept because compareTo returns zero. Removing through the iterator keeps the
                // walk over the list valid.
                if (entryEndDate.compareTo(endDate) > 0)
                {
                    iterator.remove();
                }
            }
        }

        return entries;
    }

    /**
     * Internal - do not use.
     */
    public static BackupImage getBackupImage(String databaseAlias,
        Date backupTimeStamp) throws SQLException
    {
        // Delegates with a null object name.
        return HistoryFile.getBackupImage(databaseAlias, null,
            backupTimeStamp);
    }

    /**
     * Internal - do not use.
     */
    public static BackupImage getBackupImage(String databaseAlias,
        String objectName, Date backupTimeStamp) throws SQLException
    {
        BackupImage entry = null;
        // Uses backupTimeStamp as the start bound with no end bound, then inspects only the first
        // image returned.
        List entries = HistoryFile.getBackupImages(databaseAlias, objectName,
            backupTimeStamp, null);
        if (entries.size() != 0)
        {
            // TODO: optimise by doing lookup?
            entry = (BackupImage)entries.get(0);
            // The first image is accepted only if its start timestamp equals backupTimeStamp
            // exactly; an image that merely starts later yields null rather than a near match.
            if (!entry.getStartTimestamp().equals(backupTimeStamp))
            {
                entry = null;
            }
        }
        return entry;
    }

    /**
     * Internal - do not use.
     */
    public static List getBackupImages(String databaseAlias, String objectName)
        throws SQLException
    {
        return HistoryFile.getBackupImages(databaseAlias, objectName, null,
            null);
    }

    /**
     * Internal - do not use.
     */
    public static List getBackupImages(String databaseAlias, String objectName,
        Date startDate, Date endDate) throws SQLException
    {
        List backupImages = new ArrayList();
        String startDateString = null;

        if (startDate != null)
        {
            startDateString = DateUtil.formatTimestamp(startDate, DateUtil.FOURTEEN_DIGIT);
        }

        HistoryFile.loadBackupImages(databaseAlias, startDateString, objectName,
            backupImages);

        if (endDate != null)
        {
            for (Iterator iterator = backupImages.iterator(); iterator.hasNext();)
            {
                BackupImage entry = (BackupImage)iterator.next();
                Date entryEndDate = entry.getEndTimestamp();
                if (entryEndDate.compareTo(endDate) > 0)
                {
                    iterator.remove();
                }
            }
        }

        return backupImages;
    }

    /**
     * Gathers every location of every image whose media type is 'D' across all backup images for
     * the alias. The HashSet drops locations shared by several images, and an alias with no such
     * images gives an empty set.
     */
    public static Set getBackupDiskLocations(String databaseAlias) throws SQLException {
        Set locations = new HashSet();
        List backupImages = getBackupImages(databaseAlias, null, null, null);
        for (Iterator i = backupImages.iterator(); i.hasNext();) {
            BackupImage image = (BackupImage)i.next();
            if (image.getMediaType() == 'D') {
                locations.addAll(image.getLocations());
            }
        }
        return locations;
    }

    /**
     * Builds one HistoryFileEntry from raw strings and appends it to list, which arrives typed as
     * Object and is cast to List. The end timestamp is parsed whole; the start timestamp is parsed
     * from its first fourteen characters, so a shorter start string throws
     * StringIndexOutOfBoundsException.
     */
    private static void processEntry(Object list, String database,
        String startTimestamp, String endTimestamp, String firstLogFileId,
        String lastLogFileId, String id, String tableQualifier,
        String tableName, String location, String comment, String lastLSN,
        SQLException sqlException, List tablespaces, char operation, char object,
        char optype, char status, char deviceType) throws ParseException
    {
        // A record without a start timestamp falls back to the end timestamp, so both dates then
        // come out equal.
        if (startTimestamp == null)
        {
            startTimestamp = endTimestamp;
        }

        Date startDate = DateUtil.parseTimestamp(startTimestamp.substring(0, 14),
            DateUtil.FOURTEEN_DIGIT);
        Date endDate = DateUtil.parseTimestamp(endTimestamp, DateUtil.FOURTEEN_DIGIT);
        // A 17-character start timestamp carries a sequence number after the
        // 14-digit timestamp.
        String sequenceNumber = null;
        // The substring keeps the last three characters; any other length, including exactly 14,
        // leaves sequenceNumber null.
        if (startTimestamp.length() == 17)
        {
            sequenceNumber = startTimestamp.substring(14);
        }

        HistoryFileEntry entry = new HistoryFileEntry(database, startDate,
            sequenceNumber, endDate, firstLogFileId, lastLogFileId, id,
            tableQualifier, tableName, location, comment, lastLSN,
            sqlException, tablespaces, operation, object, optype, status,
            deviceType);
        ((List)list).add(entry);
    }

    /**
     * Parses only the first fourteen characters of the start timestamp, so trailing sequence
     * digits are discarded, and appends a BackupImage built with backupToFile.
     */
    private static void addBackupImage(List list, String database,
        String startTimestamp, String endTimestamp, String firstLogFile,
        String lastLogFile, String id, List tablespaces, char mediaType,
        char object, char optype, char deviceType, String backupToFile)
        throws ParseException
    {
        Date startDate = DateUtil.parseTimestamp(startTimestamp.substring(
            0, 14), DateUtil.FOURTEEN_DIGIT);
        Date endDate = DateUtil.parseTimestamp(endTimestamp, DateUtil.FOURTEEN_DIGIT);

        BackupImage entry = new BackupImage(database, mediaType, startDate, 
            endDate, deviceType, object, optype, id, tablespaces, backupToFile, 
            firstLogFile, lastLogFile);
        list.add(entry);
    }

    /**
     * Attaches another file to an image already in list: the timestamp is cut to fourteen
     * characters, and the first image whose start timestamp equals it receives backupToFile. The
     * image must have been appended by addBackupImage earlier, otherwise IllegalStateException is
     * thrown; if two images share a start second, only the first gets the location.
     */
    private static void addBackupLocation(List list, String timestamp,
        String backupToFile) throws ParseException, IllegalStateException
    {
        Date startDate = DateUtil.parseTimestamp(
                             timestamp.substring(0, 14),
                             DateUtil.FOURTEEN_DIGIT);
        for (Iterator iterator = list.iterator(); iterator.hasNext();)
        {
            BackupImage entry = (BackupImage)iterator.next();
            if (entry.getStartTimestamp().equals(startDate))
            {
                entry.addLocation(backupToFile);
                return;
            }
        }
        throw new IllegalStateException("backup image not found");
    }
}
