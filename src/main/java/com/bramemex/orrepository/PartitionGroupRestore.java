/*
 * Produces the CREATE NODEGROUP statement for one nodegroup at the recovery timestamp, followed by
 * DDL for the tablespaces that use it and an optional COMMENT ON NODEGROUP. makePartGroup opens
 * the inherited stmt, which findNodegroupInfo and the helper lookups share, and closes it in its
 * finally block. findNodegroupInfo therefore only works inside that window.
 */
package com.bramemex.orrepository;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;

public class PartitionGroupRestore extends DB2Object
{   
	public PartitionGroupRestore(String objectName, Timestamp recoveryTimestamp, 
			Connection con, PartialVRUpdateObjects upd,
			String stSchema) throws SQLException
	{
		// After super runs, the nodegroup name is registered under code 15, but only when the
		// inherited partialVRUpdateObjects is non-null.
		super(recoveryTimestamp, con, upd, null, objectName, null);   
		if (partialVRUpdateObjects != null) 
			upd.addObject(15, new String [] {objectName});
	}
	
	public String[] makePartGroup() throws SQLException, IOException
	{
		stmt = con.createStatement();
		try {
		int[] nodes = TablespaceRestore.findNodesInNodegroup(
				objectName, stmt, true, recoveryTimestamp,
				partialVRUpdateObjects);

		String ddlComment = null;
		short index = 0;
		short numComments = 0;
		int i;
            
		String nodegroupInfo = findNodegroupInfo();
		if (nodegroupInfo != null)
		{
			numComments++;
			ddlComment = makeComment(nodegroupInfo);
		}
            
		StringBuffer sb = new StringBuffer("CREATE NODEGROUP \"");
		sb.append(objectName).append("\" ON NODES (");
		// Partition numbers are joined with commas and no trailing comma; for example, nodes
		// {0,1,3} give ON NODES (0,1,3).
		for (i = 0; i < nodes.length; i++)
		{
			sb.append(Integer.toString(nodes[i]));
			if (i != nodes.length - 1)
			{
				sb.append(",");
			}
		}
		sb.append(")");
            
	    StringBuffer sbTable = new StringBuffer(
		    "SELECT TBSPACE,DEFINER,ALTER_TIME1,VERSION_END_TIME FROM ");
	    sbTable.append(repTabSchema).append(".ARY_TABLESPACES ");
	    sbTable.append(" WHERE NGNAME = '").append(escapeLiteral(objectName)).append("'");
	    String[] dependentTablespaces = Dependencies.makeDepTablespaces(recoveryTimestamp, stmt, repTabSchema, con, 
	    			partialVRUpdateObjects, sbTable);
		
		// The result holds CREATE NODEGROUP first, then each dependent tablespace entry, then the
		// comment last when remarks exist.
		String[] partition = new String[1 + dependentTablespaces.length + numComments];
		partition[index] = sb.toString();
		index++;
		for (int x = 0; x < dependentTablespaces.length; x++)
		{
			partition[index] = dependentTablespaces[x];
			index++;
		}
		if (nodegroupInfo != null)
		{
			partition[index] = ddlComment;
		}
		return partition;
		} finally {
			ORToolBox.cleanUp(stmt);
		}
	}

    private String findNodegroupInfo()
       throws SQLException
    {
        String[][] info = null;
        StringBuffer sb = null;

        sb = new StringBuffer("SELECT REMARKS,ALTER_TIME1 FROM ");
        sb.append(repTabSchema).append(".ARY_NODEGROUPS WHERE NGNAME = '");
        sb.append(escapeLiteral(objectName)).append("'");
        info = ORToolBox.findDB2Info(sb, stmt, recoveryTimestamp);
        
        // Only the REMARKS value of the first returned row is used, and null means no comment is
        // emitted.
        return info[0][0];
    }

    private static String escapeLiteral(String value)
    {
        return value == null ? null : value.replace("'", "''");
    }

    private String makeComment(String descrip)
       throws SQLException
    {
        StringBuffer fullDescrip = new StringBuffer("COMMENT ON NODEGROUP \"").append(objectName);
        // Remarks are quote-escaped, so text like it's becomes it''s inside the IS literal.
        fullDescrip.append("\" IS '").append(escapeLiteral(descrip)).append("'");
        
        return fullDescrip.toString();
    }
}
