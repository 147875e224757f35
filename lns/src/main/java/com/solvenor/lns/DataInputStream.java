package com.solvenor.lns;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

class DataInputStream {
	private InputStream in;
	
	DataInputStream(InputStream in) {
		this.in = in;
	}
	
	/**
	 * Combines four bytes big-endian, with the first byte most significant. For example, 0x12,
	 * 0x34, 0x56, 0x78 gives 0x12345678.
	 */
	int readInt() throws IOException {
		return (((in.read() << 8) | 
				in.read()) << 8 |
					in.read()) << 8 |
						in.read();
	}
	
	/**
	 * The first byte is sign-extended by the byte cast, then shifted up, and the second byte is
	 * OR-ed in. For example, 0xFF, 0x01 gives 0xFF01, which is -255.
	 */
	short readShort() throws IOException {
		return (short) (((byte) in.read() << 8) | in.read());
	}
	
	byte readByte() throws IOException {
		return (byte) in.read();
	}
	
	/**
	 * Reads until all length bytes are in, as a socket may hand them over in pieces; the end of the
	 * stream before that throws.
	 */
	int readFully(byte[] buffer, int offset, int length) throws IOException {
		for (int done = 0; done < length; ) {
			int n = in.read(buffer, offset + done, length - done);
			if (n < 0)
				throw new EOFException();
			done += n;
		}
		return length;
	}
	
	int read(byte[] buffer, int offset, int length) throws IOException {
		return in.read(buffer, offset, length);
	}
	
	int read(byte[] buffer) throws IOException {
		return in.read(buffer, 0, buffer.length);
	}
	
	int readFully(byte[] buffer) throws IOException {
		return readFully(buffer, 0, buffer.length);
	}
	
	int skipBytes(int n) throws IOException {
		return readFully(new byte[n], 0, n);
	}
}
