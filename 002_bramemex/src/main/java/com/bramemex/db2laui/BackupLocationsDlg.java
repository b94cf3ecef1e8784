/*
 * Lets the user build a list of directory paths in a modal dialog and reports whether they
 * confirmed it. The caller seeds the list with setListDirs, calling clearListDirs first if the old
 * entries should go. It then calls showDialog, which blocks until Ok, Cancel or closing the window
 * hides the dialog, and reads the entries back with getListDirs. Add opens a directory chooser and
 * appends the chosen absolute path, and Remove deletes the selected entry and moves the selection
 * to a neighbour. The okPressed flag links the button handlers to the value showDialog returns.
 */
package com.bramemex.db2laui;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class BackupLocationsDlg extends JDialog implements WindowListener {

    private JPanel panelDirs;
    /**
     * The list view and dirsListModel work as a pair: every add, remove and read goes through the
     * model, and the list supplies the selection index.
     */
    private JList<String> listDirs = new JList<String>();
    private DefaultListModel<String> dirsListModel;
    private JLabel labelSpacer = new JLabel("  ");
    private JButton btnAdd = new JButton("Add");
    private JButton btnRemove = new JButton("Remove");
    private JButton btnOk = new JButton("Ok");
    private JButton btnCancel = new JButton("Cancel");
    /**
     * Only Ok sets this true; Cancel and closing the window set it false, and showDialog returns
     * it once the modal wait ends.
     */
    private boolean okPressed;

    public BackupLocationsDlg(JDialog owner) {
        super(owner, "Backup Image Base Path Locations", true);
        okPressed = false;
        addWindowListener(this);
        Container container = getContentPane();

        this.panelDirs = new JPanel(false);
        this.panelDirs.setLayout(new BorderLayout());
        this.panelDirs.setPreferredSize(new Dimension(350, 190));

        this.dirsListModel = new DefaultListModel<String>();
        this.listDirs.setModel(this.dirsListModel);

        this.btnAdd.setMnemonic('A');
        this.btnAdd.setMinimumSize(new Dimension(85, 24));
        this.btnAdd.setActionCommand("Add");
        this.btnAdd.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                addButtonAction();
            }
        });

        this.btnRemove.setMnemonic('R');
        this.btnRemove.setMinimumSize(new Dimension(85, 24));
        this.btnRemove.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                removeButtonAction();
            }
        });

        this.btnOk.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                okPressed = true;
                setVisible(false);
            }
        });

        this.btnCancel.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                okPressed = false;
                setVisible(false);
            }
        });

        this.panelDirs.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder("Backup Base Path"), BorderFactory.createEmptyBorder(5, 5, 5, 5)));
        JScrollPane scrollPanelDirs = new JScrollPane(this.listDirs);
        this.panelDirs.add(scrollPanelDirs, BorderLayout.CENTER);

        JPanel panelButtons = new JPanel(false);
        JPanel panelRight = new JPanel(false);
        // Five rows hold Add, Remove, an empty panel that serves as a gap, Ok and Cancel, with
        // 3-pixel gaps between the cells.
        panelButtons.setLayout(new GridLayout(5, 1, 3, 3));
        panelButtons.add(this.btnAdd);
        panelButtons.add(this.btnRemove);
        panelButtons.add(new JPanel(false));
        panelButtons.add(this.btnOk);
        panelButtons.add(this.btnCancel);
        // panelRight uses the JPanel default FlowLayout, so the blank label keeps the button
        // column a little away from the list.
        panelRight.add(this.labelSpacer);
        panelRight.add(panelButtons);
        this.panelDirs.add(panelRight, BorderLayout.EAST);
        container.add(this.panelDirs);
    }

    private void removeButtonAction() {
        int selectedIndex = this.listDirs.getSelectedIndex();
        // nothing selected, nothing to remove
        if (selectedIndex < 0) {
            return;
        }
        // The selection then moves to a neighbour. With three entries and the last one (index 2)
        // removed, the size becomes 2, which equals the old index, so index 1 is selected.
        // Removing index 0 leaves a size of 2 and reselects index 0, which now holds the entry
        // that followed.
        this.dirsListModel.removeElementAt(this.listDirs.getSelectedIndex());
        // An empty list disables Remove; addButtonAction enables it again after each approved add.
        if (this.dirsListModel.getSize() == 0) {
            this.btnRemove.setEnabled(false);
        } else if (selectedIndex == this.dirsListModel.getSize()) {
            this.listDirs.setSelectedIndex(selectedIndex - 1);
        } else {
            this.listDirs.setSelectedIndex(selectedIndex);
        }
    }

    private void addButtonAction() {
        int selectedIndex = this.listDirs.getSelectedIndex();
        JFileChooser pathChooser = new JFileChooser();
        pathChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        pathChooser.setDialogTitle("Path Browser");
        pathChooser.setApproveButtonMnemonic('O');
        int result = pathChooser.showDialog(this, "Ok");
        if (result == JFileChooser.APPROVE_OPTION) {
            String pathName = "";
            try {
                // If reading the absolute path throws SecurityException, the initial value is kept
                // and is still appended.
                pathName = (pathChooser.getSelectedFile()).getAbsolutePath();
            } catch (SecurityException sec) {
            }
            this.dirsListModel.addElement(pathName);
            this.listDirs.setModel(this.dirsListModel);
            // The previous selection index is kept if there was one; otherwise index 0 is
            // selected, so after adding to an empty list the new path is selected.
            if (selectedIndex < 0) {
                this.listDirs.setSelectedIndex(0);
            } else {
                this.listDirs.setSelectedIndex(selectedIndex);
            }

            this.btnRemove.setEnabled(true);
        }
    }

    public boolean showDialog(Point location) {
        // pack sizes the dialog from the panel's preferred 350x190 size before it is placed at the
        // caller's screen position.
        pack();
        setLocation(location.x, location.y);
        // The dialog is modal, so this call does not return until a handler hides it, and the flag
        // is read only after that.
        setVisible(true);
        return this.okPressed;
    }

    public Set<String> getListDirs() {
        // A HashSet drops duplicate paths and does not keep list order, so a path added twice
        // comes back once.
        Set<String> ret = new HashSet<String>();
        for (int i = 0; i < this.dirsListModel.size(); i++) {
            ret.add((String) this.dirsListModel.getElementAt(i));
        }

        return ret;
    }

    public void setListDirs(Set<String> listDirs) {
        String path = null;
        // Entries are appended to whatever the model already holds; a null set throws
        // NullPointerException here.
        if (!listDirs.isEmpty()) {
            for (Iterator<String> iter = listDirs.iterator(); iter.hasNext();) {
                path = (String) iter.next();
                this.dirsListModel.addElement(path);
            }
        }
    }

    public void clearListDirs() {
        this.dirsListModel.removeAllElements();
    }

    /** WindowListener */
    public void windowClosing(WindowEvent windowevent) {
        // Closing the window counts as Cancel, so showDialog returns false.
        this.okPressed = false;
        setVisible(false);
        dispose();
    }

    public void windowClosed(WindowEvent windowevent) {
    }

    public void windowDeiconified(WindowEvent windowevent) {
    }

    public void windowIconified(WindowEvent windowevent) {
    }

    public void windowOpened(WindowEvent windowevent) {
    }

    public void windowActivated(WindowEvent windowevent) {
    }

    public void windowDeactivated(WindowEvent windowevent) {
    }
}
