package com.bramemex.orrepository;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;

	/**
	 * Builds GRANT USE OF TABLESPACE statements from the repository's tablespace privilege rows,
	 * as of recoveryTimestamp.
	 */
	public class TbspaceauthRestore {

		private Connection con;
		private String repTabSchema;
		private Timestamp recoveryTimestamp;
		private Timestamp tbspaceVersionEndTime;
		private PartialVRUpdateObjects partialVRUpdateObjects;

		public TbspaceauthRestore (Connection con, String repTabSchema,
                               Timestamp recoveryTimestamp,
                               Timestamp tbspaceVersionEndTime, PartialVRUpdateObjects partialVRUpdateObjects){

			this.con = con;
			this.repTabSchema = repTabSchema;
			this.recoveryTimestamp = recoveryTimestamp;
      this.tbspaceVersionEndTime = tbspaceVersionEndTime;
      this.partialVRUpdateObjects = partialVRUpdateObjects;
		}

	/**
	 * given tablespaceName and the time (recoveryTimestamp), find the
	 * tablespace privileges and return them in a String array.
	 *
	 *
	 * @return String [][] tablespace privilege information
	 * @param statement the statement handled to prevent statement creation
	 * in each function.
	 * @param tbspaceName name of the tablespace for which to restore
	 * privilege
	 * @param alterTime the alterTime of the tablespace obj when it was exported.
	 *
	 *
	 */
	public String [][] findTbspaceauthInfo(String tbspaceName, Timestamp alterTime,
													 Statement statement)
												       throws SQLException
	{
		ResultSet resultSet = null;
		PreparedStatement ps = null;
		StringBuffer sb;
		String query = null;
		String [][] tbspaceauthInfo = null;

		try
		{
			sb = new StringBuffer("SELECT GRANTEE,GRANTEETYPE,USEAUTH,GRANTOR FROM ");
			sb.append(repTabSchema).append(".ARY_TBSPACEAUTH WHERE TBSPACE = ?");

			sb = ORToolBox.makeTimestampComparisonBuf(recoveryTimestamp,sb);

		  // get the privileges not performed by SYSIBM
			sb.append(" AND GRANTOR != 'SYSIBM' AND USEAUTH != 'N'");

			query = sb.toString();

			int counter = 0;
			int length = 0;

			ps = statement.getConnection().prepareStatement(query);
			ps.setString(1, tbspaceName);
			resultSet = ps.executeQuery();

			while (resultSet.next()) { // to find the length of the dataset
			 length = length + 1;
			}

			tbspaceauthInfo = new String[length][4];

			resultSet = ps.executeQuery();

			while (resultSet.next())
			{
				// Trimmed because the grantee is concatenated directly into the GRANT text.
				tbspaceauthInfo[counter][0] = resultSet.getString(1).trim(); //grantee
				tbspaceauthInfo[counter][1] = resultSet.getString(2); // granteetype
				tbspaceauthInfo[counter][2] = resultSet.getString(3); //useauth
				tbspaceauthInfo[counter][3] = resultSet.getString(4);

        if (partialVRUpdateObjects != null) {
          String [] ids = {
              tbspaceauthInfo[counter][3], tbspaceauthInfo[counter][0], tbspaceauthInfo[counter][1],
              tbspaceName, tbspaceauthInfo[counter][2]
          };
          partialVRUpdateObjects.addObject(13, ids);
        }
			  counter = counter + 1;
			}

		}
		finally{
			ORToolBox.cleanUp(resultSet);
			ORToolBox.cleanUp(ps);
		}

		return tbspaceauthInfo;

	}

	/**
	 * Produces one statement per privilege row, in row order, or an empty array when there are
	 * none. For example, grantee APPUSER of type U with USEAUTH G gives "GRANT USE OF TABLESPACE
	 * TS1 TO USER APPUSER WITH GRANT OPTION".
	 */
	public String[] makeTbspacePrivileges(String tbspaceName, Timestamp alterTime) throws SQLException
	{

		String [][] tbspaceauthInfo = null;
		String [] ddlTbspacePrivilege = null;
		int size = 0;
		Statement statement = null;

		try
		{
			statement = con.createStatement();
  		tbspaceauthInfo = findTbspaceauthInfo(tbspaceName, alterTime, statement);
		}
		finally {

			// Closed before the DDL is built; the rows were already copied into tbspaceauthInfo.
			ORToolBox.cleanUp(statement);
		}

		size = tbspaceauthInfo.length;
		ddlTbspacePrivilege = new String[size];

		for (int i=0; i<size; i++)
		{
			StringBuffer sb = new StringBuffer("GRANT USE OF TABLESPACE ").append(
															tbspaceName);

			sb.append(" TO ");
			// users get USER, groups other than PUBLIC get GROUP
			if (tbspaceauthInfo[i][1].equals("U")){
					sb.append("USER ");
			}else{
					// PUBLIC takes no USER or GROUP keyword.
					if(!tbspaceauthInfo[i][0].equals("PUBLIC")){
							sb.append("GROUP ");
					}
			}

			sb.append(tbspaceauthInfo[i][0]);
			if (tbspaceauthInfo[i][2].equals("G")){
				sb.append(" WITH GRANT OPTION");
			}
			ddlTbspacePrivilege[i] = sb.toString();

		}
		return ddlTbspacePrivilege;
	}
}
