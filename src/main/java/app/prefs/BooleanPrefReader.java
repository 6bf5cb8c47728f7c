/*
 * Callable that reads one boolean preference only when called, so the read happens wherever the
 * caller runs it; key and default are fixed at construction.
 */
package app.prefs;

import android.content.SharedPreferences;

import java.util.concurrent.Callable;

public final class BooleanPrefReader implements Callable {
    public final SharedPreferences preferences;
    public final String key;
    public final Boolean defaultValue;

    public BooleanPrefReader(SharedPreferences preferences, String key, Boolean defaultValue) {
        this.preferences = preferences;
        this.key = key;
        this.defaultValue = defaultValue;
    }

    @Override
    public final Object call() {
        SharedPreferences preferences = this.preferences;
        String key = this.key;
        Boolean defValue = this.defaultValue;
        // The Boolean default is unboxed here, so a null default throws NullPointerException; the
        // result is boxed back into a Boolean.
        return preferences.getBoolean(key, defValue);
    }
}
