package com.bramemex.orrepository;

import com.bramemex.db2.Logger;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.StringTokenizer;

/**
 * This class saves DDL to an external file. 
 * 
 */
public class SaveDDL {

    // Constants to make work with timestamps easier.
    private static final int NO_STAMP_OR_FILE = 0;
    private static final int STAMP_NO_FILE = 1;
    private static final int FILE_NO_STAMP = 2;
    private static final int STAMP_AND_FILE = 3;

    private Connection con;

    /**
     * Constructor.
     * 
     * @param con
     *            The JDBC connection.
     */
    public SaveDDL(Connection con) {
        this.con = con;
    }

    /**
     * Converts a date and time string to a java.sql.Timestamp. The String
     * format for date is YYYY/MM/DD, and for time is HH:MM:SS.
     * 
     * @param date
     *            A string for the date.
     * @param time
     *            A string for the time. It can be null, in which case the time
     *            defaults to 00:00:00
     * 
     * @return a java.sql.Timestamp containing the date and time contained in
     *         the strings.
     */
    public Timestamp convertStringToTimestamp(String date, String time) {
        // The date "YYYY/MM/DD" becomes "YYYY-MM-DD " and the time "HH:MM:SS" is appended, giving
        // the form Timestamp.valueOf parses. A date or time with fewer than three tokens throws
        // NoSuchElementException. A null date leaves only the time, which Timestamp.valueOf
        // rejects with IllegalArgumentException.
        java.sql.Timestamp timestampToLookFor = null;
        String temp3;
        StringBuffer tempBuf = new StringBuffer("");

        if (date != null) {
            StringTokenizer dateSt = new StringTokenizer(date, "/");

            temp3 = dateSt.nextToken();
            tempBuf.append(temp3);
            temp3 = dateSt.nextToken();
            tempBuf.append("-");
            tempBuf.append(temp3);
            temp3 = dateSt.nextToken();
            tempBuf.append("-");
            tempBuf.append(temp3);
            tempBuf.append(" ");
        }
        if (time != null) {
            StringTokenizer timeSt = new StringTokenizer(time, ":");

            temp3 = timeSt.nextToken();
            tempBuf.append(temp3);
            temp3 = timeSt.nextToken();
            tempBuf.append(":");
            tempBuf.append(temp3);
            temp3 = timeSt.nextToken();
            tempBuf.append(":");
            tempBuf.append(temp3);
        } else {
            tempBuf.append("00:00:00");
        }

        timestampToLookFor = java.sql.Timestamp.valueOf(tempBuf.toString());

        return timestampToLookFor;
    }

    /**
     * Find DDL for a given table or tablespace in a given version of the
     * repository.
     * 
     * @param uniqueCols
     *            Which columns are unique
     * @param nameArray
     *            Array of the unique names of the tables/tablespaces
     * @param tstmp
     *            The timestamp to search for
     * @param objectType
     *            The type of the objects
     * @param toolbox
     *            The toolbox
     * @param dbNumber
     *            The version repository for which to make and return the DDL
     * 
     * @return The DDL representing the table or tablespace possibly with
     *         GRANTs.
     * 
     * @exception SQLException
     *                Thrown on JDBC errors
     */
    public String[] findDDL(String uniqueCols, String[] nameArray, Timestamp tstmp, String objectType,
            ORToolBox toolbox, String dbNumber) throws SQLException {
        Statement anotherStmt = null;
        String[] objectsForPrint = null; // Holds all object DDL.

        try {
            anotherStmt = con.createStatement();
            // The mode passed to findAlterTime depends on whether a timestamp was given. Its
            // result replaces tstmp and is the time the restore classes build DDL for.
            if (tstmp != null) { // Otherwise, no timestamp.
                tstmp = ORToolBox.findAlterTime(3, uniqueCols, nameArray, tstmp, objectType, anotherStmt);
            } else {
                tstmp = ORToolBox.findAlterTime(4, uniqueCols, nameArray, tstmp, objectType, anotherStmt);
            }
            // objectType is the repository table name, "TABLES" or "TABLESPACES", as built in
            // prepareForSave. Any other value returns null.
            if (objectType.equals("TABLES")) // Get DDL for table.
            {
                // nameArray[0] is the schema and nameArray[1] the object name.
                TableRestore getOthers = new TableRestore(nameArray[0], nameArray[1], tstmp, null, con, null, dbNumber);
                objectsForPrint = getOthers.makeTable(true, null);
            } else if (objectType.equals("TABLESPACES")) // Get DDL for
                                                         // tablespace.
            {
                TablespaceRestore getOthers = new TablespaceRestore(nameArray[0], nameArray[1], tstmp, con, null, null,
                        null, dbNumber);
                objectsForPrint = getOthers.makeTablespace(true, false);
            }
        } finally {
            // The statement is closed even when the lookup or DDL generation throws.
            ORToolBox.cleanUp(anotherStmt);
        }
        return objectsForPrint;
    }

    /**
     * The main program for generating DDL for a given table or tablespace in a
     * given version of the repository.
     * 
     * @param args
     *            The command line arguments.
     */
    public static void main(String[] args) {
        Connection con = null;
        String dbName = null;
        String userName = null;
        String pw = null;
        String objectType = null;
        String nameAndSchema = null;
        String entirePath = null;
        String date = null;
        String time = null;
        ObjresCommand command;

        try {
            command = new ObjresCommand(2, args);
            // When the arguments are rejected, con stays null and the program ends without
            // generating anything.
            if (command.isArgsCorrect()) {
                dbName = command.getDbName();
                userName = command.getUserName();
                pw = command.getPassword();
                objectType = command.getObjectType();
                nameAndSchema = command.getNameAndSchema();
                entirePath = command.getFilename();
                date = command.getDate();
                time = command.getTime();

                con = ORToolBox.startConnection(dbName, userName, pw);
            }
            if (con != null) {
                SaveDDL saver = new SaveDDL(con);

                saver.prepareForSave(objectType, nameAndSchema, entirePath, date, time, dbName);
            }
        } catch (Exception e) {
            // Failures are printed and logged, and main then returns normally.
            System.out.println("An exception occurred while generating DDL: " + e.getMessage());
            Logger.getRootLogger().error("An exception occurred while generating DDL", e);
        }
    }

    /**
     * Generates the DDL for the given object and saves it to a file. This
     * allows the functionality to be called from another class.
     * 
     * @param objectType
     *            the objectType of the parameter that follows (table or
     *            tablespace)
     * @param nameAndSchema
     *            name of the object to generate DDL for (schema.name)
     * @param entirePath
     *            the entire path of where to save the DDL
     * @param date
     *            the date to generate DDL for
     * @param time
     *            the time to generate DDL for
     * @param dbName
     *            the name of the version control DB to use
     * @exception SQLException
     *                SQL Error
     * @exception IOException
     *                IO Error
     */
    public void prepareForSave(String objectType, String nameAndSchema, String entirePath, String date, String time,
            String dbName) throws SQLException, IOException {
        boolean objExists = false;
        int index = 0;
        ORToolBox toolbox = new ORToolBox();
        Timestamp tstmp = null;
        String[] nameArray = null;
        String whichUnique = null;
        String filename = null;
        StringTokenizer nameStk = null;
        String localtName = null;
        ObjectRestore getStuff = new ObjectRestore();
        String repTabSchema = getStuff.getRepTabSchema();

        // The name is upper-cased before splitting on '.'. It must have at least two parts, or
        // nameArray[1] throws ArrayIndexOutOfBoundsException. Parts after the second are not used
        // for the file name.
        nameStk = new StringTokenizer(nameAndSchema.toUpperCase(), ".");
        // Get the local table name of the object according to object type
        localtName = objectType.toUpperCase() + "S";

        // Only the lowercase spellings select unique columns; any other spelling leaves
        // whichUnique null while localtName is still upper-cased.
        if (objectType.equals("table")) {
            whichUnique = getStuff.getUniques(0);
        } else if (objectType.equals("tablespace")) {
            whichUnique = getStuff.getUniques(1);
        }
        nameArray = new String[nameStk.countTokens()];
        while (nameStk.hasMoreTokens()) {
            nameArray[index] = nameStk.nextToken();
            index++;
        }
        // If entirePath is null, use the default file name. If entirePath has
        // no '.', treat it as a directory and append the default file name.
        String theFile = nameArray[0] + "_" + nameArray[1] + ".ddl";

        if (entirePath == null) {
            filename = theFile;
        } else {
            // A path with no '.' anywhere is treated as a directory. For example, "out/ddl"
            // becomes "out/ddl/SCHEMA_NAME.ddl". A '.' anywhere, even in a directory name, makes
            // the whole path the file name.
            StringTokenizer fileStk = new StringTokenizer(entirePath, ".");
            int numToks = fileStk.countTokens();

            if (numToks <= 1) {
                StringBuffer fileBuf = new StringBuffer(entirePath);

                if (!entirePath.endsWith(File.separator)) {
                    fileBuf.append(File.separator);
                }
                fileBuf.append(theFile);
                filename = fileBuf.toString();
                fileBuf = null;
            } else {
                filename = entirePath;
            }
            fileStk = null;
        }

        try {
            // The existence check is made at the given time only when a date or time was supplied;
            // otherwise tstmp stays null.
            if (date != null || time != null) {
                // A timestamp is specified.
                tstmp = convertStringToTimestamp(date, time);
                objExists = toolbox.objectExistsInRepository(con, tstmp, localtName, repTabSchema, whichUnique,
                        nameArray, true);
            } else {
                objExists = toolbox.objectExistsInRepository(con, tstmp, localtName, repTabSchema, whichUnique,
                        nameArray, false);
            }

            // Now to generate DDL for the table
            if (!(nameArray[0].equals("SYSIBM"))) {
                if (objExists) {
                    String[] string = findDDL(whichUnique, nameArray, tstmp, localtName, toolbox, dbName);

                    save(string, filename);
                } else {
                    System.out.println("\nThe object does not exist in the versioning repository.");
                }
            } else {
                System.out.println("\nThe generation of DDL for SYSIBM objects is not allowed.");
            }
        } finally {
            // This closes the connection given to the constructor, so this SaveDDL cannot run
            // another query afterwards.
            ORToolBox.closeConnection(con);
        }
    }

    /**
     * Saves the DDL to the file. This is done by looping through the String[]
     * and writing each entry as a different block of DDL.
     * 
     * @param whatToPrint
     *            The String[] to print.
     * @param filename
     *            The filename to write to.
     * @exception IOException
     *                Thrown if there are IO file errors.
     */
    public void save(String[] whatToPrint, String filename) throws IOException {
        FileWriter fw = null;
        // Each DDL block is followed by two line separators, leaving a blank line between blocks.
        // FileWriter replaces any existing file, and a null entry is written as the text "null".
        final String separator = System.getProperty("line.separator");

        try {
            fw = new FileWriter(filename);
            for (int a = 0; a < whatToPrint.length; a++) {
                fw.write(whatToPrint[a] + separator + separator);
            }
        } finally {
            // Closing in finally releases the file even if a write fails, and close flushes the
            // buffered text.
            if (fw != null) {
                fw.close();
            }
            fw = null;
        }
    }

}
