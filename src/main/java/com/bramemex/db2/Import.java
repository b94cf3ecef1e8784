/*
 * Bundles the options for an import into a table and runs it through ReApi.callImport on a given
 * connection. The connection is made current before the call and detached in a finally block. It
 * is therefore released whether the call returns or throws SQLException.
 */
package com.bramemex.db2;

import java.sql.SQLException;
import java.util.List;

public class Import
{
    private String fileType;

    private String mediaSource;

    private String table;

    private String localMsgFile;

    private List lobsPaths;
    
    public static final short SQLU_INITIAL = 0;

    private boolean isCatalogNode;
    private boolean generatedAlways;
    private boolean isIdentity;
    private boolean genNonIdentity;
    
    public Import(String table, String mediaSource, String localMsgFile, List lobsPaths, String fileType,
            boolean isCatalogNode, boolean generatedAlways, boolean isIdentity, boolean genNonIdentity)
    {
        this.fileType = fileType;
        this.mediaSource = mediaSource;
        this.table = table;
        this.localMsgFile = localMsgFile;
        this.lobsPaths = lobsPaths;
        this.isCatalogNode = isCatalogNode;
        this.generatedAlways = generatedAlways;
        this.isIdentity = isIdentity;
        this.genNonIdentity = genNonIdentity;
    }

    /**
     * Runs the import on the given connection, detaching from its context
     * afterwards.
     */
    public void callImport(CLIConnection connection, short callerAction)
            throws SQLException
    {
        try
        {
            // ReApi.callImport takes no connection argument, so the connection has to be made
            // current before it.
            connection.setCurrent();
            ReApi.callImport(callerAction, table, mediaSource,
                    localMsgFile, lobsPaths,
                    isCatalogNode, generatedAlways, isIdentity, genNonIdentity);
        }
        finally
        {
            // Runs even when setCurrent or the import throws, so the connection never stays
            // attached after this method.
            connection.detachFromContext();
        }
    }
}
