/*
 * Rebuilds the CREATE INDEX statement for one index, followed by its GRANT statements, from
 * repository snapshots. makeIndex drives the work: it finds the matching alter time and version
 * end time, reads the index row and its column rows, and assembles the DDL. findAllDDL then
 * appends privileges from IndexauthRestore. makeIndex sets repTabSchema, so the query helpers need
 * it to have run first.
 */
package com.bramemex.orrepository;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;

public class IndexRestore {

	private ObjectRestore oinstance;
	private Connection con;
	private String repTabSchema;
	private String indSchema;
	private String indName;
	/**
	 * Time used to filter column and privilege rows; this comes from the constructor's
	 * recoveryTimestamp argument.
	 */
	private Timestamp recoveryTimestamp;
	/**
	 * Left null until makeIndex computes it from alter_time2, and only then passed on to
	 * IndexauthRestore.
	 */
	private Timestamp indexVersionEndTime;
	private Timestamp alter_time1;
	private Timestamp alter_time2;
	private PartialVRUpdateObjects partialVRUpdateObjects;

	public IndexRestore(String indSchema, String indName, Timestamp alter_time1, Connection con, Timestamp recoveryTimestamp, PartialVRUpdateObjects partialVRUpdateObjects) {
		oinstance = new ObjectRestore();
		this.indSchema = indSchema;
		this.indName = indName;
		this.alter_time1 = alter_time1;
		this.con = con;
		this.recoveryTimestamp = recoveryTimestamp;
		this.partialVRUpdateObjects = partialVRUpdateObjects;
		// The index is recorded under code 9 as soon as it is constructed, before any DDL is
		// built.
		if(this.partialVRUpdateObjects != null) {
			String indnameInfo[] = {this.indSchema, this.indName};
			this.partialVRUpdateObjects.addObject(9, indnameInfo);
		}
	}

	/**
	 * Returns the CREATE text at index 0, followed by one GRANT per privilege. When no privileges
	 * are found, the array has length 1.
	 */
	public String[] findAllDDL(String custInd, Timestamp alter_time2) throws SQLException
	{
		int i;
		String indcreate = custInd;
		String[] complete;
		String[] indpriv = null;
		int len;

		IndexauthRestore iar = new IndexauthRestore(con, repTabSchema, indSchema, indName, alter_time2, recoveryTimestamp, indexVersionEndTime, partialVRUpdateObjects);
		indpriv = iar.makeIndexPrivileges();
		if(indpriv != null)
		{
			len = indpriv.length;
		}
		else
		{
			len = 0;
		}
		complete = new String[1+len];
		complete[0] = indcreate;
		for(i=0; i<len; i++)
		{
			complete[i+1] = indpriv[i];
		}
		return complete;
	}

	/**
	 * Splits the index's columns by COLORDER: "A" goes to [0], "D" to [1], and any other value to
	 * [2] (include). Within each group, rows keep their COLSEQ order, so rows A,D,I,A give asc
	 * [c1,c4], desc [c2], include [c3].
	 */
	public String[][] findIndColStrInfo(String indSchema, String indName, Connection con, Timestamp alter_time2, Statement stmt) throws SQLException
	{	
		ResultSet rs = null;
		StringBuffer querybuf;
		String[][] indCols = null;
		int numASC = 0;
		int numDESC = 0;
		int numIncl = 0;
		int i;
		int j;
		int k;
		String colorder=null;
		String colname=null;
		String query = null;
		PreparedStatement ps = null;
		
		try
		{
		indCols = new String[3][];
		querybuf = new StringBuffer("SELECT COLORDER,COLNAME ");
		querybuf.append("FROM ").append(repTabSchema);
		querybuf.append(".ARY_INDEXCOLUSE WHERE INDSCHEMA = ?");
		querybuf.append(" AND INDNAME = ?");
		
		querybuf = ORToolBox.makeTimestampComparisonBuf(recoveryTimestamp, querybuf);
		querybuf.append(" ORDER BY COLSEQ");
		
		query = querybuf.toString();
		ps = con.prepareStatement(query);
		ps.setString(1, indSchema);
		ps.setString(2, indName);
		rs = ps.executeQuery();
		// First pass only counts each group, so that the three arrays can be allocated at exact
		// size.
		while(rs.next())
		{
						colorder = rs.getString(1);
						if(colorder.equals("A"))
						{
							numASC++;
						}
						else if(colorder.equals("D"))
						{
							numDESC++;
						}
						else
						{
							numIncl++;
						}
		}
		indCols[0] = new String[numASC];
		indCols[1] = new String[numDESC];
		indCols[2] = new String[numIncl];
		// Second execution fills the arrays, with i, j and k as separate write positions for the
		// three groups.
		rs = ps.executeQuery();
		i = 0;
		j = 0;
		k = 0;
		while(rs.next())
		{
			colorder=rs.getString(1);
			colname=rs.getString(2);
			if(colorder.equals("A"))
			{
				indCols[0][i] = colname;
				i++;
			}
			else if(colorder.equals("D"))
			{
				indCols[1][j] = colname;
				j++;
			}
			else
			{
				indCols[2][k] = colname;
				k++;
			}
			
			// Every column, whatever its group, is recorded under code 10 as {indSchema, indName,
			// colname}.
			if(partialVRUpdateObjects != null) {
				String indColUseInfo[] = {indSchema, indName, colname};
				partialVRUpdateObjects.addObject(10, indColUseInfo);
			}
		}
		return indCols;
		}
		finally
		{
			ORToolBox.cleanUp(rs);
			ORToolBox.cleanUp(ps);
		}
	}

	/**
	 * Reads the nine descriptive columns of the ARY_INDEXES row whose ALTER_TIME1 equals the
	 * timestamp given.
	 */
	public String[] findIndexStrInfo(String indSchema, String indName, Connection con, Timestamp alter_time2, Statement stmt) throws SQLException
	{	
		ResultSet rs = null;
		StringBuffer querybuf;
		String[] indexInfo = new String[9];
		String query = null;
		PreparedStatement ps = null;
		
		try
		{
		querybuf = new StringBuffer("SELECT UNIQUERULE,INDSCHEMA,INDNAME,TABSCHEMA,TABNAME,");
		querybuf.append("INDEXTYPE, PCTFREE, MINPCTUSED, REVERSE_SCANS ");
		querybuf.append("FROM ").append(repTabSchema).append(".ARY_INDEXES ");
		querybuf.append("WHERE INDSCHEMA = ? ");
		querybuf.append("AND INDNAME = ? ");
		// The timestamp is concatenated into the SQL as a quoted literal. makeIndex passes
		// alter_time1 here, not alter_time2.
		querybuf.append("AND ALTER_TIME1 = '").append(alter_time2).append("'");
		query = querybuf.toString();
		ps = con.prepareStatement(query);
		ps.setString(1, indSchema);
		ps.setString(2, indName);
		rs = ps.executeQuery();
		// If no row matches, all nine entries stay null.
		if(rs.next())
		{
			indexInfo[0] = rs.getString(1); // uniqueness
			indexInfo[1] = rs.getString(2); // index schema
			indexInfo[2] = rs.getString(3); // index name
			indexInfo[3] = rs.getString(4); // table schema
			indexInfo[4] = rs.getString(5); // table name
			indexInfo[5] = rs.getString(6); // type
			indexInfo[6] = rs.getString(7); // pctfree
			indexInfo[7] = rs.getString(8); // minpctused
			indexInfo[8] = rs.getString(9); // reverse(Y or N)
		}
		return indexInfo;
		}
		finally
		{
			ORToolBox.cleanUp(rs);
			ORToolBox.cleanUp(ps);
		}
	}

	public String[] makeIndex() throws SQLException
	{
		Statement stmt = null;
		StringBuffer createstringbuf = null;
		int i = 0;
		int j = 0;
		int len = 0;
		String[] indInfo = null;
		String[][] colInfo = null;
		String uniques = oinstance.getUniques(9);
		String k[] = {indSchema, indName};
		
		// The repository schema is set here, before any query helper or IndexauthRestore uses it.
		repTabSchema = oinstance.getRepTabSchema();
		
		try
		{
		stmt = con.createStatement();
		// Finds the alter time matching this index's unique key and alter_time1; the version end
		// time is then derived from it.
		alter_time2 = ORToolBox.findAlterTime(1, uniques, k, alter_time1, "INDEXES", stmt);
		indexVersionEndTime = ORToolBox.findVersionEndTime(alter_time2, stmt);
		indInfo = findIndexStrInfo(indSchema, indName, con, alter_time1, stmt);		// uniqueness,indschema,indname,tbcreator,tbname
		colInfo = findIndColStrInfo(indSchema, indName, con, alter_time2, stmt);		// [0] - asc, [1] - desc, [2] - include
		// The comma check spans both lists. For 2 ASC and 1 DESC, len is 3 and commas follow the
		// first two columns only, giving "(a ASC,b ASC,c DESC)". All ASC columns are written
		// before any DESC columns.
		len = colInfo[0].length + colInfo[1].length;
		createstringbuf = new StringBuffer("CREATE");
		if(indInfo[0].equals("U"))
		{
			createstringbuf.append(" UNIQUE");
		}
		createstringbuf.append(" INDEX ").append(indInfo[1]).append(".").append(indInfo[2]);			// indschema,indname
		createstringbuf.append(" ON ").append(indInfo[3]).append(".").append(indInfo[4]).append(" (");	// tbcreator,tbname
		// j counts the separators written across both the asc and desc lists
		for(i=0; i<colInfo[0].length; i++)
		{		
			// asc/desc column list
			createstringbuf.append(colInfo[0][i]).append(" ASC");
			if(j != len-1)
			{
				createstringbuf.append(",");
				j++;
			}
		}
		for(i=0; i<colInfo[1].length; i++)
		{	
			// asc/desc column list
			createstringbuf.append(colInfo[1][i]).append(" DESC");
			if(j != len-1)
			{
				createstringbuf.append(",");
				j++;
			}
		}
		createstringbuf.append(")");
		
		if(colInfo[2].length > 0)
		{
			//include list
			createstringbuf.append(" INCLUDE (");
			
			for(i=0; i<colInfo[2].length; i++)
			{					
				createstringbuf.append(colInfo[2][i]);
				if(i != colInfo[2].length -1)
				{
					createstringbuf.append(",");
				}
			}
			createstringbuf.append(")");
			
		}
		
		if(indInfo[5].equals("CLUS"))
		{
			createstringbuf.append(" CLUSTER");
		}
		
		// A negative stored value such as "-1" omits the PCTFREE clause.
		if((new Integer(indInfo[6])).intValue() >= 0)
		{
			createstringbuf.append(" PCTFREE ").append(indInfo[6]); // pctfree
		}
		
		createstringbuf.append(" MINPCTUSED ").append(indInfo[7]); // minpctused
		
		// Only "N" disallows reverse scans; any other value yields ALLOW REVERSE SCANS.
		if(indInfo[8].equals("N"))
		{
			createstringbuf.append(" DISALLOW REVERSE SCANS");
		}
		else
		{
			createstringbuf.append(" ALLOW REVERSE SCANS");
		}
		
		// Privileges are fetched with alter_time2, the alter time found above.
		return findAllDDL(createstringbuf.toString(), alter_time2);
		}
		finally
		{
			 ORToolBox.cleanUp(stmt);
		}
	}
}
