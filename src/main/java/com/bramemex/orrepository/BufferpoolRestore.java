package com.bramemex.orrepository;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

/**
 * Re-creates a buffer pool as it stood at the recovery timestamp, from SYSTOOLS.ARY_BUFFERPOOLS.
 */
public class BufferpoolRestore extends DB2Object
{
	public BufferpoolRestore(String objectName, Timestamp recoveryTimestamp,
			Connection con, PartialVRUpdateObjects upd,
			String stSchema) throws SQLException
	{
		super(recoveryTimestamp, con, upd, null, objectName, null);
		repTabSchema = stSchema;
		// The buffer pool is registered under object code 7 only when an update collector was
		// given.
		if (partialVRUpdateObjects != null)
			upd.addObject(7, new String [] {objectName});
	}

	/**
	 * The CREATE BUFFERPOOL statement of the version valid at the recovery timestamp; with no such
	 * version an SQLException is thrown.
	 */
	public String makeBufferpool() throws SQLException
	{
		StringBuffer sb = new StringBuffer("SELECT NGNAME,NPAGES,PAGESIZE FROM ");
		sb.append(repTabSchema).append(".ARY_BUFFERPOOLS WHERE BPNAME = ?");
		ORToolBox.makeTimestampComparisonBuf(recoveryTimestamp, sb);
		PreparedStatement pstmt = con.prepareStatement(sb.toString());
		ResultSet rs = null;
		StringBuffer ddl = new StringBuffer("CREATE BUFFERPOOL \"").append(objectName).append("\"");
		try
		{
			pstmt.setString(1, objectName);
			rs = pstmt.executeQuery();
			if (!rs.next())
			{
				throw new SQLException(Messages.getMessage("ARY1304E", objectName));
			}
			// An empty partition group means the buffer pool is on all partitions.
			String ngName = rs.getString(1);
			if (ngName != null && ngName.trim().length() > 0)
			{
				ddl.append(" DATABASE PARTITION GROUP \"").append(ngName.trim()).append("\"");
			}
			ddl.append(" SIZE ").append(rs.getInt(2));
			ddl.append(" PAGESIZE ").append(rs.getInt(3));
		}
		finally
		{
			ORToolBox.cleanUpStatic(rs, pstmt);
		}
		return ddl.toString();
	}
}
