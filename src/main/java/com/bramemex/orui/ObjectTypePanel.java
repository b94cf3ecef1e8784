/*
 * Offers the object types the tool can show, "Table" and "Tablespace", in a combo box; ORUI and
 * ObjectDisplayPanel read its selection and listen to its changes.
 */
package com.bramemex.orui;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The object types offered by this JPanel are hard-coded.
 **/
public class ObjectTypePanel extends JPanel {
  private JLabel objectLabel;
  private String[] comboItems;
  private JComboBox objectTypeChoose;


public ObjectTypePanel () {
  objectLabel = new JLabel("Choose an object type: ");
  // Other panels compare the selected item against these exact strings.
  comboItems = new String[2];
  comboItems[0] = "Table";
  comboItems[1] = "Tablespace";
  objectTypeChoose = new JComboBox(comboItems);
  add(objectLabel);
  add(objectTypeChoose);
}


public JComboBox getObjectTypeChoose() {
  return objectTypeChoose;
}

} //end class ObjectTypePanel
