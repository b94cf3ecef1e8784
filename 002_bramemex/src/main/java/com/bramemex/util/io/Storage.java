/*
 * Reads records from a pair of files: the name plus ".mlx" is an index of 4-byte record offsets,
 * and the name plus ".mlg" holds the record data. The constructor opens both files, detects the
 * byte order from the data header's leading marker and checks that header against the index.
 * readStrings then looks up a record's offset in the index, copies that block into memory and
 * decodes its strings. A decoder is used only when the header names a codepage. Once close has
 * run, every further read throws "file closed".
 */
package com.bramemex.util.io;

import com.ibm.icu4jni.converters.ByteToCharConverterICU;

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

	/**
	 * Each index entry is one int offset, so a 40-byte index holds 10 records.
	 */
	private static final int IDX_ELEMENT_SIZE = 4;

	private static final int BLOCKSIZE_SIZE = 4;

	private static final int TIMET_SIZE = 4;

	/**
	 * Header length for the older layout: three ints for the marker, record count and data length.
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
	
	/**
	 * Stays null for the older layout, in which case strings are decoded with the platform default
	 * charset.
	 */
	private ByteToCharConverterICU conv;

	public Storage(String a_strFileName) throws FileNotFoundException, IOException {

		strFileName = a_strFileName;

		openFile();

	}
	
	/**
	 * Close the underlying index and data files
	 * 
	 * @throws IOException
	 */
    public void close() throws IOException {
        fileData.close();
        // Nulling the handles makes getBlock and getBlockPosition throw "file closed" rather than
        // use a closed file.
        fileData = null;
        inData = null;
        
        fileIndex.close();
        fileIndex = null;
        inIndex = null;
    }
    
    /**
     * @return the number of records in the file
     */
	public long getNumberRecords() {
		return lNumberRecords;
	}
	
	/**
	 * @return true if file is little endian, false if it is big endian
	 */
	public boolean isLittleEndian() {
	    return (inData.isLittleEndian());
	}

	/**
	 * @return an iterator of all objects in the file
	 */
	public Iterator iterator() {
	    return (new StorageIterator());
	}
	
	public Object readObject(int nIndex) throws IOException {
	    return (readStrings(nIndex));
	}
	
	/**
	 * @param nIndex the index of the item we want
	 * @return the strings stored in the record, or null if it holds none
	 */
	public String[] readStrings(int nIndex) throws IOException {
	    
	    DataInput in = getBlock(nIndex);
	    
	    // The block body is a next-record offset, a string count, then count pairs of length and
	    // bytes.
	    in.readInt(); // Skip next offset
	    int len = in.readInt();
	    long limit = fileData.length();
	    // Each string needs at least its 4-byte length, so a count above a quarter of the file
	    // length cannot be real; this stops a corrupt count from forcing a huge array.
	    if (len < 0 || len > limit / 4) {
	        throw new IOException("Invalid string count in record " + nIndex + ": " + len);
	    }
	    String[] strArray = null;
	    // A count of zero returns null rather than an empty array.
	    if (len != 0) {
	        strArray = new String[len];
	        byte[] bytes;
	        char[] chars;
	        for (int i = 0; i < strArray.length; i++) {
	            len = in.readInt();
	            if (len < 0 || len > limit) {
	                throw new IOException("Invalid string length in record " + nIndex + ": " + len);
	            }
	            bytes = new byte[len];
	            in.readFully(bytes);
	            if (conv != null) {
	                // The output buffer gets one char per input byte; only the first convLen chars
	                // that the converter reports are kept.
	                chars = new char[len];
		            int convLen = conv.convert(bytes, 0, len, chars, 0, len);
		            strArray[i] = new String(chars, 0, convLen);
	            } else {
		            strArray[i] = new String(bytes);
	            }
	        }
	    }
	    
	    return(strArray);
	}
	
    // --- Internal methods
    
    /**
     * @param nIndex the index of the item we want
     * @return the requested item converted to an EndianDataInput instance
     */
    protected DataInput getBlock(int nIndex) throws IOException {
        
        if (fileData == null || fileIndex == null) {
            throw new IOException("file closed");
        }

        long startPos = getBlockPosition(nIndex);
        // Skips the block's first int and reads the next one as the payload length.
        fileData.seek(startPos + BLOCKSIZE_SIZE);
        int len = inData.readInt();
        // The length must fit between the current position and the end of the file, so a corrupt
        // value fails here instead of over-allocating.
        if (len < 0 || len > fileData.length() - fileData.getFilePointer()) {
            throw new IOException("Invalid block length for record " + nIndex + ": " + len);
        }
        byte[] buf = new byte[len];
	    inData.readFully(buf);
        
	    // The in-memory copy keeps the data file's byte order, so readStrings decodes it the same
	    // way.
	    return(new EndianDataInput(new ByteArrayInputStream(buf), inData.isLittleEndian()));
    }
    
	/**
	 * @param nIndex the index to find
	 * @return the file position of the specified index
	 */
	protected long getBlockPosition(int nIndex) throws IOException {
	    
	    if (fileData == null || fileIndex == null) {
	        throw new IOException("file closed");
	    }
	    
		if (nIndex < 0 || nIndex >= lNumberRecords) {
			throw new IllegalArgumentException("Index out of bounds: " + String.valueOf(nIndex));
		}
		
		// Entry nIndex starts at byte nIndex*4, so record 3 is read from offset 12.
		fileIndex.seek(nIndex * IDX_ELEMENT_SIZE);
		return (inIndex.readInt());
	}

	private void openFile() throws IOException {
	    
		String strFileData = strFileName + FILE_DAT_EXT;
		String strFileIndex = strFileName + FILE_IDX_EXT;

		fileData = new RandomAccessFile(strFileData, "r");
		boolean opened = false;
		try {
		fileIndex = new RandomAccessFile(strFileIndex, "r");

		lNumberRecords = fileIndex.length();
		// A 42-byte index fails here; 40 bytes gives 10 records.
		if (lNumberRecords % IDX_ELEMENT_SIZE != 0) {
			throw new IOException("Invalid index file size for file: " + strFileIndex);
		}
		lNumberRecords /= IDX_ELEMENT_SIZE;
		
		fileData.seek(0);
		// RandomAccessFile.readInt reads big-endian, so a result of 1 keeps big-endian and any
		// other value switches both readers to the other order.
		if (fileData.readInt() != 1) {
		    inData = new EndianDataInput(fileData, true);
		    inIndex = new EndianDataInput(fileIndex, true);
		    fileData.seek(0);
		} else {
		    inData = new EndianDataInput(fileData, false);
		    inIndex = new EndianDataInput(fileIndex, false);
		    fileData.seek(0);
		}
		
		// Re-reading with the chosen order must yield 1, or the file is not a valid data file.
		if (inData.readInt() != 1) {
			throw new IOException("Invalid data file header");
		}
		storageVersion = inData.readInt();
		// Version 513 marks the newer header with explicit lengths, a record count and a codepage
		// name.
		if (storageVersion == 513) {
		    headerLength = inData.readInt();
		    dataLength = inData.readInt();
		    int recordCount = inData.readInt();
		    if (recordCount != lNumberRecords) {
			    throw new IOException("Invalid record count in data file header: header = " + recordCount + ", index = " + lNumberRecords);
		    }
		    // The stored length counts one byte more than the name bytes that are read.
		    int codepageLength = inData.readInt() - 1;
		    if (codepageLength < 0 || codepageLength > fileData.length() - fileData.getFilePointer()) {
			    throw new IOException("Invalid codepage length in data file header: " + codepageLength);
		    }
		    byte[] codepage = new byte[codepageLength];
		    inData.readFully(codepage);
		    dataCodepage = new String(codepage, "ASCII");
		    try {
		        conv = new ByteToCharConverterICU(dataCodepage);
		    } catch (UnsatisfiedLinkError ule) {
				throw new IOException("Missing ICUInterface library.");
		    } catch (UnsupportedEncodingException uee) {
				throw new IOException("Unsupported character encoding: " + dataCodepage);
		    }
		} else {
		    // In the older layout this second int is the record count, not a version.
		    if (storageVersion != lNumberRecords) {
			    throw new IOException("Invalid record count in data file header: header = " + storageVersion + ", index = " + lNumberRecords);
		    }
		    dataLength = inData.readInt();
		    if (dataLength != fileData.length()) {
		        throw new IOException("Invalid file length in data file header: " + dataLength);
		    }
		    storageVersion = -1;
		    headerLength = STORAGE_HEADER_SIZE;
		    dataCodepage = null;
		    conv = null;
		}
		opened = true;
		} finally {
		    // On any failure both files are closed and all handles cleared, so a half-built
		    // instance never keeps a file open.
		    if (!opened) {
		        if (fileIndex != null) {
		            try { fileIndex.close(); } catch (IOException e) { }
		        }
		        try { fileData.close(); } catch (IOException e) { }
		        fileData = null;
		        fileIndex = null;
		        inData = null;
		        inIndex = null;
		    }
		}
	}

	/** 
	 * Provides an iterator for the storage file 
	 */
	protected class StorageIterator implements Iterator {

		protected int index = 0;

		public boolean hasNext() {
			return (index < getNumberRecords());
		}

		public Object next() {
			try {
				// The index advances before the read, so a failing record is skipped on the next
				// call; any failure surfaces as NoSuchElementException.
				return (readObject(index++));
			} catch (IllegalArgumentException e) {
				throw new NoSuchElementException(e.getMessage());
			} catch (IOException e) {
				throw new NoSuchElementException(e.getMessage());
			}
		}

		public void remove() {
			throw new UnsupportedOperationException();
		}
	}
}
