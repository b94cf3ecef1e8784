package com.bramemex.util.ui;

import javax.swing.table.DefaultTableModel;

/**
 * Extends Default table model to provide a table capable of 
 * sorting on columns, but with no column movement.
 */
public class SortableTableModel extends DefaultTableModel {

    /**
     * The sorting algiorhtm used to sort data
     *
     */
    TableSorter sorter;

    /**
     * An internal array of integers that provides the mapping
     * to the data to return.
     */
    int[] indexes;

    /**
     * Constructor for SortableTable
     */
	public SortableTableModel() {
		// Both constructors leave indexes null, so rows are read in stored order until a sort sets
		// an ordering.
		super();
	}

    /**
     * Constructor for SortableTable
     * @param data 
     * @param names 
     */
	public SortableTableModel(String[][] data, String[] names) {
		super(data, names);
	}

    /**
     * Return the object in cell row,column.
     * @param row 
     * @param column 
     * @return The object.
     */
	@Override
	public Object getValueAt(int row, int column) {
		int r;
		// With no ordering set, view rows map one to one; otherwise the view row is translated
		// through indexes to the stored row.
		if (indexes == null) {
			r = row;
		} else {
			r = getIndexes()[row];
		}
		return super.getValueAt(r, column);
	}

    /**
     * Sets the value at row,column.
     * @param value 
     * @param row 
     * @param column 
     */
	@Override
	public void setValueAt(Object value, int row, int column) {
		int r;
		// Uses the same translation as getValueAt so an edit lands on the row the view shows.
		if (indexes == null) {
			r = row;
		} else {
			r = getIndexes()[row];
		}
		super.setValueAt(value, r, column);
	}

    /**
     * Sorts the data on a column.
     * @param whichColumn The column number to sort on.
     * @param increase If true, increase sort (else decrease).
     */
	public void sortByColumn(int whichColumn, boolean increase) {
		// The sorter is created on the first sort and reused after that.
		if (sorter == null) {
			sorter = new TableSorter(this);
		}
		sorter.sort(whichColumn, increase);
		// Listeners are told only after the new ordering is stored, so every row is redrawn in its
		// new place.
		fireTableDataChanged();
	}

    /**
     * Retrieve the array indicating row changes.
     * @return An array of integer indices.
     */
	public int[] getIndexes() {
		int rows = getRowCount();
		// The mapping is rebuilt as the identity whenever the row count changes, e.g. 3 rows give
		// {0, 1, 2}, which drops any earlier order.
		if (indexes != null && indexes.length == rows) {
			return indexes;
		} else {
			indexes = new int[rows];
			for (int x = 0; x < rows; x++) {
				indexes[x] = x;
			}
			return indexes;
		}
	}

    /**
     * Sets the array to indicate which row changes holds.
     * @param newIndexes The new array.
     */
	public void setIndexes(int[] newIndexes) {
		int length = newIndexes.length;
		// Copies into the existing array instead of replacing it, and only newIndexes.length
		// entries.
		for (int x = 0; x < length; x++) {
			indexes[x] = newIndexes[x];
		}
	}
}
