/*
 * Dispatches incoming RMIInputStream calls to an RMIInputStreamImpl on the server. A call arrives
 * either with a non-negative operation number plus the interface hash, or with a negative number
 * plus a hash of its own. dispatch settles on an index into operations, reads any argument from
 * the call, runs the matching server method and writes its result back. The indexes, hashes and
 * argument encodings must stay in step with RMIInputStreamImpl_Stub, which sends the same values.
 */
package com.bramemex.util.rmi;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.Skeleton;
import java.rmi.server.SkeletonMismatchException;

public final class RMIInputStreamImpl_Skel implements Skeleton {
	/**
	 * The order fixes each operation's index: the switch in dispatch and the stub's newCall
	 * indexes both rely on it, so index 5 is read(int) in both places.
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
	 * Must equal the stub's interfaceHash; dispatch compares against the same value written as a
	 * literal.
	 */
	private static final long interfaceHash = 6271308111193101276L;
	
	public void dispatch(Remote obj, RemoteCall theCall, int opnum, long hash)
		throws Exception {
		// A negative opnum means the caller named the method by hash instead of index; each hash
		// below maps to the operations entry at the same position and matches the value the stub
		// passes for that method.
		if (opnum < 0) {
			if (hash == -2481797889266269180L) {
				opnum = 0;
			} else if (hash == -4742752445160157748L) {
				opnum = 1;
			} else if (hash == -3993559610097869507L) {
				opnum = 2;
			} else if (hash == -7089082702626677323L) {
				opnum = 3;
			} else if (hash == 7185478378342678703L) {
				opnum = 4;
			} else if (hash == 7315925147418265796L) {
				opnum = 5;
			} else if (hash == 7419395615006395270L) {
				opnum = 6;
			} else if (hash == -6657565146902442675L) {
				opnum = 7;
			} else {
				// An unknown hash is reported as an unmarshalling failure, and no server method
				// runs.
				throw new UnmarshalException("invalid method hash");
			}
		} else if (hash != 6271308111193101276L) {
			// With a non-negative opnum the hash must be the interface hash, otherwise the caller
			// was built against a different list of operations.
			throw new SkeletonMismatchException("interface hash mismatch");
		}

		// Throws ClassCastException if obj is not an RMIInputStreamImpl.
		RMIInputStreamImpl server = (RMIInputStreamImpl) obj;
		switch (opnum) {
			case 0 :
				{
					// There is no argument to read, so the call's input is released before the
					// server method runs.
					theCall.releaseInputStream();
					int result = server.available();
					try {
						// getResultStream(true) marks a normal return; an IOException thrown by
						// server.available() above leaves dispatch before this point instead of
						// being written here.
						ObjectOutput outputStream = theCall.getResultStream(true);
						outputStream.writeInt(result);
					} catch (IOException ioe) {
						throw new MarshalException("error marshalling return", ioe);
					}
				}
				break;

			case 1 :
				{
					theCall.releaseInputStream();
					server.close();
					try {
						// Even with no value to write, the result stream is obtained so the caller
						// sees a normal void return.
						ObjectOutput outputStream = theCall.getResultStream(true);
					} catch (IOException ioe) {
						throw new MarshalException("error marshalling return", ioe);
					}
				}
				break;

			case 2 :
				{
					int readlimit;
					// The argument is read first and the input is released in finally, so it is
					// freed even if unmarshalling fails.
					try {
						ObjectInput inputStream = theCall.getInputStream();
						// Read as a raw int, matching the stub's writeInt for mark.
						readlimit = inputStream.readInt();
					} catch (IOException ioe) {
						throw new UnmarshalException("error unmarshalling arguments", ioe);
					} finally {
						theCall.releaseInputStream();
					}
					server.mark(readlimit);
					try {
						ObjectOutput outputStream = theCall.getResultStream(true);
					} catch (IOException ioe) {
						throw new MarshalException("error marshalling return", ioe);
					}
				}
				break;

			case 3 :
				{
					theCall.releaseInputStream();
					boolean result = server.markSupported();
					try {
						ObjectOutput outputStream = theCall.getResultStream(true);
						outputStream.writeBoolean(result);
					} catch (IOException ioe) {
						throw new MarshalException("error marshalling return", ioe);
					}
				}
				break;

			case 4 :
				{
					theCall.releaseInputStream();
					int result = server.read();
					try {
						ObjectOutput outputStream = theCall.getResultStream(true);
						outputStream.writeInt(result);
					} catch (IOException ioe) {
						throw new MarshalException("error marshalling return", ioe);
					}
				}
				break;

			case 5 :
				{
					int n;
					try {
						ObjectInput inputStream = theCall.getInputStream();
						n = inputStream.readInt();
					} catch (IOException ioe) {
						throw new UnmarshalException("error unmarshalling arguments", ioe);
					} finally {
						theCall.releaseInputStream();
					}
					// result may be null, an Integer or a byte array; writeObject handles all
					// three.
					Object result = server.read(n);
					try {
						ObjectOutput outputStream = theCall.getResultStream(true);
						outputStream.writeObject(result);
					} catch (IOException ioe) {
						throw new MarshalException("error marshalling return", ioe);
					}
				}
				break;

			case 6 :
				{
					theCall.releaseInputStream();
					server.reset();
					try {
						ObjectOutput outputStream = theCall.getResultStream(true);
					} catch (IOException ioe) {
						throw new MarshalException("error marshalling return", ioe);
					}
				}
				break;

			case 7 :
				{
					long n;
					try {
						ObjectInput inputStream = theCall.getInputStream();
						// Read as a raw long, matching the stub's writeLong for skip.
						n = inputStream.readLong();
					} catch (IOException ioe) {
						throw new UnmarshalException("error unmarshalling arguments", ioe);
					} finally {
						theCall.releaseInputStream();
					}
					long result = server.skip(n);
					try {
						ObjectOutput outputStream = theCall.getResultStream(true);
						outputStream.writeLong(result);
					} catch (IOException ioe) {
						throw new MarshalException("error marshalling return", ioe);
					}
				}
				break;

			default :
				// Reached when a non-negative opnum greater than 7 arrives with the matching
				// interface hash.
				throw new UnmarshalException("invalid method number");
		}
	}

	public Operation[] getOperations() {
		// Returns a copy so callers cannot change the shared static array.
		return operations.clone();
	}
}
