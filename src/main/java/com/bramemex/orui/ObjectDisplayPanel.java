/*
 * Shows database objects in a scrolling JTable that RecoveryAssets builds from a grid of strings.
 * setupEmptyObjectTable puts up a single blank row of ten cells with the headers for the selected
 * type; setupFilledObjectTable reads the name fields, queries DB2Info for matching tables or table
 * spaces at the given timestamp and swaps the new table into the scroll pane's viewport. Only the
 * "Table" and "Tablespace" types build a new table; for any other type the current table stays in
 * place.
 */
package com.bramemex.orui;

import com.bramemex.db2.DB2Info;
import com.bramemex.orrepository.ORToolBox;
import com.bramemex.recexui.RecoveryAssets;

import java.awt.BorderLayout;
import java.awt.Color;
import java.sql.Connection;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * ObjectDisplayPanel gets hold of SQL information from the db and passes it
 * to RecoveryAssets (for the supplied column headers), which creates
 * a JTABLE that can be seen by the GUI user.
 */
public class ObjectDisplayPanel extends JPanel {
  private BorderLayout layout;
  private String[][] tbspaces;
  private JTable oTable;
  private JScrollPane scrollPane;
  private RecoveryAssets recAssets;
  private ObjectTypePanel oTypePanel;

public ObjectDisplayPanel(ObjectTypePanel oTypePanel) {
  this.oTypePanel = oTypePanel;
  recAssets = new RecoveryAssets();
  layout = new BorderLayout();
  scrollPane = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
    JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
  // Called before the scroll pane is added so the panel never shows without a table.
  setupEmptyObjectTable(this.oTypePanel);
  scrollPane.getViewport().setBackground(Color.white);
  setLayout(layout);
  add(scrollPane, BorderLayout.CENTER);
}


public void setupEmptyObjectTable(ObjectTypePanel oTypePanel) {
  String[][] tbspaces = {{"", "", "", "", "", "", "", "", "", ""}};
  String selectedObjType = oTypePanel.getObjectTypeChoose().getSelectedItem().toString();
  if (selectedObjType.equals("Table")) {
    oTable = recAssets.getTbTable(tbspaces);
  }
  else if (selectedObjType.equals("Tablespace")) {
    oTable = recAssets.getTsTable(tbspaces);
  }
  // Replacing the viewport view drops the previous table, so each call shows exactly one table.
  scrollPane.setViewportView(oTable);
}


/**
 * Fills the table with the objects matching the names entered in
 * oNamePanel, as they stood at timestamp (fourteen digits); empty fields match everything.
 **/
public void setupFilledObjectTable(Connection con, DB2Info db2info,
  ObjectTypePanel oTypePanel, ObjectNamePanel oNamePanel, String timestamp) {
  String aSchemaFragment = null, aNameFragment = null;
  String[][] tbspaces = null;
  String selectedObjType = oTypePanel.getObjectTypeChoose().getSelectedItem().toString();
  int arrayStrLen = 0;
  if (selectedObjType.equals("Table")) {
    // The array size comes from ORToolBox, but indices 0 and 1 are always written, so that count
    // must be at least two.
    String[] tokenFromTextField = new String[ORToolBox.findNumUniques(1)];
    // Slot 0 holds the name and slot 1 the schema, the reverse of the panel's field order, where
    // TABSCHEMA is 0 and TABNAME is 1.
    tokenFromTextField[0] = oNamePanel.getTextField(ObjectNamePanel.TABNAME).getText();
    tokenFromTextField[0] = tokenFromTextField[0].toUpperCase().trim();
    tokenFromTextField[1] = oNamePanel.getTextField(ObjectNamePanel.TABSCHEMA).getText();
    tokenFromTextField[1] = tokenFromTextField[1].toUpperCase().trim();
    // For example a schema typed as " sales " and an empty name give ["%", "SALES"], which is
    // passed on as schema "SALES" and name "%".
    for (int i = 0; i < tokenFromTextField.length; i++) {
      if (tokenFromTextField[i].equals(""))
        tokenFromTextField[i] = "%";
    }
    // getTableList takes the schema first, hence slot 1 before slot 0.
    String[][] tableData = db2info.getTableList(con, tokenFromTextField[1],
      tokenFromTextField[0], timestamp, true);
      oTable = recAssets.getTbTable(tableData);
  }
  else if (selectedObjType.equals("Tablespace")) {
    // One slot more than the table space's unique count, for the definer entered beside the name.
    String[] tokenFromTextField = new String[ORToolBox.findNumUniques(0) + 1];
    tokenFromTextField[0] = oNamePanel.getTextField(ObjectNamePanel.TBSPACENAME).getText();
    tokenFromTextField[0] = tokenFromTextField[0].toUpperCase().trim();
    tokenFromTextField[1] = oNamePanel.getTextField(ObjectNamePanel.DEFINER).getText();
    tokenFromTextField[1] = tokenFromTextField[1].toUpperCase().trim();
    for (int i = 0; i < tokenFromTextField.length; i++) {
      if (tokenFromTextField[i].equals(""))
        tokenFromTextField[i] = "%";
    }
    // Unlike the table branch, the name (slot 0) goes before the definer (slot 1).
    String[][] tblspcData = db2info.getTablespaceList(con, tokenFromTextField[0],
      tokenFromTextField[1], timestamp, true);
      oTable =  recAssets.getTsTable(tblspcData);
  }
  scrollPane.setViewportView(oTable);
}


} //end class ObjectDisplayPanel
