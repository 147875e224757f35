/*
 * Collects the registrations that share one cookie. Each added listener is stamped with the type,
 * handle and index decoded from that cookie, and callers reach the registrations through elementAt
 * and size.
 */
package com.solvenor.lns;

import java.util.Vector;

class EventListenerList {
	int m_Type;
	int m_Handle;
	int m_Index;
	Vector m_Listeners;
		
	EventListenerList(long cookie) {
		// The cookie packs handle, index and type into 16-bit fields, and its top 16 bits are
		// ignored. For example, 0x0000000500030007L gives handle 5, index 3 and type 7.
		m_Handle = (int) ((cookie & 0x0000FFFF00000000L) >> 32);
		m_Index  = (int) ((cookie & 0x00000000FFFF0000L) >> 16);
		m_Type = (int) ((cookie & 0x000000000000FFFFL) >> 0);
		m_Listeners = new Vector(10);
	}
	
	void addEventListener(Object listener, Object parent) {
		EventListenerInfo info = new EventListenerInfo(listener, parent, m_Type, m_Handle, m_Index);
		m_Listeners.addElement(info);
	}
	
	void removeEventListener(Object listener) {
		EventListenerInfo info;
		
		for (int n = 0; n < m_Listeners.size(); n++) {
			info = (EventListenerInfo) m_Listeners.elementAt(n);
			if (info.m_Listener == listener) {
				m_Listeners.removeElement(info);
				// Stepping back revisits the slot the next element shifted into. Every
				// registration of the listener is therefore removed, not just the first one.
				n--;
			}
		}
	}
	
	EventListenerInfo elementAt(int index) {
		return (EventListenerInfo) m_Listeners.elementAt(index);
	}
	
	int size() {
		return m_Listeners.size();
	}
}
