package com.bramemex.recexui;

import com.ibm.db2.tools.recoveryexpert.nsu.api.GDBAPI;
import com.ibm.db2.tools.recoveryexpert.nsu.api.GDBException;
import com.bramemex.db2.Backup;
import com.bramemex.db2.BackupImage;
import com.bramemex.db2.BackupMediaHeader;
import com.bramemex.db2.Bind;
import com.bramemex.db2.CLIConnection;
import com.bramemex.db2.DB2Info;
import com.bramemex.db2.DB2TableTranslator;
import com.bramemex.db2.DB2TablespaceTranslator;
import com.bramemex.db2.HistoryFile;
import com.bramemex.db2.Import;
import com.bramemex.db2.Load;
import com.bramemex.db2.LogAnalyzer;
import com.bramemex.db2.Logger;
import com.bramemex.db2.MiniLogSet;
import com.bramemex.db2.RecoveryParameters;
import com.bramemex.db2.RecoveryPath;
import com.bramemex.db2.Restorer;
import com.bramemex.db2.Rollforward;
import com.bramemex.db2.RollforwardNodeState;
import com.bramemex.db2.Tablespace;
import com.bramemex.orrepository.BufferpoolRestore;
import com.bramemex.orrepository.Column;
import com.bramemex.orrepository.DistinctTypeRestore;
import com.bramemex.orrepository.EventMonitorRestore;
import com.bramemex.orrepository.ORToolBox;
import com.bramemex.orrepository.ObjectRestore;
import com.bramemex.orrepository.PartialVRUpdateObjects;
import com.bramemex.orrepository.PartitionGroupRestore;
import com.bramemex.orrepository.SchemaRestore;
import com.bramemex.orrepository.StoredProcRestore;
import com.bramemex.orrepository.TableRestore;
import com.bramemex.orrepository.TablespaceRestore;
import com.bramemex.util.misc.Configuration;
import com.bramemex.util.misc.DateUtil;

import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.LineNumberReader;
import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Takes recovery steps specified in the recovery parameters and performs them
 * in a separate thread.
 */
public class RecoveryTask extends Thread implements GDBAPI.RestoreCallback {

	/**
	 * Object types of the recovery target.
	 */
	private static final int DATABASE = -1;
	/**
	 * The three constants are compared with recoveryParms.getObjectType(). Any other value goes to
	 * recoverObject as a version-repository object type.
	 */
	private static final int TABLESPACE = 0;
	private static final int TABLE = 1;

	/**
	 * Owner of every dialog this task opens, except the log overflow dialog, which uses a null
	 * parent.
	 */
	private JFrame frameParent;

	/**
	 * Holds the status messages from the recovery task.
	 */
	private JTextArea jtaStatus;
	/**
	 * The parameters of the recovery task.
	 */
	private RecoveryParameters recoveryParms;
	/**
	 * The recovery path to be performed.
	 */
	private RecoveryPath recoveryPath;

	/**
	 * Indicates that roll forward is required.
	 */
	private boolean doRollFwd;
	/**
	 * Indicates that forward transactions are required.
	 */
	private boolean doLogREDO;
	/**
	 * Indicates that reverse transactions are required.
	 */
	private boolean doLogUNDO;
	/**
	 * Indicates that forward mini-log elements are required.
	 */
	private boolean doMlogREDO;
	/**
	 * Indicates that reverse mini-log elements are required.
	 */
	private boolean doMlogUNDO;
	/**
	 * The restore timestamp entered by the user.
	 */
	private Date restoreTimestamp;
	/**
	 * The starting timestamp of the selected backup image.
	 */
	private Date imageStartTimestamp;
	/**
	 * The ending timestamp of the selected backup image.
	 */
	private Date imageEndTimestamp;
	/**
	 * Timestamp for the beginning of logs to process.
	 */
	private Date logStartTimestamp;
	/**
	 * Timestamp for the end of logs to process.
	 */
	private Date logEndTimestamp;
	/**
	 * Timestamp at which the roll forward stops.
	 */
	private Date rollforwardStopTimestamp;
	/**
	 * For running reverse SQL and logREDO.
	 */
	private SQLProcessor sqlProc;
	/**
	 * Holds response from showWarning.
	 */
	private int iChoice;
	/**
	 * Holds the code to run upon termination of this thread.
	 */
	private Runnable finishCode = null;
	/**
	 * The Logger object for logging.
	 */
	private Logger logger = Logger.getRootLogger();
	/**
	 * Holds the CLI connection.
	 */
	private CLIConnection cliConn = null;
	/**
	 * The operating system file separator
	 */
	private final String FILE_SEPARATOR = System.getProperty("file.separator");

	/**
	 * Indicates if any warnings or errors occurred.
	 */
	boolean hasErrors;

	/**
	 * Holds the last error from restoring database.
	 */
	private GDBException gdbException = null;

	/**
	 * Constructs a <code>RecoveryTask</code> object.
	 * @param _frameParent the parent frame within which to show dialogs
	 * @param _jtaStatus the <code>JTextArea</code> in which to display status
	 * info
	 * @param recoveryParms the parameters of the recovery task
	 * @throws RecoveryTaskException if the connection cannot be created or
	 * the timestamps are invalid
	 */
	public RecoveryTask(JFrame _frameParent, JTextArea _jtaStatus, RecoveryParameters recoveryParms)
		throws RecoveryTaskException {
		this.frameParent = _frameParent;
		this.recoveryParms = recoveryParms;
		jtaStatus = _jtaStatus;

		recoveryPath = recoveryParms.getSelectedRecoveryPath();
		try {
			// The node number is narrowed to short. A failed connection aborts construction, so
			// run() can always use cliConn.
			cliConn = new CLIConnection(recoveryParms.getDbAlias(),
										(short)recoveryParms.getNodeNumber(),
										recoveryParms.getUsername(),
										recoveryParms.getPassword());
		}
		catch (java.sql.SQLException e) {
			throw new RecoveryTaskException(Messages.getMessage("RecoveryTask.connectionError"), e); //$NON-NLS-1$
		}
		// SQLProcessor runs the DDL, queries and generated SQL. cliConn is kept for the DB2 API
		// calls: attach, restore, roll forward, backup, load and import.
		sqlProc = new SQLProcessor(recoveryParms.getDbAlias(),
								   recoveryParms.getUsername(),
								   recoveryParms.getPassword());
		// setActions must run before setDates, because setDates reads doRollFwd to decide where
		// roll forward stops and where log analysis starts.
		setActions();
		setDates();
	}

	/**
	 * The <code>run</code> method to be called in a separate thread to
	 * recover the selected object.
	 */
	public void run() {
		try {
			cliConn.setCurrent(); //Switch to the correct DB2 instance.
			cliConn.attach();
			// Each branch may throw RecoveryTaskException. That ends the whole recovery, and no
			// later step of that branch runs.
			switch (recoveryParms.getObjectType()) {
				case RecoveryTask.DATABASE :
					restoreDatabase();
					break;
				case RecoveryTask.TABLESPACE :
					recoverTableSpace();
					break;
				case RecoveryTask.TABLE :
					recoverTable();
					break;
				default :
					recoverObject(recoveryParms.getObjectType());
					break;
			}
			// invokeAndWait blocks this thread until the user closes the completion dialog, so
			// finishCode and the disconnects in finally only run after that.
			SwingUtilities.invokeAndWait(
				new Runnable() {
				String finalMsg = null;
				public void run() {
					if (!hasErrors) {
						finalMsg = Messages.getMessage("RecoveryTask.Processing_completed"); //$NON-NLS-1$
					}
					else {
						finalMsg = Messages.getMessage("RecoveryTask.Processing_completed_errors"); //$NON-NLS-1$
					}
					JOptionPane.showMessageDialog(
						frameParent,
						finalMsg,
						Messages.getMessage("RecoveryTask.Recovery_Expert_6"), //$NON-NLS-1$
						JOptionPane.INFORMATION_MESSAGE);
				}
			}
			);
		}
		catch (Exception ex) {
			// Any exception from a recovery step lands here. Errors handled inside runTransactions
			// or the log steps only set hasErrors and reach the completion dialog instead.
			logger.error(Messages.getMessage("RecoveryTask.Exception_during_recovery_8"), ex); //$NON-NLS-1$
			try {
				SwingUtilities.invokeAndWait(
					new Runnable() {
					public void run() {
						JTextArea jta = new JTextArea(5, 50);
						// Only a RecoveryTaskException with a non-empty message is shown with its
						// own text and its cause's message. Anything else shows a generic text
						// that points to the diagnostic log.
						if (ex instanceof RecoveryTaskException
								&& ex.getMessage() != null
								&& ex.getMessage().length() != 0) {
							jta.setText(ex.toString());
							jtaStatus.append(ex.toString());
							RecoveryTaskException rtex = (RecoveryTaskException)ex;
							if (rtex.getCause() != null) {
								jta.append("\n"); //$NON-NLS-1$
								jta.append(rtex.getCause().getMessage());
								jtaStatus.append("\n"); //$NON-NLS-1$
								jtaStatus.append(rtex.getCause().getMessage());
							}
						}
						else {
							String msg =
								Messages.getMessage("RecoveryTask.Internal_application_error.___9") //$NON-NLS-1$
									+ Messages.getMessage("RecoveryTask.Please_see_the_diagnostic_log_for_details._10"); //$NON-NLS-1$
							jta.setText(msg);
							jtaStatus.append(msg);
						}
						jtaStatus.append("\n"); //$NON-NLS-1$
						jta.setEditable(false);
						jta.setLineWrap(true);
						jta.setWrapStyleWord(true);
						// The text area takes the label colours and font so it reads as a message.
						// The scroll pane keeps long error texts inside the dialog.
						jta.setBackground((Color)UIManager.get("Label.background")); //$NON-NLS-1$
						jta.setForeground((Color)UIManager.get("Label.foreground")); //$NON-NLS-1$
						jta.setFont((Font)UIManager.get("Label.font")); //$NON-NLS-1$
						JOptionPane.showMessageDialog(
							frameParent,
							new JScrollPane(jta),
							Messages.getMessage("RecoveryTask.Recovery_Expert_6"), //$NON-NLS-1$
							JOptionPane.ERROR_MESSAGE);
					}
				}
				);
			}
			catch (InterruptedException e) {
				logger.error(Messages.getMessage("RecoveryTask.Exception_during_recovery_8"), e); //$NON-NLS-1$
			}
			catch (InvocationTargetException e) {
				logger.error(Messages.getMessage("RecoveryTask.Exception_during_recovery_8"), e); //$NON-NLS-1$
			}
		}
		finally {
			// finishCode runs on the event dispatch thread after both success and failure. By then
			// any completion or error dialog has been closed.
			if (finishCode != null) {
				SwingUtilities.invokeLater(finishCode);
			}
			try {
				sqlProc.disconnect();
				cliConn.disconnect();
			}
			catch (java.sql.SQLException ex) {
				logger.error(Messages.getMessage("RecoveryTask.Exception_during_recovery_8"), ex); //$NON-NLS-1$
			}
			catch (RecoveryTaskException ex) {
				logger.error(Messages.getMessage("RecoveryTask.Exception_during_recovery_8"), ex); //$NON-NLS-1$
			}
		}
	}

	/**
	 * Set the <code>Runnable</code> to be run after this thread finishes.
	 * @param fc the code to run when this thread finishes
	 */
	public void setFinishCode(Runnable fc) {
		// finishCode is read once, in the finally block of run(). Set it before start() so the
		// recovery thread is sure to see it.
		finishCode = fc;
	}

	/**
	 * Returns the appropriate timestamp to use in a recovery: the start
	 * timestamp of the recovery path if set, otherwise the restore timestamp
	 * entered by the user.
	 * @param startTimestamp a <code>String</code> object containing
	 * the start timestamp for the recovery path
	 * @param restoreTimestamp a <code>String</code> containing the timestamp
	 * to restore to as entered by the user
	 * @return a <code>Timestamp</code> to use in the recovery
	 */
	public static Timestamp findRecoveryTimestamp(String startTimestamp,
												  String restoreTimestamp) {

		// At least the chosen string must parse with DateUtil.FOURTEEN_DIGIT. If parseTimestamp returns
		// null, getTime() throws NullPointerException.
		Date restoreDate = findRecoveryDate(startTimestamp, restoreTimestamp);
		Timestamp restoreTimestampObj = null;
		long ts = restoreDate.getTime();
		restoreTimestampObj = new Timestamp(ts);

		return restoreTimestampObj;
	}

	/**
	 * Returns the appropriate date to use in a recovery: the start
	 * timestamp of the recovery path if set, otherwise the restore timestamp
	 * entered by the user.
	 * @param startTimestamp a <code>String</code> object containing
	 * the start timestamp for the recovery path
	 * @param restoreTimestamp a <code>String</code> containing the timestamp
	 * to restore to as entered by the user
	 * @return a <code>Date</code> to use in the recovery
	 */
	public static Date findRecoveryDate(String startTimestamp, String restoreTimestamp) {
		Date restoreDate = null;

		// A non-null path start timestamp always wins, even when the user entered a restore
		// timestamp.
		if (startTimestamp != null) {
			restoreDate = DateUtil.parseTimestamp(startTimestamp, DateUtil.FOURTEEN_DIGIT);
		}
		else {
			restoreDate = DateUtil.parseTimestamp(restoreTimestamp, DateUtil.FOURTEEN_DIGIT);
		}
		return restoreDate;
	}

	/**
	 * Creates and runs the various DDL statements used to re-create a deleted
	 * table from the version repository.  If an error occurs, containers
	 * may be re-displayed.  If the tablespace does not already exist, this
	 * method will show a dialog for the user to enter container information.
	 * This method also restores the dependent packages.
	 * @param containers a <code>List</code> of <code>Container</code>
	 * objects to use in re-creating tablespace.
	 * @param timestamp the <code>Timestamp</code> from which to restore
	 * @param pvuo the PartialVRUpdateObjects instance in
	 * which to store objects for partial version repository update.
	 * @param ddlFile the name of the file in which to write failed DDL
	 * statements
	 * @param tableRestore an existing <code>TableRestore</code> object used to
	 * generate the DDL
	 * @return <code>true</code> if warnings occurred
	 * @throws RecoveryTaskException if an error occurs
	 */
	private boolean createAndRunTableDDL(List containers,
										 Timestamp timestamp,
										 PartialVRUpdateObjects pvuo,
										 String ddlFile,
										 TableRestore tableRestore)
		throws RecoveryTaskException {
		String[] ddl = null;
		boolean warningsOccurred = false;
		boolean isSMS = false;
		try {
			// Version element 2 is the same value that performRestore and performRollforward use
			// as the table's tablespace.
			isSMS =
				TablespaceRestore.tbspaceIsSMS(recoveryParms.getSelectedRecoveryPath().getVersion()[2],
											   timestamp,
											   sqlProc.getConnection());
			// The dialog opens only when the target tablespace does not exist and no containers
			// were passed in. Otherwise the given list, which may be null, goes straight to
			// makeTable.
			if (!TableRestore.targetTbspaceExists(recoveryParms.getTargetTablespace(), sqlProc.getConnection())
				&& containers == null) {
				containers =
					showContainersDlg(sqlProc.getConnection(),
									  recoveryParms.getTargetTablespace(),
									  isSMS,
									  RedirectedRestoreDlg.NEW_TBSPACE,
									  frameParent,
									  containers);
			}
		}
		catch (SQLException e) {
			throw new RecoveryTaskException(Messages.getMessage("RecoveryTask.Error_creating_table_from_version_repository_19"), e); //$NON-NLS-1$
		}
		try {
			// The first argument is true only when the selected path carries a backup image.
			ddl = tableRestore.makeTable(recoveryPath.getBackupImage() != null,
										 recoveryParms.getTargetTablespace(),
										 false,
										 containers,
										 null,
										 null);
		}
		catch (SQLException e) {
			throw new RecoveryTaskException(Messages.getMessage("RecoveryTask.Error_creating_table_from_version_repository_19"), e); //$NON-NLS-1$
		}
		catch (IOException e) {
			throw new RecoveryTaskException(Messages.getMessage("RecoveryTask.Error_creating_table_from_version_repository_19"), e); //$NON-NLS-1$
		}
		ArrayList badDDL = null;
		// Each statement is committed on its own, so a failing statement does not roll back the
		// ones already run.
		for (int i = 0; i < ddl.length; i++) {
			try {
				sqlProc.process(ddl[i]);
				sqlProc.process("COMMIT"); //$NON-NLS-1$
			}
			catch (SQLException ex) {
				// For error code -294 the user is asked for new containers (status
				// CONTAINER_IN_USE). makeTable and the whole statement set then run again through
				// a recursive call. Any other error is recorded and the loop goes on to the next
				// statement.
				if (ex.getErrorCode() != -294) {
					warningsOccurred = true;
					if (badDDL == null) {
						badDDL = new ArrayList();
					}
					badDDL.add(ddl[i]);
					StringBuffer sb = new StringBuffer(Messages.getMessage("RecoveryTask.0")); //$NON-NLS-1$
					sb.append(ddl[i]);
					updateStatus(sb.toString());
					hasErrors = true;
				}
				else {
					containers =
						showContainersDlg(sqlProc.getConnection(),
										  recoveryParms.getTargetTablespace(),
										  isSMS,
										  RedirectedRestoreDlg.CONTAINER_IN_USE,
										  frameParent,
										  containers);
					return createAndRunTableDDL(containers, timestamp, pvuo, ddlFile, tableRestore);
				}
			}
		}
		// Failed statements are written to ddlFile. FileWriter truncates the file, so it holds
		// only the failures of this call.
		if (badDDL != null) {
			writeDDLToFile(badDDL, ddlFile);
		}
		// Dependent packages are restored even when some table DDL failed.
		restorePackages(timestamp, pvuo);
		return warningsOccurred;
	}

	/**
	 * Writes DDL statements in a list to a file.
	 * @param statements a <code>List</code> of the statements to write
	 * @param ddlFile the name of the file in which to write failed DDL
	 * statements
	 * @throws RecoveryTaskException if an <code>IOException</code> occurs
	 */
	private void writeDDLToFile(List statements, String ddlFile)
		throws RecoveryTaskException {
		FileWriter fw = null;
		String eol = System.getProperty("line.separator"); //$NON-NLS-1$
		try {
			// Uses the platform default encoding. Each statement is followed by two line
			// separators, so statements are split by a blank line.
			fw = new FileWriter(ddlFile);
			for (int i = 0; i < statements.size(); i++) {
				fw.write((String)statements.get(i)
						 + eol
						 + eol);
			}
		}
		catch (IOException e) {
			throw new RecoveryTaskException(Messages.getMessage("RecoveryTask.1"), e); //$NON-NLS-1$
		}
		finally {
			// An IOException from close() is thrown from finally, so it replaces any exception
			// raised while writing.
			try {
				if (fw != null) {
					fw.close();
					fw = null;
				}
			}
			catch (IOException e) {
				throw new RecoveryTaskException(Messages.getMessage("RecoveryTask.1"), e); //$NON-NLS-1$
			}
		}
	}

	/**
	 * Creates a <code>RedirectedRestoreDlg</code> object for altering
	 * a tablespace by adding containers.
	 * @param conn the <code>Connection</code> object for the current database
	 * @param tbspace the name of the tablespace
	 * @param isSMS <code>true</code> if tablespace is SMS type
	 * @param tbspaceStatus the status the tablespace is in when dlg shown
	 * @param parent the parent frame
	 * @param currentContainers the current list of containers
	 * @return the containers chosen in the dialog, or the current list if the
	 * dialog was cancelled
	 */
	public static List showContainersDlg(Connection conn,
										  String tbspace,
										  boolean isSMS,
										  int tbspaceStatus,
										  JFrame parent,
										  List currentContainers) {
		// The dialog works on a one-element tablespace list. iStates is a parallel array that
		// holds that tablespace's SMS or DMS kind.
		List tablespaces = new ArrayList();
		RedirectedRestoreDlg dlgRedirect = null;
		Tablespace tb = new Tablespace(tbspace);
		// Existing containers are prefilled only for the NEW_TBSPACE and CONTAINER_IN_USE
		// statuses.
		if ((tbspaceStatus == RedirectedRestoreDlg.NEW_TBSPACE
			 || tbspaceStatus == RedirectedRestoreDlg.CONTAINER_IN_USE)
			&& currentContainers != null) {
			tb.addContainers(currentContainers);
		}

		tablespaces.add(tb);
		int[] iStates = new int[1];
		if (isSMS) {
			iStates[0] = RedirectedRestoreDlg.SMS;
		}
		else {
			iStates[0] = RedirectedRestoreDlg.DMS;
		}
		dlgRedirect = new RedirectedRestoreDlg(parent, tablespaces, iStates, false, tbspaceStatus);
		// If the dialog is cancelled, currentContainers is returned unchanged, and that may still
		// be null.
		if (dlgRedirect.showDialog()) {
			currentContainers = ((Tablespace)dlgRedirect.getTablespaces().get(0)).getCurrentContainers();
		}
		dlgRedirect = null;
		return currentContainers;
	}

	/**
	 * Recovers a DB2 object from the version repository.
	 * @param nodeType the <code>int</code> value of the <code>DB2Object</code>
	 * to recover
	 * @throws RecoveryTaskException if any recovery steps failed.
	 */
	private void recoverObject(int nodeType)
		throws RecoveryTaskException {

		String[] ddl = null;
		List dependDDL = null;
		// For most types only values[0] is used. The stored procedure branch reads elements 0 to
		// 2, and the distinct type branch reads 0 and 1.
		String[] values = recoveryParms.getUniqueValues();

		Timestamp timestamp =
			findRecoveryTimestamp(recoveryParms.getSelectedRecoveryPath().getStartTimestamp(), recoveryParms.getRestoreTimestamp());
		PartialVRUpdateObjects pvuo = new PartialVRUpdateObjects();
		Connection conn = sqlProc.getConnection();

		String dropStmt = null;

		try {
			// Each branch builds the recreate DDL. When isDropped reports the object still exists,
			// it also queues a drop, and runObjectDDL asks the user to confirm that drop. Types
			// not listed here leave ddl and dependDDL null.
			if (nodeType == RecoveryParameters.BUFFERPOOLS) {
				BufferpoolRestore br = new BufferpoolRestore(values[0], timestamp, conn, pvuo, "SYSTOOLS"); //$NON-NLS-1$
				ddl = new String[1];
				ddl[0] = br.makeBufferpool();
				dropStmt = "DROP BUFFERPOOL " + values[0]; //$NON-NLS-1$
				// The same pattern repeats in every branch below: the catalog view name passed to
				// isDropped must match the object type.
				if (!DB2Info.isDropped(
					conn,
					values,
					ObjectRestore.getUniques(nodeType),
					nodeType,
					"BUFFERPOOLS")) { //$NON-NLS-1$
					dependDDL = new ArrayList();
					dependDDL.add(dropStmt);
				}
			}
			else if(nodeType == RecoveryParameters.EVENTMONITORS) {
				EventMonitorRestore emr = new EventMonitorRestore(values[0], timestamp, conn, pvuo);
				ddl = emr.makeEventMonitor();
				dropStmt = "DROP EVENT MONITOR " + values[0]; //$NON-NLS-1$
				if (!DB2Info.isDropped(
					conn,
					values,
					ObjectRestore.getUniques(nodeType),
					nodeType,
					"EVENTMONITORS")) { //$NON-NLS-1$
					dependDDL = new ArrayList();
					dependDDL.add(dropStmt);
				}
			}
			else if(nodeType == RecoveryParameters.NODEGROUPS) {
				PartitionGroupRestore pgr = new PartitionGroupRestore(values[0], timestamp, conn, pvuo, "SYSTOOLS"); //$NON-NLS-1$
				ddl = pgr.makePartGroup();
				dropStmt = "DROP NODEGROUP " + values[0]; //$NON-NLS-1$
				if (!DB2Info.isDropped(
					conn,
					values,
					ObjectRestore.getUniques(nodeType),
					nodeType,
					"NODEGROUPS")) { //$NON-NLS-1$
					dependDDL = new ArrayList();
					dependDDL.add(dropStmt);
				}
			}
			else if (nodeType == RecoveryParameters.SCHEMATA) {
				SchemaRestore sr = new SchemaRestore(values[0], timestamp, conn, pvuo, "SYSTOOLS"); //$NON-NLS-1$
				ddl = sr.makeSchema();
				dropStmt = "DROP SCHEMA " + values[0] + " RESTRICT"; //$NON-NLS-1$ //$NON-NLS-2$
				if (!DB2Info.isDropped(
					conn,
					values,
					ObjectRestore.getUniques(nodeType),
					nodeType,
					"SCHEMATA")) { //$NON-NLS-1$
					dependDDL = new ArrayList();
					dependDDL.add(dropStmt);
				}
			}
			else if (nodeType == RecoveryParameters.STOREDPROC) {
				StoredProcRestore spr = new StoredProcRestore(values[0], values[1], values[2], timestamp, conn, pvuo);
				ddl = spr.makeStoredProc(null);
				dropStmt = "DROP SPECIFIC PROCEDURE " + values[0] + "." + values[2]; //$NON-NLS-1$ //$NON-NLS-2$
				if (!DB2Info.isDropped(
					conn,
					values,
					ObjectRestore.getUniques(nodeType),
					nodeType,
					"SYSROUTINES")) { //$NON-NLS-1$
					dependDDL = new ArrayList();
					dependDDL.add(dropStmt);
				}
			}
			else if (nodeType == RecoveryParameters.DATATYPES) {
				DistinctTypeRestore dtr = new DistinctTypeRestore(values[0], values[1], timestamp, conn, pvuo, "SYSTOOLS"); //$NON-NLS-1$
				ddl = dtr.makeType();
				if (!DB2Info.isDropped(
					conn,
					values,
					ObjectRestore.getUniques(nodeType),
					nodeType,
					"DATATYPES")) { //$NON-NLS-1$
					// Distinct types get their drop list from DistinctTypeRestore instead of a
					// single DROP statement.
					dependDDL = dtr.getDropDDL(pvuo, null);
				}
			}
		}
		catch (Exception e) {
			throw new RecoveryTaskException(Messages.getMessage("RecoveryTask.Error_creating_object_from_version_repository_36"), e); //$NON-NLS-1$
		}
		runObjectDDL(dependDDL, ddl, pvuo);
	}

	/**
	 * Runs object DDL retrieved from version repository.
	 * @param drops <code>List</code> or dependent object DDL
	 * @param ddl the DDL from the version repository
	 * @param pvuo <code>PartialVRUpdateObjects</code> to be updated
	 * @throws RecoveryTaskException if SQL problems occur
	 */
	private void runObjectDDL(List drops, String[] ddl, PartialVRUpdateObjects pvuo)
		throws RecoveryTaskException {

		if (drops != null) {
			if (JOptionPane.showConfirmDialog(frameParent,
											  Messages.getMessage("RecoveryTask.14"), //$NON-NLS-1$
											  Messages.getMessage("RecoveryTask.15"), //$NON-NLS-1$
											  JOptionPane.YES_NO_OPTION)
				== JOptionPane.YES_OPTION) {
				try {
					// All drops run and commit together before the recreate DDL is run and
					// committed.
					for (int i = 0; i < drops.size(); i++) {
						sqlProc.process((String)drops.get(i));
					}
					sqlProc.process("COMMIT"); //$NON-NLS-1$
					sqlProc.process(ddl);
					sqlProc.process("COMMIT"); //$NON-NLS-1$
				}
				catch (SQLException e) {
					throw new RecoveryTaskException(Messages.getMessage("RecoveryTask.Error_creating_object_from_version_repository_36"), e); //$NON-NLS-1$
				}
				finally {
					// This runs after both success and failure of the SQL above. If
					// runPartialVRUpdate throws, its exception replaces the SQL one.
					runPartialVRUpdate(pvuo);
					updateStatus(Messages.getMessage("RecoveryTask.object_26")); //$NON-NLS-1$
				}
			}
			else {
				// If the user declines the drop, nothing is recreated and the version repository
				// is not updated.
				updateStatus(Messages.getMessage("RecoveryTask.object_27")); //$NON-NLS-1$
			}
		}
		else {
			try {
				sqlProc.process(ddl);
				sqlProc.process("COMMIT"); //$NON-NLS-1$
				runPartialVRUpdate(pvuo);
				updateStatus(Messages.getMessage("RecoveryTask.object_26")); //$NON-NLS-1$
			}
			catch (SQLException e) {
				throw new RecoveryTaskException(Messages.getMessage("RecoveryTask.Error_creating_object_from_version_repository_36"), e); //$NON-NLS-1$
			}
		}
	}

	/**
	 * Recovers a DB2 table from the version repository and backup images.
	 * @throws RecoveryTaskException if any recovery steps failed
	 */
	private void recoverTable() throws RecoveryTaskException {

		StringBuffer sb = null;
		// Only the catalog partition drops and recreates the table. Other partitions just rebuild
		// the TableRestore for its column details.
		boolean catalogPartition = cliConn.isCatalogPartition();
		boolean hasErrors = false;

		String workPath = getWorkPath();
		String ddlFile =
			new StringBuffer(workPath).append(FILE_SEPARATOR).append("error.ddl").toString(); //$NON-NLS-1$
		// Path types up to 1 are a plain restore. Types 2 and 3 recreate the table and copy its
		// data. Higher types skip both and go straight to roll forward and log processing.
		if (recoveryPath.getPathType() <= 1) {
			performRestore(Messages.getMessage("RecoveryTask.Restore_Table_38")); //$NON-NLS-1$
		}
		else if (recoveryPath.getPathType() <= 3) {
			// Version element 8 is parsed with Timestamp.valueOf, so it must be in the form
			// yyyy-mm-dd hh:mm:ss[.fffffffff]. Any other form throws IllegalArgumentException,
			// which is not caught in this method.
			sb = new StringBuffer();
			//Recreate table if required
			Timestamp vrStartTS =
				Timestamp.valueOf(recoveryPath.getVersion()[8]);
			Date stopTS = findRecoveryDate(recoveryPath.getStartTimestamp(), recoveryParms.getRestoreTimestamp());
			Timestamp vrEndTS = new Timestamp(stopTS.getTime());
			TableRestore tableRest = null;
			// The table is only dropped and recreated on the catalog partition, and only when the
			// path restores from the version repository.
			if (catalogPartition
				&& recoveryPath.isVrRestore()) {
				try {
					// Any failure of the existence check or of the DROP is ignored, and recreation
					// goes ahead anyway.
					if (!DB2Info.isDropped(
						sqlProc.getConnection(),
						recoveryParms.getUniqueValues(),
						ObjectRestore.getUniques(1),
						1,
						"TABLES")) { //$NON-NLS-1$
						sqlProc.process("DROP TABLE " + recoveryParms.getOwner() + "." + recoveryParms.getTable()); //$NON-NLS-1$ //$NON-NLS-2$
						sqlProc.process("COMMIT"); //$NON-NLS-1$
					}
				}
				catch (Exception e) {
					// ignore
				}
				sb.setLength(0);
				sb.append(Messages.getMessage("RecoveryTask.Recreating_table__44", recoveryParms.getOwner(), stopTS, recoveryParms.getTable())); //$NON-NLS-1$
				updateStatus(sb.toString());
				PartialVRUpdateObjects pvuo = new PartialVRUpdateObjects();
				tableRest =
					new TableRestore(recoveryParms.getOwner(), recoveryParms.getTable(), vrStartTS, vrEndTS, sqlProc.getConnection(), pvuo);
				// This assigns the local hasErrors declared in this method. A true value only
				// suppresses the table id status message further down.
				hasErrors =
					createAndRunTableDDL(recoveryParms.getTbContainers(), vrEndTS, pvuo, ddlFile, tableRest);
				runPartialVRUpdate(pvuo);
			}
			else {
				// The statements returned by makeTable are not run here. The object goes to
				// recoverTableData for its identity, generated-column and LOB details.
				tableRest =
					new TableRestore(recoveryParms.getOwner(),
									 recoveryParms.getTable(),
									 vrStartTS,
									 vrEndTS,
									 sqlProc.getConnection(),
									 null);
				try {
					tableRest.makeTable(false, null, false, null, null, null);
				}
				catch (Exception e) {
					throw new RecoveryTaskException(Messages.getMessage("RecoveryTask.Error_creating_table_from_version_repository_19"), e); //$NON-NLS-1$
				}
			}

			if (recoveryPath.getBackupImage() != null) {
				// Version elements 3 and 4 must be numeric. A NumberFormatException is not caught
				// here and ends the recovery through run().
				short srcTSID = Short.parseShort(recoveryPath.getVersion()[3]);
				short srcAttachTSID =
					Short.parseShort(recoveryPath.getVersion()[4]);
				List result;
				short TABLESPACEID;
				short TABLEID;
				//Locate index and long tablespace to include in backup
				try {
					StringBuffer query = new StringBuffer("SELECT TABLEID, TBSPACEID, INDEX_TBSPACE, LONG_TBSPACE FROM SYSCAT.TABLES WHERE TABSCHEMA = '") //$NON-NLS-1$
						.append(recoveryParms.getOwner())
						.append("' AND TABNAME = '") //$NON-NLS-1$
						.append(recoveryParms.getTable())
						.append("'"); //$NON-NLS-1$
					result = sqlProc.processQuery(query.toString());
					if (result.isEmpty()) {
						throw new RecoveryTaskException(Messages.getMessage("RecoveryTask.Unable_to_locate_id_of_restored_table_version_52")); //$NON-NLS-1$
					}
					// Only the first row is used. The columns are TABLEID, TBSPACEID,
					// INDEX_TBSPACE and LONG_TBSPACE, and runTableBackup reads elements 2 and 3 of
					// this same row.
					TABLEID = ((Number)((List)result.get(0)).get(0)).shortValue();
					TABLESPACEID = ((Number)((List)result.get(0)).get(1)).shortValue();
				}
				catch (SQLException e) {
					throw new RecoveryTaskException(Messages.getMessage("RecoveryTask.Unable_to_locate_id_of_restored_table_version_52"), e); //$NON-NLS-1$
				}
				// Uses the local hasErrors set by createAndRunTableDDL above.
				if (recoveryPath.isVrRestore() && !hasErrors) {
					sb.setLength(0);
					sb.append(Messages.getMessage("RecoveryTask.Table__54", recoveryParms.getOwner(), recoveryParms.getTable(), new Integer(TABLESPACEID), new Integer(TABLEID))); //$NON-NLS-1$
					updateStatus(sb.toString());
				}
				//recover the data
				sb.setLength(0);
				sb.append(Messages.getMessage("RecoveryTask.Recovering_table_data_from_backup_taken_at__59", this.imageStartTimestamp)); //$NON-NLS-1$
				updateStatus(sb.toString());
				String tblName =
					new StringBuffer().append(recoveryParms.getOwner()).append(".").append(recoveryParms.getTable()).toString(); //$NON-NLS-1$
				Column iCol = null;
				try {
					// catalogPartition is passed on as the inRestorePath argument of the import
					// step.
					iCol =
						recoverTableData(srcTSID, srcAttachTSID, TABLEID, TABLESPACEID, tableRest, tblName, vrEndTS, catalogPartition);
					updateStatus(Messages.getMessage("RecoveryTask.Table_data_recovered._128")); //$NON-NLS-1$
				}
				catch (Exception e) {
					throw new RecoveryTaskException(Messages.getMessage("RecoveryTask.Error_restoring_table_data_61"), e); //$NON-NLS-1$
				}
				sqlProc.disconnect();
				//Without the needed backup no further log processing is done
				if (!recoveryPath.isDoingNeededBackup()) {
					// Without the needed backup, every later log step is switched off, including
					// the roll forward below.
					doRollFwd = false;
					doLogUNDO = false;
					doLogREDO = false;
					doMlogUNDO = false;
					doMlogREDO = false;
				}
				else {
					runTableBackup(result);
				}
				//SET INTEGRITY stmt
				setIntegrity(tblName);
				//Reset identity column start if relevant
				if (iCol != null) {
					// The identity restart runs after SET INTEGRITY, and only when the table has
					// an identity column. Its new start comes from the loaded rows.
					alterIdentityCol(tblName, iCol, vrEndTS);
				}
			}
			else if (!hasErrors) {
				sb.setLength(0);
				sb.append(Messages.getMessage("RecoveryTask.Table__55", recoveryParms.getOwner(), recoveryParms.getTable())); //$NON-NLS-1$
				updateStatus(sb.toString());
			}
		}			
		// This block also runs for path types that skipped the recreate step above.
		if (doRollFwd) {
			performRollforward(Messages.getMessage("RecoveryTask.Rollforward_Table_79")); //$NON-NLS-1$
			// The same rule applies: without the needed backup, no log or mini-log work follows
			// the roll forward.
			if (!recoveryPath.isDoingNeededBackup()) {
				doLogUNDO = false;
				doLogREDO = false;
				doMlogUNDO = false;
				doMlogREDO = false;
			}
			else {
				performBackup(recoveryPath.getBackup(), Messages.getMessage("RecoveryTask.Recover_Table_76")); //$NON-NLS-1$
			}
		}
		// Log or mini-log processing always comes last. A failure there only sets hasErrors and
		// does not throw.
		runTransactions();
	}

	/**
	 * Runs backups required on index and long tablespaces.
	 * @param result the results of the query when locating the tableid
	 * @throws RecoveryTaskException
	 */
	private void runTableBackup(List result) throws RecoveryTaskException {
		// Row layout from the SYSCAT.TABLES query in recoverTable: element 2 is the index
		// tablespace and element 3 the long tablespace, each of which may be null.
		List row = (List)result.get(0);
		String indexTbspace = (String)row.get(2);
		String longTbspace = (String)row.get(3);
		Backup bkup = recoveryPath.getBackup();
		if (indexTbspace != null) {
			bkup.addTablespace(indexTbspace);
		}
		if (longTbspace != null) {
			bkup.addTablespace(longTbspace);
		}
		// The tablespaces are added to the path's Backup object, and that object is stored back
		// before it runs.
		recoveryPath.setBackup(bkup);
		performBackup(bkup, Messages.getMessage("RecoveryTask.Recover_Table_76")); //$NON-NLS-1$
	}

	/**
	 * Processes undo and redo transactions for roll forward operations.
	 */
	private void runTransactions() {
		// Only the first set flag is acted on, in this order: log undo, log redo, mini-log undo,
		// mini-log redo. setActions never sets more than one of them.
		if (doLogUNDO) {
			try {
				runLogAnalysis();
				// Message keys follow a fixed pattern: stmt_count_1 means undo succeeded, 2 redo
				// succeeded, 3 redo failed and 4 undo failed.
				updateStatus(Messages.getMessage("RecoveryTask.stmt_count_1", new Integer(sqlProc.getStmtCount()))); //$NON-NLS-1$
			}
			catch (RecoveryTaskException e) {
				logger.error(Messages.getMessage("RecoveryTask.Error_running_log_analysis_95"), e); //$NON-NLS-1$
				updateStatus(Messages.getMessage("RecoveryTask.stmt_count_4", new Integer(sqlProc.getStmtCount()))); //$NON-NLS-1$
				hasErrors = true;
			}
		}
		else if (doLogREDO) {
			try {
				runLogAnalysis();
				updateStatus(Messages.getMessage("RecoveryTask.stmt_count_2", new Integer(sqlProc.getStmtCount()))); //$NON-NLS-1$
			}
			catch (RecoveryTaskException e) {
				logger.error(Messages.getMessage("RecoveryTask.Error_running_log_analysis_95"), e); //$NON-NLS-1$
				updateStatus(Messages.getMessage("RecoveryTask.stmt_count_3", new Integer(sqlProc.getStmtCount()))); //$NON-NLS-1$
				hasErrors = true;
			}
		}
		else if (doMlogUNDO) {
			try {
				processMinilogs();
				updateStatus(Messages.getMessage("RecoveryTask.stmt_count_1", new Integer(sqlProc.getStmtCount()))); //$NON-NLS-1$
			}
			catch (RecoveryTaskException e) {
				logger.error(Messages.getMessage("RecoveryTask.Error_processing_minilogs_105"), e); //$NON-NLS-1$
				updateStatus(Messages.getMessage("RecoveryTask.stmt_count_4", new Integer(sqlProc.getStmtCount()))); //$NON-NLS-1$
				hasErrors = true;
			}
		}
		else if (doMlogREDO) {
			try {
				processMinilogs();
				updateStatus(Messages.getMessage("RecoveryTask.stmt_count_2", new Integer(sqlProc.getStmtCount()))); //$NON-NLS-1$
			}
			catch (RecoveryTaskException e) {
				logger.error(Messages.getMessage("RecoveryTask.Error_processing_minilogs_105"), e); //$NON-NLS-1$
				updateStatus(Messages.getMessage("RecoveryTask.stmt_count_3", new Integer(sqlProc.getStmtCount()))); //$NON-NLS-1$
				hasErrors = true;
			}
		}
	}

	/**
	 * Performs data recovery for a table.  Assumes that the data and attached
	 * tablespaces of the table have already been located.
	 * @param srcTSID the <code>short</code> ID of the source data tablespace
	 * @param srcAttachTSID the <code>short</code> ID of the source attached
	 * tablespace (i.e. long field/index)
	 * @param srcTID the <code>short</code> ID of the re-created table
	 * @param currentID the <code>short</code> ID of the current data tablespace
	 * after re-creation activities
	 * @param tRestore the <code>TableRestore</code> object
	 * @param tblName the fully qualified name of the table
	 * @param tabAlterTime the version timestamp of the table
	 * @param inRestorePath passed on to the import step
	 * @return the identity column of the table, if any
	 * @throws RecoveryTaskException if errors occur
	 * @throws Exception if other errors occur
	 */
	private Column recoverTableData(short srcTSID,
									 short srcAttachTSID,
									 short srcTID,
									 short currentID,
									 TableRestore tRestore,
									 String tblName,
									 Timestamp tabAlterTime,
									 boolean inRestorePath)
		throws RecoveryTaskException, Exception {
		Configuration config = cliConn.getConfiguration();
		short currentPartitionNumber = cliConn.getCurrentPartitionNumber();
		NumberFormat nf = NumberFormat.getInstance();
		// The partition number is padded to exactly four digits: 3 becomes NODE0003. With a
		// maximum of four digits, DecimalFormat keeps only the low four, so 12345 would become
		// 2345.
		nf.setMinimumIntegerDigits(4);
		nf.setMaximumIntegerDigits(4);
		nf.setGroupingUsed(false);
		String nodestr = "NODE" + nf.format(currentPartitionNumber); //$NON-NLS-1$
		final String validPath = config.getProperty("work.path", "{DATA_DIR}"); //$NON-NLS-1$ //$NON-NLS-2$
		// Example: work.path /work, alias SAMPLE, partition 3 and table ADM.T1 give
		// /work/load/SAMPLE/NODE0003/ADM.T1. The default {DATA_DIR} is used literally.
		String path = new StringBuffer().append(validPath).append(FILE_SEPARATOR).
			append("load").append(FILE_SEPARATOR).append(recoveryParms.getDbAlias()). //$NON-NLS-1$
			append(FILE_SEPARATOR).append(nodestr).append(FILE_SEPARATOR).
			append(tblName).toString();
		performIXFExtract(srcTSID, srcAttachTSID, srcTID, currentID, tRestore, tblName, tabAlterTime, path, currentPartitionNumber);
		return runImportLoad(path, srcTSID, srcAttachTSID, tRestore, tabAlterTime, currentPartitionNumber, tblName, inRestorePath);
	}

	/**
	 * Performs the data extract step of table recovery.
	 * @param srcTSID see <code>recoverTableData</code> method
	 * @param srcAttachTSID  see <code>recoverTableData</code> method
	 * @param srcTID  see <code>recoverTableData</code> method
	 * @param currentID  see <code>recoverTableData</code> method
	 * @param tRestore  see <code>recoverTableData</code> method
	 * @param tabName  see <code>recoverTableData</code> method
	 * @param tabAlterTime  see <code>recoverTableData</code> method
	 * @param path the output path of the extraction
	 * @param currentPartitionNumber the data partition in which to perform
	 * the extract step
	 * @throws RecoveryTaskException if errors occur
	 */
	private void performIXFExtract(short srcTSID,
									short srcAttachTSID,
									short srcTID,
									short currentID,
									TableRestore tRestore,
									String tabName,
									Timestamp tabAlterTime,
									String path,
									int currentPartitionNumber)
		throws RecoveryTaskException {
		try {
			// Each row is a pair. Here srcIDs holds srcAttachTSID and then srcTSID, and currentIDs
			// holds the new tablespace id and then the new table id. recoverTableSpace fills the
			// same shape with a tablespace id followed by a table id.
			short[][] srcIDs = new short[1][2];
			srcIDs[0][0] = srcAttachTSID;
			srcIDs[0][1] = srcTSID;
			short[][] currentIDs = new short[1][2];
			currentIDs[0][0] = currentID;
			currentIDs[0][1] = srcTID;
			// The image start timestamp is formatted with DateUtil.FOURTEEN_DIGIT, the same format
			// used to parse every timestamp in this class.
			DB2TableTranslator d2tt =
				new DB2TableTranslator(DateUtil.formatTimestamp(this.imageStartTimestamp, DateUtil.FOURTEEN_DIGIT),
									  srcIDs,
									  currentIDs,
									  "IXF", //$NON-NLS-1$
									  path,
									  null,
									  currentPartitionNumber );
			updateStatus(d2tt.toString());
			d2tt.extractTableData(cliConn);
		}
		catch (Exception e) {
			throw new RecoveryTaskException(e.getMessage(), e);
		}
	}

	/**
	 * Returns whether LOAD can be used, i.e. the database is not partitioned.
	 */
	public static boolean isLoad(CLIConnection cliConn)
		throws SQLException {
		// Attaches as a side effect. A partitioned database makes runImportLoad use IMPORT instead
		// of LOAD.
		cliConn.attach();
		if (!cliConn.isPartitioned()) {
			return true;
		}
		else
			return false;
	}

	/**
	 * Loads or imports the extracted table data.
	 * @param path the path where the ixf files are
	 * @param srcTSID the ID of the source data tablespace
	 * @param srcAttachTSID the ID of the source attached tablespace
	 * @param tRestore the <code>TableRestore</code> object
	 * @param imageStartTimestamp the version timestamp of the table
	 * @param currentPartitionNumber the current data partition
	 * @param tabName the fully qualified name of the table
	 * @param inRestorePath passed on to the import step
	 * @return a column object describing the identity column used by the table
	 * (if any) to allow for identity column counter resetting.
	 */
	private Column runImportLoad(String path, 
								short srcTSID, 
								short srcAttachTSID, 
								TableRestore tRestore,
								Timestamp imageStartTimestamp,
								int currentPartitionNumber,
								String tabName,
								boolean inRestorePath)
		throws Exception {

		boolean hasIdentity = false;
		boolean isGeneratedAlways = false;
		boolean isGeneratedDefault = false;
		boolean isGenNonIdentity = false;
		Column column = null;
		String[][] tabColumnInfo = null;

		// The CLI connection must be open before the load or import calls below.
		cliConn.connect();

		List listPathLobLoc = null;
		// LOB files are expected in the same directory as the IXF file. With no LOB columns the
		// list stays null, and no LOB path is passed.
		if (!(tRestore.getLargestLOBColumnSize() <= 0)) {
			listPathLobLoc = new ArrayList();
			listPathLobLoc.add(path);
		}
		String msgFile = new StringBuffer(path).append(FILE_SEPARATOR).
			append("loadmsg").toString();
		// The file name is built from the same two ids performIXFExtract received, in the same
		// order: ids 4 and 12 give <path>/[4].[12].ixf.
		StringBuffer buf = new StringBuffer(path).append(FILE_SEPARATOR); //$NON-NLS-1$
		buf.append("[").append(srcAttachTSID).append("]."). //$NON-NLS-1$ //$NON-NLS-2$
			append("[").append(srcTSID).append("].ixf"); //$NON-NLS-1$ //$NON-NLS-2$
		String ixf = buf.toString();
		if (tRestore == null) {
			tabColumnInfo = TableRestore.findColumnStrInfo(recoveryParms.getOwner(),
								  						 	recoveryParms.getTable(),
								  						 	sqlProc.getConnection(),
								  						 	imageStartTimestamp,
								  						 	null);
			// The findColumnStrInfo rows used here are: 0 column name, 1 type name, 10 identity
			// flag Y, 11 generated mode A or D, 12 non-null for a generated non-identity column,
			// and 15 type schema. When there are several identity columns, the last one wins.
			for (int i = 0; i < tabColumnInfo[10].length; i++) {
				if (tabColumnInfo[10][i].equals("Y")) { //$NON-NLS-1$
					hasIdentity = true;
					int incr =
						TableRestore.findIdentityIncrement(recoveryParms.getOwner(), recoveryParms.getTable(), imageStartTimestamp, sqlProc.getConnection());
					column = new Column();
					column.setIdentity(hasIdentity);
					column.setName(tabColumnInfo[0][i]);
					column.setIdentityIncrement(incr);
					column.setTypeName(tabColumnInfo[1][i]);
					column.setTypeSchema(tabColumnInfo[15][i]);
				}
				else if (tabColumnInfo[12][i] != null) {
					isGenNonIdentity = true;
				}

				// One column marked A or D is enough to set the table-wide flag.
				if (tabColumnInfo[11][i].equals("A")) { //$NON-NLS-1$
					isGeneratedAlways = true;
				}
				else if (tabColumnInfo[11][i].equals("D")) //$NON-NLS-1$
					isGeneratedDefault = true;
			}
		}
		else {
			// A TableRestore that already holds the column details is used instead of another
			// repository lookup.
			hasIdentity = tRestore.isIdentity();
			isGeneratedAlways = tRestore.isGeneratedAlways();
			isGeneratedDefault = tRestore.isGeneratedDefault();
			isGenNonIdentity = tRestore.isGenNonIdentity();
			if (hasIdentity) {
				column = tRestore.getIdenCol();
			}
		}

		if (isLoad(cliConn)) {
        	performLoad(path, tabName, tabColumnInfo, msgFile, hasIdentity, imageStartTimestamp,
        				currentPartitionNumber, ixf, listPathLobLoc, isGeneratedAlways,
        				isGeneratedDefault, isGenNonIdentity);   
		} else {
            // IMPORT gets no separate generated-by-default flag; it receives inRestorePath
            // instead.
            performImport ( path, tabName, msgFile, ixf, listPathLobLoc, "IXF", inRestorePath, isGeneratedAlways, hasIdentity,
            				isGenNonIdentity );
		}
		return column;
	}

	private void performImport(String path, String tabName, String msgFile,
							   String ixf, List listPathLobLoc, String fileType,
							   boolean inRestorePath,
							   boolean isGeneratedAlways, boolean isIdentity,
							   boolean isGenNonIdentity)
		throws Exception {

		Import im = new Import(tabName, ixf, msgFile, listPathLobLoc, fileType, inRestorePath, isGeneratedAlways, isIdentity, isGenNonIdentity);
		try {
			// Node 0 is passed as the partition. A SQLWarning is shown in the status area and
			// processing continues, while any other SQLException aborts the recovery.
			im.callImport(cliConn, (short)0);
		}
		catch (SQLException ex) {
			if (!(ex instanceof SQLWarning)) {
				throw new RecoveryTaskException(ex.getMessage(), ex);
			}
			updateStatus(ex.getMessage());
		}
	}

	/*
	 * Performs load
	 */
	private void performLoad(String path, String tabName, String[][] tabColumn,
							 String msgFile, boolean hasIdentity, Timestamp imageStartTimestamp,
							 int currentPartitionNumber, String ixf, List listPathLobLoc,
							 boolean isGeneratedAlways, boolean isGeneratedDefault,
							 boolean isGenNonIdentity)
		throws Exception {

		List listLocation;
		listLocation = new ArrayList();
		listLocation.add(ixf);
		Load loader = new Load("IXF", tabName, listLocation, msgFile, path, //$NON-NLS-1$
							   listPathLobLoc, isGeneratedAlways, hasIdentity, isGeneratedDefault,
							   isGenNonIdentity);

		// With a load copy, the copy goes to the same media as the selected backup image. Media
		// types 68 and 84 are passed on as 76, and all others are passed on unchanged.
		if (recoveryParms.getSelectedRecoveryPath().isLoadCopy()) {
			BackupImage bi =
				getBackupImage();
			byte mediaType = bi.getMediaType();
			if (mediaType == 68
				|| mediaType == 84) {
				mediaType = 76;
			}
			loader.setCopyMediaTarget(mediaType,
									  bi.getMediaSessions(),
									  bi.getLocations(), null);
		}
		try {
			loader.callLoad(cliConn, (short)0);
		}
		catch (SQLException ex) {
			if (!(ex instanceof SQLWarning)) {
				throw new RecoveryTaskException(ex.getMessage(), ex);
			}
			updateStatus(ex.getMessage());
		}
	}

	/**
	 * Returns the column wrapped in its cast function.
	 * @param column the <code>Column</code> for which to get cast function
	 * @return a <code>String</code> containing the cast function
	 * @throws SQLException
	 * @throws RecoveryTaskException
	 */
	private String cast(Column column)
		throws SQLException, RecoveryTaskException {

		// Example: if getCastFunction returns F for column ID, the result is F(ID).
		StringBuffer sb = new StringBuffer(""); //$NON-NLS-1$
		sb.append(ORToolBox.getCastFunction(sqlProc.getConnection(), recoveryParms.getOwner(), recoveryParms.
				getTable(), column));
		sb.append("("). //$NON-NLS-1$
			append(column.getName()).append(")"); //$NON-NLS-1$
		return sb.toString();
	}

	/**
	 * Restarts the identity column after the highest (or lowest) value
	 * in the table.
	 * @param tabName
	 * @param iCol
	 * @param vrEndTS
	 * @throws RecoveryTaskException
	 */
	private void alterIdentityCol(String tabName, Column iCol, Timestamp vrEndTS)
		throws RecoveryTaskException {
		String colToAlter = null;
		List result = null;
		colToAlter = iCol.getName();
		try {
			// Columns whose type schema is not SYSIBM are wrapped in their cast function for the
			// MAX or MIN query. The ALTER below still uses the bare column name.
			if (!iCol.getTypeSchema().equals("SYSIBM")) { //$NON-NLS-1$
				colToAlter = cast(iCol);
			}
		}
		catch(SQLException e) {
			// The wrapper carries an empty message, so run() shows the generic error text for it.
			throw new RecoveryTaskException("", e); //$NON-NLS-1$
		}
		StringBuffer sb;
		// A non-negative increment restarts after the maximum, and a negative one after the
		// minimum. Example: MAX 120 with increment 5 gives restart 125, and MIN -40 with increment
		// -2 gives -42.
		if (iCol.getIdentityIncrement() >= 0) {
			sb = new StringBuffer("SELECT MAX(").append(colToAlter).append(") FROM "). //$NON-NLS-1$ //$NON-NLS-2$
				append(tabName);
		}
		else {
			sb = new StringBuffer("SELECT MIN(").append(colToAlter).append(") FROM "). //$NON-NLS-1$ //$NON-NLS-2$
				append(tabName);
		}
		try {
			result = sqlProc.processQuery(sb.toString());
			Number value = (Number)((List)result.get(0)).get(0);
			// An empty table gives a null MAX or MIN, and then the identity column is left as it
			// is.
			if (value != null) {
				// The sum is computed in long. An increment of 0 restarts at the current maximum
				// itself.
				String strVal = Long.toString(value.longValue() + iCol.getIdentityIncrement());
				sb.setLength(0);
				sb.append("alter table "). //$NON-NLS-1$
					append(tabName). //$NON-NLS-1$
					append(" alter column "). //$NON-NLS-1$
					append(iCol.getName()). //$NON-NLS-1$
					append(" restart with "). //$NON-NLS-1$
					append(strVal);
				sqlProc.process(sb.toString());
				sqlProc.process("COMMIT"); //$NON-NLS-1$
			}
		}
		catch (SQLException e) {
			throw new RecoveryTaskException(Messages.getMessage("RecoveryTask.Error_selecting_max_identity_value_134"), e); //$NON-NLS-1$
		}
	}

	/**
	 * Performs the SET integrity operation on the source table
	 * @param tabName
	 * @throws RecoveryTaskException
	 */
	private void setIntegrity(String tabName)
		throws RecoveryTaskException {
		StringBuffer sb =
			new StringBuffer("SET INTEGRITY FOR "). //$NON-NLS-1$
				append(tabName).append(" IMMEDIATE CHECKED"); //$NON-NLS-1$
		// The statement goes through processIgnore rather than process. Only a failing COMMIT
		// becomes a RecoveryTaskException here.
		sqlProc.processIgnore(sb.toString());
		try {
			sqlProc.process("COMMIT"); //$NON-NLS-1$
		}
		catch (SQLException e) {
			throw new RecoveryTaskException(Messages.getMessage("RecoveryTask.32"), e); //$NON-NLS-1$
		}
	}

	/**
	 * Runs differential job(s) to update the version repository as
	 * required after a recovery step.
	 * @param pvuo the objects to update
	 * @throws RecoveryTaskException if updates cannot be performed
	 */
	private void runPartialVRUpdate(PartialVRUpdateObjects pvuo)
		throws RecoveryTaskException {

		try {
			// restoreDatabase passes a null pvuo to this method after a redirected restore.
			ObjectRestore dr = new ObjectRestore(sqlProc.getConnection(), cliConn, null);
			dr.runDiffjobs(false, pvuo);
		}
		catch (Exception e) {
			throw new RecoveryTaskException(Messages.getMessage("RecoveryTask.Error_updating_version_repository_137"), e); //$NON-NLS-1$
		}
	}

	/**
	 * Creates and runs the various DDL statements used to re-create a deleted
	 * tablespace from the version repository.  If a container is in use, the
	 * containers are re-displayed for the user to change and the DDL is run
	 * again.  This method also restores the dependent packages.
	 * @param tspaceRest an existing <code>TablespaceRestore</code> object;
	 * if <code>null</code> a new object will be created.
	 * @param importLowTS the <code>Timestamp</code> that is the version of the
	 * tablespace low water mark in row change timestamp column of the qualified
	 * tables of the tbspace.
	 * @param versionTS the <code>Timestamp</code> that is the version from which
	 * to restore the tablespace DDL; may be the same as importLowTS but not
	 * null.
	 * @param ddlFile the name of the file in which to write failed DDL
	 * statements
	 * @param tbspace the name of the tbspace to create.
	 * @return <code>true</code> if warnings occurred
	 * @throws RecoveryTaskException if an error occurs
	 */
	private boolean createAndRunTbspaceDDL(TablespaceRestore tspaceRest,
										 Timestamp importLowTS,
										 Timestamp versionTS,
										 Timestamp versionEndTS,
										 PartialVRUpdateObjects pvuo,
										 String ddlFile, String tbspace)
		throws RecoveryTaskException {
		String[] ddl = null;
		String newTbspaceName = null;
		boolean warningsOccurred = false;
		try {
			// The recursive call after error -294 passes the same object back in, so the new
			// containers set on it are used when the DDL is rebuilt.
			if (tspaceRest == null) {
				tspaceRest = new TablespaceRestore(recoveryParms.getTablespace(), versionTS, sqlProc.getConnection(), importLowTS,
										  			versionEndTS, pvuo, recoveryParms.getTablespace());
			}
			// getNewTablespaceName is read only after makeTablespace has run.
			ddl = tspaceRest.makeTablespace(true);
			newTbspaceName = tspaceRest.getNewTablespaceName();
		}
		catch (SQLException e) {
			throw new RecoveryTaskException(Messages.getMessage("RecoveryTask.Error_creating_tablespace_from_version_repository_138"), e); //$NON-NLS-1$
		}
		catch (IOException e) {
			throw new RecoveryTaskException(Messages.getMessage("RecoveryTask.Error_creating_tablespace_from_version_repository_138"), e); //$NON-NLS-1$
		}
		List badDDL = null;
		for (int i = 0; i < ddl.length; i++) {
			try {
				sqlProc.process(ddl[i]);
				sqlProc.process("COMMIT"); //$NON-NLS-1$
			}
			catch (SQLException ex) {
				// Same rule as for table DDL: -294 reopens the container dialog and reruns the
				// whole set recursively. Here the recursive result is returned.
				if (ex.getErrorCode() != -294) {
					warningsOccurred = true;
					if (badDDL == null) {
						badDDL = new ArrayList();
					}
					badDDL.add(ddl[i]);
					StringBuffer sb = new StringBuffer(Messages.getMessage("RecoveryTask.33")); //$NON-NLS-1$
					sb.append(ddl[i]);
					updateStatus(sb.toString());
					hasErrors = true;
				}
				else {
					tspaceRest.setContainers(showContainersDlg(sqlProc.getConnection(),
										  newTbspaceName,
										  tspaceRest.newTbspaceIsSMS(),
										  RedirectedRestoreDlg.CONTAINER_IN_USE,
										  frameParent, tspaceRest.getContainers()));
					return createAndRunTbspaceDDL(tspaceRest, importLowTS, versionTS, versionEndTS, pvuo, ddlFile, newTbspaceName);
				}
			}
		}
		if (badDDL != null) {
			writeDDLToFile(badDDL, ddlFile);
		}
		// Packages are looked up at importLowTS, not at the version timestamp.
		restorePackages(importLowTS, pvuo);
		return warningsOccurred;
	}

	/**
	 * Recovers a deleted tablespace.  Recovers the tablespace DDL from the
	 * version repository and then runs backup restore and log apply.
	 * @throws RecoveryTaskException if any recovery steps failed.
	 */
	private void recoverTableSpace() throws RecoveryTaskException {
		StringBuffer sb = null;

		String workPath = getWorkPath();
		String ddlFile =
			new StringBuffer(workPath).append(FILE_SEPARATOR).append("error.ddl").toString(); //$NON-NLS-1$

		// recoveryPath.getBackupImage() is a String array here, not the BackupImage that this
		// class's getBackupImage() returns. Element 9 selects the restore kind.
		if (recoveryPath.getPathType() <= 1) {
			// For path types up to 1, only element 9 equal to D restores. Any other value does
			// nothing in this branch.
			if (recoveryPath.getBackupImage()[9].equals("D")) { //$NON-NLS-1$
				performRestore(Messages.getMessage("RecoveryTask.Restore_Tablespace_143")); //$NON-NLS-1$
				if (recoveryParms.doRedirectedRestore()) {
					runPartialVRUpdate(new PartialVRUpdateObjects());
				}
			}
		}
		else if (recoveryPath.getPathType() >= 6) {
			if(recoveryPath.getBackupImage()[9].equals("V")) { //$NON-NLS-1$
				performNSURestore(Messages.getMessage("RecoveryTask.RESTORE_TABLE_SPACE__145", recoveryParms.getTablespace(), imageStartTimestamp)); //$NON-NLS-1$
			}
			else {
				performNSURestore(Messages.getMessage("RecoveryTask.RESTORE_TABLE_SPACE__146", recoveryParms.getTablespace(), imageStartTimestamp)); //$NON-NLS-1$
			}
		}
		else if (recoveryPath.getPathType() <= 3) {
			sb = new StringBuffer();
			//Recreate tablespace if required
			Timestamp vrImportLowTS = null;
			Date stopTS = null;
			// Without a backup image, the user's restore timestamp is both the repository low
			// timestamp and the stop time shown.
			if (this.imageStartTimestamp != null) {
				vrImportLowTS = new Timestamp(this.imageStartTimestamp.getTime());
				stopTS = this.imageStartTimestamp;
			}
			else {
				vrImportLowTS = new Timestamp(restoreTimestamp.getTime());
				stopTS = restoreTimestamp;
			}
			// Only the catalog partition drops and recreates the tablespace DDL. The data restore
			// below runs on every partition.
			if (cliConn.isCatalogPartition()) {
				Timestamp vrDropTS =
					Timestamp.valueOf(recoveryPath.getVersion()[8]);
				Timestamp vrEndTS = null;
				// A null or empty version element 9 means the repository version has no end time.
				if (recoveryPath.getVersion()[9] != null && recoveryPath.getVersion()[9].length() > 0) {
					vrEndTS =
						Timestamp.valueOf(recoveryPath.getVersion()[9]);
				}

				sb.setLength(0);
				sb.append(Messages.getMessage("RecoveryTask.Recreating_table_space__151", recoveryParms.getTablespace(), stopTS)); //$NON-NLS-1$
				updateStatus(sb.toString());

				try {
					// The DROP runs only when version element 6, lower-cased, equals the localized
					// text of RecoveryTask.no_153. Failures of the DROP are ignored.
					if (recoveryPath.getVersion()[6].toLowerCase().equals(Messages.getMessage("RecoveryTask.no_153"))) { //$NON-NLS-1$
						sqlProc.process("DROP TABLESPACE " + recoveryParms.getTablespace()); //$NON-NLS-1$
						sqlProc.process("COMMIT"); //$NON-NLS-1$
					}
				}
				catch (Exception e) {
					// ignore
				}
				PartialVRUpdateObjects pvuo = new PartialVRUpdateObjects();
				// Passing null makes createAndRunTbspaceDDL build a new TablespaceRestore.
				createAndRunTbspaceDDL(null, vrImportLowTS, vrDropTS, vrEndTS, pvuo, ddlFile, null);
				runPartialVRUpdate(pvuo);
			}

			if (recoveryPath.getBackupImage() != null) {
				short srcTSID = Short.parseShort(recoveryPath.getVersion()[1]);

				short currentTSID = -1;
				//Locate new TS ID
				try {
					// The new id is read back by name, because recreation can give the tablespace
					// a different id than the source.
					StringBuffer query = new StringBuffer("SELECT TBSPACEID FROM SYSCAT.TABLESPACES WHERE TBSPACE = '") //$NON-NLS-1$
						.append(recoveryParms.getTablespace())
						.append("'"); //$NON-NLS-1$
					List result = sqlProc.processQuery(query.toString());
					if (result.isEmpty()) {
						throw new RecoveryTaskException(Messages.getMessage("RecoveryTask.Unable_to_locate_id_of_restored_table_space_version_160")); //$NON-NLS-1$
					}
					currentTSID = ((Number)((List)result.get(0)).get(0)).shortValue();

					sb.setLength(0);
					sb.append(Messages.getMessage("RecoveryTask.Table_space__161", recoveryParms.getTablespace(), new Integer(currentTSID))); //$NON-NLS-1$
					updateStatus(sb.toString());
				}
				catch (SQLException e) {
					throw new RecoveryTaskException(Messages.getMessage("RecoveryTask.Unable_to_locate_id_of_restored_tablespace_version_164"), e); //$NON-NLS-1$
				}
				//Locate new table id's
				List result = null;
				try {
					// Each old table id is paired with its new one by schema and name. Only
					// repository rows valid at vrImportLowTS count: ALTER_TIME1 at or before it,
					// and VERSION_END_TIME at or after it or null. The Timestamp is written in its
					// toString form, yyyy-mm-dd hh:mm:ss.f.
					final StringBuffer query = new StringBuffer("SELECT A.TABLEID, B.TABLEID"); //$NON-NLS-1$
					query.append(" FROM SYSTOOLS.ARY_TABLES A, SYSCAT.TABLES B"). //$NON-NLS-1$
						append(" WHERE A.TBSPACEID = ").append(srcTSID). //$NON-NLS-1$
							append(" AND B.TBSPACEID = ").append(currentTSID). //$NON-NLS-1$
								append(" AND A.TABSCHEMA = B.TABSCHEMA"). //$NON-NLS-1$
									append(" AND A.TABNAME = B.TABNAME"). //$NON-NLS-1$
										append(" AND ALTER_TIME1 <= '"). //$NON-NLS-1$
											append(vrImportLowTS).append("'"). //$NON-NLS-1$
												append(" AND ((VERSION_END_TIME >= '"). //$NON-NLS-1$
													append(vrImportLowTS).append("') OR (VERSION_END_TIME IS NULL))"); //$NON-NLS-1$
					result = sqlProc.processQuery(query.toString());
				}
				catch (SQLException e) {
					throw new RecoveryTaskException(Messages.getMessage("RecoveryTask.Unable_to_locate_table_ids_of_table_space_version_175"), e); //$NON-NLS-1$
				}
				// The online tablespace backup runs before any data is copied into the new
				// tablespace. It targets the media of the selected image.
				performOnlineTSBackup(Messages.getMessage("RecoveryTask.Recover_Tablespace_data_176")); //$NON-NLS-1$
				//recover the data
				sb.setLength(0);
				sb.append(Messages.getMessage("RecoveryTask.Recovering_table_space_data_from_backup_taken_at__177", this.imageStartTimestamp)); //$NON-NLS-1$
				updateStatus(sb.toString());
				try {
					Iterator ItRow = result.iterator();
					short index = 0;
					// The arrays get one row per matched table, in the order the query returned
					// them.
					short[][] srcIDs = new short[result.size()][2];
					short[][] currentIDs = new short[result.size()][2];
					while (ItRow.hasNext()) {
						List row = (List)ItRow.next();
						short srcTID = ((Number)row.get(0)).shortValue();
						short currentID = ((Number)row.get(1)).shortValue();
						srcIDs[index][0] = srcTSID;
						srcIDs[index][1] = srcTID;
						currentIDs[index][0] = currentTSID;
						currentIDs[index][1] = currentID;
						index++;
					}
					DB2TablespaceTranslator d2tst;
					d2tst =
						new DB2TablespaceTranslator(DateUtil.formatTimestamp(
											this.imageStartTimestamp, DateUtil.FOURTEEN_DIGIT),
												   srcIDs,
												   currentIDs,
												   cliConn.getDatabaseAlias(),
												   cliConn.getCurrentPartitionNumber());
					updateStatus(d2tst.toString());
					d2tst.restoreTablespaceData(cliConn);
					updateStatus(Messages.getMessage("RecoveryTask.Table_space_data_recovered._178")); //$NON-NLS-1$
				}
				catch (Exception e) {
					throw new RecoveryTaskException(e.getMessage(), e);
				}
				// Without the needed backup, all log steps are switched off. Otherwise roll
				// forward, identity resets and a fresh backup run here in that order.
				if (!recoveryPath.isDoingNeededBackup()) {
					doRollFwd = false;
					doLogUNDO = false;
					doLogREDO = false;
					doMlogUNDO = false;
					doMlogREDO = false;
				}
				else {
					// The identity counters are reset only after roll forward, so they start past
					// every value restored or replayed.
					performRollforward(Messages.getMessage("RecoveryTask.Rollforward_Tablespace_193")); //$NON-NLS-1$
					//Reset identity columns
					try {
						alterTbspaceIdentity(vrImportLowTS, sqlProc.getConnection());
					}
					catch (Exception e) {
						throw new RecoveryTaskException(e.getMessage(), e);
					}
					//Backup tablespace
					performBackup(recoveryPath.getBackup(), Messages.getMessage("RecoveryTask.Recover_Tablespace_194")); //$NON-NLS-1$
					doRollFwd = false;
				}
			}
			sqlProc.disconnect();
		}
		// doRollFwd is cleared once the block above has rolled forward, so this roll forward only
		// runs for paths that did not.
		if (doRollFwd) {
			performRollforward(Messages.getMessage("RecoveryTask.Rollforward_Tablespace_193")); //$NON-NLS-1$
			if (!recoveryPath.isDoingNeededBackup()) {
				doLogUNDO = false;
				doLogREDO = false;
				doMlogUNDO = false;
				doMlogREDO = false;
			}
			else {
				performBackup(recoveryPath.getBackup(), Messages.getMessage("RecoveryTask.Recover_Tablespace_194")); //$NON-NLS-1$
			}
		}
		runTransactions();
	}

	/**
	 * Restores the identity column counters for each table in
	 * a tablespace.
	 * @param timestamp the timestamp to use to lookup tables from the
	 * version repository
	 * @param conn a <code>Connection</code> object to use
	 * @throws SQLException if SQL problems occur
	 * @throws RecoveryTaskException if an internal error occurs.
	 */
	private void alterTbspaceIdentity(Timestamp timestamp, Connection conn)
		throws SQLException, RecoveryTaskException {
		boolean isIdentity = false;
		// Each element is a String array with the schema at 0 and the table name at 1. A null list
		// means no identity work is done, but the COMMIT still runs.
		List tables = ORToolBox.findDepTables(recoveryParms.getTablespace(), timestamp, conn, false);
		String tabSchema = null;
		String tabName = null;
		String qualifiedName = null;
		Column col = null;
		String[][] colInfo = null;
		if (tables != null) {
			for (int i = 0; i < tables.size(); i++) {
				isIdentity = false;
				String[] table = (String[])tables.get(i);
				tabSchema = table[0];
				tabName = table[1];
				qualifiedName = new StringBuffer().append(tabSchema).append(".").append(tabName).toString(); //$NON-NLS-1$
				colInfo =
						TableRestore.findColumnStrInfo(tabSchema, tabName, conn, timestamp, null);
				// Only the first identity column of each table is reset.
				for (int j = 0; j < colInfo[10].length; j++) {
					if (colInfo[10][j].equals("Y")) { //$NON-NLS-1$
						isIdentity = true;
						col = new Column();
						col.setName(colInfo[0][j]);
						col.setTypeName(colInfo[1][j]);
						col.setTypeSchema(colInfo[15][j]);
						col.setIdentity(true);
						break;
					}
				}
				// The increment is looked up at the same repository timestamp that was used for
				// the column details.
				if (isIdentity) {
					//Reset counter
					col.setIdentityIncrement(TableRestore.findIdentityIncrement(tabSchema, tabName, timestamp, conn));
					alterIdentityCol(qualifiedName, col, timestamp);
				}
			}
		}
		sqlProc.process("COMMIT"); //$NON-NLS-1$
	}

	/**
	 * Restores a database the selected backup image.
	 * @throws RecoveryTaskException if the restore fails
	 */
	private void restoreDatabase() throws RecoveryTaskException {
		// Element 9 of the path's backup image picks the restore: D uses the DB2 restore API,
		// while V and any other value use the NSU restore with different message keys.
		if (recoveryPath.getPathType() <= 1) {
			if(recoveryPath.getBackupImage()[9].equals("D")) { //$NON-NLS-1$
				performRestore(Messages.getMessage("RecoveryTask.Restore_Database_232")); //$NON-NLS-1$
			}
			else if (recoveryPath.getBackupImage()[9].equals("V")){ //$NON-NLS-1$
				performNSURestore(Messages.getMessage("RecoveryTask.RESTORE_DATABASE__233", recoveryParms.getDbAlias(), imageStartTimestamp)); //$NON-NLS-1$ 
			}
			else {
				performNSURestore(Messages.getMessage("RecoveryTask.RESTORE_DATABASE__234", recoveryParms.getDbAlias(), imageStartTimestamp)); //$NON-NLS-1$
			}
		}
		//Recover log tails if previously required. (redo and undo)
		if (doRollFwd) {
			// The roll forward runs before log analysis, so log analysis starts where setDates
			// moved logStartTimestamp.
			performRollforward(Messages.getMessage("RecoveryTask.Rollforward_Database_239")); //$NON-NLS-1$
		}
		// Log flags take precedence over mini-log flags. setActions sets at most one of them.
		if (doLogUNDO || doLogREDO) {
			// Logs are applied only when no target database was given or the target is the source
			// alias. A restore into another database skips them without a message.
			if (recoveryParms.getTargetDb() == null
				|| recoveryParms.getDbAlias()
					.equals(recoveryParms.getTargetDb())) { // if equal
			try {
				runLogAnalysis();
				String message;
				if (doLogUNDO) {
					message = Messages.getMessage("RecoveryTask.stmt_count_1", new Integer(sqlProc.getStmtCount())); //$NON-NLS-1$
				}
				else {
					message = Messages.getMessage("RecoveryTask.stmt_count_2", new Integer(sqlProc.getStmtCount())); //$NON-NLS-1$
				}
				updateStatus(message);
			}
			catch (RecoveryTaskException e) {
				logger.error(Messages.getMessage("RecoveryTask.Error_running_log_analysis_95"), e); //$NON-NLS-1$
				String message;
				if (doLogUNDO) {
					message = Messages.getMessage("RecoveryTask.stmt_count_4", new Integer(sqlProc.getStmtCount())); //$NON-NLS-1$
				}
				else {
					message = Messages.getMessage("RecoveryTask.stmt_count_3", new Integer(sqlProc.getStmtCount())); //$NON-NLS-1$
				}
				updateStatus(message);
				hasErrors = true;
			}
			}
		}
		else if (doMlogUNDO || doMlogREDO) {
			if(recoveryParms.getTargetDb() == null ||
				recoveryParms.getDbAlias().equals(recoveryParms.getTargetDb())) {

				try {
					processMinilogs();
					String message;
					if (doMlogUNDO) {
						message = Messages.getMessage("RecoveryTask.stmt_count_1", new Integer(sqlProc.getStmtCount())); //$NON-NLS-1$
					}
					else {
						message = Messages.getMessage("RecoveryTask.stmt_count_2", new Integer(sqlProc.getStmtCount())); //$NON-NLS-1$
					}
					updateStatus(message);
				}
				catch (RecoveryTaskException e) {
					logger.error(Messages.getMessage("RecoveryTask.Error_processing_minilogs_105"), e); //$NON-NLS-1$
					String message;
					if (doMlogUNDO) {
						message = Messages.getMessage("RecoveryTask.stmt_count_4", new Integer(sqlProc.getStmtCount())); //$NON-NLS-1$
					}
					else {
						message = Messages.getMessage("RecoveryTask.stmt_count_3", new Integer(sqlProc.getStmtCount())); //$NON-NLS-1$
					}
					updateStatus(message);
					hasErrors = true;
				}
			}
		}

		// The repository update after a redirected restore runs even when log processing failed.
		if (recoveryParms.doRedirectedRestore()) {
			runPartialVRUpdate(null);
		}
	}

	/**
	 * Binds the packages required for a recover operation and runs
	 * their DDL.
	 * @param timestamp the timestamp from which to retrieve package
	 * information
	 * @param pvuo a <code>PartialVRUpdateObjects</code> instance in which
	 * to store package information so the version repository can be
	 * updated.  <code>null</code> may be passed for no update.
	 * @throws RecoveryTaskException if an error occurs that should
	 * stop the recover operation
	 */
	private void restorePackages(Timestamp timestamp, PartialVRUpdateObjects pvuo)
		throws RecoveryTaskException {
		String message = null;
		Vector packages = null;
		Bind prepr = null;
		List bindCreate = null;
		try {
			// The packages are those that depend on the recovered object at the given timestamp.
			// When pvuo is not null, they are also recorded there.
			packages =
				ORToolBox.getDependentPackages(recoveryParms, timestamp, pvuo, sqlProc.getConnection());
		}
		catch (SQLException e) {
			message =
				new String(Messages.getMessage(
									 "RecoveryTask.Error_retrieving_packages_from_version_repository___265", //$NON-NLS-1$
									 e.getMessage()));
			throw new RecoveryTaskException(message, e);
		}
		try {
			// Binding needs the CLI connection open. A failure here stops before any package is
			// processed.
			cliConn.connect();
		}
		catch (SQLException e) {
			message =
				new String(Messages.getMessage(
									 "RecoveryTask.Error_creating_CLI_connection___266", //$NON-NLS-1$
									 e.getMessage()));
			throw new RecoveryTaskException(message, e);
		}
		for (int i = 0; i < packages.size(); i++) {
			prepr = (Bind)packages.get(i);
			// Packages without a bind file location are skipped silently.
			if (prepr.getBindFileLocation() != null) {
				try {
					prepr.bind(cliConn);
				}
				catch (SQLException e) {
					// A SQLWarning from bind is ignored, and the message file and package DDL
					// still run. Any other error stops the remaining packages.
					if (!(e instanceof SQLWarning)) {
						StringBuffer sb =
							new StringBuffer(Messages.getMessage(
												 "RecoveryTask.Error_creating_package__267", //$NON-NLS-1$
												 prepr.getPackageName(),
												 e.getMessage()));
						throw new RecoveryTaskException(sb.toString(), e);
					}
				}
				try {
					message = prepr.readMessageFile();
					jtaStatus.append(message);
				}
				catch (IOException e) {
					message =
						new String(Messages.getMessage(
											 "RecoveryTask.Error_reading_bind_message_file___269", //$NON-NLS-1$
											 e.getMessage()));
					throw new RecoveryTaskException(message, e);
				}
				// Each package's DDL is committed as one unit after all its statements run.
				try {
					bindCreate = prepr.getPackageDDL();
					for (int j = 0; j < bindCreate.size(); j++) {
						sqlProc.process((String)bindCreate.get(j));
					}
					sqlProc.process("COMMIT"); //$NON-NLS-1$
				}
				catch (SQLException e) {
					message =
						new String(Messages.getMessage(
											 "RecoveryTask.Error_creating_package_DDL_from_version_repository___271", //$NON-NLS-1$
											 e.getMessage()));
					throw new RecoveryTaskException(message, e);
				}
			}
		}
	}

	/**
	 * Adds a message to the status window for query count with the end date time.
	 * @param prop the string to look for in the message properties
	 * @param queryCount the number of queries processing in the query stack
	 * @param objectString the scope of the recovery 
	 */
	
	private void addMinilogMsgEndTS(String prop, int queryCount, String objectString) {
		StringBuffer sb;

		// Message arguments for the end-time variants: {0} start, {1} end, {2} commit scope, {3}
		// object.
		sb = new StringBuffer(Messages.getMessage(prop, logStartTimestamp, logEndTimestamp, new Integer(queryCount), objectString));
		updateStatus(sb.toString());
	}
	
	/**
	 * Adds a message to the status window for query count without the end date time.
	 * @param prop the string to look for in the message properties
	 * @param queryCount the number of queries processing in the query stack
	 * @param objectString the scope of the recovery
	 */

	private void addMinilogMsg(String prop, int queryCount, String objectString) {
		StringBuffer sb;
		
		// Message arguments without an end time: {0} object, {1} commit scope, {2} start.
		sb = new StringBuffer(Messages.getMessage(prop, objectString, new Integer(queryCount), logStartTimestamp));
		updateStatus(sb.toString());
	}
	
	/**
	 * Adds a table minilog message to the status window for query count with the end date time.
	 * @param prop the string to look for in the message properties
	 * @param queryCount the number of queries processing in the query stack
	 */

	private void addTblMinilogMsgEndTS(String prop, int queryCount) {
		StringBuffer sb;
		
		sb = new StringBuffer(Messages.getMessage(prop, logStartTimestamp, logEndTimestamp, new Integer(queryCount), recoveryParms.getOwner(), recoveryParms.getTable()));
		updateStatus(sb.toString());
	}
	
	/**
	 * Adds a table minilog message to the status window for query count without the end date time.
	 * @param prop the string to look for in the message properties
	 * @param queryCount the number of queries processing in the query stack
	 */

	private void addTblMinilogMsg(String prop, int queryCount) {
		StringBuffer sb;
		
		sb = new StringBuffer(Messages.getMessage(prop, recoveryParms.getOwner(), recoveryParms.getTable(), new Integer(queryCount), logStartTimestamp));
		updateStatus(sb.toString());
	}
	
	/**
	 * Generates the SQL statement using the mini-log set for the object type and processes them.
	 * @throws RecoveryTaskException
	 */

	private void processMinilogs() throws RecoveryTaskException {
		// The count is cleared so that the status message reports only this run.
		sqlProc.clearStmtCount();
		Configuration config = cliConn.getConfiguration();
		// With recoverytask.keep_sql true, the generated SQL files are kept. The default false
		// deletes them.
		boolean keepSQL = config.getBoolean("recoverytask.keep_sql", false);
		File reversesql = null;
		List deletableSqlFiles = new ArrayList();
		LineNumberReader reader = null;
		try {
			sqlProc.disconnect(); // do not remove
			final int queryCount = recoveryParms.getCommitScope();
			// The temporary file is created in the work directory with prefix ary and suffix .sql.
			// getWorkPathFile creates the directory if needed.
			reversesql = File.createTempFile("ary", ".sql", getWorkPathFile());
			// open reader for input file
			reader = new LineNumberReader(new FileReader(reversesql));
			if (!keepSQL)
				reversesql.deleteOnExit();

			// queryCount is the user's commit scope, passed to each generator. Object types not
			// listed generate nothing, and the empty temporary file is processed.
			switch(recoveryParms.getObjectType()) {
				case DATABASE :
					if (doMlogUNDO) {
						//Create reverse SQL for database
						if (logEndTimestamp != null) {
							addMinilogMsgEndTS("RecoveryTask.Creating__277", queryCount, recoveryParms.getDbAlias());
						}
						else {
							addMinilogMsg("RecoveryTask.Creating__278", queryCount, recoveryParms.getDbAlias());
						}
					}
					else {
						//Create forward SQL for database
						if (logEndTimestamp != null) {
							addMinilogMsgEndTS("RecoveryTask.Creating__279", queryCount, recoveryParms.getDbAlias());
						}
						else {
							addMinilogMsg("RecoveryTask.Creating__280", queryCount, recoveryParms.getDbAlias());
						}
					}
					// create SQL from minilogs
					reversesql =
							MiniLogSet.generateSQL(cliConn, logStartTimestamp, logEndTimestamp, reversesql, doMlogUNDO, queryCount);
					break;
				case TABLESPACE :
					if (doMlogUNDO) {
						//Create reverse SQL for tablespace
						if (logEndTimestamp != null) {
							addMinilogMsgEndTS("RecoveryTask.Creating__281", queryCount, recoveryParms.getTablespace());
						}
						else {
							addMinilogMsg("RecoveryTask.Creating__282", queryCount, recoveryParms.getTablespace());
						}
					}
					else {
						// create forward SQL for Tablespace
						if (logEndTimestamp != null) {
							addMinilogMsgEndTS("RecoveryTask.Creating__283", queryCount, recoveryParms.getTablespace());
						}
						else {
							addMinilogMsg("RecoveryTask.Creating__284", queryCount, recoveryParms.getTablespace());
						}
					}
					// create SQL from mini-logs
					reversesql =
							MiniLogSet.generateSQLForTablespace(cliConn,
																logStartTimestamp,
															logEndTimestamp,
															recoveryPath.getVersion()[3],
															recoveryParms.getTablespace(), reversesql, doMlogUNDO, queryCount);
					break;
				case TABLE :
					if (doMlogUNDO) {
						//Create reverse SQL for table
						if (logEndTimestamp != null) {
							addTblMinilogMsgEndTS("RecoveryTask.Creating__285", queryCount);
						}
						else {
							addTblMinilogMsg("RecoveryTask.Creating__286", queryCount);
						}
					}
					else {
						//Create forward SQL for table
						if (logEndTimestamp != null) {
							addTblMinilogMsgEndTS("RecoveryTask.Creating__287", queryCount);
						}
						else {
							addTblMinilogMsg("RecoveryTask.Creating__288", queryCount);
						}
					}
					reversesql =
							MiniLogSet.generateSQLForTable(cliConn, logStartTimestamp, logEndTimestamp, recoveryParms.getOwner(),																
														   recoveryParms.getTable(), reversesql, doMlogUNDO, queryCount);
					break;
				default :
					break;
			}

			// sqlProc.process may report extra files in deletableSqlFiles. They are removed
			// together with the main file in finally.
			updateStatus(Messages.getMessage("RecoveryTask.Processing_SQL_from_file___288", reversesql.getAbsolutePath()));
			sqlProc.process(reader, deletableSqlFiles);
		}
		catch (SQLException ex) {
			// The line number is how far the reader got, which locates the failing statement in
			// the file.
			throw new RecoveryTaskException(Messages.getMessage("RecoveryTask.Error_executing_SQL_at_line__289", reversesql.getAbsolutePath(), new Integer(reader.getLineNumber())), ex); //$NON-NLS-1$
		}
		catch (FileNotFoundException ex) {
			throw new RecoveryTaskException(Messages.getMessage("RecoveryTask.Error_opening_sql_file___291", reversesql.getAbsolutePath()), ex); //$NON-NLS-1$
		}
		catch (IOException ex) {
			throw new RecoveryTaskException(Messages.getMessage("RecoveryTask.Error_reading_sql_file___292", reversesql != null ? reversesql.getAbsolutePath() : getWorkPath()), ex); //$NON-NLS-1$
		}
		catch (Exception ex) {
			throw new RecoveryTaskException(Messages.getMessage("RecoveryTask.Error_creating_SQL_from_minilogs_293"), ex); //$NON-NLS-1$
		}
		finally {
			// Cleanup runs on success and failure alike. When keepSQL is set, nothing is deleted.
			if (!keepSQL && reversesql != null) {
				reversesql.delete();
				for (Iterator it = deletableSqlFiles.iterator(); it.hasNext();) {
					File sql = (File)it.next();
					sql.delete();
				}
			}
			try {
				if (reader != null) {
					reader.close();
					reader = null;
				}
			}
			catch (IOException e) {
				logger.error(Messages.getMessage("RecoveryTask.Exception_during_recovery_8"), e); //$NON-NLS-1$
			}
		}
	}

	/**
	 * Runs the log analysis and processes the generated SQL file.
	 * @throws RecoveryTaskException
	 */
	
	private void runLogAnalysis() throws RecoveryTaskException {
		Configuration config = cliConn.getConfiguration();
		boolean keepSQL = config.getBoolean("recoverytask.keep_sql", false);
		File reversesql = null;
		List deletableSqlFiles = new ArrayList();
		LineNumberReader reader = null;
		// The count is cleared so that the status message reports only this analysis.
		sqlProc.clearStmtCount();
		final int queryCount = recoveryParms.getCommitScope();

		try {
			// Same file rules as processMinilogs: a temporary ary*.sql file in the work directory,
			// kept only when recoverytask.keep_sql is true.
			reversesql = File.createTempFile("ary", ".sql", getWorkPathFile());
			if (!keepSQL)
				reversesql.deleteOnExit();
			
			// Set up log analyzer
			LogAnalyzer la = new LogAnalyzer();
			la.setBeginTimestamp(logStartTimestamp);
			la.setEndTimestamp(logEndTimestamp);
			la.setTablespace(recoveryParms.getTablespace());
			la.setTablename(recoveryParms.getOwner(), recoveryParms.getTable());
			// User log paths and backup media paths are only added when the parameters hold them.
			if (recoveryParms.getLogFileDirs() != null)
				la.addUserLogPaths(Arrays.asList(recoveryParms.getLogFileDirs()));
			if (recoveryParms.getBackupMediaSourceLocations() != null)
				la.addBackupBasePaths(recoveryParms.getBackupMediaSourceLocations());
			// Both redo and undo flags are passed on; runTransactions and restoreDatabase call
			// this with only one of them set.
			la.setQuickMode(true);
			la.setRedo(doLogREDO);
			la.setUndo(doLogUNDO);
			la.setCommitScope(queryCount);
			la.setSQLFile(reversesql);
			reader = new LineNumberReader(new FileReader(reversesql));
			
			// Show the analysis settings
			updateStatus(la.toString());
			
			// Run the log analysis
			la.runAnalysis(cliConn);

			// Process the generated file.
			updateStatus(Messages.getMessage("RecoveryTask.Processing_SQL_from_file___288", reversesql.getAbsolutePath()));
			sqlProc.process(reader, deletableSqlFiles);
		}
		catch (SQLException ex) {
			throw new RecoveryTaskException(Messages.getMessage("RecoveryTask.Error_executing_SQL_at_line__289", reversesql.toString(), new Integer(reader.getLineNumber()))
			, ex); //$NON-NLS-1$
		}
		catch (FileNotFoundException ex) {
			throw new RecoveryTaskException(Messages.getMessage("RecoveryTask.Error_opening_sql_file___291", reversesql.getAbsolutePath()), ex); //$NON-NLS-1$
		}
		catch (IOException ex) {
			throw new RecoveryTaskException(Messages.getMessage("RecoveryTask.Error_reading_sql_file___292", reversesql != null ? reversesql.getAbsolutePath() : getWorkPath()), ex); //$NON-NLS-1$
		}
		catch (Exception ex) {
			throw new RecoveryTaskException(Messages.getMessage("RecoveryTask.Log_Analysis_error_304")
			, ex); //$NON-NLS-1$
		}
		finally {
			if (!keepSQL && reversesql != null) {
				reversesql.delete();
				for (Iterator it = deletableSqlFiles.iterator(); it.hasNext();) {
					File sql = (File)it.next();
					sql.delete();
				}
			}
			try {
				if (reader != null) {
					reader.close();
				}
			}
			catch (IOException e) {
				logger.error(Messages.getMessage("RecoveryTask.Exception_during_recovery_8"), e); //$NON-NLS-1$
			}
		}
	}

	/**
	 * Runs the given backup, asking the user whether to continue or cancel
	 * when a warning occurs.
	 * @param backup the backup to run; nothing is done if <code>null</code>
	 * @param message the title to use for dialogs
	 * @throws RecoveryTaskException if an error occurs that should stop
	 * the recovery process
	 */
	private void performBackup(Backup backup, String message)
		throws RecoveryTaskException {

		// A null backup is a no-op. That is how paths without a backup object skip this step.
		if (backup != null) {
			updateStatus(backup.getDescription());
			try {
				// Both connections are closed, and only an instance attachment remains for the
				// backup call.
				sqlProc.disconnect();
				cliConn.disconnect();
				cliConn.attach();
				// A SQLWarning or error -1035 asks the user. Choosing the first option calls
				// backup again, while any other choice terminates the backup and cancels the
				// recovery.
				while (true) {
					try {
						backup.backup(cliConn);
						break;
					}
					catch (SQLException ex) {
						if (!(ex instanceof SQLWarning
								|| ex.getErrorCode() == -1035)) {
							throw ex;
						}
						if (showWarning(message, ex.getMessage(), ex.getErrorCode()) != 0) {
							backup.terminate(cliConn);

							throw new RecoveryTaskException(Messages.getMessage("RecoveryTask.Recovery_cancelled_by_user_306")); //$NON-NLS-1$
						}
					}
				}
			}
			catch (Exception e) {
				// Every failure, including the cancel above, is rewrapped with the same message.
				throw new RecoveryTaskException(e.getMessage(), e);
			}
		}
	}

	/**
	 * Runs an online backup of the tablespace to the media of the
	 * selected backup image.
	 * @param message the title to use for dialogs
	 * @throws RecoveryTaskException
	 */
	private void performOnlineTSBackup(String message)
		throws RecoveryTaskException {
		try {
			Backup backup = new Backup();
			backup.addTablespace(recoveryParms.getTablespace());
			backup.setOnline(true);
			BackupImage backupImage = getBackupImage();
			// The backup goes to the same kind of media as the selected image: 65 TSM, 79 other
			// media at the first location, 88 XBSA. Anything else uses the local locations, or the
			// work path when the image has none.
			switch (backupImage.getMediaType()) {
				case 65 :
					backup.setTSMMediaTarget(backupImage.getMediaSessions());
					break;
				case 79 :
					backup.setOtherMediaTarget((String)backupImage.getLocations().get(0),
											   backupImage.getMediaSessions(),
											   null);
					break;
				case 88 :
					backup.setXBSAMediaTarget(backupImage.getMediaSessions());
					break;
				default :
					if (!backupImage.getLocations().isEmpty()) {
						backup.addAllLocalMediaTargets(backupImage.getLocations());
					}
					else {
						backup.addLocalMediaTarget(getWorkPath());
					}
					break;
			}
			// The header's buffer size is in bytes, and setBufferSize gets a count of 4096-byte
			// pages. 1,048,576 bytes gives 256, and integer division drops any remainder.
			BackupMediaHeader bmh =
				BackupMediaHeader.read(cliConn, backupImage);
			/* Size is returned in bytes. Convert */
			backup.setBufferSize((int)(bmh.getBufferSize() / 4096));
			performBackup(backup, message);
		} catch (Exception e) {
			throw new RecoveryTaskException(e.getMessage(), e);
		}
	}

	private File getWorkPathFile()
			throws RecoveryTaskException {
			
		return new File(getWorkPath());
	}

	private String getWorkPath()
		throws RecoveryTaskException {
		// The default {DATA_DIR} is taken literally as a path.
		Configuration config = cliConn.getConfiguration();
		String path = config.getProperty("work.path", "{DATA_DIR}"); //$NON-NLS-1$ //$NON-NLS-2$
	
		File dirWork = new File(path);
		// Missing directories are created, including their parents. A refused or failed mkdirs
		// ends the recovery.
		if (!dirWork.exists()) {
			try {
				if (!dirWork.mkdirs()) {
					throw new RecoveryTaskException(Messages.getMessage("RecoveryTask.Unable_to_create_work_directory_311")); //$NON-NLS-1$
				}
			}
			catch (SecurityException e) {
				throw new RecoveryTaskException(Messages.getMessage("RecoveryTask.Unable_to_create_work_directory_311"), e); //$NON-NLS-1$
			}
		}
		return path;
	}

	/**
	 * Performs a restore from the selected backup image using the
	 * recovery parameters.
	 * @param message the title to use for dialogs
	 * @throws RecoveryTaskException if an error occurs that should stop the
	 * recovery process
	 */
	private void performRestore(String message)
		throws RecoveryTaskException {

		Restorer restorer;
		// For a dropped database, the restorer is built from the alias and image timestamp rather
		// than looked up through getBackupImage.
		if (recoveryParms.isDatabaseDropped()) {
			restorer =
				new Restorer(recoveryParms.getDbAlias(), imageStartTimestamp);
		}
		else {
			restorer = new Restorer(getBackupImage());
		}
		// Prompting is off, so DB2 warnings come back as SQLWarnings and are handled in the loop
		// below.
		restorer.setPrompting(false);
		restorer.setTargetDatabase(recoveryParms.getTargetDb());
		restorer.setUser(recoveryParms.getUsername());
		restorer.setPassword(recoveryParms.getPassword());
		restorer.setBufferSize(recoveryParms.getBufferSize());
		restorer.setNumBuffers(recoveryParms.getBufferNum());
		restorer.setParallelism(recoveryParms.getParallelism());
	
		// With sessions set, the TSM source is set first. A vendor library then adds an
		// other-media source with the same session count.
		if (recoveryParms.getSessions() > 0) {
			restorer.setTSMMediaSource(recoveryParms.getSessions());
			if (recoveryParms.getVendorLibrary() != null) {
				restorer.setOtherMediaSource(recoveryParms.getVendorLibrary(),
											 recoveryParms.getSessions(),
											 null);
			}
		}
		if (recoveryParms.getBackupMediaSourceLocations() != null) {
			restorer.setLocalMediaSources(recoveryParms.getBackupMediaSourceLocations());
		}
		// Tablespace and table recoveries restore only one tablespace. Only a database restore
		// replaces the existing database.
		if (recoveryParms.getObjectType() == TABLESPACE) {
			restorer.addTablespace(recoveryParms.getTablespace());
		}
		else if (recoveryParms.getObjectType() == TABLE) {
			restorer.addTablespace(recoveryPath.getVersion()[2]);
		}
		else {
			restorer.setReplaceExisting(true);
		}
		restorer.setOnline(!recoveryParms.doOfflineRestore());
		// Only tablespaces with current containers are redirected.
		if (recoveryParms.doRedirectedRestore()) {
			Tablespace tbspace = null;
			Iterator it = recoveryPath.getTablespaces().iterator();
			while (it.hasNext()) {
				tbspace = (Tablespace)it.next();
				if (!tbspace.getCurrentContainers().isEmpty()) {
					restorer.redirectTablespaceContainers(tbspace,
														  recoveryPath.doRedoContainerOps());
				}
			}
		}
		// The rollforward mode is set only when no roll forward follows and no tablespace is
		// named.
		if (!doRollFwd && recoveryParms.getTablespace() == null) {
			restorer.setRollforwardMode(recoveryParms.doLeaveRollFwdPending());
		}
		updateStatus(restorer.getDescription());
		// Without a target database, newConn is cliConn itself. With one, the source
		// connection is closed and a new one is made to the target.
		CLIConnection newConn = cliConn;
		try {
			sqlProc.disconnect();
			if (recoveryParms.getTargetDb() != null) {
				cliConn.disconnect();
				newConn =
						new CLIConnection(recoveryParms.getTargetDb(),
										  (short)recoveryParms.getNodeNumber(),
										  recoveryParms.getUsername(),
										  recoveryParms.getPassword());
			}
			newConn.attach();
			boolean done = false;
			// The loop repeats the restore until a code below marks it done, or an error or cancel
			// leaves it.
			while (!done) {
				try {
					restorer.restore(newConn);
					done = true;
				}
				catch (SQLException ex) {
					if (!(ex instanceof SQLWarning
							|| ex.getErrorCode() == -1035)) {
						throw ex;
					}
					// These warnings are shown in the status area and end the restore as finished.
					// -1035 is not listed, so it reaches default, where Retry calls restore again.
					switch (ex.getErrorCode()) {
						case 2506 :
						case 2517 :
						case 2519 :
						case 2520 :
						case 2521 :
						case 2541 :
						case 2563 :
						case 2566 :
							updateStatus(ex.getMessage());
							done = true;
							break;
						// The restore counts as done either way. The message is hidden only when
						// replacing the database and it names one of the listed codes.
						case 2540 :
						/* 2523, 2524, 2525, 2526, 2527, 2528, 2529, 2539 can be ignored */
							done = true;
							if (restorer.isReplaceExisting()
								&& (ex.getMessage().indexOf("2523") >= 0
									|| ex.getMessage().indexOf("2524") >= 0
									|| ex.getMessage().indexOf("2525") >= 0
									|| ex.getMessage().indexOf("2526") >= 0
									|| ex.getMessage().indexOf("2527") >= 0
									|| ex.getMessage().indexOf("2528") >= 0
									|| ex.getMessage().indexOf("2529") >= 0
									|| ex.getMessage().indexOf("2539") >= 0)) {
								break;
							}
							updateStatus(ex.getMessage());
							break;
						default :
						/*
						On a redirected restore, warning 1277
						is ignored.
						*/
							if (!(recoveryParms.doRedirectedRestore()
									&& ex.getErrorCode() == 1277)
								&& showWarning(message, ex.getMessage(), ex.getErrorCode()) != 0) {
								// Any choice other than the first option terminates the restore
								// before the cancel is reported.
								restorer.terminate(newConn);

								throw new RecoveryTaskException(Messages.getMessage("RecoveryTask.Recovery_cancelled_by_user_306")); //$NON-NLS-1$
							}
					}
				}
			}
			// Only reached once the loop ended normally. After a failure, a separate target
			// connection is closed in finally.
			newConn.disconnect();
			newConn = null;
		}
		catch (Exception e) {
			throw new RecoveryTaskException(e.getMessage(), e);
		}
		finally {
			if (newConn != null && newConn != cliConn) {
				try {
					newConn.disconnect();
				}
				catch (Exception e) {
					logger.error(Messages.getMessage("RecoveryTask.Exception_during_recovery_8"), e); //$NON-NLS-1$
				}
			}
		}
	}

	/**
	 * Runs a NSU restore with the specified restore parameters.
	 * @param message the title to use for dialogs
	 * @throws RecoveryTaskException if an error occurs that cannot be ignored
	 */
	private void performNSURestore(final String message)
		throws RecoveryTaskException {
		// The loop repeats only while the user chooses Retry for code 1495.
		updateStatus(message);
		GDBAPI.RestoreInfo ri = null;
		while (true) {
			try {
				sqlProc.disconnect();
				ri = recoveryParms.getSelectedRecoveryPath().getRestoreInfo();
				// Each listed database is deactivated with its own setCurrent, and detached in
				// finally even when deactivation fails.
				GDBAPI.Database[] dbs = ri.getNeedToStopDatabases();
				for (int i = 0; i < dbs.length; i++) {
					try {
						cliConn.setCurrent();
						DB2Info.deactivateDatabase(dbs[i].getDatabaseName(), recoveryParms.getUsername(), recoveryParms.getPassword());
					} finally {
						cliConn.detachFromContext();
					}
				}
				break;
			}
			catch (SQLException ex) {
				// Anything other than a SQLWarning or code 1495 stops the recovery before the
				// restore starts.
				if (!(ex instanceof SQLWarning
						|| ex.getErrorCode() == 1495)) {
					/* An error prevented the restore */
					throw new RecoveryTaskException(ex.getMessage(), ex);
				}
				if (ex.getErrorCode() == 1495) {
					/* Ask the user whether to retry */
					try {
						// The code -1035 is passed on purpose, so the dialog offers Retry and
						// Cancel.
						if (showWarning(Messages.getMessage("RecoveryTask.Fast_restore_322"),
										ex.getMessage(), -1035) != 0) {
							/* User opted to cancel */
							throw new RecoveryTaskException(Messages.getMessage("RecoveryTask.Recovery_cancelled_by_user_306")); //$NON-NLS-1$
						}
					}
					catch (Exception e) {
						throw new RecoveryTaskException(e.getMessage(), e);
					}
				}
				else {
					// Other warnings end the loop and the restore goes ahead. Only 1496 is left
					// out of the status area.
					if (ex.getErrorCode() != 1496) {
						updateStatus(ex.getMessage());
					}
					break;
				}
			}
		}
		// This callback, not the task's own statusChanged, receives the restore events. It stores
		// the latest exception in gdbException.
		GDBAPI.RestoreCallback callback = new GDBAPI.RestoreCallback() {
			public void statusChanged(GDBAPI.RestoreInfo rinfo, Timestamp ts, GDBAPI.RestoreStatus rstatus) {
				gdbException = rstatus.getException();
				if (rstatus.isFinished()) {
					updateStatus(Messages.getMessage("RecoveryTask.Fast_restore_completed._324"));
				}
				if (rstatus.isFailed()) {
					updateStatus(Messages.getMessage("RecoveryTask.Fast_restore_failed._325"));
				}
			}
		};
		try {
			recoveryParms.getGDBAPI().doRestore(ri, callback);
			// The check runs as soon as doRestore returns. Only an exception recorded by then is
			// reported.
			if (gdbException != null) {
				throw new RecoveryTaskException(
					gdbException.toString(), gdbException);
			}
		}
		catch (GDBException e) {
			throw new RecoveryTaskException(e.toString(), e);
		}
	}

	/**
	 * Runs the roll forward.
	 * @param message the title to use for dialogs
	 * @throws RecoveryTaskException if an error occurs that cannot be ignored
	 */
	private void performRollforward(String message)
		throws RecoveryTaskException {
		CLIConnection newConn = cliConn;
		try {
			try {
				// A new connection is made when a target database is given, or when this partition
				// is not the catalog partition. It uses the catalog partition number of the
				// current connection.
				if (recoveryParms.getTargetDb() != null
					|| !cliConn.isCatalogPartition()) {
					cliConn.disconnect();
					String newDb = null;
					if (recoveryParms.getTargetDb() != null) {
						newDb = recoveryParms.getTargetDb();
					}
					else {
						newDb = recoveryParms.getDbAlias();
					}
					newConn =
							new CLIConnection(newDb,
											  cliConn.getCatalogPartitionNumber(),
											  recoveryParms.getUsername(),
											  recoveryParms.getPassword());
				}
				newConn.attach();
			}
			catch (SQLException e) {
				throw new RecoveryTaskException(e.getMessage(), e);
			}
			Rollforward rf = new Rollforward();
			rf.setNode(recoveryParms.getNodeNumber());
			// Element 6 of the path's backup image is compared with the localized
			// RecoveryWizard.nsuBackup text. A match rolls forward all nodes.
			String cap = recoveryPath.getBackupImage()[6];
			if(cap != null) {
				if(cap.equals(Messages.getMessage("RecoveryWizard.nsuBackup"))) {
					rf.setAllNodes(true);
				}
			}
			// With doToEndOfLogs, no stop time is set. rollforwardStopTimestamp is then unused.
			if (!recoveryParms.doToEndOfLogs()) {
				rf.setStopTimestamp(rollforwardStopTimestamp);
			}
			// Tablespace roll forward runs online. Table roll forward uses the tablespace from
			// version element 2 and keeps the default mode.
			if (recoveryParms.getObjectType() == TABLESPACE) {
				rf.addTablespace(recoveryParms.getTablespace());
				rf.setOnline(true);
			}
			else if (recoveryParms.getObjectType() == TABLE) {
				rf.addTablespace(recoveryPath.getVersion()[2]);
			}
			String[] logpaths = recoveryParms.getLogFileDirs();
			if (logpaths != null) {
				// Without a target database, the first log directory that differs from the primary
				// becomes the overflow path. With a target, the first directory is used.
				if (recoveryParms.getTargetDb() == null) {
					for (int i = 0; i < logpaths.length; i++) {
						if (!logpaths[i].equals(recoveryParms.getPrimaryLogFileDir())) {
							rf.setOverflowLogpath(recoveryParms.getLogFileDirs()[i]);
							break;
						}
					}
				}
				else {
					rf.setOverflowLogpath(recoveryParms.getLogFileDirs()[0]);
				}
			}
			updateStatus(rf.getDescription());
			// opt starts at 3, or at 1 when roll forward pending is kept. It becomes 2 for a rerun
			// after a node state check or a new overflow path, and 4 after an accepted warning
			// other than -1035.
			int opt = 3;
			if (recoveryParms.doLeaveRollFwdPending()) {
				opt = 1;
			}
			boolean done = false;
			while (!done) {
				try {
					Object[] args = new Object[6];
					String msg;
					if (newConn.isPartitioned()) {
						msg = Messages.getMessage("RecoveryTask.RollforwardNodeStateMPP");
					}
					else {
						msg = Messages.getMessage("RecoveryTask.RollforwardNodeState");
					}
					List nodeStates = rf.rollforward(newConn, opt);
					Iterator it = nodeStates.iterator();
					// state is the highest node state reported. Example: nodes at 3 and 5 in a
					// tablespace roll forward give 5, so the loop runs once more with opt 2.
					int state = 0;
					while (it.hasNext()) {
						RollforwardNodeState nodeState = (RollforwardNodeState)it.next();
						if (nodeState.getState() > state) {
							state = nodeState.getState();
						}
						args[0] = new Integer(nodeState.getNodeNum());
						args[1] = nodeState.getStateAsString();
						// Null archive log names are shown as empty text. A null last commit is
						// shown as the epoch, new Date(0).
						args[2] = 
							(nodeState.getNextArchiveLog() == null) ? "" : nodeState.getNextArchiveLog(); //$NON-NLS-1$
						args[3] = 
							(nodeState.getFirstRemovableArchiveLog() == null ) ? "" : nodeState.getFirstRemovableArchiveLog(); //$NON-NLS-1$
						args[4] = 
							(nodeState.getLastRemovableArchiveLog() == null ) ? "" : nodeState.getLastRemovableArchiveLog();	 //$NON-NLS-1$
						args[5] = 
							(nodeState.getLastCommit() == null) ? new Date(0) : nodeState.getLastCommit();					
						updateStatus(MessageFormat.format(msg, args));
					}
					// The loop ends unless pending is not kept and the highest state is 4 for a
					// database, or 5 for anything else.
					if (recoveryParms.doLeaveRollFwdPending()
							|| !(recoveryParms.getObjectType() == DATABASE
								? state == 4
								: state == 5)) {
							done = true;
					}
					else {
					/* Need to run stop against all nodes */
						opt = 2;
					}
				}
				catch (SQLException ex) {
					if (!(ex instanceof SQLWarning
							|| ex.getErrorCode() == -1035)) {
						// Error -1273 asks for an overflow log directory. Cancel ends the roll
						// forward without an error, while Continue reruns it with opt 2.
						if (ex.getErrorCode() == -1273) {
							try {
								if (showLogOverflow(message, ex.getMessage(), rf) != 0) {
									/* User opted to cancel out of RF */
									break;
								}
							}
							catch (Exception e) {
								throw new RecoveryTaskException(e.getMessage(), e);
							}
							opt = 2;
							continue;
						}
						throw new RecoveryTaskException(ex.getMessage(), ex);
					}
					
					try {
						// Cancelling a warning here ends the roll forward quietly, unlike backup
						// and restore, which throw a cancel exception.
						if (showWarning(message, ex.getMessage(), ex.getErrorCode()) != 0) {
							/* User opted to stop RF */
							break;
						}
					
						if (ex.getErrorCode() != -1035) {
							opt = 4;
						}
					}
					catch (Exception e) {
						throw new RecoveryTaskException(e.getMessage(), e);
					}
				}
				catch (Exception e) {
					// This only catches failures of the try body. RecoveryTaskExceptions thrown
					// from the SQLException handler above pass through unchanged.
					throw new RecoveryTaskException(e.getMessage(), e);
				}
			}
		}
		finally {
			// When a separate connection was used, cliConn is made the current context again for
			// the steps that follow.
			if (newConn != cliConn) {
				try {
					newConn.disconnect();
					cliConn.setCurrent();
				}
				catch (SQLException e) {
					throw new RecoveryTaskException(e.getMessage(), e);
				}
				newConn = null;
			}
		}		
	}

	/**
	 * Sets the roll forward, log and mini-log flags based on the path type
	 * and follow-up action of the selected recovery path.
	 */
	private void setActions() {
		doRollFwd = false;
		doLogREDO = false;
		doLogUNDO = false;
		doMlogREDO = false;
		doMlogUNDO = false;

		// Path type LOGUNDO only runs log undo, and MLOGUNDO only runs mini-log undo. Their follow-up action is
		// not read.
		if (recoveryPath.getPathType() == RecoveryPath.LOGUNDO) {
				doLogUNDO = true;
		}
		else if (recoveryPath.getPathType() == RecoveryPath.MLOGUNDO) {
				doMlogUNDO = true;
		}
		else {
			// Every case sets at most one of the four log flags, which runTransactions and
			// restoreDatabase rely on. Unknown actions leave all flags false.
			switch (recoveryPath.getFollowupAction()) {
				case RecoveryPath.RFWD_ONLY :
					doRollFwd = true;
					break;
				case RecoveryPath.LOGUNDO_ONLY :
					doLogUNDO = true;
					break;
				case RecoveryPath.RFWD_LOGUNDO :
					doRollFwd = true;
					doLogUNDO = true;
					break;
				case RecoveryPath.MLOGREDO_ONLY :
					doMlogREDO = true;
					break;
				case RecoveryPath.MLOGUNDO_ONLY :
					doMlogUNDO = true;
					break;
				case RecoveryPath.RFWD_MLOGREDO :
					doRollFwd = true;
					doMlogREDO = true;
					break;
				case RecoveryPath.RFWD_MLOGUNDO :
					doRollFwd = true;
					doMlogUNDO = true;
					break;
				case RecoveryPath.LOGREDO_ONLY :
					doLogREDO = true;
					break;
				default :
					break;
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.ibm.db2.tools.recoveryexpert.nsu.api.GDBAPI.RestoreCallback#statusChanged(com.ibm.db2.tools.recoveryexpert.nsu.api.GDBAPI.RestoreInfo, java.sql.Timestamp, com.ibm.db2.tools.recoveryexpert.nsu.api.GDBAPI.RestoreStatus)
	 */
	public void statusChanged(GDBAPI.RestoreInfo rinfo, Timestamp ts, GDBAPI.RestoreStatus rstatus) {
		// performNSURestore passes its own callback to doRestore, so this method does not affect
		// the restore.
		boolean finished = rstatus.isFinished();
		if (finished) {
		}
	
	}

	/**
	 * Sets dates and corrects for inconsistent dates from user.
	 */
	private void setDates() throws RecoveryTaskException {
		/* There are several pieces to handle for date/times. First, as
		 * different recovery paths can be selected, what was originally
		 * entered as a 'buffer timestamp' may now actually be slightly
		 * different.  Next, a roll forward date and a stop date can
		 * be entered.  Finally, date/times need to be given to the
		 * log analyzer and/or minilogs.
		*/
		logStartTimestamp = DateUtil.parseTimestamp(recoveryPath.getStartTimestamp(), DateUtil.FOURTEEN_DIGIT);
		
		/* If a backup image is used, set the image fields */
		if (recoveryPath.getBackupImage() != null) {
			// The path start timestamp is both the image start and the first log start. The roll
			// forward branch below may move the log start.
			imageStartTimestamp = logStartTimestamp;
			if (imageStartTimestamp == null) {
				throw new RecoveryTaskException(Messages.getMessage("RecoveryTask.Invalid_backup_image_timestamp___337", logStartTimestamp));
			}
			// The image end timestamp is optional. It is parsed only when the path provides one.
			String imageEndStr = recoveryPath.getImageEndTimestamp();
			if (imageEndStr != null) {
				imageEndTimestamp = DateUtil.parseTimestamp(imageEndStr, DateUtil.FOURTEEN_DIGIT);
				if (imageEndTimestamp == null) {
					throw new RecoveryTaskException(Messages.getMessage("RecoveryTask.Invalid_backup_image_end_timestamp___338", imageEndStr));
				}
			}
		}
		
		/* Captured-timestamp is end date/time for some recoveries */
		restoreTimestamp = DateUtil.parseTimestamp(recoveryParms.getRestoreTimestamp(),  DateUtil.FOURTEEN_DIGIT);
		// With doToEndOfLogs, logEndTimestamp stays null, which leaves the end of log and mini-log
		// processing open.
		if(!recoveryParms.doToEndOfLogs()) {
			logEndTimestamp = restoreTimestamp;
		}
	
		if (recoveryPath.getFollowupAction() == RecoveryPath.RFWD_ONLY) { 
			/* Just do roll forward to captured-timestamp */
			rollforwardStopTimestamp = logEndTimestamp;
		}
		else if (doRollFwd) {
			/* Roll forward to what is listed in the path record */
			rollforwardStopTimestamp = DateUtil.parseTimestamp(recoveryPath.getRollFwdTimestamp(), DateUtil.FOURTEEN_DIGIT);
	
			/* New start date/time for post-roll forward log analysis */
			logStartTimestamp = rollforwardStopTimestamp;
		}
			
		/* Swap log start and end times if the end time is earlier */
		if (logEndTimestamp != null && logStartTimestamp.after(logEndTimestamp)) {	
			// If the start is after the end, they are swapped. Example: start 14:00 and end 13:00
			// become a 13:00 to 14:00 range.
			Date dummy = logStartTimestamp;
			logStartTimestamp = logEndTimestamp;
			logEndTimestamp = dummy;
		}
	}

	private BackupImage getBackupImage()
		throws RecoveryTaskException {
		BackupImage backupImage = null;
		try {
			// The history file lookup needs an instance attachment. Table recoveries look up the
			// tablespace from version element 2.
			cliConn.attach();
			switch (recoveryParms.getObjectType()) {
				case DATABASE :
					backupImage =
							HistoryFile.getBackupImage(cliConn,
													   imageStartTimestamp);
					break;
				case TABLESPACE :
					backupImage =
							HistoryFile.getBackupImage(cliConn,
													   recoveryParms.getTablespace(),
													   imageStartTimestamp);
					break;
				case TABLE :
					backupImage =
							HistoryFile.getBackupImage(cliConn,
													   recoveryPath.getVersion()[2],
													   imageStartTimestamp);
					break;
				default :
					break;
			}
		}
		catch (SQLException e) {
			throw new RecoveryTaskException(e.getMessage(), e);
		}
		// Object types other than database, tablespace and table always end here with a not-found
		// error.
		if (backupImage == null) {
			throw new RecoveryTaskException(Messages.getMessage("RecoveryTask.Backup_image_for_database__339", recoveryParms.getDbAlias(), imageStartTimestamp)); //$NON-NLS-1$
		}
		return backupImage;
	}

	/**
	 * Shows a warning message in a <code>JOptionDialog</code>.
	 * @param title the title of the dialog
	 * @param exMessage the message to use
	 * @param exErrorCode the error code that was generated; this code is
	 * used to pick a dialog W-type
	 * @return either 0 (yes) or 1 (no)
	 * @throws InterruptedException
	 * @throws InvocationTargetException
	 */
	private int showWarning(final String title, final String exMessage, final int exErrorCode)
				throws InterruptedException, InvocationTargetException {
		// The dialog runs on the event dispatch thread and blocks this thread until the user
		// chooses. The result goes through the shared iChoice field.
		SwingUtilities.invokeAndWait(
			new Runnable() {
			public void run() {
				JTextArea jta = new JTextArea(5, 50);
				String[] options;
				if (exErrorCode == -1035) {
					final String msg =
						Messages.getMessage("RecoveryTask.The_database_is_currently_in_use._346"); //$NON-NLS-1$
					jtaStatus.append(msg);
					jta.setText(msg);
					options = new String[2];
					options[0] = Messages.getMessage("RecoveryTask.Retry_348"); //$NON-NLS-1$
					options[1] = Messages.getMessage("RecoveryTask.Cancel_349"); //$NON-NLS-1$
				}
				else {
					jtaStatus.append(exMessage);
					jta.setText(exMessage);
					options = new String[2];
					options[0] = Messages.getMessage("RecoveryTask.Continue_350"); //$NON-NLS-1$
					options[1] = Messages.getMessage("RecoveryTask.Cancel_349"); //$NON-NLS-1$
				}
				jtaStatus.append("\n"); //$NON-NLS-1$
				jta.setEditable(false);
				jta.setLineWrap(true);
				jta.setWrapStyleWord(true);
				jta.setBackground((Color)UIManager.get("Label.background")); //$NON-NLS-1$
				jta.setForeground((Color)UIManager.get("Label.foreground")); //$NON-NLS-1$
				jta.setFont((Font)UIManager.get("Label.font")); //$NON-NLS-1$
				// Returns 0 for the first option (Retry or Continue) and 1 for Cancel. Closing the
				// window gives JOptionPane.CLOSED_OPTION, -1, which callers treat like Cancel
				// because they only test for 0.
				iChoice = JOptionPane.showOptionDialog(frameParent,
										new JScrollPane(jta),
										Messages.getMessage("RecoveryTask.Recovery_Expert___356", title), //$NON-NLS-1$
										JOptionPane.OK_CANCEL_OPTION,
									   	JOptionPane.WARNING_MESSAGE,
									   	null,
									   	options,
									   	options[0]);
				}
			}
		);
		return iChoice;
	}
	
	private int showLogOverflow(final String title, final String msg, final Rollforward rf) 
		throws InterruptedException, InvocationTargetException {

		SwingUtilities.invokeAndWait(
			new Runnable() {
				public void run() {
					JTextArea overflowMessage = new JTextArea(5, 50);
					
					jtaStatus.append(msg);
					overflowMessage.setText(msg);
					jtaStatus.append("\n"); //$NON-NLS-1$
					overflowMessage.setEditable(false);
					overflowMessage.setLineWrap(true);
					overflowMessage.setWrapStyleWord(true);
					overflowMessage.setBackground((Color)UIManager.get("Label.background")); //$NON-NLS-1$
					overflowMessage.setForeground((Color)UIManager.get("Label.foreground")); //$NON-NLS-1$
					overflowMessage.setFont((Font)UIManager.get("Label.font")); //$NON-NLS-1$
					
					Container optionPanel = new JPanel();
					optionPanel.setLayout(new BoxLayout(optionPanel, BoxLayout.X_AXIS));
					
					JLabel optionLabel = new JLabel(
						Messages.getMessage("RecoveryTask.Log_overflow_directory__361")
					);
					// The field starts with the roll forward's current overflow path.
					final JTextField logOverflowDir = new JTextField(rf.getOverflowLogpath());
					JButton browseButton = new JButton(
						Messages.getMessage("RecoveryTask.Browse_362")
					);
					browseButton.addActionListener(
						new ActionListener() {
							public void actionPerformed(ActionEvent evt) {

								JFileChooser fileChooser = new JFileChooser();
								fileChooser.setSelectedFile(new File(logOverflowDir.getText()));
								fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
								fileChooser.setDialogTitle(
									Messages.getMessage("RecoveryTask.Overflow_Log_Directory_363")
								);
								fileChooser.setApproveButtonMnemonic(Messages.getChar("RecoveryTask.browseApproveButtonMnemonic")); //$NON-NLS-1$
								int returnVal = fileChooser.showDialog(null, Messages.getMessage("RecoveryTask.OK_364"));
								if (returnVal == JFileChooser.APPROVE_OPTION) {
								// If a SecurityException blocks the path lookup, the field is
								// cleared to an empty string.
								String fileName = ""; //$NON-NLS-1$
								try {
									fileName = fileChooser.getSelectedFile().getAbsolutePath();
								}
								catch (SecurityException e) {
									// Do Nothing
								}
								logOverflowDir.setText(fileName);
								}
							}
						}
					);
					optionPanel.add(logOverflowDir);
					optionPanel.add(browseButton);
					
					String[] options = new String[2];
					options[0] = Messages.getMessage("RecoveryTask.Continue_350"); //$NON-NLS-1$
					options[1] = Messages.getMessage("RecoveryTask.Cancel_349"); //$NON-NLS-1$
						
					Object[] msgComon =  new Object[3];
					msgComon[0] = new JScrollPane(overflowMessage);
					msgComon[1] = optionLabel;
					msgComon[2] = optionPanel;
					// A null parent centres the dialog on the screen instead of on frameParent.
					iChoice = JOptionPane.showOptionDialog(null,
									msgComon,
									Messages.getMessage("RecoveryTask.Recovery_Expert___356") + title, //$NON-NLS-1$
									JOptionPane.OK_CANCEL_OPTION,
									JOptionPane.WARNING_MESSAGE,
									null,
									options,
									options[0]);
					// The overflow path changes only on Continue. An empty field sets an empty
					// path.
					if (iChoice == 0) {
						rf.setOverflowLogpath(logOverflowDir.getText());
					}
				}
			}
		);
		return iChoice;	
	}

	/**
	 * Updates the status text area on the event dispatching thread.
	 * @param s the text to add to the status area
	 */
	private void updateStatus(final String s) {
		// The log entry is written at once on the calling thread, while the text area is updated
		// later on the event dispatch thread.
		logger.info(s);
		// The event queue runs in order, so status lines queued before a showWarning or
		// showLogOverflow call appear before its dialog.
		SwingUtilities.invokeLater(
			new Runnable() {
			public void run() {
				jtaStatus.append(s);
				jtaStatus.append("\n"); //$NON-NLS-1$
			}
		}
		);
	}
}
