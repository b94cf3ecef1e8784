/*
 * Builds the Swing pages of a recovery wizard frame through the nested ContentPanel, whose three
 * constructors each lay out a different page. The first offers a choice between a point in time
 * and the end of logs. The second is an empty vertical box. The third is a large options page:
 * processing mode, database state, performance buffers, redirected restore, backup location,
 * target database and a run-backup choice. The constructors write the widgets and sub-panels they
 * create back into fields of the owning RecoveryWizard, so that wizard instance is state shared
 * with the listeners, which receive the ContentPanel and the tabbed pane.
 */
package com.bramemex.recexui;
import com.bramemex.db2.DB2Info;
import com.bramemex.util.ui.TimestampSelectionPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

public class RecoveryWizard extends JFrame{
    /**
     * Passed as the owner argument to TimestampSelectionPanel; it is read as it stands when the
     * point-in-time page is built.
     */
    RecoveryWizard recoveryWizard;
    /**
     * Initial date for the timestamp panel, read together with the three fields below when the
     * point-in-time constructor runs; empty unless set before then.
     */
    private String thisdate = "";
    private String thishour = "";
    private String thismin = "";
    private String thissec = "";
    /**
     * Database names for the "other database" combo; the options constructor skips element 0 and
     * must find this array non-null.
     */
    String strChooseDB[];
    /**
     * Node chooser for a typed target database; the options constructor adds it without creating
     * it, so it must be set beforehand.
     */
    JComboBox nodeChoose5;
    /**
     * Label beside the other-database combo; the options constructor sets its text to show the
     * chosen database's node.
     */
    JLabel nodeLabel5;
    TimestampSelectionPanel timestampSelPanel;
    JButton pitBtn;
    private JRadioButton pitRbtn;
    private JRadioButton eolRbtn;
    DB2Info db2info = new DB2Info();
    /**
     * Backs the backup-location list; the options constructor replaces it with a fresh empty model
     * each time it runs.
     */
    DefaultListModel dbdirListModel;
    JComboBox otherdbComboBox5 = new JComboBox();
    /**
     * Row container that the options constructor sets to a three-column grid and fills with the
     * type, state and buffer panels.
     */
    private JPanel backupOptionsPanel = new JPanel(false);
    private JPanel scopeDbDirOptionsPanel = new JPanel(false);
    private JPanel redirectedRestoreOptionsPanel = new JPanel(false);
    /**
     * The panels from this field through runbkppanel are each replaced with a new panel by the
     * options constructor, so the initial instances are not the ones shown.
     */
    private JPanel typepanel = new JPanel(false);
    private JPanel statepanel = new JPanel(false);
    private JPanel bufpanel = new JPanel(false);
    private JPanel redrstpanel = new JPanel(false);
    private JPanel scopepanel = new JPanel(false);
    private JPanel dbdirpanel = new JPanel(false);
    private JPanel dbnamepanel = new JPanel(false);
    private JPanel runbkppanel = new JPanel(false);

    /**
     * ContentPanel for the RecoveryWizard.
     *
     */
    static class ContentPanel extends JPanel{
        private JScrollPane dirScrollPane;
        JList logDirList;
        JButton browsebutton;
        JButton removebutton;
        /**
         * Back-reference to the owning wizard, assigned first in every constructor; listeners
         * created here get it through this panel.
         */
        final RecoveryWizard this$0;

        /**
         * Point-in-time page. North holds the timestamp panel on the west, the Advanced button row
         * in the center and the point-in-time radio on top. Center holds the end-of-logs radio.
         * Listeners are wired last, after every widget they touch exists.
         */
        private ContentPanel(RecoveryWizard recoverywizard, JTabbedPane methodPanel, char c) {
            this$0 = recoverywizard;
            dirScrollPane = null;
            logDirList = null;
            browsebutton = null;
            removebutton = null;
            setLayout(new BorderLayout());
            // Created before the lookup further down that walks into its children, using the
            // wizard's four saved time strings as starting values.
            recoverywizard.timestampSelPanel = new TimestampSelectionPanel(recoverywizard.recoveryWizard, recoverywizard.thisdate, recoverywizard.thishour, recoverywizard.thismin, recoverywizard.thissec);
            JPanel jpanel = new JPanel(false);
            jpanel.setLayout(new BorderLayout());
            JPanel jpanel1 = new JPanel(false);
            // Five equal columns with the Advanced button's box in the second; the empty panels
            // fill the others so the button gets one fifth of the width.
            jpanel1.setLayout(new GridLayout(1, 5));
            recoverywizard.pitBtn = new JButton("Advanced");
            recoverywizard.pitBtn.setMnemonic(KeyEvent.VK_A);
            JPanel jpanel2 = new JPanel(false);
            jpanel2.setLayout(new BoxLayout(jpanel2, BoxLayout.X_AXIS));
            jpanel2.add(recoverywizard.pitBtn);
            // A wide blank label takes up the rest of the horizontal box and keeps the button at
            // its left edge.
            jpanel2.add(new JLabel("                                                                           "));
            jpanel1.add(new JPanel(false));
            jpanel1.add(jpanel2);
            jpanel1.add(new JPanel(false));
            jpanel1.add(new JPanel(false));
            jpanel1.add(new JPanel(false));
            recoverywizard.pitRbtn = new JRadioButton("Enter a point-in-time");
            recoverywizard.eolRbtn = new JRadioButton("End of logs");
            ButtonGroup buttongroup = new ButtonGroup();
            buttongroup.add(recoverywizard.pitRbtn);
            buttongroup.add(recoverywizard.eolRbtn);
            // The ButtonGroup keeps only one of the two radios selected, and point-in-time is the
            // starting choice.
            recoverywizard.pitRbtn.setSelected(true);
            JPanel jpanel3 = new JPanel(false);
            jpanel3.setLayout(new BoxLayout(jpanel3, BoxLayout.X_AXIS));
            jpanel3.add(recoverywizard.pitRbtn);
            jpanel3.add(new JLabel("                                                                                                                                                                                                                                          "));
            jpanel.add(recoverywizard.timestampSelPanel, "West");
            jpanel.add(jpanel1, "Center");
            jpanel.add(jpanel3, "North");
            JPanel jpanel4 = new JPanel(false);
            // Eight equal rows with the end-of-logs radio in the second and blanks elsewhere, so
            // the radio takes one eighth of the height and lines up below the top.
            jpanel4.setLayout(new GridLayout(8, 1));
            jpanel4.add(new JPanel(false));
            jpanel4.add(recoverywizard.eolRbtn);
            jpanel4.add(new JPanel(false));
            jpanel4.add(new JPanel(false));
            jpanel4.add(new JPanel(false));
            jpanel4.add(new JPanel(false));
            jpanel4.add(new JPanel(false));
            jpanel4.add(new JPanel(false));
            JPanel jpanel5 = new JPanel(false);
            jpanel5.setLayout(new BoxLayout(jpanel5, BoxLayout.X_AXIS));
            jpanel5.add(jpanel4);
            jpanel5.add(new JLabel("                                                                                                                                                                                                                                          "));
            add(jpanel, "North");
            add(jpanel5, "Center");
            // Depends on the TimestampSelectionPanel's first child being a JPanel whose first
            // child is a JTextField; any other child layout makes these casts throw
            // ClassCastException.
            JPanel jpanel6 = (JPanel)recoverywizard.timestampSelPanel.getComponent(0);
            JTextField jtextfield = (JTextField)jpanel6.getComponent(0);
            // Typing in the timestamp text field is reported to the listener along with the tabbed
            // pane.
            jtextfield.addKeyListener(new TimestampKeyListener(this, methodPanel));
            recoverywizard.pitRbtn.addActionListener(new PitEnableAction(this, methodPanel));
            recoverywizard.eolRbtn.addActionListener(new PitDisableAction(this, methodPanel));
            recoverywizard.pitBtn.addActionListener(new PitSelectionAction(this, methodPanel));
        }

        /**
         * Minimal page with a vertical box layout; no children are added here.
         */
        private ContentPanel(RecoveryWizard rw) {
            this$0 = rw;
            dirScrollPane = null;
            logDirList = null;
            browsebutton = null;
            removebutton = null;
            setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        }

        /**
         * Options page. It sets its own three-row grid but puts its widgets into the wizard's
         * panel fields. Only type, state and buffer panels go into backupOptionsPanel here; the
         * others are built and stored on the wizard. Needs strChooseDB and nodeChoose5 already set
         * on the wizard.
         */
        private ContentPanel(RecoveryWizard rw, int i, JTabbedPane methodPanel) {
            this$0 = rw;
            dirScrollPane = null;
            logDirList = null;
            browsebutton = null;
            removebutton = null;
            setLayout(new GridLayout(3, 1, 5, 5));
            // Three columns to match the three panels added at the end of this constructor.
            rw.backupOptionsPanel.setLayout(new GridLayout(1, 3, 5, 5));
            rw.typepanel = new JPanel(false);
            rw.typepanel.setLayout(new BorderLayout());
            // Minimum sizes are fixed per panel: 255 wide for the type, state and buffer panels
            // and 386 for the rest, all 108 high.
            rw.typepanel.setMinimumSize(new Dimension(255, 108));
            rw.statepanel = new JPanel(false);
            rw.statepanel.setLayout(new BorderLayout());
            rw.statepanel.setMinimumSize(new Dimension(255, 108));
            rw.bufpanel = new JPanel(false);
            rw.bufpanel.setLayout(new BorderLayout());
            rw.bufpanel.setMinimumSize(new Dimension(255, 108));
            rw.redrstpanel = new JPanel(false);
            rw.redrstpanel.setLayout(new BorderLayout());
            rw.redrstpanel.setMinimumSize(new Dimension(386, 108));
            // Both two-column grids get their layout here, but no children are added to them in
            // this constructor.
            rw.scopeDbDirOptionsPanel.setLayout(new GridLayout(1, 2, 5, 5));
            rw.redirectedRestoreOptionsPanel.setLayout(new GridLayout(1, 2, 5, 5));
            rw.scopepanel = new JPanel(false);
            rw.scopepanel.setLayout(new BorderLayout());
            rw.scopepanel.setMinimumSize(new Dimension(386, 108));
            rw.dbdirpanel = new JPanel(false);
            rw.dbdirpanel.setLayout(new BorderLayout());
            rw.dbdirpanel.setMinimumSize(new Dimension(386, 108));
            rw.dbnamepanel = new JPanel(false);
            rw.dbnamepanel.setLayout(new BorderLayout());
            rw.dbnamepanel.setMinimumSize(new Dimension(386, 108));
            rw.runbkppanel = new JPanel(false);
            rw.runbkppanel.setLayout(new BorderLayout());
            rw.runbkppanel.setMinimumSize(new Dimension(386, 108));
            // Each label string is also the button's action command, so a ButtonGroup selection's
            // getActionCommand returns the visible label.
            String s = "Leave in roll-forward pending state";
            String s2 = "Make available to users";
            String s3 = "Offline";
            String s4 = "Online";
            // Two separate groups: one for offline/online processing and one for the state after
            // restore, so one choice in each can be selected at once.
            ButtonGroup buttongroup = new ButtonGroup();
            ButtonGroup buttongroup2 = new ButtonGroup();
            JRadioButton jrbuttoncmd = new JRadioButton(s3);
            // Each mnemonic is taken from the button's own label.
            jrbuttoncmd.setMnemonic(KeyEvent.VK_I);
            jrbuttoncmd.setActionCommand(s3);
            JRadioButton jrbuttoncmd2 = new JRadioButton(s4);
            jrbuttoncmd2.setMnemonic(KeyEvent.VK_E);
            jrbuttoncmd2.setActionCommand(s4);
            // Online is the default in the first group, and roll-forward pending is the default in
            // the second, set just below.
            jrbuttoncmd2.setSelected(true);
            JRadioButton jrbuttoncmd3 = new JRadioButton(s);
            jrbuttoncmd3.setMnemonic(KeyEvent.VK_L);
            jrbuttoncmd3.setActionCommand(s);
            jrbuttoncmd3.setSelected(true);
            JRadioButton jrbuttoncmd4 = new JRadioButton(s2);
            jrbuttoncmd4.setMnemonic(KeyEvent.VK_M);
            jrbuttoncmd4.setActionCommand(s2);
            // Default commit interval of 1, placed in the commit-scope panel.
            JTextField jtextcmd = new JTextField("1");
            // Maximum sizes stop BoxLayout from stretching the text fields across the row.
            jtextcmd.setMaximumSize(new Dimension(30, 23));
            JLabel jlabelcmd = new JLabel("Number of buffers:                            ");
            // Buffer defaults: 2 buffers of 1024 pages each. At 4KB per page that is 4 MB per
            // buffer and 8 MB in all; parallelism starts at 1.
            JTextField jtextcmd2 = new JTextField("2");
            jtextcmd2.setMaximumSize(new Dimension(45, 23));
            JLabel jlabelcmd2 = new JLabel("Size of each buffer in 4KB pages:  ");
            JTextField jtextcmd3 = new JTextField("1024");
            jtextcmd3.setMaximumSize(new Dimension(45, 23));
            JLabel jlabelcmd3 = new JLabel("Degree of parallelism:                     ");
            JTextField jtextcmd4 = new JTextField("1");
            jtextcmd4.setMaximumSize(new Dimension(45, 23));
            // The list starts empty, and the model is stored on the wizard so entries added
            // through it show in this list.
            rw.dbdirListModel = new DefaultListModel();
            JList jlist = new JList(rw.dbdirListModel);
            jlist.setMaximumSize(new Dimension(250, 54));
            JLabel jlabelcmd4 = new JLabel("   ");
            // The spaces in the Add label widen it toward the Remove button; both are capped at 85
            // by 24.
            JButton addButton = new JButton("    Add     ");
            addButton.setMnemonic(KeyEvent.VK_A);
            addButton.setMaximumSize(new Dimension(85, 24));
            JButton removeButton = new JButton("Remove");
            removeButton.setMnemonic(KeyEvent.VK_R);
            removeButton.setMaximumSize(new Dimension(85, 24));
            buttongroup.add(jrbuttoncmd);
            buttongroup.add(jrbuttoncmd2);
            buttongroup2.add(jrbuttoncmd3);
            buttongroup2.add(jrbuttoncmd4);
            // Every titled group uses the same compound border: a title plus 5 pixels of inner
            // padding.
            rw.typepanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder("Process while"), BorderFactory.createEmptyBorder(5, 5, 5, 5)));
            JPanel jpanel = new JPanel(false);
            jpanel.setLayout(new BoxLayout(jpanel, BoxLayout.Y_AXIS));
            jpanel.add(jrbuttoncmd);
            jpanel.add(jrbuttoncmd2);
            rw.typepanel.add(jpanel, "Center");
            rw.statepanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder("State of database after restore"), BorderFactory.createEmptyBorder(5, 5, 5, 5)));
            JPanel jpanel2 = new JPanel(false);
            jpanel2.setLayout(new BoxLayout(jpanel2, BoxLayout.Y_AXIS));
            jpanel2.add(jrbuttoncmd3);
            jpanel2.add(jrbuttoncmd4);
            rw.statepanel.add(jpanel2, "Center");
            rw.scopepanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder("Commit scope"), BorderFactory.createEmptyBorder(5, 5, 5, 5)));
            JPanel jpanel3 = new JPanel(false);
            // Two rows with only the first filled, so the commit field row stays in the top half
            // of the group.
            jpanel3.setLayout(new GridLayout(2, 1, 0, 19));
            JPanel jpanel4 = new JPanel(false);
            jpanel4.setLayout(new BoxLayout(jpanel4, BoxLayout.X_AXIS));
            jpanel4.add(new JLabel("Commit after every  "));
            jpanel4.add(jtextcmd);
            jpanel4.add(new JLabel("  updates/inserts/deletes"));
            jpanel3.add(jpanel4);
            rw.scopepanel.add(jpanel3, "Center");
            rw.bufpanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder("Performance"), BorderFactory.createEmptyBorder(5, 5, 5, 5)));
            JPanel jpanel5 = new JPanel(false);
            // One row each for buffer count, buffer size and parallelism, separated by a 1 pixel
            // gap.
            jpanel5.setLayout(new GridLayout(3, 1, 0, 1));
            JPanel jpanel6 = new JPanel(false);
            jpanel6.setLayout(new BoxLayout(jpanel6, BoxLayout.X_AXIS));
            jpanel6.add(jlabelcmd);
            jpanel6.add(jtextcmd2);
            JPanel jpanel7 = new JPanel(false);
            jpanel7.setLayout(new BoxLayout(jpanel7, BoxLayout.X_AXIS));
            jpanel7.add(jlabelcmd2);
            jpanel7.add(jtextcmd3);
            JPanel jpanel8 = new JPanel(false);
            jpanel8.setLayout(new BoxLayout(jpanel8, BoxLayout.X_AXIS));
            jpanel8.add(jlabelcmd3);
            jpanel8.add(jtextcmd4);
            jpanel5.add(jpanel6);
            jpanel5.add(jpanel7);
            jpanel5.add(jpanel8);
            rw.bufpanel.add(jpanel5, "Center");
            rw.redrstpanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder("Redirected restore"), BorderFactory.createEmptyBorder(5, 5, 5, 5)));
            // The browse button starts disabled. The redirect checkbox's listener receives both
            // the checkbox and this button.
            JButton redrstbrwsbtn = new JButton("...");
            redrstbrwsbtn.setEnabled(false);
            JPanel jpanel9 = new JPanel(false);
            jpanel9.setLayout(new BoxLayout(jpanel9, BoxLayout.X_AXIS));
            JCheckBox jcheckboxcmd = new JCheckBox("Redirect tablespace containers");
            jpanel9.add(jcheckboxcmd);
            jpanel9.add(new JLabel("     "));
            jpanel9.add(redrstbrwsbtn);
            // Trailing blank labels pad the row so the checkbox and button keep to the left.
            jpanel9.add(new JLabel("                                                       "));
            rw.redrstpanel.add(jpanel9, "Center");
            rw.dbdirpanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder("Backup location"), BorderFactory.createEmptyBorder(5, 5, 5, 5)));
            JScrollPane jscrollpane = new JScrollPane(jlist);
            rw.dbdirpanel.add(jscrollpane, "Center");
            JPanel jpanel10 = new JPanel(false);
            jpanel10.setLayout(new BoxLayout(jpanel10, BoxLayout.X_AXIS));
            JPanel jpanel11 = new JPanel(false);
            // A third blank cell keeps Add and Remove in the top two thirds beside the list.
            jpanel11.setLayout(new GridLayout(3, 1, 3, 3));
            jpanel11.add(addButton);
            jpanel11.add(removeButton);
            jpanel11.add(new JPanel(false));
            jpanel10.add(jlabelcmd4);
            jpanel10.add(jpanel11);
            rw.dbdirpanel.add(jpanel10, "East");
            rw.dbnamepanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder("Database"), BorderFactory.createEmptyBorder(5, 5, 5, 5)));
            JPanel jpanel12 = new JPanel(false);
            jpanel12.setLayout(new BoxLayout(jpanel12, BoxLayout.X_AXIS));
            // First of three "Recover to" radios: this one stands alone, the second pairs with the
            // other-database combo and the third with a typed name and node chooser; all three are
            // grouped further down.
            JRadioButton jrbuttoncmd5 = new JRadioButton("Recover to ");
            jpanel12.add(jrbuttoncmd5);
            rw.runbkppanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder("Backup options"), BorderFactory.createEmptyBorder(5, 5, 5, 5)));
            JButton jbuttoncmd6 = new JButton("...");
            JPanel jpanel13 = new JPanel(false);
            jpanel13.setLayout(new BoxLayout(jpanel13, BoxLayout.X_AXIS));
            JCheckBox jcheckboxcmd2 = new JCheckBox("Run backup to get out of backup pending");
            jpanel13.add(jcheckboxcmd2);
            jpanel13.add(new JLabel("     "));
            jpanel13.add(jbuttoncmd6);
            jpanel13.add(new JLabel("                                                       "));
            // Run backup starts checked, and unlike the redirect browse button its "..." button is
            // not disabled.
            jcheckboxcmd2.setSelected(true);
            rw.runbkppanel.add(jpanel13, "Center");
            JPanel jpanel14 = new JPanel(false);
            jpanel14.setLayout(new BoxLayout(jpanel14, BoxLayout.X_AXIS));
            JRadioButton jrbuttoncmd6 = new JRadioButton("Recover to  ");
            rw.nodeLabel5 = new JLabel("  in node                             ");
            JPanel jpanel15 = new JPanel(false);
            jpanel15.setLayout(new BoxLayout(jpanel15, BoxLayout.X_AXIS));
            // Starts at index 1, so element 0 never reaches the combo; with a one-element array
            // the combo stays empty and the radio beside it is disabled.
            for(int k = 1; k < rw.strChooseDB.length; k++)
                rw.otherdbComboBox5.addItem(rw.strChooseDB[k]);

            if(rw.otherdbComboBox5.getItemCount() == 0)
                jrbuttoncmd6.setEnabled(false);
            String s6 = "";
            // Adding the first item to an empty JComboBox selects it, so a filled combo shows the
            // first entry's node. An empty combo has no selection and falls back to the default
            // instance.
            if(rw.otherdbComboBox5.getSelectedItem() != null)
            {
                s6 = DB2Info.getNodename((String)rw.otherdbComboBox5.getSelectedItem());
            } else
            {
                s6 = DB2Info.getDefaultInstance();
            }
            // Text becomes "  in node " plus the node name and one space.
            rw.nodeLabel5.setText((new StringBuffer()).append("  in node ").append(s6).append(" ").toString());
            // pad short node names so the label keeps its width
            for(int j = 0; j < 8 - s6.length(); j++)
                rw.nodeLabel5.setText((new StringBuffer()).append(rw.nodeLabel5.getText()).append("  ").toString());

            jpanel15.add(rw.otherdbComboBox5);
            jpanel15.add(rw.nodeLabel5);
            jpanel14.add(jrbuttoncmd6);
            jpanel14.add(jpanel15);
            JPanel jpanel16 = new JPanel(false);
            jpanel16.setLayout(new BoxLayout(jpanel16, BoxLayout.X_AXIS));
            JRadioButton jrbutton = new JRadioButton("Recover to  ");
            JTextField jtextcmd5 = new JTextField();
            JPanel jpanel17 = new JPanel(false);
            jpanel17.setLayout(new BoxLayout(jpanel17, BoxLayout.X_AXIS));
            jpanel17.add(jrbutton);
            jpanel17.add(jtextcmd5);
            JPanel jpanel19 = new JPanel(false);
            jpanel19.setLayout(new BoxLayout(jpanel19, BoxLayout.X_AXIS));
            JLabel jlabel = new JLabel("  in node  ");
            jpanel19.add(jlabel);
            // nodeChoose5 comes from the wizard and is not created here; adding a null component
            // would throw NullPointerException.
            jpanel19.add(rw.nodeChoose5);
            JPanel jpanel20 = new JPanel(false);
            // Two equal halves: the radio with the name field on the left, the node label and
            // chooser on the right.
            jpanel20.setLayout(new GridLayout(1, 2));
            jpanel20.add(jpanel17);
            jpanel20.add(jpanel19);
            jpanel16.add(jpanel20);
            JPanel jpanel21 = new JPanel(false);
            // One row per target-database radio, in the order they were built.
            jpanel21.setLayout(new GridLayout(3, 1));
            jpanel21.add(jpanel12);
            jpanel21.add(jpanel14);
            jpanel21.add(jpanel16);
            rw.dbnamepanel.add(jpanel21, "Center");
            ButtonGroup buttongroup3 = new ButtonGroup();
            buttongroup3.add(jrbuttoncmd5);
            buttongroup3.add(jrbuttoncmd6);
            buttongroup3.add(jrbutton);
            // The plain "Recover to" radio is the default, so the combo, node label, name field,
            // its label and node chooser start disabled to match.
            jrbuttoncmd5.setSelected(true);
            rw.otherdbComboBox5.setEnabled(false);
            rw.nodeLabel5.setEnabled(false);
            jtextcmd5.setEnabled(false);
            jlabel.setEnabled(false);
            rw.nodeChoose5.setEnabled(false);
            // Only these three panels are added to the wizard's row container; the others stay on
            // the wizard fields.
            rw.backupOptionsPanel.add(rw.typepanel);
            rw.backupOptionsPanel.add(rw.statepanel);
            rw.backupOptionsPanel.add(rw.bufpanel);
            // The three radio listeners each receive the typed-name field, its node label and the
            // tabbed pane.
            jrbuttoncmd5.addActionListener(new InNodeEnableAction(this, jtextcmd5, jlabel, methodPanel));
            jrbuttoncmd6.addActionListener(new OtherDbEnableAction(this, jtextcmd5, jlabel, methodPanel));
            jrbutton.addActionListener(new EnterDbEnableAction(this, jtextcmd5, jlabel, methodPanel));
            // Keystrokes in the typed database name go to a listener that also gets the tabbed
            // pane.
            jtextcmd5.addKeyListener(new TargetDbKeyListener(this, jtextcmd5, methodPanel));
            // Gets only this panel, so anything else it needs has to come through the wizard
            // back-reference.
            rw.otherdbComboBox5.addActionListener(new TargetDbNodeListener(this));
            // Add gets the list, the typed-name radio and field, and the Remove button; Remove
            // gets the list and its own button.
            addButton.addActionListener(new BackupLocationAddAction(this, jlist, jrbutton, jtextcmd5, methodPanel, removeButton));
            removeButton.addActionListener(new BackupLocationRemoveAction(this, jlist, removeButton, methodPanel));
            // The redirect checkbox and its browse button both go to the listener, and the browse
            // button has its own listener.
            jcheckboxcmd.addActionListener(new RedirectedRestoreCheckAction(this, jcheckboxcmd, redrstbrwsbtn));
            redrstbrwsbtn.addActionListener(new RedirectedRestoreBrowseAction(this));
            jcheckboxcmd2.addActionListener(new RunBackupCheckAction(this, jcheckboxcmd2, jbuttoncmd6));
            jbuttoncmd6.addActionListener(new RunBackupOptionsAction(this));
            // Each state radio gets a listener holding the run-backup checkbox and its options
            // button, so the state choice can act on the run-backup controls.
            jrbuttoncmd3.addActionListener(new RunBackupDisableAction(this, jcheckboxcmd2, jbuttoncmd6));
            jrbuttoncmd4.addActionListener(new RunBackupEnableAction(this, jcheckboxcmd2, jbuttoncmd6));
        }

    }


}
