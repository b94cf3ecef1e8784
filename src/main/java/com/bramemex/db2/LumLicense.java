package com.bramemex.db2;

/**
 * Implements a simple interface for validating the DB2 Log Manager license.
 */
public 
class LumLicense {

   static {
      // Loads the native support before validateLicense can be called.
      DB2Info.isInitialized();
   }
  
   public LumLicense() {
      // all static
   }

   /**
     * Validates the LUM license and returns an integer indicating whether the
     * license is valid and which license (free vs fully licensed) is active.  
     */
   public static native int validateLicense() throws Exception;
   
}
