/*
 * Client-side view of one system reached through a dispatcher handle. It reads the system's name
 * and hands out subsystem and device objects that share the dispatcher. It also opens and closes
 * the system, and adds or removes four kinds of event listeners on the dispatcher's event server,
 * each add paired with a remove for the same event type.
 */
package com.solvenor.lns;

import java.io.IOException;

public class LNSSystem extends LNSObject {
  LNSSystem(int handle, RMCDispatcher dispatcher) {
    super(handle,dispatcher);
  }

  public String getName() throws IOException {
    return m_Dispatcher.sDispatch(m_Handle, (short)0x1100);
  }
  
  /**
   * Built from this system object itself rather than from a handle.
   */
  public LNSSubsystem getRootSubsystem() throws IOException {
    return new LNSRootSubsystem(this);
  }
  
  public LNSSubsystems getSubsystems() throws IOException
    {
      int subsystemsHandle=m_Dispatcher.iDispatch(m_Handle,(short)0x6201);
      return new LNSSubsystems(subsystemsHandle,m_Dispatcher);
    }

   /**
    * Besides sending the open request, reads an interval through the dispatcher and stores it in
    * the event server's m_EventInterval, so the server holds that value once open returns.
    */
   public void open() throws IOException {

    // 44-byte request: 8 random bytes, 0x20 at offset 8, zeros at 9..11, then 32 random bytes
    byte[] b = new byte[44];
    // 256*Math.random() lies in [0,256); the cast truncates and then wraps into a byte, so 200.7
    // becomes 200 and then -56.
    for(int i=0; i<8; i++) b[i] = (byte)(256*Math.random());
    b[8] = 0x20; 
    b[9] = b[10] = b[11] = 0;

    for(int i=12; i<44; i++) b[i] = (byte)(256*Math.random());
   m_Dispatcher.vDispatch(m_Handle, (short)0x7600, b, 44);

    // Targets -1 rather than this system's handle for this request.
    m_Dispatcher.getEventServer().m_EventInterval = 
    	m_Dispatcher.iDispatch(-1, (short)0x5B02);
   }
 
  public void close() throws IOException {
    m_Dispatcher.vDispatch(m_Handle, (short)0x7700);
  }

  public void setDsMode(int dsMode) throws IOException {
    m_Dispatcher.vDispatch(m_Handle, (short)0x5D02, dsMode);
  }
  
  /**
   * One request returns both the handle and the name of the matching device.
   */
  public LNSAppDevice getAppDeviceByNeuronId(String neuronID) throws IOException {
	  LNSHandleAndName hn = m_Dispatcher.hnDispatch(m_Handle, 
	          (short)0x7402, neuronID);
  return new LNSAppDevice(hn.getHandle(), hn.getName(), m_Dispatcher);
    }

  public void addConnAddressChangeListener(LNSConnAddressChangeListener listener) {
      // The system itself is passed as the event source; removal has to pass the same listener
      // object and event type to match this entry.
      m_Dispatcher.getEventServer().addLNSEventListener(m_Dispatcher, listener,
          this, LNSSerializable.LST_EventConnAddrChange, 0, 0, 0);	  
  }

  public void removeConnAddressChangeListener(LNSConnAddressChangeListener listener) {
      m_Dispatcher.getEventServer().removeLNSEventListener(m_Dispatcher, 
			 listener,LNSSerializable.LST_EventConnAddrChange, 0, 0);	  
  }

  public void addNVAddressChangeListener(LNSNVAddressChangeListener listener) {
	  m_Dispatcher.getEventServer().addLNSEventListener(m_Dispatcher, listener,
          this, LNSSerializable.LST_EventNvAddrChange, 0, 0, 0);	  
  };

  public void removeNVAddressChangeListener(LNSNVAddressChangeListener listener) {
      m_Dispatcher.getEventServer().removeLNSEventListener(m_Dispatcher, 
	 		 listener,LNSSerializable.LST_EventNvAddrChange, 0, 0);	  
  };


  public void addDeviceAttachmentListener(LNSDeviceAttachmentListener listener) {
	  m_Dispatcher.getEventServer().addLNSEventListener(m_Dispatcher, listener,
          this, LNSSerializable.LST_EventAttachment, 0, 0, 0);	  
  };

  public void removeDeviceAttachmentListener(LNSDeviceAttachmentListener listener) {
      m_Dispatcher.getEventServer().removeLNSEventListener(m_Dispatcher, 
			 listener,LNSSerializable.LST_EventAttachment, 0, 0);	  
  };

  public void addServicePinListener(LNSServicePinListener listener) {
	  m_Dispatcher.getEventServer().addLNSEventListener(m_Dispatcher, listener,
			  this, LNSSerializable.LST_EventServicePin, 0, 0, 0);
	  
  };

  public void removeServicePinListener(LNSServicePinListener listener) {
      m_Dispatcher.getEventServer().removeLNSEventListener(m_Dispatcher, 
			 listener,LNSSerializable.LST_EventServicePin, 0, 0);
  };


};
