package com.bramemex.orrepository;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Extract the various arguments passed in at the command line.  We need to get the
 * values specified for the:
 * <ol>
 * <li>dbName</li>
 * <li>userName</li>
 * <li>password</li>
 * </ol>
 * and if generating the DDL script for an object, the:
 * <li>objectType</li>
 * <li>objectSchema.objectName</li>
 * <li>filename to use for the DDL script to be generated</li>.
 *
 *
 */
public class ObjresCommand {
    private int commandType;

    /**
     * Integer used to indicate that the user has invoked the
     * createRepsitory script (command)
     *
     */
    public static final int CREATE_REPOSITORY = 0;

    /**
     * Integer used to indicate that the user has invoked the
     * updateRepsitory script (command)
     *
     */
    public static final int UPDATE_REPOSITORY = 1;

    /**
     * Integer used to indicate that the user has invoked the
     * generateDDL script (command)
     *
     */
    public static final int GENERATE_DDL = 2;

    /**
     * The name of the database to connect to.
     *
     */
    private String dbName;

    /**
     * The user ID to use to access the restore source database.
     *
     */
    private String userName;

    /**
     * Password associated with the specified user ID.
     *
     */
    private String password;

    /**
     * The type of database object for which the DDL is to be generated.
     *
     */
    private String objectType;

    /**
     * The name of the database object for which the DDL is to be generated.
     * The object name can be specified in the format: objectName or
     * objectSchema.objectName.
     *
     */
    private String nameAndSchema;

    /**
     * The name of the file the DDL generated for the requested
     * database object should be placed in.
     *
     */
    private String filename;

    /**
     * The date for which date-to-date time based queries are to
     * be performed.
     *
     */
    private String date;

    /**
     * The time for which date-to-date time based queries are to
     * be performed.
     *
     */
    private String time;

    /**
     * Contains the command line arguments.
     *
     */
    private String[] javaArgs;

    /**
     * True if the command line arguments were correct; false if not.
     *
     */
    private boolean argsCorrect;

    /**
     * True if the password ended with a carriage return whose line feed may still be unread.
     *
     */
    private boolean skipLineFeed;

    /**
     * Constructs the ObjresCommand object.  The command and arguments are parsed to
     * extract the contents of the command line arguments.
     *
     * @param commandType constant to tell us what command (script) was
     *        launched; the command will be one of: createRepository,
     *        updateRepository, generateDDL
     *
     * @param args the command and arguments to process
     *
     * @exception IOException if an I/O error occurrs that cannot be
     *            recovered from.
     */
    public ObjresCommand(int commandType, String[] args) throws IOException {
        this.commandType = commandType;
        this.javaArgs = args;
        // argsCorrect starts true and is only ever set false by the parsers.
        argsCorrect = true;

        extractCmdArgs();
    }

    /**
     * isr is closed before br, which wraps it. The null assignments affect only the local copies.
     */
    public void closeStreams(InputStreamReader isr, BufferedReader br)
        throws IOException
    {
        if (isr != null)
            isr.close();

        if (br != null)
            br.close();
        br = null;
        isr = null;
    }

    /**
     * Checks to see if all required parms have been entered and
     * if the input parms are the correct ones
     *
     */
    private void checkParmsCreateUpdate() {
        int argCount = javaArgs.length;
        boolean dParm = false;
        boolean uParm = false;
        boolean pParm = false;

        for (int i = 0; i < argCount; i++) {
            // Every argument must be -d, -u or -p, or the value after one. Anything else, or a
            // repeated flag, sets argsCorrect false and stops parsing. For example, -d SAMPLE -u
            // user1 sets both fields and leaves the password to be prompted.
            if (javaArgs[i].equals("-d")) {
                // Make sure this is the 1st occurrence
                if (dParm == false) {
                    dParm = true;
                    // The value after a flag is consumed by advancing i, so it is never checked as
                    // an option. Whatever follows is taken, even another flag: -d -u sets dbName
                    // to -u. A flag given last leaves its field null to be prompted for later.
                    i++; // skip the parm
                    if (javaArgs.length > i) {
                        dbName = javaArgs[i];
                    }
                } else {
                    argsCorrect = false;
                    return;
                }
            } else if (javaArgs[i].equals("-u")) {
                // Make sure this is the 1st occurrence
                if (uParm == false) {
                    uParm = true;
                    i++; // skip the parm
                    if (javaArgs.length > i) {
                        userName = javaArgs[i];
                    }
                } else {
                    argsCorrect = false;
                    return;
                }
            } else if (javaArgs[i].equals("-p")) {
                // Make sure this is the 1st occurrence
                if (pParm == false) {
                    pParm = true;
                    i++; // skip the parm
                    if (javaArgs.length > i) {
                        password = javaArgs[i];
                    }
                } else {
                    argsCorrect = false;
                    return;
                }
            } else {
                // invalid arg
                argsCorrect = false;
                return;
            }
        }
    }

    /**
     * Checks to see if all required parms have been entered and
     * if the input parms are the correct ones.  Every argument starting
     * with "-" is treated as an option; other arguments are ignored.
     *
     */
    private void checkParmsGenDDL() {
        int argCount = javaArgs.length;
        boolean dParm = false;
        boolean uParm = false;
        boolean pParm = false;
        boolean oParm = false;
        boolean nParm = false;
        boolean fParm = false;
        boolean tParm = false;

        for (int i = 0; i < argCount; i++) {
            // Here i is not advanced past values. They are visited again and passed over only
            // because they do not start with "-". A value beginning with "-" is also parsed as an
            // option, and an unknown one fails the arguments.
            if (javaArgs[i].startsWith("-")) {
                if (javaArgs[i].equals("-d")) {
                    // Make sure this is the 1st occurrence
                    if (dParm == false) {
                        dParm = true;
                        if (javaArgs.length > i + 1) {
                            dbName = javaArgs[i + 1];
                        }
                    } else {
                        argsCorrect = false;
                        return;
                    }
                } else if (javaArgs[i].equals("-u")) {
                    // Make sure this is the 1st occurrence
                    if (uParm == false) {
                        uParm = true;
                        if (javaArgs.length > i + 1) {
                            userName = javaArgs[i + 1];
                        }
                    } else {
                        argsCorrect = false;
                        return;
                    }
                } else if (javaArgs[i].equals("-p")) {
                    // Make sure this is the 1st occurrence
                    if (pParm == false) {
                        pParm = true;
                        if (javaArgs.length > i + 1) {
                            password = javaArgs[i + 1];
                        }
                    } else {
                        argsCorrect = false;
                        return;
                    }
                } else if (javaArgs[i].equals("-o")) {
                    // Make sure this is the 1st occurrence
                    if (oParm == false) {
                        oParm = true;
                        if (javaArgs.length > i + 1) {
                            objectType = javaArgs[i + 1];
                        }
                    } else {
                        argsCorrect = false;
                        return;
                    }
                } else if (javaArgs[i].equals("-n")) {
                    // Make sure this is the 1st occurrence
                    if (nParm == false) {
                        nParm = true;
                        if (javaArgs.length > i + 1) {
                            nameAndSchema = javaArgs[i + 1];
                        }
                    } else {
                        argsCorrect = false;
                        return;
                    }
                } else if (javaArgs[i].equals("-f")) {
                    // Make sure this is the 1st occurrence
                    if (fParm == false) {
                        fParm = true;
                        if (javaArgs.length > i + 1) {
                            filename = javaArgs[i + 1];
                        }
                    } else {
                        argsCorrect = false;
                        return;
                    }
                } else if (javaArgs[i].equals("-t")) {
                    // Make sure this is the 1st occurrence
                    if (tParm == false) {
                        tParm = true;
                        // The date is required; the time is optional
                        if (javaArgs.length > i + 1) {
                            date = javaArgs[i + 1];
                            // The time is taken only when a third argument exists and is not a
                            // flag. For example, -t D T -f x gives date D and time T, while -t D
                            // -f x leaves time null.
                            if (javaArgs.length > i + 2 && !javaArgs[i + 2].startsWith("-"))
                                time = javaArgs[i + 2];
                        }
                    } else {
                        argsCorrect = false;
                        return;
                    }
                } else {
                    // invalid arg
                    argsCorrect = false;
                    return;
                }
            }
        }
    }

    /**
     * Displays the script usage.  Called when the command line arguments
     * were not correct.
     *
     */
    public void displayUsageMessage() {
        BufferedReader br = null;
        StringBuffer usageBuffer = new StringBuffer("Usage: ");

        // An unknown commandType prints the usage with no command name.
        if (commandType == CREATE_REPOSITORY)
            usageBuffer.append("CreateVersionRepository ");
        else if (commandType == UPDATE_REPOSITORY)
            usageBuffer.append("UpdateRepository ");
        else if (commandType == GENERATE_DDL)
            usageBuffer.append("GenerateDDL ");

        usageBuffer.append("-d dbname -u username -p password ");
        if (commandType == GENERATE_DDL)
            usageBuffer.append("-o objectType -n objectSchema.objectName -f filename -t timestamp");

        System.out.println(usageBuffer.toString());
    }

    /**
     * Scans the command line arguments and prompts the user for any
     * required values that were not given.  If the arguments are not
     * correct, the usage message is displayed instead.
     *
     * @throws IOException if there was a problem reading input
     *         from standard input
     *
     */
    public void extractCmdArgs() throws IOException {
        InputStreamReader isr = null;
        BufferedReader br = null;

        // Any commandType other than create or update is parsed by the generateDDL rules.
        if ((commandType == CREATE_REPOSITORY) || (commandType == UPDATE_REPOSITORY))
            checkParmsCreateUpdate();
        else
            checkParmsGenDDL();

        // Any required parameter not given on the command line is prompted for
        if (argsCorrect) {
            // promptUserForInput reads standard input directly when given no readers, so these
            // locals stay null. closeStreams below receives nulls.
            if (dbName == null)
                dbName = promptUserForInput("database name", isr, br);

            if (userName == null)
                userName = promptUserForInput("username", isr, br);

            // The password is read byte by byte from System.in, not through the prompt readers.
            // filename, date and time are never prompted for and stay null when not given.
            if (password == null)
                password = readPasswordWithoutEcho();

            if (commandType == GENERATE_DDL) {
                // Get objectType and nameAndSchema
                if (objectType == null)
                    objectType = promptUserForInput("object type", isr, br);

                if (nameAndSchema == null)
                    nameAndSchema = promptUserForInput("objectOwner.objectName", isr, br);
            }

            closeStreams(isr, br);
        }else
            displayUsageMessage();
    }

    /**
     * The database name.
     *
     * @return String dbName
     */
    public String getDbName() {
        return dbName;
    }

    /**
     * The user name used to access the database restore source.
     *
     * @return String userName
     */
    public String getUserName() {
        return userName;
    }

    /**
     * Password associated with the specified user ID.
     *
     * @return String password
     */
    public String getPassword() {
        return password;
    }

    /**
     * The type of database object whose DDL is being requested.
     *
     * @return String objectType
     */
    public String getObjectType() {
        return objectType;
    }

    /**
     * The name (and owner) of the database object being requested.
     *
     * @return String nameAndSchema Name of the database object whose
     *         DDL is being requested.
     */
    public String getNameAndSchema() {
        return nameAndSchema;
    }

    /**
     * The filename to use for the database object whose DDL is being requested.
     *
     * @return String filename
     */
    public String getFilename() {
        return filename;
    }

    /**
     * The date for which date-to-date queries are to be performed.
     *
     * @return String date
     */
    public String getDate() {
        return date;
    }

    /**
     * The time for which date-to-date queries are to be performed.
     *
     * @return String time
     */
    public String getTime() {
        return time;
    }

    /**
     * Determines whether or not the command line arguments were correct.
     *
     * @return boolean true if correct, false if not
     */
    public boolean isArgsCorrect() {
        return argsCorrect;
    }

    /**
     * Prompts the user for "other" input (rather than password-related
     * input).  Standard input is read directly if no reader is passed in.
     *
     * @param inputParmPrompt The input parameter for which a value
     *        needs to be entered.
     *
     * @param isr The input stream reader from which input is to be read.
     *
     * @param br The buffered reader object to use to read with.
     *
     * @return The input variable entered.
     *
     * @throws IOException if an error occurs while trying to read
     *         from the specified input stream reader object.
     */
    public String promptUserForInput(String inputParmPrompt, InputStreamReader isr,
                                     BufferedReader br) throws IOException {
        String inputVal = null;

        if (br == null && isr != null)
            br = new BufferedReader(isr);

        System.out.println("");
        System.out.println(new StringBuffer().append("Please enter your ")
            .append(inputParmPrompt).append(": ").toString());

        if (br == null)
            inputVal = readLineFromStdin();
        else
            inputVal = br.readLine();

        return inputVal;
    }

    private String readLineFromStdin() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int b = System.in.read();
        if (skipLineFeed && b == '\n')
            b = System.in.read();
        skipLineFeed = false;
        while (b != -1 && b != '\n') {
            bytes.write(b);
            b = System.in.read();
        }
        if (b == -1 && bytes.size() == 0)
            return null;
        String line = bytes.toString();
        return line.endsWith("\r") ? line.substring(0, line.length() - 1) : line;
    }

    private String readPasswordWithoutEcho() {
        PasswordMaskingThread maskingThread = new PasswordMaskingThread(this);
        maskingThread.start();

        String inputVal = "";
        char c = 'a';
        while (true) {
            try {
                // Each byte is cast straight to char, so only single-byte characters come through
                // intact. An IOException is ignored and leaves c at its previous value.
                int r = System.in.read();
                if (r == -1)
                    c = '\n';
                else
                    c = (char) r;
            }catch (IOException ioe) {}
            // The masking thread is told to stop as soon as read returns a character.
            maskingThread.stop = true;

            // Reading ends at the first CR or LF, and neither is kept in the password. With CR LF
            // line endings the LF is left unread in System.in and skipped by the next prompt.
            skipLineFeed = (c == '\r');
            if (c == '\n' || c == '\r')
                break;
            else
                inputVal = new StringBuffer().append(inputVal).append(c).toString();
        }

        return inputVal;
    }

    private static class PasswordMaskingThread extends Thread {
        public boolean stop;
        private final ObjresCommand oc;

        private PasswordMaskingThread(ObjresCommand oc) {
            this.oc = oc;
            this.stop = false;
        }

        public void run() {
            System.out.println("");

            while (!stop) {
                try {
                    Thread.sleep(1L);
                }catch(InterruptedException ie) {}

                // The flag is checked again after the sleep so no repaint follows a stop request
                // made during it.
                if (!stop)
                    System.out.print("\rPlease enter your password:        \rPlease enter your password: ");

                System.out.flush();
            }
        }
    }
}
