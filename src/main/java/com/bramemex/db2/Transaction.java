/*
 * Holds one transaction, identified by a URID with a timestamp and an authorization id, plus its
 * ordered actions; instances sort by timestamp, then by URID.
 */
package com.bramemex.db2;

public class Transaction implements java.io.Serializable, Comparable
{
    private String urid;
    private java.util.Date timestamp;
    private String authId;
    private java.util.List actions = new java.util.ArrayList();


    /**
     * Multiplies by 1000L so the product is a long: 2000000000 seconds becomes 2000000000000 ms,
     * which int arithmetic would overflow.
     */
    Transaction(String urid, int seconds, String authId)
    {
        this(urid, new java.util.Date(seconds * 1000L), authId);
    }


    Transaction(String urid, java.util.Date timestamp, String authId)
    {
        this.urid = urid;
        this.timestamp = timestamp;
        this.authId = authId;
    }


    public String getURID()
    {
        return urid;
    }


    public java.util.Date getTimestamp()
    {
        return timestamp;
    }


    public String getAuthorizationId()
    {
        return authId;
    }


    public java.util.List getActions()
    {
        return java.util.Collections.unmodifiableList(actions);
    }


    /**
     * Equal timestamps fall back to comparing URIDs; a null timestamp or a non-Transaction
     * argument throws.
     */
    public int compareTo(Object obj)
    {
        Transaction t = (Transaction)obj;
        int c = timestamp.compareTo(t.timestamp);

        if (c == 0)
            c = urid.compareTo(t.urid);

        return c;
    }


    /**
     * Each action's index is its list position, counting 0, 1, 2 in insertion order; synchronized
     * keeps index and position matched when adds happen concurrently.
     */
    protected synchronized void addAction(Action action)
    {
        action.setTransaction(this);
        action.setIndex(actions.size());
        actions.add(action);
    }


    protected void addActions(java.util.List actions)
    {
        for (java.util.Iterator iter = actions.iterator(); iter.hasNext(); )
            addAction((Action)iter.next());
    }
}
