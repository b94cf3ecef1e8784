package com.bramemex.orrepository;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;

/**
 *
 * Transform Recovery class
 *
 * When a user requests a transform recovery, this class is created for the
 * transform to be recovered.  The recovered SQL statement is then obtained
 * through the makeTransGroup() method.
 *
 */

public class TransformRestore extends DB2Object {


  /**
   * This method is called to create a transform.  A Statement
   * object is created since all source textual description must
   * be obtained as well as the other source information.
   *
   * @param groupname   Name of the transform group to recover
   * @param alter_time  Timestamp of the transform to recover
   * @param con   Connection to the DB2 database
   * @param pvrObjs   Keeps track of all objects recovered to determine if a
   *    partial update can be applied
   * @param repSchema   Schema in which repository tables reside
   * @throws SQLException
   */
  public TransformRestore (String groupname, Timestamp alter_time, Connection con,
                         PartialVRUpdateObjects pvrObjs, String repSchema) throws java.sql.SQLException
    {
      super (alter_time, con, pvrObjs, null, groupname, null);
      stmt = con.createStatement();
    }

/**
 * Builds the CREATE TRANSFORM statement based on the transform
 * object state as requested by the user.
 *
 * @return   the array of SQL statements to create the transform
 * @throws SQLException
 */

public String[] makeTransGroup() throws java.sql.SQLException {

  String[] createstmt = null;
  String descriptor = null;
  boolean bBothFuncsNotNull = false;

  /*
         CREATE TRANSFORM FOR "Shape a.k.a. ST_SHAPE"
         "Shape a.k.a. ST_SHAPE Geometry"(
         FROM SQL WITH SPECIFIC FUNCTION "ST_SHAPE_TO_GEOMETRY",
         TO SQL WITH SPECIFIC FUNCTION "ST_SHAPE_FROM_GEOMETRY")
  */
   // step 1 - get the type id

   StringBuffer sb =   new StringBuffer("SELECT TYPEID,FROMSQL_FUNCID,");
   sb.append("TOSQL_FUNCID,ALTER_TIME1 FROM ");
   sb.append(repTabSchema);
   sb.append(".ARY_SYSTRANSFORMS WHERE GROUPNAME = '");
   sb.append(quoteLiteral(objectName)).append("'");


   String[][] res = ORToolBox.findDB2Info(sb, stmt, recoveryTimestamp);
   String typeid = res[0][0];

   // step 2 - get the name of type id
   StringBuffer sb2 = new StringBuffer("SELECT NAME,ALTER_TIME1 FROM ");
   sb2.append(repTabSchema);
   sb2.append(".ARY_DATATYPES WHERE TYPEID = ");
   sb2.append(typeid);
   String[][] res2 = ORToolBox.findDB2Info(sb2, stmt, recoveryTimestamp);

   // step 3 - get the function names of fromsql and tosql...
   StringBuffer sb3 = new StringBuffer("SELECT FUNCID,SPECIFICNAME,ALTER_TIME1 FROM ");
   sb3.append(repTabSchema);
   sb3.append(".ARY_FUNCTIONS WHERE FUNCID = ");

   if (res[0][1] != null && res[0][1].length() > 0) {
     sb3.append(res[0][1]);
     bBothFuncsNotNull = true;
   }
   if (res[0][2] != null && res[0][2].length() > 0) {
     if (bBothFuncsNotNull) {
       sb3.append(" OR FUNCID = ");
     }
     sb3.append(res[0][2]);
   }

   String[][] res3 = ORToolBox.findDB2Info(sb3, stmt, recoveryTimestamp);

   // step 4 - now we construct the create statement
   StringBuffer sb4 = new StringBuffer("CREATE TRANSFORM FOR \"");
   sb4.append(res2[0][0]).append("\" \"").append(objectName).append("\" (");

   if (res[0][1] != null && res[0][1].length() > 0) {
     sb4.append("FROM SQL WITH SPECIFIC FUNCTION ");

     for ( int i = 0; i < res3.length; i++) {
       if ( res3[i][0].equals(res[0][1])) {
         sb4.append("\"").append(res3[i][1]).append("\"");
       }
     }
   }

   if (res[0][2] != null && res[0][2].length() > 0) {
     if (bBothFuncsNotNull) {
       sb4.append(", ");
     }
     sb4.append("TO SQL WITH SPECIFIC FUNCTION ");

     for ( int i = 0; i < res3.length; i++) {
       if ( res3[i][0].equals(res[0][2])) {
         sb4.append("\"").append(res3[i][1]).append("\"");
       }
     }
   }
   sb4.append(")");
   createstmt = new String[] { sb4.toString() };
   return createstmt;
 }

  private static String quoteLiteral(String value) {
    if (value == null) {
      return null;
    }
    StringBuffer out = new StringBuffer(value.length());
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
      out.append(c);
      if (c == '\'') {
        out.append('\'');
      }
    }
    return out.toString();
  }
}
