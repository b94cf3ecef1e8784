/*
 * Keeps the repository table ARY_TCONTAINERS, in the schema held by repTabSchema, in step with
 * tablespace container data read through ReApi, one database partition at a time.
 * updateVRContainerInfo drives the work: it adds the PARTITION column when absent, then for each
 * partition prepares the insert and update statements and opens a ReApi connection on that
 * partition. It then inserts rows for tablespaces with no open rows yet and diffs the rest through
 * containersDiff, compareRepInfoToApiInfo and compareRowValues. A row is open while
 * VERSION_END_TIME is null, and a change is recorded by inserting a new row and ending the old
 * one. The prepared statements and diffPartition are shared state that must be set up for the
 * current partition before any insert or update.
 */
package com.bramemex.orrepository;

import com.bramemex.db2.Db2nodesCfg;
import com.bramemex.db2.ReApi;
import com.bramemex.db2.Tablespace;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

class ContainerInfo
{

    /**
     * Holds the reapiutils object
     */
    private ReApi reApi = new ReApi();

    /**
     * Holds the connection
     */
    private Connection con;

		/**
		 * Stored for establishConnection and for Db2nodesCfg, which looks up partitions by dbname.
		 */
		private String dbname;
		private String user;
		private String passwd;

    /**
     * Holds the prepared statement made to insert records
     */
    private PreparedStatement ipstmt = null;

    /**
     * Holds the prepared statement made to update records
     */
    private PreparedStatement upstmt = null;

    /**
     * Holds the prepared statement made to add the Version End Time
     */
    private PreparedStatement vetPstmt = null;

    /**
     * Holds the this diffjob timestamp
     */
    private Timestamp thisDiffTime;

		private Timestamp mostRecentDiffTime;

    /**
     * Schema that qualifies ARY_TCONTAINERS in every statement built here; it is pasted into the
     * SQL text.
     */
    private String repTabSchema;

    /**
     * Shared statement for catalog and repository queries; each new executeQuery on it closes the
     * result set it returned before.
     */
    private Statement stmt;

    /**
     * Comma-separated columns that identify a container row; createPreparedStmts turns them into
     * parameters, and the ObjectRestore helpers receive the same list.
     */
    private String containerUniques;

    /**
     * Partition written as text into the update statements; updateVRContainerInfo sets it before
     * each createPreparedStmts call.
     */
    private int diffPartition;
    
    /**
     * Constructor
     *
     * @param con Connection
     * @param conn String[] holding database name, user and password
     * @param thisDiffTime Timestamp
     * @param mostRecentDiffTime Timestamp
     * @param repTabSchema String
     * @param stmt Statement
     * @throws SQLException, Exception
     */
    protected ContainerInfo(Connection con, String[] conn, Timestamp
    												thisDiffTime, Timestamp mostRecentDiffTime,
    												String repTabSchema, Statement stmt)
    												throws SQLException, Exception
    {
    		this.con = con;
    		
    		// conn must hold at least three entries, in the order database name, user, password.
    		dbname = conn[0];
    		user = conn[1];
    		passwd = conn[2];

    		this.thisDiffTime = thisDiffTime;
    		this.mostRecentDiffTime = mostRecentDiffTime;

    		this.repTabSchema = repTabSchema;
    		this.stmt = stmt;
    		this.containerUniques = new String("TBSPACE,CONT_NAME");
    }

		/**
     * Adds the container info of a tablespace
     *
     * @param tbspaceid int
     * @param tbspacename String
     * @throws SQLException, Exception
     */
    protected void addContainerInfo(int tbspaceid, String tbspacename,
    														Timestamp diffTime, int start, int partition) throws SQLException, Exception
    {
    		String[] containerInfo = null;
    		ResultSet resultSet = null;

    		containerInfo = getContainerInfo(tbspaceid);

   			// ReApi returns four strings per container. This code reads offset 1 as the name, 2 as
   			// the type and 3 as the page count, so a 12-entry array means three containers.
   			int numConts = containerInfo.length / 4;

        // start skips the first containers; with start 0 and eight entries, the rows use indices 1
        // to 3 and then 5 to 7. ipstmt must already be prepared by createPreparedStmts.
        for ( int x = start;x < numConts; x++ )
        {
            ipstmt.setInt(1, partition);
            ipstmt.setString(2, tbspacename);
            ipstmt.setString(3, containerInfo[ (x * 4) + 1]);
            ipstmt.setString(4, containerInfo[ (x * 4) + 2]);
            ipstmt.setString(5, containerInfo[ (x * 4) + 3]);
            // A new row starts with ALTER_TIME1 and ALTER_TIME2 both set to diffTime.
            ipstmt.setTimestamp(6, diffTime);
            ipstmt.setTimestamp(7, diffTime);
            ipstmt.setInt(8, tbspaceid);

            ipstmt.executeUpdate();
            // Each row is committed on its own, so rows added before a failure stay in the
            // repository.
            con.commit();
        }

        resultSet = null;
    }

    /**
     * Same insert as addContainerInfo for the single container at index x, stamped with
     * thisDiffTime. It does not commit, leaving that to a later commit on con.
     */
    private void addContainer(int tbspaceid, String tbspacename,
    													String[] containerInfo, int x, int partition)
    													throws SQLException, Exception
    {
            ipstmt.setInt(1, partition);
            ipstmt.setString(2, tbspacename);
            ipstmt.setString(3, containerInfo[ (x * 4) + 1]);
            ipstmt.setString(4, containerInfo[ (x * 4) + 2]);
            ipstmt.setString(5, containerInfo[ (x * 4) + 3]);
            ipstmt.setTimestamp(6, thisDiffTime);
            ipstmt.setTimestamp(7, thisDiffTime);
            ipstmt.setInt(8, tbspaceid);

            ipstmt.executeUpdate();
    }

    protected void compareRepInfoToApiInfo(int tbspaceid, String tbspacename, String partition)
    throws SQLException, Exception
    {
    		String repContName = null;
    		String apiContName = null;

    		String repNumPages = null;
    		String apiNumPages = null;

    		String repContType = null;
    		String apiContType = null;

    		String[] repValues = null;
    		String[] apiValues = null;

    		int i = 0;
    		int j = 0;

    		int namesInfoIndex = 0;

    		ResultSet resultSet = null;

    		boolean newContainer = true;

    		Vector namesFound = new Vector();

    		String[] containerInfo = null;
    		String esql = null;
    		StringBuffer sql = null;

   			// Reads only the open rows for this tablespace and partition; the name and partition
   			// are written into the text.
   			sql = new StringBuffer("SELECT TBSPACE, CONT_NAME,");
   			sql.append("NUM_PAGES, ALTER_TIME1, CONT_TYPE FROM ");
   			sql.append(repTabSchema).append(".ARY_TCONTAINERS WHERE TBSPACE = '");
   			sql.append(tbspacename).append("' AND PARTITION = ").append(partition);
   			sql.append(" AND VERSION_END_TIME IS NULL");

   			esql = sql.toString();

   			sql = null;

    		// Pulled through the current partition's ReApi connection, after con is committed.
    		containerInfo = getContainerInfo(tbspaceid);

   			int numConts = containerInfo.length / 4;

    		try
    		{
    				// Runs on its own statement, so the stmt result set that containersDiff is
    				// walking stays open.
    				resultSet = con.createStatement().executeQuery(esql);
    				while (resultSet.next())
    				{
    						newContainer = true;

    						repContName = resultSet.getString("CONT_NAME");
    						repNumPages = resultSet.getString("NUM_PAGES");
    						repContType = resultSet.getString("CONT_TYPE");

    						// Every repository name is kept, including changed ones that
    						// compareRowValues re-inserts, so the second pass below does not
    						// insert them again.
    						namesFound.add(repContName);

    						// Containers are matched by name alone; a match sends the page count
    						// and type to compareRowValues.
    						for (i=0;i<numConts;i++)
    						{
        						apiContName = containerInfo[ (i * 4) + 1];
        						if (repContName.equals(apiContName))
        						{
            						namesInfoIndex = i;

            						apiNumPages = containerInfo[(i*4) +  3];
            						apiContType = containerInfo[ (i * 4) + 2];

            						repValues = new String[]{repNumPages, repContType};
            						apiValues = new String[]{apiNumPages, apiContType};

    				        		compareRowValues(repValues, apiValues, resultSet, tbspacename, containerInfo, namesInfoIndex,
    				        		                 Integer.parseInt(partition), tbspaceid);

        								newContainer = false;
        						}
    						}

   							// No API container has this name, so the open row is ended through
   							// vetPstmt.
   							if (newContainer)
            		{
  									ObjectRestore.addVersionEndTime(resultSet, vetPstmt, containerUniques);
            		}
    				}

    				boolean newInfo = true;

    				// Second pass: API containers whose names never appeared among the open rows
    				// are new and get inserted.
    				for (i=0;i<numConts;i++)
    				{
        				newInfo = true;

        				String strAtI = containerInfo[ (i * 4) + 1];

        				namesInfoIndex  = i;

    						for (j=0;j<namesFound.size();j++)
    						{
        						if (strAtI.equals((String)namesFound.get(j)))
        						{
            						newInfo = false;
        		    		}
        				}

        				if (newInfo)
        				{
        						addContainer(tbspaceid, tbspacename, containerInfo, namesInfoIndex, Integer.parseInt(partition));
        				}
    				}

    		}
    		finally
    		{
           	ORToolBox.cleanUp(resultSet);
    		}
    	
    		resultSet = null;
    		repContName = null;
    		apiContName = null;
    		repNumPages = null;
    		apiNumPages = null;
    		repContType = null;
    		apiContType = null;
    		repValues = null;
    		apiValues = null;
    		containerInfo = null;
    }

    private void compareRowValues(String[] repValues, String[] apiValues, ResultSet resultSet,
    															String tbspacename, String[] containerInfo, int namesInfoIndex, int partition,
    															int tbspaceid)
    throws SQLException, Exception
    {
    		// true while all repository values match the API values
    		boolean unchanged = true;

        // Values are compared pairwise as strings; repository values must be non-null, since
        // equals is called on them.
        for (int i = 0; i < repValues.length; i++)
        {
            if (!repValues[i].equals(apiValues[i]))
            {
                unchanged = false;
            }
        }

        // An unchanged row only gets ALTER_TIME2 moved to this run's time through upstmt. For
        // example, 100 pages in both sources with the same type takes this path, while 100 against
        // 120 does not.
        if (unchanged)
        {
            ObjectRestore.insertDiffjobTstamp2(containerUniques, resultSet, upstmt);
        }
        else
        {
      			// A change inserts the new values first and then ends the old row through
      			// vetPstmt, both ahead of the next commit on con.
      			addContainer(tbspaceid, tbspacename, containerInfo, namesInfoIndex, partition);
  					ObjectRestore.addVersionEndTime(resultSet, vetPstmt, containerUniques);
        }
    }

    protected void containersDiff(List tablespaceNames, String partition, String[] tablespaceNgNames)
    throws SQLException, Exception
    {
    		ResultSet resultSet = null;
    		int tbspaceid = 0;
    		String tbspacename = null;
    		String esql = null;
    		StringBuffer sql = null;

    		int i = 0;

    		String[] tablespaces = null;

    		if (tablespaceNames != null)
    		{
        		// Names are copied out of the Tablespace objects for the string comparisons in the
        		// loop below.
        		tablespaces = new String[tablespaceNames.size()];
        		for (i=0;i<tablespaceNames.size();i++)
        		{
        				tablespaces[i] = ((Tablespace)tablespaceNames.get(i)).getName();
        		}
      		}

    		sql = new StringBuffer("SELECT DISTINCT B.TBSPACEID,B.TBSPACE FROM ");
    		sql.append(repTabSchema).append(".ARY_TCONTAINERS A, SYSCAT.TABLESPACES B");
    		sql.append(" WHERE A.TBSPACE = B.TBSPACE AND A.PARTITION = ").append(partition);
    		sql.append(" AND A.VERSION_END_TIME IS NULL AND (");

    		// With nodegroups N1 and N2, the condition reads (B.NGNAME = 'N1' OR B.NGNAME = 'N2'
    		// ).
    		for (int x=0;x<tablespaceNgNames.length;x++)
    		{
        		sql.append("B.NGNAME = '").append(tablespaceNgNames[x]).append("' ");
        		if (x != tablespaceNgNames.length - 1)
        		{
        				sql.append("OR ");
        		}
        }

    		sql.append(")");

    		esql = sql.toString();

    		sql = null;

    		resultSet = null;

        try
        {
            // Each row is a tablespace that already has open container rows in this partition and
            // belongs to one of the partition's nodegroups.
            resultSet = stmt.executeQuery(esql);

            while (resultSet.next())
            {
              tbspaceid = resultSet.getInt(1);
              tbspacename = resultSet.getString(2);
              
              // With a list given, only tablespaces whose names appear in it are compared, and
              // matching is exact and case-sensitive.
              if (tablespaceNames != null)
              {
    	            for (i=0;i<tablespaces.length;i++)
    		          {
        	            if (tablespaces[i].equals(tbspacename))
        		          {
        	                compareRepInfoToApiInfo(tbspaceid, tbspacename, partition);
        		          }
    		          }
    		      }
    		      else  // a null tablespaceNames indicates all tablespaces should be processed
    		      {
        		        compareRepInfoToApiInfo(tbspaceid, tbspacename, partition);
    		      }
    	    	} // end while

          // Runs once after every tablespace is compared, handing the shared vetPstmt and stmt to
          // ObjectRestore for the TCONTAINERS table.
          ObjectRestore.addVETForDroppedObjects(vetPstmt, stmt, "TCONTAINERS", containerUniques);

      	}
      	finally
      	{
        	 ORToolBox.cleanUp(resultSet);
      	}

    		tablespaces = null;
    		resultSet = null;
    		tablespaceNames = null;
    		sql = null;
    		esql = null;
    }

    /**
     * Closes open connections
     *
     * @throws SQLException, Exception
     */
    protected void disconnect()
            throws SQLException, Exception
    {
        // Closing the statements and nulling them lets createPreparedStmts build fresh ones, with
        // the next partition's number, on the next loop pass.
        reApi.disconnectConnection();

        if (ipstmt != null)
        {
            ipstmt.close();
            ipstmt = null;
        }

        if (upstmt != null)
        {
            upstmt.close();
            upstmt = null;
        }

        if (vetPstmt != null)
        {
            vetPstmt.close();
            vetPstmt = null;
        }
    }

    /**
     * This method creates 3 prepared statements used to insert, update records
		 * during differencing jobs
     *
     * @throws SQLException, Exception
     */
    private void createPreparedStmts()
            throws SQLException, Exception
    {
        String query = "";
        StringBuffer sql = null;
        String esql = null;

        StringTokenizer st1 = null;

        // numTokens is 2 for TBSPACE,CONT_NAME, giving two column parameters before ALTER_TIME1 in
        // each update.
        st1 = new StringTokenizer(containerUniques, ",");

        int numTokens = st1.countTokens();

        // Parameter order matches addContainer: partition, tablespace name, container name, type,
        // page count, the two alter times and the tablespace id.
        sql = new StringBuffer("INSERT INTO ").append(repTabSchema);
        sql.append(".ARY_TCONTAINERS (");
        sql.append("PARTITION,TBSPACE,CONT_NAME,CONT_TYPE,NUM_PAGES,ALTER_TIME1,");

        sql.append("ALTER_TIME2,TBSPACEID) VALUES (?,?,?,?,?,?,?,?)");

       	esql = sql.toString();

       	sql = new StringBuffer("UPDATE ").append(repTabSchema);
       	sql.append(".ARY_TCONTAINERS");
       	// thisDiffTime and the partition are embedded as text. The parameters are one per
       	// unique column plus ALTER_TIME1, so "TBSPACE,CONT_NAME" gives PARTITION = n AND TBSPACE = ?
       	// AND CONT_NAME = ? AND ALTER_TIME1 = ?.
       	sql.append(" SET ALTER_TIME2 = '");
        sql.append(thisDiffTime).append("' WHERE ");
        sql.append("PARTITION = ").append(diffPartition).append(" AND ");

        for (int i = 0; i < numTokens; i++)
        {
            query = st1.nextToken();
            sql.append(query).append(" = ? AND ");
        }

        sql.append("ALTER_TIME1 = ?");

   			String upstmtStr = sql.toString();

   			sql = null;

        st1 = null;

        // The first tokenizer is spent, so a new one walks the unique columns again.
        st1 = new StringTokenizer(containerUniques, ",");

   			sql = new StringBuffer("UPDATE ").append(repTabSchema);
   			sql.append(".ARY_TCONTAINERS");
   			// Same WHERE shape as the ALTER_TIME2 update, but this one closes the row version by
   			// setting VERSION_END_TIME to thisDiffTime.
   			sql.append(" SET VERSION_END_TIME = '");
    		sql.append(thisDiffTime).append("' WHERE ");
    		sql.append("PARTITION = ").append(diffPartition).append(" AND ");

        for (int i = 0; i < numTokens; i++)
        {
            query = st1.nextToken();
            sql.append(query).append(" = ? AND ");
        }

        sql.append("ALTER_TIME1 = ?");

   			String vetPstmtStr = sql.toString();

   			sql = null;

     		// Prepared on con, the same connection that addContainerInfo and getContainerInfo
     		// commit.
     		ipstmt = con.prepareStatement(esql);
        upstmt = con.prepareStatement(upstmtStr);
        vetPstmt = con.prepareStatement(vetPstmtStr);

        vetPstmtStr = null;
        upstmtStr = null;
        esql = null;
        sql = null;
    }

    /**
     * Establishes a connection using the reapiutils object, and calls to reapiutils
     * to provide a node number to set the connection
     *
     * @param partition partition number
     * @throws SQLException, Exception
     */
    protected void establishConnection(int partition)
    throws SQLException, Exception
    {
    	// getContainerInfo reads through this connection, so it must be open before any container
    	// data is fetched for the partition.
    	reApi.createConnection(dbname, partition, user, passwd);
    }

   private int[] findPartitionsForTbspace(String ngname)
      throws SQLException
   {
     StringBuffer sql = null;
     String query = null;
     ResultSet resultSet = null;
     int count = 0;
     int place;
     int[] numbers = null;

     sql = new StringBuffer("SELECT NODENUM FROM SYSCAT.NODEGROUPDEF WHERE NGNAME = '");
     sql.append(ngname);
     sql.append("'");

     query = sql.toString();

     sql = null;

     resultSet = null;

     // The query runs twice, first to count rows for the array size and then to fill it;
     // selectNewTablespaces and findNgForPartition use the same pattern.
     resultSet = stmt.executeQuery(query);

     while (resultSet.next())
     {
       count++;
     }

     numbers = new int[count];

     place = 0;

     resultSet = null;

     resultSet = stmt.executeQuery(query);

     while (resultSet.next())
     {
       numbers[place] = resultSet.getInt(1);
       place++;
     }

     query = null;
     resultSet = null;

     return numbers;
   }


    private String[] getContainerInfo(int tbspaceid)
        throws SQLException, Exception
    {
    	  String[] tcinfo = null;

        // Commits pending work on con before reading container data through the separate ReApi
        // connection.
        con.commit();

        tcinfo = reApi.getTablespaceContainerInfoNoConnect(tbspaceid);

        return tcinfo;
    }

    private String[][] selectNewTablespaces(Statement stmt, int partition, String[] tablespaceNgNames)
    throws SQLException
    {
    		StringBuffer sql = null;
    		String esql = null;
    		ResultSet resultSet = null;
    		String[][] newTbspaces = null;
    		int numTbs = 0;
    		int place = 0;

    		sql = new StringBuffer("SELECT TBSPACEID, TBSPACE, NGNAME");
    		sql.append(" FROM SYSCAT.TABLESPACES WHERE (");

    		for (int x=0;x<tablespaceNgNames.length;x++)
    		{
        		sql.append("NGNAME = '").append(tablespaceNgNames[x]).append("' ");
        		if (x != tablespaceNgNames.length - 1)
        		{
        				sql.append("OR ");
        		}
        }

  			// Keeps only tablespaces with no open container rows in this partition, which are the
  			// ones addContainerInfo inserts from scratch.
  			sql.append(") AND TBSPACE NOT IN (SELECT TBSPACE FROM ");
   			sql.append(repTabSchema);
   			sql.append(".ARY_TCONTAINERS");
   			sql.append(" WHERE VERSION_END_TIME IS NULL");
   			sql.append(" AND PARTITION = ");
  			sql.append(Integer.toString(partition));
  			sql.append(")");

   			esql = sql.toString();

   			sql = null;

  			resultSet = stmt.executeQuery(esql);

  			while (resultSet.next())
        {
    		    numTbs++;
  			}

				newTbspaces = new String[numTbs][3];
  			resultSet = stmt.executeQuery(esql);

  			while (resultSet.next())
        {
        		// Columns are read as strings; updateVRContainerInfo later parses the id back with
        		// Integer.parseInt.
        		newTbspaces[place][0] = resultSet.getString("TBSPACEID");
        		newTbspaces[place][1] = resultSet.getString("TBSPACE");
        		newTbspaces[place++][2] = resultSet.getString("NGNAME");
        }

    		resultSet = null;
    		esql = null;
    		sql = null;
    		return newTbspaces;
    }

		private String[] findNgForPartition(Statement stmt, int partition) throws SQLException
		{
			StringBuffer sql = null;
			ResultSet rs = null;
			String[] ngnames = null;
			String esql = null;
			int count = 0;
			int strIndex = 0;

   			// Lists the nodegroups that include this partition; tablespaces outside them are
   			// skipped for it.
   			sql = new StringBuffer("SELECT NGNAME FROM SYSCAT.NODEGROUPDEF WHERE NODENUM = ");
   			sql.append(Integer.toString(partition));

   			esql = sql.toString();

   			sql = null;

     		rs = stmt.executeQuery(esql);

        while (rs.next())
        {
		        count++;
        }

        ngnames = new String[count];

        rs = stmt.executeQuery(esql);

        while (rs.next())
        {
		        ngnames[strIndex++] = rs.getString(1);
        }

        esql = null;

        ORToolBox.cleanUp(rs);

			return ngnames;
    	}

		public void updateVRContainerInfo(List tablespaces)
		throws SQLException, Exception
		{
			  int[] partitions = null;
	    	int currentPartition = 0;
	    	String[] tablespaceNgNames = null;
	    	String[][] newTbspaces = null;

  			// An empty result falls back below to the catalog node, so the database is then
  			// treated as one partition.
  			partitions = Db2nodesCfg.findPartitionNumbers(dbname);

  			// Runs before any statement that names the PARTITION column.
  			upgradeTContainersSchema();

 				if (partitions.length == 0)
 				{
   				int catalogNode = ORToolBox.findCatalogNodeNumber(con);
  		    partitions = new int[]{catalogNode};
 				}

        for (int partInc = 0;partInc < partitions.length;partInc++)
        {
          currentPartition = partitions[partInc];
          // Must be set before createPreparedStmts, which writes it into the update statements.
          diffPartition = currentPartition;

          try
          {

      		createPreparedStmts();

      					tablespaceNgNames = findNgForPartition(stmt, currentPartition);

                // Opened before selectNewTablespaces and containersDiff, since both lead to
                // getContainerInfo, which reads through this connection.
                establishConnection(currentPartition);

      					newTbspaces = selectNewTablespaces(stmt, currentPartition, tablespaceNgNames);

                for (int i=0;i<newTbspaces.length;i++)
      					{
      							// addContainerInfo commits each row, so tablespaces inserted here
      							// can also appear in containersDiff's query and be compared
      							// against the same ReApi data.
      							addContainerInfo(Integer.parseInt(newTbspaces[i][0]),newTbspaces[i][1],thisDiffTime,0, currentPartition);
      			    }

                containersDiff(tablespaces, Integer.toString(currentPartition), tablespaceNgNames);

          }
          finally
          {
          			// Runs even when a step throws, so the partition's ReApi connection and
          			// prepared statements are released before the loop moves on or the exception
          			// propagates.
          			disconnect();
          }
         }

         partitions = null;
         tablespaceNgNames = null;
    }

  private void upgradeTContainersSchema() throws SQLException
  {
  	ResultSet rs = null;
  	StringBuffer sql = null;
  	String esql = null;
  	int count = 0;

   	// Counts PARTITION columns of ARY_TCONTAINERS in the repository schema; a count of 0 means the
   	// column must be added.
   	sql = new StringBuffer("SELECT COUNT(*) FROM SYSCAT.COLUMNS WHERE COLNAME = 'PARTITION'");
  	sql.append(" AND TABSCHEMA = '").append(repTabSchema);
  	sql.append("' AND TABNAME = 'ARY_TCONTAINERS'");

		esql = sql.toString();

		sql = null;

		sql = new StringBuffer("ALTER TABLE ");
		sql.append(repTabSchema).append(".ARY_TCONTAINERS ");
  	sql.append(" ADD COLUMN PARTITION SMALLINT");

		String esql2 = sql.toString();

		sql = null;

   	try
   	{
  		rs = stmt.executeQuery(esql);

  		if (rs.next())
  		{
  			count = rs.getInt(1);

  			// The ALTER TABLE runs on stmt and is not committed here.
  			if (count == 0)
  			{
  				stmt.executeUpdate(esql2);
  			}
  		}
   	}
   	finally
   	{
   	  ORToolBox.cleanUp(rs);
   	}

  	rs = null;
  	esql = null;
  }
}
