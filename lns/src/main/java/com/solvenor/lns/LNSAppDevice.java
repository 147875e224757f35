/*
 * Remote view of an application device. Each getter asks the dispatcher for a value by command
 * code, and collection getters wrap the returned handle in a new object on every call.
 */
package com.solvenor.lns;

import java.io.IOException;

public class LNSAppDevice extends LNSNamedObject {
	/**
	 * -1 means the node handle has not been fetched yet.
	 */
	short m_NodeHandle = -1;

	LNSAppDevice(int handle, String name, RMCDispatcher dispatcher) {
		super(handle, name, dispatcher);
	}

	public LNSInterface getInterface() throws IOException {
		int handle;

		if (m_NodeHandle == -1) {
			// The int reply is truncated to a short. If it truncates to -1, it is fetched again on
			// the next call.
			m_NodeHandle = (short) m_Dispatcher.iDispatch(m_Handle, (short) 20480);
		}
		// The interface handle is fetched on every call, unlike the cached node handle.
		handle = m_Dispatcher.iDispatch(m_Handle, (short) 15104);
		return new LNSInterface(handle, m_Dispatcher, m_NodeHandle);
	}

	public LNSSubsystems getSubsystems() throws IOException {
		int handle;

		handle = m_Dispatcher.iDispatch(m_Handle, (short) 25089);
		return new LNSSubsystems(handle, m_Dispatcher);
	}

	public LNSStatusStruct getDeviceStatus() throws IOException {
		return m_Dispatcher.dsDispatch(m_Handle, (short) 2);
	}

	public LNSExtensions getExtensions() throws IOException {
		int handle;

		handle = m_Dispatcher.iDispatch(m_Handle, (short) -10751);
		return new LNSExtensions(handle, m_Dispatcher);
	}

	public String getProgramId() throws IOException {
		return m_Dispatcher.sDispatch(m_Handle, (short) 11008);
	}

	public String getNeuronId() throws IOException {
		return m_Dispatcher.sDispatch(m_Handle, (short) 19456);
	}

	public String getLocation() throws IOException {
		return m_Dispatcher.sDispatch(m_Handle, (short) 24576);
	}

	public void commission() throws IOException {
		m_Dispatcher.vDispatch(m_Handle, (short) 21248);
	}

	public void setNeuronId(String id) throws IOException {
		m_Dispatcher.vDispatch(m_Handle, (short) 19712, id);
	}
}
