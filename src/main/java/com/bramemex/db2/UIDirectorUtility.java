package com.bramemex.db2;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Proxy for a Java interface into the DB2 UI Director.  
 */
public class UIDirectorUtility {

	/*
	 * Thread object that reaps the dead references from the global ref-queue.
	 */
	private static Thread reaper;
	
	/*
	 * Map peer java UI listeners to the corresponding proxy/bridge ids (which are essentially JNI pointers) 
	 */
	private static Map peerMap;
	
	private static ReferenceQueue refQ;
	
	private static native void init();
	
	private static native long addProxyListener(JavaUIListener listener);
	private static native void removeProxyListener(long proxyId);
	
	static {
		// make sure that the DB2Info class has been loaded so that the native method library has been initialised 
		DB2Info.isInitialized();
		
		init();
		reaper = new Thread(
			new Runnable() {

				public void run() {
					try {
						while(true) {
							// The enqueued reference is the same object used as the map key, so
							// lookup by identity finds it.
							Reference ref = refQ.remove();
							synchronized (UIDirectorUtility.class) {
								removeProxyListener(((Long) peerMap.get(ref)).longValue()); 
								peerMap.remove(ref);
							}
						}
					} catch(InterruptedException e) {
						return;	
					}		
				}				
			}
		);
		
		reaper.start();
		peerMap = new HashMap();
		refQ = new ReferenceQueue();	
	}
	
	/**
	 * Adds a DB2 UI listener to the UI Director.
	 * 
	 * @param listener
	 */
	public static void addListener(JavaUIListener listener) {
		
		long proxyId = addProxyListener(listener);
		
		// The key is a weak reference registered with refQ, so the map does not keep the listener
		// alive. Once the listener is collected, the reaper releases its native proxy.
		synchronized (UIDirectorUtility.class) {
			peerMap.put(new WeakReference(listener, refQ), new Long(proxyId));	
		}
	}
	
	/**
	 * Removes a DB2 UI listener from the UI Director.
	 * 
	 * @param listener
	 */
	public static void removeListener(JavaUIListener listener) {
		synchronized (UIDirectorUtility.class) {

		Iterator it = peerMap.keySet().iterator();

		while (it.hasNext()) {
			Reference ref = (Reference) it.next();

			// Matched by identity. The break is needed because the map is changed during
			// iteration.
			if (ref.get() == listener) {
				removeProxyListener(((Long) peerMap.get(ref)).longValue());
				peerMap.remove(ref);
				// Clearing the reference keeps the collector from enqueuing it after the native
				// proxy has already been removed.
				ref.clear();
				break;
			}
		}
		}
	}			
}
