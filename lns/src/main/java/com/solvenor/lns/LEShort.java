/*
 * Holds a short as two unsigned bytes, low byte first. leValue() gives the byte-swapped short.
 */
package com.solvenor.lns;

class LEShort {
	private int[] bytes = new int[2];
	
	public LEShort(short s) {
		bytes[0] = s & 0xFF;
		bytes[1] = (s & 0xFF00) >> 8;
	}
	
	public LEShort(byte[] b) {
		bytes[0] = b[0] & 0xFF;
		bytes[1] = b[1] & 0xFF;
	}
	
	// "byte swapping"
	public LEShort(short s, int foo) {
		bytes[1] = s & 0xFF;
		bytes[0] = (s & 0xFF00) >> 8;
	}
	
	public byte data(int b) {
		if (b < 2)
			return (byte) bytes[b];
		else
			return 0;
	}
	
	public short value() {
		return (short) (bytes[0] + ((bytes[1] << 8) & 0xFF00));
	}
	
	public short leValue() {
		// Swaps the two bytes. For example, 0x1234 gives 0x3412; value() would give back 0x1234.
		return (short) (bytes[1] + ((bytes[0] << 8) & 0xFF00));
	}
	
	public static short be2le(short a) {
		return new LEShort(a).leValue();
	}
	
	public static short le2be(short a) {
		// Identical to be2le, because a swap undoes itself.
		return new LEShort(a).leValue();
	}
}
