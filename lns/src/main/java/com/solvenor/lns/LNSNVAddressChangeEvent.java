/*
 * Network variable address change event. LNSEvent.createEvent creates it, the
 * LNSAddressChangeEvent base decodes all of its fields, and _fire delivers it to
 * LNSNVAddressChangeListener instances.
 */
package com.solvenor.lns;

import java.io.IOException;

public class LNSNVAddressChangeEvent extends LNSAddressChangeEvent
{
   LNSNVAddressChangeEvent( Object source )
   {
      super( source );
   }
   void _fire( EventListenerInfo evListener )
   {
      // Handle 0 receives all such events; any other handle receives only those for its own node.
      if( (evListener.m_Handle == 0) || (evListener.m_Handle == m_NodeHandle) )
         (( LNSNVAddressChangeListener )evListener.m_Listener).
               onNVAddressChange( this );
   }

   void _unpack( LNSSerializedObject so ) throws IOException
   {
      // No fields beyond the base class are read, so the serialized layout is exactly the base
      // layout.
      super._unpack( so );
   }

   /**
    * Returns null if the serial type is not LST_EventNvAddrChange or unpacking fails; the error is only printed.
    */
   public static LNSNVAddressChangeEvent createInstance( LNSSerializedObject so )
   {
      LNSNVAddressChangeEvent rep = null;
      try
      {
         rep = new LNSNVAddressChangeEvent( so );
         rep.unpack( so, LNSSerializable.LST_EventNvAddrChange );
      }
      catch( Exception e )
      {
         System.out.print( e.toString() );
         rep = null;
      }
      return rep; 
   }
  
}
