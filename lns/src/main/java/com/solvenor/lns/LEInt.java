/*
 * Holds an int as four unsigned bytes, least significant first. value() rebuilds the original int,
 * and leValue() reads the bytes in reverse order, which swaps the byte order.
 */
package com.solvenor.lns;

class LEInt {
	private int[] bytes = new int[4];
	
	public LEInt(int i) {
		bytes[0] = i & 0x000000FF;
		bytes[1] = (i >> 8) & 0x000000FF;
		bytes[2] = (i >> 16) & 0x000000FF;
		bytes[3] = (i >> 24) & 0x000000FF;
	}
	
	/**
	 * be2le and le2be do the same swap, because swapping twice gives back the input. For example,
	 * 0x11223344 becomes 0x44332211.
	 */
	public static int be2le(int be) {
		return new LEInt(be).leValue();
	}
	
	public static int le2be(int le) {
		return new LEInt(le).leValue();
	}

	// "byte swap"
	public LEInt(int i, int foo) {
		bytes[3] = i & 0x000000FF;
		bytes[2] = (i >> 8) & 0x000000FF;
		bytes[1] = (i >> 16) & 0x000000FF;
		bytes[0] = (i >> 24) & 0x000000FF;
	}
	
	public LEInt(byte[] b) {		
		bytes[0] = b[0] & 0x000000FF;
		bytes[1] = b[1] & 0x000000FF;
		bytes[2] = b[2] & 0x000000FF;
		bytes[3] = b[3] & 0x000000FF;
	}
	
	/**
	 * Indexes 4 and above give 0. A negative index throws.
	 */
	public byte data(int b) {
		if (b < 4)
			return (byte) bytes[b];
		else
			return 0;
	}
	
	public int value() {
		int n, t = 0;
		
		for (n = 0; n < 4; n++) {
			t += bytes[n] << (n * 8);
		}
		
		return t;
	}
	
	public int leValue() {
		int n, t = 0;
		
		for (n = 0; n < 4; n++) {
			t += bytes[3 - n] << (n * 8);
		}
		
		return t;
	}
}
