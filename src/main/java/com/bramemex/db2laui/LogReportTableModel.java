package com.bramemex.db2laui;

import javax.swing.table.AbstractTableModel;

/**
 * Read-only model over a caller-owned array. The array is kept as given, not copied.
 */
public class LogReportTableModel extends AbstractTableModel {
    
    public static final int ROW_LABEL  = 0;

    String strReportView;
    String[] strColumnNames = new String[0];

    Object[][] objTableData = new Object[0][];
    static Class numberClass;

    //
    // Constructor
    // 
    // PARM: strReportView - report view type, objTableData - table data
    //
    public LogReportTableModel(String strReportView, Object[][] objTableData) {
        
        super();
        
        this.strReportView = strReportView;
        this.objTableData = objTableData;

        // Column names depends on report view type
        if ( strReportView.equals(Messages.getString("LogReportTableModel.totalsLabel")) ) {
            // A totals view has two columns. Any other view has four, and the first is headed with
            // the view name itself.
            strColumnNames = new String[2];    
            strColumnNames[0] = Messages.getString("LogReportTableModel.actionLabel");
            strColumnNames[1] = Messages.getString("LogReportTableModel.totalLabel");
        }
        else {
            strColumnNames = new String[4];
            strColumnNames[0] = strReportView;
            strColumnNames[1] = Messages.getString("LogReportTableModel.updatesLabel");
            strColumnNames[2] = Messages.getString("LogReportTableModel.insertsLabel");
            strColumnNames[3] = Messages.getString("LogReportTableModel.deletesLabel");
        }
    }

    //
    // Set nonediting cells
    //
    // PARM: row - row number, column - column number
    //
    public boolean isCellEditable(int row, int column) {

        return false;
    }

    //
    // Get column name
    //
    // PARM: number of column
    //
    public String getColumnName(int column) {
        
        if ( strColumnNames[column] != null ) {

            return strColumnNames[column];
        }
        else {
            return "";
        }
    }

    //
    // Get number of columns
    //
    public int getColumnCount() {
        
        return strColumnNames.length;
    }

    //
    // Get column class
    //
    // PARM: c - column number
    //
    public Class getColumnClass(int c) {

        // Column 0 keeps the inherited Object class. All other columns report Number, so JTable
        // picks its number renderer for them.
        Class columnClass = super.getColumnClass(c);

        if ( c != ROW_LABEL ) {
            columnClass = numberClass == null 
                ? (numberClass = classForName("java.lang.Number")) 
                : numberClass;
        }

        return columnClass;
    }

    //
    // Get value at specific cell
    //
    // PARM: row - row number, column - column number
    //
    public Object getValueAt(int row, int column) {

        // Each row needs at least getColumnCount entries, or this throws
        // ArrayIndexOutOfBoundsException.
        return objTableData[row][column];
    }

    //
    // Adding rows is not supported; does nothing
    //
    // PARM: rowData - new row
    //
    public void addRow(Object[] rowData) {

    }

    //
    // Cells are read-only; does nothing
    //
    // PARM: row - row number, column - column number
    //
    public void setValueAt(Object value, int row, int column) {
        
    }

    //
    // Get number of rows
    //
    public int getRowCount() {

        return objTableData.length;
    }

    //
    // return class
    //
    static Class classForName(String className) {
        
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            
            // The checked exception is turned into an Error, so callers need no catch block.
            // java.lang.Number always exists, so this does not throw in practice.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
