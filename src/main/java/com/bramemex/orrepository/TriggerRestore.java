package com.bramemex.orrepository;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/** A class of object recovery that can recovery
 *  IBM Triggers
 */


public class TriggerRestore {

    private Connection con;
    private String trigSchema;
    private String trigName;
    private Timestamp alter_time1;
    private Timestamp alter_time2;
    private String repTabSchema;
    private ORToolBox ortb = new ORToolBox();
    private Timestamp recoveryTimestamp;
    private Timestamp trigVersionEndTime;

    private PartialVRUpdateObjects partialVRObjects;

    public TriggerRestore (String trigSchema, String trigName, Timestamp alter_time, Connection con, Timestamp recoveryTimestamp, PartialVRUpdateObjects pvrObjs, String repSchema) {
        this.trigSchema = trigSchema;
        this.trigName = trigName;
        this.alter_time1 = alter_time;
        this.con = con;
        this.recoveryTimestamp = recoveryTimestamp;
        this.partialVRObjects = pvrObjs;
        this.repTabSchema = repSchema;
        if (partialVRObjects != null) {
            String[] params = { trigSchema,trigName };
            partialVRObjects.addObject(21,params);
        }
    }

    /**
     * Add a schema name to the table references in a Trigger text, if necessary
     *
     * @param text   Text of a trigger
     *
     * @param schema Schema to add
     *
     * @return fixed text of the trigger
     */

    private String addTabSchemaIfNeeded (String text, String schema) {
        String tablename = null; // tmp variable for table name reference
        StringTokenizer st = new StringTokenizer (text); // tokenize the trigger
        String tok;
        StringTokenizer st2 = null;
        StringBuffer sb = null;
        sb = new StringBuffer ("CREATE TRIGGER "); // Start the buffer with the create statement
        st.nextToken(); st.nextToken(); //remove the CREATE TRIGGER part
        sb.append(st.nextToken()).append (" "); // Add the "schema.trigname" next
        while (st.hasMoreTokens()) {
            tok = st.nextToken().toUpperCase();//upper case the token
            sb.append (tok).append(" "); //append the token to the return value;
            if (tok.equals("ON") || tok.equals("UPDATE") || tok.equals("FROM")) {
                //these are tokens before a table reference
                tablename = st.nextToken();
                st2 = new StringTokenizer(tablename,".");
                //if there is no schema qualification in the table name then we must add one
                if (st2.countTokens() == 1) {
                    sb.append(schema).append(".").append(st2.nextToken()).append(" ");
                } else { // we tokenized and there was more than one token
                    // evidentially a schema ws provided so we append the
                    // first token and that is the schema
                    sb.append(st2.nextToken()).append(" ");
                }

            } else if (tok.equals("INSERT") ||
                    tok.equals("DELETE"))
                {
                    // can safely ignore these
                }
            // ignore any other keywords
        }
        return sb.toString();
    }

    /**
     * Find info related to the trigger <br>
     * 1. TEXT                - text of trigger <br>
     * 2. QUALIFIER           - schema of trigger <br>
     * 3. REMARKS             - comment for trigger <br>
     * 4. FUNC_PATH           - func path for trigger <br>
     *
     * @return String array of length 4 where 1 is the TEXT, 2 = the QUALIFIER,
     * 3 = the REMARKS, and 4 = the FUNC PATH
     *
     */

    private String[] findTriggerInfo ()
        throws
        java.sql.SQLException
        {
            String[] ret = new String[4];
            StringBuffer sb = new StringBuffer ("SELECT TEXT, QUALIFIER, REMARKS, FUNC_PATH FROM ");
            ResultSet rs = null;
            PreparedStatement stmt = null;
            String sql = null;
            sb.append(repTabSchema).append(".ARY_TRIGGERS WHERE TRIGSCHEMA = ?");
            sb.append(" AND TRIGNAME = ?");
            sb.append(" AND ALTER_TIME1 = ?");

            sql = sb.toString();
            try {
                stmt = con.prepareStatement(sql);
                stmt.setString(1, trigSchema);
                stmt.setString(2, trigName);
                stmt.setTimestamp(3, alter_time1);
                rs = stmt.executeQuery();
                if (rs.next()) {
                    ret[0] = rs.getString(1).trim(); // trim whitespace
                    ret[1] = rs.getString(2).trim(); // trim whitespace
                    String remarks = rs.getString(3);
                    if (remarks != null) {
                        remarks = remarks.trim();
                    }
                    ret[2] = remarks;
                    ret[3] = rs.getString(4);
                }
            }
            finally {
                ORToolBox.cleanUp(rs,stmt);
            }
            return ret;
        }

    /**
     * Make the Trigger from a trigger construct<br>
     *
     * @return String array storing all statements to create the trigger,
     * including trigger name, comments and other necessary statements
     *
     */

    public String[] makeTrigger ()
        throws
        java.sql.SQLException
        {

            Statement stmt = null;
            String[] fueled_trigtext;
            fueled_trigtext = findTriggerInfo();
            List trigger_stmts = new ArrayList();
            String comment = null;
            if (fueled_trigtext[2] != null){
                comment = makeComment(fueled_trigtext[2]);
            }
            trigger_stmts.add(new StringBuffer().append("SET SCHEMA \"").append(fueled_trigtext[1]).append("\"").toString());
            if (fueled_trigtext[3] != null) {
                trigger_stmts.add(new StringBuffer().append("SET PATH ").append(fueled_trigtext[3]).toString());
            }
            trigger_stmts.add(fueled_trigtext[0]);
            if (fueled_trigtext[2] != null){trigger_stmts.add(comment);}
            String[] trigger = new String[trigger_stmts.size()];
            trigger_stmts.toArray(trigger);
            return trigger;
        }

    /**
     * Create a comment statement from the comment in the database <br>
     *
     * @param comment The comment of the trigger as stored in the database
     *
     * @return single SQL comment statement
     *
     */

    private String makeComment (String comment) throws java.sql.SQLException {
        Statement stmt = null;
        String sql = null;
        StringBuffer sb = null;
        sb = new StringBuffer ("COMMENT ON TRIGGER \"").append(trigSchema).append("\".\"").append(trigName);
        sb.append("\" IS '").append(comment.replaceAll("'", "''")).append("'");
        return sb.toString();
    }
}
