/*
 * Read-only Swing table model that lists transactions, one row per addRow call, with fixed column
 * names set in the constructor. addRow builds an 11-cell Object array from the caller's URID,
 * date, time and authid plus four strings and three counts taken from a TransactionInfo. It
 * appends that array to a Vector and adds the counts to a running total. The JTable then reads
 * cells back through getValueAt.
 */
package com.bramemex.db2laui;

import com.bramemex.util.ui.DateTime;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class TransactionTableModel extends AbstractTableModel {

    private String strColumnNames[] = new String[0];
    /**
     * addRow replaces this with a fresh array on every call, so each stored row is its own array;
     * refilling one shared array would make every row show the last transaction.
     */
    private Object objRowData[] = new Object[0];
    /**
     * Raw Vector holding one Object[11] per row, in insertion order.
     */
    private Vector vctRows = new Vector();
    private DateTime dateTime = new DateTime();
    /**
     * Sums changes, not rows: a row with 2 updates, 1 insert and 0 deletes adds 3.
     */
    private int iTotalTransactions = 0;

    /**
     * These indices match the Date and Time slots in both the column names and the row arrays.
     */
    public static final int DATE_COLUMN = 1;
    public static final int TIME_COLUMN = 2;
	
    public TransactionTableModel() {
        super();
        strColumnNames = new String[11];
        strColumnNames[0] = "URID";
        strColumnNames[1] = "Date";
        strColumnNames[2] = "Time";
        strColumnNames[3] = "Authid";
        strColumnNames[4] = "Partition Group";
        strColumnNames[5] = "Tablespace";
        strColumnNames[6] = "Table Owner";
        strColumnNames[7] = "Table Name";
        strColumnNames[8] = "Updates";
        strColumnNames[9] = "Inserts";
        strColumnNames[10] = "Deletes";
    }
	
    public void addRow( String urid, String date, String time, String authid, TransactionInfo transactionInfo ) {
        // Each row’s columns contain object instances
        objRowData = new Object[11];
		
        int rowNumber = getRowCount() + 1;
		
        objRowData[0]= urid;
        objRowData[1] = date;
        objRowData[2] = time;
        objRowData[3] = authid;
        // Entries 1 to 4 of the transaction data fill the partition group, tablespace, owner and
        // table name columns, and entry 0 is not read; a null TransactionInfo or data shorter than
        // 5 throws here.
        objRowData[4] = transactionInfo.getTranData()[1];
        objRowData[5] = transactionInfo.getTranData()[2];
        objRowData[6] = transactionInfo.getTranData()[3];
        objRowData[7] = transactionInfo.getTranData()[4];
        // Boxing the counts as Integer makes getColumnClass report Integer for the last three
        // columns.
        objRowData[8] = new Integer( transactionInfo.getUpdates() );
        objRowData[9] = new Integer( transactionInfo.getInserts() );
        objRowData[10] = new Integer( transactionInfo.getDeletes() );
		
        iTotalTransactions += transactionInfo.getUpdates();
        iTotalTransactions += transactionInfo.getInserts();
        iTotalTransactions += transactionInfo.getDeletes();
        vctRows.addElement( objRowData );
    }
	
    public String getColumnName( int column ) {
        return( strColumnNames[ column ] != null ) ? strColumnNames[ column ] : "";
    }
	
    public int getColumnCount() {
        return strColumnNames.length;
    }
	
    /**
     * Takes the class from the first row's cell, so it throws while the model is empty or if that
     * cell is null.
     */
    public Class getColumnClass( int column ) {
        return getValueAt( 0, column ).getClass();
    }
	
    public boolean isCellEditable( int row, int column ) {
        return false;
    }
	
    /**
     * Edits are discarded, matching isCellEditable always returning false.
     */
    public void setValueAt( Object value, int row, int column ) {
    }
	
    public Object getValueAt( int row, int column ) {
        return ( (Object[])vctRows.elementAt( row ) )[ column ];
    }
	
    public int getRowCount() {
        return vctRows.size();
    }
	
    public int getTotalTransactions() {
        return iTotalTransactions;
    }
	
    // Tries each known input date format in turn and returns the date in ISO form
    public String getISODate( String date ) {
        // The || chain stops at the first setDate call that returns true, so format 3 wins over 0,
        // 1, 2 and 4; if none accepts the string the method returns null.
        if ( dateTime.setDate( date, 3 ) ||
            dateTime.setDate( date, 0 ) ||
            dateTime.setDate( date, 1 ) ||
            dateTime.setDate( date, 2 ) ||
            dateTime.setDate( date, 4 ) ) {
            return dateTime.getDate( 0 );
        }
  		
        return null;
    }
}
