/*
 * Bridges lifecycle events to a NetworkChangeHandlerV26: only ON_RESUME reaches it, as a call to
 * its onResume, and every other event is ignored.
 */
package com.pritatia.android.daas.internal.network;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class NetworkChangeHandlerV26_LifecycleAdapter implements GeneratedAdapter {

    public final NetworkChangeHandlerV26 handler;

    public NetworkChangeHandlerV26_LifecycleAdapter(NetworkChangeHandlerV26 receiver) {
        handler = receiver;
    }

    @Override
    public final void callMethods(LifecycleOwner owner,
                            Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // The onAny pass invokes nothing here; only the event-specific pass below can call
        // onResume.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_RESUME) {
            // With no logger onResume always runs; with a logger it runs only when approveCall
            // returns true.
            if (!hasLogger || logger.approveCall("onResume", 1)) {
                handler.onResume();
            }
        }
    }
}
