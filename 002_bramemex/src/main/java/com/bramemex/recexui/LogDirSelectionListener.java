package com.bramemex.recexui;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class LogDirSelectionListener implements ListSelectionListener {
	private final RecoveryWizard.ContentPanel panel;

	LogDirSelectionListener(RecoveryWizard.ContentPanel panel) {
		this.panel = panel;
	}

	public void valueChanged(ListSelectionEvent lse) {
		// Enables Remove once a selection settles, and disables it when nothing is selected.
		// Intermediate adjusting events are ignored.
		if (!lse.getValueIsAdjusting()) {
			panel.removebutton.setEnabled(!panel.logDirList.isSelectionEmpty());
		} 
	}
}
