package com.solvenor.lns;

import java.io.IOException;

/**
 A five-byte destination address read from a serialized object.
*/

public class LNSDestinationAddress extends LNSSerializableBase {
	public static final int TURNAROUND = 0;
	public static final int SUBNET_NODE = 1;
	public static final int GROUP = 2;
	public static final int BROADCAST = 3;
	public static final int UNUSED = 4;
	
	/**
	 * The address is always five bytes. Byte 0 selects the kind of address, and the getters decode
	 * the other bytes from it.
	 */
	byte[] m_Bytes = new byte[5];
	
	LNSDestinationAddress(LNSSerializedObject sobj) {
	}
	
	public void _unpack(LNSSerializedObject sobj) throws IOException {
		sobj.read(m_Bytes, 0, 5);
	}

	public void _pack(DataOutputStream out) throws IOException {
		
	}

	/**
	 * Exceptions are printed and swallowed, and the result is null if construction or unpacking
	 * failed.
	 */
	static LNSDestinationAddress createInstance(LNSSerializedObject sobj) {
		LNSDestinationAddress addr = null;

		try {
			addr = new LNSDestinationAddress(sobj);
			addr.unpack(sobj, LST_DestinationAddress);
		}
		catch(Exception e) {
			System.out.print(e.toString());
			addr = null;
		}
		return addr;
	}

	/**
	 Gets the type of this destination address.
	 */
	public short getType() {
		// The top bit of byte 0 marks a group. If byte 0 is 0, byte 1 equal to 1 means turnaround
		// and anything else means unused. Other values are returned as they are, such as 1 for
		// subnet/node and 3 for broadcast.
		if ((m_Bytes[0] & 0x80) != 0) return GROUP;
		if (m_Bytes[0] == 0) return (short) ((m_Bytes[1] == 1) ? TURNAROUND : UNUSED);
		return m_Bytes[0];
	}

	/**
	 Gets the domain index for this address.
	 */
	public short getDomainIndex() {
		// A turnaround or unused address (byte 0 is 0) yields -1. Otherwise the top bit of byte 1
		// picks domain 1 or 0.
		if (m_Bytes[0] == 0) return -1;
		if ((m_Bytes[1] & 0x80) != 0) return 1;
		return 0;
	}
	
	/**
	 Gets the retry count for this address.
	 */
	public short getRetries() {
		// If the first two bytes are both zero the result is -1. Otherwise it is the low nibble of
		// byte 2.
		if ((m_Bytes[0] == 0) && (m_Bytes[1] == 0)) return -1;
		return (short) (m_Bytes[2] & 0x0F);
	}
	
	/**
	 Gets the repeat timer for this address.
	 */
	public short getRepeatTimer() {
		// Uses the high nibble of byte 2, so 0x5A gives a repeat timer of 5 and 10 retries. The
		// shift sign-extends, but the mask keeps the result in 0 to 15.
		return (short) ((m_Bytes[2] >> 4) & 0x0F);
	}
	
	/**
	 Gets the transmit timer for this address.
	 */
	public short getTxTimer() {
		return (short) (m_Bytes[3] & 0x0F);
	}

	/**
	 Gets the subnet value for this address.
	 */
	public short getSubnet() {
		// Only subnet/node and broadcast addresses carry a subnet. Byte 4 is sign-extended, so
		// values above 127 come back negative.
		if ((m_Bytes[0] != SUBNET_NODE) && (m_Bytes[0] != BROADCAST))
			return -1;
		return m_Bytes[4];
	}

	/**
	 Gets the node value for this address.
	 */
	public short getNode() {
		if (m_Bytes[0] != SUBNET_NODE)
			return -1;
		// The node is the low seven bits of byte 1.
		return (short) (m_Bytes[1] & 0x7F);
	}

	/**
	 Gets the group value for this address.
	 */
	public short getGroup() {
		if ((m_Bytes[0] & 0x80) == 0)
			return -1;
		// Byte 4 is sign-extended, so group numbers above 127 come back negative.
		return m_Bytes[4];
	}

	/**
	 Gets the group size for this address.
	 */
	public short getGroupSize() {
		if ((m_Bytes[0] & 0x80) == 0)
			return -1;
		// The group size is the low seven bits of byte 0, so 0x83 gives 3.
		return (short) (m_Bytes[0] & 0x7F);
	}

	/**
	 Gets the group member for this address.
	 */
	public short getGroupMember() {
		if ((m_Bytes[0] & 0x80) == 0)
			return -1;
		return (short) (m_Bytes[1] & 0x7F);
	}
	
	/**
	 Gets the backlog for this address.
	 */
	public short getBacklog() {
		if (m_Bytes[0] != BROADCAST)
			return -1;
		return (short) (m_Bytes[1] & 0x3F);
	}

	/**
	 * Returns the internal array itself, so a caller writing to it changes this address.
	 */
	byte[] getBytes() {
		return m_Bytes;
	}
}
