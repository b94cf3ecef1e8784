/*
 * Stand-in for the DB2 command line's "create database", which can't be had
 * here: java db2stub.Db2 create database ALIAS makes the database in the
 * instance <user.home>/sqllib.
 */
package db2stub;

public final class Db2 {

    private Db2() {
    }

    public static void main(String[] args) throws Exception {
        if (args.length != 3 || !args[0].equalsIgnoreCase("create")
                || !(args[1].equalsIgnoreCase("database") || args[1].equalsIgnoreCase("db"))) {
            System.err.println("usage: db2stub.Db2 create database ALIAS");
            System.exit(4);
        }
        Instance.createDatabase(args[2]);
        System.out.println("DB20000I The CREATE DATABASE command completed successfully.");
    }
}
