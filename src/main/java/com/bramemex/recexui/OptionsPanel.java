/*
 * Builds the options step of the recovery wizard as a Swing panel. Its three grid rows are
 * refilled on each visit from a pool of titled sub-panels, chosen by the selected recovery path,
 * the object type and whether the database was dropped. The constructor creates every sub-panel
 * and listener once. LeavePanel4 then picks the recovery path, decides which sub-panels to show,
 * builds the default Backup and its BackupUI dialog, and sets the enabled state of the tab at
 * index 5 and the wizard's Next button. While the user edits, listeners write straight into the
 * shared RecoveryParameters and the selected RecoveryPath, and re-run setNextBtnEnable.
 * LeavePanel5 copies the remaining widget values into RecoveryParameters, so it relies on
 * LeavePanel4 having run first for the same path.
 */
package com.bramemex.recexui;

import com.bramemex.db2.Backup;
import com.bramemex.db2.BackupImage;
import com.bramemex.db2.CLIConnection;
import com.bramemex.db2.DB2Info;
import com.bramemex.db2.HistoryFile;
import com.bramemex.db2.Logger;
import com.bramemex.db2.RecoveryParameters;
import com.bramemex.db2.RecoveryPath;
import com.bramemex.db2.Tablespace;
import com.bramemex.orrepository.ORToolBox;
import com.bramemex.orrepository.TableRestore;
import com.bramemex.orrepository.TablespaceRestore;
import com.bramemex.util.ui.TimestampSelectionPanel;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

/**
 This is the options panel. It holds the processing type, database state, performance, commit scope,
 backup location, redirected restore, package recovery, backup copy, target database and
 target tablespace panels.
 
 ScopeDbDirOptionsPanel is the container panel for the scopePanel (commit scope) & backup location panel
 RedirectedRestoreOptionsPanel is the container panel for the Redirected Restore panel & backup panel
 */
public class OptionsPanel extends JPanel
{
  /**
   * Holds the offline and online radio buttons. setOffline and setOnline change them, and
   * LeavePanel5 counts offline only while that button is both enabled and selected.
   */
  private JPanel typepanel		              = new JPanel(false);
  /**
   * Holds the leave-in-rollforward-pending and make-available radio buttons. Their choice also
   * enables or disables the run backup check box and its dialog button.
   */
  private JPanel statepanel		              = new JPanel(false);
  /**
   * Performance panel with the buffer count, buffer size and parallelism fields. LeavePanel5 reads
   * each of these fields only while it is enabled.
   */
  private JPanel bufpanel		                = new JPanel(false);
  private JPanel contpanel		              = new JPanel(false);
  /**
   * Redirected restore panel: a check box that enables the button opening RedirectedRestoreDlg for
   * the selected path's tablespaces.
   */
  private JPanel redrstpanel	              = new JPanel(false); 
  /**
   * Package recovery panel. LeavePanel4 shows it only when isShowPackagePanel finds dependent
   * packages for a TABLE recovery on path types 2 and 3.
   */
  private JPanel pkgpanel                   = new JPanel(false);
  /**
   * Commit scope panel holding scopetext. It is shown when the path's follow-up action calls for
   * it or the path type has no image-based choices.
   */
  private JPanel scopepanel		              = new JPanel(false); 
  /**
   * Backup location panel: dbdirlist with Add and Remove buttons. For a dropped database it is
   * also the file-media view placed in mediaLocationPanel.
   */
  private JPanel dbdirpanel	                = new JPanel(false); 
  /**
   * Target database panel for a dropped database. It has three mutually exclusive rows: the same
   * database, a database picked from otherdbComboBox5, or a typed name with a node.
   */
  private JPanel dbnamepanel                = new JPanel(false); 
  /**
   * Run backup panel with runbkpCheckBox and runbkpBtn. LeavePanel4 adds copyPanelOuter to it only
   * for a TABLE on a VRRESTORE path when a load is present.
   */
  private JPanel runbkppanel                = new JPanel(false); 
  private JPanel parallelismpanel           = new JPanel(false);
  /**
   * Target tablespace panel holding the editable tbspComboBox and the container button
   * newTbspaceBtn.
   */
  private JPanel tgttbsppanel               = new JPanel(false);
  /**
   * Target database panel holding tgtdbComboBox, whose selection is stored with setTargetDbForTs.
   */
  private JPanel tgtdbpanel                 = new JPanel(false);
  /**
   * First-row container, a one-by-three grid for the type, state and performance panels.
   * LeavePanel4 adds only those the path needs.
   */
  private JPanel backupOptionsPanel         = new JPanel(false);
  /**
   * Two-cell grid whose contents LeavePanel4 clears and rebuilds on each visit. Cells left unused
   * are padded with blank panels so the layout keeps its shape.
   */
  private JPanel scopeDbDirOptionsPanel     = new JPanel(false);
  /**
   * Second two-cell grid. It takes the redirected, package, run backup and target panels that did
   * not fit into scopeDbDirOptionsPanel.
   */
  private JPanel redirectedRestoreOptionsPanel = new JPanel(false);
  /**
   * Editable, so a tablespace name that is not in the database list can be typed. LeavePanel4
   * fills it with a placeholder at index 0 followed by the database's tablespace names.
   */
  private JComboBox tbspComboBox             = new JComboBox();
  /**
   * Mirrors the target tablespace chosen in tbspComboBox. Its key listener caps the typed text at
   * 18 characters and stores the result as the target tablespace.
   */
  private JTextField tbspTextField           = new JTextField();
  private JComboBox tgtdbComboBox           = new JComboBox();
  /**
   * Lists the wizard's databases except the first entry of getStrChooseDB. Its selection drives
   * nodeLabel5 and, for a dropped database, the target database written in LeavePanel5.
   */
  private JComboBox otherdbComboBox5        = new JComboBox(); 
  /**
   * Node combo box owned by the caller and placed in the typed-database row. LeavePanel5 reads its
   * selection when that row is chosen.
   */
  private JComboBox nodeChoose5;
  /**
   * Shows the node of the database selected in otherdbComboBox5. Short node names are padded with
   * spaces so the label width stays steady.
   */
  private JLabel nodeLabel5;
  /**
   * Backup options dialog. LeavePanel4 creates a new one each time the run backup panel is shown,
   * and runbkpBtn opens it.
   */
  private BackupUI backupUI;
  /**
   * Last target tablespace text seen by the tbspTextField key listener. keyPressed fills it before
   * keyReleased tests its length.
   */
  private String strTgtTbsp;
  
  /**
   * Model behind dbdirlist. Its size and, for a lone entry, that entry's length decide whether the
   * Next button may be enabled.
   */
  private DefaultListModel dbdirListModel;
  private JPanel mediaTypePanel;
  private JPanel mediaLocationPanel;
  private JButton runbkpBtn;
  private JCheckBox runbkpCheckBox;
  private JCheckBox copyChkBox;
  /**
   * Holds the save-copy check box. LeavePanel4 removes it from runbkppanel and re-adds it only
   * when a load is present, so it appears at most once.
   */
  private JPanel copyPanelOuter = new JPanel(false); 
  /**
   * Owning wizard. It supplies the shared RecoveryParameters, the Next button, the wizard-wide
   * Backup and several flags that this panel reads and writes.
   */
  private RecoveryWizard recWiz; 
  private JRadioButton enterdbRbtn;
  private JTextField enterdbText;  
  
  /**
   * Vendor library media panel with a timestamp, a session count and a library path.
   * setNextBtnEnable requires all three.
   */
  private JPanel vendorPanel;
  private JTextField vendorLibraryText;
  private JTextField vendorSessionsText;
  private TimestampSelectionPanel vendorTimestampSelPanel;
  /**
   * TSM media panel with a timestamp and a session count. setNextBtnEnable requires both.
   */
  private JPanel tsmPanel;
  private TimestampSelectionPanel tsmTimestampSelPanel;
  private JTextField tsmSessionsText;
  
  /**
   * The three media radio buttons share one ButtonGroup. The selected button decides which panel
   * fills mediaLocationPanel and which fields LeavePanel5 reads for a dropped database.
   */
  private JRadioButton mediaTSMButton = null;
  private JRadioButton mediaVendorButton = null;
  private JRadioButton mediaFileButton = null;
  private JRadioButton offlbutton;
  private JRadioButton onlbutton;
  private JRadioButton lrfpbutton;
  private JRadioButton maubutton;
  private JRadioButton samedbRbtn;
  private JList dbdirlist;
  private JTextField numbuftext;
  private JTextField sizebuftext;
  private JTextField parallelismtext;
  private JButton dbdirBtn; 
  private JButton dbdirremBtn; 
  /**
   * Shared with the wizard. The listeners and both Leave methods write the user's choices into
   * this object.
   */
  private RecoveryParameters recoveryParameters;
  /**
   * Element 3 of the backup image whose locations were last loaded into dbdirListModel.
   * LeavePanel4 reloads the list for a different image and then records the new value here.
   */
  private String lastPathBackupTimestamp = "";
  private JRadioButton choosedbRbtn;
  private JCheckBox redrstCheckBox;
  private JCheckBox pkgCheckBox;
  /**
   * Commit scope entry. LeavePanel5 stores values below 1, blank text or unparsable text as 1.
   */
  private JTextField scopetext;
  /**
   * Opens the containers dialog for the target tablespace. enableChooseContainers enables it only
   * when no tablespace with the typed name exists yet.
   */
  private JButton newTbspaceBtn;
  
  /**
   * Builds all the option panels and registers their listeners. Which of the panels are
   * shown is decided in LeavePanel4 based on the selected recovery path.
   */
  public OptionsPanel(JTabbedPane recoveryPanel, RecoveryWizard recWiz, JComboBox nodeChoose5)
  {
      // nodeChoose5 belongs to the caller and is added to the typed-database row below, so this
      // panel and the caller work with the same component.
      this.nodeChoose5 = nodeChoose5;
      this.recWiz = recWiz;
      // Kept as a field so that every listener and both Leave methods use the same
      // RecoveryParameters instance as the wizard.
      recoveryParameters = recWiz.getRecoveryParameters();
      
      // setup the overall panel layout
      setLayout(new GridLayout (3, 1, 5, 5));
      // Three equal cells. LeavePanel4 adds the type, state and performance panels here, limited
      // to those the selected path needs.
      backupOptionsPanel.setLayout(new GridLayout(1, 3, 5, 5));
      
      // set up buttons and labels
      typepanel = new JPanel(false);
      typepanel.setLayout(new BorderLayout());
      typepanel.setMinimumSize(new Dimension (255, 108));
      
      statepanel = new JPanel(false);
      statepanel.setLayout(new BorderLayout());
      statepanel.setMinimumSize(new Dimension (255, 108));
      
      bufpanel = new JPanel(false);
      bufpanel.setLayout(new BorderLayout());
      bufpanel.setMinimumSize(new Dimension (255, 108));
      
      redrstpanel = new JPanel(false);
      redrstpanel.setLayout(new BorderLayout());
      redrstpanel.setMinimumSize(new Dimension (386, 108)); 
      
      pkgpanel = new JPanel(false);
      pkgpanel.setLayout(new BorderLayout());
      pkgpanel.setMinimumSize(new Dimension (386, 108));
      
      // Both option rows are one-by-two grids, so each shows two panels side by side. LeavePanel4
      // pads unused cells with empty panels.
      scopeDbDirOptionsPanel.setLayout(new GridLayout(1, 2, 5, 5));
      redirectedRestoreOptionsPanel.setLayout(new GridLayout(1, 2, 5, 5));
      
      scopepanel = new JPanel(false);
      scopepanel.setLayout(new BorderLayout());
      scopepanel.setMinimumSize(new Dimension (386, 108)); 
      
      dbdirpanel = new JPanel(false);
      dbdirpanel.setLayout(new BorderLayout());
      dbdirpanel.setMinimumSize(new Dimension (386, 108)); 
      
      dbnamepanel = new JPanel(false);
      dbnamepanel.setLayout(new BorderLayout());
      dbnamepanel.setMinimumSize(new Dimension (386, 108)); 
      
      runbkppanel = new JPanel(false);
      runbkppanel.setMinimumSize(new Dimension (386, 108)); 
      
      mediaTypePanel = new JPanel(false);
      mediaTypePanel.setLayout(new BorderLayout());
      mediaTypePanel.setMinimumSize(new Dimension (255, 108));
      
      mediaLocationPanel = new JPanel(false);
      mediaLocationPanel.setLayout(new BorderLayout());
      mediaLocationPanel.setMinimumSize(new Dimension (386, 108)); 
      
      tgtdbpanel = new JPanel(false);
      tgtdbpanel.setLayout(new BorderLayout());
      tgtdbpanel.setMinimumSize(new Dimension (386, 108));
      
      tgttbsppanel = new JPanel(false);
      tgttbsppanel.setLayout(new BorderLayout());
      tgttbsppanel.setMinimumSize(new Dimension (386, 108));
      
      // The localized labels double as action commands for the four state and type buttons.
      final String lrfpText  = Messages.getMessage("OptionsPanel.leaveInRollforwardPendingStateText");
      final String maubText  = Messages.getMessage("OptionsPanel.makeAvailableToUsersText");
      final String offlText  = Messages.getMessage("OptionsPanel.offlineText");
      final String onlText  = Messages.getMessage("OptionsPanel.onlineText");
      
      // Two separate groups make offline/online one choice and leave-pending/make-available
      // another.
      ButtonGroup type_button_group = new ButtonGroup();
      ButtonGroup state_button_group = new ButtonGroup();

      offlbutton = new JRadioButton(offlText);
      offlbutton.setMnemonic(Messages.getChar("OptionsPanel.offlineButtonMnemonic"));
      offlbutton.setActionCommand(offlText);
      
      onlbutton = new JRadioButton(onlText);
      onlbutton.setMnemonic(Messages.getChar("OptionsPanel.onlineButtonMnemonic"));
      onlbutton.setActionCommand(onlText);
      // Online is the default processing type. LeavePanel4 may switch to offline through
      // setOffline and setOnline for a BIRESTORE path.
      onlbutton.setSelected(true);
      
      lrfpbutton = new JRadioButton(lrfpText);
      lrfpbutton.setMnemonic(Messages.getChar("OptionsPanel.leaveInRollforwardPendingButtonMnemonic"));
      lrfpbutton.setActionCommand(lrfpText);
      // Leave-in-rollforward-pending starts selected. The rule at the end of LeavePanel4 then
      // keeps the run backup controls disabled until make-available is chosen.
      lrfpbutton.setSelected(true);
      
      maubutton = new JRadioButton(maubText);
      maubutton.setMnemonic(Messages.getChar("OptionsPanel.makeAvailableToUsersButtonMnemonic"));
      maubutton.setActionCommand(maubText);
      
     //  text fields
      scopetext = new JTextField("1");
      // Defaults to 1, the same value LeavePanel5 falls back to for out-of-range or unparsable
      // input.
      scopetext.setMaximumSize(new Dimension (30, 23));
      
      JLabel numbuflabel = new JLabel(Messages.getMessage("OptionsPanel.numberOfBuffersLabel"));
      // The defaults 2, 1024 and 1 match both the fallbacks in LeavePanel5 and the values
      // LeavePanel4 gives the default Backup.
      numbuftext = new JTextField("2");
      numbuftext.setPreferredSize(new Dimension(35, 20));
      JLabel sizebuflabel = new JLabel(Messages.getMessage("OptionsPanel.bufferSizeLabel"));
      sizebuftext = new JTextField("1024");
      sizebuftext.setPreferredSize(new Dimension(35, 20));
      JLabel parallelismLabel = new JLabel(Messages.getMessage("OptionsPanel.parallelismLabel")); 
      parallelismtext = new JTextField ("1");
      parallelismtext.setPreferredSize(new Dimension(35, 20));
      
      dbdirListModel = new DefaultListModel();
      // The list displays dbdirListModel directly. LeavePanel4 and the Add and Remove listeners
      // change the model, not the list.
      dbdirlist = new JList(dbdirListModel); 
      dbdirlist.setMaximumSize(new Dimension (250, 54));
     
      JLabel blankLabel = new JLabel("   ");
      
      // the buttons
      dbdirBtn = new JButton(Messages.getMessage("OptionsPanel.addButtonLabel"));
      dbdirBtn.setMnemonic(Messages.getChar("OptionsPanel.addButtonMnemonic"));
      // make them look better
      dbdirBtn.setMaximumSize(new Dimension(85, 24));
      // Remove is later enabled only while the list holds at least one entry, by LeavePanel4 and
      // the Add and Remove listeners.
      dbdirremBtn = new JButton(Messages.getMessage("OptionsPanel.removeButtonLabel")); 
      dbdirremBtn.setMnemonic(Messages.getChar("OptionsPanel.removeButtonMnemonic"));
      // make them look better
      dbdirremBtn.setMaximumSize(new Dimension(85, 24));
      
      // *****************************************************************************
      // add buttons and labels to the panels
      // *****************************************************************************      
       // Type panel
      type_button_group.add(offlbutton);
      type_button_group.add(onlbutton);
      
      state_button_group.add(lrfpbutton);
      state_button_group.add(maubutton);
      
      // Type panel UI
      typepanel.setBorder(BorderFactory.createCompoundBorder(
                  BorderFactory.createTitledBorder(Messages.getMessage("OptionsPanel.processWhileTitle")),
                  BorderFactory.createEmptyBorder(5,5,5,5)));
       
      // to make them line up
      JPanel typebuttonsPanel = new JPanel(false);
      // A BoxLayout on the Y axis stacks the two radio buttons in one column. The state panel
      // below uses the same arrangement.
      typebuttonsPanel.setLayout(new BoxLayout(typebuttonsPanel, BoxLayout.Y_AXIS));
      typebuttonsPanel.add(offlbutton);
      typebuttonsPanel.add(onlbutton);
      
      // the outermost panel
      typepanel.add(typebuttonsPanel, BorderLayout.CENTER);
      
      // State panel UI
      statepanel.setBorder(BorderFactory.createCompoundBorder(
              BorderFactory.createTitledBorder(Messages.getMessage("OptionsPanel.databaseStateTitle")),
              BorderFactory.createEmptyBorder(5,5,5,5)));
      
      // to make them line up
      JPanel statebuttonsPanel = new JPanel(false);
      statebuttonsPanel.setLayout(new BoxLayout(statebuttonsPanel, BoxLayout.Y_AXIS));
      statebuttonsPanel.add(lrfpbutton);
      statebuttonsPanel.add(maubutton);
      
      // the outermost panel
      statepanel.add(statebuttonsPanel, BorderLayout.CENTER);
      
      
      // commit scope panel
      scopepanel.setBorder(BorderFactory.createCompoundBorder(
              BorderFactory.createTitledBorder(Messages.getMessage("OptionsPanel.commitScopeTitle")),
              BorderFactory.createEmptyBorder(5,5,5,5)));
      
      // need a panel so it doesn't get too high
      JPanel centerScopePanel = new JPanel(false);
      // Only the first of the two grid rows is filled, so the scope row takes half the panel
      // height.
      centerScopePanel.setLayout(new GridLayout(2, 1, 0, 19));
      
      // there's going to be a box layout w/ 3 components
      JPanel midScopePanel = new JPanel(false);     
      midScopePanel.setLayout(new BoxLayout (midScopePanel, BoxLayout.X_AXIS));
      
      // add the components
      midScopePanel.add(new JLabel(Messages.getMessage("OptionsPanel.commitAfterLabel")));
      midScopePanel.add(scopetext);
      midScopePanel.add(new JLabel(Messages.getMessage("OptionsPanel.uidLabel")));
      centerScopePanel.add(midScopePanel);
      scopepanel.add(centerScopePanel, BorderLayout.CENTER);
      
      // bufpanel UI
      bufpanel.setBorder(BorderFactory.createCompoundBorder(
              BorderFactory.createTitledBorder(Messages.getMessage("OptionsPanel.performanceTitle")),
              BorderFactory.createEmptyBorder(1,1,1,1)));
      // put all the nice labels etc on here
      JPanel midBufPanel = new JPanel(false);     
      // Three label and field rows: labels in column 0, fields in column 1. Both columns are
      // anchored west, with a 10-pixel top gap below the first row.
      midBufPanel.setLayout(new GridBagLayout());
      GridBagConstraints numbuflabelConstraints = new GridBagConstraints();
      numbuflabelConstraints.gridx = 0;
      numbuflabelConstraints.gridy = 0;
      numbuflabelConstraints.insets = new Insets(0, 2, 0, 0);
      numbuflabelConstraints.anchor = GridBagConstraints.WEST;
      midBufPanel.add(numbuflabel, numbuflabelConstraints);
      
      GridBagConstraints numbuftextConstraints = new GridBagConstraints();
      numbuftextConstraints.gridx = 1;
      numbuftextConstraints.gridy = 0;
      numbuftextConstraints.insets = new Insets(0, 2, 0, 0);
      // ipadx widens each numeric field by 24 pixels beyond its preferred width.
      numbuftextConstraints.ipadx = 24;
      numbuftextConstraints.anchor = GridBagConstraints.WEST;
      midBufPanel.add(numbuftext, numbuftextConstraints);
            
      GridBagConstraints sizebuflabelConstraints = new GridBagConstraints();
      sizebuflabelConstraints.gridx = 0;
      sizebuflabelConstraints.gridy = 1;
      sizebuflabelConstraints.insets = new Insets(10, 2, 0, 0);
      sizebuflabelConstraints.anchor = GridBagConstraints.WEST;
      midBufPanel.add(sizebuflabel, sizebuflabelConstraints);
      
      GridBagConstraints sizebuftextConstraints = new GridBagConstraints();
      sizebuftextConstraints.gridx = 1;
      sizebuftextConstraints.gridy = 1;
      sizebuftextConstraints.ipadx = 24;
      sizebuftextConstraints.insets = new Insets(10, 2, 0, 0);
      sizebuftextConstraints.anchor = GridBagConstraints.WEST;
      midBufPanel.add(sizebuftext, sizebuftextConstraints);
      
      GridBagConstraints  parallelismlabelConstraints = new GridBagConstraints();
      parallelismlabelConstraints.gridx = 0;
      parallelismlabelConstraints.gridy =2;
      parallelismlabelConstraints.insets = new Insets(10, 2, 0, 0);
      parallelismlabelConstraints.anchor = GridBagConstraints.WEST;
      midBufPanel.add(parallelismLabel, parallelismlabelConstraints);

      
      GridBagConstraints parallelismtextConstraints = new GridBagConstraints();
      parallelismtextConstraints.gridx = 1;
      parallelismtextConstraints.gridy = 2;
      parallelismtextConstraints.ipadx = 24;
      parallelismtextConstraints.insets = new Insets(10, 2, 0, 0);
      parallelismtextConstraints.anchor = GridBagConstraints.WEST;
      midBufPanel.add(parallelismtext, parallelismtextConstraints);


        bufpanel.add(midBufPanel, BorderLayout.CENTER);
      
       // Redirected restore panel
      redrstpanel.setBorder(BorderFactory.createCompoundBorder(
              BorderFactory.createTitledBorder(Messages.getMessage("OptionsPanel.redirectedRestoreTitle")),
              BorderFactory.createEmptyBorder(5,5,5,5)));
      
       // this is for the middle part of the redirectrestorepanel
      final JButton redrstContBtn = new JButton("..."); 
      // Starts disabled. The redirected restore check box listener turns it on and off.
      redrstContBtn.setEnabled(false);

      // the outermost panel
      JPanel redrstCentral = new JPanel(false);
      redrstCentral .setLayout(new BoxLayout (redrstCentral, BoxLayout.X_AXIS));
      
      // add the components
      redrstCheckBox = new JCheckBox(Messages.getMessage("OptionsPanel.redirectTablespaceContainersLabel"));

      redrstCentral.add(redrstCheckBox);
      
      // to make them look better
      JLabel bL = new JLabel("     ");
      // Spacer labels around the button keep the check box and its button together at the left of
      // the row.
      redrstCentral.add(bL);
      redrstCentral.add(redrstContBtn);
      
      // to make them look better
      JLabel bL1 = new JLabel ("                                                       ");
      redrstCentral .add(bL1);
      redrstpanel.add(redrstCentral, BorderLayout.CENTER);
      
       // Package panel UI
      pkgpanel.setBorder(BorderFactory.createCompoundBorder(
          BorderFactory.createTitledBorder(Messages.getMessage("OptionsPanel.packageRecoveryTitle")),
          BorderFactory.createEmptyBorder(5,5,5,5)));
      
      // this is for the middle part of the package panel
      final JButton pkgBtn = new JButton("..."); 
      // Starts disabled. pkgCheckBox's listener turns it on and off.
      pkgBtn.setEnabled(false);
      
      // the outermost panel
      JPanel pkgCentral = new JPanel(false);
      pkgCentral .setLayout(new BoxLayout (pkgCentral, BoxLayout.X_AXIS));
      
      // add the components
      pkgCheckBox = new JCheckBox(Messages.getMessage("OptionsPanel.recoverDependentPackagesLabel"));
      pkgCentral.add(pkgCheckBox);
      
      // to make them look better
      JLabel bL2 = new JLabel("     ");
      pkgCentral.add(bL2);
      pkgCentral.add(pkgBtn);
      
       // to make them look better
      JLabel bL3 = new JLabel ("                                                       ");
      pkgCentral.add(bL3);
      pkgpanel.add(pkgCentral, BorderLayout.CENTER);
      
      // dbdirpanel UI
      dbdirpanel.setBorder(BorderFactory.createCompoundBorder(
              BorderFactory.createTitledBorder(Messages.getMessage("OptionsPanel.backupLocationTitle")),
              BorderFactory.createEmptyBorder(5,5,5,5)));
      
      // need a scroll panel
      JScrollPane dbdirscrollpane = new JScrollPane(dbdirlist);
      // The location list sits in the center and the button column to the east.
      dbdirpanel.add(dbdirscrollpane, BorderLayout.CENTER);
      
      JPanel dbdirButtonsOuter = new JPanel(false);
      dbdirButtonsOuter.setLayout(new BoxLayout(dbdirButtonsOuter, BoxLayout.Y_AXIS));      
      
      JPanel dbdirButtonPanel = new JPanel(false);
      // A GridLayout with 0 rows and 1 column stacks the Add and Remove buttons vertically at the
      // same size.
      dbdirButtonPanel.setLayout(new GridLayout(0,1, 3,0));
      dbdirButtonPanel.add(dbdirBtn);
      dbdirButtonPanel.add(dbdirremBtn);
      
      dbdirButtonsOuter.add(dbdirButtonPanel);
      // A strut and vertical glue push the two buttons to the top of the east side.
      dbdirButtonsOuter.add(Box.createVerticalStrut(25));
      dbdirButtonsOuter.add(Box.createVerticalGlue());
      dbdirpanel.add(dbdirButtonsOuter, BorderLayout.EAST);
        
      // panel to handle the target db name
      dbnamepanel.setBorder(BorderFactory.createCompoundBorder(
              BorderFactory.createTitledBorder(Messages.getMessage("OptionsPanel.databaseTitle")),
              BorderFactory.createEmptyBorder(5,5,5,5)));
      
      JPanel samedbPanel = new JPanel(false);
      samedbPanel.setLayout(new BoxLayout(samedbPanel, BoxLayout.X_AXIS));
      // For a dropped database, LeavePanel4 replaces this text through setSameDBText with a
      // message naming the alias.
      samedbRbtn = new JRadioButton(Messages.getMessage("OptionsPanel.recoverToLabel"));
      samedbPanel.add(samedbRbtn);
           
      runbkppanel.setBorder(BorderFactory.createCompoundBorder(
              BorderFactory.createTitledBorder(Messages.getMessage("OptionsPanel.backupCopyOptionsTitle")),
              BorderFactory.createEmptyBorder(5,5,5,5)));
      runbkppanel.setLayout(new BoxLayout(runbkppanel, BoxLayout.Y_AXIS));
      // the corresponding button
      runbkpBtn = new JButton("...");  
      runbkpBtn.setEnabled(false);
      
      JPanel runbkppanelInner = new JPanel(false);
      JPanel runbkppanelInner2 = new JPanel(false);
      runbkppanelInner.setLayout(new BorderLayout()); 
      runbkpCheckBox = new JCheckBox(Messages.getMessage("OptionsPanel.runBackupPendingText")); 
      // Run backup starts checked while runbkpBtn stays disabled. LeavePanel4 and the state
      // buttons decide when the dialog button becomes usable.
      runbkpCheckBox.setSelected(true);
      runbkppanelInner2.add(runbkpCheckBox);
      runbkppanelInner2.add(runbkpBtn);
      runbkppanelInner.add(runbkppanelInner2, BorderLayout.WEST);
      runbkppanel.add(runbkppanelInner);
      
      // Creates copyChkBox and copyPanelOuter. Their listener refers to runbkpCheckBox and
      // runbkpBtn, which exist by this point.
      setupCopyOptions();
      
      // additional target info panels
      tgtdbpanel.setBorder(BorderFactory.createCompoundBorder(
              BorderFactory.createTitledBorder(Messages.getMessage("OptionsPanel.targetDatabaseTitle")),
              BorderFactory.createEmptyBorder(5,5,5,5)));
      
      JPanel tgtdbOuterPanel = new JPanel(false);
      tgtdbOuterPanel.setLayout(new BoxLayout(tgtdbOuterPanel, BoxLayout.Y_AXIS));
      JPanel tgtdbInnerPanel = new JPanel(false);
      tgtdbInnerPanel.setLayout(new BoxLayout(tgtdbInnerPanel, BoxLayout.X_AXIS));
     
      // tgtdbComboBox is placed here empty. Its listener falls back to the database alias while
      // nothing is selected.
      tgtdbInnerPanel.add(tgtdbComboBox);
      JLabel aL = new JLabel("                                                        ");
      tgtdbInnerPanel.add(aL);
      
      tgtdbOuterPanel.add(tgtdbInnerPanel);
      // Four blank labels add empty rows below the combo box.
      tgtdbOuterPanel.add(new JLabel(" "));
      tgtdbOuterPanel.add(new JLabel(" "));
      tgtdbOuterPanel.add(new JLabel(" "));
      tgtdbOuterPanel.add(new JLabel(" "));
      tgtdbpanel.add(tgtdbOuterPanel, BorderLayout.CENTER);
      
      // additional target info panels
      tgttbsppanel.setBorder(BorderFactory.createCompoundBorder(
            BorderFactory.createTitledBorder(Messages.getMessage("OptionsPanel.targetTablespaceTitle")),
            BorderFactory.createEmptyBorder(5,5,5,5)));
      
      JPanel tgttbspComboBoxPanel = new JPanel(false);
      JPanel tgttbspTextBoxPanel = new JPanel(false);
      
      tgttbsppanel.setLayout(new BoxLayout(tgttbsppanel, BoxLayout.Y_AXIS));  
      
     JPanel containerlabelPanel = new JPanel(false);
      
      tgttbspTextBoxPanel.setLayout(new BorderLayout());

      // Editable, so typed names reach the editor key listener registered further down.
      tbspComboBox.setEditable(true);   
      tgttbspComboBoxPanel.add(tbspComboBox);
      
      JLabel tgtLabel = new JLabel("                                                  ");
      tgttbspComboBoxPanel.add(tgtLabel);
      newTbspaceBtn = new JButton("...");
      containerlabelPanel.add(new JLabel(Messages.getMessage("OptionsPanel.Specify_containers_______2"))); 
      containerlabelPanel.add(newTbspaceBtn);
      
      tgttbspTextBoxPanel.add(containerlabelPanel, BorderLayout.WEST);
                          
      tgttbsppanel.add(tgttbspComboBoxPanel);
      
      tgttbsppanel.add(tgttbspTextBoxPanel);

      JPanel chooseDbPanel = new JPanel(false);
      chooseDbPanel.setLayout(new BoxLayout(chooseDbPanel, BoxLayout.X_AXIS));
      choosedbRbtn = new JRadioButton(Messages.getMessage("OptionsPanel.recoverToLabel"));
     
      JPanel otherDBPanel = new JPanel(false);
      otherDBPanel.setLayout(new BoxLayout(otherDBPanel, BoxLayout.X_AXIS));
       
      // fill the combo box from the wizard's database list, skipping the first entry
      for (int i = 1; i < recWiz.getStrChooseDB().length; i++)
          otherdbComboBox5.addItem(recWiz.getStrChooseDB()[i]);
    
      // With no other database to choose, the choose-database row is disabled.
      if (otherdbComboBox5.getItemCount() == 0) 
          choosedbRbtn.setEnabled(false);
      
      String nodeItem;
      // The node label starts from the first combo entry's node, or the default CLI instance when
      // the combo is empty.
      if(otherdbComboBox5.getSelectedItem() != null)
          nodeItem = DB2Info.getNodename((String) otherdbComboBox5.getSelectedItem());
      else
          nodeItem = CLIConnection.getDefaultInstance();
          
      String tempnodeLabel = Messages.getMessage("OptionsPanel.inNodeText", nodeItem);
      // The loop after this line appends two spaces for each character the node name falls short
      // of 8. A 3-character name gets 10 spaces; names of 8 or more characters get none.
      nodeLabel5 = new JLabel(tempnodeLabel);
      // correct the length of nodelabel according to nodename
      for (int i = 0; i < 8 - nodeItem.length(); i++)
          nodeLabel5.setText( nodeLabel5.getText() + "  "); 
      
      otherDBPanel.add(otherdbComboBox5);  
      otherDBPanel.add(nodeLabel5);
      chooseDbPanel.add(choosedbRbtn);
      chooseDbPanel.add(otherDBPanel); 
      
      // do the same for a database entered
      JPanel enterDBPanel = new JPanel(false);      
      enterDBPanel.setLayout(new BoxLayout(enterDBPanel, BoxLayout.X_AXIS));
      enterdbRbtn = new JRadioButton(Messages.getMessage("OptionsPanel.recoverToLabel"));
      enterdbText = new JTextField();
      
      JPanel enterDbInnerPanel = new JPanel(false);
      JPanel enterDbInnerPanelInner = new JPanel(false);
      enterDbInnerPanel.setLayout(new BoxLayout(enterDbInnerPanel, BoxLayout.X_AXIS));
      enterDbInnerPanel.add(enterdbRbtn);
      enterDbInnerPanel.add(enterdbText);
      enterDbInnerPanelInner.setLayout(new BoxLayout(enterDbInnerPanelInner, BoxLayout.X_AXIS));
      // Enabled together with enterdbText and nodeChoose5, and only while the typed-database row
      // is chosen.
      final JLabel innodeLabel = new JLabel(Messages.getMessage("ObjectSelectionPanel.in_node"));
      enterDbInnerPanelInner.add(innodeLabel);
      enterDbInnerPanelInner.add(nodeChoose5);
      
      JPanel enterInnerPanelsGrid = new JPanel(false);
      // Two equal cells: the radio button with its text field, then the node label with the node
      // combo.
      enterInnerPanelsGrid.setLayout(new GridLayout (1,2));
      enterInnerPanelsGrid.add(enterDbInnerPanel);
      enterInnerPanelsGrid.add(enterDbInnerPanelInner);
      enterDBPanel.add(enterInnerPanelsGrid);
      
      // now put together the whole thing
      JPanel dbnameGrid = new JPanel(false);
      dbnameGrid.setLayout(new GridLayout (3, 1));
      dbnameGrid.add(samedbPanel);
      dbnameGrid.add(chooseDbPanel);
      dbnameGrid.add(enterDBPanel);
      dbnamepanel.add(dbnameGrid, BorderLayout.CENTER);
      // ButtonGroup to make sure only one can be pressed
      ButtonGroup db_button_group = new ButtonGroup();
      // One group spans all three rows, so exactly one target option stays selected.
      db_button_group.add(samedbRbtn);
      db_button_group.add(choosedbRbtn); 
      db_button_group.add(enterdbRbtn);
      
      // samedbrbtn is the default
      samedbRbtn.setSelected(true);
      // The same-database row is the default, so the widgets of the other two rows start disabled.
      // The radio listeners below switch them.
      otherdbComboBox5.setEnabled(false);
      nodeLabel5.setEnabled(false);
      enterdbText.setEnabled(false);
      innodeLabel.setEnabled(false);
      nodeChoose5.setEnabled(false);
      
      // mediatypepanel.
      // set up radio buttons
      mediaFileButton = new JRadioButton(Messages.getMessage("OptionsPanel.directoriesOrTapesLabel"));
      mediaFileButton.setMnemonic(Messages.getChar("OptionsPanel.mediaFileButtonMnemonic"));
      // The action commands name the media kind. The listeners below swap mediaLocationPanel's
      // content when a button is chosen.
      mediaFileButton.setActionCommand("File");
      // File media is the default. mediaLocationPanel stays empty until LeavePanel4 or a media
      // listener fills it.
      mediaFileButton.setSelected(true);
         
      mediaTSMButton = new JRadioButton(Messages.getMessage("OptionsPanel.mediaTSMButtonLabel"));
      mediaTSMButton.setMnemonic(Messages.getChar("OptionsPanel.mediaTSMButtonMnemonic"));       
      mediaTSMButton.setActionCommand("TSM");
      
      mediaVendorButton = new JRadioButton(Messages.getMessage("OptionsPanel.mediaVendorButtonLabel"));
      mediaVendorButton.setMnemonic(Messages.getChar("OptionsPanel.mediaVendorButtonMnemonic"));
      mediaVendorButton.setActionCommand("Vendor");
              
      // add to button groups
      ButtonGroup findCategory_group = new ButtonGroup();
      findCategory_group.add(mediaFileButton);
      findCategory_group.add(mediaTSMButton);
      findCategory_group.add(mediaVendorButton);
      
      // the panel
      mediaTypePanel.setBorder(BorderFactory.createCompoundBorder(
              BorderFactory.createTitledBorder(Messages.getMessage("OptionsPanel.backupMediaTypeTitle")),
              BorderFactory.createEmptyBorder(5,5,5,5)));
      
      // add buttons
      JPanel mediatypeButtonsPanel = new JPanel(false);
      mediatypeButtonsPanel.setLayout(new BoxLayout(mediatypeButtonsPanel, BoxLayout.Y_AXIS));    
      mediatypeButtonsPanel.add(mediaFileButton);
      mediatypeButtonsPanel.add(mediaTSMButton);
      mediatypeButtonsPanel.add(mediaVendorButton);
    
      
      // mediatypepanel
      mediaTypePanel.add(mediatypeButtonsPanel, BorderLayout.CENTER);
      
      // tsmpanel
      tsmPanel = new JPanel(false);
      tsmPanel.setLayout(new BorderLayout());
 
      tsmPanel.setBorder(BorderFactory.createCompoundBorder(
              BorderFactory.createTitledBorder(Messages.getMessage("OptionsPanel.tivoliStorageManagerLabel")),
              BorderFactory.createEmptyBorder(5,5,5,5)));
      
      // layout 
      JPanel tsmGrid = new JPanel(false);
      tsmGrid.setLayout(new GridBagLayout());
      
      //components
      JLabel tsmDateLabel = new JLabel(Messages.getMessage("OptionsPanel.dateTimeLabel"));
      // Both timestamp panels start at the date and time the wizard holds, split into date, hour,
      // minute and second.
      tsmTimestampSelPanel = new TimestampSelectionPanel(recWiz,
    		                                               recWiz.getThisDate(), recWiz.getThisHour(), 
							                                       recWiz.getThisMin(), recWiz.getThisSec()); 
      JLabel tsmSessionsLabel = new JLabel(Messages.getMessage("OptionsPanel.sessionsLabel"));
      // Sessions default to 1. LeavePanel5 also falls back to 1 if the text does not parse.
      tsmSessionsText = new JTextField("1");

      // set up constraints
      GridBagConstraints tsmDateLabelConstraints = new GridBagConstraints();
      tsmDateLabelConstraints.gridx = 0;
      tsmDateLabelConstraints.gridy = 0;
      tsmDateLabelConstraints.ipadx = 2;
      tsmDateLabelConstraints.ipady = 2;
      tsmDateLabelConstraints.anchor = GridBagConstraints.WEST;
      tsmGrid.add(tsmDateLabel, tsmDateLabelConstraints);
      
      GridBagConstraints tsmDateTextConstraints = new GridBagConstraints();
      tsmDateTextConstraints.gridx = 1;
      tsmDateTextConstraints.gridy = 0;
      tsmDateTextConstraints.anchor = GridBagConstraints.WEST;
      tsmGrid.add(tsmTimestampSelPanel, tsmDateTextConstraints);
 
      GridBagConstraints tsmSessionsLabelConstraints = new GridBagConstraints();
      tsmSessionsLabelConstraints.gridx = 0;
      tsmSessionsLabelConstraints.gridy = 1;
      tsmSessionsLabelConstraints.ipadx = 2;
      tsmSessionsLabelConstraints.ipady = 2;
      tsmSessionsLabelConstraints.insets = new Insets(10, 0, 0, 0);
      tsmSessionsLabelConstraints.anchor = GridBagConstraints.WEST;
      tsmGrid.add(tsmSessionsLabel, tsmSessionsLabelConstraints);
      
      GridBagConstraints tsmSessionsTextConstraints = new GridBagConstraints();
      tsmSessionsTextConstraints.gridx = 1;
      tsmSessionsTextConstraints.gridy = 1;
      tsmSessionsTextConstraints.ipadx = 20;
      tsmSessionsTextConstraints.ipady = 2;
      tsmSessionsTextConstraints.insets = new Insets(10, 0, 0, 0);
      tsmSessionsTextConstraints.anchor = GridBagConstraints.WEST;
      tsmGrid.add(tsmSessionsText, tsmSessionsTextConstraints);

      // Anchoring the grid to the west keeps it at its preferred width instead of stretching it
      // across the panel.
      tsmPanel.add(tsmGrid, BorderLayout.WEST);
      // vendorpanel
      // first, the enclosing panel
      vendorPanel = new JPanel(false);
      vendorPanel.setLayout(new BorderLayout());
      vendorPanel.setBorder(BorderFactory.createCompoundBorder(
              BorderFactory.createTitledBorder(Messages.getMessage("OptionsPanel.vendorLibraryTitle")),
              BorderFactory.createEmptyBorder(1, 5, 1, 1)));

      JPanel vendorGrid = new JPanel(false);
             
      JLabel vendorDateLabel = new JLabel(Messages.getMessage("OptionsPanel.dateTimeLabel"));
      
      vendorTimestampSelPanel = new TimestampSelectionPanel
      (recWiz,recWiz.getThisDate(), recWiz.getThisHour(), 
              recWiz.getThisMin(), recWiz.getThisSec());
      
      JLabel vendorSessionsLabel = new JLabel (Messages.getMessage("OptionsPanel.sessionsLabel"));
      vendorSessionsText = new JTextField("1");
      
      // To get a better look
      vendorGrid.setLayout(new GridBagLayout());
      GridBagConstraints vendorDateLabelConstraints = new GridBagConstraints();
      vendorDateLabelConstraints.gridx = 0;
      vendorDateLabelConstraints.gridy = 0;
      vendorDateLabelConstraints.anchor = GridBagConstraints.WEST;
      vendorGrid.add(vendorDateLabel, vendorDateLabelConstraints);
      
      GridBagConstraints vendorDateTextConstraints = new GridBagConstraints();
      vendorDateTextConstraints.gridx = 1;
      vendorDateTextConstraints.gridy = 0;
      // The timestamp panel spans the remaining columns, so it lines up above the library field
      // and the browse button.
      vendorDateTextConstraints.ipadx = 90;
      vendorDateTextConstraints.anchor = GridBagConstraints.WEST;
      vendorDateTextConstraints.gridwidth = GridBagConstraints.REMAINDER;
      vendorGrid.add(vendorTimestampSelPanel, vendorDateTextConstraints);
      
      GridBagConstraints vendorSessionsLabelConstraints = new GridBagConstraints();
      vendorSessionsLabelConstraints.gridx = 0;
      vendorSessionsLabelConstraints.gridy = 1;
      vendorSessionsLabelConstraints.insets = new Insets(2, 0, 0, 0);
      vendorSessionsLabelConstraints.anchor = GridBagConstraints.WEST;
      vendorGrid.add(vendorSessionsLabel, vendorSessionsLabelConstraints);
      
      GridBagConstraints vendorSessionsTextConstraints = new GridBagConstraints();
      vendorSessionsTextConstraints.gridx = 1;
      vendorSessionsTextConstraints.gridy = 1;
      vendorSessionsTextConstraints.ipadx = 20;
      vendorSessionsTextConstraints.insets = new Insets(2, 0, 0, 0);
      vendorSessionsTextConstraints.anchor = GridBagConstraints.WEST;
      vendorGrid.add(vendorSessionsText, vendorSessionsTextConstraints);
      
      JLabel vendorLibraryLabel = new JLabel (Messages.getMessage("OptionsPanel.vendorLibraryLabel"));
      
      GridBagConstraints vendorSharedLibraryLabelConstraints = new GridBagConstraints();
      vendorSharedLibraryLabelConstraints.gridx = 0;
      vendorSharedLibraryLabelConstraints.gridy = 2;
      vendorSharedLibraryLabelConstraints.anchor = GridBagConstraints.WEST;
      vendorGrid.add(vendorLibraryLabel, vendorSharedLibraryLabelConstraints);
      
      vendorLibraryText = new JTextField("");
      vendorLibraryText.setPreferredSize(new Dimension(340, 20));
      
      GridBagConstraints vendorSharedLibraryTextConstraints = new GridBagConstraints();
      vendorSharedLibraryTextConstraints.gridx = 1;
      vendorSharedLibraryTextConstraints.gridy = 2;
      vendorSharedLibraryTextConstraints.ipadx = 10;
      vendorSharedLibraryTextConstraints.anchor = GridBagConstraints.WEST;
      vendorGrid.add(vendorLibraryText, vendorSharedLibraryTextConstraints);
      
      final JButton vendorBrowseBtn = new JButton("...");
      
      GridBagConstraints vendorBrowseConstraints = new GridBagConstraints();
      vendorBrowseConstraints.gridx = 2;
      vendorBrowseConstraints.gridy = 2;
      vendorBrowseConstraints.anchor = GridBagConstraints.WEST;
      vendorGrid.add(vendorBrowseBtn, vendorBrowseConstraints);
     
      // As with TSM, the grid is placed to the west so it keeps its preferred width.
      vendorPanel.add(vendorGrid, BorderLayout.WEST);   
     
      // do the newtablespacebtn action listener here
      newTbspaceBtn.addActionListener(new java.awt.event.ActionListener() {
          // Checks whether the target tablespace, version element 2 of the path, is SMS at the
          // recovery timestamp. It then opens the containers dialog with the current container
          // list and stores whatever list comes back. An SQLException is logged, and the stored
          // containers stay as they were.
          public void actionPerformed( ActionEvent event) {
              
              JFrame frameRecWiz = recWiz.getFrameRecWiz();
              // findRecoveryTimestamp combines the path's start timestamp with the chosen restore
              // timestamp. isShowPackagePanel uses the same call.
              Timestamp restoreTime =  RecoveryTask.findRecoveryTimestamp(recoveryParameters.getSelectedRecoveryPath().getStartTimestamp(),
                      recoveryParameters.getRestoreTimestamp());
             
              boolean sms = false;
              try {
                  sms = TablespaceRestore.tbspaceIsSMS(recoveryParameters.getSelectedRecoveryPath().getVersion()[2], restoreTime,
                          recoveryParameters.getConnection());

                  // NEW_TBSPACE tells the dialog that the containers are for a tablespace that
                  // does not exist yet.
                  int newTbspaceName = RedirectedRestoreDlg.NEW_TBSPACE;                
                
                  List tempList = RecoveryTask.showContainersDlg(recoveryParameters.getConnection(), 
                                                              recoveryParameters.getTargetTablespace(),
                                                              sms,                                                              
                                                              newTbspaceName,
                                                              frameRecWiz,
                                                              recoveryParameters.getTbContainers());
                  
                  // set the whole list of containers here
                  recoveryParameters.setTbContainers(tempList);
                
              } catch (SQLException e) {
                Logger.getRootLogger().error(Messages.getMessage("OptionsPanel.Error_displaying_containers_dialog_3"), e);
              }
          } 
      });

      // *************************************************************************
      //  Button event handling 
      // *************************************************************************
      mediaFileButton.addActionListener(new java.awt.event.ActionListener() {
          public void actionPerformed( ActionEvent event) {
              // Each media button empties mediaLocationPanel and puts its own panel there. It then
              // re-checks Next, because each media kind has different required fields, and
              // repaints the whole tabbed pane.
              mediaLocationPanel.removeAll();
              mediaLocationPanel.add(dbdirpanel);
              setNextBtnEnable(recoveryPanel);
              recoveryPanel.repaint();
          }
      });

      mediaTSMButton.addActionListener(new java.awt.event.ActionListener() {
          public void actionPerformed( ActionEvent event) {
              mediaLocationPanel.removeAll();
              mediaLocationPanel.add(tsmPanel);              
              setNextBtnEnable(recoveryPanel);
              recoveryPanel.repaint();
          }
      });
      
      mediaVendorButton.addActionListener(new java.awt.event.ActionListener() {
          public void actionPerformed( ActionEvent event) {
              mediaLocationPanel.removeAll();
              mediaLocationPanel.add(vendorPanel);
              setNextBtnEnable(recoveryPanel);
              recoveryPanel.repaint();
          }
      });

      // Only keyReleased acts, so the date text already includes the typed key when
      // setNextBtnEnable reads it. The sessions and library fields below follow the same pattern.
      tsmTimestampSelPanel.getDateText().addKeyListener(new KeyListener() {
          /**
           * @see KeyListener#keyTyped(KeyEvent)
           */
          public void keyTyped(KeyEvent e) {
          }

          /**
           * @see KeyListener#keyPressed(KeyEvent)
           */
          public void keyPressed(KeyEvent e) {
          }

          /**
           * @see KeyListener#keyReleased(KeyEvent)
           */
          public void keyReleased(KeyEvent e) {
              setNextBtnEnable(recoveryPanel);
          }
      });
          
      tsmSessionsText.addKeyListener(new KeyListener() {
          /**
          * @see KeyListener#keyTyped(KeyEvent)
          */
          public void keyTyped(KeyEvent e) {
          }

         /**
          * @see KeyListener#keyPressed(KeyEvent)
          */
          public void keyPressed(KeyEvent e) {
          }

          /**
          * @see KeyListener#keyReleased(KeyEvent)
          */
          public void keyReleased(KeyEvent e) {
              setNextBtnEnable(recoveryPanel); 
          }
      });
   
      vendorTimestampSelPanel.getDateText().addKeyListener(new KeyListener() {
          /**
           * @see KeyListener#keyTyped(KeyEvent)
           */
          public void keyTyped(KeyEvent e) {
          }

          /**
           * @see KeyListener#keyPressed(KeyEvent)
           */
          public void keyPressed(KeyEvent e) {
          }

          /**
           * @see KeyListener#keyReleased(KeyEvent)
           */
          public void keyReleased(KeyEvent e) {
              setNextBtnEnable(recoveryPanel);
          }
      });
      
      vendorSessionsText.addKeyListener(new KeyListener() {
          /**
          * @see KeyListener#keyTyped(KeyEvent)
          */
          public void keyTyped(KeyEvent e) {
          }
         
         /**
          * @see KeyListener#keyPressed(KeyEvent)
          */
          public void keyPressed(KeyEvent e) {
          }

          /**
          * @see KeyListener#keyReleased(KeyEvent)
          */
          public void keyReleased(KeyEvent e) {
              setNextBtnEnable(recoveryPanel);
          }
      });

      // for the shared library
      vendorLibraryText.addKeyListener(new KeyListener() {
          /**
          * @see KeyListener#keyTyped(KeyEvent)
          */
          public void keyTyped(KeyEvent e) {
          }
         
         /**
          * @see KeyListener#keyPressed(KeyEvent)
          */
          public void keyPressed(KeyEvent e) {
          }

          /**
          * @see KeyListener#keyReleased(KeyEvent)
          */
          public void keyReleased(KeyEvent e) {
              setNextBtnEnable(recoveryPanel);
          }
      });
      
      vendorBrowseBtn.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent event) {
              // Files only, because the vendor library is a single file.
              JFileChooser vendorLibraryBrowser = new JFileChooser();
              vendorLibraryBrowser.setFileSelectionMode(JFileChooser.FILES_ONLY);
              vendorLibraryBrowser.setDialogTitle(Messages.getMessage("OptionsPanel.vendorLibraryBrowserTitle"));
              vendorLibraryBrowser.setApproveButtonMnemonic(Messages.getChar("OptionsPanel.vendorLibraryApproveButtonMnemonic"));
              
              // The chooser is shown over the tabbed pane with a localized approve label and
              // mnemonic.
              int approved = vendorLibraryBrowser.showDialog(recoveryPanel,Messages.getMessage("OptionsPanel.okButtonLabel"));
              if (approved == JFileChooser.APPROVE_OPTION) {
                  String vendorLibrary = "";
                  try {
                      // A SecurityException while resolving the absolute path is logged as a
                      // warning, and the text field keeps its old value.
                      vendorLibraryText.setText(vendorLibraryBrowser.getSelectedFile().getAbsolutePath());
                  } catch (SecurityException se) {
                      Logger.getRootLogger().warn(Messages.getMessage("OptionsPanel.vendorLibraryError"), se);
                  }
              }
              // Next is re-checked whether the dialog was approved or cancelled.
              setNextBtnEnable(recoveryPanel);
          }
      });
      
      // for ComboBox under DB
      tgtdbComboBox.addActionListener(new ActionListener() {
         // Stores the chosen database with setTargetDbForTs. With no selection, getSelectedItem
         // gives null and toString throws, so the catch keeps the database alias as the value.
         public void actionPerformed(ActionEvent event) {
            // grab the option the user selected, keeping the alias if there is none
            String selection = recoveryParameters.getDbAlias();
             try {
                 selection = tgtdbComboBox.getSelectedItem().toString();
             }
             catch (NullPointerException e) {
             }
            
            // store the selection to the database parameters            
           recoveryParameters.setTargetDbForTs(selection);
         }
      });
      
      // for ComboBox under TB
      tbspComboBox.addActionListener(new ActionListener() {
         // Index 0 is the placeholder that LeavePanel4 adds first. Picking it clears tbspTextField
         // and targets the path's own tablespace, version element 2. Any other entry or a typed
         // name becomes the target and is mirrored in tbspTextField.
         public void actionPerformed(ActionEvent event) {
             
             // Runs first so the container button matches the name now in the editor.
             enableChooseContainers();

             if (tbspComboBox.getSelectedIndex() == 0) {
               tbspTextField.setText("");   
               recoveryParameters.setTargetTablespace (recoveryParameters.getSelectedRecoveryPath().getVersion()[2]);
             } else {
                 String tbsp = recoveryParameters.getSelectedRecoveryPath().getVersion()[2];
                 try {  // grab the option the user selected
                    // A null selection makes toString throw. The catch keeps the path's own
                    // tablespace as the target.
                    tbsp = tbspComboBox.getSelectedItem().toString();               
                 }
                 catch (NullPointerException e) {
                 }
             
                 tbspTextField.setText(tbsp);
                 
                 // store the selection to the database parameters
                 recoveryParameters.setTargetTablespace (tbsp);
             }
         }
      });
      
      // enable the new tablespace button only for a tablespace that doesn't exist yet
      tbspComboBox.getEditor().getEditorComponent().addKeyListener(new KeyListener() {
        public void keyTyped(KeyEvent event) {
        }
        public void keyPressed(KeyEvent event) {
        }
        // On each released key the editor text is checked against the database again.
        // newTbspaceBtn is enabled only for a name that does not exist yet.
        public void keyReleased(KeyEvent event) {
            
            enableChooseContainers();
        }
    });
      
      // PUTTING A LIMIT ON TXT field to 18 char set value as a member String
      tbspTextField.addKeyListener(new KeyListener() {
          
          public void keyTyped(KeyEvent event) {

          }

          // Takes a snapshot before the key is applied; keyReleased compares against this
          // snapshot.
          public void keyPressed(KeyEvent event) {
              strTgtTbsp = tbspTextField.getText().trim();
          }

          // If the snapshot was under 18 characters, the current text is accepted; otherwise the
          // snapshot is cut to 18 and written back. With 18 characters already typed, a 19th key
          // leaves an 18-character snapshot, so the field is reset to those 18. Empty text targets
          // the path's own tablespace, version element 2.
          public void keyReleased(KeyEvent event) {

              // get the length of what is in the field after every char is typed by 
              // user and check if it is greater than 18, then set it to
              // the max length of what tablespace can be to prevent loading any more chars

              if (strTgtTbsp.length() < 18) {
                  strTgtTbsp =  tbspTextField.getText().trim();
              } else {
                  strTgtTbsp = strTgtTbsp.substring(0, 18);
                  tbspTextField.setText(strTgtTbsp); 
              }
              
              if (strTgtTbsp.equals(""))
              	  recoveryParameters.setTargetTablespace (recoveryParameters.getSelectedRecoveryPath().getVersion()[2]);
              else
                 recoveryParameters.setTargetTablespace (strTgtTbsp);
          }
          
      });// end of key listener for the target tablespace field.
     
      // ************************************************************************
      // listeners for the db name panel
      // ************************************************************************
      enterdbText.addKeyListener(new KeyListener() {
     
          // All three key events re-run the check, so Next follows the typed database name as it
          // changes.
          public void keyTyped(KeyEvent event) {
              checkEnteredDb();
          }

          public void keyPressed(KeyEvent event) {
              checkEnteredDb();
          }

          public void keyReleased(KeyEvent event) {
              checkEnteredDb();
          }

          // a database name and a usable backup location are both needed to go on
          private void checkEnteredDb() {
              // Requires a non-blank name, at least one location and, when there is exactly one
              // location, an entry of at least 19 trimmed characters. One 8-character entry keeps
              // Next disabled; two entries of any length allow it.
              if( (!enterdbText.getText().trim().equals("")) &&
                      (dbdirListModel.getSize() != 0) &&
                      ((dbdirListModel.getSize() != 1) || (dbdirListModel.getElementAt(0).toString().trim().length() >= 19))) {         
                  recoveryPanel.setEnabledAt(5, true);
                  recWiz.getButtonPanel().getNextbutton().setEnabled(true);
              } else {
                  recoveryPanel.setEnabledAt(5, false);
                  recWiz.getButtonPanel().getNextbutton().setEnabled(false);              
              }         
          }
      });
 
      // Refreshes nodeLabel5 for the chosen database with the constructor's padding rule: two
      // spaces per character below 8.
      otherdbComboBox5.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent event) {
              if(otherdbComboBox5.getSelectedItem() != null)
                  {
                  String selection = otherdbComboBox5.getSelectedItem().toString();
                  String nodename = DB2Info.getNodename(selection);
                  nodeLabel5.setText(Messages.getMessage("OptionsPanel.inNodeText", nodename));
                  // correct the length of nodelabel according to nodename
                  for (int i = 0; i < 8 - nodename.length(); i++) 
                      nodeLabel5.setText( nodeLabel5.getText() + "  ");
                  }
            
          }
      });
 
      dbdirBtn.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent event) {
         
             // A new chooser is made on each click, so its starting point comes only from the
             // selected list entry.
             JFileChooser Fchooser = new JFileChooser();
        
             // only directories unless the database was dropped
             if (!recoveryParameters.isDatabaseDropped())
               Fchooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);       
        
             File curSelection = null;
        
             // The selected entry, if any, becomes the chooser's starting point. With none, null
             // starts the chooser at its default directory.
             if (!dbdirlist.isSelectionEmpty())
                 curSelection = new File ((String) dbdirlist.getSelectedValue());
        
             Fchooser.setCurrentDirectory (curSelection);

             Fchooser.setDialogTitle(Messages.getMessage("OptionsPanel.pathBrowserTitle"));
             Fchooser.setApproveButtonMnemonic(Messages.getChar("OptionsPanel.browseApproveButtonMnemonic"));
        
         
             int approved = Fchooser.showDialog(recWiz, Messages.getMessage("OptionsPanel.okButtonLabel"));
                
             // if the OK button was pressed
             if (approved == JFileChooser.APPROVE_OPTION) {
                File selected = Fchooser.getSelectedFile();
          
                int selind = dbdirlist.getSelectedIndex();
                int addIndex;            
          
                // Inserts after the selected entry, or at the top when nothing is selected. With
                // entry 2 selected, the new path goes to index 3, becomes the selection and is
                // scrolled into view.
                if (selind ==  -1) {
                    addIndex = 0;
                } else {
                     addIndex = selind + 1;
                 }
           
                // insert it in the list    
                dbdirListModel.insertElementAt(selected.getAbsolutePath(), addIndex);
           
                dbdirlist.setSelectedIndex(addIndex);
                dbdirlist.ensureIndexIsVisible(addIndex);
    
                 // a location has been set; a dropped database also needs a usable file name
                if (recoveryParameters.isDatabaseDropped()) {
                    setNextBtnEnable(recoveryPanel);
                } else {
                    // For an existing database, any added directory is enough to enable the tab at
                    // index 5 and Next.
                    recoveryPanel.setEnabledAt(5, true);
                    recWiz.getButtonPanel().getNextbutton().setEnabled(true); 
                }
                // The list now has an entry, so Remove becomes usable.
                dbdirremBtn.setEnabled(true); 
             }      
          }
      });
 
      // now the action for the remove button
      dbdirremBtn.addActionListener( new ActionListener() {
          public void actionPerformed(ActionEvent event) {
         
              int selind = dbdirlist.getSelectedIndex();
         
              // Nothing selected means nothing to remove, and the enabled states stay as they
              // were.
              if (selind != -1) 
              {
                dbdirListModel.removeElementAt( selind);
           
                // After a removal, an empty list or a lone entry shorter than 19 characters counts
                // as no usable location. A lone short entry is reselected so Remove can still act
                // on it. LOGUNDO keeps tab 5 and Next enabled anyway.
                if ( (dbdirListModel.getSize() == 0) ||
                      ( (dbdirListModel.getSize() == 1) && (dbdirListModel.getElementAt(0).toString().trim().length() < 19))) {
                    // if no usable elements are left in the list, then disable the
                    // next button unless the path is an escape path
             	   if (dbdirListModel.getSize() == 0) {
             		   // An empty list leaves nothing to remove, so the Remove button is disabled.
             		   dbdirremBtn.setEnabled(false);
             	   } else {
             		   dbdirlist.setSelectedIndex( 0);
                    }
            
             	   if ( recoveryParameters.getSelectedRecoveryPath().getPathType() != RecoveryPath.LOGUNDO) {
             		   recoveryPanel.setEnabledAt(5, false);
                        recWiz.getButtonPanel().getNextbutton().setEnabled(false);
                   }
                // if this happens to be the last element in the list
                } else { 
                   // After a removal, the same index holds the next entry, so it stays selected.
                   // Removing the last entry selects the one before it. In a list of four,
                   // removing index 3 selects index 2 and removing index 1 selects index 1.
                   if (selind != dbdirListModel.getSize()) 
                 	 dbdirlist.setSelectedIndex( selind);
                   else 
                 	 dbdirlist.setSelectedIndex( selind - 1);
                 }
              }
          }
      });

      redrstCheckBox.addActionListener( new ActionListener() {
          public void actionPerformed(ActionEvent event) {
              // The dialog button is usable only while the check box is checked.
              if (redrstCheckBox.isSelected()) {
                  redrstContBtn.setEnabled(true);
              } else {
                  redrstContBtn.setEnabled(false);
              }
          }});
 
      // brings up the redirected restore dlg
      redrstContBtn.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent event) {
     
              // because redrstContBtn was disabled previously, no need for a check here
              List tbspList;
         
              // A dropped database has no known tablespaces, so the dialog gets an empty list and
              // an empty type array.
              if (recoveryParameters.isDatabaseDropped())
                  tbspList = new ArrayList();
              else
                  tbspList = recoveryParameters.getSelectedRecoveryPath().getTablespaces();
         
              // One type per tablespace, looked up at the path's start timestamp, in the same
              // order as tbspList.
              int tbspType[] = new int[tbspList.size()];
              for (int k = 0; k < tbspList.size(); k++) {
                  tbspType[k] = recWiz.getDB2Info().getTablespaceType(recoveryParameters.getConnection(), 
                           ((Tablespace) tbspList.get(k)).getName(), recoveryParameters.getSelectedRecoveryPath().getStartTimestamp());    
              }
         
              boolean redoContainerOpsType;
              // A pending request for new containers forces redo operations once and is then
              // cleared, so the next time the dialog opens it uses the path's own setting.
              if (recWiz.isGetNewContainers()) {
                  redoContainerOpsType = true;
                  recWiz.setGetNewContainers(false);
              } else
                  redoContainerOpsType = recoveryParameters.getSelectedRecoveryPath().doRedoContainerOps();
         
         
              RedirectedRestoreDlg dlg = new RedirectedRestoreDlg(recWiz, tbspList, tbspType, redoContainerOpsType);
              boolean btnOk = dlg.showDialog();
         
              // update the selected path with this new list
              if (btnOk) {
                  // OK writes the dialog's tablespaces and redo flag back to the selected path.
                  // Cancel leaves the path unchanged.
                  recoveryParameters.getSelectedRecoveryPath().setTablespaceList(dlg.getTablespaces()); 
                  recoveryParameters.getSelectedRecoveryPath().setRedoContainerOps(dlg.getRedoContainerOps());
               }
              dlg = null;
          }
      });
 
      // package action listeners
      pkgCheckBox.addActionListener( new ActionListener() {
          public void actionPerformed(ActionEvent event) {
              if (pkgCheckBox.isSelected()) 
                  pkgBtn.setEnabled(true);
              else 
                  pkgBtn.setEnabled(false);
            }
      });
 
      pkgBtn.addActionListener(new ActionListener() {
           public void actionPerformed(ActionEvent event) {
           	// The dialog lists the bind list that isShowPackagePanel loaded in LeavePanel4. OK
           	// stores the user's package choice.
           	PackageRestoreDlg dlg = new PackageRestoreDlg(recWiz, recoveryParameters.getBindList());
             if (dlg.showDialog()) {
             	recoveryParameters.setPackageList(dlg.getPackageList());
             }
             }});

      runbkpCheckBox.addActionListener( new ActionListener() {
          public void actionPerformed(ActionEvent event) {
              if (runbkpCheckBox.isSelected()) 
              {
             	 // Run backup and save copy exclude each other. Checking run backup unchecks save
             	 // copy and clears the path's load-copy flag.
             	 if( copyChkBox != null ) {
             		 copyChkBox.setSelected(false);
             		 recoveryParameters.getSelectedRecoveryPath().setLoadCopy(false);
             	 }
             	 runbkpBtn.setEnabled(true);
        	 
             	 // The path takes the wizard's current Backup: either the default built in
             	 // LeavePanel4 or one built from the dialog.
             	 recoveryParameters.getSelectedRecoveryPath().setBackup(recWiz.getBackup());
        	 
             } else {
                  runbkpBtn.setEnabled(false);
                  // the user unselected run backup, so no backup is run
                  recoveryParameters.getSelectedRecoveryPath().setBackup(null);
              }
            }
      });
      // handler for the backupUI dialog
      runbkpBtn.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent event) {
         
             // backupUI is created by LeavePanel4 when the run backup panel is shown. Its OK state
             // is read right after setVisible returns.
             backupUI.setVisible(true);
        
             // if this was selected, that means there will be a backup created
             if (backupUI.getOkPressed()) {
                 // OK replaces the wizard's backup with a new one built from the dialog's values;
                 // Cancel keeps the previous one. TABLESPACE backs up getTablespace() and
                 // TABLE the trimmed version index 2; any other type leaves the tablespace list empty.
                 recWiz.setBackup(new Backup());
           
                 List tablespaces = new ArrayList();
            
                 if (recoveryParameters.getObjectType() == RecoveryParameters.TABLESPACE)
                     tablespaces.add(recoveryParameters.getTablespace());
                 else if (recoveryParameters.getObjectType() == RecoveryParameters.TABLE)
                     tablespaces.add(recoveryParameters.getSelectedRecoveryPath().getVersion()[2].trim());
                 recWiz.getBackup().addTablespaces(tablespaces);
            
                 // additional backup stuff
                 recWiz.getBackup().setOnline(backupUI.getOnline());
                 // At most one of delta and incremental is true, depending on the dialog's backup
                 // type.
                 recWiz.getBackup().setDelta((backupUI.getType_2() == BackupUI.DELTA));
                 recWiz.getBackup().setIncremental((backupUI.getType_2() == BackupUI.INCREMENTAL));
                 recWiz.getBackup().setNumBuffers(backupUI.getBufferNum());
                 recWiz.getBackup().setBufferSize(backupUI.getBufferSize());
                 recWiz.getBackup().setParallelism(backupUI.getParallelism());
            
                 // The dialog's media type picks the Backup target: local locations, TSM sessions,
                 // a vendor library with sessions, or, for any other type, XBSA sessions.
                 if (backupUI.getMediaType() == BackupUI.DIR_TAPES)  
                     recWiz.getBackup().addAllLocalMediaTargets(backupUI.getLocations());   
                 else if (backupUI.getMediaType() == BackupUI.TSM)           
                     recWiz.getBackup().setTSMMediaTarget(backupUI.getMediaSessions());
                 else if (backupUI.getMediaType() == BackupUI.VENDOR)            
                     recWiz.getBackup().setOtherMediaTarget(backupUI.getSharedLibrary(), backupUI.getMediaSessions(), null);
                 else // XBSA
                     recWiz.getBackup().setXBSAMediaTarget(backupUI.getMediaSessions());

                 // The new Backup also becomes the selected path's backup, so LeavePanel5 and the
                 // path agree.
                 recoveryParameters.getSelectedRecoveryPath().setBackup(recWiz.getBackup());       
              }
        
              // hide the dialog whether OK or Cancel was pressed
              backupUI.setVisible(false);
          }
      });
 
      // buttons need to react to the run backup first button
      // from rfpend
      lrfpbutton.addActionListener(new ActionListener() {
          // Leaving the database rollforward pending disables both run backup controls.
          // Make-available re-enables the check box and turns the button back on only if the box
          // is checked.
          public void actionPerformed(ActionEvent event) {
         
              runbkpCheckBox.setEnabled(false);
              runbkpBtn.setEnabled(false);
          }
      });
 
      maubutton.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent event) {
         
              runbkpCheckBox.setEnabled(true);
              if (runbkpCheckBox.isSelected())
                  runbkpBtn.setEnabled(true);
          }
      });
 
      //now add the listener to the radio buttons        
      choosedbRbtn.addActionListener(new ActionListener() {
          // Each target radio button enables only the widgets of its own row and re-checks Next,
          // because a blank typed name must block it.
          public void actionPerformed(ActionEvent event) {
              otherdbComboBox5.setEnabled(true);
              nodeLabel5.setEnabled(true);
              enterdbText.setEnabled(false); 
              innodeLabel.setEnabled(false);  
              nodeChoose5.setEnabled(false);
              setNextBtnEnable(recoveryPanel);
          }
      });
 
      enterdbRbtn.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent event) {
              otherdbComboBox5.setEnabled(false);
              nodeLabel5.setEnabled(false);  
              enterdbText.setEnabled(true); 
              innodeLabel.setEnabled(true);
              nodeChoose5.setEnabled(true);  
              setNextBtnEnable(recoveryPanel); 
          }
      });
  
      samedbRbtn.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent event) {
              otherdbComboBox5.setEnabled( false);
              nodeLabel5.setEnabled(false);
              enterdbText.setEnabled(false);
              innodeLabel.setEnabled(false); 
              nodeChoose5.setEnabled(false);        
              setNextBtnEnable(recoveryPanel);
          }
      });
  }
  /**
   * Enables the container button only if the target tablespace doesn't exist yet.
   */
  private void enableChooseContainers() {
      
      // The check uses the editor's text rather than the selected item, so a typed name that is
      // not in the list is checked too.
      boolean flag;

      try {
          // targetTbspaceExists asks the database over the connection. An existing tablespace
          // needs no new containers, so the button is disabled.
          flag = TableRestore.targetTbspaceExists(tbspComboBox.getEditor().getItem().toString(),
                  recoveryParameters.getConnection());
          if (flag) {
              newTbspaceBtn.setEnabled(false);
          } else {
              newTbspaceBtn.setEnabled(true);
          }
      } catch (SQLException e) {
          // On an SQLException the error is logged and the button keeps its previous state.
          Logger.getRootLogger().error(Messages.getMessage("OptionsPanel.Error_finding_if_target_table_space_exists_4"),
                  e);
      }
  }
  /**
   * setupCopyOptions - initialize the copy checkbox and the enclosing panel
   */
  private void setupCopyOptions() {
      
      // add the checkbox
      copyChkBox = new JCheckBox(Messages.getMessage("OptionsPanel.saveCopyLabel"));
      // Checking save copy unchecks run backup and disables its button. Either way, the path's
      // load-copy flag follows the check box. These listeners run only on user clicks, because
      // setSelected calls do not fire ActionListeners.
      copyChkBox.addActionListener(new java.awt.event.ActionListener() {
          public void actionPerformed( ActionEvent event) {
              if( copyChkBox.isSelected() ) {
                  runbkpCheckBox.setSelected(false);
                  runbkpBtn.setEnabled(false);
                  recWiz.getRecoveryParameters().getSelectedRecoveryPath().setLoadCopy(true);
              } else {
                  recWiz.getRecoveryParameters().getSelectedRecoveryPath().setLoadCopy(false);
              }
          }
      });
      
      // set up defaults
      copyChkBox.setSelected(true);
      
      // add to the panel
      copyPanelOuter.setLayout(new BorderLayout());
      // copyPanelOuter is not placed into any row here. LeavePanel4 adds it to runbkppanel when
      // needed.
      JPanel copyPanel = new JPanel(false);
      copyPanel.add(copyChkBox);
      
      // A wide spacer keeps the check box at the left of the row.
      JLabel lab = new JLabel("                                                            ");                               
      copyPanel.add(lab);
      copyPanelOuter.add(copyPanel,  BorderLayout.WEST);       
  } 
  
  /**
   * Enables the next tab and the Next button only when the target database and
   * the backup media are specified.
   */
  protected void setNextBtnEnable( JTabbedPane parent) {
      
      // case 1 - enterdbText is blank
      if( enterdbRbtn.isSelected() && (enterdbText.getText().trim().equals("")) ) {
          // A typed-database target with a blank name blocks Next, whatever media is chosen.
          parent.setEnabledAt(5, false);
          recWiz.getButtonPanel().getNextbutton().setEnabled(false);
      } else if( mediaFileButton.isSelected()) {          
          // File media needs at least one location, and a lone location must be at least 19
          // trimmed characters long. Three short entries still pass; a single short entry does
          // not.
          if( dbdirListModel.getSize() == 0) {
              parent.setEnabledAt(5, false);
              recWiz.getButtonPanel().getNextbutton().setEnabled(false);
          } else if( dbdirListModel.getSize() == 1 &&
              ((dbdirListModel.getElementAt(0).toString().trim().length() < 19))){
              parent.setEnabledAt(5, false);
              recWiz.getButtonPanel().getNextbutton().setEnabled(false);
          } else {
              parent.setEnabledAt(5, true);
              recWiz.getButtonPanel().getNextbutton().setEnabled(true);
          }
     } else if( mediaTSMButton.isSelected()) {
         // TSM needs a date text longer than 6 characters and a non-blank session count. The
         // sessions are only parsed later, in LeavePanel5.
         if( tsmTimestampSelPanel.getDate().length() <= 6 || tsmSessionsText.getText().trim().length() <= 0) {
             parent.setEnabledAt(5, false);
             recWiz.getButtonPanel().getNextbutton().setEnabled(false);
         } else {
             parent.setEnabledAt(5, true);
             recWiz.getButtonPanel().getNextbutton().setEnabled(true);
         }
     } else if( mediaVendorButton.isSelected()) {
         // Vendor media needs the same date and session checks, plus a non-blank library path.
         if( vendorTimestampSelPanel.getDate().length() <= 6 || vendorSessionsText.getText().trim().length() <= 0      
            || vendorLibraryText.getText().trim().length() <= 0) {
             parent.setEnabledAt(5, false);
             recWiz.getButtonPanel().getNextbutton().setEnabled(false);
         } else {
             parent.setEnabledAt(5, true);
             recWiz.getButtonPanel().getNextbutton().setEnabled(true);
         }
     }
  } 
  /**
   * Enables/Disables components and sets appropriate text in panel on entry. 
   */
  public void LeavePanel4(JTabbedPane recoveryPanel)
  {   
    // Local Backup for this visit. It is set to a default when the run backup panel is shown, and
    // handed to the wizard at the end in either case.
    Backup backup = null;
        
      // find out which path was checked
      if (!recoveryParameters.isDatabaseDropped()) {
          // Scans the eight displayed path slots. The first selected slot with a non-negative
          // mapped index becomes the selected recovery path. A dropped database skips the scan and
          // keeps the path already selected.
          for (int i = 0; i < 8; i++) {
              if (recWiz.getContentpanel4().isPathSelected(i)) {
                  if (recoveryParameters.getDisplayedRecoveryPathIndex(i) >= 0) {
                      recoveryParameters.setSelectedRecoveryPathIndex(recoveryParameters.getDisplayedRecoveryPathIndex(i));
                      break;
                  } 
              }
          }
      }
   
    // flags that decide which panels are shown
    boolean chkpkg = false;
    // Every flag starts false. The branches below set those that apply, and the rebuild further
    // down reads them.
    boolean showTgtTbsp = false;
    boolean showTgtDb = false;
    boolean showType = false;
    boolean showState = false;
    boolean showBuff = false;
    // The path type drives most of the decisions below.
    int rst_type = recoveryParameters.getSelectedRecoveryPath().getPathType();
    boolean hasLoad = false;
    boolean showRdrct;
    boolean showDir;
    boolean showScope;
    boolean showRunbkp;
    
    // This branch handles objects other than DATABASE and TABLESPACE, such as TABLE; the else
    // branch handles those two.
    if (recoveryParameters.getObjectType() != RecoveryParameters.DATABASE && recoveryParameters.getObjectType() != RecoveryParameters.TABLESPACE) 
    {
        // Path types up to 3 depend on the backup image. Higher types show only scope and
        // location.
        if (recoveryParameters.getSelectedRecoveryPath().getPathType() <= 3) 
        {
            // Without a backup image, these paths show no scope, location, redirect or run backup
            // panels.
            if (recoveryParameters.getSelectedRecoveryPath().getBackupImage() == null)
            {
            	showScope = false;
            	showDir = false;
            	showRdrct = false;
            	showRunbkp = false;
        	}
            else 
            { 
                // Leave-pending is offered only with rollforward enabled and a follow-up action of
                // 0 or 1.
                if (recoveryParameters.isRollFwdEnabled()
                        && recoveryParameters.getSelectedRecoveryPath().getFollowupAction() <= 1)
                    setLeaveRFwdPending(true);
                else
                    setLeaveRFwdPending(false);

                // Make-available is enabled and selected, which deselects leave-pending in the
                // shared button group.
                setMakeAvailable(true);
                // Follow-up actions from 2 upward show the commit scope.
                showScope = (recoveryParameters.getSelectedRecoveryPath().getFollowupAction() >= 2);
                
                // Path types 0 and 1 show the type, state and performance panels and allow a
                // redirected restore.
                if (recoveryParameters.getSelectedRecoveryPath().getPathType() <= 1) {
                    showType = true;
                    showState = true;
                    showBuff = true;
                }
                showDir = true;
                
                if (recoveryParameters.getSelectedRecoveryPath().getPathType() <= 1) 
                    showRdrct = true; 
                else 
                    showRdrct = false; 

                showRunbkp = false;
                // check for copy or batch image path
                if ( (recoveryParameters.getSelectedRecoveryPath().getPathType() == RecoveryPath.VRRESTORE_LOGREDOUNDO)
                        || (recoveryParameters.getSelectedRecoveryPath().getPathType() == RecoveryPath.VRRESTORE_MLOGREDOUNDO) )          
                {
                    // The VRRESTORE paths show run backup. A backup is needed only for a TABLE
                    // when isLoad reports a load. An SQLException logs a warning and leaves
                    // hasLoad false.
                    showRunbkp = true;
                	try {
                		hasLoad = RecoveryTask.isLoad(recoveryParameters.getCLIConnection());
                	} catch (SQLException e) {
                		Logger.getRootLogger().warn(Messages.getMessage("OptionsPanel.loadImportWarning"), e);
                	}
            		if (recoveryParameters.getObjectType() == RecoveryParameters.TABLE && hasLoad)
            			recWiz.setBackupNeeded(true);
            		else 
            			recWiz.setBackupNeeded(false);
                }

                // check for a PITR, and then set the run backup options if needed
                if ( (recoveryParameters.getSelectedRecoveryPath().getPathType() <= 1) && (recoveryParameters.doToEndOfLogs() == false)
                        && ( (recoveryParameters.getSelectedRecoveryPath().getFollowupAction() == RecoveryPath.RFWD_ONLY) || 
                             (recoveryParameters.getSelectedRecoveryPath().getFollowupAction() == RecoveryPath.RFWD_LOGUNDO) ||
                             (recoveryParameters.getSelectedRecoveryPath().getFollowupAction() == RecoveryPath.RFWD_MLOGUNDO) ||
                             (recoveryParameters.getSelectedRecoveryPath().getFollowupAction() == RecoveryPath.RFWD_MLOGREDO) ))
                    {showRunbkp = true;
                     // Path types 0 and 1 not rolled to the end of logs with a roll forward follow-up
                     // action require a backup.
                     recWiz.setBackupNeeded(true);}
            }        
       
            // Within path types up to 3, types 2 and 3 may add package recovery and the target
            // tablespace for a TABLE. Types 0 and 1 get no package panel.
            if (recoveryParameters.getSelectedRecoveryPath().getPathType() >= 2)
            {
            	if (recoveryParameters.getObjectType() == RecoveryParameters.TABLE)
            	{
                	// From path type 2 up, TABLE also gets package recovery and target
                	// tablespace. The combo is rebuilt on each visit: the placeholder first, then
                	// every tablespace name in the database, with the path's own tablespace
                	// preselected.
                	chkpkg = isShowPackagePanel();
                	showTgtTbsp = true;
            	
                	tbspComboBox.removeAllItems();
             		tbspComboBox.addItem(Messages.getMessage("OptionsPanel.tablespaceNameLabel"));
                  	String tbsps[] = DB2Info.getTablespaceNames(recoveryParameters.getConnection());
                  	for (int j = 0 ; j < tbsps.length; j++)
                  		tbspComboBox.addItem(tbsps[j]);
                   	// For an editable combo, setSelectedItem selects the name even when it is not
                   	// among the listed items.
                   	tbspComboBox.setSelectedItem(recoveryParameters.getSelectedRecoveryPath().getVersion()[2]);
                   	// tbspTextField mirrors the preselected tablespace name.
                   	tbspTextField.setText(tbspComboBox.getSelectedItem().toString());
               	
                   	// call this to make sure a proper button is enabled...
                   	enableChooseContainers();
                }
            } else {
            	chkpkg = false;
            }
        } 
        else {
            // Path types above 3 show the commit scope and the backup location, without redirect,
            // run backup or packages.
            showScope = true;
            showDir = true;
            showRdrct = false;
            showRunbkp = false;
            chkpkg = false;
        }
    }  else {
        // For DATABASE and TABLESPACE, BIRESTORE_RFWDLOGUNDO is the only type that can show the
        // type, state or performance panels.
        if (rst_type == RecoveryPath.BIRESTORE_RFWDLOGUNDO) 
        {          
            // If the database exists and element 9 of the backup image is V or F, only online
            // processing is offered and only the state panel is shown. Otherwise offline is
            // selected and the type, state, performance, redirect and location panels all appear.
            if ( !recoveryParameters.isDatabaseDropped()
                    && ( ((recoveryParameters.getSelectedRecoveryPath().getBackupImage()[9]).equals("V")) ||
                	     ((recoveryParameters.getSelectedRecoveryPath().getBackupImage()[9]).equals("F")) ) ) {                                           
                // setOffline(false) disables the offline button, and setOnline(true) enables
                // online.
                setOffline(false);
                setOnline(true);
                showState = true;
                showRdrct = false;
                showDir = false;
            } else {
                setOffline(true);
                setOnline(false);
                showType = true;
                showState = true;
                showBuff = true;
                showRdrct = true;
                showDir = true;
            }
             
            // Same leave-pending rule as in the first branch: rollforward enabled and a follow-up
            // action of 0 or 1.
            if(recoveryParameters.isRollFwdEnabled())
            {
                if (recoveryParameters.getSelectedRecoveryPath().getFollowupAction() <= 1)
                    setLeaveRFwdPending(true);
                else
                    setLeaveRFwdPending(false);
            }
            else 
                setLeaveRFwdPending(false);
             
            setMakeAvailable(true);
            showScope = recoveryParameters.getSelectedRecoveryPath().getFollowupAction() >= 2;
             
        } else if ( (rst_type != RecoveryPath.NSURESTORE_LOGREDOUNDO) && (rst_type != RecoveryPath.NSURESTORE_MLOGREDOUNDO) ) { 
            // LOGUNDO shows only the commit scope. VRRESTORE_LOGREDOUNDO with no follow-up action and no
            // image shows nothing. Other types except the NSURESTORE ones show scope and directory.
            if (rst_type == RecoveryPath.LOGUNDO) {
                // LOGUNDO gets only the commit scope; its location list is still refilled below
                // when the path has no image.
                showScope = true;
                showRdrct = false;
                showDir = false;
            // batch path without a backup image and without a following command
            } else if ( (rst_type == RecoveryPath.VRRESTORE_LOGREDOUNDO) && (recoveryParameters.getSelectedRecoveryPath().getFollowupAction() == RecoveryPath.NO_FOLLOWUP)
                    && (recoveryParameters.getSelectedRecoveryPath().getBackupImage() == null) ) {
                showScope = false;
                showRdrct = false;
                showDir = false;
            } else {
                showScope = true;
                showRdrct = false;
                showDir = true;
            }
        } else {
            // The NSURESTORE types show neither redirect nor locations. The scope follows the
            // follow-up action.
            showRdrct = false;
            showDir = false;
            showScope = recoveryParameters.getSelectedRecoveryPath().getFollowupAction() >= 2;
        }
        // For DATABASE and TABLESPACE, run backup and package recovery never appear.
        showRunbkp = false;
        chkpkg = false;
    }
     
    //Remove panels and rebuild
    if (showRunbkp) 
    {
        // The copy panel is removed first and re-added only for the VRRESTORE path types with a load
        // present, so it never appears twice.
        runbkppanel.remove(copyPanelOuter);
        
        // Paths other than the VRRESTORE types get the pending-backup text, with the box checked
        // and the dialog button enabled.
        if ((recoveryParameters.getSelectedRecoveryPath().getPathType() != RecoveryPath.VRRESTORE_MLOGREDOUNDO)
                && (recoveryParameters.getSelectedRecoveryPath().getPathType() != RecoveryPath.VRRESTORE_LOGREDOUNDO)) 
        {
            runbkpCheckBox.setText(Messages.getMessage("OptionsPanel.runBackupPendingText")); 
            runbkpCheckBox.setSelected(true);  
            runbkpBtn.setEnabled(true);
        } 
        else if (recoveryParameters.getObjectType() == RecoveryParameters.TABLE) {
            // For a TABLE on a VRRESTORE path, a load adds the save-copy option, which starts
            // checked while run backup starts unchecked. Without a load, a plain run backup is
            // offered.
            if (hasLoad) {
                runbkppanel.add(copyPanelOuter);
                runbkpCheckBox.setText(Messages.getMessage("OptionsPanel.runBackupPendingText"));
            }
            else  
                runbkpCheckBox.setText(Messages.getMessage("OptionsPanel.runBackupText"));
            runbkpBtn.setEnabled(false);
            runbkpCheckBox.setSelected(false);  
            copyChkBox.setSelected(true);
        } 
        else if (recoveryParameters.getObjectType() == RecoveryParameters.TABLESPACE) {
            runbkpCheckBox.setText(Messages.getMessage("OptionsPanel.3"));
            runbkpCheckBox.setSelected(false); 
        }
        
        // if this hasn't already been set previously, then set the default here
        if (backup == null) {
            
            // Defaults for the BackupUI dialog come from the last image the history file returns.
            // A failed lookup is logged, and the defaults below stay.
            List recentBackupLocations = null;
            List bs = null;
            
            // use the backup images to construct the backupUI dialog
            byte tempMediaType = 76;
            int tempSessions = 1;
         
            try {
                bs = HistoryFile.getBackupImages(recoveryParameters.getCLIConnection(), null);
            } catch (SQLException e) {
               Logger.getRootLogger().error(Messages.getMessage("OptionsPanel.historyFileBackupImageError"), e);                
            }
            
            // set the media type and locations to the most recent one
            if ((bs != null) && (bs.size() > 0)) {
                // The last list element supplies the media type, locations and session count.
                tempMediaType = ((com.bramemex.db2.BackupImage) bs.get(bs.size() - 1)).getMediaType();
                recentBackupLocations = ((com.bramemex.db2.BackupImage) bs.get(bs.size() - 1)).getLocations();
                tempSessions = ((com.bramemex.db2.BackupImage)bs.get(bs.size() - 1)).getMediaSessions();
            }
   
            // With no locations, the user's home directory plus a separator becomes the single
            // default, for example /home/u/ where the separator is a slash.
            if (recentBackupLocations == null || recentBackupLocations.size() == 0) {
                recentBackupLocations = new ArrayList();                
                StringBuffer tempSBLocations = new StringBuffer();
                tempSBLocations.append(System.getProperty("user.home"));
                tempSBLocations.append(File.separator);
                recentBackupLocations.add(tempSBLocations.toString());                
            }         
            // The chosen locations are stored in RecoveryParameters as the recent backup
            // locations.
            recoveryParameters.setRecentBackupLocations(recentBackupLocations);
            
            String objectName = null;
            // TABLESPACE uses the chosen tablespace and TABLE the trimmed version element 2. Other
            // object types pass null.
            if (recoveryParameters.getObjectType() == RecoveryParameters.TABLESPACE) {
                objectName = recoveryParameters.getTablespace();
            } else if (recoveryParameters.getObjectType() == RecoveryParameters.TABLE) {
                objectName = recoveryParameters.getSelectedRecoveryPath().getVersion()[2].trim();
            }
            
            boolean logRetain = false;
            try {
                // Read from the CLI connection's configuration. An SQLException leaves logRetain
                // false.
                logRetain = recoveryParameters.getCLIConnection().getConfigBoolean('\u02bf');
            }  catch (SQLException e) {                    
            }
               
            // A new dialog is made on each visit that shows the run backup panel. It is seeded
            // with the alias, path type, object, recent locations, log-retain flag and media type.
            setBackupUI(new BackupUI(recWiz,
                                     recoveryParameters.getDbAlias(), 
                                     recoveryParameters.getSelectedRecoveryPath().getPathType(), 
                                     objectName, 
                                     "",
                                     recentBackupLocations,
                                     logRetain,
                                     tempMediaType));

            // set the default backup here 
            backup = new Backup();
            // Uses the same tablespace choice as objectName above.
            List tempTbsps = new ArrayList();
            
            // use the one user has selected
            if (recoveryParameters.getObjectType() == RecoveryParameters.TABLESPACE) {
                tempTbsps.add(recoveryParameters.getTablespace());
            } else if (recoveryParameters.getObjectType() == RecoveryParameters.TABLE) {
                tempTbsps.add(recoveryParameters.getSelectedRecoveryPath().getVersion()[2].trim());
            }
            
            backup.addTablespaces(tempTbsps);
             
            // Copy and batch image paths (the VRRESTORE types) default to an offline backup; all others
            // to online. The buffer, size and parallelism values match the text field defaults.
            if ((recoveryParameters.getSelectedRecoveryPath().getPathType() == RecoveryPath.VRRESTORE_LOGREDOUNDO) || 
                    (recoveryParameters.getSelectedRecoveryPath().getPathType() == RecoveryPath.VRRESTORE_MLOGREDOUNDO)) {
                // Offline for the VRRESTORE types, online for all others, as the comment above the
                // if states.
                backup.setOnline(false);
            } else {
                backup.setOnline(true);
            }  
                
            backup.setDelta(false);
            backup.setIncremental(false);
            backup.setNumBuffers(2);
            backup.setBufferSize(1024);
            backup.setParallelism(1); 
            // Media codes 65 and 88 give a TSM target with the image's session count. Any other
            // code uses the recent locations as local targets.
            switch (tempMediaType) {
                case 65:
                    backup.setTSMMediaTarget(tempSessions);
                    break;
                case 88:
                    backup.setTSMMediaTarget(tempSessions);
                    break;
                default:
                    backup.addAllLocalMediaTargets(recentBackupLocations);                    
                    break;
            }
            // The selected path carries this default until the user changes it through runbkpBtn
            // or the check boxes.
            recoveryParameters.getSelectedRecoveryPath().setBackup(backup);
        }
        
        // finally set the state; copy and batch image paths have decided it above
        if ((rst_type != RecoveryPath.VRRESTORE_LOGREDOUNDO) && (rst_type != RecoveryPath.VRRESTORE_MLOGREDOUNDO))
            recWiz.setBackupNeeded(true);
    } 
    else 
    {
        // Without the run backup panel, the path gets no backup and the wizard records that none
        // is needed.
        backup = null;
        recoveryParameters.getSelectedRecoveryPath().setBackup(backup);
        recWiz.setBackupNeeded(false);
    }

    // The wizard's Backup now matches the path's: either the new default or null.
    recWiz.setBackup(backup);

    // All three rows are cleared and refilled on each visit, so panels from an earlier path do not
    // remain.
    removeAll();
    scopeDbDirOptionsPanel.removeAll();
    redirectedRestoreOptionsPanel.removeAll();
    
    // The location title is reset on each visit because the dropped-database case changes it.
    dbdirpanel.setBorder(BorderFactory.createCompoundBorder(
            BorderFactory.createTitledBorder(Messages.getMessage("OptionsPanel.backupLocationTitle")),
            BorderFactory.createEmptyBorder(5,5,5,5)));
    
    // the options area shows only a label if no options are available
    if (  (!showType) && (!showState) && (!showBuff)
       && (!showRdrct) && (!showScope) && (!showDir)
       && (!showRunbkp) && (!chkpkg)
       && (!showTgtTbsp) && (!showTgtDb)) 
    {
       // A label and two empty panels fill the three grid rows when no option applies.
       add (new JLabel (Messages.getMessage("OptionsPanel.recoveryPathNoOptionsLabel")));
       add (new JPanel(false));
       add (new JPanel(false));
    } 
    else 
    {
        // A dropped database uses a fixed layout: target database and media type first, then the
        // media location, then type, state and performance.
        if (recoveryParameters.isDatabaseDropped()) {
            
            dbdirpanel.setBorder(BorderFactory.createCompoundBorder(
                    BorderFactory.createTitledBorder(Messages.getMessage("OptionsPanel.backupLocationAndFileNameTitle")),
                    BorderFactory.createEmptyBorder(5,5,5,5)));
            
            // When the object changed, the target database rows, the buffer fields and the
            // location list are reset to their defaults, and leave-pending is disabled.
            if (recWiz.isObjectChanged()) {            
                // reinitialize                                     
                setSameDBText(Messages.getMessage("OptionsPanel.1", recoveryParameters.getDbAlias()));
                selectSameDB(true);
                enableOtherdb(false);
                nodeLabel5.setEnabled(false);
                enterdbText.setText("");
                enterdbText.setEnabled(false);
                nodeLabel5.setEnabled(false);
                nodeChoose5.setEnabled(false);
                numbuftext.setText("2"); // this is the default
                sizebuftext.setText("1024"); // this is the default
                lrfpbutton.setEnabled(false); // so not selected
                
                dbdirListModel.removeAllElements(); 
                dbdirlist.setModel(dbdirListModel);
            }
            
         
            scopeDbDirOptionsPanel .add(dbnamepanel);  
            scopeDbDirOptionsPanel.add(mediaTypePanel);
            add (scopeDbDirOptionsPanel);    
            
            // On the first visit the location list is shown, matching the default file media
            // button. Later visits keep whatever media panel the user chose.
            if (mediaLocationPanel.getComponentCount() == 0)
                mediaLocationPanel.add(dbdirpanel);
            add(mediaLocationPanel);
            
            backupOptionsPanel.add (typepanel);
            backupOptionsPanel.add (statepanel); 
            backupOptionsPanel.add (bufpanel); 
            add (backupOptionsPanel);
            
            // Next is judged by the current media and target fields.
            setNextBtnEnable(recoveryPanel);
        // db has not been dropped
        } else {
            // if these options are needed, then add them
            if (showType) 
                backupOptionsPanel.add (typepanel);
            if (showState) 
                backupOptionsPanel.add (statepanel);          
            if (showBuff) 
                backupOptionsPanel.add (bufpanel);
          
            // The first row appears only if at least one of its three panels is used.
            if ( showType || showState || showBuff)
                add (backupOptionsPanel);
            
          try {
              // Without a backup image the list is cleared; LOGUNDO refills it from the disk
              // locations in the history file.
              if ( (recoveryParameters.getSelectedRecoveryPath().getBackupImage() == null) ) {            
                  if (showDir) {                
                      dbdirListModel.removeAllElements();
                      if (recoveryParameters.getSelectedRecoveryPath().getPathType() == RecoveryPath.LOGUNDO) {
                          Set backupLocationsSet = null;              
                          try { 
                              backupLocationsSet = HistoryFile.getBackupDiskLocations(recoveryParameters.getCLIConnection());
                          }
                          catch (SQLException e) {
                          }

                          // A null set from the history lookup makes toArray throw. The
                          // NullPointerException handler below logs it, and the list stays empty.
                          Object[] backupLocations = backupLocationsSet.toArray();
                          for( int i = 0; i < backupLocations.length; i++) {                          
                              dbdirListModel.add(i, backupLocations[i]);
                          }
                       }
                      dbdirlist.setModel(dbdirListModel);             
                   }
              } 
              // also reload the locations if the backup image has changed
              else if ( (showDir) &&
                      (recoveryParameters.getSelectedRecoveryPath().getBackupImage()[3] != lastPathBackupTimestamp) ) {
                      // Element 6 names the media. TSM, XBSA and Other leave the list empty. Any
                      // other media has its element 7 split on semicolons with each piece trimmed,
                      // so " /bk1; /bk2" gives two entries.
                      dbdirListModel.removeAllElements();
                  
                      // if this path is using Other, XBSA or TSM, then just leave it blank
                      if ( (  recoveryParameters.getSelectedRecoveryPath().getBackupImage()[6].equals("TSM")) || 
                            (recoveryParameters.getSelectedRecoveryPath().getBackupImage()[6].equals("XBSA")) ||
                            (recoveryParameters.getSelectedRecoveryPath().getBackupImage()[6].equals("Other")) ) {
                      
                      } else {
                          StringTokenizer st = new StringTokenizer(recoveryParameters.getSelectedRecoveryPath().getBackupImage()[7], ";");
                          int fileNum = st.countTokens();
                      
                          for(int k = 0;k < fileNum; k++) 
                              dbdirListModel.addElement(st.nextToken().trim());
                      }
                      dbdirlist.setModel(dbdirListModel);
                      dbdirlist.setSelectedIndex(0);
                      // Records which image was loaded so a later visit can decide whether to
                      // reload.
                      lastPathBackupTimestamp = recoveryParameters.getSelectedRecoveryPath().getBackupImage()[3];
              }            
          } catch (NullPointerException e) {
              Logger.getRootLogger().error(Messages.getMessage("OptionsPanel.nullListError"), e);
          }
                 
          // If shown, the scope takes the first cell; the second goes to locations, or else to a
          // target panel. Target flags are cleared once placed, so the code below does not place
          // them again.
          if (showScope) {
            scopeDbDirOptionsPanel.add (scopepanel);
            if (showDir) 
              scopeDbDirOptionsPanel.add (dbdirpanel);         
            else {
              if (showTgtDb) { scopeDbDirOptionsPanel.add (tgtdbpanel); showTgtDb = false; }
              if (showTgtTbsp) { scopeDbDirOptionsPanel.add (tgttbsppanel); showTgtTbsp = false;}
            }
          } else {
            if (showDir) 
              scopeDbDirOptionsPanel.add (dbdirpanel);         
            if (showTgtDb) { scopeDbDirOptionsPanel.add (tgtdbpanel); showTgtDb = false; }
            if (showTgtTbsp) { scopeDbDirOptionsPanel.add (tgttbsppanel); showTgtTbsp = false;}
          }
           
            
          // With fewer than two panels in the first row, the remaining panels fill it first.
          // Example: scope plus run backup, without redirect or package, puts run backup in the
          // second cell, and the second row gets two empty panels.
          if (scopeDbDirOptionsPanel.getComponentCount() < 2) {  
              // An empty first row takes redirect or package, plus run backup. A target panel or a
              // blank, then another blank, go to the second row.
              if (scopeDbDirOptionsPanel.getComponentCount() == 0) {
                  // Redirected
                  if (showRdrct)
                      scopeDbDirOptionsPanel.add (redrstpanel);
                  else if (chkpkg)
                      scopeDbDirOptionsPanel.add (pkgpanel);
                  
                  // backup
                  if (showRunbkp)
                      scopeDbDirOptionsPanel.add (runbkppanel);

                  // target info
                  if (showTgtDb) 
                      redirectedRestoreOptionsPanel.add (tgtdbpanel);
                  else if (showTgtTbsp)
                      redirectedRestoreOptionsPanel.add (tgttbsppanel);
                  else
                      redirectedRestoreOptionsPanel.add (new JPanel(false));
                  
                  redirectedRestoreOptionsPanel.add(new JPanel(false));
              }
              else {
                  // Redirected
                  if (!showRdrct && !chkpkg) {                                  
                      // Without redirect or package, run backup completes the first row. The
                      // second row holds a target panel or a blank, plus a blank.
                      if (showRunbkp) 
                          scopeDbDirOptionsPanel.add (runbkppanel);

                      // target info
                      if (showTgtDb) { 
                          redirectedRestoreOptionsPanel.add (tgtdbpanel);                                
                      }
                      else if (showTgtTbsp) {
                          redirectedRestoreOptionsPanel.add (tgttbsppanel);         
                      } else
                          redirectedRestoreOptionsPanel.add (new JPanel(false));
                      redirectedRestoreOptionsPanel.add(new JPanel(false));
                  } else {
                      // Redirect takes precedence over package for the first row. Run backup and
                      // the target panel then move to the second row.
                      if (showRdrct)     
                          scopeDbDirOptionsPanel.add (redrstpanel);                            
                      else
                          scopeDbDirOptionsPanel.add (pkgpanel);
                   
                      if (showRunbkp) {
                          redirectedRestoreOptionsPanel.add (runbkppanel);                                
                             // target info
                          if (showTgtDb) {
                              redirectedRestoreOptionsPanel.add (tgtdbpanel);                        
                          }
                          else if (showTgtTbsp)
                              redirectedRestoreOptionsPanel.add (tgttbsppanel);   
                          else
                              redirectedRestoreOptionsPanel.add (new JPanel(false));
                          
                      } else {
                          if (showTgtDb) {
                              redirectedRestoreOptionsPanel.add (tgtdbpanel);                                
                          }
                          else if (showTgtTbsp)
                              redirectedRestoreOptionsPanel.add (tgttbsppanel);                       
                          else
                              redirectedRestoreOptionsPanel.add (new JPanel(false));
                          redirectedRestoreOptionsPanel .add(new JPanel(false));
                      }
                  }
                  // fill the second cell with an empty panel
                  if (scopeDbDirOptionsPanel.getComponentCount() == 1) 
                      scopeDbDirOptionsPanel .add(new JPanel(false));
              } 
          }
          // more than 1
          else {
              // Redirected
              if (showRdrct)    
                  redirectedRestoreOptionsPanel.add (redrstpanel);                        
              else if (chkpkg)
                  redirectedRestoreOptionsPanel.add (pkgpanel);    
              
              // backup
              if (showRunbkp)
                  redirectedRestoreOptionsPanel .add(runbkppanel);
              else
                  redirectedRestoreOptionsPanel.add(new JPanel(false));
              
              // target info
              if (redirectedRestoreOptionsPanel.getComponentCount() == 1) {
                  // With the first row full, the second row takes redirect or package, then run
                  // backup or a blank. A target panel or blank is added only if the row still
                  // holds one panel. Example: with scope, locations and redirect but no run
                  // backup, the row is redirect plus a blank.
                  if (showTgtDb) 
                      redirectedRestoreOptionsPanel.add (tgtdbpanel);
                  else if (showTgtTbsp)
                      redirectedRestoreOptionsPanel.add (tgttbsppanel);                       
                  else
                      redirectedRestoreOptionsPanel.add (new JPanel(false));
              } 
          }
            // now to add them to the whole things
          add (scopeDbDirOptionsPanel);
          add (redirectedRestoreOptionsPanel);
          
          // Leave-pending counts as usable only when the first row holds a type, state or
          // performance panel. Otherwise a blank third row is added and the flag is cleared.
          // LeavePanel5 includes this flag in its leave-pending test.
          recWiz.setLeaveRollFwdPend(true);
          if (!showType && !showState && !showBuff) {
              add(new JPanel(false));
              recWiz.setLeaveRollFwdPend(false);
          }
        }

        // set the add/remove button appropriately...
        if (dbdirListModel.getSize() == 0)
          dbdirremBtn.setEnabled(false);
        else
          dbdirremBtn.setEnabled(true);  
    }

    // only enable the next tab if this path is an escape path or a location is available
    if (!recoveryParameters.isDatabaseDropped()) {
        // LOGUNDO always enables tab 5. Other paths change it only while tab index 4 is
        // selected.
        if (recoveryParameters.getSelectedRecoveryPath().getPathType() == RecoveryPath.LOGUNDO)
            recoveryPanel.setEnabledAt(5, true);
        else if (recoveryPanel.getSelectedIndex() == 4) {
          // or if there is an empty model
            if (( (showDir) && 
            	 (dbdirListModel.getSize() == 0)) && 
            	 ((recoveryParameters.getSelectedRecoveryPath().getBackupImage() == null) ||
            	 (!( (recoveryParameters.getSelectedRecoveryPath().getBackupImage()[6].equals("TSM")) || 
                   (recoveryParameters.getSelectedRecoveryPath().getBackupImage()[6].equals("XBSA")) ||
                   (recoveryParameters.getSelectedRecoveryPath().getBackupImage()[6].equals("Other")) ))) ) {
                      // The tab at index 5 and Next stay off when the location list is shown but
                      // empty and the image is either absent or on media other than TSM, XBSA or
                      // Other.
                      recoveryPanel.setEnabledAt(5, false);
                      recWiz.getButtonPanel().getNextbutton().setEnabled(false);
            }
            else {
                // Any other case enables them, including TSM, XBSA and Other images, whose
                // location list is left empty.
                recoveryPanel.setEnabledAt(5, true);
                recWiz.getButtonPanel().getNextbutton().setEnabled(true);
            }
        }    
    }
    
    
    // needed so all the buttons are set properly...
    // same rules as the run backup listeners
    if (lrfpbutton.isSelected()) {
        // Programmatic selection through setMakeAvailable fires no ActionListener, so the state
        // buttons' run backup rule is applied here.
        runbkpCheckBox.setEnabled(false);
        runbkpBtn.setEnabled(false);
    } else {
         runbkpCheckBox.setEnabled(true);
         
         // to check for the button logic
         if (runbkpCheckBox.isSelected())
             runbkpBtn.setEnabled(true);
    }
    
    // Lays out the rebuilt rows.
    validate();   
  }
  
  /**
   * Loads the dependent packages at the recovery timestamp into the bind list and reports whether
   * there is at least one. PackageRestoreDlg later lists the same bind list. On an SQLException
   * the error is logged, and the decision uses whatever bind list was stored before.
   */
  private boolean isShowPackagePanel() {
	  // only show if there are dependent packages
	  boolean chkpkg = false;
	  
	  Timestamp restoreTime = RecoveryTask.findRecoveryTimestamp(recoveryParameters.getSelectedRecoveryPath().getStartTimestamp(),
			  recoveryParameters.getRestoreTimestamp());
	
		try {
			// need to get the dependent packages to display in the dlg
			// take from the db
        	recoveryParameters.setBindList(ORToolBox.getDependentPackages(recoveryParameters, restoreTime,
 				   null, recoveryParameters.getConnection()));
		} catch (SQLException e) {
    		Logger.getRootLogger().error(Messages.getMessage("OptionsPanel.dependentPackagesError"), e);
		}
		
		// if null is returned, it is the same as an empty list
		if ((recoveryParameters.getBindList() == null) ||  (recoveryParameters.getBindList().size() == 0))
			chkpkg = false;
		else
			chkpkg = true;
        
		return chkpkg;
  }
  /** 
   * LeavePanel5 - stores all the actions from the options panel to the Recovery Parameters object
   *
   */
  public void LeavePanel5(JTabbedPane parent) {
	  
	  // Save copy is written to the path on leaving, whether or not its panel was shown.
	  if( copyChkBox != null ) {
		  recoveryParameters.getSelectedRecoveryPath().setLoadCopy(copyChkBox.isSelected());
		  
	  }
      
      /*
       * if we are recovering a dropped database, take the restore timestamp and the backup
       * locations from the selected media
       */
      if ( recoveryParameters.isDatabaseDropped()) {
          try {
              // Component 0 of mediaTypePanel is the button column, whose children are the file,
              // TSM and vendor buttons in that order.
              if ( ((JRadioButton) ((JPanel) mediaTypePanel.getComponent(0)).getComponent(0)).isSelected()) {

                  int locElements = dbdirlist.getModel().getSize();
                  // If the 11th character from the end of the first entry is a backslash, the
                  // timestamp is the 8 characters before it joined to the 6 characters that end 4
                  // from the end. For a 40-character entry, that is indexes 21 to 28 plus 30 to
                  // 35. Each location is its trimmed entry without the last 11 characters.
                  if (dbdirlist.getModel().getElementAt(0).toString().charAt(dbdirlist.getModel().getElementAt(0).toString().length() - 11)
                          == '\\') {
                      
                      recoveryParameters.setRestoreTimestamp(
                              dbdirlist.getModel().getElementAt(0).toString().substring(
                                  dbdirlist.getModel().getElementAt(0).toString().length() - 19,
                                  dbdirlist.getModel().getElementAt(0).toString().length() - 11)
                                  + dbdirlist.getModel().getElementAt(0).toString().substring(
                                      dbdirlist.getModel().getElementAt(0).toString().length() - 10, 
                                      dbdirlist.getModel().getElementAt(0).toString().length() - 4));

                      List userLocs = new ArrayList();

                      for (int k = 0; k < locElements; k++) {
                          userLocs
                                  .add(
                                          dbdirlist.getModel().getElementAt(k).toString().trim().substring(
                                              0, dbdirlist.getModel().getElementAt(k).toString().trim().length()
                                                      - 11));
                      }

                      recoveryParameters.setBackupLocations(userLocs);

                  } else {
                      // Otherwise the timestamp is the 14 characters ending 4 from the end. Each
                      // location keeps all but the last two tokens of its path, split on slashes
                      // with the separators kept: "/a/b/f" becomes "/a/b".
                      recoveryParameters.setRestoreTimestamp(
                              dbdirlist.getModel().getElementAt(0).toString().substring(
                                  dbdirlist.getModel().getElementAt(0).toString().length() - 18,
                                  dbdirlist.getModel().getElementAt(0).toString().length() - 4));

                      List userLocs = new ArrayList();

                      for (int k = 0; k < locElements; k++) {

                          StringTokenizer st = new StringTokenizer(dbdirlist.getModel().getElementAt(k)
                                  .toString().trim(), "/", true);
                          int numElements = st.countTokens();
                          String tempString = "";
                          for (int k1 = 0; k1 < numElements - 2; k1++) {
                              tempString = tempString + st.nextToken();
                          }
                          userLocs.add(tempString);
                      }

                      recoveryParameters.setBackupLocations(userLocs);
                      
                  }
              } else if ( ((JRadioButton) ((JPanel) mediaTypePanel.getComponent(0)).getComponent(1)).isSelected()) {
                  // The timestamp is stored before the sessions are parsed, so a bad session count
                  // keeps the timestamp and falls back to 1 session.
                  recoveryParameters.setRestoreTimestamp(tsmTimestampSelPanel.getTimestamp());
                  recoveryParameters.setSessions(Integer.parseInt(tsmSessionsText.getText().trim()));
              } else if ( ((JRadioButton) ((JPanel) mediaTypePanel.getComponent(0)).getComponent(2)).isSelected()) {
                  recoveryParameters.setRestoreTimestamp(vendorTimestampSelPanel.getTimestamp());
                  recoveryParameters.setSessions(Integer.parseInt(vendorSessionsText.getText().trim()));
              }
          } catch (NumberFormatException nfe) {
              // An unparsable session count shows a warning and sets the sessions to 1.
              JOptionPane.showMessageDialog(this, Messages.getMessage("OptionsPanel.Invalid_number_of_sessions,_defaulting_to_1._7"),
      		        Messages.getMessage("OptionsPanel.Recovery_Expert_8"),
      		        JOptionPane.WARNING_MESSAGE);
          
              recoveryParameters.setSessions(1);
          }

          // housekeeping
          String searchYear = recoveryParameters.getRestoreTimestamp().substring(0, 4);
          // The restore timestamp, as digits in year, month, day, hour, minute, second order, is
          // rebuilt as YYYY/MM/DD hh:mm:ss for the synthesized image.
          String searchMonth = recoveryParameters.getRestoreTimestamp().substring(4, 6);
          String searchDay = recoveryParameters.getRestoreTimestamp().substring(6, 8);
          String searchHour = recoveryParameters.getRestoreTimestamp().substring(8, 10);
          String searchMin = recoveryParameters.getRestoreTimestamp().substring(10, 12);
          String searchSec = recoveryParameters.getRestoreTimestamp().substring(12, 14);

          String tempRestoreTime = searchYear + "/" + searchMonth + "/" + searchDay + " " + searchHour + ":"
                  + searchMin + ":" + searchSec;
          
          // since db dropped, also set these values to null                
          recoveryParameters.getSelectedRecoveryPath().setVersion(null);
          
          // Synthesized image entry for the dropped database. Element 3 is the formatted restore
          // time and element 9 is D; element 9 is the one LeavePanel4 tests for V or F.
          String[] tempVersionInfo = { 
                  Messages.getMessage("OptionsPanel.5"),
                  Messages.getMessage("OptionsPanel.6"),
                  "",
                  tempRestoreTime,
                  "",
                  "",
                  "",
                  "",
                  Messages.getMessage("OptionsPanel.7"),
                  "D"
              };   
          recoveryParameters.getSelectedRecoveryPath().setBackupImage(tempVersionInfo);
      	
          // The old path's log and timing data are cleared. The start timestamp becomes the
          // restore timestamp.
          recoveryParameters.getSelectedRecoveryPath().setRollForwardLogFiles(null);
          recoveryParameters.getSelectedRecoveryPath().setLogFiles(null);
          recoveryParameters.getSelectedRecoveryPath().setMinilogs(null);
          recoveryParameters.getSelectedRecoveryPath().setStartTimestamp(recoveryParameters.getRestoreTimestamp());
          recoveryParameters.getSelectedRecoveryPath().setImageEndTimestamp(null);
          recoveryParameters.getSelectedRecoveryPath().setRadioButtonLabel(null);
         
          // The same database gives a null target. A chosen database passes its name and trimmed
          // node. A typed name is upper-cased and paired with the node combo's selection.
          if (samedbRbtn.isSelected()) 
              recoveryParameters.setTargetDb(null, null);
          else if (choosedbRbtn.isSelected()) {
        	  String tmpstr = otherdbComboBox5.getSelectedItem().toString();
              String tmpnode = DB2Info.getNodename(tmpstr); 
              recoveryParameters.setTargetDb(tmpstr, tmpnode.trim());
          }
          else  {
              String tmpstr = enterdbText.getText().trim().toUpperCase();
              String tmpnode = nodeChoose5.getSelectedItem().toString();
        	  recoveryParameters.setTargetDb(tmpstr, tmpnode);
          }
      }
      
      // Offline counts only if its button is enabled, so a path that disabled it gets an online
      // restore.
      recoveryParameters.setOfflineRestore(offlbutton.isEnabled() && offlbutton.isSelected());
   
      // Leave-pending needs the wizard flag set in LeavePanel4, plus a leave-pending button that
      // is enabled and selected.
      recoveryParameters.setLeaveRollFwdPending(recWiz.isLeaveRollFwdPend() && lrfpbutton.isEnabled() && lrfpbutton.isSelected());
      
      recoveryParameters.setRedirectedRestore(redrstCheckBox.isSelected());
      recoveryParameters.setPackageRecovery(pkgCheckBox.isSelected());
      
      // update the scope  
      if (scopetext.isEnabled())
          try {      
              // "5" gives 5, "0" or "-2" give 1, and blank or non-numeric text also gives 1.
              Integer temp = new Integer(scopetext.getText().toString());
              if (temp.intValue() < 1) // any number less than 1?
                  recoveryParameters.setCommitScope(new Integer(1));
              else
                  recoveryParameters.setCommitScope(temp);
          } catch (Exception e) {
              // or if it is null or an invalid value, just set to 1
              recoveryParameters.setCommitScope(new Integer(1));
          }
  
      if (!recoveryParameters.isDatabaseDropped()) {
          // For an existing database, the trimmed list entries replace the stored locations. An
          // empty list leaves the previous locations in place.
          List tempList = new ArrayList();      
          int numElements = dbdirlist.getModel().getSize();
          for (int k = 0; k < numElements; k++) {         
              tempList.add(dbdirlist.getModel().getElementAt(k).toString().trim());
          }
          
          if (numElements > 0)
              recoveryParameters.setBackupLocations(tempList);
      }
        
      if (numbuftext.isEnabled()) {
          try {                
              // Negative values and bad text fall back to 2, but 0 is kept: "-3" gives 2 and "0"
              // gives 0.
              Integer temp = new Integer( numbuftext.getText().toString());
              if (temp.intValue() < 0)
                  recoveryParameters.setBufferNum(new Integer(2));  
              else
                  recoveryParameters.setBufferNum(temp);      
          }  catch (Exception e) {
              // or if it is invalid, just set to 2
            recoveryParameters.setBufferNum(new Integer(2));
          }
      }
      
      if (sizebuftext.isEnabled()) {
          try {                
              // Same rule as the buffer count, with 1024 as the fallback.
              Integer temp = new Integer( sizebuftext.getText().toString());
              if (temp.intValue() < 0)
                recoveryParameters.setBufferSize(new Integer(1024)); 
              else
                  recoveryParameters.setBufferSize(temp);            
          }  catch (Exception e) {     
              // or if it is invalid, just set to 1024
              recoveryParameters.setBufferSize(new Integer(1024));
          }  
      }
      
      if (parallelismtext.isEnabled()) {
          try {                
              // Same rule, with 1 as the fallback.
              Integer temp = new Integer( parallelismtext.getText().toString());
              if (temp.intValue() < 0)
                recoveryParameters.setParallelism(new Integer(1)); 
              else
                  recoveryParameters.setParallelism(temp);            
          }  catch (Exception e) {     
              // or if it is invalid, just set to 1
              recoveryParameters.setParallelism(new Integer(1));
          }  
      }            
      // The path keeps the wizard's Backup only while run backup is both checked and enabled.
      // Otherwise it gets no backup.
      if (runbkpCheckBox.isSelected() && runbkpCheckBox.isEnabled()) {
          recoveryParameters.getSelectedRecoveryPath().setBackup(recWiz.getBackup());
      } else {
          recoveryParameters.getSelectedRecoveryPath().setBackup(null);
      }        
  }
  /**
   * Enables and selects offline with one flag. LeavePanel5 requires the button to be both enabled
   * and selected.
   */
  public void setOffline(boolean setState ) {
      offlbutton.setEnabled(setState);
      offlbutton.setSelected(setState);
  }
  
  public void setOnline(boolean setState) {
      // Only enables or disables online; its selection is not touched.
      onlbutton.setEnabled(setState);
  }
  
  public void setLeaveRFwdPending(boolean setState) {
      // Only enables or disables leave-pending; its selection is not touched.
      lrfpbutton.setEnabled(setState);
  }
  
  public void setMakeAvailable(boolean setState) {
      // Selecting make-available moves the shared group away from leave-pending. No ActionListener
      // runs, so LeavePanel4 applies the run backup rule at its end.
      maubutton.setEnabled(setState);
      maubutton.setSelected(setState);
  }
  
  public void setSameDBText(String text) {
      // LeavePanel4 calls this for a dropped database, with a message naming the alias.
      samedbRbtn.setText(text);
  }
  
  public void selectSameDB(boolean selected) {
      samedbRbtn.setSelected(selected);
  }
  
  public void enableOtherdb( boolean enable ) {
      otherdbComboBox5.setEnabled(enable);
  }
  
  public JComboBox getOtherdbComboBox5() {
      // Returns the live combo box, so callers read and change the same selection this panel uses.
      return otherdbComboBox5;
  }
  /**
   * Returns the typePanel. 
   */
  public JPanel getTypePanel()
  {
    return typepanel;
  }
  
  /**
   * Returns the statePanel.
   */
  public JPanel getStatePanel() { 
    return statepanel;
  }
    
 /**
  * Returns the scopePanel.
  */
  public JPanel getScopePanel() 
  {
      return scopepanel;
  }

  /**
   * Returns the dbdirPanel.
   */
  public JPanel getDBDirPanel() 
  {
      return dbdirpanel;
  }
  
  /**
   * getCopyPanelOuter - return the copy panel
   */
  public JPanel getCopyPanelOuter()
  {
      return copyPanelOuter;
  }
  /**
   * getCopyChkBox - return the copy check box
   */
  public JCheckBox getCopyChkBox()
  {
      return copyChkBox;
  }
  
  /**
   * getDBNamePanel - return the target db name panel
   */
  public JPanel getDBNamePanel() 
  {
      return dbnamepanel;
  }
    /**
     * returns the backup media type panel
   */
   public JPanel getMediaTypePanel() 
   {
       return mediaTypePanel;
   }
   
  /**
   * The mediaLocationPanel is a container for the TSM, file, and
   * Vendor-specific panels. 
   */
  public JPanel getMediaLocationPanel()
  {
      return mediaLocationPanel;
  }

  /**
   * getTsmTimestampSelPanel - TSM restore timestamp
   */
  public TimestampSelectionPanel getTsmTimestampSelPanel() {
      return tsmTimestampSelPanel;
  }

  /**
   * getTsmSessionsText - TSM restore sessions
   */
  public JTextField getTsmSessionsText() {
      return tsmSessionsText;
  }
  
  /**
   * getVendorTimestampSelPanel - vendor restore timestamp
   */
  public TimestampSelectionPanel getVendorTimestampSelPanel() {
      return vendorTimestampSelPanel;
  }

  /**
   * getVendorSessionsText - vendor restore sessions
   */
  public JTextField getVendorSessionsText() {
      return vendorSessionsText;
  }
  
  /**
   * getTbspTextField - return the target tablespace text field
   */
  public JTextField getTbspTextField() {
      return tbspTextField;
  }
  
  /**
   * getTbspComboBox - return the combo box of tablespaces
   */
  public JComboBox getTbspComboBox() {
      return tbspComboBox;
  }

  /**
   * getTgtdbComboBox - return the combo box of databases
   */
  public JComboBox getTgtdbComboBox() {
      return tgtdbComboBox;
  }
  
  public JPanel getScopeDbDirOptionsPanel() {
      return scopeDbDirOptionsPanel;
  }
  
  public void setScopeDbDirOptionsPanel(JPanel scopeDbDirOptionsPanel) {
      // Replacing the panel changes what LeavePanel4 clears and fills. The old panel stays
      // wherever it was already added.
      this.scopeDbDirOptionsPanel = scopeDbDirOptionsPanel;
  }
  
  public JPanel getRedirectedRestoreOptionsPanel() {
      return redirectedRestoreOptionsPanel;
  }
  
  public void setRedirectedRestoreOptionsPanel(JPanel redirectedRestoreOptionsPanel) {
      this.redirectedRestoreOptionsPanel = redirectedRestoreOptionsPanel;
  }
  
  // other getters and setters
  public JPanel getRedrstpanel() {
      return redrstpanel;
  }
  
  public JPanel getRunbkppanel() {
      return runbkppanel;
  }
  
  public void setRedrstpanel(JPanel redrstpanel) {
      // LeavePanel4 adds whatever panel this field holds at the time it runs.
      this.redrstpanel = redrstpanel;
  }
  
  public void setRunbkppanel(JPanel runbkppanel) {
      this.runbkppanel = runbkppanel;
  } 
  
  public JPanel getPkgpanel() {
	      return pkgpanel;
  }
  public JPanel getTgtdbpanel() {
      return tgtdbpanel;
  }
  
  public void setPkgpanel(JPanel pkgpanel) {
	      this.pkgpanel = pkgpanel;
  }

  public void setTgtdbpanel(JPanel tgtdbpanel) {
      this.tgtdbpanel = tgtdbpanel;
  }
  
  public JPanel getTgttbsppanel() {
      return tgttbsppanel;
  }
  
  public void setTgttbsppanel(JPanel tgttbsppanel) {
      this.tgttbsppanel = tgttbsppanel;
  }
  
  public void setOtherdbComboBox5(JComboBox otherdbComboBox5) {
      this.otherdbComboBox5 = otherdbComboBox5;
  }
  
  public JLabel getNodeLabel5() {
      return nodeLabel5;
  }
  
  public void setNodeLabel5(JLabel nodeLabel5) {
      this.nodeLabel5 = nodeLabel5;
  }
  
  public JComboBox getNodeChoose5() {
      return nodeChoose5;
  }
  
  public void setNodeChoose5(JComboBox nodeChoose5) {
      this.nodeChoose5 = nodeChoose5;
  }
  
  public JPanel getBufpanel() {
      return bufpanel;
  }
  
  public void setBufpanel(JPanel bufpanel) {
      this.bufpanel = bufpanel;
  }
  
  public JPanel getBackupOptionsPanel() {
      return backupOptionsPanel;
  }
  
  public void setBackupOptionsPanel(JPanel backupOptionsPanel) {
      this.backupOptionsPanel = backupOptionsPanel;
  }
  
  public DefaultListModel getDbdirListModel() {
      return dbdirListModel;
  }
  
  public void setDbdirListModel(DefaultListModel dbdirListModel) {
      this.dbdirListModel = dbdirListModel;
  }
  
  public BackupUI getBackupUI() {
      return backupUI;
  }
  
  public void setBackupUI(BackupUI backupUI) {
      // LeavePanel4 also calls this with a new dialog each time the run backup panel is shown.
      // runbkpBtn opens whichever dialog is set here.
      this.backupUI = backupUI;
  }
  
  public JButton getRunbkpBtn() {
      return runbkpBtn;
  }
  
  public JCheckBox getRunbkpCheckBox() {
      return runbkpCheckBox;
  }
  
  public void setRunbkpBtn(JButton runbkpBtn) {
      this.runbkpBtn = runbkpBtn;
  }
  
  public void setRunbkpCheckBox(JCheckBox runbkpCheckBox) {
      this.runbkpCheckBox = runbkpCheckBox;
  }
}
