/*
 * Main window of the object restore tool, stacking a type chooser, name fields, a date and time
 * selector, a result table and action buttons vertically. launchUI must run first: it sets the
 * look and feel, loads the driver and opens the connection before setupFrame builds the panels,
 * because the window closer and the Retrieve handler both use that connection. Changing the object
 * type rebuilds the name fields and blanks the table; pressing Retrieve fills the table from the
 * database using the current names and timestamp.
 */
package com.bramemex.orui;

import com.bramemex.db2.DB2Info;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.SQLException;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

public class ORUI extends JFrame {
  private ObjectTypePanel oTypePanel;
  private ObjectNamePanel oNamePanel;
  private DateTimePanel dtPanel;
  private ObjectDisplayPanel oDisplayPanel;
  private JPanel buttonPanel;
  private Container container;
  private Connection con;
  private DB2Info db2info;

/**
 * Shrinks the window to fit the screen, keeping 20 pixels of height spare, then centres it; for a
 * 1920 by 1080 screen a full-screen window becomes 1920 by 1060 placed at (0, 0).
 */
public static void centerWindow(Window w) {
  Dimension screenDim = Toolkit.getDefaultToolkit().
    getScreenSize();
  if (screenDim.width < w.getSize().width)
    w.setSize(screenDim.width, w.getSize().height);
  if (screenDim.height-20 < w.getSize().height)
    w.setSize(w.getSize().width, screenDim.height-20);
  w.setLocation((screenDim.width - w.getSize().width)/2,
    (screenDim.height-20 - w.getSize().height)/2);
}


/**
 * A missing or unsupported system look and feel is ignored, so the default look stays; any other
 * failure is only printed.
 */
private void chooseLookAndFeel() {
  try {
    UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
  }
  catch (ClassNotFoundException cnfe) {
  }
  catch (UnsupportedLookAndFeelException uns) {
  }
  catch (Exception ex) {
    ex.printStackTrace();
  }
}


private String convertInputsToStrTimestamp() {
  return dtPanel.getTimestamp();
}


public void launchUI() throws SQLException {
  chooseLookAndFeel();
  db2info = new DB2Info();
  db2info.loadDbDriver();
  con = DB2Info.getConnection("foo1", "db2admin", "<password>");
  setupFrame();
}


private JPanel setupButtonPanel() {
  JPanel returnPanel = new JPanel();
  JButton showDDL = new JButton("Show DDL");
  JButton saveDDL = new JButton("Save DDL");
  JButton restore = new JButton("Restore");

  returnPanel.add(showDDL);
  returnPanel.add(saveDDL);
  returnPanel.add(restore);
  return returnPanel;
}


/**
 * oTypePanel must exist before ObjectDisplayPanel is built, since its constructor reads the
 * selected type; the listeners set up here refer to oNamePanel and oDisplayPanel only when events
 * fire, after all of this has run.
 */
private void setupContainer() {
  container = getContentPane();
  BoxLayout boxLayout = new BoxLayout(container, BoxLayout.Y_AXIS);
  container.setLayout(boxLayout);
  setupObjectTypePanel();
  oNamePanel = new ObjectNamePanel();
  setupDateTimePanel();
  oDisplayPanel = new ObjectDisplayPanel(oTypePanel);
  buttonPanel = setupButtonPanel();
  container.add(oTypePanel);
  container.add(oNamePanel);
  container.add(dtPanel);
  container.add(oDisplayPanel);
  container.add(buttonPanel);
}


private void setupDateTimePanel() {
  dtPanel = new DateTimePanel();
  JButton retrieveButton = dtPanel.getRetrieveButton();
  retrieveButton.addActionListener(
    new ActionListener() {
      public void actionPerformed(ActionEvent ae) {
      // The connection and panels are read when the button is pressed, so they reflect whatever
      // the user has selected at that moment.
      oDisplayPanel.setupFilledObjectTable(con, db2info, oTypePanel,
        oNamePanel, convertInputsToStrTimestamp());
      }
  });
}


private void setupFrame() {
  WindowCloser WindowCloser = new WindowCloser(con);
  Dimension maxDim = Toolkit.getDefaultToolkit().getScreenSize();
  setTitle("Object Restore");
  addWindowListener(WindowCloser);
  // The frame starts at full screen size, which centerWindow then trims in height.
  setSize(maxDim);
  centerWindow(this);
  setupContainer();
  setVisible(true);
}


private void setupObjectTypePanel() {
  oTypePanel = new ObjectTypePanel();
  JComboBox oTypeChoose = oTypePanel.getObjectTypeChoose();
  String[][] dummy = {{"", "", "", "", "", "", "", "", "", ""}};

  oTypeChoose.addActionListener(
    new ActionListener() {
      String currentObj;
      public void actionPerformed(ActionEvent ae) {
        currentObj = oTypeChoose.
          getSelectedItem().toString();
        oNamePanel.setupInnerPanel(currentObj);
        oDisplayPanel.setupEmptyObjectTable(oTypePanel);
        // validate makes the container lay out the name fields and table that were just replaced.
        container.validate();
      }
    }
  );

}

}
