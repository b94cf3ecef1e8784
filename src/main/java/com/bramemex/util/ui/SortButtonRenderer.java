package com.bramemex.util.ui;

import java.awt.Component;
import java.util.Hashtable;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

/**
 * Sortable header renderer
 *
 * Paints each header cell as a button. The pressed column is drawn pushed in,
 * and the selected column carries its sort state: ASCENDING after its first
 * selection, then alternating with DESCENDING on every further selection.
 */
public class SortButtonRenderer extends JButton implements TableCellRenderer
{
	public static final int NONE = 0;
	public static final int ASCENDING = 1;
	public static final int DESCENDING = 2;

	private int pressedColumn = -1;
	private Hashtable state = new Hashtable();

	public SortButtonRenderer()
	{
		setMargin(new java.awt.Insets(0, 0, 0, 0));
	}

	public Component getTableCellRendererComponent(JTable table, Object value,
		boolean isSelected, boolean hasFocus, int row, int column)
	{
		int columnState = getState(column);
		String text = (value == null) ? "" : value.toString();
		if (columnState == ASCENDING)
		{
			text += " \u25B2";
		}
		else if (columnState == DESCENDING)
		{
			text += " \u25BC";
		}
		setText(text);
		setFont(UIManager.getFont("TableHeader.font"));
		getModel().setPressed(column == pressedColumn);
		getModel().setArmed(column == pressedColumn);
		return this;
	}

	public void setPressedColumn(int column)
	{
		pressedColumn = column;
	}

	/**
	 * Makes column the sorted one: a column not sorted before becomes
	 * ASCENDING, the sorted one flips its direction; all others lose theirs.
	 */
	public void setSelectedColumn(int column)
	{
		if (column < 0)
		{
			return;
		}
		int next = (getState(column) == ASCENDING) ? DESCENDING : ASCENDING;
		state.clear();
		state.put(new Integer(column), new Integer(next));
	}

	public int getState(int column)
	{
		Integer columnState = (Integer) state.get(new Integer(column));
		return (columnState == null) ? NONE : columnState.intValue();
	}
}
