package com.bramemex.db2laui;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 
 * This class is used to contain the Log records that will be used to REDO the transaction
 * on the target database.  This is for the UI only!
 *
 */
public class TransactionSql
{
	private List sqlStatements;
	private static final String COMMIT = "COMMIT;\n";
	
	public TransactionSql()
	{
		this.sqlStatements = new ArrayList();
	}
	
	public String getSqlStatements()
	{
		// Stays null, not an empty string, when nothing has been added.
		String retSQL = null;
		
		if (!sqlStatements.isEmpty())
		{
			Iterator iterator = sqlStatements.iterator();
			// Entries are joined with no separator because each one already ends with "COMMIT;\n".
			StringBuffer buffer = new StringBuffer((String)iterator.next());
			while (iterator.hasNext())
			{
				buffer.append((String)iterator.next());
			}
			
			retSQL = buffer.toString();
		}
	
		return retSQL;
	}
	
	public void addSqlStatement(String newSql)
	{
		/*
		 * Do not add empty strings as SQL
		 */
		if (newSql != null && newSql.length() > 0)
		{
			/*
			 * ensure a COMMIT; is at the end of this SQL statement. Add it at the end if its
			 * not already there.
			 */
			if (!newSql.endsWith(COMMIT))
			{
				newSql = newSql + COMMIT;
			}
			
			sqlStatements.add(newSql);
		}
	}
	
	public void addSqlStatements(List newSqlStatements)
	{
	    Iterator it = newSqlStatements.iterator();
	    
	    while (it.hasNext())
	    {
	        // Null or empty entries are skipped by addSqlStatement. A null list throws.
	        addSqlStatement((String)it.next());
	    }	    
	}
	
	public void removeSqlStatement(String sqlFromStatement)
	{
		// Matches by equals against the stored form, which may carry an appended COMMIT, so the
		// text as first passed in might not match.
		sqlStatements.remove(sqlFromStatement);
	}
	
	public void clearSqlStatements()
	{
		sqlStatements.clear();
	}
	
	
	public boolean isEmpty()
	{
		return sqlStatements.isEmpty();
	}

	
}
