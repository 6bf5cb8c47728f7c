/*
 * Runs one of several deferred actions chosen by kind and casts the Object target to the type for
 * that branch, so the kind and the target must agree. The actions are an accessibility event on a
 * cast seek bar, draining a messenger connection's request queue, expiring a stored app set ID, a
 * guarded one-time computation on a g5_2 target, or, for any other kind, handing a wrapped context
 * to g8_2.a. The queue-draining branch reads and changes the Connection's state and request
 * collections only while holding the connection's lock, and sends each message after releasing it.
 * The app-set branch works only on the "app_set_id_storage" shared preferences.
 */
package app.support;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import appset.AppSetIdStore;

import com.google.android.gms.cast.framework.media.widget.CastSeekBar;
import com.google.android.gms.internal.pal.b6_2;
import com.google.android.gms.internal.pal.d9_2;
import com.google.android.gms.internal.pal.f8_2;
import com.google.android.gms.internal.pal.g5_2;
import com.google.android.gms.internal.pal.g8_2;
import com.google.android.gms.internal.pal.v7_2;

import ipc.CompatMessenger;
import ipc.Connection;
import ipc.MessengerWrapper;
import ipc.Request;

import java.util.concurrent.TimeUnit;

import provider.ContextProvider;
import tasks.TaskRunnable;

public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public DispatchRunnable(Object client, int type) {
        this.kind = type;
        this.target = client;
    }

    /**
     * Fixes kind at 2, so run() takes the app set ID expiry branch.
     */
    public DispatchRunnable(AppSetIdStore client) {
        super();
        this.kind = 2;
        this.target = client;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        switch (kind) {
            case 0: {
                ((CastSeekBar) this.target).sendAccessibilityEvent(4);
                return;
            }
            case 1: {
                Connection connection = (Connection) this.target;
                while (true) {
                    Request request;
                    synchronized (connection) {
                        // Draining stops as soon as the connection is no longer in state 2, and
                        // the state is checked again before every request.
                        if (connection.state != 2) {
                            return;
                        }
                        // An empty queue calls onQueueEmpty before returning.
                        if (connection.pendingRequests.isEmpty()) {
                            connection.onQueueEmpty();
                            return;
                        }
                        request = (Request) connection.pendingRequests.poll();
                        // Each request is moved into activeRequests under its id and gets a
                        // TaskRunnable scheduled 30 seconds later before it is sent, so that task
                        // is in place even if sending fails.
                        connection.activeRequests.put(request.id, request);
                        connection.client.executor.schedule(new TaskRunnable(2, connection, request), 30L, TimeUnit.SECONDS);
                    }

                    if (Log.isLoggable("MessengerIpcClient", 3)) {
                        int length = String.valueOf(request).length();
                        new StringBuilder(length + 8);
                    }

                    // The message is built outside the lock. Its what and arg1 carry the request's
                    // what and id, replyTo is the connection's messenger, and the bundle holds the
                    // one-way flag, the package name and the request data.
                    Context context = connection.client.context;
                    Messenger replyTo = connection.messenger;
                    Message message = Message.obtain();
                    message.what = request.what;
                    message.arg1 = request.id;
                    message.replyTo = replyTo;
                    Bundle data = new Bundle();
                    data.putBoolean("oneWay", request.isOneWay());
                    data.putString("pkg", context.getPackageName());
                    data.putBundle("data", request.data);
                    message.setData(data);
                    try {
                        MessengerWrapper messengers = connection.messengers;
                        Messenger primary = messengers.messenger;
                        // The primary messenger is preferred and the compat messenger is used only
                        // when the primary is null; if both are null, the IllegalStateException
                        // propagates out of run.
                        if (primary != null) {
                            primary.send(message);
                            continue;
                        }
                        CompatMessenger compat = messengers.compatMessenger;
                        if (compat == null) {
                            throw new IllegalStateException("Both messengers are null");
                        }
                        compat.messenger.send(message);
                    } catch (RemoteException e) {
                        // A RemoteException fails the connection with code 2, and the loop then
                        // checks the state again before taking another request.
                        connection.fail(2, e.getMessage());
                    }
                }
            }
            case 2: {
                AppSetIdStore store = (AppSetIdStore) this.target;
                // A stored value of -1 marks a missing last-used time, and in that case nothing is
                // cleared.
                long lastUsed = store.context.getSharedPreferences("app_set_id_storage", 0).getLong("app_set_id_last_used_time", -1L);
                // The stored ID expires 390 days after it was last used.
                long expiry = lastUsed == -1L ? -1L : lastUsed + 33696000000L;
                // Example: a last use at 1,000,000,000,000 ms gives an expiry of 1,033,696,000,000
                // ms, and only a current time past that clears the ID.
                if (expiry != -1L && System.currentTimeMillis() > expiry) {
                    Context context = store.context;
                    // The ID and its timestamp are removed in separate commits, and each failure
                    // is only logged, so a failure on the first does not stop the second.
                    if (!context.getSharedPreferences("app_set_id_storage", 0).edit().remove("app_set_id").commit()) {
                        String packageName = String.valueOf(context.getPackageName());
                        Log.e("AppSet",
                                packageName.length() != 0 ? "Failed to clear app set ID generated for App ".concat(packageName)
                                : new String("Failed to clear app set ID generated for App "));
                    }
                    if (!context.getSharedPreferences("app_set_id_storage", 0).edit().remove("app_set_id_last_used_time")
                            .commit()) {
                        String packageName = String.valueOf(context.getPackageName());
                        Log.e("AppSet",
                                packageName.length() != 0 ? "Failed to clear app set ID last used time for App ".concat(packageName)
                                : new String("Failed to clear app set ID last used time for App "));
                    }
                }
                return;
            }
            default: {
                Context context = ((b6_2) this.target).a;
                v7_2 flag = f8_2.a;
                // Wraps the target's context in a ContextProvider and passes it to g8_2.a.
                g8_2.a(new ContextProvider(context));
                return;
            }
            case 3: {
                // Checked once without the lock and again inside it, so b is computed only by the
                // first thread to find it null.
                if (((g5_2) this.target).b == null) {
                    synchronized (g5_2.c) {
                        if (((g5_2) this.target).b == null) {
                            boolean enabled;
                            try {
                                // An IllegalStateException while reading the flag counts as
                                // disabled.
                                enabled = (Boolean) f8_2.e.d();
                            } catch (IllegalStateException e) {
                                enabled = false;
                            }
                            boolean available = false;
                            if (enabled) {
                                try {
                                    // When enabled, the result of d9_2.a on the target's a.a is
                                    // stored in the static g5_2.d, and only then does the result
                                    // become true.
                                    g5_2.d = d9_2.a(((g5_2) this.target).a.a);
                                    available = enabled;
                                } catch (Throwable e) {
                                    // A failed setup leaves the result false.
                                }
                            } else {
                                available = enabled;
                            }
                            ((g5_2) this.target).b = available;
                            g5_2.c.open();
                        }
                    }
                }
                return;
            }
        }
    }
}
