/*
 * Event carrying one error code: createInstance builds it from serialized data, _unpack reads the
 * integer code, and _fire delivers it to an LNSUpdateErrorListener.
 */
package com.solvenor.lns;

import java.io.IOException;

public class LNSUpdateErrorEvent extends LNSEvent {

    public LNSUpdateErrorEvent(Object source) {
        super(source);
    }
    
    void _fire(EventListenerInfo eventListenerInfo) {
        ((LNSUpdateErrorListener)eventListenerInfo.m_Listener).onUpdateError(this); 
    }
    
    void _unpack(LNSSerializedObject source) throws IOException {
        this.errorCode = source.readInt();
    }
    
    /**
     * Any failure while building or unpacking is printed and turns into a null result, so callers
     * must check for null.
     */
    public static LNSUpdateErrorEvent createInstance(LNSSerializedObject source) {
        LNSUpdateErrorEvent e = null;
        try {
            e = new LNSUpdateErrorEvent(source);
            e.unpack(source, LNSSerializable.LST_EventNvUpdateError);
        } catch (Exception exception) {
            System.out.print(exception.toString());
            e = null;
        }
        return e;
    }  
    
    public int getErrorCode() {
        return this.errorCode;
    }

    private int errorCode;
}
