package com.bramemex.recexui;

import com.bramemex.db2.DB2Info;
import com.bramemex.db2.Logger;
import com.bramemex.db2.RecoveryParameters;
import com.bramemex.orrepository.ORToolBox;
import com.bramemex.util.misc.DateUtil;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.StringTokenizer;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A tabbed recovery wizard with tabs 0 to 5; tab 5 is the summary, and summarypanel is filled by
 * the helpers below.
 */
public class RecoveryWizard extends JFrame {
    private RecoveryWizard             recoveryWizard;

    private String                     prevConDB;

    private String                     prevTitle;

    private ButtonPanel                buttonPanel;

    /**
     * This is the index of the tab last recorded as left. It decides which leave handler runs on
     * the next change.
     */
    private int                        prevtab       = 0;

    private JPanel                     summarypanel  = new JPanel( false );

  
    // tab panel
    private JTabbedPane                recoveryPane  = new JTabbedPane();

    RecoveryParameters                 recoveryParameters = new RecoveryParameters();

   
    // content panels
    private ObjectSelectionPanel       contentpanel2;

  
    private OptionsPanel               contentpanel5;

  

    
    /*
     *      The following methods to end of class
     *      are helper methods for Assign Change
     */

    /***********      Summary Page Methods   ***********/
    
    private void addUndoFromLbl( StringBuffer sb ) {
        sb.append( Messages.getMessage( "RecoveryWizard.UNDO_SQL_from__771", recoveryParameters.getDbAlias(), new Integer( recoveryParameters.getCLIConnection()
            .getCurrentPartitionNumber() ), DateUtil.parseTimestamp( recoveryParameters.getRestoreTimestamp(), 4 ) ) );
        // The label shows the whole buffer, including anything the caller appended before this
        // message.
        summarypanel.add( new JLabel( sb.toString() ) );
    }

    private void addRestoreTblVRLbl() {
        summarypanel.add( new JLabel( Messages.getMessage( "RecoveryWizard.Restore_table__714", recoveryParameters.getOwner(), recoveryParameters.getTable(), recoveryParameters.getDbAlias() ) ) );
    }

    private void addTbsWarnLbl( String tablespace ) {
        summarypanel.add( new JLabel( Messages.getMessage( "RecoveryWizard.Warning__Tablespace__480", tablespace ) ) );
    }

    private void addOfflineTblLbl( StringBuffer sb ) {
        sb.append( Messages.getMessage( "RecoveryWizard.Restore_offline_table__616", recoveryParameters.getOwner(), recoveryParameters.getTable(), recoveryParameters.getDbAlias(),
            new Integer( recoveryParameters.getCLIConnection().getCurrentPartitionNumber() ),
            DateUtil.parseTimestamp( recoveryParameters.getSelectedRecoveryPath().getStartTimestamp(), 4 ) ) );
        summarypanel.add( new JLabel( sb.toString() ) );
    }

    private void addOnlineTblLbl( StringBuffer sb ) {
        sb.append( Messages.getMessage( "RecoveryWizard.Restore_online_table__617", recoveryParameters.getOwner(), recoveryParameters.getTable(), recoveryParameters.getDbAlias(),
            new Integer( recoveryParameters.getCLIConnection().getCurrentPartitionNumber() ),
            DateUtil.parseTimestamp( recoveryParameters.getSelectedRecoveryPath().getStartTimestamp(), 4 ) ) );
        summarypanel.add( new JLabel( sb.toString() ) );
    }

    private void addRcvrDataLbl( StringBuffer sb ) {
        sb.append( Messages.getMessage( "RecoveryWizard.Recover_data_from_backup_image_-__551",
            DateUtil.parseTimestamp( recoveryParameters.getSelectedRecoveryPath().getStartTimestamp(), 4 ),
            recoveryParameters.getCLIConnection().getCurrentPartitionNumber() ) );
        summarypanel.add( new JLabel( sb.toString() ) );
    }

    private void addTbVRLbl() {
        summarypanel.add( new JLabel( Messages.getMessage( "RecoveryWizard.Restore_tablespace__548", recoveryParameters.getTablespace(), recoveryParameters.getDbAlias() ) ) );
    }

    private void addOnlineOfflineLbl( String tablespace ) {
        if ( recoveryParameters.getSelectedRecoveryPath().getBackup().isOnline() ) {
            summarypanel.add( new JLabel( Messages.getMessage( "RecoveryWizard.Backup_tablespace__484", tablespace ) ) );
        } else {
            summarypanel.add( new JLabel( Messages.getMessage( "RecoveryWizard.Backup_tablespace__485", tablespace ) ) );
        }
    }

    private void addTBBkpPendLbl( String tablespace ) {
        summarypanel.add( new JLabel( Messages.getMessage( "RecoveryWizard.Warning__Recovery_will_stop_at_this_point,_and_tablespace__487", tablespace ) ) );
    }

    private void addRllFwdLbl( String timestampStr ) {
        summarypanel.add( new JLabel( Messages.getMessage( "RecoveryWizard.Roll_forward_to__440", DateUtil.parseTimestamp( timestampStr, 4 ) ) ) );
    }

    private void addCommitScopeLbl() {
        // A scope of 1 gets its own message; any other value is passed into the count message.
        if ( recoveryParameters.getCommitScope().equals( new Integer( 1 ) ) ) {
            summarypanel.add( new JLabel( Messages.getMessage( "RecoveryWizard.Commit_after_every_SQL_statement_447" ) ) );
        } else {
            summarypanel.add( new JLabel( Messages.getMessage( "RecoveryWizard.Commit_after_every__448", recoveryParameters.getCommitScope() ) ) );
        }
    }
    
    private void createVRObjectText   ( StringBuffer sb ) {
        String[] uniqueValues = recoveryParameters.getUniqueValues();
        // uniqueValues must be non-null with at least one entry. Entering tab 1 resets it to null,
        // so it has to be filled again before the summary is built.
        sb.append( Messages.getMessage( "RecoveryWizard.Restore__790", contentpanel2.getSelectedObjPanel().getObjType(), uniqueValues[0], recoveryParameters.getDbAlias() ) );
        summarypanel.add( new JLabel( sb.toString() ) );
        // An empty label leaves a blank line after the object text.
        summarypanel.add( new JLabel( " " ) );
    }
    
    private void createSchemaText     (StringBuffer sb) {
        String[] uniqueValues = recoveryParameters.getUniqueValues();
        // This needs at least two unique values: index 0 and index 1.
        sb.append( Messages.getMessage( "RecoveryWizard.Restore__791", contentpanel2.getSelectedObjPanel().getObjType(), uniqueValues[0],
                         uniqueValues[1], recoveryParameters.getDbAlias() ) );
        summarypanel.add( new JLabel( sb.toString() ) );
        summarypanel.add( new JLabel( " " ) );
    }
    private void addRedoMMLbl() {
        summarypanel.add( new JLabel( Messages.getMessage( "RecoveryWizard.REDO_SQL_to__796", DateUtil.parseTimestamp( recoveryParameters.getRestoreTimestamp(), 4 ) ) ) );
    }
    
    private void addRedoLogLbl() {
        summarypanel.add( new JLabel( Messages.getMessage( "RecoveryWizard.REDO_SQL_to__797", DateUtil.parseTimestamp( recoveryParameters.getRestoreTimestamp(), 4 ) ) ) );
    }
    
    /**
     * The commit-scope line always follows the REDO line.
     */
    private void createRedoSummary  (boolean isMM ) {   
        if ( isMM ) {
            addRedoMMLbl(); 
        } else {
            addRedoLogLbl();
        }
        addCommitScopeLbl(); 
    }
    
    
    private void addUndoMMLbl() {
        summarypanel.add( new JLabel( Messages.getMessage( "RecoveryWizard.UNDO_SQL_to__805", DateUtil.parseTimestamp( recoveryParameters.getRestoreTimestamp(), 4 ) ) ) );
    }
    
    private void addUndoMMWarnLbl() {
        summarypanel.add( new JLabel( Messages.getMessage( "RecoveryWizard.UNDO_SQL_to__804", DateUtil.parseTimestamp( recoveryParameters.getRestoreTimestamp(), 4 ) ) ) );
    }
    
    private void addUndoLogLbl() {
        summarypanel.add( new JLabel( Messages.getMessage( "RecoveryWizard.UNDO_SQL_to__807", DateUtil.parseTimestamp( recoveryParameters.getRestoreTimestamp(), 4 ) ) ) );
    }

    private void addUndoLogWarnLbl() {
        summarypanel.add( new JLabel( Messages.getMessage( "RecoveryWizard.UNDO_SQL_to__806", DateUtil.parseTimestamp( recoveryParameters.getRestoreTimestamp(), 4 ) ) ) );
    }
    
    private void addUndoMM() {
            // Without the R tablespaces, the warning form of the UNDO message is shown.
            if ( !DB2Info.getRTablespacesExists() ) {
               addUndoMMWarnLbl(); 
            } else {
               addUndoMMLbl(); 
            }
    }
    
    private void addUndoLog() {
        if ( !DB2Info.getRTablespacesExists() ) {
            addUndoLogWarnLbl();
        } else {
            addUndoLogLbl();
        }
    }
    
    /**
     * The commit-scope line always follows the UNDO line.
     */
    private void createUndoSummary ( boolean isMM ) {
        if ( isMM ) {
            addUndoMM();
        } else {
            addUndoLog();
        }
        addCommitScopeLbl(); 
    }
   
    private void createNSUSummary ( StringBuffer sb ) {
        // The backup image array needs at least ten entries. Entry 9 equal to "V" picks the
        // volume-level message; any other value picks the file-level one.
        if ( recoveryParameters.getSelectedRecoveryPath().getBackupImage()[9].equals( "V" ) ) {
            sb.append( Messages.getMessage( "RecoveryWizard.NSU_Volume_Level_Restore_table_space__814", recoveryParameters.getTablespace(), recoveryParameters.getDbAlias(), new Integer(
                recoveryParameters.getCLIConnection().getCurrentPartitionNumber() ), DateUtil.parseTimestamp( recoveryParameters.getSelectedRecoveryPath()
                    .getStartTimestamp(), 4 ) ) );
        } else {
            sb.append( Messages.getMessage( "RecoveryWizard.NSU_File_Level_Restore_table_space__815", recoveryParameters.getTablespace(), recoveryParameters.getDbAlias(), new Integer(
                recoveryParameters.getCLIConnection().getCurrentPartitionNumber() ), DateUtil.parseTimestamp( recoveryParameters.getSelectedRecoveryPath()
                    .getStartTimestamp(), 4 ) ) );
        }
        summarypanel.add( new JLabel( sb.toString() ) );
    }
    

    
    /**
     * Handle actions done when tab changes
     * @param recoveryPanel 
     * @param cp2 
     * @param cp4 
     */
    public void AssignChangeAction ( final JTabbedPane recoveryPanel, final ObjectSelectionPanel cp2 , final PathPanel cp4 ) {        
        
        // Each call adds another listener, so calling this twice runs every step below twice per
        // tab change.
        recoveryPanel.addChangeListener( new ChangeListener() {

            public void stateChanged( ChangeEvent event ) {
                
                // When no tab is selected the index is -1, which falls into the final else branch.
                int tabChanged = recoveryPanel.getSelectedIndex();
                boolean updateTab = true;
                
                // Handle buttons
                if ( tabChanged == 0 ) {
                    // The alias and title are recorded each time tab 0 is selected.
                    prevConDB = recoveryParameters.getDbAlias();
                    prevTitle = RecoveryWizard.this.getTitle();
                    buttonPanel.getBackbutton().setEnabled( false );
                    buttonPanel.getNextbutton().setEnabled( true );
                } else if ( tabChanged == 1 ) {
                 // when reentering panel 2, ensure uniqueVals reset
                    recoveryParameters.setUniqueValues( null );
                    buttonPanel.getBackbutton().setEnabled( true );
                    buttonPanel.getNextbutton().setEnabled( true );
                    buttonPanel.getFinishbutton().setEnabled( false );
                } else if ( tabChanged == 3 ) {
                    buttonPanel.getBackbutton().setEnabled( true );
                    buttonPanel.getNextbutton().setEnabled( true );
                    
                    
                    // Focus goes to the selected path button; if none is selected, focus is not
                    // requested.
                    for ( int i = 0; i < cp4.getPathRadioButtons().length; i++ ) {
                        if ( cp4.getPathRadioButtons()[i].isSelected() ) {
                            cp4.getPathRadioButtons()[i].requestFocus();
                        }
                    }
                } else if ( tabChanged == 5 ) {
                    // Tab 5 is the last tab, so Next is disabled. Finish is left as it was on tabs
                    // 0, 3 and 5.
                    buttonPanel.getBackbutton().setEnabled( true );
                    buttonPanel.getNextbutton().setEnabled( false );
                } else {
                    buttonPanel.getBackbutton().setEnabled( true );
                    buttonPanel.getNextbutton().setEnabled( true );
                    buttonPanel.getFinishbutton().setEnabled( false );
                }
                
                /*
                 * When moving past the first three tabs and the object type is a stored procedure,
                 * resolve its unique value for the selected timestamp; if none is found,
                 * the user is asked to confirm the object.
                 */
                if ( prevtab <= 2 && tabChanged > 2  && recoveryParameters.getObjectType() == 41 ) {
                    // handleStoredProc returns true only when no unique value was found and the
                    // user pressed OK in the confirm dialog. In every other case prevtab keeps its
                    // old value after this event.
                    updateTab = handleStoredProc( recoveryWizard, tabChanged );
                }
                
                // The switch uses the tab being left. Each leave handler runs only when moving
                // forward past that tab, so going back never re-runs it. Tab 0 has no such check
                // because any move away from it is forward.
                switch ( prevtab ) {
                    case 0:
                        LeavePanel1( recoveryPanel, cp2, cp4 );
                        break;
                    case 1:
                        if (tabChanged > 1) {
                            LeavePanel2( recoveryPanel, cp2, cp4 );
                        }
                        break;
                    case 2:
                        if (tabChanged > 2) {
                           LeavePanel3( recoveryPanel, cp4 );
                        }
                        break;
                    case 3:
                        if (tabChanged > 3) {
                            contentpanel5.LeavePanel4( recoveryPanel );
                        }
                        break;
                    case 4:
                        break;
                    default:
                        break;
                }
                
                // The summary tab runs LeavePanel5 and prepareRecovery every time it is entered,
                // whichever tab it is reached from.
                if ( tabChanged == 5 ) {
                    contentpanel5.LeavePanel5( recoveryPanel );
                    prepareRecovery();
                }
                
                // prevtab is updated only after the switch, because the switch needs the tab being
                // left.
                if ( updateTab ) {
                    prevtab = tabChanged;
                }
                
                setTheTitle( tabChanged );
            }
            
        } );    
        
    }
    
    /**
     * handleStoredProc-->
     * @param zw7 the wizard
     * @param tabChanged integer representing the tab panel
     * @return boolean telling whether to record the new tab as the previous one
     */
    private boolean  handleStoredProc( RecoveryWizard zw7 , int tabChanged ) {                 
        String uniqueVal = null;
        boolean justReturn = false;
        AbstractButton nextbutton = buttonPanel.getNextbutton(); 
        
        // The stored-procedure entry is read as OWNER.NAME after uppercasing. Text with no dot
        // makes nextToken throw NoSuchElementException. Anything after a second dot is ignored.
        DBObjectPanel dbPanel = zw7.getContentpanel2().getDbObjectPanels()[6];
        StringTokenizer st = new StringTokenizer( dbPanel.getTxtField().getText().toUpperCase(), "." );
        String owner = st.nextToken();
        String name = st.nextToken();
        zw7.getRecoveryParameters();
        try {
            // Timestamp.valueOf accepts only yyyy-[m]m-[d]d hh:mm:ss[.f...]. Any other text throws
            // IllegalArgumentException, which the catch below does not handle.
            Timestamp timestamp = Timestamp.valueOf( DateUtil.formatTimestamp( DateUtil.parseTimestamp( zw7.getContentpanel3().getTimestampSelPanel().getTimestamp(), 4 ), 6 ) );
            uniqueVal = ORToolBox.storedProcUnique( owner, name, zw7.getRecoveryParameters().getConnection(), timestamp );
        } catch ( SQLException e2 ) {
            Logger.getRootLogger().error( Messages.getMessage( "ButtonPanel.1" ), e2 );
        }

        if ( uniqueVal == null ) {
            justReturn = launchObjectConfirm( zw7, tabChanged, dbPanel);            
        } else {
            // The order owner, name, unique value is the order the summary code reads by index.
            String[] uniqueVals = { owner, name, uniqueVal };
            recoveryWizard.getRecoveryParameters().setUniqueValues( uniqueVals );
            // On tab 4 Next is disabled here, as it is when the object is confirmed in the dialog.
            if ( tabChanged == 4 ) {
                nextbutton.setEnabled( false );
            }
        }
        return justReturn;
    }
    
    private boolean launchObjectConfirm( RecoveryWizard zw7, int tabChanged, DBObjectPanel dbPanel) {
        RecoveryParameters aRecoveryParameters = zw7.getRecoveryParameters();
        boolean justReturn = false;
        ObjectSelectionDlg objDlg = new ObjectSelectionDlg( zw7, aRecoveryParameters.getConnection(), aRecoveryParameters.getDbAlias(), aRecoveryParameters.isUsingGrouper(), dbPanel, false );
        objDlg.setVisible( true );
        if ( objDlg.getOkPressed() ) {
            justReturn = true;
            if ( tabChanged == 4 ) {
                buttonPanel.getNextbutton().setEnabled( false );
            }
        } else {
            // On cancel the wizard jumps back to tab 2. This fires stateChanged again before the
            // current call finishes. The nested call records prevtab as 2, and the outer call then
            // carries on with its own tabChanged.
            recoveryPane.setSelectedIndex( 2 );
        }
        objDlg = null;
        return justReturn;
    }
    
    
  
    
}
