package com.bramemex.db2;

import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * Specifies the data captured for a single INSERT, DELETE, or UPDATE operation,
 * as part of a {@link Transaction}.
 * 
 * An Action is uniquely identified by its {@link #getTransaction()} and its {@link #getIndex()}.
 * {@link #compareTo(Object)} compares the transaction of an Action, and then
 * its index.
 */
public class Action implements Serializable, Comparable
{
    /** Insert operation */
    public static final char INSERT = 'I';
    /** Delete operation */
    public static final char DELETE = 'D';
    /** Update operation */
    public static final char UPDATE = 'U';

    private int index;
    private char type;
    private String nodegroup;
    private String tablespace;
    private String tableowner;
    private String tablename;
    private Transaction txrn;
    private List details;

    /**
     * The transaction field is not assigned here, so getTransaction() returns null and getIndex()
     * returns 0 until setTransaction and setIndex are called. The action is handed to the
     * transaction only after every field is set.
     */
    protected Action(Transaction txrn, char type, String nodegroup,
	String tsname, String tableowner, String tablename)
    {
	// An unknown type is rejected before any field is stored or the transaction is touched, so an
	// invalid Action is never registered.
	switch(type)
	{
	  case INSERT:
	  case DELETE:
	  case UPDATE:
	    break;

	  default:
	    throw new IllegalArgumentException("Unknown type : " + type);
	}

	this.type = type;
	this.nodegroup = nodegroup;
	this.tablespace = tsname;
	this.tableowner = tableowner;
	this.tablename = tablename;
	txrn.addAction(this);
    }

    /** The index of this action within its transaction. */
    public int getIndex()
    {
	return index;
    }

    /** The type of action (UPDATE, DELETE, or INSERT). */
    public char getType()
    {
	return type;
    }

    /** If the action is an insert, true is returned. */
    public boolean isInsert()
    {
	return type == INSERT;
    }
    /** If the action is a delete, true is returned. */
    public boolean isDelete()
    {
	return type == DELETE;
    }
    /** If the action is an update, true is returned. */
    public boolean isUpdate()
    {
	return type == UPDATE;
    }

    /** The node group in which the data captured by this Action is stored. */
    public String getNodegroup()
    {
	return nodegroup;
    }

    /** The tablespace name in which the data captured by this Action is stored. */
    public String getTablespace()
    {
	return tablespace;
    }

    /** The table owner of the captured data. */
    public String getTableowner()
    {
	return tableowner;
    }

    /** The table name of the captured data. */
    public String getTablename()
    {
	return tablename;
    }

    /** The Transaction the Action occurred within. */
    public Transaction getTransaction()
    {
	return txrn;
    }

    /** Generates the SQL used to redo the modification represented by this Action. */
    public String getRedoSQL()
    {
	// Details are present only after setDetails or addColumnData; without them no SQL can be
	// built.
	if (details == null)
	    throw new IllegalStateException("details unavailable");
	StringBuffer sb = new StringBuffer();
	switch(type)
	{

	  case DELETE: /* Delete */
	    sb.append("DELETE FROM ");
	    sb.append(tableowner);
	    sb.append(".");
	    sb.append(tablename);
	    sb.append(" WHERE ");
	    sb.append(getClause(true, true));
	    break;

	  case INSERT: /* Insert */
	    sb.append("INSERT INTO ");
	    sb.append(tableowner);
	    sb.append(".");
	    sb.append(tablename);
	    sb.append(" (");
	    sb.append(getList('N')); /* - names */
	    sb.append(") VALUES (");
	    sb.append(getList('F')); /* - final values */
	    sb.append(")");
	    break;

	  case UPDATE: /* Update */
	    sb.append("UPDATE ");
	    sb.append(tableowner);
	    sb.append(".");
	    sb.append(tablename);
	    sb.append(" SET ");
	    // SET lists only changed columns with their final values, while WHERE finds the row by the
	    // initial values of its key columns.
	    sb.append(getClause(false, false));
	    sb.append(" WHERE ");
	    sb.append(getClause(true, true));
	    break;
	}
	return sb.toString();
    }

    /** Generates the SQL used to undo the modification represented by this Action. */
    public String getUndoSQL()
    {
	if (details == null)
	    throw new IllegalStateException("details unavailable");
	StringBuffer sb = new StringBuffer();
	switch(type)
	{

	  case DELETE: /* Delete */
	    sb.append("INSERT INTO ");
	    sb.append(tableowner);
	    sb.append(".");
	    sb.append(tablename);
	    sb.append(" (");
	    sb.append(getList('N')); /* - names */
	    sb.append(") VALUES (");
	    sb.append(getList('I')); /* initial values */
	    sb.append(")");
	    break;

	  case INSERT: /* Insert - final values */
	    sb.append("DELETE FROM ");
	    sb.append(tableowner);
	    sb.append(".");
	    sb.append(tablename);
	    sb.append(" WHERE ");
	    // The row to remove holds the inserted values, so the key clause uses final values.
	    sb.append(getClause(false, true));
	    break;

	  case UPDATE: /* Update */
	    sb.append("UPDATE ");
	    sb.append(tableowner);
	    sb.append(".");
	    sb.append(tablename);
	    sb.append(" SET ");
	    // This restores initial values of the changed columns on the row that now holds the final
	    // key values.
	    sb.append(getClause(true, false));
	    sb.append(" WHERE ");
	    sb.append(getClause(false, true));
	    break;
	}
	return sb.toString();
    }

    public boolean equals(Object obj)
    {
	if (obj instanceof Action)
	{
	    Action action = (Action)obj;
	    // Two Actions are equal when both have no transaction, or equal transactions, and the same
	    // index.
	    return (txrn == null && action.txrn == null ||
		    txrn != null && action.txrn != null &&
		    txrn.equals(action.txrn)) &&
		    index == ((Action)obj).index;
	}
	return false;
    }

    public int hashCode()
    {
	// Uses the same fields as equals, so equal Actions hash alike.
	if (txrn != null)
	    return txrn.hashCode() + index;
	else
	    return index;
    }

    /**
     * Orders by transaction, then by index. An Action without a transaction sorts after one that
     * has a transaction.
     */
    public int compareTo(Object obj)
    {
	// A non-Action argument throws ClassCastException.
	Action action = (Action)obj;
	int state = -1;

	if (txrn != null && action.txrn != null)
	{
	    state = txrn.compareTo(action.txrn);
	    if (state == 0)
		state = index - action.index;
	}
	else if (txrn == null)
	    state = 1;

	return state;
    }

    public String toString()
    {
	StringWriter sw = new StringWriter();
	PrintWriter w = new PrintWriter(sw);

	w.print(getIndex());
	w.print(", ");
	w.print(getNodegroup());
	w.print(", ");
	w.print(getTablespace());
	w.print(", ");
	w.print(getTableowner());
	w.print(", ");
	w.print(getTablename());
	w.print(", ");
	w.println(getType());
	// SQL is printed only when details exist, because getRedoSQL and getUndoSQL throw without
	// them.
	if (details != null)
	{
	    w.println(details.toString());
	    // An insert has no initial values and a delete has no final values, so each skips that
	    // line.
	    if (getType() != Action.INSERT)
	    {
		for(Iterator details = this.details.iterator(); details.hasNext(); )
		{
		    ColumnData cd = (ColumnData)details.next();
		    w.print(cd.getInitialValue());
		    w.print(", ");
		}
		w.println();
	    }
	    if (getType() != Action.DELETE)
	    {
		for(Iterator details = this.details.iterator(); details.hasNext(); )
		{
		    ColumnData cd = (ColumnData)details.next();
		    w.print(cd.getFinalValue());
		    w.print(", ");
		}
		w.println();
	    }
	    w.println(getRedoSQL());
	    w.println(getUndoSQL());
	}
	return sw.toString();
    }

    protected void setIndex(int index)
    {
	this.index = index;
    }

    protected void setTransaction(Transaction txrn)
    {
	this.txrn = txrn;
    }

    protected void setDetails(List details)
    {
	this.details = details;
    }

    protected void addColumnData(ColumnData colD)
    {
	// The list is created on first use, and the order of addition sets the column order in the
	// generated SQL.
	if (details == null)
	    details = new ArrayList();
	details.add(colD);
    }

    /**
     * A comma-separated list of column names, initial values or final
     * values; null values are written as NULL.
     * @param type 'N' for names, 'I' for initial values,
     * 'F' for final values.
     */
    private String getList(char type)
    {
	StringBuffer list = new StringBuffer();
	for (ListIterator details = this.details.listIterator(); details.hasNext();)
	{
	    ColumnData colD = (ColumnData)details.next();
	    if (list.length() != 0)
		list.append(", ");
	    String value;
	    switch(type)
	    {
	      case 'N':
		value = colD.getName();
		break;
	      case 'I':
		value = colD.getValue(true);
		break;
	      case 'F':
		value = colD.getValue(false);
		break;
	      default:
		throw new IllegalArgumentException("invalid type " + type);
	    }
	    // A null value is written as the SQL literal NULL rather than the text "null".
	    list.append(value == null ? "NULL" : value);
	}
	return list.toString();
    }

    /**
     * Builds a SET list or a WHERE clause from the column data.
     * @param initialValues true if initial values are to be used,
     * otherwise final values are used
     * @param keyClause generate key clause
     */
    private String getClause(boolean initialValues, boolean keyClause)
    {
	// With keyClause the terms are joined by AND and every column counts, changed or not.
	// Otherwise only changed columns are joined by commas, and the key logic never applies.
	StringBuffer sb = new StringBuffer();
	boolean keyFound = false;
	final String operator = (keyClause ? " AND " : ", ");

	for (ListIterator details = this.details.listIterator(); details.hasNext();)
	{
	    ColumnData colD = (ColumnData)details.next();

	    // Once a key column is seen, only key columns make up the key clause.
	    if (keyClause && !keyFound && colD.isKey())
	    {
		// Non-key terms gathered before the first key column are dropped. Example: columns A,
		// B(key), C, D(key) give "B AND D". With no key column at all, every column is used.
		sb.setLength(0);
		keyFound = true;
	    }

	    if (!keyFound || colD.isKey())
	    {
		if (keyClause || colD.hasChanged())
		{
		    if (sb.length() != 0)
			sb.append(operator);
		    sb.append(colD.getAsExpression(initialValues, keyClause));
		}
	    }

	}
	return sb.toString();
    }
}
