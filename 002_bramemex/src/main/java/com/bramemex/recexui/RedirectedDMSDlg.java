/*
 * Modal dialog that asks for a page count, and also a device unless the capacity passed in is "F",
 * then hands the values back through getters once the user closes it. The constructor applies the
 * system look and feel, builds one of two layouts and shows the dialog; because the dialog is
 * modal, the constructor returns only after it is hidden. Key listeners re-check the fields on
 * every key event, keep totalPages at 1 or more, and enable OK only when the input is valid. In
 * the two-field form OK or Cancel records okPressed; the page-only form has OK alone and never
 * sets okPressed.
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

/** *************************************************************************/
/** ui.RedirectedDMSDlg - This is the dialog that is used to complete the DMS*/
/** method's if the current Restore is a redirected restore.                */
/** *************************************************************************/

public class RedirectedDMSDlg extends JDialog {

  /**
   * Last dialog constructed, held statically so the static chooseLookAndFeel has a parent for its
   * error message.
   */
  private static RedirectedDMSDlg thisDlg;
  private Container contentPane;

    // Parameters Panel
    private JLabel deviceLbl;
    private JLabel numPagesLbl;
    private JTextField deviceTxt;
    private JTextField numPagesTxt;
    private JButton browseBtn;

    // Ok Panel
    private JButton okBtn;
    private JButton cancelBtn;

    // Panels
    private JPanel devicePanel;
    private JPanel numPagesPanel;
    private JPanel okPanel;

    // Misc
    private JFileChooser dirChooser;
    /**
     * Starts at 1; the key listeners reset it to 1 whenever the entered text is unparsable or
     * below 1.
     */
    private int totalPages = 1;
    /**
     * Stays null until the two-field form sees a non-empty device alongside a valid page count;
     * the page-only form never assigns it.
     */
    private String device;
    private boolean okPressed = false;

  /**
   * Builds the dialog and shows it modal over parentDlg. capacity must be non-null because it is
   * trimmed; "F" (surrounding spaces ignored) selects the page-only form, and any other value
   * selects the device-and-pages form. The getters hold the results as soon as this returns.
   */
  public RedirectedDMSDlg(RedirectedRestoreDlg parentDlg, String capacity) {
    super(parentDlg, true);
    thisDlg = this;

    // Applied before any widgets below are created, so they pick up the system look and feel.
    chooseLookAndFeel();

    if ( capacity.trim().equals("F") ) {
      init1();
    }
    else {
      init2();
    }
  }

  /**
   * Page-only layout: a label and field row between blank spacer panels, with a single OK button
   * at the bottom right that stays disabled until a valid count is typed.
   */
  public void init1() {
    setSize(250, 125);
    setTitle("Set Number of Pages");
    RecoveryWizard.centerWindow(this);

    contentPane = getContentPane();
    contentPane.setLayout(new BorderLayout());

    // Parameters
    numPagesPanel = new JPanel();
    numPagesPanel.setLayout(new BoxLayout(numPagesPanel, BoxLayout.X_AXIS));

    numPagesLbl = new JLabel("    Number of Pages:  ");
    numPagesTxt = new JTextField(8);

    // Ok
    okBtn = new JButton("  Ok  ");
    okBtn.setMnemonic(KeyEvent.VK_O);

    numPagesPanel.add(numPagesLbl);
    Container jPnlTemp = new JPanel(false);
    jPnlTemp.setLayout(new BoxLayout(jPnlTemp, BoxLayout.X_AXIS));
    jPnlTemp.add(numPagesTxt);
    jPnlTemp.add(new JLabel("    "));
    numPagesPanel.add(jPnlTemp);

    Container jPnlParameters = new JPanel(false);
    // The empty panels stacked above and below the row act as vertical padding inside the Y-axis
    // box.
    jPnlParameters.setLayout(new BoxLayout(jPnlParameters, BoxLayout.Y_AXIS));
    jPnlParameters.add(new JPanel(false));
    jPnlParameters.add(new JPanel(false));
    jPnlParameters.add(numPagesPanel);
    jPnlParameters.add(new JPanel(false));

    contentPane.add(jPnlParameters, BorderLayout.CENTER);

    // BUTTONS
    jPnlTemp = new JPanel(false);
    jPnlTemp.setLayout(new FlowLayout());
    jPnlTemp.add(okBtn);
    okBtn.setEnabled(false);
    okPanel = new JPanel(false);
    okPanel.setLayout(new BorderLayout());
    okPanel.add(jPnlTemp, BorderLayout.EAST);
    okPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));

    contentPane.add(okPanel, BorderLayout.SOUTH);

    // The same check runs on all three key events; keyPressed and keyTyped arrive before the field
    // applies the keystroke, so keyReleased is the one that sees the new text. Typing "12" gives
    // 12 with OK enabled. "0" parses but is below 1, so it becomes 1 with OK disabled. "x" fails
    // to parse and also gives 1 with OK disabled.
    numPagesTxt.addKeyListener(new KeyListener() {
      public void keyTyped(KeyEvent e) {
		try {
			totalPages = Integer.parseInt(numPagesTxt.getText().trim());
            okBtn.setEnabled(true);
        }
        catch ( Exception ex ) {
            // Set size if not specified
			totalPages = 1;
            okBtn.setEnabled(false);
        }
        // Catches zero and negative numbers, which parse without error.
        if ( totalPages < 1 ) {
			totalPages = 1;
            okBtn.setEnabled(false);
        }
      }
      public void keyPressed(KeyEvent e) {
		try {
			totalPages = Integer.parseInt(numPagesTxt.getText().trim());
            okBtn.setEnabled(true);
        }
        catch ( Exception ex ) {
            // Set size if not specified
			totalPages = 1;
            okBtn.setEnabled(false);
        }
        if ( totalPages < 1 ) {
			totalPages = 1;
            okBtn.setEnabled(false);
        }
      }
      public void keyReleased(KeyEvent e) {
		try {
			totalPages = Integer.parseInt(numPagesTxt.getText().trim());
            okBtn.setEnabled(true);
        }
        catch ( Exception ex ) {
            // Set size if not specified
			totalPages = 1;
            okBtn.setEnabled(false);
        }
        if ( totalPages < 1 ) {
			totalPages = 1;
            okBtn.setEnabled(false);
        }
      }
    });

    // Re-reads the count from the field rather than using the listener's copy, then hides the
    // dialog, which lets the blocked constructor return.
    okBtn.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
		totalPages = Integer.parseInt(numPagesTxt.getText().trim());
        setVisible(false);
      }
    });

    // Blocks here until setVisible(false) is called, because the dialog is modal.
    this.setVisible(true);
  }


  /**
   * Device-and-pages layout: a device row above a page-count row, plus Cancel beside an initially
   * disabled OK. OK needs both a count of 1 or more and a non-empty device.
   */
  public void init2() {
    setSize(250, 150);
    setTitle("Set Device and Number of Pages");
    RecoveryWizard.centerWindow(this);

    contentPane = getContentPane();
    contentPane.setLayout(new BorderLayout());

    // Parameters
    numPagesPanel = new JPanel();
    numPagesPanel.setLayout(new BoxLayout(numPagesPanel, BoxLayout.X_AXIS));
    devicePanel = new JPanel();
    devicePanel.setLayout(new BoxLayout(devicePanel, BoxLayout.X_AXIS));

    numPagesLbl = new JLabel("    Number of Pages:  ");
    numPagesTxt = new JTextField(8);


    // Ok and Cancel
    okBtn = new JButton("  Ok  ");
    okBtn.setMnemonic(KeyEvent.VK_O);
    cancelBtn = new JButton("Cancel");
    cancelBtn.setMnemonic(KeyEvent.VK_C);



    deviceLbl = new JLabel("    Device:                      ");
    deviceTxt = new JTextField(8);
    devicePanel.add(deviceLbl);
    devicePanel.add(deviceTxt);
    devicePanel.add(new JLabel("    "));

    numPagesPanel.add(numPagesLbl);
    numPagesPanel.add(numPagesTxt);
    numPagesPanel.add(new JLabel("    "));

    Container jPnlParameters = new JPanel(false);
    jPnlParameters.setLayout(new BoxLayout(jPnlParameters, BoxLayout.Y_AXIS));
    jPnlParameters.add(new JPanel(false));
    jPnlParameters.add(devicePanel);
    jPnlParameters.add(new JPanel(false));
    jPnlParameters.add(numPagesPanel);
    jPnlParameters.add(new JPanel(false));

    contentPane.add(jPnlParameters, BorderLayout.CENTER);

    // BUTTONS
    Container jPnlTemp = new JPanel(false);
    jPnlTemp.setLayout(new FlowLayout());
    jPnlTemp.add(okBtn);
    jPnlTemp.add(cancelBtn);
    okBtn.setEnabled(false);
    okPanel = new JPanel(false);
    okPanel.setLayout(new BorderLayout());
    okPanel.add(jPnlTemp, BorderLayout.EAST);
    okPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));

    contentPane.add(okPanel, BorderLayout.SOUTH);

    // Same page-count check as the page-only form, followed by the device test. The device test
    // can only turn OK off, so a valid count with a blank device still leaves OK disabled.
    numPagesTxt.addKeyListener(new KeyListener() {
      public void keyTyped(KeyEvent e) {
		try {
			totalPages = Integer.parseInt(numPagesTxt.getText().trim());
            okBtn.setEnabled(true);
        }
        catch ( Exception ex ) {
            // Set size if not specified
			totalPages = 1;
            okBtn.setEnabled(false);
        }
        if ( totalPages < 1 ) {
			totalPages = 1;
			okBtn.setEnabled(false);
        }

		if ( deviceTxt.getText().trim().equals("") ) {
            okBtn.setEnabled(false);
		}

        // device is captured only while both fields are valid, so it keeps the last valid entry
        // rather than following a half-typed or blanked value.
        if ( okBtn.isEnabled() ) {
          device = deviceTxt.getText().trim();
        }
	  }
      public void keyPressed(KeyEvent e) {
		try {
			totalPages = Integer.parseInt(numPagesTxt.getText().trim());
            okBtn.setEnabled(true);
        }
        catch ( Exception ex ) {
            // Set size if not specified
			totalPages = 1;
            okBtn.setEnabled(false);
        }
        if ( totalPages < 1 ) {
			totalPages = 1;
            okBtn.setEnabled(false);
        }

		if ( deviceTxt.getText().trim().equals("") ) {
            okBtn.setEnabled(false);
		}

        if ( okBtn.isEnabled() ) {
          device = deviceTxt.getText().trim();
        }
      }
      public void keyReleased(KeyEvent e) {
        // Only validates here; the page count field is left unchanged
        int pages;
		try {
			pages = Integer.parseInt(numPagesTxt.getText().trim());
            okBtn.setEnabled(true);
        }
        catch ( Exception ex ) {
            // Set size if not specified
			pages = 1;
            okBtn.setEnabled(false);
        }
        if ( pages < 1 ) {
			pages = 1;
            okBtn.setEnabled(false);
        }

		if ( deviceTxt.getText().trim().equals("") ) {
            okBtn.setEnabled(false);
		}

        if ( okBtn.isEnabled() ) {
          device = deviceTxt.getText().trim();
        }
      }
    });

    // Mirrors the page-count listener so that editing either field re-evaluates both. Unlike the
    // page field's own release handler, keyReleased here also updates totalPages.
    deviceTxt.addKeyListener(new KeyListener() {
      public void keyTyped(KeyEvent e) {
		try {
			totalPages = Integer.parseInt(numPagesTxt.getText().trim());
            okBtn.setEnabled(true);
        }
        catch ( Exception ex ) {
            // Set size if not specified
			totalPages = 1;
            okBtn.setEnabled(false);
        }
        if ( totalPages < 1 ) {
			totalPages = 1;
            okBtn.setEnabled(false);
        }

		if ( deviceTxt.getText().trim().equals("") ) {
            okBtn.setEnabled(false);
		}

        if ( okBtn.isEnabled() ) {
          device = deviceTxt.getText().trim();
        }
      }
      public void keyPressed(KeyEvent e) {
		try {
			totalPages = Integer.parseInt(numPagesTxt.getText().trim());
            okBtn.setEnabled(true);
        }
        catch ( Exception ex ) {
            // Set size if not specified
			totalPages = 1;
            okBtn.setEnabled(false);
        }
        if ( totalPages < 1 ) {
			totalPages = 1;
            okBtn.setEnabled(false);
        }

		if ( deviceTxt.getText().trim().equals("") ) {
            okBtn.setEnabled(false);
		}

        if ( okBtn.isEnabled() ) {
          device = deviceTxt.getText().trim();
        }
      }
      public void keyReleased(KeyEvent e) {
		try {
			totalPages = Integer.parseInt(numPagesTxt.getText().trim());
            okBtn.setEnabled(true);
        }
        catch ( Exception ex ) {
            // Set size if not specified
			totalPages = 1;
            okBtn.setEnabled(false);
        }
        if ( totalPages < 1 ) {
			totalPages = 1;
            okBtn.setEnabled(false);
        }

		if ( deviceTxt.getText().trim().equals("") ) {
            okBtn.setEnabled(false);
		}

        if ( okBtn.isEnabled() ) {
          device = deviceTxt.getText().trim();
        }
      }
    });

    // Re-reads both fields at click time, so the stored values match the text even if the last key
    // event did not update them.
    okBtn.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
		totalPages = Integer.parseInt(numPagesTxt.getText().trim());
		device = deviceTxt.getText().trim();

        // Only this button and Cancel touch okPressed, so callers of the two-field form check it
        // to tell OK from Cancel. Closing through the window frame leaves it false.
        okPressed = true;

        setVisible(false);
      }
    });

    cancelBtn.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
		// getTotalPages and getDevice may still return values captured by the key listeners, so
		// okPressed is the signal to ignore them.
		okPressed = false;

        setVisible(false);
      }
    });

    this.setVisible(true);
  }

  /**
   * Meaningful once the constructor has returned; it is 1 if no valid count was entered.
   */
  public int getTotalPages() {
    return totalPages;
  }

  public String getDevice() {
    return device;
  }

  public boolean getOkPressed() {
    return okPressed;
  }

  /**
   * Switches the whole Swing application to the platform look and feel. Ordinary failures only
   * print a note and keep the current look, while an Error also tries to show a message box and
   * then ends the process.
   */
  public static void chooseLookAndFeel() {
    try {
      UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
    }
    catch (ClassNotFoundException ex) {
      System.err.println("Class not found.  Using default look and feel.");
    }
    catch (UnsupportedLookAndFeelException ex) {
      System.err.println("Unsupported look and feel.  Using default.");
    }
    catch (Exception ex) {
      System.err.println("There was an exception: " + ex.getMessage());
      System.err.println("Using default look and feel.");
    }
    catch (Error er) {
      // The message box is parented on thisDlg; when this is called from the constructor, that is
      // the dialog being built. Any Throwable from showing the box is swallowed so the exit below
      // still runs.
      System.err.println("Unrecoverable error: " + er.getMessage());
      try {
        JOptionPane.showMessageDialog(thisDlg,
            "Unrecoverable Error: " + er.getMessage(),
            "Recovery Expert",
            JOptionPane.ERROR_MESSAGE);
      }
      catch (Throwable t) {
      }

      // Exit status 1 ends the JVM after an Error, whether or not the message box appeared.
      System.exit(1);
    }
  }
}
