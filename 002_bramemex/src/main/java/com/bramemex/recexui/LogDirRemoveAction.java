/*
 * Removes the selected log directory and moves the selection to a valid neighbour: the next item,
 * or the new last item when the old last item was removed. For example, removing index 2 of 3
 * selects index 1. An empty list disables Remove. The handler relies on a selection existing,
 * which the selection listener ensures by disabling Remove when the list has no selection.
 */
package com.bramemex.recexui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LogDirRemoveAction implements ActionListener {
	private final RecoveryWizard.ContentPanel panel;

	LogDirRemoveAction(RecoveryWizard.ContentPanel panel) {
		this.panel = panel;
	}

	public void actionPerformed(ActionEvent ae) {
		int index = panel.logDirList.getSelectedIndex();
		panel.wizard.logDirListModel.removeElementAt(index);
		if (panel.wizard.logDirListModel.isEmpty()) {
			panel.removebutton.setEnabled(false);
		} else if (index == panel.wizard.logDirListModel.getSize()) {
			panel.logDirList.setSelectedIndex(index - 1);
		} else {
			panel.logDirList.setSelectedIndex(index);
		} 
	}
}
