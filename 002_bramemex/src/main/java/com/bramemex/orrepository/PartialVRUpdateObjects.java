package com.bramemex.orrepository;

import java.util.Vector;

/**
 * This class is used as a support class for standard
 * updating to update objects not yet in the partial
 * repository with dependencies not yet in the partial
 * repository.
 */
public class PartialVRUpdateObjects
{
	/**
	 * Each list holds the pending rows for one numeric type code, as mapped in getObjects and
	 * setObjects. Each row is a String[] whose layout is set by the caller for that type. For
	 * example, table authority rows (code 11) are grantor, grantee, grantee type, schema and
	 * table.
	 */
	private Vector indexObjects;
	private Vector tableObjects;
	private Vector viewObjects;
	private Vector indexAuthObjects;
	private Vector tablespaceObjects;
	private Vector columnObjects;
	private Vector keyColUseObjects;
	private Vector tabConstObjects;
	private Vector checkObjects;
	private Vector bufferpoolObjects;
	private Vector hierarchyObjects;
	private Vector referenceObjects;
	private Vector tabAuthObjects;
	private Vector colAuthObjects;
	private Vector tablespaceAuthObjects;
	private Vector indexColUseObjects;
	private Vector viewDepObjects;
	
	public PartialVRUpdateObjects()
	{
		// Every list starts empty rather than null, so addObject and the getters work before any
		// setObjects call.
		indexObjects = new Vector();
		tableObjects = new Vector();
		viewObjects = new Vector();
		indexAuthObjects = new Vector();
		tablespaceObjects = new Vector();
		columnObjects = new Vector();
		keyColUseObjects = new Vector();
		tabConstObjects = new Vector();
		checkObjects = new Vector();
		bufferpoolObjects = new Vector();
		hierarchyObjects = new Vector();
		referenceObjects = new Vector();
		tabAuthObjects = new Vector();
		colAuthObjects = new Vector();
		tablespaceAuthObjects = new Vector();
		indexColUseObjects = new Vector();
		viewDepObjects = new Vector();
	}
	
	/**
	 * Add a new object
	 * @param type the vector to add to
	 * @param object the object to add
	 */
	public void addObject(int type, String[] object)
	{
		// getObjects returns null for an unknown code, so this add throws a NullPointerException.
		// The same happens if setObjects has stored null for the code.
		Vector tempV = getObjects(type);
		tempV.addElement(object);
		// The vector was changed in place, so this stores back the same instance it already holds.
		setObjects(type, tempV);
	}
	
	/**
	 * Get all of the objects for a given type
	 * @param type the object type
	 * @return the requested objects, or null for an unknown type
	 */
	public Vector getObjects(int type)
	{
		Vector toReturn = null;
		// The valid codes are 0 to 13 and 17 to 19; all others, including 14 to 16, give null.
		// Keep this mapping in step with setObjects.
		switch(type)
		{
			case 9: // index
				toReturn = indexObjects;
				break;
			case 0: // table
				toReturn = tableObjects;
				break;
			case 1: // tablespace
				toReturn = tablespaceObjects;
				break;
			case 2: // column
				toReturn = columnObjects;
				break;
			case 3: // key column use
				toReturn = keyColUseObjects;
				break;
			case 4: // table constraint
				toReturn = tabConstObjects;
				break;
			case 5: // reference
				toReturn = referenceObjects;
				break;
			case 6: // check
				toReturn = checkObjects;
				break;
			case 7: // bufferpool
				toReturn = bufferpoolObjects;
				break;
			case 8: // hierarchy
				toReturn = hierarchyObjects;
				break;
			case 10: // index column use
				toReturn = indexColUseObjects;
				break;
			case 11: // table authority
				toReturn = tabAuthObjects;
				break;
			case 12: // column authority
				toReturn = colAuthObjects;
				break;
			case 13: // tablespace authority
				toReturn = tablespaceAuthObjects;
				break;
			case 18: // index authority
				toReturn = indexAuthObjects;
				break;
			case 19: // view dependency
				toReturn = viewDepObjects;
				break;
			case 17: // view
				toReturn = viewObjects;
				break;
			default:
				break;
		}
		return toReturn;
	}
	
	/**
	 * The getters return the live list, so changes a caller makes are seen by this object.
	 */
	public Vector getIndexObjects()
	{
		return indexObjects;
	}
	
	public Vector getTableObjects()
	{
		return tableObjects;
	}
	
	public Vector getTablespaceObjects()
	{
		return tablespaceObjects;
	}
	
	public Vector getColumnObjects()
	{
		return columnObjects;
	}
	
	public Vector getKeyColUseObjects()
	{
		return keyColUseObjects;
	}
	
	public Vector getTabConstObjects()
	{
		return tabConstObjects;
	}
	
	public Vector getReferenceObjects()
	{
		return referenceObjects;
	}
	
	public Vector getCheckObjects()
	{
		return checkObjects;
	}
	
	public Vector getBufferpoolObjects()
	{
		return bufferpoolObjects;
	}
	
	public Vector getHierarchyObjects()
	{
		return hierarchyObjects;
	}
	
	public Vector getIndexColUseObjects()
	{
		return indexColUseObjects;
	}
	
	public Vector getTabAuthObjects()
	{
		return tabAuthObjects;
	}
	
	public Vector getColAuthObjects()
	{
		return colAuthObjects;
	}
	
	public Vector getTablespaceAuthObjects()
	{
		return tablespaceAuthObjects;
	}
	
	public Vector getIndexAuthObjects()
	{
		return indexAuthObjects;
	}
	
	public Vector getViewDepObjects()
	{
		return viewDepObjects;	
	}
	
	public Vector getViewObjects()
	{
		return viewObjects;
	}
	
	/**
	 * Set the vector, replacing whatever was
	 * there before
	 * @param type the vector to replace
	 * @param objects the objects
	 */
	public void setObjects(int type, Vector objects)
	{
		// An unknown code is ignored without error. Storing null for a known code makes later
		// addObject calls for that code fail.
		switch(type)
		{
			case 9: // index
				indexObjects = objects;
				break;
			case 0: // table
				tableObjects = objects;
				break;
			case 1: // tablespace
				tablespaceObjects = objects;
				break;
			case 2: // column
				columnObjects = objects;
				break;
			case 3: // key column use
				keyColUseObjects = objects;
				break;
			case 4: // table constraint
				tabConstObjects = objects;
				break;
			case 5: // reference
				referenceObjects = objects;
				break;
			case 6: // check
				checkObjects = objects;
				break;
			case 7: // bufferpool
				bufferpoolObjects = objects;
				break;
			case 8: // hierarchy
				hierarchyObjects = objects;
				break;
			case 10: // index column use
				indexColUseObjects = objects;
				break;
			case 11: // table authority
				tabAuthObjects = objects;
				break;
			case 12: // column authority
				colAuthObjects = objects;
				break;
			case 13: // tablespace authority
				tablespaceAuthObjects = objects;
				break;
			case 18: // index authority
				indexAuthObjects = objects;
				break;
			case 19: // view dependency
				viewDepObjects = objects;
				break;
			case 17: // view
				viewObjects = objects;
				break;
			default:
				break;
		}
	}
}
