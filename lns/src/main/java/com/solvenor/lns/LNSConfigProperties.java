/*
 * Collection of configuration properties. It is created with useCount true, which picks the count
 * code, and it overrides both handle-and-name lookups with its own command codes. Its getItem
 * methods use those overrides.
 */
package com.solvenor.lns;

import java.io.IOException;

public class LNSConfigProperties extends LNSCollection {
	LNSConfigProperties(int handle, RMCDispatcher dispatcher) {
		super(handle, dispatcher, true);
	}

	public LNSConfigProperty getItem(int index) throws IOException {
		LNSHandleAndName hn;

		hn = getItemHandleAndName(index);
		return new LNSConfigProperty(hn.getHandle(), hn.getName(), m_Dispatcher);
	}

	public LNSConfigProperty getItem(String name) throws IOException {
		LNSHandleAndName hn;

		hn = getItemHandleAndName(name);
		return new LNSConfigProperty(hn.getHandle(), hn.getName(), m_Dispatcher);
	}

	LNSHandleAndName getItemHandleAndName(int index) throws IOException {
		return m_Dispatcher.hnDispatch(m_Handle, (short) -10496, index);
	}

	LNSHandleAndName getItemHandleAndName(String name) throws IOException {
		return m_Dispatcher.hnDispatch(m_Handle, (short) 
				-10240, name);
	}
}
