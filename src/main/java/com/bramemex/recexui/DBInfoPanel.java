/*
 * Builds a vertical Swing panel that shows a selected database's recovery status: its availability
 * state, the last versioning-repository update, three configuration settings, and the first, last
 * and last-updated entries of the log catalog. The constructor only lays out empty value labels.
 * setDatabase later fills them from a CLIConnection, or blanks them when given null. setDatabase
 * also writes the derived rollforward-enabled flag into the wizard's shared RecoveryParameters,
 * and the last catalog update time and approximate creation time into the RecoveryWizard.
 * Repository update events arriving through the VRListener callbacks refresh only the repository
 * timestamp label.
 */
package com.bramemex.recexui;

import com.bramemex.db2.CLIConnection;
import com.bramemex.db2.DB2Info;
import com.bramemex.db2.Logger;
import com.bramemex.db2.ReApi;
import com.bramemex.db2.RecoveryParameters;
import com.bramemex.orrepository.ORToolBox;
import com.bramemex.orrepository.VREvent;
import com.bramemex.orrepository.VRListener;
import com.bramemex.util.misc.DateUtil;

import java.awt.Container;
import java.awt.GridLayout;
import java.sql.SQLException;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;

/** panel displaying all information relative to recovery of the given database */
public class DBInfoPanel extends JPanel implements VRListener
{
    /**
     * Placed in the third cell of the database-state row. reset casts its child 0 to JLabel and
     * child 1 to JTextField.
     */
    private DroppedDBPanel droppeddbAliasPanel;
    private JLabel availlabel = new JLabel ();

    private JLabel lastbkplabel = new JLabel ();
    private JLabel lasttranslabel = new JLabel ();
    private JLabel retainlabel = new JLabel ();
    private JLabel exitlabel = new JLabel ();
    private JLabel rfreclabel = new JLabel ();
    private JLabel floglabel = new JLabel ();
    private JLabel lloglabel = new JLabel ();
    private JLabel lulabel = new JLabel ();

    private RecoveryWizard recWiz;
    /**
     * Cached from the wizard once, at construction; setDatabase stores the derived rollforward
     * flag here, and setVRTime and the catalog lookup take their connections from it rather than
     * from the setDatabase argument.
     */
    private RecoveryParameters recoveryParameters;

    private JCheckBox droppedDbCheckbox;

    private JLabel vrLabel;
    private JLabel lastVRUpdateLbl = new JLabel ();

    /** constructor */
    public DBInfoPanel (JCheckBox droppedDbCheckbox, RecoveryWizard recWiz, JComboBox combo)
    {
        this.droppedDbCheckbox = droppedDbCheckbox;
        setLayout (new BoxLayout (this, BoxLayout.Y_AXIS));
        this.recWiz = recWiz;
        // Must run before any setDatabase or setVRTime call, since both dereference
        // recoveryParameters.
        this.recoveryParameters = recWiz.getRecoveryParameters ();
        this.droppedDbCheckbox = droppedDbCheckbox;

        JPanel dbAliasPanel = new JPanel (false);
        // One 1-by-3 grid instance with 10-pixel horizontal and 30-pixel vertical gaps is reused
        // by the alias, state and repository rows, so each row splits into three equal-width
        // cells.
        GridLayout gridLayout = new GridLayout (1, 3, 10, 30);
        dbAliasPanel.setLayout (gridLayout);
        dbAliasPanel.add (new JLabel (Messages.getMessage ("DBInfoPanel.databaseLabel")));
        dbAliasPanel.add (combo);
        dbAliasPanel.add (droppedDbCheckbox);

        JPanel availDbPanel = new JPanel (false);
        availDbPanel.setLayout (gridLayout);
        availDbPanel.add (new JLabel (Messages.getMessage ("DBInfoPanel.databaseStateLabel")));
        availDbPanel.add (availlabel);

        droppeddbAliasPanel = new DroppedDBPanel ();
        availDbPanel.add (droppeddbAliasPanel);

        vrLabel = new JLabel (Messages.getMessage ("DBInfoPanel.Versioning_Repository_updated___1"));
        JPanel lastVRUpdatePanel = new JPanel (false);
        lastVRUpdatePanel.setLayout (gridLayout);
        lastVRUpdatePanel.add (vrLabel);
        lastVRUpdatePanel.add (lastVRUpdateLbl);
        // Empty filler that occupies the third grid cell so the caption and value keep the same
        // widths as in the rows above.
        JPanel acPanel = new JPanel (false);
        lastVRUpdatePanel.add (acPanel);

        JPanel vsppartPanel1 = new JPanel (false);
        vsppartPanel1.setLayout (new GridLayout (1, 1));
        // A single-space label used as a vertical spacer row between sections; s2 and s3 below
        // serve the same purpose.
        String s1 = new String (" ");
        vsppartPanel1.add (new JLabel (s1));

        JPanel spPanel = new JPanel (false);
        spPanel.setLayout (new GridLayout (1, 1));

        // DB2 configuration settings section
        JPanel bdePanel = new JPanel (false);
        // Three rows of caption/value pairs; labels are added left then right, so the add order
        // below decides the pairing.
        GridLayout bdeLayout = new GridLayout (3, 2);
        bdePanel.setLayout (bdeLayout);

        Border db2CfgSetBrd = BorderFactory.createTitledBorder (Messages.getMessage ("DBInfoPanel.dB2ConfigurationSettingsTitle"));
        Border spaceBdr = BorderFactory.createEmptyBorder (5, 5, 5, 5);
        Border cmpdBdr = BorderFactory.createCompoundBorder (db2CfgSetBrd, spaceBdr);
        bdePanel.setBorder (cmpdBdr);

        bdePanel.add (new JLabel (Messages.getMessage ("DBInfoPanel.logRetainLabel")));
        bdePanel.add (retainlabel);

        bdePanel.add (new JLabel (Messages.getMessage ("DBInfoPanel.userExitLabel")));
        bdePanel.add (exitlabel);

        bdePanel.add (new JLabel (Messages.getMessage ("DBInfoPanel.rollforwardRecoveryEnabledLabel")));
        bdePanel.add (rfreclabel);

        spPanel.add (bdePanel);

        JPanel vsppartPanel3 = new JPanel (false);
        vsppartPanel3.setLayout (new GridLayout (1, 1));
        String s2 = new String (" ");
        vsppartPanel3.add (new JLabel (s2));

        JPanel vsppartPanel4 = new JPanel (false);
        vsppartPanel4.setLayout (new GridLayout (1, 1));
        String s3 = new String (" ");
        vsppartPanel4.add (new JLabel (s3));

        JPanel logArchivePanel = new JPanel (false);
        logArchivePanel.setLayout (new GridLayout (1, 1));

        JPanel logMetaDataPanel = new JPanel (false);
        // Same caption/value pairing as the configuration grid, here for the three log catalog
        // values.
        GridLayout lmdLayout = new GridLayout (3, 2);
        logMetaDataPanel.setLayout (lmdLayout);

        Border logArchiveBrd = BorderFactory.createTitledBorder (Messages.getMessage ("DBInfoPanel.archiveLogMetaDataTitle"));
        Border spaceBdr2 = BorderFactory.createEmptyBorder (5, 5, 5, 5);
        Border cmpdBdr2 = BorderFactory.createCompoundBorder (logArchiveBrd, spaceBdr2);
        logMetaDataPanel.setBorder (cmpdBdr2);

        logMetaDataPanel.add (new JLabel (Messages.getMessage ("DBInfoPanel.firstCatalogLogLabel")));
        logMetaDataPanel.add (floglabel);

        logMetaDataPanel.add (new JLabel (Messages.getMessage ("DBInfoPanel.lastCatalogLogLabel")));
        logMetaDataPanel.add (lloglabel);

        logMetaDataPanel.add (new JLabel (Messages.getMessage ("DBInfoPanel.lastCatalogUpdateLabel")));
        logMetaDataPanel.add (lulabel);
        logArchivePanel.add (logMetaDataPanel);

        add (dbAliasPanel);

        add (availDbPanel);
        add (lastVRUpdatePanel);

        add (vsppartPanel1);
        add (spPanel);

        add (vsppartPanel3);
        add (logArchivePanel);
        add (vsppartPanel4);
    }

    /** set label with last update*/
    public void updateActionPerformed (VREvent e)
    {
        // Only event type 0 refreshes the repository time; every other type is ignored.
        if (e.getEventType () == 0)
        {
            setVRTime ();
        }
    }

    /** Do nothing*/
    public void createActionPerformed (VREvent e)
    {
    
    }

    /** set the database information */
    public void setDatabase (CLIConnection conn)
    {
        int retainVal = 0;

        if (conn != null)
        {
            try
            {
                // Read before the pending checks, so a failure here skips both boolean checks and
                // the state shows as unknown. Precedence is backup pending, then restore pending,
                // then this value: 0 is available, 1 is database rollforward pending, and any
                // other value, e.g. 2, is tablespace rollforward pending.
                int rollFwdPending = conn.getConfigInteger ('q');
                if (conn.getConfigBoolean ('p'))
                {
                    availlabel.setText (Messages.getMessage ("DBInfoPanel.backupPendingLabel"));
                }
                else if (conn.getConfigBoolean ('\u01f7'))
                {
                    availlabel.setText (Messages.getMessage ("DBInfoPanel.restorePendingLabel"));
                }
                else if (rollFwdPending == 0)
                {
                    availlabel.setText (Messages.getMessage ("DBInfoPanel.availableLabel"));
                }
                else if (rollFwdPending == 1)
                {
                    availlabel.setText (Messages.getMessage ("DBInfoPanel.databaseRollforwardPendingLabel"));
                }
                else
                {
                    availlabel.setText (Messages.getMessage ("DBInfoPanel.tablespaceRollforwardPendingLabel"));
                }
            }
            catch (SQLException se)
            {
                Logger.getRootLogger ().error (se.getMessage ());
                availlabel.setText (Messages.getMessage ("DBInfoPanel.unknownLabel"));
            }

            // The repository timestamp is looked up only when DB2Info reports the repository
            // tables exist; otherwise the label keeps its previous text.
            if (DB2Info.getRTablesExists ())
            {
                setVRTime ();
            }

            try
            {
                // If this read throws, retainVal stays 0 and so adds nothing to the rollforward
                // decision below.
                retainVal = conn.getConfigInteger ('\u0017');
                // Example: a value of 2 shows the capture text and, since 2 >= 1, also turns
                // rollforward on.
                switch (retainVal)
                {
                    case 0:
                        retainlabel.setText (Messages.getMessage ("DBInfoPanel.noLabel"));
                        break;

                    case 1:
                        retainlabel.setText (Messages.getMessage ("DBInfoPanel.recoveryLabel"));
                        break;

                    case 2:
                        retainlabel.setText (Messages.getMessage ("DBInfoPanel.captureLabel"));
                        break;

                    default:
                        retainlabel.setText (Messages.getMessage ("DBInfoPanel.unknownLabel"));
                        break;
                }
            }
            catch (SQLException se)
            {
                Logger.getRootLogger ().error (se.getMessage ());
                retainlabel.setText (Messages.getMessage ("DBInfoPanel.unknownLabel"));
            }

            boolean userExitChecked = false;
            try
            {
                // On failure userExitChecked stays false, so an unreadable setting never enables
                // rollforward by itself.
                userExitChecked = conn.getConfigBoolean ('\u0018');

                if (userExitChecked)
                {
                    exitlabel.setText (Messages.getMessage ("DBInfoPanel.yesLabel"));
                }
                else
                {
                    exitlabel.setText (Messages.getMessage ("DBInfoPanel.noLabel"));
                }
            }
            catch (SQLException se)
            {
                Logger.getRootLogger ().error (se.getMessage ());
                exitlabel.setText (Messages.getMessage ("DBInfoPanel.unknownLabel"));
            }

            String logArchipath = "";
            boolean userExitConfigurationChecked = false;
            try
            {
                // Any non-empty archive path other than the literal "OFF" counts as configured.
                // For example, an empty string or "OFF" leaves the flag false.
                logArchipath = conn.getConfigString ('\u0336');
                if (logArchipath.length () > 0 && !logArchipath.equals ("OFF"))
                {
                    userExitConfigurationChecked = true;
                }
            }
            catch (SQLException se)
            {
                // An SQLException with error code -5060 is not logged; any other code is. In both
                // cases the archive path counts as not configured.
                if (se.getErrorCode () != -5060)
                {
                    Logger.getRootLogger ().error (se.getMessage ());
                }
            }

            // now set the rollforward required box
            recoveryParameters.setRollFwdEnabled (retainVal >= 1 || userExitChecked || userExitConfigurationChecked);

            // The label reflects the flag just stored, so it reads yes whenever any one of the
            // three settings above enabled rollforward.
            if (recoveryParameters.isRollFwdEnabled ())
            {
                rfreclabel.setText (Messages.getMessage ("DBInfoPanel.yesLabel"));
            }
            else
            {
                rfreclabel.setText (Messages.getMessage ("DBInfoPanel.noLabel"));
            }

            // second: display information about the log catalog held in the database
            String[] logInfo = ReApi.getLogCatalogInfo (recoveryParameters.getCLIConnection ());

            // displays filename of first (oldest) catalogued log file
            setFlogLabel (logInfo[0]);

            // displays filename of last (newest) catalogued log file
            setLlogLabel (logInfo[1]);

            // displays last update to the log catalog table
            String date = logInfo[2];
            // A null or blank timestamp blanks the label and leaves the wizard's stored last
            // catalog update unchanged.
            if (date == null || date.trim ().equals (""))
            {
                setLuLabel (null); // this will set the label to blank
            }
            else
            {
                // a blank first (oldest) log filename leaves the label blank
                if (logInfo[0].trim ().equals (""))
                {
                    setLuLabel (null); // this will set the label to blank
                }
                else
                {
                    // Catalog timestamps are parsed in the fourteen-digit form and stored in the
                    // wizard before being shown, so the check below sees this value.
                    Date parsedDate = DateUtil.parseTimestamp (date, DateUtil.FOURTEEN_DIGIT);
                    recWiz.setLastCatalogUpdate (parsedDate);
                    setLuLabel (parsedDate);
                }
            }

            // set the approx DB creation time, used to check whether a log catalogue entry is valid
            recWiz.setApproxDBCreateTime (DB2Info.getApproximateDbCreateTime (recoveryParameters.getConnection ()));
            // When no catalog update time is known, or it is earlier than the approximate creation
            // time, the catalog values just shown are discarded and all three catalog labels are
            // blanked.
            if (recWiz.getLastCatalogUpdate () == null || recWiz.getLastCatalogUpdate ().before (recWiz.getApproxDBCreateTime ()))
                {
                setFlogLabel ("");
                setLlogLabel ("");
                setLuLabel (null);
            }
        }
        else
        {
            // Clears every value label but leaves the repository timestamp label and the
            // rollforward flag in RecoveryParameters untouched.
            availlabel.setText ("");
            lastbkplabel.setText ("");
            lasttranslabel.setText ("");
            retainlabel.setText ("");
            exitlabel.setText ("");
            rfreclabel.setText ("");
            floglabel.setText ("");
            lloglabel.setText ("");
            lulabel.setText ("");
        }

        // Revalidates the layout after the label texts change so the grids resize to the new text
        // widths.
        validate ();
    }

    /** sets label of LAST VRUPDATE to the date and time of the last update to the versioning repository */
    private void setVRTime ()
    {
        try
        {
            // Uses the connection held in RecoveryParameters, not the one passed to setDatabase.
            String dateTime = ORToolBox.findLastVRUpdate (recoveryParameters.getConnection ());
            Date parsedDateTime = null;

            // A null result leaves the label showing its previous text.
            if (dateTime != null)
            {
                // The repository timestamp is parsed with DateUtil.JDBC, unlike the catalog
                // timestamp, which uses DateUtil.FOURTEEN_DIGIT.
                parsedDateTime = DateUtil.parseTimestamp (dateTime, DateUtil.JDBC);
                lastVRUpdateLbl.setText (DateUtil.formatTimestamp (parsedDateTime));
            }
        }
        catch (SQLException se)
        {
            // A failed lookup is only logged; the label keeps its previous text.
            Logger.getRootLogger ().error (Messages.getMessage ("DBInfoPanel.7"), se);
        }
    }

    /** accessor method */
    public DroppedDBPanel getDroppedDbAliasPanel ()
    {
        return droppeddbAliasPanel;
    }

    /** sets the Flog label */
    public void setFlogLabel (String logName)
    {
        // Text is set as given; setDatabase passes an empty string to blank it.
        floglabel.setText (logName);
    }

    /** sets the Llog label */
    public void setLlogLabel (String logName)
    {
        lloglabel.setText (logName);
    }

    /** sets the Lu label (last update to log catalog) */
    public void setLuLabel (Date date)
    {
        // Null means no known update and blanks the label; any other date is shown through
        // DateUtil.formatTimestamp, the same formatter used for the repository time.
        if (date == null)
        {
            lulabel.setText ("");
        }
        else
        {
            String lastLUDate = DateUtil.formatTimestamp (date);
            lulabel.setText (lastLUDate);
        }
    }

    /** resets all controls */
    public void reset ()
    {
        // Blanks all database labels first, then returns the dropped-database controls to
        // unchecked, empty and disabled.
        setDatabase (null);
        droppedDbCheckbox.setSelected (false);
        // Relies on DroppedDBPanel holding a JLabel at child index 0 and a JTextField at index 1;
        // a different child order throws ClassCastException.
        JLabel droppedDbLabel = (JLabel) droppeddbAliasPanel.getComponent (0);
        droppedDbLabel.setEnabled (false);
        JTextField droppedDbName = (JTextField) droppeddbAliasPanel.getComponent (1);
        droppedDbName.setText ("");
        droppedDbName.setEnabled (false);
    }

    /**
     * @return droppedDbCheckbox
     */
    public JCheckBox getDroppedDbCheckbox ()
    {
        return droppedDbCheckbox;
    }

    /**
     * @param droppedDbCheckbox
     */
    public void setDroppedDbCheckbox (JCheckBox droppedDbCheckbox)
    {
        // Replaces only the stored reference used by reset and the getter; the checkbox added to
        // the alias row in the constructor stays on screen.
        this.droppedDbCheckbox = droppedDbCheckbox;
    }
}
