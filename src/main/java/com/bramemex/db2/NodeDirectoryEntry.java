package com.bramemex.db2;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Wrapper for a DB2 node (server) directory entry.
 * 
 */
public class NodeDirectoryEntry {
    /**
     * APPC connection protocol.
     */
    public static final char SQL_PROTOCOL_APPC = (char) 0x00;

    /**
     * Netbios connection protocol.
     */
    public static final char SQL_PROTOCOL_NETB = (char) 0x01;

    /**
     * APPN connection protocol.
     */
    public static final char SQL_PROTOCOL_APPN = (char) 0x02;

    /**
     * TCP/IP connection protocol
     */
    public static final char SQL_PROTOCOL_TCPIP = (char) 0x03;

    /**
     * CPIC connection protocol
     */
    public static final char SQL_PROTOCOL_CPIC = (char) 0x04;

    /**
     * IPX/SPX connection protocol
     */
    public static final char SQL_PROTOCOL_IPXSPX = (char) 0x05;

    /**
     * Local connection protocol
     */
    public static final char SQL_PROTOCOL_LOCAL = (char) 0x06;

    /**
     * Remote named pipe connection protocol
     */
    public static final char SQL_PROTOCOL_NPIPE = (char) 0x07;

    /**
     * SOCKS connection protocol
     */
    public static final char SQL_PROTOCOL_SOCKS = (char) 0x08;

    /**
     * No Java code in this class assigns these fields and there are no setters. Entries are only
     * obtained through getNodes, where loadNodes fills them.
     */
    private String name;
    private String comment;
    /**
     * Compared against the SQL_PROTOCOL_* constants; getHost's meaning depends on this value.
     */
    private char protocol;
    private String host;
    private String service;
    private String instance;

    static {
        DB2Info.isInitialized();
        init();
    }

    /**
     * Private constructor, so getNodes is the only way to obtain entries.
     */
    private NodeDirectoryEntry() {
    }

    /**
     * Get all NodeDirectoryEntry's.
     * 
     * @return - List&lt;NodeDirectoryEntry&gt;
     * @throws SQLException
     */
    public synchronized static List getNodes() throws SQLException {
        // The method is synchronized static, so calls lock on the class and only one loadNodes
        // runs at a time. Each call returns a new list.
        List nes = new ArrayList();
        loadNodes(nes);
        return nes;
    }

    /**
     * Getter for node name.
     * 
     * @return - node name
     */
    public String getName() {
        return name;
    }

    /**
     * Getter for node comment.
     * 
     * @return - node comment
     */
    public String getComment() {
        return comment;
    }

    /**
     * Get node protocol.
     * 
     * @return - protocol
     */
    public char getProtocol() {
        return protocol;
    }

    /**
     * Get node host.
     * 
     * @return - host name or IP address depending on protocol used.
     */
    public String getHost() {
        return host;
    }

    /**
     * Get node port or service name.
     * 
     * @return - port
     */
    public String getService() {
        return service;
    }

    /**
     * Get instance name.
     * 
     * @return - instance name.
     */
    public String getInstance() {
        return instance;
    }

    private static native boolean init();

    private static native void loadNodes(List nodes) throws SQLException;
}
