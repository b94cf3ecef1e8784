/*
 * Bundles the options for a load into a table, plus an optional copy target, and runs them through
 * ReApi.callLoad on a given connection. setCopyMediaTarget must be called before callLoad for its
 * values to be passed on. Without it, the copy type stays 'L', sessions stay 0, and the locations
 * and vendor options stay null. The connection is made current before the call and detached in
 * finally, even when the call throws.
 */
package com.bramemex.db2;

import java.sql.SQLException;
import java.util.List;

public class Load
{
    private String fileType;

    private List mediaSources;

    private String table;

    private String localMsgFile;

    private String remoteMsgDir;

    private List lobsPaths;

    public static final short SQLU_INITIAL = 0;

    private boolean generatedAlways;
    
    private boolean identity;
    
    private boolean generatedDefault;
    
    /** Default copy media type ('L'). */
    private byte copyMediaType = 76;
    
    /**
     * Stays zero unless setCopyMediaTarget sets it; the value is passed to ReApi unchecked.
     */
    private int copyMediaSessions = 0;
    
    private List copyMediaLocations;
    
    private byte[] copyVendorOptions;
    
    private boolean genNonIdentity;
    
    public Load(String fileType, String table, List mediaSources,
            String localMsgFile, String remoteMsgDir, List lobsPaths,
            boolean generatedAlways, boolean identity, boolean generatedDefault, boolean genNonIdentity)
    {
        this.fileType = fileType;
        this.mediaSources = mediaSources;
        this.table = table;
        this.localMsgFile = localMsgFile;
        this.remoteMsgDir = remoteMsgDir;
        this.lobsPaths = lobsPaths;
        this.generatedAlways = generatedAlways;
        this.identity = identity;
        this.generatedDefault = generatedDefault;
        this.genNonIdentity = genNonIdentity;
    }
    
    /**
     * Replaces all four copy settings together, so one cannot be changed while keeping the others'
     * earlier values. The list and array are stored by reference, not copied.
     */
    public void setCopyMediaTarget(byte copyMediaType, int copyMediaSessions, List copyMediaLocations, byte[] copyVendorOptions)
    {
        this.copyMediaType = copyMediaType;
        this.copyMediaSessions = copyMediaSessions;
        this.copyMediaLocations = copyMediaLocations;
        this.copyVendorOptions = copyVendorOptions;
    }

    /**
     * Runs the load on the given connection, detaching from its context
     * afterwards.
     */
    public void callLoad(CLIConnection connection, short callerAction)
            throws SQLException
    {
        try
        {
            // ReApi.callLoad takes no connection argument, so the connection must be made current
            // before it.
            connection.setCurrent();
            ReApi.callLoad(callerAction, table, mediaSources,
                    localMsgFile, remoteMsgDir, lobsPaths,  generatedAlways, 
                    identity, generatedDefault, copyMediaType, copyMediaSessions, 
                    copyMediaLocations, copyVendorOptions, genNonIdentity);
        }
        finally
        {
            // Detaches even when setCurrent or the load throws SQLException.
            connection.detachFromContext();
        }
    }
}
