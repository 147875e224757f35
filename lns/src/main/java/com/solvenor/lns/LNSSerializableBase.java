package com.solvenor.lns;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 *  This class implement LNSSerializable interface. 
 */
abstract class LNSSerializableBase implements LNSSerializable {
    
    short m_Type; 
    byte m_Version;     
    


    LNSSerializableBase() { };
    LNSSerializableBase(short _type, byte _version) 
    { 
        m_Type = _type;
        m_Version = _version; 
    }
    
    /**
     * Unpacks the serializable object stream depending on the type. 
     * @param _so Collects the stream for this particular object
     */
    public abstract void _unpack(LNSSerializedObject _so) throws IOException;
    
    /**
     * @param os Collects the stream for the request
     */
    public abstract void _pack(DataOutputStream os) throws IOException;
    
    public void unpack(LNSSerializedObject _so, short type) throws IOException
    {
        // A wrong type throws before m_Type, m_Version or any field is changed.
        if(_so.getSerialType() != type)
            throw new IOException("Serialization Error, wrong serial type, is: " + _so.getSerialType() +"  Should Be: " + type) ;
    
        m_Type = type; 
        m_Version = _so.getVersion(); 
        
        _unpack(_so); 
        
    }
    
    public void pack(DataOutputStream os) throws IOException
    {
        // Header: serial type and version, followed by the 24 bit block length and the packed data
        
        os.writeShort(LEShort.be2le(m_Type));
        os.writeByte( m_Version);
        
        ByteArrayOutputStream bos = new ByteArrayOutputStream(); 
        DataOutputStream mos = new DataOutputStream(bos); 
        
        _pack(mos); // remplisage du buffer temporaire
        
        int length = mos.size(); 
        // The length bytes go out as high, low, then middle byte, the order
        // LNSSerializedObject.Init reads them back in. Example: 70000 gives b1=1, b2=112, b3=17.
        byte b1 = (byte)(length / 65536);
        byte b2 = (byte)((length % 65536)%256);
        byte b3 = (byte)((length %65536)/256);  //Block length, 24 bits :-(
        
        os.writeByte(b1); 
        os.writeByte(b2);
        os.writeByte(b3);
        // Only the bytes produced by _pack follow the 6-byte header.
        os.write(bos.toByteArray(), 0, mos.size()); 
      
    }
    
    int getObjectType() { return m_Type; }
    int getVersion() { return m_Version ;}
    

}
