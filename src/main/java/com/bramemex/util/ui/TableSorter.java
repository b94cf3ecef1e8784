package com.bramemex.util.ui;

/**
 * Table sorter
 *
 * This class provides sorting functionality for a sortable table model.
 */

public class TableSorter 
{
	/**
	 * Main constructor for TableSorter.
	 * 
	 * @param m the SortableTableModel being used
	 */
	public TableSorter(SortableTableModel m)
	{
		model = m;
	} 
	
	/**
	 * Main algorithm for reversing the ordering of an int array.
	 * 
	 * @param in the int[] to be reversed
	 */
	public int[] reverseArray(int[] in)
	{
		int[] out = new int[in.length];

		for (int i = 0; i < out.length; i++)
		{
			// E.g. {2, 0, 1} becomes {1, 0, 2}. Descending order is the reverse of the stable
			// ascending order, so equal keys also come out reversed.
			out[i] = in[out.length - 1 - i];
		}

		return out;
	}
    
	/**
	 * Returns the given row as is; no copy is made.
	 * 
	 * @param in the String[] row.
	 */
    public static String[] arrayCopy(String[] in)
    {
        // The merge only moves row references between slots and never changes a row's contents, so
        // sharing the array is enough. The saved references in rows keep each row reachable while
        // slots of a are overwritten.
        return in;
    }
    
    /**
     * Main algorithm for sorting an int array according to another column.
     * 
     * @param column the column to sort by
     * @param isAscent defines the order of direction for sorting
     */
    public void sort(int column, boolean isAscent)
    {
    	int[] indexes = model.getIndexes();
    	// Row i of a is moved together with indexes[i], so the two always describe the same row.
    	// An empty model makes a.length 0 and the sorts return at once.
    	String[][] a = new String[model.getRowCount()][model.getColumnCount()];
    	for (int i = 0; i < a.length; i++)
    	{
    		for (int j = 0; j < model.getColumnCount(); j++)
    		{
        		Object o = model.getValueAt(i, j);             
        		a[i][j] = (o == null) ? "" : o.toString();
    		}
    	}
    	// For columns 7 and up, blank or whitespace-only cells are temporarily set to the highest
    	// character so they sort after every value. Afterwards they are stored back as "", not as
    	// their original whitespace.
    	if (column >= 7)
    	{
    		// blank cells are sorted as the highest character so they end up after the filled ones
    		String holder = "\uffff";
    		for (int i = 0; i < a.length; i++)
    		{
    			if (a[i][column].trim().equals(""))
    			{
    				a[i][column] = holder;
    			}
    		}	
            sortByString (a, indexes, 0, a.length - 1, column);   	
    		for (int i = 0; i < a.length; i++)
    		{
    			if (a[i][column].equals(holder))
    			{
    				a[i][column] = "";
    			}
    		}		
    	}
    	else if (column == 1 || column == 3 || column == 4)
		{   	
    		// Columns 1, 3 and 4 are compared as integers, so "9" comes before "10". If any
    		// compared cell is not an integer, the string sort reruns over the whole range.
    		// Because a and indexes stay in step, a partly sorted state is still consistent.
    		try
    		{
    			sortByInteger (a, indexes, 0, a.length - 1, column);
    		}
    		catch (NumberFormatException nfe)
    		{
    			sortByString(a, indexes, 0, a.length - 1, column);
    		}
    	}
    	else
    	{
	        sortByString(a, indexes, 0, a.length - 1, column);
    	}

        if (!isAscent)
        {
            indexes = reverseArray(indexes);
        }
        // The model receives the new row order.
        model.setIndexes(indexes);
    }
    
    /**
     * Merge sort modified to sort an int array according to a string column.
     * It is modified for use on a model and for a string array of the grid.
     * 
     * @param a full "table" of the grid
     * @param indices int array representing the model values
     * @param left the leftmost edge of the array to be sorted
     * @param right the rightmost edge of the array to be sorted
     * @param column the column to sort on
     */
    public static void sortByString(String[][] a, int indices[], int left, int right, int column)
    {
        if(left >= right)
        {
            return;
        }

        // Each half is sorted recursively and then merged. E.g. left 4, right 8 gives center 6,
        // halves of 3 and 2 rows.
        int center = (left+right)/2;

        sortByString(a, indices, left, center, column);
        sortByString(a, indices, center+1, right, column);

        // Copy to working arrays
		int indices_len = right - left + 1;
		int[] tmp = new int[indices_len];
		String[][] rows = new String[indices_len][a[0].length];

        // The span's indices and row references are saved first because the merge overwrites the
        // same slots of indices and a.
        for (int i=0; i<tmp.length; i++)
		{
			tmp[i] = indices[i+left];
			rows[i] = arrayCopy(a[i+left]);
        }

        // Merge back to original arrays
        int indx1=0,indx2=center-left+1;

        // indx1 walks the left half of the saved copy (0 to center-left) and indx2 the right half
        // (center-left+1 to right-left). Once one half is used up, the rest comes from the other.
        for(int i=0; i<tmp.length; i++)
        {
            if(indx2 <= right-left)
            {
                if(indx1 <= center-left)
                {
                    // The right entry is taken only when strictly greater, so equal keys keep
                    // their left-first order and the sort is stable.
                    if(rows[indx1][column].compareTo(rows[indx2][column]) > 0)
                    {
                        indices[i+left] = tmp[indx2];
                        a[i+left] = arrayCopy(rows[indx2++]);
                    }
                    else
                    {
                        indices[i+left] = tmp[indx1];
                        a[i+left] = arrayCopy(rows[indx1++]);
                    }
                }
                else
                {
                    indices[i+left] = tmp[indx2];
                    a[i+left] = arrayCopy(rows[indx2++]);
                }
            }
            else
            {
                indices[i+left] = tmp[indx1];
                a[i+left] = arrayCopy(rows[indx1++]);
            }
        }
    }
    
    /**
     * Merge sort modified to sort an int array according to a column of integer strings.
     * It is modified for use on a model and on a string array of the grid.
     * 
     * @param a full "table" of the grid
     * @param indices int array representing the model values
     * @param left the leftmost edge of the array to be sorted
     * @param right the rightmost edge of the array to be sorted
     * @param column the column to sort on
     */

    public void sortByInteger(String[][] a, int indices[], int left, int right, int column)
    {
        if(left >= right)
        {
            return;
        }

        int center = (left + right)/2;

        sortByInteger(a, indices, left,center, column);
        sortByInteger(a, indices, center + 1, right, column);

        // Copy to working arrays
		int indices_len = right - left + 1;
		int[] tmp = new int[indices_len];
		String[][] rows = new String[indices_len][a[0].length];

        for(int i=0; i<tmp.length; i++)
        {
        	tmp[i] = indices[i+left];
        	rows[i] = arrayCopy(a[i+left]);
        }

        // Merge back to original arrays
        int indx1=0,indx2=center-left+1;

        for(int i=0; i<tmp.length; i++)
        {
            if(indx2 <= right-left)
            {
                if(indx1 <= center-left)
                {
                    // parseInt throws NumberFormatException for blank or non-numeric cells; sort()
                    // catches it.
                    if(Integer.parseInt(rows[indx1][column]) > Integer.parseInt(rows[indx2][column]))
                    {
                        indices[i+left] = tmp[indx2];
                        a[i+left] = arrayCopy(rows[indx2++]);
                    }
                    else
                    {
                        indices[i+left] = tmp[indx1];
                        a[i+left] = arrayCopy(rows[indx1++]);
                    }
                }
                else
                {
                    indices[i+left] = tmp[indx2];
                    a[i+left] = arrayCopy(rows[indx2++]);
                }
            }
            else
            {
                indices[i+left] = tmp[indx1];
                a[i+left] = arrayCopy(rows[indx1++]);
            }
        }
    }
    SortableTableModel model;
}
