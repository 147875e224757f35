/*
 * Base for remote collections. It looks up item handles by index or name, optionally with the
 * item's name, and counts items. Subclasses can override the handle-and-name lookups to use other
 * command codes.
 */
package com.solvenor.lns;

import java.io.IOException;

public class LNSCollection extends LNSObject {
	boolean m_useCount;

	LNSCollection(int handle, RMCDispatcher dispatcher, boolean useCount) {
		super(handle, dispatcher);
		m_useCount = useCount;
	}

	int getItemHandle(int index) throws IOException {
		return m_Dispatcher.iDispatch(m_Handle, (short) 7680, index);
	}

	int getItemHandle(String name) throws IOException {
		return m_Dispatcher.iDispatch(m_Handle, (short) 7936, name);
	}

	LNSHandleAndName getItemHandleAndName(int index) throws IOException {
		return m_Dispatcher.hnDispatch(m_Handle, (short) 7680, index);
	}

	LNSHandleAndName getItemHandleAndNameByHandle(int handle) throws IOException {
		return m_Dispatcher.hnDispatch(m_Handle, (short) -22271, handle);
	}

	LNSHandleAndName getItemHandleAndName(String name) throws IOException {
		return m_Dispatcher.hnDispatch(m_Handle, (short) 7936, name);
	}

	public int getCount() throws IOException {
		// The useCount flag chooses which of two count command codes is sent.
		return m_Dispatcher.iDispatch(m_Handle, (short) (m_useCount ? -9984 : 8192));
	}

}
