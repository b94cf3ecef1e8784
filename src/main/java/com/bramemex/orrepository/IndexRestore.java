package com.bramemex.orrepository;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;

/**
 * 
 * This class creates the DDL to create a specific index.
 */
public class IndexRestore {

    private ObjectRestore objectRestore = new ObjectRestore();

    private String repTabSchema;

    private String indSchema;

    private String indName;

    private Timestamp alter_time1;

    private Timestamp indexVersionEndTime;

    private Timestamp alter_time2;

    private Timestamp recoveryTimestamp;

    private Connection con;

    private PartialVRUpdateObjects partialVRUpdateObjects;

    /**
     * Constructor.
     * 
     * @param indSchema index schema
     * @param indName   index name
     * @param con connection
     * @param alter_time1 alter time of the version of the index to be created
     * @param recoveryTimestamp timestamp of date to roll back to
     * @param partialVRUpdateObjects tracks the objects to update if performing a partial VR
     * 
     */
    public IndexRestore(String indSchema, String indName, Timestamp alter_time1,
        Connection con, Timestamp recoveryTimestamp, PartialVRUpdateObjects partialVRUpdateObjects) {
        
        this.indSchema = indSchema;
        this.indName = indName;
        this.alter_time1 = alter_time1;
        this.con = con;
        this.recoveryTimestamp = recoveryTimestamp;
        this.partialVRUpdateObjects = partialVRUpdateObjects;
        // When a partial VR is running, the index is registered as soon as it is constructed,
        // keyed by schema then name.
        if (this.partialVRUpdateObjects != null) {
            String[] pkArray = new String[2];
            pkArray[0] = this.indSchema;
            pkArray[1] = this.indName;
            this.partialVRUpdateObjects.addObject(9, pkArray);
        }      
    }

    /**
     * Finds the ddl for adding comments if any and then returns all ddl as an array, including
     * the privilege ddl obtained through IndexauthRestore.makeIndexPrivileges.
     * 
     * @param indexDDL string containing DDL for creating index
     * @param alterTime alter time of the schema
     * @param indexInfo index information
     * 
     * @throws SQLException exception
     * 
     * @return String array of all DDL
     */
    public String[] findAllDDL(String indexDDL, Timestamp alterTime, String[] indexInfo) throws SQLException {
        String [] indDDL = null;
        int privLength = 0;
        String [] privDDL = null;
        short arraySize = 0;
        int index = 0; 
        
        IndexauthRestore indexauthRestore = new IndexauthRestore(con, repTabSchema, indSchema, indName, alterTime, 
            recoveryTimestamp, indexVersionEndTime, partialVRUpdateObjects);
        
        //there will only ever be one (because comments not applicable to versions) if there is one
        String commentDDL = null;
                
        // The privileges are built first so that their count is known before the result array is
        // sized.
        privDDL = indexauthRestore.makeIndexPrivileges();
        if (privDDL != null) {
            privLength = privDDL.length;
        }
        
        // Slot 9 holds the REMARKS column, so a comment statement is added only when the index has
        // remarks.
        if (indexInfo[9] != null) {
            arraySize++;
            commentDDL = makeComment(indexInfo[9]);
        }
        
        //set array sized for index and position accounted for
        indDDL = new String[1 + privLength + arraySize];
        indDDL[index] = indexDDL;       
        index++;    

        //add priv DDL to if any
        for (int i = 0; i < privLength; i++) {
            indDDL[index] = privDDL[i];
            index++;
        }
        
        if (indexInfo[9] != null) {
            indDDL[index] = commentDDL;         
        }       
        return indDDL;
    }
    
    /**
     * Finds all colNames for the then current version for a unique index.
     * 
     * @param statement statement to be used to execute queries     
     * 
     * @throws SQLException exception
     * 
     * @return String[][] returned information from the query 
     */
    public String[][] findIndColStrInfo(Statement statement) throws SQLException {       
        // Column names are split into three arrays: [0] ascending, [1] descending and [2] any
        // other COLORDER, which is treated as an INCLUDE column. Rows are ordered by COLSEQ, so
        // each array keeps its key sequence.
        ResultSet rs = null;
        String query = null;    
        String[][] indColInfo = new String[3][];

        //MAKE THE QUERY
        StringBuffer sql = new StringBuffer();
        sql.append("SELECT COLORDER,COLNAME ");
        sql.append("FROM ").append(repTabSchema).append(".ARY_INDEXCOLUSE ");
        sql.append("WHERE INDSCHEMA = '").append(escapeLiteral(indSchema)).append("' ");
        sql.append("AND INDNAME = '").append(escapeLiteral(indName)).append("'");       
        sql = ORToolBox.makeTimestampComparisonBuf(recoveryTimestamp, sql);
        sql.append(" ORDER BY COLSEQ");      
        query = sql.toString();
        
        //determine array lengths
        int ascLength = 0;
        int descLength = 0;
        int includeLength = 0;
        try { 
            // The first pass only counts rows per category so that each array can be sized
            // exactly. The second pass relies on the same query returning the same rows.
            rs = statement.executeQuery(query);
            while (rs.next()) {
                String colOrder = rs.getString(1);
                if (colOrder.equals("A")) {
                    ascLength++;
                }
                else if (colOrder.equals("D")) {
                    descLength++;
                }
                else {
                    includeLength++;
                }
            }
            //set array lengths and fill them
            indColInfo[0] = new String[ascLength];
            indColInfo[1] = new String[descLength];
            indColInfo[2] = new String[includeLength];
            
            int aCount = 0;
            int dCount = 0;
            int iCount = 0;
            // Executing the statement again closes the previous ResultSet of this Statement under
            // JDBC, so only this second ResultSet is cleaned up below.
            rs = statement.executeQuery(query);
            while (rs.next()) {
                String colOrder = rs.getString(1);
                String colName = rs.getString(2);
                
                if (colOrder.equals("A")) {
                    indColInfo[0][aCount] = colName;
                    aCount++;
                }
                else if (colOrder.equals("D")) {
                    indColInfo[1][dCount] = colName;
                    dCount++;
                }
                else {
                    indColInfo[2][iCount] = colName;
                    iCount++;
                }                
                //if partial VR
                if (partialVRUpdateObjects != null) {
                    String[] pkArray = new String[3];
                    pkArray[0] = indSchema;
                    pkArray[1] = indName;
                    pkArray[2] = colName;
                    partialVRUpdateObjects.addObject(10, pkArray);
                }      
            }           
        } finally {
            ORToolBox.cleanUp(rs);
        }
        return indColInfo;
    }
   
    /**
     * Finds all index info for the then current version for a unique index.
     * @param indSchema
     * @param indName
     * @param con connection to be used
     * @param alter_time alter time of version in question
     * @param statement statement to be used to execute queries 
     * 
     * @throws SQLException exception
     * 
     * @return String[] one dimensional array with information from query
     */
    public String[] findIndexStrInfo(String indSchema, String indName, Connection con, Timestamp alter_time, Statement statement) throws SQLException {       
        ResultSet rs = null;
        String query = null;        
        // Each slot i holds SELECT column i+1: 0 UNIQUERULE, 1 INDSCHEMA, 2 INDNAME, 3 TABSCHEMA,
        // 4 TABNAME, 5 INDEXTYPE, 6 PCTFREE, 7 MINPCTUSED, 8 REVERSE_SCANS, 9 REMARKS. If no row
        // matches, every slot stays null, and only the first matching row is read.
        String[] indexInfo = new String[10]; //size 10

        //MAKE QUERY
        StringBuffer sql = new StringBuffer();
        sql.append("SELECT UNIQUERULE,INDSCHEMA,INDNAME,TABSCHEMA,TABNAME,");
        sql.append("INDEXTYPE, PCTFREE, MINPCTUSED, REVERSE_SCANS, REMARKS FROM ");
        sql.append(repTabSchema).append(".ARY_INDEXES ");
        sql.append("WHERE INDSCHEMA = '").append(escapeLiteral(indSchema));
        sql.append("' AND INDNAME = '").append(escapeLiteral(indName));
        sql.append("' AND ALTER_TIME1 = '").append(alter_time);
        sql.append("'");      
        query = sql.toString();               
 
        try {  
            rs = statement.executeQuery(query);
            if (rs.next()) {        
                indexInfo[0] = rs.getString(1);
                indexInfo[1] = rs.getString(2);
                indexInfo[2] = rs.getString(3);
                indexInfo[3] = rs.getString(4);
                indexInfo[4] = rs.getString(5);
                indexInfo[5] = rs.getString(6);
                indexInfo[6] = rs.getString(7);
                indexInfo[7] = rs.getString(8);
                indexInfo[8] = rs.getString(9);                
                indexInfo[9] = rs.getString(10);
            }            
        } finally {
            ORToolBox.cleanUp(rs);
        }   
        return indexInfo;
    }
 
    /**
     * Creates the index by first finding all necessary information from the repository.
     * 
     * @throws SQLException exception
     * 
     * @return String[] string array of all DDL
     */ 
    public String[] makeIndex() throws SQLException {
        String indexDDL = null;         
        Statement statement = null; 
        int columnCount = 0; 
        String uniques = null;        
        int maxSubVersion = 0;
        String [] indexInfo = null;
        String [][] indColInfo = null;
        StringBuffer ddlBuf;      
        int arrayLength = 0;
        
        uniques = ObjectRestore.getUniques(9);
        String [] uniqueArray = new String[2];
        uniqueArray[0] = indSchema;
        uniqueArray[1] = indName;
        
        //need to get repTab schema
        repTabSchema = objectRestore.getRepTabSchema();        
        try {           
            statement = con.createStatement();    
            maxSubVersion = 1;
            
            // alter_time2 must be found before the version end time, and both must be set before
            // findAllDDL hands them to IndexauthRestore.
            alter_time2 = ORToolBox.findAlterTime(maxSubVersion, uniques, uniqueArray,
                alter_time1, "INDEXES", statement);
            indexVersionEndTime = ORToolBox.findVersionEndTime(alter_time2, statement);
            //get information and make DDL for creating the index, then add privileges and comments
            indexInfo = findIndexStrInfo(indSchema, indName, con, alter_time1, statement);
            indColInfo = findIndColStrInfo(statement);
            // Only the key columns count toward the comma logic. INCLUDE columns are joined
            // separately.
            columnCount = indColInfo[0].length + indColInfo[1].length; //ascending and descending columns
            
            //compose ddl string  
            ddlBuf = new StringBuffer();   
            ddlBuf.append("CREATE");
            
            // Only a UNIQUERULE of "U" produces UNIQUE. Any other value creates a non-unique
            // index.
            if (indexInfo[0].equals("U")) {
                ddlBuf.append(" UNIQUE");
            }
            
            ddlBuf.append(" INDEX \"").append(indexInfo[1]).append("\".\"").append(indexInfo[2]);
                      
            ddlBuf.append("\" ON \"").append(indexInfo[3]).append("\".\"").append(indexInfo[4]);
            ddlBuf.append("\" (");
            
            //for all ascending and descending columns add a comma unless last one
            for (int i = 0; i < indColInfo[0].length; i++) {
                ddlBuf.append("\"" + indColInfo[0][i] + "\"").append(" ASC");
                // A comma follows every key column except the last one across both loops. For
                // example, with 2 ASC and 1 DESC, columnCount is 3 and the result is "A" ASC,"B"
                // ASC,"C" DESC.
                if (arrayLength != (columnCount - 1)) {
                    ddlBuf.append(",");
                    arrayLength++;
                }               
            }
            for (int i = 0; i < indColInfo[1].length; i++) {
                ddlBuf.append("\"" + indColInfo[1][i] + "\"").append(" DESC");
                if (arrayLength != (columnCount - 1)) {
                    ddlBuf.append(",");
                    arrayLength++;
                }
            }        
            ddlBuf.append(")");

            if ((indColInfo[2].length) > 0) {
                ddlBuf.append(" INCLUDE (");
                for (int i = 0; i < indColInfo[2].length; i++) {
                    ddlBuf.append("\"" + indColInfo[2][i] + "\"");
                    if (i != (indColInfo[2].length - 1)) {
                        ddlBuf.append(",");
                    }
                }
                //closing bracket of the INCLUDE list
                ddlBuf.append(")");
            }
            
            if (indexInfo[5].equals("CLUS")) {
                ddlBuf.append(" CLUSTER");
            }
            
            // PCTFREE must be a numeric string here. A negative value leaves the clause out so the
            // database default applies.
            Integer pctFree = new Integer(indexInfo[6]);
            if (pctFree.intValue() >= 0) {                        
                ddlBuf.append(" PCTFREE ").append(indexInfo[6]);
            }   
            
              ddlBuf.append(" MINPCTUSED ").append(indexInfo[7]);      
            
            // Only "N" disallows reverse scans. Any other stored value produces ALLOW REVERSE
            // SCANS.
            if (indexInfo[8].equals("N")) {
                ddlBuf.append(" DISALLOW REVERSE SCANS");
            }
            else {
                ddlBuf.append(" ALLOW REVERSE SCANS");
            }
                
            indexDDL = ddlBuf.toString();  
            
            // The statement is closed in the finally block even on this return. The privilege
            // lookup opens its own statement on the same connection.
            return findAllDDL(indexDDL, alter_time2, indexInfo);
            
        } finally {        
            ORToolBox.cleanUp(statement);          
        }
    }
    
    /**
     * Creates comment based upon the remarks column of the row of the current index.
     * Does not include the terminating semicolon.
     * 
     * @param remarks value of remarks column
     * 
     * @throws SQLException exception
     * 
     * @return String containing comment
     */
    private String makeComment (String remarks) throws SQLException {
        String comment = null;
        
        StringBuffer ddlBuf = new StringBuffer();   
        ddlBuf.append("COMMENT ON INDEX \"" + indSchema + "\".\"").append(indName);
        // The remarks text has its single quotes doubled because it goes inside a string literal.
        // Schema and name are placed inside double-quoted identifiers.
        ddlBuf.append("\" IS '").append(escapeLiteral(remarks)).append("'");
        
        comment = ddlBuf.toString(); 
        return comment;
    }

    /**
     * Doubles single quotes so the value can be placed inside an SQL string literal.
     */
    private static String escapeLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }
}
