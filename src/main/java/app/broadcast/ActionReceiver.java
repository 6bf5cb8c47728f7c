/*
 * Forwards a broadcast intent to the listener of the IntentDispatcher it was built with, only when
 * the intent's action is in that dispatcher's actions list; null intents and unlisted actions are
 * dropped.
 */
package app.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class ActionReceiver extends BroadcastReceiver {

    public final IntentDispatcher dispatcher;

    public ActionReceiver(IntentDispatcher dispatcher) {
        super();
        this.dispatcher = dispatcher;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent != null) {
            // The list and listener are read on every receive, so changes made to the dispatcher
            // after construction take effect.
            IntentDispatcher dispatcher = this.dispatcher;
            // Returns early when the action is not in the dispatcher's list, before the listener
            // is read.
            if (!kotlin.collections.CollectionsKt.contains(dispatcher.actions, intent.getAction())) {
                return;
            }
            IntentDispatcher.IntentListener listener = dispatcher.listener;
            // A matching intent with no listener set is consumed without effect.
            if (listener != null) {
                listener.onIntent(intent);
            }
        }
    }
}
