package com.bramemex.orrepository;

import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 * This class handles the various aspects of querying the repository used
 * to restore a distinct type.
 */
public class DistinctTypeRestore extends DB2Object {
	private String typeSchema;
	private String typeName;
	private String repTabSchema;
	private Statement stmt;
	
	//The form of the data type (e.g. distinct or structured).
	private int form;
	public static final int DISTINCT = 0;
	public static final int STRUCTURED = 1;

	//The subtypes of this data type (each element is an array of two strings:
	// schema and name).
	public List depTypeUniques;
	
	//The logical DROP statements for each type.
	private List dropDDL;
	
/**
 * Creates a restore object for the given data type.
 */
public DistinctTypeRestore(String schema, String name, java.sql.Timestamp ts, 
		Connection con, PartialVRUpdateObjects partialVRUpdateObjects, 
		String repTabSchema) throws SQLException {
	super(ts, con, partialVRUpdateObjects, null, null, null);
	// The type is registered only when a partial update list was supplied.
	if (this.partialVRUpdateObjects != null)
		partialVRUpdateObjects.addObject(29, 
		    new String[] {schema, name});
    // One Statement serves every query of this instance, and each executeQuery closes the previous
    // ResultSet, so the query helpers must not be nested while a result is still being read.
    stmt = con.createStatement();
	typeName = name;
	typeSchema = schema;
	this.repTabSchema = repTabSchema;
}

/**
 * Adds the DROP statements for the subtypes of this type (recursively) and then
 * for this type itself to dropDDLList, and returns the list.
 */
public List getDropDDL(PartialVRUpdateObjects partialVRUpdateObjects, List dropDDLList) throws SQLException {
	// The result is also kept in depTypeUniques, so a later getDepsCreateDDL reuses it instead of
	// querying again.
	depTypeUniques = getDepTypeUniques();
	DistinctTypeRestore dt;
	String[] deptupl;
	
	//Must create a new List in case this is first recursive call
	if (dropDDLList == null)
		dropDDLList = new ArrayList();
	dt = null;
	if (depTypeUniques != null) {
			for (int i = 0; i < depTypeUniques.size(); i++) {
		  		deptupl = (String[]) depTypeUniques.get(i);
		  		// Every recursive call appends to the same dropDDLList rather than to a list of
		  		// its own.
		  		dt = new DistinctTypeRestore(deptupl[0],deptupl[1], recoveryTimestamp, con, partialVRUpdateObjects,repTabSchema);
				dt.getDropDDL(partialVRUpdateObjects, dropDDLList);
				dt.stmt.close();
			}
		}
	String drop = "DROP TYPE \"" + typeSchema + "\".\"" + typeName + "\"";

	// This type's DROP comes after those of all its subtypes (added by the recursion above), so
	// the list drops the deepest types first.
	dropDDLList.add(drop);
	
	return dropDDLList;
}
/**
 * Generates the DDL to create the type. For structured types the DDL of
 * its subtypes is included as well.
 */
public String[] makeType() throws SQLException, IOException {
	String[] typeInfo = findTypeInfo();
	String[] ddl = null;
	// METATYPE "T" gives a distinct type and "R" a structured type. Any other value returns null
	// and leaves form unchanged.
	if (typeInfo[1].equals("T")) {
		ddl = makeDistinctType(typeInfo);
		form = DISTINCT;	//Set the form to return upstream
	}
	else if (typeInfo[1].equals("R")) {
		ddl = makeStructuredType(typeInfo);
		form = STRUCTURED;	//Set the form to return upstream
	}
	return ddl;
}
/**
 * Generates the distinct type along with any comments.
 */
private String[] makeDistinctType(String[] typeInfo) throws SQLException {
	//Handle the creation of the distinct type
	StringBuffer ddl = new StringBuffer("CREATE DISTINCT TYPE \"");

	String[] ddlStmtArray = null;
	ddl.append(typeSchema).append("\".\"").append(typeName).append("\" AS");
	specifyParameter(ddl, typeInfo[5], null, typeInfo[6], typeInfo[7], typeInfo[8], typeInfo[9], null, null, null, null);

	//If one of the LOB types or other specialized types,
	// data type may not have COMPARISONS.
	if (!typeInfo[0].equals("BLOB") && !typeInfo[0].equals("CLOB") && !typeInfo[0].equals("DBCLOB")
		&& !typeInfo[0].equals("LONG VARCHAR") && !typeInfo[0].equals("LONG VARGRAPHIC")
		&& !typeInfo[0].equals("DATALINK"))
		ddl.append(" WITH COMPARISONS");
	String ddlString = ddl.toString();
	
	//If comment exists, return two element array where first element contains DDL
	// for creating the distinct type and the second element the DDL for creating
	// its associated comment.
	if (typeInfo[12] == null) {
		ddlStmtArray = new String[1];
		ddlStmtArray[0] = ddlString;
	}
	else {
		ddlStmtArray = new String[2];
		ddlStmtArray[0] = ddlString;
		ddlStmtArray[1] = makeComment(typeInfo[12], true);
	}
	return ddlStmtArray;
}
/**
 * Creates a comment for a distinct or structured type.
 */
private String makeComment(String remarks, boolean distinct) throws SQLException {
	StringBuffer ddl = null;
	String commentString = null;

	ddl = new StringBuffer("COMMENT ON");
	// Distinct types take COMMENT ON DISTINCT TYPE. Structured types take plain COMMENT ON TYPE.
	if (distinct)
		ddl.append(" DISTINCT");
	ddl.append(" TYPE \"").append(typeSchema).append("\".\"").append(typeName);
	ddl.append("\" IS '").append(escapeLiteral(remarks)).append("'");
	commentString = ddl.toString();
	
	return commentString;
}
/**
 * Doubles single quotes so the value can be placed inside an SQL string literal.
 */
private static String escapeLiteral(String value) {
	if (value == null)
		return null;
	// For example, it's becomes it''s. A null value stays null.
	return value.replace("'", "''");
}
/**
 * Appends the name (if any) and the data type of an attribute or parameter,
 * including size, scale and other type specific clauses, to ddl.
 */
public static StringBuffer specifyParameter(StringBuffer ddl, String typeAttrSchema, String attrName, String typeAttrName,
	String typeAttrSize, String typeAttrScale, String typeAttrCodePage, String typeAttrLogged, String typeAttrCompact,
	String typeAttrTargSchema, String typeAttrTargName) {
	if(attrName!=null)
		ddl.append("\"").append(attrName).append("\"");
	// Built-in SYSIBM types are written unquoted. Other types are written as a quoted schema.name.
	// The type is preceded by a space, so a named attribute comes out as "A" VARCHAR(20).
	if (typeAttrSchema.equals("SYSIBM"))
		ddl.append(" ").append(typeAttrName);
	else
		ddl.append(" \"").append(typeAttrSchema).append("\".\"").append(typeAttrName).append("\"");
	//Add the size and scale information for any applicable types
	if (typeAttrName.equals("VARCHAR") || typeAttrName.equals("CHARACTER")) {
		ddl.append("(").append(typeAttrSize).append(")");
		// A code page of 0 marks binary character data, so FOR BIT DATA is added. The value must
		// parse as an integer.
		if (Integer.parseInt(typeAttrCodePage) == 0)
			ddl.append(" FOR BIT DATA");
	}				
	else if (typeAttrName.equals("GRAPHIC") || typeAttrName.equals("VARGRAPHIC") ||
			 typeAttrName.equals("FLOAT"))
		 ddl.append("(").append(typeAttrSize).append(")");
	else if (typeAttrName.equals("BLOB") || typeAttrName.equals("CLOB") ||
		 typeAttrName.equals("DBCLOB")) {
		ddl.append("(").append(typeAttrSize).append(")");
		//Add logging and compaction clauses.
		if (typeAttrLogged != null) { 
			if (typeAttrLogged.equals("Y"))
				ddl.append(" LOGGED");
			else
				ddl.append(" NOT LOGGED");
			} //End if typeAttrLogged
		if (typeAttrCompact != null) {
			if (typeAttrCompact.equals("Y"))
				ddl.append(" COMPACT");
			else
				ddl.append(" NOT COMPACT");
			} // End if typeAttrCompact        
		} // End if typeAttrName
	else if (typeAttrName.equals("DECIMAL")) {
		// Precision and scale are both given, for example size 9 and scale 2 produce DECIMAL(9,2).
		ddl.append("(").append(typeAttrSize).append(",");
		ddl.append(typeAttrScale).append(")");
	}
	else if (typeAttrName.equals("LONG VARCHAR")) {
		// LONG VARCHAR takes no length, only the optional FOR BIT DATA.
		if (Integer.parseInt(typeAttrCodePage) == 0)
			ddl.append(" FOR BIT DATA");
	}
	else if (typeAttrName.equals("REF")) {
		ddl.append("(\"").append(typeAttrTargSchema).append("\".\"");
		ddl.append(typeAttrTargName).append("\")");
	}
	return ddl;
}
/**
 * Generates the structured type.
 */
private String[] makeStructuredType(String[] typeInfo) throws SQLException, IOException {	
	StringBuffer ddl = new StringBuffer("CREATE TYPE \"");
	String[][] typeAttrInfo = findAttributeInfo();
	String[] supertypeInfo = findHierarchyInfo();
	int stmtCount = 0;
	int curStmt = 0, funcStmtCount = 0;
	String actualTypeName;
	String[] ddlStmtArray = null;
	
	//Handle the creation of the structured type
	ddl.append(typeSchema).append("\".\"").append(typeName).append("\"");
	// Add the supertype info
	if (supertypeInfo != null) {
		ddl.append(" UNDER \"").append(supertypeInfo[0]).append("\".\"");
		ddl.append(supertypeInfo[1]).append("\"");
	}
	ddl.append(" AS (");
	// Add the attributes
	for (int i = 0; i < typeAttrInfo.length; i++) {
		// The catalog name REFERENCE is mapped to REF so that specifyParameter emits the
		// REF(target) clause.
		if(typeAttrInfo[i][2].trim().equals("REFERENCE"))
			actualTypeName = "REF";
		else
			actualTypeName = typeAttrInfo[i][2];
		// Columns are passed in a different order from the select: column 1 (the schema) comes
		// before column 0 (the attribute name).
		ddl = specifyParameter(ddl, typeAttrInfo[i][1], typeAttrInfo[i][0], actualTypeName, typeAttrInfo[i][3],
			typeAttrInfo[i][4], typeAttrInfo[i][5], typeAttrInfo[i][6],
		typeAttrInfo[i][7], typeAttrInfo[i][8],typeAttrInfo[i][9]);
		// The comma goes between attributes only, never after the last one.
		if (i < typeAttrInfo.length-1)
			ddl.append(",");	//Add a comma if not the last column
	}
	ddl.append(")");
	//Add the instantiable information
	if (typeInfo[3].equals("Y"))
		ddl.append(" INSTANTIABLE");
	else
		ddl.append(" NOT INSTANTIABLE");
	//Add the inline length information if applicable
	if (Integer.parseInt(typeInfo[2]) > 0)
		ddl.append(" INLINE LENGTH ").append(typeInfo[2]);
	//Add the final information if false
	if (typeInfo[10].equals("N"))
		ddl.append(" NOT FINAL");
	//Add the mode information
	ddl.append(" MODE DB2SQL");
	//Add the function access information if true
	if (typeInfo[4].equals("Y"))
		ddl.append(" WITH FUNCTION ACCESS");
	//Add the reference using information if no supertype
	if (supertypeInfo == null) {
		// REF USING is emitted only for a root type, that is, when no supertype row was found.
		ddl.append(" REF USING ");
		if(!typeInfo[5].trim().equals("SYSIBM"))
			ddl.append("\"").append(typeInfo[5]).append("\".\"").append(typeInfo[6]).append("\"");
		else
			ddl.append(typeInfo[6]);
		//Add size and scale information if reference is one of these types
		if (typeInfo[6].equals("VARCHAR") || typeInfo[6].equals("CHARACTER")) {
			ddl.append("(").append(typeInfo[7]).append(")");
			if (Integer.parseInt(typeInfo[9]) == 0)
				ddl.append(" FOR BIT DATA");
		}
		else if (typeInfo[6].equals("GRAPHIC") || typeInfo[6].equals("VARGRAPHIC"))
			ddl.append("(").append(typeInfo[7]).append(")");
		else if (typeInfo[6].equals("DECIMAL")) {
			ddl.append("(").append(typeInfo[7]).append(",");
			ddl.append(typeInfo[8]).append(")");
		}
	}
	
	// Now add the method info
	String[] methodStmts = specifyMethods(ddl, typeInfo[11]);
	String comm = typeInfo[12];
	
	//
	// At this point, this list is either null or is a List of String arrays.
	// The String arrays contain all of the DDL for the subtypes of this type.
	//
	List depsCreateDDLList = getDepsCreateDDL(partialVRUpdateObjects);
	if (depsCreateDDLList != null) {
		for (int i = 0; i < depsCreateDDLList.size(); i++) {
			String[] arr = (String[]) depsCreateDDLList.get(i);
			funcStmtCount += arr.length;
		}
	}
	// Reserve a slot for the comment, if any.
	if(comm != null)
		stmtCount++;
	// Now add these all to ddlStmtArray.
	ddlStmtArray = new String[methodStmts.length + funcStmtCount + stmtCount];
	for (int i = 0; i < methodStmts.length; i++)
		ddlStmtArray[curStmt++] = methodStmts[i];
	if (depsCreateDDLList != null) {
		for (int i = 0; i < depsCreateDDLList.size(); i++) {
			String[] arr = (String[]) depsCreateDDLList.get(i);
			for (int j = 0; j < arr.length; j++) {
				ddlStmtArray[curStmt++] = arr[j];
			}
		}
	}

	//Store the common data type comments (if exists)
	if(comm != null)
		ddlStmtArray[curStmt] = makeComment(comm, false);
	return ddlStmtArray;
}
/**
 * Obtains the creation DDL of all subtypes of this data type, one String array
 * per subtype, or null if there are none.
 */
public List getDepsCreateDDL(PartialVRUpdateObjects partialVRUpdateObjects) throws SQLException, IOException {
	DistinctTypeRestore dt;
	String[] deptupl;
	List depCreateDDLList = null;
	
	dt = null;
	// A null list also means "no subtypes", so in that case the query simply runs again.
	if(depTypeUniques == null)
		depTypeUniques = getDepTypeUniques();
	if (depTypeUniques != null) {
		depCreateDDLList = new ArrayList();
		for (int i = 0; i < depTypeUniques.size(); i++) {
			deptupl = (String[]) depTypeUniques.get(i);
			// Make a recursive call for each subtype so its own subtypes are
			// handled as well.
			dt = new DistinctTypeRestore(deptupl[0], deptupl[1], recoveryTimestamp, con, partialVRUpdateObjects, repTabSchema);
			depCreateDDLList.add(dt.makeType());
			dt.stmt.close();
		}
		return depCreateDDLList;
	}
	else
		return depCreateDDLList;
}
/**
 * Get the List of structured types that are direct subtypes of this type.
 * @return List of two piece arrays (schema and name), or null if there are none.
 * @throws SQLException
 */
public List getDepTypeUniques() throws SQLException {
	StringBuffer sqlstate = null;
	List alsuc = null;
	java.sql.ResultSet rs = null;
	String subschema, subname;
	
	sqlstate = new StringBuffer("SELECT SUB_SCHEMA,SUB_NAME FROM ");
	sqlstate.append(repTabSchema).append(".ARY_HIERARCHIES ");
	sqlstate.append(" WHERE SUPER_SCHEMA = '").append(escapeLiteral(typeSchema));
	sqlstate.append("' AND SUPER_NAME = '").append(escapeLiteral(typeName));
	sqlstate.append("' AND METATYPE = 'R'");
	String query = ORToolBox.makeTimestampComparisonBuf(recoveryTimestamp,sqlstate).toString();
	rs = null;
	try {
		rs = stmt.executeQuery(query);
		while (rs.next()) {
			//Create the list the first time it is used
			if (alsuc == null)
				alsuc = new ArrayList();
			String[] elems = new String[2];
			subschema = rs.getString(1);
			subname = rs.getString(2);
			elems[0] = subschema;
			elems[1] = subname;
			alsuc.add(elems);		
			//Add this data type to the interesting objects list
			if (partialVRUpdateObjects != null) {
				String[] typeObj = new String[] {"R", subschema, subname};
				partialVRUpdateObjects.addObject(8, typeObj);

			}
		}
	}
	finally {
		ORToolBox.cleanUpStatic(rs);
	}
	// Returns null rather than an empty list when there are no subtypes; callers test for null.
	return alsuc;
}
/**
 * Finds the parameter information for all methods dependent upon this data type 
 */
private String[][] findDepMethodInfo() throws SQLException {
	StringBuffer sqlstate = new StringBuffer("SELECT ");
	sqlstate.append(FunctionRestore.getAryFuncParms()).append(",ALTER_TIME1 FROM ");
	sqlstate.append(repTabSchema);
	sqlstate.append(".ARY_SYSROUTINES"); 
	sqlstate.append(" WHERE SUBJECT_TYPESCHEMA = '");
	sqlstate.append(escapeLiteral(typeSchema)).append("' AND SUBJECT_TYPENAME = '");
	sqlstate.append(escapeLiteral(typeName)).append("' AND ROUTINETYPE = 'M' AND LANGUAGE = 'SQL'");
	//Obtain the routine info for all of the methods for this data type
	String[][] methodInfo = ORToolBox.findDB2Info(sqlstate, stmt, recoveryTimestamp);
	for (int i = 0; i < methodInfo.length; i++) {
		if (partialVRUpdateObjects != null) {
			String[] object = new String[] {methodInfo[i][9], methodInfo[i][0], 
				methodInfo[i][10]};
			partialVRUpdateObjects.addObject(41, object);
		}
	}
	return methodInfo;
}
private String[][] findTypeFuncInfo() throws SQLException {
	StringBuffer sqlstate = new StringBuffer("SELECT ");
	sqlstate.append(FunctionRestore.getAryFuncParms()).append(" FROM ");
	sqlstate.append(repTabSchema);
	sqlstate.append(".ARY_SYSROUTINES");
	sqlstate.append(" WHERE ROUTINESCHEMA = '");
	sqlstate.append(escapeLiteral(typeSchema)).append("' AND ROUTINENAME = '");
	sqlstate.append(escapeLiteral(typeName)).append("' AND ROUTINETYPE = 'F' AND CAST_FUNCTION = 'N'");
	//Obtain the routine info for the non-cast functions named after this data type
	String[][] typeFuncInfo = ORToolBox.findDB2Info(sqlstate, stmt, recoveryTimestamp);
	for (int i = 0; i < typeFuncInfo.length; i++) {
		if (partialVRUpdateObjects != null) {
			String[] object = new String[] {typeFuncInfo[i][9], typeFuncInfo[i][0],
		 		typeFuncInfo[i][10]};
			partialVRUpdateObjects.addObject(41, object);
		}
	}
	return typeFuncInfo;
}
/**
 * Finds the transform groups for the given type id.
 */
private String[][] findTransformInfo(String typeID) throws SQLException {
	StringBuffer sqlstate = new StringBuffer("SELECT GROUPNAME,ALTER_TIME1 FROM ");
	sqlstate.append(repTabSchema).append(".ARY_SYSTRANSFORMS");
	sqlstate.append(" WHERE TYPEID = ").append(typeID);
	//Obtain the transform info for this type id
	String[][] transInfo = ORToolBox.findDB2Info(sqlstate, stmt, recoveryTimestamp);

	return transInfo;
}
/**
 * Specifies the method definition
 */
private String[] specifyMethods(StringBuffer ddl, String funcImplType) throws SQLException, IOException {
	String[][] methodInfo, typeFuncInfo;
	FunctionRestore meth;
	String[][] parmInfo;
	String routineSchema, routineName, routineSpliNam;
	String[] ddlStmtArray = null;
	List ddlStmtLst, secondStmtLst;
	
	ddlStmtLst = new ArrayList();
	secondStmtLst = new ArrayList();
	methodInfo = findDepMethodInfo();
	for(int i=0;i<methodInfo.length;i++) {
		routineSchema = methodInfo[i][9];
		routineName = methodInfo[i][0];
		routineSpliNam = methodInfo[i][10];
		meth = new FunctionRestore(routineSchema, routineSpliNam, recoveryTimestamp, con, partialVRUpdateObjects);
		// Each METHOD specification follows the previous clauses directly. A comma separates the
		// specifications, with none after the last one.
		ddl.append(" METHOD \"").append(routineName).append("\"");
		parmInfo = meth.findMethodParmInfo(routineSpliNam);
		//Add schemas, types and modes
		ddl.append(meth.specifyMethodParms(parmInfo,true));
		//Add return type info (if applicable)
		ddl.append(meth.specifyReturnInfo(parmInfo));
		//Add specific name
		if (!(routineSpliNam.startsWith("SQL") && routineSpliNam.length() == 18))
			ddl.append(" SPECIFIC \"").append(routineSchema).append("\".\"").append(routineSpliNam).append("\"");
		if (methodInfo[i][1].equals("Y"))
		ddl.append(" SELF AS RESULT");
		//Add characteristics
		ddl = meth.specifyRoutineCharact(ddl,methodInfo[i]);
		if(i!=methodInfo.length-1)
			ddl.append(","); 
		// Bodies of SQL methods are queued as separate statements, each preceded by its own SET
		// SCHEMA and SET PATH. They are added after the CREATE TYPE statement, so the type exists
		// before the bodies run.
		if(methodInfo[i][15] != null) {
			if(methodInfo[i][2].equals("SQL")) {
				secondStmtLst.add(new StringBuffer("SET SCHEMA \"").append(methodInfo[i][16]).
					append("\"").toString());
				secondStmtLst.add(new StringBuffer("SET PATH ").append(methodInfo[i][17]).toString());
				secondStmtLst.add(methodInfo[i][15]);
			}
		}
	}
	typeFuncInfo = findTypeFuncInfo();
	// SET SCHEMA is taken from column 16 of the first non-cast function row, when such a row
	// exists.
	if (typeFuncInfo.length > 0)
		ddlStmtLst.add(new StringBuffer("SET SCHEMA \"").append(typeFuncInfo[0][16]).append("\"").toString());
	ddlStmtLst.add(ddl.toString());
	for(int i=0;i<secondStmtLst.size();i++)
		ddlStmtLst.add((String)secondStmtLst.get(i));
	ddlStmtArray = new String[ddlStmtLst.size()];
	ddlStmtLst.toArray(ddlStmtArray);
	return ddlStmtArray;
}
/**
 * Builds the CREATE METHOD statement for an external (JAR based) method,
 * reinstalling the JAR first.
 */
private String makeExternalMethod(String routineTypSchema, String returnFunctionName, String parms, String routineTypeName, String returnInfo, String[] methodInfo,String typeID) throws IOException, SQLException {
	StringBuffer ddl;
	String[][] transInfo;
	
	ddl = new StringBuffer("CREATE METHOD ");
	//Recreate the JAR file, if applicable
	StoredProcRestore.recreateAndInstallJar(methodInfo[13], methodInfo[12], repTabSchema, recoveryTimestamp,stmt);
	//Add schemas, types and modes
	ddl.append(routineTypSchema).append(".").append(returnFunctionName);
	ddl.append(parms).append(returnInfo);
	ddl.append(" FOR ").append(typeSchema).append(".").append(typeName);
	ddl.append(" EXTERNAL NAME '");
	ddl.append(methodInfo[13]).append(":").append(methodInfo[12]);
	ddl.append(".").append(methodInfo[18]);
	ddl.append("'");
	//Now add any applicable transform information (if any)
	transInfo = findTransformInfo(typeID);
	if(transInfo.length > 0) {
		ddl.append(" TRANSFORM GROUP ").append(transInfo[0][0]);
	}
	return ddl.toString();
}
private String[] findHierarchyInfo() throws SQLException {
	StringBuffer sqlstate = null;
	String query = null;
	java.sql.ResultSet rs = null;
	String[] typArray = null;
	
	sqlstate = new StringBuffer("SELECT SUPER_SCHEMA,SUPER_NAME FROM ");
	sqlstate.append(repTabSchema).append(".ARY_HIERARCHIES WHERE SUB_SCHEMA = '");
	sqlstate.append(escapeLiteral(typeSchema)).append("' AND SUB_NAME = '").append(escapeLiteral(typeName));
	sqlstate.append("' AND METATYPE = 'R'");
	query = ORToolBox.makeTimestampComparisonBuf(recoveryTimestamp,sqlstate).toString();
	rs = null;
	try {
		rs = stmt.executeQuery(query);
		// Only the first row is read. The type registered is this type, not its supertype.
		if (rs.next()) {
			typArray = new String[2];
			typArray[0] = rs.getString(1);
			typArray[1] = rs.getString(2);
			//Add this type to the InterestingObjects list
			if (partialVRUpdateObjects != null) {
				String[] typeObj = new String[] {"R", typeSchema, typeName};
				partialVRUpdateObjects.addObject(8, typeObj);
			}
		}
	}
	finally {
		ORToolBox.cleanUpStatic(rs);
	}

	return typArray;
}
/**
 * Get the repository information for this data type
 */
public String[] findTypeInfo() throws SQLException {
	StringBuffer sqlstate = null;
	String query = null;
	java.sql.ResultSet rs = null;
	// There are 13 slots, one per selected column, in select order. SOURCENAME is selected twice,
	// so slots 0 and 6 hold the same value. 1 is METATYPE, 11 is TYPEID and 12 is REMARKS. If no
	// row matches, every slot stays null.
	String[] typInfo = new String[13];
	
	sqlstate = new StringBuffer("SELECT SOURCENAME,METATYPE,INLINE_LENGTH,");
	sqlstate.append("INSTANTIABLE,WITH_FUNC_ACCESS,SOURCESCHEMA,SOURCENAME,LENGTH,");
	sqlstate.append("SCALE,CODEPAGE,FINAL,TYPEID,REMARKS FROM ");
	sqlstate.append(repTabSchema).append(".ARY_DATATYPES WHERE TYPESCHEMA = '");
	sqlstate.append(escapeLiteral(typeSchema)).append("' AND TYPENAME = '").append(escapeLiteral(typeName));
	sqlstate.append("'");
	query = ORToolBox.makeTimestampComparisonBuf(recoveryTimestamp,sqlstate).toString();
	rs = null;
	try {
		rs = stmt.executeQuery(query);
		if (rs.next()) {
			for (int i = 0; i < typInfo.length; i++)
				typInfo[i] = rs.getString(i+1);
		}
	}
	finally {
		ORToolBox.cleanUpStatic(rs);
	}
	return typInfo;
}
/**
 * Get the attributes of this structured type
 */
private String[][] findAttributeInfo() throws SQLException {
	StringBuffer sqlstate = null;
	String query = null;
	java.sql.ResultSet rs = null;
	int numRows = 0;
	String[][] attrInfo = null;
	int j = 0;
	
	sqlstate = new StringBuffer("SELECT ATTR_NAME,ATTR_TYPESCHEMA,ATTR_TYPENAME,");
	sqlstate.append("LENGTH,SCALE,CODEPAGE,LOGGED,COMPACT,TARGET_TYPESCHEMA,TARGET_TYPENAME FROM ");
	sqlstate.append(repTabSchema).append(".ARY_ATTRIBUTES WHERE SOURCE_TYPESCHEMA = '");
	sqlstate.append(escapeLiteral(typeSchema)).append("' AND SOURCE_TYPENAME = '").append(escapeLiteral(typeName));
	sqlstate.append("' AND TYPESCHEMA = '").append(escapeLiteral(typeSchema));
	sqlstate.append("' AND TYPENAME = '").append(escapeLiteral(typeName)).append("'");
	query = ORToolBox.makeTimestampComparisonBuf(recoveryTimestamp,sqlstate).toString();
	rs = null;
	try {
		rs = stmt.executeQuery(query);
		while (rs.next())
			numRows++;
		attrInfo = new String[numRows][10];
		// Counting the rows first sizes the array; running the query again on the same Statement
		// closes the counting ResultSet, so only this second one is left for the finally block to
		// release.
		rs =  stmt.executeQuery(query);
		while(rs.next()) {
			// Every non-null column is trimmed, so later string comparisons see no padding.
			for (int i = 0; i < attrInfo[j].length; i++) {
				attrInfo[j][i] = rs.getString(i + 1);
				if(attrInfo[j][i] != null)
					attrInfo[j][i] = attrInfo[j][i].trim();
			}
			if (partialVRUpdateObjects != null) {
				String[] attr = new String[] {typeSchema, typeName, attrInfo[j][0]};
				partialVRUpdateObjects.addObject(30, attr);
			}
			j++;
		}
	}
	finally {
		ORToolBox.cleanUpStatic(rs);
	}
	return attrInfo;
}
/**
 * Getter for inner var form. States whether the data type is DISTINCT or STRUCTURED.
 */
public int getForm() {
	return form;
}
}
