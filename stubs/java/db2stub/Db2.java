/*
 * Stand-in for the DB2 command line, which can't be had here:
 *   java db2stub.Db2 create database ALIAS    makes the database in the instance <user.home>/sqllib
 *   java db2stub.Db2 run ALIAS FILE           runs the statements of FILE, each ended by ';',
 *                                             through the stand-in JDBC driver, and commits
 *   java db2stub.Db2 bind ALIAS FILE          binds the package of the stand-in bind file FILE
 *                                             (see BindNative) into the database
 *   java db2stub.Db2 backup database ALIAS to DIR   an offline backup of the database to the folder
 *                                             DIR, through the program's com.bramemex.db2.Backup
 */
package db2stub;

public final class Db2 {

    private Db2() {
    }

    public static void main(String[] args) throws Exception {
        if (args.length == 3 && args[0].equalsIgnoreCase("run")) {
            run(args[1], args[2]);
            return;
        }
        if (args.length == 3 && args[0].equalsIgnoreCase("bind")) {
            BindNative.bind(args[1].trim().toUpperCase(), args[2], Instance.name(), null, "CS", Instance.name(), null);
            System.out.println("SQL0091N Binding was ended with \"0\" errors and \"0\" warnings.");
            return;
        }
        if (args.length == 5 && args[0].equalsIgnoreCase("backup") && args[3].equalsIgnoreCase("to")) {
            com.bramemex.db2.Backup backup = new com.bramemex.db2.Backup(args[2]);
            backup.addLocalMediaTarget(args[4]);
            backup.setPrompting(false);
            backup.backup();
            System.out.println("Backup successful.");
            return;
        }
        if (args.length > 0 && args[0].equalsIgnoreCase("fastbackup")) {
            java.io.File backup = FastBackup.take(java.util.Arrays.asList(args).subList(1, args.length));
            System.out.println("Fast backup " + backup.getName() + " taken in " + backup.getParent() + ".");
            return;
        }
        if (args.length != 3 || !args[0].equalsIgnoreCase("create")
                || !(args[1].equalsIgnoreCase("database") || args[1].equalsIgnoreCase("db"))) {
            System.err.println("usage: db2stub.Db2 create database ALIAS | run ALIAS FILE | bind ALIAS FILE | backup database ALIAS to DIR"
                    + " | fastbackup [ALIAS ...]");
            System.exit(4);
        }
        Instance.createDatabase(args[2]);
        System.out.println("DB20000I The CREATE DATABASE command completed successfully.");
    }

    private static void run(String alias, String file) throws Exception {
        Class.forName("COM.ibm.db2.jdbc.app.DB2Driver");
        String script = new String(java.nio.file.Files.readAllBytes(new java.io.File(file).toPath()), "UTF-8");
        java.sql.Connection con = java.sql.DriverManager.getConnection("jdbc:db2:" + alias);
        try {
            java.sql.Statement stmt = con.createStatement();
            String[] statements = script.split(";\\s*(\\r?\\n|$)");
            for (int i = 0; i < statements.length; i++) {
                String sql = statements[i].trim();
                if (sql.length() > 0) {
                    System.out.println(sql);
                    stmt.execute(sql);
                    System.out.println("DB20000I The SQL command completed successfully.");
                }
            }
        } finally {
            con.close();
        }
    }
}
