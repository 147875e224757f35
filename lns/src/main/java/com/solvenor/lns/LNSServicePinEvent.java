package com.solvenor.lns;

import java.io.IOException;

/**
 * Service Pin Events occur whenever RMC recognizes a service pin action.  
 */
public class LNSServicePinEvent extends LNSEvent {
	
	int m_hNetwork, 
		m_hSystem,
		m_hObject,
		m_evTag,
		m_hNode,
		m_hChan,
		m_auxClass; 
	byte[] 
	       m_NeuronId,
	       m_ProgramId,
	       m_Location; 
	
	 public LNSServicePinEvent(Object sourceObject)
	{
		super(sourceObject); 
	}
	 
	 void _fire(EventListenerInfo li)
	 {
	 	((LNSServicePinListener)li.m_Listener).onServicePin(this);
	 }


	void _unpack(LNSSerializedObject so) throws IOException
	{
	  // Wire layout: seven little-endian ints, then 6 bytes of neuron ID, 8 of program ID and 6 of
	  // location, for 48 bytes in all.
	  m_hNetwork = LEInt.le2be(so.readInt());
	  m_hSystem = LEInt.le2be(so.readInt());
	  m_hObject = LEInt.le2be(so.readInt());
	  m_evTag = LEInt.le2be(so.readInt());
	  m_hNode = LEInt.le2be(so.readInt());
	  m_hChan = LEInt.le2be(so.readInt());
	  m_auxClass = LEInt.le2be(so.readInt());
	  m_NeuronId = new byte[6]; 
	  so.read(m_NeuronId); 
	  m_ProgramId = new byte[8]; 
	  so.read(m_ProgramId); 
	  m_Location = new byte[6]; 
	  so.read(m_Location); 
	}
	
	/**
	 * On failure the error is printed and the result is null.
	 */
	public static LNSServicePinEvent createInstance(LNSSerializedObject so)
	{
		LNSServicePinEvent event = null;
		try{
			event = new  LNSServicePinEvent(so); 
			event.unpack(so, LNSSerializable.LST_EventServicePin);
		}catch (Exception ex){System.out.print(ex.toString()); event = null;}
		return  event;
	}
	
	/**
	 * returns the node ID of the node issuing the service pin
	 */
	public String getNeuronId()
	{
		// Returned as a hex string of the raw bytes.
		return HexByteArray.getHexData(m_NeuronId); 
	}
	/**
	 * returns the program ID of the node issuing the service pin
	 */
	public String getProgramId()
	{
		return HexByteArray.getHexData(m_ProgramId); 	
	}
    /**
     * returns the location of the node issuing the service pin
     */
	public String getLocation()
	{
		return HexByteArray.getHexData(m_Location);		 	
	}
}
