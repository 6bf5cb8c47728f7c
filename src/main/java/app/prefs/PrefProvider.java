/*
 * Callable whose mode picks what it produces: mode 0 opens the preferences file named
 * google_sdk_flags through the Context held in source, and any other mode builds a q6_2 from the c
 * field of source cast to q0_2.
 */
package app.prefs;

import android.content.Context;

import com.google.android.gms.internal.measurement.q0_2;
import com.google.android.gms.internal.measurement.q6_2;

import java.util.concurrent.Callable;

public final class PrefProvider implements Callable {
    public final Object source;
    public final int mode;

    public PrefProvider(Object source, int mode) {
        this.mode = mode;
        this.source = source;
    }

    @Override
    public final Object call() {
        int mode = this.mode;
        Object source = this.source;
        switch (mode) {
            case 0:
                // The 0 is Context.MODE_PRIVATE.
                return ((Context) source).getSharedPreferences("google_sdk_flags", 0);
            default:
                q6_2 q6 = new q6_2(((q0_2) source).c);
                return q6;
        }
    }
}
