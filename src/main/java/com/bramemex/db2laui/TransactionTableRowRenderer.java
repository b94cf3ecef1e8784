/*
 * Draws an unselected row's cells in light grey when the row's status cell (model column 4) equals
 * the localized partial label.
 */
package com.bramemex.db2laui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * A custom renderer for the transaction JTable
 * that greys out rows whose status is partial.
 *
 */
public class TransactionTableRowRenderer extends DefaultTableCellRenderer 
{ 
	public Component getTableCellRendererComponent (JTable table, 
													Object value, 
													boolean isSelected, 
													boolean hasFocus,
													int row, int column)
	{ 
		super.getTableCellRendererComponent (table, value, isSelected, hasFocus, row, column); 
													
		if (!isSelected)
		{	
			// The view row is converted to model order, so the lookup finds the right row after
			// sorting.
			if (table.getModel().getValueAt(table.convertRowIndexToModel(row), 4).equals(Messages.getString("TransactionTableRowRenderer.partialLabel")))
			{
				setForeground(Color.lightGray);
				setBackground(table.getBackground());
			}
			else
			{
				// The renderer is reused for every cell, so colours are reset here to stop grey
				// carrying over to later rows.
				setBackground(table.getBackground());
				setForeground(table.getForeground());
			}
		}
		return this;
	}
}
