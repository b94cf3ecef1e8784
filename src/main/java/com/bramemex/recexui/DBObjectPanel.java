package com.bramemex.recexui;

import com.bramemex.db2.RecoveryParameters;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.StringTokenizer;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextField;

/** One of the panels that the object selection panel uses for each radio button.  Contains
    radio button, corresponding text field, and button to show dialog for selection of
    the object type. */
public class DBObjectPanel extends JPanel
{
    private JButton button = new JButton ("...");
    private JRadioButton rButton;
    private JTextField txtField;
    private String objType; // the object type
    private int iObjType;

    private ObjectSelectionPanel objSelPanel; // lets this panel disable others
    private RecoveryParameters recParms;
    private RecoveryWizard recWiz;

    /** the object selection dialog assigned to this panel */
    private ObjectSelectionDlg objSelDlg;

    /** object selection  panel*/
    public DBObjectPanel (String rbLabel, int iObjType, ObjectSelectionPanel objSelPanel,
        RecoveryWizard recWiz)
    {
        rButton = new JRadioButton (rbLabel);
        txtField = new JTextField ();
        // The object type is the lower-cased, trimmed radio label, so " Table " becomes "table".
        objType = rbLabel.toLowerCase ().trim ();
        this.iObjType = iObjType;
        setLayout (new BoxLayout (this, BoxLayout.X_AXIS));
        JLabel emptyLabel = null;
        Dimension d;

        // create proper length for the rButton to keep the layout pretty
        if (iObjType == 1 || iObjType == 0)
        {
            // Types 0 and 1 get a 170 px wide radio button and all others 180 px, so the text
            // fields start at similar positions.
            d = new Dimension (170, rButton.getHeight ());
        }
        else
        {
            d = new Dimension (180, rButton.getHeight ());
        }

        rButton.setPreferredSize (d);
        add (rButton);
        add (txtField);
      
        add (button);
        this.objSelPanel = objSelPanel;
        this.recWiz = recWiz;
        recParms = recWiz.getRecoveryParameters ();
        // Listeners are added last because they use recParms, objSelPanel and recWiz, which are
        // assigned just above.
        addObjSelListeners ();
    }

    /** adds listeners for all the object selection buttons */
    public void addObjSelListeners ()
    {
        rButton.addActionListener (new ActionListener ()
        {
            public void actionPerformed (ActionEvent ae)
            {
                // The type is recorded and this panel's controls are enabled before the others are
                // disabled. Enabling recomputes Next from this field's current text.
                recParms.setObjectType (iObjType);
                enableControls ();
                objSelPanel.disableDBControls ();
                objSelPanel.disableOtherPanels ();
            }
        });

        button.addActionListener (new ActionListener ()
        {
            public void actionPerformed (ActionEvent ae)
            {
                objSelDlg = new ObjectSelectionDlg (recWiz, recParms.getConnection (), recParms.getDbAlias (),
                    recParms.isUsingGrouper (), DBObjectPanel.this, true);
                objSelDlg.setVisible (true);

                // The result is read only after setVisible returns; Cancel leaves the field and
                // the Next state as they were.
                if (objSelDlg.getOkPressed ())
                {
                    JTable table = objSelDlg.getJTable ();

                    // Types 1, 29 and 41 join model columns 0 and 1 with a period, for example
                    // "OWNER" and "T1" give "OWNER.T1"; other types take column 0 alone.
                    // convertColumnIndexToView keeps the read on the right data even if the user
                    // reorders columns.
                    if (iObjType == 1 || iObjType == 29 || iObjType == 41)
                    {
                        txtField.setText (table.getValueAt (table.getSelectedRow (),
                            table.convertColumnIndexToView (0)).toString () + "." + table.getValueAt (table.getSelectedRow (),
                            table.convertColumnIndexToView (1)).toString ());
                    }
                    else
                    {
                        txtField.setText (table.getValueAt (table.getSelectedRow (),
                            table.convertColumnIndexToView (0)).toString ());
                    }

                    recWiz.enablePastObjSel (true);
                }
            }
        });

        txtField.addKeyListener (new KeyListener ()
        {
            public void keyTyped (KeyEvent ke)
            {
            }

            public void keyPressed (KeyEvent ke)
            {
            }

            public void keyReleased (KeyEvent ke)
            {
                // This runs on every key release. StringTokenizer skips empty parts, so "A..B"
                // gives two tokens, "A." gives one, and "A.B.C" gives three; only exactly two
                // non-blank parts enable Next and store the owner and table.
                if (iObjType == 1)
                {
                    // owner.table
                    StringTokenizer tokens = new StringTokenizer (txtField.getText ().trim (), ".");

                    if (tokens.countTokens () == 2)
                    {
                        String tableOwner = tokens.nextToken ().trim ();
                        String tableName = tokens.nextToken ().trim ();

                        if (!tableOwner.equals ("") && !tableName.equals (""))
                        {
                            recWiz.enablePastObjSel (true);
                            recParms.setTable (tableName);
                            recParms.setOwner (tableOwner);
                        }
                        else
                        {
                            recWiz.enablePastObjSel (false);
                        }
                    }
                    else
                    {
                        recWiz.enablePastObjSel (false);
                    }
                }
                else if (iObjType != 41 && iObjType != 29)
                {
                    // Type 0 stores the trimmed text as the tablespace whenever the trimmed text is
                    // non-empty.
                    if (iObjType == 0)
                    {
                        if (txtField.getText ().trim ().equals (""))
                        {
                            recWiz.enablePastObjSel (false);
                        }
                        else
                        {
                            recWiz.enablePastObjSel (true);
                            recParms.setTablespace (txtField.getText ().trim ());
                        }
                    }
                    else if (txtField.getText ().trim ().equals (""))
                    {
                        recWiz.enablePastObjSel (false);
                    }
                    else
                    {
                        // Other types only toggle Next; nothing is stored in recParms.
                        recWiz.enablePastObjSel (true);
                    }
                }
                else
                {
                    // two names separated by a period
                    StringTokenizer tokens = new StringTokenizer (txtField.getText ().trim (), ".");

                    // Types 29 and 41 follow the same two-part rule as tables but store nothing.
                    if (tokens.countTokens () == 2)
                    {
                        String first = tokens.nextToken ().trim ();
                        String second = tokens.nextToken ().trim ();

                        if (!first.equals ("") && !second.equals (""))
                        {
                            recWiz.enablePastObjSel (true);
                        }
                        else
                        {
                            recWiz.enablePastObjSel (false);
                        }
                    }
                    else
                    {
                        recWiz.enablePastObjSel (false);
                    }
                }
            }
        });
    }

    /** Disables the text field and button of this panel if its radio button is not selected. */
    public void disableControls ()
    {
        // Only an unselected panel is disabled, so this can be called on every panel, including
        // the selected one.
        if (!rButton.isSelected ())
        {
            txtField.setEnabled (false);
            button.setEnabled (false);
        }
    }

    /** enables all controls */
    public void enableControls ()
    {
        txtField.setEnabled (true);
        button.setEnabled (true);
        // Next is recomputed from the existing text, so switching back to a panel that already
        // holds valid text re-enables it.
        recWiz.enablePastObjSel (objectTextOk ());
    }

    /** Determines if the text entered in the textfield is acceptable to move past the object selection.
        For tables, user-defined types and stored procedures the text field must have two tokens separated by a period. */
    public boolean objectTextOk ()
    {
        int i = 0;
        String tableOwner;
        String tableName;
        StringTokenizer tokens;
        boolean result;

        // Tables, user-defined types and stored procedures (1, 29, 41) need the two-part form, as
        // in keyReleased; every other type passes with any non-blank text.
        if (iObjType == 1 || iObjType == 29 || iObjType == 41)
        {
            tokens = new StringTokenizer (txtField.getText ().trim (), ".");

            if (tokens.countTokens () == 2)
            {
                tableOwner = tokens.nextToken ().trim ();
                tableName = tokens.nextToken ().trim ();

                if (tableOwner.equals ("") || tableName.equals (""))
                {
                    result = false;
                }
                else
                {
                    result = true;
                }
            }
            else
            {
                result = false;
            }
        }
        else if (txtField.getText ().trim ().equals (""))
        {
            result = false;
        }
        else
        {
            result = true;
        }

        return (result);
    }

    /** return the type of object */
    public String getObjType ()
    {
        return objType;
    }

    /** return the int type of object */
    public int getiObjType ()
    {
        return iObjType;
    }

    /** return the button */
    public JButton getButton ()
    {
        return button;
    }

    /** Return the radio button  */
    public JRadioButton getRadioButton ()
    {
        return rButton;
    }

    /** Return the txtField */
    public JTextField getTxtField ()
    {
        return txtField;
    }

    /**
     * @return objSelDlg
     */
    public ObjectSelectionDlg getObjSelDlg ()
    {
        return objSelDlg;
    }

    /**
     * @param objSelDlg
     */
    public void setObjSelDlg (ObjectSelectionDlg objSelDlg)
    {
        this.objSelDlg = objSelDlg;
    }

}
