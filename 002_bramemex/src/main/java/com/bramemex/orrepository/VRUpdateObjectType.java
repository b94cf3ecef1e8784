/*
 * Holds, for one object type, its name, column and unique-column strings and column count, all
 * fixed at construction, plus a vector of pending objects that callers set and read afterwards.
 */
package com.bramemex.orrepository;

import java.util.Vector;

public class VRUpdateObjectType {
  private String objectType;
  private String objectColumns;
  private String objectUniqueColumns;
  private int numColumns;

  /**
   * Null until setPartialUpdateObjects is called; the getter hands back this same Vector
   * reference, so callers can change the stored contents.
   */
  private Vector partialUpdateObjects;

  public VRUpdateObjectType(String objectType, String objectColumns,
      String objectUniqueColumns, int numColumns) {
    this.objectType = objectType;
    this.objectColumns = objectColumns;
    this.objectUniqueColumns = objectUniqueColumns;
    this.numColumns = numColumns;
  }

  public String getObjectType() {
    return objectType;
  }

  public String getObjectColumns() {
    return objectColumns;
  }

  public String getObjectUniqueColumns() {
    return objectUniqueColumns;
  }

  public int getNumColumns() {
    return numColumns;
  }

  public Vector getPartialUpdateObjects() {
    return partialUpdateObjects;
  }

  public void setPartialUpdateObjects(Vector partialUpdateObjects) {
    this.partialUpdateObjects = partialUpdateObjects;
  }
}
