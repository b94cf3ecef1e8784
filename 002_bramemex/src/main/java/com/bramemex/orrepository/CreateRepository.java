/*
 * Builds the DDL for the versioning repository from the classpath resource /objres.ddl, splits it
 * at semicolons and runs the statements through RunSql. readFile supplies the text in one of two
 * forms: the whole file with its first line rewritten to the catalog node number, or the text cut
 * off before the first INDEX line. fill and findNew turn that text into statement arrays. runDDL
 * asks for confirmation through a Swing parent and records how many statements ran, while main and
 * newruncmd run the same statements without asking and then close the connection. The nodegroup
 * rewrite queries con, so the three-argument constructor must be used for those paths.
 */
package com.bramemex.orrepository;

import com.bramemex.db2.Logger;
import com.bramemex.util.sql.RunSql;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.StringTokenizer;

import javax.swing.JFrame;

/**
 * Class for creating the Object Restore versioning repository.  Has methods for building the ddl string
 */
public class CreateRepository   
{
   /**
    * Holds the connection
    */
   private java.sql.Connection con;

   /**
    * Passed to RunSql as the dialog parent in runDDL; main leaves it null.
    */
   private javax.swing.JFrame parent;
  /**
   * Set only at the end of runDDL and read by getStatementsExecuted, so it stays 0 until runDDL
   * has run.
   */
  private int iStatementsExecuted = 0;

   private String dbAlias;

   /**
    * Holds the Logger instance
    */
   private Logger logger;

   /**
    * Shared cache of this class, filled on the first readFile call and reused for every later
    * resource lookup.
    */
   static Class createRepositoryClass;
   
   /**
   * Constructor
   * @param parent
   * @param con
   * @param dbAlias
   */
   public CreateRepository(javax.swing.JFrame parent, java.sql.Connection con, String dbAlias)
   {
       this.parent = parent;
       this.con = con;
       this.dbAlias = dbAlias;
       logger = Logger.getRootLogger();
   }

   /**
    * Leaves con, parent and logger null, so such an instance only suits fill and findNew, whose
    * readFile(false) path never queries the connection.
    */
   public CreateRepository()
   {

   }

   /**
   * This method puts each command in a String array
   * @param objRestoreDdl the ddl that will be processed
   * @return object restore ddl statements
   */
   public String[] fill(String objRestoreDdl)
   {
      StringTokenizer tokgetter = null;

      int commandCnt = 0;
      String[] array = null;

      tokgetter = new StringTokenizer(objRestoreDdl, ";");
      commandCnt = tokgetter.countTokens();
      // The last token is always dropped, because it is taken to be the text after the final
      // semicolon. For the text A; newline B; newline, the three tokens are A, newline B and a
      // bare newline, so the array holds the first two. Empty tokens collapse, and an input with
      // no tokens makes the size -1 and throws.
      array = new String[commandCnt - 1];

      for (int x = 0; x < array.length; x++)
      {
         array[x] = tokgetter.nextToken();
      }

      tokgetter = null;
      return array;

   }

   public String[] findNew(String[] currentTables, ObjectRestore or)
   throws IOException, SQLException
   {
      StringTokenizer tokgetter2 = null;
      StringTokenizer tokgetter3 = null;
      String objRestoreDdl = null;
      String createCmd = null;
      int added = 0;
      String tblName = null;
      int commandCnt = 0;
      String[] array = null;
      boolean createNodegroupCommand = false;

      
      // The loop below examines only the first cmdsNeeded + 2 statements after the two skipped
      // intro tokens.
      int cmdsNeeded = or.getNumObjectsUsed();

      // Sized by currentTables, so slots with no matching command stay null, and a name listed
      // twice in currentTables is stored twice and can overrun the array.
      array = new String[currentTables.length];

      // false selects the branch that stops before the first INDEX line and skips the catalog-node
      // rewrite, so no connection is needed.
      objRestoreDdl = readFile(createNodegroupCommand);

      tokgetter2 = new StringTokenizer(objRestoreDdl, ";");

      tokgetter2.nextToken();   //get rid of the intro info
      tokgetter2.nextToken();

      while (tokgetter2.hasMoreTokens() && commandCnt < cmdsNeeded+2)
      {
         createCmd = tokgetter2.nextToken();
         commandCnt++;

         // Splitting on dot, underscore and parenthesis makes the third token the table name:
         // CREATE TABLE S.ARY_TCONTAINERS ( gives CREATE TABLE S, ARY and TCONTAINERS, so tblName
         // is TCONTAINERS. A command with fewer than two such tokens throws
         // NoSuchElementException.
         tokgetter3 = new StringTokenizer(createCmd, "._(");
         tokgetter3.nextToken();
         tokgetter3.nextToken();

         if (tokgetter3.hasMoreTokens())
         {
            tblName = tokgetter3.nextToken().trim();
            for (int curTbls = 0; curTbls < currentTables.length; curTbls++)
            {
               if (currentTables[curTbls].equals(tblName))
               {
                  array[added] = createCmd;
                  added++;
               }
            }
         }
         createCmd = null;
      }

      objRestoreDdl = null;
      tokgetter2 = null;
      tokgetter3 = null;

      return array;

   }

   /**
   * This method creates tables
   * @return boolean indicating whether or not the creation was successful.
   * @throws IOException
   * @throws SQLException
   */
   public boolean runDDL()
   throws IOException, SQLException
   {
     String objRestoreDdl = null;
     String[] commandArray = null;
     RunSql runSql = null;

     boolean success = true;
		 boolean createNodegroupCommand = true;


     // true makes readFile keep the whole file and rewrite its first line with the catalog node
     // number.
     objRestoreDdl = readFile(createNodegroupCommand);

     commandArray = fill(objRestoreDdl);     //gets separate commands
    
     runSql = new RunSql();
     runSql.setFrameParent(parent);
     runSql.setSqlConnection(con);
     runSql.setSql(commandArray);

     // Lets RunSql go on with the remaining statements after one fails.
     runSql.setContinueOnError(true);


	// success reflects only the boolean from executeSqlWithConfirm; the commit and close below run
	// either way.
	if ( (runSql.executeSqlWithConfirm("The following SQL will be run to create the Object Restore versioning repository:")) == false)
     {
       success = false;
     }

     runSql.commitSql();
     runSql.closeStatement();
     
     // Kept so callers can read the count through getStatementsExecuted after this method's RunSql
     // is released.
     iStatementsExecuted = runSql.getStatementsExecuted();

     objRestoreDdl = null;
     runSql = null;
     commandArray = null;
     return success;

   }

		 /**
		 * Gets the statements executed.
		 * @return statements executed
		 */
		public int getStatementsExecuted()
		{
			return iStatementsExecuted;
		}

    /**
     * Command-line entry point
     * @param arg
     */
    public static void main(String[] arg)
    {
        Connection con = null;
        String alias = null;

        try

        {
            // The 0 and the raw arguments go straight to ObjresCommand; a connection is opened
            // only when it reports the arguments as correct.
            ObjresCommand objrescmd = new ObjresCommand(0, arg);

            if (objrescmd.isArgsCorrect() == true)
            {
                
                alias = objrescmd.getDbName();
                con = ORToolBox.startConnection(alias, objrescmd.getUserName(), objrescmd.getPassword());
            }

            // con stays null when the arguments were rejected, so nothing runs and nothing is
            // printed.
            if (con != null)
            {
                new CreateRepository(null, con, alias).newruncmd();
            }
        }
        catch (Exception e)
        {
            System.out.println("An exception occurred while creating the version repository: " +
                                e.getMessage());
        }
    }

    /**
    * Creates the object restore repository tables
    */
    public void newruncmd()
    {
        String objRestoreDdl = null;

        boolean createNodegroupCommand = true;
        
        try
        {
            objRestoreDdl = readFile(createNodegroupCommand);

            String[] array = fill(objRestoreDdl);

            RunSql runSql = new RunSql();
            runSql.setSqlConnection(con);
            runSql.setSql(array);
            // Runs the same statements as runDDL, but with no confirmation dialog and no statement
            // count.
            runSql.executeSql(false);
            runSql.commitSql();
            runSql.closeStatement();

        }
        catch (SQLException e)
        {
            System.out.println(e.getMessage());
            logger.error("An exception occurred while creating the version repository", e);
        }
        catch (IOException e2)
        {
            System.out.println(e2.getMessage());
            logger.error("An exception occurred while creating the version repository", e2);
        }
        finally
        {
            try
            {
                if (con != null)
                {
                    // The connection is closed here whatever happened, so this object's con cannot
                    // be used again after newruncmd.
                    con.close();
                }
            }
            catch (SQLException e)
            {
                System.out.println(e.getMessage());
                logger.error("An exception occurred while creating the version repository", e);
            }
        }

        objRestoreDdl = null;
    }

    public String readFile(boolean createNodegroupCommand)
    throws IOException, SQLException
    {
    	InputStreamReader rsckey = null;
    	BufferedReader br = null;
    	String key = "";
    	String line = "";
    	String symbol = "";

    	// The leading slash makes the resource resolve from the classpath root, not from this
    	// class's package.
    	InputStream in = null;
    	
    	in = (createRepositoryClass != null ? createRepositoryClass :
          (createRepositoryClass = classForName(
              "com.bramemex.orrepository.CreateRepository")))
          .getResourceAsStream("/objres.ddl");


    	rsckey = new InputStreamReader(in);
    	br = new BufferedReader(rsckey);
    	try
    	{
    	  if (createNodegroupCommand)
    	  {
      	  // Only the first line is rewritten, and it must be at least 33 characters long for
      	  // recreateCreateNodegroupStmt.
      	  line = br.readLine();
      		line = recreateCreateNodegroupStmt(line);
      		key = key + line + "\n";

    		  // Blank lines are dropped and every kept line gets a newline, which also gives fill
    		  // its trailing token after the last semicolon.
    		  while ( (line = br.readLine()) != null)
        	{
      			if (!line.trim().equals(""))
      				key = key  + line + "\n";
        	}
        }
        else
        {
          line = br.readLine();
          symbol = new String("");
          // Stops at the first non-blank line whose characters 7 to 11 read INDEX, as in CREATE
          // INDEX, where CREATE plus a space fills positions 0 to 6. That line is read but never
          // appended, and each non-blank line checked must be at least 12 characters long.
          while (!symbol.equals("INDEX"))
          {
		      	if (!line.trim().equals(""))
		      		key = key + line + "\n";
            line = br.readLine();
            if (!line.trim().equals(""))
            {
              symbol = line.substring(7, 12);
            }

          }
        }
    	}
    	finally
    	{
        if ( rsckey != null )
        {
          rsckey.close();
          rsckey = null;
        }

        if ( in != null )
        {
          in.close();
          in = null;
        }

        if ( br != null )
        {
          br.close();
          br = null;
        }
    	}

    	line = null;
    	rsckey = null;
      br = null;
      symbol = null;
      in = null;

    	return key;
    }

    
     public String recreateCreateNodegroupStmt(String line)
       throws SQLException
     {
       String unchangedPart;
       String newStrToAdd;
       int catalogNode;
       String newLine;

       catalogNode = ORToolBox.findCatalogNodeNumber(con);
       newStrToAdd = new String("(" + Integer.toString(catalogNode) + ");");
       // Keeps the first 33 characters and replaces the rest with (n); where n is the catalog node
       // number read through con. With node 0, the line ends in (0);.
       unchangedPart = line.substring(0, 33);

       newLine = unchangedPart + newStrToAdd;

       return newLine;
     }      

    static Class classForName(String name)
    {
      try
      {
        return Class.forName(name);
      }
      catch (ClassNotFoundException ex)
      {
        // Turns a missing class into an error, so callers need not catch ClassNotFoundException.
        throw new NoClassDefFoundError(ex.getMessage());
      }
    }

}
