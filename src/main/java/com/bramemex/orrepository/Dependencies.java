/*
 * Builds restore output for database objects that hang off a base object, tablespace or schema
 * list: aliases, functions, packages, tables, triggers, views and tablespaces. It reads repository
 * tables under repTabSchema and adds a validity-time condition to each query through
 * ORToolBox.makeTimestampComparisonBuf. Most methods run one query twice on the shared Statement:
 * the first pass counts rows to size arrays, and the second fills them. Each row is then passed to
 * a per-kind restore class. When partialVRUpdateObjects is non-null, several methods register
 * found objects with it under numeric codes, and the trigger and view methods share a skip list so
 * one object is not built twice.
 */
package com.bramemex.orrepository;

import com.bramemex.db2.Bind;
import com.bramemex.db2.CLIConnection;
import com.bramemex.db2.RecoveryParameters;
import com.bramemex.util.misc.Application;
import com.bramemex.util.misc.Configuration;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class Dependencies
{

  /**
   * Handed to every restore helper built here; the Statement below is used for the queries in this
   * class.
   */
  private Connection con;
  private String repTabSchema;
  private ObjectRestore oinst = new ObjectRestore();
  /**
   * Every query here runs on this one Statement, and under JDBC executing a new query closes the
   * ResultSet it returned before. Callers must not expect an earlier result to stay open across
   * calls.
   */
  private Statement stmt;
  private Timestamp parentVersionEndTime;
  /**
   * Filled lazily by getWorkPath and reused after the first call.
   */
  private String workPath = null;
  /**
   * Codes for the btype argument of makeDependentTriggers and makeDependentViews, which turn them
   * into the repository's BTYPE letters T, U, S and V.
   */
  public static short TABLE = 0;
  public static short TYPED_TABLE = 1;
  public static short SUMMARY_TABLE = 2;
  public static short VIEW = 3;
  /**
   * May be null, in which case no objects are registered; every addObject call is guarded by a
   * null check.
   */
  private PartialVRUpdateObjects partialVRUpdateObjects;
  public Dependencies(Connection con,String repTabSchema,Statement s,Timestamp pvet,
                      PartialVRUpdateObjects p)
  {
    this.con=con;
    this.repTabSchema=repTabSchema;
    stmt=s;
    parentVersionEndTime=pvet;
    partialVRUpdateObjects=p;
  }
  /**
   * Returns the flattened statements for aliases in the repository based on schema.name that are
   * not yet aliases in SYSCAT.TABLES. Each AliasRestore yields a String array, and the arrays are
   * joined in row order. For example, alias results of lengths 2 and 1 give totalAliases 3 and a
   * three-element result.
   */
  public String[] makeDependentAliases(String schema,String name,Timestamp valid_after)
  throws SQLException
  {
    String query=null;
    ResultSet rs=null;
    StringBuffer qbuf;
    int numAliases=0;
    String[][] aliases=null;
    int totalAliases=0;
    int k=0;        
    
    qbuf=new StringBuffer("SELECT TABSCHEMA,TABNAME "+
      "FROM "+repTabSchema+".ARY_TABLES ");
    qbuf.append(" WHERE BASE_TABSCHEMA = '"+quoteLiteral(schema)+"'"+
      " AND BASE_TABNAME = '"+quoteLiteral(name)+"'"+
      " AND TYPE = 'A' AND (TABSCHEMA,TABNAME) NOT IN "+
      "(SELECT TABSCHEMA,TABNAME FROM SYSCAT.TABLES WHERE TYPE = 'A')");
      query=ORToolBox.makeTimestampComparisonBuf(valid_after,qbuf).toString();
    try
    {                
      // This first pass only counts rows so the outer array can be sized before the query runs
      // again.
      rs=stmt.executeQuery(query);    
      while (rs.next())
        numAliases++;
      aliases=new String[numAliases][];
    
      // The rows are expected to match the counting pass, because i indexes an array sized from
      // that count.
      rs=stmt.executeQuery(query);
      int i=0;
      while (rs.next())
      {
        String aliasSname=rs.getString(1);
        String aliasName=rs.getString(2);
        AliasRestore a=new AliasRestore(aliasSname,aliasName,
          valid_after,con,partialVRUpdateObjects,schema,name,repTabSchema);
        aliases[i]=a.makeAlias();
        totalAliases+=aliases[i].length;
        i++;
      }
    }
    finally
    {
      ORToolBox.cleanUp(rs);
      query=null;
    }
    // Flattens the jagged array; k runs across all inner arrays, so statements stay grouped per
    // alias.
    String[] coll=new String[totalAliases];          
    for(int i=0;i<aliases.length;i++)
      for(int j=0;j<aliases[i].length;j++)
      {
        coll[k]=aliases[i][j];
        k++;
      } 
    return coll; 
  }
  /**
   * Finds functions recorded against the base object of type btype that are missing from
   * SYSIBM.SYSROUTINES but listed as functions in the repository copy of the routines. Returns one
   * entry per function: the FunctionRestore output for a version-1 to version-2 restore, or else
   * just the {schema, name} pair.
   */
  public String[][] makeDepFunctions(String schema,String name,Timestamp valid_after,
                                       String btype,boolean version1ToVersion2Restore)
  throws SQLException, java.io.IOException
  {
    ResultSet rs=null;
    StringBuffer qbuf;
    String query;    
    String[][] functions=null;
    int noOfFunctions=0;      
  
    qbuf=new StringBuffer("SELECT "+
      "FUNCSCHEMA,FUNCNAME,BTYPE FROM "+
      repTabSchema+".ARY_FUNCDEP ");
    qbuf.append(" WHERE BSCHEMA = '"+quoteLiteral(schema)+"'"+
        " AND BNAME = '"+quoteLiteral(name)+"'"+
        " AND BTYPE = '"+quoteLiteral(btype)+"'");
    qbuf.append(" AND (FUNCSCHEMA,FUNCNAME) NOT IN "+
      "(SELECT ROUTINESCHEMA,SPECIFICNAME FROM SYSIBM.SYSROUTINES)");      
    // A version-1 to version-2 restore also requires ORIGIN = 'Q'.
    if (version1ToVersion2Restore)          
  qbuf.append(" AND (FUNCSCHEMA,FUNCNAME) IN (SELECT ROUTINESCHEMA,SPECIFICNAME FROM "+repTabSchema+                                  
                ".ARY_SYSROUTINES WHERE ORIGIN = 'Q' AND ROUTINETYPE = 'F')");
    else
     qbuf.append(" AND (FUNCSCHEMA,FUNCNAME) IN (SELECT ROUTINESCHEMA,SPECIFICNAME FROM "+repTabSchema+
                   ".ARY_SYSROUTINES WHERE ROUTINETYPE = 'F')");
    query=ORToolBox.makeTimestampComparisonBuf(valid_after,qbuf).toString();
    try
    {
      rs=stmt.executeQuery(query);
      while (rs.next())
        noOfFunctions++;
      // Pre-sized as pairs; the version-1 to version-2 branch replaces each row with whatever
      // makeFunction returns.
      functions=new String[noOfFunctions][2];    
      rs=stmt.executeQuery(query);
      int c=0;      
      while (rs.next())
      {
        String fschema=rs.getString(1);
        String fname=rs.getString(2);
        String bType=rs.getString(3);
        if (partialVRUpdateObjects!=null)
        {
          String[] oparr={fschema,fname,bType,schema,name};
          // Records the function together with its base object.
          partialVRUpdateObjects.addObject(28,
            oparr);
        }
        if (version1ToVersion2Restore)
          functions[c]=new FunctionRestore(fschema,fname,
            valid_after,con,partialVRUpdateObjects).makeFunction();
        else
          functions[c]=new String[]{fschema,fname};
        c++;
      }
    } finally
    {
      ORToolBox.cleanUp(rs);
    }    
    return functions;
  }      
  
  /**
   * Returns one row per table in the tablespace, read from the first three selected columns. A
   * separate COUNT(*) query sizes the array, and makeDependentTables reads each row as schema,
   * name and alter-time text.
   */
  public String[][] findDependentTableProps(String tbSpace,Timestamp valid_after)
  throws SQLException
  {
    ResultSet rs=null;
    String countQuery;
    String query;
    StringBuffer qbuf;
    String[][] tabprops=null;
    int c=0;
    int numTables=0;
    String uniques=ObjectRestore.getUniques(1);
    
    qbuf=new StringBuffer("SELECT COUNT(*) FROM ");
    qbuf.append(repTabSchema+".ARY_TABLES");
    qbuf.append(" WHERE TBSPACE = '");
    qbuf.append(quoteLiteral(tbSpace));
    qbuf.append("'");
    countQuery=ORToolBox.makeTimestampComparisonBuf(valid_after,qbuf).toString();
    
    qbuf=new StringBuffer("SELECT "+uniques);
    qbuf.append(",ALTER_TIME1 FROM ");
    qbuf.append(repTabSchema);
    qbuf.append(".ARY_TABLES");
    qbuf.append(" WHERE TBSPACE = '");
    qbuf.append(quoteLiteral(tbSpace));
    qbuf.append("'");
    query=ORToolBox.makeTimestampComparisonBuf(valid_after,qbuf).toString();
    try
    {
     rs=stmt.executeQuery(countQuery);
      // COUNT(*) always returns exactly one row, so next() is called without checking its result.
      rs.next();
      numTables=rs.getInt(1);
      tabprops=new String[numTables][3];           
      rs=stmt.executeQuery(query);
      while (rs.next())
      {
        tabprops[c][0]=rs.getString(1);
        tabprops[c][1]=rs.getString(2);
        tabprops[c][2]=rs.getString(3);
        c++;
      }
    }
    finally
    {
      ORToolBox.cleanUp(rs);
    }
    return tabprops;   
  }

  /**
   * Counts package dependencies with the same filters as makeDependentPackages, so the Bind array
   * there has room for every row. Returns 0 if no row comes back.
   */
  public int findNumDepPackages(String schema,String name,
                            Timestamp valid_after)
  throws SQLException
  {   
    int numPackages=0;
    ResultSet rs=null;
    int c=0;
    String query;

    StringBuffer qbuf=new StringBuffer("SELECT COUNT(*) FROM ");
    qbuf.append(repTabSchema).append(".ARY_PACKAGEDEP WHERE ");
    qbuf.append("BSCHEMA = '").append(quoteLiteral(schema)).append("' ");
    qbuf.append("AND BNAME = '").append(quoteLiteral(name)).append("'");
    query=ORToolBox.makeTimestampComparisonBuf(valid_after,qbuf).toString();
    try
    {
      rs=stmt.executeQuery(query);

      if(rs.next())
      {
        numPackages=rs.getInt(1);        
      }
    }
    finally
    {
      ORToolBox.cleanUp(rs);
    }
    
    return numPackages;

  }
  
  /**
   * Builds one Bind per package that depends on schema.name. Each Bind carries the package's
   * privileges, from PackageAuthRestore, and an optional bind file location. params may be null,
   * in which case no bind file lookup is made and bindMessagePath stays null.
   */
  public Bind [] makeDependentPackages(String schema,String name,
                            Timestamp valid_after, RecoveryParameters params)
  throws SQLException
  {  
    ResultSet rs=null;
    String query;
    int c=0;
    String psname=null;
    String pname=null;
    String bindFileLocn = null;
    Timestamp pupt=null;    
    Bind[] binds=null;
    StringBuffer qbuf;
        Vector pkgList = null;
    String bindMessagePath = null;    
       
    if (params != null)
    {
    pkgList = params.getPackageList();
              
    //Bind message output goes to a file in the work path
    String logPath = getWorkPath();
    // With params present, bind messages go to bind_message.txt under the resolved work path.
    bindMessagePath = new StringBuffer(logPath).append(File.separator).
    append("bind_message.txt").toString();         
    }    
    
    qbuf=new StringBuffer("SELECT "+
      "PKGSCHEMA, PKGNAME, ALTER_TIME1");        
    qbuf.append(" FROM ");
    qbuf.append(repTabSchema);
    qbuf.append(".ARY_PACKAGEDEP");    
    qbuf.append(" WHERE BSCHEMA = '").append(quoteLiteral(schema)).append("' ");
    qbuf.append("AND BNAME = '").append(quoteLiteral(name)).append("'");
    query=ORToolBox.makeTimestampComparisonBuf(valid_after,qbuf).toString();
    
    // Must run before the main query executes, because it reuses the same Statement and would
    // close that query's ResultSet.
    int NumPackages = findNumDepPackages(schema, name, valid_after);
    try
    {
      binds=new Bind[NumPackages];    
      rs=stmt.executeQuery(query);
      while(rs.next())
      {
        psname=rs.getString(1);
        // Trimmed so it can be compared exactly with package names from the package list.
        pname=rs.getString(2).trim();
        pupt=rs.getTimestamp(3);
        String packageName = null;
        bindFileLocn = null;
        // Linear scan where the first matching name wins; if nothing matches, bindFileLocn stays
        // null and the Bind gets no file location.
        if (pkgList != null)
        {
          //First check if the package is in the package list 
          for (int i=0; i < pkgList.size(); i++)
          {
            Bind p = (Bind)(pkgList.get(i));
            packageName = p.getPackageName();
            if (pname.equals(packageName))
            {
              bindFileLocn = p.getBindFileLocation();
              break;
            }
          }          
        }
        String[] privileges = new PackageAuthRestore(con, repTabSchema, psname, pname,
           valid_after, partialVRUpdateObjects).makePackagePrivileges();         
        binds[c]=new Bind(repTabSchema,psname,pname,pupt,con,valid_after,
                          privileges,bindFileLocn, bindMessagePath); 
        if (partialVRUpdateObjects!=null)
        {
          String[] oparr={psname,pname};
          String[] oparr2={psname,pname,schema,name};          
          // Registers the package itself and, separately, its link to the base object.
          partialVRUpdateObjects.addObject(23,
            oparr);
          partialVRUpdateObjects.addObject(25,
            oparr2);
        }
        c++;
      }
    }
    finally
    {
      ORToolBox.cleanUp(rs);
    }
    return binds;
  }
  
  /**
   * Restores every table recorded in the tablespace. Tables are both looked up and rebuilt as of
   * restoreFrom, and each row's alter time is passed to TableRestore.
   */
  public String[][] makeDependentTables(String tbSpace,Timestamp valid_after,
                                        Timestamp restoreFrom,String targetSchema)
  throws SQLException, java.io.IOException
  {
    String[][] tprops=findDependentTableProps(tbSpace,restoreFrom);
    String tschema,tname;
    Timestamp altertime;
    String[][] tables=new String[tprops.length][];
    // These skip and warning lists are created for this call and shared by all its tables, then
    // discarded when it returns.
    ArrayList skipTables = new ArrayList();
    ArrayList warnings = new ArrayList();    
    TableRestore t=null;
    for(int i=0;i<tprops.length;i++)
    {
      tschema=tprops[i][0];
      tname=tprops[i][1];
      // Timestamp.valueOf needs the yyyy-mm-dd hh:mm:ss[.f] form and throws
      // IllegalArgumentException for anything else, including null.
      altertime=Timestamp.valueOf(tprops[i][2]);
      t=new TableRestore(tschema,tname,altertime,restoreFrom,con,
                         partialVRUpdateObjects);            
      tables[i]=t.makeTable(false,targetSchema, true, null, skipTables,warnings);        
    }
    return tables;
  }  
  

  /**
   * Returns one makeTrigger result per dependent trigger not already in skipItemList, or null when
   * the query finds no rows. A btype outside the four codes adds no BTYPE filter.
   */
  public List  makeDependentTriggers(String schema,String name,Timestamp valid_after,
                                               short btype,List skipItemList)
  throws SQLException
  {
    ResultSet rs=null;
    String query;
    StringBuffer qbuf;
    List triggers=null;
    int c=0;
    int cc=0;
    int i=0;
    String[][] keys=null;
    Timestamp[] alterTimes=null;
    ResultSet rs2=null;
    int ktotal=0;
    qbuf=new StringBuffer("SELECT "+
      "TRIGSCHEMA,TRIGNAME,ALTER_TIME1 FROM "+
      repTabSchema+".ARY_TRIGDEP");
    qbuf.append(" WHERE BSCHEMA = '"+quoteLiteral(schema)+"'"+
          " AND BNAME = '"+quoteLiteral(name)+"'");
      if (btype==TABLE)
      qbuf.append(" AND BTYPE = 'T'");
    else if (btype==TYPED_TABLE)
      qbuf.append(" AND BTYPE = 'U'");
    else if (btype==SUMMARY_TABLE)
      qbuf.append(" AND BTYPE = 'S'");
    else if (btype==VIEW)
      qbuf.append(" AND BTYPE = 'V'");
    query=ORToolBox.makeTimestampComparisonBuf(valid_after,qbuf).toString();
  
    try
    {
      rs=stmt.executeQuery(query);
      while (rs.next())
        c++;
      keys=new String[c][2];
      alterTimes=new Timestamp[c];
      // Running the second query on the same Statement closes rs, so cleaning rs up in finally
      // acts on an already-closed set.
      rs2=stmt.executeQuery(query);
      while (rs2.next())
      {                          
        String fkschema=rs2.getString(1).trim();
        String fkname=rs2.getString(2).trim();
        alterTimes[cc]=rs2.getTimestamp(3);
        keys[cc][0]=fkschema;
        keys[cc][1]=fkname;    
        if (partialVRUpdateObjects!=null)
        {
          String[] parr={fkschema,fkname,schema,name};
          partialVRUpdateObjects.addObject(22,parr);
        }          
        cc++;
      }
    }
    finally
    {
      ORToolBox.cleanUp(rs);
      ORToolBox.cleanUp(rs2);
    }
    // Only allocated when rows exist; with zero rows the loop below does nothing and null is
    // returned.
    if (c>0)
      triggers=new ArrayList();
    TriggerRestore inst=null;
    for(i=0;i<keys.length;i++)
    {
       boolean skipThisTrigger=false;
          // Skip entries are String arrays matched on their first two elements, schema and name.
          // Views add five-element entries to the same kind of list, and they still match here.
          if (skipItemList!=null)
          {
            for (int j=0;j<skipItemList.size();j++)
            {
          String[] parr=(String[])skipItemList.get(j);
          if (parr[0].equals(keys[i][0])&&
          parr[1].equals(keys[i][1]))
          {
            skipThisTrigger=true;
            break;
          }
            }
          }
      if (!skipThisTrigger)
      {
        // Adding the key makes later calls that share this list skip the same trigger.
        if (skipItemList!=null)
          skipItemList.add(keys[i]);
        
        inst=new TriggerRestore(keys[i][0],keys[i][1],
                    alterTimes[i],con,valid_after,partialVRUpdateObjects,
                                  repTabSchema);
        triggers.add(inst.makeTrigger());
        inst=null;
      }
    }
    return triggers;
  }
  
  /**
   * Builds views that depend directly on schema.name (DTYPE 'V'), skipping any already in
   * skipItemList. Returns null when nothing is found. Only the three table codes add a BTYPE
   * filter, so VIEW or any other value matches all base types.
   */
  public List makeDependentViews(String schema,String name,Timestamp valid_after,
    List skipItemList,short btype,List warnings)
  throws SQLException, java.io.IOException
  {
    ResultSet rs=null;
    ResultSet rs2=null;
    String query;
    StringBuffer qbuf;
    String viewschema=null;
    String viewname=null;
    String bschema=null;
    String bname=null;
    String definer=null;
    List views=null;
    String dtype=null;
    String btype2=null;
    String[][] keys;
    Timestamp[] alterTimes;
  
    int c=0;
    int cc=0;
    qbuf=new StringBuffer("SELECT "+
      "VIEWSCHEMA,VIEWNAME,BSCHEMA,BNAME,DEFINER,"+
      "ALTER_TIME1,DTYPE,BTYPE FROM ");            
    qbuf.append(repTabSchema+".ARY_VIEWDEP ");
    qbuf.append("WHERE DTYPE = 'V'");
    if (btype==TABLE)
      qbuf.append(" AND BTYPE = 'T'");
    else if (btype==TYPED_TABLE)
      qbuf.append(" AND BTYPE = 'U'");
    else if (btype==SUMMARY_TABLE)
      qbuf.append(" AND BTYPE = 'S'");
    qbuf.append(" AND BSCHEMA = '"+quoteLiteral(schema)+"'"+
         " AND BNAME = '"+quoteLiteral(name)+"'");
    query=ORToolBox.makeTimestampComparisonBuf(valid_after,qbuf).toString();
    String uniques=ObjectRestore.getUniques(17);
    try
    {
      rs=stmt.executeQuery(query);
      while (rs.next())
        c++;
      if (c>0)
        views=new ArrayList();
      // Each key holds view schema, view name, base schema, base name and definer, in that order,
      // for the ViewRestore constructor below.
      keys=new String[c][5];
      alterTimes=new Timestamp[c];
      rs2=stmt.executeQuery(query);

      while(rs2.next())
      {
        viewschema=rs2.getString(1).trim();
        viewname=rs2.getString(2).trim();
        bschema=rs2.getString(3).trim();
        bname=rs2.getString(4).trim();
        definer=rs2.getString(5).trim();
        alterTimes[cc]=rs2.getTimestamp(6);
        dtype=rs2.getString(7).trim();
        btype2=rs2.getString(8).trim();
        keys[cc][0]=viewschema;
        keys[cc][1]=viewname;
        keys[cc][2]=bschema;
        keys[cc][3]=bname;
        keys[cc][4]=definer;
        if (partialVRUpdateObjects!=null)
        {
          String[] oparr={keys[cc][0],keys[cc][1],dtype,btype2,keys[cc][2],keys[cc][3]};
          // Registers the view along with its dependency and base types and its base object.
          partialVRUpdateObjects.addObject(19,oparr);
        }
        cc++;  
        viewschema=null;
        viewname=null;
        bschema=null;
        bname=null;
        definer=null;
        dtype=null;
        btype2=null;
      }
    }
    finally
    {
      ORToolBox.cleanUp(rs);
      ORToolBox.cleanUp(rs2);
    }  
    ViewRestore inst=null;
    int i=0;
    for(i=0;i<keys.length;i++)
    {
          boolean skipThisView=false;
      if (skipItemList!=null)
      {
        for (int j=0;j<skipItemList.size();j++)
        {
          String[] parr=(String[])skipItemList.get(j);
          if (parr[0].equals(keys[i][0])&&
            parr[1].equals(keys[i][1]))
          {
            skipThisView=true;
            break;
          }
        }
      }
      if (!skipThisView)
      {
        if (skipItemList!=null)
        {
          // The full five-field key is added to the list, but later checks compare only its first
          // two fields.
          skipItemList.add(keys[i]);
        }
        inst=new ViewRestore(keys[i][0],keys[i][1],
          keys[i][2],keys[i][3],alterTimes[i],con,valid_after,
          keys[i][4],partialVRUpdateObjects);
        // Shares the caller's warnings list, so messages from all views pile up there.
        views.add(inst.makeView(warnings));
        inst=null;
      }
    }
    
    return views;
  }
  
    /**
     * Static so it can run without an instance. The caller supplies the base query in schemalist,
     * and the timestamp condition is added to it. Result columns 1, 3 and 4 are read as tablespace
     * name and two timestamps for TablespaceRestore. Each tablespace's statements are joined in
     * row order; for example, 3 rows of 2 statements each return 6 strings.
     */
    public static String[] makeDepTablespaces(Timestamp valid_after,
     Statement stmt,String schema,Connection con,
     PartialVRUpdateObjects partialVRUpdateObjects,StringBuffer schemalist)
     throws SQLException, java.io.IOException
    {
      ResultSet rs=null;
      String query;
    String[][] tablespaces=null;
    String tablespaceName=null;
    String[] tbs=null;
    int c=0;
    int row=0;
    int totaltbs=0;
    String[][] tbsnames=null;
    Timestamp[][] timestamps=null;
    int i = 0;
    int k = 0;
    int j = 0;
  
    //getting all the tablespace_names used by objects which will be restored
    query=ORToolBox.makeTimestampComparisonBuf(valid_after,schemalist).toString();
  
    try
    {
      rs=stmt.executeQuery(query);
      //First count the number of objects returned
      while (rs.next())
      {
        c++;
      }
      tablespaces=new String[c][];
      tbsnames=new String[c][2];
      timestamps=new Timestamp[c][2];      
      rs=stmt.executeQuery(query);
      while (rs.next())
      {
        tbsnames[row][0]=rs.getString(1);        
        tbsnames[row][1]=rs.getString(2);     
        timestamps[row][0]=rs.getTimestamp(3);
        timestamps[row][1]=rs.getTimestamp(4);
        row++;
      } //while loop over all tablespaces returned 2nd time     
    }
    finally
    {
      // Uses the static cleanup variant because this method has no instance.
      ORToolBox.cleanUpStatic(rs);
    }
      
    // Restoring happens after the ResultSet is closed, and works only from the copied names and
    // timestamps.
    for(i=0;i<c;i++)
    {
      tablespaceName = tbsnames[i][0];
      tbs=new TablespaceRestore(tablespaceName,timestamps[i][0],con,
          valid_after,timestamps[i][1],partialVRUpdateObjects,
          tablespaceName).makeTablespace(true);
      tablespaces[i]=tbs;
      totaltbs+=tablespaces[i].length;
    }        
    String[] coll=new String[totaltbs];
  
    i=0;
    k=0;
    j=0;
    for(i=0;i<tablespaces.length;i++)
    {
      for(j=0;j<tablespaces[i].length;j++)
      {
        coll[k]=tablespaces[i][j];
        k++;
      } //looping through elements of each tablespace i
    } //looping through each tablespace
    return coll; 
  } 
  /**
   * Doubles single quotes so the value can be placed inside a SQL string literal.
   */
  private static String quoteLiteral(String value) {
          if (value == null) {
                  return null;
          }
          // For example, it's becomes it''s. A null value is returned as is, and string
          // concatenation then writes the text null between the quotes.
          return value.replace("'", "''");
  }
  /**
   * Resolves the work.path setting from the current connection's configuration,
   * or from the application's configuration when no connection is current.
   */
  private String getWorkPath() {
          // Computed once per instance; later calls return the cached absolute path even if the
          // configuration changes.
          if (workPath == null) {
              Configuration cv;
              CLIConnection cc = CLIConnection.getCurrent();
                      if (cc != null) {
                              cv = cc.getConfiguration();
                      }
                      else {
                              cv = Application.getInstance().getConfiguration();
                      }
              String keyword = "work.path";
              String defValue = "{DATA_DIR}";
              String temp = cv.getProperty(keyword, defValue);
              File workDir = new File(temp);
              // A relative setting, including the default text when the key is absent, is resolved
              // against the process's current directory.
              this.workPath = workDir.getAbsolutePath();
          }
          return this.workPath;
  }
}
