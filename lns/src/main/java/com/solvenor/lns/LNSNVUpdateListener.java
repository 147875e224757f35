/*
 * Callback that LNSNVUpdateEvent._fire invokes for every update.
 */
package com.solvenor.lns;

import java.util.EventListener;

public interface LNSNVUpdateListener extends EventListener
{
   public void onNetworkVariableUpdate( LNSNVUpdateEvent e ); 
}
