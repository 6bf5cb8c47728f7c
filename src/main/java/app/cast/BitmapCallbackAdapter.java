package app.cast;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Parcel;

import com.google.android.gms.internal.pal.pk;
import com.google.android.gms.location.LocationRequest;

import j5.n0_2;
import j5.s_2;
import j5.t_2;
import j5.v_2;
import j5.x_2;

import m4.b0_2;
import m4.e0_2;

public final class BitmapCallbackAdapter implements BitmapCallback,
        q4.n_2 {

    public final int kind;
    public final Object first, second;

    /**
     * obj0 goes to second and obj1 to first, the reverse of the (int, Object, Object) constructor.
     */
    public BitmapCallbackAdapter(Object obj0, Object obj1,
                          int k) {
        kind = k;
        second = obj0;
        first = obj1;
    }

    /**
     * Uses kind 4, which accept handles like every kind except 1.
     */
    public BitmapCallbackAdapter(byte[] firstPublicKeyBytes, byte[] secondPublicKeyBytes) {
        kind = 4;
        second = pk.a(firstPublicKeyBytes);
        first = pk.a(secondPublicKeyBytes);
    }

    public BitmapCallbackAdapter(int k, Object obj0,
                          Object obj1) {
        kind = k;
        first = obj0;
        second = obj1;
    }

    /**
     * second must be a BitmapResult and first a BitmapHolder; the bitmap is stored and attached
     * before refresh so the holder sees it.
     */
    @Override
    public final void onBitmapLoaded(Bitmap bitmap) {
        ((BitmapResult) second).bitmap = bitmap;
        ((BitmapHolder) first).bitmapResult = (BitmapResult) second;
        ((BitmapHolder) first).refresh();
    }

    /**
     * Kind 1 expects first to be a String[]; every other kind expects first to be a
     * LocationRequest and second a j5.f_2.
     */
    @Override
    public final void accept(Object clientObject, Object taskObject) {
        switch (kind) {
        case 1: {
            String[] names = (String[]) first;
            e0_2 gmsClient = (e0_2) clientObject;
            t5.i_2 taskCompleter = (t5.i_2) taskObject;
            b0_2 resultCallback = new b0_2(taskCompleter);
            c5.a_2 remoteService = (m4.l_2) gmsClient.getService();
            Parcel data = remoteService.p1();
            com.google.android.gms.internal.cast.e0_2.e(data, resultCallback);
            // The callback is written before the names; the reader must take them in the same
            // order.
            data.writeStringArray(names);
            remoteService.s1(6, data);
            return;
        }
        default: {
            j5.f_2 holder = (j5.f_2) second;

            LocationRequest locationRequest = (LocationRequest) first;

            s_2 client = (s_2) clientObject;
            t5.i_2 completer = (t5.i_2) taskObject;

            q4.i_2 listenerHolder;
            synchronized(holder) {
                listenerHolder = holder.a;
            }

            q4.i_2.a_2 listenerKey = listenerHolder.c;
            boolean featureSupported = client.c(m5.g_2.b);

            // Lookup and registration run under client.b's lock, so two requests for the same key
            // cannot both add an entry.
            synchronized(client.b) {

                j5.q_2 previous = (j5.q_2) client.b.get(listenerKey);
                j5.q_2 transport;

                // Without the feature, an existing entry for this key is reused and its holder is
                // pointed at the new listener holder.
                if (previous != null && !featureSupported) {

                    j5.f_2 previousHolder = (j5.f_2) previous.d;

                    synchronized(previousHolder) {
                        q4.i_2 currentHolder = previousHolder.a;

                        // The old listener holder is cleared only when it differs from the new
                        // one.
                        if (currentHolder != listenerHolder) {

                            currentHolder.b = null;
                            currentHolder.c = null;

                            previousHolder.a = listenerHolder;

                        }

                        transport = previous;
                        // Cleared so previous is no longer held; this branch sends only the reused
                        // transport.
                        previous = null;
                    }

                } else {
                    // Reached when no entry exists or the feature is supported; put replaces any
                    // older entry for the key.
                    transport = new j5.q_2(holder);
                    client.b.put(listenerKey, transport);
                }

                client.getContext();
                // Example: listenerKey.b "x" with identity hash 1234 gives the tag "x@1234".
                int identityHashCode = System.identityHashCode(listenerKey.a);
                String listenerTag = listenerKey.b + "@" + identityHashCode;

                // With the feature, previous, the prior entry or null, goes along with the new
                // transport.
                if (featureSupported) {

                    n0_2 service = (n0_2) client.getService();
                    t_2 update = new t_2(2, previous, transport, null, null, listenerTag);

                    service.Y(update, locationRequest, new j5.i_2(null, completer));

                } else {

                    n0_2 service = (n0_2) client.getService();
                    LocationRequest.a_2 builder = new LocationRequest.a_2(locationRequest);

                    // builder.l is cleared only below API 30; from 30 on it is kept as given.
                    if (Build.VERSION.SDK_INT < 30) {
                        builder.l = null;
                    }

                    LocationRequest request = builder.a();
                    v_2 requestUpdate = new v_2(request, null, false, false, null, false, false, null, Long.MAX_VALUE);
                    j5.l_2 resultCallback = new j5.l_2(completer, transport);
                    service.C0(new x_2(1, requestUpdate, null, transport, null, resultCallback, listenerTag));
                }

            }
            return;
        }
        }
    }

    /**
     * Both branches give the default Object text, so kind does not change it.
     */
    @Override
    public final String toString() {

        switch (kind) {
        case 0:
            return super.toString();
        default:
            return super.toString();
        }
    }

}
