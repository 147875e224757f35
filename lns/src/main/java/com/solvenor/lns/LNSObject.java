package com.solvenor.lns;

import java.io.IOException;

/**
 * The LNSObject class is the basic object ancestor for LNS objects. 
 */
class LNSObject  {
	
    transient int m_Handle;
	transient RMCDispatcher m_Dispatcher;
	
	LNSObject(int handle, RMCDispatcher dispatcher)
	{
		m_Handle = handle;
		m_Dispatcher = dispatcher; 
	}


	/**
	* Returns the handle with which this object is associated.
	*/
   int getHandle()  throws IOException
   {
	   // This asks the server for the handle rather than returning m_Handle.
	   return m_Dispatcher.iDispatch(m_Handle, (short)20480);	   
   }
   
	
	/**
	 * Releases the server-side handle when this object is collected; a null dispatcher throws
	 * here.
	 */
	protected void finalize() throws IOException
	{
		m_Dispatcher.releaseMe(m_Handle);
	}
}
