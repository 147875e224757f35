/*
 * Presents systems as a collection, handing out LNSSystem objects that share this collection's
 * dispatcher.
 */
package com.solvenor.lns;

import java.io.IOException;

public class LNSSystems extends LNSObject { 
    LNSSystems(int handle, RMCDispatcher dispatcher) {
		super(handle, dispatcher);
	}
	public LNSSystem getItem(int index) throws IOException {
		return new LNSSystem(0, m_Dispatcher);
	}
	public int getCount() {
		return 1;
	}
}
