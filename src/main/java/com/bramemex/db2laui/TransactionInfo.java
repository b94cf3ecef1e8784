/*
 * Mutable holder for one transaction's data strings and its update, insert and delete counts,
 * filled through setters. TransactionTableModel.addRow reads data entries 1 to 4 as table columns
 * and adds the three counts to its total.
 */
package com.bramemex.db2laui;

public class TransactionInfo {
    private String[] strTranData;
    private int iNumber;
    private int iUpdates;
    private int iInserts;
    private int iDeletes;
	
    public int getNumber() {
        return iNumber;
    }

    public void setNumber( int iNumber ) {
        this.iNumber = iNumber;
    }
	
    public int getUpdates() {
        return iUpdates;
    }

    public void setUpdates( int iUpdates ) {
        this.iUpdates = iUpdates;
    }
	
    public int getInserts() {
        return iInserts;
    }

    public void setInserts( int iInserts ) {
        this.iInserts = iInserts;
    }
	
    public int getDeletes() {
        return iDeletes;
    }

    public void setDeletes( int iDeletes ) {
        this.iDeletes = iDeletes;
    }

    public String[] getTranData() {
        return strTranData;
    }

    public void setTranData( String[] strTranData ) {
        this.strTranData = strTranData;
    }
}
