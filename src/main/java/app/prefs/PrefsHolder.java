/*
 * Lazily creates one process-wide SharedPreferences by having c_2.a run a mode-0 PrefProvider,
 * then returns that same instance on later calls.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import i5.c_2;

public final class PrefsHolder {
    public static SharedPreferences instance;

    public static SharedPreferences getSharedPreferences(Context context) throws Exception {
        // Check and assignment sit under one lock on SharedPreferences.class, so concurrent first
        // calls create it only once.
        synchronized (SharedPreferences.class) {
            if (instance == null) {
                instance = (SharedPreferences) c_2.a(new PrefProvider(context, 0));
            }
            return instance;
        }
    }
}
