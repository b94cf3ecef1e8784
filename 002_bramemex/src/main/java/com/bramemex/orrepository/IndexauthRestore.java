/*
 * Produces the GRANT CONTROL statements for one index from its ARY_INDEXAUTH rows in the
 * repository, filtered by recoveryTimestamp. findIndexauthInfo reads grantee, grantee type and
 * control flag for each row, and records each one under code 18 when partialVRUpdateObjects is
 * non-null. makeIndexPrivileges turns each row into one statement, in result order.
 */
package com.bramemex.orrepository;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;

public class IndexauthRestore {

	private Connection con;
	private String repTabSchema;
	private String indSchema;
	private String indName;
	private Timestamp alter_time2;
	private Timestamp recoveryTimestamp;
	private Timestamp indexVersionEndTime;
	private PartialVRUpdateObjects partialVRUpdateObjects;
	
	public IndexauthRestore(Connection con, String repTabSchema, String indSchema, String indName, Timestamp alter_time2, Timestamp recoveryTimestamp, Timestamp indexVersionEndTime, PartialVRUpdateObjects partialVRUpdateObjects) {
		this.con = con;
		this.repTabSchema = repTabSchema;
		this.indSchema = indSchema;
		this.indName = indName;
		this.alter_time2 = alter_time2;
		this.recoveryTimestamp = recoveryTimestamp;
		this.indexVersionEndTime = indexVersionEndTime;
		this.partialVRUpdateObjects = partialVRUpdateObjects;
	}

	public String[][] findIndexauthInfo(Statement stmt) throws SQLException
	{
		StringBuffer querybuf;
		ResultSet rs = null;
		String query = null;
		String[][] indAuths = null;
		int i = 0;
		int numRes = 0;
		PreparedStatement ps = null;
		
		try
		{
			querybuf = new StringBuffer("SELECT GRANTEE,GRANTEETYPE,CONTROLAUTH FROM ");
			querybuf.append(repTabSchema).append(".ARY_INDEXAUTH ");
			querybuf.append("WHERE INDSCHEMA = ? ");
			querybuf.append("AND INDNAME = ?");
			querybuf = ORToolBox.makeTimestampComparisonBuf(recoveryTimestamp, querybuf);
			// Grants made by SYSIBM are left out, so they are neither recreated nor recorded.
			querybuf.append(" AND GRANTOR != 'SYSIBM'");
			query = querybuf.toString();
			ps = con.prepareStatement(query);
			ps.setString(1, indSchema);
			ps.setString(2, indName);
			rs = ps.executeQuery();
			// The query runs once to count rows and once more to fill the exactly sized array.
			while(rs.next())
			{
				numRes++;
			}
			indAuths = new String[numRes][3];
			rs = ps.executeQuery();
			i=0;
			while(rs.next())
			{
				indAuths[i][0] = rs.getString(1);
				indAuths[i][1] = rs.getString(2);
				indAuths[i][2] = rs.getString(3);
				
				if(partialVRUpdateObjects != null) {
					// Order is grantee, grantee type, index schema, index name.
					String indAuthInfo[] = {indAuths[i][0], indAuths[i][1], indSchema, indName};
					partialVRUpdateObjects.addObject(18, indAuthInfo);
				}
				i++;
			}
			return indAuths;
		}
		finally
		{
			ORToolBox.cleanUp(rs);
			ORToolBox.cleanUp(ps);
		}
	}

	public String[] makeIndexPrivileges() throws SQLException
	{	
		StringBuffer createbuf;
		int i = 0;
		String indauths[][] = null;
		String[] indauthstrs = null;
		int len = 0;
		Statement stmt = null;
		
		try
		{
		stmt = con.createStatement();
		indauths = findIndexauthInfo(stmt); // grantee, granteetype and controlauth
		if(indauths != null)
		{
			len = indauths.length;
		}
		indauthstrs = new String[len];
		for(i=0; i<len; i++)
		{
			createbuf = new StringBuffer("GRANT CONTROL ON INDEX ").append(indSchema).append(".").append(indName).append(" ");
			createbuf.append("TO ");
			// Type "U" gives USER. Any other type gives GROUP, unless the grantee is PUBLIC, which
			// gets no keyword, e.g. "GRANT CONTROL ON INDEX S.I TO PUBLIC".
			if(indauths[i][1].equals("U"))
			{
				createbuf.append("USER ");
			}
			else if(!indauths[i][0].equals("PUBLIC"))
			{
				createbuf.append("GROUP ");
			}
			
			createbuf.append(indauths[i][0]);							// grantee
						
			indauthstrs[i] = createbuf.toString();
		}

		return indauthstrs;
		}
		finally
		{
			ORToolBox.cleanUp(stmt);
		}
	}
}
