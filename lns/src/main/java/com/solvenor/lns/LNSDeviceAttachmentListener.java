/*
 * Callback interface that LNSDeviceAttachmentEvent._fire calls for each matching attachment event.
 */
package com.solvenor.lns;

import java.util.EventListener;

public interface LNSDeviceAttachmentListener extends EventListener
{
   public void onDeviceAttachment( LNSDeviceAttachmentEvent e ); 
}
