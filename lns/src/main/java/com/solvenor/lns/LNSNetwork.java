/*
 * Wraps a network handle. open dispatches an open command, and getSystems and getExtensions build
 * child collections on the same dispatcher. close stops and disconnects that shared dispatcher, so
 * it affects every object created from it.
 */
package com.solvenor.lns;

import java.io.IOException;

public class LNSNetwork extends LNSObject
{
   LNSNetwork( int handle, RMCDispatcher dispatcher )
   {
      super( handle, dispatcher );
   }
   public void open() throws IOException
   {
      m_Dispatcher.vDispatch( m_Handle, (short)30208);
   }
   
   void setEventInterval( int interval )
   {
      // Writes straight into the event server's interval field; nothing is dispatched.
      m_Dispatcher.getEventServer().m_EventInterval = interval;
   }

   /**
    * Stops the dispatcher and disconnects it from the server.
    */
   public void close() throws IOException
   {
      m_Dispatcher.stop();
      m_Dispatcher.disconnect();
   }

   public String getName() throws IOException
   {
      return m_Dispatcher.sDispatch( m_Handle, (short)4352 );
   }

   public LNSSystems getSystems() throws IOException
   {
      // Uses the fixed handle -2 instead of a dispatched lookup.
      return new LNSSystems( -2, m_Dispatcher );
   }
   
   public LNSExtensions getExtensions() throws IOException
   {
      int handle = m_Dispatcher.iDispatch( m_Handle, (short)-10751);
      return new LNSExtensions( handle, m_Dispatcher );
   }

   // Communications-private:
   static final int RMC_NET_HANDLE = -1;

}
