/*
 * Handles the button that adds a backup location: it opens a file chooser that starts near the
 * selected list entry and joins the chooser's directory with the chosen name. It appends that path
 * to the shared panel.this$0.dbdirListModel, restores the earlier selection and enables the remove
 * button. Before appending, a dropped database gets tab 5 and a button inside tab 4 enabled or
 * disabled from the new path, the current entries and the typed database name. In every other case
 * both are enabled. A lone entry shorter than 19 characters is cleared, so the new path takes its
 * place.
 */
package com.bramemex.recexui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

class BackupLocationAddAction implements ActionListener {
    private final RecoveryWizard.ContentPanel panel;
    private final JList dbdirlist;
    private final JRadioButton enterdbRbtn;
    private final JTextField enterdbText;
    private final JTabbedPane recoveryPanel;
    private final JButton dbdirremBtn;

    BackupLocationAddAction(RecoveryWizard.ContentPanel panel, JList list, JRadioButton radioButton, JTextField textField, JTabbedPane tabbedPane, JButton button) {
        this.panel = panel;
        dbdirlist = list;
        enterdbRbtn = radioButton;
        enterdbText = textField;
        recoveryPanel = tabbedPane;
        dbdirremBtn = button;
    }

    public void actionPerformed(ActionEvent e) {
        // Read before the model changes so the selection can be put back afterwards; it is -1 when
        // nothing is selected.
        int i = dbdirlist.getSelectedIndex();
        JFileChooser fchooser = new JFileChooser();
        if (!panel.this$0.recoveryParameters.isDatabaseDropped()) {
            // For a dropped database the chooser keeps its default of files only.
            fchooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        }

        String otherdb = "";
        // An empty list or no selection leaves otherdb empty, which sends the chooser to the home
        // directory below.
        if (dbdirlist.getModel().getSize() > 0 && dbdirlist.getSelectedValue() != null) {
            otherdb = dbdirlist.getSelectedValue().toString().trim();
        }

        int length = otherdb.length();
        String searchStart = "";
        // Entries of up to three characters, the empty one included, start the chooser at
        // user.home plus a separator. Longer entries drop their last two characters, so "/db/bk01"
        // starts at "/db/bk".
        if (length <= 3) {
            searchStart = System.getProperty("user.home") + File.separator;
        } else {
            searchStart = otherdb.substring(0, length - 2);
        }

        fchooser.setCurrentDirectory(new File(searchStart));
        fchooser.setDialogTitle("Path Browser");
        // mnemonic 'O' for the "Ok" button
        fchooser.setApproveButtonMnemonic(KeyEvent.VK_O);
        // Only APPROVE_OPTION goes on; cancelling or closing the dialog leaves the list, the tabs
        // and the buttons as they were.
        int ret = fchooser.showDialog(panel.this$0, "Ok");
        if (ret == JFileChooser.APPROVE_OPTION) {
            // The path is rebuilt from the chooser's current directory and the selected file's
            // name, not taken from the selected file's own path.
            String pathname = fchooser.getCurrentDirectory().getPath();
            if (!fchooser.getSelectedFile().getName().equals(null)) {
                // A directory that already ends in a separator, such as C:\, has the name appended
                // directly.
                if (pathname.endsWith(File.separator)) {
                    pathname = pathname + fchooser.getSelectedFile().getName();
                } else {
                    pathname = pathname + File.separator + fchooser.getSelectedFile().getName();
                }
            }

            if (panel.this$0.recoveryParameters.isDatabaseDropped()) {
                // Because && binds tighter than ||, this disables when the new path is under 19
                // characters and the list is empty or holds only one entry under 19 characters, or
                // when the enter-db radio is selected with blank text. For example, an empty list
                // and the path "/bk" disable; a 25-character path enables unless the typed name is
                // blank.
                if (pathname.trim().length() < 19 && (panel.this$0.dbdirListModel.getSize() == 0 || panel.this$0.dbdirListModel.getSize() == 1 && panel.this$0.dbdirListModel.getElementAt(0).toString().trim().length() < 19) || enterdbRbtn.isSelected() && enterdbText.getText().trim().equals("")) {
                    recoveryPanel.setEnabledAt(5, false);
                    ((JButton) ((JPanel) ((JPanel) ((JPanel) recoveryPanel.getComponentAt(4)).getComponent(2)).getComponent(0)).getComponent(1)).setEnabled(false);
                } else {
                    recoveryPanel.setEnabledAt(5, true);
                    ((JButton) ((JPanel) ((JPanel) ((JPanel) recoveryPanel.getComponentAt(4)).getComponent(2)).getComponent(0)).getComponent(1)).setEnabled(true);
                }

                // This runs after the enable decision, which still counted the short entry, and it
                // keeps that entry from sitting beside the new path.
                if (panel.this$0.dbdirListModel.getSize() == 1 && panel.this$0.dbdirListModel.getElementAt(0).toString().trim().length() < 19) {
                    panel.this$0.dbdirListModel.removeAllElements();
                }
            } else {
                recoveryPanel.setEnabledAt(5, true);
                ((JButton) ((JPanel) ((JPanel) ((JPanel) recoveryPanel.getComponentAt(4)).getComponent(2)).getComponent(0)).getComponent(1)).setEnabled(true);
            }

            panel.this$0.dbdirListModel.addElement(pathname);
            dbdirlist.setModel(panel.this$0.dbdirListModel);
            // With no earlier selection the first entry is selected; otherwise the same index is
            // selected again, which still exists because entries are only appended after it.
            if (i < 0) {
                dbdirlist.setSelectedIndex(0);
            } else {
                dbdirlist.setSelectedIndex(i);
            }

            // The list now holds at least the path just added, so removal has something to act on.
            dbdirremBtn.setEnabled(true);
        }

    }
}
