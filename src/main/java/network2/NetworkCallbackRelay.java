/*
 * Passed to requestNetwork as the provider's callback; forwards the first result to the provider's
 * own stored Callback and then clears it, so any later result is dropped.
 */
package network2;

public final class NetworkCallbackRelay implements NetworkProvider.Callback {
    public final NetworkProvider provider;

    public NetworkCallbackRelay(AndroidNetworkProvider provider) {
        this.provider = provider;
    }

    @Override
    public final void onResult(boolean available) {
        NetworkProvider.Callback callback = provider.provider;
        if (callback != null) {
            callback.onResult(available);
        }
        provider.provider = null;
    }
}
