package com.solvenor.lns;

import java.io.IOException;

class LNSServicePinEventRequest extends LNSOptionEventRequest
{
    private int     index; 
    private int     value; 
    private String      text1; 
    private String      text2; 
    private String      text3; 
    private String      text4; 
    
    LNSServicePinEventRequest(short serialType, byte version, int action, int option)
    {
        // The serialType, version and option arguments are ignored. The request type is always
        // LST_ServicePinEventRequest, with version 1 and 0.
        super(LNSSerializable.LST_ServicePinEventRequest, ver1, action, 0); 
    }
    
    void Init(int _index, int _value, String _text1, String _text2, String _text3, String _text4) 
    {
        index = _index; 
        value = _value; 
        text1 = _text1; 
        text2 = _text2; 
        text3 = _text3; 
        text4 = _text4;  
    }
    
    // Writes the trimmed string followed by a terminating zero byte
    private void writeTrimmedString(DataOutputStream os, String s )
    {
        try{
          // Only leading and trailing blanks are trimmed, and the default charset is used. A null
          // string throws inside and writes nothing, not even the zero byte.
          byte[] bytes = s.trim().getBytes(); 
          os.write( bytes, 0, bytes.length); 
          os.writeByte(0); 
        }catch(Exception e) {} 
        
    }
    public void _pack(DataOutputStream os)  throws IOException   
    {
        super._pack(os); 
        
        // After the base fields come value, a zero int, then four zero-terminated strings, in this
        // order.
        os.writeInt(LEInt.be2le(value));

        os.writeInt(0);
        
        //trimer les strings.
        writeTrimmedString(os, text1);  
        writeTrimmedString(os, text2);  
        writeTrimmedString(os, text3);  
        writeTrimmedString(os, text4);  
    }
    
    
}
