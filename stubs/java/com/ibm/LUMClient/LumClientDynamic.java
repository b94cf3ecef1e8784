/*
 * Stand-in for the vendor licence client, which can't be had here. A licence
 * server's stand-in: every session and request it answers is refused.
 */
package com.ibm.LUMClient;

public class LumClientDynamic {

    private LumClientDynamic() {
    }

    public static LumClientDynamic getLumClient(String libraryPath) {
        return new LumClientDynamic();
    }

    public void setOption(String vendorId, int option, String value) {
    }

    public LicenseTransaction initSession(String vendorId) {
        return new LicenseTransaction();
    }

    public LicenseTransaction requestLicense(int requestType, int productNumber, String productVersion,
            int licenseType, int duration, boolean useTrial, String userName, String userPassword,
            byte[] attributes) {
        return new LicenseTransaction();
    }

    public long addTryBuy(int productNumber, String productVersion, String tryBuyFile, long currentTime) {
        return LicenseTransaction.REFUSED;
    }
}
