package com.bramemex.db2;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
*
* Instances of this class represent database directory entries.
*
*/

public class DatabaseDirectoryEntry {

	static {
		System.loadLibrary("db2jni");
		init();
	}

	/**
	 * Indicates an indirect database entry.
	 */

	public final static char SQL_INDIRECT = '0';

	/**
	 * Indicates a remote database entry.
	 */

	public final static char SQL_REMOTE = '1';

	/**
	 * Indicates a home database entry.
	 */

	public final static char SQL_HOME = '2';

	/**
	 * Indicates that the database is in the DCE cell directory.
	 */

	public final static char SQL_DCE = '3';

	/**
	 * Indicates that the database is in the Lightweight Directory Access Protocol (LDAP) database directory.
	 */

	public final static char SQL_LDAP = '4';

	private String name;
	private String alias;
	private String drive;
	private String directory;
	private String comment;
	private char type;
	private String node;
	private String release;
	private short catalogNodeNumber;
	private short nodeNumber;

	/**
	 * We only allow the class to be instanced by returning a list of <code>DatabaseDirectoryEntry</code> objects.
	 */

	private DatabaseDirectoryEntry() {
	}

	/**
	 * Gets a list of all of the database directory entries defined in the system database directory.
	 *
	 * @return the list of database directory entries
	 * @exception SQLException if an error occurs. Extract SQLException messages for detailed error information.
	 */

	public static synchronized List getDatabases() throws SQLException {

		return getDatabases(null);
	}

	/**
	 * Gets a list of the database directory entries for the given node.
	 *
	 * @return the list of database directory entries
	 * @exception SQLException if an error occurs. Extract SQLException messages for detailed error information
	 */

	public static synchronized List getDatabases(String node) throws SQLException {

		List databases = new ArrayList();
		loadDatabases(node, databases);
		return databases;
	}

	/**
	 * Gets a list of all of the database directory entries defined in the system database directory that are defined locally.
	 *
	 * @return the list of database directory entries
	 * @exception SQLException if an error occurs. Extract SQLException messages for detailed error information
	 */

	public static List getLocalDatabases() throws SQLException {

		List databases = getDatabases();
		List nodes = NodeDirectoryEntry.getNodes();
		for (int i = 0; i < databases.size(); i++) {
			DatabaseDirectoryEntry database = (DatabaseDirectoryEntry) databases.get(i);
			boolean remove;
			switch (database.getType()) {
				case SQL_INDIRECT:
					remove = false;
					break;
				case SQL_REMOTE:
					// kept unless its node is found and does not point at this machine
					remove = false;
					Iterator j = nodes.iterator();
					while (j.hasNext()) {
						NodeDirectoryEntry node = (NodeDirectoryEntry) j.next();
						if (node.getName().equals(database.getNode())) {
							remove = true;
							switch (node.getProtocol()) {
								case '\u0003':
									if (node.getHost().equals("localhost") || node.getHost().equals("127.0.0.1")) {
										remove = false;
									}
									break;
								case '\u0006':
									remove = false;
									break;
							}
							break;
						}
					}
					break;
				default:
					remove = true;
					break;
			}
			if (remove) {
				databases.remove(i--);
			}
		}
		return databases;
	}

	/**
	 * Gets the name of the database.
	 *
	 * @return the database name
	 */

	public String getName() {

		return this.name;
	}

	/**
	 * Gets the alias by which the database is cataloged.
	 *
	 * @return the database alias
	 */

	public String getAlias() {

		return this.alias;
	}

	/**
	 * Gets the drive associated with the database.
	 *
	 * @return the drive path
	 */

	public String getDrive() {

		return this.drive;
	}

	/**
	 * Gets the name of the path or directory associated with the database.
	 *
	 * @return the directory path
	 */

	public String getDirectory() {

		return this.directory;
	}

	/**
	 * Gets the comment describing the database.
	 *
	 * @return the comment (or <code>null</code> if none)
	 */

	public String getComment() {

		return this.comment;
	}

	/**
	 * Gets the database directory entry type. The value should only be compared to the constants
	 * <code>SQL_INDIRECT</code>, <code>SQL_HOME</code>, <code>SQL_REMOTE</code>, <code>SQL_LDAP</code>, and <code>SQL_DCE</code>.
	 *
	 * @return the database directory entry type
	 */

	public char getType() {

		return this.type;
	}

	/**
	 * Gets the database directory entry type as a string.
	 *
	 * @return the database directory entry type
	 */

	public String getTypeAsString() {

		String typeName;
		switch (this.type) {
			case SQL_DCE:
				typeName = "DCE";
				break;
			case SQL_HOME:
				typeName = "Home";
				break;
			case SQL_INDIRECT:
				typeName = "Indirect";
				break;
			case SQL_LDAP:
				typeName = "LDAP";
				break;
			case SQL_REMOTE:
				typeName = "Remote";
				break;
			default:
				typeName = "Unknown";
				break;
		}
		return typeName;
	}

	/**
	 * Gets the node name for this database entry, if any.
	 *
	 * @return the node name (or <code>null</code> if none)
	 */

	public String getNode() {

		return this.node;
	}

	/**
	 * Gets the release level of the database.
	 *
	 * @return the release level
	 */

	public String getRelease() {

		return this.release;
	}

	/**
	 * Gets the number of the node on which this catalog entry resides.
	 *
	 * @return the catalog node number
	 */

	public short getCatalogNodeNumber() {

		return this.catalogNodeNumber;
	}

	/**
	 * Gets the node number for this catalog entry.
	 *
	 * @return the node number
	 */

	public short getNodeNumber() {

		return this.nodeNumber;
	}

	/**
	 * Gets a textual description of this entry.
	 *
	 * @return database directory entry information
	 */

	public String toString() {

		StringBuffer buffer = new StringBuffer();
		buffer.append("\nDatabase alias\t\t= ");
		buffer.append(this.alias);
		buffer.append("\nDatabase name\t\t= ");
		buffer.append(this.name);
		if (this.node != null) {
			buffer.append("\nNode name\t\t= ");
			buffer.append(this.node);
		}
		if (this.type == SQL_INDIRECT) {
			buffer.append("\nDatabase drive\t\t= ");
			buffer.append(this.drive);
		}
		if (this.type == SQL_HOME) {
			buffer.append("\nDatabase directory\t= ");
			buffer.append(this.directory);
		}
		buffer.append("\nDatabase release level\t= ");
		buffer.append(this.release);
		buffer.append("\nComment\t\t\t= ");
		if (this.comment != null) {
			buffer.append(this.comment);
		}
		buffer.append("\nDatabase entry type\t= ");
		buffer.append(this.getTypeAsString());
		buffer.append("\nCatalog node number\t= ");
		buffer.append(this.catalogNodeNumber);
		if (this.type == SQL_HOME) {
			buffer.append("\nNode number\t\t= ");
			buffer.append(this.nodeNumber);
		}
		buffer.append("\n");
		return buffer.toString();
	}

	private static native boolean init();

	private static native void loadDatabases(String node, List databases) throws SQLException;
}
