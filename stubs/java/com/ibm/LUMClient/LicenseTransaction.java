/*
 * Stand-in for the vendor licence client's transaction, which can't be had here.
 * It always carries the licence server's refusal: no licence is granted.
 */
package com.ibm.LUMClient;

public class LicenseTransaction {

    static final int REFUSED = 1;

    LicenseTransaction() {
    }

    public int getServerStatus() {
        return REFUSED;
    }

    public String getServerErrMsg() {
        return "No license server is available.";
    }

    public int getAttrMaskHashValue() {
        return 0;
    }

    public long getExpirationDate() {
        return 0;
    }

    public String getExpirationDateString() {
        return "";
    }

    public int getTransactionID() {
        return 0;
    }

    public String getLicenseTypeString() {
        return "";
    }

    public int getProductID() {
        return 0;
    }

    public String getProductVersion() {
        return "";
    }

    public String getAttrMaskString() {
        return "";
    }

    public String getAnnotation() {
        return "";
    }

    public String getSerialNumber() {
        return "";
    }

    public String getAcid() {
        return "";
    }

    public int getTargetID() {
        return 0;
    }

    public String getTargetTypeString() {
        return "";
    }

    public int getTargetSrcHashValue() {
        return 0;
    }
}
