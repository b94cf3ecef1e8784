package com.bramemex.util.ui;

/**
 * Sort the data based on data at an index of a table
 * using several algorithms for textual and numeric
 * (integer) data.
 */
public class TableSorter {

	 /**
   * The model to sort.
   */
    SortableTableModel model;

    /**
     * Constructor for TableSorter.
     * @param model The model used as the basis for sorting. 
     */
	public TableSorter(SortableTableModel model) {
		this.model = model;
	}

    /**
     * Reverse an array of indexes.
     *@param x An array of indexes to reverse.
     *@return An array of indexes reversed.
     */
	public int[] reverseArray(int[] x) {
		// Returns a new array and leaves x unchanged, e.g. {2, 0, 1} becomes {1, 0, 2}.
		int size = x.length;
		int[] result = new int[size];
		for (int i = 0; i < size; i++) {
			result[i] = x[size - 1 - i];
		}
		return result;
	}

    /**
     * Returns the given array itself; no copy is made.
     * @param x The array of strings
     * @return x
     */
	public String[] arrayCopy(String[] x) {
		// The merge relies on this sharing: it moves row references, not copies of the cells.
		return x;
	}

    /**
     * Sorts the data.
     *
     * @param column The column to sort on.
     * @param increase If true sort in increasing order, else sort in decreasing order.
     */
	public void sort(int column, boolean increase) {
		// The index mapping is rearranged together with the copied rows, so moving a row also
		// moves its index.
		int[] indexes = model.getIndexes();
		int rowLength = model.getRowCount();
		int columnLength = model.getColumnCount();
		String[][] data = new String[rowLength][columnLength];

		//Copy the data for that column for sorting 
		for (int row = 0; row < rowLength; row++) {
			for (int col = 0; col < columnLength; col++) {
				// A null cell is compared as empty text.
				Object value = model.getValueAt(row, col);
				data[row][col] = (value == null) ? "" : value.toString();
			}
		}

		// Use the sorting method to sort appropriately
		// Use a highest-character lexical trick to ensure blanks
		// to be last.
		if (column >= 7) {
			String blank = "\uffff";
			for (int i = 0; i < data.length; i++) {
				if (data[i][column].trim().equals(""))
					data[i][column] = blank;
			}
			sortByString(data, indexes, 0, rowLength - 1, column);
			for (int i = 0; i < data.length; i++) {
				if (data[i][column].equals(blank))
					data[i][column] = "";
			}
		} else
			if (column == 1 || column == 3 || column == 4) {
				try {
					sortByInteger(data, indexes, 0, rowLength - 1, column);
				} catch (NumberFormatException e) {
					// Could occur if the data are not clean.
					sortByString(data, indexes, 0, rowLength - 1, column);
				}
			} else {
				sortByString(data, indexes, 0, rowLength - 1, column);
			}
		// if sort is in reverse order, reverse the values
		if (!increase) {
			indexes = reverseArray(indexes);
		}
		// Store the new ordering in the model
		model.setIndexes(indexes);
	}

    /**
     * Sort textual data.
     * @param array The list to sort.
     * @param indexes Indexes to save position changes.
     * @param p Starting element.
     * @param r Ending element.
     * @param column column number
     */
	public void sortByString(String[][] array, int[] indexes, int p, int r, int column) {
		// Top-down merge sort over the inclusive range p..r; e.g. p=0, r=4 splits at q=2 into 0..2
		// and 3..4.
		if (p < r) {
			int n = r - p + 1;
			int q = (p + r) / 2;
			sortByString(array, indexes, p, q, column);
			sortByString(array, indexes, q + 1, r, column);
			int[] ix2 = new int[n];
			String[][] array2 = new String[n][array[0].length];
			for (int k = 0; k < n; k++) {
				ix2[k] = indexes[p + k];
				array2[k] = arrayCopy(array[p + k]);
			}
			int i = 0;
			// i and j are offsets from p into the local copies; j starts at the first element of
			// the right half.
			int j = q - p + 1;
			for (int k = 0; k < n; k++) {
				if (j <= r - p) {
					if (i <= q - p) {
						// On equal keys the left element is taken, which keeps equal rows in their
						// earlier order.
						if (array2[i][column].compareTo(array2[j][column]) > 0) {
							indexes[k + p] = ix2[j];
							array[k + p] = arrayCopy(array2[j++]);
						} else {
							indexes[k + p] = ix2[i];
							array[k + p] = arrayCopy(array2[i++]);
						}
					} else {
						indexes[k + p] = ix2[j];
						array[k + p] = arrayCopy(array2[j++]);
					}
				} else {
					indexes[k + p] = ix2[i];
					array[k + p] = arrayCopy(array2[i++]);
				}
			}
		}
	}

    /**
     * Sort numeric data.
     * @param array The list to sort.
     * @param indexes Indexes to save position changes.
     * @param p Starting element.
     * @param r Ending element.
     * @param column column number
     */
	public void sortByInteger(String[][] array, int[] indexes, int p, int r, int column) {
		if (p < r) {
			int n = r - p + 1;
			int q = (p + r) / 2;
			sortByInteger(array, indexes, p, q, column);
			sortByInteger(array, indexes, q + 1, r, column);
			int[] ix2 = new int[n];
			String[][] array2 = new String[n][array[0].length];
			for (int k = 0; k < n; k++) {
				ix2[k] = indexes[p + k];
				array2[k] = arrayCopy(array[p + k]);
			}
			int i = 0;
			int j = q - p + 1;
			for (int k = 0; k < n; k++) {
				if (j <= r - p) {
					if (i <= q - p) {
						// Integer parse mey cause exception requiring recovery.
						if (Integer.parseInt(array2[i][column]) > Integer.parseInt(array2[j][column])) {
							indexes[k + p] = ix2[j];
							array[k + p] = arrayCopy(array2[j++]);
						} else {
							indexes[k + p] = ix2[i];
							array[k + p] = arrayCopy(array2[i++]);
						}
					} else {
						indexes[k + p] = ix2[j];
						array[k + p] = arrayCopy(array2[j++]);
					}
				} else {
					indexes[k + p] = ix2[i];
					array[k + p] = arrayCopy(array2[i++]);
				}
			}
		}
	}
}
