package com.bramemex.recexui;

import javax.swing.JLabel;
import javax.swing.JTextField;

// Holds the label and the text field for a column
// that is used to filter the results
public class ObjectSelectionFilter {

	private JTextField filterTxt;
	private JLabel filterLabel;
	private String syscatColumn;

	/**
	 * The label text is only displayed; syscatColumn is stored as given and returned unchanged by
	 * getSyscatColumn.
	 */
	public ObjectSelectionFilter(String label,
			String syscatColumn) {
		filterLabel = new JLabel(label);

		this.syscatColumn = syscatColumn;

		filterTxt = new JTextField();
	}

	public JTextField getTextField() {
		return filterTxt;
	}

	public JLabel getLabel() {
		return filterLabel;
	}

	public String getSyscatColumn() {
		return syscatColumn;
	}
}
