/*
 * Declares the remote operations of an input stream served over RMI, following InputStream's
 * methods; every method can raise RemoteException.
 */
package com.bramemex.util.rmi;

import java.io.IOException;
import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Remote interface used by RMIInputStreamImpl
 */
public interface RMIInputStream
	extends Remote {
	public int read()
		throws RemoteException, IOException;

	/**
	 * Returns null at end of stream, an Integer zero when nothing was read, or a byte array of at
	 * most 2048 bytes, as RMIInputStreamImpl builds it.
	 */
	public Object read(int len)
		throws RemoteException, IOException;

	public long skip(long n)
		throws RemoteException, IOException;

	public int available()
		throws RemoteException, IOException;

	public void close()
		throws RemoteException, IOException;

	public void mark(int readlimit)
		throws RemoteException;

	public void reset()
		throws RemoteException, IOException;

	public boolean markSupported()
		throws RemoteException;
}
