/*
 * Rebuilds the SQL needed to restore one stored view version from the repository tables. makeView
 * finds the version's end time, gathers grants, dependent triggers, aliases, functions and
 * remarks, reads the stored view text, and returns one ordered array: SET SCHEMA, optional SET
 * PATH, view text, grants, triggers, aliases, functions, then comments. The constructor and
 * makeComments record the view and its commented columns in the shared PartialVRUpdateObjects when
 * one is given. The rewrite helpers put viewDefiner as schema on unqualified view and table names
 * in CREATE VIEW text.
 */
package com.bramemex.orrepository;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/*
*
* View Recovery class
*
* When a user requests a view recovery, this class is created for the
* view to be recovered.  The recovered SQL statement is then obtained
* through the makeView() method.

* The recovered statements contain
*    1. ARY_VIEWS fields - view text
*    2. table privileges - grant stmts
*    3. dependent triggers
*    4. dependent aliases
*    5. dependent functions
*    6. ARY_TABLES / ARY_COLUMNS remarks - comments
*/

public class ViewRestore {

    private Connection con;
    private String viewSchema;
    private String viewName;
    private String tabSchema;
    private String tabName;
    /**
     * Identifies the stored view version; it is the ALTER_TIME1 value matched when ARY_VIEWS is
     * read.
     */
    private Timestamp alter_time1;
    /**
     * Filled in by makeView through ORToolBox.findAlterTime, then used for the version end time
     * and for picking table privileges.
     */
    private Timestamp alter_time2;
    /**
     * Not set by the constructor; makeView assigns it from ObjectRestore before any query uses it.
     */
    private String repTabSchema;
    private Timestamp recoveryTimestamp;
    private Timestamp viewVersionEndTime;
    /**
     * Schema that the rewrite helpers put in front of unqualified view and table names.
     */
    private String viewDefiner;

    private PartialVRUpdateObjects partialVRObjects;

    /**
     * Registers the view with type code 17, the same code makeView passes to
     * ObjectRestore.getUniques; a null tracker skips this.
     */
    public ViewRestore (String vschema,
                        String vname,
                        String tbschema,
                        String tbname,
                        Timestamp at1,
                        Connection con,
                        Timestamp rts,
                        java.lang.String vdefiner,
                        PartialVRUpdateObjects preObjs) {
        this.viewSchema = vschema;
        this.viewName = vname;
        this.tabSchema = tbschema;
        this.tabName = tbname;
        this.alter_time1 = at1;
        this.con = con;
        this.recoveryTimestamp = rts;
        this.viewDefiner = vdefiner;

        this.partialVRObjects = preObjs;
        if (this.partialVRObjects != null) {
            String[] params = { this.viewSchema,this.viewName };
            this.partialVRObjects.addObject(17,params);
        }
    }

    /**
     * Input must start with the FROM keyword and hold at least one token, else nextToken throws
     * NoSuchElementException. Because countTokens includes FROM, current < countTokens - 1 is true
     * for every table but the last. Example with definer ADM: "FROM T1, S.T2 " gives tokens FROM,
     * T1, S.T2 (count 3), so T1 becomes ADM.T1 plus a comma, S.T2 gets a trailing space, and the
     * result is "FROM ADM.T1,S.T2 ".
     */
    public String addTableSchemasIfNeeded (String tablptrs) {
        String output = "FROM ";
        StringTokenizer st = null;
        StringTokenizer st2 = null;
        int countTokens = 0;
        int current = 0;
        int j = 0;
        String tok = null;
        st = new StringTokenizer (tablptrs, " ,");
        countTokens = st.countTokens();
        tok = st.nextToken(); // take the FROM keyword out
        while (st.hasMoreTokens()) {
            current++;
            tok = st.nextToken();
            st2 = new StringTokenizer (tok,".");
            if (st2.countTokens() == 1) { // then add table prefix
                tok = new StringBuffer().append(viewDefiner).append(".").append(tok).toString();
                output = new StringBuffer().append(output).append(tok).toString();
                // do not add a comma on the last entry...
                if (current < countTokens - 1) {
                    output = new StringBuffer().append(output).append(",").toString();
                } else {
                    output = new StringBuffer().append(output).append(" ").toString();
                }
            } else {
                output = new StringBuffer().append(output).append(tok).toString();
                // do not add a comma on the last entry...
                if (current < countTokens - 1) {
                    output = new StringBuffer().append(output).append(",").toString();
                } else {
                    output = new StringBuffer().append(output).append(" ").toString();
                }
            }
        }
        return output;
    }


    /**
     * Uppercases the name and prefixes viewDefiner only when it has no dot; with definer ADM, v1
     * becomes ADM.V1 while s.v1 becomes S.V1.
     */
    public String addViewSchemaIfNeeded (String viewName) {
        StringTokenizer st = new StringTokenizer (viewName, ".");
        int tokens = 0;
        String ret = null;
        String upperCaseViewName = viewName.toUpperCase();
        tokens = st.countTokens();
        if (tokens == 1) {
            ret = new StringBuffer().append(viewDefiner).append(".").append(upperCaseViewName).toString();
        } else {
            ret = upperCaseViewName;
        }
        return ret;
    }
    /**
     * Build the new create view statement, modifying the table
     * references to contain schema names
     */
    private String buildNewCreateViewStmt (String origViewText) {
        // The first two tokens are skipped as CREATE VIEW and the third is kept as the view name.
        // Tokens between the name and AS are dropped; AS up to FROM goes to viewtext, FROM up to
        // WHERE to tablptrs, the rest to whereClause, all uppercased. Example with definer ADM:
        // CREATE VIEW v1 AS SELECT a FROM t1 WHERE a > 0 becomes CREATE VIEW ADM.V1 AS SELECT A
        // FROM ADM.T1 WHERE A > 0 with a trailing space.
        StringTokenizer st = new StringTokenizer (origViewText); // tokenize the view
        String tok;
        String tablptrs = "";
        String vname = null;
        String whereClause = "WHERE ";
        String ret = new String("CREATE VIEW ");
        String viewtext = "";
        StringTokenizer st2 = null;
        StringBuffer sb = null;
        int vcounter = 0;
        st.nextToken(); st.nextToken(); //remove the CREATE VIEW part
        vname = st.nextToken();
        while (st.hasMoreTokens()) {
            tok = st.nextToken().toUpperCase();
            // Need to capture the view columns
            if (tok.equals("AS")) {
                while (st.hasMoreTokens() && !tok.equals("FROM")) {
                    viewtext = new StringBuffer().append(viewtext).append(tok).append(" ").toString();
                    tok = st.nextToken().toUpperCase();
                }
            }
            if (tok.equals("FROM")) {
                while (!tok.equals("WHERE")) {
                    tablptrs = new StringBuffer().append(tablptrs).append(tok).append(" ").toString();
                    if (st.hasMoreTokens()) {
                        tok = st.nextToken().toUpperCase(); // get next token
                    } else {
                        // End of text acts as WHERE so the loop stops; the WHERE branch then finds
                        // no tokens left and whereClause stays bare.
                        tok = "WHERE";
                    }
                }
            }
            if (tok.equals("WHERE")) {
                while (st.hasMoreTokens()) {
                    tok = st.nextToken().toUpperCase();
                    whereClause = new StringBuffer().append(whereClause).append(tok).append(" ").toString();
                }
            }
        }
        tablptrs = addTableSchemasIfNeeded (tablptrs);
        vname = addViewSchemaIfNeeded (vname);
        ret = new StringBuffer().append(ret).append(vname).append(" ").append(viewtext).append(tablptrs).toString();
        // A WHERE clause is appended only when tokens were collected for it.
        if (whereClause.equals("WHERE ") == false) {
            ret = new StringBuffer().append(ret).append(whereClause).toString();
        }
        return ret;
    }

    /**
     * Get all statements which need to be applied to restore a
     * view: the view text, table privileges, dependent triggers,
     * dependent aliases, dependent functions and comments.
     *
     * @return String array of all statements to apply to recover
     * a view
     *
     */

    public String[] makeView (List usedTriggers)
        throws
        java.sql.SQLException,
        java.io.IOException
        {

            String[][] compcolumninfo = null;
            String asep = "";
            String[] fueled_viewtext;
            String recoveredStmt;
            String columnLine;
            String[] fueled_tabauth;
            String srdata;
            String[] depAliases;
            String[][] rawAliases = null;
            ResultSet rs = null;
            Statement stmt = null;
            String categ,columnName,foreignObjVSchema,foreignObjVName; // for comments
            String colid = null; // for comments
            String xmlColId = null; //for comments
            List trigs = null;
            String dfunc[][] = null;
            List returnVal = new ArrayList();
            // This one Statement serves the alter-time lookup, the remark queries and the
            // dependency helper, and is released in the finally blocks.
            stmt = con.createStatement();
            try {
            ObjectRestore objrestore = new ObjectRestore ();

            String scanColumns = ObjectRestore.getUniques(17);
            String scanParams[] = new String[2];
            scanParams[0] = viewSchema;
            scanParams[1] = viewName;

            // Finds this version's second alter time from the unique columns of type 17, and from
            // that the version end time, which bounds the table privileges restored.
            this.alter_time2 = ORToolBox.findAlterTime (1,scanColumns,scanParams,alter_time1,"VIEWS",stmt);
            this.viewVersionEndTime = ORToolBox.findVersionEndTime(alter_time2,stmt); //This is a static method

            // Must come before makeComments and the helpers below, since their queries use
            // repTabSchema in table names.
            repTabSchema = objrestore.getRepTabSchema();

            List tabComments = makeComments(stmt);

            Dependencies deps =
                new Dependencies (con,
                                  repTabSchema,
                                  stmt,
                                  null,
                                  partialVRObjects);

            TabauthRestore tabrestore =
                new TabauthRestore (con,
                                    repTabSchema,
                                    recoveryTimestamp,
                                    viewVersionEndTime,
                                    partialVRObjects);

            String[] tabPrivs =
                tabrestore.makeTablePrivileges (viewSchema,
                                                viewName,
                                                alter_time2);

            // Triggers already in usedTriggers are passed on to the dependency lookup; the
            // returned List holds String arrays that are flattened below, and a null list adds
            // nothing.
            List deptrigs =
                deps.makeDependentTriggers(viewSchema,
                                           viewName,
                                           recoveryTimestamp,
                                           Dependencies.VIEW,
                                           usedTriggers);

            depAliases =
                deps.makeDependentAliases (viewSchema,
                                           viewName,
                                           recoveryTimestamp);

            dfunc = deps.makeDepFunctions (viewSchema,
                                           viewName,
                                           recoveryTimestamp,
                                           "V",
                                           true);


            StringBuffer sb = new StringBuffer("SELECT TEXT,FUNC_PATH,QUALIFIER FROM ").append(repTabSchema);
            sb.append(".ARY_VIEWS WHERE VIEWSCHEMA = ?");
            sb.append(" AND VIEWNAME = ?");
            sb.append(" AND ALTER_TIME1 = ?");

            String sql = sb.toString();
            PreparedStatement pstmt = null;

            try {
                pstmt = con.prepareStatement(sql);
                pstmt.setString(1, viewSchema);
                pstmt.setString(2, viewName);
                pstmt.setTimestamp(3, alter_time1);
                rs = pstmt.executeQuery();
                // Reads the row for this alter time; if none exists, the getString calls below
                // throw SQLException.
                rs.next(); // only one view per alter_time.
                // QUALIFIER becomes SET SCHEMA and a non-null FUNC_PATH becomes SET PATH, both
                // placed ahead of the view text so it runs under that schema and path.
                returnVal.add(new StringBuffer().append("SET SCHEMA \"").append(rs.getString(3)).append("\"").toString());
                String fpathval = rs.getString(2);
                if (fpathval != null) {
                    returnVal.add(new StringBuffer().append("SET PATH ").append(fpathval).toString());
                }
                String view = rs.getString(1).trim();
                returnVal.add(view);
            } finally {
                ORToolBox.cleanUp(rs,pstmt);
                // Every query that uses stmt has run by now, so it is closed along with pstmt.
                ORToolBox.cleanUp((ResultSet) null,stmt);
            }
            // GRANT Statements
            for (int i0 = 0; i0 < tabPrivs.length; i0++) {
                // Grants follow the view they name; triggers, aliases, functions and comments are
                // then added in that fixed order.
                returnVal.add(tabPrivs[i0]);
            }

            // Triggers
            if (deptrigs != null) {
                for (int i2 = 0; i2 < deptrigs.size(); i2++) {
                    String[] trigassic = (String[])deptrigs.get(i2);
                    for (int i3 = 0; i3 < trigassic.length; i3++) {
                        returnVal.add(trigassic[i3]);
                    }
                }
            }

            // Aliases
            for (int i4 = 0; i4 < depAliases.length; i4++) {
                returnVal.add(depAliases[i4]);
            }

            // Functions
            for (int i5 = 0; i5 < dfunc.length; i5++) {
                for (int i6 = 0; i6 < dfunc[i5].length; i6++) {
                    returnVal.add(dfunc[i5][i6]);
                }
            }

            // makeComments returns null when neither the view nor any column has a remark.
            if (tabComments != null) {
                for (int i7 = 0; i7 < tabComments.size(); i7++) {
                    returnVal.add((String)tabComments.get(i7));
                }
            }

            String[] finalReturn = new String[returnVal.size()];
            returnVal.toArray(finalReturn);
            return finalReturn;
            } finally {
                ORToolBox.cleanUp((ResultSet) null,stmt);
            }

        }

    /**
     * Create a comment for a view/table <br>
     *
     * @param stmt statement used to determine the remarks
     *
     * @return comment statements, or null if there are none
     *
     */

    private List makeComments (Statement stmt)
        throws java.sql.SQLException {
        // Reads the remarks of the view and its columns as of recoveryTimestamp through
        // ORToolBox.findDB2Info, escaping names with quoteLiteral. The list is created lazily, so
        // it stays null when there is nothing to comment.
        List comments = null;
        StringBuffer vtquery = new StringBuffer("SELECT REMARKS,ALTER_TIME1 FROM ");
        vtquery.append(repTabSchema).append(".ARY_TABLES WHERE TABNAME = '");
        vtquery.append(quoteLiteral(viewName)).append("' AND TABSCHEMA = '").append(quoteLiteral(viewSchema)).append("'");
        String[][] tabResults = ORToolBox.findDB2Info(vtquery, stmt,recoveryTimestamp);
        StringBuffer vqueryc = new StringBuffer("SELECT REMARKS,COLNAME,ALTER_TIME1 FROM ");
        vqueryc.append(repTabSchema).append(".ARY_COLUMNS WHERE TABNAME = '");
        vqueryc.append(quoteLiteral(viewName)).append("' AND TABSCHEMA = '").append(quoteLiteral(viewSchema)).append("'");
        String[][] colResults = ORToolBox.findDB2Info(vqueryc, stmt,recoveryTimestamp);
        StringBuffer sb = null;
        // Assumes at least one ARY_TABLES row; an empty table remark is skipped just like a null
        // one.
        String remark = tabResults[0][0];

        // The view is registered under code 1 even when it has no remark; each column that gets a
        // comment is registered under code 2 with its column name.
        if (partialVRObjects != null) {
            String[] params = { viewSchema,viewName };
            partialVRObjects.addObject(1,params);
        }

        String comcol = null;
        if (remark != null  && remark.length() > 0) {
            comments = new ArrayList();
            sb = new StringBuffer ("COMMENT ON TABLE \"").append(viewSchema).append("\".\"").append(viewName);
            sb.append("\" IS '").append(quoteLiteral(remark)).append("'");
            comments.add(sb.toString());
        }
        for (int i = 0; i < colResults.length; i++) {
            // Only a null column remark is skipped; an empty one still yields a COMMENT ON COLUMN
            // with an empty literal.
            if (colResults[i][0] != null) {
                if (comments == null) {comments = new ArrayList();}
                sb = new StringBuffer ("COMMENT ON COLUMN \"").append(viewSchema).append("\".\"").append(viewName);
                sb.append("\".\"").append(colResults[i][1]).append("\" IS '").append(quoteLiteral(colResults[i][0])).append("'");
                comments.add(sb.toString());
                if (partialVRObjects != null) {
                    String[] params = { viewSchema,viewName,colResults[i][1] };
                    partialVRObjects.addObject(2,params);
                }
            }
        }

        return comments;
    }

    /**
     * Doubles each single quote so the value fits inside a SQL string literal, for example it's
     * becomes it''s; null comes back as null.
     */
    private static String quoteLiteral (String value) {
        if (value == null) {
            return null;
        }
        StringBuffer out = new StringBuffer(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            out.append(c);
            if (c == '\'') {
                out.append('\'');
            }
        }
        return out.toString();
    }


}
