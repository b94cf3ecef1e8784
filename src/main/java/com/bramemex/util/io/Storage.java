/*
 * Reads records from two read-only files: a data file (.mlg) with a header and record blocks, and
 * an index file (.mlx) of 4-byte block offsets, one per record. The constructor opens both files
 * and parses the header, which fixes the byte order, the record count and an optional ICU
 * converter. getBlock finds a block through the index and returns an in-memory reader over it, and
 * readStrings decodes that reader. After close, block reads throw IOException.
 */
package com.bramemex.util.io;

import com.ibm.icu4jni.converters.ByteToCharConverterICU;
import com.bramemex.util.Messages;

import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.NoSuchElementException;

public class Storage {
	private static final String FILE_IDX_EXT = ".mlx";
	private static final String FILE_DAT_EXT = ".mlg";
	private static final int IDX_ELEMENT_SIZE = 4;
	private static final int BLOCKSIZE_SIZE = 4;
	private static final int TIMET_SIZE = 4;
	/**
	 * Magic int, record count and data length: the three 4-byte ints of the older header.
	 */
	private static final int STORAGE_HEADER_SIZE = 12;
	private RandomAccessFile fileData;
	private EndianDataInput inData;
	private RandomAccessFile fileIndex;
	private EndianDataInput inIndex;
	private String strFileName;
	private long lNumberRecords;
	private int storageVersion;
	private int headerLength;
	private int dataLength;
	private String dataCodepage;
	private ByteToCharConverterICU conv;

	/**
	 * On a failed open, whatever file was already opened is closed, and the exception from
	 * openFile propagates.
	 */
	public Storage(String strFileName) throws FileNotFoundException, IOException {
		super();
		this.strFileName = strFileName;
		boolean opened = false;
		try {
			openFile();
			opened = true;
		} finally {
			if (!opened) {
				closeAfterFailedOpen();
			}
		}
	}

	private void closeAfterFailedOpen() {
		try {
			if (fileData != null) {
				fileData.close();
			}
		} catch (IOException e) {
			// the original exception is reported instead
		}
		try {
			if (fileIndex != null) {
				fileIndex.close();
			}
		} catch (IOException e) {
			// the original exception is reported instead
		}
		fileData = null;
		inData = null;
		fileIndex = null;
		inIndex = null;
	}

	public void close() throws IOException {
		fileData.close();
		fileData = null;
		inData = null;
		fileIndex.close();
		fileIndex = null;
		inIndex = null;
	}

	public long getNumberRecords() {
		return lNumberRecords;
	}

	public boolean isLittleEndian() {
		return inData.isLittleEndian();
	}

	public Iterator iterator() {
		return new StorageIterator();
	}

	public Object readObject(int index) throws IOException {
		Object object = readStrings(index);
		return object;
	}

	/**
	 * A block holds an ignored timestamp int, a string count, then for each string a length int
	 * and that many bytes. A count of zero returns null, not an empty array. Bytes go through the
	 * ICU converter when the header named a codepage, and through the platform default charset
	 * otherwise.
	 */
	public String[] readStrings(int index) throws IOException {
		DataInput in = getBlock(index);
		@SuppressWarnings("unused")
		int timestamp = in.readInt();
		int length = in.readInt();
		String[] strings = null;

		if (length != 0) {
			strings = new String[length];
			for (int i = 0; i < strings.length; i++) {
				int strLength = in.readInt();
				byte[] strbytes = new byte[strLength];
				in.readFully(strbytes);
				if (conv != null) {
					char[] chars = new char[strLength];
					int strLengthInChars = conv.convert(strbytes,
							0, strLength, chars, 0, strLength);
					strings[i] = new String(chars, 0, strLengthInChars);
				} else {
					strings[i] = new String(strbytes);
				}
			}
		}

		return strings;
	}

	protected DataInput getBlock(int index) throws IOException {
		if (fileData == null || fileIndex == null) {
			throw new IOException(Messages.getMessage("ARY1200E"));
		}

		long elementPos = getBlockPosition(index);
		// The 4 bytes at the block offset are skipped. The block length follows, and the whole
		// block is copied, so the returned reader keeps the file's byte order without further file
		// access.
		fileData.seek(elementPos + BLOCKSIZE_SIZE);
		int blockSize = inData.readInt();
		byte[] bytes = new byte[blockSize];
		inData.readFully(bytes);

		return new EndianDataInput(new ByteArrayInputStream(bytes), inData.isLittleEndian());
	}

	protected long getBlockPosition(int index) throws IOException {
		if (fileData == null || fileIndex == null) {
			throw new IOException(Messages.getMessage("ARY1200E"));
		}

		if (index < 0 || index >= lNumberRecords) {
			throw new IllegalArgumentException(Messages.getMessage("ARY1201E", index));
		}

		// Each index entry is one 4-byte offset, so record 3 is at byte 12.
		long indexPosition = index * IDX_ELEMENT_SIZE;
		fileIndex.seek(indexPosition);
		long elementPos = inIndex.readInt();

		return elementPos;
	}

	private void openFile() throws IOException {
		String dataFileName = strFileName + FILE_DAT_EXT;
		String indexFileName = strFileName + FILE_IDX_EXT;

		fileData = new RandomAccessFile(dataFileName, "r");
		fileIndex = new RandomAccessFile(indexFileName, "r");

		// The index size gives the record count: 40 bytes means 10 records, and 42 bytes is
		// rejected.
		lNumberRecords = fileIndex.length();
		if (lNumberRecords % IDX_ELEMENT_SIZE != 0) {
			throw new IOException(Messages.getMessage("ARY1202E", indexFileName));
		}
		lNumberRecords /= IDX_ELEMENT_SIZE;

		fileData.seek(0);

		// RandomAccessFile reads big-endian, so when the first int is not 1 the files are taken as
		// little-endian; bytes 01 00 00 00 read as 16777216. The re-read through inData must then
		// give 1.
		if (fileData.readInt() != 1) {
			inData = new EndianDataInput(fileData, true);
			inIndex = new EndianDataInput(fileIndex, true);
			fileData.seek(0);
		} else {
			inData = new EndianDataInput(fileData, false);
			inIndex = new EndianDataInput(fileIndex, false);
			fileData.seek(0);
		}

		if (inData.readInt() != 1) {
			throw new IOException(Messages.getMessage("ARY1203E"));
		}

		storageVersion = inData.readInt();
		// Versioned header: header length, data length, a record count that must match the index,
		// then a codepage name whose stored length is one more than the bytes read.
		if (storageVersion == 0x201) {
			headerLength = inData.readInt();
			dataLength = inData.readInt();
			int numberRecords = inData.readInt();
			if (numberRecords != lNumberRecords) {
				throw new IOException(Messages.getMessage("ARY1204E", numberRecords, lNumberRecords));
			}

			int codepageSize = inData.readInt() - 1; 
			byte[] bytes = new byte[codepageSize];
			inData.readFully(bytes);
			dataCodepage = new String(bytes, "ASCII"); 

			try {
				conv = new ByteToCharConverterICU(dataCodepage);
			} catch (java.lang.UnsatisfiedLinkError e) {
				throw new IOException(Messages.getMessage("ARY1205E"));
			} catch (UnsupportedEncodingException e) {
				throw new IOException(Messages.getMessage("ARY1206E", dataCodepage));
			}
		} else if (storageVersion == lNumberRecords) {
			dataLength = inData.readInt();
			if (dataLength != fileData.length()) {
				throw new IOException(Messages.getMessage("ARY1207E", dataLength));
			}
			storageVersion = -1; 
			headerLength = STORAGE_HEADER_SIZE;
			dataCodepage = null;
			conv = null;
		} else {
			throw new IOException(Messages.getMessage("ARY1204E", storageVersion, lNumberRecords));
		}

	}

	protected class StorageIterator implements Iterator {
		protected int index = 0;

		public boolean hasNext() {
			return index < getNumberRecords();
		}

		/**
		 * The index advances even when the read fails, and both kinds of failure become
		 * NoSuchElementException with the same message.
		 */
		public Object next() {
			Object object;
			try {
				object = readObject(index++);
			} catch (IllegalArgumentException e) {
				throw new NoSuchElementException(e.getMessage());
			} catch (IOException e) {
				throw new NoSuchElementException(e.getMessage());
			}
			return object;
		}

		public void remove() {
			throw(new UnsupportedOperationException());
		}
	}
}
