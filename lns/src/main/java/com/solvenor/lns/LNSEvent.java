/*
 * Base for server events. createEvent picks a subclass factory by serial type, and each factory
 * calls unpack, which checks the type, records version and type, and delegates field decoding to
 * the subclass _unpack. fire then walks a listener list and lets the subclass _fire decide, per
 * listener, whether to call back.
 */
package com.solvenor.lns;

import java.io.IOException;
import java.util.EventObject;

public abstract class LNSEvent extends EventObject
{
   int m_Version;
   int m_EvType;

   LNSEvent( Object source )
   {
      super( source );
   }
   public static LNSEvent createEvent( LNSSerializedObject so )
   {
      // Serial types with no case here fall through to a null return, as does any factory that
      // fails to unpack.
      switch( so.getSerialType() )
      {
	case LNSSerializable.LST_EventServicePin:
	 return LNSServicePinEvent.createInstance( so ); 
	case LNSSerializable.LST_EventNvUpdate:
	 return LNSRawUpdateEvent.createInstance( so ); 
	case LNSSerializable.LST_EventAttachment:
	 return LNSDeviceAttachmentEvent.createInstance( so ); 
	case LNSSerializable.LST_EventClose:
	 return LNSCloseEvent.createInstance( so ); 
        case LNSSerializable.LST_EventNvAddrChange: return LNSNVAddressChangeEvent.createInstance( so );
        case LNSSerializable.LST_EventConnAddrChange: return LNSConnAddressChangeEvent.createInstance( so );
     }
     return null;
   }
   void unpack( LNSSerializedObject so, int tag ) throws IOException
   {
      // The type is checked before _unpack reads any field, so a mismatched message is rejected
      // with an IOException naming both types.
      if ( so.getSerialType() != tag )
      {
	     String s = "Serialization Error, wrong serial type, is: " + 
		   so.getSerialType() + " "+ " Should Be: " + tag;
	     throw new IOException( s );
      }
      m_Version   = so.getVersion();
      m_EvType = so.getSerialType();
      _unpack( so ); 
   }

   abstract void _unpack( LNSSerializedObject so ) throws IOException;
   abstract void _fire( EventListenerInfo listener );
   long getTag()
   {
      return m_EvType;
   }
   void fire( EventListenerList listeners )
   {
      for( int i = 0 ; i < listeners.size() ; ++i )
	  {
         EventListenerInfo listener = listeners.elementAt( i );
         // EventObject.source is reset to each listener's m_Parent before its callback, so every
         // listener sees its own parent as the source rather than the serialized object given to
         // the constructor.
         source = listener.m_Parent;
         _fire( listener );
	  }
   }
   int getEventType()
   {
      return m_EvType;
   }
}
