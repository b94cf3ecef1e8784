package com.bramemex.orui;

import com.bramemex.orrepository.ObjectRestore;

import java.awt.BorderLayout;
import java.util.StringTokenizer;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Panel with one labelled text field per unique name part
 * of the chosen object type.
 **/

public class ObjectNamePanel extends JPanel {
  private JLabel [] label;
  private JTextField [] textField;
  private ObjectRestore or = new ObjectRestore();
  private JPanel innerPanel;
  private BorderLayout layout = new BorderLayout();
  /**
   * Indices overlap between object types, because only one type's fields exist at a time.
   */
  public final static int INDSCHEMA = 0, INDNAME = 1;
  public final static int TABSCHEMA = 0, TABNAME = 1, DEFINER = 0, TBSPACENAME = 1;


public ObjectNamePanel() {
  innerPanel = new JPanel();
  setupInnerPanel("Table");
  setLayout(layout);
  add(innerPanel, BorderLayout.WEST);
}


/**
 * Counts the comma-separated parts of the uniques string. "A,B" gives 2, "A,,B" also gives 2, and
 * an empty string gives 0.
 */
public int findNumUniques(int stopHere) {
  String uniques = or.getUniques(stopHere);
  int numUniques = new StringTokenizer(uniques, ",").countTokens();
  return numUniques;
}



public JTextField getTextField(int index) {
  return textField[index];
}



/**
 * Clears the old labels and fields first so that no fields from the previous type remain on the
 * panel.
 */
public void setupInnerPanel(String objType) {
  int delta = 0;
  innerPanel.removeAll();

  if (label != null) {
    for (int i = 0; i < label.length; i++) {
      label[i] = null;
    }
    label = null;
  }

  if (textField != null) {
    for (int i = 0; i < textField.length; i++) {
      textField[i] = null;
    }
    textField = null;
  }

  if (objType.equals("Table")) {
    setupPanelForTable(findNumUniques(1));
  }
  else if (objType.equals("Tablespace")) {
    // the definer beside the table space's unique name
    setupPanelForTablespace(findNumUniques(0) + 1);
  }
  else if (objType.equals("Index")) {
    setupPanelForIndex(findNumUniques(9));
  }


  for (int i = 0; i < label.length; i++) {
    innerPanel.add(label[i]);
    innerPanel.add(textField[i]);
  }
}



/**
 * numFields must be at least 2, because indices 0 and 1 are always filled. Each field is 15
 * columns wide.
 */
public void setupPanelForIndex(int numFields) {
  label = new JLabel[numFields];
  textField = new JTextField[numFields];
  label[INDSCHEMA] = new JLabel("Enter an index schema:   ");
  textField[INDSCHEMA] = new JTextField(null, 15);
  label[INDNAME] = new JLabel("Enter an index name:   ");
  textField[INDNAME] = new JTextField(null, 15);
}


/**
 * @param numFields is the number of uniques for the table, or,
 *                  alternatively, the number of fields that a user will need to
 *                  enter in order to retrieve useful information from the system.
 **/

public void setupPanelForTable(int numFields) {
  // numFields must be at least 2, because both name indices are always filled.
  label = new JLabel[numFields];
  textField = new JTextField[numFields];
  label[TABSCHEMA] = new JLabel("Enter a table schema:   ");
  textField[TABSCHEMA] = new JTextField(null, 15);
  label[TABNAME] = new JLabel("Enter a table name:   ");
  textField[TABNAME] = new JTextField(null, 15);
}


/**
 * @param numFields is the number of uniques for the tablespace, or,
 *                  alternatively, the number of fields that a user will need to
 *                  enter in order to retrieve useful information from the system.
 **/

public void setupPanelForTablespace(int numFields) {
  // numFields must be at least 2, because both DEFINER and TBSPACENAME are always filled.
  label = new JLabel[numFields];
  textField = new JTextField[numFields];
  label[DEFINER] = new JLabel("Enter a definer:   ");
  textField[DEFINER] = new JTextField(null, 15);
  label[TBSPACENAME] = new JLabel("Enter a tablespace name:   ");
  textField[TBSPACENAME] = new JTextField(null, 15);
}







}   //end class ObjectNamePanel
