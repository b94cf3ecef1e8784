package com.bramemex.orrepository;

import com.bramemex.db2.CLIConnection;
import com.bramemex.db2.Logger;
import com.bramemex.db2.Tablespace;

import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.event.EventListenerList;

/**
 * The engine of the versioning repository. A diff job records its time in ARY_TTIMES and copies
 * each versioned catalog object into its ARY_ table: a new object gets a row whose ALTER_TIME1 and
 * ALTER_TIME2 are the job's time, an unchanged one has ALTER_TIME2 moved on to the job's time, a
 * changed one has its row ended with VERSION_END_TIME and gets a new row, and a dropped one has its
 * row ended. Objects are told apart by their unique columns (getUniques), and the object codes are
 * those of RecoveryParameters.
 */
public class ObjectRestore
{
	/**
	 * The catalog object of each object code; the repository table is ARY_ followed by the name.
	 * Names starting with SYS are SYSIBM tables, the others SYSCAT views.
	 */
	private static final String[] SYSCAT_OBJECTS =
	{
		"TABLESPACES", "TABLES", "COLUMNS", "KEYCOLUSE", "TABCONST", "REFERENCES",
		"CHECKS", "BUFFERPOOLS", "HIERARCHIES", "INDEXES", "INDEXCOLUSE", "TABAUTH",
		"COLAUTH", "TBSPACEAUTH", "DBAUTH", "NODEGROUPS", "SCHEMAAUTH", "VIEWS",
		"INDEXAUTH", "VIEWDEP", "NODEGROUPDEF", "TRIGGERS", "TRIGDEP", "PACKAGES",
		"PACKAGEAUTH", "PACKAGEDEP", "PROCPARMS", "SYSJARCONTENTS", "FUNCDEP", "DATATYPES",
		"ATTRIBUTES", "BUFFERPOOLNODES", "FUNCPARMS", "EVENTMONITORS", "EVENTS", "SYSTRANSFORMS",
		"SCHEMATA", "SEQUENCES", "SYSDEPENDENCIES", "COLCHECKS", "EVENTTABLES", "SYSROUTINES",
		"SYSLIBRARYBINDFILES", "SYSCONSTDEP"
	};

	/**
	 * The unique columns of each object code, in the order the callers pass their values (as in
	 * PartialVRUpdateObjects).
	 */
	private static final String[] UNIQUES =
	{
		"TBSPACE", // 0
		"TABSCHEMA,TABNAME", // 1
		"TABSCHEMA,TABNAME,COLNAME", // 2
		"CONSTNAME,TABSCHEMA,TABNAME,COLNAME", // 3
		"CONSTNAME,TABSCHEMA,TABNAME,DEFINER", // 4
		"CONSTNAME,TABSCHEMA,TABNAME,DEFINER", // 5
		"CONSTNAME,TABSCHEMA,TABNAME,DEFINER", // 6
		"BPNAME", // 7
		"METATYPE,SUB_SCHEMA,SUB_NAME", // 8
		"INDSCHEMA,INDNAME", // 9
		"INDSCHEMA,INDNAME,COLNAME", // 10
		"GRANTOR,GRANTEE,GRANTEETYPE,TABSCHEMA,TABNAME", // 11
		"GRANTOR,GRANTEE,GRANTEETYPE,TABSCHEMA,TABNAME,COLNAME,PRIVTYPE", // 12
		"GRANTOR,GRANTEE,GRANTEETYPE,TBSPACE", // 13
		"GRANTOR,GRANTEE,GRANTEETYPE", // 14
		"NGNAME", // 15
		"GRANTOR,GRANTEE,GRANTEETYPE,SCHEMANAME", // 16
		"VIEWSCHEMA,VIEWNAME", // 17
		"GRANTEE,GRANTEETYPE,INDSCHEMA,INDNAME", // 18
		"VIEWSCHEMA,VIEWNAME,BTYPE,BSCHEMA,BNAME", // 19
		"NGNAME,NODENUM", // 20
		"TRIGSCHEMA,TRIGNAME", // 21
		"TRIGSCHEMA,TRIGNAME,BTYPE,BSCHEMA,BNAME", // 22
		"PKGSCHEMA,PKGNAME", // 23
		"GRANTEE,GRANTEETYPE,PKGSCHEMA,PKGNAME", // 24
		"PKGSCHEMA,PKGNAME,BTYPE,BSCHEMA,BNAME", // 25
		"PROCSCHEMA,PROCNAME,ORDINAL", // 26
		"JARSCHEMA,JAR_ID,CLASS", // 27
		"FUNCSCHEMA,FUNCNAME,BTYPE,BSCHEMA,BNAME", // 28
		"TYPESCHEMA,TYPENAME", // 29
		"TYPESCHEMA,TYPENAME,ATTR_NAME", // 30
		"BUFFERPOOLID,NODENUM", // 31
		"FUNCSCHEMA,SPECIFICNAME,ROWTYPE,ORDINAL", // 32
		"EVMONNAME", // 33
		"EVMONNAME,TYPE", // 34
		"TYPEID,GROUPNAME", // 35
		"SCHEMANAME", // 36
		"SEQID", // 37
		"BNAME,BSCHEMA,DSCHEMA,DNAME", // 38
		"CONSTNAME,TABSCHEMA,TABNAME,COLNAME", // 39
		"EVMONNAME,TABSCHEMA,TABNAME", // 40
		"ROUTINESCHEMA,ROUTINENAME,SPECIFICNAME", // 41
		"LIB_ID,LIBVERSION", // 42
		"DTBCREATOR,DTBNAME,DCONSTNAME,BTYPE,BCREATOR,BNAME", // 43
	};

	/** The catalog columns each object code copies into its ARY_ table. */
	private static final String[] COLUMNS =
	{
		"TBSPACE,DEFINER,CREATE_TIME,TBSPACEID,TBSPACETYPE,DATATYPE,EXTENTSIZE,PREFETCHSIZE,OVERHEAD,TRANSFERRATE,PAGESIZE,NGNAME,BUFFERPOOLID,DROP_RECOVERY,REMARKS", // 0 TABLESPACES
		"TABSCHEMA,TABNAME,DEFINER,TYPE,CREATE_TIME,TBSPACEID,TABLEID,COLCOUNT,TBSPACE,INDEX_TBSPACE,LONG_TBSPACE,BASE_TABSCHEMA,BASE_TABNAME,ROWTYPESCHEMA,ROWTYPENAME,DATACAPTURE,LOG_ATTRIBUTE,DROPRULE,CLUSTERED,COMPRESSION,REMARKS", // 1 TABLES
		"TABSCHEMA,TABNAME,COLNAME,COLNO,TYPESCHEMA,TYPENAME,LENGTH,SCALE,DEFAULT,NULLS,CODEPAGE,LOGGED,COMPACT,INLINE_LENGTH,PARTKEYSEQ,IDENTITY,GENERATED,TEXT,DL_FEATURES,SPECIAL_PROPS,TARGET_TYPESCHEMA,TARGET_TYPENAME,SCOPE_TABSCHEMA,SCOPE_TABNAME,SOURCE_TABSCHEMA,SOURCE_TABNAME,COMPRESS,REMARKS", // 2 COLUMNS
		"CONSTNAME,TABSCHEMA,TABNAME,COLNAME,COLSEQ", // 3 KEYCOLUSE
		"CONSTNAME,TABSCHEMA,TABNAME,DEFINER,TYPE,ENFORCED,ENABLEQUERYOPT,REMARKS", // 4 TABCONST
		"CONSTNAME,TABSCHEMA,TABNAME,DEFINER,REFTABSCHEMA,REFTABNAME,DELETERULE,UPDATERULE,FK_COLNAMES,PK_COLNAMES", // 5 REFERENCES
		"CONSTNAME,TABSCHEMA,TABNAME,DEFINER,QUALIFIER,FUNC_PATH,TEXT", // 6 CHECKS
		"BPNAME,BUFFERPOOLID,NGNAME,NPAGES,PAGESIZE", // 7 BUFFERPOOLS
		"METATYPE,SUB_SCHEMA,SUB_NAME,SUPER_SCHEMA,SUPER_NAME,ROOT_SCHEMA,ROOT_NAME", // 8 HIERARCHIES
		"INDSCHEMA,INDNAME,DEFINER,TABSCHEMA,TABNAME,COLNAMES,UNIQUERULE,INDEXTYPE,PCTFREE,MINPCTUSED,REVERSE_SCANS,USER_DEFINED,CREATE_TIME,REMARKS", // 9 INDEXES
		"INDSCHEMA,INDNAME,COLNAME,COLSEQ,COLORDER", // 10 INDEXCOLUSE
		"GRANTOR,GRANTEE,GRANTEETYPE,TABSCHEMA,TABNAME,CONTROLAUTH,ALTERAUTH,DELETEAUTH,INDEXAUTH,INSERTAUTH,SELECTAUTH,REFAUTH,UPDATEAUTH", // 11 TABAUTH
		"GRANTOR,GRANTEE,GRANTEETYPE,TABSCHEMA,TABNAME,COLNAME,COLNO,PRIVTYPE,GRANTABLE", // 12 COLAUTH
		"GRANTOR,GRANTEE,GRANTEETYPE,TBSPACE,USEAUTH", // 13 TBSPACEAUTH
		"GRANTOR,GRANTEE,GRANTEETYPE,DBADMAUTH,CREATETABAUTH,BINDADDAUTH,CONNECTAUTH,NOFENCEAUTH,IMPLSCHEMAAUTH,LOADAUTH", // 14 DBAUTH
		"NGNAME,DEFINER,CREATE_TIME,REMARKS", // 15 NODEGROUPS
		"GRANTOR,GRANTEE,GRANTEETYPE,SCHEMANAME,ALTERINAUTH,CREATEINAUTH,DROPINAUTH", // 16 SCHEMAAUTH
		"VIEWSCHEMA,VIEWNAME,DEFINER,SEQNO,VIEWCHECK,READONLY,VALID,QUALIFIER,FUNC_PATH,TEXT", // 17 VIEWS
		"GRANTOR,GRANTEE,GRANTEETYPE,INDSCHEMA,INDNAME,CONTROLAUTH", // 18 INDEXAUTH
		"VIEWSCHEMA,VIEWNAME,DEFINER,DTYPE,BTYPE,BSCHEMA,BNAME", // 19 VIEWDEP
		"NGNAME,NODENUM,IN_USE", // 20 NODEGROUPDEF
		"TRIGSCHEMA,TRIGNAME,DEFINER,TABSCHEMA,TABNAME,TRIGTIME,TRIGEVENT,GRANULARITY,VALID,CREATE_TIME,QUALIFIER,FUNC_PATH,TEXT,REMARKS", // 21 TRIGGERS
		"TRIGSCHEMA,TRIGNAME,BTYPE,BSCHEMA,BNAME", // 22 TRIGDEP
		"PKGSCHEMA,PKGNAME,PKGVERSION,BOUNDBY,DEFINER,DEFAULT_SCHEMA,VALID,ISOLATION,BLOCKING,INSERT_BUF,FUNC_PATH,QUERYOPT,EXPLAIN_LEVEL,EXPLAIN_MODE,EXPLAIN_SNAPSHOT,SQLWARN,DEGREE,VALIDATE,DYNAMICRULES,SQLERROR,FORMAT,REMARKS", // 23 PACKAGES
		"GRANTOR,GRANTEE,GRANTEETYPE,PKGSCHEMA,PKGNAME,CONTROLAUTH,BINDAUTH,EXECUTEAUTH", // 24 PACKAGEAUTH
		"PKGSCHEMA,PKGNAME,BTYPE,BSCHEMA,BNAME", // 25 PACKAGEDEP
		"PROCSCHEMA,PROCNAME,SPECIFICNAME,ORDINAL,PARMNAME,PARM_MODE,TYPESCHEMA,TYPENAME,LENGTH,SCALE,CODEPAGE", // 26 PROCPARMS
		"JARSCHEMA,JAR_ID,CLASS,CLASS_SOURCE", // 27 SYSJARCONTENTS
		"FUNCSCHEMA,FUNCNAME,BTYPE,BSCHEMA,BNAME", // 28 FUNCDEP
		"TYPESCHEMA,TYPENAME,DEFINER,SOURCESCHEMA,SOURCENAME,METATYPE,TYPEID,LENGTH,SCALE,CODEPAGE,CREATE_TIME,INSTANTIABLE,WITH_FUNC_ACCESS,FINAL,INLINE_LENGTH,REMARKS", // 29 DATATYPES
		"TYPESCHEMA,TYPENAME,ATTR_NAME,ATTR_TYPESCHEMA,ATTR_TYPENAME,TARGET_TYPESCHEMA,TARGET_TYPENAME,SOURCE_TYPESCHEMA,SOURCE_TYPENAME,ORDINAL,LENGTH,SCALE,CODEPAGE,LOGGED,COMPACT", // 30 ATTRIBUTES
		"BUFFERPOOLID,NODENUM,NPAGES", // 31 BUFFERPOOLNODES
		"FUNCSCHEMA,FUNCNAME,SPECIFICNAME,ROWTYPE,ORDINAL,PARMNAME,TYPESCHEMA,TYPENAME,LENGTH,SCALE,CODEPAGE,AS_LOCATOR,TRANSFORM_GRPNAME", // 32 FUNCPARMS
		"EVMONNAME,DEFINER,TARGET_TYPE,TARGET,MAXFILES,MAXFILESIZE,BUFFERSIZE,IO_MODE,WRITE_MODE,AUTOSTART,NODENUM,MONSCOPE,REMARKS", // 33 EVENTMONITORS
		"EVMONNAME,TYPE,FILTER", // 34 EVENTS
		"TYPEID,GROUPNAME,FROMSQL_FUNCID,TOSQL_FUNCID", // 35 SYSTRANSFORMS
		"SCHEMANAME,OWNER,DEFINER,CREATE_TIME,REMARKS", // 36 SCHEMATA
		"SEQSCHEMA,SEQNAME,DEFINER,SEQID,INCREMENT,START,MAXVALUE,MINVALUE,CYCLE,CACHE,ORDER,CREATE_TIME", // 37 SEQUENCES
		"BNAME,BSCHEMA,BTYPE,DSCHEMA,DNAME,DTYPE", // 38 SYSDEPENDENCIES
		"CONSTNAME,TABSCHEMA,TABNAME,COLNAME,USAGE", // 39 COLCHECKS
		"EVMONNAME,TABSCHEMA,TABNAME,LOGICAL_GROUP,PCTDEACTIVATE", // 40 EVENTTABLES
		"ROUTINESCHEMA,ROUTINENAME,SPECIFICNAME,ROUTINETYPE,FUNCTIONTYPE,ORIGIN,DEFINER,CREATEDTS,LANGUAGE,PARAMETER_STYLE,FENCED,NULL_CALL,SCRATCHPAD,FINAL_CALL,DBINFO,TYPE_PRESERVING,SQL_DATA_ACCESS,DETERMINISTIC,PARALLEL,CARDINALITY,CAST_FUNCTION,SOURCESCHEMA,SOURCESPECIFIC,SUBJECT_TYPESCHEMA,SUBJECT_TYPENAME,IMPLEMENTATION,LIB_ID,QUALIFIER,FUNC_PATH,TEXT,REMARKS", // 41 SYSROUTINES
		"LIB_ID,LIBVERSION,PACKAGE_SCHEMA,PACKAGE_NAME,PACKAGE_VERSION", // 42 SYSLIBRARYBINDFILES
		"DCONSTNAME,DTBCREATOR,DTBNAME,BTYPE,BCREATOR,BNAME", // 43 SYSCONSTDEP
	};

	private String repTabSchema = "SYSTOOLS";
	private Connection con;
	private CLIConnection cliCon;
	private EventListenerList eventList = new EventListenerList();
	private Timestamp thisDiffTime;

	public ObjectRestore()
	{
	}

	public ObjectRestore(Connection con, CLIConnection cliCon, javax.swing.JFrame parent)
	{
		this.con = con;
		this.cliCon = cliCon;
	}

	public String getRepTabSchema()
	{
		return repTabSchema;
	}

	public void addListener(VRListener l)
	{
		eventList.add(VRListener.class, l);
	}

	public void setConnection(Connection con)
	{
		this.con = con;
	}

	public void setCLIConnection(CLIConnection cliCon)
	{
		this.cliCon = cliCon;
	}

	/** The unique columns of an object code, comma separated. */
	public static String getUniques(int objectCode)
	{
		return UNIQUES[objectCode];
	}

	/** The catalog object of an object code, which is also the suffix of its ARY_ table. */
	public static String getSyscatObject(int objectCode)
	{
		return SYSCAT_OBJECTS[objectCode];
	}

	/** The number of object codes the repository versions, 0 up to this number - 1. */
	public static int getNumObjectsUsedStatic()
	{
		return SYSCAT_OBJECTS.length;
	}

	private void fireUpdateEvent(String message, int type)
	{
		Object[] listeners = eventList.getListenerList();
		VREvent e = null;
		// Process the listeners last to first, as CreateRepository does
		for (int i = listeners.length - 2; i >= 0; i -= 2)
			if (listeners[i] == VRListener.class)
			{
				if (e == null)
					e = new VREvent(this, message, type);
				((VRListener) listeners[i + 1]).updateActionPerformed(e);
			}
	}

	/**
	 * Runs the first diff job of a repository just created, on the given instance, once its
	 * tables are there; otherwise its listeners are told of the error.
	 */
	public void prepareForDiffjob(ObjectRestore objRes) throws SQLException, Exception
	{
		PreparedStatement pstmt = con.prepareStatement(
				"SELECT COUNT(*) FROM SYSCAT.TABLES WHERE TABSCHEMA = ? AND TABNAME = ?");
		ResultSet rs = null;
		int count = 0;
		try
		{
			pstmt.setString(1, repTabSchema);
			pstmt.setString(2, "ARY_TTIMES");
			rs = pstmt.executeQuery();
			if (rs.next())
				count = rs.getInt(1);
		}
		finally
		{
			ORToolBox.cleanUpStatic(rs, pstmt);
		}
		if (count == 0)
			objRes.fireUpdateEvent(Messages.getMessage("ARY1302E"), VREvent.ERROR_EVENT);
		else
			objRes.runDiffjobs(true, null);
	}

	/**
	 * Runs a diff job over every object code, or with partial objects only over the objects it
	 * holds. With notify set, listeners are told when it starts and ends; they are always told of an
	 * error, which is thrown on after the work of the job is rolled back.
	 */
	public void runDiffjobs(boolean notify, PartialVRUpdateObjects partialObjects)
			throws SQLException, Exception
	{
		Statement stmt = null;
		PreparedStatement pstmt = null;
		boolean autoCommit = con.getAutoCommit();
		Timestamp mostRecentDiffTime = null;
		List tablespaces = null;
		try
		{
			if (notify)
				fireUpdateEvent(Messages.getMessage("ObjectRestore.Updating_the_versioning_repository"),
						VREvent.PROCESS_STARTED);
			con.setAutoCommit(false);
			stmt = con.createStatement();
			mostRecentDiffTime = ORToolBox.findLastVRUpdate(con) == null ? null
					: Timestamp.valueOf(ORToolBox.findLastVRUpdate(con));
			thisDiffTime = new Timestamp(System.currentTimeMillis());
			pstmt = con.prepareStatement("INSERT INTO " + repTabSchema
					+ ".ARY_TTIMES (DIFFJOB_TIME) VALUES (?)");
			pstmt.setTimestamp(1, thisDiffTime);
			pstmt.executeUpdate();

			for (int i = 0; i < SYSCAT_OBJECTS.length; i++)
			{
				VRUpdateObjectType objType = new VRUpdateObjectType(SYSCAT_OBJECTS[i], COLUMNS[i],
						UNIQUES[i], new StringTokenizer(COLUMNS[i], ",").countTokens(), i);
				if (partialObjects != null)
				{
					objType.setPartialUpdateObjects(partialObjects.getObjects(i));
					// a partial job leaves the object codes it holds nothing of alone
					if (objType.getPartialUpdateObjects().isEmpty())
						continue;
				}
				diffObjects(objType);
			}

			// the containers of the table spaces: all of them, or those of the partial objects
			if (partialObjects == null || !partialObjects.getObjects(0).isEmpty())
			{
				if (partialObjects != null)
				{
					tablespaces = new Vector();
					for (int i = 0; i < partialObjects.getObjects(0).size(); i++)
						tablespaces.add(new Tablespace(((String[]) partialObjects.getObjects(0).get(i))[0]));
				}
				ContainerInfo containerInfo = new ContainerInfo(con, new String[] {
						cliCon.getDatabaseAlias(), cliCon.getUser(), null }, thisDiffTime,
						mostRecentDiffTime, repTabSchema, stmt);
				containerInfo.updateVRContainerInfo(tablespaces);
			}
			con.commit();
			if (notify)
				fireUpdateEvent(Messages.getMessage("ObjectRestore.The_versioning_repository_was_updated",
						thisDiffTime.toString()), VREvent.PROCESS_COMPLETED);
		}
		catch (Exception e)
		{
			con.rollback();
			Logger.getRootLogger().error(Messages.getMessage("ARY1303E", e.getMessage()), e);
			fireUpdateEvent(Messages.getMessage("ARY1303E", e.getMessage()), VREvent.ERROR_EVENT);
			throw e;
		}
		finally
		{
			ORToolBox.cleanUp(stmt, pstmt);
			con.setAutoCommit(autoCommit);
		}
	}

	/** The catalog table or view of an object code. */
	private static String catalogView(String syscatObject)
	{
		return (syscatObject.startsWith("SYS") ? "SYSIBM." : "SYSCAT.") + syscatObject;
	}

	/**
	 * Appends a condition choosing the partial objects, by their unique columns, and returns their
	 * values in the order of the markers.
	 */
	private static Vector appendPartialWhere(StringBuffer sql, String[] uniques, Vector partial)
	{
		Vector params = new Vector();
		sql.append(" (");
		for (int i = 0; i < partial.size(); i++)
		{
			String[] values = (String[]) partial.get(i);
			if (i > 0)
				sql.append(" OR ");
			sql.append("(");
			for (int j = 0; j < uniques.length && j < values.length; j++)
			{
				if (j > 0)
					sql.append(" AND ");
				sql.append(uniques[j]).append(" = ?");
				params.add(values[j]);
			}
			sql.append(")");
		}
		sql.append(")");
		return params;
	}

	/** Reads the rows of a query: one Object[] of column values per row. */
	private static Vector readRows(Connection con, String sql, Vector params) throws SQLException
	{
		Vector rows = new Vector();
		PreparedStatement pstmt = con.prepareStatement(sql);
		ResultSet rs = null;
		try
		{
			for (int i = 0; i < params.size(); i++)
				pstmt.setString(i + 1, (String) params.get(i));
			rs = pstmt.executeQuery();
			ResultSetMetaData meta = rs.getMetaData();
			while (rs.next())
			{
				Object[] row = new Object[meta.getColumnCount()];
				for (int i = 0; i < row.length; i++)
				{
					row[i] = rs.getObject(i + 1);
					if (row[i] instanceof Clob)
						row[i] = rs.getString(i + 1);
				}
				rows.add(row);
			}
		}
		finally
		{
			ORToolBox.cleanUpStatic(rs, pstmt);
		}
		return rows;
	}

	/** The unique values of a row, joined into one key. */
	private static String makeKey(Object[] row, int[] uniqueIndexes)
	{
		StringBuffer key = new StringBuffer();
		for (int i = 0; i < uniqueIndexes.length; i++)
			key.append(text(row[uniqueIndexes[i]])).append('\u0000');
		return key.toString();
	}

	private static String text(Object value)
	{
		return value == null ? null : value.toString().trim();
	}

	/**
	 * Copies the objects of one object code from the catalog into the repository, by the rules of
	 * the class comment.
	 */
	private void diffObjects(VRUpdateObjectType objType) throws SQLException
	{
		String table = repTabSchema + ".ARY_" + objType.getObjectType();
		String[] columns = objType.getObjectColumns().split(",");
		String[] uniques = objType.getObjectUniqueColumns().split(",");
		int[] uniqueIndexes = new int[uniques.length];
		for (int i = 0; i < uniques.length; i++)
			for (int j = 0; j < columns.length; j++)
				if (columns[j].equals(uniques[i]))
					uniqueIndexes[i] = j;
		Vector partial = objType.getPartialUpdateObjects();

		StringBuffer catalogSql = new StringBuffer("SELECT ").append(objType.getObjectColumns())
				.append(" FROM ").append(catalogView(objType.getObjectType()));
		StringBuffer repSql = new StringBuffer("SELECT ").append(objType.getObjectColumns())
				.append(",ALTER_TIME1 FROM ").append(table).append(" WHERE VERSION_END_TIME IS NULL");
		Vector params = new Vector();
		if (partial != null)
		{
			catalogSql.append(" WHERE");
			params = appendPartialWhere(catalogSql, uniques, partial);
			repSql.append(" AND");
			appendPartialWhere(repSql, uniques, partial);
		}
		Vector catalogRows = readRows(con, catalogSql.toString(), params);
		Vector repRows = readRows(con, repSql.toString(), params);

		HashMap current = new HashMap();
		for (int i = 0; i < repRows.size(); i++)
		{
			Object[] row = (Object[]) repRows.get(i);
			current.put(makeKey(row, uniqueIndexes), row);
		}

		StringBuffer insert = new StringBuffer("INSERT INTO ").append(table).append(" (")
				.append(objType.getObjectColumns()).append(",ALTER_TIME1,ALTER_TIME2) VALUES (");
		for (int i = 0; i < columns.length; i++)
			insert.append("?,");
		insert.append("?,?)");
		StringBuffer where = new StringBuffer(" WHERE ");
		for (int i = 0; i < uniques.length; i++)
			where.append(uniques[i]).append(" = ? AND ");
		where.append("ALTER_TIME1 = ? AND VERSION_END_TIME IS NULL");
		PreparedStatement ipstmt = con.prepareStatement(insert.toString());
		PreparedStatement upstmt = con.prepareStatement("UPDATE " + table + " SET ALTER_TIME2 = ?" + where);
		PreparedStatement vetPstmt = con.prepareStatement("UPDATE " + table
				+ " SET VERSION_END_TIME = ?" + where);
		ResultSetMetaData meta = ipstmt.getMetaData();
		try
		{
			for (int i = 0; i < catalogRows.size(); i++)
			{
				Object[] row = (Object[]) catalogRows.get(i);
				Object[] repRow = (Object[]) current.remove(makeKey(row, uniqueIndexes));
				if (repRow == null)
				{
					insertVersion(ipstmt, row);
					continue;
				}
				boolean unchanged = true;
				for (int j = 0; j < columns.length && unchanged; j++)
				{
					String a = text(row[j]);
					String b = text(repRow[j]);
					unchanged = a == null ? b == null : a.equals(b);
				}
				if (unchanged)
				{
					setVersionKey(upstmt, repRow, uniqueIndexes);
					upstmt.executeUpdate();
				}
				else
				{
					setVersionKey(vetPstmt, repRow, uniqueIndexes);
					vetPstmt.executeUpdate();
					insertVersion(ipstmt, row);
				}
			}
			// what is left of the current versions was not found: the object was dropped
			for (Iterator it = current.values().iterator(); it.hasNext();)
			{
				setVersionKey(vetPstmt, (Object[]) it.next(), uniqueIndexes);
				vetPstmt.executeUpdate();
			}
		}
		finally
		{
			ORToolBox.cleanUp(ipstmt);
			ORToolBox.cleanUp(upstmt, vetPstmt);
		}
	}

	private void insertVersion(PreparedStatement ipstmt, Object[] row) throws SQLException
	{
		for (int i = 0; i < row.length; i++)
		{
			if (row[i] == null)
				ipstmt.setNull(i + 1, java.sql.Types.VARCHAR);
			else
				ipstmt.setObject(i + 1, row[i]);
		}
		ipstmt.setTimestamp(row.length + 1, thisDiffTime);
		ipstmt.setTimestamp(row.length + 2, thisDiffTime);
		ipstmt.executeUpdate();
	}

	/** Sets the job's time, the unique values and ALTER_TIME1 of a version, the last column read. */
	private void setVersionKey(PreparedStatement pstmt, Object[] repRow, int[] uniqueIndexes)
			throws SQLException
	{
		pstmt.setTimestamp(1, thisDiffTime);
		for (int i = 0; i < uniqueIndexes.length; i++)
			pstmt.setObject(i + 2, repRow[uniqueIndexes[i]]);
		pstmt.setObject(uniqueIndexes.length + 2, repRow[repRow.length - 1]);
	}

	/**
	 * Ends the version of the row read by ContainerInfo: vetPstmt sets VERSION_END_TIME where the
	 * unique columns and ALTER_TIME1 match.
	 */
	static void addVersionEndTime(ResultSet rs, PreparedStatement vetPstmt, String uniques)
			throws SQLException
	{
		setUniqueParameters(rs, vetPstmt, uniques);
		vetPstmt.executeUpdate();
	}

	/** Moves ALTER_TIME2 of the row read by ContainerInfo on to the job's time (upstmt). */
	static void insertDiffjobTstamp2(String uniques, ResultSet rs, PreparedStatement upstmt)
			throws SQLException
	{
		setUniqueParameters(rs, upstmt, uniques);
		upstmt.executeUpdate();
	}

	private static void setUniqueParameters(ResultSet rs, PreparedStatement pstmt, String uniques)
			throws SQLException
	{
		StringTokenizer st = new StringTokenizer(uniques, ",");
		int i = 1;
		while (st.hasMoreTokens())
			pstmt.setString(i++, rs.getString(st.nextToken()));
		pstmt.setTimestamp(i, rs.getTimestamp("ALTER_TIME1"));
	}

	/**
	 * Ends the current versions of the objects gone from the catalog. Containers have no catalog
	 * view of their own: they go with their table space.
	 */
	static void addVETForDroppedObjects(PreparedStatement vetPstmt, Statement stmt,
			String objectName, String uniques) throws SQLException
	{
		String catalog = "SYSCAT.TABLESPACES";
		String keys = "TBSPACE";
		for (int i = 0; i < SYSCAT_OBJECTS.length; i++)
			if (SYSCAT_OBJECTS[i].equals(objectName))
			{
				catalog = catalogView(objectName);
				keys = UNIQUES[i];
			}
		ResultSet rs = stmt.executeQuery("SELECT " + uniques + ",ALTER_TIME1 FROM SYSTOOLS.ARY_"
				+ objectName + " WHERE VERSION_END_TIME IS NULL AND (" + keys + ") NOT IN (SELECT "
				+ keys + " FROM " + catalog + ")");
		try
		{
			while (rs.next())
				addVersionEndTime(rs, vetPstmt, uniques);
		}
		finally
		{
			ORToolBox.cleanUp(rs);
		}
	}

	/**
	 * Deletes the versions that ended before the time, from every ARY_ table. A null time, as when
	 * the history file holds no backup, deletes nothing.
	 */
	public static void prune(Timestamp pruneTime, Connection con) throws SQLException
	{
		if (pruneTime == null)
		{
			System.out.println(Messages.getMessage("ObjectRestore.No_time_to_prune_to"));
			return;
		}
		PreparedStatement pstmt = null;
		int deleted = 0;
		try
		{
			for (int i = 0; i <= SYSCAT_OBJECTS.length; i++)
			{
				pstmt = con.prepareStatement("DELETE FROM SYSTOOLS.ARY_"
						+ (i < SYSCAT_OBJECTS.length ? SYSCAT_OBJECTS[i] : "TCONTAINERS")
						+ " WHERE VERSION_END_TIME < ?");
				pstmt.setTimestamp(1, pruneTime);
				deleted += pstmt.executeUpdate();
				ORToolBox.cleanUp(pstmt);
			}
			if (!con.getAutoCommit())
				con.commit();
		}
		finally
		{
			ORToolBox.cleanUp(pstmt);
		}
		System.out.println(Messages.getMessage("ObjectRestore.versions_deleted",
				Integer.toString(deleted), pruneTime.toString()));
	}

	/** UpdateRepository: runs a diff job on the repository of a database. */
	public static void main(String[] args)
	{
		Connection con = null;
		CLIConnection cliCon = null;
		try
		{
			ObjresCommand objresCmd = new ObjresCommand(ObjresCommand.UPDATE_REPOSITORY, args);
			if (objresCmd.isArgsCorrect())
			{
				con = ORToolBox.startConnection(objresCmd.getDbName(), objresCmd.getUserName(),
						objresCmd.getPassword());
				cliCon = new CLIConnection(objresCmd.getDbName(), objresCmd.getUserName(),
						objresCmd.getPassword());
				cliCon.attach();
				ObjectRestore or = new ObjectRestore(con, cliCon, null);
				or.addListener(new VRListener()
				{
					public void updateActionPerformed(VREvent e)
					{
						if (e.getEventType() == VREvent.ERROR_EVENT)
							System.err.println(e.getMessage());
						else
							System.out.println(e.getMessage());
					}

					public void createActionPerformed(VREvent e)
					{
					}
				});
				or.runDiffjobs(true, null);
			}
		}
		catch (Exception e)
		{
			System.err.println(Messages.getMessage("ARY1301E", e.getMessage()));
		}
		finally
		{
			try
			{
				if (con != null)
					con.close();
			}
			catch (SQLException se)
			{
			}
			if (cliCon != null)
			{
				try
				{
					cliCon.disconnect();
				}
				catch (SQLException se)
				{
				}
			}
		}
	}
}
