/*
 * Captures preferences, key and an Integer default, and reads the int value only when call runs.
 */
package app.prefs;

import android.content.SharedPreferences;

import java.util.concurrent.Callable;

public final class IntPrefReader implements Callable {
    public final SharedPreferences preferences;
    public final String key;
    public final Integer defaultValue;

    public IntPrefReader(SharedPreferences preferences, String key, Integer defaultValue) {
        this.preferences = preferences;
        this.key = key;
        this.defaultValue = defaultValue;
    }

    @Override
    public final Object call() {
        SharedPreferences preferences = this.preferences;
        String key = this.key;
        Integer defValue = this.defaultValue;
        // A null default fails on unboxing; a stored value of another type makes getInt throw
        // ClassCastException.
        return preferences.getInt(key, defValue);
    }
}
