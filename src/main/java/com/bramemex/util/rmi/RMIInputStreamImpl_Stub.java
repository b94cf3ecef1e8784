/*
 * Acts as the client-side proxy for RMIInputStream: each method forwards its call through the
 * RemoteRef held by RemoteStub and turns the reply into a return value. The static initializer
 * chooses once, when the class loads, between two calling styles: RemoteRef.invoke with a
 * reflected Method and a per-method hash, or the sequence newCall, invoke, done, addressed by an
 * index into operations and the interface hash. Both styles must agree with
 * RMIInputStreamImpl_Skel on indexes, hashes and how arguments and results are encoded.
 */
package com.bramemex.util.rmi;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.lang.reflect.Method;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

public final class RMIInputStreamImpl_Stub
	extends RemoteStub
	implements RMIInputStream, Remote {
	/**
	 * Same list and order as the skeleton; the index each method passes to newCall points into it.
	 */
	private static final Operation[] operations = {
		new Operation("int available()"),
		new Operation("void close()"),
		new Operation("void mark(int)"),
		new Operation("boolean markSupported()"),
		new Operation("int read()"),
		new Operation("java.lang.Object read(int)"),
		new Operation("void reset()"),
		new Operation("long skip(long)")
	};
	
	/**
	 * Sent with every index-style call; the skeleton rejects the call if its own value differs.
	 */
	private static final long interfaceHash = 6271308111193101276L;
	
	// stub version
	private static final long serialVersionUID = 2;
	
	/**
	 * True only when the probe and every Method lookup below succeeded; while false, the Method
	 * fields are never read.
	 */
	private static boolean useNewInvoke;
	private static java.lang.reflect.Method methodAvailable;
	private static java.lang.reflect.Method methodClose;
	private static java.lang.reflect.Method methodMark;
	private static java.lang.reflect.Method methodMarkSupported;
	private static java.lang.reflect.Method methodRead;
	/**
	 * The reflected read(int), kept apart from methodRead, which is the no-argument read.
	 */
	private static java.lang.reflect.Method methodReadInt;
	private static java.lang.reflect.Method methodReset;
	private static java.lang.reflect.Method methodSkip;

	/**
	 * Class objects cached by the static initializer so each is loaded at most once.
	 */
	static Class classRemoteRef;
	static Class classRemote;
	static Class classMethod;
	
	static Class objectArrayClass;
	static Class classRMIInputStream;
	
	static {
		try {
			// Each expression a != null ? a : (a = loadClass(...)) loads a class on first use and
			// reuses it afterwards; loadClass turns a missing class into NoClassDefFoundError.
			Class clazz = classRemoteRef != null ? classRemoteRef : (classRemoteRef = loadClass("java.rmi.server.RemoteRef"));
			
			Class[] invokeParamTypes = {
				classRemote != null ? classRemote : (classRemote = loadClass("java.rmi.Remote")),
				classMethod != null ? classMethod : (classMethod = loadClass("java.lang.reflect.Method")),
				objectArrayClass != null ? objectArrayClass : (objectArrayClass = loadClass("[Ljava.lang.Object;")),
				Long.TYPE
			};
			
			// probes whether the newer RemoteRef.invoke(Remote, Method, Object[], long) is available
			clazz.getMethod("invoke", invokeParamTypes);
			
			// Set before the Method lookups; a NoSuchMethodException from any later lookup reaches
			// the catch, which sets it back to false.
			useNewInvoke = true;
			
			methodAvailable = 
				(classRMIInputStream != null ?
				classRMIInputStream :
				(classRMIInputStream = loadClass("com.bramemex.util.rmi.RMIInputStream")))
				.getMethod("available",new Class[] {});
			
			methodClose =
				(classRMIInputStream != null ?
				classRMIInputStream :
				(classRMIInputStream = loadClass("com.bramemex.util.rmi.RMIInputStream")))
				.getMethod("close",new Class[] {});
			
			Class[] markParamTypes = { Integer.TYPE };
			methodMark =
				(classRMIInputStream != null ?
				classRMIInputStream :
				(classRMIInputStream = loadClass("com.bramemex.util.rmi.RMIInputStream")))
				.getMethod("mark",markParamTypes);
			
			methodMarkSupported =
				(classRMIInputStream != null ?
				classRMIInputStream :
				(classRMIInputStream = loadClass("com.bramemex.util.rmi.RMIInputStream")))
				.getMethod("markSupported",new Class[] {});
			
			Class[] readParamTypes = {};
			methodRead = (classRMIInputStream != null ?
				classRMIInputStream :
				(classRMIInputStream = loadClass("com.bramemex.util.rmi.RMIInputStream")))
				.getMethod("read",readParamTypes);
			
			Class[] readIntParamTypes = { Integer.TYPE };
			methodReadInt = (classRMIInputStream != null ?
				classRMIInputStream :
				(classRMIInputStream = loadClass("com.bramemex.util.rmi.RMIInputStream")))
				.getMethod("read",readIntParamTypes);
			
			Class[] resetParamTypes = {};
			methodReset = (classRMIInputStream != null ?
				classRMIInputStream :
				(classRMIInputStream = loadClass("com.bramemex.util.rmi.RMIInputStream")))
				.getMethod("reset",resetParamTypes);
			
			Class[] skipParamTypes = { Long.TYPE };
			methodSkip = (classRMIInputStream != null ?
				classRMIInputStream :
				(classRMIInputStream = loadClass("com.bramemex.util.rmi.RMIInputStream")))
				.getMethod("skip",skipParamTypes);
		} catch (NoSuchMethodException e) {
			// Every method then uses the index-style call sequence.
			useNewInvoke = false;
		}
	}
	
	public RMIInputStreamImpl_Stub() {
		super();
	}
	
	/**
	 * ref is the remote reference that every method below calls through.
	 */
	public RMIInputStreamImpl_Stub(RemoteRef ref) {
		super(ref);
	}

	public int available()
		throws IOException, RemoteException {
		try {
			if (useNewInvoke) {
				// No arguments, so null is passed as the parameter array; the reply comes back as
				// an Integer and is unboxed.
				Object result =
					ref.invoke(this, methodAvailable, null, -2481797889266269180L);
				return ((Integer) result).intValue();
			} else {
				// Index 0 is available() in operations; the reply is read as a raw int, and done
				// releases the call in finally even when reading fails.
				RemoteCall call =
					ref.newCall(this, operations, 0, interfaceHash);
				ref.invoke(call);
				try {
					ObjectInput inputStream = call.getInputStream();
					return inputStream.readInt();
				} catch (IOException ioe) {
					throw new UnmarshalException("error unmarshalling return", ioe);
				} finally {
					ref.done(call);
				}
			}
		} catch (RuntimeException e) {
			// IOException covers RemoteException, so both pass through unchanged, as do runtime
			// exceptions; any other checked exception is wrapped in UnexpectedException because
			// available declares none.
			throw e;
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	/**
	 * Used by the static initializer's class lookups.
	 */
	static Class loadClass(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	public void close()
		throws IOException, RemoteException {
		try {
			if (useNewInvoke) {
				ref.invoke(this, methodClose, null, -4742752445160157748L);
			} else {
				RemoteCall call =
					ref.newCall(this, operations, 1, interfaceHash);
				ref.invoke(call);
				// A void call has nothing to read back, so done follows invoke directly.
				ref.done(call);
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	public void mark(int readlimit)
		throws RemoteException {
		try {
			if (useNewInvoke) {
				Object[] params = new Object[1];
				// Primitive arguments are boxed for the reflective invoke, here readlimit as an
				// Integer.
				params[0] = new Integer(readlimit);
				ref.invoke(this, methodMark, params, -3993559610097869507L);
			} else {
				RemoteCall call =
					ref.newCall(this, operations, 2, interfaceHash);
				try {
					ObjectOutput outputStream = call.getOutputStream();
					// Written as a raw int, which the skeleton reads back with readInt before
					// calling mark.
					outputStream.writeInt(readlimit);
				} catch (IOException ioe) {
					throw new MarshalException("error marshalling arguments", ioe);
				}
				ref.invoke(call);
				ref.done(call);
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	public boolean markSupported()
		throws RemoteException {
		try {
			if (useNewInvoke) {
				Object result =
					ref.invoke(this, methodMarkSupported, null, -7089082702626677323L);
				// The reply comes back boxed as a Boolean and is unboxed here.
				return ((Boolean) result).booleanValue();
			} else {
				RemoteCall call =
					ref.newCall(this, operations, 3, interfaceHash);
				ref.invoke(call);
				try {
					ObjectInput inputStream = call.getInputStream();
					return inputStream.readBoolean();
				} catch (IOException ioe) {
					throw new UnmarshalException("error unmarshalling return", ioe);
				} finally {
					ref.done(call);
				}
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	public int read()
		throws IOException, RemoteException {
		try {
			if (useNewInvoke) {
				Object result = ref.invoke(this, methodRead, null, 7185478378342678703L);
				return ((Integer) result).intValue();
			} else {
				RemoteCall call =
					ref.newCall(this, operations, 4, interfaceHash);
				ref.invoke(call);
				try {
					ObjectInput inputStream = call.getInputStream();
					return inputStream.readInt();
				} catch (IOException ioe) {
					throw new UnmarshalException("error unmarshalling return", ioe);
				} finally {
					ref.done(call);
				}
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	public Object read(int n)
		throws IOException, RemoteException {
		try {
			if (useNewInvoke) {
				Object[] params = new Object[1];
				params[0] = new Integer(n);
				// The result is returned as it is: null at end of stream, an Integer zero, or a
				// byte array.
				return ref.invoke(this, methodReadInt, params, 7315925147418265796L);
			} else {
				RemoteCall call =
					ref.newCall(this, operations, 5, interfaceHash);
				try {
					ObjectOutput outputStream = call.getOutputStream();
					// n is sent as a raw int and the server caps the read at its 2048-byte buffer.
					outputStream.writeInt(n);
				} catch (IOException ioe) {
					throw new MarshalException("error marshalling arguments", ioe);
				}
				ref.invoke(call);
				try {
					ObjectInput inputStream = call.getInputStream();
					// readObject can also fail with ClassNotFoundException, which is reported the
					// same way as an I/O failure.
					return inputStream.readObject();
				} catch (IOException ioe) {
					throw new UnmarshalException("error unmarshalling return", ioe);
				} catch (ClassNotFoundException cnf) {
					throw new UnmarshalException("error unmarshalling return", cnf);
				} finally {
					ref.done(call);
				}
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	public void reset()
		throws IOException, RemoteException {
		try {
			if (useNewInvoke) {
				ref.invoke(this, methodReset, null, 7419395615006395270L);
			} else {
				// Index 6 is reset(); an IOException from the server's reset reaches the caller
				// through ref.invoke.
				RemoteCall call =
					ref.newCall(this, operations, 6, interfaceHash);
				ref.invoke(call);
				ref.done(call);
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	public long skip(long n)
		throws IOException, RemoteException {
		try {
			if (useNewInvoke) {
				Object[] params = new Object[1];
				// n is boxed as a Long, and the reply is unboxed from a Long.
				params[0] = new Long(n);
				Object result = ref.invoke(this, methodSkip, params, -6657565146902442675L);
				return ((Long) result).longValue();
			} else {
				RemoteCall call =
					ref.newCall(this, operations, 7, interfaceHash);
				try {
					ObjectOutput outputStream = call.getOutputStream();
					// Written as a raw long so the skeleton's readLong gets the same value.
					outputStream.writeLong(n);
				} catch (IOException ioe) {
					throw new MarshalException("error marshalling arguments", ioe);
				}
				ref.invoke(call);
				try {
					ObjectInput inputStream = call.getInputStream();
					return inputStream.readLong();
				} catch (IOException ioe) {
					throw new UnmarshalException("error unmarshalling return", ioe);
				} finally {
					ref.done(call);
				}
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}
}
