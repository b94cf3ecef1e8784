package com.bramemex.db2;

/**
 * An object passed to the callback function will include the information on 
 * the event.
 */
public class JNIUIEvent
{
    /**
     * The pointer to access the information.
     */
    private long peer;
    
    private JNIUIEvent(long peer)
    {
        // Zero marks an event with no native data. getPrompt and getPromptCount reject it before
        // calling native code.
        this.peer = peer;
    }
    
    /**
     * The function retrieves an informational message from the event. 
     * @return An informational message.
     */
    public synchronized String getMessage()
    {
        // Methods are synchronized so calls on one event do not run the native lookups
        // concurrently.
        if (peer == 0)
        {
            throw new IllegalStateException();
        }
        return getMessage(peer);
    }
    
    /**
     * It retrieves a prompt by the index.
     * @param index The index of the prompt.
     * @return A prompt message.
     */
    public synchronized String getPrompt(int index)
    {
        // Checks for a zero handle before the index reaches native code. The index is not
        // range-checked here.
        if (peer == 0)
        {
            throw new IllegalStateException(Messages.getString("ARY1113E")); //$NON-NLS-1$
        }
        return getPrompt(peer, index);
    }
    
    /**
     * It returns a number of prompts in the event.
     * @return The number of prompts.
     */
    public synchronized int getPromptCount()
    {
        if (peer == 0)
        {
            throw new IllegalStateException(Messages.getString("ARY1114E")); //$NON-NLS-1$
        }
        return getPromptCount(peer);
    }

    private native String getMessage(long peer);
    private native String getPrompt(long peer, int index);
    private native int getPromptCount(long peer);
}
