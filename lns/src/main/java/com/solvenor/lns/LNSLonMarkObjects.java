/*
 * Collection of LonMark objects under an interface. Both getItem overloads dispatch to resolve a
 * handle and wrap it with a null name, so LNSNamedObject.getName fetches the name on first use.
 */
package com.solvenor.lns;

import java.io.IOException;

public class LNSLonMarkObjects extends LNSCollection
{
   LNSLonMarkObjects( int handle, RMCDispatcher dispatcher, short nodeHandle )
   {
      super( handle, dispatcher, true );
      m_NodeHandle = nodeHandle;
      
   }
   public LNSLonMarkObject getItem( int index ) throws IOException
   {
      int handle = m_Dispatcher.iDispatch( m_Handle, 
         (short)-23295, index);
      // The node handle is passed on because LNSLonMarkObject.writeObject writes it together with
      // the index, and readObject uses them to find the object again.
      return new LNSLonMarkObject( handle, null, m_Dispatcher, m_NodeHandle);
   }
   public LNSLonMarkObject getItem( String name ) throws IOException
   {
      int handle = m_Dispatcher.iDispatch( m_Handle, 
         (short)-23039, name);
      return new LNSLonMarkObject( handle, null, m_Dispatcher, m_NodeHandle);
   }
   
   short m_NodeHandle;
   
}
