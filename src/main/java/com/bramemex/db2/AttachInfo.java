package com.bramemex.db2;

import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
 * When an attachment has occurred to a remote DB2 instance,
 * this class defines the result of the attachment.
 */
public class AttachInfo
{
    private String countryCode;
    private String codePage;
    private String authId;
    private String nodeName;
    private String server;

    private int agentId;
    private int agentIndex;
    private int nodeNumber;
    private int numPartitions;

    /**
     * Fields are read in a fixed order. If tokens run out, the rest keep null or 0. A non-numeric
     * count throws NumberFormatException.
     */
    protected AttachInfo(String ati)
    {
	// The separator is the single character that byte -1 decodes to in the platform default
	// charset.
	String sep = new String(new byte[] { -1 });
	// StringTokenizer skips adjacent separators, so an empty field shifts every later field one
	// place.
	StringTokenizer st = new StringTokenizer(ati, sep);

	try
	{
	    countryCode = st.nextToken();
	    codePage = st.nextToken();
	    authId = st.nextToken();
	    nodeName = st.nextToken();
	    server = st.nextToken();

	    agentId = Integer.parseInt(st.nextToken());
	    agentIndex = Integer.parseInt(st.nextToken());
	    nodeNumber = Integer.parseInt(st.nextToken());
	    numPartitions = Integer.parseInt(st.nextToken());
	}
	catch(NoSuchElementException nsee)
	{}
    }

    /** Country code of the instance. */
    public String getCountryCode()
    {
	return countryCode;
    }
    /** Code page of the instance. */
    public String getCodePage()
    {
	return codePage;
    }
    /** Authorization identifier of server. */
    public String getAuthId()
    {
	return authId;
    }
    /** Node name of the server */
    public String getNodeName()
    {
	return nodeName;
    }

    /** Specified server */
    public String getServer()
    {
	return server;
    }

    /** Agent identifier */
    public int getAgentId()
    {
	return agentId;
    }

    /** Agent Index */
    public int getAgentIndex()
    {
	return agentIndex;
    }

    /** Node number */
    public int getNodeNumber()
    {
	return nodeNumber;
    }

    /** Number of partitions */
    public int getNumPartitions()
    {
	return numPartitions;
    }
}
