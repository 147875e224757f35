package com.solvenor.lns;

import java.io.IOException;

/**
 * A LNSRawUpdateEvent occurs when a network variable changes according to 
 * the specified reporting requirements of the network variable.  
 */

public class LNSRawUpdateEvent extends LNSEvent {
	
	LNSDataValue m_dVal;


	  public LNSRawUpdateEvent(Object sourceObject)
	{
		super(sourceObject); 
	}
	
	void _fire(EventListenerInfo li)
	{
   		((LNSRawUpdateListener)li.m_Listener).onRawUpdate(this); 
	}
	
	void _unpack(LNSSerializedObject so) throws IOException
	{
	  // Reads the nested value object's header from the same stream, at its current position.
	  LNSSerializedObject nso = new LNSSerializedObject(so);
	  m_dVal = LNSDataValue.createInstance(nso); 
	  // skip only advances the read count, by the nested size plus its 6-byte header; the stream
	  // itself does not move.
	  so.skip(nso.getTotalSize()); // Using this special skip method, total size includes header...
	  // two trailing ints are read and discarded
	  LEInt.le2be(so.readInt());
	  LEInt.le2be(so.readInt());
	  // A value that failed to unpack fails the whole event.
	  if (m_dVal == null)
	      throw new IOException("NV update without a value");
	}

	/**
	 * On failure the error is printed and the result is null.
	 */
	public static LNSRawUpdateEvent createInstance(LNSSerializedObject so)
	{
		LNSRawUpdateEvent event = null;
		try{
			event = new  LNSRawUpdateEvent(so); 
			event.unpack(so, LNSSerializable.LST_EventNvUpdate);
		}catch (Exception ex){System.out.print(ex.toString()); event = null; }
		return  event;
	}
	
	    long getTag() {
	         // The tag goes in the upper bits and the event type in the low 16. Example: tag 3 and
	         // type 31004 give 3*65536 + 31004 = 227612.
	         return ((long)m_dVal.tag << 16) + (m_EvType & 0xFFFF);
	    }

        public byte[] getValue() {
	        return m_dVal.dataVal;
	    }

	
}
