/*
 * Base for network providers: keeps the connectivity manager and a pending result callback, and
 * leaves getNetwork to subclasses.
 */
package network2;

import android.net.ConnectivityManager;
import android.net.Network;

public abstract class NetworkProvider {
    public ConnectivityManager connectivityManager;
    public Callback provider;

    public interface Callback {
        void onResult(boolean available);
    }

    public abstract Network getNetwork();
}
