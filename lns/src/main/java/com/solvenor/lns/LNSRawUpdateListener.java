/*
 * Callback that LNSRawUpdateEvent._fire invokes for each unpacked update.
 */
package com.solvenor.lns;

import java.util.EventListener;

public interface LNSRawUpdateListener extends EventListener
{
	 public void onRawUpdate(LNSRawUpdateEvent e);
}
