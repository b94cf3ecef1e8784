/*
 * Sizes JTable columns and the shared row height to fit their content. setPreferredCellSizes
 * measures each non-null cell with the default renderer for its column class, then the header if
 * it has its own renderer, and applies the widest width to that column. Its row height ends as the
 * tallest height found in any column. setPreferredColumnWidth gives every column one fixed width.
 */
package com.bramemex.util.table;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class TableUtils {

	public TableUtils() {
	}

	public static void setPreferredCellSizes(JTable table, boolean adjustWidth, boolean ignoreColumnWidth, boolean adjustHeight) {
		if ((!adjustWidth) && (!adjustHeight))
			return;
		TableModel dataModel = table.getModel();
		TableColumnModel colModel = table.getColumnModel();
		int maxHeight = 0;
		for (int index = 0; index < dataModel.getColumnCount(); index++) {
			TableColumn column = colModel.getColumn(index);
			int width = 0;
			int height = 0;
			for (int row = 0; row < dataModel.getRowCount(); row++) {
				Object obj = dataModel.getValueAt(row, index);
				if (obj == null)
					continue;
				// Null cells are skipped, so a column of only nulls with no header renderer keeps
				// width 0 and sets no height.
				TableCellRenderer renderer = table.getDefaultRenderer(dataModel.getColumnClass(index));
				Component comp = renderer.getTableCellRendererComponent(table, obj, false, false, row, index);
				if (adjustWidth) {
					int w = comp.getPreferredSize().width;
					if (w > width)
						width = w;
				}
				if (adjustHeight) {
					int h = comp.getPreferredSize().height;
					if (h > height)
						height = h;
				}
			}

			if (column.getHeaderRenderer() != null) {
				Component comp = column.getHeaderRenderer().getTableCellRendererComponent(table, column.getHeaderValue(), false, false, 0, 0);
				if (adjustWidth)
					width = Math.max(comp.getPreferredSize().width, width);
				if (adjustHeight) {
					int h = comp.getPreferredSize().height;
					// With a header renderer, height never drops below the table's current row
					// height: row 16, header 20, cells 18 gives 20.
					height = Math.max(table.getRowHeight(), Math.max(h, height));
				}
			}
			if (adjustWidth) {
				if (!ignoreColumnWidth)
					width = Math.max(column.getWidth(), width);
				column.setPreferredWidth(width);
				column.setWidth(width);
			}
			// A row height below 1 is rejected by JTable
			if (adjustHeight && height > maxHeight) {
				maxHeight = height;
				table.setRowHeight(height);
			}
		}

	}

	public static void setPreferredColumnWidth(JTable table, int width) {
		Object obj = null;
		for (int index = 0; index < table.getModel().getColumnCount(); index++) {
			TableColumn column = table.getColumnModel().getColumn(index);
			column.setPreferredWidth(width);
			column.setWidth(width);
		}

	}
}
