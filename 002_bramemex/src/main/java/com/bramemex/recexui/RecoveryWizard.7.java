/*
 * Holds the state of a Swing recovery wizard and turns what it knows into recovery settings.
 * getSimpleCoverageRange asks ReApi for coverage timestamps of the chosen tablespace or table and
 * reduces them to a compact start/end pair. LeavePanel5 reads the restore options tab by walking
 * its panels through fixed child indices and writes the results into the shared
 * recoveryParameters. Both methods read recoveryParameters, so its alias, object type and selected
 * path must be set before they are called, and the panels must already hold their nested controls
 * in the order LeavePanel5 expects.
 */
package com.bramemex.recexui;

import com.bramemex.db2.Backup;
import com.bramemex.db2.DB2Info;
import com.bramemex.db2.ReApi;
import com.bramemex.db2.RecoveryParameters;
import com.bramemex.db2.RecoveryPath;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

public class RecoveryWizard extends JFrame {

	/**
	 * Supplies the node name when the user types a new target database name in LeavePanel5.
	 */
	JComboBox nodeChoose5;
	ReApi reApi = new ReApi();
	/**
	 * Holds the existing database picked as the restore target when the second database name
	 * option is selected.
	 */
	JComboBox otherdbComboBox5 = new JComboBox<>();

	/**
	 * ANDed with the state radio button in LeavePanel5, so while this is false roll-forward
	 * pending is never set.
	 */
	private boolean leaveRollFwdPend;

	/**
	 * Attached to the selected recovery path only when the run backup checkbox is both selected
	 * and enabled.
	 */
	Backup backup;
	/**
	 * Created without double buffering; LeavePanel5 reaches into these panels' children by index,
	 * so their layout must stay in step with that code.
	 */
	private JPanel typepanel = new JPanel(false);
	private JPanel statepanel = new JPanel(false);
	private JPanel bufpanel = new JPanel(false);
	private JPanel redrstpanel = new JPanel(false);
	private JPanel scopepanel = new JPanel(false);
	private JPanel dbdirpanel = new JPanel(false);
	private JPanel dbnamepanel = new JPanel(false);
	private JPanel runbkppanel = new JPanel(false);

	RecoveryParameters recoveryParameters = new RecoveryParameters();

	/**
	 * getSimpleCoverageRange
	 * 
	 * Get coverage range of a simple path.
	 * 
	 * @param recPath Recovery path to be used. 
	 * @return 2 timestamps indicating the range of time for which the object(s) can be recovered.
	 */
	public String[] getSimpleCoverageRange(RecoveryPath recPath) {
		// Stays null, and is returned as null, when the object type is neither tablespace nor
		// table or when no coverage entry comes back.
		String range[] = null;

		// Both storage paths are looked up per database alias and passed straight to ReApi.
		String minilogsPath = getConfigurationValue(recoveryParameters.getDbAlias(), "minilogs.path");
		String sysstoragePath = getConfigurationValue(recoveryParameters.getDbAlias(), "sysstorage.path");
	
		if (recoveryParameters.getObjectType() == RecoveryParameters.TABLESPACE) {

			// Version element 3 is passed as text and element 1 is parsed as an int, so a
			// non-numeric element 1 ends the call with a NumberFormatException.
			String[] coverages = reApi.getTablespaceCoverageTimestamps(minilogsPath,sysstoragePath, recoveryParameters.getDbAlias(), recoveryParameters.getTablespace(),recPath.getVersion()[3], Integer.parseInt(recPath.getVersion()[1]));
			if (coverages.length > 0) {
				
				// Each coverage entry is read as "lower;upper" with the two parts trimmed, and an
				// entry without a ';' part has no second token to read.
				StringTokenizer t = new StringTokenizer((String)coverages[0], ";");
				String lowerBound = (String)t.nextToken();
				lowerBound = (String) lowerBound.trim();
				String upperBound = (String)t.nextToken();
				upperBound = (String) upperBound.trim();
				// narrow the range to the part covered by every entry
				for (int i = 1; i < coverages.length; ++i) {

					t = new StringTokenizer((String)coverages[i], ";");
					String l = (String)t.nextToken();
					l = (String) l.trim();
					String u = (String)t.nextToken();
					u = (String) u.trim();
					// Plain string comparison orders the bounds in time only because every entry
					// uses the same fixed-width digit layout; the latest lower bound and the
					// earliest upper bound win, giving the span shared by all entries.
					if (l.compareTo(lowerBound) > 0) {
						lowerBound = l;
					}
					if (u.compareTo(upperBound) < 0) {
						upperBound = u;
					}
				}

				range = new String[2];
	
				//Convert formatted date to compact yyyyMMddHHmmss format
				range[0] = lowerBound.substring(0, 4) + lowerBound.substring(5, 7) + lowerBound.substring(8, 10) + lowerBound.substring(11, 13) + lowerBound.substring(14, 16) + lowerBound.substring(17, 19);
				range[1] = upperBound.substring(0, 4) + upperBound.substring(5, 7) + upperBound.substring(8, 10) + upperBound.substring(11, 13) + upperBound.substring(14, 16) + upperBound.substring(17, 19);
	
			}
		} else if (recoveryParameters.getObjectType() == RecoveryParameters.TABLE) {

			// Unlike the tablespace branch, version elements 4 and 3 are both parsed as ints here.
			String[] coverages = reApi.getTableCoverageTimestamps(minilogsPath, sysstoragePath, recoveryParameters.getDbAlias(), recoveryParameters.getOwner(), recoveryParameters.getTable(), Integer.parseInt(recPath.getVersion()[4]), Integer.parseInt(recPath.getVersion()[3]));
			if (coverages.length > 0) {
				
				// Only the first entry is used here, with no narrowing across further entries.
				StringTokenizer t = new StringTokenizer((String)coverages[0], ";");
				String lowerBound = (String)t.nextToken();
				lowerBound = (String) lowerBound.trim();
				String upperBound = (String)t.nextToken();
				upperBound = (String) upperBound.trim();
				
				range = new String[2];
	
				//Convert formatted date to compact yyyyMMddHHmmss format
				range[0] = lowerBound.substring(0, 4) + lowerBound.substring(5, 7) + lowerBound.substring(8, 10) + lowerBound.substring(11, 13) + lowerBound.substring(14, 16) + lowerBound.substring(17, 19);
				range[1] = upperBound.substring(0, 4) + upperBound.substring(5, 7) + upperBound.substring(8, 10) + upperBound.substring(11, 13) + upperBound.substring(14, 16) + upperBound.substring(17, 19);
	
			}

		}//end else

		return range;
	}//end method


	/**
	 * LeavePanel5 
	 * 
	 * Updates the recovery parameters from the user selections on the Db name/Restore Options/Backup Locations tab. */
	public void LeavePanel5(JTabbedPane tp) {
		// dropped database
		if (recoveryParameters.isDatabaseDropped()) {
			// The first child of dbdirpanel is a scroll pane whose view is the list of backup
			// entries, and only the first entry supplies the timestamp, so the list must not be
			// empty.
			JScrollPane scrlPane = (JScrollPane) dbdirpanel.getComponent(0);
			JList list = (JList) scrlPane.getViewport().getView();
			int i, num = list.getModel().getSize();
			String dummy;
			// entries with a backslash separator before the timestamp part
			if (list.getModel().getElementAt(0).toString().charAt(
					list.getModel().getElementAt(0).toString().length() - 11) == '\\') {

				StringBuffer result4 = new StringBuffer();
				result4.append(list.getModel().getElementAt(0).toString().substring(list.getModel().getElementAt(0).toString().length() - 19, list.getModel().getElementAt(0).toString().length() - 11));
				result4.append(list.getModel().getElementAt(0).toString().substring(list.getModel().getElementAt(0).toString().length() - 10, list.getModel().getElementAt(0).toString().length() - 4));
				recoveryParameters.setRestoreTimestamp(result4.toString());
				List v = new ArrayList();
				for (i = 0; i < num; i++) {
					dummy = list.getModel().getElementAt(i).toString().trim();
					v.add(dummy.substring(0, dummy.length() - 11));
				}
				recoveryParameters.setBackupLocations(v);
			} else { // slash-separated entries: keep all but the last two tokens

				// Here the entry is taken to end in 14 timestamp digits followed by 4 characters,
				// so characters length-18 to length-4 become the restore timestamp.
				recoveryParameters.setRestoreTimestamp(list.getModel().getElementAt(0).toString().substring(list.getModel().getElementAt(0).toString().length() - 18, list.getModel().getElementAt(0).toString().length() - 4));
				List v = new ArrayList();
				StringBuffer str;
				for (i = 0; i < num; i++) {
					str = new StringBuffer();
					// Delimiters are returned as tokens, so "/x/y/f" yields 6 tokens and keeping
					// all but the last two gives "/x/y", dropping the final slash and file name.
					StringTokenizer token = new StringTokenizer(list.getModel().getElementAt(i).toString().trim(), "/", true);
					int count = token.countTokens();
					int j;
					for (j = 0; j < count - 2; j++) {
						str.append(token.nextToken());
					}
					v.add(str.toString());
				}
				recoveryParameters.setBackupLocations(v);
			}//end else
			
			//Set the path data for the selected path
			String result = recoveryParameters.getRestoreTimestamp().substring(0, 4) + "/" + recoveryParameters.getRestoreTimestamp().substring(4, 6) + "/" + recoveryParameters.getRestoreTimestamp().substring(6, 8) + " " + recoveryParameters.getRestoreTimestamp().substring(8, 10) + ":" + recoveryParameters.getRestoreTimestamp().substring(10, 12) + ":" + recoveryParameters.getRestoreTimestamp().substring(12, 14);
			// For a dropped database the selected path is rebuilt from the backup image and start
			// timestamp alone, and every other path field is cleared.
			recoveryParameters.getSelectedRecoveryPath().setVersion(null);
			String[] computedBkpImage = {"Database", "Backup", "", result, "", "", "", ""};
			recoveryParameters.getSelectedRecoveryPath().setBackupImage(computedBkpImage);
			recoveryParameters.getSelectedRecoveryPath().setRollForwardLogFiles(null);
			recoveryParameters.getSelectedRecoveryPath().setLogFiles(null);
			recoveryParameters.getSelectedRecoveryPath().setMinilogs(null);			
			recoveryParameters.getSelectedRecoveryPath().setStartTimestamp(recoveryParameters.getRestoreTimestamp());
			recoveryParameters.getSelectedRecoveryPath().setImageEndTimestamp(null);
			recoveryParameters.getSelectedRecoveryPath().setRadioButtonLabel(null);

			// rec. db name
			if (((JRadioButton) ((JPanel) ((JPanel) dbnamepanel.getComponent(0)).getComponent(0)).getComponent(0))
					.isSelected()) {
				recoveryParameters.setTargetDb(null, null);
			} else if (((JRadioButton) ((JPanel) ((JPanel) dbnamepanel.getComponent(0)).getComponent(1))
					.getComponent(0)).isSelected()) {
				String dbname = otherdbComboBox5.getSelectedItem().toString();
				// The node name of an existing database comes from DB2Info rather than from the
				// node combo box.
				recoveryParameters.setTargetDb(dbname, DB2Info.getNodename(dbname).trim());
			} else {
				// The new name's text field sits four panels deep and is upper-cased before use.
				String dbname = ((JTextField) ((JPanel) ((JPanel) ((JPanel) ((JPanel) dbnamepanel
						.getComponent(0)).getComponent(2)).getComponent(0)).getComponent(0)).getComponent(1)).getText()
						.trim().toUpperCase();
				recoveryParameters.setTargetDb(dbname, nodeChoose5.getSelectedItem().toString());				
			}
		}

		// offline recovery
		recoveryParameters
				.setOfflineRestore(((JRadioButton) ((JPanel) typepanel.getComponent(0)).getComponent(0)).isEnabled()
						&& ((JRadioButton) ((JPanel) typepanel.getComponent(0)).getComponent(0)).isSelected());

		// rec. state
		recoveryParameters
				.setLeaveRollFwdPending(leaveRollFwdPend
						&& ((JRadioButton) ((JPanel) statepanel.getComponent(0)).getComponent(0)).isEnabled()
						&& ((JRadioButton) ((JPanel) statepanel.getComponent(0)).getComponent(0)).isSelected());

		// redirected rec.
		recoveryParameters.setRedirectedRestore(((JCheckBox) ((JPanel) redrstpanel.getComponent(0)).getComponent(0))
				.isSelected());

		// commit scope
		if (((JTextField) ((JPanel) ((JPanel) scopepanel.getComponent(0)).getComponent(0)).getComponent(1))
				.isEnabled()) {
			Integer CommitScope;
			try {
				CommitScope = new Integer(((JTextField) ((JPanel) ((JPanel) scopepanel.getComponent(0)).getComponent(0))
						.getComponent(1)).getText().toString());
				if (CommitScope.intValue() < 1) {
					recoveryParameters.setCommitScope(new Integer(1));
				} else {
					recoveryParameters.setCommitScope(CommitScope);
				}
			} catch (Exception e)// Integer conversion failed
			{
				recoveryParameters.setCommitScope(new Integer(1));
			}
		}

		// Backup loc.
		if (!recoveryParameters.isDatabaseDropped()) {
			List v = new ArrayList();
			JScrollPane scrlPane = (JScrollPane) dbdirpanel.getComponent(0);
			JList list = (JList) scrlPane.getViewport().getView();
			int i, num = list.getModel().getSize();
			for (i = 0; i < num; i++) {
				String dummy = list.getModel().getElementAt(i).toString().trim();
				v.add(dummy);
			}
			if (num > 0) {
				recoveryParameters.setBackupLocations(v);
			}

		}

		// num buffers
		if (((JTextField) ((JPanel) ((JPanel) bufpanel.getComponent(0)).getComponent(0)).getComponent(1)).isEnabled()) {
			Integer BufferNum;
			try {
				BufferNum = new Integer(((JTextField) ((JPanel) ((JPanel) bufpanel.getComponent(0)).getComponent(0))
						.getComponent(1)).getText().toString());
				if (BufferNum.intValue() < 0) {
					recoveryParameters.setBufferNum(new Integer(2));// default
																		// value
																		// (2)
				} else {
					recoveryParameters.setBufferNum(BufferNum);
				}
			} catch (Exception e)// Integer conversion failed
			{
				recoveryParameters.setBufferNum(new Integer(2));// default value
																	// (2)
			}
		}

		// size buffers
		if (((JTextField) ((JPanel) ((JPanel) bufpanel.getComponent(0)).getComponent(1)).getComponent(1)).isEnabled()) {
			Integer BufferSize;
			try {
				BufferSize = new Integer(((JTextField) ((JPanel) ((JPanel) bufpanel.getComponent(0)).getComponent(1))
						.getComponent(1)).getText().toString());
				if (BufferSize.intValue() < 0) {
					recoveryParameters.setBufferSize(new Integer(1024)); // default
																			// value
																			// (1024)
				} else {
					recoveryParameters.setBufferSize(BufferSize);
				}
			} catch (Exception e)// Integer conversion failed
			{
				recoveryParameters.setBufferSize(new Integer(1024)); // default
																		// value
																		// (1024)
			}
		}

		// parallelism
		if (((JTextField) ((JPanel) ((JPanel) bufpanel.getComponent(0)).getComponent(2)).getComponent(1)).isEnabled()) {
			Integer Parallelism;
			try {
				Parallelism = new Integer(((JTextField) ((JPanel) ((JPanel) bufpanel.getComponent(0)).getComponent(2))
						.getComponent(1)).getText().toString());
				if (Parallelism.intValue() < 0) {
					recoveryParameters.setParallelism(new Integer(1));
				} else {
					recoveryParameters.setParallelism(Parallelism);
				}
			} catch (Exception e)// Integer conversion failed
			{
				recoveryParameters.setParallelism(new Integer(1));
			}
		}

		// run backup
		if (((JCheckBox) ((JPanel) runbkppanel.getComponent(0)).getComponent(0)).isSelected()
				&& ((JCheckBox) ((JPanel) runbkppanel.getComponent(0)).getComponent(0)).isEnabled()) {
			recoveryParameters.getSelectedRecoveryPath().setBackup(backup);
		} else {
			recoveryParameters.getSelectedRecoveryPath().setBackup(null);
		}
	}



}//end class
