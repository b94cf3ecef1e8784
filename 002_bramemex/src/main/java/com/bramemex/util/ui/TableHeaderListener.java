package com.bramemex.util.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.table.JTableHeader;

/**
 * A mouse adapter that notifies a sortablet table of a sorting
 * request requiring sorting on a sort column.
 */
public class TableHeaderListener extends MouseAdapter {
	/**
	 * Holds the text of model columns 0, 1, 2 and 8 from the row selected before a sort, used to
	 * find that row again afterwards.
	 */
	private String[] prevSelection = new String[4];

    /**
     * The header for the sortable table.
     * Used to notify the table of changes in sort column.
     */
    JTableHeader header;

    /**
     * The renderer notified of pressed and selected columns.
     */
    SortButtonRenderer renderer;

    /**
     * Constructor for TableHeaderListener
     * @param header The header to notify if a sort column changes.
     * @param renderer The Sort column to notify.
     */
	public TableHeaderListener(JTableHeader header, SortButtonRenderer renderer) {
		this.header = header;
		this.renderer = renderer;
	}

    /**
     * This function is called by Swing when the table's header is pressed.
     * @param e The event generated.
     */
	public void mousePressed(MouseEvent e) {
		JTable table = header.getTable();
		int row = table.getSelectedRow();
		// Recorded only when a row is selected; otherwise the previous values are kept.
		if (row > -1) {
			// Model column numbers are converted to view positions so the same cells are read even
			// if columns were rearranged.
			prevSelection[0] =
				table.getValueAt(row, table.convertColumnIndexToView(0)).toString();
			prevSelection[1] =
				table.getValueAt(row, table.convertColumnIndexToView(1)).toString();
			prevSelection[2] =
				table.getValueAt(row, table.convertColumnIndexToView(2)).toString();
			// With fewer than nine columns there is no column 8, so the fourth key is left empty.
			if (table.getColumnCount() < 9)
				prevSelection[3] = "";
			else
				prevSelection[3] =
					table.getValueAt(row, table.convertColumnIndexToView(8)).toString();
		}

		int index = header.columnAtPoint(e.getPoint());
		// The renderer works with the view index, while the sort needs the model column.
		int realIndex = table.convertColumnIndexToModel(index);

		renderer.setPressedColumn(index);
		renderer.setSelectedColumn(index);
		header.repaint();
		// A running edit is stopped first so its value is stored before rows are reordered.
		if (table.isEditing()) {
			table.getCellEditor().stopCellEditing();
		}
		boolean isAscent;
		// Renderer state 1 means ascending; any other state sorts descending.
		if (1 == renderer.getState(index)) {
			isAscent = true;
		} else {
			isAscent = false;
		}
		((SortableTableModel) table.getModel()).sortByColumn(realIndex, isAscent);
	}

    /**
     * This function is called when a table's mouse button is released.
     * @param e The mouse event.
     */
	public void mouseReleased(MouseEvent e) {
		header.columnAtPoint(e.getPoint());
		renderer.setPressedColumn(-1);
		header.repaint();
		JTable table = header.getTable();
		// After the sort, look for the row whose key columns match the saved text and select it
		// again.
		int rowNumber = table.getRowCount();
		boolean found = false;
		for (int row = 0; row < rowNumber; row++) {
			// Mirrors mousePressed: the fourth key only applies when column 8 exists.
			if(table.getColumnCount() < 9) {
				if (table.getValueAt(row, table.convertColumnIndexToView(0)).toString().equals(
						prevSelection[0]) &&
				table.getValueAt(row, table.convertColumnIndexToView(1)).toString().equals(prevSelection[1]) &&
					table.getValueAt(row, table.convertColumnIndexToView(2)).toString().equals(prevSelection[2])){
					table.setRowSelectionInterval(row, row);
					found = true;
					break;
				}
			}
			else {
				if (table.getValueAt(row, table.convertColumnIndexToView(0)).toString().equals(
						prevSelection[0]) &&
						table.getValueAt(row, table.convertColumnIndexToView(1)).toString().equals(prevSelection[1]) &&
					table.getValueAt(row, table.convertColumnIndexToView(2)).toString().equals(prevSelection[2])&&
					table.getValueAt(row, table.convertColumnIndexToView(8)).toString().equals(prevSelection[3])) {
					table.setRowSelectionInterval(row, row);
					found = true;
					break;
				}
			}
		}
		// If nothing matches, the first row is selected; an empty table is left as is.
		if (!found && rowNumber > 0)
			table.setRowSelectionInterval(0, 0);

	}
}
