/*
 * Rebuilds the DDL for one stored procedure as it stood at the recovery timestamp, reading
 * versioned rows from repository copies of the routine, parameter, package and library catalogs.
 * The constructor registers the procedure in PartialVRUpdateObjects and opens one Statement that
 * the instance's query methods share. makeStoredProc gathers SET SCHEMA, SET PATH, the procedure
 * text and a COMMENT ON statement in that order, then hands the shared statement to
 * ORToolBox.cleanUpStatic, so it belongs last in an instance's calls. makeStoredProcStr builds a
 * CREATE PROCEDURE header from parameter rows instead. For Java routines, recreateAndInstallJar
 * writes archived class source under the install directory, runs javac and jar, and installs the
 * result with sqlj.install_jar.
 */
package com.bramemex.orrepository;

import com.bramemex.util.misc.Application;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class StoredProcRestore extends DB2Object {
	private String procName;
	private String procSchema;
	/**
	 * Selects between the SQL_PROC and JAVA_PROC branches; the constructor sets it to SQL_PROC.
	 */
	private int procType;
	private String specificName;
	private static int SQL_PROC = 0;
	private static int JAVA_PROC = 1;
	/**
	 * Used to build both the on-disk package directory and the relative class path given to the
	 * jar tool, so both agree on one separator.
	 */
	private static String fileSep = 
			System.getProperty("file.separator");
	/**
	 * Shared by findProcInfo, findProcParmInfo and makeComment.
	 */
	private Statement stmt;
	
	public StoredProcRestore 
	   (String schema, String name, String specName, java.sql.Timestamp cTimestamp,
		Connection connection, PartialVRUpdateObjects pVRUpdateObjects)  
	  throws SQLException{
		super(cTimestamp,connection,pVRUpdateObjects, 
		      null, null, null);
		specificName = specName;
		this.procSchema = schema;
		this.procName = name;
        this.procType = SQL_PROC;
        try {
        	stmt = connection.createStatement();
        }
        catch (Throwable e) {
        	throw e;
        }
        // Kind code 41 records the procedure by schema, name and specific name so it can later be
        // written to the dependencies data.
        if (pVRUpdateObjects != null) {
			String [] procId = {schema, name, specName};
			pVRUpdateObjects.addObject(41, procId);
        }
		return;
	}
	
	private void callStorProc () {
		CallableStatement call;
		try {
			call = con.prepareCall("CALL EMODEEN.PROCEDURE5 ()");
			call.execute();
		} catch (SQLException e) {
			
		}
	}
	
	/**
	 * Compiles by running javac on classPath + classFileLoc + ".java", quoted so paths with spaces
	 * survive, e.g. "/opt/app/com/acme/" and "Proc" give javac "/opt/app/com/acme/Proc.java". The
	 * .class lands beside the source, which is where writeToJar looks for it. The method then
	 * polls every 3 seconds until the .class file exists or javac has exited; if exec failed, p
	 * stays null and no wait happens.
	 */
	private static void compileJavaClass(String classPath,
			                             String classFileLoc) {

		Process p = null;
		try {
			String execString = new String("javac \"" + classPath + classFileLoc + ".java\"");
			p = Runtime.getRuntime().exec(execString);
		} catch (IOException e){
		      System.out.println(Messages.getMessage
		    		             ("StoredProcRestore.error_compiling_java_file_5")); 
		}
		String waitFile = classPath + classFileLoc + ".class";
		File waitingFile = new File(waitFile);
		while (! waitingFile.exists() && p != null && ! hasExited(p))
			try {
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				// Restores the interrupt flag so callers can still see it, then gives up waiting.
				Thread.currentThread().interrupt();
				return;
			}
		return;
	}
	
	/**
	 * Installs the jar from a "file:" URL under the id jarSchema.jarID; the final 0 is the deploy
	 * argument of sqlj.install_jar.
	 */
	private static void installJar (String targetFilePath,
			                        String jarID, 
			                        String jarSchema, 
			                        Statement stmt) throws SQLException {
		CallableStatement call = null;
		try {
			call = stmt.getConnection().prepareCall("{call sqlj.install_jar(?, ?, 0)}");
			call.setString(1, "file:" + targetFilePath);
			call.setString(2, jarSchema + "." + jarID);
			call.executeUpdate();
		}
		catch (SQLException e){
			throw e;
		}
		finally {
			// Close errors are ignored so that an exception from the install itself is the one
			// that propagates.
			if (call != null) {
				try {
					call.close();
				} catch (SQLException e) {
				}
			}
		}
	}

	/**
	 * Process.exitValue throws IllegalThreadStateException while the process is still running,
	 * which is how this tells running from finished without blocking.
	 */
	private static boolean hasExited(Process p) {
		try {
			p.exitValue();
			return true;
		} catch (IllegalThreadStateException e) {
			return false;
		}
	}

	/**
	 * Doubles each single quote so the value can sit inside a SQL string literal, e.g. it's
	 * becomes it''s; null stays null.
	 */
	private static String escapeLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * clItems holds the jar schema at [0] and the class source at [1], as returned by
	 * findARY_SysJarContents. writeClassToFile returns the source directory, which is the class
	 * path for javac; writeToJar returns the jar path.
	 */
	private static String recreateJar(String jarID, 
								      String className, 
								      String [] clItems,
								      String packageSubDir) 
	throws SQLException, IOException {
		 String classCS = clItems[1];
		 String jarSchemaName = clItems[0];
		 String installDir = Application.getInstallDirectory();
		 classCS = writeClassToFile(clItems[1], className, 
								    packageSubDir, installDir);
		 compileJavaClass(classCS, className);
		 classCS = writeToJar(packageSubDir, className, installDir);
		 // writeToJar ignores I/O errors, so the jar file's presence is the only sign that compile
		 // and packaging worked.
		 if (! new File(classCS).isFile())
			 throw new FileNotFoundException(classCS);
		 return classCS;
	}
	
	/**
	 * Returns {JARSCHEMA, CLASS_SOURCE} from the first repository row for this jar id and class
	 * that meets the timestamp comparison from ORToolBox.makeTimestampComparisonBuf; both entries
	 * stay null when no row matches.
	 */
	private static String[] findARY_SysJarContents(String jarID, 
			String className, 
			String databaseSchema, 
			Timestamp recoveryEffectiveTimestamp,
			Statement stmt) 
	throws SQLException {
		String [] retData = new String [2];
		ResultSet rs = null;
		StringBuffer statement = 
			new StringBuffer ("SELECT JARSCHEMA, CLASS_SOURCE FROM ");
		statement.append(databaseSchema).append(".ARY_SYSJARCONTENTS");
		statement.append(" WHERE JAR_ID = '").append(escapeLiteral(jarID))
				.append("' AND CLASS = '").append(escapeLiteral(className)).append("'");
	  
		String comparisonStmt = 
			   ORToolBox.makeTimestampComparisonBuf
			      (recoveryEffectiveTimestamp, statement).toString();
		
		try {
			rs = stmt.executeQuery(comparisonStmt);
			if (rs.next()) {
				retData[0] = rs.getString(1);
				retData[1] = rs.getString(2);
		    }
		}
		finally {
	    	ORToolBox.cleanUpStatic(rs);
	    }
		return retData;
	}
	
	/**
	 * Returns the first row, indexed 0 TEXT, 1 IMPLEMENTATION, 2 REMARKS, 3 ROUTINESCHEMA, 4
	 * ROUTINENAME, 5 ALTER_TIME1, 6 QUALIFIER, 7 FUNC_PATH, as the other methods read it.
	 */
	private String[] findProcInfo() throws SQLException {
		StringBuffer statement = 
			new StringBuffer ("SELECT TEXT, IMPLEMENTATION,");
		statement.append(
		   "REMARKS, ROUTINESCHEMA, ROUTINENAME,ALTER_TIME1,");
		statement.append("QUALIFIER,FUNC_PATH FROM ");
		statement.append(repTabSchema).append(".ARY_SYSROUTINES WHERE SPECIFICNAME = '")
				.append(escapeLiteral(specificName)).append("'");
		String[] [] procInfo =  
				ORToolBox.findDB2Info
				   (statement, stmt, recoveryTimestamp);
		return procInfo[0];
	}
	
	/**
	 * Joins package, library bind file and routine rows for this procedure, keeping in each table
	 * only the version valid at recoveryTimestamp: ALTER_TIME1 no later than it and
	 * VERSION_END_TIME no earlier or null. Schema and name are bound parameters; the timestamp
	 * goes in as its string form. Returns FUNC_PATH of the first row, or null when none matches.
	 */
	private String findLibInfo() 
	throws SQLException {
		ResultSet rs = null;
		
		StringBuffer statement = new StringBuffer("SELECT P." +
				"FUNC_PATH,B.LIB_ID,B.LIBVERSION,P.PKGSCHEMA,P.PKGNAME " +
				"FROM SYSTOOLS.ARY_PACKAGES P," +
				"SYSTOOLS.ARY_SYSLIBRARYBINDFILES B, SYSTOOLS.ARY_SYSROUTINES R " +
				"WHERE " +
				"R.ROUTINESCHEMA = ?");
		statement.append(" AND ")
			.append("R.ROUTINENAME = ?")
			.append(" AND R.ROUTINETYPE = 'P' " +
					"AND R.LIB_ID = B.LIB_ID " +
					"AND B.PACKAGE_SCHEMA = P.PKGSCHEMA " +
					" AND B.PACKAGE_NAME = P.PKGNAME " +
			"AND B.PACKAGE_VERSION = P.PKGVERSION" +
			" AND (BIGINT( P.ALTER_TIME1) <= BIGINT( TIMESTAMP( '")
			.append(recoveryTimestamp).append("'))) AND "	
			+ "((P.VERSION_END_TIME >= '")
			.append(recoveryTimestamp).append("') " +
			"OR (P.VERSION_END_TIME IS NULL)) ")
			.append(" AND (BIGINT( B.ALTER_TIME1) <= BIGINT( TIMESTAMP( '")
			.append(recoveryTimestamp).append("'))) AND "	
			+ "((B.VERSION_END_TIME >= '")
			.append(recoveryTimestamp).append("') " +
			"OR (B.VERSION_END_TIME IS NULL)) ")
			.append(" AND (BIGINT( R.ALTER_TIME1) <= BIGINT( TIMESTAMP( '")
			.append(recoveryTimestamp).append("'))) AND "	
			+ "((R.VERSION_END_TIME >= '")
			.append(recoveryTimestamp).append("') " +
			"OR (R.VERSION_END_TIME IS NULL)) ");
		
		String strTmp = null;
		PreparedStatement ps = null;
		try {
			ps = con.prepareStatement(statement.toString());
			ps.setString(1, procSchema);
			ps.setString(2, procName);
			rs = ps.executeQuery();		 
			if (rs.next()) {
				strTmp = rs.getString(1);
				// save library info and package info in 
				// structure so that we can later include
				// in dependencies file
				if (partialVRUpdateObjects != null) {
					String [] libId = {rs.getString(2),
						               rs.getString(3)};
					// Kind 42 records the library by id and version; kind 23 below records its
					// package by schema and name.
					partialVRUpdateObjects.addObject(42, libId);
				}
				if (partialVRUpdateObjects != null) {
					String [] pkgSchema = {rs.getString(4),
						                   rs.getString(5)};
					partialVRUpdateObjects.addObject(23, pkgSchema);
				}
		    }
		}
	    finally {
	    	ORToolBox.cleanUpStatic(rs);
	    	if (ps != null) {
	    		ps.close();
	    	}
	    }
		return strTmp;
	}
	
	/**
	 * Each row is indexed 0 PARMNAME, 1 PARM_MODE, 2 TYPESCHEMA, 3 TYPENAME, 4 LENGTH, 5 SCALE, 6
	 * CODEPAGE, 7 ALTER_TIME1, 8 ORDINAL.
	 */
	private String[][] findProcParmInfo() throws SQLException {
		StringBuffer statement = new StringBuffer ("SELECT PARMNAME,");
		statement.append("PARM_MODE,TYPESCHEMA,TYPENAME,LENGTH,SCALE,");
		statement.append("CODEPAGE,ALTER_TIME1,ORDINAL FROM ");
		statement.append(repTabSchema).append(".ARY_PROCPARMS WHERE SPECIFICNAME = '")
				 .append(escapeLiteral(specificName)).append("'");

		String[] [] procParmInfo =  
			ORToolBox.findDB2Info(statement, stmt, recoveryTimestamp);
		
		for (int i = 0; i < procParmInfo.length; i++) {
			// save procedure parameter objects that might 
			// need to be used in Dependencies file
			if (partialVRUpdateObjects != null) {
				// Kind 26 records each parameter by procedure schema, name and ordinal; callers
				// that run this twice, such as makeComment and makeStoredProcStr, register the
				// parameters twice.
				String [] procParmId = {procSchema, procName,
				                        procParmInfo[i][8]};
				partialVRUpdateObjects.addObject(26, procParmId);
			}
		}
		return procParmInfo;
	}
	
	/**
	 * Checks the live catalog SYSIBM.SYSJARCONTENTS and returns true only when the count for this
	 * schema, jar id and class is zero.
	 */
	private static boolean jarNeedsToBeIntalled (String schName, 
											     String jarID,
								    	         String className, 
								        	     Statement stmt) 
	throws SQLException {
		boolean retValue = false;
		ResultSet rs = null;
		// Turns quotes into spaces and trims below, so a delimited schema "APP" is matched as APP.
		schName=schName.replace('"',' ');
		StringBuffer checkForJar = new StringBuffer ("SELECT COUNT(*) FROM ");
		checkForJar.append("SYSIBM.SYSJARCONTENTS WHERE JARSCHEMA = ?")
		    .append(" AND JAR_ID = ?")
		    .append(" AND CLASS = ?");
		PreparedStatement ps = null;
		try {
		   ps = stmt.getConnection().prepareStatement(checkForJar.toString());
		   ps.setString(1, schName.trim());
		   ps.setString(2, jarID);
		   ps.setString(3, className);
		   rs = ps.executeQuery();
		   if (rs.next()) {
			   if (rs.getInt(1) < 1) {
				   retValue = true;
			   }
		   }
		} 
		finally {
	    	ORToolBox.cleanUpStatic(rs);
	    	if (ps != null) {
	    		ps.close();
	    	}
		}
		return retValue;
	}
	
	/**
	 * The jar id is split on dots: the first token is the jar schema and the second the jar id;
	 * further tokens are ignored, and fewer than two throw NoSuchElementException.
	 */
	public static void recreateAndInstallJar
	                (String fullyQualifiedJarID, 
				     String className,
					 String databaseSchema, 
					 Timestamp recoveryEffectiveTimestamp, 
					 Statement stmt)
	throws SQLException, IOException {
		StringTokenizer st1 = 
			   new StringTokenizer (fullyQualifiedJarID, ".");
		
		StringTokenizer packageTokenizer = null;
		StringBuffer packageSubDir = new StringBuffer ("");
		String [] jarCS = null;
		String jarID = null;
		String jarSchema = st1.nextToken();
		String targetFilePath;
		jarID = st1.nextToken();
		String simpleJavaClassName = null;
		// build the package sub-directory and find the simple class name
		packageTokenizer = new StringTokenizer(className, ".");
		// For className com.acme.Proc this leaves packageSubDir as com/acme/ (with a / separator)
		// and simpleJavaClassName as Proc; a class with no package gives an empty subdirectory.
		while (packageTokenizer.hasMoreTokens()) {
			simpleJavaClassName = packageTokenizer.nextToken();
			if (packageTokenizer.hasMoreTokens())
				packageSubDir.append(simpleJavaClassName).append(fileSep);
		}
		
		String packageName = packageSubDir.toString();
		
		// get ARY_SYSJARCONTENTS 
			jarCS = findARY_SysJarContents(jarID, className, 
					             databaseSchema, 
					             recoveryEffectiveTimestamp, 
					             stmt);
		
	    // write the class source to disk, compile it and build the jar
		targetFilePath = recreateJar(jarID, simpleJavaClassName, jarCS, packageName);

		// install jar into database
		if (jarNeedsToBeIntalled (jarSchema, jarID, className, stmt))
			installJar(targetFilePath, jarID, jarCS[0], stmt);
	}
	
	public String [] makeStoredProc
	                (String procStrType) 
	throws SQLException, IOException {
// get info		
		String [] info = findProcInfo();
		String [] vcArr = null;
		List list = new ArrayList();
		String comment = null; 
		String funcSchemaPath = findLibInfo();
		
		// get comment for procedure,
		
		if (info[2] != null && info[2].length() > 0) {
			// Built before the list so it can reuse info; makeComment also queries and registers
			// the parameters.
			comment = makeComment(stmt, info);
		}
		// The QUALIFIER column, in double quotes, becomes the current schema so unqualified names
		// in the body resolve as they did originally.
		list.add(new StringBuffer("SET SCHEMA ")
		         .append("\"").append(info[6]).append("\"")
		         .toString());
		// SET PATH is emitted only when findLibInfo found a row for this procedure at the recovery
		// time.
		if (funcSchemaPath != null) {
		  list.add(new StringBuffer("SET PATH ")	         
		         .append(funcSchemaPath)
		         .toString());
		}
		if (procType == SQL_PROC) {
			list.add(info[0]);
		}
		else if (procType == JAVA_PROC) {
			String jarId = info[1];
			if (jarId != null) {
				recreateAndInstallJar(jarId, info[2], repTabSchema,
						              recoveryTimestamp, stmt);
			}
		}
		if (comment != null)
			list.add(comment);
		// The order added above is the order the statements must be run: schema, path, body,
		// comment.
		vcArr = new String [list.size()];
		list.toArray(vcArr);
		ORToolBox.cleanUpStatic(stmt);
		return vcArr;
	}
	
	private void runProcDDL (String aButton) 
	{
		
	
		try {
			this.stmt.executeUpdate(aButton);
		} catch (SQLException e) {
		}
		
		return;
	}
	
	/**
	 * Builds CREATE PROCEDURE schema.name(...) with each parameter as mode, name, type, e.g. IN
	 * AMOUNT DECIMAL(10,2), since CHARACTER, DECIMAL, VARCHAR and FLOAT take a length and only
	 * DECIMAL adds the scale. Commas go between parameters, none after the last; a procedure
	 * without parameters gives ().
	 */
	public String makeStoredProcStr() throws SQLException {
		StringBuffer targetBuf = 
			new StringBuffer("CREATE PROCEDURE ");
		String [] procInfo = findProcInfo();
		String [][] procParmInfo = findProcParmInfo();
		
		targetBuf.append(procInfo[3]).append(".")
		          .append(procInfo[4])
		   		  .append("(");
		   for (int i = 0; i < procParmInfo.length; i++) {
		     	targetBuf.append(procParmInfo[i][1]).append(" ");
		    	targetBuf.append(procParmInfo[i][0]).append(" ");
		    	targetBuf.append(procParmInfo[i][3]);
		    	if (procParmInfo[i][3].equals("CHARACTER") ||
		    		procParmInfo[i][3].equals("DECIMAL") ||
		    		procParmInfo[i][3].equals("VARCHAR") ||
		    		procParmInfo[i][3].equals("FLOAT")) {	
		    		targetBuf.append("(").append(procParmInfo[i][4]);
		    		if (procParmInfo[i][3].equals("DECIMAL")) {
		        		targetBuf.append(",").append(procParmInfo[i][5]);
		    		}
		        	targetBuf.append(")");
		    	}
		    	if (i< procParmInfo.length - 1)
		    		targetBuf.append(",");
		   }
		   targetBuf.append(")");
		   // The Java branch adds an EXTERNAL NAME with the IMPLEMENTATION prefix only when it is
		   // present, then the Java language and parameter style clauses.
		   if (this.procType == JAVA_PROC) {		
						targetBuf.append(" EXTERNAL NAME '");
						if (procInfo[1] != null)
							targetBuf.append(procInfo[1]).append(":");
						targetBuf.append(procInfo[2]).append(".");
				        targetBuf.append(procInfo[3]).append("' ");
				        targetBuf.append("LANGUAGE JAVA ")
				                 .append("PARAMETER STYLE JAVA");
		   }
		   return targetBuf.toString();
	}
	
	/**
	 * Runs jar cf in installDir with the class path relative to it, so the entry keeps its package
	 * path: /opt/app, com/acme/ and Proc give /opt/app/com/acme/Proc.jar holding
	 * com/acme/Proc.class.
	 */
	private static String writeToJar(String packageName, 
			                         String javaClassName, 
			                         String installDir) {
		BufferedReader d = null;
		StringBuffer errStr = new StringBuffer("");
		InputStreamReader isr;
		InputStream is;
		StringBuffer javaJarName = new StringBuffer (installDir) ;
		javaJarName.append(fileSep).append(packageName).append(javaClassName)
			.append(".jar");
		String newJarName = javaJarName.toString();
		
		try {
		   errStr.append("jar cf \"").append(newJarName).append("\" ")
		         .append("\"").append(packageName).append(javaClassName)
		         .append(".class\"");
		   String jarCmd = errStr.toString();
		   Process p = Runtime.getRuntime().exec(jarCmd, 
                null, new File(installDir));  
		   is = p.getErrorStream();
		   isr = new InputStreamReader(is);
		   d = new BufferedReader(isr);
		   // Reads stderr to its end so the jar process cannot stall on a full pipe before waitFor
		   // returns.
		   while (d.readLine() != null) {
		   }
		   p.waitFor();
		}
		catch (IOException ioe) {
			
		}
		catch (InterruptedException ie) {
			Thread.currentThread().interrupt();
		}
		finally {
			if (d != null) {
				try {
					d.close();
				} catch (IOException e) {
				}
			}
		}
		// The path is returned even when the command failed; recreateJar checks that the file
		// exists.
		return newJarName;
	}
	
	/**
	 * Creates the directory and any missing parents; the result of mkdirs is not checked, so a
	 * failure shows up only when the file is written.
	 */
	private static void createDirs (String directoryStr) {
		File dirs = null;
		try {
			dirs = new File(directoryStr);
			if (! dirs.exists())
				dirs.mkdirs();
		}
		finally {
			dirs = null;
		}
	}
	//	 writes java source contents out to a file
	private static String writeClassToFile (
			String classContent, 
			String simpleJavaClassName, 
			String packageName,
			String installDir)
	throws IOException {
		FileWriter fileWriter = null;
		String lineseparator = 
			System.getProperty ("line.separator");
		StringBuffer directoryStr = new StringBuffer (installDir);
		  directoryStr.append(fileSep).append (packageName);
 	    String javaFileName = directoryStr.toString();
		   directoryStr = new StringBuffer(javaFileName);
		   directoryStr.append(simpleJavaClassName).append(".java");
		   String sourceFileName = directoryStr.toString();
		    /* Create the new file.  Use FileWriter because we're
		     * writing character data.
		     */
		   createDirs(javaFileName);
		   try {
		       fileWriter = new FileWriter(sourceFileName);
		
		       /* Note that write() does not automatically
		        * append a newline character.
		        *
		        * Note too that if the file already existed,
		        * it would have been truncated to zero
		        * length before the data is written.
		        */
		       fileWriter.write(new StringBuffer(classContent).append(lineseparator)
		    		.append(lineseparator).toString());

		   } finally {
		       // Always close files.
			   if (fileWriter != null)
				   fileWriter.close();
			   fileWriter = null;
		   }
		   return javaFileName;
	}
	
	/**
	 * Builds COMMENT ON PROCEDURE "schema"."name" (types) IS 'remarks', listing each parameter
	 * type through DistinctTypeRestore.specifyParameter with its type schema, name, length, scale
	 * and code page, so the comment names the exact signature; the remarks have their quotes
	 * doubled.
	 */
	private String makeComment (Statement stmt, String[] procInfo) 
	throws SQLException {
		String retStr = null;
		StringBuffer procCommentBuf = null;
		String [][] procParmInfo = null;
		
		procParmInfo = findProcParmInfo();
		procCommentBuf = new StringBuffer("COMMENT ON PROCEDURE \"");
		procCommentBuf.append(procInfo[3])
		    .append("\".\"")
		    .append(procInfo[4]).append("\" (");
		for (int i = 0; i < procParmInfo.length; i++) {
		    procCommentBuf = DistinctTypeRestore.specifyParameter 
		    ( procCommentBuf, procParmInfo[i][2], null,
		      procParmInfo[i][3], procParmInfo[i][4],
		      procParmInfo[i][5], procParmInfo[i][6],
		      null, null, null, null);
		   	    
		    if (i< procParmInfo.length - 1)
		    	procCommentBuf.append(",");
		 }
		 procCommentBuf.append(") IS '").append(escapeLiteral(procInfo[2]))
		               .append("'");
		 
		 retStr = procCommentBuf.toString();
		 return retStr;
	}
}
