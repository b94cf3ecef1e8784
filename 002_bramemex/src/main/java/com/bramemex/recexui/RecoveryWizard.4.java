package com.bramemex.recexui;

import com.bramemex.db2.BackupImage;
import com.bramemex.db2.DB2Info;
import com.bramemex.db2.HistoryFile;
import com.bramemex.db2.HistoryFileEntry;
import com.bramemex.db2.Logger;
import com.bramemex.db2.RecoveryParameters;
import com.bramemex.util.misc.StringUtil;
import com.bramemex.util.ui.TimestampSelectionPanel;
import java.awt.Component;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

/**
 * This class corresponds to the Recovery Wizard dialog.
 */
public class RecoveryWizard extends JFrame
{
  JFrame frameRecoveryWizard;

  // Versions of the selected object, as returned by DB2Info.
  String[][] objectversions =
  { { "", "", "", "", "", "", "", "", "", "" } };
  boolean objectChanged;

  /**
   * Note that -1 is also the value of the database object type.
   */
  private int prevObjectType = -1;

  JComboBox nodeChoose;

  TimestampSelectionPanel timestampSelPanel;

  JButton pitBtn;

  private JRadioButton pitRbtn;

  String lastCatalogUpdateTimestamp;

  /**
   * This starts true so the first pass always counts as a change and sets the default time.
   */
  boolean conSinceLastLP2 = true;

  boolean warnOnlineBackup;

  boolean getNewContainers = true;

  RecoveryParameters recoveryParameters = new RecoveryParameters();

  DB2Info db2info = new DB2Info();

  /**
   * Leaves the object selection panel of the DB2 Recovery Wizard: Figures out
   * what object the user selected and correctly sets recoveryParameters.
   * 
   * @param tabbedPane
   *            JTabbedPane object that reflects the three containing panels in
   *            the wizard.
   * @param panel1
   *            ContentPanel containing the first panel in the UI.
   * @param panel2
   *            ContentPanel containing the second panel in the UI.
   * @param panel3
   *            ContentPanel containing the third panel in the UI.
   */
  public void LeavePanel2(JTabbedPane tabbedPane, ContentPanel panel1, ContentPanel panel2, ContentPanel panel3)
  {
	  
    if (recoveryParameters.getObjectType() == RecoveryParameters.DATABASE)
    {
      // Unless no object type was previously selected and there was no
      // connection since the last call, treat the selected object as changed.
		if (prevObjectType == -1 && !conSinceLastLP2)
			objectChanged = false;
		else
			objectChanged = true;
		if (objectChanged)
		{
			// Whole-database recovery keeps no tablespace or table names from an earlier
			// selection.
			recoveryParameters.setDefiner(null);
			recoveryParameters.setTablespace(null);
			recoveryParameters.setOwner(null);
			recoveryParameters.setTable(null);
		}
		// These fixed component indexes follow the layout of panel1. Reordering that panel breaks
		// the casts at runtime.
		JPanel rawPanelHold = (JPanel) ((JPanel) ((JPanel) panel1.getComponent(0)).getComponent(0)).getComponent(1);
		JPanel panelHold = (JPanel) rawPanelHold;
		Component[] components = panelHold.getComponents();
		JRadioButton radio = (JRadioButton) components[1];
		if (radio.isSelected())
		{                                               // Recover the
                                                      // whole database?
			recoveryParameters.setTargetDb(null, null);
			this.setTitle("DB2 Recovery Expert - Database " + recoveryParameters.getDbAlias());
		}
		else
		{
			panelHold = (JPanel) ((JPanel) ((JPanel) panel1.getComponent(0)).getComponent(0)).getComponent(2);
			components = panelHold.getComponents();
			radio = (JRadioButton) components[1];
			if (radio.isSelected())
			{                                            // Recover to a
                                                     // new database?
				panelHold = (JPanel) ((JPanel) ((JPanel) panel1.getComponent(0)).getComponent(0)).getComponent(2);
				panelHold = (JPanel) panelHold.getComponent(2);
				Component holdComp = panelHold.getComponent(0);
				String holdStr = ((JComboBox) holdComp).getSelectedItem().toString();
				// The node name comes from DB2Info and is trimmed before it is stored with the
				// target database.
				recoveryParameters.setTargetDb(holdStr, (DB2Info.getNodename(holdStr)).trim());
				this.setTitle("DB2 Recovery Expert - Database " + recoveryParameters.getDbAlias() + " - Recover as "
						+ recoveryParameters.getTargetDb());
			}
			else
			{ // Recover a different database?

				panelHold = (JPanel) ((JPanel) ((JPanel) panel1.getComponent(0)).getComponent(0)).getComponent(3);
				panelHold = (JPanel) panelHold.getComponent(1);
				panelHold = (JPanel) panelHold.getComponent(0);
				Component holdComp = panelHold.getComponent(1);
				// The typed alias is upper-cased before it is stored.
				String holdStr = ((JTextField) holdComp).getText().toUpperCase();
				recoveryParameters.setTargetDb(holdStr, nodeChoose.getSelectedItem().toString());
				this.setTitle("DB2 Recovery Expert - Database " + recoveryParameters.getDbAlias() + " - Recover as "
						+ recoveryParameters.getTargetDb());
			}
		}
    }
    else if (recoveryParameters.getObjectType() == RecoveryParameters.TABLESPACE)
    {
      String holdDefiner = "";
      String holdTablespace = "";
      JPanel panelHold = (JPanel) ((JPanel) ((JPanel) panel1.getComponent(0)).getComponent(0)).getComponent(5);
      Component comp = panelHold.getComponent(1);
      String str = ((JTextField) comp).getText().trim();
        
        if (holdDefiner.startsWith("\"") && !holdDefiner.endsWith("\"")) { //If definer not enclosed in quotes.
            StringBuffer Buff = new StringBuffer(holdDefiner);
            Buff.append('"');
            holdDefiner = StringUtil.convertToAppropriateCase(Buff.toString());
        }
        else
        	holdDefiner = StringUtil.convertToAppropriateCase(holdDefiner);

        String tablespaceName = str;
        // A name with only a closing quote gets an opening one. For example, ABC" becomes "ABC"
        // before the case conversion.
        if (tablespaceName.endsWith("\"") && !tablespaceName.startsWith("\"")){ //If tablespace not enclosed in quotes
            StringBuffer Buff = new StringBuffer(tablespaceName);
            Buff.insert(0, '"');
            tablespaceName = StringUtil.convertToAppropriateCase(Buff.toString());
        }
        else
        	tablespaceName = StringUtil.convertToAppropriateCase(tablespaceName);
      holdTablespace = tablespaceName;
      // If the previously selected object type was tablespace and there was
      // no connection since the last call, check if the selected tablespace
      // changed.
      if (prevObjectType == 0 && !conSinceLastLP2)
      {
        try
        {
          // A null definer or tablespace from an earlier pass throws here. The catch below treats
          // that as a changed object.
          if ((holdDefiner.compareTo(recoveryParameters.getDefiner()) == 0) && (holdTablespace.compareTo(recoveryParameters.getTablespace()) == 0))
            objectChanged = false;
          else
            objectChanged = true;
        }
        catch (NullPointerException e)
        {
          objectChanged = true;
        }
      }
      else
      {
        objectChanged = true;
      }
      if (objectChanged)
      {
        recoveryParameters.setDefiner(holdDefiner);
        recoveryParameters.setTablespace(holdTablespace);
        recoveryParameters.setOwner(null);
        recoveryParameters.setTable(null);
        // The version list is re-queried only when the object changed. Otherwise the rows from the
        // earlier pass are reused.
        objectversions = db2info.getTablespaceList(recoveryParameters.getConnection(), recoveryParameters.getTablespace(), null, null, false);
        // Only a tablespace change asks for its container list to be rebuilt.
        getNewContainers = true;
      }
      this.setTitle("DB2 Recovery Expert - Database " + recoveryParameters.getDbAlias() + " - Tablespace " + recoveryParameters.getTablespace());
    }
    else if (recoveryParameters.getObjectType() == RecoveryParameters.TABLE)
    {
     	 	    
      JPanel panelHold = (JPanel) ((JPanel) ((JPanel) panel1.getComponent(0)).getComponent(0)).getComponent(7);
      Component comp = panelHold.getComponent(1);
      String str = ((JTextField) comp).getText().trim();
      StringTokenizer st = new StringTokenizer(str, ".");
      // The text must hold "owner.table". A missing dot throws NoSuchElementException, and tokens
      // after the second are ignored.
      String holdOwner = st.nextToken();
      String holdTable = st.nextToken();

      if (holdOwner.startsWith("\"") && !holdOwner.endsWith("\"")) {//If owner not enclosed in quotes
          StringBuffer Buff = new StringBuffer(holdOwner);
          Buff.append('"');
          holdOwner = StringUtil.convertToAppropriateCase(Buff.toString());
      }
      else
    	  holdOwner = StringUtil.convertToAppropriateCase(holdOwner);
      
      String tname = holdTable;
      if (tname.endsWith("\"") && !tname.startsWith("\"")){ //If table not enclosed in quotes
          StringBuffer Buff = new StringBuffer(tname);
          Buff.insert(0, '"');
          tname = StringUtil.convertToAppropriateCase(Buff.toString());
      }
      else
    	  tname = StringUtil.convertToAppropriateCase(tname);
      holdTable = tname;

      if (prevObjectType == 1 && !conSinceLastLP2)
      {
        try
        {
          // A null owner or table from an earlier pass throws here, which is caught as a change.
          if ((holdOwner.compareTo(recoveryParameters.getOwner()) == 0) && (holdTable.compareTo(recoveryParameters.getTable()) == 0))
            objectChanged = false;
          else
            objectChanged = true;
        }
        catch (NullPointerException e)
        {
          objectChanged = true;
        }
      }
      else
      {
        objectChanged = true;
      }
      if (objectChanged)
      {
        recoveryParameters.setDefiner(null);
        recoveryParameters.setTablespace(null);
        recoveryParameters.setOwner(holdOwner);
        recoveryParameters.setTable(holdTable);
        objectversions = db2info.getTableList(recoveryParameters.getConnection(), recoveryParameters.getOwner(), recoveryParameters.getTable(), null, false);
      }
      this.setTitle("DB2 Recovery Expert - Database " + recoveryParameters.getDbAlias() + " - Table " + recoveryParameters.getOwner() + "."
          + recoveryParameters.getTable());

    }

    // A blank first version row means the object was not found. prevObjectType is left unchanged,
    // so the next pass still compares against the last accepted object type.
    if (recoveryParameters.getObjectType() != RecoveryParameters.DATABASE && objectversions[0][0].trim().equals(""))
    {
      tabbedPane.setSelectedIndex(1);
      String objectText;
      if (recoveryParameters.getObjectType() == RecoveryParameters.TABLESPACE)
      {
        objectText = "tablespace";
      }
      else
      {
        objectText = "table";
      }
      String messageText;
      if (db2info.getRTablespacesExists())
      {
        messageText = "The " + objectText + " was not found in the versioning repository. If it exists in the catalog,\n"
            + "update the repository before continuing.  Otherwise, select another object.";
      }
      else
      {
        messageText = "The versioning repository does not exist, and the " + objectText + " entered was not\n"
            + "found in the DB2 catalog.  Please select another object before continuing.";
      }
      JOptionPane.showMessageDialog(frameRecoveryWizard, messageText, "Recovery Expert", JOptionPane.WARNING_MESSAGE);
    }
    else
    {
      prevObjectType = recoveryParameters.getObjectType();
	  
      // The point-in-time default is reset to the current local time. This happens only after a
      // new connection or a changed object, so a user's chosen time survives a revisit.
      if (objectChanged || conSinceLastLP2)
      {
        String date = "";

        String hour = "";
        String minute = "";
        String second = "";
        Calendar cal = Calendar.getInstance();

        date = cal.get(Calendar.YEAR) + "/";

        // Fields are zero-padded to two digits, so month 3 becomes "03" and the date reads
        // "YYYY/MM/DD".
        if ((cal.get(Calendar.MONTH) + 1) < 10)
        {
          date += "0";
        }
        date += Integer.toString(cal.get(Calendar.MONTH) + 1) + "/";

        if (cal.get(Calendar.DAY_OF_MONTH) < 10)
        {
          date += "0";
        }
        date += cal.get(Calendar.DAY_OF_MONTH);

        if (cal.get(Calendar.HOUR_OF_DAY) < 10)
        {
          hour += "0";
        }
        hour += cal.get(Calendar.HOUR_OF_DAY);

        if (cal.get(Calendar.MINUTE) < 10)
        {
          minute += "0";
        }
        minute += cal.get(Calendar.MINUTE);

        if (cal.get(Calendar.SECOND) < 10)
        {
          second += "0";
        }
        second += cal.get(Calendar.SECOND);

        pitRbtn.setSelected(true);

        timestampSelPanel.getDateText().setEnabled(true);
        timestampSelPanel.getHourChoose().setEnabled(true);
        timestampSelPanel.getMinChoose().setEnabled(true);
        timestampSelPanel.getSecChoose().setEnabled(true);
        pitBtn.setEnabled(true);

        timestampSelPanel.setDate(date);
        timestampSelPanel.setHour(hour);
        timestampSelPanel.setMinute(minute);
        timestampSelPanel.setSecond(second);
        // Clearing the dialog makes it rebuild for the new object on next use.
        pitSelDlg = null;
      }
      // From here on, only a difference in the object itself counts as a change.
      conSinceLastLP2 = false;
      // If the user jumped past the third panel, that panel's exit logic runs as well, so its
      // state follows the new object.
      if (tabbedPane.getSelectedIndex() > 2)
      {
        LeavePanel3(tabbedPane, panel2, panel3);
      }
    }

  }
  
  PITSelectionDialog pitSelDlg;

  /**
   * This function is responsible for calculating the elapsed time, in seconds,
   * between the specified dates.
   * 
   * @param date1
   *            String value in the format:"YYYYMMDDHHMMSS".
   * @param date2
   *            String value in the format:"YYYYMMDDHHMMSS".
   * @return time difference in seconds.
   */
  public long getElapsedTimeForBackup(String date1, String date2)
  {
    // Calculate the elapsed time between the date and hour of the backup and
    // the file

    long dateLong1 = Date.UTC(Integer.parseInt(date1.substring(0, 4)), Integer.parseInt(date1.substring(4, 6)) - 1, Integer.parseInt(date1.substring(6, 8)), Integer
        .parseInt(date1.substring(8, 10)), Integer.parseInt(date1.substring(10, 12)), Integer.parseInt(date1.substring(12, 14)));

    long dateLong2 = Date.UTC(Integer.parseInt(date2.substring(0, 4)), Integer.parseInt(date2.substring(4, 6)) - 1, Integer.parseInt(date2.substring(6, 8)), Integer
        .parseInt(date2.substring(8, 10)), Integer.parseInt(date2.substring(10, 12)), Integer.parseInt(date2.substring(12, 14)));

    // Both strings go through the same Date.UTC call, so only their difference matters. For two
    // inputs that differ only in the last two digits, "00" and "30", the result is 30. It is
    // negative when date2 is earlier. An input shorter than 14 characters throws
    // StringIndexOutOfBoundsException.
    return (dateLong2 - dateLong1) / 1000; // This value is the number of
                                           // seconds between the two dates.
  }

  /**
   * This function is responsible for summing the record counts of the given
   * restore points. If the first count is empty, it returns -1.
   * 
   * @param restorePoints
   *            Restore points whose third column holds a record count.
   * @return sum of the record counts, or -1.
   */
  public long getNumRecs(String[][] restorePoints)
  {

    int numRecs = -1;

    // This returns -1 only when the first count is "". A later empty or non-numeric count throws
    // NumberFormatException. For example, counts "3" and "4" give 7.
    if (!restorePoints[0][2].equals(""))
    {
      numRecs = 0;

      for (int i = 0; i < restorePoints.length; i++)
      {
        numRecs += Integer.parseInt(restorePoints[i][2]);
      }

    }
    // The sum is kept as an int and widened to long only at this point.
    return Long.parseLong(Integer.toString(numRecs));
  }

  /**
   * This function is responsible for calculating the number of operations to
   * rollforward during restore.
   * 
   * @param logs
   *            Operation counts; entries that are not numbers are skipped.
   * @return number of operations, or -1 if the first entry is empty.
   */
  public long getNumOps(String[] logs)
  {

    int numOps = -1;

    if (!logs[0].equals(""))
    {
      numOps = 0;

      for (int i = 0; i < logs.length; i++)
      {
        // Empty or non-numeric entries after the first are skipped. For example, {"5", "x", "2"}
        // gives 7.
        try
        {
          numOps += Integer.parseInt(logs[i]);

        }
        catch (NumberFormatException e)
        {
          // Don't add to numOps
        }

      }

    }

    return Long.parseLong(Integer.toString(numOps));
  }

  /**
   * This function is responsible for determining if there was any activity
   * during the backup of the object.
   * 
   * @param dbNode
   *            The node number of the object in the versioning rrepository.
   * @param objID
   *            Object ID of the specified object in the repository.
   * @param restorePoint
   *            The restore point currently selected in the Version List.
   * @param warnOfl
   *            Not used by the caller after the call.
   * @return true if there was activity during the backup, false if not.
   */
  public boolean isActivityDuringBackup(int dbNode, int objID, String[] restorePoint, boolean warnOfl)
  {

    // Run a quick check for an offline backup.
    if (restorePoint[2].trim().endsWith("Offline"))
    {
      return false;
    }

    // First check against the last update to the catalog.
    else if (lastCatalogUpdateTimestamp.compareTo(restorePoint[4]) <= 0)
    {
      // warnOfl is a by-value copy, so this assignment stays local; only warnOnlineBackup carries
      // the warning back out of this method.
      warnOfl = true;
      warnOnlineBackup = true;
      return true;
    }
    else if (((getLogFilesFromLogAnalysis(dbNode, objID, restorePoint[3].trim().replace('/', '-').replace(' ', '-').replace(':', '.'), restorePoint[4].trim()
        .replace('/', '-').replace(' ', '-').replace(':', '.')))[0][2].trim()).equals(""))
      return false;
    else
    {
      return true;
    }
  }

  /**
   * This function is responsible for checking whether the selected tablespace
   * is part of the selected backup image.
   * 
   * @param dbAlias
   *            The db alias
   * @param dbNode
   *            The node name
   * @param backupTime
   *            The current backup
   * @return true if the tablespace is present, and false if not.
   */
  public boolean isTablespaceInBackup(String dbAlias, String dbNode, String backupTime)
  {
    List backupList;

    try
    {
      backupList = HistoryFile.getBackupImages(dbAlias, dbNode);
    }
    catch (SQLException e)
    {
      // A history read failure is logged and then reported as not present.
      Logger.getRootLogger().error("Error getting backup images from history file", e);
      backupList = null;
    }

    if (backupList != null)
    {
      for (int i = 0; i < backupList.size(); i++)
      {
        // Only the start timestamp is matched. The result is true if any image in the history for
        // this alias and node starts at backupTime.
        if (backupTime.trim().equals(((BackupImage) backupList.get(i)).getStartTimestampAsString().trim()))
        {
          return true;
        }
      }
      return false;
    }

    return false;
  }

  /**
   * This function is reponsible for converting a timestamp in the form
   * 'EEE MMM DD HH:MM:SS ZZZ YYYY', where 'MMM' is the month name in English,
   * to 'YYYY/MM/DD HH:MM:SS'.
   * 
   * @param timestamp
   *            The timestamp to be converted.
   * @return The converted timestamp.
   */
  public String englishToJISTimestamp(String timestamp)
  {
    // The positions follow the fixed layout of Date.toString(). The month is at characters 4-6,
    // the day at 8-9 and the time at 11-18.
    String month = timestamp.substring(4, 7);
    String monthNo;

    if (month.equals("Jan"))
    {
      monthNo = "01";
    }
    else if (month.equals("Feb"))
    {
      monthNo = "02";
    }
    else if (month.equals("Mar"))
    {
      monthNo = "03";
    }
    else if (month.equals("Apr"))
    {
      monthNo = "04";
    }
    else if (month.equals("May"))
    {
      monthNo = "05";
    }
    else if (month.equals("Jun"))
    {
      monthNo = "06";
    }
    else if (month.equals("Jul"))
    {
      monthNo = "07";
    }
    else if (month.equals("Aug"))
    {
      monthNo = "08";
    }
    else if (month.equals("Sep"))
    {
      monthNo = "09";
    }
    else if (month.equals("Oct"))
    {
      monthNo = "10";
    }
    else if (month.equals("Nov"))
    {
      monthNo = "11";
    }
    else
    {
      // Any unrecognized month name, not only "Dec", maps to "12".
      monthNo = "12";
    }

    String day = timestamp.substring(8, 10);
    String hour = timestamp.substring(11, 19);
    // The year is read from the end, so a time zone name of any length still works.
    String year = timestamp.substring(timestamp.length() - 4, timestamp.length());

    return year + "/" + monthNo + "/" + day + " " + hour;
  }

  /**
   * This function is responsible for getting the list of recovery stop times.
   * 
   * @return array of restore points, each holding a start and an end
   *         timestamp.
   */
  public String[][] getRecoveryStopTimes()
  {

    String[][] fileRestorePoints = db2info.getRestoreTimestamps(recoveryParameters.getConnection(), recoveryParameters.getDbAlias());
    String[][] histRestorePoints;
    List backupEntries;
    List logEntries;

    int count;

    // Combine the lists
    List histEntries = new ArrayList();

    try
    {
      logEntries = HistoryFile.getEntries((short) 7, 'L', recoveryParameters.getDbAlias(), null);
      backupEntries = HistoryFile.getEntries((short) 4, 'G', recoveryParameters.getDbAlias(), null);

      int logEntryCount = 0;
      int backupEntryCount = 0;

      // This is a merge step, so the output is ordered by end timestamp only if each history list
      // is already ascending. Entries that carry an SQLException are dropped on every path.
      while (logEntryCount < logEntries.size() && backupEntryCount < backupEntries.size())
      {

        // Take the older entry first
        if (((HistoryFileEntry) logEntries.get(logEntryCount)).getEndTimestamp().compareTo(
            ((HistoryFileEntry) backupEntries.get(backupEntryCount)).getEndTimestamp()) <= 0)
        {
          if (((HistoryFileEntry) logEntries.get(logEntryCount)).getSQLException() == null)
            histEntries.add(logEntries.get(logEntryCount));

          logEntryCount++;
        }
        else
        {
          if (((HistoryFileEntry) backupEntries.get(backupEntryCount)).getSQLException() == null)
            histEntries.add(backupEntries.get(backupEntryCount));

          backupEntryCount++;
        }

      }

      for (count = logEntryCount; count < logEntries.size(); count++)
      {
        if (((HistoryFileEntry) logEntries.get(count)).getSQLException() == null)

          histEntries.add(logEntries.get(count));
      }

      for (count = backupEntryCount; count < backupEntries.size(); count++)
      {
        if (((HistoryFileEntry) backupEntries.get(count)).getSQLException() == null)
          histEntries.add(backupEntries.get(count));
      }
    }
    catch (SQLException e)
    {
      Logger.getRootLogger().error("Error getting entries from history file", e);
    }
    catch (NullPointerException e)
    {
    }

    // A first row whose start is "" marks an empty file list. The array is sized for every row, so
    // count never passes its length.
    if (fileRestorePoints[0][0].equals(""))
    {
      histRestorePoints = new String[histEntries.size()][2];
    }
    else
    {
      histRestorePoints = new String[fileRestorePoints.length + histEntries.size()][2];
    }

    count = 0;
    int i = 0;
    int k = 0;

    // If there are both file and history file values combine them
    if (!fileRestorePoints[0][0].equals(""))
    {
      // Merge the two lists. Compare and add the oldest first. Keep track
      // of both times
      while (k < fileRestorePoints.length && i < histEntries.size())
      {
        // Plain string comparison is chronological here because both sides use the fixed-width
        // "YYYY/MM/DD HH:MM:SS" form.
        if (fileRestorePoints[k][1].compareTo(englishToJISTimestamp(((HistoryFileEntry) histEntries.get(i)).getEndTimestamp().toString())) <= 0)
        {
          histRestorePoints[count][0] = fileRestorePoints[k][0];
          histRestorePoints[count][1] = fileRestorePoints[k][1];
          k++;
        }
        else
        {
          histRestorePoints[count][1] = englishToJISTimestamp(((HistoryFileEntry) histEntries.get(i)).getEndTimestamp().toString());
          // A history entry without a start timestamp uses its end time for both columns.
          if (((HistoryFileEntry) histEntries.get(i)).getStartTimestamp() == null)
            histRestorePoints[count][0] = histRestorePoints[count][1];
          else
            histRestorePoints[count][0] = englishToJISTimestamp(((HistoryFileEntry) histEntries.get(i)).getStartTimestamp().toString());
          i++;
        }
        count++;
      } // end while

      // Tack on the remaining values
      for (int j = k; j < fileRestorePoints.length; j++)
      {
        histRestorePoints[count][0] = fileRestorePoints[j][0];
        histRestorePoints[count][1] = fileRestorePoints[j][1];
        count++;
      }

    } // end if

    // This loop also runs when the file list was empty, with i still 0, so every history entry is
    // copied.
    for (int j = i; j < histEntries.size(); j++)
    {
      histRestorePoints[count][1] = englishToJISTimestamp(((HistoryFileEntry) histEntries.get(j)).getEndTimestamp().toString());

      if (((HistoryFileEntry) histEntries.get(j)).getStartTimestamp() == null)
        histRestorePoints[count][0] = histRestorePoints[count][1];
      else
        histRestorePoints[count][0] = englishToJISTimestamp(((HistoryFileEntry) histEntries.get(j)).getStartTimestamp().toString());
      count++;
    }

    // Callers always get at least one row; a single row of "" means there is no stop time.
    if (histRestorePoints.length == 0)
    {
      // Return a single empty restore point when there are none.
      histRestorePoints = new String[1][2];
      histRestorePoints[0][0] = "";
      histRestorePoints[0][1] = "";
    }

    return histRestorePoints;
  }
}
