/*
 * Serves a fixed two-dimensional array of report rows to a JTable as a read-only model. The
 * constructor picks the headers from the report view name. "Totals" gives an action column and a
 * total column. Any other name becomes the first header, followed by update, insert and delete
 * counts. Edits and addRow are ignored, so the table shows exactly the array passed in.
 */
package com.bramemex.db2laui;

import javax.swing.table.AbstractTableModel;

/**
 * This class implements the methods necessary for a model to a JTable in 
 * Log Report option.
 */
public class LogReportTableModel extends AbstractTableModel {
    public static final int ROW_LABEL = 0;
    
    String strReportView;
    String strColumnNames[] = {};
    Object objTableData[][] = {};
    static Class numberClass;
    
    public LogReportTableModel(String strReportView, Object objTableData[][])  {
        this.strReportView = strReportView;
        this.objTableData = objTableData;
        // strReportView must not be null, because equals is called on it.
        if (strReportView.equals("Totals")) {
            strColumnNames = new String[2];
            strColumnNames[0] = "Action";
            strColumnNames[1] = "Total";
        }
        else {
            strColumnNames = new String[4];
            strColumnNames[0] = strReportView;
            strColumnNames[1] = "Updates";
            strColumnNames[2] = "Inserts";
            strColumnNames[3] = "Deletes";
        }
    }
    
    public void addRow(Object[] objRow) {
    }
    
    public String getColumnName(int columnIndex) {
        if (strColumnNames[columnIndex] != null)
            return strColumnNames[columnIndex];
        return "";
    }
    
    public int getColumnCount() {
        return strColumnNames.length;
    }   
    
    public Class getColumnClass(int columnIndex) {
        Class returnClass = super.getColumnClass(columnIndex);
        // Every column except the first is reported as Number, so JTable uses its numeric,
        // right-aligned renderer. The Number class is looked up once and cached in the static
        // field.
        if (columnIndex != ROW_LABEL) {
            returnClass = (numberClass == null ? (numberClass = classForName("java.lang.Number")) : numberClass);
        }
        return returnClass;
    }
    
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return false;
    }
    
    public void setValueAt(Object value, int rowIndex, int columnIndex) {
    }
    
    public Object getValueAt(int rowIndex, int columnIndex) {
        return objTableData[rowIndex][columnIndex];
    }
    
    public int getRowCount() {
        return objTableData.length;
    }

/* ===============================================================
   Local Helper Methods
   =============================================================== */

    static Class classForName(String cn) {
        try {
            return Class.forName(cn);
        } catch (ClassNotFoundException ex) {
            // A missing class is turned into an Error, so callers need no checked-exception
            // handling.
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }   
}
