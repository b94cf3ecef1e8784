package com.bramemex.db2;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers that read the EGF grouping views and the DB2 catalog by building SQL text. Every
 * method logs SQLException through the root logger and does not throw it. On failure the caller
 * gets an empty or blank result, or whatever was read before the error.
 */
public class Grouper {
    // getTablespacesInGroup can filter on these relationship types
	public static char ALL = 'A';

	/**
	 * These letters match the first character of the reltype column, which the result switches
	 * turn into display labels; R is further split by relsubtype. getTablespacesInGroup compares
	 * only ALL, and passes any other value through as the reltype filter.
	 */
	public static char RI = 'R';

	public static char TRIGGER = 'T';

	public static char HIERARCHY = 'H';

	public static char COLUMN_REFERENCE = 'C';

	public static char PACKAGE = 'P';

	public static char UNIT_OF_WORK = 'U';

	public static char LOBS = 'L';

	public static char VERSION_SPECIFIC = 'V';

	// doubles single quotes so a value can be embedded in an SQL string literal
	private static String escape(String value) {
		// Example: a'b becomes a''b. Every value placed between quotes in this class goes through
		// here. A null comes back as null, which StringBuffer.append writes as the four letters
		// null, so the query then compares against that text rather than SQL NULL.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * This method will return all tables related to schemaName.tableName in the
	 * DB2 catalog. Tables will be included in the results based on being
	 * related in the egf_relations view of the catalog.
	 * 
	 * @param conn
	 *            DB2 connection
	 * @param setName
	 *            a null value indicates catalogwide setName, non-null means a
	 *            relationship set
	 * @param versionName
	 *            a null value indicates we should return all versions
	 * @param schemaName -
	 *            name of the schema for the table in question
	 * @param tableName -
	 *            name of the table in question
	 * @param reltype -
	 *            not used
	 * @param detailed
	 *            -- set to true to get more detailed info back in the results.
	 *            <p>
	 * 
	 *            Results: The results is a 2-dimensional array with each row
	 *            consisting of the following: <br>
	 *            <ul>
	 *            detailed == false: <br>
	 *            Fields array[i][0] -- Relationship Type <br>
	 *            [i][1] -- tableschema <br>
	 *            [i][2] -- tablename <br>
	 *            [i][3] -- tablespace <br>
	 *            [i][4] -- tableid <br>
	 *            [i][5] -- tablespaceid <br>
	 *            [i][6] -- nodegroup name <br>
	 *            [i][7] -- drop status of the table (yes or no label) <br>
	 *            [i][8] -- creation time <br>
	 *            [i][9] -- alter time <br>
	 *            [i][10] -- -retired- timestamp <br>
	 *            </ul>
	 *            <p>
	 * 
	 *            detailed == true:
	 *            <p>
	 *            <ul>
	 *            [i][0] -- reltype <br>
	 *            [i][1] -- setname <br>
	 *            [i][2] -- versionname <br>
	 *            [i][3] -- tableschema <br>
	 *            [i][4] -- tablename <br>
	 *            [i][5] -- tablespace <br>
	 *            [i][6] -- tableid <br>
	 *            [i][7] -- tablespaceid <br>
	 *            [i][8] -- nodegroup name <br>
	 *            [i][9] -- drop status of the table (yes or no label) <br>
	 *            [i][10] -- creation time <br>
	 *            [i][11] -- alter time <br>
	 *            [i][12] -- -retired- timestamp <br>
	 *            </ul>
	 * @return 2-dimensional array of strings. If no additional tables are
	 *         related to schemaName.tableName, a single row is returned that
	 *         contains all blanks.
	 */
	public static String[][] getTablesInGroup(Connection conn, String setName,
			String versionName, String schemaName, String tableName, char reltype,
			boolean detailed) {
		Statement statement = null;
		ResultSet rs = null;
		String[][] results = null;
		String query;
		String additionalClause = null;

		// The detailed form reads setname and versionname from egf_groupings and does not apply
		// setName. Only the simple forms choose between egf_defgroupings for CATALOGWIDE and
		// egf_groupings limited to one set. The "tabschema != or tabname !=" test drops the target
		// table from its own group.
		if (detailed) {
			query = (new StringBuffer())
					.append(
							"select distinct d.reltype, a.setname, a.versionname, d.relsubtype, a.tabschema, a.tabname, b.tbspace, b.tableid, b.tbspaceid, c.ngname, b.create_time, b.alter_time1, b.version_end_time ")
					.append(
							"from systools.egf_groupings a, systools.ary_tables b, systools.ary_tablespaces c, systools.egf_relations d where ")
					.append(
							"(a.setname, a.versionname, a.groupname) in (select setname, versionname, groupname from systools.egf_groupings where tabschema = '")
					.append(escape(schemaName))
					.append("' and tabname = '")
					.append(escape(tableName))
					.append("') and (a.tabschema = b.tabschema and a.tabname = ")
					.append("b.tabname) and (b.tbspaceid = c.tbspaceid) and (a.tabschema != '")
					.append(escape(schemaName)).append("' or a.tabname != '").append(escape(tableName))
					.append("')").toString();

			// Every branch sets additionalClause, so the "and (" appended later is always present.
			// The ")" that ends the version and group join closes it.
			additionalClause = "a.setname = d.setname ";

		} else if (setName == null || setName.equals("CATALOGWIDE")) {
			// sql fragment for simpler query: catalogwide
			query = (new StringBuffer())
					.append(
							"select distinct d.reltype, d.relsubtype, a.tabschema, a.tabname, b.tbspace, b.tableid, b.tbspaceid, c.ngname, b.create_time, b.alter_time1, b.version_end_time ")
					.append(
							"from systools.egf_defgroupings a, systools.ary_tables b, systools.ary_tablespaces c, systools.egf_relations d where ")
					.append(
							"(a.versionname, a.groupname) in (select versionname, groupname from systools.egf_defgroupings where tabschema = '")
					.append(escape(schemaName))
					.append("' and tabname = '")
					.append(escape(tableName))
					.append("') and (a.tabschema = b.tabschema and a.tabname = ")
					.append("b.tabname) and (b.tbspaceid = c.tbspaceid) and (a.tabschema != '")
					.append(escape(schemaName)).append("' or a.tabname != '").append(escape(tableName))
					.append("')").toString();

			additionalClause = "d.setname = 'CATALOGWIDE' ";
		} else {
			// sql fragment for simpler query: relationship set
			query = (new StringBuffer())
					.append(
							"select distinct d.reltype, d.relsubtype, a.tabschema, a.tabname, b.tbspace, b.tableid, b.tbspaceid, c.ngname, b.create_time, b.alter_time1, b.version_end_time ")
					.append(
							"from systools.egf_groupings a, systools.ary_tables b, systools.ary_tablespaces c, systools.egf_relations d where ")
					.append(
							"(a.setname, a.versionname, a.groupname) in (select setname, versionname, groupname from systools.egf_groupings where tabschema = '")
					.append(escape(schemaName))
					.append("' and tabname = '")
					.append(escape(tableName))
					.append("') and (a.tabschema = b.tabschema and a.tabname = ")
					.append("b.tabname) and (b.tbspaceid = c.tbspaceid) and (a.tabschema != '")
					.append(escape(schemaName)).append("' or a.tabname != '").append(escape(tableName))
					.append("') and (a.setname = '").append(escape(setName)).append("')")
					.toString();

			additionalClause = "a.setname = d.setname ";
		}

		// Left out when versionName is null, so groupings from every version are matched.
		if (versionName != null) {
			query = (new StringBuffer()).append(query).append(
					" and (a.versionname = '").append(escape(versionName)).append("')")
					.toString();
		}

		// A relation counts in either direction: the grouped table may be endpoint 1 with the
		// target as endpoint 2, or the reverse. This fragment opens three parentheses and closes
		// two; the final append below closes the last one.
		query = (new StringBuffer())
				.append(query)
				.append(
						" and (((a.tabschema = d.schemaname1 and a.tabname = d.objectname1 and d.schemaname2 = '")
				.append(escape(schemaName)).append("' and d.objectname2 = '")
				.append(escape(tableName)).append(
						"') or (a.tabschema = d.schemaname2 and a.tabname = d.objectname2 ")
						.append("and d.schemaname1 = '").append(escape(schemaName)).append(
								"' and d.objectname1 = '").append(escape(tableName)).append(
								"')) ").toString();

		if (additionalClause != null) {
			query = (new StringBuffer()).append(query).append("and (")
					.append(additionalClause).toString();
		}

		// Ties the relation row to the same version and group as the grouping row. The ")" closes
		// the "and (" opened with additionalClause.
		query = (new StringBuffer())
				.append(query)
				.append(
						"and a.versionname = d.versionname and a.groupname = d.groupname)")
				.toString();

		// close out the outermost parentheses
		query = (new StringBuffer()).append(query).append(")").toString();

		List resultList = new ArrayList();
		int countResults = 0;

		try {
			statement = conn.createStatement();
			rs = statement.executeQuery(query);

			while (rs.next()) {
				// Read once per row, ahead of the layout branch, because both layouts use it.
				Timestamp alterTime = rs.getTimestamp("alter_time1");

				String[] row;
				if (detailed) {
					row = new String[13];

					// Reads by column name must stay in step with the select lists above. setname
					// and versionname are selected only by the detailed query; relsubtype is
					// selected by all three.
					row[0] = rs.getString("reltype").trim();
					row[1] = rs.getString("setname").trim();
					row[2] = rs.getString("versionname").trim();

					row[3] = rs.getString("tabschema").trim();
					row[4] = rs.getString("tabname").trim();
					row[5] = rs.getString("tbspace").trim();
					row[6] = Integer.toString(rs.getInt("tableid")).trim();
					row[7] = Integer.toString(rs.getInt("tbspaceid")).trim();
					row[8] = rs.getString("ngname").trim();
					// Starts as the no label and is replaced below only when the catalog no longer
					// lists the table.
					row[9] = Messages.getString("Grouper.noLabel");

					row[10] = rs.getString("create_time").trim();
					row[11] = alterTime.toString().trim();
					// if the entry is not retired, set the field to blank.
					// Remember that 'alterTime' is not null.
					if (rs.getString("version_end_time") == null) {
						row[12] = "";
					} else {
						row[12] = rs.getString("version_end_time").trim();
					}

					// Issues one more catalog query per row on the same connection while rs is
					// still open. Kind 1 selects the table lookup by schema and name.
					if (isDropped(conn, 1, row[3], row[4])) {
						row[9] = Messages.getString("Grouper.yesLabel");
					}
				} else {
					row = new String[11];

					row[0] = rs.getString("reltype").trim();
					row[1] = rs.getString("tabschema").trim();
					row[2] = rs.getString("tabname").trim();
					row[3] = rs.getString("tbspace").trim();
					row[4] = Integer.toString(rs.getInt("tableid")).trim();
					row[5] = Integer.toString(rs.getInt("tbspaceid")).trim();
					row[6] = rs.getString("ngname").trim();
					row[7] = Messages.getString("Grouper.noLabel");

					row[8] = rs.getString("create_time").trim();
					row[9] = alterTime.toString().trim();
					// if the entry is not retired, set the field to blank.
					// Remember that 'alterTime' is not null.
					if (rs.getString("version_end_time") == null) {
						row[10] = "";
					} else {
						row[10] = rs.getString("version_end_time").trim();
					}

					if (isDropped(conn, 1, row[1], row[2])) {
						row[7] = Messages.getString("Grouper.yesLabel");
					}
				}

				// make prettier reltype descriptions
				switch (row[0].charAt(0)) {
				case 'R':
					// relsubtype is read only for R rows, but every query form must still select
					// it.
					if (rs.getString("relsubtype").trim().equals("S")) {
						row[0] = "SMRI"; //TODO - i18n? message file?
					} else {
						row[0] = "UMRI";
					}
					break;
				case 'T':
					row[0] = "Trigger";
					break;
				case 'H':
					row[0] = "Hierarchy";
					break;
				case 'C':
					row[0] = "Column Reference";
					break;
				case 'P':
					row[0] = "Package";
					break;
				case 'U':
					row[0] = "Unit of Work";
					break;
				case 'L':
					row[0] = "LOBs";
					break;
				case 'V':
					row[0] = "Version Specific";
					break;
				default:
					row[0] = "";
				}

				resultList.add(row);
				countResults++;
			}

		} catch (SQLException sqle) {
			// Rows read before the error are still returned. With none, the caller gets the single
			// blank row.
			Logger.getRootLogger().error(Messages.getString("Grouper.grouperQueryError"), sqle);

		} finally {
			if (rs != null) {
				try {
					rs.close();
					rs = null;
				} catch (SQLException closeE) {
					Logger.getRootLogger().error(
							Messages.getString("Grouper.closeResultSetError"),
							closeE);
				}
			}
			if (statement != null) {
				try {
					statement.close();
					statement = null;
				} catch (SQLException closeE) {
					Logger.getRootLogger().error(
							Messages.getString("Grouper.closeStatementError"),
							closeE);
				}
			}
		}

		// Must equal the row array lengths built above: 13 for detailed, 11 otherwise.
		int numFields = 0;
		if (detailed) {
			numFields = 13;
		} else {
			numFields = 11;
		}

		// An empty result still yields one row of empty strings at full width, so callers can read
		// results[0][k] without a length check. Callers cannot tell this row from a failed query.
		if (countResults == 0) {
			results = new String[1][numFields];
			for (int j = 0; j < numFields; j++) {
				results[0][j] = "";
			}
		} else {
			// Copies into a rectangular array. Example: 3 rows that are not detailed give a 3 by
			// 11 array.
			results = new String[countResults][numFields];
			for (int i = 0; i < countResults; i++) {
				for (int k = 0; k < numFields; k++) {
					results[i][k] = ((String[]) resultList.get(i))[k];
				}
			}
		}

		return results;
	}

	/**
	 * This method will return all tablespaces related to tbspace in the DB2
	 * catalog. Tablespaces will be included in the results based on being
	 * related in the egf_relations view of the catalog with a relationship of
	 * reltype.
	 * 
	 * 
	 * @param conn
	 *            DB2 connection
	 * 
	 * @param setName
	 *            a null value indicates catalogwide setName, non-null means a
	 *            relationship set
	 * 
	 * @param versionName
	 *            a null value indicates we should return all versions
	 * 
	 * @param tbspace
	 *            -- name of the tablespace in question
	 * 
	 * @param reltype -
	 *            The type of relationship to be filtered on
	 * 
	 * @param detailed
	 *            -- set to true to get more detailed info back
	 *            <p>
	 * 
	 *            Results: The results are a 2-dimensional array with each row
	 *            consisting of the following: <br>
	 *            <ul>
	 *            detailed == false:
	 *            <p>
	 * 
	 *            [i][0] -- Relationship Type <br>
	 *            [i][1] -- tablespace <br>
	 *            [i][2] -- tablespaceid <br>
	 *            [i][3] -- definer <br>
	 *            [i][4] -- nodegroup name <br>
	 *            [i][5] -- bufferpool id <br>
	 *            [i][6] -- drop recovery setting <br>
	 *            [i][7] -- drop status (yes or no label) <br>
	 *            [i][8] -- creation time <br>
	 *            [i][9] -- last alter time <br>
	 *            [i][10] -- -retired- timestamp (blank if not retired) <br>
	 * 
	 *            <p>
	 *            detailed == true:
	 *            <p>
	 * 
	 *            [i][0] -- reltype <br>
	 *            [i][1] -- setname <br>
	 *            [i][2] -- versionname <br>
	 *            [i][3] -- tablespace <br>
	 *            [i][4] -- tablespaceid <br>
	 *            [i][5] -- definer <br>
	 *            [i][6] -- nodegroup name <br>
	 *            [i][7] -- bufferpoolID <br>
	 *            [i][8] -- drop_recovery setting <br>
	 *            [i][9] -- drop status (yes or no label) <br>
	 *            [i][10] -- creation time <br>
	 *            [i][11] -- alter time <br>
	 *            [i][12] -- -retired- timestamp <br>
	 *            </ul>
	 *            <p>
	 * 
	 * @return 2-dimensional array of strings. If no additional tablespaces are
	 *         related to tbspace, a single row is returned that contains all
	 *         blanks.
	 */
	public static String[][] getTablespacesInGroup(Connection conn,
			String setName, String versionName, String tbspace, char reltype,
			boolean detailed) {
		Statement statement = null;
		ResultSet rs = null;
		String[][] results = null;
		String query;
		String additionalClause = null;

		// Same three forms as getTablesInGroup, and the detailed form again ignores setName. The
		// "a.tbspace !=" test drops the given tablespace from its own group.
		if (detailed) {
			query = (new StringBuffer())
					.append(
							"select distinct c.reltype, a.setname, a.versionname, ")
					.append("c.relsubtype, a.tbspace, b.tbspaceid, b.definer, ")
					.append(
							"b.ngname, b.bufferpoolid, b.drop_recovery, b.create_time, ")
					.append("b.alter_time1, b.version_end_time ")
					.append(
							"from systools.egf_groupings a, systools.ary_tablespaces b, ")
					.append("systools.egf_relations c ").append("where ")
					.append(
							"(a.setname, a.versionname, a.groupname) in (select setname, versionname, ")
					.append("groupname from systools.egf_groupings where tbspace = '")
					.append(escape(tbspace)).append("') and (a.tbspace != '").append(
							escape(tbspace)).append("') and (a.tbspace = b.tbspace)")
					.toString();

			additionalClause = "a.setname = c.setname ";

		} else if (setName == null || setName.equals("CATALOGWIDE")) {
			// sql fragment for simpler query: catalogwide
			query = (new StringBuffer())
					.append(
							"select distinct c.reltype, c.relsubtype, a.tbspace, b.tbspaceid, b.definer, ")
					.append(
							"b.ngname, b.bufferpoolid, b.drop_recovery, b.create_time, b.alter_time1, ")
					.append("b.version_end_time ").append(
							"from systools.egf_defgroupings a, ").append(
							"systools.ary_tablespaces b, systools.egf_relations c").append(
							" where ")
					.append(
							"(a.versionname, a.groupname) in (select versionname, groupname ")
					.append("from systools.egf_defgroupings where tbspace = '")
					.append(escape(tbspace)).append("') and (a.tbspace != '").append(
							escape(tbspace)).append("') and (a.tbspace = b.tbspace)")
					.toString();
			// Catalogwide relations carry the literal set name CATALOGWIDE.
			additionalClause = "c.setname = 'CATALOGWIDE' ";
		} else {
			// sql fragment for simpler query: relationship set
			query = (new StringBuffer())
					.append(
							"select distinct c.reltype, c.relsubtype, a.tbspace, b.tbspaceid, b.definer, ")
					.append(
							"b.ngname, b.bufferpoolid, b.drop_recovery, b.create_time, b.alter_time1, ")
					.append("b.version_end_time ").append(
							"from systools.egf_groupings a, ").append(
							"systools.ary_tablespaces b, systools.egf_relations c").append(
							" where ")
					.append(
							"(a.setname, a.versionname, a.groupname) in (select setname, versionname, ")
					.append("groupname from systools.egf_groupings where tbspace = '")
					.append(escape(tbspace)).append("') and (a.tbspace != '").append(
							escape(tbspace)).append("') and (a.tbspace = b.tbspace) ")
					.append("and (a.setname = '").append(escape(setName)).append(
							"')").toString();
			additionalClause = "a.setname = c.setname ";
		}

		// will be null if we're looking at the whole schema
		if (versionName != null) {
			query = (new StringBuffer()).append(query).append(
					" and (a.versionname = '").append(escape(versionName)).append("')")
					.toString();
		}

		// With ALL, relations are joined only on set, version and group, and additionalClause
		// supplies the set condition. The other branch does not use additionalClause and writes
		// the set condition inline.
		if (reltype == Grouper.ALL) {
			query = (new StringBuffer()).append(query).append(" and (")
					.append(additionalClause).append(
							"and a.versionname = c.versionname and "
									+ "a.groupname = c.groupname)").toString();
		} else {
			// A relation matches when one endpoint is a table of the grouped row and the other
			// endpoint is any table the grouping view places in tbspace. The char is appended as a
			// one-letter literal, so R gives c.reltype = 'R'.
			if (setName == null || setName.equals("CATALOGWIDE")) {
				query = (new StringBuffer())
						.append(query)
						.append(
								" and (((a.tabschema = c.schemaname1 and a.tabname = c.objectname1 ")
						.append(
								"and ((c.schemaname2, c.objectname2) in (select ")
						.append(
								"tabschema, tabname from systools.egf_defgroupings where tbspace = '")
						.append(escape(tbspace)).append(
								"'))) or (a.tabschema = c.schemaname2 and a.tabname = ")
						.append(
								"c.objectname2 and ((c.schemaname1, c.objectname1) in (select tabschema, ")
						.append(
								"tabname from systools.egf_defgroupings where tbspace = '")
						.append(
								escape(tbspace))
						.append(
								"')))) and (c.setname = 'CATALOGWIDE' and a.versionname = c.versionname ")
						.append("and a.groupname = c.groupname) ").append(
								"and (c.reltype = '").append(reltype).append(
								"'))").toString();
			} else {
				query = (new StringBuffer())
						.append(query)
						.append(
								" and (((a.tabschema = c.schemaname1 and a.tabname = c.objectname1 ")
						.append(
								"and ((c.schemaname2, c.objectname2) in (select ")
						.append(
								"tabschema, tabname from systools.egf_groupings where tbspace = '")
						.append(escape(tbspace)).append(
								"'))) or (a.tabschema = c.schemaname2 and a.tabname = ")
						.append(
								"c.objectname2 and ((c.schemaname1, c.objectname1) in (select tabschema, ")
						.append(
								"tabname from systools.egf_groupings where tbspace = '")
						.append(
								escape(tbspace))
						.append(
								"')))) and (a.setname = c.setname and a.versionname = c.versionname ")
						.append("and a.groupname = c.groupname) ").append(
								"and (c.reltype = '").append(reltype).append(
								"'))").toString();
			}
		}

		List resultList = new ArrayList();
		int countResults = 0;

		try {
			statement = conn.createStatement();
			rs = statement.executeQuery(query);

			while (rs.next()) {
				Timestamp alterTime = rs.getTimestamp("alter_time1");
				String[] row;
				if (detailed) {
					row = new String[13];

					row[0] = rs.getString("reltype").trim();
					row[1] = rs.getString("setname").trim();
					row[2] = rs.getString("versionname").trim();
					row[3] = rs.getString("tbspace").trim();
					row[4] = Integer.toString(rs.getInt("tbspaceid")).trim();
					row[5] = rs.getString("definer").trim();
					row[6] = rs.getString("ngname").trim();
					row[7] = rs.getString("bufferpoolid").trim();
					row[8] = rs.getString("drop_recovery").trim();
					// Starts as the no label and is replaced below only when the catalog no longer
					// lists the tablespace.
					row[9] = Messages.getString("Grouper.noLabel");

					row[10] = rs.getString("create_time").trim();
					row[11] = alterTime.toString().trim();
					// if the entry is not retired, set the field to blank.
					// Remember that 'alterTime' is not null.
					if (rs.getString("version_end_time") == null) {
						row[12] = "";
					} else {
						row[12] = rs.getString("version_end_time").trim();
					}
				} else {
					row = new String[11];
					row[0] = rs.getString("reltype").trim();
					row[1] = rs.getString("tbspace").trim();
					row[2] = Integer.toString(rs.getInt("tbspaceid")).trim();
					row[3] = rs.getString("definer").trim();
					row[4] = rs.getString("ngname").trim();
					row[5] = rs.getString("bufferpoolid").trim();
					row[6] = rs.getString("drop_recovery").trim();
					row[7] = Messages.getString("Grouper.noLabel");

					// version specific columns
					row[8] = rs.getString("create_time").trim();
					row[9] = alterTime.toString().trim();
					if (rs.getString("version_end_time") == null) {
						row[10] = "";
					} else {
						row[10] = rs.getString("version_end_time").trim();
					}
				}

				// make prettier reltype descriptions
				switch (row[0].charAt(0)) {
				case 'R':
					if (rs.getString("relsubtype").trim().equals("S")) {
						row[0] = "SMRI"; //TODO - i18n? message file?
					} else {
						row[0] = "UMRI";
					}
					break;
				case 'T':
					row[0] = "Trigger";
					break;
				case 'H':
					row[0] = "Hierarchy";
					break;
				case 'C':
					row[0] = "Column Reference";
					break;
				case 'P':
					row[0] = "Package";
					break;
				case 'U':
					row[0] = "Unit of Work";
					break;
				case 'L':
					row[0] = "LOBs";
					break;
				case 'V':
					row[0] = "Version Specific";
					break;
				default:
					row[0] = "";
				}

				// Runs after the label switch, on the same connection while rs is open. The
				// definer is passed as null, so only the tablespace name is matched. The drop
				// label sits at index 9 in the detailed layout and at index 7 otherwise.
				if (detailed) {
					if (isDropped(conn, 0, row[3], null)) {
						row[9] = Messages.getString("Grouper.yesLabel");
					}
				} else if (isDropped(conn, 0, row[1], null)) {
					row[7] = Messages.getString("Grouper.yesLabel");
				}

				resultList.add(row);
				countResults++;
			}
		} catch (SQLException sqle) {
			Logger.getRootLogger().error(Messages.getString("Grouper.grouperQueryError"), sqle);

		} finally {
			if (rs != null) {
				try {
					rs.close();
					rs = null;
				} catch (SQLException closeE) {
					Logger.getRootLogger().error(
							Messages.getString("Grouper.closeResultSetError"),
							closeE);
				}
			}
			if (statement != null) {
				try {
					statement.close();
					statement = null;
				} catch (SQLException closeE) {
					Logger.getRootLogger().error(
							Messages.getString("Grouper.closeStatementError"),
							closeE);
				}
			}
		}

		int numFields = 0;
		if (detailed) {
			numFields = 13;
		} else {
			numFields = 11;
		}

		// Same blank-row rule as getTablesInGroup: one row of empty strings at full width when
		// nothing was read.
		if (countResults == 0) {
			results = new String[1][numFields];
			for (int j = 0; j < numFields; j++) {
				results[0][j] = "";
			}
		} else {
			results = new String[countResults][numFields];
			for (int i = 0; i < countResults; i++) {
				for (int k = 0; k < numFields; k++) {
					results[i][k] = ((String[]) resultList.get(i))[k];
				}
			}
		}

		return results;
	}

	/*
	 * Checks the server to determine if the table or tablespace has been
	 * dropped. If the catalog record is missing, then the table or tablespace
	 * has been (at least logically) dropped.
	 * 
	 * @param kind 0 indicates a tablespace, any other value indicates a table
	 */
	public static boolean isDropped(Connection conn, int kind,
			String schemaname, String tabname) {

		Statement statement = null;
		ResultSet rs = null;
		// Stays false when the lookup throws, so a failed query reads as present, not dropped.
		boolean isDropped = false;
		String query;

		try {
			statement = conn.createStatement();

			if (kind == 0) {
				// query is for a tablespace. First field (schemaname) is the
				// tbspace name, second field (tabname) is an optional definer
				if (tabname == null) {
					// Without a definer, any tablespace with this name counts as present.
					query = (new StringBuffer(
							"select 'x' from syscat.tablespaces where tbspace = '"))
							.append(escape(schemaname)).append("'").toString();
				} else {
					query = (new StringBuffer(
							"select 'x' ").append(
							"from syscat.tablespaces where tbspace = '"))
							.append(escape(schemaname)).append("' and definer = '")
							.append(escape(tabname)).append("'").toString();
				}
			} else {
				// query is for a table
				query = (new StringBuffer(
						"select 'x' from syscat.tables where tabschema = '"))
						.append(escape(schemaname)).append("' and tabname = '").append(
								escape(tabname)).append("'").toString();

			}

			rs = statement.executeQuery(query);
			int countResults = 0;
			// Only whether any row exists matters here.
			while (rs.next()) {
				countResults++;
			}

			// if no results in catalog, then the table is dropped.
			if (countResults == 0) {
				isDropped = true;
			}
		} catch (SQLException sqle) {
			Logger.getRootLogger().error(
					Messages.getMessage("Grouper.droppedStatusQueryError",
							schemaname, tabname), sqle);
		} finally {
			if (rs != null) {
				try {
					rs.close();
					rs = null;
				} catch (SQLException closeE) {
					Logger.getRootLogger().error(
							Messages.getString("Grouper.closeResultSetError"),
							closeE);
				}
			}
			if (statement != null) {
				try {
					statement.close();
					statement = null;
				} catch (SQLException closeE) {
					Logger.getRootLogger().error(
							Messages.getString("Grouper.closeStatementError"),
							closeE);
				}
			}
		}

		return isDropped;
	}

	/**
	 * This method will return true if the currently connected database is using
	 * a grouper layout (includes the EGFSPACE tablespace)
	 * 
	 * @param conn
	 *            connection to server
	 * @return true if the database is using a grouper layout (has the
	 *         EGFSPACE), false otherwise
	 * 
	 */
	public static boolean isUsingGrouper(Connection conn) {

		Statement statement = null;
		ResultSet rs = null;
		String query = null;
		boolean usingGrouper = false;

		// The name is compared exactly, so it must be spelled as stored in syscat.tablespaces.
		query = "select 'X' from syscat.tablespaces where tbspace = 'EGFSPACE'";

		try {
			statement = conn.createStatement();
			rs = statement.executeQuery(query);

			// One row is enough. A failed query also returns false.
			if (rs.next()) {
				usingGrouper = true;
			}
		} catch (SQLException sqle) {
			Logger.getRootLogger().error(Messages.getString("Grouper.egfspaceQueryError"), sqle);
		} finally {
			if (rs != null) {
				try {
					rs.close();
					rs = null;
				} catch (SQLException closeE) {
					Logger.getRootLogger().error(
							Messages.getString("Grouper.closeResultSetError"),
							closeE);
				}
			}
			if (statement != null) {
				try {
					statement.close();
					statement = null;
				} catch (SQLException closeE) {
					Logger.getRootLogger().error(
							Messages.getString("Grouper.closeStatementError"),
							closeE);
				}
			}
		}

		return usingGrouper;
	}

	/**
	 * This method will return the list of relationship set names that the
	 * specified table (tableName) or tablespace (tableName is actually the
	 * tablespace name in this case) is related to. When a table or tablespace
	 * is specified, the list will also include the string "CATALOGWIDE" as the
	 * first element to signify that catalogwide relationships are discovered.
	 * 
	 * @param conn
	 *            the connection
	 * 
	 * @param kind
	 *            0 = tbspace, 1 = table
	 * 
	 * @param schemaName
	 *            name of the schema (if applicable)
	 * 
	 * @param tableName
	 *            name of the table or tablespace to be checked
	 * 
	 * @return list of strings with relationship set names
	 */
	public static List getSetNames(Connection conn, int kind,
			String schemaName, String tableName) {

		Statement statement = null;
		ResultSet rs = null;
		List resultList = new ArrayList();
		// With tableName null, every set name is returned and CATALOGWIDE is not added.
		String query = "select distinct setname from systools.egf_groupings";

		// if user specifies a table or tablespace name, add filter
		if (tableName != null) {
			// For a tablespace, tableName holds the tablespace name and schemaName is ignored.
			if (kind == 0) {
				query = (new StringBuffer(query)).append(
						" where tbspace = '").append(escape(tableName)).append("'")
						.toString();
			} else {
				query = (new StringBuffer(query)).append(
						" where tabschema = '").append(escape(schemaName)).append(
						"' and tabname = '").append(escape(tableName)).append("'")
						.toString();
			}
		}

		try {
			statement = conn.createStatement();
			rs = statement.executeQuery(query);

			while (rs.next()) {
				// Values are added untrimmed, unlike the other methods in this class.
				resultList.add(rs.getString(1));
			}
		} catch (SQLException sqle) {
			Logger.getRootLogger().error(Messages.getString("Grouper.setNamesQueryError"), sqle);
		} finally {
			if (rs != null) {
				try {
					rs.close();
					rs = null;
				} catch (SQLException closeE) {
					Logger.getRootLogger().error(
							Messages.getString("Grouper.closeResultSetError"),
							closeE);
				}
			}
			if (statement != null) {
				try {
					statement.close();
					statement = null;
				} catch (SQLException closeE) {
					Logger.getRootLogger().error(
							Messages.getString("Grouper.closeStatementError"),
							closeE);
				}
			}
		}

		// only do this logic if a table (or tablespace) has been specified
		if (tableName != null) {
			// Inserted first even when the query fails or finds nothing, so the list is never
			// empty when a name is given.
			resultList.add(0, "CATALOGWIDE");
		}

		return resultList;

	}

	/*
	 * Finds the set, version, schema and name of every other table grouped
	 * with schemaName.tableName.
	 */
	public static List getRelatedTables(Connection conn, String schemaName,
			String tableName) {

		Statement statement = null;
		ResultSet rs = null;

		// Matches every set and version in which the target is grouped, so one table can come back
		// once per set and version pair. The target itself is excluded.
		String query = (new StringBuffer())
				.append(
						"select distinct setname, versionname, tabschema, tabname ")
				.append(
						"from systools.egf_groupings where (setname, versionname, groupname) in")
				.append(" (select setname, versionname, groupname ")
				.append("from systools.egf_groupings where tabschema = '")
				.append(escape(schemaName)).append("' and tabname = '").append(
						escape(tableName)).append("') and ").append("(tabschema != '")
				.append(escape(schemaName)).append("' or tabname != '").append(
						escape(tableName)).append("')").toString();

		List resultList = new ArrayList();

		try {
			statement = conn.createStatement();
			rs = statement.executeQuery(query);

			while (rs.next()) {
				// Row layout: set, version, schema, table.
				String[] row = new String[4];
				row[0] = rs.getString("setname").trim();
				row[1] = rs.getString("versionname").trim();
				row[2] = rs.getString("tabschema").trim();
				row[3] = rs.getString("tabname").trim();

				resultList.add(row);
			}
		} catch (SQLException sqle) {
			Logger.getRootLogger().error(Messages.getString("Grouper.grouperQueryError"),
					sqle);
		} finally {
			if (rs != null) {
				try {
					rs.close();
					rs = null;
				} catch (SQLException closeE) {
					Logger.getRootLogger().error(
							Messages.getString("Grouper.closeResultSetError"),
							closeE);
				}
			}
			if (statement != null) {
				try {
					statement.close();
					statement = null;
				} catch (SQLException closeE) {
					Logger.getRootLogger().error(
							Messages.getString("Grouper.closeStatementError"),
							closeE);
				}
			}
		}

		return resultList;
	}

	/*
	 * Finds the set, version and name of every other tablespace grouped with
	 * the given tablespace.
	 */
	public static List getRelatedTablespaces(Connection conn, String tbspace) {

		Statement statement = null;
		ResultSet rs = null;

		String query = (new StringBuffer())
				.append("select distinct setname, versionname, tbspace ")
				.append(
						"from systools.egf_groupings where (setname, versionname, groupname) in")
				.append(" (select setname, versionname, groupname ")
				.append("from systools.egf_groupings where tbspace = '")
				.append(escape(tbspace)).append("') and (tbspace != '").append(escape(tbspace))
				.append("')").toString();

		List resultList = new ArrayList();

		try {
			statement = conn.createStatement();
			rs = statement.executeQuery(query);

			while (rs.next()) {
				// Row layout: set, version, tablespace.
				String[] row = new String[3];
				row[0] = rs.getString("setname").trim();
				row[1] = rs.getString("versionname").trim();
				row[2] = rs.getString("tbspace").trim();

				resultList.add(row);
			}
		} catch (SQLException sqle) {
			Logger.getRootLogger().error(Messages.getString("Grouper.grouperQueryError"),
					sqle);
		} finally {
			if (rs != null) {
				try {
					rs.close();
					rs = null;
				} catch (SQLException closeE) {
					Logger.getRootLogger().error(
							Messages.getString("Grouper.closeResultSetError"),
							closeE);
				}
			}
			if (statement != null) {
				try {
					statement.close();
					statement = null;
				} catch (SQLException closeE) {
					Logger.getRootLogger().error(
							Messages.getString("Grouper.closeStatementError"),
							closeE);
				}
			}
		}

		return resultList;
	}

	/**
	 * Returns null when createStatement fails. The caller owns the statement and should pass it to
	 * closeStatement.
	 */
	public static Statement getStatement(Connection conn) {
		Statement statement = null;

		try {
			statement = conn.createStatement();
		} catch (SQLException sqle) {
			Logger.getRootLogger().error( Messages.getString("Grouper.createStatementError"),
					sqle);
		}

		return statement;
	}

	/**
	 * Closes the given statement, logging any failure.
	 * 
	 * @param statement statement to close
	 */
	public static void closeStatement(Statement statement) {
		if (statement != null) {
			try {
				statement.close();
				// Clears only the local parameter. The caller's variable still refers to the
				// closed statement.
				statement = null;
			} catch (SQLException closeE) {
				Logger.getRootLogger().error(
						Messages.getString("Grouper.closeStatementError"), closeE);
			}
		}
	}

	/**
	 * Determines if a tablespace is involved in a given version.
	 * 
	 * @param statement -
	 *            the DB2 statement to be used
	 * @param tbspace -
	 *            name of the tablespace to be tested
	 * @param versionName -
	 *            name of the version
	 * @return true if another tablespace shares a grouping with the tablespace
	 *         in the version, else false
	 */
	public static boolean tbspaceInVersion(Statement statement, String tbspace,
			String versionName) {

		// Uses the caller's statement and never closes it, so ownership stays with the caller.
		ResultSet rs = null;
		List groupNames = new ArrayList();
		boolean isUsed = false;
		int count = 0;

		StringBuffer query = new StringBuffer(
				"select distinct groupname from systools.egf_groupings where versionname = '");
		query.append(escape(versionName)).append("' and tbspace = '").append(escape(tbspace))
				.append("'");

		try {
			rs = statement.executeQuery(query.toString());

			// Built while rs is still being read, because the next executeQuery on the same
			// statement closes this result set. All group names must be read first. Example: group
			// G1 and tablespace TS1 give "select count(*) from systools.egf_groupings where
			// (groupname = 'G1') and tbspace != 'TS1'".
			query = new StringBuffer(
					"select count(*) from systools.egf_groupings where (");

			while (rs.next()) {
				if (count != 0) {
					query.append(" or ");
				}
				query.append("groupname = '").append(escape(rs.getString(1))).append(
						"'");

				groupNames.add(rs.getString(1));

				count++;
			}

			query.append(") and tbspace != '").append(escape(tbspace)).append("'");

			// Reassigning rs leaves the first result set to be closed by the statement's
			// re-execution. Only this second one is closed in finally.
			rs = statement.executeQuery(query.toString());

			// Any other tablespace counted in those groups marks this one as used.
			if (rs.next() && rs.getInt(1) > 0) {
				isUsed = true;
			}

		} catch (SQLException sqle) {
			Logger.getRootLogger().error(Messages.getString("Grouper.grouperQueryError"),
					sqle);
		} finally {
			if (rs != null) {
				try {
					rs.close();
					rs = null;
				} catch (SQLException closeE) {
					Logger.getRootLogger().error(
							Messages.getString("Grouper.closeResultSetError"),
							closeE);
				}
			}
		}

		return isUsed;

	}

	/**
	 * Determines if a table is involved in a given version.
	 * 
	 * @param statement -
	 *            the DB2 statement to be used
	 * @param versionName -
	 *            the version
	 * @param schemaname -
	 *            schema of the table to be tested
	 * @param tabname -
	 *            name of the table to be tested
	 * @return true if the table exists in the given version, else false
	 */
	public static boolean tableInVersion(Statement statement, String versionName,
			String schemaname, String tabname) {

		// Uses the caller's statement and does not close it.
		ResultSet rs = null;
		boolean isUsed = false;

		StringBuffer query = new StringBuffer(
				"select count(*) from systools.egf_groupings where versionname = '");
		query.append(escape(versionName)).append("' and tabname = '").append(escape(tabname));
		query.append("' and tabschema = '").append(escape(schemaname)).append("'");

		try {
			rs = statement.executeQuery(query.toString());

			// True when at least one grouping row matches. A count of 0 gives false.
			if (rs.next() && rs.getInt(1) > 0) {
				isUsed = true;
			}
		} catch (SQLException sqle) {
			Logger.getRootLogger().error(Messages.getString("Grouper.grouperQueryError"),
					sqle);
		} finally {
			if (rs != null) {
				try {
					rs.close();
					rs = null;
				} catch (SQLException closeE) {
					Logger.getRootLogger().error(
							Messages.getString("Grouper.closeResultSetError"),
							closeE);
				}
			}
		}

		return isUsed;

	}

	/**
	 * This method returns the list of known versions. If the relationship set
	 * is null or CATALOGWIDE, all versions of the catalogwide defgroupings are
	 * returned. Otherwise the versions of the relationship set are returned,
	 * filtered by schemaName.tableName if tableName is non-null, else by
	 * tbspace if tbspace is non-null.
	 * 
	 * @param conn the connection used to query the EGF tables
	 * @param setName the relationship set of interest
	 * @param schemaName schema of a table, used as a filter in the query
	 * @param tableName name of a table, used as a filter in the query
	 * @param tbspace name of a tablespace, used as a filter in the query
	 * 
	 * @return list of version names
	 */
	public static List getVersionsOfSet(Connection conn, String setName,
			String schemaName, String tableName, String tbspace) {

		Statement statement = null;
		ResultSet rs = null;
		StringBuffer query;

		// setName is trimmed only for this test; the set filter below uses it untrimmed. The
		// catalogwide query ignores schemaName, tableName and tbspace.
		if (setName == null || setName.trim().equals("CATALOGWIDE")) {
			query = new StringBuffer(
					"select distinct versionname from systools.egf_defgroupings");
		} else {
			query = new StringBuffer((new StringBuffer())
					.append(
							"select distinct versionname from systools.egf_groupings where setname = '")
					.append(escape(setName)).append("'").toString());
			// tableName takes precedence over tbspace, and schemaName is applied only together
			// with tableName.
			if (tableName != null) {
				query.append(" AND TABSCHEMA = '").append(escape(schemaName)).append(
						"' AND TABNAME = '");
				query.append(escape(tableName)).append("'");
			} else if (tbspace != null) {
				query.append(" AND TBSPACE = '").append(escape(tbspace)).append("'");
			}
		}

		List resultList = new ArrayList();

		try {
			statement = conn.createStatement();
			rs = statement.executeQuery(query.toString());

			while (rs.next()) {
				resultList.add(rs.getString("versionname").trim());
			}
		} catch (SQLException sqle) {
			Logger.getRootLogger().error(Messages.getString("Grouper.grouperQueryError"),
					sqle);
		} finally {
			if (rs != null) {
				try {
					rs.close();
					rs = null;
				} catch (SQLException closeE) {
					Logger.getRootLogger().error(
							Messages.getString("Grouper.closeResultSetError"),
							closeE);
				}
			}
			if (statement != null) {
				try {
					statement.close();
					statement = null;
				} catch (SQLException closeE) {
					Logger.getRootLogger().error(
							Messages.getString("Grouper.closeStatementError"),
							closeE);
				}
			}
		}

		return resultList;
	}
}
