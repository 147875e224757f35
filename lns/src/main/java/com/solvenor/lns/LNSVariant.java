/*
 * Converts between Java values and a tagged binary variant record. One constructor parses a
 * received record into a value, a type and an element count. The other encodes an Integer, a
 * String, or a byte, short or int array into serializedVariant with its type code. Any other
 * object leaves the type at 0 and an empty byte array.
 */
package com.solvenor.lns;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

class LNSVariant {

	private Object value = null;

	Object getObject() {
		return value;
	}

	byte[] serializedVariant;

	byte[] getVariant() {
		return serializedVariant;
	}
	short myVariantType;

	short getType() {
		return myVariantType;
	}
	int numberOfElements;

	int getLength() {
		return serializedVariant.length;
	}

	int getNumElements() {
		return numberOfElements;
	}

	/**
	 * Skips two leading ints and reads the type, stopping with a null value when the type is 0.
	 * Otherwise a count and a data size follow before the payload.
	 */
	LNSVariant(byte[] b) throws IOException {
		DataInputStream dis = new DataInputStream(new ByteArrayInputStream(b));
		dis.readInt();
		dis.readInt();
		myVariantType = LEShort.le2be(dis.readShort());
		if(myVariantType == 0) return ;
		numberOfElements = LEInt.le2be(dis.readInt());
		int dataSize = LEInt.le2be(dis.readInt());
		switch(myVariantType) {
			case 2 :
				// Skips one short ahead of the value, matching the second type field that the
				// Object constructor writes.
				dis.readShort();
				value = new Integer(LEShort.le2be(dis.readShort()));
				break;
			case 3 :
				dis.readShort();
				value = new Integer(LEInt.le2be(dis.readInt()));
				break;
			// Types 4 and 5 read no payload and leave the value null.
			case 4 :
				break;
			case 5 :
				break;
			case 8 :
				dis.readShort();
				byte[] buf =
					allocate(dis, LEInt.le2be(dis.readInt()));
				try {
					dis.readFully(buf);
				} catch(IOException e) {
					e.printStackTrace();
				}
				// The length read above counts bytes, so a 4-byte payload holds two UTF-16 units.
				value = new String(buf, "UnicodeLittle");
				break;
			case 8209 :
				buf = allocate(dis, dataSize);
				try {
					dis.readFully(buf);
				} catch(IOException e) {
					e.printStackTrace();
				}
				value = buf;
				break;
			default :
				value = "Unknown Variant";
				break;
		}
	}

	private static byte[] allocate(DataInputStream dis, int size) throws IOException {
		// Rejects sizes the remaining input cannot hold, for example 10 with 6 bytes left, before
		// any array is allocated.
		if(size < 0 || size > dis.available())
			throw new IOException("Invalid variant data size: " + size);
		return new byte[size];
	}

	LNSVariant(Object o) throws IOException {
		ByteArrayOutputStream byteOut =
			new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(byteOut);
		if(o instanceof Integer) {
			myVariantType = 3;

			dos.writeShort(LEShort.be2le(myVariantType));
			dos.writeInt(0);
			dos.writeInt(0);
			dos.writeShort(LEShort.be2le(myVariantType));
			dos.writeInt(LEInt.be2le(((Integer)o).intValue()));
		} else if(o instanceof String) {
			myVariantType = 8;
			dos.writeShort(LEShort.be2le(myVariantType));
			dos.writeInt(0);
			dos.writeInt(0);
			dos.writeShort(LEShort.be2le(myVariantType));
			// The length field counts two bytes per char, matching the UTF-16LE bytes written
			// next.
			dos.writeInt(
				LEInt.be2le(2 * ((String)o).length()));
			// UTF-16LE writes no byte-order mark: "ab" encodes to 4 bytes and "" to none.
			byte[] b =
				((String)o).getBytes("UTF-16LE");
			dos.write(b);
		} else if(o instanceof byte[]) {
			myVariantType = 8209;
			// For arrays the header holds the element count and then the byte size; 3 shorts give
			// a count of 3 and a size of 6.
			numberOfElements = ((byte[])o).length;
			int dataSize = numberOfElements;
			dos.writeShort(LEShort.be2le(myVariantType));
			dos.writeInt(LEInt.be2le(numberOfElements));
			dos.writeInt(LEInt.be2le(dataSize));
			dos.write((byte[])o);
		} else if(o instanceof short[]) {
			myVariantType = 8194;
			numberOfElements = ((short[])o).length;
			int dataSize = numberOfElements * 2;
			dos.writeShort(LEShort.be2le(myVariantType));
			dos.writeInt(LEInt.be2le(numberOfElements));
			dos.writeInt(LEInt.be2le(dataSize));
			for(short element : (short[])o)
				dos.writeShort(LEShort.be2le(element));
		} else if(o instanceof int[]) {
			myVariantType = 8195;
			numberOfElements = ((int[])o).length;
			int dataSize = numberOfElements * 4;
			dos.writeShort(LEShort.be2le(myVariantType));
			dos.writeInt(LEInt.be2le(numberOfElements));
			dos.writeInt(LEInt.be2le(dataSize));
			for(int element : (int[])o)
				dos.writeInt(LEInt.be2le(element));
		}
		serializedVariant = byteOut.toByteArray();
	}
}
