/*
 * Builds and runs a modal dialog that collects backup options: the constructor lays out panels for
 * online or offline mode, backup type, buffer and parallelism settings, and a media area whose
 * center panel is swapped by the media type combo box. Listeners keep the Ok button enabled only
 * while the chosen media has what it needs, which is at least one location for directories or
 * tapes, or a non-blank library path for the vendor choice. Pressing Ok parses and bounds the text
 * fields into private fields and hides the dialog; Cancel only hides it. Because the dialog is
 * modal, a caller shows it, waits for it to close, checks getOkPressed and only then reads the
 * other getters.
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

public class BackupUI extends JDialog
{
    private JPanel onlinePanel;
    private JPanel typePanel;
    private JPanel bufPanel;
    private JPanel mediaPanel;
    private JPanel locationPanel;
    private JPanel tsmPanel;
    private JPanel vendorPanel;
    private JPanel xbsaPanel;
    
    private JRadioButton offlineRbtn;
    private JRadioButton onlineRbtn;
    private JRadioButton fullRbtn;
    private JRadioButton deltaRbtn;
    private JRadioButton incRbtn;
    
    /**
     * Media type indices, in the order of the media type combo box.
     */
    public static int DIR_TAPES = 0;
    public static int TSM = 1;
    public static int VENDOR = 2;
    public static int XBSA = 3;

    /**
     * Backup type values.
     */
    public static int FULL = 0;
    public static int DELTA = 1;
    public static int INCREMENTAL = 2;

    private JTextField numbuftext;
    private JTextField sizebuftext;
    private JTextField parallelismtext;
    private JComboBox mediaTypeComboBox;
    private DefaultListModel mediaListModel;

    private JButton okBtn;
    private JButton cancelBtn;
    
    /**
     * Starts false, and closing the window through its frame hides a JDialog by default without
     * touching this, so that path reads the same as Cancel.
     */
    private boolean okPressed = false;
    private boolean online;
    private int type;
    private int numBuffers;
    private int bufferSize;
    private int parallelism;
    private int mediaType;
    /**
     * Filled only when Ok is pressed with DIR_TAPES chosen, so it stays null until then and keeps
     * an older list if a later Ok picks another media type.
     */
    private List locations;
    /**
     * Set only by an Ok with TSM, VENDOR or XBSA chosen, and always bounded to the range 1 to 999
     * when set.
     */
    private int mediaSessions;
    /**
     * Set only by an Ok with VENDOR chosen, holding the trimmed text of the library field.
     */
    private String sharedLibrary;
    
    /**
     * Assigned in the constructor so that the static chooseLookAndFeel has a parent window for its
     * error message box.
     */
    private static BackupUI thisDlg; 
    
    /**
     * A recmodel of 2 or 3 allows only offline, and any other value allows only online. Passing
     * incremental as false leaves Full as the only backup type. A null or empty dirs seeds the
     * location list with the user's home directory plus a separator, and a null tbsName titles the
     * dialog for the whole database.
     */
    public BackupUI(RecoveryWizard parentFrame,
		    String dbName,
                    int recmodel,
                    String tbsName,
                    String msg,
                    List dirs,
                    boolean incremental)
    {
	super(parentFrame, true);
	
	if (tbsName == null) {
	    this.setTitle("Backup Database " + dbName);
	}
	else {
	    this.setTitle("Backup Tablespace " + tbsName + " in Database " + dbName);
	}

	this.getContentPane().setLayout(new BorderLayout());

	JLabel lb = new JLabel(msg);
	JPanel labelpnl = new JPanel(false);
	labelpnl.setLayout(new BorderLayout());
	labelpnl.add(lb, BorderLayout.CENTER);
	labelpnl.add(new JLabel(" "), BorderLayout.WEST);
	labelpnl.add(new JLabel(" "), BorderLayout.EAST);

	JPanel togglepnl = new JPanel(false);
	togglepnl.setLayout(new GridLayout(2, 1, 5, 5));

	JPanel btnspnl = new JPanel(false);
	btnspnl.setLayout(new GridLayout(1, 3, 5, 5));

	onlinePanel = new JPanel(false);
	onlinePanel.setLayout(new BorderLayout());
	onlinePanel.setMinimumSize(new Dimension(255, 108));
	ButtonGroup onlineRbtnGrp = new ButtonGroup();
	offlineRbtn = new JRadioButton("Offline");
	offlineRbtn.setMnemonic(KeyEvent.VK_O);
	offlineRbtn.setActionCommand("Offline");
	onlineRbtn = new JRadioButton("Online");
	onlineRbtn.setMnemonic(KeyEvent.VK_E);
	onlineRbtn.setActionCommand("Online");

	// Exactly one mode button is enabled and that one is preselected, so the user sees the mode
	// but cannot change it.
	if (recmodel == 2 ||
	    recmodel == 3) {
	    offlineRbtn.setSelected(true);
	    onlineRbtn.setEnabled(false);
	}
	else {
	    onlineRbtn.setSelected(true);
	    offlineRbtn.setEnabled(false);
	}

	onlineRbtnGrp.add(offlineRbtn);
	onlineRbtnGrp.add(onlineRbtn);

	onlinePanel.
	    setBorder(BorderFactory.
		      createCompoundBorder(
			  BorderFactory.createTitledBorder("Process while"),
			  BorderFactory.createEmptyBorder(5, 5, 5, 5)
		      )
		);
	
	JPanel onlineRBpnl = new JPanel(false);
	onlineRBpnl.setLayout(new BoxLayout(onlineRBpnl, BoxLayout.Y_AXIS));
	onlineRBpnl.add(offlineRbtn);
	onlineRBpnl.add(onlineRbtn);

	onlinePanel.add(onlineRBpnl, BorderLayout.CENTER);

	typePanel = new JPanel(false);
	typePanel.setLayout(new BorderLayout());
	typePanel.setMinimumSize(new Dimension(255, 108));
	ButtonGroup typeRbtnGrp = new ButtonGroup();
	fullRbtn = new JRadioButton("Full");
	fullRbtn.setMnemonic(KeyEvent.VK_F);
	fullRbtn.setActionCommand("Full");
	fullRbtn.setSelected(true);
	deltaRbtn = new JRadioButton("Delta");
	deltaRbtn.setMnemonic(KeyEvent.VK_D);
	deltaRbtn.setActionCommand("Delta");
	incRbtn = new JRadioButton("Incremental");
	incRbtn.setMnemonic(KeyEvent.VK_I);
	incRbtn.setActionCommand("Incremental");

	// Full is preselected above, so disabling the other two buttons fixes the answer at FULL.
	if (incremental == false) {
	    deltaRbtn.setEnabled(false);
	    incRbtn.setEnabled(false);
	}

	typeRbtnGrp.add(fullRbtn);
	typeRbtnGrp.add(deltaRbtn);
	typeRbtnGrp.add(incRbtn);
	
	typePanel.
	    setBorder(BorderFactory.
		      createCompoundBorder(
			  BorderFactory.createTitledBorder("Backup type"),
			  BorderFactory.createEmptyBorder(5, 5, 5, 5)
		      )
		);
	
	JPanel typeRBpnl = new JPanel(false);
	typeRBpnl.setLayout(new BoxLayout(typeRBpnl, BoxLayout.Y_AXIS));
	typeRBpnl.add(fullRbtn);
	typeRBpnl.add(deltaRbtn);
	typeRBpnl.add(incRbtn);

	typePanel.add(typeRBpnl, BorderLayout.CENTER);

	bufPanel = new JPanel(false);
	bufPanel.setLayout(new BorderLayout());
	bufPanel.setMinimumSize(new Dimension(255, 108));
	JLabel numbuflabel = new JLabel("Number of buffers:                            ");
	// These initial texts match the fallbacks in the Ok handler: 2 buffers, 1024 pages per buffer
	// and a parallelism of 1.
	numbuftext = new JTextField("2");
	numbuftext.setMaximumSize(new Dimension(45, 23));
	JLabel sizebuflabel = new JLabel("Size of each buffer in 4KB pages:  ");
	sizebuftext = new JTextField("1024");
	sizebuftext.setMaximumSize(new Dimension(45, 23));
	JLabel dplabel = new JLabel("Degree of parallelism:                     ");
	parallelismtext = new JTextField("1");
	parallelismtext.setMaximumSize(new Dimension(45, 23));
	
	bufPanel.setBorder(BorderFactory.
			   createCompoundBorder(
			       BorderFactory.createTitledBorder("Performance"),
			       BorderFactory.createEmptyBorder(5, 5, 5, 5)
			   )
	    );
	JPanel bufgrid = new JPanel(false);
	bufgrid.setLayout(new GridLayout(3, 1, 0, 1));
	JPanel numbufspnl = new JPanel(false);
	numbufspnl.setLayout(new BoxLayout(numbufspnl, BoxLayout.X_AXIS));
	numbufspnl.add(numbuflabel);
	numbufspnl.add(numbuftext);
	JPanel sizebufpnl = new JPanel(false);
	sizebufpnl.setLayout(new BoxLayout(sizebufpnl, BoxLayout.X_AXIS));
	sizebufpnl.add(sizebuflabel);
	sizebufpnl.add(sizebuftext);
	JPanel parallelismpnl = new JPanel(false);
	parallelismpnl.setLayout(new BoxLayout(parallelismpnl, BoxLayout.X_AXIS));
	parallelismpnl.add(dplabel);
	parallelismpnl.add(parallelismtext);
	bufgrid.add(numbufspnl);
	bufgrid.add(sizebufpnl);
	bufgrid.add(parallelismpnl);
	bufPanel.add(bufgrid, BorderLayout.CENTER);

	btnspnl.add(onlinePanel);
	btnspnl.add(typePanel);
	btnspnl.add(bufPanel);

	mediaPanel = new JPanel(false);
	mediaPanel.setLayout(new BorderLayout());
	mediaPanel.setMinimumSize(new Dimension(772, 108));

	// The order of these entries must match DIR_TAPES, TSM, VENDOR and XBSA, because the combo
	// listener and the Ok handler compare getSelectedIndex against those constants.
	String[] media = { "Directories or tapes",
			   "Tivoli Storage Manager",
			   "Vendor DLL",
			   "XBSA"
	};
	mediaTypeComboBox = new JComboBox(media);

	JPanel mediaBtnspnl = new JPanel(false);
	mediaBtnspnl.setLayout(new BoxLayout(mediaBtnspnl, BoxLayout.Y_AXIS));
	mediaBtnspnl.add(mediaTypeComboBox);
	mediaBtnspnl.add(new JPanel(false));
	mediaBtnspnl.add(new JPanel(false));
	mediaBtnspnl.add(new JPanel(false));

	mediaListModel = new DefaultListModel();
	// The list always starts with at least one entry, so Ok is usable right away for the default
	// directories or tapes choice.
	if (dirs != null && dirs.size() != 0) {
	    for (int i = 0; i < dirs.size(); ++i) {
		mediaListModel.addElement((String)dirs.get(i));
	    }
	}
	else {
	    mediaListModel.addElement(System.getProperty("user.home") + File.separator);
	}
	JList dirList = new JList(mediaListModel);
	dirList.setMaximumSize(new Dimension(250, 54));

	JLabel lb1 = new JLabel("   ");
	JButton dirUpspnl = new JButton("    Add     ");
	dirUpspnl.setMnemonic(KeyEvent.VK_A);
	dirUpspnl.setMaximumSize(new Dimension(85, 24));
	JButton dirRemovepnl = new JButton("Remove");
	dirRemovepnl.setMnemonic(KeyEvent.VK_R);
	dirRemovepnl.setMaximumSize(new Dimension(85, 24));

	locationPanel = new JPanel(false);
	locationPanel.setLayout(new BorderLayout());

	// The Add and Remove listeners replace the list inside this scroll pane, so they always reach
	// the current list through the viewport of sp rather than through dirList.
	JScrollPane sp = new JScrollPane(dirList);
	locationPanel.add(new JPanel(false), BorderLayout.WEST);
	locationPanel.add(sp, BorderLayout.CENTER);
	dirList.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
	// Preselecting the first entry gives the Add button a starting directory to work from.
	dirList.setSelectedIndex(0);

	JPanel dirpnl = new JPanel(false);
	dirpnl.setLayout(new BoxLayout(dirpnl, BoxLayout.X_AXIS));

	JPanel dirbtnpnl = new JPanel(false);
	dirbtnpnl.setLayout(new GridLayout(3, 1, 3, 3));
	dirbtnpnl.add(dirUpspnl);
	dirbtnpnl.add(dirRemovepnl);
	dirbtnpnl.add(new JPanel(false));

	dirpnl.add(lb1);
	dirpnl.add(dirbtnpnl);

	locationPanel.add(dirpnl, BorderLayout.EAST);

	tsmPanel = new JPanel(false);
	tsmPanel.setLayout(new BoxLayout(tsmPanel, BoxLayout.Y_AXIS));

	// The session texts of the TSM, vendor and XBSA panels are read only by the Ok handler, which
	// clamps them to the range 1 to 999.
	JTextField tsmtext = new JTextField("1");
	JPanel tsmlblpnl = new JPanel(false);
	JLabel tsmlabel = new JLabel("    Sessions   ");
	tsmlblpnl.setLayout(new BoxLayout(tsmlblpnl, BoxLayout.X_AXIS));
	tsmlblpnl.add(tsmlabel);
	tsmlblpnl.add(tsmtext);

	JPanel midpnl = new JPanel(false);
	midpnl.setLayout(new GridLayout(1, 4));
	midpnl.add(new JPanel(false));
	midpnl.add(tsmlblpnl);
	midpnl.add(new JPanel(false));
	midpnl.add(new JPanel(false));
	tsmPanel.add(midpnl);

	// Empty filler panels share the BoxLayout space, which keeps the session row at the top of the
	// panel.
	tsmPanel.add(new JPanel(false));
	tsmPanel.add(new JPanel(false));
	tsmPanel.add(new JPanel(false));
	tsmPanel.add(new JPanel(false));
	tsmPanel.add(new JPanel(false));
	tsmPanel.add(new JPanel(false));

	vendorPanel = new JPanel(false);
	vendorPanel.setLayout(new BoxLayout(vendorPanel, BoxLayout.Y_AXIS));

	JTextField vendortext = new JTextField("1");
	JPanel vendorpnl = new JPanel(false);
	vendorpnl.setLayout(new GridLayout(1, 2));
	JPanel vendorlblpnl = new JPanel(false);
	JLabel vendorlabel = new JLabel("    Sessions   ");
	vendorlblpnl.setLayout(new BoxLayout(vendorlblpnl, BoxLayout.X_AXIS));
	vendorlblpnl.add(vendorlabel);
	vendorlblpnl.add(vendortext);

	JPanel mid1pnl = new JPanel(false);
	mid1pnl.setLayout(new GridLayout(1, 4));
	mid1pnl.add(new JPanel(false));
	mid1pnl.add(vendorlblpnl);
	mid1pnl.add(new JPanel(false));
	mid1pnl.add(new JPanel(false));
	vendorPanel.add(mid1pnl);
	vendorPanel.add(new JLabel(" "));

	JPanel librarypnl = new JPanel(false);
	librarypnl.setLayout(new BoxLayout(librarypnl, BoxLayout.X_AXIS));
	// Starts empty, so switching to the vendor media type disables Ok until a library is typed or
	// browsed.
	JTextField libText = new JTextField();
	JButton dirBrowsepnl = new JButton("Browse");
	dirBrowsepnl.setMnemonic(KeyEvent.VK_B);
	librarypnl.add(new JLabel("                      "));
	librarypnl.add(libText);
	librarypnl.add(new JLabel("   "));
	librarypnl.add(dirBrowsepnl);

	vendorPanel.add(librarypnl);
	vendorPanel.add(new JPanel(false));
	vendorPanel.add(new JPanel(false));
	vendorPanel.add(new JPanel(false));
	vendorPanel.add(new JPanel(false));
	vendorPanel.add(new JPanel(false));

	xbsaPanel = new JPanel(false);
	xbsaPanel.setLayout(new BoxLayout(xbsaPanel, BoxLayout.Y_AXIS));

	JTextField xbsatext = new JTextField("1");
	JPanel xbsalblpnl = new JPanel(false);
	JLabel xbsalabel = new JLabel("    Sessions   ");
	xbsalblpnl.setLayout(new BoxLayout(xbsalblpnl, BoxLayout.X_AXIS));
	xbsalblpnl.add(xbsalabel);
	xbsalblpnl.add(xbsatext);

	JPanel xbsamid1pnl = new JPanel(false);
	xbsamid1pnl.setLayout(new GridLayout(1, 4));
	xbsamid1pnl.add(new JPanel(false));
	xbsamid1pnl.add(xbsalblpnl);
	xbsamid1pnl.add(new JPanel(false));
	xbsamid1pnl.add(new JPanel(false));
	xbsaPanel.add(xbsamid1pnl);

	xbsaPanel.add(new JPanel(false));
	xbsaPanel.add(new JPanel(false));
	xbsaPanel.add(new JPanel(false));
	xbsaPanel.add(new JPanel(false));
	xbsaPanel.add(new JPanel(false));
	xbsaPanel.add(new JPanel(false));

	mediaPanel.
	    setBorder(BorderFactory.
		      createCompoundBorder(
			  BorderFactory.createTitledBorder("Media type and location"),
			  BorderFactory.createEmptyBorder(5, 5, 5, 5)
		      )
		);
	// mediaBtnspnl becomes child 0 and locationPanel child 1; the combo listener depends on the
	// center panel being child 1 when it calls remove(1).
	mediaPanel.add(mediaBtnspnl, BorderLayout.WEST);
	mediaPanel.add(locationPanel, BorderLayout.CENTER);

	togglepnl.add(btnspnl);
	togglepnl.add(mediaPanel);

	JPanel ctrlbtnspnl = new JPanel(false);
	ctrlbtnspnl.setLayout(new BorderLayout());
	JPanel optionpnl = new JPanel(false);
	optionpnl.setLayout(new FlowLayout());
	okBtn = new JButton("    Ok    ");
	cancelBtn = new JButton("Cancel");

	optionpnl.add(okBtn);
	optionpnl.add(cancelBtn);
	ctrlbtnspnl.add(optionpnl, BorderLayout.EAST);

	this.getContentPane().add(labelpnl, BorderLayout.NORTH);
	this.getContentPane().add(togglepnl, BorderLayout.CENTER);
	this.getContentPane().add(new JLabel(" "), BorderLayout.WEST);
	this.getContentPane().add(new JLabel(" "), BorderLayout.EAST);
	this.getContentPane().add(ctrlbtnspnl, BorderLayout.SOUTH);

	// The assignment must come before chooseLookAndFeel, which uses thisDlg as the parent of its
	// error dialog.
	thisDlg = this;

	// Enable Ok only while a library name has been typed
	libText.addKeyListener(new KeyListener() {
		public void keyTyped(KeyEvent e)
		{
		    // All three key callbacks repeat the same check, so the Ok state follows the field
		    // whichever key event arrives.
		    if (libText.getText().trim().equals("")) {
			okBtn.setEnabled(false);
		    }
		    else {
			okBtn.setEnabled(true);
		    }
		}
		public void keyPressed(KeyEvent e)
		{
		    if (libText.getText().trim().equals("")) {
			okBtn.setEnabled(false);
		    }
		    else {
			okBtn.setEnabled(true);
		    }		    
		}
		public void keyReleased(KeyEvent e)
		{
		    if (libText.getText().trim().equals("")) {
			okBtn.setEnabled(false);
		    }
		    else {
			okBtn.setEnabled(true);
		    }		    
		}
	    });
		
	// Media Type Combo box listener
	mediaTypeComboBox.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e)
		{
		    // Removes the current center panel, which is child 1, and then adds the one for the
		    // new index, which again becomes child 1, so later switches keep working.
		    mediaPanel.remove(1);
		    // Directories or tapes need at least one entry for Ok; TSM and XBSA always enable Ok,
		    // and the vendor choice needs a non-blank library text.
		    if (mediaTypeComboBox.getSelectedIndex() == DIR_TAPES) {
			mediaPanel.add(locationPanel, BorderLayout.CENTER);
			locationPanel.validate();
			if (mediaListModel.getSize() == 0) {
			    okBtn.setEnabled(false);
			}
			else {
			    okBtn.setEnabled(true);
			}
		    }
		    else if (mediaTypeComboBox.getSelectedIndex() == TSM) {
			mediaPanel.add(tsmPanel, BorderLayout.CENTER);
			tsmPanel.validate();
			okBtn.setEnabled(true);
		    }
		    else if (mediaTypeComboBox.getSelectedIndex() == VENDOR) {
			mediaPanel.add(vendorPanel, BorderLayout.CENTER);
			if (libText.getText().trim().equals("")) {
			    okBtn.setEnabled(false);
			}
			else {
			    okBtn.setEnabled(true);
			}
			vendorPanel.validate();
		    }
		    else {
			mediaPanel.add(xbsaPanel, BorderLayout.CENTER);
			xbsaPanel.validate();
			okBtn.setEnabled(true);
		    }

		    mediaPanel.validate();  

		    // Hide and show the media panel again so the swapped panel is redrawn
		    mediaPanel.setVisible(false);
		    mediaPanel.setVisible(true);
		}
	});

	// Add button to add directory listener
	dirUpspnl.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e)
		{
		    // The selection is recorded before the chooser opens so that it can be restored on the
		    // rebuilt list afterwards.
		    int selectedIndex=((JList)sp.getViewport().getView()).getSelectedIndex();
		    

		    JFileChooser jfc = new JFileChooser();
		    jfc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		    String cwd = "";
		    if (mediaListModel.getSize() > 0) {
			cwd = ((JList)sp.getViewport().getView()).getSelectedValue().toString().trim();
		    }

		    int cwdLen = cwd.length();

		    // Three or fewer characters, empty included, start the chooser in the user's home
		    // directory; longer values lose their last two characters, so "/backup/x/" (10
		    // characters) starts the chooser at "/backup/".
		    if (cwdLen <= 3) {
			cwd = System.getProperty("user.home") + File.separator;
		    }
		    else {
			cwd = cwd.substring(0, cwdLen - 2);
		    }

		    jfc.setCurrentDirectory(new File(cwd));
		    jfc.setDialogTitle("Path Browser");
		    jfc.setApproveButtonMnemonic(KeyEvent.VK_O);

		    if (jfc.showDialog(BackupUI.this, "Ok") == JFileChooser.APPROVE_OPTION) {
			// The result is the chooser's current directory plus the selected name. For example,
			// "/data" and "bk" give "/data/bk". A parent that ends in a separator already, such
			// as "C:\", gets no second one: "C:\" and "bk" give "C:\bk".
			String path = jfc.getCurrentDirectory().getPath();
			if (!jfc.getSelectedFile().getName().equals(null)) {
			    if (path.endsWith(File.separator)) {
				path += jfc.getSelectedFile().getName();
			    }
			    else {
				path += File.separator +
				            jfc.getSelectedFile().getName();
			    }
			}			
		        // The path is appended at the end of the model with no check for duplicates.
		        mediaListModel.addElement(path);

                        // A fresh JList over the same model replaces the one in the scroll pane,
                        // and it gets back the old selected index, or 0 when nothing was selected
                        // (index -1).
                        JList dirList = new JList(mediaListModel);
                        dirList.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
                        sp.setViewportView(dirList);

			if(selectedIndex<0){
				dirList.setSelectedIndex(0);
			}else{
				dirList.setSelectedIndex(selectedIndex);							
			}

                        // Turns Remove and Ok back on, since Remove disables both once the list
                        // becomes empty.
                        dirRemovepnl.setEnabled(true);
			okBtn.setEnabled(true);
		    }
		}
	});

	// Remove button to remove directory listener
	dirRemovepnl.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e)
		{
		    int selectedIndex=((JList)sp.getViewport().getView()).getSelectedIndex();
		    // With nothing selected there is nothing to remove, and the list and buttons stay as
		    // they are.
		    if (selectedIndex < 0) {
			return;
		    }
		    mediaListModel.removeElementAt(selectedIndex);

		    JList dirList = new JList(mediaListModel);
		    dirList.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
		    sp.setViewportView(dirList);

		    // An empty list disables Remove and Ok. After deleting the last row the selection
		    // moves up one: with 3 entries, removing index 2 leaves a size of 2, which equals the
		    // old index, so index 1 is selected. Otherwise the same index now holds the next
		    // entry.
		    if (mediaListModel.getSize() == 0) {
			dirRemovepnl.setEnabled(false);
			okBtn.setEnabled(false);
		    }
		    else if(selectedIndex==(mediaListModel.getSize())){
				dirList.setSelectedIndex(selectedIndex-1);
		    }else{
				dirList.setSelectedIndex(selectedIndex);		    
		    }
		}
	    });

	// Browse button to Get Library listener
	dirBrowsepnl.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e)
		{
		    JFileChooser jfc = new JFileChooser();
		    String cwd = "";
		    // The start directory comes from the library text by the same rule as the Add button:
		    // three or fewer characters give the home directory, and otherwise the last two
		    // characters are cut.
		    String cwd0 = libText.getText().trim();

		    int cwdLen = cwd0.length();

		    if (cwdLen <= 3) {
			cwd = System.getProperty("user.home") + File.separator;
		    }
		    else {
			cwd = cwd0.substring(0, cwdLen - 2);
		    }
		    jfc.setCurrentDirectory(new File(cwd));
		    jfc.setDialogTitle("Path Browser");
		    jfc.setApproveButtonMnemonic(KeyEvent.VK_O);
		    if (jfc.showDialog(BackupUI.this, "Ok") == JFileChooser.APPROVE_OPTION) {
			String library = jfc.getCurrentDirectory().getPath();
			if (!jfc.getSelectedFile().getName().equals(null)) {
			    if (library.endsWith(File.separator)) {
				library += jfc.getSelectedFile().getName();
			    }
			    else {
				library += File.separator +
				            jfc.getSelectedFile().getName();
			    }
			}			
			// Only a non-blank result replaces the library text and enables Ok.
			if (!library.trim().equals("")) {
			    libText.setText(library);
			    okBtn.setEnabled(true);
			}
		    }
		}
	});
	
	okBtn.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e)
		{
		    // This is true only when the online button was preselected, which happens for any
		    // recmodel other than 2 or 3.
		    online = onlineRbtn.isSelected();
		    if (fullRbtn.isSelected()) {
			type = FULL;
		    }
		    else if (deltaRbtn.isSelected()) {
			type = DELTA;
		    }
		    else {
			type = INCREMENTAL;
		    }
		    // Text that cannot be parsed, and any value below 1, falls back to the initial value;
		    // "0" and "abc" both give 2 buffers, while " 8 " gives 8 because the text is trimmed
		    // first.
		    try {
			numBuffers = Integer.parseInt(numbuftext.getText().trim());
			if (numBuffers < 1)
			    numBuffers = 2;      // use default number of buffers
		    }
		    catch (Exception x) {
			numBuffers = 2;         // use default number of buffers
		    }
		    try {
			bufferSize = Integer.parseInt(sizebuftext.getText().trim());
			if (bufferSize < 1)
			    bufferSize = 1024;  // use default buffer size
		    }
		    catch (Exception x) {
			bufferSize = 1024;      // use default buffer size
		    }
		    try {
			parallelism = Integer.parseInt(parallelismtext.getText().trim());
			if (parallelism < 1)
			    parallelism = 1;    // use default degree of parallelism
		    }
		    catch (Exception x) {
			parallelism = 1;        // use default degree of parallelism
		    }
		
		    // Only the values for this media type are refreshed below; the fields of the other
		    // types keep what an earlier Ok set, or their defaults.
		    mediaType = mediaTypeComboBox.getSelectedIndex();

		    if (mediaType == DIR_TAPES) {
			// A new list is built on each Ok, copying the model's entries in display order.
			locations = new ArrayList();
			for (int i = 0; i < mediaListModel.size(); ++i) {
			    locations.add(mediaListModel.getElementAt(i));
			}
		    }
		    else if (mediaType == TSM) {
			// Sessions are clamped to the range 1 to 999: "0" gives 1, "1500" gives 999 and "x"
			// gives 1. The vendor and XBSA branches apply the same rule to their own fields.
			try {
			    mediaSessions = Integer.parseInt(tsmtext.getText().trim());
			    if (mediaSessions > 999) {
				mediaSessions = 999;
			    }
			    else if (mediaSessions < 1) {
				mediaSessions = 1;
			    }
			}
			catch (Exception x) {
			    mediaSessions = 1;
			}
		    }
		    else if (mediaType == VENDOR) {
			try {
			    mediaSessions = Integer.parseInt(vendortext.getText().trim());
			    if (mediaSessions > 999) {
				mediaSessions = 999;
			    }
			    else if (mediaSessions < 1) {
				mediaSessions = 1;
			    }
			}
			catch (Exception x) {
			    mediaSessions = 1;
			}
			sharedLibrary = libText.getText().trim();
		    }
		    else if (mediaType == XBSA) {
			try {
			    mediaSessions = Integer.parseInt(xbsatext.getText().trim());
			    if (mediaSessions > 999) {
				mediaSessions = 999;
			    }
			    else if (mediaSessions < 1) {
				mediaSessions = 1;
			    }
			}
			catch (Exception x) {
			    mediaSessions = 1;
			}
		    }
		    // okPressed is set before hiding, because hiding the modal dialog returns control to
		    // the caller, which then reads it.
		    okPressed = true;
		    setVisible(false);
		}
	   });

	cancelBtn.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e)
		{
		    // The reset keeps a reused dialog from reporting an Ok that was pressed on an earlier
		    // showing.
		    okPressed = false;
		    setVisible(false);
		}
	    });

	// This runs after every component exists and after thisDlg is set; a thrown Error in it ends
	// the process.
	chooseLookAndFeel();

	setSize(750, 350);	
	// The dialog is sized and centered here but not shown; the caller makes it visible.
	RecoveryWizard.centerWindow(this);
    }

    /**
     * Reports true only if the last close came from the Ok button; read it before the other
     * getters, which hold values only after an Ok.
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
     * Holds FULL, DELTA or INCREMENTAL as chosen at the last Ok.
     */
    public int getType_2()
    {
	return type;
    }

    /**
     * Always at least 1 after an Ok, because values below 1 and unparsable text both become 2.
     */
    public int getBufferNum()
    {
	return numBuffers;
    }


    /**
     * Counted in 4 KB pages, as the field label says, and always at least 1 after an Ok (the
     * default is 1024).
     */
    public int getBufferSize()
    {
	return bufferSize;
    }

    public int getParallelism()
    {
	return parallelism;
    }

    /**
     * An index into the combo box, to be compared with DIR_TAPES, TSM, VENDOR or XBSA.
     */
    public int getMediaType()
    {
	return mediaType;
    }

    /**
     * Holds the location strings in list order, or null if no Ok has been pressed with DIR_TAPES.
     */
    public List getLocations()
    {
	return locations;
    }

    /**
     * Meaningful only when getMediaType is TSM, VENDOR or XBSA.
     */
    public int getMediaSessions()
    {
	return mediaSessions;
    }

    public String getSharedLibrary()
    {
	return sharedLibrary;
    }

    /**
     * Switches Swing to the platform look and feel. The two checked failures and any other
     * Exception are written to stderr and the root logger, and the current look and feel stays in
     * place. An Error is shown in a message box parented to thisDlg and then ends the process.
     */
    private static void chooseLookAndFeel()
    {
	try {
	    UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
	}
	catch (ClassNotFoundException cnfe) {
	    String msg = "Class not found.  Using default look and feel.";

	    System.err.println(msg);
	    Logger.getRootLogger().error(msg, cnfe);
	}
	catch (UnsupportedLookAndFeelException e) {
	    String msg = "Unsupported look and feel.  Using default.";

	    System.err.println(msg);
	    Logger.getRootLogger().error(msg, e);
	}
	catch (Exception ex) {
	    String msg0 = "There was an exception: " + ex.getMessage();
	    String msg1 = "Using default look and feel.";

	    System.err.println(msg0);
	    System.err.println(msg1);
	    Logger.getRootLogger().error("There was an exception.  Using default look and feel.", ex);
	}
	catch (Error err) {
	    String msg0 = "Unrecoverable error: " + err.getMessage();

	    System.err.println(msg0);
	    try {
		JOptionPane.showMessageDialog(thisDlg, "Unrecoverable Error: " +
					      err.getMessage(),
					      "Recovery Expert",
					      JOptionPane.ERROR_MESSAGE);
	    }
	    catch (Throwable err1) {
		// the dialog could not be shown; exit anyway
	    }
	    // Exits with status 1 even when the message box itself could not be shown.
	    System.exit(1);
	}
    }
}
