/*
 * Loads the ICUInterface28 native library, falls back to ICUInterface28d, and records success in
 * ErrorCode.LIBRARY_LOADED.
 */
package com.ibm.icu4jni.common;

public final class ICU4JNILoader {
	
	public static boolean LIBRARY_LOADED = false;
	public static final void loadLibrary() throws UnsatisfiedLinkError {
		try {
			System.loadLibrary("ICUInterface28");
			ErrorCode.LIBRARY_LOADED = true;
		} catch (UnsatisfiedLinkError e){
			// If this fallback also fails, its UnsatisfiedLinkError propagates to the caller.
			System.loadLibrary("ICUInterface28d");
			ErrorCode.LIBRARY_LOADED = true;
		}
	}

}
