/*
 * Requests a cellular network with internet capability and reports through a one-shot callback
 * whether one turned up in time. requestNetwork stores the callback, starts a TimeoutTask and
 * registers networkCallback. onAvailable saves the network, cancels the timer and reports true,
 * while the timeout path unregisters and reports false. Both paths read, call and clear the
 * callback while holding this object's lock, so whichever runs second finds it null and each
 * request gets at most one result.
 */
package network2;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;

import androidx.annotation.RequiresApi;

import java.util.Timer;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public final class AndroidNetworkProvider extends NetworkProvider {
    public final ConnectivityManager.NetworkCallback networkCallback =
        new ConnectivityManager.NetworkCallback() {
            @Override
            public final void onAvailable(Network network) {
                AndroidNetworkProvider.this.network = network;

                // Cancelled under the same lock that TimeoutTask holds while it cancels and clears
                // this timer.
                synchronized (AndroidNetworkProvider.this) {
                    try {
                        final Timer timer = AndroidNetworkProvider.this.timer;
                        if (timer != null) {
                            timer.cancel();
                        }
                        AndroidNetworkProvider.this.timer = null;
                    } catch (NullPointerException e) {
                        e.getMessage();
                    }
                }

                new Thread() {
                    @Override
                    public final void run() {
                        synchronized (AndroidNetworkProvider.this) {
                            try {
                                Callback callback = AndroidNetworkProvider.this.callback;
                                if (callback != null) {
                                    callback.onResult(true);
                                }
                                AndroidNetworkProvider.this.callback = null;
                            } catch (NullPointerException e) {
                                e.getMessage();
                            }
                        }
                    }
                }.start();
            }
        };

    public Timer timer;
    public Network network;
    public Callback callback;

    public AndroidNetworkProvider(ConnectivityManager connectivityManager) {
        this.connectivityManager = connectivityManager;
    }

    public final void requestNetwork(NetworkCallbackRelay provider) {
        // Stored before the timer and the request start, so a result arriving straight away finds
        // it.
        this.callback = provider;

        final NetworkRequest networkRequest = new NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR).build();

        // Report failure if no cellular network shows up within two seconds.
        timer = new Timer();
        timer.schedule(new TimeoutTask(this), 2000);

        try {
            connectivityManager.requestNetwork(networkRequest, networkCallback);
        } catch (SecurityException e) {
            e.getMessage();
        }
    }

    public final synchronized void unregister() {
        try {
            final ConnectivityManager connectivityManager = this.connectivityManager;
            if (connectivityManager != null) {
                connectivityManager.unregisterNetworkCallback(networkCallback);
            }
            // Nulling the manager makes later unregister calls do nothing;
            // IllegalArgumentException, which the platform throws for a callback that is not
            // registered, is swallowed too.
            this.connectivityManager = null;
        } catch (NullPointerException | IllegalArgumentException e) {
            e.getMessage();
        }
    }

    @Override
    public final Network getNetwork() {
        return network;
    }
}
