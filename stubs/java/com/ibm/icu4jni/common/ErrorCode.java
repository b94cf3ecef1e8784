/*
 * Stand-in for the ICU4JNI error codes, which can't be had here. Only the
 * member the program uses.
 */
package com.ibm.icu4jni.common;

public final class ErrorCode {

    /** Set once the ICU native library is loaded. */
    public static boolean LIBRARY_LOADED = false;

    private ErrorCode() {
    }
}
