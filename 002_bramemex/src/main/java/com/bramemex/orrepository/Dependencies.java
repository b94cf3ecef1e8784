/*
 * Builds restore DDL for the objects that depend on one parent object, as recorded in the
 * repository tables under repTabSchema. Each method queries one repository table (ARY_INDEXES,
 * ARY_TABLES or ARY_VIEWDEP), filtered by the parent's identity and by oldVersionEndTime. It then
 * hands each matching row to IndexRestore, TableRestore or ViewRestore and collects one String[]
 * of statements per dependent. The connection, the repository schema and partialVRUpdateObjects
 * are shared with every restorer created here.
 */
package com.bramemex.orrepository;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;

public class Dependencies {

	/**
	 * Used only to obtain the unique-key column lists that the SELECTs start with.
	 */
	private ObjectRestore oinst;
	private Connection con;
	private String repTabSchema;
	/**
	 * Plain statement reused by makeDependentTables; the other methods prepare their own
	 * statements on con.
	 */
	private Statement stmt;
	private Timestamp parentVersionEndTime;
	/**
	 * May be null; it is passed unchanged to every restorer, and makeDependentViews records view
	 * dependencies in it only when it is non-null.
	 */
	private PartialVRUpdateObjects partialVRUpdateObjects;
	
	public Dependencies(Connection con, String repTabSchema, Statement stmt, Timestamp parentVersionEndTime, PartialVRUpdateObjects partialVRUpdateObjects) {
		oinst = new ObjectRestore();
		this.con = con;
		this.repTabSchema = repTabSchema;
		this.stmt = stmt;
		this.parentVersionEndTime = parentVersionEndTime;
		this.partialVRUpdateObjects = partialVRUpdateObjects;
	}
	
	/**
	 * Returns one DDL array per index on tabSchema.tabName, skipping the index names in
	 * restoreOverride[2] and restoreOverride[3]; both rows must exist and be non-null.
	 */
	public String[][] makeDependentIndexes(String tabSchema, String tabName, Timestamp alter_time2, Timestamp oldVersionEndTime, String[][] restoreOverride) throws SQLException
	{
		ResultSet rs = null;
		PreparedStatement ps = null;
		StringBuffer querybuf;
		int numRes;
		int ind1;
		String uniques = oinst.getUniques(9);
		String query = null;
		String indSchema = null;
		String indName = null;
		Timestamp alter_time1 = null;
		int k;
		String skipObjects[] = new String[4];
		
		try
		{
			// Adds one "AND INDNAME != ?" per name to skip. For example, 2 names in row 2 and 1 in
			// row 3 give three placeholders, bound as parameters 3, 4 and 5.
			for(k=2; k<4; k++)
			{
				skipObjects[k] = "";
				for(int v=0; v<restoreOverride[k].length; v++)
				{
					skipObjects[k] += " AND INDNAME != ?";
				}
			}
			querybuf = new StringBuffer("SELECT ").append(uniques);
			querybuf.append(",ALTER_TIME1 FROM ").append(repTabSchema).append(".ARY_INDEXES ");
			querybuf.append(" WHERE TABSCHEMA = ?");
			querybuf.append(" AND TABNAME = ?");
			querybuf.append(skipObjects[2]).append(skipObjects[3]);
			// The conditions appended after this call start with AND, so they follow whatever
			// timestamp condition ORToolBox adds for oldVersionEndTime.
			querybuf = ORToolBox.makeTimestampComparisonBuf(oldVersionEndTime, querybuf);
			querybuf.append(" AND INDSCHEMA != 'SYSIBM'");
			query = querybuf.toString();
			ps = con.prepareStatement(query);
			int p = 1;
			ps.setString(p++, tabSchema);
			ps.setString(p++, tabName);
			// Binds the skip names in the same order the placeholders were appended, right after
			// the two table parameters.
			for(k=2; k<4; k++)
			{
				for(int v=0; v<restoreOverride[k].length; v++)
				{
					ps.setString(p++, restoreOverride[k][v]);
				}
			}
			// The query runs once only to count rows, so the result array can be sized, and then
			// runs again to fill it.
			rs = ps.executeQuery();
			numRes = 0;
			while(rs.next())
				numRes++;
			String[][] dependentIndexes = new String[numRes][];
			rs = ps.executeQuery();
			ind1 = 0;
			while(rs.next())
			{
				indSchema = rs.getString(1);
				indName = rs.getString(2);
				// Column 3 is ALTER_TIME1 only when the unique-column list has exactly two
				// entries, schema and name, as these reads assume.
				alter_time1 = rs.getTimestamp(3);
				dependentIndexes[ind1] = new IndexRestore(indSchema, indName, alter_time1, con, oldVersionEndTime, partialVRUpdateObjects).makeIndex();
				ind1++;
			}
			return dependentIndexes;
		}
		finally
		{
			ORToolBox.cleanUp(rs);
			ORToolBox.cleanUp(ps);
		}
	}
	
	public String[][] makeDependentTables(int tbspid, Timestamp alter_time2, Timestamp oldVersionEndTime, String obfuscation, String backupVersion) throws SQLException
	{
		ResultSet rs = null;
		StringBuffer querybuf;
		int numRes;
		int ind1;
		String uniques = oinst.getUniques(0);
		
		String countQuery = null;
		String query = null;
		String tabSchema = null;
		String tabName = null;
		Timestamp alter_time1 = null;
		
		try
		{
			querybuf = new StringBuffer("SELECT COUNT(*) FROM ").append(repTabSchema);
			querybuf.append(".ARY_TABLES");
			// The tablespace id is an int, so it is written straight into the SQL text rather than
			// bound.
			querybuf.append(" WHERE TBSPACEID = ").append(tbspid);
			countQuery = ORToolBox.makeTimestampComparisonBuf(oldVersionEndTime, querybuf).toString();
			querybuf = new StringBuffer("SELECT ").append(uniques);
			querybuf.append(",ALTER_TIME1 FROM ").append(repTabSchema).append(".ARY_TABLES");
			querybuf.append(" WHERE TBSPACEID = ").append(tbspid);
	
			query = ORToolBox.makeTimestampComparisonBuf(oldVersionEndTime, querybuf).toString();
			// COUNT(*) runs first and sizes the array; the row query then fills it in order.
			rs = stmt.executeQuery(countQuery);
			rs.next();
			numRes = rs.getInt(1);
			String[][] dependingTabs = new String[numRes][];
			rs = stmt.executeQuery(query);
			ind1 = 0;
			while(rs.next())
			{
				tabSchema = rs.getString(1);
				tabName = rs.getString(2);
				alter_time1 = rs.getTimestamp(3);
				TableRestore tr = new TableRestore(tabSchema, tabName, alter_time1, oldVersionEndTime, con, partialVRUpdateObjects, backupVersion);
				dependingTabs[ind1] = tr.makeTable(false, obfuscation);
				ind1++;
			}
			return dependingTabs;
		}
		finally
		{
			ORToolBox.cleanUp(rs);
		}
	}
	
	public String[][] makeDependentViews(String BSchema, String BName, Timestamp oldVersionEndTime) throws SQLException
	{
		ResultSet rs = null;
		StringBuffer querybuf;
		int numRes;
		int ind1;
		int i;
		String countQuery = null;
		String query = null;
		String BType = "T", DType = "V";
		String views[][] = null;
		String viewInfo[][] = null;
		Timestamp alter_time1 = null;
		Timestamp alterTimes[] = null;
		PreparedStatement countPs = null;
		PreparedStatement ps = null;
		
		// The type literals select view-on-table dependencies: dependent type 'V' and base type
		// 'T', for base BSchema.BName.
		querybuf = new StringBuffer("SELECT COUNT(*) FROM ").append(repTabSchema).append(".ARY_VIEWDEP WHERE DTYPE = '").append(DType).append("'");
		querybuf.append(" AND BTYPE = '").append(BType).append("' AND BSCHEMA = ? AND BNAME = ?");
		countQuery = ORToolBox.makeTimestampComparisonBuf(oldVersionEndTime, querybuf).toString();
		querybuf = new StringBuffer("SELECT VIEWSCHEMA,VIEWNAME,BSCHEMA,BNAME,DEFINER,ALTER_TIME1, DTYPE, BTYPE FROM ").append(repTabSchema);
		querybuf.append(".ARY_VIEWDEP WHERE DTYPE = '").append(DType).append("'");
		querybuf.append(" AND BTYPE = '").append(BType).append("' AND BSCHEMA = ? AND BNAME = ?");
		query = ORToolBox.makeTimestampComparisonBuf(oldVersionEndTime, querybuf).toString();
		oinst.getUniques(17);
		
		try
		{
			countPs = con.prepareStatement(countQuery);
			countPs.setString(1, BSchema);
			countPs.setString(2, BName);
			rs = countPs.executeQuery();
			rs.next();
			numRes = rs.getInt(1);
			views = new String[numRes][];
			viewInfo = new String[numRes][5];	// viewschema, viewname, bschema, bname, definer
			alterTimes = new Timestamp[numRes];
			ORToolBox.cleanUp(rs);
			ps = con.prepareStatement(query);
			ps.setString(1, BSchema);
			ps.setString(2, BName);
			rs = ps.executeQuery();
			ind1 = 0;
			while(rs.next())
			{
				viewInfo[ind1][0] = rs.getString(1);
				viewInfo[ind1][1] = rs.getString(2);
				viewInfo[ind1][2] = rs.getString(3);
				viewInfo[ind1][3] = rs.getString(4);
				viewInfo[ind1][4] = rs.getString(5);
				alterTimes[ind1] = rs.getTimestamp(6);
				String dtype = rs.getString(7);
				String btype = rs.getString(8);
				if(partialVRUpdateObjects != null) {
					// This order differs from viewInfo: view schema, view name, dtype, btype, then
					// base schema and base name.
					String viewDepInfo[] = {viewInfo[ind1][0], viewInfo[ind1][1], dtype, btype, viewInfo[ind1][2], viewInfo[ind1][3]};
					partialVRUpdateObjects.addObject(19, viewDepInfo);
				}
				ind1++;
			}
		}
		finally
		{
			 ORToolBox.cleanUp(rs);
			 ORToolBox.cleanUp(countPs);
			 ORToolBox.cleanUp(ps);
		}
		// Views are built only after the finally block has closed this method's result set and
		// statements, so no cursor from here is still open while each ViewRestore runs.
		for(i = 0; i < viewInfo.length; i++)
		{
			views[i] = new ViewRestore(viewInfo[i][0], viewInfo[i][1], viewInfo[i][2], viewInfo[i][3], alterTimes[i], con, oldVersionEndTime, viewInfo[i][4], partialVRUpdateObjects).makeView();
		}
		return views;
	}

}
