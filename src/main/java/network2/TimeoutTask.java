/*
 * Runs when the timer set by requestNetwork fires: cancels and clears the timer, unregisters the
 * network callback, then reports false only if the callback is still pending, meaning onAvailable
 * has not reported first.
 */
package network2;

import java.util.Timer;
import java.util.TimerTask;

public final class TimeoutTask extends TimerTask {
    public final AndroidNetworkProvider owner;

    public TimeoutTask(AndroidNetworkProvider owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        synchronized (owner) {
            try {
                final Timer timer = owner.timer;
                if (timer != null) {
                    timer.cancel();
                }
                owner.timer = null;
            } catch (NullPointerException e) {
                e.getMessage();
            }
        }

        // Called between the synchronized blocks, since unregister takes the same lock itself.
        owner.unregister();

        synchronized (owner) {
            try {
                NetworkProvider.Callback callback = owner.callback;
                if (callback != null) {
                    callback.onResult(false);
                }
                owner.callback = null;
            } catch (NullPointerException e) {
                e.getMessage();
            }
        }
    }
}
