/*
 * Produces GRANT USE OF TABLESPACE statements from the tablespace privilege rows saved in the
 * repository as of a recovery timestamp. makeTbspacePrivileges opens a statement, lets
 * findTbspaceauthInfo read and record the rows, closes the statement and then turns each row into
 * one GRANT.
 */
package com.bramemex.orrepository;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;

public class TbspaceauthRestore {	
    private Connection con;
    private String repTabSchema;    
    private Timestamp recoveryTimestamp; 
    private Timestamp tbspaceVersionEndTime; 
    private PartialVRUpdateObjects partialVRUpdateObjects;
    
    public TbspaceauthRestore(Connection con, String repTabSchema, 
            Timestamp recoveryTimestamp, Timestamp tbspaceVersionEndTime, 
            PartialVRUpdateObjects partialVRUpdateObjects) {
        this.con = con;
        this.repTabSchema = repTabSchema;
        this.recoveryTimestamp = recoveryTimestamp;
        this.tbspaceVersionEndTime = tbspaceVersionEndTime;
        this.partialVRUpdateObjects = partialVRUpdateObjects;
    }

    // quotes inside a value have to be doubled in the SQL literal
    private static String sqlLiteral(String value) {
        return String.valueOf(value).replace("'", "''");
    }
    
	/**
	 * The time filter uses the recoveryTimestamp field given to the constructor. Rows come back as
	 * {grantee, grantee type, USEAUTH, grantor}. The query is run once to count rows and again to
	 * fill the array. Each row is recorded under code 13 as grantor, grantee, type, tablespace and
	 * USEAUTH.
	 */
	public String[][] findTbspaceauthInfo(String tbspaceName, 
        Timestamp recoveryTimestamp, Statement stmt) 
        throws SQLException {
		ResultSet rs = null;
		String query = null;
		String[][] result = null;
        StringBuffer b = null;
        int i = 0, cnt = 0;
        b = new StringBuffer("SELECT GRANTEE,GRANTEETYPE,USEAUTH,GRANTOR FROM ");
		b.append(repTabSchema).append(".");
		b.append("ARY_TBSPACEAUTH");
        b.append(" WHERE TBSPACE = '").append(sqlLiteral(tbspaceName)).append("'");
		b = ORToolBox.makeTimestampComparisonBuf(this.recoveryTimestamp, b);
		// exclude the system authorizations imported at creation
		b.append(" AND GRANTOR != 'SYSIBM'");
		b.append(" AND USEAUTH != 'N'");
		query = b.toString();        
        String partialVRArgs[] = null;
		try {
			rs = stmt.executeQuery(query);
			while (rs.next()) {
				++cnt;
			}
			result = new String[cnt][4];
			rs = stmt.executeQuery(query);
			while (rs.next()) {
				// trim the 'grantee' field for the orphaned entries
				result[i][0] = rs.getString(1).trim();
				
				result[i][1] = rs.getString(2);
				result[i][2] = rs.getString(3);   
				result[i][3] = rs.getString(4);
                partialVRArgs = new String[]{result[i][3],
                        result[i][0], result[i][1], tbspaceName, result[i][2]};
                if (partialVRUpdateObjects != null) {
                    partialVRUpdateObjects.addObject(13, partialVRArgs);
                }
				++i;
			}
		} finally {
			ORToolBox.cleanUp(rs);
		}
		return result;
	}
	

	/**
	 * Grantee type "U" gives USER; any other type gives GROUP, except for PUBLIC. USEAUTH "G" adds
	 * WITH GRANT OPTION, so ("DEV", "G", "G") on TS1 yields GRANT USE OF TABLESPACE "TS1" TO GROUP
	 * DEV WITH GRANT OPTION. An empty array results when there are no rows.
	 */
	public String[] makeTbspacePrivileges(String tbspace, Timestamp recoveryTimestamp) 
       throws SQLException{
		Statement stmt = null;
		String result[][], newStr;
		StringBuffer b;
		int cnt = 0; 
		try {
			stmt = con.createStatement();
			result = findTbspaceauthInfo(tbspace, recoveryTimestamp, stmt);
		} finally {
			ORToolBox.cleanUp(stmt);
		}
		cnt = result.length;
		String[] buf = new String[cnt];		
        
		for (int i = 0; i < cnt; i++) {
			b = new StringBuffer("GRANT USE OF TABLESPACE \"");
			b.append(tbspace).append("\" TO ");
			if (result[i][1].trim().equals("U")) {
				b.append("USER ");
			} else {
                // PUBLIC takes no GROUP keyword
                if (!result[i][0].trim().equals("PUBLIC")) {
                    b.append("GROUP ");
                }
			}
			b.append(result[i][0]);
			if (result[i][2].trim().equals("G")) {
				b.append(" WITH GRANT OPTION");
			}
			newStr = b.toString();
			buf[i] = newStr;		
		}
		return buf;
	}

}
