package com.bramemex.db2;

import java.sql.SQLException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
*
* This class provides access to the native database context associated with the current thread.
* <p>
* A context may be attached to a thread to be current.
*
*/

public class Context {

	static {
		// The library must load before the native init() call.
		System.loadLibrary("db2jni");
		init();
	}

	/**
	 * 0 means no native context. attach, detach and close throw while it is 0.
	 */
	private long ctx;

	/**
	 * Lets getCurrentContext return the same Java object for a native context. Lookup relies on
	 * hashCode and equals over ctx.
	 */
	private static Set contexts;

	static {
		contexts = new HashSet();
	}

	/**
	 * Creates a new context.
	 *
	 * @exception SQLException if an error occurs. Extract SQLException messages for detailed error information.
	 */

	public Context() throws SQLException {

		// If beginCtx throws, the object is never registered. ctx must be set before the add, and
		// must not change while in the set, because the hash depends on it.
		beginCtx();
		synchronized (contexts) {
			contexts.add(this);
		}
	}

	private Context(long pointer) {

		this.ctx = pointer;
		synchronized (contexts) {
			contexts.add(this);
		}
	}

	/**
	 * Attaches this context to the thread to be the current context.
	 *
	 * @exception SQLException if an error occurs. Extract SQLException messages for detailed error information.
	 */

	public void attach() throws SQLException {

		if (this.ctx == 0L) {
			throw new IllegalStateException("context closed");
		}

		attachCtx();
	}

	/**
	 * Gets the current context for this thread.
	 *
	 * @return the current context for the thread, <code>null</code> if there isn't a current context.
	 * @exception SQLException if an error occurs. Extract SQLException messages for detailed error information.
	 */

	public static Context getCurrentContext() throws SQLException {

		// 0 means no context is attached to this thread.
		long pointer = getCurrentCtx();
		if (pointer == 0L) {
			return null;
		}

		synchronized (contexts) {
			Iterator i = contexts.iterator();
			while (i.hasNext()) {
				Context ctx = (Context) i.next();
				if (ctx.ctx == pointer) {
					return ctx;
				}
			}

			// An unseen pointer is wrapped and registered. The constructor re-enters the same
			// lock, which Java allows.
			return new Context(pointer);
		}
	}

	/**
	 * Detaches this context from the thread.
	 *
	 * @exception SQLException if an error occurs. Extract SQLException messages for detailed error information.
	 */

	public void detach() throws SQLException {

		if (this.ctx == 0L) {
			throw new IllegalStateException("context closed");
		}

		detachCtx();
	}

	/**
	 * Ends a context.
	 *
	 * @exception SQLException if an error occurs. Extract SQLException messages for detailed error information.
	 */

	public void close() throws SQLException {

		if (this.ctx == 0L) {
			throw new IllegalStateException("context closed");
		}

		endCtx();
		synchronized (contexts) {
			contexts.remove(this);
			this.ctx = 0L;
		}
	}

	private native void beginCtx() throws SQLException;

	private native void attachCtx() throws SQLException;

	private static native long getCurrentCtx() throws SQLException;

	private native void detachCtx() throws SQLException;

	private native void endCtx() throws SQLException;

	private static native boolean init();

	/**
	 * Returns a hash code value for this object. This method is supported for the benefit of hash tables such as those provided by <code>java.util.Hashtable</code>.
	 *
	 * @return a hash code value for this object
	 */

	public int hashCode() {

		// Folds the high and low 32 bits together, consistent with equals comparing the whole
		// pointer.
		return (int) (this.ctx >> 32) + (int) this.ctx;
	}

	/**
	 * Indicates whether some other object is "equal to" this one.
	 *
	 * @param o the object to compare with this context
	 * @return <code>true</code> if the contexts are equal, <code>false</code> otherwise
	 */

	public boolean equals(Object o) {

		if (o instanceof Context) {
			return this.ctx == ((Context) o).ctx;
		} else {
			return false;
		}
	}
}
