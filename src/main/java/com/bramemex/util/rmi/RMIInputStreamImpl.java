package com.bramemex.util.rmi;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.rmi.Naming;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;

/**
 * A server-side wrapper around an arbitrary InputStream that can
 * be accessed via RMI.
 * <p>
 * Instances of this class are intended to be used in conjunction
 * with the <code>RemoteInputStream</code> class: the input stream
 * on the server has to be wrapped by an <code>RMIInputStreamImpl</code>
 * instance; on the client, the corresponding <code>RemoteInputStream</code>
 * acts a proxy.
 * 
 * @see RemoteInputStream
 */
public class RMIInputStreamImpl
	extends UnicastRemoteObject
	implements RMIInputStream {
	private InputStream in;
	/**
	 * Scratch buffer shared by every read(int) call on this instance. It caps each remote chunk at
	 * 2048 bytes.
	 */
	private byte[] buf = new byte[2048];

	public RMIInputStreamImpl(InputStream in)
		throws RemoteException {
		this.in = in;
	}

	public RMIInputStreamImpl(int port, InputStream in)
		throws RemoteException {
		super(port);

		this.in = in;
	}

	/**
	 * If binding through Naming fails with a RemoteException, this can start a registry in this
	 * JVM on the port given in the name (or the default port) and bind there under the name's
	 * path. Otherwise the exception is rethrown.
	 */
	public static void registerToRegistry(String name, Remote obj, boolean createRegistryOnFailure)
		throws RemoteException, MalformedURLException {
		if (name == null) {
			throw new IllegalArgumentException("registration name can not be null");
		} else {
			try {
				Naming.rebind(name, obj);
			} catch (RemoteException r) {
				if (createRegistryOnFailure) {
					URI uri = URI.create(name);
					String path = uri.getPath();
					int port = uri.getPort() == -1 ? Registry.REGISTRY_PORT : uri.getPort();
					Registry reg = LocateRegistry.createRegistry(port);
					reg.rebind(path.startsWith("/") ? path.substring(1) : path, obj);
				} else {
					throw r;
				}
			}
		}
	}

	public int read()
		throws RemoteException, IOException {
		return in.read();
	}

	public Object read(int n)
		throws RemoteException, IOException {
		// The request is clamped to the buffer size: asking for 5000 bytes yields at most 2048 per
		// call.
		int len = Math.min(n, buf.length);

		int readLen = in.read(buf, 0, len);

		// There are three result shapes: null means end of stream, Integer 0 means no bytes were
		// read, and otherwise an exact-length copy is returned so no stale buffer bytes are sent.
		if (readLen == -1) {
			return null;
		} else if (readLen == 0) {
			return new Integer(0);
		} else {
			byte[] readBuf = new byte[readLen];
			System.arraycopy(buf, 0, readBuf, 0, readLen);

			return readBuf;
		}
	}

	public long skip(long n)
		throws RemoteException, IOException {
		return in.skip(n);
	}

	public int available()
		throws RemoteException, IOException {
		return in.available();
	}

	public void close()
		throws RemoteException, IOException {
		in.close();
	}

	public void mark(int readlimit)
		throws RemoteException {
		in.mark(readlimit);
	}

	public void reset()
		throws RemoteException, IOException {
		in.reset();
	}

	public boolean markSupported()
		throws RemoteException {
		return in.markSupported();
	}
}
