package com.bramemex.orrepository;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

/**
 * Re-creates an alias of a table or view as it stood at the recovery timestamp, from the
 * SYSTOOLS.ARY_TABLES rows of type A.
 */
public class AliasRestore extends DB2Object
{
	private String baseSchema;
	private String baseName;

	public AliasRestore(String aliasSchema, String aliasName, Timestamp recoveryTimestamp,
			Connection con, PartialVRUpdateObjects upd, String baseSchema, String baseName,
			String stSchema)
	{
		super(recoveryTimestamp, con, upd, null, aliasName, aliasSchema);
		this.baseSchema = baseSchema;
		this.baseName = baseName;
		repTabSchema = stSchema;
		// The alias is registered as a table (object code 1) only when an update collector was
		// given.
		if (partialVRUpdateObjects != null)
			upd.addObject(1, new String [] {aliasSchema, aliasName});
	}

	/**
	 * The CREATE ALIAS statement, followed by its COMMENT when the version has remarks.
	 */
	public String[] makeAlias() throws SQLException
	{
		StringBuffer sb = new StringBuffer("SELECT REMARKS FROM ");
		sb.append(repTabSchema).append(".ARY_TABLES WHERE TABSCHEMA = ? AND TABNAME = ?");
		sb.append(" AND TYPE = 'A'");
		ORToolBox.makeTimestampComparisonBuf(recoveryTimestamp, sb);
		PreparedStatement pstmt = con.prepareStatement(sb.toString());
		ResultSet rs = null;
		String remarks = null;
		try
		{
			pstmt.setString(1, objectSchema);
			pstmt.setString(2, objectName);
			rs = pstmt.executeQuery();
			if (rs.next())
			{
				remarks = rs.getString(1);
			}
		}
		finally
		{
			ORToolBox.cleanUpStatic(rs, pstmt);
		}
		String create = new StringBuffer("CREATE ALIAS \"").append(objectSchema).append("\".\"")
				.append(objectName).append("\" FOR \"").append(baseSchema).append("\".\"")
				.append(baseName).append("\"").toString();
		if (remarks == null)
		{
			return new String[] {create};
		}
		return new String[] {create, new StringBuffer("COMMENT ON ALIAS \"").append(objectSchema)
				.append("\".\"").append(objectName).append("\" IS '")
				.append(remarks.replace("'", "''")).append("'").toString()};
	}
}
