package com.solvenor.lns;

import java.io.ByteArrayInputStream;
import java.io.IOException;

/**
 * An instance of a LNSSerializedObject is a serialized instance of a serializable object.
 */
class LNSSerializedObject {

	/**
	 * 2 bytes of type, 1 byte of version and 3 bytes of length.
	 */
	static final short HEADER_SIZE = 6;
	short  m_SerialType;
	byte   m_Version;
	int    m_Length;
	int    m_Used;
	DataInputStream m_Data;
	
	LNSSerializedObject(byte[] data) { Init( new DataInputStream(new ByteArrayInputStream(data))); }
	LNSSerializedObject(DataInputStream dis) { Init (dis); }
	/**
	 * Shares the parent's stream and reads a nested header from its current position.
	 */
	LNSSerializedObject(LNSSerializedObject so) { Init(so.m_Data); }
	
	void Init(DataInputStream dis)
	{ 
		 m_Data = dis ; 
		 // If a read fails, the fields not yet read stay at zero.
		 try {
	  	  	m_SerialType = LEShort.be2le(dis.readShort()); 
	  		m_Version  = dis.readByte();
	  	  	byte b1  = dis.readByte();
	  	  	byte b2  = dis.readByte();
	  	  	byte b3  = dis.readByte();
	  	  	// Worked example: b1=1, b2=112, b3=17 gives 112 + 4352 + 65536 = 70000. The bytes are
	  	  	// unsigned, so b2=200 counts 200.
	  	  	m_Length = (b2 & 0xFF) + (b3 & 0xFF)*256 + (b1 & 0xFF)*65536;
	  	  	m_Used = 0;
		 }catch (Exception e) {}
	}
	
	
	/**
	 * Utility method that skip the unread part of the message
	 */
	public void deinit()
	{
		 // Skips whatever the reader left unread, so the shared stream lands on the next object.
		 int unread =  m_Length - m_Used;
		 if(unread>0) try {
		 	m_Data.skipBytes(unread); 
		 } catch (Exception e) {}
	}
	
	/**
	 * Returns the Serial Type of this serialized object
	 */
	public short getSerialType()
	{
		return m_SerialType;
	}
	
	/**
	 * Returns the Version of this serialized object
	 */
	public byte getVersion()
	{
		return m_Version;
	}
	
	/**
	 * Returns the Length of this serialized object
	 */
	public int getObjectSize()
	{
		return m_Length;
	}
	
	/**
	 * Returns the Length of this serialized object, plus the header size. 
	 */
	public int getTotalSize()
	{
		return m_Length+HEADER_SIZE;
	}

	
	/**
	 * m_Used counts consumed bytes so deinit knows how many remain.
	 */
	byte   readByte()  throws IOException				{ m_Used++;	return m_Data.readByte();}
	int    readInt()   throws IOException				{ m_Used+=4; return m_Data.readInt();}
	short  readShort() throws IOException				{ m_Used+=2; return m_Data.readShort(); }
    int    read(byte[] b, int off, int len) throws IOException { m_Used += len; return m_Data.read(b, off, len); }
    int    read(byte[] b) throws IOException 						{ return read( b, 0, b.length); }
	/**
	 * Only the count changes; the stream is not advanced.
	 */
	void   skip(int size)								{ m_Used += size;}
}
