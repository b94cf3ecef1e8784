package com.bramemex.util.misc;

import java.util.Vector;

/**
 * Wrapper for the starting of background tasks.  
 */
public class TaskRunner
{
    private Vector taskQueue;
    private Thread taskThread;

    /**
     * Default TaskRunner constructor.
     */
    public TaskRunner()
    {
        taskQueue = new Vector( 1 );
    }
   
    /**
     * Adds Runnable to the task list and kicks off the background thread.
     * 
     * @param task The Runnable task to add
     */
    public synchronized void addTask(Runnable task)
    {
        // Every add starts its own thread at once, so tasks can run concurrently rather than in
        // order of arrival.
        taskQueue.add( task );
        // runTask takes element 0, which here is the task just added. Called on an empty queue,
        // get(0) throws ArrayIndexOutOfBoundsException.
        runTask();
    }

    /**
     * Starts the added 'Task' with a new 'Thread'.
     */
    public synchronized void runTask()
    {
        // Get first runner in queue.
        Runnable runner = (Runnable) taskQueue.get( 0 );
        
        // Start thread.
        taskThread = new Thread( runner );
        taskThread.start();
        
        // Clean up vector.
        taskQueue.remove( 0 );
    }
    
}
