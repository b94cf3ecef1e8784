/*
 * Stand-in for the vendor's fast backup API (GDBAPI) error type, which can't be
 * had here. Only the members the program calls.
 */
package com.ibm.db2.tools.recoveryexpert.nsu.api;

public class GDBException extends Exception {

    public GDBException(String message) {
        super(message);
    }

    public GDBException(String message, Throwable cause) {
        super(message, cause);
    }
}
