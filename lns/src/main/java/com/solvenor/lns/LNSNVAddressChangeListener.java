/*
 * Callback that LNSNVAddressChangeEvent._fire invokes for each matching address change.
 */
package com.solvenor.lns;

import java.util.EventListener;

public interface LNSNVAddressChangeListener extends EventListener
{
   public void onNVAddressChange( LNSNVAddressChangeEvent e );
}
