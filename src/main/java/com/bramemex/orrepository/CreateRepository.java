/*
 * Builds the versioning repository from the classpath resource objres.ddl. readFile loads the
 * script and fill splits it at semicolons into statements for RunSql. There are two run paths.
 * getCreateDDL followed by runDDL shares the ddlArray field and reports to VRListener objects
 * through fireCreateEvent. newruncmd records failure in ddlFailed instead. main takes the
 * newruncmd path and then hands the connection to ObjectRestore, while findNew picks statements
 * for named objects from the part of the script before the first index.
 */
package com.bramemex.orrepository;

import com.bramemex.db2.CLIConnection;
import com.bramemex.db2.Logger;
import com.bramemex.util.sql.RunSql;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.StringTokenizer;

import javax.swing.event.EventListenerList;

public class CreateRepository 
{

	private Connection con;
	private javax.swing.JFrame parent;
	/**
	 * Set from RunSql by runDDL; stays 0 until runDDL has run.
	 */
	private int iStatementsExecuted = 0;
	private Logger logger;
    private EventListenerList eventList = null;
	/**
	 * Filled by getCreateDDL and executed by runDDL, so getCreateDDL must be called first.
	 */
	private String[] ddlArray;
	/**
	 * Set by newruncmd when execution returns false or an SQL or I/O exception is caught; main
	 * reads it to choose between success and the error path.
	 */
	private boolean ddlFailed = false;


	//-------------------------------------------------------------------------
	// --------------------CreateRepository--(3 params) [constructor]------------------------
	// Class constructor. This constructor initializes the DB2 connection
	// returns; none
	// -------------------------------------------------------------------------
	public CreateRepository (javax.swing.JFrame parent, Connection con
								, String dbName)
	{
		this.parent = parent;
		this.con = con;
		logger = Logger.getRootLogger();
		this.eventList = new EventListenerList();
	}
	public CreateRepository ()
	{
	}
	public void addListener(VRListener l) 
	{
		this.eventList.add(VRListener.class, l);
	}

	private void fireCreateEvent(String message, int type) 
	{
		// EventListenerList keeps class and listener in alternating slots, hence the step of two
		// starting at length minus two.
		Object[] listeners = eventList.getListenerList();
		VREvent e = null;
		// Process the listeners last to first, notifying
		// those that are interested in this create event
		for (int i = listeners.length - 2; i >= 0; i -= 2) 
			if (listeners[i] == VRListener.class) 
			{
				// One event is built lazily and shared by every matching listener.
				if (e == null)
					e = new VREvent(this, message, type);
				((VRListener) listeners[i + 1]).createActionPerformed(e);
			}
	}
	//-------------------------------------------------------------------------
	// --------------------fill--(1 param) [method]---------------------
	// Fill an array of (string) commands
	// returns; String[] - Array of sql statements
	// -------------------------------------------------------------------------
	public String[] fill(String internalFile){
		String line = null;
		int idx = 0;
		StringBuffer strBuf = null;
		
		StringTokenizer tokens =null;
		tokens = new StringTokenizer(internalFile, ";");
		// countTokens minus one drops the text after the final semicolon. For example, "A;\nB;\n"
		// gives three tokens and the array holds "A" and "\nB", whitespace kept. Empty input makes
		// the size negative and array creation throws.
		String[] columnDef = new String[tokens.countTokens()-1];
		for (int i = 0; i < columnDef.length; i++)
		{
			columnDef[i] = tokens.nextToken();
		}
		return(columnDef);
	}

    
    
    /**
     * Returns matching statements in script order. The array has one slot per requested name, and
     * unfilled slots stay null.
     */
    public String[] findNew(String[] newObjects) throws IOException, SQLException{
		int arrayPos = 0;
		String line = null;
		String temp = null;
		StringTokenizer strTok = null;
		StringTokenizer strTok1 = null;
		String objectName = null;

		int totalObjectsUsed = ObjectRestore.getNumObjectsUsedStatic();
		int counter = 0;
		// Scanning stops after totalObjectsUsed plus two statements.
		int maxCounter = totalObjectsUsed+2;
		String[] returnArray = new String[newObjects.length];
		String internalFile = readFile(false);
		strTok = new StringTokenizer(internalFile, ";");
		
		// The first two statements are always skipped before matching.
		temp = strTok.nextToken();
		temp = strTok.nextToken();

		while (strTok.hasMoreTokens() && counter < maxCounter)
		{
			line = strTok.nextToken();
			counter++;
			// The third piece after splitting on dot, underscore and parenthesis is the object
			// name. For example, "CREATE TABLE S.P_NAME (C INT)" gives "CREATE TABLE S", "P",
			// "NAME ", so objectName is NAME.
			strTok1 = new StringTokenizer(line, "._(");
			temp = strTok1.nextToken();
			temp = strTok1.nextToken();
			if (strTok1.hasMoreTokens())
			{
				objectName = strTok1.nextToken().trim();
				for (int i = 0; i < newObjects.length; i++)
				{
					if (newObjects[i].equals(objectName))
					{
						returnArray[arrayPos] = line;
						arrayPos++;
					}
				}
			}
		}
		return (returnArray);
	}

	//-------------------------------------------------------------------------
	// --------------------getCreateDDL--(no params) [method]---------------------
	// Create the versioning repository
	// returns: String - Create DDL to be used
	// -------------------------------------------------------------------------
	public String getCreateDDL()throws IOException,SQLException
	{
		String fullDDL = null;
		String internalFile = readFile(true);
		ddlArray = fill(internalFile);
		RunSql run = new RunSql();
		run.setFrameParent(this.parent);
		// Each statement is followed by the platform line separator and still lacks its semicolon,
		// which fill removed.
		String newline = System.getProperty("line.separator");
		fullDDL = "";
		for (int i = 0; i < ddlArray.length; i++)
		{
			fullDDL += ddlArray[i]+newline;
		}
		return (fullDDL);
	}

	/**
	 * Runs the statements prepared by getCreateDDL, continuing past failing ones, and returns
	 * RunSql's success flag.
	 */
	public boolean runDDL()throws IOException,SQLException
	{
		// Event type 2 with an empty message goes out before any SQL runs; success is reported
		// with type 0.
		fireCreateEvent("", 2);
				RunSql run = new RunSql();
		run.setSqlConnection(con);
		run.setContinueOnError(true);
		run.setSql(ddlArray);
		int numStatementsExecuted = 0;
		boolean iSuccessCode = run.executeSql(false, false);
		if (iSuccessCode)
		{
			fireCreateEvent(Messages.getMessage("CreateRepository.The_versioning_repository_was_successfully_created._7"), 0);
		}
		// The commit happens whether or not execution succeeded, keeping statements that worked.
		run.commitSql();
		run.closeStatement();
		numStatementsExecuted = run.getStatementsExecuted();
		iStatementsExecuted = numStatementsExecuted;

		return(iSuccessCode);


	
	
	}

	//-------------------------------------------------------------------------
	// --------------------getStatementsExecuted--(no params) [method]---------------------
	// Obtain the number of statements executed
	// returns: int - number of statements executed
	// -------------------------------------------------------------------------
	public int getStatementsExecuted()
	{
		return(iStatementsExecuted);
	}



	public static void main(String[] args)
	{
		Connection con = null;
		RunSql runsql=null;
		String dbName = null;
		String userName = null;
		String password = null;
		CLIConnection cliCon = null;
		String iFile = null;
		try
		{

			// If the arguments are not correct, no connection is opened and only the finally block
			// runs.
			ObjresCommand objresCmd=new ObjresCommand(0, args);
			if (objresCmd.isArgsCorrect())
			{
				dbName = objresCmd.getDbName();
				userName = objresCmd.getUserName();
				password = objresCmd.getPassword();
				con = ORToolBox.startConnection(dbName, userName, password);
			}

			if (con != null)
			{
				CreateRepository runit = new CreateRepository(null,con, dbName);
				// newruncmd logs SQL and I/O errors instead of throwing, so its failure flag is
				// checked before the success message.
				runit.newruncmd();
				// Throwing routes the failure to the catch below, which prints ARY1301E and skips
				// the ObjectRestore step.
				if (runit.ddlFailed)
				{
					throw new SQLException(Messages.getMessage("ARY1300E"));
				}
				System.out.println(Messages.getMessage("CreateRepository.The_versioning_repository_was_successfully_created._7"));
            
            // ObjectRestore gets both the JDBC connection and an attached CLI connection; the
            // finally block releases both.
            cliCon = new CLIConnection(dbName, userName, password);		
            cliCon.attach();
            ObjectRestore or = new ObjectRestore(con, cliCon, null);
            or.addListener(new VRListener()
            {
            	public void updateActionPerformed(VREvent e)
            	{
            		// Type 3 goes to standard error and the error log, other types to standard
            		// output and the info log; createActionPerformed applies the same rule.
            		if (e.getEventType() == 3)
					{
						System.err.println(e.getMessage());
		                Logger.getRootLogger().error(e.getMessage());
					}
					else
					{
						System.out.println(e.getMessage());
		                Logger.getRootLogger().info(e.getMessage());
					}
            	}
            	
            	public void createActionPerformed(VREvent e)
            	{
            		if (e.getEventType() == 3)
					{
						System.err.println(e.getMessage());
		                Logger.getRootLogger().error(e.getMessage());
					}
					else
					{
						System.out.println(e.getMessage());
		                Logger.getRootLogger().info(e.getMessage());
					}
            	}
            	
            });
            or.prepareForDiffjob(or);

			}
		}
		catch (Exception se)
		{
			System.err.println(Messages.getMessage("ARY1301E", se.getMessage()));
		}
		finally
		{
        	// Close failures are swallowed so the CLI connection is still disconnected.
        	try
        	{
        		if (con != null)
        		{
        			con.close();
        		}
        	} catch (SQLException se)
        	{
        	}
		    
			if (cliCon != null)
			{
				try
				{
					cliCon.disconnect();
				} catch (SQLException se) 
	    		{
				}
			}
        }

	}
    

	/**
	 * Runs the full script without events and leaves the ddlArray field untouched, because the
	 * local array shadows it.
	 */
	public void newruncmd()
    {
		RunSql runsql=null;
        
        String[] ddlArray = null;
        String fileName = null;
        String ddlFile = null;
		String line = null;
		runsql = null;

        try 
        {
			ddlFailed = false;
			ddlFile = readFile(true);

			ddlArray = fill(ddlFile);
			runsql = new RunSql();
			runsql.setSqlConnection(con);
			runsql.setSql(ddlArray);
			if (!runsql.executeSql(false, false))
			{
				ddlFailed = true;
			}
			// Commit runs even after reported failure; only an exception skips it.
			runsql.commitSql();
			runsql.closeStatement();
        }
		catch (SQLException se)
		{
			ddlFailed = true;
            System.out.println(se.getMessage());
			logger.error(Messages.getMessage("ARY1300E"), se);
		}        
        catch (IOException se)
		{
			ddlFailed = true;
            System.out.println(se.getMessage());
			logger.error(Messages.getMessage("ARY1300E"), se);
		}
		
    }

    
	/*The purpose of this method is to read the createrep ddl file linewise
	  and stitch it back together good for DB2*/
	
	public String readFile(boolean createRep)throws IOException,SQLException{
		BufferedReader bfr = null;
		StringBuffer createDDLStrBuf = new StringBuffer("");
		String line= null;
		String firstLine= null; // to tokenize and recreate firstline
		String modCrNodeStmt = null;
		String newFileContents = null;
		InputStream inStream = null;
		InputStreamReader reader = null;
		inStream = CreateRepository.class.getResourceAsStream("/objres.ddl");
		try
		{
				reader = new InputStreamReader(inStream);
				bfr=new BufferedReader (reader);
			if(createRep){
								// The first line, whatever it is, is rebuilt by
								// recreateCreateNodegroupStmt.
								firstLine = bfr.readLine();
								modCrNodeStmt = recreateCreateNodegroupStmt(firstLine);
								createDDLStrBuf.append(modCrNodeStmt+"\n");
								while((line = bfr.readLine()) != null)
								{
									// Blank lines are dropped, and kept lines are joined with
									// newlines so that semicolons alone separate statements for
									// fill.
									if(line.trim().equals("")){
										continue;
									}
									createDDLStrBuf.append(line+"\n");
								}
			
			}
			else{
								line=bfr.readLine();
								String lookfor = new String("");
								// Lines are copied until one whose characters 7 to 11 read INDEX,
								// such as "CREATE INDEX ...", and that line is not copied. Every
								// non-blank line met must be at least 12 characters long, and such
								// a line must exist, or substring or trim throws.
								while (!lookfor.equals("INDEX"))
								{
                                    
									if (line.trim().equals(""))
									{
                                        ;
									}
									else
									{
										createDDLStrBuf.append(line+"\n");
									}
									
									
									line=bfr.readLine();
									if(line.trim().equals("")){
										continue;
									}
									lookfor=line.substring(7, 12);
									
								}
								
			}
		}
		finally{
		    if(reader != null){
            	reader.close();
            	reader=null;
        	}
			if(inStream != null){
					inStream.close();
					inStream=null;
				
			}
			if(bfr != null){
				bfr.close();
				bfr=null;
				
			}
		}
		newFileContents = createDDLStrBuf.toString();
		createDDLStrBuf=null;
		return(newFileContents);
		
	}//end method readFile
	
	public String recreateCreateNodegroupStmt(String firstLine) throws SQLException{
		String modFirstLine = null;
		String nodesDef = null;
		int catalogNode=0;
		String numsInStr = null;
		catalogNode = ORToolBox.findCatalogNodeNumber(con);
		numsInStr = Integer.toString(catalogNode);
		nodesDef = new String("("+numsInStr+");");
		// Keeps the first 33 characters and appends the catalog node in parentheses with a
		// semicolon. For example, node 0 gives a line ending in "(0);". The line must be at least
		// 33 characters long.
		modFirstLine=new StringBuffer(firstLine.substring(0,33)+nodesDef).toString();
		return modFirstLine;

	}// end method recreateCreateNodegroupStmt
 

    
}
