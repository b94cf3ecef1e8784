/*
 * Syncs the wizard with the alias typed into the text field at child 1 of the dropped alias panel.
 * Each key handler disables tab 5 and then tests the trimmed text. Blank text disables tab 4 and
 * the button found under tab 0, and resets the title. Non-blank text enables both, stores the
 * alias in the wizard's recoveryParameters and shows it in the title. A blank field leaves the
 * last stored alias in place.
 */
package com.bramemex.recexui;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

/**
 * Keeps tab 4, the button and the window title in step with the dropped alias field on every key
 * event. All three handlers do the same work.
 */
class DroppedAliasKeyListener implements KeyListener {
	/**
	 * Route to the wizard, whose infopanel, recoveryParameters and title every handler reads or
	 * writes.
	 */
	private final RecoveryWizard.ContentPanel panel;

	/**
	 * Tabbed pane whose tabs 4 and 5 are toggled, and whose tab 0 holds the button reached by
	 * child indexes 2, 0 and 1.
	 */
	private final JTabbedPane recoveryPanel;

	DroppedAliasKeyListener(RecoveryWizard.ContentPanel panel, JTabbedPane jtabbedpane) {
		this.panel = panel;
		recoveryPanel = jtabbedpane;
	}

	/**
	 * For a text field, keyTyped runs before the typed character is inserted. keyReleased sees the
	 * text after the edit.
	 */
	public void keyTyped(KeyEvent ke) {
		// Any edit of the alias disables tab 5.
		recoveryPanel.setEnabledAt(5, false);
		// Trimming makes a field holding only spaces count as blank.
		if (((JTextField) panel.wizard.infopanel.getDroppedDbAliasPanel().getComponent(1)).getText().trim()
				.equals("")) {
			recoveryPanel.setEnabledAt(4, false);
			((JButton) ((JPanel) ((JPanel) ((JPanel) recoveryPanel.getComponentAt(0)).getComponent(2)).getComponent(0))
					.getComponent(1)).setEnabled(false);
			panel.wizard.setTitle("DB2 Recovery Expert");
		} else {
			recoveryPanel.setEnabledAt(4, true);
			((JButton) ((JPanel) ((JPanel) ((JPanel) recoveryPanel.getComponentAt(0)).getComponent(2)).getComponent(0))
					.getComponent(1)).setEnabled(true);
			// For example, " sample " is stored as "SAMPLE".
			panel.wizard.recoveryParameters.setDbAlias(((JTextField) panel.wizard.infopanel.getDroppedDbAliasPanel()
					.getComponent(1)).getText().trim().toUpperCase());
			// The title is built from the stored value, so it shows the upper-case form, such as
			// "DB2 Recovery Expert - Database SAMPLE".
			panel.wizard.setTitle(new StringBuffer().append("DB2 Recovery Expert - Database ").append(
					panel.wizard.recoveryParameters.getDbAlias()).toString());
		} 
	}

	/**
	 * A text field has not applied the key's edit when keyPressed runs, so this sees the old text.
	 * The keyReleased pass then sets the final state.
	 */
	public void keyPressed(KeyEvent ke) {
		recoveryPanel.setEnabledAt(5, false);
		if (((JTextField) panel.wizard.infopanel.getDroppedDbAliasPanel().getComponent(1)).getText().trim()
				.equals("")) {
			recoveryPanel.setEnabledAt(4, false);
			((JButton) ((JPanel) ((JPanel) ((JPanel) recoveryPanel.getComponentAt(0)).getComponent(2)).getComponent(0))
					.getComponent(1)).setEnabled(false);
			panel.wizard.setTitle("DB2 Recovery Expert");
		} else {
			recoveryPanel.setEnabledAt(4, true);
			((JButton) ((JPanel) ((JPanel) ((JPanel) recoveryPanel.getComponentAt(0)).getComponent(2)).getComponent(0))
					.getComponent(1)).setEnabled(true);
			// The alias is stored trimmed and in upper case, and the title shows it.
			panel.wizard.recoveryParameters.setDbAlias(((JTextField) panel.wizard.infopanel.getDroppedDbAliasPanel()
					.getComponent(1)).getText().trim().toUpperCase());
			panel.wizard.setTitle(new StringBuffer().append("DB2 Recovery Expert - Database ").append(
					panel.wizard.recoveryParameters.getDbAlias()).toString());
		} 
	}

	public void keyReleased(KeyEvent ke) {
		recoveryPanel.setEnabledAt(5, false);
		if (((JTextField) panel.wizard.infopanel.getDroppedDbAliasPanel().getComponent(1)).getText().trim()
				.equals("")) {
			recoveryPanel.setEnabledAt(4, false);
			((JButton) ((JPanel) ((JPanel) ((JPanel) recoveryPanel.getComponentAt(0)).getComponent(2)).getComponent(0))
					.getComponent(1)).setEnabled(false);
			panel.wizard.setTitle("DB2 Recovery Expert");
		} else {
			recoveryPanel.setEnabledAt(4, true);
			((JButton) ((JPanel) ((JPanel) ((JPanel) recoveryPanel.getComponentAt(0)).getComponent(2)).getComponent(0))
					.getComponent(1)).setEnabled(true);
			panel.wizard.recoveryParameters.setDbAlias(((JTextField) panel.wizard.infopanel.getDroppedDbAliasPanel()
					.getComponent(1)).getText().trim().toUpperCase());
			panel.wizard.setTitle(new StringBuffer().append("DB2 Recovery Expert - Database ").append(
					panel.wizard.recoveryParameters.getDbAlias()).toString());
		} 
	}
}
