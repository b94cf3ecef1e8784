package com.bramemex.db2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** 
 * Java interface representing a table space container instance.
 */
public class TablespaceContainer implements Serializable {

	/** container types */
	public final static int SQLB_CONT_PATH = 0;
	/**
	 * Striped disk and file types share the string form of plain DISK and FILE. SQLB_CONT_UNKNOWN
	 * is rejected by setType(int).
	 */
	public final static int SQLB_CONT_DISK = 1;
	public final static int SQLB_CONT_FILE = 2;
	public final static int SQLB_CONT_STRIPED_DISK = 5;
	public final static int SQLB_CONT_STRIPED_FILE = 6;
	public final static int SQLB_CONT_UNKNOWN = 7;
		
	/** fields that describe the table space container */
	private int id;
	private Tablespace tablespace;
	private String name;
	private boolean underDbDir;
	private int type;
	private int totalPages;
	private int usablePages;
	private boolean ok;
	private List partitionNums;

	/**
	 * Constructs a partially initialized table space container with a container type for later use as the first part of creating
	 * a table space container.
	 *
	 * @param name the name of the contain (including any file extension and/or disk number)
	 * @param type the container type using type constant defined by this class 
	 */
	public TablespaceContainer(String name, int type) {
		this.name = name;
		setType(type);
	}

	/**
	 * Constructs a partially initialized table space container with a container type for later use as the first part of creating
	 * a table space container.
	 *
	 * @param name the name of the contain (including any file extension and/or disk number)
	 * @param typeName the container type as a string which is either "PATH", "FILE", or "DISK" (case-insensitive)
	 */
	public TablespaceContainer(String name, String typeName) {
		this.name = name;
		setType(typeName);
	}
	
	
	/** 
	 * JNI support method used specifically for constructing instances of <code>TablespaceContainer</code> that are fully-allocated
	 * objects that hold the basic attributes of an existing DB2 tablespace container.
	 */
	private TablespaceContainer(short marker, int id, Tablespace tablespace, String name, boolean underDbDir, int type,
							    int totalPages, int usablePages, boolean ok) {
		this.id = id;
		this.tablespace = tablespace;
		this.name = name;
		this.underDbDir = underDbDir;
		this.type = type;
		this.totalPages = totalPages;
		this.usablePages = usablePages;
		this.ok = ok;
	}
	
	/** Accesses the container ID */
	public int getId() {
		return id;
	}

	/** Set the container ID */
	public void setId(int id) {
		this.id = id;
	}
	
	/** Accesses the table space object */
	public Tablespace getTablespace() {
		return tablespace;
	}

	/** Sets the table space objects */
	public void setTablespace(Tablespace tablespace) {
		this.tablespace = tablespace;
	}
	
	/** Accesses the table space ID */
	public int getTid() {
		// Returns -1, the same value as Tablespace.UNKNOWN_TID, when no table space is attached.
		int tid = -1;

		if (tablespace != null) {
			tid = tablespace.getId();
		}
			
		return tid;
	}

	/** Accesses the name of this table space container */
	public String getName() {
		return name;
	}

	/** Sets the name of this table space container */
	public void setName(String name) {
		this.name = name;
	}
	
	/** Indicates if the container is located under the database directory */
	public boolean isUnderDbDir() {
		return underDbDir;
	}

	/** Sets or clears the underDbDir flag */
	public void setUnderDbDir(boolean underDbDir) {
		this.underDbDir = underDbDir;
	}
		
	/** Getter for the container type  */
	public int getType() {
		return type;
	}

	/** Getter for the container type as a string  */
	public String getTypeAsString() {
		String result = null;
		// SQLB_CONT_UNKNOWN or any other unlisted value returns null.
		switch(type) {
			case SQLB_CONT_PATH:
				result = "PATH";
				break;
			
			case SQLB_CONT_STRIPED_DISK:
			case SQLB_CONT_DISK:
				result = "DISK";
				break;
				
			case SQLB_CONT_STRIPED_FILE:
			case SQLB_CONT_FILE:
				result = "FILE";
				break;
		}
		
		return result;
	}
		
	/** Setter for the container type */
	public void setType(int type) {
		// Only the five listed types are accepted. Anything else throws before the field changes.
		switch(type) {
			case SQLB_CONT_PATH:
			case SQLB_CONT_DISK:
			case SQLB_CONT_FILE:
			case SQLB_CONT_STRIPED_DISK:
			case SQLB_CONT_STRIPED_FILE:
				this.type = type;
				break;
				
			default:
				throw new IllegalArgumentException(Messages.getMessage("ARY1108E", new Integer(type)));
		}
	}		
	

	/** Setter for the container type string */
	public void setType(String typeName) {
		// Matching ignores case and maps only to the plain types, never to striped ones. A null
		// typeName throws NullPointerException.
		if (typeName.equalsIgnoreCase("PATH")) {
			type = SQLB_CONT_PATH;
		}
		else if (typeName.equalsIgnoreCase("FILE")) {
			type = SQLB_CONT_FILE;
		}
		else if (typeName.equalsIgnoreCase("DISK") || typeName.equalsIgnoreCase("DEVICE")) {
			type = SQLB_CONT_DISK;
		}
		else {
			throw new IllegalArgumentException("Table space container type must be one of Path, File, or Disk:" + typeName);
		}
	}

	/** Accesses the total number of pages */
	public int getTotalPages() {
		return totalPages;
	}

	/** Setter for the total pages */
	public void setTotalPages(int pages) {
		totalPages = pages;
	}

	/** Accesses the total number of usable pages */
	public int getUsablePages() {
		return usablePages;
	}

	/** Indicates if container has no error */
	public boolean isOk() {
		return ok;
	}

	/** Returns <code>String</code> representations of this container */
	public String toString() {
		StringBuffer buffer = new StringBuffer();

		/* if not a path type, include the container type */
		if (type != SQLB_CONT_PATH) {
			buffer.append(getTypeAsString());
			buffer.append(" ");
		}
		
		buffer.append("'");
		buffer.append(name);
		buffer.append("'");

		/* if not a path type, include the total number of pages */
		if (type != SQLB_CONT_PATH) {
			buffer.append(" ");
			buffer.append(totalPages);
		}

		return buffer.toString();
	}

	/**
	 * @return the partitionNums
	 */
	public List getPartitionNums() {
		return partitionNums;
	}

	/**
	 * @param partition the partition number to add
	 */
	public void addPartition(final String partition) {
		// The list is null until the first partition is added, and the getter returns that same
		// list or null.
		if (this.partitionNums == null) {
			this.partitionNums = new ArrayList();
		}
		this.partitionNums.add(partition);
	}	
}
