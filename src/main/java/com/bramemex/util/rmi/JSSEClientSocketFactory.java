package com.bramemex.util.rmi;

import java.io.IOException;
import java.io.Serializable;
import java.net.Socket;
import java.rmi.server.RMIClientSocketFactory;

import javax.net.ssl.SSLSocketFactory;

/**
 * A factory for client-side RMI connections, using JSSE.
 * 
 * @see JSSEServerSocketFactory
 */

public class JSSEClientSocketFactory
    implements RMIClientSocketFactory, Serializable
{
    /**
     * Create a client socket connected to the specified host and port.
     * 
     * @param host
     *            the server host
     * @param port
     *            the server port
     * @return a socket connected to the specified host and port
     * @throws IOException
     *             if an I/O error occurs during socket creation
     */
    public Socket createSocket(String host, int port) throws IOException 
    {
	// Serializable because RMI sends this factory to clients along with the stub. It has no
	// fields, so each client uses its own JVM's default SSL settings.
	return SSLSocketFactory.getDefault().createSocket(host,port);
    }
}
