/*
 * Builds a Swing panel where the user picks which log files to read, and turns that choice into a
 * short selection string. buildPanel must run first: it calls initComponents to create every
 * widget, groups the radio buttons and lays them out. The panel registers itself as action
 * listener on all the radio buttons and as key listener on the two range text fields.
 * actionPerformed enables or disables the Last and Range sub-controls to match the top-level
 * choice, and keyTyped drops non-digit keystrokes. getLogFileSet reads the selected buttons and
 * text fields to compose the result, returning null when a required number is missing or invalid.
 */
package com.bramemex.db2laui;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

public class LogFileAccessPanel
    extends JPanel
    implements ActionListener, KeyListener
{
    /**
     * Container panels are created in initComponents and filled in buildPanel; each is a BoxLayout
     * row or column that nests the controls declared below.
     */
    private JPanel topPanelVertical;
    private JPanel topPanelHorizontal;
    private JPanel midPanel;
    private JPanel bottomPanel;
    private JPanel bottomPanelHorizontal;
    private JPanel logStartPanel;
    private JPanel logEndPanel;
    private JPanel logRangePanelHorizontal;
    /**
     * radioAll, radioActive, radioArchive, radioLast and radioRange form one exclusive group; the
     * start and end radio buttons form two more groups that are enabled only while radioRange is
     * selected.
     */
    private JRadioButton radioAll;
    private JRadioButton radioActive;
    private JRadioButton radioArchive;
    private JRadioButton radioLast;
    /**
     * Count typed next to radioLast; it is enabled together with lblLast and chkActive only while
     * radioLast is selected.
     */
    private JTextField txtLast;
    private JLabel lblLast;
    private JCheckBox chkActive;
    private JRadioButton radioRange;
    private JRadioButton radioStartArchive;
    private JRadioButton radioEndArchive;
    private JRadioButton radioBeginArchives;
    private JRadioButton radioEndActives;
    private JRadioButton radioEndArchives;
    private JTextField txtStartArchive;
    private JTextField txtEndArchive;
    private JLabel lblThrough;
    
    /**
     * Used as both preferred and maximum width of the three number fields; the maximum keeps
     * BoxLayout from stretching a field across its row.
     */
    private static int TEXT_PREFERRED_WIDTH = 50;
    
    /**
     * Creates every control in its starting state: radioAll, radioBeginArchives and
     * radioEndActives start selected, and every control under Last and Range starts disabled, so
     * only the five top-level choices can be used until actionPerformed enables more.
     */
    private void initComponents ()
    {
        topPanelVertical = new JPanel();
        topPanelHorizontal = new JPanel();
        midPanel = new JPanel();
        bottomPanel              = new JPanel();
        bottomPanelHorizontal    = new JPanel();
        logStartPanel            = new JPanel();
        logEndPanel              = new JPanel();
        logRangePanelHorizontal  = new JPanel();

        // Selected at construction and added to g1 first, so a freshly built panel returns null
        // from getLogFileSet.
        radioAll = new JRadioButton(Messages.getString("LogFileAccessPanel.allLogsLabel"), true);  // all logs by default
        radioAll.setActionCommand("All");
        
        radioActive = new JRadioButton(Messages.getString("LogFileAccessPanel.activeLogsOnlyLabel"), false);
        radioActive.setActionCommand("Active");

        radioArchive = new JRadioButton(Messages.getString("LogFileAccessPanel.archiveLogsOnlyLabel"), false);
        radioArchive.setActionCommand("Archive");
        
        radioLast  = new JRadioButton(Messages.getString("LogFileAccessPanel.lastLabel"), false);
        radioLast.setActionCommand("Last");
        
        txtLast = new JTextField();
        txtLast.setEnabled(false);
        // Keeps the field's natural height while fixing its width.
        int h = txtLast.getPreferredSize().height;
        txtLast.setPreferredSize(new Dimension(TEXT_PREFERRED_WIDTH, h));
        txtLast.setMaximumSize(new Dimension(TEXT_PREFERRED_WIDTH, h));

        lblLast   = new JLabel(Messages.getString("LogFileAccessPanel.archiveLogsAndLabel"));
        lblLast.setEnabled(false);

        chkActive = new JCheckBox(Messages.getString("LogFileAccessPanel.activeLogsLabel"), false);
        chkActive.setEnabled(false);
        
        radioRange = new JRadioButton(Messages.getString("LogFileAccessPanel.logRangeLabel"), false);
        radioRange.setActionCommand("Range");
        
        radioStartArchive = new JRadioButton(Messages.getString("LogFileAccessPanel.startArchiveLogLabel"), false);
        radioStartArchive.setEnabled(false);
        radioStartArchive.setActionCommand("Start");
        
        radioEndArchive = new JRadioButton(Messages.getString("LogFileAccessPanel.endArchiveLogLabel"), false);
        radioEndArchive.setActionCommand("End");
        radioEndArchive.setEnabled(false);

        radioBeginArchives = new JRadioButton(Messages.getString("LogFileAccessPanel.firstAvailableLogLabel"), true);
        radioBeginArchives.setActionCommand("Begin");
        radioBeginArchives.setEnabled(false);
        
        radioEndActives  = new JRadioButton(Messages.getString("LogFileAccessPanel.endActiveLogsLabel"), true);
        radioEndActives.setActionCommand("Actives");
        radioEndActives.setEnabled(false);
        
        radioEndArchives = new JRadioButton(Messages.getString("LogFileAccessPanel.endArchiveLogsLabel"), false);
        radioEndArchives.setActionCommand("End");
        radioEndArchives.setEnabled(false);
        
        txtStartArchive = new JTextField();
        txtStartArchive.setEnabled(false);

        txtEndArchive = new JTextField();
        txtEndArchive.setEnabled(false);
        // The start field's natural height is reused for both range fields, which share the same
        // sizing.
        h = txtStartArchive.getPreferredSize().height;
        txtStartArchive.setPreferredSize(new Dimension(TEXT_PREFERRED_WIDTH, h));
        txtStartArchive.setMaximumSize(new Dimension(TEXT_PREFERRED_WIDTH, h));
        txtEndArchive.setPreferredSize(new Dimension(TEXT_PREFERRED_WIDTH, h));
        txtEndArchive.setMaximumSize(new Dimension(TEXT_PREFERRED_WIDTH, h));            

        lblThrough = new JLabel(Messages.getString("LogFileAccessPanel.throughLabel"), JLabel.CENTER);
        lblThrough.setEnabled(false);
        
        // The panel itself handles every radio click; actionPerformed then filters on the action
        // command.
        radioAll.addActionListener(this);
        radioActive.addActionListener(this);
        radioArchive.addActionListener(this);
        radioLast.addActionListener(this);
        radioRange.addActionListener(this);
        radioStartArchive.addActionListener(this);
        radioEndArchive.addActionListener(this);
        radioBeginArchives.addActionListener(this);
        radioEndActives.addActionListener(this);
        radioEndArchives.addActionListener(this);
        
        // Only the two range fields get the digit filter in keyTyped; the text in txtLast is
        // checked only when getLogFileSet parses it.
        txtStartArchive.addKeyListener(this);
        txtEndArchive.addKeyListener(this);
    }

    /**
     * Must be called once before any other public method, since the component fields stay null
     * until initComponents runs; returns this panel so a caller can add it directly.
     */
    public JPanel buildPanel()
    {
        initComponents();
        
        // create button group and add radio buttons
        ButtonGroup g1 = new ButtonGroup();
        g1.add(radioAll);
        g1.add(radioActive);
        g1.add(radioArchive);
        g1.add(radioLast);
        g1.add(radioRange);
        // g2 and g3 each start with one button selected, so exactly one start option and one end
        // option stay selected, and getLogFileSet always finds one of each.
        ButtonGroup g2 = new ButtonGroup();
        g2.add(radioStartArchive);
        g2.add(radioBeginArchives);
        ButtonGroup g3 = new ButtonGroup();
        g3.add(radioEndArchive);
        g3.add(radioEndActives);            
        g3.add(radioEndArchives);
        
        topPanelVertical.setLayout(new BoxLayout(topPanelVertical, BoxLayout.Y_AXIS));
        topPanelVertical.add(radioAll);
        topPanelVertical.add(radioActive);
        topPanelVertical.add(radioArchive);
        
        topPanelHorizontal.setLayout(new BoxLayout(topPanelHorizontal, BoxLayout.X_AXIS));
        topPanelHorizontal.add(topPanelVertical);
        topPanelHorizontal.add(Box.createHorizontalGlue());

        midPanel.setLayout(new BoxLayout(midPanel, BoxLayout.X_AXIS));
        midPanel.add(radioLast);
        midPanel.add(txtLast);            
        midPanel.add(lblLast);
        midPanel.add(chkActive);    
        midPanel.add(Box.createHorizontalGlue());

        bottomPanelHorizontal.setLayout(new BoxLayout(bottomPanelHorizontal, BoxLayout.X_AXIS));
        bottomPanelHorizontal.add(radioRange);
        bottomPanelHorizontal.add(Box.createHorizontalGlue());

        logStartPanel.setLayout(new BoxLayout(logStartPanel, BoxLayout.X_AXIS));
        logStartPanel.add(radioStartArchive);
        logStartPanel.add(txtStartArchive);
        
        logEndPanel.setLayout(new BoxLayout(logEndPanel, BoxLayout.X_AXIS));
        logEndPanel.add(radioEndArchive);
        logEndPanel.add(txtEndArchive);

        JPanel startPanel = new JPanel();
        startPanel.setBorder( new CompoundBorder(new TitledBorder(Messages.getString("LogFileAccessPanel.startRangeLabel")), new EmptyBorder(0,5,0,5)) );
        // Three rows, with a blank label in the last row, so the start box lines up with the
        // three-row end box beside it.
        startPanel.setLayout(new GridLayout(3, 1, 10, 5));
        
        startPanel.add(radioBeginArchives);
        startPanel.add(logStartPanel);
        startPanel.add(new JLabel(" "));
    
        JPanel endPanel = new JPanel();
        endPanel.setBorder( new CompoundBorder(new TitledBorder(Messages.getString("LogFileAccessPanel.endRangeLabel")), new EmptyBorder(0,5,0,5)) );
        endPanel.setLayout(new GridLayout(3, 1, 10, 5));
        
        endPanel.add(radioEndActives);
        endPanel.add(logEndPanel);
        endPanel.add(radioEndArchives);

        logRangePanelHorizontal.setLayout(new BoxLayout(logRangePanelHorizontal, BoxLayout.X_AXIS));
        // Struts indent the range boxes by 20 pixels on each side and separate them by 5 pixels.
        logRangePanelHorizontal.add(Box.createHorizontalStrut(20));
        logRangePanelHorizontal.add(startPanel);
        logRangePanelHorizontal.add(Box.createHorizontalStrut(5));
        logRangePanelHorizontal.add(endPanel);
        logRangePanelHorizontal.add(Box.createHorizontalStrut(20));

        bottomPanel.setLayout(new BoxLayout(bottomPanel, BoxLayout.Y_AXIS));

        bottomPanel.add(bottomPanelHorizontal);
        bottomPanel.add(logRangePanelHorizontal);            

        this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        this.setBorder(new TitledBorder(Messages.getString("LogFileAccessPanel.logFileAccessTitle")));
        // This call replaces the border set on the line above, adding inner padding under the
        // titled border.
        this.setBorder( new CompoundBorder( new TitledBorder(Messages.getString("LogFileAccessPanel.logFileAccessTitle")), new EmptyBorder(0,5,10,0)));

        this.add(topPanelHorizontal);
        this.add(midPanel);
        this.add(bottomPanel);
        
        return this;
    }

    public void actionPerformed(ActionEvent e) {
            
        String actionCommand = e.getActionCommand();
        
        // Only the five top-level choices trigger a refresh. The enabled state is derived from
        // isSelected rather than from which command arrived, so it always matches the current
        // selection in g1.
        if  ( actionCommand.equals("All")      ||
              actionCommand.equals("Active")   || 
              actionCommand.equals("Archive")  ||
              actionCommand.equals("Last")     ||
              actionCommand.equals("Range") ) {
            
            // Enable/Disable text box.
            //
            if ( radioLast.isSelected() ) {
                txtLast.setEnabled(true);
                lblLast.setEnabled(true);
                chkActive.setEnabled(true);
            }
            else {
                txtLast.setEnabled(false);
                lblLast.setEnabled(false);
                chkActive.setEnabled(false);
            }

            // All range sub-controls switch together; their own selections are kept while
            // disabled, so choosing Range again restores them.
            if ( radioRange.isSelected() ) {
                radioStartArchive.setEnabled(true);
                radioEndArchive.setEnabled(true);
                radioBeginArchives.setEnabled(true);
                radioEndActives.setEnabled(true);
                radioEndArchives.setEnabled(true);
                txtStartArchive.setEnabled(true);
                txtEndArchive.setEnabled(true);
                lblThrough.setEnabled(true);                    
            }
            else {
                radioStartArchive.setEnabled(false);
                radioEndArchive.setEnabled(false);
                radioBeginArchives.setEnabled(false);
                radioEndActives.setEnabled(false);
                radioEndArchives.setEnabled(false);
                txtStartArchive.setEnabled(false);
                txtEndArchive.setEnabled(false);
                lblThrough.setEnabled(false);
            }            
        }
        
    }

    public void keyPressed(KeyEvent e)  {}

    public void keyReleased(KeyEvent e)  {}

    public void keyTyped(KeyEvent e) {
        
        // input keys must be numbers and no other character filter
        //
        char key = e.getKeyChar();
        // Consuming the event stops the character from being inserted; digits and backspace pass
        // through, so letters and a minus sign cannot be typed into the range fields.
        if (!Character.isDigit(key) && key != KeyEvent.VK_BACK_SPACE && !e.isActionKey() ) {

            e.consume();
            return;
        }
    }

    /**
     * Returns null for All, "A" for Active only and ":" for Archive only; Last gives the count,
     * optionally followed by "A"; Range joins start and end tokens around ":". Null is also
     * returned when a needed number is empty, non-numeric, negative or too large for an int, so a
     * caller gets the same value for All and for invalid input.
     */
    public String getLogFileSet()
    {
        String logNumbers = null;
        
        if ( radioAll.isSelected() ) {
            // logNumbers is null as default.
        }
        else if ( radioActive.isSelected() ) {
            logNumbers = "A";
        }
        else if ( radioArchive.isSelected() ) {
            logNumbers = ":";
        }
        else if ( radioLast.isSelected() ) {
            //
            // the number in Last field must not be negative
            //
            int t = -1;
            // parseInt fails on empty text, on non-digits and on values beyond Integer.MAX_VALUE;
            // t then stays -1 and the method returns null.
            try {
                t = Integer.parseInt(txtLast.getText().trim());
            }
            catch (NumberFormatException e) {
                // do nothing 
            }
            if (t < 0) {
                return null;
            }
            
            // The trimmed text, not the parsed int, is returned, so leading zeros are kept; for
            // example "12" with chkActive selected gives "12A", and "007" alone gives "007".
            logNumbers = txtLast.getText().trim() + (chkActive.isSelected() ? "A" : "");
        }
        else if ( radioRange.isSelected() ) {
            //
            // explicit start and end log numbers
            // must be non-negative numbers
            //
            int s = -1;
            int e = -1;
            // A number is validated only for the options that read a text field; the
            // first-available and end-of-actives options need no number.
            if (radioStartArchive.isSelected()) {

                try {
                    s = Integer.parseInt(txtStartArchive.getText().trim());
                }
                catch (NumberFormatException ex) {
                    // do nothing 
                }
                
                if (s < 0) {

                    return null;
                }
            }
            
            if (radioEndArchive.isSelected()) {
                
                try {
                    e = Integer.parseInt(txtEndArchive.getText().trim());
                }
                catch (NumberFormatException ex) {
                    // do nothing 
                }
                
                if (e < 0) {
                    
                    return null;
                }
            }

            // Pieces are joined in order: first-available gives ":", a start number gives "3:",
            // end of actives adds "A", and an end number adds its text. Examples: the defaults
            // give ":A", start 3 with end 7 gives "3:7", first-available with end 7 gives ":7",
            // and start 3 with radioEndArchives gives "3:".
            logNumbers = (radioBeginArchives.isSelected()? ":" :"") +
                         (radioStartArchive.isSelected()? (txtStartArchive.getText().trim()+":"):"") +
                         (radioEndActives.isSelected()? "A":"") +
                         (radioEndArchive.isSelected()? txtEndArchive.getText().trim() :"");
        }
        
        
        return logNumbers;
    }

}
