package com.bramemex.util.rmi;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

/**
 * The client side of an <code>RMIInputStreamImpl</code>: an InputStream that
 * is handed over by value and reads through the remote stream it holds.
 *
 * @see RMIInputStreamImpl
 */
public class RemoteInputStream
	extends InputStream
	implements Serializable {
	private RMIInputStream in;

	public RemoteInputStream(RMIInputStream in) {
		this.in = in;
	}

	public int read()
		throws IOException {
		return in.read();
	}

	/**
	 * Reads one remote chunk: null from the remote stream is the end (-1),
	 * an Integer is its count of bytes read (0), a byte array is the data.
	 */
	public int read(byte[] b, int off, int len)
		throws IOException {
		if (len == 0) {
			return 0;
		}
		Object result = in.read(len);
		if (result == null) {
			return -1;
		} else if (result instanceof Integer) {
			return ((Integer) result).intValue();
		}
		byte[] bytes = (byte[]) result;
		System.arraycopy(bytes, 0, b, off, bytes.length);
		return bytes.length;
	}

	public long skip(long n)
		throws IOException {
		return in.skip(n);
	}

	public int available()
		throws IOException {
		return in.available();
	}

	public void close()
		throws IOException {
		in.close();
	}

	public synchronized void mark(int readlimit) {
		try {
			in.mark(readlimit);
		} catch (IOException e) {
			// the mark is lost with the connection; reset will report it
		}
	}

	public synchronized void reset()
		throws IOException {
		in.reset();
	}

	public boolean markSupported() {
		try {
			return in.markSupported();
		} catch (IOException e) {
			return false;
		}
	}
}
