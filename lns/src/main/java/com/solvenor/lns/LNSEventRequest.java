/*
 * Builds the serialized request that starts or stops delivery of one kind of server event.
 * createInstance maps an event serial type to the matching request serial type, and _pack writes
 * the action. LNSOptionEventRequest extends the payload with the option. Incoming data is never
 * decoded, since _unpack reads nothing.
 */
package com.solvenor.lns;

import java.io.IOException;

class LNSEventRequest extends LNSSerializableBase
{
   static final int START = 0xe89;
   static final int STOP = 0xe8a;
      
   static final byte ver1 = 1;
   int m_Action;
   int m_Option;

   public LNSEventRequest( short serialType, byte version, int action )
   {
      super( serialType, version );
      m_Action = action;
   }

   public void _unpack( LNSSerializedObject so ) throws IOException
   {
   }
   /**
    * Has no effect on the packed payload unless the instance is an LNSOptionEventRequest.
    */
   void setOption( int option )
   {
      m_Option = option;
   }
   /**
    * Only the action is written here; m_Option is appended by LNSOptionEventRequest.
    */
   public void _pack( DataOutputStream dos ) throws IOException
   {
      dos.writeInt( LEInt.be2le( m_Action ) );
   }
   /**
    * Cases are event serial types, matching LNSEvent.createEvent. Any other type returns null.
    */
   static LNSEventRequest createInstance( short serialType, int action )
   {
      LNSEventRequest rep = null;
      // Only four event types have a request; the NvUpdate and Close event types fall through to a
      // null return.
      switch( serialType )
      {
         case LST_EventServicePin:
            LNSServicePinEventRequest spe = 
		  new LNSServicePinEventRequest( LST_ServicePinEventRequest, 
                  LNSEventRequest.ver1, action, 0 );
            // The service pin request is always started with zero values and zero-filled strings.
            spe.Init( 0, 0, "0000000000000000", "0000000000000000", 
                  "000000000000", "000000000000");
            rep = spe; 
            break;
         // The three remaining cases differ only in request serial type, and each starts with
         // option 0.
         case LST_EventAttachment: 
            rep = new LNSOptionEventRequest( LST_AttachmentEventRequest, LNSEventRequest.ver1, 
                  action, 0 );
            break;
         case LST_EventNvAddrChange:
            rep = new LNSOptionEventRequest( LST_NvAddrChangeEventRequest, LNSEventRequest.ver1, 
                  action, 0 );
            break;
         case LST_EventConnAddrChange:
            rep = new LNSOptionEventRequest( LST_ConnAddrChangeEventRequest, LNSEventRequest.ver1, 
                  action, 0 );
            break;
      }
     return rep; 
   }
      
}
