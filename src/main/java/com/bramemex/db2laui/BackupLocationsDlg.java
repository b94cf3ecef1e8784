/*
 * Modal dialog that lets the user build a list of directory paths: Add opens a directory-only file
 * chooser and appends the chosen absolute path, and Remove deletes the selected entry and moves
 * the selection to a neighbour. The constructor builds the panel, list model, buttons, listeners
 * and layout in that order, and all of them share one list model. A caller may seed the list with
 * setListDirs, then calls showDialog, which blocks until OK, Cancel or the window close hides the
 * dialog. When showDialog returns true, the caller reads the paths back with getListDirs.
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
import javax.swing.border.Border;

/**
 * Host the UI of the backup image base path locations input dialogue
 */
public class BackupLocationsDlg extends JDialog implements WindowListener {

    private JList listDirs = new JList();
    private JLabel labelSpacer = new JLabel("  ");
    private JButton btnAdd = new JButton(Messages.getString("BackupLocationsDlg.addButtonLabel"));
    private JButton btnRemove = new JButton(Messages.getString("BackupLocationsDlg.removeButtonLabel"));
    private JButton btnOk = new JButton(Messages.getString("BackupLocationsDlg.okButtonLabel"));
    private JButton btnCancel = new JButton(Messages.getString("BackupLocationsDlg.cancelButtonLabel"));
    private JPanel panelDirs;
    /**
     * Backing store of listDirs; every add, remove and read of the paths goes through this model
     * rather than through the JList.
     */
    private DefaultListModel dirsListModel;
    /**
     * Read by showDialog once the modal wait ends; only the OK listener sets it to true, while
     * Cancel and closing the window set it to false.
     */
    private boolean okPressed;

    // 常量
    private static final int PREFERRED_WIDTH = 350;
    private static final int PREFERRED_HEIGHT = 190;
    private static final int BUTTON_WIDTH = 85;
    private static final int BUTTON_HEIGHT = 24;
    /**
     * Five grid rows hold Add, Remove, an empty spacer panel, OK and Cancel, each given the same
     * height.
     */
    private static final int GRID_LAYOUT_ROWS = 5;
    private static final int GRID_GAP = 3;
    private static final int BORDER_PADDING = 5;
    private static final String ACTION_COMMAND_ADD = "Add";

    public BackupLocationsDlg(JDialog parent) {
        super(parent, Messages.getString("BackupLocationsDlg.backupImageBasePathLocationsTitle"), true);

        okPressed = false;
        // The dialog is its own window listener, so windowClosing can treat the close box like
        // Cancel.
        addWindowListener(this);

        Container contentPane = getContentPane();
        // panelDirs must exist before layoutComponents fills it and before the constructor adds it
        // to the content pane, and the list model must be set before any add or remove runs.
        setupPanel();
        setupListModel();
        setupButtons();
        setupEventListeners();
        layoutComponents();

        contentPane.add(panelDirs);
    }

    private void setupPanel() {
        panelDirs = new JPanel(false);
        panelDirs.setLayout(new BorderLayout());
        // Together with pack in showDialog, this preferred size of 350 by 190 sets the dialog's
        // initial size.
        panelDirs.setPreferredSize(new Dimension(PREFERRED_WIDTH, PREFERRED_HEIGHT));
    }

    private void setupListModel() {
        dirsListModel = new DefaultListModel();
        listDirs.setModel(dirsListModel);
    }

    private void setupButtons() {
        setupAddButton();
        setupRemoveButton();
    }

    private void setupAddButton() {
        btnAdd.setMnemonic(Messages.getChar("BackupLocationsDlg.addButtonMnemonic"));
        btnAdd.setMinimumSize(new Dimension(BUTTON_WIDTH, BUTTON_HEIGHT));
        btnAdd.setActionCommand(ACTION_COMMAND_ADD);
    }

    private void setupRemoveButton() {
        btnRemove.setMnemonic(Messages.getChar("BackupLocationsDlg.removeButtonMnemonic"));
        btnRemove.setMinimumSize(new Dimension(BUTTON_WIDTH, BUTTON_HEIGHT));
    }

    private void setupEventListeners() {
        // 添加按钮事件监听器
        btnAdd.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                addButtonAction();
            }
        });

        // 删除按钮事件监听器
        btnRemove.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                removeButtonAction();
            }
        });

        // 确定按钮事件监听器
        btnOk.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                okPressed = true;
                // Hiding a modal dialog ends the blocking setVisible(true) in showDialog, which
                // then returns okPressed.
                setVisible(false);
            }
        });

        // 取消按钮事件监听器
        btnCancel.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                okPressed = false;
                setVisible(false);
            }
        });
    }

    private void layoutComponents() {
        // 设置边框
        Border outerBorder = BorderFactory.createTitledBorder(
                Messages.getString("BackupLocationsDlg.backupBasePathTitle"));
        Border innerBorder = BorderFactory.createEmptyBorder(BORDER_PADDING, BORDER_PADDING, BORDER_PADDING, BORDER_PADDING);
        // Compound border puts the title outside and 5 pixels of empty padding inside, between the
        // title frame and the list.
        panelDirs.setBorder(BorderFactory.createCompoundBorder(outerBorder, innerBorder));

        // 创建滚动面板
        JScrollPane scrollPane = new JScrollPane(listDirs);
        panelDirs.add(scrollPane, BorderLayout.CENTER);

        // 创建按钮面板
        JPanel buttonPanel = createButtonPanel();

        // 添加按钮面板到主面板
        JPanel spacerPanel = new JPanel(false);
        spacerPanel.add(labelSpacer);
        spacerPanel.add(buttonPanel);
        // The spacer label puts a small gap between the list and the button column on the east
        // side.
        panelDirs.add(spacerPanel, BorderLayout.EAST);
    }

    private JPanel createButtonPanel() {
        JPanel buttonPanel = new JPanel(false);
        buttonPanel.setLayout(new GridLayout(GRID_LAYOUT_ROWS, 1, GRID_GAP, GRID_GAP));

        // 添加各个按钮（包括空的第3个面板用于间距）
        buttonPanel.add(btnAdd);
        buttonPanel.add(btnRemove);
        buttonPanel.add(new JPanel(false));  // 空的间距面板
        buttonPanel.add(btnOk);
        buttonPanel.add(btnCancel);

        return buttonPanel;
    }

    /**
     * Remove button selected
     */
    private void removeButtonAction() {
        int selected = listDirs.getSelectedIndex();
        // No selection gives -1, so the click does nothing.
        if (selected < 0) {
            return;
        }

        dirsListModel.removeElementAt(selected);
        // With the list empty, Remove is disabled until addButtonAction enables it again.
        if (dirsListModel.getSize() == 0) {
            btnRemove.setEnabled(false);
        } else {
            // After removal the size has shrunk by one, so equality means the last entry was
            // removed; e.g. with three entries and index 2 removed, size is 2 and index 1 is
            // selected, while removing index 0 leaves index 0 selected, now the former second
            // entry.
            if (selected == dirsListModel.getSize()) { // removed item in last
                // position
                listDirs.setSelectedIndex(selected - 1); // select last element
            } else {
                listDirs.setSelectedIndex(selected); // otherwise select same position
            }
        }
    }

    /**
     * Add button selected
     */
    private void addButtonAction() {

        String selectedDir = "";

        // get the current selected item, if nothing is selected store number -1
        int selected = listDirs.getSelectedIndex();

        // create object for file chooser
        JFileChooser fc = new JFileChooser();

        // set it to directory selection only
        fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        fc.setDialogTitle(Messages.getString("BackupLocationsDlg.pathBrowserTitle"));
        fc.setApproveButtonMnemonic(Messages.getChar("BackupLocationsDlg.addApproveButtonMnemonic"));

        // show file chooser
        int returnVal = fc.showDialog(this, Messages.getString("BackupLocationsDlg.okButtonLabel"));
        // Cancelling or closing the chooser leaves the list and the Remove button unchanged.
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            try {
                // assign selection directory to selectedDir
                selectedDir = fc.getSelectedFile().getAbsolutePath();
            } catch (SecurityException e) {
                // If reading the absolute path throws SecurityException, the entry appended is an
                // empty string.
                selectedDir = "";
            }
            // add the selection to the list
            dirsListModel.addElement(selectedDir);
            listDirs.setModel(dirsListModel);

            // restore previous selection
            // if nothing was selected make the first item in the list selected
            if (selected < 0) {
                // The new entry goes at the end, so an earlier selected index still points at the
                // same entry; with nothing selected before, the first entry becomes selected.
                listDirs.setSelectedIndex(0);
            } else {
                listDirs.setSelectedIndex(selected);
            }
            // enable the remove button (we assume we have added)
            btnRemove.setEnabled(true);
        }
    }

    /**
     * The dialog is modal, so setVisible(true) returns only once a button or windowClosing hides
     * it; pt gives the top-left corner after pack has sized the window.
     */
    public boolean showDialog(Point pt) {

        boolean okSelected;
        pack();
        setLocation(pt.x, pt.y);
        setVisible(true);
        okSelected = okPressed;
        return okSelected;
    }

    public Set getListDirs() {
        // Copying into a HashSet drops duplicate paths and does not keep the list order.
        Set setDirs = new HashSet();
        int count = dirsListModel.size();
        for (int i = 0; i < count; i++) {
            setDirs.add((String) dirsListModel.getElementAt(i));
        }

        return setDirs;
    }

    public void setListDirs(Set setDirs) {

        // Entries are appended after any existing ones in the set's iteration order, since the
        // model is not cleared here; call clearListDirs first to replace the list, and an empty
        // set leaves it as it is.
        if (setDirs.isEmpty()) {
            return;
        }

        Iterator iter = setDirs.iterator();

        while (iter.hasNext()) {
            dirsListModel.addElement((String) iter.next());
        }
    }

    public void clearListDirs() {
        dirsListModel.removeAllElements();
    }

    /**
     * handle the Window Closing event by performing a clean exit
     *
     * @param e
     */
    @Override
    public void windowClosing(WindowEvent e) {
        // simulate cancel button pressed
        okPressed = false;
        setVisible(false);
        // Once hidden, the blocking setVisible in showDialog returns and reads okPressed as false.
        dispose();
    }

    /**
     * Window Events, currently unused.
     *
     * @param e
     */
    @Override
    public void windowClosed(WindowEvent e) {
    }

    /**
     * The remaining WindowListener callbacks take no action.
     */
    @Override
    public void windowDeiconified(WindowEvent e) {
    }

    @Override
    public void windowIconified(WindowEvent e) {
    }

    @Override
    public void windowOpened(WindowEvent e) {
    }

    @Override
    public void windowActivated(WindowEvent e) {
    }

    @Override
    public void windowDeactivated(WindowEvent e) {
    }
}
