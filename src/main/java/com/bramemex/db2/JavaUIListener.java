package com.bramemex.db2;

/**
 * The interface to listen to JNI UI events.
 */
public interface JavaUIListener
{
    /**
     * The function notifies the listener that a visual status should be shown with 
     * optional messages and a set of prompts. 
     * @param e An object contains the information on a status.
     */
    public void status(JNIUIEvent e);
    
    /**
     * The function notifies that a visual message could be shown.
     * @param e An object contains the information on prompt.
     * @return The result of the prompt.
     */
    public short prompt(JNIUIEvent e);    
}
