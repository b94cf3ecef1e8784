/*
 * Rebuilds the DDL to re-create a tablespace as it stood at a recovery timestamp, reading its
 * saved definition from repository tables whose schema comes from ObjectRestore. makeTablespace is
 * the entry point: it reads the string, integer and double attribute rows, the buffer pool name,
 * the container list and the nodegroup's nodes, then assembles a CREATE TABLESPACE statement whose
 * per-node USING clauses come from addContainerClause. When dependent objects are requested,
 * findAllDDL wraps that statement with grants from TbspaceauthRestore, dependent table DDL from
 * Dependencies, and an optional COMMENT ON statement. Whenever a PartialVRUpdateObjects is
 * supplied, the names the lookups find are recorded in it under numeric codes.
 */
package com.bramemex.orrepository;

import com.bramemex.db2.TablespaceContainer;

import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

public class TablespaceRestore {
    /**
     * Used only to obtain the repository table schema in the constructor.
     */
    private ObjectRestore oinstance = new ObjectRestore();
    /**
     * ALTER_TIME1 value selecting the exact version row in ARY_TABLESPACES for the attribute
     * lookups.
     */
    private Timestamp alter_time1 = null;
    private Connection con = null;
    /**
     * Set by makeTablespace from ORToolBox.findAlterTime and passed on as the timestamp for
     * dependent objects and privileges.
     */
    private Timestamp alter_time2 = null;
    private String repTabSchema = null;
    private Timestamp recoveryTimestamp; 
    private Timestamp tbspaceVersionEndTime; 
    /**
     * Stays null until makeTablespace runs, so findAllDDL and the getter return null before that.
     */
    private String newTablespaceName = null;
    private String targetTbspace;
    private String origTbspace;
    private boolean usingDB2V8; 
    private PartialVRUpdateObjects partialVRUpdateObjects;   
    private boolean needNewSMS;
    /**
     * Raw list of TablespaceContainer objects; setContainers can preset it, otherwise
     * makeTablespace loads it on first use and keeps it for later calls.
     */
    private List containers;
    /**
     * True when the version row used by makeTablespace has tablespace type "S".
     */
    private boolean newTbspaceIsSMS;

    /**
     * Makes a database call through ORToolBox.usingDB2V8 on the given connection, so the
     * connection must already be open.
     */
    public TablespaceRestore(String targetTbspace, Timestamp alter_time1, 
            Connection con, Timestamp recoveryTimestamp,
            Timestamp tbspaceVersionEndTime, 
            PartialVRUpdateObjects partialVRUpdateObjects, String origTbspace) 
            throws SQLException {
        this.targetTbspace = targetTbspace;
        this.alter_time1 = alter_time1;
        this.con = con;
        this.recoveryTimestamp = recoveryTimestamp;
        this.tbspaceVersionEndTime = tbspaceVersionEndTime;
        this.partialVRUpdateObjects = partialVRUpdateObjects;
        this.origTbspace = origTbspace;
        usingDB2V8 = ORToolBox.usingDB2V8(this.con);
        this.repTabSchema = oinstance.getRepTabSchema();        
    }
    
    public String getNewTablespaceName() {
        return newTablespaceName;
    }
    
    public boolean needNewSMS() {
        return needNewSMS;
    }
    
    public boolean newTbspaceIsSMS() {
        return newTbspaceIsSMS;
    }
    
    public void setContainers(List cList) {
        containers = cList;
    }
    
    public List getContainers() {
        return containers;
    }
    
    public static String findCatalogNewName() {
        return null;
    }
    

    
    
    /**
     * Builds the output array in a fixed order: the tablespace DDL, then every grant, then the
     * first statement of each dependent table, then the remaining statements of each dependent
     * table, then the comment if REMARKS (tbspaceParms[4]) is not null. For example, 2 grants and
     * dependent tables [[a, a1], [b]] give length 1 + 3 + 2 + 0 = 6 and the order ddl, g1, g2, a,
     * b, a1. The recoveryTimestamp argument is passed to Dependencies and to the privilege lookup,
     * while the field is passed separately to Dependencies.
     */
    public String[] findAllDDL(Timestamp recoveryTimestamp, String tbspaceDDL,
            Statement stmt, String[] tbspaceParms) throws SQLException, 
            IOException {
        int c = 0, loopCode = 0, dependencyNum =0, len = 0,
            commentNumCode = 0;
        String commentDDL = null;
        String[] result = null, grantsPr = null; 
        String[][] depenTabs = null;
        if (tbspaceParms[4] != null) {
            ++commentNumCode;
            commentDDL = makeComment(tbspaceParms[4]);
        }
        Dependencies dep = null;
        dep = new Dependencies(con, repTabSchema, stmt, tbspaceVersionEndTime, 
                partialVRUpdateObjects);
        depenTabs = dep.makeDependentTables(origTbspace, recoveryTimestamp,
                this.recoveryTimestamp, newTablespaceName);
        TbspaceauthRestore ta = new TbspaceauthRestore(con, repTabSchema, 
                this.recoveryTimestamp, tbspaceVersionEndTime, 
                partialVRUpdateObjects);
        grantsPr = ta.makeTbspacePrivileges(origTbspace, recoveryTimestamp);
        loopCode = grantsPr.length;
        // count how many extra DDL stmts we're appending
        for (int z = 0; z < depenTabs.length; z++) {
            dependencyNum += depenTabs[z].length;
        }
        // The leading 1 is the tablespace DDL itself; commentNumCode adds one slot only when a
        // remark exists.
        len = 1 + dependencyNum + loopCode + commentNumCode;
        result = new String[len];
        
        result[c] = tbspaceDDL;
        c++;
        for (int z = 0; z < loopCode; z++) {
            result[c] = grantsPr[z];
            c++;
        }
        // this should be the creation of the dependent tables themselves.
        for (int i = 0; i < depenTabs.length; i++) {
            result[c] = depenTabs[i][0];
            c++;
        }
        for (int i = 0; i < depenTabs.length; i++) {
            // take the rest after the creation string                
            for (int k = 1; k < depenTabs[i].length; k++) {
                result[c] = depenTabs[i][k];
                c++;
            }
        }
            
        // Same test as above, so the last slot counted by commentNumCode is the one filled.
        if (tbspaceParms[4] != null) {
            result[c] = commentDDL;
        }
        return result;        
    }
    
    /**
     * The tablespace name goes inside double quotes as given; only the remark is escaped as a
     * string literal.
     */
    private String makeComment(String comment) throws SQLException {
        StringBuffer b = null;
        b = new StringBuffer("COMMENT ON TABLESPACE \"");
        b.append(targetTbspace);        
        // quotes inside the remark have to be doubled in the SQL literal
        b.append("\" IS '").append(String.valueOf(comment).replace("'", "''"))
                .append("'");
        return b.toString();
    }

    // quotes inside a value have to be doubled in the SQL literal
    private static String sqlLiteral(String value) {
        return String.valueOf(value).replace("'", "''");
    }
      

    // This queries ary_bufferpools for the bpname of the given id
    // as of the recovery timestamp.
    //
    public String findBufPoolName(int bpId, Statement stmt, 
            String bufPoolName) throws SQLException {

        ResultSet rs = null;
        StringBuffer b = null;
        String result = null;
        try {
            b = new StringBuffer("SELECT BPNAME FROM ");
            b.append(repTabSchema).append(".ARY_BUFFERPOOLS ");
            b.append("WHERE BUFFERPOOLID = ").append(bpId);

            // restrict the query to the recovery timestamp
            b = ORToolBox.makeTimestampComparisonBuf(recoveryTimestamp, b);
            String query = b.toString();        
            rs = stmt.executeQuery(query); 
            if (rs.next()) {
                result = rs.getString(1);
            }
        } catch (SQLException e) {
            e.printStackTrace();
            throw e;
        } finally {
            ORToolBox.cleanUp(rs);
        }  
        if (partialVRUpdateObjects != null) {
            String[] partialVRArgs = {result, bufPoolName};
            partialVRUpdateObjects.addObject(7, 
                    partialVRArgs);
        }
        return result;
    }

    /**
     * Returns one row per distinct container as {name, type, page count}, and an empty array when
     * none match.
     */
    public String[][] findContainerInfo(int tbspaceId, Statement stmt, 
            String tbspaceName) throws SQLException {
        ResultSet rs = null;
        String[][] result = null;
        StringBuffer b = null;
        int i = 0, cnt = 0;
        String query = null;

        b = new StringBuffer("SELECT DISTINCT CONT_NAME,CONT_TYPE,");
        b.append("NUM_PAGES FROM ").append(repTabSchema).append(".");
        b.append("ARY_TCONTAINERS WHERE TBSPACEID = ");
        b.append(tbspaceId).append(" AND TBSPACE = '")
                .append(sqlLiteral(tbspaceName));
        b.append("'");
        b = ORToolBox.makeTimestampComparisonBuf(recoveryTimestamp, b);
        query = b.toString();

        // find out how many to malloc
        try {
            // The query is executed once to count rows so the array can be sized, then executed
            // again to fill it.
            rs = stmt.executeQuery(query);
            while (rs.next()) {
                ++cnt;
            }
            // and get the data itself
            result = new String[cnt][3];
            rs = stmt.executeQuery(query);
            while (rs.next()) {
                result[i][0] = rs.getString(1);
                result[i][1] = rs.getString(2);
                result[i][2] = rs.getString(3);
                ++i;
            }
        } finally {
            ORToolBox.cleanUp(rs);
        }  
        return result;
    }

    // Queries the node numbers of a nodegroup, either from the repository
    // or from SYSCAT.NODEGROUPDEF
    public static int[] findNodesInNodegroup(String nodegroupName, 
            Statement stmt, boolean repos, Timestamp tStamp, 
            PartialVRUpdateObjects partialVRUpdateObjects) throws SQLException {
        ResultSet rs = null;
        int[] result = null;
        StringBuffer b = null;
        String query = null;
        int cnt = 0, i = 0;

        try {
            b = new StringBuffer("SELECT NODENUM FROM ");
            if (repos) {
                b.append("SYSTOOLS.ARY_NODEGROUPDEF ");
            } else {
                b.append("SYSCAT.NODEGROUPDEF ");
            }
            b.append("WHERE NGNAME = '").append(sqlLiteral(nodegroupName))
                    .append("'");

            if (repos) {
                b = ORToolBox.makeTimestampComparisonBuf(tStamp, b);
            }
            query = b.toString();
            rs = stmt.executeQuery(query);
            while (rs.next()) {
                ++cnt;
            }

            result = new int[cnt];
            rs = stmt.executeQuery(query);
            while (rs.next()) {
                result[i] = rs.getInt(1);
                i++;
                // Each node found is recorded under code 20 as the pair nodegroup name and node
                // number.
                if (partialVRUpdateObjects != null) {
                    String[] partialVRArgs = {nodegroupName, rs.getString(1)};
                    partialVRUpdateObjects.addObject(
                            20, partialVRArgs);
                }
            }
        } finally {
            ORToolBox.cleanUp(rs);
        }  
        return result;
    }


    /**
     * Returns 0 when the count query yields no row.
     */
    public int findNumContainers(int tBspaceId, Statement stmt, 
            String tbspaceName) throws SQLException {
        ResultSet rs = null;
        StringBuffer b = null;
        int result = 0;
        String query = null;
        
        b = new StringBuffer("SELECT COUNT(*) FROM ").append(repTabSchema);
        b.append(".ARY_TCONTAINERS WHERE TBSPACEID = ").append(tBspaceId);
        b.append(" AND TBSPACE = '").append(sqlLiteral(tbspaceName))
                .append("'");
        b = ORToolBox.makeTimestampComparisonBuf(recoveryTimestamp, b);
        query = b.toString();

        try {
            rs = stmt.executeQuery(query);
            if (rs.next()) {
                result = rs.getInt(1);
            }        
        } finally {
            ORToolBox.cleanUp(rs);
        }  
        return result;
    }

    /**
     * Matches ALTER_TIME1 exactly using the Timestamp's string form; if no row matches, OVERHEAD
     * and TRANSFERRATE stay 0.0. Only the first two slots are filled.
     */
    public double[] findTBspaceDoubInfo(String tbspaceName, 
            Timestamp alter_time1, Statement stmt) throws SQLException {

        ResultSet rs = null;
        double[] result = new double[3];
        StringBuffer b = null;

        try {

            b = new StringBuffer("SELECT OVERHEAD, TRANSFERRATE FROM ");
            b.append(repTabSchema).append(".ARY_TABLESPACES ");
            b.append("WHERE TBSPACE = '").append(sqlLiteral(tbspaceName))
                    .append("' ");
            b.append("AND ALTER_TIME1 = '");
            b.append(alter_time1).append("'");
            rs = stmt.executeQuery(b.toString());

        // WE should get at least one row. If not a db issue.
            if (rs.next()) {
                result[0] = rs.getDouble(1);
                result[1] = rs.getDouble(2);
            }
        } finally {
            ORToolBox.cleanUp(rs);
        }  
        return result;
    }

    /**
     * Result order is EXTENTSIZE, PREFETCHSIZE, PAGESIZE, BUFFERPOOLID, TBSPACEID; every slot
     * stays 0 when no row matches.
     */
    public int[] findTBspaceIntInfo(String tbspaceName, 
            Timestamp alter_time1, Statement stmt)
            throws SQLException {

        ResultSet rs = null;
        int[] result = new int[5];
        StringBuffer b = null;
        String query = null;

        try {
            b = new StringBuffer("SELECT EXTENTSIZE, PREFETCHSIZE, ");
            b.append("PAGESIZE, BUFFERPOOLID, TBSPACEID FROM ");
            b.append(repTabSchema).append(".ARY_TABLESPACES ");
            b.append("WHERE TBSPACE = '").append(sqlLiteral(tbspaceName));
            b.append("' AND ALTER_TIME1 = '");
            b.append(alter_time1).append("'");
            query = b.toString();

            rs = stmt.executeQuery(query);
            if (rs.next()) {
                result[0] = rs.getInt(1);
                result[1] = rs.getInt(2);
                result[2] = rs.getInt(3);
                result[3] = rs.getInt(4);
                result[4] = rs.getInt(5);
            }        
        } catch (SQLException e) {
            e.printStackTrace();
            throw e;
        } finally {
            ORToolBox.cleanUp(rs);
        }  
        return result;
    }

    /**
     * Returns null when no row matches, which makeTablespace uses to switch to the original
     * tablespace name. Otherwise the order is TBSPACETYPE, DATATYPE, DROP_RECOVERY, NGNAME,
     * REMARKS.
     */
    public String[] findTBspaceStrInfo(String tbspaceName, 
            Timestamp alter_time1, Statement stmt)
            throws SQLException {
        ResultSet rs = null;
        String[] result = null;
        StringBuffer b = null;
        String query = null;

        try {
            b = new StringBuffer("SELECT TBSPACETYPE, DATATYPE, ");
            b.append("DROP_RECOVERY, NGNAME, REMARKS FROM ");
            b.append(repTabSchema).append(".ARY_TABLESPACES ");
            b.append("WHERE TBSPACE = '").append(sqlLiteral(tbspaceName));
            b.append("' AND ALTER_TIME1 = '").append(alter_time1).append("'");
            query = b.toString();

            rs = stmt.executeQuery(query);
            if (rs.next()) {
                result = new String[5];
                result[0] = rs.getString(1);
                result[1] = rs.getString(2);
                result[2] = rs.getString(3);
                result[3] = rs.getString(4);
                result[4] = rs.getString(5);
            }        
        } finally {
            ORToolBox.cleanUp(rs);
        }  
        
        return result;
    }

    /**
     * Opens and closes its own statement on con. Returns true only if the first matching version
     * row has type "S" and false when no row exists.
     */
    public static boolean tbspaceIsSMS(String tbspaceName, Timestamp recoveryTimestamp,
            Connection con) throws SQLException {
        ResultSet rs = null;
        String query = null;
        StringBuffer b = null;
        boolean result = false;
        Statement stmt = null;

        try {
            b = new StringBuffer("SELECT TBSPACETYPE FROM SYSTOOLS.");
            b.append("ARY_TABLESPACES WHERE TBSPACE = '")
                    .append(sqlLiteral(tbspaceName));
            b.append("'");
            b = ORToolBox.makeTimestampComparisonBuf(recoveryTimestamp, b);
            query = b.toString();
            stmt = con.createStatement();
            rs = stmt.executeQuery(query);
            if (rs.next() && rs.getString(1).equals("S")) {
                result = true;
            }
        } finally {
            ORToolBox.cleanUp(rs, stmt);
        }
        
        return result;
    } 
    
    // Builds the container list of a tablespace from the repository,
    // collecting the partitions of each container.
    public static List getContainerList(Connection con, String tbspaceName, 
            Timestamp tStamp) throws SQLException {
        StringBuffer b = null;
        String query = null;
        ResultSet rs = null;
        String contName = null, contType = null, partition = null;
        Statement stmt = null;
        List list = null;

        try {
            b = new StringBuffer("SELECT CONT_NAME,CONT_TYPE,");
            b.append("NUM_PAGES,PARTITION FROM ");
            b.append("SYSTOOLS.ARY_TCONTAINERS WHERE TBSPACE = '");
            b.append(sqlLiteral(tbspaceName)).append("'");
            b = ORToolBox.makeTimestampComparisonBuf(tStamp, b);
            query = b.toString();

            list = new ArrayList();
            stmt = con.createStatement();
            rs = stmt.executeQuery(query);
            while (rs.next()) {
                boolean found = false;
                contName = rs.getString(1);
                contType = rs.getString(2);
                partition = rs.getString(4);

                // if the container is already in the list, just add the partition
                for (int i = 0; i < list.size(); i++) {
                    TablespaceContainer count = (TablespaceContainer)
                       list.get(i);
                    if (contName.equals(count.getName())) {
                       found = true;
                       count.addPartition(partition);
                       break;
                    }
                }                

                if (!found) {
                    TablespaceContainer count = new TablespaceContainer(contName, contType);
                        count.setTotalPages(rs.getInt(3));
                        count.addPartition(partition);                
                    list.add(count);
                }
            }
        } finally {
            ORToolBox.cleanUp(rs, stmt);
        }
        
        return list;
    }
    
    /**
     * Lists every partition row of the original or target tablespace at the recovery timestamp;
     * addContainerClause uses it when a container carries no partition list of its own.
     */
    public List getPartitionNums(Statement localStmt, boolean originalTbspace) 
            throws SQLException {
        List partitionNums = new ArrayList();
        ResultSet rs2 = null;
        StringBuffer b = new StringBuffer("SELECT PARTITION FROM ");
        b.append(repTabSchema).append(".ARY_TCONTAINERS WHERE TBSPACE = '");
        if (originalTbspace) {
            b.append(sqlLiteral(origTbspace));
        } else {
            b.append(sqlLiteral(targetTbspace));
        }
        b.append("'");
        b = ORToolBox.makeTimestampComparisonBuf(recoveryTimestamp, b);
        String query = b.toString();
        try {
            rs2 = localStmt.executeQuery(query);
            while (rs2.next()) {     
                partitionNums.add(rs2.getString(1));
            }
        } finally {
            ORToolBox.cleanUp(rs2);
        }  
        return partitionNums;
    }
    
    /**
     * @param byNameOnly  boolean   Determines whether to use the full syntax
     *                              e.g., FILE '/path' pages ... or
     *                              MANAGED BY SYSTEM USING ('/path')
     * @param nodes int[]   pertinent nodes
     * @param b StringBuffer is passed in. Will add onto and be returned.
     * @param stmt2 Statement used to look up missing partition numbers
     * @param originalTbspace whether partition numbers are looked up for
     *                        the original tablespace
     * @return the extended StringBuffer
     * @throws SQLException
     */
    public StringBuffer addContainerClause(boolean byNameOnly, int[] nodes,
            StringBuffer b, Statement stmt2, boolean originalTbspace) 
            throws SQLException {
        int j = 0;
        // For each node
        for (int c = 0; c < nodes.length; c++) {
            boolean first = false;
            for (int i = 0; i < containers.size(); i++) {
                TablespaceContainer c2 = (TablespaceContainer)containers.get(i);
                List partitionNums = c2.getPartitionNums();
                if (partitionNums == null) {
                    partitionNums = getPartitionNums(stmt2, originalTbspace);
                }
                for (j = 0; j < partitionNums.size(); j++){
                    int pnum = Integer.parseInt((String) partitionNums.get(j));
                    if (pnum != nodes[c]) {                        
                        continue;
                    }
                    if (!first) {
                        b.append(" USING (");
                        first = true;
                    } else {
                        b.append(", ");
                    }
                    if (byNameOnly) {
                       b.append(" '").append(c2.getName()).append("' ");
                    } else {
                        b.append(c2.getTypeAsString()).append(" '");
                        b.append(c2.getName()).append("' ");
                        b.append(c2.getTotalPages());
                    }                    
                    // Stops at the first matching partition so a container is listed only once for
                    // a node.
                    break;
                }
            }
            if (first) {
                b.append(") ON NODE (").append(Integer.toString(nodes[c]));
                b.append(")");
            }
        }
        return b;
    }

    /**
     * Needs an open connection. The statement it creates is closed in the finally block on success
     * or failure.
     */
    public String[] makeTablespace(boolean withDependentObj) 
            throws SQLException, IOException {
        StringBuffer b = null;
        int m = 0;
        Statement stmt = null;
        String uniques = null, bufPoolName = null;
        int[] nodes = null;                           
        double[] doubInfo = null;
        String[] tbspaces = new String[1],
                 result = null, strInfo = null;
        int[] ints = null;
        boolean usingOrigTbspace = false;
        
        stmt = con.createStatement();
        try {

        uniques = ObjectRestore.getUniques(0);
        // Tries the target name first; if no version row exists under it, every attribute and the
        // container list come from the original tablespace name instead.
        strInfo = findTBspaceStrInfo(targetTbspace, alter_time1, stmt);
        if (strInfo == null) {
            strInfo = findTBspaceStrInfo(origTbspace, alter_time1, stmt);
            ints = findTBspaceIntInfo(origTbspace, alter_time1, stmt);
            doubInfo = findTBspaceDoubInfo(origTbspace, alter_time1, stmt);
            tbspaces[0] = origTbspace;            
            // strInfo[3] is the nodegroup name.
            bufPoolName = findBufPoolName(ints[3], stmt, strInfo[3]);  
            usingOrigTbspace = true;
            if (containers == null) {
                containers = getContainerList(con, origTbspace, 
                        recoveryTimestamp);
            }
        } else {
            ints = findTBspaceIntInfo(targetTbspace, alter_time1, stmt);
            doubInfo = findTBspaceDoubInfo(targetTbspace, alter_time1, stmt);
            tbspaces[0] = targetTbspace;
            
            bufPoolName = findBufPoolName(ints[3], stmt, strInfo[3]);
            if (containers == null) {
                containers = getContainerList(con, targetTbspace, 
                        recoveryTimestamp);
            }
        }
        
        // strInfo[0] is TBSPACETYPE; "S" selects system-managed storage and the by-name container
        // syntax below.
        if (strInfo[0].equals("S"))
            newTbspaceIsSMS = true;
        else
            newTbspaceIsSMS = false;

        nodes = findNodesInNodegroup(strInfo[3], stmt, true, recoveryTimestamp,
            partialVRUpdateObjects);

        // findAlterTime
        alter_time2 = ORToolBox.findAlterTime(1, uniques, tbspaces, 
            alter_time1, "TABLESPACES", stmt);

        // DATATYPE letters map to tablespace kinds; any other letter leaves plain CREATE
        // TABLESPACE.
        b = new StringBuffer("CREATE ");
        if (strInfo[1].equals("A")) {
            b.append("REGULAR ");
        } else if (strInfo[1].equals("T")) {
            b.append("SYSTEM TEMPORARY ");
        } else if (strInfo[1].equals("L")) {
            b.append("LONG ");
            
        } else if (strInfo[1].equals("U")) {
            b.append("USER TEMPORARY ");
        } 
        
        b.append("TABLESPACE \"");

        // The new statement always uses the target name, even when the attributes were read under
        // the original name.
        newTablespaceName = targetTbspace;
          
        b.append(newTablespaceName);
        b.append("\" IN NODEGROUP \"");
        b.append(strInfo[3]).append("\" PAGESIZE ");
        b.append(ints[2]).append(" MANAGED BY");
        
        // Records the new tablespace name under code 0.
        if (partialVRUpdateObjects != null) {
            String[] partialVRArgs = {newTablespaceName};
            partialVRUpdateObjects.addObject(0, 
                    partialVRArgs);
        }
        
        StringBuffer b3 = null;
        if (strInfo[0].equals("S")) {
            b.append(" SYSTEM");
            b3 = addContainerClause(true, nodes, b, stmt,
                    usingOrigTbspace);
        } else {
        
            b.append(" DATABASE");
            b3 = addContainerClause(false, nodes, b, stmt, 
                    usingOrigTbspace);
        }
        b3.append(" EXTENTSIZE ").append(ints[0]);

        // A prefetch size of -1 leaves out the PREFETCHSIZE clause.
        if (ints[1] == -1) {
            // special case 'automatic = -1
        } else {
            b3.append(" PREFETCHSIZE ").append(ints[1]);
        }
        
        b3.append(" BUFFERPOOL ").append(bufPoolName);
        b3.append(" OVERHEAD ").append(doubInfo[0]).append(" TRANSFERRATE ");
        b3.append(doubInfo[1]).append(" DROPPED TABLE RECOVERY ");
        
        // DROP_RECOVERY "Y" turns dropped table recovery on; any other value turns it off.
        if (strInfo[2].equals("Y")) {
            b3.append("ON");
        } else {
            b3.append("OFF");
        }
        
        if (withDependentObj) {
            // Dependent objects and grants are looked up as of alter_time2, not the recovery
            // timestamp.
            result = findAllDDL(alter_time2, b3.toString(), stmt, strInfo);
        } else {
           result = new String[1];
            result[m] = b3.toString();
        }
        } finally {
            ORToolBox.cleanUp(stmt);
        }
        return result;       
    }
 

}
