/*
 * Reads an alias's index and selector as shorts from the dispatcher on each call. Nothing is
 * cached.
 */
package com.solvenor.lns;

import java.io.IOException;

public class LNSAlias extends LNSObject {
	LNSAlias(int handle, RMCDispatcher dispatcher) {
		super(handle, dispatcher);
	}
	
	public short getIndex() throws IOException {
		return m_Dispatcher.wDispatch(m_Handle, (short) 7937);
	}
	
	public short getSelector() throws IOException {
		return m_Dispatcher.wDispatch(m_Handle, (short) 22017);
	}
}
