package com.bramemex.orrepository;

/**
 * A column of a table being re-created: its name, its type's schema and name, and whether it is an
 * identity column with its increment.
 */
public class Column
{
	private String name;
	private String typeSchema;
	private String typeName;
	private boolean identity;
	private int identityIncrement;

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getTypeSchema()
	{
		return typeSchema;
	}

	public void setTypeSchema(String typeSchema)
	{
		this.typeSchema = typeSchema;
	}

	public String getTypeName()
	{
		return typeName;
	}

	public void setTypeName(String typeName)
	{
		this.typeName = typeName;
	}

	public void setIdentity(boolean identity)
	{
		this.identity = identity;
	}

	public int getIdentityIncrement()
	{
		return identityIncrement;
	}

	public void setIdentityIncrement(int identityIncrement)
	{
		this.identityIncrement = identityIncrement;
	}
}
