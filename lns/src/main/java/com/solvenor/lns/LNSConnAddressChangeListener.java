package com.solvenor.lns;

import java.util.EventListener;

/**
 EventListener for connection address change.
 */
public interface LNSConnAddressChangeListener extends EventListener {
	/**
	 Called when a connection address changes.
	 */
	public abstract void onConnAddressChange(LNSConnAddressChangeEvent event);
}
