package com.bramemex.db2;

import com.bramemex.util.misc.Launcher;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Utilities for getting information from the db2nodes.cfg file.
 */
public class Db2nodesCfg {

    /**
     * Gets the number of nodes a database has from the db2nodes.cfg in
     * <code>db2instdir>/sqllib/db2nodes.cfg</code>. A db2nodes.cfg file that
     * cannot be found is treated the same as that file having no entries. The
     * number of entries is the number of nodes. If no partition numbers can be
     * found 1 is returned.
     * 
     * @param database
     *            the database for which the number of nodes is being requested
     * @return the number of partitions the database has or 1 if not appropriate
     *         information can be found
     */
    public static int getNumNodes(String database) {
        // Stays 1 when the file is missing or has no non-blank lines.
        int numNodes = 1;

        int[] parts = findPartitionNumbers(database);

        if (parts.length > 0) {
            numNodes = parts.length;
        }

        return numNodes;
    }

    /**
     * Runs db2set and builds the path from the DB2INSTPROF value as value\nodename\db2nodes.cfg.
     * If several lines match, the last one wins. Returns null when no line matches.
     */
    public static String findDb2nodesCfgPathWindows(String database) {
        String db2nodesCfgPath = null;
        Process p = null;
        String record = null;
        BufferedReader in = null;
        InputStream input = null;
        InputStreamReader reader = null;
        String DB2INSTDIR = null;
        String nodename = DB2Info.getNodename(database);
        try {

            p = Launcher.exec("db2set");
        } catch (IOException e) {

            Logger.getRootLogger().error(
                    Messages.getString("Db2nodesCfg.runDb2setError"), e);
            return db2nodesCfgPath;
        }
        input = p.getInputStream();
        reader = new InputStreamReader(input);
        in = new BufferedReader(reader);

        try {
            
            while ((record = in.readLine()) != null) {
                // The value is the second "="-separated token, so it stops at any further "=".
                StringTokenizer st = new StringTokenizer(record, "=");

                if (st.hasMoreTokens() && st.nextToken().equals("DB2INSTPROF")) {

                    DB2INSTDIR = st.nextToken();

                    db2nodesCfgPath = DB2INSTDIR + "\\" + nodename
                            + "\\db2nodes.cfg";
                }
            }
            p.waitFor();

        } catch (IOException e) {
            Logger.getRootLogger().error(
                    Messages.getString("Db2nodesCfg.readDb2nodesError"), e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                // nothing more to do
            }
        }

        return db2nodesCfgPath;
    }

    /**
     * Just a test main.
     */
    public static void main(String[] args) {
        System.out.println(Db2nodesCfg.getNumNodes("SAMPLE"));
    }

    /**
     * Determines whether the db2nodes.cfg file exists.
     * 
     * @param database
     *            the database for which the file is being requested
     */
    public static boolean fileExists(String database) {
        FileInputStream fileInputStream = null;
        InputStreamReader inputStreamReader = null;
        int numNodes = 0;
        String db2nodesCfgPath;

        // Only the first three letters count, e.g. "Windows 10" becomes "WIN".
        if ((System.getProperty("os.name").toUpperCase().substring(0, 3))
                .equals("WIN")) {

            db2nodesCfgPath = findDb2nodesCfgPathWindows(database);
        } else {
            // On other systems the file is always under the user's home, and the database argument
            // is not used.
            db2nodesCfgPath = System.getProperty("user.home")
                    + "/sqllib/db2nodes.cfg";

        }

        boolean fileExists;
        if (db2nodesCfgPath != null && new File(db2nodesCfgPath).exists()) {
            fileExists = true;
        } else {
            fileExists = false;
        }

        return fileExists;
    }

    /**
     * Gets the list of all partition numbers, which is the number of the first
     * token on each line, from the db2nodes.cfg file in
     * <code>db2instdir>/sqllib/db2nodes.cfg</code>. If the specified file does
     * not exist an empty array is returned.
     * 
     * @param database
     *            the database for which the number is being requested
     * 
     */
    public static int[] findPartitionNumbers(String database) {
        FileInputStream fileInputStream = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;
        StringTokenizer tokens = null;
        Vector vector = new Vector(2);
        String line;
        String db2nodesCfgPath = null;

        if ((System.getProperty("os.name").toUpperCase().substring(0, 3))
                .equals("WIN")) {
            db2nodesCfgPath = findDb2nodesCfgPathWindows(database);
        } else {
            db2nodesCfgPath = System.getProperty("user.home")
                    + "/sqllib/db2nodes.cfg";
        }
        if (db2nodesCfgPath != null && new File(db2nodesCfgPath).exists()) {
            try {
                fileInputStream = new FileInputStream(db2nodesCfgPath);
                inputStreamReader = new InputStreamReader(fileInputStream);
                bufferedReader = new BufferedReader(inputStreamReader);

                // Blank lines are skipped. Only the first whitespace-separated token of each line
                // is kept.
                while ((line = bufferedReader.readLine()) != null) {
                    line = line.trim();
                    if (!line.equals("")) {
                        tokens = new StringTokenizer(line);
                        vector.add(tokens.nextToken());
                    }
                }
            } catch (IOException e) {
                // A read error is logged, and the numbers read before it are still returned.
                Logger.getRootLogger().error(
                        Messages.getString("Db2nodesCfg.readDb2nodesError"), e);
            } finally {
                if (fileInputStream != null) {
                    try {
                        fileInputStream.close();
                    } catch (IOException e) {
                        // nothing more to do
                    }
                }
            }
        }

        tokens = null;

        int[] partitions = new int[vector.size()];

        for (int i = 0; i < partitions.length; i++) {
            // Each kept token must be a decimal integer, otherwise NumberFormatException is
            // thrown.
            partitions[i] = Integer.parseInt((String) vector.get(i));
        }

        fileInputStream = null;
        inputStreamReader = null;
        bufferedReader = null;
        vector = null;

        return partitions;
    }

}
