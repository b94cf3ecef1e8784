package com.bramemex.util.misc;

import com.bramemex.util.Messages;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Date manipulation utility
 * 
 */
public class DateUtil
{
    /** Default Date */
    public static final int DEFAULT = 0;

    /** ISO Date Format */
    public static final int ISO = 1;

    /** Mini-Log Date/Time Format */
    public static final int MINI_LOG = 2;

    /** DB2 Database Log Format Date/Time Format */
    public static final int DB2_LOG = 3;

    /** Fourteen-Digit Date/Time Format */
    public static final int FOURTEEN_DIGIT = 4;

    /** RollForward Date/Time Format */
    public static final int ROLLFORWARD = 5;

    /** JDBC Escape Date/Time Format */
    public static final int JDBC = 6;

    /** Full Timestamp Format */
    public static final int FULL = 7;

    // DateFormat objects for parsing/formatting dates and times.
    private static final DateFormat defaultDate = DateFormat.getDateInstance();

    /**
     * Each pattern has one shared formatter. Date, time and timestamp formatters are separate
     * objects, so a zone set on a timestamp formatter never reaches the date or time parsers.
     */
    private static final SimpleDateFormat isoDate = new SimpleDateFormat(
    "yyyy-MM-dd");

    private static final DateFormat defaultTime = DateFormat.getTimeInstance();

    private static final SimpleDateFormat isoTime = new SimpleDateFormat(
    "HH.mm.ss");

    private static final SimpleDateFormat miniLogDate = new SimpleDateFormat(
    "yyyy/MM/dd");

    private static final SimpleDateFormat miniLogTime = new SimpleDateFormat(
    "HH:mm:ss");

    // DateFormat objects for parsing specialized timestamps.
    private static final DateFormat defaultTimestamp =
    DateFormat.getDateTimeInstance();

    /**
     * Used only by formatTimestamp. parseTimestamp has no FULL case and rejects it.
     */
    private static final SimpleDateFormat fullTimestamp =
    new SimpleDateFormat("EEE MMM d HH:mm:ss yyyy");

    private static final SimpleDateFormat isoTimestamp =
    new SimpleDateFormat("yyyy-MM-dd HH.mm.ss");

    private static final SimpleDateFormat db2LogTimestamp =
    new SimpleDateFormat("yyyy-MM-dd-HH.mm.ss");

    private static final SimpleDateFormat miniLogTimestamp =
    new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

    /**
     * The pattern has no separators, so it yields exactly fourteen digits: four for the year and
     * two for each other field.
     */
    private static final SimpleDateFormat fourteenDigitTimestamp =
    new SimpleDateFormat("yyyyMMddHHmmss");

    /**
     * DB2 writes the fraction as six digits, microseconds, and a Date holds milliseconds: 250 ms
     * formats as 250000. parseTimestamp drops the last three digits and reads the rest with
     * rollfwdParseTimestamp.
     */
    private static final SimpleDateFormat rollfwdTimestamp =
    new SimpleDateFormat("yyyy-MM-dd-HH.mm.ss.SSS'000'");

    private static final SimpleDateFormat rollfwdParseTimestamp =
    new SimpleDateFormat("yyyy-MM-dd-HH.mm.ss.SSS");

    private static final SimpleDateFormat jdbcEscape =
    new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Not instantiable.
     */
    private DateUtil()
    {
    }

    /**
     * Parses the specified String object according to the algorithms of the
     * default date format and returns the corresponding 'java.util.Date'
     * object. Returns null if the String is not parsed successfully.
     * 
     * @param date
     *            The date to parse.
     * @return the Date object.
     */
    public static Date parseDate(String date)
    {
        return parseDate(date, DEFAULT);
    }

    /**
     * Parses the specified String object according to the supplied format and
     * returns the corresponding 'java.util.Date' object. Only DEFAULT, ISO and
     * MINI_LOG formats are accepted. Returns null if the String is not parsed
     * successfully.
     * 
     * @param date
     *            The date to parse.
     * @param format
     *            The date format.
     * @return the Date object.
     */
    public static Date parseDate(String date, int format)
    {
        // Only a ParseException becomes null. An unsupported format is not caught here and escapes
        // as IllegalArgumentException.
        try
        {
            switch( format )
            {
                case DEFAULT:
                        synchronized( defaultDate ) { return defaultDate.parse(date); }
                case ISO:
                        synchronized( isoDate ) { return isoDate.parse(date); }
                case MINI_LOG:
                        synchronized( miniLogDate ) { return miniLogDate.parse(date); }
                default:
                        throw new IllegalArgumentException(Messages.getMessage(
                        "ARY1216E",
                        new Integer(format)));
            }
        }
        catch( ParseException e )
        {
            return null;
        }
    }

    /**
     * Formats the specified Date object according to the algorithms of the
     * default date format.
     * 
     * @param date
     *            The Date to format.
     * @return the formatted date.
     */
    public static String formatDate(Date date)
    {
        return formatDate(date, DEFAULT);
    }

    /**
     * Formats the specified Date object according to the supplied date format.
     * Only DEFAULT, ISO and MINI_LOG formats are accepted.
     * 
     * @param date
     *            The Date to format.
     * @param format
     *            The date format.
     * @return the formatted date.
     */
    public static String formatDate(Date date, int format)
    {
        switch( format )
        {
            case DEFAULT:
                synchronized( defaultDate ) { return defaultDate.format(date); }
            case ISO:
                synchronized( isoDate ) { return isoDate.format(date); }
            case MINI_LOG:
                synchronized( miniLogDate ) { return miniLogDate.format(date); }
            default:
                throw new IllegalArgumentException(Messages.getMessage("ARY1216E",
                new Integer(format)));
        }
    }

    /**
     * Parses the specified date string according to the algorithms of the
     * default time format and returns the corresponding 'java.util.Date'
     * object. Returns null if the string is not parsed successfully.
     * 
     * @param time
     *            The time string to parse.
     * @return the Date object.
     */
    public static Date parseTime(String time)
    {
        return parseTime(time, DEFAULT);
    }

    /**
     * Parses the specified date string according to the supplied format and
     * returns the corresponding 'java.util.Date' object. Only DEFAULT, ISO and
     * MINI_LOG formats are accepted. Returns null if the string is not parsed
     * successfully.
     * 
     * @param time
     *            The time string to parse.
     * @param format
     *            The time format.
     * @return the Date object.
     */
    public static Date parseTime(String time, int format)
    {
        // As in parseDate, a bad string gives null and an unsupported format throws.
        try
        {
            switch( format )
            {
                case DEFAULT:
                        synchronized( defaultTime ) { return defaultTime.parse(time); }
                case ISO:
                        synchronized( isoTime ) { return isoTime.parse(time); }
                case MINI_LOG:
                        synchronized( miniLogTime ) { return miniLogTime.parse(time); }
                default:
                        throw new IllegalArgumentException(Messages.getMessage(
                        "ARY1216E",
                        new Integer(format)));
            }
        }
        catch( ParseException e )
        {
            return null;
        }
    }

    /**
     * Formats the specified Date object according to the algorithms of the
     * default time format.
     * 
     * @param time
     *            The Date object to format.
     * @return the formatted time.
     */
    public static String formatTime(Date time)
    {
        return formatTime(time, DEFAULT);
    }

    /**
     * Formats the specified Date object according to the supplied time format.
     * Only DEFAULT and ISO formats are accepted.
     * 
     * @param time
     *            The Date object to format.
     * @param format
     *            The time format.
     * @return the formatted time.
     */
    public static String formatTime(Date time, int format)
    {
        // MINI_LOG is rejected here even though parseTime accepts it. getTimeFormat(MINI_LOG)
        // hands out that formatter instead.
        switch( format )
        {
            case DEFAULT:
                synchronized( defaultTime ) { return defaultTime.format(time); }
            case ISO:
                synchronized( isoTime ) { return isoTime.format(time); }
            default:
                throw new IllegalArgumentException(Messages.getMessage("ARY1216E",
                new Integer(format)));
        }
    }

    /**
     * Parses the supplied timestamp String with the default format.
     * 
     * @param timestamp
     *            The timestamp string.
     * @return the timestamp in Date format.
     */
    public static Date parseTimestamp(String timestamp)
    {
        return parseTimestamp(timestamp, DEFAULT);
    }

    /*
     * Parses a timestamp according to the supplied format.
     * 
     * @param timestamp The timestamp string.
     * 
     * @param format The timestamp format.
     * 
     * @return the Date object.
     */
    public static Date parseTimestamp(String timestamp, int format)
    {
        // The string is read in the JVM default zone as it stands at the time of the call.
        return parseTimestamp(timestamp, format, TimeZone.getDefault());
    }

    /*
     * Parses a timestamp according to the supplied format. Only MINI_LOG is
     * accepted.
     * 
     * @param timestamp
     *            The timestamp string.
     * 
     * @param format
     *            The timestamp format.
     * 
     * @param isGMT
     *            Unused; the default time zone is always applied.
     * 
     * @return the Date object.
     */
    public static Date parseTimestamp(
    String timestamp,
    int format,
    boolean isGMT)
    {
        // isGMT plays no part. The only accepted format is MINI_LOG, and the result equals
        // parseTimestamp(timestamp, MINI_LOG).
        switch( format )
        {
            case MINI_LOG:
                return parseTimestamp(timestamp, format, TimeZone.getDefault());
            default:
                throw new IllegalArgumentException(Messages.getMessage("ARY1216E",
                new Integer(format)));
        }
    }

    /**
     * Parses a timestamp according to the supplied format in the given time
     * zone. Returns null if the string is not parsed successfully.
     * 
     * @param timestamp
     *            The timestamp string.
     * @param format
     *            The timestamp format.
     * @param timezone
     *            The timezone in which the timestamp is interpreted.
     * @return the Date object.
     */
    public static Date parseTimestamp(
    String timestamp,
    int format,
    TimeZone timezone)
    {
        DateFormat dateFormat;

        // FULL has no case, so it throws here although formatTimestamp accepts it.
        switch( format )
        {
            case DEFAULT:
                dateFormat = defaultTimestamp;
                break;
            case ISO:
                dateFormat = isoTimestamp;
                break;
            case MINI_LOG:
                dateFormat = miniLogTimestamp;
                break;
            case DB2_LOG:
                dateFormat = db2LogTimestamp;
                break;
            case FOURTEEN_DIGIT:
                dateFormat = fourteenDigitTimestamp;
                break;
            case ROLLFORWARD:
                dateFormat = rollfwdParseTimestamp;
                timestamp = timestamp.substring(0, timestamp.length() - 3);
                break;
            case JDBC:
                dateFormat = jdbcEscape;
                break;
            default:
                throw new IllegalArgumentException(Messages.getMessage("ARY1216E",
                new Integer(format)));
        }

        // The lock keeps setting the zone and parsing together on the shared formatter. Without
        // it, another thread could switch the zone between the two calls.
        synchronized( dateFormat )
        {
            try
            {
                // The zone stays set on the shared instance after return. Every timestamp path
                // sets it again before use, so results do not depend on the previous caller's
                // zone.
                dateFormat.setTimeZone(timezone);
                return dateFormat.parse(timestamp);
            }
            catch( ParseException e )
            {
                return null;
            }
        }
    }

    /**
     * Formats the supplied Date value with the default timestamp format.
     * 
     * @param timestamp
     *            The timestamp as a Date object.
     * 
     * @return the formatted timestamp.
     */
    public static String formatTimestamp(Date timestamp)
    {
        return formatTimestamp(timestamp, DEFAULT);
    }

    /**
     * Formats the supplied Date value with the specified format in the
     * default time zone.
     * 
     * @param timestamp
     *            The timestamp as a Date object.
     * @param format
     *            The timestamp format.
     * @return the formatted timestamp.
     */
    public static String formatTimestamp(Date timestamp, int format)
    {
        // This formats in the JVM default zone as it stands at the time of the call.
        return formatTimestamp(timestamp, format, TimeZone.getDefault());
    }

    /**
     * Formats the supplied Date value with the specified format in the given
     * time zone.
     * 
     * @param timestamp
     *            The timestamp as a Date object.
     * @param format
     *            The timestamp format.
     * @param timezone
     *            The timezone which the date should be formatted in.
     * @return the formatted timestamp.
     */
    public static String formatTimestamp(
    Date timestamp,
    int format,
    TimeZone timezone)
    {
        DateFormat dateFormat;

        switch( format )
        {
            case DEFAULT:
                dateFormat = defaultTimestamp;
                break;
            case ISO:
                dateFormat = isoTimestamp;
                break;
            case MINI_LOG:
                dateFormat = miniLogTimestamp;
                break;
            case DB2_LOG:
                dateFormat = db2LogTimestamp;
                break;
            case FOURTEEN_DIGIT:
                dateFormat = fourteenDigitTimestamp;
                break;
            case ROLLFORWARD:
                dateFormat = rollfwdTimestamp;
                break;
            case JDBC:
                dateFormat = jdbcEscape;
                break;
            case FULL:
                dateFormat = fullTimestamp;
                break;
            default:
                throw new IllegalArgumentException(Messages.getMessage("ARY1216E",
                new Integer(format)));
        }

        // This is the same lock that parsing takes, so a concurrent parse cannot change the zone
        // before format runs.
        synchronized( dateFormat )
        {
            dateFormat.setTimeZone(timezone);
            return dateFormat.format(timestamp);
        }
    }

    /**
     * Converts a provided Date object into time_t.
     * 
     * @param javaTime
     *            The Date to convert.
     * @return the time_t in seconds, or 0 for null.
     */
    public static int convertToTime_t(Date javaTime)
    {
        if( javaTime == null )
        {
            // Null maps to 0, the same value the epoch itself gives, so a 0 result does not tell
            // the two apart.
            return 0;
        }
        // Milliseconds are truncated to whole seconds, so 1500000000999 ms gives 1500000000. The
        // int result holds at most 2147483647 seconds.
        return (int) (javaTime.getTime() / 1000);
    }

    /**
     * Converts a provided time_t into a Date object.
     * 
     * @param time_t
     *            The time_t in seconds.
     * @return the java.util.Date date.
     */
    public static Date convertToDate(int time_t)
    {
        // Widen before multiplying. 1500000000 * 1000 exceeds the int range, but as a long it
        // gives 1500000000000 ms.
        return new Date((long) time_t * 1000);
    }

    /**
     * Returns a Date DateFormat of the specified type.
     * 
     * @param format
     *            MINI_LOG, to retrieve a cached SimpleDateFormat in the
     *            format 'yyyy/MM/dd'; any other value yields null.
     * @return the re-usable SimpleDateFormat
     */
    public static DateFormat getDateFormat(int format)
    {
        // This returns the shared instance, the same object parseDate and formatDate use for
        // MINI_LOG. Every format other than MINI_LOG yields null.
        SimpleDateFormat dateFormat = null;

        switch( format )
        {
            case MINI_LOG:
                dateFormat = miniLogDate;
                break;
            default:
                break;
        }

        return dateFormat;
    }

    /**
     * Returns a Time DateFormat of the specified type.
     * 
     * @param format
     *            MINI_LOG, to retrieve a cached SimpleDateFormat in the
     *            format 'HH:mm:ss'; any other value yields null.
     * @return the re-usable SimpleDateFormat
     */
    public static DateFormat getTimeFormat(int format)
    {
        // This returns the shared instance that parseTime uses for MINI_LOG. Every format other
        // than MINI_LOG yields null.
        SimpleDateFormat timeFormat = null;

        switch( format )
        {
            case MINI_LOG:
                timeFormat = miniLogTime;
                break;
            default:
                break;
        }

        return timeFormat;
    }
}
