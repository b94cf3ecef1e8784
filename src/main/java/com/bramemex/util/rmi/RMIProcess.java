package com.bramemex.util.rmi;

import java.io.InputStream;
import java.io.OutputStream;
import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Remote interface used by RMIProcessImpl
 */
public interface RMIProcess 
    extends Remote
{
    /**
     * Gets an output stream for writing to the component process's
     * standard input.
     *
     * @return the output stream (always null)
     * @exception  RemoteException
     *                 If a communication-related exception occurs
     */
    public OutputStream getOutputStream()
        throws RemoteException;

    /**
     * Gets an input stream for reading from the component process's
     * standard output.
     *
     * @return the input stream
     * @exception  RemoteException
     *                 If a communication-related exception occurs
     */
    public InputStream getInputStream()
        throws RemoteException;

    /**
     * Gets an input stream for reading from the component process's
     * standard error.
     *
     * @return the error stream
     * @exception  RemoteException
     *                 If a communication-related exception occurs
     */
    public InputStream getErrorStream()
        throws RemoteException;
    
    /**
     * Wait for the component process to terminate.
     *
     * @return the exit value of the component process.
     * @exception  InterruptedException
     *                 if the current thread is {@link Thread#interrupt()
     *                 interrupted} by another thread while it is waiting,
     *                 then the wait is ended and an {@link
     *                 InterruptedException} is thrown.
     * @exception  RemoteException
     *                 If a communication-related exception occurs
     */
    public int waitFor()
        throws RemoteException, InterruptedException;

    /**
     * Retrieve the exit value of the component process.
     *
     * @return    the exit value of the component process.
     * @exception  RemoteException
     *                If a communication-related exception occurs
     * @exception  IllegalThreadStateException
     *                If this Process has not yet terminated.
     * @see #waitFor()
     */
    public int exitValue()
        throws RemoteException, IllegalThreadStateException;
    
    /**
     * Kill the component process.
     *
     * @exception  RemoteException
     *                If a communication-related exception occurs
     */
    public void destroy()
        throws RemoteException;
}
