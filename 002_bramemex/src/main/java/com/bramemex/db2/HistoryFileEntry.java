/*
 * Holds one DB2 history file record in fields set once by the constructor, with no setters, plus
 * char code constants for operation, operation type, status and granularity. Identity, ordering
 * and hashing depend only on the start timestamp. Two records starting in the same second
 * therefore compare equal even when their sequence numbers differ, and a HashSet keeps only one of
 * them. Sorting a list of entries orders them by start time, and toString renders most fields on
 * one line.
 */
package com.bramemex.db2;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Represents an entry in the DB2 history file.
 * 
 * Internal - do not use.
 */
public class HistoryFileEntry implements Serializable, Comparable
{
    /**
     * Operation codes as returned by getOperation.
     */
    public static final char OPERATION_CRT_TABLESPACE = 'A';

    public static final char OPERATION_BACKUP = 'B';

    public static final char OPERATION_LOAD_COPY = 'C';

    public static final char OPERATION_DROPPED_TABLE = 'D';

    public static final char OPERATION_ROLLFWD = 'F';
    
    public static final char OPERATION_REORG = 'G';

    public static final char OPERATION_LOAD = 'L';

    public static final char OPERATION_REN_TABLESPACE = 'N';

    public static final char OPERATION_DROP_TABLESPACE = 'O';

    public static final char OPERATION_QUIESCE = 'Q';

    public static final char OPERATION_RESTORE = 'R';

    public static final char OPERATION_RUNSTATS = 'S';

    public static final char OPERATION_ALT_TABLESPACE = 'T';

    public static final char OPERATION_UNLOAD = 'U';

    /**
     * Operation type codes. Several letters are reused with different meanings: 'I' is both
     * OPTYPE_INCREMENTAL_OFFLINE and OPTYPE_INSERT, 'R' both OPTYPE_REPLACE and OPTYPE_REBALANCE,
     * and 'E' both OPTYPE_DELTA_ONLINE and OPTYPE_EOL. An optype is therefore read together with
     * getOperation.
     */
    public static final char OPTYPE_OFFLINE = 'F';

    public static final char OPTYPE_ONLINE = 'N';

    public static final char OPTYPE_INCREMENTAL_OFFLINE = 'I';

    public static final char OPTYPE_INCREMENTAL_ONLINE = 'O';

    public static final char OPTYPE_DELTA_OFFLINE = 'D';

    public static final char OPTYPE_DELTA_ONLINE = 'E';

    public static final char OPTYPE_SHARE = 'S';

    public static final char OPTYPE_UPDATE = 'U';

    public static final char OPTYPE_EXCLUSIVE = 'X';

    public static final char OPTYPE_RESET = 'Z';

    public static final char OPTYPE_EOL = 'E';

    public static final char OPTYPE_PIT = 'P';

    public static final char OPTYPE_INSERT = 'I';

    public static final char OPTYPE_REPLACE = 'R';

    public static final char OPTYPE_ADD_CONTAINER = 'C';

    public static final char OPTYPE_REBALANCE = 'R';

    /**
     * STATUS_INCOMPLETE_ACTIVE and STATUS_INCOMPLETE_INACTIVE share 'A' and 'I' with STATUS_ACTIVE
     * and STATUS_INACTIVE, so getStatus alone cannot tell these apart.
     */
    public static final char STATUS_ACTIVE = 'A';

    public static final char STATUS_INACTIVE = 'I';

    public static final char STATUS_EXPIRED = 'E';

    public static final char STATUS_DELETED = 'D';

    public static final char STATUS_NOT_COMMITED = 'N';

    public static final char STATUS_INCOMPLETE_ACTIVE = 'A';

    public static final char STATUS_INCOMPLETE_INACTIVE = 'I';

    public static final char GRANULARITY_DB = 'D';

    public static final char GRANULARITY_TBS = 'P';

    public static final char GRANULARITY_TABLE = 'T';

    private String database;

    /**
     * The only field used by equals, hashCode and compareTo.
     */
    private Date startTimestamp;

    /**
     * Null when the source start timestamp carried no sequence digits; toString then leaves it
     * out.
     */
    private String seqNum;

    private Date endTimestamp;

    private String firstLogFileId;

    private String lastLogFileId;

    private String id;

    private String tableQualifier;

    private String tableName;

    private String location;

    private String comment;

    private String lastLSN;

    /**
     * Error carried with the record as data; this class never throws it.
     */
    private SQLException sqlException;

    /**
     * Stored by reference as given, so later changes to the caller's list show through
     * getTablespaces and toString.
     */
    private List tablespaces;

    private char operation;

    private char object;

    private char optype;

    private char status;

    private char deviceType;

    /**
     * Constructs a HistoryFileEntry.
     */
    public HistoryFileEntry(String database, Date startTimestamp,
        String seqNum, Date endTimestamp, String firstLogFileId,
        String lastLogFileId, String id, String tableQualifier,
        String tableName, String location, String comment, String lastLSN,
        SQLException sqlException, List tablespaces, char operation,
        char object, char optype, char status, char deviceType)
    {
        // All nineteen arguments are stored without checks; startTimestamp must be non-null for
        // equals, hashCode and compareTo to work.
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

    public String getDatabase()
    {
        return this.database;
    }

    public Date getStartTimestamp()
    {
        return this.startTimestamp;
    }

    public String getSequenceNumber()
    {
        return this.seqNum;
    }

    public Date getEndTimestamp()
    {
        return this.endTimestamp;
    }

    public String getId()
    {
        return this.id;
    }

    public String getTableQualifier()
    {
        return this.tableQualifier;
    }

    public String getTableName()
    {
        return this.tableName;
    }
    
    public String getLocation()
    {
        return this.location;
    }

    public String getComment()
    {
        return this.comment;
    }

    public String getLastLSN()
    {
        return this.lastLSN;
    }

    public SQLException getSQLException()
    {
        return this.sqlException;
    }

    /**
     * Returns a read-only view, not a copy: callers cannot modify it, but changes to the list
     * passed to the constructor remain visible. A null tablespaces list makes
     * Collections.unmodifiableList throw NullPointerException.
     */
    public List getTablespaces()
    {
        return Collections.unmodifiableList(this.tablespaces);
    }

    public char getOperation()
    {
        return this.operation;
    }

    public char getObject()
    {
        return this.object;
    }

    public char getOpType()
    {
        return this.optype;
    }

    public char getStatus()
    {
        return this.status;
    }

    public char getDeviceType()
    {
        return this.deviceType;
    }

    /**
     * Orders by start timestamp alone; an argument that is not a HistoryFileEntry causes a
     * ClassCastException. The result is zero exactly when equals is true, so the natural ordering
     * agrees with equals.
     */
    public int compareTo(Object other)
    {
        return this.startTimestamp.compareTo(((HistoryFileEntry)other).startTimestamp);
    }
    
    public boolean equals(Object other)
    {
        // Any object that is not a HistoryFileEntry, null included, is unequal.
        if (other instanceof HistoryFileEntry)
        {
            return this.startTimestamp.equals(((HistoryFileEntry)other).startTimestamp);
        }
        return false;
    }
    
    public int hashCode()
    {
        // Hashes the same field that equals compares, so equal entries always share a hash code.
        return this.startTimestamp.hashCode();
    }

    /**
     * Database and last LSN are left out of the text, and the sequence number appears only when
     * present.
     */
    public String toString()
    {
        StringBuffer buffer = new StringBuffer();
        
        buffer.append("Start Timestamp = ");
        buffer.append(this.startTimestamp);
        if (this.seqNum != null)
        {
            buffer.append(", Sequence Number = ");
            buffer.append(this.seqNum);
        }
        buffer.append(", End Timestamp = ");
        buffer.append(this.endTimestamp);
        buffer.append(", Id = ");
        buffer.append(this.id);
        buffer.append(", Table Qualifier = ");
        buffer.append(this.tableQualifier);
        buffer.append(", Table Name = ");
        buffer.append(this.tableName);
        buffer.append(", SQLException = ");
        buffer.append(this.sqlException);
        buffer.append(", Operation = ");
        buffer.append(this.operation);
        buffer.append(", Object = ");
        buffer.append(this.object);
        buffer.append(", Optype = ");
        buffer.append(this.optype);
        buffer.append(", Status = ");
        buffer.append(this.status);
        buffer.append(", Location = ");
        buffer.append(this.location);
        buffer.append(", DeviceType = ");
        buffer.append(this.deviceType);
        buffer.append(", First Log = ");
        buffer.append(this.firstLogFileId);
        buffer.append(", Last Log = ");
        buffer.append(this.lastLogFileId);
        buffer.append(", Comment = ");
        buffer.append(this.comment);
        buffer.append(", Tablespaces = ( ");
        // Tablespaces are joined with ", " inside the parentheses: a list of A and B renders as "(
        // A, B)", and an empty list as "( )".
        for (Iterator iterator = this.tablespaces.iterator(); iterator.hasNext();)
        {
            buffer.append(iterator.next());
            if (iterator.hasNext())
            {
                buffer.append(", ");
            }
        }
        buffer.append(")");
            
        return buffer.toString();
    }
}
