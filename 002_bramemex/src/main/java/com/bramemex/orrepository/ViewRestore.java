/*
 * Builds the SQL script that re-creates one view as it stood at a given alter time. The
 * constructor only stores the view and base table identifiers and, when a PartialVRUpdateObjects
 * collector is given, registers the view's schema and name with it under type code 17. makeView
 * does the work: it resolves the matching alter time and version end time through ORToolBox, asks
 * TabauthRestore for the view's privilege statements, reads the stored view text from the
 * repository's ARY_VIEWS table, and returns a SET SCHEMA statement, then the view text, then the
 * privilege statements, in that order.
 */
package com.bramemex.orrepository;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;

/**
 * ViewRestore encapsulates the information needed to 
 * re-create a view in a database.
 */
public class ViewRestore {

private Connection con;
private String viewSchema, viewName, tabSchema, tabName;
private Timestamp alter_time1, alter_time2;
private String repTabSchema;
private Timestamp recoveryTimestamp;
private Timestamp viewVersionEndTime;
private String viewDefiner;
private PartialVRUpdateObjects partialVRObjects;

public ViewRestore(String vSchema, String vName, String tSchema,
  String tName, Timestamp alter_time1, Connection con,
  Timestamp recoveryTimestamp, String viewDefiner, 
  PartialVRUpdateObjects partialVRObjects)
{
  viewSchema = vSchema;
  viewName = vName;
  tabSchema = tSchema;
  tabName = tName;
  this.alter_time1 = alter_time1;
  this.con = con;
  this.recoveryTimestamp = recoveryTimestamp;
  this.viewDefiner = viewDefiner;
  this.partialVRObjects = partialVRObjects;
  // The collector is optional, so a null argument just skips registration.
  if (partialVRObjects != null) {
    String[] uniques = {viewSchema, viewName};
    partialVRObjects.addObject(17, uniques);
  }
}

public String[] makeView() throws SQLException {
  String ui1 = null, ui2 = null, ui3 = null, ui4 = null, tryScheme = null;
  ResultSet theResultSet = null, baseTabColInfo = null;
  int subSelectCount = 0;
  String[] ui6 = null, ui7 = null;
  String ui8 = null, ui9 = null;
  String ui10 = null;
  Statement s = con.createStatement();
  try {

  ObjectRestore objRes = new ObjectRestore();
  String uniques = objRes.getUniques(17);
  String[] props = {viewSchema, viewName};
  // alter_time2, not the constructor's alter_time1, drives the version end time and the privilege
  // lookup below, while the view text query further down still matches on alter_time1.
  alter_time2 = ORToolBox.findAlterTime(1, uniques, props, alter_time1, 
    "VIEWS", s);

  viewVersionEndTime = ORToolBox.findVersionEndTime(alter_time2, s);

  repTabSchema = objRes.getRepTabSchema();

  TabauthRestore tabauthRestore = 
    new TabauthRestore(con, repTabSchema, recoveryTimestamp,
      viewVersionEndTime, partialVRObjects);

  String[] tabauthSQL = 
    tabauthRestore.makeTablePrivileges(viewSchema, viewName, alter_time2);
  int ingredientCount = tabauthSQL.length;

  // quotes in names are doubled so they stay inside the SQL literals
  StringBuffer ts = new StringBuffer("SELECT TEXT FROM ");
  ts.append(repTabSchema).append(".ARY_VIEWS WHERE VIEWSCHEMA = '");
  ts.append(viewSchema.replace("'", "''")).append("' AND VIEWNAME = '");
  ts.append(viewName.replace("'", "''")).append("' AND ALTER_TIME1 = '");
  ts.append(alter_time1).append("'");
  String query = ts.toString();

  // Two fixed slots come first; for example three privilege statements give a five-entry array:
  // SET SCHEMA at 0, the view text at 1 and the statements at 2 to 4.
  String theScript[] = new String[2+ingredientCount];

  try {
    theResultSet = s.executeQuery(query);
    // Only the first matching row is read, so a view recorded twice with the same alter time
    // yields the text of whichever row the database returns first.
    theResultSet.next();
    theScript[0] = new StringBuffer("SET SCHEMA ").append(viewSchema).toString();
    // trim drops leading and trailing blanks stored with the text.
    theScript[1] = theResultSet.getString(1).trim();
  }
  finally {
    ORToolBox.cleanUp(theResultSet, s);
  }

  for (int i = 0; i < ingredientCount; i++)
    theScript[i+2] = tabauthSQL[i];

  return theScript;
  }
  finally {
    // This outer finally releases the statement even when the alter time, privilege or repository
    // lookups throw before the inner try is reached.
    ORToolBox.cleanUp(s);
  }
}

}
