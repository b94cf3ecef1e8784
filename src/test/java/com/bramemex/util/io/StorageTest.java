/*
 * Builds .mlg data files and .mlx offset index files byte by byte in a temporary folder and checks
 * that Storage reads them back: the byte order, the record count, reads by index and by iterator,
 * and the refusal of malformed files. The write helper lays down a header and then one block per
 * record, and it stores each block's start in the index. The ints helper packs the numbers in the
 * chosen byte order. Each test writes its files, opens a Storage on the base path and closes it at
 * the end.
 */
package com.bramemex.util.io;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Path;
import java.util.Iterator;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The .mlg/.mlx record files the log analyzer reads, written here as the
 * log reader writes them.
 */
class StorageTest {
	@TempDir
	Path dir;

	/** Writes name.mlg and name.mlx; codepage null gives the form without a version. */
	private String write(String name, ByteOrder order, String codepage, String[][] records) throws IOException {
		ByteArrayOutputStream blocks = new ByteArrayOutputStream();
		int[] offsets = new int[records.length];
		// The header is three ints (12 bytes) in the form without a version, or six ints plus the
		// codepage bytes in the versioned form: 24 + 8 = 32 for IBM-1252.
		int header = codepage == null ? 12 : 24 + codepage.length();
		for (int r = 0; r < records.length; r++) {
			ByteArrayOutputStream payload = new ByteArrayOutputStream();
			// Each payload starts with a fixed marker int and the string count; a null record is
			// written with count 0, and the test expects it to read back as null.
			payload.write(ints(order, 1234567, records[r] == null ? 0 : records[r].length));
			for (int s = 0; records[r] != null && s < records[r].length; s++) {
				byte[] bytes = records[r][s].getBytes(codepage == null ? "ISO-8859-1" : "windows-1252");
				payload.write(ints(order, bytes.length));
				payload.write(bytes);
			}
			// The offset is where the block starts in the .mlg file. In the big-endian test the
			// first block starts at 12, the second at 12 + 41 = 53 (a payload of 8 + 12 + 13 = 33,
			// plus the 8-byte block prefix), and the third at 69.
			offsets[r] = header + blocks.size();
			blocks.write(ints(order, 0, payload.size()));
			blocks.write(payload.toByteArray());
		}
		int dataLength = header + blocks.size();
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		if (codepage == null) {
			data.write(ints(order, 1, records.length, dataLength));
		} else {
			data.write(ints(order, 1, 0x201, header, dataLength, records.length, codepage.length() + 1));
			data.write(codepage.getBytes("ASCII"));
		}
		data.write(blocks.toByteArray());
		String base = dir.resolve(name).toString();
		writeFile(base + ".mlg", data.toByteArray());
		writeFile(base + ".mlx", ints(order, offsets));
		return base;
	}

	private static byte[] ints(ByteOrder order, int... values) {
		ByteBuffer buffer = ByteBuffer.allocate(4 * values.length).order(order);
		for (int v : values) {
			buffer.putInt(v);
		}
		return buffer.array();
	}

	private static void writeFile(String name, byte[] bytes) throws IOException {
		try (FileOutputStream out = new FileOutputStream(name)) {
			out.write(bytes);
		}
	}

	@Test
	void readsBigEndianFileWithoutCodepage() throws IOException {
		String base = write("big", ByteOrder.BIG_ENDIAN, null,
				new String[][] { { "TBSPACE1", "SCHEMA.T1" }, null, { "I" } });
		Storage storage = new Storage(base);
		assertFalse(storage.isLittleEndian());
		assertEquals(3, storage.getNumberRecords());
		assertArrayEquals(new String[] { "TBSPACE1", "SCHEMA.T1" }, storage.readStrings(0));
		assertNull(storage.readStrings(1));
		Iterator records = storage.iterator();
		records.next();
		records.next();
		assertArrayEquals(new String[] { "I" }, (String[]) records.next());
		assertFalse(records.hasNext());
		storage.close();
	}

	@Test
	void readsLittleEndianFileWithCodepage() throws IOException {
		String base = write("little", ByteOrder.LITTLE_ENDIAN, "IBM-1252",
				new String[][] { { "caf\u00e9", "" }, { "x" } });
		Storage storage = new Storage(base);
		assertTrue(storage.isLittleEndian());
		assertEquals(2, storage.getNumberRecords());
		// Record 1 is read before record 0, so reads go through the offsets rather than in file
		// order.
		assertArrayEquals(new String[] { "x" }, storage.readStrings(1));
		assertArrayEquals(new String[] { "caf\u00e9", "" }, storage.readStrings(0));
		storage.close();
	}

	@Test
	void refusesBrokenFiles() throws IOException {
		String base = write("broken", ByteOrder.BIG_ENDIAN, null, new String[][] { { "A" } });
		// An index of 6 bytes is not a whole number of 4-byte offsets.
		writeFile(base + ".mlx", new byte[6]);
		assertThrows(IOException.class, () -> new Storage(base));
		writeFile(base + ".mlx", new byte[4]);
		// The first int is 7 instead of the 1 that every written file starts with.
		writeFile(base + ".mlg", ints(ByteOrder.BIG_ENDIAN, 7, 1, 12));
		assertThrows(IOException.class, () -> new Storage(base));
		// The header claims two records while the index holds one offset.
		writeFile(base + ".mlg", ints(ByteOrder.BIG_ENDIAN, 1, 2, 12));
		assertThrows(IOException.class, () -> new Storage(base));
		Storage storage = new Storage(write("closed", ByteOrder.BIG_ENDIAN, null, new String[][] { { "A" } }));
		// Only record 0 exists; once the storage is closed, even a valid index gives an
		// IOException.
		assertThrows(IllegalArgumentException.class, () -> storage.readStrings(1));
		storage.close();
		assertThrows(IOException.class, () -> storage.readStrings(0));
	}
}
