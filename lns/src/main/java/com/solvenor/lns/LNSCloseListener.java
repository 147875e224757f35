/*
 * Callback type that LNSCloseEvent casts its registered listener to.
 */
package com.solvenor.lns;

interface LNSCloseListener {
	public abstract void onLnsClose(LNSCloseEvent event);
}
