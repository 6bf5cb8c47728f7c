// Stand-in for the flag source of Google's PAL SDK (PAL is not served) that reads the flags loaded
// by u7_2.Flags (player/PlaybackAdapter installs it in k8_2.a).
package com.google.android.gms.internal.pal;

public final class d8_2 implements i8_2 {
    private final u7_2.Flags flags;

    public d8_2(u7_2.Flags flags) {
        this.flags = flags;
    }

    /**
     * Before the flags are loaded the default is returned. A value in the "flag_configuration" JSON
     * wins over one stored in the preferences.
     */
    @Override
    public Boolean zza(String name, Boolean defaultValue) {
        if (!flags.c) {
            return defaultValue;
        }
        if (flags.h != null && flags.h.has(name)) {
            Object value = flags.h.opt(name);
            if (value instanceof Boolean) {
                return (Boolean) value;
            }
        }
        if (flags.e != null && flags.e.contains(name)) {
            try {
                return flags.e.getBoolean(name, defaultValue != null && defaultValue);
            } catch (ClassCastException e) {
                return defaultValue;
            }
        }
        return defaultValue;
    }
}
