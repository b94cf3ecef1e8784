/*
 * Rebuilds database-level GRANT statements as they stood at the recovery timestamp. makePrivileges
 * calls findDBAuthInfo, which reads SYSTOOLS.ARY_DBAUTH rows passing ORToolBox's timestamp
 * condition, excluding grantor SYSIBM. Each row becomes one GRANT string. When a
 * PartialVRUpdateObjects is supplied, each row's grantor, grantee and grantee type are also
 * recorded with it.
 */
package com.bramemex.orrepository;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

public class DBAuthRestore 
{
	private Connection con;
	private Timestamp recoveryTimestamp;
	/**
	 * Replaced on each query and closed through ORToolBox.cleanUp afterwards.
	 */
	private Statement stmt;
	private PartialVRUpdateObjects partialVRUpdateObjects;

	public DBAuthRestore(Connection con, Timestamp recoveryTimestamp	
												, PartialVRUpdateObjects partialVRUpdateObjects)
	{
		this.con = con;
		this.recoveryTimestamp = recoveryTimestamp;
		this.partialVRUpdateObjects = partialVRUpdateObjects;
	}




	/**
	 * Returns null, not an empty list, when no row matches. Each row holds ten trimmed strings in
	 * select-list order, so index 9 is GRANTOR and index 0 is GRANTEE.
	 */
	private List findDBAuthInfo()throws SQLException
	{
		String statement = null;
		ResultSet rs = null;
		List list = null;
		String[] theRow = null;
		int numCols = 0;


		StringBuffer selectBuf = new StringBuffer("SELECT GRANTEE,GRANTEETYPE, DBADMAUTH, CREATETABAUTH, BINDADDAUTH");
		selectBuf.append(",CONNECTAUTH,NOFENCEAUTH,IMPLSCHEMAAUTH,LOADAUTH,GRANTOR FROM ");
		selectBuf.append("SYSTOOLS" + "."
					+ "ARY_DBAUTH");
    selectBuf = ORToolBox.makeTimestampComparisonBuf(this.recoveryTimestamp, selectBuf);
		// This condition begins with AND, so the timestamp condition appended above must leave an
		// open WHERE clause.
		selectBuf.append(" AND GRANTOR != 'SYSIBM'");
		try
		{
			stmt = con.createStatement();
			rs = stmt.executeQuery(selectBuf.toString());
			while (rs.next())
			{
				if (list == null)
				{
					list = new ArrayList();
				}
				theRow = new String[10];
				for (int i = 0; i < theRow.length; i++)
				{
					theRow[i] = rs.getString(i+1).trim();
				}
				list.add(theRow);
				if (partialVRUpdateObjects != null)
				{
					String[] temp = new String[3];
					temp[0] = theRow[9]; //GRANTOR
					temp[1] = theRow[0]; //GRANTEE
					temp[2] = theRow[1]; //GRANTEETYPE
					partialVRUpdateObjects.addObject(14, temp);
				}
			}
			return(list);
		}
		finally
		{
			ORToolBox.cleanUp(rs, stmt);
		}
	}

	public String[] makePrivileges()throws SQLException
	{
		StringBuffer strBuf = null;
		String[] rslt = null;
		List list = null;
		String[] inputRow = null;
		int numCols = 0;
		boolean belongsInGrantClause = false;

		list = findDBAuthInfo();
		// An empty list replaces null so a database without stored authorities yields an empty
		// array.
		if (list == null)
		{
			list = new ArrayList();
		}
		rslt = new String[list.size()];
		for (int i = 0; i < list.size(); i++)
		{
			belongsInGrantClause = false;
			inputRow = (String[]) list.get(i);
			strBuf = new StringBuffer("GRANT ");
			// Privileges are listed in a fixed order: BINDADD, CONNECT, CREATETAB,
			// CREATE_NOT_FENCED, IMPLICIT_SCHEMA, DBADM, LOAD, with a comma before every one after
			// the first. For example, CONNECTAUTH and LOADAUTH set to Y, with type U and grantee
			// X, give GRANT CONNECT,LOAD ON DATABASE TO USER X.
			if (inputRow[4].equals("Y"))
			{
				strBuf.append("BINDADD");
				belongsInGrantClause = true;
			}
			if (inputRow[5].equals("Y"))
			{
				if (belongsInGrantClause)
				{
					strBuf.append(",");
				}
				strBuf.append("CONNECT");
				belongsInGrantClause = true;
			}
			if (inputRow[3].equals("Y"))
			{
				if (belongsInGrantClause)
				{
					strBuf.append(",");
				}
				strBuf.append("CREATETAB");
				belongsInGrantClause = true;
			}
			if (inputRow[6].equals("Y"))
			{
				if (belongsInGrantClause)
				{
					strBuf.append(",");
				}
				strBuf.append("CREATE_NOT_FENCED");
				belongsInGrantClause = true;
			}
			if (inputRow[7].equals("Y"))
			{
				if (belongsInGrantClause)
				{
					strBuf.append(",");
				}
				strBuf.append("IMPLICIT_SCHEMA");
				belongsInGrantClause = true;
			}
			if (inputRow[2].equals("Y"))
			{
				if (belongsInGrantClause)
				{
					strBuf.append(",");
				}
				strBuf.append("DBADM");
				belongsInGrantClause = true;
			}
			if (inputRow[8].equals("Y"))
			{
				if (belongsInGrantClause)
				{
					strBuf.append(",");
				}
				strBuf.append("LOAD");
				belongsInGrantClause = true;
			}


				strBuf.append(" ON DATABASE TO ");
			// Type U gets USER; any other type gets GROUP, except grantee PUBLIC, which is named
			// alone.
			if (inputRow[1].equals("U"))
			{
				strBuf.append("USER ");
			}
			else
			{
				if (!(inputRow[0].equals("PUBLIC")))
				{
					strBuf.append("GROUP ");
				}
			}
			strBuf.append(inputRow[0]);
			rslt[i] = strBuf.toString();
			System.out.println(rslt[i]);
		}
		return (rslt);
	}

}
