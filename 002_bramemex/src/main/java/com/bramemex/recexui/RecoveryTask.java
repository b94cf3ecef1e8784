/*
 * Runs a DB2 recovery of a whole database, one tablespace or one table on a background thread,
 * choosing the path from the object type in the recovery parameters. The constructor works out
 * which follow-up steps to run (rollforward, log undo/redo, minilog undo/redo) and the timestamps
 * they use. run then calls one of three recover methods, which chain a restore or
 * version-repository rebuild, table data recovery from a backup image, an optional backup, a
 * rollforward and replay of generated undo/redo SQL. Each step adds words to a shared summary that
 * run shows in a dialog at the end, and progress goes to the status area on the Swing event
 * thread. All steps share one SQLProcessor, which is dropped before native utilities run and
 * disconnected again in run's finally block.
 */
package com.bramemex.recexui;

import com.bramemex.db2.AttachInfo;
import com.bramemex.db2.Backup;
import com.bramemex.db2.BackupImage;
import com.bramemex.db2.DB2Info;
import com.bramemex.db2.DatabaseDirectoryEntry;
import com.bramemex.db2.HistoryFile;
import com.bramemex.db2.LogAnalyzer;
import com.bramemex.db2.Logger;
import com.bramemex.db2.MiniLogSet;
import com.bramemex.db2.ReApi;
import com.bramemex.db2.RecoveryParameters;
import com.bramemex.db2.RecoveryPath;
import com.bramemex.db2.Restorer;
import com.bramemex.db2.Rollforward;
import com.bramemex.db2.RollforwardNodeState;
import com.bramemex.db2.Tablespace;
import com.bramemex.orrepository.ObjectRestore;
import com.bramemex.orrepository.PartialVRUpdateObjects;
import com.bramemex.orrepository.TableRestore;
import com.bramemex.orrepository.TablespaceRestore;
import com.bramemex.util.misc.Application;
import com.bramemex.util.misc.DateUtil;

import java.awt.Color;
import java.awt.Font;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Extends Thread so the long recovery runs off the event thread. Every dialog is raised through
 * invokeAndWait, so this thread blocks until the user answers before going on.
 */
public class RecoveryTask extends Thread
{
	/**
	 * Object type codes compared with recoveryParms.getObjectType(). Any other value matches no
	 * case in run, so nothing is recovered but the final dialog still appears with an empty
	 * summary.
	 */
	private static final int DATABASE = -1;
	private static final int TABLESPACE = 0;
	private static final int TABLE = 1;
	
	/**
	 * Owner of every dialog raised from this thread.
	 */
	private JFrame frameParent;
	/**
	 * Progress log. It is only appended to on the event thread, through updateStatus, showWarning
	 * or the dialog runnables.
	 */
	private JTextArea jtaStatus;
	private RecoveryParameters recoveryParms;
	private RecoveryPath recoveryPath;
	private boolean doRollFwd;
	private boolean doLogREDO;
	private boolean doLogUNDO;
	private boolean doMlogREDO;
	private boolean doMlogUNDO;
	/**
	 * Parsed from recoveryParms.getRestoreTimestamp(). It is the point in time used for a version
	 * rebuild when the path has no backup image, and it is also the log end when not recovering to
	 * end of logs.
	 */
	private Date restoreTimestamp;
	/**
	 * Set only when the path has a backup image. It then equals the path's start timestamp and is
	 * used to find, restore and read the image.
	 */
	private Date imageStartTimestamp;
	private Date imageEndTimestamp;
	/**
	 * Window for log analysis and minilog replay. A null end means up to the end of the logs, and
	 * setDates swaps the two if they are reversed.
	 */
	private Date logStartTimestamp;
	private Date logEndTimestamp;
	/**
	 * Stop point passed to Rollforward. It is ignored when recovering to end of logs.
	 */
	private Date rollforwardStopTimestamp;
	private SQLProcessor sqlProc;
	/**
	 * Summary built by the steps as lowercase fragments. Each recover method finally inserts
	 * "Table ", "Tablespace " or "Database " at index 0 and appends a period, so "restored" plus "
	 * and rolled forward" becomes "Database restored and rolled forward.".
	 */
	private StringBuffer finalMessage = new StringBuffer();
	/**
	 * Index of the button pressed in the latest dialog. It is written on the event thread inside
	 * invokeAndWait and read on this thread after invokeAndWait returns.
	 */
	private int iChoice;
	/**
	 * Optional callback run on the event thread after the task ends, whether it succeeded or
	 * failed.
	 */
	private Runnable finishCode = null;
	private Logger logger = Logger.getRootLogger();
	
	/**
	 * Only prepares state and reads the selected recovery path; no recovery work starts until the
	 * thread is started.
	 */
	public RecoveryTask(JFrame frameParent,
						JTextArea jtaStatus,
						RecoveryParameters recoveryParms) throws RecoveryTaskException
	{
		this.frameParent = frameParent;
		this.recoveryParms = recoveryParms;
		this.jtaStatus = jtaStatus;
		recoveryPath = recoveryParms.getSelectedRecoveryPath();
		sqlProc = new SQLProcessor(recoveryParms.getDbAlias(),
                                   recoveryParms.getNodeNumber(),
								   recoveryParms.getUsername(),
								   recoveryParms.getPassword());

		// setActions must come first, because setDates reads doRollFwd to choose the rollforward
		// stop time and the log start.
		setActions();
		setDates();
	}

	/**
	 * Dispatches on the object type. A RecoveryTaskException thrown by any step ends the whole
	 * recovery: it is logged and reported in an error dialog instead of the summary.
	 */
	public void run()
	{
		try {
			switch (recoveryParms.getObjectType()) {
				case DATABASE :
					restoreDatabase();
					break;
				case TABLESPACE :
					recoverTableSpace();
					break;
				case TABLE :
					recoverTable();
					break;
			}

			// Waits until the user dismisses the summary dialog, so finishCode and the disconnect
			// in finally run only after that.
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run()
				{
					jtaStatus.append(finalMessage.toString());
					jtaStatus.append("\n");

					final JTextArea jtaMessage = new JTextArea(finalMessage.toString(), 5, 50);
					jtaMessage.setEditable(false);
					jtaMessage.setLineWrap(true);
					jtaMessage.setWrapStyleWord(true);
					jtaMessage.setBackground((Color) UIManager.get("Label.background"));
					jtaMessage.setForeground((Color) UIManager.get("Label.foreground"));
					jtaMessage.setFont((Font) UIManager.get("Label.font"));

					JOptionPane.showMessageDialog(frameParent, new JScrollPane(jtaMessage),
                            "Recovery Expert", JOptionPane.INFORMATION_MESSAGE);
				}
			});
		} catch (final Exception ex) {
			logger.error("Exception during recovery", ex);
			try {
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run()
					{
						final JTextArea jtaMessage = new JTextArea(5, 50);
						String msg;
						// Only a RecoveryTaskException with a non-empty message is shown to the
						// user. Any other exception, such as a parse error from Timestamp.valueOf,
						// gets the generic text and is described only in the log.
						if ((ex instanceof RecoveryTaskException) && (ex.getMessage() != null) && ex.getMessage().length() != 0) {
							jtaMessage.setText(ex.toString());
							jtaStatus.append(ex.toString());
						} else {
							msg = "Internal application error.  Please see the diagnostic log for details.";
							jtaMessage.setText(msg);
							jtaStatus.append(msg);
						}

						jtaStatus.append("\n");

						jtaMessage.setEditable(false);
						jtaMessage.setLineWrap(true);
						jtaMessage.setWrapStyleWord(true);
						jtaMessage.setBackground((Color) UIManager.get("Label.background"));
						jtaMessage.setForeground((Color) UIManager.get("Label.foreground"));
						jtaMessage.setFont((Font) UIManager.get("Label.font"));

						JOptionPane.showMessageDialog(frameParent, new JScrollPane(jtaMessage),
                                "Recovery Expert", JOptionPane.ERROR_MESSAGE);
					}
				});
			} catch (InterruptedException e) {
				logger.error("Exception during recovery", e);
			} catch (InvocationTargetException e) {
				logger.error("Exception during recovery", e);
			}
		} finally {
			// Queued after any dialog runnables already sent, so the callback sees the finished
			// status area. It runs on both the success path and the failure path.
			if (finishCode != null)
				SwingUtilities.invokeLater(finishCode);
			try {
				// The shared connection is released here whatever happened. A failure to
				// disconnect is only logged.
				sqlProc.disconnect();
			} catch (RecoveryTaskException e) {
				logger.error("Exception during recovery", e);
			}
		}
	}
	
	/**
	 * Read only in run's finally block, so it has effect only if set before run completes.
	 */
	public void setFinishCode(Runnable finishCode)
	{
		this.finishCode = finishCode;
	}

	/**
	 * Table recovery. Path types up to 1 restore the table's tablespace. Types 2 and 3 rebuild the
	 * table from the version repository (on the catalog node only) and, when the path has a backup
	 * image, copy its data from that image. Larger types skip both and go straight to the
	 * follow-up steps. Rollforward, then log or minilog undo/redo, follow as the flags allow.
	 */
	private void recoverTable() throws RecoveryTaskException
	{
		TableRestore vrTableRest = null;
		String[] vrTableSql;

        final int pathType = recoveryPath.getPathType();
		if (pathType <= 1) {
			performRestore("Restore Table");
            finalMessage.append("restored");
        } else if (pathType <= 3) {
			// Only the catalog node rebuilds the table definition. On other nodes the code goes on
			// to look up the table already in the catalog.
			if (isCatalogNode()) {

				// Version fields are used by position: [8] holds the version start time in the
				// form Timestamp.valueOf accepts, and a bad value throws past this method to run.
				Timestamp vrStartTS = Timestamp.valueOf(recoveryPath.getVersion()[8]);
				Timestamp vrEndTS = null;
				if (recoveryPath.getVersion()[9] != null && recoveryPath.getVersion()[9].length() > 0) {
					vrEndTS = Timestamp.valueOf(recoveryPath.getVersion()[9]);
				}

				Timestamp targetPointInTime;
				// The table is rebuilt as it was when the backup image was taken, or at the
				// requested restore time if there is no image.
				if (imageStartTimestamp != null) {
					targetPointInTime = new Timestamp(imageStartTimestamp.getTime());
				} else {
					targetPointInTime = new Timestamp(restoreTimestamp.getTime());
				}
				// Drop the table before it is rebuilt
                StringBuffer message = new StringBuffer();
				try {
					// The existing table is dropped only when version field [6] equals "no",
					// ignoring case. Any exception from the drop or its commit is swallowed, so
					// the rebuild is still attempted.
					if (recoveryPath.getVersion()[6].toLowerCase().equals("no")) {
						// Both parts are quoted with quoteIdentifier, so mixed-case names and
						// embedded quotes reach DB2 unchanged.
						sqlProc.process("DROP TABLE " + quoteIdentifier(recoveryParms.getOwner()) + "." + quoteIdentifier(recoveryParms.getTable()));
						sqlProc.process("COMMIT");
					}
				} catch (Exception ex) {
				}
                message.setLength(0);
				message.append("Recreating table ");
                message.append(recoveryParms.getOwner());
                message.append(".");
                message.append(recoveryParms.getTable());
                message.append(" from Version Repository at ");
                message.append(targetPointInTime);
                updateStatus(message.toString());

                // The same object goes to TableRestore and later to runPartialVRUpdate, which ties
                // the repository update to this rebuild.
                PartialVRUpdateObjects partialVRUpdateObject = new PartialVRUpdateObjects();
				vrTableRest = new TableRestore(recoveryParms.getOwner(), recoveryParms.getTable(), vrStartTS, targetPointInTime,
						sqlProc.getConnection(), partialVRUpdateObject, recoveryParms.getDbAlias());

				try {
					// The flag tells makeTable whether a backup image will supply data. The
					// returned DDL is run only at the next process call.
					vrTableSql = vrTableRest.makeTable(recoveryPath.getBackupImage() != null, null);
				} catch (SQLException e) {
					throw new RecoveryTaskException("Error creating tablespace from version repository", e);
				}

				// When TableRestore reports that a new SMS tablespace will be created, the user is
				// told first and must dismiss the notice before the DDL runs.
				if (vrTableRest.getSmsWillBeCreated()) {
					final String msg = "The table will be created alone in a new SMS tablespace because it can not be recovered in its original tablespace.";
					vrTableRest.getNewTablespaceName();
					try {
						SwingUtilities.invokeAndWait(new Runnable() {
							public void run()
							{
								jtaStatus.append(msg);
								jtaStatus.append("\n");
								JOptionPane.showMessageDialog(frameParent, msg,
                                         "Recovery Expert",
                                         JOptionPane.INFORMATION_MESSAGE);
							}
						});
					} catch (Exception ex) {
						throw new RecoveryTaskException(ex.getMessage(), ex);
					}
				}

				try {
					// The whole DDL batch runs and is committed as one step. An SQLException here
					// aborts the recovery before any data is copied.
					sqlProc.process(vrTableSql);
					sqlProc.process("COMMIT");
				} catch (SQLException e) {
					throw new RecoveryTaskException("Error creating table from version repository", e);
				}

				finalMessage.append("version");
                // The repository is updated right after the rebuild, before any data recovery,
                // rollforward or undo.
                runPartialVRUpdate(partialVRUpdateObject);
			}

			// Data recovery runs on every node whenever the path has a backup image, not only
			// where the table was rebuilt.
			if (recoveryPath.getBackupImage() != null) {
				// Version field [3] is the source tablespace id and [4] the node the backup came
				// from. Both must parse as shorts, or NumberFormatException escapes to run.
				short tableSpaceID = (short) Short.parseShort(recoveryPath.getVersion()[3]);
				short backupNodeNum = (short) Short.parseShort(recoveryPath.getVersion()[4]);
				short newTableID, newTbspcID;
	            String newNonCatalogTbsp = null;
				List<List<?>> newQueryRow;
	            StringBuffer message = new StringBuffer();

				try {
					// Finds the ids DB2 gave the recreated table. The source and target ids differ
					// in general, so the native copy needs both pairs.
					newQueryRow = processBoundQuery(
							"SELECT TABLEID, TBSPACEID, TBSPACE FROM SYSCAT.TABLES WHERE TABSCHEMA = ? AND TABNAME = ?",
							recoveryParms.getOwner(), recoveryParms.getTable());
					if (newQueryRow.isEmpty()) {
						throw new RecoveryTaskException("Unable to locate id of restored table version");
					}

					// Columns come back in SELECT order: TABLEID, then TBSPACEID, then TBSPACE.
					// Each number is narrowed to short through Number.
					newTableID = ((java.lang.Number) newQueryRow.get(0).get(0)).shortValue();
					newTbspcID = ((java.lang.Number) newQueryRow.get(0).get(1)).shortValue();
                    newNonCatalogTbsp = (String) newQueryRow.get(0).get(2);
                } catch (SQLException e) {
					throw new RecoveryTaskException("Unable to locate id of restored table version", e);
				}

                message.setLength(0);
                message.append("Table ");
                message.append(recoveryParms.getOwner());
                message.append(".");
                message.append(recoveryParms.getTable());
                message.append(" created with (TID,FID) = (");
                message.append(newTbspcID);
                message.append(",");
                message.append(newTableID);
                message.append(")");
                updateStatus(message.toString());

				// The shared connection is dropped before the native table recovery, which is
				// given the credentials itself.
				sqlProc.disconnect();
                message.setLength(0);
                message.append("Recovering table data from backup taken at ");
                message.append(DateUtil.formatTimestamp(imageStartTimestamp, DateUtil.DB2_LOG));
                updateStatus(message.toString());
				try {
					// Copies the table's rows out of the backup image taken at
					// imageStartTimestamp, mapping the source (node, tablespace) to the new
					// (tablespace, table) ids.
					ReApi.recoverTable(recoveryParms.getDbAlias(), recoveryParms.getNodeNumber(), recoveryParms.getUsername(),
							recoveryParms.getPassword(), recoveryParms.getBackupMediaSourceLocations(), imageStartTimestamp,
							backupNodeNum, tableSpaceID, newTbspcID, newTableID);
                    updateStatus("Table data recovered.");
				} catch (Exception e) {
					throw new RecoveryTaskException(e.getMessage(), e);
				}
				
				finalMessage.append(" and data");

                // point the backup at the tablespace the table was actually created in
                if (newNonCatalogTbsp != null && recoveryPath.getBackup() != null) {
                    recoveryPath.getBackup().getTablespaces().clear();
                    recoveryPath.getBackup().addTablespace(newNonCatalogTbsp);
                }

                // If the backup needed after this step is not being taken, every later step is
                // cancelled and the summary says which. For example, with rollforward and log undo
                // planned, the fragment becomes " recovered.  Rollforward and Log Undo processing
                // was skipped because the required backup was cancelled".
                if (recoveryPath.isDoingNeededBackup()) {
					performBackup("Recover Table");
					finalMessage.append(" recovered");
				} else {
					finalMessage.append(" recovered.");
					if (doRollFwd) finalMessage.append("  Rollforward");
					if (doLogUNDO || doLogREDO) {
						finalMessage.append(doRollFwd ? " and Log" : "  Log");
						finalMessage.append(doLogUNDO ? " Undo" : " Redo");
					} else if (doMlogUNDO || doMlogREDO) {
						finalMessage.append(doRollFwd ? " and Minilog" : "  Minilog");
						finalMessage.append(doMlogUNDO ? " Undo" : " Redo");
					}
					finalMessage.append(" processing was skipped because the required backup was cancelled");

					doRollFwd = false;
					doLogUNDO = false;
					doLogREDO = false;
					doMlogUNDO = false;
					doMlogREDO = false;
				}
			}
		}
		
		// After rolling forward, the same backup check decides whether undo/redo may still run.
		// When the backup is not taken, only the undo/redo flags are cleared and the summary names
		// the skipped step.
		if (doRollFwd) {
			performRollforward("Rollforward Table");
			if (recoveryPath.isDoingNeededBackup()) {
				performBackup("Recover Table");
			} else {
				finalMessage.append(" recovered.");
				if (doLogUNDO || doLogREDO) {
					finalMessage.append("  Log");
					finalMessage.append(doLogUNDO ? " Undo" : " Redo");
				} else if (doMlogUNDO || doMlogREDO) {
					finalMessage.append("  Minilog");
					finalMessage.append(doMlogUNDO ? " Undo" : " Redo");
				}
				finalMessage.append(" processing was skipped because the required backup was cancelled");
				
				doLogUNDO = false;
				doLogREDO = false;
				doMlogUNDO = false;
				doMlogREDO = false;
			}
		}
		
		// Log and minilog processing exclude each other, and log analysis wins if both were set.
		// "recovered, " opens the summary only when no earlier step wrote anything, giving for
		// example "Table recovered, 12 transactions undone.".
		if (doLogUNDO || doLogREDO) {
			finalMessage.append(finalMessage.length() == 0 ? "recovered, " : ", ");
			try {
				// A failure here is logged but does not abort. The summary still reports how many
				// statements ran before the error.
				runLogAnalysis();
				finalMessage.append(sqlProc.getStmtCount());
				finalMessage.append(" transactions ");
				finalMessage.append(doLogUNDO ? "undone" : "reapplied");
			} catch (RecoveryTaskException e) {
				logger.error("Error running log analysis", e);
				finalMessage.append(sqlProc.getStmtCount());
				finalMessage.append(" transactions ");
				finalMessage.append(doLogUNDO ? "undone" : "reapplied");
				finalMessage.append(", but errors were encountered");
			}
		} else if (doMlogUNDO || doMlogREDO) {
			finalMessage.append(finalMessage.length() == 0 ? "recovered, " : ", ");
			try {
				processMinilogs();
				finalMessage.append(sqlProc.getStmtCount());
				finalMessage.append(" transactions ");
				finalMessage.append(doMlogUNDO ? "undone" : "reapplied");
			} catch (RecoveryTaskException e) {
				logger.error("Error processing minilogs", e);
				finalMessage.append(sqlProc.getStmtCount());
				finalMessage.append(" transactions ");
				finalMessage.append(doMlogUNDO ? "undone" : "reapplied");
				finalMessage.append(", but errors were encountered");
			}
		}
		
		// The object prefix is added last because every earlier step appends lowercase fragments.
		finalMessage.insert(0, "Table ");
		finalMessage.append(".");
	}

    /**
     * Builds an ObjectRestore on the shared connection and runs its difference jobs for the given
     * update object, which is null after a database or tablespace redirected restore without a
     * rebuild. Any failure is wrapped as a RecoveryTaskException.
     */
    private void runPartialVRUpdate(PartialVRUpdateObjects partialVRUpdateObject) throws RecoveryTaskException
    {
        ObjectRestore objectRest;
        try {
            objectRest = new ObjectRestore(sqlProc.getConnection(),
                                           recoveryParms.getDbAlias(),
                                           recoveryParms.getUsername(),
                                           recoveryParms.getPassword(),
            							   null);

            objectRest.runDiffjobs(false, partialVRUpdateObject);
        } catch (Exception e) {
            throw new RecoveryTaskException("Error updating version repository", e);
        }
        objectRest = null;
    }

    /**
     * Tablespace recovery, using the same path-type split as recoverTable. Type 2 and 3 paths
     * rebuild the tablespace from the version repository on the catalog node, or only pick a
     * target name elsewhere. With a backup image, every matching table's data is then copied from
     * the image into the new tablespace. The version repository is updated at the end when a
     * rebuild or redirected restore took place.
     */
    private void recoverTableSpace() throws RecoveryTaskException
	{
		TablespaceRestore vrTSRest = null;
		String[] vrTSBuildStmts;

        PartialVRUpdateObjects partialVRUpdateObject = null;

		final int pathType = recoveryPath.getPathType();
		if (pathType <= 1) {
			performRestore("Restore Tablespace");
			finalMessage.append("restored");
		} else if (pathType <= 3) {
			String targetTablespaceName = null;
			StringBuffer message = new StringBuffer();

            // The point in time shared by the rebuild, the table matching query and the status
            // message. It is the image start, or the restore time when the path has no image.
            Timestamp targetTimestamp;
            if (imageStartTimestamp != null) {
                targetTimestamp = new Timestamp(imageStartTimestamp.getTime());
            } else {
                targetTimestamp = new Timestamp(restoreTimestamp.getTime());
            }

			// Only the catalog node recreates the tablespace from the repository. Other nodes only
			// work out the SMS name the tablespace will have there.
			if (isCatalogNode()) {

				Timestamp vrStartTs = Timestamp.valueOf(recoveryPath.getVersion()[8]);
				Timestamp vrEndTs = null;
				if (recoveryPath.getVersion()[9] != null && recoveryPath.getVersion()[9].length() > 0) {
					vrEndTs = Timestamp.valueOf(recoveryPath.getVersion()[9]);
				}

                message.setLength(0);
				message.append("Recreating tablespace ");
                message.append(recoveryParms.getTablespace());
                message.append(" from Version Repository at ");
                message.append(targetTimestamp);
                updateStatus(message.toString());

				// Drop the tablespace before it is rebuilt
				try {
					// As for tables, the drop runs only when version field [6] is "no", ignoring
					// case. Any exception from it is swallowed.
					if (recoveryPath.getVersion()[6].toLowerCase().equals("no")) {
						sqlProc.process("DROP TABLESPACE " + quoteIdentifier(recoveryParms.getTablespace()));
						sqlProc.process("COMMIT");
					}
				} catch (Exception ex) {
				}

                partialVRUpdateObject = new PartialVRUpdateObjects();
				try {
					vrTSRest = new TablespaceRestore(recoveryParms.getDefiner(), recoveryParms.getTablespace(), vrStartTs,
							sqlProc.getConnection(), targetTimestamp, vrEndTs, partialVRUpdateObject, recoveryParms.getDbAlias());

					// The first flag says a backup image will supply data. A SQLException from the
					// constructor or from makeTablespace aborts with the same message.
					vrTSBuildStmts = vrTSRest.makeTablespace((recoveryPath.getBackupImage() != null), true);
				} catch (SQLException e) {
					throw new RecoveryTaskException("Error creating tablespace from version repository", e);
				}

				// A non-null new name means the tablespace could not keep its original definition.
				// That name then replaces the original for the id lookup and for the backup.
				if (vrTSRest.getNewTablespaceName() != null) {
					targetTablespaceName = vrTSRest.getNewTablespaceName();
					final String msg = "The tablespace will be created in a new SMS tablespace because it can not be recovered in its original tablespace.";
					try {
						SwingUtilities.invokeAndWait(new Runnable() {
							public void run()
							{
								jtaStatus.append(msg);
								jtaStatus.append("\n");
								JOptionPane.showMessageDialog(frameParent, msg,
                                         "Recovery Expert",
                                         JOptionPane.INFORMATION_MESSAGE);
							}
						});
					} catch (Exception ex) {
						throw new RecoveryTaskException(ex.getMessage(), ex);
					}
				}

				try {
					sqlProc.process(vrTSBuildStmts);
					sqlProc.process("COMMIT");
				} catch (SQLException e) {
					throw new RecoveryTaskException("Error creating tablespace from version repository", e);
				}
				finalMessage.append("version");
			} else { // not catalog node
				// determine the name of the target tablespace
                try {
                    Connection vrConn = sqlProc.getConnection();
                    // Asks TablespaceRestore for the SMS name used for this tablespace on this
                    // node. The connection is dropped in finally whether or not the call succeeds.
                    targetTablespaceName = TablespaceRestore.createSMSTbspaceName(sqlProc.getStatement(), recoveryParms.getTablespace(), vrConn, true);
                } catch (SQLException e) {
                    throw new RecoveryTaskException("Error finding target tablespace name", e);
                } finally {
                    sqlProc.disconnect();
                    vrTSRest = null;
                    vrTSBuildStmts = null;
                }
			}

			if (recoveryPath.getBackupImage() != null) {
				// Version field [1] is the tablespace's id in the backup image. A non-numeric
				// value escapes as NumberFormatException.
				short oldTbspcID = (short) Short.parseShort(recoveryPath.getVersion()[1]);
				short newTbspcID;
				
				try {
					List<List<?>> newQueryRow;
					// Looks up the recreated tablespace by its new name when one was chosen,
					// otherwise by its original name. No row means the rebuild did not produce it,
					// and the recovery stops.
					if (targetTablespaceName != null)
						newQueryRow = processBoundQuery(
								"SELECT TBSPACEID FROM SYSCAT.TABLESPACES WHERE TBSPACE = ?", targetTablespaceName);
					else
						newQueryRow = processBoundQuery(
								"SELECT TBSPACEID FROM SYSCAT.TABLESPACES WHERE TBSPACE = ?", recoveryParms.getTablespace());
					if (newQueryRow.isEmpty())
						throw new RecoveryTaskException("Unable to locate id of restored tablespace version");

					newTbspcID = ((java.lang.Number) newQueryRow.get(0).get(0)).shortValue();
                    message.setLength(0);
					message.append("Tablespace ");
                    if (targetTablespaceName != null)
                        message.append(targetTablespaceName);
                    else
                        message.append(recoveryParms.getTablespace());
                    message.append(" created with (TID) = (");
                    message.append(newTbspcID);
                    message.append(")");
                    updateStatus(message.toString());
                } catch (SQLException e) {
					throw new RecoveryTaskException("Unable to locate id of restored tablespace version", e);
				}
				
				try {
					// Pairs each table recorded for the old tablespace in SYSTOOLS.ARY_TABLES with
					// the same schema and name in the new tablespace. Only versions alive at the
					// target time count: altered at or before it, and ending at or after it or
					// still current. For example, old tablespace 5 and new tablespace 9 give one
					// row per table present in both, such as (3, 7).
					StringBuffer matchTablesQuery = new StringBuffer("SELECT A.TABLEID, B.TABLEID");
					matchTablesQuery.append(" FROM SYSTOOLS.ARY_TABLES A, SYSCAT.TABLES B");
					matchTablesQuery.append(" WHERE A.TBSPACEID = ").append(oldTbspcID);
					matchTablesQuery.append(" AND B.TBSPACEID = ").append(newTbspcID);
					matchTablesQuery.append(" AND A.TABSCHEMA = B.TABSCHEMA");
					matchTablesQuery.append(" AND A.TABNAME = B.TABNAME");
					// The timestamp goes into the SQL as a quoted literal in Timestamp.toString
					// form. The ids are numbers, so no value here comes from user text.
					matchTablesQuery.append(" AND ALTER_TIME1 <= '").append(targetTimestamp).append("'");
					matchTablesQuery.append(" AND ((VERSION_END_TIME >= '").append(targetTimestamp).append("')");
					matchTablesQuery.append(" OR (VERSION_END_TIME IS NULL))");
					
					List<List<?>> matchingTables = sqlProc.processQuery(matchTablesQuery.toString());

				// The matched rows are already held in a list, so the connection can be dropped
				// before the native copies start.
				sqlProc.disconnect();
                message.setLength(0);
                message.append("Recovering tablespace data from backup taken at ");
                message.append(DateUtil.formatTimestamp(imageStartTimestamp, DateUtil.DB2_LOG));
                updateStatus(message.toString());

				try {
					// One native recovery call per matched table, in query order. An empty match
					// list makes no calls yet still reports the data as recovered. Any failure
					// stops the loop, and tables already copied stay copied.
					for (List<?> curRow : matchingTables) {
						short oldTableID = ((java.lang.Number) curRow.get(0)).shortValue();
						short newTableID = ((java.lang.Number) curRow.get(1)).shortValue();

                        message.setLength(0);
                        message.append("Recovering table data from source fid = ").append(oldTableID);
                        message.append(" to target fid = ").append(newTableID);
                        updateStatus(message.toString());

                        ReApi.recoverTable(recoveryParms.getDbAlias(), recoveryParms.getNodeNumber(), recoveryParms.getUsername(),
                                recoveryParms.getPassword(), recoveryParms.getBackupMediaSourceLocations(), imageStartTimestamp,
                                oldTbspcID, oldTableID, newTbspcID, newTableID);
					}
                    updateStatus("Tablespace data recovered.");
				} catch (Exception e) {
					throw new RecoveryTaskException(e.getMessage(), e);
				}
				} catch (SQLException e) {
					throw new RecoveryTaskException("Unable to locate table ids of tablespace version", e);
				}
				finalMessage.append(" and data");
				// point the backup at the tablespace that was actually created
				if (targetTablespaceName != null && recoveryPath.getBackup() != null) {
					recoveryPath.getBackup().getTablespaces().clear();
					recoveryPath.getBackup().addTablespace(targetTablespaceName);
				}
				
				// If the needed backup is not being taken, all later steps are cancelled and the
				// summary lists them, exactly as in recoverTable.
				if (recoveryPath.isDoingNeededBackup()) {
					performBackup("Recover Tablespace");
					finalMessage.append(" recovered");
				} else {
					finalMessage.append(" recovered.");
					if (doRollFwd) finalMessage.append("  Rollforward");
					if (doLogUNDO || doLogREDO) {
						finalMessage.append(doRollFwd ? " and Log" : "  Log");
						finalMessage.append(doLogUNDO ? " Undo" : " Redo");
					} else if (doMlogUNDO || doMlogREDO) {
						finalMessage.append(doRollFwd ? " and Minilog" : "  Minilog");
						finalMessage.append(doMlogUNDO ? " Undo" : " Redo");
					}
					finalMessage.append(" processing was skipped because the required backup was cancelled");

					doRollFwd = false;
					doLogUNDO = false;
					doLogREDO = false;
					doMlogUNDO = false;
					doMlogREDO = false;
				}
			}
		}
		
		// When rollforward runs and the follow-up backup is not taken, only the undo/redo steps
		// are dropped.
		if (doRollFwd) {
			performRollforward("Rollforward Tablespace");
			if (recoveryPath.isDoingNeededBackup()) {
				performBackup("Recover Tablespace");
			} else {
				finalMessage.append(" recovered.");
				if (doLogUNDO || doLogREDO) {
					finalMessage.append("  Log");
					finalMessage.append(doLogUNDO ? " Undo" : " Redo");
				} else if (doMlogUNDO || doMlogREDO) {
					finalMessage.append("  Minilog");
					finalMessage.append(doMlogUNDO ? " Undo" : " Redo");
				}
				finalMessage.append(" processing was skipped because the required backup was cancelled");
				
				doLogUNDO = false;
				doLogREDO = false;
				doMlogUNDO = false;
				doMlogREDO = false;
			}
		}
		
		// Log analysis takes precedence over minilogs. Failures are logged and the summary still
		// gives the statement count with ", but errors were encountered".
		if (doLogUNDO || doLogREDO) {
			finalMessage.append(finalMessage.length() == 0 ? "recovered, " : ", ");
			try {
				runLogAnalysis();
				finalMessage.append(sqlProc.getStmtCount());
				finalMessage.append(" transactions ");
				finalMessage.append(doLogUNDO ? "undone" : "reapplied");
			} catch (RecoveryTaskException e) {
				logger.error("Error running log analysis", e);
				finalMessage.append(sqlProc.getStmtCount());
				finalMessage.append(" transactions ");
				finalMessage.append(doLogUNDO ? "undone" : "reapplied");
				finalMessage.append(", but errors were encountered");
			}
		} else if (doMlogUNDO || doMlogREDO) {
			finalMessage.append(finalMessage.length() == 0 ? "recovered, " : ", ");
			try {
				processMinilogs();
				finalMessage.append(sqlProc.getStmtCount());
				finalMessage.append(" transactions ");
				finalMessage.append(doMlogUNDO ? "undone" : "reapplied");
			} catch (RecoveryTaskException e) {
				logger.error("Error processing minilogs", e);
				finalMessage.append(sqlProc.getStmtCount());
				finalMessage.append(" transactions ");
				finalMessage.append(doMlogUNDO ? "undone" : "reapplied");
				finalMessage.append(", but errors were encountered");
			}
		}
		
		finalMessage.insert(0, "Tablespace ");
		finalMessage.append(".");

        // update the version repository if needed
        if (partialVRUpdateObject != null || recoveryParms.doRedirectedRestore()) {
            runPartialVRUpdate(partialVRUpdateObject);
        }
    }

	/**
	 * Database recovery has no version-repository path: only path types up to 1 restore.
	 * Rollforward and undo/redo then follow the flags set by setActions.
	 */
	private void restoreDatabase() throws RecoveryTaskException
	{
		if (recoveryPath.getPathType() <= 1) {
			performRestore("Restore Database");
			finalMessage.append("restored");
		}
		
		if (doRollFwd) {
			performRollforward("Rollforward Database");
		}
		
		if (doLogUNDO || doLogREDO) {
			finalMessage.append(finalMessage.length() == 0 ? "recovered, " : ", ");
			// Undo and redo are skipped when the restore went into a different database than the
			// alias. Log analysis and minilogs are tied to the alias, so the summary instead ends
			// with " no UNDO/REDO is possible for the new database".
			if (recoveryParms.getTargetDb() != null && !recoveryParms.getDbAlias().equals(recoveryParms.getTargetDb())) {
				finalMessage.append(" no UNDO/REDO is possible for the new database");
			} else {
				try {
					runLogAnalysis();
					finalMessage.append(sqlProc.getStmtCount());
					finalMessage.append(" transactions ");
					finalMessage.append(doLogUNDO ? "undone" : "reapplied");
				} catch (RecoveryTaskException e) {
					logger.error("Error running log analysis", e);
					finalMessage.append(sqlProc.getStmtCount());
					finalMessage.append(" transactions ");
					finalMessage.append(doLogUNDO ? "undone" : "reapplied");
					finalMessage.append(", but errors were encountered");
				}
			}
		} else if (doMlogUNDO || doMlogREDO) {
			finalMessage.append(finalMessage.length() == 0 ? "recovered, " : ", ");
			if (recoveryParms.getTargetDb() != null && !recoveryParms.getDbAlias().equals(recoveryParms.getTargetDb())) {
				finalMessage.append(" no minilog UNDO/REDO is possible for the new database");
			} else {
				try {
					processMinilogs();
					finalMessage.append(sqlProc.getStmtCount());
					finalMessage.append(" transactions ");
					finalMessage.append(doMlogUNDO ? "undone" : "reapplied");
				} catch (RecoveryTaskException e) {
					logger.error("Error processing minilogs", e);
					finalMessage.append(sqlProc.getStmtCount());
					finalMessage.append(" transactions ");
					finalMessage.append(doMlogUNDO ? "undone" : "reapplied");
					finalMessage.append(", but errors were encountered");
				}
			}
		}
		
		finalMessage.insert(0, "Database ");
		finalMessage.append(".");

        // update the version repository after a redirected restore
        if (recoveryParms.doRedirectedRestore()) {
            // After a redirected database restore, the repository update runs without a partial
            // update object.
            runPartialVRUpdate(null);
        }
    }

	/**
	 * Builds undo or redo SQL from minilogs for the current object and window into "rcv_task.sql",
	 * then replays it through the shared processor. The statement count is reset first, so the
	 * summary counts only this replay. Generation errors are wrapped into one message, and replay
	 * errors name the file and line.
	 */
	private void processMinilogs() throws RecoveryTaskException
	{
		File sqlFile = null;
		sqlProc.clearStmtCount();
        
        try {
            // Dropped before generation, which is given the credentials itself. The later replay
            // goes through the same processor.
            sqlProc.disconnect();
            
            int commitScope = recoveryParms.getCommitScope();
            StringBuffer message = new StringBuffer("Creating ");
            message.append(doMlogUNDO ? "undo" : "redo");
            message.append(" SQL using minilogs from ");
            
            message.append(DateUtil.formatTimestamp(logStartTimestamp));
            // With no end time the message shows only a start, matching a window that runs to the
            // end of the logs.
            if (logEndTimestamp != null) {
                message.append(" to ");
                message.append(DateUtil.formatTimestamp(logEndTimestamp));
            }
            message.append(" committing every ");
            message.append(commitScope);
            message.append(" statement(s)");

            switch (recoveryParms.getObjectType()) {
                case DATABASE:
                    message.append(" for database ");
                    message.append(recoveryParms.getDbAlias());
                    updateStatus(message.toString());
                    sqlFile = MiniLogSet.generateSQL(recoveryParms.getDbAlias(), recoveryParms.getNodeNumber(),
                            recoveryParms.getUsername(), recoveryParms.getPassword(), logStartTimestamp,
                            logEndTimestamp, "rcv_task.sql", doMlogUNDO, commitScope);
                    break;
                case TABLESPACE:
                    message.append(" for tablespace ");
                    message.append(recoveryParms.getTablespace());
                    updateStatus(message.toString());
                    // The tablespace variant also needs version field [3] besides the tablespace
                    // name.
                    sqlFile = MiniLogSet.generateSQLForTablespace(recoveryParms.getDbAlias(), recoveryParms.getNodeNumber(),
                            recoveryParms.getUsername(), recoveryParms.getPassword(), logStartTimestamp,
                            logEndTimestamp, recoveryPath.getVersion()[3], recoveryParms.getTablespace(),
                            "rcv_task.sql", doMlogUNDO, commitScope);
                    break;
                case TABLE:
                    message.append(" for table ");
                    message.append(recoveryParms.getOwner());
                    message.append(".");
                    message.append(recoveryParms.getTable());
                    updateStatus(message.toString());
                    sqlFile = MiniLogSet.generateSQLForTable(recoveryParms.getDbAlias(), recoveryParms.getNodeNumber(),
                            recoveryParms.getUsername(), recoveryParms.getPassword(), logStartTimestamp,
                            logEndTimestamp, recoveryParms.getOwner(), recoveryParms.getTable(), "rcv_task.sql", doMlogUNDO, commitScope);
                    break;
            }
        } catch (Exception e) {
            throw new RecoveryTaskException("Error creating SQL from minilogs", e);
        }

        LineNumberReader sqlFileStream = null;
        try {
            updateStatus(new StringBuffer("Processing SQL from file: ").append(sqlFile.getAbsolutePath()).toString());
			sqlFileStream = new LineNumberReader(new FileReader(sqlFile));
			sqlProc.process(sqlFileStream);
			// The generated file is deleted after a successful replay unless recoverytask.keep_sql
			// is true for this node's DB2INSTANCE configuration. After a failure it is always kept
			// for inspection.
			if(!Application.getInstance().getConfiguration("DB2INSTANCE",recoveryParms.getNode()).getBoolean("recoverytask.keep_sql", false))
				sqlFile.delete();
        } catch (SQLException e) {
            // getLineNumber reports how many lines the reader had consumed when the statement
            // failed, which points at the failing statement in the kept file.
            throw new RecoveryTaskException(new StringBuffer("Error executing SQL at line ")
                    .append(sqlFileStream.getLineNumber()).append(" in file ")
                    .append(sqlFile.getAbsolutePath()).toString(), e);
        } catch (FileNotFoundException e) {
            throw new RecoveryTaskException(new StringBuffer("Error opening sql file: ")
            		.append(sqlFile.getAbsolutePath()).toString(), e);
        } catch (IOException e) {
            throw new RecoveryTaskException(new StringBuffer("Error reading sql file: ")
            		.append(sqlFile.getAbsolutePath()).toString(), e);
        } finally {
            try {
                if (sqlFileStream != null) {
                    sqlFileStream.close();
                    sqlFileStream = null;
                }
            } catch (IOException e) {
            	logger.error("Exception during recovery", e);
            }
        }
	}

	/**
	 * Runs the log analyzer over the log window for the current object, in undo or redo mode, to
	 * produce a SQL file, then replays that file like processMinilogs. Extra log directories and
	 * backup locations are added only when the parameters supply them. Unlike the minilog path,
	 * the shared connection is not dropped before the analysis.
	 */
	private void runLogAnalysis() throws RecoveryTaskException
	{
		String logAnalSQLFileName;
		int commitScope;
		LogAnalyzer analyzer;
		LineNumberReader sqlFileStream = null;

        sqlProc.clearStmtCount();
		commitScope = recoveryParms.getCommitScope();
		
		try {
			analyzer = new LogAnalyzer(recoveryParms.getDbAlias());
            analyzer.setNodeNumber(recoveryParms.getNodeNumber());
			analyzer.setUser(recoveryParms.getUsername());
			analyzer.setPassword(recoveryParms.getPassword());
			analyzer.setBeginTimestamp(logStartTimestamp);
			analyzer.setEndTimestamp(logEndTimestamp);
			// All three filters are passed as given; for a database recovery they come from the
			// parameters unchanged, which may be null.
			analyzer.setTablespace(recoveryParms.getTablespace());
			analyzer.setTableowner(recoveryParms.getOwner());
			analyzer.setTablename(recoveryParms.getTable());
			if (recoveryParms.getLogFileDirs() != null) {
				analyzer.addUserLogPaths(Arrays.asList(recoveryParms.getLogFileDirs()));
			}
			if (recoveryParms.getBackupMediaSourceLocations() != null) {
				analyzer.addBackupBasePaths(recoveryParms.getBackupMediaSourceLocations());
			}
			analyzer.setQuickMode(true);
			analyzer.setRedo(doLogREDO);
			analyzer.setUndo(doLogUNDO);
			analyzer.setCommitScope(commitScope);
			analyzer.setSQLFilename("rcv_task.sql");
			// The name is read back from the analyzer after setting it, and that returned name is
			// the one opened and deleted.
			logAnalSQLFileName = analyzer.getSQLFilename();
			updateStatus(analyzer.toString());
			analyzer.runAnalysis();
        } catch (Exception e) {
            throw new RecoveryTaskException("Log Analysis error", e);
        }
        try {
            updateStatus(new StringBuffer("Processing SQL from file: ").append(logAnalSQLFileName).toString());
			sqlFileStream = new LineNumberReader(new FileReader(logAnalSQLFileName));
			sqlProc.process(sqlFileStream);
			if(!Application.getInstance().getConfiguration("DB2INSTANCE",recoveryParms.getNode()).getBoolean("recoverytask.keep_sql", false))
				(new File(logAnalSQLFileName)).delete();
        } catch (SQLException e) {
            throw new RecoveryTaskException(new StringBuffer("Error executing SQL at line ")
                    .append(sqlFileStream.getLineNumber()).append(" in file ")
                    .append(logAnalSQLFileName).toString(), e);
        } catch (FileNotFoundException e) {
            throw new RecoveryTaskException(new StringBuffer("Error opening sql file: ")
            		.append(logAnalSQLFileName).toString(), e);
        } catch (IOException e) {
            throw new RecoveryTaskException(new StringBuffer("Error reading sql file: ")
            		.append(logAnalSQLFileName).toString(), e);
        } finally {
            try {
                if (sqlFileStream != null) {
                    sqlFileStream.close();
                }
            } catch (IOException e) {
            	logger.error("Exception during recovery", e);
            }
        }
	}

	/**
	 * Takes the backup attached to the recovery path, if any. A SQLWarning or the -1035 error (the
	 * in-use case in showWarning) asks the user; Retry or Continue calls backup() again, and
	 * Cancel terminates the backup and stops the recovery. Any other SQLException ends it at once.
	 */
	private void performBackup(String title) throws RecoveryTaskException
	{
		Backup backup;
		boolean done;
		
		// A path without a backup makes this a no-op, and callers still append " recovered".
		if ((backup = recoveryPath.getBackup()) == null) {
			return;
		}
		
		final String backupMessage = backup.getDescription();
		updateStatus(backupMessage);
		
		try
        {
            sqlProc.disconnect();
			done = false;
			while (!done) {
				try {
					backup.backup();
					done = true;
				} catch (SQLException e) {
					if ((e instanceof SQLWarning) || e.getErrorCode() == -1035) {
						if (showWarning(title, e) != JOptionPane.OK_OPTION) {
							backup.terminate();
							throw new RecoveryTaskException("Recovery cancelled by user");
						}
					} else {
						throw e;
					}
				}
			}
		} catch (Exception e) {
			// Also catches the cancellation thrown just above and rewraps it with the same
			// message, so run still shows "Recovery cancelled by user".
			throw new RecoveryTaskException(e.getMessage(), e);
		}
	}

	/**
	 * Configures a Restorer from the parameters and runs it, retrying or stopping on warnings as
	 * the user chooses. A dropped database is restored by alias and image time, since its history
	 * file cannot be queried. Otherwise the image is taken from the history file.
	 */
	private void performRestore(String title) throws RecoveryTaskException
	{
		Restorer restorer;
		List<Tablespace> tablespaces;
		boolean done;
		
		if (recoveryParms.isDatabaseDropped()) {
			restorer = new Restorer(recoveryParms.getDbAlias(), imageStartTimestamp);
		} else {
			restorer = new Restorer(getBackupImage());
		}

		restorer.setPrompting(false);
		restorer.setTargetDatabase(recoveryParms.getTargetDb());
		restorer.setUser(recoveryParms.getUsername());
		restorer.setPassword(recoveryParms.getPassword());
		restorer.setBufferSize(recoveryParms.getBufferSize());
		restorer.setNumBuffers(recoveryParms.getBufferNum());
		restorer.setParallelism(recoveryParms.getParallelism());
		
		if (recoveryParms.getBackupMediaSourceLocations() != null) {
			restorer.setLocalMediaSources(recoveryParms.getBackupMediaSourceLocations());
		}
		
		if (recoveryParms.getObjectType() == TABLESPACE) {
			restorer.addTablespace(recoveryParms.getTablespace());
		} else if (recoveryParms.getObjectType() == TABLE) {
			// For a table, version field [2] names the tablespace to restore.
			restorer.addTablespace(recoveryPath.getVersion()[2]);
		}

		restorer.setOnline(!recoveryParms.doOfflineRestore());
		
		// In a redirected restore, only tablespaces that list current containers are redirected.
		// The others keep the containers recorded in the image.
		if (recoveryParms.doRedirectedRestore()) {
			tablespaces = recoveryPath.getTablespaces();
			for (Tablespace curTS : tablespaces) {
				if (!curTS.getCurrentContainers().isEmpty()) {
					restorer.redirectTablespaceContainers(curTS, recoveryPath.doRedoContainerOps());
				}
			}
		}

		// Rollforward-pending mode is set only when this task will not roll forward itself and the
		// parameters name no tablespace.
		if (!doRollFwd && recoveryParms.getTablespace() == null) {
			restorer.setRollforwardMode(recoveryParms.doLeaveRollFwdPending());
		}

		updateStatus(restorer.getDescription());
		
		try
        {
            sqlProc.disconnect();
			
			// A restore into another database attaches to that database's node instance first. A
			// dropped database is attached through the processor instead.
			if (recoveryParms.getTargetDb() != null) {
				DB2Info.attachInstance(recoveryParms.getTargetDbNode(),
                        recoveryParms.getNodeNumber(),
						recoveryParms.getUsername(),
						recoveryParms.getPassword());
			} else if (recoveryParms.isDatabaseDropped()) {
				sqlProc.attach();
			}
				
			done = false;
			while (!done) {
				try {
					restorer.restore();
					done = true;
				} catch (SQLException e) {
					if ((e instanceof SQLWarning) || e.getErrorCode() == -1035) {
						// The listed warning codes are treated as informational: their text goes
						// to the status area and the restore counts as done without asking. Any
						// other warning, including -1035, goes to the user.
						switch (e.getErrorCode()) {
							case 2563 :
							case 2566 :
							case 2506 :
							case 2540 :
							case 2520 :
							case 2517 :
							case 2519 :
							case 2541 :
							case 2521 :
								updateStatus(e.getMessage());
								done = true;
								break;
							default :
								if (showWarning(title, e) != JOptionPane.OK_OPTION) {
									restorer.terminate();
									throw new RecoveryTaskException("Recovery cancelled by user");
								}
						}
					} else {
						throw e;
					}
				}
			}
		} catch (Exception e) {
			throw new RecoveryTaskException(e.getMessage(), e);
		}
	}

	/**
	 * Runs rollforward phase 1, then shows the returned node state and asks whether to continue.
	 * For a database in state 4, or a tablespace or table in state 5, OK repeats the call with
	 * phase 2. Any other answer or state, or leaving rollforward pending, ends the loop. On
	 * success the summary gets "rolled forward", joined by " and " when text already exists.
	 */
	private void performRollforward(String title) throws RecoveryTaskException
	{
		Rollforward rollforward;
		boolean morePhases;
		String[] logFileDirs;
		
        if (recoveryParms.getTargetDb() != null) {
            rollforward = new Rollforward(recoveryParms.getTargetDb());
        } else {
            rollforward = new Rollforward(recoveryParms.getDbAlias());
        }

        rollforward.setUser(recoveryParms.getUsername());
		rollforward.setPassword(recoveryParms.getPassword());
		
		// With "to end of logs" no stop time is set, so the rollforward runs through every
		// available log.
		if (!recoveryParms.doToEndOfLogs()) {
			rollforward.setStopTimestamp(rollforwardStopTimestamp);
		}
		if (recoveryParms.getObjectType() == TABLESPACE) {
			rollforward.addTablespace(recoveryParms.getTablespace());
		} else if (recoveryParms.getObjectType() == TABLE) {
			rollforward.addTablespace(recoveryPath.getVersion()[2]);
		}
		// Only the first log directory that differs from the primary one becomes the overflow
		// path. Later directories are not passed.
		if ((logFileDirs = recoveryParms.getLogFileDirs()) != null) {
			for (int i = 0; i < logFileDirs.length; i++) {
				if (!logFileDirs[i].equals(recoveryParms.getPrimaryLogFileDir())) {
					rollforward.setOverflowLogpath(logFileDirs[i]);
					break;
				}
			}
		}

		updateStatus(rollforward.getDescription());
		
		morePhases = true;
		int startPhase = 1;
		do {
			try {
				List<?> nodeStates = rollforward.rollforward(startPhase);
				
				// Only the first node's state is shown. An empty list throws and is wrapped by the
				// last catch.
				final RollforwardNodeState state = (RollforwardNodeState) nodeStates.get(0);

				final List<String> message = new ArrayList<String>(4);
				message.add("Status = " + state.getStateAsString());
				if (state.getNextArchiveLog() != null)
					message.add("Next log file: " + state.getNextArchiveLog());
				if (state.getFirstRemovableArchiveLog() != null)
					message.add("Log files processed: " +
							state.getFirstRemovableArchiveLog() + " - " +
							state.getLastRemovableArchiveLog());
				if (state.getLastCommit() != null)
					message.add("Last committed transaction = " + state.getLastCommit());

				SwingUtilities.invokeAndWait(new Runnable() {
					public void run()
					{
						iChoice = JOptionPane.showConfirmDialog(
                                frameParent,
								message.toArray(),
								"Recovery Expert: " + title,
								JOptionPane.OK_CANCEL_OPTION);
					}
				});

				// For example, a tablespace returning state 5 with OK pressed is run again as
				// phase 2. If that call returns another state, the dialog appears once more and
				// the loop then ends.
				if (iChoice != JOptionPane.OK_OPTION ||
					recoveryParms.doLeaveRollFwdPending() ||
                    ((recoveryParms.getObjectType() != DATABASE || state.getState() != 4) &&
                     (recoveryParms.getObjectType() == DATABASE || state.getState() != 5))) {
					morePhases = false;
				} else {
					startPhase = 2;
				}
			} catch (SQLException e) {
				// On a warning, OK re-runs the same phase through continue. Cancel returns without
				// adding "rolled forward" to the summary and without throwing, so later steps
				// still run.
				if ((e instanceof SQLWarning) || e.getErrorCode() == -1035) {
					try {
						if (showWarning(title, e) == JOptionPane.OK_OPTION) {
							continue;
						} else {
							return;
						}
					} catch (Exception e2) {
						throw new RecoveryTaskException(e2.getMessage(), e2);
					}
				} else {
					throw new RecoveryTaskException(e.getMessage(), e);
				}
			} catch (Exception e) {
				throw new RecoveryTaskException(e.getMessage(), e);
			}
		} while (morePhases);

		if (finalMessage.length() > 0) finalMessage.append(" and ");
		finalMessage.append("rolled forward");
	}

	/**
	 * Maps the path to the five step flags. Path types LOGUNDO and MLOGUNDO force their own undo
	 * regardless of the follow-up action.
	 */
	private void setActions()
	{
		doRollFwd = false;
		doLogREDO = false;
		doLogUNDO = false;
		doMlogREDO = false;
		doMlogUNDO = false;

		// Other path types take their flags from the follow-up action, and an unlisted value
		// leaves every flag false.
		if (recoveryPath.getPathType() == RecoveryPath.LOGUNDO) {
			doLogUNDO = true;
		} else if (recoveryPath.getPathType() == RecoveryPath.MLOGUNDO) {
			doMlogUNDO = true;
		} else {
			switch (recoveryPath.getFollowupAction()) {
				case RecoveryPath.RFWD_ONLY:
					doRollFwd = true;
					break;
				case RecoveryPath.LOGUNDO_ONLY:
					doLogUNDO = true;
					break;
				case RecoveryPath.RFWD_LOGUNDO:
					doRollFwd = true;
					doLogUNDO = true;
					break;
				case RecoveryPath.MLOGREDO_ONLY:
					doMlogREDO = true;
					break;
				case RecoveryPath.MLOGUNDO_ONLY:
					doMlogUNDO = true;
					break;
				case RecoveryPath.RFWD_MLOGREDO:
					doRollFwd = true;
					doMlogREDO = true;
					break;
				case RecoveryPath.RFWD_MLOGUNDO:
					doRollFwd = true;
					doMlogUNDO = true;
					break;
				case RecoveryPath.LOGREDO_ONLY:
					doLogREDO = true;
					break;
			}
		}
	}

	/**
	 * Parses the path and parameter timestamps in the FOURTEEN_DIGIT format used by the recovery
	 * path. A null result from parsing is treated as invalid input for the image start and image
	 * end times.
	 */
	private void setDates() throws RecoveryTaskException
	{
		final String startTimestampString = recoveryPath.getStartTimestamp();
		logStartTimestamp = DateUtil.parseTimestamp(startTimestampString, DateUtil.FOURTEEN_DIGIT);

		if (recoveryPath.getBackupImage() != null) {
			// With a backup image, the path's start timestamp is the image time, so log processing
			// begins at the image unless a rollforward moves it later.
			imageStartTimestamp = logStartTimestamp;
			if (imageStartTimestamp == null)
				throw new RecoveryTaskException("Invalid backup image timestamp: " + startTimestampString);

			String endTimestampString = recoveryPath.getImageEndTimestamp();
			if (endTimestampString != null) {
				imageEndTimestamp = DateUtil.parseTimestamp(endTimestampString, DateUtil.FOURTEEN_DIGIT);
				if (imageEndTimestamp == null)
					throw new RecoveryTaskException("Invalid backup image end timestamp: " + endTimestampString);
			}
		}

		restoreTimestamp = DateUtil.parseTimestamp(recoveryParms.getRestoreTimestamp(), DateUtil.FOURTEEN_DIGIT);

		if (!recoveryParms.doToEndOfLogs()) {
			logEndTimestamp = restoreTimestamp;
		}
		// A rollforward-only path stops at the log end, which is null when recovering to end of
		// logs. When rollforward is combined with undo/redo, the path's own rollforward time is
		// the stop point and also the start of log processing, so undo/redo begins where
		// rollforward ends.
		if (recoveryPath.getFollowupAction() == RecoveryPath.RFWD_ONLY) {
			rollforwardStopTimestamp = logEndTimestamp;
		} else if (doRollFwd) {
			rollforwardStopTimestamp = DateUtil.parseTimestamp(recoveryPath.getRollFwdTimestamp(), DateUtil.FOURTEEN_DIGIT);
			logStartTimestamp = rollforwardStopTimestamp;
		}
		
		// If the start timestamp is later than the end timestamp, reverse them
		if (logEndTimestamp != null && (logStartTimestamp.after(logEndTimestamp))) {
			final Date tempTimestamp = logStartTimestamp;
			logStartTimestamp = logEndTimestamp;
			logEndTimestamp = tempTimestamp;
		}
	}

	/**
	 * Looks the backup image up in the database's history file by object and image start time
	 * while attached to the instance. The detach runs in finally and its failures are ignored. A
	 * missing image stops the recovery with a message naming the alias and time.
	 */
	private BackupImage getBackupImage() throws RecoveryTaskException
	{
		BackupImage image = null;
		
		try {
			sqlProc.attach();
			
			switch (recoveryParms.getObjectType()) {
				case DATABASE :
					image = HistoryFile.getBackupImage(recoveryParms.getDbAlias(), imageStartTimestamp);
					break;
				case TABLESPACE :
					image = HistoryFile.getBackupImage(recoveryParms.getDbAlias(), recoveryParms.getTablespace(), imageStartTimestamp);
					break;
				case TABLE :
					// A table's image is found by the tablespace named in version field [2], the
					// same one performRestore restores.
					image = HistoryFile.getBackupImage(recoveryParms.getDbAlias(), recoveryPath.getVersion()[2], imageStartTimestamp);
					break;
			}
		} catch (SQLException e) {
			throw new RecoveryTaskException(e.getMessage(), e);
		} finally {
			try {
				DB2Info.detachInstance();
			} catch (SQLException e) {}
        }

		if (image == null)
			throw new RecoveryTaskException("Backup image for database " + recoveryParms.getDbAlias() + " taken at " + imageStartTimestamp + " not found");
		
		return image;
	}
	
	/**
	 * True when a local directory entry for this alias has its catalog on the node this process is
	 * attached to. If no attachment exists, one is made only to read the node number and then
	 * dropped. Any SQLException is logged and gives false, which skips the version-repository
	 * rebuild.
	 */
	private boolean isCatalogNode()
	{
		AttachInfo attachInfo;
		Iterator<?> localDirs;
		DatabaseDirectoryEntry curEntry;
		
		try {
			attachInfo = DB2Info.queryAttach();
			if (attachInfo == null) {
				attachInfo = sqlProc.attach();
				DB2Info.detachInstance();
			}

			for (localDirs = DatabaseDirectoryEntry.getLocalDatabases().iterator(); localDirs.hasNext(); ) {
				curEntry = (DatabaseDirectoryEntry) localDirs.next();
				if (curEntry.getAlias().equals(recoveryParms.getDbAlias())
						&& curEntry.getCatalogNodeNumber() == attachInfo.getNodeNumber()) {
					return true;
				}
			}
		} catch (SQLException e) {
            logger.warn("unable to determine catalog node", e);
        }
		return false;
	}
	
	/**
	 * Shows a warning with two buttons and returns the index of the one pressed. Index 0 equals
	 * JOptionPane.OK_OPTION, so callers treat the first button as proceed. Closing the dialog
	 * returns CLOSED_OPTION and counts as cancel. The -1035 code gets a fixed in-use message with
	 * Retry; any other warning shows its own text with Continue.
	 */
	private int showWarning(final String title, final SQLException ex) throws InterruptedException, InvocationTargetException
	{
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run()
			{
				final JTextArea jtaMessage = new JTextArea(5, 50);
				final String msg;
				String[] buttons;

				if (ex.getErrorCode() == -1035) {
                    msg = "The database is currently in use.  Please close all active connections and retry.";
					buttons = new String[] { "Retry", "Cancel" };
				} else {
					msg = ex.getMessage();
					buttons = new String[] { "Continue", "Cancel" };
				}

				jtaStatus.append(msg);
				jtaStatus.append("\n");
				
				jtaMessage.setText(msg);
				jtaMessage.setEditable(false);
				jtaMessage.setLineWrap(true);
				jtaMessage.setWrapStyleWord(true);
				jtaMessage.setBackground((Color) UIManager.get("Label.background"));
				jtaMessage.setForeground((Color) UIManager.get("Label.foreground"));
				jtaMessage.setFont((Font) UIManager.get("Label.font"));

				iChoice = JOptionPane.showOptionDialog(
						frameParent,
						new JScrollPane(jtaMessage),
						"Recovery Expert: " + title,
						JOptionPane.OK_CANCEL_OPTION,
						JOptionPane.WARNING_MESSAGE,
						null,
						buttons,
						buttons[0]);
			}
		});
		return iChoice;
	}
	
	/**
	 * Wraps a name in double quotes and doubles any embedded quote, so a name like my"tab becomes
	 * "my""tab".
	 */
	private static String quoteIdentifier(String name)
	{
		return "\"" + name.replace("\"", "\"\"") + "\"";
	}

	/**
	 * Runs a query with every parameter bound as a string in order, then copies each row into a
	 * list of column values in SELECT order. No rows gives an empty list. The result set and
	 * statement are closed in finally even when reading fails.
	 */
	private List<List<?>> processBoundQuery(String sql, String... params) throws SQLException, RecoveryTaskException
	{
		PreparedStatement stmt = sqlProc.getConnection().prepareStatement(sql);
		try {
			for (int i = 0; i < params.length; i++) {
				stmt.setString(i + 1, params[i]);
			}
			ResultSet rs = stmt.executeQuery();
			try {
				List<List<?>> rows = new ArrayList<List<?>>();
				int columns = rs.getMetaData().getColumnCount();
				while (rs.next()) {
					List<Object> row = new ArrayList<Object>(columns);
					for (int c = 1; c <= columns; c++) {
						row.add(rs.getObject(c));
					}
					rows.add(row);
				}
				return rows;
			} finally {
				rs.close();
			}
		} finally {
			stmt.close();
		}
	}

	/**
	 * Logs the message and appends it to the status area asynchronously. Runnables queued with
	 * invokeLater and invokeAndWait run in the order they were queued, so status lines stay in
	 * order with the dialogs.
	 */
	private void updateStatus(final String message)
	{
    	logger.info(message);

		SwingUtilities.invokeLater(new Runnable() {
			public void run()
			{
				jtaStatus.append(message);
				jtaStatus.append("\n");
			}
		});
    }
}
