/*
 * Adds a directory chosen through a file chooser to the log-directory list. The chooser starts
 * near the selected entry, or in the user's home directory when no entry is selected or the
 * selected entry has three characters or fewer. The chosen path is stored with a trailing
 * separator; for example, current directory "/data" with "logs" selected gives "/data/logs/".
 * Afterwards the previous selection is restored, or index 0 is selected when there was none, and
 * Remove is enabled.
 */
package com.bramemex.recexui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;

class LogDirAddAction implements ActionListener {
	private final RecoveryWizard.ContentPanel panel;

	LogDirAddAction(RecoveryWizard.ContentPanel panel) {
		this.panel = panel;
	}

	public void actionPerformed(ActionEvent ae) {
		String currfile = "";
		int index2 = panel.logDirList.getSelectedIndex();
		JFileChooser fc = new JFileChooser();
		fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		if (!panel.wizard.logDirListModel.isEmpty() && !panel.logDirList.isSelectionEmpty()) {
			currfile = panel.logDirList.getSelectedValue().toString().trim();
		} 
		int aux = currfile.length();
		if (aux <= 3) {
			currfile = new StringBuffer().append(System.getProperty("user.home")).append(File.separator).toString();
		} else {
			currfile = currfile.substring(0, aux - 2);
		} 
		fc.setCurrentDirectory(new File(currfile));
		fc.setDialogTitle("Path Browser");
		fc.setApproveButtonMnemonic('O');
		int returnVal = fc.showDialog(panel.wizard, "Ok");
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			String newdir = fc.getCurrentDirectory().getPath();
			File selected = fc.getSelectedFile();
			// When the user confirms with nothing selected inside the current directory, the
			// current directory itself is added.
			if (selected != null && !selected.equals(fc.getCurrentDirectory())) {
				// A path that already ends with a separator, such as a drive root, gets no second one
				if (newdir.endsWith(File.separator)) {
					newdir = new StringBuffer().append(newdir).append(fc.getSelectedFile().getName()).toString();
				} else {
					newdir = new StringBuffer().append(newdir).append(File.separator)
							.append(fc.getSelectedFile().getName()).toString();
				} 
			} 
			// Every stored entry ends with a separator, whichever branch above was taken.
			if (!newdir.substring(newdir.length() - 1, newdir.length()).equals(File.separator)) {
				newdir = new StringBuffer().append(newdir).append(File.separator).toString();
			} 
			panel.wizard.logDirListModel.addElement(newdir);
			if (index2 < 0) {
				panel.logDirList.setSelectedIndex(0);
			} else {
				panel.logDirList.setSelectedIndex(index2);
			} 
			panel.removebutton.setEnabled(true);
		} 
	}
}
