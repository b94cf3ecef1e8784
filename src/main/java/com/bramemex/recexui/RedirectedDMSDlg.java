/*
 * Collects the settings for a redirected DMS in a modal Swing dialog. Type "F" asks only for a
 * page count, and any other type asks for a device name plus a page count. The constructor applies
 * the system look and feel, and then one of two builders lays out the fields and wires key
 * listeners that re-check the input on every key event. Each builder ends with setVisible(true),
 * and because the dialog is modal the constructor returns only once the dialog is hidden. Callers
 * then read totalPages, device and okPressed, which the listeners, the button handlers and the
 * getters all share.
 */
package com.bramemex.recexui;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

/**
 * This class presents a dialog where parameters of a dummy redirected DMS
 * are set.
 */
public class RedirectedDMSDlg extends JDialog
{
    /**
     * Static, so it holds the most recently constructed dialog rather than one per instance; the
     * static chooseLookAndFeel reads it as the parent for its error box.
     */
    private static RedirectedDMSDlg thisDlg;

    // dlg components
    private Container contentPane;
    /**
     * Whichever of init1 or init2 runs creates these; init1 leaves deviceLbl, deviceTxt, cancelBtn
     * and devicePanel null, so code touching them must only run for the non-F layout.
     */
    private JLabel deviceLbl,
                   numPagesLbl;
    private JTextField deviceTxt,
                       numPagesTxt;
    private JButton browseBtn,
                    okBtn,
                    cancelBtn;
    private JPanel devicePanel,
                   numPagesPanel,
                   okPanel;

    private JFileChooser dirChooser;

    // default values for total number of pages
    private int totalPages = 1;

    // user-supplied device
    private String device;

    /**
     * Set true only by the OK handler built in init2, and reset to false by the cancel handler
     * there.
     */
    private boolean okPressed = false;

    /**
     * This constructor creates and draws a new RedirectedDMSDlg dialog.
     * @param parent   set the parent of this dialog to this
     * @param typeOfDMS "F" asks only for the number of pages, any other
     *                  value asks for a device and the number of pages
     */
    public RedirectedDMSDlg( RedirectedRestoreDlg parent,
                             String typeOfDMS )
    {
        // Modal, with the restore dialog as owner, so the final setVisible(true) in init1 or init2
        // blocks the caller until a handler hides the dialog.
        super( parent, true );
        // Assigned before chooseLookAndFeel runs, so a fatal look-and-feel error can show its
        // message box over this dialog.
        thisDlg = this;

        // Runs before any component is created, so the new widgets take the system look and feel;
        // it can end the JVM if an Error occurs.
        chooseLookAndFeel();

        // type F asks only for the number of pages
        if( typeOfDMS.trim().equals( "F" ) )
            init1();
        // any other type also asks for a device
        else
            init2();
    }

    /**
     * Create the initial layout of the dialog.
     */
    public void init1()
    {
        // Fixed size and no pack call, so the translated labels must fit within 250x125.
        setSize( 250, 125 );
        setTitle( Messages.getMessage( "RedirectedDMSDlg.Set_Number_of_Pages_2" ) );
        RecoveryWizard.centerWindow( this );

        contentPane = getContentPane();
        contentPane.setLayout( new BorderLayout() );


        // create components
        numPagesPanel = new JPanel();
        numPagesPanel.setLayout( new BoxLayout( numPagesPanel, BoxLayout.X_AXIS ) );

        numPagesLbl = new JLabel( Messages.getMessage( "RedirectedDMSDlg.____Number_of_Pages____3" ) );
        numPagesTxt = new JTextField( 8 );
        okBtn = new JButton( Messages.getMessage( "RedirectedDMSDlg.__OK___4" ) );
        // The Alt-key mnemonic is read from the message catalog alongside the caption.
        okBtn.setMnemonic( Messages.getChar( "RedirectedDMSDlg.okButtonMnemonic" ) );

        numPagesPanel.add( numPagesLbl );
        // The inner box pairs the field with a four-space label that acts as a right-hand margin
        // inside the row.
        JPanel tempPanel = new JPanel( false );
        tempPanel.setLayout( new BoxLayout( tempPanel, BoxLayout.X_AXIS ) );
        tempPanel.add( numPagesTxt );
        tempPanel.add( new JLabel( "    " ) );
        numPagesPanel.add( tempPanel );

        // A vertical stack with empty panels as spacers, two above the input row and one below it.
        JPanel tempPanel2 = new JPanel( false );
        tempPanel2.setLayout( new BoxLayout( tempPanel2, BoxLayout.Y_AXIS ) );
        tempPanel2.add( new JPanel( false ) );
        tempPanel2.add( new JPanel( false ) );
        tempPanel2.add( numPagesPanel );
        tempPanel2.add( new JPanel( false ) );

        contentPane.add( tempPanel2, BorderLayout.CENTER );

        // create the button panel
        tempPanel = new JPanel( false );
        tempPanel.setLayout( new FlowLayout() );
        tempPanel.add( okBtn );
        // OK starts disabled, and only the key listener enables it, once the field parses to a
        // positive integer.
        okBtn.setEnabled( false );

        okPanel = new JPanel( false );
        okPanel.setLayout( new BorderLayout() );
        okPanel.add( tempPanel, BorderLayout.EAST );
        okPanel.setBorder( BorderFactory.createEmptyBorder( 0, 5, 0, 5 ) );


        // add to the content pane
        contentPane.add( okPanel, BorderLayout.SOUTH );


        //Listen for changes in the text
        numPagesTxt.addKeyListener(new KeyListener() {
            // All three key callbacks run the same check, so the button state and totalPages
            // follow the field on every key event. For example, " 12 " trims and parses to 12 and
            // enables OK, while "abc" or an empty field throws NumberFormatException, which resets
            // totalPages to 1 and disables OK.
            public void keyTyped( KeyEvent e )
            {
                try
                {
                    // Integer.parseInt rejects values outside the int range, so a long number such
                    // as 99999999999 falls into the catch like any other non-number.
                    totalPages = Integer.parseInt( numPagesTxt.getText().trim() );
                    okBtn.setEnabled( true );
                }
                catch( Exception ex )
                {
                    totalPages = 1;
                    okBtn.setEnabled( false );
                }

                // Parsing accepts zero and negatives, so this second check is needed: "0" or "-3"
                // first enable OK and then land here, which puts totalPages back to 1 and disables
                // the button. The net rule is that OK is enabled only for an integer of at least
                // 1.
                if( totalPages < 1 )
                {
                    totalPages = 1;
                    okBtn.setEnabled( false );
                }
            }

            public void keyPressed( KeyEvent e )
            {
                try
                {
                    totalPages = Integer.parseInt( numPagesTxt.getText().trim() );
                    okBtn.setEnabled( true );
                }
                catch( Exception ex )
                {
                    totalPages = 1;
                    okBtn.setEnabled( false );
                }

                if( totalPages < 1 )
                {
                    totalPages = 1;
                    okBtn.setEnabled( false );
                }
            }

            public void keyReleased( KeyEvent e )
            {
                try
                {
                    totalPages = Integer.parseInt( numPagesTxt.getText().trim() );
                    okBtn.setEnabled( true );
                }
                catch( Exception ex )
                {
                    totalPages = 1;
                    okBtn.setEnabled( false );
                }

                if( totalPages < 1 )
                {
                    totalPages = 1;
                    okBtn.setEnabled( false );
                }
            }
        });

        okBtn.addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent ev )
            {
                // Re-parses the field at confirmation rather than relying on the listener's copy
                // of totalPages.
                totalPages = Integer.parseInt( numPagesTxt.getText().trim() );
                // Hiding the modal dialog releases the blocked setVisible(true) call, so the
                // constructor can return to its caller.
                RedirectedDMSDlg.this.setVisible( false );

            }

        } );


        // show the dialog
        setVisible( true );
    }

    /**
     * Create the initial layout of the dialog.
     */
    public void init2()
    {
        // Taller than the pages-only layout (150 instead of 125) to fit the extra device row.
        setSize( 250, 150 );
        setTitle( Messages.getMessage( "RedirectedDMSDlg.Set_Device_and_Number_of_Pages_6" ) );
        RecoveryWizard.centerWindow( this );

        contentPane = getContentPane();
        contentPane.setLayout( new BorderLayout() );

        // create components
        numPagesPanel = new JPanel();
        numPagesPanel.setLayout( new BoxLayout( numPagesPanel, BoxLayout.X_AXIS ) );
        devicePanel = new JPanel();
        devicePanel.setLayout( new BoxLayout( devicePanel, BoxLayout.X_AXIS ) );

        numPagesLbl = new JLabel( Messages.getMessage( "RedirectedDMSDlg.____Number_of_Pages____3" ) );
        numPagesTxt = new JTextField( 8 );
        okBtn = new JButton( Messages.getMessage( "RedirectedDMSDlg.__OK___4" ) );
        okBtn.setMnemonic( Messages.getChar( "RedirectedDMSDlg.okButtonMnemonic" ) );
        cancelBtn = new JButton( Messages.getMessage( "RedirectedDMSDlg.Cancel_9" ) );
        cancelBtn.setMnemonic( Messages.getChar( "RedirectedDMSDlg.cancelButtonMnemonic" ) );

        deviceLbl = new JLabel( Messages.getMessage( "RedirectedDMSDlg.____Device________________________10" ) );
        deviceTxt = new JTextField( 8 );

        // Each row is label, field, then a four-space label as a trailing margin; unlike init1,
        // the rows are built directly without an inner box.
        devicePanel.add( deviceLbl );
        devicePanel.add( deviceTxt );
        devicePanel.add( new JLabel( "    " ) );

        numPagesPanel.add( numPagesLbl );
        numPagesPanel.add( numPagesTxt );
        numPagesPanel.add( new JLabel( "    " ) );


        JPanel tempPanel2 = new JPanel( false );
        tempPanel2.setLayout( new BoxLayout( tempPanel2, BoxLayout.Y_AXIS ) );
        // Spacer panels above, between and below the two rows separate them in the vertical stack.
        tempPanel2.add( new JPanel( false ) );
        tempPanel2.add( devicePanel );
        tempPanel2.add( new JPanel( false ) );
        tempPanel2.add( numPagesPanel );
        tempPanel2.add( new JPanel( false ) );

        contentPane.add( tempPanel2, BorderLayout.CENTER );

        // create the button panel
        JPanel tempPanel = new JPanel( false );
        tempPanel.setLayout( new FlowLayout() );
        tempPanel.add( okBtn );
        tempPanel.add( cancelBtn );
        // Stays disabled until the listeners see both a positive page count and a non-blank
        // device.
        okBtn.setEnabled( false );

        okPanel = new JPanel( false );
        okPanel.setLayout( new BorderLayout() );
        okPanel.add( tempPanel, BorderLayout.EAST );
        okPanel.setBorder( BorderFactory.createEmptyBorder( 0, 5, 0, 5 ) );


        // add to the content pane
        contentPane.add( okPanel, BorderLayout.SOUTH );


        //Listen for changes in the text
        numPagesTxt.addKeyListener(new KeyListener() {
            // In this layout, valid input needs a positive page count and a non-blank device. For
            // example, pages "5" with device "  " parses fine and enables OK, and then the
            // blank-device test disables it again; with device "dev1" the button stays enabled and
            // device becomes "dev1".
            public void keyTyped( KeyEvent e )
            {
                try
                {
                    totalPages = Integer.parseInt( numPagesTxt.getText().trim() );
                    okBtn.setEnabled( true );
                }
                catch( Exception ex )
                {
                    totalPages = 1;
                    okBtn.setEnabled( false );
                }

                if( totalPages < 1 )
                {
                    totalPages = 1;
                    okBtn.setEnabled( false );
                }

                // Checked after the number, so a blank device overrides an otherwise valid page
                // count; the trim makes whitespace-only input count as blank.
                if( deviceTxt.getText().trim().equals( "" ) )
                    okBtn.setEnabled( false );


                // if we can set ok button enabled, set the device
                if( okBtn.isEnabled() )
                    device = deviceTxt.getText().trim();
            }

            public void keyPressed( KeyEvent e )
            {
                try
                {
                    totalPages = Integer.parseInt( numPagesTxt.getText().trim() );
                    okBtn.setEnabled( true );
                }
                catch( Exception ex )
                {
                    totalPages = 1;
                    okBtn.setEnabled( false );
                }

                if( totalPages < 1 )
                {
                    totalPages = 1;
                    okBtn.setEnabled( false );
                }

                if( deviceTxt.getText().trim().equals( "" ) )
                    okBtn.setEnabled( false );


                // if we can set ok button enabled, set the device
                if( okBtn.isEnabled() )
                    device = deviceTxt.getText().trim();
            }

            public void keyReleased( KeyEvent e )
            {
                // local value only; the field is left unchanged here
                int totalPages;
                try
                {
                    // The parsed value only feeds the range check below; this callback changes
                    // only the button state and device.
                    totalPages = Integer.parseInt( numPagesTxt.getText().trim() );
                    okBtn.setEnabled( true );
                }
                catch( Exception ex )
                {
                    totalPages = 1;
                    okBtn.setEnabled( false );
                }

                if( totalPages < 1 )
                {
                    totalPages = 1;
                    okBtn.setEnabled( false );
                }

                if( deviceTxt.getText().trim().equals( "" ) )
                    okBtn.setEnabled( false );


                // if we can set ok button enabled, set the device
                if( okBtn.isEnabled() )
                    device = deviceTxt.getText().trim();
            }
        });

        //Listen for changes in the text
        deviceTxt.addKeyListener(new KeyListener() {
            // The same check is attached to the device field, so editing either field re-evaluates
            // both; without it, clearing the device after entering a valid page count would leave
            // OK enabled.
            public void keyTyped( KeyEvent e )
            {
                try
                {
                    totalPages = Integer.parseInt( numPagesTxt.getText().trim() );
                    okBtn.setEnabled( true );
                }
                catch( Exception ex )
                {
                    totalPages = 1;
                    okBtn.setEnabled( false );
                }

                if( totalPages < 1 )
                {
                    totalPages = 1;
                    okBtn.setEnabled( false );
                }

                if( deviceTxt.getText().trim().equals( "" ) )
                    okBtn.setEnabled( false );


                // if we can set ok button enabled, set the device
                if( okBtn.isEnabled() )
                    device = deviceTxt.getText().trim();
            }

            public void keyPressed( KeyEvent e )
            {
                try
                {
                    totalPages = Integer.parseInt( numPagesTxt.getText().trim() );
                    okBtn.setEnabled( true );
                }
                catch( Exception ex )
                {
                    totalPages = 1;
                    okBtn.setEnabled( false );
                }

                if( totalPages < 1 )
                {
                    totalPages = 1;
                    okBtn.setEnabled( false );
                }

                if( deviceTxt.getText().trim().equals( "" ) )
                    okBtn.setEnabled( false );


                // if we can set ok button enabled, set the device
                if( okBtn.isEnabled() )
                    device = deviceTxt.getText().trim();
            }

            public void keyReleased( KeyEvent e )
            {
                try
                {
                    totalPages = Integer.parseInt( numPagesTxt.getText().trim() );
                    okBtn.setEnabled( true );
                }
                catch( Exception ex )
                {
                    totalPages = 1;
                    okBtn.setEnabled( false );
                }

                if( totalPages < 1 )
                {
                    totalPages = 1;
                    okBtn.setEnabled( false );
                }

                if( deviceTxt.getText().trim().equals( "" ) )
                    okBtn.setEnabled( false );


                // if we can set ok button enabled, set the device
                if( okBtn.isEnabled() )
                    device = deviceTxt.getText().trim();
            }
        });

        okBtn.addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent ev )
            {
                // Both values are taken from the fields at confirmation, replacing whatever the
                // listeners last stored.
                totalPages = Integer.parseInt( numPagesTxt.getText().trim() );
                device = deviceTxt.getText().trim();
                // Callers use this flag to tell a confirmed entry from a dismissed one.
                okPressed = true;
                RedirectedDMSDlg.this.setVisible( false );

            }

        } );

        cancelBtn.addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent ev )
            {
                // Only okPressed is reset; totalPages and device keep whatever the listeners last
                // stored, so callers should check getOkPressed before using them.
                okPressed = false;
                RedirectedDMSDlg.this.setVisible( false );

            }

        } );


        // show the dialog
        setVisible( true );
    }

    /**
     * @return the totalPages
     */
    public int getTotalPages()
    {
        // This is 1 unless a positive integer was accepted; in the device layout the value can
        // come from the listeners even when the dialog was cancelled.
        return totalPages;
    }

    /**
     * @return the device
     */
    public String getDevice()
    {
        // Null until a valid combination is typed, or OK is pressed, in the device layout; init1
        // never assigns it, so it stays null for type "F".
        return device;
    }

    /**
     * @return the okPressed
     */
    public boolean getOkPressed()
    {
        // False unless OK was pressed in the device-and-pages layout, since nothing else sets the
        // flag to true.
        return okPressed;
    }

    /**
     * This method picks the look and feel that best fits the running platform.
     */
    public static void chooseLookAndFeel()
    {
        try
        {
            // Applies the platform's native look and feel; on any Exception, the current default
            // stays in place and only a message is printed.
            UIManager.setLookAndFeel( UIManager.getSystemLookAndFeelClassName() );
        }
        catch( ClassNotFoundException e )
        {
            System.err.println( Messages.getMessage( "RedirectedDMSDlg.Class_not_found.__Using_default_look_and_feel._19" ) );
        }
        catch( UnsupportedLookAndFeelException e )
        {
            System.err.println( Messages.getMessage( "RedirectedDMSDlg.Unsupported_look_and_feel.__Using_default._20" ) );
        }
        catch( Exception e )
        {
            // Any other Exception that setLookAndFeel may throw is reported in two lines, and the
            // default look and feel is kept.
            System.err.println( Messages.getMessage( "RedirectedDMSDlg.There_was_an_exception___21", e.getMessage() ) );
            System.err.println( Messages.getMessage( "RedirectedDMSDlg.Using_default_look_and_feel._22" ) );
        }
        catch( Error e )
        {
            // An Error is treated as fatal: it is logged, shown in a message box parented to
            // thisDlg, and then the process exits with status 1.
            System.err.println( Messages.getMessage( "ARY1400E", e.getMessage() ) );
            // The message box has its own try because the GUI may be unusable after the Error; any
            // Throwable there is ignored so the exit still happens.
            try
            {
                JOptionPane.showMessageDialog( thisDlg, Messages.getMessage( "ARY1400E", e.getMessage() ),  Messages.getMessage( "RedirectedDMSDlg.Recovery_Expert_25" ), JOptionPane.ERROR_MESSAGE );
            }
            catch( Throwable e2 ) {}

            System.exit( 1 );
        }
    }

}
