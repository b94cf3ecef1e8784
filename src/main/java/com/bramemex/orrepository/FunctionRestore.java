package com.bramemex.orrepository;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 *  This object represents a DB2 function.
 */
public class FunctionRestore extends DB2Object 
{
  //the schema of the function
  private String funcSchema;

  //the specific name of the function
  private String specificName;
  

  /**
   * Constructor
   *
   * @param funcSchema the schema of the function
   * @param specificName the specific name of the function
   * @param ts the rbw time of the function
   * @param connection the connection to the repository db
   * @param pvro storage for restore objects
   */
  public FunctionRestore(String funcSchema, 
                         String specificName,
                         Timestamp ts, 
			 Connection connection,
                         PartialVRUpdateObjects pvro) throws SQLException {
    // The name passed up is null; this object is identified by funcSchema and specificName
    // instead.
    super (ts, connection, pvro, null, null, null);

    stmt = connection.createStatement();
    this.funcSchema = funcSchema;
    this.specificName = specificName;
  }

  //doubles single quotes so the value can be used inside a sql string literal
  private static String escapeQuotes(String value) {
    // For example, a'b becomes a''b. Null stays null.
    return value == null ? null : value.replace("'", "''");
  }

  /**
   * Generates the sql to re-create the function for the object
   * 
   * @return String[] an array containing sql statements to re-create the function 
   * @throws SQLException
   * @throws IOException
   */
  public String[] makeFunction() throws SQLException, IOException
  {
    String [][] results = null;
    String sql;
    StringBuffer sb;
    String sqls[];

    List l = new ArrayList();

    //find the rest of the function info (starting with function table)

    sql = "SELECT ";
    sb = new StringBuffer(sql);
    // The column order of getAryFuncParms fixes every results[0][n] index below. ALTER_TIME1 is
    // appended last, at index 23.
    sb.append(getAryFuncParms().toString()).append(",ALTER_TIME1 FROM ");
    sb.append(repTabSchema);
    sb.append(".ARY_SYSROUTINES WHERE ROUTINESCHEMA = '");
    sb.append(escapeQuotes(funcSchema)).append("' AND SPECIFICNAME = '").append(escapeQuotes(specificName));
    sb.append("'");
    results = ORToolBox.findDB2Info(sb, stmt, recoveryTimestamp);

    //get comment
    String comment = makeComment(stmt, results[0][0]);

    // QUALIFIER (index 16) and FUNC_PATH (index 17) are set first, so the statements that follow
    // are parsed with the stored default schema and path.
    StringBuffer sb1 = new StringBuffer("SET SCHEMA \"");
    sb1.append(results[0][16]).append("\"");
    l.add(sb1.toString());

    sb1 = new StringBuffer("SET PATH ");
    sb1.append(results[0][17]);
    l.add(sb1.toString());

    // An ORIGIN of Q means the stored TEXT at index 15 is replayed as is.
    if (results[0][11].equals("Q"))
      l.add(results[0][15]);
    else if (results[0][11].equals("E") && results[0][3].trim().equals("JAVA")) {
      StoredProcRestore.recreateAndInstallJar(results[0][13], results[0][12],
					      this.repTabSchema, this.recoveryTimestamp, stmt);
      l.add(makeExternalFunction(results)[0]);
    } else if (results[0][11].equals("U"))
      l.add(makeSourceFunction(results)[0]);

    if(comment != null) l.add(comment);

    sqls = new String[l.size()];
    l.toArray(sqls);

    // The function is registered only after its statements have been built.
    if(partialVRUpdateObjects != null) {
      String[] Objkey = {funcSchema, results[0][0], specificName};
      partialVRUpdateObjects.addObject(41, Objkey);
    }

    return sqls;
  }

  //builds the CREATE FUNCTION text for a sourced function
  private String[] makeSourceFunction(String[][] results) throws SQLException
  {
    String[][]parms = findMethodParmInfo(specificName);
    String ins = specifyMethodParms(parms, true);
    String outs = specifyReturnInfo(parms);
    StringBuffer sb = new StringBuffer("CREATE FUNCTION ");
    sb.append("\"").append(funcSchema).append("\".");
    sb.append("\"").append(results[0][0]).append("\"");
    sb.append(ins).append(outs);
    sb.append(" SPECIFIC \"").append(funcSchema).append("\".");
    sb.append("\"").append(specificName).append("\" ");    //specific

    sb.append("SOURCE \"").append(results[0][13]).append("\".");
    sb.append("\"").append(results[0][14]).append("\"");
    String[][] info = findMethodParmInfo(results[0][14]);
    String src = specifyMethodParms(info, true);
    sb.append(" ").append(src);
    return new String[] {sb.toString()};
  }


  private String[] makeExternalFunction(String[][] results) throws SQLException
  {
    String[] sqls = new String[1];
    String[][]parms = findMethodParmInfo(specificName);
    String ins = specifyMethodParms(parms, true);
    String outs = null;
    if(results[0][22].equals("T"))
      outs = specifyMethodParms(parms, false);
    else if(results[0][22].equals("S"))
      outs = specifyReturnInfo(parms);
    StringBuffer sb = new StringBuffer("CREATE FUNCTION ");
    sb.append("\"").append(funcSchema).append("\".");
    sb.append("\"").append(results[0][0]).append("\"");
    sb.append(ins).append(outs);
    sb.append(" SPECIFIC \"").append(funcSchema).append("\".");
    sb.append("\"").append(specificName).append("\" ");    //specific
    sb.append("EXTERNAL NAME '");

    //append external path
    if (results[0][2].trim().equals("JAVA")) {
      sb.append(results[0][13]).append(":").append(results[0][12]);
      sb.append(".").append(results[0][18]);
    }
    sb.append("'");

    //append final characteristics
    StringBuffer sb2 = specifyRoutineCharact(sb, results[0]);

    //process TRANSFORM statements
    String transCode = null;
    // The first parameter row with a TRANSFORM_GRPNAME sets the group, and later rows are ignored.
    for(int i=0;i<parms.length;i++)
      if(parms[i][8] != null) {
        transCode = parms[i][8];
        break;
      }

    if(transCode != null) {
      sb2.append(" ");
      sb2.append("TRANSFORM GROUP ");
      sb2.append("\"").append(transCode).append("\"");
    }
    sqls[0] = sb2.toString();
    return sqls;
  }

  /**
   * Method specifyReturnInfo
   *
   * @param results the parameter rows of the function
   *
   * @return the RETURNS clause
   */
  public String specifyReturnInfo(String[][]results)
  {
    StringBuffer sb = new StringBuffer(" RETURNS ");
    String transSchema = null;
    String transName = null;
    boolean isLocator = false;
    String retSchema = null;
    String retName = null;

    for(int i=0;i<results.length;i++) {
      // C rows give the returned type, and R rows give the CAST FROM type. If several rows match,
      // the last one wins. AS LOCATOR is added if any such row is a locator.
      if(results[i][7].equals("C")) {
	retSchema = results[i][1];
	retName = results[i][2];

	if(results[i][6].equals("Y"))
	  isLocator = true;
      }
      else if(results[i][7].equals("R")) {
	transSchema = results[i][1];
	transName = results[i][2];
	
	if(results[i][6].equals("Y"))
	  isLocator = true;
      }
      // Every parameter row is registered, including rows that are neither C nor R.
      if(partialVRUpdateObjects != null) {
        String[] Objkey = {funcSchema, results[i][10], results[i][0]};
        partialVRUpdateObjects.addObject(32, Objkey);
      }
    }
    
    sb.append("\"").append(retSchema).append("\".\"");
    sb.append(retName).append("\"");
    if(transSchema != null) {
      sb.append(" CAST FROM \"");
      sb.append(transSchema).append("\".\"");
      sb.append(transName).append("\"");
    }

    if (isLocator) sb.append(" AS LOCATOR");

    return sb.toString();
  }

  /**
   * Method specifyMethodParms
   *
   * @param results the parameter rows of the function
   * @param isIn true for the input parameters, false for the returned table columns
   *
   * @return the parameter list clause
   */
  public String specifyMethodParms(String[][]results, boolean isIn)
    throws SQLException
  {
    StringBuffer sb = new StringBuffer(isIn ? " (" : "");
    boolean first = true;

    String key = null;

    // P selects input parameters and R the returned table columns. SELF rows are always left out.
    if(isIn)
      key = "P";
    else {
      key = "R";
      sb.append(" RETURNS TABLE (");
    }

    for(int i=0;i<results.length;i++) {
      if(results[i][7].equals(key)
	 && !results[i][0].equals("SELF")) {
	if (!first) sb.append(",");
	first = false;
	sb = DistinctTypeRestore.specifyParameter(sb, results[i][1], results[i][0], 
			      results[i][2], results[i][3],
			      results[i][4], results[i][5],
			      null, null, null, null);

	if (results[i][6].equals("Y")) sb.append(" AS LOCATOR");
	
	if(partialVRUpdateObjects != null) {
          String[] Objkey = {funcSchema, results[i][10], results[i][0]};
          partialVRUpdateObjects.addObject(32, Objkey);
        }
      }
    }
    sb.append(")");
    return sb.toString();
  }

  /**
   * Method findMethodParmInfo
   *
   * @param specific the specific name of the function
   *
   * @return the parameter rows of the function
   */
  public String[][] findMethodParmInfo(String specific) throws SQLException
  {
    String sql = null;
    String [][] res = null;
    StringBuffer sb = null;
    // This column order fixes the indexes read elsewhere: 0 PARMNAME, 1 TYPESCHEMA, 2 TYPENAME, 3
    // LENGTH, 4 SCALE, 5 CODEPAGE, 6 AS_LOCATOR, 7 ROWTYPE, 8 TRANSFORM_GRPNAME, 10 FUNCNAME.
    sql = "SELECT PARMNAME,TYPESCHEMA,TYPENAME,";
    sb = new StringBuffer(sql);
    sb.append("LENGTH,SCALE,CODEPAGE,AS_LOCATOR,ROWTYPE,");
    sb.append("TRANSFORM_GRPNAME,ALTER_TIME1,FUNCNAME FROM ");
    sb.append(repTabSchema);
    sb.append(".ARY_FUNCPARMS WHERE SPECIFICNAME = '");
    sb.append(escapeQuotes(specific)).append("'");
    res = ORToolBox.findDB2Info(sb, stmt, recoveryTimestamp);
    for(int i=0;i<res.length;i++) {
      if(partialVRUpdateObjects != null) {
        String[] Objkey = {specific, res[i][0]};
        partialVRUpdateObjects.addObject(32, Objkey);
      }
    }

    return res;
  }


  /**
   * Method specifyRoutineCharact
   *
   * @param sb the statement built so far
   * @param results the routine row of the function
   *
   * @return the statement with the routine characteristics appended
   */
  public StringBuffer specifyRoutineCharact(StringBuffer sb, String[]results)
  {
    // A SQL_DATA_ACCESS (index 18) of C or R selects the SQL language characteristics. Every other
    // value is handled as an external routine.
    if(!results[18].equals("C")
       && !results[18].equals("R")) {
      sb.append(" LANGUAGE ").append(results[2]);
      sb.append(" PARAMETER STYLE");
      // PARAMETER_STYLE DB2GENRL is written as DB2GENERAL. JAVA is compared after trimming, so
      // trailing blanks in the stored value do not stop the match.
      if(results[3].equals("DB2SQL"))
	sb.append(" DB2SQL");
      else if(results[3].equals("DB2GENRL"))
	sb.append(" DB2GENERAL");
      else if(results[3].trim().equals("JAVA"))
	sb.append(" JAVA");

      if(!results[19].equals("Y"))
	sb.append(" NOT DETERMINISTIC");
      else
	sb.append(" DETERMINISTIC");

      if (results[4].equals("Y"))
	sb.append(" FENCED");
      else
	sb.append(" NOT FENCED");

      if (results[5].equals("Y"))
	sb.append(" CALLED ON NULL INPUT");
      else
	sb.append(" RETURNS NULL ON NULL INPUT");

      sb.append(" NO SQL");

      if(results[6].equals("Y"))
	sb.append(" SCRATCHPAD");
      else
	sb.append(" NO SCRATCHPAD");

      if(results[7].equals("Y"))
	sb.append(" FINAL CALL");
      else
	sb.append(" NO FINAL CALL");

      if(results[20].equals("Y"))
	sb.append(" ALLOW PARALLEL");
      else
	sb.append(" DISALLOW PARALLEL");

      if(results[8].equals("Y"))
	sb.append(" DBINFO");
      else
	sb.append(" NO DBINFO");

      // A CARDINALITY of -1 omits the clause.
      if(!results[21].equals("-1"))
	sb.append(" CARDINALITY ").append(results[21]);
    } else {
      sb.append(" LANGUAGE SQL");
      if(results[19].equals("Y"))
	sb.append(" DETERMINISTIC");
      else
	sb.append(" NOT DETERMINISTIC");

      if(results[18].equals("R"))
	sb.append(" READS SQL DATA");
      else
	sb.append(" CONTAINS SQL");
      sb.append(" CALLED ON NULL INPUT");
    }
    return sb;
  }

  /**
   * Method getAryFuncParms
   *
   * @return the column list selected from ARY_SYSROUTINES
   */
  public static StringBuffer getAryFuncParms()
  {
    // Reordering these columns shifts the indexes used in makeFunction and specifyRoutineCharact.
    // For example: 11 ORIGIN, 15 TEXT, 16 QUALIFIER, 17 FUNC_PATH, 18 SQL_DATA_ACCESS, 19
    // DETERMINISTIC, 20 PARALLEL, 21 CARDINALITY, 22 FUNCTIONTYPE.
    StringBuffer sb = new StringBuffer("ROUTINENAME,TYPE_PRESERVING,");
    sb.append("LANGUAGE,PARAMETER_STYLE,");
    sb.append("FENCED,NULL_CALL,SCRATCHPAD,FINAL_CALL,");
    sb.append("DBINFO,ROUTINESCHEMA,SPECIFICNAME,ORIGIN,");
    sb.append("IMPLEMENTATION,");
    sb.append("SOURCESCHEMA,SOURCESPECIFIC,");
    sb.append("TEXT,QUALIFIER,FUNC_PATH,");
    sb.append("SQL_DATA_ACCESS,DETERMINISTIC,");
    sb.append("PARALLEL,CARDINALITY,FUNCTIONTYPE");
    return sb;
  }

  private String makeComment(Statement stmt, String rName) 
    throws SQLException {
    String retstr = null;

    // The signature lists only input parameter types, without names, which is how COMMENT ON
    // FUNCTION picks out this overload.
    String[][] parms = findMethodParmInfo(specificName);

    //find from rbw
    String sql = "SELECT REMARKS,ALTER_TIME1 FROM ";
    StringBuffer sb2 = new StringBuffer(sql);
    sb2.append(repTabSchema);
    sb2.append(".ARY_SYSROUTINES WHERE ROUTINESCHEMA = '");
    sb2.append(escapeQuotes(funcSchema)).append("' AND SPECIFICNAME = '");
    sb2.append(escapeQuotes(specificName)).append("'");
    String[][] res = ORToolBox.findDB2Info(sb2, stmt, recoveryTimestamp);
    String remark = res[0][0];
    res = null;

    // A null or empty REMARKS produces no COMMENT statement, and the method returns null.
    if(remark != null && remark.length() > 0) {
      StringBuffer sb = new StringBuffer();

      sb.append("COMMENT ON FUNCTION ");
      sb.append("\"").append(funcSchema).append("\".");
      sb.append("\"").append(rName).append("\"");
      sb.append(" (");
      boolean first = true;
      for(int i=0;i<parms.length;i++) {
        if(parms[i][7].equals("P") &&
         !parms[i][0].equals("SELF")) {
         if(!first) sb.append(",");
         first = false;
         sb = DistinctTypeRestore.specifyParameter(sb, parms[i][1], null, 
					   parms[i][2], parms[i][3],
					   parms[i][4], parms[i][5],
					   null, null, null, null);
        }
      }
      // Quotes in the remark are doubled, so it's becomes it''s.
      sb.append(") IS '").append(escapeQuotes(remark)).append("'");
      retstr = sb.toString();
    }
    return retstr;
  }

}
