/*
 * Network variable update carrying a tag and a string value. Unlike the LNSEvent subclasses, its
 * _fire calls the listener with no handle filter.
 */
package com.solvenor.lns;

import java.util.EventObject;

public class LNSNVUpdateEvent extends EventObject
{
   LNSNVUpdateEvent( int tag, String updvalue, Object source )
   {
      super( source );
      this.tag = tag;
      this.value = updvalue;
   }
   void _fire( EventListenerInfo evListener )
   {
      (( LNSNVUpdateListener )evListener.m_Listener).
            onNetworkVariableUpdate( this );
   }
   public int tag;
   public String value;
}
