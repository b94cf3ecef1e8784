/*
 * Stand-in for the licence check of com.bramemex.db2.LumLicense: a licence
 * server's answer. It always refuses.
 */
package db2stub;

public final class LumLicenseNative {

    private LumLicenseNative() {
    }

    static int validateLicense() throws Exception {
        throw new Exception("No license for this product is available.");
    }
}
