/*
 * Holds the recovery wizard window and two of its nested panels, which reach the wizard's shared
 * fields through a stored back reference. ContentPanel stacks a caller-supplied head panel above
 * an empty tail row. DBInfoPanel shows the chosen database's state, its logging settings and its
 * archive log catalog data. Its setDatabase method queries those values, writes the roll-forward
 * flag into the shared recoveryParameters, and parses the catalog's last-update text into both a
 * string and a Date on the wizard. The wizard's dbChoose must be assigned before a DBInfoPanel is
 * built, because the panel's constructor adds it to its grid.
 */
package com.bramemex.recexui;
import com.bramemex.db2.DB2Info;
import com.bramemex.db2.Logger;
import com.bramemex.db2.ReApi;
import com.bramemex.db2.RecoveryParameters;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.sql.SQLException;
import java.util.Date;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * Frame whose package-level fields are shared state, read and written by the nested panels through
 * their recoveryWizard reference.
 */
public class RecoveryWizard extends JFrame {
  DB2Info db2info = new DB2Info();
  ReApi reApi = new ReApi();
  /**
   * Written by DBInfoPanel.setDatabase in the form year/month/day hh:mm:ss.
   */
  String lastCatalogUpdateTimestamp;
  /**
   * Same instant as lastCatalogUpdateTimestamp, kept as a Date so it can be compared with
   * approxDbCreateTime.
   */
  private Date lastCatalogUpdateAsDate;
  private Date approxDbCreateTime;
  /**
   * Stays null until assigned elsewhere in the class.
   */
  JComboBox dbChoose = null;
  /**
   * Supplies the node number and connection that setDatabase reads, and receives the roll-forward
   * flag it computes.
   */
  RecoveryParameters recoveryParameters = new RecoveryParameters();

  /**
   * Places a caller's head panel at the top and an empty horizontal tail panel at the bottom.
   */
  static class ContentPanel extends JPanel {
    private JScrollPane dirScrollPane = null;
    JList logDirList = null;
    JButton browsebutton = null;
    JButton removebutton = null;
    final RecoveryWizard recoveryWizard;
    
    /**
     * Private, so only code inside RecoveryWizard can construct it.
     */
    private ContentPanel(RecoveryWizard r, JPanel head) {
      super();
      recoveryWizard = r;
      setLayout(new BorderLayout());
      // Replaces whatever layout the passed head panel had with a vertical box.
      head.setLayout(new BoxLayout(head, BoxLayout.Y_AXIS));
      JPanel tail = new JPanel(false);
      tail.setLayout(new BoxLayout(tail, BoxLayout.X_AXIS));

      add(head, BorderLayout.NORTH);             
      add(tail, BorderLayout.SOUTH);
      
    }
  }   
  
  /**
   * Read-only display of one database's status; its labels are filled by setDatabase.
   */
  static class DBInfoPanel extends JPanel {
    private JPanel droppeddbAliasPanel;
    private JLabel availlabel = new JLabel();
    private JLabel lastbkplabel = new JLabel();
    private JLabel lasttranslabel = new JLabel();
    private JLabel retainlabel = new JLabel();
    private JLabel exitlabel = new JLabel();
    private JLabel rfreclabel =  new JLabel();
    private JLabel floglabel = new JLabel();
    private JLabel lloglabel = new JLabel();
    private JLabel lulabel = new JLabel();

    private final RecoveryWizard recoveryWizard;
    
    /**
     * The caller supplies the deleted-database checkbox, which sits next to the database chooser
     * on the first grid row.
     */
    DBInfoPanel(RecoveryWizard r, JCheckBox rdbDeletedDatabase) {
      super();
      recoveryWizard = r;
      droppeddbAliasPanel = new JPanel(false);
      setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
     
      JPanel top = new JPanel(false);
      // The grid fills row by row. Row one holds the label, chooser, "OR" label and checkbox. Row
      // two holds the state label, availlabel, a blank cell and the alias panel.
      top.setLayout(new GridLayout(2,4));
      top.add(new JLabel("Database"));
      top.add(recoveryWizard.dbChoose);          
      top.add(new JLabel("                            OR"));
      top.add(rdbDeletedDatabase);
      top.add(new JLabel("Database state"));
      top.add(availlabel);
      top.add(new JLabel());

      droppeddbAliasPanel.setLayout(new BoxLayout(droppeddbAliasPanel, BoxLayout.X_AXIS));      
      JLabel c = new JLabel("Database    ");
      JTextField f = new JTextField();
      droppeddbAliasPanel.add(c);
      droppeddbAliasPanel.add(f);
      droppeddbAliasPanel.add(new JLabel("      "));
      top.add(droppeddbAliasPanel);
      // The alias label and field start disabled, and nothing in this class enables them.
      c.setEnabled(false);
      f.setEnabled(false);

      // Blank one-cell row that adds vertical space between sections.
      JPanel middlebuffer = new JPanel(false);
      middlebuffer.setLayout(new GridLayout(1,1));
      middlebuffer.add(new JLabel(" "));

      JPanel middle = new JPanel(false);
      middle.setLayout(new GridLayout(1,2));
      JPanel middleLeft = new JPanel(false);
      middleLeft.setLayout(new GridLayout(3,2));
      middleLeft.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder("DB2 configuration settings"),
                                                              BorderFactory.createEmptyBorder(5,5,5,5)));
      middleLeft.add(new JLabel("Log retain"));
      middleLeft.add(retainlabel);
      middleLeft.add(new JLabel("User exit")); 
      middleLeft.add(exitlabel);
      middleLeft.add(new JLabel("Roll-forward recovery enabled"));
      middleLeft.add(rfreclabel);
      // Empty right half, so the titled settings box takes only half the row in the 1x2 grid.
      JPanel middleRight = new JPanel(false);
      middle.add(middleLeft);      
      middle.add(middleRight);
            
      JPanel middlebuffer2 = new JPanel(false);
      middlebuffer2.setLayout(new GridLayout(1,1));
      middlebuffer2.add(new JLabel(" "));
      
      JPanel middleLogs = new JPanel(false);
      middleLogs.setLayout(new GridLayout(1,2));
      
      JPanel middleLogsLeft = new JPanel(false);
      middleLogsLeft.setLayout(new GridLayout(3,2));
      middleLogsLeft.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder("Archive log meta data"),
                                                                  BorderFactory.createEmptyBorder(5,5,5,5)));
      
      middleLogsLeft.add(new JLabel("First catalog log"));
      middleLogsLeft.add(floglabel);
      middleLogsLeft.add(new JLabel("Last catalog log"));
      middleLogsLeft.add(lloglabel);
      middleLogsLeft.add(new JLabel("Last catalog update"));
      middleLogsLeft.add(lulabel);
      JPanel middleLogsRight = new JPanel(false);
      middleLogs.add(middleLogsLeft);
      middleLogs.add(middleLogsRight);
      
      // The vertical box layout stacks the sections in the order they are added.
      add(top);      
      add(middlebuffer);
      add(middle);
      add(middlebuffer2);
      add(middleLogs);
    }

    /**
     * A non-null name fills every section from queries; null blanks the labels instead.
     */
    public void setDatabase(String aDatabasename) {
      if (aDatabasename != null) {
        try {
          // The pending checks are tested first: backup pending wins over restore pending, and the
          // roll value is shown only when neither is set.
          int roll = DB2Info.getConfigItem(aDatabasename, (char) 0x71);
          if (DB2Info.getConfigItemBoolean(aDatabasename, (char) 0x70)) {
            availlabel.setText("Backup Pending");
          }
          else if (DB2Info.getConfigItemBoolean(aDatabasename, (char) 0x1F7)) {
               availlabel.setText("Restore Pending");
          }
          else {
            // 0 means available and 1 means database rollforward pending; any other value is
            // treated as tablespace rollforward pending.
            switch(roll) {
               case 0 : 
                 availlabel.setText("Available");
                 break;
               case 1 :
                 availlabel.setText("Database Rollforward Pending");
                 break;
               default :
                 availlabel.setText("Tablespace Rollforward Pending");
                 break;
            }
          }
        }
        catch(SQLException sqle) {
          Logger.getRootLogger().error(sqle.getMessage());
          availlabel.setText("Unknown");
        }
        
        // num stays 0 if the read fails, so a failed read counts as not enabled in the flag below.
        int num = 0;
        try {
          num = DB2Info.getConfigItem(aDatabasename, (char) 0x17);
          // Values above 2 fall to Unknown, but they still count as enabled below because the test
          // is num >= 1.
          switch(num) {
             case 0 : 
               retainlabel.setText("No");
               break;
             case 1 : 
               retainlabel.setText("Recovery");
               break;
             case 2 :
               retainlabel.setText("Capture");
               break;
             default :    
               retainlabel.setText("Unknown");  
               break;            
          }
        }
        catch(SQLException sqle) {
          Logger.getRootLogger().error(sqle.getMessage());
          retainlabel.setText("Unknown");
        }
  
        boolean usereexit = false;
        try {
          usereexit = DB2Info.getConfigItemBoolean(aDatabasename, (char) 0x18);
          if (usereexit) {
            exitlabel.setText("Yes");
          }
          else {
            exitlabel.setText("No");
          }
        }
        catch(SQLException sqle) {
          Logger.getRootLogger().error(sqle.getMessage());
          exitlabel.setText("Unknown");
        }
          
        // Enabled if num is at least 1 or the exit flag is true. For example, num 0 with the exit
        // flag true gives Yes. The flag is stored on the shared parameters for use outside this
        // panel.
        recoveryWizard.recoveryParameters.setRollFwdEnabled((num >= 1) || usereexit);
        if (recoveryWizard.recoveryParameters.isRollFwdEnabled()) {
          rfreclabel.setText("Yes");
        }
        else {
          rfreclabel.setText("No");
        }
        
        // The returned array is read as first log, last log and last-update text at indexes 0, 1
        // and 2.
        String dbpath = recoveryWizard.getConfigurationValue(aDatabasename, "sysstorage.path");        
        String[] s = recoveryWizard.reApi.getLogCatalogInfo(dbpath, aDatabasename, recoveryWizard.recoveryParameters.getNodeNumber());
        setFlogLabel(s[0]);
        setLlogLabel(s[1]);
                
        // A blank first log also blanks the last-update label, even if s[2] holds text.
        if (s[0].trim().equals("")) {
          setLuLabel("");
        }
        else {
          setLuLabel(s[2]);        
        }
        
        // create the date from s[2], which is in the format: Fri Jul 11 09:37:16 2008
        
        String monthstring = "Jan";
        // "Jan" is kept when s[2] is shorter than seven characters.
        try {
          monthstring = s[2].substring(4,7);        
        }
        catch (StringIndexOutOfBoundsException se) {
          // do nothing
        }
        // Maps the three-letter abbreviation to a two-digit month; text matching none of the first
        // eleven reaches the final else and gives "12".
        String month = "01";
        
        if (monthstring.equals("Jan")) {
          month = "01";
        }
        else if (monthstring.equals("Feb")) {
          month = "02";        
        }
        else if (monthstring.equals("Mar")) {
          month = "03";        
        }
        else if (monthstring.equals("Apr")) {
          month = "04";        
        }
        else if (monthstring.equals("May")) {
          month = "05";        
        }
        else if (monthstring.equals("Jun")) {
          month = "06";        
        }
        else if (monthstring.equals("Jul")) {
          month = "07";        
        }
        else if (monthstring.equals("Aug")) {
          month = "08";        
        }
        else if (monthstring.equals("Sep")) {
          month = "09";        
        }
        else if (monthstring.equals("Oct")) {
          month = "10";        
        }
        else if (monthstring.equals("Nov")) {
          month = "11";        
        }
        else {
          month = "12";        
        }          
        // Fallbacks for when the fixed-position reads fail; any value read before the exception
        // keeps its new value.
        String day = "01";
        String time = "00:00:00";
        String year = "1970";
        
        try {
          // Reads fixed positions: day at 8 to 10, time at 11 to 19, and the year as the last four
          // characters. trim removes padding around a one-digit day.
          day = s[2].substring(8,10).trim();
          time = s[2].substring(11,19).trim();
          year= s[2].substring(s[2].length() - 4, s[2].length()).trim();
        }
        catch(StringIndexOutOfBoundsException se) {
          // do nothing
        }
        // Pads a one-digit day, so "7" becomes "07".
        if (day.length() < 2) {
          day = "0" + day;
        }
        recoveryWizard.lastCatalogUpdateTimestamp = year + "/" + month + "/" + day + " " + time;
        // Date counts years from 1900 and months from 0, so month "07" becomes 6. The time is cut
        // at 0-2, 3-5 and 6-8, so "14:05:30" gives 14, 5 and 30.
        recoveryWizard.lastCatalogUpdateAsDate = new Date(  Integer.parseInt(year) - 1900, 
                                                            Integer.parseInt(month) -1, 
                                                            Integer.parseInt(day),
                                                            Integer.parseInt(time.substring(0,2)),
                                                            Integer.parseInt(time.substring(3,5)),
                                                            Integer.parseInt(time.substring(6,8)));
        // Uses the shared connection from recoveryParameters.
        recoveryWizard.approxDbCreateTime = recoveryWizard.db2info.getApproximateDbCreateTime(recoveryWizard.recoveryParameters.getConnection());
        // clear the log labels when the catalog was last updated before the database was created
        if (recoveryWizard.lastCatalogUpdateAsDate.before(recoveryWizard.approxDbCreateTime)) {
          setFlogLabel("");
          setLlogLabel("");
          setLuLabel("");        
        }
      }
      else {
        // Also blanks lastbkplabel and lasttranslabel, which the non-null branch never sets.
        availlabel.setText("");
        lastbkplabel.setText("");
        lasttranslabel.setText("");
        retainlabel.setText("");
        exitlabel.setText("");
        rfreclabel.setText("");
        floglabel.setText("");
        lloglabel.setText("");
        lulabel.setText("");
      }
      // Runs on both branches so the layout updates after the label texts change.
      validate();
    }
    
    
   /**
    * Exposes the alias panel so code outside this class can reach it.
    */
   public JPanel getDroppedDbAliasPanel() {
      return droppeddbAliasPanel;    
    }
     
    public void setFlogLabel(String s) {
      floglabel.setText(s);
    }        
    
    public void setLlogLabel(String s) {
      lloglabel.setText(s);
    }    
    
    public void setLuLabel(String s) {
      lulabel.setText(s);
    }
  }  
}
