/*
 * Wraps a dispatcher handle for one named subsystem and derives further objects from it: its path
 * string, plus its app-device and child-subsystem collections, each built on the same dispatcher.
 */
package com.solvenor.lns;

import java.io.IOException;

public class LNSSubsystem extends LNSNamedObject {
  LNSSubsystem(int handle, String name, RMCDispatcher dispatcher) {
    super(handle,name,dispatcher);
  }

  public String getPath() throws IOException {
    return m_Dispatcher.sDispatch(m_Handle,(short)(0x6A00));
  }
  public LNSAppDevices getAppDevices() throws IOException {
    int appDevicesHandle = m_Dispatcher.iDispatch(m_Handle, (short)0x6001);
    return new LNSAppDevices(appDevicesHandle, m_Dispatcher);
  }
  public LNSSubsystems getSubsystems() throws IOException {
    int subsystemsHandle = m_Dispatcher.iDispatch(m_Handle, (short)0x6201);
    return new LNSSubsystems(subsystemsHandle, m_Dispatcher);
  }
};
