/*
 * Callback that LNSServicePinEvent._fire invokes for each service pin event.
 */
package com.solvenor.lns;

import java.util.EventListener;

public interface LNSServicePinListener extends EventListener
{
	 public void onServicePin(LNSServicePinEvent e);
}
