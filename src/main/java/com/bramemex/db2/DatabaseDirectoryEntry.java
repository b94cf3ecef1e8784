package com.bramemex.db2;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Wrapper for one entry in Database Directory.
 */
public class DatabaseDirectoryEntry
{

    public static synchronized DatabaseDirectoryEntry getDatabase(String alias) throws SQLException
    {
	DatabaseDirectoryEntry found = null;

	for (Iterator it = getDatabases().iterator(); it.hasNext();) {
	    DatabaseDirectoryEntry someOne = (DatabaseDirectoryEntry) it.next();
	    if (someOne.getAlias().equals(alias)) {
		found = someOne;
		break;
	    }
	}

	return found;
    }

    public static synchronized List getDatabases() throws SQLException
    {
        return getDatabases(null);
    }

    public static synchronized List getDatabases(String OID) throws SQLException
    {
        List result = new ArrayList();

        loadDatabases(OID, result);

        return result;
    }

    public static List getLocalDatabases() throws SQLException
    {
        List result = getDatabases();
        List nodes = NodeDirectoryEntry.getNodes();
        
        for(int i=0;i < result.size();i++) {
            DatabaseDirectoryEntry entry = (DatabaseDirectoryEntry)result.get(i);
            
            switch (entry.getType()) {
                case SQL_INDIRECT:
                    continue ;
                case SQL_REMOTE:
                    // entries without a matching node are kept
                    boolean remove = false;
                    for(Iterator it = nodes.iterator();it.hasNext();) {
                        NodeDirectoryEntry node = (NodeDirectoryEntry)it.next();
                        
                        if (node.getName().equals(entry.getNode())) {
                            remove = true;
                            switch (node.getProtocol()) {
                                case '\u0006':
                                    remove = false;
                                    break;
                                case '\u0003':
                                    if (node.getHost().equals("localhost") || node.getHost().equals("127.0.0.1"))
                                        remove = false;
                                    break;
                            }
                            break;
                        }
                    }
                    if (!remove)
                        continue;
                default:
                    result.remove(i--);
            }
            
        }
        return result;
    }

    public String getName()
    {
        return name;
    }

    public String getAlias()
    {
        return alias;
    }

    public String getDrive()
    {
        return drive;
    }

    public String getDirectory()
    {
        return directory;
    }

    public String getComment()
    {
        return comment;
    }

    public char getType()
    {
        return type;
    }

    public String getTypeAsString()
    {
        switch (type)
        {
            case SQL_REMOTE:
                return "Remote";
            case SQL_INDIRECT:
                return "Indirect";
            case SQL_HOME:
                return "Home";
            case SQL_DCE:
                return "DCE";
            case SQL_LDAP:
                return "LDAP";
        }

        return "Unknown";
    }

    public String getNode()
    {
        return node;
    }

    public String getRelease()
    {
        return release;
    }

    public short getCatalogNodeNumber()
    {
        return catalogNodeNumber;
    }

    public short getNodeNumber()
    {
        return nodeNumber;
    }

    public String toString()
    {
        StringBuffer buffer = new StringBuffer();

        buffer.append("\r\nDatabase alias\t\t= ").append(alias);
        buffer.append("\nDatabase name\t\t= ").append(name);

        if (node != null)
        {
            buffer.append("\nNode name\t\t= ").append(node);
        }

        if (type == SQL_INDIRECT)
        {
            buffer.append("\nDatabase drive\t\t= ").append(drive);
        }

        if (type == SQL_HOME)
        {
            buffer.append("\nDatabase directory\t= ").append(directory);
        }

        buffer.append("\nDatabase release level\t= ").append(release);
        buffer.append("\nComment\t\t\t= ");

        if (comment != null)
        {
            buffer.append(comment);
        }

        buffer.append("\nDatabase entry type\t= ").append(getTypeAsString());
        buffer.append("\nCatalog node number\t= ").append(catalogNodeNumber);

        if (type == SQL_HOME)
        {
            buffer.append("\nNode number\t\t= ").append(nodeNumber);
        }

        buffer.append("\n");

        return buffer.toString();
    }

    private static native boolean init();

    private static native void loadDatabases(String OID, List result) throws SQLException;

    private DatabaseDirectoryEntry() { }

    static
    {
        DB2Info.isInitialized();
        init();
    }

    public static final char SQL_INDIRECT = '0';
    public static final char SQL_REMOTE = '1';
    public static final char SQL_HOME = '2';
    public static final char SQL_DCE = '3';
    public static final char SQL_LDAP = '4';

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
}
