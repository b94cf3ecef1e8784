/*
 * Rebuilds the GRANT statements for one package from the authorization rows saved in the
 * repository's ARY_PACKAGEAUTH table. The constructor only stores its arguments, and no query runs
 * until makePackagePrivileges is called. That method opens a Statement and lets
 * findPackageAuthInfo read and trim the matching rows into a five-column array. It then closes the
 * Statement and turns each row into one GRANT string.
 */
package com.bramemex.orrepository;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;

/**
 * Object PackageAuthRestore builds the GRANT statements for a package
 * from the versioning repository.
 */
public class PackageAuthRestore
{
	private Connection con;
	private ORToolBox ortb = new ORToolBox();
	private String repTabSchema;
	private String pkgSchema;
	private String pkgName;
	private Timestamp recoveryTimestamp;
	/**
	 * May be null; when set, every authorization row that is read is also recorded in it under
	 * object code 24.
	 */
	private PartialVRUpdateObjects partialVRUpdateObjects;
	
	/**
	 * PackageAuthRestore
	 * @param con
	 * @param repTabSchema
	 * @param pkgSchema
	 * @param pkgName
	 * @param recoveryTimestamp
	 * @param partialVRUpdateObjects
	 */
	public PackageAuthRestore(Connection con, String repTabSchema, String pkgSchema,
			String pkgName, Timestamp recoveryTimestamp,
			PartialVRUpdateObjects partialVRUpdateObjects)
	{
		this.con = con;
		this.repTabSchema = repTabSchema;
		this.pkgSchema = pkgSchema;
		this.pkgName = pkgName;
		this.recoveryTimestamp = recoveryTimestamp;
		this.partialVRUpdateObjects = partialVRUpdateObjects;
	}
	
	/**
	 * findPackageAuthInfo
	 * @param stmt
	 * @return grantee, grantee type and the control, bind and execute flags per row
	 * @throws SQLException
	 */
	public String[][] findPackageAuthInfo(Statement stmt) throws SQLException
	{
		ResultSet rs = null;
		String[][] info = null;
		String[] objInfo = null;
		int rows = 0, cols = 5;
		int iRows = 0;
		StringBuffer sb = new StringBuffer("SELECT GRANTEE,GRANTEETYPE,CONTROLAUTH,");
		sb.append("BINDAUTH,EXECUTEAUTH FROM ");
		sb.append(repTabSchema).append(".ARY_PACKAGEAUTH ");
		sb.append("WHERE PKGSCHEMA = '").append(escapeLiteral(pkgSchema)).append("' AND ");
		sb.append("PKGNAME = '").append(escapeLiteral(pkgName)).append("'");
		
		// ORToolBox builds the timestamp condition, and the buffer it returns replaces sb, so
		// later appends go onto that result.
		sb = ORToolBox.makeTimestampComparisonBuf(recoveryTimestamp, sb);
		// Grants whose GRANTOR is SYSIBM are left out, so they produce no GRANT statement.
		sb.append(" AND GRANTOR != 'SYSIBM'");

		String sqlStr = sb.toString();

		// first pass counts the rows, second pass fills the array
		rs = stmt.executeQuery(sqlStr);
		while (rs.next())
		{
			rows++;
		}
		info = new String[rows][cols];

		// Running the query again on the same Statement closes the counting ResultSet, as JDBC
		// requires, and starts a fresh cursor for the fill pass.
		rs = stmt.executeQuery(sqlStr);
		while (rs.next())
		{
			info[iRows][0] = rs.getString(1).trim();
			info[iRows][1] = rs.getString(2).trim();
			info[iRows][2] = rs.getString(3).trim();
			info[iRows][3] = rs.getString(4).trim();
			info[iRows][4] = rs.getString(5).trim();
			// The recorded entry is grantee, grantee type, package schema and package name, in
			// that order. addObject stores it in the vector it selects by index 24.
			if (partialVRUpdateObjects != null)
			{
				objInfo = new String [4];
				objInfo[0] = info[iRows][0];
				objInfo[1] = info[iRows][1];
				objInfo[2] = pkgSchema;
				objInfo[3] = pkgName;
				partialVRUpdateObjects.addObject(24, objInfo);
			}
			iRows++;
		}
		
		return info;   
	}

	/**
	 * Doubles each single quote so a value can sit inside a quoted SQL literal; for example,
	 * O'HARA becomes O''HARA. Null is passed through.
	 */
	private static String escapeLiteral(String value)
	{
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * makePackagePrivileges
	 * @return ddl[]
	 * @throws SQLException
	 */
	public String[] makePackagePrivileges() throws SQLException
	{
		Statement stmt = null;
		String[] ddl = null;
		String[][] info = null;
		StringBuffer sb = null;

		stmt = con.createStatement();
		try
		{
			info = findPackageAuthInfo(stmt);
		}
		finally
		{
			ORToolBox.cleanUp(stmt);
		}

		int cols;
		if (info != null)
		{
			// Despite its name, cols holds the number of authorization rows, and the result has
			// one GRANT string per row.
			cols = info.length;
		}
		else
		{
			cols = 0;
		}
		int i;
		ddl = new String[cols];
		boolean first;
		
		for (i = 0; i < cols; i++)
		{
			first = false;
			sb = new StringBuffer("GRANT ");
			// Only a flag equal to Y adds a privilege, and first puts a comma before the next one.
			// For example, flags N, Y, Y give GRANT BIND,EXECUTE.
			if (info[i][2].equals("Y"))
			{
				sb.append("CONTROL");
				first = true;
			}
			if (info[i][3].equals("Y"))
			{
				if (first)
				{
					sb.append(",");
				}
				sb.append("BIND");
				first = true;
			}
			if (info[i][4].equals("Y"))
			{
				if (first)
				{
					sb.append(",");
				}
				sb.append("EXECUTE");
			}
			sb.append(" ON PACKAGE \"").append(pkgSchema);
			sb.append("\".\"").append(pkgName).append("\"");
			sb.append(" TO ");
			// Type U yields USER, even for a grantee called PUBLIC. Any other type yields GROUP,
			// unless the grantee is PUBLIC, which is written bare.
			if (info[i][1].equals("U"))
			{
				sb.append("USER ").append("\"").append(info[i][0]).append("\"");
			}
			else if (!info[i][0].equals("PUBLIC"))
			{
				sb.append("GROUP ").append("\"").append(info[i][0]).append("\"");
			}
			else
			{
				sb.append("PUBLIC");
			}
			ddl[i] = sb.toString();
		}
		return ddl;
	}
}
