/*
 * Builds the CREATE SCHEMA statement, plus a COMMENT ON SCHEMA when remarks exist, from the schema
 * row in SYSTOOLS.ARY_SCHEMATA at the recovery timestamp. The constructor creates the Statement
 * that findSchemaInfo later queries, so makeSchema depends on the constructor having run.
 */
package com.bramemex.orrepository;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;

/**
 * Object SchemaRestore defined
 */
public class SchemaRestore extends DB2Object
{   
	private String schemaName;
	
	/**
	 * SchemaRestore
	 * @param schemaName
	 * @param recoveryTimestamp
	 * @param con
	 * @param upd
	 * @param stSchema
	 * @throws SQLException
	 */
	public SchemaRestore(String schemaName, Timestamp recoveryTimestamp, 
			Connection con, PartialVRUpdateObjects upd,
			String stSchema) throws SQLException
	{
		super(recoveryTimestamp, con, upd, null, null, null);
		
		// Registers the schema name under code 36 when the inherited partialVRUpdateObjects is
		// non-null.
		if (partialVRUpdateObjects != null)
			upd.addObject(36, new String [] {schemaName});
		
		this.stmt = con.createStatement();
		this.schemaName = schemaName;
		this.repTabSchema = stSchema;
	}
	
	/**
	 * makeSchema returns ddl[] containing the DDL
	 * @return ddl[] schema DDLs
	 * @throws SQLException
	 */
	public String[] makeSchema() throws SQLException
	{
		String[] ddl = null;
		String ddlComment = null;
		short index = 0;
		short numComments = 0;
		String[][] info;
        
		info = findSchemaInfo();

		// Column 0 of the first row is OWNER and column 1 is REMARKS, matching the SELECT order in
		// findSchemaInfo.
		if (info[0][1] != null)
		{
			numComments++;
			ddlComment = makeComment(info[0][1]);
		}
		ddl = new String[1 + numComments];
            
		StringBuffer sb = new StringBuffer("CREATE SCHEMA \"").append(schemaName).append("\"");
            
				// An owner of SYSIBM drops the AUTHORIZATION clause. Otherwise, schema APP owned
				// by JOE gives CREATE SCHEMA "APP" AUTHORIZATION "JOE".
				if (!(info[0][0].equals("SYSIBM")))
				{
					sb.append(" AUTHORIZATION \"").append(info[0][0]).append("\"");
				}

			ddl[index] = sb.toString();
			index++;
		if (info[0][1] != null)
		{
			ddl[index] = ddlComment;
		}
		
		return ddl;
	}

	/**
	 * findSchemaInfo
	 * @return info[][]
	 * @throws SQLException
	 */
	private String[][] findSchemaInfo() throws SQLException
	{
		String[][] info = null;
		StringBuffer sb = null;

		sb = new StringBuffer("SELECT OWNER,REMARKS,ALTER_TIME1 FROM SYSTOOLS.ARY_SCHEMATA WHERE SCHEMANAME = '");
		sb.append(escapeLiteral(schemaName)).append("'");
		info = ORToolBox.findDB2Info(sb, stmt, recoveryTimestamp);
	        
		return info;
	}

	private static String escapeLiteral(String value)
	{
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * makeComment
	 * @param descrip
	 * @return the COMMENT ON SCHEMA statement
	 * @throws SQLException
	 */
	private String makeComment(String descrip) throws SQLException
	{
		String ddlString = null;
		// Remarks are quote-escaped, so a remark reading Don't touch becomes IS 'Don''t touch'.
		StringBuffer fullDescrip = new StringBuffer("COMMENT ON SCHEMA \"").append(schemaName);
		fullDescrip.append("\" IS '").append(escapeLiteral(descrip)).append("'");
	        
		ddlString = fullDescrip.toString();
	        
		return ddlString;
	}
}
