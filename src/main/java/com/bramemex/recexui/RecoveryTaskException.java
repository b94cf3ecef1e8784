package com.bramemex.recexui;

import com.bramemex.util.misc.ChainedException;

/**
 * The ChainedException class for reporting problems 
 * encountered by RecoveryTask.
 * A RecoveryTaskException message string should give a plain-English exception
 * description that may be bound for uninitiated users, not simply a set of
 * system codes, or worse, a simple stack trace.  Any additional technical
 * information can be supplied in the message string,
 * or as the nested ("chained") Throwable in this Exception.
 */

public class RecoveryTaskException extends ChainedException {

  /**
   * Create a new RecoveryTaskException exception, characterized by the given
   * message string.
   * @param s a String message describing the condition that caused this 
   *        RecoveryTaskException to be thrown
   */
   
  public RecoveryTaskException( String s){
    // Message only, with no chained cause.
    super(s);
  }
  
  /**
   * Create a new RecoveryTaskException exception, characterized by the given
   * message string and nested Throwable, usually the Exception that caused 
   * this exception to be thrown.
   * @param s a String message describing the condition that caused this 
   *        RecoveryTaskException to be thrown
   * @param t a Throwable object, usually the Exception caused by the condition
   *        that caused this RecoveryTaskException to be thrown
   */
      
  public RecoveryTaskException( String s, Throwable t){
    // Keeps t as the chained cause, so technical detail stays available alongside the
    // plain-English message.
    super(s, t);
  }
  
} // End RecoveryTaskException class
