package com.bramemex.util.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.table.JTableHeader;

/**
 * Sortable header listener
 *
 * This class provides a listener for the mouse event handling
 * on a sortable table header
 */

public class TableHeaderListener extends MouseAdapter
  	{
  		/**
  		 * On press, this saves the key column values of the selected row and sorts. On release, it
  		 * reselects the row whose key values match, so the selection follows its row.
  		 */
  		JTableHeader header; 
  		SortButtonRenderer renderer;
  		private String[] prevSelection;
		private short[] uniqueCols;
  		
		public TableHeaderListener(JTableHeader header, SortButtonRenderer renderer, short[] uc)
		{
	 		this.header = header; 
	 		this.renderer = renderer;
			uniqueCols = uc;
			// uc holds model column indices that together identify a row, with one saved value per
			// index.
			prevSelection = new String[uc.length];
	 	}	
	      
		public void mousePressed(MouseEvent e)
		{
	 		JTable table = header.getTable();
	 		// With no selected row (-1) nothing is saved, and values from an earlier press, or
	 		// nulls, stay in prevSelection.
	 		int row = table.getSelectedRow();

			// remember the key column values of the selected row...
			if(row >-1)
            {
            	for (int i=0; i<uniqueCols.length; i++)
                {
                	// Key columns are stored as model indices and converted to view indices for
                	// getValueAt.
                	prevSelection[i] = table.getValueAt(row, table.convertColumnIndexToView(uniqueCols[i])).toString();
                }
            }

		    // Three changes have to occur.  First, the renderer
		    //  needs to be informed about which column the mouse is pressed
		    //  over so that it can paint correctly.  Second, the header needs
		    //  to be repainted to repaint the sort button.  And third, the column
		    //  needs to actually be sorted.  All of these are accomplished by
		    //  the code below. 

		    int pressedIndex = header.columnAtPoint(e.getPoint());
		    // The renderer works with the view index, but the model sorts by the model index.
		    int modelColIndex = table.convertColumnIndexToModel(pressedIndex);

		    // informs the renderer which column the mouse is pressed over...
		    renderer.setPressedColumn(pressedIndex);
		    renderer.setSelectedColumn(pressedIndex);

		    header.repaint();

		    // Editing is stopped before sorting so that a pending edit lands in its own row rather
		    // than in whatever row moves under the editor.
		    if(table.isEditing())
		    {
		     	table.getCellEditor().stopCellEditing();
		    }
			
			// check a state of button (1 means ascending)...
	    	boolean isAscent;
	    	// Renderer state 1 means ascending; any other state sorts descending.
	    	if (1 == renderer.getState(pressedIndex))
	    	{
	     		isAscent = true;
	    	}
	    	else
	   		{
	     		isAscent = false;
	    	}
	    	
	    	// perform here the sorting of the table
			((SortableTableModel) table.getModel()).sortByColumn (modelColIndex, isAscent);
	}

	public void mouseReleased(MouseEvent e)
	{
	    header.columnAtPoint(e.getPoint());
	
	    renderer.setPressedColumn(-1); // clear
	
	    header.repaint();
		
		// selectRow ends false when no row matches all saved keys, including when uc is empty or
		// nothing was saved, and then the first row is selected.
		boolean selectRow = false;
		JTable table = header.getTable();
		int rowCount = table.getRowCount ();

	    // find the row to select
	    for (int row=0; row <rowCount; row++)
	    {
	    	// A row matches only if every key column is equal; the first mismatch moves on to the
	    	// next row.
	    	for (int i=0; i<prevSelection.length; i++)
	       	{
	        	if(table.getValueAt(row, table.convertColumnIndexToView (uniqueCols[i])).toString().equals(prevSelection[i]))
	            {
	             	selectRow = true;
	            }
	            else
	            {
	        		selectRow = false;
					break;
	            }
	    	}
			if (selectRow)
            {
	         	table.setRowSelectionInterval(row, row);
	        	break;
            }
	    }		
	 
		// if nothing is selected then select the first row...
		if(!selectRow && rowCount > 0)
			table.setRowSelectionInterval (0,0);
	}
}
