/*
 * Builds the Swing frame and nested panels for a step-by-step database recovery wizard, whose
 * pages share state kept on the frame. That state includes the recovery parameters, the
 * log-directory list model, the node and database combo boxes and the tablespace/table text
 * fields, which panels fill and listeners read. ContentPanel has two constructors: one builds the
 * alias and log-directory page, the other builds the recovery-target and recovery-object page.
 * TabPanel wraps a content panel with a title and Back/Next/Run Now buttons in a GridBagLayout,
 * and RecoveryExpertMenuBar wires the File, Tools and Help menus to action objects. The frame's
 * dbChoose must be set before the first ContentPanel constructor runs, because that constructor
 * attaches a listener to it.
 */
package com.bramemex.recexui;
import com.bramemex.db2.DB2Info;
import com.bramemex.db2.RecoveryParameters;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.sql.SQLException;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;

public class RecoveryWizard extends JFrame {

    /**
     * Target-node combo, created by the second ContentPanel constructor with a ComboBoxRenderer;
     * it starts disabled because "Recover to" the same alias is the default choice.
     */
    JComboBox nodeChoose;
    /**
     * "in node" label beside otherdbComboBox; it is replaced and disabled by the second
     * ContentPanel constructor.
     */
    JLabel nodeLabel;
    /**
     * Assigned by the first ContentPanel constructor; that constructor then reads component 1 of
     * its dropped-alias panel as a JTextField.
     */
    DBInfoPanel infopanel;
    /**
     * Backing model of the log-directory JList; updateDirScrollPane clears and refills it, so it
     * shows only the current database's primary log path plus anything added afterwards.
     */
    DefaultListModel logDirListModel = new DefaultListModel<>();
    /**
     * Combo for choosing another database as the recovery target; it is disabled until its radio
     * button is chosen.
     */
    JComboBox otherdbComboBox = new JComboBox<>();
    /**
     * Tablespace and table name fields, created by the second ContentPanel constructor, which also
     * attaches key listeners to them.
     */
    JTextField tsopText;
    JTextField tbopText;
    /**
     * Starts null and must be assigned before the first ContentPanel constructor runs, since that
     * constructor calls addActionListener on it; otherwise a NullPointerException is thrown.
     */
    JComboBox dbChoose = null;
    /**
     * Shared recovery state: the renderer compares against getNode, updateDirScrollPane reads the
     * connection and alias and stores the primary log directory, and the target page labels itself
     * with the alias.
     */
    RecoveryParameters recoveryParameters = new RecoveryParameters();

    /**
     * Renders the node combo's entries and marks the one equal to recoveryParameters.getNode() by
     * colour, so the current node stays visible while the list is open.
     */
    public static class ComboBoxRenderer extends JLabel implements
            ListCellRenderer {

	private final RecoveryWizard wizard;
        public ComboBoxRenderer(RecoveryWizard wizard) {
	    this.wizard = wizard;
            // JLabel is non-opaque by default, and without this the setBackground calls below
            // would not paint.
            setOpaque(true);
        }

        public Component getListCellRendererComponent(
                                                      JList list,
                                                      Object value,
                                                      int index,
                                                      boolean isSelected,
                                                      boolean cellHasFocus) {
            // A null value, such as the display area of an empty combo, is shown as empty text
            // rather than throwing.
            setText(value == null ? "" : value.toString());

            // Example: with node "1", entry "1" is drawn blue on white, or yellow on the wizard's
            // defaultSelectionColor when selected; any other entry is black on white, or white on
            // that selection colour.
            if (value != null && value.toString().equals(wizard.recoveryParameters.getNode())) {
                if (isSelected) {
                    setBackground(wizard.defaultSelectionColor);
                    setForeground(Color.yellow);
                } else {
                    setBackground(Color.white);
                    setForeground(Color.blue);
                }
            } else {
                if (isSelected) {
                    setBackground(wizard.defaultSelectionColor);
                    setForeground(Color.white);
                } else {
                    setBackground(Color.white);
                    setForeground(Color.black);
                }
            }
            // One label instance is reconfigured and returned for every cell, so each branch must
            // set both colours to avoid leaking the previous cell's colours.
            return this;
        }
    }

    static class ContentPanel extends JPanel {
	private final RecoveryWizard wizard;
        /**
         * Only the first constructor creates this, so updateDirScrollPane returns at once for
         * panels built by the second constructor.
         */
        private JScrollPane dirScrollPane = null;
        JList logDirList = null;
        JButton browsebutton = null;
        JButton removebutton = null;

        /**
         * Refreshes the log-directory list for the current connection. It clears the model, then
         * asks DB2Info for a config string of the current alias and treats it as the primary log
         * path: that path becomes the only entry and is stored in recoveryParameters. On success
         * only Add is touched and Remove keeps its state.
         */
        final void updateDirScrollPane() {
            if (dirScrollPane == null)
                return;

            // The list is cleared first, so directories added earlier by Add are dropped whenever
            // this runs.
            wizard.logDirListModel.clear();

            if (wizard.recoveryParameters.getConnection() != null) {
                try {
                    String primaryLogPath = DB2Info.getConfigItemString(wizard.recoveryParameters.getDbAlias(), 'g');
                    wizard.logDirListModel.addElement(primaryLogPath);
                    wizard.recoveryParameters.setPrimaryLogFileDir(primaryLogPath);
                    browsebutton.setEnabled(true);
                } catch (SQLException ex) {
                    browsebutton.setEnabled(true);
                    removebutton.setEnabled(false);
                }
            } else {
                // With no connection there is no alias to query, so both buttons are disabled.
                browsebutton.setEnabled(false);
                removebutton.setEnabled(false);
            }

        }

        /**
         * Builds the alias/log-directory page. As a side effect it sets wizard.infopanel, and it
         * requires wizard.dbChoose to be non-null.
         */
        private ContentPanel(RecoveryWizard wizard, JComboBox dbComboBox, JTabbedPane recoveryTabPanel) {
	    this.wizard = wizard;

            // Database Alias Panel
            setLayout(new BoxLayout(this,BoxLayout.Y_AXIS));
            JCheckBox droppedAliasCheckBox = new JCheckBox("Restore a dropped database");
            // Log file Panel
            JLabel noticeLabel = new JLabel("Log file directories or tapes");
            logDirList = new JList(wizard.logDirListModel);
            // Single-interval selection lets the user pick a contiguous run of entries.
            logDirList.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
            dirScrollPane = new JScrollPane(logDirList);
            dirScrollPane.setPreferredSize(new Dimension(345, 355));

            // Buttons Panels
            browsebutton = new JButton("    Add     ");
            browsebutton.setMnemonic('A');
            browsebutton.setEnabled(false);
            removebutton = new JButton("Remove");
            removebutton.setMnemonic('R');
            removebutton.setEnabled(false);
            // Horizontal button row; the spacer labels and empty panels pad the buttons apart and
            // absorb the leftover width.
            Container buttonGroup = new JPanel(false);
            buttonGroup.setLayout(new BoxLayout(buttonGroup, BoxLayout.X_AXIS));
            buttonGroup.add(new JLabel("    "));
            buttonGroup.add(browsebutton);
            buttonGroup.add(new JLabel("    "));
            buttonGroup.add(removebutton);
            buttonGroup.add(new JPanel(false));
            buttonGroup.add(new JPanel(false));
            buttonGroup.add(new JPanel(false));
            Container buttonPanel = new JPanel(false);
            buttonPanel.setLayout(new BorderLayout());
            // NORTH keeps the buttons at the top of the column instead of stretching them over the
            // list's height.
            buttonPanel.add(buttonGroup, BorderLayout.NORTH);

            Container logComponentPanel = new JPanel(false);
            logComponentPanel.setLayout(new BoxLayout(logComponentPanel,
                    BoxLayout.X_AXIS));
            logComponentPanel.add(dirScrollPane);
            logComponentPanel.add(buttonPanel);

            Container logPanel = new JPanel(false);
            logPanel.setLayout(new BorderLayout());
            logPanel.add(noticeLabel, BorderLayout.NORTH);
            logPanel.add(logComponentPanel, BorderLayout.CENTER);

            // The info panel must exist before the listeners below, because the dropped-alias
            // field is looked up inside it.
            wizard.infopanel = new DBInfoPanel(wizard, droppedAliasCheckBox);
            add(wizard.infopanel);
            add(new JLabel(" "));
            add(logPanel);

            // actions
            wizard.dbChoose.addActionListener(new DbSelectionAction(this,recoveryTabPanel, droppedAliasCheckBox));

            droppedAliasCheckBox.addActionListener(new DroppedDbAction(this,droppedAliasCheckBox, recoveryTabPanel));

            // The cast requires component index 1 of the dropped-alias panel to be a JTextField;
            // any other layout would throw ClassCastException.
            JTextField droppedDbAliasField = (JTextField) wizard.infopanel
                    .getDroppedDbAliasPanel().getComponent(1);
            droppedDbAliasField.addKeyListener(new DroppedAliasKeyListener(this,recoveryTabPanel));

            logDirList.addListSelectionListener(new LogDirSelectionListener(this));

            browsebutton.addActionListener(new LogDirAddAction(this));

            removebutton.addActionListener(new LogDirRemoveAction(this));
        }

        /**
         * Builds the recovery-target and recovery-object page, and replaces the wizard's
         * nodeLabel, nodeChoose, tsopText and tbopText each time it runs.
         */
        private ContentPanel(RecoveryWizard wizard, JTabbedPane recoveryPanel) {
	    this.wizard = wizard;

            setLayout(new BorderLayout());

            JPanel dbPanel = new JPanel(false);
            dbPanel.setLayout(new BoxLayout(dbPanel, BoxLayout.Y_AXIS));
            JRadioButton recoverdbRadioButton = new JRadioButton("Database");
            dbPanel.add(recoverdbRadioButton);

            JPanel samedbPanel = new JPanel(false);
            samedbPanel.setLayout(new BoxLayout(samedbPanel, BoxLayout.X_AXIS));
            // The alias is read once here, so the label keeps the alias current at construction
            // even if the parameters change later.
            JRadioButton samedbRadioButton = new JRadioButton("Recover to "
                    + wizard.recoveryParameters.getDbAlias());
            samedbPanel.add(new JLabel("      "));
            samedbPanel.add(samedbRadioButton);

            JPanel choosedbPanel = new JPanel(false);
            choosedbPanel.setLayout(new BoxLayout(choosedbPanel,
                    BoxLayout.X_AXIS));
            JRadioButton choosedbRadioButton = new JRadioButton("Recover to  ");
            wizard.nodeLabel = new JLabel("  in node                             ");
            Container combopanel = new JPanel(false);
            combopanel.setLayout(new BoxLayout(combopanel, BoxLayout.X_AXIS));
            combopanel.add(wizard.otherdbComboBox);
            combopanel.add(wizard.nodeLabel);
            choosedbPanel.add(new JLabel("      "));
            choosedbPanel.add(choosedbRadioButton);
            choosedbPanel.add(combopanel);

            JPanel enterdbPanel = new JPanel(false);
            enterdbPanel.setLayout(new BoxLayout(enterdbPanel,
                    BoxLayout.X_AXIS));
            JRadioButton enterdbRadioButton = new JRadioButton("Recover to  ");
            JTextField enterdbTextField = new JTextField();
            Container enterdbPanel1 = new JPanel(false);
            enterdbPanel1.setLayout(new BoxLayout(enterdbPanel1,
                    BoxLayout.X_AXIS));
            enterdbPanel1.add(enterdbRadioButton);
            enterdbPanel1.add(enterdbTextField);
            Container nodePanel = new JPanel(false);
            nodePanel
                    .setLayout(new BoxLayout(nodePanel, BoxLayout.X_AXIS));
            JLabel inlabel = new JLabel("  in node  ");
            wizard.nodeChoose = new JComboBox();
            ComboBoxRenderer renderer = new ComboBoxRenderer(wizard);
            wizard.nodeChoose.setRenderer(renderer);
            nodePanel.add(inlabel);
            nodePanel.add(wizard.nodeChoose);
            Container splitpanel = new JPanel(false);
            splitpanel.setLayout(new GridLayout(1, 2));
            splitpanel.add(enterdbPanel1);
            splitpanel.add(nodePanel);
            enterdbPanel.add(new JLabel("      "));
            enterdbPanel.add(splitpanel);

            // group buttons
            ButtonGroup dbbg = new ButtonGroup();
            dbbg.add(samedbRadioButton);
            dbbg.add(choosedbRadioButton);
            dbbg.add(enterdbRadioButton);
            samedbRadioButton.setSelected(true);
            wizard.otherdbComboBox.setEnabled(false);
            wizard.nodeLabel.setEnabled(false);
            enterdbTextField.setEnabled(false);
            inlabel.setEnabled(false);
            wizard.nodeChoose.setEnabled(false);

            JPanel tspanel = new JPanel(false);
            tspanel.setLayout(new BoxLayout(tspanel, BoxLayout.X_AXIS));
            JRadioButton tsRadioButton = new JRadioButton("Tablespace   ");
            wizard.tsopText = new JTextField();
            JButton tsbrwButton = new JButton("...");
            tspanel.add(tsRadioButton);
            tspanel.add(wizard.tsopText);
            tspanel.add(tsbrwButton);

            JPanel tbpanel = new JPanel(false);
            tbpanel.setLayout(new BoxLayout(tbpanel, BoxLayout.X_AXIS));
            JRadioButton tbRadioButton = new JRadioButton("Table              ");
            wizard.tbopText = new JTextField();
            JButton tbbrwButton = new JButton("...");
            tbpanel.add(tbRadioButton);
            tbpanel.add(wizard.tbopText);
            tbpanel.add(tbbrwButton);

            // The object group (database, tablespace, table) is separate from the target group,
            // and none of its buttons is selected at start.
            ButtonGroup obbg = new ButtonGroup();
            obbg.add(recoverdbRadioButton);
            obbg.add(tsRadioButton);
            obbg.add(tbRadioButton);

            Container dbRecoveryPanel = new JPanel(false);
            // Eight rows for exactly eight children; the two empty panels act as blank rows
            // separating the database, tablespace and table sections.
            dbRecoveryPanel.setLayout(new GridLayout(8, 1));
            dbRecoveryPanel.add(dbPanel);
            dbRecoveryPanel.add(samedbPanel);
            dbRecoveryPanel.add(choosedbPanel);
            dbRecoveryPanel.add(enterdbPanel);
            dbRecoveryPanel.add(new JPanel(false));
            dbRecoveryPanel.add(tspanel);
            dbRecoveryPanel.add(new JPanel(false));
            dbRecoveryPanel.add(tbpanel);

            Container tabPanel = new JPanel(false);

            // The empty second cell confines the options to the left half of the tab.
            tabPanel.setLayout(new GridLayout(1, 2));
            tabPanel.add(dbRecoveryPanel);
            tabPanel.add(new JPanel(false));

            add(tabPanel, BorderLayout.NORTH);

            // The row panels are passed on so the object radio buttons can be wired to them.
            wizard.AssignObjSelButtonAction(recoveryPanel, dbPanel, samedbPanel,
                    choosedbPanel, enterdbPanel, tspanel, tbpanel);

            // listener for 'other database'
            wizard.otherdbComboBox.addActionListener(new OtherDbNodeListener(this));

            // The typed database name is picked up through this key listener; the field itself is
            // not stored on the wizard.
            enterdbTextField.addKeyListener(new EnterDbKeyListener(this, enterdbTextField, recoveryPanel));

            wizard.tsopText.addKeyListener(new TsopKeyListener(this,recoveryPanel));

            wizard.tbopText.addKeyListener(new TbopKeyListener(this,recoveryPanel));

            tsbrwButton.addActionListener(new TablespaceSelectionAction(this,recoveryPanel));

            tbbrwButton.addActionListener(new TableSelectionAction(this,recoveryPanel));

        }
    }

    /**
     * A wizard page: title at the top, a content panel in the middle and a right-aligned row of
     * Back, Next and Run Now at the bottom.
     */
    static class TabPanel extends JPanel {
        private JButton backbutton;
        private JButton nextbutton;
        private JButton finishbutton;

	private final RecoveryWizard wizard;
        // one character per button (back, next, finish); '-' keeps that button disabled
        private String enabledButton;

        /**
         * Builds constraints per position: 'l' is the title in row 0 across the remaining width,
         * 'c' is the content in row 1 spanning three columns, and 'b' is the button area from row
         * 5, anchored south with weighty 1 so it sinks to the bottom. Any other char gets
         * horizontal fill only.
         */
        public GridBagConstraints getGridBagConstraints(int location,
                char position, int test) {
            GridBagConstraints returnvalue = new GridBagConstraints();

            returnvalue.fill = GridBagConstraints.HORIZONTAL;

            if (position == 'l') {
                returnvalue.gridwidth = GridBagConstraints.REMAINDER;
                returnvalue.weightx = 1;
                returnvalue.gridx = 0;
                returnvalue.gridy = 0;
                returnvalue.ipady = 15;
            }

            if (position == 'c') {
                returnvalue.weightx = 0;
                returnvalue.gridwidth = 3;
                returnvalue.gridx = 0;
                returnvalue.gridy = 1;

                // modify the gap between title and the tab panel
                if (location == 1) {
                    returnvalue.ipady = 21;
                } else if (location == 2) {
                    returnvalue.ipady = 130;
                } else if (location == 3) {
                    returnvalue.ipady = 122;
                } else if (location == 4) {
                    returnvalue.ipady = 130;
                } else if (location == 5) {
                    returnvalue.ipady = 27;
                } else if (location == 6) {
                    returnvalue.ipady = 235;
                }
            }

            if (position == 'b') {
                returnvalue.ipady = 0;
                returnvalue.weighty = 1;
                returnvalue.anchor = GridBagConstraints.SOUTH;
                returnvalue.insets = new Insets(10, 0, 0, 0);
                returnvalue.gridx = 1;
                returnvalue.gridwidth = 2;
                returnvalue.gridy = 5;
                returnvalue.gridheight = 6;
            }

            return returnvalue;
        }

        /**
         * buttonEnabledString needs at least three characters or charAt throws; for example "-xx"
         * disables Back and leaves Next and Run Now enabled, since only '-' disables.
         */
        public TabPanel(RecoveryWizard wizard, int location, int validFlag, String titleString, String buttonEnabledString, ContentPanel containerpanel,JPanel buttonPanel,JPanel bottomPanel) {

           this.wizard = wizard;
	    JLabel titlejl = new JLabel(titleString);
            enabledButton = buttonEnabledString;

            // image icon for button
            ImageIcon backimageicon = new ImageIcon(this.getClass().getResource("/left.gif"));

            ImageIcon nextimageicon = new ImageIcon(this.getClass().getResource("/right.gif"));


            backbutton= new JButton("Back",backimageicon);
            backbutton.setVerticalTextPosition(SwingConstants.CENTER);
            backbutton.setHorizontalTextPosition(SwingConstants.RIGHT);
            backbutton.setMnemonic('B');

            nextbutton= new JButton("Next",nextimageicon);
            nextbutton.setVerticalTextPosition(SwingConstants.CENTER);
            nextbutton.setHorizontalTextPosition(SwingConstants.LEFT);
            nextbutton.setMnemonic('N');

            finishbutton = new JButton("Run Now");
            finishbutton.setMnemonic('R');

            // These start states are what enableAllButtons later restores, so a '-' here keeps
            // that button off for the page's lifetime.
            if (enabledButton.charAt(0)=='-'){
                backbutton.setEnabled(false);
            }

            if (enabledButton.charAt(1)=='-'){
                nextbutton.setEnabled(false);
            }
            if (enabledButton.charAt(2)=='-'){
                finishbutton.setEnabled(false);
            }

            //set layout
            titlejl.setHorizontalAlignment(SwingConstants.LEFT);
            titlejl.setVerticalAlignment(SwingConstants.TOP);



            GridBagLayout gbagLayout=new GridBagLayout();
            setLayout(gbagLayout);

            // GridBagLayout keeps these constraints by component and uses them once the components
            // are added below.
            gbagLayout.setConstraints(titlejl, getGridBagConstraints(location, 'l', -1));
            if (location==3&&validFlag!=-1)
                gbagLayout.setConstraints(containerpanel, getGridBagConstraints(location, 'c', 0));
            else
                gbagLayout.setConstraints(containerpanel, getGridBagConstraints(location, 'c', -1));
            gbagLayout.setConstraints(bottomPanel, getGridBagConstraints(location, 'b', -1));





            //add components to the panel
            bottomPanel.setLayout(new BorderLayout(0,1));
            buttonPanel.setLayout(new FlowLayout());



            this.add(titlejl);
            this.add(containerpanel);
            buttonPanel.add(backbutton);
            buttonPanel.add(nextbutton);
            buttonPanel.add(finishbutton);
            bottomPanel.add(buttonPanel,BorderLayout.EAST);
            this.add(bottomPanel);
            this.setBorder(BorderFactory.createEmptyBorder(10,5,0,5));

        }

        /**
         * Re-enables only the buttons not marked '-' in enabledButton, so a call after
         * disableAllButtons returns the page to its configured state rather than turning
         * everything on.
         */
        void enableAllButtons() {
            if (enabledButton.charAt(0) != '-')
                backbutton.setEnabled(true);
            if (enabledButton.charAt(1) != '-')
                nextbutton.setEnabled(true);
            if (enabledButton.charAt(2) != '-')
                finishbutton.setEnabled(true);
        }

        /**
         * Turns off all three buttons regardless of enabledButton; enableAllButtons undoes this.
         */
        void disableAllButtons() {
            backbutton.setEnabled(false);
            nextbutton.setEnabled(false);
            finishbutton.setEnabled(false);
        }
    }

    /**
     * Menu bar with File, Tools and Help. Each item's action object receives this bar, through
     * which it can reach the wizard.
     */
    static class RecoveryExpertMenuBar extends JMenuBar {

	final RecoveryWizard wizard;

        private RecoveryExpertMenuBar(RecoveryWizard wizard) {
	    this.wizard = wizard;
            JMenu fileMenuItem = new JMenu("File");
            fileMenuItem.setMnemonic('F');

            // The char argument of JMenuItem is the item's mnemonic.
            JMenuItem conJMenuItem = new JMenuItem("Connect", 'O');
            fileMenuItem.add(conJMenuItem);
            JMenuItem disJMenuItem = new JMenuItem("Disconnect", 'D');
            fileMenuItem.add(disJMenuItem);
            JMenuItem exitJMenuItem = new JMenuItem("Exit", 'E');
            fileMenuItem.add(exitJMenuItem);

            add(fileMenuItem);

            // Tools menu
            JMenu toolMenuItem = new JMenu("Tools");
            toolMenuItem.setMnemonic('O');

            JMenuItem logJMenuItem = new JMenuItem("Log Analysis", 'L');
            toolMenuItem.add(logJMenuItem);

            // Versioning Repository is a submenu (JMenu), so it gets a menu listener with its
            // Create and Update items rather than an action listener.
            JMenu versionJMenuItem = new JMenu("Versioning Repository");
            versionJMenuItem.setMnemonic('R');
            toolMenuItem.add(versionJMenuItem);

            JMenuItem createJMenuItem = new JMenuItem("Create", 'C');
            versionJMenuItem.add(createJMenuItem);
            JMenuItem updateJMenuItem = new JMenuItem("Update", 'U');
            versionJMenuItem.add(updateJMenuItem);

            add(toolMenuItem);

            // help menu
            JMenu helpMenuItem = new JMenu("Help");
            helpMenuItem.setMnemonic('H');

            JMenuItem expJMenuItem = new JMenuItem("Recovery Expert Help", 'H');
            helpMenuItem.add(expJMenuItem);
            JMenuItem aboutJMenuItem = new JMenuItem("About Recovery Expert", 'A');
            helpMenuItem.add(aboutJMenuItem);

            add(helpMenuItem);

            // add corresponding actions
            fileMenuItem.addMenuListener(new FileMenuListener(this,conJMenuItem,disJMenuItem));

            exitJMenuItem.addActionListener(new ExitAction(this));

            // Log Analysis and the versioning submenu are handed to the Tools menu listener in the
            // same way.
            toolMenuItem.addMenuListener(new ToolsMenuListener(this,logJMenuItem,versionJMenuItem));

            versionJMenuItem.addMenuListener(new VersioningMenuListener(this,createJMenuItem,updateJMenuItem));

            conJMenuItem.addActionListener(new ConnectAction(this));

            disJMenuItem.addActionListener(new DisconnectAction(this));

            logJMenuItem.addActionListener(new LogAnalysisAction(this));

            createJMenuItem.addActionListener(new CreateRepositoryAction(this));

            updateJMenuItem.addActionListener(new UpdateRepositoryAction(this));

            aboutJMenuItem.addActionListener(new AboutAction(this));

            expJMenuItem.addActionListener(new HelpActionListener(this));
        }
    }

}
