/*
 * Command-line tool that writes the regenerated DDL for one repository object to a file. main
 * parses and checks the options, opens a JDBC connection and hands off to prepareForSave.
 * prepareForSave maps the object kind to its repository table, identifying column and name array,
 * picks the output path and checks that the object exists. findDDL then looks up the object's
 * alteration time and dispatches to the matching Restore class, and save writes each returned
 * statement to the file. prepareForSave closes the connection when it finishes, so one SaveDDL
 * instance serves a single save.
 */
package com.bramemex.orrepository;

import com.bramemex.db2.CLIConnection;
import com.bramemex.util.misc.CommandLine;
import com.bramemex.util.misc.DateUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Object SaveDDL is a command that saves the DDL statements for a table,
 * procedure, buffer pool, tablespace, event monitor, nodegroup, datatype, or schema to
 * a file from the versioning repository.
 */
public class SaveDDL 
{
   private static final int NO_STAMP_OR_FILE = 0;
   private static final int STAMP_NO_FILE = 1;
   private static final int FILE_NO_STAMP = 2;
   private static final int STAMP_AND_FILE = 3;
   /**
    * prepareForSave closes this in its finally block, and also on its early return for ambiguous
    * procedures, so it must not be used afterwards.
    */
   private Connection con;
    
   public SaveDDL(Connection con)
   {
	  this.con = con;
   }
   
   /**
    * Shows the usage message.
    */
   public static void displayUsageMessage()
   {
      System.out.println("");
      System.out.println(Messages.getMessage("SaveDDL.Usage__11"));
      System.out.println(Messages.getMessage("SaveDDL.javaw_[-classpath_location];recex.jar_UpdateRepository__11"));
      System.out.println(Messages.getMessage("SaveDDL.[-n_objectSchema.objectName]_[-f_filename]_[-t_timestamp]_13"));
   }
   
   /**
    * DDL generation methods
    * @param origComName name of the column that identifies the object
    * @param names an array of the schema and object name, or the specific name
    * @param recoveryTimestamp the timestamp 
    * @param compareTable repository table of the object type
    * @param ortb ORToolBox
    * @param dbName database name
    * @return the DDL statements
    * @throws SQLException
    * @throws IOException
    */
   public String[] findDDL(String origComName, String[] names, Timestamp recoveryTimestamp, 
            String compareTable, ORToolBox ortb, String dbName)
		   throws SQLException, IOException
	{
	   	Statement stmt = null;
	   	String[] ddl = null;

   		try
   		{
   			stmt = con.createStatement();
   			Timestamp alterTime1 = null;

   			// Only the mode code given to findAlterTime differs with and without a timestamp.
   			// alterTime1 is what most of the Restore constructors below receive as their time
   			// argument.
   			if (recoveryTimestamp != null)
   			{
   				alterTime1 = ORToolBox.findAlterTime(3, origComName, 
   						names, recoveryTimestamp, compareTable, stmt);
   			}
   			else
   			{
   				alterTime1 = ORToolBox.findAlterTime(4, origComName, 
   						names, recoveryTimestamp, compareTable, stmt);
   			}

   			// compareTable here is the repository table name from prepareForSave, for example
   			// TABLES or SCHEMATA, not the -o value. A name that matches no branch leaves ddl null.
   			if (compareTable.equals("TABLES"))
   			{
   				// Tables and distinct types take schema and name from names[0] and names[1]. The
   				// other kinds use names[0] alone, which for SYSROUTINES is the specific name.
   				TableRestore table = new TableRestore(names[0], names[1],
   						alterTime1, recoveryTimestamp, con, null);
   				ddl = table.makeTable(true, null, false, null,null,null);
   			}
   			else if (compareTable.equals("TABLESPACES"))
   			{
   				TablespaceRestore tbspace = new TablespaceRestore(names[0], alterTime1, 
   						con, recoveryTimestamp, null, null, names[0]);
   				ddl = tbspace.makeTablespace(true);
   			}
   			else if (compareTable.equals("BUFFERPOOLS"))
   			{
   				BufferpoolRestore bp = new BufferpoolRestore(names[0], alterTime1, con, null, "SYSTOOLS");
   				// makeBufferpool returns a single statement, so it is wrapped in a one-element
   				// array to match the other branches.
   				ddl = new String[1];
   				
   				ddl[0] = bp.makeBufferpool();
   			}
   			else if (compareTable.equals("EVENTMONITORS"))
   			{
   				EventMonitorRestore monitor = new EventMonitorRestore(names[0], alterTime1, 
   						con, null);
   				ddl = monitor.makeEventMonitor();
   			}
   			else if (compareTable.equals("NODEGROUPS"))
   			{
   				PartitionGroupRestore partition = new PartitionGroupRestore(names[0], 
   						alterTime1, con, null, "SYSTOOLS");
   				ddl = partition.makePartGroup();
   			}
   			else if (compareTable.equals("SCHEMATA"))
   			{
   				SchemaRestore schema = new SchemaRestore(names[0], alterTime1, con, 
   						null, "SYSTOOLS");
   				ddl = schema.makeSchema();
   			}
   			else if (compareTable.equals("SYSROUTINES"))
   			{
   				StoredProcRestore sProc = new StoredProcRestore(null, null, names[0], 
   						alterTime1, con, null);
   				ddl = sProc.makeStoredProc(null);
   			}
   			else if (compareTable.equals("DATATYPES"))
   	        {
   	        	DistinctTypeRestore distinctType = new DistinctTypeRestore(names[0], names[1], 
   	        			alterTime1, con, null, "SYSTOOLS");
   	        	ddl = distinctType.makeType();
   	        }
   		}
   		finally
   		{
			// The statement made here is closed even if a lookup or DDL builder throws. The
			// Restore objects receive con rather than this statement.
			ORToolBox.cleanUp(stmt);
   		}

   		return ddl;
   }
   
   /**
    * Main method
    * @param args program arguments
    */
   public static void main(String[] args)
   {
      String dbName = null;
      String userId = null;
      String passWord = null;
      String outputFile = null;
      String compareTable = null;
      String objectName = null;
      String objectSchema = null;
      String specificName = null;
      Connection con = null;
      Date timestamp = null;
      CLIConnection cliCon = null;
      
      try
      {
       	 CommandLine commandLine = new CommandLine(args, "d:f+n:o:p?st:u:");
       	 dbName = commandLine.getValue("d");
       	 userId = commandLine.getValue("u");
       	 passWord = commandLine.getValue("p");
       	 outputFile = commandLine.getValue("f");
       	 compareTable = commandLine.getValue("o");
       	 // The -o value is upper-cased before the check, so object kinds match regardless of case.
       	 compareTable = compareTable.toUpperCase();
       	 if (!(compareTable.equals("TABLE")) && 
       			 !(compareTable.equals("PROCEDURE")) && 
       			 !(compareTable.equals("TABLESPACE")) && 
       			 !(compareTable.equals("BUFFERPOOL")) && 
       			 !(compareTable.equals("EVENTMONITOR")) &&
       			 !(compareTable.equals("NODEGROUP")) && 
       			 !(compareTable.equals("SCHEMA")) && 
       			 !(compareTable.equals("DATATYPE")))
       	 {
       		 throw new IllegalArgumentException("-o");
       	 }
       	 objectName = commandLine.getValue("n");
       	 if (objectName == null)
       	 {
       		 throw new IllegalArgumentException("-n");
       	 }
       	 // The name is upper-cased as well, so both the object name and any schema prefix are
       	 // upper case from here on.
       	 objectName = objectName.toUpperCase();
         // -s is only accepted for PROCEDURE. specificName takes the whole upper-cased -n value,
         // captured before the schema split below.
         if (commandLine.containsKey("s"))
         {
            if (!(compareTable.equals("PROCEDURE")))
            {
               throw new IllegalArgumentException("-s");
            }
            specificName = objectName;
         }
       	 
       	 if (commandLine.containsKey("n") && 
       			 	(compareTable.equals("TABLE") || 
       			 		compareTable.equals("PROCEDURE") || 
       			 		compareTable.equals("DATATYPE")))
       	 {
       		 // For TABLE, PROCEDURE and DATATYPE, -n may be SCHEMA.NAME. Two tokens set both
       		 // parts, so HR.EMP gives schema HR and name EMP. One token sets only the name, and
       		 // any other count leaves objectName unchanged with no schema.
       		 StringTokenizer st = new StringTokenizer(objectName, ".");

       		 if (st.countTokens() == 2)
       		 {
       			 objectSchema = st.nextToken();
       			 objectName = st.nextToken();
       		 }
       		 else if (st.countTokens() == 1)
       		 {
       			 objectName = st.nextToken();
       		 }
       	 }
       	 if (commandLine.containsKey("t"))
       	 {
       		 // ISO is tried first, then FOURTEEN_DIGIT. If both fail, the -t usage error is raised.
       		 timestamp = DateUtil.parseTimestamp(commandLine.
       				 getValue("t"), DateUtil.ISO);
       		 if (timestamp == null)
       		 {
       			 timestamp = DateUtil.parseTimestamp(commandLine.
       					 getValue("t"), DateUtil.FOURTEEN_DIGIT);
       		 }
       		 if (timestamp == null)
       		 {
       			 throw new IllegalArgumentException("-t");
       		 }
       	 }
      	 // If startConnection returns null, no save is attempted.
      	 con = ORToolBox.startConnection(dbName, userId, passWord);
	        cliCon = new CLIConnection(dbName, userId, passWord);
           cliCon.attach();
           if (con != null)
           {
        	   SaveDDL saveDDL = new SaveDDL(con);
        	   saveDDL.prepareForSave(compareTable, objectName, objectSchema, outputFile, 
            		timestamp, dbName, specificName);
           }
      }
      catch (IllegalArgumentException e)
      {
         System.err.println(e.toString());
         System.err.println(Messages.getMessage("ObjresCommand.Usage___17"));
      }
      catch (Exception e)
      {
         System.err.println(Messages.getMessage("SaveDDL.An_exception_occurred_while_generating_DDL___19", e.getMessage()));
      }
   }
   
   public void prepareForSave(String compareTable, String objectName, String objectSchema,
			String outputFile, Date timestamp, String dbName, String specificName) 
   	throws SQLException, IOException
   	{
   		String repTabSchema = null;
   		String tabName = null;
   		String origComName = null;
   		String[] names = null;
   		Timestamp recoveryTimestamp = null;
   		String outFileAll = null;
   		String previousSpecName = null;
   		
   		ORToolBox ortb = new ORToolBox();
   		ObjectRestore or = new ObjectRestore();
   		// Each kind below fills in four values: origComName, the identifying column (taken from
   		// ObjectRestore.getUniques, or fixed for procedures); tabName, the repository table;
   		// names, the key values for the existence check and findDDL; and outFileAll, the default
   		// file name.
   		repTabSchema = or.getRepTabSchema();
   		
   		if (compareTable.equals("TABLE"))
   		{
   			origComName = ObjectRestore.getUniques(1);
   			// The table name is the kind plus S, so TABLE gives TABLES. A missing schema defaults
   			// to the connection's current schema, and the default file is SCHEMA_NAME.ddl.
   			tabName = compareTable.toUpperCase() + "S";
   			if (objectSchema == null)
   			{
   				objectSchema = ORToolBox.findCurrentSchema(con);
   			}
   			names = new String[2];
   			names[0] = objectSchema;
   			names[1] = objectName;
   			outFileAll = names[0]+"_"+names[1]+".ddl";
   		}
		else if (compareTable.equals("TABLESPACE"))
		{
			origComName = ObjectRestore.getUniques(0);
			tabName = compareTable.toUpperCase() + "S";
			names = new String[1];
			names[0] = objectName;
			outFileAll = names[0]+".ddl";
		}
		else if (compareTable.equals("BUFFERPOOL"))
		{
			origComName = ObjectRestore.getUniques(7);
			tabName = compareTable.toUpperCase() + "S";
			names = new String[1];
			names[0] = objectName;
			outFileAll = names[0]+".ddl";
		}
		else if (compareTable.equals("EVENTMONITOR"))
		{
			origComName = ObjectRestore.getUniques(33);
			tabName = compareTable.toUpperCase() + "S";
			names = new String[1];
			names[0] = objectName;
			outFileAll = names[0]+".ddl";
		}
		else if (compareTable.equals("NODEGROUP"))
		{
			origComName = ObjectRestore.getUniques(15);
			tabName = compareTable.toUpperCase() + "S";
			names = new String[1];
			names[0] = objectName;
			outFileAll = names[0]+".ddl";
		}
		else if (compareTable.equals("SCHEMA"))
		{
			origComName = ObjectRestore.getUniques(36);
			// SCHEMA takes the suffix TA, giving SCHEMATA, unlike the plural S used by the other
			// kinds.
			tabName = compareTable.toUpperCase() + "TA";
			names = new String[1];
			names[0] = objectName;
			outFileAll = names[0]+".ddl";
		}
		else if (compareTable.equals("PROCEDURE"))
		{
			origComName = "SPECIFICNAME";
			tabName = "SYSROUTINES";
			if (objectSchema == null)
			{
				objectSchema = ORToolBox.findCurrentSchema(con);
			}
			// go to sysroutines and grab the current specificname of this one
	    	if (specificName == null)
	        {
	        		// Without -s the catalog decides: no match leaves specificName null, exactly
	        		// one match is used, and several matches end the command here.
	        		List allSpecNames = ORToolBox.findSpecNames(con, objectSchema, objectName);
	        		if (allSpecNames.size() == 0)
	        		{
	            		specificName = null;  // procedure does not exist in catalog
	        		}
	        		else if (allSpecNames.size() == 1)
	            {
	        			previousSpecName = (String)allSpecNames.get(0);
	                specificName = previousSpecName;
	            }
	        		else
	        		{
	        			System.out.println("\nYou must use the -s option because there is more than one " +
	                  		"stored procedure for this schema and name.");
	            		// This return happens before the try block below, so the connection is
	            		// closed here explicitly.
	            		ORToolBox.closeConnection(con);
	            		return;
	        		}
	        }
			names = new String[1];
			names[0] = specificName;
			// The default file name uses the bare procedure name, not the schema or the specific
			// name.
			outFileAll = objectName + ".ddl";
		}
		else if (compareTable.equals("DATATYPE"))
		{
			origComName = ObjectRestore.getUniques(29);
			tabName = compareTable.toUpperCase() + "S";
			if (objectSchema == null)
			{
				objectSchema = ORToolBox.findCurrentSchema(con);
			}
			names = new String[2];
			names[0] = objectSchema;
			names[1] = objectName;
			outFileAll = names[0]+"_"+names[1]+".ddl";
		}

		// With no -f, the default name is used in the current directory; for table HR.EMP that is
		// HR_EMP.ddl.
		if(outputFile == null)
		{
			outputFile = outFileAll;  //create file in current directory
		}
		else
		{
			StringTokenizer st = new StringTokenizer(outputFile, ".");
			int tokens = st.countTokens();
			// a name without an extension is treated as a directory
			if(tokens<=1)
			{
				// For example, -f out becomes out/HR_EMP.ddl where the separator is a slash, while
				// -f out.sql is used as given.
				StringBuffer outBuff = new StringBuffer(outputFile);
				if(!outputFile.endsWith(File.separator))
				{
					outBuff.append(File.separator);
				}
				outputFile = outBuff.append(outFileAll).toString();
			}
		}

		try
		{
		if (timestamp != null)
		{
			recoveryTimestamp = new Timestamp(timestamp.getTime());
			// With a timestamp, the existence check and the DDL lookup use it with flag true.
			// Without one, recoveryTimestamp stays null and flag false is passed.
			if (ortb.objectExistsInRepository(con, recoveryTimestamp, tabName, repTabSchema, 
					origComName, names, true))
			{
				String[] vDDL = findDDL(origComName, names, recoveryTimestamp, tabName, ortb, dbName);
				save(vDDL, outputFile);
			}   
			else   
			{
				System.out.println("\n" + Messages.getMessage("SaveDDL.The_object_does_not_exist_in_the_versioning_repository._29"));
			}
		}
		else
		{
			if (ortb.objectExistsInRepository(con, recoveryTimestamp, tabName, repTabSchema, 
					origComName, names, false))
			{
				String[] vDDL = findDDL(origComName, names, recoveryTimestamp, tabName, ortb, dbName);
				save(vDDL, outputFile);
			}
			else   
			{
				System.out.println("\n" + Messages.getMessage("SaveDDL.The_object_does_not_exist_in_the_versioning_repository._29"));
			}
		}
		}
		finally
		{
		ORToolBox.closeConnection(con);
		}
	}

	/**
	 * Save
	 * @param vDDL
	 * @param outputFile
	 * @throws IOException
	 */
	public void save(String[] vDDL, String outputFile) throws IOException
	{
		FileWriter writer = null;
		// Each statement is followed by two platform line separators, which leaves a blank line
		// between statements.
		String endLineMarker = System.getProperty("line.separator");
		
		try
		{
			// FileWriter replaces any existing file at this path, and the writer is closed in the
			// finally block even if a write fails.
			writer = new FileWriter(outputFile);
			for (int index=0; index<vDDL.length; index++)
				writer.write(vDDL[index]+endLineMarker+endLineMarker);
			
			System.out.println("\n"+Messages.getMessage("SaveDDL.The_DDL_generation_was_successful._18"));
		}
		finally
		{
			if (writer != null)
			{
				writer.close();
			}
		}
	}
}
