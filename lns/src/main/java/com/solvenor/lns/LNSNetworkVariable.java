package com.solvenor.lns;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Vector;

/**
 * This class represents a network variable.   
 */
public class LNSNetworkVariable extends LNSNamedObject implements Serializable {
    /**
     * Transient fields are not serialized; writeObject writes the server location, m_Device and
     * m_NvIndex.
     */
    transient int m_UserTag=0; 
    transient int m_ServerTag=0;  
    transient boolean m_ByException=false;
    transient boolean m_Changed;
    transient String m_Value;
    /**
     * -1 means the node handle has not been fetched yet; getNodeHandle fills it on first use.
     */
    short m_Device=-1; 
    /**
     * -1 means the NV index has not been fetched yet; getNvIndex fills it on first use.
     */
    int m_NvIndex=-1; 
    transient Vector m_Listeners; 
    /**
     * -1 means no data server NV object exists; ensureDsHandle creates one when first needed.
     */
    int m_DsHandle=-1; 
	
  // package
	LNSNetworkVariable(int handle, String name, RMCDispatcher dispatcher)
	{
		super(handle, name, dispatcher);
		// The list must exist before any listener call, because notifyListeners iterates it
		// without a null check.
		m_Listeners = new Vector();
		
	}

	LNSNetworkVariable() throws IOException
	{
		super(0, null, null);
		m_Listeners = new Vector();
	}
	
	 public void addLNSNVUpdateListener(LNSNVUpdateListener listener) { m_Listeners.addElement(listener); }; 
	 public void removeLNSNVUpdateListener(LNSNVUpdateListener listener) { m_Listeners.removeElement(listener); }; 
	
	 void notifyListeners()
	 {
	   // One event is built and handed to every listener, in the order they were added, on the
	   // calling thread.
	   LNSNVUpdateEvent e = new LNSNVUpdateEvent(m_UserTag, m_Value, this); 
	   for(int i=0; i<m_Listeners.size(); i++)
	      ((LNSNVUpdateListener)m_Listeners.elementAt(i)).onNetworkVariableUpdate(e); 
	     
	 }
	 /**
	  * Update error listeners are not supported; this method does nothing.
	  *   
	  * @param listener
	  */
	 public void addUpdateErrorListener(LNSUpdateErrorListener listener) { }; 
	 public void removeUpdateErrorListener(LNSUpdateErrorListener listener) { }; 
	
	 /**
	  *  Gets the LonMark configuration properties for this network variable.
	  */
	public LNSConfigProperties getConfigProperties() throws IOException
	{
		int handle = m_Dispatcher.iDispatch(m_Handle,   (short)-9728);
		return new LNSConfigProperties(handle, m_Dispatcher); 
	}
	
	/**
	 * Sets the value of this network variable.
	 */
	public void setValue(String value) throws IOException
	{
		// The length argument counts one more than the characters, so "21.5" is sent with length
		// 5. A null value throws before any dispatch.
		m_Dispatcher.vDispatch(m_Handle, (short)-10752, 0, 1, value.length()+1, value);
	}
	
	/**
	 * Gets the length in bytes of the value of this network variable.
	 */
	public int getLength() throws IOException
	{
		return m_Dispatcher.iDispatch( m_Handle, (short)21249);
	}
	
	
	// Writes the server location, node handle and NV index of this network variable.
	private void writeObject(ObjectOutputStream out) throws IOException
	{
	  // The location comes from the shared main dispatcher, not from this object's own dispatcher.
	  // readObject must read URL, short and int in this same order.
	  out.writeObject(new LNSURL( RMCDispatcher.MainDispatcher.getServer(), RMCDispatcher.MainDispatcher.getPort(), RMCDispatcher.MainDispatcher.getNetName() )); 
	  out.writeShort( getNodeHandle()); 
	  out.writeInt( getNvIndex() ); 
	}

    /**
     * Reads URL, node handle and NV index in the order writeObject wrote them. It opens the
     * network and its first system if no main dispatcher exists yet.
     */
    private void readObject(ObjectInputStream in) throws ClassNotFoundException, IOException
    {
      LNSURL url = (LNSURL)in.readObject(); 
      m_Device = in.readShort(); 
      m_NvIndex = in.readInt(); 

      // Connect to the server if no dispatcher exists yet
      if(RMCDispatcher.MainDispatcher == null)
      {
  		  System.out.println("Connecting to LNS Server"); 
		  LNSObjectServer os = new LNSObjectServer(); 
		  LNSNetwork nw = os.getNetworks().getItem(url.server, url.port, url.name);
		  nw.open();
		  nw.getSystems().getItem(0).open();
      }
      // The dispatcher is transient, so it must be reassigned before any dispatch call below.
      m_Dispatcher = RMCDispatcher.MainDispatcher;  //serialization will automatically loose this attribute... 
  		
      // Now need to recreate the handle
      LNSHandleAndName han = m_Dispatcher.hnDispatch(0, (short)1792, m_Device, m_NvIndex); 
      m_Handle = han.getHandle(); 
      m_Name = han.getName();     
      // A data server handle from an earlier session cannot be reused, so it is reset here.
      m_DsHandle = -1; // the data server handle is recreated on demand
      m_Listeners = new Vector();

    }

    
    // Creates and starts the data server NV object if it does not exist yet
    private void ensureDsHandle(RMCDataServerProxy ds) throws IOException
    {
        // Created once per object. Format and report mode are set before startNv, so the NV starts
        // already configured.
        if(m_DsHandle == -1)
        {
        	m_DsHandle = ds.createNvObject( getNodeHandle(), getNvIndex()); 
			ds.setNvFormat( m_DsHandle, "BINARY"); 
			ds.setByException( m_DsHandle, 1);
			ds.startNv( m_DsHandle);
			
		}
    }
    
    
    private void stopDsNv()
    {
        try {
        	if(m_DsHandle != -1)
        		m_Dispatcher.getDataServerProxy().stopNv( m_DsHandle); 
        }
        catch(IOException e)
        {
        	e.printStackTrace(); 
        } 
    	
    }
    
    /**
     * Stops the data server NV when this object is collected; IO errors are only printed.
     */
    protected void finalize()
    {
        stopDsNv();
    }
    
	
	/**
	 * Gets the raw value of this network variable.
	 */
	public byte[] getRawValue() throws IOException
	{
	    
        RMCDataServerProxy ds = m_Dispatcher.getDataServerProxy(); 
        ensureDsHandle( ds ); 

        return ds.getValue( m_DsHandle); 
        
        
	}
	
	
	public void setRawValue(byte[] value) throws IOException
	{
	    RMCDataServerProxy ds = m_Dispatcher.getDataServerProxy(); 
        ensureDsHandle( ds ); 

        ds.setValue(m_DsHandle, value); 
        
	}
	
	
	/**
	 * Adds a raw update listener to this network Variable. 
	 */
	
	 
	 public void addRawUpdateListener(LNSRawUpdateListener listener)
	 {
	    // IO errors are printed, not thrown, so a failed call leaves the listener unregistered and
	    // the caller is not told.
	    try {

    		RMCDataServerProxy ds = m_Dispatcher.getDataServerProxy(); 
            ensureDsHandle( ds ); 

            ds.addRawUpdateListener( this, listener); 
	    	
	    } catch(IOException e) { e.printStackTrace(); }
	 }
	 
	 
	  /**
	   * Removing a listener also creates and starts the data server NV if it does not exist yet.
	   */
	  public void removeRawUpdateListener(LNSRawUpdateListener listener)
	  {
	      try {
	    		RMCDataServerProxy ds = m_Dispatcher.getDataServerProxy(); 
	            ensureDsHandle( ds ); 
	      		ds.removeRawUpdateListener( this, listener); 
    	    
	      }catch(IOException e)  {e.printStackTrace(); } 
	  }
	  
	
	/**
	 * Gets the value of this network variable in form of a comma delimited string.
	 */
	public String getValue() throws IOException
	{
	    String value = m_Dispatcher.sDispatch( m_Handle, (short)-11008,0, 0);
	    // Tells the update listeners of the value read.
	    setStringValue( value );
	    return value;
	}
	
	
	/**
	 * Listeners are notified whenever the value changes. With report-by-exception off they are
	 * notified on every call, even if the value is the same. A null value throws.
	 */
	void setStringValue(String value)
	{	
		if(!value.equals(m_Value))
		{
			m_Changed = true; 
			m_Value = value; 
		}
		
		if(m_Changed || !m_ByException)
		{
		    notifyListeners();
			m_Changed=false; 
		}
	 }
	 
    /**
     * Sets the data server Report by exception mode on/off for this NV. 
    */
	
    public void setDsReportByException(boolean bException)
    {
        m_ByException = bException; 
    }
	/**
	 * Gets the data server Report by exception mode on this NV. 
	 */
	public boolean getDsReportByException() 
	{
	    return m_ByException;
	}
	
	/**
	 * Gets the handle of the node associated with this network variable.
	 */
	public int getNodeHandle()  throws IOException
	{
	    // Cached after the first fetch; the returned value is narrowed to a short.
	    if(m_Device == -1)
	       m_Device = (short)m_Dispatcher.iDispatch( m_Handle, (short)8193);
	    return m_Device; 
	}
	

	
	/**
	 * Gets the index of this network variable.
	 */
	public int getNvIndex() throws IOException
	{
	    if(m_NvIndex == -1)
	        m_NvIndex = m_Dispatcher.iDispatch( m_Handle, (short)7937);
	    return m_NvIndex;
	}
	
	/**
	 * Gets the aliases associated with this network variable.
	 */
	
	public LNSAliases getAliases()  throws IOException
	{
		int handle = m_Dispatcher.iDispatch( m_Handle, (short)22274);
	    return new LNSAliases(handle, m_Dispatcher);
	}
	/**
	 * Gets the configuration data associated with this network variable.
	 */
	public LNSNVConfigEntry getConfigEntry() throws IOException
	{
		return LNSNVConfigEntry.createInstance( m_Dispatcher.soDispatch( m_Handle, (short)27650));
	}
	
	/**
	 * Gets the address associated with this network variable.
	 */
	public LNSDestinationAddress getAddress() throws IOException
	{
	    return LNSDestinationAddress.createInstance( m_Dispatcher.soDispatch( m_Handle, (short)27138));  
	}
	
	/**
	 * Gets the connection address associated with this network variable.
	 */
	public LNSDestinationAddress getConnAddress() throws IOException
	{
	    return LNSDestinationAddress.createInstance( m_Dispatcher.soDispatch( m_Handle, (short)27394));
	}
	
	/**
	 * obtain a collection of outgoing links.
	 */
	public LNSNetworkVariables getNVHubs() throws IOException
	{
	    int handle = m_Dispatcher.iDispatch( m_Handle, (short)10497);
	    return new LNSNetworkVariables(handle, m_Dispatcher);
	}
	
	/**
	 * obtain a collection of incoming links
	 */
	public LNSNetworkVariables getNVTargets() throws IOException
	{
	    int handle = m_Dispatcher.iDispatch( m_Handle, (short)18433);
	    return new LNSNetworkVariables(handle, m_Dispatcher);
	}
	
	/**
	 * obtain the member number of this network variable
	 */
	public int getMemberNumber() throws IOException
	{
	    return m_Dispatcher.iDispatch( m_Handle, (short)16641);
	}
	
	/**
	 * obtain true if the member number is manufacturer assigned
	 */
	public boolean getMemberNumberMfrAssigned() throws IOException
	{
	    // Any nonzero result means true.
	    return m_Dispatcher.iDispatch( m_Handle, (short)17153) != 0;
	}
	
	
	/**
	 * obtain the SNVT id of this network variable
	 */
	public int getSnvtId() throws IOException
	{
	    return m_Dispatcher.iDispatch( m_Handle, (short)15873);
	}

   
}
