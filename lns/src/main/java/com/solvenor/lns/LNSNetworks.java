package com.solvenor.lns;

import java.io.IOException;
import java.io.Serializable;

/**
 * A collection of LNSNetwork objects
 */

public class LNSNetworks implements Serializable {
	
	RMCDispatcher m_Dispatcher;
	
    LNSNetworks()
	{
	}
	
	/**
	 * Return the network with the given name
	 */
	
	public LNSNetwork getItem(String servername, int port, String name) throws IOException
	{
		// Only the first call creates the shared main dispatcher. Later calls reuse it and ignore
		// the server, port and name passed in.
		if(RMCDispatcher.MainDispatcher == null)
			RMCDispatcher.MainDispatcher = new RMCDispatcher(servername, (short)port, name, (short)0, (short)0);	
		
		m_Dispatcher = RMCDispatcher.MainDispatcher;  
		// Always returns a new network object with handle -1.
		return new LNSNetwork( LNSNetwork.RMC_NET_HANDLE, m_Dispatcher); 
	}
	
	/**
     * Return the network with the given name
     */
    
    public LNSNetwork getItem(String servername, int port) throws IOException
    {
        return getItem(servername, port, "");
    }

}
