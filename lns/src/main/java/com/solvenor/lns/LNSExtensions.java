/*
 * Collection of extensions on a parent object. add and both getItem overloads obtain a handle from
 * the dispatcher and wrap it in a new LNSExtension that shares this collection's dispatcher.
 */
package com.solvenor.lns;

import java.io.IOException;

public class LNSExtensions extends LNSCollection
{
   LNSExtensions( int handle, RMCDispatcher dispatcher )
   {
      super( handle, dispatcher, false );
   }
   public LNSExtension add( String key ) throws IOException
   {
      int ehandle = m_Dispatcher.iDispatch( 
         m_Handle, (short)7168, key);
      return new LNSExtension( ehandle, m_Dispatcher );
   }
   /**
    * Both lookups use the inherited handle resolution; each call returns a fresh wrapper, so two
    * calls for one item give distinct objects with the same handle.
    */
   public LNSExtension getItem( int index ) throws IOException
   {
      int ehandle = getItemHandle( index );
      return new LNSExtension( ehandle, m_Dispatcher );
   }
   public LNSExtension getItem( String name ) throws IOException
   {
      int ehandle = getItemHandle( name );
      return new LNSExtension( ehandle, m_Dispatcher );
   }
}
