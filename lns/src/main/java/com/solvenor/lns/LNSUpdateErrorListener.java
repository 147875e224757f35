/*
 * Callback that _fire in LNSUpdateErrorEvent invokes with the event.
 */
package com.solvenor.lns;

public interface LNSUpdateErrorListener {
    void onUpdateError(LNSUpdateErrorEvent event);
}
