package com.bramemex.util.rmi;

import java.io.IOException;
import java.io.Serializable;
import java.net.ServerSocket;
import java.rmi.server.RMIServerSocketFactory;

import javax.net.ssl.SSLServerSocketFactory;

/**
 * A factory for server-side RMI connections, using JSSE.
 * 
 * @see JSSEClientSocketFactory
 */
public class JSSEServerSocketFactory
    implements RMIServerSocketFactory, Serializable
{
    /**
     * Create a server socket on the specified port (port 0 indicates
     * an anonymous port).
     *  
     * @param port
     *            the port number
     * @return the server socket on the specified port
     * @throws IOException
     *             if an I/O error occurs during server socket creation          
     */ 
    public ServerSocket createServerSocket(int port) throws IOException 
    {
        // Settings come from the JVM's default SSL context, so the server's key material must be
        // configured there. Port 0 lets the system choose a free port.
        return SSLServerSocketFactory.getDefault().createServerSocket(port);
    }
}
