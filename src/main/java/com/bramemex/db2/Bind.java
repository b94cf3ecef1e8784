package com.bramemex.db2;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 * This is the wrapper class for bind executable functionality.
 */ 
public class Bind {
    
	private String repTabSchema;
	private String pkgSchema;
	private String pkgName;
	private Timestamp alter_time1;
	private Connection con;
	private String isolation;
	private String blocking;
	private String insertBuf;
	private String funcPath;
	private int queryOpt =-1;
	private String explainLevel;
	private String explainMode;
	private String explainSnapshot;
	private String sqlWarn;
	private String degree;
	private String validate;
	private String dynamicRules;
	private String sqlError;
	private String dateTimeFormat;
	private Timestamp recoveryTimestamp;
	private List pkgDDL;
	private String bindFileLocation;
	private String owner;
	private String qualifier;
	private String msgFile;
	private String collection;
	private String remarks;
		
	/**
	 * Constructor Method.
	 * @param repTabSchema    Schema/ qualifier of application plan repository tables.
	 * @param pkgSchema       Schema of the package.
	 * @param pkgName         Name of the package object.
	 * @param alter_time1     Alter timestamp of the package.
	 * @param con             The connection object.
	 * @param recoveryTimestamp Recovery timestamp.
	 * @param statements      Package DDL statements.
	 * @param bindFileLocation Location of the bind file.
	 * @param msgFile         Bind message file.
	 */
	public Bind(String repTabSchema, String pkgSchema, String pkgName, Timestamp alter_time1,
				Connection con,Timestamp recoveryTimestamp,String[] statements, String bindFileLocation, String msgFile) {		
		// statements is copied into a new list, so later changes to the array are not seen, and a
		// null array throws NullPointerException. The con field is used only for the package
		// query.
		this.repTabSchema = repTabSchema;	
		this.pkgSchema = pkgSchema;
		this.pkgName = pkgName;
		this.alter_time1 = alter_time1;
		this.con = con;
		this.recoveryTimestamp = recoveryTimestamp;
		this.bindFileLocation = bindFileLocation;
		this.msgFile = msgFile;
		this.pkgDDL = new ArrayList();
		for (int i = 0; i < statements.length; i++) {
			this.pkgDDL.add(statements[i]);			
		}
	} 
		
	/*
	 * native method for the Bind JNI routine.
	 */
	private native void callBind(String isolation, String blocking, String insertBuf, String funcPath, 
			int queryOpt, String explainLevel, String explainMode, String explainSnapshot, 
			String sqlWarn, String degree, String validate, String dymanicRules,
			 String sqlerror, String format, String bindFileLocation, String owner,
			 String qualifier, String msgFile, String collection) 
			throws SQLException, SQLWarning;
	
	/**
	 * Bind launcher
	 * @exception SQLException   Any sql related exceptions that occurs during the operation.
	 * @exception SQLWarning    Any interruptions during bind execution due to functional errors
	 */
	public void bind(CLIConnection con) throws SQLException, SQLWarning  {		
			// get the package info
			findPackageInfo();
			// If no package row matches, every option stays null and queryOpt stays -1 for the
			// native call. Each call to bind appends another COMMENT statement to the package DDL.
			if (this.remarks != null) {
				// add the remarks as a comment on the package
				this.pkgDDL.add(makeComment(this.remarks));
			}
			// Call bind method.
			try {			
			// The CLIConnection parameter, not the JDBC field, is made current for the native
			// bind. It is detached in finally whether or not the call throws.
			con.setCurrent();
			callBind(isolation, blocking, insertBuf, funcPath, 
					queryOpt, explainLevel, explainMode, explainSnapshot, 
					sqlWarn, degree, validate, dynamicRules,
					 sqlError, dateTimeFormat, bindFileLocation, owner,
					 qualifier, msgFile, collection);
			}
			catch (SQLWarning sqw)
			{
			 	throw sqw;
			}
			catch (SQLException sqe)
			{
			   throw sqe;
			} finally {
			 	con.detachFromContext();
			}	
	}
	
	/**
	 * Get the package information from the ARY_PACKAGES table.
	 * 
	 */
	private void findPackageInfo() throws SQLException {				
		PreparedStatement stmt = null;
		ResultSet rs = null;
		//Query to get package information
		String query; 
		StringBuffer buf = new StringBuffer("SELECT ISOLATION, BLOCKING, INSERT_BUF, FUNC_PATH, ");
		buf.append("QUERYOPT, EXPLAIN_LEVEL, EXPLAIN_MODE, EXPLAIN_SNAPSHOT, ");
		buf.append("SQLWARN, DEGREE, VALIDATE, DYNAMICRULES, SQLERROR, FORMAT, BOUNDBY, DEFAULT_SCHEMA, PKGSCHEMA,REMARKS FROM "); 
		// The schema is spliced into the text because identifiers cannot be bind parameters. Only
		// the package keys are parameters.
		buf.append(repTabSchema).append(".ARY_PACKAGES");
		buf.append(" WHERE PKGSCHEMA = ? AND PKGNAME = ? AND ALTER_TIME1 = ?");
		query = buf.toString();
		
		try {
			stmt = con.prepareStatement(query);
			stmt.setString(1, pkgSchema);
			stmt.setString(2, pkgName);
			// The alter time is bound as its Timestamp.toString text, or "null" when the field is
			// null.
			stmt.setString(3, String.valueOf(alter_time1));
			rs = stmt.executeQuery();
			
			// Only the first matching row is read.
			if (rs.next()) {
				//Get package information.				
				this.isolation = rs.getString(1);
				this.blocking = rs.getString(2);
				this.insertBuf = rs.getString(3);
				this.funcPath = rs.getString(4);
				this.queryOpt = rs.getInt(5);
				this.explainLevel = rs.getString(6);
				this.explainMode = rs.getString(7);
				this.explainSnapshot = rs.getString(8);
				this.sqlWarn = rs.getString(9);
				this.degree = rs.getString(10);
				this.validate = rs.getString(11);
				this.dynamicRules = rs.getString(12);
				this.sqlError = rs.getString(13);
				this.dateTimeFormat = rs.getString(14);
				this.owner = rs.getString(15);
				this.qualifier = rs.getString(16);
				// A null collection column throws NullPointerException here.
				this.collection = rs.getString(17).trim();
				this.remarks = rs.getString(18);
				if (remarks != null)
					remarks = remarks.trim();
			}
		} 
		finally {
					// Close errors are printed, not thrown, so they never hide an exception from
					// the query.
					try
					{
					if (rs != null) { rs.close(); rs = null;}
					if (stmt!=null) {stmt.close(); stmt=null; }
					}catch (SQLException sqle) { sqle.printStackTrace();}
		}
		
	}
	
	/**
	 * Get package DDL to be executed.
	 */
	public List getPackageDDL() {
		return pkgDDL;
	}
	
	/**
	 * Get Package Name.
	 */
	public String getPackageName() {
		return pkgName;
	}
	
	/**
	 * Get Package Schema.
	 */
	public String getPackageSchema() {
		return pkgSchema;
	}
	
	/**
	 * Get the bind file location.
	 */
	public String getBindFileLocation() {
		return bindFileLocation;
	}
	
	/**
	 * Get the error/warning information from the bind message file.
	 */
	public String readMessageFile() throws IOException {
		FileInputStream fis = null;
		InputStreamReader isr = null;
		BufferedReader br = null;
		String nextLine = null;
		
		StringBuffer errBuf = new StringBuffer("");
		fis = new FileInputStream(msgFile);
		try {
		isr = new InputStreamReader(fis);
		br = new BufferedReader(isr);
	
		// Blank and whitespace-only lines are dropped, each kept line ends with "\n", and the file
		// is read in the platform default charset.
		while ((nextLine = br.readLine()) != null)
		{
			// collate all the messages. Removed any 
			// blank lines coming up.
			if(!nextLine.trim().equals(""))
				errBuf.append(nextLine).append("\n");
		}			

		return errBuf.toString();
		} finally {
			if (br != null) br.close(); else fis.close();
		}
	}
	
	public void setBindFileLocation(String bindFileLocation) {
		this.bindFileLocation = bindFileLocation;
	}
	
	private String makeComment(String remark) throws SQLException {		
	    // Example: schema S, package P and remark it's give COMMENT ON PACKAGE "S"."P" IS 'it''s'.
	    StringBuffer buf = new StringBuffer("COMMENT ON PACKAGE \"").append(pkgSchema).append("\".\"").append(pkgName);
	    // quotes inside the remark are doubled for the SQL string literal
	    buf.append("\" IS '").append(remark.replace("'", "''")).append("'");
		return buf.toString();
    }
}
