/*
 * Declares the type codes and the pack/unpack contract for objects exchanged with the server in a
 * binary stream. Request codes run from 100 to 119, and event codes start at LST_EVBase. In
 * LNSSerializableBase, pack writes a header with the serial type, version and block length before
 * the body from _pack, and unpack reverses it.
 */
package com.solvenor.lns;

import java.io.IOException;
import java.io.Serializable;

/**
 * The LNSSerializable interface is a base class for all LNS serializable objects
 */
interface LNSSerializable extends Serializable {
    
    /**
     * Each code is written as the serial type in a packed header. For example,
     * LNSServicePinEventRequest always packs as LST_ServicePinEventRequest.
     */
    short LST_CreditInfo                     = 100; 
    short LST_LcaDataValue                   = 101; 
    short LST_DsOptionsEx                    = 102; 
    short LST_DsNvOptionsEx                  = 103; 
    short LST_IdleEventRequest               = 104; 
    short LST_ServicePinEventRequest         = 105; 
    short LST_ChangeEventRequest             = 106; 
    short LST_CommissionEventRequest         = 107; 
    short LST_AttachmentEventRequest         = 108; 
    short LST_MissedEventRequest             = 109; 
    short LST_LicenseEventRequest            = 110; 
    short LST_ResetEventRequest              = 111; 
    short LST_NvUpdateEventRequest           = 112; 
    short LST_NvUpdateErrorEventRequest      = 113; 
    short LST_NvBuildEventRequest            = 114; 
    short LST_FileTransferInfo               = 115; 
    short LST_NVConfigEntry                  = 116; 
    short LST_DestinationAddress             = 117; 
    short LST_NvAddrChangeEventRequest       = 118; 
    short LST_ConnAddrChangeEventRequest     = 119; 
    // Event types
    short LST_EVBase                         = 31000; 
    /**
     * Equal to LST_EVBase. The event codes are not contiguous, so 31006, 31007, 31009 and others
     * are skipped.
     */
    short LST_EventNone                      = 31000; 
    short LST_EventIdle                      = 31001; 
    short LST_EventServicePin                = 31002; 
    short LST_EventBuild                     = 31003; 
    /**
     * LNSRawUpdateEvent.createInstance passes this code to unpack, so a stream of any other serial
     * type fails before _unpack runs.
     */
    short LST_EventNvUpdate                  = 31004; 
    short LST_EventChange                    = 31005; 
    short LST_EventCommission                = 31008; 
    short LST_EventAttachment                = 31012; 
    short LST_EventMissed                    = 31014; 
    short LST_EventReset                     = 31015; 
    short LST_EventNvUpdateError             = 31016; 
    short LST_EventLicense                   = 31017; 
    short LST_EventClose                     = 31018; 
    short LST_EventNvAddrChange              = 31019; 
    short LST_EventConnAddrChange            = 31020; 

    
    /**
     * Unpacks the serializable object stream depending on the type. 
     * @param _so Collects the stream for this particular object
     */
    void _unpack(LNSSerializedObject _so) throws IOException;
    
    /**
     * @param os Collects the stream for the request
     */
    void _pack(DataOutputStream os) throws IOException;
    
    /**
     * The type is the code the caller expects. LNSSerializableBase throws IOException on a
     * mismatch and otherwise records the type and version before calling _unpack.
     */
    void unpack(LNSSerializedObject _so, short type) throws IOException;
    void pack(DataOutputStream os) throws IOException;

}
