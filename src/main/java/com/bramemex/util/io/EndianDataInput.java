/*
 * Implements DataInput over whichever of a RandomAccessFile or an InputStream the constructor set,
 * decoding multi-byte values in the byte order fixed at construction. Every typed read goes
 * through readUnsignedByte, which turns end of input into EOFException. readValue assembles 2, 4
 * or 8 of those bytes into a long, and each caller narrows that long by a cast.
 */
package com.bramemex.util.io;

import java.io.DataInput;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

/**
 * Reads primitive values in either byte order from a RandomAccessFile or an InputStream. Nothing
 * is buffered, so a RandomAccessFile can be moved with seek between reads.
 */
public class EndianDataInput implements DataInput {
	private RandomAccessFile file;
	private InputStream in;
	private boolean littleEndian;

	public EndianDataInput(RandomAccessFile file, boolean littleEndian) {
		this.file = file;
		this.littleEndian = littleEndian;
	}

	public EndianDataInput(InputStream in, boolean littleEndian) {
		this.in = in;
		this.littleEndian = littleEndian;
	}

	public boolean isLittleEndian() {
		return littleEndian;
	}

	private int read() throws IOException {
		// The file wins when it is set; each constructor sets only one of the two, so the other
		// stays null.
		return (file != null) ? file.read() : in.read();
	}

	/**
	 * Reads size bytes as one value in this reader's byte order.
	 */
	private long readValue(int size) throws IOException {
		long value = 0;
		for (int i = 0; i < size; i++) {
			long b = readUnsignedByte();
			if (littleEndian) {
				// Little-endian puts the i-th byte i bytes up, so the bytes 01 02 give 0x0201 =
				// 513; big-endian shifts earlier bytes up instead, giving 0x0102 = 258.
				value |= b << (8 * i);
			} else {
				value = (value << 8) | b;
			}
		}
		return value;
	}

	public void readFully(byte[] b) throws IOException {
		readFully(b, 0, b.length);
	}

	public void readFully(byte[] b, int off, int len) throws IOException {
		// Loops because one read may return fewer bytes than asked; reaching the end first throws
		// EOFException, with the bytes read so far already in b.
		while (len > 0) {
			int n = (file != null) ? file.read(b, off, len) : in.read(b, off, len);
			if (n < 0) {
				throw new EOFException();
			}
			off += n;
			len -= n;
		}
	}

	public int skipBytes(int n) throws IOException {
		return (file != null) ? file.skipBytes(n) : (int) in.skip(n);
	}

	public boolean readBoolean() throws IOException {
		return readUnsignedByte() != 0;
	}

	public byte readByte() throws IOException {
		return (byte) readUnsignedByte();
	}

	public int readUnsignedByte() throws IOException {
		int b = read();
		if (b < 0) {
			throw new EOFException();
		}
		return b;
	}

	public short readShort() throws IOException {
		// The cast keeps the sign from the top bit: bytes FF FF give -1 here, while
		// readUnsignedShort gives 65535.
		return (short) readValue(2);
	}

	public int readUnsignedShort() throws IOException {
		return (int) readValue(2);
	}

	public char readChar() throws IOException {
		return (char) readValue(2);
	}

	public int readInt() throws IOException {
		return (int) readValue(4);
	}

	public long readLong() throws IOException {
		return readValue(8);
	}

	public float readFloat() throws IOException {
		return Float.intBitsToFloat(readInt());
	}

	public double readDouble() throws IOException {
		return Double.longBitsToDouble(readLong());
	}

	public String readLine() throws IOException {
		StringBuffer line = new StringBuffer();
		// Null comes back only when the input is already at its end; each byte becomes one char
		// with no charset decoding, and a carriage return is dropped wherever it appears.
		int c = read();
		if (c < 0) {
			return null;
		}
		while (c >= 0 && c != '\n') {
			if (c != '\r') {
				line.append((char) c);
			}
			c = read();
		}
		return line.toString();
	}

	/**
	 * Modified UTF-8 prefixed by a two-byte length in this reader's byte order.
	 */
	public String readUTF() throws IOException {
		int length = readUnsignedShort();
		byte[] bytes = new byte[length + 2];
		// DataInputStream.readUTF expects a big-endian length, so the length read in this reader's
		// order is written back high byte first; a length of 5 gives the bytes 0, 5.
		bytes[0] = (byte) (length >> 8);
		bytes[1] = (byte) length;
		readFully(bytes, 2, length);
		return new java.io.DataInputStream(new java.io.ByteArrayInputStream(bytes)).readUTF();
	}
}
