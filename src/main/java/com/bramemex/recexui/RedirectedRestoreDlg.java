/*
 * Builds a modal Swing dialog for editing the container lists of a set of tablespaces. The upper
 * table lists the tablespaces, and the lower scroll pane shows the container table for whichever
 * tablespace is selected. Add and Remove edit that container table, and OK writes every table back
 * into the Tablespace objects. The constructors store their inputs and call init, which builds one
 * table model per tablespace and wires all listeners. showDialog must run next: it creates the
 * radio buttons and panels those listeners read, then blocks while the dialog is shown modally.
 * Afterwards the caller reads the result, getTablespaces and getRedoContainerOps.
 */
package com.bramemex.recexui;

import com.bramemex.db2.Tablespace;
import com.bramemex.db2.TablespaceContainer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

public class RedirectedRestoreDlg extends JDialog {

    /**
     * SMS and DMS are the values expected in tablespaceTypes. REDIR_RESTORE, CONTAINER_IN_USE and
     * NEW_TBSPACE are the values expected in dialogUsage.
     */
    public static int SMS = 0;
    public static int DMS = 1;
    public static int REDIR_RESTORE = 0;
    public static int CONTAINER_IN_USE = 1;
    public static int NEW_TBSPACE = 2;

    /**
     * Selects the title, the header row, whether Add and OK start disabled, and whether a Cancel
     * button is shown.
     */
    private int dialogUsage;
    /**
     * The caller's own list. OK replaces each element's containers and stores it back at the same
     * index, so the caller sees the result through this list.
     */
    private List/*Tablespace*/ tablespaces;
    /**
     * Parallel to tablespaces: index i gives the type of tablespaces.get(i), of row i of
     * tbspaceTable, and of containerTables[i].
     */
    private int[] tablespaceTypes;
    private boolean allowRollFwdCreation;
    /**
     * Set only when OK succeeds, copied from the checkbox at that moment.
     */
    private boolean redoContainerOps;
    /**
     * Static and overwritten by each constructor. It is the parent of the error box shown by the
     * static chooseLookAndFeel.
     */
    private static RedirectedRestoreDlg thisDlg;
    private RedirectedRestoreDlg redRstDlg;

    /**
     * Becomes true only at the end of a successful OK. showDialog returns it once the modal dialog
     * is hidden.
     */
    private boolean bReturn = false;
    /**
     * One model per tablespace, same index as tablespaces. Rows hold container name, type text
     * ("Path", "Device" or "File") and page count or "N/A".
     */
    private DefaultTableModel contTableModels[];
    private DefaultTableModel tbspaceTableModel;
    private JTable tbspaceTable;
    private JTable containerTables[];
    private JButton addBtn,changeBtn,removeBtn,okBtn,cancelBtn;
    private JCheckBox allowRollFwdCreationChk;
    private JRadioButton fileRbtn, deviceRbtn;
    private JPanel chkPanel,centerPanel,tablePanel,containerBtnPanel,okBtnPanel;
    private Container contentPane;
    private JPanel tbspaceScrollPanePanel;
    private JLabel blankLabel;
    private JPanel filedevicepanel;
    private JScrollPane tbspaceScrollPane,containerScrollPane;

    private String[] tbspaceCols, containerCols;
    private RedirectedDMSDlg dmsDlg;

    public RedirectedRestoreDlg(RecoveryWizard parent, List tablespaces,
                                int[] tablespaceTypes, boolean allowRollFwdCreation) {
        // Passing true makes the dialog modal, so setVisible(true) in showDialog blocks until OK
        // or Cancel hides it.
        super(parent, true);
        
        this.tablespaces = tablespaces;
        this.tablespaceTypes = tablespaceTypes;
        this.allowRollFwdCreation = allowRollFwdCreation;

        thisDlg = this;
        this.redRstDlg = this;
        setTitle(Messages.getMessage("RedirectedRestoreDlg.Redirect_tablespace_containers_1")); 
        dialogUsage = REDIR_RESTORE;
        init();
    }

    public RedirectedRestoreDlg(JFrame parent, List tablespaces,
                                int[] tablespaceTypes,
                                boolean allowRollFwdCreation, int dialogUsage) {
        super(parent, true);

        this.tablespaces = tablespaces;
        this.tablespaceTypes = tablespaceTypes;
        this.allowRollFwdCreation = allowRollFwdCreation;

        thisDlg = this;
        this.redRstDlg = this;
        this.dialogUsage = dialogUsage;
        // Any dialogUsage other than NEW_TBSPACE, including CONTAINER_IN_USE, gets the
        // containers-in-use title.
        if (dialogUsage == NEW_TBSPACE)
            setTitle(Messages.getMessage("RedirectedRestoreDlg.Create_table_space_2")); 
        else
            setTitle(Messages.getMessage("RedirectedRestoreDlg.Containers_in_use_3")); 
        init();
    }

    /**
     * Builds data models, tables, buttons and listeners but no layout; showDialog does the layout.
     */
    public void init() {

        // choose the system look & feel
        chooseLookAndFeel();

        tbspaceCols = new String[] { Messages.getMessage("RedirectedRestoreDlg.Tablespace_4") }; 
        containerCols =
            new String[] { Messages.getMessage("RedirectedRestoreDlg.Container_5"), Messages.getMessage("RedirectedRestoreDlg.Type_6"), Messages.getMessage("RedirectedRestoreDlg.Number_of_Pages_7") }; 

        // construct a table for each tablespace containing container info
        containerTables = new JTable[tablespaces.size()];
        contTableModels = new DefaultTableModel[tablespaces.size()];

        String[][] tbspaceRows = new String[tablespaces.size()][1];

        for (int i = 0; i < tablespaces.size(); i ++) {
            Tablespace tblSpace = (Tablespace) tablespaces.get(i);
            String[][] rows = null;

            tbspaceRows[i][0] = tblSpace.getName();

            // Rows are taken from each tablespace's current containers, giving the starting state
            // the user edits.
            int size = tblSpace.getCurrentContainers().size();
            rows = new String[size][3];
            // create data rows for tablespace containers
            for (int j = 0; j < size; j++) {

                TablespaceContainer tblSpaceCont = (TablespaceContainer)
                    tblSpace.getCurrentContainers().get(j);

                rows[j][0] = tblSpaceCont.getName();
                // Container type 0 shows as Path, 1 as Device, and any other value as File. OK
                // maps these texts back to the same numbers.
                if (tblSpaceCont.getType() == 0) {
                    rows[j][1] = "Path"; //NOI18N
                } else if (tblSpaceCont.getType() == 1) {
                    rows[j][1] = "Device"; //NOI18N
                } else {
                    rows[j][1] = "File"; //NOI18N
                }

                // A total of -1 is shown as "N/A". OK turns "N/A" back into -1.
                if (tblSpaceCont.getTotalPages() == -1)
                    rows[j][2] = "N/A"; //NOI18N
                else
                    rows[j][2] =
                        (new Integer(tblSpaceCont.getTotalPages())).toString();
            }
            // Every column reports String so all cells render as text. DefaultTableModel leaves
            // cells editable, so page counts can be typed freely, which is why OK checks them.
            contTableModels[i] = new DefaultTableModel(rows, containerCols) {
                    /**
                     ** Overridden Method getColumnClass()
                     **/
                    public Class getColumnClass(int columnIndex) {
                        return String.class;
                    }
                };

            containerTables[i] = new JTable(contTableModels[i]);
            // With auto-resize off, the columns keep their preferred widths (200 + 47 + 104 = 351
            // px) and the scroll pane scrolls horizontally when needed.
            containerTables[i].setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
            containerTables[i].getColumnModel().getColumn(0).
                setPreferredWidth(200);
            containerTables[i].getColumnModel().getColumn(1).
                setPreferredWidth(47);
            containerTables[i].getColumnModel().getColumn(2).
                setPreferredWidth(104);
            containerTables[i].setShowGrid(false);
            containerTables[i].setSelectionMode
                (ListSelectionModel.SINGLE_SELECTION);
            // The first container is preselected so Remove and the Add start-directory logic have
            // a selected row.
            if (containerTables[i].getRowCount() > 0)
                containerTables[i].setRowSelectionInterval(0, 0);
        }
        // create row/col data for tablespace table
        tbspaceTableModel = new DefaultTableModel(tbspaceRows, tbspaceCols) {
                /**
                 ** Overridden Method getColumnClass()
                 **/
                public Class getColumnClass(int columnIndex) {
                    return String.class;
                }
            };

        tbspaceTable = new JTable(tbspaceTableModel);
        tbspaceTable.setShowGrid(false);
        tbspaceTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Row 0 is preselected because later code indexes the arrays with getSelectedRow(). The
        // check below indexes contTableModels with it, so tablespaces must hold at least one
        // entry.
        if (tbspaceTable.getRowCount() > 0)
            tbspaceTable.setRowSelectionInterval(0, 0);

        addBtn = new JButton(Messages.getMessage("RedirectedRestoreDlg._____Add______12")); 
        addBtn.setMnemonic(Messages.getChar("RedirectedRestoreDlg.addButtonMnemonic"));
        removeBtn = new JButton(Messages.getMessage("RedirectedRestoreDlg._Remove__13")); 
        removeBtn.setMnemonic(Messages.getChar("RedirectedRestoreDlg.removeButtonMnemonic"));
        okBtn = new JButton("  " + Messages.getMessage("RedirectedRestoreDlg.OK_20") + "  "); 
        okBtn.setMnemonic(Messages.getChar("RedirectedRestoreDlg.okButtonMnemonic"));
        cancelBtn = new JButton(Messages.getMessage("RedirectedRestoreDlg.Cancel_15")); 
        cancelBtn.setMnemonic(Messages.getChar("RedirectedRestoreDlg.cancelButtonMnemonic"));

        allowRollFwdCreationChk =
            new JCheckBox(Messages.getMessage("RedirectedRestoreDlg.Redo_container_operations_during_roll-forward_16"), 
                          allowRollFwdCreation);
        allowRollFwdCreationChk.setMnemonic(Messages.getChar("RedirectedRestoreDlg.allowRollForwardCheckBoxMnemonic"));
        chkPanel = new JPanel();
        centerPanel = new JPanel();
        tablePanel = new JPanel();
        containerBtnPanel = new JPanel();
        okBtnPanel = new JPanel();
        tbspaceScrollPane = new JScrollPane();
        containerScrollPane = new JScrollPane();
        // if the first table is empty, disable remove and OK btns.
        if (contTableModels[tbspaceTable.getSelectedRow()].getRowCount() == 0) {
            removeBtn.setEnabled(false);
            okBtn.setEnabled(false);
        }
        // Two paths. SMS, or DMS with File selected, opens a file chooser. DMS with Raw Device
        // selected opens RedirectedDMSDlg in "D" mode instead.
        addBtn.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent evt) {
                    if ((tablespaceTypes[tbspaceTable.getSelectedRow()] == SMS) ||
                        ((tablespaceTypes[tbspaceTable.getSelectedRow()] == DMS) &&
                            fileRbtn.isSelected())) {

                        // The current selection is remembered so it can be restored after addRow
                        // appends the new row at the end.
                        int row =
                            (containerTables[tbspaceTable.
                                 getSelectedRow()].getSelectedRow());

                        JFileChooser chooser = new JFileChooser();
                        // SMS containers are directories, so the chooser is limited to
                        // directories. DMS file containers may be files.
                        if (tablespaceTypes[tbspaceTable.getSelectedRow()] ==
                            SMS) {
                            chooser.setFileSelectionMode
                                (JFileChooser.DIRECTORIES_ONLY);
                        }
                        // The chooser's start directory is seeded from the selected container's
                        // name. When the table is empty, container stays empty.
                        String container = "";
                        if (containerTables[tbspaceTable.
                                            getSelectedRow()].getRowCount() >
                            0) {
                            container =
                                    containerTables[tbspaceTable.
                                                    getSelectedRow()].getValueAt(containerTables[tbspaceTable.
                                                                                 getSelectedRow()].
                                                                                 getSelectedRow(),
                                                                                 containerTables[tbspaceTable.
                                                                                                 getSelectedRow()].
                                                                                                 convertColumnIndexToView(0)).toString().trim();
                        }
                        int len = container.length();
                        String contName = null;
                        // A name of three characters or fewer, including empty, starts in the
                        // user's home directory. Otherwise the last two characters are dropped:
                        // "C:\data\c1" (10 chars) becomes "C:\data\".
                        if (len <= 3) {
                            contName =
                                    System.getProperty("user.home") + File.separator; //NOI18N

                        } else {
                            contName = container.substring(0, len - 2);

                        }
                        chooser.setCurrentDirectory(new File(contName));
                        chooser.setDialogTitle(Messages.getMessage("RedirectedRestoreDlg.Path_Browser_19")); 
                        chooser.setApproveButtonMnemonic(Messages.
                                                         getChar("RedirectedRestoreDlg.addApproveButtonMnemonic")
                                                         );
                        int returnVal =
                            chooser.showDialog(RedirectedRestoreDlg.this,
                                               Messages.getMessage("RedirectedRestoreDlg.OK_20")); 
                        // Cancelling the chooser adds nothing and leaves the buttons as they were.
                        if (returnVal != JFileChooser.APPROVE_OPTION) {
                            return;
                        }
                        //put them in Table

                        contName = chooser.getCurrentDirectory().getPath();


                        if (!(chooser.getSelectedFile().getName().equals(null))) {
                            if (contName.endsWith(File.separator)) {

                                contName =
                                        contName + chooser.getSelectedFile().getName();

                            } else {
                                contName =
                                        contName + File.separator + chooser.getSelectedFile().
                                            getName();
                            }
                        }

                        // SMS rows are always Path with "N/A" pages, since no page count is asked
                        // for.
                        String[] rowData2 = new String[3];
                        if (tablespaceTypes[tbspaceTable.getSelectedRow()] ==
                            SMS) {

                            rowData2[0] = contName;
                            rowData2[1] = "Path"; //NOI18N

                            rowData2[2] = "N/A"; //NOI18N

                        } else {
                            // A DMS file also needs a page count from RedirectedDMSDlg in "F"
                            // mode. If that dialog is not confirmed, the chosen path is discarded.
                            RedirectedDMSDlg dmsDlg =
                                new RedirectedDMSDlg(redRstDlg, "F"); //NOI18N
                            if (!dmsDlg.getOkPressed()) {
                                return;
                            }

                            rowData2[0] = contName;
                            rowData2[1] = "File"; //NOI18N

                            rowData2[2] =
                                    Integer.toString(dmsDlg.getTotalPages());
                        }

                        // The new row goes at the end. The old selection is then restored, or row
                        // 0 is selected if none existed, so the new row is not auto-selected.
                        contTableModels[tbspaceTable.getSelectedRow()].addRow(rowData2);

                        if (row < 0) {
                            containerTables[tbspaceTable.getSelectedRow()].
                                setRowSelectionInterval(0, 0);
                        } else {
                            containerTables[tbspaceTable.getSelectedRow()].
                                setRowSelectionInterval(row, row);
                        }
                        // At least one row now exists, so Remove and OK become usable.
                        removeBtn.setEnabled(true);
                        okBtn.setEnabled(true);
                    } else {
                        int row =
                            (containerTables[tbspaceTable.
                                 getSelectedRow()].getSelectedRow());
                        RedirectedDMSDlg dmsDlg = new RedirectedDMSDlg(redRstDlg, "D"); //NOI18N

                        // construct the next row of data for the container table
                        if (dmsDlg.getOkPressed()) {
                            // For a raw device, the name comes from RedirectedDMSDlg rather than
                            // from a file chooser.
                            String[] rowData = {dmsDlg.getDevice(), "Device", //NOI18N

                                    Integer.toString(dmsDlg.getTotalPages())}; //NOI18N


                            // add data to table
                            contTableModels[tbspaceTable.getSelectedRow()].addRow(rowData);
                            if (row < 0) {
                                containerTables[tbspaceTable.getSelectedRow()].
                                    setRowSelectionInterval(0, 0);
                            } else {
                                containerTables[tbspaceTable.getSelectedRow()].
                                    setRowSelectionInterval(row, row);
                            }
                            removeBtn.setEnabled(true);
                            okBtn.setEnabled(true);
                        } // end if
                    } // end else


                } //end Action Performed
            });

        // Removes the selected container. This relies on a row being selected, which holds while
        // the table is non-empty because Add and Remove always leave a selection.
        removeBtn.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent evt) {
                    int row =
                        containerTables[tbspaceTable.
                            getSelectedRow()].getSelectedRow();

                    // After removal the selection keeps its index where possible. With 3 rows,
                    // removing row 2 leaves 2 rows; row equals the count, so row 1 is selected.
                    // Removing row 0 selects the new row 0.
                    contTableModels[tbspaceTable.getSelectedRow()].removeRow(row);

                    if (contTableModels[tbspaceTable.getSelectedRow()].getRowCount() ==
                        0) {
                        removeBtn.setEnabled(false);
                        // Add is re-enabled because showDialog disables it in CONTAINER_IN_USE
                        // mode. Emptying a table there is what lets the user add new containers.
                        addBtn.setEnabled(true);
                        okBtn.setEnabled(false);
                    } else if (row ==
                               contTableModels[tbspaceTable.getSelectedRow()].getRowCount()) {
                        containerTables[tbspaceTable.getSelectedRow()].
                            setRowSelectionInterval(row - 1, row - 1);
                    } else {
                        containerTables[tbspaceTable.getSelectedRow()].
                            setRowSelectionInterval(row, row);
                    }
                }
            });

        // When a different tablespace is selected, its container table is swapped into the lower
        // pane. Slot 1 of tbspaceScrollPanePanel is swapped too: the blank label for SMS, the
        // File/Raw Device panel for DMS.
        tbspaceTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

                public void valueChanged(ListSelectionEvent e) {

                    // Intermediate events while the selection is still moving are skipped, so the
                    // swap happens once per change.
                    if (e.getValueIsAdjusting())
                        return;

                    // get the container table for the selected tablespace
                    containerScrollPane.
                        setViewportView(containerTables[tbspaceTable.
                            getSelectedRow()]);


                    // Slot 1 always exists because showDialog adds the scroll pane at slot 0 and
                    // one of the two alternatives at slot 1.
                    tbspaceScrollPanePanel.remove(1);
                    if (tablespaceTypes[tbspaceTable.
                                        getSelectedRow()] == SMS) {
                        tbspaceScrollPanePanel.add(blankLabel);
                    } else {
                        tbspaceScrollPanePanel.add(filedevicepanel);
                    }
                    // need to do this to refresh the table panel
                    tbspaceScrollPanePanel.setVisible(false);
                    tbspaceScrollPanePanel.setVisible(true);

                    // if the new table is empty, disable remove btn
                    if (contTableModels[tbspaceTable.
                                        getSelectedRow()].getRowCount() ==
                        0) {
                        // Only Remove follows the newly shown table. OK keeps whatever state it
                        // already had.
                        removeBtn.setEnabled(false);
                    } else {
                        removeBtn.setEnabled(true);
                    }
                }
            });

        // Works in two passes. The first pass validates every page count, so no Tablespace is
        // changed unless all tables are valid.
        okBtn.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent evt) {

                    // Page counts are checked for every tablespace before any is changed.
                    for (int i = 0; i < tbspaceTable.getRowCount(); i++) {
                        for (int j = 0; j < containerTables[i].getRowCount(); j++) {
                            String pages =
                                containerTables[i].getValueAt(j,
                                                              containerTables[i].
                                                              convertColumnIndexToView(2)).
                                toString().trim();
                            if (!pages.equals("N/A")) { //NOI18N
                                try {
                                    // The parsed value is discarded; only whether it parses
                                    // matters. "1024" passes, "10k" fails. On failure the
                                    // offending tablespace and row are selected and the dialog
                                    // stays open.
                                    Integer.parseInt(pages);
                                } catch (NumberFormatException nfe) {
                                    tbspaceTable.setRowSelectionInterval(i, i);
                                    containerTables[i].setRowSelectionInterval(j, j);
                                    return;
                                }
                            }
                        }
                    }

                    // for each tablespace, create a list of containers
                    for (int i = 0; i < tbspaceTable.getRowCount(); i++) {
                        
                        // Second pass: each table's rows are turned into new TablespaceContainer
                        // objects for the matching tablespace.
                        Tablespace tblSpace = (Tablespace) tablespaces.get(i);
                        List containers = new ArrayList();

                        TablespaceContainer tblSpaceCont = null;
                        
                        for (int j = 0; j < containerTables[i].getRowCount();
                             j++) {
                            // 0 = path, 1 = device, 2 = file
                            int contType = 0;
                            String tempType =
                                containerTables[i].getValueAt(j,
                                                              containerTables[i].
                                                              convertColumnIndexToView(1)).
                                toString();

                            if (tablespaceTypes[i] == DMS)
                                if (tempType.equals("Device")) { //NOI18N
                                    contType = 1;
                                } else {
                                    contType = 2;
                                }
                            tblSpaceCont =
                                    new TablespaceContainer(containerTables[i].getValueAt(j,
                                                                                          containerTables[i].
                                                                                          convertColumnIndexToView(0)).
                                    toString().trim(), contType);

                            // Page cells were validated above, so parseInt here only sees "N/A" or
                            // integers. "N/A" is stored as -1, matching how init displays -1.
                            String tempPages =
                                containerTables[i].getValueAt(j,
                                                              containerTables[i].
                                                              convertColumnIndexToView(2)).
                                toString().trim();
                            if (tempPages.equals("N/A")) { //NOI18N
                                tblSpaceCont.setTotalPages(-1);
                            } else {
                                tblSpaceCont.setTotalPages(Integer.parseInt(tempPages));
                            }
                            // The container also gets the row's type text, alongside the numeric
                            // type passed to the constructor.
                            tblSpaceCont.setType(tempType);
                            containers.add(tblSpaceCont);
                        }
                        // The old container list is replaced entirely by the table contents, not
                        // merged with it.
                        tblSpace.removeAllContainers();
                        tblSpace.addContainers(containers);
                        tablespaces.set(i, tblSpace);
                    }

                    // Read in every mode, though the checkbox is only placed on screen in
                    // REDIR_RESTORE mode. In other modes it keeps its initial allowRollFwdCreation
                    // value.
                    redoContainerOps = allowRollFwdCreationChk.isSelected();
                    bReturn = true;
                    // Hiding the modal dialog lets setVisible(true) in showDialog return, with
                    // bReturn now true.
                    setVisible(false);
                }
            });

        cancelBtn.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent evt) {
                    // Nothing is written back, because the Tablespace objects are only changed in
                    // the OK handler.
                    bReturn = false;
                    setVisible(false);
                }
            });
    }

    /**
     * Lays out the components created by init plus the radio buttons and swap panels, shows the
     * dialog modally, and returns true only if OK completed.
     */
    public boolean showDialog() {


        setSize(500, 400);
        RecoveryWizard.centerWindow(this);

        contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout());

        //top panel--replacing NORTH
        Container pane2 = new JPanel();

        //Create pane-making something to put checkbox at top of dialog
        JLabel blanks = new JLabel("  "); //NOI18N

        chkPanel.setLayout(new BorderLayout());
        pane2.add(blanks);
        // The header row depends on dialogUsage. CONTAINER_IN_USE shows a prompt and disables Add
        // and OK, so the user must remove a container before Add comes back. NEW_TBSPACE shows a
        // prompt. REDIR_RESTORE shows the roll-forward checkbox.
        if (dialogUsage == CONTAINER_IN_USE) {
            pane2.add(new JLabel(Messages.getMessage("RedirectedRestoreDlg.One_or_more_containers_are_in_use.__Add_one_or_more_containers_to_proceed._30"))); 
            addBtn.setEnabled(false);
            okBtn.setEnabled(false);
        } else if (dialogUsage == NEW_TBSPACE) {
            pane2.add(new JLabel(Messages.getMessage("RedirectedRestoreDlg.Define_containers_for_this_table_space_31"))); 
        } else {
            pane2.add(allowRollFwdCreationChk);
        }
        chkPanel.add(pane2, "West"); //NOI18N
     

        // construct Button Panel
        containerBtnPanel.setLayout(new GridLayout(9, 1, 5, 5));
        containerBtnPanel.add(new JPanel());
        containerBtnPanel.add(new JPanel());
        containerBtnPanel.add(new JPanel());
        containerBtnPanel.add(new JPanel());
        containerBtnPanel.add(new JPanel());
        containerBtnPanel.add(addBtn);
        containerBtnPanel.add(removeBtn);
        containerBtnPanel.add(new JPanel());
        containerBtnPanel.add(new JPanel());

        // construct the tablespace scroll pane to contain tablespace data
        tbspaceScrollPane.getViewport().setBackground(Color.white);
        containerScrollPane.getViewport().setBackground(Color.white);
        tbspaceScrollPane.setViewportView(tbspaceTable);
        // The lower pane starts on the container table of the row init preselected.
        containerScrollPane.
            setViewportView(containerTables[tbspaceTable.
                getSelectedRow()]);

        // Slot 0 holds the tablespace table. Slot 1 is swapped by the selection listener.
        tbspaceScrollPanePanel=new JPanel(false);
        tbspaceScrollPanePanel.setLayout
            (new BoxLayout(tbspaceScrollPanePanel, BoxLayout.X_AXIS));
        tbspaceScrollPanePanel.add(tbspaceScrollPane);

        blankLabel = new JLabel("                                   "); //NOI18N

        filedevicepanel = new JPanel(false);
        filedevicepanel.setLayout
            (new BoxLayout(filedevicepanel, BoxLayout.X_AXIS));
        
        JPanel rbtnPanel = new JPanel(false);
        rbtnPanel.setLayout(new BoxLayout(rbtnPanel, BoxLayout.Y_AXIS));
        fileRbtn = new JRadioButton(Messages.getMessage("RedirectedRestoreDlg.File_33"));  
        fileRbtn.setMnemonic(Messages.getChar("RedirectedRestoreDlg.fileButtonMnemonic"));
        deviceRbtn = new JRadioButton(Messages.getMessage("RedirectedRestoreDlg.Raw_Device_34")); 
        deviceRbtn.setMnemonic(Messages.getChar("RedirectedRestoreDlg.deviceButtonMnemonic"));
        rbtnPanel.add(fileRbtn);
        rbtnPanel.add(deviceRbtn);
        filedevicepanel.add(new JLabel("    ")); //NOI18N

        filedevicepanel.add(rbtnPanel);
        filedevicepanel.add(new JLabel(" ")); //NOI18N

        ButtonGroup filedevGrp = new ButtonGroup();
        filedevGrp.add(fileRbtn);
        filedevGrp.add(deviceRbtn);
        // File is the default, so Add on a DMS tablespace opens the file chooser until Raw Device
        // is chosen.
        fileRbtn.setSelected(true);

        // The initial slot 1 choice uses tablespaceTypes[0], matching row 0, which init
        // preselected.
        if (tablespaceTypes[0] == SMS) {
            tbspaceScrollPanePanel.add(blankLabel);
        } else {
            tbspaceScrollPanePanel.add(filedevicepanel);
        }

        // A 2×1 grid with an 8 px gap gives the tablespace area and the container table equal
        // height.
        tablePanel.setLayout(new GridLayout(2, 1, 0, 8));

        tablePanel.add(tbspaceScrollPanePanel);
        tablePanel.add(containerScrollPane);

        centerPanel.setLayout(new BoxLayout(centerPanel, BoxLayout.X_AXIS));
        centerPanel.add(new Label(" ")); //NOI18N

        centerPanel.add(tablePanel);
        centerPanel.add(new Label(" ")); //NOI18N

        centerPanel.add(containerBtnPanel);
        centerPanel.add(new Label(" ")); //NOI18N

        Container pane3 = new JPanel(false);
        pane3.setLayout(new FlowLayout());
        pane3.add(okBtn);
        // Cancel is only offered in REDIR_RESTORE mode. The other modes offer only OK.
        if (dialogUsage == REDIR_RESTORE)
            pane3.add(cancelBtn);

        JPanel pane4 = new JPanel(false);
        pane4.setLayout(new BorderLayout());
        pane4.add(pane3, "East"); //NOI18N

        pane4.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));

        contentPane.add(chkPanel, "North"); //NOI18N

        contentPane.add(centerPanel, "Center");
        contentPane.add(pane4, "South"); //NOI18N
        
        // Blocks here because the dialog is modal. bReturn is read only after OK or Cancel has
        // hidden it.
        setVisible(true);
        return bReturn;
    }


    /**
     * The same list passed to the constructor; after OK its elements hold the edited containers.
     */
    public List getTablespaces() {
        return tablespaces;
    }

    public boolean getRedoContainerOps() {
        return redoContainerOps;
    }

    /**
     * Tries the platform's system look and feel. Class, unsupported-look and other exceptions only
     * print a message and keep the current look. An Error prints, tries to show a message box
     * parented on thisDlg, then ends the JVM with status 1.
     */
    public static void chooseLookAndFeel() {
        // choose the system look & feel
        try {
            UIManager.setLookAndFeel
                (UIManager.getSystemLookAndFeelClassName());
        } catch (java.lang.ClassNotFoundException cnfe) {
            System.err.println
                (Messages.getMessage("RedirectedRestoreDlg.Class_not_found.__Using_default_look_and_feel._40")); 
        } catch (UnsupportedLookAndFeelException ulfe) {
            System.err.println
                (Messages.getMessage("RedirectedRestoreDlg.Unsupported_look_and_feel.__Using_default._41")); 
        } catch (java.lang.Exception e) {
            System.err.println
                (Messages.getMessage("RedirectedRestoreDlg.There_was_an_exception___42", e.getMessage())); 
            System.err.println
                (Messages.getMessage("RedirectedRestoreDlg.Using_default_look_and_feel._43")); 
        } catch (java.lang.Error err) {
            System.err.println(Messages.getMessage("ARY1400E", err.getMessage())); //NOI18N
            // Any failure while showing the message box is swallowed so that System.exit(1) still
            // runs.
            try {
                JOptionPane.showMessageDialog
                (thisDlg,
                 Messages.getMessage("ARY1400E", err.getMessage()), //NOI18N
                 Messages.getMessage("RedirectedRestoreDlg.Recovery_Expert_46"), //NOI18N
                 JOptionPane.ERROR_MESSAGE);
            }
            catch (Throwable t) {}
            System.exit(1);
        }
    }

}
