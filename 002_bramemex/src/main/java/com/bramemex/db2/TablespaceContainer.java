/*
 * Describes one storage container of a tablespace: its name, its kind (path, disk device or file),
 * its page counts and an ok flag. The public constructor serves containers being defined, and the
 * private one takes every field. The tablespace reference is set by Tablespace.addContainer and
 * read by getTid.
 */
package com.bramemex.db2;

public class TablespaceContainer implements java.io.Serializable
{
    public static final int SQLB_CONT_PATH = 0x00;
    public static final int SQLB_CONT_DISK = 0x01;
    public static final int SQLB_CONT_FILE = 0x02;


    private int id;
    private Tablespace tablespace;
    private String name;
    private boolean underDbDir;
    private int type;
    private int totalPages;
    private int usablePages;
    private boolean ok;


    /**
     * Goes through setType, so an out-of-range type is rejected when the object is built.
     */
    public TablespaceContainer(String name, int type)
    {
        this.name = name;
        setType(type);
    }


    /**
     * Assigns type directly, bypassing the range check in setType.
     */
    private TablespaceContainer(
            int id,
            Tablespace tablespace,
            String name,
            boolean underDbDir,
            int type,
            int totalPages,
            int usablePages,
            boolean ok)
    {
        this.id = id;
        this.tablespace = tablespace;
        this.name = name;
        this.underDbDir = underDbDir;
        this.type = type;
        this.totalPages = totalPages;
        this.usablePages = usablePages;
        this.ok = ok;
    }


    public int getId()
    {
        return id;
    }


    public void setId(int id)
    {
        this.id = id;
    }


    public Tablespace getTablespace()
    {
        return tablespace;
    }


    public void setTablespace(Tablespace tablespace)
    {
        this.tablespace = tablespace;
    }


    /**
     * Reports UNKNOWN_TID (-1) while no tablespace is linked, and otherwise that tablespace's
     * current id.
     */
    public int getTid()
    {
        int tid = Tablespace.UNKNOWN_TID;

        if (tablespace != null)
            tid = tablespace.getId();

        return tid;
    }


    public String getName()
    {
        return name;
    }


    public void setName(String name)
    {
        this.name = name;
    }


    public boolean isUnderDbDir()
    {
        return underDbDir;
    }


    public void setUnderDbDir(boolean underDbDir)
    {
        this.underDbDir = underDbDir;
    }


    public int getType()
    {
        return type;
    }


    /**
     * Accepts only 0 to 2, the three SQLB_CONT_ values. A type of 3 or -1 throws
     * IllegalArgumentException and leaves the previous type in place.
     */
    public void setType(int type)
    {
        if ((type < SQLB_CONT_PATH) || (type > SQLB_CONT_FILE))
            throw new IllegalArgumentException("invalid tablespace container type: " + type);

        this.type = type;
    }


    public int getTotalPages()
    {
        return totalPages;
    }


    public void setTotalPages(int totalPages)
    {
        this.totalPages = totalPages;
    }


    public int getUsablePages()
    {
        return usablePages;
    }


    public boolean isOk()
    {
        return ok;
    }


    /**
     * Paths print without a size, while the other types add the page count. A disk container named
     * /dev/x with 1000 pages gives DEVICE '/dev/x' 1000.
     */
    public String toString()
    {
        StringBuffer description = new StringBuffer();

        if (type == SQLB_CONT_PATH)
        {
            description.append("PATH '");
            description.append(name);
            description.append("'");
        }
        else
        {
            description.append((type == SQLB_CONT_FILE) ? "FILE '" : "DEVICE '");
            description.append(name);
            description.append("' ");
            description.append(totalPages);
        }

        return description.toString();
    }
}
