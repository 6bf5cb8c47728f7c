// Stand-in for the Repro SDK (io.repro.android, not served by the registry): only the members the app calls. It
// keeps the user profile it is given and logs each call, as there is no Repro service to send them to.
package io.repro.android;

import android.app.Application;
import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Repro {
    private static final String TAG = "Repro";

    /** The user profile set so far. */
    public static final Map<String, Object> PROFILE = new ConcurrentHashMap<>();

    private Repro() {
    }

    public static void setup(Application application, String token) {
        Log.i(TAG, "stand-in: setup");
    }

    public static void setStringUserProfile(String key, String value) {
        PROFILE.put(key, value);
        Log.i(TAG, "stand-in: profile " + key + "=" + value);
    }

    public static void setIntUserProfile(String key, int value) {
        PROFILE.put(key, value);
        Log.i(TAG, "stand-in: profile " + key + "=" + value);
    }

    public static void enablePushNotification() {
        Log.i(TAG, "stand-in: push notifications enabled");
    }
}
