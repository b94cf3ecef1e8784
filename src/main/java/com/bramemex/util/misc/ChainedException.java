package com.bramemex.util.misc;

import com.bramemex.util.Messages;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * Exception that can wrap a cause exception and prints the cause's
 * stack trace along with its own.
 */
public class ChainedException extends Exception {

	/** This field holds the wrapped (cause) Exception. */
    private Throwable cause = this;

    /**
     * {@inheritDoc}
	 * @see java.lang.Exception#Exception()
	 */
	public ChainedException() {
		super();
	}

    /**
     * {@inheritDoc}
	 * @see java.lang.Exception#Exception(java.lang.String)
	 */
	public ChainedException(String s) {
		super(s);
	}

    /**
     * constructor to chain an exception.
     * @param cause the wrapped (cause) Exception.
     */
    public ChainedException(Throwable cause) {
		// The message is the cause's toString, or null when the cause is null.
		super(cause == null ? null : cause.toString());
		initCause(cause);
	}

    /**
     * constructor to chain an exception.
     * @param message the message associated with this Exception.
     * @param cause the wrapped Exception.
     */
    public ChainedException(String message, Throwable cause) {
        super(message);
        initCause(cause);
    }

    /**
     * {@inheritDoc}
     *
     */
    public Throwable getCause() {
		// The cause field starts as this, meaning "not set". That lets null be set as an explicit
		// cause while still allowing only one initCause call.
		return(cause == this ? null : cause);
	}


    /**
     * {@inheritDoc}
     *
     */
    public synchronized Throwable initCause(Throwable cause) {
		if(this.cause != this) {
			throw(new IllegalStateException(Messages.getMessage("ARY1214E")));
		}

		// the cause must not be this object
		if(cause == this) {
			throw(new IllegalArgumentException(Messages.getMessage("ARY1215E")));
		}

		this.cause = cause;
		return(this);
	}

    /**
     * {@inheritDoc}
     *
     */
    public String toString() {
		// Uses the simple class name, e.g. "ChainedException: msg", rather than the fully
		// qualified one.
		String clsname = getClass().getName();
		if(clsname.lastIndexOf('.') != -1) {
			clsname = clsname.substring(clsname.lastIndexOf('.')+1);
		}
		String locname = getLocalizedMessage();
		return((locname != null) ? (clsname + ": " +  locname) : clsname);
	}

    /**
     * {@inheritDoc}
     *
     */
    public void printStackTrace(PrintStream s) {
        // Holding the stream lock keeps this trace and the cause's trace together when other
        // threads write to the same stream.
        synchronized (s) {
            s.println(this);
            StackTraceElement[] trace = getStackTrace();
            for (int i = 0; i < trace.length; i++) {
                s.println("\tat " + trace[i]);
            }
            Throwable cause = getCause();
            if (cause != null) {
	            s.print(Messages.getMessage("ChainedException.causedByLabel"));
                cause.printStackTrace(s);
            }
        }
    }

    /**
     * {@inheritDoc}
     *
     */
    public void printStackTrace(PrintWriter s) {
        synchronized (s) {
            s.println(this);
            StackTraceElement[] trace = getStackTrace();
            for (int i = 0; i < trace.length; i++) {
                s.println("\tat " + trace[i]);
            }
            Throwable cause = getCause();
            if (cause != null) {
	            s.print(Messages.getMessage("ChainedException.causedByLabel"));
                cause.printStackTrace(s);
            }
        }
     }

}
