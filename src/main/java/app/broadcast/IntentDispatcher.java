/*
 * Holds the action filter list and an optional listener, and creates an ActionReceiver that points
 * back at this instance. Callers fill actions and set listener; until both are set, no intent
 * reaches a listener.
 */
package app.broadcast;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

public final class IntentDispatcher {
    public final ActionReceiver receiver;
    public final Context context;
    public final ArrayList<String> actions;
    public IntentListener listener;

    public IntentDispatcher(Context context) {
        ArrayList<String> list = new ArrayList<>();
        this.context = context;
        this.actions = list;
        this.listener = null;
        this.receiver = new ActionReceiver(this);
    }

    public interface IntentListener {
        void onIntent(Intent intent);
    }
}
