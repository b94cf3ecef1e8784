/*
 * Holds read-only state for one user log file, covering the database, nodegroup, tablespace,
 * schema and table it belongs to, the first and last URIDs, coverage times and insert, update and
 * delete counts. The constructor and setters are private, so other Java classes can only read an
 * instance. Int time values go through DateUtil.convertToDate on the way in, and getStorageName
 * builds a path-like key from the identifying fields.
 */
package com.bramemex.db2;

import com.bramemex.util.misc.DateUtil;

import java.io.File;
import java.util.Date;

/**
 *  State information about a user log file.
 */
public class MiniLog {
    private String database;
    private String nodegroup;
    private String tablespace;
    private String schema;
    private String tablename;
    /**
     * Together with fid, this becomes the "(tid.fid)" suffix of the storage name.
     */
    private int tid;
    private int fid;
    private String firstURID;
    private Date firstTransactionTimestamp;
    private String lastURID;
    private Date lastTransactionTimestamp;
    private Date beginCoverage;
    private Date endCoverage;
    private int transactions;
    private int inserts;
    private int updates;
    private int deletes;
    /**
     * Starts false, and isInitialized reports it.
     */
    private boolean initialized = false;

    /**
     *  Instantiate a MiniLog.
     *
     */
    private MiniLog (
        String database,
        String nodegroup,
        String tablespace,
        String schema,
        String tablename,
        int tid,
        int fid,
        String firstURID,
        int first,
        String lastURID,
        int last,
        int begin,
        int end,
        int transactions,
        int inserts,
        int updates,
        int deletes) {

        this.database = database;
        this.nodegroup = nodegroup;
        this.tablespace = tablespace;
        this.schema = schema;
        this.tablename = tablename;
        this.tid = tid;
        this.fid = fid;
        this.firstURID = firstURID;
        // The four int times are converted through DateUtil.convertToDate in the same way as the
        // private setters below.
        this.firstTransactionTimestamp = DateUtil.convertToDate(first);
        this.lastURID = lastURID;
        this.lastTransactionTimestamp = DateUtil.convertToDate(last);
        this.beginCoverage = DateUtil.convertToDate(begin);
        this.endCoverage = DateUtil.convertToDate(end);
        this.transactions = transactions;
        this.inserts = inserts;
        this.updates = updates;
        this.deletes = deletes;
    }

    public String getDatabase() {
        return database;
    }

    public String getNodegroup() {
        return nodegroup;
    }

    public String getTablespace() {
        return tablespace;
    }

    public String getSchema() {
        return schema;
    }

    public String getTablename() {
        return tablename;
    }

    public int getTid() {
        return tid;
    }

    public int getFid() {
        return fid;
    }

    public String getFirstURID() {
        return firstURID;
    }

    public Date getFirstTransactionTimestamp() {
        return firstTransactionTimestamp;
    }

    public String getLastURID() {
        return lastURID;
    }

    public Date getLastTransactionTimestamp() {
        return lastTransactionTimestamp;
    }

    public Date getBeginCoverage() {
        return beginCoverage;
    }

    public Date getEndCoverage() {
        return endCoverage;
    }

    public int getTransactions() {
        return transactions;
    }

    public int getInserts() {
        return inserts;
    }

    public int getUpdates() {
        return updates;
    }

    public int getDeletes() {
        return deletes;
    }

    public boolean isInitialized() {
        return initialized;
    }

    protected String getStorageName() {
        // With SAMPLE, NG1, TS1, schema S, table T, tid 3 and fid 4 on a "/" system this gives
        // "SAMPLE/NG1/TS1/S.T(3.4)". A null field appears as "null".
        StringBuffer b = new StringBuffer()
            .append(database)
            .append(File.separator)
            .append(nodegroup)
            .append(File.separator)
            .append(tablespace)
            .append(File.separator)
            .append(schema)
            .append(".")
            .append(tablename)
            .append("(")
            .append(tid)
            .append(".")
            .append(fid)
            .append(")")
            ;

        return b.toString();
    }

    /**
     * Uses the same int-to-Date conversion as the constructor, replacing the value set there.
     */
    private void setFirstTransactionTimestamp(int secondsFrom1970) {
        this.firstTransactionTimestamp = DateUtil.convertToDate(secondsFrom1970);
    }

    private void setLastTransactionTimestamp(int secondsFrom1970) {
        this.lastTransactionTimestamp = DateUtil.convertToDate(secondsFrom1970);
    }

    private void setBeginCoverage(int secondsFrom1970) {
        this.beginCoverage = DateUtil.convertToDate(secondsFrom1970);
    }

    private void setEndCoverage(int secondsFrom1970) {
        this.endCoverage = DateUtil.convertToDate(secondsFrom1970);
    }
}
