/*
 * Holds what restore steps share for one database object: the recovery point, the connection and
 * statement for SQL, the partial repository update tracker, and the object's name and schema.
 * Repository tables default to schema SYSTOOLS.
 */
package com.bramemex.orrepository;

import java.sql.Connection;
import java.sql.Statement;
import java.sql.Timestamp;

public class DB2Object 
{
	protected String repTabSchema = "SYSTOOLS";
	protected Timestamp recoveryTimestamp;
	protected Statement stmt;
	protected Connection con;
	protected PartialVRUpdateObjects partialVRUpdateObjects;
	protected String objectName;
	protected String objectSchema;	

	public DB2Object(Timestamp recoveryTimestamp
						, Connection con
						, PartialVRUpdateObjects partialVRUpdateObjects	
						, Statement stmt, String objectName, String objectSchema)

	{
		this.recoveryTimestamp = recoveryTimestamp;
		this.con = con;
		this.partialVRUpdateObjects = partialVRUpdateObjects;
		this.stmt = stmt;
		this.objectName = objectName;	
		this.objectSchema = objectSchema;
	}
}
