// Stand-in for the flag registry of Google's PAL SDK (PAL is not served). player/PlaybackAdapter
// loads the flags into d.c once: the app's manifest meta-data, the "google_ads_flags" preferences
// of the Play services package and their "flag_configuration" JSON.
package com.google.android.gms.internal.pal;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.ConditionVariable;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

public final class u7_2 {
    /** The process-wide registry. */
    public static final u7_2 d = new u7_2();

    /** The flag definitions (f8_2.a). */
    public final Map<String, Object> b = f8_2.a;
    /** The loaded flags. */
    public final Flags c = new Flags();

    private u7_2() {
    }

    /** Flag values, filled once by the loader; a new "flag_configuration" is read again when it changes. */
    public static final class Flags implements SharedPreferences.OnSharedPreferenceChangeListener {
        /** Lock of the one-time load. */
        public final Object a = new Object();
        /** Opened when a load attempt ends. */
        public final ConditionVariable b = new ConditionVariable();
        /** True once the flags are loaded. */
        public volatile boolean c;
        /** True while a load is running. */
        public volatile boolean d;
        /** The "google_ads_flags" preferences. */
        public SharedPreferences e;
        /** The app's manifest meta-data. */
        public Bundle f;
        /** The application context. */
        public Context g;
        /** The parsed "flag_configuration". */
        public volatile JSONObject h = new JSONObject();

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            if ("flag_configuration".equals(key)) {
                try {
                    h = new JSONObject(sharedPreferences.getString("flag_configuration", "{}"));
                } catch (JSONException e) {
                    // A malformed configuration keeps the previous one.
                }
            }
        }
    }
}
