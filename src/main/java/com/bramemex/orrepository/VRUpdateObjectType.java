/*
 * Holds the description of one recoverable object type: its type name, column list, unique-column
 * list, column count and integer type code, all fixed by the constructor, plus a Vector of
 * partial-update objects that callers attach and read afterwards through the setter and getter.
 */
package com.bramemex.orrepository;

import java.util.Vector;

/**
 *
 *
 * Recovery update object types
 *
 */
public class VRUpdateObjectType {

    // Member variables
    private String objectType;
    private String objectColumns;
    private String objectUniqueColumns;
    private int numColumns;
    /**
     * Stays null until setPartialUpdateObjects is called, and the getter hands back the stored
     * reference itself.
     */
    private Vector partialUpdateObjects;
    private int iObjType;

    public VRUpdateObjectType(String objType, String objCols, String objUCols, int nCols,int iObjType) {
        this.objectType = objType;
        this.objectColumns = objCols;
        this.objectUniqueColumns = objUCols;
        this.numColumns = nCols;
        this.iObjType = iObjType;
    }

    public int getiObjType() {
        return this.iObjType;
    }

    public String getObjectType() {
        return this.objectType;
    }

    public int getIObjType () {
        return this.iObjType;
    }

    public String getObjectColumns() {
        return this.objectColumns;
    }

    public String getObjectUniqueColumns() {
        return this.objectUniqueColumns;
    }

    public int getNumColumns() {
        return this.numColumns;
    }

    public Vector getPartialUpdateObjects() {
        return this.partialUpdateObjects;
    }

    public void setPartialUpdateObjects(Vector v) {
        this.partialUpdateObjects = v;
    }
}
