package com.solvenor.lns;

import java.io.IOException;

class LNSCloseEvent extends LNSEvent {
	public LNSCloseEvent(Object source) {
		super(source);
	}

	void _unpack(LNSSerializedObject object) throws IOException {
	}

	void _fire(EventListenerInfo info) {
		((LNSCloseListener) info.m_Listener).onLnsClose(this);
	}

	/**
	 * Exceptions are printed and swallowed, and the result is null if construction or unpacking
	 * failed.
	 */
	static LNSCloseEvent createInstance(LNSSerializedObject object) {
		LNSCloseEvent event = null;

		try {
			event = new LNSCloseEvent(object);
			event.unpack(object, LNSSerializable.LST_EventClose);
		}
		catch(Exception e) {
			System.out.print(e.toString());
			event = null;
		}
		return event;
	}
}
