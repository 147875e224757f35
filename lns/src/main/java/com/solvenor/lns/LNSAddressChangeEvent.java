/*
 * Base for address-change events. _unpack reads, in order, the node handle and NV index (both
 * little-endian shorts), a NUL-terminated domain name, a nested NV config entry and a nested
 * destination address. Subclasses unpack further fields after these and deliver the event.
 */
package com.solvenor.lns;

import java.io.IOException;

abstract public class LNSAddressChangeEvent extends LNSEvent {
	String m_Domain;
	short m_NodeHandle;
	short m_NVIndex;
	/**
	 * These defaults stay in place unless a subclass's _unpack sets them.
	 */
	boolean m_IsAlias = false;
	short m_PrimaryIndex = -1;
	LNSNVConfigEntry m_ConfigEntry;
	LNSDestinationAddress m_Address;
	
	LNSAddressChangeEvent(Object source) {
		super(source);
	}
	
	void _unpack(LNSSerializedObject object) throws IOException {
		char c;
		LNSSerializedObject sobj;
		
		m_NodeHandle = LEShort.le2be(object.readShort());
		m_NVIndex = LEShort.le2be(object.readShort());
		// Read domain name
		m_Domain = new String("");
		// The domain name is read one byte at a time until a zero byte, with each byte cast to a
		// char.
		c = (char) object.readByte();
		while (c != '\0') {
			m_Domain += c;
			c = (char) object.readByte();
		}
		// Each nested object is read through its own LNSSerializedObject. The parent is then
		// skipped by that object's total size, so the next read starts after it.
		sobj = new LNSSerializedObject(object);
		m_ConfigEntry = LNSNVConfigEntry.createInstance(sobj);
		object.skip(sobj.getTotalSize());
		sobj = new LNSSerializedObject(object);
		m_Address = LNSDestinationAddress.createInstance(sobj);
		object.skip(sobj.getTotalSize());
	}
	
	public String getDomain() {
		return m_Domain;
	}
	
	public short getNodeHandle() {
		return m_NodeHandle;
	}

	public short getNVIndex() {
		return m_NVIndex;
	}
	
	public short getPrimaryIndex() {
		return m_PrimaryIndex;
	}
	
	public boolean getIsAlias() {
		return m_IsAlias;
	}
	
	public LNSNVConfigEntry getConfigEntry() {
		return m_ConfigEntry;
	}
	
	public LNSDestinationAddress getAddress() {
		return m_Address;
	}	
}
