/*
 * Wraps a server-side collection handle. Each lookup asks the collection for a handle and name,
 * then builds a new LNSNetworkVariable that shares this collection's dispatcher, so repeated
 * lookups give distinct Java objects.
 */
package com.solvenor.lns;

import java.io.IOException;

/**
 * This class is a collection of LNSNetworkVariable objects.  Each object represents an individual network variable. 
 */

public class LNSNetworkVariables extends LNSCollection {
	
	LNSNetworkVariables(int handle,  RMCDispatcher dispatcher)
	{
		super(handle, dispatcher, true); 
	}
	
	public LNSNetworkVariable getItem(int index) throws IOException
	{
	    LNSHandleAndName han = getItemHandleAndName(index);
	    return new LNSNetworkVariable(han.getHandle(), han.getName(), m_Dispatcher);
	}
	
	public LNSNetworkVariable getItem(String name) throws IOException
	{
	   	LNSHandleAndName han = getItemHandleAndName(name);
    	return new LNSNetworkVariable(han.getHandle(), han.getName(), m_Dispatcher);
	}
	
	/**
	 * Resolves the argument through getItemHandleAndNameByHandle, unlike getItem(int).
	 */
	public LNSNetworkVariable getItemByIndex(int index) throws IOException
	{
	   	LNSHandleAndName han = getItemHandleAndNameByHandle(index);
    	return new LNSNetworkVariable(han.getHandle(), han.getName(), m_Dispatcher);
	}

}
