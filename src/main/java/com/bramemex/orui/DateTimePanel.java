package com.bramemex.orui;

import com.bramemex.util.ui.TimestampSelectionPanel;

import java.awt.BorderLayout;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * A panel that shows the timestamp selection on the left
 * and a Retrieve button on the right.
 **/

public class DateTimePanel extends JPanel {
private TimestampSelectionPanel tstampPanel;
private JPanel retrievePanel;
private BorderLayout layout = new BorderLayout();
private JButton retrieveButton;


public JButton getRetrieveButton() {
  return retrieveButton;
}


/**
 * The chosen date and time as fourteen digits, or null when the date does not convert.
 */
public String getTimestamp() {
  return tstampPanel.getTimestamp();
}


/**
 * The retrieve panel must exist before it is added on the east side.
 */
public DateTimePanel () {
  setupRetrievePanel();
  tstampPanel = new TimestampSelectionPanel(null, "", "00", "00", "00");
  tstampPanel.setDateTime(new Date());
  setLayout(layout);
  add(tstampPanel, BorderLayout.WEST);
  add(retrievePanel, BorderLayout.EAST);
}


/**
 * The button is exposed through getRetrieveButton so the frame can attach its own listener.
 */
private void setupRetrievePanel() {
  retrievePanel = new JPanel();
  retrieveButton = new JButton("Retrieve");
  retrievePanel.add(retrieveButton);
}

}
