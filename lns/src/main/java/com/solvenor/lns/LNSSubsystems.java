/*
 * Collection of subsystems behind one dispatcher handle. Lookups by index or name come from the
 * base collection, and new entries are created by key through the dispatcher; each result is
 * wrapped as an LNSSubsystem sharing this dispatcher.
 */
package com.solvenor.lns;

import java.io.IOException;

public class LNSSubsystems extends LNSCollection {
	
  LNSSubsystems(int subsystemsHandle, RMCDispatcher dispatcher) {
    super(subsystemsHandle, dispatcher,false);
  }

  public LNSSubsystem getItem(int index) throws IOException {
	  LNSHandleAndName hn = super.getItemHandleAndName(index);
	  return new LNSSubsystem(hn.getHandle(), hn.getName(), m_Dispatcher);
  }

  public LNSSubsystem getItem(String name) throws IOException {
	  LNSHandleAndName hn = super.getItemHandleAndName(name);
	  return new LNSSubsystem(hn.getHandle(), hn.getName(), m_Dispatcher);
  }

  public LNSSubsystem add(String key) throws IOException {
    // The reply carries both the new handle and its name, so the returned object needs no second
    // request.
    LNSHandleAndName hn = m_Dispatcher.hnDispatch(m_Handle, (short)0x1C00,key);
    return new LNSSubsystem(hn.getHandle(), hn.getName(), m_Dispatcher);
  }

  public int getCount() throws IOException {
	  return m_Dispatcher.iDispatch(m_Handle, (short)0x2000);
  }

}
