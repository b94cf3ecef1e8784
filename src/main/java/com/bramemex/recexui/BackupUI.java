/*
 * Builds a modal Swing dialog that gathers backup options for a database or one tablespace and
 * keeps the user's choices in fields for the caller to read after it closes. The constructor lays
 * out an online/offline choice, a full/delta/incremental choice, three performance fields, and a
 * media area. The media combo box swaps the centre of that area among a directory list, a TSM
 * panel, a vendor library panel and an XBSA panel. Listeners on the add, remove and browse
 * buttons, the library field and the combo box turn the OK button off when the shown media has
 * nothing usable. Pressing OK parses and clamps the text fields into the result fields read by the
 * getters and hides the dialog, while Cancel only hides it, so callers check getOkPressed before
 * trusting the other values.
 */
package com.bramemex.recexui;

import com.bramemex.db2.Logger;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

/**
 * Shown by a caller and, being modal, blocks that caller's show call until OK or Cancel hides it;
 * after that the getters return what the OK handler captured.
 */
public class BackupUI extends JDialog
{
    // The options available for radio buttons
    public static int FULL         = 0;
    /**
     * Backup type codes stored in type by the OK handler and returned by getType_2; FULL is picked
     * when its button is selected, DELTA next, and INCREMENTAL in every other case.
     */
    public static int DELTA        = 1;
    public static int INCREMENTAL  = 2;

    /**
     * These media codes double as indexes into the combo box items, so their order must match the
     * mediaTypes array: 0 directories or tapes, 1 TSM, 2 vendor library, 3 XBSA. The constructor
     * selects items by these codes and the OK handler stores the selected index straight into
     * mediaType.
     */
    public static int DIR_TAPES    = 0;
    public static int TSM          = 1;
    public static int VENDOR       = 2;
    public static int XBSA         = 3;

    /**
     * Last dialog built, assigned near the end of the constructor so that the static
     * chooseLookAndFeel, which has no instance of its own, can use it as the parent of its error
     * box.
     */
    private static BackupUI thisDlg;

    // The Online panel, Backup type panel, Buffer panel, and
    // the media panel
    private JPanel onlinePanel, typePanel, bufPanel, mediaPanel, locationPanel;

    // The various media panels (the different media types)
    private JPanel tsmPanel, vendorPanel, xbsaPanel;

    // Radio buttons for online/offline type and full/delta/incremental
    private JRadioButton offlineRbtn, onlineRbtn,
            fullRbtn, deltaRbtn, incRbtn;
    /**
     * Performance inputs, read only when OK is pressed.
     */
    private JTextField numbuftext, sizebuftext, parallelismtext;

    // Combobox and list model for the media panel
    private JComboBox mediaTypeComboBox;
    /**
     * Holds the directory or tape locations; the add and remove handlers edit it, every JList put
     * in the scroll pane shares it, and the OK handler copies it into locations.
     */
    private DefaultListModel mediaListModel;

    // The ok/cancel buttons
    private JButton okBtn, cancelBtn;

    // Completion info
    private boolean okPressed = false,
                    online = false;
    /**
     * Results written by the OK handler; they keep their Java defaults of false and 0 until OK is
     * pressed, and a later OK overwrites them.
     */
    private int type, numBuffers, bufferSize, parallelism;
    /**
     * Index of the combo box item selected at OK, to be compared with DIR_TAPES, TSM, VENDOR and
     * XBSA.
     */
    private int mediaType;

    // Variables related to directories and tapes
    private List locations;

    // Variables related to TSM
    private int mediaSessions;

    // Variables related to Vendor
    private String sharedLibrary;


    /**
     * Builds the whole dialog: a null tablespace gives the database title, locs pre-fills the
     * directory list, deltaIncrementalAllowed enables the delta and incremental buttons, and
     * sourceLocationType picks the media panel shown first. All listeners are attached after that
     * first combo box selection is made.
     */
    public BackupUI(RecoveryWizard frame, String database, int restoreType,
                    String tablespace, String header, List locs,
                    boolean deltaIncrementalAllowed, byte sourceLocationType)
    {
        // Passing true makes the dialog modal over the wizard frame.
        super(frame, true);

        // Set the title
        if (tablespace == null)
            setTitle(Messages.getMessage("BackupUI.backupDatabase", database));
        else
            setTitle(Messages.getMessage("BackupUI.backupTablespace",
                     tablespace, database));

        // Header goes north, the options centre, spacer labels west and east, and the OK/Cancel
        // row south.
        getContentPane().setLayout(new BorderLayout());

        // Create a container for the header panel
        JLabel headLabel = new JLabel(header);
        JPanel headerPanel = new JPanel(false);
        headerPanel.setLayout(new BorderLayout());
        headerPanel.add(headLabel, "Center");
        // Single-space labels on both sides act as small margins around the header text.
        headerPanel.add(new JLabel(" "), "West");
        headerPanel.add(new JLabel(" "), "East");


        // Create a main panel to hold the elements on the dialog
        JPanel mainPanel = new JPanel(false);
        // Two equal rows: the three option panels above and the media panel below.
        mainPanel.setLayout(new GridLayout(2, 1, 5, 5));


        // Create a panel that contains three options:
        // ONLINE, TYPE (full), PERFORMANCE (ie buffers/buffer size)
        JPanel onOffTypePanel = new JPanel(false);
        onOffTypePanel.setLayout(new GridLayout(1, 3, 5, 5));

        onlinePanel = new JPanel(false);
        onlinePanel.setLayout(new BorderLayout());
        onlinePanel.setMinimumSize(new Dimension(255, 108));

        // The backup online options
        ButtonGroup onlineGroup = new ButtonGroup();

        // Offline radio button
        offlineRbtn = new JRadioButton(Messages.getMessage("BackupUI.offlineLabel"));
        offlineRbtn.setMnemonic(Messages.getChar("BackupUI.offlineButtonMnemonic"));
        offlineRbtn.setActionCommand("Offline");
        // Offline is preselected, so online stays false at OK unless the user picks Online.
        offlineRbtn.setSelected(true);

        // Online radio button
        onlineRbtn = new JRadioButton(Messages.getMessage("BackupUI.onlineLabel"));
        onlineRbtn.setMnemonic(Messages.getChar("BackupUI.onlineButtonMnemonic"));
        onlineRbtn.setActionCommand("Online");

        onlineGroup.add(offlineRbtn);
        onlineGroup.add(onlineRbtn);

        // Add a border around the online panel
        onlinePanel.setBorder
            (BorderFactory.createCompoundBorder
            (BorderFactory.createTitledBorder
            (Messages.getMessage("BackupUI.processWhile")),
            BorderFactory.createEmptyBorder(5, 5, 5, 5)));
        JPanel onlineSubPanel = new JPanel(false);
        onlineSubPanel.setLayout(new BoxLayout(onlineSubPanel, BoxLayout.Y_AXIS));

        onlineSubPanel.add(offlineRbtn);
        onlineSubPanel.add(onlineRbtn);
        onlinePanel.add(onlineSubPanel, "Center");


        // The backup types (full, delta, incremental) options
        typePanel = new JPanel(false);
        typePanel.setLayout(new BorderLayout());
        typePanel.setMinimumSize(new Dimension(255, 108));

        // The backup types
        ButtonGroup typeGroup = new ButtonGroup();

        // Full radio button
        fullRbtn = new JRadioButton(Messages.getMessage("BackupUI.fullLabel"));
        fullRbtn.setMnemonic(Messages.getChar("BackupUI.fullButtonMnemonic"));
        fullRbtn.setActionCommand("Full");
        // Full is preselected, so when delta and incremental are disabled the user cannot leave it
        // and OK always stores FULL.
        fullRbtn.setSelected(true);

        // Delta radio button
        deltaRbtn = new JRadioButton(Messages.getMessage("BackupUI.deltaLabel"));
        deltaRbtn.setMnemonic(Messages.getChar("BackupUI.deltaButtonMnemonic"));
        deltaRbtn.setActionCommand("Delta");

        // Incremental radio button
        incRbtn = new JRadioButton(Messages.getMessage("BackupUI.incrementalLabel"));
        incRbtn.setMnemonic(Messages.getChar("BackupUI.incrementalButtonMnemonic"));
        incRbtn.setActionCommand("Incremental");

        // Disable the delta and incremental radio buttons if they are
        // not allowed
        if (!deltaIncrementalAllowed)
        {
            // Disabled buttons stay visible in the group but cannot be chosen by the user.
            deltaRbtn.setEnabled(false);
            incRbtn.setEnabled(false);
        }

        typeGroup.add(fullRbtn);
        typeGroup.add(deltaRbtn);
        typeGroup.add(incRbtn);

        typePanel.setBorder
            (BorderFactory.createCompoundBorder
            (BorderFactory.createTitledBorder
            (Messages.getMessage("BackupUI.backupType")),
            BorderFactory.createEmptyBorder(5, 5, 5, 5)));
        JPanel fullSubPanel = new JPanel(false);
        fullSubPanel.setLayout(new BoxLayout(fullSubPanel, BoxLayout.Y_AXIS));

        fullSubPanel.add(fullRbtn);
        fullSubPanel.add(deltaRbtn);
        fullSubPanel.add(incRbtn);
        typePanel.add(fullSubPanel, "Center");


        // The performance panel (num buffers, buffer size, parallelism)
        bufPanel = new JPanel(false);
        bufPanel.setLayout(new BorderLayout());
        bufPanel.setMinimumSize(new Dimension(255, 108));

        // Create the performance labels and text boxes
        JLabel numbuflabel = new JLabel(Messages.getMessage("BackupUI.numberBuffers"));
        // The starting texts 2, 1024 and 1 are the same values the OK handler falls back to for
        // blank, non-numeric or below-one entries.
        numbuftext = new JTextField("2");
        numbuftext.setMaximumSize(new Dimension(45, 23));

        JLabel sizebuflabel = new JLabel(Messages.getMessage("BackupUI.bufferSize"));
        sizebuftext = new JTextField("1024");
        sizebuftext.setMaximumSize(new Dimension(45, 23));

        JLabel paralleismLabel = new JLabel(Messages.getMessage("BackupUI.degreeOfParallelism"));
        parallelismtext = new JTextField("1");
        parallelismtext.setMaximumSize(new Dimension(45, 23));

        bufPanel.setBorder
            (BorderFactory.createCompoundBorder
            (BorderFactory.createTitledBorder
            (Messages.getMessage("BackupUI.performance")),
            BorderFactory.createEmptyBorder(5, 5, 5, 5)));
        JPanel perfSubPanel = new JPanel(false);
        // Three rows of equal height, one per label and field pair.
        perfSubPanel.setLayout(new GridLayout(3, 1, 0, 1));

        JPanel NbufPanel = new JPanel(false);
        NbufPanel.setLayout(new BoxLayout(NbufPanel, BoxLayout.X_AXIS));
        NbufPanel.add(numbuflabel);
        NbufPanel.add(numbuftext);

        JPanel SbufPanel = new JPanel(false);
        SbufPanel.setLayout(new BoxLayout(SbufPanel, BoxLayout.X_AXIS));
        SbufPanel.add(sizebuflabel);
        SbufPanel.add(sizebuftext);

        JPanel PalPanel = new JPanel(false);
        PalPanel.setLayout(new BoxLayout(PalPanel, BoxLayout.X_AXIS));
        PalPanel.add(paralleismLabel);
        PalPanel.add(parallelismtext);

        perfSubPanel.add(NbufPanel);
        perfSubPanel.add(SbufPanel);
        perfSubPanel.add(PalPanel);
        bufPanel.add(perfSubPanel, "Center");


        // Add these panels to the TOP container
        onOffTypePanel.add(onlinePanel);
        onOffTypePanel.add(typePanel);
        onOffTypePanel.add(bufPanel);


        // The media panel to contain the output backup information
        mediaPanel = new JPanel(false);
        mediaPanel.setLayout(new BorderLayout());
        mediaPanel.setMinimumSize(new Dimension(772, 108));
        // Item order must line up with DIR_TAPES, TSM, VENDOR and XBSA, because those constants
        // are used as indexes into this array.
        String mediaTypes[] = {
                              Messages.getMessage("BackupUI.directoriesOrTapes"),
                              Messages.getMessage("BackupUI.tivoliStorageManager"),
                              Messages.getMessage("BackupUI.vendorDll"),
                              "XBSA"
                              };
        mediaTypeComboBox = new JComboBox(mediaTypes);

        JPanel mediaComboPanel = new JPanel(false);
        mediaComboPanel.setLayout(new BoxLayout(mediaComboPanel, BoxLayout.Y_AXIS));
        mediaComboPanel.add(mediaTypeComboBox);
        // Three empty panels fill the vertical box below the combo box.
        mediaComboPanel.add(new JPanel(false));
        mediaComboPanel.add(new JPanel(false));
        mediaComboPanel.add(new JPanel(false));

        // Set up the list with the default path
        mediaListModel = new DefaultListModel();
        // With no locations given, the list starts with the user's home folder plus a trailing
        // separator, so the list is not empty when the dialog opens and OK starts enabled; given
        // entries are cast to String one by one in order.
        if (locs == null || locs.size() == 0)
            mediaListModel.addElement(System.getProperty("user.home") +
                                      File.separator);
        else
        {
            // Populate the list with the given locations
            for (int i = 0; i < locs.size(); i++)
                mediaListModel.addElement((String)locs.get(i));
        }

        JList mediaList = new JList(mediaListModel);
        mediaList.setMaximumSize(new Dimension(250, 54));

        JLabel label = new JLabel("   ");
        JButton addBtn = new JButton(Messages.getMessage("BackupUI.addButtonLabel"));
        addBtn.setMnemonic(Messages.getChar("BackupUI.addButtonMnemonic"));
        addBtn.setMaximumSize(new Dimension(85, 24));
        JButton removeBtn = new JButton(Messages.getMessage("BackupUI.removeButtonLabel"));
        removeBtn.setMnemonic(Messages.getChar("BackupUI.removeButtonMnemonic"));
        removeBtn.setMaximumSize(new Dimension(85, 24));

        locationPanel = new JPanel(false);
        locationPanel.setLayout(new BorderLayout());
        // The add and remove handlers replace this scroll pane's view with new JLists over the
        // same model, so they fetch the current list from the viewport rather than holding
        // mediaList.
        JScrollPane scroll = new JScrollPane(mediaList);
        locationPanel.add(new JPanel(false), "West");
        locationPanel.add(scroll, "Center");
        mediaList.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
        // The list has at least one entry here, so index 0 exists and gives the add and remove
        // buttons a starting selection.
        mediaList.setSelectedIndex(0);

        JPanel mediaListPanel = new JPanel(false);
        mediaListPanel.setLayout(new BoxLayout(mediaListPanel, BoxLayout.X_AXIS));

        JPanel buttonsPanel = new JPanel(false);
        // Three grid rows with the last left empty keep each button at one third of the column
        // height.
        buttonsPanel.setLayout(new GridLayout(3, 1, 3, 3));
        buttonsPanel.add(addBtn);
        buttonsPanel.add(removeBtn);
        buttonsPanel.add(new JPanel(false));

        mediaListPanel.add(label);
        mediaListPanel.add(buttonsPanel);
        locationPanel.add(mediaListPanel, "East");


        // Create a panel for TSM
        tsmPanel = new JPanel(false);
        tsmPanel.setLayout(new BoxLayout(tsmPanel, BoxLayout.Y_AXIS));

        // TSM session count, read by the OK handler and clamped there to 1..999.
        JTextField tsmSessTxt = new JTextField("1");
        JPanel rowOnePanel = new JPanel(false);

        JLabel tsmSessLabel = new JLabel(Messages.getMessage("BackupUI.sessionsLabel"));
        JPanel rowOnePanel1 = new JPanel(false);
        rowOnePanel1.setLayout(new BoxLayout(rowOnePanel1, BoxLayout.X_AXIS));
        rowOnePanel1.add(tsmSessLabel);
        rowOnePanel1.add(tsmSessTxt);

        // Four equal columns with the session label and field in the second and the other three
        // blank.
        rowOnePanel.setLayout(new GridLayout(1, 4));
        rowOnePanel.add(new JPanel(false));
        rowOnePanel.add(rowOnePanel1);
        rowOnePanel.add(new JPanel(false));
        rowOnePanel.add(new JPanel(false));

        // Empty panels take up the remaining height of the vertical box below the session row.
        tsmPanel.add(rowOnePanel);
        tsmPanel.add(new JPanel(false));
        tsmPanel.add(new JPanel(false));
        tsmPanel.add(new JPanel(false));
        tsmPanel.add(new JPanel(false));
        tsmPanel.add(new JPanel(false));
        tsmPanel.add(new JPanel(false));

        // Create a panel for Vendor DLL
        vendorPanel = new JPanel(false);
        vendorPanel.setLayout(new BoxLayout(vendorPanel, BoxLayout.Y_AXIS));

        JPanel rowOnePanel2 = new JPanel(false);
        rowOnePanel2.setLayout(new GridLayout(1, 2));

        // Vendor session count, parsed and clamped on OK the same way as the TSM one.
        JTextField vendorSessTxt = new JTextField("1");
        JPanel rowTwoPanel = new JPanel(false);
        JLabel vendorSessLabel = new JLabel(Messages.getMessage("BackupUI.sessionsLabel"));

        JPanel vendorSessPanel = new JPanel(false);
        vendorSessPanel.setLayout(new BoxLayout(vendorSessPanel, BoxLayout.X_AXIS));
        vendorSessPanel.add(vendorSessLabel);
        vendorSessPanel.add(vendorSessTxt);

        rowTwoPanel.setLayout(new GridLayout(1, 4));
        rowTwoPanel.add(new JPanel(false));
        rowTwoPanel.add(vendorSessPanel);
        rowTwoPanel.add(new JPanel(false));
        rowTwoPanel.add(new JPanel(false));

        vendorPanel.add(rowTwoPanel);
        vendorPanel.add(new JLabel(" "));

        JPanel rowThree = new JPanel(false);
        rowThree.setLayout(new BoxLayout(rowThree, BoxLayout.X_AXIS));

        // Vendor library path; the key listener and the browse handler switch OK on or off by
        // whether it is blank, and its trimmed text becomes sharedLibrary on OK.
        JTextField libText = new JTextField();
        JButton browseBtn = new JButton(Messages.getMessage("BackupUI.browseButtonLabel"));
        browseBtn.setMnemonic(Messages.getChar("BackupUI.browseButtonMnemonic"));
        rowThree.add(new JLabel("                      "));
        rowThree.add(libText);
        rowThree.add(new JLabel("   "));
        rowThree.add(browseBtn);

        vendorPanel.add(rowThree);
        vendorPanel.add(new JPanel(false));
        vendorPanel.add(new JPanel(false));
        vendorPanel.add(new JPanel(false));
        vendorPanel.add(new JPanel(false));
        vendorPanel.add(new JPanel(false));

        // Create a panel for XBSA
        xbsaPanel = new JPanel(false);
        xbsaPanel.setLayout(new BoxLayout(xbsaPanel, BoxLayout.Y_AXIS));

        // XBSA session count, clamped on OK to 1..999 like the others.
        JTextField xbsaSessTxt = new JTextField("1");
        JPanel rowXOnePanel = new JPanel(false);
        JLabel xbsaSessLabel = new JLabel(Messages.getMessage("BackupUI.sessionsLabel"));
        JPanel xbsaSessPanel = new JPanel(false);

        xbsaSessPanel.setLayout(new BoxLayout(xbsaSessPanel, BoxLayout.X_AXIS));
        xbsaSessPanel.add(xbsaSessLabel);
        xbsaSessPanel.add(xbsaSessTxt);
        rowXOnePanel.setLayout(new GridLayout(1, 4));
        rowXOnePanel.add(new JPanel(false));
        rowXOnePanel.add(xbsaSessPanel);
        rowXOnePanel.add(new JPanel(false));
        rowXOnePanel.add(new JPanel(false));

        xbsaPanel.add(rowXOnePanel);
        xbsaPanel.add(new JPanel(false));
        xbsaPanel.add(new JPanel(false));
        xbsaPanel.add(new JPanel(false));
        xbsaPanel.add(new JPanel(false));
        xbsaPanel.add(new JPanel(false));
        xbsaPanel.add(new JPanel(false));

        // Set up the media panel
        mediaPanel.setBorder
            (BorderFactory.createCompoundBorder
            (BorderFactory.createTitledBorder
            (Messages.getMessage("BackupUI.mediaTypeAndLocation")),
            BorderFactory.createEmptyBorder(5, 5, 5, 5)));
        // The combo box panel is child 0 of mediaPanel and the media-specific panel added next is
        // child 1; the combo box listener relies on this order when it removes child 1.
        mediaPanel.add(mediaComboPanel, "West");


        // Set the combo-box and output location panels based on the
        // source location type ('A' for TSM, 'X' for XBSA)
        if (sourceLocationType == 65)
        {
            // TSM
            mediaTypeComboBox.setSelectedIndex(TSM);
            // The combo box selection just above happens before its listener is attached, so no
            // handler runs and the centre panel has to be added here directly.
            mediaPanel.add(tsmPanel, "Center");
        }
        else if (sourceLocationType == 88)
        {
            // XBSA
            mediaTypeComboBox.setSelectedIndex(XBSA);
            mediaPanel.add(xbsaPanel, "Center");
        }
        else
        {
            // DIR_TAPES
            mediaTypeComboBox.setSelectedIndex(DIR_TAPES);
            // Any source type other than the two handled above starts with the directory list.
            mediaPanel.add(locationPanel, "Center");
        }

        // Add the two main panels to the main panel
        mainPanel.add(onOffTypePanel);
        mainPanel.add(mediaPanel);

        // Create the ok, cancel buttons
        JPanel btnPanel = new JPanel(false);
        btnPanel.setLayout(new BorderLayout());
        JPanel ovBtnPanel = new JPanel(false);
        ovBtnPanel.setLayout(new FlowLayout());
        // OK starts enabled; the listeners below turn it off when the shown media lacks input,
        // such as an empty directory list or a blank library path.
        okBtn = new JButton(Messages.getMessage("BackupUI.okButtonLabel"));
        okBtn.setMnemonic(Messages.getChar("BackupUI.okButtonMnemonic"));
        cancelBtn = new JButton(Messages.getMessage("BackupUI.cancelButtonLabel"));
        ovBtnPanel.add(okBtn);
        ovBtnPanel.add(cancelBtn);

        btnPanel.add(ovBtnPanel, "East");

        // Add the panels to the dialog
        getContentPane().add(headerPanel, "North");
        getContentPane().add(mainPanel, "Center");
        getContentPane().add(new JLabel(" "), "West");
        getContentPane().add(new JLabel(" "), "East");
        getContentPane().add(btnPanel, "South");


        // Create local instance
        thisDlg = this;


        // Add listener to text field
        libText.addKeyListener(new KeyListener()
        {
            // All three key callbacks run the same blank check; Swing calls keyPressed and
            // keyTyped before the typed character reaches the field, so the keyReleased check is
            // the one that sees the text after the key.
            public void keyTyped(KeyEvent event)
            {
                // Text that trims to nothing, such as three spaces, counts as blank and disables
                // OK.
                if (libText.getText().trim().equals(""))
                    okBtn.setEnabled(false);
                else
                    okBtn.setEnabled(true);
            }

            public void keyPressed(KeyEvent event)
            {
                if (libText.getText().trim().equals(""))
                    okBtn.setEnabled(false);
                else
                    okBtn.setEnabled(true);
            }

            public void keyReleased(KeyEvent event)
            {
                if (libText.getText().trim().equals(""))
                    okBtn.setEnabled(false);
                else
                    okBtn.setEnabled(true);
            }
        });

        // Add listener to the media panel combo box
        mediaTypeComboBox.addActionListener(new ActionListener()
        {
            // Runs on each selection, including reselecting the current item: it drops the panel
            // at child 1, adds the panel for the new index, and then sets OK for that media.
            public void actionPerformed(ActionEvent event)
            {
                // Child 1 is the media-specific panel added after the combo box panel at child 0.
                mediaPanel.remove(1);

                if (mediaTypeComboBox.getSelectedIndex() == DIR_TAPES)
                {
                    // Dirs, tapes
                    mediaPanel.add(locationPanel, "Center");
                    // OK follows the list size, so a list emptied by removals disables OK again
                    // when the user comes back to this media.
                    locationPanel.validate();

                    // The size of the list model should not be zero
                    if (mediaListModel.getSize() == 0)
                        okBtn.setEnabled(false);
                    else
                        okBtn.setEnabled(true);
                }
                else if (mediaTypeComboBox.getSelectedIndex() == TSM)
                {
                    // TSM pane
                    mediaPanel.add(tsmPanel, "Center");
                    tsmPanel.validate();
                    // TSM needs no other input because its session field falls back to 1, so OK is
                    // always turned on here.
                    okBtn.setEnabled(true);
                }
                else if (mediaTypeComboBox.getSelectedIndex() == VENDOR)
                {
                    // Vendor pane
                    mediaPanel.add(vendorPanel, "Center");

                    // The text field should not be blank
                    if (libText.getText().trim().equals(""))
                        okBtn.setEnabled(false);
                    else
                        okBtn.setEnabled(true);

                    // The library check repeats here because the field's key listener runs only
                    // while typing, and another media choice may have left OK enabled.
                    vendorPanel.validate();
                }
                else
                {
                    // XBSA pane
                    mediaPanel.add(xbsaPanel, "Center");
                    xbsaPanel.validate();
                    okBtn.setEnabled(true);
                }

                // Need to refresh the media panel to show changes
                mediaPanel.validate();
                // Hiding and showing the panel again after validate makes Swing repaint the
                // swapped-in child.
                mediaPanel.setVisible(false);
                mediaPanel.setVisible(true);
            }
        });

        // Add listener to the add button
        addBtn.addActionListener(new ActionListener()
        {
            // Lets the user pick a directory and appends it to the list, starting the chooser near
            // the selected entry.
            public void actionPerformed(ActionEvent event)
            {
                // The selection is read before the list view is replaced so it can be restored on
                // the new JList; -1 means nothing was selected.
                int k = ((JList)scroll.getViewport().getView()).getSelectedIndex();
                JFileChooser fileChooser = new JFileChooser();
                fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                String defaultDirectory = "";
                if (mediaListModel.getSize() > 0) // there is any element in the list
                    defaultDirectory = ((JList)scroll.getViewport().getView()).getSelectedValue().toString().trim();
                int len = defaultDirectory.length();
                // A path of three characters or fewer, such as an empty string or a drive root
                // like C:\, makes the chooser start at the home folder instead.
                if (len <= 3) // empty or root directory
                   defaultDirectory = System.getProperty("user.home") + File.separator;
                else
                   defaultDirectory = defaultDirectory.substring(0, len - 2);
                fileChooser.setCurrentDirectory(new File(defaultDirectory));
                fileChooser.setDialogTitle(Messages.getMessage("BackupUI.pathBrowser"));
                fileChooser.setApproveButtonMnemonic(Messages.getChar("BackupUI.browseApproveButtonMnemonic"));

                if (fileChooser.showDialog(BackupUI.this, Messages.getMessage("BackupUI.okButtonLabel")) == JFileChooser.APPROVE_OPTION)
                {
                    // The result joins the chooser's current folder with the selected name, adding
                    // a separator only when the folder lacks one: folder /home/u with selection bk
                    // gives /home/u/bk, while folder / gives /bk.
                    String outDir = fileChooser.getCurrentDirectory().getPath();

                    if (!fileChooser.getSelectedFile().getName().equals(null))
                        if (outDir.endsWith(File.separator))
                           outDir += fileChooser.getSelectedFile().getName();
                        else
                           outDir += (File.separator
                                      + fileChooser.getSelectedFile().getName());
                    // No duplicate check is made, so the same path can appear in the list twice.
                    mediaListModel.addElement(outDir);
                    // A new JList over the same model replaces the viewport view, which is why
                    // later handlers read the list back from the scroll pane.
                    JList tmpList = new JList(mediaListModel);
                    tmpList.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
                    scroll.setViewportView(tmpList);
                    // The earlier selection index is restored, or the first entry when there was
                    // none, so the newly added path is not selected.
                    if (k < 0)
                        tmpList.setSelectedIndex(0);
                    else
                        tmpList.setSelectedIndex(k);
                    // Adding turns Remove and OK back on after the remove handler may have
                    // switched them off for an empty list.
                    removeBtn.setEnabled(true);
                    okBtn.setEnabled(true);
                }
            }
        });

        // Add listener to the remove button
        removeBtn.addActionListener(new ActionListener()
        {
            // Removes the selected entry and does nothing when no entry is selected.
            public void actionPerformed(ActionEvent event)
            {
                int i = ((JList)scroll.getViewport().getView()).getSelectedIndex();
                if (i < 0)
                    return;

                mediaListModel.removeElementAt(i);
                JList tmpList = new JList(mediaListModel);
                tmpList.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
                scroll.setViewportView(tmpList);

                // After removal the selection moves to the entry that took the removed slot, or to
                // the new last entry: with three entries, removing index 2 leaves size 2 so index
                // 1 is selected, while removing index 0 selects the new index 0.
                if (mediaListModel.getSize() == 0)
                {
                    // An empty list gives nothing to remove or accept, so both buttons stay off
                    // until the add handler turns them on again.
                    removeBtn.setEnabled(false);
                    okBtn.setEnabled(false);
                }
                else
                    if (i == mediaListModel.getSize())
                        tmpList.setSelectedIndex(i - 1);
                    else
                        tmpList.setSelectedIndex(i);
            }
        });

        // Add listener to the browse button
        browseBtn.addActionListener(new ActionListener()
        {
            // Picks the vendor library file and writes its full path into the library field.
            public void actionPerformed(ActionEvent event)
            {
                // The library is a file and we use file chooser to get it
                JFileChooser fileChooser = new JFileChooser();
                // The chooser keeps its default files-only mode and picks its start folder from
                // the typed path by the same three-character rule as the add handler.
                String defaultDirectory = libText.getText().trim();
                int len = defaultDirectory.length();
                if (len <= 3) // empty or root directory
                   defaultDirectory = System.getProperty("user.home") + File.separator;
                else
                   defaultDirectory = defaultDirectory.substring(0, len - 2);
                fileChooser.setCurrentDirectory(new File(defaultDirectory));
                fileChooser.setDialogTitle(Messages.getMessage("BackupUI.pathBrowser"));
                fileChooser.setApproveButtonMnemonic(Messages.getChar("BackupUI.libraryApproveButtonMnemonic"));

                if (fileChooser.showDialog(BackupUI.this, Messages.getMessage("BackupUI.okButtonLabel")) == JFileChooser.APPROVE_OPTION)
                {
                    // The full path is built the same way as in the add handler.
                    String outDir = fileChooser.getCurrentDirectory().getPath();

                    if (!fileChooser.getSelectedFile().getName().equals(null))
                        if (outDir.endsWith(File.separator))
                           outDir += fileChooser.getSelectedFile().getName();
                        else
                           outDir += (File.separator
                                                  + fileChooser.getSelectedFile().getName());
                    // Only a non-blank path replaces the field text and enables OK; setText does
                    // not run the field's key listener, so OK is switched on here directly.
                    if (!outDir.trim().equals(""))
                    {
                        libText.setText(outDir);
                        okBtn.setEnabled(true);
                    }
                }
            }
        });

        // OK button functionality
        okBtn.addActionListener( new ActionListener()
           {
               // Copies the visible choices into the result fields, replacing bad numeric text
               // with defaults rather than rejecting it, then marks OK and hides the dialog, which
               // lets the caller's modal show call return.
               public void actionPerformed(ActionEvent event)
               {
                   // Set the radio button options

                   // Online option
                   online = onlineRbtn.isSelected();

                   // Full, Delta, Incremental option
                   if (fullRbtn.isSelected())
                       type = BackupUI.FULL;
                   else
                       if (deltaRbtn.isSelected())
                           type = BackupUI.DELTA;
                       else
                           type = BackupUI.INCREMENTAL;

                   // Performance values
                   try
                   {
                       // Values below one and non-numeric or blank text both fall back to 2: 0
                       // gives 2, abc gives 2, and 8 stays 8.
                       numBuffers = Integer.parseInt(numbuftext.getText().trim());
                       if (numBuffers < 1)
                          numBuffers = 2;
                   }
                   catch (Exception e)
                   {
                       // Use default if number is invalid
                       numBuffers = 2;
                   }

                   try
                   {
                       // Same rule with a fallback of 1024: -4 gives 1024 and 4096 stays 4096.
                       bufferSize = Integer.parseInt(sizebuftext.getText().trim());
                       if (bufferSize < 1)
                           bufferSize = 1024;
                   }
                   catch (Exception e)
                   {
                       // Use default if number is invalid
                       bufferSize = 1024;
                   }

                   // Degree of parallelism
                   try
                   {
                       // Same rule with a fallback of 1: 0 or blank gives 1.
                       parallelism = Integer.parseInt(parallelismtext.getText().trim());
                       if (parallelism < 1)
                           parallelism = 1;
                   }
                   catch (Exception e)
                   {
                       // Use default if number is invalid
                       parallelism = 1;
                   }

                   // Set the media type and its associated output
                   mediaType = mediaTypeComboBox.getSelectedIndex();

                   // Only the branch for the selected media writes its outputs; locations,
                   // mediaSessions and sharedLibrary keep what an earlier OK left, or null and 0,
                   // when their media is not chosen.
                   if (mediaType == DIR_TAPES)
                   {
                       // DIR_TAPES selected
                        locations = new ArrayList();

                       // A fresh list is filled on each OK with the model's entries in display
                       // order, so later edits to the model do not change it.
                       for (int i = 0; i < mediaListModel.size(); i++)
                           locations.add(mediaListModel.getElementAt(i));
                   }
                   else
                   if (mediaType == TSM)
                   {
                       // TSM selected
                       try
                       {
                           // Clamped into 1..999: 1500 gives 999, 0 or -3 give 1, and non-numeric
                           // text gives 1.
                           mediaSessions = Integer.parseInt(tsmSessTxt.getText().trim());
                           if (mediaSessions > 999)
                               mediaSessions = 999;
                           else
                           if (mediaSessions < 1)
                               mediaSessions = 1;
                       }
                       catch (Exception e)
                       {
                           mediaSessions = 1; // default
                       }
                   }
                   else
                   if (mediaType == VENDOR)
                   {
                       // Vendor selected
                       try
                       {
                           // Same 1..999 clamp as TSM, applied to the vendor session field.
                           mediaSessions = Integer.parseInt(vendorSessTxt.getText().trim());
                           if (mediaSessions > 999)
                               mediaSessions = 999;
                           else
                           if (mediaSessions < 1)
                               mediaSessions = 1;
                       }
                       catch (Exception e)
                       {
                           mediaSessions = 1; // default
                       }

                       // The trimmed library path is stored as typed or browsed; nothing checks
                       // here that the file exists.
                       sharedLibrary = libText.getText().trim();
                   }
                   else
                   if (mediaType == XBSA)
                   {
                       // XBSA selected
                       try
                       {
                           // Same 1..999 clamp, applied to the XBSA session field.
                           mediaSessions = Integer.parseInt(xbsaSessTxt.getText().trim());
                           if (mediaSessions > 999)
                               mediaSessions = 999;
                           else
                           if (mediaSessions < 1)
                               mediaSessions = 1;
                       }
                       catch (Exception e)
                       {
                           mediaSessions = 1; // default
                       }
                   }

                   // okPressed is set before hiding so it already reads true when the caller's
                   // modal show call returns.
                   okPressed = true;
                   setVisible(false);
               }
           } );

        // Cancel button functionality
        cancelBtn.addActionListener(new ActionListener()
           {
               public void actionPerformed(ActionEvent event)
               {
                   // Cancel leaves every other result field as it was, so callers must check
                   // getOkPressed first.
                   okPressed = false;
                   setVisible(false);
               }
           } );

        // Sets the look and feel for the whole application, not just this dialog; it runs after
        // thisDlg is assigned so any error box has a parent.
        BackupUI.chooseLookAndFeel();

        // Fixed dialog size of 750 by 350 pixels.
        this.setSize(750, 350);
        RecoveryWizard.centerWindow(this);
    }

    /**
     * True only when the dialog was last closed with OK; false after Cancel or when it was closed
     * without either button.
     */
    public boolean getOkPressed()
    {
        return okPressed;
    }

    public boolean getOnline()
    {
        return online;
    }

    /**
     * FULL, DELTA or INCREMENTAL from the last OK, or 0, which equals FULL, if OK was never
     * pressed.
     */
    public int getType_2()
    {
        return type;
    }

    public int getBufferNum()
    {
        return numBuffers;
    }

    public int getBufferSize()
    {
        return bufferSize;
    }

    public int getParallelism()
    {
        return parallelism;
    }

    /**
     * A combo box index to compare with DIR_TAPES, TSM, VENDOR or XBSA.
     */
    public int getMediaType()
    {
        return mediaType;
    }

    /**
     * Non-null only after an OK with the directory media selected; it holds the list entries as
     * strings.
     */
    public List getLocations()
    {
        return locations;
    }

    /**
     * Session count from 1 to 999 for TSM, vendor or XBSA; stays 0 if none of those was ever
     * accepted.
     */
    public int getMediaSessions()
    {
        return mediaSessions;
    }

    /**
     * Null unless OK has been pressed with the vendor media selected.
     */
    public String getSharedLibrary()
    {
        return sharedLibrary;
    }

    /**
     * Set up to use the system look-and-feel, if possible.
     */
    private static void chooseLookAndFeel()
    {
        // Set the look and feel to the system type

        try
        {
            // Ordinary failures are printed and logged and the current look and feel stays in
            // place; an Error instead shows a message box and ends the process.
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        }
        catch (ClassNotFoundException e)
        {
            System.err.println(Messages.getMessage("BackupUI.classNotFound"));
            Logger.getRootLogger().error("Class not found.  Using default look and feel.", e);
        }
        catch (UnsupportedLookAndFeelException e)
        {
            System.err.println(Messages.getMessage("BackupUI.unsupportedLookAndFeel"));
            Logger.getRootLogger().error("Unsupported look and feel.  Using default.", e);
        }
        catch (Exception e)
        {
            System.err.println(Messages.getMessage("BackupUI.exceptionErrorLabel",
                e.getMessage()));
            System.err.println(Messages.getMessage("BackupUI.usingDefaultLookAndFeel"));
            Logger.getRootLogger().error("There was an exception.  Using default look and feel.", e);
        }
        catch (Error e)
        {
            // An Error is treated as fatal: its message goes to standard error and then to a
            // dialog parented on the last built BackupUI.
            System.err.println(Messages.getMessage("ARY1400E", e.getMessage()));

            try
            {
                // Any failure while showing the box is swallowed so the exit below still runs.
                JOptionPane.showMessageDialog(thisDlg,
                    Messages.getMessage("ARY1400E", e.getMessage()),
                    Messages.getMessage("BackupUI.recoveryExpert"),
                    JOptionPane.ERROR_MESSAGE);
            }
            catch (Throwable t)
            {
                // Don't do anything
            }

            // Ends the whole JVM with status 1, not just this dialog.
            System.exit(1);
        }
    }
}
