/*
 * Decodes a three-byte network variable configuration entry. createInstance reads the bytes
 * through unpack and _unpack, and each getter extracts one bit field from them; _pack writes
 * nothing.
 */
package com.solvenor.lns;

import java.io.IOException;

public class LNSNVConfigEntry extends LNSSerializableBase
{
    public static final int SVC_ACKD=0;
    public static final int SVC_UNACKD_RPT=1;
    public static final int SVC_UNACKD=2;
    byte []   m_Bytes = new byte[3];

    LNSNVConfigEntry()
    {
    }
    public void _unpack( LNSSerializedObject so ) throws IOException
    {
        so.read( m_Bytes, 0, 3 );
    }
    public void _pack( DataOutputStream dos ) throws IOException
    {}

    public static LNSNVConfigEntry createInstance( 
       LNSSerializedObject so )
    {
      LNSNVConfigEntry rep = null;
      try
      {
         rep = new LNSNVConfigEntry();
         rep.unpack( so, LST_NVConfigEntry );
      }
      catch( Exception e )
      {
         System.out.print( e.toString() );
         rep = null;
      }
      return rep; 
    }
    public short getSelector()
    {
        // The selector is 14 bits: the low six bits of byte 0 form the high part, and byte 1 the
        // low part. Bytes 0x81 0x02 give (0x01<<8)+0x02 = 258.
        return (short)( ((m_Bytes[0] & 0x3F) << 8) + (m_Bytes[1] & 0xFF) );
    }
    public short getDirection()
    {
        // Bit 6 of byte 0; with byte 0 = 0x81, direction is 0 and priority (bit 7) is 1.
        return (short)(((m_Bytes[0] & 0x40) != 0) ? 1 : 0);
    }
    public short getPriority()
    {
        return (short)(((m_Bytes[0] & 0x80) != 0) ? 1 : 0);
    }
    public short getAddrIndex()
    {
        // Byte 2 holds the address index (bits 0-3), auth (bit 4), service (bits 5-6) and
        // turnaround (bit 7). 0xB3 gives index 3, auth 1, service 1 and turnaround 1.
        return (short)(m_Bytes[2] & 0xF);
    }
    public short getAuth()
    {
        return (short)(((m_Bytes[2] & 0x10) != 0) ? 1 : 0);
    }
    public short getService()
    {
        return (short)((m_Bytes[2] & 0x60) >> 5);
    }
    public short getTurnaround()
    {
        return (short)(((m_Bytes[2] & 0x80) != 0) ? 1 : 0);
    }

    public byte[] getBytes()
    {
        // The internal array itself is returned, so a caller that changes it alters later getter
        // results.
        return m_Bytes;
    }



}
