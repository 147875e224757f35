package com.solvenor.lns;

import java.io.IOException;

/**
 * The root subsystem, which is the root folder that holds the object tree for a specific LNS system.
 * Its name and path are those of the system it belongs to.
 */
class LNSRootSubsystem extends LNSSubsystem  {

	LNSSystem m_System;
	
	
	public LNSRootSubsystem(LNSSystem system)
	{
		// Handle 0, an empty name and no dispatcher; name and path are taken from m_System
		// instead.
		super(0, "",null);
		m_System = system;
	}


    public String getPath() throws IOException {
    	return m_System.getName();
    }
    
    public String getName() throws IOException {
    	return m_System.getName();
    }

	/**
	 * Always returns a new empty collection.
	 */
	public LNSAppDevices getAppDevices() throws IOException
	{
		// The root subsystem holds no app devices
		return new LNSEmptyAppDevices();
	}

	public LNSSubsystems getSubsystems() throws IOException
	{
		return m_System.getSubsystems();
	}
}
