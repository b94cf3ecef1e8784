/*
 * Holds the rows of a read-only Swing table of transactions, with localized headers built once in
 * the constructor. Each row is a 13-element Object array kept in a Vector. addRow copies the
 * caller's strings and TransactionInfo values into a new array and adds that row's update, insert
 * and delete counts to a running total. getColumnClass reads row 0, so at least one row must exist
 * before the table asks for column types.
 */
package com.bramemex.db2laui;

import com.bramemex.util.ui.DateTime;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/** 
 * Transaction Table Model.  Collects data populated into the table and 
 * allows it to be transferred into the JTable
 *
 */
public class TransactionTableModel extends AbstractTableModel
{
    /**
     * The constructor replaces this with 13 labels, whose order must match the cell indexes that
     * addRow fills.
     */
    private String[]	strColumnNames	= new String[0];
    /**
     * addRow builds a fresh array for each row, so rows already stored in vctRows are never
     * overwritten.
     */
    private Object[]	objRowData		= new Object[0];
    private Vector		vctRows			= new Vector();
    private DateTime	dateTime		= new DateTime();
    /**
     * The sum of updates, inserts and deletes over all added rows. No method removes rows, so it
     * only grows.
     */
    private int 		iTotalTransactions = 0;
	/**
	 * These match the cells addRow fills with strDate and strTime.
	 */
	public static final int DATE_COLUMN = 2;
	public static final int TIME_COLUMN = 3;

    
    public TransactionTableModel()
    {
        int i=0; 
        strColumnNames = new String [13];
        strColumnNames[i++]
                = Messages.getString("TransactionTableModel.uridLabel");
        strColumnNames[i++]
                = Messages.getString("TransactionTableModel.lsnLabel");
        strColumnNames[i++]
                = Messages.getString("TransactionTableModel.dateLabel");
        strColumnNames[i++]
                = Messages.getString("TransactionTableModel.timeLabel");
        strColumnNames[i++]
                = Messages.getString("TransactionTableModel.statusLabel");
        strColumnNames[i++]
                = Messages.getString("TransactionTableModel.authidLabel");
        
        strColumnNames[i++]
                = Messages.getString("TransactionTableModel.partitionGroupLabel");
        strColumnNames[i++]
                = Messages.getString("TransactionTableModel.tableSpaceLabel");
        strColumnNames[i++]
                = Messages.getString("TransactionTableModel.tableOwnerLabel");
        strColumnNames[i++]
                = Messages.getString("TransactionTableModel.tableNameLabel");
        strColumnNames[i++]
                = Messages.getString("TransactionTableModel.updatesLabel");
        strColumnNames[i++]
                = Messages.getString("TransactionTableModel.insertsLabel");
        strColumnNames[i++]
                = Messages.getString("TransactionTableModel.deletesLabel");
    }
    
    public void addRow (String strUri, String strLogsequence,
                        String strDate, String strTime,
                        String strStatus, String strAuthId,
                        TransactionInfo tranInfo)
    {
    	int i;
        objRowData = new Object[13];
        i = this.getRowCount();
        i++;
        
        objRowData[0] = strUri;
        objRowData[1] = strLogsequence;
        objRowData[2] = strDate;
        objRowData[3] = strTime;
        objRowData[4] = strStatus;
        objRowData[5] = strAuthId;
        // Only elements 1 to 4 of the transaction data array reach the row. Element 0 is not
        // placed in it.
        objRowData[6] = tranInfo.getTranData()[1];
        objRowData[7] = tranInfo.getTranData()[2];
        objRowData[8] = tranInfo.getTranData()[3];
        objRowData[9] = tranInfo.getTranData()[4];
        objRowData[10] = new Integer(tranInfo.getUpdates());
        objRowData[11] = new Integer(tranInfo.getInserts());
        objRowData[12] = new Integer(tranInfo.getDeletes());
        
        // For example, a transaction with 2 updates, 1 insert and 0 deletes raises the total by 3.
        this.iTotalTransactions += (tranInfo.getUpdates() + tranInfo.getInserts() + tranInfo.getDeletes());

        vctRows.addElement(objRowData);
    }
    
    public String getColumnName (int iCol)
    {
        // A null header is shown as an empty string.
        if (strColumnNames[iCol] != null)
        {
            return strColumnNames[iCol];
        }
        else
        {
            return "";
        }
    }
    
    public int getColumnCount()
    {
        return strColumnNames.length;
    }

    public Class getColumnClass(int columnIndex) {
        // The type is taken from the value in row 0, so every row must hold the same type in a
        // given column.
        return getValueAt(0, columnIndex).getClass();
     }
    
    public boolean isCellEditable(int row, int col)
    {
        // Every cell is read-only, and setValueAt below ignores edits.
        return false;
    }
    
    public void setValueAt(Object value, int row, int col)
    {
    }
    
    public Object getValueAt(int row, int col)
    {
        // Each stored row is an Object array indexed by column.
        return ((Object [])vctRows.elementAt(row))[col];
    }
       
    public int getRowCount()
    {
        return vctRows.size();
    }
    
    public int getTotalTransactions()
    {
        return iTotalTransactions;
    }
    
    public String getISODate(String dateString)
    {
    	// try each supported date format in turn, then render as format 0
    	if(	dateTime.setDate(dateString, 3) ||
    		dateTime.setDate(dateString, 0) ||
    		dateTime.setDate(dateString, 1) ||
    		dateTime.setDate(dateString, 2) ||
    		dateTime.setDate(dateString, 4))
    	{
    		dateString = dateTime.getDate(0);
    	}
    	else
    	{
    		dateString = null;
    	}
    	return dateString;
    }
}
