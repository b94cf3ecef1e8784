package com.bramemex.orrepository;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.StringTokenizer;

/**
 * Builds the CREATE TABLESPACE DDL for one tablespace version held in the repository tables. It
 * can also add privilege and dependent-object DDL. repTabSchema is only assigned in
 * makeTablespace, and the query helpers append it to their SQL, so they expect makeTablespace to
 * have run first.
 */
public class TablespaceRestore {
  private ObjectRestore oinstance = new ObjectRestore();
  private String definer = null;
  private String tbspace = null;
  private Timestamp alterTime1 = null;
  private Connection con = null;
  private Timestamp alterTime2 = null;
  private String repTabSchema = null;
  private Timestamp recoveryTimestamp;
  private Timestamp tbspaceVersionEndTime;
  private String newTablespaceName = null;
  private boolean usingDB2V8;
  private String dbAlias;
  private boolean needNewContainer;
  private PartialVRUpdateObjects partialVRUpdateObjects;

  public TablespaceRestore(String definer, String tbspace, Timestamp alterTime1,
      Connection con, Timestamp recoveryTimestamp, Timestamp tbspaceVersionEndTime, PartialVRUpdateObjects partialVRUpdateObjects, String dbAlias) throws SQLException {
    this.definer = definer;
    this.tbspace = tbspace;
    this.alterTime1 = alterTime1;
    this.con = con;
    this.recoveryTimestamp = recoveryTimestamp;
    this.tbspaceVersionEndTime = tbspaceVersionEndTime;
    this.partialVRUpdateObjects = partialVRUpdateObjects;
    this.dbAlias = dbAlias;

      usingDB2V8 = ORToolBox.usingDB2V8(this.con);

      // With a partial update list, the tablespace is registered under type code 1, keyed by
      // definer and tablespace name.
      if (this.partialVRUpdateObjects != null) {
        String [] ids = {
            this.definer, this.tbspace
        };
        partialVRUpdateObjects.addObject(1, ids);
      }

  }

  public String getNewTablespaceName() {
    return newTablespaceName;

  }

  public boolean getNewContNeeded() {
    return needNewContainer;

  }

  /**
   * info is the array from findTBspaceStrInfo: [0] is the tablespace type and [3] is the
   * nodegroup. The needNewContainer field is reset on every call and is what getNewContNeeded
   * returns. An empty node list falls into the else branch, so it also counts as a mismatch.
   */
  public boolean needNewContainer(String[] info, Statement statement, boolean
      allowNewContainer, int containerCount) throws SQLException {

    int[] nodeNums;
    int findCatalogNodeNumber;
    needNewContainer = false;
    boolean nodeMismatch = false;

    nodeNums = findNodesInNodegroup(info[3], statement);
    findCatalogNodeNumber = ORToolBox.findCatalogNodeNumber(con);

    /*
     compare the node of the nodegroup with the catalog node; a nodegroup
     with more than one node is treated as a mismatch.
     */

    if (nodeNums.length==1) {
        if (nodeNums[0] != findCatalogNodeNumber) {
          nodeMismatch = true;
        }
    } else {
      // assume node mismatch to be safe.
      nodeMismatch = true;
    }

    // a new container is needed unless the tablespace is SMS with a single
    // container on the catalog node
    if (allowNewContainer && (info[0].charAt(0) != 'S' || containerCount !=1 ||
        nodeMismatch)) {
      needNewContainer = true;
    }

    return needNewContainer;

  }

  /**
   * Same rule as needNewContainer without the node check. With allowRename, an SMS tablespace with
   * 1 container keeps its name, while a DMS one or an SMS one with 2 containers gets a new name.
   */
  public boolean needNewName(String[] info, boolean allowRename,
      int containerCount) throws SQLException {

    boolean renameNeeded = false;

    // a new name is needed unless the tablespace is SMS with a single container
    if (allowRename && (info[0].charAt(0) !='S' || containerCount != 1)) {
      renameNeeded = true;
    }

    return renameNeeded;

  }

  public static String findCatalogNewName() {
    return null;

  }

  /**
   * when we cannot use the existing name for the SMS Catalog tablespace
   * when restoring we need to create a name.
   *
   * @param statement the SQL statement
   * @param tbspaceName the tablespace name
   * @param connection the connection object
   * @param none if true the name before the last generated name is returned
   */

  public static String createSMSTbspaceName(Statement statement, String tbspaceName,
      Connection connection, boolean none) throws SQLException {
    String previousName = null;
    int tbspaceLength = 0;
    int nb = 0;
    String [] likeTbspaces= null;
    String [] ret = null;
    String newName;
    String cutName = null;
    StringTokenizer stringTokenizer;

    /*
     if the tablespace name is longer than 13 characters cut it
     so that we have room to append _SMS# at the end.
     */
    if (tbspaceName.length() > 13) {
      if (tbspaceName.lastIndexOf("_SMS") > 0) {
        tbspaceName = tbspaceName.substring(0, tbspaceName.lastIndexOf("_SMS"));
      }
      else {
        // Cut to 13 characters so that "_SMS" (4) plus a one-digit number (1) comes to exactly 18,
        // the limit the loop below enforces.
        tbspaceName = tbspaceName.substring(0, 13);

      }
    }

    // find the catalog tablespaces with a similar name
    likeTbspaces = ORToolBox.findLikeTbspacesInDB2Catalog(connection,
        statement, tbspaceName);

    // tbspaceLength stays 0 on this path, so the shortening loop is skipped and previousName stays
    // null. With none == true the method then returns null.
    if (likeTbspaces.length==0) {
      newName = new StringBuffer().append(tbspaceName).append("_SMS").
          append("1").toString();
    }
    else {
      // ret holds [0] the next free name, [1] the base name before "_SMS", and [2] the name
      // carrying the current highest number.
      ret = findSMSNewNameBasedOnLikeTables(likeTbspaces);
      newName = ret[0];
      if (newName == null) {
        newName = new StringBuffer().append(tbspaceName).append("_SMS").
            append("1").toString();
      }
      tbspaceLength = newName.length();
      previousName = ret[2];

    }


  // shorten the base name while the new name is longer than 18 characters
  while(tbspaceLength > 18) {
    //the name of the tablespace to find
    nb = ret[1].length();
    // Drop the last character of the base name and search the catalog again with the shorter name.
    cutName = ret[1].substring(0, nb-1);

    likeTbspaces = ORToolBox.findLikeTbspacesInDB2Catalog(connection, statement,
        cutName);

    if (likeTbspaces.length==0) {
      previousName = newName;
      newName = new StringBuffer().append(cutName).append("_SMS").append("1").toString();
      tbspaceLength = newName.length();
    }
    else {
      // get the new name now that we have the like tablespaces
      ret = findSMSNewNameBasedOnLikeTables(likeTbspaces);
      if (ret[0] != null) {
        previousName = newName;
        newName = ret[0];
        tbspaceLength = newName.length();
      }
      else {
        previousName = newName;
        newName = new StringBuffer().append(cutName).append("_SMS").
            append("1").toString();
        tbspaceLength = newName.length();
      }
    }
  }

  if (none) {
    return previousName;
  }
  else {
    return newName;
  }

  }

  /**
   * if the tablespace name chosen is already used and the table restore
   * is using the SMS tablespace name I will use this function to find a
   * new name for the SMS tablespace based on the current catalog and
   * return that name to be used as the new name of the tablespace.
   *
   * @param likeTbspaces the tablespaces with like name that will be used
   * to create a unique new catalog name with _SMS#
   *
   */
  public static String[] findSMSNewNameBasedOnLikeTables(String[] likeTbspaces)
      throws NumberFormatException {

    int maxNumber = 0;
    String tbspace, newName;
    String [] ret = new String[3];
    StringTokenizer stringTokenizer;
    String [] likeFileSplit=null;
    String sbs = null;
    String originalName = null;
    String oldName = null;
    tbspace = "";
    int fileSplitCount =0;
    int tempNumber = 0;
    String newTbspaceNb = null;

    for (int i=0; i<likeTbspaces.length; i++) {

      /*
       get the like tablespace name, split the name along its "_" positions,
       check for the "SMS" token in each of the tokens, if found keep track
       of the number behind it, the largest number found is kept.
       */
      tbspace = likeTbspaces[i];
      oldName = "";
      sbs = null;

      stringTokenizer = new StringTokenizer(tbspace,"_");
      fileSplitCount = stringTokenizer.countTokens();

      likeFileSplit = new String[fileSplitCount];

      for (int h= 0; h < fileSplitCount; h++) {

          likeFileSplit[h] = stringTokenizer.nextToken();

        if (likeFileSplit[h].startsWith("SMS"))
        {
          sbs = (likeFileSplit[h]).substring(3);
          for (int s = 0; s < h; s++) {
            oldName = new StringBuffer().append(oldName).append(s > 0 ? "_" : "").append(likeFileSplit[s]).toString();
          }
      }
    }

      try
      {
          tempNumber = Integer.parseInt(sbs);
           if (tempNumber > maxNumber) {
             maxNumber = tempNumber;
             originalName = oldName;
             }
      }
      catch (NumberFormatException e)
      {
          // no numbered SMS token in this name; skip it
      }

    }


    /**
     * if the original name is not null then there is a like tablespace:
     * increment the number on this string like tablespace, it will have
     * the source tablespace base name plus SMS and the next number.
     * if no like tablespace is found the entries of the array stay null.
     */
    if (originalName != null) {

        newTbspaceNb = Integer.toString(maxNumber + 1);

        newName = new String(new StringBuffer().append(originalName).append("_SMS").append(newTbspaceNb).toString());

      ret[0] = newName;
      ret[1] = originalName;
      ret[2] = new String(new StringBuffer().append(originalName).append("_SMS").append(Integer.toString(maxNumber)).toString());
    }

    return ret;
  }

  /**
   * find all dependencies and tablespace privileges, add them after the
   * create statement and return the complete array of DDL in the order
   * they should be created and restored.
   *
   * @param alterTime the alter time used to select the dependent objects
   * and privileges
   * @param tbspaceId the tablespace id of the tablespace for which we want
   * to find the dependent objects
   * @param createStatement the DDL statement for the tablespace
   * @param statement the statement used for the queries
   * @return the create statement followed by the privilege statements and
   * the create statements for each of the dependent objects.
   */
  public String[] findAllDDL(Timestamp alterTime, int tbspaceId,
      String createStatement, Statement statement) throws SQLException {

    String[][] tempArrayDDL;
    String[] tbspaceauthDDL;
    String retArrayDDL[] = null;
    int tbspaceauthLength = 0;
    int totalLength = 0;
    int lastLength = 1;
    Dependencies dep;
    TbspaceauthRestore tbspaceauthRestore;

    dep = new Dependencies(con, repTabSchema, statement,
        tbspaceVersionEndTime, partialVRUpdateObjects);

    tempArrayDDL
        = dep.makeDependentTables(tbspaceId, alterTime, recoveryTimestamp,
      newTablespaceName, dbAlias);

      for (int i = 0; i < tempArrayDDL.length; i++) {
        totalLength = totalLength + tempArrayDDL[i].length;
      }

      tbspaceauthRestore = new TbspaceauthRestore(con, repTabSchema,
          recoveryTimestamp, tbspaceVersionEndTime, partialVRUpdateObjects);

      tbspaceauthDDL = tbspaceauthRestore.makeTbspacePrivileges(tbspace, alterTime);
      tbspaceauthLength = tbspaceauthDDL.length;
      // lastLength is the one slot reserved for createStatement.
      totalLength = totalLength + tbspaceauthLength + lastLength;
      retArrayDDL = new String[totalLength];

      int ind = 0;
      retArrayDDL[ind] = createStatement;
      for (int i = 0; i < tbspaceauthLength; i++) {
        ind ++;
        retArrayDDL[ind] = tbspaceauthDDL[i];
      }


    // First index after the create statement and the grants.
    ind = lastLength + tbspaceauthLength;
    for (int i = 0; i < tempArrayDDL.length; i++) {
      for (int j = 0; j < tempArrayDDL[i].length; j++) {
        retArrayDDL[ind] = tempArrayDDL[i][j];
        ind = ind + 1;

      }
    }

    return retArrayDDL;

  }


  /**
   * Returns null when no bufferpool row with this id matches the recovery time. A null name is
   * still registered under type code 7.
   */
  public String findBufPoolName(Connection con, String tbspace, int
      bufPoolId, Statement statement) throws SQLException {
    ResultSet rs = null;
    StringBuffer sb;
    String retBufPoolName = null;
    String query;

    try {

      sb = new StringBuffer("SELECT BPNAME FROM ").append(repTabSchema);
      sb.append(".ARY_BUFFERPOOLS ");
      sb.append("WHERE BUFFERPOOLID = ").append(bufPoolId);

      query = ORToolBox.makeTimestampComparisonBuf(recoveryTimestamp, sb).
          toString();
      rs = statement.executeQuery(query);

      if (rs.next()) {
        retBufPoolName = rs.getString(1);
      }
    }
    finally {
      ORToolBox.cleanUp(rs);
    }

    if (partialVRUpdateObjects != null) {
      String [] ids = {retBufPoolName};
      partialVRUpdateObjects.addObject(7, ids);
    }

    return retBufPoolName;

  }

  /**
   * Each row is [0] container name, [1] container type, [2] number of pages, all as strings;
   * makeTablespace reads them in that order. Returns an empty array when nothing matches.
   */
  public String[][] findContainerInfo(int tbspaceId, Statement statement) throws SQLException {

    String query = null;
    StringBuffer sb;
    int length = 0;
    String [][] containers = null;
    ResultSet rs = null;
    PreparedStatement ps = null;
    int counter = 0;

    try {

      sb = new StringBuffer("SELECT DISTINCT CONT_NAME,CONT_TYPE,NUM_PAGES FROM ");
      sb.append(repTabSchema).append(".ARY_TCONTAINERS WHERE ").
          append("TBSPACEID = ").append(tbspaceId).append(" AND TBSPACE = ?");

      query = ORToolBox.makeTimestampComparisonBuf(recoveryTimestamp, sb).
          toString();
      ps = statement.getConnection().prepareStatement(query);
      ps.setString(1, tbspace);
      rs = ps.executeQuery();

      // first determine the number of containers
      while (rs.next()) {
        length++;
      }

      containers = new String[length][3];
      rs = ps.executeQuery();

      while (rs.next()) {
        containers[counter][0] = rs.getString(1);
        containers[counter][1] = rs.getString(2);
        containers[counter][2] = rs.getString(3);
        counter++;
      }

    }
    finally {
      ORToolBox.cleanUp(rs);
      ORToolBox.cleanUp(ps);
    }

    return containers;

  }

  /**
   *
   * find the node list of the nodegroup in the system catalog.
   *
   * @param statement the statement used to successively query the tables.
   * given as parameter.
   * @param nodeGroupName the nodeGroup name to find the node list for
   *
   * @return array of nodenums in the nodegroup. Empty if no nodes are found.
   */
  public int[] findNodesInNodegroup(String nodeGroupName, Statement
      statement) throws SQLException {

    int [] nodeNums = null;
    int length = 0;
    String query = null;
    StringBuffer sb;
    ResultSet rs = null;
    PreparedStatement ps = null;
    int c = 0;

    try {

      sb = new StringBuffer("SELECT NODENUM FROM ");
      sb.append("SYSCAT.NODEGROUPDEF ");
      sb.append("WHERE NGNAME = ?");
      query = sb.toString();

      ps = statement.getConnection().prepareStatement(query);
      ps.setString(1, nodeGroupName);
      rs =  ps.executeQuery();

      while (rs.next()) {
        length = length +1;
      }

      nodeNums = new int[length];

      rs =  ps.executeQuery();

      while (rs.next()) {

        nodeNums[c] = rs.getInt(1);
        c = c +1;
      }

    }
    finally {
      ORToolBox.cleanUp(rs);
      ORToolBox.cleanUp(ps);
    }

    return nodeNums;
  }

  /**
   * [0] is overhead and [1] is transfer rate. Slot [2] is never set, and all slots stay 0.0 when
   * no row matches.
   */
  public double[] findTBspaceDoubInfo(Connection con, String tbspace, String definer,
                                      Timestamp alterTime1, Statement statement) throws
      SQLException {

    String query;
    StringBuffer sb;
    double[] retDoubleValues = new double[3];
    ResultSet rs = null;
    PreparedStatement ps = null;

    try {
      sb = new StringBuffer("SELECT OVERHEAD, TRANSFERRATE FROM ");
      sb.append(repTabSchema).append(".ARY_TABLESPACES ");
      sb.append("WHERE TBSPACE = ? ");
      sb.append("AND DEFINER = ?");
      sb.append(" AND ALTER_TIME1 = ?");

      query = sb.toString();
      ps = statement.getConnection().prepareStatement(query);
      ps.setString(1, tbspace);
      ps.setString(2, definer);
      ps.setTimestamp(3, alterTime1);
      rs = ps.executeQuery();
      if (rs.next()) {
        retDoubleValues[0] = rs.getDouble(1);
        retDoubleValues[1] = rs.getDouble(2);
      }
    }
    finally {
      ORToolBox.cleanUp(rs);
      ORToolBox.cleanUp(ps);
    }

    return retDoubleValues;

  }

  /**
   * [0] extent size, [1] prefetch size, [2] page size, [3] bufferpool id, [4] tablespace id. All
   * slots stay 0 when no row matches.
   */
  public int[] findTBspaceIntInfo(Connection con, String tbspace, String definer,
                                  Timestamp alterTime1, Statement statement) throws
      SQLException {

    String query;
    StringBuffer sb;
    int[] retIntValues = new int[5];
    ResultSet rs = null;
    PreparedStatement ps = null;

    try {
      sb = new StringBuffer("SELECT EXTENTSIZE, PREFETCHSIZE, PAGESIZE, ");
      sb.append("BUFFERPOOLID, TBSPACEID FROM ").append(repTabSchema);
      sb.append(".ARY_TABLESPACES WHERE TBSPACE = ?");
      sb.append(" AND DEFINER = ?");
      sb.append(" AND ALTER_TIME1 = ?");

      query = sb.toString();
      ps = statement.getConnection().prepareStatement(query);
      ps.setString(1, tbspace);
      ps.setString(2, definer);
      ps.setTimestamp(3, alterTime1);
      rs = ps.executeQuery();
      if (rs.next()) {
        retIntValues[0] = rs.getInt(1);
        retIntValues[1] = rs.getInt(2);
        retIntValues[2] = rs.getInt(3);
        retIntValues[3] = rs.getInt(4);
        retIntValues[4] = rs.getInt(5);
      }
    }
    finally {
      ORToolBox.cleanUp(rs);
      ORToolBox.cleanUp(ps);
    }

    return retIntValues;
  }

  /**
   * [0] tablespace type, [1] data type, [2] dropped-table-recovery flag, [3] nodegroup name, [4]
   * remarks. All slots stay null when no row matches.
   */
  public String[] findTBspaceStrInfo(Connection con, String tbspace, String definer,
                                     Timestamp alterTime1, Statement statement) throws
      SQLException {

    String query;
    StringBuffer sb;
    String[] retStringValues = new String[5];
    ResultSet rs = null;
    PreparedStatement ps = null;
    try {
      sb = new StringBuffer("SELECT TBSPACETYPE, DATATYPE, DROP_RECOVERY, ");
      sb.append("NGNAME, REMARKS FROM ").append(repTabSchema);
      sb.append(".ARY_TABLESPACES WHERE TBSPACE = ?");
      sb.append(" AND DEFINER = ?");
      sb.append(" AND ALTER_TIME1 = ?");

      query = sb.toString();

      ps = statement.getConnection().prepareStatement(query);
      ps.setString(1, tbspace);
      ps.setString(2, definer);
      ps.setTimestamp(3, alterTime1);
      rs = ps.executeQuery();

      if (rs.next()) {
        retStringValues[0] = rs.getString(1);
        retStringValues[1] = rs.getString(2);
        retStringValues[2] = rs.getString(3);
        retStringValues[3] = rs.getString(4);
        retStringValues[4] = rs.getString(5);

      }
    }
    finally {
      ORToolBox.cleanUp(rs);
      ORToolBox.cleanUp(ps);
    }

    return retStringValues;
  }

  /**
   * Sets repTabSchema, alterTime2 and possibly newTablespaceName as side effects. allowRename also
   * gates whether new containers may be generated.
   */
  public String[] makeTablespace(boolean allowRename
                                , boolean followDependencies) throws SQLException {
    String[] createTbspaceDDL = null;
    String ddl;
    double[] tbspaceDoubInfo;
    int[] tbspaceIntInfo;
    String[] tbspaceStrInfo;
    StringBuffer sb;
    String[][] containerInfo;
    int length = 0;
    String bufPoolName = null;
    Statement statement = null;
    String uniques;

    repTabSchema = oinstance.getRepTabSchema();
    statement = this.con.createStatement();
    try {

    tbspaceStrInfo = findTBspaceStrInfo(this.con, this.tbspace, this.definer,
                                        this.alterTime1, statement);
    tbspaceIntInfo = findTBspaceIntInfo(this.con, this.tbspace, this.definer,
                                        this.alterTime1, statement);
    tbspaceDoubInfo = findTBspaceDoubInfo(this.con, this.tbspace, this.definer,
                                          this.alterTime1, statement);

    uniques = oinstance.getUniques(1);
    String[] uniqueValues = {
        this.definer, this.tbspace
    };
    // alterTime1 selects the tablespace row. alterTime2 is what findAllDDL uses to pick privileges
    // and dependents.
    this.alterTime2 = ORToolBox.findAlterTime(1, uniques,
                                              uniqueValues, this.alterTime1,
                                              "TABLESPACES", statement);
    bufPoolName = findBufPoolName(this.con, this.tbspace, tbspaceIntInfo[3],
                                  statement);
    containerInfo = findContainerInfo(tbspaceIntInfo[4], statement);

    if (null!=containerInfo) {
      length = containerInfo.length;
    }

    if (null!=tbspaceStrInfo[4]) {
      sb = new StringBuffer("COMMENT ON TABLESPACE ");
      sb.append(this.tbspace).append(" IS '").append(tbspaceStrInfo[4]).append(
          "'").toString();
    }

    sb = new StringBuffer("CREATE ");


    // Data type codes: A regular, T system temporary, L long, U user temporary. Any other code
    // adds no keyword.
    if (tbspaceStrInfo[1].equals("A")){
      sb.append("REGULAR ");
    }
    else {
      if (tbspaceStrInfo[1].equals("T")){
        sb.append("SYSTEM TEMPORARY ");
      }
      else {
        if (tbspaceStrInfo[1].equals("L")) {
          sb.append("LONG ");
        } else {
          if (tbspaceStrInfo[1].equals("U")){
            sb.append("USER TEMPORARY ");
          }
        }
      }
    }

    sb.append("TABLESPACE ");

    // The new name gets an "_SMS<n>" suffix and is kept for getNewTablespaceName and for the
    // dependent DDL.
    if (needNewName(tbspaceStrInfo, allowRename, length)) {
      this.newTablespaceName = createSMSTbspaceName(statement, this.tbspace,
                                                    this.con, false);
      sb.append(this.newTablespaceName);
    }
    else {
      sb.append(tbspace);

    }

    sb.append(" IN NODEGROUP ").append(tbspaceStrInfo[3]).append(
        " PAGESIZE ").append(tbspaceIntInfo[2]).append(" MANAGED BY");

    if (!needNewContainer(tbspaceStrInfo, statement, allowRename, length)) {

      // "S" lists container paths only. Any other type lists type, path and page count for each
      // container.
      if (tbspaceStrInfo[0].equals("S")) {
        sb.append(" SYSTEM USING (");
        for (int i = 0; i < length; i++) {
          sb.append("'").append(containerInfo[i][0]).append("'");
          if (i != length - 1) {
            sb.append(", ");
          }
        }
      }
      else {
        sb.append(" DATABASE USING (");
        for (int i = 0; i < length; i++) {
          // container type
          sb.append(containerInfo[i][1]).append(" ");
          sb.append("'").append(containerInfo[i][0]).append("' ");
          sb.append(containerInfo[i][2]);
          if (i != length - 1) {
            sb.append(", ");
          }
        }
      }
    }
    // generate a new SMS container name from the current time
    else {
      sb.append(" SYSTEM USING (");
      sb.append("'ARY");
      // At most five integer digits keeps only the low-order digits of the epoch milliseconds. For
      // example, 1234567890123 gives 'ARY90123.0'. The same digits recur every 100000 ms.
      DecimalFormat df = new DecimalFormat("00000");
      df.setMaximumIntegerDigits(5);
      sb.append(df.format(new Date().getTime()));
      sb.append(".0'");
    }

    sb.append(") ");

    sb.append("EXTENTSIZE ").append(tbspaceIntInfo[0]).append(
        " PREFETCHSIZE ").append(tbspaceIntInfo[1]);

    sb.append(" BUFFERPOOL ").append(bufPoolName);

    sb.append(" OVERHEAD ").append(tbspaceDoubInfo[0]).append(
        " TRANSFERRATE ").append(tbspaceDoubInfo[1]);

    sb.append(" DROPPED TABLE RECOVERY ");
    // Only "Y" turns recovery on; every other value gives OFF.
    if (tbspaceStrInfo[2].equals("Y")) {
      sb.append("ON");
    }
    else {
      sb.append("OFF");
    }

    ddl = sb.toString();

    if (followDependencies) {
      createTbspaceDDL = findAllDDL(this.alterTime2, tbspaceIntInfo[4], ddl, statement);
    } else {

    // Without dependencies the result is just the create statement, with no privilege grants.
    createTbspaceDDL = new String[] {
        ddl};
    }

    }
    finally {
      ORToolBox.cleanUp(statement);
    }

    return createTbspaceDDL;

  }

  public void setDbAlias(String db_alias) {
    this.dbAlias = db_alias;
  }

}
