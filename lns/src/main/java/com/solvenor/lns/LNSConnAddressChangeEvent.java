/*
 * Connection address-change event. After the base fields it unpacks an alias flag and a primary
 * index, and it delivers itself only to listeners registered for every node or for its own node.
 */
package com.solvenor.lns;

import java.io.IOException;

public class LNSConnAddressChangeEvent extends LNSAddressChangeEvent {
	private LNSConnAddressChangeEvent(Object source) {
		super(source);
	}

	/**
	 * A registration handle of 0 matches every node. Any other handle must equal the event's node
	 * handle.
	 */
	void _fire(EventListenerInfo info) {
		// Skip listeners registered for a different node

		if ((info.m_Handle != 0) && (info.m_Handle != m_NodeHandle))
			return;
		// The event passes the discriminator test, so fire the event
		((LNSConnAddressChangeListener) info.m_Listener).onConnAddressChange(this);
	}

	void _unpack(LNSSerializedObject object) throws IOException {
		byte isAlias;

		// The base fields must be read first, because the alias byte and the primary index follow
		// them in the stream.
		super._unpack(object);
		isAlias = object.readByte();
		m_IsAlias = (isAlias != 0);
		m_PrimaryIndex = LEShort.le2be(object.readShort());
	}

	/**
	 * The constructor is private, so this is the only way to get an instance. On any exception it
	 * prints the error and returns null.
	 */
	static LNSConnAddressChangeEvent createInstance(LNSSerializedObject object) {
		LNSConnAddressChangeEvent event = null;

		try {
			event = new LNSConnAddressChangeEvent(object);
			event.unpack(object, LNSSerializable.LST_EventConnAddrChange);
		}
		catch(Exception e) {
			System.out.print(e.toString());
			event = null;
		}
		return event;
	}
}
