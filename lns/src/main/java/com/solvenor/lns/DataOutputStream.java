/*
 * Writes ints and shorts in big-endian order, and raw bytes, to the wrapped stream. Every write
 * method adds the number of bytes it passed on to a running count. size() reports that count, and
 * flush() pushes the stream and sets the count back to zero.
 */
package com.solvenor.lns;

import java.io.IOException;
import java.io.OutputStream;

class DataOutputStream {
	private OutputStream out;
	/**
	 * Bytes written since construction or since the last flush. Byte-array writes add the length
	 * they were given, not a measured amount.
	 */
	private int count = 0;
	
	DataOutputStream(OutputStream out) {
		this.out = out;
	}
	
	/**
	 * Most significant byte goes first, so 0x01020304 is written as 01 02 03 04.
	 */
	void writeInt(int i) throws IOException {
		out.write((i >> 24) & 0xFF);
		out.write((i >> 16) & 0xFF);
		out.write((i >> 8) & 0xFF);
		out.write((i) & 0xFF);
		count += 4;
	}
	
	/**
	 * Only the low 16 bits are written. For example, 0x12345 is written as 23 45.
	 */
	void writeShort(int s) throws IOException {
		out.write((s >> 8) & 0xFF);
		out.write((s) & 0xFF);
		count += 2;
	}
	
	void writeByte(int b) throws IOException {
		out.write((b) & 0xFF);
		count += 1;
	}
	
	public void write(int i) throws IOException {
		out.write(i);
		count += 1;
	}
	
	public void write(byte[] buffer, int offset, int length) throws IOException {
		out.write(buffer, offset, length);
		count += length;
	}
	
	public void write(byte[] buffer) throws IOException {
		out.write(buffer);
		count += buffer.length;
	}
	
	int size() throws IOException {
		return count;
	}
	
	/**
	 * The count is reset here, so size() measures only the bytes written since the last flush.
	 */
	void flush() throws IOException {
		out.flush();
		count = 0;
	}
}
