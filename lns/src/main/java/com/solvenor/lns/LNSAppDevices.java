/*
 * Looks up, adds and finds application devices. Each lookup returns a handle and name from the
 * dispatcher and wraps them in a new LNSAppDevice that shares this collection's dispatcher.
 */
package com.solvenor.lns;

import java.io.IOException;

public class LNSAppDevices extends LNSCollection {
	LNSAppDevices(int handle, RMCDispatcher dispatcher) {
		super(handle, dispatcher, false);
	}

	public LNSAppDevice getItem(int index) throws IOException {
		LNSHandleAndName hn;

		hn = getItemHandleAndName(index);
		return new LNSAppDevice(hn.getHandle(), hn.getName(), m_Dispatcher);
	}

	public LNSAppDevice getItem(String name) throws IOException {
		LNSHandleAndName hn;

		hn = getItemHandleAndName(name);
		return new LNSAppDevice(hn.getHandle(), hn.getName(), m_Dispatcher);
	}

	public LNSAppDevice add(String name) throws IOException {
		// The new device's name is sent with three zero int arguments. The reply supplies the new
		// device's handle and name.
		LNSHandleAndName hn = m_Dispatcher.hnDispatch(m_Handle, (short) 7168, name, 0, 0, 0);
		return new LNSAppDevice(hn.getHandle(), hn.getName(), m_Dispatcher);
	}

	public LNSAppDevice getItemByNeuronId(String neuronId) throws IOException {
		LNSHandleAndName hn = m_Dispatcher.hnDispatch(m_Handle, (short) 29698, neuronId);
		return new LNSAppDevice(hn.getHandle(), hn.getName(), m_Dispatcher);
	}
}
