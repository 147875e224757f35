/*
 * Wraps alias handles as LNSAlias objects without names. getCount sends the same code that
 * LNSCollection uses when useCount is true.
 */
package com.solvenor.lns;

import java.io.IOException;

public class LNSAliases extends LNSCollection {
	LNSAliases(int handle, RMCDispatcher dispatcher) {
		super(handle, dispatcher, false);
	}

	public LNSAlias getItem(int index) throws IOException {
		int handle;

		handle = getItemHandle(index);
		return new LNSAlias(handle, m_Dispatcher);
	}
	
	public int getCount() throws IOException {
		return m_Dispatcher.iDispatch(m_Handle, (short) -9984);
	}
}
