/*
 * Base for objects with a lazily fetched name and description. A null or empty cached value
 * triggers one dispatcher call, and its result is kept for later calls.
 */
package com.solvenor.lns;

import java.io.IOException;

public class LNSNamedObject extends LNSObject
{
   LNSNamedObject()
   {
      super( 0, null );
   }
   LNSNamedObject( int handle, String name, RMCDispatcher dispatcher )
   {
      super( handle, dispatcher );
      m_Name = name;
   }
   public String getName() throws IOException
   {
      if( m_Name == null || m_Name.length() == 0 )
         m_Name = m_Dispatcher.sDispatch( m_Handle, (short)4352);
      return m_Name;
   }
   public String getDescription() throws java.io.IOException
   {
      if( m_Description == null || m_Description.length() == 0 )
         m_Description = m_Dispatcher.sDispatch( 
            m_Handle, (short)4608);
      return m_Description;
   }
   public String toString()
   {
      String name;
      try
      {
         name = getName();
      }
      catch( IOException e )
      {
         // A failed lookup yields an empty string, so toString never throws.
         name = ""; // just in case
      }
      return name;
   }
   /**
    * Transient, so a deserialized instance starts with no cache and fetches on first access.
    */
   transient String m_Name;
   transient String m_Description;
}
