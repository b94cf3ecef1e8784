/*
 * Holds JTable rows as arrays appended in order to a Vector, with the column headers fixed at
 * construction. addRow stores each array as given, and getValueAt indexes into the stored array.
 * Every row must therefore have at least as many elements as there are columns. A null header
 * array yields a table with no columns.
 */
package com.bramemex.db2laui;

import com.bramemex.util.ui.DateTime;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * This class implements the methods necessary for a model to a JTable.
 */
public class DetailsTableModel extends AbstractTableModel {
    private String[] strColumnNames;
    private Vector<Object[]> vctRows = new Vector<Object[]>();
    private DateTime dateTime = new DateTime();
    public final static int DATE_COLUMN = 1;
    public final static int TIME_COLUMN = 2;
    
    public DetailsTableModel(String strColumnNames[]) {
        this.strColumnNames = strColumnNames;
    }
    
    public void addRow(Object[] objRow) {
        vctRows.addElement(objRow);
    }
    
    public String getColumnName(int columnIndex) {
        // A null header entry shows as an empty heading.
        if (strColumnNames[columnIndex] != null)
            return strColumnNames[columnIndex];
        return "";
    }

    public int getColumnCount() {
        if (strColumnNames == null) {
            return 0;
        }
        else {
            return strColumnNames.length;
        }
    }
    
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return false;
    }
    
    public void setValueAt(Object value, int rowIndex, int columnIndex) {
    }
    
    public Object getValueAt(int rowIndex, int columnIndex) {
        return vctRows.elementAt(rowIndex)[columnIndex];
    }
    
    public int getRowCount() {
        return vctRows.size();
    }
}
