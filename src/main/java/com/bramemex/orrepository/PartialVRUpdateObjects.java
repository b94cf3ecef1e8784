package com.bramemex.orrepository;

import java.util.Vector;

/**
 * PartialVRUpdateObjects<br />
 * This is a class which stores objects successfully backed up into a particular snapshot.<br />
 * For each object type, there will be a separate vector which stores arrays of Strings that define the objects.
 */
public class PartialVRUpdateObjects
{
	/**
	 * Holds one inner vector per object code, 0 up to numObjUsed - 1. A code outside that range
	 * makes getObjects throw from Vector.get.
	 */
	public PartialVRUpdateObjects()
	{
		int numObjUsed = ObjectRestore.getNumObjectsUsedStatic();
		v = new Vector(numObjUsed);
		for (int i=0; i < numObjUsed; i++)
		{
			v.add(new Vector());
		}
	}
	
	private Vector v;

	public void addObject(int objectCode, String[] objectName)
	{
		Vector vector = getObjects(objectCode);
		vector.addElement(objectName);  
		// Stores the same vector back under its code.
		setObjects (objectCode, vector);
	}
	
	public Vector getObjects(int objectCode)
	{
		return (Vector) v.get(objectCode);
	}
	
	public void setObjects(int objectCode, Vector vec)
	{
		v.set(objectCode, vec);
	}

	
}
