package com.solvenor.lns;

import java.io.ByteArrayInputStream;

/**
 * An array of LNSSerializedObject instances.  Each LNSSerializedObject is a serialized instance of a class. 
 */
class LNSSerializedObjectArray {

	int  m_Count;
	DataInputStream m_is;  
	
	LNSSerializedObjectArray(byte[] buffer)
	{
		ByteArrayInputStream bais = new ByteArrayInputStream(buffer);
		m_is = new DataInputStream(bais); 
		try {
			// The object count comes first in little-endian form. If the read fails, the count
			// stays 0.
			m_Count = LEInt.le2be(m_is.readInt());
		}catch (Exception e) {}
	}

	int getCount() { return m_Count; }
	/**
	 * Objects are read one after another from one shared stream, so each must be fully consumed or
	 * deinit'ed before the next.
	 */
	LNSSerializedObject getNextObject() {
		return new LNSSerializedObject(m_is); 
	}
}
