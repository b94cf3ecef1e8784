/*
 * Holds one history entry describing a database operation, as a serializable value object. The
 * constructor takes every field at once and there are no setters; the tablespace list is the
 * caller's own list, handed out read-only. Operation, option type, status, object and device type
 * are single-letter byte codes, and the constants name these letters. Some option-type and status
 * letters repeat under different names, so a code has to be read against the entry's operation.
 * Ordering, equality and hash code use only the start timestamp, so it must be non-null before an
 * entry is sorted, compared or hashed.
 */
package com.bramemex.db2;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class HistoryFileEntry implements Serializable, Comparable
{
    public static final byte OPERATION_CRT_TABLESPACE = 'A';

    public static final byte OPERATION_BACKUP = 'B';

    public static final byte OPERATION_LOAD_COPY = 'C';

    public static final byte OPERATION_DROPPED_TABLE = 'D';

    public static final byte OPERATION_ROLLFWD = 'F';

    public static final byte OPERATION_REORG = 'G';

    public static final byte OPERATION_LOAD = 'L';

    public static final byte OPERATION_REN_TABLESPACE = 'N';

    public static final byte OPERATION_DROP_TABLESPACE = 'O';

    public static final byte OPERATION_QUIESCE = 'Q';

    public static final byte OPERATION_RESTORE = 'R';

    public static final byte OPERATION_RUNSTATS = 'S';

    public static final byte OPERATION_ALT_TABLESPACE = 'T';

    public static final byte OPERATION_UNLOAD = 'U';

    public static final byte OPTYPE_OFFLINE = 'F';

    public static final byte OPTYPE_ONLINE = 'N';

    public static final byte OPTYPE_INCREMENTAL_OFFLINE = 'I';

    public static final byte OPTYPE_INCREMENTAL_ONLINE = 'O';

    public static final byte OPTYPE_DELTA_OFFLINE = 'D';

    public static final byte OPTYPE_DELTA_ONLINE = 'E';

    public static final byte OPTYPE_SHARE = 'S';

    public static final byte OPTYPE_UPDATE = 'U';

    public static final byte OPTYPE_EXCLUSIVE = 'X';

    public static final byte OPTYPE_RESET = 'Z';

    /**
     * Same letter as OPTYPE_DELTA_ONLINE; the optype byte alone cannot tell the two apart.
     */
    public static final byte OPTYPE_EOL = 'E';

    public static final byte OPTYPE_PIT = 'P';

    /**
     * Same letter as OPTYPE_INCREMENTAL_OFFLINE, so the entry's operation decides which meaning
     * applies.
     */
    public static final byte OPTYPE_INSERT = 'I';

    public static final byte OPTYPE_REPLACE = 'R';

    public static final byte OPTYPE_ADD_CONTAINER = 'C';

    /**
     * Same letter as OPTYPE_REPLACE; a test against either constant matches both.
     */
    public static final byte OPTYPE_REBALANCE = 'R';

    public static final byte STATUS_ACTIVE = 'A';

    public static final byte STATUS_INACTIVE = 'I';

    public static final byte STATUS_EXPIRED = 'E';

    public static final byte STATUS_DELETED = 'D';

    public static final byte STATUS_NOT_COMMITED = 'N';

    /**
     * Same letter as STATUS_ACTIVE, so a status compared with either constant matches both.
     */
    public static final byte STATUS_INCOMPLETE_ACTIVE = 'A';

    /**
     * Same letter as STATUS_INACTIVE; the status byte alone does not show whether the entry is
     * incomplete.
     */
    public static final byte STATUS_INCOMPLETE_INACTIVE = 'I';

    public static final byte GRANULARITY_DB = 'D';

    public static final byte GRANULARITY_TBS = 'P';

    public static final byte GRANULARITY_TABLE = 'T';

    private String database;

    private Date startTimestamp;

    /**
     * Sequence number, kept as a String.
     */
    private String seqNum;

    private Date endTimestamp;

    private String id;

    private String tableQualifier;

    private String tableName;

    private SQLException sqlException;

    /**
     * Holds whatever byte the constructor received; it is not checked against the OPERATION_
     * constants.
     */
    private byte operation;

    private byte object;

    private byte optype;

    private byte status;

    private byte deviceType;

    private String location;

    private String firstLogFileId;

    private String lastLogFileId;

    private String comment;

    private List tablespaces;
    
    private String lastLSN;

    /**
     * Stores every argument as given, with no checks or copies. The tablespaces list is kept by
     * reference, so later changes the caller makes to it show up in getTablespaces and toString.
     */
    public HistoryFileEntry(String database, Date startTimestamp,
            String seqNum, Date endTimestamp, String firstLogFileId,
            String lastLogFileId, String id, String tableQualifier,
            String tableName, String location, String comment, String lastLSN, 
            SQLException sqlException,
            List tablespaces, byte operation, byte object, byte optype,
            byte status, byte deviceType)
    {
        this.database = database;
        this.startTimestamp = startTimestamp;
        this.seqNum = seqNum;
        this.endTimestamp = endTimestamp;
        this.firstLogFileId = firstLogFileId;
        this.lastLogFileId = lastLogFileId;
        this.id = id;
        this.tableQualifier = tableQualifier;
        this.tableName = tableName;
        this.location = location;
        this.comment = comment;
        this.lastLSN = lastLSN;
        this.sqlException = sqlException;
        this.tablespaces = tablespaces;
        this.operation = operation;
        this.object = object;
        this.optype = optype;
        this.status = status;
        this.deviceType = deviceType;
    }

    /**
     * Provides access to the database alias of the entry.
     *
     * @return The database alias, or null.
     */
    public String getDatabase()
    {
        return database;
    }

    /**
     * Provides access to the start timestamp of the operation.
     *
     * @return start timestamp, or null.
     */
    public Date getStartTimestamp()
    {
        return startTimestamp;
    }

    /**
     * Provides access to the sequence number of the entry.
     *
     * @return the sequence number, or null.
     */
    public String getSequenceNumber()
    {
        return seqNum;
    }

    /**
     * Provides access to the ending timestamp of the operation.
     *
     * @return end timestamp, or null.
     */
    public Date getEndTimestamp()
    {
        return endTimestamp;
    }

    /**
     * Provides access to the id of the entry.
     *
     * @return the id.
     */
    public String getId()
    {
        return id;
    }

    /**
     *
     * @return the table qualifier.
     */
    public String getTableQualifier()
    {
        return tableQualifier;
    }

    /**
     *
     * @return the table name.
     */
    public String getTableName()
    {
        return tableName;
    }

    /**
     * Location storage from where the data is obtained.
     *
     * @return the location.
     */
    public String getLocation()
    {
        return location;
    }

    /**
     * User-supplied comment.
     *
     * @return the user-supplied comment.
     */
    public String getComment()
    {
        return comment;
    }

    /**
     *
     * @return the last LSN.
     */
    public String getLastLSN()
    {
        return lastLSN;
    }

    
    /**
     *
     * @return the SQLException object.
     */
    public SQLException getSQLException()
    {
        return sqlException;
    }

    /**
     *
     * @return an unmodifiable view of the tablespaces.
     */
    public List getTablespaces()
    {
        // Wraps the stored list anew on each call. A null list, which the constructor accepts,
        // makes Collections.unmodifiableList throw NullPointerException.
        return Collections.unmodifiableList(tablespaces);
    }

    /**
     *
     * @return primary operation.
     */
    public byte getOperation()
    {
        return operation;
    }

    /**
     *
     * @return object
     */
    public byte getObject()
    {
        return object;
    }

    /**
     *
     * @return optype qualifier for the operation.
     */
    public byte getOpType()
    {
        return optype;
    }

    /**
     *
     * @return status of the entry.
     */
    public byte getStatus()
    {
        return status;
    }

    /**
     *
     * @return device type.
     */
    public byte getDeviceType()
    {
        return deviceType;
    }

    /**
     *
     * @see java.lang.Comparable#compareTo(java.lang.Object)
     */
    public int compareTo(Object o)
    {
        // Orders entries by start timestamp alone, earliest first. A null timestamp on either side
        // throws NullPointerException, and an argument that is not a HistoryFileEntry throws
        // ClassCastException.
        return startTimestamp.compareTo(((HistoryFileEntry) o).startTimestamp);
    }

    public boolean equals(Object o)
    {
        // Two entries with the same start timestamp are equal even if every other field differs.
        // This keeps equals consistent with compareTo and hashCode, so a HashSet or TreeSet keeps
        // only one of them; a null argument fails instanceof and gives false.
        if (o instanceof HistoryFileEntry)
        {
            return startTimestamp
                    .equals(((HistoryFileEntry) o).startTimestamp);
        } else
        {
            return false;
        }
    }

    /**
     *
     * @see java.lang.Object#hashCode()
     */
    public int hashCode()
    {
        // Matches equals by hashing only the start timestamp, and throws NullPointerException when
        // it is null.
        return startTimestamp.hashCode();
    }

    public String toString()
    {
        StringBuffer sb = new StringBuffer();

        sb.append("Start Timestamp = ");
        sb.append(startTimestamp);

        // The sequence number is the only field left out when null; every other null field prints
        // as "null".
        if (seqNum != null)
        {
            sb.append(", Sequence Number = ");
            sb.append(seqNum);
        }

        sb.append(", End Timestamp = ");
        sb.append(endTimestamp);

        sb.append(", Id = ");
        sb.append(id);

        sb.append(", Table Qualifier = ");
        sb.append(tableQualifier);

        sb.append(", Table Name = ");
        sb.append(tableName);

        sb.append(", SQLException = ");
        sb.append(sqlException);

        sb.append(", Operation = ");
        // StringBuffer has no byte overload, so each code is widened to int and printed as a
        // number: OPERATION_BACKUP ('B') appears as 66, not B. The same holds for object, optype,
        // status and device type.
        sb.append(operation);

        sb.append(", Object = ");
        sb.append(object);

        sb.append(", Optype = ");
        sb.append(optype);

        sb.append(", Status = ");
        sb.append(status);

        sb.append(", Location = ");
        sb.append(location);

        sb.append(", DeviceType = ");
        sb.append(deviceType);

        sb.append(", First Log = ");
        sb.append(firstLogFileId);

        sb.append(", Last Log = ");
        sb.append(lastLogFileId);

        sb.append(", Comment = ");
        sb.append(comment);

        sb.append(", Tablespaces = ");

        sb.append("( ");
        
        // Joins the tablespaces with ", " between "( " and ")", so two items a and b give "( a,
        // b)" and an empty list gives "( )". A null list throws NullPointerException here.
        for (Iterator i = tablespaces.iterator(); i.hasNext();)
        {
            sb.append(i.next());
            
            if (i.hasNext())
            {
                sb.append(", ");
            }
        }
        
        sb.append(")");

        return sb.toString();
    }
}
