package com.bramemex.db2;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.StringTokenizer;
import java.util.Vector;

public class Db2nodesCfg
{
	/**
	 *
	 * Returns the number of DB2 nodes on the DB2 instance.
	 *
	 * @param database the database name
	 *
	 * @return the number of DB2 nodes.
	 *
	 */
    public static int getNumNodes(String database)
    {
		// When no partitions are found, the count defaults to 1.
		int numNodes = 1;
		int [] ints = findPartitionNumbers(database);
		if (ints.length > 0)
		{
			numNodes = ints.length;
		}
		return numNodes;
	}

	/**
	 * Returns the db2nodes.cfg file path automatically, with
	 * the use of the 'db2set' command, on a Windows system,
	 * given the name of a database.
	 *
	 * @return the db2nodes.cfg path, if the DB2INSTPROF is
	 * set or null if not found
	 *
	 */
    public static String findDb2nodesCfgPathWindows(String database)
    {
		String db2nodesConf = null;
		Process pr = null;
		BufferedReader br = null;
		String inputLine = null;
		StringTokenizer st = null;
		String nodeName = DB2Info.getNodename(database);

		try
		{
			// A failure to start db2set is logged and the method returns null.
			pr = Runtime.getRuntime().exec("db2set");
		}
		catch (IOException e)
		{
			Logger.getRootLogger().error("Could not run db2set", e);
		}

		if (pr == null)
		{
			return db2nodesConf;
		}

		InputStream is = pr.getInputStream();
		InputStreamReader isr = new InputStreamReader(is);
		br = new BufferedReader(isr);

		try
		{
			while ((inputLine = br.readLine()) != null)
			{
				// Lines are split on '='. If DB2INSTPROF appears more than once, the last one
				// wins. For example, DB2INSTPROF=C:\P with node name N gives C:\P\N\db2nodes.cfg.
				st = new StringTokenizer(inputLine, "=");
				if (st.hasMoreTokens() && st.nextToken().equals("DB2INSTPROF"))
				{
					db2nodesConf = st.nextToken() + "\\" + nodeName + "\\db2nodes.cfg";
				}
			}
		}
		catch (IOException e)
		{
			Logger.getRootLogger().error("Could not read db2nodes.cfg", e);
		}
		finally
		{
			try
			{
				br.close();
			}
			catch (IOException e)
			{
			}
			pr.destroy();
		}

		return db2nodesConf;
	}

	public static void main(String[] args)
	{
		System.out.println(getNumNodes("SAMPLE"));
	}

	/**
	 * Returns an array of the DB2 nodes defined
	 * for a database.
	 *
	 * @param database the name of the database
	 * for which to find nodes defined
	 *
	 * @return an int[] of the defined nodes, or
	 * an int[] with length 0 if no nodes
	 * are defined
	 *
	 */
   public static int[] findPartitionNumbers(String database)
   {
		String line = null;
		BufferedReader br = null;
		String nodesConfFile = null;
		InputStream is = null;
		InputStreamReader isr = null;
		Vector nodes = new Vector(2);
		String uHome = System.getProperty("user.home");
		StringTokenizer st = null;

		// Compares the first three letters of os.name, so "Windows 10" matches "WIN".
		if (System.getProperty("os.name").toUpperCase().substring(0, 3).equals("WIN"))
		{
			nodesConfFile = findDb2nodesCfgPathWindows(database);
		}
		else
		{
			nodesConfFile = uHome + "/sqllib/db2nodes.cfg";
		}

		if (nodesConfFile == null)
		{
			return new int[0];
		}

		// A missing file yields an empty array, which getNumNodes turns into 1.
		try
		{
			is = new FileInputStream(nodesConfFile);
			isr = new InputStreamReader(is);
			br = new BufferedReader(isr);

			while ((line = br.readLine()) != null)
			{
				if (!(line.trim().equals("")))
				{
					// Only the first whitespace-separated token of each non-blank line is kept,
					// and it is parsed as an int below. A non-numeric token throws
					// NumberFormatException.
					st = new StringTokenizer(line);
					line = st.nextToken();
					nodes.add(line);
				}
			}
		}
		catch (FileNotFoundException e)
		{
			// just return empty array, file not found.
		}
		catch (IOException e)
		{
			Logger.getRootLogger().error("Could not read db2nodes.cfg", e);
		}
		finally
		{
			if (is != null)
			{
				try
				{
					is.close();
				}
				catch (IOException e)
				{
				}
			}
		}

		// After an IOException part-way through, the partitions read so far are still returned.
		int[] partitions = new int[nodes.size()];
		for (int i = 0; i < partitions.length; i++)
		{
			partitions[i] = Integer.parseInt((String) nodes.get(i));
		}
		return partitions;
	}

}
