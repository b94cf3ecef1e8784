package com.bramemex.orrepository;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;

/**
 * 
 * This class is built to implement all the required functionality to obtain the generated DDL
 * for creation of the privileges on an index.
 */
public class IndexauthRestore {

    private String repTabSchema;

    private String indSchema;

    private String indName;

    private Timestamp alter_time2;  
    
    private Timestamp recoveryTimestamp;
    
    private Timestamp indexVersionEndTime;

    private Connection con;
    
    private PartialVRUpdateObjects partialVRUpdateObjects;

    /**
     * 
     * Constructor. 
     * @param con connection
     * @param repTabSchema repository schema to be used in the queries
     * @param indName index name
     * @param indSchema index schema
     * @param alter_time2 alter time of version in question
     * @param recoveryTimestamp timestamp of date to roll back to
     * @param indexVersionEndTime timestamp of end of versions
     * @param partialVRUpdateObjects tracks the objects to update if performing a partial VR
     */
    public IndexauthRestore(Connection con, String repTabSchema, String indSchema,
        String indName, Timestamp alter_time2, Timestamp recoveryTimestamp, Timestamp indexVersionEndTime,
        PartialVRUpdateObjects partialVRUpdateObjects) {
        
        this.con = con;     
        this.repTabSchema = repTabSchema; 
        this.indSchema = indSchema;
        this.indName = indName;       
        this.alter_time2 = alter_time2;
        this.recoveryTimestamp = recoveryTimestamp;
        this.indexVersionEndTime = indexVersionEndTime;
        this.partialVRUpdateObjects = partialVRUpdateObjects;
    }

    /**
     * 
     * Finds all information from ARY_INDEXAUTH relevant to create the DDL for creating
     * the privileges for a given index.
     * @param statement statement used to execute the query    
     * @throws SQLException exception
     * 
     * @return String[][] table of privilege information
     */
    public String[][] findIndexauthInfo(Statement statement) throws SQLException {       
        String query = null;
        StringBuffer sql = null;
        ResultSet rs = null;        
        String[][] indauthInfo = null; 
        int arrayLength = 0;
        int count = 0;
        
        sql = new StringBuffer();
        // Each result row is stored as [grantee, granteetype, controlauth]. Rows whose grantor is
        // SYSIBM are excluded from the privileges.
        sql.append("SELECT GRANTEE,GRANTEETYPE,CONTROLAUTH FROM ").append(repTabSchema).append(".ARY_INDEXAUTH ");
        sql.append("WHERE INDSCHEMA = '").append(escapeLiteral(indSchema)).append("' AND INDNAME = '");
        sql.append(escapeLiteral(indName)).append("'");       
        sql = ORToolBox.makeTimestampComparisonBuf(recoveryTimestamp, sql);
        sql.append(" AND GRANTOR != 'SYSIBM'");
        query = sql.toString();               
 
        //check to see number of rows for array length
        try {
            // The first pass counts rows to size the array, and the second pass fills it. When
            // there are no rows, the result is a zero-length array, not null.
            rs = statement.executeQuery(query);
            while (rs.next()) {
                arrayLength++;
            }
            indauthInfo = new String[arrayLength][3];             
            rs = statement.executeQuery(query);

            while (rs.next()) {
                indauthInfo[count][0] = rs.getString(1);
                indauthInfo[count][1] = rs.getString(2);
                indauthInfo[count][2] = rs.getString(3);
                
                if (partialVRUpdateObjects != null) {
                    // For a partial VR, each grant is keyed by grantee, grantee type, index schema
                    // and index name, in that order.
                    String[] pkArray = new String[4];
                    pkArray[0] = indauthInfo[count][0];
                    pkArray[1] = indauthInfo[count][1];
                    pkArray[2] = indSchema;
                    pkArray[3] = indName;
                    partialVRUpdateObjects.addObject(18, pkArray);
                }                
                count++;
            }
        } finally {
            ORToolBox.cleanUp(rs);
        }   

        return indauthInfo;
    }
    
    /**
     * For a specific index, finds all the privilege information and creates the ddl.
     * 
     * @throws SQLException
     * @return String[] containing all privilege ddl for the given index
     */
    public String[] makeIndexPrivileges() throws SQLException {              
        String[] ddl = null;
        StringBuffer indauthBuf = null;    
        String[][] indauthInfo = null;
        Statement statement = null;
        int arrayLength = 0;
        
        try {
            statement = con.createStatement();  

            indauthInfo = findIndexauthInfo(statement);

            if (indauthInfo != null) {  //it is not null
                arrayLength = indauthInfo.length;
            }

            // One GRANT CONTROL statement is produced per row, in query order, for example GRANT
            // CONTROL ON INDEX "S"."I" TO USER U1.
            ddl = new String[arrayLength];
            for (int i = 0; i < arrayLength; i++) {
                indauthBuf = new StringBuffer();
                indauthBuf.append("GRANT CONTROL ON INDEX \"").append(indSchema);
                indauthBuf.append("\".\"").append(indName).append("\" TO ");

                //decides grantee type, GRANTEETYPE userType.equals(U) is user 
                if (indauthInfo[i][1].equals("U")) {
                    indauthBuf.append("USER ");
                } 
                else if (!(indauthInfo[i][0].trim().equals("PUBLIC"))) {
                    //granted to group because neither user nor public
                    indauthBuf.append("GROUP ");
                }
                // PUBLIC gets neither the USER nor the GROUP keyword
                indauthBuf.append(indauthInfo[i][0]);
                ddl[i] = indauthBuf.toString();
            }
        } finally {      
            ORToolBox.cleanUp(statement);           
        }
        return ddl;
    }

    /**
     * Doubles single quotes so the value can be placed inside an SQL string literal.
     */
    private static String escapeLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }
}
