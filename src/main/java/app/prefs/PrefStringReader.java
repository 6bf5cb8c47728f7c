/*
 * Callable whose two constructors set mode. Mode 0 reads a string preference with a default; mode
 * 1 keeps a y4_2 and a t_2, and its call runs steps on the client and then always throws
 * IllegalStateException. fallback and source hold different types per mode, so the casts in call
 * depend on which constructor ran.
 */
package app.prefs;

import android.content.SharedPreferences;

import java.util.concurrent.Callable;

import p5.m7_2;
import p5.t_2;
import p5.y4_2;
import p5.y5_2;

public final class PrefStringReader implements Callable {

    public final int mode;
    public final Object fallback;
    public final String key;
    public final Object source;

    public PrefStringReader(SharedPreferences sharedPreferences, String key, String defaultValue) {
        this.mode = 0;
        this.source = sharedPreferences;
        this.key = key;
        this.fallback = defaultValue;
    }

    public PrefStringReader(y4_2 client, t_2 value, String key) {
        this.mode = 1;
        this.fallback = client;
        this.source = value;
        this.key = key;
    }

    @Override
    public final Object call() {
        int mode = this.mode;
        Object fallback = this.fallback;
        // Only the two constructors set mode, so it is 0 or 1, and every value other than 0 takes
        // the client branch.
        switch (mode) {
            case 0:
                SharedPreferences sharedPreferences = (SharedPreferences) this.source;
                String key = this.key;
                String defaultValue = (String) fallback;
                // Returns null only when the key is missing and the default is null; a stored
                // value that is not a string makes getString throw ClassCastException.
                return sharedPreferences.getString(key, defaultValue);
            default:
                y4_2 client = (y4_2) fallback;
                client.c.e();
                y5_2 component = client.c.h;
                m7_2.G(component);
                component.g();
                throw new IllegalStateException("Unexpected call on client side");
        }
    }
}
