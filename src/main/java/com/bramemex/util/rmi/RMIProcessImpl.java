package com.bramemex.util.rmi;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

/**
 * A server-side wrapper around a Process that can be accessed
 * via RMI.
 */ 
public class RMIProcessImpl 
    extends UnicastRemoteObject 
    implements RMIProcess
{
    /**
     * Package-private and set only by the constructors. Every remote method delegates to it.
     */
    Process process; 
    
    /**
     * Construct a new RMIProcessImpl wrapping the given Process.
     * 
     * @param process the Process to wrap
     * @exception  RemoteException
     *                If a communication-related exception occurs
     */
    public RMIProcessImpl(Process process) 
        throws RemoteException
    {
        this.process = process;
    }

    /**
     * Construct a new RMIProcessImpl wrapping the given Process,
     * and assigns it to the specified port.
     * 
     * @param port the port to use when creating the server socket
     * @param process the Process to wrap
     * @exception  RemoteException
     *                If a communication-related exception occurs
     */
    public RMIProcessImpl(int port, Process process)
        throws RemoteException
    {
        // Exports this object on the given port; 0 lets the system choose one.
        super(port);

	this.process = process;
    }
    
    /**
     * The same as RMIInputStreamImpl.registerToRegistry, which does the work.
     */
    public static void registerToRegistry(String name, Remote obj, boolean createRegistryOnFailure)
    throws RemoteException, MalformedURLException
    {
        RMIInputStreamImpl.registerToRegistry(name, obj, createRegistryOnFailure);
    }
    
    /**
     * Gets an output stream for writing to the process's
     * standard input.
     *
     * @return the output stream (always null)
     * @exception  RemoteException
     *                If a communication-related exception occurs
     */
    public OutputStream getOutputStream()
        throws RemoteException
    {
        // Writing to the process's standard input is not offered remotely, so callers must expect
        // null.
        return null;
    }

    /**
     * Gets an input stream for reading from the process's
     * standard output.
     *
     * @return the input stream
     * @exception  RemoteException
     *                If a communication-related exception occurs
     */
    public InputStream getInputStream()
        throws RemoteException
    {
        // Each call exports a new RMIInputStreamImpl over the process's output stream and wraps it
        // in a RemoteInputStream for the caller.
        return new RemoteInputStream(new RMIInputStreamImpl(process.getInputStream()));   
    }

    /**
     * Gets an input stream for reading from the process's
     * standard error.
     *
     * @return the error stream
     * @exception  RemoteException
     *                If a communication-related exception occurs
     */
    public InputStream getErrorStream()
        throws RemoteException
    {
        // As with getInputStream, each call exports a new wrapper object, here over the error
        // stream.
        return new RemoteInputStream(new RMIInputStreamImpl(process.getErrorStream()));   
    }
    
    /**
     * Wait for the process to terminate.
     *
     * @return    the exit value of the component process.
     * @exception  RemoteException
     *                If a communication-related exception occurs
     * @exception  InterruptedException
     *                if the current thread is {@link Thread#interrupt()
     *                interrupted} by another thread while it is waiting,
     *                then the wait is ended and an {@link
     *                InterruptedException} is thrown.
     */
    public int waitFor()
        throws RemoteException, InterruptedException
    {
        // Blocks the calling RMI thread until the process exits.
        return process.waitFor();
    }

    /**
     * Retrieve the exit value of the Process.
     *
     * @return    the exit value of the Process.
     * @exception  RemoteException
     *                If a communication-related exception occurs
     * @exception  IllegalThreadStateException
     *                If this Process has not yet terminated.
     * @see #waitFor()
     */
    public int exitValue()
        throws RemoteException, IllegalThreadStateException
    {
        // Throws IllegalThreadStateException while the process is still running. That exception is
        // unchecked and reaches the client through RMI.
        return process.exitValue();
    }

    /**
     * Kill the Process.
     *
     * @exception  RemoteException
     *                If a communication-related exception occurs
     */
    public void destroy()
        throws RemoteException
    {
        // Returns without waiting for the process to end. Use waitFor to learn when it has exited.
        process.destroy();
    }
}
