/*
 * Lays out a single horizontal row: a label followed by a 10-column text field for the dropped
 * database alias. Both start disabled and are enabled only by the listener for the
 * dropped-database checkbox.
 */
package com.bramemex.recexui;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

// Specialized panel for selecting Dropped Database alias

public class DroppedDBPanel extends JPanel {
	
	private JLabel droppeddbAliasLabel;
	private JTextField droppeddbAliasText;
	
	public DroppedDBPanel(){
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		droppeddbAliasLabel = new JLabel(Messages.getMessage("DroppedDBPanel.databaseLabel"));
		droppeddbAliasText = new JTextField (10);
		// The empty 10-pixel right border spaces the label away from the text field.
		droppeddbAliasLabel.setBorder(BorderFactory.createEmptyBorder(00,00,00,10));
		droppeddbAliasLabel.setEnabled(false);
		droppeddbAliasText.setEnabled(false);
		// The adding order matters, because callers fetch component 0 as the label and component 1
		// as the text field.
		this.add(droppeddbAliasLabel);
		this.add(droppeddbAliasText);
		
		
	}

	public JLabel getDroppeddbAliasLabel() {
		return droppeddbAliasLabel;
	}

	public JTextField getDroppeddbAliasText() {
		return droppeddbAliasText;
	}

	/**
	 * Only the field reference changes here; the component already added to the panel is not
	 * replaced.
	 */
	public void setDroppeddbAliasLabel(JLabel droppeddbAliasLabel) {
		this.droppeddbAliasLabel = droppeddbAliasLabel;
	}

	public void setDroppeddbAliasText(JTextField droppeddbAliasText) {
		this.droppeddbAliasText = droppeddbAliasText;
	}
	

}
