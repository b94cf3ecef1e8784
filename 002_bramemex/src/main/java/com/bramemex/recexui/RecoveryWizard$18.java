package com.bramemex.recexui;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class RecoveryWizard$18 implements ListSelectionListener {
	private final RecoveryWizard.ContentPanel panel;

	RecoveryWizard$18(RecoveryWizard.ContentPanel panel) {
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
