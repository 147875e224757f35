/*
 * Records one listener registration: the listener, its parent, and the type, node handle and NV
 * index copied from the EventListenerList that creates it.
 */
package com.solvenor.lns;

class EventListenerInfo {
	Object m_Listener;
	Object m_Parent;	
	int m_Type;
	int m_Handle;
	int m_NvIndex;
	
	EventListenerInfo(Object listener, Object parent, int type, int handle, int nvIndex) {
		m_Listener = listener;
		m_Type = type;
		m_Handle = handle;
		m_Parent = parent;
		m_NvIndex = nvIndex;
	}
	
	public boolean equals(Object that) {
		EventListenerInfo thatInfo;
		
		if (that instanceof EventListenerInfo) {
			thatInfo = (EventListenerInfo) that;
			
			// The listener is compared by identity. The parent takes no part, so registrations
			// that differ only in parent are equal.
			return (this.m_Listener == thatInfo.m_Listener) && 
				this.m_Type == thatInfo.m_Type &&
				this.m_Handle == thatInfo.m_Handle && 
				this.m_NvIndex == thatInfo.m_NvIndex;
		}
		return false;
	}
}
