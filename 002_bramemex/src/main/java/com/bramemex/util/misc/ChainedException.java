package com.bramemex.util.misc;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * Chained exception utility class
 * 
 */
public class ChainedException extends Exception {

    /**
     * This marker means "cause not yet set", which lets an explicitly set null count as set.
     * getCause() maps the marker to null.
     */
    private Throwable cause = ChainedException.this;
    
    /**
     * Creates a new <code>ChainedException</code> instance.
     */
    public ChainedException() {
        super();
    }

    /**
     * Constructs an <code>ChainedException</code> with the
     * specified detail message.
     *
     * @param message the detail message.
     */
    public ChainedException(String message) {
        super(message);
    }

    /**
     * Constructs an <code>ChainedException</code> with the
     * specified cause.
     *
     * @param cause the cause of this exception.
     */
    public ChainedException(Throwable cause) {
        // A null cause gives a null message and still counts as set, so initCause cannot be called
        // later.
        super(cause == null ? null : cause.toString());
        initCause(cause);
    }

    /**
     * Constructs an <code>ChainedException</code> with the
     * specified detail message and cause.
     *
     * @param message the detail message.
     * @param cause the cause of this exception.
     */
    public ChainedException(String message, Throwable cause) {
        super(message);
        initCause(cause);
    }
    
    public Throwable getCause() {
        return (cause == this) ? null : cause;
    }

    public synchronized Throwable initCause(Throwable cause) {
        // The cause can be set once only, even if it was set to null.
        if (this.cause != this)
            throw new IllegalStateException("Can't overwrite cause");
        if (cause == this)
            throw new IllegalArgumentException("Self-causation not permitted");
        this.cause = cause;
        return this;
    }

    public String toString() {
        // Only the simple class name is printed, without the package.
        String s = getClass().getName();
        if (s.lastIndexOf('.') != -1) {
            s = s.substring(s.lastIndexOf('.') + 1);
        }
        String message = getLocalizedMessage();
        return (message != null) ? (s + ": " + message) : s;
    }

    public void printStackTrace(PrintStream str) {
        // Locking the stream keeps this trace and the cause's trace together when other threads
        // write to the same stream.
        synchronized (str) {
            super.printStackTrace(str);
        }
    }

    public void printStackTrace(PrintWriter wrt) {
        synchronized (wrt) {
            super.printStackTrace(wrt);
        }
    }
    
}
