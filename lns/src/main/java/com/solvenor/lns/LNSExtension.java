/*
 * Wraps an extension handle. Each accessor forwards the handle and a fixed command code to the
 * dispatcher, so every call is a round trip and nothing is cached.
 */
package com.solvenor.lns;

import java.io.IOException;

public class LNSExtension extends LNSObject
{
   public LNSExtension(int handle, RMCDispatcher dispatcher)
   {
      super( handle, dispatcher );
   }

   public String getKey() throws IOException
   {
      return m_Dispatcher.sDispatch(m_Handle, (short)4352);
   }

   /**
    * index selects which value to read; setValue writes at the same index.
    */
   public Object getValue(int index) throws IOException
   {
      return m_Dispatcher.extDispatch(m_Handle, (short)-11008, 
            index);
   }

   public void setValue(int index, Object value) throws IOException
   {
      m_Dispatcher.vDispatch( m_Handle, (short)-10752, 
            index, value );
   }
}
