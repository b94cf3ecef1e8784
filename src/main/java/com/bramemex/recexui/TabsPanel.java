/*
 * Wizard page that puts a title label above a caller-supplied container, with a 20-pixel strut and
 * a 10-pixel empty border. It also builds Back, Next and Run Now buttons with icons and mnemonics.
 * The enabledButton string controls them: a '-' at index 0, 1 or 2 disables Back, Next or Run Now
 * in that order. These buttons are not added to this panel's layout here.
 */
package com.bramemex.recexui;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class TabsPanel extends JPanel {

  private JButton backbutton;

  private JButton nextbutton;

  private JButton finishbutton;

  private String enabledButton;

  JLabel label;
  
  /**
   * The enabledButton argument needs at least three characters, or charAt throws; for example,
   * "-+-" disables Back and Run Now and leaves Next enabled.
   */
  public TabsPanel(int width, int height, String label, String enabledButton,
      JPanel container) {

    this.label = new JLabel(label);
    this.enabledButton = enabledButton;

    // Icons are loaded from the classpath root.
    ImageIcon icoLeft = new ImageIcon(getClass().getResource("/left.gif"));
    ImageIcon icoRight = new ImageIcon(getClass().getResource("/right.gif"));

    backbutton = new JButton(Messages.getMessage("TabsPanel.Back_3"), icoLeft);
    backbutton.setVerticalTextPosition(SwingConstants.CENTER);
    backbutton.setHorizontalTextPosition(SwingConstants.RIGHT);
    backbutton.setMnemonic(Messages.getChar("TabsPanel.backButtonMnemonic")); //$NON-NLS-1$

    nextbutton = new JButton(Messages.getMessage("TabsPanel.Next_4"), icoRight); 
    nextbutton.setVerticalTextPosition(SwingConstants.CENTER);
    nextbutton.setHorizontalTextPosition(SwingConstants.LEFT);
    nextbutton.setMnemonic(Messages.getChar("TabsPanel.nextButtonMnemonic")); //$NON-NLS-1$

    finishbutton = new JButton(Messages.getMessage("TabsPanel.Run_Now_5")); //$NON-NLS-1$
    finishbutton.setMnemonic(Messages.getChar("TabsPanel.runNowButtonMnemonic")); //$NON-NLS-1$

    if (enabledButton.charAt(0) == '-') {
      backbutton.setEnabled(false);
    }
    if (enabledButton.charAt(1) == '-') {
      nextbutton.setEnabled(false);
    }
    if (enabledButton.charAt(2) == '-') {
      finishbutton.setEnabled(false);
    }

    this.label.setHorizontalAlignment(SwingConstants.LEFT);
    this.label.setVerticalAlignment(SwingConstants.TOP);

    setLayout(new BorderLayout());

    final JPanel welcomePanel = new JPanel();
    welcomePanel.setLayout(new BoxLayout(welcomePanel, BoxLayout.Y_AXIS));
    welcomePanel.add(this.label);
    welcomePanel.add(Box.createVerticalStrut(20));

    add(welcomePanel, BorderLayout.NORTH);
    add(container, BorderLayout.CENTER);

    setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

  }

  public JLabel getLabel() {

    return label;

  }

  /**
   * Replaces only the reference returned by getLabel; the label already added to the page stays on
   * screen.
   */
  public void setLabel(final JLabel label) {

    this.label = label;

  }

}
