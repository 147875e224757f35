/*
 * Carries a device attachment notification decoded from a server message. createInstance builds
 * it, and the inherited unpack checks the serial type and calls _unpack to fill the fields.
 * LNSEvent.fire later hands it to each registered LNSDeviceAttachmentListener through _fire. The
 * getters only return what _unpack stored.
 */
package com.solvenor.lns;

import java.io.IOException;

public class LNSDeviceAttachmentEvent extends LNSEvent
{
   short m_NodeHandle;
   short m_DeviceType;
   boolean m_IsAttached;
   boolean m_IsFailure;
   
   public int ROUTER_DEVICE;
   public int APP_DEVICE;
   
   LNSDeviceAttachmentEvent( Object source )
   {
      super( source );
   }
   void _fire( EventListenerInfo evListener )
   {
      // A listener registered with handle 0 receives every attachment event; a listener with any
      // other handle receives only events whose node handle equals it.
      if( evListener.m_Handle == 0 || evListener.m_Handle == m_NodeHandle )
         (( LNSDeviceAttachmentListener )evListener.m_Listener).onDeviceAttachment( this );
   }

   void _unpack( LNSSerializedObject so ) throws IOException
   {
                
      // Ints are consumed in serialized order, so adding or dropping a read shifts every later
      // field.
      m_NodeHandle = (short)LEInt.le2be( so.readInt() );
      m_NodeHandle = (short)LEInt.le2be( so.readInt() );
      m_NodeHandle = (short)LEInt.le2be( so.readInt() );
      m_DeviceType = (short)LEInt.le2be( so.readInt() );
      // Any nonzero int counts as true, for both flags.
      m_IsAttached = (so.readInt() != 0);
      m_IsFailure = (so.readInt() != 0);
   }

   static LNSDeviceAttachmentEvent createInstance( LNSSerializedObject so )
   {
      LNSDeviceAttachmentEvent rep = null;
      // Any failure, including a serial type other than LST_EventAttachment, is printed and
      // becomes a null return, so LNSEvent.createEvent can yield null.
      try
      {
         rep = new LNSDeviceAttachmentEvent( so );
         rep.unpack( so, LNSSerializable.LST_EventAttachment );
      }
      catch( Exception e )
      {
         System.out.print( e.toString() );
         rep = null;
      }
      return rep; 
   }
   
   public short getNodeHandle()
   {
      return m_NodeHandle;
   }
   
   public short getDeviceType()
   {
      return m_DeviceType;
   }
   
   public boolean isAttached()
   {
      return m_IsAttached;
   }
   
   public boolean isFailure()
   {
      return m_IsFailure;
   }

   
}
