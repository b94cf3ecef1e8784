/*
 * Builds a modal Swing dialog that lets the user edit, for each tablespace of a redirected
 * restore, the list of containers it should use. The constructor stores the inputs and calls init,
 * which builds one read-only container table per tablespace plus a one-column tablespace table,
 * and wires the listeners. showDialog must be called next, because it creates the panels and radio
 * buttons those listeners use, then lays everything out and blocks until OK or Cancel hides the
 * dialog. On OK the table rows are turned back into TablespaceContainer objects that replace the
 * containers of the same Tablespace objects the caller passed in. Afterwards the caller reads the
 * results through getTablespaces and getRedoContainerOps.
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

public class RedirectedRestoreDlg extends JDialog
{
    /**
     * Codes compared against the entries of tablespaceTypes; any entry that is not SMS is shown
     * with the File/Raw Device choice like a DMS tablespace.
     */
    public static int SMS = 0;
    public static int DMS = 1;

    /**
     * Tablespace objects, index-aligned with tablespaceTypes, containerTables, contTableModels and
     * the rows of the tablespace table; the OK handler changes these objects in place.
     */
    private List tablespaces;
    private int[] tablespaceTypes;
    /**
     * Assigned only by the OK handler, so it stays null if the dialog is cancelled or OK is never
     * pressed.
     */
    private List tbspList;
    private boolean allowRollFwdCreation;
    /**
     * Copied from the check box only on OK; it keeps its default of false otherwise.
     */
    private boolean redoContainerOps;
    /**
     * Static, so each new dialog overwrites it; the static chooseLookAndFeel uses it as the parent
     * of its error message.
     */
    private static RedirectedRestoreDlg thisDlg;
    /**
     * Refers to this same dialog and is passed as the parent of RedirectedDMSDlg from inside the
     * anonymous listeners.
     */
    private RedirectedRestoreDlg redRstDlg;
    /**
     * Return value of showDialog; only the OK handler sets it to true.
     */
    private boolean bReturn = false;
    private DefaultTableModel[] contTableModels;
    private DefaultTableModel tbspaceTableModel;
    private JTable tbspaceTable;
    private JTable[] containerTables;
    private JButton addBtn;
    private JButton changeBtn;
    private JButton removeBtn;
    private JButton okBtn;
    private JButton cancelBtn;
    private JCheckBox allowRollFwdCreationChk;
    private JRadioButton fileRbtn;
    private JRadioButton deviceRbtn;
    private JPanel chkPanel;
    private JPanel centerPanel;
    private JPanel tablePanel;
    private JPanel containerBtnPanel;
    private JPanel okBtnPanel;
    private Container contentPane;
    private JPanel tbspaceScrollPanePanel;
    private JLabel blankLabel;
    private JPanel filedevicepanel; 
    private JScrollPane tbspaceScrollPane;
    private JScrollPane containerScrollPane;
    private String[] tbspaceCols;
    private String[] containerCols;
    private RedirectedDMSDlg dmsDlg;

    public RedirectedRestoreDlg(RecoveryWizard wizard,
                                List tablespaces,
                                int[] tablespaceTypes,
                                boolean allowRollFwdCreation)
    {
        // Modal, so setVisible(true) in showDialog does not return until a button handler hides
        // the dialog.
        super(wizard, true);

        this.tablespaces = tablespaces;
        this.tablespaceTypes = tablespaceTypes;
        this.allowRollFwdCreation = allowRollFwdCreation;
        thisDlg = this;
        redRstDlg = this;
        init();
    }

    /**
     * Relies on tablespaces being non-empty, because it indexes contTableModels by the selected
     * tablespace row, which is row 0 only when the table has rows.
     */
    public void init()
    {
        // Runs before any component is created, since Swing components take the look and feel that
        // is current when they are built.
        chooseLookAndFeel();
        setTitle("Redirect tablespace containers");
        tbspaceCols = new String[] { "Tablespace" };
        containerCols =
            new String[] { "Container", "Type", "Number of Pages" };
        // One container table and model per tablespace; index i belongs to row i of the tablespace
        // table.
        containerTables = new JTable[tablespaces.size()];
        contTableModels = new DefaultTableModel[tablespaces.size()];

        String[][] tbspaceNameData = new String[tablespaces.size()][1];

        for (int i = 0; i < tablespaces.size(); i++)
        {
            Tablespace tablespace = (Tablespace)tablespaces.get(i);
            tbspaceNameData[i][0] = tablespace.getName();

            int size = tablespace.getCurrentContainers().size();
         
            String[][] containerData = new String[size][3];

            for (int j = 0; j < size; j++)
            {
                TablespaceContainer tbspaceContainer = null;
                tbspaceContainer =
                    (TablespaceContainer)tablespace.
                        getCurrentContainers().get(j);
                containerData[j][0] =  tbspaceContainer.getName() ;   
                    
                // Type codes map as 0 to "Path", 1 to "Device" and any other value to "File"; the
                // OK handler maps them back as type 0 for non-DMS tablespaces, 1 for "Device" and
                // 2 otherwise.
                if(tbspaceContainer.getType()==0)
                {
                    containerData[j][1] = "Path";
                }
                else if(tbspaceContainer.getType()==1)
                {
                    containerData[j][1] = "Device";
                }
                else
                {
                    containerData[j][1] = "File";
                }
                
                //if the totalPages value returned is -1 then this means
                //that we do not know what the value of this attribute
                //is. So write N/A instead of -1
                    if(tbspaceContainer.getTotalPages()==-1)
                {
                    containerData[j][2] = "N/A";
                }
                else
                {
                    // Stores the page count as a decimal string, for example 2048 becomes "2048",
                    // which the OK handler turns back into a number with Integer.parseInt.
                    containerData[j][2] = 
                          new Integer(tbspaceContainer.
                          getTotalPages()).toString();
                }
            }

            // The model refuses all cell edits, so rows can change only through the Add and Remove
            // handlers.
            contTableModels[i] =
                new DefaultTableModel(containerData, containerCols)
                {
                    public boolean isCellEditable(int rowIndex, int colIndex)
                    {
                        return false;
                    }
                };

            containerTables[i] = new JTable(contTableModels[i]);
            // With auto-resize off, the columns keep their preferred widths of 200, 47 and 104
            // pixels (351 in all) instead of stretching to fit the viewport.
            containerTables[i].setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
            containerTables[i].getColumnModel().getColumn(0).setPreferredWidth(200);
            containerTables[i].getColumnModel().getColumn(1).setPreferredWidth(47);
            containerTables[i].getColumnModel().getColumn(2).setPreferredWidth(104);
            containerTables[i].setShowGrid(false);
            containerTables[i].setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

            // Preselects the first container so Add has a path to start the chooser from and
            // Remove has a row to delete.
            if (containerTables[i].getRowCount()>0)
            containerTables[i].setRowSelectionInterval(0,0);
        }

        tbspaceTableModel =
            new DefaultTableModel(tbspaceNameData, tbspaceCols)
            {
                public boolean isCellEditable(int rowIndex, int colIndex)
                {
                    return false;
                }
            };

        tbspaceTable = new JTable(tbspaceTableModel);
        tbspaceTable.setShowGrid(false);
        tbspaceTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Row 0 is selected before the selection listener is added, so no listener runs here;
        // showDialog later shows the matching container table and side panel for this row.
        if (tbspaceTable.getRowCount()>0)
        tbspaceTable.setRowSelectionInterval(0,0);
        addBtn = new JButton("     Add     ");
        addBtn.setMnemonic('A');
        removeBtn = new JButton(" Remove ");
        removeBtn.setMnemonic('R');
        okBtn = new JButton("  Ok  ");
        okBtn.setMnemonic('O');
        cancelBtn = new JButton("Cancel");
        cancelBtn.setMnemonic('C');
        allowRollFwdCreationChk =
            new JCheckBox("Redo container operations during roll-forward",
                allowRollFwdCreation);
        allowRollFwdCreationChk.setMnemonic('E');
        chkPanel = new JPanel();
        centerPanel = new JPanel();
        tablePanel = new JPanel();
        containerBtnPanel = new JPanel();
        okBtnPanel = new JPanel();
        tbspaceScrollPane = new JScrollPane();
        containerScrollPane = new JScrollPane();
        // Remove starts disabled when the first tablespace has no containers.
        if ((contTableModels[tbspaceTable.getSelectedRow()]).getRowCount()==0)
        removeBtn.setEnabled(false);

        // action listeners
        addBtn.addActionListener(new ActionListener()
            {
                // SMS tablespaces, and DMS tablespaces with File chosen, get their container from
                // a file chooser; any other case asks RedirectedDMSDlg for a raw device name and
                // page count.
                public void actionPerformed(ActionEvent ae)
                {
                    if (tablespaceTypes[tbspaceTable.getSelectedRow()]
                        == SMS || (tablespaceTypes[tbspaceTable.getSelectedRow()]
                        == DMS && fileRbtn.isSelected()))
                    {
                        // Remembers the selected container so the selection can be restored after
                        // the row is added; -1 means no row was selected.
                        int refreshRow= containerTables[tbspaceTable.getSelectedRow()].getSelectedRow();
                        JFileChooser fileChooser = new JFileChooser();
                        if (tablespaceTypes[tbspaceTable.getSelectedRow()]
                            == SMS)
                        {
                            // SMS containers are directories, so the chooser accepts only
                            // directories; for DMS files it keeps JFileChooser's default of files
                            // only.
                            fileChooser.setFileSelectionMode
                                (JFileChooser.DIRECTORIES_ONLY);
                        }
                        String pathName = "";
                        // The chooser's start directory is derived from the name of the currently
                        // selected container, when the table has any rows.
                        if (containerTables[tbspaceTable.getSelectedRow()].getRowCount() > 0)  
                            pathName =containerTables[tbspaceTable.getSelectedRow()].getValueAt
                                (containerTables[tbspaceTable.getSelectedRow()].getSelectedRow(),
                                containerTables[tbspaceTable.getSelectedRow()].convertColumnIndexToView(0)).toString().trim(); 
                        int pathNameLen = pathName.length();
                        // Names of three characters or fewer, including the empty string, fall
                        // back to the user's home directory; longer names lose their last two
                        // characters, so "/db/cont01" (10 characters) becomes "/db/cont".
                        if (pathNameLen <= 3)
                        {
                            pathName = System.getProperty("user.home")
                                + File.separator;
                        }
                        else
                        {
                            pathName = pathName.substring(0,pathNameLen-2);
                        }
     
                       
                        fileChooser.setCurrentDirectory(new File(pathName)); 
                        
                        fileChooser.setDialogTitle("Path Browser");
                        fileChooser.setApproveButtonMnemonic('O');
                        // Continues only when the user approves a selection; cancelling the
                        // chooser adds nothing.
                        if (fileChooser.showDialog(RedirectedRestoreDlg.this,"Ok") == JFileChooser.APPROVE_OPTION)
                        {
                            
                            // The result is the path of the selected file.
                            String path = fileChooser.getSelectedFile().getPath();
                            String[] rowData = new String[3];
                            RedirectedDMSDlg dmsDlg=null;
                            // SMS paths carry no page count, so "N/A" is stored and the OK handler
                            // turns it into -1.
                            if (tablespaceTypes[tbspaceTable.getSelectedRow()]==SMS) //SMS
                            {
                                rowData[0] = path;
                                rowData[1] = "Path";
                                rowData[2] = "N/A";
                            }
                            else //File DMS
                            {
                                // Asks for the page count of the DMS file; its OK state is read
                                // right after construction, and if it was not confirmed the chosen
                                // path is dropped and nothing is added.
                                dmsDlg = new RedirectedDMSDlg(redRstDlg, "F");
                                if (!dmsDlg.getOkPressed())
                                    return;
                                rowData[0] = path;
                                rowData[1] = "File";
                                rowData[2] =((Integer) dmsDlg.getTotalPages()).toString(); 
                                dmsDlg = null;
                            }
                            (contTableModels[tbspaceTable.getSelectedRow()]).addRow(rowData);

                               // When nothing was selected before, row 0 is selected, which is the
                               // new row if the table was empty; otherwise the earlier selection
                               // is put back.
                               if(refreshRow<0)
                        containerTables[tbspaceTable.getSelectedRow()].setRowSelectionInterval(0,0);
                        else
                          containerTables[tbspaceTable.getSelectedRow()].setRowSelectionInterval(refreshRow,refreshRow);

                            // Activate the remove button
                            removeBtn.setEnabled(true);
                        }
                    }
                    else //raw device, DMS
                    {
                        RedirectedDMSDlg dmsDlg=null;
                        // Same selection restore as the file branch, but the container name comes
                        // from the device entered in RedirectedDMSDlg instead of a file chooser.
                        int refreshRow = containerTables[tbspaceTable.getSelectedRow()].getSelectedRow();
                        dmsDlg = new RedirectedDMSDlg(redRstDlg, "D");
                        if (dmsDlg.getOkPressed())
                        {
                                
                            String[] rowData = new String[3];
                            // A device row stores the device name, the type "Device" and the
                            // entered page count.
                            rowData[0] = dmsDlg.getDevice();
                            rowData[1] = "Device";
                            rowData[2] =((Integer) dmsDlg.getTotalPages()).toString();
                            (contTableModels[tbspaceTable.getSelectedRow()]).addRow(rowData);
                            
                              if(refreshRow<0)
                              containerTables[tbspaceTable.getSelectedRow()].setRowSelectionInterval(0,0);
                               else
                              containerTables[tbspaceTable.getSelectedRow()].setRowSelectionInterval(refreshRow,refreshRow);                       
     
                              // Activate the remove button
                            removeBtn.setEnabled(true);

                        }

                    }
                }
            });

        removeBtn.addActionListener(new ActionListener()
        {
                // Deletes the selected container of the selected tablespace, then picks the row to
                // select next.
                public void actionPerformed(ActionEvent ae)
            {
                int refreshRow = containerTables[tbspaceTable.getSelectedRow()].getSelectedRow();
                (contTableModels[tbspaceTable.getSelectedRow()]).removeRow(refreshRow);

                // Deactivate the remove button
                // if there are no more container modification available
                if ((contTableModels[tbspaceTable.getSelectedRow()]).getRowCount()==0)
                {
                    removeBtn.setEnabled(false);
                }
                else if (refreshRow==(contTableModels[tbspaceTable.getSelectedRow()]).getRowCount())
                    containerTables[tbspaceTable.getSelectedRow()].setRowSelectionInterval(refreshRow-1,refreshRow-1);
                else
                    containerTables[tbspaceTable.getSelectedRow()].setRowSelectionInterval(refreshRow,refreshRow);
            }
        });

        tbspaceTable.getSelectionModel().addListSelectionListener
            (new ListSelectionListener()
            {
                // Swaps the visible container table and the side panel to match the newly selected
                // tablespace.
                public void valueChanged(ListSelectionEvent le)
                {
                    // Skips the intermediate events of a selection change so the swap runs once,
                    // when the selection settles.
                    if (le.getValueIsAdjusting())
                        return;
                  
                    containerScrollPane.setViewportView
                        (containerTables[tbspaceTable.getSelectedRow()]);
                    // Child 0 is the tablespace scroll pane and child 1 is the blank label or the
                    // File/Raw Device panel added by showDialog, so this removes the old side
                    // component before the matching one is added.
                    tbspaceScrollPanePanel.remove(1);

                    if (tablespaceTypes[tbspaceTable.getSelectedRow()] == SMS)
                    {
                        tbspaceScrollPanePanel.add(blankLabel);
                    }
                    else //  DMS
                    {
                        tbspaceScrollPanePanel.add(filedevicepanel);
                    }
                    // Hiding and showing the panel again makes Swing lay it out and repaint it
                    // with the new child.
                    tbspaceScrollPanePanel.setVisible(false);
                    tbspaceScrollPanePanel.setVisible(true);
                        // Remove is enabled only when the newly selected tablespace has at least
                        // one container.
                        if(((contTableModels[tbspaceTable.getSelectedRow()]).getRowCount())==0)
                    {
                        removeBtn.setEnabled(false);
                    }
                       else
                    {removeBtn.setEnabled(true);
                        }
                }
            });

        okBtn.addActionListener(new ActionListener()
            {
                // Rebuilds every tablespace's container list from its table, so rows added or
                // removed for any tablespace take effect together and only here.
                public void actionPerformed(ActionEvent ae)
                {
                    tbspList = new ArrayList();

                    for (int i=0; i<tbspaceTable.getRowCount(); i++)
                    {
                        Tablespace tbspace = (Tablespace)tablespaces.get(i);
                        List containers = new ArrayList();

                        for (int j=0; j<containerTables[i].getRowCount(); j++)
                        {
                            // container type
                            int type = 0;

                            // check if the tablespace is DMS
                            if (tablespaceTypes[i]==DMS)
                            {
                                // check container type
                                if (((containerTables[i].getValueAt( 
                                    j, containerTables[i].convertColumnIndexToView(1)))
                                    .toString()).equals("Device"))
                                {
                                    type = 1;
                                }
                                else
                                {
                                    type = 2;
                                }
                            }                            
                            // The name is trimmed before it is stored, so leading or trailing
                            // spaces in the table do not reach the TablespaceContainer.
                            TablespaceContainer container =
                                new TablespaceContainer((containerTables[i].getValueAt
                                (j, containerTables[i].convertColumnIndexToView(0)))
                                            .toString().trim(),type);
                                String s;
                                s=  (containerTables[i].getValueAt
                                (j, containerTables[i].convertColumnIndexToView(2)))
                                        .toString().trim();
                                // "N/A" becomes -1, the same marker init turned into "N/A", so an
                                // unknown page count survives a round trip.
                                if (s.equals("N/A"))
                                        {
                                    container.setTotalPages(-1);
                                }
                                else
                                        {
                                                container.setTotalPages
                                            (Integer.parseInt(s));
                                        }
                            containers.add(container);
                        }

                        // Replaces the tablespace's containers with the table contents, so the
                        // caller's Tablespace objects are changed even though they are also
                        // returned in tbspList.
                        tbspace.removeAllContainers();
                        tbspace.addContainers(containers);
                        tbspList.add(tbspace);
                    }

                    redoContainerOps = allowRollFwdCreationChk.isSelected();
                    bReturn = true;
                    // Hiding the modal dialog lets the blocked showDialog call return bReturn.
                    setVisible(false);
                }
            });

        cancelBtn.addActionListener(new ActionListener()
            {
                // Leaves the Tablespace objects and tbspList untouched, so nothing edited in the
                // tables is kept.
                public void actionPerformed(ActionEvent ae)
                {
                    bReturn = false;
                    setVisible(false);
                }
            });
    }

    /**
     * Lays out the components created by init, shows the modal dialog and returns true only when
     * OK closed it.
     */
    public boolean showDialog()
    {
        setSize(500, 400);

        // Center the window
        RecoveryWizard.centerWindow(this);
        contentPane = this.getContentPane();
        contentPane.setLayout(new BorderLayout());

        Container tempContainer = new JPanel();
        JLabel tempLabel = new JLabel("  ");

        chkPanel.setLayout(new BorderLayout());
        tempContainer.add(tempLabel);
        tempContainer.add(allowRollFwdCreationChk);
        chkPanel.add(tempContainer, BorderLayout.WEST);

        // Nine equal grid rows with five empty panels above Add and Remove and two below place the
        // two buttons just under the middle of the column.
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
        tbspaceScrollPane.getViewport().setBackground(Color.white);
        containerScrollPane.getViewport().setBackground(Color.white);

        tbspaceScrollPane.setViewportView(tbspaceTable);
        containerScrollPane.setViewportView
            (containerTables[tbspaceTable.getSelectedRow()]);

        // The false argument turns off double buffering for this panel.
        tbspaceScrollPanePanel = new JPanel(false);
        tbspaceScrollPanePanel.setLayout(new BoxLayout(tbspaceScrollPanePanel,
                                                      BoxLayout.X_AXIS));

        // Added first so it is child 0; the selection listener depends on the side component being
        // child 1.
        tbspaceScrollPanePanel.add(tbspaceScrollPane);

        blankLabel = new JLabel("                                   ");

        filedevicepanel = new JPanel(false);
        filedevicepanel.setLayout(new BoxLayout(filedevicepanel, BoxLayout.X_AXIS));
        JPanel rbtnpanel = new JPanel(false);
        rbtnpanel.setLayout(new BoxLayout(rbtnpanel, BoxLayout.Y_AXIS));
        fileRbtn = new JRadioButton("File");
        fileRbtn.setMnemonic('F');
        deviceRbtn = new JRadioButton("Raw Device");
        deviceRbtn.setMnemonic('D');

        rbtnpanel.add(fileRbtn);
        rbtnpanel.add(deviceRbtn);
        filedevicepanel.add(new JLabel("    "));
        filedevicepanel.add(rbtnpanel);
        filedevicepanel.add(new JLabel(" "));

        // The group makes File and Raw Device mutually exclusive; there is a single pair, shared
        // by every DMS tablespace, and File starts selected, so Add uses the file chooser until
        // Raw Device is picked.
        ButtonGroup rbtnGroup = new ButtonGroup();
        rbtnGroup.add(fileRbtn);
        rbtnGroup.add(deviceRbtn);

        fileRbtn.setSelected(true);

        // The first tablespace decides the initial side component, matching the row 0 selection
        // made in init.
        if (tablespaceTypes[0] == SMS)
        {
            tbspaceScrollPanePanel.add(blankLabel);
        }
        else
        {
            tbspaceScrollPanePanel.add(filedevicepanel);
        }
        // Two equal grid rows, 8 pixels apart, split the height between the tablespace list and
        // the container table.
        tablePanel.setLayout(new GridLayout(2, 1, 0, 8));
        tablePanel.add(tbspaceScrollPanePanel);
        tablePanel.add(containerScrollPane);
        centerPanel.setLayout(new BoxLayout(centerPanel, BoxLayout.X_AXIS));
        centerPanel.add(new Label(" "));
        centerPanel.add(tablePanel);
        centerPanel.add(new Label(" "));
        centerPanel.add(containerBtnPanel);
        centerPanel.add(new Label(" "));

        //OK and Cancel buttons
        JPanel okBtnPanel = new JPanel(false);
        okBtnPanel.setLayout(new FlowLayout());
        okBtnPanel.add(okBtn);
        okBtnPanel.add(cancelBtn);

        JPanel tempPanel = new JPanel(false);
        tempPanel.setLayout(new BorderLayout());
        tempPanel.add(okBtnPanel, BorderLayout.EAST);
        tempPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));

        contentPane.add(chkPanel, BorderLayout.NORTH);
        contentPane.add(centerPanel, BorderLayout.CENTER);
        contentPane.add(tempPanel, BorderLayout.SOUTH);
        // Blocks here, because the dialog is modal, until the OK or Cancel handler hides it.
        setVisible(true);

        return bReturn;
    }

    /**
     * Returns the edited tablespaces after OK, or null when OK was never pressed.
     */
    public List getTablespaces()
    {
        return tbspList;
    }

    /**
     * Reports the check box state captured on OK; it stays false when the dialog was cancelled.
     */
    public boolean getRedoContainerOps()
    {
        return redoContainerOps;
    }

    /**
     * This function sets the look and feel of the window to the
     * look and feel of the user's system.
     */

    public static void chooseLookAndFeel()
    {

        // Exceptions are only reported on standard error and Swing keeps its current look and
        // feel; the specific catches must precede the general Exception catch for the code to
        // compile.
        try
        {
            // use the current systems look and feel for windows and buttons
            UIManager.setLookAndFeel
                (UIManager.getSystemLookAndFeelClassName());
        }
        catch(ClassNotFoundException cnfe)
        {
            System.err.println("Class not found.  " +
                               "Using default look and feel.");
        }
        catch(UnsupportedLookAndFeelException ulfe)
        {
            System.err.println("Unsupported look and feel.  Using default.");
        }
        catch(Exception e)
        {
            System.err.println("There was an exception: " + e.getMessage());
            System.err.println("Using default look and feel.");
        }
        catch(Error e)
        {
            // An Error is reported on standard error and in a message box, whose parent is the
            // most recently constructed dialog or null before any dialog exists, and then the JVM
            // ends with status 1.
            System.err.println("Unrecoverable error: " + e.getMessage());

            try
            {
                JOptionPane.showMessageDialog
                    (thisDlg, "Unrecoverable Error: " + e.getMessage(),
                    "Recovery Expert", JOptionPane.ERROR_MESSAGE);
            }
            catch (Throwable e2) { }

            System.exit(1);
        }
    }
}
