/*
 * A tagged data value unpacked from a serialized object. The header is five little-endian ints
 * (tag, length, type, subnet and node), followed by length bytes of data.
 */
package com.solvenor.lns;

import java.io.IOException;

public class LNSDataValue extends LNSSerializableBase {
    int tag;
    int length;
    int type;
    int subnetId;
    int nodeId;
    byte[] dataVal;
    
    /**
     * The serialized object is ignored here; the fields are filled only by _unpack.
     */
    public LNSDataValue(LNSSerializedObject obj){
		
    }

    
	@Override
	public void _unpack(LNSSerializedObject obj) throws IOException {
    	tag = LEInt.le2be(obj.readInt());
    	length = LEInt.le2be(obj.readInt());
    	type = LEInt.le2be(obj.readInt());
    	subnetId = LEInt.le2be(obj.readInt());
    	nodeId = LEInt.le2be(obj.readInt());
    	// A negative length, or one larger than the object's total size, is rejected before the
    	// buffer is allocated.
    	if (length < 0 || length > obj.getTotalSize()) {
    		throw new IOException("Invalid data value length: " + length);
    	}
    	dataVal = new byte[length];
    	obj.read(dataVal);
		
	}

	@Override
	public void _pack(DataOutputStream out) throws IOException {
		
	}
	
	/**
	 * On any exception it prints the error and returns null, so callers must check for null.
	 */
	static LNSDataValue createInstance(LNSSerializedObject sobj) {
		LNSDataValue dataValue = null;

		try {
			dataValue = new LNSDataValue(sobj);
			dataValue.unpack(sobj, LST_LcaDataValue);
		}
		catch(Exception e) {
			System.out.print(e.toString());
			dataValue = null;
		}
		return dataValue;
	}

}
