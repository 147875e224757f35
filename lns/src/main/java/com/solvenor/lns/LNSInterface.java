/*
 * Wraps an interface handle and exposes its name and its child collections. Each getter dispatches
 * a command for a child handle and wraps the result in a new collection object sharing this
 * dispatcher.
 */
package com.solvenor.lns;

import java.io.IOException;

public class LNSInterface extends LNSObject
{
   /**
    * Kept only to pass to LNSLonMarkObjects, whose items write it out when serialized.
    */
   short m_NodeHandle;
   LNSInterface( int handle, RMCDispatcher dispatcher, short nodeHandle )
   {
      super( handle, dispatcher );
      m_NodeHandle = nodeHandle;
   }
   public String getName() throws IOException
   {
      return m_Dispatcher.sDispatch( m_Handle, (short)4352 );
   }
   /**
    * Nothing is cached: every call dispatches again and returns a new wrapper.
    */
   public LNSNetworkVariables getNetworkVariables() throws IOException
   {
      int handle = 
         m_Dispatcher.iDispatch( m_Handle, (short)-8448 );
      return new LNSNetworkVariables( handle, m_Dispatcher );
   }
   public LNSLonMarkObjects getLonMarkObjects() throws IOException
   {
      int handle = 
         m_Dispatcher.iDispatch( m_Handle, (short)-9472 );
      return new LNSLonMarkObjects( handle, m_Dispatcher, m_NodeHandle );
   }
   public LNSConfigProperties getConfigProperties() throws IOException
   {
       int handle = m_Dispatcher.iDispatch(m_Handle, 
             (short)-9728);
      return new LNSConfigProperties( handle, m_Dispatcher );
   }
   
   
}
